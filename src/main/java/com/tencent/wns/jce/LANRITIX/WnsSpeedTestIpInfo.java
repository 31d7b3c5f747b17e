/*
 * Describes a network endpoint as an int ip, a String domain and a short port, and moves it
 * through the JCE tag protocol at tags 0, 1 and 2. Unlike the latency struct, every field is
 * optional when read, and the domain is written only when it is non-null. display and
 * displaySimple print the fields in tag order.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsSpeedTestIpInfo extends JceStruct implements Cloneable {
	
	public int ip;
	
	public String domain;
	
	public short port;

	public WnsSpeedTestIpInfo() {
		ip = 0;
		// Starting domain as a non-null string means a default instance always writes tag 1.
		domain = "";
		port = 0;
	}
	
	/**
	 * The domain is stored as given, so passing null here makes writeTo leave out tag 1.
	 */
	public WnsSpeedTestIpInfo(int i, String d, short p) {
		ip = i;
		domain = d;
		port = p;
	}


	public final int getIp() {
		return ip;
	}

	public final void setIp(int ip) {
		this.ip = ip;
	}

	public final String getDomain() {
		return domain;
	}

	public final void setDomain(String domain) {
		this.domain = domain;
	}

	public final short getPort() {
		return port;
	}

	public final void setPort(short port) {
		this.port = port;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		WnsSpeedTestIpInfo other = (WnsSpeedTestIpInfo) obj;
		
		return JceUtil.equals(ip, other.ip) &&
				JceUtil.equals(domain, other.domain) &&
				JceUtil.equals(port, other.port);
	}
	
	@Override
	public final int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}	
	
	@Override
	public final Object clone() {
		Object ret = null;
		try {
			ret = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return ret;
	}

	@Override
	public final void writeTo(JceOutputStream os) {
		os.write(ip, 0);
		// A null domain is skipped rather than written, so the encoded form then carries only tags
		// 0 and 2.
		if (domain != null) {
			os.write(domain, 1);
		}
		os.write(port, 2);
	}

	@Override
	public final void readFrom(JceInputStream is) {
		// Every read is optional, so ip and port keep the value passed as their template when the
		// tag is absent.
		this.ip = is.read(ip, 0, false);
		this.domain = is.readString(1, false);
		this.port = is.read(port, 2, false);
	}

	@Override
	public final void display(StringBuilder sb, int level) {
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(ip, "ip");
		ds.display(domain, "domain");
		ds.display(port, "port");
	}

	@Override
	public final void displaySimple(StringBuilder sb, int level) {
		JceDisplayer ds = new JceDisplayer(sb, level);
		// Only port passes false, so no separator follows the last field.
		ds.displaySimple(ip, true);
		ds.displaySimple(domain, true);
		ds.displaySimple(port, false);
	}

	public final String className() {
		return "LANRITIX.WnsSpeedTestIpInfo";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.LANRITIX.WnsSpeedTestIpInfo";
	}
}
