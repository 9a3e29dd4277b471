/*
 * Exercises a city's master stories: listing, paying for a locked story, expanding chapters, story
 * pages with votes, reports and comments, and narration. Audio goes through Robolectric's media
 * player shadow, whose info provider records each requested source and gives every track a length
 * of 60 seconds. Offline narration goes through the text-to-speech shadow. Player state is read
 * from the play button's drawable resource, the start and end time labels and the posted player
 * notification.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.activity.MasterStoriesActivity;
import com.torrania.roobarooWalks.activity.MasterStoryInfoActivity;
import com.torrania.roobarooWalks.activity.MasterSubStoriesActivity;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.start.AppDriver;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A city's master stories, their chapters and story pages, narrated from audio or by text-to-speech. */
public class StoriesTest extends AppTest {
    /**
     * Sentences of the Jaipur founding chapter; offline narration speaks them one per utterance,
     * without their final period.
     */
    private static final String FIRST = "Sawai Jai Singh II planned the city in 1727", SECOND = "The city was painted pink to welcome a prince in 1876";
    /** The audio the device's media player was asked to play; every track lasts a minute. */
    private final List<DataSource> played = new ArrayList<>();

    /** Signs in, picks the city and opens its master stories from the hub's panel; returns the hub. */
    private Activity stories(String city) {
        // The provider is installed before any story screen opens; it records each source and
        // answers with a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        // Returns the hub rather than the story list, so a test can go back to it after the list
        // finishes.
        Activity hub = openCity(city);
        assertTrue(click(R.id.rl_master_stories) instanceof MasterStoriesActivity);
        return hub;
    }

    /** The chapters of Jaipur's master story (it is free). */
    private void chapters() {
        stories("Jaipur");
        assertTrue(clickRow(R.id.list, "Rajput tales") instanceof MasterSubStoriesActivity);
    }

    private static DataSource media(String name) {
        // Expected audio source: the walks.server system property plus /media/ and the name, for
        // example that server's /media/story113.wav.
        return DataSource.toDataSource(System.getProperty("walks.server") + "/media/" + name);
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.current.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every NetworkInfo the manager reports as disconnected.
        for (NetworkInfo info : cm.getAllNetworkInfo()) shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
    }

