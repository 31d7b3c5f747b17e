/*
 * Listens on the given proxy server for incoming packets and turns two broadcast kinds into
 * notifications. The constructor registers the service as a packet listener and clear()
 * unregisters it, so delivery continues until clear() is called. accept() filters by command and
 * subcommand and hands one pair to handleBroadcast. That method reads an app id, parses a protobuf
 * payload and posts either a chat message or a room text to the NotificationCenter.
 * activityCallback is a public field that the activity response callback reads when a reply
 * arrives.
 */
package com.tencent.hy.module.liveroom.service;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ObserverList;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.net.RecvPacket;
import com.tencent.hy.module.liveroom.data.OperActivityListener;
import com.tencent.hy.module.room.RoomTextInfo;
import com.tencent.intervideo.customui.ChatMsgFactory;
import com.tencent.intervideo.customui.RawPushParser;
import com.tencent.pbpush.PBPush;

import java.io.IOException;

public final class LiveRoomService extends ObserverList
{
  private final String tag;
  private final short serviceType;
  private final int toastAppId;
  private final int richMsgAppId;
  private final ProxyServer netChannel;
  public long lastActivityTime;
  public OperActivityListener activityCallback;

  public LiveRoomService(ProxyServer proxyServer)
  {
    this.tag = "LiveRoomService";
    this.serviceType = 4;
    this.toastAppId = 5033;
    this.richMsgAppId = 5031;
    this.lastActivityTime = 0L;
    this.netChannel = proxyServer;
    // Registration happens inside the constructor, so packets can reach accept() as soon as the
    // object exists.
    this.netChannel.addPacketListener(this);
  }

  /**
   * Returns true whenever the app id matches one of the two handled values, even if the subtype or
   * the payload is then skipped. Returns false for any other id or when reading throws
   * IOException.
   */
  private static boolean handleBroadcast(RecvPacket packet)
  {
    try
    {
      PacketReader reader = new PacketReader(packet.body);
      // The app id is the first value read, as a four-byte number.
      int appId = (int)reader.readLong(4);
      Logger2.info("LiveRoomService", "onBroadCastAppNew dwAppId=" + appId);
      if (appId == 5031)
      {
        reader.skipHeader();
        // This length is read only to move past it. The next byte selects the payload kind, and
        // read() gives -1 at end of stream, which matches neither kind.
        reader.readLength();
        int type = reader.stream.read();
        Logger2.info("LiveRoomService", "onBroadCastAppNew CSBROADCAST_AppID_COMMON_RICH_MSG lType=" + type);
        if (type == 2)
        {
          int length = reader.readLength();
          // A zero or negative length leaves the packet consumed with nothing posted.
          if (length > 0)
          {
            byte[] data = new byte[length];
            reader.readFully(data);
            PBPush.SinkPushMsg sinkPushMsg = new PBPush.SinkPushMsg();
            sinkPushMsg.mergeFrom(data);
            if (sinkPushMsg.android_msg.has())
            {
              byte[] msgBytes = sinkPushMsg.android_msg.get().toByteArray();
              // A null byte array still counts as handled, but nothing is posted.
              if (msgBytes == null)
                return true;
              ChatMsgFactory chatMsg = RawPushParser.parse(msgBytes);
              NotificationCenter.getInstance().post(chatMsg);
            }
          }
        }
        return true;
      }
      if (appId == 5033)
      {
        reader.skipHeader();
        reader.readLength();
        int type = reader.stream.read();
        Logger2.info("LiveRoomService", "onBroadCastAppNew CSBROADCAST_AppID_COMMON_TOSAT lType=" + type);
        if (type == 0)
        {
          int length = reader.readLength();
          if (length > 0)
          {
            byte[] data = new byte[length];
            reader.readFully(data);
            PBPush.AndroidToastPushMsg toastPushMsg = new PBPush.AndroidToastPushMsg();
            toastPushMsg.mergeFrom(data);
            if (toastPushMsg.msg.has())
            {
              RoomTextInfo textInfo = new RoomTextInfo();
              textInfo.value = toastPushMsg.msg.get();
              NotificationCenter.getInstance().post(textInfo);
            }
          }
        }
        return true;
      }
    }
    catch (IOException e)
    {
    }
    return false;
  }

  @Override
  public final boolean accept(RecvPacket packet)
  {
    if (packet == null)
      return false;
    if (packet.cmd == 20480)
    {
      if (packet.subCmd == 4)
      {
        ThreadManager.getInstance().postMain(new Runnable()
        {
          @Override
          public final void run()
          {
          }
        });
        return true;
      }
    }
    else if (packet.cmd == 390)
    {
      // Only subcommand 48 under this command is routed to the broadcast parser, and its result
      // becomes this method's answer.
      if (packet.subCmd != 48)
        return false;
      return handleBroadcast(packet);
    }
    return false;
  }

  @Override
  public final void clear()
  {
    super.clear();
    // Removing the listener after super.clear() undoes the registration made in the constructor.
    this.netChannel.removePacketListener(this);
  }
}
