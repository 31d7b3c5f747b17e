/*
 * Keeps access-server settings merged from configuration sections and turns the "host:port" text
 * stored under carrier keys (CMCC, Unicom, CMCT) or WifiOptimalSer into ServerAddress objects
 * tagged with an operator code. update fills the map, updateOperator records the id a handshake
 * reported, and the getters read both. getCookies picks the entry for the device's SIM carrier
 * with a DEFAULT_HOST fallback, getOperatorAddress follows the reported id, and getServerAddresses
 * gathers every usable carrier entry plus the Wi-Fi one.
 */
package com.tencent.wns.config;

import com.tencent.base.bytes.ByteUtils;
import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.base.util.CaseInsensitiveHashMap;
import com.tencent.wns.jce.LANRITIX.WnsIpInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 接入地址配置:各运营商地址(键 CMCC/Unicom/CMCT)与 WiFi 最优地址(键 WifiOptimalSer),值为 "host:port";
 * 握手回包告知的运营商由 updateOperator 记下
 */
public final class ConfigObserver {
    static final String DEFAULT_HOST = "primary.service.example";
    private final Map<String, Object> values = new CaseInsensitiveHashMap();
    private int serverOperator = 0;

    /**
     * Later sections overwrite keys set by earlier ones in cfgs' iteration order; a null map or
     * section is skipped and keys are never removed.
     */
    public final synchronized void update(Map<String, Map<String, Object>> cfgs) {
        if (cfgs == null) {
            return;
        }
        for (Map<String, Object> section : cfgs.values()) {
            if (section != null) {
                values.putAll(section);
            }
        }
    }

    /**
     * 服务器的运营商编号:3 电信, 5 联通, 8 移动
     */
    public final synchronized void updateOperator(int operatorId) {
        this.serverOperator = operatorId;
    }

    private synchronized ServerAddress address(Operator operator) {
        // The lookup key is the enum constant's name, so CMCC reads the value stored under "CMCC".
        Object value = values.get(operator.name());
        return ServerAddress.parse(value != null ? value.toString() : null, operator.operatorCode());
    }

    private static Operator byCode(byte code) {
        for (Operator operator : Operator.values()) {
            if (operator.operatorCode() == code) {
                return operator;
            }
        }
        return Operator.Unknown;
    }

    /**
     * 当前 SIM 运营商的接入地址,未配置时为默认主机
     */
    public final ServerAddress getCookies() {
        // An unrecognised SIM provider maps to Unknown, whose name is looked up as a key too; with
        // nothing usable there the result is DEFAULT_HOST on port 80 with type 0.
        Operator operator = byCode(Operator.getProviderCode(NetworkMonitor.getServiceProvider().getName()));
        ServerAddress addr = address(operator);
        return addr != null ? addr : new ServerAddress(DEFAULT_HOST, 80, operator.operatorCode());
    }

    /**
     * 握手告知的运营商的接入地址;未知或未配置时为 null
     */
    public final ServerAddress getOperatorAddress() {
        int id = this.serverOperator;
        // Example: a reported 5 selects Unicom and returns the value under "Unicom"; 0 or any id
        // other than 3, 5 or 8 gives null without touching the map.
        Operator operator = id == 3 ? Operator.CMCT : id == 5 ? Operator.Unicom : id == 8 ? Operator.CMCC : null;
        return operator != null ? address(operator) : null;
    }

    public final synchronized ServerAddress getWifiAddress() {
        Object value = values.get("WifiOptimalSer");
        return ServerAddress.parse(value != null ? value.toString() : null, Operator.WIFI.operatorCode());
    }

    public final List<ServerAddress> getServerAddresses() {
        List<ServerAddress> list = new ArrayList<ServerAddress>();
        // The order is fixed: CMCC, Unicom, CMCT, then Wi-Fi. Unset or unparsable entries are
        // skipped, so the list may be empty.
        for (Operator operator : new Operator[]{Operator.CMCC, Operator.Unicom, Operator.CMCT}) {
            ServerAddress addr = address(operator);
            if (addr != null) {
                list.add(addr);
            }
        }
        ServerAddress wifi = getWifiAddress();
        if (wifi != null) {
            list.add(wifi);
        }
        return list;
    }

    public static ServerAddress parseAddress(WnsIpInfo info) {
        // The int ip becomes dotted text read big-endian. The mask keeps the low 16 bits as an
        // unsigned port, so a value read as -1 becomes 65535. apn becomes the type.
        return new ServerAddress(ByteUtils.intToIpBigEndian(info.ip), info.port & 0xffff, info.apn);
    }
}
