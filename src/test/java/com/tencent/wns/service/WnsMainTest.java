/*
 * Binds to a WnsMain service built by Robolectric through its IWnsService binder and checks two
 * account paths. A sign-in with login type 0 and no account must be answered through the remote
 * callback with result 522 and leave ServantHost in state 0. A B2 ticket saved to PushCacheDb must
 * still be readable, with its session key, after onVKeyExpired.
 */
package com.tencent.wns.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.base.Global;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WnsMainTest {
    /**
     * The remote callback writes this slot, and the test reads it right after invoke, so it
     * expects the answer before invoke returns.
     */
    private final Bundle[] reply = new Bundle[1];
    private IWnsService service;

    @Before
    public void bind() {
        // Global is initialised before the service is created, and each test gets a freshly
        // created and bound service.
        Global.init(RuntimeEnvironment.getApplication(), null);
        WnsMain main = Robolectric.buildService(WnsMain.class).create().get();
        service = IWnsService.Stub.asInterface(main.onBind(new Intent()));
    }

    @Test
    public void signInWithoutAccountIsRefusedWith522() throws Exception {
        assertTrue(service.ping());
        BaseArgs.OAuthArgs args = new BaseArgs.OAuthArgs();
        args.setLoginType(0);
        service.invoke(1, args.getBundle(), new RemoteCallback.RemoteCallbackStub() {
            @Override
            public void onCallback(Bundle bundle) {
                reply[0] = bundle;
            }
        });
        assertEquals(522, new BaseArgs.CommandResult(reply[0]).getResultCode());
        assertEquals(0, ServantHost.instance.state);
    }

    @Test
    public void b2TicketComesBackFromTheTicketStoreAfterTheCacheIsDropped() {
        RecordInfo b2 = new RecordInfo(10001L, new byte[] {1, 2, 3}, new byte[] {4, 5, 6, 7}, new byte[] {8});
        PushCacheDb.saveTicket(10001L, b2, 0);
        // The ticket must come back with identical keys after this call, so it has to survive
        // onVKeyExpired.
        PushCacheDb.onVKeyExpired();
        RecordInfo back = PushCacheDb.getB2Ticket(10001L);
        assertArrayEquals(b2.b2Key, back.b2Key);
        assertArrayEquals(b2.gtKeyB2, back.gtKeyB2);
        // The {8} is the fourth RecordInfo constructor argument, read back here as the session
        // key.
        assertArrayEquals(new byte[] {8}, PushCacheDb.getSessionKey(10001L));
        assertTrue(PushCacheDb.hasValidB2Ticket("10001", 10001L));
    }
}
