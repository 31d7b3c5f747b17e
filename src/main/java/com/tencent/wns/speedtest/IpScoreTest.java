/*
 * Measures connect, send and receive times to one configured server address per address type, plus
 * the most recently used TCP server for the current network, and may switch that recent server to
 * a faster one. startScoreTest builds the candidate list on the caller's thread, then hands it to
 * a background task. That task runs testIpLatency on each entry, compares the totals, rewrites the
 * cached recent-server profile when the winner beats it by more than 100 ms, and sends a report.
 * testIpLatency writes each entry's latency fields and result code, which the task then reads.
 * serverIp and serverPort are set before the task starts and read inside it.
 */
package com.tencent.wns.speedtest;

import com.tencent.base.bytes.ByteUtils;
import com.tencent.base.os.BackgroundExecutor;
import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.base.os.info.WifiHelper;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ServerAddress;
import com.tencent.wns.data.protocol.EchoRequestPacket;
import com.tencent.wns.jce.LANRITIX.WnsReportTestIpInfo;
import com.tencent.wns.jce.LANRITIX.WnsSpeedLatencyInfo;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.report.ReportParams;
import com.tencent.wns.session.RecentlyServerCache;
import com.tencent.wns.session.RecentlyServerData;
import com.tencent.wns.session.ServerProfile;
import com.tencent.wns.speedtest.SpeedTest.TestState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the timeouts and framing limits used by every probe, and the recent server found by the
 * latest startScoreTest call; each call overwrites that server state.
 */
public final class IpScoreTest {

    /**
     * Set by startScoreTest; the background task reads it through IpScoreTest.this for the echo
     * packets and the report.
     */
    long uin = 0L;

    /**
     * Also seeds the best-time search together with readTimeoutMs (30000 + 20000 = 50000 ms), so a
     * probe slower than that can never be picked.
     */
    long connectTimeoutMs = 30 * 1000L;

    /**
     * Applied with setSoTimeout after connecting, so it bounds each single read, not the whole
     * reply.
     */
    long readTimeoutMs = 20 * 1000L;

    /**
     * Upper bound on a reply's length field, 10 MiB; a larger value gives -1005 before any body
     * buffer is allocated.
     */
    private long maxPackageSize = 10 * 1024 * 1024L;

    /**
     * Reply header: four magic bytes followed by a four-byte length at lengthFieldOffset.
     */
    private int headerLength = 8;

    private int lengthFieldOffset = 4;

    /**
     * A single budget shared by the header and body reads: readCount is checked before it is
     * incremented, so the fifth read call across both loops fails the probe with -1002.
     */
    private int maxReadCount = 3;

    private int sendBufferSize = 100 * 1024;

    private int receiveBufferSize = 100 * 1024;

    /**
     * Keeps its previous value when no recent profile is cached; the task compares successful
     * probes against it.
     */
    String serverIp = "";

    short serverPort = 80;

