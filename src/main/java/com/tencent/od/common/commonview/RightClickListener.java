/*
 * Forwards a click on the title bar's first right button to the activity's onRightClick hook.
 */
package com.tencent.od.common.commonview;

import android.view.View;

final class RightClickListener
  implements View.OnClickListener
{
  final TitleBarActivity titleBarActivity;

  RightClickListener(TitleBarActivity titleBarActivity)
  {
    this.titleBarActivity = titleBarActivity;
  }

  @Override
  public final void onClick(View view)
  {
    this.titleBarActivity.onRightClick();
  }
}
