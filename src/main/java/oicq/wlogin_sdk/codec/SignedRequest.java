/*
 * Builds a version-5 request: the data, then a tag computed from the data and key, each behind a
 * one-byte length, all passed through encrypt() to give the final bytes.
 */
package oicq.wlogin_sdk.codec;

import oicq.wlogin_sdk.tools.util;

public class SignedRequest extends RequestBase {
    public SignedRequest() {
        this.version = 5;
    }

    // Body layout: [len8][data][len8][tag], then passed through encrypt()
    public byte[] buildRequest(byte[] data, byte[] key) {
        byte[] tag = computeTag(data, key);
        // Example: 10 data bytes and a 16-byte tag give 1 + 10 + 1 + 16 = 28 bytes before
        // encryption.
        this.length = 1 + data.length + 1 + tag.length;
        byte[] body = new byte[this.length];
        util.int8_to_buf(body, 0, data.length);
        System.arraycopy(data, 0, body, 1, data.length);
        util.int8_to_buf(body, data.length + 1, tag.length);
        System.arraycopy(tag, 0, body, data.length + 1 + 1, tag.length);
        return encrypt(body);
    }
}
