/*
 * Holds the credentials and profile used to log in, and exposes the current ODLogin session to the
 * rest of the core. LoginTask builds a new ODLogin from authId, authKey, authType and appId and
 * stores it in login. The synchronized getters read that session and return fixed fallbacks while
 * it is null. saveToBundle and restoreFromBundle carry the credentials and profile across a
 * restart, and clearAuth resets them to the unset markers that restoreFromBundle looks for.
 * Callbacks queued with enqueue wait in pendingCallbacks until LoginTask drains them after a
 * successful login.
 */
package com.tencent.od.core.login;

import android.os.Bundle;

import com.tencent.od.app.newloginprocess.UserProfile;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.common.module.Module;
import com.tencent.od.core.CoreCallback;
import com.tencent.od.core.av.AVCore;
import com.tencent.od.core.conversation.ConversationManagerImpl;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LoginController extends Module {
    private final String logTag = "ODCore";
    protected String authId;
    protected String authKey;
    /**
     * Integer.MIN_VALUE marks authType as unset; restoreFromBundle and clearAuth both rely on this
     * marker.
     */
    protected int authType = Integer.MIN_VALUE;
    protected String appId;
    UserProfile userProfile;

    public boolean gifLibraryChecked = false;
    //gif库是否已加载
    public boolean gifLibraryLoaded = false;

    /**
     * FIFO queue guarded by pendingLock, both in enqueue and where LoginTask drains it.
     */
    final Queue<CoreCallback> pendingCallbacks = new LinkedList<CoreCallback>();
    final Object pendingLock = new Object();

    /**
     * A single-thread executor runs the tasks submitted to it one after another, in submission
     * order.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public boolean inSwitch = false;

    public ODLogin login;
    public ConversationManagerImpl statusListener;

    /**
     * These getters synchronize on the controller; this one returns null when there is no session.
     */
    public final synchronized ODCSChannel getCsChannel() {
        if (this.login == null) {
            return null;
        }
        return this.login.channel;
    }

    public final synchronized AVCore getAvController() {
        if (this.login != null) return this.login.avController;
        return null;
    }

    /**
     * online comes from the CGI result's reportEnabled, which LoginTask copies into the session.
     */
    public final synchronized boolean isOnline() {
        return this.login != null && this.login.online;
    }

    /**
     * userProfile must be non-null here. Its fields are written flat into the same bundle, which
     * restoreFromBundle later hands whole to UserProfile.
     */
    public final void saveToBundle(Bundle outState) {
        outState.putString("authid", this.authId);
        outState.putString("authkey", this.authKey);
        outState.putInt("authtype", this.authType);
        outState.putString("appid", this.appId);
        UserProfile profile = this.userProfile;

        outState.putString("nickname", profile.nickname);
        outState.putInt("age", profile.age);
        outState.putInt("gender", profile.gender);
        outState.putInt("bloodtype", profile.bloodType);
        outState.putString("country", profile.country);
        outState.putString("province", profile.province);
        outState.putString("city", profile.city);
        outState.putString("hometown_country", profile.hometownCountry);
        outState.putString("hometown_province", profile.hometownProvince);
        outState.putString("hometown_city", profile.hometownCity);
        outState.putInt("birthyear", profile.birthYear);
        outState.putInt("birthmonth", profile.birthMonth);
        outState.putInt("birthday", profile.birthDay);
    }

    public final void restoreFromBundle(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null) savedInstanceState.getString("");
        } catch (Exception e) { // 读取任意键会触发反序列化，失败时使用默认值
            // On that failure, every field is overwritten with defaults, even ones already set,
            // and nothing more is read from the bundle.
            this.authId = "金刚系统无聊用adb启动我们.";
            this.authKey = "";
            this.authType = 0;
            this.appId = "";
            this.userProfile = new UserProfile(new Bundle());
            return;
        }

        // Each field is filled only while it is still unset, so values already present win over
        // the bundle. A null bundle gives the defaults: the fixed placeholder authId, an empty key
        // and appId, authType 0 and an empty profile.
        if (this.authId == null) {
            if (savedInstanceState != null) {
                this.authId = savedInstanceState.getString("authid");
            } else {
                this.authId = "金刚系统无聊用adb启动我们.";
            }
        }

        if (this.authKey == null) {
            if (savedInstanceState != null) {
                this.authKey = savedInstanceState.getString("authkey");
            } else {
                this.authKey = "";
            }
        }

        if (this.authType == Integer.MIN_VALUE) {
            if (savedInstanceState != null) {
                // If the bundle has no authtype, the default MIN_VALUE leaves authType unset.
                this.authType = savedInstanceState.getInt("authtype", Integer.MIN_VALUE);
            } else {
                this.authType = 0;
            }
        }

        if (this.appId == null) {
            if (savedInstanceState != null) {
                this.appId = savedInstanceState.getString("appid");
            } else {
                this.appId = "";
            }
        }

        if (this.userProfile == null) {

            if (savedInstanceState != null) {
                this.userProfile = new UserProfile(savedInstanceState);
            } else {
                this.userProfile = new UserProfile(new Bundle());
            }
        }
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getAuthId() {
        return this.authId;
    }

    public final String getAuthKey() {
        return this.authKey;
    }

    /**
     * Returns "0" with no session; otherwise returns the uin that LoginTask took from the CGI
     * result.
     */
    public final synchronized String getUin() {
        if (this.login == null) return "0";
        return this.login.userId;
    }

    //帐号
    public final synchronized String getSessionId() {
        // Returns the session's accountType, which LoginTask sets from the CGI result's userId
        // field; returns "0" with no session.
        if (this.login == null) return "0";
        return this.login.accountType;
    }

    public final synchronized String getServerToken() {
        if (this.login == null) return null;
        return this.login.userSig;
    }

    /**
     * True with no session, and also after LogoutTask has cleared loggedIn.
     */
    public final synchronized boolean isStopped() {
        return this.login == null || !this.login.loggedIn;
    }

    /**
     * With no session the listener is dropped. LoginTask copies an existing listener onto each new
     * session, so a listener set here carries over to later logins.
     */
    public final synchronized void setListener(ODLogin.ForceOfflineListener listener) {
        if (this.login != null) this.login.forceOfflineListener = listener;
    }

    /**
     * Callbacks queued here are posted to the main thread when the next LoginTask login succeeds;
     * enqueue itself never runs them.
     */
    public final void enqueue(CoreCallback callback) {
        synchronized (this.pendingLock) {
            this.pendingCallbacks.offer(callback);
        }
    }

    /**
     * Resets every field to its unset marker, so the next restoreFromBundle fills all of them
     * again.
     */
    public final void clearAuth() {
        this.authId = null;
        this.authKey = null;
        this.authType = Integer.MIN_VALUE;
        this.appId = null;
        this.userProfile = null;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void destroy() {
    }
}
