/*
 * Shows one event passed in the launching intent, loads its details from the server or from a
 * preferences cache, and lets the user vote, report, comment, open a map and complete a payment.
 * onCreate reads the EventModel and builds the toolbar; init wires the views and replays the
 * cached details when offline, while Service_call posts the request when online. getResponse
 * caches each details response and fills the images, tickets and counters, which the vote taps
 * update locally and through UpVote_Service_Call. For reporting, PopUp builds a dialog whose radio
 * group getReportlist fills, and service_call posts the chosen reason.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.torrania.roobarooWalks.adapter.AttractionViewAdapter;
import com.torrania.roobarooWalks.adapter.EventImageAdapter;
import com.torrania.roobarooWalks.model.EventModel;
import com.torrania.roobarooWalks.model.ViewDetail;
import com.torrania.roobarooWalks.model.ViewImage;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.razorpay.PaymentResultListener;
import com.rey.material.widget.ProgressView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetails_Activity extends AppCompatActivity implements View.OnClickListener, PaymentResultListener {
    /**
     * ImageString and TicketString hold the trimmed event_image and event_ticket JSON array
     * strings from the last details response, before they are parsed.
     */
    String ImageString;
    String TicketString;
    /**
     * Read by Servicall_payment when a payment succeeds; nothing in this class assigns them, so
     * they keep whatever was last written to these static fields, starting as empty strings.
     */
    public static String Transection_amount = "";
    public static String Categories = "";
    /**
     * onCreate resets this to null so that a value left from before this screen opened is not
     * reapplied on resume.
     */
    public static String Comment;
    /**
     * The request parameters double as the cache key: their toString, for example
     * {"event_id":"12"}, is the preferences key under which getResponse stores the details
     * response and from which init and getResponse read it back.
     */
    JSONObject GET_EVENT_DETAILS = new JSONObject();
    /**
     * Never filled in this class, so every report list response is cached under the same fixed
     * key.
     */
    JSONObject GET_REPORT_LIST = new JSONObject();
    /**
     * Parsed image entries backing AttractionViewAdapter; callInfoImage appends to this list and
     * never clears it.
     */
    ArrayList<ViewDetail> Arraylist = new ArrayList<>();
    /**
     * Parsed ticket entries backing EventImageAdapter, appended by callInfoTicket.
     */
    ArrayList<ViewImage> ArraylistImage = new ArrayList<>();
    private RecyclerView.Adapter mAdapter, ImageAdapter;
    private LinearLayoutManager mLayoutManager, TicketLayoutManger;
    RecyclerView mRecyclerView, recycler_ticket;
    ImageView pic;
    TextView txt;
    Context context;
    EventModel activity_model;
    MyDialog loading;
    private SliderLayout imageSlider;
    ProgressView progress;
    AlertDialog alertDialog;
    RadioGroup radio_questions;
    String Event_Name;
    TextView txtupvote;
    TextView txtcomment, txtdownvote, txtreport, book_ticket;
    TextView ticket_sold;
    LinearLayout error_layout;
    /**
     * Set from event_lat and event_lng in getResponse; the map menu item does nothing while they
     * are still null.
     */
    String Latitude, Longitude;
    /**
     * Server flags compared case-insensitively with "No"; while they are still empty, before any
     * details arrive, neither vote tap does anything because an empty string never equals "No".
     */
    String is_downvoted = "";
    String is_upvoted = "";
    String no_ticket_sold = "";

    /**
     * Counter strings from the details response; the vote taps run Integer.parseInt on the vote
     * totals, so those must hold integers by then.
     */
    String total_comment = "";
    String total_downvote = "";
    String total_report = "";
    String total_upvote = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        Comment = null;
        // The launching intent must carry an EventModel under "Data"; setToolbar, init and
        // Service_call all read its fields, so it has to be loaded first.
        activity_model = (EventModel) getIntent().getSerializableExtra("Data");
        setToolbar();
        // init runs before Service_call: it creates the adapters, loading dialog and views that
        // getResponse later fills, and it handles the offline case itself, while Service_call only
        // sends when a connection exists.
        init();
        Service_call(activity_model.event_id);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            jsonObject.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
            jsonObject.put("Event Title", activity_model.event_name + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Comment is a public static field; once set, it is reapplied to the comment count on every resume.
        if (Comment != null) {
            txtcomment.setText(Comment);
        }
    }

    /**
     * Parses the event_ticket JSON array with Gson into ViewImage items appended to the ticket
     * list, then sets up the heading: with no tickets the divider, heading and sold count are
     * hidden, with two or more the heading is plural, and with exactly one it is singular. The
     * size checked includes entries from any earlier call, since the list is not cleared here.
     */
    private void callInfoTicket(String s) {
        try {
            JSONArray jArray = new JSONArray(s);
            ArraylistImage.addAll(ArraylistImage.size(), new Gson().fromJson(jArray.toString(), new ViewImageListType().getType()));
            if (ArraylistImage.size() == 0) {
                ((LinearLayout) findViewById(R.id.line)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.txt_buy)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.ticket_sold)).setVisibility(View.GONE);

            } else if (ArraylistImage.size() > 1) {
                ((CustomTextView) findViewById(R.id.txt_buy)).setText("Event Tickets");
            } else {
                ((CustomTextView) findViewById(R.id.txt_buy)).setText("Event Ticket");
            }
            // Needed because the list was changed in place behind the adapter that init attached.
            ImageAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"event_id": id} to the details endpoint only when a connection is available; offline
     * nothing is sent here, because init has already tried the cache.
     */
    private void Service_call(String event_id) {

        try {

            JSONObject params = new JSONObject();
            params.put("event_id", event_id);
            // Stored before sending so that getResponse caches the reply under the same key that
            // this request produced.
            GET_EVENT_DETAILS = params;
            if (Utility.isConnectingToInternet(context)) {
                API.sendRequestToServerPOST_SECURE(EventDetails_Activity.this, API.GET_EVENT_DETAILS, params);
                Log.d("getEventdetails", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the views, creates both adapters over the shared lists and registers this activity as
     * the click listener for the vote, comment, report and booking views. The image list scrolls
     * horizontally and the ticket list vertically.
     */
    private void init() {
        context = this;
        pic = (ImageView) findViewById(R.id.pic);
        txt = (TextView) findViewById(R.id.txt);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        recycler_ticket = (RecyclerView) findViewById(R.id.recycler_ticket);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        TicketLayoutManger = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        recycler_ticket.setLayoutManager(TicketLayoutManger);
        recycler_ticket.setHasFixedSize(true);
        mAdapter = new AttractionViewAdapter(context, Arraylist);
        // The ticket adapter receives the event id from activity_model, so onCreate must load the
        // model before calling init.
        ImageAdapter = new EventImageAdapter(EventDetails_Activity.this, ArraylistImage, activity_model.event_id);
        imageSlider = (SliderLayout) findViewById(R.id.slider);
        // getResponse hides this dialog at the start of every response it handles.
        loading = new MyDialog(context, 6, null);
        mRecyclerView.setAdapter(mAdapter);
        recycler_ticket.setAdapter(ImageAdapter);
        error_layout = (LinearLayout) findViewById(R.id.error_layout);
        txtupvote = (TextView) findViewById(R.id.txtupvote);
        progress = (ProgressView) findViewById(R.id.progress);
        txtdownvote = (TextView) findViewById(R.id.txtdownvote);
        txtcomment = (TextView) findViewById(R.id.txtcomment);
        ticket_sold = (TextView) findViewById(R.id.ticket_sold);
        txtreport = (TextView) findViewById(R.id.txtreport);
        book_ticket = (TextView) findViewById(R.id.book_ticket);

        txtupvote.setOnClickListener(this);
        txtdownvote.setOnClickListener(this);
        book_ticket.setOnClickListener(this);
        txtreport.setOnClickListener(this);
        txtcomment.setOnClickListener(this);

        try {
            // Offline: fall back to the cached event details
            if (!Utility.isConnectingToInternet(context)) {

                JSONObject paramModel = new JSONObject();
                paramModel.put("event_id", activity_model.event_id);
                GET_EVENT_DETAILS = paramModel;
                // An empty trimmed cache entry means the event has no stored details, so the error
                // layout is shown; otherwise the stored JSON goes to getResponse as if it had just
                // arrived.
                if (SharedPreferencesMethod.getHasString(context, (GET_EVENT_DETAILS).toString()).trim().isEmpty()) {
                    showError();
                } else {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, (GET_EVENT_DETAILS).toString())), 0);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the event_image array into ViewDetail items for the horizontal list, then picks a
     * header display: with none the image section and slider are hidden, with two or more the
     * slider is filled, and with exactly one the image is loaded into the pic view.
     */
    private void callInfoImage(String s) {

        try {
            JSONArray jArray = new JSONArray(s);
            Type listType = new ViewDetailListType().getType();

            Log.e("image ", "" + s);
            Arraylist.addAll(Arraylist.size(), new Gson().fromJson(jArray.toString(), listType));

            if (Arraylist.size() == 0) {
                ((LinearLayout) findViewById(R.id.txt_my)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.txt_my_city)).setVisibility(View.GONE);
                imageSlider.setVisibility(View.GONE);
            } else {
                if (Arraylist.size() > 1) {
                    imageSlider.setVisibility(View.VISIBLE);
                    try {
                        // A LinkedHashMap keeps the keys "0", "1", "2"… in insertion order, so the
                        // counter k below walks the same indices as j; with three images k goes 0,
                        // 1, 2, pairing each image_title with its image_url.
                        HashMap<String, String> file_maps = new LinkedHashMap<String, String>();
                        for (int j = 0; j < jArray.length(); j++) {
                            file_maps.put("" + j, jArray.getJSONObject(j).getString("image_url"));

                        }
                        int k = 0;
                        for (String name : file_maps.keySet()) {
                            TextSliderView textSliderView = new TextSliderView(this);
                            textSliderView
                                    .description(jArray.getJSONObject(k).getString("image_title"))
                                    .image(file_maps.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
                            k = k + 1;
                            imageSlider.addSlider(textSliderView);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (Arraylist.size() == 1) {
                    AQuery block_aq = new AQuery(context);
                    ImageView pic = (ImageView) findViewById(R.id.pic);
                    // AQuery loads the trimmed URL with memory and file caching and a target width
                    // of 300, and shows default_img if the load fails.
                    block_aq.id(pic).image(jArray.getJSONObject(0).getString("image_url").trim(), true, true, 300, R.mipmap.default_img, null, -1);
                }
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs toolbar_actionbar as the action bar, replacing the toolbar that onCreate set,
     * clears the default title, and writes the event name into the header view as white HTML text.
     * The back icon calls onBackPressed through NavigationClickListener.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        TextView header = (TextView) findViewById(R.id.header);
        header.setText(Html.fromHtml("<font color=#ffffff size = 6> " + activity_model.event_name + "</font>"));
        toolbar.setNavigationOnClickListener(new NavigationClickListener());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.txtdownvote:


                // A downvote counts only when the user has not downvoted already. Example: upvotes
                // 5, downvotes 3, is_upvoted "Yes": the upvote is withdrawn to 4, downvotes rise
                // to 4, the down icon turns accent and the up icon black, and then the request is
                // sent and the flag is set.
                if (is_downvoted.equalsIgnoreCase("No")) {
                    if (is_upvoted.equalsIgnoreCase("Yes")) {
                        is_upvoted = "No";
                        total_upvote = String.valueOf(Integer.parseInt(total_upvote) - 1);
                        txtupvote.setText(total_upvote + "");
                    }
                    total_downvote = String.valueOf(Integer.parseInt(total_downvote) + 1);
                    txtdownvote.setText(total_downvote + "");
                    setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
                    setTextViewDrawableColor(txtupvote, R.color.uvv_black);

                    // txtdownvote is passed as the view gaining the vote and txtupvote as the one
                    // losing it, so the callback writes no_downvotes into txtdownvote.
                    UpVote_Service_Call(API.DOWNVOTE, txtdownvote, txtupvote, "Downvote");
                    is_downvoted = "Yes";
                }
                break;
            case R.id.txtreport:
                // The report list is requested before PopUp builds the dialog; getReportlist adds
                // its reasons as radio buttons to the radio group that PopUp stores.
                API.sendRequestToServerGET(context, API.GET_REPORT_LIST, "");
                PopUp();
                break;
            case R.id.txtupvote:

                // Mirror of the downvote case: an existing downvote is withdrawn before the upvote
                // is added, and a repeated upvote tap does nothing.
                if (is_upvoted.equalsIgnoreCase("No")) {
                    if (is_downvoted.equalsIgnoreCase("Yes")) {
                        is_downvoted = "No";
                        total_downvote = String.valueOf(Integer.parseInt(total_downvote) - 1);
                        txtdownvote.setText(total_downvote + "");
                    }
                    total_upvote = String.valueOf(Integer.parseInt(total_upvote) + 1);
                    txtupvote.setText(total_upvote + "");
                    setTextViewDrawableColor(txtupvote, R.color.colorAccent);
                    setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
                    // The new counts and flags are also copied into Event_Activity's static
                    // fields, which this class only writes.
                    Event_Activity.Upvote = total_upvote;
                    Event_Activity.downvote = total_downvote;
                    Event_Activity.IsUpvote = "Yes";
                    Event_Activity.Isdownvote = "No";
                    UpVote_Service_Call(API.UPVOTE, txtupvote, txtdownvote, "Upvote");
                    is_upvoted = "Yes";
                }
                break;
            case R.id.txtcomment:
                // Opens the comment screen for this event with the model's upvote and comment
                // values, using slide_up_info as the entering animation.
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("category", "event");
                intent.putExtra("category_id", activity_model.event_id);
                intent.putExtra("UPVotes", activity_model.upvote);
                intent.putExtra("Comment", activity_model.comment);
                intent.putExtra("Activity", "Event");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                break;
        }
    }

    /**
     * Inflates the report layout, keeps its radio group in radio_questions for getReportlist to
     * fill, and shows it in an AlertDialog kept in alertDialog, so the cancel, cross and submit
     * handlers can dismiss it.
     */
    private void PopUp() {
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.popup_report, null);
        radio_questions = (RadioGroup) popupView.findViewById(R.id.radio_questions);
        TextView txt = (TextView) popupView.findViewById(R.id.cancel);
        ImageView cross = (ImageView) popupView.findViewById(R.id.cross);
        TextView txtsubmit = (TextView) popupView.findViewById(R.id.submit);

        txtsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The checked button's id is the report_category_id that getReportlist
                    // assigned, and its text is the report_title; if none is checked the lookup
                    // finds no button, the exception is caught and nothing is posted.
                    RadioButton radioButton = (RadioButton) popupView.findViewById(radio_questions.getCheckedRadioButtonId());
                    service_call(String.valueOf(radioButton.getId()), String.valueOf(radioButton.getText()), getIntent().getExtras().getString("FLAG"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed whether or not the report was sent.
                alertDialog.dismiss();
            }
        });
        cross.setOnClickListener(new CrossClickListener());
        txt.setOnClickListener(new CancelClickListener());
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(popupView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Hides the progress, tab and content views and shows the error layout; showContainer below
     * does the exact inverse.
     */
    private void showError() {

        ((LinearLayout) findViewById(R.id.progress_layout)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.tabV)).setVisibility(View.GONE);
        ((NestedScrollView) findViewById(R.id.container)).setVisibility(View.GONE);
    }

    private void showContainer() {

        ((LinearLayout) findViewById(R.id.progress_layout)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.tabV)).setVisibility(View.VISIBLE);
        ((NestedScrollView) findViewById(R.id.container)).setVisibility(View.VISIBLE);
    }

    /**
     * Posts the chosen report reason for this event, with the category fixed to "event", only when
     * a connection exists; offline the report is not sent and no message appears.
     */
    private void service_call(String id, String name, String flag) {

        try {

            if (Utility.isConnectingToInternet(context)) {

                JSONObject paramModel = new JSONObject();
                paramModel.put("category", "event");
                paramModel.put("category_id", activity_model.event_id);
                paramModel.put("report_category_id", id);
                paramModel.put("report_text", name);
                API.sendRequestToServerPOST_SECURE(context, API.GET_POST_REPORT, paramModel);
                Log.d("getPeopleList", paramModel.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an upvote or downvote for this event to url. ToUpem is the view gaining the vote and
     * FromRem the one losing it, and Upvote ("Upvote" or "Downvote") tells the callback which
     * server count goes into which view. Online it posts JSON through AQuery; offline it queues
     * the request body in preferences.
     */
    private void UpVote_Service_Call(final String url, final TextView ToUpem, final TextView FromRem, final String Upvote) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject paramModel = new JSONObject();
        try {

            paramModel.put("category", "event");
            paramModel.put("category_id", activity_model.event_id);

            if (Utility.isConnectingToInternet(context)) {
                // The JSON body is sent as a UTF-8 StringEntity under POST_ENTITY, so AQuery posts
                // it as the raw body rather than as form fields.
                params.put(AQuery.POST_ENTITY, new StringEntity(paramModel.toString(), "UTF-8"));
                Log.e("upvote", String.valueOf(paramModel));

                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        progress.setVisibility(View.GONE);
                        Log.d("upvote", "upvote(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                        if (object != null) {
                            Log.e("Upvote_Responce", String.valueOf(object));
                            try {
                                // A response without status is ignored. With status true, the
                                // count field holds a JSON object encoded as a string, so it is
                                // parsed again to read no_upvotes and no_downvotes; any other
                                // status shows the server message.
                                if (!object.has("status")) {
                                    return;
                                }
                                if (object.getString("status").equalsIgnoreCase("true")) {
                                    if (object.has("count")) {
                                        final JSONObject jsonObject = new JSONObject(object.getString("count"));

                                        // For an upvote the up view gets no_upvotes; for a
                                        // downvote the roles swap and the down view gets
                                        // no_downvotes. Either way, the server counts replace the
                                        // local estimates made in onClick.
                                        if (Upvote.equalsIgnoreCase("Upvote")) {
                                            ToUpem.setText(jsonObject.getString("no_upvotes"));
                                            FromRem.setText(jsonObject.getString("no_downvotes"));
                                            Toast.makeText(context,jsonObject.getString("no_upvotes"),Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context,jsonObject.getString("no_upvotes"),Toast.LENGTH_SHORT).show();
                                            ToUpem.setText(jsonObject.getString("no_downvotes"));
                                            FromRem.setText(jsonObject.getString("no_upvotes"));
                                        }
                                        setTextViewDrawableColor(ToUpem, R.color.colorAccent);
                                        setTextViewDrawableColor(FromRem, R.color.uvv_black);
                                    }
                                } else {
                                    Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                cb.header("Content-Type", "application/json");
                // secret_key carries the user_token value stored in preferences.
                cb.header("secret_key", SharedPreferencesMethod.getString(context, "user_token"));
                cb.method(AQuery.METHOD_POST).url(url).type(JSONObject.class).params(params);
                new AQuery(context).ajax(cb);
            } else {
                // Offline: queue the vote locally and drop the opposite vote from its queue
                progress.setVisibility(View.GONE);
                // Each vote endpoint has its own queue, keyed by its URL string and stored as a
                // JSON array of request bodies; the new body is appended to it.
                JSONArray ToUpemArray = new JSONArray(SharedPreferencesMethod.getArray(context, url).trim());
                ToUpemArray.put(paramModel);
                SharedPreferencesMethod.setString(context, url, ToUpemArray.toString());

                if (url.equalsIgnoreCase(API.UPVOTE)) {
                    JSONArray FromRemArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray TempArray = new JSONArray();
                    for (int i = 0; i < FromRemArray.length(); i++) {
                        // An entry leaves the opposite queue only when its JSON text matches this
                        // body, ignoring case. For example, queuing an upvote for event 12 removes
                        // {"category":"event","category_id":"12"} from the downvote queue and
                        // keeps other events' entries.
                        if (!paramModel.toString().trim().equalsIgnoreCase(FromRemArray.getJSONObject(i).toString().trim())) {
                            TempArray.put(FromRemArray.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, TempArray.toString());
                } else {
                    if (url.equalsIgnoreCase(API.DOWNVOTE)) {

                        JSONArray FromRemArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                        JSONArray TempArray = new JSONArray();
                        for (int i = 0; i < FromRemArray.length(); i++) {
                            if (!paramModel.toString().trim().equalsIgnoreCase(FromRemArray.getJSONObject(i).toString().trim())) {
                                TempArray.put(FromRemArray.getJSONObject(i));
                            }
                        }
                        SharedPreferencesMethod.setString(context, API.UPVOTE, TempArray.toString());

                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This listener and CrossClickListener both dismiss whichever dialog PopUp created last.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            alertDialog.dismiss();
        }
    }

    class CrossClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            alertDialog.dismiss();
        }
    }

    /**
     * Subclassing TypeToken keeps the List element type available at runtime, so Gson can build
     * ViewImage objects instead of generic maps.
     */
    class ViewImageListType extends TypeToken<List<ViewImage>> {
    }

    /**
     * Same technique for the ViewDetail list parsed in callInfoImage.
     */
    class ViewDetailListType extends TypeToken<List<ViewDetail>> {
    }

    class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Tints every compound drawable of the view (left, top, right and bottom), skipping empty
     * slots, with the given color resource in SRC_IN mode, which keeps the icon's shape and
     * replaces its color. Accent marks the user's current vote and uvv_black the other vote.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }


    /**
     * Handles an event-details response, whether it came from the server or was read back from the
     * cache. Any non-null response is cached first under the request key, even when its status is
     * not true. With status true it fills the description, images, tickets, counters and icon
     * colors; any other status, a missing key or a parse error shows the error layout. A null
     * response falls back to the cache.
     */
    public void getResponse(JSONObject json_response, int j) {

        loading.hide();
        try {

            if (json_response != null) {
                SharedPreferencesMethod.setString(context, GET_EVENT_DETAILS.toString(), json_response.toString());
                if (json_response.getString("status").equals("true")) {
                    showContainer();
                    ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.GONE);
                    // data is a JSON array encoded as a string; only its first event is used.
                    JSONObject event_data = new JSONArray(json_response.getString("data")).getJSONObject(0);
                    CustomTextView mDesc;
                    mDesc = (CustomTextView) findViewById(R.id.txt);
                    mDesc.setText(Html.fromHtml(event_data.getString("event_description")));

                    // An empty event_image or event_ticket string skips parsing, so that section
                    // keeps its current state.
                    if (!event_data.getString("event_image").equals("")) {
                        ImageString = event_data.getString("event_image").trim();
                        callInfoImage(ImageString);
                    }
                    if (!event_data.getString("event_ticket").equals("")) {
                        TicketString = event_data.getString("event_ticket").trim();
                        callInfoTicket(TicketString);
                    }

                    total_upvote = event_data.getString("total_upvote");
                    total_downvote = event_data.getString("total_downvote");
                    total_report = event_data.getString("total_report");
                    total_comment = event_data.getString("total_comment");
                    is_upvoted = event_data.getString("is_upvoted");
                    is_downvoted = event_data.getString("is_downvoted");
                    no_ticket_sold = event_data.getString("no_ticket_sold");
                    // getString throws if no_user_going or no_user_not_going is missing, so a
                    // response lacking either key ends in the error layout.
                    event_data.getString("no_user_going");
                    event_data.getString("no_user_not_going");
                    Latitude = event_data.getString("event_lat");
                    Longitude = event_data.getString("event_lng");
                    Event_Name = event_data.getString("event_name");

                    txtupvote.setText(total_upvote);
                    txtdownvote.setText(total_downvote);
                    txtcomment.setText(total_comment);
                    txtreport.setText(total_report);
                    ticket_sold.setText("Ticket Sold - " + no_ticket_sold);

                    // Any value other than "No", in any letter case, marks the vote as given and
                    // tints its icon with the accent color.
                    if (is_upvoted.equalsIgnoreCase("No")) {
                        setTextViewDrawableColor(txtupvote, R.color.uvv_black);
                    } else {
                        setTextViewDrawableColor(txtupvote, R.color.colorAccent);
                    }
                    if (is_downvoted.equalsIgnoreCase("No")) {
                        setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
                    } else {
                        setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
                    }

                } else {
                    showError();
                }
            } else {
                // With no response and nothing cached, the error layout appears; otherwise the
                // cached JSON is passed back through this method, which stores the same text again
                // under the same key.
                if (SharedPreferencesMethod.getHasString(context, (GET_EVENT_DETAILS).toString()).trim().isEmpty()) {
                    showError();
                } else {
                    showContainer();
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, (GET_EVENT_DETAILS).toString())), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }


    /**
     * Receives the payment id on success, shows it in a toast and records the payment through
     * Servicall_payment; any exception is logged, not rethrown.
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Toast.makeText(context, "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            Servicall_payment(razorpayPaymentID);
        } catch (Exception e) {
            Log.e("PAYMENT_SUCCSESS", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Posts the payment record only when online: Transection_amount is sent as both the total and
     * the online amount, the wallet amount is empty, and status is 1. The success toast appears
     * even when offline and nothing was posted.
     */
    private void Servicall_payment(String razorpayPaymentID) {
        try {

            if (Utility.isConnectingToInternet(context)) {

                JSONObject paramModel = new JSONObject();
                paramModel.put("transaction_amount", Transection_amount);
                paramModel.put("transaction_amount_online", Transection_amount);
                paramModel.put("transaction_amount_wallet", "");
                paramModel.put("payment_id", razorpayPaymentID);
                paramModel.put("category", Categories);
                paramModel.put("category_id", "");
                paramModel.put("pricing_id", "");
                paramModel.put("status", 1);
                API.sendRequestToServerPOST_SECURE(context, API.GET_PAYMENT, paramModel);
                Log.d("getFoodList", paramModel.toString());
            }
            Toast.makeText(context, "Payment succsess: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("PAYMENT_SUSSCESS ", "Exception in onPaymentError", e);
        }
    }

    /**
     * Shows the failure code and response text; nothing is sent to the server.
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(context, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("PAYMENT_FAILED", "Exception in onPaymentError", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_ask:
                Utility.showFaq(context);
                return true;
            case R.id.speech_text:
                startActivity(new Intent(context, SpeechToTextActivity.class));
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;


            case R.id.map:

                // Latitude and Longitude stay null until getResponse succeeds, so the map item
                // does nothing before then; once set, they must be numeric strings for
                // Double.valueOf.
                if (Latitude == null || Longitude == null) {
                    return true;
                }
                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("FLAG", "WASH_ROOM");
                // The MODE extra of the launching intent is passed on unchanged.
                intent.putExtra("MODE", getIntent().getExtras().getString("MODE"));
                intent.putExtra("lat", Double.valueOf(Latitude));
                intent.putExtra("lng", Double.valueOf(Longitude));
                intent.putExtra("title", Event_Name);
                context.startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds one radio button per report reason to the group that PopUp stored. A response with data
     * is cached under the fixed report-list key and its first reason is preselected; a response
     * without data rebuilds the buttons from the cached response, with none preselected.
     */
    public void getReportlist(JSONObject json_response, int j) {
        try {

            if (json_response.has("data")) {
                SharedPreferencesMethod.setString(context, GET_REPORT_LIST.toString(), json_response.toString());
                JSONArray result = new JSONArray(json_response.getString("data"));
                int i;
                for (i = 0; i < result.length(); i++) {

                    JSONObject rowObj = result.getJSONObject(i);

                    RadioButton rb_1;
                    RadioGroup.LayoutParams rprms;

                    rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    rb_1 = new RadioButton(this);
                    // Each button's view id is the report_category_id, which must be numeric for
                    // parseInt; PopUp's submit handler sends this id back as the reason id.
                    rb_1.setId(Integer.parseInt(rowObj.getString("report_category_id")));
                    rb_1.setText(rowObj.getString("report_title"));
                    if (i == 0) {
                        rb_1.setChecked(true);
                    } else {
                        rb_1.setChecked(false);
                    }
                    radio_questions.addView(rb_1, rprms);
                }
            } else {

                // When nothing is cached, this is skipped and the group stays empty.
                if (!SharedPreferencesMethod.getHasString(context, (GET_REPORT_LIST).toString()).trim().isEmpty()) {
                    try {
                        JSONArray result = new JSONArray(new JSONObject(SharedPreferencesMethod.getHasString(context, (GET_REPORT_LIST).toString())).getString("data"));

                        int i;
                        for (i = 0; i < result.length(); i++) {

                            JSONObject rowObj = result.getJSONObject(i);

                            RadioButton rb_1;
                            RadioGroup.LayoutParams rprms;
                            rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                                    RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
                            rb_1 = new RadioButton(this);
                            rb_1.setId(Integer.parseInt(rowObj.getString("report_category_id")));
                            rb_1.setText(rowObj.getString("report_title"));

                            radio_questions.addView(rb_1, rprms);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }


            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the reply to a posted report; only a reply with status true and a data field updates
     * the shown count and shows the server message in a toast.
     */
    public void PostReport(JSONObject json_response, int j) {
        try {
            if (json_response.has("status")) {
                if (json_response.getString("status").equalsIgnoreCase("true")) {
                    if (json_response.has("data")) {
                        // The count shown is the report total from the launching EventModel plus
                        // one, kept in that model, not the server's total_report.
                        activity_model.report = "" + (Integer.parseInt(activity_model.report) + 1);
                        txtreport.setText(activity_model.report);
                        Toast.makeText(context, json_response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
