/*
 * Represents the logged-in user and lets callers edit the profile. edit returns a Builder that
 * collects changed fields in a RoomInfo; commit passes them to send, which stamps the uid, wraps
 * them in a TypedMessage and sends command 3006. On success the response merges the changes into
 * this user through updateFrom, and notifyResult then informs UserChangeListener observers.
 * setAvatar uploads the picture first and sends a separate avatar-only request from the upload
 * callback, so its outcome is reported apart from commit.
 */
package com.tencent.od.kernel.usermgr;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.RoomInfo;
import com.tencent.jungle.love.proto.nano.TypedMessage;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

/**
 * 当前登录用户：可以修改资料（3006）和上传头像
 */
final class CurrentUser extends BaseUser implements UserEditor {
    //修改用户资料请求
    private static final int COMMAND_EDIT_USERINFO = 3006;

    CurrentUser(long uin) {
        profile.sequenceNumber = uin;
    }

    @Override
    public EditBuilder edit() {
        // Each call returns a new Builder with an empty RoomInfo, so fields set on one builder
        // never carry over to another.
        return new Builder();
    }

    /**
     * Sends the changed fields; on success they are merged into this user. Every
     * UserChangeListener hears the outcome through onUserUpdated.
     */
    boolean send(final RoomInfo changes, final String avatarFileId) {
        // The request always carries this user's uid, overwriting any sequenceNumber already in
        // changes.
        changes.sequenceNumber = getUid();
        TypedMessage request = new TypedMessage();
        request.payload = changes;
        // The return value is whatever sendRequest returns; the outcome of the edit arrives later
        // through notifyResult.
        return ODCSChannel.sendRequest(MessageNano.toByteArray(request), COMMAND_EDIT_USERINFO,
                new ODCSChannel.ResponseCallback() {
                    @Override
                    public boolean onRawResponse(byte[] data, int seq) {
                        // This path counts as failure with code -2, and nothing is merged into the
                        // profile.
                        notifyResult(false, -2, avatarFileId);
                        return true;
                    }

                    @Override
                    public boolean onResult(byte[] data, byte[] extra, int seq, int errorCode, String msg) {
                        if (errorCode == 0) {
                            // updateFrom copies mode and config as they come, so keep ours
                            changes.mode = profile.mode;
                            changes.config = profile.config;
                            updateFrom(changes);
                        }
                        // On success the code passed on is 0; otherwise the server's error code
                        // goes through unchanged.
                        notifyResult(errorCode == 0, errorCode, avatarFileId);
                        return true;
                    }
                });
    }

    /**
     * A non-null avatarFileId selects the avatar path: onUserResult gets the file id on success
     * and null on failure. Otherwise onUserUpdated gets the uid, the success flag and the error
     * code. For example, the "" from a failed upload is non-null, so listeners get
     * onUserResult(false, null).
     */
    void notifyResult(boolean success, int errorCode, String avatarFileId) {
        for (UserObserver observer : getObManager().getObservers()) {
            // Observers that are not UserChangeListener are skipped.
            if (!(observer instanceof UserChangeListener)) {
                continue;
            }
            if (avatarFileId != null) {
                ((UserChangeListener) observer).onUserResult(success, success ? avatarFileId : null);
            } else {
                ((UserChangeListener) observer).onUserUpdated(getUid(), success, errorCode);
            }
        }
    }

    /**
     * Each setter writes one field of changes and returns this for chaining. Several fields are
     * stored under other RoomInfo names: birthday goes into count, capacity and rank, province
     * into tagline, city into remark and district into badge.
     */
    private final class Builder implements EditBuilder {
        private final RoomInfo changes = new RoomInfo();

        @Override
        public EditBuilder setNick(String nick) {
            changes.nickname = nick;
            return this;
        }

        @Override
        public EditBuilder setKind(int kind) {
            changes.kind = kind;
            return this;
        }

        @Override
        public EditBuilder setBirthday(int year, int month, int day) {
            // Year, month and day go into count, capacity and rank, in that order.
            changes.count = year;
            changes.capacity = month;
            changes.rank = day;
            return this;
        }

        @Override
        public EditBuilder setFlags(int height) {
            // The height parameter is stored in flags.
            changes.flags = height;
            return this;
        }

        @Override
        public EditBuilder setWeight(int weight) {
            changes.weight = weight;
            return this;
        }

        @Override
        public EditBuilder setProvince(String province) {
            changes.tagline = province;
            return this;
        }

        @Override
        public EditBuilder setCity(String city) {
            changes.remark = city;
            return this;
        }

        @Override
        public EditBuilder setDistrict(String district) {
            changes.badge = district;
            return this;
        }

        @Override
        public EditBuilder setDesc(String desc) {
            changes.desc = desc;
            return this;
        }

        @Override
        public EditBuilder setLinkUrl(String linkUrl) {
            changes.linkUrl = linkUrl;
            return this;
        }

        @Override
        public EditBuilder setExtra(String extra) {
            changes.extra = extra;
            return this;
        }

        /**
         * Uploads the picture (type 1, the avatar); its file id becomes the new avatarUrl.
         */
        @Override
        public EditBuilder setAvatar(String avatarPath) {
            // setAvatar returns this right after calling upload; the avatar request does not use
            // changes and does not depend on commit.
            PhotoUploader.upload(avatarPath, 1, new PhotoUploader.UploadCallback() {
                @Override
                public void onUploaded(String fileId) {
                    if (fileId == null) {
                        // The "" file id is non-null, so notifyResult takes the avatar path and
                        // reports onUserResult(false, null).
                        notifyResult(false, -1, "");
                        return;
                    }
                    RoomInfo avatar = new RoomInfo();
                    avatar.avatarUrl = fileId;
                    // Passing fileId as avatarFileId routes the outcome to onUserResult instead of
                    // onUserUpdated.
                    send(avatar, fileId);
                }
            });
            return this;
        }

        @Override
        public boolean commit() {
            // A null avatarFileId routes the outcome to onUserUpdated.
            return send(changes, null);
        }
    }
}
