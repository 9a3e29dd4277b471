/*
 * Builds a serializable walk stop from a JSON object: ids, texts, an image, a formatted distance,
 * numeric coordinates and optional details, with an inner Story type for stories. The first five
 * keys are read with the strict JSONObject.getString. If one of them is missing, it throws, the
 * catch prints the trace, and every later field keeps its initial value. The numeric keys go
 * through the lenient getDouble, which yields 0 instead of throwing.
 */
package com.torrania.roobarooWalks.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class DestinationModel implements Serializable {
    public String stop_id = "";
    public String title = "";
    public String description = "";

    public String city_id = "";
    public String city_name = "";

    /**
     * away holds only a unit suffix until the constructor puts a number in front of it. If parsing
     * stops earlier, away stays as the bare suffix.
     */
    public String length = " Km long";
    public String away = " Km away";
    public String img = "";
    public String pic_etiquette = "";
    public double stop_latitude;
    public double stop_longitude;
    public String detail = "";
    public ArrayList<Story> storyArrayList = new ArrayList<>();

    public DestinationModel(JSONObject jsonObject) {
        try {
            this.stop_id = jsonObject.getString("stop_id");
            this.title = jsonObject.getString("title");
            this.img = jsonObject.getString("stop_image_url");
            this.description = jsonObject.getString("description");
            this.pic_etiquette = jsonObject.getString("atticates");
            // Formats to at most two decimals with the default locale's separator, so dis
            // "3.14159" becomes "3.14 Km away". A missing or non-numeric dis is read as 0 and does
            // not stop the rest.
            this.away =   new DecimalFormat("##.##").format(getDouble(jsonObject, "dis")) + this.away;
            this.stop_latitude = getDouble(jsonObject, "stop_latitude");
            this.stop_longitude = getDouble(jsonObject, "stop_longitude");
            // details is optional: when the key is absent, detail is set to "" rather than an
            // exception being thrown.
            if(jsonObject.has("details"))
                this.detail = jsonObject.getString("details");
            else
                this.detail = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a missing key or any read failure, such as a non-numeric text, after printing
     * the stack trace. Missing coordinates therefore become 0.0 instead of an error.
     */
    public double getDouble(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getDouble(key);
            } else return (double) 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public DestinationModel() {
    }

    /**
     * Built from the stored doubles, so a stop whose coordinates were missing yields LatLng(0, 0).
     */
    public LatLng getLatLng() {

        return new LatLng(stop_latitude, stop_longitude);
    }

    /**
     * Story is a non-static inner class, so each instance keeps a reference to its
     * DestinationModel. Serializing a Story also serializes that outer object.
     */
    public class Story implements Serializable {
        public String audio_url = "";
        public String image_url = "";
        public String story_title = "";
        public String story_description = "";

        /**
         * All four keys use the strict getString, so the first missing key stops the rest, which
         * keep "".
         */
        public Story(JSONObject jsonObject) {
            try {
                this.audio_url = jsonObject.getString("audio_url");
                this.image_url = jsonObject.getString("image_url");
                this.story_title = jsonObject.getString("story_title");
                this.story_description = jsonObject.getString("story_description");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
