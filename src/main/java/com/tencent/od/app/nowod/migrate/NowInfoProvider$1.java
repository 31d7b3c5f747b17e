/*
 * Passes on only the first item of a privilege list, and only when that item is enabled and owned
 * by the uin given at construction. An empty list, or any other first item, produces no callback.
 */
package com.tencent.od.app.nowod.migrate;

import com.tencent.jungle.love.proto.nano.PageItem;

import java.util.List;

public final class NowInfoProvider$1
  implements NowInfoProvider.PrivilegeListCallback
{
  final long uin;
  final NowInfoProvider.ItemCallback callback;

  public NowInfoProvider$1(long uin, NowInfoProvider.ItemCallback callback)
  {
    this.uin = uin;
    this.callback = callback;
  }

  public final void onList(List<PageItem> items, long privilegeInterval, long normalInterval)
  {
    if (!items.isEmpty())
    {
      PageItem item = items.get(0);
      if ((item.enabled) && (item.ownerUin == this.uin))
        this.callback.onItemResult(item);
    }
  }
}
