/*
 * Builds one things-to-do entry from a JSON object. Every value, coordinates included, is stored
 * as text read through a helper that returns an empty string for missing keys or read errors.
 */
package com.torrania.roobarooWalks.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ThingsToDoModel implements Serializable {
    public String id = "";
    public String title = "";
    public String intro = "";
    public String img = "";
    /**
     * Holds only a suffix until the constructor puts the "dis" text in front of it.
     */
    public String away = " Km away";

    public String city_id = "";
    public String city_name = "";

    public String lat = "";
    public String lng = "";

    public ThingsToDoModel(JSONObject jsonObject) {
        id = getString(jsonObject, "thing_todo_id");
        title = getString(jsonObject, "title");
        intro = getString(jsonObject, "description");
        img = getString(jsonObject, "image_url");
        city_name = getString(jsonObject, "city_name");
        city_id = getString(jsonObject, "city_id");
        lat = getString(jsonObject, "latitude");
        lng = getString(jsonObject, "longitude");
        // Prepends the distance text to the suffix, so a "dis" of "3.2" gives "3.2 Km away". A
        // missing key leaves " Km away" with its leading space.
        away = getString(jsonObject, "dis") + away;
    }

    /**
     * Returns "" for an absent key or any read error, printing the error instead of throwing.
     */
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

}
