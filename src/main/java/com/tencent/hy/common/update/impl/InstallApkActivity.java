/*
 * Installs the downloaded APK at SimpleSoftUpdater.apkPath. If the file is missing, the activity
 * just closes. On Android O and later, it first sends the user to the unknown-sources settings
 * when install permission is missing, using request code 1, and resumes from onActivityResult.
 * installApk saves the update query URL and pubNo into AppConfig, opens the system installer
 * through a FileProvider URI, and then finishes this activity.
 */
package com.tencent.hy.common.update.impl;

import com.tencent.huayang.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;

import java.io.File;

/**
 * 安装 APK 的 Activity
 *
 */
public class InstallApkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the apk is missing, nothing is installed and the activity is finished here.
		File apk = new File(SimpleSoftUpdater.apkPath);
		if (!apk.exists()) {
            // 找不到 apk 时不做处理
            finish();
            return;
		}
        // The per-app install-sources permission only exists from O onward. Older versions go
        // straight to installing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                // Request code 1 is the only code onActivityResult acts on.
                startActivityForResult(intent, 1);
            } else {
                installApk(apk);
            }
        } else {
            installApk(apk);
        }

	}

    private void installApk(File apk) {
        String queryUrl = this.getIntent().getStringExtra("queryUrl");
        String newPubNo = this.getIntent().getStringExtra("newPubNo");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The grant flags let the installer open the content URI that FileProvider returns.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The authority must match a FileProvider declared by the app, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this, "com.tencent.huayang.fileprovider", apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            Logger2.info("InstallApkActivity", "install apk=" + apk.toString());
            // The update URL and pubNo are written and saved before the installer starts.
            AppConfig.updateQueryUrl = queryUrl;
            AppConfig.updatePubNo = newPubNo;
            AppConfig.saveUpdateCfg(InstallApkActivity.this);
            Logger2.info("InstallApkActivity", "save config updateurl=" + AppConfig.updateQueryUrl + " pubNo=" + AppConfig.updatePubNo);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.logException(e);
        } finally {
            // The finish is posted in finally, so this activity closes whether the installer
            // launched or no activity could handle the intent.
            ThreadManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    InstallApkActivity.this.finish();
                }
            });
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Either RESULT_OK or the permission now being granted counts as success, so a settings
        // screen that returns another code still proceeds.
        if (resultCode == RESULT_OK || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls())) {
            if (requestCode == 1) {
                installApk(new File(SimpleSoftUpdater.apkPath));
                return;
            }
        } else {
            // With permission still denied, a toast explains why and the activity closes without
            // installing.
            if (requestCode == 1) {
                UIUtil.showToast(getString(R.string.not_grant_install_permission), true);
                finish();
            }
        }
	}
}
