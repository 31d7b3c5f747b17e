/*
 * Forwards a click on the title bar's left button to onLeftClick of the activity given at
 * construction.
 */
package com.tencent.od.common.commonview;

import android.view.View;

final class LeftClickListener
  implements View.OnClickListener
{
  final TitleBarActivity titleBarActivity;

  LeftClickListener(TitleBarActivity titleBarActivity)
  {
    this.titleBarActivity = titleBarActivity;
  }

  @Override
  public final void onClick(View view)
  {
    this.titleBarActivity.onLeftClick();
  }
}
