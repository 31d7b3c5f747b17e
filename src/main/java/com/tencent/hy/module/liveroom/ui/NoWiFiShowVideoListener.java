/*
 * Handles the show-video button of the non-Wi-Fi prompt: it stores the choice in the shared
 * LiveRoomPopupWindow state, tells the controller's handler video is on, starts playback for the
 * current room and closes the dialog.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.widget.LiveRoomPopupWindow;

/**
 * 非WIFI网络下听音频/看视频提示框，选择看视频回调监听器
 */
final class NoWiFiShowVideoListener implements View.OnClickListener {

    private final VideoPlayController owner;

    NoWiFiShowVideoListener(VideoPlayController owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Logger2.info(VideoPlayController.TAG, "showNoWiFiVideoStateDialog，user pick show-video");
        // Clearing this flag keeps canAutoPlay from returning false because of an earlier prompt,
        // so reconnects can restart video.
        LiveRoomPopupWindow.noWifiPromptShown = false;
        // SHOW_VIDEO matches neither non-Wi-Fi branch of tryPlayVideo, so later calls go to the
        // auto-play path.
        LiveRoomPopupWindow.noWiFiAudioOnlyState = LiveRoomPopupWindow.NoWiFiAudioOnlyState.SHOW_VIDEO;
        if (owner.playHandler != null) {
            owner.playHandler.obtainMessage(101, true).sendToTarget();
        }
        // Uses the room from RoomContext; if that is null, startVideo returns false and nothing
        // plays.
        owner.startVideo(RoomContext.getInstance().getRoomService(), false);

        // The field is cleared after dismissing so that the next prompt creates a fresh dialog.
        if (owner.noWiFiDialog != null) {
            owner.noWiFiDialog.dismiss();
            owner.noWiFiDialog = null;
        }
    }

}
