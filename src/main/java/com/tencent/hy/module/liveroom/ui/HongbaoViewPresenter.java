/*
 * Shows a live room's hongbao state and turns HongbaoManager events into on-screen feedback.
 * start() sets up click handling and registers this presenter as a manager listener. It also
 * builds the room's list and refund requests and resets and re-requests the manager's config. The
 * push callbacks post a chat message to the shared Handler and then call refreshView(), which
 * redraws the count badge, button icon and owner avatar from the manager's current list. Clicks on
 * the animation parse the clicked view's tag as a hongbao id and open it. stop() undoes start() by
 * stopping the animation and unregistering.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hongbao.pbhongbao;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.ResourceUtils;
import com.tencent.hy.common.widget.CircleImageView;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.module.hongbao.HongbaoEvent;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.hongbao.result.HongbaoResultDialog;
import com.tencent.hy.module.room.AccountState;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.chat.ChatEvent;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.mobileqq.pb.ByteStringMicro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as both the manager's listener and the click listener that start() hands to the animation
 * view. All list and anchor data is read from the HongbaoManager singleton rather than kept here.
 */
public final class HongbaoViewPresenter implements HongbaoManager.HongbaoListener, View.OnClickListener {
    private static final String TAG = "LiveRoomHongbaoViewPresenter";

    protected final Context context;
    protected final ViewGroup container;
    protected final Handler handler;
    protected final FrameLayout hongbaoView;
    protected final ImageView hongbaoButton;
    protected final ImageView hongbaoCount;
    protected final CircleImageView ownerAvatar;
    protected final WebAnimationView animator;
    protected final FragmentManager fragmentManager;

    public HongbaoViewPresenter(Context context, ViewGroup container, Handler handler, FragmentManager fragmentManager) {
        this.context = context;
        this.container = container;
        this.handler = handler;
        this.fragmentManager = fragmentManager;

        // The animation view shares the same container, and onCreatedPush later positions it using
        // that container's size.
        animator = new WebAnimationView(context, container, "VideoLiveRoomAnimation");
        // The casts assume the container's layout defines these ids with these widget types. A
        // missing id or a different widget type fails here, when the presenter is built.
        hongbaoView = (FrameLayout) container.findViewById(R.id.hongbao_view);
        hongbaoButton = (ImageView) container.findViewById(R.id.hongbao_btn_view);
        hongbaoCount = (ImageView) container.findViewById(R.id.hongbao_count);
        ownerAvatar = (CircleImageView) container.findViewById(R.id.hongbao_onwer_avatar);
    }

