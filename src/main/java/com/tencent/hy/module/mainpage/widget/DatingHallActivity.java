/*
 * Web page activity that listens for calls from the page's JavaScript bridge and logs every call.
 * Only a WebHall/EnterRoom call acts: its roomShowNO parameter is parsed as a long room number and
 * passed to PluginUtils.launchLoginForRoom.
 */
package com.tencent.hy.module.mainpage.widget;

import android.os.Bundle;

import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.module.web.WebActivity;
import com.tencent.pluginHelper.PluginUtils;

import java.util.Map;

public class DatingHallActivity extends WebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView.setJsBridgeListener(new IJsBridgeListener() {
            @Override
            public void onBridgeCall(String cmd, String subCmd, Map<String, String> params) {
                Logger2.info("DatingHallActivity",
                        String.format("onJsBridge cmd=%s subcmd=%s params=%s", cmd, subCmd, params));
                if ("WebHall".equals(cmd) && "EnterRoom".equals(subCmd)) {
                    String sRoomId = params.get("roomShowNO");
                    try {
                        // A missing or non-numeric roomShowNO throws NumberFormatException, which
                        // is reported with all parameters instead of opening a room.
                        long roomId = Long.valueOf(sRoomId);
                        PluginUtils.launchLoginForRoom(DatingHallActivity.this, roomId);
                    } catch (NumberFormatException e) {
                        new ErrorReporter()
                                .setModule("DatingHallActivity")
                                .setAction("open_dating_room_from_hall")
                                .addParam("res1", params.toString())
                                .report();
                    }
                }
            }
        });
    }
}
