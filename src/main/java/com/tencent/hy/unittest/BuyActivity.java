/*
 * Test screen that starts an in-app payment through the Midas pay API and shows the outcome.
 * onCreate wires the buy button and registers observers for PayEvent and PayStatusEvent. A tap
 * shows a waiting message and calls startPay. startPay builds a request from the signed-in
 * account's ticket and open id, then initializes and launches the payment with this activity as
 * callback. The API answers through MidasPayCallBack, which formats the result codes into the text
 * view, or through MidasPayNeedLogin.
 */
package com.tencent.hy.unittest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.huayang.R;
import com.tencent.hy.common.event.PayEvent;
import com.tencent.hy.common.event.PayStatusEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;

import oicq.wlogin_sdk.request.WtloginHelper;

public class BuyActivity extends Activity implements View.OnClickListener, IAPMidasPayCallBack {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        Button button = (Button) findViewById(R.id.btn_buy);
        button.setOnClickListener(this);
        
        // Each observer receives this activity.
        NotificationCenter.getInstance().addObserver(PayEvent.class, new PayEventObserver(this));
        NotificationCenter.getInstance().addObserver(PayStatusEvent.class, new PayStatusObserver(this));
    }

    /** 处理支付请求 */
    @Override
    public void onClick(View v) {
    	TextView resultText = (TextView) findViewById(R.id.text_result);
    	resultText.setText("waiting for result...");
    	startPay();
    }
    
    @Override
    public void MidasPayNeedLogin(){
    	Toast.makeText(getApplicationContext(), "pay callback: need login", Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void MidasPayCallBack(APMidasResponse response) {
        // This toast says succeed for every response; the real outcome is formatted below.
        Toast.makeText(getApplicationContext(), "pay callback: succeed", Toast.LENGTH_LONG).show();
        
        String resultString = "result: ";
        String msgString = "  message: ";
        String paystateString = " paystate: ";
        // 0 means success, 2 user cancel, 3 parameter error. -1 and any other code mean failure.
        switch (response.resultCode) {
            case 0:{
            	resultString += "good! succeed！";
            	break;
            }
            case 2:{
            	resultString += "user cancel pay";
                break;
            }
            case 3:{
            	resultString += "param error!";
                break;
            }
            case -1:
            default:{
            	resultString += "sorry, failed";
            	break;
            }
        }
        
        msgString += response.resultMsg;
        
        // 1 means cancel and 2 means error; 0 and any other value read as succeeded. For example,
        // resultCode 2 with payState 1 yields "result: user cancel pay  message: … paystate: user
        // cancel pay".
        switch (response.payState) {
            case 1:{
            	paystateString += "user cancel pay";
                break;
            }
            case 2:{
            	paystateString += "pay error";
            	break;
            }
            case 0:
            default:{
            	paystateString += "pay succeed";
                break;
            }
        }

        Logger2.info("BuyActivity", "resultCode:" + response.resultCode); 
        Logger2.info("BuyActivity", "resultMsg:" + response.resultMsg); 
        Logger2.info("BuyActivity", "realSaveNum:" + response.realSaveNum); 
        Logger2.info("BuyActivity", "payChannel:" + response.payChannel); 
        Logger2.info("BuyActivity", "payState:" + response.payState); 
        Logger2.info("BuyActivity", "provideState:" + response.provideState); 
        
        TextView resultText = (TextView) findViewById(R.id.text_result);
        resultText.setText(resultString + msgString + paystateString);
    } 
    
    public void startPay() {
    	Account account = (Account) ServiceLocator.getInstance().get("account_service");
        // Takes the ticket signature from the login helper's stored user signature info. It then
        // becomes the request's openKey as a string built with the platform default charset.
        byte[] sigBuff = WtloginHelper.GetTicketSig(account.loginHelper.userSigInfo, 4096);
        final String ticketSig = new String(sigBuff);
		
        APMidasGameRequest request = new APMidasGameRequest();
        request.offerId     = "YOUR_OFFER_ID";
        request.openId      = AccountManager.getInstance().getOpenId();
        request.openKey     = ticketSig;
        request.sessionId   = "uin";
        request.sessionType = "skey";
        request.zoneId      = "1";
        request.pf          = "huyu_m-2001-android";
        request.pfKey       = "pfKey";
        request.acctType    = "common";
        request.saveValue   = "20";
        request.resId       = R.drawable.yuanbao;
        
        Toast.makeText(getApplicationContext(), "openKey " + request.openKey, Toast.LENGTH_SHORT).show();
        
        // The API is initialized with the request before the environment and logging are set, and
        // only then is the payment launched.
        APMidasPayAPI.init(this, request);
        APMidasPayAPI.setEnv("test");
        APMidasPayAPI.setLogEnable(true); // true - output log, false - not output log.
        APMidasPayAPI.launchPay(this, request, this);
    }

}
