/*
 * Requests phone-state, camera and storage permissions at startup, reads device identifiers once
 * phone-state access exists, then starts LauncherActivity with this activity's Intent action,
 * extras and data and finishes. If all three come back from the request call at once, onCreate
 * launches directly; otherwise the launch waits for onRequestPermissionsResult, where a denied
 * storage permission ends the activity without launching. initDeviceInfo can run from either path
 * and rechecks the permission itself before touching device APIs.
 */
package com.tencent.hy.module.startup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.tencent.huayang.R;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.DeviceUtils;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hyodcommon.util.PermissionUtils;

import java.util.List;

/**
 * 用来取得必要权限并获取一些系统信息
 */
public class StartForPermissionActivity extends Activity {
    /**
     * Tags the permission request so onRequestPermissionsResult can ignore results for any other
     * request code.
     */
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_for_permission);
        // 取得权限
        List<String> acquiredPermission = PermissionUtils.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , requestCode, AppUtils.resolveContext(this));

        // 尝试取得deviceId token
        if (acquiredPermission.contains(Manifest.permission.READ_PHONE_STATE)) {
            // Device info is read here only when phone-state access is already present; otherwise
            // it waits for the grant callback.
            initDeviceInfo();
        }

        // 如果获取到了权限，进入正常流程
        if (acquiredPermission.size() == 3) {
            // The launch and finish are posted to the main handler, so they run after onCreate has
            // returned rather than inside it.
            ThreadManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    launchLauncher();
                    finish();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code leave this activity open and do not launch.
        if (this.requestCode != requestCode)
            return;

        // 如果被授予READ_PHONE_STATE权限，再获取device id token信息
        if (grantResults.length > 0 && permissions.length > 0) {
            // A phone-state grant triggers initDeviceInfo, a storage denial finishes without
            // launching, and a camera denial changes nothing. Empty result arrays skip the loop
            // and still launch.
            for (int i = 0; i < permissions.length; ++i) {
                // 被授予了READ_PHONE_STATE权限
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        initDeviceInfo();
                    }
                } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }
            }
        }

        // 进入正常流程
        launchLauncher();
        finish();
    }

    private void initDeviceInfo() {
        // 不需要运行时权限的系统不去判断权限
        int result = PackageManager.PERMISSION_GRANTED;
        // On systems without runtime permissions the result stays GRANTED, so device info is read
        // without a check.
        if (PermissionUtils.isRuntimePermissionRequired(AppUtils.resolveContext(this))) {
            result = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        }

        // 返回值为-1时说明没有权限
        if (result != PackageManager.PERMISSION_GRANTED)
            return;

        DeviceUtils.initDevice(StartForPermissionActivity.this);

        // 获取设备的device id
        ServiceLocator locator = ServiceLocator.getInstance();
        // The cast assumes "account_service" is registered with the ServiceLocator as an Account.
        Account account = (Account) locator.get("account_service");
        // The Account login token is set to the telephony device id; AppConfig.deviceId comes
        // separately from BasicUtils.
        account.loginToken = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        AppConfig.deviceId = BasicUtils.getDeviceId();
    }

    /**
     * 启动LauncherActivity，并传递原Intent的action、extras和data
     */
    private void launchLauncher() {
        // Action, extras and data are each copied only when non-null.
        Intent intent = new Intent();
        intent.setClass(this, LauncherActivity.class);
        String action = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        Uri data = getIntent().getData();
        if (action != null){
            intent.setAction(action);
        }
        if (extras != null){
            try{
                // Any exception from copying extras is swallowed, so the launcher still starts,
                // just without those extras.
                intent.putExtras(extras);
            } catch (Exception e){
            }
        }
        if (data != null){
            intent.setData(data);
        }
        startActivity(intent);
    }
}
