/*
 * Lets the user type a room name and start a live room; the name is only checked for emptiness and
 * is not passed to LiveRoomLauncher. The activity finishes itself once it stops being visible.
 */
package com.tencent.hy.module.live;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.huayang.R;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.pluginHelper.LiveRoomLauncher;

/**
 * 用于开播的Activity
 */
public class StartLiveActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_live);

        findViewById(R.id.start_live_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) findViewById(R.id.live_name_edit)).getText().toString();
                // An empty name shows a toast and keeps the user on this screen.
                if (TextUtils.isEmpty(name)) {
                    UIUtil.showToast("房间名不能为空", true);
                } else {
                    // The room id is a fixed value here.
                    LiveRoomLauncher.openLiveRoom(StartLiveActivity.this, 3596639L);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop drops the activity from the back stack after the live room covers
        // it.
        finish();
    }

}
