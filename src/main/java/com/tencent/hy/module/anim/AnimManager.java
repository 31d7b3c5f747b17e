/*
 * Loads animation packages on demand and reports where their video, lottie, config, image and font
 * files lie. On the main thread, loadAnim looks for a .done marker in the package folder and, if
 * it is there, answers at once from disk. Otherwise it queues the callback under the url in
 * pendingLoads, so concurrent requests for one url share one download. A background job downloads
 * and unzips each part, writes the marker, scans the folder and posts the result to the main
 * thread.
 */
package com.tencent.hy.module.anim;

import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PathUtils;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 动效资源管理: downloads an animation package (one or more zip urls joined by "|"), unzips it
 * into a folder named by the md5 of the url and hands the files to the seals SDK.
 */
public final class AnimManager implements SealsSDK.AnimResourceLoader {
    private static final AnimManager instance = new AnimManager();

    /** url -> LoadEntry of the callbacks waiting for it; touched on the main thread only. */
    final HashMap<String, LoadEntry> pendingLoads = new HashMap<String, LoadEntry>();

    public static AnimManager getInstance() {
        return instance;
    }

    /** 座驾动效加铭牌: both packages unzip into one folder. */
    public static String getAnimUrl(String carUrl, String nameplateUrl) {
        // loadAnim splits a combined url back on "|" and unzips each part into the same folder, so
        // a later file overwrites an earlier one of the same name.
        return carUrl + "|" + nameplateUrl;
    }

    public interface AnimCallback {
        void onSuccess(String url, AnimResInfo animResInfo);

        void onFailure(String url);
    }

    static final class LoadEntry {
        final List<AnimCallback> callbacks = new ArrayList<AnimCallback>();
    }

    @Override
    public void loadAnimResource(String id, final SealsSDK.AnimResourceLoadListener listener) {
        loadAnim(id, new AnimCallback() {
            @Override
            public void onSuccess(String url, AnimResInfo info) {
                listener.onLoadComplete(new SealsSDK.AnimRes(info.videoPath, info.lottiePath,
                        info.configPath, info.imageDir, info.fontDir));
            }

            @Override
            public void onFailure(String url) {
                listener.onLoadComplete(null);
            }
        });
    }

    public void loadAnim(final String url, final AnimCallback callback) {
        ThreadManager.getInstance().postMain(new Runnable() {
            @Override
            public void run() {
                // The folder name is the md5 of the whole url, so the same url always maps to the
                // same folder.
                final File dir = new File(PathUtils.getDirPath(DirType.cache), "anim/" + md5Hex(url));
                if (new File(dir, ".done").exists()) {
                    // A finished package is answered synchronously on the main thread, without
                    // entering pendingLoads.
                    new SuccessCallbackRunnable(AnimManager.this, callback, fill(url, dir)).run();
                    return;
                }
                LoadEntry entry = pendingLoads.get(url);
                // A load already running for this url just gains another callback.
                if (entry != null) {
                    entry.callbacks.add(callback);
                    return;
                }
                entry = new LoadEntry();
                entry.callbacks.add(callback);
                pendingLoads.put(url, entry);
                ThreadManager.getInstance().postLongTime(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (String part : url.split("\\|")) {
                                unzip(part, dir);
                            }
                            // The marker is written only after every part has unzipped, so an
                            // interrupted load is downloaded again on the next request.
                            new File(dir, ".done").createNewFile();
                            // The folder is scanned on the background thread; only the posted
                            // result runs on the main thread.
                            ThreadManager.getInstance().postMain(new LoadCompleteRunnable(AnimManager.this, fill(url, dir)));
                        } catch (IOException e) {
                            Logger2.error("AnimManager", "load " + url + " failed: " + e);
                            ThreadManager.getInstance().postMain(new LoadFailedRunnable(AnimManager.this, url, e.toString()));
                        }
                    }
                });
            }
        });
    }

    private static void unzip(String url, File dir) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        int code = conn.getResponseCode();
        // Any status other than 200 is thrown as an IOException, which the caller logs and reports
        // as a failure.
        if (code != 200) {
            conn.disconnect();
            throw new IOException("http " + code);
        }
        ZipInputStream zip = new ZipInputStream(conn.getInputStream());
        try {
            byte[] buf = new byte[8192];
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                File f = new File(dir, e.getName());
                // An entry whose canonical path falls outside the target folder aborts the whole
                // unzip with an IOException.
                if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    throw new IOException("bad entry " + e.getName());
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Parent folders are created because a file entry may come before its directory
                // entry, or the package may have no directory entry at all.
                f.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(f);
                try {
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
            conn.disconnect();
        }
    }

    /** video *.mp4, lottie data.json, config.json, images/ and fonts/ anywhere in the package. */
    static AnimResInfo fill(String url, File dir) {
        AnimResInfo info = new AnimResInfo();
        info.url = url;
        info.animName = dir.getName();
        scan(info, dir);
        return info;
    }

    /**
     * Walks the folder depth first; images and fonts folders are recorded but not entered. Any
     * .json other than config.json counts as lottie, and when several files match, the last one
     * listed wins.
     */
    private static void scan(AnimResInfo info, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                if (name.equals("images")) {
                    info.imageDir = f.getPath();
                } else if (name.equals("fonts")) {
                    info.fontDir = f.getPath();
                } else {
                    scan(info, f);
                }
            } else if (name.endsWith(".mp4")) {
                info.videoPath = f.getPath();
            } else if (name.equals("config.json")) {
                info.configPath = f.getPath();
            } else if (name.endsWith(".json")) {
                info.lottiePath = f.getPath();
            }
        }
    }

    private static String md5Hex(String s) {
        StringBuilder sb = new StringBuilder();
        // Each byte is masked and printed as two lowercase hex digits, so a negative byte gives ff
        // rather than a sign-extended value.
        for (byte b : Md5Util.md5(s.getBytes())) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
