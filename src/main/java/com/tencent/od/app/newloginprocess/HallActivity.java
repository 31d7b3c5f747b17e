/*
 * Entry screen that either shows a web hall or starts room entry. A roomId from 250 to 260 means
 * the hall, and any other value starts EnteringRoomActivity through enterRoom. onCreate checks the
 * id from extras or saved state, and onStart checks it again with any value pending in
 * RoomSession. When the hall is shown, WebHallFragment is added once under its tag. Back either
 * closes normally, when a url was given, or offers a one-time shortcut dialog before finishLaunch
 * exits and logs out.
 */
package com.tencent.od.app.newloginprocess;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.od.OdContextUtils;
import com.tencent.od.OdLifecycle;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.fragment.stats.BootStats;
import com.tencent.od.app.fragment.stats.RoomSession;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.debug.AntiSkinEngine;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.constants.BoolConstants;
import com.tencent.huayang.R;

import java.io.File;

public class HallActivity extends TitleBarActivity implements WebHallFragment.EnterRoomListener {


    /**
     * userId, fromId and url are saved in onSaveInstanceState. roomId is not saved, so a recreated
     * activity reads the default 251 and shows the hall.
     */
    private String userId;

    private String fromId;

    private String url;

    private long roomId;

    private static final ShortcutHelper helper = new ShortcutHelper();

    @Override protected void onCreate(Bundle savedInstanceState) {
        ODLog.logEnterRoomTime("HallActivity onCreate");
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        userId = savedInstanceState.getString("ARG_USER_ID", "");
        fromId = savedInstanceState.getString("ARG_FROM_ID", "");
        // The default 251 lies inside the hall range.
        roomId = savedInstanceState.getLong("ARG_ROOM_ID", 251);
        url = savedInstanceState.getString("ARG_URL");

        setContentView(R.layout.activity_hall);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleText(BootStats.bootKey);
        setTitleTextWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        showTitleTop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTitleBarColor(getResources().getColor(R.color.od_common_bg_color, null));
        } else {
            setTitleBarColor(getResources().getColor(R.color.od_common_bg_color));
        }
        setRightButtonVisibility(View.GONE);
        setTitleBottomVisibility(View.GONE);

        // For example, 251 keeps the hall and 1000 starts EnteringRoomActivity. onStart resets
        // roomId and checks again, and the tag lookup keeps a second WebHallFragment from being
        // added.
        if (roomId < 250 || roomId > 260) {
            enterRoom(roomId);
        } else {

            FragmentManager fragmentManager = this.getFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("WebHallFragment");
            if (fragment == null) {

                WebHallFragment fragment1 = null;

                // Without a url the fragment is built from the user and from ids alone.
                if (url == null) {
                    fragment1 = WebHallFragment.newInstance(userId, fromId);
                } else {
                    fragment1 = WebHallFragment.newInstance(userId, fromId, url);
                }

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.webHall, fragment1, "WebHallFragment");
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("ARG_USER_ID", userId);
        outState.putString("ARG_FROM_ID", fromId);
        outState.putString("ARG_URL", url);
    }

    /**
     * Sends the room id under the key EnteringRoomActivity reads. The hall finishes only when
     * finishHallOnEnter is set.
     */
    @Override public synchronized void enterRoom(long roomId) {
        Intent intent = new Intent(HallActivity.this, EnteringRoomActivity.class);
        intent.putExtra("ARG_ROOM_ID", roomId);
        startActivity(intent);
        if (BoolConstants.finishHallOnEnter) {
            finish();
        }
    }


    @Override public void openShortcut(String type) {
        switch (type) {
            // "install" builds and installs the launcher shortcut. "isInstall" deletes the
            // shortcutflag file if it exists, and any other type does nothing.
            case "install":
                Intent shortcut = ShortcutHelper.createShortcutIntent(HallActivity.this.getResources());
                ShortcutHelper.installShortcut(HallActivity.this.getApplicationContext(), this.getFilesDir(), shortcut);
                break;
            case "isInstall":
                String flagPath = this.getFilesDir().getPath() + "/shortcutflag";
                final File flagFile = new File(flagPath);
                if (flagFile.exists()) {
                    try {
                        flagFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }




    @Override
    protected void onStart() {
        super.onStart();


        // Each start clears the session's entered state, then checks for a pending room id.
        RoomSession.clearEntered();

        roomId = 251;

        // A nonzero value is used as the room id and then reset so the next start does not enter
        // again. For example, a stored 300 calls enterRoom(300) and roomId returns to 251.
        if (RoomSession.getRoomStartTime() != 0) {
            roomId = RoomSession.getRoomStartTime();
            RoomSession.resetRoomStartTime();
        }

        if (roomId < 250 || roomId > 260) {
            enterRoom(roomId);
            roomId = 251;
        } else {

            FragmentManager fragmentManager = this.getFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("WebHallFragment");
            if (fragment == null) {

                WebHallFragment fragment1 = null;

                if (url == null) {
                    fragment1 = WebHallFragment.newInstance(userId, fromId);
                } else {
                    fragment1 = WebHallFragment.newInstance(userId, fromId, url);
                }

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.webHall, fragment1, "WebHallFragment");
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commitAllowingStateLoss();
            }
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
    }




    @Override protected final void handleBackPressed() {
        // When the activity was opened with a url, back behaves normally with no dialog and no
        // logout.
        if (url != null) {
            super.handleBackPressed();
            return;
        }

        String flagPath = this.getFilesDir().getPath() + "/shortcutflag";

        // The dialog appears only when the shortcutflag file is missing and the app is not yet
        // marked initialized. Marking it first keeps the dialog from showing again while that mark
        // holds.
        if (!ShortcutHelper.fileExists(flagPath) && !((OdLifecycle) OdContextUtils.getApplication()).isInitialized()) {
            ((OdLifecycle) OdContextUtils.getApplication()).markInitialized();
            // 上报快捷方式对话框的展示
            KernelUtil.reportEvent("back_seticon_dialog", 0L, 0, 0, null, null);
            // 无论确认还是取消, 都会继续执行退出流程
            CommonDialog.create(getString(R.string.od_shortcut_dialog_content),
                    getString(R.string.od_dialog_positive_confirm),
                    new CommonDialog.ButtonListener() {
                        @Override
                        public void onButtonClick(CommonDialog commonDialog) {
                            commonDialog.dismiss();
                            // Confirming installs the shortcut and then exits, the same way the
                            // cancel button does.
                            Intent shortcut = ShortcutHelper.createShortcutIntent(HallActivity.this.getResources());
                            ShortcutHelper.installShortcut(HallActivity.this.getApplicationContext(), HallActivity.this.getFilesDir(), shortcut);
                            finishLaunch();
                        }
                    },
                    getString(R.string.od_dialog_negative_cancel), new CommonDialog.ButtonListener() {
                        @Override
                        public void onButtonClick(CommonDialog commonDialog) {
                            commonDialog.dismiss();
                            finishLaunch();
                        }
                    }).showDialog(this);
        } else {
            finishLaunch();
        }
    }

    private void finishLaunch() {
        PackageManager pkgManager = getPackageManager();
        // The package manager's class name is compared with this exact string before
        // AntiSkinEngine.restore runs.
        if (pkgManager.getClass().getName().equals("com.sixgod.pluginsdk.apkmanager.SixGodPackageManager")) {
            AntiSkinEngine.restore(getApplicationContext());
        }

        if (ThumbHelper.isDebugDisabled()) {
            CrashReport.closeCrashReport();
        }

        // The normal back handling runs before ODCore.logout.
        super.handleBackPressed();
        ODCore.logout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
