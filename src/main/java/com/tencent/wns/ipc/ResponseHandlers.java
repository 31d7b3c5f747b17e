/*
 * Turns raw Bundle replies and error codes into typed results for three kinds of callback. Each
 * BaseHandler subclass parses the Bundle in onReceive into a TransferResult, AccountResult or
 * CommandResult and passes it to one abstract callback. onFailure builds an empty result carrying
 * the error code and calls that same callback, so subclasses see success and failure in one place.
 * The handlers cast args to TransferArgs or UserArgs, so callers must pass the matching type.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.account.AccountCache;
import com.tencent.wns.ipc.BaseArgs.AccountResult;
import com.tencent.wns.ipc.BaseArgs.CommandResult;
import com.tencent.wns.ipc.BaseArgs.TransferArgs;
import com.tencent.wns.ipc.BaseArgs.TransferResult;
import com.tencent.wns.ipc.BaseArgs.UserArgs;

public final class ResponseHandlers {

    public static abstract class ReplyHandler extends BaseHandler {
        public abstract void onReply(TransferArgs args, TransferResult res);

        /**
         * If parsing the bundle runs out of memory, a non-TLV result with wns code 528 is built
         * instead, so onReply still runs.
         */
        @Override
        public final boolean onReceive(BaseArgs args, Bundle data) {
            TransferResult res = null;
            try {
                res = new TransferResult(data);
            } catch (OutOfMemoryError e) {
                // falls back to a default result below
            }
            if (res == null) {
                res = new TransferResult();
                res.setTlv(false);
                res.setWnsCode(528);
            }
            onReply((TransferArgs)args, res);
            boolean consumed = true;

            // Non-TLV results end the request; a TLV result with hasNext true returns false, so
            // the handler stays registered for later parts.
            if (res.isTlv()) {
                consumed = !res.isHasNext();
            }
            return consumed;
        }

        /**
         * Puts errno in the wns code of an empty result; no consumption flag is returned here.
         */
        @Override
        public final void onFailure(BaseArgs args, int errno) {
            TransferResult res = new TransferResult();
            res.setWnsCode(errno);
            onReply((TransferArgs)args, res);
        }
    }

    public static abstract class DetailHandler extends BaseHandler {
        public abstract void onDetail(AccountResult res);

        @Override
        public final boolean onReceive(BaseArgs args, Bundle data) {
            AccountResult res = new AccountResult(data);
            // Without account info in the bundle, it is looked up in AccountCache by the UserArgs
            // name account.
            if (res.getAccountInfo() == null) {
                res.setAccountInfo(AccountCache.getAccountInfo(((UserArgs)args).getNameAccount()));
            }
            onDetail(res);
            return true;
        }

        @Override
        public final void onFailure(BaseArgs args, int errno) {
            // Only the result code is set; account info stays empty.
            AccountResult res = new AccountResult();
            res.setResultCode(errno);
            onDetail(res);
        }
    }

    public static abstract class ItemHandler extends BaseHandler {
        public abstract void onItem(CommandResult res);

        @Override
        public final boolean onReceive(BaseArgs args, Bundle data) {
            // Returns true, so each item reply ends its request.
            onItem(new CommandResult(data));
            return true;
        }

        @Override
        public final void onFailure(BaseArgs args, int errno) {
            CommandResult res = new CommandResult();
            res.setResultCode(errno);
            onItem(res);
        }
    }

    /**
     * onReceive returns whether the request is finished; onFailure reports errno instead of data.
     */
    public static abstract class BaseHandler {
        public abstract boolean onReceive(BaseArgs args, Bundle data);

        public abstract void onFailure(BaseArgs args, int errno);
    }
}
