/*
 * Builds a serializable city record from a JSON object: its id, name, description, and audio and
 * image URLs. Each value goes through getString, which yields "" for a missing key or a read
 * error, so a partial object still produces a record.
 */
package com.torrania.roobarooWalks.model;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

public class CityModel implements Serializable {
    public String id = "";
    public String name = "";
    public String intro = "";
    public String audio = "";
    public String img = "";

    public CityModel(JSONObject jsonObject, Context context) {
        try {
            this.id = getString(jsonObject, "city_id");
            this.name = getString(jsonObject, "city_name");
            this.intro = getString(jsonObject, "city_description");
           if (jsonObject.has("audio_url"))
               this.audio = getString(jsonObject, "audio_url");
            if (jsonObject.has("image_url"))
                this.img = getString(jsonObject, "image_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CityModel() {
    }

    /**
     * Catches every exception, so a null jsonObject also yields "" here. JSONObject.getString
     * turns non-string values such as numbers into their text form.
     */
    public String getString(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key))
                return jsonObject.getString(key);
            else return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
