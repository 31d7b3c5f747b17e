/*
 * Finds a set of already unpacked plugins that matches a recorded version entry, under
 * MultiPluginManager in the app's files folder. Version files sit in VersionInfo/<subDir>, each
 * holding a JSON object keyed by package name. Unpacked plugins sit in
 * UnpackedPlugin/<subDir>/<version file name>, where each "unpacked.<name>" file pairs with a
 * folder <name> holding config.json. InstalledPluginsCallable walks version files newest first,
 * reading each with readVersionMap and loading plugins with listInstalledPlugins and
 * readInstalledPlugin. It returns the first plugin list that matches every key, or null.
 */
package com.tencent.pluginHelper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginVersionHelper {
    /**
     * Device-wide temporary folder; hasSixgodZip only checks whether the named zip exists there.
     */
    private static final File TMP_DIR = new File("/data/local/tmp");
    private static final File sixgodZipFile = new File(TMP_DIR, "huayang_sixgod.zip");
    private final String versionInfoDirName;
    final File versionInfoDir;
    ExecutorService executor;
    private File filesDir;
    private final File pluginManagerDir;
    private final File unpackedPluginDir;

    public PluginVersionHelper(Context context) {
        versionInfoDirName = "VersionInfo";
        executor = Executors.newSingleThreadExecutor();
        filesDir = context.getFilesDir();
        pluginManagerDir = new File(filesDir, "MultiPluginManager");
        versionInfoDir = new File(pluginManagerDir, versionInfoDirName);
        unpackedPluginDir = new File(pluginManagerDir, "UnpackedPlugin");
    }

    public static boolean hasSixgodZip() {
        return sixgodZipFile.exists();
    }

    /**
     * Sorts by last-modified time, newest first, by comparing the second file's time to the
     * first's, e.g. files modified at 200 and 100 come out in that order; when listFiles gives
     * null the list is empty.
     */
    static List<File> listFilesNewestFirst(File root) {
        File[] files = root.listFiles();
        List<File> fileList = new LinkedList<>();
        if (files != null) {
            for (File file : files) {
                fileList.add(file);
            }
            Collections.sort(fileList, new Comparator() {
                @Override
                public final int compare(Object obj1, Object obj2) {
                    File file = (File) obj1;
                    File file2 = (File) obj2;
                    long time = file.lastModified();
                    return Long.compare(file2.lastModified(), time);
                }
            });
        }
        return fileList;
    }

    final List<InstalledPlugin> listInstalledPlugins(String subDir, String versionName) {
        File unpackedPluginDirSubDir = new File(unpackedPluginDir, subDir);
        File unpackedPluginDir = new File(unpackedPluginDirSubDir, versionName);
        if (!unpackedPluginDir.isDirectory()) {
            return Collections.emptyList();
        }
        List<InstalledPlugin> result = new ArrayList<>();
        for (File file : unpackedPluginDir.listFiles()) {
            String name = file.getName();
            // Only "unpacked.<name>" marker files count; the plugin itself lives in the folder
            // <name>, so folders and other entries are skipped here.
            if (!file.isFile() || !name.startsWith("unpacked.")) {
                continue;
            }
            File subSubDir = new File(unpackedPluginDir, name.substring("unpacked.".length()));
            // A launch.failed file in any listed plugin's folder rejects the whole version set
            // with an empty list, even if other plugins already loaded.
            File launchFailedFile = new File(subSubDir, InstalledPlugin.PLUGIN_LAUNCH_FAILED_TAG);
            if (launchFailedFile.exists()) {
                return Collections.emptyList();
            }
            try {
                InstalledPlugin installedPlugin = readInstalledPlugin(subSubDir);
                result.add(installedPlugin);
            } catch (Exception e) {
                // A plugin whose config cannot be read or parsed loses its marker file, so later
                // scans skip it while this scan keeps the others.
                file.delete();
            }
        }
        return result;
    }

    /**
     * config.json must hold PLUGIN_PACKAGE_NAME, PLUGIN_VERSION and PLUGIN_FILE_PATH as strings,
     * or getString throws JSONException; the path is resolved inside the plugin's folder.
     */
    private static InstalledPlugin readInstalledPlugin(File pluginInstallDir)
            throws IOException, JSONException {
        File configFile = new File(pluginInstallDir, "config.json");
        BufferedReader bufferedRea = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            while (true) {
                String line = bufferedRea.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
        } finally {
            bufferedRea.close();
        }
        String json = stringBuilder.toString();
        JSONObject configJsObj = new JSONObject(json);
        String packageName = configJsObj.getString(InstalledPlugin.PLUGIN_PACKAGE_NAME);
        String version = configJsObj.getString(InstalledPlugin.PLUGIN_VERSION);
        String path = configJsObj.getString(InstalledPlugin.PLUGIN_FILE_PATH);
        File pluginFile = new File(pluginInstallDir, path);
        return new InstalledPlugin(packageName, version, pluginFile);
    }

    /**
     * Only the first line is parsed, so the JSON object must sit on one line; every value is read
     * as a string, keyed by package name.
     */
    final Map<String, String> readVersionMap(String sxubDir, String fileName)
            throws IOException, JSONException {
        File versionDir = new File(versionInfoDir, sxubDir);
        File versionFile = new File(versionDir, fileName);
        BufferedReader bufferedRea = new BufferedReader(new FileReader(versionFile));
        String json;
        try {
            json = bufferedRea.readLine();
        } finally {
            bufferedRea.close();
        }
        JSONObject jsObj = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> iteratoRor = jsObj.keys(); iteratoRor.hasNext(); ) {
            String key = iteratoRor.next();
            String value = jsObj.getString(key);
            if (map.containsKey(key)) {
                throw new IOException("json中包含多个相同包名的目标content:" + key);
            } else {
                map.put(key, value);
            }
        }
        return map;
    }

    public static class InstalledPlugin implements Serializable {
        public static final String PLUGIN_FILE_PATH = "PLUGIN_FILE_PATH";
        public static final String PLUGIN_LAUNCH_FAILED_TAG = "launch.failed";
        public static final String PLUGIN_PACKAGE_NAME = "PLUGIN_PACKAGE_NAME";
        public static final String PLUGIN_VERSION = "PLUGIN_VERSION";
        private static final long serialVersionUID = -6006001380938520517L;
        public final String pluginPackageName;
        public final String pluginVersionForConfigPluginLoader;
        public final String pluginVersionForPluginLoaderManage;
        public final File pluginFile;

        public InstalledPlugin(String pluginPackageName, String pluginVersionForConfigPluginLoader,
                               File pluginFile) {
            this.pluginPackageName = pluginPackageName;
            this.pluginVersionForConfigPluginLoader = pluginVersionForConfigPluginLoader;
            // A second version string comes from the plugin file's modification time in base 36,
            // e.g. 1000 ms gives "rs" (27 × 36 + 28); a missing file has time 0 and gives "0".
            this.pluginVersionForPluginLoaderManage = Long.toString(pluginFile.lastModified(), 36);
            this.pluginFile = pluginFile;
        }
    }

    final class InstalledPluginsCallable implements Callable {
        final String subDir;

        InstalledPluginsCallable(String subDir) {
            this.subDir = subDir;
        }

        private List<InstalledPlugin> findMatchingPlugins() throws Exception {
            // Each version file's name is also the unpacked folder name that listInstalledPlugins
            // looks in.
            for (File file : listFilesNewestFirst(new File(versionInfoDir, subDir))) {
                String fileName = file.getName();
                try {
                    Map<String, String> jsonVersionMap = readVersionMap(subDir, fileName);
                    List<InstalledPlugin> installedPlugins =
                            listInstalledPlugins(subDir, fileName);
                    // An empty version map cannot be matched, so that entry is skipped.
                    if (jsonVersionMap.isEmpty()) {
                        continue;
                    }
                    // Each listed plugin removes its package key, and the loop stops at the first
                    // unlisted one. E.g. map {a, b} with plugins a and b empties the map and that
                    // list is returned; with only a, key b remains and the next older file is
                    // tried.
                    for (InstalledPlugin plugin : installedPlugins) {
                        if (!jsonVersionMap.containsKey(plugin.pluginPackageName)) {
                            break;
                        }
                        jsonVersionMap.remove(plugin.pluginPackageName);
                    }
                    if (jsonVersionMap.isEmpty()) {
                        return installedPlugins;
                    }
                } catch (IOException | JSONException e) {
                    // unreadable version entry, try the next one
                }
            }
            // Null means no version file, from newest to oldest, had a fully matched plugin set;
            // files that failed to read or parse were passed over.
            return null;
        }

        @Override
        public final Object call() throws Exception {
            return findMatchingPlugins();
        }
    }
}
