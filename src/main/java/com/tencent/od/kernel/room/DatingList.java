/*
 * Read-only view of a room's dating seats, plus its stage and mode, which observers follow through
 * DatingListListener. onDatingInfo feeds a HeaderInfo into it, and the seat getters return what
 * that info built.
 */
package com.tencent.od.kernel.room;

import com.tencent.jungle.love.proto.nano.HeaderInfo;
import com.tencent.od.common.Readiness;
import com.tencent.od.common.eventcenter.EventListener;

import java.util.List;

public interface DatingList
  extends Readiness, com.tencent.od.common.eventcenter.IODObservable<com.tencent.od.kernel.room.DatingList.DatingListListener>
{
  public abstract int getDatingMode();
  
  public abstract int getDatingStage();
  
  public abstract List<Seat> getAllSeats();
  
  public abstract Seat getPrimarySeat();
  
  public abstract Seat getSeat(int seatType, int seatNo);
  
  public abstract List<Seat> getSeats(int seatType);
  
  public abstract void onDatingInfo(HeaderInfo info);
  
  public static abstract class DatingListListener
    implements EventListener
  {
    public abstract void onModeChanged(int oldMode, int newMode);
    
    public abstract void onStageChanged(DatingList datingList, int stage);
    
    /**
     * Stage and mode changes reach listeners through direct onStageChanged and onModeChanged
     * calls, so generic events passed here are ignored.
     */
    @Override
    public final void onEvent(String event, Object args) {}
  }
}
