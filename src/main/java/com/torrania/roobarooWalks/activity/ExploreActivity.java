/*
 * Runs the city exploration screen: a map with category markers, a sliding panel of category
 * cards, a left drawer, a first-run tooltip tour and a toolbar whose notification badge is
 * refreshed on a timer. Each resume calls Servical_call, which reuses a map-data reply cached in
 * shared preferences under the text of GET_MAP_VIEWPORT or asks the server for a fresh one.
 * getResponse checks a reply, stores it and passes it to addMap, which draws one marker per item
 * with a snippet holding its id and category. Tapping a marker's info window sends that id to
 * ServiceCall_Stop or EventService. These fetch the item's detail, cache it under the request's
 * text, and hand it to a *Responce method that builds the intent for a detail screen. When
 * offline, the same cached entries are replayed instead.
 */
package com.torrania.roobarooWalks.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.CustomInfoWindowAdapter;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.ActivityModel;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.model.EventModel;
import com.torrania.roobarooWalks.model.FoodModel;
import com.torrania.roobarooWalks.model.LocalToMeetModel;
import com.torrania.roobarooWalks.model.WalkingTours;
import com.torrania.roobarooWalks.model.WashRoom;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.GoogleMapUtility.LocationService;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CircleImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.service.KillNotificationsService;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.gotev.speech.Speech;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as the click listener for every card, tutorial label, quick-action row and
 * drawer entry, and onClick dispatches on the view id.
 */
