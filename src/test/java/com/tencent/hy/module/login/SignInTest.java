package com.tencent.hy.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.tencent.hy.StartRun;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.mainpage.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Tap QQ sign-in, the QQ app answers with a seed account: ticket swap, WNS push login, proxy list, CS login, main hall. */
    @Test
    public void quickLoginThroughTheServerReachesTheMainHall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = StartRun.signIn(app, 3500000002L);
        assertNotNull(main);
        assertEquals(MainFragmentActivity.class, main.getClass());
        assertEquals(3500000002L, Account.getUin());
    }
}
