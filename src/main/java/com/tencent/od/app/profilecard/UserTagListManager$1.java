/*
 * Handles the reply to a user-tags request. It decodes rspBuffer as GetUserTagsRsp, stores the
 * tags, labels and extraTags arrays on the manager as fixed-size list views, and then passes the
 * manager's three lists to TagsCallback. Decoding is attempted whatever nErrorCode is. If any
 * exception occurs, the lists stored earlier are kept, and they are null before the first success.
 * onRawResponse logs a timeout and delivers the same stored lists.
 */
package com.tencent.od.app.profilecard;

import android.util.Log;

import com.tencent.jungle.love.proto.nano.GetUserTagsRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

import java.util.Arrays;

final class UserTagListManager$1 implements ODCSChannel.ResponseCallback
{
    final UserTagListManager manager;
    final UserTagListManager.TagsCallback callback;

    UserTagListManager$1(UserTagListManager manager, UserTagListManager.TagsCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final boolean onResult(byte[] rspBuffer, byte[] extra, int cmd, int nErrorCode, String errmsg)
    {
        Log.i("UserTagListManager", "GetUserTagsReq nErrorCode:" + nErrorCode);

            try
            {
                GetUserTagsRsp rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new GetUserTagsRsp(), rspBuffer, 0, rspBuffer.length);

                // Arrays.asList wraps each array without copying it, so the resulting lists cannot
                // grow or shrink.
                manager.tags = Arrays.asList(rsp.tags);
                manager.labels = Arrays.asList(rsp.labels);
                manager.extraTags = Arrays.asList(rsp.extraTags);
            }
            catch (Exception e)
            {
                Log.e("UserTagListManager", e.toString());
            }
        // Reached on both success and failure, so the receiver must cope with null or stale lists.
        if (callback != null) {
            callback.onTagsLoaded(manager.tags, manager.labels, manager.extraTags);
        }
        return true;

    }

    @Override
    public final boolean onRawResponse(byte[] reqBuffer, int cmd)
    {
        Log.e("UserTagListManager", "GetUserTagsReq:" + cmd + " timeout");
        if (callback != null) callback.onTagsLoaded(manager.tags, manager.labels, manager.extraTags);
        return true;
    }
}
