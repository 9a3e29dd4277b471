/*
 * Builds one walk summary from a JSON object. Text fields are read through a helper that yields an
 * empty string for missing keys. Each entry of the "stops" array is then turned into both a Stop
 * and a DestinationModel. The two lists grow together, one entry per JSON stop, until an exception
 * ends the loop; if the exception comes from the DestinationModel step, stops holds one more
 * entry.
 */
package com.torrania.roobarooWalks.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalkModel implements Serializable {
    public String id = "";
    public String title = "";
    public String intro = "";
    public String audio = "";
    public String img = "";
    /**
     * These are suffix texts. The constructor puts the "walk_length" and "walk_position" values in
     * front of them, so "2.5" gives "2.5 Km long walk".
     */
    public String lenth = " Km long walk";
    public String away = " Km away";
    public String pic_etiqute = "";
    public String walk_info = "";

    public String best_time = "";
    public String tips = "";

    public ArrayList<Stop> stops = new ArrayList<>();

    public ArrayList<DestinationModel> destinationModels = new ArrayList<>();

    public WalkModel(JSONObject jsonObject) {
        id = getString(jsonObject, "walk_id");
        title = getString(jsonObject, "title");
        intro = getString(jsonObject, "description");
        audio = getString(jsonObject, "image_url");
        img = getString(jsonObject, "audio_url");
        best_time = getString(jsonObject, "best_time");
        tips = getString(jsonObject, "useful_tips");
        lenth = getString(jsonObject, "walk_length") + lenth;
        away = getString(jsonObject, "walk_position") + away;
        // A missing or non-array "stops" key throws here and leaves both lists empty, while the
        // text fields above are already set.
        try {
            JSONArray stops = jsonObject.getJSONArray("stops");
            for (int i = 0; i < stops.length(); i++) {
                this.stops.add(new Stop(stops.getJSONObject(i)));
                destinationModels.add(new DestinationModel(stops.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getString(JSONObject obj, String key) {
        try {
            if (obj.has(key)) {
                return obj.getString(key);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * An inner, non-static class, so each Stop holds a reference to its WalkModel. Serializing a
     * Stop also serializes that outer walk.
     */
    public class Stop implements Serializable {
        public String stop_id = "";
        public String title = "";
        public double stop_latitude;
        public double stop_longitude;

        /**
         * Uses the throwing getters, so a missing key stops the reading at that point. For
         * example, without "title" the id is set but title stays "" and both coordinates stay 0.
         */
        public Stop(JSONObject jsonObject) {
            try {
                this.stop_id = jsonObject.getString("stop_id");
                this.title = jsonObject.getString("title");
                this.stop_latitude = jsonObject.getDouble("stop_latitude");
                this.stop_longitude = jsonObject.getDouble("stop_longitude");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
