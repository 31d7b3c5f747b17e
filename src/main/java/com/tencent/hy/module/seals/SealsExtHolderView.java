/*
 * Implements a placeholder seal whose only job is to signal its lifecycle to the rest of the app
 * over LocalBroadcastManager. showSeal builds a show command with ext_type holderView and the
 * priority string as ext_data, and SealsExtViewFactory then builds this view with that string as
 * its priority. Attaching announces Show; a Close broadcast whose priority matches asks the SDK to
 * close the seal; detaching announces Dismiss or Interrupt. Two static flags, one per priority,
 * record whether such a seal is believed to be on screen: showSeal sets them and detaching clears
 * them.
 */
package com.tencent.hy.module.seals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.hy.AppUtils;
import com.tencent.hy.common.utils.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ext_type 为 "holderView" 时加载的View.
 * 广播 SealsExtHolderView* 的生命周期
 *
 * @see com.tencent.sealsplatformteam.cppsdk.SealsSDK.SealsExtViewBuilder
 * @see ExtHolderViewLifecycleBroadcastReceiver
 * @see #registerLifecycleReceiver(ExtHolderViewLifecycleBroadcastReceiver)
 * @see #unregisterLifecycleReceiver(ExtHolderViewLifecycleBroadcastReceiver)
 */
