/*
 * Drives the booking flow from a signed-in home screen through the app's own screens. The private
 * helpers chain together: activities opens a city's activity list, open taps an entry's picture to
 * reach its detail screen, and book fills and sends the form there. Each helper relies on
 * app.current pointing at the screen the next click should act on. The tests cover three cases: a
 * hosted booking that is approved and paid, a booking chat that survives a reopen with every
 * network down, and the rules for self-guided entries, a missing date and pricing by party size.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Spinner;

import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.Activities_Fragments;
import com.torrania.roobarooWalks.activity.PaymentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Browse the city's activities, book a hosted one, pay for it and talk to the admin. */
public class BookingTest extends AppTest {
    /** From the home screen, opens the city's activity list (Guided first). */
    private Activity activities(Activity home, String city) {
        // Clicks act on app.current, so it is pointed back at the home screen first, because
        // callers pass a home screen that may already lie under other screens.
        app.current = home;
        clickRow(R.id.recycler, city);
        return click(R.id.cv_activities);
    }

    /** Taps the activity's picture in the list on screen. */
    private Activity open(Activity list, String title) {
        app.current = list;
        // The list may have been left behind detail screens opened earlier. It is made current and
        // laid out again before its rows are searched.
        layout();
        return click(row(R.id.recycler, title).findViewById(R.id.pic));
    }

    /** Fills the Book form (today from the date picker) and sends it. */
    private void book(String mobile) {
        type(R.id.contact_no, mobile);
        // The date picker is looked up by its fragment tag and confirmed with its preset day.
        // Without this the date stays empty, which the third test shows is refused with a toast.
        click(R.id.Date);
        ((DialogFragment) app.current.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog()
                .findViewById(R.id.mdtp_ok).performClick();
        click(R.id.book);
    }

    @Test
    public void aHostedActivityIsBookedThenPaidAndShowsBooked() {
        Activity home = signIn(), list = activities(home, "Varanasi");
        assertTrue(open(list, "Sunrise boat ride") instanceof Activities_Fragments);
        assertTrue(shows("Info") && shows("Book") && shows("Reach") && shows("Row along the ghats at dawn."));
        assertTrue(shows("Head south"));
        // The people spinner is left at its first choice, so the request is for 1 person, and the
        // approval that follows asks for 300.
        book("9876543210");
        assertTrue(shows("Booking request for 1 people"));
        assertTrue(shows("Your booking is approved. Please pay INR 300 to confirm it."));
        assertTrue(click(R.id.book_details) instanceof PaymentActivity);
        assertTrue(shows("Payable Amount : 300"));
        ((PaymentActivity) app.current).onPaymentSuccess("pay_booking_1");
        // The payment result is delivered by calling onPaymentSuccess on the payment screen with a
        // payment id. The screen that settle returns must be the activity detail again, now
        // showing Booked in place of the pay prompt.
        assertTrue(app.settle() instanceof Activities_Fragments);
        assertTrue(shows("Booked") && shows("Book more"));
        assertFalse(shows("Pay for booking"));
    }

    @Test
    public void theBookingChatIsKeptByTheServerAndShownOffline() {
        Activity home = signIn(), list = activities(home, "Varanasi");
        open(list, "Sunrise boat ride");
        book("9876543210");
        type(R.id.et_message, "Can we start at 6?");
        click(R.id.btn_send);
        // Reopening the same entry reloads it, so the chat line seen next comes back with the
        // booking, not from the message field just typed into.
        open(list, "Sunrise boat ride");
        assertTrue(shows("Can we start at 6?"));
        assertTrue(shows("Pay for booking"));
        // Every network the shadowed connectivity manager reports is marked disconnected, so the
        // next open has to rebuild the chat and the approval message from what was kept earlier.
        for (NetworkInfo n : ((ConnectivityManager) app.current.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        open(list, "Sunrise boat ride");
        assertTrue(shows("Can we start at 6?"));
        assertTrue(shows("Your booking is approved. Please pay INR 300 to confirm it."));
    }

    @Test
    public void bookingRulesSelfGuidedPendingPriceAndForm() {
        Activity home = signIn(), list = activities(home, "Varanasi");
        // The list opens on guided entries only, and tapping the type control swaps which set of
        // titles is shown.
        assertFalse(shows("Ganga Aarti viewing"));
        click(R.id.type);
        assertTrue(shows("Ganga Aarti viewing"));
        assertFalse(shows("Sunrise boat ride"));
        open(list, "Ganga Aarti viewing");
        assertTrue(shows("Info") && shows("Reach"));
        // A self-guided entry offers Info and Reach but no Book tab.
        assertFalse(shows("Book"));

        list = activities(home, "Jaipur");
        open(list, "Block printing workshop");
        // Booking before a date is picked stops at a toast and sends no request.
        click(R.id.book);
        assertEquals("Please select date.", ShadowToast.getTextOfLatestToast());
        assertFalse(shows("Booking request"));
        ((Spinner) view(R.id.spinner_people)).setSelection(1);
        // Spinner position 1 is a party of two, and settle lets the price field update to 1500
        // before the form is sent.
        app.settle();
        assertEquals("1500", text(R.id.Price));
        book("9123456780");
        assertTrue(shows("Booking request for 2 people"));
        assertTrue(shows("Request pending"));
        // While the request is pending, the booking details button leads nowhere and the detail
        // screen stays current.
        click(R.id.book_details);
        assertTrue(app.current instanceof Activities_Fragments);
    }
}
