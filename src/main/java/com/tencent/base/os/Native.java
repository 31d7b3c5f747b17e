package com.tencent.base.os;

import android.content.Context;

import com.tencent.base.Global;

import java.io.File;

/**
 * Loads native libraries: from the app's library path, else from the app's private dir
 * (getDir(dirName)/lib<name>.so) where a downloaded copy is kept.
 */
public final class Native {
    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    public static boolean loadLibrary(String name, String dirName) {
        if (loadLibrary(name)) {
            return true;
        }
        File file = new File(Global.getContext().getDir(dirName, Context.MODE_PRIVATE), "lib" + name + ".so");
        if (!file.exists()) {
            return false;
        }
        try {
            System.load(file.getAbsolutePath());
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
