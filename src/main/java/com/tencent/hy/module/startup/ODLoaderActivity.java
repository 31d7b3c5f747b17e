/*
 * Shows a loading screen while it starts an activity whose class name arrives in the intent,
 * waiting for a plugin to load if the first attempt fails. start() packs the target class name, an
 * open-activity name and an argument Bundle into extras. onCreate reads them, picks a background
 * and posts the first start attempt. If that attempt throws, startTargetActivity retries once; if
 * the retry also fails, a receiver waits for load success or failure broadcasts for package
 * "com.tencent.od". The screen closes on a successful retry or a type-1 MessageEvent, and
 * onDestroy undoes what onCreate registered.
 */
package com.tencent.hy.module.startup;

import com.tencent.huayang.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hyodcommon.util.GlobalFlags;

public class ODLoaderActivity extends Activity {

    private static final String TAG = "ODLoaderActivity";

    /**
     * The extra under this key holds the class name that is actually started; the open-activity
     * name is used only to choose the background image.
     */
    private static final String INTENT_KEY_LOGINACT_ARGS = "intent_key_login_activity_args";
    private static final String INTENT_KEY_OPENACT = "intent_key_open_activity_name";
    private static final String INTENT_KEY_OPENACT_ARGS = "intent_key_open_activity_args";

    private String loginActivityName;
    private String openActivityName;
    private Bundle openActivityArgs;
    private boolean receiverRegistered;

    private boolean startPending = true;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ODLoaderActivity() {

    }

    /**
     * The Bundle becomes the started activity's extras, and loginArgs names the class to start.
     */
    public static void start(Activity activity, String loginArgs, String openAct, Bundle openActArgs) {
        Intent intent = new Intent(activity, ODLoaderActivity.class);
        intent.putExtra(INTENT_KEY_LOGINACT_ARGS, loginArgs);
        intent.putExtra(INTENT_KEY_OPENACT, openAct);
        intent.putExtra(INTENT_KEY_OPENACT_ARGS, openActArgs);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odloader);
        openActivityName = getIntent().getStringExtra(INTENT_KEY_OPENACT);
        loginActivityName = getIntent().getStringExtra(INTENT_KEY_LOGINACT_ARGS);
        openActivityArgs = getIntent().getBundleExtra(INTENT_KEY_OPENACT_ARGS);
        // GlobalFlags.enabled, which LauncherActivity set from its own intent, is forwarded to the
        // target under the same "isGooglePlayVersion" key.
        openActivityArgs.putBoolean("isGooglePlayVersion", GlobalFlags.enabled);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only an exact match with the profile card class name keeps the profile image; any other
        // or null name gets the room image.
        int backgroundImageId = R.drawable.od_loading_profile;
        if (!"com.tencent.od.app.profilecard.ProfileActivity".equals(openActivityName)) {
            backgroundImageId = R.drawable.od_loading_room;
        }
        // Setting the full-screen drawable can throw OutOfMemoryError; the error is reported and
        // the screen continues without that background.
        try {
            ImageView imgBg = (ImageView) findViewById(R.id.imgBackground);
            imgBg.setImageResource(backgroundImageId);
        } catch (OutOfMemoryError e) {
            new ErrorReporter().setModule(TAG).setAction("od_loader_set_bkg_image_oom").report();
        }

