/*
 * Implements the bottom-bar condition check for a charge activity. If the controller holds an
 * active charge tip with a target URL, check marks that tip as clicked and refreshes the tip label
 * through GiftActivityController. Then, when the live room fragment and its chat tab exist, it
 * sets the charge state and opens the tip's URL in the activity dialog.
 */
package com.tencent.hy.module.activity;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.data.ChargeTipsInfo;
import com.tencent.hy.module.liveroom.ui.VideoLiveRoomFragment;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.RankInfo;

/**
 * 充值活动
 * 有tips的活动,点击后消掉.
 *
 */
public final class GiftActivityCondition implements LiveBottomBarController.ConditionCallback {

    final GiftActivityController controller;
    /**
     * Constructor
     *
     * @param c  GiftActivityController对象
     */
    public GiftActivityCondition(GiftActivityController c) {
        controller = c;
    }

    @Override
    public boolean check() {
        GiftActivityController ctrl = controller;
        // activityInfo must be set on the controller before check runs, because it is dereferenced
        // here.
        ChargeTipsInfo cInfo = ctrl.activityInfo.getChargeTipsInfo();

        if (null == cInfo
                || !cInfo.is_act() || TextUtils.isEmpty(cInfo.getTarget_url())) {
            return false;
        }

        VideoLiveRoomFragment frag = ctrl.getLiveRoomFragment();
        FragmentActivity holder = null;
        View tabView = null;
        if (null != frag) {
            holder = frag.getActivity();
            tabView = frag.getChatMessageTabView();
        }

        // Marking the tip as clicked before updateChargeTips makes that call remove the tip label.
        // This happens even when the dialog below is never requested.
        ActivityPrefs.markChargeClicked(holder, cInfo.getId());

        ctrl.updateChargeTips();

        ViewGroup rootView = (ViewGroup) tabView;
        if (null == rootView || null == frag) {
            return false;
        }

        int orientation = frag.orientation;
        RoomContext.getInstance();
        RankInfo rankInfo = RoomContext.getRoomInfo();
        String dlgUrl = cInfo.getTarget_url();
        boolean canShow = false;
        if (null != ctrl.activityInfo) {
            canShow = true;
            // 充值
            ctrl.state = 1;
            // A height of -1 is passed on to the dialog. True is returned once the dialog is
            // requested, although showActivityDialogFull can still drop it, for example in
            // landscape.
            ctrl.showActivityDialog(dlgUrl, orientation, -1, rankInfo);
        }

        return canShow;

    }
}
