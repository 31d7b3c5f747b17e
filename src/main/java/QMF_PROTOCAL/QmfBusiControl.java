/*
 * Holds the body-compression settings of a request as a Jce struct. writeTo emits the four fields
 * under tags 0 to 3, and readFrom reads them back from the same tags. Both methods must keep
 * matching tag numbers, or the peer will decode fields into the wrong slots.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Body compression of a request (compFlag 1 zip, 2 gzip) and of the reply it asks for; sent in Extra under "busiCompCtl".
 */
public final class QmfBusiControl extends JceStruct
  implements Cloneable
{
  public int compFlag = 0;
  public int lenBeforeComp = 0;
  public int rspCompFlag = 0;
  public boolean noexit = false;

  public QmfBusiControl()
  {
  }

  public QmfBusiControl(int compFlag, int lenBeforeComp, int rspCompFlag, boolean noexit)
  {
    this.compFlag = compFlag;
    this.lenBeforeComp = lenBeforeComp;
    this.rspCompFlag = rspCompFlag;
    this.noexit = noexit;
  }

  public String className()
  {
    return "QMF_PROTOCAL.QmfBusiControl";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.compFlag, "compFlag");
    displayer.display(this.lenBeforeComp, "lenBeforeComp");
    displayer.display(this.rspCompFlag, "rspCompFlag");
    displayer.display(this.noexit, "noexit");
  }

  /**
   * Every tag is read as optional. The current field value is passed as the default, so a tag
   * missing from the stream leaves that field unchanged (0 or false on a fresh instance).
   */
  public void readFrom(JceInputStream stream)
  {
    this.compFlag = stream.read(this.compFlag, 0, false);
    this.lenBeforeComp = stream.read(this.lenBeforeComp, 1, false);
    this.rspCompFlag = stream.read(this.rspCompFlag, 2, false);
    this.noexit = stream.read(this.noexit, 3, false);
  }

  /**
   * All four fields are always written, even when they are 0 or false, since primitives cannot be
   * null.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.compFlag, 0);
    stream.write(this.lenBeforeComp, 1);
    stream.write(this.rspCompFlag, 2);
    stream.write(this.noexit, 3);
  }
}