        // Posting to the button's queue defers the start until after onCreate returns and the view
        // is attached.
        findViewById(R.id.btnBack).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClassName(ODLoaderActivity.this, loginActivityName);
                intent.putExtras(openActivityArgs);
                // Any exception from the first attempt, not only ActivityNotFoundException,
                // triggers the retry and, if the retry fails, the broadcast wait.
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    Logger2.debug(TAG, "onCreate 里调用startODActivity");
                    boolean starWithPlugin = startTargetActivity();
                    if (!starWithPlugin) {
                        IntentFilter pluginFilter = new IntentFilter("com.tencent.hydevteam.pluginLoad");
                        pluginFilter.addAction("com.tencent.hydevteam.pluginLoadFail");
                        registerReceiver(pluginLoadReceiver, pluginFilter);
                        // Lets onDestroy unregister the receiver only when it was actually
                        // registered.
                        receiverRegistered = true;
                    }
                }
            }
        });

        OdMessageDispatcher odMessageDispatcher = OdMessageDispatcher.getInstance();
        IntentFilter filter = new IntentFilter("com.huayang.od.message.action");
        // The dispatcher's receiver is registered on the application context, so onDestroy
        // unregisters it there too.
        AppUtils.getApplication().registerReceiver(odMessageDispatcher.receiver, filter);
        NotificationCenter.getInstance().addObserver(loadFinishedListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isHostConfigOk is false outside plugin mode, so there the loader finishes as soon as it
        // is stopped, with no exit animation.
        if (!isHostConfigOk()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadFinishedListener != null) {
            NotificationCenter.getInstance().removeObserver(loadFinishedListener);
        }
        if (receiverRegistered) {
            unregisterReceiver(pluginLoadReceiver);
        }
        mainHandler.removeCallbacksAndMessages(null);
        OdMessageDispatcher odMessageDispatcher = OdMessageDispatcher.getInstance();
        // The dispatcher is a singleton, so its receiver may already be unregistered; the
        // resulting IllegalArgumentException is reported instead of thrown.
        try {
            AppUtils.getApplication().unregisterReceiver(odMessageDispatcher.receiver);
        } catch (IllegalArgumentException e) {
            new ErrorReporter().setModule("ODLoadMessageManager").setAction("unregister_receiver").addParam("res1", e.toString()).report();
        }
    }

    private TypedListener<OdMessageDispatcher.MessageEvent> loadFinishedListener = new TypedListener<OdMessageDispatcher.MessageEvent>(OdMessageDispatcher.MessageEvent.class) {
        @Override
        public void onEvent(OdMessageDispatcher.MessageEvent messageEvent) {
            // Only eventType 1 closes the loader; every other type is ignored.
            switch (messageEvent.eventType) {
                case 1:
                    Logger2.info(TAG, "onEvent: 收到加载完毕的信息");
                    finish();
                    ODLoaderActivity.this.overridePendingTransition(0, 0);
                    break;
            }
        }
    };

    private BroadcastReceiver pluginLoadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions ignore broadcasts about any package other than "com.tencent.od". On a
            // load success the start is retried; if that retry fails, a toast appears and the
            // loader stays open.
            if ("com.tencent.hydevteam.pluginLoad".equals(intent.getAction())) {
                String pkgName = intent.getStringExtra("justLoadedPkgName");
                if (!"com.tencent.od".equals(pkgName)) {
                    return;
                }
                Logger2.debug(TAG, "receive od loaded success event");
                boolean b = startTargetActivity();
                if (b) {
                    Logger2.debug(TAG, "收到交友启动通知， 并且调用startActivity成功");
                    finish();
                } else {
                    Logger2.debug(TAG, "收到交友启动通知， 但是调用startActivity失败");
                    Toast.makeText(ODLoaderActivity.this, "在收到交友已启动通知后打开交友页面失败", Toast.LENGTH_LONG).show();
                }
            } else if ("com.tencent.hydevteam.pluginLoadFail".equals(intent.getAction())) {
                String pkgName = intent.getStringExtra("justLoadedPkgName");
                if (!"com.tencent.od".equals(pkgName)) {
                    return;
                }
                Logger2.debug(TAG, "receive od loaded failed event");
                // On a load failure the loader stays open after the toast, until back is pressed
                // or it is stopped outside plugin mode.
                Toast.makeText(ODLoaderActivity.this, "打开页面失败~", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * True exactly when the application reports plugin mode.
     */
    private static boolean isHostConfigOk() {
        return ((AppControllerContract) AppUtils.getApplication()).isPluginMode();
    }

    private boolean startTargetActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, loginActivityName);
        intent.putExtras(openActivityArgs);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.warn(TAG, "open activity[package:" + getPackageName() + ", class:" + loginActivityName + " failed");
            return false;
        }
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        Logger2.debug(TAG, "invoke startActivity : " + intent.getComponent());
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        Logger2.debug(TAG, "invoke finish");
        super.finish();
        // In plugin mode the content view is also hidden while the activity finishes.
        if (isHostConfigOk()) {
            findViewById(android.R.id.content).setVisibility(View.GONE);
        }
    }
}
