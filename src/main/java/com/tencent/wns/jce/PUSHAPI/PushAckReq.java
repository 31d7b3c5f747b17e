/*
 * Carries a push acknowledgement as a flat JCE struct of five scalar fields. writeTo serializes
 * them under tags 0–4 in declaration order, and readFrom reads them back from the same tags.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PushAckReq extends JceStruct
  implements Cloneable
{
  public String appid = "";
  public int reason = 0;
  public long pushId = 0L;
  public String bid = "";
  public byte appType = 0;

  public PushAckReq()
  {
  }

  public PushAckReq(String appid, int reason, long pushId, String bid, byte appType)
  {
    this.appid = appid;
    this.reason = reason;
    this.pushId = pushId;
    this.bid = bid;
    this.appType = appType;
  }

  public String className()
  {
    return "PUSHAPI.PushAckReq";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.appid, "appid");
    displayer.display(this.reason, "reason");
    displayer.display(this.pushId, "pushId");
    displayer.display(this.bid, "bid");
    displayer.display(this.appType, "appType");
  }

  public void readFrom(JceInputStream stream)
  {
    // Every tag is read as optional. Each numeric read passes in the current field value, which
    // becomes the result when the tag is missing, so a default-built object keeps 0 there.
    this.appid = stream.readString(0, false);
    this.reason = stream.read(this.reason, 1, false);
    this.pushId = stream.read(this.pushId, 2, false);
    this.bid = stream.readString(3, false);
    this.appType = stream.read(this.appType, 4, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // Null strings are skipped rather than written empty, so their tags are then absent on the
    // wire.
    if (this.appid != null)
      stream.write(this.appid, 0);
    stream.write(this.reason, 1);
    stream.write(this.pushId, 2);
    if (this.bid != null)
      stream.write(this.bid, 3);
    stream.write(this.appType, 4);
  }
}
