/*
 * Checks the walking tour screens against the backend that the driver starts. A walk is bought
 * with a direct HTTP call to buy_data2 before its intro, its stop pages and its stop list are
 * opened. The download test plays DownloadManager's part: it copies the walk package to the queued
 * request's destination and sets the request's status itself. Shared static helpers send signed-in
 * requests, wait for a GoogleMap, click menu items and follow what they open, cut every network,
 * and read a screen's static player.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.AttractionFragmentActivity;
import com.torrania.roobarooWalks.activity.OfflineWalkActivity;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.activity.StopListActivity;
import com.torrania.roobarooWalks.activity.WalkIntroActivity;
import com.torrania.roobarooWalks.activity.WalkingToursActivity;
import com.torrania.roobarooWalks.start.AppDriver;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.OfflineWalkUtility;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

/** The walking tours list, a walk's intro, walking it stop by stop, downloading it and opening it offline. */
public class WalksTest extends AppTest {
    private static final String WALK = "Ghats of Varanasi";

    /** A request the test sends to the backend as the signed-in user. */
    static JSONObject post(Activity a, String path, String body) throws Exception {
        // The path is appended to the app's API.base_api.
        HttpURLConnection c = (HttpURLConnection) new URL(API.base_api + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The token the app saved at sign-in goes in the secret_key header, so the request counts
        // for the user the screens show.
        c.setRequestProperty("secret_key", SharedPreferencesMethod.getString(a, "user_token"));
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // makes next() throw NoSuchElementException.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    static GoogleMap map(AppDriver app, MapView v) {
        // A one-slot array lets the callback hand the map out; m[0] is still null if the callback
        // has not run by the end of settle.
        final GoogleMap[] m = new GoogleMap[1];
        v.getMapAsync(g -> m[0] = g);
        app.settle();
        return m[0];
    }

    static Activity menu(AppDriver app, int id) {
        shadowOf(app.current).clickMenuItem(id);
        return app.settle();
    }

    static void offline(Activity a) {
        // Every network the shadow lists is set to DISCONNECTED, so connectivity checks find no
        // connection.
        for (NetworkInfo info : ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
    }

    /** Varanasi's walk, paid from Asha's wallet, opened from the walks list. */
    protected Activity openBoughtWalk() throws Exception {
        Activity explore = openCity("Varanasi");
        // All 149 of the amount comes from the wallet (transaction_amount_wallet equals
        // transaction_amount) under pricing_id 301; any status other than "true" fails here before
        // a screen opens.
        assertEquals("true", post(explore, "user.php/buy_data2", "{\"category\":\"walks\",\"category_id\":\"1\",\"pricing_id\":\"301\","
                + "\"transaction_amount\":149,\"transaction_amount_wallet\":149,\"payment_id\":\"wallet\"}").getString("status"));
        click(R.id.cv_walk);
        assertTrue(clickRow(R.id.recycler, WALK) instanceof WalkIntroActivity);
        // The hub is returned so a test can go back to its drawer after the intro.
        return explore;
    }

    @Test
    public void walkListVotesReportsAndSendsAnUnboughtWalkToPay() {
        openCity("Varanasi");
        assertTrue(click(R.id.cv_walk) instanceof WalkingToursActivity);
        View row = row(R.id.recycler, WALK);
        assertEquals(View.VISIBLE, row.findViewById(R.id.cv_promo_apply).getVisibility());
        click(row.findViewById(R.id.txtupvote));
        // The row is looked up again because the vote may have rebound the list's views.
        click(row(R.id.recycler, WALK).findViewById(R.id.txtreport));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        app.settle();
        assertEquals("Thank you, your report has been submitted", ShadowToast.getTextOfLatestToast());
        // Refresh reloads the list from the backend, so counts of 1 show that the vote and the
        // report were stored rather than only drawn.
        menu(app, R.id.action_refresh);
        row = row(R.id.recycler, WALK);
        assertEquals("1", text(row, R.id.txtupvote));
        assertEquals("1", text(row, R.id.txtreport));
        assertTrue(click(row) instanceof PayActivity);
        // Tapping an unbought walk opens payment with the walk's id, 1, as the ID extra.
        assertEquals("1", app.current.getIntent().getStringExtra("ID"));
    }

    @Test
    public void boughtWalkShowsItsIntroRouteAndNarration() throws Exception {
        // Every media source reports a 60000 ms duration and no preparation delay, so the player
        // can start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        openBoughtWalk();
        assertTrue(shows("A morning walk along the river.") && shows("Dashashwamedh Ghat") && shows("Wear slip-on shoes."));
        GoogleMap map = map(app, view(R.id.mapView));
        assertEquals(1, map.getPolylines().size());
        assertEquals(3, map.getMarkers().size());
        click(R.id.audio_play);
        // myCustomPlayer is a static field on the intro screen and is read by reflection.
        assertTrue(player(WalkIntroActivity.class).mediaPlayer.isPlaying());
        assertNotNull(shadowOf((NotificationManager) app.current.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-9121219));
    }

    @Test
    public void walkItStopByStop() throws Exception {
        openBoughtWalk();
        Activity intro = app.current;
        assertTrue(click(R.id.startBtn) instanceof AttractionFragmentActivity);
        assertEquals("Dashashwamedh Ghat", text(R.id.header).trim());
        // fab1 moves to the next stop and fab2 to the previous one, so the first stop hides fab2
        // and the middle stop shows both.
        assertEquals(View.GONE, view(R.id.fab2).getVisibility());
        click(R.id.fab1);
        assertEquals("Manikarnika Ghat", text(R.id.header).trim());
        assertTrue(view(R.id.fab1).getVisibility() != View.GONE && view(R.id.fab2).getVisibility() != View.GONE);
        // Menu clicks go to app.current, so it is pointed back at the intro, which holds the
        // stop-list item.
        app.current = intro;
        assertTrue(menu(app, R.id.action_stop_list) instanceof StopListActivity);
        // A distance reads as one digit, a point and decimals, for example 1.25 Km away; a
        // distance of 10 km or more would not match.
        assertTrue(AppDriver.texts(row(R.id.peopleList, "Kashi Vishwanath Temple")).stream().anyMatch(t -> t.matches("\\d\\.\\d+ Km away")));
        // Clearing the static walk and relaunching with the same intent makes the list load its
        // walk without the value the intro left there.
        StopListActivity.walk = null;
        app.launch(StopListActivity.class, app.current.getIntent());
        app.settle();
        clickRow(R.id.peopleList, "Kashi Vishwanath Temple");
        assertEquals("Kashi Vishwanath Temple", text(R.id.header).trim());
        // On the last stop fab1 is hidden, and fab2 steps back.
        assertEquals(View.GONE, view(R.id.fab1).getVisibility());
        click(R.id.fab2);
        assertEquals("Manikarnika Ghat", text(R.id.header).trim());
    }

    /** The download runs up to DownloadManager's request; the test plays the system's part. */
    @Test
    public void downloadAWalkOneAtATimeThenOpenItOffline() throws Exception {
        Activity explore = openBoughtWalk();
        menu(app, R.id.action_download);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rightnow));
        assertTrue(SharedPreferencesMethod.getBoolean(app.current, "IS_DOWNLOADING"));
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.current.getSystemService(Context.DOWNLOAD_SERVICE));
        // The id saved in preferences finds the request the app queued.
        ShadowDownloadManager.ShadowRequest req = shadowOf(dm.getRequest(Long.parseLong(SharedPreferencesMethod.getString(app.current, "DOWNLOAD_FILE_ID"))));
        assertEquals(API.DOWNLOAD_WALK + "1", req.getUri().toString());
        // While this request is running, a second download attempt is refused with the toast
        // checked below.
        req.setStatus(DownloadManager.STATUS_RUNNING);
        menu(app, R.id.action_download);
        assertEquals("Sorry, you can't download more than one walk simultaneously.", ShadowToast.getTextOfLatestToast());

