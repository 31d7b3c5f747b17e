package com.tencent.od.common.web.filter;

import android.webkit.WebView;

import com.tencent.od.common.web.parser.UrlInfo;
import com.tencent.od.common.web.parser.UrlParser;

/**
 * Base url filtering class based on uri params.
 */
public abstract class BaseUrlFilter implements UrlFilter
{

	private final UrlParser parser;

	/**
	 * A parser is required; null fails here at construction rather than on the first url.
	 */
	public BaseUrlFilter(UrlParser parser)
	{
		// validate parameter
		if (parser == null)
		{
			throw new NullPointerException("urlParser can not be NULL");
		}
		this.parser = parser;
	}

	/**
	 * Parses the url and returns whether this filter accepts it.
	 */
	@Override
	public final boolean onUrlLoading(String url)
	{
		// Each overload parses on its own, so accepts and handle each make a separate parse call
		// for the same url.
		return accepts(parseUrl(url));
	}

	/**
	 * Parses the url and lets this filter handle it.
	 */
	@Override
	public final boolean onUrlLoading(WebView view, String url)
	{
		return handle(view, parseUrl(url));
	}

	/**
	 * Parse url.
	 */
	private UrlInfo parseUrl(String url)
	{
		return parser.parse(url);
	}

	/**
	 * Handles the parsed url; returns false by default.
	 */
	public boolean handle(WebView view, UrlInfo urlInfo)
	{
		return false;
	}

	/**
	 * Returns whether this filter accepts the parsed url; false by default.
	 */
	public boolean accepts(UrlInfo urlInfo)
	{
		return false;
	}
}
