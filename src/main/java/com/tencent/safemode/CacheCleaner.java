/*
 * Empties an Android app's own storage areas: the cache, databases, shared_prefs and files
 * directories, the app data directory found as the parent of a getDir directory, and the external
 * files and cache directories. clearAppCaches resolves each area in its own try block, so an
 * exception on one is printed and the rest still run. deleteRecursive keeps each area's root and
 * hands every direct child to deleteUnlessExcluded, which removes that child with
 * FileUtils.deleteRecursively unless its name matches an exclude name.
 */
package com.tencent.safemode;

import android.content.Context;

import com.tencent.base.util.FileUtils;

import java.io.File;

/**
 * 清除app的缓存与数据目录
 */
public final class CacheCleaner {
    /**
     * A null or missing f, or a directory whose listFiles returns null, is left alone. A plain
     * file is judged by its own name.
     */
    private static void deleteRecursive(File f, String... exclude) {
        if (f == null || !f.exists()) {
            return;
        }
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if(child==null){
                    continue;
                }
                deleteUnlessExcluded(child, exclude);
            }
        }
        else {
            deleteUnlessExcluded(f, exclude);
        }
    }

    /**
     * Only this entry's own name is compared, ignoring case, so excluding "lib" keeps a child
     * named "LIB" together with everything inside it. A null exclude array means the entry is
     * deleted.
     */
    private static void deleteUnlessExcluded(File file, String... exclude) {
        boolean deleted = true;
        if (exclude != null) {
            String fileName = file.getName();
            boolean delete = true;
            for (String s : exclude) {
                if (fileName.equalsIgnoreCase(s)) {
                    delete = false;
                    break;
                }
            }
            deleted = delete;
        }
        if (deleted) {
            FileUtils.deleteRecursively(file);
        }
    }

    /**
     * 清除app的缓存，名字在excludeNames中的文件不删除
     */
    public static void clearAppCaches(Context context, String... excludeNames) {
        // Without a context no storage location can be resolved, so nothing is cleared.
        if(context==null){
            return;
        }
        if (context != null) {
            try {
                File cacheDir_a = context.getCacheDir();
                deleteRecursive(cacheDir_a, excludeNames);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (context != null) {
            try {
                // The parent of a database path is the databases directory, and no database named
                // "test" has to exist for this.
                File cacheDir_b = context.getDatabasePath("test").getParentFile();
                deleteRecursive(cacheDir_b, excludeNames);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (context != null) {
            try {
                File cacheDir_c = context.getFilesDir().getParentFile();
                cacheDir_c = new File(cacheDir_c, "shared_prefs");
                deleteRecursive(cacheDir_c, excludeNames);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (context != null) {
            try {
                File cacheDir_d = context.getFilesDir();
                deleteRecursive(cacheDir_d, excludeNames);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (context != null) {
            try {
                // getDir returns an app_-prefixed directory inside the app data directory, so its
                // parent is the data directory itself. This pass therefore sweeps every top-level
                // entry there that is not excluded, including the getDir directory.
                File cacheDir_e = context.getDir("abc", 0).getParentFile();
                deleteRecursive(cacheDir_e, excludeNames);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (context != null) {
            try {
                // Both external directories can be null when external storage is unavailable, and
                // deleteRecursive then does nothing.
                File cacheDir_globe = context.getExternalFilesDir(null);
                deleteRecursive(cacheDir_globe, excludeNames);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (context != null) {
            try {
                File cacheDir_NotGlobe = context.getExternalCacheDir();
                deleteRecursive(cacheDir_NotGlobe, excludeNames);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
