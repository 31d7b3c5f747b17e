/*
 * Registration request carrying three strings, a username, a nickname and a logo id, as JCE tags
 * 0, 1 and 2. Constructors start every field at the empty string. writeTo emits each non-null
 * field under its tag and readFrom restores them by the same tags, so the two methods must change
 * together. display and displaySimple walk the same fields in the same order for debugging output.
 */
package LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdRegisterGidReq extends JceStruct
        implements Cloneable {

	public WnsCmdRegisterGidReq() {
		username = "";
		nickname = "";
		logoid = "";
	}

	/**
	 * Each field is first set to the empty string and then overwritten by the argument, so a null
	 * argument still ends up null.
	 */
	public WnsCmdRegisterGidReq(String username, String nickname, String logoid) {
		this.username = "";
		this.nickname = "";
		this.logoid = "";
		this.username = username;
		this.nickname = nickname;
		this.logoid = logoid;
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getLogoid() {
		return logoid;
	}

	
	public final void setLogoid(String logoid) {
		this.logoid = logoid;
	}

	public final boolean equals(Object obj) {
		if(obj == null) {
			return false;
		} else {
			WnsCmdRegisterGidReq wnscmdregistergidreq = (WnsCmdRegisterGidReq)obj;
			return JceUtil.equals(username, wnscmdregistergidreq.username) && JceUtil.equals(nickname, wnscmdregistergidreq.nickname) && JceUtil.equals(logoid, wnscmdregistergidreq.logoid);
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
	 * A field set to null through a setter or the constructor is left out instead of failing the
	 * write.
	 */
	public final void writeTo(JceOutputStream jceoutputstream) {
		if(username != null)
			jceoutputstream.write(username, 0);
		if(nickname != null)
			jceoutputstream.write(nickname, 1);
		if(logoid != null)
			jceoutputstream.write(logoid, 2);
	}

	/**
	 * All three tags are optional, so a message without tag 2 still reads without error.
	 */
	public final void readFrom(JceInputStream jceinputstream) {
		username = jceinputstream.readString(0, false);
		nickname = jceinputstream.readString(1, false);
		logoid = jceinputstream.readString(2, false);
	}

	public final void display(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(username, "username");
		jcedisplayer.display(nickname, "nickname");
		jcedisplayer.display(logoid, "logoid");
	}

	/**
	 * Values are printed in tag order, with false passed only for the final field.
	 */
	public final void displaySimple(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.displaySimple(username, true);
		jcedisplayer.displaySimple(nickname, true);
		jcedisplayer.displaySimple(logoid, false);
	}

	public String username;
	public String nickname;
	public String logoid;
	public final String className() {
		return "LANRITIX.WnsCmdRegisterGidReq";
	}

	public final String fullClassName() {
		return "LANRITIX.WnsCmdRegisterGidReq";
	}
}