    private ShadowTextToSpeech tts() {
        // Uses the most recently created TextToSpeech, so it is only called after narration has
        // started.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.current.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps one of the player notification's actions. */
    private void tap(Notification n, int action) throws Exception {
        // Sends the action's PendingIntent as the notification button would; index 0 is Stop and 1
        // is Play/Pause, as the audio test asserts.
        n.actions[action].actionIntent.send();
        app.settle();
    }

    private int image(int id) {
        // Identifies the button icon by the resource id its drawable was created from.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aBoughtMasterStoryOpensItsChapters() {
        stories("Jaipur");
        // Jaipur's story is already owned, so no Buy label shows.
        assertTrue(shows("Rajput tales") && !shows("Buy"));
        assertTrue(clickRow(R.id.list, "Rajput tales") instanceof MasterSubStoriesActivity);
        assertTrue(shows("The founding of Jaipur") && shows("Why pink?"));
    }

    @Test
    public void anUnboughtMasterStoryIsPaidForThenOpensWithItsConnectorJoined() {
        Activity hub = stories("Varanasi");
        Activity list = app.current;
        assertTrue(shows("The eternal city") && shows("Buy"));
        // Varanasi's story is unbought: tapping it opens payment with FLAG "large_story" and ID
        // "41", finishes the list and shows the price ₹ 79.
        assertTrue(clickRow(R.id.list, "The eternal city") instanceof PayActivity);
        assertEquals("large_story", app.current.getIntent().getStringExtra("FLAG"));
        assertEquals("41", app.current.getIntent().getStringExtra("ID"));
        assertTrue(list.isFinishing() && shows("₹ 79"));

        // The buy card, the date picker's OK and the wallet method are each chosen before the
        // order is placed.
        click(row(R.id.myRecycler, "The eternal city").findViewById(R.id.cv_buy));
        click(R.id.ll_pay_date);
        click(ShadowDialog.getLatestDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        click(R.id.ll_pay_method);
        RecyclerView methods = ShadowDialog.getLatestDialog().findViewById(R.id.rv_quantities);
        for (int i = 0; i < methods.getChildCount(); i++)
            if (AppDriver.texts(methods.getChildAt(i)).contains("Pay From Wallet")) click(methods.getChildAt(i));
        assertTrue(click(R.id.bt_plc_odr) instanceof MasterSubStoriesActivity);
        // After payment the chapter list holds a single chapter, whose text joins both sentences.
        assertEquals(1, ((RecyclerView) view(R.id.list)).getAdapter().getItemCount());
        assertTrue(shows("Kashi is older than history. Pilgrims come to end the cycle of rebirth."));

        // Finishing the chapters and reopening from the hub reloads the list, which no longer
        // shows Buy.
        app.current.finish();
        app.current = hub;
        click(R.id.rl_master_stories);
        assertTrue(shows("The eternal city") && !shows("Buy"));
    }

    @Test
    public void chaptersOpenOneAtATimeAndPlayFromTheirRow() {
        chapters();
        // Only one chapter is expanded at a time: opening "Why pink?" collapses the founding
        // chapter.
        assertTrue(shows(FIRST) && !shows("Pink is the colour of welcome."));
        click(row(R.id.list, "Why pink?").findViewById(R.id.titleContainer));
        assertTrue(shows("Pink is the colour of welcome.") && !shows(FIRST));
        // The play button in a row expands that chapter and requests its audio, story113.wav,
        // exactly once.
        click(row(R.id.list, "The founding of Jaipur").findViewById(R.id.playButton));
        assertTrue(shows(FIRST));
        assertEquals(Collections.singletonList(media("story113.wav")), played);
    }

    @Test
    public void aStoryPageTakesVotesReportsAndComments() {
        stories("Jaipur");
        Activity list = app.current;
        clickRow(R.id.list, "Rajput tales");
        assertTrue(click(row(R.id.list, "The founding of Jaipur").findViewById(R.id.pic)) instanceof MasterStoryInfoActivity);
        assertTrue(shows("The founding of Jaipur"));
        assertEquals(FIRST + ".", text(R.id.txt));
        click(R.id.txtupvote);
        assertEquals("1", text(R.id.txtupvote));
        click(R.id.txtreport);
        RadioGroup reasons = ShadowDialog.getLatestDialog().findViewById(R.id.radio_questions);
        // The dialog offers four reasons; here submit is pressed without choosing one, and the
        // report still counts, giving 1.
        assertEquals(4, reasons.getChildCount());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("Thank you, your report has been submitted", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(R.id.txtreport));
        assertTrue(click(R.id.txtcomment) instanceof CommentActivity);

        // Makes the story list current and refreshes it, so the chapter row shows the vote given
        // on the page: 1.
        app.current = list;
        shadowOf(list).clickMenuItem(R.id.action_refresh);
        app.settle();
        clickRow(R.id.list, "Rajput tales");
        assertEquals("1", ((TextView) row(R.id.list, "The founding of Jaipur").findViewById(R.id.txtupvote)).getText().toString());
    }

    @Test
    public void aChapterPlaysItsAudioWithThePlayerNotificationUntilItEnds() {
        chapters();
        click(R.id.audio_play);
        assertEquals(Collections.singletonList(media("story113.wav")), played);
        assertEquals(R.mipmap.pause, image(R.id.audio_play));
        // The end time is the provider's 60 s, shown as 01:00, and the start time has moved past
        // 00:00 once playing.
        assertEquals("01:00", text(R.id.endTime));
        assertNotEquals("00:00", text(R.id.startTime));
        Notification n = notifications().get(0);
        assertEquals("Stop", n.actions[0].title.toString());
        assertEquals("Play/Pause", n.actions[1].title.toString());

        // Advancing the main looper by a minute runs the track to its end: nothing more is played,
        // the icon is back to play and the notification is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        app.settle();
        assertEquals(1, played.size());
        assertEquals(R.mipmap.media_play, image(R.id.audio_play));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theNotificationPausesResumesAndStopsTheNarration() throws Exception {
        chapters();
        click(R.id.audio_play);
        Notification n = notifications().get(0);
        // Play/Pause pauses: the start time stays put across a settle and the icon shows play; a
        // second tap resumes and the time moves on.
        tap(n, 1);
        String at = text(R.id.startTime);
        app.settle();
        assertEquals(at, text(R.id.startTime));
        assertEquals(R.mipmap.media_play, image(R.id.audio_play));
        tap(n, 1);
        assertNotEquals(at, text(R.id.startTime));
        assertEquals(R.mipmap.pause, image(R.id.audio_play));
        // Stop halts the time, resets the icon and cancels the notification.
        tap(n, 0);
        at = text(R.id.startTime);
        app.settle();
        assertEquals(at, text(R.id.startTime));
        assertEquals(R.mipmap.media_play, image(R.id.audio_play));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void offlineTheChaptersAreReadSentenceBySentenceAtTheChosenPitchAndRate() {
        chapters();
        offline();
        click(R.id.audio_play);
        // The speech list holds both founding sentences and then the next chapter's sentence
        // exactly as split, leading space included; no audio source is requested.
        assertEquals(Arrays.asList(FIRST, SECOND, " Pink is the colour of welcome"), tts().getSpokenTextList());
        assertTrue(played.isEmpty());
        click(R.id.drop_down_arrow);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seek_bar_pitch)).setProgress(15);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seek_bar_speech_rate)).setProgress(12);
        // On dismiss, pitch progress 15 and rate 12 take effect scaled by ten, 150 and 120, and
        // narration starts again, so the fourth utterance is SECOND.
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();
        assertEquals(SECOND, tts().getSpokenTextList().get(3));
        // TextToSpeech has no getter for pitch or rate, so the engine parameters are read by
        // reflection.
        Bundle engine = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals(150, engine.getInt("pitch"));
        assertEquals(120, engine.getInt("rate"));
    }

    @Test
    public void aDownloadedChapterPlaysFromItsFileOffline() {
        chapters();
        assertTrue(shows("Do you want to download all audio files to save data."));
        // Accepting the prompt with the positive button saves story113.wav under Robaroo on
        // external storage; offline, play then uses that file path instead of the server URL.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        File file = new File(Environment.getExternalStorageDirectory(), "Robaroo/story113.wav");
        assertTrue(file.length() > 0);
        offline();
        click(R.id.audio_play);
        assertEquals(Collections.singletonList(DataSource.toDataSource(file.getPath())), played);
    }
}
