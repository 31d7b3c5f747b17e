/*
 * Binder entry point of the service process. It keeps one servant per uin plus a current servant,
 * and saves them all to LifetimeStore through refreshServants. Authorization, login and logout
 * through invoke move the state field and loginLatch together. releaseLogin sets the resulting
 * state and opens the latch. putServant and stopAccount mark replaced or removed servants as
 * stopped, and the saved record lines are what initServants reads back.
 */
package com.tencent.wns.service;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.wns.account.AccountCache;
import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.LifetimeStore;
import com.tencent.wns.data.ServerInfo;
import com.tencent.wns.heartbeat.HeartbeatManager;
import com.tencent.wns.heartbeat.HeartbeatStrategies;
import com.tencent.wns.ipc.BaseArgs;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * WNS 服务进程的 Binder：按 uin 保存帐号服务(servant)并持久化，把客户端的调用分派出去：
 * 1 授权，4 登录帐号，6 退出帐号，9 透传
 */
public final class ServantHost extends IWnsService.Stub {
    public static volatile ServantHost instance;

    /** 拉起服务的场景 */
    public int startSource;
    /** 0 未登录，1 授权中，2 已登录 */
    public volatile int state = 0;
    /** 授权开始时建立，帐号登录或退出时放行，push 注册等它 */
    public volatile CountDownLatch loginLatch;

    private final Map<Long, AbstractBizServant> servants = new ConcurrentHashMap<Long, AbstractBizServant>();
    private volatile AbstractBizServant servant;

    public ServantHost(int startSource) {
        this.startSource = startSource;
        // The newest instance becomes the static one that HeartbeatScheduler reads.
        instance = this;
    }

    @Override
    public boolean ping() {
        return true;
    }

    @Override
    public int setClientInfo(Bundle bundle) {
        // The class loader is set before getParcelable so that ServerInfo can be unmarshalled from
        // the client's bundle.
        bundle.setClassLoader(ServerInfo.class.getClassLoader());
        ServerInfo client = bundle.getParcelable("ipc.client.info");
        if (client == null) {
            // Integer.MIN_VALUE is returned when no client info arrives; a successful call returns
            // this process id.
            return Integer.MIN_VALUE;
        }
        WnsGlobal.setClient(client);
        EventNotifier.setMessenger((android.os.Messenger) bundle.getParcelable("ipc.client.notifier"));
        WnsGlobal.getInstance().businessType = client.type;
        // IM businesses get the IM heartbeat strategy, and every other type gets the simple one.
        HeartbeatManager.getInstance().strategy = client.type == Const.BusinessType.IM
                ? HeartbeatStrategies.getIm() : HeartbeatStrategies.getSimple();
        return android.os.Process.myPid();
    }

    @Override
    public void setExtra(String key, String value) {
        WnsLogger.info("WnsBinder", "setExtra " + key + "=" + value);
        if ("idle.timespan".equals(key)) {
            // Only the key idle.timespan changes anything. A value of true moves to background,
            // any other value to foreground, and other keys are only logged.
            WnsGlobal.setRuntimeState(Boolean.parseBoolean(value) ? WnsGlobal.RuntimeState.Background
                    : WnsGlobal.RuntimeState.Foreground);
        }
    }

    @Override
    public void setDomainExtra(String domain, String key, String value) {
        WnsLogger.info("WnsBinder", "setDomainExtra " + domain + ", " + key + "=" + value);
    }

    /** uin → 帐号 */
    @Override
    public Map getServerMap() {
        // A new map is built on each call, so later logins do not change a map already returned.
        Map<Long, String> map = new HashMap<Long, String>();
        for (AbstractBizServant s : servants.values()) {
            map.put(s.getUin(), s.getAccount());
        }
        return map;
    }

    @Override
    public void invoke(int code, Bundle bundle, RemoteCallback callback) throws RemoteException {
        WnsLogger.info("WnsBinder", "invoke code=" + code);
        switch (code) {
            case 1:
                // The latch is created before dispatch, so anything waiting during authorization
                // finds it.
                loginLatch = new CountDownLatch(1);
                state = 1;
                // A negative result from dispatch opens the latch at once with state 0.
                if (AuthManager.dispatch(new BaseArgs.OAuthArgs(bundle), callback) < 0) {
                    releaseLogin(0);
                }
                break;
            case 4:
                login(new BaseArgs.UserArgs(bundle), callback);
                break;
            case 6:
                stopAccount(new BaseArgs.AccountArgs(bundle), callback);
                break;
            case 9:
                BaseArgs.TransferArgs args = new BaseArgs.TransferArgs(bundle);
                // Routing prefers the servant stored for the request's uin, then the current
                // servant.
                AbstractBizServant target = getServant(args.getAccountUin());
                if (target == null) {
                    target = servant;
                }
                if (target == null) {
                    // 还没有登录的帐号(如登录前的 noauth 请求)：由游客 servant 代发
                    target = AbstractBizServant.recoverByType(this, String.valueOf(args.getAccountUin()), 0);
                    // The new guest servant becomes current but is neither stored in servants nor
                    // saved.
                    servant = target;
                }
                target.invokeTransfer(args, callback);
                break;
            default:
                WnsLogger.warn("WnsBinder", "unknown invoke code " + code);
                break;
        }
    }

    @Override
    public void ackPush(long pushTime, long uin) {
        WnsLogger.info("WnsBinder", "ackPush uin=" + uin + ", time=" + pushTime);
    }

