/*
 * Shows one attraction stop passed in the intent as an Attraction under "DATA": its HTML
 * description, its image, and its upvote, downvote, comment and report counts. onCreate copies the
 * "Yes"/"No" vote flags and the count strings out of the model, and init draws them. A vote tap
 * changes those copies, mirrors them into static fields of Attration_Activty and posts the vote,
 * or queues it in SharedPreferences while offline. A report tap requests the report categories and
 * opens a dialog; getReportlist fills its radio buttons from the response, submit posts the chosen
 * category, and PostReport applies the result.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.model.ViewDetail;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttractionStopInfo extends AppCompatActivity implements View.OnClickListener {
    ImageView pic;
    TextView txt;
    /**
     * Radio group of the most recent report dialog; PopUp reassigns it each time, and
     * getReportlist adds its buttons to whichever group is current, so PopUp must have run first.
     */
    RadioGroup radio_questions;
    /**
     * Dialog built by PopUp; the submit, cross and cancel handlers all close it through this
     * field.
     */
    AlertDialog alertDialog;
    TextView txtupvote;
    ProgressView progress;
    TextView txtdownvote;
    TextView txtreport;
    private ImageView btnCall;
    private ImageView btnDir;
    /**
     * Static, so onResume redraws it each time the screen returns to the front, picking up any
     * value written to the field while another screen was showing.
     */
    public static String Comment;
    TextView txtcomment;
    private double longitude;
    private double latitude;
    MyCustomPlayer myCustomPlayer;
    private String title, away, contact;
    MyDialog loading;
    LinearLayout error_layout;
    /**
     * Upvote and downvoted are "Yes"/"No" flags for the user's own vote; upvotes, downvote and
     * Report are counts kept as decimal strings, which the click handlers parse, change and write
     * back.
     */
    String Upvote, downvoted, upvotes, downvote,Report;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    RecyclerView mRecyclerView;
    String ImageArray;
    ArrayList<ViewDetail> Arraylist = new ArrayList<>();
    Attraction model;
    String pics;
    String Title;
    Context context;
    String dis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The model must be present and its vote and count getters must return non-null strings,
        // because init and onClick call equalsIgnoreCase and parseInt on them without checks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attraction_stop_info);
        context = this;
        Intent intent = getIntent();
        Title = intent.getStringExtra("Title");
        model = intent.getParcelableExtra("DATA");
        Upvote = model.getIsupvoted();
        downvoted = model.getIsdownvoted();
        upvotes = model.getTotal_upvote();
        downvote = model.getTotal_downvote();
        Report = model.getTotal_report();
        Comment = model.getTotal_comment();
        // setToolbar reads model for the header, so it has to run after the extras are read; init
        // then needs the vote fields filled in above.
        setToolbar();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the static Comment so a count changed elsewhere shows up without rebuilding the
        // screen.
        txtcomment.setText(Comment);
    }

    private void playaudio(String path) {
        // Pauses any earlier player before replacing it, so two clips never play at once.
        if (myCustomPlayer != null) {
            myCustomPlayer.onActivityPause();
        }
        myCustomPlayer = new MyCustomPlayer(context);
        myCustomPlayer.setUrl(path);
        // Starts playback by simulating a tap on the player's own play control rather than calling
        // a play method directly.
        myCustomPlayer.play.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio from carrying on once the screen is no longer in the foreground.
        if (myCustomPlayer != null) {
            myCustomPlayer.onActivityPause();
        }
    }

    private void init() {
        pic = (ImageView) findViewById(R.id.pic);
        txt = (TextView) findViewById(R.id.txt);
        error_layout = (LinearLayout) findViewById(R.id.error_layout);

        txtupvote = (TextView) findViewById(R.id.txtupvote);

        progress = (ProgressView) findViewById(R.id.progress);
        txtdownvote = (TextView) findViewById(R.id.txtdownvote);
        txtcomment = (TextView) findViewById(R.id.txtcomment);
        txtreport = (TextView) findViewById(R.id.txtreport);
        txtupvote.setOnClickListener(this);
        txtdownvote.setOnClickListener(this);
        if (model.getDescription() != null) {
            // The description is rendered as HTML only when it is non-null, not the literal text
            // "null" and not empty; otherwise the layout's default text stays.
            if (!model.getDescription().equalsIgnoreCase("null") && !model.getDescription().isEmpty()) {
                txt.setText(Html.fromHtml(model.getDescription()));
            }
        }
        AQuery aQuery = new AQuery(context);
        // An empty image URL hides the picture. Any other URL is loaded with memory and file
        // caching, a 300 px target width, the avatar as fallback and a fade-in.
        if (model.getStop_image_url().equalsIgnoreCase("")){
            pic.setVisibility(View.GONE);
        }else {
            pic.setVisibility(View.VISIBLE);
            aQuery.id(pic).image(model.getStop_image_url(),true,true,300,R.mipmap.avatar,null,AQuery.FADE_IN);
        }
        // Three passes settle the icon tints, and later passes override earlier ones. Up "Yes"
        // with down "No" ends with up highlighted; up "No" with down "Yes" ends with down
        // highlighted; both "No" ends with both black; both "Yes" ends with down highlighted,
        // because the second pass wins.
        if (Upvote.equalsIgnoreCase("No")){
            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
            setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
        }else {
            setTextViewDrawableColor(txtupvote, R.color.colorAccent);
            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
        }
        if (downvoted.equalsIgnoreCase("No")){
            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
            setTextViewDrawableColor(txtupvote, R.color.colorAccent);
        }else {
            setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
        }
        if (downvoted.equalsIgnoreCase("No") && Upvote.equalsIgnoreCase("No")){
            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
        }
        txtupvote.setText(upvotes);
        txtdownvote.setText(downvote);
        txtcomment.setText(Comment);
        txtreport.setText(Report);
        txtcomment.setOnClickListener(this);
        txtreport.setOnClickListener(this);
    }

    private void callInfoImage(String result) {
        try {
            // The result must be a JSON array. Gson maps each element to a ViewDetail, and the
            // elements are appended to the existing list.
            JSONArray jsonArray = new JSONArray(result);
            Type type = new TypeToken<List<ViewDetail>>() {
            }.getType();
            List<ViewDetail> contestants = new Gson().fromJson(jsonArray.toString(), type);
            Arraylist.addAll(Arraylist.size(), contestants);
            // More than one entry gives the plural heading; one or zero gives the singular.
            if (Arraylist.size() > 1) {
                CustomTextView cusview = (CustomTextView) findViewById(R.id.txt_my_city);
                cusview.setText("View Points");
            } else {
                CustomTextView cusview = (CustomTextView) findViewById(R.id.txt_my_city);
                cusview.setText("View Point");
            }
            mAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        // The stock title is blanked so only the custom header shows the stop title, in white
        // through an HTML font tag.
        getSupportActionBar().setTitle("");
        final CustomTextView header = (CustomTextView) findViewById(R.id.header);
        header.setText(Html.fromHtml("<font color=#ffffff size = 6> " + model.getTitle() + "</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves the same as the system back button.
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txtupvote:
                Log.e("click","txtupvote click");
                // Acts only when the user has not already upvoted, so repeat taps change nothing.
                // Example: upvotes "4", downvote "2", downvoted "Yes" ends as 5 up and 1 down,
                // with the downvote withdrawn.
                if (Upvote.equalsIgnoreCase("No")) {
                    if (downvoted.equalsIgnoreCase("Yes")) {
                        downvoted = "No";
                        int sub = Integer.parseInt(downvote) - 1;
                        downvote = sub + "";
                        // Static fields of Attration_Activty receive the same counts and flags, so
                        // that screen can show the change without a new request.
                        Attration_Activty.downvote = downvote;
                        Attration_Activty.Isdownvote = "No";
                        txtdownvote.setText(sub + "");
                    }

                    int add = Integer.parseInt(upvotes) + 1;
                    upvotes = add + "";
                    txtupvote.setText(add + "");
                    setTextViewDrawableColor(txtupvote , R.color.colorAccent);
                    setTextViewDrawableColor(txtdownvote , R.color.uvv_black);
                    Attration_Activty.Upvote = upvotes;
                    Attration_Activty.IsUpvote = "Yes";

                    // The flag is flipped only after the call; the offline queue path does not
                    // read it, so the order has no effect there.
                    UpVote_Service_Call(API.UPVOTE,"up");
                    Upvote = "Yes";
                }
                break;

            case R.id.txtdownvote:

                // Mirror image of the upvote case: acts only when no downvote exists yet, and
                // takes back an existing upvote first. Example: upvotes "5", downvote "1", Upvote
                // "Yes" ends as 4 up and 2 down.
                if (downvoted.equalsIgnoreCase("No")) {
                    if (Upvote.equalsIgnoreCase("Yes")) {
                        Upvote = "No";
                        int sub = Integer.parseInt(upvotes) - 1;
                        upvotes = sub + "";
                        Attration_Activty.Upvote = upvotes;
                        Attration_Activty.IsUpvote = "No";
                        txtupvote.setText(+sub + "");
                    }
                    int add = Integer.parseInt(downvote) + 1;
                    txtdownvote.setText(add + "");
                    downvote = add + "";
                    Attration_Activty.downvote = downvote;
                    setTextViewDrawableColor(txtdownvote , R.color.colorAccent);
                    setTextViewDrawableColor(txtupvote , R.color.uvv_black);
                    UpVote_Service_Call(API.DOWNVOTE, "down");
                    downvoted = "Yes";
                    Attration_Activty.Isdownvote = "Yes";
                }
                break;
            case R.id.txtcomment:
                // Passes the stop id under category "stops", together with the current counts, so
                // the comment screen can work on the same stop.
                Intent comment = new Intent(this, CommentActivity.class);
                comment.putExtra("category", "stops");
                comment.putExtra("category_id", model.getStop_id());
                comment.putExtra("UPVotes", upvotes);
                comment.putExtra("Comment", Comment);
                comment.putExtra("Activity", "Attraction");
                startActivity(comment);
                overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                break;
            case R.id.txtreport:
                // The category list comes back asynchronously through getReportlist, which fills
                // the dialog opened on the next line.
                API.sendRequestToServerGET(context, API.GET_REPORT_LIST, "");
                PopUp();
                break;

        }
    }

    private void PopUp() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.popup_report, null);
        radio_questions = (RadioGroup) layout.findViewById(R.id.radio_questions);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        TextView submit = (TextView) layout.findViewById(R.id.submit);
        ImageView cross = (ImageView) layout.findViewById(R.id.cross);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked button's view id equals the report_category_id that getReportlist
                // assigned, so the id doubles as the category sent to the server.
                int selectedId = radio_questions.getCheckedRadioButtonId();
                RadioButton radioSexButton = (RadioButton) layout.findViewById(selectedId);
                // Nothing is selected while the report list is still loading or empty
                if (radioSexButton == null) {
                    return;
                }
                String report_id = String.valueOf(radioSexButton.getId());
                String report = String.valueOf(radioSexButton.getText());
                // Throws if the launching intent carried no extras, since getExtras() is
                // dereferenced directly.
                service_call(report_id, report, getIntent().getExtras().getString("FLAG"));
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

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(layout);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void service_call(String report_id, String report, String flag) {
        try {
            // Unlike votes, a report made while offline is not queued; nothing is sent and the
            // user is not told.
            if (Utility.isConnectingToInternet(context)) {
                JSONObject inputData = new JSONObject();
                inputData.put("category", "stops");
                inputData.put("category_id", model.getStop_id());
                inputData.put("report_category_id", report_id);
                inputData.put("report_text", report);
                // The response is handled outside this method; PostReport applies a successful
                // result.
                API.sendRequestToServerPOST_SECURE(context, API.GET_POST_REPORT, inputData);
                Log.d("getPeopleList", inputData.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Posts {"category":"stops","category_id":id}. When the server answers with status "true" and
     * a "count" object, its no_upvotes and no_downvotes replace the text of view1 and view2, and
     * view1 gets the highlight.
     */
    private void UpVote_Service_Call(String url, final TextView view1, final TextView view2, final String flag) {
        if (!Utility.isConnectingToInternet(context)){
            progress.setVisibility(View.GONE);
            return;
        }
        Map<String, org.apache.http.HttpEntity> params = new HashMap<String, org.apache.http.HttpEntity>();
        try {
            JSONObject inputData = new JSONObject();
            inputData.put("category", "stops");
            inputData.put("category_id", model.getStop_id());
            // AQuery posts an entity stored under the "%entity" key as the raw request body
            // instead of form fields.
            params.put("%entity", new StringEntity(inputData.toString(), "UTF-8"));
            Log.e("upvote", String.valueOf(inputData));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                progress.setVisibility(View.GONE);
                Log.d("upvote", "upvote(): url=" + url
                        + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true") && json.has("count")) {
                                JSONObject data = new JSONObject(json.getString("count"));
                                view1.setText(data.getString("no_upvotes"));
                                view2.setText(data.getString("no_downvotes"));
                                setTextViewDrawableColor(view1, R.color.colorAccent);
                                setTextViewDrawableColor(view2, R.color.uvv_black);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }.header("Content-Type", "application/json")
                .header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }
    private void UpVote_Service_Call(String url,final String flag) {

        // Same request as the overload above, but the two count views are fixed and flag ("up" or
        // "down") chooses which one is highlighted.
        Map<String, org.apache.http.HttpEntity> params = new HashMap<String, org.apache.http.HttpEntity>();
        try {
            JSONObject inputData = new JSONObject();
            inputData.put("category", "stops");
            inputData.put("category_id", model.getStop_id());
            if (!Utility.isConnectingToInternet(context)){
                // Offline: queue the vote and drop it from the opposite vote queue
                progress.setVisibility(View.GONE);
                // The queue for each endpoint is a JSON array string stored under the endpoint URL
                // itself. This vote is appended, then any equal entry is dropped from the opposite
                // queue. Example, offline up, down, up on stop 7: only the last upvote stays
                // queued.
                JSONArray array = new JSONArray(SharedPreferencesMethod.getArray(context, url).trim());
                array.put(inputData);
                SharedPreferencesMethod.setString(context, url, array.toString());
                if (url.equalsIgnoreCase(API.UPVOTE)){
                    JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries are matched on their string form, ignoring case. Both sides are
                        // built with the same two keys in the same order, so a vote for the same
                        // stop compares equal.
                        if (!inputData.toString().trim().equalsIgnoreCase(jsonArray.getJSONObject(i).toString().trim()))
                            jsonArray2.put(jsonArray.getJSONObject(i));
                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, jsonArray2.toString());
                }else if (url.equalsIgnoreCase(API.DOWNVOTE)){
                    JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (!inputData.toString().trim().equalsIgnoreCase(jsonArray.getJSONObject(i).toString().trim()))
                            jsonArray2.put(jsonArray.getJSONObject(i));
                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, jsonArray2.toString());
                }
                return;
            }
            params.put("%entity", new StringEntity(inputData.toString(), "UTF-8"));
            Log.e("upvote", String.valueOf(inputData));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                progress.setVisibility(View.GONE);
                Log.d("upvote", "upvote(): url=" + url
                        + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true") && json.has("count")) {
                                JSONObject data = new JSONObject(json.getString("count"));
                                // The server's totals overwrite the optimistic counts set in
                                // onClick; the local count fields are not updated from them.
                                txtupvote.setText(data.getString("no_upvotes"));
                                txtdownvote.setText(data.getString("no_downvotes"));
                                if (flag.equalsIgnoreCase("up")){
                                    setTextViewDrawableColor(txtupvote, R.color.colorAccent);
                                    setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
                                }else {
                                    setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
                                    setTextViewDrawableColor(txtupvote, R.color.uvv_black);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }.header("Content-Type", "application/json")
                .header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }
    private void setTextViewDrawableColor(TextView textView, int color) {
        // Tints every compound drawable slot that holds an icon, with SRC_IN, so the icon shape
        // keeps the new color; empty slots are skipped.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public void PostReport(JSONObject result, int flag) {
        try {
            // The server message is toasted here only when the response is not a success carrying
            // data; the success case toasts the same message below, so each response shows at most
            // one toast.
            if (result.has("message") && !(result.optString("status").equalsIgnoreCase("true") && result.has("data"))) {
                Toast.makeText(context, result.getString("message"), Toast.LENGTH_SHORT).show();
            }
            if (result.has("status")) {
                if (result.getString("status").equalsIgnoreCase("true")) {
                    if (result.has("data")) {
                        // Starts from Report, which is kept up to date here.
                        int sub = Integer.parseInt(Report) + 1;
                        Report = sub + "";
                        Attration_Activty.report = sub + "";
                        txtreport.setText(sub + "");
                        Toast.makeText(context, result.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

    }
    public void getReportlist(JSONObject result, int flag) {
        // "data" holds a JSON array as a string. Each item becomes a radio button whose view id is
        // its report_category_id parsed as an int and whose label is report_title.
        if (result.has("data")) {
            try {

                JSONArray jsonArray1 = new JSONArray(result.getString("data"));
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);

                    final RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT,
                            1.0f);
                    RadioButton btn = new RadioButton(this);
                    btn.setId(Integer.parseInt(jsonObject1.getString("report_category_id")));
                    btn.setText(jsonObject1.getString("report_title"));
                    // Checking the first button makes sure submit always has a selection once at
                    // least one category has loaded.
                    if (i == 0) {
                        btn.setChecked(true);
                    } else {
                        btn.setChecked(false);
                    }
                    // Buttons go into the group of the dialog most recently opened by PopUp; each
                    // report tap builds a new dialog, so earlier lists are not repeated in it.
                    radio_questions.addView(btn, param);

                }

            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }
}
