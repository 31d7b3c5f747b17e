/*
 * Carries a banner URL through the login started by BannerController.showBanner. On success it
 * loads that URL and sets bannerReady. On failure it only logs.
 */
package com.tencent.od.app.qixiactivity;

import com.tencent.od.app.LoginStatusHelper;

final class BannerLoginCallback implements LoginStatusHelper.LoginCallback {
	final BannerController controller;
	final String url;

	BannerLoginCallback(BannerController controller, String url) {
		this.controller = controller;
		this.url = url;
	}

	@Override
	public void onResult(boolean success, String openId, String accessToken) {
		BannerController.logInfo("show banner get user login status success ? " + success);
		if (success) {
			controller.webView.loadCachedUrl(url);
			controller.bannerReady = true;
		}
	}
}
