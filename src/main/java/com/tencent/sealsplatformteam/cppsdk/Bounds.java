/*
 * Holds an immutable rectangle plus a stacking order, each value read through its own SealsJNI
 * getter for one native context handle. toJson writes them under the keys x, y, w, h and z, and
 * toString gives a debug form. Two static helpers convert between px and dp using the screen
 * density.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class Bounds {

    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final int zOrder;

    public Bounds(SealsJNI json, long ctx) {
        left = json.getXYWHX(ctx);
        top = json.getXYWHY(ctx);
        width = json.getXYWHW(ctx);
        height = json.getXYWHH(ctx);
        zOrder = json.getXYWHZ(ctx);
    }

    /**
     * 根据手机的分辨率从px(像素)的单位转化为dp
     */
    public static int pxToDp(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest whole number: 45
        // px at density 2.0 gives 22.5 + 0.5 = 23.
        return (int) (pxValue
                / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 根据手机的分辨率从dp的单位转化为px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) (dpValue
                * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("x", left);
            object.put("y", top);
            object.put("w", width);
            object.put("h", height);
            object.put("z", zOrder);
        } catch (JSONException e) {
            throw new RuntimeException("传入错误的json数据", e);
        }
        return object;
    }

    @Override
    public final String toString() {
        return "XYWH{" +
                "x==" + left +
                " y==" + top +
                " w==" + width +
                " h==" + height +
                " z==" + zOrder +
                "}";
    }
}
