/*
 * Stands in for normal server selection with one configured address per network: Wi-Fi, each of
 * three mobile carriers, or a default for anything else. The constructor takes either a JSON
 * object with those addresses or a single string used for every network. getServers picks the
 * current network's address, splits it into host and port, and loads the fallback port list from
 * the accPort setting. getNextServers then walks that list one port per call on the same host, so
 * getServers has to run first.
 */
package com.tencent.wns.session;

import android.text.TextUtils;

import com.tencent.base.bytes.ByteUtils;
import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.client.WnsLogger;

import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class TestServerManager extends ServerManager {
    String defaultServer;
    String wifiServer;
    String cmccServer;
    String unicomServer;
    String telecomServer;
    String host;
    int port;

    public TestServerManager(String server) {
        // Expected shape: {"wifi":..., "mobile":{"cmcc":...,"unicom":...,"telecom":...},
        // "default":..., "try_port":...}. getString throws JSONException on any missing key, and
        // the catch then clears every address, so hasServers reports false on every network.
        if (server != null && server.startsWith("{")) {
            String wifiS = null;
            String cmccS = null;
            String unicomS = null;
            String telecomS = null;
            String defaultS = null;
            try {
                JSONObject root = new JSONObject(server);
                wifiS = root.getString("wifi");

                JSONObject mobileList = root.getJSONObject("mobile");
                cmccS = mobileList.getString("cmcc");
                unicomS = mobileList.getString("unicom");
                telecomS = mobileList.getString("telecom");

                defaultS = root.getString("default");

                wifiServer = wifiS;
                cmccServer = cmccS;
                unicomServer = unicomS;
                telecomServer = telecomS;
                defaultServer = defaultS;

                // try_port defaults to true in the JSON form; the plain-string form leaves tryPort
                // false, so getNextServers then always returns null.
                tryPort = root.has("try_port") ? root.getBoolean("try_port") : true;
            } catch (JSONException e) {
                wifiServer = cmccServer = unicomServer = telecomServer = defaultServer = null;

                WnsLogger.infoWithThrowable("TestServerManager", "Debug IP Format Error : ", e);
            } catch (Exception e) {
                WnsLogger.infoWithThrowable("TestServerManager", "Debug IP Format Error : ", e);
            }
        } else {
            // A null server leaves every address null, so hasServers is false and getServers
            // returns null.
            wifiServer = server;
            cmccServer = server;
            unicomServer = server;
            telecomServer = server;
            defaultServer = server;
        }
    }

    @Override
    public final ServerProfile[] getServers(boolean reset) {
        // Restarts port walking from the first entry on every call.
        portIndex = 0;
        boolean ok = true;

        // accPort is a comma-separated list: "80,443" gives {80, 443}. One bad entry, as in "80,x"
        // or an empty string, marks the whole list invalid and the four built-in ports are used
        // instead. With no setting, a list from an earlier call is kept.
        String value = (String) ConfigManager.getInstance().cfgCache.get("accPort", null);
        if (value != null) {
            String[] ss = null;
            try {
                ss = value.split(",");
            } catch (PatternSyntaxException e) {
                ok = false;
            }

            if (ss != null) {
                ports = new int[ss.length];
                int index = 0;
                for (String s : ss) {
                    try {
                        ports[index++] = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        ok = false;
                        break;
                    }
                }
            }
        }

        if (ports == null || ports.length <= 0 || !ok) {
            ports = new int[4];
            ports[0] = 80;
            ports[1] = 443;
            ports[2] = 8080;
            ports[3] = 14000;
        }

        final String ip;
        boolean isWifi = NetworkMonitor.isWifi();
        if (isWifi) {
            ip = wifiServer;
        } else {
            ServiceProvider provider = NetworkMonitor.getServiceProvider();
            switch (provider) {
                case CHINA_MOBILE:
                    ip = cmccServer;
                    break;
                case CHINA_UNICOM:
                    ip = unicomServer;
                    break;
                case CHINA_TELECOM:
                    ip = telecomServer;
                    break;
                default:
                    ip = defaultServer;
                    break;
            }
        }

        // Only a null address aborts here; an empty one reaches the split and yields a profile
        // with a null host.
        if (ip == null) return null;

        try {
            String[] ipPort = ip.split(":");
            if (ipPort != null && ipPort.length > 1) {
                host = ipPort[0].trim();
                port = ByteUtils.parseIntOrDefault(ipPort[1].trim(), 0);
            } else {
                WnsLogger.warn("TestServerManager", "Server Format Error, Change to Null Server");
                host = null;
                port = 0;
            }
        } catch(NullPointerException e) {
            WnsLogger.errorWithThrowable("TestServerManager", "reset NullPointerException", e);
            return null;
        } catch(PatternSyntaxException e) {
            WnsLogger.errorWithThrowable("TestServerManager", "reset NullPointerException", e);
            return null;
        }

        ServerProfile[] serverProfiles = new ServerProfile[1];
        serverProfiles[0] = new ServerProfile(host, port, 1, 7);

        WnsLogger.info("TestServerManager", "reset " + serverProfiles[0]);

        return serverProfiles;
    }

    private int[] ports = null;
    private int portIndex = 0;
    private boolean tryPort;

    @Override
    public final boolean needRetry() {
        return false;
    }

    @Override
    public final ServerProfile[] getNextServers(ServerProfile serverProfile, int reason) {
        WnsLogger.info("TestServerManager", "getNext");
        // Keeps the given profile's address, protocol and type and swaps in the next port: with
        // the built-in list, successive calls give 80, 443, 8080, 14000 and then null until
        // getServers resets the index.
        if (serverProfile != null && tryPort && portIndex < ports.length) {
            return new ServerProfile[] {
                new ServerProfile(serverProfile.getServerIP(), ports[portIndex++], serverProfile.getProtocol(), serverProfile.getServerType())};
        } else {
            return null;
        }
    }

    @Override
    public final boolean saveServer(ServerProfile serverProfile) {
        // Nothing is stored; success is always reported.
        WnsLogger.info("TestServerManager", "save");
        return true;
    }

    @Override
    public final boolean hasServers() {
        final String ip;
        if (NetworkMonitor.isWifi()) {
            ip = wifiServer;
        } else {
            ServiceProvider provider = NetworkMonitor.getServiceProvider();
            switch (provider) {
                case CHINA_MOBILE:
                    ip = cmccServer;
                    break;
                case CHINA_UNICOM:
                    ip = unicomServer;
                    break;
                case CHINA_TELECOM:
                    ip = telecomServer;
                    break;
                default:
                    ip = defaultServer;
                    break;
            }
        }

        // Uses the same network-to-address choice as getServers, but also treats an empty address
        // as no server, where getServers only rejects null.
        return !TextUtils.isEmpty(ip);
    }
}
