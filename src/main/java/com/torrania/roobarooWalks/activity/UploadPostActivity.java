/*
 * Runs as one of two screens, chosen in onCreate by the "SEARCH" extra: the post form, or a stop
 * search that another instance of this same class shows on top of it. The two instances talk only
 * through the static stop, stopid and interest_b fields. Post mode clears these fields when it is
 * created. The search adapter fills them, and onResume of the post form reads them once the search
 * screen is gone. Service_call sends the post through API, which hands the reply back to
 * getResponse. searchService sends its own request, numbers it, and drops any reply that is older
 * than the latest keyword.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.SearchRecyclerAdapter;
import com.torrania.roobarooWalks.model.Search;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a travel post, optionally checked in at a stop, and sends it to ADD_USER_POST; "Add
 * Photos" hands over to ImageGridActivity. Started with the extra "SEARCH" the same class is the
 * check-in search (SEARCH_STOP): SearchRecyclerAdapter writes the picked stop into the static
 * fields and finishes it, and the post screen shows the stop on resume (interest_b == 1).
 */
public class UploadPostActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are static so the search instance can pass its pick back to the post instance without
     * an activity result.
     */
    public static String stop = "", stopid = "";
    /**
     * -1 means no stop has been picked; onResume copies stop into the check-in label only when
     * this is 1.
     */
    public static int interest_b = -1;
    Context context;
    MyDialog loading;
    EditText postContent;
    TextView checkIn;
    RecyclerView rv_search;
    /**
     * Rises by one with every searchService call. Each reply compares its own number with this, so
     * only the newest query fills the list. For example, "" is request 1, "a" is 2 and "ab" is 3;
     * a late reply to 2 arrives after 3 was sent and is dropped.
     */
    int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Search mode returns before the reset below, so it keeps any pick that is already stored.
        // postContent, checkIn and loading stay null in this instance.
        if (getIntent().getBooleanExtra("SEARCH", false)) {
            searchStop();
            return;
        }
        setContentView(R.layout.activity_upload_post);
        setToolbar("Upload Post");
        // A fresh post form starts with no check-in, even if an earlier form left one in the
        // static fields.
        stop = "";
        stopid = "";
        interest_b = -1;
        loading = new MyDialog(context, 6, null);
        postContent = (EditText) findViewById(R.id.post_content);
        checkIn = (TextView) findViewById(R.id.check_in);
        checkIn.setOnClickListener(this);
        findViewById(R.id.add_photo).setOnClickListener(this);
        findViewById(R.id.post).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkIn is null in the search instance, and interest_b stays -1 until a stop is picked.
        if (checkIn != null && interest_b == 1)
            checkIn.setText(stop);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_in:
                // Opens this same class in search mode; the chosen stop comes back through the
                // static fields, not through a result.
                startActivity(new Intent(context, UploadPostActivity.class).putExtra("SEARCH", true));
                break;
            case R.id.add_photo:
                // stopid is empty when no stop is checked in.
                startActivity(new Intent(context, ImageGridActivity.class).putExtra("Data", stopid));
                break;
            case R.id.post:
                Service_call();
                break;
        }
    }

    /**
     * A post needs some text or a check-in. The stop id goes out as category_id of category
     * "stops"; it is empty for a plain post.
     */
    private void Service_call() {
        // The text is trimmed, so whitespace alone counts as empty. Either text or a stop is
        // enough to send the post.
        if (postContent.getText().toString().trim().isEmpty() && stopid.isEmpty()) {
            ArrayList<String> list = new ArrayList<>();
            list.add(getString(R.string.validation_title));
            list.add("Please write your post or check in.");
            list.add("Okay");
            new MyDialog(context, 4, list).show();
            return;
        }
        loading.show();
        HashMap<String, Object> map = new HashMap<>();
        // This is an empty string for a plain post with no check-in.
        map.put("category_id", stopid);
        map.put("category", "stops");
        map.put("post_content", postContent.getText().toString());
        map.put("user_id", SharedPreferencesMethod.getString(context, "user_id"));
        API.sendRequestToServerPOST_PARAM(context, API.ADD_USER_POST, map);
    }

    /**
     * Status "true" opens the feed on top of the cleared stack; ERROR or NO NETWORK show the
     * connection toast.
     */
    public void getResponse(JSONObject json, int tag) {
        // The loader is hidden before parsing. A null reply throws inside the try, and the catch
        // shows the connection toast.
        loading.hide();
        try {
            if (json.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                // With ALL_OKAY but a status other than "true", nothing is shown and the form
                // stays open.
                if (json.getString("status").equals("true")) {
                    Toast.makeText(context, "Post Uploaded Succesfully", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, SocialActivity.class);
                    // If SocialActivity is already in the back stack, the screens above it are
                    // removed instead of a second copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void searchStop() {
        setContentView(R.layout.activity_search_stop);
        setToolbar("Check In");
        rv_search = (RecyclerView) findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(context));
        ((SearchView) findViewById(R.id.searchview)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchService(newText);
                return false;
            }
        });
        // An empty keyword fills the list before the user types anything.
        searchService("");
    }

    /**
     * Asks SEARCH_STOP for the stops of the current city matching the keyword; each row of "data"
     * is {category_id, category_name}.
     */
    private void searchService(final String keyword) {
        // The number is captured here so the callback can tell whether a newer search has started
        // since.
        final int seq = ++searchSeq;
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject();
            json.put("keyword", keyword);
            json.put("city_id", SharedPreferencesMethod.getCityId(context));
            params.put(AQuery.POST_ENTITY, new StringEntity(json.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AQuery(context).ajax(API.SEARCH_STOP, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                // This reply belongs to an older keyword, so the newer request decides what is
                // shown.
                if (seq != searchSeq)
                    return;
                Log.d("search_stop", "url=" + url + ", json=" + json);
                List<Search> stops = new ArrayList<>();
                try {
                    // A null reply or a status other than "true" leaves stops empty, so the list
                    // is still replaced and old results clear. Gson maps snake_case keys onto
                    // fields, for example category_name onto categoryName.
                    if (json != null && json.getString("status").equals("true"))
                        stops = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                                .fromJson(json.getJSONArray("data").toString(), new TypeToken<List<Search>>() {
                                }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The keyword goes to the adapter along with the rows.
                rv_search.setAdapter(new SearchRecyclerAdapter(UploadPostActivity.this, stops, keyword));
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }

    /**
     * Used by both modes. The title is wrapped in white HTML font tags in the header view, and the
     * system title is blanked.
     */
    private void setToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.header)).setText(Html.fromHtml("<font color=#ffffff size = 6> " + title + "</font>"));
        // The back arrow only goes back, so in search mode it closes the search without a pick and
        // the form keeps its previous check-in.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
