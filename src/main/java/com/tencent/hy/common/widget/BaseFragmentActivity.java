/*
 * Base activity that sends any screen opened before startup has finished back to LauncherActivity.
 * It also records each resumed activity with AppLauncher and can replace the action bar with a
 * custom transparent view. The static startupDone flag is the shared gate: while it is false,
 * onCreate asks the application to finish all activities and restarts the launcher.
 */
package com.tencent.hy.common.widget;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.startup.AppLauncher;
import com.tencent.hy.module.startup.LauncherActivity;

public class BaseFragmentActivity extends FragmentActivity {

	private BaseFrameLayout actionBarContent = null;

	private boolean splitBackground = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		Logger2.info("BaseFragmentActivity", "onCreate :" + this.getClass().getSimpleName());

		// In plugin mode the redirect is posted to the main looper and onCreate returns at once;
		// otherwise the app is exited first and the redirect runs immediately.
		if (!startupDone) {
			if (((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
				// go to launcher
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						goToLauncher();
					}
				});
				return;
			}

			((AppControllerContract) AppUtils.getApplication()).exitApp();
			goToLauncher();
		}
	}
	
	private void goToLauncher() {
		// Checked again because a posted call can run after startup has completed in the meantime.
		if (!startupDone) {
			((AppControllerContract) AppUtils.getApplication())
					.finishAllActivities();

			// go to launcher
			Intent intent = new Intent(this, LauncherActivity.class);
			// CLEAR_TOP brings an existing launcher instance forward and closes activities above
			// it, rather than stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger2.info("BaseFragmentActivity", "onResume :" + this.getClass().getSimpleName());
		AppLauncher.getInstance().setLatestActivity(this);
	}

	public final void setCustomActionBar(BaseFrameLayout actionBar) {
		// The layout is kept and its content view is installed filling the whole bar;
		// getContentView returns whatever the subclass stored, so that must be filled first.
		actionBarContent = actionBar;
		ActionBar bar = getActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		bar.setCustomView(actionBarContent.getContentView(), params);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowCustomEnabled(true);
		bar.setIcon(null);
		bar.show();
		bar.setBackgroundDrawable(new ColorDrawable(0x00000000));
		if (splitBackground) {
			bar.setBackgroundDrawable(new ColorDrawable(0x00000000));
			bar.setSplitBackgroundDrawable(new ColorDrawable(0x00000000));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger2.info("BaseFragmentActivity",
				"onDestroy :" + this.getClass().getSimpleName());
	}

	public static boolean startupDone = false;
}
