/*
 * Shows one remote photo that the user can zoom and tap. Each constructor runs init, which
 * inflates a layout holding a single ImageView and binds a PhotoViewAttacher to it with fit-center
 * scaling. setUrl hands the image to the shared image loader, and when the bitmap arrives the
 * attacher is told to update so it re-measures against the new drawable. The attacher is built
 * inside init, so setOnViewTabListener and setUrl depend on it already existing.
 */
package com.tencent.od.app.profilecard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.od.base.image.OdImageLoader;
import com.tencent.huayang.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public final class PhotoItemView extends RelativeLayout
{
    private String url;
    private ImageView imageView;

    /**
     * Package-private; set once in init and used afterwards by the tap-listener setter and by the
     * load-complete callback.
     */
    PhotoViewAttacher attacher;

    public PhotoItemView(Context context)
    {
        super(context);
        init(context);
    }

    public PhotoItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PhotoItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.od_view_imageitem, this);
        this.imageView = ((ImageView)findViewById(R.id.imageitem_imageview));
        // Must come after the ImageView lookup because the attacher wraps that exact view
        // instance.
        this.attacher = new PhotoViewAttacher(this.imageView);
        // switch the attacher to FIT_CENTER if it supports it and is not already using it
        PhotoViewAttacher photoAttacher = this.attacher;
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        photoAttacher.setScaleType(scaleType);
    }

    public final void setOnViewTabListener(PhotoViewAttacher.OnViewTapListener viewTapListener)
    {
        // Only delegates; taps are reported by the attacher that wraps imageView.
        this.attacher.setOnViewTapListener(viewTapListener);
    }

    public final void setUrl(String url)
    {
        this.url=url;
        // Passing null display options leaves the loader's defaults in effect. Only the completion
        // callback does any work; the start, failure and cancel callbacks are empty, so this class
        // shows no error state.
        OdImageLoader.getInstance().displayImage(this.url, new ImageViewAware(this.imageView), null, new ImageLoadingListener() {
            @Override
            public final void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The attacher computes its scaling from the current drawable, so it has to be
                // refreshed once the loaded bitmap replaces the earlier one.
                PhotoItemView.this.attacher.update();
            }

            @Override
            public final void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