        // The destination is the walk's hidden .WALK_1 folder; the test fetches the package from
        // the request's URI and writes it there.
        File zip = new File(req.getDestination().getPath());
        assertEquals(new File(OfflineWalkUtility.OFFLINEWALK, ".WALK_1/WALK_1.zip"), zip);
        try (InputStream in = new URL(req.getUri().toString()).openStream()) {
            Files.copy(in, zip.toPath());
        }
        // Once the request is successful, the next download tap finds the walk present and asks
        // whether to redownload, and IS_DOWNLOADING has been cleared.
        req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        menu(app, R.id.action_download);
        assertTrue(shows("Do you want to redownload?"));
        assertFalse(SharedPreferencesMethod.getBoolean(app.current, "IS_DOWNLOADING"));
        ShadowDialog.getLatestDialog().dismiss();

        // Networks are cut before the downloads list is opened, so the intro must come from the
        // unpacked files, which MODE "OF" marks.
        offline(app.current);
        app.current = explore;
        assertTrue(click(R.id.txt_drawer_my_download) instanceof OfflineWalkActivity);
        // A .nomedia file keeps Android's media scanner from listing the walk's pictures.
        assertTrue(new File(zip.getParentFile(), ".nomedia").exists());
        assertTrue(clickRow(R.id.myRecycler, WALK) instanceof WalkIntroActivity);
        assertEquals("OF", app.current.getIntent().getStringExtra("MODE"));
        assertTrue(shows("A morning walk along the river.") && shows("Dashashwamedh Ghat"));
        assertEquals(1, map(app, view(R.id.mapView)).getPolylines().size());
    }

    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    static MyCustomPlayer player(Class<?> screen) throws Exception {
        // getDeclaredField finds only fields declared on that class itself; f.get(null) works
        // because the field is static and would throw NullPointerException on an instance field.
        Field f = screen.getDeclaredField("myCustomPlayer");
        f.setAccessible(true);
        return (MyCustomPlayer) f.get(null);
    }
}
