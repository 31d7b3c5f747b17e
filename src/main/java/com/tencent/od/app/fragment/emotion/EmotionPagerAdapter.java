/*
 * Builds the pages of an emotion picker for a ViewPager. Each page is a TableLayout holding up to
 * 20 emotion buttons in rows of seven, followed by a delete button. Emotions come from the shared
 * EmotionManager plugin, and the list index is used directly as the emotion ID, so the CSV must
 * define IDs 0 through size()-1. Tapping an emotion appends its bracketed name to the EditText,
 * and tapping delete removes the last character.
 */
package com.tencent.od.app.fragment.emotion;

import com.tencent.huayang.R;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.tencent.od.common.ODFacade;

public final class EmotionPagerAdapter extends PagerAdapter {

    private Context context;
    private EditText input;

    private EmotionManager manager;

    public EmotionPagerAdapter(Context context, EditText input) {
        this.context = context;
        this.input = input;

        this.manager = ODFacade.getPlugin(EmotionManager.class);
    }

    @Override
    public int getCount() {
        // For example, 45 emotions give ceil(2.25) = 3 pages, and 40 give 2.
        return (int) Math.ceil(manager.size() / 20.0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TableLayout pageView = new TableLayout(container.getContext());
        // This is 20 emotion cells plus one delete cell; the loop bound below subtracts the extra
        // cell again.
        int count = 20 + 1;
        int countPerRow = 7;
        int startIndex = position * 20;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.od_emotion_panel_row_side_padding);
        int paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.od_emotion_panel_row_bottom_padding);

        int emotionCount = manager.size();

        TableRow row = null;
        // Page 2 of 45 emotions covers IDs 40 to 44 in a single row. A full page fills rows of 7,
        // 7 and 6, and the delete button then becomes the seventh cell of the last row.
        for (int idx = startIndex; idx < startIndex + count - 1 && idx < emotionCount; idx++) {
            if ((idx - startIndex) % countPerRow == 0) {
                row = new TableRow(container.getContext());
                row.setPadding(padding, 0, padding, paddingBottom);
                row.setGravity(Gravity.CENTER);
                pageView.addView(row);
            }

            EmotionView view = new EmotionView(container.getContext(), input);
            // Throws IllegalStateException naming the index when no resource was loaded for it,
            // which happens when the CSV skips that ID.
            if (manager.resIdsById.indexOfKey(idx) < 0) {
                throw new IllegalStateException("\u8868\u60c5ID(" + idx
                        + ")\u4e0d\u5b58\u5728,\u8bf7\u68c0\u67e5ID\u5728emotion_map.csv\u4e2d\u662f\u5426\u5b58\u5728.");
            }
            view.resId = manager.resIdsById.get(idx);
            view.name = manager.namesById.get(idx);
            view.setImageResource(view.resId);
            if (row != null) {
                row.addView(view);
            }
            styleEmotionView(view);
        }

        // The delete button joins the last row; when the page has no emotions, there is no row to
        // hold it.
        ImageView view = new ImageView(container.getContext());
        view.setImageResource(R.drawable.delete_emoji);
        if (row != null) {
            row.addView(view);
        }
        styleEmotionView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView self = (ImageView) v;
                self.setImageResource(R.drawable.delete_emoji);
                Editable editable = input.getText();
                int length = editable.length();
                if (length > 0) {
                    // Deletes a single character, so removing a bracketed token takes one tap per
                    // character.
                    editable.delete(length - 1, length);
                }
            }
        });

        container.addView(pageView);

        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Must run after the view has been added to a TableRow, because it casts the existing layout
     * params to TableRow.LayoutParams. It gives each cell a square of od_emotion_size with side
     * margins, and it resets padding to zero, overriding the padding that EmotionView sets in its
     * constructor.
     */
    private static void styleEmotionView(ImageView emotion) {
        int sidePadding = emotion.getResources().getDimensionPixelSize(R.dimen.od_emotion_panel_emotion_side_padding);
        int size = emotion.getResources().getDimensionPixelSize(R.dimen.od_emotion_size);

        emotion.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        emotion.setPadding(0, 0, 0, 0);

        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) emotion.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        layoutParams.setMargins(sidePadding, 0, sidePadding, 0);
        emotion.setLayoutParams(layoutParams);
    }
}
