/*
 * Keeps two persisted configurations, a wns one loaded eagerly when the class initializes and a
 * busi one loaded on first use, each guarded by its own lock and stored as a Config in the app's
 * private files. onUpdateCfg decodes incoming byte-array sections on a background executor, writes
 * cookies and scene flag into both configs, merges six named sections into the wns config and
 * every section into the busi config, and saves what changed. It then pushes a copy of the busi
 * map into the in-memory caches and notifies Observable observers. Cookies and scene flag are
 * reported only when both configs agree.
 */
package com.tencent.wns.config;

import android.content.Context;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.Global;
import com.tencent.base.os.BackgroundExecutor;
import com.tencent.base.trace.PerfLog;
import com.tencent.base.util.CaseInsensitiveHashMap;
import com.tencent.wns.client.WnsLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;

public final class ConfigManager extends Observable {
    /**
     * Built at class initialization, so the constructor's file read runs on whichever thread first
     * touches ConfigManager.
     */
    private static ConfigManager instance = new ConfigManager();
    public ConfigCache cfgCache = null;
    public ConfigObserver observerCache = null;
    String busiConfigFileName = "wns_configBusiV1";
    String wnsConfigFileName = "wns_configWnsV1";
    private Config wnsConfig;
    private Config busiConfig;
    /**
     * wnsLock guards wnsConfig and busiLock guards busiConfig; code here that needs both takes
     * them one after the other, never one inside the other.
     */
    private Object wnsLock;
    private Object busiLock;
    Context context;

