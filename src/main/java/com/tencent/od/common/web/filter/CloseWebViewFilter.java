/*
 * Finishes the stored Activity when a parsed url's host is WebView.close. accepts matches only
 * that host, and handle closes the activity and returns true to mark the url as consumed.
 */
package com.tencent.od.common.web.filter;

import android.app.Activity;
import android.webkit.WebView;

import com.tencent.od.common.web.parser.UrlInfo;
import com.tencent.od.common.web.parser.UrlParser;

/**
 * handle url requests : WebView.close
 */
public final class CloseWebViewFilter extends BaseUrlFilter
{

	private Activity activity;

	public CloseWebViewFilter(UrlParser parser, Activity activity)
	{
		super(parser);
		this.activity = activity;
	}

	@Override
	public final boolean accepts(UrlInfo urlInfo)
	{
		return "WebView.close".equals(urlInfo.host);
	}

	@Override
	public final boolean handle(WebView view, UrlInfo urlInfo)
	{
		activity.finish();
		return true;
	}
}
