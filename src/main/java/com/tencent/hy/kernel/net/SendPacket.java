/*
 * Describes one outgoing command handed to ProtocolDriver: ids, session uin, data (replaced by
 * ciphertext when type is 1), optional body and extra, callbacks and retry bookkeeping. A new
 * packet starts enabled, with no body, no retries and a zero send time.
 */
package com.tencent.hy.kernel.net;

import com.tencent.hy.kernel.cmd.ResponseCallback;
import com.tencent.hy.kernel.cmd.TimeoutCallback;

public final class SendPacket
{
    public int cmd;
    public int subCmd;
    public int seq;
    public byte[] data;
    public long uin;
    public byte[] body;
    public int type;
    public byte[] extra;
    public ResponseCallback responseCallback;
    public TimeoutCallback timeoutCallback;
    public Object context;
    public long cookie;

    public boolean enabled;
    public int retries;
    public long sendTime;

    public SendPacket()
    {
        this.body = null;
        this.enabled = true;
        this.retries = 0;
        this.sendTime = 0L;
    }
}
