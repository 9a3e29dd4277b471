/*
 * Shows one large story's detail screen: its text, picture, vote counts, comment count and report
 * count. From there the user can upvote, downvote, report the story or open its comments. The
 * story comes either as a parcelled Storiesmodel in the launching intent, when that intent carries
 * "Title", or is fetched by ID, and a details reply passed to getResponse builds it in getData.
 * Both paths copy the model's flags and counts into string fields and then call setToolbar and
 * init, so those fields must be set before init runs. A vote first changes the counts on screen
 * and then is posted to the server, or is queued in shared preferences when offline.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.AttractionViewAdapter;
import com.torrania.roobarooWalks.model.Storiesmodel;
import com.torrania.roobarooWalks.model.ViewDetail;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.rey.material.widget.ProgressView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterStoryInfoActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    TextView txtupvote, txtdownvote, txtcomment, txtreport, reload;
    /**
     * Public and static, so every instance of this activity shares one comment count; onResume
     * writes it back to the comment label.
     */
    public static String Comment;
    ScrollView scrollContainer;
    LinearLayout tabV;
    /**
     * Upvote and downvoted hold the "Yes"/"No" flags of the user's current vote, while upvotes,
     * downvote and Report hold counts as decimal strings that onClick and PostReport parse, change
     * and write back.
     */
    String dis, pics, downvoted, downvote, Report, ImageArray, Upvote, Title, upvotes;
    ArrayList<ViewDetail> Arraylist = new ArrayList<>();
    ImageView pic;
    Context context;
    MyDialog loading;
    ProgressView progress;
    AlertDialog alertDialog;
    RadioGroup radio_questions;
    /**
     * The story on screen, set from the intent parcel or replaced in getData; init, setToolbar,
     * voting and reporting all read it, so none of them may run before it is set.
     */
    Storiesmodel model;
    LinearLayout error_layout;
    TextView txt;
    private double latitude;
    private double longitude;
    private String title;
    private ImageView btnCall, btnDir;
    private String contact, away;
    /**
     * Read only through its toString text, which serves as the shared-preferences key under which
     * getReportlist caches the last report-category reply.
     */
    JSONObject GET_REPORT_LIST = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attraction_info);
        tabV = (LinearLayout) findViewById(R.id.tabV);
        scrollContainer = (ScrollView) findViewById(R.id.scrollContainer);
        progress = (ProgressView) findViewById(R.id.progress);
        error_layout = (LinearLayout) findViewById(R.id.error_layout);
        reload = (TextView) findViewById(R.id.reload);
        context = this;

        Intent intent = getIntent();
        // An intent with "Title" carries the whole story as the "DATA" parcel, so the screen fills
        // at once; otherwise the story is loaded by the "ID" extra, and the tab bar and scroll
        // area stay hidden until getData shows them.
        if (intent.hasExtra("Title")) {
            Title = intent.getStringExtra("Title");

            model = intent.getParcelableExtra("DATA");
            Upvote = model.getIsupvoted();
            downvoted = model.getIsdownvoted();
            upvotes = model.getUpvote();
            downvote = model.getDownvote();
            Report = model.getReports();
            Comment = model.getComment();

            setToolbar();
            init();
        } else {
            // This value also goes out as the vote category in UpVote_Service_Call, and in init it
            // makes the description come from the first element of the story array.
            Title = "large_story";
            // The reload link on the error layout repeats the same details request.
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serviceCall();
                }
            });
            tabV.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            serviceCall();
        }
    }

    /**
     * Builds the details request for the story named by the "ID" extra and posts it with
     * API.sendRequestToServerPOST; no reply is read here. With no connection it swaps the spinner
     * for the error layout instead.
     */
    private void serviceCall() {
        try {
            progress.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            JSONObject obj = new JSONObject();
            // parseInt throws if the stored user id is not numeric; the catch below swallows it
            // and the spinner stays visible.
            obj.put("user_id", Integer.parseInt(SharedPreferencesMethod.getUserId(context)));
            obj.put("city_id", SharedPreferencesMethod.getCityId(context));
            // Concatenating with "" turns a missing extra into the text "null" instead of a null
            // value.
            obj.put("large_story_id", "" + getIntent().getStringExtra("ID"));
            obj.put("lat", "");
            obj.put("lng", "");
            Log.e("URL", "" + API.MASTER_STORIES_DETAILS);
            Log.e("input", "" + obj);
            if (!Utility.isConnectingToInternet(context)) {
                progress.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);
                return;
            }
            API.sendRequestToServerPOST(context, API.MASTER_STORIES_DETAILS, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the detail views and fills them from model and the string fields. It needs model,
     * Title, Upvote, downvoted and the counts set first, because the equalsIgnoreCase checks and
     * setText calls read them directly.
     */
    private void init() {
        pic = (ImageView) findViewById(R.id.pic);
        txt = (TextView) findViewById(R.id.txt);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Images scroll sideways inside the page's own scroll view, which is why nested scrolling
        // is turned off below.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new AttractionViewAdapter(context, Arraylist);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        txtupvote = (TextView) findViewById(R.id.txtupvote);
        txtdownvote = (TextView) findViewById(R.id.txtdownvote);
        txtcomment = (TextView) findViewById(R.id.txtcomment);
        txtreport = (TextView) findViewById(R.id.txtreport);
        txtupvote.setOnClickListener(this);
        txtdownvote.setOnClickListener(this);
        // On the fetched path getImages holds the "story" array stored by getData, and the text
        // shown is the story_description of its first element; a JSONException leaves txt empty.
        // On the intent path the model's own description is used.
        if (Title.equalsIgnoreCase("large_story")) {
            try {
                JSONArray array = new JSONArray(model.getImages());
                txt.setText(Html.fromHtml(array.getJSONObject(0).getString("story_description")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            txt.setText(Html.fromHtml(model.getStory_description()));
        }
        // Loads the representative image with memory and file caching, a 300-pixel target width
        // and the avatar drawable as fallback.
        new AQuery(context).id(pic).image(model.getRepresentative_images(), true, true, 300, R.mipmap.avatar, null, -1);
        ((CustomTextView) findViewById(R.id.txt_my_city)).setVisibility(View.GONE);
        // Any flag other than "No" counts as voted and gets the accent tint; the same holds for
        // the downvote flag below.
        if (Upvote.equalsIgnoreCase("No")) {
            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
        } else {
            setTextViewDrawableColor(txtupvote, R.color.colorAccent);
        }
        if (downvoted.equalsIgnoreCase("No")) {
            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
        } else {
            setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
        }
        txtupvote.setText(upvotes);
        txtdownvote.setText(downvote);
        txtcomment.setText(Comment);
        txtreport.setText(Report);
        txtupvote.setOnClickListener(this);
        txtdownvote.setOnClickListener(this);
        txtcomment.setOnClickListener(this);
        txtreport.setOnClickListener(this);
    }

    /**
     * The story title goes into the separate header view, while the action bar title is set to a
     * blank styled span; the back icon finishes through onBackPressed.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=#ffffff size = 6> </font>"));
        ((TextView) findViewById(R.id.header)).setText(Html.fromHtml("<font color=#ffffff size = 6> " + model.getStory_title() + "</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtupvote:
                // Acts only when not already upvoted, so a second tap does nothing. An active
                // downvote is withdrawn first. Example: 5 up and 2 down with the downvote active
                // becomes 6 up and 1 down, with only the up icon tinted.
                if (Upvote.equalsIgnoreCase("No")) {
                    if (downvoted.equalsIgnoreCase("Yes")) {
                        downvoted = "No";
                        int i = Integer.parseInt(downvote) - 1;
                        downvote = "" + i;
                        txtdownvote.setText("" + i);
                    }
                    int i = Integer.parseInt(upvotes) + 1;
                    upvotes = "" + i;
                    txtupvote.setText("" + i);
                    setTextViewDrawableColor(txtupvote, R.color.colorAccent);
                    setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
                    // The counts change on screen before the request, and a successful reply later
                    // overwrites both labels with the server's counts.
                    UpVote_Service_Call(API.UPVOTE, txtupvote, txtdownvote, Title, "Upvote");
                    Upvote = "Yes";
                }
                break;
            case R.id.txtdownvote:
                // Mirror of the upvote case: an active upvote is withdrawn, then the downvote
                // count rises by one.
                if (downvoted.equalsIgnoreCase("No")) {
                    if (Upvote.equalsIgnoreCase("Yes")) {
                        Upvote = "No";
                        int i = Integer.parseInt(upvotes) - 1;
                        upvotes = "" + i;
                        txtupvote.setText("" + i);

                    }

                    int i = Integer.parseInt(downvote) + 1;
                    txtdownvote.setText("" + i);
                    downvote = "" + i;
                    setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
                    setTextViewDrawableColor(txtupvote, R.color.uvv_black);
                    UpVote_Service_Call(API.DOWNVOTE, txtdownvote, txtupvote, Title, "downvote");
                    downvoted = "Yes";
                }


                break;
            case R.id.txtreport:
                // radio_questions is assigned only inside PopUp, and getReportlist clears and
                // fills it, so the report list can only be shown once the dialog has been built.
                API.sendRequestToServerGET(context, API.GET_REPORT_LIST, "");
                PopUp();
                break;
            case R.id.txtcomment:
                // The comment screen gets the story id, the up count and the current comment
                // count.
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("category", "large_story");
                intent.putExtra("category_id", model.getStory_id());
                intent.putExtra("UPVotes", upvotes);
                intent.putExtra("Comment", Comment);
                intent.putExtra("Activity", "large_story");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                break;
        }
    }

    /**
     * Builds the report dialog. Submit reads the checked radio button, whose view id is the report
     * category id set in getReportlist, and posts that id with the button's text.
     */
    private void PopUp() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_report, null);

        radio_questions = (RadioGroup) layout.findViewById(R.id.radio_questions);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        TextView submit = (TextView) layout.findViewById(R.id.submit);
        ImageView cross = (ImageView) layout.findViewById(R.id.cross);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With nothing checked the id is -1, findViewById returns null and getId
                    // throws; the catch swallows this and the dialog still closes.
                    int selectedId = radio_questions.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) layout.findViewById(selectedId);
                    String id = String.valueOf(radioButton.getId());
                    String name = String.valueOf(radioButton.getText());

                    service_call(id, name, getIntent().getExtras().getString("FLAG"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog closes whether or not the report was sent.
                alertDialog.dismiss();
            }
        });
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(layout);
        // Kept in a field so the three listeners above can dismiss it.
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Posts a report on this story through the secure POST helper, with the category fixed to
     * "large_story" and the story id as category id. When offline it sends nothing and gives no
     * feedback.
     */
    private void service_call(String id, String name, String flag) {
        try {
            if (Utility.isConnectingToInternet(context)) {


                JSONObject json = new JSONObject();
                json.put("category", "large_story");
                json.put("category_id", model.getStory_id());
                json.put("report_category_id", id);
                json.put("report_text", name);
                API.sendRequestToServerPOST_SECURE(context, API.GET_POST_REPORT, json);
                Log.d("getPeopleList", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the static Comment each time the screen comes to the front. This happens only
        // on the intent path, where init has already bound txtcomment in onCreate; on the fetched
        // path txtcomment stays null until getData runs.
        if (getIntent().hasExtra("Title")) {
            txtcomment.setText(Comment);

        }


    }

    /**
     * Sends one vote. url picks the up or down endpoint, flag is the category, txtvote is the
     * label of the vote being cast and txtvotesec the opposite one, and upvote tells which it is
     * so the reply's counts reach the right labels.
     */
    private void UpVote_Service_Call(final String url, final TextView txtvote, final TextView txtvotesec, String flag, final String upvote) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", flag);
            jsonObject.put("category_id", model.getStory_id());


            // Offline: queue the vote locally and remove it from the opposite vote queue
            if (!Utility.isConnectingToInternet(context)) {
                progress.setVisibility(View.GONE);
                // Each endpoint's offline queue is a JSON array stored under the endpoint URL as
                // key, and this vote is appended to it.
                JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, url).trim());
                jsonArray.put(jsonObject);
                SharedPreferencesMethod.setString(context, url, jsonArray.toString());
                // An entry in the opposite queue is dropped only when its trimmed text equals this
                // vote's text, ignoring case. Example: a downvote queued offline and then an
                // upvote for the same story leaves only the upvote queued.
                if (url.equalsIgnoreCase(API.UPVOTE)) {
                    JSONArray jsonArray1 = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        if (!jsonObject.toString().trim().equalsIgnoreCase(jsonArray1.getJSONObject(i).toString().trim())) {
                            jsonArray2.put(jsonArray1.getJSONObject(i));
                        }
                    }

                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, jsonArray2.toString());
                } else if (url.equalsIgnoreCase(API.DOWNVOTE)) {

                    JSONArray jsonArray1 = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        if (!jsonObject.toString().trim().equalsIgnoreCase(jsonArray1.getJSONObject(i).toString().trim())) {
                            jsonArray2.put(jsonArray1.getJSONObject(i));
                        }
                    }

                    SharedPreferencesMethod.setString(context, API.UPVOTE, jsonArray2.toString());
                }
                // Returns after queuing, so no request is sent and the labels keep the counts set
                // in onClick.
                return;
            }
            // AQuery sends the "%entity" value as the raw request body rather than as form fields.
            params.put("%entity", new StringEntity(jsonObject.toString(), "UTF-8"));
            Log.e("upvote", String.valueOf(jsonObject));
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }


        AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url1, JSONObject json, AjaxStatus status) {
                super.callback(url1, json, status);
                progress.setVisibility(View.GONE);
                Log.d("upvote", "upvote(): url=" + url1 + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true")) {

                                // "count" arrives as a nested object in string form holding both
                                // totals.
                                JSONObject jsonObject1 = new JSONObject(json.getString("count"));
                                // For an upvote, txtvote is the up label; for a downvote, it is
                                // the down label, so the two totals are swapped to match.
                                if (upvote.equalsIgnoreCase("Upvote")) {
                                    txtvote.setText(jsonObject1.getString("no_upvotes"));
                                    txtvotesec.setText(jsonObject1.getString("no_downvotes"));
                                    setTextViewDrawableColor(txtvote, R.color.colorAccent);
                                    setTextViewDrawableColor(txtvotesec, R.color.uvv_black);

                                } else {
                                    txtvote.setText(jsonObject1.getString("no_downvotes"));
                                    txtvotesec.setText(jsonObject1.getString("no_upvotes"));
                                    setTextViewDrawableColor(txtvote, R.color.colorAccent);
                                    setTextViewDrawableColor(txtvotesec, R.color.uvv_black);
                                }


                            } else {
                                // A status other than "true" shows the server's message, and the
                                // labels keep their local counts.
                                Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The body is sent as JSON, and the stored user_token goes in the secret_key header.
        ajaxCallback.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token"));
        ajaxCallback.method(AQuery.METHOD_POST);
        new AQuery(context).ajax(url, params, JSONObject.class, ajaxCallback);

    }

    /**
     * Tints every non-null compound drawable of the label with the colour resource in SRC_IN mode,
     * which keeps the icon's shape and replaces its colour.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Handles a report reply. Any message is shown as a toast whatever the status, but the count
     * changes only when status is "true" and a data key is present.
     */
    public void PostReport(JSONObject Response, int SERVICE) {
        try {
            if (Response.has("message")) {
                Toast.makeText(context, Response.getString("message"), Toast.LENGTH_SHORT).show();
            }

            if (Response.has("status") && Response.getString("status").equalsIgnoreCase("true")) {
                if (Response.has("data")) {
                    // Shows Report plus one and keeps it in Report, so for "3" this shows 4, then
                    // 5 on the next report.
                    int i = Integer.parseInt(Report) + 1;
                    Report = i + "";
                    txtreport.setText("" + i);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the dialog's radio group with report categories. A reply with data is cached and then
     * used; otherwise the cached reply is used if one exists. Each button's view id is the
     * category's numeric id, which submit sends back.
     */
    public void getReportlist(JSONObject Response, int SERVICE) {
        // Clears earlier buttons so opening the dialog again does not duplicate them.
        radio_questions.removeAllViews();
        try {
            if (Response.has("data")) {
                SharedPreferencesMethod.setString(context, GET_REPORT_LIST.toString(), Response.toString());
                JSONArray jsonArray = new JSONArray(Response.getString("data"));
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(k);
                    RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    RadioButton radioButton = new RadioButton(this);
                    // report_category_id must parse as an integer, because it becomes the button's
                    // view id.
                    radioButton.setId(Integer.parseInt(jsonObject.getString("report_category_id")));
                    radioButton.setText(jsonObject.getString("report_title"));
                    // The first category starts checked, so submit has a selection on a fresh
                    // list.
                    if (k == 0) {
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }
                    radio_questions.addView(radioButton, rprms);
                }
            } else if (!SharedPreferencesMethod.getHasString(context, GET_REPORT_LIST.toString()).trim().isEmpty()) {
                try {
                    JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_REPORT_LIST.toString()));
                    JSONArray jsonArray = new JSONArray(object.getString("data"));
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObjec = jsonArray.getJSONObject(k);
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                        RadioButton radioButton = new RadioButton(this);
                        radioButton.setId(Integer.parseInt(jsonObjec.getString("report_category_id")));
                        radioButton.setText(jsonObjec.getString("report_title"));
                        radio_questions.addView(radioButton, rprms);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the details reply. Only an RP_MESSAGE of "ALL_OKAY" with status "true" and message
     * "successfully" passes data on to getData; every other outcome, a null reply included, shows
     * the error layout. The spinner is hidden first, so it is off even when a missing key throws.
     */
    public void getResponse(JSONObject output, int service_Number) {
        try {
            progress.setVisibility(View.GONE);
            if (output != null) {
                Log.e("OutPut", String.valueOf(output));
                if (output.getString("RP_MESSAGE").equals("ERROR")
                        || output.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    showError();
                } else if (output.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    if (output.getString("status").equals("true") && output.getString("message").equals("successfully")) {
                        getData(output.getJSONObject("data"));
                    } else {
                        showError();
                    }
                } else {
                    showError();
                }
            } else {
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Storiesmodel from the reply's data, copies its flags and counts into the
     * fields, then runs the same setToolbar and init path as the intent case.
     */
    private void getData(JSONObject dataobj) {
        try {
            Storiesmodel model1 = new Storiesmodel();
            model1.setStory_id(dataobj.getString("large_story_id"));
            model1.setStory_title(dataobj.getString("title"));
            model1.setUpvote(dataobj.getString("total_upvote"));
            model1.setDownvote(dataobj.getString("total_downvote"));
            model1.setisdownvoted(dataobj.getString("is_downvoted"));
            model1.setisupvoted(dataobj.getString("is_upvoted"));
            model1.setReports(dataobj.getString("total_report"));
            model1.setComment(dataobj.getString("total_comment"));
            // The story array is kept as JSON text, which init parses to find the description.
            model1.setImages(dataobj.getJSONArray("story").toString());
            model1.setStory_description(dataobj.getString("description"));
            model1.setStory_audio_url(dataobj.getString("audio_url"));
            model1.setRepresentative_images(dataobj.getString("image_url"));
            model1.setIsUserBought(dataobj.getString("is_user_bought"));
            Log.e("is_user_bought", "is_user_bought " + dataobj.getString("is_user_bought"));
            // The model is replaced before init runs, because init reads it.
            model = model1;
            Upvote = model.getIsupvoted();
            downvoted = model.getIsdownvoted();
            upvotes = model.getUpvote();
            downvote = model.getDownvote();
            Report = model.getReports();
            Comment = model.getComment();
            setToolbar();
            init();
            // Reached only when every key above is present; a missing key jumps to the catch, and
            // the tab bar and scroll view stay hidden.
            tabV.setVisibility(View.VISIBLE);
            scrollContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the error layout with its reload link; the content views keep whatever visibility they
     * had.
     */
    private void showError() {
        error_layout.setVisibility(View.VISIBLE);
    }
}
