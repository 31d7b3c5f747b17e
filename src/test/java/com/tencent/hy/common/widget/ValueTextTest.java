package com.tencent.hy.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tencent.huayang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's own check: the pinned Robolectric runs, and the aapt resource package loads. */
@RunWith(RobolectricTestRunner.class)
public class ValueTextTest {

    @Test
    public void showsTheNumberInAnActivityThemedFromTheResourcePackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        ValueText text = new ValueText(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(text);

        text.setNumber(-5);

        assertEquals("-5", text.getText().toString());
        assertEquals(-5, text.getNumber());
        assertEquals("Live", activity.getString(R.string.app_name));
    }
}
