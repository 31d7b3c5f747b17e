package com.tencent.od.common.commonview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.hyodcommon.biz.offline.OfflineResourceManager;
import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.hyodcommon.util.ResponseBuilder;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.gift.PayActivity;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.base.device.AppEnvironment;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.router.UriRouter;
import com.tencent.od.common.web.IJsBridgeListener;
import com.tencent.od.common.web.IWebLoadingStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * The timing fields and first URL below are sent back to pages through the page/getPageLoadStamp
 * bridge call.
 */
public class OfflineWebView extends WebView {
	private static final String TAG = "OfflineWebView";

	/**
	 * firstReqUrl and firstReqLoadTime are set once per view by setFirstReqLoadUrl. pageStartTime
	 * is set on the first onPageStarted.
	 */
	private long firstReqLoadTime;
	private long pageStartTime;
	private long navigationStartTime;
	private String firstReqUrl;
	private OfflineResourceManager resourceManager;

	private IJsBridgeListener jsBridgeListener;
	private OnScrollChangedListener scrollListener;
	private IWebLoadingStatus loadingStatusListener;

	public void setLoadingStatusListener(IWebLoadingStatus listener) {
		this.loadingStatusListener = listener;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}

	public final void loadCachedUrl(String urlString) {
		setFirstReqLoadUrl(urlString);
		String url = appendTimestamp(((!AppEnvironment.isHttpEnabled())
				&& (urlString.startsWith("https://"))) ? urlString.replaceFirst("https://", "http://")
				: urlString);
		if (null != resourceManager) {
			if (resourceManager.isOfflineAvailable(url)) {
				resourceManager.loadOfflineUrl(url);

				return;
			}
			super.loadUrl(url);
		} else {
			super.loadUrl(url);
		}
	}

	/**
	 * Unlike loadCachedUrl, this skips the scheme rewrite and the offline lookup; only the
	 * first-request bookkeeping and the timestamp are added.
	 */
	public void loadUrl(String url) {
		setFirstReqLoadUrl(url);
		super.loadUrl(appendTimestamp(url));
	}

	/**
	 * The context argument is not used. The view is built on a base context derived from the
	 * global ODCore context.
	 */
	public OfflineWebView(Context context) {
		super(OdContextUtils.getBaseContextOrDefault(ODCore.getInstance().context));
		configureSettings();
	}

	public OfflineWebView(Context context, AttributeSet attributeSet) {
		super(OdContextUtils.getBaseContextOrDefault(ODCore.getInstance().context), attributeSet);
		configureSettings();
	}

	/**
	 * Only the first load records a value, so redirects and later navigations keep the original
	 * URL and time.
	 */
	private void setFirstReqLoadUrl(String url) {
		if (null == this.firstReqUrl) {
			this.firstReqUrl = url;
			this.firstReqLoadTime = System.currentTimeMillis();
		}
	}

	/**
	 * Nothing is configured in the layout editor. The WebViewClient and resourceManager are
	 * created only here, so the client callbacks, loadCachedUrl's offline path and destroy all
	 * rely on this having run.
	 */
	private void configureSettings() {
		if (isInEditMode()) return;

		WebSettings webSettings = getSettings();
		if (null != webSettings) {
			if (Build.VERSION.SDK_INT >= 8)
				webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(false);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSavePassword(false);
			webSettings.setAllowContentAccess(true);

			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setDomStorageEnabled(true);

			// The app cache is limited to 0x800000 bytes (8 MiB) and stored in the app-private
			// "cache" directory.
			webSettings.setAppCacheMaxSize(0x800000);
			webSettings.setAllowFileAccess(true);

			String path = ODCore.getInstance().context.getDir("cache",
					Context.MODE_PRIVATE).getPath();
			getSettings().setAppCachePath(path);
			getSettings().setAppCacheEnabled(true);

			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// Appends an app token to the default user agent, plus an extra marker when
			// GlobalFlags.enabled is set.
			webSettings.setUserAgentString(webSettings.getUserAgentString()
					+ " ODApp/2.21.0.232 " + (GlobalFlags.enabled ? "AND_HY_GM_D" : ""));
		}
		setWebViewClient(new JsWebViewClient());
		removeJavascriptInterface("searchBoxJavaBridge_");
		removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

		resourceManager = new OfflineResourceManager(ODCore.getInstance().context, this);
	}

	private static String appendTimestamp(String url) {
		if (TextUtils.isEmpty(url))
			return url;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			String result = "webviewopen=" + System.currentTimeMillis();
			url = (url.indexOf('?') != -1) ? (url + "&" + result)
					: (url + "?" + result);

			ODLog.verbose(TAG, String.format("pend timestamp \uff1a url = %s",
					new Object[] { url }));
		}

