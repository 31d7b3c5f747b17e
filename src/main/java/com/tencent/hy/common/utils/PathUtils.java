/*
 * Builds the app's folder tree under one root folder and hands it to the DirectroyContext base.
 * initContext resolves the root to an absolute path and creates it before passing it on.
 * initDirectories lists the top-level directories, with history nested under user. The static
 * getDirPath looks up a directory's path by type through the "dir" service.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.qt.framework.fs.Directory;
import com.tencent.qt.framework.fs.DirectoryManager;
import com.tencent.qt.framework.fs.DirectroyContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 应用目录结构
 */
public final class PathUtils extends DirectroyContext {

    Context context;

    public PathUtils(Context context, String root) {
        // context must be set before initContext runs, because initContext reads it.
        this.context = context;
        initContext(root);
    }

    @Override
    public final void initContext(String root) {
        // Any state other than mounted, read-only included, falls back to internal storage; for
        // example, root "app" becomes <filesDir>/app.
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getFilesDir().getAbsolutePath());
            builder.append(File.separator);
            builder.append(root);
            root = builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
            builder.append(File.separator);
            builder.append(root);
            root = builder.toString();
        }
        File rootDir = new File(root);
        // A failing mkdirs is not checked here.
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        // The base gets the resolved absolute path, not the relative root passed in.
        super.initContext(root);
    }

    @Override
    public final Collection<Directory> initDirectories() {
        List<Directory> directories = new ArrayList<Directory>();

        directories.add(createDirectory(DirType.log));
        directories.add(createDirectory(DirType.cache));
        directories.add(createDirectory(DirType.image));
        directories.add(createDirectory(DirType.search));
        directories.add(createDirectory(DirType.skin));
        directories.add(createDirectory(DirType.crash));

        Directory user = createDirectory(DirType.user);
        directories.add(user);
        // history appears only as a child of user, not in the top-level list.
        user.addChild(createDirectory(DirType.history));

        directories.add(createDirectory(DirType.account));
        return directories;
    }

    /** 该类目录的路径，来自 DefaultServiceLocator 里的 "dir"。 */
    public static String getDirPath(DirType type) {
        // A ClassCastException results if the "dir" service is not a DirectoryManager.
        return ((DirectoryManager) ServiceLocator.getInstance().get("dir")).getDirPath(type.value());
    }

    private static Directory createDirectory(DirType type) {
        Directory directory = new Directory(type.toString(), null);
        directory.setType(type.value());

        if (type.equals(DirType.cache)) {
            directory.setForCache(true);
            // Cache entries expire after one day: 24*60*60*1000 = 86,400,000 ms.
            directory.setExpiredTime(24 * 60 * 60 * 1000L);
        }

        return directory;
    }

}
