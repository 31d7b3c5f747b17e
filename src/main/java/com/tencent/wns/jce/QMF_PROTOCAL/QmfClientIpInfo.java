/*
 * Describes a client address as a JCE struct: IpType, ClientPort, an int ClientIpv4 and a
 * ClientIpv6 byte array under tags 0–3.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QmfClientIpInfo extends JceStruct
  implements Cloneable
{
  static byte[] cache_ClientIpv6;
  public byte IpType = 0;
  /**
   * ClientPort is a signed Java short, so ports above 32767 are stored as negative values; for
   * example, 50000 becomes 50000 - 65536 = -15536.
   */
  public short ClientPort = 0;
  public int ClientIpv4 = 0;
  public byte[] ClientIpv6 = null;

  public QmfClientIpInfo()
  {
  }

  public QmfClientIpInfo(byte IpType, short ClientPort, int ClientIpv4, byte[] ClientIpv6)
  {
    this.IpType = IpType;
    this.ClientPort = ClientPort;
    this.ClientIpv4 = ClientIpv4;
    this.ClientIpv6 = ClientIpv6;
  }

  public String className()
  {
    return "QMF_PROTOCAL.QmfClientIpInfo";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.IpType, "IpType");
    displayer.display(this.ClientPort, "ClientPort");
    displayer.display(this.ClientIpv4, "ClientIpv4");
    displayer.display(this.ClientIpv6, "ClientIpv6");
  }

  public void readFrom(JceInputStream stream)
  {
    this.IpType = stream.read(this.IpType, 0, false);
    this.ClientPort = stream.read(this.ClientPort, 1, false);
    this.ClientIpv4 = stream.read(this.ClientIpv4, 2, false);
    // The one-byte template marks tag 3 as a byte array; it is built once and shared across
    // instances.
    if (cache_ClientIpv6 == null)
    {
      cache_ClientIpv6 = new byte[1];
      cache_ClientIpv6[0] = 0;
    }
    this.ClientIpv6 = (byte[])stream.read(cache_ClientIpv6, 3, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // The three numeric fields are always written; ClientIpv6 is skipped when null, which leaves
    // tag 3 absent.
    stream.write(this.IpType, 0);
    stream.write(this.ClientPort, 1);
    stream.write(this.ClientIpv4, 2);
    if (this.ClientIpv6 != null)
      stream.write(this.ClientIpv6, 3);
  }
}
