package com.tencent.od.common.commonview;

import android.view.View;

final class LeftClickListener
  implements View.OnClickListener
{
  final TitleBarActivity titleBarActivity;

  LeftClickListener(TitleBarActivity paramTitleBarActivity)
  {
    this.titleBarActivity = paramTitleBarActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.titleBarActivity.onLeftClick();
  }
}
