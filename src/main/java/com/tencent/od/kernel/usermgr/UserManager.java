/*
 * Declares lookup, loading and editing of users, plus the change event that BaseUser.updateFrom
 * posts and the handler that unpacks it.
 */
package com.tencent.od.kernel.usermgr;

import com.tencent.jungle.love.proto.nano.TimedEvent;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.eventcenter.IODObservable;

import java.util.List;

public interface UserManager extends IODObservable<UserManager.UserInfoEventHandler> {
    public static final class UserInfoEvent {
        /**
         * Handlers compare the posted event name with this value, so it must match the name used
         * when posting.
         */
        public static String EVENT_NAME = "user_info_event";

        public int status = 0;

        /**
         * Users whose data changed; BaseUser.updateFrom posts a single uid here.
         */
        List<Long> uids;
    }

    public static abstract class UserInfoEventHandler implements EventListener {
        /**
         * Final, so subclasses only implement onUserInfoChanged. The data is cast without a type
         * check, so anything posted under this name must be a UserInfoEvent. Events with a null
         * payload or a non-zero status are dropped.
         */
        @Override
        public final void onEvent(final String name, final Object data) {
            if (name.equals(UserInfoEvent.EVENT_NAME)) {
                final UserInfoEvent evt = (UserInfoEvent)data;
                if (evt != null && evt.status == 0) {
                    onUserInfoChanged(evt.uids);
                }
            }
        }

        abstract public void onUserInfoChanged(List<Long> uids);
    }

    /**
     * 得到一个用户的数据
     * 
     * @param uid
     *            用户的id
     */
    public IODUser getUser(long uid, boolean loadIfMissing);
    
    public void requestUserInfo(int reason, long uid, UserResultCallback callback);

    public boolean updateUser(long uid, long flags);
    
    public boolean loadUser(long uids, UserLoadCallback callback);
    
    public boolean addUsers(List<IODUser> users);
    
    public boolean updateUsers(List<Long> ids, long flags);
    
    public boolean fetchUser(long uid, UserLoadCallback cb);
    
    public UserEditor getUserEditor();
    
    public boolean refreshUser(long uid, UserLoadCallback cb);

    interface UserLoadCallback {
        void onUser(int id, IODUser user);
    }
    
    interface UserResultCallback {
        void onSuccess(TimedEvent evt);
        
        void onError(int code, String error);
    }
}
