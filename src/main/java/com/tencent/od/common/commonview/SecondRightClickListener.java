package com.tencent.od.common.commonview;

import android.view.View;

final class SecondRightClickListener
  implements View.OnClickListener
{
  final TitleBarActivity titleBarActivity;

  SecondRightClickListener(TitleBarActivity paramTitleBarActivity)
  {
    this.titleBarActivity = paramTitleBarActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.titleBarActivity.onSecondRightClick();
  }
}
