/*
 * Exposes adore operations as thin wrappers over one AdoreProtocol instance: adding an adore,
 * fetching the two adore lists from a start offset, and fetching one user's adore info. Each
 * method forwards its arguments together with the caller's callback. addAdore alone wraps the
 * callback, passing the result through a switch before it reaches the caller. init and destroy do
 * nothing.
 */
package com.tencent.od.app.adore;

import com.tencent.od.common.module.Module;

/**
 * the adore business logic
 */
public class AdoreManager extends Module {

    private final String className = AdoreManager.class.getName();

    @Override
    public final void init() {

    }

    @Override
    public final void destroy() {

    }

    private AdoreProtocol protocol = new AdoreProtocol();

    public static enum listResult {
        listResult_succeeded,
        listResult_failed,
        listResult_timeout,
    }

    public void addAdore(long receiverUin, boolean isFree, final AdoreProtocol.AddAdoreCallback callback) {
        // isFree picks the free type, and false picks the charged type.
        AdoreProtocol.adoreType type = isFree ? AdoreProtocol.adoreType.adoreType_free : AdoreProtocol.adoreType.adoreType_charge;

        this.protocol.addAdore(type, receiverUin, new AdoreProtocol.AddAdoreCallback() {

            @Override
            public void onAddAdoreResult(AdoreProtocol.addAdoreResult result) {
                switch (result){
                    case addAdoreResult_succeeded:

                        break;
                    default:

                    break;
                }
                // The caller's callback may be null; otherwise it receives the protocol's result
                // unchanged.
                if (callback != null) {
                    callback.onAddAdoreResult(result);
                }
            }
        });
    }

    public void getMyAdoredList(int start, AdoreProtocol.AdoreListCallback callback) {
        // A negative start is clamped, so start -5 requests from 0; the adoredMe variant below
        // does the same.
        if (start<0) {
            start = 0;
        }
        this.protocol.getUserAdoreList(start, AdoreProtocol.adoreListType.adoreListType_myAdored, callback);
    }

    public void getAdoredMeList(int start, AdoreProtocol.AdoreListCallback callback) {
        if (start<0) {
            start = 0;
        }
        this.protocol.getUserAdoreList(start, AdoreProtocol.adoreListType.adoreListType_adoredMe, callback);
    }

    /**
     * The uid goes to the protocol unchecked, with no clamping such as the list methods apply.
     */
    public void getUserAdoreInfo(long userUid, AdoreProtocol.PermissionCallback studentCallback) {
        this.protocol.getUserAdoreInfo(userUid, studentCallback);
    }
}
