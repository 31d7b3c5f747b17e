/*
 * Notice view for system lottery messages, view type 1. It inflates its layout and shows the
 * PushRequest token field as text.
 */
package com.tencent.intervideo.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.intervideo.customui.ResourceIds.LayoutIds;
import com.tencent.intervideo.customui.ResourceIds.ViewIds;

import luckdrawpush.push.PushRequest;

public final class SystemNoticeView extends NoticeView {
  private TextView contentText;

  public SystemNoticeView(Context context) {
    super(context);
  }

  public SystemNoticeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SystemNoticeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected final View createContentView() {
    View view = LayoutInflater.from(getContext()).inflate(LayoutIds.lucky_draw_system_notice_view,
        this, true);
    contentText = (TextView) findViewById(ViewIds.content_text);
    return view;
  }

  @Override
  public final int getViewType() {
    return 1;
  }

  /**
   * The manager passes data as Object, and this casts it to PushRequest, so any other type throws
   * ClassCastException; null is ignored.
   */
  public final void setNoticeData(Object noticeData) {
    setNoticeData((PushRequest) noticeData);
  }

  public final void setNoticeData(PushRequest pushRequest) {
    if (pushRequest != null) {
      contentText.setText(pushRequest.token);
    }
  }
}
