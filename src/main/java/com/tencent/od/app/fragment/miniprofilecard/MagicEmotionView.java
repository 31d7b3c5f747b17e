package com.tencent.od.app.fragment.miniprofilecard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager;
import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager.EmotionItem;
import com.tencent.od.base.widget.RoundImageView;
import com.tencent.od.common.ODFacade;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;

import java.util.List;

/**
 * Grid of emotion items, one child per EmotionManager emotion, filled row by row with columnCount
 * columns. Every cell gets the same width and the height of the first item.
 */
public class MagicEmotionView extends FrameLayout implements View.OnClickListener {
    private int itemWidth;
    private int itemHeight;

    private int columnCount = 3;
    private int rowCount;
    private int rowInterval;
    private int textSize = 10;
    private int textColor;
    private int emotionIconSize;

    /**
     * Clicking an item sends that emotion as the current user unless another listener is set. A
     * null listener turns clicks off.
     */
    private MagicEmotionView.OnEmotionClickListener clickListener = DEFAULT_CLICK_LISTENER;
    /**
     * The default onEmotionClick listener.
     */
    private  final static MagicEmotionView.OnEmotionClickListener DEFAULT_CLICK_LISTENER = new MagicEmotionView.OnEmotionClickListener() {
        @Override
        public void onEmotionClick(EmotionItem emotion) {
            long uid = ODCore.getUin();
            String name = KernelUtil.getUserName(uid);
            ODFacade.getPlugin(EmotionManager.class).sendEmotion(emotion.index, uid, name);
        }
    };

	/**
	 * Instantiates a new magic emotion view.
	 *
	 * @param context the context
	 */
	public MagicEmotionView(Context context) {
        this(context, null);
    }

	/**
	 * Instantiates a new magic emotion view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public MagicEmotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	/**
	 * Instantiates a new magic emotion view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public MagicEmotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styled attributes are applied before any item exists, so applyStyle finds no children
        // here. The stored values are used by addEmotionViews instead.
        TypedArray array = context.obtainStyledAttributes(attrs,
        		R.styleable.MagicEmotionView, defStyle, R.style.DefaultMagicEmotionViewStyle);
        if (array != null) {
            setEmotionIconSize(array.getDimensionPixelSize(
                    R.styleable.MagicEmotionView_emotionIconSize, -2));
            // When the style gives no value, 4 columns replace the field's initial 3.
            setColumnCount(array.getInt(R.styleable.MagicEmotionView_columnCount, 4));
            setRowInterval(array.getDimensionPixelOffset(R.styleable.MagicEmotionView_rowInterval, 5));
            setTextSize(array.getDimensionPixelSize(R.styleable.MagicEmotionView_textSize, 12));
            setTextColor(array.getColor(R.styleable.MagicEmotionView_textColor, 0xff818f9e));
            array.recycle();
        }
        EmotionManager manager = ODFacade.getPlugin(EmotionManager.class);
        List<EmotionItem> emotions = manager.emotions;
        // If the list is null, no items are added and onMeasure falls back to the FrameLayout
        // default.
        if (emotions != null) {
            // Rounds up: 7 emotions in 3 columns give 2 full rows plus 1, so 3 rows. onMeasure
            // recomputes this from the child count.
            rowCount = emotions.size() / columnCount;
            if (emotions.size() % columnCount > 0) {
                rowCount++;
            }
            addEmotionViews(emotions);
        }
    }

	/**
	 * Sets the column count.
	 *
	 * @param colCount column count
	 */
	public void setColumnCount(int colCount) {
        // onMeasure and onLayout divide by this value and take remainders with it, so zero or less
        // is refused.
        if (colCount <= 0) {
            throw new IllegalArgumentException("column count must > 0");
        }
        this.columnCount = colCount;
        requestLayout();
        invalidate();
    }

	/**
	 * Get the column count.
	 *
	 * @return the column count
	 */
	public int getColumnCount() {
        return columnCount;
    }

	/**
	 * Set the grid row interval.
	 *
	 * @param rowInterval row interval
	 */
	public void setRowInterval(int rowInterval) {
        this.rowInterval = rowInterval;
        requestLayout();
        invalidate();
    }

	/**
	 * Get the grid row interval.
	 *
	 * @return the row interval
	 */
	public int getRowInterval() {
        return rowInterval;
    }

	/**
	 * Sets the text size.
	 *
	 * @param textSize the new text size
	 */
	public void setTextSize(int textSize) {
        this.textSize = textSize;
        applyStyle(2);
    }

	/**
	 * Gets the text size.
	 *
	 * @return the text size
	 */
	public int getTextSize() {
        return textSize;
    }

	/**
	 * Sets the text color.
	 *
	 * @param textColor the text color
	 */
	public void setTextColor(int textColor) {
        this.textColor = textColor;
        applyStyle(4);
    }

	/**
	 * Gets the text color.
	 *
	 * @return the text color
	 */
	public int getTextColor() {
        return textColor;
    }

