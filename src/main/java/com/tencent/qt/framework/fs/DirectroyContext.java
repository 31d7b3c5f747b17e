/*
 * Builds a root Directory at the given path, tags it APP_ROOT_DIR, and attaches the children a
 * subclass returns from initDirectories. The public constructor runs this at once, so
 * initDirectories executes before subclass field initializers. The protected constructor leaves
 * baseDirectory null until initContext is called.
 */
package com.tencent.qt.framework.fs;

import java.util.Collection;

/**
 * 文件系统路径初始化工具。
 *
 */
public abstract class DirectroyContext {
    public static final int APP_ROOT_DIR = 1;
    protected Directory baseDirectory;
    public DirectroyContext(String filefolder){
        initContext(filefolder);
    }
    protected DirectroyContext(){
    }
    /**
     * 以给定路径创建根目录，并挂上子类提供的子目录。
     * */
    public void initContext(String filefolder) {
        baseDirectory = new Directory(filefolder, null);
        baseDirectory.setType(APP_ROOT_DIR);
        Collection<Directory> directories = initDirectories();
        // A null or empty collection leaves the root without children.
        if (directories != null && directories.size() > 0) {
            baseDirectory.addChildren(directories);
        }

    }

    /**
     * 返回根目录。
     *
     */
    public Directory getBaseDirectory() {
        return baseDirectory;
    }


    /**
     * 返回要添加到baseDirectory下的子目录，
     * 为空时不添加。
     *
     */
    public abstract Collection<Directory> initDirectories();

}
