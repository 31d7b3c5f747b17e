/*
 * Builds a launcher broadcast intent that asks for a desktop shortcut with a fixed name, icon and
 * target view intent. installShortcut sends it and then leaves a marker file named shortcutflag
 * under the given directory. fileExists tests a path and treats any exception as absent.
 */
package com.tencent.od.app.newloginprocess;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.huayang.R;
import com.tencent.od.kernel.KernelUtil;

import java.io.File;
import java.io.IOException;

public final class ShortcutHelper {
    /**
     * Returns false for a missing file and also when the File check throws, printing the stack
     * trace.
     */
    static boolean fileExists(String strFile) {
        try {
            File f = new File(strFile);
            if(!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Reports the back_seticon event each time an intent is built, whether or not it is later
     * sent.
     */
    protected static Intent createShortcutIntent(Resources res) {
        // 添加桌面快捷方式
        KernelUtil.reportEvent("back_seticon", 0L, 0, 0, null, null);

        Intent addShortCutIntent = new Intent(Intent.ACTION_VIEW);

        addShortCutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        addShortCutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        addShortCutIntent.setData(Uri.parse("mqqapi://od/openroom?roomid=251&fromid=123&vasname=花样交友"));

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeResource(res, R.drawable.odicon));
        // The inner ACTION_VIEW intent is what the shortcut launches, with new-task and clear-top
        // flags.
        intent.putExtra("android.intent.extra.shortcut.INTENT", addShortCutIntent);
        intent.putExtra("android.intent.extra.shortcut.NAME","花样交友");

        return intent;
    }

    /**
     * The marker file is created only if absent, and a creation failure is printed and ignored
     * after the broadcast has already been sent.
     */
    public static void installShortcut(Context context, File extrasRoot, Intent intent) {
        context.sendBroadcast(intent);

        // 创建一个检查文件
        String strFlagFile = extrasRoot.getPath() + "/shortcutflag";
        File flagFile = new File(strFlagFile);
        if (!flagFile.exists()) {
            try {
                flagFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
