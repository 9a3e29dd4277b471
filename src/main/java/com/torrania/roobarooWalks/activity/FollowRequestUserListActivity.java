/*
 * Shows the current user's pending follow requests in a list. onCreate builds the toolbar, binds a
 * RecyclerView to FollowUserRequestListRecyclerAdapter over the ArrayList field, then posts a
 * request carrying the stored user id. getResponse checks the reply's RP_MESSAGE, status and
 * message fields. It then either appends each entry of "data" as a UserFollowerModel or reveals
 * the no-request or error layout. When the device reports no connection nothing is sent, so the
 * list stays empty and neither layout is revealed.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.FollowUserRequestListRecyclerAdapter;
import com.torrania.roobarooWalks.model.UserFollowerModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowRequestUserListActivity extends AppCompatActivity {


    //loadmorelistview related
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Context context;
    ProgressView loadmore;
    FollowUserRequestListRecyclerAdapter adapter;
    /**
     * False after onInit and set to true once showError runs.
     */
    boolean loadingFlag;
    /**
     * Backing list handed to the adapter in onInit; showData appends to it and then reports the
     * inserted range to the adapter.
     */
    ArrayList<UserFollowerModel> ArrayList = new ArrayList<>();
    MyDialog loading;
    boolean loaddingDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The followers list uses the same layout; this screen additionally reveals ll_no_request
        // and error_layout from it.
        setContentView(R.layout.activity_follow_user);
        context=this;
        setToolbar();
        onInit();
        // serviceCall runs last so that adapter, loading and loadmore exist before any reply is
        // handled in getResponse.
        serviceCall();
    }

    private void onInit() {
        context=this;
        loading = new MyDialog(context, 6, null);
        loadmore = (ProgressView) findViewById(R.id.loadmoreProgress);
        recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowUserRequestListRecyclerAdapter(context,ArrayList);
        recyclerView.setAdapter(adapter);
        loadingFlag = false;
    }

    public void serviceCall() {
        // Offline, no request is built and no error layout is shown, so the screen stays blank.
        if (Utility.isConnectingToInternet(context)) {
            JSONObject object=new JSONObject();
            try {
                object.put("user_id",SharedPreferencesMethod.getUserId(context));
                // The request is keyed by the user id from shared preferences; follow_id is sent
                // as an empty string.
                object.put("follow_id","");
                Log.e("request",""+object.toString());
                API.sendRequestToServerPOST_SECURE(context, API.GET_REQUESTED_FOLLOWERS,object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The api code is not checked, so any reply passed in is treated as the requested-followers
     * reply.
     */
    public void getResponse(JSONObject object, int api) {

        try {
            Log.d("get requested user",""+object.toString());
            if(object!=null){
                    // Only RP_MESSAGE "ALL_OKAY" gets through; any other value, such as "ERROR" or
                    // "NO NETWORK", falls through with no layout change and the loading dialog
                    // untouched.
                    if (!object.getString("RP_MESSAGE").equals("ERROR")
                            && !object.getString("RP_MESSAGE").equals("NO NETWORK")
                            && object.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                        // Both tests must hold: a status of "true" with a message lacking
                        // "successfully" still counts as having no requests.
                        if(object.getString("status").equals("true") && object.getString("message").contains("successfully")){
                            showData(object.getJSONArray("data"));
                        }else{
                            showErrorNoFollower();
                        }

                    }
            }else {
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Reveals ll_no_request whatever the list holds, and unlike showError leaves the loading
     * dialog and progress view as they are.
     */
    private void showErrorNoFollower() {
        LinearLayout errorLayout = (LinearLayout) findViewById(R.id.ll_no_request);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showData(JSONArray data) {

        try {

            for(int i=0;i<data.length();i++){
                JSONObject jsonObject=data.getJSONObject(i);
                UserFollowerModel model=new UserFollowerModel();
                model.setFollowId(jsonObject.getString("follow_id"));
                model.setUserId(jsonObject.getString("user_id"));
                model.setUserImage(jsonObject.getString("user_image"));
                model.setUserName(jsonObject.getString("user_name"));
                // Each request starts neither accepted nor rejected; these flags carry the row's
                // state in the adapter.
                model.setUserAccepted(false);
                model.setUserRejected(false);
                ArrayList.add(model);
            }
            // The start index is the old size: with 2 rows already loaded and 3 new entries, the
            // size becomes 5 and the range starts at 2 with a count of 3.
            adapter.notifyItemRangeInserted(ArrayList.size() - data.length(), data.length());

        }catch (Exception e){
            // A missing key in any entry ends the loop here, and the exception is only logged.
            e.printStackTrace();
        }
    }

    private void showError() {
        loadingFlag = true;
        loading.hide();
        loadmore.setVisibility(View.INVISIBLE);
        // The error layout appears only when no rows are loaded, so rows already shown stay
        // visible without it.
        if(ArrayList.size()==0) {
            LinearLayout errorLayout = (LinearLayout) findViewById(R.id.error_layout);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Set toolbar
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        // Html.fromHtml turns the font tag into white styled text around the app name.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=#ffffff size = 6> " + getString(R.string.app_name) + "</font>"));
        TextView header=(TextView)findViewById(R.id.header);
        // The header text for this screen is "Requests".
        header.setText(Html.fromHtml("<font color=#ffffff size = 6> " +"Requests"+ "</font>"));
        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
