/*
 * Lets the user edit their nickname and save it through the user profile service, closing the
 * screen once the save succeeds. On start it fills the edit box with the nickname passed in the
 * launching intent and keeps the save button disabled; NicknameTextWatcher enables the button only
 * for a changed, non-empty name. Pressing save registers saveListener for ProfileModifyEvent, asks
 * the service to modify the nickname and shows a progress dialog. The listener dismisses the
 * dialog, then either updates the cached account name and returns RESULT_OK, or shows an error
 * toast.
 */
package com.tencent.hy.module.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.common.widget.QTXClearEditText;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.ProfileModifyEvent;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.account.UserProfileService;

public class NickNameModifyActivity extends BaseFragmentActivity {
	private QTXClearEditText nicknameEdit;
	private ProgressDialog savingDialog;
	// 右边的保存按钮
	TextView rightButton;
	/**
	 * Handles the outcome of a save; it is only registered once the save button has been pressed.
	 */
	private Listener saveListener = new Listener() {
		@Override
		public final void onEvent(Object obj) {
			ProfileModifyEvent event = (ProfileModifyEvent) obj;
			savingDialog.dismiss();
			// A result code of 0 means success; any other code is turned into a message by
			// Account.getErrorMessage and the screen stays open.
			if (event.resultCode == 0) {
				UserProfileService profileService = (UserProfileService) ServiceLocator.getInstance().get("user_service");
				if (null != profileService) {
					Account account = (Account) ServiceLocator.getInstance().get("account_service");
					// The name is set from the text still in the edit box, not from the event.
					UserInfo userInfo = account.userInfo;
					userInfo.name = nicknameEdit.getText().toString();
				}
				// The caller gets RESULT_OK with the "NicknameModified" extra set to true.
				setResult(RESULT_OK, getIntent());
				getIntent().putExtra("NicknameModified", true);
				finish();
			} else {
				UIUtil.showToast(Account.getErrorMessage(event.resultCode), true);
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBar(new NickNameModifyDelegate(this));
		setContentView(R.layout.activity_nickname_modify);
		nicknameEdit = (QTXClearEditText) findViewById(R.id.nickname_edit);
		rightButton = (TextView) findViewById(R.id.right_btn);
		// A missing extra becomes an empty string, so setSelection and the watcher's equals check
		// never see null.
		String oldNickname = getIntent().getStringExtra("extra_nick_name");
		if (oldNickname == null) {
			oldNickname = "";
		}
		nicknameEdit.setText(oldNickname);
		// Places the cursor after the last character of the existing name.
		nicknameEdit.setSelection(oldNickname.length());
		// Saving is blocked until the text is changed, because the initial text equals the old
		// name.
		rightButton.setEnabled(false);
		nicknameEdit.addTextChangedListener(new NicknameTextWatcher(this, oldNickname));
		this.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// Removing before adding keeps a repeated click from registering the listener
				// twice.
				NotificationCenter.getInstance().removeObserver(ProfileModifyEvent.class, saveListener);
				NotificationCenter.getInstance().addObserver(ProfileModifyEvent.class, saveListener);
				((UserProfileService) ServiceLocator.getInstance().get("user_service")).modifyNickname(nicknameEdit.getText().toString());
				savingDialog = new ProgressDialog(NickNameModifyActivity.this);
				savingDialog.setProgressStyle(0);
				savingDialog.setMessage(getString(R.string.saving_nickname));
				savingDialog.setTitle("");
				savingDialog.show();
			}
		});
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public final void run() {
				try {
					InputMethodManager e = (InputMethodManager) NickNameModifyActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					e.showSoftInput(NickNameModifyActivity.this.findViewById(R.id.nickname_edit),
							InputMethodManager.SHOW_IMPLICIT);
				} catch (NoSuchMethodError ignore) {
				}

			}
		}, 500L);
	}

	@Override
	protected void onDestroy() {
		// Unregisters so a late save result does not reach a destroyed activity.
		NotificationCenter.getInstance().removeObserver(ProfileModifyEvent.class, saveListener);
		super.onDestroy();
	}
}
