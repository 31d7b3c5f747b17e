package com.tencent.stat.common;

/**
 * RC4 support for Encrypt & Decrypt operation
 * 
 */
public final class Rc4Cipher {

    static final byte[] rc4Key = "RC4_KEY_PLACEHOLDER".getBytes();

    /**
     * Encrypts the given bytes with the built-in key.
     * 
     * @param data input bytes for encryption
     * @return encrypted data
     */
    public static byte[] encrypt(byte data[]) {
        return rc4Crypt(data, rc4Key);
    }

    /**
     * Decrypts the given bytes with the built-in key, the complement of encrypt()
     * 
     * @param data input byte data
     * @return decrypted data
     */
    public static byte[] decrypt(byte data[]) {
        return rc4Crypt(data, rc4Key);
    }

    // Applies RC4 with the given key.
    private static byte[] rc4Process(byte[] data, byte[] key) {
        return rc4Crypt(data, key);
    }

    private static byte[] rc4Crypt(byte[] data, byte[] key) {
        int a = 0;
        int j = 0;
        // initiate both array
        int s[] = new int[256];
        int e[] = new int[256];

        int len = key.length;
        if (len <= 0 || len > 256) {
            throw new IllegalArgumentException(
                    "key must be between 1 and 256 bytes");
        } else {
            for (int i = 0; i < 256; i++) {
                s[i] = i;
                // repeat the key over the whole table
                e[i] = key[i % len];
            }

            // Permute the initialized array
            for (int i = 0; i < 256; i++) {
                j = (j + s[i] + e[i]) & 0xff; // ensure j is between 0 - 255
                int temp = s[i];
                // swapping
                s[i] = s[j];
                s[j] = temp;
            }

            byte[] encryptedData = new byte[data.length];

            int i = 0;
            j = 0;
            // further, encrypt the data
            for (int x = 0; x < data.length; x++) {
                i = (i + 1) & 0xff; // ensure i is between 0 - 255
                j = (j + s[i]) & 0xff; // ensure j is between 0 - 255

                // swapping
                int temp = s[i];
                s[i] = s[j];
                s[j] = temp;

                int t = (s[i] + s[j]) & 0xff;

                a = s[t];  // next key stream byte

                encryptedData[x] = (byte) ((int) data[x] ^ a); // just XOR

            }
            return encryptedData;
        }
    }

}
