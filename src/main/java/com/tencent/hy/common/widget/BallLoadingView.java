/*
 * Configures the inherited liquid loading animation as a fixed-size square with its points laid
 * out in a triangle-like arrangement. parseAttributes reads an optional scale and multiplies every
 * size taken from dimension resources by it. initCircles fills the shared points list once,
 * installs a diagonal gradient with SRC_IN on the inherited overlay paint, and then hands over to
 * the parent's own setup. onMeasure always reports the computed square size.
 */
package com.tencent.hy.common.widget;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;


/**
 * @ClassName: BallLoadingView
 * @Description: Ball loading view
 */
public class BallLoadingView extends LiquidLoadingView {

    private int rectWidth;
    private int rectHeight;
    private int borderLength = 0;

    public BallLoadingView(Context context) {
        super(context);
    }

    public BallLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BallLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void parseAttributes(Context context, AttributeSet attrs) {
        // scale multiplies every size read below; it stays 1.0 when there are no attributes or the
        // attribute is unset.
        float scale = 1.0f;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BallLoadingView);
            scale = a.getFloat(R.styleable.BallLoadingView_scale, 1.0f);
            a.recycle();
        }
        rectWidth = (int) (context.getResources()
                .getDimensionPixelSize(R.dimen.loading_rect_width) * scale);
        rectHeight = (int) (context.getResources()
                .getDimensionPixelSize(R.dimen.loading_rect_width) * scale);
        borderLength = (int) (context.getResources()
        		.getDimensionPixelSize(R.dimen.loading_rect_bord_length) * scale);
        radius = (int) (getResources()
                .getDimensionPixelSize(R.dimen.loading_radius) * scale);
    }

    @Override
    protected final void initCircles() {
        // Points are built only while the list is empty, so repeated calls reuse the first set and
        // only refresh the shader.
        if (points.size() == 0) {
	        //@formatter:off
	        //    A⬤
	        //  ⬤   ⬤ C
	        //B⬤
        	//重心的坐标(x+(根号3/2)*a, y+a/2)
	        int a = rectWidth;
	        
			// With a = 100 and borderLength = 60: 60 / sqrt(3) truncates to 34, so axisx = (50 +
			// 34) / 2 = 42; axisy = 42 + 51 = 93; offety = 20 and offsety = 80. This gives four
			// entries (42,20), (42,20), (93,50) and (42,80).
			int axisx = (a/2+(int)(borderLength/Math.sqrt(3)))/2;
			int axisy = (axisx + (int)(Math.sqrt(3)/2  * borderLength));
			int offety = (a - borderLength)/2;
			int offsety = (a - offety);
			
			points.add(new Point(axisx, offety));
	        points.add(new Point(axisx, offety));
	        points.add(new Point(axisy, a/2));
	        points.add(new Point(axisx, offsety));
	        //@formatter:on
            pointCount = points.size();
        }

        LinearGradient linearGradient = new LinearGradient(0, 0, rectWidth, rectHeight,
                0xFFFF42A2, 0xFF5400FF, Shader.TileMode.MIRROR);
        overlayPaint.setShader(linearGradient);
        // With SRC_IN, whatever overlayPaint draws shows the gradient only inside pixels already
        // on the target, weighted by their alpha.
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        pointCount = points.size();
        super.initCircles();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Reports the square computed in parseAttributes whatever the parent's measure specs are.
    	setMeasuredDimension(rectWidth, rectHeight);
    }
}
