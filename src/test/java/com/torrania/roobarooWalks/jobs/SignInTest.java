/*
 * Drives sign-in through the base test's helpers and judges each outcome by the activity it lands
 * on, the text it shows and what shared preferences hold. A good sign-in stores a user token, and
 * picking a city row then stores that city's id and latitude. A wrong password leaves the token
 * empty. An unverified account gets a dialog whose button re-sends the mail.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.ExploreActivity;
import com.torrania.roobarooWalks.activity.HomeScreenActivity;
import com.torrania.roobarooWalks.activity.SignInActivity;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Sign in with e-mail and password (or re-send the verification mail), then pick a city. */
public class SignInTest extends AppTest {
    @Test
    public void signInLandsHomeAndACityOpensItsMap() {
        assertTrue(signIn() instanceof HomeScreenActivity);
        // The stored token is the mark of a signed-in user; the wrong-password test checks that
        // the same key stays empty.
        assertFalse(SharedPreferencesMethod.getString(app.current, "user_token").isEmpty());
        assertTrue(clickRow(R.id.recycler, "Varanasi") instanceof ExploreActivity);
        assertEquals(3, SharedPreferencesMethod.getCityId(app.current));
        assertEquals("25.3176", SharedPreferencesMethod.getString(app.current, "city_latitude"));
        assertTrue(shows("Explore Varanasi"));
    }

    @Test
    public void aWrongPasswordStaysOnSignIn() {
        assertTrue(start() instanceof SignInActivity);
        // Submitting the empty form has to bring up the e-mail prompt before any credentials are
        // typed.
        click(R.id.loginin);
        assertTrue(shows("Please enter email address."));
        type(R.id.email, EMAIL);
        type(R.id.password, "wrong-password");
        assertTrue(click(R.id.loginin) instanceof SignInActivity);
        assertTrue(shows("Invalid e-mail or password"));
        assertTrue(SharedPreferencesMethod.getString(app.current, "user_token").isEmpty());
    }

    @Test
    public void anUnverifiedUserCanResendTheMail() {
        assertTrue(signIn("neha@example.com", PASSWORD) instanceof SignInActivity);
        assertTrue(shows("Please verify your e-mail address"));
        // The resend button belongs to the dialog, not to the activity, so it is looked up through
        // the latest dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rightnow));
        assertTrue(shows("A verification mail has been sent to neha@example.com"));
    }
}
