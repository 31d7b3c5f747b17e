/*
 * Receives connection events: prepare, connected, disconnect, timeout and error. HttpChannel
 * mostly passes URLs in the string arguments.
 */
package com.tencent.qt.base.common;

public interface NetworkListener
{
	
    void onTimeout(String event,String sGlobalID);
    void onError(int errno, int detailType,String sGlobalID);
    void onPrepareConnect(long sid);
    void onPrepareDisconnect();
    void onDisconnect(String ip,long port,String sSvrID);
    void onConnected(long port, String ip,long vtunneltype);
}
