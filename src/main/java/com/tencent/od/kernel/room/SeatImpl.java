/*
 * Represents one seat in a room: a seat number and type, the seated user, a lover user id, a
 * status, a position and flags that gate audio. setUser is the central path. It swaps the user and
 * rebinds the seat to that user's audio channel and to the room's audio control from the current
 * AV session. It then resets the lover id and notifies the registered SeatListeners. The muted
 * flag set by setLocked is applied to the bound channel at once and again whenever setUser binds a
 * new channel.
 */
package com.tencent.od.kernel.room;

import com.tencent.od.common.NumericValue;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVCore;
import com.tencent.od.core.av.AVRoom;
import com.tencent.od.core.av.AudioControlAlias;
import com.tencent.od.core.av.UserAudio;
import com.tencent.od.kernel.usermgr.IODUser;

/**
 * 座位
 */
public final class SeatImpl implements Seat {
    /**
     * Compares against the seat number with Integer.equals, so 3 matches only when seatId is 3.
     */
    @Override
    public final boolean matches(final Integer id) {
        // null returns false.
        return id != null && id.equals(this.seatId);
    }
    /* 座位类型 */
    protected int seatType = 0;
    /* 座位号 */
    protected int seatId;

    @Override
    public final boolean sameAs(final NumericValue<Integer> other) {
        // A null wrapper or a null wrapped value gives false.
        return other != null && other.get() != null && other.get().equals(this.seatId);
    }

    /**
     * 禁麦与否
     */
    protected boolean muted = false;
    /**
     * 锁麦与否
     */
    protected boolean locked = false;
    /**
     * 心仪用户Id
     */
    protected long loverId = 0;
    /**
     * 状态
     */
    protected int status = 1;
    /**
     * 麦序位置
     */
    protected int mode = 0;

    /**
     * 状态
     * @return 状态
     */
    @Override
    public final int getSeatNo() {
        // Returns the status value written by setStatus, which starts at 1.
        return this.status;
    }

    /**
     * 座位类型
     * @return 座位类型
     */
    @Override
    public final int getStatus() {
        // Returns the seat type given to the constructor.
        return this.seatType;
    }

    /**
     * 设置禁麦，并同步到音频通道
     * @param isLocked 禁麦与否
     */
    @Override
    public final void setLocked(final boolean isLocked) {
        // Writes muted, not locked. The channel is enabled exactly when the seat is not muted, and
        // with no bound channel only the flag is stored, for setUser to apply later.
        this.muted = isLocked;
        if (this.avChannel != null) {
            this.avChannel.setEnabled(!isLocked);
        }
    }

    /**
     * 座位上的用户
     */
    protected IODUser user;

    /**
     * 麦位用户
     * @return 用户
     */
    @Override
    public final IODUser getUser() {
        return this.user;
    }

    /**
     * 切换用户，并通知、禁麦与锁麦
     * @param user 新麦位用户
     * @return 原麦位用户
     */
    @Override
    public final IODUser setUser(final IODUser user) {
        // Setting the same user instance again returns at once, with no audio rebinding and no
        // notifications.
        if (this.user == user) {
            return this.user;
        }

        IODUser previous = this.user;
        this.user = null;

        this.user = user;
        // Without an AV session or room, the audio bindings stay as they were; only the user swap,
        // the lover reset and the notifications happen.
        AVCore avSession = ODCore.getAvSession();
        AVRoom avRoom = (avSession != null) ? avSession.getRoom() : null;

        if (avRoom != null) {
            // An empty seat asks for uid 0.
            UserAudio ac = avRoom.getUser(user == null ? 0 : user.getUid());
            // The outgoing channel is switched off: a user who has left the seat no longer speaks
            // through it. The incoming channel then takes the seat's muted flag.
            if (this.avChannel != ac) {
                if (this.avChannel != null) {
                    this.avChannel.setEnabled(false);
                }

                this.avChannel = ac;

                if (this.avChannel != null) {
                    this.avChannel.setEnabled(!this.muted);
                }
            }

            // The released audio control is re-enabled, and the new one is enabled only while
            // locked is false; locked starts false and nothing in this class changes it.
            AudioControlAlias as = avRoom.getAudioControl();
            if (this.avStream != as) {
                if (this.avStream != null) {
                    this.avStream.setEnabled(true);
                }

                this.avStream = as;

                if (this.avStream != null) {
                    this.avStream.setEnabled(!this.locked);
                }
            }
        }

        // A new occupant clears the lover id; listeners get onUidChanged only if it was non-zero.
        this.setLoverId(0);

        // onUserChanged is sent after the lover reset, so listeners see a lover id of 0 alongside
        // the new user.
        for (final Seat.SeatListener listener : this.observers.getObservers()) {
            if (listener != null) {
                ODLog.debug("ODKernel|ODSeat", "onUserChange: seatID=" + this.seatId + " seatType=" + this.seatType);
                listener.onUserChanged(this, user);
            }
        }

        return previous;
    }

