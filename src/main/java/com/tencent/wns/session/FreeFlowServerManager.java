/*
 * Builds free-flow server lists from a JSON string and hands them out for connection attempts. The
 * constructor turns each entry of the "ips" array into a TCP and an HTTP profile for the same
 * address. It files them under the mobile list for the three operator codes, or under the Wi-Fi
 * list for the Wi-Fi code. getServers picks the list for the current network and returns up to two
 * entries. getNextServers then walks that same list one entry per call through the shared
 * currentIndex, so getServers must run first.
 */
package com.tencent.wns.session;

import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.wns.config.Operator;
import com.tencent.wns.client.WnsLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeFlowServerManager extends ServerManager {
    private ArrayList<ServerProfile> wifiProfiles;
    private ArrayList<ServerProfile> mobileProfiles;
    /**
     * List chosen by the last getServers call; it is null until then, so getNextServers returns
     * null before any getServers call.
     */
    private ArrayList<ServerProfile> currentProfiles;
    private int currentIndex;

    public FreeFlowServerManager(String data) {
        wifiProfiles = new ArrayList<ServerProfile>();
        mobileProfiles = new ArrayList<ServerProfile>();
        currentProfiles = null;
        currentIndex = 0;

        if (data == null) {
            return;
        }
        try {
            JSONObject jsonData = new JSONObject(data);
            JSONArray jsonIps = jsonData.getJSONArray("ips");
            for (int i = 0; i < jsonIps.length(); i++) {
                JSONObject ipInfo = jsonIps.getJSONObject(i);
                String ip = ipInfo.getString("ip");
                int port = ipInfo.getInt("port");
                int apn = ipInfo.getInt("apn");

                // Stays null for an unrecognised apn, so that entry's two profiles are built but
                // never added.
                ArrayList<ServerProfile> profiles = null;
                if (apn == Operator.Unicom.operatorCode()
                        || apn == Operator.CMCC.operatorCode()
                        || apn == Operator.CMCT.operatorCode()) {
                    profiles = mobileProfiles;
                } else if (apn == Operator.WIFI.operatorCode()) {
                    profiles = wifiProfiles;
                } else {
                    WnsLogger.error("FreeFlowServerManager", "error ip info : ip:" + ip + ", " + "port:" + port + ", apn:" + apn);
                }

                // protocol 1 = TCP, 2 = HTTP; server type 9 = free flow
                ServerProfile tcpSp = new ServerProfile(ip, port, 1, 9);
                ServerProfile httpSp = new ServerProfile(ip, port, 2, 9);

                if (profiles != null) {
                    // TCP is added before HTTP, so each address gives two adjacent entries; with
                    // one mobile address, getServers returns its TCP and its HTTP profile
                    // together.
                    profiles.add(tcpSp);
                    profiles.add(httpSp);
                }
            }
        } catch (JSONException e) {
            // Nulling both lists makes hasServers return false and getServers return an empty
            // array, dropping entries parsed before the error; other exceptions keep whatever was
            // added so far.
            wifiProfiles = null;
            mobileProfiles = null;
            WnsLogger.infoWithThrowable("FreeFlowServerManager", "free flow IP Format Error : ", e);
        } catch (Exception e) {
            WnsLogger.infoWithThrowable("FreeFlowServerManager", "free flow IP Format Error : ", e);
        }
    }

    @Override
    public ServerProfile[] getServers(boolean refresh) {
        // Every call restarts from the head of the list, discarding any progress made by
        // getNextServers.
        currentIndex = 0;
        currentProfiles = null;

        if (NetworkMonitor.isWifi()) {
            currentProfiles = wifiProfiles;
        } else {
            currentProfiles = mobileProfiles;
        }

        if (currentProfiles == null) {
            ServerProfile[] array = {};
            return array;
        }

        // Example: a list of five profiles gives count 2 here and leaves currentIndex at 2 for
        // getNextServers; a list of one gives a one-element array.
        int count = currentProfiles.size() - currentIndex;
        if (count > 2) {
            count = 2;
        }

        ServerProfile[] array = new ServerProfile[count];
        for (int i = 0; i < count; i++) {
            array[i] = currentProfiles.get(currentIndex);
            currentIndex++;
        }
        return array;
    }

    @Override
    public ServerProfile[] getNextServers(ServerProfile failserver, int failReason) {
        if (failserver == null) {
            WnsLogger.error("FreeFlowServerManager", "getNext serverProfile == null!!!");
            return null;
        }

        WnsLogger.info("FreeFlowServerManager", "getNext failserver info:" + failserver + ",failReason = " + failReason);

        if (!NetworkMonitor.isAvailable()) {
            WnsLogger.error("FreeFlowServerManager", "getNext Network is not available!!!");
            return null;
        }

        // Returns null once every entry of the current list has been handed out, or if getServers
        // has not been called yet.
        if (currentProfiles == null || currentIndex >= currentProfiles.size()) {
            WnsLogger.error("FreeFlowServerManager", "all server has been return.");
            return null;
        }

        ServerProfile[] array = new ServerProfile[1];
        array[0] = currentProfiles.get(currentIndex);
        currentIndex++;
        return array;
    }

    @Override
    public boolean saveServer(ServerProfile server) {
        WnsLogger.debug("FreeFlowServerManager", "save");
        // Free-flow servers are never remembered, so saving always reports false.
        return false;
    }

    @Override
    public boolean needRetry() {
        return false;
    }

    @Override
    public boolean hasServers() {
        ArrayList<ServerProfile> currentProfiles;
        if (NetworkMonitor.isWifi()) {
            currentProfiles = wifiProfiles;
        } else {
            currentProfiles = mobileProfiles;
        }

        // Checks the list for the current network without touching currentProfiles or
        // currentIndex.
        if (currentProfiles == null || currentProfiles.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }
}
