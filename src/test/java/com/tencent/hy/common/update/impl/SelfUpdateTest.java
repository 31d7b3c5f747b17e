/*
 * Walks the self-update path end to end against the stub server, whose seed offers 1.9.0.0. The
 * offer screen shows the version notes. A tap with storage unmounted only shows a toast, while a
 * tap with storage mounted closes the offer and downloads the APK through the in-process
 * LocalDownloadService. The installer asks for install permission and, once allowed, starts an
 * ACTION_VIEW with the APK type. Last, the server must get a download report for this user and
 * version. The test depends on shared static state: the http.access.base property,
 * MainFragmentActivity.isVisible and SettingsPart.updateReports.
 */
package com.tencent.hy.common.update.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.download.impl.LocalDownloadService;
import com.tencent.hy.module.mainpage.MainFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.SettingsPart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    @After
    public void stop() {
        System.clearProperty("http.access.base");
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("http.access.base", StubServer.start().httpBase());
        // Storage starts unmounted so that the first tap takes the no-storage path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainFragmentActivity.isVisible = false; // a new process

        // signed in, the hall asks the update server: the seed has 1.9.0.0
        StartRun.signIn(app, 3500001606L);
        // the host binds the download service in the program's own process
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalDownloadService.class),
                Robolectric.setupService(LocalDownloadService.class).onBind(null));
        Intent offer = next(app, SoftUpdateConfirmActivity.class);
        SoftUpdateConfirmActivity confirm = Robolectric.buildActivity(SoftUpdateConfirmActivity.class, offer).setup().get();
        // The notes follow the version on their own lines, joined by newlines.
        assertTrue(((TextView) confirm.findViewById(R.id.new_version_info)).getText().toString().contains("V1.9.0.0\n新的房间列表\n修复已知问题"));

        // with no storage the download can't start: the user is told and the offer stays
        confirm.findViewById(R.id.btn_update_update).performClick();
        // Idling the main looper lets the posted toast show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(confirm.getString(R.string.start_download_needSD),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        // The offer stays open so the user can tap again once storage is back.
        assertFalse(confirm.isFinishing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        confirm.findViewById(R.id.btn_update_update).performClick();
        assertTrue(confirm.isFinishing());
        Intent install = next(app, InstallApkActivity.class);
        // By the time the installer screen is started, the whole 300000-byte download is on disk
        // at the updater's path.
        assertEquals(300000, new File(SimpleSoftUpdater.apkPath).length());

        // from Android O the host first asks the user to allow installs from this app
        InstallApkActivity installer = Robolectric.buildActivity(InstallApkActivity.class, install).setup().get();
        ShadowActivity.IntentForResult allow = shadowOf(installer).getNextStartedActivityForResult();
        // RESULT_OK with an empty intent stands for the user allowing installs from this app.
        shadowOf(installer).receiveResult(allow.intent, Activity.RESULT_OK, new Intent());
        Intent handed = shadowOf(installer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals("application/vnd.android.package-archive", handed.getType());
        // The handed data points at huayang/download/huayang.apk on the storage that was just
        // mounted.
        assertTrue(handed.getData().toString().endsWith("/huayang/download/huayang.apk"));

        // the finished download was reported to the update server, for this user and version
        for (int i = 0; i < 400 && SettingsPart.updateReports.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Only the most recent report is checked.
        String report = SettingsPart.updateReports.get(SettingsPart.updateReports.size() - 1);
        // Passing the report as the message shows its body if the check fails; its pubno must
        // equal the newPubNo extra given to the installer.
        assertTrue(report, report.contains("<number>3500001606</number>") && report.contains("<pubno>" + install.getStringExtra("newPubNo") + "</pubno>"));
    }

    /** The next started screen of the given type (others, like the hall's own, are left to it). */
    private static Intent next(Application app, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Intent intent = StartRun.nextStarted(app);
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // assertNotNull(null) fails the test when 20 tries find no screen of the type, so the
        // return below is never reached.
        assertNotNull(null);
        return null;
    }
}
