/*
 * Runs the main screen: a collapsing header for the chosen city, a tabbed pager of fragments, and
 * a left drawer with navigation buttons and a signed-in user block. onCreate wires the views,
 * builds the pager, posts a city-detail request and starts LocationService. Results arrive in
 * getResponse keyed by the request codes below. GET_CITY goes to handleCityDetail, which fills
 * cityData and the header or reveals the error layout that the reload button hides before
 * retrying. onResume refreshes the user block from shared preferences. callPeople dials a number
 * and keeps it in PeopleContactNo so a call blocked by the permission check can be retried from
 * onRequestPermissionsResult.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.HomePagerAdapter;
import com.torrania.roobarooWalks.model.CityModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.GoogleMapUtility.LocationService;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.PermissionsUtils;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CircleImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The activity is the single click listener for the header, the reload button, every drawer button
 * and the user block, so onClick tells them apart by view id.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    // request codes passed back to getResponse
    public static final int GET_CITY = 1;
    public static final int GET_WALK_LIST = 2;
    public static final int GET_DESTINATION_LIST = 3;
    public static final int GET_THINGS_TO_DO = 4;
    public static final int FOOD_LIST = 5;
    public static final int PEOPLE_LIST = 6;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager pager;
    AQuery aq;
    HomePagerAdapter pagerAdapter;
    /**
     * Cleared in onInit and set only by handleCityDetail after a successful response, so it stays
     * null until the first city detail has loaded.
     */
    public CityModel cityData;
    Context context;
    /**
     * Shown while the city request is in flight; handleCityDetail hides it at its start, and
     * getCityDetail hides it on its offline and exception paths.
     */
    MyDialog loading;
    /**
     * Keeps the last number passed to callPeople so the call can be retried once the CALL_PHONE
     * permission result comes back.
     */
    String PeopleContactNo = "";
    /**
     * Assigned in setToolbar, so onInit must run before openLeft or onBackPressed can be used.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // onInit has to run first because it assigns context, which the service Intent below
        // needs.
        onInit();
        // The service started here is stopped again in onBackPressed when the screen is left.
        startService(new Intent(context, LocationService.class));
    }

    private void onInit() {
        // Assigned before anything else because AQuery, the loading dialog and every Intent built
        // later take it.
        context = this;
        aq = new AQuery(context);
        cityData = null;
        loading = new MyDialog(context, 6, null);
        setToolbar();
        findViewById(R.id.reload).setOnClickListener(this);
        findViewById(R.id.htab_header).setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        pager = (ViewPager) findViewById(R.id.myPager);
        pager.removeAllViews();
        Utility.changeDefaultToolbarFont(toolbar, context);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so the tab fragments are
        // not torn down while the user swipes between tabs.
        pager.setOffscreenPageLimit(6);
        // Tabs are created from the adapter here, so this has to come after setAdapter, and the
        // font change below only finds tabs once this has run.
        tabLayout.setupWithViewPager(pager);
        Utility.changeDefaultTabsFont(tabLayout, context);
        // Sends the first city request; the result comes back later through getResponse with
        // GET_CITY.
        getCityDetail();

        findViewById(R.id.dbtn1).setOnClickListener(this);
        findViewById(R.id.dbtn2).setOnClickListener(this);
        findViewById(R.id.dbtn3).setOnClickListener(this);
        findViewById(R.id.dbtn4).setOnClickListener(this);
        findViewById(R.id.dbtn5).setOnClickListener(this);
        findViewById(R.id.dbtn6).setOnClickListener(this);
        findViewById(R.id.dbtn7).setOnClickListener(this);
        findViewById(R.id.dbtn8).setOnClickListener(this);

        findViewById(R.id.user_pic).setOnClickListener(this);
        findViewById(R.id.user_name).setOnClickListener(this);
        findViewById(R.id.user_settings).setOnClickListener(this);


    }


    /**
     * Needs a non-null cityData, so it is called only after handleCityDetail has built one. Intro
     * and name are rendered as HTML.
     */
    private void setCityData() {
        ((CustomTextView) findViewById(R.id.cityIntro)).setText(Html.fromHtml(cityData.intro));
        ((CustomTextView) findViewById(R.id.cityName)).setText(Html.fromHtml(cityData.name));
        // AQuery loads the image with memory and file caching and a 300 px target width, and shows
        // default_city if the load fails.
        aq.id(findViewById(R.id.cityImg)).image(cityData.img, true, true, 300, R.mipmap.default_city, null, -1);
    }

    @Override
    public void onClick(View v) {
        // The reload and header branches are one if/else, and the checks after them are separate
        // ifs tested on every click. Ids are distinct, so at most one branch matches.
        int id = v.getId();
        if (id == R.id.reload) {
            // The error layout is hidden before retrying; getCityDetail shows it again if the
            // device is still offline.
            findViewById(R.id.error_layout).setVisibility(View.GONE);
            getCityDetail();
        } else if (id == R.id.htab_header) {
            Intent in = new Intent(context, CityIntroActivity.class);
            // Passes whatever cityData holds, which is null if no city detail has loaded yet.
            in.putExtra("DATA", cityData);
            startActivity(in);
        }

        if (v.getId() == R.id.dbtn1) {
            // openLeft toggles the drawer, so while the drawer is open this closes it before the
            // next screen starts. The drawer actions below follow the same pattern.
            openLeft();
            startActivity(new Intent(context, CityListActivity.class));
        }
        if (v.getId() == R.id.dbtn2) {
            openLeft();
            Intent intent = new Intent(context, NotificationActivity.class);
            intent.putExtra("Activity", "Home");
            startActivity(intent);
        }
        if (v.getId() == R.id.dbtn3) {
            openLeft();
            Intent intent = new Intent(context, OfflineWalkActivity.class);
            intent.putExtra("MODE", "OF");
            intent.putExtra("FROM", "HOME");
            startActivity(intent);
        }
        if (v.getId() == R.id.dbtn4) {
            openLeft();
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("FLAG", "ABOUT_US");
            startActivity(intent);
        }
        if (v.getId() == R.id.dbtn5) {
            openLeft();
            Utility.startSupportChat(context);
        }
        if (v.getId() == R.id.dbtn6) {
            openLeft();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Roobaroo Walks Invitation");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_message));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        if (v.getId() == R.id.dbtn7) {
            openLeft();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.torrania.roobarooWalks"));
            startActivity(browserIntent);
        }
        if (v.getId() == R.id.dbtn8) {
            openLeft();
            Utility.showFaq(context);
        }

        if (v.getId() == R.id.user_name) {
            // Only a user without a stored token is sent to sign-in; tapping the name while signed
            // in does nothing.
            if (SharedPreferencesMethod.getString(context, "user_token").equals("")) {
                openLeft();
                Intent in = new Intent(context, SignInActivity.class);
                in.putExtra("FLAG", "HOME");
                startActivity(in);
            }
        }
        if (v.getId() == R.id.user_pic) {
            // The picture forwards to the name view, so it follows the same sign-in rule.
            findViewById(R.id.user_name).performClick();
        }
        if (v.getId() == R.id.user_settings) {
            // The popup is rebuilt on each tap so the autoplay check mark reflects
            // AUTO_PLAY_AUDIO, which reads as true when it has never been set.
            PopupMenu popup = new PopupMenu(context, v);
            Menu popupMenu = popup.getMenu();
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.user_settings_pop_menu, popupMenu);
            MenuItem autoplay = popupMenu.findItem(R.id.autoplay_audio);
            if (SharedPreferencesMethod.getBooleanDefaultTrue(context, "AUTO_PLAY_AUDIO")) {
                autoplay.setChecked(true);
            } else {
                autoplay.setChecked(false);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.autoplay_audio) {
                        openLeft();
                        // PopupMenu does not toggle checkable items on its own, so the new state
                        // is flipped here and then saved.
                        boolean isChecked = !item.isChecked();
                        item.setChecked(isChecked);
                        SharedPreferencesMethod.setBoolean(context, "AUTO_PLAY_AUDIO", isChecked);
                    } else if (item.getItemId() == R.id.update) {
                        openLeft();
                        Intent intent = new Intent(context, UpdateProfileActivity.class);
                        startActivity(intent);
                    } else if (item.getItemId() == R.id.logout) {
                        openLeft();
                        MyDialog logOutDialog = new MyDialog(context, 14, null);
                        logOutDialog.show();
                    } else if (item.getItemId() == R.id.changePass) {

                        // Password change needs a connection, and it only applies when IN_PLATFORM
                        // is "Roobaroo Walks". Other sign-in platforms get an explanatory dialog
                        // instead.
                        if (Utility.isConnectingToInternet(context)) {
                            openLeft();

                            if (SharedPreferencesMethod.getString(context, "IN_PLATFORM").equals("Roobaroo Walks")) {
                                ArrayList<String> getData = new ArrayList<>();
                                getData.add("Check your email!");
                                getData.add("Please check your registered email account, we have sent you password reset link.");
                                getData.add("Okay");

                                try {
                                    JSONObject emailData = new JSONObject();
                                    emailData.put("email", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
                                    // The reset request is posted with the stored USER_EMAIL, and
                                    // the confirmation dialog opens right away without waiting for
                                    // the server reply.
                                    API.sendRequestToServerPOST(context, API.FORGOT_PASSWORD, emailData);
                                    new MyDialog(context, 4, getData).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, getString(R.string.exception), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ArrayList<String> getData = new ArrayList<>();
                                getData.add("Oops!");
                                getData.add("This feature is only for users with a registered e-mail and password. Not applicable for users registered via Facebook and Google.");
                                getData.add("Okay");
                                new MyDialog(context, 4, getData).show();
                            }


                        } else {
                            Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Returning true marks every item click as handled, including items with no
                    // branch here.
                    return true;
                }
            });
            popup.show();
        }
    }

    /**
     * Offline, this only reveals the error layout. Online, it posts the stored city id together
     * with the last stored device latitude and longitude. If building the JSON throws, the dialog
     * is hidden and the error layout is shown.
     */
    private void getCityDetail() {
        try {
            if (Utility.isConnectingToInternet(context)) {
                loading.show();
                JSONObject city = new JSONObject();
                city.put("city_id", SharedPreferencesMethod.getCityId(context));
                city.put("lat", SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"));
                city.put("lng", SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE"));
                Log.d("getCityDetail", city.toString());
                API.sendRequestToServerPOST(context, API.GET_CITY_DETAIL, city);
            } else {
                // Hiding here matters on the reload path, where the dialog may still be up from an
                // earlier attempt.
                loading.hide();
                findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            loading.hide();
            e.printStackTrace();
            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Routes each request code to its handler: GET_CITY to handleCityDetail, and each list code to
     * a response method on the matching pagerAdapter field. Codes with no branch are dropped.
     */
    public void getResponse(JSONObject data, int rquestCode) {
        if (rquestCode == GET_CITY) {
            handleCityDetail(data);
        } else if (rquestCode == GET_WALK_LIST) {
            pagerAdapter.wf.getWalkListResponse(data);
        } else if (rquestCode == GET_THINGS_TO_DO) {
            pagerAdapter.tf.getThingsToDoListResponse(data);
        } else if (rquestCode == FOOD_LIST) {
            pagerAdapter.ff.getFoodListResponse(data);
        } else if (rquestCode == PEOPLE_LIST) {
            pagerAdapter.pf.getPeopleListResponse(data);
        }
    }

    /**
     * Hides the loading dialog first so it closes on every outcome. Only one case counts as
     * success: RP_MESSAGE "ALL_OKAY", status "true" and message.message "Successfully". For
     * example,
     * {"RP_MESSAGE":"ALL_OKAY","status":"true","message":{"message":"Successfully"},"data":{...}}
     * builds a CityModel and fills the header. Every other case shows the error layout, including
     * null data, "ERROR", "NO NETWORK" and a missing key, which makes getString throw into the
     * catch.
     */
    private void handleCityDetail(JSONObject data) {
        loading.hide();
        try {
            if (data != null) {
                if (!data.getString("RP_MESSAGE").equals("ERROR") && !data.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    if (data.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                        Log.d("handleCityDetail", data.toString());
                        if (data.getString("status").equals("true") && data.getJSONObject("message").getString("message").equals("Successfully")) {
                            cityData = new CityModel(data.getJSONObject("data"), context);
                            setCityData();
                        } else {
                            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * The collapsing layout's own title is turned off so only the toolbar shows one. Clicks on the
     * menu navigation icon reach onOptionsItemSelected as android.R.id.home. The drawer lookup
     * here must come before any drawer call.
     */
    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        appBarLayout.setTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.my_drawer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made on the sign-in or profile screens
        // show up in the drawer.
        Utility.hideKeyboardOnStatrtActivity(context);
        setUserData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon toggles the drawer.

        switch (item.getItemId()) {
            case android.R.id.home:
                openLeft();
                return true;
            case R.id.action_notification:
                Intent intent = new Intent(context, NotificationActivity.class);
                intent.putExtra("Activity", "Home");
                startActivity(intent);
                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toggles the drawer rather than only opening it: a call while the drawer is open closes it.
     */
    public void openLeft() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when it is already closed does the activity
        // finish and stop LocationService.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
            finish();
            stopService(new Intent(context, LocationService.class));
        }
    }

    /**
     * Signed in means a non-empty user_token. In that case the drawer shows USER_NAME, the
     * settings button, and the stored profile picture at a 100 px target, or the avatar if the
     * stored value is blank. Signed out, it shows the LOGIN/REGISTER label, hides settings and
     * uses the avatar.
     */
    public void setUserData() {
        ((CustomTextView) findViewById(R.id.version)).setText("Roobaroo Walks V " + SharedPreferencesMethod.getString(context, "APK_VERSION"));
        if (!SharedPreferencesMethod.getString(context, "user_token").equals("")) {
            ((CustomTextView) findViewById(R.id.user_name)).setText(SharedPreferencesMethod.getString(context, "USER_NAME"));
            findViewById(R.id.user_settings).setVisibility(View.VISIBLE);
            if (SharedPreferencesMethod.getString(context, "user_profile_pic").trim().equals(""))
                ((CircleImageView) findViewById(R.id.user_pic)).setImageResource(R.mipmap.avatar);
            else
                aq.id((CircleImageView) findViewById(R.id.user_pic)).image(SharedPreferencesMethod.getString(context, "user_profile_pic").trim(), true, true, 100, R.mipmap.avatar, null, -1);
        } else {
            ((CustomTextView) findViewById(R.id.user_name)).setText("LOGIN/REGISTER");
            findViewById(R.id.user_settings).setVisibility(View.GONE);
            ((CircleImageView) findViewById(R.id.user_pic)).setImageResource(R.mipmap.avatar);
        }

    }

    public void callPeople(String mobile_no) {
        // Stored before the permission check so a call blocked by the check can be retried with
        // the same number.
        PeopleContactNo = mobile_no;
        // Below API 23 the permission is granted at install time, so the check applies only from
        // 23 on, and a failed check returns without dialling.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.CALL_PHONE, "Call Phone")) {
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mobile_no));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2 is handled here. The stored number is redialled through callPeople
        // only if every result is granted and CALL_PHONE then checks as granted.
        switch (requestCode) {
            case 2:
                Log.d("Checking", "permissions: " + Arrays.asList(permissions) + ", grantResults:" + Arrays.asList(new int[][]{grantResults}));
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
                    if ((PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.CALL_PHONE, "Call Phone"))) {
                        callPeople(PeopleContactNo);
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
