/*
 * Builds the server endpoint URLs and sends requests to them with AQuery, then hands each parsed
 * reply to the screen that asked for it. Every send method either adds an RP_MESSAGE marker
 * (ALL_OKAY, NO NETWORK or ERROR) to the reply or passes null when it catches an exception. It
 * then calls callApiCallback, or callApiCallbackFragment for replies to the fragment variants.
 * Both dispatchers compare the url against the endpoint constants and cast the given Context or
 * Fragment to the activity or fragment class that owns that endpoint. Each send method also stores
 * its Context in one shared static field, which setCountry later reads to save the country lookup
 * into preferences and to retry it.
 */
package com.torrania.roobarooWalks.utility;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.activity.Add_Event_Activity;
import com.torrania.roobarooWalks.activity.AttractionStopInfo;
import com.torrania.roobarooWalks.activity.Attration_Activty;
import com.torrania.roobarooWalks.activity.CityListActivity;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.activity.EventDetails_Activity;
import com.torrania.roobarooWalks.activity.Event_Activity;
import com.torrania.roobarooWalks.activity.ExploreActivity;
import com.torrania.roobarooWalks.activity.FollowRequestUserListActivity;
import com.torrania.roobarooWalks.activity.FoodListActivity;
import com.torrania.roobarooWalks.activity.GettingAroundDetails;
import com.torrania.roobarooWalks.activity.GettingArroundActivity;
import com.torrania.roobarooWalks.activity.HomeActivity;
import com.torrania.roobarooWalks.activity.ImageGridActivity;
import com.torrania.roobarooWalks.activity.InfoActivity;
import com.torrania.roobarooWalks.activity.LocalToMeetActivity;
import com.torrania.roobarooWalks.activity.MapActivity;
import com.torrania.roobarooWalks.activity.MasterStoriesActivity;
import com.torrania.roobarooWalks.activity.MasterStoryInfoActivity;
import com.torrania.roobarooWalks.activity.NotificationActivity;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.activity.PaymentActivity;
import com.torrania.roobarooWalks.activity.ShowProfileActivity;
import com.torrania.roobarooWalks.activity.SignInActivity;
import com.torrania.roobarooWalks.activity.SignUpActivity;
import com.torrania.roobarooWalks.activity.SocialActivity;
import com.torrania.roobarooWalks.activity.SplashActivity;
import com.torrania.roobarooWalks.activity.Transection_axtivity;
import com.torrania.roobarooWalks.activity.UpdateProfileActivity;
import com.torrania.roobarooWalks.activity.UploadPostActivity;
import com.torrania.roobarooWalks.activity.Upload_Event_Image;
import com.torrania.roobarooWalks.activity.UserProfileActivity;
import com.torrania.roobarooWalks.activity.WalkIntroActivity;
import com.torrania.roobarooWalks.activity.WalkingToursActivity;
import com.torrania.roobarooWalks.activity.WalletActivity;
import com.torrania.roobarooWalks.fragment.FragmentSummary;

import java.util.Collections;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The endpoints and methods are all static, so the class is used without creating an instance;
 * only the nested Constant class is non-static.
 */
public class API
{
    /**
     * Resolved once, when the class is initialised: the walks.server system property, or the
     * default host when it is unset, followed by the fixed API path. Each endpoint built from
     * base_api is concatenated at that same moment, so setting the property or reassigning
     * base_api later does not change them. For example, with the property unset, SIGN_IN becomes
     * the default host plus /walks/api/v2/user.php/login.
     */
    public static String base_api = System.getProperty("walks.server", "https://walks-api.example") + "/walks/api/v2/";
    /**
     * The endpoint fields double as dispatch keys: callApiCallback matches a reply's url against
     * them with String.equals, so a request must go to exactly one of these values for its reply
     * to reach a screen. They are public and not final, so reassigning one at run time changes
     * both where requests go and which replies match. This reply goes to SplashActivity with code
     * 1.
     */
    public static String GET_APK_VERSION = base_api + "user.php/version";
    public static String SIGN_UP = base_api + "user.php/register";
    public static String SIGN_IN = base_api + "user.php/login";
    public static String SOCIAL_SIGN_IN = base_api + "user.php/social_login";
    public static String FORGOT_PASSWORD = base_api + "user.php/forgot_password";
    public static String RESEND_MAIL = base_api + "user.php/resend_EmailVerification?user_id=";

    /**
     * Replies are delivered only when the requesting Context is a HomeActivity.
     */
    public static String GET_CITY_DETAIL = base_api + "user.php/city_details";

