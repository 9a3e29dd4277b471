/*
 * Robolectric tests covering start-up, sign-in, social sign-in, sign-up, password reset,
 * interests, profile editing and log-out, each driven screen by screen through the AppTest helpers
 * against the backend started by AppDriver. appSettings rewrites the seed's "app" block into a
 * temporary file and restarts the backend on it, so the splash screen's version check sees
 * maintenance or update flags. The dialog helpers act on Robolectric's latest shown dialog.
 * returnTo hands a finished child screen's result to its caller and makes the caller current
 * again.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.HomeScreenActivity;
import com.torrania.roobarooWalks.activity.SignInActivity;
import com.torrania.roobarooWalks.activity.SplashActivity;
import com.torrania.roobarooWalks.activity.WelcomeActivity;
import com.torrania.roobarooWalks.start.AppDriver;
import com.torrania.roobarooWalks.utility.GoogleMapUtility.LocationService;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Start-up, account and profile. */
public class AccountTest extends AppTest {

    /** Restarts the backend from its seed with the version check's settings ("app") changed. */
    private void appSettings(String... kv) throws Exception {
        // The previous seed path is kept so the finally block can restore it; null means the
        // default stubs/backend/seed.json is in use.
        String was = System.getProperty("walks.seed");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(was != null ? was : "stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // kv is read as key/value pairs: ("latest_version", "2", "is_mandatory", "Yes") sets two
        // properties. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) seed.getAsJsonObject("app").addProperty(kv[i], kv[i + 1]);
        // The edited seed goes to a temp file that is deleted when the JVM exits, so the
        // checked-in seed is never rewritten.
        File f = File.createTempFile("seed", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // walks.seed points at the edited file only while startServer runs. The finally block
        // restores or clears it even if startup throws, so later restarts use the normal seed.
        System.setProperty("walks.seed", f.getPath());
        try {
            AppDriver.startServer();
        } finally {
            if (was == null) System.clearProperty("walks.seed");
            else System.setProperty("walks.seed", was);
        }
    }

    private Dialog dialog() {
        // The assertion also rejects the latest dialog if it has already been dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        return d;
    }

    private Activity clickDialog(int id) {
        // Clicks a view inside the open dialog, then settles and returns the screen the app ends
        // on.
        return click(dialog().findViewById(id));
    }

    private String pref(String key) {
        // Reads through the current screen's context; a missing key comes back as "".
        return SharedPreferencesMethod.getString(app.current, key);
    }

    @Test
    public void startLooksUpCountryAndVersionThenSignInOrHome() {
        // A successful sign-in also leaves country, city and a push registration id stored, and
        // LocationService started.
        assertTrue(signIn() instanceof HomeScreenActivity);
        assertEquals("IN", pref("CURRENT_COUNTRY"));
        assertEquals("Varanasi", pref("USER_CITY"));
        assertFalse(pref("FCM_REGISTER_ID").isEmpty());
        // getNextStartedService removes and returns the oldest unread start intent, so
        // LocationService must be the first service started in this test.
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Compared within 1e-9 because it is a double read back from the raw long bits
        // LocationService stored.
        assertEquals(25.321684, SharedPreferencesMethod.getDoubleSharedPreferences(app.current, "DEVICE_LATITUDE"), 1e-9);
        // Relaunching the splash with a stored session skips sign-in and lands on home.
        app.launch(SplashActivity.class);
        assertTrue(app.settle() instanceof HomeScreenActivity);
    }

    @Test
    public void maintenanceAndForcedUpdateEndTheStart() throws Exception {
        appSettings("is_in_maintenance", "Yes");
        Activity splash = start();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(shows("We are improving Roobaroo Walks"));
        // Later on the maintenance notice finishes the splash instead of moving on.
        clickDialog(R.id.later);
        assertTrue(splash.isFinishing());

        // A newer version marked mandatory forces the update: rightnow finishes the splash and
        // opens a play.google.com link.
        appSettings("latest_version", "2", "is_mandatory", "Yes");
        splash = start();
        assertTrue(shows("A new version of Roobaroo Walks is available."));
        dialog().findViewById(R.id.rightnow).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(shadowOf(splash).getNextStartedActivity().getData().toString().contains("play.google.com"));
    }

    @Test
    public void aSessionEndedElsewhereSignsOut() throws Exception {
        signIn();
        // A restarted backend no longer knows the stored session. The next start must treat this
        // as a sign-in elsewhere: it returns to sign-in, shows the multiple_login toast and clears
        // user_token.
        AppDriver.startServer();
        assertTrue(start() instanceof SignInActivity);
        assertEquals(app.current.getString(R.string.multiple_login), ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("user_token"));
    }

    @Test
    public void laterOnFirstRunShowsTheWelcomeTourThenSignIn() throws Exception {
        // A newer version that is not mandatory lets Later continue, and on a first run that leads
        // to the welcome tour.
        appSettings("latest_version", "2");
        start();
        assertTrue(clickDialog(R.id.later) instanceof WelcomeActivity);
        ViewPager pager = view(R.id.myPager);
        // Seven pages: six skips walk from page 0 to the last page, 6, and a seventh skip leaves
        // for sign-in.
        assertEquals(7, pager.getAdapter().getCount());
        for (int i = 0; i < 6; i++) click(R.id.skipBtn);
        assertEquals(6, pager.getCurrentItem());
        assertTrue(click(R.id.skipBtn) instanceof SignInActivity);
    }

    @Test
    public void socialSignInSignsTheUserIn() {
        Activity signIn = start();
        // the served Facebook and Google sign-in can't answer here: their answer's profile is handed on as they would
        ((SignInActivity) signIn).callSocialApi("", "Kabir Singh", "", "Google", "");
        // A social profile with an empty email is refused with this message.
        assertTrue(shows("You can't login without email address"));
        ((SignInActivity) signIn).callSocialApi("kabir@example.com", "Kabir Singh", "", "Google", "");
        // callSocialApi is called directly rather than through a click, so the test settles the
        // app itself to reach home.
        assertTrue(app.settle() instanceof HomeScreenActivity);
        assertEquals("Kabir Singh", pref("USER_NAME"));
        assertFalse(pref("user_token").isEmpty());
    }

    @Test
    public void forgotPasswordSendsTheLink() {
        start();
        click(R.id.forgot_pass);
        ((EditText) dialog().findViewById(R.id.input)).setText(EMAIL);
        // Submits the reset form; the backend knows this address, so a confirmation names it.
        clickDialog(R.id.rightnow);
        assertTrue(shows("A link to reset your password has been sent to " + EMAIL));
    }

    @Test
    public void forgotPasswordChecksTheAddress() {
        start();
        click(R.id.forgot_pass);
        // An empty field gets a toast and leaves the dialog open, so the second try with an
        // unknown address uses the same dialog.
        clickDialog(R.id.rightnow);
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.input)).setText("nobody@example.com");
        clickDialog(R.id.rightnow);
        assertTrue(shows("No account is registered with this e-mail"));
    }

