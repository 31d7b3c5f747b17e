/*
 * Sends balance and gift-list queries over the CS channel as protobuf nano messages and hands
 * results to the callbacks in GiftCallbacks. Each query returns once the request is handed to the
 * channel. The answer arrives later through a ResponseCallback, whose onRawResponse covers the
 * timeout path and onResult covers the server reply. After sending, every reply path with a
 * non-null callback ends in a callback with an error code or a null list, not an exception.
 */
package com.tencent.od.app.fragment.gift;

import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.hyodcommon.PaySwitchState;
import com.tencent.jungle.love.proto.nano.GetBalanceReq;
import com.tencent.jungle.love.proto.nano.GetBalanceRsp;
import com.tencent.jungle.love.proto.nano.EmptyRequest;
import com.tencent.jungle.love.proto.nano.GetGiftListRsp;
import com.tencent.jungle.love.proto.nano.GiftInfo;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.IODLocalObject;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.report.ExceptionReporter;

import java.util.ArrayList;
import java.util.List;

public final class GiftProtocol
  implements GiftRequester
{
  private static String tag = "ODGiftProtocol";

  /**
   * Returns false without sending when the account, token or app key is empty, or the account is
   * not an int; true means only that the request was handed off.
   */
  @Override
  public final boolean queryBalance(final GiftCallbacks.BalanceCallback callback)
  {
    String account = ODCore.getAccount();
    String token = ODCore.getToken();
    String appKey = ODCore.getAppKey();
    if ((TextUtils.isEmpty(account)) || (TextUtils.isEmpty(token)) || (TextUtils.isEmpty(appKey)))
      return false;
    byte[] requestData;
    try
    {
      GetBalanceReq request = new GetBalanceReq();
      // Integer.valueOf throws NumberFormatException for a non-numeric account or one beyond int
      // range, such as 3000000000, which is caught below.
      request.uin = Integer.valueOf(account).intValue();
      request.token = token;
      request.appKey = appKey;
      PaySwitchState.getInstance();
      request.newAccountFlag = 1;
      ODLog.debug(tag, "getBalance use new account flag");
      requestData = com.google.protobuf.nano.MessageNano.toByteArray(request);
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
      return false;
    }
    // error codes: 12345 for a timeout, 12567 for an unreadable reply
    ODCSChannel.sendRequest(requestData, 3104, new ODCSChannel.ResponseCallback()
    {
      // Any raw response is treated as a timeout and reported with balance 0.
      @Override
      public final boolean onRawResponse(byte[] data, int code)
      {
        Log.e(tag, "getBalance:" + code + " timeout");
        if (callback != null)
          callback.onBalance(12345, 0);
        return true;
      }

      // A null callback returns false before any parsing. Code 0 means the body is parsed and its
      // balance passed on, while a parse failure reports the unreadable-reply code. A non-zero
      // code is forwarded with balance 0.
      @Override
      public final boolean onResult(byte[] data, byte[] extra, int command, int errorCode, String errorMessage)
      {
        Log.i(tag, "getBalance: nErrorCode:" + errorCode);
        if (callback == null)
          return false;
        if (errorCode == 0)
        {
          try
          {
            GetBalanceRsp response = com.google.protobuf.nano.MessageNano.mergeFrom(new GetBalanceRsp(), data, 0, data.length);
            callback.onBalance(errorCode, response.balance);
          }
          catch (Exception e)
          {
            if (callback != null)
              callback.onBalance(12567, 0);
            return false;
          }
        }
        else
          callback.onBalance(errorCode, 0);
        return true;
      }
    });
    return true;
  }

  /**
   * Sends an empty request with no credential checks and always returns true.
   */
  @Override
  public final boolean queryGifts(final GiftCallbacks.GiftListCallback callback)
  {
    EmptyRequest request = new EmptyRequest();
    byte[] requestData = com.google.protobuf.nano.MessageNano.toByteArray(request);
    ODCSChannel.sendRequest(requestData, 3103, new ODCSChannel.ResponseCallback()
    {
      // On timeout the callback gets a null list and total 0.
      @Override
      public final boolean onRawResponse(byte[] data, int code)
      {
        ODLog.error(tag, "getGifts : " + code + " timeout");
        if (callback != null)
          callback.onGiftList(null, 0);
        return true;
      }

      // A null callback is logged and returns false. A non-zero code or an unparsable body gives a
      // null list with total 0. Otherwise each GiftInfo is converted, and one that fails
      // conversion is logged, reported and skipped.
      @Override
      public final boolean onResult(byte[] data, byte[] extra, int command, int errorCode, String errorMessage)
      {
        ODLog.info(tag, "getGifts nErrorCode:" + errorCode);
        if (callback == null)
        {
          ODLog.warn(tag, "getGifts OnRecvReply ignore because listener is null");
          return false;
        }
        if (errorCode != 0)
        {
          ODLog.warn(tag, "getGifts OnRecvReply error : " + errorCode + ", " + errorMessage);
          callback.onGiftList(null, 0);
          return true;
        }
        GetGiftListRsp response;
        try
        {
          response = com.google.protobuf.nano.MessageNano.mergeFrom(new GetGiftListRsp(), data, 0, data.length);
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          ODLog.warn(tag, "GetGiftListRsp from protocol exception : " + e);
          ExceptionReporter.reportCaught(e);
          callback.onGiftList(null, 0);
          return true;
        }
        List<ODGift> gifts = new ArrayList<>();
        GiftInfo[] giftInfos = response.gifts;
        // total comes from the reply as is, so it can exceed the list size: 10 entries with one
        // bad one give 9 gifts and still pass total 10.
        int total = response.total;
        for (GiftInfo giftInfo : giftInfos)
        {
          try
          {
            // The result of fromProtocol is cast back to ODGiftLocal so build can be called on it.
            gifts.add(((ODGift.ODGiftLocal) new ODGift.ODGiftLocal().fromProtocol(giftInfo)).build());
          }
          catch (IODLocalObject.IllegalArgsException e)
          {
            ODLog.warn(tag, "getGifts ODGift from protocol exception : " + e);
            ExceptionReporter.reportCaught(e);
          }
        }
        callback.onGiftList(gifts, total);
        return true;
      }
    });
    return true;
  }
}
