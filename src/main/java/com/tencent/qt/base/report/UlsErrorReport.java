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
    if (codeMap == null)
    {
      codeMap = new HashMap<>();
      codeMap.put(Integer.valueOf(606), Integer.valueOf(2231212));
      codeMap.put(Integer.valueOf(601), Integer.valueOf(2231207));
      codeMap.put(Integer.valueOf(602), Integer.valueOf(2231208));
      codeMap.put(Integer.valueOf(603), Integer.valueOf(2231209));
      codeMap.put(Integer.valueOf(604), Integer.valueOf(2231210));
      codeMap.put(Integer.valueOf(605), Integer.valueOf(2231211));
      codeMap.put(Integer.valueOf(622), Integer.valueOf(32766));
      codeMap.put(Integer.valueOf(620), Integer.valueOf(32766));
      codeMap.put(Integer.valueOf(628), Integer.valueOf(32766));
      codeMap.put(Integer.valueOf(624), Integer.valueOf(32766));
      codeMap.put(Integer.valueOf(626), Integer.valueOf(32766));
      codeMap.put(Integer.valueOf(623), Integer.valueOf(33));
      codeMap.put(Integer.valueOf(621), Integer.valueOf(34));
      codeMap.put(Integer.valueOf(629), Integer.valueOf(1));
      codeMap.put(Integer.valueOf(631), Integer.valueOf(17));
      codeMap.put(Integer.valueOf(625), Integer.valueOf(18));
      codeMap.put(Integer.valueOf(627), Integer.valueOf(49));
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
    ReportRecord record = this.report;
    record.cmd = codeMap.get(code).intValue();
    this.report = record;
    return this;
  }
  
  @Override
  public final ErrorReportBuilder setSubCmd(int code)
  {
    ReportRecord record = this.report;
    record.subCmd = codeMap.get(code).intValue();
    this.report = record;
    return this;
  }
  
  @Override
  public final ErrorReportBuilder setAttrId(int code)
  {
    ReportRecord record = this.report;
    record.attrId = codeMap.get(code).intValue();
    this.report = record;
    return this;
  }
  
  @Override
  public final ErrorReportBuilder addParam(String key, int value)
  {
    ReportRecord record = this.report;
    record.params.put(key, String.valueOf(value));
    this.report = record;
    return this;
  }
  
  @Override
  public final ErrorReportBuilder addParam(String key, long value)
  {
    ReportRecord record = this.report;
    record.params.put(key, String.valueOf(value));
    this.report = record;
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
    if (record.attrId != 0)
    {
      Map<String, String> recordParams = record.params;
      int i = 0;
      if (recordParams != null) {
        record.params.put("errCode", String.format("%d", Integer.valueOf(record.errorCode)));
      }
      ReportSender sender = ReportSender.getInstance();
      int cmd = record.cmd;
      int subCmd = record.subCmd;
      int errorCode = record.errorCode;
      int attrId = record.attrId;
      Map<String, String> params = record.params;
      String content = "clientType=Android&clientVersion=" + BasicUtils.getVersionCode(DefaultServiceLocator.getInstance().context) + "&";
      // build "key=value&key=value" without a trailing separator
      if (params != null)
      {
        for (String key : params.keySet())
        {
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
      request.cmd.set(cmd);
      request.sub_cmd.set(subCmd);
      request.error_id.set(errorCode);
      long uin = AccountManager.getInstance().getUin();
      if (uin == 0L)
      {
        if (AccountManager.getInstance().sessionType == 0)
        {
          long currentUin = AccountManager.getInstance().getUin();
          message.uin.set(currentUin);
          request.log_content.set(ByteStringMicro.copyFromUtf8(content));
        }
      }
      else
      {
        message.uin.set(uin);
        request.log_content.set(ByteStringMicro.copyFromUtf8(content));
      }
      request.attr_id.set(attrId);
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
