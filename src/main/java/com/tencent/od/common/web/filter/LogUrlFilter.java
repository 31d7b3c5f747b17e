/*
 * Logs the path of each handled url, prefixed with the WebView's identity hash so that lines from
 * separate views can be told apart. accepts always returns false, while handle always returns
 * true.
 */
package com.tencent.od.common.web.filter;

import android.webkit.WebView;

import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.parser.UrlInfo;
import com.tencent.od.common.web.parser.UrlParser;

public final class LogUrlFilter extends BaseUrlFilter
{

	public LogUrlFilter(UrlParser parser)
	{
		super(parser);
	}

	@Override
	public final boolean accepts(UrlInfo urlInfo)
	{
		return false;
	}

	@Override
	public final boolean handle(WebView view, UrlInfo urlInfo)
	{
		ODLog.debug("WebLog", System.identityHashCode(view) + " : " + urlInfo.path);
		return true;
	}
}
