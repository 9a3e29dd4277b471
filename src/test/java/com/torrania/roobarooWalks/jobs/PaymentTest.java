/*
 * Robolectric tests for buying walks and city plans, and for the wallet's top-up, refund and
 * history. checkout() takes a paid item through PayActivity and its plan to PaymentActivity with a
 * date accepted. pay() then picks a method and places the order, and addMoney() tops up the
 * wallet. Online payment opens the Checkout screen, which pays nothing here, so the tests call
 * onPaymentSuccess on the activity and then settle. Tests that open the wallet first read 550
 * there.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.FoodListActivity;
import com.torrania.roobarooWalks.activity.InfoActivity;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.activity.PaymentActivity;
import com.torrania.roobarooWalks.activity.Transection_axtivity;
import com.torrania.roobarooWalks.activity.WalkIntroActivity;
import com.torrania.roobarooWalks.activity.WalletActivity;
import com.torrania.roobarooWalks.start.AppDriver;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying paid content, the wallet and its history. Razorpay's checkout screen opens and is left unpaid here;
 * only these tests play its success (onPaymentSuccess).
 */
public class PaymentTest extends AppTest {
    /** Back from the current screen to one still open below it. */
    protected Activity back(Activity to) {
        // The current screen is finished and the target made current, and no result is handed
        // back, unlike LocalLifeTest's back.
        app.current.finish();
        app.current = to;
        return app.settle();
    }

