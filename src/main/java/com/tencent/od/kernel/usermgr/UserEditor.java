package com.tencent.od.kernel.usermgr;

public interface UserEditor extends IODUser {
    interface UserChangeListener extends UserObserver {
        void onUserUpdated(long event, boolean found, int data);

        void onUserResult(boolean result, String data);
    }

    EditBuilder edit();
    
    /**
     * Every setter returns the builder so calls can be chained before commit(); setRegion returns
     * void, so in a chain it can only come last.
     */
    public interface EditBuilder {
        EditBuilder setUserName(String userName);
        
        EditBuilder setTitle(String title);
        
        EditBuilder setNick(String nick);
        
        EditBuilder setKind(int kind);
        
        EditBuilder setGid(int gid);
        
        EditBuilder setLimit(int limit);

        EditBuilder setBirthday(int year, int month, int day);
        
        EditBuilder setLinkUrl(String linkUrl);
        
        EditBuilder setExtra(String extra);
        
        EditBuilder setAvatar(String avatar);
        
        EditBuilder setCover(String cover);

        void setRegion(String region);
        
        boolean commit();
    }
}
