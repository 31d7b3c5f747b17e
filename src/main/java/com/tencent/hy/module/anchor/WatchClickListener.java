/*
 * Handles the watch button: it logs, sends an enter_room_entry report with entry type
 * anchor_info_dlg and the host activity's class, starts LiveRoomActivity for the room, then
 * dismisses the dialog.
 */
package com.tencent.hy.module.anchor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;

final class WatchClickListener implements View.OnClickListener {
    final AnchorInfoDialogFragment fragment;
    final long roomId;

    WatchClickListener(AnchorInfoDialogFragment f, long roomId) {
        this.fragment = f;
        this.roomId = roomId;
    }

    @Override
    public final void onClick(View v) {
        // 上报click日志
        Logger2.info("AnchorInfoDlg", "start loading room by anchor_info_dlg");
        ReportHelper.ReportBuilder builder = new ReportHelper.ReportBuilder();
        builder.setAction("enter_room_entry").addParam("entry_type", "anchor_info_dlg")
            .addParam("res1", fragment.getActivity().getClass().toString());
        builder.report();

        Intent intent = new Intent(fragment.getActivity(), LiveRoomActivity.class);
        Bundle bundle = new Bundle();
        // The room id is passed as a string under roomid, so 12345 becomes "12345".
        bundle.putString("roomid", ""+roomId);
        intent.putExtras(bundle);
        fragment.getActivity().startActivity(intent);

        // Dismissed only after the launch, because the steps above read fragment.getActivity().
        fragment.dismiss();
    }
}
