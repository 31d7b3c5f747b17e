/*
 * Dismisses its dialog on a button click. PendantWebView uses it as the confirm button listener
 * for showDialog.
 */
package com.tencent.od.app.qixiactivity;

import com.tencent.od.app.ui.CommonDialog;

final class PendantDismissListener implements CommonDialog.ButtonListener {
	final PendantWebView pendantWebView;

	PendantDismissListener(PendantWebView pendantWebView) {
		this.pendantWebView = pendantWebView;
	}

	@Override
	public void onButtonClick(CommonDialog commonDialog) {
		commonDialog.dismiss();
	}
}
