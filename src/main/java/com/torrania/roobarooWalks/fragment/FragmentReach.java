/*
 * Shows a map route from the device's stored position to an attraction's stop, with the route's
 * duration, distance and steps in a bottom sheet. Once the MapView reports ready, setMap either
 * requests a directions result through AQuery or reuses one cached in shared preferences under the
 * URL held in GET_PATH. It then draws the route, a pin at the stop and, when location mode is on,
 * a device flag. A Handler loop moves that flag every 500 ms from stored coordinates; onResume
 * cancels it and runs setMap again, and onDestroy cancels it. setDataToSheet fills
 * navigationModelArrayList, the list the sheet's adapter was built on.
 */
package com.torrania.roobarooWalks.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.model.NavigationModel;
import com.torrania.roobarooWalks.utility.API;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's marker click listener, which is registered after the stop pin is added in
 * setMap and drawBothStop.
 */
public class FragmentReach extends Fragment implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener {

    /**
     * Supplies the stop coordinates, title and city id. The coordinates are strings passed to
     * Double.parseDouble, so a non-numeric value throws and is caught by setMap's outer catch.
     */
    Attraction att;
    /**
     * Set in onMapReady. onResume reruns setMap only when this is true and googleMap is set, so a
     * resume before the map is ready draws nothing.
     */
    boolean mapLoaded = false;
    Context context;
    ViewGroup root;
    MapView mMapView;
    private GoogleMap googleMap;
    /**
     * This is the list handed to navigationRecyclerAdapter at creation; setDataToSheet clears and
     * refills it in place before notifying the adapter.
     */
    ArrayList<NavigationModel> navigationModelArrayList = new ArrayList<>();
    CoordinatorLayout coordinatorLayout;
    BottomSheetBehavior behavior;
    NavigationRecyclerAdapter navigationRecyclerAdapter;


    /**
     * Each drawing pass starts a new list before adding its pins.
     */
    ArrayList<Marker> stopMarker = null;
    /**
     * Stays null while LOCATION_SERVICE_MODE is off, which makes setMap skip the camera move,
     * device flag and refresh loop.
     */
    Location myLocation = null;


    /**
     * Zoom used by every camera move in this class.
     */
    float zoomLevel = 18f;

    /**
     * Filled by LatLong_Service with one LatLongModel per element of the response's data array.
     * Entries are only appended, so a second call adds duplicates.
     */
    public ArrayList<LatLongModel> Model = new ArrayList<LatLongModel>();
    /**
     * Cache key for the directions JSON in shared preferences. setMap sets it to a direction URL
     * whose origin is read from the prefs entry named "0.0", not from the device coordinates used
     * for the live request.
     */
    String GET_PATH = "";
    /**
     * handler is created in onMapReady on the main thread, so the runnable posted to it can touch
     * markers; onResume and onDestroy remove runnable from it.
     */
    Handler handler;
    Runnable runnable;
    /**
     * The device flag marker; each tick of the refresh runnable removes it and adds a replacement.
     */
    Marker m;
    String Data, url, request;

    public FragmentReach() {
    }

