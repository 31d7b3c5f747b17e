/*
 * Request parameters with a label and length; the offset is stored in the inherited startOffset.
 */
package com.tencent.qt.base.common;

public final class RangeRequest extends RequestParameter
{
	public String label = "";
	public long length;
	public RangeRequest(String label, long length, long offset)
	{
		this.label = label;
		this.length = length;
		this.startOffset = offset;
	}
}
