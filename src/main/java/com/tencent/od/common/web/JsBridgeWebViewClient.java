package com.tencent.od.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.filter.UrlFilter;

import java.util.Collections;
import java.util.List;

public final class JsBridgeWebViewClient extends WebViewClient {
	protected final List<UrlFilter> interceptors;

	public JsBridgeWebViewClient(List<UrlFilter> interceptors) {
		// The wrapper blocks changes through this field, but later changes to the caller's list
		// still show through.
		this.interceptors = interceptors != null ? Collections
				.unmodifiableList(interceptors) : null;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null) {
			/* jsbridge */
			if (url.startsWith("jsbridge://")) {
				// A jsbridge URL that no filter overrides goes on to the scheme checks below and
				// then to the default handling.
				for (UrlFilter interceptor : this.interceptors) {
					if (interceptor.onUrlLoading(url)) {
						ODLog.debug("CommonWebViewClient", interceptor + " MATCH " + url);
						if (interceptor.onUrlLoading(view, url)) {
							ODLog.info("CommonWebViewClient", interceptor + " OVERRIDE " + url);
							return true;
						}
					}
				}
			}

			// The context the WebView was built with decides whether the launch intents below need
			// FLAG_ACTIVITY_NEW_TASK.
			Context context = view.getContext();

			/* 三方应用 */
			if (url.startsWith("mqqapi")) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if (!(context instanceof Activity)) {
						/* 非activity启动需要添加该标志才能跳转 */
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} catch (Exception e) {
					ODLog.error("CommonWebViewClient", e.toString());
				}
				// Returns true even when the launch throws, so the WebView never tries to load
				// these schemes itself.
				return true;
			}

			if (url.startsWith("weixin://")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
									.parse(url));

					if (!(context instanceof Activity)) {
						/* 非activity启动需要添加该标志才能跳转 */
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} catch (Exception e) {
					ODLog.error("CommonWebViewClient", e.toString());
				}
				return true;
			}

			if (url.startsWith("tnow")) {
				try {
					Uri uri = Uri.parse(url);
					final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if (!(context instanceof Activity)) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					// Only tnow launches carry this source extra.
					intent.putExtra("big_brother_source_key", "biz_src_hdsp_dtzbj");
					context.startActivity(intent);
				} catch (Exception e) {
					ODLog.error("CommonWebViewClient", e.toString());
				}
				return true;
			}
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
