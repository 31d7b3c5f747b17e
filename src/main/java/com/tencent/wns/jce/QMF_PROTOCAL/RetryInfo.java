/*
 * Carries retry details as a JCE struct of three numbers: Flag, RetryCount and PkgId under tags
 * 0–2. QmfUpstream nests it under its tag 12.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RetryInfo extends JceStruct
  implements Cloneable
{
  public short Flag = 0;
  /**
   * Flag and RetryCount are shorts, limited to -32768 through 32767.
   */
  public short RetryCount = 0;
  public long PkgId = 0L;

  public RetryInfo()
  {
  }

  public RetryInfo(short Flag, short RetryCount, long PkgId)
  {
    this.Flag = Flag;
    this.RetryCount = RetryCount;
    this.PkgId = PkgId;
  }

  public String className()
  {
    return "QMF_PROTOCAL.RetryInfo";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.Flag, "Flag");
    displayer.display(this.RetryCount, "RetryCount");
    displayer.display(this.PkgId, "PkgId");
  }

  public void readFrom(JceInputStream stream)
  {
    // A missing tag keeps the current value, so decoding into a fresh RetryInfo yields 0 for that
    // field.
    this.Flag = stream.read(this.Flag, 0, false);
    this.RetryCount = stream.read(this.RetryCount, 1, false);
    this.PkgId = stream.read(this.PkgId, 2, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // No field is null-guarded: all three are primitives, so every write emits all three tags.
    stream.write(this.Flag, 0);
    stream.write(this.RetryCount, 1);
    stream.write(this.PkgId, 2);
  }
}
