/*
 * Builds the gift page shown inside the more-gifts panel. It inflates the layout, sets up
 * CommonGiftView with its frame and fragment manager, and links combo gift clicks to the bottom
 * bar controller of the hosting activity.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.huayang.R;
import com.tencent.hy.common.widget.combo.CommonGiftView;
import com.tencent.hy.common.widget.combo.ComboCallback;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;

public class SpecialGiftFragment extends Fragment {

    ComboCallback comboCallback;

    public CommonGiftView giftView;
    private View rootView;
    private FrameLayout giftFrame;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_more_gift, container, false);
        giftView = (CommonGiftView) rootView.findViewById(R.id.commonGiftView);
        giftFrame = (FrameLayout) rootView.findViewById(R.id.commonGiftFrameLayout);

        // getFragmentManager is the manager that holds this page. When MoreFragment hosts it, that
        // is MoreFragment's child fragment manager.
        giftView.init(giftFrame, getFragmentManager());
        // The cast requires the host activity to be a LiveRoomActivity, or a ClassCastException is
        // thrown.
        LiveBottomBarController liveBottomBarController = ((LiveRoomActivity) getActivity()).bottomBarController;
        // If the controller is null, the gift view gets no combo click listener.
        if (liveBottomBarController != null) {
            giftView.setOnClickCombGiftListener(liveBottomBarController.comboGiftClickListener);
        }
        giftView.setOnScrollOverListener(new CommonGiftView.OnScrollOverListener() {
        });

        return rootView;
    }
}
