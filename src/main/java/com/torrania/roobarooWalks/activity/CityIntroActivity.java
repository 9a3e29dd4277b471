/*
 * Shows a city introduction for the CityModel passed under "DATA": its image is loaded with
 * AQuery, its intro and name are rendered from HTML, and its audio starts at once. One
 * MyCustomPlayer is created in init and onPause calls onActivityPause on it.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.CityModel;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

public class CityIntroActivity extends AppCompatActivity {

    Context context;
    CityModel cityModel;
    MyCustomPlayer myCustomPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_intro);
        init();
    }

    private void init() {
        context = this;
        setToolbar(getString(R.string.app_name));
        // getExtras() returns null when the intent has no extras, which makes this line throw; the
        // cast requires the extra to be a CityModel.
        cityModel = (CityModel) getIntent().getExtras().get("DATA");
        AQuery aq = new AQuery(context);
        // Caches the image in memory and on file, applies no target width (0), and shows
        // default_img as the fallback when the image cannot be loaded.
        aq.id((ImageView) findViewById(R.id.walkImg)).image(cityModel.img, true, true, 0, R.mipmap.default_img);
        ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(cityModel.intro));
        ((CustomTextView) findViewById(R.id.walkName)).setText(Html.fromHtml(cityModel.name));

        myCustomPlayer = new MyCustomPlayer(context);
        myCustomPlayer.setUrl(cityModel.audio);
        myCustomPlayer.play.performClick();
    }

    /**
     * The built-in title is hidden and the text goes into the custom header view; the back icon
     * arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void setToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No null check is needed because init creates the player during onCreate, before the
        // activity can pause.
        myCustomPlayer.onActivityPause();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
