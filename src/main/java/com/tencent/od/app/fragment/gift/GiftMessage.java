/*
 * Adds a text message to combo animation data. copyFrom copies the text only when the source is
 * also a GiftMessage, and clone reuses copyFrom so the copy carries the text.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.hydevteam.common_gift_old_od.ui.message_view.ComboAnimationInfo;

public final class GiftMessage extends ComboAnimationInfo
{
  public String message;

  @Override
  public final void copyFrom(ComboAnimationInfo item)
  {
    super.copyFrom(item);
    if ((item instanceof GiftMessage))
      this.message = ((GiftMessage)item).message;
  }

  @Override
  protected final Object clone()
    throws CloneNotSupportedException
  {
    GiftMessage copy = (GiftMessage)super.clone();
    copy.copyFrom(this);
    return copy;
  }
}
