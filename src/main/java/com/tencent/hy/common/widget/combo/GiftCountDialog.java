/*
 * A bottom sheet that lets the user pick a gift count from a three-column grid and reports it
 * through OnCountListener. onCreateDialog builds the window, loads the last selected index and
 * last custom count from preferences, and fills the grid from the gift service's count list,
 * adding defaults when that list is empty. Tapping a preset item reports its count and dismisses
 * the sheet shortly after. Tapping the last item opens GiftCountInputDialog with this fragment as
 * its listener, and its onNumberSelected or onInputCancelled callback finishes or restores the
 * sheet.
 */
package com.tencent.hy.common.widget.combo;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.widget.combo.model.GiftCountItem;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftColorMapper;
import com.tencent.qt.framework.config.PrefsUtils;

import java.util.List;

public final class GiftCountDialog extends DialogFragment implements GiftCountInputDialog.OnNumberSelectListener {
  private Dialog dialog;

  /**
   * Item spacing in pixels, computed in onCreateDialog from the screen size and read by
   * ItemSpacingDecoration.
   */
  private int itemOffsetLeft = 0;
  private int itemOffsetBottom = 0;
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = new Dialog(getActivity(), R.style.Actionsheet_Theme);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    rootView = LayoutInflater.from(getActivity()).inflate(
        R.layout.layout_count_selector, null, false);

    dialog.setContentView(rootView);
    dialog.setCanceledOnTouchOutside(true);

    recyclerView = (RecyclerView) rootView
        .findViewById(R.id.count_selector);
    recyclerView.setSelected(true);

