/*
 * Delivers a finished request's outcome under the instance lock. dispatchResponse records the
 * downstream as the result. On WnsCode 0 it decompresses BusiBuff as the busiCompCtl entry in
 * Extra directs and calls onSuccess; on any other code it calls onFailure with the server code and
 * message. completeWithBytes forwards raw bytes, setting the stored response as the result when
 * withResponse is true.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfBusiControl;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.Compressor;

/**
 * Response处理相关
 */
public final class ResponseManager {
	private static final String LOG_TAG = "ResponseManager";

	/**
	 * 请求处理器
	 */
	public final synchronized void completeWithBytes(Request request,
			boolean withResponse, byte[] data) {
		if (true == withResponse)
			request.setResult(request.getResponse());
		if (request != null)
			request.onResponseBytes(withResponse, data);
	}

	public final synchronized void dispatchResponse(Request request) {

		if (request == null) {
			return;
		}

		QmfDownstream downstream = request.getResponse();
		if (downstream == null) {
			return;
		}

		try {

			// A result set earlier, for example by completeWithBytes, is kept.
			if (!request.hasResult()) {
				request.setResult(downstream);
			}

			if (downstream.WnsCode == 0) {

				UniAttribute attribute = new UniAttribute();
				attribute.decode(downstream.Extra);
				QmfBusiControl busiCtrl = (QmfBusiControl) attribute
						.get("busiCompCtl", true, null);

				Compressor decompressor = null;

				// compFlag 1 selects ZIP and 2 selects GZIP. Any other nonzero value logs and
				// returns before onSuccess or onFailure.
				if ((busiCtrl != null) && (busiCtrl.compFlag != 0)) {
					if (1 == busiCtrl.compFlag) {
						decompressor = CompressionFactory
								.getCompressor(CompressionFactory.METHOD.ZIP);
					} else if (2 == busiCtrl.compFlag) {
						decompressor = CompressionFactory
								.getCompressor(CompressionFactory.METHOD.GZIP);
					}

					if (decompressor == null) {
						WnsLogger.error(LOG_TAG,
								"decompress fail , busiCtrl.compFlag = "
										+ busiCtrl.compFlag);
						return;
					}

					downstream.BusiBuff = decompressor
							.decompress(downstream.BusiBuff);
				}

				request.onSuccess(downstream);
			} else {
				request.onFailure(downstream.WnsCode,
						downstream.WnsErrorMsg);
			}

		} catch (Exception e) {//发现有异常后直接输出日志,不进行后续处理
			// Any exception thrown while decoding, decompressing or in a callback is only logged,
			// so the request may get no callback.
			WnsLogger.infoWithThrowable(LOG_TAG, String.format("[S:%d] ", request.seqNo) + "requestComplete fail", e);
		}

	}
}
