/*
 * Real-time room chat channel. The constructor registers it as a packet listener on a ProxyServer,
 * and clear() unregisters it and drops the connection. accept decodes sub-room lobby packets and
 * protobuf chat broadcasts into ChatMessage objects, which notifyListeners passes to ChatListener
 * observers wrapped in a ChatEvent. sendText converts "[:name:]" emotion tags to "/:id:" and sends
 * the message over WNS or the proxy connection. Send results are reported through
 * reportChatResult. Incoming "/:id:" codes become EmojiElement entries.
 */
package com.tencent.hy.module.room.chat;

import android.os.SystemClock;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.service.ObserverList;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.net.RecvPacket;
import com.tencent.hy.module.hummer.EmojiElement;
import com.tencent.hy.module.hummer.FaceCatalog;
import com.tencent.hy.module.hummer.HummerMessage;
import com.tencent.hy.module.hummer.MagicBytes;
import com.tencent.hy.module.hummer.TextElement;
import com.tencent.hy.module.hummer.TextStyle;
import com.tencent.hy.module.room.AccountState;
import com.tencent.hy.module.room.ChatListener;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.ProtocalChatMsg;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 房间内的实时聊天器
 */
public final class SimpleChatter extends ObserverList<ChatListener> {
  /**
   * Matches a tag such as "[:smile:]" and captures "smile". The name may not contain '(', ':', ']'
   * or ')'.
   */
  private static final Pattern EMOTION_TAG_PATTERN = Pattern.compile("\\[:([^(:\\])]+):\\]");
  /**
   * Matches a code such as "/:12:" and captures the digits "12".
   */
  private static final Pattern EMOTION_ID_PATTERN = Pattern.compile("/:(\\d+):");
  private final String logTag = "SimpleChatter";
  public ProxyServer connection;

  public SimpleChatter(ProxyServer connection) {
    this.connection = connection;
    // Registering here is what makes accept receive packets, and clear() must undo it.
    this.connection.addPacketListener(this);
  }

  @Override
  public void clear() {
    super.clear();
    connection.removePacketListener(this);
    // After clear, sendText skips the proxy branch, though the WNS branch does not use this field.
    connection = null;
  }

