/*
 * Carries a six-field record in JCE tagged form: a byte-array UID, an int ptime, a nested
 * connection-manager record, a string UID and two single-byte flags. writeTo emits tags 0 to 5,
 * omitting the three reference fields when null, and readFrom reads the same tags back with every
 * field optional. Both static templates are created on the first readFrom and shared by all
 * instances. The display, equals and accessor methods cover the same six fields.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdHeartBeat extends JceStruct
  implements Cloneable
{
  /**
   * Templates handed to the reader so it knows to build a byte array for tag 0 and an
   * SdkConnMgrInfo for tag 2.
   */
  static byte[] cache_UID;
  static SdkConnMgrInfo cache_mgr_info;
  public byte[] UID = null;
  public byte is_fake_hb = 0;
  public SdkConnMgrInfo mgr_info = null;
  public int ptime = 0;
  public byte sense = 0;
  public String sUID = "";

  public WnsCmdHeartBeat()
  {
  }

  public WnsCmdHeartBeat(byte[] UID, int ptime, SdkConnMgrInfo mgr_info, String sUID, byte is_fake_hb, byte sense)
  {
    this.UID = UID;
    this.ptime = ptime;
    this.mgr_info = mgr_info;
    this.sUID = sUID;
    this.is_fake_hb = is_fake_hb;
    this.sense = sense;
  }

  public String className()
  {
    return "LANRITIX.WnsCmdHeartBeat";
  }

  public Object clone()
  {
    // A CloneNotSupportedException from super.clone is swallowed and null is returned.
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
    displayer.display(this.ptime, "ptime");
    displayer.display(this.mgr_info, "mgr_info");
    displayer.display(this.sUID, "sUID");
    displayer.display(this.is_fake_hb, "is_fake_hb");
    displayer.display(this.sense, "sense");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    // Each field but the last passes true, so separators fall between values and none trails
    // sense.
    displayer.displaySimple(this.UID, true);
    displayer.displaySimple(this.ptime, true);
    displayer.displaySimple(this.mgr_info, true);
    displayer.displaySimple(this.sUID, true);
    displayer.displaySimple(this.is_fake_hb, true);
    displayer.displaySimple(this.sense, false);
  }

  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    WnsCmdHeartBeat beat = (WnsCmdHeartBeat)o;
    return (JceUtil.equals(this.UID, beat.UID)) && (JceUtil.equals(this.ptime, beat.ptime)) && (JceUtil.equals(this.mgr_info, beat.mgr_info)) && (JceUtil.equals(this.sUID, beat.sUID)) && (JceUtil.equals(this.is_fake_hb, beat.is_fake_hb)) && (JceUtil.equals(this.sense, beat.sense));
  }

  public String fullClassName()
  {
    return "com.tencent.wns.jce.LANRITIX.WnsCmdHeartBeat";
  }

  public byte getIs_fake_hb()
  {
    return this.is_fake_hb;
  }

  public SdkConnMgrInfo getMgr_info()
  {
    return this.mgr_info;
  }

  public int getPtime()
  {
    return this.ptime;
  }

  public byte getSense()
  {
    return this.sense;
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
    // Every call prints a stack trace and returns 0.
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
    // The one-byte template tells the reader to decode tag 0 as a byte array.
    if (cache_UID == null)
    {
      cache_UID = new byte[1];
      cache_UID[0] = 0;
    }
    this.UID = stream.read(cache_UID, 0, false);
    // ptime, is_fake_hb and sense pass their current values as defaults, so a missing tag leaves
    // them unchanged, at 0 on a freshly built instance.
    this.ptime = stream.read(this.ptime, 1, false);
    if (cache_mgr_info == null)
      cache_mgr_info = new SdkConnMgrInfo();
    this.mgr_info = ((SdkConnMgrInfo)stream.read(cache_mgr_info, 2, false));
    this.sUID = stream.readString(3, false);
    this.is_fake_hb = stream.read(this.is_fake_hb, 4, false);
    this.sense = stream.read(this.sense, 5, false);
  }

  public void setIs_fake_hb(byte is_fake_hb)
  {
    this.is_fake_hb = is_fake_hb;
  }

  public void setMgr_info(SdkConnMgrInfo mgr_info)
  {
    this.mgr_info = mgr_info;
  }

  public void setPtime(int ptime)
  {
    this.ptime = ptime;
  }

  public void setSense(byte sense)
  {
    this.sense = sense;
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
   * Tag order matches readFrom; the byte array, the nested record and the string are skipped when
   * null, whereas ptime, is_fake_hb and sense are always written.
   */
  public void writeTo(JceOutputStream stream)
  {
    if (this.UID != null)
      stream.write(this.UID, 0);
    stream.write(this.ptime, 1);
    if (this.mgr_info != null)
      stream.write(this.mgr_info, 2);
    if (this.sUID != null)
      stream.write(this.sUID, 3);
    stream.write(this.is_fake_hb, 4);
    stream.write(this.sense, 5);
  }
}
