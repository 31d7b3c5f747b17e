/*
 * Sends user profile queries and nickname changes and turns the replies into events posted on
 * NotificationCenter. Each send builds a byte body, then goes over WNS with a reply callback when
 * AppConfig.enableUpdates is set, or through the constructor's ProxyServer otherwise. Proxy
 * replies arrive in accept, which the constructor registers as a packet listener and clear
 * removes. accept passes query replies to the same handleBatchResponse and handleModifyResponse
 * the WNS callbacks use, and also decodes user status, account query and push status packets.
 * sWnsSeq numbers WNS queries across all instances.
 */
package com.tencent.hy.kernel.account;

import android.os.SystemClock;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.hy.common.service.ObserverList;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.net.RecvPacket;
import com.tencent.hy.kernel.net.SendPacket;
import com.tencent.hy.kernel.tlv.KernelValue;
import com.tencent.pb.ProtocalAccount;
import com.tencent.pushsvr.ProtocolPushSvr;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class UserProfileService extends ObserverList implements
		UserQueryService {
	
	public UserProfileService(ProxyServer client) {
		netClient = client;
		netClient.addPacketListener(this);

	}
	
	@Override
	public final void clear() {
		netClient.removePacketListener(this);
		super.clear();
	}
	
	/**
	 * Returns a sequence number to match against UserBatchResult.requestId, or -1 when the proxy
	 * is disconnected, has no driver, or writing fails. The requestId argument goes only into the
	 * body; the reply reports the sequence instead.
	 */
	@Override
	public final int sendBatchQuery(long requestId, long... targetIds) {
		
		// Requested value types; handleBatchResponse maps types 1, 200, 9 and 4 to name, headKey,
		// timestamp and gender and skips any other type.
		int[] arr = { 9, 200, 1, 4, 128 };
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try 
		{
			// Body: requestId, a one-byte id count (write keeps the low eight bits, so 0 to 255),
			// each id, the byte 5, the five type bytes, then a trailing 0.
			IOUtils.writeInt(os, requestId, true);
			os.write(targetIds.length);
			for (int i = 0; i < targetIds.length; ++i) {
				IOUtils.writeInt(os, targetIds[i], true);
			}
			os.write(5);
			for (int i = 0; i < 5; ++i) {
				os.write(arr[i]);
			}
			os.write(0);
			
			byte[] footBuf = os.toByteArray();
	        // With updates enabled, the request goes over WNS and a locally generated seq is
	        // returned. Otherwise it goes through the proxy and returns the packet's seq.
	        if (AppConfig.enableUpdates)
	        {
	        	// The seq is taken before sending so the response callback can tag the result with
	        	// it; startTime lets both callbacks report elapsed milliseconds.
	        	final int seq = sWnsSeq.incrementAndGet();
	        	final long startTime = SystemClock.uptimeMillis();
	        	WnsRequest request = WnsRequest.obtain();
	        	request.cmd = "huayang.commproxy.noauth.0x17b_0x5";
	        	request.wnsReceiver = new WnsErrorCallback() {

					@Override
					public void onError(int i) {
						Logger2.error("SimpleUserProfile", "batchQueryUserInfosWithSequence onError :" + i);
						// A WNS error only produces a report with result -1; no UserBatchResult is
						// posted for it.
						new ReportBuilder().setAction("0x17b_0x5").addParam("timestr", String.valueOf( SystemClock.uptimeMillis() - startTime)).addParam("result", "-1").addParam("res1", i).report();
					}
				};
				request.receiver = new WnsResponseCallback() {
					
					@Override
					public void onResponse(String cmd, byte[] buf) {
						Logger2.info("SimpleUserProfile", "batchQueryUserInfosWithSequence onRecv");
						handleBatchResponse(buf, seq, startTime);
					}
				};
				request.send(footBuf).recycle();
	        	return seq;
	        } else {
	        	ProxyServer server = this.netClient;
	        	SendPacket packet;
	        	// Both failure branches leave packet null, which becomes the -1 return below.
	        	if (!server.connected) {
	        		Logger2.debug("net", "proxy connectable = false");
	        		ProxyServer.handleDisconnected();
	        		packet = null;
	        	} else {
	        		packet = new SendPacket();
	        		packet.cmd = 379;
	        		packet.subCmd = 5;
	        		packet.data = footBuf;
	        		packet.uin = server.uin;
	        		packet.type = 1;
	        		packet.extra = null;
	        		if (server.driver != null) {
	        			server.driver.send(packet);
	        		} else {
	        			packet = null;
	        		}
	        	}
				if (packet == null) {
					return -1;
				} else {
					// This is the seq as it stands after driver.send; the matching reply reaches
					// accept as cmd 379 sub 5 and carries its seq into handleBatchResponse.
					return packet.seq;
				}
	        }
		} 
		catch (IOException e) 
		{
			return -1;
		}
	}
	
	@Override
	public final boolean sendQuery(long requestId, long... targetIds) {
		int[] arr = { 9, 200, 1, 4, 128 };
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try 
		{
			IOUtils.writeInt(os, requestId, true);
			os.write(targetIds.length);
			for (int i = 0; i < targetIds.length; ++i) {
				IOUtils.writeInt(os, targetIds[i], true);
			}
			os.write(5);
			for (int i = 0; i < 5; ++i) {
				os.write(arr[i]);
			}
			os.write(0);
			byte[] footBuf = os.toByteArray();
			if (AppConfig.enableUpdates) {
	        	final int seq = sWnsSeq.incrementAndGet();
	        	final long startTime = SystemClock.uptimeMillis();
	        	WnsRequest request = WnsRequest.obtain();
	        	request.cmd = "huayang.commproxy.noauth.0x17b_0x5";
	        	request.wnsReceiver = new WnsErrorCallback() {

					@Override
					public void onError(int i) {
						Logger2.error("SimpleUserProfile", "batchQueryUserInfosWithSequence onError :" + i);
						new ReportBuilder().setAction("0x17b_0x5").addParam("timestr", String.valueOf( SystemClock.uptimeMillis() - startTime)).addParam("result", "-1").addParam("res1", i).report();
					}
				};
				request.receiver = new WnsResponseCallback() {
					
					@Override
					public void onResponse(String cmd, byte[] buf) {
						Logger2.info("SimpleUserProfile", "batchQueryUserInfosWithSequence onRecv");
						handleBatchResponse(buf, seq, startTime);
					}
				};
				request.send(footBuf).recycle();
				return true;
			} else {
				return netClient.send(footBuf, 379, 5);
			}
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 修改昵称：请求体为字段数 1 和一个 KernelValue 项（类型 1，2 字节长度，UTF-8 昵称）。应答或发送失败都以
	 * ProfileModifyEvent 通知。
	 */
	public final void modifyNickname(String nickname) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			os.write(1);
			os.write(1);
			IOUtils.writeWLenData(os, nickname.getBytes("UTF-8"), true);
		} catch (IOException e) {
			// A write failure is reported at once as resultCode -1.
			handleModifyResponse(null);
			return;
		}
		byte[] body = os.toByteArray();
		if (AppConfig.enableUpdates) {
			WnsRequest request = WnsRequest.obtain();
			request.cmd = "huayang.commproxy.noauth.0x17b_0x6";
			request.wnsReceiver = new WnsErrorCallback() {
				@Override
				public void onError(int i) {
					Logger2.error("SimpleUserProfile", "modifyNickname onError :" + i);
					handleModifyResponse(null);
				}
			};
			request.receiver = new WnsResponseCallback() {
				@Override
				public void onResponse(String cmd, byte[] buf) {
					handleModifyResponse(buf);
				}
			};
			request.send(body).recycle();
		} else if (!netClient.send(body, 379, 6)) {
			handleModifyResponse(null);
		}
	}

	/**
	 * resultCode is the first reply byte read unsigned (0xFF gives 255), or -1 for a null or empty
	 * reply, so -1 marks each write, send or WNS failure in modifyNickname.
	 */
	static void handleModifyResponse(byte[] buf) {
		ProfileModifyEvent event = new ProfileModifyEvent();
		event.resultCode = buf == null || buf.length == 0 ? -1 : buf[0] & 0xFF;
		NotificationCenter.getInstance().post(event);
	}

	@Override
	public final boolean accept(RecvPacket packet) {
		
		if (packet.cmd == 398 && packet.subCmd == 2) {
			ByteArrayInputStream is = new ByteArrayInputStream(packet.body);
			UserStatusEvent event = new UserStatusEvent();
			try {
                // read returns -1 on an empty body, which counts as a non-zero flag, so the event
                // is posted without version or lastUpdate.
                event.flag = is.read();
                if (event.flag != 0)
                {
                    NotificationCenter.getInstance().post(event);
                }
                else
                {
                    // If either read throws IOException, the catch below swallows it and nothing
                    // is posted.
                    event.lastUpdate = IOUtils.readInt(is);
                    event.version = IOUtils.readInt(is);
                    NotificationCenter.getInstance().post(event);
                }
			} catch (IOException e) 
			{
			    
			}
			return true;
		}

		else if (packet.cmd == 0x251)
		{
			Logger2.info("SimpleUserProfile", "response queryaccountinfo");
			try
			{
				byte[] buf = packet.body;			   
                ProtocalAccount.AccountProto accountProto = new ProtocalAccount.AccountProto();
                accountProto.mergeFrom(buf);
                
                // Only subcmd 2 produces an AccountQueryResult, always with result 0; other
                // subcmds are parsed and then dropped.
                if (accountProto.subcmd.get() == 2)
                {
                	AccountQueryResult result = new AccountQueryResult();                	
                	ProtocalAccount.QueryAccountRes response = accountProto.query_account_res.get();
                	result.uin = response.uin.get();
                	ProtocalAccount.IDAccount account = response.id_account.get();
                	result.result = 0;
                	result.idAccount = account;
                	NotificationCenter.getInstance().post(result);
                }						
			} catch (Exception e) 
			{
				Logger2.logException(e);
            }
			return true;
		}
		else if (packet.cmd == 379 && packet.subCmd == 5) 
		{
			// Proxy replies pass their own seq and a start time of 0, while the WNS path passes
			// the send time.
			handleBatchResponse(packet.body, packet.seq, 0);
			return true;
		}
		else if (packet.cmd == 379 && packet.subCmd == 6)
		{
			handleModifyResponse(packet.body);
			return true;
		}
        else if (packet.cmd == 0x3203)
        {
            Logger2.info("SimpleUserProfile", "pushmsg onRecevicePushStatusResult");
            try
            {
                byte[] buf = packet.body;
                int subcmd = packet.subCmd;
                // Only subcmd 3 is decoded, and it is only logged; nothing is posted.
                if (subcmd == 3)
                {
                    ProtocolPushSvr.RetrieveMessageExtResp msg = new ProtocolPushSvr.RetrieveMessageExtResp();
                    msg.mergeFrom(buf);
                    Logger2.info("SimpleUserProfile", "onRecevicePushStatusResult, result=" + msg.result.get()
                            + " msgid=" + msg.msg_id.get() + " msguin=" + msg.user_id.get());
                }
                
            } catch (Exception e) 
            {
                Logger2.info("SimpleUserProfile", "onRecevicePushStatusResult, parse protocol fail, err=" + e.getMessage());
                return true;
            }
            
            return true;
        }
		return false;
	}
	
	/**
	 * Reply layout: a status byte; when it is 0, a server time, a one-byte user count, then per
	 * user an id, a one-byte value count and that many KernelValue entries. The report goes out
	 * for every reply before the status is checked. An empty buffer reads -1 as status, so a
	 * result of -1 with no users is posted.
	 */
	static void handleBatchResponse(byte[] buf, int seq, long startTime)
	{
		ByteArrayInputStream is = new ByteArrayInputStream(buf);
		UserBatchResult result = new UserBatchResult();
		try 
		{
			int ret = is.read();
			result.result = ret;
			result.requestId = seq;
			new ReportBuilder().setAction("0x17b_0x5").addParam("timestr", String.valueOf( SystemClock.uptimeMillis() - startTime)).addParam("result", 0).addParam("res1", String.valueOf(ret)).report();
			if (ret != 0) 
			{
				NotificationCenter.getInstance().post(result);
				return;
			} 
			else 
			{
                result.serverTime = IOUtils.readInt(is);
				// count and kvcount come from read, so -1 at end of stream makes their loops run
				// zero times.
				int count = is.read();
				Logger2.info("SimpleUserProfile", "query batch users count = %d", count);
				List<UserInfo> users = new ArrayList<UserInfo>();
				for (int i = 0; i < count; ++i) 
				{
					UserInfo user = new UserInfo();
					user.uin = IOUtils.readInt(is);
					int kvcount = is.read();
					for (int j = 0; j < kvcount; ++j) 
					{
						KernelValue kv = KernelValue.read(is);
						if (kv == null) continue;
						// An empty value is skipped, so its field keeps the default (null name, 0
						// timestamp, null gender).
						if (kv.length() == 0) 
							continue;			
						switch (kv.type) {
						case 1:
							user.name = kv.toString();
							break;
						case 200:
							user.headKey = kv.toString();
							break;
						case 9:
							user.timestamp = kv.asLong();
							break;
						case 4:
							// Gender.valueOf maps 0 to 2 onto unknown, male and female; 3 and
							// above give unknown.
							user.gender = Gender.valueOf(kv.asUnsignedByte());
							break;
						}
					}
					users.add(user);
				}
				result.users = users;
				NotificationCenter.getInstance().post(result);
			}
		} 
		catch (IOException e) 
		{
			
		}
	}
	
	/**
	 * Set once in the constructor and used for proxy sends and listener registration.
	 */
	ProxyServer netClient;

	/**
	 * Starts at the current time in seconds cast to int and grows by one for each WNS query from
	 * sendQuery or sendBatchQuery, shared by all instances.
	 */
	private static final AtomicInteger sWnsSeq = new AtomicInteger((int) (System.currentTimeMillis() / 1000L));
}
