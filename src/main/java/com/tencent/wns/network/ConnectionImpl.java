/*
 * Connection backed by JNI: the connection methods are native and run in two libraries that the
 * static initializer loads once. Native code reports events through postEventFromNative, passing a
 * WeakReference to the instance, and that method dispatches by message id to the on* methods,
 * which forward to the ConnectionCallback. PostMessage keeps the Java object in mMsgObjectMap
 * under an integer reference number and passes only that number to native code; OnMsgProc later
 * removes the object and hands it to the MessageProcessor. When loading fails, the constructor
 * skips native setup and PostMessage refuses.
 */
package com.tencent.wns.network;

import android.util.SparseArray;

import com.tencent.base.os.Native;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.session.MessageProcessor;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionImpl implements Connection {
    private static final String TAG = "ConnectionImpl";
    /**
     * Set once in the static initializer and then only read, by the constructor, isLibLoaded and
     * PostMessage.
     */
    private static volatile boolean mIsLoaded = false;

    /**
     * These ids must match the values native code passes as what to postEventFromNative.
     */
    private static final int MSG_ID_ON_START = 0;
    private static final int MSG_ID_ON_CONNECT = 1;
    private static final int MSG_ID_ON_DISCONNECT = 2;
    private static final int MSG_ID_ON_ERROR = 3;
    private static final int MSG_ID_ON_TIMEOUT = 4;
    private static final int MSG_ID_ON_RECV  = 5;
    private static final int MSG_ID_ON_SENDBEGIN = 6;
    private static final int  MSG_ID_ON_SENDEND  = 7;
    private static final int MSG_ID_ON_MSGPROC = 8;

    /**
     * Used only to log readable event names in postEventFromNative.
     */
    private static SparseArray<String> msgMap;

    // used by native code
    private int mNativeContext;

    /**
     * Holds objects waiting for native code to hand them back. PostMessage adds an entry, and
     * OnMsgProc removes it or PostMessage drops it again when posting fails.
     */
    private ConcurrentHashMap<Integer, Object> mMsgObjectMap = new ConcurrentHashMap<Integer, Object>();
    /**
     * Starts at 1 so that id 0 can mean that no object was attached.
     */
    private AtomicInteger mReferenceNo = new AtomicInteger(1);

    private int mType = 0;
    private MessageProcessor mMsgProc = null;
    private ConnectionCallback mCallback = null;

    static {
        try {
            boolean ret = Native.loadLibrary("networkbase");
            boolean networkLoaded = Native.loadLibrary("wnsnetwork");
            // load networkbase again if only wnsnetwork succeeded
            mIsLoaded = (!ret && networkLoaded ? Native.loadLibrary("networkbase") : ret) && networkLoaded;
            // Runs whenever neither load call threw. Any error it raises is caught below and
            // clears mIsLoaded.
            native_init();
        } catch (UnsatisfiedLinkError e) {
            WnsLogger.errorWithThrowable(TAG, "System.loadLibrary failed", e);
            mIsLoaded = false;
        } catch (Exception e) {
            WnsLogger.errorWithThrowable(TAG, "System.loadLibrary failed", e);
            mIsLoaded = false;
        }

        WnsLogger.error(TAG, "loadLibrary return " + mIsLoaded);

        msgMap = new SparseArray<String>();
        msgMap.put(MSG_ID_ON_START, "onStart");
        msgMap.put(MSG_ID_ON_CONNECT, "onConnect");
        msgMap.put(MSG_ID_ON_DISCONNECT, "onDisconnect");
        msgMap.put(MSG_ID_ON_ERROR, "onError");
        msgMap.put(MSG_ID_ON_TIMEOUT, "onTimeout");
        msgMap.put(MSG_ID_ON_RECV, "onRecv");
        msgMap.put(MSG_ID_ON_SENDBEGIN, "onSendBegin");
        msgMap.put(MSG_ID_ON_SENDEND, "onSendEnd");
        msgMap.put(MSG_ID_ON_MSGPROC, "onMsgProc");
    }

    public ConnectionImpl(int type) {
        // Without the libraries the instance keeps type 0 and gets no native context, so its
        // native methods must not be called.
        if (!mIsLoaded) return;

        mType = type;

        try {
            // The WeakReference keeps native code from pinning this object. It comes back as
            // connection_ref in postEventFromNative, where a cleared reference drops the event.
            native_setup(new WeakReference<ConnectionImpl>(this), mType, 1);
        } catch (Throwable e) {
            WnsLogger.errorWithThrowable(TAG, "native_setup failed", e);
        }
    }

    public static boolean isLibLoaded() {
        return mIsLoaded;
    }

    @Override
    protected void finalize() {
        try {
            native_finalize();
        } catch (UnsatisfiedLinkError e) {
        }
    }

    private final native void native_setup(Object weak_this, int type, int retryCount);

    private final native void native_finalize();

    private static final native void native_init();

    public native boolean PostMessage(int msgType, int nRefNo, int arg);

    @Override
    public boolean PostMessage(int cmd, Object obj, int arg, MessageProcessor processor) {
        if (!mIsLoaded) {
            WnsLogger.warn(TAG, "PostMessage failed:lib is unloaded");
            return false;
        }
        
        // Each call replaces the processor, so OnMsgProc always reports to the most recent one.
        mMsgProc = processor;

        int id = 0;

        // A null obj keeps id 0, and nothing is stored in the map.
        if (obj != null) {
            id = mReferenceNo.getAndIncrement();
            mMsgObjectMap.put(id, obj);
        }

        try {
            boolean posted = PostMessage(cmd, id, arg);
            // If native code did not accept the message, its object will never come back, so the
            // entry is removed here.
            if (!posted && id != 0) {
                mMsgObjectMap.remove(id);
            }
            return posted;
        } catch (Throwable e) {
            WnsLogger.errorWithThrowable(TAG, "postMessage failed", e);
            if (id != 0) {
                mMsgObjectMap.remove(id);
            }
            return false;
        }
    }

    public void setCallback(ConnectionCallback callback) {
        mCallback = callback;
    }

    @Override
    public native boolean start();

    @Override
    public native boolean stop();

    @Override
    public native void wakeUp();

    @Override
    public native boolean connect(String ip, int port, String szLocalIP, int nLocalPort, int nTimeout, int nFlags);
    
    @Override
    public native boolean disconnect();

    @Override
    public native boolean SendData(byte[] data, int nBegin, int nEnd, int nFlags);

    public native void removeSendData(int rid);

    public native void removeAllSendData();

    @Override
    public native boolean isSendDone(int rid);

    public native boolean isRunning();

    @Override
    public String getServerIP() {
        return null;
    }

    @Override
    public int getServerPort() {
        return 0;
    }

    @Override
    public int getConnectionType() {
        return mType;
    }

    /**
     * Called from native code. Exceptions are caught and logged so they do not propagate into the
     * native caller.
     */
    @SuppressWarnings("unchecked")
    private static void postEventFromNative(Object connection_ref, int what, int arg1, int arg2, Object msgObject) {
        try {
            ConnectionImpl impl = (ConnectionImpl) ((WeakReference) connection_ref).get();

            if (impl == null) {
                return;
            }

            WnsLogger.debug(TAG, "postEventFromNative msg:" + msgMap.get(what));

            switch (what) {
            case MSG_ID_ON_START:
                impl.onStart();
                break;
            case MSG_ID_ON_CONNECT:
                // Native code reports success as any nonzero arg1.
                impl.OnConnect(arg1 == 0 ? false : true, arg2);
                break;
            case MSG_ID_ON_DISCONNECT:
                impl.OnDisconnect();
                break;
            case MSG_ID_ON_ERROR:
                impl.onError(arg1);
                break;
            case MSG_ID_ON_TIMEOUT:
                impl.OnTimeOut(arg1, arg2);
                break;
            case MSG_ID_ON_RECV:
                // Only the receive and message-processing events use msgObject, and here it must
                // be a byte array.
                impl.OnRecv((byte[]) msgObject);
                break;
            case MSG_ID_ON_SENDBEGIN:
                impl.onSendBegin(arg1);
                break;
            case MSG_ID_ON_SENDEND:
                impl.onSendEnd(arg1);
                break;
            case MSG_ID_ON_MSGPROC:
                impl.OnMsgProc(arg1, msgObject, arg2);
                break;
            default:
                WnsLogger.warn(TAG, "Unknown message type " + what);
                break;
            }
        } catch (Exception e) {
            WnsLogger.errorWithThrowable(TAG, "postEventFromNative Exception", e);
        }
    }

    /**
     * The priority is not used; every native log line is written at info level under one tag.
     */
    public static void printLog(int priority, String msg) {
        WnsLogger.info("wnsnetwork", msg);
    }

    /**
     * Each on* method returns false when no callback is set, and otherwise returns the callback's
     * own result.
     */
    public boolean onStart() {
        return mCallback == null ? false : mCallback.onStart();
    }

    public boolean OnConnect(boolean bSuccess, int nError) {
        return mCallback == null ? false : mCallback.onConnect(bSuccess, nError);
    }

    public boolean OnDisconnect() {
        return mCallback == null ? false : mCallback.onDisconnect();
    }

    public boolean onError(int nError) {
        return mCallback == null ? false : mCallback.onError(nError);
    }

    public boolean OnTimeOut(int nFlag, int nRecvCount) {
        return mCallback == null ? false : mCallback.onTimeOut(nFlag, nRecvCount);
    }

    public boolean OnRecv(byte[] response) {
        return mCallback == null ? false : mCallback.onRecv(response);
    }

    public boolean onSendBegin(int requestId) {
        return mCallback == null ? false : mCallback.onSendBegin(requestId);
    }

    public boolean onSendEnd(int requestId) {
        return mCallback == null ? false : mCallback.onSendEnd(requestId);
    }

    public boolean OnMsgProc(int cmd, Object obj, int arg) {
        if (mMsgProc == null) return false;
        // The obj from native code is used as the map key, so it must equal the Integer reference
        // number for the stored object to be found; otherwise process receives null. The arg value
        // is not passed on.
        mMsgProc.process(cmd, mMsgObjectMap.remove(obj));
        return true;
    }
}
