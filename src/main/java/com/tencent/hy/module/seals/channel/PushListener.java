package com.tencent.hy.module.seals.channel;

import com.tencent.mobileqq.pb.MessageMicro;

/**
 * pb 业务收包回调 管理器
 */

public interface PushListener<PushPB extends MessageMicro<PushPB>> {
    /**
     * 新建一个PushPB
     *
     * @return PB
     */
    PushPB newMessage();

    /**
     * 被回调的地方
     *
     * @param bytes {@link PushListener#newMessage()}产生的PushPB里的二进制数据。
     */
    void onPush(int cmd, byte[] bytes);

    /**
     * The same command is used as the subscription key in registerPush and is passed back as the
     * cmd argument of onPush.
     */
    int getCmd();
}
