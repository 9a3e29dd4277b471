/*
 * Shows a list of stories parsed from a JSON array passed in the launching Intent and narrates
 * them, either by playing each story's audio file (a local copy when one exists, otherwise
 * streamed) or by speaking its description through the Speech library, one sentence at a time.
 * onCreate prepares an ongoing notification whose Stop and Play/Pause actions are broadcasts
 * handled by a receiver registered here, then getArrayData builds the list, wires the play button
 * and may offer a bulk download of the audio files. Narration moves forward through playNext,
 * which either calls playAudio with the next index or hands the next sentence to playTextToSpeech.
 * The fields playingPos, storylist, audioMp3, subStory, isFinished and isFinishedPlaying carry
 * state between these callbacks. onDestroy stops everything and unregisters the receiver, leaving
 * the shared notification alone only while MasterStoriesActivity's own narration is still running.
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
import com.torrania.roobarooWalks.adapter.MasterSubStoryRecyclerAdapter;
import com.torrania.roobarooWalks.model.Storiesmodel;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.service.KillNotificationsService;
import com.rey.material.widget.Slider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.gotev.speech.Speech;
import net.gotev.speech.TextToSpeechCallback;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;

public class MasterSubStoriesActivity extends AppCompatActivity {
    RecyclerView list;
    /**
     * Stories parsed from the intent, with connector entries already merged into the previous
     * story; this is the list bound to the adapter and used by the play button.
     */
    List<Storiesmodel> Storylist = new ArrayList<>();
    Context context;
    MasterSubStoryRecyclerAdapter RecyclerAdapter;
    boolean loaddingDone = false;
    ImageView audio_play;
    RelativeLayout audioManager;
    MyDialog speechLoading;
    String data;
    MyCustomPlayer myCustomPlayer;
    /**
     * Index into storylist of the story being narrated, -1 until playback starts; playNext adds
     * one to it and the back button subtracts two before calling playNext.
     */
    int playingPos = -1;
    ImageView backword;
    ImageView play;
    ImageView forward;
    TextToSpeech textToSpeech;
    /**
     * List currently being narrated, set by playAudio and playTextToSpeech and read by playNext to
     * find the following story.
     */
    List<Storiesmodel> storylist = new ArrayList<>();
    /**
     * Selects the narration mode that playNext and the Pause broadcast act on: set true by
     * playAudio and false once playTextToSpeech actually starts speaking.
     */
    boolean audioMp3 = true;
    LinearLayoutManager linearLayoutManager;
    NotificationManager notificationManager;
    Notification notification;
    android.support.v7.app.AlertDialog alertDialog;
    /**
     * Cleared before every deliberate stop of speech; onCompleted drops the spoken sentence and
     * advances only while this is true.
     */
    boolean isFinished = true;
    ImageView popUpImageView;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private ProgressDialog mProgressDialog;
    AlertDialog downLoad;
    /**
     * True while speech counts as playing; the play button stops speech when it is true and
     * restarts the current story when it is false.
     */
    boolean isFinishedPlaying = true;
    BroadcastReceiver receiver;
    /**
     * Pitch and rate handed to Speech before each utterance; the settings dialog shows them times
     * ten, so 1.1 appears as 11 and 0.9 as 9.
     */
    float pitch = 1.1f;
    float speechRate = 0.9f;
    /**
     * Raw JSON array of this page, including connector entries, stored by getArrayData;
     * downLoadFiles scans its story_audio_url values, so it stays empty until a parse gets that
     * far.
     */
    JSONArray array = new JSONArray();
    RemoteViews remoteViews;
    boolean loadingFlag;
    /**
     * True from onCreate until onDestroy, so speech callbacks that arrive after the page is gone
     * do nothing.
     */
    boolean active = false;
    /**
     * Sentences of the current description not yet spoken; the first element is spoken next, and
     * replacing it with an empty list makes the next start split the description again from its
     * first sentence.
     */
    ArrayList<String> subStory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_stories);
        active = true;
        initView();
        setToolbar();
        // DATA must hold a JSON array; if it is missing or malformed the exception is only
        // printed, getArrayData never runs, and no adapter or play listener is set.
        data = getIntent().getStringExtra("DATA");
        try {
            getArrayData(new JSONArray(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent notificationIntent = new Intent(MasterSubStoriesActivity.this, DestinationActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent intent = PendingIntent.getActivity(MasterSubStoriesActivity.this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        // Both broadcast PendingIntents use request code 1 but differ by action, so they stay
        // distinct; they read context, which initView must already have set.
        Intent closeIntent = new Intent("Clear");
        PendingIntent clearIntent = PendingIntent.getBroadcast(context, 1, closeIntent, 0);

        Intent closeIntent2 = new Intent("Pause");
        PendingIntent clearIntent2 = PendingIntent.getBroadcast(context, 1, closeIntent2, 0);
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_sound);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MasterSubStoriesActivity.this)
                .setVibrate(new long[]{1})
                .setAutoCancel(false)
                .setContentTitle("Roobaroo")
                .setContentText("Playing music")
                .addAction(R.drawable.ic_stop, "Stop", clearIntent)
                .addAction(R.drawable.ic_play_pause, "Play/Pause", clearIntent2);
        // The accent colour is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.noti_sound)
                    .setColor(getApplicationContext().getResources()
                            .getColor(R.color.colorPrimary));
        } else {
            builder.setSmallIcon(R.mipmap.noti_sound);

        }
        remoteViews.setImageViewResource(R.id.noti_play_btn, R.mipmap.noti_play);
        notification = builder.build();
        // With these flags the user cannot swipe the notification away; it disappears only through
        // the cancel calls in this class.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("Clear");
        filter.addAction("Pause");
        // Handles the two notification actions: Clear stops all narration and removes the
        // notification, Pause toggles the mode that is currently active.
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
                            // Clearing both flags before stopping keeps the completion callback
                            // from moving on to the next sentence.
                            isFinishedPlaying = false;
                            isFinished = false;
                            textToSpeech.stop();
                            textToSpeech.shutdown();
                        }
                        if (Speech.getInstance().isSpeaking()) {
                            isFinishedPlaying = false;
                            isFinished = false;
                            // Emptying the sentence list means a later start begins the story from
                            // its first sentence again.
                            subStory = new ArrayList<>();
                            Speech.getInstance().stopTextToSpeech();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs in finally so the notification is removed even when stopping one of
                        // the players throws.
                        notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                    }
                } else if (intent.getAction().equals("Pause")) {

                    if (audioMp3 && myCustomPlayer != null) {
                        // Pause toggles by clicking the player button of the current mode, so it
                        // uses the same logic as a tap on screen.
                        myCustomPlayer.play.performClick();
                    }
                    if (!audioMp3 && play != null) {
                        play.performClick();
                    }
                }

            }
        };
        try {
            // Registered here and unregistered in onDestroy, so the notification buttons only work
            // while this page exists.
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Before posting, clicks the play button of MasterStoriesActivity's static player when it is
     * playing and stops its text-to-speech, then posts under the shared NOTIFICATION_ID so this
     * page's notification replaces any earlier one.
     */
    public void showNotiFication() {
        if (MasterStoriesActivity.myCustomPlayer != null && MasterStoriesActivity.myCustomPlayer.mediaPlayer != null && MasterStoriesActivity.myCustomPlayer.mediaPlayer.isPlaying()) {
            MasterStoriesActivity.myCustomPlayer.play.performClick();
        }
        if (MasterStoriesActivity.textToSpeech != null) {
            MasterStoriesActivity.textToSpeech.stop();
            MasterStoriesActivity.textToSpeech.shutdown();
            MasterStoriesActivity.pause();
        }
        notificationManager.notify(KillNotificationsService.NOTIFICATION_ID, notification);
    }

    /**
     * When audio is playing or Speech is speaking, asks before leaving; Yes finishes the activity
     * so onDestroy stops narration, No only closes the dialog. With nothing playing, back behaves
     * normally.
     */
    @Override
    public void onBackPressed() {

        if (myCustomPlayer != null && myCustomPlayer.mediaPlayer != null) {
            if (myCustomPlayer.mediaPlayer.isPlaying() || Speech.getInstance().isSpeaking()) {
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
                        alertDialog.dismiss();
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                super.onBackPressed();

            }
        } else {
            // No audio player exists yet, so only speech can be running.
            if (Speech.getInstance().isSpeaking()) {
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
                        alertDialog.dismiss();
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Stops both narration modes and drops the receiver; Speech stop is wrapped because it may
     * throw.
     */
    @Override
    protected void onDestroy() {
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
            unregisterReceiver(receiver);
            receiver = null;
        }
        try {
            Speech.getInstance().stopTextToSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The notification ID is shared with MasterStoriesActivity, so it is cancelled only when
        // that activity's player or speech is not running.
        if (MasterStoriesActivity.myCustomPlayer != null && MasterStoriesActivity.myCustomPlayer.mediaPlayer != null) {
            if (!MasterStoriesActivity.myCustomPlayer.mediaPlayer.isPlaying()) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(KillNotificationsService.NOTIFICATION_ID);
            }
        } else {
            if (MasterStoriesActivity.textToSpeech != null) {
                if (!MasterStoriesActivity.textToSpeech.isSpeaking()) {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(KillNotificationsService.NOTIFICATION_ID);
                }
            } else {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(KillNotificationsService.NOTIFICATION_ID);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Tears down any running player or speech, creates a fresh player for the first story at or
     * after position that has an audio URL, and starts it. A local copy in the Robaroo folder is
     * used when present, otherwise the URL is streamed.
     */
    public void playAudio(final List<Storiesmodel> storylist, int position) {
        Log.e("postion", position + "");
        try {
            audioMp3 = true;
            // A position past the end only cancels the notification.
            if (storylist.size() > position) {

                // The old notification is removed before restarting; showNotiFication posts it
                // again once playback begins.
                notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                this.storylist = storylist;
                if (myCustomPlayer != null) {
                    myCustomPlayer.onActivityPause();
                }
                if (textToSpeech != null) {
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }
                myCustomPlayer = new MyCustomPlayer(context);
                Speech.getInstance().stopTextToSpeech();
                // find the first story from position on that has an audio url
                boolean fast = true;
                int j = position;
                for (int i = position; i < storylist.size(); i++) {
                    if (storylist.get(i).getStory_audio_url() != null && !storylist.get(i).getStory_audio_url().trim().isEmpty() && !storylist.get(i).getStory_audio_url().equalsIgnoreCase("null")) {
                        fast = false;
                        j = i;
                        break;
                    }
                }
                // No story from position onwards has audio, so nothing plays and the notification
                // stays cancelled.
                if (fast) {
                    return;
                }
                File file = new File(Environment.getExternalStorageDirectory(), "Robaroo");

                if (!file.exists()) {
                    file.mkdirs();
                }
                // The cached file is named after the last path segment of the URL, e.g.
                // ".../audio/story12.mp3" gives "story12.mp3"; downLoadFiles and DownloadFileAsync
                // use the same naming, which is how downloaded files are found here.
                String[] splits1 = storylist.get(j).getStory_audio_url().split("/");
                File newFile1 = new File(file, "" + splits1[splits1.length - 1]);
                if (newFile1.exists()) {
                    myCustomPlayer.setFile(newFile1.getPath());

                } else {
                    myCustomPlayer.setUrl(storylist.get(j).getStory_audio_url());
                }
                // Storing j rather than position lets playNext continue after the story actually
                // played: start at 2 with audio only on story 4, playingPos becomes 4 and the next
                // call starts searching at 5.
                playingPos = j;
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
     * The message argument is not read. Work is posted to the UI thread because it touches views
     * and is reached from speech callbacks.
     */
    public void playNext(String message) {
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
                    // In speech mode an empty sentence list means the current description is
                    // finished: the next story is highlighted and spoken, and after the last story
                    // nothing happens. Otherwise the same story continues with its next sentence.
                    if (subStory.size() <= 0) {
                        if (storylist.size() > playingPos + 1) {
                            playingPos = playingPos + 1;
                            if (RecyclerAdapter != null) {
                                RecyclerAdapter.changeView(playingPos);
                            }
                            playTextToSpeech(storylist, playingPos);

                        }
                    } else {
                        playTextToSpeech(storylist, playingPos);
                    }
                }
            });


        }

    }

    /**
     * Speaks the story at position, sentence by sentence when its text contains a period, and
     * rebinds the shared player controls to this list and position. Out-of-range positions and
     * empty descriptions return before any state changes.
     */
    public void playTextToSpeech(final List<Storiesmodel> list, final int position) {
        if (list.size() > position) {
            if (list.get(position).getStory_description().toString().isEmpty()) {
                return;
            }
            audioMp3 = false;
            isFinishedPlaying = true;
            // Arrow that opens the pitch and rate dialog; when it closes with changed values, each
            // setting becomes progress / 10 (13 gives 1.3) and the same story restarts, resuming
            // at the sentence that was not yet finished because subStory is kept.
            popUpImageView = (ImageView) ((Activity) context).findViewById(R.id.drop_down_arrow);
            popUpImageView.setVisibility(View.VISIBLE);
            popUpImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LayoutInflater layoutInflater
                            = getLayoutInflater();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View dialogView = layoutInflater.inflate(R.layout.layout_alert_dialog, null);
                    final DiscreteSeekBar bubbleSeekBarPitch = (DiscreteSeekBar) dialogView.findViewById(R.id.seek_bar_pitch);
                    final DiscreteSeekBar bubbleSeekBarSpeechRate = (DiscreteSeekBar) dialogView.findViewById(R.id.seek_bar_speech_rate);
                    builder.setView(dialogView);
                    builder.setCancelable(true);
                    float currentSpeechRate = speechRate;
                    int p = (int) (pitch * 10);
                    bubbleSeekBarPitch.setProgress(p);
                    int p1 = (int) (speechRate * 10);
                    bubbleSeekBarSpeechRate.setProgress(p1);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (pitch != (float) bubbleSeekBarPitch.getProgress() / 10 || speechRate != (float) bubbleSeekBarSpeechRate.getProgress() / 10) {
                                pitch = (float) bubbleSeekBarPitch.getProgress() / 10;

                                speechRate = (float) bubbleSeekBarSpeechRate.getProgress() / 10;


                                playTextToSpeech(list, position);
                            }
                        }
                    });
                    final AlertDialog dialog1 = builder.create();
                    dialog1.show();
                }
            });
            // Listeners are set again on every call so they capture the current list and position.
            backword = (ImageView) ((Activity) context).findViewById(R.id.audio_back);
            play = (ImageView) ((Activity) context).findViewById(R.id.audio_play);
            forward = (ImageView) ((Activity) context).findViewById(R.id.audio_forward);
            Slider slider = (Slider) ((Activity) context).findViewById(R.id.audioProgress);
            CustomTextView startTime = (CustomTextView) ((Activity) context).findViewById(R.id.startTime);
            CustomTextView endTime = (CustomTextView) ((Activity) context).findViewById(R.id.endTime);
            // Speech has no known duration, so the time labels are hidden and the slider is reset
            // and disabled.
            if (startTime != null) {
                startTime.setVisibility(View.GONE);
            }
            if (endTime != null) {
                endTime.setVisibility(View.GONE);
            }
            if (slider != null) {
                slider.setValue(0, false);
            }
            forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the last story forward only stops speech; otherwise the cleared sentence
                    // list makes playNext move to playingPos + 1.
                    subStory = new ArrayList<>();
                    if (list.size() - 1 == position) {
                        try {
                            Speech.getInstance().stopTextToSpeech();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        playNext("");
                    }
                }
            });
            slider.setEnabled(false);
            backword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subStory = new ArrayList<>();
                    // Nothing happens on the first story. With subStory emptied, playNext treats
                    // the current story as done: playingPos 3 becomes 1, then 2 after playNext,
                    // and story 2 starts at its first sentence.
                    if (playingPos > 0) {
                        // playNext adds one, so this steps back to the previous story
                        playingPos = playingPos - 2;
                        playNext("");
                    }
                }
            });


            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While speaking, stops both speech engines with isFinished cleared so no
                    // sentence is dropped and nothing advances, then shows the play icon. While
                    // stopped, restarts the captured story from its first unspoken sentence;
                    // onStart posts the notification again.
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
                        playTextToSpeech(list, position);
                    }
                }
            });
            // The loading dialog stays up until onStart, onError or the catch below hides it.
            speechLoading.show();
            // Recording the list and index here is what lets playNext step through the stories.
            storylist = list;
            playingPos = position;
            if (myCustomPlayer != null) {
                myCustomPlayer.onActivityPause();
            }
            // Anything still speaking is stopped with isFinished cleared, so its completion does
            // not advance past the story being started.
            if (textToSpeech != null) {
                isFinished = false;
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
            if (Speech.getInstance().isSpeaking()) {
                isFinished = false;
                Speech.getInstance().stopTextToSpeech();
            }


            try {
                if (!list.get(position).getStory_description().toString().trim().isEmpty()) {
                    Speech.getInstance().setTextToSpeechPitch(pitch);
                    Log.e("TAG", "onInit if 2");
                    Speech.getInstance().setTextToSpeechRate(speechRate);
                    String s1 = Html.fromHtml(list.get(position).getStory_description().toString().trim()).toString();
                    String text;
                    // longer texts are spoken sentence by sentence
                    if (Html.fromHtml(list.get(position).getStory_description().trim()).toString().contains(".")) {
                        // The description is split only when no sentences remain, so a restart
                        // continues with the sentence still at the head of the list.
                        if (subStory.size() <= 0) {
                            splitToNChar(Html.fromHtml(list.get(position).getStory_description().trim()).toString());
                        }
                        text = subStory.get(0);

                        Log.e("text", "" + subStory.size());
                    } else {
                        text = Html.fromHtml(list.get(position).getStory_description().trim()).toString();
                    }
                    // Speaks one sentence; each completion removes it and calls playNext, which
                    // speaks the next sentence or moves to the next story.
                    Speech.getInstance().say("" + text, new TextToSpeechCallback() {
                        @Override
                        public void onStart() {
                            // Marks speech as running and, on the UI thread, posts the
                            // notification and shows the pause icon.
                            speechLoading.hide();
                            isFinished = true;
                            isFinishedPlaying = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNotiFication();
                                    play.setImageResource(R.mipmap.pause);
                                    CustomTextView startTime = (CustomTextView) ((Activity) context).findViewById(R.id.startTime);
                                    CustomTextView endTime = (CustomTextView) ((Activity) context).findViewById(R.id.endTime);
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
                            if (active) {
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
                                        if (list.size() - 1 == position) {

                                            play.setImageResource(R.mipmap.media_play);
                                            notificationManager.cancel(KillNotificationsService.NOTIFICATION_ID);
                                        }
                                    }
                                });
                            }

                        }

                        @Override
                        public void onError() {
                            // After an error the sentence list is cleared, so the next start
                            // speaks the story from its beginning.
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
                speechLoading.hide();
            }

        }
    }

    /**
     * With flag true the story is spoken from its first sentence; with false it resumes at the
     * sentence still pending in subStory.
     */
    public void playTextToSpeechClear(final List<Storiesmodel> list, final int position, boolean flag) {
        if (flag) {
            subStory = new ArrayList<>();
        }
        playTextToSpeech(list, position);
    }

    /**
     * Replaces subStory with the text split at every period, the periods themselves dropped;
     * String.split discards trailing empty pieces, so "A. B." gives ["A", " B"].
     */
    private void splitToNChar(String text) {

        Log.e("STRING", text);

        String[] split = text.split("\\.");
        Log.e("STRING", "" + split.length);
        subStory = new ArrayList<String>(Arrays.asList(split));
        Log.e("SUBSTORY", "" + subStory.size());


    }

    /**
     * Sets context, which onCreate, the notification intents and every playback method rely on, so
     * it runs first in onCreate.
     */
    public void initView() {
        context = this;
        list = (RecyclerView) findViewById(R.id.list);
        audio_play = (ImageView) findViewById(R.id.audio_play);
        audioManager = (RelativeLayout) findViewById(R.id.audioManager);
        speechLoading = new MyDialog(context, 19, null);
    }

    /**
     * The navigation icon routes through onBackPressed so the leave confirmation also applies to
     * it.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        TextView title = (TextView) findViewById(R.id.header);
        title.setText(Html.fromHtml("<font color=#ffffff size = 6> Stories</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the error layout only when no stories were parsed; it is also called after each
     * successful parse, so an empty array shows it too.
     */
    public void showError() {
        loadingFlag = true;
        if (Storylist.size() == 0) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.innererror_layout);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds Storylist from the array, binds the adapter, wires the play button and decides
     * whether to offer the bulk download. A missing required key makes getString throw, which
     * jumps to the outer catch before the adapter is set.
     */
    private void getArrayData(JSONArray jsonObject) {
        try {
            Storylist = new ArrayList<>();
            Log.e("json", String.valueOf(jsonObject));

            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject data = jsonObject.getJSONObject(i);
                Storiesmodel model = new Storiesmodel();
                model.setStory_id(data.getString("story_id"));
                model.setStory_title(data.getString("story_title"));
                model.setUpvote(data.getString("total_upvote"));
                model.setDownvote(data.getString("total_downvote"));
                model.setisdownvoted(data.getString("is_downvoted"));
                model.setisupvoted(data.getString("is_upvoted"));
                // Either key may carry the report count; when both are present the plural one
                // wins.
                if (data.has("total_report")) {
                    model.setReports(data.getString("total_report"));
                }
                if (data.has("total_reports")) {
                    model.setReports(data.getString("total_reports"));
                }
                model.setComment(data.getString("total_comment"));
                model.setStory_description(data.getString("story_description"));
                model.setStory_audio_url(data.getString("story_audio_url"));
                model.setRepresentative_images(data.getString("representative_images"));
                // connector entries are appended to the previous story's description
                if (data.getInt("is_connector") == 1) {
                    // A connector as the very first entry has no previous story, so get(-1) throws
                    // and the whole parse falls to the outer catch.
                    Storylist.get(Storylist.size() - 1).setStory_description(Storylist.get(Storylist.size() - 1).getStory_description() + "\n\n" + data.getString("story_description"));

                } else {
                    Storylist.add(model);
                }
            }

            RecyclerAdapter = new MasterSubStoryRecyclerAdapter(MasterSubStoriesActivity.this, Storylist, list);
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            list.setLayoutManager(linearLayoutManager);
            list.setAdapter(RecyclerAdapter);
            list.setHasFixedSize(true
            );
            // When any story has audio, read permission is needed; without it a request is made
            // and this tap does nothing. Online it plays audio from index 0, which skips ahead to
            // the first story with audio. Offline it plays audio only if the first story's file is
            // cached, otherwise it speaks the text.
            audio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // nullData becomes true if any story has a non-blank audio URL other than the
                    // text null, not only the first one.
                    boolean nullData = false;
                    for (int i = 0; i < Storylist.size(); i++) {
                        if (!Storylist.get(i).getStory_audio_url().trim().isEmpty() && !Storylist.get(i).getStory_audio_url().trim().equalsIgnoreCase("null")) {
                            nullData = true;
                        }

                    }
                    if (nullData) {
                        if (context instanceof MasterSubStoriesActivity) {
                            {
                                if (((MasterSubStoriesActivity) context).ReadPermission()) {
                                    File file = new File(Environment.getExternalStorageDirectory(), "Robaroo");

                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    String[] splits1 = Storylist.get(0).getStory_audio_url().split("/");
                                    File newFile1 = new File(file, "" + splits1[splits1.length - 1]);

                                    if (Utility.isConnectingToInternet(context)) {
                                        ((MasterSubStoriesActivity) context).playAudio(Storylist, 0);
                                    } else {
                                        if (newFile1.exists()) {
                                            ((MasterSubStoriesActivity) context).playAudio(Storylist, 0);
                                        } else {
                                            ((MasterSubStoriesActivity) context).playTextToSpeech(Storylist, 0);

                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // No story has audio, so the first description is spoken.
                        if (context instanceof MasterSubStoriesActivity) {
                            ((MasterSubStoriesActivity) context).playTextToSpeech(Storylist, 0);
                        }
                    }

                }
            });

            showError();

            try {
                // The preference holds a JSON array of {"id": ...} records of pages whose download
                // has already been offered; the intent's ID is compared case-insensitively.
                this.array = jsonObject;
                JSONArray array = new JSONArray(SharedPreferencesMethod.getArray(context, "download_m_sub_story_audio").trim());
                boolean exit = false;
                for (int i = 0; i < array.length(); i++) {
                    if (array.getJSONObject(i).getString("id").equalsIgnoreCase("" + getIntent().getStringExtra("ID"))) {
                        exit = true;
                        break;
                    }
                }

                // offer the download only for stories not offered before
                if (!exit) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Marshmallow and later the offer is made only when
                        // requiredPermissionsGranted reports the permissions as granted.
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


        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 2 starts the download once everything is granted and otherwise shows a
            // MyDialog. Code 0 from ReadPermission falls to super, so after granting it the user
            // has to tap play again.
            case 2:
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
                    downLoadFiles();
                } else {
                    MyDialog dialog = new MyDialog(context, 12, null);
                    dialog.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On API 23 and later without read permission, requests it with code 0 and returns false;
     * below 23 it always returns true.
     */
    public boolean ReadPermission() {
        if (Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(MasterSubStoriesActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MasterSubStoriesActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return false;
        }
        return true;
    }

    /**
     * Records this page's ID first, so the automatic offer is not repeated whether or not the user
     * downloads; each menu use appends the ID again, which is harmless for the lookup because it
     * stops at the first match.
     */
    private void downLoadFiles() {

        try {
            JSONArray array = new JSONArray(SharedPreferencesMethod.getArray(context, "download_m_sub_story_audio").trim());

            JSONObject object = new JSONObject();
            object.put("id", "" + getIntent().getStringExtra("ID"));
            array.put(object);
            SharedPreferencesMethod.setString(context, "download_m_sub_story_audio", array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Stays true only when every usable URL in array already has its cached file; with three
        // URLs and two cached files the dialog is shown. An entry whose key is missing throws
        // inside its own try and is skipped.
        boolean download = true;
        for (int i = 0; i < array.length(); i++) {
            try {
                if (array.getJSONObject(i).getString("story_audio_url") != null && !array.getJSONObject(i).getString("story_audio_url").isEmpty() && !array.getJSONObject(i).getString("story_audio_url").equalsIgnoreCase("null")) {
                    File file = new File(Environment.getExternalStorageDirectory(), "Robaroo");

                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String[] splits1 = array.getJSONObject(i).getString("story_audio_url").split("/");
                    File newFile1 = new File(file, "" + splits1[splits1.length - 1]);

                    if (!newFile1.exists()) {
                        download = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // every audio file is already stored
        if (download) {
            return;
        }


        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage("Do you want to download all audio files to save data.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The whole raw array goes to the task as one string, since AsyncTask parameters
                // are passed as strings here.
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
     * Downloads every missing audio file of the page into the Robaroo folder while the managed
     * progress dialog shows the percent of the current file.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog calls onCreateDialog only the first time for this id and reuses that
            // ProgressDialog afterwards, so mProgressDialog keeps the same instance.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {
                // Each entry has its own try, so one failing URL does not stop the rest; errors
                // are swallowed and the method always returns null.
                JSONArray array = new JSONArray(aurl[0]);
                for (int i = 0; i < array.length(); i++) {
                    try {
                        if (array.getJSONObject(i).getString("story_audio_url") != null && !array.getJSONObject(i).getString("story_audio_url").isEmpty() && !array.getJSONObject(i).getString("story_audio_url").equalsIgnoreCase("null")) {

                            URL url = new URL(array.getJSONObject(i).getString("story_audio_url"));
                            URLConnection conexion = url.openConnection();
                            conexion.connect();
                            int lenghtOfFile = conexion.getContentLength();
                            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                            File file = new File(Environment.getExternalStorageDirectory(), "Robaroo");

                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String[] splits1 = array.getJSONObject(i).getString("story_audio_url").split("/");
                            File newFile1 = new File(file, "" + splits1[splits1.length - 1]);
                            // A connection is opened before this check, but files already on disk
                            // are not written again.
                            if (newFile1.exists()) {
                                continue;
                            }

                            InputStream input = new BufferedInputStream(url.openStream());
                            OutputStream output = null;
                            boolean complete = false;
                            try {
                                output = new FileOutputStream(newFile1);

                                byte data[] = new byte[1024];

                                long total = 0;

                                // Copies 1024 bytes at a time and reports total * 100 / length,
                                // e.g. 1024 of 2048 bytes gives 50; progress starts again from
                                // zero for each file.
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                                    output.write(data, 0, count);
                                }
                                output.flush();
                                output.close();
                                complete = true;
                            } finally {
                                if (output != null && !complete) {
                                    try {
                                        output.close();
                                    } catch (Exception ignored) {
                                    }
                                }
                                // A partly written file is deleted so the exists() checks in
                                // playAudio and downLoadFiles never treat it as a cached copy.
                                if (!complete) {
                                    newFile1.delete();
                                }
                                input.close();
                            }
                        }
                    } catch (Exception e) {

                    }
                }

            } catch (Exception e1) {
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // The percent string is parsed back to an int; ProgressDialog's default maximum of 100
            // makes it a direct fill.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);

        // Shows the download item that the inflated menu provides.
        menu.findItem(R.id.action_download).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The menu download goes through the same permission check as the automatic offer and
            // adds the page ID to the preference again.
            case R.id.action_download:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionsUtils.getInstance(context).requiredPermissionsGranted(context)) {
                        downLoadFiles();
                    }
                } else {
                    downLoadFiles();
                }
                return true;
            case R.id.speech_text:
                startActivity(new Intent(context, SpeechToTextActivity.class));
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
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
}
