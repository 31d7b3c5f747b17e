/*
 * Sends a notice query for an account as command 1020 over the command channel. It turns the reply
 * into a NoticeResultCallback call that carries an error code, a visibility flag and the notice
 * text.
 */
package com.tencent.od.app.notice;

import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.NoticeRequest;
import com.tencent.jungle.love.proto.nano.NoticeResponse;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

public final class NoticeProtocol
{
  private static String TAG = "ODNoticeProtocol";

  /**
   * Returns true as soon as the request is handed to the channel, before any reply arrives, and
   * returns false only when building the body throws.
   */
  public final boolean requestNotice(long uin, final NoticeResultCallback callback)
  {
    byte[] body;
    try
    {
      NoticeRequest request = new NoticeRequest();
      request.uin = (int)uin;
      body = MessageNano.toByteArray(request);
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
      return false;
    }
    ODCSChannel.sendRequest(body, 1020, new ODCSChannel.ResponseCallback()
    {
      public final boolean onRawResponse(byte[] data, int errorCode)
      {
        Log.e(NoticeProtocol.TAG, "getNotice:" + errorCode + " timeout");
        // 6012 reports the timeout to the caller
        if (callback != null)
          callback.onResult(6012, false, "");
        return true;
      }

      public final boolean onResult(byte[] data, byte[] extra, int seq, int errorCode, String errorMsg)
      {
        Log.i(NoticeProtocol.TAG, "getNotice nErrorCode:" + errorCode);
        // With no callback there is nothing to report, so the response is left unhandled by
        // returning false.
        if (callback == null)
          return false;
        if (errorCode == 0)
        {
          try
          {
            NoticeResponse response = MessageNano.mergeFrom(new NoticeResponse(), data, 0, data.length);
            // The visible flag is the inverse of the response's closed flag.
            callback.onResult(errorCode, !response.closed, response.notice.content);
          }
          catch (Exception e)
          {
            return false;
          }
        }
        // A nonzero error code also reaches this point without calling the callback, so callers
        // hear nothing for those replies.
        return true;
      }
    });
    return true;
  }

  public static abstract interface NoticeResultCallback
  {
    public abstract void onResult(int errorCode, boolean visible, String content);
  }
}
