/*
 * Creates, starts, stops and destroys the AV SDK context, running each SDK call on the Android
 * main thread and blocking the caller on a CountDownLatch until it finishes. Its IntState value
 * moves through AVCORE_BEFORE_START, STARTING and OK, takes 3 while the room is entered, and is
 * STOPPING during teardown. A listener registered on the RoomController singleton switches the
 * audio devices and moves between OK and 3 as the room enters or begins exiting. Callers use
 * create(), then start(), then openRoom() and the room methods, and stop() at the end.
 */
package com.tencent.od.core.av.impl;

import android.os.Handler;
import android.os.Looper;

import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.od.common.BaseIntState;
import com.tencent.od.common.IntState;
import com.tencent.od.core.av.AVCore;
import com.tencent.od.core.av.AVRoom;

import java.util.concurrent.CountDownLatch;

/** 音视频会话. 管理异视讯SDK，创建房间，管理出入房间，管理房间对象。 */
public final class AVController extends BaseIntState implements AVCore {
    /**
     * Keeps the most recently created SDK context; when createInstance returns null, the
     * previously cached context, or null if there is none, is returned instead.
     */
    static final class ContextHolder {
        static AVContext context;

        static AVContext createContext() {
            AVContext avContext = AVContext.createInstance(com.tencent.od.common.ODCore.getInstance().context);
            if (null != avContext) context = avContext;
            return context;
        }
    }

    /**
     * Posted to the main looper by create(): it builds the context there and releases the waiting
     * thread through the latch, and the synchronized accessors publish the field between the two
     * threads.
     */
    static final class ContextFetcher implements Runnable {
        final CountDownLatch latch;
        private AVContext context;

        ContextFetcher(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public final void run() {
            synchronized (this) {
                context = ContextHolder.createContext();
            }
            latch.countDown();
        }

        public final synchronized AVContext getContext() {
            return context;
        }
    }

    public static final class AVControllerException extends Exception {
        public AVControllerException(String detailMessage) {
            super(detailMessage);
        }

        public AVControllerException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    final class StartCallback implements AVCallback {
        int resultCode = -0x80000000; // AVContext返回值码，非法值
        CountDownLatch latch;

        public StartCallback(CountDownLatch latch) {
            this.latch = latch;
        }

        public final void onComplete(final int ret, String info)
        {
            resultCode = ret;
            latch.countDown();
        }
    }

    private final AVContext avContext;
    private final AudioManager audioManager;
    private final RoomController roomController = RoomController.getInstance();
    /**
     * Entering OK opens the audio devices and marks the session as in the room (3); EXITING closes
     * them and returns to AVCORE_OK; other room values are ignored.
     */
    private final IntState.IntStateListener stateListener = new IntState.IntStateListener()
    {
        @Override
        public void onValueChanged(int value) {
            if (value == RoomController.OK) {
                AudioManager.initAudio(true);
                // 3: 已进入音视频房间
                updateValue(3);
            } else if (value == RoomController.EXITING) {
                AudioManager.initAudio(false);
                updateValue(AVCore.AVCORE_OK);
            }
        }
    };

    /**
     * Private, so instances come only from create(), which rejects a null context; registering on
     * the shared RoomController here ties later room transitions to this instance's state.
     */
    private AVController(AVContext context) throws AVControllerException
    {
        audioManager = new AudioManager();
        updateValue(AVCore.AVCORE_BEFORE_START);
        avContext = context;
        roomController.getObManager().register(stateListener);
    }

    /**
     * 创建AVSDK Context
     * 1. 通过AVContext.createInstance创建context
     * 2. 失败时抛出AVControllerException
     * @return 非null
     */
    public static AVController create() throws AVControllerException {
        AVContext temp;

        // Off the main thread the context is created on the main looper while this thread waits;
        // an interrupt during the wait becomes AVControllerException.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // 在非主线程中需要切换到主线程创建AVContext
            final CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            ContextFetcher contextFetcher = new ContextFetcher(latch);
            handler.post(contextFetcher);
            try {
                latch.await();
                temp = contextFetcher.getContext();
            } catch (InterruptedException e) {
                throw new AVControllerException("InterruptedException", e);
            }
        } else {
            temp = ContextHolder.createContext();
        }

