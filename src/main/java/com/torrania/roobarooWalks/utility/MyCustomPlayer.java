/*
 * Drives one MediaPlayer from an activity's audio controls. The constructor looks up the play,
 * back and forward buttons, the slider and the time labels by id, and starts a 100 ms Handler loop
 * that copies the playback position into the slider and labels. setUrl wires the play button to
 * prepare the player in a background Player task behind a loading dialog. setFile wires it to
 * playFile, which prepares on the calling thread. Both paths share the flags intialStage (the
 * source must be set and prepared) and playPause (playback is wanted), and on completion they hand
 * the URL to playNext of whichever listed activity type hosts the player; onActivityPause releases
 * the player, and the next play tap builds a new one.
 */
package com.torrania.roobarooWalks.utility;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.Activities_Fragments;
import com.torrania.roobarooWalks.activity.AttractionFragmentActivity;
import com.torrania.roobarooWalks.activity.AttrationInternalActivity;
import com.torrania.roobarooWalks.activity.MasterStoriesActivity;
import com.torrania.roobarooWalks.activity.MasterSubStoriesActivity;
import com.torrania.roobarooWalks.activity.WalkIntroActivity;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.rey.material.widget.Slider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MyCustomPlayer {
    /**
     * Must be an Activity: the constructor casts it, and the instanceof checks below pick which
     * activity receives showNotiFication and playNext.
     */
    public Context audioContext;
    /**
     * Shown while Player prepares in the background, and hidden when the task finishes or the
     * activity pauses.
     */
    MyDialog audioLoading;
    public ImageView backword, play, forward;
    public boolean playerMode;
    public CustomTextView currentTime, totalTime;
    public Slider audioProgress;
    /**
     * True while the user wants playback. The update loop and the seek buttons act only when it is
     * set, and onPostExecute starts the player only if it is still set.
     */
    public boolean playPause;
    public MediaPlayer mediaPlayer;
    /**
     * True when the player needs a data source and prepare before it can start. It is set again on
     * completion, on failure, and before a rebuilt player is prepared.
     */
    public boolean intialStage = true;
    String audio_url = "";

    String currentTimeString = "00:00";
    String durationString = "00:00";
    /**
     * CT holds the last polled position and TT the duration, both in milliseconds. TT starts at 1
     * so the ratio CT / TT used for the slider never divides by zero before a duration is known.
     */
    double CT = 0, TT = 1;
    /**
     * Handler() binds to the looper of the thread that constructs this object, and UpdateSongTime
     * runs there.
     */
    private Handler myHandler = new Handler();

    /**
     * Any view lookup may return null when the layout lacks that id, hence the checks here. setUrl
     * and setFile, however, require play, backword and forward to exist.
     */
    public MyCustomPlayer(final Context context) {
        audioContext = context;
        audioLoading = new MyDialog(context, 6, null);
        // The cast throws ClassCastException if context is not an Activity.
        Activity activity = ((Activity) context);
        backword = (ImageView) activity.findViewById(R.id.audio_back);
        play = (ImageView) activity.findViewById(R.id.audio_play);
        forward = (ImageView) activity.findViewById(R.id.audio_forward);
        audioProgress = (Slider) activity.findViewById(R.id.audioProgress);
        currentTime = (CustomTextView) activity.findViewById(R.id.startTime);
        totalTime = (CustomTextView) activity.findViewById(R.id.endTime);
        if (currentTime != null)
            currentTime.setText("00:00");
        if (totalTime != null)
            totalTime.setText("00:00");
        if (audioProgress != null)
            audioProgress.setValue(0, false);
        if (play != null)
            play.setImageResource(R.mipmap.media_play);
        // A fresh idle player exists from the start, so the first setUrl tap takes the branch that
        // prepares it in the background.
        mediaPlayer = new MediaPlayer();
        if (audioProgress != null) {
            audioProgress.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
                @Override
                public void onPositionChanged(Slider view, boolean byUser, float oldPos, float newPos, int oldValue, int newValue) {
                    // While paused, snap the slider back to the playback position
                    if (!playPause) {
                        if (oldValue != newValue) {
                            // Slider values run from 0 to 100: CT 30000 and TT 120000 put the
                            // thumb at 25.
                            audioProgress.setValue((float) ((CT / TT) * 100), true);
                        }
                    }
                }
            });
            // Removing pending callbacks first keeps only one update loop running, even when the
            // loop is restarted.
            myHandler.removeCallbacks(UpdateSongTime);
            myHandler.postDelayed(UpdateSongTime, 100);

        }
    }

    public void setMode(boolean mode) {
        playerMode = mode;
    }

    /**
     * Streaming path: a play tap prepares through Player in the background, so the UI thread does
     * not wait while the source loads.
     */
    public void setUrl(final String url) {
        this.audio_url = url;
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored only when mediaPlayer is null while playPause is still true.
                // onActivityPause resets both, so a tap after it rebuilds the player.
                if (mediaPlayer != null || !playPause) {
                    if (!playPause) {
                        play.setImageResource(R.mipmap.pause);
                        if (audioContext instanceof AttractionFragmentActivity) {
                            ((AttractionFragmentActivity) audioContext).showNotiFication();
                        }
                        if (audioContext instanceof Activities_Fragments) {
                            ((Activities_Fragments) audioContext).showNotiFication();
                        }
                        if (audioContext instanceof WalkIntroActivity) {
                            ((WalkIntroActivity) audioContext).showNotiFication();
                        }
                        // The toast is only a warning; the code goes on and tries to prepare
                        // anyway.
                        if (!Utility.isConnectingToInternet(audioContext)) {
                            Toast.makeText(audioContext, "Please check your network settings.", Toast.LENGTH_SHORT).show();
                        }
                        // Three cases: the first prepare of the existing player, a rebuild after
                        // onActivityPause nulled it, or a resume of an already prepared player.
                        if (intialStage && mediaPlayer != null) {
                            new Player(audioContext).execute(audio_url);
                        } else if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            intialStage = true;
                            new Player(audioContext).execute(audio_url);
                        } else {
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                        }
                        // Set before the background prepare ends, so a pause tap during loading
                        // clears it and onPostExecute then leaves the player unstarted.
                        playPause = true;
                    } else {
                        play.setImageResource(R.mipmap.media_play);
                        // mediaPlayer is non-null here, because with playPause true the outer
                        // check requires it.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        playPause = false;
                    }
                }
            }
        });
        backword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playPause) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            // Seeks back 5 s only when the target stays above zero: at CT 3000 the
                            // tap does nothing, and at CT 8000 it seeks to 3000.
                            if (CT - 5000 > 0) {
                                mediaPlayer.seekTo((int) CT - 5000);
                            }
                        }
                    }
                }
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playPause) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            // Seeks forward 5 s only when the target stays before the end: with TT
                            // 60000 and CT 57000 the tap does nothing.
                            if (CT + 5000 < TT) {
                                mediaPlayer.seekTo((int) CT + 5000);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronous path with three states. When intialStage is set, it builds, prepares and starts
     * a new player. When playPause is set, it pauses. Otherwise it resumes, or rebuilds through a
     * recursive call if the player was released.
     */
    public void playFile() {
        if (intialStage) {
            try {
                play.setImageResource(R.mipmap.pause);
                if (mediaPlayer != null) {
                    // The previous native player is released before it is replaced, so its
                    // resources are not kept.
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audio_url);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        intialStage = true;
                        playPause = false;
                        play.setImageResource(R.mipmap.media_play);
                        // Stop and then reset return the player to the idle state, and intialStage
                        // makes the next tap load the source again; the next track is then
                        // requested from the hosting activity.
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        // The else-if chain calls only the first matching activity type; any other
                        // host gets no next track.
                        if (audioContext instanceof AttractionFragmentActivity) {
                            ((AttractionFragmentActivity) audioContext).playNext(audio_url);
                        } else if (audioContext instanceof Activities_Fragments) {
                            ((Activities_Fragments) audioContext).playNext(audio_url);
                        } else if (audioContext instanceof MasterSubStoriesActivity) {
                            ((MasterSubStoriesActivity) audioContext).playNext(audio_url);
                        } else if (audioContext instanceof MasterStoriesActivity) {
                            ((MasterStoriesActivity) audioContext).playNext(audio_url);
                        }
                    }
                });
                // prepare blocks the calling thread until the source is ready; a failure lands in
                // the catch below.
                mediaPlayer.prepare();
                mediaPlayer.start();
                playPause = true;
                intialStage = false;
                // TT and the duration label are set only after prepare, when getDuration has a
                // value.
                TT = mediaPlayer.getDuration();
                durationString = getFormatedTime(mediaPlayer.getDuration());
                myHandler.removeCallbacks(UpdateSongTime);
                myHandler.postDelayed(UpdateSongTime, 100);

            } catch (Exception e) {
                // Any failure restores the flags to their state before the first tap, so the next
                // tap retries a full prepare.
                Toast.makeText(audioContext, "Exception", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                intialStage = true;
                playPause = false;
                play.setImageResource(R.mipmap.media_play);
            }

        } else if (playPause) {
            if (mediaPlayer != null) {
                play.setImageResource(R.mipmap.media_play);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                playPause = false;
            } else {
                play.setImageResource(R.mipmap.media_play);
                intialStage = true;
                playPause = false;
            }
        } else {
            if (mediaPlayer == null) {
                intialStage = true;
                playPause = false;
                // intialStage is set just above, so the recursive call takes the first branch and
                // recurses no further.
                playFile();
            } else {
                play.setImageResource(R.mipmap.pause);
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                playPause = true;
            }
        }
    }

    /**
     * Uses the same seek handlers as setUrl, but the play button runs playFile, which prepares on
     * the click thread.
     */
    public void setFile(final String url) {
        this.audio_url = url;
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playFile();
            }
        });
        backword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playPause) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            if (CT - 5000 > 0) {
                                mediaPlayer.seekTo((int) CT - 5000);
                            }
                        }
                    }
                }
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playPause) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            if (CT + 5000 < TT) {
                                mediaPlayer.seekTo((int) CT + 5000);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops the update loop and frees the player; both play paths rebuild it on the next tap. The
     * dialog is hidden in case a background prepare was showing it.
     */
    public void onActivityPause() {

        myHandler.removeCallbacks(UpdateSongTime);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            play.setImageResource(R.mipmap.media_play);
            playPause = false;
        }
        audioLoading.hide();
    }

    /**
     * Repeats every 100 ms by reposting itself, and while paused it only redraws the slider from
     * the last CT. An exception skips the repost and ends the loop until another method posts it
     * again.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try {
                if (playPause) {
                    // CT changes only here, so the seek buttons measure from a position at most
                    // about 100 ms old.
                    CT = mediaPlayer.getCurrentPosition();
                    totalTime.setText(durationString);
                    currentTimeString = getFormatedTime(mediaPlayer.getCurrentPosition());
                    currentTime.setText(currentTimeString);
                    Log.d("ASDFGHJKLccccc", (CT / TT) + "");
                    Log.d("ASDFGHJssssssKL", CT + "");
                    Log.d("ASDFGHJssssssKL", TT + "");
                    audioProgress.setValue((float) ((CT / TT) * 100), true);
                    myHandler.postDelayed(this, 100);
                } else {
                    audioProgress.setValue((float) ((CT / TT) * 100), true);
                    myHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Background prepare for the streaming path. The constructor argument is not kept, and the
     * task works on the outer player and flags.
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        public Player(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            audioLoading.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean prepared = false;
            try {
                if (mediaPlayer != null) {
                    // setDataSource needs the player in the idle state: either a new player, or
                    // one reset on completion or failure.
                    mediaPlayer.setDataSource(params[0]);
                    mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    intialStage = true;
                                    playPause = false;
                                    play.setImageResource(R.mipmap.media_play);
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                    if (audioContext instanceof AttrationInternalActivity) {
                                        ((AttrationInternalActivity) audioContext).playNext(audio_url);
                                    } else if (audioContext instanceof Activities_Fragments) {
                                        ((Activities_Fragments) audioContext).playNext(audio_url);
                                    } else if (audioContext instanceof AttractionFragmentActivity) {
                                        ((AttractionFragmentActivity) audioContext).playNext(audio_url);
                                    } else if (audioContext instanceof MasterSubStoriesActivity) {
                                        ((MasterSubStoriesActivity) audioContext).playNext(audio_url);
                                    } else if (audioContext instanceof MasterStoriesActivity) {
                                        ((MasterStoriesActivity) audioContext).playNext(audio_url);
                                    }
                                }
                            });
                    // prepare blocks this background thread until the source is ready.
                    mediaPlayer.prepare();
                    prepared = true;

                    TT = mediaPlayer.getDuration();
                    durationString = getFormatedTime(mediaPlayer.getDuration());
                    // Posting through myHandler runs the loop on the handler's looper, even though
                    // this code runs on a background thread.
                    myHandler.removeCallbacks(UpdateSongTime);
                    myHandler.postDelayed(UpdateSongTime, 100);

                }
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", "" + e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            audioLoading.hide();
            Log.d("Prepared", "//" + result);
            // start is called only after a successful prepare while play is still wanted.
            // intialStage is cleared only on success, so after a failure the next tap prepares again.
            if (result && mediaPlayer != null && playPause) {
                mediaPlayer.start();
            } else if (!result) {
                // reset returns the player to idle, so the next tap can set the data source again.
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                playPause = false;
                play.setImageResource(R.mipmap.media_play);
            }
            intialStage = !result;
        }

    }

    /**
     * Formats milliseconds as minutes and seconds: 125000 gives 2 minutes and 125 − 120 = 5
     * seconds, so "02:05". Minutes are not capped at 59, so 6000000 gives "100:00".
     */
    public String getFormatedTime(long timeInMilliseconds) {
        // mm:ss
        String hms = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds))

        );

        return hms;


    }

}
