/*
 * Asks an update server whether a newer build exists and keeps the answer for the update
 * controller. isDownloadReady must run first. It builds an XML request from the stored uin, the
 * guid and the app's version code, and posts it. It then unpacks the length-prefixed, optionally
 * zlib-compressed reply and pulls fields out of it with regular expressions into one UpdateEvent.
 * The getters read that shared updateEvent; until a query has stored one, most of them return
 * null, while getStrategy and getQueryUrl read it directly.
 */
package com.tencent.hy.common.update.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.hy.common.update.UpdateController;
import com.tencent.hy.common.update.UpdateEvent;
import com.tencent.hy.common.utils.ZlibUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.module.setting.TestHelperFlags;
import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/** 
 * 新版本查询，查询形式和QT 一致
 * 
 */
public final class HttpNewVersionDetector implements UpdateController.UpdateTask {
	
	/** 查询结果
	 */
	private UpdateEvent updateEvent;
	/**
	 * Account number sent in the request's identity element; isDownloadReady refuses to query
	 * while it is zero.
	 */
	private long uin;
	/**
	 * Sent inside braces in the guid element of each query.
	 */
	private String guid;
	
	public HttpNewVersionDetector(String guid) {
		this.guid = guid;
	}
	
	@Override
	public void setDownloadProgress(long uin) {
		// Stores the value that isDownloadReady sends as the account number, so it must be set to
		// a non-zero value before that call.
		this.uin = uin;
	}

