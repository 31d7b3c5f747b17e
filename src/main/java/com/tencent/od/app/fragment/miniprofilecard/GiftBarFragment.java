/*
 * Shows a horizontal strip of gift choices inside the profile card and sends the chosen gift to
 * the card's user. onCreateView builds the RecyclerView and adapter, then asks a GiftListSource
 * for items, which arrive through onGiftsLoaded. Tapping an item calls onGiftClick, which reuses
 * one GiftPreviewPopup placed over the item. Tapping the popup goes through GiftBarClickListener
 * back into the static sendGift. The target user and room come from the fragment's arguments.
 * host, when the activity implements DataChangeListener, is told after each successful send.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import com.tencent.huayang.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hydevteam.common_gift_old_od.concept.CannotAffordException;
import com.tencent.od.app.fragment.gift.DataChangeListener;
import com.tencent.od.app.fragment.gift.GiftFragment;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;

import java.util.List;

public class GiftBarFragment extends Fragment implements GiftListAdapter.OnGiftClickListener, GiftListSource.GiftListCallback {

    static final String TAG = "b";

    private RecyclerView recyclerView;
    private GiftListAdapter adapter;

    private GiftListSource giftListSource;

    private GiftPreviewPopup previewPopup;

    /**
     * Set in onAttach only when the activity implements DataChangeListener and cleared in
     * onDetach, so it may be null; sendGift checks it before use.
     */
    DataChangeListener host;

    /**
     * Pixel gap placed before every item except the first, read from resources in onCreate.
     */
    private int itemInterval;

    /**
     * Wall-clock millis of the last accepted tap; GiftBarClickListener reads and writes it for its
     * 50 ms throttle.
     */
    long lastSendTime;

    /**
     * Target user and room from the arguments; if they are left at 0, sendGift returns without
     * sending.
     */
    long userId;
    String userName;
    long roomId;

    /**
     * The bundle keys must match those read back in onCreate exactly as spelled, or the ids stay
     * 0.
     */
    public static GiftBarFragment newInstance(long userId, String userName, long roomId) {
        GiftBarFragment fragment = new GiftBarFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("giftbar_roomId", roomId);
        bundle.putLong("gifbar_userId", userId);
        bundle.putString("gifbar_userName", userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getLong("gifbar_userId");
            userName = bundle.getString("gifbar_userName");
            roomId = bundle.getLong("giftbar_roomId");
        } else {
            ODLog.debug(TAG, TAG + " created with no arguments!");
        }

        // Needs the fragment attached, which onCreate guarantees, for getResources to work.
        itemInterval = getResources().getDimensionPixelSize(R.dimen.gif_bar_item_interval);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 and views with no adapter position (-1) get no offset. With an
                // interval of 8 px, for example, the first item sits flush and each later one
                // starts 8 px after its neighbour.
                int position = parent.getChildAdapterPosition(view);
                if (position > 0) {
                    outRect.set(itemInterval, 0, 0, 0);
                }
            }
        });
        // The adapter is built and set before the gifts are requested, because onGiftsLoaded
        // ignores results while adapter is null.
        this.adapter = new GiftListAdapter(recyclerView);
        this.adapter.listener = this;
        recyclerView.setAdapter(this.adapter);

        this.giftListSource = new MockGiftListSource();
        // A source may answer inside this call, as MockGiftListSource does, so the list can be
        // filled before the view is returned.
        this.giftListSource.requestGifts(this);

        this.recyclerView = recyclerView;

        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement DataChangeListener, host stays null and sends proceed
        // without notifying anyone.
        if(context instanceof DataChangeListener) {
            this.host = (DataChangeListener) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof DataChangeListener) {
            this.host = (DataChangeListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.host = null;
    }

    @Override
    public final void onGiftsLoaded(List<GiftItem> gifts) {
        // A result that arrives before onCreateView has created the adapter is dropped.
        if (this.adapter == null) {
            return;
        }
        // The whole list is replaced and every row is redrawn.
        this.adapter.gifts = gifts;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onGiftClick(View view, GiftItem gift) {
        // An item partly scrolled off the left edge is brought fully into view. For example, left
        // = -30 gives scrollBy(-30, 0), which shifts the content so the item starts at x = 0.
        if (view.getLeft() < 0) {
            this.recyclerView.scrollBy(view.getLeft(), 0);
        }

        // The popup is created once and reused; its listener holds this fragment for sendGift and
        // lastSendTime.
        if (this.previewPopup == null && this.previewPopup == null) {
            this.previewPopup = new GiftPreviewPopup(getActivity());
            this.previewPopup.clickListener = new GiftBarClickListener(this);
        }

        // A popup that is already showing is dismissed first so that it can be re-anchored to the
        // newly tapped item.
        if (this.previewPopup.isShowing()) {
            this.previewPopup.dismiss();
        }

        // The stored gift is what onClick later sends; showGift only fills the views.
        this.previewPopup.gift = gift;
        this.previewPopup.showGift(gift);
        // The x offset centres the popup over the item. For example, a 100 px item and a 300 px
        // popup give (100 - 300) / 2 = -100. The y offset of minus the popup height lines up the
        // popup's bottom edge with the anchor's bottom.
        this.previewPopup.showAsDropDown(view, (int) ((view.getWidth() - this.previewPopup.getWidth()) / 2F), -this.previewPopup.getHeight());
    }

    // Sends the gift to the card's user in the current room.
    static void sendGift(GiftBarFragment fragment, GiftItem gift) {
        // Without a valid room or target user the call returns before contacting the gift manager.
        if (fragment.roomId == 0 || fragment.userId <= 0) {
            return;
        }

        // The sender is the signed-in uin; a non-positive value means no usable account, so
        // nothing is sent.
        long senderUin = ODCore.getUin();
        if(senderUin <= 0) {
            ODLog.debug(TAG, "ODCore get myUserId invalid. id ="+senderUin);
            return;
        }
        String senderName = KernelUtil.getUserName(senderUin);
        int count = gift.count;
        // Only the two listed exceptions are handled, each with its own dialog. host is notified
        // only when sendGift returns normally.
        try {
            ODFacade.getPlugin(ODGiftManager.class).sendGift(
                    fragment.roomId,
                    senderUin,
                    fragment.userId,
                    senderName,
                    fragment.userName,
                    gift.giftId,
                    count);
            if (fragment.host != null) {
                fragment.host.onDataChanged();
            }
        } catch (CannotAffordException ex) {
            GiftFragment.showNotEnoughBalanceDialog();
        } catch (ODGiftManager.StockNotEnoughException ex) {
            GiftFragment.showStockNotEnoughDialog();
        }
    }

    /**
     * Preview bubble for one gift that hides itself 3 s after it is shown or last touched. Tapping
     * anywhere in it forwards its stored gift to clickListener.
     */
    public final static class GiftPreviewPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

        private Context context;

        private ImageView iconView;

        private TextView countView;

        private View sendButton;

        private TextView valueView;

        private long autoDismissDelay = 3000;
        private boolean autoDismiss = true;
        /**
         * Bound to the main looper so that dismissTask runs on the UI thread whichever thread
         * posts it.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        };

        /**
         * Removing before posting keeps at most one dismiss pending; with autoDismiss false this
         * only cancels.
         */
        private void resetDismissTimer() {
            handler.removeCallbacks(dismissTask);
            if (autoDismiss) {
                handler.postDelayed(dismissTask, autoDismissDelay);
            }
        }

        /**
         * Every show overload calls super and then restarts the timer, so each display gets a
         * fresh 3 s countdown.
         */
        @Override
        public final void showAtLocation(View parent, int gravity, int x, int y) {
            super.showAtLocation(parent, gravity, x, y);
            resetDismissTimer();
        }

        @Override
        public final void showAsDropDown(View anchor) {
            super.showAsDropDown(anchor);
            resetDismissTimer();
        }

        @Override
        public final void showAsDropDown(View anchor, int xoff, int yoff) {
            super.showAsDropDown(anchor, xoff, yoff);
            resetDismissTimer();
        }

        @Override
        public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
            resetDismissTimer();
        }

        public GiftPreviewPopup(Context context) {
            super(context);

            this.context = context;

            setOutsideTouchable(true);
            // With a background set and outside touches enabled, a tap outside the popup dismisses
            // it.
            setBackgroundDrawable(new BitmapDrawable());

            View convertView = LayoutInflater.from(this.context).inflate(R.layout.popupwin_mini_profile_gift_send, null);

            this.iconView = (ImageView) convertView.findViewById(R.id.imgGiftIcon);
            this.countView = (TextView) convertView.findViewById(R.id.tvGiftCount);
            this.sendButton = convertView.findViewById(R.id.btnSendGift);
            this.valueView = (TextView) convertView.findViewById(R.id.tvGiftValue);

            // Only the content view is given a click listener, so a tap anywhere on the popup
            // sends, not just a tap on the send button.
            convertView.setOnClickListener(this);
            setContentView(convertView);
            // Touches reach onTouch first for the press effect and timer handling.
            setTouchInterceptor(this);

            // These fixed sizes are what getWidth and getHeight return when onGiftClick computes
            // its offsets.
            int width = this.context.getResources().getDimensionPixelSize(R.dimen.gif_bar_preview_window_width);
            int height = this.context.getResources().getDimensionPixelSize(R.dimen.gif_bar_preview_window_height);
            setWidth(width);
            setHeight(height);

            // gift is still null at this point, so this returns without touching the views.
            // Content is filled when onGiftClick calls showGift with a real gift.
            showGift(this.gift);
        }

        public interface OnGiftClickListener {
            void onGiftSelected(GiftItem gift);
        }

        OnGiftClickListener clickListener;
        GiftItem gift;

        /**
         * Does nothing without a gift. Otherwise it shows the count and the total value; for
         * example, count 520 at price 1 shows x520 and 520.
         */
        public final void showGift(GiftItem gift) {
            View conentView = getContentView();
            if (conentView == null || gift == null) {
                return;
            }

            ImageLoader.getInstance().displayImage(gift.iconUrl, this.iconView);
            this.countView.setText("x" + gift.count);
            this.valueView.setText(String.valueOf(gift.count * gift.price));
            this.sendButton.setTag(gift);
        }

        @Override
        public final void dismiss() {
            super.dismiss();
            // Clears every pending callback on this handler, including dismissTask, so a closed
            // popup is not dismissed again later.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Pressing shrinks the view to 90% and pauses the auto-dismiss. Release or cancel
            // restores the size and starts a new 3 s countdown.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.setScaleX(0.9F);
                    v.setScaleY(0.9F);
                    handler.removeCallbacks(dismissTask);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    v.setScaleX(1F);
                    v.setScaleY(1F);
                    resetDismissTimer();
                    break;
                }
            }
            // Returning false leaves the event to the popup's normal handling, so clicks and
            // outside-touch dismissal still work.
            return false;
        }

        @Override
        public final void onClick(View v) {
            // Sends the gift last stored in the gift field, which onGiftClick sets before each
            // show.
            if (v == getContentView() && this.clickListener != null) {
                this.clickListener.onGiftSelected(this.gift);
            }
        }
    }
}
