/*
 * Starts EnteringRoomActivity for the room named by roomShowNo when the parsed url's host is
 * OpenODRoom. handle checks the network first and shows a toast when offline. Otherwise it parses
 * the id into a long and passes it as the ARG_ROOM_ID extra. handle returns true on every path,
 * including when the id is missing or not a number.
 */
package com.tencent.od.common.web.filter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.od.app.newloginprocess.EnteringRoomActivity;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.parser.UrlInfo;
import com.tencent.od.common.web.parser.UrlParser;

/**
 * handle url requests : OpenODRoom
 */
public final class OpenODRoomFilter extends BaseUrlFilter
{

	private Context context;

	public OpenODRoomFilter(UrlParser parser, Context context)
	{
		super(parser);
		this.context = context;
	}

	@Override
	public final boolean accepts(UrlInfo urlInfo)
	{
		return "OpenODRoom".equals(urlInfo.host);
	}

	@Override
	public final boolean handle(WebView view, UrlInfo urlInfo)
	{
		//判断网络连接
		if (NetworkUtil.isNetworkAvailable(context) == false)
		{
			ToastHelper.create(context,
					"无法连接网络，请检查网络设置",Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		// launch room by id
		String roomShowNo= urlInfo.params.get("roomShowNo");
		if (TextUtils.isEmpty(roomShowNo) == false)
		{
			try // guide to the room
			{
				// Long.parseLong runs before startActivity, so an id such as "abc" throws before
				// anything starts, and the empty catch falls through to the ignore log below.
				Intent intent = new Intent(context, EnteringRoomActivity.class);
				intent.putExtra("ARG_ROOM_ID", Long.parseLong(roomShowNo));
				context.startActivity(intent);
				ODLog.debug("OpenODRoomFilter",
						"launch room : " + roomShowNo);
				return true;
			}
			catch (NumberFormatException e)
			{

			}
		}

		ODLog.debug("OpenODRoomFilter",
				"ignore launch room request : " + urlInfo.url);
		return true;
	}
}
