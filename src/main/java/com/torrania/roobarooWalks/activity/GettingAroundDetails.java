/*
 * Shows the detail text and image for one getting-around entry whose id and title arrive as intent
 * extras. The request body {"getting_arround_id": id} is also serialised and used as the
 * SharedPreferences key for the cached response, so init and Service_call must set
 * GET_GETTING_ARROUND_DETAILS before getResponse runs. Offline, init renders only the cached copy.
 * Online, Service_call renders any cached copy at once and then posts the request. getResponse
 * writes any non-null response it gets to the cache and draws the screen from it.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import org.json.JSONObject;

public class GettingAroundDetails extends AppCompatActivity {
    Context context;
    MyDialog loading;
    private String getting_arround_id;
    private String title;
    private String away;
    /**
     * Holds the current request JSON, and its toString() is the cache key, so entries with
     * different ids are cached separately.
     */
    JSONObject GET_GETTING_ARROUND_DETAILS = new JSONObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_around_details);
        init();
    }

    private void init() {
        context = this;
        // Created before any getResponse call, because getResponse starts by hiding this dialog.
        loading = new MyDialog(context, 6, null);
        Intent intent = getIntent();
        getting_arround_id = intent.getStringExtra("getting_arround_id");
        title = intent.getStringExtra("TITLE");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        CustomTextView textview1= (CustomTextView) findViewById(R.id.header);
        // The title is shown in the custom header view while the action bar's own title is set to
        // blank.
        textview1.setText(Html.fromHtml("<font color=#ffffff size = 6>"  + title + "</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            if(!Utility.isConnectingToInternet(context)) {
                GET_GETTING_ARROUND_DETAILS = new JSONObject();
                GET_GETTING_ARROUND_DETAILS.put("getting_arround_id",getting_arround_id );

                // If the cached string is empty or only whitespace, nothing has been stored for
                // this id and the screen stays unfilled. The return below skips the network call
                // either way.
                if(!SharedPreferencesMethod.getHasString(context, GET_GETTING_ARROUND_DETAILS.toString()).trim().isEmpty()) {
                    JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_GETTING_ARROUND_DETAILS.toString()));
                    getResponse(object, 0);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Service_call(getting_arround_id);
    }

    private void Service_call(final String activites_id) {
        try{
            JSONObject object = new JSONObject();
            object.put("getting_arround_id",activites_id );
            GET_GETTING_ARROUND_DETAILS = object;

            // Showing the cached copy before the request is posted fills the screen at once,
            // without waiting for the network.
            if(!SharedPreferencesMethod.getHasString(context, GET_GETTING_ARROUND_DETAILS.toString()).trim().isEmpty()) {
                JSONObject object2 = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_GETTING_ARROUND_DETAILS.toString()));
                getResponse(object2, 0);
            }

            API.sendRequestToServerPOST_SECURE(context, API.GET_GETTING_ARROUND_DETAILS, object);

            Log.d("getData", object.toString());

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void getResponse(JSONObject response, int code){
       loading.hide();
        Log.e("output", String.valueOf(response));
        try {
            if(response != null){
                // The response is cached before status is checked, so a response whose status is
                // not "true" also replaces the stored copy.
                SharedPreferencesMethod.setString(context, GET_GETTING_ARROUND_DETAILS.toString(), response.toString());
                String Status=response.getString("status");

                if(Status.equals("true")){
                    // data is a JSON string holding an object with getting_arround_description,
                    // which is rendered as HTML, and getting_arround_image, a URL that is trimmed
                    // before loading.
                    JSONObject jsonObject=new JSONObject(response.getString("data"));
                    String gettingean_description=jsonObject.getString("getting_arround_description");
                    TextView text_getarround=(TextView)findViewById(R.id.txt);
                    text_getarround.setText(Html.fromHtml(gettingean_description));

                    AQuery aq = new AQuery(context);
                    ImageView iv=(ImageView)findViewById(R.id.pic);
                    // AQuery loads the image with memory and file caching, a target width of 300
                    // and default_img as the fallback.
                    aq.id(iv).image(jsonObject.getString("getting_arround_image").trim(), true, true, 300, R.mipmap.default_img,null, -1);

                }

            }else{
                // On a null response the cached copy is fed back in. That copy is non-null, so the
                // recursive call goes only one level deep, rewrites the same cache entry and
                // renders it.
                if(!SharedPreferencesMethod.getHasString(context, GET_GETTING_ARROUND_DETAILS.toString()).trim().isEmpty()) {
                    JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_GETTING_ARROUND_DETAILS.toString()));
                    getResponse(object, 0);
                }
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
}
