/*
 * Singleton that decides which access servers a session tries and in which order, and remembers
 * the last server that worked on each network. getServers rebuilds separate TCP and HTTP profile
 * lists from the configured ports and hosts. It then returns either the remembered server alone or
 * a parallel batch taken from the heads of both lists. After a failure, getNextServers continues
 * from the shared tcpIndex and httpIndex. saveServer stores a working server in
 * RecentlyServerCache under a key for the current network, loadRecentlyServer reads it back when
 * the network changes, and needRetry compares the age of that record with configured intervals.
 */
package com.tencent.wns.session;

import com.tencent.base.os.Http;
import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiState;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ServerAddress;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.network.HostResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class MutiServerManager extends ServerManager{
	
	private static MutiServerManager instance;
	
	/**
	 * Port list used for every host; initPorts rebuilds it, and it keeps its previous value when
	 * no accPort value is configured.
	 */
	private int[] ports = null;
	private String lastNetworkKey = null;
	private int cdnPort = 80;
	/**
	 * Last TCP server that worked on this network, stored with server type 3; while it is set, a
	 * foreground getServers returns it alone instead of a batch.
	 */
	private ServerProfile recentlyTcpServer = null;
	private ServerProfile recentlyHttpServer = null;
	/**
	 * Time of the last save, or of the loaded record, read by needRetry to decide when to retry.
	 */
	private long recentlyTimeStamp = 0;
	private String networkType = AccessPoint.NONE.getName();
	/**
	 * Number of TCP and HTTP profiles in a parallel batch; the constructor overwrites both from
	 * configuration, passing 0 as the fallback.
	 */
	private int tcpConnCount = 2;
	private int httpConnCount = 2;
	private String defaultHost = null;
	private String operatorHost = null;
	private String wifiHost = null;
	private String fallbackHost = null;
	private List<ServerProfile> tcpProfiles = null;
	private List<ServerProfile> httpProfiles = null;
	/**
	 * Cursors into tcpProfiles and httpProfiles; getServers resets them and nextTcpServer and
	 * nextHttpServer advance them, so getNextServers continues where the previous batch stopped.
	 */
	private int tcpIndex = 0;
	private int httpIndex = 0;
	/**
	 * Mode of the last getServers call; in background mode saveServer rewrites the stored server
	 * even when it is unchanged.
	 */
	private boolean isBackground = false;

	private MutiServerManager(){
		initPorts();
		
		tcpConnCount = (int) ConfigManager.getInstance().cfgCache.getLong("TcpParallelConnCount",0);
		httpConnCount = (int) ConfigManager.getInstance().cfgCache.getLong("HttpParallelConnCount",0);
		tcpProfiles = new ArrayList<ServerProfile>();
		httpProfiles = new ArrayList<ServerProfile>();
		tcpIndex = 0;
		httpIndex = 0;
		defaultHost = "primary.service.example";
		// The operator host comes from the cookies in the observer cache; the Wi-Fi host falls
		// back to the default host name when no Wi-Fi address is stored.
		operatorHost = ConfigManager.getInstance().observerCache.getCookies().ip;
		ServerAddress wifiAddress = ConfigManager.getInstance().observerCache.getWifiAddress();
		wifiHost = wifiAddress==null?"primary.service.example":wifiAddress.ip;
		fallbackHost = "backup.service.example";
		recentlyTcpServer = null;
		recentlyHttpServer = null;
		isBackground = false;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static ServerManager getInstance() {
		if (instance == null) {
			instance = new MutiServerManager();
		}
		return instance;
	}

	public ServerProfile[] getServers(boolean isBackground) {
        String networkTypeNow = NetworkMonitor.getCurrentNetwork().getName();
        // A change of network type, or on Wi-Fi a change of Wi-Fi key, reloads the remembered
        // servers for the new network and rereads the operator and Wi-Fi hosts; otherwise the
        // previous values are reused.
        if (!networkType.equalsIgnoreCase(networkTypeNow)) {
        	networkType = networkTypeNow;
        	loadRecentlyServer();
        	operatorHost = ConfigManager.getInstance().observerCache.getCookies().ip;
        	ServerAddress wifiAddress = ConfigManager.getInstance().observerCache.getWifiAddress();
        	wifiHost = wifiAddress==null?"primary.service.example":wifiAddress.ip;
        } else if (NetworkMonitor.isWifi()){
            String networkKey = WifiState.getWifiKey();
            if (networkKey != null && !networkKey.equals(lastNetworkKey)) {
            	lastNetworkKey = WifiState.getWifiKey();
            	loadRecentlyServer();
            	operatorHost = ConfigManager.getInstance().observerCache.getCookies().ip;
	        	ServerAddress wifiAddress = ConfigManager.getInstance().observerCache.getWifiAddress();
	        	wifiHost = wifiAddress==null?"primary.service.example":wifiAddress.ip;
            }
        }

		// Ports are reread on every call, so a changed accPort configuration takes effect at the
		// next reset.
		initPorts();

		// protocol 1 = TCP, 2 = HTTP
		tcpProfiles.clear();
		tcpIndex = 0;
		// On a known mobile operator the operator host is tried first on every port; on other
		// Wi-Fi networks one stored operator address with its own port is used instead. The
		// default host and then the Wi-Fi host follow on every port, so four ports on a mobile
		// operator with distinct hosts give 4 + 4 + 4 = 12 TCP profiles.
		if(NetworkMonitor.getServiceProvider().getName() == ServiceProvider.CHINA_MOBILE.getName()
				|| NetworkMonitor.getServiceProvider().getName() == ServiceProvider.CHINA_UNICOM.getName()
				|| NetworkMonitor.getServiceProvider().getName() == ServiceProvider.CHINA_TELECOM.getName()){
			for(int i = 0 ;i <ports.length ;i ++){
				ServerProfile tcpProfile = new ServerProfile(operatorHost,ports[i],1,1);
				tcpProfiles.add(tcpProfile);
			}

		} else if(NetworkMonitor.isWifi()){
			ServerAddress operatorAddress = ConfigManager.getInstance().observerCache.getOperatorAddress();
			if(operatorAddress != null){
				ServerProfile tcpProfile = new ServerProfile(operatorAddress.ip,operatorAddress.port,1,1);
				tcpProfiles.add(tcpProfile);
			}
		}
		for(int i = 0 ;i <ports.length ;i ++){
			ServerProfile tcpProfile = new ServerProfile(defaultHost,ports[i],1,4);
			tcpProfiles.add(tcpProfile);
		}
		// The Wi-Fi host is skipped when it equals the operator host, which avoids duplicate
		// entries.
		if(wifiHost != null && !wifiHost.equals(operatorHost)){
			for(int i = 0 ;i <ports.length ;i ++){
				ServerProfile tcpProfile = new ServerProfile(wifiHost,ports[i],1,5);
				tcpProfiles.add(tcpProfile);
			}
		}

		// The HTTP list is built in the same order as the TCP list, with one extra profile at the
		// end for the fallback host on cdnPort.
		httpProfiles.clear();
		
		httpIndex = 0;
		if(NetworkMonitor.getServiceProvider().getName() == ServiceProvider.CHINA_MOBILE.getName()
				|| NetworkMonitor.getServiceProvider().getName() == ServiceProvider.CHINA_UNICOM.getName()
				|| NetworkMonitor.getServiceProvider().getName() == ServiceProvider.CHINA_TELECOM.getName()){
			for(int i = 0 ;i <ports.length ;i ++){
				ServerProfile httpProfile = new ServerProfile(operatorHost,ports[i],2,1);
				httpProfiles.add(httpProfile);
			}

		} else if(NetworkMonitor.isWifi()){
			ServerAddress operatorAddress = ConfigManager.getInstance().observerCache.getOperatorAddress();
			if(operatorAddress != null){
				ServerProfile httpProfile = new ServerProfile(operatorAddress.ip,operatorAddress.port,2,1);
				httpProfiles.add(httpProfile);
			}
		}
		
		for(int i = 0 ;i <ports.length ;i ++){
			ServerProfile httpProfile = new ServerProfile(defaultHost,ports[i],2,4);
			httpProfiles.add(httpProfile);
		}
		if(wifiHost != null && !wifiHost.equals(operatorHost)){
			for(int i = 0 ;i <ports.length ;i ++){
				ServerProfile httpProfile = new ServerProfile(wifiHost,ports[i],2,5);
				httpProfiles.add(httpProfile);
			}
		}

		ServerProfile httpProfile = new ServerProfile(fallbackHost,cdnPort,2,6);
		httpProfiles.add(httpProfile);
		
		this.isBackground = isBackground;
		// In foreground mode the remembered server is removed from its list so it is not tried
		// twice, then returned alone, with TCP taking precedence over HTTP; background mode skips
		// this and builds a batch.
		if(!this.isBackground){
			if(recentlyTcpServer != null && recentlyTcpServer.getProtocol() == 1){
				for(int i = 0;i< tcpProfiles.size();i++){
					if(recentlyTcpServer.equals(tcpProfiles.get(i))){
						tcpProfiles.remove(i);
						break;
					}
				}
			}
			
			if(recentlyHttpServer != null && recentlyHttpServer.getProtocol() == 2){
				for(int i = 0;i< httpProfiles.size();i++){
					if(recentlyHttpServer.equals(httpProfiles.get(i))){
						httpProfiles.remove(i);
						break;
					}
				}
			}
			
			if(recentlyTcpServer != null) {
				ServerProfile[] serverProfiles = new ServerProfile[1];
				serverProfiles[0] = recentlyTcpServer;
				WnsLogger.info("MutiServerManager", "reset isBackGroud = " + isBackground + ",has recently tcp server" + recentlyTcpServer);
				return serverProfiles;
			}
			
			if(recentlyHttpServer != null) {
				ServerProfile[] serverProfiles = new ServerProfile[1];
				serverProfiles[0] = recentlyHttpServer;
				WnsLogger.info("MutiServerManager", "reset isBackGroud = " + isBackground + ",has recently http server" + recentlyHttpServer);
				return serverProfiles;
			}
		}
		
		// Slots past the end of a list are filled with null by nextTcpServer or nextHttpServer, so
		// callers must allow null entries; with both counts at 2 the array holds two TCP profiles
		// and then two HTTP profiles.
		ServerProfile[] serverProfiles = new ServerProfile[tcpConnCount+httpConnCount];
		for(int i = 0;i < tcpConnCount;i++){
			serverProfiles[i] = nextTcpServer();
		}
		
		for(int i = 0;i < httpConnCount;i++){
			serverProfiles[tcpConnCount+i] = nextHttpServer();
		}
		
		WnsLogger.info("MutiServerManager", "reset isBackGroud = " + isBackground + ",has no recently server, so try " + tcpConnCount + "+" + httpConnCount + ",{" + Arrays.toString(serverProfiles) + "}");

		return serverProfiles;
	}

	/**
	 * Asks for a retry only when a remembered server exists and its record is at least as old as
	 * the configured interval: NoneTcpRetryInterval when only an HTTP server is remembered,
	 * UpdateOptimumIpInterval when a TCP server is.
	 */
	public boolean needRetry() {
		if(recentlyTcpServer == null && recentlyHttpServer == null) {
			return false;
		} else {
			long curTime = System.currentTimeMillis();
			if(recentlyTcpServer == null) {
				if(curTime - recentlyTimeStamp >= ConfigManager.getInstance().cfgCache.getLong("NoneTcpRetryInterval", 0)) {
					return true;
				} else {
					return false;
				}
			} else {
				if(curTime - recentlyTimeStamp >= ConfigManager.getInstance().cfgCache.getLong("UpdateOptimumIpInterval", 0)) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	public ServerProfile[] getNextServers(ServerProfile failserver, int failReason) {
		if(failserver == null) {
			WnsLogger.error("MutiServerManager", "getNext serverProfile == null!!!");
			return null;
		}

		if(!NetworkMonitor.isAvailable()) {
			WnsLogger.error("MutiServerManager", "getNext Network is not available!!!");
			return null;
		}

		WnsLogger.info("MutiServerManager", "getNext failserver info:" + failserver + ",failReason = " + failReason);
		
		// server type 3 = recently used, 8 = optimum
		if(failserver.getProtocol() == 1) {
			ServerProfile[] serverProfiles;
			// When a remembered or optimum TCP server fails, a new batch is taken from the lists;
			// if an HTTP server is remembered, it replaces the HTTP part, giving tcpConnCount + 1
			// entries.
			if(failserver.getServerType() == 3 || failserver.getServerType() == 8) {
				if(recentlyHttpServer == null) {
					serverProfiles = new ServerProfile[tcpConnCount+httpConnCount];
					for(int i = 0;i < tcpConnCount;i++){
						serverProfiles[i] = nextTcpServer();
					}
					for(int i = 0;i < httpConnCount;i++){
						serverProfiles[tcpConnCount+i] = nextHttpServer();
					}
					for(int i=0;i<serverProfiles.length;i++)
					{
						WnsLogger.info("MutiServerManager", "getNext recently tcp failed,and has no rencently http server,so try " + tcpConnCount + "+" + httpConnCount + ", server No." + i + ":" + serverProfiles[i]);
					}
				} else {
					serverProfiles = new ServerProfile[tcpConnCount+1];
					for(int i = 0;i < tcpConnCount;i++){
						serverProfiles[i] = nextTcpServer();
					}
					serverProfiles[tcpConnCount] = recentlyHttpServer;
					for(int i=0;i<serverProfiles.length;i++)
					{
						WnsLogger.info("MutiServerManager", "getNext recently tcp failed,and has rencently http server,so try " + tcpConnCount + "+1, server No." + i + ":" + serverProfiles[i]);
					}
				}
			} else {
				// For an ordinary TCP failure, one more TCP profile is returned, or null once the
				// list is exhausted.
				if(tcpIndex == tcpProfiles.size()){
					WnsLogger.info("MutiServerManager", "getNext no tcp server to try");
					return null;
				}
				serverProfiles = new ServerProfile[1];
				serverProfiles[0] = nextTcpServer();
				WnsLogger.info("MutiServerManager", "getNext get tcp server," + serverProfiles[0]);
			}
			return serverProfiles;
		} else if(failserver.getProtocol() == 2) {
			ServerProfile[] serverProfiles;
			// A failed remembered or optimum HTTP server is followed by a batch of HTTP profiles
			// only.
			if(failserver.getServerType() == 3 || failserver.getServerType() == 8) {
				serverProfiles = new ServerProfile[httpConnCount];
				for(int i = 0;i < httpConnCount;i++){
					serverProfiles[i] = nextHttpServer();
				}
				for(int i=0;i<serverProfiles.length;i++)
				{
					WnsLogger.info("MutiServerManager", "getNext recently http failed,so try " + httpConnCount + " http server, server No." + i + ":" + serverProfiles[i]);
				}
			}else {
				// On a WAP network, a failed HTTP server used without a proxy is retried through
				// the default HTTP proxy, and the failed profile object itself is changed and
				// returned; if it already had a proxy, the next HTTP profile is taken instead.
				if(NetworkMonitor.isWap()) {
					if(failserver.getProxyIP() != null) {
						if(httpIndex == httpProfiles.size()){
							WnsLogger.info("MutiServerManager", "getNext no http server to try");
							return null;
						}
						serverProfiles = new ServerProfile[1];
						serverProfiles[0] = nextHttpServer();
						WnsLogger.info("MutiServerManager", "getNext get http server," + serverProfiles[0]);
						return serverProfiles;
					} else {
						serverProfiles = new ServerProfile[1];
						serverProfiles[0] = failserver;
						serverProfiles[0].setProxyIP(Http.HttpProxy.Default.getHost());
						serverProfiles[0].setPorxyPort(Http.HttpProxy.Default.getPort());
						WnsLogger.info("MutiServerManager", "getNext http server failed,and is wap network,so try  :" + failserver);
						return serverProfiles;
					}
				} else {
					if(httpIndex == httpProfiles.size()){
						WnsLogger.info("MutiServerManager", "getNext no http server to try");
						return null;
					}
					serverProfiles = new ServerProfile[1];
					serverProfiles[0] = nextHttpServer();
					WnsLogger.info("MutiServerManager", "getNext get http server," + serverProfiles[0]);
				}
			}
			return serverProfiles;
		}

		// Failures of any other protocol yield no further servers.
		return null;

	}

	/**
	 * Key under which remembered servers are stored: the APN name on mobile, the Wi-Fi key on
	 * Wi-Fi, or a fixed word for ethernet and for other networks; callers treat a null key as
	 * failure.
	 */
	private static String getNetworkKey() {
		if(NetworkMonitor.isMobile()) {
			return NetworkMonitor.getApnName();
		} else if(NetworkMonitor.isWifi()) {
			return WifiState.getWifiKey();
		} else if(NetworkMonitor.isEthernet()) {
			return "ethernet";
		} else {
			return "other";
		}
	}

	public boolean saveServer(ServerProfile serverProfile) {  
		// A null profile is never remembered, and neither are server types 7 and 9.
		if(serverProfile == null || serverProfile.getServerType() == 7
				|| serverProfile.getServerType() == 9){
			return false;
		}

        // The host is resolved before comparison and storage, so the remembered profile holds
        // whatever HostResolver returns for it.
        serverProfile.setServerIP(HostResolver.getInstance().resolve(serverProfile.getServerIP()));

        if(serverProfile.getProtocol() == 1) {
        	// In foreground mode, saving the same server again returns true without touching the
        	// cache or the timestamp.
        	if(isBackground == false && recentlyTcpServer!=null && recentlyTcpServer.equals(serverProfile)) {
        		return true;
        	}
        	// A copy is stored with server type 3, which getNextServers treats as a remembered
        	// server if it later fails.
        	recentlyTcpServer = new ServerProfile(serverProfile.getServerIP(),serverProfile.getServerPort(),serverProfile.getProxyIP(),serverProfile.getPorxyPort(),serverProfile.getProtocol(),3);
        } else if(serverProfile.getProtocol() == 2) {
        	if(isBackground == false && recentlyHttpServer!=null && recentlyHttpServer.equals(serverProfile)) {
        		return true;
        	}
        	recentlyHttpServer = new ServerProfile(serverProfile.getServerIP(),serverProfile.getServerPort(),serverProfile.getProxyIP(),serverProfile.getPorxyPort(),serverProfile.getProtocol(),3);
        } else
        	return false;

		String key = getNetworkKey();
		if(key == null) {
			WnsLogger.error("MutiServerManager", "save key == null!!!");
			return false;
		}
		WnsLogger.info("MutiServerManager", "save key = " + key + ", server profile = " + serverProfile);

		RecentlyServerCache recentlyServerCache = RecentlyServerCache.getInstance();
		RecentlyServerData data = recentlyServerCache.get(key);
		if(data == null) {
			data = new RecentlyServerData();
		}
		
		// Both remembered servers are written together, so a TCP save keeps the earlier HTTP entry
		// for this network and the reverse; the new timestamp also restarts the needRetry
		// interval.
		data.setRecentlyTcpServerProfile(recentlyTcpServer);
		data.setRecentlyHttpServerProfile(recentlyHttpServer);
		recentlyTimeStamp = System.currentTimeMillis();
		data.setTimeStamp(recentlyTimeStamp);
		recentlyServerCache.put(key, data);
		return true;
	}

	private void loadRecentlyServer() {

		// Cleared first so that a null key or a network with no stored record leaves no server
		// from the previous network; in that case the timestamp is kept.
		recentlyTcpServer = null;
        recentlyHttpServer = null;

		String key = getNetworkKey();
		if(key == null) {
			WnsLogger.error("MutiServerManager", "updateRecentlyServerProfile key == null!!!");
			return;
		}

		WnsLogger.info("MutiServerManager", "updateRecentlyServerProfile key = " + key);

		RecentlyServerCache recentlyServerCache = RecentlyServerCache.getInstance();
		RecentlyServerData data = recentlyServerCache.get(key);
		if(data != null) {
			recentlyTcpServer = data.getRecentlyTcpServerProfile();
			recentlyHttpServer = data.getRecentlyHttpServerProfile();
			recentlyTimeStamp = data.getTimeStamp();
		}
	}
	
	
	private void initPorts(){
		// accPort holds a comma-separated port list, and a non-integer entry, an empty result or
		// no value on the first call gives the defaults 80, 443, 8080 and 14000; for example,
		// "80,443" gives two ports, while "80,x" falls back to the four defaults.
		String allPorts = (String) ConfigManager.getInstance().cfgCache.get("accPort",null);
		boolean isModity = true;
		if (allPorts != null){
			String[] portArray = null;
			try{
				portArray = allPorts.split(",");	
			}catch (PatternSyntaxException e1){
				isModity = false;
			}
			if (portArray != null){
				ports = new int[portArray.length];
				int i = 0;
				for (String port : portArray)
				{
					try{
						ports[i++] = Integer.parseInt(port);
					}catch (NumberFormatException e){
						isModity = false;
						break;
					}
				}
			}
		}

		if (ports == null || ports.length <= 0 || isModity == false){
			ports = new int[4];
			ports[0] = 80;
			ports[1] = 443;
			ports[2] = 8080;
			ports[3] = 14000;
		}
		// cdnPort is read on each call, passing 0 as the fallback, and is used only for the final
		// fallback HTTP profile.
		cdnPort = (int)ConfigManager.getInstance().cfgCache.getLong("CdnPort", 0);
	}

	/**
	 * Returns null instead of throwing once every TCP profile has been handed out; nextHttpServer
	 * does the same for HTTP.
	 */
	private ServerProfile nextTcpServer() {
		if(tcpIndex == tcpProfiles.size()){
			return null;
		}else{
			return tcpProfiles.get(tcpIndex ++);
		}
	}

	private ServerProfile nextHttpServer() {
		if(httpIndex == httpProfiles.size()){
			return null;
		}else{
			return httpProfiles.get(httpIndex ++);
		}
	}
	
	/**
	 * Always returns true, unlike the free-flow manager, which checks its list.
	 */
	public boolean hasServers() {
		return true;
	}
}
