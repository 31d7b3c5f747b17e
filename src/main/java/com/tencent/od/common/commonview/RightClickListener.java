package com.tencent.od.common.commonview;

import android.view.View;

final class RightClickListener
  implements View.OnClickListener
{
  final TitleBarActivity titleBarActivity;

  RightClickListener(TitleBarActivity paramTitleBarActivity)
  {
    this.titleBarActivity = paramTitleBarActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.titleBarActivity.onRightClick();
  }
}
