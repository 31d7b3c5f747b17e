/*
 * Holds the extra payload returned by the anonymous login, a single byte array under JCE tag 0,
 * and moves it to and from a JCE stream.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 匿名登录的extra存放jce定义文件, extra内容为public_serverkey
 */



public final class WnsCmdGetAnonyUidExtraRsp extends JceStruct {

	/**
	 * Shared one-byte prototype that tells the stream a byte array is expected; it is created
	 * lazily on the first read.
	 */
	static byte[] cache_public_serverkey;
	public WnsCmdGetAnonyUidExtraRsp() {
		public_serverkey = null;
	}

	public WnsCmdGetAnonyUidExtraRsp(byte[] public_serverkey) {
		this.public_serverkey = public_serverkey;
	}

	public final void writeTo(JceOutputStream jceoutputstream) {
		if(public_serverkey != null)
			jceoutputstream.write(public_serverkey, 0);
	}

	public final void readFrom(JceInputStream jceinputstream) {
		if(cache_public_serverkey == null) {
			cache_public_serverkey = new byte[1];
			cache_public_serverkey[0] = 0;
		}
		public_serverkey = (byte[])jceinputstream.read(cache_public_serverkey, 0, false);
	}

	public byte[] public_serverkey;
}
