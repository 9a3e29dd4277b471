/*
 * Shows the signed-in user's header and own posts, loaded by two POST requests built from the
 * stored user id. The static helpers take the activity or context as a parameter and keep no
 * state. The screen's only state is the followers text and the two request objects, whose JSON
 * text is also the cache key. So the request objects must be filled before load is called, and
 * must not change afterwards, or later cache reads look under a different key.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.UserProfileRecyclerAdapter;
import com.torrania.roobarooWalks.model.PostModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile: picture, name, about, followers and their own posts. Opens the
 * follower list and the pending follow requests. Replies come back through getResponse (1 =
 * profile, 0 = posts); the last good reply of each request is cached under the request text.
 */
public class ShowProfileActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    RecyclerView postList;
    /**
     * Stays "[]" until a profile reply is shown, so tapping Followers earlier opens the list with
     * an empty array.
     */
    String followers = "[]";
    /**
     * Built once in onCreate and reused by getResponse as the cache key through its toString.
     */
    JSONObject GET_USER_PROFILE = new JSONObject();
    JSONObject LIST_ALL_POST = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        context = this;
        setToolbar(this, "My Profile");
        postList = (RecyclerView) findViewById(R.id.post_list);
        postList.setLayoutManager(new LinearLayoutManager(context));
        postList.setNestedScrollingEnabled(false);
        findViewById(R.id.followers).setOnClickListener(this);
        findViewById(R.id.requests).setVisibility(View.VISIBLE);
        findViewById(R.id.requests).setOnClickListener(this);
        try {
            GET_USER_PROFILE.put("user_id", SharedPreferencesMethod.getUserId(context));
            LIST_ALL_POST.put("user_id", SharedPreferencesMethod.getUserId(context));
            LIST_ALL_POST.put("post_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each reply is handled on its own in getResponse, so the posts list does not depend on
        // the profile succeeding.
        load(context, API.GET_USER_PROFILE, GET_USER_PROFILE);
        load(context, API.LIST_ALL_POST, LIST_ALL_POST);
    }

    @Override
    public void onClick(View v) {
        // Only the followers and requests views register this listener, so the else branch means
        // the requests row.
        if (v.getId() == R.id.followers) {
            Intent intent = new Intent(context, FollowUserListActivity.class);
            intent.putExtra("data", followers);
            startActivity(intent);
        } else {
            startActivity(new Intent(context, FollowRequestUserListActivity.class));
        }
    }

    public void getResponse(JSONObject result, int api) {
        try {
            // For api 1 the profile request is the cache key; for any other value the posts
            // request is used.
            result = cached(context, api == 1 ? GET_USER_PROFILE : LIST_ALL_POST, result);
            // Only a profile failure with nothing cached shows a toast. A posts failure with
            // nothing cached leaves the list unchanged without notice.
            if (result == null && api == 1) {
                Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            } else if (result != null && result.getString("status").equals("true")) {
                if (api == 1)
                    followers = showProfile(this, result.getJSONObject("data"));
                else
                    postList.setAdapter(new UserProfileRecyclerAdapter(context, getPosts(result.getJSONArray("data"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online the request goes out through API; offline a null reply is dispatched at once, so the
     * screen falls back to its cache.
     */
    static void load(Context context, String url, JSONObject request) {
        // The connectivity check is made here. Offline, the reply is null, so cached goes straight
        // to the stored copy.
        if (Utility.isConnectingToInternet(context))
            API.sendRequestToServerPOST_SECURE(context, url, request);
        else
            API.callApiCallback(context, url, null);
    }

    /**
     * Caches an ALL_OKAY reply under the request text; any other reply is replaced by the cached
     * one, or null when there is none.
     */
    static JSONObject cached(Context context, JSONObject request, JSONObject result) throws JSONException {
        // If a non-null reply has no RP_MESSAGE, getString throws. The exception goes up to
        // getResponse's catch, so the stored copy is not consulted and nothing is shown.
        if (result != null && result.getString("RP_MESSAGE").equals("ALL_OKAY")) {
            SharedPreferencesMethod.setString(context, request.toString(), result.toString());
            return result;
        }
        String saved = SharedPreferencesMethod.getHasString(context, request.toString());
        // A blank stored value means nothing was cached for this request, so null is returned.
        return saved.trim().isEmpty() ? null : new JSONObject(saved);
    }

    /**
     * Fills the profile header from the profile "data" object and returns its followers array
     * (follow_id, user_id, user_image, user_name rows) as text for FollowUserListActivity.
     */
    static String showProfile(Activity activity, JSONObject data) throws JSONException {
        // Loads the picture with memory and file caching and a target width of 300. The avatar
        // image is shown as the fallback, and the picture fades in.
        new AQuery(activity).id(R.id.user_image).image(data.getString("user_profile_pic"), true, true, 300, R.mipmap.avatar, null, AQuery.FADE_IN);
        ((TextView) activity.findViewById(R.id.user_name)).setText(data.getString("user_name"));
        ((TextView) activity.findViewById(R.id.user_about)).setText(data.getString("user_about"));
        JSONArray followers = data.getJSONArray("followers");
        ((TextView) activity.findViewById(R.id.followers)).setText(followers.length() + " Followers");
        return followers.toString();
    }

    static List<PostModel> getPosts(JSONArray json) throws JSONException {
        List<PostModel> posts = new ArrayList<>();
        // Every field is read with a strict getter. One post missing any field throws,
        // getResponse's catch takes it, and no adapter is set for that reply.
        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonObject = json.getJSONObject(i);
            PostModel postModel = new PostModel();
            postModel.setPostId(jsonObject.getString("post_id"));
            postModel.setPostContent(jsonObject.getString("post_content"));
            postModel.setPostDateTime(jsonObject.getString("post_date_time"));
            postModel.setPostUserId(jsonObject.getString("user_id"));
            postModel.setUserName(jsonObject.getString("user_name"));
            postModel.setUserImage(jsonObject.getString("user_image"));
            // The images array is kept as JSON text, not parsed here.
            postModel.setImages(jsonObject.getJSONArray("images").toString());
            postModel.setCount(jsonObject.getString("count"));
            postModel.setis_upvoted(jsonObject.getString("is_upvoted"));
            postModel.setis_downvoted(jsonObject.getString("is_downvoted"));
            postModel.setLocationTitle(jsonObject.getString("stop_title"));
            postModel.setLocationId(jsonObject.getString("stop_id"));
            posts.add(postModel);
        }
        return posts;
    }

    static void setToolbar(final AppCompatActivity activity, String title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        activity.setSupportActionBar(toolbar);
        // The built-in title is blanked, and the header view shows the given title as white HTML
        // text.
        activity.getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) activity.findViewById(R.id.header)).setText(Html.fromHtml("<font color=#ffffff size = 6> " + title + "</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow behaves like the system back button.
                activity.onBackPressed();
            }
        });
    }
}
