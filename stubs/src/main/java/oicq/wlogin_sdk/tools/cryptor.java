package oicq.wlogin_sdk.tools;

import java.util.Random;

/** Stand-in for the sign-in SDK's cryptor: TEA, 16 rounds, with the QQ padding and block chaining. */
public class cryptor {
    private static final int DELTA = 0x9E3779B9;
    private static final Random RND = new Random();

    private static int[] key(byte[] k) {
        int[] r = new int[4];
        for (int i = 0; i < 4; i++) r[i] = getInt(k, i * 4);
        return r;
    }

    private static int getInt(byte[] b, int o) {
        return (b[o] & 0xff) << 24 | (b[o + 1] & 0xff) << 16 | (b[o + 2] & 0xff) << 8 | (b[o + 3] & 0xff);
    }

    private static void putInt(byte[] b, int o, int v) {
        b[o] = (byte) (v >>> 24); b[o + 1] = (byte) (v >>> 16); b[o + 2] = (byte) (v >>> 8); b[o + 3] = (byte) v;
    }

    private static void block(byte[] b, int o, int[] k, boolean enc) {
        int y = getInt(b, o), z = getInt(b, o + 4);
        int sum = enc ? 0 : DELTA << 4;
        for (int i = 0; i < 16; i++) {
            if (enc) {
                sum += DELTA;
                y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
                z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
            } else {
                z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
                y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
                sum -= DELTA;
            }
        }
        putInt(b, o, y); putInt(b, o + 4, z);
    }

    /** [pad byte|pad random|2 random|data|7 zeros], each block xored with the last cipher block before TEA and with the last pre-TEA block after. */
    public static byte[] encrypt(byte[] in, int offset, int len, byte[] k) {
        if (in == null || k == null || k.length < 16) return null;
        int[] kk = key(k);
        int pad = (len + 10) % 8;
        if (pad != 0) pad = 8 - pad;
        byte[] out = new byte[len + pad + 10];
        out[0] = (byte) ((RND.nextInt() & 0xf8) | pad);
        for (int i = 1; i <= pad + 2; i++) out[i] = (byte) RND.nextInt();
        System.arraycopy(in, offset, out, pad + 3, len);
        byte[] prevPlain = new byte[8];
        byte[] cur = new byte[8];
        for (int o = 0; o < out.length; o += 8) {
            for (int i = 0; i < 8; i++) cur[i] = (byte) (out[o + i] ^ (o == 0 ? 0 : out[o - 8 + i]));
            System.arraycopy(cur, 0, out, o, 8);
            block(out, o, kk, true);
            for (int i = 0; i < 8; i++) out[o + i] ^= prevPlain[i];
            System.arraycopy(cur, 0, prevPlain, 0, 8);
        }
        return out;
    }

    /** Reverses encrypt; null when the data or key does not fit. */
    public static byte[] decrypt(byte[] in, int offset, int len, byte[] k) {
        if (in == null || k == null || k.length < 16 || len < 16 || len % 8 != 0) return null;
        int[] kk = key(k);
        byte[] plain = new byte[len];
        byte[] prevX = new byte[8];
        byte[] x = new byte[8];
        for (int o = 0; o < len; o += 8) {
            for (int i = 0; i < 8; i++) x[i] = (byte) (in[offset + o + i] ^ prevX[i]);
            block(x, 0, kk, false);
            for (int i = 0; i < 8; i++) plain[o + i] = (byte) (x[i] ^ (o == 0 ? 0 : in[offset + o - 8 + i]));
            System.arraycopy(x, 0, prevX, 0, 8);
        }
        int pad = plain[0] & 7;
        int n = len - pad - 10;
        if (n < 0) return null;
        for (int i = len - 7; i < len; i++) if (plain[i] != 0) return null;
        byte[] r = new byte[n];
        System.arraycopy(plain, pad + 3, r, 0, n);
        return r;
    }
}
