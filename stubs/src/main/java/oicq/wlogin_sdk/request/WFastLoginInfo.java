package oicq.wlogin_sdk.request;

/** Stand-in for the sign-in SDK's fast-login data. */
public class WFastLoginInfo {
    public byte[] _outA1 = new byte[0];
}
