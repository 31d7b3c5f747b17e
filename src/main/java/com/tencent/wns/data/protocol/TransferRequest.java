/*
 * Wraps an already serialized business payload as an outgoing request and routes the outcome back
 * to one callback. The constructor stores the command, callback, timeout, retry info and encoding
 * mode. createAuthEntry turns the mode into a cipher, and getBusiData hands back the raw bytes.
 * handleResponse passes a server reply to the callback, and handleError passes a failure code,
 * after rewriting a few codes first. Modes 1 and 3 look up a stored key record for the request's
 * uin and fall back to a zero-key cipher when no record or key is found.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.data.CommandTable;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.data.WnsError;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.util.cipher.BaseCipher;
import com.tencent.wns.util.crypto.PlainCipher;
import com.tencent.wns.util.cipher.KeyedCipher;
import com.tencent.wns.util.cipher.ZeroKeyCipher;

public final class TransferRequest extends Request {
    /**
     * The payload that getBusiData returns; the constructor keeps a reference to the caller's
     * array rather than a copy.
     */
    byte[] data = null;
    /**
     * Picks the cipher in createAuthEntry: 0 is plain, 2 is zero-key, and 1 and 3 are keyed when a
     * key is stored; any other value falls back to plain.
     */
    int encodeMode = 0;

    public TransferRequest(long clientSeq, byte[] buffer, String command, boolean needLongLink, boolean isLogin, int encodeMode, int timeoutMillis, RetryInfo retryInfo, RequestCallback callback) {
        super(clientSeq);

        this.reqFlag = isLogin;
        setCommand(command);
        setCallback(callback);
        this.encodeMode = encodeMode;
        this.timeout = timeoutMillis;
        this.data = buffer;
        this.retryInfo = retryInfo;
        // A long-link request sets both bits 0x10 and 0x80000 on the inherited flags; otherwise
        // the constructor leaves flags untouched.
        if (needLongLink) {
            flags |= 0x10;
            flags |= 0x80000;
        }
    }

    @Override
    protected final BaseCipher createAuthEntry() {
        switch (encodeMode) {
            case 0:
                return new PlainCipher();
            case 1:
                // Modes 1 and 3 differ only in the byte passed to KeyedCipher (1 or 3). Both need
                // a record with a non-null gtKeyB2, and a missing record or a missing key gives a
                // ZeroKeyCipher instead.
                RecordInfo keyRecord = PushCacheDb.getB2Ticket(getUin());
                if (keyRecord != null)
                    if (keyRecord.gtKeyB2 != null)
                        return new KeyedCipher((byte) 1, keyRecord.gtKeyB2);
                    else
                        return new ZeroKeyCipher();
                return new ZeroKeyCipher();
            case 2:
                return new ZeroKeyCipher();
            case 3:
                RecordInfo secureRecord = PushCacheDb.getB2Ticket(getUin());
                if (secureRecord != null)
                    if (secureRecord.gtKeyB2 != null)
                        return new KeyedCipher((byte) 3, secureRecord.gtKeyB2);
                    else
                        return new ZeroKeyCipher();
                return new ZeroKeyCipher();
            default:
                return new PlainCipher();
        }
    }

    @Override
    final byte[] getBusiData() {
        return data;
    }

    @Override
    final void handleResponse(QmfDownstream downstream) {
        try {
            // The result code passed is always 0. An exception thrown by the callback is logged
            // rather than propagated, and with a null callback the response is dropped.
            if (callback != null)
                callback.onResult(getUin(), 0, downstream, hasMore);
        } catch (Exception e) {
            WnsLogger.infoWithThrowable("TransferRequest", "Transfer request exception", e);
        }
    }

    @Override
    final void handleError(int errCode, String msg) {
        // The failure is logged even when no callback is set.
        WnsLogger.error("TransferRequest", String.format("[S:%d] ", this.seqNo) + String.format("[C:%s] ", getCommand()) + "requestFailed errCode = " + errCode + WnsError.getErrorMessage(errCode));

        if (callback != null) {
            // Code 2103 on a command starting with "$" while the CommandTable instance is disabled
            // becomes 563. For example, "$x" failing with 2103 reaches onError as 563, while "x"
            // keeps 2103. The second branch is checked only when this one does not match.
            if (errCode == 2103 && getCommand().startsWith("$") && !CommandTable.getInstance().enabled) {
                errCode = 563;
                WnsLogger.error("TransferRequest", "The server not support short command, pls uses long command!");
            }
            // 微信帐号(tokenType 193)的 accessToken 相关错误码统一改为 606
            else if ((errCode == 1920
                    || errCode == 1952
                    || errCode == 1950
                    || errCode == 1922) && tokenType == 193) {
                WnsLogger.error("TransferRequest", "wechat access token expired, wns error no = " + errCode + ", reset errorno = 606");
                errCode = 606;
            }
            // The code, possibly rewritten, goes to onError, and msg is passed through unchanged.
            callback.onError(getUin(), errCode, msg);
        }
    }
}
