package oicq.wlogin_sdk.request;

/** Stand-in for the sign-in SDK's record of the last account signed in. */
public class WloginLastLoginInfo {
    public String mAccount;
}
