package com.tencent.odtooldem.models;

/**
 * One hosts-file line: dest (address) for source (host name); a commented entry is kept as a
 * "#" line. Two entries are the same when source and dest match.
 */
public class HostEntry {
	public String source;
	public String dest;
	public boolean commented;
	public String remark;

	public HostEntry(String source, String dest, boolean commented, String remark) {
		this.source = source;
		this.dest = dest;
		this.commented = commented;
		this.remark = remark;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HostEntry)) {
			return false;
		}
		HostEntry that = (HostEntry) o;
		return source.equals(that.source) && dest.equals(that.dest);
	}

	@Override
	public int hashCode() {
		return source.hashCode() * 31 + dest.hashCode();
	}
}
