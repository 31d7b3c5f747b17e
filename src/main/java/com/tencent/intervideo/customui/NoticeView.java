/*
 * Base for lottery notice views. Every constructor calls createContentView during the FrameLayout
 * constructor, so subclasses inflate their layout and look up children there. Their fields must
 * carry no initializers, which would wipe those lookups once super returns.
 */
package com.tencent.intervideo.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class NoticeView extends FrameLayout {
  protected LuckDrawNoticeImageProvider imageProvider;

  public NoticeView(Context context) {
    super(context);
    createContentView();
  }

  public NoticeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    createContentView();
  }

  public NoticeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    createContentView();
  }

  protected View createContentView() {
    return null;
  }

  public abstract int getViewType();

  public void setNoticeData(Object noticeData) {}

  public void setImageProvider(LuckDrawNoticeImageProvider imageProvider) {
    this.imageProvider = imageProvider;
  }
}
