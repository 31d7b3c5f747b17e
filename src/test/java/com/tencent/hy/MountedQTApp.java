package com.tencent.hy;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The manifest's QTApp on a device whose storage is mounted before the program starts, as on a
 * phone (Robolectric's default is not mounted): src/test/resources/robolectric.properties names it
 * for every test and the start runner. The dating part's image cache then lies in Robolectric's
 * temp external storage of the test, not in the file system's root (new File("")'s children).
 */
public class MountedQTApp extends QTApp {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
