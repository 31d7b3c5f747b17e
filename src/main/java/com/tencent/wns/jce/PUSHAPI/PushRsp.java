/*
 * Models a push reply as a JCE struct with the UID byte array, ptime, Mark, flag and sUID under
 * tags 0–4. readFrom and writeTo must keep the same tag for each field, or the two sides will
 * misread each other.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PushRsp extends JceStruct
  implements Cloneable
{
  /**
   * One-byte template that marks tag 0 as a byte array for the reader. It is built lazily on the
   * first readFrom and shared by all instances.
   */
  static byte[] cache_UID;
  public byte[] UID = null;
  public long ptime = 0L;
  public String Mark = "";
  public byte flag = 0;
  public String sUID = "";

  public PushRsp()
  {
  }

  public PushRsp(byte[] UID, long ptime, String Mark, byte flag, String sUID)
  {
    this.UID = UID;
    this.ptime = ptime;
    this.Mark = Mark;
    this.flag = flag;
    this.sUID = sUID;
  }

  public String className()
  {
    return "PUSHAPI.PushRsp";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.UID, "UID");
    displayer.display(this.ptime, "ptime");
    displayer.display(this.Mark, "Mark");
    displayer.display(this.flag, "flag");
    displayer.display(this.sUID, "sUID");
  }

  public void readFrom(JceInputStream stream)
  {
    if (cache_UID == null)
    {
      cache_UID = new byte[1];
      cache_UID[0] = 0;
    }
    this.UID = (byte[])stream.read(cache_UID, 0, false);
    this.ptime = stream.read(this.ptime, 1, false);
    this.Mark = stream.readString(2, false);
    this.flag = stream.read(this.flag, 3, false);
    this.sUID = stream.readString(4, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // Only the reference fields are guarded; ptime and flag go out on every write, even when 0.
    if (this.UID != null)
      stream.write(this.UID, 0);
    stream.write(this.ptime, 1);
    if (this.Mark != null)
      stream.write(this.Mark, 2);
    stream.write(this.flag, 3);
    if (this.sUID != null)
      stream.write(this.sUID, 4);
  }
}
