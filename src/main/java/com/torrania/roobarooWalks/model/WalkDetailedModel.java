/*
 * Builds a detailed walk from a JSON object. Top-level strings come through a helper that
 * tolerates missing keys. Title, intro and the stop list are read directly from a nested
 * "description" object, and each stop becomes a DestinationModel. Any exception in that direct
 * reading, such as a missing "description" or "stop_info", ends the constructor. Stops parsed so
 * far are kept and later fields stay at their defaults.
 */
package com.torrania.roobarooWalks.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalkDetailedModel implements Serializable {
    /**
     * Filled in stop_info order. The list stays empty when the nested keys are missing.
     */
    public ArrayList<DestinationModel> destinationModels = new ArrayList<>();
    public String walk_pic_etiqute = "";
    public String walk_info = "";
    public String title = "";
    public String walk_intro = "";
    public String walk_id = "";

    public WalkDetailedModel(JSONObject jsonObject) {
        try {
            this.walk_id = getString(jsonObject, "walk_id");
            this.walk_info = getString(jsonObject, "walk_info");
            this.walk_pic_etiqute = getString(jsonObject, "walk_pic_etiqute");
            // Unlike the fields above, these reads use the throwing getters, so a missing key
            // jumps straight to the catch block.
            JSONObject description = jsonObject.getJSONObject("description");
            this.title = description.getString("title");
            this.walk_intro = description.getString("walk_intro");
            JSONArray stop_info = description.getJSONArray("stop_info");
            for (int i = 0; i < stop_info.length(); i++) {
                destinationModels.add(new DestinationModel(stop_info.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    public double getDouble(JSONObject obj, String key) {
        try {
            if (obj.has(key)) {
                return obj.getDouble(key);
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
