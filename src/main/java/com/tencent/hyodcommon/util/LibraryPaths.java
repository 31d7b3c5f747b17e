package com.tencent.hyodcommon.util;

import android.content.Context;

import java.io.File;

/**
 * Path helpers rooted at the app's native library directory.
 */
public final class LibraryPaths {
    /**
     * Outputs the native library directory.
     *
     * @param context the context
     * @return the native library directory
     */
    public static File getNativeLibDir(Context context) {
        return new File(context.getApplicationInfo().nativeLibraryDir);
    }

    /**
     * Outputs the file with a fixed name inside the native library directory.
     *
     * @param context the context
     * @return the marker file
     */
    public static File getMarkerFile(Context context) {
        // This only builds the path; the file is neither created nor checked for existence.
        return new File(getNativeLibDir(context), "CF2BCFAFD265729F70EDC937A17C11B9");
    }
}
