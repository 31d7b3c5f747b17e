/*
 * Builds a full-screen dialog holding a 3-column keypad RecyclerView. Each tap edits the count
 * text and recomputes the level label. The confirm button checks the text and passes the parsed
 * number to the listener, but it does not close the dialog. Every close path reports
 * onInputCancelled, including one that follows a confirm. Keypad cells act by position alone: nine
 * digits, a blank, zero and delete.
 */
package com.tencent.hy.common.widget.combo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

/**
 * Bottom sheet keypad for a gift count of up to 4 digits. It shows the level for multiplier times
 * the typed count.
 */
public final class GiftCountInputDialog
  extends DialogFragment
{
  /**
   * Tapping it dismisses the dialog, which reaches the listener through onDismiss.
   */
  private View backView;
  /**
   * The only store of the typed digits. Both the level label and the confirm button parse it.
   */
  TextView countText;
  private Dialog dialog;
  /**
   * Confirm button; its handler checks the text before calling the listener.
   */
  private Button sureButton;
  private RecyclerView numberList;
  /**
   * Cleared whenever the count text becomes empty, so no stale level stays on screen.
   */
  TextView levelText;
  /**
   * The level is looked up for multiplier × typed count, so a multiplier of 10 and "25" give the
   * level of 250.
   */
  int multiplier = 1;
  /**
   * Receives both the chosen number and cancellations. When it is null, confirm and close still
   * run but report nothing.
   */
  OnNumberSelectListener listener;
  
  /**
   * onInputCancelled fires on every dismissal, even after a number was picked. On cancel the cancel
   * listener calls it as well.
   */
  public final void onDismiss(DialogInterface dialogInterface)
  {
    super.onDismiss(dialogInterface);
    if (this.listener != null) {
      this.listener.onInputCancelled();
    }
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // The dialog is built here and not in a layout, so all views are found in the inflated content
    // below.
    this.dialog = new Dialog(getActivity(), R.style.Actionsheet_Theme);
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Inflated with no parent because the view becomes the dialog's content view.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_count_input, null, false);
    this.backView = view.findViewById(R.id.back);
    this.countText = ((TextView)view.findViewById(R.id.count));
    this.sureButton = ((Button)view.findViewById(R.id.sure));
    this.numberList = ((RecyclerView)view.findViewById(R.id.number));
    this.levelText = ((TextView)view.findViewById(R.id.gift_level));
    // 3 columns turn the 12 cells into a 4 by 3 keypad.
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
    this.numberList.setLayoutManager(layoutManager);
    this.numberList.addItemDecoration(new DividerDecoration());
    // The adapter always reports 12 cells.
    this.numberList.setAdapter(new GiftNumberAdapter());
    this.backView.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        // dismiss triggers onDismiss, so a back tap also reports onInputCancelled.
        GiftCountInputDialog.this.dismiss();
      }
    });
    this.sureButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        // The empty check comes first because Integer.valueOf throws NumberFormatException on an
        // empty string.
        if (TextUtils.isEmpty(GiftCountInputDialog.this.countText.getText().toString()))
        {
          UIUtil.showToast("请输入数量", false);
          return;
        }
        // The keypad allows at most 4 digits and no leading 0, so the parsed value is 1 to 9999.
        // This check still rejects 0.
        if (Integer.valueOf(GiftCountInputDialog.this.countText.getText().toString()).intValue() <= 0)
        {
          UIUtil.showToast("请输入正确的数量", false);
          return;
        }
        if (GiftCountInputDialog.this.listener != null) {
          // The dialog stays open after this call.
          GiftCountInputDialog.this.listener.onNumberSelected(Integer.valueOf(GiftCountInputDialog.this.countText.getText().toString()));
        }
      }
    });
    this.dialog.setContentView(view);
    // A touch outside cancels the dialog, which runs the cancel listener set below.
    this.dialog.setCanceledOnTouchOutside(true);
    Window window = this.dialog.getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // The transparent background leaves only the inflated layout visible.
    attributes.gravity = Gravity.BOTTOM;
    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
    // Width and height both fill the screen, and gravity puts the content at the bottom.
    attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(attributes);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Show and hide use the style's animations.
    window.setWindowAnimations(R.style.DialogAnimationAlphaStyle);
    this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      public final void onCancel(DialogInterface dialogInterface)
      {
        if (GiftCountInputDialog.this.listener != null) {
          GiftCountInputDialog.this.listener.onInputCancelled();
        }
      }
    });
    return this.dialog;
  }
  
  /**
   * onNumberSelected receives a value from 1 to 9999. onInputCancelled can arrive after a
   * selection or more than once per close.
   */
  public static abstract interface OnNumberSelectListener
  {
    public abstract void onNumberSelected(int number);
    
    public abstract void onInputCancelled();
  }
  
  /**
   * Keypad adapter. Each cell's label and action depend only on its position.
   */
  final class GiftNumberAdapter
          extends RecyclerView.Adapter
  {
    /**
     * Only the size, 12, is used. Labels and actions come from the position.
     */
    List<String> items = new ArrayList();
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
      // The cast holds because onCreateViewHolder below always returns a NumberViewHolder.
      NumberViewHolder holder = (NumberViewHolder)viewHolder;
      // Positions 0-8 show 1-9, position 9 is blank, position 10 shows 0, and position 11 shows
      // the delete icon.
      if (position < 9) {
        holder.numberText.setText(String.valueOf(position + 1));
      }
      if (position == 9) {
        holder.numberText.setText("");
      } else if (position == 10) {
        holder.numberText.setText("0");
      } else if (position == 11) {
        holder.numberText.setVisibility(View.GONE);
        holder.deleteIcon.setVisibility(View.VISIBLE);
      }
      // The click handler reads the position back from this tag.
      holder.itemView.setTag(Integer.valueOf(position));
    }
    
    /**
     * Fills 12 entries so getItemCount returns 12. The strings themselves are never read.
     */
    public GiftNumberAdapter()
    {
      for (int i = 1; i < 10; i++) {
        this.items.add(String.valueOf(i));
      }
      this.items.add("-1");
      this.items.add("9");
      this.items.add("-2");
    }
    
    @Override
    public final int getItemCount()
    {
      // Always 12, which gives 4 rows in the 3-column grid.
      return this.items.size();
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      // Each cell is inflated from item_input, and its holder finds the digit text and the delete
      // icon.
      View view = LayoutInflater.from(GiftCountInputDialog.this.getContext()).inflate(R.layout.item_input, parent, false);
      NumberViewHolder holder = new NumberViewHolder(view);
      // A holder keeps its listener when it is recycled, so the action comes from the tag set at
      // bind time.
      view.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View v)
        {
          // 0-8: digits 1-9, 10: digit 0, 11: delete
          int position = ((Integer)v.getTag()).intValue();
          // The text before this tap. It is read again after the change to refresh the level.
          String str = GiftCountInputDialog.this.countText.getText().toString();
          if (position < 9)
          {
            // The 4-character limit keeps the count at 9999 or less.
            if (str.length() < 4) {
              // Position 2 adds digit 3, so "52" becomes "523".
              GiftCountInputDialog.this.countText.setText(str + String.valueOf(position + 1));
            }
          }
          else if (position == 10)
          {
            if (str.length() < 4)
            {
              // A 0 on an empty field is ignored, so the text never starts with 0.
              if (str.length() == 0) {
                return;
              }
              GiftCountInputDialog.this.countText.setText(str + "0");
            }
          }
          else if (position == 11)
          {
            if (str.length() > 0) {
              // Drops the last character, so "523" becomes "52".
              GiftCountInputDialog.this.countText.setText(str.substring(0, GiftCountInputDialog.this.countText.length() - 1));
            } else {
              // Delete on an empty field leaves it empty.
              GiftCountInputDialog.this.countText.setText("");
            }
          }
          String text = GiftCountInputDialog.this.countText.getText().toString();
          // Position 9 matches no branch above, so a tap on it only refreshes the level.
          if (TextUtils.isEmpty(text))
          {
            GiftCountInputDialog.this.levelText.setText("");
            return;
          }
          // The text holds at most 4 digits with no leading zero, so it parses. Typing 5, 2, 0
          // with multiplier 1 looks up the level for 520.
          GiftCountInputDialog.this.levelText.setText(GiftCountInputDialog.this.getResources().getString(R.string.gift_level, GiftColorMapper.levelFor(GiftCountInputDialog.this.multiplier * Integer.valueOf(text).intValue())));
        }
      });
      return holder;
    }
  }
  
  /**
   * Holds one keypad cell's digit text and delete icon.
   */
  final class NumberViewHolder
          extends RecyclerView.ViewHolder
  {
    public TextView numberText;
    public ImageView deleteIcon;
    
    public NumberViewHolder(View view)
    {
      super(view);
      this.numberText = ((TextView)view.findViewById(R.id.input));
      this.deleteIcon = ((ImageView)view.findViewById(R.id.delete));
    }
  }
  
  /**
   * Draws grid lines between the keypad cells.
   */
  final class DividerDecoration
          extends RecyclerView.ItemDecoration
  {
    private Drawable divider;
    
    public DividerDecoration()
    {
      // A color resource loaded as a drawable, so setBounds plus draw paints a solid rectangle.
      this.divider = GiftCountInputDialog.this.getContext().getResources().getDrawable(R.color.divider);
    }
    
    /**
     * Draws a 1dp line across the full width at each cell's top and a 1dp line just left of each
     * cell.
     */
    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
      // Only children on screen get lines.
      int j = parent.getChildCount();
      for (int i = 0; i < j; i++)
      {
        int k1 = parent.getPaddingLeft();
        int k2 = parent.getWidth();
        int k3 = parent.getPaddingRight();
        View child = parent.getChildAt(i);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
        int k4 = child.getTop() + layoutParams.topMargin;
        // One dp in pixels. At density 3 the line is 3 pixels thick.
        int k5 = DensityUtils.dp2px(GiftCountInputDialog.this.getContext(), 1.0F);
        this.divider.setBounds(k1, k4, k2 - k3, k5 + k4);
        this.divider.draw(canvas);
        // A child at left 360 with no margin and 1dp = 3px gets a vertical line from x 357 to 360.
        k1 = child.getLeft() + layoutParams.leftMargin - DensityUtils.dp2px(GiftCountInputDialog.this.getContext(), 1.0F);
        k2 = child.getLeft();
        k3 = layoutParams.leftMargin;
        k4 = child.getTop();
        k5 = layoutParams.topMargin;
        int k6 = child.getBottom();
        int k7 = layoutParams.bottomMargin;
        this.divider.setBounds(k1, k4 + k5, k3 + k2, k6 + k7);
        this.divider.draw(canvas);
      }
    }
  }
}
