/*
 * Chooses the control subclass from the native control's type string: text, image, web, ani or
 * ext. Any other type throws a RuntimeException, so the method never returns null.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

public final class ControlFactory {
    public static BaseControl create(SealsJNI jni, long pNativeControl, int sealID) {
        BaseControl baseControl = null;

        // The base constructor reads the type again from the same native control.
        final String controlType = jni.getControlType(pNativeControl);
        switch (controlType) {
            case "text":
                baseControl = new TextControl(jni, pNativeControl, sealID);
                break;
            case "image":
                baseControl = new ImageControl(jni, pNativeControl, sealID);
                break;
            case "web":
                baseControl = new WebControl(jni, pNativeControl, sealID);
                break;
            case "ani":
                baseControl = new AnimControl(jni, pNativeControl, sealID);
                break;
            case "ext":
                baseControl = new ExtControl(jni, pNativeControl, sealID);
                break;

            default:
                throw new RuntimeException("出现了不识别的控件类型：" + controlType);
        }

        return baseControl;
    }
}
