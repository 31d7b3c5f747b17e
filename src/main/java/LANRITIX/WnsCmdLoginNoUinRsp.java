/*
 * Response to the no-uin login: a server public key plus an int and a long identifier under JCE
 * tags 0, 1 and 2. The two numeric fields default to zero and, unlike the key, are always written.
 * A serialized response therefore carries tags 1 and 2 even when they were never set.
 */
package LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdLoginNoUinRsp extends JceStruct
	implements Cloneable {

	public WnsCmdLoginNoUinRsp() {
		public_serverkey = null;
		uin_id = 0;
		uin_id_ex = 0L;
	}

	public WnsCmdLoginNoUinRsp(byte[] public_serverkey, int uin_id, long uin_id_ex) {
		this.public_serverkey = null;
		this.uin_id = 0;
		this.uin_id_ex = 0L;
		this.public_serverkey = public_serverkey;
		this.uin_id = uin_id;
		this.uin_id_ex = uin_id_ex;
	}

	public final boolean equals(Object obj) {
		if(obj == null) {
			return false;
		} else {
			WnsCmdLoginNoUinRsp wnscmdloginnouinrsp = (WnsCmdLoginNoUinRsp)obj;
			return JceUtil.equals(public_serverkey, wnscmdloginnouinrsp.public_serverkey) && JceUtil.equals(uin_id, wnscmdloginnouinrsp.uin_id) && JceUtil.equals(uin_id_ex, wnscmdloginnouinrsp.uin_id_ex);
		}
	}

	public final int hashCode() {
		try {
			throw new Exception("Need define key first!");
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	public final Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		}
		catch(CloneNotSupportedException _ex) { }
		return obj;
	}

	/**
	 * Only the key can be omitted; a null key leaves tag 0 out of the stream.
	 */
	public final void writeTo(JceOutputStream jceoutputstream) {
		if(public_serverkey != null)
			jceoutputstream.write(public_serverkey, 0);
		jceoutputstream.write(uin_id, 1);
		jceoutputstream.write(uin_id_ex, 2);
	}

	/**
	 * Lazily built one-element array used purely as a type hint for reading tag 0, shared across
	 * instances.
	 */
	static byte[] cache_public_serverkey;

	public final void readFrom(JceInputStream jceinputstream) {
		if(cache_public_serverkey == null) {
			cache_public_serverkey = new byte[1];
			cache_public_serverkey[0] = 0;
		}
		public_serverkey = (byte[])jceinputstream.read(cache_public_serverkey, 0, false);
		// The current value is passed as the default, so a missing optional tag keeps whatever the
		// field held before, which is zero for a fresh instance.
		uin_id = jceinputstream.read(uin_id, 1, false);
		uin_id_ex = jceinputstream.read(uin_id_ex, 2, false);
	}

	public final void display(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(public_serverkey, "public_serverkey");
		jcedisplayer.display(uin_id, "uin_id");
		jcedisplayer.display(uin_id_ex, "uin_id_ex");
	}

	/**
	 * Fields are printed in tag order, and the trailing flag is false only for the last one.
	 */
	public final void displaySimple(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.displaySimple(public_serverkey, true);
		jcedisplayer.displaySimple(uin_id, true);
		jcedisplayer.displaySimple(uin_id_ex, false);
	}

	public byte public_serverkey[];
	public int uin_id;
	public long uin_id_ex;
	public final String className() {
		return "LANRITIX.WnsCmdLoginNoUinRsp";
	}

	public final String fullClassName() {
		return "LANRITIX.WnsCmdLoginNoUinRsp";
	}
}
