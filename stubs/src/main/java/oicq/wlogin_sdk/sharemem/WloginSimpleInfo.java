package oicq.wlogin_sdk.sharemem;

/** Stand-in for the sign-in SDK's account profile. */
public class WloginSimpleInfo {
    public byte[] _uin = new byte[0];
    public byte[] _nick = new byte[0];
    public byte[] _face = new byte[0];
    public byte[] _age = new byte[0];
    public byte[] _gender = new byte[0];
}
