/*
 * Accepts parsed urls whose host is NotifyHasContent; handling is left to the base class, which
 * returns false.
 */
package com.tencent.od.common.web.filter;

import com.tencent.od.common.web.parser.UrlInfo;
import com.tencent.od.common.web.parser.UrlParser;

public class NotifyContentFilter extends BaseUrlFilter
{

	public NotifyContentFilter(UrlParser parser)
	{
		super(parser);
	}

	@Override
	public final boolean accepts(UrlInfo urlInfo)
	{
		return "NotifyHasContent".equals(urlInfo.host);
	}
}
