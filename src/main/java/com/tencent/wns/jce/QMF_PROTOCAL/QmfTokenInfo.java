/*
 * Wraps a token as a JCE struct: an int Type under tag 0 and a Key byte array under tag 1.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QmfTokenInfo extends JceStruct
  implements Cloneable
{
  static byte[] cache_Key;
  public int Type = 0;
  public byte[] Key = null;

  public QmfTokenInfo()
  {
  }

  public QmfTokenInfo(int Type, byte[] Key)
  {
    this.Type = Type;
    this.Key = Key;
  }

  /**
   * getKey and setKey hand the array over by reference, so the caller and this object share the
   * same bytes.
   */
  public byte[] getKey()
  {
    return this.Key;
  }

  public void setKey(byte[] Key)
  {
    this.Key = Key;
  }

  public String className()
  {
    return "QMF_PROTOCAL.QmfTokenInfo";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.Type, "Type");
    displayer.display(this.Key, "Key");
  }

  public void readFrom(JceInputStream stream)
  {
    this.Type = stream.read(this.Type, 0, false);
    // The shared one-byte template is made on the first decode and marks tag 1 as bytes.
    if (cache_Key == null)
    {
      cache_Key = new byte[1];
      cache_Key[0] = 0;
    }
    this.Key = (byte[])stream.read(cache_Key, 1, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // Type is always written; Key is left out when null, so tag 1 is then absent.
    stream.write(this.Type, 0);
    if (this.Key != null)
      stream.write(this.Key, 1);
  }
}