    private SeekBar firstInterest() {
        // Finds the SeekBar inside the first interest row by the numeric id 1.
        return ((ViewGroup) ((ViewGroup) view(R.id.ll_content)).getChildAt(0)).findViewById(1);
    }

    /** Closes the finished screen on top and hands its result to the screen below. */
    private Activity returnTo(Activity caller) {
        Activity done = app.current;
        assertTrue(done.isFinishing());
        // Delivers the child's result code and data to the caller's onActivityResult, as if the
        // child's own intent had been started for a result.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // The driver is pointed back at the caller before settling, so later helpers act on it.
        app.current = caller;
        return app.settle();
    }

    /** Fills the sign-up form through its pickers: country, birth date, gender and interests. */
    private Activity fillSignUp(String email) {
        Activity signUp = app.current;
        type(R.id.full_name, "Kabir Singh");
        type(R.id.email, email);
        type(R.id.password, "secret1");
        click(R.id.country);
        ListView list = view(R.id.list);
        int india = 0;
        while (!list.getAdapter().getItem(india).equals("India")) india++;
        // Selecting India finishes the picker, and returnTo passes its result to the form.
        list.performItemClick(null, india, india);
        returnTo(signUp);
        click(R.id.dob);
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePicker months count from 0, so 4 is May and the form shows 20/05/1992.
        date.updateDate(1992, 4, 20);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        ((Spinner) view(R.id.spinner_gender)).setSelection(1);
        click(R.id.interest);
        // Sets the first interest to 7; action_done saves it and finishes the interest screen.
        firstInterest().setProgress(7);
        shadowOf(app.current).clickMenuItem(R.id.action_done);
        return returnTo(signUp);
    }

