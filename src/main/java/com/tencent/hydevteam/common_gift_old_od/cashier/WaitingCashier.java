/*
 * Batches repeated identical orders into one counted PackedCommodityOrder under a sequence from
 * seqSource. Before each charge it checks an estimated balance: the wallet count minus
 * totalPrepaid. open() submits a snapshot through protocol.submit on the executor and counts
 * in-flight submissions per sequence in pendingCounts; retryable failures are resubmitted. close()
 * opens one last time, records sender and receiver in paidOrders, and queues the sequence in
 * completeSeqs. A sequence is transferred with protocol.transfer only once it has no payment in
 * flight, right at close or when its last payment finishes. Shared state is guarded by lock, apart
 * from the concurrent paidOrders.
 */
package com.tencent.hydevteam.common_gift_old_od.cashier;

import android.util.Pair;

import com.tencent.hydevteam.common_gift_old_od.concept.CannotAffordException;
import com.tencent.hydevteam.common_gift_old_od.concept.Commodity;
import com.tencent.hydevteam.common_gift_old_od.concept.Countable;
import com.tencent.hydevteam.common_gift_old_od.concept.GiftLogger;
import com.tencent.hydevteam.common_gift_old_od.concept.ImmutablePackedCommodityOrder;
import com.tencent.hydevteam.common_gift_old_od.concept.Order;
import com.tencent.hydevteam.common_gift_old_od.concept.OrderProcessor;
import com.tencent.hydevteam.common_gift_old_od.concept.PackedCommodityOrder;
import com.tencent.hydevteam.common_gift_old_od.concept.SequenceSource;
import com.tencent.hydevteam.common_gift_old_od.concept.TransactionProtocol;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

