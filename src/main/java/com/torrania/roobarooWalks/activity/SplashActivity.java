/*
 * Runs the launch screen: it gets fine location access, makes sure a location provider is on, then
 * checks the installed version with the server before opening the sign-in or home screen. onCreate
 * sends a country request and calls checkAppPermission. The permission callback, the
 * location-settings check and onActivityResult each end in init, either directly or through
 * checkAppPermission. init starts FCM registration and calls callApi, which posts the version
 * code. getResponse turns the reply into a dialog, a forced logout, a retry or openNextScreen.
 * isCallingApi starts true, and failure paths set it false so that a tap on the main layout can
 * send the version request again.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.fcmUtility.RegisteFCMId;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.GoogleMapUtility.LocationService;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Request type that getResponse acts on; replies with any other requestType are left
     * untouched.
     */
    public static final int GET_APK_VERSION = 1;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code goes to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    Context context;
    /**
     * Starts true, so taps on the main layout do nothing while the first version request is
     * pending. Failure paths in callApi and getResponse set it false so the next tap retries, and
     * the touch listener sets it back to true before calling callApi.
     */
    boolean isCallingApi = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utility.hideStatusBar(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        context = this;
        // Sent before any permission check, so it goes out whatever the user answers to the
        // location prompts.
        API.sendRequestToServerGET(context, API.GET_COUNTRY, "");
        Utility.showLocalData(this);
        // Starts the chain that ends in init; nothing after this line waits for it, since the
        // permission and settings prompts answer through callbacks.
        checkAppPermission();

    }

    /**
     * Reached from checkAppPermission, from onRequestPermissionsResult on denial, from
     * onActivityResult and from displayLocationSettingsRequest. Each call starts another FCM registration task and another version
     * request.
     */
    public void init() {

        ((ProgressView) findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        // Its outcome is checked only in getResponse, which keeps re-sending the version request
        // while FCM_REGISTER_ID is still empty.
        RegisteFCMId registeFCMId = new RegisteFCMId(context);
        registeFCMId.execute();
        ((RelativeLayout) findViewById(R.id.main_layout)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tap-to-retry: the flag is raised before callApi, so further taps are ignored
                // until a failure path lowers it again.
                if (!isCallingApi) {
                    isCallingApi = true;
                    callApi();
                }
                // Returning true consumes every touch on the layout, whether or not a retry was
                // started.
                return true;
            }
        });

        callApi();


    }

    private void callApi() {

        // With a connection the version check goes to the server; without one it is skipped and
        // the next screen opens at once.
        if (Utility.isConnectingToInternet(context)) {
            try {
                ((ProgressView) findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                // Looks up package info for the app's own package. Any exception here or from
                // JSONObject.put lands in the catch, which re-enables tap-to-retry.
                PackageInfo pInfo = SplashActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                // The display version name is saved locally, while the integer versionCode is what
                // the server receives.
                SharedPreferencesMethod.setString(context, "APK_VERSION", pInfo.versionName);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("version", pInfo.versionCode);
                // The stored user_token is sent under the secret_key field.
                jsonObject.put("secret_key", SharedPreferencesMethod.getString(context, "user_token"));
                API.sendRequestToServerPOST(context, API.GET_APK_VERSION, jsonObject);
                Log.d("version_code", String.valueOf(pInfo.versionCode));
            } catch (Exception e) {
                // Lowering the flag and hiding the progress view lets the user tap the screen to
                // try again.
                isCallingApi = false;
                ((ProgressView) findViewById(R.id.progress)).setVisibility(View.GONE);
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Offline: an empty user_token opens sign-in; otherwise home opens with MODE set to
            // ON, the same choice openNextScreen makes.
            if (SharedPreferencesMethod.getString(context, "user_token").equals("")) {
                startActivity(new Intent(context, SignInActivity.class));
                finish();
            } else {
                Intent intent = new Intent(context, HomeScreenActivity.class);
                intent.putExtra("MODE", "ON");
                startActivity(intent);
                finish();

                try {
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: RP_MESSAGE, then status, then user_status, is_in_maintenance
     * and update. So a forced logout wins over maintenance, and maintenance wins over an update. A
     * missing RP_MESSAGE, status, is_in_maintenance, update or is_mandatory key makes getString
     * throw, and the catch opens the next screen.
     */
    public void getResponse(JSONObject jsonObject, int requestType) {
        if (requestType == GET_APK_VERSION) {
            // Holds the dialog texts in the order title, message, button label, which is how they
            // are passed to MyDialog.
            ArrayList<String> list = new ArrayList<>();
            // Several cases fall through to openNextScreen, so a failed check does not block the
            // app. These are a null reply, an ERROR or NO NETWORK message, any other RP_MESSAGE,
            // and a non-success status.
            if (jsonObject != null) {
                Log.d("API_DATA", "APK VERSION #############" + "\n" + jsonObject.toString());
                Log.e("Responce", String.valueOf(jsonObject));
                try {
                    if (jsonObject.getString("RP_MESSAGE").equals("ERROR") || jsonObject.getString("RP_MESSAGE").equals("NO NETWORK")) {
                        ((ProgressView) findViewById(R.id.progress)).setVisibility(View.GONE);
                        isCallingApi = false;
                        openNextScreen();
                    } else if (jsonObject.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                        if (jsonObject.getString("status").equals("success")) {
                            // has() guards only user_status. The value "0" shows the
                            // multiple-login toast, calls SharedPreferencesMethod.clear, and
                            // relaunches SplashActivity with CLEAR_TASK and NEW_TASK, so the back
                            // stack holds only the new splash.
                            if (jsonObject.has("user_status") && jsonObject.getString("user_status").equals("0")) {
                                Toast.makeText(context, getString(R.string.multiple_login), Toast.LENGTH_LONG).show();
                                SharedPreferencesMethod.clear(context);
                                Intent intent = new Intent(context, SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else if (jsonObject.getString("is_in_maintenance").equals("Yes")) {
                                ((ProgressView) findViewById(R.id.progress)).setVisibility(View.GONE);
                                // Maintenance shows MyDialog type 5 and an update shows type 2
                                // when mandatory or type 1 otherwise. On these paths the flag
                                // stays true and no next screen is opened from here, so taps on
                                // the layout do not retry.
                                list.add(jsonObject.getJSONObject("message").getString("title"));
                                list.add(jsonObject.getJSONObject("message").getString("message"));
                                list.add("Close Now");
                                MyDialog myDialog = new MyDialog(context, 5, list);
                                myDialog.show();
                            } else if (jsonObject.getString("update").equals("Yes")) {
                                ((ProgressView) findViewById(R.id.progress)).setVisibility(View.GONE);
                                if (jsonObject.getString("is_mandatory").equals("Yes")) {
                                    list.add(jsonObject.getJSONObject("message").getString("title"));
                                    list.add(jsonObject.getJSONObject("message").getString("message"));
                                    list.add("Okay");
                                    MyDialog myDialog = new MyDialog(context, 2, list);
                                    myDialog.show();
                                } else {
                                    list.add(jsonObject.getJSONObject("message").getString("title"));
                                    list.add(jsonObject.getJSONObject("message").getString("message"));
                                    list.add("Okay");
                                    MyDialog myDialog = new MyDialog(context, 1, list);
                                    myDialog.show();
                                }
                            } else {
                                // While no FCM id is stored, the flag is lowered and callApi runs
                                // again at once, sending another version request. The loop ends
                                // only when FCM_REGISTER_ID is non-empty or a reply takes another
                                // branch.
                                if (SharedPreferencesMethod.getString(context, "FCM_REGISTER_ID").equals("")) {
                                    isCallingApi = false;
                                    callApi();
                                } else
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            openNextScreen();
                                        }
                                    }, 2000);
                            }
                        } else {
                            openNextScreen();
                            ((ProgressView) findViewById(R.id.progress)).setVisibility(View.GONE);
                            isCallingApi = false;
                            Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        openNextScreen();
                        ((ProgressView) findViewById(R.id.progress)).setVisibility(View.GONE);
                        isCallingApi = false;
                        Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    openNextScreen();
                    ((ProgressView) findViewById(R.id.progress)).setVisibility(View.GONE);
                    isCallingApi = false;
                    e.printStackTrace();
                }
            } else {
                openNextScreen();
                ((ProgressView) findViewById(R.id.progress)).setVisibility(View.GONE);
                isCallingApi = false;
            }
        }
    }

    /**
     * Chooses the next screen from the stored user_token: empty means sign-in, anything else means
     * home with MODE ON; finish removes the splash from the back stack either way.
     */
    private void openNextScreen() {
        if (SharedPreferencesMethod.getString(context, "user_token").equals("")) {
            startActivity(new Intent(context, SignInActivity.class));
            finish();
        } else {
            try {
                Intent intent = new Intent(context, HomeScreenActivity.class);
                intent.putExtra("MODE", "ON");
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("requestcode", String.valueOf(requestCode));
        // Any result leads here, including request code 111 from the location-settings dialog
        // whether accepted or declined. Each one marks the location mode true and runs init.
        SharedPreferencesMethod.setBoolean(context, "LOCATION_SERVICE_MODE", true);
        init();
    }


    public void checkAppPermission() {
        // Runtime permission requests exist only from API 23 (M); below that the code goes
        // straight to the service and provider checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            List<String> permissionsList = new ArrayList<String>();
            String message = "";
            // addPermission appends ACCESS_FINE_LOCATION to permissionsList and returns false when
            // it is not granted, so both lists gain an entry together. Only this one permission is
            // checked, so each list holds at most one item.
            if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
                permissionsNeeded.add("GPS");

            if (permissionsList.size() > 0 && permissionsNeeded.size() > 0) {
                message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);

                // The answer comes back in onRequestPermissionsResult; returning here keeps the
                // location service and init from starting before the user answers.
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return;
            }
        }


        // Reached only with the permission granted or below API 23; the location service starts
        // before the provider checks.
        startService(new Intent(context, LocationService.class));

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        // isProviderEnabled exceptions are swallowed, so a provider that cannot be queried counts
        // as off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {

        }
        boolean network_enabled = false;

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {

        }

        // Only when both GPS and network providers are off is the settings prompt shown; either
        // one on is enough to go straight to init. The prompt is posted to a Handler rather than
        // called inline, so it starts after the current call returns.
        if (!gps_enabled && !network_enabled) {
            // ask the user to turn on location

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Log.e("TestGPS", "Testing1");
                    displayLocationSettingsRequest(context);
                }
            });
        } else {
            SharedPreferencesMethod.setBoolean(context, "LOCATION_SERVICE_MODE", true);
            init();
        }
    }

    /**
     * Asks Play services whether a high-accuracy request can be met, with a 10000 ms interval and
     * a 5000 ms fastest interval. setAlwaysShow(true) asks for the dialog to be shown, and the
     * client is disconnected as soon as the result arrives.
     */
    private void displayLocationSettingsRequest(Context context) {
        Log.e("TestGPS", "Testing");
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                googleApiClient.disconnect();
                // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE go straight to init. RESOLUTION_REQUIRED
                // opens the system dialog with request code 111, and init then runs from
                // onActivityResult, or here if the dialog cannot be started.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Log.i("TAG", "All location settings are satisfied.");
                        init();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("TAG", "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");


                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            Log.i("TAG", "PendingIntent able to execute request.");
                            status.startResolutionForResult(SplashActivity.this, 111);
                        } catch (Exception e) {
                            Log.i("TAG", "PendingIntent unable to execute request.");
                            init();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("TAG", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        init();
                        break;
                }
            }
        });
    }


    /**
     * Uses checkSelfPermission, an API 23 method, and is only called inside the SDK_INT check.
     * Returns true when the permission is granted; otherwise adds it to the list and returns
     * false.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        }
        return true;
    }

    /**
     * Shows an OK/Cancel alert with the given message; OK runs the caller's listener and Cancel
     * opens MyDialog type 18 with a null text list.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyDialog myDialog = new MyDialog(context, 18, null);
                        myDialog.show();
                    }
                })
                .create()
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // The map is seeded with GRANTED before the results are copied in. So an empty
                // permissions array, as when the request is interrupted, reads as granted and
                // leads back into checkAppPermission.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for ACCESS_FINE_LOCATION
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                    // Granted: checkAppPermission runs again, passes the permission check this
                    // time, and goes on to start the location service and check providers.
                    checkAppPermission();
                } else {
                    // Denied: init runs straight away, so the location service is not started and
                    // the provider check is skipped.
                    init();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


}
