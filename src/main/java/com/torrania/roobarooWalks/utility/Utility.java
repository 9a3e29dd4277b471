/*
 * Static helpers for the app's screens: network checks, keyboard and window tweaks, sharing
 * through other apps, font changes, country lookups, help-desk screens and offline walk downloads.
 * No instance state is kept; shared state lives in SharedPreferencesMethod, which several methods
 * read and write under fixed keys such as "user_token", "user_id", "DEVICE_LATITUDE" and the
 * "CITY_*" and "DOWNLOAD_*" keys. Many helpers cast the Context to Activity, so they must be given
 * an Activity. Most failures are caught and printed, and the method then returns false, "" or an
 * empty result instead of throwing.
 */
package com.torrania.roobarooWalks.utility;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.ExploreActivity;
import com.torrania.roobarooWalks.activity.HomeScreenActivity;
import com.torrania.roobarooWalks.activity.SignInActivity;
import com.torrania.roobarooWalks.activity.WalkIntroActivity;
import com.torrania.roobarooWalks.model.CityDetail;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helpshift.Core;
import com.helpshift.support.Support;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is never given state of its own; every method takes what it needs
 * as arguments or reads preferences.
 */
public class Utility {

    /**
     * Three hex colour strings in a public, non-final array, so any caller can replace entries for
     * all other users.
     */
    public static String[] myColor = new String[]{"#d9d6c0", "#e5cbc7", "#d7c4dd"};
    public static final String FROM_CITY = " from Varanasi railway junction";

    /**
     * Computed once when the class loads, from the external storage root; WALKS adds a trailing
     * slash, so callers append a bare file name to it.
     */
    public static final String MAIN_FOLDER = Environment.getExternalStorageDirectory() + "/Roobaroo Walks";
    public static final String WALKS = MAIN_FOLDER + "/Offline Walks/";


    /**
     * Returns true as soon as any network the system reports is in state CONNECTED; a missing
     * service or a null list gives false.
     */
    public static boolean isConnectingToInternet(Context context){
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }

    /**
     * Sets the soft input mode so the keyboard stays hidden when the window first takes focus; the
     * Context must be an Activity.
     */
    public static void hideKeyboardOnStatrtActivity(final Context mContext){
        ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /*############# Hide Keyboard Method ##############*/
    public static void hideKeyboard(Context context) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)context.getSystemService( Context.INPUT_METHOD_SERVICE );
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*###################### Hide Status Bar #######################*/
    public static void hideStatusBar(Context context) {
        // requestWindowFeature must run before the Activity sets its content view, or Android
        // throws, so call this early in onCreate.
        Activity activity1 = (Activity) context;
        activity1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Turns the screen width into dp and divides it by the column width in dp; e.g. 1080 px at
     * density 3.0 is 360 dp, +0.5 rounds to 360, and 360 / 120 gives 3 columns.
     */
    public static int getNoOfColumn(int width, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        double screenWidth = wm.getDefaultDisplay().getWidth() / context.getResources().getDisplayMetrics().density;
        // The cast applies to the rounded width only, so the division by width is integer division
        // and drops the remainder; width 0 throws ArithmeticException.
        return (int) (screenWidth + 0.5) / width;
    }

    /**
     * Returns false only when no app can handle the mailto intent; true means an app was started,
     * not that mail was sent.
     */
    public static boolean sendMail(Context c, String subject, String msg) {
        boolean b = true;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setData(Uri.parse("mailto:"));
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            b = false;
        }
        return b;
    }

