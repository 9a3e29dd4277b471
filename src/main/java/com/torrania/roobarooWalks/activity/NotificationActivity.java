/*
 * Shows the signed-in user's notifications in a paged list, picking the regular or social feed by
 * the intent's "Activity" extra ("Home" picks the regular one). init sets up the list and then
 * either replays the cached first page when offline or calls getNotificationList, which posts a
 * request whose "no_count" field carries the paging cursor held in created_at. getResponse parses
 * a reply or cached copy, caches it under the first page's request text, appends items and moves
 * the cursor on. It then calls showError, which also acts as the idle reset that lets paging
 * continue. The flags loadingFlag and loaddingDone gate the scroll listener, and onNewIntent
 * resets them before rebuilding.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.NotificationRecyclerAdapter;
import com.torrania.roobarooWalks.model.NotificationModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {


    Context context;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressView loadmore;
    NotificationRecyclerAdapter adapter;
    MyDialog loading;

    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * True only while no request is in flight: getNotificationList clears it and showError sets
     * it, so the scroll listener cannot start a second page while one is loading.
     */
    boolean loadingFlag;
    /**
     * Number kept by callPeople so the permission result handler can dial it once CALL_PHONE is
     * granted.
     */
    String PeopleContactNo = "";
    ArrayList<NotificationModel> notificationModelArrayList = new ArrayList<>();
    /**
     * Set once the server answers "No notification", which stops further paging until onNewIntent
     * clears it.
     */
    boolean loaddingDone = false;
    /**
     * Paging cursor sent as "no_count"; "0" means the first page, and each parsed item overwrites
     * it with its own created_at.
     */
    String created_at = "0";
    /**
     * First-page request object for the regular feed; its toString text is the preferences key of
     * the cached copy. It is recorded only while created_at is "0", so later pages append to that
     * same entry.
     */
    JSONObject GET_NOTIFICATION_LIST = new JSONObject();
    /**
     * Same role as GET_NOTIFICATION_LIST, for the social feed.
     */
    JSONObject GET_SOCIAL_NOTIFICATION_LIST = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        init();
    }

    private void init() {
        context = this;
        // init also runs from onNewIntent, so old items are dropped before the new adapter is
        // built.
        notificationModelArrayList.clear();
        setToolbar("Notifications");
        ((LinearLayout) findViewById(R.id.innererror_layout)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.signin_layout)).setVisibility(View.GONE);
        ((ProgressView) findViewById(R.id.loadmoreProgress)).setVisibility(View.GONE);
        // With no stored token only the sign-in prompt is shown, and loading, loadmore and the
        // adapter stay unbuilt.
        if (SharedPreferencesMethod.getString(context, "user_token").equals("")) {
            ((LinearLayout) findViewById(R.id.signin_layout)).setVisibility(View.VISIBLE);
        } else {
            loading = new MyDialog(context, 6, null);
            loadmore = (ProgressView) findViewById(R.id.loadmoreProgress);
            recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new NotificationRecyclerAdapter(context, notificationModelArrayList);
            recyclerView.setAdapter(adapter);
            loadingFlag = false;
            // Asks for the next page when the last visible row reaches the end of the list. For
            // example, 5 visible rows starting at position 15 of 20 give 20 >= 20. It fires only
            // when idle, not finished and online.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loadingFlag && !loaddingDone)
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                            if (Utility.isConnectingToInternet(context))
                                getNotificationList();
                }
            });
            ((CustomTextView) findViewById(R.id.innerreload)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notificationModelArrayList.clear();
                    getNotificationList();
                }
            });
            // Offline, the cached first page is looked up with the same key text a live first
            // request would build (created_at is "0" here) and replayed through getResponse, which
            // skips writing the cache while offline.
            try {
                if (!Utility.isConnectingToInternet(context)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("no_count", created_at);

                    if (getIntent().getStringExtra("Activity").equalsIgnoreCase("Home")) {
                        if (Integer.parseInt(created_at) == 0) {
                            GET_NOTIFICATION_LIST = jsonObject;
                        }
                        if (!SharedPreferencesMethod.getHasString(context, GET_NOTIFICATION_LIST.toString()).trim().isEmpty())
                            getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_NOTIFICATION_LIST.toString())), 0);
                        else showError();
                    } else {
                        if (Integer.parseInt(created_at) == 0) {
                            GET_SOCIAL_NOTIFICATION_LIST = jsonObject;
                        }
                        if (!SharedPreferencesMethod.getHasString(context, GET_SOCIAL_NOTIFICATION_LIST.toString()).trim().isEmpty())
                            getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_SOCIAL_NOTIFICATION_LIST.toString())), 0);
                        else showError();
                    }
                    // Returning skips getNotificationList, whose offline branch would only show
                    // the error.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getNotificationList();
        }
    }

    public void getNotificationList() {
        // Marks a request as in flight so further scrolling does not send it again.
        loadingFlag = false;
        loadmore.setVisibility(View.VISIBLE);
        // The full-screen dialog is used only for the first page; later pages show just the footer
        // spinner.
        if (notificationModelArrayList.size() == 0) {
            ((LinearLayout) findViewById(R.id.innererror_layout)).setVisibility(View.GONE);
            loading.show();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The first call sends "0"; later calls send the created_at of the last item added.
            jsonObject.put("no_count", created_at);
            if (getIntent().getStringExtra("Activity").equalsIgnoreCase("Home")) {
                if (Integer.parseInt(created_at) == 0) {
                    GET_NOTIFICATION_LIST = jsonObject;
                }
                // The key above is recorded even when offline, so a later cache read uses the
                // right key. Offline, no request is sent, so the loaders are hidden here.
                if (!Utility.isConnectingToInternet(context)) {
                    showError();
                    return;
                }
                API.sendRequestToServerPOST_SECURE(context, API.GET_NOTIFICATION_LIST, jsonObject);
            } else {
                if (Integer.parseInt(created_at) == 0) {
                    GET_SOCIAL_NOTIFICATION_LIST = jsonObject;
                }
                if (!Utility.isConnectingToInternet(context)) {
                    showError();
                    return;
                }
                API.sendRequestToServerPOST_SECURE(context, API.GET_SOCIAL_NOTIFICATION_LIST, jsonObject);
            }
            Log.d("getNotificationList", jsonObject.toString());
        } catch (Exception e) {
            // Any failure while building or sending the request returns the screen to idle.
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Returns to idle after any reply or failure: it re-arms paging and hides both loaders. The
     * error panel appears only when nothing is listed, so a failed later page leaves existing
     * items visible.
     */
    public void showError() {
        loadingFlag = true;
        loading.hide();
        loadmore.setVisibility(View.INVISIBLE);
        if (notificationModelArrayList.size() == 0)
            ((LinearLayout) findViewById(R.id.innererror_layout)).setVisibility(View.VISIBLE);
    }

    /**
     * actvity 0 selects the notification cache key and any other value the social key. A null
     * response falls back to the cached copy while nothing is listed.
     */
    public void getResponse(JSONObject response, int actvity) {
        try {
            if (response != null) {
                if (response.has("data")) {
                    if (Utility.isConnectingToInternet(context)) {
                        // Only live replies with "data" are cached. A first page (created_at "0")
                        // empties the entry so the reply is stored whole, and each later page's
                        // items are appended to the cached "data" array. For example, 10 cached
                        // items plus a 5-item reply are stored as 15.
                        if (actvity == 0) {
                            if (Integer.parseInt(created_at) == 0) {
                                SharedPreferencesMethod.setString(context, GET_NOTIFICATION_LIST.toString(), "");
                            }
                            if (!SharedPreferencesMethod.getHasString(context, GET_NOTIFICATION_LIST.toString()).trim().isEmpty()) {
                                JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_NOTIFICATION_LIST.toString()));
                                Log.e("coount", String.valueOf(response.getJSONArray("data").length()));
                                for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                    jsonObject.getJSONArray("data").put(response.getJSONArray("data").getJSONObject(i));
                                }
                                Log.e("coount_json", String.valueOf(jsonObject.getJSONArray("data").length()));
                                SharedPreferencesMethod.setString(context, GET_NOTIFICATION_LIST.toString(), jsonObject.toString());
                            } else
                                SharedPreferencesMethod.setString(context, GET_NOTIFICATION_LIST.toString(), response.toString());
                        } else {
                            if (Integer.parseInt(created_at) == 0) {
                                SharedPreferencesMethod.setString(context, GET_SOCIAL_NOTIFICATION_LIST.toString(), "");
                            }
                            if (!SharedPreferencesMethod.getHasString(context, GET_SOCIAL_NOTIFICATION_LIST.toString()).trim().isEmpty()) {
                                JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_SOCIAL_NOTIFICATION_LIST.toString()));
                                Log.e("coount", String.valueOf(response.getJSONArray("data").length()));
                                for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                    jsonObject.getJSONArray("data").put(response.getJSONArray("data").getJSONObject(i));
                                }
                                Log.e("coount_json", String.valueOf(jsonObject.getJSONArray("data").length()));
                                SharedPreferencesMethod.setString(context, GET_SOCIAL_NOTIFICATION_LIST.toString(), jsonObject.toString());
                            } else
                                SharedPreferencesMethod.setString(context, GET_SOCIAL_NOTIFICATION_LIST.toString(), response.toString());
                        }
                    }
                }
                // RP_MESSAGE is checked before status, so "ERROR" or "NO NETWORK" ends in the
                // error state; a reply missing these keys throws and is caught below.
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    showError();
                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    Log.d("getPeopleListResponse", response.toString());
                    if (response.getString("status").equals("true") && response.getString("message").equals("Successfully")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // Each item's created_at replaces the cursor, so after the loop it holds
                        // the last item's value for the next "no_count".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NotificationModel notificationModel = new NotificationModel(jsonArray.getJSONObject(i));
                            notificationModelArrayList.add(notificationModel);
                            created_at = notificationModel.created_at;
                        }
                        // The new rows are the last jsonArray.length() entries: 10 listed plus 5
                        // received gives a range starting at 10 with length 5.
                        adapter.notifyItemRangeInserted(notificationModelArrayList.size() - jsonArray.length(), jsonArray.length());
                        // Used here only to reset to idle; the error panel stays hidden once items
                        // are listed.
                        showError();
                    } else if (response.getString("status").equals("false") && response.getString("message").equals("No notification")) {
                        // End of feed: paging stops, and if nothing was ever listed the sign-in
                        // panel is reused to show an empty message.
                        loaddingDone = true;
                        loading.hide();
                        loadmore.setVisibility(View.GONE);
                        if (notificationModelArrayList.size() == 0) {
                            ((CustomTextView) findViewById(R.id.signin_msg)).setText("Sorry, currently no notification for you.");
                            ((LinearLayout) findViewById(R.id.signin_layout)).setVisibility(View.VISIBLE);
                        }
                    } else showError();
                } else showError();
            } else {
                // The cached copy is fed back through this method as if it were a live reply. Once
                // items are listed, they already hold the cached pages, so it is not fed again.
                if (actvity == 0) {
                    if (notificationModelArrayList.size() == 0 && !SharedPreferencesMethod.getHasString(context, GET_NOTIFICATION_LIST.toString()).trim().isEmpty())
                        getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_NOTIFICATION_LIST.toString())), 0);
                    else showError();
                } else {
                    if (notificationModelArrayList.size() == 0 && !SharedPreferencesMethod.getHasString(context, GET_SOCIAL_NOTIFICATION_LIST.toString()).trim().isEmpty())
                        getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_SOCIAL_NOTIFICATION_LIST.toString())), 1);
                    else showError();
                }
            }
        } catch (Exception e) {
            // A malformed reply or cache entry ends in the idle or error state rather than leaving
            // a loader showing.
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Hides the default title, shows it in the custom header view and makes the navigation icon
     * act as Back.
     */
    private void setToolbar(String title) {
        Toolbar toolbar_actionbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar_actionbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_actionbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText(title);
        toolbar_actionbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Signed out, init built neither the dialog nor the footer.
        if (loading != null) {
            loading.hide();
            loadmore.setVisibility(View.GONE);
        }
        // Cleared so that paging can resume from the first page after init rebuilds the list.
        loaddingDone = false;
        created_at = "0";
        // init reads the new intent's "Activity" extra.
        setIntent(intent);
        init();
        super.onNewIntent(intent);
    }

    /**
     * Places a direct call to the number. On Android M and later it stops when CALL_PHONE is not
     * granted, keeping the number for onRequestPermissionsResult.
     */
    public void callPeople(String peopleContactNo) {
        PeopleContactNo = peopleContactNo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.CALL_PHONE, "Call Phone"))
                return;
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + peopleContactNo));
            startActivity(callIntent);
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + peopleContactNo));
            startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here. Once every requested permission is granted,
        // CALL_PHONE is checked again and the kept number is dialled; a denial does nothing. Other
        // codes go to the superclass.
        switch (requestCode) {
            case 2:
                Log.d("Checking", "permissions: " + Arrays.asList(permissions) + ", grantResults:" + Arrays.asList(grantResults));
                boolean areAllPermissionsGranted = PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults);
                if (areAllPermissionsGranted) {
                    if (!PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.CALL_PHONE, "Call Phone"))
                        return;
                    callPeople(PeopleContactNo);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
