/*
 * Builds one seal from a native context handle. Its id, container name and bounds come from
 * SealsJNI getters, and each control handle the seal lists becomes a BaseControl through
 * ControlFactory, keyed by that handle. createView builds one SealsLayout holding the controls on
 * its first call and returns that same layout afterwards. toJson turns the seal and its controls
 * into nested JSON.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.view.View;

import com.tencent.sealsplatformteam.cppsdk.control.BaseControl;
import com.tencent.sealsplatformteam.cppsdk.control.ControlFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SealState implements SealView {
    public final int sealId;
    /**
     * Not final, so getXywh and toJson report whatever value is assigned here at the time of the
     * call.
     */
    public Bounds xywh;
    public final String containerName;
    final SealsJNI jni;
    public final Map<Long, BaseControl> controls;
    SealsLayout layout;
    static final Logger logger = LoggerFactory.getLogger(SealState.class);

    public SealState(SealsJNI json, long sealCTX) {
        jni = json;

        sealId = jni.getSealId(sealCTX);
        containerName = jni.getSealContainer(sealCTX);
        xywh = new Bounds(jni, jni.getSealXYWH(sealCTX));
        if (logger.isDebugEnabled()) {
            logger.debug("Seal: mID=={} mContainerName=={} mXYWH=={}", sealId, containerName, xywh);
        }

        long[] controlCTXes = jni.getSealControls(sealCTX);
        // The map is sized to the number of handles. A handle listed twice keeps only the control
        // created last.
        controls = new HashMap<Long, BaseControl>(controlCTXes.length);
        for (long controlCTX : controlCTXes) {
            controls.put(controlCTX,
                    ControlFactory.create(jni, controlCTX, sealId));
        }
    }

    @Override
    public final View createView(Context context) {
        // The layout is built only once. The Context of the first call is used, and any later call
        // gets the same view. Controls put into the map after that point never reach the layout.
        if (layout == null) {
            layout = new SealsLayout(context);
            for (BaseControl control : controls.values()) {
                layout.addItem(control);
            }
        }
        return layout;
    }

    @Override
    public final Bounds getXywh() {
        return xywh;
    }

    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", sealId);
            object.put("container", containerName);
            object.put("xywh", xywh.toJson());
            JSONArray array = new JSONArray();
            if (this.controls.size() > 0) {
                Set<Long> controlCtxSet = this.controls.keySet();
                int index = 0;
                // The array order follows HashMap key iteration, not the order the native side
                // listed the handles in.
                for (Long controlCtx : controlCtxSet) {
                    BaseControl baseControl = this.controls.get(controlCtx);
                    // Putting at an explicit index that rises by one per control fills the array
                    // densely from 0. An empty map leaves it empty, but "controls" is still
                    // written.
                    array.put(index, baseControl.toJson());
                    index++;
                }
            }

            object.put("controls", array);
        } catch (JSONException e) {
            throw new RuntimeException("传入错误的json数据", e);
        }
        return object;
    }
}
