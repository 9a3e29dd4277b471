/*
 * Shows a Google map for one destination chosen by the launching intent and, when a stored device
 * position exists, requests directions from it with a URL built by GoogleDirectionUtility, draws
 * the route and lists the first leg's steps in a bottom sheet. init reads the position and wires
 * the views, the map arrives asynchronously in onMapReady, and setMap then picks a branch from the
 * FLAG and POSITION extras; onResume repeats setMap once the map is loaded. Direction responses
 * with status OK are cached in shared preferences under a destination-only key, so an offline
 * visit can redraw the same route. For ROUTE and WASH_ROOM a Handler loop moves a My Location
 * marker every 500 ms until it is removed. Taps on marker info windows close the screen, open
 * DestinationActivity, or show a person or food place in the bottom sheet.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.FoodRecyclerAdapter;
import com.torrania.roobarooWalks.adapter.LocalToMeetRecyclerAdapter;
import com.torrania.roobarooWalks.adapter.NavigationRecyclerAdapter;
import com.torrania.roobarooWalks.model.DestinationModel;
import com.torrania.roobarooWalks.model.FoodModel;
import com.torrania.roobarooWalks.model.LocalToMeetModel;
import com.torrania.roobarooWalks.model.NavigationModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.GoogleMapUtility.GoogleDirectionUtility;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own map, marker and click listener, so every callback shares these fields;
 * any method that draws must run after onMapReady has set map.
 */
