package com.tencent.hy.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.tencent.hy.StartRun;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.proxy.ProtocolProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Tap QQ sign-in, the QQ app answers with a seed account: ticket swap, WNS push login, proxy list, CS login, main hall. */
    @Test
    public void quickLoginThroughTheServerReachesTheMainHall() throws Exception {
        Activity main = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500000002L);
        assertEquals(MainFragmentActivity.class, main.getClass());
        assertEquals(3500000002L, Account.getUin());
    }

    /** The server refuses the ticket swap of an account the seed marks refused: the launcher's failure dialog over the sign-in screen. */
    @Test
    public void refusedTicketSwapShowsTheFailureDialog() throws Exception {
        Activity screen = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500000099L);
        assertEquals(HyLoginActivity.class, screen.getClass());
        assertNotNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("login_fail"));
    }

    /** The same account signs in on another device: the server kicks this one off, back to the sign-in screen with the code's alert. */
    @Test
    public void kickOffEndsTheSessionAndShowsTheSignInScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartRun.signIn(app, 3500000003L);
        StubServer server = StubServer.get();
        ProxyServer other = new ProxyServer();
        other.setSession(server.csKeys.get(3500000003L), new byte[0], 3500000003L);
        other.connect("127.0.0.1", server.csPort(), 5000);
        ProtocolProxy.SLoginReq login = new ProtocolProxy.SLoginReq();
        login.uin.set((int) 3500000003L);
        other.send(login.toByteArray(), 0x3100, 1);

        Intent next = StartRun.nextStarted(app);
        assertEquals(HyLoginActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(HyLoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("login"));
        assertEquals(0L, Account.getUin());
        other.close();
    }
}
