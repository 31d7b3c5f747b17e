/*
 * Holds header fields for one packet and two helpers for inbound data. decodePacket drops the
 * bytes before an offset, decrypts the rest with a given BaseCipher, optionally decompresses
 * according to flags in level, and decodes a QmfDownstream. createCryptor produces such a
 * BaseCipher, choosing it by encryption method and the ticket records PushCacheDb holds for a cid.
 */
package com.tencent.wns.util;

import com.tencent.base.util.LogUtil;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.cipher.BaseCipher;
import com.tencent.wns.util.cipher.KeyedCipher;
import com.tencent.wns.util.crypto.PlainCipher;
import com.tencent.wns.util.cipher.ZeroKeyCipher;

import java.util.Arrays;

public class Packet
{
    public static final String TAG = "com.tencent.wns.util.d";

    public int version = 0;
    public long timestamp = 0;
    public boolean compressed = false;
    public byte encryptMethod = 1;
    public byte[] payload;
    public boolean isSecure;
    public boolean needsResponse = false;
    public boolean isRetry = false;
    public boolean isPush = false;
    

    public byte[] ticket = null;

    /**
     * Returns null for a null cipher or null data, a failed decryption, or a failed decode. offset
     * must not exceed data.length: 20 bytes at offset 4 decrypts 16 bytes, and a larger offset
     * throws NegativeArraySizeException.
     */
    public static QmfDownstream decodePacket(byte[] data, int offset, BaseCipher cryptor, int level)
    {
    	if (cryptor == null || data == null) {
    		return null;
    	}
        byte[] tmpData = new byte[data.length - offset];
        System.arraycopy(data, offset, tmpData, 0, data.length - offset);
        byte[] decryptedData = cryptor.decrypt(tmpData);
        if(decryptedData != null)
        {
            // Flag 2 in level selects decompression. Within it, flag 8 picks ZIP before flag 4
            // picks SNAPPY, and otherwise NONE is used; without flag 2 the decrypted bytes are
            // decoded directly.
            if (LogUtil.LevelChecker.has(level, 2)) {
            	byte[] backData;
            	if (LogUtil.LevelChecker.has(level, 8)) {
            		backData = CompressionFactory.getCompressor(CompressionFactory.METHOD.ZIP).decompress(decryptedData);
            	} else if (LogUtil.LevelChecker.has(level, 4)) {
            		backData = CompressionFactory.getCompressor(CompressionFactory.METHOD.SNAPPY).decompress(decryptedData);
            	} else {
            		backData = CompressionFactory.getCompressor(CompressionFactory.METHOD.NONE).decompress(decryptedData);
            	}
                return WupTool.decode(QmfDownstream.class, backData);
            } else {
                return WupTool.decode(QmfDownstream.class, decryptedData);
            }
        } else {
            // The logged length is the whole input, offset bytes included.
            WnsLogger.error(TAG, new StringBuilder("decrypt failed , data.len = ").append(data != null ? data.length : 0).toString());
        }
        return null;
    }
    
    /**
     * Method 1 uses the B2 key matching ticket, 2 ZeroKeyCipher, 3 the stored ticket key,
     * and any other value PlainCipher. Returns null when the needed key material is absent. The
     * parameter shadows the field of the same name.
     */
    public final BaseCipher createCryptor(byte encryptMethod, long cid) {
    	BaseCipher cipher;
    	if (encryptMethod == 1) {
            // Method 1 needs the ticket field set; without it no cipher is built.
            if (ticket == null) {
                WnsLogger.error(TAG, "create Cryptor fail B2 is NULL");
                return null;
            } else {
            	RecordInfo b2Info = PushCacheDb.getB2Ticket(cid);
            	RecordInfo b2OldInfo = PushCacheDb.getOldB2(cid);
            	// The current record whose b2Key equals the ticket wins, then the old record;
            	// failing both, the current key is used anyway. Each branch yields null when the
            	// chosen record lacks gtKeyB2.
            	if (b2Info != null && Arrays.equals(ticket, b2Info.b2Key)) {
            		cipher = b2Info.gtKeyB2 != null ? new KeyedCipher(encryptMethod, b2Info.gtKeyB2) : null;
            	} else if (b2OldInfo != null && Arrays.equals(ticket, b2OldInfo.b2Key)) {
                    WnsLogger.error(TAG, "B2 change, use old B2 ticket!");
                    cipher = b2OldInfo.gtKeyB2 != null ? new KeyedCipher(encryptMethod, b2OldInfo.gtKeyB2) : null;
            	} else {
                    WnsLogger.error(TAG, "B2 not match use new B2 ticket!");
            		cipher = b2Info != null && b2Info.gtKeyB2 != null ? new KeyedCipher(encryptMethod, b2Info.gtKeyB2) : null;
            	}
            }
        } else if (encryptMethod == 2) {
            cipher = new ZeroKeyCipher();
        } else if (encryptMethod == 3) {
        	// Method 3 does not compare the ticket, only the current record's key.
        	RecordInfo dp = PushCacheDb.getB2Ticket(cid);
        	cipher = dp != null && dp.gtKeyB2 != null ? new KeyedCipher(encryptMethod, dp.gtKeyB2) : null;
        } else {
            cipher = new PlainCipher();
        }
    	return cipher;
    }
}
