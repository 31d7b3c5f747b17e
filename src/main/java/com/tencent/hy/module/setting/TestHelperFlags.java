/*
 * Reports whether marker files named testhelper.tt or testhelper.ps exist at the root of external
 * storage.
 */
package com.tencent.hy.module.setting;

import android.os.Environment;

import java.io.File;

public final class TestHelperFlags {
    public static boolean hasTestTtFile() {
        boolean result = false;
        try {
            // Any exception, such as a SecurityException from File.exists, yields false instead of
            // propagating.
            result = ((new File(Environment.getExternalStorageDirectory(), "testhelper.tt")).exists());
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean hasTestPsFile() {
        boolean result = false;
        try {
            result = ((new File(Environment.getExternalStorageDirectory(), "testhelper.ps")).exists());
        } catch (Exception e) {
        }
        return result;
    }
}
