/*
 * Logs the account in to WNS and then enables push, using two chained requests on the same client.
 * The first request sends the account id, the hex-encoded ticket and a login type. Only a result
 * code of 0 triggers the second, which registers push settings for that account and reports done
 * when its detail arrives. A non-zero first result also reports done, so a push failure does not
 * stop the login; only missing LoginData reports an error.
 */
package com.tencent.hy.kernel.login.tasks;

import android.util.Log;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsClient;
import com.tencent.hy.kernel.login.common.HexUtil;
import com.tencent.hy.kernel.login.common.HexUtil.LoginData;
import com.tencent.hy.kernel.login.common.LoginCallback;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.ResponseHandlers;

public final class WnsPushTask extends LoginTask
{
    public WnsPushTask(LoginCallback owner)
    {
        super(owner);
    }
    
    @Override
    public final void execute()
    {
    	Logger2.verbose("LOGIN_LOG", "执行> 登录wns push");
    	
        final LoginData myData = host.getResult();
		if(myData == null)
		{
		    Logger2.verbose("LOGIN_LOG", "未获取到登录信息，登录wnspush失败");
			this.notifyHostError("网络看直播走神了，重试一下吧（code=-1002）");
			return;
		}
		// Type 8 with the uin is the default. A LoginData marked "tinyid" by TicketExchangeTask
		// switches to type 7, with the tinyid taken from timestamp.
		int loginType = 8;
		String uid = String.valueOf(myData.uin);
		if (myData.extra != null
				&& myData.extra instanceof String) {
			String mark = (String) myData.extra;
			if (mark.equals("tinyid")) {
				loginType = 7;
				uid = String.valueOf(myData.timestamp);
			}
		}
		// 登陆推送
		WnsClient wnsClient = WnsClient.getInstance();
		String ticket = HexUtil.bytesToHex(myData.ticket);
		// These final copies let the anonymous handler capture the chosen account and type.
		final String account = uid;
		final int flag = loginType;
		ResponseHandlers.ItemHandler handler = new ResponseHandlers.ItemHandler() {

            @Override
            public void onItem(BaseArgs.CommandResult item)
            {
                Logger2.verbose(
                        "LOGIN_LOG", "登录wns push结果 " + item.getResultCode());
				if(item.getResultCode()==0)
				{
		            WnsClient wnsClient = WnsClient.getInstance();
		            com.tencent.wns.client.WnsClient wnsHost = wnsClient.client;
		            BaseArgs.UserArgs param = new BaseArgs.UserArgs();
		            param.setNameAccount(account);
		            param.setUid(account);
		            param.clearGuest();
		            // The same account string serves as both name and uid, with guest mode
		            // cleared.
		            param.setPushEnable(true);
		            param.setPushFlag(1);
		            param.setLoginType(flag);
		            ResponseHandlers.DetailHandler handler = new ResponseHandlers.DetailHandler() {
		                @Override
		                public void onDetail(BaseArgs.AccountResult item)
		                {
		                            
		                    Log.v("LOGIN_LOG","登录wns结果 " + item);
		                    notifyHostDone();
		                }
		            };
		            wnsHost.new ServiceRequest(4, param, handler).send();
		        }
		        else
		        {
		            Logger2.verbose(
	                    "LOGIN_LOG", "登录push失败 code " + item.getResultCode());
		            notifyHostDone();
		        }
            }
        };
		com.tencent.wns.client.WnsClient wnsHost = wnsClient.client;
		BaseArgs.OAuthArgs args = new BaseArgs.OAuthArgs();
		args.setOpenid(uid);
		args.setToken(ticket);
		args.setLoginType(loginType);
		wnsHost.new ServiceRequest(1, args, handler).send();
    }
}
