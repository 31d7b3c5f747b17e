/*
 * Mutable holder for a grid slot's position, lock flag and payload.
 */
package com.tencent.hy.module.room;

public class RoomSlotState {

	public boolean locked = false;
	public int rowIndex;
	public int columnIndex;
	public RankInfo payload;


}
