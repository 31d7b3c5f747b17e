/*
 * Immutable holder of a uin, a URL and a room id; with no equals or hashCode overrides, two keys
 * with equal fields still compare as different objects.
 */
package com.tencent.qt.base.video;

public class RequestKey {
	private String mUrl;
	private long mUin;
	private long mRoomId;

	public RequestKey(long uin, String url, long roomId) {
		this.mUrl = url;
		this.mUin = uin;
		this.mRoomId = roomId;

	}

	public String getUrl() {
		return mUrl;
	}

	public long getUin() {
		return mUin;
	}

	public long getRoomId() {
		return mRoomId;
	}

}
