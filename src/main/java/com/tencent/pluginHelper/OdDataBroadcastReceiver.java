/*
 * Applies profile changes from a "com.od.userInfo.change" broadcast to AccountManager's current
 * user and ignores other actions. A name is applied only when non-empty. A gender is applied only
 * when key_gender is present, since its default of -1 marks it absent. With no current user
 * nothing changes.
 */
package com.tencent.pluginHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.Gender;
import com.tencent.hy.kernel.account.UserInfo;

public class OdDataBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.equals(intent.getAction(), "com.od.userInfo.change")) {
            return;
        }
        String name = intent.getStringExtra("key_name");
        int gender = intent.getIntExtra("key_gender", -1);
        UserInfo user = AccountManager.getInstance().currentUser;
        if (!TextUtils.isEmpty(name) && user != null) {
            user.name = name;
        }
        if (gender != -1 && user != null) {
            user.gender = Gender.valueOf(gender);
        }
    }
}