	@Override
	public boolean isDownloadReady() {
		try {
			// A zero uin becomes an exception that the catch below turns into a false result, so
			// no request is sent.
			if (uin == 0) {
				throw new IllegalStateException("Empty uin");
			}
			// 系统属性 http.access.base 设置时(测试与本地运行),版本查询发往它
			String qyurls[] = {System.getProperty("http.access.base", "http://update.example:80") + "/queryversionupdate"};
			// When TestHelperFlags.hasTestTtFile() is true, the single query URL is replaced by a
			// fixed test address.
			if ( TestHelperFlags.hasTestTtFile() )
			{
				qyurls = new String[] { "http://203.0.113.10:80/queryversionupdate" };
			}
			// The array holds one URL, so the loop body runs once.
			for (int i = 0; i <= 0; i++) {
				//查最新版本
				queryNewVersion(uin, qyurls[i]);
				
				//查到下载地址则退出
				Logger2.debug("HttpNewVersionDetector", "queryNewVersion updateEvent=" + updateEvent);
				// A result counts as found only when a download url was parsed; a reply whose code
				// is not 1 leaves url unset.
				if ( updateEvent != null && !TextUtils.isEmpty(updateEvent.url) ) {
					Logger2.info("HttpNewVersionDetector", "queryNewVersion, used the query url="+ qyurls[i] +" downurl=" + updateEvent.url);
					break;
				}
			}
			// Same test as in the loop: true only when the stored event carries a non-empty url.
			return updateEvent != null && !TextUtils.isEmpty(updateEvent.url);
		} catch (Exception e) {
			// Any failure ends as false: a zero uin, a network error, a non-200 status or a
			// non-numeric Content-Length. In that case updateEvent keeps whatever the last
			// completed query stored, because it is assigned only after queryNewVersion returns.
			e.printStackTrace();
			return false;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	/**
	 * 查询新版本，结果保存到 updateEvent
	 */
	private void queryNewVersion(long uin, String qurl) throws Exception
	{
		// The installed version code is sent as both version and pubno.
		int versionCode = BasicUtils.getVersionCode(AppUtils.getApplication());
		UpdateEvent event = queryNewVersion(uin, versionCode, versionCode, guid, qurl);
		updateEvent = event;
	}
	
	/** 
	 * 开启版本查询 
	 * serverUrl: 服务器地址
	 */
	private UpdateEvent queryNewVersion(long uin, int vercode, int pubno, String GUID, String serverUrl) throws Exception
	{
		UpdateEvent event = new UpdateEvent();
		String snd_url = serverUrl;
		// The query URL is kept in notes so getQueryUrl can report which server was asked.
		event.notes = snd_url;
		

		//组command
		String cmd = "";

		cmd += "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
		cmd += "<request>";
			cmd +="<protocol_version>4</protocol_version>";
			cmd +="<query>";
				cmd +="<mode>1</mode>";
			cmd +="</query>";
		
			cmd +="<client_info>";
				cmd += "<module>";
				cmd +="<guid>{"+GUID+"}</guid>";
				cmd +="<language>2052</language>";
				cmd +="<version>"+vercode+"</version>";
				cmd +="<pubno>"+pubno+"</pubno>";
				cmd += "</module>";
				
			cmd +="<os><major>1</major><minor>1</minor><sp_major>0</sp_major><sp_minor>0</sp_minor><bits>32</bits></os>";
				cmd +="<identity><number>" + uin + "</number><richflag></richflag></identity>";
			cmd +="</client_info>";
		cmd +="</request>";
		//
		HttpPost httpsend = new HttpPost(snd_url);
		StringEntity se1 = new StringEntity(cmd);
		httpsend.setEntity(se1);
		httpsend.setHeader("Content-type","application/xml; charset=utf-8");
		
		HttpResponse httpresp = null;
		final BasicHttpParams httpParams = new BasicHttpParams();
		// Allows up to 1000 ms to get a connection from the manager and 3000 ms to connect. The
		// connect limit rises to 10000 ms when NetworkUtil reports no available network, and each
		// socket read gets 4000 ms.
		ConnManagerParams.setTimeout(httpParams, 1000);
		
		Context context = DefaultServiceLocator.getInstance().context;
		int mConnectionTimeOut = 3000;
		if (!NetworkUtil.isNetworkAvailable(context)) {
			mConnectionTimeOut = 10000;
		}
		HttpConnectionParams.setConnectionTimeout(httpParams, mConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, 4000);
		
		// A new scheme registry and connection manager are built on every call and shut down in
		// the finally block below.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        DefaultHttpClient mHttp = new DefaultHttpClient(cm, httpParams);
		
		try {
		httpresp = mHttp.execute(httpsend); 
		
		// Any status but 200 throws, so isDownloadReady returns false.
		if(httpresp.getStatusLine().getStatusCode()!=200) 
		{
			throw new IllegalStateException("请求失败" +  httpresp.getStatusLine().getStatusCode());
		}
		//获取包长
		Header[] hl = httpresp.getHeaders("Content-Length");
		// Without a Content-Length header the reply cannot be framed, so the event is returned
		// with only notes set.
		if ( (hl == null) || (hl.length == 0) ){
			return event;
		}
		int pkglen = Integer.parseInt(hl[0].getValue());		
		//读取包数据
		InputStream in = httpresp.getEntity().getContent();
		byte body[] = IOUtils.readBytes(in, pkglen);
		//读包头部
		ByteArrayInputStream bml = new ByteArrayInputStream(body);
		// The first two bytes give the header length, and that length counts those two bytes, so
		// headlen - 2 more bytes are skipped to reach the payload.
		int headlen 	= IOUtils.readShort(bml);
		//先不取
		IOUtils.readBytes(bml, (headlen - 2));
		//取body
		//读取压缩标志，二进制级别
		hl = httpresp.getHeaders("Content-Encoding");
		// A missing Content-Encoding header also returns the event with only notes set, before
		// anything is parsed.
		if ( (hl == null) || (hl.length == 0) ){
			return event;
		}
		byte tmpbmlbody[] = body;
		// Any encoding value other than none means the payload after the header is
		// zlib-compressed. For a 100-byte body with headlen 10, bytes 10 to 99 (90 bytes) are
		// inflated.
		if ( !hl[0].getValue().equals("none") )
		{
			int   tmpbmllen 	= tmpbmlbody.length - headlen;
			//解压
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			ZlibUtils.inflate(tmpbmlbody, headlen, tmpbmllen, os);
				
			tmpbmlbody = os.toByteArray();
		}

		//
		String str = new String(tmpbmlbody, "UTF-8");				
		
		event = parseUpdateInfo(event, str);

		return event;
		} finally {
			// The nested finally shuts the connection manager down even if consuming the rest of
			// the entity fails.
			try {
				if (httpresp != null && httpresp.getEntity() != null) {
					httpresp.getEntity().consumeContent();
				}
			} finally {
				cm.shutdown();
			}
		}
	}
	//------------------------------------------------------------------------------------------------
	private static UpdateEvent parseUpdateInfo(UpdateEvent event, String xmlresp)
	{
		String code = "", strategy = "", desc = "", url = "", coreno = "", pubno = "";
		

		// Each field is found with a case-insensitive regex over the raw XML instead of an XML
		// parser, and the first match wins.
		Pattern p = Pattern.compile("(<code>)(\\d+)(</code>)", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(xmlresp);
		// A missing code, or digits too large for an int, stop parsing with updateStatus left
		// unchanged.
		if( m.find()) 
		{
			code = m.group(2);

			try {
				event.updateStatus = Integer.parseInt(code);
			} catch (NumberFormatException e) {
				return event;
			}
		}
		else
		{
			return event;
		}
		
		// Only code 1 carries update details; any other code sets just updateStatus. The fields
		// below are read in order and parsing stops at the first missing one, keeping earlier
		// fields. A reply with strategy and features but no url therefore yields a description and
		// no url.
		if ( event.updateStatus == 1 )
		{
			//strategy
			p = Pattern.compile("(<strategy>)(\\d+)(</strategy>)", Pattern.CASE_INSENSITIVE);
			m = p.matcher(xmlresp);// 获取 matcher 对象
			// 使用 find() 方法查找第一个匹配的对象
			if(m.find()) { 
			    strategy = m.group(2);
			    try {
			    	event.updateStrategy = Integer.parseInt(strategy);
				} catch (NumberFormatException e) {
					
					return event;
				}
			}
			else
			{
				return event;
			}
			//desc
			p = Pattern.compile("(<features>)(.+)(</features>)", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
			m = p.matcher(xmlresp);// 获取 matcher 对象
			// 使用 find() 方法查找第一个匹配的对象
			if(m.find()) { 
			    desc = m.group(2);
			    desc = desc.replaceAll("\n", "");
			    event.description = desc + " ";
			}
			else
			{
				return event;
			}
			
			
			//url
			p = Pattern.compile("(<url>)(.+)(</url>)", Pattern.CASE_INSENSITIVE);
			m = p.matcher(xmlresp);// 获取 matcher 对象
			// 使用 find() 方法查找第一个匹配的对象
			if(m.find()) { 
			    url = m.group(2);
			    event.url = url;
			}
			else
			{
				return event;
			}
			
			
			
			//coreno
			p = Pattern.compile("(<coreversion>)(.+)(</coreversion>)", Pattern.CASE_INSENSITIVE);
			m = p.matcher(xmlresp);// 获取 matcher 对象
			// 使用 find() 方法查找第一个匹配的对象
			if(m.find()) { 
			    coreno = m.group(2);
			    event.versionNo = coreno;
			}
			else
			{
				return event;
			}
			
			//发布版本号pubno
			p = Pattern.compile("(<pubno>)(.+)(</pubno>)", Pattern.CASE_INSENSITIVE);
			m = p.matcher(xmlresp);// 获取 matcher 对象
			// 使用 find() 方法查找第一个匹配的对象
			if(m.find()) { 
			    pubno = m.group(2);
			    // The pubno text is kept in title, which getPubNo returns.
			    event.title = pubno;
			}
			else
			{
				return event;
			}			
		}
		return event;
	}
	
	
	
	//------------------------------------------------------------------------------------------------
	@Override
	public boolean isBackgroundOk() {
		if ( updateEvent == null ) return false;
		// A background download is allowed when the strategy is non-zero or the status is 1, so
		// strategy 0 with status 1 still passes.
		return (updateEvent.updateStrategy != 0) 
				|| (updateEvent.updateStatus == 1);
	}
	
	@Override
	public String getName() {
		if (updateEvent == null) {
			return null;
		}
		// The name handed to the controller is the download url, which SimpleSoftUpdater uses both
		// to check for a running download and as the download source.
		return updateEvent.url;
	}

	@Override
	public String getVersion() {
		// Version and pub number are reported only once a download url exists, so a parse that
		// stopped early yields null.
		if ( updateEvent != null && !TextUtils.isEmpty(updateEvent.url) ) {
			return updateEvent.versionNo;
		}
		return null;
	}
	
	@Override
	public String getPubNo() {
		if ( updateEvent != null && !TextUtils.isEmpty(updateEvent.url) ) {
			return String.valueOf(updateEvent.title);
		}
		return null;
	}

	@Override
	public String getDescription() {
		if (updateEvent == null) {
			return null;
		}
		return updateEvent.description;
	}

	@Override
	public int getStrategy() {
		return updateEvent.updateStrategy;
	}

	@Override
	public String getQueryUrl() {
		return updateEvent.notes;
	}
	
	@Override
	public String toString() {
		return "HttpNewVersionDetector{"
				+ "uin="+uin+
				", updateEvent=" + updateEvent +
				"}"; 
	}
}
