/*
 * Sends a one-way report to an update server. ReportTask builds the same XML request shape as the
 * version query, with mode taken from queryMode, the constructor's version string in both version
 * and pubno, and the current account's uin. It then posts that to the constructor's url. The reply
 * is only checked for status 200 and its body is never read. Failures are logged, not thrown, so
 * running the task never propagates an error.
 */
package com.tencent.hy.common.update.impl;

import android.content.Context;
import android.util.Log;

import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.hy.kernel.account.Account;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 版本更新时上报结果
 *
 */
public final class UpdateReporter 
{
	/**
	 * Sent as the mode element: 0x7 is written as <mode>7</mode>.
	 */
	int queryMode = 0x7;
	String url;
	String version;
	
	
	public UpdateReporter(String reportUrl,String reportversion)
	{
		url = reportUrl;
		version = reportversion;
	}
	
	
	final class ReportTask implements Runnable 
	{
		ReportTask()
		{
		}

		@Override
		public void run() 
		{
            // With no account service or no user info, the report goes out with uin 0.
            Account svc = (Account) ServiceLocator.getInstance().get("account_service");
            long uin = 0;
			if(svc!=null && svc.userInfo!=null)
			{
				uin =svc.userInfo.uin;
			}
			
			String cmd = "";
			String guid = "00000000-0000-0000-0000-000000000000";
            cmd += "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
    		cmd += "<request>";
    			cmd +="<protocol_version>4</protocol_version>";
    			cmd +="<query>";
    				cmd +="<mode>"+ queryMode +"</mode>";
    			cmd +="</query>";
    		
    			cmd +="<client_info>";
    				cmd += "<module>";
    				cmd +="<guid>{"+guid+"}</guid>";
    				cmd +="<language>2052</language>";
    				// The same version string fills both version and pubno.
    				cmd +="<version>"+version+"</version>";
    				cmd +="<pubno>"+version+"</pubno>";
    				cmd += "</module>";
    				
    			cmd +="<os><major>1</major><minor>1</minor><sp_major>0</sp_major><sp_minor>0</sp_minor><bits>32</bits></os>";
    				cmd +="<identity><number>" + uin + "</number><richflag></richflag></identity>";
    			cmd +="</client_info>";
    		cmd +="</request>";
    		
    		Logger2.info("UpdateHttpReport", "qtupdate report to svr, querymode=" + queryMode);
    		
    		try
    		{
        		HttpPost httpsend = new HttpPost(url);
        		StringEntity se1 = new StringEntity(cmd);
        		httpsend.setEntity(se1);
        		httpsend.setHeader("Content-type","application/xml; charset=utf-8");
        		
        		HttpResponse httpresp ;
        		Context context = DefaultServiceLocator.getInstance().context;
        		final BasicHttpParams httpParams = new BasicHttpParams();
        		// Same limits as the version query: 1000 ms to get a pooled connection and 3000 ms
        		// to connect, or 10000 ms when no network is reported. Each read gets 4000 ms.
        		ConnManagerParams.setTimeout(httpParams, 1000);
        		
        		int mConnectionTimeOut = 3000;
        		if (!NetworkUtil.isNetworkAvailable(context)) {
        			mConnectionTimeOut = 10000;
        		}
        		HttpConnectionParams.setConnectionTimeout(httpParams, mConnectionTimeOut);
        		HttpConnectionParams.setSoTimeout(httpParams, 4000);
        		
        		SchemeRegistry schemeRegistry = new SchemeRegistry();
        		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
        		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443));
                ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
                DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);         
                //设置重传次数0
                httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
                // The finally shuts down this task's own connection manager whether or not the
                // post succeeds.
                try {
                
        		httpresp = httpClient.execute(httpsend); 
        		
        		// A non-200 status is thrown and caught below, so it only produces a log line.
        		if(httpresp.getStatusLine().getStatusCode()!=200) 
        		{
        			throw new IllegalStateException("请求失败");
        		}
                } finally {
                    cm.shutdown();
                }
    		}
    		catch(Exception e)
    		{
    			// Every error, network failures included, ends here as an error log entry.
    			Log.e("UpdateHttpReport", e.toString());
    		}
		}
	}

}
