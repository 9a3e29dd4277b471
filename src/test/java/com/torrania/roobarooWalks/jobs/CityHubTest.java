/*
 * Exercises the city explore screen and the screens it reaches. Its map markers carry snippets
 * made of an id and a category, such as 11 stops. marker, count and tap find markers by snippet
 * and open their info windows. find and rowWith walk the view tree for visible text and climb to a
 * clickable row. The tests cover every map category and card, paid and free attractions, votes and
 * reports, story audio and speech, restoring saved state, routes, getting-around sections, cached
 * offline replay, and screens launched directly with hand-built extras.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.*;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.model.CityModel;
import com.torrania.roobarooWalks.model.Storiesmodel;
import com.torrania.roobarooWalks.service.KillNotificationsService;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.start.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

/** The city hub, its attractions, routes and getting around; the screens nothing starts. */
public class CityHubTest extends AppTest {

    protected Marker marker(GoogleMap map, String snippet) {
        // Returns the first marker whose snippet equals the argument exactly, or null when none
        // matches.
        for (Marker m : map.getMarkers()) if (snippet.equals(m.getSnippet())) return m;
        return null;
    }

    protected int count(GoogleMap map, String category) {
        int n = 0;
        // String.valueOf turns a missing snippet into the text null, so such markers are simply
        // not counted. The leading space makes 11 stops count under stops, while a category that
        // merely ends in the same letters would not.
        for (Marker m : map.getMarkers()) if (String.valueOf(m.getSnippet()).endsWith(" " + category)) n++;
        return n;
    }

    protected Activity tap(Activity explore, GoogleMap map, String snippet) {
        // The info window listener starts screens from the explore activity, so that activity is
        // made current first. The screen settle returns is the one that ends up in front.
        app.current = explore;
        map.clickInfoWindow(marker(map, snippet));
        return app.settle();
    }

