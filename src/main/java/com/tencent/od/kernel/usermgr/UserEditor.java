package com.tencent.od.kernel.usermgr;

public interface UserEditor extends IODUser {
    interface UserChangeListener extends UserObserver {
        void onUserUpdated(long event, boolean found, int data);

        void onUserResult(boolean result, String data);
    }

    EditBuilder edit();
    
    /**
     * Every setter returns the builder so calls can be chained before commit(); setAvatar uploads
     * the file at once and needs no commit.
     */
    public interface EditBuilder {
        EditBuilder setNick(String nick);
        
        EditBuilder setKind(int kind);

        EditBuilder setBirthday(int year, int month, int day);

        EditBuilder setFlags(int height);

        EditBuilder setWeight(int weight);

        EditBuilder setProvince(String province);

        EditBuilder setCity(String city);

        EditBuilder setDistrict(String district);

        EditBuilder setDesc(String desc);
        
        EditBuilder setLinkUrl(String linkUrl);
        
        EditBuilder setExtra(String extra);
        
        EditBuilder setAvatar(String avatarPath);
        
        boolean commit();
    }
}
