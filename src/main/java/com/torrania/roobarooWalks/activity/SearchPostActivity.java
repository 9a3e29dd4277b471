/*
 * Searches posts by keyword. Each change of the query text sends a JSON POST with the keyword and
 * a user id, and the reply's data array is turned into post models shown in a vertical list.
 * onCreate wires up the views, picks the user id, fires an initial empty-keyword search and
 * attaches the text listener. serviceCall numbers every request from latestRequest, and its
 * callback drops any reply that is no longer the newest before Searchrecyclview rebuilds the list.
 * Without a connection, the no-network layout replaces the main layout and nothing is sent.
 */
package com.torrania.roobarooWalks.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.SocialRecyclerAdapter;
import com.torrania.roobarooWalks.model.PostModel;
import com.torrania.roobarooWalks.model.Search;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPostActivity extends AppCompatActivity {
    List<PostModel> listSearch;
    LinearLayout Layout_Main;
    private String TAG = SearchPostActivity.class.getSimpleName();
    TextView no_data;
    SearchView searchview;
    RecyclerView rv_search;
    LinearLayoutManager linearLayoutManager;
    SocialRecyclerAdapter RecyclerAdapter;
    private ProgressBar progressBar_notification;
    LinearLayout ll_no_net;
    private Context context;
    private Search categories;
    /**
     * Starts empty and is replaced in onCreate; the chosen value goes out as user_id in every
     * search body.
     */
    private String userId="";
    /**
     * Sequence number of the newest request sent. For example, if typing "a" then "ab" sends
     * requests 1 and 2, then latestRequest is 2, so the reply to request 1 is dropped whenever it
     * arrives.
     */
    private int latestRequest = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_post);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        listSearch = new ArrayList<>();
        searchview = (SearchView) findViewById(R.id.searchview);


        no_data = (TextView) findViewById(R.id.no_data);

        rv_search = (RecyclerView) findViewById(R.id.rv_search);
        Layout_Main = (LinearLayout) findViewById(R.id.Layout_Main);
        progressBar_notification = (ProgressBar) findViewById(R.id.progressBar_search);
        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);


        // A USER_ID extra, when present, takes priority over the id saved under user_id in shared
        // preferences.
        if (getIntent().hasExtra("USER_ID")) {
            userId = getIntent().getStringExtra("USER_ID");
        } else {
            userId = SharedPreferencesMethod.getString(context, "user_id");

        }

        // The empty keyword fills the list before any typing; it is sent as "keyword": "".
        serviceCall("");



        // The hint comes from the User_name extra; getStringExtra gives null when that extra is
        // absent.
        searchview.setQueryHint(getIntent().getStringExtra("User_name"));
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, since a search
                // already runs on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Replies to earlier requests are ignored, so the list shows results for the
                // current text.
                serviceCall(newText);

                return false;
            }

        });

        disableSearchViewActionMode(searchview);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the up arrow enabled in onCreate. It closes the activity and plays any
        // shared-element return transition.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void serviceCall(String newText) {
        if (Utility.isConnectingToInternet(context)) {
            // The pre-increment makes this request the newest. The final copy is captured so its
            // callback can compare itself against later requests.
            final int request = ++latestRequest;
            Map<String, Object> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("keyword", newText);
                jsonObject.put("user_id", userId);
                jsonObject.put("post_id", "");


                // AQuery treats the "%entity" key as the raw request body, so the JSON is posted
                // as UTF-8 text rather than as form fields.
                map.put("%entity", new StringEntity(jsonObject.toString(), "UTF-8"));


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            AQuery aq = new AQuery(context);


            // The request is sent as a POST carrying the stored user_token in a secret_key header.
            aq.ajax(API.SEARCH_POST, map, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);
                    Log.d(TAG, "login(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                    // A reply that is not the newest returns before touching the views, including
                    // its error toast.
                    if (request != latestRequest) {
                        return;
                    }


                    if (json != null) {
                        try {
                            // getString turns a boolean true into "true", so this accepts either a
                            // string or a boolean status.
                            if (json.getString("status").equalsIgnoreCase("true")) {
                                rv_search.setVisibility(View.VISIBLE);
                                // If data is absent, the list is made visible but keeps its
                                // previous contents.
                                if (json.has("data")) {
                                    listSearch.clear();

                                    Searchrecyclview(json.getJSONArray("data"));

                                }
                            } else {
                                rv_search.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A null json means the request or its JSON parsing failed, and AjaxStatus
                        // supplies the message shown.
                        Toast.makeText(context, status.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
            }.header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
        } else {
            // Nothing is sent here, and the last request number stays in force.
            ll_no_net.setVisibility(View.VISIBLE);
            Layout_Main.setVisibility(View.GONE);

        }
    }

    private void Searchrecyclview(JSONArray Json) {
        try {
            // A new list object is built, and the adapter created below receives it.
            listSearch = new ArrayList<>();
            PostModel model;
            Log.e("json_search", String.valueOf(Json));

            // Every item must carry all the keys read below. getString or getJSONArray throws on a
            // missing key and jumps to the catch, so one bad item discards the whole reply and the
            // previous adapter stays on screen.
            for (int i = 0; i <
                    Json.length(); i++) {

                JSONObject object = Json.getJSONObject(i);
                model = new PostModel();

                model.setPostId(object.getString("post_id"));
                model.setPostContent(object.getString("post_content"));
                model.setPostDateTime(object.getString("post_date_time"));
                model.setPostUserId(object.getString("user_id"));
                model.setUserName(object.getString("user_name"));
                model.setUserImage(object.getString("user_image"));
                // images is stored as the JSON text of the array, not as parsed values.
                model.setImages(object.getJSONArray("images").toString());
                model.setCount(object.getString("count"));
                model.setComment(object.getString("comment"));
                model.setis_upvoted(object.getString("is_upvoted"));
                model.setis_downvoted(object.getString("is_downvoted"));

                model.setLocationTitle(object.getString("stop_title"));
                model.setLocationId(object.getString("stop_id"));
                model.setAction(object.getString("action"));
                model.setAction_category(object.getString("action_category"));
                model.setAction_category_id(object.getString("action_category_id"));
                model.setAction_post_description(object.getString("action_post_description"));
                Log.e("Post_id", String.valueOf(object.getString("post_id")));
                listSearch.add(model);

            }
            Log.e("List", listSearch.toString());
            // Each applied reply gets a new adapter and layout manager, so the whole list is
            // replaced rather than updated in place.
            RecyclerAdapter = new SocialRecyclerAdapter(this, listSearch);
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_search.setLayoutManager(linearLayoutManager);
            rv_search.setAdapter(RecyclerAdapter);
            showError();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showError() {
    }

    // Suppresses the copy/paste action mode on the search text field
    @TargetApi(11)
    private void disableSearchViewActionMode(SearchView searchView) {
        // setCustomSelectionActionModeCallback exists only from API 11 onward, so older devices
        // skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // search_src_text is the id of SearchView's inner text field in the support library.
            EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);
            searchTextView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning false here cancels the action mode, so the selection toolbar never
                    // appears.
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
    }

}
