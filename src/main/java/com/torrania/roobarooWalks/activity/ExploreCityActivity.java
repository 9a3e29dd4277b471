/*
 * Shows the explore-city menu screen. onCreate inflates the layout, sets up a toolbar whose back
 * arrow calls onBackPressed, then registers this activity as the click listener for five panels.
 * Every panel tap goes through the single onClick, which turns the panel id into a screen name
 * string for callIntent.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrania.roobarooWalks.R;

public class ExploreCityActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setToolbar and initView run, because both look up
        // their views by id in it.
        setContentView(R.layout.activity_explore_city);
        context = this;
        setToolbar();
        initView();
    }

    /**
     * The five panels share one listener, this activity, so onClick must tell them apart by view
     * id.
     */
    private void initView() {
        RelativeLayout rl_trail = (RelativeLayout) findViewById(R.id.rl_trail);
        RelativeLayout rl_top   = (RelativeLayout) findViewById(R.id.rl_top);
        RelativeLayout rl_near_attr = (RelativeLayout) findViewById(R.id.rl_near_attr);
        RelativeLayout rl_food = (RelativeLayout) findViewById(R.id.rl_food);
        RelativeLayout rl_meet_people = (RelativeLayout) findViewById(R.id.rl_meet_people);

        rl_trail.setOnClickListener(this);
        rl_top.setOnClickListener(this);
        rl_near_attr.setOnClickListener(this);
        rl_food.setOnClickListener(this);
        rl_meet_people.setOnClickListener(this);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        // Wrapping the string resource in a font tag and passing it through Html.fromHtml gives a
        // styled title rendered in white, with no separate style resource.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=#ffffff size = 6> " + getString(R.string.explore_city) + "</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
       // Each matched panel id maps to a fixed name string, for example a tap on rl_food passes
       // "FoodOptionFragment" to callIntent.
       switch (view.getId()){
           case R.id.rl_trail:
               callIntent("WalksFragment");
               break;
           case R.id.rl_near_attr:
               callIntent("DestinationFragment");
               break;
           case R.id.rl_food:
               callIntent("FoodOptionFragment");
               break;
           case R.id.rl_meet_people:
               callIntent("PeopleOptionFragment");
               break;

       }
    }

    private void callIntent(String intentActivity) {

    }

}
