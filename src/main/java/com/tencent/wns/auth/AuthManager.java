/*
 * Keeps the in-memory table of logged-in OAuthAccount records and persists it, encrypted with a
 * key from the device's ANDROID_ID. The table is loaded once when the class initializes and
 * rewritten in full on each change made by putClient, setUid and setTicketA. findClient resolves
 * any alias (map key, openId, uin string or account name) and caches that alias as a new key, so
 * one account may sit under several keys; removeClient and removeClientKeys clear them all.
 * dispatch picks the login helper for a request's login type, and those helpers store accounts
 * here through putClient.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;
import android.provider.Settings;

import com.tencent.base.Global;
import com.tencent.base.bytes.ByteUtils;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.jce.LANRITIX.UserInfo;
import com.tencent.wns.data.LifetimeStore;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.data.UserIdentity;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.oauth.OAuthAccount;
import com.tencent.wns.oauth.OAuthToken;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.cipher.DeviceKeyCipher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 用户身份管理，处理内容包括：
 *
 * 1、QQ/账号/账户 之间的互相转换
 * 2、用户身份信息（QQ号、票据ticket等）的持久化
 *
 */
public final class AuthManager {

    /** 保存系统登录的账号信息键 */
    private static final String CLIENTS = "AuthManager.CLIENTS";

    /** 保存QQ号与用户帐户名的关系 */
    private static final Map<String, OAuthAccount> clients = new HashMap<>();

    /**
     * Must stay after clients: the constructor runs loadClients during class initialization and
     * fills that map, which would still be null if it were declared later.
     */
    private static AuthManager instance = new AuthManager();

    /** 以设备的 ANDROID_ID 作为本地加密密钥 */
    private static byte[] getSaveKey() {
        // Returns null when ANDROID_ID is missing or the lookup throws. Load and save both derive
        // their cipher key here.
        byte[] key = null;
        try {
            String androidId = Settings.Secure.getString(Global.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            if (androidId != null) {
                key = androidId.getBytes();
            }
        } catch(Exception e) {
            WnsLogger.errorWithThrowable("AuthManager", "getSaveKey failed,do something", e);
        }
        return key;
    }

    /** 获取AuthManager的实例
     *
     * @return AuthManager的唯一实例
     */
    public static AuthManager getInstance() {
        return instance;
    }

    private AuthManager() {
        loadClients();
    }

    private static void loadClients() {
        // The stored value is a hex string of the encrypted table; an empty value means nothing
        // was saved.
        String saved = LifetimeStore.getString(CLIENTS, "");

        if (saved.length() <= 0) {
            WnsLogger.info("AuthManager", "recoveryClients count= 0");
            return;
        }

        byte[] base = ByteUtils.hexToBytes(saved);
        DeviceKeyCipher dkc = new DeviceKeyCipher(getSaveKey());
        byte[] raw = dkc.decrypt(base);
        // A null result leaves the table empty and the stored value as it is.
        if (null == raw) {
            WnsLogger.warn("AuthManager", "recoveryClients decrypt failed");
            return;
        }

        saved = new String(raw);

        if (saved.length() > 0) {
            // Decrypted text holds one record per ';'-separated entry, with fields split on '|',
            // the inverse of saveClients. Empty entries are skipped, and a record that
            // OAuthAccount.parse rejects is logged as NULL and dropped. Each account is keyed only
            // by its account name, so copies written from alias keys collapse back to one entry.
            String[] all = saved.split(";");
            synchronized (clients) {
                String accountStr;
                for (String one : all) {
                    if (one.length() > 0) {
                        String[] fields = one.split("\\|");
                        OAuthAccount client = OAuthAccount.parse(fields);
                        accountStr = "NULL";
                        if (client != null) {
                            clients.put(client.getAccountName(), client);
                            accountStr = client.toMaskedString();
                        }

                        WnsLogger.info("AuthManager", "recoveryClients client= " + accountStr);
                    }

                }
            }
            WnsLogger.info("AuthManager", "recoveryClients count= " + clients.size());
        }
    }

    /**
     * Writes every map value, so an account held under several alias keys is written once for each
     * key; loading merges the copies.
     */
    private static void saveClients() {
        StringBuilder sb = new StringBuilder();
        synchronized (clients) {
            for (OAuthAccount client : clients.values()) {
                sb.append(client.toString());
                sb.append(";");
            }

            // An empty table, or a failed encryption, removes the stored key instead of writing an
            // empty value.
            if(sb.length() == 0) {
                LifetimeStore.remove(CLIENTS).commit();
            } else {
                DeviceKeyCipher dkc = new DeviceKeyCipher(getSaveKey());
                byte[] raw = dkc.encrypt(sb.toString().getBytes());

                if (raw != null) {
                    String encryped = ByteUtils.bytesToHex(raw);
                    LifetimeStore.putString(CLIENTS, encryped).commit();
                } else {
                    LifetimeStore.remove(CLIENTS).commit();
                    WnsLogger.warn("AuthManager", "saveClients encrypt failed");
                }
            }
            WnsLogger.info("AuthManager", "saveClients client size=" + clients.size() + ", save str len=" + sb.length());
        }
    }

    /**
     * 执行授权操作
     *
     * @param params 授权参数
     * @param callback 授权结果回调
     * @return 0表示开始执行，-1表示未执行
     * @throws RemoteException
     */
    public static int dispatch(BaseArgs.OAuthArgs params, RemoteCallback callback) throws RemoteException {
        // Login types 7 and 8 share the TinyQQ helper, and type 0 also sets the global domain
        // before authenticating. Any other type returns -1 without calling the callback.
        switch (params.getLoginType()) {
            case 3:
                return QQOAuthHelper.getInstance().authenticate(params, callback);
            case 7:
            case 8:
                return TinyQQAuthHelper.getInstance().authenticate(params, callback);
            case 1:
                return WeChatOAuthHelper.getInstance().authenticate(params, callback);
            case 2:
                return AnonymousAuthenticator.getInstance().authenticate(params, callback);
            case 4:
                return QQAuthHelper.getInstance().authenticate(params, callback);
            case 0:
                WnsGlobal.setDomain(params.getDomain());
                return WnsAuthHelper.getInstance().authenticate(params, callback);
            default:
                return -1;
        }
    }

    /**
     * Drops the entry keyed by openid, plus every entry whose openId, account name or uin string
     * equals it. A null or empty key does nothing.
     */
    private static void removeClient(String openid) {
        if (openid == null || openid.length() == 0)
            return;

        synchronized (clients) {
            clients.remove(openid);
            // Deleting through the iterator lets entries be removed while the map is walked
            // without a ConcurrentModificationException.
            Iterator<Map.Entry<String, OAuthAccount>> iterator = clients.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, OAuthAccount> entry = iterator.next();
                OAuthAccount client = entry.getValue();
                if (openid.equals(client.openId)
                        || openid.equals(client.getAccountName())
                        || openid.equals(String.valueOf(client.getUin())))
                    iterator.remove();
            }
        }
    }

