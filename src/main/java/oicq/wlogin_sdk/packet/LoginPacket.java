/*
 * Assembles the login body from caller-supplied byte blocks, skipping any that are null or empty,
 * behind a 2-byte count of the blocks kept. It encrypts the result with cryptor.encrypt under key
 * and frames it as command 0x144. Both overloads, one with four blocks and one with seven, size,
 * count and copy in one fixed order. length holds the encrypted size.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.cryptor;
import oicq.wlogin_sdk.tools.util;

public class LoginPacket extends PacketBase {
    /**
     * Size of the encrypted body from the most recent build, set after encryption.
     */
    public int length = 0;

    public LoginPacket() {
        this.commandId = 0x144;
    }

    // Concatenates the non-empty parts behind a 16-bit count and encrypts the result with key
    public byte[] buildPacket(byte[] bothPackets, byte[] publicKeyParam, byte[] remainingPackets, byte[] keyExchangeBuffer, byte[] key) {
        // The first pass sums sizes and counts blocks; the copy pass below tests the same
        // conditions in the same order, or the count, buffer size and offsets would disagree.
        int totalLength = 0;
        int num = 0;
        // A block counts only when non-null and non-empty, so num ranges from 0 to 4; with every
        // block missing, the plaintext is just a 2-byte zero count.
        if (bothPackets != null && bothPackets.length > 0) {
            totalLength += bothPackets.length;
            ++num;
        }
        if (publicKeyParam != null && publicKeyParam.length > 0) {
            totalLength += publicKeyParam.length;
            ++num;
        }
        if (remainingPackets != null && remainingPackets.length > 0) {
            totalLength += remainingPackets.length;
            ++num;
        }
        if (keyExchangeBuffer != null && keyExchangeBuffer.length > 0) {
            totalLength += keyExchangeBuffer.length;
            ++num;
        }
        int offset = 0;
        // The two extra bytes hold the block count. For example, blocks of 10 and 30 bytes give a
        // 42-byte buffer with count 2.
        byte [] loginBody = new byte[totalLength + 2];
        util.int16_to_buf(loginBody, 0, num);
        offset = 2;
        if (bothPackets != null && bothPackets.length > 0) {
            System.arraycopy(bothPackets, 0, loginBody, offset, bothPackets.length);
            offset += bothPackets.length;
        }
        if (publicKeyParam != null && publicKeyParam.length > 0) {
            System.arraycopy(publicKeyParam, 0, loginBody, offset, publicKeyParam.length);
            offset += publicKeyParam.length;
        }
        if (remainingPackets != null && remainingPackets.length > 0) {
            System.arraycopy(remainingPackets, 0, loginBody, offset, remainingPackets.length);
            offset += remainingPackets.length;
        }
        if (keyExchangeBuffer != null && keyExchangeBuffer.length > 0) {
            // The last block needs no offset update since nothing follows it.
            System.arraycopy(keyExchangeBuffer, 0, loginBody, offset, keyExchangeBuffer.length);
        }
        // The count and every block are encrypted together. The encrypted array replaces
        // loginBody, and its length, not the plaintext's, goes into length and setBody.
        loginBody = cryptor.encrypt(loginBody, 0, loginBody.length, key);
        this.length = loginBody.length;
        this.writeHeader(this.commandId);
        this.setBody(loginBody, loginBody.length);
        this.finish();
        return this.getBytes();
    }

    /**
     * Same scheme with seven blocks in this fixed order, so num ranges from 0 to 7; each block is
     * copied as-is with no per-block length prefix.
     */
    public byte[] buildPacket(byte[] transEmpParam, byte[] transEmpFileVersionParam, byte[] stApp, byte[] password, byte[] precondition, byte[] encryptParam, byte[] keyParam, byte[] key) {
        // Example: with only stApp (20 bytes) and password (16 bytes) present, num is 2 and the
        // buffer is 2+20+16 = 38 bytes before encryption.
        int totalLength = 0;
        int num = 0;
        if (transEmpParam != null && transEmpParam.length > 0) {
            totalLength += transEmpParam.length;
            ++num;
        }
        if (transEmpFileVersionParam != null && transEmpFileVersionParam.length > 0) {
            totalLength += transEmpFileVersionParam.length;
            ++num;
        }
        if (stApp != null && stApp.length > 0) {
            totalLength += stApp.length;
            ++num;
        }
        if (password != null && password.length > 0) {
            totalLength += password.length;
            ++num;
        }
        if (precondition != null && precondition.length > 0) {
            totalLength += precondition.length;
            ++num;
        }
        if (encryptParam != null && encryptParam.length > 0) {
            totalLength += encryptParam.length;
            ++num;
        }
        if (keyParam != null && keyParam.length > 0) {
            totalLength += keyParam.length;
            ++num;
        }
        int offset = 0;
        byte [] buffer = new byte[totalLength + 2];
        util.int16_to_buf(buffer, 0, num);
        offset = 2;
        // The copy order must match the sizing pass above so offsets land inside the buffer.
        if (transEmpParam != null && transEmpParam.length > 0) {
            System.arraycopy(transEmpParam, 0, buffer, offset, transEmpParam.length);
            offset += transEmpParam.length;
        }
        if (transEmpFileVersionParam != null && transEmpFileVersionParam.length > 0) {
            System.arraycopy(transEmpFileVersionParam, 0, buffer, offset, transEmpFileVersionParam.length);
            offset += transEmpFileVersionParam.length;
        }
        if (stApp != null && stApp.length > 0) {
            System.arraycopy(stApp, 0, buffer, offset, stApp.length);
            offset += stApp.length;
        }
        if (password != null && password.length > 0) {
            System.arraycopy(password, 0, buffer, offset, password.length);
            offset += password.length;
        }
        if (precondition != null && precondition.length > 0) {
            System.arraycopy(precondition, 0, buffer, offset, precondition.length);
            offset += precondition.length;
        }
        if (encryptParam != null && encryptParam.length > 0) {
            System.arraycopy(encryptParam, 0, buffer, offset, encryptParam.length);
            offset += encryptParam.length;
        }
        if (keyParam != null && keyParam.length > 0) {
            System.arraycopy(keyParam, 0, buffer, offset, keyParam.length);
        }
        // As in the other overload, the encrypted array replaces buffer, so length reflects the
        // ciphertext size.
        buffer = cryptor.encrypt(buffer, 0, buffer.length, key);
        this.length = buffer.length;
        this.writeHeader(this.commandId);
        this.setBody(buffer, buffer.length);
        this.finish();
        return this.getBytes();
    }
}
