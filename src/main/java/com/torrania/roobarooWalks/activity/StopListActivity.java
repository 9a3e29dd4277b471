/*
 * Lists the stops of one walk. init shows walk.destinationModels in a vertical RecyclerView
 * through DestinationRecyclerAdapter, with the walk and tour models taken from static fields
 * filled from the intent.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.DestinationRecyclerAdapter;
import com.torrania.roobarooWalks.model.WalkModel;
import com.torrania.roobarooWalks.model.WalkingTours;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

public class StopListActivity extends AppCompatActivity {

    /**
     * These are static, so values persist across instances for the process lifetime and outlive
     * this screen. After the process restarts they are read back from the intent.
     */
    public static WalkModel walk;
    public static WalkingTours walkingTours;
    Activity context;
    MyDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_list);
        // The WALK and WALKING_TOURS extras are read only while walk is null; once it is set,
        // later instances reuse the static values and the extras are skipped.
        if (walk == null) {
            walk = (WalkModel) getIntent().getSerializableExtra("WALK");
            walkingTours = (WalkingTours) getIntent().getSerializableExtra("WALKING_TOURS");
        }
        init();
    }

    /**
     * Precondition: walk must be non-null here, since walk.destinationModels is read to build the
     * adapter.
     */
    private void init() {
        context = this;
        Log.e("init", "init 1");
        setToolbar("Stop List");
        Log.e("init", "init 2");
        Log.e("init", "init 3");
        ((RecyclerView) findViewById(R.id.peopleList)).setLayoutManager(new LinearLayoutManager(context));
        Log.e("init", "init 4");
        DestinationRecyclerAdapter destinationRecyclerAdapter = new DestinationRecyclerAdapter(context, walk.destinationModels);
        Log.e("init", "init 5");
        ((RecyclerView) findViewById(R.id.peopleList)).setAdapter(destinationRecyclerAdapter);
        Log.e("init", "init 6");
    }

    /**
     * Reads the shared static walk rather than anything held by this instance.
     */
    public String getWalkId() {
        return walk.id;
    }

    /**
     * The built-in title is hidden and the text goes into the custom header view; the back icon
     * calls onBackPressed.
     */
    private void setToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


}
