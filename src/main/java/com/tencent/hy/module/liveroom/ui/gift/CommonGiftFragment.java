/*
 * Inflates the gift panel, attaches its CommonGiftView to the enclosed FrameLayout using this
 * fragment's fragment manager, and routes combo gift clicks to the host activity's bottom bar
 * controller. GiftDialogFragment sets roomContext before adding this fragment.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import com.tencent.huayang.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.hy.common.widget.combo.CommonGiftView;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;

/**
 * 普通礼包model处理
 */
public final class CommonGiftFragment extends Fragment {

    RoomContext roomContext;

    public CommonGiftView giftView;

    private View rootView;

    private FrameLayout giftContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_more_gift, container, false);
        giftView = (CommonGiftView) rootView.findViewById(R.id.commonGiftView);
        giftContainer = (FrameLayout) rootView.findViewById(R.id.commonGiftFrameLayout);
        giftView.attachTo(giftContainer, getFragmentManager());
        // The unchecked cast requires the host activity to be a LiveRoomActivity; any other host
        // throws ClassCastException here.
        LiveBottomBarController ctr = ((LiveRoomActivity)getActivity()).getBottomBarController();
        // With no controller, no combo click listener is installed, so gift taps get no handler
        // from this fragment.
        if (ctr != null) {
            giftView.setOnClickCombGiftListener(ctr.giftClickListener);
        }
        giftView.setOnScrollOverListener(new CommonGiftView.OnScrollOverListener() {
        });
        return rootView;
    }

}
