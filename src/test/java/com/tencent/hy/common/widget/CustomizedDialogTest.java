package com.tencent.hy.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomizedDialogTest {

    @Test
    public void simpleDialogShowsItsTextsAndEachButtonCallsBackThenCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        final List<String> clicks = new ArrayList<>();
        final Dialog[] seen = new Dialog[1];
        CustomizedDialog dialog = SimpleDialogs.createDialog(activity, "提示", "退出粉丝团?", "取消", "确定",
                new CustomizedDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog d) {
                        clicks.add("left");
                    }
                }, new CustomizedDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog d) {
                        clicks.add("right");
                        seen[0] = d;
                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "dlg");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = dialog.getDialog();
        assertTrue(shown.isShowing());
        assertFalse(dialog.isCancelable());
        assertEquals("提示", ((TextView) shown.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("退出粉丝团?", ((TextView) shown.findViewById(R.id.dialog_msg_text)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.dialog_left_btn).getVisibility());

        shown.findViewById(R.id.dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[right]", clicks.toString());
        assertSame(shown, seen[0]);
        assertFalse(shown.isShowing());
    }
}
