/*
 * Forwards each received broadcast to the service registered as "proxyserver_service" by calling
 * onBroadcastReceived on it, and does nothing if the service locator or that service is missing.
 */
package com.tencent.hy.kernel.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;

public class QtReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (null != ServiceLocator.getInstance())
		{
			Logger2.info("Hello", "hello 2 proxyserver");
			// The lookup result is cast to ProxyServer, so a different type registered under this
			// key throws ClassCastException.
			ProxyServer s = (ProxyServer) ServiceLocator.getInstance().get("proxyserver_service");
			if (null != s)
			{
				s.onBroadcastReceived();
			}
		}
	}

}
