/*
 * Lists the long-form stories for the user's city and narrates them. A story can play its audio
 * file, or the text to speech engine can speak its description. ServiceCall posts the request and
 * getResponse handles a response object, caching good replies in shared preferences under the
 * request-parameter JSON text. initView replays that cache, and getArrayData builds the list, the
 * adapter and the header play button. Playback state lives in shared fields: storylist,
 * playingPos, audioMp3 for the mode, and isFinished and isFinishedPlaying, which decide whether a
 * finished utterance moves on through playNext. An ongoing notification sends Stop and Play/Pause
 * broadcasts back to a receiver that exists from onCreate to onDestroy. A bulk download stores
 * audio files in a folder on external storage, and playAudio prefers those files over the URL.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.MasterStoryRecyclerAdapter;
import com.torrania.roobarooWalks.model.Storiesmodel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.service.KillNotificationsService;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.gotev.speech.Speech;
import net.gotev.speech.TextToSpeechCallback;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterStoriesActivity extends AppCompatActivity {
    RecyclerView list;
    ProgressView progress;
    MasterStoryRecyclerAdapter RecyclerAdapter;
    List<Storiesmodel> Storylist = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    /**
     * loadingFlag is set true by showError and getResponse once a load attempt has ended.
     */
    boolean loadingFlag, loaddingDone = false;
    Context context;
    JSONObject MASTER_STORIES = new JSONObject();
    RelativeLayout audioManager;
    /**
     * Static so that the static pause() and the notification receiver can reach it.
     * playTextToSpeech assigns it the header play view, and onDestroy sets it back to null.
     */
    static ImageView play;
    ImageView forward, backword;
    ImageView audio_play;
    /// for text to speech
    int playingPos = -1;
    /**
     * Replaced by a new instance on every playAudio call and set to null in onDestroy. Other
     * methods check it for null before use.
     */
    static MyCustomPlayer myCustomPlayer;
    /**
     * The list passed to the most recent playAudio or playTextToSpeech call, which playNext walks
     * through. Storylist, with a capital S, is the list built from the last response.
     */
    List<Storiesmodel> storylist = new ArrayList<>();
    static TextToSpeech textToSpeech;
    /**
     * True after playAudio and false after playTextToSpeech. playNext and the notification's Pause
     * action branch on it to pick MP3 or speech handling.
     */
    boolean audioMp3 = true;
    /**
     * Set true when an utterance starts. Set false whenever speech is stopped on purpose, so that
     * stopped utterance's completion callback does not advance to the next story.
     */
    boolean isFinished = true;
    /**
     * True while speech is meant to be playing. The header play button treats it as a toggle: when
     * true, a tap stops speech; when false, a tap restarts the story.
     */
    boolean isFinishedPlaying = true;
    /**
     * True from onCreate until onDestroy. Speech completion callbacks that arrive after the
     * activity is gone do nothing.
     */
    static boolean active = false;
    ImageView popUpImageView;
    /**
     * The settings dialog shows pitch and speechRate multiplied by ten and cast to int, so 1.1
     * shows as 11 and 0.9 as 9. Dismissing the dialog divides the slider values by ten again.
     */
    float pitch = (float) 1.1;
    float speechRate = (float) .9;
    /**
     * Shown while speech is being prepared. It is hidden when the utterance starts, when it fails,
     * when the description is blank or when parsing throws.
     */
    MyDialog speechLoading;
    /**
     * Raw data array from the last successful response. downLoadFiles and the download task read
     * each element's audio_url from it.
     */
    JSONArray array = new JSONArray();

    /**
     * Created in onCreateDialog. The download task's progress updates write to it.
     */
    private ProgressDialog mProgressDialog;

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    /**
     * b is the leave-page confirmation and downLoad is the download prompt. Both are kept in
     * fields so their own No and Cancel buttons can dismiss them.
     */
    AlertDialog b, downLoad;
    /**
     * Built once in onCreate. showNotiFication posts this same object again each time playback
     * starts.
     */
    Notification n;
    NotificationManager notificationManager;
    BroadcastReceiver receiver;
    RemoteViews remoteViews;

    /**
     * initView must run before ServiceCall because it sets context and finds the list, progress
     * and audioManager views that ServiceCall uses. Status 0 lets ServiceCall skip the request
     * when a cache from today exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_stories);
        active = true;
        initView();
        setToolbar();
        ServiceCall(0);
        try{
            JSONObject j = new JSONObject();
            j.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            j.put("city name", SharedPreferencesMethod.getString(context ,"CITY_NAME"));
        }catch (Exception e){
            e.printStackTrace();
        }
        Intent resultIntent = new Intent(this, DestinationActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent.getActivity(this, 0, resultIntent,
                PendingIntent.FLAG_ONE_SHOT);

        // These action strings match the IntentFilter below. Both PendingIntents use request code
        // 1 but stay distinct because their intents carry different actions.
        Intent intentClear = new Intent("Clear");
        PendingIntent btPendingClear = PendingIntent.getBroadcast(context, 1, intentClear, 0 );

        Intent intentPause = new Intent("Pause");
        PendingIntent btPendingPause = PendingIntent.getBroadcast(context, 1, intentPause, 0 );

        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_sound);

        // The notification's two actions fire the "Clear" and "Pause" broadcasts handled by the
        // receiver below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setVibrate(new long[]{1})
                .setAutoCancel(false)
                .setContentTitle("Roobaroo")
                .setContentText("Playing music")
                .addAction(R.drawable.ic_stop, "Stop", btPendingClear)
                .addAction( R.drawable.ic_play_pause, "Play/Pause",  btPendingPause);
        // Only from Lollipop on is the small icon tinted with the primary color. Both branches set
        // the same icon.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.noti_sound)
                    .setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
        } else {
            builder.setSmallIcon(R.mipmap.noti_sound);
        }

        remoteViews.setImageViewResource(R.id.noti_play_btn, R.mipmap.noti_play);

        n = builder.build();
        // The ongoing and no-clear flags stop the user from swiping the notification away. Only
        // the cancel calls in this class remove it.
        n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("Clear");
        filter.addAction("Pause");
        // Receives the notification's "Clear" and "Pause" broadcasts. "Clear" stops MP3 and speech
        // and clears the flags so the stop does not advance to the next story. The finally block
        // cancels the notification even if stopping throws. "Pause" clicks the play button of the
        // current mode, so toggling runs the same logic as a tap.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("Clear")){
                    try {
                        if(play!=null)
                            play.setImageResource(R.mipmap.media_play);

                        if(myCustomPlayer!=null)
                            myCustomPlayer.onActivityPause();

                        if(textToSpeech!=null){
                            isFinishedPlaying = false;
                            isFinished = false;
                            textToSpeech.stop();
                            textToSpeech.shutdown();
                        }
                        if (Speech.getInstance().isSpeaking()) {
                            isFinishedPlaying = false;
                            isFinished = false;
                            Speech.getInstance().stopTextToSpeech();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }finally {
                        notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                    }
                }else if(intent.getAction().equals("Pause")){
                    //handle media player
                    if(audioMp3 && myCustomPlayer!=null)
                        myCustomPlayer.play.performClick();

                    if(!audioMp3 && play!=null)
                        play.performClick();

                }
            }
        };
        // If registration throws, the exception is only printed and the notification actions have
        // no effect. onDestroy unregisters only a non-null receiver.
        try{
            registerReceiver(receiver, filter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing is stopped here, so narration keeps going while the activity is in the background.
     * Playback stops only in onDestroy, on a Stop action or through the controls.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every cancel call in this class uses the same NOTIFICATION_ID, so at most one playback
     * notification is shown at a time.
     */
    public void showNotiFication(){
        notificationManager.notify(KillNotificationsService.NOTIFICATION_ID, n);
    }

    /**
     * Asks for confirmation before leaving while narration runs, and Yes finishes the activity so
     * onDestroy stops playback. If an MP3 player with a media player exists, only that player's
     * playing state is checked. Otherwise the shared speech instance is checked.
     */
    @Override
    public void onBackPressed() {
        if(myCustomPlayer!=null && myCustomPlayer.mediaPlayer!=null) {
            if(myCustomPlayer.mediaPlayer.isPlaying()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Exiting this page will stop the narration. Are you sure you want to continue?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        b.dismiss();
                    }
                });
                b = builder.create();
                b.show();
            }else{
                super.onBackPressed();
            }
        }else{
            if(Speech.getInstance().isSpeaking()){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Exiting this page will stop the narration. Are you sure you want to continue?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        b.dismiss();
                    }
                });
                b = builder.create();
                b.show();
            }else{
                super.onBackPressed();
            }
        }
    }

    /**
     * Stops both playback kinds, unregisters the receiver and removes the notification. It then
     * sets the static player and play view to null, because statics outlive this instance and
     * other code checks them for null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;

        if(myCustomPlayer!=null)
            myCustomPlayer.onActivityPause();
        if(textToSpeech!=null){
            // Clearing both flags, along with active being false, keeps a late completion callback
            // from calling playNext.
            isFinishedPlaying = false;
            isFinished = false;
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if(receiver!=null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Stopping the speech singleton can throw here, for example if it was never set up.
        // Wrapping it lets the rest of the teardown finish.
        try {
            Speech.getInstance().stopTextToSpeech();
        } catch(Exception e) {
            e.printStackTrace();
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(KillNotificationsService.NOTIFICATION_ID);
        myCustomPlayer=null;
        play=null;

    }

    /**
     * Plays the first story at or after posi whose audio URL is not null, blank or the literal
     * "null". playingPos is set to that index so playNext continues after it. Current MP3 and
     * speech are stopped and a new player is created before the search, so when nothing is found
     * playback has simply stopped. An index at or past the end only removes the notification.
     */
    public void playAudio(List<Storiesmodel> storylist, int posi) {
        // Everything below is inside one try, so an exception such as a bad index or a storage
        // failure is only printed and ends the attempt.
        Log.e("postion", "" + posi);
        try {
            audioMp3 = true;

            // At or past the end of the list, for example when playNext steps past the last story,
            // only the notification is removed.
            if (storylist.size() > posi) {
                notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                this.storylist = storylist;
                int i = posi;
                boolean notFound = true;
                // The old player and any speech are stopped before the new player is made, so two
                // sources never overlap.
                if(myCustomPlayer!=null) {
                    myCustomPlayer.onActivityPause();
                }
                if(textToSpeech!=null){
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }
                myCustomPlayer = new MyCustomPlayer(context);

                Speech.getInstance().stopTextToSpeech();

                // find the first story from posi on that has an audio url
                for (i = posi; i < storylist.size(); i++) {
                    // A story is skipped when its URL is null, blank or the literal text "null".
                    // For example, from posi 2 with stories 2 and 3 lacking audio and story 4
                    // having it, i stops at 4.
                    if (storylist.get(i).getStory_audio_url() != null && !storylist.get(i).getStory_audio_url().trim().isEmpty() && !storylist.get(i).getStory_audio_url().equalsIgnoreCase("null")) {
                        notFound = false;
                        break;
                    }
                }
                if (notFound) {
                    return;
                }
                // Recording the found index, not posi, lets playNext resume after the story
                // actually played, skipping the ones without audio.
                playingPos = i;
                File rooBaroo = new File(Environment.getExternalStorageDirectory(), "Robaroo");
                if (!rooBaroo.exists()) {
                    rooBaroo.mkdirs();
                }
                String s = storylist.get(i).getStory_audio_url();
                // The local file name is the last path segment of the URL, so "a/b/story1.mp3"
                // maps to story1.mp3 in the folder. downLoadFiles and the download task use the
                // same rule.
                String fileNames[] = s.split("/");
                String value = fileNames[fileNames.length - 1];
                File audioFile = new File(rooBaroo, "" + value);
                // A previously downloaded file is played from disk. Otherwise the player streams
                // from the URL.
                if (audioFile.exists()) {
                    myCustomPlayer.setFile(audioFile.getPath());
                } else {
                    myCustomPlayer.setUrl(storylist.get(i).getStory_audio_url());
                }

                // Playback starts by simulating a tap on the player's own play control, so it runs
                // the same code as a user tap.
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
     * playingPos is the index of the story being played, -1 before any playback. In MP3 mode,
     * playNext adds one and calls playAudio, which skips forward to the next story with audio. In
     * speech mode, leftover chunks in subStory replay the same position so the next chunk is
     * spoken; otherwise it advances only if another story exists. The parameter is not read. The
     * work is posted to the UI thread because the play methods touch views.
     */
    public void playNext(String test) {
        if (audioMp3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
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
                    if (subStory.size() > 0) {
                        playTextToSpeech(storylist, playingPos);
                    } else {
                        if(storylist.size()>playingPos+1){
                            playingPos = playingPos+1;
                            playTextToSpeech(storylist, playingPos);
                        }
                    }
                }
            });
        }
    }

    /**
     * Speaks one story's description. First it checks that the first element of the story's stored
     * array has a non-blank story_description; if not, it returns and current playback carries on.
     * It then wires the header controls to speech behavior, stops any playback, and speaks either
     * the whole plain text or the first pending 4000-character chunk. All listeners capture this
     * call's list and position, and each call replaces them.
     */
    public void playTextToSpeech(final List<Storiesmodel> list, final int position) {
        if (list.size() > position) {
            try {
                // getImages holds the story's "story" array as JSON text, stored by getArrayData.
                org.json.JSONArray jsonArray = new org.json.JSONArray(list.get(position).getImages());
                if (jsonArray.length() <= 0) {
                    return;
                } else {
                    if (jsonArray.getJSONObject(0).getString("story_description").toString().trim().isEmpty()) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Switching to speech mode removes any MP3 notification. onStart posts a new one once
            // speech begins.
            notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
            audioMp3 = false;
            isFinishedPlaying = true;

            popUpImageView = (ImageView)((Activity)context).findViewById(R.id.drop_down_arrow);
            popUpImageView.setVisibility(View.VISIBLE);
            // Opens the pitch and rate dialog. Changing either value restarts the current story
            // with the new settings.
            popUpImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater factory = getLayoutInflater();
                    AlertDialog.Builder builder;
                    AlertDialog alertDialog;

                    builder = new AlertDialog.Builder(context);
                    View view = factory.inflate(R.layout.layout_alert_dialog, null);
                    final DiscreteSeekBar bubbleSeekBarPitch = (DiscreteSeekBar)view.findViewById(R.id.seek_bar_pitch);
                    final DiscreteSeekBar bubbleSeekBarSpeechRate = (DiscreteSeekBar)view.findViewById(R.id.seek_bar_speech_rate);

                    builder.setView(view);
                    builder.setCancelable(true);

                    float temp = speechRate;

                    bubbleSeekBarPitch.setProgress((int)(pitch*10));
                    bubbleSeekBarSpeechRate.setProgress((int) (speechRate*10));

                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Example: moving the rate slider from 9 to 12 makes speechRate 1.2,
                            // clears the chunks and restarts this story from its first chunk.
                            // Dismissing without a change does nothing.
                            if(pitch!=bubbleSeekBarPitch.getProgress()/(float)10 ||
                                    speechRate!=bubbleSeekBarSpeechRate.getProgress()/(float)10) {
                                pitch = bubbleSeekBarPitch.getProgress() / (float) 10;
                                speechRate = bubbleSeekBarSpeechRate.getProgress() / (float) 10;
                                subStory = new ArrayList<>();
                                playTextToSpeech(list, position);
                            }
                        }
                    });

                    alertDialog = builder.create();
                    alertDialog.show();
                }
            });


            // Views are looked up through context, which initView set to this activity.
            backword = (ImageView)((Activity)context).findViewById(R.id.audio_back);
            play = (ImageView)((Activity)context).findViewById(R.id.audio_play);
            forward = (ImageView)((Activity)context).findViewById(R.id.audio_forward);
            Slider slider = (Slider)((Activity)context).findViewById(R.id.audioProgress);
            CustomTextView startTime = (CustomTextView)((Activity)context).findViewById(R.id.startTime);
            CustomTextView endTime = (CustomTextView)((Activity)context).findViewById(R.id.endTime);

            // Speech has no timeline, so the time labels are hidden and the slider is zeroed and
            // disabled.
            if(startTime!=null)
                startTime.setVisibility(View.GONE);
            if(endTime!=null)
                endTime.setVisibility(View.GONE);
            if(slider!=null)
                slider.setValue(0, false);

            forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the chunks makes playNext advance to the next story instead of the
                    // next chunk of this one.
                    subStory = new ArrayList<>();
                    playNext("");
                }
            });
            slider.setEnabled(false);
            backword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subStory = new ArrayList<>();
                    // playNext adds one, so subtracting two lands on the previous story. For
                    // example, at 3 it becomes 1, then 2. At 1 it goes to -1, then 0. At 0 nothing
                    // happens.
                    if (playingPos > 0) {
                        playingPos = playingPos - 2;
                        playNext("");
                    }
                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While speech is playing, a tap stops it and sets isFinished false so the
                    // completion callback does not advance. Otherwise the story captured by this
                    // call restarts from its first chunk.
                    if (isFinishedPlaying) {

                        if(textToSpeech!=null){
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
                        subStory = new ArrayList<>();
                        isFinishedPlaying = true;
                        notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                        play.setImageResource(R.mipmap.pause);
                        playTextToSpeech(list, position);

                    }
                }
            });

            // The loader stays up until onStart, onError, a blank description or an exception
            // hides it.
            speechLoading.show();
            // Saved before stopping the previous playback so playNext and the receiver act on this
            // story.
            this.storylist = list;
            this.playingPos = position;

            if(myCustomPlayer!=null) {
                myCustomPlayer.onActivityPause();
            }
            // isFinished is cleared before each stop so the interrupted utterance's onCompleted
            // does not call playNext.
            if(textToSpeech!=null){
                isFinished = false;
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
            if (Speech.getInstance().isSpeaking()) {
                isFinished = false;
                Speech.getInstance().stopTextToSpeech();
            }

            try {
                org.json.JSONArray jsonArray = new org.json.JSONArray(list.get(position).getImages());
                if (!jsonArray.getJSONObject(0).getString("story_description").toString().trim().isEmpty()) {
                    // Pitch and rate are applied before say so this utterance uses the current
                    // dialog values.
                    Speech.getInstance().setTextToSpeechPitch(pitch);
                    Log.e("TAG", "onInit if 2");
                    Speech.getInstance().setTextToSpeechRate(speechRate);
                    Spanned text;
                    text = Html.fromHtml(jsonArray.getJSONObject(0).getString("story_description").toString().trim());
                    text.toString();
                    String speak = "";
                    // long texts are spoken in chunks of at most 4000 characters
                    if (Html.fromHtml(jsonArray.getJSONObject(0).getString("story_description").toString().trim()).toString().length() > 4000) {
                        if (subStory.size() <= 0) {
                            splitToNChar(Html.fromHtml(jsonArray.getJSONObject(0).getString("story_description").toString().trim()).toString());
                        }
                        speak = subStory.get(0);
                        Log.e("text", "" + subStory.toString());
                    } else {
                        speak = Html.fromHtml(jsonArray.getJSONObject(0).getString("story_description").toString().trim()).toString();
                    }
                    // onStart marks speech as active and posts the notification and pause icon on
                    // the UI thread. onCompleted removes the spoken chunk and advances only if
                    // nobody stopped speech. It then clears isFinishedPlaying, and the next
                    // utterance's onStart sets it again.
                    Speech.getInstance().say("" + speak, new TextToSpeechCallback() {
                        @Override
                        public void onStart() {
                            speechLoading.hide();
                            isFinished = true;
                            isFinishedPlaying = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNotiFication();
                                    play.setImageResource(R.mipmap.pause);
                                    CustomTextView startTime = (CustomTextView)((Activity)context).findViewById(R.id.startTime);
                                    CustomTextView endTime = (CustomTextView)((Activity)context).findViewById(R.id.endTime);
                                    if (startTime != null)
                                        startTime.setVisibility(View.GONE);
                                    if (endTime != null) {
                                        endTime.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCompleted() {
                            Log.e("isFinished", "isFinished "+isFinished);
                            if(active) {
                                if (subStory.size() > 0) {
                                    subStory.remove(0);
                                }
                                // isFinishedPlaying is false here only when a tap or Stop action
                                // ended speech, so the notification is removed instead of moving
                                // on.
                                if (!isFinishedPlaying) {
                                    notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                                }
                                if (isFinished && isFinishedPlaying) {
                                    playNext("");
                                }

                                isFinishedPlaying = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        play.setImageResource(R.mipmap.media_play);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError() {
                            // Dropping the chunks means a retry starts the description from its
                            // first chunk.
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
            } catch (Exception e) {
                e.printStackTrace();
                speechLoading.hide();
            }
        }
    }

    /**
     * Pending chunks of the current long description, filled by splitToNChar. Element 0 is the
     * chunk being spoken or the next one to speak. An empty list means the current text is short
     * or fully spoken.
     */
    ArrayList<String> subStory = new ArrayList<>();
    /**
     * Splits text into chunks appended to subStory. Each chunk is cut at the last space inside the
     * first 3999 characters. The remainder keeps that space as its first character and is split
     * again until it fits in 4000. Example: 9000 characters with the cutting spaces at 3990 and
     * 7985 give chunks of 3990, 3995 and 1015 characters. A window with no space after its first
     * character is cut at 3999 characters instead.
     */
    private void splitToNChar(final String text) {

        int length = text.length();
        Log.e("length ", "" + length);
        if (length > 4000) {
            // Example: a window of 3999 characters whose last space sits at index 3990 gives a
            // chunk of 3990 characters. The remainder then starts with that space.
            String temp = text.substring(0, 3999);
            int cut = temp.lastIndexOf(" ");
            if (cut <= 0) {
                cut = temp.length();
            }
            String finalString = text.substring(0, cut);
            subStory.add(finalString);
            splitToNChar(text.substring(cut, text.length()));
        } else {
            subStory.add(text);
        }
    }

    /**
     * Sets context first, since everything else uses it. It then looks up the views, wires the
     * retry button to a forced reload, and shows a cached response when one applies: always when
     * offline, and only if stored today when online.
     */
    public void initView() {
        context = this;

        list = (RecyclerView) findViewById(R.id.list);
        progress = (ProgressView) findViewById(R.id.loadmoreProgress);
        audioManager = (RelativeLayout)findViewById(R.id.audioManager);
        audioManager.setVisibility(View.GONE);
        // MyDialog here is created once and reused as the speech loader.
        speechLoading = new MyDialog(context, 19, null);
        audio_play = (ImageView)findViewById(R.id.audio_play);
        ((CustomTextView) findViewById(R.id.innerreload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 makes ServiceCall clear the list and send the request even if today's
                // cache exists.
                ServiceCall(1);
            }
        });

        // This key must match the JSON text built in ServiceCall exactly, field for field and in
        // the same order, or the cache written by getResponse is not found.
        try {
            JSONObject masterStoryParam = new JSONObject();
            // A user id that is not a number throws here. The catch below then skips the cache and
            // the error panel.
            masterStoryParam.put("user_id", Integer.parseInt(SharedPreferencesMethod.getUserId(context)));
            masterStoryParam.put("city", SharedPreferencesMethod.getCityId(context));
            masterStoryParam.put("lat", SharedPreferencesMethod.getString(context, "city_latitude"));
            masterStoryParam.put("lng", SharedPreferencesMethod.getString(context, "city_longitude"));
            masterStoryParam.put("no_count", 0);
            Log.e("MASTER_STORIES", masterStoryParam.toString());
            MASTER_STORIES = masterStoryParam;
            if (!SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString()).trim().isEmpty()) {
                // Offline, a cached response of any age is shown.
                if (!Utility.isConnectingToInternet(context)) {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString())), 0);
                } else {
                    // Online, the cache is shown only if its "date" field equals today's
                    // month-day. Otherwise the list waits for the ServiceCall request.
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd");
                    String formattedDate = df.format(c.getTime());
                    if (new JSONObject(SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString())).getString("date").equalsIgnoreCase(formattedDate)) {
                        getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString())), 0);
                    }
                }
            } else {
                // With no cache and no connection, the error panel with its retry button is shown.
                if (!Utility.isConnectingToInternet(context)) {
                    showError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is drawn in the header TextView and the toolbar's own title is blank. The
     * navigation icon goes through onBackPressed, so the narration confirmation applies to it too.
     */
    private void setToolbar() {
        // initializing toolbar
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        actionBar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        TextView tv = ((TextView) findViewById(R.id.header));
        tv.setText(Html.fromHtml("<font color=#ffffff size = 6> Master Stories</font>"));
        actionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Status 0 is the first load, which is skipped online when a cache from today exists. Status 1
     * forces a fresh request and empties the list first. The request body sends device coordinates
     * and "city_id", while the cache key sends city coordinates and "city". The cache is therefore
     * keyed by city, not by where the device is.
     */
    public void ServiceCall(int status) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", SharedPreferencesMethod.getUserId(context));
            object.put("city_id", SharedPreferencesMethod.getCityId(context));
            object.put("lat", "" + SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"));
            object.put("lng", "" + SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE"));
            object.put("no_count", "");

            JSONObject masterStoryParam = new JSONObject();
            masterStoryParam.put("user_id", Integer.parseInt(SharedPreferencesMethod.getUserId(context)));
            masterStoryParam.put("city", SharedPreferencesMethod.getCityId(context));
            masterStoryParam.put("lat", SharedPreferencesMethod.getString(context, "city_latitude"));
            masterStoryParam.put("lng", SharedPreferencesMethod.getString(context, "city_longitude"));
            masterStoryParam.put("no_count", 0);
            Log.e("MASTER_STORIES", masterStoryParam.toString());
            MASTER_STORIES = masterStoryParam;

            // Offline, nothing is sent here. initView has already shown the cache or the error
            // panel.
            if (!Utility.isConnectingToInternet(context)) {
                return;
            }
            if (status == 0) {
                if (!SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString()).trim().isEmpty()) {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd");
                    String formattedDate = df.format(c.getTime());
                    if (new JSONObject(SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString())).getString("date").equalsIgnoreCase(formattedDate)) {
                        return;
                    }
                }
            } else {
                // A forced reload swaps in an empty adapter so stale stories vanish while the
                // request runs.
                Storylist = new ArrayList<>();
                RecyclerAdapter = new MasterStoryRecyclerAdapter(this, Storylist, list);
                list.setAdapter(RecyclerAdapter);
            }
            // The progress view stays visible until getResponse hides it.
            progress.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.innererror_layout)).setVisibility(View.GONE);
            audioManager.setVisibility(View.GONE);
            API.sendRequestToServerPOST_SECURE(context, API.MASTER_STORIES, object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The error panel appears only when no stories are listed. With a list present this only sets
     * loadingFlag.
     */
    public void showError() {
        loadingFlag = true;
        if (Storylist.size() == 0) {
            ((LinearLayout) findViewById(R.id.innererror_layout)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * "ERROR" and "NO NETWORK" go straight to the error panel. Only "ALL_OKAY" with status "true"
     * and message "successfully" is cached and shown. Any other reply falls back to the cache, or
     * to the error panel when none exists. A replayed cache passed those same checks when stored,
     * so the recursive call takes the success branch and does not loop. Any parsing exception ends
     * in showError.
     */
    public void getResponse(JSONObject i, int val) {
        try {
            Log.d("getSocialList", i.toString());
            loadingFlag = true;
            progress.setVisibility(View.GONE);
            if (i != null) {
                Log.e("OutPut", String.valueOf(i));
                if (i.getString("RP_MESSAGE").equals("ERROR") || i.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    showError();
                } else if (i.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    if (i.getString("status").equals("true")) {
                        if (i.getString("message").equals("successfully")) {
                            // Responses are cached under the request-parameter JSON string, with
                            // the current month and day stored in "date". A replayed cache passes
                            // through this branch too and keeps its original date.
                            if (!i.toString().equals(SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString()))) {
                                Calendar c = Calendar.getInstance();
                                SimpleDateFormat df = new SimpleDateFormat("MM-dd");
                                String formattedDate = df.format(c.getTime());
                                // The month-day stamp is put into the response object itself, so
                                // the stored text carries it. initView and ServiceCall compare it
                                // with today's month-day.
                                i.put("date", formattedDate);
                                SharedPreferencesMethod.setString(context, MASTER_STORIES.toString(), i.toString());
                            }
                            getArrayData(i.getJSONArray("data"));
                        } else {
                            if (!SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString()).trim().isEmpty()) {
                                getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString())), 0);
                            } else {
                                showError();
                            }
                        }
                    } else {
                        if (!SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString()).trim().isEmpty()) {
                            getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString())), 0);
                        } else {
                            showError();
                        }
                    }
                } else {
                    if (!SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString()).trim().isEmpty()) {
                        getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString())), 0);
                    } else {
                        showError();
                    }
                }
            } else {
                if (!SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString()).trim().isEmpty()) {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, MASTER_STORIES.toString())), 0);
                } else {
                    showError();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Rebuilds Storylist from the data array, one Storiesmodel per element, then installs a new
     * adapter and the header play button, then offers bulk download. Any missing key throws out of
     * the loop before the adapter is replaced. showError then shows the error panel only if no
     * story was read yet.
     */
    private void getArrayData(JSONArray json) {
        try {
            this.Storylist = new ArrayList<>();

            Log.e("json", String.valueOf(json));

            for (int i = 0; i < json.length(); i++) {
                JSONObject js = json.getJSONObject(i);
                Storiesmodel temp = new Storiesmodel();
                temp.setStory_id(js.getString("large_story_id"));
                temp.setStory_title(js.getString("title"));
                temp.setUpvote(js.getString("total_upvote"));
                temp.setDownvote(js.getString("total_downvote"));
                temp.setisdownvoted(js.getString("is_downvoted"));
                temp.setisupvoted(js.getString("is_upvoted"));
                temp.setReports(js.getString("total_report"));
                temp.setComment(js.getString("total_comment"));
                // The story array is stored as JSON text, and playTextToSpeech parses it back to
                // read story_description.
                temp.setImages(js.getJSONArray("story").toString());
                temp.setStory_description(js.getString("description"));
                temp.setStory_audio_url(js.getString("audio_url"));
                temp.setRepresentative_images(js.getString("image_url"));
                temp.setIsUserBought(js.getString("is_user_bought"));
                Log.e("is_user_bought", "is_user_bought "+ js.getString("image_url"));
                Storylist.add(temp);
            }
            RecyclerAdapter = new MasterStoryRecyclerAdapter(this, Storylist, list);
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            list.setLayoutManager(linearLayoutManager);
            list.setAdapter(RecyclerAdapter);
            list.setHasFixedSize(true);

            // The header play button. If any story has a usable audio URL it needs read
            // permission, and a tap without it only requests it. Offline, only the first story's
            // file decides between audio and speech. Online it always starts playAudio at 0, which
            // skips to the first story with audio. With no audio at all, speech starts at story 0.
            audio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean temp = false;
                    for (int i = 0; i < Storylist.size(); i++) {
                        if (!Storylist.get(i).getStory_audio_url().trim().isEmpty() && !Storylist.get(i).getStory_audio_url().equalsIgnoreCase("null")) {
                            temp = true;
                        }
                    }
                    if (temp) {
                        // Without read permission, ReadPermission starts a request and returns
                        // false. The user must tap again after granting it.
                        if (((MasterStoriesActivity) context).ReadPermission()) {
                            File rooBaroo = new File(Environment.getExternalStorageDirectory(), "Robaroo");
                            if (!rooBaroo.exists()) {
                                rooBaroo.mkdirs();
                            }
                            String s = Storylist.get(0).getStory_audio_url();
                            String fileNames[] = s.split("/");
                            String value = fileNames[fileNames.length - 1];
                            File audioFile = new File(rooBaroo, "" + value);
                            if (!Utility.isConnectingToInternet(context)) {
                                if (audioFile.isFile()) {
                                    ((MasterStoriesActivity) context).playAudio(Storylist, 0);
                                } else {
                                    ((MasterStoriesActivity) context).playTextToSpeech(Storylist, 0);
                                }
                            } else {
                                ((MasterStoriesActivity) context).playAudio(Storylist, 0);
                            }
                        }
                    } else {
                        try {
                            ((MasterStoriesActivity) context).playTextToSpeech(Storylist, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // After a build this only sets loadingFlag, unless the data array was empty, in which
            // case the error panel shows.
            showError();

            try{

                array = json;
                // The preference holds a JSON array of {"id": city id} entries for cities already
                // offered the download. contains stays true only when the current city is absent,
                // so the automatic offer appears once per city. If the preference text does not
                // parse, the offer is skipped.
                org.json.JSONArray path = new org.json.JSONArray(SharedPreferencesMethod.getArray(context, "download_m_story_audio").trim());
                boolean contains = true;
                for (int r = 0; r < path.length(); r++) {
                    if (path.getJSONObject(r).getString("id").equalsIgnoreCase("" + SharedPreferencesMethod.getCityId(context))) {
                        contains = false;
                        break;
                    }
                }
                if(contains){
                    // From Marshmallow on, the download is offered only if PermissionsUtils
                    // reports the required permissions as granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(PermissionsUtils.getInstance(context).requiredPermissionsGranted(context)){
                            downLoadFiles();
                        }
                    } else {
                        downLoadFiles();
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            showError();
        }
    }

    /**
     * onRequestPermissionsResult handles only this code. ReadPermission asks with code 0, so its
     * result goes to the superclass.
     */
    private static final int RC_HANDLE_CALL_PERM = 2;


    /**
     * When all requested permissions come back granted, the download offer continues. Otherwise
     * MyDialog is shown instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        if (requestCode != RC_HANDLE_CALL_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
            downLoadFiles();
        } else {
            new MyDialog(context, 12, null).show();
        }
    }

    /**
     * Records the current city in the offered-cities preference first, so the automatic offer is
     * not repeated even if the user cancels. It then checks every story with an audio URL for a
     * local file, using playAudio's naming rule. If all files exist it returns without a prompt.
     * Otherwise Yes hands the whole array, as JSON text, to DownloadFileAsync.
     */
    private void downLoadFiles(){

        try {
            org.json.JSONArray jsonArray = new org.json.JSONArray(SharedPreferencesMethod.getArray(context, "download_m_story_audio").trim());
            JSONObject js = new JSONObject();
            js.put("id", "" + SharedPreferencesMethod.getCityId(context));
            jsonArray.put(js);
            SharedPreferencesMethod.setString(context, "download_m_story_audio", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean status = true;
        for (int j = 0; j < array.length(); j++) {
            try {
                // A story with no usable URL never counts as missing, so a city with no audio at
                // all gets no prompt.
                if (array.getJSONObject(j).getString("audio_url") != null && !array.getJSONObject(j).getString("audio_url").isEmpty() && !array.getJSONObject(j).getString("audio_url").equalsIgnoreCase("null")) {
                    File rooBaroo = new File(Environment.getExternalStorageDirectory(), "Robaroo");
                    if (!rooBaroo.exists()) {
                        rooBaroo.mkdirs();
                    }
                    String s = array.getJSONObject(j).getString("audio_url");
                    String fileNames[] = s.split("/");

                    String value = fileNames[fileNames.length - 1];
                    File audioFile = new File(rooBaroo, "" + value);
                    if (!audioFile.exists()) {
                        status = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(status){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to download all audio files to save data.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DownloadFileAsync().execute(array.toString());
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoad.dismiss();
            }
        });
        downLoad = builder.create();
        downLoad.show();

    }

    /**
     * Below Marshmallow, permissions are granted at install time, so this returns true. Otherwise
     * it returns true if read access is granted. If not, it asks with request code 0 and returns
     * false, leaving the caller to give up for now.
     */
    public boolean ReadPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Both the refresh and download items are made visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        MenuItem i = menu.findItem(R.id.action_refresh);
        MenuItem d = menu.findItem(R.id.action_download);
        i.setVisible(true);
        d.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh forces a new request with status 1. Download runs the same permission gate as
        // the automatic offer, but ignores the offered-cities record, and downLoadFiles still
        // prompts only when a file is missing.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                ServiceCall(1);
                return true;
            case R.id.speech_text:
                startActivity(new Intent(context, SpeechToTextActivity.class));
                return true;
            case R.id.action_download:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(PermissionsUtils.getInstance(context).requiredPermissionsGranted(context)){
                        downLoadFiles();
                    }
                } else {
                    downLoadFiles();
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The platform calls this for a managed dialog id only the first time showDialog uses it, so
     * later downloads reuse the same dialog. The dialog is kept in mProgressDialog so
     * onProgressUpdate can reach it. It cannot be cancelled, so it stays until onPostExecute
     * dismisses it.
     */
    @Override
    protected ProgressDialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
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
     * Static so it can reset the play icon without an instance. It does nothing before speech has
     * wired play or after onDestroy cleared it.
     */
    public static void pause() {
        if (play != null) {
            play.setImageResource(R.mipmap.media_play);
        }
    }

    /**
     * Inner, not static, so it can call the activity's showDialog and dismissDialog and reach
     * mProgressDialog. The argument is the data array as JSON text. Stories with a usable
     * audio_url are downloaded one at a time into the same folder and under the same names
     * playAudio checks. Files already there are skipped.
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
            try {
                org.json.JSONArray jsonArray = new org.json.JSONArray(aurl[0]);
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Each story has its own try, so a failed download is skipped and the rest
                    // still run.
                    try {

                        if (jsonArray.getJSONObject(j).getString("audio_url") != null && !jsonArray.getJSONObject(j).getString("audio_url").isEmpty() && !jsonArray.getJSONObject(j).getString("audio_url").equalsIgnoreCase("null")) {

                            URL url = new URL(jsonArray.getJSONObject(j).getString("audio_url"));
                            URLConnection conection = url.openConnection();
                            conection.connect();
                            // getting file length
                            int lenghtOfFile = conection.getContentLength();
                            // The content length is the divisor for the percentage. Example:
                            // 256000 bytes read of 1024000 publishes 25. Progress restarts for
                            // each file, so the bar shows the current file, not the whole batch.
                            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                            File rooBaroo = new File(Environment.getExternalStorageDirectory(), "Robaroo");
                            if (!rooBaroo.exists()) {
                                rooBaroo.mkdirs();
                            }
                            String s = jsonArray.getJSONObject(j).getString("audio_url");
                            String fileNames[] = s.split("/");
                            String value = fileNames[fileNames.length - 1];
                            File audioFile = new File(rooBaroo, "" + value);
                            // An existing file counts as complete. This is why partial files are
                            // deleted below.
                            if (audioFile.exists()) {
                                continue;
                            }
                            // input stream to read file
                            InputStream input = new BufferedInputStream(url.openStream());
                            OutputStream output = null;
                            boolean complete = false;
                            try {

                            // Output stream to write file
                            output = new FileOutputStream(audioFile);

                            // Data is copied in 1024-byte blocks, and each block also publishes a
                            // progress update.
                            byte data[] = new byte[1024];

                            long total = 0;

                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                // After this onProgressUpdate will be called
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                                // writing data to file
                                output.write(data, 0, count);
                            }

                            // flushing output
                            output.flush();
                            // Set only after the whole stream is written and flushed, so any
                            // exception before this point leaves complete false.
                            complete = true;

                            } finally {
                                // closing streams
                                try {
                                    if (output != null)
                                        output.close();
                                } catch (Exception ignored) {
                                }
                                // A partial file is removed so playAudio and downLoadFiles, which
                                // only check whether the file exists, do not treat it as a
                                // finished download.
                                if (!complete) {
                                    audioFile.delete();
                                }
                                input.close();
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Runs on the UI thread with the percentage string from publishProgress and moves the
         * dialog's bar to it.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        /**
         * Dismisses the managed progress dialog on the UI thread once every story has been tried,
         * whether or not each download succeeded.
         */
        @Override
        protected void onPostExecute(String unused) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
        }
    }
}
