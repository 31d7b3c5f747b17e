/*
 * Handles the hongbao manager events for one create request started from a CreateHongbaoView.
 * Every push and result is logged, but only the create result acts. Code 0 reports a send with the
 * worth, a wording flag and room ids. Code 1004 tries the view's charge dialog and falls back to
 * an error toast. Any other code toasts the described error. After any create result the listener
 * unregisters itself, so each instance handles one result.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.util.Log;
import android.widget.Toast;

import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.hongbao.HongbaoErrors;
import com.tencent.hy.module.hongbao.HongbaoEvent;
import com.tencent.hy.module.hongbao.HongbaoManager;

final class CreateHongbaoCallback implements HongbaoManager.HongbaoListener {
    final CreateHongbaoView view;

    CreateHongbaoCallback(CreateHongbaoView view) {
        this.view = view;
    }
    @Override
    public final void onCreatedPush(HongbaoEvent.HongbaoCreatedEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }
    @Override
    public final void onOpenedPush(HongbaoEvent.HongbaoOpenedEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }
    @Override
    public final void onAllGonePush(HongbaoEvent.HongbaoAllGoneEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }
    @Override
    public final void onOpenResult(HongbaoEvent.HongbaoOpenResultEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }

    @Override
    public final void onCreatedResult(HongbaoEvent.HongbaoCountEvent event) {
        // In the report, res1 is 0 when the view holds blessing wording and 1 when it has none.
        switch (event.resultCode) {
            case 0:
                new ReportHelper.ReportBuilder()
                        .setAction("hongbao_send")
                        .addParam("result", String.valueOf(view.hongbaoInfo.worth))
                        .addParam("res1", String.valueOf(view.hasWording ? 0 : 1))
                        .addParam("room_id", RoomContext.getInstance().getCurrentRoomId())
                        .addParam("sub_room_id", RoomContext.getInstance().getSubRoomId())
                        .addParam("anchor", RoomContext.getInstance().getRoomId())
                        .report();
                break;
            case 1004:
                if (view.showChargeDialog()) {
                    // The break is reached only when showChargeDialog returns true. When a dialog
                    // is already open or there is no fragment activity, control falls into default
                    // and toasts the error instead.
                    break;
                }
            default:
                String errordesc = view.getContext().getString(R.string.hongbao_create_error) + HongbaoErrors.describeError(event.resultCode);
                Toast.makeText(view.getContext(), errordesc, Toast.LENGTH_SHORT).show();
                break;
        }
        Log.d("CreateHongbaoView", event.toString());
        // Removal follows every create result, success or not. SendHongbaoRunnable registers a
        // fresh callback for each send.
        HongbaoManager.getInstance().removeListener(this);
    }

    @Override
    public final void onListUpdate(HongbaoEvent.HongbaoItemListEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }
    @Override
    public final void onTypeListUpdate(HongbaoEvent.HongbaoListEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }
    @Override
    public final void onRefundResult(HongbaoEvent.HongbaoRefundResultEvent event) {
        Log.d("CreateHongbaoView", event.toString());
    }
}
