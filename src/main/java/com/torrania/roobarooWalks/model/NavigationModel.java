/*
 * Turns one route step JSON object into display fields: instruction text, maneuver name, distance
 * text, duration text, and an icon resource chosen from the maneuver. Missing or unreadable keys
 * become "NA" rather than an empty string. The constructor must fill direction_mode before calling
 * setIcon, because the icon is picked from it.
 */
package com.torrania.roobarooWalks.model;

import com.torrania.roobarooWalks.R;

import org.json.JSONObject;

public class NavigationModel {
    /**
     * Lists the maneuver names that setIcon handles. The switch does not read this array, so a
     * name added here also needs its own case there.
     */
    public static final String[] DIRECTION_MODE = new String[]{
            "straight", "merge", "ferry-train", "ferry", "turn-left", "turn-right", "turn-slight-left",
            "turn-slight-right", "ramp-left", "ramp-right", "fork-left", "fork-right", "turn-sharp-left",
            "turn-sharp-right", "roundabout-left", "roundabout-right", "keep-left", "keep-right",
            "uturn-left", "uturn-right"
    };
    public String title = "";
    public String direction_mode = "";
    public String distance = "";
    public String duration = "";
    /**
     * Stays -1 when no case in setIcon matches, for example when the maneuver is "NA".
     */
    public int icon = -1;

    public NavigationModel(JSONObject jsonObject) {
        title = getString(jsonObject, "html_instructions");
        direction_mode = getString(jsonObject, "maneuver");
        // Reads the "text" member of the nested "distance" object. The next line reads duration
        // the same way.
        distance = getInnerString(jsonObject, "distance", "text");
        duration = getInnerString(jsonObject, "duration", "text");
        setIcon();
    }

    /**
     * Maps direction_mode to a mipmap resource id. Any name without a case leaves icon at -1.
     */
    private void setIcon() {
        switch (direction_mode) {
            case "straight":
                icon = R.mipmap.straight;
                break;
            case "merge":
                icon = R.mipmap.merge;
                break;
            case "ferry-train":
                icon = R.mipmap.ferry_train;
                break;
            case "ferry":
                icon = R.mipmap.ferry;
                break;
            case "turn-left":
                icon = R.mipmap.turn_left;
                break;
            case "turn-right":
                icon = R.mipmap.turn_right;
                break;
            case "turn-slight-left":
                icon = R.mipmap.slight_left;
                break;
            case "turn-slight-right":
                icon = R.mipmap.slight_right;
                break;
            case "ramp-left":
                icon = R.mipmap.ramp_left;
                break;
            case "ramp-right":
                icon = R.mipmap.ramp_right;
                break;
            case "fork-left":
                icon = R.mipmap.fork_left;
                break;
            case "fork-right":
                icon = R.mipmap.fork_right;
                break;

            case "turn-sharp-left":
                icon = R.mipmap.turn_sharp_left;
                break;
            case "turn-sharp-right":
                icon = R.mipmap.turn_sharp_right;
                break;
            case "roundabout-left":
                icon = R.mipmap.roundabout_left;
                break;
            case "roundabout-right":
                icon = R.mipmap.roundabout_right;
                break;
            case "keep-left":
                icon = R.mipmap.arrow_left;
                break;
            case "keep-right":
                icon = R.mipmap.arrow_right;
                break;
            // U-turns reuse the sharp-turn icons, and the keep-left/right cases above use plain
            // arrow icons.
            case "uturn-left":
                icon = R.mipmap.turn_sharp_left;
                break;
            case "uturn-right":
                icon = R.mipmap.turn_sharp_right;
                break;
        }

    }

    /**
     * Falls back to "NA" for a missing key or a read error. A step with no "maneuver" therefore
     * gets "NA", which matches no case in setIcon.
     */
    public String getString(JSONObject obj, String key) {
        try {
            if (obj.has(key)) {
                return obj.getString(key);
            } else {
                return "NA";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "NA";
        }
    }

    /**
     * Returns "NA" when the outer key is missing, when the inner key is missing, or when a read
     * throws, for example when "distance" holds a plain string instead of an object. The nested
     * object is fetched twice, once for the check and once for the read.
     */
    public String getInnerString(JSONObject obj, String key1, String key2) {
        try {
            if (obj.has(key1)) {
                if (obj.getJSONObject(key1).has(key2)) {
                    return obj.getJSONObject(key1).getString(key2);
                } else {
                    return "NA";
                }
            } else {
                return "NA";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "NA";
        }
    }
}
