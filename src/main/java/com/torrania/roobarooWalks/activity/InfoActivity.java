/*
 * Shows one detail page whose content and controls are chosen by the intent's FLAG extra, such as
 * walk info, people, activities, washrooms, food options, contact, about, static text,
 * getting-around and stop info. init reads the intent once into fields, fills the page from extras
 * or starts a server request, and the public handlers getResponse, getfooddetails, getReportlist
 * and PostReport render the server results. Voting, reporting and commenting share the counters
 * read from the intent and copy changes into static fields on FoodListActivity. Votes are posted
 * at once when online or queued in shared preferences when offline. Food images come from an
 * image_data JSON array and appear either in a slider or as one picture.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.WalkDetailedModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.rey.material.widget.ProgressView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the vote, report and comment text views, which init registers
 * only for flags other than GETTING_ARROUND and ABOUT_US.
 */
public class InfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Single image view used when there are fewer than two food images; it is the same R.id.pic
     * view that other branches load directly.
     */
    ImageView Picture;
    LinearLayout tabV;
    /**
     * UPVoted and DownVoted hold "Yes" or "No" as text; UPVotes, DownVotes and Report hold counts
     * as decimal strings, which the click handlers parse with Integer.parseInt and write back
     * after adding or subtracting one.
     */
    String UPVoted, DownVoted, UPVotes, DownVotes, Id, Report;
    TextView txtupvote, txtdownvote, txtreport;
    /**
     * Assigned each time the report popup is built and filled later by getReportlist.
     */
    RadioGroup radio_questions;
    /**
     * The report dialog currently shown; the popup's submit, cross and cancel buttons all dismiss
     * it.
     */
    AlertDialog alertDialog;
    ProgressView progress;
    /**
     * Static, so its value outlives this instance and is shown again in onResume.
     */
    public static String Comment;
    TextView txtcomment;
    String photo_link;

    private SliderLayout imageSlider;
    /**
     * Never filled; only its text form is used, as the same shared-preferences key for both saving
     * and reading the cached report list.
     */
    JSONObject GET_REPORT_LIST = new JSONObject();
    private String title;
    private double latitude;
    private double longitude;

    Context context;
    MyDialog loading;
   /**
    * Contact number used by the call menu item and the distance text shown on people, activity,
    * washroom and food pages.
    */
   private String contact,away;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        init();
    }

    /**
     * Reads every intent extra into fields, looks up the views, and then branches on FLAG to fill
     * the page; FLAG must be present in the extras because each branch calls equals on it.
     */
    private void init() {
        context = this;
        // Loading dialog shown by callApi and hidden in getResponse or in callApi's catch block.
        loading = new MyDialog(context, 6, null);

        // Any of these string extras may be null when absent; the vote branch below calls
        // equalsIgnoreCase on UPVoted and DownVoted, so they must be set for every flag that shows
        // the vote controls.
        Intent intent = getIntent();
        away = intent.getStringExtra("away");
        title = intent.getStringExtra("title");
        contact = intent.getStringExtra("contact");
        Id = intent.getStringExtra("ID");
        UPVoted = intent.getStringExtra("upvoted");
        DownVoted = intent.getStringExtra("downvoted");
        UPVotes = intent.getStringExtra("upvotes");
        DownVotes = intent.getStringExtra("downvotes");
        Report = intent.getStringExtra("report");
        Comment = intent.getStringExtra("comment");
        photo_link = intent.getStringExtra("photo_link");
        // getDoubleExtra falls back to 0 when a coordinate is absent, so the map item would then
        // open at 0,0.
        latitude = intent.getDoubleExtra("lat", 0);
        longitude = intent.getDoubleExtra("lng", 0);
       
       
        txtupvote = (TextView) findViewById(R.id.txtupvote);
        txtdownvote = (TextView) findViewById(R.id.txtdownvote);
        tabV = (LinearLayout) findViewById(R.id.tabV);
        progress = (ProgressView) findViewById(R.id.progress);

        txtreport = (TextView) findViewById(R.id.txtreport);
        imageSlider = (SliderLayout) findViewById(R.id.slider);
        Picture = (ImageView) findViewById(R.id.pic);
        txtcomment = (TextView) findViewById(R.id.txtcomment);

        // Voting, report and comment controls are not used on these pages
        if (!getIntent().getExtras().getString("FLAG").equals("GETTING_ARROUND") && !getIntent().getExtras().getString("FLAG").equals("ABOUT_US")) {
            // Only the exact text "No", in any case, leaves an arrow black; every other value,
            // including "yes", tints it with the accent color.
            if (UPVoted.equalsIgnoreCase("No")) {
                setTextViewDrawableColor(txtupvote, R.color.uvv_black);
            } else {
                setTextViewDrawableColor(txtupvote, R.color.colorAccent);
            }

            if (DownVoted.equalsIgnoreCase("No")) {
                setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
            } else {
                setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
            }
            txtupvote.setText(UPVotes);
            txtdownvote.setText(DownVotes);
            txtreport.setText(Report);
            txtcomment.setText(Comment);

            txtupvote.setOnClickListener(this);
            txtdownvote.setOnClickListener(this);
            txtreport.setOnClickListener(this);
            txtcomment.setOnClickListener(this);

        }

        // Diagnostic log of the location and contact read from the intent.
        Log.d("InfoActivity", "latitude: " + latitude + ", longitude: " + longitude + ", contact: " + contact);
        // The reload control resends the same flag-based request through callApi, for instance
        // after the error layout has been shown.
        CustomTextView reload = (CustomTextView) findViewById(R.id.reload);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApi();
            }
        });

        // Exactly one branch runs per FLAG value; an unknown value leaves the page with only the
        // views from the layout.
        if (getIntent().getExtras().getString("FLAG").equals("WALK INFO")) {
            setToolbar("Walk Info");
            ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(((WalkDetailedModel) getIntent().getExtras().get("DATA")).walk_info));
        } else if (getIntent().getExtras().getString("FLAG").equals("PEOPLE_INFO")) {
            ((CustomTextView) findViewById(R.id.away)).setText(away);
            setToolbar(getIntent().getExtras().getString("NAME"));


            // IMAGE must be present here, because equals is called on it; an empty string keeps
            // the picture hidden.
            if (!getIntent().getExtras().getString("IMAGE").equals("")) {
                ((ImageView) findViewById(R.id.pic)).setVisibility(View.VISIBLE);
                // AQuery loads the trimmed URL with memory and file caching on, a target width of
                // 300 pixels and default_img as fallback.
                new AQuery(context).id(((ImageView) findViewById(R.id.pic))).image(getIntent().getExtras().getString("IMAGE").trim(), true, true, 300, R.mipmap.default_img, null,
                        -1);
            }
            ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(getIntent().getExtras().getString("INTRO")));
        } else if (getIntent().getExtras().getString("FLAG").equals("ACTIVITY")) {
            ((CustomTextView) findViewById(R.id.away)).setText(away);
            setToolbar(getIntent().getExtras().getString("NAME"));

            if (!getIntent().getExtras().getString("IMAGE").equals("")) {
                ((ImageView) findViewById(R.id.pic)).setVisibility(View.VISIBLE);
                new AQuery(context).id(((ImageView) findViewById(R.id.pic))).image(getIntent().getExtras().getString("IMAGE").trim(), true, true, 300, R.mipmap.default_img, null, -1);
            }
            ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(getIntent().getExtras().getString("INTRO")));
        } else if (getIntent().getExtras().getString("FLAG").equals("WASH_ROOM")) {

            ((CustomTextView) findViewById(R.id.away)).setText(away);
            setToolbar(getIntent().getExtras().getString("NAME"));

            // This branch checks hasExtra first, so a washroom page may omit IMAGE entirely.
            if (getIntent().hasExtra("IMAGE") && !getIntent().getExtras().getString("IMAGE").equals("")) {
                findViewById(R.id.pic).setVisibility(View.VISIBLE);
                new AQuery(context).id(((ImageView) findViewById(R.id.pic))).image(getIntent().getExtras().getString("IMAGE").trim(), true, true, 300, R.mipmap.default_img, null, -1);
            }
            ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(getIntent().getExtras().getString("INTRO")));
        } else if (getIntent().getExtras().getString("FLAG").equals("FOOD_OPTIONS")) {
            ((CustomTextView) findViewById(R.id.away)).setText(away);
            setToolbar(getIntent().getExtras().getString("NAME"));


            // If the caller already passed image_data the slider is built at once; otherwise the
            // food details are requested by Id and their image_data later reaches callInfoImage
            // through getfooddetails.
            if (getIntent().hasExtra("image_data")) {
                callInfoImage(getIntent().getExtras().getString("image_data"));
            } else {
                Service_food_details(Id);
            }

            ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(getIntent().getExtras().getString("INTRO")));
        } else if (getIntent().getExtras().getString("FLAG").equals("CONTACT_US")) {
            // CONTACT_US, ABOUT_US and GETTING_ARROUND load their text from the server through
            // callApi; the result arrives in getResponse.
            setToolbar("Contact Us");
            callApi();
        } else if (getIntent().getExtras().getString("FLAG").equals("ABOUT_US")) {
            setToolbar("About Us");
            // The About page also hides the vote, report and comment bar.
            tabV.setVisibility(View.GONE);
            callApi();
        } else if (getIntent().getExtras().getString("FLAG").equals("STATIC")) {
            setToolbar(getIntent().getExtras().getString("TITLE"));
            ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(getIntent().getExtras().getString("TXT")));
            // IMAGE must be present for static pages; unlike the other branches, this load turns
            // off both memory and file caching.
            if (!getIntent().getExtras().getString("IMAGE").equals("")) {
                ((ImageView) findViewById(R.id.pic)).setVisibility(View.VISIBLE);
                new AQuery(context).id(((ImageView) findViewById(R.id.pic))).image(getIntent().getExtras().getString("IMAGE").trim(), false, false, 300, R.mipmap.default_img, null, -1);
            }
        } else if (getIntent().getExtras().getString("FLAG").equals("GETTING_ARROUND")) {
            setToolbar(getIntent().getExtras().getString("TITLE"));
            callApi();

        } else if (getIntent().getExtras().getString("FLAG").equals("STOP_INFO")) {
            setToolbar(getIntent().getExtras().getString("TITLE"));
            ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(getIntent().getExtras().getString("INFO")));
        }
    }

    /**
     * Comment is a public static field, so re-reading it here shows any value written to it while
     * this screen was not in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        txtcomment.setText(Comment);
    }

    /**
     * Posts the food id over the secure POST helper only when a connection exists; offline nothing
     * is sent and the slider stays empty. Any exception, including JSON errors, is printed and
     * ignored.
     */
    private void Service_food_details(String cat_id) {
        try {
            if (Utility.isConnectingToInternet(context)) {
                JSONObject object = new JSONObject();
                object.put("food_id", cat_id);
                API.sendRequestToServerPOST_SECURE(context, API.GET_FOOD_DETAILS, object);
                Log.d("getFoodList", object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a direct phone call; a blank or whitespace-only number returns at once.
     */
    public void callPeople(String number) {
        if (number.trim().isEmpty()) {
            return;
        }
        // On Android 6.0 and later CALL_PHONE is a runtime permission, so the call starts only
        // when PermissionsUtils reports it granted; otherwise nothing happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean flag = true;
            PermissionsUtils permissionsUtils = PermissionsUtils.getInstance(context);
            flag = permissionsUtils.isPermissionGranted(context, Manifest.permission.CALL_PHONE, "Call Phone");
            if (flag) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }
    }

    /**
     * Installs the custom toolbar with its built-in title hidden, writes the given name into the
     * separate header view, and makes the back icon behave like the Back key.
     */
    private void setToolbar(String name) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText(name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the request body for the four server-loaded flags: CONTACT_US and ABOUT_US ask
     * GET_INFO for page_id 2 and 3, GETTING_ARROUND asks for the stored city and the page_type
     * category, and STOP_INFO asks for STOP_ID.
     */
    public void callApi() {
        try {
            // Shown before the flag check, so it is on for any flag; it is hidden in getResponse
            // or in the catch block.
            loading.show();
            JSONObject Json = new JSONObject();
            if (getIntent().getExtras().getString("FLAG").equals("CONTACT_US")) {
                Json.put("page_id", "2");
                API.sendRequestToServerPOST(context, API.GET_INFO, Json);
            } else if (getIntent().getExtras().getString("FLAG").equals("ABOUT_US")) {
                Json.put("page_id", "3");
                API.sendRequestToServerPOST(context, API.GET_INFO, Json);
            } else if (getIntent().getExtras().getString("FLAG").equals("GETTING_ARROUND")) {
                Json.put("city_id", SharedPreferencesMethod.getCityId(context));
                Json.put("category_id", getIntent().getExtras().getString("page_type"));
                API.sendRequestToServerPOST(context, API.GETTING_ARROUND, Json);
            } else if (getIntent().getExtras().getString("FLAG").equals("STOP_INFO")) {
                Json.put("stop_id", getIntent().getExtras().getString("STOP_ID"));
                API.sendRequestToServerPOST(context, API.GET_STOP_INFO, Json);
            }
        } catch (Exception e) {
            // Any failure while building or sending the request hides the loader and shows the
            // error layout that carries the reload button.
            loading.hide();
            ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
            e.printStackTrace();
        }


    }

    /**
     * Renders a page response and always hides the loader first. RP_MESSAGE must be ALL_OKAY and
     * status "true" for content to show; ERROR, NO NETWORK, a null result, a missing key or any
     * exception shows the error layout instead.
     */
    public void getResponse(JSONObject result, int requestCode) {
        loading.hide();
        try {
            if (result != null) {
                if (result.getString("RP_MESSAGE").equals("ERROR") || result.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
                } else {
                    if (result.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                        // Request code 0 expects message as an object whose own message equals
                        // "Page Data get successfully!" and a data.page_data HTML string; any
                        // other shape shows the error layout.
                        if (requestCode == 0) {
                            if (result.getString("status").equals("true")) {
                                if (!result.has("message")) {
                                    ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);

                                } else {
                                    if (result.getJSONObject("message").getString("message").equalsIgnoreCase("Page Data get successfully!")) {
                                        if (result.has("data") && result.getJSONObject("data").has("page_data")) {
                                            ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.GONE);
                                            JSONObject pageJOBJ = result.getJSONObject("data");
                                            Log.e("Page_Data", String.valueOf(pageJOBJ));
                                            ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(pageJOBJ.getString("page_data")));
                                        } else {
                                            ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
                            }
                        } else if (requestCode == 1) {
                            // Request code 1 expects a plain message of "successfully" and shows
                            // place_description as HTML, plus place_image when that string is not
                            // empty.
                            if (result.getString("status").equals("true") && result.getString("message").equals("successfully")) {
                                ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.GONE);
                                JSONObject pageJOBJ = result.getJSONObject("data");
                                Log.e("Page_Data", String.valueOf(pageJOBJ));
                                ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(pageJOBJ.getString("place_description")));
                                // The picture view is made visible only after the image load is
                                // started, and only for a non-empty URL.
                                if (!pageJOBJ.getString("place_image").equals("")) {
                                    new AQuery(context).id(((ImageView) findViewById(R.id.pic))).image(pageJOBJ.getString("place_image").trim(), false, false, 300, R.mipmap.default_img, null, -1);
                                    ((CustomImageView) findViewById(R.id.pic)).setVisibility(View.VISIBLE);
                                }
                            } else {
                                ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);

                            }
                        } else if (requestCode == 2) {
                            // Request code 2 shows data.title as HTML after the same status and
                            // message check as code 1.
                            if (result.getString("status").equals("true") && result.getString("message").equals("successfully")) {
                                ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.GONE);
                                JSONObject pageJOBJ = result.getJSONObject("data");
                                Log.e("Page_Data", String.valueOf(pageJOBJ));
                                ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(pageJOBJ.getString("title")));
                            } else {
                                ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any other request code is handled like code 0 but without the has
                            // checks, so a missing message or data throws and lands in the catch
                            // that shows the error layout.
                            if (result.getString("status").equals("true") && result.getJSONObject("message").getString("message").equals("Page Data get successfully!")) {
                                ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.GONE);
                                JSONObject pageJOBJ = result.getJSONObject("data");
                                Log.e("Page_Data", String.valueOf(pageJOBJ));
                                ((CustomTextView) findViewById(R.id.txt)).setText(Html.fromHtml(pageJOBJ.getString("page_data")));
                            } else {
                                ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the info menu; on the About page the map and call items are hidden because there is
     * no place or contact to use.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        if (getIntent().getExtras().getString("FLAG").equals("ABOUT_US")) {
            menu.findItem(R.id.map).setVisible(false);
            menu.findItem(R.id.call).setVisible(false);

        }
        return true;
    }

    /**
     * Handles the help, speech, call, map and home items; any other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ask:
                Utility.showFaq(context);

                return true;
            case R.id.speech_text:
                startActivity(new Intent(context, SpeechToTextActivity.class));

                return true;


            case R.id.call:
                // An empty contact shows a toast; equalsIgnoreCase on it requires the contact
                // extra to be present when this item is chosen.
                if (!contact.equalsIgnoreCase("")) {

                    if (context instanceof FoodListActivity) {
                        callPeople(contact);
                    } else {
                        callPeople(contact);
                    }
                } else {
                    Toast.makeText(context, "Contact Number does Not Exist", Toast.LENGTH_SHORT).show();
                }
                return true;
            // Opens the map for the single place of this page with MODE ON and the coordinates and
            // title read from the intent; the flag sent is always WASH_ROOM.
            case R.id.map:
                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("FLAG", "WASH_ROOM");
                intent.putExtra("MODE", "ON");
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("title", title);
                context.startActivity(intent);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Voting switches one side on at a time: choosing a side already chosen does nothing, and
     * choosing the other side first takes back the earlier vote.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtupvote:
                // For example, with UPVotes "5", DownVotes "3" and DownVoted "Yes", a tap on
                // upvote sets DownVotes to "2", UPVotes to "6", marks UPVoted "Yes" and mirrors
                // each value into FoodListActivity.
                if (UPVoted.equalsIgnoreCase("No")) {
                    if (DownVoted.equalsIgnoreCase("Yes")) {
                        DownVoted = "No";
                        // The counts must be numeric strings; parseInt throws
                        // NumberFormatException on any other text.
                        int downvote = Integer.parseInt(DownVotes);
                        downvote = downvote - 1;
                        DownVotes = downvote + "";
                        FoodListActivity.DownVote=DownVotes;
                        txtdownvote.setText(downvote + "");
                        FoodListActivity.DownVoted=DownVoted;
                    }

                    // The local count is raised and shown before the server replies, so the screen
                    // updates even when the vote is only queued offline.
                    int upvote = Integer.parseInt(UPVotes);
                    upvote = upvote + 1;
                    UPVotes = upvote + "";
                    txtupvote.setText(upvote + "");
                    FoodListActivity.Upvote=UPVotes;
                    setTextViewDrawableColor(txtupvote, R.color.colorAccent);
                    setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
                    // The clicked view is passed first so the server callback writes the clicked
                    // side's count into it and tints it.
                    UpVote_Service_Call(API.UPVOTE, txtupvote, txtdownvote, "Upvote");
                    UPVoted = "Yes";
                    FoodListActivity.UPVoted=UPVoted;
                }
                break;
            case R.id.txtdownvote:
                // Mirrors the upvote case: 4 up, 2 down and UPVoted "Yes" become 3 up and 3 down,
                // with DownVoted set to "Yes".
                if (DownVoted.equalsIgnoreCase("No")) {
                    if (UPVoted.equalsIgnoreCase("Yes")) {
                        UPVoted = "No";
                        int upvote = Integer.parseInt(UPVotes);
                        upvote = upvote - 1;
                        UPVotes = upvote + "";
                        FoodListActivity.Upvote=UPVotes;
                        FoodListActivity.UPVoted=UPVoted;
                        txtupvote.setText(upvote + "");
                    }

                    // Unlike the upvote path, the decremented UPVotes value is mirrored to
                    // FoodListActivity before the view text is set; both paths end with the same
                    // stored values.
                    int downvotes = Integer.parseInt(DownVotes);
                    downvotes = downvotes + 1;
                    txtdownvote.setText(downvotes + "");
                    DownVotes = downvotes + "";
                    FoodListActivity.DownVote=DownVotes;
                    setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
                    setTextViewDrawableColor(txtupvote, R.color.uvv_black);

                    // Sent to the DOWNVOTE endpoint with the down view first, so the callback
                    // writes no_downvotes into it.
                    UpVote_Service_Call(API.DOWNVOTE, txtdownvote, txtupvote, "Downvote");

                    DownVoted = "Yes";
                    FoodListActivity.DownVoted=DownVoted;
                }
                break;
            // Requests the report categories and opens the popup straight away; getReportlist
            // fills the popup's radio group, so PopUp must have assigned radio_questions before
            // that list is delivered.
            case R.id.txtreport:
                API.sendRequestToServerGET(context, API.GET_REPORT_LIST, "");

                PopUp();
                break;
            // The comment screen receives a category derived from FLAG, the item id, the upvote
            // count and the current comment, and opens with a slide-up animation.
            case R.id.txtcomment:
                Intent intentComment = new Intent(InfoActivity.this, CommentActivity.class);
                if (getIntent().getExtras().getString("FLAG").equalsIgnoreCase("PEOPLE_INFO")) {
                    intentComment.putExtra("category", "people");
                } else if (getIntent().getExtras().getString("FLAG").equalsIgnoreCase("WASH_ROOM")) {
                    intentComment.putExtra("category", "washroom");
                } else if (getIntent().getExtras().getString("FLAG").equalsIgnoreCase("FOOD_OPTIONS")) {
                    intentComment.putExtra("category", "food");
                } else if (getIntent().getExtras().getString("FLAG").equalsIgnoreCase("WALK INFO")) {
                    intentComment.putExtra("category", "walks");
                } else if (getIntent().getExtras().getString("FLAG").equalsIgnoreCase("ACTIVITY")) {
                    intentComment.putExtra("category", "activity");
                }
                // For a flag outside the five listed, no category extra is added, but the id and
                // counts are still passed.
                intentComment.putExtra("category_id", Id);
                intentComment.putExtra("UPVotes", UPVotes);
                intentComment.putExtra("Comment", Comment);
                intentComment.putExtra("Activity", "Info");
                startActivity(intentComment);
                overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                break;
        }
    }

    /**
     * Builds the report dialog from popup_report; its radio group starts empty and is filled by
     * getReportlist with one button per report category.
     */
    private void PopUp() {
        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.popup_report, null);

        // Stored in the field so getReportlist, which is called outside this method, can add
        // buttons to this dialog's group.
        radio_questions = (RadioGroup) popupView.findViewById(R.id.radio_questions);
        final TextView tvcancel = (TextView) popupView.findViewById(R.id.cancel);
        final TextView tvsubmit = (TextView) popupView.findViewById(R.id.submit);
        final ImageView cross = (ImageView) popupView.findViewById(R.id.cross);

        tvsubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The checked button's id is the report_category_id that getReportlist
                    // assigned, and its label becomes the report text; with nothing checked
                    // findViewById returns null and the catch only logs it.
                    int selectedId = radio_questions.getCheckedRadioButtonId();
                    RadioButton radioText = (RadioButton) popupView.findViewById(selectedId);
                    String question_id = String.valueOf(radioText.getId());
                    String answer = String.valueOf(radioText.getText());
                    service_call(question_id, answer, getIntent().getExtras().getString("FLAG"));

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
        tvcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // A new dialog is created on every report tap and replaces the reference in alertDialog.
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setView(popupView);
        alertDialog = adb.create();
        alertDialog.show();
    }

    /**
     * Posts a report for this item: short_answer is the numeric category id from the radio button
     * and long_answer its label; nothing is sent when offline.
     */
    private void service_call(String short_answer, String long_answer, String flag) {
        try {
            if (Utility.isConnectingToInternet(context)) {
                JSONObject object = new JSONObject();
                if (flag.equalsIgnoreCase("PEOPLE_INFO")) {
                    object.put("category", "people");
                } else if (flag.equalsIgnoreCase("WASH_ROOM")) {
                    object.put("category", "washroom");
                } else if (flag.equalsIgnoreCase("FOOD_OPTIONS")) {
                    object.put("category", "food");
                } else if (flag.equalsIgnoreCase("WALK INFO")) {
                    object.put("category", "walks");
                } else if (flag.equalsIgnoreCase("ACTIVITY")) {
                    object.put("category", "activity");
                }
                object.put("category_id", Id);
                // For example, choosing a button with id 7 sends report_category_id "7" together
                // with that button's title as report_text.
                object.put("report_category_id", short_answer);
                object.put("report_text", long_answer);
                API.sendRequestToServerPOST_SECURE(context, API.GET_POST_REPORT, object);
                Log.d("getPeopleList", object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends or queues one vote. url selects UPVOTE or DOWNVOTE, txtvote is the clicked count view,
     * the parameter named txtupvote is the opposite view, and check tells the callback which count
     * goes where.
     */
    private void UpVote_Service_Call(String url, final TextView txtvote, final TextView txtupvote, final String check) {
        Map<String, Object> param = new HashMap<String, Object>();
        JSONObject object = new JSONObject();
        try {

            // Food, people, activity and walks are mapped here; every other flag is sent as
            // "washroom".
            if (getIntent().getExtras().getString("FLAG").equals("FOOD_OPTIONS")) {
                object.put("category", "food");
                object.put("category_id", Id);
            } else if (getIntent().getExtras().getString("FLAG").equals("PEOPLE_INFO")) {
                object.put("category", "people");
                object.put("category_id", Id);
            } else if (getIntent().getExtras().getString("FLAG").equals("ACTIVITY")) {
                object.put("category", "activity");
                object.put("category_id", Id);
            } else if (getIntent().getExtras().getString("FLAG").equals("WALK INFO")) {
                object.put("category", "walks");
                object.put("category_id", Id);
            } else {
                object.put("category", "washroom");
                object.put("category_id", Id);
            }

            // With a connection the body is wrapped as a UTF-8 entity under AQuery's %entity key,
            // so the JSON is posted as the raw request body.
            if (Utility.isConnectingToInternet(context)) {
                param.put("%entity", new StringEntity(object.toString(), "UTF-8"));
                Log.e("upvote", String.valueOf(object));
            } else {
                // Offline: queue the vote locally and drop it from the opposite vote queue
                progress.setVisibility(View.GONE);
                // The queue for each endpoint is a JSON array string stored under the endpoint
                // URL, and getArray must return parsable array text, for example "[]" when nothing
                // is queued.
                JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, url).trim());
                jsonArray.put(object);
                SharedPreferencesMethod.setString(context, url, jsonArray.toString());
                // Queued votes are compared by exact JSON text, case-insensitively, so a downvote
                // {"category":"food","category_id":"9"} is removed when the same item is later
                // upvoted offline, leaving one vote per item across the two queues.
                if (url.equalsIgnoreCase(API.UPVOTE)) {
                    JSONArray previousarray = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray jsonArray1 = new JSONArray();
                    for (int j = 0; j < previousarray.length(); j++) {
                        JSONObject jsonObject = previousarray.getJSONObject(j);
                        if (!object.toString().trim().equalsIgnoreCase(jsonObject.toString().trim())) {
                            jsonArray1.put(previousarray.getJSONObject(j));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, jsonArray1.toString());
                } else if (url.equalsIgnoreCase(API.DOWNVOTE)) {
                    JSONArray previousarray = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    JSONArray jsonArray1 = new JSONArray();
                    for (int j = 0; j < previousarray.length(); j++) {
                        JSONObject jsonObject = previousarray.getJSONObject(j);
                        if (!object.toString().trim().equalsIgnoreCase(jsonObject.toString().trim())) {
                            jsonArray1.put(previousarray.getJSONObject(j));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, jsonArray1.toString());
                }
                // Offline votes stop here; no request is made and the counts shown are the locally
                // changed ones.
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a successful reply with a count field, the counts are replaced by the server's
        // numbers; a status other than "true" shows the server message in a toast, and a null
        // reply changes nothing.
        AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                progress.setVisibility(View.GONE);
                Log.d("upvote", "upvote(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true")) {
                                if (json.has("count")) {
                                    // count holds JSON as a string, so it is parsed again before
                                    // no_upvotes and no_downvotes are read.
                                    JSONObject jsonObject = new JSONObject(json.getString("count"));

                                    // For an upvote the clicked view gets no_upvotes and the
                                    // opposite view gets no_downvotes; for a downvote the two are
                                    // swapped.
                                    if (check.equalsIgnoreCase("Upvote")) {
                                        txtvote.setText(jsonObject.getString("no_upvotes"));
                                        txtupvote.setText(jsonObject.getString("no_downvotes"));
                                    } else {
                                        txtvote.setText(jsonObject.getString("no_downvotes"));
                                        txtupvote.setText(jsonObject.getString("no_upvotes"));

                                    }

                                    setTextViewDrawableColor(txtvote, R.color.colorAccent);
                                    setTextViewDrawableColor(txtupvote, R.color.uvv_black);

                                }
                            } else {
                                Toast.makeText(InfoActivity.this.context, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // Every vote request carries the JSON content type and the stored user_token as its
        // secret_key header and uses POST.
        callback.header("Content-Type", "application/json");
        callback.header("secret_key", SharedPreferencesMethod.getString(context, "user_token"));
        callback.method(AQuery.METHOD_POST);
        new AQuery(context).ajax(url, param, JSONObject.class, callback);
    }


    /**
     * Tints every non-null compound drawable of the view with the given color resource; SRC_IN
     * keeps each icon's shape and replaces its colors, so calling it again simply switches the
     * tint.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Handles the food-details reply: with ALL_OKAY and status "true", data is parsed from its
     * string form and its image_data array text goes to callInfoImage. Other replies are ignored,
     * and JSON errors are only printed.
     */
    public void getfooddetails(JSONObject result, int request) {
        try {
            if (result.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                if (result.getString("status").equals("true")) {

                    JSONObject jSONObject = new JSONObject(result.getString("data"));
                    callInfoImage(jSONObject.getString("image_data"));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses image_url as a JSON array of objects each holding an image_url key, adds one
     * fit-scaled slide per entry, and then picks between the slider and the single picture.
     */
    private void callInfoImage(String image_url) {
        try {

            JSONArray mArray = new JSONArray(image_url);

            // Keys are the positions "0", "1" and so on, and the LinkedHashMap keeps that
            // insertion order, so slides appear in array order.
            HashMap<String, String> hashMap = new LinkedHashMap<>();
            for (int i = 0; i < mArray.length(); i++) {
                hashMap.put("" + i, mArray.getJSONObject(i).getString("image_url"));
            }
            // Counts the slides added: with three images the slider is shown and the picture
            // hidden, while with zero or one the slider is hidden and photo_link is shown if it is
            // not blank.
            int count = 0;
            for (String name : hashMap.keySet()) {
                TextSliderView textSliderView = new TextSliderView(InfoActivity.this);
                textSliderView.image(hashMap.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
                count++;
                Log.e("count_test", String.valueOf(count));
                imageSlider.addSlider(textSliderView);
            }
            // With fewer than two images, show a single picture instead of the slider
            if (count == 0 || count == 1) {
                if (!photo_link.trim().isEmpty()) {
                    Picture.setVisibility(View.VISIBLE);
                    new AQuery(context).id(((ImageView) findViewById(R.id.pic))).image(photo_link.trim(), true, true, 300, R.mipmap.default_img, null, -1);
                } else {
                    Picture.setVisibility(View.GONE);
                }
                imageSlider.setVisibility(View.GONE);
            } else {
                Picture.setVisibility(View.GONE);
                imageSlider.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the report choices: a reply with data is cached in shared preferences and turned
     * into one radio button per category, while a reply without data falls back to the cached copy
     * when one exists.
     */
    public void getReportlist(JSONObject result, int request) {
        // Clearing first keeps repeated replies from adding duplicate buttons to the same group.
        radio_questions.removeAllViews();
        try {
            if (result.has("data")) {
                // Saves the whole reply so a later reply without data can still show the list.
                SharedPreferencesMethod.setString(context, GET_REPORT_LIST.toString(), result.toString());
                JSONArray jsonArray = new JSONArray(result.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    RadioButton radioButton = new RadioButton(this);
                    // report_category_id must be an integer string; it becomes the view id that
                    // the submit handler reads back as the category to report.
                    radioButton.setId(Integer.parseInt(jsonObject.getString("report_category_id")));
                    radioButton.setText(jsonObject.getString("report_title"));
                    // The first category starts checked on a fresh list, so submit always has a
                    // selection; buttons built from the cache start with none checked.
                    if (i == 0) {
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }
                    radio_questions.addView(radioButton, params);
                }
            } else if (!SharedPreferencesMethod.getHasString(context, GET_REPORT_LIST.toString()).trim().isEmpty()) {
                // Fall back to the cached report list
                try {
                    // The cached text is the whole earlier reply, so its data field is parsed the
                    // same way as a fresh reply.
                    JSONObject jsonobject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_REPORT_LIST.toString()));
                    JSONArray jsonArray = new JSONArray(jsonobject.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
                        RadioButton radioButton = new RadioButton(this);
                        radioButton.setId(Integer.parseInt(jsonObject.getString("report_category_id")));
                        radioButton.setText(jsonObject.getString("report_title"));
                        radio_questions.addView(radioButton, params);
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
     * Handles the reply to a posted report, showing at most one toast for it and raising the
     * report count only on success with data.
     */
    public void PostReport(JSONObject res, int i) {
        try {
            // A message is shown here unless the reply is a success with data, because that case
            // shows the same message after the count is updated.
            if (res.has("message") && !(res.has("status") && res.getString("status").equalsIgnoreCase("true") && res.has("data"))) {
                Toast.makeText(context, res.getString("message"), Toast.LENGTH_SHORT).show();

            }

            // On status "true" with data, the count view and Report are updated, and food pages
            // also copy the new count into FoodListActivity.report.
            if (res.has("status") && res.getString("status").equalsIgnoreCase("true")) {
                if (res.has("data")) {
                    // The new count is Report plus one, for example "4" becomes 5, and is kept in
                    // Report. Report must be numeric.
                    int reports = Integer.parseInt(Report);
                    reports = reports + 1;
                    Report = reports + "";
                    if (getIntent().getExtras().getString("FLAG").equalsIgnoreCase("FOOD_OPTIONS")) {
                        FoodListActivity.report = reports + "";
                    }
                    txtreport.setText(reports + "");
                    Toast.makeText(context, res.getString("message"), Toast.LENGTH_SHORT).show();

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
