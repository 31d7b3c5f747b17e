package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

/** Stand-in for the sign-in SDK's listener: the outcomes of the asynchronous sign-in calls. */
public class WtloginListener {
    public void OnGetStWithoutPasswd(String account, long appID, long dwSrcAppid, int subAppid, long dwRet,
            WUserSigInfo sigInfo, int result, ErrMsg msg) {
    }

    public void onQuickLogin(String account, WtloginHelper.QuickLoginParam param, int result, ErrMsg msg) {
    }

    public void OnCheckPictureAndGetSt(String account, byte[] pictureData, WUserSigInfo sigInfo, int result, ErrMsg msg) {
    }

    public void OnRefreshPictureData(String account, WUserSigInfo sigInfo, byte[] pictureData, int result, ErrMsg msg) {
    }
}
