/*
 * Shows web-based animations one at a time in a transparent overlay on top of the container. play
 * queues params and posts an AnimationTask to a TaskQueue shared by key; when run, the task pops
 * the first params, sizes and places the overlay and loads a URL built from them. The page reports
 * back through the JS bridge: onStart shows the overlay and onFinshed calls onAnimationEnd, which
 * completes the task and reposts it if more params wait. lastStartTime marks a running animation
 * so isAnimationTimeout can force completion after 30 s. stop destroys the web view, so the next
 * play rebuilds everything.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.hy.common.task.CompletableTask;
import com.tencent.hy.common.task.TaskQueue;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.StringUtils;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.module.mainpage.logic.IWebLoadingStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Map;

public class WebAnimationView extends AnimationGiftBase {

	public WebAnimationView(Context context, ViewGroup parent, String key) {
		super(context, parent);
		// A null key shares the queue registered under the empty key.
		queueKey = (key == null) ? "" : key;
	}
	
	OfflineWebView webView;
	FrameLayout container3;
	private FrameLayout container2;

	protected LinkedList<Map<String, String>> animationQueue = new LinkedList<Map<String, String>>();
	protected CompletableTask task;
	/**
	 * Zero means no animation is running; set by AnimationTask.run and reset by onAnimationEnd and
	 * stop.
	 */
	long lastStartTime;
	
	@Override
	public final void setVisible(boolean enable) {
		visible = enable;
		// Before the first play there is no view or task yet, so only the flag is stored.
		if (webView == null) {
			return;
		}
		// Showing again only sets the flag; the overlay stays hidden until the next onStart or
		// task run.
		if (!enable) {
			// 把之前的动画信息都clear
			animationQueue.clear();
			// 并把后台的东西都清掉
			task.removeFromQueue();
			// 隐藏掉
			Logger2.info("WebViewAnimation", "enableAnimShow: hide webview");
			container3.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void play(Map<String, String> params) {
		Logger2.verbose("WebViewAnimation", "runAnimation: visible: " + visible);
		// Params arriving while hidden are dropped, not queued.
		if (!visible) {
			// 不显示，返回
			return;
		}
		initWebView();

		// 存params
		animationQueue.add(params);
			
		// Example: an animation started at t = 0 and play at t = 31 000 ms gives 31 000 ≥ 30 000,
		// so the stuck task is completed and the overlay hidden before posting again.
		if (isAnimationTimeout() == true) {
			task.complete(0);
			if (webView != null) {
				container3.setVisibility(View.GONE);
			}
		}
		task.post();
	}
	
	@Override
	public final void stop() {
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			container3.removeAllViews();
			container2.removeView(container3);
			container3 = null;
			animationQueue.clear();
			// When the task cannot be removed, it is detached from its queue if it is the current
			// task and completed with code 2.
			if (!task.removeFromQueue()) {
				// 如果任务仍是队列当前任务，解除关联
				TaskQueue queue = task.queue;
				if (queue.current == task) {
					queue.current = null;
				}
				task.complete(2);
			}
			lastStartTime = 0l;
			// A null webView makes the next initWebView rebuild the view, container and a new
			// task.
			webView = null;
		}
	}

	boolean touchPassThrough = false;
	View.OnClickListener clickListener = null;
	
	protected boolean initWebView() {
		if (webView != null) {
			return false;
		}

		gestureDetector = new GestureDetector(gestureListener);
		webView = new OfflineWebView(context.getApplicationContext());
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setJsBridgeListener(jsBridgeListener);
		webView.setLoadingStatusListener(loadingStatusListener);
		
		container3 = new FrameLayout(context) {

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				gestureDetector.onTouchEvent(ev);
				// Every touch reaches the gesture detector; unless touchPassThrough is set, the
				// container also claims it so the web view never receives it.
				return !touchPassThrough;
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				gestureDetector.onTouchEvent(ev);
				return super.onTouchEvent(ev);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return super.dispatchTouchEvent(ev);
			}
		};
		container3.setBackgroundColor(Color.TRANSPARENT);
		if (touchPassThrough) {
			// With pass-through the background is red at alpha 1 of 255 instead of fully
			// transparent.
			container3.setBackgroundColor(Color.argb(1, 255, 0, 0));
		}
		if (clickListener != null) {
			container3.setClickable(true);
			webView.setOnClickListener(clickListener);
		}
		container3.addView(webView);
		// The inherited container is cast to FrameLayout; any other layout type throws
		// ClassCastException here.
		container2 = (FrameLayout) container;
		container2.addView(container3);

		// Each rebuilt view gets a fresh task bound to the queue for queueKey.
		task = new AnimationTask();
		return true;
	}

	private IJsBridgeListener	jsBridgeListener	= new IJsBridgeListener() {

		@Override
		public void onBridgeCall(String className, String methodName, Map<String, String> params) {

			// Only the "animation" class is handled, and only the method names "onStart" and
			// "onFinshed" as spelled here.
			if (StringUtils.stringEquals(className, "animation")) {
				Logger2.error("AnimationGift", "animation start");
				if (StringUtils.stringEquals(methodName, "onStart")) {
					Logger2.info("WebViewAnimation", "onJsBridge: show");

					// An onStart while hidden leaves the overlay as it is.
					if (!visible) {
						return;
					}

					if (webView != null) {
						container3.setVisibility(View.VISIBLE);
					}

					return;
				} else if (StringUtils.stringEquals(methodName, "onFinshed")) {
					onAnimationEnd();
				}
			}
			return;
		}
	};
	
	/**
	 * Requires that initWebView has created the task; also called from AnimationTask.run when a
	 * params entry has no url.
	 */
	public final void onAnimationEnd() {
		task.complete(0);
		lastStartTime = 0l;
		if(!animationQueue.isEmpty()) {
			task.post();
		}
		Logger2.info("WebViewAnimation", "onJsBridge: hide");
		if (webView != null) {
			container3.setVisibility(View.GONE);
		}
	}
	
	final private int	ANIMATION_TIMEOUT	= 30 * 1000;
	
	protected final boolean isAnimationTimeout() {
		// A zero start time never counts as timed out.
		if (lastStartTime != 0l && System.currentTimeMillis() - lastStartTime >= ANIMATION_TIMEOUT) {
			Logger2.error("AnimationGift", "animation gift time out!");
			return true;
		}
		return false;
	}
	
	private IWebLoadingStatus loadingStatusListener = new IWebLoadingStatus() {	
		@Override
		public void onLoadingFinished() {
			Logger2.info("WebViewAnimation", "onPageLoadingFinish");
		}
		
		@Override
		public void onLoadingFailed(String errorString) {
			Logger2.info("WebViewAnimation", "onReceivedError:" + errorString);		
		}
	};
	
	String queueKey;

	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	int height = 0;
	int width = 0;
	int topMargin = 0;
	int leftMargin = 0;
	
	/**
	 * Each run consumes one queued params entry and starts its animation, or hides the overlay
	 * when nothing can be shown.
	 */
	private final class AnimationTask extends CompletableTask {
		
		public AnimationTask() {
			// The queue is looked up by key at construction, so every view created with the same
			// key posts to the same TaskQueue.
			super(queueFor(queueKey));
		}

		@Override
		public void run() {
			if (!animationQueue.isEmpty()) {
				Logger2.info("WebViewAnimation", "Task Queue NOT Empty! Do Task");
				// 取出params
				Map<String, String> params = animationQueue.getFirst();
				animationQueue.removeFirst();
	
				// 置lastStartTime
				lastStartTime = System.currentTimeMillis();

				// lastStartTime is already set here, so a null entry or a hidden view still starts
				// the 30 s clock that isAnimationTimeout checks.
				if (webView != null && visible) {
					if (params == null) {
						return;
					}

					String heightString = params.get("height");
					String widthString = params.get("width");
					String left = params.get("left");
					String top = params.get("top");
					String viewTag = params.get("viewTag");
					// buildUrl removes "url" from params, so every other key, including height,
					// width, left and top, is also sent as a query parameter.
					String url = buildUrl(params);

					Logger2.info("WebViewAnimation", url);

					// Defaults come from the fields, which start at 0; any of the four values
					// given in params is taken as dp and converted to pixels.
					int _height = height;
					int _width = width;
					int _leftMargin = leftMargin;
					int _topMargin = topMargin;
					if (heightString != null) {
						_height = DensityUtils.dp2px(context, Integer.valueOf(heightString));
					}
					if (widthString != null) {
						_width = DensityUtils.dp2px(context, Integer.valueOf(widthString));
					}

					if (left != null) {
						_leftMargin = DensityUtils.dp2px(context, Integer.valueOf(left));
					}

					if (top != null) {
						_topMargin = DensityUtils.dp2px(context, Integer.valueOf(top));
					}

					if (webView != null) {
						container3.setVisibility(View.VISIBLE);
					}

					// One layoutParams object is reused and overwritten on every run.
					layoutParams.setMargins(_leftMargin, _topMargin, 0, 0);
					layoutParams.height = _height;
					layoutParams.width = _width;

					if (url != null && webView != null) {
						container3.setLayoutParams(layoutParams);
						webView.loadUrlWithCache(url);
					} else {
						// Without a url the animation ends at once, completing the task and moving
						// on to any queued params.
						onAnimationEnd();
					}
					if (container3 != null) {
						container3.setTag(viewTag);
					}
					return;
				}
			}
			// Reached when the queue is empty, the web view is gone or the view is hidden.
			Logger2.info("WebViewAnimation", "run: hide webview");
			if (webView != null) {
				container3.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Appends the remaining params to the "url" entry, which is removed from the caller's map.
	 * Example: url "a.html?x=1" with {name: "a b"} gives "a.html?x=1&name=a%20b", while url
	 * "a.html" with no other keys gives "a.html?". Spaces become %20 rather than +, and parameter
	 * order follows the map's iteration order.
	 */
	static String buildUrl(Map<String, String> params) {
		String url = params.remove("url");

		if (url == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer(url);

		if (url.lastIndexOf('?') == -1) {
			sb.append('?');
		} else {
			sb.append('&');
		}

		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append('=');
			try {
				String v = entry.getValue();
				if (v == null) {
					v = "";
				}
				sb.append(URLEncoder.encode(v, "UTF-8").replace("+", "%20"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// expected to run.
				e.printStackTrace();
			}
			sb.append('&');
		}
		if (sb.charAt(sb.length() - 1) == '&') {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	/**
	 * Creates and registers a queue for an unseen key, then returns the registered queue.
	 */
	private static TaskQueue queueFor(String key) {
		if (!TaskQueue.QueueRegistry.queues.containsKey(key)) {
			TaskQueue.QueueRegistry.queues.put(key, new TaskQueue(key));
		}
		return TaskQueue.QueueRegistry.queues.get(key);
	}

	GestureDetector gestureDetector;
	/**
	 * Only a single tap acts, forwarding to clickListener with the container as the clicked view;
	 * the other gestures are left unhandled.
	 */
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Logger2.error("AnimationGift", "onSingleTapUp");
			if (clickListener != null) {
				clickListener.onClick(container3);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
	};
}
