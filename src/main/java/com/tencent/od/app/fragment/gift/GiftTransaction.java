/*
 * Carries out gift-sending transactions. Each step turns its input into a SendGiftReq, sends it
 * over the CS channel and blocks the calling thread until a reply arrives or 10 seconds pass. A
 * CountDownLatch of one and a one-element result array carry the outcome from the reply thread to
 * the waiting thread. submit sends the gift under command 3101 and also forwards each outcome to
 * the SendGiftCallback. transfer sends a request carrying only the sequence under command 3133
 * through LatchCallback, which records the code without notifying the callback. A non-zero code, a
 * timeout or an interruption becomes a TransactionException, with the flag false in submit and
 * true in transfer.
 */
package com.tencent.od.app.fragment.gift;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.hyodcommon.PaySwitchState;
import com.tencent.hydevteam.common_gift_old_od.concept.ImmutablePackedCommodityOrder;
import com.tencent.hydevteam.common_gift_old_od.concept.TransactionProtocol;
import com.tencent.jungle.love.proto.nano.NumericInfo;
import com.tencent.jungle.love.proto.nano.SendGiftReq;
import com.tencent.jungle.love.proto.nano.SendGiftRsp;
import com.tencent.od.app.newloginprocess.core.cschannel.PacketSender;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.core.ODCore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class GiftTransaction
  implements TransactionProtocol
{
  /**
   * Receives submit outcomes; transfer never calls it.
   */
  final GiftCallbacks.SendGiftCallback callback;

  public GiftTransaction(GiftCallbacks.SendGiftCallback callback)
  {
    this.callback = callback;
  }

  /**
   * sender and receiver are cast to BitmapShadow and the commodity to GiftCommodity, so a packed
   * order of other types throws ClassCastException.
   */
  @Override
  public final void submit(ImmutablePackedCommodityOrder packedOrder)
    throws TransactionProtocol.TransactionException
  {
    BitmapShadow sender = (BitmapShadow)packedOrder.sender;
    // The sender id is narrowed to int for the request.
    int senderId = (int)sender.id;
    long senderUin = sender.uin;
    String senderName = sender.name;
    BitmapShadow receiver = (BitmapShadow)packedOrder.order.receiver;
    long receiverUin = receiver.uin;
    String receiverName = receiver.name;
    final int giftId = ((GiftCommodity)packedOrder.order.commodity).giftId;
    int packNumber = packedOrder.packNumber;
    int count = packedOrder.order.count;
    final CountDownLatch latch = new CountDownLatch(1);
    // Written by the reply handler before countDown and read only after await succeeds; the latch
    // makes that write visible to the waiting thread.
    final int[] results = new int[1];
    NumericInfo numericInfo = new NumericInfo();
    // The sequence must be an Integer; numericInfo packs the sequence, gift id, count and pack
    // number.
    numericInfo.first = ((Integer)packedOrder.sequence).intValue();
    numericInfo.second = giftId;
    numericInfo.third = count;
    numericInfo.fourth = packNumber;
    // E.g. pack number 3 with count 10 gives a total value of 30.
    int totalValue = packNumber * count;
    SendGiftReq request = new SendGiftReq();
    request.senderId = senderId;
    request.senderName = senderName;
    request.receiverName = receiverName;
    request.giftId = giftId;
    request.senderUin = senderUin;
    request.receiverUin = receiverUin;
    request.totalValue = totalValue;
    request.token = ODCore.getToken();
    request.appKey = ODCore.getAppKey();
    // parseInt throws NumberFormatException for a non-numeric account, which is not caught here
    // and leaves submit.
    request.uin = Integer.parseInt(ODCore.getAccount());
    request.numericInfo = numericInfo;
    PaySwitchState.getInstance();
    request.newAccountFlag = 1;
    byte[] requestData = com.google.protobuf.nano.MessageNano.toByteArray(request);
    // error codes: 12345 for a timeout, 12567 for an unreadable reply
    PacketSender replyHandler = new PacketSender()
    {
      @Override
      public final void onReceivedError(byte[] data, byte[] extra, int command, int errorCode, String errorMessage)
      {
        results[0] = errorCode;
        GiftTransaction.this.callback.onSendGift(errorCode, 0, giftId, 0, 0);
        latch.countDown();
      }

      @Override
      public final void onSendingError(byte[] data, int code)
      {
        results[0] = 12345;
        GiftTransaction.this.callback.onSendGift(12345, 0, giftId, 0, 0);
        latch.countDown();
      }

      @Override
      public final void onReceivingError(byte[] data, int code)
      {
        results[0] = 12345;
        GiftTransaction.this.callback.onSendGift(12345, 0, giftId, 0, 0);
        latch.countDown();
      }

      @Override
      public final void onReceived(byte[] data, byte[] extra, int command)
      {
        try
        {
          SendGiftRsp response = com.google.protobuf.nano.MessageNano.mergeFrom(new SendGiftRsp(), data, 0, data.length);
          results[0] = 0;
          // On success the callback gets the reply's balance together with its combo count and
          // total.
          GiftTransaction.this.callback.onSendGift(0, response.balance, giftId, response.combo.count, response.combo.total);
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          results[0] = 12567;
          GiftTransaction.this.callback.onSendGift(12567, 0, giftId, 0, 0);
        }
        // Counts down after both success and parse failure, so the waiting thread is released
        // either way.
        latch.countDown();
      }

      @Override
      public final void onTimeout(byte[] data, int code)
      {
        results[0] = 12345;
        GiftTransaction.this.callback.onSendGift(12345, 0, giftId, 0, 0);
        latch.countDown();
      }
    };
    ODCSChannel.sendMessage(requestData, 3101, replyHandler);
    try
    {
      // If the 10 seconds pass, submit throws at once; a reply that comes later still runs the
      // handler and notifies the callback.
      if (!latch.await(10L, TimeUnit.SECONDS))
        throw new TransactionProtocol.TransactionException("协议超时", false);
      int result = results[0];
      if (result != 0)
        throw new TransactionProtocol.TransactionException("交易失败，errorCode==" + result, false);
      return;
    }
    catch (InterruptedException e)
    {
      throw new TransactionProtocol.TransactionException("协议超时", e, false);
    }
  }

  /**
   * Sets only the sequence, sender, receiver and credentials, with no gift id or value, and waits
   * on the latch as submit does.
   */
  @Override
  public final void transfer(Object sequenceObject, Object senderObject, Object receiverObject)
    throws TransactionProtocol.TransactionException
  {
    Integer sequence = (Integer)sequenceObject;
    BitmapShadow sender = (BitmapShadow)senderObject;
    BitmapShadow receiver = (BitmapShadow)receiverObject;
    long senderId = sender.id;
    long senderUin = sender.uin;
    String senderName = sender.name;
    long receiverUin = receiver.uin;
    String receiverName = receiver.name;
    CountDownLatch latch = new CountDownLatch(1);
    int[] results = new int[1];
    NumericInfo numericInfo = new NumericInfo();
    numericInfo.first = sequence.intValue();
    SendGiftReq request = new SendGiftReq();
    request.senderId = ((int)senderId);
    request.senderName = senderName;
    request.receiverName = receiverName;
    request.senderUin = senderUin;
    request.receiverUin = receiverUin;
    request.token = ODCore.getToken();
    request.appKey = ODCore.getAppKey();
    request.uin = Integer.parseInt(ODCore.getAccount());
    request.numericInfo = numericInfo;
    PaySwitchState.getInstance();
    request.newAccountFlag = 1;
    // LatchCallback writes the code and counts down without calling the SendGiftCallback.
    ODCSChannel.sendMessage(com.google.protobuf.nano.MessageNano.toByteArray(request), 3133, new LatchCallback(this, results, latch));
    try
    {
      if (!latch.await(10L, TimeUnit.SECONDS))
        throw new TransactionProtocol.TransactionException("协议超时", true);
      int result = results[0];
      if (result != 0)
        throw new TransactionProtocol.TransactionException("Finish失败，errorCode==" + result, true);
      return;
    }
    catch (InterruptedException e)
    {
      throw new TransactionProtocol.TransactionException("协议超时", e, true);
    }
  }
}
