/*
 * Turns each privilege list into exactly one onItem call, passing both intervals unchanged. The
 * item is the first one in the list, or, for an empty list, a fresh item with enabled false and
 * privilegeFlag 0.
 */
package com.tencent.od.app.nowod.migrate;

import com.tencent.jungle.love.proto.nano.PageItem;

import java.util.List;

public final class NowInfoProvider$4
  implements NowInfoProvider.PrivilegeListCallback
{
  final NowInfoProvider.PrivilegeItemCallback callback;

  public NowInfoProvider$4(NowInfoProvider.PrivilegeItemCallback callback)
  {
    this.callback = callback;
  }

  public final void onList(List<PageItem> items, long privilegeInterval, long normalInterval)
  {
    PageItem item = new PageItem();
    if (!items.isEmpty())
    {
      item = items.get(0);
    }
    else
    {
      item.enabled = false;
      item.privilegeFlag = 0;
    }
    this.callback.onItem(item, privilegeInterval, normalInterval);
  }
}
