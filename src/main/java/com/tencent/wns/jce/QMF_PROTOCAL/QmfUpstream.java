/*
 * Builds and parses a request struct with sixteen fields under tags 0–15. writeTo emits them in
 * ascending tag order, and readFrom reads them back from the same tags. QmfTokenInfo,
 * QmfClientIpInfo, RetryInfo and QmfBusiControl values are carried as nested structs and decoded
 * against static templates built on first use. Every tag is optional on read, and every reference
 * field is skipped on write when null.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Request envelope: the JCE body of every "wns" packet sent to the access servers.
 */
public final class QmfUpstream extends JceStruct
  implements Cloneable
{
  /**
   * These six templates are static, so after the first readFrom every instance decodes against the
   * same objects; each serves to tell the stream what type its tag holds.
   */
  static QmfTokenInfo cache_Token;
  static QmfClientIpInfo cache_IpInfo;
  static byte[] cache_BusiBuff;
  static byte[] cache_Extra;
  static RetryInfo cache_retryinfo;
  static QMF_PROTOCAL.QmfBusiControl cache_busiControl;
  public int Seq = 0;
  public int Appid = 0;
  public long Uin = 0L;
  public String Qua = "";
  public String ServiceCmd = "";
  public String DeviceInfo = "";
  /**
   * Token, IpInfo, retryinfo and busiControl start null, so a default-built request sends none of
   * tags 6, 7, 12 or 13.
   */
  public QmfTokenInfo Token = null;
  public QmfClientIpInfo IpInfo = null;
  public byte[] BusiBuff = null;
  public byte[] Extra = null;
  /**
   * Flag and sessionID are primitives and go out on every write, 0 included.
   */
  public int Flag = 0;
  public long sessionID = 0L;
  public RetryInfo retryinfo = null;
  public QMF_PROTOCAL.QmfBusiControl busiControl = null;
  public String ClientInfo = "";
  public String ExtInfo = "";

  public QmfUpstream()
  {
  }

  /**
   * The constructor takes the fields in tag order and stores every argument by reference, nested
   * structs and arrays included.
   */
  public QmfUpstream(int Seq, int Appid, long Uin, String Qua, String ServiceCmd, String DeviceInfo, QmfTokenInfo Token, QmfClientIpInfo IpInfo, byte[] BusiBuff, byte[] Extra, int Flag, long sessionID, RetryInfo retryinfo, QMF_PROTOCAL.QmfBusiControl busiControl, String ClientInfo, String ExtInfo)
  {
    this.Seq = Seq;
    this.Appid = Appid;
    this.Uin = Uin;
    this.Qua = Qua;
    this.ServiceCmd = ServiceCmd;
    this.DeviceInfo = DeviceInfo;
    this.Token = Token;
    this.IpInfo = IpInfo;
    this.BusiBuff = BusiBuff;
    this.Extra = Extra;
    this.Flag = Flag;
    this.sessionID = sessionID;
    this.retryinfo = retryinfo;
    this.busiControl = busiControl;
    this.ClientInfo = ClientInfo;
    this.ExtInfo = ExtInfo;
  }

  public String className()
  {
    return "QMF_PROTOCAL.QmfUpstream";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.Seq, "Seq");
    displayer.display(this.Appid, "Appid");
    displayer.display(this.Uin, "Uin");
    displayer.display(this.Qua, "Qua");
    displayer.display(this.ServiceCmd, "ServiceCmd");
    displayer.display(this.DeviceInfo, "DeviceInfo");
    displayer.display(this.Token, "Token");
    displayer.display(this.IpInfo, "IpInfo");
    displayer.display(this.BusiBuff, "BusiBuff");
    displayer.display(this.Extra, "Extra");
    displayer.display(this.Flag, "Flag");
    displayer.display(this.sessionID, "sessionID");
    displayer.display(this.retryinfo, "retryinfo");
    displayer.display(this.busiControl, "busiControl");
    displayer.display(this.ClientInfo, "ClientInfo");
    displayer.display(this.ExtInfo, "ExtInfo");
  }

  public void readFrom(JceInputStream stream)
  {
    this.Seq = stream.read(this.Seq, 0, false);
    this.Appid = stream.read(this.Appid, 1, false);
    this.Uin = stream.read(this.Uin, 2, false);
    this.Qua = stream.readString(3, false);
    this.ServiceCmd = stream.readString(4, false);
    this.DeviceInfo = stream.readString(5, false);
    if (cache_Token == null)
      cache_Token = new QmfTokenInfo();
    // Tag 6 is decoded as a nested QmfTokenInfo, so that class's own tag 0 and tag 1 layout
    // applies inside it.
    this.Token = ((QmfTokenInfo)stream.read(cache_Token, 6, false));
    if (cache_IpInfo == null)
      cache_IpInfo = new QmfClientIpInfo();
    this.IpInfo = ((QmfClientIpInfo)stream.read(cache_IpInfo, 7, false));
    if (cache_BusiBuff == null)
    {
      cache_BusiBuff = new byte[1];
      cache_BusiBuff[0] = 0;
    }
    // BusiBuff and Extra keep their own templates, separate from QmfDownstream's, though each one
    // only marks its tag as a byte array.
    this.BusiBuff = (byte[])stream.read(cache_BusiBuff, 8, false);
    if (cache_Extra == null)
    {
      cache_Extra = new byte[1];
      cache_Extra[0] = 0;
    }
    this.Extra = (byte[])stream.read(cache_Extra, 9, false);
    this.Flag = stream.read(this.Flag, 10, false);
    this.sessionID = stream.read(this.sessionID, 11, false);
    if (cache_retryinfo == null)
      cache_retryinfo = new RetryInfo();
    // retryinfo is decoded as a nested RetryInfo, so its three fields follow their own tags 0–2
    // inside tag 12.
    this.retryinfo = ((RetryInfo)stream.read(cache_retryinfo, 12, false));
    if (cache_busiControl == null)
      cache_busiControl = new QMF_PROTOCAL.QmfBusiControl();
    this.busiControl = ((QMF_PROTOCAL.QmfBusiControl)stream.read(cache_busiControl, 13, false));
    this.ClientInfo = stream.readString(14, false);
    this.ExtInfo = stream.readString(15, false);
  }

  /**
   * Tags must stay in ascending order and match readFrom one for one; moving a field to another
   * tag would make the other side read it as a different field.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.Seq, 0);
    stream.write(this.Appid, 1);
    stream.write(this.Uin, 2);
    if (this.Qua != null)
      stream.write(this.Qua, 3);
    if (this.ServiceCmd != null)
      stream.write(this.ServiceCmd, 4);
    if (this.DeviceInfo != null)
      stream.write(this.DeviceInfo, 5);
    if (this.Token != null)
      stream.write(this.Token, 6);
    if (this.IpInfo != null)
      stream.write(this.IpInfo, 7);
    if (this.BusiBuff != null)
      stream.write(this.BusiBuff, 8);
    if (this.Extra != null)
      stream.write(this.Extra, 9);
    stream.write(this.Flag, 10);
    stream.write(this.sessionID, 11);
    if (this.retryinfo != null)
      stream.write(this.retryinfo, 12);
    if (this.busiControl != null)
      stream.write(this.busiControl, 13);
    if (this.ClientInfo != null)
      stream.write(this.ClientInfo, 14);
    if (this.ExtInfo != null)
      stream.write(this.ExtInfo, 15);
  }
}
