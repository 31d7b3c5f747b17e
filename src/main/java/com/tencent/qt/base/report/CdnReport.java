/*
 * Builds a CDN report the same way: create returns a new instance whose ReportBuilder carries a
 * fixed bid and tid, RoomInfo's current room ids, and business and terminal types. addParam takes
 * int or long values and replaces report with the builder's result. Call addParam and report only
 * on an instance from create, because report starts null.
 */
package com.tencent.qt.base.report;

import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.qt.base.builder.CdnReportBuilder;

public final class CdnReport implements CdnReportBuilder
{
  private ReportBuilder report = null;
  
  @Override
  public final CdnReportBuilder addParam(String key, int value)
  {
    this.report = this.report.addParam(key, value);
    return this;
  }
  
  @Override
  public final CdnReportBuilder create()
  {
    CdnReport cdnReport = new CdnReport();
    cdnReport.report = new ReportBuilder().setBid("b_sng_im_ReportID_Video").setTid("ReportID_Mobile_CDN")
        .addParam("uin", RoomInfo.uin).addParam("player_main_room_id", RoomInfo.mainRoomId)
        .addParam("player_sub_room_id", RoomInfo.subRoomId).addParam("player_anchor_uin", RoomInfo.anchorUin)
        .addParam("businesstype", 1).addParam("terminaltype", 2);
    return cdnReport;
  }
  
  @Override
  public final CdnReportBuilder addParam(String key, long value)
  {
    this.report = this.report.addParam(key, value);
    return this;
  }
  
  @Override
  public final void report()
  {
    this.report.report();
  }
}
