/*
 * Walks the app's cold start under Robolectric. It checks the application instance, calls
 * StartRun.hostServices and grants three runtime permissions. Then it starts
 * StartForPermissionActivity from the package's launch intent. Each intent returned by
 * StartRun.nextStarted is fed to the next buildActivity call, so the chain from the permission
 * screen to LauncherActivity to HyLoginActivity is followed one hop at a time. It ends by checking
 * that the QQ sign-in button is visible.
 */
package com.tencent.hy.module.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.tencent.huayang.R;
import com.tencent.hy.QTApp;
import com.tencent.hy.StartRun;
import com.tencent.hy.module.login.HyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void withNoSavedSignInTheLauncherOpensTheSignInScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QTApp);
        StartRun.hostServices(app);
        // Permissions are granted before any activity is built, so the first screen already sees
        // them as held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume, so anything it starts on
        // launch has been started before nextStarted is called.
        Robolectric.buildActivity(StartForPermissionActivity.class, main).setup();
        Intent launcher = StartRun.nextStarted(app);
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());

        Robolectric.buildActivity(LauncherActivity.class, launcher).setup();
        Intent login = StartRun.nextStarted(app);
        assertEquals(HyLoginActivity.class.getName(), login.getComponent().getClassName());
        HyLoginActivity screen = Robolectric.buildActivity(HyLoginActivity.class, login).setup().get();
        // isShown is true only if the view and every ancestor are visible and attached to a
        // window.
        assertTrue(screen.findViewById(R.id.btn_qq_login).isShown());
    }
}
