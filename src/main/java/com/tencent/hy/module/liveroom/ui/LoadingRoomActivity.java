/*
 * Shows a loading screen that reads a room id from the launching intent. Once its window gains
 * focus, it passes the id to RoomEnterHelper and finishes when the enter result arrives, or at
 * once when there is no intent, no extras or no room id.
 */
package com.tencent.hy.module.liveroom.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.huayang.R;
import com.tencent.hy.module.liveroom.logic.RoomEnterHelper;

public class LoadingRoomActivity extends Activity
{
    /**
     * 0 means no room. It is parsed from the "roomid" string extra, which defaults to "0".
     */
    private long roomId = 0;

    private boolean entering = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading_room);

        readRoomId();
    }

    private void readRoomId()
    {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null)
        {
            roomId = Long.valueOf(intent.getExtras().getString("roomid", "0"));
        } else
        {
            finish();
        }
    }

    /**
     * Focus can be gained many times, so the entering flag makes the enter request go out only
     * once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || entering)
        {
            return;
        }
        if (roomId != 0)
        {
            entering = true;
            RoomEnterHelper.enterRoom(this, roomId, 0, new RoomEnterHelper.EnterRoomResultCallback()
            {
                @Override
                public void onEnterRoomResult(int code)
                {
                    finish();
                }
            });
        } else
        {
            finish();
        }
    }
}
