/*
 * Wraps a WaitingCashier with timers that batch repeated charges and settle them. deduct() charges
 * an order. When charge() starts a new counting order, the manager restarts a periodic PayTask,
 * which opens (submits) the pending packs every pollInterval, and a one-shot CompleteTask, which
 * closes the order after timeout. Repeating the same order only pushes the complete deadline back.
 * reset() must be called before deduct(). Both tasks and deduct() synchronize on this manager, so
 * they never interleave.
 */
package com.tencent.hydevteam.common_gift_old_od.cashier;

import com.tencent.hydevteam.common_gift_old_od.concept.CannotAffordException;
import com.tencent.hydevteam.common_gift_old_od.concept.Commodity;
import com.tencent.hydevteam.common_gift_old_od.concept.Countable;
import com.tencent.hydevteam.common_gift_old_od.concept.OrderDispatcher;
import com.tencent.hydevteam.common_gift_old_od.concept.Order;
import com.tencent.hydevteam.common_gift_old_od.concept.OrderProcessor;
import com.tencent.hydevteam.common_gift_old_od.concept.SequenceSource;
import com.tencent.hydevteam.common_gift_old_od.concept.TransactionProtocol;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class CashierManager<SeqType, SenderType, ReceiverType, CommodityType extends Commodity>
        implements OrderDispatcher<ReceiverType, CommodityType> {


    private ScheduledExecutorService scheduler;
    /**
     * Order processor all charges go through. Its open() submits pending packs and its close()
     * ends the current order.
     */
    final OrderProcessor<ReceiverType, CommodityType> cashier;

    /**
     * True between reset() and flush(). While false, deduct() throws and no scheduler exists.
     */
    private boolean working = false;
    private long pollInterval;
    private long timeout;

    Future scheduledPay = null;
    private Future completeFuture = null;

    private final CompleteTask completeTask = new CompleteTask();
    private final PayTask payTask = new PayTask();

    /**
     * @param sender 该收银员所属的发送者
     */
    public CashierManager(TransactionProtocol<SeqType, SenderType, ReceiverType, CommodityType> protocol, Countable storage, SequenceSource<SeqType, SenderType, ReceiverType> seqSource, Executor executor, SenderType sender) {
        cashier = new WaitingCashier<>(protocol, storage, seqSource, executor, sender);
    }

    @Override
    public synchronized int deduct(Order<ReceiverType, CommodityType> order) throws CannotAffordException {
        if (!working) {
            throw new IllegalStateException("not working");
        }
        int result = cashier.charge(order);

        // With a zero poll interval, every charge is submitted at once instead of waiting for
        // PayTask.
        if (pollInterval == 0) {
            cashier.open();
        }

        if (result == 0) {
            if (completeFuture != null) {
                // cancel(true) interrupts a task that may already be waiting for this monitor. The
                // tasks check Thread.interrupted() once inside, so they skip their work.
                completeFuture.cancel(true);
            }
            if (scheduledPay != null) {
                scheduledPay.cancel(true);
            }
            if (pollInterval != 0) {
                // Default timings: the first pay tick comes 1000 ms after the order starts, then
                // every 1000 ms, while CompleteTask fires 3000 ms after the last charge.
                scheduledPay = scheduler.scheduleAtFixedRate(payTask, pollInterval, pollInterval, TimeUnit.MILLISECONDS);
            }
            scheduleComplete();
        } else {
            // A merged charge restarts the complete timer without touching the pay schedule.
            // Charges of the same order at 0, 1.5 and 2.5 s close the order at 5.5 s.
            if (completeFuture != null) {
                completeFuture.cancel(true);
                scheduleComplete();
            }
        }

        return result;
    }

    private void scheduleComplete() {
        completeFuture = scheduler.schedule(completeTask, timeout, TimeUnit.MILLISECONDS);
    }

    @Override
    public void reset() {

        if (!working) {
            working = true;
            scheduler = Executors.newSingleThreadScheduledExecutor();
            pollInterval = 1000;
            timeout = 3000;
        }
    }

    @Override
    public void flush() {
        // Shuts the scheduler down and drops it. deduct() then throws until reset() runs again.
        if (working) {
            working = false;
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Ends the current order once no charge has arrived within the timeout. It stops the pay ticks
     * without interrupting one in progress, then closes the cashier, which submits what remains
     * and queues completion.
     */
    private final class CompleteTask implements Runnable {
        @Override
        public void run() {
            synchronized (CashierManager.this) {
                if (!Thread.interrupted()) {
                    if (scheduledPay != null) scheduledPay.cancel(false);
                    cashier.close();
                }
            }
        }
    }

    /**
     * Periodic tick that submits whatever packs accumulated since the previous tick.
     */
    private final class PayTask implements Runnable {
        @Override
        public void run() {
            synchronized (CashierManager.this) {

                if (!Thread.interrupted()) {
                    cashier.open();
                }
            }
        }
    }
}