    /**
     * Limits the share intent to one fixed package, so if that app is missing the start fails, the
     * failure is printed and false is returned.
     */
    public static boolean sendTextByWhatsApp(Context c, String msg) {
        boolean b = true;
        try {
            Intent waIntent = new Intent();
            waIntent.setAction(Intent.ACTION_SEND);
            waIntent.putExtra(Intent.EXTRA_TEXT, msg);
            waIntent.setType("text/plain");
            waIntent.setPackage("com.whatsapp");
            c.startActivity(waIntent);
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * Same as the method above, but the send is limited to a different fixed package.
     */
    public static boolean sendTextBySkype(Context c, String msg) {
        boolean b = true;
        try {
            Intent waIntent = new Intent();
            waIntent.setAction(Intent.ACTION_SEND);
            waIntent.putExtra(Intent.EXTRA_TEXT, msg);
            waIntent.setType("text/plain");
            waIntent.setPackage("com.skype.raider");
            c.startActivity(waIntent);
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * Looks url up as a package name; the package manager throws NameNotFoundException when no
     * such package is installed, which is turned into false.
     */
    public static boolean appInstalledOrNot(Context c, String url) {
        PackageManager pm = c.getPackageManager();
        boolean app_installed = true;
        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Reaches the Toolbar's private title view by reflection to set a bold font and centre it; any
     * failure is printed and the toolbar keeps its default look.
     */
    public static void changeDefaultToolbarFont(Toolbar mToolbar, Context mcontext) {
        try {

            // getDeclaredField looks only at the runtime class itself, so a subclass of Toolbar
            // would not find the field and nothing changes.
            Field f = mToolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            Typeface titleFont = Typeface.createFromAsset(mcontext.getAssets(), "OpenSans-Bold.ttf");
            ((TextView) f.get(mToolbar)).setTypeface(titleFont);
            ((TextView) f.get(mToolbar)).setGravity(Gravity.CENTER);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static void changeDefaultTabsFont(TabLayout mtabs, Context mcontext) {

        // Loads the font once and applies it to every TextView directly inside each tab.
        Typeface typeface = Typeface.createFromAsset(mcontext.getAssets(), "OpenSans-Regular.ttf");
        // Assumes the TabLayout's first child is a ViewGroup holding one ViewGroup per tab; tabs
        // added after this call keep the default font.
        ViewGroup vg = (ViewGroup) mtabs.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }

    }

    /**
     * Reads a raw resource line by line; readLine strips line breaks, so lines are joined with no
     * separator, which JSON parsing tolerates.
     */
    public static String readRawFileAsString(Context context, int resourceId) throws java.io.IOException {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer buf = new StringBuffer();
        String line = null;
        while ((line = r.readLine()) != null) {
            buf.append(line);
        }
        r.close();
        return buf.toString();
    }

    public static void showSharedPreference(Context context) {
    }

    /**
     * Seeds the stored device position with fixed coordinates when the stored latitude is 0, which
     * is treated as "never set", then logs the stored user fields.
     */
    public static void showLocalData(Context context) {

        if (SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE") == 0) {
            SharedPreferencesMethod.setDoubleSharedPreference(context, "DEVICE_LATITUDE", 25.321684);
            SharedPreferencesMethod.setDoubleSharedPreference(context, "DEVICE_LONGITUDE", 82.987289);
        }

        Log.d("showLocalData", SharedPreferencesMethod.getString(context, "user_id"));
        Log.d("showLocalData", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
        Log.d("showLocalData : ", SharedPreferencesMethod.getString(context, "USER_NAME"));
        Log.e("showLocalData : ", SharedPreferencesMethod.getString(context, "user_profile_pic"));
    }


    // ------------------------------ Go To home Screen ----------------------------------------

    public static void goTohome(Context context) {
        // MODE "ON" is passed to the home screen; CLEAR_TASK with NEW_TASK drops the whole back
        // stack so home becomes the only screen.
        Intent intent = new Intent(context, HomeScreenActivity.class);
        intent.putExtra("MODE", "ON");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Loads a fixed city record, stores its fields in preferences and opens the explore screen on
     * a fresh task; any exception is printed and no navigation happens.
     */
    public static void goToExploreScreen(Context context) {
        try {

            String jstring = "{\"city_id\":3,\"city_name\":\"Varanasi\",\"city_description\":\"<p dir=\\\"ltr\\\">There is no other place like Varanasi on the face of this planet &ndash; an observation made by ancient Indian literary texts, the free-spirited Lord Shiva, local people, numerous travelers and one that we couldn&rsquo;t agree more.<\\/p>\\r\\n\\r\\n<p dir=\\\"ltr\\\">Mark Twain remarked &ndash; &lsquo;Banaras is older than history, older than tradition, older even than legend, and looks twice as old as all of them put together.&#39;<\\/p>\\r\\n\\r\\n<p dir=\\\"ltr\\\">This 3,000-year old city has evolved with the contributions of many an interesting event, startling geographical features, and vivid personalities who were drawn by her charm. And yet she has somehow managed to preserve the essence of her history. Walking around in the city, one gets a sense of traveling through time, in a museum of spiritual experiments and the different facets of Indian culture.<\\/p>\\r\\n\\r\\n<p dir=\\\"ltr\\\">However, for all that Varanasi is &ndash; one thing she is not is a typical leisure travel destination. You will most certainly be pushed out of your comfort zone here. This is a city full of contradictions &ndash; where chaos exists alongside peace, life with death, purity with filth, and tours with some of the most interesting people you&rsquo;ll ever meet!<\\/p>\\r\\n\\r\\n<p dir=\\\"ltr\\\">However, once you get past the initial barriers, you will be left with a truck-load of moving experiences that is very likely to change something inside of you. Often referred to as the city of light, the forest of bliss or the city of good life &ndash; this timeless place has mirrored the fate of Indian history in a most interesting manner. And if there was one place you were to visit to understand the whole of this diverse country &ndash; it has to be Varanasi!<\\/p>\\r\\n\\r\\n<p dir=\\\"ltr\\\">We wish you a wonderful time exploring this magical place.<\\/p>\\r\\n\",\"city_latitude\":25.309481,\"city_longitude\":83.005471,\"image_url\":\"http:\\/\\/media.example\\/uploads\\/video_thumb_image\\/ctimf93e629f34b8d6a1ebba1ac82d6a5917.jpg\",\"audio_url\":\"http:\\/\\/media.example\\/uploads\\/audios\\/ctau9afaebd926097910485a4608d21e1dde.mp3\"}";
            // The literal is parsed by JSONObject first and its toString is handed to Gson, so
            // malformed text fails here before Gson maps it to CityDetail.
            JSONObject object = new JSONObject(jstring);
            Type listType = new TypeToken<CityDetail>() {
            }.getType();
            Gson gson = new Gson();
            CityDetail city = gson.fromJson(object.toString(), listType);

            // These preference keys are what other screens read for the current city; latitude and
            // longitude are stored as strings here, not as doubles.
            SharedPreferencesMethod.setInt(context, "CITY_ID", city.getCity_id());
            SharedPreferencesMethod.setString(context, "CITY_NAME", city.getCity_name());
            SharedPreferencesMethod.setString(context, "CITY_INTRO", city.city_description);
            SharedPreferencesMethod.setString(context, "CITY_AUDIO_URL", city.getAudio_url());
            SharedPreferencesMethod.setString(context, "CITY_IMAGE", city.getImage_url());
            SharedPreferencesMethod.setString(context, "city_latitude", city.getCity_latitude());
            SharedPreferencesMethod.setString(context, "city_longitude", city.getCity_longitude());


            Intent intent = new Intent(context, ExploreActivity.class);

            // The same coordinates and name also go into the intent, so the explore screen has
            // them even before it reads preferences.
            intent.putExtra("LAT", city.getCity_latitude());
            intent.putExtra("LONG", city.getCity_longitude());
            intent.putExtra("CITY_NAME", city.getCity_name());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            ((Activity) context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void toolbarLogin(Context context) {

        // An empty stored token is treated as signed out, which opens the sign-in screen;
        // otherwise only a toast is shown.
        if (SharedPreferencesMethod.getString(context, "user_token").equals(""))
            context.startActivity(new Intent(context, SignInActivity.class));
        else
            Toast.makeText(context,"Work in progress...",Toast.LENGTH_SHORT).show();
    }

    public static void initFb(Context context) {
        // The SDK is initialised before app activation is logged, because the event logger depends
        // on the initialised SDK.
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);
    }


    public static void showPermissionDialog(Context context) {
        MyDialog myDialog = new MyDialog(context, 12, null);
        myDialog.show();
    }

    /**
     * Builds a fixed walk object of the form {"stop_list":[...]} holding two stops with string ids
     * and numeric coordinates; if a put fails, the error is printed and the partly built object is
     * returned.
     */
    public static JSONObject getWalkJson() {

        JSONObject jsonObject = new JSONObject();
        try {

            JSONArray stop_list = new JSONArray();
            /**
             * stop 1
             * */
            JSONObject stop1 = new JSONObject();
            stop1.put("stop_id", "1");
            stop1.put("stop_name", "Bada Ganpati");
            stop1.put("stop_lat", 22.719568);
            stop1.put("stop_lng", 75.857727);
            stop_list.put(stop1);

            /**
             * stop 2
             * */
            JSONObject stop2 = new JSONObject();
            stop2.put("stop_id", "2");
            stop2.put("stop_name", "Rajwada");
            stop2.put("stop_lat", 22.718500);
            stop2.put("stop_lng", 75.855200);
            stop_list.put(stop2);

            jsonObject.put("stop_list", stop_list);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static void showFaq(Context context) {
        // Name and email are passed to the help-desk SDK only when a sign-in token exists.
        if (!SharedPreferencesMethod.getString(context, "user_token").equals("")) {
            Core.setNameAndEmail(SharedPreferencesMethod.getString(context, "USER_NAME"), SharedPreferencesMethod.getString(context, "USER_EMAIL"));
        }
        HashMap<String, String> metadata = new HashMap();

        /**
         * custom metadata
         * */

        if (!SharedPreferencesMethod.getString(context, "user_id").equals("")) {
            metadata.put("REGISTRATION_STATUS", "TRUE");
            metadata.put("REGISTRATION_BY", SharedPreferencesMethod.getString(context, "IN_PLATFORM"));
            metadata.put("REGISTERED_ID", SharedPreferencesMethod.getString(context, "user_id"));
            metadata.put("REGISTERED_EMAIL", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            metadata.put("REGISTERED_NAME", SharedPreferencesMethod.getString(context, "USER_NAME"));
            metadata.put("REGISTERED_DOB", SharedPreferencesMethod.getString(context, "USER_DOB"));
            metadata.put("USER_PIC", SharedPreferencesMethod.getString(context, "user_profile_pic"));
            metadata.put("USER_INTEREST", SharedPreferencesMethod.getInterest(context));
            // The stored country is an alpha-2 code that is turned into a country name through the
            // bundled list, so an unknown code sends "".
            metadata.put("REGISTERED_COUNTRY", getCountryName(context, SharedPreferencesMethod.getString(context, "USER_COUNTRY")));
            metadata.put("CURRENT_COUNTRY", SharedPreferencesMethod.getString(context, "CURRENT_COUNTRY"));
            metadata.put("CURRENT_REGION", SharedPreferencesMethod.getString(context, "USER_REGION"));
            metadata.put("CURRENT_CITY", SharedPreferencesMethod.getString(context, "USER_CITY"));
        } else {
            metadata.put("REGISTRATION_STATUS", "FALSE");
            metadata.put("CURRENT_COUNTRY", SharedPreferencesMethod.getString(context, "CURRENT_COUNTRY"));
            metadata.put("CURRENT_REGION", SharedPreferencesMethod.getString(context, "USER_REGION"));
            metadata.put("CURRENT_CITY", SharedPreferencesMethod.getString(context, "USER_CITY"));
        }

        // Contact-us is always offered, an email is required, and the metadata map travels under
        // "hs-custom-metadata"; startSupportChat builds the same config, so a change here must be
        // made in both places.
        Map<String, Object> config = new HashMap<>();
        config.put("gotoConversationAfterContactUs", true);
        config.put("enableContactUs", Support.EnableContactUs.ALWAYS);
        config.put("requireEmail", true);
        config.put("hs-custom-metadata", metadata);
        Support.showFAQs((Activity) context, config);
    }

    /**
     * Builds the same identity and metadata as showFaq, but opens a support conversation instead
     * of the FAQ list.
     */
    public static void startSupportChat(Context context) {


        if (!SharedPreferencesMethod.getString(context, "user_token").equals("")) {
            Core.setNameAndEmail(SharedPreferencesMethod.getString(context, "USER_NAME"), SharedPreferencesMethod.getString(context, "USER_EMAIL"));
        }

        HashMap<String, String> metadata = new HashMap();
        /**
         * custom metadata
         * */

        if (!SharedPreferencesMethod.getString(context, "user_id").equals("")) {
            metadata.put("REGISTRATION_STATUS", "TRUE");
            metadata.put("REGISTRATION_BY", SharedPreferencesMethod.getString(context, "IN_PLATFORM"));
            metadata.put("REGISTERED_ID", SharedPreferencesMethod.getString(context, "user_id"));
            metadata.put("REGISTERED_EMAIL", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            metadata.put("REGISTERED_NAME", SharedPreferencesMethod.getString(context, "USER_NAME"));
            metadata.put("REGISTERED_DOB", SharedPreferencesMethod.getString(context, "USER_DOB"));
            metadata.put("USER_PIC", SharedPreferencesMethod.getString(context, "user_profile_pic"));
            metadata.put("USER_INTEREST", SharedPreferencesMethod.getInterest(context));
            metadata.put("REGISTERED_COUNTRY", getCountryName(context, SharedPreferencesMethod.getString(context, "USER_COUNTRY")));
            metadata.put("CURRENT_COUNTRY", SharedPreferencesMethod.getString(context, "CURRENT_COUNTRY"));
            metadata.put("CURRENT_REGION", SharedPreferencesMethod.getString(context, "USER_REGION"));
            metadata.put("CURRENT_CITY", SharedPreferencesMethod.getString(context, "USER_CITY"));
        } else {
            metadata.put("REGISTRATION_STATUS", "FALSE");
            metadata.put("CURRENT_COUNTRY", SharedPreferencesMethod.getString(context, "CURRENT_COUNTRY"));
            metadata.put("CURRENT_REGION", SharedPreferencesMethod.getString(context, "USER_REGION"));
            metadata.put("CURRENT_CITY", SharedPreferencesMethod.getString(context, "USER_CITY"));
        }

        Map<String, Object> config = new HashMap<>();
        config.put("gotoConversationAfterContactUs", true);
        config.put("enableContactUs", Support.EnableContactUs.ALWAYS);
        config.put("requireEmail", true);
        config.put("hs-custom-metadata", metadata);
        Support.showConversation((Activity) context, config);
    }

    public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect and the bytes hold the full
        // image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * Reads and parses the whole bundled country list on each call and returns the "alpha-2" value
     * of the first entry whose name matches, ignoring case; no match, a null name or a read error
     * gives "".
     */
    public static String getCountryCode(Context context, String name) {
        try {
            String jString = readRawFileAsString(context, R.raw.country_list);
            JSONArray jsonArray = new JSONArray(jString);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (name.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("name"))){
                    return jsonArray.getJSONObject(i).getString("alpha-2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reverse of getCountryCode: matches the alpha-2 code, ignoring case, and returns the entry's
     * name, or "" when nothing matches or reading fails.
     */
    public static String getCountryName(Context context, String code) {
        try {
            String jString = readRawFileAsString(context, R.raw.country_list);
            JSONArray jsonArray = new JSONArray(jString);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (code.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("alpha-2"))){
                    return jsonArray.getJSONObject(i).getString("name");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses s as epoch milliseconds and formats it as dd/MM/yyyy in the device's default time
     * zone; e.g. "0" is 01/01/1970 in UTC, and text that is not a number throws
     * NumberFormatException.
     */
    public static String milisecondTodate(String s) {

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        long milliSeconds = Long.parseLong(s);
        System.out.println(milliSeconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        return formatter.format(calendar.getTime());
    }

    public static int dpToPx(Context context, int input) {
        // Scales dp by the display density and truncates; e.g. 16 dp at density 2.0 gives 32 px,
        // and 1.5 density on 15 dp gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input, context.getResources().getDisplayMetrics());
    }

    public static String validateString(String s) {
        // Turns null into "" so callers can safely call equals or concatenate.
        return s == null ? "" : s;
    }

    /**
     * Starts a system download of one walk file into a per-walk folder and records in preferences
     * that a download is running.
     */
    public static void file_download(Context context, String url, String title, String desc, String path, String filename) {

        if (!isConnectingToInternet(context)) {
            Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // Creates the offline walk root if it is missing, since the per-walk folder is made inside
        // it.
        File folder = new File(OfflineWalkUtility.OFFLINEWALK);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The Context must be a WalkIntroActivity, because the walk id is read from its walk
        // field; any other Activity throws ClassCastException.
        WalkIntroActivity walkIntroActivity = (WalkIntroActivity) context;

        // The folder name starts with a dot, which file browsers usually hide; an existing folder
        // is removed first so an earlier download's files are not mixed with the new one.
        File folder_walk = new File(OfflineWalkUtility.OFFLINEWALK + "/.WALK_" + walkIntroActivity.walk.getWalk_id());
        if (folder_walk.exists()) {
            deleteRecursive(folder_walk);
        }

        DownloadManager mManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request mRequest = new DownloadManager.Request(downloadUri);
        // The download may use Wi-Fi or mobile data, but not roaming. The file lands in the walk's
        // folder, the one path names (Android 10+ refuses a public dir that is not a standard one).
        mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(title)
                .setDescription(desc)
                .setDestinationUri(Uri.fromFile(new File(folder_walk, filename)));
        // Recreates the walk folder removed above so the destination directory exists when the
        // download starts.
        folder_walk.mkdirs();

        // Connectivity is checked again right before enqueue, so a network lost while the request
        // was built stops here with the same toast.
        if (!isConnectingToInternet(context)) {
            Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        // The id returned by enqueue and the walk id are stored as strings in preferences, so they
        // outlive this Activity.
        long download_id = mManager.enqueue(mRequest);
        SharedPreferencesMethod.setBoolean(context, "IS_DOWNLOADING", true);
        SharedPreferencesMethod.setString(context, "DOWNLOAD_FILE_ID", download_id + "");
        SharedPreferencesMethod.setString(context, "DOWNLOAD_WALK_ID", walkIntroActivity.walk.getWalk_id());

    }

    /**
     * Does nothing for null; a failure while closing is printed and not rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row of a cached list reply's "data" array whose key holds id, e.g. "stop_id" "11". A list
     * on screen may be searched or sorted, so its rows are found by id and not by their place.
     */
    public static JSONObject cachedRow(JSONObject reply, String key, String id) throws JSONException {
        // Throws JSONException when the reply has no "data" array, when a row lacks key, or when
        // no row matches; the first match wins if ids repeat.
        JSONArray data = reply.getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
            if (data.getJSONObject(i).getString(key).equals(id))
                return data.getJSONObject(i);
        throw new JSONException("No " + key + " " + id + " in the cached list");
    }

    /**
     * Deletes children before the directory itself, because a directory can only be deleted once
     * it is empty; delete results are ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] kids = fileOrDirectory.listFiles();
            // listFiles returns null on an I/O error, which is skipped and leaves that directory
            // in place.
            if (kids != null)
                for (File child : kids)
                    deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }


    /**
     * Returns the stored device latitude as text, or "" when neither GPS nor network location is
     * enabled or the stored value is 0.0, which is treated as unset; e.g. 25.321684 becomes
     * "25.321684".
     */
    public static String getLat(Context mCtx) {

        LocationManager lm = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            // A provider query that throws counts as disabled, so the check falls through to the
            // other provider.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {
            return "";
        } else if (SharedPreferencesMethod.getDoubleSharedPreferences(mCtx, "DEVICE_LATITUDE") == 0.0) {
            return "";
        }
        return SharedPreferencesMethod.getDoubleSharedPreferences(mCtx, "DEVICE_LATITUDE") + "";
    }

    /**
     * Same rules as getLat, applied to the stored DEVICE_LONGITUDE.
     */
    public static String getLng(Context mCtx) {

        LocationManager lm = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {
            return "";
        } else if (SharedPreferencesMethod.getDoubleSharedPreferences(mCtx, "DEVICE_LONGITUDE") == 0.0) {
            return "";
        }
        return SharedPreferencesMethod.getDoubleSharedPreferences(mCtx, "DEVICE_LONGITUDE") + "";
    }

    public static double deg2rad(double deg) {
        // Multiplies by pi/180; e.g. 180 degrees gives pi and 90 gives pi/2.
        return (deg * Math.PI / 180.0);
    }

    /**
     * Converts radian value to degree
     *
     * @param rad Radian Latitude/Longitude
     * @return double value of Decimal Degree Latitude/Longitude
     */
    public static double rad2deg(double rad) {
        // Multiplies by 180/pi, the inverse of deg2rad; e.g. pi gives 180.
        return (rad * 180.0 / Math.PI);
    }


}
