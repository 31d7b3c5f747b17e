/*
 * Observable seat within a dating list, identified by seat type and number and holding a user,
 * status, lock, lover id and position. DatingListImpl writes these values from server info, and
 * SeatListener reports changes to position, uid, status and user.
 */
package com.tencent.od.kernel.room;

import com.tencent.od.common.NumericValue;
import com.tencent.od.core.av.UserAudio;
import com.tencent.od.kernel.usermgr.IODUser;

public abstract interface Seat
  extends NumericValue<Integer>, com.tencent.od.common.eventcenter.IODObservable<Seat.SeatListener>
{
  public abstract int getSeatNo();
  
  public abstract long getUid();
  
  public abstract int getStatus();
  
  public abstract IODUser getUser();
  
  public abstract String getNickname();
  
  public abstract UserAudio getAudioChannel();
  
  public abstract void notifyStatusChanged(int status);
  
  public abstract void setStatus(int status);
  
  public abstract IODUser setUser(IODUser newUser);
  
  public abstract int getSeatType();
  
  public abstract boolean setLoverId(long loverId);
  
  public abstract void setLocked(boolean enabled);
  
  public abstract void setPosition(int position);
  
  /**
   * Callbacks for a seat's changes; the uid, status and user callbacks pass the seat, while the
   * position callback passes old and new values only.
   */
  public static abstract interface SeatListener
    extends com.tencent.od.common.eventcenter.IODObservable.Event
  {
    public abstract void onPositionChanged(int oldPosition, int newPosition);
    
    public abstract void onUidChanged(Seat seat, long uid);
    
    public abstract void onStatusChanged(Seat seat, int status);
    
    public abstract void onUserChanged(Seat seat, IODUser user);
  }
}