public final class SealsExtHolderView extends View {
    /**
     * Shared by all instances. Set true by a successful showSeal and cleared when a view of that
     * priority detaches or resetState runs.
     */
    private static boolean highPriorityShowing = false;
    private static boolean lowPriorityShowing = false;
    //Data
    private int sealId;
    /**
     * Holds the ext_data string. It is compared case-insensitively with highPriority, so any other
     * value, null included, counts as low priority on attach and detach.
     */
    private String priority;
    /**
     * 收到关闭广播并通知Jni关闭该海豹后为true,
     * 决定onDetach时发送Dismiss还是Interrupt广播
     */
    private boolean dismissed;
    /**
     * Registered only while the view is attached. A close broadcast carries a boolean that is
     * turned back into a priority string. Only a view whose priority matches reacts, so a view
     * with null priority never closes this way.
     */
    private BroadcastReceiver lifecycleReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            boolean isHighPriority = intent.getBooleanExtra("extKey_isHighPriority", false);
            String commandPriority = isHighPriority ? "highPriority" : "lowPriority";
            if (commandPriority.equalsIgnoreCase(priority)) {
                try {
                    // Set before the JNI call, so detach reports Dismiss even if onSealAction then
                    // throws. Any failure, including NotAvailableException when the manager is
                    // down, is printed and swallowed.
                    dismissed = true;
                    SealsManager.getInstance().getJni().onSealAction(sealId, "closeseal", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public SealsExtHolderView(Context context) {
        super(context);
    }

    public SealsExtHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SealsExtHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setSealId(int sealId) {
        this.sealId = sealId;
    }

    public final void setData(String data) {
        this.priority = data;
    }

    public static void resetState() {
        highPriorityShowing = false;
        lowPriorityShowing = false;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager cannelManager = LocalBroadcastManager.getInstance(getContext());
        // The close receiver is registered before Show is sent, so a listener that answers Show
        // with a close broadcast still reaches this view.
        cannelManager.registerReceiver(lifecycleReceiver,
                new IntentFilter("SealsExtHolderViewClose"));
        Intent broadcastShow = new Intent("SealsExtHolderViewShow");
        broadcastShow.putExtra("extKey_isHighPriority",
                "highPriority".equalsIgnoreCase(priority));
        cannelManager.sendBroadcast(broadcastShow);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager cannelManager = LocalBroadcastManager
                .getInstance(AppUtils.getApplication());
        cannelManager.unregisterReceiver(lifecycleReceiver);
        // Only this view's own priority flag is cleared. Any priority that is not high, null
        // included, clears the low flag.
        if ("highPriority".equalsIgnoreCase(priority)) {
            highPriorityShowing = false;
        } else {
            lowPriorityShowing = false;
        }
        // dismissed is true only if a matching close broadcast arrived while the view was
        // attached. Otherwise the seal left the window some other way, and listeners get
        // Interrupt.
        String actionName = dismissed ? "SealsExtHolderViewDismiss" : "SealsExtHolderViewInterrupt";
        Intent broadcastShow = new Intent(actionName);
        broadcastShow.putExtra("extKey_isHighPriority",
                "highPriority".equalsIgnoreCase(priority));
        cannelManager.sendBroadcast(broadcastShow);
    }

    public static boolean isHighPriorityShowing() {
        return highPriorityShowing;
    }

    public static boolean isLowPriorityShowing() {
        return lowPriorityShowing;
    }

    /**
     * Reaches only views that are currently attached, since each registers its receiver on attach
     * and unregisters it on detach. Each view compares the flag with its own priority.
     */
    public static void sendCloseBroadcast(boolean isHighPriority) {
        LocalBroadcastManager cannelManager = LocalBroadcastManager
                .getInstance(AppUtils.getApplication());
        Intent close = new Intent("SealsExtHolderViewClose");
        close.putExtra("extKey_isHighPriority", isHighPriority);
        cannelManager.sendBroadcast(close);
    }

    /**
     * Listens only for Show, Dismiss and Interrupt. Pair this with unregisterLifecycleReceiver
     * using the same receiver instance.
     */
    public static void registerLifecycleReceiver(
            ExtHolderViewLifecycleBroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SealsExtHolderViewShow");
        intentFilter.addAction("SealsExtHolderViewDismiss");
        intentFilter.addAction("SealsExtHolderViewInterrupt");
        LocalBroadcastManager.getInstance(AppUtils.getApplication())
                .registerReceiver(receiver, intentFilter);
    }

    public static void unregisterLifecycleReceiver(
            ExtHolderViewLifecycleBroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(AppUtils.getApplication())
                .unregisterReceiver(receiver);
    }

    /**
     * @param isHighPriority 是否以高优先级推送holderView海豹.
     * @return 推送失败返回false.
     */
    public static boolean showSeal(boolean isHighPriority) {
        try {
            // The current time in milliseconds is used as serial_number, so two calls in the same
            // millisecond get the same value.
            long sequenceId = System.currentTimeMillis();
            JSONObject hyHaioJson = new JSONObject();
            hyHaioJson.put("serial_number", sequenceId);
            hyHaioJson.put("version", 0.905);
            hyHaioJson.put("slot", "full_slot_a");
            hyHaioJson.put("mode", "lineup");
            JSONObject task = new JSONObject();
            task.put("cmd", "show");
            long taskPeriority = isHighPriority ? 2100000000L : Integer.MIN_VALUE;
            task.put("priority", taskPeriority);
            JSONObject seal = new JSONObject();
            seal.put("container", "hy_full");
            JSONArray uiControls = new JSONArray();
            JSONObject extControl = new JSONObject();
            extControl.put("type", "ext");
            JSONObject extData = new JSONObject();
            extData.put("ext_type", "holderView");//看SealsExtViewBuilder
            // This string comes back as extData in SealsExtViewFactory and becomes the view's
            // priority, which ties the flags and close broadcasts to this call.
            extData.put("ext_data", isHighPriority ? "highPriority" : "lowPriority");
            extControl.put("data", extData);
            uiControls.put(extControl);
            seal.put("controls", uiControls);
            task.put("seal", seal);
            hyHaioJson.put("task", task);
            SealsManager.getInstance().getJni().addCommand(hyHaioJson.toString().getBytes());
            // The flag is set only after addCommand returns. A JSON or availability failure skips
            // it and returns false, and any other exception propagates with the flag unchanged.
            if (isHighPriority) {
                highPriorityShowing = true;
            } else {
                lowPriorityShowing = true;
            }
            return true;
        } catch (JSONException e) {
            Logger2.error("SealsExtHolderView", "SealsExtHolderView 构造海豹json失败.", e);
        } catch (SealsManager.NotAvailableException e) {
            Logger2.error("SealsExtHolderView", "SealsExtHolderView 构造海豹json时SealsManager不可用.", e);
        }
        return false;
    }

    /**
     * Dispatches the three lifecycle actions to typed callbacks. A missing priority extra reads as
     * false, meaning low priority, and any other action is ignored.
     */
    public static abstract class ExtHolderViewLifecycleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("SealsExtHolderViewShow".equals(intent.getAction())) {
                this.onShow(intent.getBooleanExtra("extKey_isHighPriority", false));
            } else if ("SealsExtHolderViewDismiss".equals(intent.getAction())) {
                this.onDismiss(intent.getBooleanExtra("extKey_isHighPriority", false));
            } else if ("SealsExtHolderViewInterrupt".equals(intent.getAction())) {
                this.onInterrupt(intent.getBooleanExtra("extKey_isHighPriority", false));
            }
        }

        public abstract void onShow(boolean isHighPriority);

        public abstract void onDismiss(boolean isHighPriority);

        public abstract void onInterrupt(boolean isHighPriority);
    }
}
