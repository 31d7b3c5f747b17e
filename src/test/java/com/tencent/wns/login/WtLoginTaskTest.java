package com.tencent.wns.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.base.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WtLoginTaskTest {
    private WtLoginResult got;

    @Before
    public void init() {
        Global.init(RuntimeEnvironment.getApplication(), null);
    }

    private WtLoginResult run(WtLoginTask task) throws InterruptedException {
        got = null;
        task.callback = new WtLoginTaskCallback() {
            @Override
            public void onLoginComplete(WtLoginTask t, WtLoginResult result) {
                got = result;
            }
        };
        task.submit();
        for (int i = 0; i < 200 && got == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void quickLoginThenTicketRefreshSignInTheAccountTheSignInAppNamed() throws Exception {
        Intent data = new Intent().putExtra("quicklogin_uin", "10001").putExtra("quicklogin_buff", new byte[] {1});
        WtLoginResult login = run(new WtLoginTask("10001", 112, null, 549000910L, 1600000419L, 1L, data));
        assertEquals(0, login.errorCode);
        assertEquals(10001L, login.accountInfo.uin);
        assertNotNull(login.a2Ticket.key);

        WtLoginResult refresh = run(new WtLoginTask("10001", 102, null, 549000910L, 1600000419L, 1L, null));
        assertEquals(0, refresh.errorCode);
        assertEquals(login.a2Ticket.key.length, refresh.a2Ticket.key.length);
    }

    @Test
    public void refreshOfAnAccountNeverSignedInFailsAtOnce() throws Exception {
        assertEquals(-1003, run(new WtLoginTask("20002", 102, null, 549000910L, 1600000419L, 1L, null)).errorCode);
    }
}
