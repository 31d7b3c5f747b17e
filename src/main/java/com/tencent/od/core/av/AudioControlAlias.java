/*
 * Subtype of AudioControl with no extra members, returned by RoomController.getAudioControl.
 */
package com.tencent.od.core.av;

public interface AudioControlAlias extends AudioControl {
}
