/*
 * Shows a single item's image and HTML description, and a play button that either plays its audio
 * or reads the description aloud. The item arrives as JSON object text. The constructor stores it
 * in a field and in the arguments, and onCreate restores it from the arguments when the field is
 * null. onCreateView inflates the layout, init binds the views, and getArrayData fills them and
 * chooses the play button's listener. The audio_play icon only forwards its clicks to play_btn, so
 * both controls trigger the same action. Parse errors are printed and leave the views partly
 * filled.
 */
package com.torrania.roobarooWalks.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.Activities_Fragments;
import com.torrania.roobarooWalks.utility.Utility;

import org.json.JSONObject;

public class FragmentInfo extends Fragment {
    TextView txt;
    ImageView pic,play_btn,audio_play;
    ViewGroup root;
    Context context;
    String url;
     String Array;
    String request;

    public FragmentInfo(){}

    /**
     * Despite the name, array holds one JSON object as text, not a JSON array.
     */
    public FragmentInfo(String array, String request) {
        Array=array;
        this.request=request;
        Bundle args=new Bundle();
        args.putString("array",array);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("create view", "create view info");
        // A fragment the system recreates with the no-arg constructor reads Array back from the
        // arguments.
        if(Array==null) Array=getArguments().getString("array");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context=getContext();
        root = (ViewGroup) inflater.inflate(
                R.layout.fragment_info, container, false);
        init(root);
        return root;
    }

    private void init(ViewGroup root) {
     // The views must be bound before getArrayData runs, because it writes to all of them.
     pic=(ImageView)root.findViewById(R.id.pic);
    txt=(TextView)root.findViewById(R.id.txt);
    play_btn=(ImageView)root.findViewById(R.id.play_btn);
        audio_play=(ImageView)root.findViewById(R.id.audio_play);
        getArrayData(Array);
    }

    private void getArrayData(String response) {
        try {
            JSONObject obj=new JSONObject(response);
            // pic and play_btn are made visible only here, so with an empty image_url they keep
            // whatever visibility the layout gives them.
            if(!obj.getString("image_url").equals("")){
                pic.setVisibility(View.VISIBLE);
                play_btn.setVisibility(View.VISIBLE);

                AQuery aq = new AQuery(context);
                // Loads the trimmed URL with memory and file caching both off, a target width of
                // 300 and default_img as the fallback.
                aq.id(pic).image(obj.getString("image_url").trim(),false,false,300,R.mipmap.default_img,null,-1);
            }
            // The description is rendered as HTML here, but the raw string is what playSpeech
            // later passes on.
            txt.setText(Html.fromHtml(obj.getString("description")));
            Log.e("URL ","MY URL "+obj.getString("audio_url"));
            // Fall back to text-to-speech when there is no audio or no connection
            if (obj.getString("audio_url").trim().isEmpty() || obj.getString("audio_url").trim().equalsIgnoreCase("null") || obj.getString("audio_url") == null || !Utility.isConnectingToInternet(context)) {
                // For example, an audio_url of "null" or "  ", or no connection, makes the button
                // speak the description instead of streaming audio.
                playSpeech(obj.getString("description"));
            } else {
                playaudio(obj.getString("audio_url"));
            }
            // The listener on play_btn has already been chosen above, so performClick runs
            // whichever action applies.
            audio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play_btn.performClick();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing plays here; the URL is only captured for the click. The host activity is assumed to
     * be an Activities_Fragments.
     */
    private void playaudio( final String audio_url) {
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activities_Fragments)getActivity()).playAudio(audio_url);
            }
        });
    }
    /**
     * Like playaudio, this only sets the click action; the activity's text-to-speech starts on
     * click.
     */
    private void playSpeech(final String description) {
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activities_Fragments)getActivity()).playTextToSpeechClear(description,true);
            }
        });
    }
    public void View()
    {

    }
    public void showError()
    {
        // Looks up the view inside root, so it only works after onCreateView.
        LinearLayout linearLayout = (LinearLayout)root.findViewById(R.id.error_layout);
        linearLayout.setVisibility(View.VISIBLE);

    }
}
