/*
 * Opens a profile page when the parsed url's host is OpenProfile, trying three id sources in
 * order: the url path, then the uid parameter, then the uin parameter. The first source that
 * parses as a long wins. Path and uid ids go to ProfileActivity.startWithRoom with 0 as the last
 * argument, and a uin goes to startByQq. The constructor throws IllegalArgumentException unless
 * given an Activity. handle returns true even when no source parses.
 */
package com.tencent.od.common.web.filter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.parser.UrlInfo;
import com.tencent.od.common.web.parser.UrlParser;

public final class OpenProfileFilter extends BaseUrlFilter
{

	private Activity activity;

	public OpenProfileFilter(UrlParser parser, Context context)
	{
		super(parser);
		if (context instanceof Activity)
		{
			activity = (Activity) context;
		}
		else
		{
			throw new IllegalArgumentException("context should be Activity instance");
		}
	}

	@Override
	public final boolean accepts(UrlInfo urlInfo)
	{
		return "OpenProfile".equals(urlInfo.host);
	}

	@Override
	public final boolean handle(WebView view, UrlInfo urlInfo)
	{
		// path
		if (TextUtils.isEmpty(urlInfo.path) == false)
		{
			try
			{
				ODLog.debug("OpenProfileFilter",
						"launch profile by path : " + urlInfo.path);

				// substring(1) drops the leading slash, so "/12345" gives 12345; a path such as
				// "/abc" throws, and the empty catch moves on to the uid parameter.
				long roomId = Long.parseLong(urlInfo.path.substring(1));
				ProfileActivity.startWithRoom(activity, roomId, 0L);
				return true;
			}
			catch (NumberFormatException e)
			{
			}
		}

		// uid
		String uid = urlInfo.params.get("uid");
		if (TextUtils.isEmpty(uid) == false)
		{
			try
			{
				ODLog.debug("OpenProfileFilter",
						"launch profile by uid : " + uid);

				long roomId = Long.parseLong(uid);
				ProfileActivity.startWithRoom(activity, roomId, 0L);
				return true;
			}
			catch (NumberFormatException e)
			{
			}
		}

		// uin
		String uin = urlInfo.params.get("uin");
		if (TextUtils.isEmpty(uin) == false)
		{
			try
			{
				ODLog.debug("OpenProfileFilter",
						"launch profile by uin : " + uin);

				ProfileActivity.startByQq(activity, Long.parseLong(uin));
				return true;
			}
			catch (NumberFormatException e)
			{
			}
		}

		ODLog.warn("OpenProfileFilter",
				"ignore launch profile request : " + urlInfo.url);
		return true;
	}
}
