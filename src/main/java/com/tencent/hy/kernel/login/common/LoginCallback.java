/*
 * Contract for a login attempt's consumer: getResult supplies the login data, handleError takes a
 * message, and cancel aborts. EmptyLoginCallback implements all three as no-ops, and its getResult
 * returns null.
 */
package com.tencent.hy.kernel.login.common;

public interface LoginCallback {

    public HexUtil.LoginData getResult();

    public void handleError(String errorMessage);

    public void cancel();

    public final static class EmptyLoginCallback implements LoginCallback {
        @Override
        public final HexUtil.LoginData getResult() {
            return null;
        }

        @Override
        public final void handleError(String errorMessage) {
            // ignore here
        }

        @Override
        public final void cancel() {
            // ignore here
        }
    }
}
