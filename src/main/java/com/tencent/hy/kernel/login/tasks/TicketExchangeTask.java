/*
 * Exchanges the current login credentials for a server-issued uid and tickets when the result is
 * missing, its uin is 0, or its uin is at or above the limit from login.max.number. The request's
 * command and account fields depend on the LoginData subtype, and its reply goes to
 * onUidInfoResponse. When the reply reports exchanged_uid, that method overwrites the host's
 * LoginData in place and marks it "tinyid", a marker WnsPushTask checks. Each handled outcome ends
 * in notifyHostDone or notifyHostError.
 */
package com.tencent.hy.kernel.login.tasks;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.storage.SharedPrefs;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.RequestBuilder;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.kernel.login.common.HexUtil;
import com.tencent.hy.kernel.login.common.HexUtil.EmptyLoginData;
import com.tencent.hy.kernel.login.common.HexUtil.LoginData;
import com.tencent.hy.kernel.login.common.HexUtil.LoginResultEx;
import com.tencent.hy.kernel.login.common.LoginCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pbmsghead.pbmsghead;
import com.tencent.pbuserinfo.PbUserInfo;

public final class TicketExchangeTask extends LoginTask
{

    public TicketExchangeTask(LoginCallback owner)
    {
        super(owner);
    }
    
    @Override
    public final void execute()
    {
        // The L suffix keeps 3400*1000000 in long arithmetic; as an int it would overflow past
        // 2,147,483,647 instead of giving 3,400,000,000.
        long limit=3400*1000000L;
        limit = SharedPrefs.getLong("login.max.number", limit);
        LoginData myData = this.host.getResult();
        // With the default limit, uin 3,500,000,000 triggers an exchange while uin 12345 skips it.
        // The null test comes first, so uin is never read from a null result.
        if(myData == null || myData.uin == 0 || myData.uin >=limit)//uin为0或不低于最大号段时向业务后台换取票据与uid
        {
            Logger2.info( "LOGIN_LOG", "执行> 业务后台换取票据跟UID");
            myData = host.getResult();
            if (myData==null)
            {
                this.notifyHostError("网络看直播走神了，重试一下吧（code=-1002）");
                return;
            }
            
            PbUserInfo.UidInfoReq req = new PbUserInfo.UidInfoReq();
            pbmsghead.PbReqMsgHead head = new pbmsghead.PbReqMsgHead();
            head.uint32_platform_type.set( 1 );
            head.uint32_version.set( 1 );
            head.uint32_ext_mask.set( 1 );
            head.device_id.set( AppConfig.deviceId );
            
            req.head.set(head);
            req.device_id.set(AppConfig.deviceId);
            req.appid.set( 1000349 );
            
            // For a LoginData that is neither subtype, the command stays "unknown" and no uin or
            // openid is set.
            String cmd = "unknown";
            if (myData instanceof EmptyLoginData) {
                cmd = "uid.account32.auth.QQUidInfoForUin";
                EmptyLoginData data = (EmptyLoginData) myData;
                req.qq_uin.set(  data.uin );
                // The QQ token is the hex text of the key bytes, while the WeChat branch sends its
                // access token unchanged.
                req.token.set( HexUtil.bytesToHex(data.key));
            } else if (myData instanceof LoginResultEx) {
                cmd = "uid.account32.auth.WechatUidInfo";
                LoginResultEx data = (LoginResultEx) myData;
                req.wx_openid.set(data.openId);
                req.token.set( data.accessToken);
            }
            
            RequestBuilder builder = new RequestBuilder();
            builder.serviceName = cmd;
            builder.successCallback = new WnsResponseCallback() {
                @Override
                public void onResponse(String cmd, byte[] data)
                {
                    onUidInfoResponse( data );
                }
            };
            builder.errorCallback = new WnsErrorCallback() {
                
                @Override
                public void onError(int errcode)
                {
                    Logger2.error( "LOGIN_LOG", "wns code "+errcode);
                    notifyHostError("网络看直播走神了，重试一下吧（code=-1002）");
                }
            };
            // This branch does not notify the host itself; completion is left to the callbacks.
            builder.setMessage( req);
        }
        else
        {
            Logger2.info("LOGIN_LOG", "不需要换取票据");
            this.notifyHostDone();
        }
    }
    
    final void onUidInfoResponse( byte[] data )
    {
        PbUserInfo.UidInfoRsp rsp = new PbUserInfo.UidInfoRsp();
        try
        {
            rsp.mergeFrom(data);
            pbmsghead.PbRspMsgHead head = rsp.head.get();
            if (head==null)
            {
                Logger2.error("LOGIN_LOG","error when chang ticket head null");
                this.notifyHostError("网络看直播走神了，重试一下吧（code=-1002）");
                return;
            }
            
            int code = head.uint32_result.get();
            // A nonzero result is logged with the server's message and reported as the same
            // generic error.
            if (code!=0)
            {
                Logger2.error("LOGIN_LOG","error when chang ticket "+ head.string_err_msg.get());
                this.notifyHostError("网络看直播走神了，重试一下吧（code=-1002）");
                return;
            }
            
            LoginData resultData = this.host.getResult();
            HexUtil.requireNonNull(resultData);
            
            Logger2.info("LOGIN_LOG","更换st+uid等票据:"+rsp.exchanged_uid.get());
            // If the server did not exchange, the original credentials are kept and the host is
            // still told done.
            if(rsp.exchanged_uid.get() == true)
            {
                // The mask reads the 32-bit uid as unsigned, so an int of -1 becomes 4,294,967,295
                // rather than a negative uin.
                resultData.uin = rsp.uint32_uid.get() & 0x00000000ffffffffL;
                // The tinyid goes into timestamp; WnsPushTask uses it as the account when extra is
                // "tinyid".
                resultData.timestamp = rsp.uint64_tinyid.get();
                
                resultData.key = HexUtil.hexToBytes(rsp.string_st.get());
                resultData.iv = HexUtil.hexToBytes(rsp.string_st_key.get());
                resultData.ticket = HexUtil.hexToBytes(rsp.string_a2.get());
                resultData.extra = "tinyid";
            }
            this.notifyHostDone();
        }
        catch (InvalidProtocolBufferMicroException e)
        {
            e.printStackTrace();
            Logger2.error("LOGIN_LOG","解析ticket回包出错");
            this.notifyHostError("网络看直播走神了，重试一下吧（code=-1002）");
        }
    }
}
