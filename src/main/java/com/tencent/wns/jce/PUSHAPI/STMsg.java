/*
 * Represents one pushed message as a JCE struct: AddTime, a raw Data payload, MsgTag and Flag
 * under tags 0–3. Push holds a list of these, and its readFrom uses a blank STMsg as the list's
 * element template, so decoding a Push builds STMsg values through this class.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class STMsg extends JceStruct
  implements Cloneable
{
  static byte[] cache_Data;
  public long AddTime = 0L;
  public byte[] Data = null;
  public String MsgTag = "";
  public int Flag = 0;

  public STMsg()
  {
  }

  public STMsg(long AddTime, byte[] Data, String MsgTag, int Flag)
  {
    this.AddTime = AddTime;
    this.Data = Data;
    this.MsgTag = MsgTag;
    this.Flag = Flag;
  }

  /**
   * Accessors cover AddTime, Data and Flag; MsgTag has none and is reached through the public
   * field.
   */
  public long getAddTime()
  {
    return this.AddTime;
  }

  public void setAddTime(long AddTime)
  {
    this.AddTime = AddTime;
  }

  public byte[] getData()
  {
    return this.Data;
  }

  /**
   * Stores the caller's array as is, so later changes to that array show up in what writeTo emits.
   */
  public void setData(byte[] Data)
  {
    this.Data = Data;
  }

  public int getFlag()
  {
    return this.Flag;
  }

  public String className()
  {
    return "PUSHAPI.STMsg";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.AddTime, "AddTime");
    displayer.display(this.Data, "Data");
    displayer.display(this.MsgTag, "MsgTag");
    displayer.display(this.Flag, "Flag");
  }

  public void readFrom(JceInputStream stream)
  {
    this.AddTime = stream.read(this.AddTime, 0, false);
    if (cache_Data == null)
    {
      cache_Data = new byte[1];
      cache_Data[0] = 0;
    }
    // The template array is created before its first use and reused by every STMsg decoded
    // afterwards.
    this.Data = (byte[])stream.read(cache_Data, 1, false);
    this.MsgTag = stream.readString(2, false);
    this.Flag = stream.read(this.Flag, 3, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.AddTime, 0);
    if (this.Data != null)
      stream.write(this.Data, 1);
    if (this.MsgTag != null)
      stream.write(this.MsgTag, 2);
    stream.write(this.Flag, 3);
  }
}
