/*
 * Serves bridge calls from the banner web view for the operative block. An openminidialog call
 * decodes its url parameter and opens it as an activity dialog above the chat area. A window close
 * call destroys the banner web view, and a setVisibility call shows or hides it. Any other host
 * and path pair is ignored.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;

import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.module.activity.GiftActivityController;
import com.tencent.hy.module.room.RankInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

final class OperativeJsBridgeListener
  implements IJsBridgeListener
{
  final LiveRoomOperativeBlock block;
  
  OperativeJsBridgeListener(LiveRoomOperativeBlock block)
  {
    this.block = block;
  }
  
  @Override
  public final void onBridgeCall(String host, String filePath, Map<String, String> queryString)
  {
    if (("activitybanner".equals(host)) && ("openminidialog".equals(filePath)))
    {
      // Without a url parameter nothing happens. The value is percent-decoded as UTF-8, so
      // "a%3Fb%3D1" becomes "a?b=1".
      if (queryString.get("url") != null) {
        try
        {
          String url = URLDecoder.decode(queryString.get("url"), "UTF-8");
          int bottomOffset = block.fragment.getChatBottomOffset();
          // Unlike the charge and reward clicks, this opens the dialog without checking for
          // activity info, setting state 1 so updateActivityInfo can refresh it.
          if (block.activityController != null)
          {
            GiftActivityController controller = block.activityController;
            int orientation = block.fragment.orientation;
            RoomContext.getInstance();
            RankInfo roomInfo = RoomContext.getRoomInfo();
            controller.state = 1;
            controller.showActivityDialog(url, orientation, bottomOffset, roomInfo);
          }
          return;
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
          return;
        }
      }
    }
    else
    {
      if (("window".equals(host)) && ("close".equals(filePath)))
      {
        // This destroys the web view making the call. A banner returns only when a later
        // onOperActivity creates a new one.
        block.clearWebView();
        return;
      }
      // The host must match exactly, but the path ignores case. Only the exact value "true" shows
      // the web view, and any other value hides it, while its container keeps its visibility.
      if (("window".equals(host)) && ("setVisibility".equalsIgnoreCase(filePath)) && (queryString.containsKey("visible")))
      {
        boolean visible = "true".equals(queryString.get("visible"));
        if (block.offlineWebView != null) {
          block.offlineWebView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
      }
    }
  }
}