    /** The row of the open dialog's list that shows the text, or null. */
    protected static View dialogRow(int listId, String text) {
        // Only laid-out rows are searched; the null return lets a test assert that a method is not
        // offered.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** From a list of paid items: the item, its plan, then today's date on the checkout screen. */
    protected PaymentActivity checkout(int listId, String item, String plan) {
        assertTrue(clickRow(listId, item) instanceof PayActivity);
        click(row(R.id.myRecycler, plan).findViewById(R.id.cv_buy));
        click(R.id.ll_pay_date);
        // mdtp_ok is the date picker library's OK button, which accepts the date the picker opened
        // on.
        click(ShadowDialog.getLatestDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        return (PaymentActivity) app.current;
    }

    /** Picks the payment method and places the order. */
    protected Activity pay(String method) {
        click(R.id.ll_pay_method);
        // The method is picked by the text of its row in the dialog's list.
        click(dialogRow(R.id.rv_quantities, method));
        return click(R.id.bt_plc_odr);
    }

    /** On the wallet screen: asks to add money; Checkout opens and is left unpaid, then the test plays its success. */
    protected void addMoney(String amount) {
        WalletActivity wallet = (WalletActivity) app.current;
        // The balance shown is kept so the test can prove the unpaid checkout changed nothing.
        String before = text(R.id.price);
        click(R.id.add_money);
        ((EditText) dialog().findViewById(R.id.etamount)).setText(amount);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Checkout was started, the app reported the payment as failed, and the balance stayed as
        // it was.
        assertTrue(app.visited.contains("CheckoutActivity"));
        assertEquals("Payment failed...", ShadowToast.getTextOfLatestToast());
        assertEquals(before, text(R.id.price));
        // The payment id is built from the amount, so each top-up passes its own id.
        wallet.onPaymentSuccess("pay_T14" + amount);
        app.settle();
    }

    @Test
    public void aWalkPaidFromTheWalletOpensAndStaysBought() {
        Activity explore = openCity("Varanasi");
        click(R.id.cv_walk);
        checkout(R.id.recycler, "Ghats of Varanasi", "Ghats of Varanasi walk");
        // The wallet's 550 covers the walk's 149.
        assertTrue(shows("Amount in Wallet : 550") && shows("Payable Amount : 149"));
        assertTrue(pay("Pay From Wallet") instanceof WalkIntroActivity);
        assertTrue(shows("Ghats of Varanasi"));
        back(explore);
        click(R.id.cv_walk);
        // After the purchase the walk list shows no Buy, and the walk opens its intro directly.
        assertFalse(shows("Buy"));
        assertTrue(clickRow(R.id.recycler, "Ghats of Varanasi") instanceof WalkIntroActivity);
        back(explore);
        click(R.id.txt_drawer_my_walltet);
        // 550 minus 149 leaves 401.
        assertEquals("401", text(R.id.price));
    }

    @Test
    public void payOnlineLeftUnpaidBuysNothing() {
        Activity explore = openCity("Varanasi");
        click(R.id.cv_walk);
        checkout(R.id.recycler, "Ghats of Varanasi", "Ghats of Varanasi walk");
        // Pay Online opens Checkout, which is cancelled and leaves the screen on PaymentActivity.
        assertTrue(pay("Pay Online") instanceof PaymentActivity);
        assertTrue(app.visited.contains("CheckoutActivity"));
        assertEquals("Payment Cancelled", ShadowToast.getTextOfLatestToast());
        back(explore);
        click(R.id.cv_walk);
        // The walk is still not bought and opens PayActivity, and the wallet keeps its 550.
        assertTrue(clickRow(R.id.recycler, "Ghats of Varanasi") instanceof PayActivity);
        back(explore);
        click(R.id.txt_drawer_my_walltet);
        assertEquals("550", text(R.id.price));
    }

    @Test
    public void aCityPlanMarksTheCachedListBought() {
        openCity("Varanasi");
        click(R.id.cv_food);
        checkout(R.id.recycler, "Kashi Chat Bhandar", "Varanasi food guide");
        // Paying for the city plan returns to the food list, which now shows no Buy and opens
        // Kashi Chat Bhandar's info page.
        assertTrue(pay("Pay From Wallet") instanceof FoodListActivity);
        assertFalse(shows("Buy"));
        assertTrue(clickRow(R.id.recycler, "Kashi Chat Bhandar") instanceof InfoActivity);
    }

    @Test
    public void aWalletShortOfTheTotalPaysItsPartBesideCheckout() {
        // A different account is signed in, so the city is picked from its list and the wallet
        // starts from that account's own balance.
        signIn("ravi@example.com", PASSWORD);
        Activity explore = clickRow(R.id.recycler, "Varanasi");
        click(R.id.txt_drawer_my_walltet);
        addMoney("100");
        // The top-up alone brings the balance to 100, so this wallet started at 0.
        assertEquals("100", text(R.id.price));
        back(explore);
        click(R.id.cv_walk);
        PaymentActivity checkout = checkout(R.id.recycler, "Ghats of Varanasi", "Ghats of Varanasi walk");
        click(R.id.ll_pay_method);
        // The wallet's 100 is short of the walk's 149, so Pay From Wallet is not offered.
        assertNull(dialogRow(R.id.rv_quantities, "Pay From Wallet"));
        click(dialogRow(R.id.rv_quantities, "Pay Online"));
        // Promo_checkbox is ticked before the order is placed. Afterwards the wallet reads 0, so
        // its 100 went toward the 149 alongside the online payment.
        click(R.id.Promo_checkbox);
        assertTrue(click(R.id.bt_plc_odr) instanceof PaymentActivity);
        checkout.onPaymentSuccess("pay_T14rest");
        assertTrue(app.settle() instanceof WalkIntroActivity);
        back(explore);
        click(R.id.txt_drawer_my_walltet);
        assertEquals("0", text(R.id.price));
    }

    @Test
    public void moneyAddedThroughCheckoutRaisesTheWallet() {
        openCity("Varanasi");
        assertTrue(click(R.id.txt_drawer_my_walltet) instanceof WalletActivity);
        assertEquals("550", text(R.id.price));
        addMoney("100");
        // 550 plus the 100 added gives 650.
        assertEquals("650", text(R.id.price));
        assertTrue(shows("Real Amount : ₹ 600") && shows("Refund Amount : ₹ 300"));
    }

    @Test
    public void aRefundEmptiesTheRefundableAndShowsInTheHistory() {
        openCity("Varanasi");
        click(R.id.txt_drawer_my_walltet);
        click(R.id.refund);
        assertTrue(shows("INR 200 of your wallet can be refunded"));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Refunding 200 of the 550 leaves 350, and the refundable line disappears.
        assertEquals("350", text(R.id.price));
        assertFalse(shows("Refund Amount"));
        assertTrue(click(R.id.history) instanceof Transection_axtivity);
        // The history lists the refund as a debit of 200 rupees.
        assertTrue(AppDriver.texts(row(R.id.myRecycler, "Refund to your account")).contains("- ₹ 200"));
    }
}
