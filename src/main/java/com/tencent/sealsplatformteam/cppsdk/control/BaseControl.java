/*
 * Shared base for seal controls. The constructor copies the control's type, bounds and serial
 * number from the native control through SealsJNI, and subclasses supply the view through
 * createView and peekView. updateXywh rereads the bounds and, when any of them changed, resizes
 * and moves the existing view; toJson reports type, exInfo and bounds.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.sealsplatformteam.cppsdk.Bounds;
import com.tencent.sealsplatformteam.cppsdk.SealView;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseControl implements SealView {
    private static final Logger log = LoggerFactory.getLogger(BaseControl.class);
    public final int sealId;
    public final String type;
    public Bounds xywh;

    protected final SealsJNI jni;
    /**
     * Empty by default; subclasses may set it, as AnimControl does with its URL.
     */
    protected String exInfo = "";
    public final long serialNumber;
    public final long nativeControl;

    public BaseControl(SealsJNI jni, long controlAddress, int sealID) {
        this.jni = jni;
        this.sealId = sealID;
        this.type = jni.getControlType(controlAddress);
        this.xywh = new Bounds(jni, jni.getControlXYWH(controlAddress));
        this.nativeControl = controlAddress;
        this.serialNumber = jni.getColorfulAnimSerialNumber(controlAddress);

        if (log.isDebugEnabled()) {
            log.debug("Control: mSealID=={} type=={} pNativeControl=={} xywh=={}", sealId, type, controlAddress, xywh);
        }
    }

    @Override
    public final Bounds getXywh() {
        return xywh;
    }

    /**
     * Only a change in left, top, width or height touches the view. The values are converted from
     * dp to px and applied as width, height and left/top margins, so the view must already exist
     * and carry FrameLayout.LayoutParams.
     */
    public void updateXywh(long controlAddress) {
        Bounds newXYWH = new Bounds(jni, jni.getControlXYWH(controlAddress));
        if (xywh.left != newXYWH.left || xywh.top != newXYWH.top
                || xywh.width!=newXYWH.width || xywh.height != newXYWH.height) {
            xywh = newXYWH;
            if (log.isDebugEnabled()) {
                log.debug("Control: 更新了xywh mSealID=={} type=={} pNativeControl=={} xywh=={}", sealId, type, controlAddress, newXYWH);
            }
            View view = peekView();
            Context context = view.getContext();
            int w = Bounds.dpToPx(context, newXYWH.width);
            int h = Bounds.dpToPx(context, newXYWH.height);
            int x = Bounds.dpToPx(context, newXYWH.left);
            int y = Bounds.dpToPx(context, newXYWH.top);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.width = w;
            lp.height = h;
            lp.setMargins(x, y, 0, 0);
            view.setLayoutParams(lp);
        }
    }

    protected abstract View peekView();

    /**
     * Any JSONException is rethrown as an unchecked RuntimeException, so callers need no try
     * block.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("exInfo", exInfo);
            json.put("xywh", xywh.toJson());
            return json;
        } catch (JSONException e) {
            throw new RuntimeException("传入错误的json数据", e);
        }
    }
}
