/*
 * Lets the user type a numeric room ID and enter that room. onCreate wires the confirm button and
 * the background to click listeners and queues a delayed runnable on the main thread. search
 * validates the trimmed input: empty, non-numeric and non-positive values each produce a toast. A
 * valid ID hides the keyboard and hands the ID to RoomEnterHelper.
 */
package com.tencent.hy.module.mainpage.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.module.liveroom.enter.RoomEnterHelper;

public class QuickFindActiviy extends Activity {
    TextView inputView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_find);
        inputView = (TextView)findViewById(R.id.quickfind_txt);
        // The phone input type brings up a numeric keypad.
        inputView.setInputType(InputType.TYPE_CLASS_PHONE);
        findViewById(R.id.quickfind_ok).setOnClickListener(new SearchClickListener(this));
        findViewById(R.id.layout_quick_find_bg).setOnClickListener(new BackgroundClickListener(this));
        // Runs 300 ms after creation, once the layout has had time to appear.
        ThreadManager.getInstance().postMainDelayed(new DelayedShowRunnable(this), 300);
    }

    final void search(){
        String idString = inputView.getText().toString().trim();
        if(idString.length() == 0){
            UIUtil.showToast("请输入房间ID", false);
            return;
        }
        try{
            // Non-digit text, and numbers outside the long range, throw NumberFormatException and
            // get the "enter digits" toast. Both "0" and "-5" parse but are rejected as invalid
            // room numbers.
            long roomId = Long.parseLong(idString);
            if(roomId <=0){
                UIUtil.showToast("输入的房间号码错误", false);
            }else{
                UIUtil.hideKeyboard(getApplicationContext(), inputView.getWindowToken());
                RoomEnterHelper.enterRoom(this, roomId, 0, new RoomEnterCallback(this));
            }
        }catch(NumberFormatException e){
            UIUtil.showToast("请输入数字", false);
        }catch(Exception e){
            // Any other failure while entering the room is only logged, and the screen stays open.
            Log.e("QuickFindActiviy", "enterRoom failed", e);
        }
    }
}
