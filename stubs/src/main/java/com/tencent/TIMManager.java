package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's manager: a local in-process message loop. There is no IM server: a
 * signed-in user's message to a C2C conversation reaches, on the main thread, every message
 * listener registered here; a group message does not come back to its sender. Calls made before
 * init or sign-in fail with the SDK-style codes below.
 */
public class TIMManager {
    static final int ERR_NOT_INIT = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String identifier;
    private TIMUserStatusListener statusListener;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = true;
    }

    public void disableCrashReport() {
    }

    public void initLogSettings(boolean enabled, String path) {
    }

    public void setLogLevel(TIMLogLevel level) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        statusListener = listener;
    }

    public void login(int sdkAppId, final TIMUser user, String userSig, final TIMCallBack callback) {
        final boolean ok = initialized && user.getIdentifier() != null && userSig != null;
        main.post(new Runnable() {
            public void run() {
                if (ok) {
                    identifier = user.getIdentifier();
                    callback.onSuccess();
                } else {
                    callback.onError(initialized ? ERR_NOT_LOGGED_IN : ERR_NOT_INIT, "cannot sign in");
                }
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        identifier = null;
        main.post(new Runnable() {
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public String getLoginUser() {
        return identifier;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    void send(TIMConversation conversation, final TIMMessage message, final TIMValueCallBack<TIMMessage> callback) {
        if (identifier == null) {
            main.post(new Runnable() {
                public void run() {
                    callback.onError(ERR_NOT_LOGGED_IN, "not signed in");
                }
            });
            return;
        }
        message.sender = identifier;
        message.conversation = conversation;
        main.post(new Runnable() {
            public void run() {
                callback.onSuccess(message);
                // a group message is not handed back to its sender, who shows it locally
                if (message.conversation.getType() == TIMConversationType.Group) {
                    return;
                }
                List<TIMMessage> one = Collections.singletonList(message);
                for (TIMMessageListener listener : listeners) {
                    listener.onNewMessages(one);
                }
            }
        });
    }
}
