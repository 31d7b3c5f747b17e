package com.tencent.hy.module.seals.channel;

import com.tencent.mobileqq.pb.MessageMicro;

/**
 * 桥接，不同的业务请求分发到不同的信道去
 */

public interface ChannelBridge {
    /**
     * 注册 推送频道
     *
     * @param channel 推送频道
     * @param <PushPB> PB
     */
    <PushPB extends MessageMicro<PushPB>> void registerPush(PushListener<PushPB> channel);

    /**
     * 注销 推送频道
     *
     * @param channel 推送频道
     */
    void unregisterPush(PushListener channel);
    /**
     * 发送命令
     *
     * @param bigCmd 大命令ID
     * @param subCmd 小命令ID
     * @param data 打包过的数据
     * @param callback 数据返回时执行的的callback
     */
    void sendCommand(int bigCmd, int subCmd, byte[] data, ResponseCallback callback);
}
