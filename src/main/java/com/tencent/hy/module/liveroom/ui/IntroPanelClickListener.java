/*
 * Opens WebActivity on a fixed intro page: the address is passed through
 * BasicUtils.buildSignedQuery and put under the url extra, and the panel's parentView supplies the
 * context, so parentView must be set before any click.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Intent;
import android.view.View;

import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.module.web.WebActivity;

final class IntroPanelClickListener
  implements View.OnClickListener
{
  private final IntroPanel panel;

  IntroPanelClickListener(IntroPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent();
    intent.putExtra("url", BasicUtils.buildSignedQuery("http://app.example/m/juewei_intro.html?_bid=2339"));
    intent.setClass(this.panel.parentView.getContext(), WebActivity.class);
    this.panel.parentView.getContext().startActivity(intent);
  }
}
