/*
 * Forwards a click on the title bar's second right button to the activity's onSecondRightClick
 * hook.
 */
package com.tencent.od.common.commonview;

import android.view.View;

final class SecondRightClickListener
  implements View.OnClickListener
{
  final TitleBarActivity titleBarActivity;

  SecondRightClickListener(TitleBarActivity titleBarActivity)
  {
    this.titleBarActivity = titleBarActivity;
  }

  @Override
  public final void onClick(View view)
  {
    this.titleBarActivity.onSecondRightClick();
  }
}
