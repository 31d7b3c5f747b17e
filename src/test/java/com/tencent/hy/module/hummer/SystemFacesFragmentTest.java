package com.tencent.hy.module.hummer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.tencent.huayang.R;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.widget.FaceInputListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemFacesFragmentTest {

    @Test
    public void pickedFaceReachesInputAndItsTagParsesBackToTheFace() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        DefaultServiceLocator.init(activity.getApplicationContext());
        final List<Object> picked = new ArrayList<>();
        SystemFacesFragment faces = new SystemFacesFragment();
        faces.faceInputListener = new FaceInputListener() {
            @Override
            public void insertFace(Object face) {
                picked.add(face);
            }

            @Override
            public void deleteChar() {
                picked.add("del");
            }
        };
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, faces).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) activity.findViewById(R.id.faces_list);
        int count = grid.getAdapter().getCount();
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, count - 1, count - 1);

        assertEquals(2, picked.size());
        FaceCatalog.EmoticonItem face = (FaceCatalog.EmoticonItem) picked.get(0);
        assertEquals("del", picked.get(1));
        HummerMessage hm = HummerMessage.parse("hi[:" + face.name + ":]");
        assertEquals(2, hm.elements.size());
        assertTrue(hm.elements.get(1) instanceof EmojiElement);
        assertEquals(face.id, ((EmojiElement) hm.elements.get(1)).faceId);
        assertEquals("[:" + face.name + ":]", hm.elements.get(1).toString());
    }
}
