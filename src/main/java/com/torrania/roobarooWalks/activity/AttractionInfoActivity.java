/*
 * Shows a detail screen for either a story or an activity, chosen by the "Title" intent extra and
 * read from the parcelable "DATA" extra, and lets the user upvote or downvote it. onCreate copies
 * the vote flags and counts into string fields, then setToolbar and init render the title,
 * description, images and tinted vote icons. A tap on a vote view changes those fields and the
 * shown counts at once, then UpVote_Service_Call either posts the vote or, with no connection,
 * queues it in shared preferences. The "Yes"/"No" flag fields are state shared by init, onClick
 * and the request callback.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.AttractionViewAdapter;
import com.torrania.roobarooWalks.model.ActivitiesModel;
import com.torrania.roobarooWalks.model.Storiesmodel;
import com.torrania.roobarooWalks.model.ViewDetail;
import com.torrania.roobarooWalks.utility.API;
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

/**
 * The activity is its own click listener, so both vote views are handled in onClick and told apart
 * by view id.
 */
public class AttractionInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Upvote and downvoted hold the "Yes"/"No" flags, compared ignoring case. upvotes and downvote
     * hold counts as text that onClick parses with Integer.parseInt, so they must hold whole
     * numbers.
     */
    String Upvote, downvoted, upvotes, downvote, Report, Comment;
    Storiesmodel model;
    ProgressView progress;
    TextView txtupvote, txtdownvote, txtcomment, txtreport;
    String Title;
    ActivitiesModel activity_model;
    TextView txt;
    Context context;
    String pics, ImageArray;
    private String away;
    ImageView pic;
    private ImageView btnDir, btnCall;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private String title, contact;
    private double latitude, longitude;
    RecyclerView mRecyclerView;
    /**
     * Backs the adapter built in init. callInfoImage appends to this same instance, so
     * notifyDataSetChanged picks up the new items.
     */
    ArrayList<ViewDetail> Arraylist = new ArrayList<>();
    private SliderLayout imageSlider;
    LinearLayout error_layout;
    String dis;
    MyDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attraction_info);
        Intent intent = getIntent();
        Title = intent.getStringExtra("Title");
        // Any Title other than "story", ignoring case, makes the extra be read as an
        // ActivitiesModel. A null Title throws here.
        if (Title.equalsIgnoreCase("story")) {
            model = intent.getParcelableExtra("DATA");
            Upvote = model.getIsupvoted();
            downvoted = model.getIsdownvoted();
            upvotes = model.getUpvote();
            downvote = model.getDownvote();
            Report = model.getReports();
            Comment = model.getComment();
        } else {
            activity_model = intent.getParcelableExtra("DATA");
            Upvote = activity_model.getIsupvoted();
            downvoted = activity_model.getIsdownvoted();
            upvotes = activity_model.getUpvote();
            downvote = activity_model.getDownvote();
            Report = activity_model.getReports();
            Comment = activity_model.getComment();
        }
        // Runs after the extras are read because both setToolbar and init dereference model or
        // activity_model.
        setToolbar();
        init();
    }

    private void init() {
        // context is assigned here and is used later by the vote request and its callback, so init
        // must run before any vote view can be clicked.
        context = this;

        pic = (ImageView) findViewById(R.id.pic);
        txt = (TextView) findViewById(R.id.txt);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Lays the view-detail list out horizontally.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new AttractionViewAdapter(context, Arraylist);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        error_layout = (LinearLayout) findViewById(R.id.error_layout);
        imageSlider = (SliderLayout) findViewById(R.id.slider);

        txtupvote = (TextView) findViewById(R.id.txtupvote);
        progress = (ProgressView) findViewById(R.id.progress);
        txtdownvote = (TextView) findViewById(R.id.txtdownvote);
        txtcomment = (TextView) findViewById(R.id.txtcomment);
        txtreport = (TextView) findViewById(R.id.txtreport);

        txtupvote.setOnClickListener(this);
        txtdownvote.setOnClickListener(this);

        if (Title.equalsIgnoreCase("story")) {
            txt.setText(Html.fromHtml(model.getStory_description()));
            int i = 0;
            try {
                JSONArray json = new JSONArray(model.getImages());
                final HashMap<String, String> url_maps = new HashMap<String, String>();
                // Keys are the indexes as strings, "0", "1" and so on, each mapped to that
                // element's image_url.
                for (int index = 0; index < json.length(); index++) {
                    url_maps.put(index + "", json.getJSONObject(index).getString("image_url"));

                }
                TextSliderView textSliderView;
                // Walks the keys in index order, and i rises in step with n, so each slide's
                // caption comes from the same JSON element as its image. For example, three
                // elements give three slides captioned from elements 0, 1 and 2.
                for (int n = 0; n < url_maps.size(); n++) {
                    String name = n + "";
                    textSliderView = new TextSliderView(this);
                    textSliderView
                            .description(json.getJSONObject(i).getString("image_title"))
                            .image(url_maps.get(name))
                            .setScaleType(BaseSliderView.ScaleType.Fit);
                    i++;
                    imageSlider.addSlider(textSliderView);
                }
                // With fewer than two images show the single representative image instead of the slider
                if (i == 0 || i == 1) {
                    AQuery aq1 = new AQuery(context);
                    imageSlider.setVisibility(View.GONE);
                    aq1.id(pic).image(model.getRepresentative_images(), true, true, 300, R.mipmap.avatar, null,
                            AQuery.FADE_IN);
                } else {
                    pic.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Activities always show the single image_url picture, and the view-points heading is
            // hidden.
            txt.setText(Html.fromHtml(activity_model.getDescription()));
            AQuery aq1 = new AQuery(context);
            aq1.id(pic).image(activity_model.getImage_url(), true, true, 300, R.mipmap.avatar, null,
                    AQuery.FADE_IN);
            CustomTextView txt_sel_city = (CustomTextView) findViewById(R.id.txt_my_city);
            txt_sel_city.setVisibility(View.GONE);
        }
        // The three checks run in order and later ones overwrite earlier tints, so the downvote
        // check decides the colours unless both flags are "No". For example, Upvote "No" with
        // downvoted "Yes" leaves the down icon accented and the up icon black.
        if (Upvote.equalsIgnoreCase("No")) {
            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
            setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
        } else {
            setTextViewDrawableColor(txtupvote, R.color.colorAccent);
            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
        }
        if (downvoted.equalsIgnoreCase("No")) {
            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
            setTextViewDrawableColor(txtupvote, R.color.colorAccent);
        } else {
            setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
        }
        if (Upvote.equalsIgnoreCase("No") && downvoted.equalsIgnoreCase("No")) {
            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
        }
        txtupvote.setText(upvotes);
        txtdownvote.setText(downvote);
        txtcomment.setText(Comment);
        txtreport.setText(Report);

    }

    /**
     * Gson needs the TypeToken to build a List of ViewDetail, because the generic type is erased
     * at runtime. New items go to the end of the list, and the heading is chosen from the total
     * size: one item gives "View Point", two or more give "View Points".
     */
    private void callInfoImage(String json) {
        try {
            JSONArray list = new JSONArray(json);
            Type type = new TypeToken<List<ViewDetail>>() {
            }.getType();
            List<ViewDetail> viewDetails = new Gson().fromJson(list.toString(), type);
            // Inserting at index Arraylist.size() appends the items after any existing ones.
            Arraylist.addAll(Arraylist.size(), viewDetails);
            if (Arraylist.size() > 1) {
                CustomTextView txt_sel_city = (CustomTextView) findViewById(R.id.txt_my_city);
                txt_sel_city.setText("View Points");
            } else {
                CustomTextView txt_sel_city = (CustomTextView) findViewById(R.id.txt_my_city);
                txt_sel_city.setText("View Point");
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the action bar title from the model that onCreate chose, wrapped in white font HTML.
     * The navigation icon acts as the back button.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        if (Title.equalsIgnoreCase("story")) {
            getSupportActionBar().setTitle((Html.fromHtml("<font color=#ffffff size = 6> " + model.getStory_title() + "</font>")));
        } else {
            getSupportActionBar().setTitle((Html.fromHtml("<font color=#ffffff size = 6> " + activity_model.getTitle() + "</font>")));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only while its own flag is "No", so a second tap on the same vote does
        // nothing. Switching sides first takes one off the opposite count. For example, upvotes
        // "5", downvote "2" and Upvote "Yes": tapping down shows 4 and 3, and the flags become
        // "No" and "Yes".
        switch (v.getId()) {
            case R.id.txtdownvote:
                if (downvoted.equalsIgnoreCase("No")) {
                    if (Upvote.equalsIgnoreCase("Yes")) {
                        Upvote = "No";
                        int upvot = Integer.parseInt(upvotes) - 1;
                        upvotes = upvot + "";
                        txtupvote.setText("" + upvot);
                    }
                    int voteDown = Integer.parseInt(downvote) + 1;
                    txtdownvote.setText("" + voteDown);
                    downvote = voteDown + "";
                    setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
                    setTextViewDrawableColor(txtupvote, R.color.uvv_black);
                    // The tapped view is passed first because the callback writes the server's
                    // count for this vote type into that parameter. The flag changes only after
                    // the call is made.
                    UpVote_Service_Call(API.DOWNVOTE, txtdownvote, txtupvote, Title);
                    downvoted = "Yes";
                }
                break;
            case R.id.txtupvote:
                Log.e("click", "txtupvote click");
                // Mirror of the downvote branch, with the roles of the two counts and flags
                // swapped.
                if (Upvote.equalsIgnoreCase("No")) {
                    if (downvoted.equalsIgnoreCase("Yes")) {
                        downvoted = "No";
                        int downvot = Integer.parseInt(downvote) - 1;
                        downvote = downvot + "";
                        txtdownvote.setText("" + downvot);
                    }
                    int upvot = Integer.parseInt(upvotes) + 1;
                    upvotes = upvot + "";
                    txtupvote.setText("" + upvot);
                    setTextViewDrawableColor(txtupvote, R.color.colorAccent);
                    setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
                    UpVote_Service_Call(API.UPVOTE, txtupvote, txtdownvote, Title);
                    Upvote = "Yes";
                }
                break;
        }
    }

    /**
     * val is both the endpoint URL and the preference key of the offline queue for that vote type.
     * The body carries only the category and the story or activity id.
     */
    private void UpVote_Service_Call(final String val, final TextView txtvote, final TextView txtupvote, String title) {
        Map<String, Object> map_data = new HashMap<String, Object>();
        final AQuery aq = new AQuery(context);
        JSONObject json = new JSONObject();
        try {
            if (title.equalsIgnoreCase("story")) {
                json.put("category", "story");
                json.put("category_id", model.getStory_id());
            } else {
                json.put("category", "activity");
                json.put("category_id", activity_model.getActivity_id());
            }
            // Offline: queue the vote locally and drop the opposite vote for the same item
            if (!Utility.isConnectingToInternet(context)) {
                progress.setVisibility(View.GONE);
                JSONArray ArrayUpvote, ArrayDownvote, currentArray;
                // The queue for this vote type is read, given this body and written back. The
                // loops below then rebuild the opposite queue without any entry whose text matches
                // this body, ignoring case, so an item is never queued as both up and down.
                currentArray = new JSONArray(SharedPreferencesMethod.getArray(context, val).trim());
                currentArray.put(json);
                SharedPreferencesMethod.setString(context, val, String.valueOf(currentArray));
                if (val.equalsIgnoreCase(API.UPVOTE)) {
                    ArrayDownvote = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray arrayNoMatch = new JSONArray();
                    for (int i = 0; i < ArrayDownvote.length(); i++) {
                        if (!json.toString().trim().equalsIgnoreCase(ArrayDownvote.getJSONObject(i).toString().trim())) {
                            arrayNoMatch.put(ArrayDownvote.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, String.valueOf(arrayNoMatch));
                } else if (val.equalsIgnoreCase(API.DOWNVOTE)) {
                    ArrayUpvote = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    JSONArray array1 = new JSONArray();
                    for (int i = 0; i < ArrayUpvote.length(); i++) {
                        if (!json.toString().trim().equalsIgnoreCase(ArrayUpvote.getJSONObject(i).toString().trim())) {
                            array1.put(ArrayUpvote.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, String.valueOf(array1));
                }
                // Returning here skips the network request entirely. The vote stays only in
                // preferences and on screen.
                return;
            }
            // AQuery sends the value under the "%entity" key as the raw request body instead of
            // form fields, which is how the JSON body is posted.
            map_data.put("%entity", new StringEntity(json.toString(), "UTF-8"));
            Log.e("upvote", String.valueOf(json));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null response only hides the progress view. A status other than "true" toasts the
        // server message. When the status is "true" and a count is present, both shown counts are
        // replaced by the server's numbers, but the string fields and flags keep their local
        // values.
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                progress.setVisibility(View.GONE);
                Log.d("upvote", "upvote(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {
                        String msgstatus = "";

                        if (json.has("status")) {
                            msgstatus = json.getString("status");
                            if (!msgstatus.equalsIgnoreCase("true")) {
                                Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                if (json.has("count")) {
                                    JSONObject countObject = new JSONObject(json.getString("count"));
                                    // The key is chosen by vote type. For a downvote, txtvote
                                    // shows no_downvotes and the other view shows no_upvotes; for
                                    // an upvote it is the reverse.
                                    txtvote.setText(countObject.getString(val.equalsIgnoreCase(API.DOWNVOTE) ? "no_downvotes" : "no_upvotes"));
                                    txtupvote.setText(countObject.getString(val.equalsIgnoreCase(API.DOWNVOTE) ? "no_upvotes" : "no_downvotes"));
                                    setTextViewDrawableColor(txtvote, R.color.colorAccent);
                                    setTextViewDrawableColor(txtupvote, R.color.uvv_black);

                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        cb.header("Content-Type", "application/json");
        // The stored user token is sent under the secret_key header on every vote request.
        cb.header("secret_key", SharedPreferencesMethod.getString(context, "user_token"));
        cb.method(AQuery.METHOD_POST);
        aq.ajax(val, map_data, JSONObject.class, cb);
    }

    /**
     * Tints every non-null compound drawable of the view with the resolved colour using SRC_IN, so
     * only the icon's shape is recoloured and its alpha is kept.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

}
