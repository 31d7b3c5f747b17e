/*
 * Imitates the IM SDK's manager by routing sign-in, sending, polling and sign-out through
 * TIMIntManager.exchange, so it does less than the SDK: init only sets a flag and ignores its
 * context, the crash-report and log settings do nothing, and the sdkAppId passed to login is never
 * used.
 */
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.timint.TIMIntManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's manager. With no IM server (the setting im.server unset) it is a local
 * in-process message loop: a signed-in user's message to a C2C conversation reaches, on the main
 * thread, every message listener registered here. With one, sign-in is checked by the server,
 * messages go to it (it relays them to the group's other members or the C2C peer), and what it
 * delivers (messages, pushes, kick-off) is long-polled and handed to the listeners on the main
 * thread. A group message does not come back to its sender. Calls made before init or sign-in fail
 * with the SDK-style codes below.
 */
public class TIMManager {
    static final int ERR_NOT_INIT = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NO_SERVER = 6012;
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

    public void login(int sdkAppId, final TIMUser user, final String userSig, final TIMCallBack callback) {
        final boolean ok = initialized && user.getIdentifier() != null && userSig != null;
        new Thread(new Runnable() {
            public void run() {
                final int[] status = {200};
                final byte[] reply = ok ? TIMIntManager.exchange("/im/login?id=" + user.getIdentifier() + "&sig=" + userSig, null, status) : null;
                main.post(new Runnable() {
                    public void run() {
                        if (ok && status[0] == 200) {
                            identifier = user.getIdentifier();
                            if (reply != null) {
                                startPolling(identifier);
                            }
                            callback.onSuccess();
                        } else if (ok) {
                            callback.onError(status[0] == 0 ? ERR_NO_SERVER : Integer.parseInt(new String(reply, StandardCharsets.UTF_8).split("\n")[0]), "cannot sign in");
                        } else {
                            callback.onError(initialized ? ERR_NOT_LOGGED_IN : ERR_NOT_INIT, "cannot sign in");
                        }
                    }
                });
            }
        }).start();
    }

    /** Hands what the server delivers for id to the listeners, until id signs out or is kicked off. */
    private void startPolling(final String id) {
        new Thread(new Runnable() {
            public void run() {
                int[] status = new int[1];
                while (id.equals(identifier)) {
                    byte[] reply = TIMIntManager.exchange("/im/poll?id=" + id, null, status);
                    if (reply == null || status[0] != 200) {
                        return;
                    }
                    try {
                        JSONArray items = new JSONArray(new String(reply, StandardCharsets.UTF_8));
                        for (int i = 0; i < items.length(); i++) {
                            final JSONObject item = items.getJSONObject(i);
                            main.post(new Runnable() {
                                public void run() {
                                    try {
                                        deliver(id, item);
                                    } catch (JSONException e) {
                                        throw new IllegalStateException(e);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        return;
                    }
                }
            }
        }).start();
    }

    private void deliver(String id, JSONObject item) throws JSONException {
        if (!id.equals(identifier)) {
            return;
        }
        if (item.optBoolean("kick")) {
            identifier = null;
            if (statusListener != null) {
                statusListener.onForceOffline();
            }
            return;
        }
        if (item.has("elems")) {
            TIMMessage message = new TIMMessage();
            message.sender = item.getString("sender");
            message.conversation = new TIMConversation(TIMConversationType.valueOf(item.getString("type")), item.getString("peer"));
            JSONArray elems = item.getJSONArray("elems");
            for (int i = 0; i < elems.length(); i++) {
                JSONObject e = elems.getJSONObject(i);
                if (e.has("text")) {
                    TIMTextElem text = new TIMTextElem();
                    text.setText(e.getString("text"));
                    message.addElement(text);
                } else if (e.has("face")) {
                    TIMFaceElem face = new TIMFaceElem();
                    face.setIndex(e.getInt("face"));
                    message.addElement(face);
                } else if (e.has("custom")) {
                    TIMCustomElem custom = new TIMCustomElem();
                    custom.setData(Base64.getDecoder().decode(e.getString("custom")));
                    custom.setDesc(e.optString("desc"));
                    message.addElement(custom);
                }
            }
            List<TIMMessage> one = Collections.singletonList(message);
            for (TIMMessageListener listener : listeners) {
                listener.onNewMessages(one);
            }
        }
    }

    /**
     * The callback succeeds whether or not anyone was signed in, and it does not wait for the
     * server's sign-out exchange, which runs on its own thread.
     */
    public void logout(final TIMCallBack callback) {
        final String id = identifier;
        identifier = null;
        if (id != null) {
            new Thread(new Runnable() {
                public void run() {
                    TIMIntManager.exchange("/im/logout?id=" + id, null, new int[1]);
                }
            }).start();
        }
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

    void send(final TIMConversation conversation, final TIMMessage message, final TIMValueCallBack<TIMMessage> callback) {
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
        if (System.getProperty("im.server") != null) {
            final JSONArray elems = new JSONArray();
            for (int i = 0; i < message.getElementCount(); i++) try {
                TIMElem e = message.getElement(i);
                if (e instanceof TIMTextElem) {
                    elems.put(new JSONObject().put("text", ((TIMTextElem) e).getText()));
                } else if (e instanceof TIMFaceElem) {
                    elems.put(new JSONObject().put("face", ((TIMFaceElem) e).getIndex()));
                } else if (e instanceof TIMCustomElem) {
                    elems.put(new JSONObject().put("custom", Base64.getEncoder().encodeToString(((TIMCustomElem) e).getData()))
                            .put("desc", ((TIMCustomElem) e).getDesc()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            new Thread(new Runnable() {
                public void run() {
                    final int[] status = new int[1];
                    TIMIntManager.exchange("/im/send?id=" + message.sender + "&type=" + conversation.getType() + "&peer="
                            + java.net.URLEncoder.encode(conversation.getPeer()), elems.toString().getBytes(StandardCharsets.UTF_8), status);
                    main.post(new Runnable() {
                        public void run() {
                            if (status[0] == 200) {
                                callback.onSuccess(message);
                            } else {
                                callback.onError(ERR_NO_SERVER, "not sent");
                            }
                        }
                    });
                }
            }).start();
            return;
        }
        // In the local loop a C2C message also reaches the sender's own listeners in this process,
        // whereas the SDK does not report a user's own sent message as a new one.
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
