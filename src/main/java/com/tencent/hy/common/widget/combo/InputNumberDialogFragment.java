/*
 * Bottom-anchored keypad dialog for typing a quantity of up to four digits; each key tap edits the
 * count text and refreshes a level line computed from count times multiplier. Confirming checks
 * that the text is non-empty and positive, then passes the number to the listener, which closes
 * the dialogs itself. The back button, touching outside, a cancel and each dismissal report
 * onInputCancelled to the listener. The caller sets listener and multiplier before showing.
 */
package com.tencent.hy.common.widget.combo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftColorMapper;

import java.util.ArrayList;
import java.util.List;

public class InputNumberDialogFragment extends DialogFragment
{
	OnInputListener listener;
	private Dialog dialog;
	private View backView;
	TextView countText;
	private Button sureButton;
	private RecyclerView numberPad;
	TextView giftLevelText;
	/**
	 * Set by the caller before show; multiplies the typed count before the level lookup.
	 */
	int multiplier = 1;

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Runs on every dismissal, so the listener hears onInputCancelled after the back button or
		// an outside touch as well.
		super.onDismiss(dialog);

		if (listener != null)
		{
			listener.onInputCancelled();
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		dialog = new Dialog(getActivity(), R.style.Actionsheet_Theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_count_input, null, false);
		backView = contentView.findViewById(R.id.back);
		countText = (TextView)contentView.findViewById(R.id.count);
		sureButton = (Button)contentView.findViewById(R.id.sure);
		numberPad = (RecyclerView)contentView.findViewById(R.id.number);
		giftLevelText = (TextView)contentView.findViewById(R.id.gift_level);
		GridLayoutManager layoutMgr = new GridLayoutManager(getContext(), 3);
		numberPad.setLayoutManager(layoutMgr);
		numberPad.addItemDecoration(new DividerDecoration());
		NumberPadAdapter adapter = new NumberPadAdapter();
		numberPad.setAdapter(adapter);

		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty entry and a value of zero get different toasts; only a positive number
				// reaches the listener.
				if (TextUtils.isEmpty(countText.getText().toString()))
				{
					UIUtil.showToast("请输入数量", false);
				}
				else if (Integer.valueOf(countText.getText().toString()) <= 0)
				{
					UIUtil.showToast("请输入正确的数量", false);
				}
				else
				{
					if (listener != null)
					{
						listener.onNumberInput(Integer.valueOf(countText.getText().toString()));
					}
				}
			}
		});

		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWindowAnimations(R.style.DialogAnimationAlphaStyle);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (listener != null)
				{
					listener.onInputCancelled();
				}
			}
		});

		return dialog;
   }

	final class NumberPadAdapter extends RecyclerView.Adapter
	{
		/**
		 * Only the size of this list (twelve) is used; labels and click actions come from the
		 * position, not from these strings.
		 */
		List keys = new ArrayList();

		public NumberPadAdapter()
		{
			for (int i = 1; i < 10; i++)
			{
				keys.add(String.valueOf(i));
			}
			// Positions 9, 10 and 11 are the blank key, zero and delete.
			keys.add("-1");
			keys.add("9");
			keys.add("-2");
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
		{
			View root = LayoutInflater.from(getContext()).inflate(R.layout.item_input, parent, false);
			final NumberPadViewHolder viewHolder = new NumberPadViewHolder(root);
			root.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The position is stored as the tag in onBindViewHolder.
					int position = (Integer)(v.getTag());
					// Positions 0 to 8 append position + 1, e.g. position 4 appends "5"; the
					// four-character cap keeps the value at most 9999.
					if (position < 9)
					{
						if (countText.getText().toString().length() < 4)
						{
							countText.setText(countText.getText().toString() + String.valueOf(position + 1));
						}
					}
					else if (position == 10)	// 0
					{
						if (countText.getText().toString().length() < 4)
						{
							// A zero on empty text is ignored, so the number never starts with
							// zero.
							if (countText.getText().toString().length() == 0)
							{
								return;
							}
							countText.setText(countText.getText().toString() + "0");
						}
					}
					else if (position == 11)	// 删除
					{
						if (countText.getText().toString().length() > 0)
						{
							// Removes the last character; on empty text the text is just set empty
							// again.
							countText.setText(countText.getText().toString().substring(0, countText.length() - 1));
						}
						else
						{
							countText.setText("");
						}
					}
					// Also reached for the blank key at position 9, which changes nothing but the
					// level refresh.
					String number = countText.getText().toString();
					if (TextUtils.isEmpty(number))
					{
						giftLevelText.setText("");
					}
					else
					{
						// E.g. 520 with multiplier 3 shows levelFor(1560) + 1.
						giftLevelText.setText(getResources().getString(R.string.gift_level, GiftColorMapper.levelFor(Integer.valueOf(countText.getText().toString()) * multiplier) + 1));
					}
				}
			});

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			NumberPadViewHolder viewHolder = (NumberPadViewHolder)holder;
			// Position 11 shows the delete image in place of text; other positions set the text
			// only, keeping the text view visible.
			if (position < 9)
			{
				viewHolder.input.setText(String.valueOf(position + 1));
			}
			if (position == 9)
			{
				viewHolder.input.setText("");
			}
			else if (position == 10)
			{
				viewHolder.input.setText("0");
			}
			else if (position == 11)	// 删除
			{
				viewHolder.input.setVisibility(View.GONE);
				viewHolder.delete.setVisibility(View.VISIBLE);
			}
			viewHolder.itemView.setTag(position);
		}

		@Override
		public int getItemCount()
		{
			return keys.size();
		}

		final class NumberPadViewHolder extends RecyclerView.ViewHolder
		{
			public TextView input;
			public ImageView delete;

			public NumberPadViewHolder(View itemView)
			{
				super(itemView);
				input = (TextView) itemView.findViewById(R.id.input);
				delete = (ImageView) itemView.findViewById(R.id.delete);
			}
		}
	}

	final class DividerDecoration extends RecyclerView.ItemDecoration
	{
		/**
		 * Built inside onCreateDialog, where getContext() returns the attached context.
		 */
		private Drawable divider = getContext().getResources().getDrawable(R.color.divider);

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
		{
			int left;
			int right;
			int top;
			int bottom;
			int childCount = parent.getChildCount();
			// For each visible child, draws a 1 dp line across the full width at its top and a 1
			// dp line just left of its left edge spanning its height.
			for (int i = 0; i < childCount; i++)
			{
				left = parent.getPaddingLeft();
				right = parent.getWidth() - parent.getPaddingRight();

				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

				// draw horizontal divider
				top = child.getTop() + params.topMargin;
				bottom = top + DensityUtils.dp2px(getContext(), 1.0F);
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);

				// draw vertical divider
				left = child.getLeft() + params.leftMargin - DensityUtils.dp2px(getContext(), 1.0F);
				right = child.getLeft() + params.leftMargin;
				top = child.getTop() + params.topMargin;
				bottom = child.getBottom() + params.bottomMargin;
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		}
	}

	public interface OnInputListener
	{
		void onNumberInput(int number);
		void onInputCancelled();
	}
}
