/*
 * Animation listener for hiding the anchor bar's header. When the animation ends, it hides the
 * block's header bar and records DISMISSED in the block's shared toolbarStatus; start and repeat
 * do nothing.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;
import android.view.animation.Animation;

final class HeaderHideListener implements Animation.AnimationListener {
	final LiveRoomAnchorBarUIBlock block;
	HeaderHideListener(LiveRoomAnchorBarUIBlock block) {
		this.block = block;
	}
	@Override
	public final void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the header's layout space, so views below it do not
        // shift when it hides.
        this.block.headerBar.setVisibility(View.INVISIBLE);
        this.block.toolbarStatus = LiveRoomAnchorBarUIBlock.ToolbarStatus.DISMISSED; 
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
