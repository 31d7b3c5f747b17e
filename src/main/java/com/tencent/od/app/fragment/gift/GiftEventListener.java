/*
 * Routes event-center events to typed hooks: a send-gift event carrying a GiftItem goes to
 * onSendGift, and a cache event carrying a List goes to onCachedGifts. Any other event or payload
 * type is ignored.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.od.app.gift2.GiftItem;
import com.tencent.od.common.eventcenter.EventListener;

import java.util.List;

public abstract class GiftEventListener
  implements EventListener
{
  public void onSendGift(GiftItem gift)
  {
  }

  public void onCachedGifts(List<GiftItem> gifts)
  {
  }

  @Override
  public final void onEvent(String event, Object data)
  {
    if ("event_send_gift".equals(event))
    {
      if (!(data instanceof GiftItem))
        return;
      onSendGift((GiftItem)data);
      return;
    }
    if ("event_send_gift_cache".equals(event))
    {
      if (!(data instanceof List))
        return;
      // The raw List cast is unchecked, so a wrong element type shows up as ClassCastException
      // inside the hook, where it is printed and swallowed.
      try
      {
        onCachedGifts((List)data);
        return;
      }
      catch (ClassCastException e)
      {
        e.printStackTrace();
        return;
      }
    }
  }
}
