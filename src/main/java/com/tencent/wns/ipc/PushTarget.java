package com.tencent.wns.ipc;

import com.tencent.base.Global;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.DataRecord;

public interface PushTarget {
    /**
     * Action to receive push message from wns client, <b>should only be used internal of wns, not for business use.</b>
     */
    public final static String ACTION = String.format("wns.push.to.%s", Global.getPackageName());

    /**
     * get push target's remote service host
     * 
     * @return remote service host
     */
    public WnsClient getServiceHost();

    /**
     * if the push target is in a connected state.
     * 
     * @return true if the remote connection is established, otherwise false.
     */
    public boolean isConnected();

    /**
     * called when push reset.
     */
    public void onPushReset();

    /**
     * called when some cmd get push expired
     */
    public void onPushExpired();

    /**
     * called when push message received.
     * 
     * @param records
     *            push message records.
     * @return true if all pushes are handled, otherwise false.
     */
    public boolean onPushData(DataRecord[] records);
}
