/*
 * Module that creates the shared KvDbManager in init and declares the key and value kind enums
 * plus the folder name for the all-users database; destroy does nothing.
 */
package com.tencent.od.common.storage;

public class StorageMgr extends com.tencent.od.common.module.Module {
    private final String TAG = "StorageMgr";

    public KvDbManager kvDbManager;

    // 公共 key-value 数据库的保存目录名
    public static String allUsersName = "All Users";

    private StorageMgr() {
    }

    public static enum KeyType {
        KEY_BEGIN,
        KEY_OD_USER_INFO,  // 个人信息
        KEY_OD_ADDFRIEND,
        KEY_END,
    }

    public static enum ValueTypeEnum {
        TYPE_BEGIN,
        TYPE_INT,
        TYPE_STRING,
        TYPE_OBJECT,
        TYPE_END,
    }

    @Override
    public final void init() {
        kvDbManager = new KvDbManager();
    }

    @Override
    public final void destroy() {

    }
}
