/*
 * Shows the about and update screen. In non-plugin mode, when the update task's isBackgroundOk is
 * true, it reveals the update button, the release notes and the new version name. Otherwise
 * goToLauncher turns the same views into a disabled "newest version" state that shows the
 * installed version. The screen also opens the user protocol page in WebActivity, and repeated
 * taps on the version label switch on DebugActivity.debugMode.
 */
package com.tencent.hy.module.setting;

import com.tencent.huayang.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.update.UpdateController;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.module.web.WebActivity;

public class AboutMeActivity extends BaseFragmentActivity {

    /**
     * Counts taps on the version label for the hidden developer switch; it resets to 0 each time
     * the switch fires.
     */
    int clickCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        SettingActionBar customActionBar = new SettingActionBar(this);
        setCustomActionBar(customActionBar);
        customActionBar.setActionBarView(customActionBar.getCenterTitleView());
        customActionBar.setTitle(this.getString(R.string.check_update));

        final TextView latestVersionLabel = (TextView) findViewById(R.id.current_version_info);
        TextView latestVersionName = (TextView) findViewById(R.id.new_version);

        // Plugin mode skips the update check and goes straight to the no-update layout.
        if (!((AppControllerContract)AppUtils.getApplication()).isPluginMode()){
            UpdateController.UpdateTask updateTask = UpdateManager.getInstance().getController().getUpdateTask();

            if(updateTask.isBackgroundOk()){
                // 有更新
                View updateBtn = findViewById(R.id.update_btn);
                updateBtn.setVisibility(View.VISIBLE);
                updateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no network only a toast is shown, and the update controller is left
                        // untouched.
                        if (NetworkUtil.getNetworkStatus() == NetworkStatus.NotReachable) {
                            UIUtil.showToast("请检查网络连接", true);
                            return;
                        }
                        UIUtil.showToast(getString(R.string.downloading),true);
                        // The click does not start a download itself; after the toast it clears
                        // the controller's force-stop flag.
                        UpdateManager.getInstance().getController().setForceStop(false);
                    }
                });

                TextView newVersionInfo = (TextView)findViewById(R.id.new_version_info);
                newVersionInfo.setVisibility(View.VISIBLE);
                String description = updateTask.getDescription();
                // The description may be null. Each '|' becomes a line break, so "a|b" shows as
                // two lines.
                if(null != description){
                    description = description.replace("|", "\n");
                }
                newVersionInfo.setText(description);
                latestVersionName.setText(getString(R.string.app_name) + " V" + updateTask.getVersion());
                // The current_version_info view shows the new-version label here, while
                // goToLauncher writes the installed version into it.
                latestVersionLabel.setText(getString(R.string.new_verision));
            }else{
                goToLauncher();
            }
        }else{
            goToLauncher();
        }

        findViewById(R.id.user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", "http://portal.example/rule/service.html");
                intent.setClass(AboutMeActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        // 暗藏开发者选项
        latestVersionLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 点击超过 11 次后打开开发者调试模式
                if (clickCount++ > 10) {
                    DebugActivity.debugMode = true;
                    Toast.makeText(getApplicationContext(), "已打开开发者调试模式！！", Toast.LENGTH_LONG).show();
                    clickCount = 0;
                }
            }
        });
    }

    /**
     * Builds the up-to-date layout. It hides the new version name and the divider, turns the
     * update button into a disabled grey label with no background, and writes "V" plus the
     * installed version name into the version label.
     */
    private void goToLauncher(){
        TextView latestVersionLabel = (TextView) findViewById(R.id.current_version_info);
        TextView newVersion = (TextView)findViewById(R.id.new_version);
        newVersion.setVisibility(View.GONE);
        View dividerView = findViewById(R.id.divider_view);
        dividerView.setVisibility(View.GONE);

        Button updateBtn = (Button) findViewById(R.id.update_btn);
        updateBtn.setText(getString(R.string.newest_version));
        updateBtn.setVisibility(View.VISIBLE);
        updateBtn.setEnabled(false);
        // setBackground exists only from API 16; older devices need the deprecated
        // setBackgroundDrawable to clear the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            updateBtn.setBackground(null);
        } else {
            updateBtn.setBackgroundDrawable(null);
        }
        updateBtn.setTextColor(0xffadadad);
        latestVersionLabel.setText("V"+ BasicUtils.getVersionName(this));
    }
}
