package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.activity.ExploreActivity;
import com.torrania.roobarooWalks.activity.HomeScreenActivity;
import com.torrania.roobarooWalks.activity.SignInActivity;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;

import org.junit.Test;

/** J3 and J10: sign in with e-mail and password, then pick a city. */
public class SignInTest extends AppTest {
    @Test
    public void signInLandsHomeAndACityOpensItsMap() {
        assertTrue(signIn() instanceof HomeScreenActivity);
        assertFalse(SharedPreferencesMethod.getString(app.current, "user_token").isEmpty());
        assertTrue(clickRow(com.torrania.roobarooWalks.R.id.recycler, "Varanasi") instanceof ExploreActivity);
        assertEquals(3, SharedPreferencesMethod.getCityId(app.current));
    }

    @Test
    public void aWrongPasswordStaysOnSignIn() {
        assertTrue(signIn(EMAIL, "wrong-password") instanceof SignInActivity);
        assertTrue(SharedPreferencesMethod.getString(app.current, "user_token").isEmpty());
    }
}