public class MapActivity extends AppCompatActivity implements
        OnMapReadyCallback,
        View.OnClickListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener {


    /**
     * Set to this activity in init; the anonymous callbacks use it for preferences, toasts, the
     * adapters and AQuery requests.
     */
    Activity context;
    /**
     * The repeating My Location updater built in setMap's route branch; kept in a field so setMap,
     * onResume and onDestroy can cancel it with removeCallbacks.
     */
    Runnable runnable;
    /**
     * Created once in onMapReady, which runs on the main thread, so posted runnables run there too
     * and may touch map and its markers.
     */
    Handler handler;
    /**
     * Set to true together with map in onMapReady; onResume checks both before calling setMap.
     */
    boolean mapLoaded = false;
    /**
     * Null until onMapReady; setMap, drawBothStop and the showAll methods use it without a null
     * check, so they must run after the map is ready.
     */
    private GoogleMap map;

    /**
     * Rebuilt by each drawBothStop call: index 0 is the start or My Location marker when one is
     * drawn, and the last entry is the destination pin. onInfoWindowClick compares tapped markers
     * against these indexes.
     */
    ArrayList<Marker> stopMarker = null;
    /**
     * Filled by handelGetOptionResponse; the showAll methods add markers in list order, so marker
     * i of peopleMarkerList stands for entry i here, and the food lists pair up the same way.
     */
    ArrayList<LocalToMeetModel> peopleModelArrayList = new ArrayList<>();
    ArrayList<FoodModel> foodModelArrayList = new ArrayList<>();
    ArrayList<Marker> peopleMarkerList = new ArrayList<>();
    ArrayList<Marker> foodMarkerList = new ArrayList<>();


    /**
     * Device position copied from shared preferences; null or a latitude of exactly 0 is treated
     * everywhere as having no position, which makes setMap draw only the destination.
     */
    Location myLocation = null;
    /**
     * Zoom used by every camera move in this class.
     */
    float zoomLevel = 18.0f;


    /**
     * Service id that getResponse matches to send a response to handelGetOptionResponse.
     */
    public static final int GET_OPTION = 1;


    /**
     * The same list instance is held by navigationRecyclerAdapter; setDataToSheet clears and
     * refills it so the adapter sees new steps without being recreated.
     */
    ArrayList<NavigationModel> navigationModelArrayList = new ArrayList<>();
    NavigationRecyclerAdapter navigationRecyclerAdapter;
    /**
     * Controls the bottom sheet's state and peek height; showPeople and showFood look it up again
     * before expanding.
     */
    BottomSheetBehavior behavior;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // init also runs again from the reload button and after permission request 2 is granted,
        // so each run re-registers listeners and asks for the map again.
        init();
    }


    private void init() {
        context = this;

        // The stored position is copied only when LOCATION_SERVICE_MODE is set; otherwise
        // myLocation keeps its previous value, which is null on the first run.
        if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {
            double lat = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
            double lng = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");

            // The provider string is only a label; later code reads just the latitude and
            // longitude.
            myLocation = new Location("myLatLng");
            myLocation.setLatitude(lat);
            myLocation.setLongitude(lng);

        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // BottomSheetBehavior.from needs the sheet to be a direct child of the coordinator layout
        // with a bottom sheet behavior, otherwise it throws IllegalArgumentException.
        behavior = BottomSheetBehavior.from(coordinatorLayout.findViewById(R.id.bottomSheet));

        ((RelativeLayout) findViewById(R.id.sheetheader)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header toggles the sheet: expanded collapses, and any other state,
                // such as collapsed or dragging, expands.
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });


        // The adapter wraps navigationModelArrayList itself, which starts empty and is filled only
        // when a route response reaches setDataToSheet.
        navigationRecyclerAdapter = new NavigationRecyclerAdapter(context, navigationModelArrayList);
        // Attaches the navigation adapter to the sheet list before any route arrives, so the list
        // stays empty until setDataToSheet runs.
        setNavigation(null);

        ((CustomTextView) findViewById(R.id.reload)).setOnClickListener(this);


        loading = new MyDialog(context, 6, null);
        // setToolbar also wires the back icon to onBackPressed, so an expanded sheet collapses
        // before the screen closes.
        setToolbar("Roobaroo Walks");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady receives it and starts the drawing through
        // setMap.
        mapFragment.getMapAsync(this);


        ((CustomTextView) findViewById(R.id.reload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener replaces the one registered with the activity above, since a view
                // keeps one click listener. Online, it hides the error layout and reruns init,
                // which requests the map again and so redraws through onMapReady; offline it only
                // shows a toast.
                if (Utility.isConnectingToInternet(context)) {
                    ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.GONE);
                    init();
                } else Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        mapLoaded = true;
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        // The style comes from the raw style_json resource; loadRawResourceStyle throws
        // Resources.NotFoundException if that resource is missing.
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
        // The Handler must exist before setMap, because the route branch posts its runnable
        // through it; creating it only when null keeps one Handler across repeated calls.
        if (handler == null) handler = new Handler();
        // First drawing pass; later passes come from onResume.
        setMap();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // If the map has not arrived yet, nothing happens here and onMapReady does the first
        // setMap instead.
        if (map != null && mapLoaded) {
            setMap();


            // This runs after setMap returns, so a runnable posted synchronously by the
            // cached-route branch of setMap is removed again here, while one posted later from a
            // network callback keeps running.
            if (runnable != null && handler != null)
                handler.removeCallbacks(runnable);
        }
    }


    /**
     * The moving My Location marker of the route branch; assigned before the runnable is first
     * posted and replaced on every tick.
     */
    Marker m;
    /**
     * Cache key for direction responses: a direction URL from (0,0) to the destination, so it
     * depends on the destination alone and matches across visits from different positions. Held in
     * a field so the asynchronous callbacks can store the response under it.
     */
    String GET_PATH = "";

    /**
     * Chooses what to draw from the FLAG extra: STOP_ACTIVITY draws a stop whose DATA shape
     * depends on POSITION, while ROUTE and WASH_ROOM use the lat, lng and title extras. Each
     * branch that has a position repeats one pattern: build the cache key, fetch when online or
     * uncached, otherwise replay the cached response, and show the error layout on a status other
     * than OK. Exceptions are only printed, by the inner catches or by the outer one.
     */
    public void setMap() {
        try {
            // A missing FLAG extra makes getString return null and equals throw, which the outer
            // catch swallows and leaves the map blank.
            if (getIntent().getExtras().getString("FLAG").equals("STOP_ACTIVITY")) {

                // POSITION -1 means DATA holds a single DestinationModel rather than a list.
                if (getIntent().getExtras().getInt("POSITION") == -1) {

                    // Without a position no directions are requested; drawBothStop then draws the
                    // destination pin alone and centres the camera on it.
                    if (myLocation == null || myLocation.getLatitude() == 0) {
                        Toast.makeText(context, "Please enable your gps to get full path.", Toast.LENGTH_LONG).show();

                        DestinationModel destinationModel = (DestinationModel) getIntent().getExtras().get("DATA");
                        drawBothStop(null, destinationModel);

                    } else {
                        DestinationModel destinationModel = (DestinationModel) getIntent().getExtras().get("DATA");
                        // The (0,0) origin only builds the cache key; the real request below uses
                        // the device position as origin.
                        LatLng origin = new LatLng(0, 0);
                        LatLng destination = destinationModel.getLatLng();
                        String GET_ONLY = GoogleDirectionUtility.getDirectionApiUrl(origin, destination, null);
                        Log.d("DIRECTION_URL", GET_ONLY);
                        GET_PATH = GET_ONLY;

                        origin = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                        destination = destinationModel.getLatLng();
                        String GET = GoogleDirectionUtility.getDirectionApiUrl(origin, destination, null);
                        try {
                            // Fetches when online, and also when nothing is cached, even offline;
                            // the cached copy is used only when offline and a stored response
                            // exists. Example: offline with an empty stored string still goes to
                            // the request, and a null or non-OK result shows the error layout.
                            if (Utility.isConnectingToInternet(context) ||
                                    SharedPreferencesMethod.getHasString(context, GET_PATH.toString()).trim().isEmpty()) {
                                new AQuery(context).ajax(GET, JSONObject.class, new AjaxCallback<JSONObject>() {
                                    @Override
                                    public void callback(String url, JSONObject object, AjaxStatus status) {
                                        try {
                                            if (object != null) {
                                                if (object.getString("status").equals("OK")) {
                                                    // Only responses with status OK are cached, so a
                                                    // later offline visit to the same destination
                                                    // redraws this exact route.
                                                    SharedPreferencesMethod.setString(context, GET_PATH, object.toString());
                                                    // Order of drawing: the route first, then the
                                                    // markers and camera from drawBothStop, then the
                                                    // sheet texts and steps.
                                                    GoogleDirectionUtility.drawRoute(object, map);
                                                    drawBothStop(null, destinationModel);
                                                    setDataToSheet(object);
                                                } else {
                                                    showError();
                                                }
                                            } else {
                                                showError();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showError();
                                        }
                                    }
                                });
                            } else {
                                // Offline: reuse the cached route
                                JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PATH.toString()));
                                if (object.getString("status").equals("OK")) {
                                    GoogleDirectionUtility.drawRoute(object, map);
                                    drawBothStop(null, destinationModel);
                                    setDataToSheet(object);
                                } else {
                                    showError();
                                }
                            }

                        } catch (Exception e) {
                            // Errors parsing the cached JSON land here and are only printed; the
                            // error layout stays hidden.
                            e.printStackTrace();
                        }
                    }
                } else if (getIntent().getExtras().getInt("POSITION") == 0) {
                    if (myLocation == null || myLocation.getLatitude() == 0) {
                        Toast.makeText(context, "Please enable your gps to get full path.", Toast.LENGTH_LONG).show();
                        int position = getIntent().getExtras().getInt("POSITION");
                        ArrayList<DestinationModel> data = (ArrayList<DestinationModel>)
                                getIntent().getExtras().get("DATA");

                        // position is 0 in this branch, so the first destination in the list is
                        // drawn.
                        drawBothStop(null, data.get(position));

                    } else {

                        int position = getIntent().getExtras().getInt("POSITION");
                        ArrayList<DestinationModel> data = (ArrayList<DestinationModel>)
                                getIntent().getExtras().get("DATA");
                        LatLng origin = new LatLng(0, 0);
                        LatLng destination = data.get(position).getLatLng();
                        String GET_ONLY = GoogleDirectionUtility.getDirectionApiUrl(origin, destination, null);
                        GET_PATH = GET_ONLY;
                        origin = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                        destination = data.get(position).getLatLng();
                        String url = GoogleDirectionUtility.getDirectionApiUrl(origin, destination, null);
                        // Only this branch logs the real request URL; the callback's own url
                        // parameter shadows this local inside the callback.
                        Log.d("DIRECTION_URL", url);

                        try {
                            if (Utility.isConnectingToInternet(context) ||
                                    SharedPreferencesMethod.getHasString(context, GET_PATH.toString()).trim().isEmpty()) {

                                new AQuery(context).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                                    @Override
                                    public void callback(String url, JSONObject object, AjaxStatus status) {
                                        try {
                                            if (object != null) {
                                                if (object.getString("status").equals("OK")) {
                                                    SharedPreferencesMethod.setString(context, GET_PATH, object.toString());
                                                    GoogleDirectionUtility.drawRoute(object, map);
                                                    drawBothStop(null, data.get(position));
                                                    setDataToSheet(object);
                                                } else {
                                                    showError();
                                                }
                                            } else {
                                                showError();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showError();
                                        }
                                    }
                                });
                            } else {
                                JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PATH.toString()));
                                if (object.getString("status").equals("OK")) {
                                    GoogleDirectionUtility.drawRoute(object, map);
                                    drawBothStop(null, data.get(position));
                                    setDataToSheet(object);
                                } else {
                                    showError();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any other POSITION: DATA holds a single DestinationModel. Without a location
                    // only the destination is drawn.
                    int position = getIntent().getExtras().getInt("POSITION");
                    // Cast fails with ClassCastException if DATA is a list here; the outer catch
                    // then prints it and nothing is drawn.
                    DestinationModel data = (DestinationModel)
                            getIntent().getExtras().get("DATA");
                    if (myLocation == null || myLocation.getLatitude() == 0) {
                        Toast.makeText(context, "Please enable your gps to get full path.", Toast.LENGTH_LONG).show();
                        drawBothStop(null, data);
                        // Returning ends setMap after drawing only the destination pin.
                        return;
                    }
                    LatLng origin = new LatLng(0, 0);
                    LatLng destination = data.getLatLng();
                    String GET_ONLY = GoogleDirectionUtility.getDirectionApiUrl(origin, destination, null);
                    GET_PATH = GET_ONLY;
                    origin = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                    destination = data.getLatLng();
                    String GET = GoogleDirectionUtility.getDirectionApiUrl(origin, destination, null);
                    try {
                        if (Utility.isConnectingToInternet(context) ||
                                SharedPreferencesMethod.getHasString(context, GET_PATH.toString()).trim().isEmpty()) {
                            new AQuery(context).ajax(GET, JSONObject.class, new AjaxCallback<JSONObject>() {
                                @Override
                                public void callback(String url, JSONObject object, AjaxStatus status) {
                                    try {
                                        if (object != null) {
                                            if (object.getString("status").equals("OK")) {
                                                SharedPreferencesMethod.setString(context, GET_PATH, object.toString());
                                                GoogleDirectionUtility.drawRoute(object, map);
                                                drawBothStop(null, data);
                                                setDataToSheet(object);
                                            } else {
                                                showError();
                                            }
                                        } else {
                                            showError();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showError();
                                    }
                                }
                            });
                        } else {
                            JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PATH.toString()));
                            if (object.getString("status").equals("OK")) {
                                GoogleDirectionUtility.drawRoute(object, map);
                                drawBothStop(null, data);
                                setDataToSheet(object);
                            } else {
                                showError();
                            }
                        }

                    }


                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (getIntent().getExtras().getString("FLAG").equals("ROUTE") ||
                    getIntent().getExtras().getString("FLAG").equals("WASH_ROOM")) {
                // ROUTE and WASH_ROOM take the destination from the lat, lng and title extras;
                // Bundle.getDouble returns 0.0 for a missing key, which places the pin at (0,0).
                if (myLocation == null || myLocation.getLatitude() == 0) {
                    Toast.makeText(context, "Please enable your gps and internet to get full navigation step by step.", Toast.LENGTH_LONG).show();
                    LatLng latLng = new LatLng(getIntent().getExtras().getDouble("lat"),
                            getIntent().getExtras().getDouble("lng"));

                    // Without a position the camera goes to the destination, and no My Location
                    // marker or update loop is started.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                    map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(getIntent().getExtras().getString("title"))
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));

                } else {
                    // Same destination-only cache key as the stop branches, here from the lat and
                    // lng extras.
                    LatLng ORIGIN = new LatLng(0, 0);
                    LatLng destination = new LatLng(getIntent().getExtras().getDouble("lat"),
                            getIntent().getExtras().getDouble("lng"));
                    String GET_ONLY = GoogleDirectionUtility.getDirectionApiUrl(ORIGIN, destination, null);
                    GET_PATH = GET_ONLY;


                    // Refreshes the "My Location" marker from the stored device position every 500 ms
                    if (runnable != null) handler.removeCallbacks(runnable);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {
                                double lat = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
                                double lng = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");

                                myLocation = new Location("myLatLng");
                                myLocation.setLatitude(lat);
                                myLocation.setLongitude(lng);
                                // m must already hold a marker here. The runnable is posted only
                                // after m is assigned, in the route branches below. Each tick
                                // removes the previous marker and adds a new one at the stored
                                // device position.
                                m.remove();
                                LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                                m = map.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .title("My Location")
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                                m.setVisible(true);
                            }
                            // Reposts itself every 500 ms. The loop ends only through
                            // removeCallbacks in setMap, onResume or onDestroy.
                            handler.postDelayed(this, 500);
                        }
                    };


                    // myLocation is non-null here because this else branch requires it; the
                    // runnable later replaces this object on each tick.
                    ORIGIN = new LatLng(myLocation.getLatitude(),
                            myLocation.getLongitude());
                    String GET = GoogleDirectionUtility.getDirectionApiUrl(ORIGIN, destination, null);
                    try {
                        if (Utility.isConnectingToInternet(context) ||
                                SharedPreferencesMethod.getHasString(context, GET_PATH.toString()).trim().isEmpty()) {
                            new AQuery(context).ajax(GET, JSONObject.class, new AjaxCallback<JSONObject>() {
                                @Override
                                public void callback(String url, JSONObject object, AjaxStatus status) {
                                    try {
                                        if (object != null) {
                                            if (object.getString("status").equals("OK")) {

                                                SharedPreferencesMethod.setString(context, GET_PATH, object.toString());

                                                GoogleDirectionUtility.drawRoute(object, map);
                                                LatLng latLng = new LatLng(getIntent().getExtras().getDouble("lat"),
                                                        getIntent().getExtras().getDouble("lng"));

                                                // Unlike drawBothStop, the camera centres on the
                                                // device position rather than the destination, at
                                                // zoomLevel.
                                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoomLevel));
                                                map.addMarker(new MarkerOptions()
                                                        .position(latLng)
                                                        .title(getIntent().getExtras().getString("title"))
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
                                                m = map.addMarker(new MarkerOptions()
                                                        .position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                                                        .title("My Location")
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                                                // Posted only after m is set, because run() calls
                                                // m.remove on its first tick.
                                                handler.post(runnable);
                                                setDataToSheet(object);
                                            } else {
                                                showError();
                                            }
                                        } else {
                                            showError();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showError();
                                    }
                                }
                            });
                        } else {
                            // Offline replay of the cached route; here the runnable is posted
                            // synchronously inside setMap instead of from a network callback.
                            JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PATH.toString()));
                            if (object.getString("status").equals("OK")) {
                                GoogleDirectionUtility.drawRoute(object, map);
                                LatLng latLng = new LatLng(getIntent().getExtras().getDouble("lat"),
                                        getIntent().getExtras().getDouble("lng"));

                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoomLevel));
                                map.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .title(getIntent().getExtras().getString("title"))
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
                                m = map.addMarker(new MarkerOptions()
                                        .position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                                        .title("My Location")
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                                handler.post(runnable);
                                setDataToSheet(object);
                            } else {
                                showError();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the selected city id to the given URL when online; offline nothing is sent, and JSON
     * errors are only printed.
     */
    private void Service_call(String serviceUrl) {
        try {
            if (Utility.isConnectingToInternet(context)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("city_id", SharedPreferencesMethod.getCityId(context));
                API.sendRequestToServerPOST(context, serviceUrl, jsonObject);
                Log.d("Map", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for options near a stop: the city id, the stop's coordinates and a
     * distance_range of 10000000 are posted to API.GET_OPTION when online. Offline nothing is
     * sent, so no people or food markers appear.
     */
    private void getOption(DestinationModel model) {
        if (Utility.isConnectingToInternet(context)) {
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("city_id", SharedPreferencesMethod.getCityId(context));
                jsonObject.put("lat", model.stop_latitude);
                jsonObject.put("lng", model.stop_longitude);
                jsonObject.put("distance_range", 10000000);
                API.sendRequestToServerPOST(context, API.GET_OPTION, jsonObject);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Draws the start and destination markers and moves the camera. The start is source when
     * given, else the device position with the mylocation icon; every call shown passes null as
     * source. Example: with a position stopMarker becomes [My Location, destination], without one
     * it is just [destination].
     */
    private void drawBothStop(DestinationModel source, DestinationModel destination) {

        stopMarker = new ArrayList<>();

        if (source != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(source.getLatLng(), zoomLevel));
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(source.getLatLng())
                    .title(source.title)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
            stopMarker.add(marker);
        } else if (myLocation != null && myLocation.getLatitude() != 0) {

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(),
                    myLocation.getLongitude()), zoomLevel));
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(myLocation.getLatitude(),
                            myLocation.getLongitude()))
                    .title("My Location")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mylocation)));
            stopMarker.add(marker);
        }
        // Same condition as the else-if above reversed: only when no start marker was drawn does
        // the camera move to the destination.
        if ((source == null && (myLocation == null || myLocation.getLatitude() == 0))) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(destination.getLatLng(), zoomLevel));
        }
        Marker marker = map.addMarker(new MarkerOptions()
                .position(destination.getLatLng())
                .title(destination.title)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
        // The destination is added last, after any start marker, which fixes its index in
        // stopMarker for onInfoWindowClick.
        stopMarker.add(marker);


        // Re-registers the same marker listener that onMapReady already set.
        map.setOnMarkerClickListener(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the one handled here: init runs again only if every permission in it
        // was granted; other codes go to the default handling.
        switch (requestCode) {
            case 2:
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) init();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Dispatches a server response by its service id; only GET_OPTION is handled and any other id
     * is ignored.
     */
    public void getResponse(JSONObject jsonObject, int serviceIdentity) {
        switch (serviceIdentity) {
            case GET_OPTION:
                handelGetOptionResponse(jsonObject);
                break;
        }
    }

    /**
     * Adds entries only when RP_MESSAGE is ALL_OKAY and status reads as the text true. Entries are
     * appended to the existing lists before markers are added for every entry. A missing array or
     * key throws and is printed, so people parsed before a missing food array stay in the list
     * without markers.
     */
    private void handelGetOptionResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {

                Log.d("handelGetOptionResponse", jsonObject.toString());

                if (jsonObject.getString("RP_MESSAGE").equals("ALL_OKAY") && jsonObject.getString("status").equals("true")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("people");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        peopleModelArrayList.add(new LocalToMeetModel(jsonArray.getJSONObject(i)));
                    }

                    jsonArray = jsonObject.getJSONArray("food");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        foodModelArrayList.add(new FoodModel(jsonArray.getJSONObject(i)));
                    }

                    // Food markers are added before people markers; both calls use map, so a
                    // response must not be handled before onMapReady.
                    showAllFood();
                    showAllPeople();


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops the 500 ms marker loop, which otherwise keeps reposting
        // itself after the activity is gone.
        if (runnable != null && handler != null)
            handler.removeCallbacks(runnable);

    }

    /**
     * Adds one people_loc marker per entry, titled with person_name and snippet click here, and
     * records it in peopleMarkerList in the same order; an empty or null list adds nothing.
     */
    private void showAllPeople() {
        if (peopleModelArrayList == null || peopleModelArrayList.size() == 0)
            return;

        for (int i = 0; i < peopleModelArrayList.size(); i++) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(peopleModelArrayList.get(i).latitude, peopleModelArrayList.get(i).longitude))
                    .title(peopleModelArrayList.get(i).person_name)
                    .snippet("click here")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.people_loc)));
            peopleMarkerList.add(marker);
        }
    }

    /**
     * Same as showAllPeople for restaurants: one food_icon marker per entry, titled with
     * restaurant_name, recorded in foodMarkerList in list order.
     */
    private void showAllFood() {
        if (foodModelArrayList == null || foodModelArrayList.size() == 0)
            return;

        for (int i = 0; i < foodModelArrayList.size(); i++) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(foodModelArrayList.get(i).latitude, foodModelArrayList.get(i).longitude))
                    .title(foodModelArrayList.get(i).restaurant_name)
                    .snippet("click here")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.food_icon)));
            foodMarkerList.add(marker);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload:
                if (getIntent().getExtras().getString("MODE").equals("ONLINE")) {
                    getIntent().getExtras().getString("FLAG").equals("STOP_ACTIVITY");
                }
                break;


        }
    }

    /**
     * Replaces the action bar with the layout toolbar, hides its built-in title and writes the
     * title into the header view; the back icon calls onBackPressed so an expanded sheet closes
     * first.
     */
    private void setToolbar(String title) {
        Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbar.setNavigationIcon(R.mipmap.back);

        ((CustomTextView) findViewById(R.id.header)).setText(title);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    MyDialog loading;


    /**
     * Shows the error layout over the map; the reload button hides it again and reruns init when
     * the device is online.
     */
    public void showError() {
        ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
    }

    /**
     * Acts only for STOP_ACTIVITY opened with MODE ON; for other modes and for ROUTE a tap does
     * nothing. Markers are matched by id: the first stop marker closes the screen, and people or
     * food markers are found by index in their marker lists and open the matching model in the
     * sheet.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if (getIntent().getExtras().getString("FLAG").equals("STOP_ACTIVITY")) {
            if (getIntent().getExtras().getString("MODE").equals("ON")) {

                // With POSITION 0 the second stop marker has no case, so tapping the destination
                // while a position is shown falls through to the people and food search and
                // matches nothing.
                if (getIntent().getExtras().getInt("POSITION") == 0) {
                    if (marker.getId().equals(stopMarker.get(0).getId())) {
                        finish();
                    } else {
                        for (int i = 0; i < peopleMarkerList.size(); i++) {
                            if (marker.getId().equals(peopleMarkerList.get(i).getId())) {
                                showPeople(peopleModelArrayList.get(i));
                                return;
                            }
                        }

                        for (int i = 0; i < foodMarkerList.size(); i++) {
                            if (marker.getId().equals(foodMarkerList.get(i).getId())) {
                                showFood(foodModelArrayList.get(i));
                                return;
                            }
                        }
                    }
                } else {
                    // Index 0 is the My Location marker when a position was drawn, or the
                    // destination itself when it was not.
                    if (marker.getId().equals(stopMarker.get(0).getId())) {
                        finish();
                    } else if (marker.getId().equals(stopMarker.get(1).getId())) {
                        // Tapping the second stop marker passes DATA and POSITION on to
                        // DestinationActivity with FLAG "SINGLE" and MODE "ON", then closes this
                        // screen.
                        Intent intent = new Intent(context, DestinationActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        intent.putExtra("POSITION", getIntent().getExtras().getInt("POSITION"));
                        intent.putExtra("FLAG", "SINGLE");
                        intent.putExtra("MODE", "ON");
                        startActivity(intent);
                        finish();
                    } else {
                        for (int i = 0; i < peopleMarkerList.size(); i++) {
                            if (marker.getId().equals(peopleMarkerList.get(i).getId())) {
                                showPeople(peopleModelArrayList.get(i));
                                return;
                            }
                        }

                        for (int i = 0; i < foodMarkerList.size(); i++) {
                            if (marker.getId().equals(foodMarkerList.get(i).getId())) {
                                showFood(foodModelArrayList.get(i));
                                return;
                            }
                        }
                    }
                }

            }


        } else if (getIntent().getExtras().getString("FLAG").equals("ROUTE")) {

        }
    }

    /**
     * Returning true consumes the tap, so the map skips its default handling; opening the info
     * window here lets a second tap on it reach onInfoWindowClick.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;
    }

    /**
     * Shows one person in the bottom sheet by replacing the list's adapter with a single-item
     * LocalToMeetRecyclerAdapter, then expands the sheet. The navigation adapter stays detached
     * from the list until setNavigation runs again, which in the code shown happens only in init.
     */
    public void showPeople(LocalToMeetModel localToMeetModel) {
        ArrayList<LocalToMeetModel> data = new ArrayList<>();
        data.add(localToMeetModel);
        ((RecyclerView) findViewById(R.id.bottomSheetList)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) findViewById(R.id.bottomSheetList)).setHasFixedSize(true);
        ((RecyclerView) findViewById(R.id.bottomSheetList)).setAdapter(new LocalToMeetRecyclerAdapter(context, data));

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        behavior = BottomSheetBehavior.from(coordinatorLayout.findViewById(R.id.bottomSheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Same as showPeople for a food place: a single-item FoodRecyclerAdapter replaces the sheet
     * list's adapter and the sheet expands.
     */
    public void showFood(FoodModel foodModel) {
        ArrayList<FoodModel> data = new ArrayList<>();
        data.add(foodModel);
        ((RecyclerView) findViewById(R.id.bottomSheetList)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) findViewById(R.id.bottomSheetList)).setHasFixedSize(true);
        ((RecyclerView) findViewById(R.id.bottomSheetList)).setAdapter(new FoodRecyclerAdapter(context, data));

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        behavior = BottomSheetBehavior.from(coordinatorLayout.findViewById(R.id.bottomSheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onBackPressed() {
        // An expanded sheet collapses on the first back press and only a second press leaves; any
        // other sheet state leaves at once.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else super.onBackPressed();
    }

    /**
     * Fills the sheet from the first route's first leg: its duration text goes to sheetDuration
     * and its distance text, wrapped in parentheses, to sheetDistance, for example 12 mins and
     * (1.4 km). Each step of that leg becomes a NavigationModel. Missing routes or legs throw and
     * are printed, which leaves earlier texts and steps in place.
     */
    public void setDataToSheet(JSONObject jsonObject) {
        try {
            ((CustomTextView) findViewById(R.id.sheetDuration)).setText(jsonObject.getJSONArray("routes")
                    .getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("duration").getString("text"));
            ((CustomTextView) findViewById(R.id.sheetDistance)).setText(" (" + jsonObject.getJSONArray("routes")
                    .getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("distance").getString("text") + ")");


            JSONArray jsonArray = jsonObject.getJSONArray("routes")
                    .getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
            navigationModelArrayList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Steps go into the same list the navigation adapter holds, so
                // notifyDataSetChanged shows them. Earlier steps are cleared first.
                navigationModelArrayList.add(new NavigationModel(jsonArray.getJSONObject(i)));
            }
            navigationRecyclerAdapter.notifyDataSetChanged();
            // Sets the collapsed sheet to 200 dp, converted to pixels, once a route has loaded.
            behavior.setPeekHeight(Utility.dpToPx(context, 200));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the shared navigation adapter to the sheet list with a vertical layout; the rows
     * come from navigationModelArrayList.
     */
    public void setNavigation(ArrayList<NavigationModel> drawerModelArrayList) {
        ((RecyclerView) findViewById(R.id.bottomSheetList)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) findViewById(R.id.bottomSheetList)).setAdapter(navigationRecyclerAdapter);
    }

    public void getMapResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonArray.getJSONObject(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