    /** The row (child of a list) that shows the text. */
    protected View rowWith(String text) {
        // Layout runs first so list rows exist and report isShown before the tree is searched.
        layout();
        View v = find(app.current.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView) && !v.isClickable()) v = (View) v.getParent();
        return v;
    }

    protected View find(View v, String text) {
        // The search is depth-first in child order, so the first visible TextView whose text
        // contains the argument wins. Containment, not equality, lets a short text match a longer
        // label.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * Opens the city's attraction list and clicks the row with the given title, returning the stop
     * screen it leads to.
     */
    protected Activity openStop(String title) {
        openCity("Varanasi");
        click(R.id.CV_Attraction);
        return clickRow(R.id.recycler, title);
    }

    @Test
    public void exploreTheCityMapCardsPanelAndDrawer() throws Exception {
        Activity explore = openCity("Varanasi");
        assertTrue(explore instanceof ExploreActivity);
        assertTrue(shows("Explore Varanasi") && shows("Know the back-stories of popular attractions"));
        // Skipping the tutorial hides its overlay and stores false under show_tutorial_home, so it
        // is not offered again.
        click(R.id.tvSkip);
        assertEquals(View.GONE, view(R.id.rlShowTuto).getVisibility());
        assertFalse(SharedPreferencesMethod.getBooleanDefaultTrue(explore, "show_tutorial_home"));

        // The GoogleMap inside the map view is reached through the helper in WalksTest.
        GoogleMap map = WalksTest.map(app, view(R.id.mapView));
        // Each row holds a marker snippet, the screen class its info window must open and a text
        // that screen must show. The class is asserted before the text, so a wrong screen fails
        // first.
        Object[][] taps = {{"11 stops", AttractionFragmentActivity.class, "The main ghat"},
                {"91 event", EventDetails_Activity.class, "A million lamps"}, {"31 activity", Activities_Fragments.class, "Row along the ghats"},
                {"51 food", InfoActivity.class, "Famous fruit lassis"}, {"1 walks", WalkIntroActivity.class, "A morning walk"},
                {"71 washroom", InfoActivity.class, "Clean, paid"}, {"61 people", InfoActivity.class, "Boatman for thirty years."}};
        for (Object[] t : taps) {
            assertEquals(t[0].toString(), t[1], tap(explore, map, (String) t[0]).getClass());
            assertTrue(t[0].toString(), shows((String) t[2]));
        }

        // Cards and drawer entries start screens from explore. Each one is checked through the
        // intent it starts, not by switching screens, so explore stays current for all of them.
        app.current = explore;
        Object[][] opens = {{R.id.CV_Attraction, Attration_Activty.class}, {R.id.cv_walk, WalkingToursActivity.class},
                {R.id.cv_food, FoodListActivity.class}, {R.id.cv_activities, Activities_Activity.class}, {R.id.cv_washroom, WashRoomActivity.class},
                {R.id.cv_LTM, LocalToMeetActivity.class}, {R.id.cv_social, SocialActivity.class}, {R.id.cv_event, Event_Activity.class},
                {R.id.rl_upload_post, UploadPostActivity.class}, {R.id.rl_get_arround, GettingArroundActivity.class},
                {R.id.rl_create_event, Add_Event_Activity.class}, {R.id.rl_master_stories, MasterStoriesActivity.class},
                {R.id.txt_drawer_my_profile, ShowProfileActivity.class}, {R.id.txt_drawer_my_interest, InterestListActivity.class},
                {R.id.txt_drawer_my_walltet, WalletActivity.class}, {R.id.txt_drawer_my_download, OfflineWalkActivity.class},
                {R.id.txt_drawer_notification, NotificationActivity.class}, {R.id.txt_drawer_about_us, InfoActivity.class}};
        for (Object[] o : opens) {
            view((Integer) o[0]).performClick();
            // getNextStartedActivity removes the intent it returns from the queue, so each check
            // sees only the intent from its own click.
            assertEquals(((Class<?>) o[1]).getName(), shadowOf(explore).getNextStartedActivity().getComponent().getClassName());
        }

        // refresh asks the server again: a post made meanwhile shows up as a new social marker
        assertEquals(1, count(map, "post"));
        // The post is sent straight to the server for stop 12 while the map is open. The refresh
        // menu item must fetch it, taking the post count from 1 to 2 while the 3 stop markers stay
        // as they were.
        WalksTest.post(app.current, "user.php/add_user_post", "{\"category\":\"stops\",\"category_id\":\"12\",\"post_content\":\"Golden spire\"}");
        WalksTest.menu(app, R.id.action_refresh);
        assertEquals(2, count(map, "post"));
        assertEquals(3, count(map, "stops"));
        // the city details reply is no longer dispatched to HomeActivity's handler
        API.callApiCallback(explore, API.GET_CITY_DETAIL, new JSONObject("{\"RP_MESSAGE\":\"ALL_OKAY\",\"status\":\"true\"}"));
    }

    @Test
    public void attractionsOpenWhenFreeOrBoughtAndGoToPayOtherwise() {
        openCity("Varanasi");
        Activity list = click(R.id.CV_Attraction);
        // The promo badge marks the paid temple. On the free ghat it is invisible, which keeps its
        // space, rather than gone.
        assertEquals(View.VISIBLE, row(R.id.recycler, "Kashi Vishwanath Temple").findViewById(R.id.cv_promo_apply).getVisibility());
        assertEquals(View.INVISIBLE, row(R.id.recycler, "Dashashwamedh Ghat").findViewById(R.id.cv_promo_apply).getVisibility());
        // The free ghat opens straight into its stop screen.
        assertTrue(clickRow(R.id.recycler, "Dashashwamedh Ghat") instanceof AttractionFragmentActivity);
        assertTrue(shows("The main ghat, famous for the evening Ganga Aarti."));
        app.current = list;
        // A paid stop that has not been bought leads to the pay screen instead. That screen gets
        // the kind as FLAG, STOPS, and the stop id 12 as ID.
        assertTrue(clickRow(R.id.recycler, "Kashi Vishwanath Temple") instanceof PayActivity);
        assertEquals("STOPS", app.current.getIntent().getStringExtra("FLAG"));
        assertEquals("12", app.current.getIntent().getStringExtra("ID"));
    }

    @Test
    public void attractionTabsVoteReportCommentLearnAndReach() throws Exception {
        // Every media source is reported as 60 seconds long with no preparation delay, so story
        // audio can start at once in the shadowed player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity stop = openStop("Dashashwamedh Ghat");
        // Opening a stop first raises a dialog, the download offer tested further down, which is
        // dismissed here so the tabs can be used.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(shows("Summary") && shows("Learn") && shows("Reach"));
        // Downvote, then report. Submitting the report dialog sends it, and both should be
        // recorded against stop 11.
        click(R.id.txtdownvote);
        click(R.id.txtreport);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        app.settle();
        // The stop is read back from the server through stop_details. It must show the downvote,
        // zero upvotes and one report kept.
        JSONObject held = WalksTest.post(app.current, "user.php/stop_details", "{\"stop_id\":\"11\"}").getJSONObject("data");
        assertEquals("Yes", held.getString("is_downvoted"));
        assertEquals("0", held.getString("total_upvote"));
        assertEquals("1", held.getString("total_report"));
        assertTrue(click(R.id.txtcomment) instanceof CommentActivity);
        // The comment screen is told its category through the intent.
        assertEquals("stops", app.current.getIntent().getStringExtra("category"));

        // The stop screen is made current again so rowWith searches its views rather than the
        // comment screen's.
        app.current = stop;
        click(rowWith("The ten horse sacrifice").findViewById(R.id.playButton));
        // The custom player found for the stop screen class must be playing the story audio
        // through its MediaPlayer.
        assertTrue(WalksTest.player(AttractionFragmentActivity.class).mediaPlayer.isPlaying());
        WalksTest.offline(app.current);
        click(rowWith("The ten horse sacrifice").findViewById(R.id.playButton));
        // offline, without the file, the stories are read aloud sentence by sentence, story after story
        assertEquals(Arrays.asList("Legend says Brahma performed ten horse sacrifices here", "Every evening priests offer fire to the river"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        // a story without audio of its own is read aloud, though another story of the stop has audio
        click(rowWith("The evening Aarti").findViewById(R.id.playButton));
        // Playing the Aarti story must raise the spoken list on the latest speech instance to
        // three entries.
        assertEquals(3, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());
        // The Reach tab's directions are shown alongside the stories.
        assertTrue(shows("Head south") && shows("Turn left"));
    }

    @Test
    public void attractionAndActivityTabsShowTheirContentAgainAfterRestore() {
        Activity explore = openCity("Varanasi");
        GoogleMap map = WalksTest.map(app, view(R.id.mapView));
        // Opening stop 11 from the map makes its screen current, and that screen is then restored.
        tap(explore, map, "11 stops");
        assertTrue(restore() instanceof AttractionFragmentActivity);
        assertTrue(shows("The main ghat, famous for the evening Ganga Aarti.") && shows("The ten horse sacrifice") && shows("Head south"));
        // The upvote count of 1 must survive the restore, along with the summary, story and
        // directions checked above.
        assertEquals("1", text(R.id.txtupvote));
        tap(explore, map, "31 activity");
        assertTrue(restore() instanceof Activities_Fragments);
        assertTrue(shows("Row along the ghats at dawn.") && shows("Head south"));
    }

    /** The system ends the app in the background, then brings the current screen back from its saved state. */
    private Activity restore() {
        // The state is saved into a Bundle through Instrumentation, as the system does before
        // ending a process in the background.
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(app.current, state);
        // Writing the Bundle to a Parcel and reading it back forces every saved value through
        // parceling. State that survives only as a live object in the Bundle is lost here, as it
        // would be after the process ends.
        Parcel saved = Parcel.obtain();
        state.writeToParcel(saved, 0);
        // The read position must be rewound to 0, or createFromParcel would start reading at the
        // end of the written data.
        saved.setDataPosition(0);
        state = Bundle.CREATOR.createFromParcel(saved);
        // A fresh instance of the same class and intent is created and run up to resumed with the
        // restored bundle, then made current.
        app.current = Robolectric.buildActivity(app.current.getClass(), app.current.getIntent()).setup(state).get();
        return app.settle();
    }

    @Test
    public void saveAStopsStoryAudioAndPlayItFromTheFile() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        openStop("Dashashwamedh Ghat");
        assertTrue(shows("Do you want to download all audio files to save data."));
        // Accepting the download offer saves each story's audio under Robaroo on external storage,
        // and story 101's file must be 4044 bytes.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "Robaroo/story101.wav");
        assertEquals(4044, file.length());
        click(rowWith("The ten horse sacrifice").findViewById(R.id.playButton));
        MyCustomPlayer player = WalksTest.player(AttractionFragmentActivity.class);
        // After the download, the player must be given the saved file's path as its data source,
        // and it must be playing.
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void routeToALocalOnTheMap() {
        openCity("Varanasi");
        click(R.id.cv_LTM);
        // The directions button in the local's row opens the map screen.
        assertTrue(click(row(R.id.recycler, "Meera Ansari").findViewById(R.id.dir)) instanceof MapActivity);
        // A one-slot array lets the async map callback hand the map back, since a lambda can
        // capture only effectively final locals. settle runs the callback.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> map[0] = g);
        app.settle();
        // One polyline draws the route, and a marker titled with the local's name must be among
        // the markers.
        assertEquals(1, map[0].getPolylines().size());
        assertNotNull(map[0].getMarkers().stream().filter(m -> "Meera Ansari".equals(m.getTitle())).findFirst().orElse(null));
        // A direction step and a distance in km are shown as text.
        assertTrue(shows("Head ") && shows(" km)"));
    }

    @Test
    public void gettingAroundSectionsAndDetails() {
        openCity("Varanasi");
        // The getting-around screen lists only the sections the city has, each with its entries,
        // and Metro is not among them.
        assertTrue(click(R.id.rl_get_arround) instanceof GettingArroundActivity);
        assertTrue(shows("City") && shows("Auto rickshaw") && shows("Travel") && shows("Airport") && shows("Stay") && shows("Guest houses"));
        assertFalse(shows("Metro"));
        // rowWith climbs from the Airport label to its clickable row, which opens the details
        // screen.
        assertTrue(click(rowWith("Airport")) instanceof GettingAroundDetails);
        assertTrue(shows("Lal Bahadur Shastri Airport is 25 km from the city."));
    }

    /** The map, the visited stop and the walks list come back from the cache when the device is offline. */
    @Test
    public void offlineReplaysTheCachedMapVisitedStopAndWalkList() {
        // While online, visiting stop 11 and opening the walks list fill the cache that the
        // offline launch below replays.
        Activity explore = openCity("Varanasi");
        tap(explore, WalksTest.map(app, view(R.id.mapView)), "11 stops");
        app.current = explore;
        click(R.id.cv_walk);
        WalksTest.offline(app.current);
        // A new explore screen is launched with the same intent after going offline, so its map
        // has to come from cached data.
        explore = app.launch(ExploreActivity.class, explore.getIntent());
        app.settle();
        GoogleMap map = WalksTest.map(app, view(R.id.mapView));
        // All 3 stop markers return from the cache.
        assertEquals(3, count(map, "stops"));
        assertTrue(tap(explore, map, "11 stops") instanceof AttractionFragmentActivity);
        assertTrue(shows("Dashashwamedh Ghat"));
        // Stop 12 was never visited, so tapping it offline leaves the explore screen in front.
        assertTrue(tap(explore, map, "12 stops") instanceof ExploreActivity);
        assertTrue(click(R.id.cv_walk) instanceof WalkingToursActivity);
        assertTrue(shows("Ghats of Varanasi"));
    }

    @Test
    public void screensNothingStartsOpenWithTheirLayouts() {
        signIn();
        // These screens are launched directly rather than from a click, so their extras are built
        // here. The story gets every field set, with empty audio and image values, an empty image
        // list and zero counts.
        Attraction stop = new Attraction();
        stop.setStop_id("11");
        stop.setTitle("Dashashwamedh Ghat");
        Storiesmodel story = new Storiesmodel();
        story.setStory_id("101");
        story.setStory_title("The ten horse sacrifice");
        story.setStory_description("Legend says Brahma performed ten horse sacrifices here.");
        story.setStory_audio_url("");
        story.setRepresentative_images("");
        story.setImages("[]");
        story.setUpvote("0");
        story.setDownvote("0");
        story.setReports("0");
        story.setComment("0");
        story.setisupvoted("No");
        story.setisdownvoted("No");
        // Binding KillNotificationsService is routed to a service set up through Robolectric, so a
        // screen that binds it receives that service's binder.
        Intent bind = new Intent(app.current, KillNotificationsService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app.current, KillNotificationsService.class), Robolectric.setupService(KillNotificationsService.class).onBind(bind));
        // Each row holds a screen class, its intent with extras and a view id that its layout must
        // contain.
        Object[][] screens = {{HomeActivity.class, new Intent(), R.id.htab_tabs}, {HomeScreenNActivity.class, new Intent(), R.id.rl_explore_city},
                {ExploreCityActivity.class, new Intent(), R.id.rl_trail}, {CityListActivity.class, new Intent(), R.id.recycler},
                {CityIntroActivity.class, new Intent().putExtra("DATA", new CityModel()), R.id.walkName},
                {GettingAroundActivity.class, new Intent(), R.id.rl_visit_box},
                {AttractionInfoActivity.class, new Intent().putExtra("Title", "story").putExtra("DATA", story), R.id.slider},
                {AttrationInternalActivity.class, new Intent().putExtra("DATA", stop), R.id.audio_bar},
                {AttractionStopInfo.class, new Intent().putExtra("Title", "Stop").putExtra("DATA", stop), R.id.txt}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked") Class<Activity> cls = (Class<Activity>) s[0];
            // setClass aims each intent at its own class from the current screen. The screen must
            // not be finishing once started and settled.
            Activity a = app.launch(cls, ((Intent) s[1]).setClass(app.current, cls));
            app.settle();
            assertFalse(cls.getSimpleName(), a.isFinishing());
            assertNotNull(cls.getSimpleName(), a.findViewById((Integer) s[2]));
            // The home screen must build six tabs.
            if (a instanceof HomeActivity) assertEquals(6, ((TabLayout) a.findViewById(R.id.htab_tabs)).getTabCount());
        }
        // The texts of the screen now current, the last one launched, must include the stop title
        // passed in its extras.
        assertTrue(AppDriver.texts(app.current).contains("Dashashwamedh Ghat"));
    }

    /** A vote and a comment on an attraction found by search stay with it, on screen and in the copy kept offline. */
    @Test
    public void aVoteAndCommentOnASearchedAttractionStayWithIt() {
        Activity explore = openCity("Varanasi"), list = click(R.id.CV_Attraction);
        // The search view is the action view of the toolbar's action_search item.
        SearchView search = (SearchView) ((Toolbar) view(R.id.toolbar_actionbar)).getMenu().findItem(R.id.action_search).getActionView();
        // A lowercase query still matches the ghat, and settle lets the filtered list redraw.
        search.setQuery("dashashwamedh", false);
        app.settle();
        // The downvote and the comment are made on the ghat's row as it sits in the filtered list.
        click(row(R.id.recycler, "Dashashwamedh Ghat").findViewById(R.id.txtdownvote));
        click(row(R.id.recycler, "Dashashwamedh Ghat").findViewById(R.id.txtcomment));
        type(R.id.commenttext, "Crowded at dusk");
        click(R.id.send);
        // The list is resumed by hand after the comment screen, as returning to it would do, and
        // then made current again.
        new Instrumentation().callActivityOnResume(list);
        app.current = list;
        // Clearing the query restores the full list, where row positions differ from the filtered
        // one. The counts must stay with the ghat and not move to the temple.
        search.setQuery("", false);
        app.settle();
        // on screen, then in the copy kept for offline
        for (int pass = 0; pass < 2; pass++) {
            // Ghat and temple rows are read fresh on each pass, since the second pass works on a
            // newly opened list.
            View ghat = row(R.id.recycler, "Dashashwamedh Ghat"), temple = row(R.id.recycler, "Kashi Vishwanath Temple");
            assertEquals(Arrays.asList("0", "1", "1"), Arrays.asList(WalksTest.text(ghat, R.id.txtupvote),
                    WalksTest.text(ghat, R.id.txtdownvote), WalksTest.text(ghat, R.id.txtcomment)));
            assertEquals(Arrays.asList("0", "0", "0"), Arrays.asList(WalksTest.text(temple, R.id.txtupvote),
                    WalksTest.text(temple, R.id.txtdownvote), WalksTest.text(temple, R.id.txtcomment)));
            // Each pass ends by making explore current, going offline and opening the list again.
            // So pass 1 reads the copy kept offline, and the list opened after it is not checked.
            app.current = explore;
            WalksTest.offline(explore);
            click(R.id.CV_Attraction);
        }
    }

    /** A vote on one attraction in the list is not handed to another whose comments are opened next. */
    @Test
    public void aVoteInTheListStaysOffTheNextAttractionOpened() {
        openCity("Varanasi");
        Activity list = click(R.id.CV_Attraction);
        // The downvote goes to the ghat, and then the temple's comments are opened.
        click(row(R.id.recycler, "Dashashwamedh Ghat").findViewById(R.id.txtdownvote));
        click(row(R.id.recycler, "Kashi Vishwanath Temple").findViewById(R.id.txtcomment));
        // After the list resumes, the temple must still show zero upvotes and zero downvotes.
        new Instrumentation().callActivityOnResume(list);
        app.current = list;
        View temple = row(R.id.recycler, "Kashi Vishwanath Temple");
        assertEquals(Arrays.asList("0", "0"), Arrays.asList(WalksTest.text(temple, R.id.txtupvote), WalksTest.text(temple, R.id.txtdownvote)));
    }
}
