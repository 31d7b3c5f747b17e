/*
 * Reads an image file into a body made of its length followed by its bytes, sends it as one WNS
 * request and reports the outcome through the caller's callback. A read failure reports -1 at once
 * on the calling thread and sends nothing.
 */
package com.tencent.hy.kernel.account;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 上传新头像：图片经 WNS 透传 0x17b_0x7 发出，请求体为 4 字节长度加图片数据，应答首字节为结果。
 */
public final class AvatarUploader {

	public interface UploadCallback {
		/** 在主线程回调，result 为 0 表示成功 */
		void onUploaded(int result);
	}

	public final void upload(String path, final UploadCallback callback) {
		byte[] body;
		try {
			File file = new File(path);
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				byte[] image = IOUtils.readBytes(in, (int) file.length());
				IOUtils.writeInt(os, image.length, true);
				os.write(image);
			} finally {
				in.close();
			}
			body = os.toByteArray();
		} catch (IOException e) {
			Logger2.error("AvatarUploader", "read avatar failed: " + e);
			callback.onUploaded(-1);
			return;
		}
		WnsRequest request = WnsRequest.obtain();
		request.cmd = "huayang.commproxy.noauth.0x17b_0x7";
		request.wnsReceiver = new WnsErrorCallback() {
			@Override
			public void onError(int i) {
				Logger2.error("AvatarUploader", "upload onError :" + i);
				// An error code of 0 is turned into -1, so an error never reads as success.
				callback.onUploaded(i == 0 ? -1 : i);
			}
		};
		request.receiver = new WnsResponseCallback() {
			@Override
			public void onResponse(String cmd, byte[] buf) {
				// The first byte is read unsigned, so 0xFF gives 255; a null or empty reply gives
				// -1.
				callback.onUploaded(buf == null || buf.length == 0 ? -1 : buf[0] & 0xFF);
			}
		};
		request.send(body);
	}
}
