/*
 * Image button for a single emotion. Its constructor gives it uniform padding and a click handler
 * that appends "[name]" to the given EditText, which is the same bracket form that
 * EmotionManager's patterns match. The adapter fills in resId and name after construction.
 */
package com.tencent.od.app.fragment.emotion;

import com.tencent.huayang.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;


@SuppressLint("ViewConstructor")
public final class EmotionView extends ImageView {

    int resId;
    String name;

    EmotionView(Context context, final EditText input) {
        super(context);

        int paddingAll = getResources().getDimensionPixelSize(R.dimen.od_emotion_paddingAll);
        setPadding(paddingAll, paddingAll, paddingAll, paddingAll);

        setupOnClickListener(input);
    }

    private void setupOnClickListener(final EditText input) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                input.append(getEscapedName());
            }
        });
    }

    public String getName() {
        return name;
    }


    public String getEscapedName() {
        return "[" + name + "]";
    }


}
