/*
 * Builds a fan-team badge as one layered drawable: a shared background bitmap, a name plate
 * reaching out to its right, the digits of a number centred on the background, and a text label
 * over the plate. Builder.build measures each piece and records its size and insets in a
 * LayerInfo. It then copies the drawables, in list order, into a BadgeDrawable and applies the
 * insets by the same index. imageSpan wraps a finished badge in a one-character SpannableString so
 * it can be shown inline in text.
 */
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

    /**
     * Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. ImageSpan sizes itself from the drawable's
     * bounds, so the bounds are set to the badge's intrinsic size.
     */
    public final SpannableString imageSpan(int alignment) {
        SpannableString spannableString = new SpannableString(" ");
        spannableString.setSpan(new ImageSpan(this, alignment), 0, 1, 33);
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
         * Loaded once, when Builder is first initialised, so the application must be available by
         * then. Every badge reuses this same instance, and each build resets its bounds.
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
            LayerInfo backgroundLayer = new LayerInfo(bitmapDrawable, intrinsicWidth, intrinsicHeight, 0, 0, 0);

            /**
             * name badge
             */
            Drawable nameDrawable = resources.getDrawable(R.drawable.bkg_badge_fansteam_name);
            assert nameDrawable != null;
            int width = nameDrawable.getIntrinsicWidth();
            int height = nameDrawable.getIntrinsicHeight();
            nameDrawable.setBounds(0, 0, width, height);
            // Equal top and bottom insets centre the plate vertically. For example, a 40px
            // background and a 24px plate give 8px each.
            float top = ((float) (backgroundLayer.height - height)) / 2.0f;
            float bottom = ((float) (backgroundLayer.height - height)) / 2.0f;
            // The left inset is half the background width, so the plate begins at the background's
            // middle and extends past its right edge.
            LayerInfo nameLayer = new LayerInfo(nameDrawable, width, height, backgroundLayer.width / 2, (int) top, (int) bottom);

            // LayerDrawable draws index 0 first, so the background covers the left half of the
            // plate. The digits and text added later are drawn above both.
            layers.add(nameLayer);
            layers.add(backgroundLayer);

            int remaining = this.number;
            TypedArray nums = resources.obtainTypedArray(R.array.badge_fansteam_nums);
            int digitsWidth = 0;
            // Takes the lowest digit each pass and stops once the quotient reaches 0. Then 0 still
            // yields one "0" digit, 105 yields 5, 0, 1, and a negative number yields no digits.
            // The array needs a drawable for each digit value used.
            while (remaining >= 0) {
                BitmapDrawable digit = (BitmapDrawable) nums.getDrawable(remaining % 10);
                assert digit != null;
                int digitWidth = digit.getIntrinsicWidth();
                digit.setBounds(0, 0, digitWidth, digit.getIntrinsicHeight());
                digit.setGravity(Gravity.LEFT | Gravity.TOP);
                digitsWidth += digitWidth;
                // Inserting at the front leaves the list in reading order, most significant digit
                // first.
                numbers.add(0, digit);
                remaining /= 10;
                if (remaining == 0) {
                    break;
                }
            }
            // The digit drawables are already fetched, so the TypedArray can be released here.
            nums.recycle();

            // Centres the whole digit row on the background. For example, a 60px background with
            // two 12px digits starts at 18, and the next digit starts at 30.
            float left = ((float) (backgroundLayer.width - digitsWidth)) / 2.0f;
            for (Drawable next : numbers) {
                Rect bounds = next.getBounds();
                int nextWidth = bounds.width();
                int nextHeight = bounds.height();
                float nextTop = ((float) (backgroundLayer.height - nextHeight)) / 2.0f;
                float nextBottom = ((float) (backgroundLayer.height - nextHeight)) / 2.0f;
                LayerInfo digitLayer = new LayerInfo(next, nextWidth, nextHeight, (int) left, (int) nextTop, (int) nextBottom);
                layers.add(digitLayer);
                left += (float) bounds.width();
            }

            /**
             * text over badge
             */
            TextAppearanceDrawable textAppearanceDrawable = new TextAppearanceDrawable(AppUtils.getApplication());
            // A null text is shown as an empty label instead.
            textAppearanceDrawable.text = text == null ? "" : text;
            textAppearanceDrawable.updateLayout();
            // The size is 11dp.
            textAppearanceDrawable.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11.0f, textAppearanceDrawable.resources.getDisplayMetrics()));
            textAppearanceDrawable.setTextColor(ColorStateList.valueOf(Color.rgb(101, 49, 11)));
            Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
            // The layout is rebuilt a second time only when the alignment really changes.
            if (textAppearanceDrawable.alignment != alignment) {
                textAppearanceDrawable.alignment = alignment;
                textAppearanceDrawable.updateLayout();
            }
            textAppearanceDrawable.setBounds(0, 0, nameLayer.width, nameLayer.height);
            // The text starts 13dp to the right of the plate's left edge, which sits at half the
            // background width. Its top and bottom insets are the plate's own.
            int textLeft = (int) (DensityUtils.dp2px(AppUtils.getApplication(), 13.0f) + ((float) backgroundLayer.width / 2.0f));
            LayerInfo textLayer = new LayerInfo(textAppearanceDrawable, nameLayer.width, nameLayer.height, textLeft, nameLayer.top, nameLayer.bottom);
            layers.add(textLayer);

            // Builds the array in list order, so index i here is the layer whose insets are set at
            // index i below.
            Drawable[] drawables = new Drawable[layers.size()];
            for (int index = 0; index < layers.size(); index++) {
                drawables[index] = layers.get(index).drawable;
            }

            BadgeDrawable layerDrawable = new BadgeDrawable(drawables);
            for (int layerIndex = 0; layerIndex < layers.size(); layerIndex++) {
                LayerInfo layer = layers.get(layerIndex);
                // layerIndex matches the order of the drawables array, so each inset applies to its
                // own layer.
                layerDrawable.setLayerInset(layerIndex, layer.left, layer.top, layer.right, layer.bottom);
            }
            return layerDrawable;
        }
    }
}