    /**
     * Neither the walk list nor the things-to-do and Q&A lists below have a branch in
     * callApiCallback, so their replies are not routed by this class.
     */
    public static String GET_WALK_LIST = base_api + "user.php/list_walks";
    /**
     * Same path as GET_ATTRATION, so the two strings are equal; callApiCallback has no branch for
     * either.
     */
    public static String GET_DESTINATION_LIST = base_api + "user.php/list_stop_by_city";
    public static String GET_WALK_DETAIL = base_api + "user.php/walks_details";
    public static String GET_THINGS_TO_DO_LIST = base_api + "user.php/list_things_todo";
    public static String GET_QA = base_api + "user.php/list_qa";
    /**
     * GET_INFO and GETTING_ARROUND both reply to InfoActivity, with codes 0 and 1; GET_STOP_INFO
     * reaches the same screen with code 2.
     */
    public static String GET_INFO = base_api + "user.php/get_page_data";
    public static String GETTING_ARROUND = base_api + "user.php/search_places_by_city";
    public static String SEARCH_DESTINATION = base_api + "user.php/search_stop_by_city";

    /**
     * Uses the download_data.php script rather than user.php, as GET_PEOPLE_LIST, GET_WASHROOM and
     * GET_WALKTOUR_LIST do.
     */
    public static String GET_FOOD_OPTION = base_api + "download_data.php/list_food";
    public static String GET_PEOPLE_LIST = base_api + "download_data.php/list_people";
    public static String GET_STOP_INFO = base_api + "user.php/get_stop_by_id";
    public static String GET_CITY_LIST = base_api + "user.php/get_city";
    public static String GET_MY_CITY_LIST = base_api + "user.php/my_city";
    public static String GET_STOP_ROUTE = base_api + "user.php/route_btw_stops";
    /**
     * Both notification lists go to NotificationActivity: this one with code 0 and
     * GET_SOCIAL_NOTIFICATION_LIST with code 1.
     */
    public static String GET_NOTIFICATION_LIST = base_api + "user.php/GetNotification";
    public static String GET_OPTION = base_api + "user.php/get_option";
    public static String UPDATE_PROFILE = base_api + "user.php/UpdateProfile";
    public static String GET_SUGGESTION = base_api + "user.php/Alert_Nearby_people_food";
    public static String DOWNLOAD_WALK = base_api + "user.php/download_walks?walk_id=";
    /**
     * Reads the same walks.server property as base_api but with a different default and without
     * the API path. When the property is unset, this is the default lookup host plus /json; when
     * it is set, it is that server plus /json. Its reply is handled by setCountry, not by a
     * screen.
     */
    public static String GET_COUNTRY = System.getProperty("walks.server", "https://ipinfo.io") + "/json";
    /**
     * The only final endpoint, so it cannot be reassigned; its value equals GET_DESTINATION_LIST.
     */
    public static final String GET_ATTRATION = base_api + "user.php/list_stop_by_city";

    public static String GET_WASHROOM = base_api + "download_data.php/list_washroom";
    public static String GET_STOP_DETAILS = base_api + "user.php/stop_details";
    public static String GET_ATTIVITY_LIST = base_api + "user.php/list_activities";
    public static String GET_ACTIVITY_DETAILS = base_api + "user.php/activity_details";
    public static String GET_INTEREST_LIST = base_api + "user.php/get_interest_list";
    public static String GET_HASHTAG_LIST = base_api + "user.php/get_hashtag_list";
    public static String SAVE_INTEREST = base_api + "user.php/save_user_interest";
    public static String GET_WALKTOUR_LIST = base_api + "download_data.php/list_walks";
    public static String UPVOTE = base_api + "user.php/upvote";
    public static String DOWNVOTE = base_api + "user.php/downvote";
    public static String GET_LATLNG_WASHROOM = base_api + "maps.php/washroom_latlng ";
    public static String GET_PAY = base_api + "user.php/pricing_details";
    /**
     * The maps.php script also serves LOGOUT and the washroom coordinates.
     */
    public static String GET_STOP_LATLONG = base_api + "maps.php/stop_latlng";

