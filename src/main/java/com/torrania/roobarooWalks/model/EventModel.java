/*
 * Builds a serializable event from a JSON object: its name, date and times, address, image,
 * location, author, counters, and the is_upvoted and is_downvoted values. Each field is read
 * through a helper that catches its own errors, so parsing never aborts partway. The counters stay
 * as strings; only the coordinates become doubles.
 */
package com.torrania.roobarooWalks.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EventModel implements Serializable {
    public String event_id = "";
    public String event_name = "";
    public String event_date = "";
    public String event_start_time = "";
    public String event_end_time = "";
    public String event_address = "";
    public String event_image_url = "";
    public String downvote = "";
    public String upvote = "";
    public String event_add_by = "";
    public String event_add_by_user_name = "";
    public String no_count = "";


    public String event_month = "";
    public String event_day_date = "";
    public double event_lat;
    public double event_lng;
    /**
     * Has no initializer, but the constructor assigns it, using "" when the key is missing.
     */
    public String event_at_time;
    public String report = "";
    public String comment = "";

    public String is_upvoted = "";
    public String is_downvoted = "";

    /**
     * Most fields use the lenient getString, and event_lat and event_lng use the lenient getDouble,
     * so a missing or non-numeric value does not leave later fields at their defaults.
     */
    public EventModel(JSONObject jsonObject) {
        try {
            this.event_id = getString(jsonObject, "event_id");
            this.event_name = getString(jsonObject, "event_name");
            this.event_date = getString(jsonObject, "event_date");
            this.event_start_time = getString(jsonObject, "event_start_time");
            this.event_end_time = getString(jsonObject, "event_end_time");
            this.event_address = getString(jsonObject, "event_address");
            this.event_image_url = getString(jsonObject, "event_image_url");

            this.event_add_by = getString(jsonObject, "event_add_by");
            this.event_add_by_user_name = getString(jsonObject, "event_add_by_user_name");
            this.no_count = getString(jsonObject, "no_count");
            this.event_lat = getDouble(jsonObject, "event_lat");
            this.event_lng = getDouble(jsonObject, "event_lng");
            this.event_at_time = getString(jsonObject, "event_at_time");
            this.event_month = getString(jsonObject, "event_month");
            this.event_day_date = getString(jsonObject, "event_day_date");

            // The vote, report and comment counts come from keys with a total_ prefix that differ
            // from the field names. is_upvoted and is_downvoted use matching key names.
            this.upvote = getString(jsonObject, "total_upvote");
            this.downvote = getString(jsonObject, "total_downvote");
            this.report = getString(jsonObject, "total_report");
            this.comment = getString(jsonObject, "total_comment");
            this.is_upvoted = getString(jsonObject, "is_upvoted");
            this.is_downvoted = getString(jsonObject, "is_downvoted");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for a missing key, and also when jsonObject is null, because the exception from
     * has is caught too. Numbers and other non-string values come back as text.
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

    /**
     * Returns 0 for a missing key, a null object, or a value JSONObject.getDouble cannot read as a
     * number, such as "abc".
     */
    public double getDouble(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key))
                return jsonObject.getDouble(key);
            else
                return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
