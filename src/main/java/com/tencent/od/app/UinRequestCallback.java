/*
 * Handles the reply to each command-3012 request sent for UinGetter's pending queue. It removes
 * the finished entry, schedules the next head 100 ms later, and passes the parsed uin to the
 * waiting entry's callback. It reads and writes UinGetter's pending and current fields directly,
 * and each send creates a new instance bound to the same getter.
 */
package com.tencent.od.app;

import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.LoginResponse;
import com.tencent.jungle.love.proto.nano.UinMessage;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ThreadHelper;

final class UinRequestCallback implements ODCSChannel.ResponseCallback {
  final UinGetter uinGetter;

  UinRequestCallback(UinGetter getter) {
    uinGetter = getter;
  }

  @Override
  public boolean onResult(byte[] rspData, byte[] reqData, int windowId, final int nErrorCode, String strErrMsg) {
    Log.i("ODUinGetter", "getUin nErrorCode:" + nErrorCode);

    // Removing the entry before scheduling makes the next getFirst pick the following entry rather
    // than resend this one.
    uinGetter.pending.remove(uinGetter.current);

    // 延迟发送队列中的下一个请求
    ThreadHelper.getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!uinGetter.pending.isEmpty()) {
          uinGetter.current = uinGetter.pending.getFirst();

          UinMessage msg = new UinMessage();
          msg.key = uinGetter.current.uin;
          byte[] wupData = MessageNano.toByteArray(msg);
          ODCSChannel.sendRequest(wupData, 3012, new UinRequestCallback(uinGetter));
        }
      }
    }, 100);

    // For the timeout code the entry is dropped without parsing and its callback is never called.
    if (nErrorCode == UinGetter.timeoutCode) {
      uinGetter.current = null;
      return false;
    }

    try {
      // The body is parsed as a LoginResponse, and its uin field is what reaches onUin.
      LoginResponse response = LoginResponse.parseFrom(rspData);
      long key = response.uin;

      // An entry queued with a null callback is discarded after the reply, returning false.
      if (uinGetter.current.callback == null) {
        uinGetter.current = null;
        return false;
      }

      uinGetter.current.callback.onUin(key);
    } catch (Exception e) {
      uinGetter.current = null;
      return false;
    }
    uinGetter.current = null;
    return true;
  }

  @Override
  public boolean onRawResponse(byte[] rspData, int windowId) {
    Log.e("ODUinGetter", "getUin:" + windowId + " timeout");
    // A raw response drops the entry without any callback, like the timeout code, but returns
    // true.
    uinGetter.pending.remove(uinGetter.current);
    uinGetter.current = null;

    // 延迟发送队列中的下一个请求
    ThreadHelper.getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!uinGetter.pending.isEmpty()) {
          uinGetter.current = uinGetter.pending.getFirst();

          UinMessage msg = new UinMessage();
          msg.key = uinGetter.current.uin;
          byte[] wupData = MessageNano.toByteArray(msg);
          ODCSChannel.sendRequest(wupData, 3012, new UinRequestCallback(uinGetter));
        }
      }
    }, 100);

    return true;
  }

}
