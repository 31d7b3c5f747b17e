/*
 * Shows RelationActivity.TITLES as a vertical single-choice list in a top dialog and reports the
 * chosen entry. newInstance stores the starting index in the arguments, onCreate reads and clamps
 * it, and createInnerView builds the RecyclerView, fills PopupAdapter with one PopupMenuItem per
 * title and installs a filter. A tap goes from PopupItemHolder.onClick to the adapter's
 * OnItemSelectListener, which moves the highlight, and then to that filter. The filter asks
 * selectListener and closes the dialog when selectListener rejects the item or is absent. The
 * hosting activity is told when the dialog is dismissed, if it implements OnDismissListener.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.od.app.fragment.gift.TopDialogFragment;
import com.tencent.od.base.widget.menu.PopupMenuItem;
import com.tencent.od.base.widget.menu.MenuItemFilter;
import com.tencent.od.base.widget.menu.PopupMenuAdapter;

public final class PopupListFragment extends TopDialogFragment
{
    /**
     * This is created only in createInnerView and stays null until the view is built.
     * RelationPopup checks it to decide where to put its listener.
     */
    PopupAdapter adapter;
    /**
     * Its accept result is inverted: returning false means the dialog should close.
     */
    MenuItemFilter selectListener;
    private DialogInterface.OnDismissListener dismissListener;
    private int selectedIndex = 0;

    public static PopupListFragment newInstance(int pageIndex)
    {
        PopupListFragment fragment = new PopupListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedIndex = bundle.getInt("index", selectedIndex);
        }
        // An out-of-range index, such as 7 with four titles, falls back to the first entry, so the
        // highlight lands on a real row.
        if (selectedIndex < 0 || selectedIndex >= RelationActivity.TITLES.length) {
            selectedIndex = 0;
        }
    }

    @Override
    public final View createInnerView() {
        Activity activity = getActivity();
        RecyclerView list = new RecyclerView(activity)
        {
            // Returning false makes rows show their pressed state at once instead of waiting to
            // see whether the touch becomes a scroll.
            @Override
            public final boolean shouldDelayChildPressedState() {
                return false;
            }
        };
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayout.VERTICAL, false));
        list.addItemDecoration(new SpacingDecoration(activity));
        list.setBackgroundColor(0xffffffff);

        adapter = new PopupAdapter(selectedIndex);
        for (int i = 0; i < RelationActivity.TITLES.length; ++i) {
            // Item ids are the title indices, which RelationActivity uses as the new page index.
            adapter.addItem(new PopupMenuItem(i, RelationActivity.TITLES[i]));
        }
        adapter.setItemFilter(new MenuItemFilter()
        {
            @Override
            public final boolean accept(PopupMenuItem item) {
                // For example, RelationActivity's listener returns false, so res becomes true and
                // each selection dismisses the dialog. A listener that returned true would keep it
                // open. The adapter ignores the value returned here.
                boolean res;
                if (selectListener != null) {
                    res = !selectListener.accept(item);
                } else {
                    res = true;
                }
                if (res) {
                    animateDismiss();
                }
                return true;
            }
        });
        list.setAdapter(adapter);

        return list;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DialogInterface.OnDismissListener) {
            dismissListener = (DialogInterface.OnDismissListener) activity;
        }
    }

    /**
     * Both overloads run the same check because, depending on platform version, the framework
     * calls one or both. In either case the host becomes the dismiss listener.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialogInterface.OnDismissListener) {
            dismissListener = (DialogInterface.OnDismissListener) context;
        }
    }

    @Override
    public final void onDetach() {
        // Clearing this means a dismissal after detaching no longer reaches the activity.
        dismissListener = null;
        super.onDetach();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public final int getMaskColor() {
        // An alpha of 0x66 over black dims the screen behind the popup to roughly 40 percent.
        return 0x66000000;
    }

    static final class PopupAdapter extends PopupMenuAdapter<RecyclerView.ViewHolder>
    {
        protected MenuItemFilter itemListener;
        /**
         * Starts at the index passed in, then follows the last tapped row.
         */
        int selectedPosition = 0;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PopupItemHolder holder = (PopupItemHolder)viewHolder;
            PopupMenuItem item = items.get(position);
            holder.item = item;
            // Null or invisible items become INVISIBLE rather than GONE, so the row keeps its
            // height.
            if (item != null && item.isVisible()) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setEnabled(item.isEnabled());

                int titleRes = item.textId;
                if (titleRes <= 0) {
                    holder.label.setVisibility(View.GONE);
                } else {
                    holder.label.setVisibility(View.VISIBLE);
                    holder.label.setText(titleRes);
                }

                // A non-empty text overrides textId. An empty text hides the label only when no
                // textId was set.
                CharSequence title = item.text;
                if (TextUtils.isEmpty(title)) {
                    holder.label.setVisibility(titleRes <= 0 ? View.GONE : View.VISIBLE);
                } else {
                    holder.label.setVisibility(View.VISIBLE);
                    holder.label.setText(title);
                }
            } else {
                holder.itemView.setVisibility(View.INVISIBLE);
            }
            // Only the label's selected state changes. The ColorStateList in PopupItemHolder turns
            // that state into the highlight color.
            boolean isSelected = position == selectedPosition;
            holder.label.setSelected(isSelected);
        }

        public PopupAdapter(int selection) {
            selectedPosition = selection;
        }

        @Override
        public final void setItemFilter(MenuItemFilter filter) {
            this.itemListener = filter;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PopupItemHolder holder = new PopupItemHolder(parent.getContext());
            holder.listener = new PopupItemHolder.OnItemSelectListener()
            {
                @Override
                public final void onItemSelected(PopupItemHolder holder) {
                    // getAdapterPosition returns NO_POSITION (-1) for a holder that is no longer
                    // bound. In that case no row matches and nothing is highlighted.
                    selectedPosition = holder.getAdapterPosition();
                    // A full rebind clears the highlight on the previously selected row.
                    notifyDataSetChanged();
                    PopupMenuItem item = holder.item;
                    // The filter is read at tap time, so one installed later through setItemFilter
                    // takes effect on the next tap and replaces the dismissing filter from
                    // createInnerView.
                    MenuItemFilter filter = PopupAdapter.this.itemListener;
                    if (item != null && filter != null) {
                        filter.accept(item);
                    }
                }
            };
            return holder;
        }
    }

    public static final class PopupItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        PopupMenuItem item;
        OnItemSelectListener listener;
        TextView label;

        public PopupItemHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout parent = (LinearLayout) itemView;

            StateListDrawable bg = new StateListDrawable();
            // StateListDrawable uses the first matching state set. The empty set matches anything,
            // so it must come last to act as the default.
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x10000000));
            bg.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                parent.setBackground(bg);
            } else {
                parent.setBackgroundDrawable(bg);
            }
            parent.setOrientation(LinearLayout.HORIZONTAL);
            // Each row is 45dp tall with the label centered.
            parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 45.0F)));
            parent.setGravity(Gravity.CENTER);
            parent.setOnClickListener(this);

            label = new TextView(context);
            label.setSingleLine(true);
            label.setMaxLines(1);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            // The first matching state wins, so a selected label keeps the title bar's color even
            // while pressed. A pressed unselected label turns the darker gray, and all other
            // labels use the lighter gray.
            ColorStateList textColor = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[]{android.R.attr.state_pressed},
                            new int[0]},
                    new int[]{
                            0xffff4f72,
                            0xff505050,
                            0xff808080});
            label.setTextColor(textColor);
            parent.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public final void onClick(View v) {
            OnItemSelectListener listener = this.listener;
            if (listener != null) {
                listener.onItemSelected(this);
            }
        }

        public interface OnItemSelectListener
        {
            void onItemSelected(PopupListFragment.PopupItemHolder holder);
        }
    }

    public static final class SpacingDecoration extends RecyclerView.ItemDecoration
    {
        private final int spacing;

        public SpacingDecoration(Context context)
        {
            spacing = DensityUtils.dp2px(context, 14.0f);
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Views with no adapter position (-1), such as ones being removed, get no extra space.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = spacing;
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        }
    }
}
