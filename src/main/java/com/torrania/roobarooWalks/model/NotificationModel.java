/*
 * Holds one notification read from a JSON object, copying each key into a public string field. A
 * helper returns an empty string for missing keys or read errors. The constructor does not set the
 * person and food model fields, so they stay null after construction.
 */
package com.torrania.roobarooWalks.model;

import java.io.Serializable;

import org.json.JSONObject;

public class NotificationModel implements Serializable {

    /**
     * Category codes to compare against type. FOOD and PERSON are digit strings, while NORMAL is a
     * word.
     */
    public static final String FOOD = "4";
    public static final String PERSON = "3";
    public static final String NORMAL = "NORMAL";
    public String category_id = "";
    public String by_user_profile_pic = "";
    public String id = "";
    public String message = "";
    public String created_at = "";
    public String tite = "";
    public String type = "";
    public String dis = "12 away from Varanasi junction";
    public String by_user_id = "";
    public String by_user_name = "";
    public LocalToMeetModel peopleModel;
    public FoodModel foodModel;

    public NotificationModel(JSONObject jsonObject) {
        try {
            this.id = getString(jsonObject, "noti_id");
            this.tite = getString(jsonObject, "noti_title");
            this.message = getString(jsonObject, "noti_msg");
            this.created_at = getString(jsonObject, "no_count");
            // type holds the raw "category" text as received, so it can be compared with the
            // constants above.
            this.type = getString(jsonObject, "category");
            this.by_user_id = getString(jsonObject, "by_user_id");
            this.by_user_name = getString(jsonObject, "by_user_name");
            this.category_id = getString(jsonObject, "category_id");
            this.by_user_profile_pic = getString(jsonObject, "by_user_profile_pic");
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

}
