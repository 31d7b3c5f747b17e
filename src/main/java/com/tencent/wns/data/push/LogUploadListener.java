package com.tencent.wns.data.push;

import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;

/**
 * Both callers in LogUploadHandler ignore the returned value.
 */
public interface LogUploadListener {

    /**
     * Invoked when a log upload request came.
     * 
     * @param uin the account
     * @param req the request
     */
    public boolean onLogUpload(long uin, WnsCmdLogUploadReq req);

}
