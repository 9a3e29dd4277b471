/*
 * Shows one tour stop in a three-tab pager (Summary, Learn, Reach) and narrates its stories,
 * either as audio files (a local copy when one exists, otherwise streamed) or as text-to-speech
 * spoken one sentence at a time. Stop details come from the intent, from the walk list at the
 * given position, or from a POST request. That request's response is cached in shared preferences
 * under the request body and replayed when offline or when the request fails, and each path that
 * finds data ends in initialize. Playback state (story list, playing index, mode flag, sentence
 * queue) lives in fields shared by playAudio, playTextToSpeech and playNext. A broadcast receiver
 * lets the ongoing notification's Stop and Play/Pause actions drive the same controls. Walk
 * navigation starts a new instance for the neighbouring stop and finishes the current one.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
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
import android.view.MenuInflater;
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
import com.torrania.roobarooWalks.fragment.FragmentDO;
import com.torrania.roobarooWalks.fragment.FragmentLearn;
import com.torrania.roobarooWalks.fragment.FragmentReach;
import com.torrania.roobarooWalks.fragment.FragmentSummary;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.model.DestinationModel;
import com.torrania.roobarooWalks.model.Storiesmodel;
import com.torrania.roobarooWalks.service.KillNotificationsService;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.utility.customView.floatbutton.FloatingActionButton;
import com.torrania.roobarooWalks.utility.customView.floatbutton.FloatingActionMenu;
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

/**
 * Listens for clicks on the walk's next and previous floating buttons. Most of its state is
 * instance fields shared between the loading, playback and notification code below.
 */
