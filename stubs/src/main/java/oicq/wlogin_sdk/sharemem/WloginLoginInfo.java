package oicq.wlogin_sdk.sharemem;

/** Stand-in for the sign-in SDK's stored login of one account under one app id. */
public class WloginLoginInfo {
    public String mAccount;
    public long mAppid;
}
