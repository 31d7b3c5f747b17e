/*
 * Shows build and device details under a styled title bar, with a button that triggers a Bugly
 * test crash. onResume() writes the static values and starts a loop that refreshes the audio
 * quality tips from the current AV session every 300 ms. onPause() sets a flag that ends the loop
 * at its next rescheduling; onResume() clears the flag and starts a new loop.
 */
package com.tencent.od.debug;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.od.app.fragment.stats.BootStats;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVCore;
import com.tencent.huayang.R;

import java.util.Arrays;
import java.util.List;

public class VersionInfoActivity extends TitleBarActivity {

    TextView clientVersion;
    TextView qqVersion;
    TextView txproxyVersion;
    TextView apkPath;
    TextView apiLevel;
    TextView abi;
    TextView supportAbi;
    TextView audioInfo;
    /**
     * Checked by scheduleAudioInfoRefresh(); when true, the refresh is not posted again.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.version_info_activity);

        setTitleLayoutVisibility(View.VISIBLE);
        setTitleText("版本信息");
        setTitleTextWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        showTitleTop();
        // Level 23 added the getColor overload that takes a theme; older levels use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 23)
            setTitleBarColor(getResources().getColor(R.color.od_common_bg_color, null));
        else
            setTitleBarColor(getResources().getColor(R.color.od_common_bg_color));
        this.setRightButtonVisibility(View.GONE);
        this.setTitleBottomVisibility(View.GONE);

        clientVersion = (TextView)this.findViewById(R.id.client_version);
        qqVersion = (TextView)this.findViewById(R.id.qq_version);
        txproxyVersion = (TextView)this.findViewById(R.id.txproxy_version);
        apkPath = (TextView)this.findViewById(R.id.apk_path);
        apiLevel = (TextView)this.findViewById(R.id.api_level);
        abi = (TextView)this.findViewById(R.id.abi);
        supportAbi = (TextView)this.findViewById(R.id.support_abi);
        audioInfo = (TextView)this.findViewById(R.id.audioInfo);

        // triggers a test crash for Bugly
        this.findViewById(R.id.test_bugly).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CrashReport.testJavaCrash();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        clientVersion.setText("2.21.0.232");
        // These two views show BootStats' boot tag and elapsed value, not the versions their ids
        // suggest.
        qqVersion.setText(BootStats.bootTag);
        txproxyVersion.setText(Long.toString(BootStats.bootElapsed));
        apkPath.setText(getApplicationContext().getApplicationInfo().sourceDir);
        apiLevel.setText(Integer.toString(Build.VERSION.SDK_INT));
        // CPU_ABI is shown only below API 23, and the supported list only from API 21. So API 21
        // and 22 fill both views, API 23+ fills only the list, and levels below 21 fill only the
        // single ABI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            abi.setText(Build.CPU_ABI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<String> abiList = Arrays.asList(Build.SUPPORTED_ABIS);
            supportAbi.setText(abiList.toString());
        }
        paused = false;
        scheduleAudioInfoRefresh();
    }

    private void scheduleAudioInfoRefresh() {
        if (paused)
            return;
        // Posting on the view runs the runnable on the UI thread after 300 ms, so setText is
        // called on that thread.
        audioInfo.postDelayed(new Runnable() {
            @Override
            public final void run() {
                String info = "";
                AVCore core = ODCore.getAvSession();
                // With no AV session the info stays empty, which clears the text.
                if (core != null) {
                    info = core.getSdkContext().getAudioCtrl().getQualityTips();
                }
                audioInfo.setText(info);
                // Reposts itself. A runnable already pending when onPause() runs still executes
                // once, and then stops here.
                scheduleAudioInfoRefresh();
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }
}
