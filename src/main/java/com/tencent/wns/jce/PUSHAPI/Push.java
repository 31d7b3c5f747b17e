/*
 * Holds a push batch as a JCE struct: a list of STMsg records plus ptime and Mark. writeTo writes
 * them under tags 0–2, and readFrom fills them back from the same tags. display dumps the three
 * fields for debugging.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class Push extends JceStruct
  implements Cloneable
{
  /**
   * Its one blank STMsg gives the stream the list's element type. It is built on the first
   * readFrom and then shared by every Push.
   */
  static ArrayList<STMsg> cache_vecMsg;
  public ArrayList<STMsg> vecMsg = null;
  public long ptime = 0L;
  public String Mark = "";

  public Push()
  {
  }

  public Push(ArrayList<STMsg> vecMsg, long ptime, String Mark)
  {
    this.vecMsg = vecMsg;
    this.ptime = ptime;
    this.Mark = Mark;
  }

  public String className()
  {
    return "PUSHAPI.Push";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.vecMsg, "vecMsg");
    displayer.display(this.ptime, "ptime");
    displayer.display(this.Mark, "Mark");
  }

  public void readFrom(JceInputStream stream)
  {
    if (cache_vecMsg == null)
    {
      cache_vecMsg = new ArrayList();
      cache_vecMsg.add(new STMsg());
    }
    this.vecMsg = ((ArrayList<STMsg>)stream.read(cache_vecMsg, 0, false));
    this.ptime = stream.read(this.ptime, 1, false);
    this.Mark = stream.readString(2, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // A null list is left out, so a reader sees tag 0 as absent; ptime is written every time, even
    // when 0.
    if (this.vecMsg != null)
      stream.write(this.vecMsg, 0);
    stream.write(this.ptime, 1);
    if (this.Mark != null)
      stream.write(this.Mark, 2);
  }
}
