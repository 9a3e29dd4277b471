/*
 * Lets the user pick interests from a list fetched from the server, then passes the chosen ids
 * back through static fields of Add_Event_Activity. onCreate draws the cached list when offline.
 * Online, Service_call sends an authenticated GET through AQuery, and its callback caches and
 * draws the result, or falls back to the cache when the body is null. setRecyclerView turns the
 * data array into FilterModel rows for a FilterAdapter. getHashtagID keeps the current selection
 * as a comma-separated string, and the done menu item hands that string over and closes the
 * screen.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.FilterAdapter;
import com.torrania.roobarooWalks.model.FilterModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HashTagActivtiy extends AppCompatActivity {

    Context context;
    RecyclerView recycler;
    /**
     * Key under which the interest-list response is cached and read back.
     */
    String GET_INTEREST_LIST;
    /**
     * Comma-separated interest ids last passed to getHashtagID; done() copies this value out
     * unchanged.
     */
    String Hashtag="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tag_activtiy);

        context = this;
        setToolbar();

        recycler = (RecyclerView) findViewById(R.id.recycler);

        try {
            if(!Utility.isConnectingToInternet(context)) {
                // With no connection, the data array of the cached body is drawn if anything is
                // stored, and no request is sent.
                if(!SharedPreferencesMethod.getHasString(context, GET_INTEREST_LIST).trim().isEmpty()) {
                    JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_INTEREST_LIST));
                    JSONArray array = object.getJSONArray("data");
                    setRecyclerView(recycler, array);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Service_call();
    }

    /**
     * Builds the id string from List.toString(). For ["3", "7"] that gives "[3, 7]", and stripping
     * brackets and spaces leaves "3,7". An empty list yields an empty string, and spaces inside an
     * id are removed as well.
     */
    public  void getHashtagID(List<String> id){
        Hashtag= String.valueOf(id).replace("[", "").replace("]", "").replace(" ", "");
    }

    private void Service_call() {
        // The request is a GET with a JSON content type, and it sends the stored user_token as the
        // secret_key header. The callback runs when AQuery finishes.
        new AQuery(context).ajax(API.GET_INTEREST_LIST, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("FILTER", "Filter(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                try {
                    if(json != null) {
                        // A non-null body is cached before drawing, so both the offline path and
                        // the null-body fallback below can redraw it later.
                        SharedPreferencesMethod.setString(context, GET_INTEREST_LIST, json.toString());
                        setRecyclerView(recycler, json.getJSONArray("data"));
                    } else {
                        if(!SharedPreferencesMethod.getHasString(context, GET_INTEREST_LIST).trim().isEmpty()) {
                            JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_INTEREST_LIST));
                            setRecyclerView(recycler, object.getJSONArray("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.header("Content-Type","application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_GET));
    }

    private void setRecyclerView(RecyclerView recycler, JSONArray response) {
        try {
            List<FilterModel> list = new ArrayList<>();

            // Each element must have interest_id and interest_name. A missing field throws, the
            // exception is caught below, and the list is not shown at all.
            for(int i = 0; i < response.length(); i++) {
                JSONObject object = response.getJSONObject(i);
                FilterModel model = new FilterModel();
                model.setIntrestID(object.getString("interest_id"));
                model.setIntrestName(object.getString("interest_name"));
                list.add(model);
            }

            // Each call creates a new adapter and a new vertical layout manager, replacing any
            // earlier ones.
            FilterAdapter adapter = new FilterAdapter(this, list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler.setLayoutManager(layoutManager);
            recycler.setHasFixedSize(false);
            recycler.setNestedScrollingEnabled(false);
            recycler.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        TextView textview1= (TextView) findViewById(R.id.header);
        textview1.setText(Html.fromHtml("<font color=#ffffff size = 6> HashTags</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_country_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only action_done from menu_country_list is handled here; other items go to the
        // superclass.
        if (id == R.id.action_done) {
            done();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the selection into the static Add_Event_Activity.Hashtag and resets interest_b to 0
     * before finishing. If getHashtagID was never called, the initial value of Hashtag is written.
     */
    private void done() {
        Add_Event_Activity.Hashtag = Hashtag;
        Add_Event_Activity.interest_b=0;
        finish();
    }
}
