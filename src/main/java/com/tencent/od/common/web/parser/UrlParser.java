package com.tencent.od.common.web.parser;

/**
 * Interface for url parsing.
 */
public interface UrlParser
{

	/**
	 * Parse a valid url to UrlInfo.
	 */
	public UrlInfo parse(String url);
}
