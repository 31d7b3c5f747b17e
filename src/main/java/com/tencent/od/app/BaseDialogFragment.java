/*
 * Wraps the platform DialogFragment so it can be shown again after a dismiss, and shown or
 * dismissed without crashing on state errors. Both show overloads reset private DialogFragment
 * flags by reflection, add the fragment with commitAllowingStateLoss and clear viewDestroyed.
 * onAttach keeps the BaseActivity host, which dismiss requires. In the lifecycle, onPause
 * dismisses the dialog, onDestroyView sets viewDestroyed, and onDismiss notifies the
 * DismissListener only while viewDestroyed is false.
 */
package com.tencent.od.app;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.report.ExceptionReporter;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach only when the activity is a BaseActivity and cleared in onDetach; dismiss
     * does nothing while it is null.
     */
    protected BaseActivity host;
    protected DismissListener dismissListener;
    protected DialogCallback callback;
    /**
     * True from onDestroyView until the next show or onStart; while true, onDismiss skips the
     * DismissListener.
     */
    boolean viewDestroyed;

    public BaseDialogFragment() {
    }

    public interface DialogCallback {
    }

    public interface DismissListener {
        /**
         * Shall be called on dialog dismissed.
         */
        void onDismissed();
    }


    /**
     * 覆写代码：保证在dismiss之后再次到show时，也会正确显示弹窗
     * commit时使用commitAllowingStateLoss
     * @param manager
     * @param tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // An already added fragment is left alone, so repeated show calls do not add it twice.
        if (isAdded()) {
            return;
        }
        try {
            //dismiss()后再show()不会生效，需要反射属性mDismissed和mShownByMe
            setDialogField("mDismissed", false);
            setDialogField("mShownByMe", true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();         //使用commitAllowingStateLoss()避免状态错误
            viewDestroyed = false;
        }
        catch (IllegalStateException ex) {
            // A state error from the transaction is printed and swallowed, and the dialog is then
            // not shown.
            ex.printStackTrace();
        }
    }

    /**
     * 覆写代码：保证在dismiss之后再次到show时，也会正确显示弹窗
     * {@link com.tencent.od.app.BaseDialogFragment#show(android.app.FragmentManager, String)}
     * @param transaction
     * @param tag
     * @return
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (isAdded()) {
            // Returns 0, the same value used for failure, when the fragment is already added.
            return 0;
        }
        int ret = 0;  //0代表失败
        try {
            //dismiss()后再show()不会生效，需要反射属性mDismissed和mShownByMe
            setDialogField("mDismissed", false);
            setDialogField("mShownByMe", true);
            transaction.add(this, tag);
            // Also clears the private mViewDestroyed flag, which the FragmentManager overload does
            // not touch.
            setDialogField("mViewDestroyed", false);
            // The commit identifier becomes the return value and is also written into mBackStackId
            // below.
            ret = transaction.commitAllowingStateLoss();
            //对mBackStackId进行赋值操作
            if (!TextUtils.isEmpty("mBackStackId")) {
                try {
                    Field filed = DialogFragment.class.getDeclaredField("mBackStackId");
                    if (filed != null) {
                        filed.setAccessible(true);
                        filed.setInt(this, ret);
                    }
                } catch (NoSuchFieldException e) {
                    // A missing field or denied access only prints the error; ret is still
                    // returned.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            viewDestroyed = false;
        }
        catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * 覆写代码：捕捉dismiss时的状态异常，避免崩溃
     */
    @Override
    public void dismiss() {
        // Fragments not attached to a BaseActivity, or already detached, have a null host and are
        // not dismissed by this method.
        if (host == null) {
            return;
        }
        try {
            super.dismiss();
        }
        catch (IllegalStateException ex) {
            // Dismissing after the activity state is saved throws IllegalStateException, which is
            // printed instead of crashing.
            ex.printStackTrace();
        }
    }

    /**
     * 通过反射设置DialogFragment的字段
     */
    private void setDialogField(String fieldName, boolean value) {
        // An empty name is ignored, and a field absent on the running platform only prints the
        // error.
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        try {
            Field filed = DialogFragment.class.getDeclaredField(fieldName);
            if (filed != null) {
                filed.setAccessible(true);
                filed.setBoolean(this, value);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        ODLog.debug("BaseDialogFragment", getTag() + " onAttach...");
        super.onAttach(activity);
        // Other activity types leave host null, which turns dismiss into a no-op and makes
        // getHostOffset return 0.
        if (activity instanceof BaseActivity) {
            host = (BaseActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing host here makes later dismiss calls no-ops.
        host = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ODLog.debug("BaseDialogFragment", getTag() + " onCreate...");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ODLog.debug("BaseDialogFragment", getTag() + " onActivityCreated...");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        ODLog.debug("BaseDialogFragment", getTag() + " onStart...");
        try {
            super.onStart();
        } catch (IllegalStateException e) {
            // On API levels above JELLY_BEAN_MR1 the state error is rethrown. On older levels it
            // is reported with the concrete class name and the dialog is dismissed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                throw e;
            } else {
                ExceptionReporter.reportCaught(new Exception("异常发生的类:" + this.getClass().getName(), e));
                dismiss();
            }

        } catch (RuntimeException e) {
            // Only a failure with exactly this message becomes a dismiss; any other runtime error
            // propagates.
            if ("Adding window failed".equals(e.getMessage())) {
                dismiss();
            }
            else {
                throw e;
            }
        }
        // Reached when super.onStart succeeded or a handled failure led to a dismiss;
        // viewDestroyed is cleared in both cases.
        viewDestroyed = false;
    }

    @Override
    public void onResume() {
        ODLog.debug("BaseDialogFragment", getTag() + " onResume...");
        super.onResume();
    }

    @Override
    public void onPause() {
        ODLog.debug("BaseDialogFragment", getTag() + " onPause...");
        // The dialog is dismissed before pausing, so it does not stay up across a pause and
        // resume.
        dismiss();
        super.onPause();
    }

    @Override
    public void onStop() {
        ODLog.debug("BaseDialogFragment", getTag() + " onStop...");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        ODLog.debug("BaseDialogFragment", getTag() + " onDestroy...");
        super.onDestroy();
    }

    /**
     * Returns the title bar height when the host is a TitleBarActivity, otherwise 0, including
     * when no host is attached.
     */
    protected final int getHostOffset() {
        if (host instanceof TitleBarActivity) {
            return ((TitleBarActivity)host).getTitleBarHeight();
        }
        return 0;
    }

    /**
     * @param listener Listener to be called.
     */
    public final void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public final void clearCallback() {
        callback = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener fires only when one is set and the view has not been destroyed.
        if (dismissListener != null && !viewDestroyed) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set after super.onDestroyView, so onDismiss stops notifying until the fragment is shown
        // or started again.
        viewDestroyed = true;
    }

}