    /**
     * Before inserting, clears every alias of the new key and of the incoming client's uin, openId
     * and account name, so a repeated login replaces the old record and leaves no stale alias. The
     * whole table is then saved. client must be non-null, since its toMaskedString is called.
     */
    public static void putClient(String account, OAuthAccount client) {
        synchronized (clients) {
            removeClient(account);
            removeClientKeys(client);
            clients.put(account, client);
            WnsLogger.info("AuthManager", "saveClients client=" + client.toMaskedString());
            saveClients();
        }
    }

    /**
     * A null client does nothing, and each removeClient call ignores a null or empty key.
     */
    private static void removeClientKeys(OAuthAccount client) {
        if (client == null) {
            return;
        }
        removeClient(String.valueOf(client.getUin()));
        removeClient(client.openId);
        removeClient(client.getAccountName());
    }

    /** 设置用户身份信息
     *
     * @param key 用户身份标识，可以是QQ号，登录帐户，登录账户名
     * @param uid 用户身份信息
     */
    public static void setUid(String key, UserIdentity uid) {

        // When the account is found and its uin changes, the B2 ticket stored under the old uin is
        // copied to the new one. removeClientKeys runs before userInfo is replaced, so it matches
        // aliases by the client's values at that moment; the account is then stored under its
        // account name only. uid must be non-null once a client is found.
        synchronized (clients) {
            OAuthAccount client = findClient(key);
            if (client != null) {
                long oriUin = client.getUin();

                if(oriUin == uid.uin) {
                    WnsLogger.info("AuthManager", "same uid,nothing changed");
                } else {
                    RecordInfo oriB2 = PushCacheDb.getB2Ticket(oriUin);
                    WnsLogger.info("AuthManager", "setUid nameAccount=" + key + ", uid=" + uid + ", oriUin=" + oriUin + ", oriB2=" + oriB2);

                    removeClientKeys(client);
                    client.userInfo = uid;
                    WnsLogger.info("AuthManager", "saveClients client=" + client.toMaskedString());
                    clients.put(client.getAccountName(), client);
                    saveClients();

                    if(oriB2 != null)
                        PushCacheDb.saveB2Ticket(uid.uin, oriB2);
                }
            }
        }
    }

