/*
 * Animation listener for showing the anchor bar's header. When the animation ends, it makes the
 * block's header bar visible, raises it above its siblings and records SHOWED in the block's
 * shared toolbarStatus.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;
import android.view.animation.Animation;

final class HeaderShowListener implements Animation.AnimationListener {
	final LiveRoomAnchorBarUIBlock block;
	HeaderShowListener(LiveRoomAnchorBarUIBlock block) {
		this.block = block;
	}
	@Override
	public final void onAnimationEnd(Animation animation) {
        this.block.headerBar.setVisibility(View.VISIBLE);
        // Raising the header keeps it drawn over sibling views that were added or raised while it
        // was hidden.
        this.block.headerBar.bringToFront();
        this.block.toolbarStatus = LiveRoomAnchorBarUIBlock.ToolbarStatus.SHOWED; 
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
