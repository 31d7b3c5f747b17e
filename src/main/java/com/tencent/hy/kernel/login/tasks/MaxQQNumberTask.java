/*
 * Refreshes the uin limit stored under login.max.number once the stored update interval, kept in
 * seconds, has elapsed since the stored last-update time. When the limit is stale, it prepares a
 * request whose success callback parses the reply and stores the new limit, interval and local
 * update time. The host is told the task is done straight away, without waiting for that reply, so
 * login goes on with the previously stored limit, which TicketExchangeTask reads.
 */
package com.tencent.hy.kernel.login.tasks;

import com.tencent.hy.common.storage.SharedPrefs;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.RequestBuilder;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.kernel.login.common.LoginCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pbuserinfo.PbUserInfo;

public final class MaxQQNumberTask extends LoginTask
{
    private final String configKey = "ilive.uid.account32.auth.MaxQQNumberConfig";

    public MaxQQNumberTask(LoginCallback owner)
    {
        super(owner);
    }
    
    @Override
    public final void execute()
    {
    	Logger2.verbose("LOGIN_LOG", "执行> uin最大号段检查");
    	
        long lastUpdateTime = SharedPrefs.getLong("login.max.number.update.time", 0L);
        long updateIntervalTime = SharedPrefs.getLong("login.max.number.update.interval", 0L);
        long now = System.currentTimeMillis();
        
        // Both stored values default to 0, so the first run always fetches. With an interval of
        // 3600 and a last update 600,000 ms ago, 600,000 is not above 3,600,000 and the fetch is
        // skipped.
        if (now-lastUpdateTime>(updateIntervalTime*1000L))
        {
            Logger2.verbose("LOGIN_LOG", "异步拉取最大号段任务开始");
   
            RequestBuilder builder = new RequestBuilder();
            builder.serviceName = this.configKey;
            builder.errorCallback = new WnsErrorCallback() {             
                @Override
                public void onError(int errcode)
                {
                    Logger2.verbose("LOGIN_LOG", "拉取最大号段出错:"+errcode);
                }
            };
            builder.successCallback = new WnsResponseCallback() {            
                @Override
                public void onResponse(String cmd, byte[] data)
                {
                    PbUserInfo.RspMaxNumberConfig rsp = new PbUserInfo.RspMaxNumberConfig();
                    try
                    {
                        rsp.mergeFrom(data);
                        SharedPrefs.putLong("login.max.number", rsp.max_qq_number.get());
                        SharedPrefs.putLong("login.max.number.update.interval", rsp.update_interval.get());
                        // Stamped only after a successful parse, so a malformed reply leaves the
                        // old time and the next execute tries again.
                        SharedPrefs.putLong("login.max.number.update.time", System.currentTimeMillis());
                        Logger2.verbose("LOGIN_LOG", "uin最大号段更新成功");
        
                    }
                    catch (InvalidProtocolBufferMicroException e)
                    {
                      e.printStackTrace();
                    }
                }
            };
            builder.setPayload(new byte[2]);
        }
        
        this.notifyHostDone();
    }
}
