/*
 * Builds the list request from the intent extras plus the stored user and city, and sends it when
 * online. getResponse shows the reply and stores it under the request's text; when a reply fails
 * or the device is offline, showCached shows the stored copy or else the error layout. Comment
 * counts set by CommentActivity and report counts from PostReport are written both into the
 * adapter row and into the stored copy, so the offline view matches what was last seen. A report
 * goes in this order: PopUp asks for categories, getReportlist fills the dialog's radio group,
 * submit calls service_call, and PostReport handles the reply. The search box filters walkList in
 * memory by title.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.WalkingToursRecyclerAdapter;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.WalkingTours;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.ProgressBar;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Walking tours of the city. The list request goes through API, whose dispatch hands the reply to
 * getResponse; the reply is cached under the request JSON's text.
 */
public class WalkingToursActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Activity context;
    RecyclerView recyclerView;
    WalkingToursRecyclerAdapter adapter;
    ArrayList<WalkingTours> walkList = new ArrayList<>();
    MyDialog loading;
    ProgressBar progressBar;
    AlertDialog alertDialog;
    RadioGroup radio_questions;
    /**
     * Set on submit to the row being reported, read by PostReport, and set back to -1 only after a
     * successful report.
     */
    int positionReported = -1;
    String Latitude, Longitude, sort, price, hashtag;
    /**
     * Rebuilt on every getList. Its text is the preferences key for both the stored reply and the
     * later count updates, so all of these must use the same instance.
     */
    public JSONObject GET_WALKTOUR_LIST = new JSONObject();
    /**
     * Set by CommentActivity; applied once in onResume to the row at Constants.POSITION.
     */
    public static String Comment = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walking_tours);
        context = this;
        // Cleared on entry so onResume ignores a position left over from another screen.
        Constants.POSITION = -1;
        Intent intent = getIntent();
        Latitude = intent.getStringExtra("latitude");
        Longitude = intent.getStringExtra("longitude");
        hashtag = intent.getStringExtra("hashtag");
        sort = intent.getStringExtra("sort");
        price = intent.getStringExtra("price");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText("Walks");

        loading = new MyDialog(context, 6, null);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new WalkingToursRecyclerAdapter(context, walkList);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList();
            }
        });
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // -1 means no row came back from comments.
        if (Constants.POSITION == -1)
            return;
        try {
            // An empty Comment means no new count, but the position is still cleared below.
            if (!Comment.equals("")) {
                adapter.getItem(Constants.POSITION).setTotal_comment(Comment);
                // The stored reply is updated along with the adapter row, so the offline list
                // shows the new comment count too.
                JSONObject json = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_WALKTOUR_LIST.toString()));
                // The count is written into whichever object Utility.cachedRow returns for this
                // walk_id.
                Utility.cachedRow(json, "walk_id", adapter.getItem(Constants.POSITION).getWalk_id()).put("total_comment", Comment);
                SharedPreferencesMethod.setString(context, GET_WALKTOUR_LIST.toString(), json.toString());
                adapter.notifyItemChanged(Constants.POSITION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after any outcome, so each comment count is applied at most once.
        Constants.POSITION = -1;
        Comment = "";
    }

    /**
     * Online the list is always asked for; offline the cached copy for the same request is shown.
     */
    private void getList() {
        // Hidden before each attempt; a failed load shows it again.
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        try {
            GET_WALKTOUR_LIST = new JSONObject();
            GET_WALKTOUR_LIST.put("user_id", SharedPreferencesMethod.getUserId(context));
            GET_WALKTOUR_LIST.put("city_id", SharedPreferencesMethod.getCityId(context));
            GET_WALKTOUR_LIST.put("lat", Latitude);
            GET_WALKTOUR_LIST.put("lng", Longitude);
            GET_WALKTOUR_LIST.put("sort_by", sort);
            GET_WALKTOUR_LIST.put("hashtag", hashtag);
            GET_WALKTOUR_LIST.put("price", price);
            GET_WALKTOUR_LIST.put("no_count", 0);
            // Offline, no request is sent, and the stored copy for this exact request body is
            // shown.
            if (!Utility.isConnectingToInternet(context)) {
                showCached();
                return;
            }
            loading.show();
            // The reply is handed to getResponse.
            API.sendRequestToServerPOST_SECURE(context, API.GET_WALKTOUR_LIST, GET_WALKTOUR_LIST);
        } catch (Exception e) {
            e.printStackTrace();
            showCached();
        }
    }

    public void getResponse(JSONObject response, int code) {
        loading.hide();
        try {
            // A reply is stored only when showList accepted it. A failed or malformed reply never
            // overwrites a good stored copy, and the stored copy is shown instead.
            if (response != null && response.getString("RP_MESSAGE").equals("ALL_OKAY") && showList(response)) {
                SharedPreferencesMethod.setString(context, GET_WALKTOUR_LIST.toString(), response.toString());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showCached();
    }

    private void showCached() {
        try {
            String cached = SharedPreferencesMethod.getHasString(context, GET_WALKTOUR_LIST.toString());
            // With nothing stored, or a stored copy that fails to parse, the code falls through to
            // the empty list and the error layout.
            if (!cached.trim().isEmpty() && showList(new JSONObject(cached)))
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new empty list replaces the old rows, so search filtering sees no stale data.
        walkList = new ArrayList<>();
        adapter = new WalkingToursRecyclerAdapter(context, walkList);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Works all or nothing: any missing key in any row throws, returns false, and leaves the
     * screen as it was. Returns false unless status is "true".
     */
    private boolean showList(JSONObject json) {
        try {
            if (!json.getString("status").equals("true"))
                return false;
            JSONArray data = json.getJSONArray("data");
            ArrayList<WalkingTours> list = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                WalkingTours walkingTours = new WalkingTours();
                walkingTours.setWalk_id(object.getString("walk_id"));
                walkingTours.setTitle(object.getString("title"));
                walkingTours.setSubTitle(object.getString("subtitle"));
                walkingTours.setDescription(object.getString("description"));
                walkingTours.setImage_url(object.getString("image_url"));
                walkingTours.setAudio_url(object.getString("audio_url"));
                walkingTours.setLatitude(object.getString("latitude"));
                walkingTours.setLongitude(object.getString("longitude"));
                walkingTours.setBest_time(object.getString("best_time"));
                walkingTours.setUseFullTips(object.getString("useful_tips"));
                walkingTours.setWalk_length(object.getString("walk_length"));
                walkingTours.setWalk_position(object.getString("walk_position"));
                walkingTours.setTotal_upvote(object.getString("total_upvote"));
                walkingTours.setTotal_downvote(object.getString("total_downvote"));
                walkingTours.setTotal_reports(object.getString("total_reports"));
                // The report count is loaded from total_reports, and PostReport increments it from
                // here.
                walkingTours.setReport(object.getString("total_reports"));
                walkingTours.setTotal_comment(object.getString("total_comment"));
                walkingTours.setIsupvoted(object.getString("is_upvoted"));
                walkingTours.setIsdownvoted(object.getString("is_downvoted"));
                walkingTours.setUserBought(object.getString("is_user_bought"));
                list.add(walkingTours);
            }
            // The search filter reads walkList, so it is replaced together with the adapter.
            walkList = list;
            adapter = new WalkingToursRecyclerAdapter(context, walkList);
            recyclerView.setAdapter(adapter);
            // An empty data array still counts as success and is stored, but it shows the error
            // layout.
            if (list.size() == 0)
                findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The category request goes out first, and getReportlist adds buttons to the radio_questions
     * assigned below, which is this dialog's group.
     */
    public void PopUp(final int position, final String walkId) {
        // The categories arrive in getReportlist, which fills radio_questions of this dialog.
        API.sendRequestToServerGET(context, API.GET_REPORT_LIST, "");
        final View layout = LayoutInflater.from(context).inflate(R.layout.popup_report, null);
        radio_questions = (RadioGroup) layout.findViewById(R.id.radio_questions);
        layout.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The checked button's id is the report_category_id set in getReportlist.
                    RadioButton checked = (RadioButton) layout.findViewById(radio_questions.getCheckedRadioButtonId());
                    progressBar = new ProgressBar(context);
                    progressBar.show("Please wait");
                    // Kept so PostReport knows which row's count to raise.
                    positionReported = position;
                    // With no button checked, the lookup gives null and getId throws; the catch
                    // dismisses the progress bar.
                    service_call(String.valueOf(checked.getId()), String.valueOf(checked.getText()), walkId);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressBar != null)
                        progressBar.dismiss();
                }
                // The dialog closes whether the send started or failed.
                alertDialog.dismiss();
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        };
        layout.findViewById(R.id.cancel).setOnClickListener(close);
        layout.findViewById(R.id.cross).setOnClickListener(close);
        alertDialog = new AlertDialog.Builder(context).setView(layout).create();
        alertDialog.show();
    }

    /**
     * Offline, nothing is sent and the progress bar closes. A sent report is answered in
     * PostReport.
     */
    private void service_call(String report_cat_id, String report_text, String id) throws Exception {
        if (Utility.isConnectingToInternet(context)) {
            JSONObject options = new JSONObject();
            options.put("category", "walks");
            options.put("category_id", id);
            options.put("report_category_id", report_cat_id);
            options.put("report_text", report_text);
            API.sendRequestToServerPOST_SECURE(context, API.GET_POST_REPORT, options);
        } else if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    public void getReportlist(JSONObject output, int pos) {
        try {
            // "data" is read as text and parsed again as an array.
            JSONArray data = new JSONArray(output.getString("data"));
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                RadioButton radioButton = new RadioButton(this);
                // Each category id becomes the button's view id, which submit reads back. A
                // non-numeric id throws, and no further buttons are added.
                radioButton.setId(Integer.parseInt(object.getString("report_category_id")));
                radioButton.setText(object.getString("report_title"));
                // The first category is checked by default.
                radioButton.setChecked(i == 0);
                radio_questions.addView(radioButton, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is shown whenever there is one. Counts change only when status is "true" and
     * "data" is present.
     */
    public void PostReport(JSONObject output, int position) {
        if (progressBar != null)
            progressBar.dismiss();
        try {
            if (output.has("message"))
                Toast.makeText(context, output.getString("message"), Toast.LENGTH_SHORT).show();
            if (output.has("status") && output.getString("status").equalsIgnoreCase("true") && output.has("data")) {
                // The count goes up by one from the row's current value; for example, "3" becomes
                // 4 and is written back as "4".
                int count = Integer.parseInt(adapter.getItem(positionReported).getReport()) + 1;
                adapter.getItem(positionReported).setReport(count + "");
                adapter.notifyItemChanged(positionReported);
                // The stored copy gets the same count, so an offline reload keeps it.
                JSONObject json = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_WALKTOUR_LIST.toString()));
                Utility.cachedRow(json, "walk_id", adapter.getItem(positionReported).getWalk_id()).put("total_reports", count + "");
                SharedPreferencesMethod.setString(context, GET_WALKTOUR_LIST.toString(), json.toString());
                positionReported = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        menu.findItem(R.id.action_search).setVisible(true);
        // Refresh calls getList again, which tries the network before falling back to the stored
        // copy.
        menu.findItem(R.id.action_refresh).setVisible(true);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search for walk");
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.speech_text:
                startActivity(new Intent(context, SpeechToTextActivity.class));
                return true;
            case R.id.action_refresh:
                getList();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Matching ignores case and looks for the query anywhere in the title, so "fort" matches
        // "Old Fort Walk". An empty query matches every row.
        query = query.toLowerCase();
        List<WalkingTours> filtered = new ArrayList<>();
        for (WalkingTours model : walkList) {
            if (model.getTitle().toLowerCase().contains(query))
                filtered.add(model);
        }
        // walkList itself is never changed, so clearing the query brings back every row.
        adapter.animateTo(filtered);
        recyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to the SearchView's default handling.
        return false;
    }
}
