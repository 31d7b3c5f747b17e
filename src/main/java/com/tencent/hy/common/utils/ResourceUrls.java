package com.tencent.hy.common.utils;

import com.tencent.qt.framework.network.HostNameResolver;

public final class ResourceUrls {

	public static String getResourceUrl(String resId, long moment) {
		// moment is added as a query value, and the URL is passed through the host resolver before
		// it is returned.
		// 系统属性 http.access.base 设置时(测试与本地运行),资源从它取
		String url = System.getProperty("http.access.base", "http://static.example") + String.format("/huayang/resource/%s?timastamp=%d", resId, moment);
		return HostNameResolver.resovleURL(url);
	}

	public static String getAvatarUrl(String channelId, int timestamp, long moment) {
		// 系统属性 http.access.base 设置时(测试与本地运行),头像从它取
		String url = System.getProperty("http.access.base", "http://avatar.example")
				+ String.format("/bobo_logopicupload_head/%s/%d?timestamp=%d", channelId, timestamp, moment);
		return HostNameResolver.resovleURL(url);
	}

}
