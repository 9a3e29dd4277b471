/*
 * Shows a screen with a toolbar and five tappable rows, and sends every row tap to the activity's
 * own onClick. onCreate inflates the layout first, because setToolbar and initView both look up
 * views by id and would get null before setContentView.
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

public class GettingAroundActivity extends AppCompatActivity implements View.OnClickListener{
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_around);

        context = this;
        setToolbar();
        initView();
    }

    private void initView() {
        RelativeLayout rl_visit_box = (RelativeLayout) findViewById(R.id.rl_visit_box);
        RelativeLayout rl_ideal_time = (RelativeLayout) findViewById(R.id.rl_ideal_time);
        RelativeLayout rl_where_stay = (RelativeLayout) findViewById(R.id.rl_where_stay);
        RelativeLayout rl_getting_city = (RelativeLayout) findViewById(R.id.rl_getting_city);
        RelativeLayout rl_ask_question = (RelativeLayout) findViewById(R.id.rl_ask_question);

        rl_visit_box.setOnClickListener(this);
        rl_ideal_time.setOnClickListener(this);
        rl_where_stay.setOnClickListener(this);
        rl_getting_city.setOnClickListener(this);
        rl_ask_question.setOnClickListener(this);
    }

    /**
     * Uses the toolbar as the action bar, sets the back icon and a white HTML-styled title from
     * the getting_around string. Tapping the icon calls onBackPressed, so it acts like the system
     * back key.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=#ffffff size = 6> "+ getString(R.string.getting_around) +"</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The switch matches only the rl_getting_city id, so taps on the other four registered
        // rows match no case and do nothing here.
        switch (v.getId()) {
            case R.id.rl_getting_city:
                callIntent("GettingArroundFragment");
                break;
        }
    }

    private void callIntent(String getting_arround_fragment) {
    }
}
