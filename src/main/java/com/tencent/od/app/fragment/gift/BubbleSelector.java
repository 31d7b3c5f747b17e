/*
 * Dialog that lists count-and-text pairs plus one trailing footer row and reports the chosen row
 * as a string. setPosition stores the caller's x, y and width and applies them to the window.
 * Whenever the GiftListView resizes itself to fit its rows, the redraw callback reapplies x and
 * width and moves the window up by half the new list height. setData swaps in a list and refreshes
 * the adapter, and a click reports a string to the OnSelectListener and dismisses the dialog.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class BubbleSelector extends Dialog {
    BubbleAdapter              mAdapter;
    private GiftListView       mListView;
    /**
     * Values from setPosition, kept so onRedraw can rebuild the window position from what the
     * caller asked for.
     */
    private int                mX;
    private int                mY;
    private int                mWidth;
    private OnSelectListener   mListener;
    private List<Pair<String,String>> mDataList;

    public void setPosition(final int x, final int y, final int width) {
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        mX = x;
        lp.x = x;
        mY = y;
        lp.y = y;
        mWidth = width;
        lp.width = width;
        window.setAttributes(lp);
    }

    public BubbleSelector(Context context) {
        super(context);
        init(context);
    }

    public BubbleSelector(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected BubbleSelector(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }
    
    /**
     * Every constructor runs this, so the layout, list and listeners exist before setPosition or
     * setData is called.
     */
    private void init(final Context context) {
        setContentView(R.layout.od_dialog_bubbleselector);
        mListView = (GiftListView) findViewById(R.id.bubble_select_list);
        mAdapter = new BubbleAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnRedrawChildListener(new GiftListView.OnRedrawViewListener() {
            @Override
            public void onRedraw(int height) {
                // Example: mY 800 and height 300 set y to 650. mY itself stays 800, so a later
                // redraw starts from the original spot.
                final Window window = getWindow();
                final WindowManager.LayoutParams lp = window.getAttributes();
                lp.x = mX;
                lp.y = mY - height / 2;
                lp.width = mWidth;
                window.setAttributes(lp);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener the click does nothing and the dialog stays open.
                if (mListener != null) {
                    String content = null;
                    // The footer is the row at position mDataList.size(); its text is whatever its
                    // layout shows in bubble_text.
                    if (position == mDataList.size()) {
                        TextView textView = (TextView) view.findViewById(R.id.bubble_text);
                        content = "" + textView.getText();
                    } else {
                        TextView countView = (TextView) view.findViewById(R.id.bubble_count);
                        TextView textView = (TextView) view.findViewById(R.id.bubble_text);
                        // Example: count 10 and text Love give the string 10个（Love）.
                        content = String.format("%s个（%s）", countView.getText(), textView.getText());
                    }
                    mListener.onSelect(content);
                    dismiss();
                }
            }
        });
    }

    public void setData(List<Pair<String,String>> dataList) {
        // Keeps the given list itself, and the adapter reads from it on each call.
        mDataList = dataList;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public static interface OnSelectListener {
        void onSelect(String content);
    }

    private final class BubbleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // No data means no rows, not even the footer; otherwise there is one row per pair plus
            // the footer, so 3 pairs give 4 rows.
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            // The two row kinds use different layouts, so a recycled view is reused only when its
            // tag holder matches the row kind; otherwise a new one is inflated.
            if (position == mDataList.size()) {
                FooterHolder holder;
                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof FooterHolder))
                {
                    holder = new FooterHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.od_view_bubble_selector_item, null);
                    convertView.setTag(holder);
                } else {
                    holder = (FooterHolder) convertView.getTag();
                }
            } else {
                ItemHolder holder;
                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ItemHolder)) {
                    holder = new ItemHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.od_view_bubble_selector_item_new, null);
                    holder.countView = (TextView) convertView.findViewById(R.id.bubble_count);
                    holder.textView = (TextView) convertView.findViewById(R.id.bubble_text);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }

                // The pair's first value fills the count view and its second fills the text view.
                holder.countView.setText(mDataList.get(position).first);
                holder.textView.setText(mDataList.get(position).second);
                holder.countView.getVisibility();
            }
            return convertView;
        }

        private final class ItemHolder {
            public TextView countView;
            public TextView textView;
        }

        private final class FooterHolder {

        }
    }
}
