/*
 * Shows the route from the stored device position to an ActivityModel's location, with the route's
 * steps in a bottom sheet. onCreateView prepares the MapView, the sheet and its list; once the map
 * is ready, setMap draws the route. When offline with a cached directions response, it redraws
 * from that cache; otherwise it fetches one with AQuery and caches it under GET_PATH. A response
 * with status "OK" draws the route and pins the destination, and in location mode it adds a flag
 * that a Handler loop redraws every second. setDataToSheet then fills the sheet. onResume stops
 * the loop before redrawing, and onDestroy stops it.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.NavigationRecyclerAdapter;
import com.torrania.roobarooWalks.fragment.LatLongModel;
import com.torrania.roobarooWalks.model.ActivityModel;
import com.torrania.roobarooWalks.model.NavigationModel;
import com.torrania.roobarooWalks.utility.GoogleMapUtility.GoogleDirectionUtility;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentActivityReach extends Fragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {
    /**
     * Destination of the route; set by the two-argument constructor or restored from the "model"
     * argument.
     */
    ActivityModel model;
    MapView mMapView;
    /**
     * Becomes true in onMapReady; onResume redraws only after that.
     */
    boolean mapLoaded = false;
    String request;
    ViewGroup root;
    private GoogleMap googleMap;
    /**
     * Created in onMapReady, so any setMap call that posts the runnable must come after the map is
     * ready.
     */
    Handler handler;
    Runnable runnable;
    Context context;
    /**
     * Flag marker at the device position; the runnable replaces it on each tick.
     */
    Marker m;
    /**
     * Step rows shown by navigationRecyclerAdapter; setDataToSheet clears and refills it for each
     * drawn route.
     */
    ArrayList<NavigationModel> navigationModelArrayList = new ArrayList<>();
    CoordinatorLayout coordinatorLayout;
    BottomSheetBehavior behavior;
    NavigationRecyclerAdapter navigationRecyclerAdapter;
    /**
     * A new list is made on each draw, and it holds the single destination pin.
     */
    ArrayList<Marker> stopMarker = null;
    Location myLocation = null;
    String url;
    /**
     * Every camera move in this class uses this zoom.
     */
    float zoomLevel = 18;
    /**
     * Preference key under which the directions response is cached and looked up.
     */
    String GET_PATH = "";
    String Data;

    /**
     * The framework uses this constructor when it recreates the fragment. model is then read back
     * from the arguments in onCreateView.
     */
    public FragmentActivityReach() {
    }

    /**
     * Only model goes into the arguments bundle; request is kept in the field alone.
     */
    public FragmentActivityReach(ActivityModel model, String request) {
        this.model = model;
        this.request = request;
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // After a no-argument recreation model is null, so it is read back from the bundle stored
        // by the other constructor.
        if (model == null) model = getArguments().getParcelable("model");
        root = (ViewGroup) inflater.inflate(R.layout.fragment_reach, container, false);
        // myLocation is set only when LOCATION_SERVICE_MODE is true. Otherwise it stays null, and
        // the route paths in setMap skip the camera, device flag and refresh loop.
        if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {
            double myLatitude = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
            double myLongitude = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");
            myLocation = new Location("myLatLng");
            myLocation.setLatitude(myLatitude);
            myLocation.setLongitude(myLongitude);
        }
        mMapView = (MapView) root.findViewById(R.id.map);

        // MapView needs its host's lifecycle forwarded; it gets onCreate here and onResume right
        // away, then later calls from onResume, onPause, onDestroy and onLowMemory.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();
        try {
            // The maps library is initialised before BitmapDescriptorFactory is used for the flag
            // and pin icons; a failure is only logged.
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        coordinatorLayout = (CoordinatorLayout) root.findViewById(R.id.coordinatorLayout);

        behavior = BottomSheetBehavior.from(root.findViewById(R.id.bottomSheet));
        RelativeLayout sheetHeader = (RelativeLayout) root.findViewById(R.id.sheetheader);
        sheetHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than expanded, including collapsed or hidden, leads to expanded,
                // so a tap on the header toggles the sheet.
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        navigationRecyclerAdapter = new NavigationRecyclerAdapter(context, navigationModelArrayList);
        // The list is bound before any data exists; rows appear once setDataToSheet fills
        // navigationModelArrayList.
        setNavigation(null, root);
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                // The map is styled from the style_json raw resource before anything is drawn.
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.style_json));
                mapLoaded = true;
                // The handler must exist before setMap, which posts the refresh loop on it.
                handler = new Handler();
                setMap();
            }
        });
        return root;
    }

    private void setMap() {
        try {
            // The route path needs a non-null latitude and a longitude that parses to a non-zero
            // value; a longitude of "0" takes the else branch. A null or non-numeric longitude
            // throws into the outer catch, and nothing is drawn.
            if (model.getLatitude() != null && Double.parseDouble(model.getLongitude()) != 0.0) {
                // This URL only serves as the key of the cached directions response
                String url = GoogleDirectionUtility.getDirectionApiUrl(
                        new LatLng(SharedPreferencesMethod.getDoubleSharedPreferences(context, "0.0"),
                                SharedPreferencesMethod.getDoubleSharedPreferences(context, "0.0")),
                        new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude())),
                        null
                );
                Log.d("DIRECTION_URL", url);
                // GET_PATH is set before both branches, because one reads the cache under it and
                // the other writes to it.
                GET_PATH = url;

                // Removes the flag and redraws it at the stored device position every 1000 ms and
                // always reschedules itself. Only removeCallbacks stops it. It dereferences m, so it
                // must be posted only after m is assigned.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // With location mode off, the flag stays where it is but the loop still
                        // reschedules.
                        if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {

                            double myLatitude = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
                            double myLongitude = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");
                            myLocation = new Location("myLatLng");
                            myLocation.setLatitude(myLatitude);
                            myLocation.setLongitude(myLongitude);
                            // The old flag is removed before the new one is added, so only one
                            // flag stays on the map.
                            m.remove();
                            LatLng loc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                            m = googleMap.addMarker(new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                            m.setVisible(true);
                        }
                        handler.postDelayed(this, 1000);
                    }
                };

                // This is the URL actually requested, running from the stored device coordinates
                // to the destination.
                String API = GoogleDirectionUtility.getDirectionApiUrl(
                        new LatLng(SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"),
                                SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE")),
                        new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude())),
                        null
                );
                // The cache is used only when offline and the stored text is not blank. Online, or
                // with no cached text, the response is fetched.
                if (!Utility.isConnectingToInternet(context) && !SharedPreferencesMethod.getHasString(context, GET_PATH.toString()).trim().isEmpty()) {
                    JSONObject json = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PATH.toString()));
                    Log.e("json", "got json" + json.toString());
                    // A cached response whose status is not "OK" draws nothing and leaves the
                    // sheet unchanged.
                    if (json.getString("status").equals("OK")) {
                        GoogleDirectionUtility.drawRoute(json, googleMap);
                        stopMarker = new ArrayList<>();
                        // Without a device position there is no camera move, flag or refresh loop;
                        // only the route and pin are drawn.
                        if (myLocation != null) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoomLevel));
                            LatLng loc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

                            m = googleMap.addMarker(new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                            // This is posted after m is assigned, because the runnable removes m
                            // first.
                            handler.post(runnable);
                        }
                        Marker stopMarker1;

                        stopMarker1 = googleMap.addMarker(new MarkerOptions().position
                                (new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude())))
                                .title(model.getTitle())
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
                        stopMarker.add(stopMarker1);
                        // Marker taps go to onMarkerClick, which opens the pin's info window with
                        // the model's title.
                        googleMap.setOnMarkerClickListener(this);

                        // The sheet is filled from the same response that drew the route.
                        setDataToSheet(json, root);
                    }
                } else {

                    Log.e("json", "blank json");
                    AQuery aq = new AQuery(context);
                    aq.ajax(API, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            try {
                                if (json != null) {

                                    if (json.getString("status").equals("OK")) {
                                        // The response is stored under GET_PATH before drawing, so
                                        // a later offline open can redraw it from the cache.
                                        SharedPreferencesMethod.setString(context, GET_PATH, json.toString());
                                        GoogleDirectionUtility.drawRoute(json, googleMap);
                                        stopMarker = new ArrayList<>();
                                        if (myLocation != null) {
                                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                                    new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoomLevel));
                                            LatLng loc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

                                            m = googleMap.addMarker(new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                                            // As in the cached path, the loop is posted only after
                                            // m is assigned.
                                            handler.post(runnable);
                                        }
                                        Marker stopMarker1;

                                        stopMarker1 = googleMap.addMarker(new MarkerOptions().position
                                                (new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude())))
                                                .title(model.getTitle())
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
                                        stopMarker.add(stopMarker1);
                                        googleMap.setOnMarkerClickListener(FragmentActivityReach.this);

                                        setDataToSheet(json, root);
                                    } else {
                                        // showError has no body, so a non-OK status, a null
                                        // response or an exception leaves no route on the map and
                                        // the sheet unchanged.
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
                }
            } else {
                // Without a usable route the toast is shown, and the camera zooms to the
                // destination and pins it; no route, flag or loop is drawn.
                Toast.makeText(context, "Please enable your gps to get full path.", Toast.LENGTH_LONG).show();
                LatLongModel model1 = (LatLongModel) (getActivity()).getIntent().getExtras().get("DATA");

                stopMarker = new ArrayList<>();
                // When this branch was reached through a null latitude, parsing it here throws
                // into the outer catch, so nothing is drawn.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude())), zoomLevel));
                Marker stopMarker1;

                stopMarker1 = googleMap.addMarker(new MarkerOptions().position
                        (new LatLng(Double.parseDouble(model.getLatitude()), Double.parseDouble(model.getLongitude())))
                        .title(model.getTitle())
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
                stopMarker.add(stopMarker1);
                googleMap.setOnMarkerClickListener(FragmentActivityReach.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showError() {
    }

    /**
     * Only routes[0].legs[0] is read. The distance is wrapped as " (" + text + ")", so "1.2 km"
     * shows as " (1.2 km)". The steps replace whatever the list already holds.
     */
    private void setDataToSheet(JSONObject json, ViewGroup root) {
        try {
            CustomTextView durationText = (CustomTextView) root.findViewById(R.id.sheetDuration);

            // A response without routes or legs throws here, and the catch below leaves the sheet
            // as it was.
            durationText.setText(json.getJSONArray("routes").getJSONObject(0).
                    getJSONArray("legs").getJSONObject(0).
                    getJSONObject("duration").getString("text"));
            CustomTextView distance = (CustomTextView) root.findViewById(R.id.sheetDistance);
            distance.setText(" " + "(" + json.getJSONArray("routes").getJSONObject(0).
                    getJSONArray("legs").getJSONObject(0).
                    getJSONObject("distance").getString("text") + ")");
            JSONArray steps = json.getJSONArray("routes").getJSONObject(0).
                    getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
            // The list is cleared first, so redrawing on resume does not duplicate step rows.
            navigationModelArrayList.clear();
            for (int i = 0; i < steps.length(); i++) {
                navigationModelArrayList.add(new NavigationModel(steps.getJSONObject(i)));
            }
            // The whole list is refreshed because its contents were replaced, not appended.
            navigationRecyclerAdapter.notifyDataSetChanged();
            // Once a route is set, the collapsed sheet shows 200 dp of content, converted to
            // pixels for this screen.
            behavior.setPeekHeight(Utility.dpToPx(context, 200));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Binds the sheet's list to the shared adapter, so it shows navigationModelArrayList as
     * setDataToSheet fills it.
     */
    public void setNavigation(ArrayList<NavigationModel> navigationModelArrayList1, ViewGroup root) {
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.bottomSheetList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(navigationRecyclerAdapter);
    }

    /**
     * On every resume after the map is ready, the route is drawn again. The old refresh loop and
     * flag are removed before setMap, which replaces the runnable and posts the new one.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (googleMap != null && mapLoaded) {
            if (runnable != null && handler != null) {
                // The old loop is stopped so only the loop posted by the new setMap runs.
                handler.removeCallbacks(runnable);
            }
            if (m != null) {
                // The old flag is removed here because setMap adds a new one before the loop first
                // runs.
                m.remove();
            }
            setMap();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The runnable reschedules itself, so without this it would keep running and touching the
        // map after the fragment is destroyed.
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false keeps the map's default marker behaviour as well, such as moving the
        // camera to the tapped marker.
        return false;
    }
}
