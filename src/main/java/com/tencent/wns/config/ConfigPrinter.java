/*
 * Background task that writes the decoded config sections to the log, one line per section, then
 * logs how long that took. Sections named DownloadDirectIP_a, PhotoABSvrList, PhotoSvrList and
 * ExtraConfig show only each value's hashCode; all others print their whole value map.
 */
package com.tencent.wns.config;

import com.tencent.wns.client.WnsLogger;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

final class ConfigPrinter implements Runnable {
    final ConfigManager manager;
    final Map configs;

    ConfigPrinter(ConfigManager manager, Map cfgs) {
        super();
        this.manager = manager;
        this.configs = cfgs;
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        // The loop's update clause logs the line built in the body, so each section gets its own
        // log call.
        for (Iterator it = configs.entrySet().iterator(); it.hasNext(); WnsLogger.info("ConfigManager", builder.toString())) {
            Entry entry = (Entry) it.next();
            // The builder is reused and cleared for each section.
            builder.setLength(0);
            builder.append("main key = ");
            builder.append((String) entry.getKey());
            builder.append("{");
            if (!"DownloadDirectIP_a".equals(entry.getKey()) && !"PhotoABSvrList".equals(entry.getKey()) && !"PhotoSvrList".equals(entry.getKey()) && !"ExtraConfig".equals(entry.getKey())) {
                builder.append("values || ");
                builder.append(entry.getValue());
            } else {
                // only the hashes of these values are printed
                builder.append("only value hash || ");
                if (entry.getValue() != null) {
                    // Appends key=hash with a comma after every pair, the last included, e.g.
                    // a=97,b=98, for two values.
                    for (Iterator innerIt = ((Map) entry.getValue()).entrySet().iterator(); innerIt.hasNext(); builder.append(",")) {
                        Entry ee = (Entry) innerIt.next();
                        builder.append((String) ee.getKey());
                        builder.append("=");
                        // Maps built by onUpdateCfg hold no null values, so hashCode is called on
                        // real objects there.
                        builder.append(ee.getValue().hashCode());
                    }
                }
            }

            builder.append("}");
        }

        WnsLogger.warn("ConfigManager", "configManager print  time cost=" + (System.currentTimeMillis() - start));
    }
}
