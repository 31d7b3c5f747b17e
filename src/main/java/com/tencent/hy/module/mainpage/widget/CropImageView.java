/*
 * Shows a bitmap cut down to a target height-to-width ratio, `imageScale`. The crop anchor is
 * chosen by `cropRules`, and the cut is made in `cropBitmap`. `setImageBitmap` compares the
 * bitmap's own ratio with the target. If the bitmap is too tall it keeps the full width and cuts
 * rows. If it is too wide it keeps the full height and cuts columns. The latest crop is kept so it
 * can be recycled when the next one replaces it.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.SafeBitmapDrawable;

public class CropImageView extends ImageView {
	public CropImageView(Context context) {
		super(context);
	}

	String tag = CropImageView.class.getSimpleName();

	/**
	 * Any value other than 1 to 4, including this default 0, falls to the `default` branch.
	 */
	private int cropRules = 0;
	/**
	 * Target ratio as height divided by width, so the default 1/2 keeps a frame half as tall as it
	 * is wide.
	 */
	private float imageScale = 1 / 2f;

	public void setCropRules(int cropRules) {
		this.cropRules = cropRules;
	}

	public void setImageScale(float imageScale) {
		this.imageScale = imageScale;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A null or recycled bitmap is ignored entirely, leaving the current image in place.
		if (bitmap != null && !bitmap.isRecycled()) {
			float origHeight = bitmap.getHeight();
			float origWidth = bitmap.getWidth();
			float scale = origHeight / origWidth;

			// The tolerance is absolute, so a 400x202 bitmap (ratio 0.505) against the default 0.5
			// is shown uncropped.
			if (Math.abs(imageScale - scale) < 0.01) {
				// 近似相等，就不做切割了
				super.setImageBitmap(bitmap);
				return;
			}
			switch (cropRules) {
			case 1:
				// 纵向居中，横向靠左
				if (scale > imageScale) {
					// With the default 0.5 and a 400x300 bitmap, the ratio is 0.75, so this keeps
					// width 400 and height 200 starting at y = (300 - 200) / 2 = 50.
					cropBitmap(bitmap, 0, (int) (origHeight - origWidth * imageScale) / 2, (int) (origWidth),
							(int) (origWidth * imageScale));
				} else {
					// A bitmap wider than the target, such as 400x100 with ratio 0.5, keeps height
					// 100 and width 200 from the left edge.
					cropBitmap(bitmap, 0, 0, (int) (origHeight / imageScale), (int) (origHeight));
				}
				break;
			case 4:
				// 纵向靠下，横向居中
				if (scale > imageScale) {
					cropBitmap(bitmap, 0, (int) (origHeight - origWidth * imageScale), (int) origWidth,
							(int) (origWidth * imageScale));
				} else {
					cropBitmap(bitmap, (int) (origWidth - origHeight / imageScale) / 2, 0,
							(int) (origHeight / imageScale), (int) origHeight);
				}
				break;
			case 2:
				// 纵向居中，横向靠右
				if (scale > imageScale) {
					cropBitmap(bitmap, 0, (int) (origHeight - origWidth * imageScale) / 2, (int) (origWidth),
							(int) (origWidth * imageScale));
				} else {
					cropBitmap(bitmap, (int) (origWidth - origHeight / imageScale), 0, (int) (origHeight / imageScale),
							(int) (origHeight));
				}
				break;
			case 3:
				// 纵向靠上，横向居中
				if (scale > imageScale) {
					cropBitmap(bitmap, 0, 0, (int) (origWidth), (int) (origWidth * imageScale));
				} else {
					cropBitmap(bitmap, (int) (origWidth - origHeight / imageScale) / 2, 0,
							(int) (origHeight / imageScale), (int) (origHeight));
				}
				break;

			default:
				super.setImageBitmap(bitmap);
				if (scale > imageScale) {
					cropBitmap(bitmap, 0, (int) (origHeight - origWidth * imageScale) / 2, (int) (origWidth),
							(int) (origWidth * imageScale));
				} else {
					// For 400x100 at ratio 0.5, this takes width 200 centred at x = (400 - 200) /
					// 2 = 100.
					cropBitmap(bitmap, (int) (origWidth - origHeight / imageScale) / 2, 0,
							(int) (origHeight / imageScale), (int) (origHeight));
				}
				break;
			}
		}
	}

	Bitmap croppedBitmap;

	/**
	 * Negative offsets are raised to 0, and a width or height larger than the source is cut down
	 * to the source size.
	 */
	private void cropBitmap(Bitmap srcBitmap, int x, int y, int width, int height) {
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			if (srcBitmap.getWidth() < width) {
				width = srcBitmap.getWidth();
			}
			if (srcBitmap.getHeight() < height) {
				height = srcBitmap.getHeight();
			}
			try {
				Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap, x, y, width, height);
				SafeBitmapDrawable drawable = new SafeBitmapDrawable(dstBitmap);
				// The new drawable is set before the previous crop is recycled, so the view never
				// holds a recycled bitmap.
				super.setImageDrawable(drawable);
				if (croppedBitmap != null && croppedBitmap != dstBitmap && !croppedBitmap.isRecycled()) {
					croppedBitmap.recycle();
				}
				// A crop of the whole picture is the loader's own bitmap, which is not ours to recycle.
				croppedBitmap = dstBitmap != srcBitmap ? dstBitmap : null;
			} catch (OutOfMemoryError e) {
				Logger2.error(tag, "setImageBitmap, OOM.");
				System.gc();
			} catch (Throwable e) {
				Logger2.error(tag, "setImageBitmap, throwable:" + e.toString());
			}
		}
	}

}
