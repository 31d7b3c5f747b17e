/*
 * Java side of the native seals-sdk library: the constructor creates a native object, and the host
 * registers named SealsLayout containers and plain views that seals are then placed into. Private
 * @Keep methods such as addSeal, updateSeal, removeSeal, startTimer and getViewXYWH are kept by
 * name for the native side. They put each SealState into the container it names, index it by seal
 * id in mSealsMap and keep its controls in z-order. Timers run on one background scheduler and
 * post each tick to the main thread, and container layout changes reach native onContainerChange.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.sealsplatformteam.cppsdk.control.BaseControl;
import com.tencent.sealsplatformteam.cppsdk.control.ControlFactory;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Keep
public class SealsJNI
{
    private static final Logger mLogger = LoggerFactory.getLogger(SealsJNI.class);
    /**
     * Messages passed in through log get their own logger named after the package plus ".CPP", so
     * they can be filtered apart from this class's own messages.
     */
    private static final Logger mCppLogger = LoggerFactory.getLogger(SealsJNI.class.getPackage().getName() + ".CPP");
    static {
        // Must run before SDK_VERSION is set, because that initializer calls native getSDKVersion
        // and static initializers run in textual order.
        System.loadLibrary("seals-sdk");
    }
    public final static double SDK_VERSION = getSDKVersion();
    private OnDebugInfoChangeListener mOnDebugInfoChangeListener;
    /**
     * Containers by name; getViewXYWH checks this map before mViewMap, so a container hides a
     * plain view of the same name.
     */
    private final Map<String, SealsLayout> mContainerMap = new HashMap<>();
    private final Map<String, View> mViewMap = new HashMap<>();
    /**
     * Live seals keyed by seal id, which the update and remove paths look up.
     */
    private final SparseArray<SealState> mSealsMap = new SparseArray<>();
    private DataBinding mDataBinding;
    /**
     * Only repeating timers are stored here, so endTimer can find and cancel just those.
     */
    private SparseArray<ScheduledFuture> mScheduledTimer = new SparseArray<>();
    /**
     * incrementAndGet makes the first timer id 1.
     */
    private AtomicInteger mTimerIDSeed = new AtomicInteger(0);
    /**
     * Created on the first startTimer call and reused afterwards.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Native handle returned by init in the constructor.
     */
    @Keep
    private final long mNativeObject;


    /**
     * Expects the seal to be in mSealsMap already. A new container or z-order means the seal is
     * removed and re-added, because a container orders items by z-order only when they are
     * inserted. Otherwise changed bounds are converted from dp to pixels and written into the
     * seal's layout params, and then its controls are matched against the native list. This path
     * always returns true.
     */
    @Keep
    private boolean updateSeal(long nativeObject) {
        if (isSealContainerChanged(nativeObject) || isSealZOrderChanged(nativeObject)) {
            return updateSealByRemoveThenAdd(nativeObject);
        }
        int id = getSealId(nativeObject);
        SealState sealState = mSealsMap.get(id);
        Bounds bounds = new Bounds(sealState.jni, sealState.jni.getSealXYWH(nativeObject));
        // Layout params are changed only when one of the four values differs; a z-order change
        // never reaches this point.
        if (sealState.xywh.left != bounds.left || sealState.xywh.top != bounds.top ||
                sealState.xywh.width != bounds.width || sealState.xywh.height != bounds.height) {
            sealState.xywh = bounds;
            if (SealState.logger.isDebugEnabled()) {
                SealState.logger.debug("Seal 更新了XYWH: mID=={} mContainerName=={} mXYWH=={}", sealState.sealId, sealState.containerName, sealState.xywh);
            }
            Context context = sealState.layout.getContext();
            int width = Bounds.dpToPx(context, bounds.width);
            int height = Bounds.dpToPx(context, bounds.height);
            int x = Bounds.dpToPx(context, bounds.left);
            int y = Bounds.dpToPx(context, bounds.top);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sealState.layout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(x, y, 0, 0);
            sealState.layout.setLayoutParams(layoutParams);
        }

        long[] nativeControls = sealState.jni.getSealControls(nativeObject);
        // 排序后的副本用于二分查找
        long[] tmpNativeControls = Arrays.copyOf(nativeControls, nativeControls.length);
        Arrays.sort(tmpNativeControls);
        // Controls that the native list no longer reports leave both the layout and the controls
        // map.
        for (Long nativeId : sealState.controls.keySet()) {
            if (Arrays.binarySearch(tmpNativeControls, nativeId) < 0) {
                sealState.layout.removeItem(sealState.controls.get(nativeId));
                sealState.controls.remove(nativeId);
            }
        }
        for (long nativeId : nativeControls) {
            BaseControl control;

            // An unknown id gets a fresh control from ControlFactory. A known control refreshes
            // its bounds, and only a changed z-order makes it leave and re-enter the layout, so
            // that addItem places it again.
            if (!sealState.controls.keySet().contains(nativeId)) {
                control = ControlFactory.create(sealState.jni, nativeId, sealState.sealId);
                sealState.controls.put(nativeId, control);
            } else {
                control = sealState.controls.get(nativeId);
                int oldZOrder = control.xywh.zOrder;
                control.updateXywh(nativeId);
                int newZOrder = control.xywh.zOrder;

                if (newZOrder == oldZOrder) {
                    continue;
                }

                sealState.layout.removeItem(control);
            }

            // Reached by new controls and by controls whose z-order changed, after their removal
            // above.
            sealState.layout.addItem(control);
        }

        return true;
    }

    public SealsJNI(boolean showDebugInfo) {
        mNativeObject = init(showDebugInfo);
    }

    @Keep
    private boolean addSeal(long nativeObject) {
        String containerName = getSealContainer(nativeObject);
        SealsLayout containerView = mContainerMap.get(containerName);
        if (containerView == null) {
            if (mLogger.isWarnEnabled()) {
                mLogger.warn("addSeal失败,海豹id=={}需要的容器{}不存在.全部容器=={}", getSealId(nativeObject), containerName, mContainerMap);
            }
            return false;
        }

        SealState seal = new SealState(this, nativeObject);
        mSealsMap.put(seal.sealId, seal);
        containerView.addItem(seal);
        return true;
    }

    @Keep
    private boolean bindKeys(String[] keys) {
        if (mDataBinding != null) {
            mDataBinding.bindKeys(keys);
            return true;
        }
        return false;
    }

    @Keep
    private native void closeSeal(int sealId);

    @Keep
    private boolean endTimer(int timerId) {
        ScheduledFuture scheduledFuture = mScheduledTimer.get(timerId);
        if (null == scheduledFuture) {
            return false;
        }

        mScheduledTimer.remove(timerId);
        scheduledFuture.cancel(false);

        if (mLogger.isDebugEnabled()) {
            mLogger.debug("endTimer: id=={}", timerId);
        }

        return true;
    }

    @Keep
    private long getCurrentTime() {
        if (SealsSDK.mServerTimeProvider != null) {
            try {
                return SealsSDK.mServerTimeProvider.call();
            }
            catch (Exception e) {
                return System.currentTimeMillis();
            }
        }
        return System.currentTimeMillis();
    }

    private native String getDebugInfo(String nativeViewJson, String containerJson);

    private static native double getSDKVersion();

    @Keep
    private boolean getViewXYWH(String name, long nativeObject) {
        View wgcView = mContainerMap.get(name);
        if (wgcView == null) {
            wgcView = mViewMap.get(name);
        }
        boolean returnValue = false;
        if (wgcView != null) {
            boolean visible;
            Rect rect = new Rect();
            visible = wgcView.getGlobalVisibleRect(rect);
            if (wgcView.getVisibility() == View.VISIBLE) {
                visible = true;
            }

            if (visible) {
                returnValue = true;

                Context context = wgcView.getContext();
                int x = Bounds.pxToDp(context, rect.left);
                int y = Bounds.pxToDp(context, rect.top);
                int w = Bounds.pxToDp(context, rect.width());
                int h = Bounds.pxToDp(context, rect.height());

                setXYWH(nativeObject, x, y, w, h, 0);
                if (mLogger.isDebugEnabled()) {
                    mLogger.debug("getViewXYWH: viewName=={} x=={} y=={} w=={} h=={}", name, x, y, w, h);
                }
            }
        }

        return returnValue;
    }

    private native long init(boolean showDebugInfo);

    /**
     * True when the native seal now names a different container from the one stored when it was
     * added.
     */
    private boolean isSealContainerChanged(long nativeObject) {
        int id = getSealId(nativeObject);
        SealState sealState = mSealsMap.get(id);
        String containerName = sealState.containerName;
        return !containerName.equals(getSealContainer(nativeObject));
    }

    private boolean isSealZOrderChanged(long nativeObject) {
        int id = getSealId(nativeObject);
        SealState sealState = mSealsMap.get(id);
        return sealState.xywh.zOrder != getXYWHZ(getSealXYWH(nativeObject));
    }

    // lv: 0 debug, 1 info, 2 error, 其他 trace
    private static void log(int lv, String msg) {
        // Levels 0, 1 and 2 map to debug, info and error; any other value, such as 3 or -1, is
        // logged at trace.
        switch (lv) {
            case 0: {
                if (mCppLogger.isDebugEnabled()) {
                    mCppLogger.debug(msg);
                }
            }
            break;

            case 1: {
                if (mCppLogger.isInfoEnabled()) {
                    mCppLogger.info(msg);
                }
            }
            break;

            case 2: {
                if (mCppLogger.isErrorEnabled()) {
                    mCppLogger.error(msg);
                }
            }
            break;

            default: {
                if (mCppLogger.isTraceEnabled()) {
                    mCppLogger.trace(msg);
                }
            }
            break;
        }
    }

    @Keep
    private boolean raiseHostScheme(String scheme) {
        Collection<SealsLayout> containers = mContainerMap.values();
        int containerCount = containers.size();
        boolean returnResult = false;
        if (containerCount > 0) {
            Iterator<SealsLayout> iterator = containers.iterator();
            // use the first container's context for startActivity
            View containerView = iterator.next();
            Context context = containerView.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            context.startActivity(intent);
            returnResult = true;
        }

        return returnResult;
    }

    @Keep
    private boolean removeSeal(int sealId) {
        SealState sealState = mSealsMap.get(sealId);
        if (sealState == null) {
            return false;
        }
        mSealsMap.remove(sealId);
        String containerName = sealState.containerName;
        SealsLayout container = mContainerMap.get(containerName);
        if (container == null) {
            return false;
        }
        container.removeItem(sealState);
        return true;
    }

    @Keep
    private int startTimer(long timeout, boolean once) {

        if (this.mScheduledExecutorService == null) {
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        final int timerId = mTimerIDSeed.incrementAndGet();
        if (mLogger.isDebugEnabled()) {
            mLogger.debug("startTimer: id=={} interval=={} timeout=={}", timerId, timeout, once);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTimer(timerId);
                        if (mLogger.isDebugEnabled()) {
                            mLogger.debug("onTimer: id=={}", timerId);
                        }
                    }
                });
            }
        };

        if (once) {
            mScheduledExecutorService.schedule(runnable, timeout, TimeUnit.MILLISECONDS);
            return timerId;
        }
        else {
            ScheduledFuture scheduledFuture = mScheduledExecutorService.scheduleWithFixedDelay(runnable, timeout, timeout, TimeUnit.MILLISECONDS);
            mScheduledTimer.put(timerId, scheduledFuture);
            return timerId;
        }
    }

    @Keep
    private boolean unbindKeys(String[] keys) {
        if (mDataBinding != null) {
            mDataBinding.unbindKeys(keys);
            return true;
        }
        return false;
    }

    /**
     * Re-adding puts the seal into its current container at the position its new z-order requires;
     * this is false if that container is not registered.
     */
    private boolean updateSealByRemoveThenAdd(long nativeObject) {
        removeSeal(getSealId(nativeObject));
        return addSeal(nativeObject);
    }

    public native boolean addCommand(byte[] bytes);

    /**
     * Registers the container by name, replacing any earlier entry of that name, and makes its
     * layout changes call native onContainerChange with the same name.
     */
    public void addContainer(final String name, SealsLayout wgcView) {
        mContainerMap.put(name, wgcView);
        wgcView.setOnLayoutChangedListener(new SealsLayout.OnLayoutChangedListener() {
            @Override
            public void onLayoutChanged() {
                onContainerChange(name);
            }
        });
    }

    public native void execActions(long nativeObject);

    public native String getColorfulAnimCustomJson(long nativeObject);

    public native long getColorfulAnimSerialNumber(long nativeObject);

    public native String getColorfulAnimUrl(long nativeObject);

    @Keep
    public String getContainerNameJson() {
        JSONArray jsonArray = new JSONArray();
        int index = 0;
        for (String key : mContainerMap.keySet()) {
            try {
                jsonArray.put(index, key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ++index;
        }
        String data = jsonArray.toString();
        if (mLogger.isDebugEnabled()) {
            mLogger.debug("getContainerNameJson: data=={}", data);
        }
        return data;
    }

    public native String getControlType(long nativeObject);

    public native long getControlXYWH(long nativeObject);

    @Keep
    public String getDebugInfo() {
        return getDebugInfo(this.getViewNameJson(), this.getContainerNameJson());
    }

    public native String getExtControlData(long nativeObject);

    public native String getExtControlType(long nativeObject);

    public native long getImageClick(long nativeObject);

    public native long getImageLongClick(long nativeObject);

    public native String getImageUrl(long nativeObject);

    public native String getSealContainer(long nativeObject);

    public native long[] getSealControls(long nativeObject);

    public native int getSealId(long nativeObject);

    public native long getSealXYWH(long nativeObject);

    @Keep
    public String getSealsDisplayInfo() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mSealsMap.size(); i++) {
            SealState sealState = mSealsMap.valueAt(i);
            try {
                jsonArray.put(i, sealState.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String data = jsonArray.toString();
        if (mLogger.isDebugEnabled()) {
            mLogger.debug("getSealJson: data=={}", data);
        }
        return data;
    }

    public native String getText(long nativeObject);

    public native String getTextColor(long nativeObject);

    public native int getTextSize(long nativeObject);

    @Keep
    public String getViewNameJson() {
        JSONArray jsonArray = new JSONArray();
        int index = 0;
        for (String key : mContainerMap.keySet()) {
            try {
                jsonArray.put(index, key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ++index;
        }

        for (String key : mViewMap.keySet()) {
            try {
                jsonArray.put(index, key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ++index;
        }
        String data = jsonArray.toString();
        if (mLogger.isDebugEnabled()) {
            mLogger.debug("getViewNameJson: data=={}", data);
        }
        return data;
    }

    public native String getWebUrl(long nativeObject);

    public native int getXYWHH(long nativeObject);

    public native int getXYWHW(long nativeObject);

    public native int getXYWHX(long nativeObject);

    public native int getXYWHY(long nativeObject);

    public native int getXYWHZ(long nativeObject);

    /**
     * 给View关联一个名字
     *
     * @param name      name to associate with the view
     * @param wgcNative view to associate with the name
     */
    @Keep
    public void nameNativeView(String name, View wgcNative) {
        mViewMap.put(name, wgcNative);
    }

    public native void onContainerChange(String containerName);

    public native void onContainerDestroy(String containerName);

    /**
     * Returns true whether or not a listener is set.
     */
    @Keep
    public boolean onDebugInfoChange(String data) {
        if (mLogger.isDebugEnabled()) {
            mLogger.debug("onDebugInfoChange=={}", data);
        }
        if (mOnDebugInfoChangeListener != null) {
            mOnDebugInfoChangeListener.onDebugInfoChanged(data);
        }
        return true;
    }

    /**
     * closeseal closes the seal natively. load_sealsprotocol URL-encodes only what follows the
     * first '=' in cmdstr and passes the bytes to addCommand, so "cmd=a b" becomes "cmd=a+b".
     * Without an '=' the index is 0 and the whole string is encoded. Any other action is ignored.
     */
    public void onSealAction(int sealId, String action, Map<String, String> rawParam) {
        switch (action) {
            case "closeseal": {
                closeSeal(sealId);
                break;
            }

            case "load_sealsprotocol": {
                String cmdstr = rawParam.get("cmdstr");
                if (cmdstr != null) {
                    int index = cmdstr.indexOf('=') + 1;
                    String value = cmdstr.substring(index);
                    String encodevalue = URLEncoder.encode(value);
                    StringBuilder builder = new StringBuilder();
                    builder.append(cmdstr.substring(0, index))
                            .append(encodevalue);
                    addCommand(builder.toString().getBytes());
                }
                break;
            }
        }
    }

    public native void onTimer(int timerId);

    @Keep
    public native void onValueChange(String name, String value);

    /**
     * 解除View与名字的关联
     *
     * @param viewName The view name passed to nameNativeView previously to be disassociated from the view.
     */
    @Keep
    public void releaseNativeView(String viewName) {
        mViewMap.remove(viewName);
    }

    public void removeContainer(final String name) {
        // Only a registered container is detached from its layout listener and reported to native
        // onContainerDestroy; an unknown name does nothing.
        SealsLayout wgcView = mContainerMap.remove(name);
        if (wgcView != null) {
            wgcView.setOnLayoutChangedListener(null);
            onContainerDestroy(name);
        }
    }

    @Keep
    public void setDataBinding(DataBinding dataBinding) {
        mDataBinding = dataBinding;
    }

    public void setOnDebugInfoChangeListener(OnDebugInfoChangeListener l) {
        mOnDebugInfoChangeListener = l;
    }

    public native long setXYWH(long nativeObject, int x, int y, int width, int height, int zOrder);

    public native boolean uninit();

    @Keep
    public interface DataBinding {
        void bindKeys(String[] keys);

        void unbindKeys(String[] keys);
    }

    /**
     * Receives the debug text passed to onDebugInfoChange.
     */
    public interface OnDebugInfoChangeListener {
        void onDebugInfoChanged(String data);
    }
}
