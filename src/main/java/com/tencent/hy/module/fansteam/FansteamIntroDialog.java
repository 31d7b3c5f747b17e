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
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // requestFeature must run before the window receives content, so it comes before the view is
    // returned.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // Inflate the layout and set up the window only on first creation
    if (this.context == null)
    {
      this.context = paramLayoutInflater.getContext();
      this.rootView = paramLayoutInflater.inflate(R.layout.dialog_fansteam_intro, paramViewGroup, false);
      getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
      WindowManager.LayoutParams localLayoutParams = getDialog().getWindow().getAttributes();
      localLayoutParams.gravity = Gravity.BOTTOM;
      localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    // Arguments are only set by newInstance; an instance built any other way has null arguments
    // and fails here.
    Bundle localBundle = getArguments();
    // Missing keys read as 0.
    long days = localBundle.getLong("KEY_EXTRA_CHECKIN_DAYS");
    long rate = localBundle.getLong("KEY_EXTRA_CHECKIN_RATE");
    long bonus = localBundle.getLong("KEY_EXTRA_CHECKIN_BONUS");
    localBundle.getBoolean("KEY_EXTRA_HAS_CHECKIN");
    // The root view is reused on later calls, so the texts are refreshed from the arguments every
    // time.
    this.bonusText = (TextView) this.rootView.findViewById(R.id.text_checkin_bonus);
    this.daysText = (TextView) this.rootView.findViewById(R.id.text_checkin_days);
    this.detailsText = (TextView) this.rootView.findViewById(R.id.text_checkin_details);
    int bonusInfoRes = R.string.fansteam_intro_checkin_bonus_info_this_time;
    this.daysText.setText(this.context.getString(R.string.fansteam_intro_checkin_days, Long.valueOf(days)));
    // The format string takes the rate first, then the bonus.
    this.bonusText.setText(this.context.getString(bonusInfoRes, Long.valueOf(rate), Long.valueOf(bonus)));
    this.detailsText.setText(R.string.fansteam_intro_checkin_details);
    return this.rootView;
  }
  
  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // This has to run in onCreate, before onCreateDialog reads getTheme().
    setStyle(STYLE_NO_TITLE, R.style.FansteamIntroDialog);
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle paramBundle)
  {
    return new SafeDialog(getActivity(), getTheme());
  }
  
  /**
   * The arguments are, in order, days, rate, bonus and the check-in flag, stored under the keys
   * onCreateView reads.
   */
  public static final FansteamIntroDialog newInstance(long paramLong1, long paramLong2, long paramLong3, boolean paramBoolean)
  {
    Bundle localBundle = new Bundle();
    localBundle.putLong("KEY_EXTRA_CHECKIN_DAYS", paramLong1);
    localBundle.putLong("KEY_EXTRA_CHECKIN_RATE", paramLong2);
    localBundle.putLong("KEY_EXTRA_CHECKIN_BONUS", paramLong3);
    localBundle.putBoolean("KEY_EXTRA_HAS_CHECKIN", paramBoolean);
    FansteamIntroDialog localFansteamIntroDialog = new FansteamIntroDialog();
    localFansteamIntroDialog.setArguments(localBundle);
    return localFansteamIntroDialog;
  }
}
