/*
 * Registration response holding an int status and a gid string under JCE tags 0 and 1. A fresh
 * instance starts with the status at -1 and an empty gid. writeTo always writes the status but
 * skips a null gid, and readFrom reads both back as optional tags.
 */
package LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdRegisterGidRsp extends JceStruct
        implements Cloneable {

	public WnsCmdRegisterGidRsp() {
		isRegister = -1;
		gid = "";
	}

	public WnsCmdRegisterGidRsp(int isRegister, String gid) {
		this.isRegister = -1;
		this.gid = "";
		this.isRegister = isRegister;
		this.gid = gid;
	}
	public final int getIsRegister() {
		return isRegister;
	}

	public final void setIsRegister(int isRegister) {
		this.isRegister = isRegister;
	}

	public final String getGid() {
		return gid;
	}

	public final void setGid(String gid) {
		this.gid = gid;
	}

	public final boolean equals(Object obj) {
		if(obj == null) {
			return false;
		} else {
			WnsCmdRegisterGidRsp wnscmdregistergidrsp = (WnsCmdRegisterGidRsp)obj;
			return JceUtil.equals(isRegister, wnscmdregistergidrsp.isRegister) && JceUtil.equals(gid, wnscmdregistergidrsp.gid);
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
	 * Tag 0 is written unconditionally because an int has no null state, so even the -1 default
	 * reaches the stream.
	 */
	public final void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(isRegister, 0);
		if(gid != null)
			jceoutputstream.write(gid, 1);
	}

	public final void readFrom(JceInputStream jceinputstream) {
		// The current isRegister is passed as the default, so if tag 0 is missing a fresh instance
		// keeps -1.
		isRegister = jceinputstream.read(isRegister, 0, false);
		gid = jceinputstream.readString(1, false);
	}

	public final void display(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(isRegister, "isRegister");
		jcedisplayer.display(gid, "gid");
	}

	/**
	 * Status comes first and gid last, matching the tag order.
	 */
	public final void displaySimple(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.displaySimple(isRegister, true);
		jcedisplayer.displaySimple(gid, false);
	}

	public int isRegister;
	public String gid;
	public final String className() {
		return "LANRITIX.WnsCmdRegisterGidRsp";
	}

	public final String fullClassName() {
		return "LANRITIX.WnsCmdRegisterGidRsp";
	}
}
