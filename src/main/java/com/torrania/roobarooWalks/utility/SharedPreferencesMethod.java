package com.torrania.roobarooWalks.utility;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

/**
 * Static accessors over the app's one preferences file. Replies cached for offline use are kept
 * here too, keyed by their request URL or request JSON.
 */
public class SharedPreferencesMethod {

    private static final String PREF_NAME = "RoobarooWalks";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * Cached reply for the key, "" when nothing is cached.
     */
    public static String getHasString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * JSON array text stored with setString, "[]" when unset.
     */
    public static String getArray(Context context, String key) {
        return getPreferences(context).getString(key, "[]");
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static int getCityId(Context context) {
        return getInt(context, "CITY_ID");
    }

    public static String getUserId(Context context) {
        return getString(context, "user_id");
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static boolean getBooleanDefaultTrue(Context context, String key) {
        return getPreferences(context).getBoolean(key, true);
    }

    // Doubles are kept as their long bits, so no precision is lost.
    public static void setDoubleSharedPreference(Context context, String key, double value) {
        getPreferences(context).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static Double getDoubleSharedPreferences(Context context, String key) {
        return Double.longBitsToDouble(getPreferences(context).getLong(key, Double.doubleToRawLongBits(0.0)));
    }

    public static void setInterest(Context context, int interestA, int interestB, int interestC) {
        getPreferences(context).edit().putInt("INTEREST_A", interestA).putInt("INTEREST_B", interestB)
                .putInt("INTEREST_C", interestC).apply();
    }

    /**
     * The three interest values joined, e.g. "3,-1,-1".
     */
    public static String getInterest(Context context) {
        return getInt(context, "INTEREST_A") + "," + getInt(context, "INTEREST_B") + "," + getInt(context, "INTEREST_C");
    }

    /**
     * True while the download that Utility.file_download started for this walk is still pending,
     * running or paused in the DownloadManager; once it is not, IS_DOWNLOADING ends.
     */
    public static boolean isWalkDownloading(Context context, String walkId) {
        if (!getBoolean(context, "IS_DOWNLOADING") || !getString(context, "DOWNLOAD_WALK_ID").equals(walkId)
                || getString(context, "DOWNLOAD_FILE_ID").isEmpty()) {
            return false;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(Long.parseLong(getString(context, "DOWNLOAD_FILE_ID"))));
        try {
            int status = cursor == null || !cursor.moveToFirst() ? DownloadManager.STATUS_FAILED
                    : cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            boolean running = status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PAUSED;
            if (!running) setBoolean(context, "IS_DOWNLOADING", false);
            return running;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static void deleteDownloadFileId(Context context, String walkId) {
        if (getString(context, "DOWNLOAD_WALK_ID").equals(walkId)) {
            getPreferences(context).edit().remove("DOWNLOAD_FILE_ID").apply();
        }
    }

    /**
     * Forgets the walk's download, which also ends the one-download-at-a-time lock.
     */
    public static void deleteDownloadWalkId(Context context, String walkId) {
        if (getString(context, "DOWNLOAD_WALK_ID").equals(walkId)) {
            getPreferences(context).edit().remove("DOWNLOAD_WALK_ID").putBoolean("IS_DOWNLOADING", false).apply();
        }
    }

    public static void clear(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
