/*
 * Handles the audio-only button of the non-Wi-Fi prompt. It stores the choice in the shared
 * LiveRoomPopupWindow state and tells the controller's handler that video is off. It then stops
 * the video, closes the dialog, and reports the pick both as a report event and as a handled
 * exception carrying the room id.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.events.SessionClock;
import com.tencent.hy.module.liveroom.widget.LiveRoomPopupWindow;

/**
 * 非WIFI网络下听音频/看视频提示框，选择听音频回调监听器
 */
final class NoWiFiAudioOnlyListener implements View.OnClickListener {

    /**
     * Controller whose handler, dialog field and stopVideo this listener drives; it is the same
     * instance that built the dialog.
     */
    private final VideoPlayController owner;

    NoWiFiAudioOnlyListener(VideoPlayController owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Logger2.info(VideoPlayController.TAG, "showNoWiFiVideoStateDialog，user pick audio-only");
        // With AUDIO_ONLY stored, later tryPlayVideo calls on a non-Wi-Fi network show a toast
        // instead of playing, and canAutoPlay returns false off Wi-Fi.
        LiveRoomPopupWindow.noWiFiAudioOnlyState = LiveRoomPopupWindow.NoWiFiAudioOnlyState.AUDIO_ONLY;
        if (owner.playHandler != null) {
            owner.playHandler.obtainMessage(101, false).sendToTarget();
        }
        // stopVideo(false) also clears RoomContext's room service, so later playback needs the
        // room passed in again.
        owner.stopVideo(false);
        // The field is cleared after dismissing so that showNoWiFiVideoStateDialog builds a new
        // dialog next time.
        if (owner.noWiFiDialog != null) {
            owner.noWiFiDialog.dismiss();
            owner.noWiFiDialog = null;
        }
        // 选择听音频的用户上报
        new ReportHelper.ReportBuilder()
                .setAction("nowifi+video_off")
                .addParam("roomid", RoomContext.getInstance().getCurrentRoomId())
                .addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
                .addParam("timestr", String.valueOf(SessionClock.getInstance().getElapsedSinceStart()))
                .report();

        // The exception is never thrown; it only carries the room id into the crash reporter's
        // handled-exception records.
        Exception exception = new Exception("用户选择听音频, roomid:"
                + RoomContext.getInstance().getCurrentRoomId());
        CrashReport.postCatchedException(exception);
    }

}
