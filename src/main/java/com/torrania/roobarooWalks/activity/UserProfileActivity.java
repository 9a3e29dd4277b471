/*
 * Sends the profile request and the post-list request together through ShowProfileActivity.load;
 * API dispatch hands the replies to getUserResponse and getResponse, which may arrive in either
 * order. Each reply first goes through ShowProfileActivity.cached, together with the request body
 * it answered, and a null result means nothing is usable. The follow button sends FOLLOW_USER or
 * UNFOLLOW_USER depending on the following flag. Both replies end in followReply, which keeps the
 * flag and the button label in step through setFollowing.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.UserProfileRecyclerAdapter;
import com.torrania.roobarooWalks.utility.API;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another traveller's profile (extras "Userid" and "User_name"): header, followers, their posts
 * and a follow / unfollow button. Uses the helpers of ShowProfileActivity for loading, caching and
 * drawing the header.
 */
public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    RecyclerView postList;
    TextView follow;
    /**
     * Stays false until the profile reply sets it, so a tap before then sends FOLLOW_USER.
     */
    boolean following;
    /**
     * Holds empty JSON array text until showProfile returns the real followers. It is passed as
     * "data" to the followers list.
     */
    String followers = "[]";
    /**
     * These request bodies are built once in onCreate and are reused: they go into load, into
     * cached and into the follow requests.
     */
    JSONObject GET_USER_PROFILE = new JSONObject();
    JSONObject LIST_ALL_POST = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        context = this;
        // UserProfileRecyclerAdapter starts this screen without "User_name".
        String name = getIntent().getStringExtra("User_name");
        ShowProfileActivity.setToolbar(this, name == null ? "" : name);
        postList = (RecyclerView) findViewById(R.id.post_list);
        postList.setLayoutManager(new LinearLayoutManager(context));
        postList.setNestedScrollingEnabled(false);
        follow = (TextView) findViewById(R.id.follow);
        follow.setVisibility(View.VISIBLE);
        follow.setOnClickListener(this);
        findViewById(R.id.followers).setOnClickListener(this);
        try {
            GET_USER_PROFILE.put("user_id", getIntent().getStringExtra("Userid"));
            LIST_ALL_POST.put("user_id", getIntent().getStringExtra("Userid"));
            LIST_ALL_POST.put("post_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The two requests are independent, and each reply updates only its own part of the
        // screen.
        ShowProfileActivity.load(context, API.GET_USER_PROFILE, GET_USER_PROFILE);
        ShowProfileActivity.load(context, API.LIST_ALL_POST, LIST_ALL_POST);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.followers) {
            Intent intent = new Intent(context, FollowUserListActivity.class);
            intent.putExtra("data", followers);
            startActivity(intent);
        } else {
            // The same body as the profile request: the user to follow or unfollow.
            API.sendRequestToServerPOST_SECURE(context, following ? API.UNFOLLOW_USER : API.FOLLOW_USER, GET_USER_PROFILE);
        }
    }

    public void getUserResponse(JSONObject result, int api) {
        try {
            // A null result gives the connection toast; a status other than "true" leaves the
            // header as it was.
            result = ShowProfileActivity.cached(context, GET_USER_PROFILE, result);
            if (result == null) {
                Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            } else if (result.getString("status").equals("true")) {
                // showProfile draws the header and returns the followers JSON that the followers
                // button later sends.
                followers = ShowProfileActivity.showProfile(this, result.getJSONObject("data"));
                // "Yes" or "Requested": a pending request is withdrawn by unfollowing.
                setFollowing(!result.getJSONObject("data").getString("is_following").equals("No"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getResponse(JSONObject result, int api) {
        try {
            result = ShowProfileActivity.cached(context, LIST_ALL_POST, result);
            // A null or failed reply leaves the list without an adapter, so it shows no rows.
            if (result != null && result.getString("status").equals("true"))
                postList.setAdapter(new UserProfileRecyclerAdapter(context, ShowProfileActivity.getPosts(result.getJSONArray("data"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getFollowResponse(JSONObject result, int api) {
        followReply(result, true);
    }

    public void getUnFollowResponse(JSONObject result, int api) {
        followReply(result, false);
    }

    /**
     * Shows the server's message; a status of "true" flips the button.
     */
    private void followReply(JSONObject result, boolean followed) {
        // followed is true for a FOLLOW_USER reply and false for UNFOLLOW_USER. If the status is
        // not "true", the message still shows but the button does not change.
        try {
            if (result != null && result.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                Toast.makeText(context, result.getString("message"), Toast.LENGTH_SHORT).show();
                if (result.getString("status").equals("true"))
                    setFollowing(followed);
            } else {
                Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label and the flag change together, so the next tap sends the opposite request.
     */
    private void setFollowing(boolean following) {
        this.following = following;
        follow.setText(following ? "Unfollow" : "Follow");
    }
}