    /**
     * Returns without probing when no network key can be derived; otherwise it returns right after
     * queueing the probe task.
     */
    public final void startScoreTest(long uin) {
        this.uin = uin;
        // Final so the Runnable can capture it; it is filled here and only read on the background
        // thread.
        final ArrayList<WnsReportTestIpInfo> infos = new ArrayList<WnsReportTestIpInfo>();

        List<ServerAddress> addresses = ConfigManager.getInstance().observerCache.getServerAddresses();
        // Marks which of types 0 to 3 already have an entry, so only the first address of each
        // type is probed and addresses of type 4 or higher are skipped.
        boolean[] types = new boolean[4];
        for (ServerAddress addr : addresses) {
            if (addr.type < 4 && !types[addr.type]) {
                types[addr.type] = true;
                WnsReportTestIpInfo info = new WnsReportTestIpInfo();
                info.setRetCmd((short) 0);
                info.setIp(ByteUtils.bytesToInt(ByteUtils.ipStringToBytes(addr.ip)));
                info.setPort((short) addr.port);
                // Latency starts at zero and retCmd at 0, so an entry whose probe never runs is
                // excluded later because its code is not 1.
                info.latencyInfo = new WnsSpeedLatencyInfo(0, 0, 0, 0);
                infos.add(info);
            }
        }

        // The key selects this network's entry in RecentlyServerCache; without it there is nothing
        // to compare or save, so the test is skipped entirely.
        String key = getNetworkKey();
        if (key == null) {
            WnsLogger.error("ScoreTest", "get RecentlyServerProfile key == null!!!");
            return;
        }

        WnsLogger.info("ScoreTest", "get RecentlyServerProfile key = " + key);

        RecentlyServerData recentlyServerData = RecentlyServerCache.getInstance().get(key);

        ServerProfile profile = null;
        if (recentlyServerData != null) {
            profile = recentlyServerData.getRecentlyTcpServerProfile();
        }

        // The recent server is added as a candidate unless a configured entry already has the same
        // packed IP; ports are not compared.
        if (profile != null) {
            serverIp = profile.getServerIP();
            int recentlyIp = ByteUtils.bytesToInt(ByteUtils.ipStringToBytes(serverIp));
            serverPort = (short) profile.getServerPort();

            boolean isContain = false;
            for (WnsReportTestIpInfo i : infos) {
                if (i != null && i.ip == recentlyIp) {
                    isContain = true;
                    break;
                }
            }

            if (!isContain) {
                WnsReportTestIpInfo info = new WnsReportTestIpInfo();
                info.setRetCmd((short) 0);
                info.setIp(recentlyIp);
                info.setPort(serverPort);
                info.latencyInfo = new WnsSpeedLatencyInfo(0, 0, 0, 0);
                infos.add(info);
            }

        }

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                WnsLogger.warn("ScoreTest", "ScoreTest begin size = " + infos.size());

                for (WnsReportTestIpInfo info : infos) {
                    try {
                        // A new echo packet is built for each entry, with its size read from
                        // config key IPScoreEchoRequestSize (default 1000); a failure here only
                        // skips that entry.
                        byte[] data =
                                new EchoRequestPacket(IpScoreTest.this.uin, (int) ConfigManager.getInstance().cfgCache.getLong(
                                        "IPScoreEchoRequestSize", 1000L))
                                        .pack(0L, true);
                        // Probes run one after another, so the run time is the sum of each
                        // address's waits.
                        testIpLatency(info, data);
                    } catch (Exception e) {
                        WnsLogger.warn("ScoreTest", "speed test fail");
                    }
                }

                boolean sel = false;
                // bestIp and bestPort default to the recent server, so if nothing succeeds under
                // 50000 ms the target stays unchanged.
                long bestResult = connectTimeoutMs + readTimeoutMs;
                // Stays 0 unless the recent server's own probe succeeded; then serverResult minus
                // bestResult is not positive and no switch happens.
                long serverResult = 0;
                String bestIp = serverIp;
                short bestPort = serverPort;
                int index = 0;

                String result = "scrore test result : ";
                for (WnsReportTestIpInfo info : infos) {
                    index++;
                    // The accepy time is recorded but not counted. Example: connect 40 + upstream
                    // 5 + downstream 60 = 105 ms.
                    long timeCost =
                            info.getLatencyInfo().getConect() + info.getLatencyInfo().getUpstream()
                                    + info.getLatencyInfo().getDownstram();
                    result +=
                            "NO." + index + ": ip = " + ByteUtils.intToIpBigEndian(info.ip) + ",port = " + info.port
                                    + ",timecost = " + timeCost + "ms;";

                    // Only fully successful probes (code 1) compete; failed ones still appear in
                    // the result string with any partial times they recorded.
                    if (info.getRetCmd() == 1) {
                        if (timeCost < bestResult) {
                            bestResult = timeCost;
                            bestIp = ByteUtils.intToIpBigEndian(info.ip);
                            bestPort = info.port;
                        }
                        // Matched by IP string only, so any successful entry with the recent IP
                        // supplies serverResult.
                        if (serverIp.equals(ByteUtils.intToIpBigEndian(info.ip))) {
                            serverResult = timeCost;
                        }
                    }
                }

                // Switch the recently used server to the fastest one when it is clearly faster
                if (serverResult - bestResult > 100) {
                    // The key is derived again after probing, so a network change during the test
                    // writes to the new network's entry; a null key ends the task here and skips
                    // the report. Example: recent 350 ms against best 220 ms gives 130, so it
                    // switches; 300 against 220 gives 80, so it keeps the recent server.
                    String saveKey = getNetworkKey();
                    if (saveKey == null) {
                        WnsLogger.error("ScoreTest", "save RecentlyServerProfile key == null!!!");
                        return;
                    }

                    WnsLogger.info("ScoreTest", "save RecentlyServerProfile key = " + saveKey);

                    RecentlyServerCache cache = RecentlyServerCache.getInstance();
                    RecentlyServerData savedData = cache.get(saveKey);
                    if (savedData != null) {
                        ServerProfile tcpProfile = savedData.getRecentlyTcpServerProfile();
                        // The cached profile is edited in place and put back; if the entry or its
                        // TCP profile is missing, nothing is saved and sel stays false.
                        if (tcpProfile != null) {
                            tcpProfile.setServerIP(bestIp);
                            tcpProfile.setmServerPort(bestPort);
                            tcpProfile.setServerType(8);
                            savedData.setRecentlyTcpServerProfile(tcpProfile);
                            cache.put(saveKey, savedData);
                            sel = true;
                        }
                    }
                }

                // Field 11 of the report carries 571 when the cache was rewritten and 0 otherwise.
                int selServerCode = sel ? 571 : 0;

                ReportParams reportParams = ReportManager.getInstance().newParams();
                reportParams.setValue(10, "wns.internal.iptest");
                reportParams.setValue(15, serverIp);
                reportParams.setValue(16, serverPort);
                reportParams.setValue(9, IpScoreTest.this.uin);
                reportParams.setValue(11, selServerCode);
                reportParams.setValue(17, result);
                ReportManager.getInstance().report(reportParams);
                // The flag is set before flush and is not reset here.
                ReportManager.getInstance().immediateReport = true;
                ReportManager.getInstance().flush();

                WnsLogger.warn("ScoreTest", "ScoreTest end and report " + result);
            }
        });
    }

    /**
     * Mobile networks are keyed by APN name, Wi-Fi by BSSID and wired links by a fixed string; any
     * other network yields null, as does an all-zero BSSID string.
     */
    static String getNetworkKey() {
        String key;
        if (NetworkMonitor.isMobile()) {
            key = NetworkMonitor.getApnName();
        } else if (NetworkMonitor.isWifi()) {
            key = WifiHelper.getBssid();
        } else if (NetworkMonitor.isEthernet()) {
            key = "ethernet";
        } else {
            key = null;
            WnsLogger.info("ScoreTest", "Network(" + NetworkMonitor.getCurrentNetwork() + ") is unkown,so donot save recently IP");
        }

        if ("00:00:00:00:00:00".equals(key)) {
            key = null;
        }

        return key;
    }

    /**
     * Returns true and sets retCmd to 1 only when a full reply arrives. The invalid-address exit
     * returns false with retCmd unchanged; every other failure returns false with code 0 or a
     * negative code. The finally block closes the socket on every path after the null-data check,
     * and that check closes it itself.
     */
    final boolean testIpLatency(final WnsReportTestIpInfo testIp, final byte[] data) {
        Socket socket = new Socket();

        if (data == null) {
            try {
                socket.close();
            } catch (IOException e) {
                WnsLogger.infoWithThrowable("ScoreTest", "close socket fail", e);
            }
            return false;
        }

        // Records the phase reached, so setErrorCodeByState can map a generic SocketException or
        // IOException to a code for that phase.
        SpeedTest.TestState state = TestState.UNKNOW;
        try {
            byte ip[] = ByteUtils.intToBytes(testIp.ip);
            String strIp = ByteUtils.bytesToIpString(ip);
            WnsLogger.info("ScoreTest", "score test IP = " + strIp + " port = " + testIp.port);

            long begin = System.currentTimeMillis();
            InetSocketAddress address;
            // A zero packed IP means the domain is resolved instead, which can throw
            // UnknownHostException (-1007).
            if (testIp.ip != 0) {
                // The dotted string rebuilt from the int must be a valid IPv4 literal; otherwise
                // the probe returns before connecting.
                if (!strIp.matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)")) {
                    return false;
                }
                address = new InetSocketAddress(InetAddress.getByAddress(ByteUtils.intToBytes(testIp.ip)), testIp.port);
            } else {
                address = new InetSocketAddress(InetAddress.getByName(testIp.domain), testIp.port);
            }
            state = TestState.CONNECT;
            socket.connect(address, (int) connectTimeoutMs);
            // begin is taken before the address is built, so conect also covers any DNS lookup for
            // the domain case.
            testIp.latencyInfo.conect = System.currentTimeMillis() - begin;

            socket.setSoTimeout((int) readTimeoutMs);

            OutputStream outputStream = socket.getOutputStream();
            state = TestState.WRITE;
            begin = System.currentTimeMillis();
            outputStream.write(data);
            outputStream.flush();

            // Covers only handing the bytes to the socket stream.
            testIp.latencyInfo.upstream = System.currentTimeMillis() - begin;

            byte[] head = new byte[headerLength];
            InputStream inputStream = socket.getInputStream();
            state = TestState.READ;
            begin = System.currentTimeMillis();
            int rc = 0;
            int off = 0;
            int readCount = 0;
            // read may return fewer bytes than asked, so this loops with off tracking how much of
            // the header is filled; a zero-byte read still uses up the read budget.
            do {
                rc = inputStream.read(head, off, headerLength - off);
                // Overwritten on each pass, so it ends as the time until the last header read.
                testIp.latencyInfo.accepy = System.currentTimeMillis() - begin;
                if (rc < 0 || readCount > maxReadCount) {
                    WnsLogger.error("ScoreTest", "handleRead read package length = " + rc);
                    testIp.setRetCmd((short) -1002);
                    return false;
                }
                readCount++;
                off += rc;
            } while (off < headerLength);

            // 协议内容解析
            String magic = new String(head).substring(0, 4).toUpperCase();
            // After upper-casing, the first four bytes must be W, N, S and a zero byte, so
            // lowercase magic also passes; anything else fails with -1002.
            if (magic.charAt(0) != 'W' || magic.charAt(1) != 'N' || magic.charAt(2) != 'S'
                    || magic.charAt(3) != '\0') {
                testIp.setRetCmd((short) -1002);
                return false;
            }

            // The length counts the whole reply, header included, since the header is copied into
            // pkg and reading stops once off reaches it. Example: 108 means 100 body bytes.
            int packageLength = ByteUtils.bytesToIntAt(head, lengthFieldOffset);
            if (packageLength > maxPackageSize) {
                testIp.setRetCmd((short) -1005);
                return false;
            }

            // 读取数据
            byte[] pkg = new byte[packageLength];
            // off is 8 here, so body reads continue just after the copied header.
            System.arraycopy(head, 0, pkg, 0, off);
            while (true) {
                rc = inputStream.read(pkg, off, packageLength - off);
                if (rc < 0 || readCount > maxReadCount) {
                    WnsLogger.error("ScoreTest", "handleRead read package length = " + rc);
                    testIp.setRetCmd((short) -1002);
                    return false;
                }
                readCount++;
                off += rc;
                if (off >= packageLength) {
                    break;
                }
            }

            // Spans from the first header read to the last body byte, so it includes the server's
            // wait before replying.
            testIp.latencyInfo.downstram = System.currentTimeMillis() - begin;

            testIp.setRetCmd((short) 1);
            return true;
        } catch (UnknownHostException uh) {
            testIp.setRetCmd((short) -1007);
            WnsLogger.infoWithThrowable(
                    "ScoreTest",
                    "IP:" + ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIp.ip)) + " port = " + testIp.port, uh);
        } catch (SocketTimeoutException so) {
            // A timeout maps to -1003 whatever the phase; it is caught before IOException, which
            // it extends.
            testIp.setRetCmd((short) -1003);
            WnsLogger.infoWithThrowable(
                    "ScoreTest",
                    "IP:" + ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIp.ip)) + " port = " + testIp.port, so);
        } catch (SocketException so) {
            // Other socket and I/O errors map by phase: connect -1003, write -1001, read -1002.
            setErrorCodeByState(testIp, state);
            WnsLogger.infoWithThrowable(
                    "ScoreTest",
                    "IP:" + ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIp.ip)) + " port = " + testIp.port, so);
        } catch (IOException io) {
            setErrorCodeByState(testIp, state);
            WnsLogger.infoWithThrowable(
                    "ScoreTest",
                    "IP:" + ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIp.ip)) + " port = " + testIp.port, io);
        } catch (Exception e) {
            // Any other exception, such as a runtime failure while parsing, leaves code 0.
            testIp.setRetCmd((short) 0);
            WnsLogger.infoWithThrowable(
                    "ScoreTest",
                    "IP:" + ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIp.ip)) + " port = " + testIp.port, e);
        } catch (OutOfMemoryError e) {
            // The body buffer can be up to 10 MiB, so a failed allocation is caught and recorded
            // as a read failure.
            testIp.setRetCmd((short) -1002);
            WnsLogger.infoWithThrowable(
                    "ScoreTest",
                    "IP:" + ByteUtils.bytesToIpString(ByteUtils.intToBytes(testIp.ip)) + " port = " + testIp.port, e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                WnsLogger.infoWithThrowable("ScoreTest", "close socket fail", e);
            }
        }
        // Reached only after a handled exception; success and the early checks return from inside
        // the try.
        return false;
    }

    /**
     * UNKNOW, a failure before the connect phase, maps to 0.
     */
    private static void setErrorCodeByState(WnsReportTestIpInfo info, TestState state) {
        switch (state) {
            case CONNECT:
                info.setRetCmd((short) -1003);
                break;

            case WRITE:
                info.setRetCmd((short) -1001);
                break;
            case READ:
                info.setRetCmd((short) -1002);
                break;
            default:
                info.setRetCmd((short) 0);
                break;
        }
    }
}
