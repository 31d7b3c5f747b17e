/*
 * Length counters for one named TLV. buildKey formats name and index; for example, name "a" and
 * index 1 give "a_tlvIndex1", and a null name prints as "null". addLength adds to totalLength,
 * while length holds only the last value set.
 */
package com.tencent.wns.data.protocol;

public final class TlvStat {
	public int index = 1;
	public long createTime = System.currentTimeMillis();
	String name = null;
	protected int totalLength = 0;
	protected int length = 0;

	public final String buildKey() {
		return String.format("%s_tlvIndex%d",this.name, this.index);
	}

	public final void addLength(int len) {
		this.totalLength += len;
	}

	public final int getTotalLength() {
		return this.totalLength;
	}

	public final int getLength() {
		return this.length;
	}

	public final void setLength(int len) {
		this.length = len;
	}

	@Override
	public final String toString() {
		return buildKey() + " TLV PER LENGTH = " + this.length;
	}
}
