/*
 * Builds a video-player report on a ReportBuilder preset with a fixed bid and tid, the room ids
 * held in RoomInfo when create runs, and fixed business and terminal types. create returns a new
 * instance, and the three addParam overloads take long, int or String values, each replacing
 * report with the builder's result. Call them only on an instance from create, because report
 * starts null.
 */
package com.tencent.qt.base.report;

import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.qt.base.builder.VideoPlayerReportBuilder;

public final class VideoPlayerReport implements VideoPlayerReportBuilder
{
  private ReportBuilder report = null;
  
  @Override
  public final VideoPlayerReportBuilder create()
  {
    VideoPlayerReport videoPlayerReport = new VideoPlayerReport();
    videoPlayerReport.report = new ReportBuilder().setBid("b_sng_im_ReportID_Video").setTid("ReportID_VideoPlayer_1")
        .addParam("uin", RoomInfo.uin).addParam("player_main_room_id", RoomInfo.mainRoomId)
        .addParam("player_sub_room_id", RoomInfo.subRoomId).addParam("player_anchor_uin", RoomInfo.anchorUin)
        .addParam("businesstype", 1).addParam("terminaltype", 2);
    return videoPlayerReport;
  }
  
  @Override
  public final void report()
  {
    this.report.report();
  }
  
  @Override
  public final VideoPlayerReportBuilder addParam(String key, long value)
  {
    this.report = this.report.addParam(key, value);
    return this;
  }
  
  @Override
  public final VideoPlayerReportBuilder addParam(String key, int value)
  {
    this.report = this.report.addParam(key, value);
    return this;
  }
  
  @Override
  public final VideoPlayerReportBuilder addParam(String key, String value)
  {
    this.report = this.report.addParam(key, value);
    return this;
  }
}
