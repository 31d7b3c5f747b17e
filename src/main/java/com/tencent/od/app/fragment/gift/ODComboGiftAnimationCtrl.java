/*
 * Combo gift animation view that also shows a receiver-name line. After the parent inflates the
 * layout, the receiver_name text view is looked up, and each runAnimation fills it from the
 * message. inflateLayout has to run before runAnimation, because runAnimation writes to the view
 * found there.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.huayang.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.hydevteam.common_gift_old_od.ui.message_view.ComboAnimationInfo;
import com.tencent.hydevteam.common_gift_old_od.ui.message_view.ComboGiftView;

public class ODComboGiftAnimationCtrl extends ComboGiftView {
	private TextView receiverNameView;
	
    public ODComboGiftAnimationCtrl(Context context) {
        super(context);
    }

    public ODComboGiftAnimationCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public ODComboGiftAnimationCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final void inflateLayout(Context context, int layoutId) {
    	super.inflateLayout(context, layoutId);
    	receiverNameView = (TextView) findViewById(R.id.receiver_name);
    }
    
    @Override
    public final void runAnimation(ComboAnimationInfo messageInfo, int count, int combo_id, int coin_gift) {
    	super.runAnimation(messageInfo, count, combo_id, coin_gift);
    	// The message must be a GiftMessage, or the cast throws ClassCastException after the
    	// parent animation call has already run.
    	GiftMessage giftMessageInfo = (GiftMessage) messageInfo;
    	receiverNameView.setText(giftMessageInfo.message);
    }
}