    /** 登录帐号：建立(或更新)该帐号的 servant，回复帐号资料 */
    private void login(BaseArgs.UserArgs args, RemoteCallback callback) throws RemoteException {
        String account = args.getNameAccount();
        AbstractBizServant s = null;
        // A null or empty account skips the lookup and ends with result 522.
        if (!TextUtils.isEmpty(account)) {
            s = findServant(account);
            if (s == null) {
                s = AbstractBizServant.recoverWithArgs(this, account, args.isGuest(), args.isPushEnable(),
                        args.getPushFlag(), args.getLoginType());
            } else {
                // An existing servant for the same account is reused; only its guest and push
                // settings change.
                s.setGuestMode(args.isGuest());
                s.setPushArgs(args.isPushEnable(), args.getPushFlag());
            }
        }
        if (s == null) {
            releaseLogin(0);
            if (callback != null) {
                callback.onCallback(new BaseArgs.AccountResult(522, null, "no account").getBundle());
            }
            return;
        }
        // putServant also makes this servant current and saves the servant list.
        putServant(s);
        SessionManager.getInstance().openSession(s.getUin());
        s.registerPush(false, (short) 1);
        // Guest logins end in state 0, and all others in state 2.
        releaseLogin(s.isGuestMode() ? 0 : 2);
        if (callback != null) {
            callback.onCallback(new BaseArgs.AccountResult(0, AccountCache.getAccountInfo(account)).getBundle());
        }
    }

    private void releaseLogin(int newState) {
        state = newState;
        // The field is taken and cleared before countDown, so a second release finds null and does
        // nothing.
        CountDownLatch latch = loginLatch;
        loginLatch = null;
        if (latch != null) {
            latch.countDown();
        }
    }

    private void putServant(AbstractBizServant s) {
        // A current servant that is being replaced and is not held in servants, such as a transfer
        // guest, is stopped.
        if (servant != null && servant != s && !servants.containsValue(servant)) {
            servant.stopped = true;
        }
        AbstractBizServant old = servants.put(s.getUin(), s);
        // A different servant already stored under this uin is stopped and its pending tasks
        // cancelled.
        if (old != null && old != s) {
            old.stopped = true;
            old.cancelPendingTasks();
        }
        servant = s;
        refreshServants();
    }

    /** 退出帐号：注销会话，停掉并删除它的 servant；uin 为 -1 时退出所有帐号 */
    public void stopAccount(BaseArgs.AccountArgs args, RemoteCallback callback) throws RemoteException {
        AbstractBizServant s = null;
        // Iterates over a copy of the keys so entries can be removed during the loop, and uin -1
        // matches every key. s ends up as the last removed servant, or null when none matched.
        for (Long uin : new ArrayList<Long>(servants.keySet())) {
            if (args.getUin() == -1L || args.getUin() == uin) {
                s = servants.remove(uin);
                s.logout(args.isTellServer());
                s.stopped = true;
            }
        }
        if (s != null) {
            // If the current servant was among those stopped, any remaining servant becomes
            // current, or none is left.
            if (servant == null || servant.stopped) {
                servant = servants.isEmpty() ? null : servants.values().iterator().next();
            }
            refreshServants();
        }
        // With no current servant the state drops to 0; otherwise it keeps its value. Either way
        // the latch opens.
        releaseLogin(servant == null ? 0 : state);
        if (callback != null) {
            BaseArgs.CommandResult result = new BaseArgs.CommandResult();
            // 582 is returned when no servant matched the uin.
            result.setResultCode(s == null ? 582 : 0);
            callback.onCallback(result.getBundle());
        }
    }

    /** 当前帐号的 servant */
    public AbstractBizServant getServant() {
        return servant;
    }

    public AbstractBizServant getServant(long uin) {
        return servants.get(uin);
    }

    private AbstractBizServant findServant(String account) {
        for (AbstractBizServant one : servants.values()) {
            // The account is dereferenced, so callers pass a non-null one; the first match found
            // is returned.
            if (account.equals(one.getAccount())) {
                return one;
            }
        }
        return null;
    }

    /** uin 对应的登录帐号，没有登录时为 null */
    public String getAccount(long uin) {
        AbstractBizServant s = servants.get(uin);
        return s == null ? null : s.getAccount();
    }

    /** 帐号重新授权后：已有的 servant 按新的授权信息更新 uin，解除帐号保护并保存 */
    public void updateLoginAccount(String account, int loginType) {
        AbstractBizServant s = account == null ? null : findServant(account);
        if (s != null) {
            s.setAccount(account);
            s.clearAccountProtection();
            refreshServants();
        }
    }

    /**
     * 从持久化的登录信息恢复各帐号的 servant；force 时没有匿名帐号(999)的 servant 就建一个
     */
    public void initServants(boolean force) throws RemoteException {
        // Stored records are loaded only into an empty map, so a second call leaves live servants
        // untouched. The last record that recovers becomes current.
        if (servants.isEmpty()) {
            for (String record : LifetimeStore.getString("servants", "").split("\n")) {
                if (AbstractBizServant.isValidRecord(record)) {
                    AbstractBizServant s = AbstractBizServant.recover(this, record);
                    if (s != null) {
                        servants.put(s.getUin(), s);
                        servant = s;
                    }
                }
            }
        }
        // With force and no entry under 999, a servant recovered by type 2 is added through
        // putServant, which also makes it current and saves.
        if (force && servants.get(999L) == null) {
            putServant(AbstractBizServant.recoverByType(this, "999", 2));
        }
        // State becomes 2 only when the current servant is not a guest; otherwise it is left
        // unchanged.
        if (servant != null && !servant.isGuestMode()) {
            state = 2;
        }
    }

    /** 把各帐号 servant 的登录信息写回存储 */
    public void refreshServants() {
        StringBuilder sb = new StringBuilder();
        for (AbstractBizServant s : servants.values()) {
            // Writes one line per servant in the map's iteration order; an empty map writes an
            // empty string.
            sb.append(s.toString()).append('\n');
        }
        LifetimeStore.putString("servants", sb.toString()).commit();
    }
}
