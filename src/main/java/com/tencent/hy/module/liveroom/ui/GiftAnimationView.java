/*
 * Plays a gift animation by sending a JSON command to a second offline web page, alongside the
 * inherited queue-driven overlay. play makes sure both web views exist, and only on the call that
 * creates them does it wait 500 ms on the main thread before calling showGift. showGift packs the
 * params and the screen size into JSON and calls __clientToWeb in that page. When the page calls
 * back through the bridge, its params join the inherited animationQueue and the shared task is
 * posted, with a forced restart if the previous animation has passed the timeout.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.StringUtils;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GiftAnimationView extends WebAnimationView {

	public GiftAnimationView(Context context, ViewGroup parent, String key) {
		super(context, parent, key);
	}
	
	@Override
	public void play(final Map<String, String> params) {
		// initWebView returns true only on the call that creates giftWebView, so only the first
		// play is deferred.
		if (initWebView()) {
			ThreadManager.getInstance().postMainDelayed(new Runnable() {
				
				@Override
				public void run() {
					showGift(params);
				}
			}, 500);
		} else {
			// 直接显示
			showGift(params);
		}
	}
	
	@Override
	protected final boolean initWebView() {
		// The base call builds the overlay web view, container and task on first use; its result
		// is ignored, so the return value reflects giftWebView alone.
		super.initWebView();
		if (giftWebView != null) {
			return false;
		}
		giftWebView = new OfflineWebView(context.getApplicationContext());
		giftWebView.setJsBridgeListener(giftBridgeListener);
		giftWebView.loadUrl("https://gift.example/mgift/route.html?_bid=2285");
		// Screen size is converted from pixels to dp once, when the page is created, and sent with
		// every gift.
		giftHeight = DensityUtils.px2dip(context, DensityUtils.getScreenHeight(context));
		giftWidth = DensityUtils.px2dip(context, DensityUtils.getScreenWidth(context));
		return true;
	}
	
	private int giftHeight;
	private int giftWidth;
	
	private OfflineWebView	giftWebView;
	
	final void showGift(Map<String, String> params) {
		if (params == null) {
			return;
		}
		String giftnumString = params.get("giftnum");
		// A non-numeric value makes Integer.valueOf throw NumberFormatException, which is not
		// caught in this method; a missing key gives 0.
		int giftnum = giftnumString != null ? Integer.valueOf(giftnumString) : 0;
		String username = params.get("username");
		// A missing name becomes an empty string, while an empty one is replaced by a fallback
		// display name; anchorname follows the same rule.
		username = (username != null) ? (username.equals("") ? "某人" : username) : "";
		String anchorname = params.get("anchorname");
		anchorname = (anchorname != null) ? (anchorname.equals("") ? "主播" : anchorname) : "";
		String giftidString = params.get("giftid");
		int giftid = giftidString != null ? Integer.valueOf(giftidString) : 0;

		String uinString = params.get("uin");
		long uin = uinString != null ? Long.valueOf(uinString) : 0;

		String priceString = params.get("price");
		int price = priceString != null ? Integer.valueOf(priceString) : 0;

		
		if (giftWebView != null) {
			try {
				JSONObject data = new JSONObject();
				data.put("height", giftHeight);
				data.put("width", giftWidth);
				data.put("from", username);
				data.put("to", anchorname);
				data.put("num", giftnum);
				data.put("id", giftid);
				data.put("uin", uin);
				data.put("price", price);
				JSONObject protocol = new JSONObject();
				protocol.put("data", data);
				protocol.put("action", "gift");
				// 转义为单引号包裹的 JS 字符串字面量
				String json = protocol.toString().replace("\\", "\\\\").replace("'", "\\'");
				// The JSON is placed inside a single-quoted JS literal, so a name like O'Neil must
				// reach the page as O\'Neil; backslashes are doubled first so the ones added for
				// quotes are not doubled again.
				String url = "javascript:__clientToWeb('" + json + "')";
				giftWebView.loadUrl(url);
			} catch (JSONException e) {
				Logger2.warn("AnimationGift", e.getMessage());
			}
		}
		
	}

	private IJsBridgeListener giftBridgeListener = new IJsBridgeListener() {
		
		@Override
		public void onBridgeCall(String methodName, String className, final Map<String, String> p) {
			// Only a call whose first argument is "animation" and second is "start" is handled.
			if (StringUtils.stringEquals(methodName, "animation") && StringUtils.stringEquals(className, "start")) {
				ThreadManager.getInstance().postMain(new Runnable() {
					
					@Override
					public void run() {
						animationQueue.addLast(p);
						task.post();
						Logger2.info("AnimationGift", "on Js Bridge run");
						// If the previous animation started 30 s or more ago, it is completed with
						// code 0 and the task posted again so the queue can move on.
						if (isAnimationTimeout()) {
							Logger2.error("AnimationGift", "force to start task");
							task.complete(0);
							task.post();
						}
					}
				});
			}
		}
	};
}
