/*
 * Keeps one lazily created hub and writes the room identifiers that the report builders read from
 * RoomInfo. Each init call returns that same instance.
 */
package com.tencent.qt.base.report;

public class ReportHub
{
  private static volatile ReportHub instance;
  public CdnReport                  cdnReport         = null;
  public JoinVoiceReport            joinVoiceReport   = null;
  public VideoPlayerReport          videoPlayerReport = null;
  public AudioGapReport             audioGapReport    = null;
  public VideoReport                videoReport       = null;
  public RoomNotifier               roomNotifier      = null;
  public UlsErrorReport errorReport = null;
  
  private ReportHub()
  {
  }
  
  // returns the shared instance and records the current room ids
  public static ReportHub init(long uin, long anchorUin, long mainRoomId, long subRoomId)
  {
    // The volatile field lets this unlocked check see only a fully built instance. The locked
    // recheck stops two threads from each creating one.
    if (instance == null) {
      synchronized (ReportHub.class)
      {
        if (instance == null) {
          instance = new ReportHub();
        }
      }
    }
    // Runs on every call, so the latest ids replace earlier ones for every builder that reads
    // RoomInfo afterwards.
    synchronized (ReportHub.class)
    {
      RoomInfo.anchorUin = anchorUin;
      RoomInfo.uin = uin;
      RoomInfo.mainRoomId = mainRoomId;
      RoomInfo.subRoomId = subRoomId;
      return instance;
    }
  }
}
