/*
 * Holds one log record as a JCE struct: uin, time, loglevel, text and binary detail, offset, hint1
 * and hint2 under tags 0–7. WnsCmdReportLog decodes a list of these using a blank LogInfo as its
 * element template. writeTo emits the scalar fields unconditionally and leaves out null text or
 * binary detail.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LogInfo extends JceStruct
  implements Cloneable
{
  static byte[] cache_log_binary_detail;
  public int uin = 0;
  public long time = 0L;
  public int loglevel = 0;
  public String log_detail = "";
  public byte[] log_binary_detail = null;
  public int offset = 0;
  public int hint1 = 0;
  public int hint2 = 0;

  /**
   * Only a no-argument constructor exists, so callers fill the public fields directly before
   * calling writeTo.
   */
  public LogInfo()
  {
  }

  public String className()
  {
    return "QMF_LOG.LogInfo";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.uin, "uin");
    displayer.display(this.time, "time");
    displayer.display(this.loglevel, "loglevel");
    displayer.display(this.log_detail, "log_detail");
    displayer.display(this.log_binary_detail, "log_binary_detail");
    displayer.display(this.offset, "offset");
    displayer.display(this.hint1, "hint1");
    displayer.display(this.hint2, "hint2");
  }

  public void readFrom(JceInputStream stream)
  {
    this.uin = stream.read(this.uin, 0, false);
    this.time = stream.read(this.time, 1, false);
    this.loglevel = stream.read(this.loglevel, 2, false);
    this.log_detail = stream.readString(3, false);
    // The shared one-byte template is made on the first decode of any LogInfo and tells the reader
    // that tag 4 holds bytes.
    if (cache_log_binary_detail == null)
    {
      cache_log_binary_detail = new byte[1];
      cache_log_binary_detail[0] = 0;
    }
    this.log_binary_detail = (byte[])stream.read(cache_log_binary_detail, 4, false);
    this.offset = stream.read(this.offset, 5, false);
    this.hint1 = stream.read(this.hint1, 6, false);
    this.hint2 = stream.read(this.hint2, 7, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // Scalars are written even at 0, so a reader always finds tags 0–2 and 5–7.
    stream.write(this.uin, 0);
    stream.write(this.time, 1);
    stream.write(this.loglevel, 2);
    if (this.log_detail != null)
      stream.write(this.log_detail, 3);
    if (this.log_binary_detail != null)
      stream.write(this.log_binary_detail, 4);
    stream.write(this.offset, 5);
    stream.write(this.hint1, 6);
    stream.write(this.hint2, 7);
  }
}
