/*
 * Shows a two-column grid of gift quantities to pick from. Each cell shows a number with its
 * phrase and a level label for the current gift price. The choices come from a static list of
 * (count, text) pairs. getSelectCountList turns that list, once, into one unmodifiable list of
 * SelectCountData. Every instance shares that list: the adapter reads its size and binds its
 * entries, and the static lookups isValidIndex and findCount search it. setCurrentGiftPrice writes
 * labels into those shared entries and has the adapter rebind, and the back button is forwarded to
 * an optional listener.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.huayang.R;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.hydevteam.common_gift_old_od.ui.message_view.MessageViewFactory;
import com.tencent.od.app.fragment.gift.fixedlayout.DataViewHolder;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedAdapter;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedLayout;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hands its layout and the twelve cell ids to FixedLayout together with SelectCountAdapter, whose
 * item count is the size of the cached list, nine with the default pairs.
 */
public final class ODGiftSelectCountView extends FixedLayout {

    /**
     * item ids laid out as item{row}{column}.
     */
    public static final int[] itemIds = {
            R.id.item00, R.id.item01,
            R.id.item10, R.id.item11,
            R.id.item20, R.id.item21,
            R.id.item30, R.id.item31,
            R.id.item40, R.id.item41,
            R.id.item50, R.id.item51
    };

    /**
     * Guards both the replacement of numberList and the one-time build of selectCountCache.
     */
    private static final Object lock = new Object();
    /**
     * Null until the first getSelectCountList call; after that the same list is returned, and its
     * entries are shared by every view instance.
     */
    private static List<SelectCountData> selectCountCache;
    /**
     * Each pair is a count and its phrase; a count of 0 is shown without a number and is the entry
     * isValidIndex falls back to.
     */
    private static List<Pair<Integer, String>> numberList = Arrays.asList(
            Pair.create(1, "一心一意"),
            Pair.create(9, "就是喜欢你"),
            Pair.create(33, "亲亲"),
            Pair.create(66, "六六大顺"),
            Pair.create(99, "天长地久"),
            Pair.create(288, "好棒棒"),
            Pair.create(520, "我爱你"),
            Pair.create(1314, "一生一世"),
            Pair.create(0, "其他数量")
    );

    /**
     * Only takes effect if called before the first getSelectCountList, because the cache is never
     * rebuilt; the given list is kept by reference.
     */
    public static void setNumberList(List<Pair<Integer, String>> numberList) {
        synchronized (lock) {
            ODGiftSelectCountView.numberList = numberList;
        }
    }