    public static String GET_EVENT_LIST = base_api + "user.php/list_events";
    public static String GET_EVENT_DETAILS = base_api + "user.php/event_details";
    public static String ADD_EVENT = base_api + "user.php/add_event";
    public static String UPLOAD_EVENT_IMAGE = base_api + "user.php/add_event_image";
    public static String SAVE_TICKET = base_api + "user.php/add_event_ticket";
    public static String ADD_EVENT_OFFLINE = base_api + "user.php/add_event_offline";
    public static String GET_MSG = base_api + "user.php/list_msg_to_admin";
    public static String BOOK_ACTIVITY = base_api + "user.php/message_booking_details_to_admin";
    public static String POST_MSG = base_api + "user.php/post_msg_admin";
    public static String MASTER_STORIES = base_api + "user.php/list_large_story";
    public static String MASTER_STORIES_DETAILS = base_api + "user.php/large_story_details";
    public static String LIST_ALL_POST = base_api + "user.php/list_all_post";
    public static String ADD_USER_POST = base_api + "user.php/add_user_post";
    public static String GET_MAP_VIEWPORT = base_api + "user.php/city_map_viewport";
    /**
     * Replies are offered to PayActivity and to PaymentActivity, each under code 1.
     */
    public static String GET_PAYMENT = base_api + "user.php/buy_data2";
    public static String GET_TRANSECTION_HISTORY = base_api + "user.php/transaction_history";
    public static String ADD_TO_WALLET = base_api + "user.php/add_amount_wallet";
    public static String GET_FOOD_DETAILS = base_api + "user.php/food_details";
    public static String GET_USER_PROFILE = base_api + "user.php/get_user_profile";
    public static String GET_WASHROOM_DETAILS = base_api + "user.php/washroom_details";
    public static String GET_PEOPLE_DETAILS = base_api + "user.php/peoples_details";
    public static String GET_WALLET_AMOUNT = base_api + "user.php/get_wallet_amount";
    /**
     * The only endpoint on the wallet_amount_refund.php script.
     */
    public static String WALLET_AMOUNT_REFUND = base_api + "wallet_amount_refund.php/refund_amount";
    public static String SEARCH_STOP = base_api + "user.php/search_stop_for_checkin";
    public static String GET_COMMENT_LIST = base_api + "user.php/comment_list";
    public static String GET_REQUESTED_FOLLOWERS = base_api + "user.php/request_follower_user_list";
    /**
     * FOLLOW_USER and UNFOLLOW_USER both go to UserProfileActivity, through getFollowResponse with
     * code 2 and getUnFollowResponse with code 0.
     */
    public static String FOLLOW_USER = base_api + "user.php/follow_user";
    public static String RESPONCE_FOLLOW_REQUEST = base_api + "user.php/update_following_status";
    public static String GET_REPORT_LIST = base_api + "user.php/report_list_master";
    public static String GET_POST_REPORT = base_api + "user.php/post_report";
    public static String POST_COMMENT = base_api + "user.php/post_comment";
    public static String SEARCH_POST = base_api + "user.php/search_user_post";

    /**
     * The getting-around list and its details go to two different screens, GettingArroundActivity
     * and GettingAroundDetails, both with code 1.
     */
    public static String GET_GETTING_ARROUND = base_api + "user.php/getting_arround";
    public static String GET_GETTING_ARROUND_DETAILS = base_api + "user.php/getting_arround_details";
    public static String NOTIFICATION_COUNT = base_api + "user.php/UnreadNotification";
    public static String LOGOUT = base_api + "maps.php/logout";
    public static String UNFOLLOW_USER = base_api + "user.php/unfollow_user";
    public static String GET_SOCIAL_NOTIFICATION_LIST = base_api + "user.php/SocialNotification";
    public static String POST_DETAILS = base_api + "user.php/post_details";

    /**
     * Shared keys and codes for other classes. Although this is an inner class, it holds only
     * compile-time constants, so they are read as API.Constant.NAME without any API instance.
     */
    public class Constant
    {
        /**
         * Distinct values 1 to 6, so they can be compared with == or used as switch labels.
         */
        public static final int GET_CITY = 1;
        public static final int GET_WALK_LIST = 2;/*Walks*/
        public static final int GET_DESTINATION_LIST = 3;/*City Attraction*/
        public static final int GET_THINGS_TO_DO = 4;/*Things To Do*/
        public static final int FOOD_LIST = 5;/*Food Option*/
        public static final int PEOPLE_LIST = 6;
        /**
         * Plain string tags, each equal to the bare fragment class name it stands for.
         */
        public static final String WALKSFRAGMENT = "WalksFragment";
        public static final String DESTINATIONFRAGMENT = "DestinationFragment";
        public static final String THINGSTODOFRAGMENT = "ThingsToDoFragment";
        public static final String FOODOPTIONFRAGMENT = "FoodOptionFragment";
        public static final String PEOPLEOPTIONFRAGMENT = "PeopleOptionFragment";
        public static final String GETTINGARROUNDFRAGMENT = "GettingArroundFragment";
        public static final String INDICATOR = "indicator";
        /**
         * Same text as the header name that the GET and secure POST methods send with the stored
         * user token; those methods write the literal rather than this constant.
         */
        public static final String SECRETKEY = "secret_key";
        public static final String WELCOMEFRAGMENT = "WelcomeFragment";
    }

    /**
     * Shared by all requests: every send method overwrites it, and setCountry reads it when the
     * country reply arrives. Replies are asynchronous, so by then it holds the Context of
     * whichever request was sent last, not necessarily the one that started the lookup.
     */
    static Context context;

