package com.tencent.od.app.newloginprocess.core.cschannel;

import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

/**
 * Sends requests to the IM backend and registers listeners for pushed messages. An implementation
 * may leave the listener methods empty.
 */
public interface CsChannel {
    /**
     * 获取用于请求发送的Requester.
     *
     * @return 一个Requester
     */
    Requester getRequester();

    /**
     * A listener added here should be removed through removeMessageListener2 on the same channel.
     */
    void addMessageListener2(TIMMessageListener listener);

    void removeMessageListener2(TIMMessageListener listener);

    /**
     * 关闭Channel并释放资源.
     */
    void close();

    /**
     * 用于实现向IM后台发送请求包.
     */
    interface Requester {
        /**
         * 请求发送接口.
         *
         * @param cmd      协议包命令字
         * @param data     请求数据
         * @param callback 回调
         */
        void request(String cmd, byte[] data, TIMValueCallBack<byte[]> callback);
    }
}
