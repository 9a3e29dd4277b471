/*
 * Builds a serializable record of one person from a server JSON object, reading each key through
 * helpers that return an empty string or 0 instead of throwing. Values are assigned in a fixed
 * order inside one try block, so any exception stops the later assignments and leaves those fields
 * at their defaults.
 */
package com.torrania.roobarooWalks.model;

import java.io.Serializable;

import org.json.JSONObject;

public class LocalToMeetModel implements Serializable {
    public String person_id = "";
    public String person_name = "";
    public String contact_no = "";
    public String person_address = "";
    public String city_name = "";
    public String image_url = "";
    public String description = "";

    public double latitude;
    public double longitude;
    /**
     * Unlike the other string fields this one has no empty-string default. It is null until the
     * constructor reaches its assignment, which is the last one.
     */
    public String away;
    public String downvote = "";
    public String upvote = "";
    public String Comment = "";
    public String Reports = "";
    public String isvoted = "";
    public String downvoted = "";

    /**
     * A missing or unreadable latitude or longitude is read as 0.
     */
    public LocalToMeetModel(JSONObject jsonObject) {
        try {
            this.person_id = getString(jsonObject, "person_id");
            this.person_name = getString(jsonObject, "person_name");
            this.contact_no = getString(jsonObject, "contact_no");
            this.person_address = getString(jsonObject, "person_address");
            this.city_name = getString(jsonObject, "city_name");
            this.image_url = getString(jsonObject, "photo_link");
            this.description = getString(jsonObject, "person_description");
            this.latitude = getDouble(jsonObject, "latitude");
            this.longitude = getDouble(jsonObject, "longitude");
            this.downvote = getString(jsonObject, "total_downvote");
            this.upvote = getString(jsonObject, "total_upvote");
            this.isvoted = getString(jsonObject, "is_upvoted");
            this.downvoted = getString(jsonObject, "is_downvoted");
            this.Comment = getString(jsonObject, "total_comment");
            this.Reports = getString(jsonObject, "total_reports");
            // The double is turned into text, so a missing "dis" gives "0.0" and 3.5 gives "3.5".
            this.away = getDouble(jsonObject, "dis") + "";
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

    /**
     * Returns 0 for an absent key or a value that cannot be read as a double.
     */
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
