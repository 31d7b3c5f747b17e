/*
 * Request for logging in without a uin, carrying a client public key and an id string as JCE tags
 * 0 and 1. writeTo and readFrom must keep the same tag numbers, since peers match fields by tag
 * rather than by position. display and displaySimple render the same two fields for logs. Both
 * fields are public and are also reachable through getters and setters.
 */
package LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdLoginNoUinReq extends JceStruct
	implements Cloneable {

	public WnsCmdLoginNoUinReq() {
		public_clientkey = null;
		nouin_id = "";
	}

	public WnsCmdLoginNoUinReq(byte[] public_clientkey, String nouin_id) {
		this.public_clientkey = null;
		this.nouin_id = "";
		this.public_clientkey = public_clientkey;
		this.nouin_id = nouin_id;
	}

	public final byte[] getPublic_clientkey() {
		return public_clientkey;
	}

	public final void setPublic_clientkey(byte[] public_clientkey) {
		this.public_clientkey = public_clientkey;
	}

	public final String getNouin_id() {
		return nouin_id;
	}

	public final void setNouin_id(String nouin_id) {
		this.nouin_id = nouin_id;
	}

	public final boolean equals(Object obj) {
		if(obj == null) {
			return false;
		} else {
			WnsCmdLoginNoUinReq wnscmdloginnouinreq = (WnsCmdLoginNoUinReq)obj;
			return JceUtil.equals(public_clientkey, wnscmdloginnouinreq.public_clientkey) && JceUtil.equals(nouin_id, wnscmdloginnouinreq.nouin_id);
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
	 * A null field is skipped, so its tag is simply absent from the stream rather than written as
	 * empty.
	 */
	public final void writeTo(JceOutputStream jceoutputstream) {
		if(public_clientkey != null)
			jceoutputstream.write(public_clientkey, 0);
		if(nouin_id != null)
			jceoutputstream.write(nouin_id, 1);
	}

	/**
	 * Static and shared by all instances; its content does not matter, it only tells read which
	 * array type to return.
	 */
	static byte[] cache_public_clientkey;

	/**
	 * Both tags are read as optional, so a stream lacking either tag does not fail here.
	 */
	public final void readFrom(JceInputStream jceinputstream) {
		if(cache_public_clientkey == null) {
			cache_public_clientkey = new byte[1];
			cache_public_clientkey[0] = 0;
		}
		public_clientkey = (byte[])jceinputstream.read(cache_public_clientkey, 0, false);
		nouin_id = jceinputstream.readString(1, false);
	}

	public final void display(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(public_clientkey, "public_clientkey");
		jcedisplayer.display(nouin_id, "nouin_id");
	}

	/**
	 * The flag is true for every field except the last one.
	 */
	public final void displaySimple(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.displaySimple(public_clientkey, true);
		jcedisplayer.displaySimple(nouin_id, false);
	}

	public byte public_clientkey[];
	public String nouin_id;
	public final String className() {
		return "LANRITIX.WnsCmdLoginNoUinReq";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.LANRITIX.WnsCmdLoginNoUinReq";
	}
}
