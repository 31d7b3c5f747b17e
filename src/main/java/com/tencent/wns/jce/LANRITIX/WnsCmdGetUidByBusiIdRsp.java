/*
 * Holds a response record of ten fields that the JCE stream classes read from and write to tagged
 * binary form. readFrom pulls each field by its tag number, and writeTo emits the fields under the
 * same numbers: tags 0, 1 and then 3 through 10. The two methods must therefore change together
 * and stay in step with the encoder on the other side. Unlike the sibling records, its type
 * templates are built eagerly in static initializers.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdGetUidByBusiIdRsp extends JceStruct
{
    /**
     * Shared templates passed to the reader so it knows which struct or byte-array type to build
     * for tags 6, 7 and 8; their contents are not the values handed back.
     */
    static WnsCmdLoginRsp cache_secret_key = new WnsCmdLoginRsp();
    static UserInfo cache_stUserInfo = new UserInfo();
    static byte[] cache_extra = new byte[1];

    static
    {
        cache_extra[0] = 0;
    }

    /**
     * Starts at -1, which readFrom keeps when tag 0 is absent, because the current value is passed
     * as the default.
     */
    public int isRegister = -1;
    public String openid = "";
    public String uid = "";
    public String refreshtoken = "";
    public long expire_time = 0L;
    public WnsCmdLoginRsp secret_key = null;
    public UserInfo stUserInfo = null;
    public byte[] extra = null;
    public String accesstoken = "";
    public long accesstoken_expire = 0L;


    public void readFrom(JceInputStream stream)
    {
        this.isRegister = stream.read(this.isRegister, 0, false);
        this.openid = stream.readString(1, false);
        this.uid = stream.readString(3, false);
        this.refreshtoken = stream.readString(4, false);
        this.expire_time = stream.read(this.expire_time, 5, false);
        this.secret_key = (WnsCmdLoginRsp)stream.read(cache_secret_key, 6, false);
        this.stUserInfo = (UserInfo)stream.read(cache_stUserInfo, 7, false);
        this.extra = ((byte[])(byte[])stream.read(cache_extra, 8, false));
        this.accesstoken = stream.readString(9, false);
        this.accesstoken_expire = stream.read(this.accesstoken_expire, 10, false);
    }

    public WnsCmdGetUidByBusiIdRsp()
    {
    }

    public void writeTo(JceOutputStream stream)
    {
        stream.write(this.isRegister, 0);
        // Reference fields are written only when non-null, while isRegister, expire_time and
        // accesstoken_expire are always written, so a reader finds tags missing only for null
        // references.
        if (this.openid != null)
        {
            stream.write(this.openid, 1);
        }
        if (this.uid != null)
        {
            stream.write(this.uid, 3);
        }
        if (this.refreshtoken != null)
        {
            stream.write(this.refreshtoken, 4);
        }
        stream.write(this.expire_time, 5);
        if (this.secret_key != null)
        {
            stream.write(this.secret_key, 6);
        }
        if (this.stUserInfo != null)
        {
            stream.write(this.stUserInfo, 7);
        }
        if (this.extra != null)
        {
            stream.write(this.extra, 8);
        }
        if (this.accesstoken != null)
        {
            stream.write(this.accesstoken, 9);
        }
        stream.write(this.accesstoken_expire, 10);
    }

    public WnsCmdGetUidByBusiIdRsp(int isRegister, String openid, String uid, String refreshtoken, long expire_time,
        WnsCmdLoginRsp secret_key, UserInfo stUserInfo, byte[] extra, String accesstoken, long accesstoken_expire)
    {
        this.isRegister = isRegister;

        this.openid = openid;

        this.uid = uid;

        this.refreshtoken = refreshtoken;

        this.expire_time = expire_time;

        this.secret_key = secret_key;

        this.stUserInfo = stUserInfo;

        this.extra = extra;

        this.accesstoken = accesstoken;

        this.accesstoken_expire = accesstoken_expire;
    }
}
