/*
 * Controls an extension-type seal control. Its ext type and data are read from the native control
 * once; the SDK's extension view builder builds the view on the first createView call, and that
 * view is reused afterwards, with peekView returning null until then.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.view.View;

import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

/**
 * 拓展类型控件的控制者
 */
public final class ExtControl extends BaseControl {

    private View view;
    private String extType;
    private String extData;

    public ExtControl(SealsJNI jni, long pNativeControl, int sealID) {
        super(jni, pNativeControl, sealID);
        extType = jni.getExtControlType(pNativeControl);
        extData = jni.getExtControlData(pNativeControl);
    }

    @Override
    public final View createView(Context context) {
        if (view == null) {
            view = SealsSDK.getSealsExtViewBuilder().buildExtView(context, extType, extData, sealId);
        }
        return view;
    }

    @Override
    protected final View peekView() {
        return view;
    }
}
