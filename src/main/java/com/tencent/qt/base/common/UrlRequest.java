/*
 * Request parameters for a stream URL, carrying room, sub-room and user identifiers. clone returns
 * a field-by-field copy that shares the same url string.
 */
package com.tencent.qt.base.common;

public final class UrlRequest extends RequestParameter implements Cloneable
{
	public long roomId;
	public long subRoomId;
	public long uin;
	public long anchorUin;
	/**
	 * Default value used until a caller assigns its own URL.
	 */
	public String url = "http://203.0.113.1:1863/100000001.flv?buname=nowlive_audio&roomid=100000002_0_0_1&vkey=VKEY_PLACEHOLDER&xHttpTrunk=1";
	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		final UrlRequest request = (UrlRequest) super.clone();
		request.url = this.url;
		return request;
	}
}
