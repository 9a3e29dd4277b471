/*
 * Builds one of several custom AlertDialogs, picked by an integer code, and wires its buttons to
 * act on the activity that hosts it. The constructor creates the builder and inflater, then hands
 * off to one private builder method. That method inflates a layout, creates alert with a
 * transparent window, and fills its texts from a positional list of strings. Button handlers
 * usually dismiss through hide() and then cast context to a specific activity to finish it, start
 * another screen, or call one of its methods, so each code must be built from the activity its
 * handlers expect. Building never shows anything: callers use show() and hide() afterwards, and
 * both read the shared alert field. Two handlers go further than the hosting activity: logout
 * calls a server endpoint, and the location choice runs a location-settings check.
 */
package com.torrania.roobarooWalks.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.InfoActivity;
import com.torrania.roobarooWalks.activity.MapActivity;
import com.torrania.roobarooWalks.activity.NotificationActivity;
import com.torrania.roobarooWalks.activity.OfflineWalkActivity;
import com.torrania.roobarooWalks.activity.SignInActivity;
import com.torrania.roobarooWalks.activity.SignUpActivity;
import com.torrania.roobarooWalks.activity.SplashActivity;
import com.torrania.roobarooWalks.activity.UpdateProfileActivity;
import com.torrania.roobarooWalks.activity.Upload_Event_Image;
import com.torrania.roobarooWalks.activity.WalkIntroActivity;
import com.torrania.roobarooWalks.activity.WelcomeActivity;
import com.torrania.roobarooWalks.utility.customView.CustomEditText;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyDialog {
    /**
     * dialog_margin is read only while the layout is attached, as all four spacings of
     * builder.setView, so changing it after construction has no effect. notificationDialog ignores
     * it and passes zero.
     */
    public int dialog_name, dialog_margin = 50;

    Context context;
    /**
     * Set by exactly one builder method during construction, and only when dialog_name matches a
     * code the constructor handles. show() and hide() dereference it.
     */
    AlertDialog alert;
    /**
     * Reused by whichever builder method runs. A second create() is never made on it, because each
     * instance builds only one dialog.
     */
    AlertDialog.Builder builder;
    LayoutInflater _inflater;

    /**
     * Values passed as dialog_name. They are distinct, so at most one branch of the constructor
     * runs.
     */
    public static final int OPTIONAL_UPDATE = 1;
    public static final int MENDATORY_UPDATE = 2;
    public static final int GIVE_FEEDBACK = 3;
    public static final int TITLE = 4;
    public static final int MENTANENCE = 5;
    public static final int LOADING = 6;
    public static final int FORGOT_PASSWORD = 7;
    public static final int ADD_PLACE_NAME = 8;
    public static final int LOGISTIC_DIALOG = 9;
    public static final int STAY_DIALOG = 10;
    public static final int STAY_DIALOG_REMOVE = 11;
    public static final int PERMISSION_DIALOG = 12;
    public static final int LOCATION_DIALOG = 13;
    public static final int LOGOUT_DIALOG = 14;
    public static final int UPDATE_PROFILE = 15;
    public static final int NOTIFICATION_DIALOG = 16;
    public static final int OFFLINE_MODE_DIALOG = 17;
    public static final int ACCESS_DENIED = 18;
    public static final int LOADING_CANCEL = 19;

    /**
     * data is read by index, and the layout depends on the code. The ACCESS_DENIED,
     * OFFLINE_MODE_DIALOG, PERMISSION_DIALOG, LOCATION_DIALOG, LOGOUT_DIALOG, UPDATE_PROFILE,
     * GIVE_FEEDBACK, LOADING and LOADING_CANCEL builders never read it. The other codes call get
     * on fixed indexes and throw IndexOutOfBoundsException when the list is too short.
     */
    public MyDialog(Context context, int dialog_name, ArrayList<String> data) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        _inflater = LayoutInflater.from(context);
        this.dialog_name = dialog_name;
        if (dialog_name == OPTIONAL_UPDATE) {
            optionalUpdate(data);
        } else if (dialog_name == MENDATORY_UPDATE) {
            mandatoryUpdate(data);
        } else if (dialog_name == GIVE_FEEDBACK) {
            giveFeedback();
        } else if (dialog_name == TITLE) {
            titleDialog(data);
        } else if (dialog_name == MENTANENCE) {
            mentenenceDialog(data);
        } else if (dialog_name == LOADING) {
            loadingDialog();
        } else if (dialog_name == LOADING_CANCEL) {
            loadingDialogCancel();
        } else if (dialog_name == FORGOT_PASSWORD) {
            forgotPasswordDialog(data);
        } else if (dialog_name == PERMISSION_DIALOG) {
            permissionDialog(data);
        } else if (dialog_name == LOCATION_DIALOG) {
            locationDialog(data);
        } else if (dialog_name == OFFLINE_MODE_DIALOG) {
            offlineDialog(data);
        } else if (dialog_name == ACCESS_DENIED) {
            deniedDialog(data);
        } else if (dialog_name == LOGOUT_DIALOG) {
            logoutDialog();
        } else if (dialog_name == UPDATE_PROFILE) {
            profileDialog();
        } else if (dialog_name == NOTIFICATION_DIALOG) {
            notificationDialog(data);
        }
    }

    /**
     * Not cancelable, and its only handler finishes the hosting SplashActivity, so this dialog
     * always ends start-up. A host of any other type fails the cast on click.
     */
    private void deniedDialog(ArrayList<String> data) {
        View customView = _inflater.inflate(R.layout.dialog_access_denied, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        // With cancelable false, neither Back nor an outside touch dismisses the dialog, so the
        // button is the only way out.
        alert.setCancelable(false);
        // The transparent background lets the inflated layout's own shape show instead of the
        // default dialog frame. Every builder below repeats this step.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);
        rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SplashActivity) context).finish();
            }
        });
    }

    private void offlineDialog(ArrayList<String> data) {
        View customView = _inflater.inflate(R.layout.dialog_offline, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The layout's later view acts as the "don't show again" choice here.
        CustomTextView dont = (CustomTextView) customView.findViewById(R.id.later);
        dont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists the choice under OFFLINE_DIALOG_NEVER before dismissing, so any caller
                // that reads the key can skip this dialog next time.
                SharedPreferencesMethod.setBoolean(context, "OFFLINE_DIALOG_NEVER", true);
                hide();
            }
        });


        CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);
        rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    /**
     * Positional data: 0 name, 1 short intro, 2 distance in metres, 3 image URL, 4 latitude, 5
     * longitude, 6 value passed to callPeople, 7 longer intro for the info screen. Example: a
     * distance of "120" shows "120m away". Handlers capture data, so it must not be changed after
     * building.
     */
    private void notificationDialog(ArrayList<String> data) {
        final View customView = _inflater.inflate(R.layout.dialog_food_person, null);
        // The views are set with zero spacing, unlike the other builders, which use dialog_margin.
        builder.setView(customView, 0, 0, 0, 0);
        alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        CustomTextView name = (CustomTextView) customView.findViewById(R.id.name);
        name.setText(data.get(0));

        CustomTextView intro = (CustomTextView) customView.findViewById(R.id.intro);
        intro.setText(data.get(1));

        CustomTextView away = (CustomTextView) customView.findViewById(R.id.away);
        away.setText(data.get(2) + "m away");

        AQuery aQuery = new AQuery(context);

        // AQuery loads the image with memory and file caching enabled, a target width of 0 and no
        // preset bitmap, and falls back to demo_food when the load fails.
        aQuery.id((ImageView) customView.findViewById(R.id.food_pic)).image(data.get(3), true, true, 0,
                R.mipmap.demo_food, null, -1);

        ImageView dir = (ImageView) customView.findViewById(R.id.dir);
        dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before parsing, so a non-numeric latitude or longitude
                // throws after it has already closed.
                hide();
                Intent go = new Intent(context, MapActivity.class);
                // MapActivity receives the destination as FLAG "ROUTE" plus lat, lng and title
                // extras.
                go.putExtra("FLAG", "ROUTE");
                go.putExtra("lat", Double.parseDouble(data.get(4)));
                go.putExtra("lng", Double.parseDouble(data.get(5)));
                go.putExtra("title", data.get(0));
                context.startActivity(go);

            }
        });

        ImageView call = (ImageView) customView.findViewById(R.id.cal);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                ((NotificationActivity) context).callPeople(data.get(6));

            }
        });

        // This handler does not hide the dialog, so it is still open when the user comes back from
        // InfoActivity.
        CustomTextView more = (CustomTextView) customView.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent go = new Intent(context, InfoActivity.class);
                go.putExtra("FLAG", "FOOD_OPTIONS");
                go.putExtra("NAME", data.get(0));
                go.putExtra("INTRO", data.get(7));
                context.startActivity(go);
            }
        });


        ImageView info = (ImageView) customView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info icon and the whole card both delegate to more through performClick, so
                // all three share one path to InfoActivity.
                more.performClick();

            }
        });

        CardView main_card = (CardView) customView.findViewById(R.id.main_card);
        main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                more.performClick();
            }
        });
    }

    /**
     * Lets the user pick a photo source. The camera passes 1 to takePic and the gallery passes 2.
     * The camera path needs UpdateProfileActivity as host, while the gallery path also accepts
     * Upload_Event_Image.
     */
    private void profileDialog() {
        View customView = _inflater.inflate(R.layout.dialog_profile, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CustomTextView close = (CustomTextView) customView.findViewById(R.id.rightnow);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });


        ImageView camera = (ImageView) customView.findViewById(R.id.camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                ((UpdateProfileActivity) context).takePic(1);
            }
        });
        ImageView gallery = (ImageView) customView.findViewById(R.id.gallery);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                // Any host that is not UpdateProfileActivity is cast to Upload_Event_Image.
                if(context instanceof UpdateProfileActivity){
                ((UpdateProfileActivity) context).takePic(2);}
                else{
                    ((Upload_Event_Image) context).takePic(2);

                }
            }
        });

    }

    /**
     * Reuses the generic dialog_feedback layout with fixed texts. "No" only dismisses, and "Yes"
     * dismisses and then runs the server logout.
     */
    private void logoutDialog() {
        View customView = _inflater.inflate(R.layout.dialog_feedback, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CustomTextView titile = (CustomTextView) customView.findViewById(R.id.titile);
        titile.setText("Warning");

        CustomTextView msg = (CustomTextView) customView.findViewById(R.id.msg);
        msg.setText("Are you sure you want to logout?");

        CustomTextView dont = (CustomTextView) customView.findViewById(R.id.later);
        dont.setText("No");


        CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);
        rightnow.setText("Yes, logout now");

        dont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("onClick", "onClick");
                hide();
            }
        });

        rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                Log.e("onClick 1", "onClick 1");
                LogOutService_call();
            }
        });
    }

    /**
     * Shows a toast and stops when there is no connection. Otherwise it sends a GET to API.LOGOUT
     * with the stored user_token in the secret_key header, and clears local state only when the
     * reply's status is "true".
     */
    private void LogOutService_call() {
        if (!Utility.isConnectingToInternet(context)) {
            Toast.makeText(context, "Please check your net connection.", Toast.LENGTH_SHORT).show();

        } else {
            Log.e("onClick 2 ", "onClick 2 ");
            // The progress overlay stays until the callback runs. Nothing else cancels it.
            final ProgressBar progressBar = new ProgressBar(context);
            progressBar.show("Please wait");
            AQuery aq = new AQuery(context);
            // The method and the header are set on the callback object, so they apply to this one
            // request.
            aq.ajax(API.LOGOUT, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);
                    // The overlay is dismissed before the reply is checked, so it closes on every
                    // outcome, including a null reply after a network error.
                    progressBar.dismiss();
                    Log.e("Logout", API.LOGOUT + " " + json);
                    // When the reply is null or its status is not "true", only the overlay closes,
                    // and the user stays signed in locally.
                    if (json != null) {
                        try {
                            if (json.getString("status").equalsIgnoreCase("true")) {
                                // Signs out of the Facebook SDK session as well as the server
                                // session.
                                LoginManager.getInstance().logOut();
                                SharedPreferencesMethod.clear(context);
                                // Must come after clear(), or the clear would wipe it. With
                                // FIRST_TIME true, optionalUpdate's later button skips
                                // WelcomeActivity after the logout.
                                SharedPreferencesMethod.setBoolean(context, "FIRST_TIME", true);

                                Intent i = new Intent(context, SignInActivity.class);
                                // With NEW_TASK and CLEAR_TASK, SignInActivity starts as the root
                                // of a fresh task, so Back cannot return to signed-in screens.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                                ((Activity) context).finish();

                            }
                        } catch (Exception e) {
                            // A reply without a status key throws JSONException. It is printed and
                            // the user stays signed in locally.
                            e.printStackTrace();
                        }
                    }
                }
            }.method(AQuery.METHOD_GET).header("secret_key", SharedPreferencesMethod.getString(context, "user_token")));
        }
    }

    /**
     * Not cancelable, so start-up resumes only through a button. "Later" and "never" turn
     * LOCATION_SERVICE_MODE off and call SplashActivity.init() straight away. "Never" also stores
     * LOCATION_DIALOG_NEVER. rightnow runs the settings check.
     */
    private void locationDialog(ArrayList<String> data) {
        View customView = _inflater.inflate(R.layout.dialog_location, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(false);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CustomTextView dont = (CustomTextView) customView.findViewById(R.id.later);
        dont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                // The flag is written before init(), so init reads the updated mode.
                SharedPreferencesMethod.setBoolean(context, "LOCATION_SERVICE_MODE", false);
                ((SplashActivity) context).init();
            }
        });

        CustomTextView never = (CustomTextView) customView.findViewById(R.id.never);
        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                SharedPreferencesMethod.setBoolean(context, "LOCATION_DIALOG_NEVER", true);
                SharedPreferencesMethod.setBoolean(context, "LOCATION_SERVICE_MODE", false);
                ((SplashActivity) context).init();
            }
        });

        CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);
        rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                // The check runs asynchronously. The flow goes on in its result callback, not
                // here.
                displayLocationSettingsRequest(context);
            }
        });
    }

    /**
     * Asks Play services whether the device settings allow high-accuracy location at a 10 s
     * interval and a 5 s fastest interval. The context parameter hides the field, but callers pass
     * the same value.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        // connect() returns at once. The pending settings result waits for the connection before
        // it is delivered.
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        // This local builder hides the AlertDialog.Builder field, so the dialog builder is not
        // touched here.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks for the resolution dialog to be always shown when settings need
        // changing.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                // The client serves only this one check, so it is released as soon as the result
                // arrives.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                // SplashActivity receives the user's answer in onActivityResult under request code
                // 111.
                int GPS_REQUEST_CODE = 111;
                switch (status.getStatusCode()) {
                    // Every outcome but a shown resolution continues start-up through init().
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("TAG", "All location settings are satisfied.");
                        ((SplashActivity) context).init();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("TAG", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            Log.i("TAG", "PendingIntent able to execute request.");
                            // startResolutionForResult throws SendIntentException if the intent
                            // cannot be sent, and the cast throws if context is not
                            // SplashActivity. Both cases are logged, and start-up then continues
                            // through init().
                            status.startResolutionForResult((SplashActivity) context, GPS_REQUEST_CODE);
                        } catch (Exception e) {
                            Log.i("TAG", "PendingIntent unable to execute request.");
                            ((SplashActivity) context).init();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("TAG", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        ((SplashActivity) context).init();
                        break;
                }
            }
        });
    }

    /**
     * Explains why a permission is needed and offers the app's system settings page. Cancel
     * finishes the host when it is OfflineWalkActivity or SplashActivity. Any other host only sees
     * the dialog dismissed.
     */
    private void permissionDialog(ArrayList<String> data) {
        View customView = _inflater.inflate(R.layout.dialog_feedback, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CustomTextView title = (CustomTextView) customView.findViewById(R.id.titile);
        title.setText(context.getString(R.string.permission_title));

        CustomTextView msg = (CustomTextView) customView.findViewById(R.id.msg);
        msg.setText(context.getString(R.string.permission_message));

        final CustomTextView later = (CustomTextView) customView.findViewById(R.id.later);
        later.setText("Cancel");

        final CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);
        rightnow.setText("Open Settings");

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof OfflineWalkActivity) {
                    hide();
                    ((OfflineWalkActivity) context).finish();
                } else if (context instanceof SplashActivity) {
                    hide();
                    ((SplashActivity) context).finish();
                } else {
                    hide();
                }
            }
        });

        rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                // Opens this app's details page by building a package: URI from the host's own
                // package name.
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                i.addCategory(Intent.CATEGORY_DEFAULT);
                ((Activity) context).startActivityForResult(i, 420);
            }
        });
    }

    /**
     * Positional data: 0 title, 1 message parsed as HTML. The input field in the shared layout is
     * made visible only for this dialog.
     */
    private void forgotPasswordDialog(ArrayList<String> data) {
        final View customView = _inflater.inflate(R.layout.dialog_feedback, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        CustomTextView titile = (CustomTextView) customView.findViewById(R.id.titile);
        titile.setText(data.get(0));

        CustomTextView msg = (CustomTextView) customView.findViewById(R.id.msg);
        msg.setText(Html.fromHtml(data.get(1)));

        final CustomEditText email = (CustomEditText) customView.findViewById(R.id.input);
        email.setVisibility(View.VISIBLE);

        final CustomTextView dont = (CustomTextView) customView.findViewById(R.id.later);
        dont.setText("Cancel");

        final CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);
        rightnow.setText("Send");

        dont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String e = ((CustomEditText) customView.findViewById(R.id.input)).getText().toString().trim();
                // Empty or invalid input shows a toast and leaves the dialog open for correction.
                // Only a valid address dismisses it and reaches
                // SignInActivity.callForgotPasswordAPI.
                if (e.equals("")) {
                    Toast.makeText(context, "Please enter email address", Toast.LENGTH_SHORT).show();
                } else if (!Validation.isValidEmail(e)) {
                    Toast.makeText(context, "Please enter valid email address", Toast.LENGTH_SHORT).show();
                } else {
                    hide();
                    ((SignInActivity) context).callForgotPasswordAPI(e);
                }
            }
        });
    }

    /**
     * A loading overlay with no buttons. The user can close it with Back, and callers close it
     * with hide().
     */
    private void loadingDialog() {
        View customView = _inflater.inflate(R.layout.dialog_loading, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }
    /**
     * Same layout as loadingDialog, but not cancelable, so only a call to hide() closes it.
     */
    private void loadingDialogCancel() {
        View customView = _inflater.inflate(R.layout.dialog_loading, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(false);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }

    /**
     * Positional data: 0 title, 1 message, 2 label of the single button. It is not cancelable, and
     * the button finishes the hosting SplashActivity, so the app cannot go past this dialog.
     */
    private void mentenenceDialog(ArrayList<String> data) {
        View customView = _inflater.inflate(R.layout.dialog_feedback, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(false);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CustomTextView titile = (CustomTextView) customView.findViewById(R.id.titile);
        titile.setText(data.get(0));
        CustomTextView msg = (CustomTextView) customView.findViewById(R.id.msg);
        msg.setText(data.get(1));


        CustomTextView dont = (CustomTextView) customView.findViewById(R.id.later);
        dont.setText(data.get(2));


        CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);
        rightnow.setVisibility(View.GONE);

        dont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SplashActivity) context).finish();
                hide();
            }
        });
    }

    /**
     * Positional data: 0 title, 1 message, 2 label of the dismiss button, optional 3 choosing a
     * second button, optional 4 argument for resend. Example: ["Done", "Saved", "OK", "finish"]
     * shows one "OK" button, which closes the dialog and finishes a SignUpActivity host.
     */
    private void titleDialog(final ArrayList<String> data) {
        View customView = _inflater.inflate(R.layout.dialog_feedback, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CustomTextView titile = (CustomTextView) customView.findViewById(R.id.titile);
        titile.setText(data.get(0));
        CustomTextView msg = (CustomTextView) customView.findViewById(R.id.msg);
        msg.setText(data.get(1));


        CustomTextView dont = (CustomTextView) customView.findViewById(R.id.later);
        dont.setText(data.get(2));
        CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);
        rightnow.setVisibility(View.GONE);

        // With fewer than four items the second button stays hidden. An unknown action text
        // becomes its label, and the button then only dismisses.
        if (data.size() >= 4) {
            if (data.get(3).equals("Resend mail")) {
                rightnow.setVisibility(View.VISIBLE);
                rightnow.setText("Resend mail");

            } else if (data.get(3).equals("finish")) {
                rightnow.setVisibility(View.GONE);

            } else if (data.get(3).equals("Redownload")) {
                rightnow.setVisibility(View.VISIBLE);
                rightnow.setText("Redownload");

            } else if (data.get(3).equals("Download")) {
                rightnow.setVisibility(View.VISIBLE);
                rightnow.setText("Download");

            } else {
                rightnow.setVisibility(View.VISIBLE);
                rightnow.setText(data.get(3));
            }
        }

        dont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses an exact size check, so "finish" finishes the host only when the list has
                // exactly four items. With a fifth item the button just dismisses.
                if (data.size() == 4) {
                    if (data.get(3).equals("finish")) {
                        hide();
                        if (context instanceof SignUpActivity) {
                            ((SignUpActivity) context).finish();
                        }
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }
            }
        });


        rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.size() >= 4) {
                    if (data.get(3).equals("Resend mail")) {
                        hide();
                        // "Resend mail" reads data.get(4), so that case needs five items, and it
                        // calls callResendEmail only on a SignInActivity host.
                        if (context instanceof SignInActivity) {
                            ((SignInActivity) context).callResendEmail(data.get(4));
                        }
                    } else if (data.get(3).equals("Redownload")) {
                        hide();
                        Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                        // Needs WalkIntroActivity as host for its walk. For walk id 42 it fetches
                        // API.DOWNLOAD_WALK + 42 into the folder ".WALK_42" as "WALK_42.zip". The
                        // leading dots hide those folders on Unix-style file systems.
                        Utility.file_download(context, API.DOWNLOAD_WALK + ((WalkIntroActivity) context).walk.getWalk_id(), "Roobaroo Walks", "Downloading \"" + ((WalkIntroActivity) context).walk.getTitle() + " \" for offline access.", "/.Roobaroo Walks/.Offline_walks/.WALK_" + ((WalkIntroActivity) context).walk.getWalk_id(), "WALK_" + ((WalkIntroActivity) context).walk.getWalk_id() + ".zip");
                    } else if (data.get(3).equals("Download")) {
                        hide();
                        Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                        // Does the same as the Redownload branch. Only the button label differs.
                        Utility.file_download(context, API.DOWNLOAD_WALK + ((WalkIntroActivity) context).walk.getWalk_id(), "Roobaroo Walks", "Downloading \"" + ((WalkIntroActivity) context).walk.getTitle() + " \" for offline access.", "/.Roobaroo Walks/.Offline_walks/.WALK_" + ((WalkIntroActivity) context).walk.getWalk_id(), "WALK_" + ((WalkIntroActivity) context).walk.getWalk_id() + ".zip");
                    } else {
                        hide();
                    }
                } else {
                    hide();
                }

            }
        });

    }

    /**
     * Positional data: 0 title, 1 message. It is not cancelable, and both buttons finish the
     * hosting SplashActivity, so the app cannot continue without updating.
     */
    private void mandatoryUpdate(ArrayList<String> data) {
        View customView = _inflater.inflate(R.layout.dialog_feedback, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(false);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CustomTextView titile = (CustomTextView) customView.findViewById(R.id.titile);
        titile.setText(data.get(0));
        CustomTextView msg = (CustomTextView) customView.findViewById(R.id.msg);
        msg.setText(data.get(1));


        CustomTextView dont = (CustomTextView) customView.findViewById(R.id.later);
        dont.setText("Cancel");


        CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);
        rightnow.setText("Download Now");

        dont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SplashActivity) context).finish();
                hide();
            }
        });
        rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SplashActivity) context).finish();
                hide();
                // Builds this app's store details page link from the host's package name and opens
                // it with ACTION_VIEW.
                final String appPackageName = context.getPackageName();
                String strAppLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strAppLink));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Keeps the layout's own texts and reads no data. The positive button opens this app's store
     * page and then dismisses.
     */
    private void giveFeedback() {
        View customView = _inflater.inflate(R.layout.dialog_feedback, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CustomTextView dont = (CustomTextView) customView.findViewById(R.id.later);

        CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);

        dont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strAppLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strAppLink));
                context.startActivity(intent);
                hide();
            }
        });
    }

    /**
     * Positional data: 0 title, 1 message. It must be built from SplashActivity, because both
     * buttons either finish it or continue start-up from it.
     */
    private void optionalUpdate(ArrayList<String> data) {
        View customView = _inflater.inflate(R.layout.dialog_feedback, null);
        builder.setView(customView, dialog_margin, dialog_margin, dialog_margin, dialog_margin);
        alert = builder.create();
        alert.setCancelable(true);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CustomTextView titile = (CustomTextView) customView.findViewById(R.id.titile);
        titile.setText(data.get(0));
        CustomTextView msg = (CustomTextView) customView.findViewById(R.id.msg);
        msg.setText(data.get(1));


        CustomTextView dont = (CustomTextView) customView.findViewById(R.id.later);
        dont.setText("Later");
        CustomTextView rightnow = (CustomTextView) customView.findViewById(R.id.rightnow);
        rightnow.setText("Download Now");

        dont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hide();
                // "Later" continues start-up. The first run marks FIRST_TIME and goes to
                // WelcomeActivity. An empty stored user_token leads to SignInActivity. Otherwise
                // the user goes to the explore screen.
                if (!SharedPreferencesMethod.getBoolean(context, "FIRST_TIME")) {
                    SharedPreferencesMethod.setBoolean(context, "FIRST_TIME", true);
                    context.startActivity(new Intent(context, WelcomeActivity.class));
                    ((SplashActivity) context).finish();
                } else if(SharedPreferencesMethod.getString(context, "user_token").equals("")){
                    Intent intent = new Intent(context, SignInActivity.class);
                    ((SplashActivity) context).startActivity(intent);
                    ((SplashActivity) context).finish();
                }
                else  {
                    Utility.goToExploreScreen(context);
                }
            }
        });

        rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                String strAppLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strAppLink));
                context.startActivity(intent);
                ((SplashActivity) context).finish();
            }
        });
    }

    /**
     * The isShowing guard makes repeated calls harmless. The keyboard is hidden after showing, so
     * it does not stay over the dialog.
     */
    public void show() {
        if (!alert.isShowing()) {
            (alert).show();
            Utility.hideKeyboard(context);
        }
    }

    /**
     * The guard makes calls on an already dismissed dialog a no-op, which lets several handlers
     * call hide() before other work without checking.
     */
    public void hide() {
        if (alert.isShowing()) {
            alert.dismiss();
            Utility.hideKeyboard(context);
        }
    }
}
