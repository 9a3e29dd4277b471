/*
 * Shows one walk before it starts. It loads the walk's detail JSON, fills the title, intro,
 * best-time and tips sections, draws the route and stop markers on a map, and lets the user hear
 * the intro as streamed audio or as text-to-speech. onCreate runs init and addMap and builds the
 * notification. It then either posts a detail request through serviceCall, or wraps the cached
 * details in a success envelope and passes it to getResponse, which builds the model and calls
 * showData and then getOnlineRoot. Playback state is shared through the static fields and two
 * flags that the receiver, button listeners and speech callbacks all read and change.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.model.WalkModel;
import com.torrania.roobarooWalks.model.WalkingTours;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.GoogleMapUtility.GoogleDirectionUtility;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.OfflineWalkUtility;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.utility.customView.ExpandableTextView;
import com.torrania.roobarooWalks.service.KillNotificationsService;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.gotev.speech.Speech;
import net.gotev.speech.TextToSpeechCallback;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, marker clicks and info-window clicks. showData
 * and markAllStopOnMap_ONLINE register it.
 */
public class WalkIntroActivity extends AppCompatActivity implements View.OnClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener{
    /**
     * Set true in onCreate and false in onDestroy. The speech completion callback reads it and
     * returns early once the screen is gone, so a late callback leaves the views and the
     * notification alone. Because the field is static, every instance shares it.
     */
    static boolean active;
    MapView mMapView;
    private GoogleMap googleMap;
    /**
     * A new list is built on each call to markAllStopOnMap_ONLINE. It holds one marker per model
     * stop, in stop order.
     */
    ArrayList<Marker> stopMarker=null;
    ImageView startBtn;
    /**
     * Null until getResponse parses a successful response. showData, the offline map path,
     * getOnlineRoot, the stop-list menu and the start handlers all read it. Where one runs before
     * it is set, its own try block catches the exception.
     */
    WalkModel model=null;
    Context context;
    AQuery aQuery;
    JSONObject GET_WALK_DETAIL=new JSONObject();
    ProgressView loadmore;
    MyDialog loading;
    RelativeLayout audioManager;
    LinearLayout containerLayout;
    ImageView playBtn;

    /**
     * Built once in onCreate. Every notify and cancel in this class uses
     * KillNotificationsService.NOTIFICATION_ID, so they all refer to this single notification.
     */
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Every path that stops narration also stops and shuts down this engine when it is non-null,
     * alongside the Speech singleton.
     */
    static TextToSpeech textToSpeech;

