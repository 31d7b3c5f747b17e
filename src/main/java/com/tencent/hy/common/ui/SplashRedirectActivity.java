/*
 * An entry activity that sends the user back through the startup flow if it has not finished. In
 * that case it closes every activity, starts LauncherActivity with CLEAR_TOP, and finishes itself.
 */
package com.tencent.hy.common.ui;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.module.startup.AppLauncher;
import com.tencent.hy.module.startup.LauncherActivity;

/**
 * 启动流程未完成时，结束所有 Activity 并重新进入启动页。
 */
public class SplashRedirectActivity extends android.support.v7.app.AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When startup is already done, nothing happens here and this activity stays open.
    if (!BaseFragmentActivity.startupDone && !BaseFragmentActivity.startupDone) {
    	((AppControllerContract) AppUtils.getApplication()).finishAllActivities();
  	    Intent i = new Intent(this, LauncherActivity.class);
  	    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	    startActivity(i);
  	    finish();
      }
  }

  @Override
  protected void onResume() {
      super.onResume();
	    // Each resume records this activity as AppLauncher's latest activity.
	    AppLauncher.getInstance().setLatestActivity(this);
  }
}
