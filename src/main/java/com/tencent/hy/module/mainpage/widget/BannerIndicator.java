/*
 * Banner position indicator that inflates layout_banner_indicator into this LinearLayout and shows
 * the current page number and the total in two text views. Callers set the total with setCount and
 * report the zero-based page with setCurrent.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.huayang.R;

public class BannerIndicator extends LinearLayout{
    private int current = 0;
    private int count = 5;

    private Paint paint;
    private Bitmap indicatorBitmap;

    private TextView currentText;
    private TextView totalText;

    private final Context context;

    public BannerIndicator(Context context) {
        super(context);
        this.context = context;
        init();
    }
    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    public BannerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * All three constructors end here, so the text views exist before any setter runs.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_banner_indicator, this);

        currentText = (TextView) findViewById(R.id.banner_current);
        totalText = (TextView) findViewById(R.id.banner_total);

        indicatorBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.banner_indicator);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setCount(int count) {
        this.count = count;
        // Until this is called, the total text keeps whatever the layout defines, even though the
        // count field starts at 5.
        totalText.setText(this.count + "");
    }

    public void setCurrent(int current) {
        // Converts the zero-based page index to the one-based number shown, so index 0 displays
        // "1".
        this.current = current + 1;
        currentText.setText(this.current + "");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
