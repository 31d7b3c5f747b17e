/*
 * Plain request settings: start and end offsets, retries and timeout, all defaulting to zero.
 */
package com.tencent.qt.base.common;

public class RequestParameter
{
	public final String tag = "AVTrace|RequestParameter";
	public long endOffset;
	public long retries = 0l;
	public long startOffset = 0l;
	public long timeout = 0l;
}
