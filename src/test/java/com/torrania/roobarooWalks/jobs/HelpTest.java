/*
 * Tests for the drawer's help, about us, invite and rate entries, and for a social post's picture
 * opening full screen. Screens from the help library are recognised by their com.helpshift package
 * name. The invite and rate intents are read through started(), so they are checked without being
 * run.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.ImageSlideActvity;
import com.torrania.roobarooWalks.activity.InfoActivity;

import org.junit.Test;

/** Help (Helpshift), about us, invite and rate, pictures full screen. */
public class HelpTest extends AppTest {
    /** The intent a click on this view starts, taken before the app settles. */
    protected Intent started(int id) {
        // performClick is used rather than click, and getNextStartedActivity removes the intent it
        // returns, so each call reads the intent of its own tap.
        view(id).performClick();
        return shadowOf(app.current).getNextStartedActivity();
    }

    @Test
    public void askOpensHelpshiftsFaqsAndContactUsItsChat() {
        Activity explore = openCity("Varanasi");
        // The FAQ screen is recognised by its package, which belongs to the help library.
        assertTrue(click(R.id.rl_ask_que).getClass().getName().startsWith("com.helpshift."));
        assertTrue(shows("FAQs"));
        // Finishing the help screen and restoring explore lets the drawer's contact entry be
        // clicked on the city screen.
        app.current.finish();
        app.current = explore;
        assertTrue(click(R.id.txt_drawer_contact_us).getClass().getName().startsWith("com.helpshift."));
        assertTrue(shows("New Conversation"));
    }

    @Test
    public void aboutUsShowsTheServersPage() {
        openCity("Varanasi");
        assertTrue(click(R.id.txt_drawer_about_us) instanceof InfoActivity);
        assertTrue(shows("About Us") && shows("Roobaroo Walks tells the stories of Indian cities"));
    }

    @Test
    public void inviteSharesTheAppTextAndRateOpensItsStorePage() {
        openCity("Varanasi");
        Intent invite = started(R.id.txt_drawer_share);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals("text/plain", invite.getType());
        // The shared text must be exactly the app_share_message string.
        assertEquals(app.current.getString(R.string.app_share_message), invite.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = started(R.id.txt_drawer_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate views the app's store page, addressed by the app's package id.
        assertEquals("http://play.google.com/store/apps/details?id=com.torrania.roobarooWalks", rate.getDataString());
    }

    @Test
    public void aPostsPictureOpensFullScreen() {
        openCity("Varanasi");
        click(R.id.cv_social);
        // The post opens from its main_layout; the layout after it fills image_list with picture
        // views.
        click(row(R.id.social_list, "The evening aarti was unforgettable.").findViewById(R.id.main_layout));
        layout();
        ViewGroup pictures = view(R.id.image_list);
        assertTrue(click(pictures.getChildAt(0).findViewById(R.id.image)) instanceof ImageSlideActvity);
        layout();
        // The post has a single picture, so the pager and the thumbnail strip each hold one.
        assertEquals(1, ((ViewPager) view(R.id.view_pager)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) view(R.id.thumbnails)).getChildCount());
    }
}
