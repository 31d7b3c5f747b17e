/*
 * Speed-test report sent as command wns.speed4test. It copies the given WnsReportTestIpInfo list,
 * skipping null entries, and encodes it as a WnsCmdSpeed4TestReq through WupTool. Both the success
 * and error handlers clear and drop the list before notifying the callback. Success reports code 0
 * with no data; failure reports the error code and message.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdSpeed4TestReq;
import com.tencent.wns.jce.LANRITIX.WnsReportTestIpInfo;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;

/**
 * 测速的请求
 */
public final class SpeedTestReportRequest extends Request {
	private static final String LOG_TAG = "SpeedTestReportRequest";

	ArrayList<WnsReportTestIpInfo> testIpInfos = new ArrayList<>();

	/**
	 * 构造函数
	 */
	public SpeedTestReportRequest(long uin,ArrayList<WnsReportTestIpInfo> ipInfos) {
		super(uin);
		this.setCommand("wns.speed4test");
		// A null ipInfos list throws NullPointerException in this loop.
		for (WnsReportTestIpInfo info : ipInfos) {
			if (info != null) {
				this.testIpInfos.add(info);
			}
		}
	}

	/**
	 * 发送测试数据
	 */
	@Override
	final byte[] getBusiData() {
		WnsCmdSpeed4TestReq packetBody = new WnsCmdSpeed4TestReq();
		packetBody.test_ip_info = this.testIpInfos;
		return WupTool.encode(packetBody);
	}

	/**
	 * 网络访问成功
	 */
	@Override
	final void handleResponse(QmfDownstream downstream) {
		// The null check lets the handler run again after the list has been dropped without
		// throwing here.
		if (this.testIpInfos != null) {
			this.testIpInfos.clear();
			this.testIpInfos = null;
		}
		if (this.callback != null) {
			this.callback.onResult(getUin(), 0, null, false);
		}
	}

	/**
	 * 网络访问失败
	 */
	@Override
	final void handleError(int errCode, String errMsg) {
		WnsLogger.info("SpeedTestReportRequest",
				String.format("[Session No:%d] ", this.sessionNo)
				+ String.format("[S:%d] ", this.seqNo)
				+ "Speed Test Report Failed errCode = " + errCode);

		// The list is released on failure as on success, so a request completes with no list
		// either way.
		if (testIpInfos != null) {
			this.testIpInfos.clear();
			this.testIpInfos = null;
		}
		if (this.callback != null) {
			this.callback.onError(getUin(), errCode, errMsg);
		}
	}
}
