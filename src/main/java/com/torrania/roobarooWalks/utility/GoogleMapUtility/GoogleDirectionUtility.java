package com.torrania.roobarooWalks.utility.GoogleMapUtility;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds directions requests and draws their routes on a map.
 */
public class GoogleDirectionUtility {

    private static final float ROUTE_WIDTH = 10f;
    private static final int ROUTE_COLOR = Color.BLUE;

    /**
     * Walking directions from origin to destination through the waypoints in order. The same
     * points always give the same URL, so callers also use it as a cache key.
     */
    public static String getDirectionApiUrl(LatLng origin, LatLng destination, ArrayList<LatLng> waypoints) {
        StringBuilder url = new StringBuilder(System.getProperty("walks.server", "https://maps.googleapis.com"))
                .append("/maps/api/directions/json?origin=").append(origin.latitude).append(',').append(origin.longitude)
                .append("&destination=").append(destination.latitude).append(',').append(destination.longitude);
        if (waypoints != null && !waypoints.isEmpty()) {
            url.append("&waypoints=");
            for (int i = 0; i < waypoints.size(); i++) {
                // "%7C" is the "|" that separates waypoints.
                url.append(i == 0 ? "" : "%7C").append(waypoints.get(i).latitude).append(',').append(waypoints.get(i).longitude);
            }
        }
        return url.append("&mode=walking").toString();
    }

    /**
     * Draws every route of a directions reply, joining the encoded polylines of its steps.
     */
    public static void drawRoute(JSONObject directions, GoogleMap googleMap) throws JSONException {
        JSONArray routes = directions.getJSONArray("routes");
        for (int r = 0; r < routes.length(); r++) {
            List<LatLng> points = new ArrayList<>();
            JSONArray legs = routes.getJSONObject(r).getJSONArray("legs");
            for (int l = 0; l < legs.length(); l++) {
                JSONArray steps = legs.getJSONObject(l).getJSONArray("steps");
                for (int s = 0; s < steps.length(); s++) {
                    points.addAll(decodePolyline(steps.getJSONObject(s).getJSONObject("polyline").getString("points")));
                }
            }
            googleMap.addPolyline(new PolylineOptions().addAll(points).width(ROUTE_WIDTH).color(ROUTE_COLOR));
        }
    }

    /**
     * Draws each path of points given as "lat"/"lng" strings.
     */
    public static void drawRoute(List<List<HashMap<String, String>>> routes, GoogleMap googleMap) {
        for (List<HashMap<String, String>> path : routes) {
            List<LatLng> points = new ArrayList<>();
            for (HashMap<String, String> point : path) {
                points.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
            }
            googleMap.addPolyline(new PolylineOptions().addAll(points).width(ROUTE_WIDTH).color(ROUTE_COLOR));
        }
    }

    /**
     * Decodes the encoded polyline format: per point, latitude and longitude deltas in 1e-5
     * degrees, each as 5-bit chunks plus 63.
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int[] index = {0};
        int lat = 0;
        int lng = 0;
        while (index[0] < encoded.length()) {
            lat += nextValue(encoded, index);
            lng += nextValue(encoded, index);
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }

    private static int nextValue(String encoded, int[] index) {
        int result = 0;
        int shift = 0;
        int b;
        do {
            b = encoded.charAt(index[0]++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }
}
