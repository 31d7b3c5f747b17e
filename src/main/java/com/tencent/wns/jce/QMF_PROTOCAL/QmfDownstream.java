/*
 * Decodes and encodes a server reply as a JCE struct with nine fields under tags 0–8, with
 * readFrom and writeTo walking them in the same ascending order. The BusiBuff and Extra byte
 * arrays use separate static templates, created on the first readFrom and shared afterwards.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Reply envelope: WnsCode is the access layer's result, BizCode and BusiBuff the business reply.
 */
public final class QmfDownstream extends JceStruct
  implements Cloneable
{
  static byte[] cache_BusiBuff;
  static byte[] cache_Extra;
  public int Seq = 0;
  public long Uin = 0L;
  public int WnsCode = 0;
  public String WnsErrorMsg = "";
  public int BizCode = 0;
  public String ServiceCmd = "";
  public byte[] BusiBuff = null;
  public byte[] Extra = null;
  public String uid = "";

  public QmfDownstream()
  {
  }

  /**
   * All nine fields are stored by reference, so the byte arrays are shared with the caller.
   */
  public QmfDownstream(int Seq, long Uin, int WnsCode, String WnsErrorMsg, int BizCode, String ServiceCmd, byte[] BusiBuff, byte[] Extra, String uid)
  {
    this.Seq = Seq;
    this.Uin = Uin;
    this.WnsCode = WnsCode;
    this.WnsErrorMsg = WnsErrorMsg;
    this.BizCode = BizCode;
    this.ServiceCmd = ServiceCmd;
    this.BusiBuff = BusiBuff;
    this.Extra = Extra;
    this.uid = uid;
  }

  public String className()
  {
    return "QMF_PROTOCAL.QmfDownstream";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.Seq, "Seq");
    displayer.display(this.Uin, "Uin");
    displayer.display(this.WnsCode, "WnsCode");
    displayer.display(this.WnsErrorMsg, "WnsErrorMsg");
    displayer.display(this.BizCode, "BizCode");
    displayer.display(this.ServiceCmd, "ServiceCmd");
    displayer.display(this.BusiBuff, "BusiBuff");
    displayer.display(this.Extra, "Extra");
    displayer.display(this.uid, "uid");
  }

  public void readFrom(JceInputStream stream)
  {
    // Each numeric read passes the current value as the fallback, so a missing tag leaves a fresh
    // object at 0. Strings go through readString, which takes no such fallback.
    this.Seq = stream.read(this.Seq, 0, false);
    this.Uin = stream.read(this.Uin, 1, false);
    this.WnsCode = stream.read(this.WnsCode, 2, false);
    this.WnsErrorMsg = stream.readString(3, false);
    this.BizCode = stream.read(this.BizCode, 4, false);
    this.ServiceCmd = stream.readString(5, false);
    if (cache_BusiBuff == null)
    {
      cache_BusiBuff = new byte[1];
      cache_BusiBuff[0] = 0;
    }
    // BusiBuff stays a raw byte array here; nothing in this class parses it.
    this.BusiBuff = (byte[])stream.read(cache_BusiBuff, 6, false);
    if (cache_Extra == null)
    {
      cache_Extra = new byte[1];
      cache_Extra[0] = 0;
    }
    this.Extra = (byte[])stream.read(cache_Extra, 7, false);
    this.uid = stream.readString(8, false);
  }

  /**
   * Null strings and arrays are skipped, so an empty array is still written while a null one
   * leaves its tag out.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.Seq, 0);
    stream.write(this.Uin, 1);
    stream.write(this.WnsCode, 2);
    if (this.WnsErrorMsg != null)
      stream.write(this.WnsErrorMsg, 3);
    stream.write(this.BizCode, 4);
    if (this.ServiceCmd != null)
      stream.write(this.ServiceCmd, 5);
    if (this.BusiBuff != null)
      stream.write(this.BusiBuff, 6);
    if (this.Extra != null)
      stream.write(this.Extra, 7);
    if (this.uid != null)
      stream.write(this.uid, 8);
  }
}
