/*
 * Sets up a SurfaceView whose surface is translucent and stacked above its window, and prepares a
 * filled, anti-aliased, bitmap-filtering Paint when the view is built. The view registers itself
 * for surface lifecycle callbacks, and its three handlers do nothing.
 */
package com.tencent.huayang;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MovieSurfaceView
	extends SurfaceView
	implements SurfaceHolder.Callback
{
	private Paint paint;
	
	/**
	 * Both shorter constructors pass down to the three-argument one, so all setup happens there.
	 */
	public MovieSurfaceView(Context context)
	{
		this(context, null);
	}
	
	public MovieSurfaceView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MovieSurfaceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
		// A translucent format together with setZOrderOnTop(true) puts the surface over the
		// window, so its transparent pixels show the content below.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		
	}
}
