/*
 * Process-wide holder of the seals runtime, with state 0 before init, 1 after init and 2 after
 * destroy. init builds a fresh instance, configures the SDK with its factories and a single-thread
 * executor, registers both push listeners, and creates the JNI bridge with its data binding.
 * destroy undoes these steps in roughly reverse order. init, destroy and getInstance all hold one
 * static lock, so getInstance never sees a half-built instance.
 */
package com.tencent.hy.module.seals;

import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.anim.AnimManager;
import com.tencent.hy.module.seals.channel.ChannelBridge;
import com.tencent.hy.module.seals.channel.HYChannelAdapter;
import com.tencent.hy.module.seals.channel.PushListener;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 海豹的数据和资源管理.
 * 获取海豹的Jni实例 - SealsManager.getInstance().getJni()
 */
public class SealsManager {
    /**
     * Fixed to true, so every assertion check guarded by it is skipped.
     */
    private static final boolean assertionsDisabled;

    static {
        assertionsDisabled = true;
    }

    private static final Object lock = new Object();
    private static SealsManager instance;
    private static int state = 0;
    /**
     * One thread runs every push task and key pull submitted here, one after another. The same
     * executor is also passed to the SDK.
     */
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final PushListener<?> sealPushListener = new SealPushListener(this.executor);
    private final PushListener<?> dataPushListener = new DataPushListener(this.executor);
    private SealsJNI jni;
    private SealsImageLoader imageLoader;
    public volatile long userId;
    public ChannelBridge pushListenerRegistry;
    public long endTime;
    public long startTime;
    public long lastUpdateTime;
    public SealsDataBinding dataBinding;

    public static void init() {
        synchronized (lock) {
            SealsManager mgr = new SealsManager();
            instance = mgr;
            ChannelBridge registry = new HYChannelAdapter();
            SealsLogger.logDebug("SealsManager", "onCreate: ");
            mgr.imageLoader = new SealsImageLoader();//Seals图片加载
            SealsSDK.init(new SealsWebViewFactory(), new SealsImageLoader(), mgr.executor);
            SealsSDK.setAnimResourceLoader(AnimManager.getInstance());
            SealsSDK.setAnimPlayResultListener(SealsAnimationLoader.getAnimPlayResultListener());
            SealsSDK.setSealsExtViewBuilder(new SealsExtViewFactory());
            synchronized (mgr) {
                // Registration happens under the instance monitor, which destroy also takes before
                // unregistering and clearing the registry.
                mgr.pushListenerRegistry = registry;
                mgr.pushListenerRegistry.registerPush(mgr.sealPushListener);
                mgr.pushListenerRegistry.registerPush(mgr.dataPushListener);
            }
            if (!assertionsDisabled && mgr.jni != null) {//jni在此处初始化
                throw new AssertionError();
            }
            mgr.jni = new SealsJNI(false);
            // The binding pulls through the same registry the push listeners were registered on.
            mgr.dataBinding = new SealsDataBinding(mgr.executor, mgr.pushListenerRegistry);
            mgr.jni.setDataBinding(mgr.dataBinding);
            mgr.userId = AccountManager.getInstance().getUin();
            // Set last, so if an earlier step throws, state keeps its previous value.
            state = 1;
        }
    }

    public static void destroy() {
        synchronized (lock) {
            SealsManager mgr = instance;
            SealsLogger.logDebug("SealsManager", "onDestroy: ");
            // shutdown refuses new tasks but lets already queued ones run.
            mgr.executor.shutdown();
            synchronized (mgr) {
                mgr.pushListenerRegistry.unregisterPush(mgr.dataPushListener);
                mgr.pushListenerRegistry.unregisterPush(mgr.sealPushListener);
                mgr.pushListenerRegistry = null;
            }
            if (!assertionsDisabled && mgr.jni == null) {
                throw new AssertionError();
            }
            mgr.jni.setDataBinding(null);
            mgr.jni.uninit();
            mgr.userId = 0L;
            // After destroy, getInstance throws until init runs again, which creates a new
            // instance and a new executor.
            state = 2;
        }
    }

    /**
     * Throws NotAvailableException in states 0 and 2. The message includes the current instance
     * and state.
     */
    public static SealsManager getInstance() throws NotAvailableException {
        synchronized (lock) {
            if (state != 1) {
                throw new NotAvailableException("sInstance==" + instance + "sState==" + state);
            } else {
                return instance;
            }
        }
    }

    /**
     * Takes no lock. The field is set in init and never cleared, so after destroy this still
     * returns the bridge on which uninit was called.
     */
    public final SealsJNI getJni() {
        if (!assertionsDisabled && this.jni == null) {
            throw new AssertionError();
        } else {
            return this.jni;
        }
    }

    public static class NotAvailableException extends Exception {
        public NotAvailableException(String message) {
            super(message);
        }
    }
}
