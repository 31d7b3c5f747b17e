package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * Stand-in for the sign-in SDK's helper. There is no sign-in app or server here: quickLogin starts
 * the sign-in app's screen for a result (request 1201), and the account that result names is signed
 * in locally, with fresh random tickets kept per account in this app's preferences. Later sign-ins
 * without a password reuse those tickets; results come back on the main thread through the listener.
 * Only the open id (the open-key ticket's key) is not random: it is fixed for the account.
 */
public class WtloginHelper {
    /** Pending: the outcome comes later through the listener. */
    private static final int PENDING = -1001;
    private static final int NO_ACCOUNT = -1003;
    private static final String ACTION_QUICK_LOGIN = "oicq.wlogin_sdk.action.QUICK_LOGIN";

    public static class QuickLoginParam {
        public long appid;
        public long subAppid = 1;
        public int sigMap;
        public WUserSigInfo userSigInfo = new WUserSigInfo();
    }

    private final SharedPreferences store;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private WtloginListener listener;

    public WtloginHelper(Context context) {
        store = context.getSharedPreferences("wlogin_sdk", Context.MODE_PRIVATE);
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public void SetAppClientVersion(int version) {
    }

    public void SetTimeOut(int timeout) {
    }

    /** There is no sign-in server to switch to a test host. */
    public void SetTestHost(int mode, String host) {
    }

    /** Account creation needs the sign-in server, which is absent: every registration step fails at once. */
    public int RegQueryAccount(int type, byte[] account, long appid, WUserSigInfo sigInfo) {
        return NO_ACCOUNT;
    }

    public int RegRequestServerResendMsg(WUserSigInfo sigInfo) {
        return NO_ACCOUNT;
    }

    public int RegSubmitMsgChk(byte[] code, WUserSigInfo sigInfo) {
        return NO_ACCOUNT;
    }

    public int RegGetAccount(byte[] account, byte[] password, byte[] nick, byte[] extra, int type, WUserSigInfo sigInfo) {
        return NO_ACCOUNT;
    }

    /** The account a quick-login result names, or null when the sign-in app gave none. */
    public String getUserAccountFromQuickLoginResultData(Intent data) {
        return data == null ? null : data.getStringExtra("quicklogin_uin");
    }

    /** The tickets kept for a signed-in account, or an empty holder when it never signed in. */
    public WUserSigInfo GetLocalSig(String account, long appid) {
        WUserSigInfo sigInfo = new WUserSigInfo();
        String seed = store.getString("t." + account, null);
        if (seed != null) {
            byte[] raw = Base64.decode(seed, Base64.NO_WRAP);
            sigInfo.uin = account;
            for (int type = 1; type != 0; type <<= 1) {
                sigInfo.tickets.put(type, ticket(account, raw, type));
            }
        }
        return sigInfo;
    }

    /** A signed-in account's profile: its number is all this stand-in knows of it. */
    public boolean GetBasicUserInfo(String account, oicq.wlogin_sdk.sharemem.WloginSimpleInfo info) {
        if (!store.contains("t." + account)) {
            return false;
        }
        try {
            long uin = Long.parseLong(account);
            info._uin = new byte[] {(byte) (uin >>> 56), (byte) (uin >>> 48), (byte) (uin >>> 40), (byte) (uin >>> 32),
                    (byte) (uin >>> 24), (byte) (uin >>> 16), (byte) (uin >>> 8), (byte) uin};
        } catch (NumberFormatException e) {
            return false;
        }
        info._age = new byte[1];
        info._gender = new byte[1];
        info._face = new byte[2];
        info._nick = account.getBytes();
        return true;
    }

    public int quickLogin(Activity activity, long appid, long subAppid, String version, QuickLoginParam param) {
        Intent intent = new Intent(ACTION_QUICK_LOGIN).putExtra("appid", appid).putExtra("subappid", subAppid)
                .putExtra("version", version);
        activity.startActivityForResult(intent, 1201);
        return 0;
    }

    public int onQuickLoginActivityResultData(final QuickLoginParam param, Intent data) {
        final String account = data == null ? null : data.getStringExtra("quicklogin_uin");
        byte[] buff = data == null ? null : data.getByteArrayExtra("quicklogin_buff");
        if (account == null || buff == null || buff.length == 0 || data.getIntExtra("quicklogin_ret", 0) != 0) {
            return NO_ACCOUNT;
        }
        signIn(account, param.appid, param.sigMap, param.userSigInfo);
        deliver(new Runnable() {
            public void run() {
                listener.onQuickLogin(account, param, 0, new ErrMsg());
            }
        });
        return PENDING;
    }

    public int GetStWithoutPasswd(final String account, final long appid, final long dstAppid, final long subAppid,
            int sigMap, final WUserSigInfo sigInfo) {
        if (!store.contains("t." + account)) {
            return NO_ACCOUNT;
        }
        signIn(account, appid, sigMap, sigInfo);
        deliver(new Runnable() {
            public void run() {
                listener.OnGetStWithoutPasswd(account, appid, dstAppid, (int) subAppid, 0, sigInfo, 0, new ErrMsg());
            }
        });
        return PENDING;
    }

    public int GetOpenKeyWithoutPasswd(final String account, final long appid, final long srcAppid, int sigMap,
            final WUserSigInfo sigInfo) {
        if (!store.contains("t." + account)) {
            return NO_ACCOUNT;
        }
        signIn(account, appid, sigMap, sigInfo);
        deliver(new Runnable() {
            public void run() {
                listener.OnGetStWithoutPasswd(account, appid, srcAppid, 1, 0, sigInfo, 0, new ErrMsg());
            }
        });
        return PENDING;
    }

    /** No picture check is ever asked for here, so a picture answer just signs in again. */
    public int CheckPictureAndGetSt(final String account, final byte[] code, final WUserSigInfo sigInfo) {
        if (!store.contains("t." + account)) {
            return NO_ACCOUNT;
        }
        signIn(account, store.getLong("a." + account, 0), 0, sigInfo);
        deliver(new Runnable() {
            public void run() {
                listener.OnCheckPictureAndGetSt(account, code, sigInfo, 0, new ErrMsg());
            }
        });
        return PENDING;
    }

    public int RefreshPictureData(final String account, final WUserSigInfo sigInfo) {
        deliver(new Runnable() {
            public void run() {
                listener.OnRefreshPictureData(account, sigInfo, null, NO_ACCOUNT, new ErrMsg("no picture"));
            }
        });
        return PENDING;
    }

    public byte[] GetPictureData(String account) {
        return null;
    }

    public byte[] GetPicturePrompt(String account) {
        return null;
    }

    public WloginLastLoginInfo GetLastLoginInfo() {
        String last = store.getString("last", null);
        if (last == null) {
            return null;
        }
        WloginLastLoginInfo info = new WloginLastLoginInfo();
        info.mAccount = last;
        return info;
    }

    public List<WloginLoginInfo> GetAllLoginInfo() {
        List<WloginLoginInfo> all = new ArrayList<WloginLoginInfo>();
        for (String key : store.getAll().keySet()) {
            if (key.startsWith("a.")) {
                WloginLoginInfo info = new WloginLoginInfo();
                info.mAccount = key.substring(2);
                info.mAppid = store.getLong(key, 0);
                all.add(info);
            }
        }
        return all;
    }

    public Ticket GetLocalTicket(String account, long appid, int type) {
        String seed = store.getString("t." + account, null);
        return seed == null ? null : ticket(account, Base64.decode(seed, Base64.NO_WRAP), type);
    }

    public void ClearUserLoginData(String account, long appid) {
        SharedPreferences.Editor editor = store.edit().remove("t." + account).remove("a." + account);
        if (account.equals(store.getString("last", null))) {
            editor.remove("last");
        }
        editor.apply();
    }

    public static byte[] GetTicketSig(WUserSigInfo sigInfo, int type) {
        Ticket t = GetUserSigInfoTicket(sigInfo, type);
        return t == null ? new byte[0] : t._sig;
    }

    public static byte[] GetTicketSigKey(WUserSigInfo sigInfo, int type) {
        Ticket t = GetUserSigInfoTicket(sigInfo, type);
        return t == null ? new byte[0] : t._sig_key;
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo sigInfo, int type) {
        return sigInfo == null ? null : sigInfo.tickets.get(type);
    }

    /** Signs the account in: its ticket seed is made once and kept; every ticket type derives from it. */
    private void signIn(String account, long appid, int sigMap, WUserSigInfo sigInfo) {
        String seed = store.getString("t." + account, null);
        if (seed == null) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            seed = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        store.edit().putString("t." + account, seed).putLong("a." + account, appid).putString("last", account).apply();
        byte[] raw = Base64.decode(seed, Base64.NO_WRAP);
        sigInfo.uin = account;
        sigInfo.tickets.clear();
        for (int type = 1; type != 0; type <<= 1) {
            sigInfo.tickets.put(type, ticket(account, raw, type));
        }
    }

    /** The open-key ticket's key is the account's open id: fixed for the account, as the sign-in server keeps it (MD5 of "openid:" and the account; the server stand-in finds the account by it). */
    private static Ticket ticket(String account, byte[] seed, int type) {
        Ticket t = new Ticket();
        t._sig = derive(seed, type, 1);
        if (type == 4096) { // the skey is text (pages and CGIs get it in their cookies): "@" and 9 characters
            String text = new java.math.BigInteger(1, t._sig).toString(36);
            t._sig = ("@" + (text + "000000000").substring(0, 9)).getBytes();
        }
        t._sig_key = type == 32768 ? md5(("openid:" + account).getBytes()) : derive(seed, type, 2);
        return t;
    }

    private static byte[] md5(byte[] data) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] derive(byte[] seed, int type, int part) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(seed);
            md.update(new byte[] {(byte) (type >>> 24), (byte) (type >>> 16), (byte) (type >>> 8), (byte) type, (byte) part});
            return md.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void deliver(final Runnable outcome) {
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    outcome.run();
                }
            }
        });
    }
}
