/*
 * Developer screen with four actions: switch the directory server between test and normal
 * settings, restart into LauncherActivity after logging out, force a test crash report, and upload
 * archived logs. The server choice is written into static AppConfig fields, so it affects every
 * later read of AppConfig.dirHost and dirPort in the process. The reboot button applies the
 * current choice again before restarting. debugMode is a static flag that AboutMeActivity sets
 * after repeated taps.
 */
package com.tencent.hy.module.setting;

import com.tencent.huayang.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hy.unittest.TestActivity;
import com.tencent.odtooldemo.ODToolView;

public class DebugActivity extends BaseFragmentActivity {
    /**
     * Process-wide static flag that starts false in each new process and is set true by
     * AboutMeActivity's hidden tap sequence.
     */
    public static boolean debugMode = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);

        ODToolView toolView = (ODToolView) findViewById(R.id.tool_view);
        toolView.setChanelId(AppConfig.getChannel());
        toolView.setOnConfigurationChangedListener(new ODToolView.OnConfigurationChangedListener() {

            @Override
            public void onTestEnvChanged() {
                ODToolView toolView = (ODToolView) findViewById(R.id.tool_view);
                if (toolView.testEnabled) {
                    AppConfig.dirHost = "203.0.113.10";
                    AppConfig.dirPort = 80;
                } else {
                    AppConfig.dirHost = "directory.example";
                    AppConfig.dirPort = 8000;
                }
            }

            @Override
            public void onPayEnvChanged() {
                ODToolView toolView = (ODToolView) findViewById(R.id.tool_view);
                if (toolView.testEnabled) {
                    AppConfig.dirHost = "203.0.113.10";
                    AppConfig.dirPort = 80;
                } else {
                    AppConfig.dirHost = "directory.example";
                    AppConfig.dirPort = 8000;
                }
            }
        });

        findViewById(R.id.reboot).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ODToolView toolView = (ODToolView) findViewById(R.id.tool_view);
                // The toggle is applied again so that AppConfig matches testEnabled at restart,
                // even if no change callback ran.
                if (toolView.testEnabled) {
                    AppConfig.dirHost = "203.0.113.10";
                    AppConfig.dirPort = 80;
                } else {
                    AppConfig.dirHost = "directory.example";
                    AppConfig.dirPort = 8000;
                }
                AppControllerContract controller = (AppControllerContract) AppUtils.getApplication();
                // All activities are finished and the account is logged out before the launcher
                // starts, so the restart begins logged out and uses the chosen directory setting.
                controller.finishAllActivities();
                Account mAccount = (Account)DefaultServiceLocator.getInstance().get("account_service");
                mAccount.logout();
                Intent intent = new Intent(DebugActivity.this, LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        findViewById(R.id.test_bugly).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // testJavaCrash throws on purpose and crashes the app, to exercise Bugly crash
                // reporting.
                CrashReport.testJavaCrash();
            }
        });

        final View v = findViewById(R.id.test_upload_log);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // The button is disabled before archiving, so repeated taps cannot start further
                // uploads while this screen is open.
                v.setEnabled(false);
                String uuid = Logger2.archiveLogs();
                // The archive uuid is put in the reported exception message, so the uploaded logs
                // can be matched to this report.
                CrashReport.postCatchedException(new Exception("TEST.log uuid==" + uuid));
            }
        });

    }

    public void onTestActivityClick(View view) {
        Intent intent = new Intent(this, TestActivity.class);
        startActivity(intent);
        // Finishing here means that pressing Back in TestActivity does not return to this screen.
        finish();
    }
}
