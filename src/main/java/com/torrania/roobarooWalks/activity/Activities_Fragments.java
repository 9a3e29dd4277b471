/*
 * Shows one activity's details and narrates it. The activity's record is fetched by id with a POST
 * request. When the device is offline or the request fails, a copy cached in shared preferences is
 * used instead. Once the record is available, initialize builds the tabbed pages and may offer to
 * download the record's audio file to external storage. Narration comes from one of two sources: a
 * MyCustomPlayer playing a local file or a URL, or the Speech library reading the story one
 * period-separated sentence at a time. The play button, an ongoing notification with Stop and
 * Play/Pause broadcasts, and onBackPressed coordinate through the shared flags isFinishedPlaying,
 * isFinished and active and through the subStory sentence queue.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.fragment.FragmentBook;
import com.torrania.roobarooWalks.fragment.FragmentInfo;
import com.torrania.roobarooWalks.model.ActivityModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.utility.customView.floatbutton.FloatingActionButton;
import com.torrania.roobarooWalks.utility.customView.floatbutton.FloatingActionMenu;
import com.torrania.roobarooWalks.service.KillNotificationsService;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.gotev.speech.Speech;
import net.gotev.speech.TextToSpeechCallback;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activities_Fragments extends AppCompatActivity implements View.OnClickListener
{


    ViewPagerAdapter adapter;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    FragmentBook fragmentbook;
    FragmentInfo fragmentinfo;
    FragmentActivityReach fragmentReach;
    Context context;
    FloatingActionMenu floatMenu;
    /**
     * True while speech narration counts as running. The play button's listener branches on it:
     * when true a click stops speech, and when false a click restarts it.
     */
    boolean isFinishedPlaying = true;
    /**
     * Set true in a chunk's onStart and cleared whenever speech is stopped by hand. onCompleted
     * therefore advances the sentence queue and chains the next sentence only when a chunk ended
     * on its own, not when it was interrupted.
     */
    boolean isFinished = true;
    TextToSpeech textToSpeech;
    /**
     * Pitch and speech rate are shown on the seek bars in tenths: 1.1 maps to progress 11, and 0.9
     * maps to progress 9.
     */
    float pitch = 1.1f;
    float speechRate = (float) 0.9;
    ActivityModel model;
    ImageView backword;
    ImageView play;
    ImageView forward;
    ProgressView progress;
    /**
     * Dialog id shared by showDialog, onCreateDialog and dismissDialog for the download progress
     * bar.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private ProgressDialog mProgressDialog;
    /**
     * Request body for the details call. Its string form also serves as the shared-preferences key
     * for the cached response.
     */
    JSONObject GET_ACTIVITY_DETAILS = new JSONObject();
    String Data;
    AlertDialog exitDialog, downLoad;
    ImageView popUpImageView;
    /**
     * Chooses the page layout: "Self Guided", compared case-insensitively, gets two tabs, and any
     * other value gets three.
     */
    String MatchString;
    BroadcastReceiver receiver = null;
    Notification notification;
    NotificationManager notificationManager;
    MyCustomPlayer myCustomPlayer;
    RemoteViews remoteViews;
    MyDialog speechLoading;
    /**
     * True from onCreate until onDestroy. onCompleted checks it so it does not chain further
     * sentences after the activity is gone.
     */
    boolean active = false;
    /**
     * Sentences still to be spoken, with the next one at index 0. It is emptied by the Clear
     * broadcast, by onError and by playTextToSpeechClear(…, true), which makes the next start
     * re-split the story from the beginning.
     */
    ArrayList<String> subStory = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities__fragments);
        // Set first so speech callbacks arriving during this activity's lifetime are honoured.
        active = true;
        context = this;
        Intent intent = getIntent();
        model = intent.getParcelableExtra("Data");
        MatchString = intent.getStringExtra("matchString");
        progress = (ProgressView) findViewById(R.id.progress);
        speechLoading = new MyDialog(context, 19, null);
        // Only starts the fetch. The pages, tabs and any download prompt are built later by
        // initialize, once data arrives.
        Servic_Call(MatchString);
        Intent notificationIntent = new Intent(this, DestinationActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        // The Stop and Play/Pause actions broadcast these two actions, which the receiver below
        // listens for. The two PendingIntents share request code 1 but stay distinct because their
        // actions differ.
        Intent clearOperation = new Intent("Clear");
        PendingIntent pendingIntentClear = PendingIntent.getBroadcast(context, 1, clearOperation, 0);
        Intent pauseOperation = new Intent("Pause");
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(context, 1, pauseOperation, 0);
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_sound);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setVibrate(new long[]{1})
                .setAutoCancel(false)
                .setContentTitle("Roobaroo")
                .setContentText("Playing music")
                .addAction(R.drawable.ic_stop, "Stop", pendingIntentClear)
                .addAction(R.drawable.ic_play_pause, "Play/Pause", pendingIntentPause);
        // setColor is applied only on API 21 and above; older versions get just the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setSmallIcon(R.mipmap.noti_sound).setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
        else
            builder.setSmallIcon(R.mipmap.noti_sound);
        remoteViews.setImageViewResource(R.id.noti_play_btn, R.mipmap.noti_play);
        notification = builder.build();
        // Ongoing and no-clear flags keep the user from swiping the notification away. Only
        // notificationManager.cancel removes it: on Stop, onDestroy, playAudio, a new speech
        // resume, or the end of the sentence queue.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("Clear");
        filter.addAction("Pause");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stop path: reset the play icon, pause the player and shut the speech engines.
                // Both flags are cleared so the interrupted utterance's onCompleted neither drops
                // a sentence nor chains the next one. The queue is reset so a later start begins
                // again from the first sentence.
                if (intent.getAction().equals("Clear")) {
                    try {
                        if (play != null)
                            play.setImageResource(R.mipmap.media_play);

                        if (myCustomPlayer != null)
                            myCustomPlayer.onActivityPause();

                        if (textToSpeech != null) {
                            isFinishedPlaying = false;
                            isFinished = false;
                            textToSpeech.stop();
                            textToSpeech.shutdown();
                        }
                        if (Speech.getInstance().isSpeaking()) {
                            isFinishedPlaying = false;
                            isFinished = false;
                            Speech.getInstance().stopTextToSpeech();
                            subStory = new ArrayList<>();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs in finally so the notification disappears even if stopping an
                        // engine throws.
                        notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                    }

                } else if (intent.getAction().equals("Pause")) {
                    // Play/Pause prefers the speech button while Speech is talking, then the media
                    // player's own play button, and otherwise the speech button so that paused
                    // speech resumes.
                    if (play != null && Speech.getInstance().isSpeaking()) {
                        play.performClick();
                    } else if (myCustomPlayer != null) {
                        myCustomPlayer.play.performClick();
                    } else if (play != null) {
                        play.performClick();
                    }
                }
            }
        };
        try {
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the single shared notification under a fixed id, so each call replaces any
     * notification already showing.
     */
    public void showNotiFication() {
        notificationManager.notify(KillNotificationsService.NOTIFICATION_ID, notification);
    }

    @Override
    protected void onDestroy() {
        // Stops all narration when the activity goes away. active is cleared first so pending
        // speech callbacks stop chaining sentences.
        super.onDestroy();
        active = false;

        if (myCustomPlayer != null) {
            myCustomPlayer.onActivityPause();
        }
        if (textToSpeech != null) {
            isFinishedPlaying = false;
            isFinished = false;
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (receiver != null) {
            // Unregistering the same receiver twice throws IllegalArgumentException, so the field
            // is nulled to guard repeated teardown.
            unregisterReceiver(receiver);
            receiver = null;
        }
        try {
            Speech.getInstance().stopTextToSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);

    }

    /**
     * Loads the activity record. The body is {"activity_id": id}. Offline, the cached response
     * stored under that body's string is used if it is non-blank and holds "data"; otherwise a
     * toast is shown and no request is made. Online, the body is POSTed as JSON with the stored
     * user token in a secret_key header. Every path that succeeds calls initialize with the "data"
     * string, which is itself a JSON object.
     */
    private void Servic_Call(final String matchString) {

        progress.setVisibility(View.VISIBLE);

        final Map<String, Object> params = new HashMap<>();
        JSONObject activity = new JSONObject();
        try {
            activity.put("activity_id", model.getActivity_id());
            GET_ACTIVITY_DETAILS = activity;
            // The cache lookup happens before the request is built, and the return skips the
            // network call entirely.
            if (!Utility.isConnectingToInternet(context)) {
                progress.setVisibility(View.GONE);
                if(!SharedPreferencesMethod.getHasString(context,GET_ACTIVITY_DETAILS.toString()).trim().isEmpty()) {
                    JSONObject jsonObjects = new JSONObject(SharedPreferencesMethod.getHasString(context,GET_ACTIVITY_DETAILS.toString()));
                    if (jsonObjects.has("data")) {
                        Data = jsonObjects.getString("data");
                        initialize(Data, matchString);
                    }
                }else{
                    Toast.makeText(context,"Network error...",Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // If building the body throws, the catches below only log it, and the request is still
            // sent with empty params.
            params.put("%entity", new StringEntity(activity.toString(), "UTF-8"));
            Log.e("Param", String.valueOf(activity));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(API.GET_ACTIVITY_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                progress.setVisibility(View.GONE);
                Log.d("GET_Activity", "activity(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    // The whole response is cached before it is parsed, so a later offline visit
                    // reads the same structure through the same "data" key.
                    SharedPreferencesMethod.setString(context,GET_ACTIVITY_DETAILS.toString(),json.toString());
                    Log.e("Activity_Responce", String.valueOf(json));
                    try {
                        if (json.has("data")) {
                            Data = json.getString("data");
                            initialize(Data, matchString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progress.setVisibility(View.GONE);
                    }
                } else {
                    progress.setVisibility(View.GONE);
                    if(!SharedPreferencesMethod.getHasString(context,GET_ACTIVITY_DETAILS.toString()).trim().isEmpty()) {
                        try {
                            JSONObject jsonObjects = new JSONObject(SharedPreferencesMethod.getHasString(context,GET_ACTIVITY_DETAILS.toString()));
                            if (jsonObjects.has("data")) {
                                Data = jsonObjects.getString("data");
                                initialize(Data, matchString);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }.header("Content-Type", "application/json")
                .header("secret_key", SharedPreferencesMethod.getString(context, "user_token"))
                .method(AQuery.METHOD_POST));

    }

    /**
     * Installs the toolbar with a back icon and writes the activity title in white through HTML
     * font markup in place of the default title.
     */
    private void setUp() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        CustomTextView textView = (CustomTextView) findViewById(R.id.header);
        textView.setText(Html.fromHtml("<font color=#ffffff size = 6> " + model.getTitle() + "</font>"));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            jsonObject.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
            jsonObject.put("Activity Title", "" + model.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after the record arrives, because both the pages and the download check read it.
     * It wires the floating buttons, picks the page set by matchString, sets up tabs, and then may
     * prompt for the audio download.
     */
    private void initialize(String data, String matchString) {

        setUp();


        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        floatMenu = (FloatingActionMenu) findViewById(R.id.menu);
        floatMenu.setClosedOnTouchOutside(true);

        FloatingActionButton mapride = (FloatingActionButton) findViewById(R.id.fab1);
        FloatingActionButton question = (FloatingActionButton) findViewById(R.id.fab2);
        FloatingActionButton library = (FloatingActionButton) findViewById(R.id.fab3);
        mapride.setOnClickListener(this);
        question.setOnClickListener(this);
        library.setOnClickListener(this);

        if (matchString.equalsIgnoreCase("Self Guided")) {
            setupViewPager_self(viewPager, data);
        } else {
            setupViewPager(viewPager, data);
        }

        setUpTabBar();

        try {
            // The parsed record is kept in the array field. downLoadFiles and the download dialog
            // read audio_url from it later, so it must be set before either runs.
            array = new JSONObject(data);
            // A missing, empty or literal "null" audio_url means there is no audio, so nothing is
            // offered.
            if(array.getString("audio_url")==null||array.getString("audio_url").isEmpty()||array.getString("audio_url").equalsIgnoreCase("null")) {

            }else {
                // The stored "download_act_audio" list holds objects such as {"id":"42"}. If this
                // activity's id is already listed, the automatic prompt is skipped; the toolbar
                // download action can still open it.
                JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, "download_act_audio").trim());
                Log.e("download list","list "+jsonArray.toString());
                boolean isFound = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("id").equalsIgnoreCase(model.getActivity_id())) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    // On API 23 and above the download starts here only if permissions are already
                    // granted. Otherwise downLoadFiles is reached only through
                    // onRequestPermissionsResult with request code 2 or the menu action.
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean result = PermissionsUtils.getInstance(context).requiredPermissionsGranted(context);
                        if (result) {
                            downLoadFiles();
                        }
                    } else
                        downLoadFiles();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 2 starts the download when every permission was granted. Otherwise it
            // shows the MyDialog built with 12.
            case 2:
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
                    downLoadFiles();
                } else {
                    new MyDialog(context, 12, null).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Records this activity id in "download_act_audio" first, even before the user answers, so
     * initialize will not prompt for it again. The menu path can append the same id more than
     * once; the lookup in initialize needs only one match.
     */
    private void downLoadFiles() {
        try {
            JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, "download_act_audio").trim());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", "" + model.getActivity_id());
            jsonArray.put(jsonObject);
            SharedPreferencesMethod.setString(context, "download_act_audio", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts true so that a missing audio_url or any exception ends the method without a
        // prompt. Only a confirmed-missing local file clears it.
        boolean isAvail = true;
        try {
            if(array.getString("audio_url")==null||array.getString("audio_url").isEmpty()||array.getString("audio_url").equalsIgnoreCase("null")) {

            }else{
                File sdcard = new File(Environment.getExternalStorageDirectory(), "Robaroo");
                if (!sdcard.exists()) {
                    sdcard.mkdirs();
                }
                // The local file name is the URL's last path segment: for example,
                // ".../tours/a1.mp3" becomes Robaroo/a1.mp3. playAudio and DownloadFileAsync use
                // the same rule, so they find each other's files.
                String[] url = array.getString("audio_url").split("/");
                File file = new File(sdcard, "" + url[url.length - 1]);
                if (file.exists()) {
                    isAvail = true;
                } else
                    isAvail = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isAvail)
            return;


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to download all audio files to save data.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                DownloadFileAsync downloadFileAsync = new DownloadFileAsync();
                // The whole record is passed as a string, and the task reads audio_url from it
                // again on the background thread.
                downloadFileAsync.execute(array.toString());


            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                downLoad.dismiss();
            }
        });
        downLoad = builder.create();
        downLoad.show();
    }

    /**
     * Self-guided layout with only Info and Reach pages. An offscreen limit of 2 keeps both
     * fragments alive while swiping.
     */
    private void setupViewPager_self(ViewPager viewPager, String data) {
        try {
            fragmentinfo = new FragmentInfo(data, "Info");
            fragmentReach = new FragmentActivityReach(model, "Reach_activity");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFrag(fragmentinfo, "Info");
            adapter.addFrag(fragmentReach, "Reach");
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ProgressDialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading file..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    /**
     * Guided layout with Info, Book and Reach pages. The Book page gets its own parsed copy of the
     * record. An offscreen limit of 3 keeps all three fragments alive.
     */
    private void setupViewPager(ViewPager viewPager, String data) {
        try {
            fragmentinfo = new FragmentInfo(data, "Info");
            fragmentbook = new FragmentBook(new JSONObject(data), "Book");
            fragmentReach = new FragmentActivityReach(model, "Reach_activity");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFrag(fragmentinfo, "Info");
            adapter.addFrag(fragmentbook, "Book");
            adapter.addFrag(fragmentReach, "Reach");
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpTabBar() {
        // The tabs take their titles from the adapter's getPageTitle, so the adapter must already
        // be set on the pager.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.foreground_material_dark));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {

                    case 0:

                        break;
                    case 1:

                        break;
                    case 2:

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Apply the bold font to the text views inside each tab
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // Assumes the TabLayout's first child is the strip holding one ViewGroup per tab. Any
        // child that is a TextView gets the bold font loaded from assets.
        int tabsCount = vg.getChildCount();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Bold.ttf");
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView || tabViewChild instanceof AppCompatTextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Stops the speech engine and any previous player, then creates a new player. A file already
     * downloaded to Robaroo under the URL's last segment is played from disk; otherwise the URL is
     * streamed. Playback starts by clicking the player's play button, and then the notification is
     * posted.
     */
    public void playAudio(String url) {
        try {
            notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
            if (myCustomPlayer != null) {
                myCustomPlayer.onActivityPause();
            }

            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
            myCustomPlayer = new MyCustomPlayer(context);
            File sdcard = new File(Environment.getExternalStorageDirectory(), "Robaroo");
            if (!sdcard.exists()) {
                sdcard.mkdirs();
            }
            String[] names = url.split("/");
            File file = new File(sdcard, "" + names[names.length - 1]);
            if (file.exists()) {
                myCustomPlayer.setFile(file.getPath());
            } else {
                myCustomPlayer.setUrl(url);
            }
            myCustomPlayer.play.performClick();
            showNotiFication();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playNext(String url) {

    }

    /**
     * Returns true below API 23 or when read access is already granted. Otherwise it requests the
     * permission with code 0, which onRequestPermissionsResult passes to the default branch, and
     * returns false.
     */
    public boolean ReadPermission() {
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
            return false;
        }
        return true;
    }

    /**
     * Starts as an empty object, so reading audio_url before initialize throws JSONException,
     * which the callers' catch blocks swallow.
     */
    private JSONObject array = new JSONObject();

    /**
     * Speaks the story one sentence at a time. Each call speaks the head of subStory, splitting
     * the story first if the queue is empty. onCompleted drops that head and calls back in for the
     * next sentence until the queue empties. The play button, the settings pop-up and the
     * notification all restart narration through this same method, so whatever is in the queue
     * decides where speech resumes.
     */
    public void playTextToSpeech(final String story) {
        if (story.isEmpty())
            return;
        isFinishedPlaying = true;

        // The pop-up arrow opens pitch and rate seek bars. When it is dismissed, any changed value
        // is stored (progress 13 becomes 1.3f) and the current sentence is restarted with the new
        // settings.
        popUpImageView = (ImageView) ((Activity) context).findViewById(R.id.drop_down_arrow);
        popUpImageView.setVisibility(View.VISIBLE);
        popUpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = getLayoutInflater();
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                View popupView = layoutInflater.inflate(R.layout.layout_alert_dialog, null);
                final DiscreteSeekBar bubbleSeekBarPitch = (DiscreteSeekBar) popupView.findViewById(R.id.seek_bar_pitch);
                final DiscreteSeekBar bubbleSeekBarSpeechRate = (DiscreteSeekBar) popupView.findViewById(R.id.seek_bar_speech_rate);
                alertBuilder.setView(popupView);
                alertBuilder.setCancelable(true);
                bubbleSeekBarPitch.setProgress((int) (pitch * 10));
                bubbleSeekBarSpeechRate.setProgress((int) (speechRate * 10));
                alertBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (pitch != bubbleSeekBarPitch.getProgress() / 10.0f || speechRate != bubbleSeekBarSpeechRate.getProgress() / 10.0f) {
                            pitch = bubbleSeekBarPitch.getProgress() / 10.0f;
                            speechRate = bubbleSeekBarSpeechRate.getProgress() / 10.0f;
                            playTextToSpeech(story);
                        }
                    }
                });
                AlertDialog dialog = alertBuilder.create();
                dialog.show();
            }
        });

        backword = (ImageView) ((Activity) context).findViewById(R.id.audio_back);
        play = (ImageView) ((Activity) context).findViewById(R.id.audio_play);
        forward = (ImageView) ((Activity) context).findViewById(R.id.audio_forward);

        backword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        // Speech has no known duration, so the time labels are hidden and the slider is reset to
        // 0.
        Slider slider = (Slider) ((Activity) context).findViewById(R.id.audioProgress);
        CustomTextView startTime = (CustomTextView) ((Activity) context).findViewById(R.id.startTime);
        CustomTextView endTime = (CustomTextView) ((Activity) context).findViewById(R.id.endTime);
        if (startTime != null)
            startTime.setVisibility(View.GONE);
        if (endTime != null)
            endTime.setVisibility(View.GONE);
        if (slider != null)
            slider.setValue(0, false);
        // Each call replaces the previous listener. When narration is running, a click stops both
        // engines and clears isFinished so the queue is not advanced. Otherwise a click removes
        // the notification and calls playTextToSpeech again, which resumes from the queue head.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("isFinishedPlaying", "" + isFinishedPlaying);
                if (isFinishedPlaying) {
                    if (textToSpeech != null) {
                        textToSpeech.stop();
                        isFinished = false;
                        textToSpeech.shutdown();
                    }
                    isFinishedPlaying = false;
                    if (Speech.getInstance().isSpeaking()) {
                        isFinished = false;
                        Speech.getInstance().stopTextToSpeech();
                    }
                    play.setImageResource(R.mipmap.media_play);
                } else {
                    isFinishedPlaying = true;
                    notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                    play.setImageResource(R.mipmap.pause);
                    playTextToSpeech(story);
                }


            }
        });

        // The loading dialog stays up until onStart or onError hides it.
        speechLoading.show();

        // Any running player or speech is stopped first. isFinished is cleared so the interrupted
        // utterance's completion is not counted as a finished sentence.
        if (myCustomPlayer != null)
            myCustomPlayer.onActivityPause();

        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            isFinished = false;
        }
        if (Speech.getInstance().isSpeaking()) {
            isFinished = false;
            Speech.getInstance().stopTextToSpeech();
        }


        // Pitch and rate are applied before each utterance, so settings changed from the pop-up
        // take effect on the next sentence.
        Speech.getInstance().setTextToSpeechPitch(pitch);
        Speech.getInstance().setTextToSpeechRate(speechRate);
        String text = Html.fromHtml(story.trim()).toString();
        // Longer texts are spoken sentence by sentence
        if(text.trim().toString().contains(".")) {
            // The story is split only when the queue is empty, so a restart resumes at the current
            // sentence. For example, "A. B. C" becomes ["A", " B", " C"] and "A" is spoken. Text
            // with no period is spoken whole and leaves the queue untouched.
            if (subStory.size() <= 0) {
                splitToNChar(text);
            }
             text = subStory.get(0);
            Log.e("text",""+subStory.size());
        }
        Speech.getInstance().say(""+text, new TextToSpeechCallback() {
            @Override
            public void onStart() {
                // The first audible output marks the chunk as finishing normally and posts the
                // notification. View changes are moved to the UI thread.
                speechLoading.hide();
                isFinished = true;
                showNotiFication();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFinishedPlaying = true;
                        play.setImageResource(R.mipmap.pause);
                        CustomTextView startTime = (CustomTextView) ((Activity) context).findViewById(R.id.startTime);
                        CustomTextView endTime = (CustomTextView) ((Activity) context).findViewById(R.id.endTime);
                        if (startTime != null)
                            startTime.setVisibility(View.GONE);
                        if (endTime != null)
                            endTime.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onCompleted() {
                Log.e("isFinished", "isFinished " + isFinished + " " + active);
                // After a natural end, the spoken head is removed. With ["A", " B"], "A"
                // completing leaves [" B"], and the recursive call speaks " B". When " B"
                // completes, the queue is empty, so the icon resets and the notification is
                // cancelled.
                if (active) {
                    if(isFinished)
                    {
                        if(subStory.size()>0) {
                           subStory.remove(0);
                        }
                    }
                    isFinishedPlaying = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(subStory.size()==0) {
                                play.setImageResource(R.mipmap.media_play);
                                notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                            }
                        }
                    });
                    if (isFinished) {
                        if(subStory.size()>0)
                         playTextToSpeech(story);
                    }
                }
            }

            @Override
            public void onError() {
                // On error the queue is emptied so the next start re-splits the story from its
                // first sentence.
                subStory = new ArrayList<>();
                speechLoading.hide();
                isFinishedPlaying = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        play.setImageResource(R.mipmap.media_play);
                    }
                });
            }
        });

    }


    private void splitToNChar(String text) {
        Log.e("STRING",""+text);
        // The period is escaped because split takes a regex, where a bare "." matches any
        // character. Periods are dropped and trailing empty pieces are discarded: "A. B." gives
        // ["A", " B"].
        String[] ar = text.split("\\.");
        Log.e("STRING",""+ar.length);
        subStory = new ArrayList<String>(Arrays.asList(ar));
        Log.e("SUBSTORY", "" + subStory.size());
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * With true, the queue is emptied so the story starts over from its first sentence. With
     * false, speech resumes at the current queue head.
     */
    public void playTextToSpeechClear(String story, boolean isFinished) {
        if (isFinished)
            subStory = new ArrayList<>();
        playTextToSpeech(story);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab1:
                finish();
                break;
            case R.id.fab2:
                break;
            case R.id.fab3:
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Reuses the destination menu, hiding its map item and showing the download item.
        getMenuInflater().inflate(R.menu.menu_destination, menu);
        MenuItem mapMenuItem = menu.findItem(R.id.action_map);
        mapMenuItem.setVisible(false);
        MenuItem downLoadMenuItem = menu.findItem(R.id.action_download);
        downLoadMenuItem.setVisible(true);
        return true;
    }


    /**
     * Narration from either the MediaPlayer or the Speech engine requires confirmation before
     * leaving. Speech is checked when the MediaPlayer is not playing.
     */
    @Override
    public void onBackPressed() {
        if (myCustomPlayer != null && myCustomPlayer.mediaPlayer != null && myCustomPlayer.mediaPlayer.isPlaying()) {
            if (myCustomPlayer.mediaPlayer.isPlaying()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Exiting this page will stop the narration. Are you sure you want to continue?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        finish();

                    }
                });
                builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // exitDialog holds the dialog just created, so the No button dismisses
                        // that instance.
                        exitDialog.dismiss();
                    }
                });
                exitDialog = builder.create();
                exitDialog.show();
            } else {
                super.onBackPressed();
            }
        } else if (Speech.getInstance().isSpeaking()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Exiting this page will stop the narration. Are you sure you want to continue?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    finish();

                }
            });
            builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    exitDialog.dismiss();
                }
            });
            exitDialog = builder.create();
            exitDialog.show();

        } else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home goes through onBackPressed so leaving during narration still asks for
            // confirmation.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_ask:
                Utility.showFaq(context);
                return true;
            case R.id.action_download:
                // Same permission gate as in initialize, but this path prompts even when the id is
                // already in the download list.
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean result = PermissionsUtils.getInstance(context).requiredPermissionsGranted(context);
                    if (result) {
                        downLoadFiles();
                    }
                } else
                    downLoadFiles();
                return true;
            case R.id.action_info:
                return true;
            case R.id.speech_text:
                startActivity(new Intent(context, SpeechToTextActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Holds pre-built fragments with titles in two parallel lists, where index i of each list
     * describes the same page. addFrag must be called before setAdapter, because getCount and
     * getItem read these lists directly.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object Object) {
            return super.isViewFromObject(view, Object);
        }
    }



    /**
     * Downloads the record's audio file to Robaroo/<last URL segment> on a background thread. A
     * progress dialog opens before the work starts, is updated with a percentage string per chunk,
     * and is dismissed afterwards. The result is always null.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File file = null;

            try {
                JSONObject json = new JSONObject(aurl[0]);
                // Records without audio end the task at once; onPostExecute still dismisses the
                // dialog.
                if(json.getString("audio_url")==null||json.getString("audio_url").isEmpty()||json.getString("audio_url").equalsIgnoreCase("null")) {
                    return null;
                }
                URL url = new URL(json.getString("audio_url"));
                URLConnection conexion = url.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                File sdcard = new File(Environment.getExternalStorageDirectory(), "Robaroo");
                if (!sdcard.exists()) {
                    sdcard.mkdirs();
                }
                String[] names = json.getString("audio_url").split("/");
                file = new File(sdcard, "" + names[names.length - 1]);

                // An existing file is treated as complete and is not downloaded again.
                if (file.exists()) {
                    return null;
                }
                // Opens a second stream from the URL for the body, while the first connection is
                // used only for the reported length.
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // total is a long, so total * 100 does not overflow for large files. For
                    // example, 512000 bytes read of 1024000 gives 50.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // On any failure the partial file is deleted, so playAudio and downLoadFiles never
                // take a truncated file for a finished download.
                Utility.closeQuietly(output);
                if (file != null) {
                    file.delete();
                }
            } finally {
                // Both streams are closed again quietly, whether or not the copy succeeded.
                Utility.closeQuietly(input);
                Utility.closeQuietly(output);
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Values arrive as strings from publishProgress and are parsed back into the bar's
            // percentage.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
        }
    }
}
