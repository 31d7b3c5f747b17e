package com.tencent.od.app.nowod.migrate;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.ItemGroup;
import com.tencent.jungle.love.proto.nano.PageItem;
import com.tencent.jungle.love.proto.nano.ValueList;
import com.tencent.od.app.newloginprocess.core.cschannel.PacketSender;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Queries privilege items for a list of accounts by encoding a ValueList, sending it as command
 * 3050 and decoding the ItemGroup reply for a PrivilegeListCallback. fetchPrivilege and
 * fetchPrivilegeList wrap sendNowQuery with kind 1 and flag true, either narrowing the reply to a
 * single matching item or passing on the whole list. Timeouts, send errors, receive errors and
 * parse failures are only logged, so no callback runs for them.
 */
public final class NowInfoProvider
{
  public static void sendNowQuery(List<Long> uins, final PrivilegeListCallback callback, int kind, boolean flag)
  {
    ValueList query = new ValueList();
    query.kind = kind;
    // The flags field is the inverse of the argument: true sends 0 and false sends 1.
    query.flags = !flag ? 1 : 0;
    // Copies the boxed ids into a primitive array in iteration order; a null element would throw
    // when it is unboxed.
    long[] values = new long[uins.size()];
    int index = 0;
    Iterator<Long> iterator = uins.iterator();
    while (iterator.hasNext())
    {
      values[index] = iterator.next().longValue();
      index++;
    }
    query.values = values;
    ODCSChannel.sendMessage(MessageNano.toByteArray(query), 3050, new PacketSender()
    {
      public final void onTimeout(byte[] data, int seq)
      {
        ODLog.error("NowInfoProvider", "time out");
      }

      public final void onReceived(byte[] data, byte[] extra, int seq)
      {
        try
        {
          ItemGroup group = MessageNano.mergeFrom(new ItemGroup(), data, 0, data.length);
          // The reply's startTime and endTime are handed over as the privilege and normal
          // intervals, in that order.
          callback.onList(Arrays.asList(group.items), group.startTime, group.endTime);
          return;
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          ODLog.errorWithThrowable("NowInfoProvider", "parse error", e);
        }
      }

      public final void onSendingError(byte[] data, int seq)
      {
        ODLog.error("NowInfoProvider", "SendError");
      }

      public final void onReceivedError(byte[] data, byte[] extra, int seq, int errorCode, String errorMsg)
      {
        ODLog.error("NowInfoProvider", "receivedError, error code: " + errorCode);
      }

      public final void onReceivingError(byte[] data, int seq)
      {
        ODLog.error("NowInfoProvider", "receivingError");
      }
    });
  }

  /**
   * Calls back only if the first returned item is enabled and owned by uin; otherwise the caller
   * receives nothing.
   */
  public static void fetchPrivilege(final long uin, final ItemCallback callback)
  {
    PrivilegeListCallback listCallback = new PrivilegeListCallback()
    {
      public final void onList(List<PageItem> items, long privilegeInterval, long normalInterval)
      {
        if (!items.isEmpty())
        {
          PageItem item = items.get(0);
          if ((item.enabled) && (item.ownerUin == uin))
            callback.onItemResult(item);
        }
      }
    };
    sendNowQuery(Collections.singletonList(Long.valueOf(uin)), listCallback, 1, true);
  }

  /**
   * Hands the decoded items through unchanged, so an empty reply gives an empty list.
   */
  public static void fetchPrivilegeList(List<Long> uins, final ListCallback callback)
  {
    sendNowQuery(uins, new PrivilegeListCallback()
    {
      public final void onList(List<PageItem> items, long privilegeInterval, long normalInterval)
      {
        callback.onListResult(items);
      }
    }, 1, true);
  }

  public static abstract interface ItemCallback
  {
    public abstract void onItemResult(PageItem item);
  }

  public static abstract interface ListCallback
  {
    public abstract void onListResult(List<PageItem> items);
  }

  /**
   * Receives one item together with the two intervals taken from the reply.
   */
  public static abstract interface PrivilegeItemCallback
  {
    public abstract void onItem(PageItem item, long privilegeInterval, long normalInterval);
  }

  public static abstract interface PrivilegeListCallback
  {
    public abstract void onList(List<PageItem> items, long privilegeInterval, long normalInterval);
  }
}
