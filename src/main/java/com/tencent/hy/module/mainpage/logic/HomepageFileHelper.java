/*
 * Reads and writes cached homepage payloads in SharedPrefs under keys shared with
 * HomepageDataManager: one per tab id, with 0 for the homepage, plus one for the tab list. Read
 * failures are logged, and null is returned instead.
 */
package com.tencent.hy.module.mainpage.logic;

import com.tencent.hy.common.storage.SharedPrefs;
import com.tencent.hy.common.utils.Logger2;

import java.io.IOException;

public final class HomepageFileHelper {
    private static String TAG = "HomepageFileHelper";

    public static byte[] loadPageData(int nType) {
        byte[] data = null;
        try {
            data = SharedPrefs.readBytes("HomepageService.HomepageData." + nType);
        } catch (Exception e) {
            Logger2.info(TAG, "no data in local");

        }
        return data;
    }

    public static byte[] loadTags() {
        byte[] data = null;
        try {
            data = SharedPrefs.readBytes("HomepageService.HomepageData.tags");
        } catch (Exception e) {
            Logger2.info(TAG, "no data in local");

        }
        return data;
    }

    public static void saveTags(byte[] payload) {
        SharedPrefs.writeBytes("HomepageService.HomepageData.tags", payload);
    }

}
