/*
 * A dialog that shows every emotion from the EmotionManager plugin in a grid and sends the one the
 * user taps. Each constructor calls init, which sets the layout, reads the plugin's emotion list
 * and inflates one cell per item with its label and a stopped GIF background. The item is stored
 * as the cell's tag. The shared click listener reads the tag back, sends the emotion as the
 * current user, shows a cooldown toast when the send returns a non-zero value and dismisses the
 * dialog.
 */
package com.tencent.od.app.fragment.vipseats;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager;
import com.tencent.od.common.ODFacade;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 表情对话框
 */
public class MoodfaceDialog extends Dialog {
    GridLayout mGifGrid;
    ImageView mTestView;
    private List<EmotionManager.EmotionItem> mItemDataList;

    private void initList() {
        // Holds a reference to the plugin's list, not a copy.
        mItemDataList = ODFacade.getPlugin(EmotionManager.class).emotions;
    }

    public MoodfaceDialog(Context context) {
        super(context);
        init(context);
    }

    public MoodfaceDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MoodfaceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        // The layout has to be set before findViewById can find the grid, and initList has to run
        // before initGrid, which iterates mItemDataList.
        setContentView(R.layout.od_dialog_moodface);
        mGifGrid = (GridLayout) findViewById(R.id.gifGrid);
        initList();
        initGrid();
    }

    private void initGrid() {
        for (EmotionManager.EmotionItem item : mItemDataList) {
            // Inflated with a null parent, so the layout params on the item's root are not applied
            // until GridLayout adds it.
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout
                    .od_moodface_item, null);
            TextView tv = (TextView) contentView.findViewById(R.id.name);
            View gifView = contentView.findViewById(R.id.gifView);
            tv.setText(item.label);

            try {
                GifDrawable gifDrawable = new GifDrawable(this.getContext().getResources(), item.iconRes);
                // Stopped so that the grid cells show still images instead of animating.
                gifDrawable.stop();
                // setBackground exists only from API 16; older devices fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gifView.setBackground(gifDrawable);
                } else {
                    gifView.setBackgroundDrawable(gifDrawable);
                }
            } catch (Exception e) {
            }
            // A GIF that fails to load leaves its cell without an image, but the cell is still
            // added and can still be clicked.
            contentView.setOnClickListener(mClickListener);
            contentView.setTag(item);
            mGifGrid.addView(contentView);
        }
    }

    protected View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object item = v.getTag();
            // A view whose tag is not an EmotionItem sends nothing but still dismisses the dialog.
            if (item instanceof EmotionManager.EmotionItem) {
                EmotionManager.EmotionItem emoItem = (EmotionManager.EmotionItem) item;
                long uin = ODCore.getUin();
                String name = KernelUtil.getUserName(uin);
                Long ret = ODFacade.getPlugin(EmotionManager.class).sendEmotion(emoItem.index, uin, name);
                // A non-zero result is shown as the seconds to wait; ret 3 shows "3秒后可以发送下一个表情哦".
                if (ret != 0) {
                    String tips = ret + "秒后可以发送下一个表情哦";
                    Toast mToast = Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
            // The dialog closes after every tap, whether or not anything was sent.
            dismiss();
        }
    };
}