        if (null == temp) {
            throw new AVControllerException("AVSDK初始化失败");
        }

        return new AVController(temp);
    }

    /** 启动SDK Context, 参数由业务层提供 */
    public final boolean start(int sdkAppId, String accountType, String appIdAt3rd, String identifier) throws AVControllerException
    {
        // Only AVCORE_BEFORE_START can be started; any other state, including a start already
        // under way, returns false without touching the SDK.
        if (!this.hasValue(AVCORE_BEFORE_START)) return false;
        final CountDownLatch latch = new CountDownLatch(1);
        final StartCallback callback = new StartCallback(latch);
        final AVContext.StartParam param = new AVContext.StartParam();
        param.sdkAppId = sdkAppId;
        param.accountType = accountType;
        param.appIdAt3rd = appIdAt3rd;        //第三方应用ID
        param.identifier = identifier;

        // The SDK start call is sent to the main thread when needed; its callback counts down the
        // latch this thread waits on below.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    avContext.start(param, callback);
                }
            });
        } else {
            avContext.start(param, callback);
        }

        // 切换到启动中状态
        setValue(AVCORE_STARTING);

        // 等待SDK启动结果
        try {
            // An interrupt here throws with the state left at AVCORE_STARTING.
            latch.await();
        } catch (InterruptedException e) {
            throw new AVControllerException("InterruptedException", e);
        }

        // 如果启动失败，切回到启动前状态
        int ret = callback.resultCode;
        // Codes 0 and 1003 both count as started; any other code rolls the state back so start()
        // can be called again. Example: ret 1003 gives AVCORE_OK and true.
        if (0 != ret && 1003 != ret) {
            setValue(AVCORE_BEFORE_START);
            throw new AVControllerException("AVSDK Context启动成功,返回结果失败,返回码:" + ret);
        }

        // 切到启动完成状态
        setValue(AVCORE_OK);

        return true;
    }

    /** 停止SDK Context并销毁 */
    public final boolean stop() throws AVControllerException {
        // 还没启动的直接忽略
        if (!this.hasValue(3) && !this.hasValue(AVCORE_OK)) return false;

        // 异步停止
        final CountDownLatch stopLatch = new CountDownLatch(1);
        // stop() goes ahead only from AVCORE_OK or the in-room value 3; stop and then destroy each
        // run on the main thread, inline when already there, and this thread waits on a separate
        // latch for each.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable stopTask = new Runnable() {
            @Override
            public void run() {
                avContext.stop();
                stopLatch.countDown();
            }
        };
        // On the main thread the task runs inline, so AVCORE_STOPPING is set only after the SDK
        // has already stopped.
        if (Looper.getMainLooper() == Looper.myLooper()) stopTask.run(); else handler.post(stopTask);

        setValue(AVCORE_STOPPING);

        try {
            stopLatch.await();
        } catch (InterruptedException e) {
            throw new AVControllerException("InterruptedException", e);
        }

        // 销毁SDK
        setValue(AVCORE_BEFORE_START);

        // Destroy runs only after stop has finished, while the state already reads
        // AVCORE_BEFORE_START.
        final CountDownLatch destroyLatch = new CountDownLatch(1);
        Runnable destroyTask = new Runnable() {
            @Override
            public void run() {
                avContext.destroy();
                destroyLatch.countDown();
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) destroyTask.run(); else handler.post(destroyTask);

        try {
            destroyLatch.await();
        } catch (InterruptedException e) {
            throw new AVControllerException("InterruptedException", e);
        }

        return true;
    }

    @Override
    public AVRoom openRoom(long roomId) {
        // Room id 0 is rejected; the shared RoomController is returned with its id set only while
        // it is in BASE, and null is returned while it is entering, entered or exiting.
        if (0 == roomId) return null;
        if (roomController.value == RoomController.BASE) {
            roomController.setRoomId(roomId);
            return roomController;
        }
        return null;
    }

    @Override
    public AVRoom getRoom() {
        return roomController;
    }

    @Override
    public AVContext getSdkContext() {
        return avContext;
    }

    @Override
    public AudioManager getEndpointRegistry() {
        return audioManager;
    }
}
