/*
 * Shows washrooms near a given point as a list and as map markers, loaded by a POST request and
 * cached per day in shared preferences. The request body JSON, built in ServiceCall and again in
 * onMapReady, doubles as the preference key. The stored value is the server response stamped with
 * an MM-dd date. ServiceCall runs from initview before the map exists, so its results always reach
 * the list but add markers only if onMapReady has already set googleMap. onMapReady in turn
 * replays a cached response through getListResponse, which is how markers reach a map that became
 * ready later. foodModelArrayList holds the last parsed results and is what the search box filters
 * and the close action restores.
 */
package com.torrania.roobarooWalks.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.WashRoomRecyclerAdapter;
import com.torrania.roobarooWalks.model.WashRoom;
import com.torrania.roobarooWalks.utility.API;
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own search query listener, so typing in the toolbar search filters the loaded list
 * on every change.
 */
public class WashRoomActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
{

    /**
     * Null until onMapReady runs; getListResponse checks it, so parsing still fills the list
     * before the map is ready.
     */
    private GoogleMap googleMap;
    MapView mMapView;
    Toolbar toolbar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressView loadmore;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    boolean loadingFlag;
    boolean loaddingDone = false;
    /**
     * Last successfully parsed results. A refresh shows an empty adapter but leaves this list as
     * it was until a new response is parsed, so filtering, onClose and showError still see the old
     * items.
     */
    ArrayList<WashRoom> foodModelArrayList = new ArrayList<>();
    WashRoomRecyclerAdapter washroomRecyclerAdapter;
    Context context;
    /**
     * Taken from the launching intent. Latitude and Longitude are sent as-is in the request body
     * and must parse as doubles for onMapReady to place the camera.
     */
    String Latitude, Longitude, Sort;
    String lat, lng;
    /**
     * Set in initview only when location service mode is on; otherwise it stays null and
     * onMapReady centres on the intent coordinates.
     */
    Location myLocation = null;
    int Paggination = 0;
    /**
     * Latest request body; its toString() is the shared-preferences key under which the matching
     * response is cached.
     */
    JSONObject GET_WASHROOM = new JSONObject();
    JSONArray MAP;
    /**
     * Refresh menu item, null until onCreateOptionsMenu has run.
     */
    MenuItem item = null;
    /**
     * Washroom markers placed by getListResponse, kept so the next call can remove them. The flag
     * marker added in onMapReady is not in this list and stays on the map.
     */
    List<Marker> washroomMarkers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_room);
        // setToolbar later sets a different toolbar as the action bar, replacing this one.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        try
        {
            JSONObject jsObject = new JSONObject();
            jsObject.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            jsObject.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // These extras supply the search point and sort order used by both ServiceCall and
        // onMapReady.
        Intent i = getIntent();
        Latitude = i.getStringExtra("latitude");
        Longitude = i.getStringExtra("longitude");
        Sort = i.getStringExtra("sort");
        setToolbar();
        // initview runs before the MapView is set up and assigns recyclerView and loadmore, which
        // the ServiceCall(0) inside it already uses.
        initview();
        mMapView = (MapView) findViewById(R.id.mapView);
        // The bundle restores map state, and the immediate onResume starts the map before the
        // activity's own resume.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        addMap();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mMapView.onResume();
        if (!Utility.isConnectingToInternet(context) && item != null)
        {
            item.setVisible(false);
        }
    }

    @Override
    protected void onPause()
    {
        // MapView does not follow the activity lifecycle by itself, so each lifecycle callback is
        // forwarded to it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * noCount 0 is the startup load and is skipped when today's cached response exists; any other
     * value forces a request and first swaps in an empty adapter so the list clears while loading.
     * noCount is also part of the body and so of the cache key, so responses fetched with 1 are
     * stored apart from the no_count 0 entry that onMapReady reads.
     */
    private void ServiceCall(int noCount)
    {
        loadingFlag = false;
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject objs = new JSONObject();
        try
        {
            objs.put("city", SharedPreferencesMethod.getCityId(context));
            objs.put("lat", Latitude);
            objs.put("lng", Longitude);
            objs.put("sort_by", Sort);
            objs.put("no_count", noCount);
            // Stored in the field so the callback, which runs later, writes and reads the cache
            // under this request's key.
            GET_WASHROOM = objs;
            // Offline: no request is made and the progress view is not shown; onMapReady falls
            // back to any cached data.
            if (!Utility.isConnectingToInternet(context))
            {
                return;
            }
            if (noCount == 0)
            {
                // Skip the request when today's cached response is already stored
                if (!SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()).trim().isEmpty())
                {
                    Calendar calendar = Calendar.getInstance();
                    // Only month and day are compared, so a response cached on 03-14 also counts
                    // as fresh on 03-14 of a later year.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                    String presentDate = simpleDateFormat.format(calendar.getTime());
                    JSONObject dateBaseObj = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()));
                    String date = dateBaseObj.getString("date");
                    if (date.equalsIgnoreCase(presentDate))
                    {
                        return;
                    }
                }
            }
            else
            {
                ArrayList<WashRoom> list = new ArrayList<>();
                washroomRecyclerAdapter = new WashRoomRecyclerAdapter(this, list);
                recyclerView.setAdapter(washroomRecyclerAdapter);
            }
            findViewById(R.id.error_layout).setVisibility(View.GONE);
            loadmore.setVisibility(View.VISIBLE);
            params.put(AQuery.POST_ENTITY, new StringEntity(objs.toString(), "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }


        // Posts the body as JSON with the stored user token in the secret_key header; the response
        // is handled in the callback below.
        new AQuery(context).ajax(API.GET_WASHROOM, params, JSONObject.class, new AjaxCallback<JSONObject>()
        {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status)
            {
                super.callback(url, json, status);
                Log.d("WASHROOM", "washroom(): url=" + url + ", json=" + json
                        + ", statusCode: " + status.getCode());

                // Hidden first so every outcome, including the cache fallbacks, ends with the
                // progress view gone.
                loadmore.setVisibility(View.GONE);
                try
                {

                    if (json != null)
                    {

                        // A response without a status key is ignored: the list does not change and
                        // no error layout appears.
                        if (json.has("status"))
                        {
                            // getString turns a boolean status into text, so both true and "true"
                            // pass this check.
                            if (json.getString("status").equalsIgnoreCase("true"))
                            {
                                if (json.has("data"))
                                {

                                    Calendar calendar = Calendar.getInstance();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                                    String presentDate = simpleDateFormat.format(calendar.getTime());
                                    // The date is added to the response before it is stored, so
                                    // the cached value is the full response plus the stamp that
                                    // ServiceCall and onMapReady compare with today.
                                    json.put("date", presentDate);
                                    SharedPreferencesMethod.setString(context, GET_WASHROOM.toString(),
                                            json.toString());
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    getListResponse(jsonArray);
                                    // Here showError only reveals the error layout when the parsed
                                    // list is empty; for example data: [] gives zero items and the
                                    // empty state.
                                    showError();
                                }
                                else
                                {
                                    // Successful status without data: fall back to the cached
                                    // response for this key, otherwise show the error state.
                                    if (!SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()).trim().isEmpty())
                                    {
                                        JSONObject dateBaseObj = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()));
                                        JSONArray jsonArray = dateBaseObj.getJSONArray("data");
                                        getListResponse(jsonArray);
                                    }
                                    else
                                    {
                                        showError();
                                    }
                                }
                            }
                            else
                            {
                                // The server reported failure; the same cache fallback applies.
                                if (!SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()).trim().isEmpty())
                                {
                                    JSONObject dateBaseObj = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()));
                                    JSONArray jsonArray = dateBaseObj.getJSONArray("data");
                                    getListResponse(jsonArray);
                                }
                                else
                                {
                                    showError();
                                }
                            }
                        }
                    }
                    else
                    {
                        // A null json means the request itself failed; again the cached response,
                        // if any, is shown.
                        if (!SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()).trim().isEmpty())
                        {
                            JSONObject dateBaseObj = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()));
                            JSONArray jsonArray = dateBaseObj.getJSONArray("data");
                            getListResponse(jsonArray);
                        }
                        else
                        {
                            showError();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Reached by malformed JSON or by a cached entry that lacks data.
                    showError();
                    e.printStackTrace();
                }

            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));

    }

    /**
     * Markers are added only once onMapReady has set googleMap. A missing key, a non-numeric coordinate or any other
     * exception stops the loop and shows the error state. Markers already added for earlier items
     * stay on the map.
     */
    private void getListResponse(JSONArray jsonArray)
    {
        try
        {
            ArrayList<WashRoom> list = new ArrayList<>();
            JSONObject json;
            Log.e("json", String.valueOf(jsonArray));
            // Old washroom markers are removed first so that a reload does not stack duplicates at
            // the same spots.
            for (Marker marker : washroomMarkers)
            {
                marker.remove();
            }
            washroomMarkers.clear();
            for (int z = 0; z < jsonArray.length(); z++)
            {
                json = jsonArray.getJSONObject(z);

                WashRoom foodModel = new WashRoom();

                // getString throws when a key is missing, so one incomplete item ends the parse
                // for the whole response.
                foodModel.setItem_id(json.getString("item_id"));
                foodModel.setAddress(json.getString("address"));
                foodModel.setDescription(json.getString("description"));
                foodModel.setImage(json.getString("image"));
                foodModel.setWashroom_name(json.getString("washroom_name"));
                foodModel.setLatitude(json.getString("latitude"));
                foodModel.setLongitude(json.getString("longitude"));
                foodModel.setDistance(json.getString("distance"));
                foodModel.setTotalVoted(json.getString("total_upvote"));
                foodModel.setTotalDownVote(json.getString("total_downvote"));
                foodModel.setIsVoted(json.getString("is_upvoted"));
                foodModel.setIsDownVoted(json.getString("is_downvoted"));
                foodModel.setTotalReports(json.getString("total_reports"));
                foodModel.setTotalComment(json.getString("total_comment"));
                // Coordinates arrive as strings; for example "12.97" parses to 12.97 before the
                // marker position is built.
                double lati = Double.parseDouble(json.getString("latitude"));
                double lngi = Double.parseDouble(json.getString("longitude"));
                LatLng FinalMArle = new LatLng(lati, lngi);
                if (googleMap != null)
                {
                    washroomMarkers.add(googleMap.addMarker(new MarkerOptions().position(FinalMArle).title(json.getString("washroom_name")).icon(BitmapDescriptorFactory.fromResource(R.mipmap.washroom_ico))));
                }
                list.add(foodModel);


            }
            // The list and adapter are replaced only after every item has parsed; on failure the
            // previous list stays on screen.
            foodModelArrayList = list;
            washroomRecyclerAdapter = new WashRoomRecyclerAdapter(this, foodModelArrayList);
            recyclerView.setAdapter(washroomRecyclerAdapter);


        }
        catch (Exception e)
        {
            showError();

        }
    }

    private void addMap()
    {

        try
        {
            // If initialisation throws, the map error layout is shown but getMapAsync is still
            // requested below.
            MapsInitializer.initialize(getApplicationContext());

        }
        catch (Exception e)
        {
            e.printStackTrace();
            RelativeLayout mapError = (RelativeLayout) findViewById(R.id.mapErrorLayout);
            mapError.setVisibility(View.VISIBLE);
        }
        mMapView.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap mMap)
            {
                googleMap = mMap;
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(WashRoomActivity.this, R.raw.style_json));

                // With user_in_city "Yes", a connection and a stored device location, the camera
                // centres on the device and flags it. Any other value centres on and flags the
                // intent point. Without the extra, the camera centres on the intent point with no
                // flag.
                if (getIntent().hasExtra("user_in_city"))
                {
                    if (getIntent().getStringExtra("user_in_city").equalsIgnoreCase("Yes") && Utility.isConnectingToInternet(context) && myLocation != null)
                    {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 15));
                        LatLng FinalMArle = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                        googleMap.addMarker(new MarkerOptions().position(FinalMArle).snippet("").icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                    }
                    else
                    {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), 15));
                        LatLng FinalMArle = new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude));
                        googleMap.addMarker(new MarkerOptions().position(FinalMArle).snippet("").icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                    }

                }
                else
                {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), 15));
                }

                // Zoom in, animating the camera.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                try
                {

                    // Rebuilds the startup request (no_count 0) with the same fields in the same
                    // order, so the key string matches the one ServiceCall(0) used.
                    JSONObject objs = new JSONObject();
                    objs.put("city", SharedPreferencesMethod.getCityId(context));
                    objs.put("lat", Latitude);
                    objs.put("lng", Longitude);
                    objs.put("sort_by", Sort);
                    objs.put("no_count", 0);
                    GET_WASHROOM = objs;


                    if (!SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()).trim().isEmpty())
                    {

                        // Offline, cached data is shown whatever its date.
                        if (!Utility.isConnectingToInternet(context))
                        {
                            loadmore.setVisibility(View.GONE);
                            JSONObject dateBaseObj = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()));
                            JSONArray jsonArray = dateBaseObj.getJSONArray("data");
                            getListResponse(jsonArray);
                        }
                        else
                        {
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                            String presentDate = simpleDateFormat.format(calendar.getTime());

                            JSONObject dateBaseObj = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_WASHROOM.toString()));
                            String date = dateBaseObj.getString("date");


                            // Online with a stale entry, nothing is shown here and ServiceCall's
                            // pending response fills the list. A fresh entry is replayed so its
                            // markers land on the now-ready map.
                            if (date.equalsIgnoreCase(presentDate))
                            {
                                loadmore.setVisibility(View.GONE);
                                JSONArray jsonArray = dateBaseObj.getJSONArray("data");
                                getListResponse(jsonArray);
                            }
                        }

                    }
                    else
                    {
                        // No cache and no connection leave nothing to display, so the empty state
                        // is shown.
                        if (!Utility.isConnectingToInternet(context))
                        {
                            showError();
                        }
                    }

                }
                catch (Exception e)
                {
                    // Exceptions here, such as a cached entry without a date, are only logged.
                    e.printStackTrace();
                }

            }
        });
    }

    private void initview()
    {
        // Stored device coordinates are used only when location service mode is on.
        if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE"))
        {
            double lat = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
            double lng = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");
            myLocation = new Location("myLatLng");
            myLocation.setLatitude(lat);
            myLocation.setLongitude(lng);
        }
        recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
        loadmore = (ProgressView) findViewById(R.id.loadmoreProgress);
        layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        loadingFlag = false;
        // The scroll listener does nothing, so scrolling never loads further pages.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
            }
        });

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // A fresh Behavior whose drag callback returns false stops touches on the app bar itself
        // from dragging it open or closed.
        params.setBehavior(new AppBarLayout.Behavior());
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback()
        {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout)
            {
                return false;
            }
        });
        CustomTextView reloadBtn = (CustomTextView) findViewById(R.id.reload);
        reloadBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reload forces a request even when today's cache exists.
                ServiceCall(1);
            }
        });
        // Startup load; it returns without a request when today's cached response exists.
        ServiceCall(0);
    }

    /**
     * Marks loading as finished and hides the progress view. The error layout appears only when no
     * results are held, so a failure while older results exist shows no error layout.
     */
    private void showError()
    {
        loadingFlag = true;
        loadmore.setVisibility(View.INVISIBLE);
        if (foodModelArrayList.size() == 0)
        {
            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        }
    }

    private void setToolbar()
    {
        // This toolbar replaces the one set in onCreate as the action bar.
        Toolbar toolbar_actionbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar_actionbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar_actionbar.setNavigationIcon(R.mipmap.back);
        // Title colour and size come from inline font markup parsed by Html.fromHtml.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=#ffffff size = 6> " + getString(R.string.app_name) + "</font>"));
        TextView textView = (TextView) findViewById(R.id.header);
        textView.setText(Html.fromHtml("<font color=#ffffff size = 6> Washrooms</font>"));
        toolbar_actionbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        // Kept in a field so onResume can hide refresh while offline.
        item = menu.findItem(R.id.action_refresh);
        item.setVisible(true);

        menu.findItem(R.id.action_search).setVisible(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTypeface(myCustomFont);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        searchView.setQueryHint("Search for washroom");
        // Expanded from the start, so the search field shows without a tap.
        searchView.setIconified(false);
        trimChildMargins(searchView);
        try
        {
            // Hide the search hint icon through reflection
            Field searchField = null;
            searchField = SearchView.class.getDeclaredField("mSearchHintIcon");
            searchField.setAccessible(true);
            Drawable searchDrawable = (Drawable) searchField.get(searchView);
            // Zero bounds make the hint drawable draw nothing. If the field does not exist, the
            // exception is logged and the icon stays.
            searchDrawable.setBounds(0, 0, 0, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Binds this activity's searchable configuration; query changes go to this activity's
        // listener methods.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.clearFocus();
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                // Closing restores the full result list and scrolls to the top. Returning false
                // lets SearchView run its default close handling.
                if (washroomRecyclerAdapter != null)
                {
                    washroomRecyclerAdapter.animateTo(foodModelArrayList);
                    recyclerView.scrollToPosition(0);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.action_refresh:
                // Same forced reload as the reload button.
                ServiceCall(1);
                return true;
            case R.id.speech_text:
                startActivity(new Intent(context, SpeechToTextActivity.class));
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Recurses through every descendant of the search view, zeroing left margins where the layout
     * params support them and clearing each child's background and padding.
     */
    private void trimChildMargins(@NonNull ViewGroup viewGroup)
    {
        for (int i = 0, size = viewGroup.getChildCount(); i < size; i++)
        {
            View childView = viewGroup.getChildAt(i);

            if (childView instanceof ViewGroup)
            {
                trimChildMargins((ViewGroup) childView);
            }

            ViewGroup.LayoutParams params = childView.getLayoutParams();

            if (params instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;

                marginLayoutParams.leftMargin = 0;
            }

            childView.setBackground(null);
            childView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s)
    {
        // Submit is not handled, because filtering already happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s)
    {
        // Filters the held results on each keystroke and animates the adapter to the subset.
        final List<WashRoom> filteredModelList = filter(foodModelArrayList, s);
        if (washroomRecyclerAdapter != null)
        {
            washroomRecyclerAdapter.animateTo(filteredModelList);
            recyclerView.scrollToPosition(0);
        }
        return true;
    }

    /**
     * Case-insensitive substring match on the washroom name; for example the query "Park" keeps
     * "Central Park WC". An empty query keeps every item because contains("") is true.
     */
    private List<WashRoom> filter(List<WashRoom> models, String query)
    {
        query = query.toLowerCase();
        Log.e("length", models.size() + " " + query);

        final List<WashRoom> filteredModelList = new ArrayList<>();
        for (WashRoom model : models)
        {
            final String text = model.getWashroom_name().toLowerCase();
            if (text.contains(query))
            {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
