/*
 * Holds a log upload request as a JCE struct: begintime and endtime under tags 0 and 1, and
 * attach_info under tag 2. readFrom and writeTo mirror those tags.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdLogUploadReq extends JceStruct
  implements Cloneable
{
  public long begintime = 0L;
  public long endtime = 0L;
  public String attach_info = "";

  public WnsCmdLogUploadReq()
  {
  }

  public String className()
  {
    return "QMF_LOG.WnsCmdLogUploadReq";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.begintime, "begintime");
    displayer.display(this.endtime, "endtime");
    displayer.display(this.attach_info, "attach_info");
  }

  public void readFrom(JceInputStream stream)
  {
    // A missing time tag leaves the field at its current value, which is 0 for a new object.
    this.begintime = stream.read(this.begintime, 0, false);
    this.endtime = stream.read(this.endtime, 1, false);
    this.attach_info = stream.readString(2, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // Both times are always written; attach_info is dropped when null, so tag 2 is then absent.
    stream.write(this.begintime, 0);
    stream.write(this.endtime, 1);
    if (this.attach_info != null)
      stream.write(this.attach_info, 2);
  }
}
