/*
 * Lists followers that the caller passes in, without any network call. onCreate reads the "data"
 * intent extra as JSON array text, and showData turns each element into a UserFollowerModel added
 * to the list behind FollowUserListRecyclerAdapter. onInit must run before showData, because
 * showData notifies the adapter that onInit creates. The screen reuses the follow-request layout,
 * and only the header text differs.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.FollowUserListRecyclerAdapter;
import com.torrania.roobarooWalks.model.UserFollowerModel;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowUserListActivity extends AppCompatActivity {


    //loadmorelistview related
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Context context;
    ProgressView loadmore;
    FollowUserListRecyclerAdapter adapter;
    boolean loadingFlag;
    /**
     * Backing list handed to the adapter in onInit; showData appends to it and then reports the
     * inserted range.
     */
    ArrayList<UserFollowerModel> ArrayList = new ArrayList<>();
    MyDialog loading;
    boolean loaddingDone = false;
    /**
     * JSON array text from the "data" extra; each element must have follow_id, user_id, user_image
     * and user_name.
     */
    String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_user);
        context=this;
        data=getIntent().getStringExtra("data");
        setToolbar();
        onInit();
        // Data is shown directly from the intent, so the list is filled before the activity first
        // draws.
        showData();
    }

    private void onInit() {
        context=this;
        loading = new MyDialog(context, 6, null);
        loadmore = (ProgressView) findViewById(R.id.loadmoreProgress);
        recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowUserListRecyclerAdapter(context,ArrayList);
        recyclerView.setAdapter(adapter);
        loadingFlag = false;
    }

    private void showData() {

        try {
            // Text that is not a JSON array makes this throw into the catch below, leaving the
            // list empty.
            JSONArray dataArray=new JSONArray(data);
            for(int i=0;i<dataArray.length();i++){
                JSONObject jsonObject=dataArray.getJSONObject(i);
                UserFollowerModel model=new UserFollowerModel();
                model.setFollowId(jsonObject.getString("follow_id"));
                model.setUserId(jsonObject.getString("user_id"));
                model.setUserImage(jsonObject.getString("user_image"));
                model.setUserName(jsonObject.getString("user_name"));
                // The about text is set to an empty string rather than read from the element.
                model.setUserAbout("");
                ArrayList.add(model);
            }
            // The start index is the old size, e.g. an empty list with 4 elements gives start 0
            // and count 4.
            adapter.notifyItemRangeInserted(ArrayList.size() - dataArray.length(), dataArray.length());
        }catch (Exception e){
            // A missing key in any element ends the loop here, and the exception is only logged.
            e.printStackTrace();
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
        getSupportActionBar().setTitle(Html.fromHtml("<font color=#ffffff size = 6> " + getString(R.string.app_name) + "</font>"));
        TextView header=(TextView)findViewById(R.id.header);
        // The header text for this screen is "Followers".
        header.setText(Html.fromHtml("<font color=#ffffff size = 6> " +"Followers"+ "</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