		return url;
	}

	/*
	 * 这里分为两层回调，一层是外部设置的，用来处理一些独有的事件， 另一个是OfflineWebView内部，用来做一些通用的事件
	 * 
	 * 该方法是JsBridge事件的分发与处理
	 */
	private final IJsBridgeListener commonJsBridgeListener = new IJsBridgeListener() {
		// A present callback name must look like a dotted JavaScript identifier, because it is
		// spliced into a javascript: URL; otherwise the whole call is dropped. For example,
		// "app.cb" passes but "a b" does not.
		@Override
		public final void onJsCall(String authority, String path,
				Map<String, String> parameters) {
			String callback;
			if (parameters != null && parameters.get("callback") != null
					&& !parameters.get("callback").matches("[A-Za-z_$][\\w$.]*")) {
				return;
			}
			// The client calls this only with a non-null authority. Each reply is sent only when a
			// callback parameter exists, and the seqid parameter is passed through to the response
			// builder.
			switch (authority) {
			case "OpenProfile": {
				long uin = 0;
				// A non-numeric path leaves uin at 0, so only positive numbers open a profile.
				try {
					uin = Long.parseLong(path);
				} catch (NumberFormatException e) {
					// 非法的 uin 直接忽略
				}

				if (uin > 0) {

					ProfileActivity.startWithRoom(ODCore.getInstance().context,
							uin, 0L);
				}
				break;
			}
			case "OpenPayActivity": {
				PayActivity.start(ODCore.getInstance().context);
				break;
			}
			case "clientinfo": {
				if ("getVersion".equals(path)) {
					callback = null == parameters ? null : parameters
							.get("callback");

					if (null != callback) {
						String value = ResponseBuilder.getClientVersion(ODCore
								.getInstance().context, path,
								parameters.get("seqid"));
						ODLog.debug(TAG, "clientInfo -> " + path + ":"
								+ value);
						// Calling WebView's own loadUrl rather than this class's override means
						// the reply gets no timestamp and does not touch the first-request fields.
						// The value is wrapped in single quotes as the callback's argument.
						OfflineWebView.super.loadUrl("javascript:" + callback + "('" + value
								+ "')");
					}
				}
				break;
			}
			case "page": {
				if ("getPageLoadStamp".equals(path)) {
					if ((null == parameters)
							|| (null == parameters.get("callback")))
						break;
					// Reports the values recorded by setFirstReqLoadUrl and onPageStarted.
					String value = ResponseBuilder.getWebViewTiming(path,
							parameters.get("seqid"),
							firstReqLoadTime, pageStartTime,
							navigationStartTime, firstReqUrl);
					ODLog.debug(TAG, "page -> " + path + ":" + value);
					OfflineWebView.super.loadUrl("javascript:"
							+ parameters.get("callback")
							+ "('" + value + "')");
				}
				break;
			}
			// Two paths are served here, getDeviceInfo and getNetworkInfo; any other app path is
			// ignored.
			case "app": {
				if ("getDeviceInfo".equals(path)) {
					if ((null == parameters)
							|| (null == parameters.get("callback")))
						break;
					String value = ResponseBuilder.getSystemInfo(path,
							parameters.get("seqid"));
					ODLog.debug(TAG, "app -> " + path + ":" + value);
					OfflineWebView.super.loadUrl("javascript:"
							+ parameters.get("callback")
							+ "('" + value + "')");
					break;
				}
				if (!"getNetworkInfo".equals(path))
					break;
				if ((null == parameters)
						|| (null == parameters.get("callback")))
					break;
				String value = ResponseBuilder.getNetworkInfo(ODCore
						.getInstance().context, path,
						parameters.get("seqid"));
				ODLog.debug(TAG, "device -> " + path + ":" + value);
				OfflineWebView.super.loadUrl("javascript:"
						+ parameters.get("callback") + "('"
						+ value + "')");
				break;
			}
			case "data": {
				if ("getGiftSwitch".equals(path)) {
					if ((null == parameters)
							|| (null == parameters.get("callback")))
						break;
					String value = ResponseBuilder.getGiftSwitch(path,
							parameters.get("seqid"));
					ODLog.debug(TAG, "data -> " + path + ":" + value);
					OfflineWebView.super.loadUrl("javascript:"
							+ parameters.get("callback")
							+ "('" + value + "')");
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Exposes the built-in dispatcher so other code can feed it bridge calls.
	 */
	public IJsBridgeListener getCommonJsBridgeListener() {
		return commonJsBridgeListener;
	}

	/**
	 * The WebView is torn down first, and then the resource manager's destroyed flag is set.
	 */
	public void destroy() {
		super.destroy();
		resourceManager.destroyed = true;
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Decides what happens to every navigation and subresource request for this view, using
	 * resourceManager for offline content.
	 */
	private final class JsWebViewClient extends WebViewClient {
		private JsWebViewClient() {}

		@TargetApi(11)
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (null == url) {
				return false;
			}

			Context context = view.getContext();

			// Each of the three external scheme prefixes is opened with an ACTION_VIEW intent.
			// FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, because Android
			// requires it there. Failures, such as no app handling the scheme, are logged, and the
			// URL is still consumed.
			if (url.startsWith("mqqapi")) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					if (!(context instanceof Activity)) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} catch (Exception exception) {
					ODLog.error(TAG, exception.toString());
				}
				return true;
			}
			if (url.startsWith("weixin://")) {
				try {
					Intent intent = new Intent("android.intent.action.VIEW")
							.setData(Uri.parse(url));
					if (!(context instanceof Activity)) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} catch (Exception exception) {
					ODLog.error(TAG, exception.toString());
				}

				return true;
			}

			if (url.startsWith("tnow")) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					if (!(context instanceof Activity)) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					// The extra key and value are passed as given to the receiving app.
					intent.putExtra("big_brother_source_key",
							"biz_src_hdsp_dtzbj");
					context.startActivity(intent);
				} catch (Exception exception) {
					ODLog.error(TAG, exception.toString());
				}

				return true;
			}

			/*
			 * sample:
			 * jsbridge://app/getDeviceInfo/?seqid=1421314427362871&callback=
			 * getSystemInfoCbk
			 * 获取手机型号、系统版本等信息
			 */
			if (url.startsWith("jsbridge://")) {
				Uri uri = Uri.parse(url);

				if (null != uri) {
					String authority;
					Map<String, String> parameters = new HashMap<String, String>();
					for (String key : uri.getQueryParameterNames()) {
						parameters.put(key, uri.getQueryParameter(key));
					}
					authority = uri.getAuthority();
					String path = uri.getPath();
					if ((null != path) && (path.length() > 0))
						path = path.substring(1, path.length());
					int level;
					String msg;
					// log/log calls go to the log instead of the listeners, and an empty msg is
					// ignored. Level defaults to 2 and stays 2 if the level parameter cannot be
					// parsed. Levels 5, 4, 3 and 2 map to error, warn, info and debug, and any
					// other value logs as verbose.
					if (("log".equals(authority)) && ("log".equals(path))) {
						msg = parameters.get("msg");
						if (!TextUtils.isEmpty(msg)) {

							level = 2;
							if (parameters.containsKey("level")) {

								try {
									level = Integer.parseInt(parameters
											.get("level"));
								} catch (Exception e) {
									ODLog.error(TAG, e.toString());
								}
							}

							switch (level) {
							case 5:
								ODLog.error("WebJsBridgeLogTag", msg);

								break;
							case 4:
								ODLog.warn("WebJsBridgeLogTag", msg);

								break;
							case 3:
								ODLog.info("WebJsBridgeLogTag", msg);

								break;
							case 2:
								ODLog.debug("WebJsBridgeLogTag", msg);

								break;
							default:
								ODLog.verbose("WebJsBridgeLogTag", msg);
							}

						}
					} else if (authority != null) {
						// The built-in handler runs before any listener set through
						// setJsBridgeListener, and both receive the same map.
						commonJsBridgeListener.onJsCall(authority, path,
								parameters);

						if (jsBridgeListener != null)
							jsBridgeListener.onJsCall(authority,
									path, parameters);
					} else {
						ODLog.error(TAG, "cmd is null, uri: " + url);
					}
				}
				// Every jsbridge URL is consumed, even when it parsed to nothing, so the WebView
				// never tries to load it.
				return true;
			}

			// An http or https link is served offline when available and otherwise goes through
			// this class's loadUrl, which adds a timestamp. Any other scheme is handed to
			// UriRouter. Returning true in every case means the WebView itself never performs the
			// navigation.
			if ((url.startsWith("http://")) || (url.startsWith("https://"))) {
				if (resourceManager.isOfflineAvailable(url)) {
					resourceManager.loadOfflineUrl(url);
				} else {
					loadUrl(url);
				}
			} else {
				UriRouter.route(url);
			}

			return true;
		}

		/**
		 * Every subresource goes to resourceManager. Under WebViewClient's contract, a null result
		 * lets the WebView fetch the resource normally.
		 */
		public final WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return resourceManager.interceptRequest(url);
		}

		/**
		 * Only the first page start is recorded, so later pages do not change the timing reply.
		 */
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (pageStartTime == 0L)
				pageStartTime = System.currentTimeMillis();
		}

		public final void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (null != loadingStatusListener) {
				IWebLoadingStatus status = loadingStatusListener;
			}
		}

		public final void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	/**
	 * The listener set here is called after the built-in handler for every bridge call that has an
	 * authority, except log/log.
	 */
	public void setJsBridgeListener(IJsBridgeListener listener) {
		this.jsBridgeListener = listener;
	}

	public static abstract interface OnScrollChangedListener {
	}
}
