/*
 * Bottom-anchored dialog listing gift quantities in a three-column grid; tapping a preset reports
 * its count to the listener, remembers its position and closes after 200 ms. Tapping the last cell
 * hides this panel and opens an InputNumberDialogFragment as a child, whose onNumberInput and
 * onInputCancelled callbacks come back here. The last selected position and the last typed number
 * are kept in preferences under "LASTSELECTEDITEM" and "其他" and read when the dialog is built. The
 * list shown is ComboDataManager's shared list, filled with defaults when empty and edited in
 * place. The caller sets listener and multiplier before showing.
 */
package com.tencent.hy.common.widget.combo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.widget.combo.model.GiftCountItem;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftColorMapper;
import com.tencent.hy.module.combo.ComboDataManager;
import com.tencent.qt.framework.config.PrefsUtils;

import java.util.List;

public class CountSelectorFragment extends DialogFragment implements InputNumberDialogFragment.OnInputListener
{
	View contentView;
	OnCountSelectedListener listener;
	private Dialog dialog;
	RecyclerView countList;
	private ImageView cancelButton;

	/**
	 * 最后选中的项，第1次进入时为-1
	 */
	int selectedIndex = -1;
	/**
	 * Same list object as ComboDataManager's comboItems, so the default fill and last-item
	 * replacement below change that shared list too.
	 */
	private List items;
	private int itemOffsetLeft = 0;
	private int itemOffsetBottom = 0;
	/**
	 *已选礼物倍数
	 */
	int multiplier = 1;

