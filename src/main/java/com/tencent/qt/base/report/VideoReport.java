/*
 * Builds a video report whose bid each caller may choose. The constructor presets only business
 * and terminal types, and create returns a fresh instance. report applies the default bid when
 * setBid never ran. Only when the bid equals that default does it add the room ids, read from
 * RoomInfo at report time. For example, setBid("x") followed by report() sends no room parameters.
 */
package com.tencent.qt.base.report;

import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.qt.base.builder.VideoReportBuilder;

public final class VideoReport implements VideoReportBuilder
{
  private ReportBuilder report = null;
  /**
   * Tells report whether setBid ran, so a missing bid can be told apart from one a caller chose.
   */
  private boolean reportIdSet = false;
  private String reportId;
  
  public VideoReport()
  {
    report = new ReportBuilder().addParam("businesstype", 1).addParam("terminaltype", 2);
    reportIdSet = false;
    reportId = null;
  }
  
  @Override
  public final VideoReportBuilder create()
  {
    return new VideoReport();
  }
  
  @Override
  public final VideoReportBuilder setBid(String bid)
  {
    this.reportId = bid;
    this.report = this.report.setBid(bid);
    this.reportIdSet = true;
    return this;
  }
  
  @Override
  public final VideoReportBuilder setTid(String tid)
  {
    this.report = this.report.setTid(tid);
    return this;
  }
  
  @Override
  public final VideoReportBuilder setModule(String module)
  {
    this.report = this.report.setModule(module);
    return this;
  }
  
  @Override
  public final VideoReportBuilder setAction(String action)
  {
    this.report = this.report.setAction(action);
    return this;
  }
  
  @Override
  public final VideoReportBuilder addParam(String key, int value)
  {
    this.report = this.report.addParam(key, value);
    return this;
  }
  
  @Override
  public final VideoReportBuilder addParam(String key, long value)
  {
    this.report = this.report.addParam(key, value);
    return this;
  }
  
  @Override
  public final VideoReportBuilder addParam(String key, String value)
  {
    this.report = this.report.addParam(key, value);
    return this;
  }
  
  @Override
  public final void report()
  {
    if (!this.reportIdSet)
    {
      this.report = this.report.setBid("b_sng_im_ReportID_Video");
      this.reportId = "b_sng_im_ReportID_Video";
      this.reportIdSet = true;
    }
    // Each call made with the default bid adds the three room parameters again, because reportId
    // keeps that value after the first call.
    if ((this.reportId != null) && (this.reportId.equals("b_sng_im_ReportID_Video")))
    {
      this.report = this.report.addParam("player_main_room_id", RoomInfo.mainRoomId)
          .addParam("player_sub_room_id", RoomInfo.subRoomId)
          .addParam("player_anchor_uin", RoomInfo.anchorUin);
    }
    this.report.report();
  }
}
