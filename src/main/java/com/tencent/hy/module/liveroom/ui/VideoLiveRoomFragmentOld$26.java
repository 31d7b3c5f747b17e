/*
 * Handles calls from web content through the JS bridge: only the "openminidialog" action of the
 * "activitybanner" module, with a "url" parameter, does anything. The URL arrives percent-encoded
 * and is decoded as UTF-8. The plugin host then opens it as a mini dialog, using the fragment's
 * orientation, a height fitted below the video view and the current anchor.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

final class VideoLiveRoomFragmentOld$26 implements IJsBridgeListener
{
	final VideoLiveRoomFragmentOld fragment;

	VideoLiveRoomFragmentOld$26(VideoLiveRoomFragmentOld fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onJsBridgeCall(String module, String action, Map<String, String> params)
	{
		if (("activitybanner".equals(module)) && ("openminidialog".equals(action)) && (params.get("url") != null))
			try
			{
				String url = URLDecoder.decode(params.get("url"), "UTF-8");
				if (this.fragment.pluginHost != null)
				{
					// Space left below the video view, or half the root view when there is no video view
					int dialogHeight;
					if (this.fragment.videoViewBlock != null)
						dialogHeight = this.fragment.rootView.getBottom() - this.fragment.videoViewBlock.getBottom();
					else
						dialogHeight = this.fragment.rootView.getBottom() / 2;
					this.fragment.pluginHost.openMiniDialog(url, this.fragment.orientation, dialogHeight, this.fragment.currentAnchor);
				}
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
	}
}