    private ConfigManager() {
        this.cfgCache = null;
        this.observerCache = null;
        this.busiConfigFileName = "wns_configBusiV1";
        this.wnsConfigFileName = "wns_configWnsV1";
        this.context = null;
        this.wnsLock = new Object();
        this.busiLock = new Object();
        // Start time for the PerfLog entry written at the end of construction.
        long start = System.currentTimeMillis();
        this.cfgCache = new ConfigCache();
        this.observerCache = new ConfigObserver();
        this.context = Global.getContext();
        Map<String, Map<String, Object>> configs = null;
        synchronized (this.wnsLock) {
            // A missing, unreadable or wrong-version file gives null, replaced below by an empty
            // Config, so wnsConfig is non-null from here on.
            this.wnsConfig = loadConfig(this.wnsConfigFileName, this.context);
            if (this.wnsConfig != null) {
                // The copy is taken inside the lock so applyConfig, which runs outside it, never
                // touches the live map.
                configs = copyConfigMap(this.wnsConfig.value);
                WnsLogger.info("ConfigManager", "config file exists!");
            } else {
                this.wnsConfig = new Config();
                WnsLogger.error("ConfigManager", "config file not exists!");
            }
        }

        // Only wns sections seed the caches at startup; busi values reach them after the first
        // onUpdateCfg.
        this.applyConfig(configs);
        PerfLog.logPerf("ConfigManager init=" + (System.currentTimeMillis() - start));
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Lazy load of busiConfig: afterwards it is non-null, either read from file or a fresh empty
     * Config. Callers already hold busiLock, and re-entering the same monitor is allowed because
     * Java locks are reentrant.
     */
    private void ensureBusiConfigLoaded() {
        synchronized (this.busiLock) {
            if (this.busiConfig == null) {
                synchronized (this.busiLock) {
                    this.busiConfig = loadConfig(this.busiConfigFileName, this.context);
                    if (this.busiConfig != null) {
                        WnsLogger.info("ConfigManager", "busi config file exists!");
                    } else {
                        this.busiConfig = new Config();
                        WnsLogger.error("ConfigManager", "busi config file not exists!");
                    }
                }
            }

        }
    }

    public final String getCookies() {
        String valueA = "";
        String valueB = "";
        String tempA;
        synchronized (this.wnsLock) {
            tempA = this.wnsConfig.Cookies;
        }

        synchronized (this.busiLock) {
            this.ensureBusiConfigLoaded();
            valueB = this.busiConfig.Cookies;
        }

        // Cookies count only when both configs hold the same string: "abc" and "abc" give "abc",
        // while "abc" and "", or any null, give "".
        if (tempA != null && valueB != null) {
            if (tempA.equals(valueB)) {
                valueA = tempA;
            } else {
                valueA = "";
            }
        } else {
            valueA = "";
        }

        // Only the hash is logged, never the cookie text.
        WnsLogger.info("ConfigManager", "cookies.hash = " + valueA.hashCode());
        return valueA;
    }

    public final int getSceneFlag() {
        int flagA = 0;
        int flagB = 0;
        synchronized (this.wnsLock) {
            flagA = this.wnsConfig.mSceneFlag;
        }

        synchronized (this.busiLock) {
            this.ensureBusiConfigLoaded();
            flagB = this.busiConfig.mSceneFlag;
        }

        // Differing flags collapse to 0, e.g. wns 3 and busi 5 give 0; equal flags pass through.
        if (flagA != flagB) {
            flagA = 0;
        }

        WnsLogger.info("ConfigManager", "sceneFlag = " + flagA);
        return flagA;
    }

    private static Config loadConfig(String fileName, Context context) {
        // Returns null for a null name or context, a missing file, a null stream, a version other
        // than 6, or any exception or OutOfMemoryError while reading; callers then start from an
        // empty Config.
        if (fileName != null && context != null) {
            FileInputStream fileInputStream = null;
            Config config = null;
            int versionCode = 0;
            try {
                String fileFullPath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
                File file = new File(fileFullPath);
                if (!file.exists()) {
                    WnsLogger.info("ConfigManager", file.getAbsolutePath() + " not exist");
                    return null;
                }
                fileInputStream = context.openFileInput(fileName);

                if (fileInputStream == null) {
                    WnsLogger.info("ConfigManager", "read null");
                } else {
                    config = new Config();
                    // Reads the fields in the order Config.writeExternal wrote them.
                    config.readExternal(new ObjectInputStream(new BufferedInputStream(fileInputStream)));
                    try {
                        versionCode = config.version;
                    } catch (Exception exception) {
                        WnsLogger.warn("ConfigManager", "read config version code fail");
                        return null;
                    }

                    // 6 is the version a new Config writes, so only files written with that
                    // version are accepted.
                    if (versionCode == 6) {
                        return config;
                    }

                    WnsLogger.warn("ConfigManager", "config versionCode not match, savedCode=" + versionCode + ", expected versionCode=" + 6);
                }
            } catch (Exception exception) {
                WnsLogger.infoWithThrowable("ConfigManager", "loadConfig fail", exception);
            } catch (OutOfMemoryError oom) {
                WnsLogger.infoWithThrowable("ConfigManager", "loadConfig fail", oom);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ioe) {
                        WnsLogger.infoWithThrowable("ConfigManager", "loadConfig fail", ioe);
                    }
                }

            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns at once and does all work on the BackgroundExecutor. Null or empty cfgs does
     * nothing, so cookies and flag are not updated either.
     */
    public final void onUpdateCfg(final String cookies, final int sceneFlag, final Map<String, byte[]> cfgs) {
        if (cfgs != null && !cfgs.isEmpty()) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    // decode each section into a key/value map, skipping empty ones
                    Map sections = null;
                    if (cfgs != null && cfgs.size() != 0) {
                        // Capacity chosen so the map needn't grow at the default 0.75 load factor:
                        // 3 sections give (int)(3 / 0.75) + 1 = 5.
                        sections = new HashMap((int) ((double) cfgs.size() / 0.75F) + 1);
                        Iterator keyIterator = cfgs.keySet().iterator();
                        while (keyIterator.hasNext()) {
                            String key = (String) keyIterator.next();

                            UniAttribute attribute = new UniAttribute();
                            attribute.setEncodeName("UTF-8");
                            // Each section's bytes are decoded as a UniAttribute with UTF-8
                            // strings; a section that decodes to nothing is skipped.
                            attribute.decode(cfgs.get(key));
                            if (attribute.isEmpty()) {
                                continue;
                            }
                            Map values = new HashMap((int) ((double) attribute.size() / 0.75F) + 1);
                            Iterator valueIterator = attribute.getKeySet().iterator();

                            while (valueIterator.hasNext()) {
                                String valueKey = (String) valueIterator.next();
                                // Null values are dropped, so every value stored in sections is
                                // non-null.
                                if (attribute.get(valueKey, true, null) != null) {
                                    values.put(valueKey, attribute.get(valueKey, true, null));
                                }
                            }

                            // Sections left without values aren't added, so sections can end up
                            // empty even though cfgs was not.
                            if (!values.isEmpty()) {
                                sections.put(key, values);
                            }
                        }
                    }


                    WnsLogger.info("ConfigManager", "onUpdateCfg, cookies.hash = " + (cookies == null ? 0 : cookies.hashCode()) + ", flag=" + sceneFlag + ", printing all new cfg values...");
                    if (sections != null && !sections.isEmpty()) {
                        // Printing runs as its own background task and doesn't hold up the merge
                        // below.
                        BackgroundExecutor.getInstance().execute(new ConfigPrinter(ConfigManager.this, sections));
                    }

                    // Cookies and flag are always set in memory. Only these six named sections go
                    // into the wns config, and it is saved only when sections has content. Key
                    // strings must match the incoming section names exactly, spelling included.
                    synchronized (ConfigManager.this.wnsLock) {
                        ConfigManager.this.wnsConfig.mSceneFlag = sceneFlag;
                        ConfigManager.this.wnsConfig.Cookies = cookies;
                        if (sections != null && !sections.isEmpty()) {
                            // A name absent from sections makes mergeSection return false and
                            // leaves that wns section as it was.
                            mergeSection("LoginState", (Map) sections.get("LoginState"), ConfigManager.this.wnsConfig);
                            mergeSection("WNSSettting", (Map) sections.get("WNSSettting"), ConfigManager.this.wnsConfig);
                            mergeSection("TraceLog", (Map) sections.get("TraceLog"), ConfigManager.this.wnsConfig);
                            mergeSection("ReportSetting", (Map) sections.get("ReportSetting"), ConfigManager.this.wnsConfig);
                            mergeSection("WNSServerList", (Map) sections.get("WNSServerList"), ConfigManager.this.wnsConfig);
                            mergeSection("WifiOptimalSer", (Map) sections.get("WifiOptimalSer"), ConfigManager.this.wnsConfig);
                            ConfigManager.this.saveConfig(ConfigManager.this.wnsConfigFileName, ConfigManager.this.wnsConfig);
                        }
                    }

                    Map m;
                    synchronized (ConfigManager.this.busiLock) {
                        ConfigManager.this.ensureBusiConfigLoaded();
                        ConfigManager.this.busiConfig.mSceneFlag = sceneFlag;
                        ConfigManager.this.busiConfig.Cookies = cookies;
                        // Every decoded section, not just the six, is merged into the busi config,
                        // which is saved only if at least one section merged.
                        ConfigManager.this.mergeAndSave(sections, ConfigManager.this.busiConfigFileName, ConfigManager.this.busiConfig);
                        // The copy is made while busiLock is held; it is null if the busi config
                        // has no non-empty sections.
                        m = copyConfigMap(ConfigManager.this.busiConfig.value);
                    }

                    // Caches and observers receive the busi sections, not the wns ones.
                    ConfigManager.this.applyConfig(m);
                    ConfigManager.this.notifyConfigUpdated(m);
                }
            });
        }
    }

    /**
     * Null or empty input leaves both caches unchanged, so a null copy from copyConfigMap changes
     * nothing.
     */
    private void applyConfig(Map<String, Map<String, Object>> cfgs) {
        if (cfgs != null && !cfgs.isEmpty()) {
            // The same transformed map goes to both cfgCache and observerCache.
            Map transformed = CaseInsensitiveHashMap.transform(cfgs);

            this.cfgCache.update(transformed);
            this.observerCache.update(transformed);
        }
    }

    /**
     * Merges each section of updateList into cfg and writes the file once if any merge happened; a
     * null updateList returns at once.
     */
    public final void mergeAndSave(Map<String, Map<String, Object>> updateList, String fileName, Config cfg) {
        if (updateList == null) return;

        boolean isChanged = false;
        if (cfg.value != null && updateList != null) {
            Iterator iterator = updateList.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String)iterator.next();
                if (mergeSection(key, (Map)updateList.get(key), cfg)) {
                    // isChanged becomes true after the first successful merge and stays true.
                    isChanged |= true;
                } else {
                    isChanged |= false;
                }
            }
        }

        if (isChanged) {
            this.saveConfig(fileName, cfg);
        }
    }

    /**
     * Context.MODE_PRIVATE replaces the file. Without a context nothing is written.
     * Failures are logged, not rethrown; a file that later fails to read makes loadConfig return
     * null.
     */
    private void saveConfig(String fileName, Externalizable cfg) {
        ObjectOutputStream out = null;

        try {
            WnsLogger.info("ConfigManager", "saving cfg to file " + fileName);
            if (this.context == null) {
                return;
            }

            // openFileOutput puts the file in the app's files directory, the same place loadConfig
            // looks.
            FileOutputStream fos = this.context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(new BufferedOutputStream(fos));
            cfg.writeExternal(out);
        } catch (Exception exception) {
            WnsLogger.infoWithThrowable("ConfigManager", "saveConfig fail", exception);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                    WnsLogger.infoWithThrowable("ConfigManager", "saveConfig fail", ioe);
                }
            }

        }

    }

    /**
     * Adds fieldValue's entries to the section named field, creating the section if absent; keys
     * already present take the new values and other keys stay. Returns true only when cfg.value
     * exists and fieldValue has entries.
     */
    private static boolean mergeSection(String field, Map<String, Object> fieldValue, Config cfg) {
        if (cfg.value != null && fieldValue != null && !fieldValue.isEmpty()) {
            Map value = cfg.value.get(field);
            if (value != null) {
                value.putAll(fieldValue);
            } else {
                value = new HashMap();
                ((Map)value).putAll(fieldValue);
                cfg.value.put(field, value);
            }

            return true;
        } else {
            return false;
        }
    }

    public final void notifyConfigUpdated(Map<String, Map<String, Object>> cfgs) {
        try {
            WnsLogger.info("ConfigManager", "notify cfg update");
            // java.util.Observable delivers nothing unless setChanged is called first;
            // notifyObservers clears the flag again.
            this.setChanged();
            // Observers run on the calling thread, which from onUpdateCfg is the background
            // executor.
            this.notifyObservers(cfgs);
        } catch (Exception exception) {
            // An exception from an observer is logged and not rethrown.
            WnsLogger.infoWithThrowable("ConfigManager", "notifyUpdateConfig fail!", exception);
        }

    }

    public final Map<String, Map<String, Object>> getConfigMap() {
        synchronized(this.busiLock) {
            this.ensureBusiConfigLoaded();
            return copyConfigMap(this.busiConfig.value);
        }
    }

    /**
     * Two-level copy: the outer map and each section map are new, but the values themselves are
     * shared. Null or empty sections are dropped, and null or empty input gives null rather than
     * an empty map.
     */
    private static Map<String, Map<String, Object>> copyConfigMap(Map<String, Map<String, Object>> cfgs) {
        if (cfgs != null && !cfgs.isEmpty()) {
            HashMap copy = new HashMap();
            Iterator iterator = cfgs.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry entry = (Entry)iterator.next();
                Map cfg = (Map)entry.getValue();
                if (cfg != null && !cfg.isEmpty()) {
                    Map tmp = new HashMap();
                    tmp.putAll(cfg);
                    copy.put(entry.getKey(), tmp);
                }
            }

            return copy;
        } else {
            return null;
        }
    }

    /**
     * Delegates to cfgCache, which holds what applyConfig last supplied.
     */
    public final long getLong(String key, long defaultValue) {
        return this.cfgCache.getLong(key, defaultValue);
    }


    /**
     * On-disk form of one configuration: scene flag, version, cookies, then section name to
     * key/value map.
     */
    private static final class Config implements Externalizable {
        private static final long serialVersionUID = 7089438007967540671L;
        int mSceneFlag = 0;
        String Cookies = null;
        /**
         * Written as is by writeExternal and replaced by readExternal; loadConfig rejects any
         * value but 6.
         */
        int version = 6;
        Map<String, Map<String, Object>> value;

        Config() {
            this.value = new HashMap();
            // Cookies starts as "" because writeUTF can't take null.
            this.Cookies = "";
            this.mSceneFlag = 0;
        }

        public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
            // Order must match writeExternal: int flag, int version, UTF cookies, int section
            // count, then per section a UTF name, an int entry count and UTF key plus object value
            // pairs.
            this.mSceneFlag = input.readInt();
            this.version = input.readInt();
            this.Cookies = input.readUTF();
            int count = 0;
            int size = input.readInt();
            // A section count outside 1..999 reads no sections and leaves the rest of the stream
            // unread.
            if (size > 0 && size < 1000) {
                Map<String, Object> map = null;

                for(int i = 0; i < size; ++i) {
                    map = null;
                    String key = input.readUTF();
                    int mapSize = input.readInt();
                    // An entry count outside 1..999 still consumes its pairs so later sections
                    // stay aligned, but that section is dropped; a count of 0 drops it too.
                    if (mapSize > 0 && mapSize < 1000) {
                        map = new HashMap();

                        for(int j = 0; j < mapSize; ++j) {
                            ((Map)map).put(input.readUTF(), input.readObject());
                            // count totals the stored entries for the log line.
                            ++count;
                        }
                    } else {
                        for(int j = 0; j < mapSize; ++j) {
                            input.readUTF();
                            input.readObject();
                        }
                    }

                    if (key != null && map != null) {
                        this.value.put(key, map);
                    }
                }
            }

            WnsLogger.info("ConfigManager", "read cfg.size " + count + "," + "cookies.hash=" + (this.Cookies != null ? this.Cookies.hashCode() : 0) + ",flag=" + this.mSceneFlag);
        }

        public final void writeExternal(ObjectOutput output) throws IOException {
            output.writeInt(this.mSceneFlag);
            output.writeInt(this.version);
            // Null cookies are written as "", so a reload gives "" rather than null.
            output.writeUTF(this.Cookies == null ? "" : this.Cookies);
            int size = this.value.size();
            output.writeInt(size);
            int count = 0;
            if (size > 0) {
                Iterator iterator = this.value.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry entry = (Entry)iterator.next();
                    String key = (String)entry.getKey();
                    Map map = (Map)entry.getValue();
                    output.writeUTF(key);
                    // A null section map is written with 0 entries, which readExternal then drops.
                    if (map != null) {
                        int mapSize = map.size();
                        output.writeInt(mapSize);
                        Iterator mapIterator = map.entrySet().iterator();

                        while(mapIterator.hasNext()) {
                            Entry mapEntry = (Entry)mapIterator.next();
                            output.writeUTF((String)mapEntry.getKey());
                            // Values go through Java serialization, so each must be Serializable
                            // or writeObject throws.
                            output.writeObject(mapEntry.getValue());
                            ++count;
                        }
                    } else {
                        output.writeInt(0);
                    }
                }
            }

            WnsLogger.info("ConfigManager", "save cfg.size " + count + "," + "cookies.hash=" + (this.Cookies != null ? this.Cookies.hashCode() : 0) + ",flag=" + this.mSceneFlag);
        }
    }
}
