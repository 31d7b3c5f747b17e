/*
 * The update confirmation screen that DefaultUpdateHandler.onConfirm launches. It shows the
 * version and description from the intent. The update button sets DefaultUpdateHandler.confirmed
 * after checking that external storage is mounted. Each completed click and each onStop calls
 * notifyAll on the shared lock, waking the thread that waits for the answer. Strategy 1 marks a
 * forced update: cancel is disabled, touches never dismiss, and pressing back twice within two
 * seconds closes the whole app. The static instance lets DefaultUpdateHandler.onFinish close this
 * screen.
 */
package com.tencent.hy.common.update.impl;

import com.tencent.huayang.R;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseFragmentActivity;

/**
 * 升级确认界面
 *
 */
public class SoftUpdateConfirmActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	private boolean resumed;
	private View updateButton;
	private View cancelButton;
	private View updateRoot;
	private boolean waitForDownload;
	private int updateStrategy;
	private long lastBackPressTime = 0;
	static SoftUpdateConfirmActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_update);
		Intent data = getIntent();
		waitForDownload = data.getBooleanExtra("wait_download_progress", false);
		String newVersionNo = data.getStringExtra("new_version");
		String description = data.getStringExtra("version_description");
		updateStrategy = data.getIntExtra("update_strategy", 0);
		if (description != null) {
			// "|" separates lines in the description; for example, "Fix A|Fix B" is shown on two
			// lines.
			description = description.replace("|", "\n");
		}
		TextView info = (TextView) findViewById(R.id.new_version_info);
		// A missing description is appended as the text "null".
		info.setText("有新版本需要更新 V" + newVersionNo + "\n" + description);

        updateRoot = findViewById(R.id.update_root);
		updateButton = findViewById(R.id.btn_update_update);
		cancelButton = findViewById(R.id.btn_update_cancel);
		updateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// 强制更新时不能取消
		if (updateStrategy == 1) {
			cancelButton.setEnabled(false);
        }
		// Cleared in onDestroy, so onFinish only finishes a screen that still exists.
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen also wakes the waiting thread, which then reads whatever confirmed
		// holds, false unless update was pressed.
		goToLauncher();
		resumed = false;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
    }

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_update_update) {
			String sdState = Environment.getExternalStorageState();
			// Without mounted storage, the method returns before confirming or notifying, so the
			// waiting thread keeps waiting.
			if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
				UIUtil.showToast(getString(R.string.start_download_needSD), true);
				return;
			}
			UIUtil.showToast(getString(R.string.downloading), true);
			DefaultUpdateHandler.confirmed = true;
		}
		// When waiting for the download, both buttons are disabled and the screen stays open;
		// otherwise it finishes.
		if (waitForDownload) {
			updateButton.setEnabled(false);
			cancelButton.setEnabled(false);
		} else {
			finish();
		}
		// The notify comes after confirmed is set, so the woken thread reads the updated value.
		goToLauncher();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 强制更新时无法取消
        if (updateStrategy == 1) {
            return false;
        }
        boolean dismiss = true;
        // ACTION_OUTSIDE never dismisses. Other touches dismiss only when they land outside
        // updateRoot's rectangle on screen. For example, a root at (100,200) of size 300x400
        // covers (100,200)-(400,600), so a touch at (50,50) finishes the screen.
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            Rect testRect = new Rect(0, 0, updateRoot.getWidth(),
                    updateRoot.getHeight());
            int[] loc = new int[2];
            updateRoot.getLocationOnScreen(loc);
            testRect.offset(loc[0], loc[1]);
            if (testRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                dismiss = false;
            }
        } else {
            dismiss = false;
        }
        if (dismiss) {
            finish();
        }
        return dismiss;
	}

	// 唤醒等待用户确认的线程
	private static void goToLauncher() {
		synchronized (DefaultUpdateHandler.lock) {
			DefaultUpdateHandler.lock.notifyAll();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 强制更新时两次按返回键退出应用
			if (updateStrategy == 1) {
				// With the last press at t=0, a press at t=1500 closes every activity, while a
				// press at t=2500 only shows the prompt and restarts the window.
				if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
					UIUtil.showToastById(R.string.exit_prompt_wording);
					lastBackPressTime = System.currentTimeMillis();
				} else {
					((AppControllerContract) AppUtils.getApplication()).finishAllActivities();
				}
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
