package com.tencent.od.app.newloginprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.huayang.R;
import com.tencent.hy.module.startup.ODLoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatingRoomLoginTest {

    @Test
    public void enteringADatingRoomOpensTheOdLoginScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        // The bundle PluginUtils.launchLoginForRoom hands to the loader
        Bundle args = new Bundle();
        args.putInt("vastype", 2);
        args.putInt("authtype", 1);
        args.putInt("fromid", 20123);
        args.putLong("roomid", 600L);
        args.putString("authid", "openid");
        args.putString("authkey", "openkey");
        args.putLong("hostid", 10001L);
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        ODLoaderActivity.start(hall, LoginActivity.class.getName(), null, args);

        Intent toLoader = shadowOf(hall).getNextStartedActivity();
        ODLoaderActivity loader = Robolectric.buildActivity(ODLoaderActivity.class, toLoader).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLogin = shadowOf(loader).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(600L, toLogin.getLongExtra("roomid", 0));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(login.getFragmentManager().findFragmentByTag("LoginFragment"));
        assertNotNull(login.findViewById(R.id.container).findViewById(R.id.content_reload_button));
    }
}
