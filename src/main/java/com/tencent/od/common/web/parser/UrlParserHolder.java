package com.tencent.od.common.web.parser;

/**
 * Holder of the shared url parser.
 */
public final class UrlParserHolder
{

	private static UrlParser parser;

	static
	{
		// One DefaultUrlParser, and so one six-entry cache, is shared by every caller of
		// getParser.
		parser = new DefaultUrlParser();
	}

	public static UrlParser getParser()
	{
		return parser;
	}
}
