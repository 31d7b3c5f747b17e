package com.tencent.od.core.login;

import com.tencent.od.app.newloginprocess.core.cschannel.PacketSender;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

/**
 * Resends through ODCSChannel with itself as the listener. callCount is shared by all four error
 * callbacks, so at most 10 resends happen in total. Later calls and onReceived are dropped.
 */
final class ChannelRetryListener implements PacketSender {
    final LoginTask loginTask;
    int callCount;

    ChannelRetryListener(LoginTask loginTask) {
        this.loginTask = loginTask;
        this.callCount = 0;
    }

    @Override
    public void onReceivedError(byte[] header, byte[] rawData, int msgType, int subType, String openid) {
        if (this.callCount++ < 10)
            ODCSChannel.sendMessage(rawData, msgType, this);
    }

    @Override
    public void onSendingError(byte[] data, int index) {
        if (this.callCount++ < 10)
            ODCSChannel.sendMessage(data, index, this);
    }

    @Override
    public void onReceivingError(byte[] data, int type) {
        if (this.callCount++ < 10)
            ODCSChannel.sendMessage(data, type, this);
    }

    @Override
    public void onTimeout(byte[] data, int type) {
        if (this.callCount++ < 10)
            ODCSChannel.sendMessage(data, type, this);
    }

    @Override
    public void onReceived(byte[] header, byte[] rawData, int msgType) {
    }
}
