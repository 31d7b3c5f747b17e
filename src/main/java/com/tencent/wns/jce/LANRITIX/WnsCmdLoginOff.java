/*
 * Carries a two-field record, a byte-array UID under tag 0 and a string UID under tag 1, in JCE
 * tagged form. writeTo skips either field when null and readFrom treats both tags as optional, so
 * a record with both fields null writes no tags at all.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdLoginOff extends JceStruct
  implements Cloneable
{
  /**
   * Type template for tag 0, built on the first readFrom; its one zero byte only marks the
   * expected type for the reader.
   */
  static byte[] cache_UID;
  public byte[] UID = null;
  public String sUID = "";

  public WnsCmdLoginOff()
  {
  }

  public WnsCmdLoginOff(byte[] UID, String sUID)
  {
    this.UID = UID;
    this.sUID = sUID;
  }

  public String className()
  {
    return "LANRITIX.WnsCmdLoginOff";
  }

  public Object clone()
  {
    try
    {
      // null is returned instead of a copy if super.clone throws CloneNotSupportedException.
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
    displayer.display(this.sUID, "sUID");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.UID, true);
    displayer.displaySimple(this.sUID, false);
  }

  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    WnsCmdLoginOff off = (WnsCmdLoginOff)o;
    return (JceUtil.equals(this.UID, off.UID)) && (JceUtil.equals(this.sUID, off.sUID));
  }

  public String fullClassName()
  {
    return "com.tencent.wns.jce.LANRITIX.WnsCmdLoginOff";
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
      // Every call prints a stack trace and returns 0, so this record gives no usable hash.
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
    this.sUID = stream.readString(1, false);
  }

  public void setSUID(String sUID)
  {
    this.sUID = sUID;
  }

  public void setUID(byte[] UID)
  {
    this.UID = UID;
  }

  public void writeTo(JceOutputStream stream)
  {
    // Tag numbers here must match those in readFrom: 0 for UID and 1 for sUID.
    if (this.UID != null)
      stream.write(this.UID, 0);
    if (this.sUID != null)
      stream.write(this.sUID, 1);
  }
}