public class AttractionFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so a single engine is shared by every instance of this activity. It is stopped and
     * shut down before each new narration, on the Clear action and in onDestroy.
     */
    static TextToSpeech textToSpeech;
    /**
     * Stops of the current walk, indexed by position. Must be filled before this activity is
     * started with WALK_ID and non-empty details, because onCreate reads the entry at POSITION,
     * and before walk mode decides whether the next and previous buttons show.
     */
    public static ArrayList<DestinationModel> destinationModelArrayList;
    /**
     * Dialog id passed to showDialog and dismissDialog by DownloadFileAsync, and matched in
     * onCreateDialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Static player shared by all instances. playAudio replaces it with a new one for each story,
     * after pausing the old one. The speech path and onDestroy pause it too.
     */
    static MyCustomPlayer myCustomPlayer;
    FragmentLearn fragmentLearn;
    FragmentReach fragmentReach;
    FragmentDO fragmentDO;
    FragmentSummary fragmentSummary;
    ViewPagerAdapter adapter;
    ProgressView progress;
    Intent i;
    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    Attraction attraction;
    FloatingActionMenu floatMenu;
    FloatingActionButton nextButton;
    FloatingActionButton prevButton;
    ImageView popUpImageView;
    /**
     * Taken from the WALK extra. When true, initialize shows or hides the next and previous
     * buttons based on position.
     */
    Boolean showNext = false;
    /**
     * Index of this stop in destinationModelArrayList. The next and previous buttons change it by
     * one before relaunching.
     */
    int position = 0;
    Context context;
    /**
     * Sent as is_from_walk in the stop request. It becomes "Yes" only when a WALK_ID extra is
     * present.
     */
    String isFromWalk = "No";
    String walkId = "";
    /**
     * Request body of the stop-details call. Its string form is also the shared-preferences key
     * for the cached response.
     */
    JSONObject GET_STOP_DETAILS = new JSONObject();
    /**
     * Index in storylist of the story now playing. It stays -1 until something plays, and playNext
     * and the back button move it.
     */
    int playingPos = -1;
    List<Storiesmodel> storylist = new ArrayList<>();
    /**
     * True in audio mode, false in speech mode. It decides which branch playNext takes and which
     * play button the notification's Pause action clicks.
     */
    boolean audioMp3 = true;
    /**
     * Set true when an utterance starts and false just before code stops speech, so onCompleted
     * advances only after speech ends on its own.
     */
    boolean isFinished = true;
    /**
     * True while speech is started or playing. The speech play button uses it to choose between
     * stopping and restarting.
     */
    boolean isFinishedPlaying = true;
    /**
     * Pitch and rate for speech, shown times ten in the settings dialog: 1.1 shows as 11 and 0.90
     * as 9.
     */
    float pitch = 1.1f;
    float speechRate = .90f;
    JSONArray Stories;
    JSONArray Activities;
    /**
     * Story array of the current stop. downLoadFiles scans it for missing audio files, and it is
     * what DownloadFileAsync receives as a string.
     */
    JSONArray array = new JSONArray();
    AlertDialog downLoad;
    BroadcastReceiver receiver;
    NotificationManager notificationManager;
    RemoteViews remoteViews;
    Notification notification;
    ImageView backword;
    ImageView play;
    ImageView forward;
    private ProgressDialog mProgressDialog;
    /**
     * Set when the user confirms leaving during narration, so onDestroy also removes the
     * notification.
     */
    private boolean dialogFinish = false;
    AlertDialog exitDialog;
    /**
     * Cleared in onDestroy so that a late speech completion does not start the next sentence.
     */
    boolean active = false;
    MyDialog speechLoading;
    /**
     * Sentences still to speak for the current story. Entry 0 is the one being spoken, and an
     * empty list means move on to the next story.
     */
    ArrayList<String> subStory = new ArrayList<>();
    /**
     * Set from the data field of the lat-long response and passed on to initialize and then to the
     * Reach tab.
     */
    String Data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attraction_fragment);
        active = true;
        context = this;
        i = getIntent();
        Log.e("onCreate", "onCreate");
        // The DATA extra must hold an Attraction, since its details are read right away.
        attraction = i.getParcelableExtra("DATA");
        Log.e("details", " " + attraction.getDetails());
        progress = findViewById(R.id.progress);
        showNext = i.getBooleanExtra("WALK", false);
        // Only a walk id marks the request as coming from a walk. WALK alone just enables the
        // navigation buttons.
        if (i.hasExtra("WALK_ID")) {
            walkId = i.getStringExtra("WALK_ID");
            isFromWalk = "Yes";
        }

        speechLoading = new MyDialog(context, 19, null);
        try {
            // Empty details means the stop must be fetched or read from cache. Otherwise, with
            // WALK_ID the details come from the walk list entry at POSITION, and without it from
            // the attraction's own details. Both must be JSON holding stories and activities
            // arrays.
            if (attraction.getDetails().isEmpty()) {
                Servic_Call(attraction);
            } else {
                if (i.hasExtra("WALK_ID")) {
                    position = i.getIntExtra("POSITION", 0);
                    JSONObject jsonObject = new JSONObject(destinationModelArrayList.get(position).detail);
                    Stories = jsonObject.getJSONArray("stories");
                    Activities = jsonObject.getJSONArray("activities");
                    initialize(Stories, Activities, attraction, Data);
                } else {
                    JSONObject jsonObject = new JSONObject(attraction.getDetails());
                    Stories = jsonObject.getJSONArray("stories");
                    Activities = jsonObject.getJSONArray("activities");
                    initialize(Stories, Activities, attraction, Data);
                }

            }
        } catch (Exception e) {
            // Bad JSON or a missing walk list ends up here, and initialize is not called, so the
            // tabs stay unbuilt.
            e.printStackTrace();
        }

        Intent NotiIntent = new Intent(this, DestinationActivity.class);
        NotiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent.getActivity(this, 0, NotiIntent, PendingIntent.FLAG_ONE_SHOT);
        // Both broadcast PendingIntents use request code 1, but their actions differ, so the
        // system keeps them as two separate intents.
        Intent killIntent = new Intent("Clear");
        PendingIntent killPendingIntent = PendingIntent.getBroadcast(context, 1, killIntent, 0);

        Intent pauseIntent = new Intent("Pause");
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, 1, pauseIntent, 0);

        remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_sound);

        //Create the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setVibrate(new long[]{1})
                .setAutoCancel(false)
                .setContentTitle("Roobaroo")
                .setContentText("Playing music")
                .addAction(R.drawable.ic_stop, "Stop", killPendingIntent)
                .addAction(R.drawable.ic_play_pause, "Play/Pause", pausePendingIntent);

        // The accent colour is applied only from Lollipop on. Older versions get just the small
        // icon.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.noti_sound).setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
        } else {
            builder.setSmallIcon(R.mipmap.noti_sound);
        }
        remoteViews.setImageViewResource(R.id.noti_play_btn,
                R.mipmap.noti_play);

        // Built once here. showNotiFication reposts this same object under NOTIFICATION_ID each
        // time narration starts.
        notification = builder.build();


        // Ongoing and no-clear flags keep the user from swiping it away, so it goes only through
        // an explicit cancel with NOTIFICATION_ID.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // The filter matches the actions of the two PendingIntents attached to the notification
        // buttons.
        IntentFilter filter = new IntentFilter();
        filter.addAction("Clear");
        filter.addAction("Pause");

        // Clear stops every player, drops pending sentences and removes the notification. The
        // finally block removes it even if stopping throws. Pause toggles by simulating a click on
        // the play button of the current mode, the audio player's or the speech one.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("Clear")) {
                    try {
                        if (play != null) {
                            play.setImageResource(R.mipmap.media_play);
                        }
                        if (myCustomPlayer != null) {
                            myCustomPlayer.onActivityPause();
                        }
                        if (textToSpeech != null) {
                            // Both flags are cleared before stopping, so the speech completion
                            // callback does not chain into the next sentence.
                            isFinishedPlaying = false;
                            isFinished = false;
                            textToSpeech.stop();
                            textToSpeech.shutdown();
                        }
                        if (Speech.getInstance().isSpeaking()) {
                            isFinishedPlaying = false;
                            isFinished = false;
                            // Emptying the queue makes a later play start the story from its first
                            // sentence.
                            subStory = new ArrayList<>();
                            Speech.getInstance().stopTextToSpeech();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                    }
                } else if (intent.getAction().equals("Pause")) {
                    // audioMp3 picks which button to click, so Pause acts as a toggle through the
                    // existing click handlers of the active mode.
                    if (audioMp3 && myCustomPlayer != null) {
                        myCustomPlayer.play.performClick();
                    }
                    if (!audioMp3 && play != null) {
                        play.performClick();
                    }
                }
            }
        };
        try {
            // Unregistered in onDestroy, or in openFragmentByPosition just before this instance
            // finishes.
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the stop's city id. When the response has a data field, stores it in Data and rebuilds
     * the screen through initialize with the stories and activities passed in. Offline it only
     * shows a toast, and unlike the stop-details call it keeps no cache.
     */
    private void LatLong_Service(final JSONArray stories, final JSONArray activities, final Attraction attraction) {
        if (!Utility.isConnectingToInternet(context)) {
            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject js_data = new JSONObject();
        try {
            js_data.put("city_id", attraction.getCity_id());

            // The body is sent as UTF-8 JSON. If building it throws, the map has no entity and the
            // request goes out without a body.
            StringEntity se = new StringEntity(js_data.toString(), "UTF-8");
            map.put(AQuery.POST_ENTITY, se);
            Log.e("Param", String.valueOf(js_data));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AQuery aQuery = new AQuery(context);

        // The callback runs once the request finishes. The progress view is hidden on every
        // outcome.
        aQuery.ajax(API.GET_STOP_LATLONG, map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                progress.setVisibility(View.GONE);
                Log.d("GET_STOP_LATLONG", "LATLONG(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                // A null json means no usable response, and the user only gets a toast.
                if (json != null) {

                    Log.e("Att_Responce_latlong", String.valueOf(json));

                    try {
                        if (json.has("data")) {
                            Data = json.getString("data");
                            initialize(stories, activities, attraction, Data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progress.setVisibility(View.GONE);
                    }

                } else {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
                }
            }
        }.header("Content-Type", "application/json")

                .header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }

    /**
     * Fetches stop details as a POST with stop id, walk flag and walk id. The request string
     * doubles as cache key, so the same stop, flag and walk id always hit the same cached entry. A
     * live response is stored under that key before parsing. Offline, or when the request returns
     * nothing, the cached response is parsed instead.
     */
    private void Servic_Call(final Attraction attraction) {

        progress.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject js_data = new JSONObject();
        try {
            js_data.put("stop_id", attraction.getStop_id());
            js_data.put("is_from_walk", isFromWalk + "");
            js_data.put("walk_id", "" + walkId);
            // The field points at the same object as js_data, so key and body are always the same
            // text.
            GET_STOP_DETAILS = js_data;

            // The check happens after the key is built, because the offline branch needs that key
            // to find the cached response.
            if (!Utility.isConnectingToInternet(context)) {
                // Offline: fall back to the cached response for this request
                progress.setVisibility(View.GONE);
                // A blank cached value counts as no cache, and the user sees a toast instead.
                if (!SharedPreferencesMethod.getHasString(context, GET_STOP_DETAILS.toString()).trim().isEmpty()) {
                    JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_STOP_DETAILS.toString()));
                    if (jsonObject.has("data")) {
                        String data = jsonObject.getString("data");
                        // The data field is itself a JSON string, so it is parsed a second time to
                        // reach the stories and activities arrays.
                        JSONObject jsonObject1 = new JSONObject(data);
                        Stories = jsonObject1.getJSONArray("stories");
                        Activities = jsonObject1.getJSONArray("activities");
                        initialize(Stories, Activities, attraction, data);
                    }

                } else {
                    Toast.makeText(context, "Network error...", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            StringEntity se = new StringEntity(js_data.toString(), "UTF-8");
            map.put(AQuery.POST_ENTITY, se);
            Log.e("Param", String.valueOf(js_data));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AQuery aQuery = new AQuery(context);

        aQuery.ajax(API.GET_STOP_DETAILS, map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                progress.setVisibility(View.GONE);
                Log.d("GET_STOP", "Stop(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                if (json != null) {
                    // The whole response is cached even if it has no data field, and it replaces
                    // any earlier entry for the same request.
                    SharedPreferencesMethod.setString(context, GET_STOP_DETAILS.toString(), json.toString());
                    Log.e("Attraction_Responce", String.valueOf(json));
                    try {
                        if (json.has("data")) {
                            String data = json.getString("data");
                            JSONObject jsonObject1 = new JSONObject(data);
                            Stories = jsonObject1.getJSONArray("stories");
                            Activities = jsonObject1.getJSONArray("activities");
                            initialize(Stories, Activities, attraction, data);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        progress.setVisibility(View.GONE);
                    }

                } else {
                    progress.setVisibility(View.GONE);
                    try {
                        if (!SharedPreferencesMethod.getHasString(context, GET_STOP_DETAILS.toString()).trim().isEmpty()) {
                            JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_STOP_DETAILS.toString()));
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                Stories = jsonObject1.getJSONArray("stories");
                                Activities = jsonObject1.getJSONArray("activities");
                                initialize(Stories, Activities, attraction, data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.header("Content-Type", "application/json")

                .header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }

    /**
     * Installs the toolbar with a back icon and no title, then writes the stop title in white into
     * the custom header through HTML font markup.
     */
    private void setUp() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);

        CustomTextView header = (CustomTextView) findViewById(R.id.header);
        header.setText(Html.fromHtml("<font color=#ffffff size = 6> " + attraction.getTitle() + "</font>"));
        try {
            JSONObject attributes = new JSONObject();
            attributes.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            attributes.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
            attributes.put("Attraction Title", attraction.getTitle() + "");
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }


    /**
     * Builds the whole screen for a loaded stop. It sets up the toolbar, walk buttons and tabs,
     * keeps the stories for downloading and may offer an audio download. setupViewPager has to run
     * before setUpTabBar, because the tabs are created from the adapter's pages.
     */
    private void initialize(JSONArray stories, JSONArray activities, Attraction attraction, String data) {
        setUp();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        floatMenu = (FloatingActionMenu) findViewById(R.id.menu);
        floatMenu.setClosedOnTouchOutside(true);
        nextButton = (FloatingActionButton) findViewById(R.id.fab1);
        prevButton = (FloatingActionButton) findViewById(R.id.fab2);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        // Next is hidden on the last stop and previous on the first. With 5 stops, size minus 2 is
        // 3, so position 4 hides next, and position 0 hides previous.
        if (showNext) {
            position = i.getIntExtra("POSITION", 0);
            Log.e("position", "value " + position);
            if (position > (destinationModelArrayList.size() - 2)) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
            Log.e("position", "value " + position);
            if (position == 0) {
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
            }
        }

        setupViewPager(viewPager, stories, activities, attraction, data);

        array = stories;

        try {
            // The download_att_audio preference holds a JSON array of objects with an id field. A
            // stop whose id is already listed, compared ignoring case, is not offered again. If
            // the preference does not parse, the offer is skipped.
            JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, "download_att_audio").trim());
            boolean isFind = true;
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getString("id").equalsIgnoreCase(attraction.getStop_id())) {
                    isFind = false;
                    break;
                }
            }

            // Offer the download only once per stop
            if (isFind) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android M on, the offer appears only if the permissions are already
                    // granted. Nothing is requested here.
                    if (PermissionsUtils.getInstance(context).requiredPermissionsGranted(context)) {
                        downLoadFiles();
                    }
                } else {
                    downLoadFiles();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the download block above throws, since that block catches its own errors.
        setUpTabBar();
    }


    /**
     * Records this stop in download_att_audio first, so initialize will not offer again even if
     * the user cancels. Then it asks only when at least one story with an audio URL has no local
     * file. Each file is named after the last path segment of its URL, so ".../audio/story1.mp3"
     * becomes story1.mp3 in the folder on external storage.
     */
    private void downLoadFiles() {

        try {
            JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, "download_att_audio").trim());
            JSONObject object = new JSONObject();
            object.put("id", "" + attraction.getStop_id());
            jsonArray.put(object);
            SharedPreferencesMethod.setString(context, "download_att_audio", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isEmpty = true;
        for (int i = 0; i < array.length(); i++) {
            try {
                // getString on a JSON null gives the text "null", which is why that literal is
                // excluded. A story without the key throws, and that story is skipped by the
                // catch.
                if (array.getJSONObject(i).getString("story_audio_url") != null &&
                        !array.getJSONObject(i).getString("story_audio_url").isEmpty() &&
                        !array.getJSONObject(i).getString("story_audio_url").equalsIgnoreCase("null")) {
                    File dir = new File(Environment
                            .getExternalStorageDirectory(), "Robaroo");

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String[] stringTokenizer = array.getJSONObject(i).getString("story_audio_url").split("/");
                    // playAudio and DownloadFileAsync use the same naming rule, which is what lets
                    // a downloaded file replace streaming.
                    File file = new File(dir, "" + stringTokenizer[stringTokenizer.length - 1]);
                    if (!file.exists()) {
                        isEmpty = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Still true when every story has no audio or already has its file, so no dialog appears.
        if (isEmpty) {
            return;
        }
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setMessage("Do you want to download all audio files to save data.");
        alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // The story array goes as one JSON string, and the task parses it again in the
                // background.
                new DownloadFileAsync().execute(array.toString());
            }
        });
        alertbox.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // This works because downLoad is assigned from create() below before the dialog is
                // shown.
                downLoad.dismiss();
            }
        });
        downLoad = alertbox.create();
        downLoad.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 retries the download check once all requested permissions are granted, and shows
        // a MyDialog otherwise. Other codes, including the 0 used by ReadPermission, go to the
        // superclass.
        switch (requestCode) {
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
     * Returns true below Android M or when read access is already granted. Otherwise it starts the
     * permission request with code 0 and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean ReadPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                return false;
            } else
                return true;
        } else
            return true;
    }

    /**
     * Binds to KillNotificationsService. Once connected, it starts the service and posts a
     * notification that uses the custom sound layout and opens DestinationActivity when tapped.
     * This notification has no Stop or Play/Pause actions, unlike the one built in onCreate.
     */
    private void CustomNotification() {
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                KillNotificationsService.KillBinder binder = (KillNotificationsService.KillBinder) service;
                //start a service to kill the notification from the service class
                binder.service.startService(new Intent(AttractionFragmentActivity.this, KillNotificationsService.class));

                Intent NotiIntent = new Intent(AttractionFragmentActivity.this, DestinationActivity.class);
                // Tapping brings an existing DestinationActivity to the top of a task and clears
                // what is above it, instead of stacking a new copy.
                NotiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // FLAG_ONE_SHOT lets the tap intent fire only once.
                PendingIntent pending = PendingIntent.getActivity(AttractionFragmentActivity.this, 0, NotiIntent, PendingIntent.FLAG_ONE_SHOT);

                remoteViews = new RemoteViews(getPackageName(),
                        R.layout.notification_sound);

                //Create the notification
                NotificationCompat.Builder builder = new NotificationCompat.Builder(AttractionFragmentActivity.this)
                        .setVibrate(new long[]{1})
                        .setAutoCancel(false)
                        .setContent(remoteViews)
                        .setContentIntent(pending);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.mipmap.noti_sound).setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                } else {
                    builder.setSmallIcon(R.mipmap.noti_sound);
                }

                remoteViews.setImageViewResource(R.id.noti_play_btn,
                        R.mipmap.noti_play);

                Notification notification = builder.build();


                notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

                //Post the notification
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // It uses the same id as the onCreate notification, so posting one replaces the
                // other.
                notificationManager.notify(KillNotificationsService.NOTIFICATION_ID, notification);
            }
        };

        bindService(new Intent(AttractionFragmentActivity.this,
                        KillNotificationsService.class),
                conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Creates the tab fragments and adds Summary, Learn and Reach in that order, which sets the
     * tab order. Any exception is swallowed, leaving the pager without an adapter.
     */
    private void setupViewPager(ViewPager viewPager, JSONArray stories, JSONArray activities, Attraction attraction, String data) {
        try {
            JSONArray array = stories;
            Log.e("Tab_story", String.valueOf(array));
            fragmentLearn = new FragmentLearn(stories, "Learn");
            fragmentDO = new FragmentDO(activities, "Do");
            fragmentSummary = new FragmentSummary(attraction);
            fragmentReach = new FragmentReach(attraction, data, "Reach");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFrag(fragmentSummary, "Summary");
            adapter.addFrag(fragmentLearn, "Learn");
            adapter.addFrag(fragmentReach, "Reach");
            // A limit of 3 keeps all pages alive, so the Learn fragment's list adapter stays
            // available for playNext to highlight the current story.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {

        }

    }

    private void setUpTabBar() {

        // Creates one tab per adapter page, using the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        // Opens on the first page, Summary.
        viewPager.setCurrentItem(0);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.foreground_material_dark));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab listener only moves the pager, and the switch has no per-tab behaviour.
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    default:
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
        // Apply the bold font to every tab title
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // The first child of the TabLayout holds one view per tab, and each tab view's TextView
        // children receive the bold font from assets.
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
     * Audio mode. Stops any other narration, starts the first story at or after pos that has an
     * audio URL, and reposts the notification. Example: with 4 stories and pos 1, where story 1
     * has an empty URL and story 2 has one, story 2 plays and playingPos becomes 2. If no later
     * story has audio, it returns after removing the notification and pausing the old player, and
     * playingPos stays unchanged.
     */
    public void playAudio(List<Storiesmodel> list, int pos) {
        try {
            Log.e("postion", "" + pos);
            audioMp3 = true;
            // A pos past the end only removes the notification. This is how playNext stops after
            // the last story.
            if (list.size() > pos) {

                // Removed first, then reposted by showNotiFication once playback has started.
                notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);

                storylist = list;
                if (myCustomPlayer != null) {
                    myCustomPlayer.onActivityPause();
                }
                if (textToSpeech != null) {
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }
                // Speech is stopped as well, so only one narration runs at a time.
                Speech.getInstance().stopTextToSpeech();
                // Each call makes a new player. The old one was paused just above and is not
                // reused.
                myCustomPlayer = new MyCustomPlayer(context);
                // Find the next story from pos that has an audio url
                boolean isEmpty = true;
                for (int i = pos; i < list.size(); i++) {
                    if (list.get(i).getStory_audio_url() != null &&
                            !list.get(i).getStory_audio_url().trim().isEmpty() &&
                            !list.get(i).getStory_audio_url().equalsIgnoreCase("null")) {
                        isEmpty = false;
                        pos = i;
                        break;
                    }
                }
                if (isEmpty) {
                    return;
                }
                playingPos = pos;
                File dir = new File(Environment
                        .getExternalStorageDirectory(), "Robaroo");

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String[] stringTokenizer = list.get(pos).getStory_audio_url().split("/");
                File file = new File(dir, "" + stringTokenizer[stringTokenizer.length - 1]);
                // A downloaded copy is preferred over streaming the URL.
                if (file.exists()) {
                    myCustomPlayer.setFile(file.getPath());
                } else {
                    myCustomPlayer.setUrl(list.get(pos).getStory_audio_url());
                }

                // Playback starts through the player's own play button handler.
                myCustomPlayer.play.performClick();

                showNotiFication();
            } else {
                notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses WalkIntroActivity's audio, by clicking its play button when it is playing, and stops
     * its speech. Only then does it post this activity's notification, so the two screens never
     * narrate at once.
     */
    public void showNotiFication() {
        if (WalkIntroActivity.myCustomPlayer != null && WalkIntroActivity.myCustomPlayer.mediaPlayer != null) {
            if (WalkIntroActivity.myCustomPlayer.mediaPlayer.isPlaying()) {
                WalkIntroActivity.myCustomPlayer.play.performClick();
            }
        }

        if (WalkIntroActivity.textToSpeech != null) {
            WalkIntroActivity.textToSpeech.stop();
            WalkIntroActivity.textToSpeech.shutdown();
            WalkIntroActivity.pause();
        }
        notificationManager.notify(KillNotificationsService.NOTIFICATION_ID, notification);
    }

    /**
     * Speech mode for story pos. It wires the mini-player controls found in the current layout,
     * stops any other narration and speaks the first queued sentence of the story. The completion
     * callback then calls playNext, which speaks the remaining sentences and then the next story.
     * A pos at or past the list end does nothing.
     */
    public void playTextToSpeech(final List<Storiesmodel> list, final int pos) {
        try {

            if (list.size() > pos) {
                // An empty description is skipped and the next story is spoken. On the last story
                // while speaking, the play icon is reset and the notification removed.
                if (list.get(pos).getStory_description().toString().isEmpty()) {
                    subStory = new ArrayList<>();
                    if (list.size() > pos + 1) {
                        storylist = list;
                        playingPos = pos;
                        audioMp3 = false;
                        playNext("");
                    } else if (!audioMp3) {
                        notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                        if (play != null) {
                            play.setImageResource(R.mipmap.media_play);
                        }
                    }
                    return;
                }
                // The mode switches before the controls are wired, so the notification's Pause
                // action now clicks this play button.
                audioMp3 = false;
                isFinishedPlaying = true;

                try {
                    // The views are looked up on this activity. The arrow opens a dialog for
                    // changing pitch and rate.
                    popUpImageView = ((Activity) context).findViewById(R.id.drop_down_arrow);
                    popUpImageView.setVisibility(View.VISIBLE);
                    popUpImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            LayoutInflater inflater = getLayoutInflater();
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                            View dialogView = inflater.inflate(R.layout.layout_alert_dialog, null);

                            final DiscreteSeekBar bubbleSeekBarPitch = dialogView.findViewById(R.id.seek_bar_pitch);
                            final DiscreteSeekBar bubbleSeekBarSpeechRate = dialogView.findViewById(R.id.seek_bar_speech_rate);

                            dialogBuilder.setView(dialogView);
                            dialogBuilder.setCancelable(true);
                            speechRate = speechRate;
                            // The seek bars work in tenths: pitch 1.1 shows as 11. On dismiss, a
                            // progress of 13 becomes 1.3.
                            bubbleSeekBarPitch.setProgress((int) (pitch * 10));
                            bubbleSeekBarSpeechRate.setProgress((int) (speechRate * 10));

                            // Restart the current story when pitch or rate changed
                            dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Speech restarts only when a value actually changed.
                                    // Restarting with the same pos keeps the queue, so the current
                                    // sentence is spoken again with the new settings.
                                    if (pitch != (float) (bubbleSeekBarPitch.getProgress() / 10f)
                                            || speechRate != (float) (bubbleSeekBarSpeechRate.getProgress() / 10f)) {
                                        pitch = (float) (bubbleSeekBarPitch.getProgress() / 10f);
                                        speechRate = (float) (bubbleSeekBarSpeechRate.getProgress() / 10f);
                                        playTextToSpeech(list, pos);
                                    }
                                }
                            });

                            AlertDialog b = dialogBuilder.create();
                            b.show();
                        }
                    });

                    backword = ((Activity) context).findViewById(R.id.audio_back);
                    play = ((Activity) context).findViewById(R.id.audio_play);
                    forward = ((Activity) context).findViewById(R.id.audio_forward);
                    Slider audioProgress = ((Activity) context).findViewById(R.id.audioProgress);
                    CustomTextView startTime = ((Activity) context).findViewById(R.id.startTime);
                    CustomTextView endTime = ((Activity) context).findViewById(R.id.endTime);
                    // Speech has no known length, so the time labels are hidden and the progress
                    // slider is reset and disabled below.
                    if (startTime != null) {
                        Log.e("TAG", "REMOVE");
                        startTime.setVisibility(View.GONE);
                    } else {
                        Log.e("TAG", "REMOVE else");

                    }
                    if (endTime != null) {
                        endTime.setVisibility(View.GONE);
                    }
                    if (audioProgress != null) {
                        audioProgress.setValue(0f, false);
                    }
                    forward.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the queue makes playNext jump to the next story instead of
                            // the next sentence. On the last story it only stops speaking.
                            subStory = new ArrayList<>();
                            if ((list.size() - 1) == pos) {
                                try {
                                    Speech.getInstance().stopTextToSpeech();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                playNext("");
                            }
                        }
                    });
                    audioProgress.setEnabled(false);
                    backword.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            subStory = new ArrayList<>();
                            // playNext advances by one, so step back two
                            if (playingPos > 0) {
                                // Example: while story 3 is playing, playingPos becomes 1, and
                                // playNext raises it to 2, so story 2 plays. At story 0 nothing
                                // happens.
                                playingPos = playingPos - 2;
                                playNext("");
                            }
                        }
                    });
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // While playing, both engines are stopped with isFinished cleared, so
                            // no next sentence follows. While stopped, the current story is
                            // restarted from the head of the queue, and onStart posts the
                            // notification again.
                            if (isFinishedPlaying) {
                                if (textToSpeech != null) {
                                    isFinished = false;
                                    textToSpeech.stop();
                                    textToSpeech.shutdown();
                                }
                                if (Speech.getInstance().isSpeaking()) {
                                    isFinished = false;
                                    Speech.getInstance().stopTextToSpeech();
                                }
                                isFinishedPlaying = false;
                                play.setImageResource(R.mipmap.media_play);
                            } else {
                                isFinishedPlaying = true;
                                notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                                play.setImageResource(R.mipmap.pause);
                                playTextToSpeech(list, pos);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The loading dialog stays up until speech starts or fails.
                speechLoading.show();
                storylist = list;
                playingPos = pos;
                if (myCustomPlayer != null) {
                    myCustomPlayer.onActivityPause();
                }
                // isFinished is cleared before each stop, so the callback of the interrupted
                // utterance does not advance playback.
                if (textToSpeech != null) {
                    isFinished = false;
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }
                if (Speech.getInstance().isSpeaking()) {
                    isFinished = false;
                    Speech.getInstance().stopTextToSpeech();
                }

                if (!list.get(pos).getStory_description().toString().isEmpty()) {
                    Log.e("TAG", "onInit if 1");
                    Speech.getInstance().setTextToSpeechPitch(pitch);
                    Log.e("TAG", "onInit if 2");
                    Speech.getInstance().setTextToSpeechRate(speechRate);
                    // Html.fromHtml strips markup, so only plain text is spoken.
                    String tm = Html.fromHtml(list.get(pos).getStory_description().trim()).toString();

                    // Speak the story one sentence at a time
                    String text = "";
                    // Text containing a period is split into sentences once, and later calls reuse
                    // the queue and speak its head. Example: "A. B. C" gives ["A", " B", " C"].
                    // "A" is spoken, onCompleted removes it, playNext sees two left and calls back
                    // with the same pos, and " B" is spoken. Text without a period is spoken
                    // whole, and the queue stays empty.
                    if (Html.fromHtml(list.get(pos).getStory_description().trim()).toString().contains(".")) {

                        if (subStory.size() <= 0) {
                            splitToNChar(Html.fromHtml(list.get(pos).getStory_description().trim()).toString());
                        }
                        text = subStory.get(0);
                        Log.e("text", subStory.size() + "");

                    } else {
                        text = Html.fromHtml(list.get(pos).getStory_description().trim()).toString();
                    }
                    Speech.getInstance().say(text + "", new TextToSpeechCallback() {
                        @Override
                        public void onStart() {
                            speechLoading.hide();
                            // Marks this as a natural run, so its completion may move playback on.
                            isFinished = true;
                            // Views and the notification are updated on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNotiFication();
                                    isFinishedPlaying = true;
                                    play.setImageResource(R.mipmap.pause);
                                    CustomTextView startTime = ((Activity) context).findViewById(R.id.startTime);
                                    CustomTextView endTime = ((Activity) context).findViewById(R.id.endTime);
                                    if (startTime != null) {
                                        startTime.setVisibility(View.GONE);
                                    }
                                    if (endTime != null) {
                                        endTime.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCompleted() {
                            Log.e("isFinished", "isFinished " + isFinished + " " + active);
                            // After onDestroy, completion does nothing, which ends the chain.
                            if (!active) {
                                return;
                            }
                            // After the last sentence of the last story, playNext finds neither
                            // sentences nor a next story, so narration ends. The block below then
                            // resets the icon and removes the notification.
                            if (isFinished) {
                                if (subStory.size() > 0) {
                                    subStory.remove(0);
                                }
                                playNext("");
                            }
                            isFinishedPlaying = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ((list.size() - 1) == pos) {
                                        play.setImageResource(R.mipmap.media_play);
                                        notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            // The queue is emptied, so the next attempt starts the story from its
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


                } else {
                    speechLoading.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the sentence queue with the text split at every period. Java's split drops trailing
     * empty parts, so "A. B." gives ["A", " B"].
     */
    private void splitToNChar(String text) {
        Log.e("STRING", text);
        String[] sentence = text.split("\\.");

        Log.e("STRING", sentence.length + "");

        subStory = new ArrayList<>(Arrays.asList(sentence));

        Log.e("SUBSTORY", subStory.size() + "");

    }


    /**
     * Audio mode advances one story, and playAudio skips stories without audio. Speech mode first
     * finishes the current story's sentences, then highlights and speaks the next story. Past the
     * last story audio mode only removes the notification.
     */
    public void playNext(String data) {
        if (audioMp3) {
            // Both branches run on the UI thread, because they touch views and players and may be
            // called from playback callbacks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The index is moved first. Past the last story, playAudio then only removes
                    // the notification.
                    playingPos = playingPos + 1;
                    playAudio(storylist, playingPos);
                }
            });
            Log.e("playNext", "playNext if");
        } else {
            Log.e("playNext", "playNext else");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sentences remain, so the same story continues with its next one.
                    if (subStory.size() > 0) {
                        playTextToSpeech(storylist, playingPos);
                    } else {
                        // Otherwise, if a next story exists, it moves there and highlights it in
                        // the Learn list. On the last story nothing happens.
                        if (storylist.size() > (playingPos + 1)) {
                            playingPos = playingPos + 1;
                            if (fragmentLearn != null) {
                                if (fragmentLearn.RecyclerAdapter != null)
                                    fragmentLearn.RecyclerAdapter.changeView(playingPos);
                            }
                            playTextToSpeech(storylist, playingPos);
                        }
                    }
                }
            });
        }

    }

    /**
     * With isClear true the story starts from its first sentence. With false it resumes the queued
     * sentence. The queue is not tied to pos, so a caller switching stories should pass true, or
     * the remaining sentences of the previous story are spoken.
     */
    public void playTextToSpeechClear(final List<Storiesmodel> list, final int pos, boolean isClear) {
        if (isClear) {
            subStory = new ArrayList<>();
        }
        playTextToSpeech(list, pos);
    }

    @Override
    public void onClick(View v) {
        // fab1 and fab2 step position by one and restart the screen for that stop. fab3 has no
        // action here.
        switch (v.getId()) {
            case R.id.fab1:
                position += 1;
                openFragmentByPosition(position);
                break;
            case R.id.fab2:
                position -= 1;
                openFragmentByPosition(position);
                break;
            case R.id.fab3:
                break;
        }

    }

    /**
     * Builds the Attraction for the stop at position and relaunches this activity for it in walk
     * mode. In walk mode this stop's details hold a JSON array of stop objects indexed like
     * destinationModelArrayList. Any missing key throws and aborts the navigation, leaving the
     * current screen in place.
     */
    private void openFragmentByPosition(int position) {
        try {
            Intent intent = new Intent(context, AttractionFragmentActivity.class);
            Attraction attraction = new Attraction();
            attraction.setStop_id(destinationModelArrayList.get(position).stop_id);
            attraction.setTitle(destinationModelArrayList.get(position).title);
            attraction.setStop_latitude(destinationModelArrayList.get(position).stop_latitude + "");
            attraction.setStop_longitude(destinationModelArrayList.get(position).stop_longitude + "");
            // The whole details string is carried over. Being non-empty, it makes the new onCreate
            // read that stop's stories from destinationModelArrayList rather than the network.
            attraction.setDetails(this.attraction.getDetails());
            JSONObject jsonObject = new JSONArray(this.attraction.getDetails()).getJSONObject(position);
            attraction.setDescription(jsonObject.getString("description"));
            attraction.setAtticates(jsonObject.getString("atticates"));
            attraction.setCity_id(jsonObject.getString("city_id"));
            attraction.setCity_name(jsonObject.getString("city_name"));
            attraction.setStop_image_url(jsonObject.getString("stop_image_url"));
            attraction.setStop_audio_url(jsonObject.getString("stop_audio_url"));
            attraction.setDis(jsonObject.getString("dis"));
            attraction.setStop_time(jsonObject.getString("stop_time"));
            attraction.setTotal_upvote(jsonObject.getString("total_upvote"));
            attraction.setTotal_downvote(jsonObject.getString("total_downvote"));
            attraction.setTotal_report(jsonObject.getString("total_reports"));
            attraction.setTotal_comment(jsonObject.getString("total_comment"));
            attraction.setHashtag(jsonObject.getString("hashtag"));
            attraction.setIsupvoted(jsonObject.getString("is_upvoted"));
            attraction.setIsdownvoted(jsonObject.getString("is_downvoted"));
            attraction.setAmount(jsonObject.getString("amount"));
            attraction.setInterest(jsonObject.getString("interest"));
            attraction.setRating(jsonObject.getString("rating"));
            intent.putExtra("DATA", attraction);
            intent.putExtra("POSITION", position);
            intent.putExtra("WALK", true);
            intent.putExtra("MODE", "OF");
            intent.putExtra("WALK_ID", walkId);
            // Unregistered before finishing, so the new instance's receiver alone handles the
            // notification actions. Setting it to null stops onDestroy from unregistering it a
            // second time.
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * If audio is playing or speech is speaking, back asks for confirmation. Yes sets
     * dialogFinish, so onDestroy also removes the notification, and then finishes. No closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        if (myCustomPlayer != null && myCustomPlayer.mediaPlayer != null && myCustomPlayer.mediaPlayer.isPlaying()) {
            if (myCustomPlayer.mediaPlayer.isPlaying()) {
                AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
                alertbox.setMessage("Exiting this page will stop the narration. Are you sure you want to continue?");
                alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialogFinish = true;
                        finish();
                    }
                });
                alertbox.setNeutralButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        exitDialog.dismiss();
                    }
                });
                exitDialog = alertbox.create();
                exitDialog.show();
            } else {
                super.onBackPressed();
            }
        } else if (Speech.getInstance().isSpeaking()) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
            alertbox.setMessage("Exiting this page will stop the narration. Are you sure you want to continue?");
            alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    dialogFinish = true;
                    finish();
                }
            });
            alertbox.setNeutralButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    exitDialog.dismiss();
                }
            });
            exitDialog = alertbox.create();

            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pages and titles sit in two parallel lists, so page i's title is title i. addFrag has to be
     * called before the adapter is set on the pager.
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
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_attration, menu);
        // The info item is hidden, so its case below only fires if something makes the item
        // visible.
        menu.findItem(R.id.action_info).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed, so the confirmation during narration applies
                // there too.
                onBackPressed();
                return true;
            case R.id.action_info:
                Intent intent = new Intent(context, AttractionStopInfo.class);
                intent.putExtra("DATA", attraction);
                startActivity(intent);
                return true;
            case R.id.action_ask:
                Utility.showFaq(context);
                return true;
            case R.id.action_download:
                // A manual download request repeats the check even for a stop already recorded,
                // and downLoadFiles appends the stop id again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionsUtils.getInstance(context).requiredPermissionsGranted(context)) {
                        downLoadFiles();
                    }
                } else {
                    downLoadFiles();
                }
                return true;
            case R.id.speech_text:
                Intent speech = new Intent(context, SpeechToTextActivity.class);
                startActivity(speech);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first, so a speech completion arriving during teardown does not start the next
        // sentence.
        active = false;
        if (myCustomPlayer != null) {
            myCustomPlayer.onActivityPause();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        try {
            isFinishedPlaying = false;
            isFinished = false;
            Speech.getInstance().stopTextToSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (textToSpeech != null) {
            isFinishedPlaying = false;
            isFinished = false;
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // The notification is removed if the user confirmed leaving. It is also removed unless
        // WalkIntroActivity is still narrating. When that screen's player exists and is playing,
        // the notification stays. When it has no player but its speech engine is speaking, it
        // stays too. In every other case, including a player that exists but is paused, it is
        // cancelled.
        if (dialogFinish) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(KillNotificationsService.NOTIFICATION_ID);
        }
        if (WalkIntroActivity.myCustomPlayer != null && WalkIntroActivity.myCustomPlayer.mediaPlayer != null) {
            if (!WalkIntroActivity.myCustomPlayer.mediaPlayer.isPlaying()) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(KillNotificationsService.NOTIFICATION_ID);
            }
        } else if (WalkIntroActivity.textToSpeech != null) {
            if (!WalkIntroActivity.textToSpeech.isSpeaking()) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(KillNotificationsService.NOTIFICATION_ID);
            }
        } else {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(KillNotificationsService.NOTIFICATION_ID);
        }


    }


    /**
     * Called through showDialog with the download id. It builds a horizontal, non-cancelable
     * progress dialog and keeps it in mProgressDialog for onProgressUpdate.
     */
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
     * Takes the story array as a JSON string and downloads every audio file that has no local copy
     * yet, one after another. Progress goes from 0 to 100 for each file and starts over for the
     * next. Per-story errors are swallowed, so the other files still download.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the dialog exists before
            // progress is published.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... urls) {
            int count;
            try {
                JSONArray array = new JSONArray(urls[0]);
                for (int i = 0; i < array.length(); i++) {
                    try {

                        if (array.getJSONObject(i).getString("story_audio_url") != null &&
                                !array.getJSONObject(i).getString("story_audio_url").isEmpty() &&
                                !array.getJSONObject(i).getString("story_audio_url").equalsIgnoreCase("null")) {
                            URL url = new URL(array.getJSONObject(i).getString("story_audio_url"));
                            // The file length comes from this connection. The bytes are read later
                            // through url.openStream.
                            URLConnection conexion = url.openConnection();
                            conexion.connect();
                            // getting file length
                            int lenghtOfFile = conexion.getContentLength();
                            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                            File dir = new File(Environment
                                    .getExternalStorageDirectory(), "Robaroo");

                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            String[] stringTokenizer = array.getJSONObject(i).getString("story_audio_url").split("/");
                            File file = new File(dir, "" + stringTokenizer[stringTokenizer.length - 1]);
                            if (file.exists()) {
                                // Files already present are skipped and never overwritten.
                                continue;
                            }
                            // input stream to read file - with 8k buffer
                            InputStream input = new BufferedInputStream(url.openStream());

                            // Output stream to write file
                            OutputStream output = null;
                            boolean complete = false;
                            try {
                                output = new FileOutputStream(file);

                                // Copies in 1024-byte chunks.
                                byte data[] = new byte[1024];

                                long total = 0;

                                while ((count = input.read(data)) != -1) {
                                    // The percent is total times 100 divided by length, in long
                                    // arithmetic. For example, 512000 of 1024000 bytes gives 50.
                                    total += count;
                                    // publishing the progress....
                                    // After this onProgressUpdate will be called
                                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                                    // writing data to file
                                    output.write(data, 0, count);
                                }

                                // flushing output
                                output.flush();
                                // Set only after the whole stream is copied and flushed.
                                complete = true;
                            } finally {
                                // closing streams
                                if (output != null) {
                                    try {
                                        output.close();
                                    } catch (Exception closeError) {
                                        // A failed close also counts as incomplete, so the file
                                        // gets deleted.
                                        complete = false;
                                    }
                                }
                                if (!complete) {
                                    // A partial file is removed. Otherwise file.exists would treat
                                    // it as downloaded, and both playback and later downloads
                                    // would rely on it.
                                    file.delete();
                                }
                                input.close();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {

            }


            // The result is unused, and onPostExecute only closes the dialog.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Receives the percent string from publishProgress and moves the progress bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String unused) {
            // Dismisses the dialog once every story has been tried, whether its download succeeded
            // or failed.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

    }

}
