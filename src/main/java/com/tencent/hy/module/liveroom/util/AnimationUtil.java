/*
 * Builds a new alpha animation on each call, fading from opaque to transparent or the reverse. A
 * duration of zero or less falls back to 500 ms.
 */
package com.tencent.hy.module.liveroom.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class AnimationUtil {
	public static Animation fadeOut(int duration) {
		final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration > 0 ? duration : 500);
		
		return animation;
	}
	
	public static Animation fadeIn(int duration) {
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration > 0 ? duration : 500);
		
		return animation;
	}
}
