/*
 * Mutable static values shared across screens: coordinates, a badge count, vote, report and
 * comment strings, the user's city, a position starting at -1 and an Add_Event_Activity reference.
 * None of them is persisted.
 */
package com.torrania.roobarooWalks.interfaces;

import com.torrania.roobarooWalks.activity.Add_Event_Activity;

public class Constants {
    /***
     * used for store location
     */
    public static String LATITUDE_ATT = "";
    public static String LONGITUDE_ATT = "";
    public static int badge;
    public static String REPORT;
    public static String UPVOTE;
    public static String DOWNVOTE;
    public static String Comment;
    public static String USER_IN_CITY = "";

    public static int POSITION = -1;
    public static Add_Event_Activity ADD_EVENT_ACTIVITY;
    public static String ISUPVOTE;
    public static String ISDOWNVOTE;
}
