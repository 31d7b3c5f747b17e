/*
 * Checks that a combo gift from another viewer travels through GiftEventQueue's worker handler to
 * an on-screen combo view and ends with one finish report. Two ComboGiftAnimationCtrl views are
 * stacked in a FrameLayout and bound to the queue's other and self combo slots. The event is
 * posted as message 1, and the worker and main loopers are idled in turn so work passed between
 * threads runs. Main-looper time is then advanced until the combo ends and the FaceCatalog
 * callback records isSelf.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.huayang.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComboGiftQueueTest {

    @Test
    public void aComboFromAnotherViewerIsShownCountedAndThenReportedFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Universal Image Loader's singleton must be initialised before it is used, so it is set
        // up here with defaults for the activity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ComboGiftAnimationCtrl bottom = new ComboGiftAnimationCtrl(activity);
        ComboGiftAnimationCtrl top = new ComboGiftAnimationCtrl(activity);
        root.addView(bottom);
        root.addView(top);
        bottom.initView(activity, R.layout.common_gift_item_native_combo_gift);
        top.initView(activity, R.layout.common_gift_item_native_combo_gift);
        // Both views start invisible, so the later VISIBLE check shows that the queue itself
        // revealed the bottom one.
        bottom.setVisibility(View.INVISIBLE);
        top.setVisibility(View.INVISIBLE);

        // wired the way the live room wires it
        ComboGiftQueue queue = new ComboGiftQueue();
        final List<Boolean> finished = new ArrayList<Boolean>();
        queue.catalog = new FaceCatalog() {
            @Override
            public void onFinish(boolean isSelf) {
                finished.add(isSelf);
            }
        };
        // The sender id 2 differs from selfId 1, which is why the finish later arrives with isSelf
        // false.
        queue.selfId = 1;
        queue.otherCombo.bind(top, "second");
        queue.selfCombo.bind(bottom, "first");
        queue.queue = new GiftEventQueue(queue.listener, 1);
        // Results from the event queue are routed back to the ComboGiftQueue under test.
        queue.queue.callback = queue;

        GiftEvent gift = new GiftEvent();
        gift.senderId = 2;
        gift.senderName = "Ann";
        gift.giftId = 5;
        gift.seq = 9;
        gift.giftSetId = 1;
        gift.comboCount = 3;
        queue.queue.handler.obtainMessage(1, gift).sendToTarget();
        Looper worker = queue.queue.handler.getLooper();
        // The worker is idled first so the event is handled before the main looper runs what that
        // handling posted.
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals("Ann", bottom.senderNameView.getText().toString());
        assertEquals(View.INVISIBLE, top.getVisibility());

        // Twenty steps of 500 ms give 10 s of main-looper time. The worker is idled after each
        // step so work sent back to it also runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shadowOf(worker).idle();
        }
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        // Exactly one finish was reported, and it was for another viewer's gift.
        assertEquals("[false]", finished.toString());
        assertEquals(false, queue.running);
    }
}
