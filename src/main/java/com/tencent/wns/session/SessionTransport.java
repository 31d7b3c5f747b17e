/*
 * Operations of a session transport: setting options, receiving events, sending a request record,
 * a packet or raw data under a job sequence number with a timeout, reporting connected, ready and
 * closed state, and resetting.
 */
package com.tencent.wns.session;

import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.data.protocol.Request;

public interface SessionTransport {
	public boolean setOption(int optionId, int optionValue);
	
    public boolean notifyEvent(int eventId, String paramString, Object paramObject);
	
	public boolean sendRequest(long jobSeq, int timeout, RecordInfo recordInfo);

    public boolean sendPacket(long jobSeq, int timeout, byte[] extraBuffer, byte appId, Request request);

    public boolean sendData(long jobSeq, int timeout, byte[] data, Request request);
	
	public boolean isConnected(int flag);
	
	public boolean isReady();
	
	public boolean isClosed();
	
	public void reset();
}
