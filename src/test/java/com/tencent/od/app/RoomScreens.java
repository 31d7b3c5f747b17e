package com.tencent.od.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.OdRun;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** What a user does in a dating room's screens, for the room's tests. */
public final class RoomScreens {
    /** Taps the room's menu button, then its item (0 waiting guests, 1 members, 2 notice); the activity it opens, if any. */
    public static Activity menu(Activity room, int item) throws Exception {
        room.findViewById(R.id.ivTitleBtnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(room.getApplication()).getLatestPopupWindow();
        View list = find(popup.getContentView(), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        ((ViewGroup) list).getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return open(room);
    }

    /** Taps as a finger does: a touch down and up at the view's centre, through its window; fails on a view 0 px wide or high or outside the window. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("not tappable: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && x < window.getWidth() && y < window.getHeight());
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the activity that from started, or null. */
    public static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the confirming button of the question (CommonDialog) the activity shows. */
    public static void confirm(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.tencent.od.app.ui.CommonDialog).reduce((first, last) -> last).get();
        ask.getDialog().findViewById(R.id.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type under root, depth first. */
    public static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown under root, in order, one a line. */
    public static String texts(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "\n" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out.toString();
    }

    /** Draws the activity's screen into target/run/name.png (tests with native graphics). */
    public static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/run").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/run/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Waits (program and server time) until the texts under root contain text. */
    public static void waitForText(View root, String text) throws Exception {
        OdRun.waitFor(() -> texts(root).contains(text));
    }
}