    @Test
    public void signUpThenSignInWithTheNewAccount() {
        Activity signIn = start();
        click(R.id.signup);
        fillSignUp("kabir@example.com");
        assertEquals("20/05/1992", text(R.id.dob));
        Activity signUp = click(R.id.signup);
        assertTrue(shows("Registered successfully"));
        clickDialog(R.id.later);
        // Later on the success dialog closes sign-up, so the test switches back to the sign-in
        // screen underneath.
        assertTrue(signUp.isFinishing());
        app.current = signIn;
        type(R.id.email, "kabir@example.com");
        type(R.id.password, "secret1");
        assertTrue(click(R.id.loginin) instanceof HomeScreenActivity);
        assertEquals("Kabir Singh", pref("USER_NAME"));
        assertEquals("IN", pref("USER_COUNTRY"));
        // Spinner position 1 chosen in fillSignUp is stored as gender "1".
        assertEquals("1", pref("user_gender"));
        // The interest set to 7 at sign-up appears on the interests screen opened from a city's
        // drawer.
        clickRow(R.id.recycler, "Varanasi");
        click(R.id.txt_drawer_my_interest);
        assertTrue(AppDriver.texts(view(R.id.ll_content)).contains("7"));
    }

    @Test
    public void signUpChecksItsFieldsAndRefusesATakenEmail() {
        start();
        click(R.id.signup);
        // The first click opens the form, and the second submits it empty, which gives the
        // full-name message.
        click(R.id.signup);
        assertTrue(shows("Please enter full name."));
        clickDialog(R.id.later);
        fillSignUp(EMAIL);
        Activity signUp = click(R.id.signup);
        assertTrue(shows("This e-mail is already registered"));
        clickDialog(R.id.later);
        // A refused email leaves the form open for correction.
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void interestsSetFromTheDrawerAreKept() {
        Activity explore = openCity("Varanasi");
        click(R.id.txt_drawer_my_interest);
        firstInterest().setProgress(9);
        shadowOf(app.current).clickMenuItem(R.id.action_done);
        app.settle();
        // Done finishes the interest screen; reopening it from the same explore screen must show
        // the saved 9.
        assertTrue(app.current.isFinishing());
        app.current = explore;
        click(R.id.txt_drawer_my_interest);
        assertTrue(AppDriver.texts(view(R.id.ll_content)).contains("9"));
    }

    @Test
    public void profileNameAndPhotoAreUpdated() throws Exception {
        openCity("Varanasi");
        Activity profile = click(R.id.txt_drawer_user_name);
        type(R.id.name, "Asha Rao");
        click(R.id.edit_btn);
        clickDialog(R.id.gallery);
        // The picked image is a 40x30 PNG written to the profile's cache folder.
        File photo = new File(profile.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery pick is answered by hand with the file's URI, which must open the crop
        // screen.
        shadowOf(profile).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(app.settle() instanceof CropImageActivity);
        // btn_done finishes the crop screen, and returnTo hands its output back to the profile.
        click(R.id.btn_done);
        returnTo(profile);
        click(R.id.update);
        assertTrue(shows("Your profile has been successfully updated."));
        assertEquals("Asha Rao", pref("USER_NAME"));
        // After the upload, the stored picture is a server path under /media/uploads/.
        assertTrue(pref("user_profile_pic").contains("/media/uploads/"));
    }

    @Test
    public void logOutFromTheDrawerReturnsToSignIn() {
        openCity("Varanasi");
        click(R.id.txt_drawer_logout);
        // Confirming log-out returns to sign-in, clears the token and sets FIRST_TIME back to
        // true.
        assertTrue(clickDialog(R.id.rightnow) instanceof SignInActivity);
        assertEquals("", pref("user_token"));
        assertTrue(SharedPreferencesMethod.getBoolean(app.current, "FIRST_TIME"));
    }
}
