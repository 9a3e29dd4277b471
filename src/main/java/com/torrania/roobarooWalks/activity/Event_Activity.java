/*
 * Shows a paged list of events, filtered by the sort, hashtag and price extras, with a map that
 * marks each loaded event. getList posts a request for one page of 10 at an offset. getResponse
 * adds the returned events to the list and the map, and appends them to a cached copy in
 * SharedPreferences. That cache is keyed by the text of the first-page request and is replayed
 * when the device is offline. loadingFlag gates the scroll listener so that only one page request
 * runs at a time. onResume copies counts left in the static fields into one row of the list and of
 * the cache.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.EventRecyclerAdapter;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.EventModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.rey.material.widget.ProgressView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also handles the search box: typed text filters the shown rows by event name without changing
 * the loaded list.
 */
public class Event_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    RecyclerView recyclerView;
    Toolbar toolbar;
    EventRecyclerAdapter adapter;
    Activity context;
    /**
     * Holds every event loaded so far, in server order. A search only changes what the adapter
     * shows, so closing the search can restore this full list.
     */
    ArrayList<EventModel> ArrayList = new ArrayList<>();
    LinearLayoutManager layoutManager;
    boolean loading = true;
    /**
     * Filled on each scroll event and compared to decide when the last row is on screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Offset of the last requested page, moved in steps of 10 and sent as no_count.
     */
    int Paggination = 0;
    MyDialog load;
    Location myLocation = null;
    NestedScrollView innererror_layout;
    TextView innerreload;
    private GoogleMap googleMap;
    /**
     * Set once the server reports no more events; after that, scrolling requests no further pages.
     */
    boolean loaddingDone = false;
    MapView mMapView;
    ProgressView loadmore;
    String sort, hashtag, price, lat, lng, Latitude, Longitude;
    /**
     * True only while no request is outstanding. getList clears it, and showError sets it again.
     */
    boolean loadingFlag;
    /**
     * Holds the request for offset 0. Its JSON text is the SharedPreferences key under which the
     * full response list is cached, so each combination of filters gets its own cache.
     */
    JSONObject GET_EVENT_LIST = new JSONObject();
    /**
     * Filled by another screen and read in onResume. An empty string means that value did not
     * change.
     */
    public static String Comment = "", Upvote = "", downvote = "", report = "", IsUpvote = "", Isdownvote = "";
    MenuItem item = null;
    public static boolean isInSideCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_);
        context = this;

        Intent intent = getIntent();
        // The coordinates stay as strings; they are sent as text and parsed only when the map
        // needs them.
        Latitude = intent.getStringExtra("latitude");
        Longitude = intent.getStringExtra("longitude");
        hashtag = intent.getStringExtra("hashtag");
        sort = intent.getStringExtra("sort");
        price = intent.getStringExtra("price");
        try {
            JSONObject e = new JSONObject();
            e.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            e.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initview must run before setlistner, because getList, called at the end of setlistner,
        // uses the dialog and views that initview sets up.
        setToolbar();
        initview();
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume(); // needed to get the map to display immediately


        // addMap needs mMapView, so it runs after the MapView is created.
        addMap();
        setlistner();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        if (!Utility.isConnectingToInternet(context)) {
            if (item != null)
                item.setVisible(false);
        }
        try {
            // Applies the changes for one event, then resets everything so it runs only once. If
            // the cache text does not parse, the catch skips the update, and POSITION and the
            // static values stay set.
            if (Constants.POSITION != -1) {
                JSONObject GET_EVENT_LIST = new JSONObject(SharedPreferencesMethod.getHasString(context, this.GET_EVENT_LIST.toString()));
                // Constants.POSITION is the adapter row, which a search moves; the event's cached
                // row is found by its event_id.
                EventModel model = adapter.getItem(Constants.POSITION);
                JSONObject row = Utility.cachedRow(GET_EVENT_LIST, "event_id", model.event_id);
                // Each non-empty value goes into both the model and the cached row, so the list
                // and a later offline replay agree.
                if (!Comment.equals("")) {
                    model.comment = "" + Comment;
                    row.put("total_comment", model.comment);
                }
                if (!Upvote.equals("")) {
                    model.upvote = "" + Upvote;
                    row.put("total_upvote", model.upvote);
                }
                if (!downvote.equals("")) {
                    model.downvote = "" + downvote;
                    row.put("total_downvote", model.downvote);
                }
                if (!report.equals("")) {
                    model.report = "" + report;
                    row.put("total_report", model.report);
                }
                if (!IsUpvote.equals("")) {
                    model.is_upvoted = "" + IsUpvote;
                    row.put("is_upvoted", model.is_upvoted);
                }
                if (!Isdownvote.equals("")) {
                    model.is_downvoted = "" + Isdownvote;
                    row.put("is_downvoted", model.is_downvoted);
                }
                // The edited copy is written back under the same request key it was read from.
                SharedPreferencesMethod.setString(context, this.GET_EVENT_LIST.toString(), GET_EVENT_LIST.toString());
                // Only the changed row is redrawn.
                adapter.notifyItemChanged(Constants.POSITION);
                Constants.POSITION = -1;
                Comment = "";
                Upvote = "";
                downvote = "";
                report = "";
                Isdownvote = "";
                IsUpvote = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void setlistner() {
        innerreload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the page at the current offset after an error.
                getList(Paggination);
            }
        });


        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new EventRecyclerAdapter(context, ArrayList);
        recyclerView.setAdapter(adapter);
        loadingFlag = false;
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                // Paging only runs while loadingFlag is true. getList clears it before every
                // request and showError sets it again once the answer is handled.
                if (loadingFlag) {
                    // Fires when the last row comes into view. For example, with 10 rows, the
                    // first visible at 6 and 4 visible, 6 + 4 >= 10, so the offset moves from 0 to
                    // 10 and the next page is requested.
                    if (!loaddingDone && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        Paggination = Paggination + 10;
                        getList(Paggination);
                    }
                }
            }
        });

        CustomTextView reload = (CustomTextView) findViewById(R.id.reload);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the list makes getList hide the error view and show the loading dialog
                // again.
                ArrayList.clear();
                getList(Paggination);
            }
        });
        // First request, at offset 0.
        getList(Paggination);

    }

    /**
     * Builds and posts the list request for the given offset. sort_by, hashtag and price are the
     * filter extras, type is sent empty, and a null Latitude or Longitude is sent as the text "null".
     */
    private void getList(int noCount) {
        loadingFlag = false;
        // The dialog and the hiding of the error view apply only to the first load; later pages
        // load without a dialog.
        if (ArrayList.size() == 0) {

            LinearLayout error_layout = (LinearLayout) findViewById(R.id.error_layout);
            error_layout.setVisibility(View.GONE);
            load.show();
        }

        try {
            JSONObject e = new JSONObject();
            e.put("city_id", SharedPreferencesMethod.getCityId(context));
            e.put("user_id", SharedPreferencesMethod.getUserId(context));
            e.put("sort_by", sort);
            e.put("type", "");
            e.put("hashtag", hashtag);
            e.put("price", price);
            e.put("lat", "" + Latitude);
            e.put("lng", "" + Longitude);
            e.put("no_count", noCount);
            // Only the offset 0 request becomes the cache key. Later pages are appended to the
            // cache stored under that key.
            if (noCount == 0)
                GET_EVENT_LIST = e;

            // Offline, nothing is sent and loadingFlag stays false, so scrolling stops paging. The
            // cached list is read in onMapReady instead.
            if (!Utility.isConnectingToInternet(context)) {
                load.hide();
                return;
            }
            API.sendRequestToServerPOST_SECURE(context, API.GET_EVENT_LIST, e);
            Log.d("getEventtList", e.toString());

        } catch (Exception e) {
            e.printStackTrace();
            // Re-enables paging and shows the error view if nothing is loaded.
            showError();
        }
    }

    private void addMap() {
        // Gets to GoogleMap from the MapView and does initialization stuff

        // Needs to call MapsInitializer before doing any CameraUpdateFactory calls
        try {
            MapsInitializer.initialize(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(Event_Activity.this, R.raw.style_json));
                // For dropping a marker at a point on the Map

                if (getIntent().hasExtra("user_in_city")) {
                    if (getIntent().getStringExtra("user_in_city").equalsIgnoreCase("Yes") && myLocation != null) {
                        isInSideCity = true;
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 15));
                        LatLng lastselected = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                        googleMap.addMarker(new MarkerOptions().position(lastselected).snippet("").icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.flag)));
                    } else {
                        isInSideCity = false;
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), 15));
                        LatLng lastselected = new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude));
                        googleMap.addMarker(new MarkerOptions().position(lastselected).snippet("").icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.flag)));

                    }

                } else {
                    // Without the user_in_city extra, only the camera moves and no flag is added.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), 15));
                }

                // Zoom in
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                // Events loaded before the map was ready got no marker in getResponse, so they are
                // marked here.
                for (EventModel model : ArrayList) {
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(model.event_lat, model.event_lng)).title(model.event_name).icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.event_ico)));
                }
                try {
                    // Offline, this rebuilds a request with the same fields and values as
                    // getList's offset 0 request, so its text matches the cache key and the stored
                    // list can be replayed.
                    if (!Utility.isConnectingToInternet(context)) {
                        try {

                            JSONObject e = new JSONObject();
                            e.put("city_id", SharedPreferencesMethod.getCityId(context));
                            e.put("user_id", SharedPreferencesMethod.getUserId(context));
                            e.put("sort_by", sort);
                            e.put("type", "");
                            e.put("hashtag", hashtag);
                            e.put("price", price);
                            e.put("lat", "" + Latitude);
                            e.put("lng", "" + Longitude);
                            e.put("no_count", 0);
                            GET_EVENT_LIST = e;
                            if (!SharedPreferencesMethod.getHasString(context, GET_EVENT_LIST.toString()).trim().isEmpty()) {
                                JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_EVENT_LIST.toString()));
                                // When offline, getResponse skips its cache-writing block and only
                                // shows the stored events.
                                getResponse(jsonObject);
                                return;

                            } else {
                                showError();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();


                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initview() {
        // The device position is taken from saved preferences, not from a live fix, and only when
        // location mode is on.
        if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {
            double latitude = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
            double longitude = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");
            myLocation = new Location("myLatLng");
            myLocation.setLatitude(latitude);
            myLocation.setLongitude(longitude);
        }
        recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
        innererror_layout = (NestedScrollView) findViewById(R.id.innererror_layout);
        innerreload = (TextView) findViewById(R.id.innerreload);
        load = new MyDialog(context, 6, null);

        AppBarLayout appbarone = (AppBarLayout) findViewById(R.id.appbar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbarone.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        // Stops the app bar from being collapsed by dragging it directly.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
        params.setBehavior(behavior);

        // The user_in_city extra must be present, because equalsIgnoreCase is called on it
        // directly.
        if (getIntent().getStringExtra("user_in_city").equalsIgnoreCase("Yes")) {
            isInSideCity = true;
        } else {
            isInSideCity = false;
        }

    }

    /**
     * Called at the end of each handled response or failure. The inner error view appears only
     * when no event is loaded, so a failed later page keeps the rows already shown.
     */
    private void showError() {
        loadingFlag = true;
        if (ArrayList.size() == 0) {
            innererror_layout.setVisibility(View.VISIBLE);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);

        ((TextView) findViewById(R.id.header)).setText(Html.fromHtml("<font color=" + "#ffffff" + " size = " + (int) 6 + "> Events</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event, menu);
        // Kept in a field so onResume can hide the filter item when the device goes offline.
        item = menu.findItem(R.id.filter);
        menu.findItem(R.id.action_search).setVisible(true);

        if (!Utility.isConnectingToInternet(context)) {
            if (item != null)
                item.setVisible(false);
        }
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        EditText searhEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searhEditText.setTypeface(tf);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searhEditText.getWindowToken(), 0);

        searchView.setQueryHint("Search for event");
        searchView.setIconified(false);
        // Removes the inset and backgrounds that the SearchView's inner views bring.
        trimChildMargins(searchView);
        try {
            // Reads the SearchView's private hint icon through reflection and gives it zero bounds
            // so it is not drawn. If the field is missing, the exception is caught and the icon
            // stays.
            Field showSoftInputOnFocus = SearchView.class.getDeclaredField("mSearchHintIcon");
            showSoftInputOnFocus.setAccessible(true);
            Drawable mDrawable = (Drawable) showSoftInputOnFocus.get(searchView);
            mDrawable.setBounds(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.clearFocus();
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                        // Closing the search brings back the full loaded list at the top.
                        if (adapter != null) {
                            adapter.animateTo(ArrayList);
                            recyclerView.scrollToPosition(0);
                        }

                return false;
            }
        });
        return true;
    }

    /**
     * Walks the view tree depth first. For each descendant it zeroes the left margin and padding
     * and removes the background.
     */
    private void trimChildMargins(@NonNull ViewGroup parent) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);

            if (childView instanceof ViewGroup) {
                trimChildMargins((ViewGroup) (childView));
            }

            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) (layoutParams)).leftMargin = 0;
            }

            childView.setBackground(null);
            childView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Always filters the full loaded list, so deleting characters brings rows back.
        List<EventModel> filteredModelList = filter(ArrayList, newText);
        if (adapter != null) {
            adapter.animateTo(filteredModelList);
            recyclerView.scrollToPosition(0);
        }
        return true;
    }

    /**
     * Case-insensitive substring match on event_name. For example, "run" matches "Fun Run". An
     * empty query matches every event.
     */
    private List<EventModel> filter(List<EventModel> models, String query) {
        query = query.toLowerCase();
        Log.e("length", models.size() + " " + query);
        final List<EventModel> filteredModelList = new ArrayList<>();
        for (EventModel model : models) {
            final String text = model.event_name.toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_ask:
                Utility.showFaq(context);
                return true;
            case R.id.speech_text:
                startActivity(new Intent(context, SpeechToTextActivity.class));
                return true;
            case R.id.action_add:
                Intent intent = new Intent(context, Add_Event_Activity.class);
                intent.putExtra("ACTIVITY", "Event");
                startActivity(intent);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.filter: {
                Intent i = new Intent(context, FilterActivity.class);
                i.putExtra("ACTIVITY", "Event");
                i.putExtra("user_in_city", "" + getIntent().getStringExtra("user_in_city"));
                // The coordinates are sent as strings in both branches, as the receiving screen
                // reads them with getStringExtra.
                if (getIntent().getStringExtra("user_in_city").equalsIgnoreCase("Yes") && Utility.isConnectingToInternet(context) && myLocation != null) {
                    i.putExtra("lat", String.valueOf(myLocation.getLatitude()));
                    i.putExtra("long", String.valueOf(myLocation.getLongitude()));
                } else {
                    i.putExtra("lat", Latitude);
                    i.putExtra("long", Longitude);
                }
                i.putExtra("Type", "");
                startActivity(i);
                return true;
            }

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles a list response. While online it updates the cache, then, for ALL_OKAY, adds the
     * events to the list and the map. For a null response it replays the cached list through a
     * recursive call.
     */
    public void getResponse(JSONObject response) {
        load.hide();
        try {
            if (response != null) {
                if (response.has("data") && Utility.isConnectingToInternet(context)) {
                    // A first-page answer blanks the cache so the new list replaces it rather than
                    // being appended to the old one.
                    if (Paggination == 0)
                        SharedPreferencesMethod.setString(context, GET_EVENT_LIST.toString(), "");
                    // Later pages append their items to the cached data array. For example, 10
                    // cached plus 10 new gives 20.
                    if (!SharedPreferencesMethod.getHasString(context, GET_EVENT_LIST.toString()).trim().isEmpty()) {
                        JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_EVENT_LIST.toString()));
                        Log.e("coount", String.valueOf(response.getJSONArray("data").length()));
                        for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                            jsonObject.getJSONArray("data").put(response.getJSONArray("data").getJSONObject(i));
                        }
                        Log.e("coount_json", String.valueOf(jsonObject.getJSONArray("data").length()));
                        SharedPreferencesMethod.setString(context, GET_EVENT_LIST.toString(), jsonObject.toString());

                    } else
                        SharedPreferencesMethod.setString(context, GET_EVENT_LIST.toString(), response.toString());
                }
                // After a failed later page the offset steps back 10. For example, a failure at 20
                // sets it to 10, so the next scroll, which adds 10 first, asks for 20 again.
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    if (Paggination > 0 && ArrayList.size() > 0)
                        Paggination = Paggination - 10;
                    showError();
                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    Log.d("getEventListResponse", response.toString());
                    if (response.getString("status").equals("true")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobject = jsonArray.getJSONObject(i);

                            EventModel model = new EventModel(jobject);
                            ArrayList.add(model);
                            LatLng ltlng = new LatLng(model.event_lat, model.event_lng);
                            // Until googleMap is assigned, markers are added later in onMapReady.
                            if (googleMap != null)
                                googleMap.addMarker(new MarkerOptions().position(ltlng).title(model.event_name).icon(BitmapDescriptorFactory
                                        .fromResource(R.mipmap.event_ico)));
                        }
                        // A new adapter and layout manager are built after each page. The scroll
                        // listener reads the field, so it follows the new manager. The previous
                        // scroll position is carried over.
                        Parcelable listState = layoutManager.onSaveInstanceState();
                        layoutManager = new LinearLayoutManager(context);
                        recyclerView.setLayoutManager(layoutManager);

                        adapter = new EventRecyclerAdapter(context, ArrayList);
                        recyclerView.setAdapter(adapter);
                        layoutManager.onRestoreInstanceState(listState);
                        // The page is handled, so paging is opened again.
                        showError();
                    } else if (response.getString("status").equals("false") && response.getString("message").equals("Sorry, No food found!!")) {

                        // This reply ends paging for good in this screen.
                        loaddingDone = true;
                        showError();
                    } else {
                        showError();
                    }


                } else {
                    showError();
                }
            } else {
                // A null response falls back to the cached list for this request, or shows the
                // error view if there is none.
                if (!SharedPreferencesMethod.getHasString(context, GET_EVENT_LIST.toString()).trim().isEmpty()) {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_EVENT_LIST.toString())));

                } else {
                    showError();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }
}
