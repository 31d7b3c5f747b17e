/*
 * Module that caches the latest user tags, labels and extra tags. UserTagListManager$1 fills these
 * fields and passes them to TagsCallback. init and destroy do nothing.
 */
package com.tencent.od.app.profilecard;

import com.tencent.od.common.module.Module;

import java.util.List;

/**
 * 用户标签列表
 */
public class UserTagListManager extends Module {

    /**
     * All three lists are null until a response decodes successfully.
     */
    List<String> tags = null;
    List<String> labels = null;
    List<String> extraTags = null;

    private UserTagListManager(){
    }

    @Override
    public final void init() {
    }

    @Override
    public final void destroy() {
    }

    /**
     * 用户标签列表的返回回调接口
     */
    public interface TagsCallback {
        void onTagsLoaded(List<String> tags, List<String> labels, List<String> extraTags);
    }
}
