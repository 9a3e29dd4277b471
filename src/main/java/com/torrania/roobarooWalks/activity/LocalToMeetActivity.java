/*
 * Lists people near a stop, both as rows and as map markers. onInit builds the list and may send
 * the first request through API.sendRequestToServerPOST, while addMap waits for the map. Each
 * request is a JSON object whose string form also keys a cached response in shared preferences.
 * getResponse and onMapReady replay that cached response when the server fails or the device is
 * offline. Markers come from onMapReady for models already listed, or from getResponse once
 * googleMap is set, so either arrival order draws them. Typing in the search view filters the
 * loaded list by name without a new request.
 */
package com.torrania.roobarooWalks.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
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

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.LocalToMeetRecyclerAdapter;
import com.torrania.roobarooWalks.model.LocalToMeetModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalToMeetActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Holds the last request object built. Its toString() is the shared-preferences key for the
     * cached response, so every cache read and write depends on rebuilding it with identical
     * fields.
     */
    JSONObject GET_PEOPLE_LIST = new JSONObject();
    String Latitude, Longitude;
    LinearLayoutManager layoutManager;
    boolean loadingFlag;
    int totalItemCount;
    int pastVisiblesItems, visibleItemCount, Paggination = 0;
    ProgressView loadmore;
    Context context;
    MapView mMapView;
    private GoogleMap googleMap;
    private final List<Marker> peopleMarkers = new ArrayList<>();
    RecyclerView recyclerView;
    MyDialog loading;
    LocalToMeetRecyclerAdapter adapter;
    /**
     * created_id and created_distance are overwritten with the last parsed person's raw values.
     * They go into the next request, and so into its cache key.
     */
    String PeopleContactNo = "", created_distance = "", created_id = "";

    /**
     * Set when the server answers that no people were found.
     */
    boolean loaddingDone = false;
    /**
     * Filled only when location service mode is on; onMapReady centres on it instead of the intent
     * coordinates.
     */
    Location myLocation = null;
    /**
     * Full, unfiltered result list; search filters from it and closing search restores it.
     */
    ArrayList<LocalToMeetModel> peopleModelArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInit must run before addMap, because onMapReady reads myLocation, loadmore and the
        // list that onInit sets up.
        setContentView(R.layout.activity_people_list);

        Intent intent = getIntent();
        // Both extras must be parseable decimal strings: onMapReady feeds them to
        // Double.parseDouble.
        Latitude = intent.getStringExtra("latitude");
        Longitude = intent.getStringExtra("longitude");
        Log.e("Location", Latitude + "   " + Longitude);
        setToolbar();
        onInit();
        mMapView = findViewById(R.id.mapView);
        // MapView must receive the host's lifecycle calls, so create and resume are forwarded
        // here, and later pause and destroy.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        addMap();

        try {
            JSONObject object = new JSONObject();
            object.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            object.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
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

    /**
     * Initialises Maps and shows mapErrorLayout on failure, then asks for the map asynchronously.
     * When ready, it centres the camera, adds the flag and people markers, and replays a suitable
     * cached response.
     */
    private void addMap() {
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            ((RelativeLayout) findViewById(R.id.mapErrorLayout)).setVisibility(View.VISIBLE);
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(LocalToMeetActivity.this, R.raw.style_json));
                // With user_in_city "Yes", connectivity and a device location, the map centres on
                // the device with a flag. Other user_in_city values centre on the intent
                // coordinates with a flag. Without the extra, it centres on the intent coordinates
                // with no flag.
                if (getIntent().hasExtra("user_in_city")) {
                    if (getIntent().getStringExtra("user_in_city").equalsIgnoreCase("Yes") && Utility.isConnectingToInternet(context) && myLocation != null) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 15));
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                                .snippet("").icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                    } else {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), 15));
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)))
                                .snippet("").icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                    }
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), 15));
                }
                // Both camera steps use zoom 15, so this animation keeps the level already set.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                // Covers the case where the list arrived before the map, when getResponse skipped
                // markers because googleMap was still null.
                for (LocalToMeetModel model : peopleModelArrayList) {
                    peopleMarkers.add(googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(model.latitude, model.longitude))
                            .title(model.person_name).icon(BitmapDescriptorFactory.fromResource(R.mipmap.local_ico))));
                }
                try {
                    JSONObject object = new JSONObject();
                    // Built with the same fields and order as getPeopleList so the string key
                    // matches the cached entry.
                    object.put("city_id", SharedPreferencesMethod.getCityId(context));
                    object.put("user_id", SharedPreferencesMethod.getUserId(context));
                    object.put("person_id", created_id);
                    object.put("distance", created_distance);
                    object.put("lat", "" + Latitude);
                    object.put("lng", "" + Longitude);
                    object.put("no_count", 0);
                    GET_PEOPLE_LIST = object;
                    // No cache and offline gives the error view. Online with no cache, nothing is
                    // replayed, because getPeopleList has already requested fresh data.
                    if (SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString()).trim().isEmpty()) {
                        if (!Utility.isConnectingToInternet(context))
                            showError();
                    } else {
                        if (Utility.isConnectingToInternet(context)) {
                            JSONObject savedStrings = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString()));
                            // Online, only a response cached today is replayed; a stale one is
                            // left for the network result. With "MM-dd" on 5 March, the stored
                            // date must equal "03-05".
                            if (savedStrings.getString("date").equalsIgnoreCase(new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()))) {
                                loadmore.setVisibility(View.GONE);
                                getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString())), 0);
                            }
                        } else {
                            // Offline, any cached response is replayed whatever its date.
                            loadmore.setVisibility(View.GONE);
                            getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString())), 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reads the device location, wires the list, adapter and app bar, then issues the first
     * cache-respecting request.
     */
    private void onInit() {
        context = this;
        if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {
            double latitude = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"), longitude =
                    SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");
            myLocation = new Location("myLatLng");
            myLocation.setLatitude(latitude);
            myLocation.setLongitude(longitude);
        }
        // loading is only hidden, in showError.
        loading = new MyDialog(context, 6, null);
        loadmore = findViewById(R.id.loadmoreProgress);
        recyclerView = findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the list instance current now; getResponse and getPeopleList later
        // replace both list and adapter together.
        adapter = new LocalToMeetRecyclerAdapter(context, peopleModelArrayList);
        recyclerView.setAdapter(adapter);
        loadingFlag = false;
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((AppBarLayout) findViewById(R.id.appbar)).getLayoutParams();
        // A fresh Behavior is installed so a drag callback can be attached. Returning false from
        // canDrag stops the app bar being dragged by touch on it.
        params.setBehavior(new AppBarLayout.Behavior());
        AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) params.getBehavior();
        behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });

        ((CustomTextView) findViewById(R.id.reload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the list, then takes the cache-respecting path with argument 0.
                peopleModelArrayList.clear();
                getPeopleList(0);
            }
        });
        getPeopleList(0);
    }

    /**
     * Any nonzero argument, as the refresh menu item sends, is a forced reload: list and adapter
     * are replaced and a request is always sent. With 0, a response cached today for this key ends
     * the method without a request. Offline, nothing is sent. Any exception shows the error view.
     */
    public void getPeopleList(int i) {
        loadingFlag = false;
        {
            try {
                JSONObject object = new JSONObject();
                object.put("city_id", SharedPreferencesMethod.getCityId(context));
                object.put("user_id", SharedPreferencesMethod.getUserId(context));
                object.put("person_id", created_id);
                object.put("distance", created_distance);
                object.put("lat", "" + Latitude);
                object.put("lng", "" + Longitude);
                object.put("no_count", 0);
                // Stored before sending so getResponse can find the cache entry under the same
                // key.
                GET_PEOPLE_LIST = object;
                if (Utility.isConnectingToInternet(context)) {
                    if (i != 0) {
                        peopleModelArrayList = new ArrayList<>();
                        adapter = new LocalToMeetRecyclerAdapter(context, peopleModelArrayList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // A response cached today for the same request is reused instead of a new call
                        if (!SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString()).trim().isEmpty()) {
                            JSONObject savedStrings = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString()));
                            if (savedStrings.getString("date").equalsIgnoreCase(new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime())))
                                return;
                        }
                    }
                    // The error view is hidden and the progress bar shown; showError reverses both
                    // when handling ends.
                    findViewById(R.id.error_layout).setVisibility(View.GONE);
                    loadmore.setVisibility(View.VISIBLE);
                    API.sendRequestToServerPOST(context, API.GET_PEOPLE_LIST, object);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Also ends every successful load. It hides both loaders and shows the error layout only when
     * the list is still empty, so a filled list is never covered.
     */
    public void showError() {
        loadingFlag = true;
        loading.hide();
        loadmore.setVisibility(View.INVISIBLE);
        if (peopleModelArrayList.size() == 0)
            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on RP_MESSAGE, then on status and message. Only ALL_OKAY with status "true",
     * message "successfully" and a data array fills the list. Every other outcome replays the
     * cached response for the current key if one exists, else shows the error view. A replay is a
     * stored success with data, so it reaches the data branch. Missing keys or bad JSON fall to
     * the catch and show the error view.
     */
    public void getResponse(JSONObject jResponse, int paggination) {
        try {
            if (jResponse == null) {
                if (SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString()).trim().isEmpty()) {
                    showError();
                } else {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString())), 0);
                }
                return;
            } else if (jResponse.getString("RP_MESSAGE").equals("ERROR") || jResponse.getString("RP_MESSAGE").equals("NO NETWORK")) {
                if (SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString()).trim().isEmpty()) {
                    showError();
                } else {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString())), 0);
                }
                return;
            } else if (jResponse.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                if (jResponse.getString("status").equals("true") && jResponse.getString("message").equals("successfully")) {

                    if (jResponse.has("data")) {
                        String date = new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime());
                        // The response is cached only when online. A cached response replayed
                        // while online keeps its original date.
                        if (Utility.isConnectingToInternet(context) && !jResponse.has("date")) {
                            // The date stamp lets getPeopleList and onMapReady tell whether the
                            // cache is from today.
                            jResponse.put("date", date);
                            SharedPreferencesMethod.setString(context, GET_PEOPLE_LIST.toString(), jResponse.toString());
                        }
                        // A new list is built instead of clearing the old one, and the adapter is
                        // replaced at the end to match.
                        peopleModelArrayList = new ArrayList<>();
                        // People markers are rebuilt so the map matches the new list; the flag
                        // marker is not tracked here and stays.
                        for (Marker marker : peopleMarkers)
                            marker.remove();
                        peopleMarkers.clear();
                        JSONArray array = jResponse.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            LocalToMeetModel model = new LocalToMeetModel(array.getJSONObject(i));
                            created_id = model.person_id;
                            created_distance = model.away;
                            // Rounds to two decimals: "1.23456" becomes 123.456, rounds to 123,
                            // then 1.23, shown as "1.23 km away from" plus the STOP_NAME extra.
                            // created_distance kept the unrounded string first.
                            model.away = "" + (Math.round(((Double.parseDouble(model.away)) * 100.0)) / 100.0d) + "";
                            model.away = model.away + " km away from " + getIntent().getExtras().getString("STOP_NAME");
                            peopleModelArrayList.add(model);
                            if (googleMap != null)
                                peopleMarkers.add(googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(model.latitude, model.longitude))
                                        .title(model.person_name).icon(BitmapDescriptorFactory.fromResource(R.mipmap.local_ico))));
                        }
                        adapter = new LocalToMeetRecyclerAdapter(context, peopleModelArrayList);
                        recyclerView.setAdapter(adapter);
                        // Used here to stop the loaders; the error layout stays hidden unless data
                        // was an empty array.
                        showError();
                    } else {
                        if (SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString()).trim().isEmpty()) {
                            showError();
                        } else {
                            getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString())), 0);
                        }
                    }
                } else {
                    if (jResponse.getString("status").equals("false") && jResponse.getString("message").equals("Sorry, No people found!!")) {
                        loaddingDone = true;
                        if (SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString()).trim().isEmpty()) {
                            showError();
                        } else {
                            getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString())), 0);
                        }
                    } else {
                        if (SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString()).trim().isEmpty()) {
                            showError();
                        } else {
                            getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString())), 0);
                        }
                    }
                }
            } else {
                if (SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString()).trim().isEmpty()) {
                    showError();
                } else {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PEOPLE_LIST.toString())), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=#ffffff size = 6> " + getString(R.string.app_name) + "</font>"));
        ((TextView) findViewById(R.id.header)).setText(Html.fromHtml("<font color=#ffffff size = 6> Locals To Meet</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * An empty or blank number is ignored. The number is kept so onRequestPermissionsResult can
     * retry it after a grant. Below API 23, permissions are granted at install time, so the call
     * starts at once.
     */
    public void callPeople(String phoneNumber) {
        if (!phoneNumber.trim().isEmpty()) {
            PeopleContactNo = phoneNumber;
            if (Build.VERSION.SDK_INT < 23) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            } else {
                // When this check fails, no call starts here; the retry depends on
                // onRequestPermissionsResult.
                if (PermissionsUtils.getInstance(context).isPermissionGranted(context, "android.permission.CALL_PHONE", "Call Phone")) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(callIntent);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // For request code 2, the stored number is dialled again only when all results are
            // granted and the phone permission check passes.
            case 2: {
                Log.d("Checking", "permissions: " + Arrays.asList(permissions) + ", grantResults:" + Arrays.asList(grantResults));
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults) && PermissionsUtils.getInstance(context).isPermissionGranted(context, "android.permission.CALL_PHONE", "Call Phone")) {
                    callPeople(PeopleContactNo);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_refresh:
                // Argument 1 forces a network request that ignores today's cached response.
                getPeopleList(1);
                return true;
            case R.id.speech_text:
                startActivity(new Intent(context, SpeechToTextActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        menu.findItem(R.id.action_refresh).setVisible(true);
        menu.findItem(R.id.action_search).setVisible(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTypeface(typeface);
        // The keyboard is hidden, because setIconified(false) below opens the search field
        // expanded.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        searchView.setQueryHint("Search for people");
        searchView.setIconified(false);
        // Strips the SearchView's inner margins, padding and backgrounds so the field sits flush
        // in the toolbar.
        trimChildMargins(searchView);
        try {
            // Hide the search hint icon through reflection
            Field searchField = SearchView.class.getDeclaredField("mSearchHintIcon");
            // setAccessible is needed to read a field that is not public.
            searchField.setAccessible(true);
            Drawable searchIcon = (Drawable) searchField.get(searchView);
            // Zero bounds give the hint icon no drawn size. If the lookup fails, the catch leaves
            // the icon unchanged.
            searchIcon.setBounds(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.clearFocus();
        // Closing search shows the full list again and scrolls to the top.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                if (adapter != null) {
                    adapter.animateTo(peopleModelArrayList);
                    recyclerView.scrollToPosition(0);
                }
                return false;
            }
        });

        return true;
    }

    /**
     * Walks the tree depth-first, fixing a child's descendants before the child itself. Every
     * descendant gets a zero left margin when its params carry margins, and also no background and
     * zero padding.
     */
    private void trimChildMargins(@NonNull ViewGroup viewGroup) {
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                trimChildMargins((ViewGroup) child);
            }
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
            }
            child.setBackground(null);
            child.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Always filters the full list, so deleting characters widens the result again.
        List<LocalToMeetModel> filteredModelList = filter(peopleModelArrayList, newText);
        if (adapter != null) {
            adapter.animateTo(filteredModelList);
            recyclerView.scrollToPosition(0);
        }
        return true;
    }

    /**
     * Keeps models whose person_name contains the query, case-insensitively. An empty query
     * matches every model, because contains("") is true. Example: query "an" keeps "Anna" and
     * "Dan".
     */
    private List<LocalToMeetModel> filter(List<LocalToMeetModel> models, String query) {
        query = query.toLowerCase();
        Log.e("length", models.size() + " " + query);
        final List<LocalToMeetModel> filteredModelList = new ArrayList<>();
        for (LocalToMeetModel model : models) {
            final String text = model.person_name.toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

}
