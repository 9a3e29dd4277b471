package com.torrania.roobarooWalks;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrania.roobarooWalks.activity.SignInActivity;
import com.torrania.roobarooWalks.activity.SplashActivity;
import com.torrania.roobarooWalks.start.AppDriver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the job tests: each test starts the app as a new user (SplashActivity) against a fresh backend stand-in and
 * drives it through its screens the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /** The seeded traveller (stubs/backend/seed.json). */
    protected static final String EMAIL = "asha@example.com", PASSWORD = "walks123";

    protected AppDriver app;

    @Before
    public void startApp() {
        app = new AppDriver();
    }

    /** The launcher activity, run until it settles: sign-in for a new user. */
    protected Activity start() {
        app.launch(SplashActivity.class);
        return app.settle();
    }

    /** From the start, signs in through the sign-in screen and returns the screen the app lands on (home). */
    protected Activity signIn(String email, String password) {
        assertTrue(start() instanceof SignInActivity);
        type(R.id.email, email);
        type(R.id.password, password);
        return click(R.id.loginin);
    }

    protected Activity signIn() {
        return signIn(EMAIL, PASSWORD);
    }

    /** Signs in and opens the city whose card shows this name on the home screen (ExploreActivity). */
    protected Activity openCity(String city) {
        signIn();
        clickRow(R.id.recycler, city);
        return app.current;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        View v = app.current.findViewById(id);
        assertTrue("no view " + app.current.getResources().getResourceEntryName(id), v != null);
        return (T) v;
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks a view of the current screen and lets the app settle; returns the screen it ends on. */
    protected Activity click(int id) {
        view(id).performClick();
        return app.settle();
    }

    protected Activity click(View v) {
        v.performClick();
        return app.settle();
    }

    /** Lays the screen out (lists bind their rows), then clicks the first row of the list that shows the text. */
    protected Activity clickRow(int listId, String text) {
        View row = row(listId, text);
        assertTrue("no row with " + text, row != null);
        return click(row);
    }

    protected View row(int listId, String text) {
        layout();
        RecyclerView list = view(listId);
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** Measures and lays out the current screen at the device size, as a frame would. */
    protected void layout() {
        View decor = app.current.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** Whether the current screen (or its open dialog) shows this text. */
    protected boolean shows(String text) {
        layout();
        for (String t : AppDriver.texts(app.current)) if (t.contains(text)) return true;
        return false;
    }
}
