/*
 * Opens a TCP connection to the configured host and port and holds that socket, along with the
 * frame being written and a failure listener, for a caller that writes to it and closes it.
 */
package com.tencent.hy.common.report.transport;

import com.tencent.hy.common.utils.Logger2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Socket通讯，负责建立发送最终数据的连接
 *
 */
public final class SocketSender {
	public Socket socket;
	public byte[] data;

	private String host;
	private int port;

	public SendFailureListener failureListener;

	/**
	 * Returns false on any IOException, such as a failed host lookup or a connect that takes
	 * longer than six seconds.
	 */
	public final boolean connect() {
		int timeout = 6 * 1000;
		try {
			InetAddress inetaddr = InetAddress.getByName(this.host);
			InetSocketAddress socketaddr = new InetSocketAddress(inetaddr, this.port);

			this.socket = new Socket();
			// 设置连接超时时间，超时仍未完成则失败
			this.socket.connect(socketaddr, timeout);
			// A linger of 10 seconds makes close() wait up to that long for unsent data.
			this.socket.setSoLinger(true, 10);
			Logger2.info("report_log", "connect succeed!");
			return true;
		} catch (IOException e) {
			Logger2.error("report_log", e.getMessage());
		}
		return false;
	}
}
