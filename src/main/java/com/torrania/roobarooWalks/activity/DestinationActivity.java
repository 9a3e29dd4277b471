package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.DestinationInfoRecyclerAdapter;
import com.torrania.roobarooWalks.model.DestinationModel;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.OfflineWalkUtility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A walk stop's page: its stories above the audio player. DATA is one stop (FLAG "SINGLE") or the
 * walk's stops with this one at POSITION (FLAG "WALK"); MODE "ON" streams, any other mode reads the
 * downloaded walk. The player notification opens it without extras, which only brings back a
 * running instance.
 */
public class DestinationActivity extends AppCompatActivity {
    Context context;
    public DestinationModel data;
    public String walk_id = "";
    ArrayList<DestinationModel> stops;
    int position;
    MyCustomPlayer myCustomPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination);
        context = this;
        if (!getIntent().hasExtra("DATA")) {
            finish();
            return;
        }
        if ("WALK".equals(getIntent().getStringExtra("FLAG"))) {
            stops = (ArrayList<DestinationModel>) getIntent().getExtras().get("DATA");
            position = getIntent().getIntExtra("POSITION", 0);
            data = stops.get(position);
        } else {
            data = (DestinationModel) getIntent().getExtras().get("DATA");
        }
        // Offline files sit in the folder of the walk StopListActivity was opened for.
        if (StopListActivity.walk != null)
            walk_id = StopListActivity.walk.id;
        readStories();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText(Html.fromHtml(data.title));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Mode 1 adds the "next stop" row after the stories.
        boolean hasNext = stops != null && position + 1 < stops.size();
        list.setAdapter(new DestinationInfoRecyclerAdapter(context, hasNext ? 1 : 0));
    }

    /**
     * The stories come in the stop's details JSON; the list API names the audio story_audio_url.
     */
    private void readStories() {
        if (!data.storyArrayList.isEmpty())
            return;
        try {
            JSONArray stories = new JSONObject(data.detail).getJSONArray("stories");
            for (int i = 0; i < stories.length(); i++) {
                JSONObject story = stories.getJSONObject(i);
                if (!story.has("audio_url"))
                    story.put("audio_url", story.optString("story_audio_url"));
                if (!story.has("image_url"))
                    story.put("image_url", "");
                data.storyArrayList.add(data.new Story(story));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playAudio(String url) {
        if (myCustomPlayer != null)
            myCustomPlayer.onActivityPause();
        myCustomPlayer = new MyCustomPlayer(context);
        if ("ON".equals(getIntent().getStringExtra("MODE")))
            myCustomPlayer.setUrl(url);
        else
            myCustomPlayer.setFile(OfflineWalkUtility.OFFLINEWALK + "/.WALK_" + walk_id + "/" + url);
        myCustomPlayer.play.performClick();
    }

    public void goToNextStop() {
        Intent intent = new Intent(context, DestinationActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("POSITION", position + 1);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myCustomPlayer != null)
            myCustomPlayer.onActivityPause();
    }
}
