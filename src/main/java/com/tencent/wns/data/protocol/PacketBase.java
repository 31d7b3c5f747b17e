/*
 * Holds the header fields of one packet (sequence number, flag, encryption type, host id, uin,
 * key, extra bytes, command) and static protocol and client versions that every packet shares. The
 * setters only store values; nothing here builds bytes from them. RequestManager.onReceive
 * compares the first four bytes of each received packet with magic.
 */
package com.tencent.wns.data.protocol;

/**
 * 封包基类
 */
public class PacketBase {

	/**
	 * Static and mutable, so setProtocolVersion changes the value seen by every packet in the
	 * process.
	 */
	public static int protocolVersion = 65538;
	protected static String clientVersion = "V1_AND_QZ_3.5.3_610_YYB_D";
	private static String streamTag = "Stream";
	
	public static final byte[] magic = new byte[] { 0x77, 0x6e, 0x73, 0 };
	protected int seqNo = 0;// 序列号
	protected char flag = 0;// 封包标志
	protected byte encryptType = 2;// 加密方式
	protected int hostId = 0;// 主机ID
	protected long uin = 0;// UIN
	protected byte[] key = null;// 密钥
	protected byte[] extra = null;
	protected String cmd = "";// 命令

	public final void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public final int getSeqNo() {
		return this.seqNo;
	}

	/**
	 * Replaces the whole flag with 0x4 instead of OR-ing it in, so any bits set earlier are
	 * dropped.
	 */
	public final void setAckFlag() {
		flag = 0x4;
	}
	
	public final void setHostId(int id) {
		hostId = id;
	}

	public static int getProtocolVersion() {
		return protocolVersion;
	}

	public static void setProtocolVersion(int revision) {
		protocolVersion = revision;
	}

	public final long getUin() {
		return uin;
	}

	public final void setUin(long uin) {
		this.uin = uin;
	}

	public static String getClientVersion() {
		return clientVersion;
	}

	public static void setClientVersion(String ver) {
		clientVersion = ver;
	}

	public final String getCmd() {
		return this.cmd;
	}

	public final void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public final void setKey(byte[] key) {
		this.key = key;
	}

	public final void setExtra(byte[] extra) {
		this.extra = extra;
	}

	/**
	 * 设置加密方式
	 * 
	 * @param type 加密方式
	 */
	public final void setEncryptType(byte type) {
		this.encryptType = type;
	}

}
