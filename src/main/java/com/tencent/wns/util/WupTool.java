/*
 * Converts JCE structs to and from bytes, with UTF-8 for strings. encode installs a handler that
 * logs an IllegalArgumentException raised while writing and records its details in lastError,
 * which takeLastError returns and clears under the class lock. decode builds the struct through
 * its no-arg constructor and returns null for null or empty input or for any exception.
 */
package com.tencent.wns.util;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.OnIllegalArgumentException;
import com.tencent.wns.client.WnsLogger;

import java.nio.ByteBuffer;

public class WupTool {
	
	private static String lastError;

	public static byte[] encode(JceStruct jceStruct)
	{
		JceOutputStream _os = new JceOutputStream();
		_os.setServerEncoding("UTF-8");
		_os.exceptionHandler = new OnIllegalArgumentException() {
			@Override
			public void onException(IllegalArgumentException e,
					ByteBuffer bs, int oldLen, int newLen) {
				WnsLogger.warnWithThrowable("WUPTOOL", "IllegalArgumentException bs = "+bs
						+ " oldLen = "+oldLen+" newLen = "+newLen, e);
				synchronized (WupTool.class) {
					lastError = " IllegalArgumentException bs = "+bs
							+ " oldLen = "+oldLen+" newLen = "+newLen;
				}
			}
		};
		jceStruct.writeTo(_os);
		
		return _os.toByteArray();
	}
	
	public static <T extends JceStruct>T decode(Class<T> clazz,byte[] bytes)
	{
		if(bytes != null && bytes.length > 0)
		{
			try {
				// Needs an accessible no-arg constructor; any instantiation or read failure is
				// logged and null is returned.
				T struct = clazz.newInstance();
				JceInputStream _is = new JceInputStream(bytes);
				_is.setServerEncoding("UTF-8");
				struct.readFrom(_is);
				return struct;
			} catch (Exception e) {
				WnsLogger.error("WupTool", "decodeWup error, class["+clazz.getSimpleName()+"], " +
						"err : "+e.getMessage());
			}
		}
		return null;
	}
	
	public static String takeLastError()
	{
		synchronized (WupTool.class)
		{
			String error = lastError;
			lastError = null;
			// Returns a single space rather than null when nothing was recorded, and each recorded
			// error is handed out once.
			return error != null ? error : " ";
		}
	}
}
