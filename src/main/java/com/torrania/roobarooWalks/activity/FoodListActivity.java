/*
 * Shows food places around a point taken from the launching intent, both as rows in a RecyclerView
 * and as markers on a MapView. A request body, GET_FOOD_OPTION, is built from the stored user and
 * city plus the intent's point and filters. Its string form doubles as the shared-preferences key
 * under which a successful reply is cached with a month-day stamp. getFoodList either keeps
 * today's cache or posts a new request, getResponse turns a reply or the cached copy into rows and
 * markers, and the map-ready callback redraws the cache once the map exists. Search text and
 * FilterActivity results narrow what the adapter shows while foodModelArrayList stays the full
 * list, and onResume and the report popup write changed counts back into both the row and the
 * cached reply.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.FoodRecyclerAdapter;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.FoodModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.OfflineWalkUtility;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.ProgressBar;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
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
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Set false when getFoodList starts and true when showError ends the loading state.
     */
    boolean loadingFlag;
    FoodRecyclerAdapter adapter;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * onResume treats each non-empty value as a pending change for the row at Constants.POSITION.
     * It copies the value into that row's model and cached reply, then resets all five to empty.
     */
    public static String UPVoted = "", Upvote = "", DownVote = "", DownVoted = "", report = "";

    /**
     * Set to this in onInit and used as the Context for preferences, API calls and adapters, so
     * onInit must run before any of them.
     */
    Activity context;

    MyDialog loading;
    ProgressBar progressBar;
    ProgressView loadmore;
    /**
     * Body of the last list request; its toString() is also the preferences key of the cached
     * reply, so the same user, city, point and filters find the same cache entry. getFoodList and
     * the map callback each replace it with a fresh copy.
     */
    public JSONObject GET_FOOD_OPTION = new JSONObject();

    /**
     * Read as strings from the intent extras; sent in the request, and Latitude and Longitude are
     * parsed as doubles for the map camera.
     */
    String Latitude, Longitude, sort, price, hashtag;
    int Paggination = 0;
    /**
     * Number from the last callPeople attempt, kept so the permission result can place the call
     * afterwards.
     */
    String PeopleContactNo = "";
    /**
     * Sent as the request's distance by both request builders, so its value is part of the cache
     * key.
     */
    String created_distance = "";
    /**
     * Overwritten with each parsed row's food_id, so after getResponse it holds the last row's id.
     */
    String created_id = "";
    /**
     * Full list from the last reply. Search and filter results are shown through adapter.animateTo
     * without removing rows here, though the filter screen's sort reorders it in place.
     */
    ArrayList<FoodModel> foodModelArrayList = new ArrayList<>();
    /**
     * The filter menu item, null until onCreateOptionsMenu runs; it is hidden while there is no
     * connection.
     */
    MenuItem item = null;
    boolean loaddingDone = false;
    /**
     * Null until MapReadyCallback runs; getResponse adds markers only once it is set.
     */
    private GoogleMap googleMap;
    /**
     * Markers of the current rows, removed and rebuilt by each successful getResponse so the map
     * matches the list.
     */
    private final List<Marker> foodMarkers = new ArrayList<>();
    MapView mMapView;
    /**
     * Built from the stored device coordinates only when LOCATION_SERVICE_MODE is true; while
     * null, the map and the filter screen use Latitude and Longitude instead.
     */
    Location myLocation = null;
    /**
     * The report popup currently shown; the submit, cancel and cross handlers all dismiss it.
     */
    AlertDialog alertDialog;
    /**
     * Radio group of the latest report popup, to which getReportlist adds one button per report
     * category.
     */
    RadioGroup radio_questions;
    /**
     * Adapter row of a report waiting for its reply, or -1; set on submit and read and reset by
     * PostReport.
     */
    int positionReported = -1;
    /**
     * Sort name last returned by FilterActivity, passed back to it so the filter screen opens with
     * it.
     */
    String filterSortType = "";

    /**
     * Reads the point and filters from the intent, builds the list through onInit, then sets up
     * the map. onInit already calls getFoodList(0), so a request can be under way before the map
     * exists; the cached list is drawn later by the map callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_list);
        // Clears a row index left from an earlier screen so onResume does not write pending values
        // into a row of this list.
        Constants.POSITION = -1;
        Intent intent = getIntent();
        Latitude = intent.getStringExtra("latitude");
        Longitude = intent.getStringExtra("longitude");
        hashtag = intent.getStringExtra("hashtag");
        sort = intent.getStringExtra("sort");
        price = intent.getStringExtra("price");
        onInit();

        mMapView = findViewById(R.id.mapView);
        // MapView must receive the activity's lifecycle calls; this one and those in onResume,
        // onPause, onDestroy and onLowMemory forward them.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume(); // needed to get the map to display immediately


        // Starts the asynchronous map load; the cached list is drawn in MapReadyCallback.
        addMap();

        try {
            JSONObject options = new JSONObject();
            options.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            options.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Forwards resume to the map, then applies pending changes from a detail screen to the
     * reopened row and to its cached reply, and hides the filter item when offline.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        try {

            if (Constants.POSITION != -1) {
                // Constants.POSITION is the adapter row that was opened. A search or the filter's
                // sort reorders the rows but not the cached "data" array, so the item's cached row
                // is found by its item_id.
                JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_FOOD_OPTION.toString()));
                FoodModel model = adapter.getItem(Constants.POSITION);
                // Each block below copies one pending value into both the model and the cached
                // row, so an upvote count of "12" becomes model.upvote and total_upvote alike.
                // Constants.Comment means no change when null, the five static strings when empty.
                JSONObject row = Utility.cachedRow(jsonObject, "item_id", model.food_id);
                // For Comment count
                if (Constants.POSITION != -1 && Constants.Comment != null) {
                    model.Comment = Constants.Comment;
                    row.put("total_comment", model.Comment);
                }
                // For UPvote count
                if (Constants.POSITION != -1 && !Upvote.equals("")) {
                    model.upvote = Upvote;
                    row.put("total_upvote", model.upvote);
                }
                // For DownVote count
                if (Constants.POSITION != -1 && !DownVote.equals("")) {
                    model.downvote = DownVote;
                    row.put("total_downvote", model.downvote);
                }
                // For Report count
                if (Constants.POSITION != -1 && !report.equals("")) {
                    model.Reports = report;
                    row.put("total_reports", model.Reports);
                }
                // For isvoted upvote true or false
                if (Constants.POSITION != -1 && !UPVoted.equals("")) {
                    model.isvoted = UPVoted;
                    row.put("is_upvoted", model.isvoted);
                }
                // For isdownvoted downvote true or false
                if (Constants.POSITION != -1 && !DownVoted.equals("")) {
                    model.downvoted = DownVoted;
                    row.put("is_downvoted", model.downvoted);
                }

                // Storing the edited reply keeps the new counts when the list is later redrawn
                // from the cache.
                SharedPreferencesMethod.setString(context, GET_FOOD_OPTION.toString(), jsonObject.toString());

                // Only the changed row is rebound.
                adapter.notifyItemChanged(Constants.POSITION);

                // Resetting every pending value makes the update apply once; the next resume finds
                // POSITION -1 and skips the block.
                Constants.POSITION = -1;
                Constants.Comment = null;
                Upvote = "";
                DownVote = "";
                report="";
                UPVoted = "";
                DownVoted = "";
            }
            // Without a connection the filter menu item is hidden; item is still null if the menu
            // has not been built yet.
            if (!Utility.isConnectingToInternet(context)) {
                if (item != null) {
                    item.setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * Opens the report dialog for the row at position. The report categories are requested first;
     * when their reply is handled, getReportlist adds them as radio buttons to radio_questions. On
     * submit the checked button's id and text become the report category id and text passed to
     * service_call.
     */
    public void PopUp(final int position, final String foodId){
        API.sendRequestToServerGET(context, API.GET_REPORT_LIST, "");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout= inflater.inflate(R.layout.popup_report, null);
        radio_questions= (RadioGroup) layout.findViewById(R.id.radio_questions);
        TextView c=(TextView)layout.findViewById(R.id.cancel);
        ImageView cross=(ImageView) layout.findViewById(R.id.cross);

        layout.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With nothing checked, getCheckedRadioButtonId returns -1 and findViewById
                    // yields null, so the next line throws. The empty catch swallows it: no report
                    // is sent, but the dialog still closes.
                    RadioButton checkedRadioButton = layout.findViewById(radio_questions.getCheckedRadioButtonId());
                    // The button id is the report_category_id that getReportlist assigned.
                    String report_catId = String.valueOf(checkedRadioButton.getId());
                    String  report_text = String.valueOf(checkedRadioButton.getText());

                    progressBar = new ProgressBar(context);
                    progressBar.show("Please wait");
                    // PostReport takes the row from this field, not from its own position
                    // argument.
                    positionReported = position;
                    service_call(report_catId, report_text, foodId);
                }catch (Exception ex){

                }
                // Runs whether or not the report was sent.
                alertDialog.dismiss();
            }

        });
        cross.setOnClickListener(new CrossClickListener());
        c.setOnClickListener(new CancelClickListener());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Handles the reply to a posted report: dismisses the wait dialog and shows any message. On
     * status "true" with data, it adds one to the reported row's Reports, so "3" becomes "4", in
     * both the adapter and the cached reply's total_reports. The row comes from positionReported,
     * which is then reset to -1.
     */
    public void PostReport(JSONObject output, final int position) {
        if (progressBar!=null){
            progressBar.dismiss();
        }
        try {
            if (output.has("message")) {
                Toast.makeText(context, output.getString("message"), Toast.LENGTH_SHORT).show();
            }
            if (output.has("status") && output.getString("status").equalsIgnoreCase("true")) {
                if (output.has("data")) {
                    int report = Integer.parseInt(adapter.getItem(positionReported).Reports) + 1;
                    adapter.getItem(positionReported).Reports = report + "";
                    adapter.notifyItemChanged(positionReported);
                    try {
                        // The cache update has its own try, so a missing or unparsable cache does
                        // not stop the reset of positionReported below.
                        JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, ((FoodListActivity) context).GET_FOOD_OPTION.toString()));
                        Utility.cachedRow(jsonObject, "item_id", adapter.getItem(positionReported).food_id).put("total_reports", report + "");
                        SharedPreferencesMethod.setString(context, ((FoodListActivity) context).GET_FOOD_OPTION.toString(), jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    positionReported = -1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a report with category "food", the item's id as category_id, and the chosen report
     * category and text. Without a connection nothing is sent, and the wait dialog shown on submit
     * is dismissed here, since no reply will arrive to close it.
     */
    private void service_call(String report_cat_id, String report_text, String Id) {
        try {

            if (Utility.isConnectingToInternet(context)) {
                JSONObject options = new JSONObject();

                options.put("category", "food");

                options.put("category_id", Id);
                options.put("report_category_id", report_cat_id);
                options.put("report_text", report_text);

                API.sendRequestToServerPOST_SECURE(context, API.GET_POST_REPORT, options);
                Log.d("getPeopleList", options.toString());
            } else if (progressBar != null) {
                progressBar.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Fills the report popup's radio group from a reply whose "data" holds the categories as a
     * JSON array string. Each entry becomes a full-width button whose id is its report_category_id
     * and whose label is its report_title. The first button is checked so submit has a selection
     * by default. Buttons go into the last popup's radio_questions, so that popup must have been
     * built first.
     */
    public void getReportlist(JSONObject output, final int pos) {

        if (output.has("data")) {
            try {
                JSONArray jsonArrayData = new JSONArray(output.getString("data"));
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject jsonObject = jsonArrayData.getJSONObject(i);
                    RadioGroup.LayoutParams rprms;
                    //Add radio buttons to this radio group
                    rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    RadioButton radioButton = new RadioButton(this);
                    radioButton.setId( Integer.parseInt(jsonObject.getString("report_category_id")));
                    radioButton.setText(jsonObject.getString("report_title"));
                    if(i==0){
                        radioButton.setChecked(true);
                    }else{
                        radioButton.setChecked(false);
                    }
                    radio_questions.addView(radioButton,rprms);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Maps must be initialised before the map is requested; a failure here is only logged and the
     * request still goes ahead. The map arrives through MapReadyCallback.
     */
    private void addMap() {

        try {
            MapsInitializer.initialize(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView.getMapAsync(new MapReadyCallback());
    }

    /**
     * Once the map exists, styles it and centres the camera, adds markers for rows already loaded,
     * rebuilds the request key and draws the cached list when it may be used.
     */
    class MapReadyCallback implements OnMapReadyCallback {
        @Override
        public void onMapReady(GoogleMap mMap) {

            googleMap = mMap;

            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(FoodListActivity.this, R.raw.style_json));


            // Camera choice: with no user_in_city extra, the intent's point with no flag; with
            // "Yes", a connection and a stored location, the live location with a flag marker;
            // otherwise the intent's point with a flag marker. A "Yes" while offline therefore
            // uses the intent's point.
            if (!getIntent().hasExtra("user_in_city")) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), 15));
            } else if (getIntent().getStringExtra("user_in_city").equalsIgnoreCase("Yes")
                    && Utility.isConnectingToInternet(context) && myLocation != null) {
                // marker at the user's live location
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 15));
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                        .snippet("")
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), 15));
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)))
                        .snippet("")
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
            }



            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            // Hides the map toolbar that otherwise appears when a marker is tapped.
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            // Rows parsed by getResponse before googleMap was set had no markers; they are added
            // here.
            for (FoodModel model : foodModelArrayList) {
                foodMarkers.add(googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(model.latitude, model.longitude))
                        .title(model.restaurant_name)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.food_ico))));
            }


            try {
                // Builds the same body as getFoodList so the key matches the one a reply was
                // stored under.
                JSONObject GET_FOOD_OPTION = new JSONObject();
                GET_FOOD_OPTION.put("user_id", Integer.parseInt(SharedPreferencesMethod.getUserId(context)));
                GET_FOOD_OPTION.put("city_id", SharedPreferencesMethod.getCityId(context));

                GET_FOOD_OPTION.put("lat", Latitude);
                GET_FOOD_OPTION.put("lng", Longitude);
                GET_FOOD_OPTION.put("distance", created_distance);

                GET_FOOD_OPTION.put("sort_by", sort);
                GET_FOOD_OPTION.put("hashtag", hashtag);
                GET_FOOD_OPTION.put("price", price);
                GET_FOOD_OPTION.put("no_count", 0);

                FoodListActivity.this.GET_FOOD_OPTION = GET_FOOD_OPTION;

                Log.e("GET_FOOD_OPTION map", FoodListActivity.this.GET_FOOD_OPTION.toString());

                // No cache and no connection shows the error view; no cache with a connection
                // leaves the list to the request getFoodList sent.
                if (SharedPreferencesMethod.getHasString(context, GET_FOOD_OPTION.toString()).trim().isEmpty()) {
                    if (!Utility.isConnectingToInternet(context)) {
                        showError();
                    }
                } else {
                    if (Utility.isConnectingToInternet(context)) {
                        JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, FoodListActivity.this.GET_FOOD_OPTION.toString()));
                        // Online, the cache is drawn only when stamped with today's month-day; an
                        // older entry is left for the request getFoodList sent.
                        if (jsonObject.getString("date").equalsIgnoreCase(new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()))) {
                            loadmore.setVisibility(View.GONE);
                            getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, FoodListActivity.this.GET_FOOD_OPTION.toString())), 0);
                        }
                    } else {
                        // Offline, any cached reply is drawn whatever its date.
                        loadmore.setVisibility(View.GONE);
                        getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, FoodListActivity.this.GET_FOOD_OPTION.toString())), 0);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets context first, since every later call here uses it. Then it sets up the toolbar, the
     * stored device location, the list with an empty adapter, the scroll listener and the fixed
     * app bar, and ends with getFoodList(0), which may keep today's cache instead of sending a
     * request.
     */
    private void onInit() {
        context = this;
        setToolbar("Food");
        // The stored coordinates are used only while location mode is on; otherwise myLocation
        // stays null.
        if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {
            double lat = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
            double lng = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");
            myLocation = new Location("myLatLng");
            myLocation.setLatitude(lat);
            myLocation.setLongitude(lng);
        }

        loading = new MyDialog(context, 6, null);
        loadmore = findViewById(R.id.loadmoreProgress);
        recyclerView = findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is bound to the current list object; getFoodList and getResponse later
        // replace both the list and the adapter rather than changing this one.
        adapter = new FoodRecyclerAdapter(context, foodModelArrayList);
        recyclerView.setAdapter(adapter);

        loadingFlag = false;
        recyclerView.setOnScrollListener(new ScrollListener());

        AppBarLayout mAppBarLayout = findViewById(R.id.appbar);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        // canDrag returns false, so touch drags on the app bar itself are ignored.
        behavior.setDragCallback(new NoDragCallback());
        layoutParams.setBehavior(behavior);
        findViewById(R.id.reload).setOnClickListener(new ReloadClickListener());
        getFoodList(0);
    }

    /**
     * Empties the list and forces a request with 1, which skips the today's-cache check. Offline,
     * getFoodList sends nothing.
     */
    class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            foodModelArrayList.clear();
            getFoodList(1);
        }
    }


    class NoDragCallback extends AppBarLayout.Behavior.DragCallback {
        @Override
        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
            return false;
        }
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }


    /**
     * Builds the list request and posts it when online. IFnoAPI 0 keeps a cached reply stamped
     * with today's month-day and sends nothing; any other value always sends. For example, with 0
     * and a cache from an earlier day the request is sent, and with 1 it is sent either way.
     * Offline nothing is sent or shown here, since the map callback draws the cache. Any exception
     * shows the error view.
     */
    public void getFoodList(int IFnoAPI) {
        loadingFlag = false;
        try {
            JSONObject GET_FOOD_OPTION = new JSONObject();
            GET_FOOD_OPTION.put("user_id", Integer.parseInt(SharedPreferencesMethod.getUserId(context)));
            GET_FOOD_OPTION.put("city_id", SharedPreferencesMethod.getCityId(context));

            GET_FOOD_OPTION.put("lat", Latitude);
            GET_FOOD_OPTION.put("lng", Longitude);
            GET_FOOD_OPTION.put("distance", created_distance);

            GET_FOOD_OPTION.put("sort_by", sort);
            GET_FOOD_OPTION.put("hashtag", hashtag);
            GET_FOOD_OPTION.put("price", price);
            GET_FOOD_OPTION.put("no_count", 0);

            // The instance field must be set before sending, since getResponse reads the cache key
            // from it.
            FoodListActivity.this.GET_FOOD_OPTION = GET_FOOD_OPTION;

            if (Utility.isConnectingToInternet(context)) {
                if (IFnoAPI == 0) {
                    Log.e("outside if", "out side if");
                    if (!SharedPreferencesMethod.getHasString(context, GET_FOOD_OPTION.toString()).trim().isEmpty()) {
                        Log.e("inside if", "inside if");
                        JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_FOOD_OPTION.toString()));
                        String date = new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime());
                        // today's cached list is used without a new request
                        if (jsonObject.getString("date").equalsIgnoreCase(date)) {
                            return;
                        }
                        Log.e("inside if", "inside if 2");
                    }
                }
                // Rows already shown disappear while the request runs, and the spinner replaces
                // the error view.
                foodModelArrayList = new ArrayList<>();
                adapter = new FoodRecyclerAdapter(context, foodModelArrayList);
                recyclerView.setAdapter(adapter);
                Log.e("GET_FOOD_OPTION getList", GET_FOOD_OPTION.toString());
                loadmore.setVisibility(View.VISIBLE);
                findViewById(R.id.error_layout).setVisibility(View.GONE);

                API.sendRequestToServerPOST(context, API.GET_FOOD_OPTION, GET_FOOD_OPTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Ends the loading state: hides the spinner and shows the error view only if no rows were
     * loaded. getResponse also calls it after a successful parse, where with rows present it only
     * hides the spinner.
     */
    public void showError() {

        try {
            loadingFlag = true;
            loadmore.setVisibility(View.GONE);
            Log.e("size", "size " + foodModelArrayList.size());
            if (foodModelArrayList.size() == 0) {
                findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a reply into rows and markers. A null argument, RP_MESSAGE "ERROR" or "NO NETWORK",
     * any other unknown RP_MESSAGE, and non-success replies all fall back to the cached reply when
     * one exists, or to the error view when not. In this class the cache key is written only with
     * a reply that reached the success branch, or an edited copy of one. Re-entering with it
     * therefore parses rows, and the recursion stops after one level.
     */
    public void getResponse(JSONObject jsonObject, int sampleIndex) {

        try {
            Log.e("output", "" + jsonObject);
            if (jsonObject != null) {
                if (jsonObject.getString("RP_MESSAGE").equals("ERROR") || jsonObject.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    if (SharedPreferencesMethod.getHasString(context, GET_FOOD_OPTION.toString()).trim().isEmpty()) {
                        showError();
                    } else {
                        getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, FoodListActivity.this.GET_FOOD_OPTION.toString())), 0);
                    }
                } else if (jsonObject.getString("RP_MESSAGE").equals("ALL_OKAY")) {


                    // Success needs status "true" and message "successfully", both compared
                    // case-sensitively.
                    if (jsonObject.getString("status").equals("true") && jsonObject.getString("message").equals("successfully")) {
                        // A successful reply without data returns with the list, spinner and map
                        // left as they were.
                        if (!jsonObject.has("data")) {
                            return;
                        }

                        String date = new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime());
                        if (Utility.isConnectingToInternet(context) && !jsonObject.has("date")) {
                            // The date is stamped and the reply stored only while online and only
                            // for a reply not taken from the cache, so a list re-drawn from the
                            // cache keeps the day it was fetched.
                            jsonObject.put("date", date);
                            SharedPreferencesMethod.setString(context, GET_FOOD_OPTION.toString(), jsonObject.toString());
                        }
                        FoodModel foodModel;
                        // The previous rows and markers are dropped before the new ones are built.
                        foodModelArrayList = new ArrayList<>();
                        for (Marker marker : foodMarkers)
                            marker.remove();
                        foodMarkers.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (jsonArray.getJSONObject(i).has("hashtag")) {
                                Log.e("HASH", "" + jsonArray.getJSONObject(i).getString("hashtag"));
                            } else {
                                Log.e("HASH", "no hash value");
                            }

                            foodModel = new FoodModel(jsonArray.getJSONObject(i));
                            created_id = foodModel.food_id;
                            // Distance is rounded to two decimals: "1.2345" gives 123.45, rounds
                            // to 123 and becomes 1.23, shown as "1.23 km away from " plus the
                            // STOP_NAME extra. A whole distance such as "3" prints as "3.0".
                            String away=""+ (double) Math.round((Double.parseDouble(foodModel.away) * 100))/100;
                            foodModel.away=away+" km away from "+getIntent().getExtras().getString("STOP_NAME") ;
                            foodModelArrayList.add(foodModel);
                            // Markers go on the map while rows are built; until googleMap is
                            // set, they are added later in MapReadyCallback.
                            if (googleMap != null)
                                foodMarkers.add(googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(foodModel.latitude, foodModel.longitude))
                                        .title(foodModel.restaurant_name)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.food_ico))));
                        }
                        // A fresh adapter on the full list also drops any search or filter the
                        // user had applied.
                        adapter = new FoodRecyclerAdapter(context, foodModelArrayList);
                        recyclerView.setAdapter(adapter);
                        // Hides the spinner; the error view appears only if data was an empty
                        // array.
                        showError();
                    } else {
                        Log.e("has ", "has " + SharedPreferencesMethod.getHasString(context, GET_FOOD_OPTION.toString()));
                        // Non-success reply: fall back to the cache, or to the error view when
                        // there is none.
                        if (SharedPreferencesMethod.getHasString(context, GET_FOOD_OPTION.toString()).trim().isEmpty()) {
                            Log.e("else", "inside else");
                            showError();
                        } else {
                            Log.e("if", "inside if");
                            getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_FOOD_OPTION.toString())), 0);
                        }
                    }

                } else {
                    if (SharedPreferencesMethod.getHasString(context, GET_FOOD_OPTION.toString()).trim().isEmpty()) {
                        showError();
                    } else {
                        getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, FoodListActivity.this.GET_FOOD_OPTION.toString())), 0);
                    }
                }
            } else {
                if (SharedPreferencesMethod.getHasString(context, GET_FOOD_OPTION.toString()).trim().isEmpty()) {
                    showError();
                } else {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, FoodListActivity.this.GET_FOOD_OPTION.toString())), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Installs the toolbar as the action bar with its own title hidden and a back icon, and shows
     * content in the custom header view.
     */
    private void setToolbar(String content) {

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText(content);

    }

    /**
     * Dials phoneNumber at once. Below API 23 no runtime permission is needed; from 23 on, the
     * call is placed only if PermissionsUtils reports CALL_PHONE granted. The number is stored
     * first so onRequestPermissionsResult can retry. Blank numbers are ignored.
     */
    public void callPeople(String phoneNumber) {
        if (phoneNumber.trim().isEmpty()) {

            return;
        }
        PeopleContactNo = phoneNumber;
        if (Build.VERSION.SDK_INT < 23) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
        } else {
            if (PermissionsUtils.getInstance(context).isPermissionGranted(context, android.Manifest.permission.CALL_PHONE, "Call Phone")) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            }
        }
    }

    /**
     * Request code 2 is handled as the call-phone request: when every requested permission is
     * granted and CALL_PHONE is confirmed, the stored number is dialled again. Other codes go to
     * the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                Log.d("Checking", "permissions: " + Arrays.asList(permissions) + ", grantResults:" + Arrays.asList(grantResults));
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
                    if (PermissionsUtils.getInstance(context).isPermissionGranted(context, android.Manifest.permission.CALL_PHONE, "Call Phone")) {
                        callPeople(PeopleContactNo);
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }


    /**
     * Inflates the filter menu, keeps the filter item in item and shows search and refresh. It
     * then sets up the search view: asset font, keyboard hidden, hint, expanded state, inner
     * spacing and backgrounds removed, hint icon hidden, and this activity as query listener.
     * Returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        item = menu.findItem(R.id.filter);

        MenuItem item1 = menu.findItem(R.id.action_search);
        item1.setVisible(true);
        MenuItem item2 = menu.findItem(R.id.action_refresh);
        item2.setVisible(true);

        // Offline, filter is hidden from the start; onResume repeats the check.
        if (!Utility.isConnectingToInternet(context)) {
            if (item != null) {
                item.setVisible(false);
            }

        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
        et.setTypeface(font);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide the soft keyboard
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

        searchView.setQueryHint("Search for food");
        // Expanded at once, so the text field shows without tapping the icon.
        searchView.setIconified(false);
        trimChildMargins(searchView);

        // The hint icon is reached through SearchView's private field and given zero bounds so it
        // draws nothing; if the field cannot be read, the exception is only logged.
        try {
            // hide the search hint icon through the private field
            Field mSearchEditField = SearchView.class.getDeclaredField("mSearchHintIcon");
            mSearchEditField.setAccessible(true);
            Drawable iview = (Drawable) mSearchEditField.get(searchView);
            iview.setBounds(0, 0, 0, 0);


        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.clearFocus();
        // Closing the search view shows the full list again.
        searchView.setOnCloseListener(new FoodSearchCloseListener());

        return true;
    }

    /**
     * Restores the full list and scrolls to the top; returning false lets SearchView run its
     * default close handling as well.
     */
    class FoodSearchCloseListener implements SearchView.OnCloseListener {
        @Override
        public boolean onClose() {
            if (adapter != null) {
                adapter.animateTo(foodModelArrayList);
                recyclerView.scrollToPosition(0);
            }
            return false;
        }
    }

    /**
     * Walks every descendant of layout depth first, zeroing each view's left margin and padding
     * and removing its background; layout itself is left unchanged. Used here to strip the search
     * view's inner spacing.
     */
    private void trimChildMargins(@NonNull final ViewGroup layout) {
        for (int i = 0, l = layout.getChildCount(); i < l; i++) {
            View view = layout.getChildAt(i);
            if (view instanceof ViewGroup) {
                trimChildMargins((ViewGroup) view);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = 0;
            }
            view.setBackground(null);
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Filters from the full list each time, so deleting characters widens the result again. An
     * empty query matches every row because every string contains the empty string.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        final List<FoodModel> filteredModelList = filter(foodModelArrayList, s);
        if (adapter != null) {
            adapter.animateTo(filteredModelList);
            recyclerView.scrollToPosition(0);
        }
        return true;
    }

    /**
     * Case-insensitive substring match on restaurant_name only: "cor" keeps "Spice Corner" but not
     * "Spice Garden". Returns a new list and leaves models unchanged.
     */
    private List<FoodModel> filter(List<FoodModel> models, String query) {
        query = query.toLowerCase();
        Log.e("length", models.size() + " " + query);
        final List<FoodModel> filteredModelList = new ArrayList<>();
        for (FoodModel model : models) {
            final String text = model.restaurant_name.toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Returning false leaves submit to SearchView's default action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Home goes back, and speech and ask open their screens. Refresh forces a request with
     * getFoodList(1), and filter opens FilterActivity with request code 1, which onActivityResult
     * checks.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;

            }
            case R.id.speech_text: {
                Intent intent = new Intent(context, SpeechToTextActivity.class);
                startActivity(intent);
                return true;

            }
            case R.id.action_ask: {
                Utility.showFaq(context);
                return true;
            }
            case R.id.action_refresh: {
                getFoodList(1);
                return true;
            }
            case R.id.filter: {
                Intent intent = new Intent(context, FilterActivity.class);
                intent.putExtra("ACTIVITY", "Food");
                intent.putExtra("SORTTYPE", filterSortType + "");
                // Concatenating with "" turns a missing extra into the text "null" instead of
                // null.
                intent.putExtra("user_in_city", getIntent().getStringExtra("user_in_city") + "");

                // Same location rule as the map camera: the live location only for "Yes" with a
                // connection and a stored location, else the intent's point.
                if ("Yes".equalsIgnoreCase(getIntent().getStringExtra("user_in_city"))
                        && Utility.isConnectingToInternet(context) && myLocation != null) {
                    // the user's live location
                    intent.putExtra("lat", String.valueOf(myLocation.getLatitude()));
                    intent.putExtra("long", String.valueOf(myLocation.getLongitude()));
                } else {
                    intent.putExtra("lat", Latitude);
                    intent.putExtra("long", Longitude);
                }

                intent.putExtra("Type", "");
                startActivityForResult(intent, 1);

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies FilterActivity's choice to the loaded list. The sort reorders foodModelArrayList
     * itself: by dis ascending for distance, by rating descending, or by interest descending.
     * Price range and hashtags then pick a subset that only the adapter shows, so closing search
     * later brings back the whole list in the new order. Other request codes, a cancelled result
     * or an empty list change nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && foodModelArrayList.size() > 0) {
                filterSortType = data.getStringExtra("sort");
                // The three sort names are checked separately; a name matching none leaves the
                // order unchanged.
                if (data.getStringExtra("sort").equalsIgnoreCase("distance")) {
                    Collections.sort(foodModelArrayList, new Comparator<FoodModel>() {
                        @Override
                        public int compare(final FoodModel object1, final FoodModel object2) {

                            double o1ID = Double.parseDouble(object1.dis);
                            double o2ID = Double.parseDouble(object2.dis);

                            return Double.compare(o1ID, o2ID);
                        }
                    });
                }
                if (data.getStringExtra("sort").equalsIgnoreCase("rating")) {
                    Collections.sort(foodModelArrayList, new Comparator<FoodModel>() {
                        @Override
                        public int compare(final FoodModel object1, final FoodModel object2) {

                            double o1ID = Double.parseDouble(object1.rating);
                            double o2ID = Double.parseDouble(object2.rating);

                            return Double.compare(o2ID, o1ID);
                        }
                    });
                }
                if (data.getStringExtra("sort").equalsIgnoreCase("interest")) {
                    Collections.sort(foodModelArrayList, new Comparator<FoodModel>() {
                        @Override
                        public int compare(final FoodModel object1, final FoodModel object2) {

                            Long o1ID = Long.valueOf(object1.interest);
                            Long o2ID = Long.valueOf(object2.interest);

                            return o2ID.compareTo(o1ID);
                        }
                    });
                }

                List<FoodModel> filteredModelList;
                // A price like "100-500" splits into two parts and keeps amounts from 100 to 500
                // inclusive; any other shape, such as "500" or "1-2-3", uses 0 to 1000.
                String[] result = data.getStringExtra("price").split("-");
                if (result.length == 2) {
                    filteredModelList = filterWithPrice(foodModelArrayList, Integer.valueOf(result[0]), Integer.valueOf(result[1]));
                } else {
                    filteredModelList = filterWithPrice(foodModelArrayList, 0, 1000);
                }
                // Hashtag ids arrive joined by ", "; a row is kept when any of its hashtag ids is
                // in that list.
                if (!data.getStringExtra("hashtag").trim().isEmpty()) {
                    filteredModelList = filterWithHash(filteredModelList, Arrays.asList(data.getStringExtra("hashtag").split(", ")));
                }

                if (adapter != null) {
                    adapter.animateTo(filteredModelList);
                    recyclerView.scrollToPosition(0);
                }


                for (FoodModel fmodel : foodModelArrayList) {
                }
            }
        }

    }

    /**
     * Keeps rows whose amount, parsed as an int, lies within first and second inclusive. With 100
     * and 500, "250" and "500" stay and "600" goes. A non-numeric amount throws out of this
     * method.
     */
    private List<FoodModel> filterWithPrice(List<FoodModel> models, int first, int second) {
        final List<FoodModel> filteredModelList = new ArrayList<>();
        for (FoodModel model : models) {
            int number = Integer.valueOf(model.amount);
            if (first <= number && second >= number)
                filteredModelList.add(model);
        }
        return filteredModelList;
    }

    /**
     * model.hashtag is a JSON array string of objects carrying a hashtag_id. With ul ["3", "7"], a
     * row tagged 7 and 9 is kept; the break adds each row once even if several ids match.
     */
    private List<FoodModel> filterWithHash(List<FoodModel> foodModels, List<String> ul) {

        try {
            final List<FoodModel> filteredModelList = new ArrayList<>();
            for (FoodModel model : foodModels) {
                JSONArray array = new JSONArray(model.hashtag);
                for (int i = 0; i < array.length(); i++) {
                    if (ul.contains(array.getJSONObject(i).getString("hashtag_id"))) {
                        Log.e("HASH", array.getJSONObject(i).getString("hashtag_id"));
                        filteredModelList.add(model);
                        break;
                    }
                }
            }
            Log.e("LENGTH", "" + filteredModelList.size());
            return filteredModelList;
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any parse failure the list passed in is returned, so the hashtag filter has no
            // effect.
            return foodModels;
        }
    }


    /**
     * Loads the list from a file stored for an offline walk instead of from the server.
     * onPreExecute resets the list and shows the loading dialog on the UI thread, doInBackground
     * parses the file into rows off it, and onPostExecute binds the rows or shows an error.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // The file sits in the OFFLINEWALK folder under ".WALK_" plus the WALK_ID extra,
                // and is named by WALK_ID followed by "_food_details.json".
                JSONObject jsonObject = OfflineWalkUtility.getJson(new File(OfflineWalkUtility.OFFLINEWALK + "/.WALK_"
                        + getIntent().getExtras().getString("WALK_ID") + "/" +
                        getIntent().getExtras().getString("WALK_ID") + "_food_details.json"));
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    FoodModel foodModel = new FoodModel(jsonArray.getJSONObject(i));
                    // Offline rows get fixed landmark text instead of STOP_NAME, and their
                    // distance is not rounded.
                    foodModel.away = foodModel.away + " km away from Varanasi railway junction";
                    foodModelArrayList.add(foodModel);
                }
            } catch (Exception ex) {
                // A read or parse failure is only logged; rows parsed before it are kept and
                // shown.
                ex.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // The recycler and its layout manager are set up here, so this path does not depend on
            // onInit having run.
            if (foodModelArrayList.size() != 0) {

                recyclerView = findViewById(R.id.recycler);
                layoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new FoodRecyclerAdapter(context, foodModelArrayList);
                recyclerView.setAdapter(adapter);
            } else {
                ((CustomTextView) findViewById(R.id.error_tite)).setText("Recommended place to eat details file is corrupted and can not be opened.");
                // With no rows the error text is replaced and reload is hidden, leaving only the
                // message.
                findViewById(R.id.reload).setVisibility(View.GONE);

                findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            }

            loading.hide();

        }

        @Override
        protected void onPreExecute() {
            foodModelArrayList = new ArrayList<>();
            loading.show();
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Set-up for the offline walk: like onInit it sets context, toolbar and loading dialog, but it
     * hides the spinner and fills the list from the stored file through LongOperation rather than
     * through a request.
     */
    private void ofInit() {
        context = this;
        setToolbar("Food Options");


        loading = new MyDialog(context, 6, null);
        loadmore = findViewById(R.id.loadmoreProgress);
        loadmore.setVisibility(View.GONE);

        new LongOperation().execute();
    }


    /**
     * Cancel closes the report dialog without sending anything.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            alertDialog.dismiss();
        }
    }

    /**
     * The cross icon closes the report dialog the same way as cancel.
     */
    class CrossClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            alertDialog.dismiss();
        }
    }
}
