/*
 * Loads a table of emotion IDs, names and drawable resource IDs from the bundled emotion_map.csv
 * asset into three lookups, and offers regex helpers for finding bracketed emotion tokens such as
 * "[smile]" in text. init fills the tables once; later calls are skipped until destroy clears them
 * and resets the loaded flag, or until a load fails with an IOException. size() reads the name
 * table, so init must have run first.
 */
package com.tencent.od.app.fragment.emotion;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.od.OdContextUtils;
import com.tencent.od.common.module.Module;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionManager extends Module {

    /**
     * Lazy match of one or more word characters (letters, digits, underscore) inside square
     * brackets; "a[b][c]" yields "[b]" and then "[c]".
     */
    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[\\w+?\\]");
    private static final Pattern TRAILING_EMOTION_PATTERN = Pattern.compile("\\[\\w+?\\]$");
    public Context context;
    public SparseIntArray resIdsById;
    Map<String, Integer> idsByName;
    SparseArray<String> namesById;
    private boolean loaded = false;

    @Override
    public final void init() {
        Context app = OdContextUtils.getApplication();

        if (!loaded) {
            this.context = app.getApplicationContext();
            try {
                this.idsByName = new HashMap<String, Integer>();
                this.namesById = new SparseArray<String>();
                this.resIdsById = new SparseIntArray();
                InputStream is = app.getResources().getAssets().open("emotion_map.csv");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each data line needs exactly three comma-separated fields: a decimal ID, the
                    // name and a drawable file name, so "3,smile,smile_face.png" maps 3 to "smile"
                    // and to the drawable "smile_face". Lines starting with # or with another
                    // field count are skipped, and a repeated ID or name overwrites the earlier
                    // entry.
                    if (line.startsWith("#")) {
                        continue;
                    }

                    String[] splits = line.split(",");
                    if (splits.length != 3) {
                        continue;
                    }

                    int emotionId = Integer.parseInt(splits[0]);
                    String name = splits[1];
                    // Keeps only the text before the first dot, which drops the file extension.
                    String resName = splits[2].split("\\.")[0];
                    int resId = app.getResources().getIdentifier(resName, "drawable", app.getPackageName());

                    idsByName.put(name, emotionId);
                    namesById.put(emotionId, name);
                    resIdsById.put(emotionId, resId);
                }
                reader.close();
                is.close();
                loaded = true;
            } catch (IOException e) {
                e.printStackTrace();
                loaded = false;
            }
        }
    }

    @Override
    public final void destroy() {
        if (idsByName != null) {
            idsByName.clear();
        }
        if (namesById != null) {
            namesById.clear();
        }
        if (resIdsById != null) {
            resIdsById.clear();
        }

        context = null;
        loaded = false;
    }

    public static Matcher matchEmotions(String message) {
        return EMOTION_PATTERN.matcher(message);
    }

    /**
     * Returns the bracketed token only when it ends the message: "[ok]" for "hi[ok]", and null for
     * "[ok] hi".
     */
    public static String findTrailingEmotion(String message) {
        Matcher matcher = TRAILING_EMOTION_PATTERN.matcher(message);
        return matcher.find() ? matcher.group() : null;
    }

    public final int size() {
        return this.idsByName.size();
    }
}
