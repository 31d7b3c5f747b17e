/*
 * Renders one pager page of up to eight gifts in a FixedLayout grid. Free gifts are drawn by a
 * stepped-image holder and all other gifts by a normal holder. Cell taps that land on a gift are
 * forwarded to a GiftSelectListener. After each bind, the first free gift on the page gets a
 * main-thread timer that refreshes its cell at each image step and reports the re-read gift. The
 * timer re-arms itself until that gift's stock reaches 9, then refreshes once and stops. onRecycle
 * and every rebind cancel these timers.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.od.app.fragment.gift.fixedlayout.DataViewHolder;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedAdapter;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedLayout;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedViewHolder;
import com.tencent.od.app.fragment.gift.fixedlayout.OnHolderSelectedListener;
import com.tencent.od.base.image.OdImageLoader;
import com.tencent.od.common.log.ODLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class GiftPagerItemViewHolder extends GiftPageViewHolder {

    private final GiftFixedAdapter adapter;
    /**
     * Read at tap and timer time rather than captured, so a null listener silently drops both
     * kinds of callback.
     */
    private GiftSelectListener listener;

    /**
     * Eight cell view ids, and their count is the page size reported to the pager.
     */
    public static final int[] itemIds = {
            R.id.item00, R.id.item01, R.id.item02, R.id.item03,
            R.id.item10, R.id.item11, R.id.item12, R.id.item13
    };

    /**
     * Handler on the main looper owned by this holder. Clearing all of its callbacks cancels the
     * free-gift timers.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public GiftPagerItemViewHolder(Context context, GiftSelectListener listener) {
        // The FixedLayout built here is the holder's view, which is why later casts of view to
        // FixedLayout hold.
        super(new FixedLayout(context, R.layout.fragment_gift_main_gift_fixed_layout, itemIds));
        this.listener = listener;
        FixedLayout container = (FixedLayout) view;
        adapter = new GiftFixedAdapter();
        container.setAdapter(adapter);
        container.setOnHolderSelectedListener(new OnHolderSelectedListener() {
            @Override
            public void onHolderSelected(FixedViewHolder holder, int position, boolean selected) {
                DataViewHolder viewHolder = (DataViewHolder) holder;
                GiftSelectListener giftSelectListener = GiftPagerItemViewHolder.this.listener;
                if (giftSelectListener != null) {
                    ODGift data = (ODGift) viewHolder.getData();
                    if (data != null) {
                        // The tapped cell's position is passed through as given by FixedLayout,
                        // together with this holder.
                        giftSelectListener.onGiftSelected(GiftPagerItemViewHolder.this, data, position, selected);
                    } else {
                        ODLog.warn("GiftPagerItemViewHolder",
                                "can not find the data of selected item, holder=" + viewHolder + ", position=" + position + ", selected=" + selected);
                    }
                }
            }
        });
    }

    @Override
    public final int getPageSize() {
        return itemIds.length;
    }

    @Override
    public final void onRecycle() {
        super.onRecycle();
        // Cancels pending free-gift refreshes so a recycled holder does not update cells for its
        // previous page.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected final void onBindData(List<ODGift> gifts, int selected) {
        ODLog.debug("GiftPagerItemViewHolder", "onBindData, size = " + gifts.size() + ", selected item index = " + selected);
        FixedLayout container = (FixedLayout) view;
        adapter.setDataList(gifts);
        // selected is page-local and -1 for none, as computed by bindGifts.
        container.selectItem(selected);

        // Clears timers from the previous binding before scheduling one for this page; otherwise a
        // rebind would run two timer chains at once.
        handler.removeCallbacksAndMessages(null);

        // Only the first free gift on the page gets a timer.
        int freeIndex = findFreeGiftIndex(gifts);
        if (freeIndex != -1) {
            scheduleFreeGiftUpdate(handler, this, gifts.get(freeIndex), freeIndex);
        }
    }

    @Override
    protected final void onSelectionChanged(int selectedIndex) {
        FixedLayout container = (FixedLayout) view;
        container.selectItem(selectedIndex);
    }

    private static void scheduleFreeGiftUpdate(final Handler h, GiftPagerItemViewHolder self, ODGift freeGift, int freeGiftIndex) {
        ODLog.verbose("GiftPagerItemViewHolder", "update free gift : index=" + freeGiftIndex + ", gift=" + freeGift);
        // The runnable holds only a weak reference, so a queued refresh does not keep the holder
        // alive; if the holder is collected, the chain stops.
        final WeakReference<GiftPagerItemViewHolder> ref = new WeakReference<>(self);
        final int index = freeGiftIndex;
        final ODGift gift = freeGift;
        long now = SystemClock.elapsedRealtime();
        // Below 9 the stock is still growing, so the next refresh is timed.
        if (freeGift.currentStock(now) < 9) {
            final long start = freeGift.timestamp;
            long delayTime;
            // Position inside the current 180000 ms cycle, measured from the gift's timestamp.
            long elapsed = (now - start) % 180000L;
            // 3分钟一个周期，按免费礼物图片数减一等分
            int lastIndex = FreeGiftViewHolder.FREE_GIFT_IMAGES.length - 1;
            // With five images lastIndex is 4, and each step lasts 179000/4 = 44750 ms.
            long timeSpan = 179000L / lastIndex;
            int time = (int) (elapsed / timeSpan);
            // Example: 50000 ms into the cycle is step 1 (50000/44750), so the next refresh comes
            // 44750 - 5250 = 39500 ms later. From 179000 ms on, the step is 4 and the timer polls
            // every 1000 ms until the cycle wraps.
            if (time < lastIndex) {
                // 保持在一个整数的时间内更新
                delayTime = (timeSpan - elapsed % timeSpan);
            } else {
                delayTime = 1000L;
            }

            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GiftPagerItemViewHolder holder = ref.get();
                    if (holder != null) {
                        holder.adapter.notifyItemChanged(index); // 马上通知界面变化
                        GiftSelectListener giftSelectListener = holder.listener;
                        if (giftSelectListener != null) {
                            // Re-reads the gift at the same index from the adapter, so the
                            // listener sees whatever the page holds there now.
                            ODGift gift = holder.adapter.getGiftAt(index);
                            if (gift != null) {
                                giftSelectListener.onGiftUpdated(gift);
                            } else {
                                ODLog.warn("GiftPagerItemViewHolder", "can not find the data of item invalidated");
                            }
                        }
                        // Re-arms with the gift captured at scheduling time, not the one re-read
                        // above. Its stock check on the next pass decides whether the chain
                        // continues.
                        scheduleFreeGiftUpdate(h, holder, gift, index);
                    }
                }
            }, delayTime);
        } else {
            // 数量已达到9，直接更新
            self.adapter.notifyItemChanged(index); // 马上通知界面变化
            GiftSelectListener giftSelectListener = self.listener;
            if (giftSelectListener != null) {
                ODGift gift2 = self.adapter.getGiftAt(index);
                if (gift2 != null) {
                    giftSelectListener.onGiftUpdated(gift2);
                } else {
                    ODLog.warn("GiftPagerItemViewHolder", "can not find the data of item invalidated");
                }
            }
        }
    }

    private static int findFreeGiftIndex(List<ODGift> gifts) {
        // Returns the first free gift's index, or -1 for an empty list or a page without one.
        for (int i = 0; i < gifts.size(); i++) {
            ODGift gift = gifts.get(i);
            if (gift.isFreeGift()) {
                return i;
            }
        }
        return -1;
    }

    private static final class GiftFixedAdapter extends FixedAdapter {


        /**
         * Holds a copy of the page slice; setDataList replaces its contents instead of keeping the
         * caller's list.
         */
        List<ODGift> dataList = new ArrayList<>();

        @Override
        public void onBindHolder(FixedViewHolder holder) {
            DataViewHolder dataHolder = (DataViewHolder) holder;
            // getGiftAt returns null for positions outside the data, and both item holders hide
            // the cell when given null.
            dataHolder.setData(getGiftAt(dataHolder.position));
        }

        public ODGift getGiftAt(int position) {
            List<ODGift> list = dataList;
            if (position >= 0 && position < list.size()) {
                return list.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 makes onCreateHolder build a FreeGiftViewHolder and any other type a
            // NormalGiftViewHolder. Both inflate the same layout and differ only in binding.
            ODGift gift = dataList.get(position);
            if (gift.isFreeGift()) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public FixedViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0 :
                    return new FreeGiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_gift_one_gift, parent, false));
                default:
                    return new NormalGiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_gift_one_gift, parent, false));
            }
        }

        public void setDataList(List<ODGift> gifts) {
            dataList.clear();
            // A null list leaves the adapter empty instead of failing.
            if (gifts != null) {
                dataList.addAll(gifts);
            }
            observable.notifyChanged();
        }
    }

    private static final class NormalGiftViewHolder extends DataViewHolder {

        ImageView giftImage;
        TextView giftName;
        TextView giftValue;
        TextView giftValueFree;
        TextView giftStock;

        public NormalGiftViewHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_image);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
            giftValue = (TextView) itemView.findViewById(R.id.gift_value);
            giftValueFree = (TextView) itemView.findViewById(R.id.gift_value_free);
            giftStock = (TextView) itemView.findViewById(R.id.gift_stock);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void bindData(Object data) {
            ODGift gift = (ODGift) data;
            ODLog.verbose("GiftPagerItemViewHolder", "bind normal gift = " + gift);
            if (gift == null) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            // 网络图片异步加载
            String loaded = (String) giftImage.getTag();
            // The requested URL is stored as the image view's tag, so rebinding the same gift
            // skips a reload. A different URL replaces the tag before its load starts.
            if (TextUtils.isEmpty(loaded) || !TextUtils.equals(loaded, gift.picUrl)) {
                giftImage.setTag(gift.picUrl);
                int default_gift = R.drawable.default_gift;
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(default_gift)
                        .showImageOnFail(default_gift)
                        .build();
                OdImageLoader.getInstance().displayImage(gift.picUrl, giftImage, options);
            }
            giftName.setText(gift.name);
            giftValue.setVisibility(View.VISIBLE);
            giftValueFree.setVisibility(View.GONE);
            giftValue.setText(String.valueOf(gift.price));

            // The stock count is shown only when positive; otherwise the stock view is made
            // INVISIBLE, which keeps its space in the cell.
            if(  gift.currentStock(SystemClock.elapsedRealtime())>0) {
                if (giftStock.getVisibility() != View.VISIBLE) {
                    giftStock.setVisibility(View.VISIBLE);
                }
                giftStock.setText("已有" + String.valueOf(gift.currentStock(SystemClock.elapsedRealtime())) + "个");
            }else{
                if (giftStock.getVisibility() != View.INVISIBLE) {
                    giftStock.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private static final class FreeGiftViewHolder extends DataViewHolder {

        /**
         * Both the scheduling timer and bindData derive their step length from this array's
         * length, so refreshes line up with image changes.
         */
        public static final int[] FREE_GIFT_IMAGES = {
                R.drawable.free_gift_0,
                R.drawable.free_gift_1,
                R.drawable.free_gift_2,
                R.drawable.free_gift_3,
                R.drawable.free_gift_4,
        };

        ImageView giftImage;
        TextView giftName;
        TextView giftValue;
        TextView giftValueFree;
        TextView giftStock;

        public FreeGiftViewHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_image);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
            giftValue = (TextView) itemView.findViewById(R.id.gift_value);
            giftValueFree = (TextView) itemView.findViewById(R.id.gift_value_free);
            giftStock = (TextView) itemView.findViewById(R.id.gift_stock);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void bindData(Object data) {
            ODGift gift = (ODGift) data;
            ODLog.verbose("GiftPagerItemViewHolder", "bind free gift = " + gift);
            if (gift == null) {
                if (itemView.getVisibility() != View.INVISIBLE) {
                    itemView.setVisibility(View.INVISIBLE);
                }
                return;
            }
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }
            giftName.setText(gift.name);

            long timestamp = gift.timestamp;
            long delta = SystemClock.elapsedRealtime() - timestamp;
            // Elapsed time is clamped to 0 when the timestamp lies in the future.
            long elapsed = (delta > 0) ? SystemClock.elapsedRealtime() - timestamp : 0;

            // Counts whole 180000 ms cycles; 540000 ms or more gives 9.
            int minutes = (int) (elapsed / (1000L * 60 * 3));

            // 每3分钟为一个周期，周期内依次切换图片，满9个周期后固定显示最后一张
            int currentImage;
            if (minutes >= 9) {
                currentImage = FREE_GIFT_IMAGES[FREE_GIFT_IMAGES.length - 1];
            } else {
                long circleElapsed = elapsed % (1000L * 60 * 3);
                int lastIndex = FREE_GIFT_IMAGES.length - 1;
                long timeSpan = 179000L / lastIndex;
                // Example: 100000 ms elapsed falls in cycle 0, and 100000/44750 = 2 selects the
                // third image. From 179000 ms into a cycle the index reaches 4 and the last image
                // shows.
                int index = Math.abs((int) (circleElapsed / timeSpan));
                if (index < lastIndex) {
                    currentImage = FREE_GIFT_IMAGES[index];
                } else {
                    currentImage = FREE_GIFT_IMAGES[FREE_GIFT_IMAGES.length - 1];
                }
            }
            giftImage.setImageResource(currentImage);
            giftValue.setVisibility(View.GONE);
            giftValueFree.setVisibility(View.VISIBLE);
            giftStock.setVisibility(View.VISIBLE);
            // Unlike the normal holder, free gifts always show their stock, even when it is zero.
            int gifted = gift.currentStock(SystemClock.elapsedRealtime());
            giftStock.setText("已有" + String.valueOf(gifted) + "个");
        }
    }

    /**
     * onGiftSelected fires on each tap of a cell holding a gift; onGiftUpdated fires each time the
     * free-gift timer refreshes a cell that still holds a gift.
     */
    public interface GiftSelectListener {
        void onGiftSelected(GiftPagerItemViewHolder holder, ODGift data, int position, boolean selected);
        void onGiftUpdated(ODGift gift);
    }
}