    @SuppressWarnings("unused")
    public void start() {
        ownerAvatar.setBorderWidth(1);
        ownerAvatar.setBorderColor(Color.WHITE);

        // Tapping the badge opens the first hongbao in the list with a second argument of 0, while
        // onClick uses 1. With an empty list the tap does nothing.
        hongbaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HongbaoManager.HongbaoItem> hongbaoList = HongbaoManager.getInstance().getHongbaoList();
                if (hongbaoList.size() > 0) {
                    HongbaoManager.getInstance().openHongbao(hongbaoList.get(0).hongbaoId, 0);
                }
            }
        });

        // The listener is copied onto webView and container3 only if they already exist at this
        // point. Views created later get only animator.clickListener.
        animator.touchPassThrough = true;
        animator.clickListener = this;
        if (animator.webView != null) {
            animator.webView.setOnClickListener(animator.clickListener);
        }
        if (animator.container3 != null) {
            animator.container3.setOnClickListener(animator.clickListener);
        }
        // Registering before the requests are built lets list, config and refund results reach the
        // callbacks below.
        HongbaoManager.getInstance().addListener(this);

        // request the current hongbao list of the room
        HongbaoManager listManager = HongbaoManager.getInstance();
        pbhongbao.GetHongbaoListReq listReq = new pbhongbao.GetHongbaoListReq();
        // The manager's room ids are cast to int, so values outside int range are truncated in the
        // request.
        listReq.room_id.set((int) listManager.roomId);
        listReq.sub_room_id.set((int) listManager.subRoomId);
        WnsRequest listRequest = WnsRequest.obtain();
        listRequest.cmd = "huayang.commproxy.noauth.0x440_0x4";
        listRequest.receiver = listManager.listHandler;
        listRequest.wnsReceiver = listManager.listHandler;
        listRequest.withMessage(listReq);

        HongbaoManager configManager = HongbaoManager.getInstance();
        // The config request is reset before request() so it starts from a cleared state.
        configManager.configRequest.reset();
        configManager.configRequest.request();

        // ask for refunds of expired hongbao
        HongbaoManager refundManager = HongbaoManager.getInstance();
        pbhongbao.ReturnHongReq refundReq = new pbhongbao.ReturnHongReq();
        refundReq.room_id.set((int) refundManager.roomId);
        refundReq.sub_room_id.set((int) refundManager.subRoomId);
        // Session type and key are set only when an account service is registered. Otherwise the
        // refund request carries only the room ids.
        if ((Account) ServiceLocator.getInstance().get("account_service") != null) {
            refundReq.session_type.set(1);
            refundReq.session_key.set(ByteStringMicro.copyFrom(Account.getSessionKey()));
        }
        WnsRequest refundRequest = WnsRequest.obtain();
        refundRequest.cmd = "huayang.commproxy.noauth.0x440_0x5";
        refundRequest.receiver = refundManager.refundHandler;
        refundRequest.wnsReceiver = refundManager.refundHandler;
        refundRequest.withMessage(refundReq);
    }

    @SuppressWarnings("unused")
    public void stop() {
        // Call this to balance start(). Without it the manager keeps a reference to this
        // presenter.
        animator.stop();
        HongbaoManager.getInstance().removeListener(this);
    }

    @SuppressWarnings("unused")
    public void setAnimationPaused(boolean flag) {
        animator.setVisible(flag);
    }

    private void refreshView() {
        // Badge drawables for counts 1 to 9, indexed by count minus one. Counts are capped at 9,
        // so 12 hongbao give index 8.
        int[] hongbaoCountIds = new int[] {
			R.drawable.flower_count_1, R.drawable.flower_count_2, R.drawable.flower_count_3,
                R.drawable.flower_count_4, R.drawable.flower_count_5, R.drawable.flower_count_6,
                R.drawable.flower_count_7, R.drawable.flower_count_8, R.drawable.flower_count_9
        };

        RankInfo anchor = HongbaoManager.getInstance().anchor;
        ArrayList<HongbaoManager.HongbaoItem> list = HongbaoManager.getInstance().getHongbaoList();
        int hongbaoNum = Math.min(9, list.size());

        if (hongbaoNum > 0) {
            hongbaoCount.setImageResource(hongbaoCountIds[hongbaoNum - 1]);
            hongbaoCount.setVisibility(View.VISIBLE);
            hongbaoView.setVisibility(View.VISIBLE);

            // One hongbao uses the single icon, two use the double icon, and three or more use the
            // multiple icon.
            if (hongbaoNum <= 1) {
                hongbaoButton.setImageResource(R.drawable.icon_hongbao_single);
            } else if (hongbaoNum == 2) {
                hongbaoButton.setImageResource(R.drawable.icon_hongbao_double);
            } else if (hongbaoNum > 2){
                hongbaoButton.setImageResource(R.drawable.icon_hongbao_multiple);
            }

            if (hongbaoNum > 0) {
                // The first item's owner avatar is preferred over the anchor's.
                if (!TextUtils.isEmpty(list.get(0).ownerHeadKey)) {
                    // The avatar view's tag under R.id.avatar holds the head key last loaded. The
                    // image is requested again only when the key changes.
                    String lastHeadKey = (String) ownerAvatar.getTag(R.id.avatar);
                    String headKey = list.get(0).ownerHeadKey;
                    if (!TextUtils.equals(lastHeadKey, headKey)) {
                        ImageLoader.getInstance().displayImage(ResourceUrls.getAvatarUrl(headKey, 80, 0L), ownerAvatar,
                                ResourceUtils.getDisplayOptions(R.drawable.anchor_default_head));
                        ownerAvatar.setTag(R.id.avatar, headKey);
                    }
                    // Returning here skips the anchor fallback whenever the first item has a head
                    // key, even if its image was already shown.
                    return;
                }
            }

            // Reached only when the first item has no head key. The anchor's head key is read.
            if (anchor != null) {
                String lastHeadKey = (String) ownerAvatar.getTag(R.id.avatar);
                String headKey = anchor.headKey;
                // The tag check keeps repeated refreshes from reloading the same avatar image.
                if (anchor != null && !TextUtils.equals(lastHeadKey, headKey)) {
                    ImageLoader.getInstance().displayImage(ResourceUrls.getAvatarUrl(headKey, 80, 0L), ownerAvatar,
                            ResourceUtils.getDisplayOptions(R.drawable.anchor_default_head));
                    ownerAvatar.setTag(R.id.avatar, headKey);
                }
            }
        } else {
            // INVISIBLE hides the badge and button but keeps their layout space.
            hongbaoCount.setVisibility(View.INVISIBLE);
            hongbaoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreatedPush(HongbaoEvent.HongbaoCreatedEvent event) {
        // The chat event fields and handler message code are the same in every push callback here,
        // so all hongbao chat lines take one path through the handler.
        ChatEvent chatEvent = new ChatEvent();
        chatEvent.arg1 = 1;
        chatEvent.what = 8195;

        ChatMessage chatMsg = new ChatMessage();
        AccountState user = new AccountState();
        user.name = event.ownerName;
        user.uin = event.ownerUin;
        // Assumes the account service is registered, since the cast result is dereferenced
        // directly. isSelf marks whether the hongbao's owner is the current user.
        long uin = ((Account) ServiceLocator.getInstance().get("account_service")).userInfo.uin;
        if (uin == event.ownerUin) {
            user.isSelf = true;
        } else {
            user.isSelf = false;
        }
        chatMsg.user = user;
        chatMsg.type = ChatMessage.Type.hongbao;
        chatMsg.attachment = event;

        chatEvent.obj = chatMsg;
        handler.obtainMessage(102, chatEvent).sendToTarget();

        // The view is refreshed after the chat message is queued and before the animation starts.
        refreshView();

        // An event without a head key borrows the anchor's, so the headkey parameter below is
        // filled when an anchor is known.
        RankInfo m = HongbaoManager.getInstance().anchor;
        if(TextUtils.isEmpty(event.headKey) && m != null && m.headKey != null){
            event.headKey = m.headKey;
        }

        Map<String, String> parameters = new HashMap<String, String>();
        // The page URL is chosen by event.type through the %d placeholder.
        parameters.put("url", String.format("http://huayang.qq.com/huayang_mobile/play/hongbao_%d.html?_bid=2395", event.type));
        // The hongbao id goes in as viewTag, and onClick reads the clicked view's tag back as a
        // long id.
        parameters.put("viewTag", String.valueOf(event.hongbaoId));
        parameters.put("ownerName", event.ownerName);
        parameters.put("message", event.blessMessage);
        parameters.put("headkey", event.headKey);
        parameters.put("worth", String.valueOf(event.worth));

        // center a 350x500dp animation area in the container
        float density = animator.context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding by adding 0.5 before truncating. At density 2.0 the area
        // is 700x1000 px, and in a 1080x1920 container leftMargin is 190 and topMargin 460.
        animator.height = (int) (500.0F * density + 0.5F);
        animator.width = (int) (density * 350.0F + 0.5F);
        int width = animator.container.getWidth();
        int height = animator.container.getHeight();
        // Margins go negative when the container is smaller than the area, or when it has not been
        // laid out yet and reports 0.
        animator.leftMargin = (width - animator.width) / 2;
        animator.topMargin = (height - animator.height) / 2;
        animator.play(parameters);
    }

    @Override
    public void onOpenedPush(HongbaoEvent.HongbaoOpenedEvent event) {
        Logger2.info(TAG, "HongbaoOpenedEvent " + event.toString());
        ChatEvent chatEvent = new ChatEvent();
        chatEvent.arg1 = 1;
        chatEvent.what = 8195;

        ChatMessage chatMsg = new ChatMessage();
        AccountState user = new AccountState();
        // The chat user's uin is the current account's, while its name is the opener's. isSelf
        // compares that uin with the opener's uin.
        long uin = Account.getUin();
        user.name = event.openerName;
        user.uin = uin;
        if (uin == event.openerUin) {
            user.isSelf = true;
        } else {
            user.isSelf = false;
        }
        chatMsg.user = user;
        chatMsg.type = ChatMessage.Type.hongbao;
        chatMsg.attachment = event;

        chatEvent.obj = chatMsg;
        handler.obtainMessage(102, chatEvent).sendToTarget();

        refreshView();
    }

    @Override
    public void onAllGonePush(HongbaoEvent.HongbaoAllGoneEvent event) {
        ChatEvent chatEvent = new ChatEvent();
        chatEvent.arg1 = 1;
        chatEvent.what = 8195;

        ChatMessage chatMsg = new ChatMessage();
        AccountState user = new AccountState();
        // As in onOpenedPush, the uin is the current account's. isSelf is left at whatever
        // AccountState defaults to.
        long uin = Account.getUin();
        user.name = event.ownerName;
        user.uin = uin;
        chatMsg.user = user;
        chatMsg.type = ChatMessage.Type.hongbao;
        chatMsg.attachment = event;

        chatEvent.obj = chatMsg;
        handler.obtainMessage(102, chatEvent).sendToTarget();

        refreshView();
    }

    @Override
    public void onOpenResult(HongbaoEvent.HongbaoOpenResultEvent event) {
        Logger2.info(TAG, "onHongBaoOpenResult event: %s", event);

        RankInfo anchor = HongbaoManager.getInstance().anchor;
        // Result codes 0, 1005, 1006 and 1007 show the result dialog. Any other code only shows a
        // long toast with the code.
        if (event.resultCode == 0
                || event.resultCode == 1006
                || event.resultCode == 1007
                || event.resultCode == 1005) {
            String msg = "";
            // The event's own message is used when it is non-empty.
            if (!TextUtils.isEmpty(event.message)) {
                msg = event.message;
            } else if(anchor != null){
                msg = anchor.headKey;
            }

            HongbaoResultDialog resultDialog = HongbaoResultDialog.newInstance(event.resultCode, event.getValue, msg, event.headKey);
            resultDialog.show(fragmentManager, "HONGBAO_FRAGMENT");
        } else {
            // The text embeds the numeric result code through %d.
            Toast.makeText(context, String.format("打开红包失败, 返回码%d", event.resultCode), Toast.LENGTH_LONG).show();
        }

        // The view is refreshed whether opening succeeded or failed.
        refreshView();
    }

    @Override
    public void onCreatedResult(HongbaoEvent.HongbaoCountEvent event) {
        Logger2.verbose(TAG, "onHongBaoCreatedResult event: %s", event);
        if (event.resultCode == 0) {
            // The balance is updated from event.count only when creation succeeds. Failures change
            // nothing.
            GiftService.getInstance().setBalance(event.count);
        }
    }

    @Override
    public void onListUpdate(HongbaoEvent.HongbaoItemListEvent event) {
        Logger2.verbose(TAG, "onHongBaoListUpdate list: %s", event.items);
        // A list update only redraws, with no chat message and no animation.
        refreshView();
    }

    @Override
    public void onTypeListUpdate(HongbaoEvent.HongbaoListEvent event) {
        // Type list updates are only logged and cause no redraw.
        Logger2.verbose(TAG, "onHongBaoTypeListUpdate list: %s", event.items);
    }

    @Override
    public void onRefundResult(HongbaoEvent.HongbaoRefundResultEvent event) {
        Logger2.verbose(TAG, "onHongbaoRefundResult: %s", event);
        // A toast appears only for a positive amount. Zero or negative refunds are logged and
        // produce no toast.
        if (event.refundMoney > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            Toast toast = new Toast(context);
            // Inflated without a parent, so the toast shows the layout with the amount placed in
            // its toast_message text view.
            View v = inflater.inflate(R.layout.toast_hongbao_refund, null, false);
            TextView view = (TextView)v.findViewById(R.id.toast_message);
            view.setText(String.valueOf(event.refundMoney));
            toast.setView(v);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onClick(View view) {
        Logger2.verbose(TAG, "Hongbao onClick");
        // The tag is cast to String, so a tag of any other type throws a ClassCastException, which
        // is not caught here. A null tag or non-numeric text falls through to the error log below.
        String tag = (String) view.getTag();
        if (tag != null) {
            try {
                long hongbaoId = Long.parseLong(tag);
                // Opens with a second argument of 1 and then ends the animation. The return skips
                // the invalid-id log.
                HongbaoManager.getInstance().openHongbao(hongbaoId, 1);
                animator.onAnimationEnd();
                return;
            } catch(NumberFormatException e) {
                Logger2.error(TAG, "HongbaoId convert exception " + e.getMessage());
            }
        }
        Logger2.error(TAG, "Hongbao onClick but invalid hongbaoId");
    }
}