    @Override
    public final long getUid() {
        // Returns the lover id, not the seated user's uid.
        return this.loverId;
    }

    @Override
    public final boolean setLoverId(final long loverId) {
        // Returns true in every case, and listeners hear only of a real change: 0 to 5 notifies, 5
        // to 5 does not.
        if (this.loverId != loverId) {
            this.loverId = loverId;

            for (final Seat.SeatListener l : this.observers.getObservers()) {
                if (l != null) {
                    ODLog.debug("ODKernel|ODSeat", "onLoverChange: seatID=" + this.seatId + " seatType=" + this.seatType
                            + " lover user id=" + this.loverId);
                    l.onUidChanged(this, this.loverId);
                }
            }
        }

        return true;
    }

    /**
     * 音频通道
     */
    protected UserAudio avChannel;
    /**
     * 语音流控制
     */
    protected AudioControlAlias avStream;

    /**
     * 音频通道
     * @return null 座位空缺、或会话未开启，或房间未开启
     */
    @Override
    public final UserAudio getAudioChannel() {
        return this.avChannel;
    }

    /**
     * 改变麦序位置，并通知
     * @param newPosition 新位置
     */
    @Override
    public final void setPosition(final int newPosition) {
        // Listeners get the old and new position, for example 0 then 2, and nothing when the value
        // is unchanged.
        if (newPosition != this.mode) {
            final int oldPosition = this.mode;
            this.mode = newPosition;

            for (final SeatListener observer : this.observers.getObservers()) {
                observer.onPositionChanged(oldPosition, newPosition);
            }
        }
    }

    /**
     * 座位的事件中心
     */
    private final IODObservable.ObManager<Seat.SeatListener> observers = new IODObservable.ObManager<>();

    @Override
    public final IODObservable.ObManager<Seat.SeatListener> getObManager() {
        return this.observers;
    }

    @Override
    public final int getSeatType() {
        // Returns the position set by setPosition, not the constructor's seat type.
        return this.mode;
    }

    @Override
    public final void notifyStatusChanged(final int detailType) {
        // Passes the detail type to each non-null listener without changing any field, whereas
        // setStatus stores a value without notifying.
        for (final Seat.SeatListener listener : this.observers.getObservers()) {
            if (listener != null) {
                listener.onStatusChanged(this, detailType);
            }
        }
    }

    @Override
    public final void setStatus(final int status) {
        this.status = status;
    }

    @Override
    public final String getNickname() {
        final StringBuilder builder = new StringBuilder();
        // Types 1 and 2 build the label from the seat number, so type 2 on seat 3 gives "3号女嘉宾".
        // Type 3 has a fixed label, and any other type uses the seated user's nickname.
        switch (this.seatType) {
            case 1:
                builder.append(this.seatId);
                builder.append("号男嘉宾");
                break;
            case 2:
                builder.append(this.seatId);
                builder.append("号女嘉宾");
                break;
            case 3:
                builder.append("主持人");
                break;
            default:
                builder.append(this.user.getNickname());
                break;
        }
        return builder.toString();
    }

    @Override
    public final Integer get() {
        return this.seatId;
    }

    /**
     * @param sType 座位类型
     * @param sid 座位号
     */
    SeatImpl(final int sType, final int sid) {
        // This package-private constructor is the only place that sets type and number, so seats
        // are made inside this package.
        this.seatType = sType;
        this.seatId = sid;
    }
}
