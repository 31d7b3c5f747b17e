/*
 * Holds four long fields (conect, upstream, downstram, accepy) and moves them through the JCE tag
 * protocol. writeTo emits them at tags 0 to 3 in field order, and readFrom reads the same tags
 * back, each one marked required. display and displaySimple print the fields in the same order for
 * logging. A new instance starts with all four fields at zero.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsSpeedLatencyInfo extends JceStruct implements Cloneable {
	
	public long conect;
	
	public long upstream;
	
	public long downstram;
	
	public long accepy;

	/**
	 * The zero values are also what readFrom passes as type templates when an instance is reused
	 * for decoding.
	 */
	public WnsSpeedLatencyInfo() {
		conect = 0L;
		upstream = 0L;
		downstram = 0L;
		accepy = 0L;
	}
	
	/**
	 * Stores the four values as given, with no range checks, so negative longs are kept and
	 * serialized unchanged.
	 */
	public WnsSpeedLatencyInfo(long conect, long upstream, long downstram, long accepy) {
		this.conect = conect;
		this.upstream = upstream;
		this.downstram = downstram;
		this.accepy = accepy;
	}

	public final long getConect() {
		return conect;
	}

	public final void setConect(long conect) {
		this.conect = conect;
	}

	public final long getUpstream() {
		return upstream;
	}

	public final void setUpstream(long upstream) {
		this.upstream = upstream;
	}

	public final long getDownstram() {
		return downstram;
	}

	public final void setDownstram(long downstram) {
		this.downstram = downstram;
	}

	public final long getAccepy() {
		return accepy;
	}

	public final void setAccepy(long accepy) {
		this.accepy = accepy;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		WnsSpeedLatencyInfo other = (WnsSpeedLatencyInfo) obj;
		
		// Two instances are equal only when all four fields match, compared in tag order.
		return JceUtil.equals(conect, other.conect) &&
				JceUtil.equals(upstream, other.upstream) &&
				JceUtil.equals(downstram, other.downstram) &&
				JceUtil.equals(accepy, other.accepy);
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
		// These tag numbers are the wire contract with readFrom and with any peer, so renumbering
		// or reordering them breaks decoding on the other side.
		os.write(conect, 0);
		os.write(upstream, 1);
		os.write(downstram, 2);
		os.write(accepy, 3);
	}

	@Override
	public final void readFrom(JceInputStream is) {
		// The third argument marks each tag required, so an absent tag fails the decode instead of
		// silently keeping the current value.
		this.conect = is.read(conect, 0, true);		
		this.upstream = is.read(upstream, 1, true);
		this.downstram = is.read(downstram, 2, true);
		this.accepy = is.read(accepy, 3, true);
	}

	@Override
	public final void display(StringBuilder sb, int level) {
		JceDisplayer ds = new JceDisplayer(sb, level);
		ds.display(conect, "conect");
		ds.display(upstream, "upstream");
		ds.display(downstram, "downstram");
		ds.display(accepy, "accepy");
	}

	@Override
	public final void displaySimple(StringBuilder sb, int level) {
		JceDisplayer ds = new JceDisplayer(sb, level);
		// The boolean says whether a separator follows, so only the last field passes false and
		// the line has no trailing separator.
		ds.displaySimple(conect, true);
		ds.displaySimple(upstream, true);
		ds.displaySimple(downstram, true);
		ds.displaySimple(accepy, false);
	}

	/**
	 * className gives the module-qualified name, and fullClassName adds the Java package.
	 */
	public final String className() {
		return "LANRITIX.WnsSpeedLatencyInfo";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.LANRITIX.WnsSpeedLatencyInfo";
	}
}
