/*
 * Builds an ImageView for a native image control. The constructor reads the image URL and two
 * action handles through JNI and stores the URL in exInfo. On its first call createView creates
 * the view, loads the URL through the SDK image loader and attaches listeners that run those
 * handles. peekView returns the view without creating it, so it is null until createView runs.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

/**
 * 图片控件的控制者: a click or long click runs the native actions attached to it.
 */
public final class ImageControl extends BaseControl {

    private ImageView view;
    private final String url;
    private final long clickActions;
    private final long longClickActions;

    public ImageControl(SealsJNI jni, long pNativeControl, int sealID) {
        super(jni, pNativeControl, sealID);
        url = jni.getImageUrl(pNativeControl);
        clickActions = jni.getImageClick(pNativeControl);
        longClickActions = jni.getImageLongClick(pNativeControl);
        exInfo = url;
    }

    @Override
    public final View createView(Context context) {
        // Only the first call builds the view; later calls return the same view whatever context
        // they pass.
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            SealsSDK.getImageLoader().loadUrl(view, url);
            // A zero handle sets no listener, so the view keeps its default click handling.
            if (clickActions != 0) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jni.execActions(clickActions);
                    }
                });
            }
            if (longClickActions != 0) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        jni.execActions(longClickActions);
                        // Returning true consumes the long press, so no click fires after it.
                        return true;
                    }
                });
            }
        }
        return view;
    }

    @Override
    protected final View peekView() {
        return view;
    }
}
