package com.tencent.od.app.adore;

public class AdoreEvent {

  /**
   * Same text as className.
   */
  public static final String TAG = "com.tencent.od.app.adore.AdoreEvent";
  private final String className = AdoreEvent.class.getName();

  /**
   * The order of the constants fixes their ordinal values.
   */
  enum EventType {
    AdoreEvent_AdoreMeList_change, // Adore me list info changed
    AdoreEvent_MyAdoredList_change, // My adored list info changed
    AdoreEvent_UserAdoreInfo_change // User adore info changed
  }

}