    cancelButton = (ImageView) rootView.findViewById(R.id.cancel);
    cancelButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        dismissAllowingStateLoss();
      }
    });

    // Defaults to -1 when nothing was saved, so no item starts highlighted.
    lastSelectedIndex = PrefsUtils.loadPrefInt(rootView.getContext(),
        "LASTSELECTEDITEM", -1);
    // gifts refers to the service's own list, so the defaults added below and the custom-count
    // swap further down also change the service's list.
    gifts = GiftService.getInstance().giftConfigs;
    if(gifts.size() == 0){
      gifts.add (new GiftCountItem("1", "一心一意"));
      gifts.add (new GiftCountItem("9", "坚定的爱"));
      gifts.add (new GiftCountItem("33", "想要亲亲"));
      gifts.add (new GiftCountItem("66", "顺顺利利"));
      gifts.add (new GiftCountItem("199", "长长久久"));
      gifts.add (new GiftCountItem("521", "真的爱你"));
      gifts.add (new GiftCountItem("1314", "一生一世"));
      gifts.add (new GiftCountItem("3344", "生生世世"));
      gifts.add (new GiftCountItem("5200", "一生最爱"));
      gifts.add (new GiftCountItem("6666", "六六大顺"));
      gifts.add (new GiftCountItem("9999", "长长久久"));
      // This entry must stay last: the click handler treats position size-1 as the custom-count
      // entry, whatever its text.
      gifts.add (new GiftCountItem("其他", "输入数量"));
    }
    // Example at density 2 on a 1080 px wide screen: 450 dp is 900 px, leaving 180 px, so each
    // item gets a 45 px left offset.
    itemOffsetLeft = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(),450))/4;
    // The spare height is split by the number of full rows, using integer division. With 12 items
    // it divides by 4, and with fewer than 3 items it divides by 1, which avoids dividing by zero.
    // Example: 1920 px high at density 2 gives (1920 - 1110) / 4 = 202 px.
    itemOffsetBottom = (DensityUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(getContext(),555))/(gifts.size()<3?1:gifts.size()/3);

    // The last item shows the custom count entered last time
    String count = PrefsUtils.loadPrefString(rootView.getContext(), "其他");
    if (!TextUtils.isEmpty(count)) {
      // The replacement puts the saved number in the count field, so onBindViewHolder also shows a
      // level for this item.
      gifts.remove(gifts.size() - 1);
      gifts.add(new GiftCountItem(count, "输入数量"));
    }


    CountAdapter adapter = new CountAdapter(rootView.getContext(), gifts);
    // Three columns, which matches the division by 3 used for the row count in itemOffsetBottom.
    GridLayoutManager glm = new GridLayoutManager(rootView.getContext(), 3);
    recyclerView.setLayoutManager(glm);
    recyclerView.addItemDecoration(new ItemSpacingDecoration());
    recyclerView.setAdapter(adapter);

    // Full-screen, bottom-anchored window with a transparent background.
    Window w = dialog.getWindow();
    WindowManager.LayoutParams lp = w.getAttributes();
    lp.gravity = Gravity.BOTTOM;
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    w.setAttributes(lp);
    w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    w.setWindowAnimations(R.style.DialogAnimationAlphaStyle);
    return dialog;

  }

  final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Items past position 8 get no bottom spacing.
      if(parent.getChildAdapterPosition(view)>8){
        outRect.bottom = 0;
      }else{
        outRect.bottom = itemOffsetBottom;
      }
      // Every item gets the same left offset, including the first item in each row.
      outRect.left = itemOffsetLeft;
    }
  }

  View rootView;

  private ImageView cancelButton;
  RecyclerView recyclerView;


  OnCountListener listener;
  int lastSelectedIndex = -1;
  /**
   * Factor applied to each count when its level is computed in onBindViewHolder; it is also passed
   * on to the input dialog.
   */
  int multiplier = 1;


  @Override
  public void onInputCancelled() {
    // Undoes the INVISIBLE set after the input dialog opens, so the grid reappears when input is
    // cancelled.
    rootView.setVisibility(View.VISIBLE);
  }

  public interface OnCountListener {
    void onCountSelected(int value);
  }

  private List<GiftCountItem> gifts;

  final class CountAdapter extends
      RecyclerView.Adapter<CountAdapter.ViewHolder> {
    List<GiftCountItem> gifts;
    private Context         context;

    private CountAdapter(Context context, List<GiftCountItem> gifts) {
      this.context = context;
      this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
      return gifts.size();
    }

    @Override
    public CountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                       int viewType) {

      View v = LayoutInflater.from(context).inflate(
          R.layout.item_count, parent, false);

      final ViewHolder h = new ViewHolder(v);
      v.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The tag is set in onBindViewHolder, so a tap on a view that has not been bound finds
          // no holder and is ignored.
          final ViewHolder holder = (ViewHolder) v.getTag();
          if (holder == null) {
            return;
          }
          int selected = recyclerView.getChildAdapterPosition(v);
          if (selected == gifts.size() - 1) {
            // The last item opens the input dialog for a custom count
            GiftCountInputDialog dialog = new GiftCountInputDialog();
            dialog.multiplier = multiplier;
            dialog.listener = GiftCountDialog.this;
            dialog.show(getChildFragmentManager(),
                "input");
            if (!((AppControllerContract) AppUtils
                .getApplication()).isPluginMode()) {
              // The grid is hidden 300 ms after the input dialog opens, and only outside plugin
              // mode.
              ThreadManager.getInstance()
                  .postMainDelayed(new Runnable() {

                    @Override
                    public void run() {
                      rootView.setVisibility(View.INVISIBLE);
                    }
                  }, 300);
            }

            // Returning here skips the delayed dismiss below, so this sheet stays open behind the
            // input dialog.
            return;
          } else {
            // The tapped item is recoloured at once; onBindViewHolder never sets these colours.
            holder.countView.setTextColor(getResources().getColor(R.color.purple));
            holder.countDescView.setTextColor(getResources().getColor(R.color.purple_alpha_50));
            holder.levelView.setTextColor(getResources().getColor(R.color.purple_alpha_50));
            if (listener != null) {
              // The previous index is rebound so it loses its selected look. The selection is
              // recorded and saved only when a listener is set.
              int oldSelected = lastSelectedIndex;
              lastSelectedIndex = selected;
              notifyItemChanged(oldSelected);
              PrefsUtils.savePrefInt(getContext(),
                  "LASTSELECTEDITEM", selected);
              // Preset counts are numeric strings, so Integer.valueOf parses them. The position is
              // read again from the view and equals selected.
              listener.onCountSelected(Integer
                      .valueOf(gifts.get(
                              recyclerView
                                  .getChildAdapterPosition(v))
                              .count));
            }
          }
          // GiftCountDialog.this.dismissAllowingStateLoss() runs 200ms later whether or not a listener is set.
          ThreadManager.getInstance().postMainDelayed(
              new Runnable() {

                @Override
                public void run() {
                  GiftCountDialog.this.dismissAllowingStateLoss();
                }
              }, 200);
        }
      });

      return h;
    }

    @Override
    public void onBindViewHolder(CountAdapter.ViewHolder holder,
                                 int position) {

      // For the last item, count is either the placeholder label or the saved custom number.
      String count = gifts.get(position).count;

      holder.countView.setText(count);
      holder.countDescView.setText(gifts.get(position).desc);
      if(!count.equals("其他")) {
        // The level is looked up for count times multiplier; for example, count 33 with multiplier
        // 2 looks up the level for 66.
        holder.levelView.setText(String.format(getResources().getString(R.string.gift_level), GiftColorMapper.levelFor(Integer.valueOf(count)*multiplier)));
      }

      /**
       * set selected
       */
      if (lastSelectedIndex == position) {
        holder.itemView.setSelected(true);
      } else {
        holder.itemView.setSelected(false);
      }

      // The tag lets the click listener find this holder from the clicked view.
      holder.itemView.setTag(holder);
    }

    final class ViewHolder extends
        RecyclerView.ViewHolder {
      public TextView countView;
      public TextView countDescView;
      public TextView levelView;

      public ViewHolder(View v) {
        super(v);

        countView = (TextView) v.findViewById(R.id.giftcount);
        countDescView = (TextView)v.findViewById(R.id.giftcountdesc);
        levelView = (TextView) v.findViewById(R.id.giftLevel);
      }
    }
  }

  @Override
  public void onNumberSelected(int number) {
    if (listener != null) {
      listener.onCountSelected(number);
    }
    // Stores the last position as selected and saves the number under the key that onCreateDialog
    // reads. The next time the sheet opens, its last item shows this number, highlighted.
    PrefsUtils.savePrefInt(getContext(),
        "LASTSELECTEDITEM", gifts.size() - 1);
    PrefsUtils.savePrefString(getContext(), "其他", String.valueOf(number));
    // Unlike a preset tap, this dismisses at once rather than after 200 ms.
    dismiss();
  }
}
