/*
 * Shows one social post, fetched by the "post_id" extra of the launching intent, and keeps server
 * responses in shared preferences under the JSON text of the request body so that the same request
 * can be answered offline. onCreate calls init, which binds the views and starts the post request.
 * getData then renders the author header, images, description and counters, and attaches the click
 * handlers. The vote handlers change the in-memory post object, the on-screen counts and static
 * fields in Constants before sending the vote or queuing it while offline. The header's stop or
 * category link opens a stop, walk, master story, person, food place or event screen, and the
 * report button loads reasons into a dialog and posts the chosen one.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.ImageRecyclerAdapter;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.model.EventModel;
import com.torrania.roobarooWalks.model.FoodModel;
import com.torrania.roobarooWalks.model.LocalToMeetModel;
import com.torrania.roobarooWalks.model.PostModel;
import com.torrania.roobarooWalks.model.WalkingTours;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CircleImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.utility.customView.CustomTextViewImage;
import com.torrania.roobarooWalks.utility.customView.ExpandableTextView;
import com.rey.material.widget.ProgressView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network callback here touches views bound in init, so init must run before any request is
 * started.
 */
public class PostDetailsActivity extends AppCompatActivity {

    Context context;
    RecyclerView imageList;
    /**
     * Created only when the post has no action text and at least one image; otherwise the image
     * list keeps no adapter.
     */
    ImageRecyclerAdapter RecyclerAdapter;
    android.support.v7.widget.LinearLayoutManager linearLayoutManager;
    ProgressView progress;
    RelativeLayout container;
    CircleImageView userImage;
    CustomTextViewImage userName, postTime;
    ExpandableTextView description;

