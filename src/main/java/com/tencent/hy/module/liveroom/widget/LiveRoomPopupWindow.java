/*
 * Menu popup for the live room with a video auto-play toggle and a report entry, both forwarded to
 * an optional LiveRoomPopupListener. It is drop-down anchored, and its width is unknown until
 * measured. showAsDropDown subtracts the last measured width from the x offset, and a one-shot
 * pre-draw listener moves the window again once the first measurement is ready, so the popup's
 * right edge lands at the requested offset. The two static fields hold the no-WiFi audio-only
 * choice for the whole process.
 */
package com.tencent.hy.module.liveroom.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.module.liveroom.ui.VideoPlayController;

/**
 * 直播间的菜单弹窗
 */
public final class LiveRoomPopupWindow extends PopupWindow {
    private Context context;

    private TextView videoLabel;
    public ToggleButton videoSwitcher;

    public LiveRoomPopupWindow(Context context) {
        super(context);
        this.context = context;
        // Focusable plus outside-touchable lets a tap outside dismiss the popup; a non-null
        // background is set alongside them.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Fully transparent ARGB, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(context).inflate(R.layout.popup_live_room_menu, null);
        this.setContentView(view);

        videoLabel = (TextView) getContentView().findViewById(R.id.tv_video_label);
        videoSwitcher = (ToggleButton) getContentView().findViewById(R.id.tb_video_switcher);

        // The toggle's initial state follows VideoPlayController.canAutoPlay at construction time;
        // later changes aren't picked up.
        if (VideoPlayController.canAutoPlay()) {
            videoSwitcher.setChecked(true);
        } else {
            videoSwitcher.setChecked(false);
        }

        videoSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Resets the label to the menu_video string whichever way the toggle moves, then
                // notifies the listener if one is set.
                videoLabel.setText(LiveRoomPopupWindow.this.context.getString(R.string.menu_video));
                if (listener != null) {
                    listener.onVideoToggled(isChecked);
                }
            }
        });
        getContentView().findViewById(R.id.ll_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success toast is shown locally before the listener is told; the popup then
                // closes itself.
                UIUtil.showToast(LiveRoomPopupWindow.this.context.getString(R.string.report_label_suc),true);
                if (listener != null) {
                    listener.onReport();
                }
                dismiss();
            }
        });
        // Registered once; the listener removes itself on its first run.
        getContentView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    //待窗口测量完毕后校正坐标
    private int anchorX = 0;
    private int anchorY = 0;
    private int contentWidth = 0;
    private View anchorView;
    /**
     * Returning false cancels this draw pass, so the frame at the provisional position is skipped
     * while update repositions the window. Example: with xOffset 10 and width 0 on first show, the
     * popup opens at 10; once measured at 200, update moves it to 10 - 200 = -190, putting its
     * right edge at 10.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getContentView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            contentWidth = getContentView().getMeasuredWidth();
            if (null != anchorView) {
                // Only a pending anchor triggers the move; if none is set, the measured width is
                // just stored for later shows.
                update(anchorView, anchorX - contentWidth, anchorY, getWidth(), getHeight());
                anchorView = null;
            }
            return false;
        }
    };

    @Override
    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        // After the first measurement, later calls apply the width here directly: xOffset 10 with
        // width 200 shows at -190 at once.
        anchorX = xOffset - contentWidth;
        anchorY = yOffset;
        anchorView = anchor;
        super.showAsDropDown(anchor, anchorX, anchorY);
    }

    public enum NoWiFiAudioOnlyState {
        /** 尚未设置 */
        UNSET,
        /** 已设置，只播放音频 */
        AUDIO_ONLY,
        /** 已设置，提示只显示视频 */
        SHOW_VIDEO
    }
    /** 全局静态变量，根据省流量模式下用户的选择提示是否显示视频、播放语音。*/
    public static NoWiFiAudioOnlyState noWiFiAudioOnlyState = NoWiFiAudioOnlyState.UNSET;
    /** 标志符，是否已在省流量模式下提示过 */
    public static boolean noWifiPromptShown = false;

    public interface LiveRoomPopupListener {
        void onVideoToggled(boolean isOpenVideo);
        void onReport();
    }
    /**
     * May be null; both the toggle and report handlers check it before calling.
     */
    public LiveRoomPopupListener listener;
}
