package com.tencent.od.app.newloginprocess.core.cschannel;

/**
 * Receives the outcome of one request sent through CSChannel.send or ODCSChannel.sendMessage.
 * All return nothing; each call reports one outcome of the request.
 */
public interface PacketSender {
    /**
     * 通道已关闭, 请求未发出.
     * 
     * @param request 请求包内容
     * @param cmd 后台命令
     */
    void onSendingError(byte[] request, int cmd);

    /**
     * 收到回包.
     * @param reply   回包内容
     * @param request 请求包内容
     * @param cmd     后台命令
     */
    void onReceived(byte[] reply, byte[] request, int cmd);

    /**
     * 后台或通道出错.
     *
     * @param reply 回包 (空)
     * @param request 请求包内容
     * @param cmd  命令
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onReceivedError(byte[] reply, byte[] request, int cmd, int errorCode, String errorMessage);

    /**
     * 接收出错
     *
     * @param request 请求包
     * @param cmd  命令类型
     */
    void onReceivingError(byte[] request, int cmd);

    /**
     * 超时.
     *
     * @param request 请求包
     * @param cmd cmd
     */
    void onTimeout(byte[] request, int cmd);
}
