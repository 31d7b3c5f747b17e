/*
 * Plain holder for one parsed push: a numeric type plus four strings.
 */
package com.tencent.hy.kernel.cs.wns.push;

public final class PushInfo {

    public int type;
    public String content;
    public String uri;
    public String icon;
    public String uin;

}