    public WalkingTours walk;
    /**
     * Created in init and given the audio URL in showData. It is paused before text-to-speech
     * starts and set to null in onDestroy. The receiver's Pause action clicks its play view.
     */
    static MyCustomPlayer myCustomPlayer;
    /**
     * Static so that pause() can reset its icon without an instance. It is assigned in
     * playTextToSpeech and cleared in onDestroy.
     */
    static ImageView play;
    MyDialog speechLoading;
    /**
     * True while narration counts as running. The play toggle in playTextToSpeech branches on it:
     * when true, a click stops speech; when false, a click restarts it from the beginning.
     */
    boolean isFinishedPlaying=true;
    /**
     * onCompleted drops the head of subStory and replays only while this is true. It starts true,
     * and every deliberate stop and every onStart set it to false.
     */
    boolean isFinished=true;
    /**
     * Applied to the Speech singleton before every say. The settings dialog edits pitch and rate
     * as seek-bar values ten times larger: 1.1 shows as 11 and 0.9 as 9.
     */
    float pitch=(float) 1.1;
    float speechRate=(float) 0.9;
    /**
     * Kept in a field so that the dialog's own No button can dismiss it.
     */
    AlertDialog exitDialog;
    ImageView backword, forward;
    /**
     * Registered in onCreate, then unregistered and set to null in onDestroy. The null check there
     * keeps the unregister from running twice.
     */
    BroadcastReceiver receiver=null;
    ImageView popUpImageView;
    /**
     * Read by onCompleted, which removes the first entry and keeps chaining while entries remain.
     * The Clear action and onError replace it with an empty list, which ends that chaining.
     */
    ArrayList<String> subStory=new ArrayList<>();
    /**
     * Shared-preferences key for the cached directions response. init appends "_" and the walk id,
     * so walk 42 uses "googleRoot_42" and each walk caches its own route.
     */
    String googleRoot="googleRoot";
    TextView tvSkip,tvA,tvB,tvC,tvD,tvE;
    /**
     * At most one tooltip is open at a time. showToolTip closes the old one before creating a new
     * one, and Skip or a tap on the overlay closes it.
     */
    ViewTooltip tooltip;
    /**
     * Tutorial overlay. It is shown while the "show_tutorial_walk" preference is still true, which
     * is its default.
     */
    RelativeLayout rlShowTuto;
    /**
     * The order matters. The MapView gets onCreate and onResume first. init then reads the intent
     * extras and sets context, which the broadcast PendingIntents below depend on. After that come
     * the notification, the receiver, and finally loading of the walk details.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_intro);
        active=true;

        mMapView= (MapView) findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        // MapView needs its lifecycle calls forwarded. Resume is sent here as well as in the
        // activity's own onResume.
        mMapView.onResume();
        // init must run before addMap, because the map-ready callback reads walk and context and
        // both are set in init.
        init();
        addMap();
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, DestinationActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // The "Clear" and "Pause" broadcasts back the notification's Stop and Play/Pause actions,
        // and the filter below registers the same two action names. Both use request code 1, but
        // their actions differ, so the system keeps them as two separate PendingIntents.
        Intent intent1 = new Intent("Clear");
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, intent1, 0);

        Intent intent2 = new Intent("Pause");
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 1, intent2, 0);

        // setAutoCancel(false), together with the ongoing and no-clear flags added below, keeps
        // the notification up until code cancels it.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setVibrate(new long[]{1})
                        .setAutoCancel(false)
                        .setContentTitle("Roobaroo")
                        .setContentText("Playing music")
                        .addAction(R.drawable.ic_stop, "Stop", pendingIntent1)
                        .addAction(R.drawable.ic_play_pause, "Play/Pause", pendingIntent2);

        // The primary colour is applied only from Lollipop on. Earlier versions get the small icon
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.noti_sound)
                    .setColor(getApplicationContext().getResources()
                            .getColor(R.color.colorPrimary));
        }else{
            mBuilder.setSmallIcon(R.mipmap.noti_sound);
        }
        notification = mBuilder.build();
        // These flags stop the user from swiping the notification away. Only
        // notificationManager.cancel with the same id removes it, which happens on Clear, on each
        // new playback, on completion and in onDestroy.
        notification.flags |= Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;

        IntentFilter filter = new IntentFilter();
        filter.addAction("Clear");
        filter.addAction("Pause");

        // Handles the notification buttons. Clear resets the play icon, pauses the player, stops
        // both speech engines and empties subStory. Pause sends a simulated click to whichever
        // play control exists.
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if(intent.getAction().equals("Clear")) {
                    try{
                        if (play!=null)
                            play.setImageResource(R.mipmap.media_play);

                        if (myCustomPlayer!=null)
                            myCustomPlayer.onActivityPause();
                        if (textToSpeech!=null) {
                            // Both flags are cleared so the play toggle's next click restarts
                            // narration instead of stopping it, and so onCompleted does not chain
                            // another run.
                            isFinishedPlaying = false;
                            isFinished = false;
                            textToSpeech.stop();
                            textToSpeech.shutdown();
                        }

                        if(Speech.getInstance().isSpeaking()){
                            isFinishedPlaying = false;
                            isFinished = false;
                            Speech.getInstance().stopTextToSpeech();
                            subStory = new ArrayList<>();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // Placed in finally so the notification is removed even when one of the
                        // stop calls throws.
                        notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                    }

                }else if (intent.getAction().equals("Pause")){

                    // A simulated click routes Pause through the same listener logic as the
                    // on-screen button, so that listener alone decides between stopping and
                    // restarting.
                    if (myCustomPlayer!=null)
                        myCustomPlayer.play.performClick();
                    if (textToSpeech!=null)
                        if(play!=null)
                            play.performClick();
                }
            }
        };

        // If registration fails, the failure is only logged, and the notification's buttons then
        // have no effect.
        try{

            registerReceiver(receiver, filter);

        }catch (Exception e){
            e.printStackTrace();
        }
        // Empty details mean the walk has never been loaded, so the details are fetched from the
        // server. Otherwise the stored JSON is replayed through getResponse, so cached and fetched
        // data take the same path.
        if (walk.getDetails().isEmpty()) {
            Log.e("service", "service");
            serviceCall();
        }else{
            try{
                LinearLayout innerError=(LinearLayout)findViewById(R.id.innererror_layout);
                innerError.setVisibility(View.GONE);

                Log.e("response",""+new JSONObject(walk.getDetails()));

                // Each field is set to pass one check in getResponse: RP_MESSAGE "ALL_OKAY",
                // status "true", message "successfully", and a data array whose single entry is
                // the cached walk.
                JSONObject response=new JSONObject();
                response.put("message", "successfully");
                response.put("status", "true");
                response.put("RP_MESSAGE", "ALL_OKAY");

                JSONArray data=new JSONArray();
                JSONObject jsonObject=new JSONObject(walk.getDetails());

                data.put(jsonObject);
                response.put("data", data);

                getResponse(response, 0);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the prebuilt notification under the shared id. The speech onStart callback calls it
     * each time narration begins.
     */
    public void showNotiFication(){
        notificationManager.notify(KillNotificationsService.NOTIFICATION_ID, notification);
    }
    /**
     * Static so other code can reset the icon without holding this activity. It does nothing while
     * play is null, that is, before playTextToSpeech has run or after onDestroy.
     */
    public static void pause(){
        if (play!=null)
            play.setImageResource(R.mipmap.media_play);
    }

