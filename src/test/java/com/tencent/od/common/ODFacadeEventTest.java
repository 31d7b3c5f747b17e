/*
 * Checks that a listener registered with ODFacade gets posted events only while it is registered.
 */
package com.tencent.od.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.od.common.eventcenter.EventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ODFacadeEventTest {

    @Test
    public void subscriberGetsEventsUntilUnregistered() {
        ODCore.init(RuntimeEnvironment.getApplication());
        final List<Object> got = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(String name, Object data) {
                got.add(data);
            }
        };
        ODFacade.registerEventWithId("event_svr_push", 1, listener);
        ODFacade.postEvent("event_svr_push", "a");
        ODFacade.unregisterEvent("event_svr_push", listener);
        ODFacade.postEvent("event_svr_push", "b");
        // The main looper runs only after both posts, so whether delivery is immediate or queued,
        // "a", posted while registered, must arrive and "b", posted after unregistering, must not.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a"), got);
    }
}