	/**
	 * Sets the emotion icon size.
	 *
	 * @param emotionIconSize the new emotion icon size
	 */
	public void setEmotionIconSize(int emotionIconSize) {
        this.emotionIconSize = emotionIconSize;
        applyStyle(1);
    }

	/**
	 * Gets the emotion icon size.
	 *
	 * @return the emotion icon size
	 */
	public int getEmotionIconSize() {
        return emotionIconSize;
    }

	/**
	 * Sets the on emotion click listener.
	 *
	 * @param listener the new on emotion click listener
	 */
	public void setOnEmotionClickListener(OnEmotionClickListener listener) {
        clickListener = listener;
    }

    /**
     * Bit 1 resizes icons, bit 2 sets label text size in pixels, and bit 4 sets label color. Bits
     * combine, and a mask of 0 does nothing. Only children tagged with an EmotionTag are touched.
     */
    private void applyStyle(int mask) {
        if (mask == 0) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            if (tag == null || !(tag instanceof EmotionTag)) {
                continue;
            }
            EmotionTag emotionTag = (EmotionTag) tag;
            if ((mask & 1) == 1) {
                ViewGroup.LayoutParams params = emotionTag.icon.getLayoutParams();
                params.width = emotionIconSize;
                params.height = emotionIconSize;
                emotionTag.icon.setLayoutParams(params);
            }
            if ((mask & 4) == 4) {
                emotionTag.label.setTextColor(textColor);
            }
            if ((mask & 2) == 2) {
                emotionTag.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Width is split evenly and truncated: 300 px wide with 10 px padding on each side and 4
        // columns gives 70 px cells. The spec size is used whatever its mode.
        itemWidth = (int) ((widthSize - getPaddingLeft() - getPaddingRight()) / (float) columnCount);
        if (getChildCount() == 0) {
            itemHeight = 0;
        } else {
            View firstChild = getChildAt(0);
            // A height spec of 0 leaves the first item's height unconstrained. That measured
            // height becomes the height of every row.
            firstChild.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), 0);
            itemHeight = firstChild.getMeasuredHeight();
        }
        rowCount = getChildCount() / columnCount;
        if (getChildCount() % columnCount > 0) {
            rowCount++;
        }
        // 7 items in 3 columns, 80 px item height, a 5 px interval and no padding give 3*80 + 2*5
        // = 250 px.
        int heightSize = itemHeight * rowCount + rowInterval * (rowCount - 1) + getPaddingTop()
                + getPaddingBottom();
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
            final int bottom) {
        int count = getChildCount();
        int i, x = getPaddingLeft(), y = getPaddingTop();
        for (i = 0; i < count; ++i) {
            // Children go left to right. After the last column, x returns to the left padding and
            // y moves down one row plus the interval. Width lost to truncation stays at the right
            // edge.
            boolean isLastCol = i % columnCount == columnCount - 1;
            if (i % columnCount == 0) {
                x = getPaddingLeft();
            }
            View child = getChildAt(i);
            child.layout(x, y, x + itemWidth, y + itemHeight);
            x += itemWidth;
            if (isLastCol) {
                y += itemHeight + rowInterval;
            }
        }
    }

    private void addEmotionViews(List<EmotionItem> emotions) {
        for (EmotionItem emotion : emotions) {
            LinearLayout itemLayout = new LinearLayout(getContext());
            itemLayout.setOrientation(LinearLayout.VERTICAL);

            RoundImageView iconView = new RoundImageView(getContext());
            iconView.setImageResource(emotion.previewRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(emotionIconSize,
                    emotionIconSize);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            itemLayout.addView(iconView, params);

            TextView labelView = new TextView(getContext());
            labelView.setText(emotion.label);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            labelView.setTextColor(textColor);
            labelView.setSingleLine();
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            itemLayout.addView(labelView, params);

            // The tag carries the emotion for clicks, and the icon and label for later restyling.
            itemLayout.setTag(new EmotionTag(emotion, iconView, labelView));
            itemLayout.setOnClickListener(this);
            addView(itemLayout);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Every view with this listener is an item from addEmotionViews, so its tag is an
            // EmotionTag.
            EmotionTag tag = (EmotionTag) v.getTag();
            clickListener.onEmotionClick(tag.emotion);
        }
    }

    /**
     * The listener interface for receiving onEmotionClick events.
     * The class that is interested in processing a onEmotionClick
     * event implements this interface, and the object created
     * with that class is registered with a component using the
     * component's setOnEmotionClickListener method. When
     * the onEmotionClick event occurs, that object's appropriate
     * method is invoked.
     *
     */
    public static interface OnEmotionClickListener {
        void onEmotionClick(EmotionItem emotion);
    }

    /**
     * Per-item holder kept in the item view's tag.
     */
    private static final class EmotionTag {
        EmotionItem emotion;
        ImageView icon;
        TextView label;

        EmotionTag(EmotionItem emotion, ImageView icon, TextView label) {
            this.emotion = emotion;
            this.icon = icon;
            this.label = label;
        }
    }
}