    /** 根据用户标识获取用户身份信息
     *
     * @param nameAccount 用户名标识信息，可以是QQ号、用户帐户名、用户名帐户
     */
    public static long getUid(String nameAccount) {
        // -1 means that no account matches any alias.
        OAuthAccount client = findClient(nameAccount);
        if (client != null)
            return client.getUin();

        return -1;
    }

    public static int getClientType(String nameAccount) {
        // The name "999" reports type 2 without a lookup; an unknown name reports 0.
        if ("999".equals(nameAccount))
            return 2;

        OAuthAccount client = findClient(nameAccount);
        if (client != null)
            return client.type;

        return 0;
    }

    /**
     * Returns the openId, not an account name, or null when no account matches this uin or alias.
     */
    public static String getAccountByUin(long uin) {
        OAuthAccount client = findClient(String.valueOf(uin));
        if (client != null)
            return client.openId;

        return null;
    }

    /**
     * Ticket B is the account's refresh token and ticket A its access token; both getters return
     * null for an unknown name.
     */
    public static OAuthToken getTicketB(String nameAccount) {
        OAuthAccount client = findClient(nameAccount);
        if (client != null)
            return client.refreshToken;

        return null;
    }

    public static OAuthToken getTicketA(String nameAccount) {
        OAuthAccount client = findClient(nameAccount);
        if (client != null)
            return client.accessToken;

        return null;
    }

    /**
     * An unknown name is ignored, and nothing is saved.
     */
    public static void setTicketA(String nameAccount, OAuthToken ticket) {
        synchronized (clients) {
            OAuthAccount client = findClient(nameAccount);
            if (client != null) {
                client.accessToken = ticket;
                saveClients();
            }
        }
    }

    /**
     * Returns null for a null client. account is filled from openId, and loginTime is the
     * build time. Gender maps "男" to 1, "女" to 0, and anything else or missing to -1. When
     * extraInfo is null, gender is never set.
     */
    public static AccountInfo buildUserInfo(OAuthAccount client) {
        AccountInfo ui = new AccountInfo();
        if (client == null) {
            ui = null;
        } else {
            ui.account = client.openId;
            ui.openId = client.openId;
            ui.uin = client.getUin();
            ui.userIdentity = client.userInfo;
            ui.loginTime = System.currentTimeMillis();
            ui.loginType = client.type;
            ui.enabled = client.enabled;

            UserInfo extraInfo = client.extraInfo;
            if (extraInfo != null) {
                ui.nickName = extraInfo.nickname;
                ui.city = extraInfo.city;
                ui.country = extraInfo.country;

                if (extraInfo.sex != null) {
                    if (extraInfo.sex.equals("男"))
                        ui.gender = 1;
                    else if (extraInfo.sex.equals("女"))
                        ui.gender = 0;
                    else
                        ui.gender = -1;
                } else
                    ui.gender = -1;

                ui.logo = extraInfo.logo;
                ui.province = extraInfo.province;
            }
        }
        return ui;
    }

    /**
     * A direct key hit is returned as it is. Otherwise the first entry whose openId, uin string or
     * account name matches wins, and HashMap order decides which entry that is when several match.
     * The match is cached under the searched key: a lookup by "10001" that matches a client's uin
     * adds a "10001" key, and the next saveClients writes it.
     */
    public static OAuthAccount findClient(String account) {
        if (account == null)
            return null;

        synchronized (clients) {
            OAuthAccount client = clients.get(account);
            if (client == null) {
                for (Map.Entry<String, OAuthAccount> entry : clients
                        .entrySet()) {
                    if (account.equals(entry.getValue().openId)
                            || account.equals(String.valueOf(entry.getValue().getUin()))
                            || account.equals(entry.getValue().getAccountName())) {
                        client = entry.getValue();
                        break;
                    }
                }
                if (client != null)
                    clients.put(account, client);
            }
            return client;
        }
    }
}
