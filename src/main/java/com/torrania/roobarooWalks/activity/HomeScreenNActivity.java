/*
 * Shows a menu screen of four tiles: one opens ExploreCityActivity, one the FAQ, and two open
 * SocialActivity and GettingAroundActivity. Those last two need a stored CITY_ID other than 0 and
 * otherwise show a toast asking the user to choose a city. The toolbar shows the app name and a
 * back icon that calls onBackPressed.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;

public class HomeScreenNActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        context = this;
        setToolbar();
        ((RelativeLayout) findViewById(R.id.rl_explore_city)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_see_what)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_ask_question)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_ask_planning_gettingaround)).setOnClickListener(this);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        // The title goes through Html.fromHtml so the font tag sets its colour and size.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=#ffffff size = 6> " + getString(R.string.app_name) + "</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_explore_city:
                startActivity(new Intent(context, ExploreCityActivity.class));

                break;

            case R.id.rl_see_what:
                // A CITY_ID of 0 is treated as no city selected, so SocialActivity opens only once
                // a city has been chosen.
                if (SharedPreferencesMethod.getInt(context, "CITY_ID") != 0) {
                    startActivity(new Intent(context, SocialActivity.class));
                } else {
                    Toast.makeText(context, "Please Select City Where you want to go?", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.rl_ask_question:
                Utility.showFaq(context);
                break;

            case R.id.rl_ask_planning_gettingaround:
                // Getting-around information is city-specific too, so it is gated on the same
                // CITY_ID check as the social tile.
                if (SharedPreferencesMethod.getInt(context, "CITY_ID") != 0) {
                    startActivity(new Intent(context, GettingAroundActivity.class));
                } else {
                    Toast.makeText(context, "Please Select City Where you want to go?", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
