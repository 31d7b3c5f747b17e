/*
 * Dialog that asks whether a photo should come from the camera or the album. init loads the
 * layout, fixes the window width at 250 dp using the screen density, and wires the three buttons.
 * Either source button notifies the optional PhotoSourceListener and then dismisses the dialog;
 * cancel only dismisses it.
 */
package com.tencent.od.app.profilecard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.tencent.huayang.R;

public class SelectPhotoDialog extends Dialog {

    public interface PhotoSourceListener {
        void onPhotographSelected();
        void onAlbumSelected();
    }

    /**
     * Screen density that dp2px and px2dp depend on. init reads it before the window width is
     * computed.
     */
    private float mDensity;

    private Button mPhotographBtn;
    private Button mSelectFromAlbumBtn;
    private Button mCancelBtn;

    private PhotoSourceListener mListener;

    public void setListener(PhotoSourceListener listener) {
        this.mListener = listener;
    }

    public SelectPhotoDialog(Context context) {
        super(context);
        init(context);
    }

    public SelectPhotoDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected SelectPhotoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context){
        setContentView(R.layout.od_dialog_selectphoto);

        mDensity = getContext().getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // At density 3.0 this is (int)(250 * 3 + 0.5) = 750 px.
        params.width = dp2px(250);
        getWindow().setAttributes(params);

        mPhotographBtn = (Button) findViewById(R.id.photograph_btn);
        mSelectFromAlbumBtn = (Button) findViewById(R.id.selectfromalbum_btn);
        mCancelBtn = (Button) findViewById(R.id.cancel_select_photo_btn);

        mPhotographBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotograph();
            }
        });

        mSelectFromAlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectFromAlbum();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPhotoDialog.this.dismiss();
            }
        });
    }

    private void onSelectFromAlbum(){
        // The listener is optional, and the dialog closes whether or not one is set.
        if(null != mListener){
            mListener.onAlbumSelected();
        }
        SelectPhotoDialog.this.dismiss();
    }

    private void onPhotograph(){
        if(null != mListener){
            mListener.onPhotographSelected();
        }
        SelectPhotoDialog.this.dismiss();
    }

    public int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10.4 dp at
        // density 2 gives 20.8 + 0.5 = 21.3, so 21.
        return (int) (dpValue * mDensity + 0.5f);
    }

    public int px2dp(float pxValue) {
        // Same rounding in the other direction: 44 px at density 3 gives 14.67 + 0.5 = 15.17, so
        // 15.
        return (int) (pxValue / mDensity + 0.5f);
    }

}
