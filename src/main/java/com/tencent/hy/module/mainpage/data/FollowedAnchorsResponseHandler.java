package com.tencent.hy.module.mainpage.data;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.List;

final class FollowedAnchorsResponseHandler implements WnsResponseCallback {
    final FollowedAnchorsModel model;
    final int size;

    FollowedAnchorsResponseHandler(FollowedAnchorsModel followedAnchorsModel, int i) {
        this.model = followedAnchorsModel;
        this.size = i;
    }

    @Override
    public final void onResponse(String str, byte[] bArr) {
        if (!str.equals("huayang.commproxy.noauth.0x1234_0x5")) {
            Logger2.warn("FollowedAnchorsService", "wrong cmd:" + str);
        } else if (this.model.listener != null) {
            FollowedAnchorsModel followedAnchorsModel = this.model;
            try {
                homepage.HomePageFollowRsp homePageFollowRsp = new homepage.HomePageFollowRsp();
                homePageFollowRsp.mergeFrom(bArr);
                if (homePageFollowRsp.ret_info.has()) {
                    homepage.RetInfo retInfo = homePageFollowRsp.ret_info.get();
                    int i = retInfo.err_code.get();
                    String str2 = retInfo.err_info.get();
                }
                List arrayList = new ArrayList();
                if (homePageFollowRsp.anchorInfo.has()) {
                    for (homepage.AnchorInfo anchorInfo : homePageFollowRsp.anchorInfo.get()) {
                        if (followedAnchorsModel.uniqueUins.add(Long.valueOf(anchorInfo.uint64_anchor_uin.get()))) {
                            arrayList.add(anchorInfo.get());
                        } else {
                            Logger2.verbose("FollowedAnchorsService", "duplicated anchor ");
                        }
                    }
                }
                int i2 = homePageFollowRsp.ret_code.get();
                Logger2.warn("FollowedAnchorsService", "followed info size:" + arrayList.size());
                Logger2.warn("FollowedAnchorsService", "uni set size:" + followedAnchorsModel.uniqueUins.size());
                if (followedAnchorsModel.listener != null) {
                    followedAnchorsModel.listener.onResult(arrayList, i2);
                }
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.warn("FollowedAnchorsService", "parser protocol failed:huayang.commproxy.noauth.0x1234_0x5");
            }
        }
    }
}
