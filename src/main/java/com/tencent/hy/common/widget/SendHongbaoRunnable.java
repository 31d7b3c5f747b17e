/*
 * Runs one second after a successful release to send the hongbao create request and close the UI.
 * When a manager, a type and an anchor are present, it registers a fresh CreateHongbaoCallback. It
 * then builds a GiveHongbaoGiftReq from the view's type id and wording plus the manager's room and
 * anchor data, and sends it with the manager's createHandler receiving the reply. In every case it
 * then clears readyToSend, presses back on the fragment's activity and dismisses a registered
 * contribution rank dialog.
 */
package com.tencent.hy.common.widget;

import com.tencent.hongbao.pbhongbao;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.liveroom.ui.ContributionRankDialog;
import com.tencent.hy.module.liveroom.ui.gift.HongBaoFragment;
import com.tencent.mobileqq.pb.ByteStringMicro;

final class SendHongbaoRunnable implements Runnable {
    final CreateHongbaoView view;

    SendHongbaoRunnable(CreateHongbaoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        HongbaoManager manager = HongbaoManager.getInstance();
        if (manager != null && view.hongbaoInfo != null) {
            if (manager.anchor == null) {
                // Without an anchor no callback is added and nothing is sent, but the cleanup
                // below still runs.
                UIUtil.showToast("当前无主播，无法送红包", true);
            } else {
                // The callback is registered before the request goes out, and it removes itself
                // after the create result.
                manager.addListener(new CreateHongbaoCallback(view));
                HongbaoManager requestManager = HongbaoManager.getInstance();
                int typeId = view.hongbaoInfo.typeId;
                // The wording is read from the edit field, which onSendMessage keeps equal to the
                // last returned message.
                String blessMessage = view.hbWordingEdit.getText().toString();
                if (requestManager.anchor == null) {
                    Logger2.error("HongbaoManager", "requestCreateHongbao mAnchorInfo = null");
                } else {
                    // The money comes from the manager's rule set by typeId, not from the view's
                    // hongbaoInfo.
                    HongbaoManager.HongbaoType type = requestManager.config.getRule(typeId);
                    pbhongbao.GiveHongbaoGiftReq req = new pbhongbao.GiveHongbaoGiftReq();
                    req.hongbao_type.set(typeId);
                    req.money.set(type.worth);
                    // Session fields are set only when an account service is registered; the key
                    // itself comes from the static Account.getSessionKey.
                    if ((Account) ServiceLocator.getInstance().get("account_service") != null) {
                        req.source.set(2);
                        req.session_type.set(1);
                        req.session_key.set(ByteStringMicro.copyFrom(Account.getSessionKey()));
                    }
                    // The room and sub-room ids are cast to int for the message fields.
                    req.room_id.set((int) requestManager.roomId);
                    req.sub_room_id.set((int) requestManager.subRoomId);
                    req.anchor_name.set(requestManager.anchor.title);
                    req.anchor_uin.set(requestManager.anchor.uin);
                    req.source.set(2);
                    req.bless_message.set(blessMessage);
                    WnsRequest request = WnsRequest.obtain();
                    request.cmd = "huayang.commproxy.noauth.0x440_0x2";
                    // Success and error both go to the manager's createHandler.
                    request.receiver = requestManager.createHandler;
                    request.wnsReceiver = requestManager.createHandler;
                    request.withMessage(req);
                }
            }
        }

        // The reset runs whether or not a request was sent, so the next gesture starts with the
        // flag clear.
        view.readyToSend = false;
        HongBaoFragment fragment = view.getDialogFragment();
        if (fragment != null && fragment.getActivity() != null) {
            try {
                // The back press closes the gift UI; any exception it throws is swallowed.
                fragment.getActivity().onBackPressed();
            } catch (Exception ignored) {
            }
        }

        android.support.v4.app.DialogFragment rankDialog = (ContributionRankDialog) DefaultServiceLocator.getInstance().get("ContributionRankDialog");
        if (rankDialog != null) {
            rankDialog.dismissAllowingStateLoss();
        }
    }
}