    /**
     * att goes into the arguments with putParcelable, so Attraction must be Parcelable. data and
     * request are kept only in fields.
     */
    public FragmentReach(Attraction att, String data, String request) {
        this.att = att;
        this.request = request;
        this.Data = data;
        Bundle args = new Bundle();
        args.putParcelable("att", att);
        setArguments(args);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps att, Data and request, which were passed through the
        // constructor, across configuration changes. A fragment the system recreates with the
        // no-arg constructor reads att back from the arguments.
        if (att == null) att = getArguments().getParcelable("att");
        setRetainInstance(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        root = (ViewGroup) inflater.inflate(R.layout.fragment_reach, container, false);


        // Seeds myLocation from the last coordinates saved in shared preferences rather than from
        // a live fix.
        if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {
            double curLat = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
            double curLng = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");
            myLocation = new Location("myLatLng");
            myLocation.setLatitude(curLat);
            myLocation.setLongitude(curLng);
        }

        mMapView = (MapView) root.findViewById(R.id.map);
        // MapView needs its host's lifecycle calls forwarded. onCreate must run before
        // getMapAsync, and resuming here lets the map start before the fragment's own onResume
        // calls it again.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        coordinatorLayout = (CoordinatorLayout) root.findViewById(R.id.coordinatorLayout);
        behavior = BottomSheetBehavior.from(root.findViewById(R.id.bottomSheet));
        ((RelativeLayout) root.findViewById(R.id.sheetheader)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than expanded, for example collapsed or settling, moves to
                // expanded.
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });


        //set recyclerView
        navigationRecyclerAdapter = new NavigationRecyclerAdapter(context, navigationModelArrayList);
        // Attaches the adapter with a vertical linear layout; the list stays empty until
        // setDataToSheet fills it.
        setNavigation(null, root);


        try {
            // An initialization failure is only logged, and getMapAsync is still requested.
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.style_json));

