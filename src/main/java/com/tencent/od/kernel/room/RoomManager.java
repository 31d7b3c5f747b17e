/*
 * Looks up rooms by id and keeps built rooms in a cache.
 */
package com.tencent.od.kernel.room;

public abstract interface RoomManager
{
  public abstract Room getCachedRoom(long roomId);
  
  public abstract Room getRoom(long roomId);
  
  public abstract void cacheRoom(Room room);
}
