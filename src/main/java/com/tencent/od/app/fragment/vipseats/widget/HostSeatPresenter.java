/*
 * Specializes the seat presenter for the host seat. Besides the nickname it draws the host's
 * avatar over a gender placeholder, colors the thumb background by gender while the mic (audio
 * type 1) is on, and runs a gender-colored wave while audio type 3 is on. Mic toggles redraw the
 * background with a flip; occupant and profile changes redraw it without one. A click on the seat
 * opens the mini profile card unless the host is the current user.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.fragment.vipseats.animation.FlipAnimation;
import com.tencent.od.common.StateChecks;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.av.UserAudio;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.huayang.R;

public class HostSeatPresenter extends BaseSeatPresenter<HostSeatView> {
    private final String hostLogTag = HostSeatPresenter.class.getName();
    /**
     * Speak-wave colors, loaded from resources on first use; 0 means not yet loaded.
     */
    private int maleColor;
    private int femaleColor;

    public HostSeatPresenter(Seat seat, HostSeatView view) {
        super(seat, view);
    }

    @Override
    protected final void updateSeatView(HostSeatView view, IODUser user) {
        super.updateSeatView(view, user);
        if (view != null) {
            // The gender placeholder also serves as the loading image when an avatar URL exists.
            Drawable firstDrawable;
            if (user == null) {
                // With no user the placeholder for gender 0 is used.
                firstDrawable = ThumbHelper.getThumbByGender(getHostActivity(), 0);
            } else {
                // 依据主播性别
                firstDrawable = ThumbHelper.getThumbByGender(getHostActivity(), user.getKind());
            }
            // A URL is built only from a non-empty avatar; otherwise avatarUrl is null and the
            // placeholder is set directly.
            String avatarUrl = user == null || TextUtils.isEmpty(user.getAvatarUrl()) ?
                    null : ThumbHelper.buildAvatarUrl(user.getAvatarUrl(), "qtar_pic", 80);
            if (!TextUtils.isEmpty(avatarUrl)) {
                view.loadThumbImage(avatarUrl, firstDrawable);
            } else {
                view.setThumbImageDrawable(firstDrawable);
            }
            // No flip here; only mic toggles animate.
            updateMicBackground(false);
        }
    }


    @Override
    public final boolean onCreate() {
        HostSeatView view = getSeatView();
        if (view == null) {
            return false;
        }
        // onCreate registers the click listener and onDestroy removes it, so the two calls must pair.
        view.getObManager().register(this.thumbListener);
        return super.onCreate();
    }

    @Override
    public final boolean onDestroy() {
        HostSeatView view = getSeatView();
        if (view == null) {
            // With the view gone the click listener cannot be reached, so false is returned and it
            // stays registered on that view.
            return false;
        }
        view.removeWaveAnimView();

        // 关闭主播监听
        view.getObManager().unregister(this.thumbListener);
        return super.onDestroy();
    }


    // //////////////////////////// 全局事件监听 /////////////////////////////////////////////////////

    @Override
    public final void onRoomEvent(int pos, int val) {
        // Throws on every call, so the host seat takes no position events from the kernel
        // listener.
        throw new UnsupportedOperationException("\u5b9e\u73b0\u5e3d\u5b50\u9700\u6c42\u65f6\u6ca1\u6709\u8003\u8651\u8fd9\u4e2a\u7c7b\u9700\u8981\u5b9e\u73b0\u8fd9\u4e2a\u65b9\u6cd5.");
    }

    /**
     * 主播席位点击监听器
     */
    private final HostSeatView.HostSeatListener thumbListener = new HostSeatView.HostSeatListener() {
        @Override
        public final void onClicked() {
            // Ignores clicks on an empty seat and on the seat occupied by the current user.
            if (roomSeat == null || roomSeat.getUser() == null) {
                return;
            }
            if (roomSeat.getUser().matches(KernelUtil.getCurrentUser().getUid())) {
                return;
            }

            // 不显示 float dialog
            refreshDialog(false);
        }
    };


    @Override
    public final void onSeatStateChanged(Seat seat, int state) {
    }

    @Override
    protected final void onSeatChanged(Seat seat, IODUser user) {
        super.onSeatChanged(seat, user);
        // Redraws the mic background for the new occupant without the flip.
        updateMicBackground(false);
    }

    @Override
    protected final void onMicStateChanged(boolean opened) {
        super.onMicStateChanged(opened);
        // A mic toggle redraws the background with the flip animation.
        updateMicBackground(true);
    }

    @Override
    protected final void onSpeakStateChanged(boolean hasVoiceData) {
        super.onSpeakStateChanged(hasVoiceData);
        ODLog.debug(hostLogTag, "onMicReceivingStateChanged: " + (hasVoiceData ? "true" : "false"));

        // The flag argument is not read; the state is re-read from the channel's type 3, so the
        // view follows the channel as it is now.
        HostSeatView hostSeatView = getSeatView();
        if (null != hostSeatView) {
            IODUser user = null;
            UserAudio audioChannel = null;
            if (null != roomSeat && null != (user = roomSeat.getUser())
                    && null != (audioChannel = roomSeat.getAudioChannel())) {
                if (StateChecks.isOne(audioChannel.getType(3))) {
                    if (null != hostSeatView.getSpeakStateAnimView()) {
                        // Colors stay 0 until the wave first shows; after that, kind 1 picks the
                        // male color and any other kind the female one.
                        if (maleColor == 0) {
                            maleColor = hostSeatView.getResources()
                                    .getColor(R.color.od_color_vip_seats_mic_speak_male);
                            femaleColor = hostSeatView.getResources()
                                    .getColor(R.color.od_color_vip_seats_mic_speak_female);
                        }
                        hostSeatView.getSpeakStateAnimView().setColor(user.getKind() == 1 ?
                                maleColor : femaleColor);
                    }
                    hostSeatView.startSpeakAnimation();
                } else {
                    hostSeatView.stopSpeakAnimation();
                }
            } else {
                // With no user or no channel the mic-off background is shown and the wave stops.
                hostSeatView.setThumbLayoutBackgroundResource
                        (R.drawable.od_bg_vip_seat_mic_off);
                hostSeatView.stopSpeakAnimation();
            }
        }

    }

    /**
     * The mic state (type 1) and the occupant's kind decide the background: kind 1 gets the male
     * one, kind 2 the female one, and any other kind or a closed mic gets the off one. Only an
     * open mic can flip.
     */
    private void updateMicBackground(boolean withAnimation) {
        HostSeatView hostSeatView = getSeatView();
        if (null == hostSeatView) {
            return;
        }
        IODUser user = null;
        UserAudio userAudio = null;
        if (null != roomSeat && null != (user = roomSeat.getUser())
                && null != (userAudio = roomSeat.getAudioChannel())) {
            if (StateChecks.isOne(userAudio.getType(1))) {
                switch (user.getKind()) {
                    case 1:
                        hostSeatView.setThumbLayoutBackgroundResource
                                (R.drawable.od_bg_vip_seat_mic_on_male);
                        break;
                    case 2:
                        hostSeatView.setThumbLayoutBackgroundResource
                                (R.drawable.od_bg_vip_seat_mic_on_female);
                        break;
                    default:
                        hostSeatView.setThumbLayoutBackgroundResource
                                (R.drawable.od_bg_vip_seat_mic_off);
                        break;
                }
            } else {
                hostSeatView.setThumbLayoutBackgroundResource
                        (R.drawable.od_bg_vip_seat_mic_off);
                return;
            }
            // Flips about the view centre and is skipped before layout, while the measured size is
            // 0. Example: a 160x160 view flips about (80, 80) for 200 ms, and fill-after false
            // leaves it untransformed afterwards.
            float centerX = hostSeatView.getMeasuredWidth() / 2f;
            float centerY = hostSeatView.getMeasuredHeight() / 2f;
            if (withAnimation && centerX > 0 && centerY > 0) {
                FlipAnimation flipAnimation = new FlipAnimation(centerX, centerY);
                flipAnimation.setDuration(200);
                flipAnimation.setFillAfter(false);
                hostSeatView.startAnimation(flipAnimation);
            }
        } else {
            hostSeatView.setThumbLayoutBackgroundResource
                    (R.drawable.od_bg_vip_seat_mic_off);
        }
    }

}
