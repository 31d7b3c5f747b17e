/*
 * Opens a live room named by the roomShowNo query parameter when the parsed url's host is
 * OpenHYRoom. handle first checks the network and shows a toast when it is unavailable. It then
 * parses the id and launches the room through LiveRoomLauncher only when the stored context is an
 * Activity; otherwise it just logs. Every path through handle returns true, so the url counts as
 * consumed even when no room is opened.
 */
package com.tencent.od.common.web.filter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.parser.UrlInfo;
import com.tencent.od.common.web.parser.UrlParser;
import com.tencent.pluginHelper.LiveRoomLauncher;

/**
 * handle url requests : OpenHYRoom
 */
public final class OpenHYRoomFilter extends BaseUrlFilter
{

	private Context context;

	public OpenHYRoomFilter(UrlParser parser, Context context)
	{
		super(parser);
		this.context = context;
	}

	@Override
	public final boolean accepts(UrlInfo urlInfo)
	{
		return "OpenHYRoom".equals(urlInfo.host);
	}

	@Override
	public final boolean handle(WebView view, UrlInfo urlInfo)
	{
		if (NetworkUtil.isNetworkAvailable(context) == false)
		{
			ToastHelper.create(context,
					"无法连接网络，请检查网络设置", Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		// launch room by id
		String roomId = urlInfo.params.get("roomShowNo");
		if (TextUtils.isEmpty(roomId) == false)
		{
			try
			{
				ODLog.debug("OpenHYRoomFilter",
						"launch room : " + roomId);
				if (context instanceof Activity)
				{
					LiveRoomLauncher.openLiveRoom((Activity) context,
							Long.parseLong(roomId));
				}
				else
				{
					ODLog.debug("OpenHYRoomFilter",
							"launch room : " + roomId + "failed ！mContext is not an Activity");
				}
				return true;
			}
			catch (NumberFormatException e)
			{
			}
		}

		// A missing or empty roomShowNo skips the launch, and a non-numeric one such as "12a"
		// makes Long.parseLong throw; the empty catch lets control reach this ignore log.
		ODLog.debug("OpenHYRoomFilter",
				"ignore launch room request : " + urlInfo.url);
		return true;
	}
}