public class ExploreActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate. It is the Context for every preference read and intent,
     * and the *Responce methods test its type with instanceof to pick their intent extras.
     */
    Context context;
    MapView mMapView;
    CardView cv_walk, cv_food, cv_activities, cv_washroom, cv_LTM, cv_social, cv_event, CV_Attraction;
    RelativeLayout down_arrow;
    MyDialog loading;
    LinearLayout item_layout;
    /**
     * Holds the Ask action item once onCreateOptionsMenu has inflated the menu, and stays null
     * before that.
     */
    MenuItem item = null;
    Toolbar toolbar;
    private GoogleMap googleMap;
    private SlidingUpPanelLayout mLayout;
    /**
     * Latitude and Longitude come as text from the launching intent. addMap parses them with
     * Double.parseDouble when it cannot use the device location, so there they must be numeric
     * text.
     */
    String CITY_NAME, Latitude, Longitude;
    /**
     * Built from the stored device coordinates only when LOCATION_SERVICE_MODE is set, by initview
     * and again by each Servical_call. Otherwise it stays null, and every caller falls back to
     * Latitude and Longitude.
     */
    Location myLocation = null;
    Animation slideUpAnimation, slideDownAnimation;
    ImageView drop_down_arrow;
    /**
     * Labels of the tutorial overlay. onClick maps each one to its own tooltip text.
     */
    TextView tvA, tvB, tvC, tvD, tvE, tvF, tvG, tvH;
    TextView tvSkip;
    RelativeLayout rlShowTuto;
    /**
     * The tooltip on screen, or null. showToolTip and the tutorial clicks close it before
     * replacing or clearing it, so at most one is open at a time.
     */
    ViewTooltip v;
    RelativeLayout rlAskQue, rlUploadPost, rlGetArround, rlCreateEvent, rlMasterStories;

    /**
     * Its text, which holds only city_id once Servical_call fills it, is the shared-preferences
     * key for the cached map-data reply. Servical_call and getResponse must therefore use it only
     * after city_id is set, or they read and write a different key.
     */
    JSONObject GET_MAP_VIEWPORT = new JSONObject();
    /**
     * The MARKKER_CLICK fields each hold the last detail request built for one marker category. An
     * offline tap rebuilds the same object so that its text finds the reply EventService or
     * ServiceCall_Stop cached under that text.
     */
    JSONObject MARKKER_CLICK = new JSONObject();
    JSONObject MARKKER_CLICK_WALK = new JSONObject();
    JSONObject MARKKER_CLICK_PEOPLE = new JSONObject();
    JSONObject MARKKER_CLICK_WASHROOM = new JSONObject();
    JSONObject MARKKER_CLICK_ACTVITY = new JSONObject();
    JSONObject MARKKER_CLICK_FOOD = new JSONObject();
    JSONObject MARKKER_CLICK_EVENT = new JSONObject();
    /**
     * Stays "No" until addMap copies the server's user_in_city flag. onClick then uses it to
     * choose between device coordinates and the intent's coordinates.
     */
    String USER_IN_CITY = "No";
    /**
     * Assigned in setToolbar. openLeft and onBackPressed rely on it, so setToolbar has to run
     * before any click or back press.
     */
    private DrawerLayout mDrawerLayout;
    private CustomTextView Username;
    private CustomTextView City;
    private CircleImageView Image;
    private CustomTextView txt_city;

    /**
     * Reads the launch extras, builds the views and map, starts the city-detail request, and shows
     * the tutorial overlay unless it was dismissed before. The steps run in order because
     * setToolbar reads CITY_NAME, setUserData writes to views that initview looks up, and
     * setonclicklistner needs the fields initview fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        context = ExploreActivity.this;
        // Speech is set up here and shut down in onDestroy, so the two calls come in pairs over
        // this activity's life.
        Speech.init(this, getPackageName());
        Intent intent = getIntent();
        // Intent extras can be absent. A missing LAT or LONG gives null, which addMap's
        // parseDouble would throw on if that branch is taken.
        Latitude = intent.getStringExtra("LAT");
        Longitude = intent.getStringExtra("LONG");
        CITY_NAME = intent.getStringExtra("CITY_NAME");

        try {
            JSONObject u = new JSONObject();

            u.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            u.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        setToolbar();
        initview();
        setUserData();
        mMapView = (MapView) findViewById(R.id.mapView);
        // A MapView embedded in an activity must receive the host's lifecycle calls. onCreate gets
        // the saved state here, and onResume, onPause and onDestroy below forward the rest.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        setonclicklistner();
        getCityDetail();
        // The flag defaults to true when never written, so the overlay appears on first launch
        // until tvSkip stores false.
        if (SharedPreferencesMethod.getBooleanDefaultTrue(this, "show_tutorial_home")) {
            rlShowTuto.setVisibility(View.VISIBLE);
            // The first tip is posted 200 ms later rather than shown at once, which lets tvA be
            // measured and placed before the tooltip is anchored to it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToolTip(tvA, "Know the back-stories of popular attractions and discover several hidden gems!");
                }
            }, 200);
        }

        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Only the EXPANDED and COLLAPSED states swap the arrow icon and spin it. Dragging and the
        // other panel states leave the arrow alone.
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    drop_down_arrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                    // Each change runs rotate(180), which starts from 0 degrees every time. The
                    // arrow turns half a circle and then keeps the new icon's look, because
                    // fillAfter holds the end angle.
                    rotate(180.0f);
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    drop_down_arrow.setImageResource(R.drawable.ic_arrow_down);
                    rotate(180.0f);
                }
            }
        });
        // Tapping the faded area over the content collapses the panel. This gives the same result
        // as the back press handled in onBackPressed.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

    }

    /**
     * Each return to this screen reloads the map with request flag 0. A reply cached earlier today
     * is reused without a network call, so coming back from a detail screen is cheap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        Servical_call(0);
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity's own pause, the usual order for forwarding
        // lifecycle calls to a MapView.
        mMapView.onPause();
        super.onPause();
    }


    /**
     * Posts the stored city id and device coordinates to the city-detail endpoint through API. It
     * is skipped entirely when there is no connection, and any exception, such as from building
     * the JSON, is only logged.
     */
    private void getCityDetail() {
        try {
            if (Utility.isConnectingToInternet(context)) {


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("city_id", SharedPreferencesMethod.getCityId(context));
                jsonObject.put("lat", SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"));
                jsonObject.put("lng", SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE"));
                Log.d("getCityDetail", jsonObject.toString());
                API.sendRequestToServerPOST_SECURE(context, API.GET_CITY_DETAIL, jsonObject);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wires the tutorial overlay and its eight labels, plus item_layout, to onClick. The cards,
     * quick actions and drawer entries are wired in initview, so both methods must run before the
     * screen can be used.
     */
    private void setonclicklistner() {
        item_layout.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        rlShowTuto.setOnClickListener(this);
        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
        tvC.setOnClickListener(this);
        tvD.setOnClickListener(this);
        tvE.setOnClickListener(this);
        tvF.setOnClickListener(this);
        tvG.setOnClickListener(this);
        tvH.setOnClickListener(this);
    }

    /**
     * Spins the drop-down arrow about its own centre, from 0 to the given degrees, over 400 ms.
     * Because every call starts from 0, two calls of 180 do not add up to a full turn. Each one
     * replays the same half turn from the arrow's resting angle.
     */
    private void rotate(float degree) {
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        // Without fillAfter the view would jump back to 0 degrees when the animation ends.
        rotateAnim.setFillAfter(true);

        rotateAnim.setDuration(400);


        drop_down_arrow.startAnimation(rotateAnim);
    }

    /**
     * Looks up the views, attaches onClick to the cards, quick-action rows and drawer entries, and
     * seeds myLocation and the loading dialog. Everything later in the file reads the fields set
     * here, so it must be the first view work after setToolbar.
     */
    private void initview() {
        slideUpAnimation = AnimationUtils.loadAnimation(ExploreActivity.this, R.anim.slide_up_animation);
        slideDownAnimation = AnimationUtils.loadAnimation(ExploreActivity.this, R.anim.slide_down_animation);
        drop_down_arrow = (ImageView) findViewById(R.id.drop_down_arrow);
        rlShowTuto = (RelativeLayout) findViewById(R.id.rlShowTuto);
        tvSkip = (TextView) findViewById(R.id.tvSkip);
        rlAskQue = (RelativeLayout) findViewById(R.id.rl_ask_que);
        rlUploadPost = (RelativeLayout) findViewById(R.id.rl_upload_post);
        rlGetArround = (RelativeLayout) findViewById(R.id.rl_get_arround);
        rlCreateEvent = (RelativeLayout) findViewById(R.id.rl_create_event);
        rlMasterStories = (RelativeLayout) findViewById(R.id.rl_master_stories);

        tvA = (TextView) findViewById(R.id.tvA);
        tvB = (TextView) findViewById(R.id.tvB);
        tvC = (TextView) findViewById(R.id.tvC);
        tvD = (TextView) findViewById(R.id.tvD);
        tvE = (TextView) findViewById(R.id.tvE);
        tvF = (TextView) findViewById(R.id.tvF);
        tvG = (TextView) findViewById(R.id.tvG);
        tvH = (TextView) findViewById(R.id.tvH);


        // Both coordinates are read from preferences. If location mode is on but nothing was
        // stored, the location holds whatever default getDoubleSharedPreferences returns.
        if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {
            double DEVICE_LATITUDE = SharedPreferencesMethod.
                    getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
            double DEVICE_LONGITUDE = SharedPreferencesMethod.
                    getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");
            myLocation = new Location("myLatLng");
            myLocation.setLatitude(DEVICE_LATITUDE);
            myLocation.setLongitude(DEVICE_LONGITUDE);
        }
        // One dialog instance is shared: Servical_call shows it before a network request, and
        // getResponse or getResponseevent hides it.
        loading = new MyDialog(context,
                6, null);
        item_layout = (LinearLayout) findViewById(R.id.item_layout);
        down_arrow = (RelativeLayout) findViewById(R.id.down_arrow);
        CV_Attraction = (CardView) findViewById(R.id.CV_Attraction);
        cv_walk = (CardView) findViewById(R.id.cv_walk);
        cv_food = (CardView) findViewById(R.id.cv_food);
        cv_activities = (CardView) findViewById(R.id.cv_activities);
        cv_washroom = (CardView) findViewById(R.id.cv_washroom);
        cv_LTM = (CardView) findViewById(R.id.cv_LTM);
        cv_social = (CardView) findViewById(R.id.cv_social);
        cv_event = (CardView) findViewById(R.id.cv_event);
        CV_Attraction.setOnClickListener(this);
        cv_walk.setOnClickListener(this);
        cv_food.setOnClickListener(this);
        cv_washroom.setOnClickListener(this);
        cv_activities.setOnClickListener(this);
        cv_LTM.setOnClickListener(this);
        cv_social.setOnClickListener(this);
        cv_event.setOnClickListener(this);
        rlAskQue.setOnClickListener(this);
        rlUploadPost.setOnClickListener(this);
        rlGetArround.setOnClickListener(this);
        rlCreateEvent.setOnClickListener(this);
        rlMasterStories.setOnClickListener(this);
        Username = (CustomTextView) findViewById(R.id.txt_drawer_user_name);
        City = (CustomTextView) findViewById(R.id.txt_drawer_city);
        Image = (CircleImageView) findViewById(R.id.imv_drawer_user_pic);
        Username.setOnClickListener(this);
        City.setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_my_profile))).setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_my_interest))).setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_my_walltet))).setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_my_download))).setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_notification))).setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_ask_question))).setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_about_us))).setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_contact_us))).setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_share))).setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_rate))).setOnClickListener(this);
        (((CustomTextView) findViewById(R.id.txt_drawer_logout))).setOnClickListener(this);
        Log.e("Image", SharedPreferencesMethod.getString(context, "user_profile_pic"));
        AQuery aq = new AQuery(context);
        // AQuery loads the stored picture URL with memory and file caching, a target width of 300
        // and the avatar as fallback. A failed or empty URL therefore still leaves a placeholder.
        aq.id((CircleImageView) findViewById(R.id.imv_drawer_user_pic)).image(SharedPreferencesMethod.getString(context, "user_profile_pic"), true, true, 300, R.mipmap.avatar, null, -1);
        Image.setOnClickListener(this);


    }

    /**
     * Fills the drawer header. A non-empty user_token counts as logged in, and then it shows name,
     * country and picture. Otherwise it shows a LOGIN/REGISTER label and the avatar.
     */
    public void setUserData() {
        String CITY_NAME = SharedPreferencesMethod.getString(context, "CITY_NAME").trim();
        if (!SharedPreferencesMethod.getString(context, "user_token").equals("")) {
            Username.setText(SharedPreferencesMethod.getString(context, "USER_NAME"));
            // The City label is filled from CURRENT_COUNTRY, not CITY_NAME.
            City.setText(SharedPreferencesMethod.getString(context, "CURRENT_COUNTRY"));

            // An empty or blank picture URL uses the bundled avatar directly instead of asking
            // AQuery to load it.
            if (SharedPreferencesMethod.getString(context, "user_profile_pic").trim().equals("")) {
                Image.setImageResource(R.mipmap.avatar);

            } else {
                AQuery aq = new AQuery(context);
                aq.id((CircleImageView) findViewById(R.id.imv_drawer_user_pic)).image(SharedPreferencesMethod.getString(context, "user_profile_pic"), true, true, 300, R.mipmap.avatar, null, -1);
            }
        } else {
            Username.setText("LOGIN/REGISTER");
            Image.setImageResource(R.mipmap.avatar);

        }
    }

    /**
     * Draws the map for one map-data reply. It stores the in-city flag, centres the camera, adds a
     * flag marker and one marker per item in the eight category arrays, and installs the
     * info-window click routing. The map is only ready asynchronously, so everything after
     * getMapAsync happens in onMapReady, possibly after this method has returned.
     */
    private void addMap(final String lat, final String lng, final String user_in_city, final JSONObject data) {

        ((RelativeLayout) findViewById(R.id.mapErrorLayout)).setVisibility(View.GONE);
        // If the Maps SDK cannot initialise, the error layout hidden just above is shown again.
        // Execution still goes on to request the map.
        try {
            MapsInitializer.initialize(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
            ((RelativeLayout) findViewById(R.id.mapErrorLayout)).setVisibility(View.VISIBLE);
        }

        // Set before the async map callback, so onClick sees the new flag even while the map is
        // still loading.
        USER_IN_CITY = user_in_city;


        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                ExploreActivity.this.googleMap = mMap;
                // Every reload from onResume or refresh comes back here. Clearing first keeps
                // markers from a previous reply from piling up under the new ones.
                ExploreActivity.this.googleMap.clear();


                ExploreActivity.this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(ExploreActivity.this, R.raw.style_json));
                // The device location is used only when the server says the user is in the city
                // and myLocation was built from preferences. Otherwise the intent's city
                // coordinates are used. For example, user_in_city "yes" with location mode off
                // still falls back to Latitude and Longitude.
                if (user_in_city.equalsIgnoreCase("Yes") && ExploreActivity.this.myLocation != null) {


                    // Jumping to zoom 18 and then animating to 15 gives a short zoom-out onto the
                    // chosen point.
                    ExploreActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 18));
                    ExploreActivity.this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                    ExploreActivity.this.googleMap.getUiSettings().setMapToolbarEnabled(false);


                    LatLng place = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                    // The flag marker gets an empty snippet. The info-window handler skips empty
                    // snippets, so tapping the user's own flag opens nothing.
                    Marker m = ExploreActivity.this.googleMap.addMarker(new MarkerOptions().position(place).snippet("").icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));


                } else {

                    ExploreActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), 18));
                    ExploreActivity.this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                    ExploreActivity.this.googleMap.getUiSettings().setMapToolbarEnabled(false);


                    LatLng place = new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude));
                    Marker m = ExploreActivity.this.googleMap.addMarker(new MarkerOptions().position(place).snippet("").icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                }
                // All eight categories share one try block. If one array key is missing,
                // getJSONArray throws, and that category and every one listed after it get no
                // markers.
                try {
                    SetMarket(data.getJSONArray("stops"), "stops", R.mipmap.att_ico);
                    SetMarket(data.getJSONArray("walks"), "walks", R.mipmap.walk_ico);
                    SetMarket(data.getJSONArray("food"), "food", R.mipmap.food_ico);
                    SetMarket(data.getJSONArray("activities"), "activities", R.mipmap.activities_ico);
                    SetMarket(data.getJSONArray("washrooms"), "washrooms", R.mipmap.washroom_ico);
                    SetMarket(data.getJSONArray("peoples"), "peoples", R.mipmap.local_ico);
                    SetMarket(data.getJSONArray("socials"), "socials", R.mipmap.social_ico);
                    SetMarket(data.getJSONArray("events"), "events", R.mipmap.event_ico);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Info windows are drawn by CustomInfoWindowAdapter. A tap on a window, not on the
                // marker itself, drives the detail lookup below.
                CustomInfoWindowAdapter customInfoWindow = new CustomInfoWindowAdapter(ExploreActivity.this);
                ExploreActivity.this.googleMap.setInfoWindowAdapter(customInfoWindow);


                ExploreActivity.this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {

                        // Snippet holds "<id> <category>"; offline, the cached detail response is shown instead
                        final String snippet = marker.getSnippet();
                        if (!snippet.equalsIgnoreCase("")) {
                            // For the snippet "42 food", ID becomes "42" and TYPE becomes "food".
                            // The category words compared below are the ones the server sends in
                            // each item's category field.
                            final String ID = (snippet.split(" ")[0]);
                            String TYPE = (snippet.split(" ")[1]);
                            // Each category repeats one pattern. Offline, it rebuilds the request
                            // object, looks up the reply cached under its text, replays it if
                            // present and returns whether or not one was found. Online, or if
                            // building the request throws, it falls through to the network call.
                            if (TYPE.equalsIgnoreCase("stops")) {
                                try {
                                    if (!Utility.isConnectingToInternet(context)) {
                                        JSONObject p = new JSONObject();
                                        p.put("stop_id", ID);
                                        MARKKER_CLICK = p;
                                        // The cache key is the request's JSON text, so this object
                                        // must have the same fields, values and order as the one
                                        // ServiceCall_Stop builds, or the lookup misses.
                                        if (!SharedPreferencesMethod.getHasString(context, MARKKER_CLICK.toString()).trim().isEmpty()) {
                                            JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, MARKKER_CLICK.toString()));
                                            getListResponseStop(object.getString("data"), ID);
                                        }
                                        // Returning here keeps an offline tap off the network
                                        // path, even when nothing is cached and so nothing opens.
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // ServiceCall_Stop also returns at once when offline, so reaching
                                // it from the catch path while offline does nothing.
                                ServiceCall_Stop(ID);
                            }

                            // The checks are separate ifs rather than else-ifs. Only one can match
                            // a given TYPE, so at most one detail request starts per tap.
                            if (TYPE.equalsIgnoreCase("event")) {
                                try {
                                    if (!Utility.isConnectingToInternet(context)) {
                                        JSONObject p = new JSONObject();
                                        p.put("event_id", ID);
                                        MARKKER_CLICK_EVENT = p;
                                        if (!SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_EVENT.toString()).trim().isEmpty()) {
                                            JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_EVENT.toString()));
                                            EventResponce(object.getJSONArray("data"));
                                        }
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The marker category word and the word EventService compares need
                                // not match. Here both are "event", while walks and washroom are
                                // translated below.
                                EventService(ID, "event");
                            }
                            if (TYPE.equalsIgnoreCase("activity")) {
                                try {
                                    if (!Utility.isConnectingToInternet(context)) {
                                        JSONObject p = new JSONObject();
                                        p.put("activity_id", ID);
                                        MARKKER_CLICK_ACTVITY = p;
                                        if (!SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_ACTVITY.toString()).trim().isEmpty()) {
                                            JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_ACTVITY.toString()));
                                            ActivityResponce(object.getString("data"));
                                        }
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EventService(ID, "activity");
                            }
                            if (TYPE.equalsIgnoreCase("food")) {
                                try {
                                    if (!Utility.isConnectingToInternet(context)) {
                                        JSONObject p = new JSONObject();
                                        p.put("food_id", ID);
                                        MARKKER_CLICK_FOOD = p;
                                        if (!SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_FOOD.toString()).trim().isEmpty()) {
                                            JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_FOOD.toString()));
                                            FoodResponce(object.getString("data"));
                                        }
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EventService(ID, "food");
                            }
                            // The walk request carries coordinates as text via ""+double, plus
                            // empty sort, price and hashtag fields, exactly as EventService builds
                            // it. Changing either side alone would break the offline lookup.
                            if (TYPE.equalsIgnoreCase("walks")) {
                                try {
                                    if (!Utility.isConnectingToInternet(context)) {
                                        JSONObject p = new JSONObject();
                                        p.put("walk_id",ID);
                                        p.put("lat", ""+SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"));
                                        p.put("lng", ""+ SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE"));
                                        p.put("sort_by", "");
                                        p.put("user_id", ""+ SharedPreferencesMethod.getString(context, "user_id"));
                                        p.put("price", "");
                                        p.put("hashtag", "");
                                        MARKKER_CLICK_WALK = p;
                                        if (!SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_WALK.toString()).trim().isEmpty()) {
                                            JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_WALK.toString()));
                                            WalkResponce(object.getString("data"));
                                        }
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The marker category "walks" is passed as "Walk", which
                                // EventService matches ignoring case.
                                EventService(ID, "Walk");
                            }
                            // Washroom and people requests carry the intent's Latitude and
                            // Longitude, not the device location. The offline key is built from
                            // the same fields.
                            if (TYPE.equalsIgnoreCase("washroom")) {

                                try {
                                    if (!Utility.isConnectingToInternet(context)) {
                                        JSONObject p = new JSONObject();
                                        p.put("washroom_id", ID);
                                        p.put("lat", Latitude);
                                        p.put("lng", Longitude);
                                        MARKKER_CLICK_WASHROOM = p;
                                        if (!SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_WASHROOM.toString()).trim().isEmpty()) {
                                            JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_WASHROOM.toString()));
                                            WashoRoomResponce(object.getString("data"));
                                        }
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The marker category "washroom" becomes "washrooms" for
                                // EventService.
                                EventService(ID, "washrooms");
                            }
                            if (TYPE.equalsIgnoreCase("people")) {

                                try {
                                    if (!Utility.isConnectingToInternet(context)) {
                                        JSONObject p = new JSONObject();
                                        p.put("people_id", ID);
                                        p.put("user_id", SharedPreferencesMethod.getUserId(context));
                                        p.put("lat", Latitude);
                                        p.put("lng", Longitude);
                                        MARKKER_CLICK_PEOPLE = p;
                                        if (!SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_PEOPLE.toString()).trim().isEmpty()) {
                                            JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, MARKKER_CLICK_PEOPLE.toString()));
                                            PeopleResponce(object.getString("data"));
                                        }
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // EventService also checks the connection for people and shows an
                                // error toast offline. However, this branch has already handled
                                // the offline case, so that toast only appears if the connection
                                // drops between the two checks.
                                EventService(ID, "people");
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Fetches detail for one marker category and opens its detail screen. Each branch stores its
     * request in a MARKKER_CLICK_* field and saves any non-null response under that request's
     * toString(). A null response, which is what AQuery delivers when the call fails, replays the
     * saved entry if there is one. Category words are compared ignoring case, and an unknown word
     * does nothing.
     */
    private void EventService(final String ID, String event) {
        try {
            // Each branch of EventService repeats one shape: build the request, remember it in its
            // MARKKER_CLICK field, send it as a JSON body with the user token in the secret_key
            // header, and parse the reply with the matching *Responce method.
            if (event.equalsIgnoreCase("activity")) {
                Map<String, Object> params = new HashMap<String, Object>();
                JSONObject p = new JSONObject();
                try {
                    p.put("activity_id", ID);
                    MARKKER_CLICK_ACTVITY = p;
                    // With AQuery, a value put under the %entity key is sent as the raw request
                    // body, so the server receives the JSON text itself, not form fields.
                    params.put("%entity", new StringEntity(p.toString(), "UTF-8"));
                    Log.e("Param", String.valueOf(p));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The key is fixed before the call. A quick second tap builds a new p and key, and
                // each callback still stores under and reads from its own request's text.
                final String key = p.toString();
                new AQuery(context).ajax(API.GET_ACTIVITY_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        try {
                            Log.d("GET_Activity", "activity(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                            if (object != null) {
                                // The key is p's text, captured before the call, so it names
                                // this request even if the field was replaced meanwhile.
                                SharedPreferencesMethod.setString(context, key, object.toString());
                                Log.e("Activity_Responce", String.valueOf(object));
                                // A reply without data is still cached but opens nothing. A later
                                // failure replaying that entry will throw in getString, which the
                                // catch only logs.
                                if (object.has("data")) {
                                    String offerArray = object.getString("data");
                                    ActivityResponce(offerArray);
                                }

                            } else {
                                // A cached entry is the whole earlier reply, so its data field is
                                // read again exactly as from a live one.
                                if (!SharedPreferencesMethod.getHasString(context, key).trim().isEmpty()) {
                                    JSONObject object1 = new JSONObject(SharedPreferencesMethod.getHasString(context, key));
                                    ActivityResponce(object1.getString("data"));
                                }
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(1));

            } else if (event.equalsIgnoreCase("food")) {
                Map<String, Object> params = new HashMap<String, Object>();
                JSONObject p = new JSONObject();
                try {
                    p.put("food_id", ID);
                    MARKKER_CLICK_FOOD = p;
                    params.put("%entity", new StringEntity(p.toString(), "UTF-8"));
                    Log.e("Param", String.valueOf(p));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String key = p.toString();
                new AQuery(context).ajax(API.GET_FOOD_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        try {
                            Log.d("FOODDETAILS", "FOOD(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                            if (object != null) {
                                SharedPreferencesMethod.setString(context, key, object.toString());
                                Log.e("Activity_Responce", String.valueOf(object));
                                if (object.has("data")) {
                                    String offerArray = object.getString("data");
                                    FoodResponce(offerArray);
                                }

                            } else {
                                if (!SharedPreferencesMethod.getHasString(context, key).trim().isEmpty()) {
                                    JSONObject object1 = new JSONObject(SharedPreferencesMethod.getHasString(context, key));
                                    FoodResponce(object1.getString("data"));
                                }
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(1));

            } else if (event.equalsIgnoreCase("event")) {
                Map<String, Object> params = new HashMap<String, Object>();
                JSONObject p = new JSONObject();
                try {
                    p.put("event_id", ID);
                    MARKKER_CLICK_EVENT = p;
                    params.put("%entity", new StringEntity(p.toString(), "UTF-8"));
                    Log.e("Param", String.valueOf(p));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String key = p.toString();
                new AQuery(context).ajax(API.GET_EVENT_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        try {
                            Log.d("EVENTDETAIS", "EVENT(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                            if (object != null) {
                                SharedPreferencesMethod.setString(context, key, object.toString());
                                Log.e("Activity_Responce", String.valueOf(object));
                                if (object.has("data")) {
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    EventResponce(jsonArray);
                                }

                            } else {
                                if (!SharedPreferencesMethod.getHasString(context, key).trim().isEmpty()) {
                                    JSONObject object1 = new JSONObject(SharedPreferencesMethod.getHasString(context, key));
                                    EventResponce(object1.getJSONArray("data"));
                                }
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(1));

            } else if (event.equalsIgnoreCase("washrooms")) {
                Map<String, Object> params = new HashMap<String, Object>();
                JSONObject p = new JSONObject();
                try {
                    p.put("washroom_id", ID);
                    p.put("lat", Latitude);
                    p.put("lng", Longitude);

                    MARKKER_CLICK_WASHROOM = p;
                    params.put("%entity", new StringEntity(p.toString(), "UTF-8"));
                    Log.e("Param", String.valueOf(p));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String key = p.toString();
                new AQuery(context).ajax(API.GET_WASHROOM_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        try {
                            Log.d("WashRoom", "WashRoom(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                            if (object != null) {
                                Log.e("Activity_Responce", String.valueOf(object));

                                SharedPreferencesMethod.setString(context, key, object.toString());
                                if (object.has("data")) {
                                    String offerArray = object.getString("data");
                                    WashoRoomResponce(offerArray);
                                }

                            } else {
                                if (!SharedPreferencesMethod.getHasString(context, key).trim().isEmpty()) {
                                    JSONObject object1 = new JSONObject(SharedPreferencesMethod.getHasString(context, key));
                                    WashoRoomResponce(object1.getString("data"));
                                }
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(1));

            } else if (event.equalsIgnoreCase("people")) {
                // Of all the branches, only people refuses to send offline and shows a toast. The
                // others send anyway and let the null-reply path replay the cache.
                if (!Utility.isConnectingToInternet(context)) {
                    Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> params = new HashMap<String, Object>();
                JSONObject p = new JSONObject();
                try {
                    p.put("people_id", ID);
                    p.put("user_id", SharedPreferencesMethod.getUserId(context));
                    p.put("lat", Latitude);
                    p.put("lng", Longitude);
                    MARKKER_CLICK_PEOPLE = p;
                    params.put("%entity", new StringEntity(p.toString(), "UTF-8"));
                    Log.e("Param", String.valueOf(p));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String key = p.toString();
                new AQuery(context).ajax(API.GET_PEOPLE_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        try {
                            Log.d("WashRoom", "WashRoom(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                            if (object != null) {
                                SharedPreferencesMethod.setString(context, key, object.toString());
                                Log.e("Activity_Responce", String.valueOf(object));

                                if (object.has("data")) {
                                    String offerArray = object.getString("data");
                                    PeopleResponce(offerArray);
                                }

                            } else {
                                if (!SharedPreferencesMethod.getHasString(context, key).trim().isEmpty()) {
                                    JSONObject object1 = new JSONObject(SharedPreferencesMethod.getHasString(context, key));
                                    PeopleResponce(object1.getString("data"));
                                }
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(1));

            } else if (event.equalsIgnoreCase("Walk")) {
                Map<String, Object> params = new HashMap<String, Object>();
                JSONObject p = new JSONObject();
                try {
                    // The device coordinates go in as text by concatenating "" with the double,
                    // for example 12.97 becomes "12.97". These must match how the offline branch
                    // builds the walk key.
                    p.put("walk_id", ID);
                    p.put("lat", ""+SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"));
                    p.put("lng", ""+ SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE"));
                    p.put("sort_by", "");
                    p.put("user_id", ""+ SharedPreferencesMethod.getString(context, "user_id"));
                    p.put("price", "");
                    p.put("hashtag", "");
                    MARKKER_CLICK_WALK = p;
                    params.put("%entity", new StringEntity(p.toString(), "UTF-8"));
                    Log.e("Param", String.valueOf(p));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                final String key = p.toString();
                new AQuery(context).ajax(API.GET_WALK_DETAIL, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        try {
                            Log.d("EVENTDETAIS", "EVENT(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                            if (object != null) {
                                SharedPreferencesMethod.setString(context, key, object.toString());
                                Log.e("Activity_Responce", String.valueOf(object));
                                if (object.has("data")) {
                                    String offerArray = object.getString("data");
                                    WalkResponce(offerArray);
                                }

                            } else {
                                if (!SharedPreferencesMethod.getHasString(context, key).trim().isEmpty()) {
                                    JSONObject object1 = new JSONObject(SharedPreferencesMethod.getHasString(context, key));
                                    WalkResponce(object1.getString("data"));
                                }
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(1));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects data to be a JSON array and opens InfoActivity in people mode for its first element
     * only. An empty array throws at getJSONObject(0), and the catch leaves the screen unchanged.
     */
    private void PeopleResponce(String offerArray) {
        try {
            JSONArray array = new JSONArray(offerArray);
            JSONObject jsonObject = array.getJSONObject(0);
            LocalToMeetModel localToMeetModel = new LocalToMeetModel(jsonObject);
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("FLAG", "PEOPLE_INFO");
            intent.putExtra("MODE", "ON");
            intent.putExtra("NAME", localToMeetModel.person_name);
            intent.putExtra("INTRO", localToMeetModel.description);
            intent.putExtra("lat", localToMeetModel.latitude);
            intent.putExtra("lng", localToMeetModel.longitude);
            intent.putExtra("title", localToMeetModel.person_name);
            intent.putExtra("contact", localToMeetModel.contact_no);
            intent.putExtra("away", localToMeetModel.away);
            intent.putExtra("ID", localToMeetModel.person_id);

            intent.putExtra("upvoted", localToMeetModel.isvoted);
            intent.putExtra("downvoted", localToMeetModel.downvoted);

            intent.putExtra("upvotes", localToMeetModel.upvote);
            intent.putExtra("downvotes", localToMeetModel.downvote);
            intent.putExtra("report", localToMeetModel.Reports);
            intent.putExtra("comment", localToMeetModel.Comment);
            intent.putExtra("IMAGE", localToMeetModel.image_url);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects data to be a JSON array and builds a WashRoom from its first element. Every listed
     * field must be present, because getString throws on a missing key and then nothing opens.
     */
    private void WashoRoomResponce(String offerArray) {
        try {
            JSONArray array = new JSONArray(offerArray);
            JSONObject object = array.getJSONObject(0);
            WashRoom washRoom = new WashRoom();
            washRoom.setItem_id(object.getString("item_id"));
            washRoom.setAddress(object.getString("address"));
            washRoom.setDescription(object.getString("description"));
            washRoom.setImage(object.getString("image"));
            washRoom.setWashroom_name(object.getString("washroom_name"));
            washRoom.setLatitude(object.getString("latitude"));
            washRoom.setLongitude(object.getString("longitude"));
            washRoom.setDistance(object.getString("distance"));
            washRoom.setTotalVoted(object.getString("total_upvote"));
            washRoom.setTotalDownVote(object.getString("total_downvote"));
            washRoom.setIsVoted(object.getString("is_upvoted"));
            washRoom.setIsDownVoted(object.getString("is_downvoted"));
            // The distance text is parsed and cut to two decimals, so "1.2345" becomes "1.23" in
            // the "away" line, followed by " away from " and the address. A non-numeric distance
            // throws here, before any intent is started.
            String newNumber = String.format("%.2f", Double.parseDouble(washRoom.getDistance()));
            Intent intent = new Intent(context, InfoActivity.class);

            // context is this activity, so this branch runs only if the instance is a
            // LocalToMeetActivity. Then the intent carries just MODE and FLAG.
            if (context instanceof LocalToMeetActivity) {
                intent.putExtra("MODE", ((LocalToMeetActivity) context).getIntent().getExtras().getString("MODE"));
                intent.putExtra("FLAG", "PEOPLE_INFO");

            } else {
                intent.putExtra("FLAG", "WASH_ROOM");
                intent.putExtra("MODE", "ON");
                intent.putExtra("NAME", washRoom.getWashroom_name());
                intent.putExtra("INTRO", washRoom.getDescription());
                // Coordinates are sent as doubles here, while the walk and stop screens receive
                // them inside their models as text.
                intent.putExtra("lat", Double.parseDouble(washRoom.getLatitude()));
                intent.putExtra("lng", Double.parseDouble(washRoom.getLongitude()));
                intent.putExtra("title", (washRoom.getWashroom_name()));
                intent.putExtra("contact", "");
                intent.putExtra("away", newNumber + " away from " + washRoom.getAddress());
                intent.putExtra("ID", washRoom.getItem_id());
                intent.putExtra("upvoted", washRoom.getIsVoted());
                intent.putExtra("downvoted", washRoom.getIsDownVoted());

                intent.putExtra("downvotes", washRoom.getTotalDownVote());
                intent.putExtra("upvotes", washRoom.getTotalVoted());
            }

            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects data to be a JSON array. It opens WalkIntroActivity for the first walk only when the
     * array is non-empty, so an empty reply quietly does nothing.
     */
    private void WalkResponce(String offerArray) {
        try {
            JSONArray array = new JSONArray(offerArray);
            if (array.length() > 0) {

                JSONObject object = array.getJSONObject(0);

                WalkingTours walkingTours = new WalkingTours();
                walkingTours.setWalk_id(object.getString("walk_id"));
                walkingTours.setTitle(object.getString("title"));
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
                walkingTours.setTotal_comment(object.getString("total_comment"));
                walkingTours.setSubTitle(object.getString("subtitle"));
                walkingTours.setReport(object.getString("total_reports"));
                Intent intent = new Intent(context, WalkIntroActivity.class);
                intent.putExtra("MODE", "ON");
                // The whole model goes in as one extra, which putExtra accepts only for a
                // Parcelable or Serializable type.
                intent.putExtra("WALK_DATA", walkingTours);
                context.startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other detail handlers, this one takes the parsed array from the caller. Only its
     * first event is shown.
     */
    private void EventResponce(JSONArray offerArray) {

        try {
            JSONObject jsonObject = offerArray.getJSONObject(0);
            EventModel data = new EventModel(jsonObject);

            Intent i = new Intent(context, EventDetails_Activity.class);
            i.putExtra("Data", data);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Food detail arrives as a single JSON object, not an array, so data is parsed with new
     * JSONObject. An array here throws and opens nothing.
     */
    private void FoodResponce(String offerArray) {
        try {
            JSONObject jsonObject = new JSONObject(offerArray);
            FoodModel data = new FoodModel(jsonObject);
            Intent intent = new Intent(context, InfoActivity.class);
            // MODE is copied from the list screen's own intent only when context is a
            // FoodListActivity. On this screen it is "ON".
            if (context instanceof FoodListActivity) {
                intent.putExtra("MODE", ((FoodListActivity) context).getIntent().getExtras().getString("MODE"));
            } else {
                intent.putExtra("MODE", "ON");

            }
            intent.putExtra("FLAG", "FOOD_OPTIONS");
            intent.putExtra("NAME", data.restaurant_name);
            intent.putExtra("INTRO", data.description);
            intent.putExtra("lat", data.latitude);
            intent.putExtra("lng", data.longitude);
            intent.putExtra("title", data.restaurant_name);
            intent.putExtra("contact", data.contact_no);
            intent.putExtra("away", data.away);
            intent.putExtra("ID", data.food_id);
            intent.putExtra("upvoted", data.isvoted);
            intent.putExtra("downvoted", data.downvoted);

            intent.putExtra("downvotes", data.downvote);
            intent.putExtra("upvotes", data.upvote);
            intent.putExtra("report", data.Reports);
            intent.putExtra("comment", data.Comment);
            intent.putExtra("photo_link", data.image_url);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity detail is also a single object. Every listed key must exist, because getString
     * throws and the catch then skips the launch.
     */
    private void ActivityResponce(String offerArray) {

        try {
            JSONObject jsonObject = new JSONObject(offerArray);
            ActivityModel model = new ActivityModel();

            model.setActivity_id(jsonObject.getString("activity_id"));
            model.setTitle(jsonObject.getString("title"));
            model.setDescription(jsonObject.getString("description"));
            model.setImage_url(jsonObject.getString("image_url"));
            model.setAudiourl(jsonObject.getString("audio_url"));
            model.setCity_name(jsonObject.getString("city_name"));
            model.setCity_id(jsonObject.getString("city_id"));
            model.setLatitude(jsonObject.getString("latitude"));
            model.setLongitude(jsonObject.getString("longitude"));
            model.setBest_time(jsonObject.getString("best_time"));
            model.setDuration(jsonObject.getString("duration"));
            model.setType(jsonObject.getString("type"));
            model.setHashtag(jsonObject.getString("hashtag"));
            model.set_is_user_bought(jsonObject.getString("is_user_bought"));


            Intent i = new Intent(context, Activities_Fragments.class);
            i.putExtra("Data", model);
            // The target screen receives the fixed match text "Self Guided" together with the
            // model.
            i.putExtra("matchString", "Self Guided");
            context.startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network path for an attraction stop. Offline it returns at once, leaving offline replay to
     * the info-window handler. Online it caches every non-null reply under the request text, but
     * opens the stop only when status is "true".
     */
    private void ServiceCall_Stop(final String stop_id) {
        if (!Utility.isConnectingToInternet(context)) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject p = new JSONObject();
        try {
            p.put("stop_id", stop_id);
            MARKKER_CLICK = p;
            params.put("%entity", new StringEntity(p.toString(), "UTF-8"));
            Log.e("Param", String.valueOf(p));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String key = p.toString();
        new AQuery(context).ajax(API.GET_STOP_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.d("ATTRATION", "Attraction(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                try {
                    if (object != null) {
                        SharedPreferencesMethod.setString(context, key, object.toString());
                        Log.e("Attraction_Responce", String.valueOf(object));
                        // A reply is cached before its status is checked, so a later offline tap
                        // can replay a "false" reply. That replay skips the status check and goes
                        // straight to getListResponseStop.
                        if (object.has("status")) {
                            if (object.getString("status").equalsIgnoreCase("true")) {
                                Log.e("Test", "True");
                                if (object.has("data")) {
                                    String offerArray = object.getString("data");
                                    getListResponseStop(offerArray, stop_id);
                                }
                            } else {
                                Log.e("Test", "False");
                            }
                        }

                    } else {
                        if (!SharedPreferencesMethod.getHasString(context, key).trim().isEmpty()) {
                            JSONObject object1 = new JSONObject(SharedPreferencesMethod.getHasString(context, key));
                            getListResponseStop(object1.getString("data"), stop_id);
                        }
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(1));
    }

    /**
     * Opens AttractionFragmentActivity only if the returned stop_id equals the requested one,
     * ignoring case. A reply for a different stop, such as a stale cache entry, is dropped.
     */
    private void getListResponseStop(String offerArray, String stpoId) {
        try {

            JSONObject object = new JSONObject(offerArray);
            if (object.getString("stop_id").equalsIgnoreCase(stpoId)) {
                Attraction exploreModel = new Attraction();
                exploreModel.setStop_id(object.getString("stop_id"));
                exploreModel.setTitle(object.getString("title"));
                exploreModel.setDescription(object.getString("description"));
                exploreModel.setCity_id(object.getString("city_id"));
                exploreModel.setCity_name(object.getString("city_name"));
                exploreModel.setStop_latitude(object.getString("stop_latitude"));
                exploreModel.setStop_longitude(object.getString("stop_longitude"));
                exploreModel.setStop_image_url(object.getString("stop_image_url"));
                exploreModel.setStop_audio_url(object.getString("stop_audio_url"));
                exploreModel.setStop_time(object.getString("stop_time"));
                exploreModel.setStories(object.getString("stories"));
                exploreModel.setTotal_upvote(object.getString("total_upvote"));
                exploreModel.setTotal_downvote(object.getString("total_downvote"));
                exploreModel.setTotal_report(object.getString("total_report"));
                exploreModel.setTotal_comment(object.getString("total_comment"));
                exploreModel.setHashtag(object.getString("hashtag"));
                exploreModel.setIsupvoted(object.getString("is_upvoted"));
                exploreModel.setIsdownvoted(object.getString("is_downvoted"));
                exploreModel.setActivities(object.getString("activities"));

                Intent intent = new Intent(context, AttractionFragmentActivity.class);
                // This screen passes MODE "OF" to the stop screen, while the other detail handlers
                // pass "ON".
                intent.putExtra("MODE", "OF");
                intent.putExtra("DATA", exploreModel);
                context.startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the map data. A flag of 0, used on resume, may reuse a cached reply stamped with
     * today's date. Any other value, used by the refresh menu, always goes to the network when
     * online. Offline, a cached reply is used whatever its date, otherwise a toast is shown.
     */
    private void Servical_call(final int _RefressComming) {


        try {
            // myLocation is rebuilt on every load, so a device position stored since onCreate is
            // picked up before addMap uses it.
            if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {
                double DEVICE_LATITUDE = SharedPreferencesMethod.
                        getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
                double DEVICE_LONGITUDE = SharedPreferencesMethod.
                        getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");
                myLocation = new Location("myLatLng");
                myLocation.setLatitude(DEVICE_LATITUDE);
                myLocation.setLongitude(DEVICE_LONGITUDE);
            }

            JSONObject _OBJECT_REQ = new JSONObject();
            _OBJECT_REQ.put("city_id", SharedPreferencesMethod.getCityId(context));
            // Writing city_id into the shared request object sets the cache key that getResponse
            // reads and writes. A city change therefore looks up a different cached entry.
            GET_MAP_VIEWPORT.put("city_id", SharedPreferencesMethod.getCityId(context));
            _OBJECT_REQ.put("lat1", SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"));
            _OBJECT_REQ.put("lng1", SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE"));
            Log.e("location", "" + _OBJECT_REQ);

            // Reuse the viewport cached today unless a refresh was requested
            if (_RefressComming == 0 && !SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString()).trim().isEmpty()) {
                // Only month and day are compared. A reply stamped "03-14" is reused on any later
                // load that also formats to "03-14", and on "03-15" the network is asked again.
                Calendar calender = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
                String date = dateFormat.format(calender.getTime());
                if (new JSONObject(SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString())).has("date")) {
                    if (new JSONObject(SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString())).getString("date").equalsIgnoreCase(date)) {
                        getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString())), 1);
                        return;
                    }
                }

            }
            // The request body keys lat1 and lng1 differ from the lat and lng used by
            // getCityDetail.
            if (Utility.isConnectingToInternet(context)) {


                // The dialog is shown only for a real request. Cache replays above go straight to
                // getResponse, which hides it even though it was never shown.
                loading.show();
                Log.e("data", "request " + _OBJECT_REQ);
                API.sendRequestToServerPOST_SECURE(context, API.GET_MAP_VIEWPORT, _OBJECT_REQ);

            } else {
                // Offline, a cached reply of any age is better than an empty map. It is replayed
                // with refresh flag 1.
                if (!SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString()).trim().isEmpty()) {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString())), 1);
                } else {
                    Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            loading.hide();
        }
    }

    /**
     * Sets up the action bar, the title, the drawer icon and the drawer reference. It runs first
     * in onCreate, after the extras are read, because the title uses CITY_NAME.
     */
    private void setToolbar() {
        Toolbar toolbar =
                (Toolbar) findViewById(R.id
                        .toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled
                (true);
        getSupportActionBar().setDisplayShowTitleEnabled
                (false);
        ((TextView) findViewById(R.id.header)).setText(Html.fromHtml("<font color=#ffffff size = 6> Explore " + CITY_NAME + "</font>"));
        // The navigation icon is replaced with the menu icon. Tapping it reaches
        // onOptionsItemSelected as android.R.id.home, which toggles the drawer.
        toolbar.setNavigationIcon(R.mipmap.menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.my_drawer);
    }

    /**
     * One dispatcher for every wired view. Category cards start their list screens with
     * coordinates and empty filters, tutorial views manage the tooltip, quick-action rows start
     * their screens, and drawer entries close the drawer before acting.
     */
    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.CV_Attraction:
                i = new Intent(context, Attration_Activty.class);
                if (USER_IN_CITY.equalsIgnoreCase("Yes") && myLocation != null) {

                    i.putExtra("latitude", "" + myLocation.getLatitude());
                    i.putExtra("longitude", "" + myLocation.getLongitude());

                } else {
                    i.putExtra("latitude", Latitude);
                    i.putExtra("longitude", Longitude);
                }
                i.putExtra("latitude", Latitude);
                i.putExtra("longitude", Longitude);
                i.putExtra("hashtag", "");
                i.putExtra("sort", "");
                i.putExtra("price", "");
                // USER_IN_CITY goes to the list screens as text, so "Yes" or "No" travels as set
                // by addMap, or "No" before any map data has loaded.
                i.putExtra("user_in_city", "" + USER_IN_CITY);
                context.startActivity(i);
                break;
            case R.id.cv_walk:
                i = new Intent(context, WalkingToursActivity.class);
                i.putExtra("latitude", Latitude);
                i.putExtra("longitude", Longitude);
                i.putExtra("hashtag", "");
                i.putExtra("sort", "");
                i.putExtra("price", "");
                i.putExtra("user_in_city", "" + USER_IN_CITY);
                context.startActivity(i);
                break;
            case R.id.cv_food:
                i = new Intent(context, FoodListActivity.class);
                i.putExtra("latitude", Latitude);
                i.putExtra("longitude", Longitude);
                i.putExtra("hashtag", "");
                i.putExtra("sort", "");
                i.putExtra("price", "");
                i.putExtra("user_in_city", "" + USER_IN_CITY);
                context.startActivity(i);
                break;
            case R.id.cv_activities:
                i = new Intent(context, Activities_Activity.class);
                i.putExtra("latitude", Latitude);
                i.putExtra("longitude", Longitude);
                i.putExtra("hashtag", "");
                i.putExtra("sort", "");
                i.putExtra("price", "");
                i.putExtra("user_in_city", "" + USER_IN_CITY);
                context.startActivity(i);
                break;
            case R.id.cv_washroom:
                i = new Intent(context, WashRoomActivity.class);
                // The washroom and locals cards send the device location only when the user is in
                // the city and myLocation exists. Otherwise they use the intent's city
                // coordinates.
                if (USER_IN_CITY.equalsIgnoreCase("Yes") && myLocation != null) {

                    i.putExtra("latitude", "" + myLocation.getLatitude());
                    i.putExtra("longitude", "" + myLocation.getLongitude());

                } else {
                    i.putExtra("latitude", Latitude);
                    i.putExtra("longitude", Longitude);
                }

                i.putExtra("sort", "");
                i.putExtra("user_in_city", "" + USER_IN_CITY);
                context.startActivity(i);
                break;
            case R.id.cv_LTM:
                i = new Intent(context, LocalToMeetActivity.class);
                if (USER_IN_CITY.equalsIgnoreCase("Yes") && myLocation != null) {
                    i.putExtra("latitude", "" + myLocation.getLatitude());
                    i.putExtra("longitude", "" + myLocation.getLongitude());

                } else {
                    i.putExtra("latitude", Latitude);
                    i.putExtra("longitude", Longitude);
                }
                i.putExtra("user_in_city", "" + USER_IN_CITY);
                context.startActivity(i);
                break;
            case R.id.cv_social:
                startActivity(new Intent(context, SocialActivity.class));
                break;

            case R.id.cv_event:
                i = new Intent(context, Event_Activity.class);
                i.putExtra("latitude", Latitude);
                i.putExtra("longitude", Longitude);
                i.putExtra("hashtag", "");
                i.putExtra("sort", "");
                i.putExtra("price", "");
                i.putExtra("user_in_city", "" + USER_IN_CITY);
                context.startActivity(i);
                break;
            // Tapping the overlay background only closes the open tooltip. The overlay stays
            // visible so the user can pick another label.
            case R.id.rlShowTuto:
                if (v != null) {
                    v.close();
                    v = null;
                }
                break;
            // Skipping hides the overlay and stores false under show_tutorial_home, so onCreate
            // will not show the tour again.
            case R.id.tvSkip:
                if (v != null) {
                    v.close();
                    v = null;
                }
                rlShowTuto.setVisibility(View.GONE);
                SharedPreferencesMethod.setBoolean(this, "show_tutorial_home", false);
                break;
            // Each label opens its own tip. showToolTip closes any tip that is already open, so
            // switching labels never stacks tooltips.
            case R.id.tvA:
                showToolTip(view, "Know the back-stories of popular attractions and discover several hidden gems!");
                break;
            case R.id.tvB:
                showToolTip(view, "Select a Walking Tour to know the Ins and Outs of the city in the shortest time! (We recommend!)");
                break;
            case R.id.tvC:
                showToolTip(view, "Explore the best local food joints");
                break;
            case R.id.tvD:
                showToolTip(view, "Book fun activities with awesome locals");
                break;
            case R.id.tvE:
                showToolTip(view, "Find the closest one at the right time!");
                break;
            case R.id.tvF:
                showToolTip(view, "Interact with caring locals around you");
                break;
            case R.id.tvG:
                showToolTip(view, "Know what other travellers in the city are up to");
                break;
            case R.id.tvH:
                showToolTip(view, "Discover interesting events happening around you");
                break;
            case R.id.rl_ask_que:
                Utility.showFaq(context);
                break;

            case R.id.rl_upload_post:
                i = new Intent(context, UploadPostActivity.class);
                context.startActivity(i);
                break;
            case R.id.rl_get_arround:
                startActivity(new Intent(context, GettingArroundActivity.class));
                break;
            case R.id.rl_create_event:
                i = new Intent(context, Add_Event_Activity.class);
                i.putExtra("ACTIVITY", "Event");
                startActivity(i);

                break;
            case R.id.rl_master_stories:
                startActivity(new Intent(this, MasterStoriesActivity.class));
                break;

            case R.id.txt_drawer_user_name:
            case R.id.imv_drawer_user_pic:
                // Each drawer entry is tapped while the drawer is open, so openLeft's toggle
                // closes it before the next screen starts.
                openLeft();
                startActivity(new Intent(context, UpdateProfileActivity.class));
                break;

            case R.id.txt_drawer_my_profile:
                openLeft();
                startActivity(new Intent(context, ShowProfileActivity.class));
                break;
            case R.id.txt_drawer_my_walltet:
                openLeft();

                i = new Intent(context, WalletActivity.class);
                i.putExtra("Activity", "HomeScreenActivty");
                startActivity(i);
                break;

            case R.id.txt_drawer_my_download:
                openLeft();
                i = new Intent(context, OfflineWalkActivity.class);
                i.putExtra("MODE", "OF");
                // FROM is put twice with the same value, so the intent carries a single FROM
                // extra.
                i.putExtra("FROM", "HOME");
                i.putExtra("FROM", "HOME");
                startActivity(i);
                break;

            case R.id.txt_drawer_my_interest:
                openLeft();
                i = new Intent(context, InterestListActivity.class);
                i.putExtra("Activity", "HomeScreenActivty");
                startActivity(i);

                break;

            case R.id.txt_drawer_notification:
                openLeft();
                i = new Intent(context, NotificationActivity.class);
                i.putExtra("Activity", "Home");
                startActivity(i);
                break;

            case R.id.txt_drawer_ask_question:
                openLeft();
                Utility.showFaq(context);
                break;

            case R.id.txt_drawer_about_us:
                openLeft();
                i = new Intent(context, InfoActivity.class);
                i.putExtra("FLAG", "ABOUT_US");
                startActivity(i);
                break;

            case R.id.txt_drawer_contact_us:
                openLeft();
                Utility.startSupportChat(context);
                break;

            case R.id.txt_drawer_share:
                openLeft();
                i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, "Roobaroo Walks Invitation");
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_message));
                i.setType("text/plain");
                startActivity(i);
                break;

            case R.id.txt_drawer_rate:
                openLeft();
                Intent intent5 = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google" +
                                ".com/store/apps/details?id=com" +
                                ".torrania.roobarooWalks"));
                startActivity(intent5);
                break;

            case R.id.txt_drawer_logout:
                openLeft();
                // Logout shows a MyDialog of its own kind, so the logout work itself happens
                // inside that dialog.
                final MyDialog myAlertDialog = new MyDialog(this,
                        14, null);
                myAlertDialog.show();
                break;


        }
    }

    /**
     * Toggles the left drawer: it closes the drawer if open and opens it otherwise. It serves both
     * the toolbar home button and the drawer entries.
     */
    public void openLeft() {

        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Inflates the menu, styles the Ask title and starts a loop that redraws the notification
     * badge from Constants.badge every 500 ms for as long as the activity lives.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_explore, menu);
        item = menu.findItem(R.id.action_ask);
        menu.findItem(R.id.action_refresh).setVisible(true);
        Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        SpannableString mNewTitle = new SpannableString("Ask !");
        mNewTitle.setSpan(font, 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);


        // The handler and r fields are replaced here, so onDestroy's removeCallbacks(handler's r)
        // targets this loop rather than the placeholder set at field creation.
        handler = new Handler();
        r = new Runnable() {
            @Override
            public void run() {
                // A count of 0 passes null to ActionItemBadge, which shows the bell without a
                // number. Any other count is drawn as a red badge.
                if (Constants.badge != 0) {
                    ActionItemBadge.update(ExploreActivity.this, menu.findItem(R.id.action_notification), getResources().
                            getDrawable(R.mipmap.notification), ActionItemBadge.BadgeStyles.RED, Constants.badge);
                } else {
                    ActionItemBadge.update(ExploreActivity.this, menu.findItem(R.id.action_notification), getResources().
                            getDrawable(R.mipmap.notification), ActionItemBadge.BadgeStyles.RED, null);

                }
                // The runnable reposts itself, so the loop has no end of its own. Only onDestroy
                // removing r stops it.
                handler.postDelayed(this, 500);
            }
        };
        handler.postDelayed(r, 500);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Anchors a tooltip above the given view, centred. It never hides on a timer and closes when
     * tapped. Any earlier tooltip is closed first, and the new one is kept in v so that the
     * tutorial clicks can close it.
     */
    void showToolTip(View v, String text) {

        if (this.v != null) {
            this.v.close();
            this.v = null;
        }
        this.v = ViewTooltip.on(v).autoHide(false, 0).clickToHide(true)
                .align(ViewTooltip.ALIGN.CENTER).position(ViewTooltip.Position.TOP)
                .text(text).clickToHide(true)
                .textSize(0, 30).textColor(Color.WHITE).color(getResources().getColor(R.color.colorPrimary)).corner(15)
                .onHide(new ViewTooltip.ListenerHide() {
                    @Override
                    public void onHide(View view) {
                    }
                });
        this.v.show();
    }

    /**
     * Placeholder handler and no-op runnable, so onDestroy can call removeCallbacks even if the
     * options menu was never created.
     */
    Handler handler = new Handler();
    Runnable r = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home button toggles the drawer rather than going up, matching the menu icon set
            // in setToolbar.
            case android.R.id.home:
                openLeft();
                return true;

            case R.id.action_ask:
                Utility.showFaq(context);
                return true;

            case R.id.action_notification:
                Intent i = new Intent(context, NotificationActivity.class);
                i.putExtra("Activity", "Home");
                startActivity(i);
                return true;
            // Refresh passes 1, which skips the same-day cache check in Servical_call and asks the
            // server again when online.
            case R.id.action_refresh:
                Servical_call(1);
                return true;
            case R.id.speech_text:
                startActivity(new Intent(context, SpeechToTextActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back closes layers from the top down: first an open drawer, then an expanded or hidden
     * panel, which is set back to collapsed. Only when neither applies does the activity finish
     * and stop LocationService.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);

        } else if (mLayout != null &&
                (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                        mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
            finish();
            stopService(new Intent(context, LocationService.class));
        }
    }

    /**
     * Handles a map-data reply, whether from the network or a cache replay. An ERROR or NO NETWORK
     * reply, a null reply or a parse failure falls back to the cached reply if one exists. An
     * ALL_OKAY reply with status "true" is stored under the GET_MAP_VIEWPORT text and drawn by
     * addMap. Any other RP_MESSAGE or status is ignored, and the loading dialog is hidden at the
     * end in every case.
     */
    public void getResponse(JSONObject response, int _refreshRequest) {
        try {
            if (response != null) {
                Log.e("output", String.valueOf(response));
                // RP_MESSAGE and status must both be present. If either is missing, getString
                // throws and control goes to the catch below, which replays the cache.
                if (response.getString("RP_MESSAGE").equals("ERROR")
                        || response.getString("RP_MESSAGE").equals("NO NETWORK")) {

                    // Replays go through this same method with flag 1. Entries are written only
                    // after passing the ALL_OKAY and status checks, so a good cached entry takes
                    // the drawing branch.
                    if (!SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString()).trim().isEmpty()) {
                        getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString())), 1);
                    } else {
                        Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    }

                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    if (response.getString("status").equals("true")) {
                        Calendar calender = Calendar.getInstance();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
                        String date = dateFormat.format(calender.getTime());
                        if (Utility.isConnectingToInternet(context) && !response.has("date")){
                            // The date is stamped only when online and only for a reply not taken
                            // from the cache. A replay keeps whatever stamp the cached copy
                            // already carries, so replaying does not make an old entry look like
                            // today's.
                            response.put("date",date);
                        }
                        // The whole reply, date included, is stored, overwriting the previous
                        // entry for this city. A replayed entry is thus written back unchanged
                        // apart from any new date stamp.
                        SharedPreferencesMethod.setString(context, GET_MAP_VIEWPORT.toString(), response.toString());
                        final String data = response.getString("data");

                        JSONObject obj = new JSONObject(data);
                        // data is a JSON object in text form, holding the city coordinates, the
                        // user_in_city flag and the eight category arrays that addMap reads.
                        addMap(obj.getString("city_latitude"), obj.getString("city_longitude"), obj.getString("user_in_city"), obj);

                    }
                }
            } else {
                // A null reply from the network path is treated like an error and replaced by the
                // cached reply when one exists. No toast is shown here, unlike in the error
                // branch.
                if (!SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString()).trim().isEmpty()) {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString())), 1);
                }
            }
        } catch (Exception e) {
            // Any failure while reading or drawing a reply, including a bad cached one, ends up
            // here and tries the cached copy once more.
            e.printStackTrace();
            try {
                if (!SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString()).trim().isEmpty()) {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_MAP_VIEWPORT.toString())), 1);
                } else {
                    Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }


        }
        // Runs after every path, including the cache replays that never showed the dialog.
        loading.hide();


    }

    /**
     * Adds one marker per array element, with the item's title and a snippet made of category_id,
     * a space and category, which the info-window handler splits on the first space. The try wraps
     * the whole loop, so one bad element stops the markers after it in that array.
     */
    private void SetMarket(JSONArray jsonObject, String type, int icon) {

        try {
            for (int i = 0; i < jsonObject.length(); i++) {

                JSONObject object = jsonObject.getJSONObject(i);

                // Elements with an empty lat are skipped without a marker. A present but
                // non-numeric lat or lng throws and ends the loop.
                if (!object.getString("lat").isEmpty()) {
                    double lat = Double.parseDouble(object.getString("lat"));
                    double lng = Double.parseDouble(object.getString("lng"));
                    LatLng location = new LatLng(lat, lng);
                    String id = object.getString("category_id");
                    String cat = object.getString("category");
                    // For category_id "42" and category "food", the snippet is "42 food". A
                    // category containing a space would be split too, and only its first word
                    // would reach the handler.
                    Marker m = this.googleMap.addMarker(new MarkerOptions().position(location).title(object.getString("title")).snippet(id + " " + cat).icon(BitmapDescriptorFactory.fromResource(icon)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles an event-list reply. It hides the loading dialog first, then starts one
     * EventDetails_Activity for every element of data when the reply is ALL_OKAY with status
     * "true". Several events mean several detail screens stacked in order.
     */
    public void getResponseevent(JSONObject response, int _refreshRequest) {
        loading.hide();
        if (response != null) {
            try {


                // Error and no-network replies are accepted without any message or cache fallback.
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE")
                        .equals("NO NETWORK")) {


                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    Log.d("getEventListResponse", "" + response);

                    if (response.getString("status").equals("true")) {
                        JSONArray arrayJson = response.getJSONArray("data");

                        for (int i = 0; i < arrayJson.length(); i++) {

                            JSONObject jsonObject = arrayJson.getJSONObject(i);


                            EventModel data = new EventModel(jsonObject);


                            Intent i1 = new Intent(context, EventDetails_Activity.class);
                            i1.putExtra("Data", data);
                            context.startActivity(i1);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();


            }

        }

    }

    /**
     * The map is destroyed before super.onDestroy, and then speech, the kill-notification and the
     * badge loop are torn down. Each mirrors something started in onCreate or onCreateOptionsMenu.
     */
    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
        Speech.getInstance().shutdown();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(KillNotificationsService.NOTIFICATION_ID);
        // Without this, the badge runnable would keep reposting itself and hold a reference to the
        // destroyed activity and its menu.
        handler.removeCallbacks(r);
    }
}
