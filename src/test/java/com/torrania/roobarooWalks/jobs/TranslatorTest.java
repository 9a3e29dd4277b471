/*
 * Drives the voice translator screen under Robolectric. openTranslator registers a speech
 * recognition service with the shadow package manager before it clicks the hub's menu item. speak
 * then hands the latest shadow recognizer either a result or a no-match error. The tests check
 * what was spoken through the text-to-speech shadow, and check the favourite mark through the
 * star's drawable resource id. The spinner property is set before each test and cleared after it.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.SpeechToTextActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;

/** The voice translator, opened from the city hub's menu. */
public class TranslatorTest extends AppTest {
    /** Spinners report a new selection at their next layout, as on a device (Robolectric's default reports it at once). */
    @Before
    public void spinnersAsOnADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnersBack() {
        // System properties are shared by the whole JVM, so clearing this keeps later tests on
        // Robolectric's default selection behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Signs in, opens Varanasi and, on a device with a speech recognizer, the translator from the hub's menu. */
    private Activity openTranslator() {
        Activity hub = openCity("Varanasi");
        // SpeechRecognizer looks for a service that answers RecognitionService.SERVICE_INTERFACE,
        // so both the service and its intent filter must be added before the menu click.
        ComponentName recognizer = new ComponentName("com.google.android.googlequicksearchbox", "Recognizer");
        shadowOf(hub.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(hub.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(hub).clickMenuItem(R.id.speech_text);
        // settle follows the started activity, so current must now be the translator; the hub is
        // returned so a test can come back to it.
        assertTrue(app.settle() instanceof SpeechToTextActivity);
        return hub;
    }

    /** Taps the microphone (the user allows recording) and the recognizer hears the words ("" for nothing understood). */
    private void speak(String words) {
        click(R.id.ivSpeak);
        // Fetched after the tap, so this is the most recent recognizer created by then.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        if (words.isEmpty()) {
            recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        } else {
            Bundle results = new Bundle();
            // The single best guess is wrapped in a mutable ArrayList because putStringArrayList
            // takes an ArrayList.
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(words)));
            recognizer.triggerOnResults(results);
        }
        // Lets the translation and the speech that follows it run before the caller asserts.
        app.settle();
    }

    private ShadowTextToSpeech tts() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private int star(View row) {
        // The resource id the star's drawable was created from tells the blank star from the
        // filled one.
        return shadowOf(((ImageView) row.findViewById(R.id.ivFvrt)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void spokenWordsAreTranslatedSpokenAndKeptWithTheirFavouriteMark() {
        Activity hub = openTranslator();
        assertTrue(shows("Hindi") && shows("English"));
        // Swapping sets English as the source; layout lets the spinners report their new selection
        // under the real-selection property, and settle runs what that selection starts.
        click(R.id.ibSwap);
        layout();
        app.settle();
        assertTrue(shows("English") && shows("Hindi"));
        speak("thank you");
        assertEquals("thank you", text(R.id.ipText));
        assertEquals("धन्यवाद", text(R.id.opText));
        assertEquals("धन्यवाद", tts().getLastSpokenText());
        View row = row(R.id.recycler, "धन्यवाद");
        assertEquals(R.drawable.ic_star_blank, star(row));
        click(row.findViewById(R.id.ivFvrt));
        // Tapping the row's card speaks its translation again, hence two spoken texts, the voice
        // set to Hindi.
        click(row.findViewById(R.id.cvContainer));
        assertEquals(2, tts().getSpokenTextList().size());
        assertEquals("hi", tts().getCurrentLanguage().getLanguage());

        // Finishing the translator and pointing app.current back at the hub stands for going back,
        // so the menu click comes from the hub and the phrase and its filled star must still be
        // listed in the reopened screen.
        app.current.finish();
        app.current = hub;
        shadowOf(hub).clickMenuItem(R.id.speech_text);
        app.settle();
        row = row(R.id.recycler, "धन्यवाद");
        assertTrue(app.current instanceof SpeechToTextActivity && row != null);
        assertTrue(shows("thank you"));
        assertEquals(R.drawable.ic_star_fill, star(row));
    }

    @Test
    public void speechNotUnderstoodAsksToRepeatAndKeepsNothing() {
        openTranslator();
        speak("");
        // The expected prompt is read from the app's own repeat string, so the test does not
        // depend on its wording.
        assertEquals(app.current.getString(R.string.repeat), tts().getLastSpokenText());
        assertEquals("", text(R.id.opText));
        // A failed recognition adds no row, and the microphone stays visible so the user can try
        // again.
        assertEquals(0, ((RecyclerView) view(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.ivSpeak).getVisibility());
    }
}
