/*
 * Builds error records and passes them to a WnsRequest as a UlsProxyMessage. create returns a new
 * record preset with network type, device brand and model, and local IP. setCmd, setSubCmd and
 * setAttrId translate internal codes through codeMap, and addParam fills the record's params.
 * report turns those params into a query-style log string, packs it with the ids into a
 * UlsAndMonitorReq, and wires ReportSender callbacks to the request.
 */
package com.tencent.qt.base.report;

import android.os.Build;

import com.tencent.hy.common.report.upload.ReportRecord;
import com.tencent.hy.common.report.upload.ReportSender;
import com.tencent.hy.common.report.upload.ReportSenderErrorCallback;
import com.tencent.hy.common.report.upload.ReportSenderRequestCallback;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pb.ColorLog;
import com.tencent.qt.base.builder.ErrorReportBuilder;
import com.tencent.qt.framework.network.Network;

import java.util.HashMap;
import java.util.Map;

public final class UlsErrorReport implements ErrorReportBuilder
{
  // maps internal codes to the ids sent to the monitor service
  private static HashMap<Integer, Integer> codeMap;
  private ReportRecord report = null;
  
  public UlsErrorReport()
  {
    // The first constructor call fills the map, and every instance shares it, so the setters of
    // any instance find it ready.
    if (codeMap == null)
    {
      codeMap = new HashMap<>();
      codeMap.put(606, 2231212);
      codeMap.put(601, 2231207);
      codeMap.put(602, 2231208);
      codeMap.put(603, 2231209);
      codeMap.put(604, 2231210);
      codeMap.put(605, 2231211);
      // Codes 620, 622, 624, 626 and 628 all map to 32766, so they cannot be told apart once
      // mapped.
      codeMap.put(622, 32766);
      codeMap.put(620, 32766);
      codeMap.put(628, 32766);
      codeMap.put(624, 32766);
      codeMap.put(626, 32766);
      codeMap.put(623, 33);
      codeMap.put(621, 34);
      codeMap.put(629, 1);
      codeMap.put(631, 17);
      codeMap.put(625, 18);
      codeMap.put(627, 49);
    }
  }
  
  @Override
  public final ErrorReportBuilder create()
  {
    UlsErrorReport errorReport = new UlsErrorReport();
    errorReport.report = new ReportRecord();
    errorReport.report = errorReport.report.put("net_type", Network.getInstance().getNetworkType())
        .put("brand_module", Build.BRAND + ":" + Build.MODEL).put("user_ip", BasicUtils.getLocalIpAddress());
    return errorReport;
  }
  
  @Override
  public final ErrorReportBuilder setCmd(int code)
  {
    // A code missing from codeMap gets null from the map instead of an id; setSubCmd and setAttrId
    // do the same.
    this.report.cmd = codeMap.get(code);
    return this;
  }
  
  @Override
  public final ErrorReportBuilder setSubCmd(int code)
  {
    this.report.subCmd = codeMap.get(code);
    return this;
  }
  
  @Override
  public final ErrorReportBuilder setAttrId(int code)
  {
    this.report.attrId = codeMap.get(code);
    return this;
  }
  
  @Override
  public final ErrorReportBuilder addParam(String key, int value)
  {
    // The int and long overloads write into params directly, while the String overload goes
    // through put and keeps its result.
    this.report.params.put(key, String.valueOf(value));
    return this;
  }
  
  @Override
  public final ErrorReportBuilder addParam(String key, long value)
  {
    this.report.params.put(key, String.valueOf(value));
    return this;
  }
  
  @Override
  public final ErrorReportBuilder addParam(String key, String value)
  {
    this.report = this.report.put(key, value);
    return this;
  }
  
  @Override
  public final void report()
  {
    ReportRecord record = this.report;
    // A record whose attrId is still zero is dropped without building a request.
    if (record.attrId != 0)
    {
      int i = 0;
      if (record.params != null) {
        // errCode is added before the content string is built, so it appears in the log text.
        record.params.put("errCode", String.format("%d", record.errorCode));
      }
      ReportSender sender = ReportSender.getInstance();
      Map<String, String> params = record.params;
      String content = "clientType=Android&clientVersion=" + BasicUtils.getVersionCode(DefaultServiceLocator.getInstance().context) + "&";
      // build "key=value&key=value" without a trailing separator
      if (params != null)
      {
        for (String key : params.keySet())
        {
          // The counter marks the last key, which gets no separator. Params a=1 and b=2, iterated
          // in that order, end the string with "a=1&b=2".
          i++;
          if (i < params.size()) {
            content = content + key + "=" + params.get(key) + "&";
          } else {
            content = content + key + "=" + params.get(key);
          }
        }
      }
      ColorLog.UlsProxyMessage message = new ColorLog.UlsProxyMessage();
      ColorLog.UlsAndMonitorReq request = new ColorLog.UlsAndMonitorReq();
      request.client_version.set(BasicUtils.getVersionCode(DefaultServiceLocator.getInstance().context));
      String ip = sender.localIp;
      if (ip != null) {
        request.ip.set(ip);
      }
      request.cmd.set(record.cmd);
      request.sub_cmd.set(record.subCmd);
      request.error_id.set(record.errorCode);
      long uin = AccountManager.getInstance().getUin();
      // With no uin, the message uin and log content are set only for session type 0; any other
      // session type leaves both unset.
      if (uin == 0L)
      {
        if (AccountManager.getInstance().sessionType == 0)
        {
          message.uin.set(AccountManager.getInstance().getUin());
          request.log_content.set(ByteStringMicro.copyFromUtf8(content));
        }
      }
      else
      {
        message.uin.set(uin);
        request.log_content.set(ByteStringMicro.copyFromUtf8(content));
      }
      request.attr_id.set(record.attrId);
      request.count.set(1);
      message.uri.set(104);
      message.uls_monitor_req.set(request);
      WnsRequest wnsRequest = WnsRequest.obtain();
      wnsRequest.cmd = "huayang.commproxy.noauth.0x4101_0x1";
      wnsRequest.receiver = new ReportSenderRequestCallback(sender);
      wnsRequest.wnsReceiver = new ReportSenderErrorCallback(sender);
      wnsRequest.withMessage(message).recycle();
    }
  }
}
