/*
 * Shows a bottom-anchored, full-width dialog with check-in figures. newInstance packs days, rate,
 * bonus and a check-in flag into the argument Bundle. onCreate sets the style, onCreateDialog
 * builds a SafeDialog with that theme, and onCreateView reads the arguments into three text views.
 */
package com.tencent.hy.module.fansteam;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.hy.common.utils.SafeDialog;
import com.tencent.hy.common.widget.BaseDialogFragment;

public final class FansteamIntroDialog
  extends BaseDialogFragment
{
  private TextView bonusText = null;
  private Context context = null;
  private TextView daysText = null;
  private TextView detailsText = null;
  private View rootView = null;
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Window features must be requested before the dialog's content is set, so this runs before
    // the view is returned.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // Inflate the layout and set up the window only on first creation
    if (this.context == null)
    {
      this.context = inflater.getContext();
      this.rootView = inflater.inflate(R.layout.dialog_fansteam_intro, container, false);
      getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
      // The attributes object is edited in place: gravity pins the dialog to the bottom edge, it
      // spans the full width and its height wraps the content.
      WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
      layoutParams.gravity = Gravity.BOTTOM;
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    // Arguments are read without a null check, so the dialog must be created through newInstance.
    Bundle args = getArguments();
    long days = args.getLong("KEY_EXTRA_CHECKIN_DAYS");
    long rate = args.getLong("KEY_EXTRA_CHECKIN_RATE");
    long bonus = args.getLong("KEY_EXTRA_CHECKIN_BONUS");
    args.getBoolean("KEY_EXTRA_HAS_CHECKIN");
    // The views are looked up again on each call, because rootView is kept and reused after the
    // first inflation.
    this.bonusText = (TextView) this.rootView.findViewById(R.id.text_checkin_bonus);
    this.daysText = (TextView) this.rootView.findViewById(R.id.text_checkin_days);
    this.detailsText = (TextView) this.rootView.findViewById(R.id.text_checkin_details);
    int bonusInfoRes = R.string.fansteam_intro_checkin_bonus_info_this_time;
    this.daysText.setText(this.context.getString(R.string.fansteam_intro_checkin_days, Long.valueOf(days)));
    // The rate fills the string's first placeholder and the bonus its second; rate 2 and bonus 10
    // pass as 2 then 10.
    this.bonusText.setText(this.context.getString(bonusInfoRes, Long.valueOf(rate), Long.valueOf(bonus)));
    this.detailsText.setText(R.string.fansteam_intro_checkin_details);
    return this.rootView;
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This has to run in onCreate, before onCreateDialog reads getTheme().
    setStyle(STYLE_NO_TITLE, R.style.FansteamIntroDialog);
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // getTheme returns the style set in onCreate.
    return new SafeDialog(getActivity(), getTheme());
  }
  
  /**
   * These keys must match the ones onCreateView reads, or it gets the default value of 0.
   */
  public static final FansteamIntroDialog newInstance(long days, long rate, long bonus, boolean hasCheckin)
  {
    Bundle args = new Bundle();
    args.putLong("KEY_EXTRA_CHECKIN_DAYS", days);
    args.putLong("KEY_EXTRA_CHECKIN_RATE", rate);
    args.putLong("KEY_EXTRA_CHECKIN_BONUS", bonus);
    args.putBoolean("KEY_EXTRA_HAS_CHECKIN", hasCheckin);
    FansteamIntroDialog dialog = new FansteamIntroDialog();
    dialog.setArguments(args);
    return dialog;
  }
}
