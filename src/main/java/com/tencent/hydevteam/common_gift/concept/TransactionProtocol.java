/*
 * Generic interface over sequence, sender, receiver and commodity types that declares only
 * TransactionException, whose needRetry flag tells a caller whether a failed transaction may be
 * tried again.
 */
package com.tencent.hydevteam.common_gift.concept;

public interface TransactionProtocol<SeqType, SenderType, ReceiverType,  CommodityType> {

    class TransactionException extends Exception {

        /**
         * Set once by whichever constructor runs, since every constructor takes it.
         */
        final boolean needRetry;

        public TransactionException(boolean retry) {
            this.needRetry = retry;
        }

        public TransactionException(String message, boolean retry) {
            super(message);
            this.needRetry = retry;
        }

        public TransactionException(String message, Throwable cause, boolean retry) {
            super(message, cause);
            this.needRetry = retry;
        }

        public TransactionException(Throwable cause, boolean retry) {
            super(cause);
            this.needRetry = retry;
        }

        public boolean needRetry() {
            return needRetry;
        }
    }


}
