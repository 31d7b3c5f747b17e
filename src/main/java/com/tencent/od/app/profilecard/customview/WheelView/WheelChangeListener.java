/*
 * Callback interface that hands over the wheel whose state changed.
 */
package com.tencent.od.app.profilecard.customview.WheelView;

public interface WheelChangeListener {
	   void onChanged(WheelView wheel);
}
