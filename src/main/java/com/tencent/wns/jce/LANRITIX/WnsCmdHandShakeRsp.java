/*
 * Carries a five-field response in JCE tagged form: an int type, a list of WnsIpInfo entries, two
 * single-byte values and a client string. writeTo emits tags 0 to 4 in order, skipping the list
 * and the string when null, and readFrom reads the same tags back. The tag numbers in both methods
 * must match each other and the encoder on the other side. The display, equals and getter methods
 * all cover the same five fields.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WnsCmdHandShakeRsp extends JceStruct
  implements Cloneable
{
  /**
   * Template list for reading tag 1; it holds one WnsIpInfo so the reader can tell the element
   * type, and it is built on the first readFrom.
   */
  static ArrayList<WnsIpInfo> cache_redirect;
  public byte cross_opr = 0;
  public String clientinfo = "";
  public ArrayList<WnsIpInfo> redirect = null;
  public int type = 0;
  public byte uprinciple = 0;

  public WnsCmdHandShakeRsp()
  {
  }

  public WnsCmdHandShakeRsp(int type, ArrayList<WnsIpInfo> redirect, byte uprinciple, String clientinfo, byte cross_opr)
  {
    this.type = type;
    this.redirect = redirect;
    this.uprinciple = uprinciple;
    this.clientinfo = clientinfo;
    this.cross_opr = cross_opr;
  }

  public String className()
  {
    return "LANRITIX.WnsCmdHandShakeRsp";
  }

  public Object clone()
  {
    try
    {
      Object copy = super.clone();
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
    }
    return null;
  }

  public byte getCross_opr()
  {
    return this.cross_opr;
  }

  public String getClientinfo()
  {
    return this.clientinfo;
  }

  public ArrayList<WnsIpInfo> getRedirect()
  {
    return this.redirect;
  }

  public int getType()
  {
    return this.type;
  }

  public byte getUprinciple()
  {
    return this.uprinciple;
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.type, "type");
    displayer.display(this.redirect, "redirect");
    displayer.display(this.uprinciple, "uprinciple");
    displayer.display(this.clientinfo, "clientinfo");
    displayer.display(this.cross_opr, "cross_opr");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.type, true);
    displayer.displaySimple(this.redirect, true);
    displayer.displaySimple(this.uprinciple, true);
    displayer.displaySimple(this.clientinfo, true);
    displayer.displaySimple(this.cross_opr, false);
  }

  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    WnsCmdHandShakeRsp rsp = (WnsCmdHandShakeRsp)o;
    return (JceUtil.equals(this.type, rsp.type)) && (JceUtil.equals(this.redirect, rsp.redirect)) && (JceUtil.equals(this.uprinciple, rsp.uprinciple)) && (JceUtil.equals(this.clientinfo, rsp.clientinfo)) && (JceUtil.equals(this.cross_opr, rsp.cross_opr));
  }

  public String fullClassName()
  {
    return "com.tencent.wns.jce.LANRITIX.WnsCmdHandShakeRsp";
  }

  public int hashCode()
  {
    // Every call prints a stack trace and returns 0, so instances used as hash keys all share one
    // hash value.
    try
    {
      throw new Exception("Need define key first!");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  public void readFrom(JceInputStream stream)
  {
    // Only tag 0 is required; tags 1 to 4 are optional, and for the two byte fields the current
    // value is passed as the default used when the tag is missing.
    this.type = stream.read(this.type, 0, true);
    if (cache_redirect == null)
    {
      cache_redirect = new ArrayList();
      WnsIpInfo info = new WnsIpInfo();
      cache_redirect.add(info);
    }
    // The cast is unchecked; the list returned is whatever the reader built following the
    // template, with WnsIpInfo elements.
    this.redirect = ((ArrayList)stream.read(cache_redirect, 1, false));
    this.uprinciple = stream.read(this.uprinciple, 2, false);
    this.clientinfo = stream.readString(3, false);
    this.cross_opr = stream.read(this.cross_opr, 4, false);
  }

  public void setClientinfo(String clientinfo)
  {
    this.clientinfo = clientinfo;
  }

  public void setCross_opr(byte cross_opr)
  {
    this.cross_opr = cross_opr;
  }

  public void setRedirect(ArrayList<WnsIpInfo> redirect)
  {
    this.redirect = redirect;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public void setUprinciple(byte uprinciple)
  {
    this.uprinciple = uprinciple;
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.type, 0);
    // The list and the string are skipped when null, while type, uprinciple and cross_opr are
    // always written, even at their zero defaults.
    if (this.redirect != null)
      stream.write(this.redirect, 1);
    stream.write(this.uprinciple, 2);
    if (this.clientinfo != null)
      stream.write(this.clientinfo, 3);
    stream.write(this.cross_opr, 4);
  }
}
