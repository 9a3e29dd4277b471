/*
 * Robolectric tests that drive the event screens through AppTest's helpers: the paged, searchable
 * event list with its votes and comments, an event's details, buying a ticket online or from the
 * wallet, creating an event in its form, picture and ticket steps, refusing empty fields, and
 * queueing an event made offline. The creation helpers chain in a fixed order: form() fills the
 * first step and ends back on it, picture() must follow on that filled form, and ticket() then
 * menu(R.id.action_done) finish the last step. The live list is filled by the callbacks
 * watchScreens registers before each test, and menu() reads it to find the screen left open when
 * the current one finishes. Gallery answers the picture chooser's result with a generated PNG.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.Add_Event_Activity;
import com.torrania.roobarooWalks.activity.Add_Event_Ticket;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.activity.EventDetails_Activity;
import com.torrania.roobarooWalks.activity.Event_Activity;
import com.torrania.roobarooWalks.activity.PaymentActivity;
import com.torrania.roobarooWalks.activity.Upload_Event_Image;
import com.torrania.roobarooWalks.start.AppDriver;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browse events, an event's details and tickets, create an event. */
public class EventTest extends AppTest {
    /**
     * Event names the lists are checked for; KITES is also the name the creation tests give their
     * new event, and the name looked up in the offline queue.
     */
    private static final String DEEPAWALI = "Dev Deepawali", GANGA = "Ganga Mahotsav", KITES = "Kite Festival";
    /**
     * Activities created and not yet destroyed, in creation order. remove relies on Activity's
     * identity equality, so each entry leaves only when its own screen is destroyed.
     */
    private final List<Activity> live = new ArrayList<>();

    /** The phone's gallery, holding one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Writes an unpainted 40 by 30 ARGB PNG at quality 100 into the cache directory on every
         * call, replacing the last one, so each read sees a complete file. A write failure becomes
         * an IllegalStateException, which fails the test instead of handing the app a missing
         * file.
         */
        static File picture() {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kites.png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return f;
        }