  /**
   * 收包处理
   */
  @Override
  public boolean accept(RecvPacket pkg) {

    // A send response arriving on the proxy channel is reported with startTime 0, so its timestr
    // is the raw uptime. This is the only branch that returns true.
    if (pkg.cmd == 0x307 && pkg.subCmd == 0x01) {
      reportChatResult(pkg.body, 0L);
      return true;
    } else if (pkg.cmd == 390 && pkg.subCmd == 32) {
      // 子房间号的大厅消息
      byte[] body = pkg.body;
      try {
        ByteArrayInputStream bis = new ByteArrayInputStream(body);
        // Body layout: sub-room id, message count, then per message: uin, a one-byte nick length,
        // the nick, a userType byte, privilege, timestamp, a two-byte length and the message
        // bytes. Packets for another sub-room are ignored.
        long id = IOUtils.readInt(bis, true);
        if (id == RoomContext.getInstance().getSubRoomId()) {
          int count = IOUtils.readShort(bis, true);

          for (int i = 0; i < count; ++i) {
            ChatMessage cm = new ChatMessage();
            cm.roomId = id;

            AccountState user = new AccountState();
            user.uin = IOUtils.readInt(bis, true);
            // A length of 0, or -1 at end of stream, leaves the name unset.
            int len = bis.read();
            if (len > 0) {
              byte[] nick = new byte[len];
              bis.read(nick);
              // The nick bytes are decoded with the platform default charset.
              user.name = new String(nick);
            }
            user.userType = bis.read();
            user.userPrivilege = (int) IOUtils.readInt(bis, true);

            cm.user = user;// 相同的AccountState实例不复用
            cm.timestamp = IOUtils.readInt(bis, true);
            int mlen = IOUtils.readShort(bis);

            byte[] m = new byte[mlen];
            bis.read(m);

            HummerMessage hm = new HummerMessage();
            InputStream is = new ByteArrayInputStream(m);

            // Expected payload: the 3-byte signature, a version byte, the sender uin, a timestamp
            // in seconds, flags, text style, then fields and elements. A bad signature or a read
            // error is only logged, and the message is still delivered with whatever was parsed.
            try {
              byte[] b = new byte[3];
              is.read(b);
              if (Arrays.equals(b, MagicBytes.signature)) {
                is.read(); // 大版本号
                IOUtils.readInt(is, false); // 发送者uin

                hm.timestamp = IOUtils.readInt(is, false) * 1000L; // 秒to毫秒
                hm.flags = (int) IOUtils.readInt(is, false);

                hm.style = new TextStyle();
                hm.style.color = (int) IOUtils.readInt(is, false);
                hm.style.size = is.read();
                hm.style.bold = is.read();
                hm.style.reserved = is.read(); // char_set
                hm.style.italic = is.read();
                hm.style.fontName = HummerMessage.readUtf16String(is);

                hm.readFields(is);
                hm.readElements(is);
              } else {
                throw new IOException("hummer magic invalid!");
              }
            } catch (IOException e) {
              Logger2.logException(e);
            }

            cm.setHummerMessage(hm);

            // A message from this connection's own uin with source 2 marks that sender as loaded.
            if (user.uin == connection.uin) {
              if (cm.source == 2) {
                user.loaded = true;
              }
            }

            notifyListeners(1, cm);
          }
        }
      } catch (Exception e) {
        Logger2.logException(e);
      }
    } else if (pkg.cmd == 390 && pkg.subCmd == 70) { // 子房间号的聊天消息
      byte[] body = pkg.body;

      try {
        ByteArrayInputStream bis = new ByteArrayInputStream(body);
        // Body layout: a two-byte length, then that many bytes of a serialized
        // PublicChatMsgBroadcast.
        int len = IOUtils.readShort(bis, true);
        byte[] msg = new byte[len];
        bis.read(msg);

        ProtocalChatMsg.PublicChatMsgBroadcast broadcast = new ProtocalChatMsg.PublicChatMsgBroadcast();
        broadcast.mergeFrom(msg);

        ChatMessage cm = new ChatMessage();

        AccountState user = new AccountState();
        user.uin = broadcast.Uin.get();
        user.name = new String(broadcast.Nick_Name.get().toByteArray());
        user.userType = broadcast.UserType.get();

        cm.user = user;

        ProtocalChatMsg.MsgInfo info = new ProtocalChatMsg.MsgInfo();
        // The broadcast's Msg field holds a second serialized message, a MsgInfo, which is parsed
        // separately.
        info.mergeFrom(broadcast.Msg.get().toByteArray());

        // 消息头
        info.Head.get();
        ProtocalChatMsg.MsgBody body1 = info.NewMsgBody.get();

        if (body1.Text.has()) {
          ProtocalChatMsg.MsgText text = body1.Text.get();

          ProtocalChatMsg.TextHead head1 = text.Head.get();
          HummerMessage hm = new HummerMessage();
          TextStyle style = new TextStyle();
          if (head1.color.has()) {
            style.color = head1.color.get();
          }
          if (head1.size.has()) {
            style.size = head1.size.get();
          }
          if (head1.font_name.has()) {
            style.fontName = head1.font_name.get();
          }
          if (head1.char_set.has()) { // char_set
            style.reserved = head1.char_set.get();
          }
          // The protobuf effect value is stored in TextStyle.bold.
          if (head1.effect.has()) { // effect
            style.bold = head1.effect.get();
          }
          hm.style = style;

          // A missing uFlags counts as 0. Values 0 to 2 are parsed as text, and any other value
          // adds no elements, so the check below drops the message.
          switch (text.uFlags.has() ? text.uFlags.get() : 0) {
            case 0:
            case 1:
            case 2:
              String content = new String(text.str.get().toByteArray());
              Logger2.debug(logTag, "receive chat msg: " + content);
              replaceEmotionIdWithText(content, hm);
              break;
            default:
              break;
          }

          // Only messages that produced at least one element reach the listeners.
          if (hm.elements.size() > 0) {
            cm.setHummerMessage(hm);

            if (user.uin == connection.uin) {
              if (cm.source == 2) {
                user.loaded = true;
              }
            }
            notifyListeners(1, cm);
          }
        }
      } catch (Exception e) {
        Logger2.logException(e);
      }
    }

    // Returns false for every packet other than the 0x307/0x01 response, including the 390 packets
    // handled above.
    return false;
  }

  /**
   * 发送文字聊天: a MsgInfo with the text (emotion tags as "/:id:"), over WNS 0x307_0x01 or the CS
   * channel. The send time is kept in the room config for ChatUtil's interval check.
   */
  public void sendText(String text) {
    ProtocalChatMsg.MsgInfo info = new ProtocalChatMsg.MsgInfo();
    // The outgoing text color is fixed at 0x00FFFFFF.
    info.NewMsgBody.Text.Head.color.set(0x00FFFFFF);
    info.NewMsgBody.Text.str.set(ByteStringMicro.copyFromUtf8(replaceEmotion(text)));
    RoomSession room = RoomContext.getRoomService();
    if (room != null && room.roomConfig != null) {
      // Wall-clock send time. It is updated before the send is attempted, whether or not the send
      // succeeds.
      room.roomConfig.lastSendTime = System.currentTimeMillis();
    }
    if (AppConfig.useWns) {
      // Uptime, not wall-clock time, is captured so both callbacks can report the elapsed time.
      long startTime = SystemClock.uptimeMillis();
      WnsRequest request = WnsRequest.obtain();
      request.cmd = "huayang.commproxy.noauth.0x307_0x01";
      request.receiver = new SimpleChatter$1(this, startTime);
      request.wnsReceiver = new SimpleChatter$2(this, startTime);
      request.withMessage(info);
    } else if (connection != null) {
      connection.send(info.toByteArray(), 0x307, 0x01);
    }
  }

