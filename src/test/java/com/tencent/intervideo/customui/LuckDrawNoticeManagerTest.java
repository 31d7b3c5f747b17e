package com.tencent.intervideo.customui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;

import java.time.Duration;

import luckdrawpush.push.PushBytes;
import luckdrawpush.push.PushRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuckDrawNoticeManagerTest {

    private static byte[] systemNotice(String text) {
        PushRequest req = new PushRequest();
        req.token = text;
        PushBytes push = new PushBytes();
        push.type = 2;
        push.data = MessageNano.toByteArray(req);
        return MessageNano.toByteArray(push);
    }

    private static String shownText(FrameLayout container) {
        return ((TextView) container.findViewById(ResourceIds.ViewIds.content_text)).getText().toString();
    }

    @Test
    public void noticesShowOneAtATimeAndTheHiddenViewIsReusedForTheNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        LuckDrawNoticeManager manager = new LuckDrawNoticeManager(container, null);

        manager.enqueue(systemNotice("first"));
        manager.enqueue(systemNotice("second"));
        assertEquals(1, container.getChildCount());
        assertEquals("first", shownText(container));

        for (int i = 0; i < 40 && "first".equals(shownText(container)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(1, container.getChildCount());
        assertEquals("second", shownText(container));
    }
}
