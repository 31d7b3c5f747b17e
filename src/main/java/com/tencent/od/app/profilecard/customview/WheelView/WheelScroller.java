package com.tencent.od.app.profilecard.customview.WheelView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * Scrolling task
 */
public final class WheelScroller {

	/**
	 * Scrolling listener
	 */
	public interface ScrollListener {
		/**
		 * Scrolling callback called when scrolling is performed.
		 * 
		 * @param distance
		 *            the distance to scroll
		 */
		void onScroll2(int distance);

		/**
		 * Starting callback called when scrolling is started
		 */
		void onStart();

		/**
		 * Callback called when scrolling is ended, before justifying
		 */
		void onFinished();

		/**
		 * Callback called when justifying is finished
		 */
		void onJustify();
	}

	// Scrolling
	GestureDetector gestureDetector;
	Scroller scroller;
	ScrollListener listener;
	Context context;
	int lastY;
	boolean stopRequested;
	float velocity;

	// Messages
	private final int MSG_SCROLL = 0;
	/**
	 * The handler resends the same what, so a scroll loop stays a scroll loop and a justify loop
	 * stays a justify loop.
	 */
	private final int MSG_JUSTIFY = 1;

	// gesture listener
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		// Drag gestures are consumed here without moving anything. Only flings drive the scroller.
		@Override
		public final boolean onScroll(android.view.MotionEvent e1,
				android.view.MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			lastY = 0;
			// The fling starts at 0 so that lastY deltas are measured from the start. Negating the
			// velocity makes a downward fling produce positive distances. The bounds leave Y
			// effectively unlimited.
			scroller.fling(0, lastY, 0, (int) -velocityY, 0, 0, -2147483647, 2147483647);
			scheduleMessage(MSG_SCROLL);
			return true;
		};
	};

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param listener
	 *            the scrolling listener
	 */
	public WheelScroller(Context context, ScrollListener listener) {
		this.gestureDetector = new GestureDetector(context, gestureListener);
		// Long press is disabled.
		this.gestureDetector.setIsLongpressEnabled(false);
		this.scroller = new Scroller(context);

		this.listener = listener;
		this.context = context;
	}

	/**
	 * Handling message
	 */
	Handler handler = new Handler() {
		// The Handler is bound to the constructing thread's Looper. Each message advances the
		// scroller one step, reports the movement since the last step, and reposts itself until
		// the scroller finishes.
		@Override
		public final void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int curY = scroller.getCurrY();
			// For example, lastY 120 and curY 150 give -30.
			int delta = lastY - curY;
			lastY = curY;

			if (delta != 0) {
				listener.onScroll2(delta);
			}

			// Once the final Y is reached, the scroller is forced to finish so the loop ends even
			// if animation time remains.
			if (Math.abs(curY - scroller.getFinalY()) <= 0) {
				curY = scroller.getFinalY();
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				handler.sendEmptyMessage(msg.what);
			} else if (msg.what == MSG_SCROLL) {
				// When scrolling ends, justifying starts. A finished justify reports onJustify
				// only if startJustify set the flag.
				onScrollFinished();
			} else if (stopRequested) {
				listener.onJustify();
				stopRequested = false;
			}

		};

	};

	/**
	 * Stops scrolling
	 */
	public final void stopScrolling() {
		// This only stops the scroller. The next message handled sees it finished and takes the
		// finish path.
		scroller.forceFinished(true);
	}

	/**
	 * Set next message to queue. Clears queue before.
	 * 
	 * @param message
	 *            the message to set
	 */
	final void scheduleMessage(int message) {
		// Clearing first keeps at most one pending message, so a scroll loop and a justify loop
		// never run at the same time.
		clearMessages();
		handler.sendEmptyMessage(message);
	}

	/**
	 * Clears messages from queue
	 */
	final void clearMessages() {
		handler.removeMessages(MSG_SCROLL);
		handler.removeMessages(MSG_JUSTIFY);
	}

	/**
	 * Called when scrolling is finished; notifies the listener and starts
	 * justifying
	 */
	final void onScrollFinished() {
		listener.onFinished();
		scheduleMessage(MSG_JUSTIFY);
	}

	/**
	 * Notifies the listener that scrolling has started, only once until the
	 * flag is reset
	 */
	final void startJustify() {
		// onStart fires once. It can fire again only after onJustify clears the flag.
		if (!stopRequested) {
			stopRequested = true;
			listener.onStart();
		}
	}

}