  /**
   * Parses a PublicChatMsgRsp and reports result 0 with the server's Result as res1, its Msg as
   * res2 and the elapsed uptime. Bytes that fail to parse are only printed, and no report is sent.
   */
  static void reportChatResult(byte[] data, long startTime) {
    ProtocalChatMsg.PublicChatMsgRsp rsp = new ProtocalChatMsg.PublicChatMsgRsp();
    try {
      rsp.mergeFrom(data);
      int res = rsp.Result.get();
      String msg = rsp.Msg.get().toStringUtf8();

      new ReportHelper.ReportBuilder().setAction("0x307_0x01")
          .addParam("result", 0).addParam("res1", String.valueOf(res))
          .addParam("res2", msg)
          .addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
          .report();
    } catch (InvalidProtocolBufferMicroException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a local echo of an outgoing message: white text, status confirming, and the timestamp
   * left at creation time. setHummerMessage then derives its type and text from the parsed body.
   */
  public static ChatMessage createChatMessage(String text, AccountState user, long roomId) {
    ChatMessage msg = new ChatMessage();

    TextStyle writePaint = new TextStyle();
    writePaint.color = 0x00FFFFFF;

    msg.user = user;
    msg.roomId = roomId;
    msg.status = ChatMessage.Status.confirming;

    HummerMessage hm = HummerMessage.parse(text);
    hm.style = writePaint;
    msg.setHummerMessage(hm);

    return msg;
  }

  /**
   * Rewrites each "[:name:]" tag to "/:id:" when FaceCatalog knows the name, and keeps unknown
   * tags (id -1) verbatim. For example, if getFaceId("smile", 1) returns 14, "hi[:smile:]!"
   * becomes "hi/:14:!".
   */
  public static String replaceEmotion(String original) {
    Logger2.debug("SimpleChatter", "replaceEmotion: original = " + original);
    Matcher matcher = EMOTION_TAG_PATTERN.matcher(original);
    StringBuilder builder = new StringBuilder();
    int beginIdx = 0;
    while (matcher.find()) {
      String emotionTag = matcher.group(1);
      builder.append(original.substring(beginIdx, matcher.start()));
      int emotionId = FaceCatalog.getFaceId(emotionTag, 1);
      if (emotionId != -1) {
        builder.append("/:").append(emotionId).append(":");
      } else {
        builder.append(matcher.group());
      }
      beginIdx = matcher.end();
    }
    // Appends any text after the last match. A string with no tags is returned unchanged.
    if (beginIdx < original.length()) {
      builder.append(original.substring(beginIdx, original.length()));
    }
    Logger2.debug("SimpleChatter", "replaceEmotion: result = " + builder.toString());
    return builder.toString();
  }

  /**
   * Splits received text into elements while also building the readable "[:name:]" form. For
   * example, with a known id 5, "a/:5:b" yields TextElement "a", EmojiElement 5 and TextElement
   * "b". An unknown id stays as TextElement "/:5:".
   */
  private static String replaceEmotionIdWithText(String original, HummerMessage hm) {
    Logger2.debug("SimpleChatter", "replaceEmotionIdWithText: original = " + original);
    Matcher matcher = EMOTION_ID_PATTERN.matcher(original);
    StringBuilder builder = new StringBuilder();
    int beginIdx = 0;
    while (matcher.find()) {
      // A digit run beyond int range throws NumberFormatException, which ends up in accept's catch
      // and drops the message.
      int emotionId = Integer.parseInt(matcher.group(1));
      String emotionTag = FaceCatalog.getFaceName(emotionId);
      // Text before a match is added only when it is non-empty, so adjacent emotion codes produce
      // no empty TextElement.
      if (matcher.start() > beginIdx) {
        TextElement te = new TextElement();
        te.setText(original.substring(beginIdx, matcher.start()));
        hm.addElement(te);
      }
      if (emotionTag != null) {
        EmojiElement ee = new EmojiElement();
        ee.faceId = emotionId;
        hm.addElement(ee);
      } else {
        TextElement te = new TextElement();
        te.setText(matcher.group());
        hm.addElement(te);
      }
      builder.append(original.substring(beginIdx, matcher.start()));
      if (emotionTag != null) {
        builder.append("[:").append(emotionTag).append(":]");
      } else {
        builder.append(matcher.group());
      }
      beginIdx = matcher.end();
    }
    if (beginIdx < original.length()) {
      TextElement te = new TextElement();
      te.setText(original.substring(beginIdx, original.length()));
      hm.addElement(te);
      builder.append(original.substring(beginIdx, original.length()));
    }
    Logger2.debug("SimpleChatter", "replaceEmotionIdWithText: result = " + builder.toString());
    return builder.toString();
  }

  public void notifyListeners(int what, Object obj) {
    ChatEvent event = new ChatEvent();
    // The event code is always 4097, and the caller's what value travels in arg1. accept passes 1
    // for chat messages.
    event.what = 4097; // 聊天消息事件
    event.arg1 = what;
    event.obj = obj;

    // 拷贝观察者列表，避免ConcurrentModification异常
    List<ChatListener> listeners = new ArrayList<ChatListener>(items);

    for (int i = 0; i < listeners.size(); i++) {
      ChatListener listener = listeners.get(i);
      listener.onChatMessage(event);
    }
  }
}
