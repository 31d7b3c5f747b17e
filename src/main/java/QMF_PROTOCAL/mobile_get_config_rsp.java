/*
 * Jce struct for the config reply: cookies at tag 0, flag at tag 1, and a map of config name to
 * raw bytes at tag 2. writeTo skips any null object field, and readFrom treats every tag as
 * optional.
 */
package QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class mobile_get_config_rsp extends JceStruct
  implements Cloneable
{
  /**
   * Shared sample map for decoding tag 2. The Jce map reader takes a sample whose single entry
   * gives the key and value types to decode.
   */
  static java.util.Map<String, byte[]> cache_configs;
  public String cookies = "";
  public int flag = 0;
  public java.util.Map<String, byte[]> configs = null;

  public mobile_get_config_rsp()
  {
  }

  public String className()
  {
    return "QMF_PROTOCAL.mobile_get_config_rsp";
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.cookies, "cookies");
    displayer.display(this.flag, "flag");
    displayer.display(this.configs, "configs");
  }

  public void readFrom(JceInputStream stream)
  {
    this.cookies = stream.readString(0, false);
    this.flag = stream.read(this.flag, 1, false);
    // The sample is built once on the first readFrom and then reused by every instance. It holds
    // one entry typed String to byte[].
    if (cache_configs == null)
    {
      cache_configs = new java.util.HashMap<String, byte[]>();
      cache_configs.put("", new byte[0]);
    }
    this.configs = ((java.util.Map<String, byte[]>)stream.read(cache_configs, 2, false));
  }

  public void writeTo(JceOutputStream stream)
  {
    if (this.cookies != null)
      stream.write(this.cookies, 0);
    stream.write(this.flag, 1);
    // configs starts out null, and a null map is not written, so a reply without configs carries
    // no tag 2.
    if (this.configs != null)
      stream.write(this.configs, 2);
  }
}
