/*
 * Static byte checks for classifying received data. They report whether a buffer starts like an
 * HTTP response or with the four MAGIC bytes, and where a header block ending in CR LF CR LF
 * stops.
 */
package com.tencent.wns.util;

import com.tencent.wns.client.WnsLogger;

public final class BufferUtil
{
    private static String TAG = "BufferUtil";
    private static final byte MAGIC[] = { 119, 110, 115, 0 }; //wns

    /**
     * The match ignores case because of toUpperCase, so "http" also passes; the whole buffer is
     * decoded with the default charset before the first four characters are taken.
     */
    public static boolean isHttpResponse(byte[] buffer)
    {
        if (buffer == null) return false;
        // Needs at least four decoded characters; shorter input is not an HTTP response.
        String str = new String(buffer);
        if (str.length() < 4) return false;
        str = str.substring(0, 4).toUpperCase();
        return buffer != null && str.charAt(0) == 'H' && str.charAt(1) == 'T' && str.charAt(2) == 'T' && str.charAt(3) == 'P';
    }

    /**
     * Only the first four bytes are compared, so any longer buffer with that prefix passes.
     */
    public static boolean isWnsPacket(byte[] buffer)
    {
        if (buffer != null && buffer.length >= MAGIC.length) return buffer[0] == MAGIC[0] && buffer[1] == MAGIC[1] && buffer[2] == MAGIC[2] && buffer[3] == MAGIC[3];
        else return false;
    }
    
    /**
     * 查找HTTP Response的结尾位置
     * @param recvData 已接收到的数据
     * @return 结尾位置
     */
    public static int findHeaderEnd(byte[] recvData)
    {
        byte[] endTag = new byte[] { (byte) 0xd, (byte) 0xa, (byte) 0xd, (byte) 0xa };
        int matchIndex = -1;
        WnsLogger.debug(TAG,"findFormByte recvData");
        // recvData must be non-null. Index i is the last byte of the window recvData[i-3..i], and
        // the result is i+1, the index just past the terminator, or -1. Example: "A\r\n\r\n"
        // matches at i=4 and returns 5, where a body would begin.
        for (int i = 3; i < recvData.length; i++) {

            boolean match = true;
            for (int j = 0; j < 4; j++) {
                boolean equal = recvData[i - 4 + 1 + j] == endTag[j];
                if (!equal)
                {
                    if (Character.isLetter((char) recvData[i - 4 + 1 + j]) && Character.isLetter((char) recvData[i - 4 + 1 + j]) && Math.abs(recvData[i - 4 + 1 + j] - endTag[j]) == 32) {
                        equal = true;
                    }
                }
                match = match && equal;
            }
            if (match) {
                matchIndex = i + 1;
                break;
            }
        }

        return matchIndex;
    }
}
