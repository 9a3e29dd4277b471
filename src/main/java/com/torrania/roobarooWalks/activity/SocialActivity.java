/*
 * Shows a scrolling feed of posts from the post-list API, with pull to refresh, paging at the
 * bottom of the scroll view, and a fallback to a cached reply when offline. getAllPost chooses
 * between a network request in ServiceCall_Social and the cached JSON, and both paths feed
 * getArrayData, which rebuilds the list, adapter and layout manager. LoadMoreScroll sends the last
 * seen post id, appends the reply to the cache and passes it to getArrayData_load. The cache is
 * stored through SharedPreferencesMethod under the JSON text of LIST_ALL_POST, and Post_id,
 * loading and PostList are shared by all these paths. onResume patches one post from static values
 * in Constants and then clears them, while a handler loop set up with the options menu redraws the
 * notification badge until onDestroy stops it.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.SocialRecyclerAdapter;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.PostModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.rey.material.widget.ProgressView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialActivity extends AppCompatActivity {
    RecyclerView socialList;
    TextView title;
    ImageView user_image;
    NestedScrollView nestedScrollView;
    /**
     * Backing list for the adapter: getArrayData replaces it with a new list on every full load,
     * getArrayData_load appends to it, and onResume indexes into it with Constants.POSITION.
     */
    List<PostModel> PostList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    SocialRecyclerAdapter RecyclerAdapter;
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    CardView card_view;
    /**
     * Set to true by showError at the end of every load attempt, whether it succeeded or not; no
     * method in this class sets it back to false.
     */
    boolean loadingFlag;
    boolean loaddingDone = false;
    ProgressView loadmoreProgress;
    /**
     * Paging cursor holding the post_id of the last post parsed by getArrayData or
     * getArrayData_load; LoadMoreScroll sends it as post_id to ask for the posts after it, and it
     * stays empty until a page has been parsed.
     */
    String Post_id = "";
    /**
     * Gate for paging: while true, the scroll listener may start a request. It starts true and is
     * set true again by a "true" paging reply and by pull to refresh.
     */
    boolean loading = true;
    String name = "";
    /**
     * Badge refresh loop created in onCreateOptionsMenu, kept in fields so onDestroy can cancel
     * it.
     */
    Runnable r;
    Handler handler;

    /**
     * Layout manager readings taken in the scroll listener just before the near-end check.
     */
    int visibleItemCount, pastVisiblesItems, totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        Log.e("Post_id", "Post_id " + Post_id);
        // init assigns context and every view field and ends by starting the first load through
        // getAllPost, so it has to run before anything that uses them.
        init();
        setToolbar();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            jsonObject.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each block below applies a change made on another screen to the post at
        // Constants.POSITION, which must be a valid index into PostList with RecyclerAdapter
        // already built, so a list must have loaded. The count is a JSON string that is parsed,
        // has one key replaced and is written back: if it holds no_comments 2 and
        // Constants.Comment holds 3, the stored string then holds 3.
        if (Constants.POSITION != -1 && Constants.Comment != null) {
            try {
                JSONObject jsonObject = new JSONObject(PostList.get(Constants.POSITION).getCount());
                jsonObject.put("no_comments", Constants.Comment);
                PostList.get(Constants.POSITION).setCount(jsonObject.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();

            }
            // Redraws only that row; a JSONException above still reaches this line, so the row is
            // then redrawn with its old count.
            RecyclerAdapter.notifyItemChanged(Constants.POSITION);
        }
        if (Constants.POSITION != -1 && Constants.REPORT != null) {
            try {
                JSONObject jsonObject = new JSONObject(PostList.get(Constants.POSITION).getCount());
                jsonObject.put("no_reports", Constants.REPORT);
                PostList.get(Constants.POSITION).setCount(jsonObject.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();

            }
            RecyclerAdapter.notifyItemChanged(Constants.POSITION);
        }
        // The vote blocks also require both flags, because they overwrite is_upvoted and
        // is_downvoted along with the count; a downvote change and an upvote change can both be
        // applied in the same resume.
        if (Constants.POSITION != -1 && Constants.DOWNVOTE != null && Constants.ISDOWNVOTE != null && Constants.ISUPVOTE != null) {
            try {
                JSONObject jsonObject = new JSONObject(PostList.get(Constants.POSITION).getCount());
                jsonObject.put("no_downvotes", Constants.DOWNVOTE);
                PostList.get(Constants.POSITION).setCount(jsonObject.toString());
                PostList.get(Constants.POSITION).setis_upvoted(Constants.ISUPVOTE);
                PostList.get(Constants.POSITION).setis_downvoted(Constants.ISDOWNVOTE);
            } catch (JSONException ex) {
                ex.printStackTrace();

            }
            RecyclerAdapter.notifyItemChanged(Constants.POSITION);
        }
        if (Constants.POSITION != -1 && Constants.UPVOTE != null && Constants.ISDOWNVOTE != null && Constants.ISUPVOTE != null) {
            Log.e("is upvote", "isupvote");
            try {
                JSONObject jsonObject = new JSONObject(PostList.get(Constants.POSITION).getCount());
                jsonObject.put("no_upvotes", Constants.UPVOTE);
                PostList.get(Constants.POSITION).setCount(jsonObject.toString());
                PostList.get(Constants.POSITION).setis_upvoted(Constants.ISUPVOTE);
                PostList.get(Constants.POSITION).setis_downvoted(Constants.ISDOWNVOTE);
            } catch (JSONException ex) {
                ex.printStackTrace();

            }
            RecyclerAdapter.notifyItemChanged(Constants.POSITION);
        } else {
            Log.e("is upvote else", "isupvote else");
        }


        // Clearing every shared value after all the checks makes each change apply once; clearing
        // earlier would drop it, and not clearing would apply it again on the next resume.
        Constants.REPORT = null;
        Constants.POSITION = -1;
        Constants.Comment = null;
        Constants.DOWNVOTE = null;
        Constants.UPVOTE = null;
        Constants.ISDOWNVOTE = null;
        Constants.ISUPVOTE = null;
    }

    @Override
    protected void onDestroy() {
        // The badge runnable re-posts itself every half second, so without this removal it would
        // keep running on the handler after the activity is destroyed.
        if (handler != null && r != null) {
            handler.removeCallbacks(r);
        }
        super.onDestroy();
    }

    private void init() {
        // Assigned first because the SharedPreferencesMethod and AQuery calls below take context.
        context = this;
        socialList = (RecyclerView) findViewById(R.id.social_list);
        title = (TextView) findViewById(R.id.title);
        user_image = (ImageView) findViewById(R.id.user_image);
        card_view = (CardView) findViewById(R.id.card_view);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll);
        loadmoreProgress = (ProgressView) findViewById(R.id.loadmoreProgress);
        Log.e("Image", SharedPreferencesMethod.getString(context, "user_profile_pic"));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorPrimaryLight);
        swipeRefreshLayout.setOnRefreshListener(new LoadDataSwipe());
        AQuery aQuery = new AQuery(context);
        // AQuery loads the stored profile picture with memory and file caching, scaled to a 300
        // pixel target width, and shows the avatar drawable if loading fails.
        aQuery.id((ImageView) findViewById(R.id.user_image)).image(SharedPreferencesMethod.getString(context, "user_profile_pic"), true, true, 300, R.mipmap.avatar, null, -1);
        // Builds a display name with each word capitalised: "ann  lee" splits on runs of spaces
        // into ann and lee and gives " Ann Lee", whose leading space the title trims. A single
        // word such as "ann" becomes "Ann", and an empty name leaves name empty, giving "Hi !".
        // Because name is a field that is appended to, this must run only once.
        if (SharedPreferencesMethod.getString(context, "USER_NAME").trim().contains(" ")) {
            String[] nameParts = SharedPreferencesMethod.getString(context, "USER_NAME").trim().split(" +");
            for (int i = 0; i < nameParts.length; i++) {
                name = name + " " + nameParts[i].substring(0, 1).toUpperCase() + nameParts[i].substring(1);
            }
        } else if (!SharedPreferencesMethod.getString(context, "USER_NAME").trim().isEmpty()) {
            name = SharedPreferencesMethod.getString(context, "USER_NAME").trim().substring(0, 1).toUpperCase()
                    + SharedPreferencesMethod.getString(context, "USER_NAME").trim().substring(1);
        }


        title.setText("Hi " + name.trim() + "!\nShare your travel experience..");
        // Tapping the card above the feed opens the screen for writing a new post.
        card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SocialActivity.this, UploadPostActivity.class);
                startActivity(intent);
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load the next page once the bottom of the scroll view is reached
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // The bottom is reached when scrollY equals the child's height minus the
                    // viewport's height, for example 2400 − 1600 = 800. The layout manager read
                    // here is created in getArrayData, so a page must have been parsed before
                    // paging can run.
                    if (loading) {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                        // Requests a page when the last visible row is within four of the end:
                        // with 12 items, first visible 5 and 4 children, 5 + 4 = 9 is at least 12
                        // − 4 = 8, so the next page is loaded.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount - 4) {
                            Log.e("Tag", String.valueOf(visibleItemCount + pastVisiblesItems) + "     " + totalItemCount);
                            loadmoreProgress.setVisibility(View.VISIBLE);
                            LoadMoreScroll(Post_id);
                            // Blocks further page requests until a reply with status "true" sets
                            // this back. A null or non-true reply leaves it false until a pull
                            // to refresh resets it, so paging stops until then.
                            loading = false;
                        }
                    }
                }
            }
        });
        // Starts the first load, with the empty id that matches the empty post_id of a first-page
        // request.
        getAllPost(Post_id);
    }

    /**
     * Chooses the source for a full reload: with a connection it asks the server, and without one
     * it stops the refresh spinner and rebuilds the list from the cached reply, if there is one.
     * ServiceCall_Social does not put ID into its request and always sends an empty post_id.
     */
    private void getAllPost(String ID) {
        try {
            if (Utility.isConnectingToInternet(context)) {
                ServiceCall_Social(ID);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                // Rebuilds the same body ServiceCall_Social uses, so the offline path reads the
                // very cache entry the online path wrote.
                JSONObject params1 = new JSONObject();
                params1.put("user_id", "");
                params1.put("post_id", "");
                LIST_ALL_POST = params1;
                if (!SharedPreferencesMethod.getHasString(context, LIST_ALL_POST.toString()).trim().isEmpty()) {
                    // The cache entry holds the whole reply, so its data array is taken out; a
                    // parse failure lands in the catch below and leaves the screen as it is.
                    getArrayData(new JSONObject(SharedPreferencesMethod.getHasString(context, LIST_ALL_POST.toString())).getJSONArray("data"));
                } else {
                    showError();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First-page request body whose JSON text also serves as the cache key for the feed.
     * ServiceCall_Social and the offline branch of getAllPost reassign it, and LoadMoreScroll
     * reads it to find the entry to append to.
     */
    JSONObject LIST_ALL_POST = new JSONObject();

    /**
     * Requests the page after the post whose id is ID and appends it both to the cached reply and
     * to the list on screen. The body goes through AQuery's "%entity" parameter as raw JSON, sent
     * by POST with a JSON content type and a secret_key header taken from the stored user token.
     */
    private void LoadMoreScroll(String ID) {
        Map<String, Object> params1 = new HashMap<String, Object>();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", "");
            params.put("post_id", ID);
            params1.put("%entity", new StringEntity(params.toString(), "UTF-8"));
            Log.e("Param", String.valueOf(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(API.LIST_ALL_POST, params1, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(final String url, final JSONObject json, final AjaxStatus status) {
                super.callback(url, json, status);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the paging spinner that the scroll listener showed, whatever the
                        // outcome.
                        loadmoreProgress.setVisibility(View.GONE);
                        Log.d("Post", "Post(): url=" + url + ", json=" + json + ", statusCode: "
                                + status.getCode());
                        if (json != null) {
                            Log.e("Post_Responce", String.valueOf(json));
                            try {
                                if (json.has("status")) {
                                    if (json.getString("status").equalsIgnoreCase("true")) {
                                        Log.e("Test", "True");
                                        loading = true;
                                        if (json.has("data")) {
                                            // Append the new page to the cached response
                                            if (!SharedPreferencesMethod.getHasString(context, LIST_ALL_POST.toString()).trim().isEmpty()) {
                                                // Adds the new items one by one to the cached data
                                                // array and stores the merged reply, so an offline
                                                // reload shows every page loaded so far; with no
                                                // cache entry yet, only the screen gets the page.
                                                JSONObject jsonObject1 = new JSONObject(SharedPreferencesMethod.getHasString(context, LIST_ALL_POST.toString()));
                                                for (int i = 0; i < json.getJSONArray("data").length(); i++) {
                                                    jsonObject1.getJSONArray("data").put(json.getJSONArray("data").get(i));
                                                }

                                                SharedPreferencesMethod.setString(context, LIST_ALL_POST.toString(), jsonObject1.toString());
                                            }
                                            // Runs whether or not the cache was updated, and adds
                                            // rows without rebuilding the adapter.
                                            getArrayData_load(json.getJSONArray("data"));
                                        }
                                    } else {
                                        loading = false;
                                        Log.e("Test", "False");
                                        showError();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showError();
                        }

                    }
                });
            }

        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }


    /**
     * Called at the end of every list parse, successful or not, and on failed replies; it only
     * sets loadingFlag and changes nothing on screen.
     */
    public void showError() {
        loadingFlag = true;
        PostList.size();
    }

    /**
     * Fetches the first page from the server. It resets LIST_ALL_POST to the first-page body, so
     * the cache key is the same on every call, and sends it with the same headers and method as
     * LoadMoreScroll.
     */
    private void ServiceCall_Social(String ID) {
        Map<String, Object> params1 = new HashMap<String, Object>();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", "");
            params.put("post_id", "");
            LIST_ALL_POST = params;
            params1.put("%entity", new StringEntity(params.toString(), "UTF-8"));
            Log.e("Param", String.valueOf(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(API.LIST_ALL_POST, params1, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                // Stops the pull-to-refresh spinner for every outcome, before the reply is
                // examined.
                swipeRefreshLayout.setRefreshing(false);
                Log.d("post", "post(): url=" + url + ", json=" + json + ", statusCode: "
                        + status.getCode());
                if (json != null) {
                    Log.e("post_Responce", String.valueOf(json));
                    try {
                        // Cached only for a "true" reply with data, so the offline path keeps
                        // reading a usable list.
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true")) {
                                Log.e("Test", "True");
                                if (json.has("data")) {
                                    SharedPreferencesMethod.setString(context, LIST_ALL_POST.toString(), json.toString());
                                    // Replaces the whole list, which also resets Post_id to the
                                    // last post of this page, so paging restarts from the top
                                    // after a refresh.
                                    getArrayData(json.getJSONArray("data"));
                                }
                            } else {
                                Log.e("Test", "False");
                                // A reply whose status is not true keeps the current list on
                                // screen and leaves the cache as it was.
                                showError();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No response: fall back to the cached list
                    try {
                        // Reads the same key that a successful reply is stored under, so only a
                        // previously cached "true" reply can appear here.
                        if (!SharedPreferencesMethod.getHasString(context, LIST_ALL_POST.toString()).trim().isEmpty()) {
                            getArrayData(new JSONObject(SharedPreferencesMethod.getHasString(context, LIST_ALL_POST.toString())).getJSONArray("data"));
                        } else {
                            showError();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }

                }

            }

        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        // Blanks the action bar title so that only the custom header TextView shows the white
        // "Social" label.
        getSupportActionBar().setTitle("");
        TextView mTitle = (TextView) findViewById(R.id.header);
        mTitle.setText(Html.fromHtml("<font color=" + "#ffffff" + " size = 6> Social</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_social, menu);
        // Create a handler to update tha count of the badge every half second.
        handler = new Handler();
        r = new Runnable() {
            @Override
            public void run() {
                // Here we update the badge.
                if (Constants.badge != 0) {
                    // A non-zero Constants.badge is drawn as a red count on the notification item,
                    // while zero passes null so the icon is drawn without a count.
                    ActionItemBadge.update(SocialActivity.this, menu.findItem(R.id.action_notification), getResources().getDrawable(R.mipmap.notification), ActionItemBadge.BadgeStyles.RED, Constants.badge);
                } else {
                    ActionItemBadge.update(SocialActivity.this, menu.findItem(R.id.action_notification), getResources().getDrawable(R.mipmap.notification), ActionItemBadge.BadgeStyles.RED, null);
                }
                // Here we repeat the call to update after half a second.
                handler.postDelayed(this, 500L);
            }
        };
        // Here we run it the first time.
        handler.postDelayed(r, 500L);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_notification:
                Intent intent = new Intent(context, NotificationActivity.class);
                intent.putExtra("Activity", "Social");
                startActivity(intent);
                return true;
            case R.id.action_search:
                Intent intent1 = new Intent(this, SearchPostActivity.class);
                // Search is opened with "Search Posts..." as User_name and an empty USER_ID.
                intent1.putExtra("User_name", "Search Posts...");
                intent1.putExtra("USER_ID", "");
                startActivity(intent1);
                return true;
            case R.id.action_request:
                startActivity(new Intent(context, ShowProfileActivity.class));
                return true;

            default:
                // Items not handled above fall through to the default handling of the activity.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pull to refresh: shows the spinner, reopens paging by setting loading, then reloads the
     * first page, which replaces the list and resets the paging cursor.
     */
    private class LoadDataSwipe implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            swipeRefreshLayout.setRefreshing(true);
            loading = true;
            getAllPost("");
        }
    }

    /**
     * Turns a JSON array of posts into a new PostList and installs a new adapter and vertical
     * layout manager, discarding the previous list. Every field is read with getString or
     * getJSONArray, which throw on a missing key, so one bad item sends the whole page to the
     * catch and the old adapter stays in place.
     */
    private void getArrayData(JSONArray json) {
        try {

            PostList = new ArrayList<PostModel>();
            Log.e("json", String.valueOf(json));

            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                PostModel postModel = new PostModel();
                postModel.setPostId(jsonObject.getString("post_id"));
                postModel.setPostContent(jsonObject.getString("post_content"));
                postModel.setPostDateTime(jsonObject.getString("post_date_time"));
                postModel.setPostUserId(jsonObject.getString("user_id"));
                postModel.setUserName(jsonObject.getString("user_name"));
                postModel.setUserImage(jsonObject.getString("user_image"));
                postModel.setImages(jsonObject.getJSONArray("images").toString());
                postModel.setCount(jsonObject.getString("count"));
                postModel.setComment(jsonObject.getString("comment"));
                postModel.setis_upvoted(jsonObject.getString("is_upvoted"));
                postModel.setis_downvoted(jsonObject.getString("is_downvoted"));
                postModel.setLocationTitle(jsonObject.getString("stop_title"));
                postModel.setLocationId(jsonObject.getString("stop_id"));
                postModel.setAction(jsonObject.getString("action"));
                postModel.setAction_category(jsonObject.getString("action_category"));
                postModel.setAction_category_id(jsonObject.getString("action_category_id"));
                postModel.setAction_post_description(jsonObject.getString("action_post_description"));
                // After the loop Post_id holds the id of the last item; an empty array leaves it
                // unchanged.
                Post_id = jsonObject.getString("post_id");
                PostList.add(postModel);
            }
            RecyclerAdapter = new SocialRecyclerAdapter(SocialActivity.this, PostList);
            // The scroll listener reads this layout manager, so paging can only begin once a page
            // has been parsed here.
            linearLayoutManager = new LinearLayoutManager(SocialActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            socialList.setLayoutManager(linearLayoutManager);
            // With nested scrolling off, the outer NestedScrollView does the scrolling, and its
            // listener is the one that triggers paging.
            socialList.setNestedScrollingEnabled(false);
            socialList.setAdapter(RecyclerAdapter);
            showError();
        } catch (Exception e) {
            showError();
        }

    }

    /**
     * Parses a further page into a separate list first, so one bad item leaves PostList untouched;
     * only then are the items appended and the adapter built in getArrayData notified of the new
     * rows.
     */
    private void getArrayData_load(JSONArray json) {
        try {

            List<PostModel> PostList1 = new ArrayList<PostModel>();
            Log.e("json", String.valueOf(json));

            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                PostModel postModel = new PostModel();
                postModel.setPostId(jsonObject.getString("post_id"));
                postModel.setPostContent(jsonObject.getString("post_content"));
                postModel.setPostDateTime(jsonObject.getString("post_date_time"));
                postModel.setPostUserId(jsonObject.getString("user_id"));
                postModel.setUserName(jsonObject.getString("user_name"));
                postModel.setUserImage(jsonObject.getString("user_image"));
                postModel.setImages(jsonObject.getJSONArray("images").toString());
                postModel.setCount(jsonObject.getString("count"));
                postModel.setComment(jsonObject.getString("comment"));
                postModel.setis_upvoted(jsonObject.getString("is_upvoted"));
                postModel.setis_downvoted(jsonObject.getString("is_downvoted"));
                postModel.setLocationTitle(jsonObject.getString("stop_title"));
                postModel.setLocationId(jsonObject.getString("stop_id"));
                postModel.setAction(jsonObject.getString("action"));
                postModel.setAction_category(jsonObject.getString("action_category"));
                postModel.setAction_category_id(jsonObject.getString("action_category_id"));
                postModel.setAction_post_description(jsonObject.getString("action_post_description"));
                // Moves the cursor to this page's last post, so the next request continues after
                // it.
                Post_id = jsonObject.getString("post_id");
                PostList1.add(postModel);
            }
            PostList.addAll(PostList1);
            // The new range starts at the size after appending minus the page length: 20 existing
            // plus 10 new gives a size of 30, so rows 20 to 29 are announced as inserted.
            RecyclerAdapter.notifyItemRangeInserted(PostList.size() - json.length(), json.length());
            showError();
        } catch (Exception e) {
            showError();
        }

    }

}
