/*
 * A web view for activity pendants whose JS bridge handles only the showDialog group. It opens a
 * one-button CommonDialog with the page's message and uses the action string as the fragment tag.
 * The view keeps its Context to reach the FragmentManager, and destroy drops that reference before
 * tearing the view down.
 */
package com.tencent.od.app.qixiactivity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.common.commonview.OfflineWebView;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.IJsBridgeListener;
import com.tencent.huayang.R;

import java.util.Map;

/**
 * 用于显示挂件的webview
 */
public final class PendantWebView extends OfflineWebView {
	private Context context;

	public PendantWebView(Context context) {
		super(context);
		this.context = context;
        /* pendant js bridge */
		super.setJsBridgeListener(new IJsBridgeListener() {
			@Override
			public void onJsCall(String group, String action, Map<String, String> parameters) {
				// 处理showDialog
				if ("showDialog".equals(group)) {
					// Dialogs need a FragmentManager, so a non-Activity context only logs an
					// error. After destroy the context is null, and this check fails the same way.
					if ((PendantWebView.this.context instanceof Activity)) {
						String message = parameters.get("message");
						String positiveButtonText = parameters.get("positiveButtonText");
						// A missing or empty message shows nothing. Empty button text falls back
						// to the default confirm string.
						if (message == null || message.isEmpty()) {
							ODLog.error("PendantOfflineWebView",
									"message empty" + action);
							return;
						}
						if (positiveButtonText == null || positiveButtonText.isEmpty()) {
							positiveButtonText = PendantWebView.this.context.getString(R.string.od_dialog_positive_confirm);
						}
						FragmentManager fragmentManager = ((Activity) PendantWebView.this.context).getFragmentManager();
						// Because the action is the tag, a second call with the same action is
						// ignored while its dialog is still attached.
						if (fragmentManager.findFragmentByTag(action) == null) {
							CommonDialog dialog = CommonDialog.create(message, positiveButtonText, new PendantDismissListener(PendantWebView.this), null, null);
							dialog.show(fragmentManager, action);
						}
						return;
					}
					ODLog.error("PendantOfflineWebView",
							"context not activity, can't show dialog: " + action);
				}
			}
		});
	}

	private final String logTag = "PendantOfflineWebView";

	@Override
	public final void destroy() {
		context = null;
		super.destroy();
	}
}
