/*
 * Checks that a LoginResult posted from a worker thread reaches its listener on the main looper,
 * that a post of another type does not reach it, and that once the listener is removed nothing
 * more arrives, including a post queued before the removal.
 */
package com.tencent.hy.common.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.hy.common.d.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    @Test
    public void loginResultReachesTheObserverOnTheMainThreadUntilRemoved() throws Exception {
        final List<String> got = new ArrayList<>();
        Listener listener = new Listener() {
            @Override
            public void onEvent(Object payload) {
                // Delivery must move from the posting thread to the main thread, so the listener
                // checks which looper runs it.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                got.add(((LoginResult) payload).uin);
            }
        };
        NotificationCenter.getInstance().addObserver(LoginResult.class, listener);

        // Account 在工作线程里发出登录结果
        Thread t = new Thread(() -> NotificationCenter.getInstance().post(new LoginResult("10001", -6, -1, "登录代理超时")));
        t.start();
        // Joining makes sure the post is queued before the main looper is idled.
        t.join();
        // A plain Object is posted too; the LoginResult listener must not get it, so the count
        // stays at 1.
        NotificationCenter.getInstance().post(new Object());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals("10001", got.get(0));

        NotificationCenter.getInstance().post(new LoginResult("10002", 0, 0, null));
        // The listener is removed before the main looper runs, so the already queued 10002 result
        // must not reach it either; the count stays 1.
        NotificationCenter.getInstance().removeObserver(LoginResult.class, listener);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationCenter.getInstance().post(new LoginResult("10003", 0, 0, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }
}
