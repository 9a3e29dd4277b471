/*
 * Exercises the travellers' social screens end to end: feed, search, posts with check-ins and
 * gallery photos, comments, votes, reports, profiles, follows, notifications and pushes. Rows are
 * found by the text they show, not by position. Taps go through spanned-title links, menu items,
 * dialogs and row views, and after each action the app driver's settled current activity is
 * checked. Shared statics in Constants are reset before each test. Gallery photos come from a fake
 * media provider backed by a real JPEG file. Offline behaviour is checked through the queues kept
 * in shared preferences.
 */
package com.torrania.roobarooWalks.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrania.roobarooWalks.AppTest;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.AttractionFragmentActivity;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.activity.EventDetails_Activity;
import com.torrania.roobarooWalks.activity.FollowRequestUserListActivity;
import com.torrania.roobarooWalks.activity.FollowUserListActivity;
import com.torrania.roobarooWalks.activity.ImageGridActivity;
import com.torrania.roobarooWalks.activity.ImageSlideActvity;
import com.torrania.roobarooWalks.activity.NotificationActivity;
import com.torrania.roobarooWalks.activity.PostDetailsActivity;
import com.torrania.roobarooWalks.activity.SearchPostActivity;
import com.torrania.roobarooWalks.activity.ShowProfileActivity;
import com.torrania.roobarooWalks.activity.SocialActivity;
import com.torrania.roobarooWalks.activity.UploadPostActivity;
import com.torrania.roobarooWalks.activity.UserProfileActivity;
import com.torrania.roobarooWalks.activity.WalkIntroActivity;
import com.torrania.roobarooWalks.fcmUtility.PushNotificationMessagingService;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.start.AppDriver;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** The travellers' feed, search, posts, comments, votes, reports, profiles, follows, notifications, push. */
public class SocialTest extends AppTest {
    /**
     * Content of the post most tests act on; rows are located by searching for this text.
     */
    private static final String AARTI = "The evening aarti was unforgettable.";

    /** The app's shared statics as a newly started process has them. */
    @Before
    public void freshStatics() {
        // The Constants fields are static, so values left by one test would otherwise carry into
        // later tests in the same run; resetting them keeps the tests independent of order.
        Constants.POSITION = -1;
        Constants.Comment = Constants.REPORT = Constants.UPVOTE = Constants.DOWNVOTE = Constants.ISUPVOTE = Constants.ISDOWNVOTE = null;
    }

    protected Activity feed() {
        // Opens Varanasi, then taps the social card and returns whatever activity that click lands
        // on; the tests expect the feed.
        openCity("Varanasi");
        return click(R.id.cv_social);
    }

    protected Activity menu(int id) {
        // Robolectric's shadow clicks the options item on the current activity, and the method
        // returns what app.settle() gives back once that work has run.
        shadowOf(app.current).clickMenuItem(id);
        return app.settle();
    }

    /** Taps the link over this text in a spanned title, as a finger would. */
    protected Activity tapLink(View title, String text) {
        Spanned s = (Spanned) ((TextView) title).getText();
        // Only the first occurrence of the text counts, and the span lookup covers just its first
        // character, so the link hit is the one spanning that character; the cast fails if the
        // title holds plain text.
        int at = s.toString().indexOf(text);
        s.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(title);
        return app.settle();
    }

    /** Back to a screen below the current one, as when the one on top finishes. */
    protected Activity back(Activity to) {
        // Runs the given activity's onResume through Instrumentation, as happens when the screen
        // above it finishes, then makes it the driver's current activity before settling.
        new Instrumentation().callActivityOnResume(to);
        app.current = to;
        return app.settle();
    }

    /** A view of the first row of the list that shows a text containing this one. */
    protected View inRow(int listId, String text, int id) {
        // Rows exist as child views only after a layout pass, so layout runs first; only attached
        // children are searched, and the first row whose collected texts contain the substring
        // wins.
        layout();
        RecyclerView list = view(listId);
        for (int i = 0; i < list.getChildCount(); i++)
            for (String t : AppDriver.texts(list.getChildAt(i)))
                if (t.contains(text)) return list.getChildAt(i).findViewById(id);
        // A missing row fails the test here with its text named, instead of failing later on a
        // null view.
        throw new AssertionError("no row with " + text);
    }

