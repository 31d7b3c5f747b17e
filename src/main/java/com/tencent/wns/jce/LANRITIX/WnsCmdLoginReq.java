/*
 * Carries a four-field record in JCE tagged form: a byte-array UID, a byte-array device token, an
 * int flag and a string UID under tags 0 to 3. writeTo omits the arrays and the string when null
 * but always writes flag, and readFrom reads all four tags as optional. The display, equals and
 * accessor methods cover the same four fields in the same order.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdLoginReq extends JceStruct
  implements Cloneable
{
  /**
   * One-byte templates, created on the first readFrom and shared by all instances, that tell the
   * reader tags 0 and 1 hold byte arrays.
   */
  static byte[] cache_UID;
  static byte[] cache_devicetoken;
  public int flag = 0;
  public byte[] UID = null;
  public byte[] devicetoken = null;
  public String sUID = "";

  public WnsCmdLoginReq()
  {
  }

  public WnsCmdLoginReq(byte[] UID, byte[] devicetoken, int flag, String sUID)
  {
    this.UID = UID;
    this.devicetoken = devicetoken;
    this.flag = flag;
    this.sUID = sUID;
  }

  public String className()
  {
    return "LANRITIX.WnsCmdLoginReq";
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

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.UID, "UID");
    displayer.display(this.devicetoken, "devicetoken");
    displayer.display(this.flag, "flag");
    displayer.display(this.sUID, "sUID");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    // true follows every field except sUID, placing separators between values only.
    displayer.displaySimple(this.UID, true);
    displayer.displaySimple(this.devicetoken, true);
    displayer.displaySimple(this.flag, true);
    displayer.displaySimple(this.sUID, false);
  }

  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    WnsCmdLoginReq req = (WnsCmdLoginReq)o;
    return (JceUtil.equals(this.UID, req.UID)) && (JceUtil.equals(this.devicetoken, req.devicetoken)) && (JceUtil.equals(this.flag, req.flag)) && (JceUtil.equals(this.sUID, req.sUID));
  }

  public String fullClassName()
  {
    return "com.tencent.wns.jce.LANRITIX.WnsCmdLoginReq";
  }

  public byte[] getDevicetoken()
  {
    return this.devicetoken;
  }

  public int getFlag()
  {
    return this.flag;
  }

  public String getSUID()
  {
    return this.sUID;
  }

  public byte[] getUID()
  {
    return this.UID;
  }

  public int hashCode()
  {
    try
    {
      // Every call prints a stack trace and returns 0.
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
    if (cache_UID == null)
    {
      cache_UID = new byte[1];
      cache_UID[0] = 0;
    }
    this.UID = stream.read(cache_UID, 0, false);
    if (cache_devicetoken == null)
    {
      cache_devicetoken = new byte[1];
      cache_devicetoken[0] = 0;
    }
    this.devicetoken = stream.read(cache_devicetoken, 1, false);
    // flag passes its current value as the default, so a stream without tag 2 leaves it as it was,
    // 0 on a new instance.
    this.flag = stream.read(this.flag, 2, false);
    this.sUID = stream.readString(3, false);
  }

  public void setDevicetoken(byte[] devicetoken)
  {
    this.devicetoken = devicetoken;
  }

  public void setFlag(int flag)
  {
    this.flag = flag;
  }

  public void setSUID(String sUID)
  {
    this.sUID = sUID;
  }

  public void setUID(byte[] UID)
  {
    this.UID = UID;
  }

  /**
   * Written in tag order 0 to 3 to mirror readFrom; changing a tag number here without doing the
   * same there would misplace the field on decode.
   */
  public void writeTo(JceOutputStream stream)
  {
    if (this.UID != null)
      stream.write(this.UID, 0);
    if (this.devicetoken != null)
      stream.write(this.devicetoken, 1);
    stream.write(this.flag, 2);
    if (this.sUID != null)
      stream.write(this.sUID, 3);
  }
}
