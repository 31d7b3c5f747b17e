/*
 * Process-wide singleton holding one user's pay switch flags and balance, loaded from per-user
 * SharedPreferences by init and refreshed by a background HTTP request. requestSwitchState queues
 * a StateRequestTask on a single-thread executor, so requests run one at a time in order. On
 * success that task posts a StateUpdateTask to the main thread, which writes these fields and
 * persists them. init must run first, because the update reads the context and the preferences
 * name that init sets.
 */
package com.tencent.hyodcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PaySwitchState {
    private static PaySwitchState instance;
    private final boolean enabled = true;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    Context context;
    private String uin;
    private boolean initialized;
    public boolean iosOptionSupplied;
    public boolean transferred;
    public long balance;

    public static synchronized PaySwitchState getInstance() {
        if (instance == null) {
            instance = new PaySwitchState();
        }
        return instance;
    }

    private PaySwitchState() {
    }

    /**
     * Work is skipped only when already initialized for the same uin; a different uin reloads the
     * flags from that user's own preferences file.
     */
    public final void init(Context context, String uin) {
        if (this.initialized && TextUtils.equals(this.uin, uin)) {
            return;
        }
        this.uin = uin;
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        this.iosOptionSupplied = prefs.getBoolean("supplyIOSOption", false);
        this.transferred = prefs.getBoolean("transfered", false);
        Log.i("PaySwitchState", "init: uin = " + uin + ", isSwitch = " + this.enabled + ", iOSOption = " +
                this.iosOptionSupplied + ", transfered = " + this.transferred);
        this.initialized = true;
    }

    public final void requestSwitchState(String uin, String skey) {
        // Once transferred is true, whether loaded from preferences or set by a reply, no further
        // requests are queued.
        if (!this.transferred) {
            // The cookie uses the uin passed here, which may differ from the uin given to init
            // that names the preferences file.
            String cookie = "uin=o" + uin + ";skey=" + skey;
            this.executor.submit(new StateRequestTask(this, cookie));
        }
    }

    /**
     * Before init, uin is null and the name ends in "null".
     */
    final String getPrefsName() {
        return "paySwitchStatePrefs_" + this.uin;
    }
}