                mapLoaded = true;
                // Created here on the main thread, where onMapReady runs, and before setMap, which
                // posts the refresh runnable to it.
                handler = new Handler();
                setMap();
            }
        });


        return root;
    }

    /**
     * Needs googleMap, handler, att and context set; in this class it is called only from
     * onMapReady and from onResume after the map has loaded.
     */
    public void setMap() {
        try {
            // The route branch runs when the stop latitude is non-null and the stop longitude
            // parses to a non-zero value such as "151.2". A longitude of "0" goes to the pin-only
            // branch, and a non-numeric one throws NumberFormatException, caught at the end.
            if (att.getStop_latitude() != null && Double.parseDouble(att.getStop_longitude()) != 0.0) {
                // This URL serves only as the cache key. Its origin comes from the prefs entry
                // named "0.0", so the key changes only with that entry and the stop.
                String url_path = GoogleDirectionUtility.getDirectionApiUrl(
                        new LatLng(SharedPreferencesMethod.getDoubleSharedPreferences(context, "0.0"), SharedPreferencesMethod.getDoubleSharedPreferences(context, "0.0")),
                        new LatLng(Double.parseDouble(att.getStop_latitude()), Double.parseDouble(att.getStop_longitude())), null);
                Log.d("DIRECTION_URL", url_path);
                GET_PATH = url_path;

                // This refreshes the device flag every 500 ms from the stored coordinates: it
                // removes the previous flag and adds a new one. It calls m.remove, so it must
                // only be posted after m has been assigned.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // When location mode is off, a tick only reschedules itself and leaves the
                        // last flag in place.
                        if (SharedPreferencesMethod.getBoolean(context, "LOCATION_SERVICE_MODE")) {
                            double curLat = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE");
                            double curLng = SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE");
                            myLocation = new Location("myLatLng");
                            myLocation.setLatitude(curLat);
                            myLocation.setLongitude(curLng);
                            m.remove();
                            LatLng ml = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                            m = googleMap.addMarker(new MarkerOptions().position(ml)
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                            m.setVisible(true);
                        }
                        // Reschedules itself every time, so only removeCallbacks in onResume or
                        // onDestroy ends the loop; it keeps running while the fragment is paused.
                        handler.postDelayed(this, 500);
                    }
                };


                // The live request goes from the stored device coordinates to the stop, and these
                // coordinates are read even when location mode is off.
                String url = GoogleDirectionUtility.getDirectionApiUrl(
                        new LatLng(SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"), SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE")),
                        new LatLng(Double.parseDouble(att.getStop_latitude()), Double.parseDouble(att.getStop_longitude())), null);
                // Fetches when online, or when nothing is cached under GET_PATH. Offline with no
                // cache still sends the request, and a null response goes to showError. Only
                // offline with a cached route reaches the else branch.
                if (Utility.isConnectingToInternet(context) || SharedPreferencesMethod.getHasString(context, GET_PATH.toString()).trim().isEmpty()) {
                    new AQuery(context).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            try {

                                Log.d("DIRECTION_URL", "" + json);

                                if (json != null) {
                                    if (json.getString("status").equals("OK")) {
                                        // Only OK responses are cached here, so an error result is
                                        // not written under GET_PATH.
                                        SharedPreferencesMethod.setString(context, GET_PATH, json.toString());
                                        GoogleDirectionUtility.drawRoute(json, googleMap);
                                        stopMarker = new ArrayList<>();
                                        // This needs myLocation, which is set only while location
                                        // mode is on. If it is null, the camera, device flag and
                                        // refresh loop are skipped.
                                        if (myLocation != null) {
                                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoomLevel));
                                            LatLng ml = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                                            m = googleMap.addMarker(new MarkerOptions().position(ml)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                                            handler.post(runnable);
                                        }
                                        Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(att.getStop_latitude()), Double.parseDouble(att.getStop_longitude()))).title(att.getTitle())
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
                                        stopMarker.add(marker);
                                        // Registered after the pin is added, so a click on it
                                        // opens its info window through onMarkerClick.
                                        googleMap.setOnMarkerClickListener(FragmentReach.this);
                                        // The steps in navigationModelArrayList are replaced by
                                        // this route's steps on each successful setMap.
                                        setDataToSheet(json, root);
                                    } else {
                                        showError();
                                    }
                                } else {
                                    showError();
                                }
                            }  catch (Exception e) {
                                e.printStackTrace();
                                showError();
                            }
                        }
                    });
                }else {
                    // Offline: reuse the route cached under the direction URL
                    JSONObject json = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PATH.toString()));
                    // A cached value that is not valid JSON throws JSONException into the outer
                    // catch, and a non-OK status draws nothing. Unlike the online path, neither
                    // case calls showError.
                    if (json.getString("status").equals("OK")) {
                        GoogleDirectionUtility.drawRoute(json, googleMap);
                        stopMarker = new ArrayList<>();
                        if (myLocation != null) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoomLevel));
                            LatLng ml = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                            m = googleMap.addMarker(new MarkerOptions().position(ml)
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.flag)));
                            handler.post(runnable);
                        }
                        Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(att.getStop_latitude()), Double.parseDouble(att.getStop_longitude()))).title(att.getTitle())
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
                        stopMarker.add(marker);
                        googleMap.setOnMarkerClickListener(FragmentReach.this);
                        setDataToSheet(json, root);
                    }
                }


            }else {
                // The toast shows first. If the DATA extra is missing or not a LatLongModel, or
                // the stop latitude is null (Double.parseDouble(null) throws
                // NullPointerException), the outer catch ends the method before the camera move
                // and pin.
                Toast.makeText(context, "Please enable your gps to get full path.", Toast.LENGTH_LONG).show();

                LatLongModel origin = (LatLongModel) getActivity().getIntent().getExtras().get("DATA");
                stopMarker = new ArrayList<>();
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(att.getStop_latitude()), Double.parseDouble(att.getStop_longitude())), zoomLevel));
                Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(att.getStop_latitude()), Double.parseDouble(att.getStop_longitude())))
                        .title(att.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
                stopMarker.add(marker);
                googleMap.setOnMarkerClickListener(FragmentReach.this);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void showError() {

    }

    /**
     * Posts {"city_id": …} as the raw request body through AQuery's "%entity" parameter, sends the
     * stored user_token as the secret_key header, and appends the returned stops to Model. When
     * offline it only shows a toast and sends nothing.
     */
    private void LatLong_Service(Attraction att) {


        if (!Utility.isConnectingToInternet(context)) {
            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, StringEntity> params = new HashMap<String, StringEntity>();
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("city_id", att.getCity_id());
                // If building the entity throws, params stays empty and the POST below is still
                // sent without a body.
                params.put("%entity", new StringEntity(jsonParam.toString(), "UTF-8"));
                Log.e("Param", String.valueOf(jsonParam));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new AQuery(context).ajax(API.GET_STOP_LATLONG, params, JSONObject.class,
                    new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            super.callback(url, json, status);
                            Log.d("GET_STOP_LATLONG", "LATLONG(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                            if (json != null) {
                                Log.e("Att_Responce_latlong", String.valueOf(json));
                                try {
                                    if (json.has("data")) {
                                        // Data takes the text of the data value before it is read
                                        // as an array. If data is not an array, Data is still
                                        // replaced, getJSONArray throws, and Model stays
                                        // unchanged.
                                        Data = json.getString("data");
                                        JSONArray json_array = json.getJSONArray("data");

                                        for (int i = 0; i < json_array.length(); i++) {
                                            JSONObject object = json_array.getJSONObject(i);
                                            Model.add(new LatLongModel(object));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                            .header("Content-Type", "application/json")
                            .header("secret_key", SharedPreferencesMethod.getString(context, "user_token"))
                            .method(AQuery.METHOD_POST));
        }
    }

    /**
     * Reads only the first route's first leg. Its duration text fills sheetDuration, and its
     * distance text is wrapped for sheetDistance, so "1.1 km" shows as " (1.1 km)". Each step
     * becomes one NavigationModel row. A missing key throws at that point and leaves earlier
     * updates in place, so without steps the header texts change but the list keeps its previous
     * rows.
     */
    private void setDataToSheet(JSONObject response, ViewGroup root) {
        try {
            ((CustomTextView) root.findViewById(R.id.sheetDuration)).setText(response.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("duration").getString("text"));
            ((CustomTextView) root.findViewById(R.id.sheetDistance)).setText(" (" + response.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("distance").getString("text") + ")");
            JSONArray steps = response.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
            navigationModelArrayList.clear();
            for (int i = 0; i < steps.length(); i++) {
                JSONObject STEP = steps.getJSONObject(i);
                navigationModelArrayList.add(new NavigationModel(STEP));
            }
            navigationRecyclerAdapter.notifyDataSetChanged();
            // The peek height changes to 200 dp only after a route has loaded.
            behavior.setPeekHeight(Utility.dpToPx(context, 200));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pins object, and also origin when one is given. Without origin, it adds a my-location marker
     * if myLocation has a non-zero latitude. The camera goes to origin, else to myLocation, else
     * to object only when both are null, so a myLocation at latitude 0.0 with no origin leaves the
     * camera where it was.
     */
    private void drawBothStop(LatLongModel origin, LatLongModel object) {
        stopMarker = new ArrayList<>();

        if (origin != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(origin.getLatLng(), zoomLevel));
            Marker marker = googleMap.addMarker(new MarkerOptions().position(origin.getLatLng()).title(origin.title)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
            stopMarker.add(marker);
        } else if (myLocation != null && myLocation.getLatitude() != 0.0) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoomLevel));
            Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).title("My Location")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mylocation)));
            stopMarker.add(marker);
        }

        if (origin == null && myLocation == null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(object.getLatLng(), zoomLevel));
        }
        Marker marker = googleMap.addMarker(new MarkerOptions().position(object.getLatLng()).title(object.title)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin)));
        stopMarker.add(marker);

        googleMap.setOnMarkerClickListener(this);

    }


    /**
     * Binds bottomSheetList to navigationRecyclerAdapter, which must already exist. onCreateView
     * builds it just before its call here.
     */
    public void setNavigation(ArrayList<NavigationModel> navigationList, ViewGroup view) {
        ((RecyclerView) view.findViewById(R.id.bottomSheetList)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) view.findViewById(R.id.bottomSheetList)).setAdapter(navigationRecyclerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The running loop and the flag are removed first, so the setMap below adds one fresh flag
        // and posts a single loop.
        if (googleMap != null && mapLoaded) {
            if (runnable != null && handler != null)
                handler.removeCallbacks(runnable);
            if (m != null)
                m.remove();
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
        // Stops the refresh loop, which would otherwise keep posting itself to the handler after
        // the fragment is destroyed.
        if (runnable != null && handler != null)
            handler.removeCallbacks(runnable);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false lets the map's default handling also run, which centers the camera on
        // the marker and opens its info window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }
}
