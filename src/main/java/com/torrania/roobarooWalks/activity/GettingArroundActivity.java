/*
 * Builds the getting-around menu for the stored city. A response holding up to three main
 * categories fills three tab titles and three row containers, and each row opens
 * GettingAroundDetails for one entry. The request {"city_id": id} doubles as the SharedPreferences
 * cache key. onCreate calls Service_call, which posts the request only when online, then creates
 * the loading dialog and, when offline, draws the cached response. getResponse caches any non-null
 * response, walks the data array and hands each category's entries to getlist, which inflates one
 * row per entry and attaches the rows to the matching container.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GettingArroundActivity extends AppCompatActivity {
    Context context;
    /**
     * Row containers filled by getlist: city for category 0, travel for 1 and stay_option for 2.
     */
    LinearLayout city,stay_option,travel;
    LayoutInflater layoutInflator;
    MyDialog loading;
    /**
     * Current request JSON. Its toString() is the cache key, so each city id has its own cached
     * response.
     */
    JSONObject GET_GETTING_ARROUND = new JSONObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_arround);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        CustomTextView textview1= (CustomTextView) findViewById(R.id.header);
        textview1.setText(Html.fromHtml("<font color=#ffffff size = 6>Getting Around</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        context=this;
        city= (LinearLayout) findViewById(R.id.city);
        stay_option= (LinearLayout) findViewById(R.id.stay_option);
        travel=(LinearLayout) findViewById(R.id.travel);

        layoutInflator = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Service_call();

        // Assigned after Service_call. The offline branch below calls getResponse only after this
        // line, so its loading.hide() has a dialog to act on.
        loading= new MyDialog(context, 6, null);

        try {
            if(!Utility.isConnectingToInternet(context)) {
            	GET_GETTING_ARROUND = new JSONObject();
            	GET_GETTING_ARROUND.put("city_id", SharedPreferencesMethod.getCityId(context));

                if(!SharedPreferencesMethod.getHasString(context, GET_GETTING_ARROUND.toString()).trim().isEmpty()) {
                    JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_GETTING_ARROUND.toString()));
                    getResponse(object, 0);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void Service_call() {
        try{
            JSONObject object = new JSONObject();
            object.put("city_id", SharedPreferencesMethod.getCityId(context));
            GET_GETTING_ARROUND = object;
            // The request object is stored as the cache key before the connectivity check, so the
            // key is set even when no request is sent.
            if(!Utility.isConnectingToInternet(context)) {
                return;
            }
            API.sendRequestToServerPOST_SECURE(context, API.GET_GETTING_ARROUND, object);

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
                // Cached before the status check, so a response whose status is not "true"
                // replaces the stored copy too.
                SharedPreferencesMethod.setString(context, GET_GETTING_ARROUND.toString(), response.toString());
                String Status=response.getString("status");
                if(Status.equals("true")){

                    // data is a JSON string of an array. Each element carries a
                    // getting_arround_main_cat title and a getting_arround string that holds its
                    // own array of entries.
                    JSONArray jsonArray=new JSONArray(response.getString("data"));

                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject json_arroung=jsonArray.getJSONObject(i);
                        String title=json_arroung.getString("getting_arround_main_cat");

                        // Only indexes 0 to 2 have a tab title and a container; any further
                        // elements are parsed but neither shown nor passed to getlist. For
                        // example, a two-element array sets tab1title and tab2title and fills city
                        // and travel, leaving tab3title and stay_option as the layout defines
                        // them.
                        if(i==0){
                            TextView txt_title=(TextView)findViewById(R.id.tab1title);
                            txt_title.setText(title);

                        }else if(i==1){
                            TextView txt_title=(TextView)findViewById(R.id.tab2title);
                            txt_title.setText(title);

                        }else if(i==2){
                            TextView txt_title=(TextView)findViewById(R.id.tab3title);
                            txt_title.setText(title);
                        }

                        String getting_arround=json_arroung.getString("getting_arround");
                        JSONArray jsonArray_details=new JSONArray(getting_arround);
                        if(i==0){
                            getlist(jsonArray_details, i);
                        }else if(i==1) {
                            getlist(jsonArray_details, i);
                        }else if(i==2){
                            getlist(jsonArray_details, i);
                        }

                    }

                }

            }else{
                // A null response is replaced by the cached copy. That copy is non-null, so the
                // recursion stops after one level.
                if(!SharedPreferencesMethod.getHasString(context, GET_GETTING_ARROUND.toString()).trim().isEmpty()) {
                    JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_GETTING_ARROUND.toString()));
                    getResponse(object, 0);
                }
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one row_getaround view per entry, showing its category icon and name and keeping
     * its id in a TextView so the click handler can read both back. Rows are collected in a list
     * and attached only after every entry has parsed, so a JSON error on any entry leaves the
     * container with none of this call's rows.
     */
    private void getlist(JSONArray jsonArray_details,int i) {
        try {

            List<View> li = new ArrayList<View>();

            for (int j = 0; j < jsonArray_details.length(); j++) {
            JSONObject json_getting_details = jsonArray_details.getJSONObject(j);
                // Inflated with no parent, so the root's XML layout params are not applied. An
                // explicit MATCH_PARENT width and WRAP_CONTENT height are set below instead.
                View insertPoint = layoutInflator.inflate(R.layout.row_getaround, null);
                LinearLayout tab = (LinearLayout) insertPoint.findViewById(R.id.tabbtn);
                final TextView textView = (TextView) insertPoint.findViewById(R.id.getarround_area);

                final TextView getarround_id = (TextView) insertPoint.findViewById(R.id.getarround_id);

                final ImageView icon= (ImageView) insertPoint.findViewById(R.id.image_getarround);
                AQuery aq= new AQuery(context);
                    aq.id(icon).image(json_getting_details.getString("getting_arround_category_icon"),true,true,300,R.mipmap.default_city);

                textView.setText(json_getting_details.getString("getting_arround_category_name"));
                getarround_id.setText(json_getting_details.getString("getting_arround_id"));
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The extras getting_arround_id and TITLE are the same keys that
                        // GettingAroundDetails reads in its init.
                        Intent intent=new Intent(GettingArroundActivity.this,GettingAroundDetails.class);
                        intent.putExtra("getting_arround_id",getarround_id.getText().toString());
                        intent.putExtra("TITLE",textView.getText().toString());
                        startActivity(intent);
                    }
                });
                insertPoint.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                li.add(insertPoint);

            }

            // addView appends to whatever the container already holds. Note that index 1 goes to
            // travel and index 2 goes to stay_option.
            if(i==0){
                for(int j=0;j<li.size();j++){
                    city.addView(li.get(j));
                }
            }else if(i==1){
                for(int j=0;j<li.size();j++){
                    travel.addView(li.get(j));
                }
            }else if(i==2){
                for(int j=0;j<li.size();j++){
                    stay_option.addView(li.get(j));

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
