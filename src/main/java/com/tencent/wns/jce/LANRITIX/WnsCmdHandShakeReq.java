/*
 * Carries a two-field request, an int type and an optional nested connection-manager record, in
 * JCE tagged form. writeTo puts type under tag 0 and, when present, mgr_info under tag 1. readFrom
 * reads them back by the same tags, and display and displaySimple render the same two fields.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdHandShakeReq extends JceStruct
  implements Cloneable
{
  /**
   * Type template for reading tag 1, created on the first readFrom and then shared by all
   * instances.
   */
  static SdkConnMgrInfo cache_mgr_info;
  public SdkConnMgrInfo mgr_info = null;
  public int type = 0;

  public WnsCmdHandShakeReq()
  {
  }

  public WnsCmdHandShakeReq(int type, SdkConnMgrInfo mgr_info)
  {
    this.type = type;
    this.mgr_info = mgr_info;
  }

  public String className()
  {
    return "LANRITIX.WnsCmdHandShakeReq";
  }

  public Object clone()
  {
    try
    {
      // Returns whatever super.clone produces; a CloneNotSupportedException is swallowed and null
      // is returned instead.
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
    displayer.display(this.type, "type");
    displayer.display(this.mgr_info, "mgr_info");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    // The flag is true for every field but the last, so a separator follows type but not mgr_info.
    displayer.displaySimple(this.type, true);
    displayer.displaySimple(this.mgr_info, false);
  }

  public boolean equals(Object o)
  {
    if (o == null)
      return false;
    WnsCmdHandShakeReq req = (WnsCmdHandShakeReq)o;
    return (JceUtil.equals(this.type, req.type)) && (JceUtil.equals(this.mgr_info, req.mgr_info));
  }

  public String fullClassName()
  {
    return "com.tencent.wns.jce.LANRITIX.WnsCmdHandShakeReq";
  }

  public SdkConnMgrInfo getMgr_info()
  {
    return this.mgr_info;
  }

  public int getType()
  {
    return this.type;
  }

  public int hashCode()
  {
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
    // Tag 0 is read as required, unlike tag 1, so a stream lacking it fails here rather than
    // leaving type at 0.
    this.type = stream.read(this.type, 0, true);
    if (cache_mgr_info == null)
      cache_mgr_info = new SdkConnMgrInfo();
    this.mgr_info = ((SdkConnMgrInfo)stream.read(cache_mgr_info, 1, false));
  }

  public void setMgr_info(SdkConnMgrInfo mgr_info)
  {
    this.mgr_info = mgr_info;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.type, 0);
    if (this.mgr_info != null)
      stream.write(this.mgr_info, 1);
  }
}