final class WaitingCashier<SeqType, SenderType, ReceiverType, CommodityType extends Commodity>
        implements OrderProcessor<ReceiverType, CommodityType> {
    private final SequenceSource<SeqType, SenderType, ReceiverType> seqSource;

    private final SenderType sender;

    private final Executor executor;

    /**
     * Guards countingOrder, totalPrepaid, pendingCounts and completeSeqs. The executor callbacks
     * take it too, and nested acquisition from close() and charge() is reentrant.
     */
    final Object lock = new Object();

    /**
     * Sequence to the number of submitted snapshots without a final outcome yet. An entry is
     * removed instead of dropping to 0, so absence means nothing is in flight.
     */
    final Map<SeqType, Integer> pendingCounts = new HashMap<SeqType, Integer>();

    /**
     * Closed sequences still waiting to be transferred, either blocked by in-flight payments or
     * re-added after a retryable transfer failure.
     */
    final Set<SeqType> completeSeqs = new HashSet<SeqType>();

    /**
     * Sender and receiver of each closed sequence. The transfer task reads them without holding
     * lock, and an entry is removed only after a successful transfer.
     */
    final Map<SeqType, Pair<SenderType, ReceiverType>> paidOrders = new ConcurrentHashMap<SeqType, Pair<SenderType, ReceiverType>>();

    private final Countable wallet;

    final TransactionProtocol<SeqType, SenderType, ReceiverType, CommodityType> protocol;

    //region 以上变量都是final

    PackedCommodityOrder<SeqType, SenderType, ReceiverType, CommodityType> countingOrder = null;

    /**
     * Cost charged but not yet settled. It grows by cost on every accepted charge and shrinks by
     * cost times packNumber after each payment's final outcome.
     */
    int totalPrepaid = 0;

    WaitingCashier(TransactionProtocol<SeqType, SenderType, ReceiverType, CommodityType> protocol, Countable storage, SequenceSource<SeqType, SenderType, ReceiverType> seqSource, Executor executor, SenderType sender) {
        this.protocol = protocol;
        this.wallet = storage;
        this.seqSource = seqSource;
        this.executor = executor;
        this.sender = sender;
    }

    @Override
    public int charge(Order<ReceiverType, CommodityType> order) throws CannotAffordException {
        synchronized (lock) {
            GiftLogger.logDebug("AlwaysWaitingCashier", "addOrder:" + order);

            int cost = order.getCost();

            // Example: a wallet count of 100 with 95 prepaid leaves 5, so an order costing 10 is
            // refused.
            if (remainingBalance() < cost) {
                GiftLogger.logDebug("AlwaysWaitingCashier", "余额不足。估计余额：" + remainingBalance());
                throw new CannotAffordException();
            }

            totalPrepaid += cost;
            GiftLogger.logDebug("AlwaysWaitingCashier", "当前总预付款：" + totalPrepaid);

            // An equal order adds one pack to the current sequence instead of getting a new one.
            if (countingOrder != null && countingOrder.order.equals(order)) {
                GiftLogger.logDebug("AlwaysWaitingCashier", "新订单与正在计数的订单一致");
                synchronized (lock) {
                    countingOrder.incrementPackNumber();
                    GiftLogger.logDebug("AlwaysWaitingCashier", "mCountingOrder：" + countingOrder);
                }

                return 1;
            }

            if (countingOrder != null) {
                GiftLogger.logDebug("AlwaysWaitingCashier", "新订单与正在计数的订单不一致");
                // A different order first closes the current one, submitting its remaining packs
                // and queuing its completion, before starting a new sequence.
                close();
                newOrder(order);
                return 0;
            }
            GiftLogger.logDebug("AlwaysWaitingCashier", "没有正在计数的订单");
            newOrder(order);
            return 0;
        }
    }

    private void newOrder(Order<ReceiverType, CommodityType> order) {

        // charge() calls this while holding lock, so the sequence fetch happens under the lock as
        // well. The new order starts with one pack.
        SeqType s = seqSource.getSequence();

        synchronized (lock) {
            countingOrder = new PackedCommodityOrder<SeqType, SenderType, ReceiverType, CommodityType>(s, order, sender);
            countingOrder.incrementPackNumber();
            GiftLogger.logDebug("AlwaysWaitingCashier", "newOrder：" + countingOrder);
        }

        return;
    }

    @Override
    public void open() {
        synchronized (lock) {

            if (countingOrder != null && countingOrder.getPackNumber() != 0) {
                ImmutablePackedCommodityOrder<SeqType, SenderType, ReceiverType, CommodityType> immutable = countingOrder.takeSnapshot();
                submitPayment(immutable);

                SeqType seq = immutable.sequence;

                Integer count = pendingCounts.get(seq);
                if (count == null) {
                    count = 0;
                }
                // A missing count starts at 0. A second open on the same sequence before the first
                // payment finishes leaves 2.
                pendingCounts.put(seq, ++count);

                GiftLogger.logDebug("AlwaysWaitingCashier", "正在支付的全部Seq：" + pendingCounts);
            }
        }
    }

    /**
     * Runs on the executor. A retryable failure only resubmits the same snapshot, so the counts
     * and prepaid total stay untouched until a final outcome. A success and a non-retryable
     * failure are settled the same way, with the failure just logged as ignored.
     */
    void submitPayment(final ImmutablePackedCommodityOrder<SeqType, SenderType, ReceiverType, CommodityType> payment) {
        GiftLogger.logDebug("AlwaysWaitingCashier", "异步执行pay order:" + payment);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TransactionProtocol.TransactionException transactionException = null;
                try {
                    protocol.submit(payment);
                } catch (TransactionProtocol.TransactionException e) {
                    transactionException = e;
                }

                boolean needRetry = transactionException != null && transactionException.needRetry();

                if (!needRetry) {
                    synchronized (lock) {
                        SeqType seq = payment.sequence;

                        // Unboxing relies on open() having counted this sequence. When the last
                        // payment finishes and the sequence is no longer counting, it is
                        // transferred now and taken out of completeSeqs so completeReadySeqs does
                        // not submit it twice. A sequence still counting waits for close().
                        int count = pendingCounts.get(seq);
                        if (count == 1) {
                            pendingCounts.remove(seq);
                            if (countingOrder == null || countingOrder.sequence != seq) {
                                completeSeqs.remove(seq);
                                submitComplete(seq);
                            }

                        } else {
                            pendingCounts.put(seq, --count);
                        }

                        // Releases the settled amount from the balance estimate.
                        totalPrepaid -= payment.order.getCost() * payment.packNumber;
                    }
                }

                if (transactionException == null) {
                    GiftLogger.logDebug("AlwaysWaitingCashier", "order:" + payment + "交易成功");
                } else if (needRetry) {
                    GiftLogger.logDebug("AlwaysWaitingCashier", "order:" + payment + "交易失败，重试。");
                    submitPayment(payment);
                } else {
                    GiftLogger.logDebug("AlwaysWaitingCashier", "order:" + payment + "交易失败，忽略。");
                }
            }
        });
    }

    @Override
    public void close() {
        synchronized (lock) {
            open();
            SeqType seq = countingOrder.sequence;
            completeSeqs.add(seq);
            GiftLogger.logDebug("AlwaysWaitingCashier", "complete: seq:" + seq);
            GiftLogger.logDebug("AlwaysWaitingCashier", "当前全部需要complete的Seq：" + completeSeqs);

            SenderType sender = countingOrder.sender;
            ReceiverType receiver = countingOrder.order.receiver;

            paidOrders.put(seq, new Pair<SenderType, ReceiverType>(sender, receiver));
            countingOrder = null;
        }

        completeReadySeqs();
    }

    /**
     * Removing through the iterator lets ready sequences leave the set while it is being walked. A
     * sequence that is not ready stays queued until its last payment finishes or the next close().
     */
    private void completeReadySeqs() {

        synchronized (lock) {
            Iterator<SeqType> it = completeSeqs.iterator();
            while (it.hasNext()) {
                SeqType s = it.next();
                if (tryComplete(s)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Ready only when the sequence has no entry in pendingCounts. completeReadySeqs() holds lock
     * around this call, so the submit also happens under the lock.
     */
    private boolean tryComplete(SeqType seq) {
        int count;

        boolean ready;

        synchronized (lock) {
            Integer countObj = pendingCounts.get(seq);

            count = countObj != null ? countObj : 0;
            ready = countObj == null;
        }


        if (ready) {
            submitComplete(seq);
            return true;
        } else {
            GiftLogger.logDebug("AlwaysWaitingCashier", "seq:" + seq + "不能complete，因为还有" + count + "个正在支付的订单");
            return false;
        }
    }

    /**
     * Runs the transfer on the executor with the recorded sender and receiver. A retryable failure
     * puts the sequence back in completeSeqs for the next close(). The paidOrders entry is dropped
     * only on success.
     */
    void submitComplete(final SeqType seq) {
        GiftLogger.logDebug("AlwaysWaitingCashier", "异步执行finish seq:" + seq);

        executor.execute(new Runnable() {
            @Override
            public void run() {


                TransactionProtocol.TransactionException transactionException = null;
                try {
                    Pair<SenderType, ReceiverType> pair = paidOrders.get(seq);
                    protocol.transfer(seq, pair.first, pair.second);
                } catch (TransactionProtocol.TransactionException e) {
                    transactionException = e;
                }

                if (transactionException != null) {
                    GiftLogger.logDebug("AlwaysWaitingCashier", "seq：" + seq + "Complete失败，needRetry==" + transactionException.needRetry());
                    if (transactionException.needRetry()) {
                        synchronized (lock) {
                            completeSeqs.add(seq);
                        }
                    }
                } else {
                    paidOrders.remove(seq);

                    GiftLogger.logDebug("AlwaysWaitingCashier", "seq：" + seq + "Complete成功");
                }
            }
        });
    }

    /**
     * Estimated spendable amount: the wallet count minus everything charged but not yet settled.
     */
    private int remainingBalance() {
        synchronized (lock) {
            return wallet.getCount() - totalPrepaid;
        }
    }
}
