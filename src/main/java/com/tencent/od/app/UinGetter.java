/*
 * Resolves a key to a uin through two separate queues, each sending one backend request at a time.
 * requestUin checks resultCache and otherwise appends a PendingUin to pending; if nothing is in
 * flight, it posts a delayed send of command 3012. UinRequestCallback handles that reply, removes
 * the finished entry and sends the next one. handleUinRequest drains requestQueue one UinRequest
 * at a time, using its type as the command and passing the reply to all of its listeners.
 * channelCallback then clears currentRequest and calls handleUinRequest again, so that queue keeps
 * draining. Successful replies on that path are stored in receivedUins.
 */
package com.tencent.od.app;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.UinMessage;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ThreadHelper;
import com.tencent.od.common.module.Module;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 获取uin的module
 * <p/>
 * 当请求一个uin(requestUin)时, 首先检查是否已经存在, 如果存在, 直接返回uin, 否则发3012去后台请求
 */
public class UinGetter extends Module {
  final private String tag = "ODUinGetter";

  // 保存cache
  public Map<Long, Long> resultCache = new HashMap<Long, Long>();

  @Override
  public final void init() {}

  @Override
  public final void destroy() {}

  // 回调的接口
  public interface UinCallback {
    boolean onUin(long uin);
  }

  // 记录请求
  final class PendingUin {
    public long key = 0;
    /**
     * requestUin stores the requested key here, not a resolved uin, and the sender copies it into
     * the message key; key itself stays 0.
     */
    public long uin = 0;
    public UinCallback callback;

    private PendingUin() {
      key = 0;
      uin = 0;
    }
  }

  // 请求结果接口
  public interface UinResultListener {
    public void onResult(long uin, long nick);

    public void onError(int errorCode, String errMsg);
  }

  public static final class UinRequest {
    public int type; // 请求命令号
    public long value; // key or uin
    public List<UinResultListener> listeners = new LinkedList<UinResultListener>();

    public UinRequest() {}
  }

  /**
   * The head is the request in flight; UinRequestCallback removes it once its reply or raw
   * response arrives.
   */
  Deque<PendingUin> pending = new ArrayDeque<PendingUin>();
  /**
   * Set when a queued entry is sent and cleared by UinRequestCallback; requestUin only schedules a
   * send while this is null.
   */
  PendingUin current = null;
  int retryCount = 0;

  /**
   * UinRequestCallback treats this error code as a timeout: it skips parsing and never calls the
   * entry's callback.
   */
  static int timeoutCode = 10015;

  // 这些是做缓存的
  public Map<Long, Long> receivedUins = new HashMap<Long, Long>(); // 所有获得的uin都会缓存一份到这里

  public Queue<UinRequest> requestQueue = new LinkedList<UinRequest>();
  public UinRequest currentRequest = null;

  /**
   * Returns the cached uin at once when one exists; otherwise it returns 0 and the uin reaches the
   * callback later, through UinRequestCallback.
   */
  public final long requestUin(long key, UinCallback callback) {
    long uin = 0;

    if (resultCache.containsKey(key)) {
      uin = resultCache.get(key);
    }

    // A cached value of 0 counts as missing, so that key is requested again.
    if (0 != uin) {
      return uin;
    }

    // 否则进请求队列
    PendingUin requestKey = new PendingUin();
    requestKey.uin = key;
    requestKey.callback = callback;

    // If the key is already queued, the call returns 0 without queuing, so this caller's callback
    // is never registered and only the first caller's callback is called.
    if (!pending.isEmpty()) {
      for (PendingUin pair : pending) {
        if (pair.uin == key) {
          return 0;
        }
      }
    }
    pending.addLast(requestKey);

    if (null == current) {
      // The 100 ms delay defers the send to the handler; the queue is checked again inside the
      // runnable.
      ThreadHelper.getHandler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (!pending.isEmpty()) {
            current = pending.getFirst();

            UinMessage msg = new UinMessage();
            msg.key = current.uin;
            byte[] wupData = MessageNano.toByteArray(msg);
            ODCSChannel.sendRequest(wupData, 3012, new UinRequestCallback(UinGetter.this));
          }
        }
      }, 100);
    }

    // 请求会在回调移除
    return 0;
  }

  /**
   * 空闲时从requestQueue取出下一个请求发给后台
   */
  public final void handleUinRequest() {
    // Only one UinRequest is in flight; while currentRequest is set, later calls return at once
    // and the callback drives the next send.
    if (currentRequest != null) { return; }
    currentRequest = requestQueue.poll();
    // An empty queue ends the chain until someone calls this method again.
    if (currentRequest == null) { return; }
    UinRequest request = currentRequest;

    // 构造包
    UinMessage msg = new UinMessage();
    // 针对uin
    if (request.type == 3011) {
      msg.uin = request.value;
    } else {
      msg.key = request.value;
    }
    byte[] wupData = MessageNano.toByteArray(msg);
    ODCSChannel.sendRequest(wupData, request.type, channelCallback);
  }

  private ODCSChannel.ResponseCallback channelCallback = new ODCSChannel.ResponseCallback() {
    @Override
    public boolean onResult(byte[] rspData, byte[] reqData, int windowId, int nErrorCode, String strErrMsg) {
      if (nErrorCode != 0) {
        for (UinResultListener listener : currentRequest.listeners) {
          listener.onError(nErrorCode, strErrMsg);
        }
      } else {
        try {
          UinMessage cache = MessageNano.mergeFrom(new UinMessage(), rspData, 0, rspData.length);
          // 完成一个请求进行对应的callback
          if (cache.key > 0 && cache.uin > 0) {
            receivedUins.put(cache.key, cache.uin);
          }

          for (UinResultListener listener : currentRequest.listeners) {
            // Listeners receive the reply's key as the first argument and its uin as the second.
            listener.onResult(cache.key, cache.uin);
          }
        } catch (InvalidProtocolBufferNanoException e) {
          for (UinResultListener listener : currentRequest.listeners) {
            // A body that fails to parse is reported to every listener as error -1.
            listener.onError(-1, "后台返回pb解析错误");
          }
          e.printStackTrace();
        }
      }
      // 进入下一轮
      currentRequest = null;
      handleUinRequest();
      return true;
    }

    @Override
    public boolean onRawResponse(byte[] rspData, int windowId) {
      for (UinResultListener listener : currentRequest.listeners) {
        // A raw response is reported to every listener as error -2, and the queue then moves on
        // just as it does after a reply.
        listener.onError(-2, "网络超时");
      }
      // 进入下一轮获取
      currentRequest = null;
      handleUinRequest();
      return true;
    }
  };
}
