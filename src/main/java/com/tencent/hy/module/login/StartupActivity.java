/*
 * Splash activity. onCreate prepares the saved-user prefs and an AccountManager and registers a
 * StartupCallback with the application. onResume posts a delayed message to StartupHandler, which
 * drives what happens next. jumpTo starts the chosen activity and closes this one.
 */
package com.tencent.hy.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.tencent.hy.QTApp;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UserPrefs;
import com.tencent.hy.kernel.account.AccountManager;

public class StartupActivity extends Activity {

    UserPrefs prefs;
    boolean ready;
    AccountManager accountManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.info("StartupActivity", "onCreate");
        super.onCreate(savedInstanceState);
        prefs = new UserPrefs(this, "saveUser");

        accountManager = new AccountManager(this);
        QTApp app = (QTApp) this.getApplication();
        app.registerCallback(new StartupCallback(this));
    }

    @Override
    protected void onResume() {
        Logger2.info("StartupActivity", "onResume");
        super.onResume();
        // The package-visible ready flag picks the message: 100 after 2000 ms when ready,
        // otherwise 101 after 1000 ms.
        if (ready) {
            delayHandler.sendEmptyMessageDelayed(100, 2000);
        } else {
            delayHandler.sendEmptyMessageDelayed(101, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ready = false;
        accountManager = null;
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the user cannot dismiss the splash.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void jumpTo(Intent i) {
        startActivity(i);
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    Handler delayHandler = new StartupHandler(this);
}
