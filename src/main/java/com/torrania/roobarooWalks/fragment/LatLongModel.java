/*
 * Holds one walk stop: its id, title, coordinates and text fields with display defaults, plus a
 * list of Story items. It is Serializable so it can be put in intents or bundles.
 */
package com.torrania.roobarooWalks.fragment;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class LatLongModel implements Serializable {
    /**
     * length and away start as unit suffixes and are never set by the JSON constructor.
     */
    public String stop_id = "", title = "", description = "", city_id = "", city_name = "", length = " Km long", away =" Km away", img = "";
    public String pic_etiquette = "";
    public ArrayList<Story> storyArrayList = new ArrayList<>();
    public double stop_latitude, stop_longitude;

    public LatLongModel() {

    }

    /**
     * If "id" or "title" is missing, getString throws, and the catch leaves the remaining fields
     * at their defaults, including coordinates of 0.0.
     */
    public LatLongModel(JSONObject jsonObject) {
        try {
            stop_id = jsonObject.getString("id");
            title = jsonObject.getString("title");
            stop_latitude = getDouble(jsonObject, "latitude");
            stop_longitude = getDouble(jsonObject, "longitude");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public LatLng getLatLng() {
        return new LatLng(stop_latitude, stop_longitude);
    }

    /**
     * Returns 0 when the key is absent or its value cannot be read as a number, so a stop without
     * coordinates maps to 0,0.
     */
    public double getDouble(JSONObject jsonObject, String name) {
        try {
            if (jsonObject.has("" + name)) {
                return jsonObject.getDouble(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Story is an inner, non-static class, so it can only be built from a LatLongModel instance,
     * and serializing a Story also serializes that enclosing model.
     */
    public class Story implements Serializable {
        public String audio_url = "", image_url = "", story_title = "", story_description = "";

        /**
         * A missing key stops reading at that field: earlier fields keep their values and the rest
         * stay empty strings.
         */
        public Story(JSONObject jsonObject) {
            try {
                audio_url = jsonObject.getString("audio_url");
                image_url = jsonObject.getString("image_url");
                story_title = jsonObject.getString("story_title");
                story_description = jsonObject.getString("story_description");

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }


}
