/*
 * Builds a serializable record of one food place from a JSON object sent by a server, copying each
 * key into a public string or double field. Every value passes through the two helper methods
 * below. They turn a missing key or a read error into an empty string or 0 instead of throwing.
 * Coordinates stay numeric, while the distance is turned into text and stored twice.
 */
package com.torrania.roobarooWalks.model;

import java.io.Serializable;

import org.json.JSONObject;

public class FoodModel implements Serializable {
    public String food_id = "";
    public String restaurant_name = "";
    public String contact_no = "";
    public String address = "";
    public String city_name = "";
    public String image_url = "";
    public String description = "";
    public String opening_time = "";
    public String closing_time = "";

    /**
     * Both stay 0 when the key is absent or holds something getDouble cannot read, so a real 0
     * coordinate looks the same as a missing one.
     */
    public double latitude;
    public double longitude;

    public String away = "";
    public String downvote = "";
    public String upvote = "";
    public String Reports = "";
    public String Comment = "";
    public String isvoted = "";
    public String downvoted = "";
    public String getUserBought = "";
    public String image_data = "";
    public String amount = "";
    public String rating = "";
    public String interest = "";
    public String dis = "";
    public String hashtag = "";


    /**
     * Fields are filled in this order, and the first exception stops the rest, which keep their
     * defaults. A missing or unreadable latitude or longitude is read as 0 and does not stop
     * the rest.
     */
    public FoodModel(JSONObject jsonObject) {
        try {
            this.food_id = getString(jsonObject, "item_id");
            this.restaurant_name = getString(jsonObject, "res_name");
            this.contact_no = getString(jsonObject, "contact_no");
            this.address = getString(jsonObject, "res_address");
            this.city_name = getString(jsonObject, "city_name");
            this.image_url = getString(jsonObject, "photo_link");
            this.description = getString(jsonObject, "res_description");
            this.opening_time = getString(jsonObject, "opening_time");
            this.closing_time = getString(jsonObject, "closing_time");
            this.latitude = getDouble(jsonObject, "latitude");
            this.longitude = getDouble(jsonObject, "longitude");
            // The double from "dis" is turned into text here, so a missing key gives "0.0" rather
            // than an empty string, and 12.5 gives "12.5". The next line stores the same text in
            // dis.
            this.away = getDouble(jsonObject, "dis") + "";
            dis = getDouble(jsonObject, "dis") + "";
            this.downvote = getString(jsonObject, "total_downvote");
            this.upvote = getString(jsonObject, "total_upvote");
            this.isvoted = getString(jsonObject, "is_upvoted");
            this.downvoted = getString(jsonObject, "is_downvoted");
            this.Comment = getString(jsonObject, "total_comment");
            this.Reports = getString(jsonObject, "total_reports");
            this.getUserBought = getString(jsonObject, "is_user_bought");
            // Only image_data is read from the nested "details" object. If "details" exists but is
            // not an object, getJSONObject throws and the catch below ends the constructor, so
            // amount, rating and interest stay empty.
            if (jsonObject.has("details")) {
                this.image_data = getString(jsonObject.getJSONObject("details"), "image_data");
            } else {
                this.image_data = "";
            }
            // Without a "hashtag" key the field becomes the text "[]", not the empty string the
            // other fields fall back to.
            if (jsonObject.has("hashtag")) {
                hashtag = getString(jsonObject, "hashtag");
            } else {
                hashtag = "[]";
            }
            this.amount = getString(jsonObject, "amount");
            this.rating = getString(jsonObject, "rating");
            this.interest = getString(jsonObject, "interest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value under key as a string, or "" when the key is absent or the read throws. A
     * null obj also lands in the catch. The error is printed and not passed on, so callers never
     * get an exception from here.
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
     * Follows the same pattern as getString for numbers: an absent key, or a value getDouble
     * cannot read, yields 0.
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
