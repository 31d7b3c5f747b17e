package com.tencent.hy.module.liveroom.ui;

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
  
  OperativeJsBridgeListener(LiveRoomOperativeBlock paramLiveRoomOperativeBlock)
  {
    block = paramLiveRoomOperativeBlock;
  }
  
  @Override
  public final void onBridgeCall(String paramString1, String paramString2, Map<String, String> paramMap)
  {
    if (("activitybanner".equals(paramString1)) && ("openminidialog".equals(paramString2)))
    {
      if (paramMap.get("url") != null) {
        try
        {
          String str = URLDecoder.decode((String)paramMap.get("url"), "UTF-8");
          int i = block.fragment.getChatBottomOffset();
          if (block.activityController != null)
          {
            GiftActivityController localGiftActivityController = block.activityController;
            int j = block.fragment.orientation;
            RoomContext.getInstance();
            RankInfo localRankInfo = RoomContext.getRoomInfo();
            localGiftActivityController.state = 1;
            localGiftActivityController.showActivityDialog(str, j, i, localRankInfo);
          }
          return;
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          localUnsupportedEncodingException.printStackTrace();
          return;
        }
      }
    }
    else
    {
      if (("window".equals(paramString1)) && ("close".equals(paramString2)))
      {
        block.clearWebView();
        return;
      }
      if (("window".equals(paramString1)) && ("setVisibility".equalsIgnoreCase(paramString2)) && (paramMap.containsKey("visible")))
      {
        boolean bool = "true".equals(paramMap.get("visible"));
        if (block.offlineWebView != null) {
          block.offlineWebView.setVisibility(bool ? 0 : 8);
        }
      }
    }
  }
}
