package oicq.wlogin_sdk.tools;

import android.content.Context;
import android.util.Log;

import java.util.Random;

/** Stand-in for the sign-in SDK's helpers: big-endian byte buffers, logging hooks and small utilities. */
public class util {
    public static int LOG_LEVEL;
    public static LogCallBack LCB;
    private static final Random RANDOM = new Random();

    public static void LOGI(String msg) {
        if (LCB != null) {
            LCB.OnLog(msg);
        } else {
            Log.i("wlogin_sdk", msg);
        }
    }

    /** True where the result says the account's stored sign-in can no longer be used. */
    public static boolean shouldKick(int result) {
        return result == -1003;
    }

    /** The sign-in app's public key; there is no sign-in app here. */
    public static byte[] get_cp_pubkey(Context context, long appid, long subAppid) {
        return null;
    }

    public static int get_rand_32() {
        return RANDOM.nextInt();
    }

    public static long get_server_cur_time() {
        return System.currentTimeMillis() / 1000;
    }

    public static void int8_to_buf(byte[] b, int o, int v) {
        b[o] = (byte) v;
    }

    public static void int16_to_buf(byte[] b, int o, int v) {
        b[o] = (byte) (v >>> 8);
        b[o + 1] = (byte) v;
    }

    public static void int32_to_buf(byte[] b, int o, int v) {
        for (int i = 0; i < 4; i++) b[o + i] = (byte) (v >>> (24 - 8 * i));
    }

    public static void int64_to_buf32(byte[] b, int o, long v) {
        int32_to_buf(b, o, (int) v);
    }

    public static void int64_to_buf(byte[] b, int o, long v) {
        for (int i = 0; i < 8; i++) b[o + i] = (byte) (v >>> (56 - 8 * i));
    }

    public static int buf_to_int8(byte[] b, int o) {
        return b[o] & 0xff;
    }

    public static int buf_to_int16(byte[] b, int o) {
        return (b[o] & 0xff) << 8 | (b[o + 1] & 0xff);
    }

    public static int buf_to_int32(byte[] b, int o) {
        return buf_to_int16(b, o) << 16 | buf_to_int16(b, o + 2);
    }

    public static long buf_to_int64(byte[] b, int o) {
        return (long) buf_to_int32(b, o) << 32 | (buf_to_int32(b, o + 4) & 0xffffffffL);
    }
}