    protected String count(int listId, String text, int id) {
        // Reads a counter label in a row, for example "1" as the upvote count of the aarti post;
        // the cast fails if the id is not a TextView.
        return ((TextView) inRow(listId, text, id)).getText().toString();
    }

    /** The phone's gallery: one photo file, listed by a media provider as the system's is. */
    protected static Uri galleryPhoto() throws IOException {
        // A real 40x30 JPEG is written to the app cache so that anything decoding the picked photo
        // gets valid image bytes.
        final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ghat.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers a provider for the "media" authority whose every query returns one row: the
        // photo's file path in the DATA column and id 1, which matches the id appended to the URI
        // below.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
                c.addRow(new Object[]{photo.getPath(), 1});
                return c;
            }
            public String getType(Uri uri) { return "image/jpeg"; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // Reads of that content URI through the resolver are served from the same file, so both
        // path-based and stream-based access reach the one photo.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        return uri;
    }

    @Test
    public void theFeedShowsPostsAndOpensWhatTheyAreAbout() {
        Activity social = feed();
        assertTrue(social instanceof SocialActivity);
        assertTrue(shows(AARTI));
        // The aarti post starts with one upvote; the vote tests count up and down from this
        // figure.
        assertEquals("1", count(R.id.social_list, AARTI, R.id.txtupvote));
        // A title carries several links: tapping the word "walks" in the walk row opens the walk
        // intro, and tapping a place name opens the attraction.
        assertTrue(tapLink(inRow(R.id.social_list, "Asha Verma walked", R.id.title), "walks") instanceof WalkIntroActivity);
        // The feed is resumed before the second tap so the row is looked up again in its list.
        back(social);
        assertTrue(tapLink(inRow(R.id.social_list, AARTI, R.id.title), "Dashashwamedh Ghat") instanceof AttractionFragmentActivity);
    }

    @Test
    public void searchFindsPostsByKeyword() {
        feed();
        assertTrue(menu(R.id.action_search) instanceof SearchPostActivity);
        ((SearchView) view(R.id.searchview)).setQuery("aarti", false);
        // The query was set without submitting, so results come from the view's text-change
        // handling, and settle lets that search finish before rows are checked.
        app.settle();
        assertNotNull(row(R.id.rv_search, AARTI));
        // A post without the keyword, here the Ghats one, must not appear in the results.
        assertNull(row(R.id.rv_search, "Ghats of Varanasi"));
        // Upvoting from the search results takes the count from 1 to 2 in the same list.
        click(inRow(R.id.rv_search, AARTI, R.id.txtupvote));
        assertEquals("2", count(R.id.rv_search, AARTI, R.id.txtupvote));
    }

    @Test
    public void aPostShowsItsPicturesAndOpensThemFullScreen() {
        feed();
        // Tapping the description, not the title, opens the post's details.
        Activity details = click(inRow(R.id.social_list, AARTI, R.id.discription));
        assertTrue(details instanceof PostDetailsActivity);
        assertTrue(shows("Ravi Kumar") && shows(AARTI));
        layout();
        RecyclerView pictures = view(R.id.image_list);
        // The aarti post has exactly one picture, so only child 0 of the picture list is tapped.
        assertEquals(1, pictures.getAdapter().getItemCount());
        assertTrue(click(pictures.getChildAt(0).findViewById(R.id.image)) instanceof ImageSlideActvity);
        back(details);
        // Back on the details, the author link in the title opens that author's profile.
        assertTrue(tapLink(view(R.id.title), "Ravi Kumar") instanceof UserProfileActivity);
        assertEquals("Street food hunter.", text(R.id.user_about));
    }

    @Test
    public void aPostCheckedInAtAStopShowsInTheFeed() {
        feed();
        Activity upload = click(R.id.card_view);
        assertTrue(upload instanceof UploadPostActivity);
        // Check-in opens a stop search; picking a row leaves that screen, and back() resumes the
        // upload screen by hand.
        click(R.id.check_in);
        clickRow(R.id.rv_search, "Manikarnika Ghat");
        back(upload);
        assertEquals("Manikarnika Ghat", text(R.id.check_in));
        type(R.id.post_content, "Quiet morning by the fire ghat");
        assertTrue(click(R.id.post) instanceof SocialActivity);
        assertTrue(shows("Quiet morning by the fire ghat"));
        // The checked-in stop's name closes the post's title in the feed.
        assertTrue(count(R.id.social_list, "Quiet morning", R.id.title).endsWith("Manikarnika Ghat"));
    }

