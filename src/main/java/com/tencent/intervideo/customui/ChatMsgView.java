/*
 * Base row view for a chat message. Every constructor calls init, so subclasses build their
 * children there, and that runs before their own field initializers do. setData later binds a
 * provider to the view.
 */
package com.tencent.intervideo.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ChatMsgView extends RelativeLayout {
  public ChatMsgView(Context context) {
    super(context);
    init();
  }

  public ChatMsgView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ChatMsgView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  protected abstract void init();

  public abstract void setData(BaseChatMsgProvider provider);
}