    /**
     * Teardown runs in this order: mark the screen inactive so late speech callbacks return early,
     * pause the player, stop both speech engines, unregister the receiver, cancel the
     * notification, destroy the map, and clear the static views.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        active=false;

        if (myCustomPlayer != null)
            myCustomPlayer.onActivityPause();
        if (textToSpeech!=null) {
            isFinishedPlaying = false;
            isFinished = false;
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if(receiver!=null){
            unregisterReceiver(receiver);
            receiver=null;
        }
        try {
            Speech.getInstance().stopTextToSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager mgr= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(KillNotificationsService.NOTIFICATION_ID);
        mMapView.onDestroy();
        // The static fields outlive this instance. Nulling them here makes later null-checked
        // calls such as pause() skip the destroyed views.
        myCustomPlayer=null;
        play=null;
    }

    /**
     * Builds the POST body: walk_id, the stored device latitude and longitude, and user_id, all as
     * strings, with sort_by, price and hashtag left empty. Any exception while building or sending
     * shows the inner error layout.
     */
    private void serviceCall() {

        try {

            JSONObject param = new JSONObject();
            param.put("walk_id", walk.getWalk_id());
            // Concatenating with "" turns the stored double into decimal text. For example, 28.61
            // becomes "28.61".
            param.put("lat", ""+ SharedPreferencesMethod.getDoubleSharedPreferences(context,"DEVICE_LATITUDE"));
            param.put("lng", ""+ SharedPreferencesMethod.getDoubleSharedPreferences(context,"DEVICE_LONGITUDE"));
            param.put("sort_by", "");
            param.put("user_id", "" + SharedPreferencesMethod.getString(context, "user_id"));
            param.put("price", "");
            param.put("hashtag", "");

            // Without connectivity, only the spinner is hidden and nothing is sent. The error
            // layout is not shown in this case.
            if (!Utility.isConnectingToInternet(context)) {
                loadmore.setVisibility(View.GONE);
                return;
            }

            // The request goes out through API. This method does no handling of the reply.
            API.sendRequestToServerPOST(context, API.GET_WALK_DETAIL, param);

            Log.d("getPeopleList", API.GET_WALK_DETAIL);
            Log.d("getwalkdetails", param.toString());

        } catch (Exception e) {
            e.printStackTrace();
            LinearLayout innerError=(LinearLayout)findViewById(R.id.innererror_layout);
            innerError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs model to be non-null; getResponse calls it right after building the model. It reveals
     * the content, wires the click listeners, and fills each section from walk, falling back to
     * model whenever walk's field is empty.
     */
    private void showData() {
        containerLayout.setVisibility(View.VISIBLE);
        audioManager.setVisibility(View.VISIBLE);
        loadmore.setVisibility(View.GONE);
        startBtn.setVisibility(View.VISIBLE);
        tvSkip.setOnClickListener(this);
        rlShowTuto.setOnClickListener(this);
        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
        tvC.setOnClickListener(this);
        tvD.setOnClickListener(this);
        tvE.setOnClickListener(this);
        // Shown on every visit until Skip writes false to this preference. The tooltip on the
        // first label opens together with the overlay.
        if (SharedPreferencesMethod.getBooleanDefaultTrue(this,"show_tutorial_walk")){
            rlShowTuto.setVisibility(View.VISIBLE);
            showToolTip(tvA,"Get answers to any questions that you might have");
        }

        LinearLayout innerError=(LinearLayout)findViewById(R.id.innererror_layout);
        innerError.setVisibility(View.GONE);

        // getResponse has just copied model.title into walk, so both sources usually agree. The
        // fallback is used only when the walk's title is empty.
        if(!walk.getTitle().isEmpty())
            ((CustomTextView)findViewById(R.id.walkName)).setText(""+walk.getTitle().trim());
        else
            ((CustomTextView)findViewById(R.id.walkName)).setText(""+model.title.trim());
        try{
            JSONObject iHaveWalked=new JSONObject();
            iHaveWalked.put("User Name",SharedPreferencesMethod.getString(context,"USER_EMAIL"));
            iHaveWalked.put("city name",SharedPreferencesMethod.getString(context,"CITY_NAME"));
            iHaveWalked.put("Walk Title",""+walk.getTitle());

        }catch (Exception e){
            e.printStackTrace();
        }

        if(!walk.getDescription().isEmpty())
            ((ExpandableTextView)findViewById(R.id.txt)).setText(Html.fromHtml(walk.getDescription().trim()));
        else
            ((ExpandableTextView)findViewById(R.id.txt)).setText(Html.fromHtml(model.intro.trim()));

        // The first-stop card is filled only when there is at least one destination. Its image
        // loads through AQuery with memory and file caching on, a target width of 300, and
        // default_img as the fallback.
        if (model.destinationModels.size()>0){
            ((CustomTextView)findViewById(R.id.walkKaName)).setText(model.destinationModels.get(0).title);
            AQuery aQuery=new AQuery(context);
            aQuery.id((ImageView)findViewById(R.id.walkKipic)).image(model.destinationModels.get(0).img,true,true,300,R.mipmap.default_img,null,-1);
        }
        findViewById(R.id.main_card).setOnClickListener(this);
        if(!walk.getBest_time().trim().isEmpty())
            ((ExpandableTextView)findViewById(R.id.bmod_txt)).setText(Html.fromHtml(""+walk.getBest_time().trim()));
        else
            ((ExpandableTextView)findViewById(R.id.bmod_txt)).setText(Html.fromHtml(model.best_time.trim()));

        // Five trailing <br> tags become line breaks after Html.fromHtml, which leaves blank lines
        // at the end of the tips text.
        if(!walk.getUseFullTips().trim().isEmpty())
            ((ExpandableTextView)findViewById(R.id.tip_txt)).setText(Html.fromHtml(""+walk.getUseFullTips().trim()+"<br><br><br><br><br>"));
        else
            ((ExpandableTextView)findViewById(R.id.tip_txt)).setText(Html.fromHtml(model.tips.trim()+"<br><br><br><br><br>"));

        ((CustomTextView)findViewById(R.id.reloadMap)).setOnClickListener(this);
        findViewById(R.id.startBtn).setOnClickListener(this);

        // MODE must be present. If it is missing, equals throws, and getResponse's catch shows the
        // error layout. "ON" enables narration, and any other value, such as the "OF" the start
        // button passes on, skips it.
        String page_value = getIntent().getExtras().getString("MODE");
        Log.e("MODE", "" + page_value);
        if(page_value.equals("ON")){
            Log.e("music", ""+walk.getAudio_url());

            // When the walk has no audio URL of its own, the model's audio URL is used.
            if(walk.getAudio_url().isEmpty())
                walk.setAudio_url(model.audio);
            // Streamed audio is used only when the device is online and the URL is non-empty and
            // not the literal text "null". Otherwise the play button is wired to read the
            // description aloud, but only while AUTO_PLAY_AUDIO is true, which is its default.
            if(Utility.isConnectingToInternet(this) && walk.getAudio_url()!=null && !walk.getAudio_url().isEmpty() && !walk.getAudio_url().equalsIgnoreCase("null")
                    && Utility.isConnectingToInternet(context)){
                notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                myCustomPlayer.setUrl(walk.getAudio_url());
                SharedPreferencesMethod.getBooleanDefaultTrue(context,"AUTO_PLAY_AUDIO");

            }else {
                if(SharedPreferencesMethod.getBooleanDefaultTrue(context,"AUTO_PLAY_AUDIO")) {
                    // playBtn is the same audio_play view that playTextToSpeech later stores as
                    // play. The first tap starts speech, and playTextToSpeech then replaces this
                    // listener with its own toggle.
                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (textToSpeech != null) {
                                if (textToSpeech.isSpeaking()) {
                                    textToSpeech.stop();
                                    textToSpeech.shutdown();
                                    playBtn.setImageResource(R.mipmap.media_play);
                                } else {
                                    notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                                    playTextToSpeech(walk.getDescription());
                                }

                            } else {
                                notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                                playTextToSpeech(walk.getDescription());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns at once on empty text. Otherwise it rewires the audio controls, stops any narration
     * already running, applies pitch and rate, strips the HTML, and hands the plain text to the
     * Speech singleton. The callbacks then update the icons and the notification.
     */
    public void playTextToSpeech(final String text) {
        if (text.isEmpty())
            return;
        isFinishedPlaying=true;
        // context is this activity (set in init), so the cast always succeeds.
        popUpImageView = (ImageView) ((Activity) context).findViewById(R.id.drop_down_arrow);
        popUpImageView.setVisibility(View.VISIBLE);
        // The arrow opens a pitch and rate dialog. Dismissing it restarts the same text only when
        // a value has changed.
        popUpImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutInflater inflater = getLayoutInflater();
                final DiscreteSeekBar bubbleSeekBarPitch, bubbleSeekBarSpeechRate;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                View dialogView = inflater.inflate(R.layout.layout_alert_dialog, null);
                bubbleSeekBarPitch = (DiscreteSeekBar) dialogView.findViewById(R.id.seek_bar_pitch);
                bubbleSeekBarSpeechRate = (DiscreteSeekBar) dialogView.findViewById(R.id.seek_bar_speech_rate);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(true);

                // seek bars show the values multiplied by ten
                bubbleSeekBarPitch.setProgress((int)(pitch*10));
                bubbleSeekBarSpeechRate.setProgress((int) (speechRate*10));
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // Dividing by 10f yields the same float the field holds when nothing
                        // moved: 11/10f equals 1.1f, so an untouched dialog does not restart
                        // speech. Moving pitch to 13 gives 1.3, which differs, so the new values
                        // are stored and the text replays from its start.
                        if(pitch != bubbleSeekBarPitch.getProgress()/10f || speechRate != bubbleSeekBarSpeechRate.getProgress()/10f) {
                            pitch = (float) bubbleSeekBarPitch.getProgress()/10f;
                            speechRate = (float) bubbleSeekBarSpeechRate.getProgress()/10f;
                            playTextToSpeech(text);
                        }

                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });
        backword = (ImageView) ((Activity) context).findViewById(R.id.audio_back);
        play = (ImageView) ((Activity) context).findViewById(R.id.audio_play);
        forward = (ImageView) ((Activity) context).findViewById(R.id.audio_forward);
        // set listener
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        backword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Speech playback here tracks no position, so the slider is set to 0 and both time labels
        // are hidden.
        final Slider progressBar = (Slider) ((Activity) context).findViewById(R.id.audioProgress);
        CustomTextView startTime = (CustomTextView) ((Activity) context).findViewById(R.id.startTime);
        CustomTextView endTime = (CustomTextView) ((Activity) context).findViewById(R.id.endTime);

        if (startTime != null)
            startTime.setVisibility(View.GONE);
        if (endTime != null)
            endTime.setVisibility(View.GONE);
        if (progressBar != null)
            progressBar.setValue(0, false);

        // Toggle driven by isFinishedPlaying. When true, it stops both engines and shows the play
        // icon. When false, it cancels the notification, shows the pause icon and calls this
        // method again, which rewires every listener and restarts the text.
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

                    if(Speech.getInstance().isSpeaking()){
                        isFinished = false;
                        Speech.getInstance().stopTextToSpeech();

                    }

                    isFinishedPlaying = false;
                    play.setImageResource(R.mipmap.media_play);
                } else {
                    isFinishedPlaying = true;
                    notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                    play.setImageResource(R.mipmap.pause);

                    playTextToSpeech(text);
                }
            }
        });
        // The loading dialog stays up until onStart or onError hides it.
        speechLoading.show();
        // The streamed player is paused so that only one narration sounds at a time.
        if (myCustomPlayer != null)
            myCustomPlayer.onActivityPause();
        // Any current speech is stopped before the new say, and isFinished is cleared so the
        // stopped run's completion does not chain.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            isFinished = false;
        }
        if(Speech.getInstance().isSpeaking()){
            isFinished = false;
            Speech.getInstance().stopTextToSpeech();
        }

        // Set before every say, so values changed in the dialog take effect on the restart it
        // triggers.
        Speech.getInstance().setTextToSpeechPitch(pitch);
        Speech.getInstance().setTextToSpeechRate(speechRate);

        // Html.fromHtml removes the markup so tags are not read aloud. For example, "<b>Old</b>
        // city" becomes "Old city".
        final String plainText = Html.fromHtml(text.trim()).toString();

        Speech.getInstance().say(""+plainText,new TextToSpeechCallback() {
            @Override
            public void onStart() {
                speechLoading.hide();

                isFinished = false;
                showNotiFication();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFinishedPlaying = true;
                        play.setImageResource(R.mipmap.pause);

                        CustomTextView startTime = (CustomTextView) ((Activity) context).findViewById(R.id.startTime);
                        CustomTextView endTime = (CustomTextView) ((Activity) context).findViewById(R.id.endTime);

                        if (startTime != null){
                            startTime.setVisibility(View.GONE);
                        }
                        if (endTime != null)
                            endTime.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onCompleted() {


                // Once onDestroy has set active to false, this returns before touching any views,
                // flags or the notification.
                Log.e("isFinished", "isFinished " + isFinished + " " + active);
                if (!active)
                    return;


                // The first entry is removed only while isFinished is true and the list is
                // non-empty. With an empty list nothing is removed.
                if (isFinished && subStory.size() > 0) {
                    subStory.remove(0);
                }

                isFinishedPlaying = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The play icon is restored and the notification cancelled only when
                        // subStory is empty, which is the state after Clear or onError reset it.
                        if (subStory.size() == 0) {
                            play.setImageResource(R.mipmap.media_play);
                            notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                        }
                    }
                });

                // The chained call replays the whole text passed in, not the next subStory entry.
                if (isFinished && subStory.size() > 0) {
                    playTextToSpeech(text);
                }
            }

            @Override
            public void onError() {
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
        Log.e("STRING",text);
        String[] strings=text.split("\\.");
        Log.e("STRING",""+strings.length);
        subStory=new ArrayList<String>(Arrays.asList(strings));
        Log.e("SUBSTORY",""+subStory.size());
    }

    /**
     * context is set first because AQuery, both dialogs and the player are built with it. The
     * WALK_DATA extra must be present, since walk and googleRoot are derived from it here.
     */
    private void init() {
        context=this;
        aQuery=new AQuery(context);
        speechLoading = new MyDialog(context, 19, null);
        myCustomPlayer=new MyCustomPlayer(context);
        loading=new MyDialog(context,6,null);

        containerLayout=(LinearLayout)findViewById(R.id.container_layout);
        audioManager=(RelativeLayout)findViewById(R.id.audioManager);
        loadmore= (ProgressView) findViewById(R.id.loadmoreProgress);
        startBtn=(ImageView)findViewById(R.id.startBtn);
        playBtn=(ImageView)findViewById(R.id.audio_play);
        tvA=(TextView)findViewById(R.id.tvA);
        tvB=(TextView)findViewById(R.id.tvB);
        tvC=(TextView)findViewById(R.id.tvC);
        tvD=(TextView)findViewById(R.id.tvD);
        tvE=(TextView)findViewById(R.id.tvE);
        setToolbar("Walk Info");

        walk = (WalkingTours) getIntent().getExtras().get("WALK_DATA");
        googleRoot=googleRoot+"_"+walk.getWalk_id();
        rlShowTuto=(RelativeLayout)findViewById(R.id.rlShowTuto);
        tvSkip=(TextView)findViewById(R.id.tvSkip);

        // keep the app bar from being dragged
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((AppBarLayout) findViewById(R.id.appbar)).getLayoutParams();
        // A fresh Behavior is installed so the drag callback can be attached. Because canDrag
        // returns false, drags that start on the app bar itself do not move it.
        layoutParams.setBehavior(new AppBarLayout.Behavior());
        AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) layoutParams.getBehavior();
        behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });



    }
    /**
     * RP_MESSAGE "ERROR" or "NO NETWORK" shows the error layout. "ALL_OKAY" with status "true",
     * message "successfully" and a non-empty data array builds the model. Any other combination
     * shows the error layout, as does any exception, including a missing key or one thrown from
     * showData.
     */
    public void getResponse(JSONObject response, int flag){
        try {

            Log.d("getPeopleList", response.toString());
            // The spinner is hidden whatever the outcome.
            loadmore.setVisibility(View.GONE);
            if(response!=null){
                if(response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    LinearLayout innerError=(LinearLayout)findViewById(R.id.innererror_layout);
                    innerError.setVisibility(View.VISIBLE);
                }else if(response.getString("RP_MESSAGE").equals("ALL_OKAY")){

                    Log.d("getwalkinListResponse", response.toString());
                    if(response.getString("status").equals("true") && response.getString("message").equals("successfully") ){

                        JSONArray data=response.getJSONArray("data");
                        // An empty data array falls through every branch, so neither the content
                        // nor the error layout appears.
                        if(data.length()>0){
                            model=new WalkModel(data.getJSONObject(0));
                            Log.e("data",""+data.getJSONObject(0).getString("stops"));
                            walk.setTitle(model.title.trim());
                            // The whole first entry is stored as the details string. The start and
                            // card handlers later re-read "stops" from it, and on a later launch
                            // onCreate's cached path replays it.
                            walk.setDetails(data.getJSONObject(0).toString());
                            walk.setLatitude(data.getJSONObject(0).getString("latitude"));
                            walk.setLongitude(data.getJSONObject(0).getString("longitude"));

                            // showData runs before getOnlineRoot, so an exception in route
                            // building, such as an empty stops list, reaches the catch below after
                            // the content is already visible.
                            showData();
                            getOnlineRoot();
                        }

                    }else if(response.getString("status").equals("false")) {
                        LinearLayout innerError=(LinearLayout)findViewById(R.id.innererror_layout);
                        innerError.setVisibility(View.VISIBLE);
                    }else{
                        LinearLayout innerError=(LinearLayout)findViewById(R.id.innererror_layout);
                        innerError.setVisibility(View.VISIBLE);
                    }
                }else{
                    LinearLayout innerError=(LinearLayout)findViewById(R.id.innererror_layout);
                    innerError.setVisibility(View.VISIBLE);
                }
            }else{
                LinearLayout innerError=(LinearLayout)findViewById(R.id.innererror_layout);
                innerError.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LinearLayout innerError=(LinearLayout)findViewById(R.id.innererror_layout);
            innerError.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Hides the map error, initializes the maps library, and waits for the map. Once the map is
     * ready it applies the raw style, centers the camera on the walk and turns off the map
     * toolbar. When offline it also draws a route and the stop markers. When online, getOnlineRoot
     * supplies both.
     */
    private void addMap() {
        ((RelativeLayout)findViewById(R.id.mapErrorLayout)).setVisibility(View.GONE);
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            ((RelativeLayout)findViewById(R.id.mapErrorLayout)).setVisibility(View.VISIBLE);
        }
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(WalkIntroActivity.this, R.raw.style_json));
                Log.e("walk.getLatitude()",""+walk.getLatitude());
                Log.e("walk.getLatitude()",""+walk.getLongitude());

                // The camera jumps to the walk's point at zoom 15 and then animates out to zoom
                // 12.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom( new LatLng(Double.parseDouble(walk.getLatitude()), Double.parseDouble(walk.getLongitude())), 15));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(12.0f));
                googleMap.getUiSettings().setMapToolbarEnabled(false);

                try {
                    // offline: draw the cached route, or straight lines between the stops
                    if (!Utility.isConnectingToInternet(context)) {
                        try{
                            // The cache is written by getOnlineRoot after an "OK" directions
                            // response. If model is still null, the stop loop throws and the catch
                            // shows the map error layout.
                            if(!SharedPreferencesMethod.getHasString(context,googleRoot).trim().isEmpty()){
                                Log.e("ROOT_URL", "inside if");
                                JSONObject response = new JSONObject(SharedPreferencesMethod.getHasString(context,googleRoot).trim());
                                GoogleDirectionUtility.drawRoute(response, googleMap);

                            }else{
                                // Builds the parsed-route form drawRoute also accepts: a single
                                // path with one lat/lng string pair per stop, in stop order. Three
                                // stops give one path of three points.
                                List<List<HashMap<String, String>>> routes = new ArrayList<>();
                                List<HashMap<String, String>> path = new ArrayList<>();
                                for (int i=0;i<model.stops.size();i++){
                                    HashMap<String, String> point = new HashMap<>();
                                    point.put("lat", Double.toString(model.stops.get(i).stop_latitude));
                                    point.put("lng", Double.toString(model.stops.get(i).stop_longitude));
                                    path.add(point);
                                }
                                routes.add(path);

                                GoogleDirectionUtility.drawRoute(routes, googleMap);
                            }
                            markAllStopOnMap_ONLINE();

                        }catch (Exception e){
                            e.printStackTrace();
                            ((RelativeLayout)findViewById(R.id.mapErrorLayout)).setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Origin is the walk's own point, destination is the last stop, and waypoints are the stops at
     * indexes 1 through size-2. With five stops, the waypoints are stops 1, 2 and 3 and the
     * destination is stop 4. With zero stops, get(-1) throws.
     */
    private void getOnlineRoot() {
        LatLng latitudeLongitude = new LatLng(Double.parseDouble(walk.getLatitude()), Double.parseDouble(walk.getLongitude()));
        LatLng latitudeLongitude1 = new LatLng(model.stops.get(model.stops.size()-1).stop_latitude, model.stops.get(model.stops.size()-1).stop_longitude);

        ArrayList<LatLng> wayPoints = new ArrayList<LatLng>();

        for (int i=1;i<model.stops.size()-1;i++){
            wayPoints.add( new LatLng(model.stops.get(i).stop_latitude, model.stops.get(i).stop_longitude));
        }
        String url = GoogleDirectionUtility.getDirectionApiUrl(latitudeLongitude, latitudeLongitude1, wayPoints);
        Log.d("ROOT_URL", url);
        // The URL is built and logged before this check. Offline, nothing is fetched, and addMap's
        // offline branch draws from the cache instead.
        if(!Utility.isConnectingToInternet(context)) {
            return;
        }

        Log.e("ROOT_URL", "inside service call");

        new AQuery(context).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                try {

                    if (response != null) {
                        String STATUS = response.getString("status");

                        // Only an "OK" status caches the full response under googleRoot, draws it
                        // and adds the markers. Any other status, a null response or an exception
                        // shows the map error layout.
                        if (STATUS.equals("OK")) {
                            SharedPreferencesMethod.setString(context,googleRoot,response.toString());
                            GoogleDirectionUtility.drawRoute(response, googleMap);

                            markAllStopOnMap_ONLINE();
                            Log.e("ROOT_URL", ""+response.toString());

                        } else {
                            ((RelativeLayout)findViewById(R.id.mapErrorLayout)).setVisibility(View.VISIBLE);
                        }
                    }else{
                        ((RelativeLayout)findViewById(R.id.mapErrorLayout)).setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ((RelativeLayout)findViewById(R.id.mapErrorLayout)).setVisibility(View.VISIBLE);
                }
            }
        }
        );
    }
    /**
     * Needs googleMap from onMapReady and at least one stop. If either is missing, the exception
     * lands in the caller's catch. The camera centers on the first stop at zoom 15, then zooms to
     * 16, and one titled marker is placed per stop.
     */
    private void markAllStopOnMap_ONLINE() {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom( new LatLng(model.stops.get(0).stop_latitude,
                model.stops.get(0).stop_longitude), 15));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(16.0f));
        stopMarker=new ArrayList<>();


        for (int i=0; i<model.stops.size(); i++) {
            Marker marker=googleMap.addMarker(new MarkerOptions().position(
                    new LatLng(model.stops.get(i).stop_latitude, model.stops.get(i).stop_longitude)).title(model.stops.get(i).title).icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.walk_ico)));
            stopMarker.add(marker);
        }
        googleMap.setOnMarkerClickListener(this);



        googleMap.setOnInfoWindowClickListener(this);
    }

    /**
     * Returning true consumes the event, so the map skips its default camera move. The info window
     * is opened here directly.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        ((Marker) marker).showInfoWindow();
        return true;
    }

    /**
     * A confirmation dialog appears only while narration is running. When a player with a media
     * player exists, only that player's state is checked; the Speech singleton is consulted only
     * when there is none. Confirming calls finish, and onDestroy then stops narration.
     */
    @Override
    public void onBackPressed() {
        if (myCustomPlayer != null && myCustomPlayer.mediaPlayer!=null) {
            if (myCustomPlayer.mediaPlayer.isPlaying()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("Exiting this page will stop the narration. Are you sure you want to continue?");
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WalkIntroActivity.this.finish();
                    }
                });

                dialog.setNeutralButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.dismiss();
                    }
                });
                exitDialog = dialog.create();
                exitDialog.show();
            } else {
                super.onBackPressed();
            }
        }else {

            if (Speech.getInstance().isSpeaking()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("Exiting this page will stop the narration. Are you sure you want to continue?");
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WalkIntroActivity.this.finish();
                    }
                });

                dialog.setNeutralButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.dismiss();
                    }
                });
                exitDialog = dialog.create();
                exitDialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * The tutorial labels each show their own tooltip. Skip closes the tooltip, hides the overlay
     * and saves false so the tutorial never returns. Tapping the overlay closes only the tooltip.
     * A second id chain then handles map reload and the two ways into the first stop.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tvA:
                showToolTip(v,"Get answers to any questions that you might have");
                break;
            case R.id.tvB:
                showToolTip(v,"Voice translate to speak with the locals!");
                break;
            case R.id.tvC:
                showToolTip(v,"All the awesome places you'll be visiting on the walk");
                break;
            case R.id.tvD:
                showToolTip(v,"Start the walk - takes you to the first stop");
                break;
            case R.id.tvE:
                showToolTip(v,"Listen to the content if you don't feel like reading");
                break;
            case R.id.tvSkip:
                if (tooltip!=null) {
                    tooltip.close();
                    tooltip=null;
                }
                rlShowTuto.setVisibility(View.GONE);
                SharedPreferencesMethod.setBoolean(this,"show_tutorial_walk",false);
                break;
            case R.id.rlShowTuto:
                if (tooltip!=null) {
                    tooltip.close();
                    tooltip=null;
                }

                break;
        }
        // Reload reruns the map setup and the directions request.
        if ( v.getId()==R.id.reloadMap){
            addMap();
            getOnlineRoot();
        }else if(v.getId()==R.id.startBtn){
            Intent intent;
            try{
                // The destination list is handed to AttractionFragmentActivity through a static
                // field before startActivity, and the first stop's fields travel in the intent.
                AttractionFragmentActivity.destinationModelArrayList=model.destinationModels;
                intent = new Intent(context, AttractionFragmentActivity.class);

                Attraction attraction=new Attraction();
                attraction.setStop_id(model.destinationModels.get(0).stop_id);
                attraction.setTitle(model.destinationModels.get(0).title);

                attraction.setStop_latitude(""+model.destinationModels.get(0).stop_latitude);
                attraction.setStop_longitude(""+model.destinationModels.get(0).stop_longitude);


                // Re-parses the stored details: the raw "stops" text becomes the attraction's
                // details, and the first stop's fields are copied one by one. Each getString
                // throws on a missing key, for example "rating", and the catch then skips
                // startActivity, so nothing opens.
                JSONObject stop=new JSONObject(walk.getDetails());
                attraction.setDetails(""+stop.getString("stops"));
                stop=stop.getJSONArray("stops").getJSONObject(0);

                attraction.setDescription(stop.getString("description"));
                attraction.setAtticates(""+stop.getString("atticates"));
                attraction.setCity_id(""+stop.getString("city_id"));
                attraction.setCity_name(""+stop.getString("city_name"));
                attraction.setStop_image_url(""+stop.getString("stop_image_url"));
                attraction.setStop_audio_url(""+stop.getString("stop_audio_url"));
                attraction.setDis(""+stop.getString("dis"));
                attraction.setStop_time(""+stop.getString("stop_time"));
                attraction.setTotal_upvote(""+stop.getString("total_upvote"));
                attraction.setTotal_downvote(""+stop.getString("total_downvote"));
                attraction.setTotal_report(""+stop.getString("total_reports"));
                attraction.setTotal_comment(""+stop.getString("total_comment"));
                attraction.setHashtag(""+stop.getString("hashtag"));
                attraction.setIsupvoted(""+stop.getString("is_upvoted"));
                attraction.setIsdownvoted(""+stop.getString("is_downvoted"));
                attraction.setAmount(""+stop.getString("amount"));
                attraction.setInterest(""+stop.getString("interest"));
                attraction.setRating(""+stop.getString("rating"));

                intent.putExtra("DATA",attraction);
                intent.putExtra("POSITION",0);
                intent.putExtra("WALK",true);
                intent.putExtra("WALK_ID",""+walk.getWalk_id());
                // The start button passes MODE "OF", while tapping the first-stop card passes
                // "ON". That is the only difference between the two handlers.
                intent.putExtra("MODE","OF");
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(v.getId()==R.id.main_card){
            Intent intent;
            try{
                AttractionFragmentActivity.destinationModelArrayList=model.destinationModels;
                intent = new Intent(context, AttractionFragmentActivity.class);

                Attraction attraction=new Attraction();
                attraction.setStop_id(model.destinationModels.get(0).stop_id);
                attraction.setTitle(model.destinationModels.get(0).title);

                attraction.setStop_latitude(""+model.destinationModels.get(0).stop_latitude);
                attraction.setStop_longitude(""+model.destinationModels.get(0).stop_longitude);


                JSONObject stop=new JSONObject(walk.getDetails());
                attraction.setDetails(""+stop.getString("stops"));

                Log.e("stops",""+stop.getString("stops"));
                stop=stop.getJSONArray("stops").getJSONObject(0);

                attraction.setDescription(stop.getString("description"));
                attraction.setAtticates(""+stop.getString("atticates"));
                attraction.setCity_id(""+stop.getString("city_id"));
                attraction.setCity_name(""+stop.getString("city_name"));
                attraction.setStop_image_url(""+stop.getString("stop_image_url"));
                attraction.setStop_audio_url(""+stop.getString("stop_audio_url"));
                attraction.setDis(""+stop.getString("dis"));
                attraction.setStop_time(""+stop.getString("stop_time"));
                attraction.setTotal_upvote(""+stop.getString("total_upvote"));
                attraction.setTotal_downvote(""+stop.getString("total_downvote"));
                attraction.setTotal_report(""+stop.getString("total_reports"));
                attraction.setTotal_comment(""+stop.getString("total_comment"));
                attraction.setHashtag(""+stop.getString("hashtag"));
                attraction.setIsupvoted(""+stop.getString("is_upvoted"));
                attraction.setIsdownvoted(""+stop.getString("is_downvoted"));
                attraction.setAmount(""+stop.getString("amount"));
                attraction.setInterest(""+stop.getString("interest"));
                attraction.setRating(""+stop.getString("rating"));
                intent.putExtra("DATA",attraction);
                intent.putExtra("POSITION",0);
                intent.putExtra("WALK",true);
                intent.putExtra("WALK_ID",""+walk.getWalk_id());
                intent.putExtra("MODE","ON");

                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Hides the default title in favour of the custom header view. onOptionsItemSelected routes
     * the navigation icon through onBackPressed.
     */
    private void setToolbar(String header) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        CustomTextView head = (CustomTextView) findViewById(R.id.header);
        head.setText(header);
    }

    @Override
    protected void onPause() {
        // MapView needs pause and resume forwarded from the activity's own lifecycle.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_walk_intro, menu);
        getIntent().getExtras().getString("MODE").equals("OF");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Home goes through onBackPressed, so the narration confirmation also applies to the
            // toolbar arrow.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_download:
                // When offline, only a toast appears. Otherwise a dialog is opened with four
                // strings, in order: title, message, cancel label and confirm label. The message
                // depends on whether the walk already exists offline.
                if (!Utility.isConnectingToInternet(context)){
                    Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    return true;
                }
                // IS_DOWNLOADING allows only one walk download at a time, while DownloadManager still runs it.
                if (SharedPreferencesMethod.isWalkDownloading(context,SharedPreferencesMethod.getString(context,"DOWNLOAD_WALK_ID"))){
                    Toast.makeText(context, "Sorry, you can't download more than one walk simultaneously.",
                            Toast.LENGTH_LONG).show();
                }else {
                    if (OfflineWalkUtility.isWalkExist(walk.getWalk_id())) {
                        ArrayList<String> values = new ArrayList<>();
                        values.add("Warning");
                        values.add("Hey, this file is already downloaded to your mobile. Do you want to redownload?");
                        values.add("Cancel");
                        values.add("Redownload");
                        MyDialog myDialog = new MyDialog(context, 4, values);
                        myDialog.show();
                    } else {
                        ArrayList<String> values = new ArrayList<>();
                        values.add("Warning");
                        values.add("Are you sure want to download this walk for the offline?");
                        values.add("Cancel");
                        values.add("Download");
                        MyDialog myDialog = new MyDialog(context, 4, values);
                        myDialog.show();
                    }
                }
                return true;
            case R.id.action_stop_list:
                try{
                    // Model and walk go over through static fields before StopListActivity starts,
                    // and in the intent for a restart. The current MODE is passed on.
                    StopListActivity.walk=model;
                    StopListActivity.walkingTours=walk;
                    Intent intent=new Intent(context,StopListActivity.class);
                    intent.putExtra("MODE",getIntent().getExtras().getString("MODE"));
                    intent.putExtra("WALK",model);
                    intent.putExtra("WALKING_TOURS",walk);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            case R.id.action_ask:
                Utility.showFaq(this);
                return true;

            case R.id.speech_text:
                startActivity(new Intent(this, SpeechToTextActivity.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Closes any open tooltip first so only one shows at a time. The new one stays until tapped,
     * sits centred above the view, and uses a 30-pixel text size in raw pixels, so it is not
     * scaled by screen density.
     */
    void showToolTip(View v,String text){
        if (tooltip!=null){
            tooltip.close();
            tooltip=null;
        }
        tooltip = ViewTooltip
                .on(v)
                .autoHide(false, 0)
                .clickToHide(true)
                .align(ViewTooltip.ALIGN.CENTER)
                .position(ViewTooltip.Position.TOP)
                .text(text)
                .clickToHide(true)
                .textSize(TypedValue.COMPLEX_UNIT_PX,30)
                .textColor(Color.WHITE)
                .color(getResources().getColor(R.color.colorPrimary))
                .corner(15)
                .onHide(new ViewTooltip.ListenerHide() {
                    @Override
                    public void onHide(View view) {

                    }
                });
        tooltip.show();

    }
}
