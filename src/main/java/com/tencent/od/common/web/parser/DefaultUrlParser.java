package com.tencent.od.common.web.parser;

import android.net.Uri;
import android.util.LruCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Default url parser with cache.
 */
public final class DefaultUrlParser implements UrlParser
{

	/**
	 * Lru cache to avoid parsing the same url multi times.
	 */
	private final LruCache<String, UrlInfo> cache = new LruCache<>(6);

	/**
	 * The cache holds six urls; a seventh distinct url evicts the least recently used one.
	 */
	@Override
	public final UrlInfo parse(String url)
	{
		if (url == null)
		{
			throw new NullPointerException("url can not be NULL");
		}

		// Lookup, parse and put run under one lock, so concurrent calls for the same url get the
		// same cached UrlInfo once it is stored.
		synchronized (cache)
		{
			// check in cache
			UrlInfo urlInfo = cache.get(url);
			if (urlInfo != null)
			{
				return urlInfo;
			}

			// 解析作用域
			Uri uri = Uri.parse(url);
			// Authority rather than host, so a port stays in host, e.g. "a.b:80".
			String host = uri.getAuthority();
			String path = uri.getPath();

			// 解析参数
			Map<String, String> params = new HashMap<String, String>();
			Set<String> keys = uri.getQueryParameterNames();
			for (String key : keys)
			{
				// getQueryParameter returns the first value, so a repeated key keeps only its
				// first occurrence.
				String value = uri.getQueryParameter(key);
				params.put(key, value);
			}

			// build url info
			urlInfo = new UrlInfo(url, host, path, Collections.unmodifiableMap(params));

			// add to cache
			cache.put(url, urlInfo);

			// return
			return urlInfo;
		}
	}
}