	@NonNull
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialog = new Dialog(getActivity(), R.style.Actionsheet_Theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_count_selector, null, false);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);

		countList = (RecyclerView)contentView.findViewById(R.id.count_selector);
		countList.setSelected(true);

		cancelButton = (ImageView)contentView.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissAllowingStateLoss();
			}
		});

		// -1 when nothing was saved, which matches no position, so no cell starts selected.
		selectedIndex = PrefsUtils.loadPrefInt(contentView.getContext(), "LASTSELECTEDITEM", -1);
		items = ComboDataManager.getInstance().comboItems;
		// Twelve defaults fill four rows of three; the last entry is the custom-input cell that
		// the click handler and onNumberInput address as items.size() - 1.
		if (items.size() == 0)
		{
			items.add(new GiftCountItem("1", "一心一意"));
			items.add(new GiftCountItem("9", "坚定的爱"));
			items.add(new GiftCountItem("33", "想要亲亲"));
			items.add(new GiftCountItem("66", "顺顺利利"));
			items.add(new GiftCountItem("199", "长长久久"));
			items.add(new GiftCountItem("521", "真的爱你"));
			items.add(new GiftCountItem("1314", "一生一世"));
			items.add(new GiftCountItem("3344", "生生世世"));
			items.add(new GiftCountItem("5200", "一生最爱"));
			items.add(new GiftCountItem("6666", "六六大顺"));
			items.add(new GiftCountItem("9999", "长长久久"));
			items.add(new GiftCountItem("其他", "输入数量"));
		}
		// 计算每个item之间的间隔差，将item之间用相对位移（间隔）填充
		itemOffsetLeft = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 450.0F)) / 4;
		// Integer division, e.g. density 2.0 and a 1920 px screen with 12 items gives (1920 -
		// 1110) / 4 = 202 px per row; fewer than 3 items divide by 1.
		itemOffsetBottom = (DensityUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(getContext(), 555.0F)) / (items.size() < 3 ? 1 : items.size() / 3);

		// 读取最后一次选择的“其他”项，将item中的count改为输入值
		String count = PrefsUtils.loadPrefString(contentView.getContext(), "其他");
		// Replaces whatever item is last with the saved number, so the custom cell shows the
		// previous input with a numeric count and a level line.
		if (!TextUtils.isEmpty(count))
		{
			items.remove(items.size() - 1);
			items.add(new GiftCountItem(count, "输入数量"));
		}

		CountAdapter adapter = new CountAdapter(contentView.getContext(), items);
		// Three columns; ItemSpacingDecoration's "position > 8" test takes the fourth row as the
		// last one.
		GridLayoutManager layoutMgr = new GridLayoutManager(contentView.getContext(), 3);
		countList.setLayoutManager(layoutMgr);
		countList.addItemDecoration(new ItemSpacingDecoration());
		countList.setAdapter(adapter);
		
		// Full-size window anchored to the bottom with a transparent background, so the layout
		// itself decides the visible sheet.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWindowAnimations(R.style.DialogAnimationAlphaStyle);

		return dialog;
    }

	@Override
	public void onInputCancelled()
	{
		// Undoes the INVISIBLE set when the custom-input dialog was opened.
		contentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNumberInput(int number)
	{
		if (listener != null)
		{
			listener.onCountSelected(number);
		}
		// 直接输入数量，也更新缓存，在下次打开时显示相同的数量且处于选中状态
		PrefsUtils.savePrefInt(getContext(), "LASTSELECTEDITEM", items.size() - 1);
		// Saving the last index and the typed number makes the next opening show this number in
		// the last cell, already selected.
		PrefsUtils.savePrefString(getContext(), "其他", String.valueOf(number));
		dismiss();
	}

	final class CountAdapter extends RecyclerView.Adapter
	{
		private Context context;
		List items;

		private CountAdapter(Context context, List items)
		{
			this.context = context;
			this.items = items;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
		{
			View root = LayoutInflater.from(context).inflate(R.layout.item_count, parent, false);
			final CountViewHolder viewHolder = new CountViewHolder(root);
			root.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The holder is stored as the view tag in onBindViewHolder, so a click before
					// binding does nothing.
					CountViewHolder tag = (CountViewHolder) v.getTag();
					if (tag != null)
					{
						int position = countList.getChildLayoutPosition(v);
						// 如果是其他，弹对话框让用户输入，输入后完成选择，关闭面板
						if (position == items.size() - 1)
						{
							// Hidden rather than dismissed so the selector stays alive to receive
							// the child's callbacks; onInputCancelled shows it again.
							contentView.setVisibility(View.INVISIBLE);
							InputNumberDialogFragment frag = new InputNumberDialogFragment();
							frag.multiplier = multiplier;
							frag.listener = CountSelectorFragment.this;
							// Shown through the child manager, so the input dialog belongs to this
							// fragment.
							frag.show(getChildFragmentManager(), "input");
						}
						else
						{
							// Colors are set directly on the tapped cell and are not restored by
							// onBindViewHolder when another cell is chosen.
							tag.count.setTextColor(getResources().getColor(R.color.purple));
							tag.countDesc.setTextColor(getResources().getColor(R.color.purple_alpha_50));
							tag.giftLevel.setTextColor(getResources().getColor(R.color.purple_alpha_50));

							if (listener != null)
							{
								// The selection and the saved position change only when a listener
								// is set; rebinding the old index clears its selected state.
								int oldIndex = selectedIndex;
								selectedIndex = position;
								notifyItemChanged(oldIndex);
								PrefsUtils.savePrefInt(getContext(), "LASTSELECTEDITEM", position);
								// Parses the cell's count text, e.g. "521" reports 521.
								listener.onCountSelected(Integer.valueOf(((GiftCountItem)(items.get(countList.getChildLayoutPosition(v)))).count));
							}

							// Closing is delayed 200 ms, which leaves the highlighted cell visible
							// before the dialog goes away.
							ThreadManager.getInstance().postMainDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									dismissAllowingStateLoss();
								}
							}, 200L);
						}
					}
				}
			});

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
		{
			CountViewHolder viewHolder = (CountViewHolder)holder;
			String countText = ((GiftCountItem)items.get(position)).count;
			viewHolder.count.setText(countText);
			viewHolder.countDesc.setText(((GiftCountItem) items.get(position)).desc);
			// 根据数量与倍数计算并显示相应等级
			if (!countText.equals("其他"))
			{
				// Level uses the total gift amount, e.g. count 66 with multiplier 2 looks up
				// levelFor(132) and shows that value plus one.
				int count = Integer.valueOf(countText);
				int giftLevel = GiftColorMapper.levelFor(count * multiplier);
				viewHolder.giftLevel.setText(String.format(getResources().getString(R.string.gift_level), giftLevel + 1));
			}
			// Set explicitly in both cases because recycled views keep their previous selected
			// state.
			if (selectedIndex == position)
			{
				viewHolder.itemView.setSelected(true);
			}
			else
			{
				viewHolder.itemView.setSelected(false);
			}
			viewHolder.itemView.setTag(viewHolder);
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		final class CountViewHolder extends RecyclerView.ViewHolder
		{
			public TextView count;
			public TextView countDesc;
			public TextView giftLevel;

			public CountViewHolder(View itemView)
			{
				super(itemView);
				count = (TextView)itemView.findViewById(R.id.giftcount);
				countDesc = (TextView)itemView.findViewById(R.id.giftcountdesc);
				giftLevel = (TextView)itemView.findViewById(R.id.giftLevel);
			}
		}
	}

	final class ItemSpacingDecoration extends RecyclerView.ItemDecoration
	{
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			// With three columns, positions 9 and up form the fourth row; everything else gets the
			// computed bottom gap.
			if (countList.getChildLayoutPosition(view) > 8)
			{
				// 最后一行不需要下边距
				outRect.bottom = 0;
			}
			else
			{
				outRect.bottom = itemOffsetBottom;
			}
			// Each cell, including the first column, gets the same left offset.
			outRect.left = itemOffsetLeft;
		}
	}

	/**
	 * Receives the chosen quantity, either from a preset cell or from the typed number.
	 */
	public interface OnCountSelectedListener
	{
		void onCountSelected(int count);
	}
}