    /**
     * Sends params as a raw JSON body and routes the reply by url through callApiCallback. It
     * matches sendRequestToServerPOST except that it does not log the target url. params must be
     * non-null: a null makes params.toString() throw, and the outer catch turns that into an
     * immediate null delivery under action.
     */
    public static void sendRequestToServerPOST_ATTRACTION(final Context context, final String action, JSONObject params)
    {
        // Recorded before anything else, so the static field reflects the most recent caller even
        // when building the request fails.
        API.context = context;
        try
        {
            AQuery aq = new AQuery(context);
            // Putting the JSON text in a StringEntity under AQuery.POST_ENTITY makes AQuery send
            // it as the whole request body instead of as form fields. Supplying a param map makes
            // the call a POST. The body is encoded in UTF-8, and the Content-Type header set on
            // the callback marks it as JSON.
            aq.ajax(action, Collections.singletonMap(AQuery.POST_ENTITY, new StringEntity(params.toString(), "UTF-8")), JSONObject.class, new AjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status)
                {
                    try
                    {
                        if (json != null)
                        {
                            Log.d("API_OUTPUT", json.toString());
                            // The marker goes into the server's own object, so receivers read the
                            // payload fields and RP_MESSAGE from one JSONObject; a server field
                            // with the same name is overwritten.
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            callApiCallback(context, url, json);
                        }
                        else
                        {
                            JSONObject errObj = new JSONObject();
                            // A null reply is split by AQuery's status code: a network failure
                            // becomes NO NETWORK, and anything else, such as an HTTP error status
                            // or a body that is not a JSON object, becomes ERROR. The receiver
                            // gets a new object holding only that marker, with no payload.
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR)
                            {
                                errObj.put("RP_MESSAGE", "NO NETWORK");
                            }
                            else
                            {
                                errObj.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallback(context, url, errObj);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception inside the callback ends here, including one thrown by the
                        // receiving screen or by a failed cast in callApiCallback. The same url is
                        // then delivered again with null, so a receiver can be called twice for
                        // one reply, the second time with null. An exception from that second call
                        // leaves the callback.
                        e.printStackTrace();
                        callApiCallback(context, url, null);
                    }
                }
            }.header("Content-Type", "application/json"));
        }
        catch (Exception e)
        {
            // Reached synchronously, before any request is sent, when building the entity or
            // starting the call fails. The caller then gets null under the original action url.
            e.printStackTrace();
            callApiCallback(context, action, null);
        }
    }

    /**
     * Issues a GET to action with the stored user token in a secret_key header, and routes the
     * reply by url through callApiCallback.
     */
    public static void sendRequestToServerGET(final Context context, final String action, String params)
    {
        API.context = context;
        try
        {
            AQuery aq = new AQuery(context);
            // The token is read once, while the request is being built, so a token saved
            // afterwards does not affect a request already in flight.
            String token = SharedPreferencesMethod.getString(context, "user_token");
            aq.ajax(action, JSONObject.class, new AjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status)
                {
                    try
                    {
                        if (json != null)
                        {
                            // Logged at error level under the calling class's name rather than
                            // under the API_OUTPUT tag the POST methods use.
                            Log.e(context.getClass().getName(), json.toString());
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            callApiCallback(context, url, json);
                        }
                        else
                        {
                            JSONObject errObj = new JSONObject();
                            // Same marker rules as the POST methods: NO NETWORK only for AQuery's
                            // network-error code, and ERROR for any other null reply.
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR)
                            {
                                errObj.put("RP_MESSAGE", "NO NETWORK");
                            }
                            else
                            {
                                errObj.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallback(context, url, errObj);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callApiCallback(context, url, null);
                    }
                }
            }.method(AQuery.METHOD_GET).header("secret_key", token));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callApiCallback(context, action, null);
        }
    }

    /**
     * Like sendRequestToServerGET, but the result is dispatched under the given key instead of the request url.
     */
    public static void sendRequestToServerGETResponse(final Context context, final String action, String params)
    {
        // The token for this request is read inline when the callback is configured, just before
        // the request starts.
        API.context = context;
        try
        {
            AQuery aq = new AQuery(context);
            aq.ajax(action, JSONObject.class, new AjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status)
                {
                    try
                    {
                        if (json != null)
                        {
                            Log.e(context.getClass().getName(), json.toString());
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            // params becomes the dispatch key, so it must equal one of the
                            // endpoint constants for the reply to reach a screen, and it must be
                            // non-null, because callApiCallback calls equals on it. For example,
                            // passing GET_USER_PROFILE as params while requesting a longer url
                            // still routes the reply to the profile screens.
                            callApiCallback(context, params, json);
                        }
                        else
                        {
                            JSONObject errObj = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR)
                            {
                                errObj.put("RP_MESSAGE", "NO NETWORK");
                            }
                            else
                            {
                                errObj.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallback(context, params, errObj);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callApiCallback(context, params, null);
                    }
                }
            }.method(AQuery.METHOD_GET).header("secret_key", SharedPreferencesMethod.getString(context, "user_token")));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Only this failure path, before sending, falls back to action as the key instead of
            // params.
            callApiCallback(context, action, null);
        }
    }

    /**
     * Fragment counterpart of sendRequestToServerGET. Its reply goes to callApiCallbackFragment,
     * which handles only the two report endpoints and casts the fragment to FragmentSummary.
     */
    public static void sendRequestToServerGETFragment(final Context context, final Fragment fragment, final String action, String params)
    {
        API.context = context;
        try
        {
            AQuery aq = new AQuery(context);
            aq.ajax(action, JSONObject.class, new AjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status)
                {
                    try
                    {
                        if (json != null)
                        {
                            Log.e(context.getClass().getName(), json.toString());
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            // The Context is still used for AQuery and for the log tag; only the
                            // delivery target differs from the activity version.
                            callApiCallbackFragment(fragment, url, json);
                        }
                        else
                        {
                            JSONObject errObj = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR)
                            {
                                errObj.put("RP_MESSAGE", "NO NETWORK");
                            }
                            else
                            {
                                errObj.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallbackFragment(fragment, url, errObj);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callApiCallbackFragment(fragment, url, null);
                    }
                }
            }.method(AQuery.METHOD_GET).header("secret_key", SharedPreferencesMethod.getString(context, "user_token")));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failure before sending goes through callApiCallback with the Context, not the
            // fragment, so it is routed like an activity reply.
            callApiCallback(context, action, null);
        }
    }

    /**
     * Same JSON body format as sendRequestToServerPOST_ATTRACTION. It logs the target url before
     * sending and adds no token header.
     */
    public static void sendRequestToServerPOST(final Context context, final String action, JSONObject params)
    {
        API.context = context;
        try
        {
            AQuery aq = new AQuery(context);
            Log.d("Url ", action);
            aq.ajax(action, Collections.singletonMap(AQuery.POST_ENTITY, new StringEntity(params.toString(), "UTF-8")), JSONObject.class, new AjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status)
                {
                    try
                    {
                        if (json != null)
                        {
                            Log.d("API_OUTPUT", json.toString());
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            callApiCallback(context, url, json);
                        }
                        else
                        {
                            JSONObject errObj = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR)
                            {
                                errObj.put("RP_MESSAGE", "NO NETWORK");
                            }
                            else
                            {
                                errObj.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallback(context, url, errObj);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callApiCallback(context, url, null);
                    }
                }
            }.header("Content-Type", "application/json"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callApiCallback(context, action, null);
        }
    }

    /**
     * Hands params to AQuery's own parameter handling instead of sending one JSON body. It sets no
     * Content-Type or token header, so the values travel as ordinary request parameters. The reply
     * handling is the same as in the JSON POST methods.
     */
    public static void sendRequestToServerPOST_PARAM(final Context context, final String action, HashMap<String, Object> params)
    {
        API.context = context;
        try
        {
            AQuery aq = new AQuery(context);
            aq.ajax(action, params, JSONObject.class, new AjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status)
                {
                    try
                    {
                        if (json != null)
                        {
                            Log.d("API_OUTPUT", json.toString());
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            callApiCallback(context, url, json);
                        }
                        else
                        {
                            JSONObject errObj = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR)
                            {
                                errObj.put("RP_MESSAGE", "NO NETWORK");
                            }
                            else
                            {
                                errObj.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallback(context, url, errObj);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callApiCallback(context, url, null);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callApiCallback(context, action, null);
        }
    }

    /**
     * JSON body like sendRequestToServerPOST, plus the stored user token in a secret_key header.
     * The method(AQuery.METHOD_POST) call states the verb explicitly.
     */
    public static void sendRequestToServerPOST_SECURE(final Context context, final String action, JSONObject params)
    {
        API.context = context;
        try
        {
            AQuery aq = new AQuery(context);
            Log.d("Url ", action);
            // Read once before sending. If no token has been stored yet, the header carries
            // whatever SharedPreferencesMethod returns for a missing key.
            String token = SharedPreferencesMethod.getString(context, "user_token");
            aq.ajax(action, Collections.singletonMap(AQuery.POST_ENTITY, new StringEntity(params.toString(), "UTF-8")), JSONObject.class, new AjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status)
                {
                    try
                    {
                        if (json != null)
                        {
                            Log.d("API_OUTPUT", json.toString());
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            callApiCallback(context, url, json);
                        }
                        else
                        {
                            JSONObject errObj = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR)
                            {
                                errObj.put("RP_MESSAGE", "NO NETWORK");
                            }
                            else
                            {
                                errObj.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallback(context, url, errObj);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callApiCallback(context, url, null);
                    }
                }
            }.method(AQuery.METHOD_POST).header("Content-Type", "application/json").header("secret_key", token));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callApiCallback(context, action, null);
        }
    }

    /**
     * Secure POST whose reply goes to the fragment dispatcher. The token is read inline as the
     * callback is configured, before the request starts.
     */
    public static void sendRequestToServerPOST_SECUREFragment(final Context context, final Fragment fragment, final String action, JSONObject params)
    {
        API.context = context;
        try
        {
            AQuery aq = new AQuery(context);
            Log.d("Url ", action);
            aq.ajax(action, Collections.singletonMap(AQuery.POST_ENTITY, new StringEntity(params.toString(), "UTF-8")), JSONObject.class, new AjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status)
                {
                    try
                    {
                        if (json != null)
                        {
                            Log.d("API_OUTPUT", json.toString());
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            // Only GET_REPORT_LIST and GET_POST_REPORT replies have a handler in
                            // callApiCallbackFragment; a reply for any other url is dropped there.
                            callApiCallbackFragment(fragment, url, json);
                        }
                        else
                        {
                            JSONObject errObj = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR)
                            {
                                errObj.put("RP_MESSAGE", "NO NETWORK");
                            }
                            else
                            {
                                errObj.put("RP_MESSAGE", "ERROR");
                            }
                            callApiCallbackFragment(fragment, url, errObj);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callApiCallbackFragment(fragment, url, null);
                    }
                }
            }.method(AQuery.METHOD_POST).header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // As in the GET fragment variant, a failure before sending is routed to the activity
            // dispatcher with the Context.
            callApiCallback(context, action, null);
        }
    }


    /**
     * Routes a response to the screen that requested it, chosen by the request url.
     */
    public static void callApiCallback(Context context, String action, JSONObject result)
    {
        // Branches are tested in order with String.equals, so the first match wins, and an action
        // that matches none of them is dropped without any call; action must not be null. Branches
        // without an instanceof test cast straight to one activity. A reply for that url arriving
        // with any other Context therefore throws ClassCastException, which the send callbacks
        // catch and answer with a null delivery.
        if (action.equals(API.GET_APK_VERSION))
        {
            ((SplashActivity) context).getResponse(result, 1);
        }
        else if (action.equals(API.SIGN_UP))
        {
            ((SignUpActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.SIGN_IN))
        {
            ((SignInActivity) context).getResponse(result, 1);
        }
        else if (action.equals(API.RESEND_MAIL))
        {
            ((SignInActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.FORGOT_PASSWORD))
        {
            // Only SignInActivity gets this reply; from any other screen it is dropped.
            // SignInActivity tells its four replies apart by the code: 0 for RESEND_MAIL, 1 for
            // SIGN_IN, 2 here and 3 for SOCIAL_SIGN_IN.
            if (context instanceof com.torrania.roobarooWalks.activity.SignInActivity)
                ((SignInActivity) context).getResponse(result, 2);
        }
        else if (action.equals(API.SOCIAL_SIGN_IN))
        {
            ((SignInActivity) context).getResponse(result, 3);
        }
        else if (action.equals(API.GET_CITY_DETAIL))
        {
            // Guarded like FORGOT_PASSWORD: a city-detail reply for any screen other than
            // HomeActivity is ignored rather than cast.
            if (context instanceof HomeActivity)
                ((HomeActivity) context).getResponse(result, 1);
        }

        else if (action.equals(API.GET_LATLNG_WASHROOM))
        {
            ((MapActivity) context).getMapResponse(result);
        }
        else if (action.equals(API.GET_EVENT_LIST))
        {
            ((Event_Activity) context).getResponse(result);
        }
        else if (action.equals(API.ADD_EVENT))
        {
            ((Add_Event_Activity) context).getResponse(result);
        }
        else if (action.equals(API.GET_WALK_DETAIL))
        {
            ((WalkIntroActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.ADD_USER_POST))
        {
            // Two screens can post. ImageGridActivity is tested first, and any other Context is
            // cast to UploadPostActivity.
            if (context instanceof ImageGridActivity)
            {
                ((ImageGridActivity) context).getResponse(result, 0);
            }
            else
            {
                ((UploadPostActivity) context).getResponse(result, 0);
            }
        }
        else if (action.equals(API.GET_WALKTOUR_LIST))
        {
            ((WalkingToursActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.GET_INFO))
        {
            ((InfoActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.GETTING_ARROUND))
        {
            ((InfoActivity) context).getResponse(result, 1);
        }
        else if (action.equals(API.GET_FOOD_DETAILS))
        {
            ((InfoActivity) context).getfooddetails(result, 1);
        }
        else if (action.equals(API.GET_COMMENT_LIST))
        {
            ((CommentActivity) context).getResponse(result, 1);
        }
        else if (action.equals(API.GET_GETTING_ARROUND))
        {
            ((GettingArroundActivity) context).getResponse(result, 1);
        }
        else if (action.equals(API.GET_GETTING_ARROUND_DETAILS))
        {
            ((GettingAroundDetails) context).getResponse(result, 1);
        }

        else if (action.equals(API.GET_EVENT_DETAILS))
        {
            // Event details go to EventDetails_Activity, or otherwise to ExploreActivity through
            // its separate getResponseevent method. ExploreActivity's getResponse receives
            // GET_MAP_VIEWPORT replies instead.
            if (context instanceof EventDetails_Activity)
            {
                ((EventDetails_Activity) context).getResponse(result, 1);
            }
            else
            {
                ((ExploreActivity) context).getResponseevent(result, 1);
            }
        }
        else if (action.equals(API.GET_USER_PROFILE))
        {
            // ShowProfileActivity gets the profile through getResponse with code 1, which keeps it
            // apart from the LIST_ALL_POST reply it gets with code 0. UserProfileActivity uses
            // getUserResponse, and any other screen gets nothing.
            if (context instanceof ShowProfileActivity)
                ((ShowProfileActivity) context).getResponse(result, 1);
            else if (context instanceof UserProfileActivity)
                ((UserProfileActivity) context).getUserResponse(result, 1);
        }
        else if (action.equals(API.GET_REQUESTED_FOLLOWERS))
        {
            // Any screen other than FollowRequestUserListActivity gets no call for this reply.
            if (context instanceof FollowRequestUserListActivity)
                ((FollowRequestUserListActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.UPLOAD_EVENT_IMAGE))
        {
            ((Upload_Event_Image) context).getResponse(result, 1);
        }
        else if (action.equals(API.UPLOAD_EVENT_IMAGE))
        {
            ((Upload_Event_Image) context).getResponse(result, 1);
        }
        else if (action.equals(API.UPLOAD_EVENT_IMAGE))
        {
            ((Upload_Event_Image) context).getResponse(result, 1);
        }
        else if (action.equals(API.GET_PAYMENT))
        {
            // Two separate if tests rather than else-if, so each payment screen is checked on its
            // own; a Context of neither type gets nothing.
            if (context instanceof PayActivity)
            {
                ((PayActivity) context).getResponse(result, 1);
            }
            if (context instanceof PaymentActivity)
            {
                ((PaymentActivity) context).getResponse(result, 1);
            }
        }
        else if (action.equals(API.GET_TRANSECTION_HISTORY))
        {
            ((Transection_axtivity) context).getResponse(result, 1);
        }
        else if (action.equals(API.ADD_TO_WALLET))
        {
            ((WalletActivity) context).getResponse(result, 1);
        }
        else if (action.equals(API.GET_MAP_VIEWPORT))
        {
            ((ExploreActivity) context).getResponse(result, 1);
        }
        else if (action.equals(API.GET_REPORT_LIST))
        {
            // The report list is shared by seven screens, each tested in turn.
            // WalkingToursActivity receives code 0 where the others receive 1, and any screen not
            // listed gets nothing. Replies requested through the fragment variants go to
            // callApiCallbackFragment instead.
            if (context instanceof InfoActivity)
            {
                ((InfoActivity) context).getReportlist(result, 1);
            }
            else if (context instanceof AttractionStopInfo)
            {
                ((AttractionStopInfo) context).getReportlist(result, 1);
            }
            else if (context instanceof MasterStoryInfoActivity)
            {
                ((MasterStoryInfoActivity) context).getReportlist(result, 1);
            }
            else if (context instanceof Attration_Activty)
            {
                ((Attration_Activty) context).getReportlist(result, 1);
            }
            else if (context instanceof EventDetails_Activity)
            {
                ((EventDetails_Activity) context).getReportlist(result, 1);
            }
            else if (context instanceof FoodListActivity)
            {
                ((FoodListActivity) context).getReportlist(result, 1);
            }
            else if (context instanceof WalkingToursActivity)
            {
                ((WalkingToursActivity) context).getReportlist(result, 0);
            }
        }

        else if (action.equals(API.GET_POST_REPORT))
        {
            // Same screens as GET_REPORT_LIST in a different order, all with code 1. A Context is
            // one concrete class, so the order matters only if one of these activities extends
            // another.
            if (context instanceof InfoActivity)
            {
                ((InfoActivity) context).PostReport(result, 1);
            }

            else if (context instanceof AttractionStopInfo)
            {
                ((AttractionStopInfo) context).PostReport(result, 1);
            }
            else if (context instanceof MasterStoryInfoActivity)
            {
                ((MasterStoryInfoActivity) context).PostReport(result, 1);
            }
            else if (context instanceof EventDetails_Activity)
            {
                ((EventDetails_Activity) context).PostReport(result, 1);
            }
            else if (context instanceof Attration_Activty)
            {
                ((Attration_Activty) context).PostReport(result, 1);
            }
            else if (context instanceof WalkingToursActivity)
            {
                ((WalkingToursActivity) context).PostReport(result, 1);
            }
            else if (context instanceof FoodListActivity)
            {
                ((FoodListActivity) context).PostReport(result, 1);
            }
        }
        else if (action.equals(API.GET_MSG))
        {
            // GET_MSG and GET_FOOD_OPTION both reach FoodListActivity with code 1, so the code
            // does not tell these two replies apart.
            if (context instanceof FoodListActivity)
            {
                ((FoodListActivity) context).getResponse(result, 1);
            }
        }
        else if (action.equals(API.GET_FOOD_OPTION))
        {
            if (context instanceof FoodListActivity)
            {
                ((FoodListActivity) context).getResponse(result, 1);
            }
        }
        else if (action.equals(API.GET_PEOPLE_LIST))
        {
            // Only LocalToMeetActivity receives the people list; other screens get no call.
            if (context instanceof LocalToMeetActivity)
            {
                ((LocalToMeetActivity) context).getResponse(result, 1);
            }

        }
        else if (action.equals(API.GET_STOP_INFO))
        {
            ((InfoActivity) context).getResponse(result, 2);
        }
        else if (action.equals(API.FOLLOW_USER))
        {
            ((UserProfileActivity) context).getFollowResponse(result, 2);
        }
        else if (action.equals(API.UNFOLLOW_USER))
        {
            ((UserProfileActivity) context).getUnFollowResponse(result, 0);
        }
        else if (action.equals(API.GET_CITY_LIST))
        {
            ((CityListActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.GET_NOTIFICATION_LIST))
        {
            ((NotificationActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.GET_SOCIAL_NOTIFICATION_LIST))
        {
            ((NotificationActivity) context).getResponse(result, 1);
        }
        else if (action.equals(API.GET_OPTION))
        {
            ((MapActivity) context).getResponse(result, 1);
        }
        else if (action.equals(API.UPDATE_PROFILE))
        {
            ((UpdateProfileActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.GET_COUNTRY))
        {
            // The lookup reply is not tied to a screen. setCountry works through the static
            // context field and ignores the context argument passed here.
            setCountry(result);
        }
        else if (action.equals(API.MASTER_STORIES))
        {
            ((MasterStoriesActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.MASTER_STORIES_DETAILS))
        {
            ((MasterStoryInfoActivity) context).getResponse(result, 0);
        }
        else if (action.equals(API.GET_WALLET_AMOUNT))
        {
            // WalletActivity is tested, and any other Context is cast to PaymentActivity; both
            // receive the amount through getWalletResponse with code 0.
            if (context instanceof WalletActivity)
            {
                ((WalletActivity) context).getWalletResponse(result, 0);
            }
            else
            {
                ((PaymentActivity) context).getWalletResponse(result, 0);
            }
        }
        else if (action.equals(API.POST_COMMENT))
        {
            ((CommentActivity) context).getPostResponse(result, 0);
        }
        else if (action.equals(API.LIST_ALL_POST))
        {
            // The post list goes with code 0 to ShowProfileActivity or UserProfileActivity; for
            // any other screen the result is dropped.
            if (context instanceof SocialActivity)
            {
                // nothing is delivered to SocialActivity
            }
            else if (context instanceof ShowProfileActivity)
            {
                ((ShowProfileActivity) context).getResponse(result, 0);
            }
            else if (context instanceof ShowProfileActivity)
            {
                ((ShowProfileActivity) context).getResponse(result, 0);
            }
            else if (context instanceof UserProfileActivity)
            {
                ((UserProfileActivity) context).getResponse(result, 0);
            }
        }
    }

    /**
     * Handles only the two report endpoints, casting to FragmentSummary with code 1. Any other url
     * is ignored, and json may be null or carry an RP_MESSAGE marker exactly as in
     * callApiCallback.
     */
    private static void callApiCallbackFragment(Fragment fragment, String action, JSONObject json)
    {
        if (action.equals(API.GET_REPORT_LIST))
        {
            ((FragmentSummary) fragment).getReportlist(json, 1);
        }
        else if (action.equals(API.GET_POST_REPORT))
        {
            ((FragmentSummary) fragment).PostReport(json, 1);
        }
    }


    // Stores the country, city and region of the ipinfo lookup; retries the lookup on failure.
    private static void setCountry(JSONObject json)
    {
        // A null result, which the send methods pass after catching an exception, is ignored with
        // no retry, so the stored values stay as they were.
        if (json != null)
        {
            try
            {
                // Only an ALL_OKAY reply is read. Country, city and region are written in that
                // order, and getString throws on a missing key, so a reply without region leaves
                // country and city already saved before control reaches the retry in the catch.
                if (json.getString("RP_MESSAGE").equals("ALL_OKAY"))
                {
                    SharedPreferencesMethod.setString(context, "CURRENT_COUNTRY", json.getString("country"));
                    SharedPreferencesMethod.setString(context, "USER_CITY", json.getString("city"));
                    SharedPreferencesMethod.setString(context, "USER_REGION", json.getString("region"));
                }
                else
                {
                    // NO NETWORK and ERROR both start a fresh GET with no delay and no limit. The
                    // new reply returns through sendRequestToServerGET and callApiCallback to this
                    // method, so retries continue until a reply parses or a null result stops
                    // them.
                    sendRequestToServerGET(context, API.GET_COUNTRY, "");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Also reached when a key is missing or the marker cannot be read. The retry uses
                // the static context, which the new send call stores again.
                sendRequestToServerGET(context, API.GET_COUNTRY, "");
            }
        }
    }

}
