/*
 * Keeps a LinkedList of Long values in the app-private file "restartHistory" using Java
 * serialization. saveHistory overwrites the file with the given list, and resetHistory stores an
 * empty list through it. loadHistory reads the list back and returns an empty list when there is
 * no context, no file, or content that cannot be deserialized. A corrupt file is deleted on load,
 * so the next load starts empty instead of failing again.
 */
package com.tencent.wns.service;

import android.content.Context;

import com.tencent.base.Global;
import com.tencent.wns.client.WnsLogger;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

public final class RestartHistory {
    public static void resetHistory() {
        LinkedList<Long> restartHistory = new LinkedList();
        saveHistory(restartHistory);
    }

    static void saveHistory(LinkedList<Long> restartHistory) {
        Context context = Global.getApplicationContext();
        // Without an application context nothing is written, and any earlier file is left as it
        // was.
        if (context == null) {
            WnsLogger.error("WnsProtect", "saveHistory() Global.getApplicationContext() == null");
            return;
        }
        ObjectOutputStream obj = null;
        try {
            // MODE_PRIVATE truncates any existing file, so each save replaces the whole
            // list.
            obj = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput("restartHistory", Context.MODE_PRIVATE)));
            obj.writeObject(restartHistory);
        } catch (Exception e) {
            WnsLogger.infoWithThrowable("WnsProtect", "writeObject Exception", e);
        }
        // Closing after the try covers both the success and the write-failure paths; a failure
        // while opening leaves obj null, so nothing is closed.
        if (obj != null) {
            try {
                obj.close();
            } catch (Exception e2) {
                WnsLogger.infoWithThrowable("WnsProtect", "closeObject Exception", e2);
            }
        }
    }

    static LinkedList<Long> loadHistory() {
        LinkedList<Long> restartHistory = new LinkedList();
        Context context = Global.getApplicationContext();
        if (context == null) {
            WnsLogger.error("WnsProtect", "loadHistory() Global.getApplicationContext() == null");
            return restartHistory;
        }
        FileInputStream inputStream;
        try {
            inputStream = context.openFileInput("restartHistory");
        } catch (FileNotFoundException e) {
            WnsLogger.error("WnsProtect", "loadHistory() FileNotFoundException");
            return restartHistory;
        }
        ObjectInputStream obj = null;
        try {
            obj = new ObjectInputStream(inputStream);
            // The cast is unchecked: a stored object that is not a LinkedList throws
            // ClassCastException and is handled below like any other read failure, and element
            // types are not checked at all.
            LinkedList<Long> stored = (LinkedList) obj.readObject();
            // A serialized null becomes a fresh empty list, so callers never receive null.
            if (stored == null) {
                restartHistory = new LinkedList();
            } else {
                restartHistory = stored;
            }
        } catch (Exception e2) {
            WnsLogger.infoWithThrowable("WnsProtect", "loadHistory() readObject Exception", e2);
            // obj is null only if the ObjectInputStream constructor failed, so the raw stream must
            // be closed here; otherwise closing obj below also closes the stream beneath it.
            if (obj == null) {
                try {
                    inputStream.close();
                } catch (Exception e4) {
                    WnsLogger.infoWithThrowable("WnsProtect", "closeInput Exception", e4);
                }
            }
            // Deleting the unreadable file makes later loads take the FileNotFoundException path
            // and return an empty list.
            context.deleteFile("restartHistory");
        }
        if (obj != null) {
            try {
                obj.close();
            } catch (Exception e3) {
                WnsLogger.infoWithThrowable("WnsProtect", "closeObject Exception", e3);
            }
        }
        return restartHistory;
    }
}