    CustomTextView txtupvote, txtdownvote, txtcomment, txtreport;
    /**
     * Assigned each time PopUp builds a report dialog. The report-list callback adds its buttons
     * to whichever group this field holds when the response arrives.
     */
    RadioGroup radio_questions;
    AlertDialog alertDialog;
    /**
     * Request bodies for the people, food and event detail calls. Their toString text is the
     * shared-preferences key under which each response is cached and looked up.
     */
    JSONObject EVENT_DETAIL, FOOD_DETAIL, PEOPLE_DETAIL;
    /**
     * Replaced by the post request body in ServiceCall_Social; its text, e.g. {"post_id":"42"}, is
     * the cache key for the post response.
     */
    JSONObject POST_DETAILS = new JSONObject();
    /**
     * Holds only action_category and action_category_id from getData, read later by the header's
     * stop-link click handler to choose a destination screen.
     */
    PostModel model = new PostModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        init();
        setToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the comment counter from the static Constants.Comment each time the screen
        // returns to the front, but only when Constants.POSITION is not -1 and a comment value is
        // present.
        if (Constants.POSITION != -1 && Constants.Comment != null) {
            txtcomment.setText("" + Constants.Comment);

        }
    }

    /**
     * Binds every view that getData and the callbacks write to, then starts loading the post;
     * onCreate calls this before setToolbar.
     */
    private void init() {
        context = this;
        progress = findViewById(R.id.progress);
        container = findViewById(R.id.container);
        userImage = (CircleImageView) findViewById(R.id.user_image);
        userName = (CustomTextViewImage) findViewById(R.id.title);
        postTime = findViewById(R.id.time);
        description = findViewById(R.id.discription);
        imageList = findViewById(R.id.image_list);
        txtupvote = (CustomTextView) findViewById(R.id.txtupvote);
        txtdownvote = (CustomTextView) findViewById(R.id.txtdownvote);
        txtcomment = (CustomTextView) findViewById(R.id.txtcomment);
        txtreport = (CustomTextView) findViewById(R.id.txtreport);
        // A missing extra gives null here, which the string concatenation below turns into the
        // text "null", so the request then asks for post "null".
        ServiceCall_Social(getIntent().getStringExtra("post_id"));

    }

    /**
     * Builds {"post_id": id} as the body; while offline it answers from the cached response or
     * shows the error layout, and otherwise posts to the post-details endpoint with the stored
     * user token as the secret_key header.
     */
    private void ServiceCall_Social(String post_id) {

        HashMap<String, Object> map = new HashMap<>();
        JSONObject json = new JSONObject();

        try {
            json.put("post_id", "" + post_id);
            // Must be set before the offline lookup and before the callback, because both use this
            // object's text as the cache key.
            POST_DETAILS = json;
            StringEntity se = new StringEntity(json.toString(), "UTF-8");
            // AQuery sends a value stored under "%entity" as the raw request body rather than as
            // form fields.
            map.put("%entity", se);

            Log.e("Param", String.valueOf(json));

            // Offline: fall back to the response cached under the request body
            if (!Utility.isConnectingToInternet(context)) {
                // An empty or whitespace-only stored string counts as having no cached copy.
                if (!SharedPreferencesMethod.getHasString(context, POST_DETAILS.toString()).trim().isEmpty()) {
                    JSONObject ob = new JSONObject(SharedPreferencesMethod.getHasString(context, POST_DETAILS.toString()));
                    // The cached text is the whole earlier response, so the post itself is read
                    // from its "data" object, as in the online path.
                    getData(ob.getJSONObject("data"));
                } else {
                    showError();
                }
                // Returning here keeps the offline path from also sending a network request.
                return;
            }

        } catch (UnsupportedEncodingException e) {
            // If building the body or parsing the cached copy throws, the exception is only logged
            // and control falls through to the network request below.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aq = new AQuery(context);

        aq.ajax(API.POST_DETAILS, map, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);

                Log.d("post", "post(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                // A null json means the request produced no parsable JSON response; that case uses
                // the cache fallback in the else branch.
                if (json != null) {
                    Log.e("post_Responce", String.valueOf(json));
                    try {
                        // A missing status, a status other than "true" (compared ignoring case) or
                        // a missing "data" key each show the error layout instead of the post.
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true")) {
                                if (json.has("data")) {
                                    // The cache is written only for a successful response, and
                                    // before rendering, so a later offline open sees the same
                                    // data.
                                    SharedPreferencesMethod.setString(context, POST_DETAILS.toString(), json.toString());
                                    getData(json.getJSONObject("data"));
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

                } else {

                    try {
                        if (!SharedPreferencesMethod.getHasString(context, POST_DETAILS.toString()).trim().isEmpty()) {
                            JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, POST_DETAILS.toString()));
                            getData(jsonObject.getJSONObject("data"));
                        } else {
                            showError();
                        }
                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                }

            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));

    }

    /**
     * Replaces the action-bar title with an empty string and writes "Post" as HTML into the custom
     * header TextView; the back arrow calls onBackPressed.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        TextView getHeader = (TextView) findViewById(R.id.header);
        getHeader.setText(Html.fromHtml("<font color=#ffffff size = 6> Post</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Hides the spinner and shows the inner error layout. The post container is left as it is, so
     * content rendered before a failure in getData stays visible.
     */
    public void showError() {
        progress.setVisibility(View.GONE);
        final LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.innererror_layout);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Renders a post object and wires its handlers. Any missing key throws a JSONException that is
     * caught at the end and shows the error layout, leaving whatever was set before the failure in
     * place.
     */
    private void getData(JSONObject object) {
        try {
            progress.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);


            AQuery aq = new AQuery(context);

            // AQuery loads the avatar with memory and file caching, a target width of 300 px, the
            // avatar mipmap as fallback, no preset bitmap and a fade-in.
            aq.id(userImage).image(object.getString("user_image"),
                    true, true, 300, R.mipmap.avatar,
                    null, aq.FADE_IN);
            // The four counters are read as strings from the nested "count" object and shown
            // unchanged.
            txtupvote.setText(object.getJSONObject("count").getString("no_upvotes"));
            txtdownvote.setText(object.getJSONObject("count").getString("no_downvotes"));
            txtreport.setText(object.getJSONObject("count").getString("no_reports"));
            txtcomment.setText(object.getJSONObject("count").getString("no_comments"));
            Log.e("vote",object.getString("is_downvoted")+"      "+object.getString("is_upvoted"));
            // Only "Yes", in any letter case, marks a vote as cast; any other value tints the icon
            // black.
            if (object.getString("is_downvoted").equalsIgnoreCase("Yes")) {
                setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
            } else {
                setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
            }
            if (object.getString("is_upvoted").equalsIgnoreCase("Yes")) {
                setTextViewDrawableColor(txtupvote, R.color.colorAccent);
            } else {
                setTextViewDrawableColor(txtupvote, R.color.uvv_black);
            }

            // This builds a capitalised name with a leading space, which is trimmed below. For
            // example, "ann marie" gives " Ann Marie", shown as "Ann Marie ". A word left empty by
            // two adjacent spaces is skipped.
            String first, first_last = "";

            String name[] = object.getString("user_name").split(" ");

            // Capitalize the first letter of every word of the user name
            for (int i = 0; i < name.length; i++) {
                if (name[i].isEmpty()) continue;
                // Only the first character is upper-cased and the rest is kept as is, so
                // "mcDONALD" becomes "McDONALD".
                first = name[i].substring(0, 1).toUpperCase() + name[i].substring(1);
                first_last = first_last + " " + first;
            }
            // The trailing space separates the name from the action text that is appended after
            // it.
            SpannableString username = new SpannableString(first_last.toString().trim() + " ");
            username.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")),
                    0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the name opens the viewer's own profile screen when the post's user_id
            // matches the stored user id (ignoring case), and otherwise opens the other user's
            // profile with their id and name.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        // context is this activity, set in init, so this check passes here.
                        if (context instanceof PostDetailsActivity) {

                            if (object.getString("user_id").equalsIgnoreCase(SharedPreferencesMethod.getUserId(context))) {
                                Intent intent = new Intent(context, ShowProfileActivity.class);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, UserProfileActivity.class);
                                intent.putExtra("Userid", object.getString("user_id"));
                                intent.putExtra("User_name", object.getString("user_name"));
                                context.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.primary_txt_color));
                }
            };

            username.setSpan(clickableSpan, 0, username.length(), 0);

            SpannableString action;
            // A non-empty action gets an article: an action containing "comme", such as
            // "commented", becomes "commented on a ", and any other, such as "liked", becomes
            // "liked a ".
            if (!object.getString("action").trim().isEmpty()) {
                if (object.getString("action").trim().contains("comme")) {
                    action = new SpannableString(object.getString("action").trim() + " on a ");
                } else {
                    action = new SpannableString(object.getString("action").trim() + " a ");
                }

                action.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0,
                        action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                action.setSpan(new RelativeSizeSpan(.7f), 0,
                        action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The "images" value is read as text and parsed again as an array. Images are
                // listed only in this branch, so a post with action text never fills the image
                // list.
                JSONArray array = new JSONArray(object.getString("images"));
                if (array.length() > 0) {
                    Log.e("count", String.valueOf(array.length()));
                    int count = array.length();
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each entry must be an object with an "image_url" key; a missing key
                        // aborts rendering through the outer catch.
                        list.add("" + array.getJSONObject(i).getString("image_url"));
                        Log.e("image", " " + array.getJSONObject(i).getString("image_url"));
                    }

                    RecyclerAdapter = new ImageRecyclerAdapter(PostDetailsActivity.this, list);
                    linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    imageList.setLayoutManager(linearLayoutManager);
                    // Nested scrolling is turned off for the image list.
                    imageList.setNestedScrollingEnabled(false);
                    imageList.setAdapter(RecyclerAdapter);

                    // The phrase depends on the image count and on the stop title. Example: 1
                    // image with a stop title gives "added 1 Photo in ", and 3 images without one
                    // give "added 3 Photos ".
                    if (count == 1) {
                        if (object.getString("stop_title").trim().isEmpty()) {
                            action = new SpannableString("added " + count + " Photo ");
                        } else {
                            action = new SpannableString("added " + count + " Photo in ");
                        }

                        action.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0,
                                action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        action.setSpan(new RelativeSizeSpan(.7f), 0,
                                action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if (object.getString("stop_title").trim().isEmpty()) {
                            action = new SpannableString("added " + count + " Photos ");
                        } else {
                            action = new SpannableString("added " + count + " Photos in ");
                        }

                        action.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0,
                                action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        action.setSpan(new RelativeSizeSpan(.7f), 0,
                                action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } else {
                    Log.e("count", String.valueOf(array.length()));
                    if (object.getString("stop_title").trim().isEmpty()) {
                        action = new SpannableString("added new post ");
                    } else {
                        action = new SpannableString("added new post in ");
                    }

                    action.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0,
                            action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    action.setSpan(new RelativeSizeSpan(.7f), 0,
                            action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // If either key is missing, the model gets empty strings instead of aborting here, and
            // the stop-link handler then finds no category to act on.
            try {
                model = new PostModel();
                model.setAction_category(object.getString("action_category"));
                model.setAction_category_id(object.getString("action_category_id"));
            } catch (Exception e) {
                model.setAction_category("");
                model.setAction_category_id("");
                e.printStackTrace();
            }
            SpannableString stop;
            // The bold link text is " master story" for a large_story category, the category name
            // itself for any other category (e.g. " walks"), or the stop title when there is no
            // category.
            if (!object.getString("action_category").trim().isEmpty()) {

                if (object.getString("action_category").trim().equalsIgnoreCase("large_story")) {
                    stop = new SpannableString(" master story");
                } else {
                    stop = new SpannableString(" " + object.getString("action_category"));
                }
            } else {
                stop = new SpannableString(" " + object.getString("stop_title"));
            }

            stop.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), 0,
                    stop.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stop.setSpan(new RelativeSizeSpan(.7f), 0,
                    stop.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stop.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    stop.length(), 0);
            // With no category, a tap opens the post's stop. Otherwise the category stored in
            // model chooses the destination: walks, large_story, stops, people, food or event,
            // compared after trimming and ignoring case. Any other category does nothing but log.
            ClickableSpan clickableSpan_stop = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {


                        if (object.getString("action_category").trim().isEmpty()) {
                            ServiceCall_Stop(object.getString("stop_id"));
                        } else {
                            if (!model.getAction_category().trim().isEmpty()) {
                                if (model.getAction_category().trim().equalsIgnoreCase("walks")) {
                                    // The walk screen receives a WalkingTours holding the walk id
                                    // and the last device position stored in preferences,
                                    // converted to text.
                                    WalkingTours tours = new WalkingTours();
                                    tours.setWalk_id(model.getAction_category_id());
                                    tours.setLatitude("" + SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"));
                                    tours.setLongitude("" + SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE"));

                                    Intent intent = new Intent(context, WalkIntroActivity.class);
                                    intent.putExtra("MODE", "ON");
                                    intent.putExtra("WALK_DATA", tours);
                                    context.startActivity(intent);

                                } else if (model.getAction_category().trim().equalsIgnoreCase("large_story")) {
                                    Intent intent = new Intent(context, MasterStoryInfoActivity.class);
                                    intent.putExtra("ID", model.getAction_category_id());
                                    context.startActivity(intent);
                                } else if (model.getAction_category().trim().equalsIgnoreCase("stops")) {
                                    ServiceCall_Stop(model.getAction_category_id());
                                } else if (model.getAction_category().trim().equalsIgnoreCase("people")) {

                                    // The body must contain the same keys, put in the same order
                                    // with the same values, as in ServiceCallPeople, because its
                                    // JSON text has to equal the cache key written there.
                                    try {

                                        if (!Utility.isConnectingToInternet(context)) {
                                            JSONObject json = new JSONObject();

                                            json.put("people_id", model.getAction_category_id());
                                            json.put("user_id", SharedPreferencesMethod.getUserId(context));
                                            json.put("lat", "");
                                            json.put("lng", "");

                                            PEOPLE_DETAIL = json;

                                            if (!SharedPreferencesMethod.getHasString(context, PEOPLE_DETAIL.toString()).trim().isEmpty()) {
                                                JSONObject ob = new JSONObject(SharedPreferencesMethod.getHasString(context, PEOPLE_DETAIL.toString()));
                                                PeopleResponce(ob.getString("data"));
                                            }
                                            // While offline with no cached person, the tap does
                                            // nothing.
                                            return;
                                        }
                                    } catch (Exception e) {
                                        // If building the key or reading the cache throws, control
                                        // reaches the online call, which itself shows an "ERROR"
                                        // toast when offline.
                                        e.printStackTrace();
                                    }

                                    ServiceCallPeople(model.getAction_category_id());

                                } else if (model.getAction_category().trim().equalsIgnoreCase("food")) {
                                    try {

                                        if (!Utility.isConnectingToInternet(context)) {
                                            // The key {"food_id": id} must match the body built in
                                            // FoodResponse for the cached response to be found.
                                            JSONObject json = new JSONObject();
                                            json.put("food_id", model.getAction_category_id());
                                            FOOD_DETAIL = json;

                                            if (!SharedPreferencesMethod.getHasString(context, FOOD_DETAIL.toString()).trim().isEmpty()) {
                                                JSONObject ob = new JSONObject(SharedPreferencesMethod.getHasString(context, FOOD_DETAIL.toString()));
                                                FoodResponce(ob.getString("data"));
                                            }
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    FoodResponse(model.getAction_category_id());


                                } else if (model.getAction_category().trim().equalsIgnoreCase("event")) {
                                    try {

                                        if (!Utility.isConnectingToInternet(context)) {
                                            // The cached event response keeps "data" as an array,
                                            // so it is read with getJSONArray, unlike the person
                                            // and food responses.
                                            JSONObject json = new JSONObject();
                                            json.put("event_id", model.getAction_category_id());
                                            EVENT_DETAIL = json;

                                            if (!SharedPreferencesMethod.getHasString(context, EVENT_DETAIL.toString()).trim().isEmpty()) {
                                                JSONObject ob = new JSONObject(SharedPreferencesMethod.getHasString(context, EVENT_DETAIL.toString()));
                                                EventResponce(ob.getJSONArray("data"));
                                            }
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    EventService(model.getAction_category_id());
                                }

                            }
                            Log.e("cat", model.getAction_category().trim() + model.getAction_category_id());
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.primary_txt_color));
                }
            };

            stop.setSpan(clickableSpan_stop, 0, stop.length(), 0);


            // The placeholder text is drawn as the ic_at drawable, because the ImageSpan covers
            // every character of it.
            String at_char = "[img src=ic_at/]";

            SpannableString left = new SpannableString(at_char);
            int idLeft = context.getResources().getIdentifier("ic_at", "drawable", context.getPackageName());
            left.setSpan(new ImageSpan(context, idLeft), 0, at_char.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            userName.setText("");
            // Three layouts: with a category it reads name, action and link without the @ icon;
            // with no stop title, name and action only; otherwise name, action, @ icon and stop
            // link. LinkMovementMethod is needed for the clickable spans to receive taps.
            if (!object.getString("action_category").trim().isEmpty()) {
                userName.setText(TextUtils.concat(username, action, stop));
                userName.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (object.getString("stop_title").trim().isEmpty()) {
                userName.setText(TextUtils.concat(username, action));
                userName.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                userName.setText(TextUtils.concat(username, action, left, stop));
                userName.setMovementMethod(LinkMovementMethod.getInstance());
            }


            // An empty date hides the time view instead of showing a blank line.
            if (object.getString("post_date_time") != null && !object.getString("post_date_time").isEmpty()) {
                postTime.setText(object.getString("post_date_time"));
            } else {
                postTime.setVisibility(View.GONE);
            }

            // A downvote is applied only when the post is not already downvoted; a second tap does
            // nothing, so a vote cannot be withdrawn here. Example: with 5 upvotes, 2 downvotes
            // and an existing upvote, a tap leaves 4 upvotes and 3 downvotes, with is_upvoted "No"
            // and is_downvoted "Yes".
            txtdownvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (object.getString("is_downvoted").equalsIgnoreCase("No")) {

                            object.put("is_downvoted", "Yes");
                            if (object.getString("is_upvoted").equalsIgnoreCase("Yes")) {
                                try {
                                    // "count" is read back as text and parsed into a copy, which
                                    // is then stored back, so later taps see the updated numbers.
                                    JSONObject count = new JSONObject(object.getString("count"));
                                    int up = count.getInt("no_upvotes");
                                    up = up - 1;
                                    count.put("no_upvotes", up);
                                    object.put("count", count);
                                    txtupvote.setText("" + up);
                                    // The new values are also kept in the static Constants fields.
                                    Constants.UPVOTE = "" + up;
                                    Constants.ISUPVOTE = "No";
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            object.put("is_upvoted", "No");
                            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
                            setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
                            try {
                                JSONObject count = new JSONObject(object.getString("count"));
                                int down = count.getInt("no_downvotes");
                                down = down + 1;
                                count.put("no_downvotes", down);
                                object.put("count", count);
                                txtdownvote.setText("" + down);

                                Constants.DOWNVOTE = "" + down;
                                Constants.ISDOWNVOTE = "Yes";
                                Constants.ISUPVOTE = "No";

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The server call is made after the local update; the counts and tints
                            // are not reverted if the request fails.
                            UpVote_Service_Call(API.DOWNVOTE, txtdownvote, txtupvote, object.getString("post_id"), 0);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Mirrors the downvote handler: a cast upvote removes an existing downvote first, then
            // raises the upvote count by one. Only an is_upvoted value of "No" (trimmed, any case)
            // lets the tap through.
            txtupvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (object.getString("is_upvoted").trim().equalsIgnoreCase("No")) {

                            object.put("is_upvoted", "Yes");
                            if (object.getString("is_downvoted").equalsIgnoreCase("Yes")) {
                                try {
                                    JSONObject count = new JSONObject(object.getString("count"));
                                    int down = count.getInt("no_downvotes");
                                    down = down - 1;
                                    count.put("no_downvotes", down);
                                    object.put("count", count);
                                    txtdownvote.setText("" + down);
                                    Constants.DOWNVOTE = "" + down;
                                    Constants.ISDOWNVOTE = "No";

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            object.put("is_downvoted", "No");
                            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
                            setTextViewDrawableColor(txtupvote, R.color.colorAccent);
                            try {
                                JSONObject count = new JSONObject(object.getString("count"));
                                int up = count.getInt("no_upvotes");
                                up = up + 1;
                                count.put("no_upvotes", up);
                                object.put("count", count);
                                txtupvote.setText("" + up);

                                Constants.UPVOTE = "" + up;
                                Constants.ISUPVOTE = "Yes";
                                Constants.ISDOWNVOTE = "No";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            UpVote_Service_Call(API.UPVOTE, txtdownvote, txtupvote, object.getString("post_id"), 0);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the comment screen for this post with its id and the current upvote and
            // comment counts, read from the possibly updated "count" object, and slides it up over
            // this one.
            txtcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject count = new JSONObject(object.getString("count"));
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("category", "post");
                        intent.putExtra("category_id", object.getString("post_id"));
                        intent.putExtra("UPVotes", count.getString("no_upvotes"));
                        intent.putExtra("Comment", count.getString("no_comments"));
                        intent.putExtra("Activity", "Social");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });

            // Starts loading the report reasons, then snapshots the post into a PostModel, which
            // service_call uses to raise the report count. A missing key skips the dialog,
            // although the reason request has already been sent.
            txtreport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        service_call_getReport(API.GET_REPORT_LIST);
                        PostModel model = new PostModel();
                        model.setPostId(object.getString("post_id"));
                        model.setPostContent(object.getString("post_content"));
                        model.setPostDateTime(object.getString("post_date_time"));
                        model.setPostUserId(object.getString("user_id"));
                        model.setUserName(object.getString("user_name"));
                        model.setUserImage(object.getString("user_image"));
                        model.setImages(object.getJSONArray("images").toString());
                        model.setCount(object.getString("count"));
                        model.setComment(object.getString("comment"));
                        model.setis_upvoted(object.getString("is_upvoted"));
                        model.setis_downvoted(object.getString("is_downvoted"));
                        model.setLocationTitle(object.getString("stop_title"));
                        model.setLocationId(object.getString("stop_id"));

                        PopUp(object.getString("post_id"), txtreport, model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            // action_post_description takes precedence over post_content when it is not blank;
            // either is rendered as HTML.
            if (!object.getString("action_post_description").trim().isEmpty()) {
                description.setText(Html.fromHtml(object.getString("action_post_description")));
            } else {
                description.setText(Html.fromHtml(object.getString("post_content")));
            }
            Log.e("json", String.valueOf(object));
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Builds the report dialog and stores its radio group in the field that the reason-list
     * callback fills. The alertDialog field is assigned before show, so the three button listeners
     * dismiss this dialog.
     */
    private void PopUp(String id, TextView txtreport, PostModel model) {
        AlertDialog.Builder dialogBuilder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_report, null);

        radio_questions = (RadioGroup) layout.findViewById(R.id.radio_questions);
        TextView cancel = layout.findViewById(R.id.cancel);
        TextView ok = layout.findViewById(R.id.submit);
        ImageView cross = layout.findViewById(R.id.cross);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With nothing selected the id is -1, findViewById returns null and the
                    // exception is only logged, so no report is sent, but the dialog is still
                    // dismissed.
                    int selectedId = radio_questions.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) layout.findViewById(selectedId);
                    // Each button's view id was set to the server's report_category_id, so the id
                    // itself is the reason id, e.g. 3 gives "3".
                    String reportId = String.valueOf(radioButton.getId());
                    String text = String.valueOf(radioButton.getText());
                    service_call(reportId, text, "post", id, txtreport, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }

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


        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(layout);

        alertDialog = dialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Posts the report only while online; offline nothing is sent and nothing is shown. On a
     * "true" status with "data", it raises no_reports by one in the model snapshot and on screen,
     * and shows the server message.
     */
    private void service_call(String reportId, String name, String type, String categoryId, TextView txtreport, PostModel model) {
        if (Utility.isConnectingToInternet(context)) {

            JSONObject requestLog = new JSONObject();
            HashMap<String, Object> map = new HashMap<>();
            JSONObject json = new JSONObject();
            try {
                json.put("category", type);
                json.put("category_id", categoryId);
                json.put("report_category_id", reportId);
                json.put("report_text", name);

                StringEntity se = new StringEntity(json.toString(), "UTF-8");
                map.put("%entity", se);

                Log.e("Param", String.valueOf(json));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("getPeopleList", requestLog.toString());
            AQuery aq = new AQuery(context);

            aq.ajax(API.GET_POST_REPORT, map, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);

                    Log.d("ATTRATION", "Attraction(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                    if (json != null) {
                        Log.e("Attraction_Responce", String.valueOf(json));
                        try {
                            if (json.has("status")) {
                                if (json.getString("status").equalsIgnoreCase("true")) {

                                    if (json.has("data")) {
                                        try {
                                            // The starting count is the one captured when the
                                            // report button was tapped, e.g. 2 reports give 3
                                            // after a success.
                                            JSONObject count = new JSONObject(model.getCount());
                                            int report = count.getInt("no_reports");
                                            report = report + 1;
                                            count.put("no_reports", report);
                                            model.setCount(count.toString());
                                            txtreport.setText("" + report);
                                            Constants.REPORT = "" + report;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
        }
    }

    /**
     * Loads the reason list with a GET request and turns each entry into a radio button whose view
     * id is its report_category_id. A non-numeric id throws and stops adding the remaining
     * buttons; a null response shows the status message.
     */
    private void service_call_getReport(String url) {
        AQuery aq = new AQuery(context);

        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);

                Log.d("rtest", "call(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {

                    try {
                        JSONArray array = new JSONArray(json.getString("data"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Each button spans the group's width and height with weight 1.
                            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
                            RadioButton button = new RadioButton(context);
                            button.setId(Integer.parseInt(obj.getString("report_category_id")));
                            button.setText(obj.getString("report_title"));
                            radio_questions.addView(button, params);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(context, status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_GET));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one stop and opens it. While offline the call returns at once with no cached
     * fallback and no message.
     */
    private void ServiceCall_Stop(String stop_id) {

        if (!Utility.isConnectingToInternet(context)) {
            return;

        }
        HashMap<String, Object> map = new HashMap<>();
        JSONObject json = new JSONObject();

        try {
            json.put("stop_id", stop_id);

            StringEntity se = new StringEntity(json.toString(), "UTF-8");
            map.put("%entity", se);

            Log.e("Param", String.valueOf(json));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aq = new AQuery(context);

        aq.ajax(API.GET_STOP_DETAILS, map, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);

                Log.d("ATTRATION", "Attraction(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                if (json != null) {
                    Log.e("Attraction_Responce", String.valueOf(json));
                    try {
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true")) {
                                Log.e("Test", "True");
                                if (json.has("data")) {
                                    // The requested id is passed along so the response can be
                                    // checked against it before opening anything.
                                    getListResponseStop(json.getString("data"), stop_id);
                                }
                            } else {
                                Log.e("Test", "False");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }

    /**
     * Opens the attraction screen only when the returned stop_id equals the requested id, ignoring
     * case. A missing field throws before the screen opens, so nothing happens.
     */
    private void getListResponseStop(String json, String id) {
        try {
            JSONObject object = new JSONObject(json);
            String ID = object.getString("stop_id");
            if (ID.equalsIgnoreCase(id)) {
                Attraction attraction = new Attraction();
                attraction.setStop_id(object.getString("stop_id"));
                attraction.setTitle(object.getString("title"));
                attraction.setDescription(object.getString("description"));
                attraction.setCity_id(object.getString("city_id"));
                attraction.setCity_name(object.getString("city_name"));
                attraction.setStop_latitude(object.getString("stop_latitude"));
                attraction.setStop_longitude(object.getString("stop_longitude"));
                attraction.setStop_image_url(object.getString("stop_image_url"));
                attraction.setStop_audio_url(object.getString("stop_audio_url"));
                attraction.setStop_time(object.getString("stop_time"));
                attraction.setStories(object.getString("stories"));
                attraction.setTotal_upvote(object.getString("total_upvote"));
                attraction.setTotal_downvote(object.getString("total_downvote"));
                attraction.setTotal_report(object.getString("total_report"));
                attraction.setTotal_comment(object.getString("total_comment"));
                attraction.setHashtag(object.getString("hashtag"));
                attraction.setIsupvoted(object.getString("is_upvoted"));
                attraction.setIsdownvoted(object.getString("is_downvoted"));
                attraction.setActivities(object.getString("activities"));

                Intent intent = new Intent(context, AttractionFragmentActivity.class);
                // The attraction screen is opened in "OF" mode with the filled Attraction object.
                intent.putExtra("MODE", "OF");
                intent.putExtra("DATA", attraction);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The endpoint URL also serves as the shared-preferences key of that vote type's offline
     * queue. Online, the body {"category":"post","category_id": id} is posted to it, and a "false"
     * status shows the server message as a toast.
     */
    private void UpVote_Service_Call(final String urls, final TextView txtdown, final TextView txtup, final String id, final int position) {

        HashMap<String, Object> map = new HashMap<>();
        JSONObject json = new JSONObject();

        try {
            json.put("category", "post");
            json.put("category_id", id);

            // Offline: queue the vote locally and drop it from the opposite vote queue
            if (!Utility.isConnectingToInternet(context)) {
                // Offline example: upvoting post 42 appends {"category":"post","category_id":"42"}
                // to the UPVOTE queue and removes every identical entry, compared as trimmed text
                // ignoring case, from the DOWNVOTE queue. Repeating a vote appends a second copy.
                JSONArray array = new JSONArray(SharedPreferencesMethod.getArray(context, urls).trim());
                array.put(json);
                SharedPreferencesMethod.setString(context, urls, array.toString());

                if (urls.equalsIgnoreCase(API.UPVOTE)) {
                    array = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray down_array = new JSONArray();
                    for (int count = 0; count < array.length(); count++) {
                        if (!json.toString().trim().equalsIgnoreCase(array.getJSONObject(count).toString().trim())) {
                            down_array.put(array.getJSONObject(count));
                        }
                    }

                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, down_array.toString());
                } else if (urls.equalsIgnoreCase(API.DOWNVOTE)) {
                    array = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    JSONArray up_array = new JSONArray();
                    for (int count = 0; count < array.length(); count++) {
                        if (!json.toString().trim().equalsIgnoreCase(array.getJSONObject(count).toString().trim())) {
                            up_array.put(array.getJSONObject(count));
                        }
                    }

                    SharedPreferencesMethod.setString(context, API.UPVOTE, up_array.toString());

                }

                // Returning here keeps the queued vote from also being sent.
                return;
            }

            StringEntity se = new StringEntity(json.toString(), "UTF-8");

            map.put("%entity", se);

            Log.e("upvote", String.valueOf(json));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // If the stored queue text fails to parse, queuing is skipped and control reaches the
            // network call below with whatever the map holds.
            e.printStackTrace();
        }
        AQuery aq = new AQuery(context);

        aq.ajax(urls, map, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("upvote", "upvote(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true")) {
                                json.has("count");
                            } else {
                                Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));


    }

    /**
     * getCompoundDrawables returns the four side slots (left, top, right, bottom); each one
     * present is tinted with the resolved colour in SRC_IN mode, so only its shape keeps the new
     * colour.
     */
    private void setTextViewDrawableColor(TextView rate, int color) {
        for (Drawable drawable : rate.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }


    /**
     * Sends the person request and opens the info screen. Offline it shows an "ERROR" toast and
     * stops, since the click handler has already tried the cache. The response is cached whenever
     * it contains "data", without checking its status.
     */
    private void ServiceCallPeople(String stop_id) {

        if (!Utility.isConnectingToInternet(context)) {
            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
            return;

        }

        HashMap<String, Object> map = new HashMap<>();
        JSONObject json = new JSONObject();

        try {
            json.put("people_id", stop_id);
            json.put("user_id", SharedPreferencesMethod.getUserId(context));
            json.put("lat", "");
            json.put("lng", "");

            // Keeping the body in PEOPLE_DETAIL lets the callback write and read the cache under
            // exactly this key.
            PEOPLE_DETAIL = json;

            StringEntity se = new StringEntity(json.toString(), "UTF-8");

            map.put("%entity", se);

            Log.e("Param", String.valueOf(json));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aq = new AQuery(context);

        aq.ajax(API.GET_PEOPLE_DETAILS, map, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {


                super.callback(url, json, status);

                try {
                    Log.d("WashRoom", "WashRoom(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                    String data = "";
                    if (json != null) {
                        Log.e("Activity_Responce", String.valueOf(json));

                        if (json.has("data")) {
                            SharedPreferencesMethod.setString(context, PEOPLE_DETAIL.toString(), json.toString());
                            data = json.getString("data");
                            PeopleResponce(data);
                        }
                    } else if (!SharedPreferencesMethod.getHasString(context, PEOPLE_DETAIL.toString()).trim().isEmpty()) {
                        json = new JSONObject(SharedPreferencesMethod.getHasString(context, PEOPLE_DETAIL.toString()));
                        PeopleResponce(json.getString("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }

    /**
     * Parses the food object and opens the info screen in FOOD_OPTIONS mode. MODE is copied from
     * the launching intent when the context is a FoodListActivity, and is "ON" otherwise.
     */
    private void FoodResponce(String data) {
        try {

            JSONObject object = new JSONObject(data);
            FoodModel model = new FoodModel(object);

            Intent intent = new Intent(context, InfoActivity.class);
            if (context instanceof FoodListActivity) {

                String MODE = ((FoodListActivity) context).getIntent().getExtras().getString("MODE");
                intent.putExtra("MODE", MODE);
            } else {
                intent.putExtra("MODE", "ON");
            }


            intent.putExtra("FLAG", "FOOD_OPTIONS");
            intent.putExtra("NAME", model.restaurant_name);
            intent.putExtra("INTRO", model.description);
            intent.putExtra("lat", model.latitude);
            intent.putExtra("lng", model.longitude);
            intent.putExtra("title", model.restaurant_name);
            intent.putExtra("contact", model.contact_no);
            intent.putExtra("away", model.away);
            intent.putExtra("ID", model.food_id);
            intent.putExtra("upvoted", model.isvoted);
            intent.putExtra("downvoted", model.downvoted);
            intent.putExtra("downvotes", model.downvote);
            intent.putExtra("upvotes", model.upvote);
            intent.putExtra("report", model.Reports);
            intent.putExtra("comment", model.Comment);

            intent.putExtra("photo_link", model.image_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The data is a JSON array and only its first person is shown; an empty array throws, which is
     * only logged, so no screen opens.
     */
    private void PeopleResponce(String data) {
        try {
            JSONArray array = new JSONArray(data);
            LocalToMeetModel model = new LocalToMeetModel(array.getJSONObject(0));
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("FLAG", "PEOPLE_INFO");
            intent.putExtra("MODE", "ON");
            intent.putExtra("NAME", model.person_name);
            intent.putExtra("INTRO", model.description);
            intent.putExtra("lat", model.latitude);
            intent.putExtra("lng", model.longitude);
            intent.putExtra("title", model.person_name);
            intent.putExtra("contact", model.contact_no);
            intent.putExtra("away", model.away);
            intent.putExtra("ID", model.person_id);
            intent.putExtra("upvoted", model.isvoted);
            intent.putExtra("downvoted", model.downvoted);
            intent.putExtra("upvotes", model.upvote);
            intent.putExtra("downvotes", model.downvote);
            intent.putExtra("report", model.Reports);
            intent.putExtra("comment", model.Comment);
            intent.putExtra("IMAGE", model.image_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the event details screen with the first event of the array; an empty array throws and
     * nothing opens.
     */
    private void EventResponce(JSONArray data) {
        try {
            JSONObject object = data.getJSONObject(0);
            EventModel model = new EventModel(object);
            Intent intent = new Intent(context, EventDetails_Activity.class);
            intent.putExtra("Data", model);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts {"event_id": id} and opens the first returned event. Any non-null response is cached
     * before "data" is checked, even one without data. With no response, the cached copy is used
     * if present.
     */
    private void EventService(String stop_id) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject json = new JSONObject();

            try {
                json.put("event_id", stop_id);

                EVENT_DETAIL = json;
                StringEntity se = new StringEntity(json.toString(), "UTF-8");

                map.put("%entity", se);

                Log.e("Param", String.valueOf(json));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AQuery aq = new AQuery(context);

            aq.ajax(API.GET_EVENT_DETAILS, map, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);
                    try {
                        Log.d("EVENTDETAIS", "EVENT(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                        if (json != null) {
                            SharedPreferencesMethod.setString(context, EVENT_DETAIL.toString(), json.toString());
                            Log.e("Activity_Responce", String.valueOf(json));

                            if (json.has("data")) {
                                JSONArray array = json.getJSONArray("data");
                                EventResponce(array);
                            }
                        } else if (!SharedPreferencesMethod.getHasString(context, EVENT_DETAIL.toString()).trim().isEmpty()) {
                            json = new JSONObject(SharedPreferencesMethod.getHasString(context, EVENT_DETAIL.toString()));
                            EventResponce(json.getJSONArray("data"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"food_id": id} and opens the returned food place. As with events, every non-null
     * response is cached first, and a missing response falls back to the cached copy.
     */
    private void FoodResponse(String stop_id) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject json = new JSONObject();

        try {
            json.put("food_id", stop_id);
            FOOD_DETAIL = json;
            StringEntity se = new StringEntity(json.toString(), "UTF-8");

            map.put("%entity", se);

            Log.e("Param", String.valueOf(json));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aq = new AQuery(context);

        aq.ajax(API.GET_FOOD_DETAILS, map, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {


                super.callback(url, json, status);
                try {
                    Log.d("FOODDETAILS", "FOOD(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                    String data = "";
                    if (json != null) {
                        SharedPreferencesMethod.setString(context, FOOD_DETAIL.toString(), json.toString());
                        Log.e("Activity_Responce", String.valueOf(json));

                        if (json.has("data")) {
                            data = json.getString("data");
                            FoodResponce(data);
                        }
                    } else if (!SharedPreferencesMethod.getHasString(context, FOOD_DETAIL.toString()).trim().isEmpty()) {
                        json = new JSONObject(SharedPreferencesMethod.getHasString(context, FOOD_DETAIL.toString()));
                        FoodResponce(json.getString("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }
}
