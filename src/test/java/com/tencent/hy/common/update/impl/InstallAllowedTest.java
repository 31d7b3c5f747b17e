/*
 * Runs the self-update flow against the stub server, from the offer screen through the in-process
 * download to the installer screen. The settings screen answers RESULT_CANCELED after the package
 * manager already allows installs, and the installer must still start the APK install. It relies
 * on the http.access.base system property, which it sets and clears, and on the order in which
 * StartRun hands out started screens.
 */
package com.tencent.hy.common.update.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.download.impl.LocalDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The update's install on Android O and later, when installs from this app are first not allowed (a process of its own: one update a process). */
@RunWith(RobolectricTestRunner.class)
public class InstallAllowedTest {

    @After
    public void stop() {
        // The property points the client at this test's stub server, so it is cleared for the
        // tests that follow.
        System.clearProperty("http.access.base");
    }

    @Test
    public void theInstallGoesOnWhenTheUserAllowsItThoughTheSettingsScreenAnswersCanceled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("http.access.base", StubServer.start().httpBase());
        StartRun.signIn(app, 3500001607L);
        // Binding the download service resolves to an instance set up in the test, so the download
        // runs in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalDownloadService.class),
                Robolectric.setupService(LocalDownloadService.class).onBind(null));
        Robolectric.buildActivity(SoftUpdateConfirmActivity.class, next(app, SoftUpdateConfirmActivity.class)).setup().get()
                .findViewById(R.id.btn_update_update).performClick();
        InstallApkActivity installer = Robolectric.buildActivity(InstallApkActivity.class, next(app, InstallApkActivity.class)).setup().get();
        // the user allows installs from this app and goes back: the settings screen sets no result
        ShadowActivity.IntentForResult allow = shadowOf(installer).getNextStartedActivityForResult();
        // Allowing installs before the result arrives means the installer has to look at the
        // package manager's answer, not only at the result code.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(installer).receiveResult(allow.intent, Activity.RESULT_CANCELED, null);
        // The install screen is the next activity the installer starts, typed with the APK MIME
        // type.
        assertEquals("application/vnd.android.package-archive", shadowOf(installer).getNextStartedActivity().getType());
    }

    /**
     * Polls StartRun.nextStarted up to 20 times and skips intents for other components; if no
     * screen of the given type turns up it returns null.
     */
    private static Intent next(Application app, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Intent intent = StartRun.nextStarted(app);
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