    /**
     * Lazily builds the display list and caches it.
     */
    public static List<SelectCountData> getSelectCountList() {
        // The outer check skips the lock once the cache exists; the inner check, under the lock,
        // stops two threads that both saw null from building it twice.
        if (selectCountCache == null) {
            synchronized (lock) {
                if (selectCountCache == null) {
                    List<SelectCountData> list = new ArrayList<>();
                    for (Pair<Integer, String> item : numberList) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // A count of 0 gets no digits, so its text starts with the space: (9,
                        // phrase) gives "9 phrase" and (0, phrase) gives " phrase".
                        if (item.first != 0) {
                            builder.append(String.valueOf(item.first));
                        }
                        builder.append(' ');
                        builder.append(item.second);
                        list.add(new SelectCountData(item.first, builder));
                    }
                    // Callers cannot add or remove entries, but each entry's label can still be
                    // rewritten.
                    selectCountCache = Collections.unmodifiableList(list);
                }
            }
        }
        return selectCountCache;
    }

    /**
     * Returns the list position of the entry whose count matches, the same position the adapter
     * binds it to. With the default list, 520 gives 6, 7 matches nothing and retries as 0, giving
     * 8, and -5 gives -1.
     */
    public static int isValidIndex(int count) {
        List<SelectCountData> list;
        while (true) {
            list = getSelectCountList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).count == count) {
                    return i;
                }
            }
            // an unknown non-negative count falls back to the entry for 0
            if (count < 0) {
                return -1;
            }
            count = 0;
        }
    }

    /**
     * Unlike isValidIndex there is no fallback: an unknown or negative count gives null, and with
     * duplicate counts the first entry wins.
     */
    public static SelectCountData findCount(int count) {
        List<SelectCountData> list = getSelectCountList();
        for (SelectCountData data : list) {
            if (data.count == count) {
                return data;
            }
        }
        return null;
    }

    public interface BackPressListener {
        void onBackPressed(ODGiftSelectCountView view);
    }

    private ODGiftSelectCountView.BackPressListener backPressListener;
    private final SelectCountAdapter adapter;

    public void setOnBackPressListener(ODGiftSelectCountView.BackPressListener listener) {
        backPressListener = listener;
    }

    public ODGiftSelectCountView(Context context) {
        super(context, R.layout.fragment_gift_select_count_layout, itemIds);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read once into a local, so the null check and the call see the
                // same value.
                ODGiftSelectCountView.BackPressListener listener = backPressListener;
                if (listener != null) {
                    listener.onBackPressed(ODGiftSelectCountView.this);
                }
            }
        });
        // Kept in a field because setCurrentGiftPrice uses its context for the label string and
        // its observable to trigger a rebind.
        adapter = new SelectCountAdapter(context);
        setAdapter(adapter);
    }

    @Override
    public SelectCountViewHolder getSelectedItemHolder() {
        return (SelectCountViewHolder) super.getSelectedItemHolder();
    }

    /**
     * Null when no cell is selected, otherwise the SelectCountData last bound to the selected
     * holder.
     */
    public SelectCountData getSelectedData() {
        SelectCountViewHolder holder = getSelectedItemHolder();
        return holder != null ? (SelectCountData) holder.getData() : null;
    }

    /**
     * price is the unit price; each entry's level is looked up from its total, count times price,
     * so the count-0 entry always looks up 0.
     */
    public void setCurrentGiftPrice(final int price) {
        List<SelectCountData> list = getSelectCountList();
        for (SelectCountData data : list) {
            // The + 1 turns a not-found result of -1 into 0, which means no label; a stage index
            // of 2 becomes level 3 in the gift_level string.
            int stageIndex = MessageViewFactory.findStageIndex(data.count * price)
                    + 1;
            if (stageIndex != 0) {
                data.label = adapter.context.getResources().getString(R.string.gift_level, stageIndex);
            } else {
                data.label = "";
            }
        }
        // Labels were changed in place, so holders only show them after this notification makes
        // the adapter rebind.
        adapter.observable.notifyChanged();
    }

    public static class SelectCountViewHolder extends DataViewHolder {
        /**
         * Field initializers run after the super constructor, so itemView already holds the
         * inflated item layout here.
         */
        private TextView titleView = (TextView) itemView.findViewById(R.id.text);
        private TextView levelView = (TextView) itemView.findViewById(R.id.gift_level);

        public SelectCountViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(
                    R.layout.fragment_gift_select_count_item, parent, false));
        }

        @Override
        public void bindData(Object value) {
            SelectCountData data = (SelectCountData) value;
            // A null value hides the cell rather than leaving stale text in it.
            if (data == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                titleView.setText(data.text);
                levelView.setText(data.label);
            }
        }
    }

    private final class SelectCountAdapter extends FixedAdapter {
        private Context context;

        public SelectCountAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The size comes from the cached list, the same list that binding reads.
            return getSelectCountList().size();
        }

        @Override
        public FixedViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new SelectCountViewHolder(context, parent);
        }

        @Override
        public void onBindHolder(FixedViewHolder holder) {
            SelectCountViewHolder h = (SelectCountViewHolder) holder;
            // position indexes straight into the cached list, so it must stay below getItemCount.
            h.setData(getSelectCountList().get(h.position));
        }
    }

    public static class SelectCountData {
        public final int count;
        public final CharSequence text;
        /**
         * Rewritten for every entry by setCurrentGiftPrice; as entries are shared, a price set on
         * one view changes the labels shown by all of them.
         */
        public String label = "";

        public SelectCountData(int count, CharSequence text) {
            this.count = count;
            this.text = text;
        }
    }
}
