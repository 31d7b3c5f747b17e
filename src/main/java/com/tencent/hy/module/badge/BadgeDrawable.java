package com.tencent.hy.module.badge;

import com.tencent.huayang.R;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;

import com.tencent.hy.AppUtils;
import com.tencent.hy.common.utils.DensityUtils;

import java.util.ArrayList;

public class BadgeDrawable extends LayerDrawable {

    BadgeDrawable(Drawable[] layers) {
        super(layers);
    }

    public final SpannableString imageSpan(int alignment) {
        SpannableString spannableString = new SpannableString(" ");
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The single space is the character the ImageSpan
        // draws over.
        spannableString.setSpan(new ImageSpan(this, alignment), 0, 1, 33);
        // ImageSpan measures from getBounds, so the bounds must hold the intrinsic size before the
        // span is laid out.
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        return spannableString;
    }

    public static final class LayerInfo {
        public final Drawable drawable;
        public final int right;
        public final int bottom;
        public final int width;
        public final int height;
        public final int top;
        public final int left;

        /**
         * A layer drawable with its size and the insets used for setLayerInset; the right inset is always 0.
         */
        public LayerInfo(Drawable layer, int width, int height, int left, int top, int bottom) {
            drawable = layer;
            this.width = width;
            this.height = height;
            this.left = left;
            this.top = top;
            this.bottom = bottom;
            right = 0;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public String text = "VASH";
        public int number = 99;
        /**
         * Loaded once per process and shared by every badge built, so changing its state affects
         * all of them.
         */
        private static BitmapDrawable background;
        static {
            background = (BitmapDrawable) AppUtils.getApplication().getResources().getDrawable(R.drawable.bkg_fansteam_badge);
            background.setGravity(Gravity.LEFT | Gravity.TOP);
        }

        public final BadgeDrawable build() {
            Resources resources = AppUtils.getApplication().getResources();
            ArrayList<LayerInfo> layers = new ArrayList<>();
            ArrayList<Drawable> numbers = new ArrayList<>();

            /**
             * background drawable
             */
            BitmapDrawable bitmapDrawable = background;
            int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
            int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
            bitmapDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            LayerInfo layerInfo = new LayerInfo((Drawable) bitmapDrawable, intrinsicWidth, intrinsicHeight, 0, 0, 0);

            /**
             * name badge
             */
            Drawable nameDrawable = resources.getDrawable(R.drawable.bkg_badge_fansteam_name);
            assert nameDrawable != null;
            int width = nameDrawable.getIntrinsicWidth();
            int height = nameDrawable.getIntrinsicHeight();
            nameDrawable.setBounds(0, 0, width, height);
            // Vertically centred; truncation drops a half pixel. Background 40 high, name 20 high
            // gives top 10, bottom 10.
            float top = ((float) (layerInfo.height - height)) / 2.0f;
            float bottom = ((float) (layerInfo.height - height)) / 2.0f;
            LayerInfo layerInfoA = new LayerInfo(nameDrawable, width, height, layerInfo.width / 2, (int) top, (int) bottom);

            // Layers draw in index order, so the name strip sits beneath the background.
            layers.add(layerInfoA);
            layers.add(layerInfo);

            int i = this.number;
            TypedArray nums = resources.obtainTypedArray(R.array.badge_fansteam_nums);
            int i2 = 0;
            // Digits come out least significant first and go in at index 0, so the list reads left
            // to right. Zero still yields one digit; a negative number yields none.
            while (i >= 0) {
                BitmapDrawable bitmapDrawable3 = (BitmapDrawable) nums.getDrawable(i % 10);
                assert bitmapDrawable3 != null;
                int intrinsicWidth2 = bitmapDrawable3.getIntrinsicWidth();
                bitmapDrawable3.setBounds(0, 0, intrinsicWidth2, bitmapDrawable3.getIntrinsicHeight());
                bitmapDrawable3.setGravity(Gravity.LEFT | Gravity.TOP);
                i2 += intrinsicWidth2;
                numbers.add(0, bitmapDrawable3);
                i /= 10;
                if (i == 0) {
                    break;
                }
            }
            nums.recycle();

            // Centres the digits horizontally. Background 60 wide with two 8-pixel digits starts
            // at 22.
            float width2 = ((float) (layerInfo.width - i2)) / 2.0f;
            for (Drawable next : numbers) {
                Rect bounds = next.getBounds();
                int width3 = bounds.width();
                int height2 = bounds.height();
                float top2 = ((float) (layerInfo.height - height2)) / 2.0f;
                float bottom2 = ((float) (layerInfo.height - height2)) / 2.0f;
                LayerInfo layerInfoB = new LayerInfo(next, width3, height2, (int) width2, (int) top2, (int) bottom2);
                layers.add(layerInfoB);
                width2 += (float) bounds.width();
            }

            /**
             * text over badge
             */
            TextAppearanceDrawable textAppearanceDrawable = new TextAppearanceDrawable(AppUtils.getApplication());
            textAppearanceDrawable.text = text == null ? "" : text;
            textAppearanceDrawable.updateLayout();
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 11dp.
            textAppearanceDrawable.setTextSize(TypedValue.applyDimension(1, 11.0f, textAppearanceDrawable.resources.getDisplayMetrics()));
            textAppearanceDrawable.setTextColor(ColorStateList.valueOf(Color.rgb(101, 49, 11)));
            Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
            if (textAppearanceDrawable.alignment != alignment) {
                textAppearanceDrawable.alignment = alignment;
                textAppearanceDrawable.updateLayout();
            }
            textAppearanceDrawable.setBounds(0, 0, layerInfoA.width, layerInfoA.height);
            // Text begins 13dp right of the background's horizontal midpoint, inside the name
            // strip.
            int dip2px = (int) (DensityUtils.dp2px(AppUtils.getApplication(), 13.0f) + ((float) layerInfo.width / 2.0f));
            LayerInfo layerInfoF = new LayerInfo((Drawable) textAppearanceDrawable, layerInfoA.width, layerInfoA.height, dip2px, layerInfoA.top, layerInfoA.bottom);
            layers.add(layerInfoF);

            Drawable[] drawables = new Drawable[layers.size()];
            for (int i3 = 0; i3 < layers.size(); i3++) {
                drawables[i3] = layers.get(i3).drawable;
            }

            BadgeDrawable layerDrawable = new BadgeDrawable(drawables);
            for (int i4 = 0; i4 < layers.size(); i4++) {
                LayerInfo layerInfo2 = layers.get(i4);
                // Index i4 matches the order of the drawables array, so each inset applies to its
                // own layer.
                layerDrawable.setLayerInset(i4, layerInfo2.left, layerInfo2.top, layerInfo2.right, layerInfo2.bottom);
            }
            return layerDrawable;
        }
    }
}
