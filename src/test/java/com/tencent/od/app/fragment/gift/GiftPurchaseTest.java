/*
 * Tests CashierManager's affordability check directly, with no room screen. cashier(balance)
 * builds a manager over a TransactionProtocol whose submit and transfer do nothing, a
 * fixed-balance supplier, a supplier of 1, a same-thread executor and the sender, then resets it.
 * The test deducts gift stacks priced 20 and expects CannotAffordException once the already
 * prepaid total plus the new gift would exceed the balance.
 */
package com.tencent.od.app.fragment.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tencent.hydevteam.common_gift_old_od.cashier.CashierManager;
import com.tencent.hydevteam.common_gift_old_od.concept.CannotAffordException;
import com.tencent.hydevteam.common_gift_old_od.concept.ImmutablePackedCommodityOrder;
import com.tencent.hydevteam.common_gift_old_od.concept.TransactionProtocol;

import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftPurchaseTest {
    CashierManager<Integer, BitmapShadow, BitmapShadow, GiftCommodity> cashier(final int balance) {
        TransactionProtocol<Integer, BitmapShadow, BitmapShadow, GiftCommodity> protocol =
                new TransactionProtocol<Integer, BitmapShadow, BitmapShadow, GiftCommodity>() {
            public void submit(ImmutablePackedCommodityOrder<Integer, BitmapShadow, BitmapShadow, GiftCommodity> pco) {
            }

            public void transfer(Integer seq, BitmapShadow sender, BitmapShadow receiver) {
            }
        };
        // Runnable::run executes whatever the manager hands the executor on the calling thread,
        // before execute returns, so no background thread outlives the test.
        Executor direct = Runnable::run;
        // The balance lambda captures the parameter, so the manager sees the same balance on every
        // query.
        CashierManager<Integer, BitmapShadow, BitmapShadow, GiftCommodity> m = new CashierManager<>(
                protocol, () -> balance, () -> 1, direct, new BitmapShadow(1, 2, "me"));
        // reset runs before the manager is returned, so each test manager starts from that state.
        m.reset();
        return m;
    }

    @Test
    public void paidGiftIsRefusedWhenBalanceIsShortAndChargedWhenItIsNot() throws Exception {
        BitmapShadow to = new BitmapShadow(1, 600, "");
        CashierManager<Integer, BitmapShadow, BitmapShadow, GiftCommodity> poor = cashier(10);
        try {
            poor.deduct(new GiftStack(new GiftCommodity(7, 20), to, 1, 1));
            fail("a 20 gift must not be bought with 10");
        } catch (CannotAffordException expected) {
        }
        poor.flush();

        CashierManager<Integer, BitmapShadow, BitmapShadow, GiftCommodity> rich = cashier(50);
        // With a balance of 50, the first 20 gift fits and returns 0. The second brings the
        // prepaid total to 40 and returns 1.
        assertEquals(0, rich.deduct(new GiftStack(new GiftCommodity(7, 20), to, 1, 1)));
        // The receiver is a fresh BitmapShadow built with the same arguments as to, and the deduct
        // still succeeds and counts toward the total.
        assertEquals(1, rich.deduct(new GiftStack(new GiftCommodity(7, 20), new BitmapShadow(1, 600, ""), 1, 1)));
        try {
            rich.deduct(new GiftStack(new GiftCommodity(7, 20), to, 1, 1));
            // A third gift would make 60, which exceeds 50, so deduct must throw.
            fail("the third 20 gift exceeds 50 once two are prepaid");
        } catch (CannotAffordException expected) {
        }
        // Each manager is flushed once its deducts have been checked, including after a refused
        // deduct.
        rich.flush();
    }
}
