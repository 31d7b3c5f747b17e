/*
 * Holds the pieces of a parsed url in public final fields: raw url, host, path and query
 * parameters. The params map is exposed only through a read-only wrapper, and a null map stays
 * null.
 */
package com.tencent.od.common.web.parser;

import java.util.Collections;
import java.util.Map;

/**
 * Url info after parsing.
 */
public final class UrlInfo
{

	public final String url;

	public final String host;

	public final String path;

	public final Map<String, String> params;

	public UrlInfo(String url, String host, String path, Map<String, String> params)
	{
		this.url = url;
		this.host = host;
		this.path = path;
		this.params = (params != null ? Collections.unmodifiableMap(params) : null);
	}
}
