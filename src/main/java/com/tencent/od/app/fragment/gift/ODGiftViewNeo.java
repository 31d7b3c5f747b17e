/*
 * Builds the main gift panel: a paged grid of gifts with previous and next arrows, a balance,
 * receiver and count fields, and recharge, send, select-receiver and select-count buttons. Button
 * clicks are routed by the clicked view's String tag to an OnOperationButtonClickListener. Gift
 * cells report selection through GiftPagerListener, which turns a page-local cell into a global
 * position and calls onGiftSelected. That method stores the selected gift and position, updates
 * the adapter, and sends a deselect and then a select event to the OnGiftItemListener.
 * setReceiver, setGiftCount and onGiftSelected fill one mutable builder, which getParams copies
 * into an immutable SendGiftParams.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.huayang.R;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.od.base.widget.EmptySupportViewPager;
import com.tencent.od.common.log.ODLog;

public final class ODGiftViewNeo extends FrameLayout {

    public interface OnOperationButtonClickListener {
        void onRecharge();
        void onOkToGift();
        void onSelectUser();
        void onSelectCount();
    }

    public interface OnGiftItemListener {
        void onGiftSelectionChanged(ODGift item, boolean selected);
        void onGiftChosen(ODGift item);
    }

    /**
     * Immutable snapshot of one send request; the nested builder only holds public fields, and the
     * snapshot is made through this constructor, as getParams does.
     */
    public static class SendGiftParams {
        public static final class SendGiftParamsBuilder {
            public long receiverId;
            public int receiverRole;
            public int seatId;
            public String receiverName;
            public int giftId;
            public int giftCount;
        }

        public final long receiverId;
        public final int receiverRole;
        public final int seatId;
        public final String receiverName;
        public final int giftId;
        public final int giftCount;

        public SendGiftParams(
                long receiverId, int receiverRole, int seatId, String receiverName, int giftId, int giftCount) {
            this.receiverId = receiverId;
            this.receiverRole = receiverRole;
            this.seatId = seatId;
            this.receiverName = receiverName;
            this.giftId = giftId;
            this.giftCount = giftCount;
        }
    }

    /**
     * Gift id to select once the gift list loads; -1 means none.
     */
    public int defaultSelectedGiftId = -1;
    private OnOperationButtonClickListener operationListener;
    private OnGiftItemListener giftListener;

    private final EmptySupportViewPager pager;
    private final View emptyView;
    private final TextView balanceView;
    private final Button okButton;
    private final Button rechargeButton;
    private final TextView receiverView;
    private final TextView giftCountView;
    private final View selectUserView;
    private final View selectCountView;

    int groupIndex = -1;
    private final View nextButton;
    private final View prevButton;
    GiftPagerAdapter pagerAdapter;
    /**
     * selectedGift and selectedGlobalPosition change together in onGiftSelected; events go out
     * only for a non-null gift at a position of at least 0, and -1 means nothing selected yet.
     */
    private ODGift selectedGift = null;

    private int selectedGlobalPosition = -1;

    /**
     * Shared by setReceiver, setGiftCount and onGiftSelected; any field not set yet holds 0 or
     * null, and getParams copies it as it stands.
     */
    private final SendGiftParams.SendGiftParamsBuilder sendParams = new SendGiftParams.SendGiftParamsBuilder();

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OnOperationButtonClickListener listener = operationListener;
            if (listener != null) {
                // A view without a String tag becomes the empty string and, like any tag not
                // listed below, does nothing.
                String tag = v.getTag() instanceof String ? (String) v.getTag() : "";
                switch (tag) {
                    case "recharge":
                        listener.onRecharge();
                        break;
                    case "ok_to_gift":
                        listener.onOkToGift();
                        break;
                    case "select_user":
                        listener.onSelectUser();
                        break;
                    case "select_count":
                        listener.onSelectCount();
                        break;
                }
            }
        }
    };

    /**
     * Serves both as the selection callback handed to each page holder and as the factory that
     * creates those holders.
     */
    private class GiftPagerListener implements GiftPagerItemViewHolder.GiftSelectListener, GiftHolderFactory {
        @Override
        public void onGiftSelected(
                GiftPagerItemViewHolder holder, ODGift item, int localPosition, boolean selected) {
            ODLog.verbose("ODGiftViewNeo",
                    "gift " + (selected ? "selected" : "unselected") + " : localPosition=" + localPosition);
            // Only selections are forwarded, and unselect events are just logged, since
            // onGiftSelected sends the deselect for the previous gift itself. The global position
            // is slots per page times pageIndex plus localPosition: with 8 slots, cell 3 on page 2
            // becomes 19.
            if (selected) {
                //缓存全局位置
                ODGiftViewNeo.this.onGiftSelected(
                        GiftPagerItemViewHolder.itemIds.length * holder.pageIndex + localPosition, item);
            }
        }

        @Override
        public void onGiftUpdated(ODGift item) {
            // Reported as onGiftChosen, and only if a gift listener is set.
            OnGiftItemListener listener = giftListener;
            if (listener != null) {
                listener.onGiftChosen(item);
            }
        }

        @Override
        public GiftPageViewHolder createHolder(Context context) {
            return new GiftPagerItemViewHolder(context, this);
        }

        /**
         * The same cell count is used above to compute global positions, so page capacity and
         * position math stay in step.
         */
        @Override
        public int getDisplayCapacity() {
            return GiftPagerItemViewHolder.itemIds.length;
        }

    }

    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == nextButton) {
                int current = pager.getCurrentItem();
                // The pre-increment tests the next index, so on the last page the click does
                // nothing; the previous button likewise stops at page 0.
                if (++current < pagerAdapter.getCount()) {
                    pager.setCurrentItem(current);
                }
            } else if (v == prevButton) {
                int current = pager.getCurrentItem();
                if (--current >= 0) {
                    pager.setCurrentItem(current);
                }
            }
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Arrows hide at the ends: with three pages, page 0 shows only next, page 1 both, page
            // 2 only previous.
            prevButton.setVisibility(position > 0 ? VISIBLE : GONE);
            nextButton.setVisibility(position < (pagerAdapter.getCount() - 1) ? VISIBLE : GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public ODGiftViewNeo(Context context, int gpIndex) {
        super(context);
        LayoutInflater.from(context)
                .inflate(R.layout.fragment_gift_main_content, this, true);
        pager = (EmptySupportViewPager) findViewById(R.id.pager);
        emptyView = findViewById(R.id.empty_view);
        balanceView = (TextView) findViewById(R.id.balance);
        rechargeButton = (Button) findViewById(R.id.recharge);
        okButton = (Button) findViewById(R.id.ok_to_gift);
        receiverView = (TextView) findViewById(R.id.receiver);
        giftCountView = (TextView) findViewById(R.id.gift_count);
        selectUserView = findViewById(R.id.select_user);
        selectCountView = findViewById(R.id.select_count);
        groupIndex = gpIndex;
        nextButton = findViewById(R.id.btnNextPage);
        prevButton = findViewById(R.id.btnPrePage);

        // With the flag set the recharge button is hidden, so onRecharge cannot be triggered from
        // this panel.
        if (GlobalFlags.enabled) {
            rechargeButton.setVisibility(GONE);
        }

        pagerAdapter = new GiftPagerAdapter<>(
                getContext(), new GiftPagerListener());
        pager.setAdapter(pagerAdapter);
        // register the empty view, shown while the pager has no pages
        pager.emptyViews.add(new Pair<>(emptyView, false));
        pager.dataObserver.onChanged();
        pager.addOnPageChangeListener(pageChangeListener);

        rechargeButton.setOnClickListener(buttonClickListener);
        okButton.setOnClickListener(buttonClickListener);
        selectUserView.setOnClickListener(buttonClickListener);
        selectCountView.setOnClickListener(buttonClickListener);

        nextButton.setOnClickListener(navClickListener);
        prevButton.setOnClickListener(navClickListener);
    }

    /**
     * Clears this adapter's gifts when the view leaves the window. A view that is attached again
     * shows no gifts until gifts are supplied again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GiftPagerAdapter adapter = pagerAdapter;
        ODLog.debug("GiftPagerAdapter", "clearAll");
        // Only the gifts are cleared; selectedGift, selectedGlobalPosition and sendParams keep
        // their values, so getSelectedGiftItem and getParams still report the last selection.
        adapter.gifts.clear();
        adapter.notifyDataSetChanged();
    }

    public void setOnOperationButtonClickListener(OnOperationButtonClickListener listener) {
        operationListener = listener;
    }

    /**
     * A listener set after a selection is told about the current selection at once; a listener
     * replaced this way receives no deselect event.
     */
    public void setOnGiftSelectedListener(OnGiftItemListener listener) {
        giftListener = listener;
        if (giftListener != null) {
            if (selectedGift != null && selectedGlobalPosition >= 0) {
                //if call this method later
                giftListener.onGiftSelectionChanged(selectedGift, true);
            }
        }
    }

    /**
     * Each call returns a new snapshot, so later changes to receiver, count or gift do not alter
     * one already returned.
     */
    public SendGiftParams getParams() {
        SendGiftParams.SendGiftParamsBuilder builder = sendParams;
        return new SendGiftParams(builder.receiverId, builder.receiverRole, builder.seatId,
                builder.receiverName, builder.giftId, builder.giftCount);
    }

    public ODGift getSelectedGiftItem() {
        return selectedGift;
    }

    /**
     * text is only shown in receiverView, while displayName is what goes into the send parameters;
     * the two may differ.
     */
    public void setReceiver(long userId, int userRole, int seatId, String displayName, CharSequence text) {
        sendParams.receiverId = userId;
        sendParams.receiverRole = userRole;
        sendParams.seatId = seatId;
        sendParams.receiverName = displayName;
        receiverView.setText(text);
    }

    /**
     * count goes into the send parameters, while text is only displayed.
     */
    public void setGiftCount(int count, CharSequence text) {
        sendParams.giftCount = count;
        giftCountView.setText(text);
    }

    public void setBalance(int balance) {
        balanceView.setText(String.valueOf(balance));
    }

    /**
     * Order matters: the deselect event must go out before selectedGift is overwritten, so the
     * listener receives the old gift in it.
     */
    void onGiftSelected(int globalPosition, ODGift item) {
        ODLog.verbose("ODGiftViewNeo",
                "onGiftSelected, globalPosition=" + globalPosition + ", item=" + item);

        //通知选中的内容
        OnGiftItemListener listener = giftListener;
        // No deselect is sent when nothing valid was selected before, as on the first selection.
        if (listener != null
                && selectedGift != null && selectedGlobalPosition >= 0) {
            listener.onGiftSelectionChanged(selectedGift, false);
        }

        selectedGlobalPosition = globalPosition;
        selectedGift = item;
        pagerAdapter.updateSelectedItem(selectedGlobalPosition);
        // A null item sets giftId to 0 and, because the check below then fails, sends no select
        // event.
        sendParams.giftId = item != null ? item.id : 0;

        if (listener != null
                && selectedGift != null && selectedGlobalPosition >= 0) {
            listener.onGiftSelectionChanged(selectedGift, true);
        }
    }

}