    @Test
    public void aPostWithPhotosFromTheGalleryGridShowsInTheFeed() throws IOException {
        // The gallery and the storage permission are prepared first, so the image grid opened
        // below has exactly one photo to list.
        galleryPhoto();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openCity("Varanasi");
        click(R.id.rl_upload_post);
        assertTrue(click(R.id.add_photo) instanceof ImageGridActivity);
        layout();
        RecyclerView grid = view(R.id.recycler_view);
        // Checking the box of the only grid cell selects that photo for the post.
        click(grid.getChildAt(0).findViewById(R.id.checkBox1));
        type(R.id.Discrition, "Lamps on the river");
        assertTrue(click(R.id.btn_send) instanceof SocialActivity);
        // One selected photo gives a title that begins "Asha Verma added 1 Photo".
        assertTrue(count(R.id.social_list, "Lamps on the river", R.id.title).startsWith("Asha Verma added 1 Photo"));
    }

    @Test
    public void aCommentWithAndWithoutAPhotoAndItsVotes() throws IOException {
        Uri photo = galleryPhoto();
        Activity social = feed();
        assertTrue(click(inRow(R.id.social_list, AARTI, R.id.txtcomment)) instanceof CommentActivity);
        assertTrue(shows("Beautiful!"));
        // Upvoting the existing comment is checked after the reload: it stays at 1.
        click(inRow(R.id.rv_comment, "Beautiful!", R.id.txtupvote));
        type(R.id.commenttext, "So peaceful");
        click(R.id.send);
        click(R.id.attachment);
        // Hands the comment screen the result of a gallery pick that carries the fake photo's URI;
        // the pick intent has to match one the screen started.
        shadowOf(app.current).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(photo));
        click(R.id.send);
        // Relaunching with the same intent builds a new comment screen, so the checks below see
        // what was saved rather than what the first instance held in memory.
        app.launch(CommentActivity.class, app.current.getIntent());
        app.settle();
        RecyclerView comments = view(R.id.rv_comment);
        // Three comments: "Beautiful!", the text one and the photo one; the text comment hides its
        // image view, while the one at position 2 shows it.
        assertEquals(3, comments.getAdapter().getItemCount());
        assertEquals("1", count(R.id.rv_comment, "Beautiful!", R.id.txtupvote));
        assertEquals(View.GONE, inRow(R.id.rv_comment, "So peaceful", R.id.comment_image).getVisibility());
        assertEquals(View.VISIBLE, comments.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.comment_image).getVisibility());
        back(social);
        // Back on the feed, the post's comment counter reads 3.
        assertEquals("3", count(R.id.social_list, AARTI, R.id.txtcomment));
        // With the network off, reopening the comments still lists all 3.
        WalksTest.offline(social);
        click(inRow(R.id.social_list, AARTI, R.id.txtcomment));
        assertEquals(3, ((RecyclerView) view(R.id.rv_comment)).getAdapter().getItemCount());
    }

    @Test
    public void votesAreOnePerUserAndItem() {
        feed();
        // Worked through: upvote 1 to 2. A downvote moves this user's vote, giving up 1 and down
        // 1. Two more upvote taps end at up 2 and down 0 on the details page, so the repeated tap
        // adds nothing.
        click(inRow(R.id.social_list, AARTI, R.id.txtupvote));
        assertEquals("2", count(R.id.social_list, AARTI, R.id.txtupvote));
        click(inRow(R.id.social_list, AARTI, R.id.txtdownvote));
        assertEquals("1", count(R.id.social_list, AARTI, R.id.txtupvote));
        assertEquals("1", count(R.id.social_list, AARTI, R.id.txtdownvote));
        click(inRow(R.id.social_list, AARTI, R.id.txtupvote));
        click(inRow(R.id.social_list, AARTI, R.id.txtupvote));
        click(inRow(R.id.social_list, AARTI, R.id.discription));
        assertEquals("2", text(R.id.txtupvote));
        assertEquals("0", text(R.id.txtdownvote));
    }

    @Test
    public void aReportIsSentOnlyWithAReason() {
        feed();
        click(inRow(R.id.social_list, AARTI, R.id.txtreport));
        // Submitting with no reason chosen leaves the report count at 0.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("0", count(R.id.social_list, AARTI, R.id.txtreport));
        click(inRow(R.id.social_list, AARTI, R.id.txtreport));
        RadioGroup reasons = ShadowDialog.getLatestDialog().findViewById(R.id.radio_questions);
        // The reason is matched by its label, "Spam", not by its place in the group.
        for (int i = 0; i < reasons.getChildCount(); i++)
            if (((RadioButton) reasons.getChildAt(i)).getText().toString().equals("Spam")) click(reasons.getChildAt(i));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        // With a reason chosen the count becomes 1, and the details page shows the same.
        assertEquals("1", count(R.id.social_list, AARTI, R.id.txtreport));
        click(inRow(R.id.social_list, AARTI, R.id.discription));
        assertEquals("1", text(R.id.txtreport));
    }

    @Test
    public void offlineVotesAndCommentsAreQueued() {
        Activity social = feed();
        // With the default network inactive, votes and comments go to queues in shared
        // preferences.
        shadowOf((ConnectivityManager) social.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // The expected queue entry for the aarti post, category id 501.
        String vote = "[{\"category\":\"post\",\"category_id\":\"501\"}]";
        click(inRow(R.id.social_list, AARTI, R.id.txtupvote));
        assertEquals(vote, SharedPreferencesMethod.getArray(social, API.UPVOTE));
        click(inRow(R.id.social_list, AARTI, R.id.txtdownvote));
        // A downvote while an upvote is queued moves the entry to the downvote queue and leaves
        // the upvote queue as "[]".
        assertEquals("[]", SharedPreferencesMethod.getArray(social, API.UPVOTE));
        assertEquals(vote, SharedPreferencesMethod.getArray(social, API.DOWNVOTE));
        click(inRow(R.id.social_list, AARTI, R.id.txtcomment));
        type(R.id.commenttext, "Written on the boat");
        click(R.id.send);
        // The offline comment is queued under the post-comment key with its text.
        assertTrue(SharedPreferencesMethod.getArray(social, API.POST_COMMENT).contains("Written on the boat"));
    }

    @Test
    public void myProfileShowsMyDetailsAndPosts() {
        openCity("Varanasi");
        // The signed-in user's own profile: name, about text, 0 followers and one post.
        assertTrue(click(R.id.txt_drawer_my_profile) instanceof ShowProfileActivity);
        assertEquals("Asha Verma", text(R.id.user_name));
        assertEquals("I love old cities.", text(R.id.user_about));
        assertEquals("0 Followers", text(R.id.followers));
        assertEquals(1, ((RecyclerView) view(R.id.post_list)).getAdapter().getItemCount());
    }

    @Test
    public void anotherTravellerIsFollowedAndUnfollowed() {
        feed();
        assertTrue(tapLink(inRow(R.id.social_list, AARTI, R.id.title), "Ravi Kumar") instanceof UserProfileActivity);
        assertEquals("Street food hunter.", text(R.id.user_about));
        assertEquals("1", count(R.id.post_list, AARTI, R.id.txtcomment));
        click(R.id.follow);
        assertEquals("Unfollow", text(R.id.follow));
        // Relaunching with the same intent shows that the follow state survives a reload, not just
        // a change of button text.
        app.launch(UserProfileActivity.class, app.current.getIntent());
        app.settle();
        assertEquals("Unfollow", text(R.id.follow));
        click(R.id.follow);
        app.launch(UserProfileActivity.class, app.current.getIntent());
        app.settle();
        assertEquals("Follow", text(R.id.follow));
    }

    @Test
    public void followRequestsAreAcceptedOrRejected() {
        openCity("Varanasi");
        click(R.id.txt_drawer_my_profile);
        assertTrue(click(R.id.requests) instanceof FollowRequestUserListActivity);
        // Ravi is accepted and Neha rejected. Neha's row swaps its reject button for the rejected
        // label. The follower count becomes 1 with only Ravi listed. With no requests left, the
        // list shows its empty layout.
        click(inRow(R.id.myRecycler, "Ravi Kumar", R.id.tv_accept));
        click(inRow(R.id.myRecycler, "Neha Singh", R.id.tv_reject));
        assertEquals(View.GONE, inRow(R.id.myRecycler, "Neha Singh", R.id.tv_reject).getVisibility());
        assertEquals(View.VISIBLE, inRow(R.id.myRecycler, "Neha Singh", R.id.tv_rejected).getVisibility());
        app.launch(ShowProfileActivity.class);
        app.settle();
        assertEquals("1 Followers", text(R.id.followers));
        assertTrue(click(R.id.followers) instanceof FollowUserListActivity);
        assertTrue(shows("Ravi Kumar") && !shows("Neha Singh"));
        app.launch(FollowRequestUserListActivity.class);
        app.settle();
        assertEquals(View.VISIBLE, view(R.id.ll_no_request).getVisibility());
    }

    @Test
    public void notificationsGeneralFromTheMapAndSocialFromTheFeed() {
        Activity explore = openCity("Varanasi");
        // Opened from the map, the list shows only general notifications; opened from the feed,
        // only social ones.
        assertTrue(menu(R.id.action_notification) instanceof NotificationActivity);
        assertTrue(shows("Welcome to Roobaroo Walks!") && !shows("Ravi Kumar wants to follow you"));
        assertTrue(click(inRow(R.id.myRecycler, "Welcome", R.id.btn)) instanceof EventDetails_Activity);
        // Makes the map current again directly, without resuming it, before tapping the social
        // card.
        app.current = explore;
        click(R.id.cv_social);
        menu(R.id.action_notification);
        assertTrue(shows("Ravi Kumar wants to follow you") && !shows("Welcome to Roobaroo Walks!"));
        assertTrue(click(inRow(R.id.myRecycler, "New follow request", R.id.btn)) instanceof UserProfileActivity);
        assertEquals("Ravi Kumar", text(R.id.user_name));
    }

    @Test
    public void reloadingNotificationsOfflineWithNothingStoredEndsBackAtTheError() {
        WalksTest.offline(openCity("Varanasi"));
        menu(R.id.action_notification);
        // Offline with nothing stored, a reload ends with the latest dialog closed and the inner
        // error layout visible.
        click(R.id.innerreload);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, view(R.id.innererror_layout).getVisibility());
    }

    @Test
    public void aPushShowsANotificationThatOpensTheList() {
        // Launched with "Home" and then given an empty Activity extra while signed out, the list
        // shows its sign-in layout.
        Activity signedOut = app.launch(NotificationActivity.class, new Intent().putExtra("Activity", "Home"));
        new Instrumentation().callActivityOnNewIntent(signedOut, new Intent().putExtra("Activity", ""));
        assertEquals(View.VISIBLE, view(R.id.signin_layout).getVisibility());
        signIn();
        // Three pushes are delivered, but only two notifications are posted: the first is titled
        // "New comment", and the second's content intent carries "Home" as its Activity extra.
        push(new Intent().putExtra("message", "{\"title\":\"New comment\",\"message\":\"Ravi commented on your post\"}"));
        push(new Intent().putExtra("origin", "helpshift").putExtra("message", "{}"));
        push(new Intent().putExtra("message", "{\"title\":\"Paid\",\"message\":\"Thank you\",\"payment_gateway_trasaction_id\":\"pay_1\"}"));
        List<Notification> posted = shadowOf((NotificationManager) app.current.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals("New comment", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("Home", shadowOf(posted.get(1).contentIntent).getSavedIntent().getStringExtra("Activity"));
        // The first notification's saved intent opens the list on social entries; giving the
        // second's intent to the same activity switches it to general entries.
        Activity list = app.launch(NotificationActivity.class, shadowOf(posted.get(0).contentIntent).getSavedIntent());
        app.settle();
        assertTrue(shows("Ravi Kumar wants to follow you"));
        new Instrumentation().callActivityOnNewIntent(list, shadowOf(posted.get(1).contentIntent).getSavedIntent());
        app.settle();
        assertTrue(shows("Welcome to Roobaroo Walks!") && !shows("Ravi Kumar wants to follow you"));
    }

    /** Hands a push to the app's messaging service as the push service delivers it. */
    protected void push(Intent message) {
        // Builds the service around the message intent, creates it and starts it once with flags 0
        // and start id 1.
        Robolectric.buildService(PushNotificationMessagingService.class, message).create().startCommand(0, 1);
    }
}