        /**
         * Every query, whatever its projection or selection, answers one row whose _data column,
         * the media file-path column, holds the picture's path, so a lookup of the file path by
         * that column finds the picture.
         */
        public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            MatrixCursor m = new MatrixCursor(new String[]{"_data"});
            m.addRow(new Object[]{picture().getPath()});
            return m;
        }

        /**
         * Ignores the Uri and the requested mode and opens the freshly written picture read-only,
         * so streaming the picked Uri yields the same PNG bytes.
         */
        public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(picture(), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * onCreate returning true marks the provider ready; writes change nothing and answer null
         * or zero rows.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void watchScreens() {
        // Registered on the application before each test, so every activity the test starts is
        // tracked; only creation and destruction matter to live, and the other callbacks are
        // empty.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { live.add(a); }
            public void onActivityDestroyed(Activity a) { live.remove(a); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
    }

    /** Picks a menu item; when the screen closes, the user is back on the one below it. */
    private Activity menu(int id) {
        // Robolectric's clickMenuItem sends the item to the current screen's options handler; the
        // settle afterwards lets whatever it starts or finishes run.
        shadowOf(app.current).clickMenuItem(id);
        app.settle();
        // If the click finished the screen, the inner loop keeps the last activity in live that is
        // not finishing, the newest one still open. It resumes that activity as a return would and
        // settles, and the loop repeats because that resume can finish the next screen too. For
        // example, done on the hashtag picker finishes it and leaves the event form current.
        while (app.current.isFinishing()) {
            for (Activity a : live) if (!a.isFinishing()) app.current = a;
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.current);
            app.settle();
        }
        return app.current;
    }

    private View inRow(String text, int id) {
        // Finds the row of myRecycler that shows the text and returns its child with the given id,
        // so a vote or comment lands on the intended event rather than on the first row.
        return row(R.id.myRecycler, text).findViewById(id);
    }

    private Activity events() {
        // Opens the Varanasi city screen and then its event card, and returns the screen the click
        // lands on.
        openCity("Varanasi");
        return click(R.id.cv_event);
    }

    /** Clicks the current dialog's positive button (a date or time picker's OK). */
    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the picker's chosen value reach the form before the next field is touched.
        app.settle();
    }

    /** Fills the first step of a new event, a hashtag and the interests included. */
    private void form() {
        // The test picks no date or time; each picker is accepted with whatever value it opens on.
        type(R.id.event_name, KITES);
        click(R.id.event_date);
        ok();
        click(R.id.event_start_time);
        ok();
        click(R.id.event_end_time);
        ok();
        type(R.id.event_description, "Kites over the river");
        type(R.id.event_address, "Assi Ghat");
        // The hashtag picker lists its tags in R.id.recycler. Tapping the Food row's hash view
        // picks that tag, and done returns to the form through menu()'s walk back.
        click(R.id.hashtag);
        click(row(R.id.recycler, "Food").findViewById(R.id.hash));
        menu(R.id.action_done);
        // The interest screen is opened and closed with done, with nothing picked by the test,
        // leaving the form's own done to the caller.
        click(R.id.interest);
        menu(R.id.action_done);
    }

    /** From the filled form, adds a picture from the gallery and goes on to the tickets. */
    private Activity picture() {
        // Done on the filled form must move to the image step; if the form refused a field, this
        // assertion is the one that fails.
        assertTrue(menu(R.id.action_done) instanceof Upload_Event_Image);
        type(R.id.Event_Image_title, "Kites");
        type(R.id.event_image_discirption, "Kites in the sky");
        // Tapping Image starts the chooser. Registering the provider under the gallery.test
        // authority after that tap still works, because the Uri is only resolved once the result
        // arrives.
        click(R.id.Image);
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Intent picked = new Intent().setData(Uri.parse("content://gallery.test/1"));
        // The result is delivered for a chooser rebuilt with the same action, type and title, so
        // that it matches the request the screen started. Settling lets the screen take in the
        // picture before done moves on to the tickets.
        shadowOf(app.current).receiveResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                "Select Picture"), Activity.RESULT_OK, picked);
        app.settle();
        return menu(R.id.action_done);
    }

    private void ticket(String title, String amount, String count) {
        // Fills in one ticket and taps Add_More_ticket; the empty-price test shows that a refused
        // ticket adds no row to ll_content.
        type(R.id.Event_ticket_title, title);
        type(R.id.event_ticket_amount, amount);
        type(R.id.event_ticket_count, count);
        click(R.id.Add_More_ticket);
    }

    /** Picks a payment method in PaymentActivity's list; returns the methods offered. */
    private List<String> method(String name) {
        // The method list is shown in a dialog whose window Robolectric never lays out. Measuring
        // it 720 wide and at most 1280 tall, then laying it out, makes the RecyclerView bind its
        // rows; without this getChildCount would be zero.
        click(R.id.ll_pay_method);
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1280);
        RecyclerView rv = list.findViewById(R.id.rv_quantities);
        List<String> offered = new ArrayList<>();
        // The texts of every row are collected in list order, even after the matching row is
        // clicked, so the returned list holds all the methods offered. A name that is not offered
        // clicks nothing.
        for (int i = 0; i < rv.getChildCount(); i++) {
            offered.addAll(AppDriver.texts(rv.getChildAt(i)));
            if (AppDriver.texts(rv.getChildAt(i)).contains(name)) rv.getChildAt(i).performClick();
        }
        app.settle();
        return offered;
    }

    @Test
    public void eventsAreListedByDateSearchedAndVotedOn() throws Exception {
        Activity explore = openCity("Varanasi");
        // Adds eleven events, Fair 10 to Fair 20, on days 10 to 20 of one month, through the
        // user.php/add_event call, so that the list runs past its first page.
        for (int i = 10; i < 21; i++)
            WalksTest.post(explore, "user.php/add_event", "{\"city_id\":\"3\",\"event_name\":\"Fair " + i + "\",\"event_date\":\"2031-01-" + i + "\"}");
        Activity list = click(R.id.cv_event);
        assertTrue(list instanceof Event_Activity);
        RecyclerView rows = view(R.id.myRecycler);
        // Only the first page is loaded at the start, 10 rows.
        assertEquals(10, rows.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Each pass scrolls to the last row, lays out so the scroll takes effect, and settles
            // so the next page's request completes. After three passes the adapter holds 13 rows.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            layout();
            app.settle();
        }
        assertEquals(13, rows.getAdapter().getItemCount());
        rows.scrollToPosition(0);
        layout();
        List<String> shown = AppDriver.texts(list);
        // Ganga Mahotsav must be present, since indexOf gives -1 when a text is missing, and it
        // must come above Dev Deepawali.
        assertTrue(shown.indexOf(GANGA) >= 0 && shown.indexOf(GANGA) < shown.indexOf(DEEPAWALI));
        Toolbar bar = view(R.id.toolbar_actionbar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("deep", false);
        // setQuery without submitting only changes the text, so the list filters while the query
        // is typed; the lowercase deep still matches Dev Deepawali.
        app.settle();
        assertTrue(shows(DEEPAWALI));
        assertFalse(shows(GANGA));
        click(inRow(DEEPAWALI, R.id.txtupvote));
        // The row's vote count reads 1 as soon as the tap is made.
        assertEquals("1", ((TextView) inRow(DEEPAWALI, R.id.txtupvote)).getText().toString());
        assertTrue(click(inRow(DEEPAWALI, R.id.txtcomment)) instanceof CommentActivity);
        // The comment click made CommentActivity current; pointing back at the list lets the next
        // row click happen there.
        app.current = list;
        assertTrue(click(inRow(DEEPAWALI, R.id.pic)) instanceof EventDetails_Activity);
        // The details screen shows the vote that was made in the list.
        assertEquals("1", text(R.id.txtupvote));
    }

    @Test
    public void aTicketBoughtLandsBackOnTheEvent() {
        events();
        assertTrue(click(inRow(DEEPAWALI, R.id.pic)) instanceof EventDetails_Activity);
        assertTrue(shows("A million lamps light the ghats."));
        // No ticket has been sold before the purchase.
        assertEquals("Ticket Sold - 0", text(R.id.ticket_sold));
        assertTrue(clickRow(R.id.recycler_ticket, "Boat seat") instanceof PaymentActivity);
        // the date picker can't open here (its fonts are not among the built assets): the day is set as it would set it
        ((PaymentActivity) app.current).onDateSet(null, 2030, 10, 15);
        method("Pay Online");
        assertTrue(click(R.id.bt_plc_odr) instanceof PaymentActivity);
        // Razorpay's checkout takes no payment here; the test plays its success
        ((PaymentActivity) app.current).onPaymentSuccess("pay_T12");
        // Once the success is played, the flow returns to the event's details, and the sold count
        // there includes this ticket.
        assertTrue(app.settle() instanceof EventDetails_Activity);
        assertEquals(DEEPAWALI, text(R.id.header).trim());
        assertEquals("Ticket Sold - 1", text(R.id.ticket_sold));
    }

    @Test
    public void theWalletPaysATicketOnlyWhileItCoversTheAmount() {
        events();
        click(inRow(DEEPAWALI, R.id.pic));
        clickRow(R.id.recycler_ticket, "Boat seat");
        // The Boat seat ticket costs 500.
        assertEquals("Payable Amount : 500", text(R.id.tvamount));
        ((PaymentActivity) app.current).onDateSet(null, 2030, 10, 15);
        // While the wallet covers the 500, both methods are offered.
        assertEquals(Arrays.asList("Pay Online", "Pay From Wallet"), method("Pay From Wallet"));
        // Paying from the wallet needs no checkout and returns straight to the details.
        assertTrue(click(R.id.bt_plc_odr) instanceof EventDetails_Activity);
        assertEquals("Ticket Sold - 1", text(R.id.ticket_sold));
        clickRow(R.id.recycler_ticket, "Boat seat");
        // The wallet is left with 50, below the 500 price, so only Pay Online is offered for the
        // second seat.
        assertEquals("Amount in Wallet : 50", text(R.id.tvwallet));
        assertEquals(Arrays.asList("Pay Online"), method("Pay Online"));
    }

    @Test
    public void anEventIsCreatedWithPictureAndTicket() {
        openCity("Varanasi");
        assertTrue(click(R.id.rl_create_event) instanceof Add_Event_Activity);
        // Kept so the test can check that the form's screen is finished once the event is posted.
        Activity first = app.current;
        form();
        assertTrue(picture() instanceof Add_Event_Ticket);
        ticket("Kite and string", "250", "30");
        // Done on the ticket step lands on the event list, reached through menu()'s walk past the
        // finished creation screens.
        assertTrue(menu(R.id.action_done) instanceof Event_Activity);
        assertTrue(first.isFinishing());
        assertTrue(shows(KITES));
        click(inRow(KITES, R.id.pic));
        // The details list the uploaded picture under its title, Kites, and then the ticket with
        // its price in rupees.
        assertTrue(row(R.id.recycler, "Kites") != null);
        assertTrue(shows("Kite and string"));
        assertTrue(shows("₹ 250"));
    }

    @Test
    public void emptyFieldsTheFormsCheckAreRefused() {
        events();
        // The add item in the event list's menu opens the same creation form.
        assertTrue(menu(R.id.action_add) instanceof Add_Event_Activity);
        // Done on an empty form keeps the form open and names the first field that is empty.
        menu(R.id.action_done);
        assertTrue(app.current instanceof Add_Event_Activity);
        assertTrue(shows("Please enter event name."));
        form();
        // After a full form only the address is emptied, so the refusal names that field.
        type(R.id.event_address, "");
        menu(R.id.action_done);
        assertTrue(shows("Please enter event address."));
        type(R.id.event_address, "Assi Ghat");
        // With the address filled in again, picture() reaches the ticket step.
        picture();
        // A ticket without an amount is refused with a message, and no row is added to ll_content.
        ticket("Kite and string", "", "30");
        assertTrue(shows("Please please add event ticket price"));
        assertEquals(0, ((ViewGroup) view(R.id.ll_content)).getChildCount());
    }

    @Test
    public void anEventMadeOfflineIsQueued() throws Exception {
        events();
        menu(R.id.action_add);
        form();
        picture();
        ticket("Kite and string", "250", "30");
        // The network is turned off only at the last step, so the form and picture steps run
        // online.
        shadowOf((ConnectivityManager) app.current.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        assertTrue(menu(R.id.action_done) instanceof Event_Activity);
        assertEquals("Your event will be posted when you will become online.", ShadowToast.getTextOfLatestToast());
        // The queued events are kept in shared preferences under API.ADD_EVENT_OFFLINE as a JSON
        // array string; the first entry is this event.
        JSONObject queued = new org.json.JSONArray(SharedPreferencesMethod.getArray(app.current, API.ADD_EVENT_OFFLINE)).getJSONObject(0);
        assertEquals(KITES, queued.getString("event_name"));
        assertEquals("2", queued.getString("hashtag"));
        assertEquals("250", queued.getJSONArray("event_ticket").getJSONObject(0).getString("event_ticket_amount"));
        // The picture travels inside the queued entry, under images, as a non-empty string.
        assertTrue(queued.getJSONObject("images").getString("image[0]").length() > 0);
    }
}
