/*
 * Robolectric tests for the city's food list, a place's info page, locals to meet, washrooms and
 * the list filter, driven through AppTest's helpers. Lists are read through rows(), which lays out
 * first and counts only the rows attached on screen. menu() settles once and returns the settled
 * screen. back() hands a finished screen's result to the screen below it, and call() grants the
 * call permission before a tap and then peeks at the intent the tap starts. Several tests go
 * offline through WalksTest and reopen a list, to check that votes, reports and comments were kept
 * in the cached copy.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.activity.Event_Activity;
import com.torrania.roobarooWalks.activity.FilterActivity;
import com.torrania.roobarooWalks.activity.FoodListActivity;
import com.torrania.roobarooWalks.activity.InfoActivity;
import com.torrania.roobarooWalks.activity.MapActivity;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.start.AppDriver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Local food, a place's info page, locals to meet, washrooms and the list filter. */
public class LocalLifeTest extends AppTest {
    private Activity menu(int id) {
        // Unlike EventTest's menu, this one does not walk back when the screen finishes; it
        // returns whatever the settle leaves current.
        shadowOf(app.current).clickMenuItem(id);
        return app.settle();
    }

    private void search(String query) {
        // setQuery without submitting only changes the text, so the list filters on text changes,
        // and an empty query brings back the full list.
        Toolbar bar = view(R.id.toolbar_actionbar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        app.settle();
    }

    /** The screen's list rows, each as the texts it shows. */
    private List<List<String>> rows(int listId) {
        // Laying out first makes the RecyclerView attach its rows; the result counts attached
        // rows, not the adapter's total.
        layout();
        RecyclerView list = view(listId);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(AppDriver.texts(list.getChildAt(i)));
        return rows;
    }

    /** Back on the screen below, which gets the result of the finished one on top. */
    private Activity back(Activity below) {
        Activity top = app.current;
        // Robolectric does not return a finished screen's result by itself, so the top screen's
        // own intent, result code and result data are handed to the screen below.
        shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        app.current = below;
        return app.settle();
    }

    /** The phone call the screen asked for just now (the user allows calls). */
    private Intent call(Runnable tap) {
        // Granting CALL_PHONE first lets the app start the call directly. peekNextStartedActivity
        // leaves the intent in the queue.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap.run();
        return shadowOf(app.current).peekNextStartedActivity();
    }

    private String reports(String place) {
        // Reads the report count shown in that place's row.
        return ((TextView) row(R.id.recycler, place).findViewById(R.id.txtreport)).getText().toString();
    }

    @Test
    public void foodPlacesSearchAndOpenInfoWhenBoughtOrPayWhenNot() {
        Activity explore = openCity("Varanasi");
        Activity food = click(R.id.cv_food);
        assertTrue(food instanceof FoodListActivity);
        assertEquals("Kashi Chat Bhandar", rows(R.id.recycler).get(0).get(0));
        // cv_promo_apply shows on Kashi Chat Bhandar, which opens PayActivity below, and not on
        // Blue Lassi Shop, which opens its info page directly.
        assertTrue(row(R.id.recycler, "Kashi Chat Bhandar").findViewById(R.id.cv_promo_apply).isShown());
        assertFalse(row(R.id.recycler, "Blue Lassi Shop").findViewById(R.id.cv_promo_apply).isShown());
        // The uppercase LASSI matches Blue Lassi Shop, so the search ignores case.
        search("LASSI");
        assertEquals(1, rows(R.id.recycler).size());
        search("");
        assertEquals(2, rows(R.id.recycler).size());
        assertTrue(clickRow(R.id.recycler, "Blue Lassi Shop") instanceof InfoActivity);
        assertEquals("Blue Lassi Shop", text(R.id.header));
        assertTrue(shows("Famous fruit lassis since 1925."));
        app.current = food;
        // The paid place, not yet bought, opens PayActivity with its plan and price instead of its
        // info page.
        assertTrue(clickRow(R.id.recycler, "Kashi Chat Bhandar") instanceof PayActivity);
        assertTrue(shows("Varanasi food guide") && shows("₹ 49"));
        app.current = food;
        assertEquals("0", reports("Kashi Chat Bhandar"));
        click(row(R.id.recycler, "Kashi Chat Bhandar").findViewById(R.id.txtreport));
        // The reason is picked by its button's text and the dialog is submitted, which takes the
        // row's count from 0 to 1.
        RadioGroup reasons = ShadowDialog.getLatestDialog().findViewById(R.id.radio_questions);
        for (int i = 0; i < reasons.getChildCount(); i++)
            if (((RadioButton) reasons.getChildAt(i)).getText().toString().equals("Inappropriate content")) click(reasons.getChildAt(i));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("1", reports("Kashi Chat Bhandar"));
        app.current = explore;
        // Going offline and reopening food reads the cached list, and the report must still show
        // there.
        WalksTest.offline(explore);
        click(R.id.cv_food);
        assertEquals("1", reports("Kashi Chat Bhandar"));
    }

    @Test
    public void aPlaceInfoPageVotesReportsCallsAndMapsAndTheListKeepsIt() {
        Activity explore = openCity("Varanasi"), food = click(R.id.cv_food);
        Activity info = clickRow(R.id.recycler, "Blue Lassi Shop");
        // The vote and the report on the info page each show 1.
        click(R.id.txtupvote);
        assertEquals("1", text(R.id.txtupvote));
        click(R.id.txtreport);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("1", text(R.id.txtreport));
        // The call menu item starts an ACTION_CALL to the place's number.
        Intent call = call(() -> shadowOf(info).clickMenuItem(R.id.call));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000051", call.getDataString());
        assertTrue(menu(R.id.map) instanceof MapActivity);
        // The map screen receives the place's latitude as the lat extra.
        assertEquals(25.3105, app.current.getIntent().getDoubleExtra("lat", 0), 1e-9);
        // Sets info current again, since the map click moved current to MapActivity.
        app.current = info;
        assertTrue(click(R.id.txtcomment) instanceof CommentActivity);
        app.current = food;
        // After the food list is refreshed, the row's last four texts carry the vote first and the
        // report last, and each reads 1.
        menu(R.id.action_refresh);
        List<String> row = AppDriver.texts(row(R.id.recycler, "Blue Lassi Shop"));
        assertEquals(Arrays.asList("1", "0", "0", "1"), row.subList(row.size() - 4, row.size()));
        app.current = explore;
        click(R.id.txt_drawer_about_us);
        assertTrue(shows("Roobaroo Walks tells the stories of Indian cities through audio walks."));
    }

    @Test
    public void localsSearchCallRouteAndAPersonsPage() {
        openCity("Varanasi");
        Activity locals = click(R.id.cv_LTM);
        // A lowercase search narrows the locals to one row, and an empty one gives back both.
        search("meera");
        assertEquals(1, rows(R.id.recycler).size());
        search("");
        assertEquals(2, rows(R.id.recycler).size());
        // Tapping the row's cal view starts a call to that local's number.
        Intent call = call(() -> row(R.id.recycler, "Meera Ansari").findViewById(R.id.cal).performClick());
        assertEquals("tel:9000000062", call.getDataString());
        assertTrue(click(row(R.id.recycler, "Meera Ansari").findViewById(R.id.dir)) instanceof MapActivity);
        // The dir view opens MapActivity with FLAG set to ROUTE, and the route's directions are
        // shown.
        assertEquals("ROUTE", app.current.getIntent().getStringExtra("FLAG"));
        assertTrue(shows("Head south"));
        app.current = locals;
        Activity person = clickRow(R.id.recycler, "Meera Ansari");
        assertTrue(person instanceof InfoActivity);
        assertTrue(shows("Banarasi silk weaver."));
        // The call menu on the person's page dials the same number as the list row.
        assertEquals("tel:9000000062", call(() -> shadowOf(person).clickMenuItem(R.id.call)).getDataString());
    }

    @Test
    public void refreshingLocalsAsksForTheFirstPageAgain() {
        openCity("Varanasi");
        click(R.id.cv_LTM);
        menu(R.id.action_refresh);
        // After the refresh the two locals are shown again, and the error layout stays hidden.
        assertEquals(2, rows(R.id.recycler).size());
        assertFalse(view(R.id.error_layout).isShown());
    }

    @Test
    public void washroomsListMapMarkersAndSearch() {
        openCity("Varanasi");
        click(R.id.cv_washroom);
        // A one-element array lets the lambda hand the map back; settling runs the async callback
        // before the markers are read.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) view(R.id.mapView)).getMapAsync(m -> map[0] = m);
        app.settle();
        List<String> titles = new ArrayList<>();
        for (Marker m : map[0].getMarkers()) titles.add(m.getTitle());
        // The map carries markers for both listed washrooms and none titled Hawa Mahal toilet.
        assertTrue(titles.containsAll(Arrays.asList("Godowlia crossing toilet", "Dashashwamedh public toilet")));
        assertFalse(titles.contains("Hawa Mahal toilet"));
        search("godowlia");
        assertEquals(1, rows(R.id.myRecycler).size());
        assertTrue(clickRow(R.id.myRecycler, "Godowlia crossing toilet") instanceof InfoActivity);
        // The info page is opened with FLAG set to WASH_ROOM and starts with no reports.
        assertEquals("WASH_ROOM", app.current.getIntent().getStringExtra("FLAG"));
        assertTrue(shows("Free, open 6 AM to 10 PM."));
        assertEquals("0", text(R.id.txtreport));
        click(R.id.txtreport);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("1", text(R.id.txtreport));
    }

    @Test
    public void theFilterSortsAndNarrowsFoodAndEvents() {
        Activity explore = openCity("Varanasi"), food = click(R.id.cv_food);
        assertTrue(menu(R.id.filter) instanceof FilterActivity);
        // The filter lists the food tags, streetfood among them.
        assertTrue(shows("streetfood"));
        // Applying with no changes and handing the result back to food re-sorts the list, so Blue
        // Lassi Shop comes first.
        click(R.id.apply);
        back(food);
        assertEquals("Blue Lassi Shop", rows(R.id.recycler).get(0).get(0));
        menu(R.id.filter);
        // NearBy with the range pins at 0 and 40 leaves only Blue Lassi Shop.
        click(R.id.NearBy);
        ((RangeBar) view(R.id.rangebar)).setRangePinsByValue(0, 40);
        click(R.id.apply);
        back(food);
        assertEquals(1, rows(R.id.recycler).size());
        assertTrue(shows("Blue Lassi Shop"));

        app.current = explore;
        click(R.id.cv_event);
        assertTrue(shows("Ganga Mahotsav"));
        menu(R.id.filter);
        // On events, picking the river tag and applying lands on the event list itself, so no
        // back() is needed; it shows Dev Deepawali and not Ganga Mahotsav.
        click(row(R.id.recycler, "river").findViewById(R.id.hash));
        assertTrue(click(R.id.apply) instanceof Event_Activity);
        assertTrue(shows("Dev Deepawali"));
        assertFalse(shows("Ganga Mahotsav"));
    }

    /** A vote and a comment on a place found by search stay with that place, on screen and in the copy kept offline. */
    @Test
    public void aVoteAndCommentOnASearchedPlaceStayWithIt() {
        Activity explore = openCity("Varanasi"), food = click(R.id.cv_food);
        search("lassi");
        click(row(R.id.recycler, "Blue Lassi Shop").findViewById(R.id.txtupvote));
        click(row(R.id.recycler, "Blue Lassi Shop").findViewById(R.id.txtcomment));
        type(R.id.commenttext, "Thick and cold");
        click(R.id.send);
        // Resuming food by hand plays the return from the comment screen, which the test never
        // finishes.
        new Instrumentation().callActivityOnResume(food);
        app.current = food;
        // Clearing the search shows both places, so the test can check that the vote and comment
        // did not move to Kashi Chat Bhandar.
        search("");
        // on screen, then in the copy kept for offline
        for (int pass = 0; pass < 2; pass++) {
            // Of the last four texts, the vote comes first and the comment count third; the other
            // place keeps all zeros.
            List<String> lassi = AppDriver.texts(row(R.id.recycler, "Blue Lassi Shop")), chat = AppDriver.texts(row(R.id.recycler, "Kashi Chat Bhandar"));
            assertEquals(Arrays.asList("1", "0", "1", "0"), lassi.subList(lassi.size() - 4, lassi.size()));
            assertEquals(Arrays.asList("0", "0", "0", "0"), chat.subList(chat.size() - 4, chat.size()));
            // Each pass ends by reopening food offline from explore; the second pass checks the
            // first of these reopenings.
            app.current = explore;
            WalksTest.offline(explore);
            click(R.id.cv_food);
        }
    }

    /** A vote on one place in the list is not handed to another place whose comments are opened next. */
    @Test
    public void aVoteInTheListStaysOffTheNextPlaceOpened() {
        openCity("Varanasi");
        Activity food = click(R.id.cv_food);
        click(row(R.id.recycler, "Blue Lassi Shop").findViewById(R.id.txtupvote));
        // The other place's comments are opened right after the vote, which is where the vote must
        // not follow.
        click(row(R.id.recycler, "Kashi Chat Bhandar").findViewById(R.id.txtcomment));
        // Resuming food plays the return from the comment screen; Kashi Chat Bhandar's last four
        // texts must all stay 0.
        new Instrumentation().callActivityOnResume(food);
        app.current = food;
        List<String> chat = AppDriver.texts(row(R.id.recycler, "Kashi Chat Bhandar"));
        assertEquals(Arrays.asList("0", "0", "0", "0"), chat.subList(chat.size() - 4, chat.size()));
    }
}
