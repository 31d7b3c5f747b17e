package com.tencent.hy.common.utils;

import com.tencent.qt.framework.network.HostNameResolver;

public final class ResourceUrls {

	public static String getResourceUrl(String resId, long moment) {
		// moment is added as a query value, and the URL is passed through the host resolver before
		// it is returned.
		String url = String.format("http://static.example/huayang/resource/%s?timastamp=%d", resId, moment);
		return HostNameResolver.resovleURL(url);
	}

	public static String getAvatarUrl(String channelId, int timestamp, long moment) {
		String url = String.format("http://avatar.example/bobo_logopicupload_head/%s/%d?timestamp=%d", channelId, timestamp, moment);
		return HostNameResolver.resovleURL(url);
	}

}
