/*
 * Contract with two operations: submit sends a frozen packed order, and transfer moves a sequence
 * from a sender to a receiver. Both report failure with TransactionException, whose flag tells the
 * caller whether to retry.
 */
package com.tencent.hydevteam.common_gift_old_od.concept;

public interface TransactionProtocol<SeqType, SenderType, ReceiverType, CommodityType extends Commodity>
{
    void submit (
        final ImmutablePackedCommodityOrder<SeqType, SenderType, ReceiverType, CommodityType> pco
    ) throws TransactionException;

     void transfer (
        final SeqType sequence,
        final SenderType sender,
        final ReceiverType receiver
    ) throws TransactionException;

    /**
     * A checked exception whose every constructor takes the retry flag, alongside the usual
     * message and cause variants.
     */
    class TransactionException extends Exception {
        /**
         * Package-private and fixed at construction. Callers in other packages read it through
         * needRetry().
         */
        final boolean needRetry;

        public TransactionException(final boolean needRetry) {
            this.needRetry = needRetry;
        }
        public TransactionException(final String detailMessage, final boolean needRetry) {
            super(detailMessage);
            this.needRetry = needRetry;
        }
        public TransactionException(
            final String detailMessage,
            final Throwable throwable,
            final boolean needRetry
        ) {
            super(detailMessage, throwable);
            this.needRetry = needRetry;
        }
        public TransactionException(
            final Throwable throwable,
            final boolean needRetry
        ) {
            super(throwable);
            this.needRetry = needRetry;
        }

        public boolean needRetry() {
            return this.needRetry;
        }
    }
}
