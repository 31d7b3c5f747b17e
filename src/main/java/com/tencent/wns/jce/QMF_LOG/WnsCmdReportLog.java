/*
 * Packs a log report as a JCE struct: a list of LogInfo records under tag 0, followed by device
 * and feedback fields through tag 12. readFrom fills each field from its tag, using lazily built
 * static templates for the list and the UID bytes. writeTo emits the same tags in the same
 * ascending order and skips any null reference field.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class WnsCmdReportLog extends JceStruct
  implements Cloneable
{
  /**
   * Both templates are static, so after the first readFrom one blank LogInfo list and one one-byte
   * array serve every instance.
   */
  static ArrayList<LogInfo> cache_loglist;
  static byte[] cache_UID;
  public ArrayList<LogInfo> loglist = null;
  public String qua = "";
  public int plat = 0;
  public short version = 0;
  /**
   * size and total_size are plain ints set by callers; nothing here derives them from loglist.
   */
  public int size = 0;
  public byte[] UID = null;
  public String sUID = "";
  public String sFeedbackTitle = "";
  public String sFeedback = "";
  public String category = "";
  public int total_size = 0;
  public String attach_info = "";
  public long batchid = 0L;

  public WnsCmdReportLog()
  {
  }

  public String className()
  {
    return "QMF_LOG.WnsCmdReportLog";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.loglist, "loglist");
    displayer.display(this.qua, "qua");
    displayer.display(this.plat, "plat");
    displayer.display(this.version, "version");
    displayer.display(this.size, "size");
    displayer.display(this.UID, "UID");
    displayer.display(this.sUID, "sUID");
    displayer.display(this.sFeedbackTitle, "sFeedbackTitle");
    displayer.display(this.sFeedback, "sFeedback");
    displayer.display(this.category, "category");
    displayer.display(this.total_size, "total_size");
    displayer.display(this.attach_info, "attach_info");
    displayer.display(this.batchid, "batchid");
  }

  public void readFrom(JceInputStream stream)
  {
    if (cache_loglist == null)
    {
      cache_loglist = new ArrayList();
      cache_loglist.add(new LogInfo());
    }
    // Reading tag 0 decodes each element as a LogInfo, since the template's single element is a
    // LogInfo.
    this.loglist = ((ArrayList<LogInfo>)stream.read(cache_loglist, 0, false));
    this.qua = stream.readString(1, false);
    this.plat = stream.read(this.plat, 2, false);
    this.version = stream.read(this.version, 3, false);
    this.size = stream.read(this.size, 4, false);
    if (cache_UID == null)
    {
      cache_UID = new byte[1];
      cache_UID[0] = 0;
    }
    this.UID = (byte[])stream.read(cache_UID, 5, false);
    this.sUID = stream.readString(6, false);
    this.sFeedbackTitle = stream.readString(7, false);
    this.sFeedback = stream.readString(8, false);
    this.category = stream.readString(9, false);
    this.total_size = stream.read(this.total_size, 10, false);
    this.attach_info = stream.readString(11, false);
    this.batchid = stream.read(this.batchid, 12, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // Each guarded field is omitted when null. plat, version, size, total_size and batchid are
    // always written, so their tags are present even when 0.
    if (this.loglist != null)
      stream.write(this.loglist, 0);
    if (this.qua != null)
      stream.write(this.qua, 1);
    stream.write(this.plat, 2);
    // version is a short, so it holds only values from -32768 to 32767.
    stream.write(this.version, 3);
    stream.write(this.size, 4);
    if (this.UID != null)
      stream.write(this.UID, 5);
    if (this.sUID != null)
      stream.write(this.sUID, 6);
    if (this.sFeedbackTitle != null)
      stream.write(this.sFeedbackTitle, 7);
    if (this.sFeedback != null)
      stream.write(this.sFeedback, 8);
    if (this.category != null)
      stream.write(this.category, 9);
    stream.write(this.total_size, 10);
    if (this.attach_info != null)
      stream.write(this.attach_info, 11);
    stream.write(this.batchid, 12);
  }
}
