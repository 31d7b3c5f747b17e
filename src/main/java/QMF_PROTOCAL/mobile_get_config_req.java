/*
 * Jce struct for a config request: version at tag 0, flag at tag 1 and cookies at tag 2. readFrom
 * and writeTo use the same tags, so the two must change together.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class mobile_get_config_req extends JceStruct
  implements Cloneable
{
  public int version = 0;
  public int flag = 0;
  public String cookies = "";

  public mobile_get_config_req()
  {
  }

  public mobile_get_config_req(int version, int flag, String cookies)
  {
    this.version = version;
    this.flag = flag;
    this.cookies = cookies;
  }

  public String className()
  {
    return "QMF_PROTOCAL.mobile_get_config_req";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.version, "version");
    displayer.display(this.flag, "flag");
    displayer.display(this.cookies, "cookies");
  }

  public void readFrom(JceInputStream stream)
  {
    // Ints pass their current value as the default, so a missing tag keeps what the field already
    // held.
    this.version = stream.read(this.version, 0, false);
    this.flag = stream.read(this.flag, 1, false);
    this.cookies = stream.readString(2, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.version, 0);
    stream.write(this.flag, 1);
    // A null cookies string is left out of the stream rather than written, so the reader then sees
    // tag 2 as absent.
    if (this.cookies != null)
      stream.write(this.cookies, 2);
  }
}
