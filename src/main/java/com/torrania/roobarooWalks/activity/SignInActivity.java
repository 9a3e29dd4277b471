/*
 * Signs a user in by email and password, or through Facebook or Google, and handles password-reset
 * and resend-email requests. Each action checks connectivity, shows the loading dialog and posts
 * JSON through API; results come back into getResponse, which sends each response code to its own
 * handler. Each handler first hides the loading dialog and then reads RP_MESSAGE and status. A
 * successful login, direct or social, goes through saveUserData, which stores the profile in
 * shared preferences and then leaves the screen. Facebook and Google results arrive through
 * onActivityResult, are turned into email, name, picture and gender, and then go through
 * callSocialApi.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.Validation;
import com.torrania.roobarooWalks.utility.customView.CustomEditText;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Listens for taps on its own views, and for Google API connection failures registered through
 * enableAutoManage in initGp.
 */
public class SignInActivity extends AppCompatActivity implements
        View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    Context context;
    /**
     * Shared loading dialog: requests show it, and the response handlers or the catch blocks of
     * the request methods hide it.
     */
    MyDialog loading;
    public static final String TAG = "SigninActivity";

    /**
     * HTML markup that init passes through Html.fromHtml, so the Sign Up part shows underlined,
     * bold and colored.
     */
    String sign_in = "Don't have an account? <u><b><font color='#890505'> Sign Up</font></b></u> here";
    CallbackManager callbackManager;
    LoginButton loginButton;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Response codes compared in getResponse; code 0 is not named here and goes to the
     * resend-email handler.
     */
    public static final int LOGIN = 1, FORGOT_PASSWORD = 2, SOCIAL_LOGIN = 3;
    /**
     * Request code for the Google sign-in intent. It has the same value as LOGIN, but it is only
     * compared in onActivityResult, so the two never meet.
     */
    public static final int GOOGLE_LOGIN = 1;
    /**
     * Debounce flag shared by every clickable view: a tap on any of them blocks taps on all the
     * others for one second.
     */
    public boolean canClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // init must run first because it sets context, which the other setup steps and every later
        // toast and dialog use.
        init();
        initFb();
        initGp();
    }

    private void init() {
        context = this;
        loading = new MyDialog(context, 6, null);
        ((CustomTextView) findViewById(R.id.signup)).setText(Html.fromHtml(sign_in));
        // The skip id has no listener set here, so its case in onClick runs only if a listener is
        // attached elsewhere.
        findViewById(R.id.loginin).setOnClickListener(this);
        findViewById(R.id.signup).setOnClickListener(this);
        findViewById(R.id.fb).setOnClickListener(this);
        findViewById(R.id.gp).setOnClickListener(this);
        findViewById(R.id.forgot_pass).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Utility.hideKeyboardOnStatrtActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (!canClick) {
            return;
        }
        // Ignore further taps for one second
        canClick = false;
        // The Handler is made on the UI thread, so the reset runs there too. A second tap within
        // 1000 ms returns at the canClick check and is dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canClick = true;
            }
        }, 1000);
        switch (v.getId()) {
            case R.id.gp:
                if (Utility.isConnectingToInternet(context)) {
                    // Clearing the default account makes Google show the account chooser again
                    // rather than silently reusing the last account.
                    mGoogleApiClient.clearDefaultAccountAndReconnect();
                    startActivityForResult(Auth.GoogleSignInApi
                            .getSignInIntent(mGoogleApiClient), GOOGLE_LOGIN);
                } else
                    Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
                break;
            case R.id.loginin:
                callLoginAPI();
                break;
            case R.id.signup:
                Intent edit = new Intent(context, SignUpActivity.class);
                startActivity(edit);
                break;
            case R.id.forgot_pass:
                ArrayList<String> msg = new ArrayList<>();
                msg.add("Forgot password?");
                msg.add("Please fill your registered email address below. We will send password reset link to your registered email account.");
                // The dialog collects the email; callForgotPasswordAPI takes it as a parameter and
                // sends it without validating it first.
                new MyDialog(context, 7, msg).show();
                break;
            case R.id.skip:
                // Launched with FLAG equal to HOME, the activity only finishes and returns to its
                // caller; any other case opens home through Utility.goTohome.
                if (getIntent().hasExtra("FLAG")) {
                    if (getIntent().getExtras().getString("FLAG").equals("HOME")) {
                        finish();
                        return;
                    }
                }
                Utility.goTohome(context);
                break;
            case R.id.fb:
                // Logging out first ends any cached Facebook session, so the tap always starts a
                // new login instead of reusing an old token.
                LoginManager.getInstance().logOut();
                if (Utility.isConnectingToInternet(context))
                    loginButton.performClick();
                else
                    Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Copies the server's data object into preferences key by key. getString throws if a key is
     * missing, so keys written before the missing one stay stored while the rest are skipped, and
     * the catch shows a toast without leaving the screen.
     */
    public void saveUserData(JSONObject jo) {
        try {
            SharedPreferencesMethod.setString(context, "user_id", jo.getString("user_id"));
            SharedPreferencesMethod.setString(context, "USER_NAME", jo.getString("user_name"));
            SharedPreferencesMethod.setString(context, "USER_EMAIL", jo.getString("user_email"));
            SharedPreferencesMethod.setString(context, "USER_COUNTRY", jo.getString("user_country"));
            SharedPreferencesMethod.setString(context, "USER_ADDRESS", jo.getString("user_address"));
            SharedPreferencesMethod.setString(context, "USER_DOB", jo.getString("user_birth_date"));
            SharedPreferencesMethod.setString(context, "user_gender", jo.getString("user_gender"));
            SharedPreferencesMethod.setString(context, "user_profile_pic", jo.getString("user_profile_pic"));
            SharedPreferencesMethod.setString(context, "USER_DEVICE_TOKEN", jo.getString("user_device_token"));
            SharedPreferencesMethod.setString(context, "user_token", jo.getString("user_secrate_key"));
            Utility.showLocalData(context);
            // This uses the same FLAG rule as the skip case: when the screen was opened with HOME
            // it only finishes, otherwise it goes home.
            if (getIntent().hasExtra("FLAG")) {
                if (getIntent().getExtras().getString("FLAG").equals("HOME")) {
                    finish();
                    return;
                }
            }
            Utility.goTohome(context);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
        }
    }

    private void callLoginAPI() {
        // The platform is recorded before validation, so a failed validation still leaves
        // IN_PLATFORM set to the direct-login value.
        SharedPreferencesMethod.setString(context, "IN_PLATFORM", "Roobaroo Walks");
        String email = ((CustomEditText) findViewById(R.id.email)).getText().toString().trim();
        String pwd = ((CustomEditText) findViewById(R.id.password)).getText().toString().trim();
        ArrayList<String> msg = new ArrayList<>();
        msg.add(getString(R.string.validation_title));
        // Checks run in order, and the first failure decides the message. Input is trimmed first,
        // so a password of three spaces becomes empty and gives "Please enter your password.".
        if (email.equals(""))
            msg.add("Please enter email address.");
        else if (!Validation.isValidEmail(email))
            msg.add("Please enter valid email address.");
        else if (pwd.equals(""))
            msg.add("Please enter your password.");
        else if (Utility.isConnectingToInternet(context)) {
            try {
                loading.show();
                JSONObject jo = new JSONObject();
                jo.put("user_email", email);
                jo.put("user_password", pwd);
                jo.put("user_device_id", SharedPreferencesMethod.getString(context, "DEVICE_ID"));
                jo.put("user_device_type", "android");
                jo.put("user_device_token", SharedPreferencesMethod.getString(context, "FCM_REGISTER_ID"));
                Log.d("callLoginAPI", "user_email: " + email);
                // After a send the method returns early, so no dialog appears and the loading
                // dialog stays up until handleLogin hides it.
                API.sendRequestToServerPOST(context, API.SIGN_IN, jo);
            } catch (Exception e) {
                loading.hide();
                e.printStackTrace();
                Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            // Offline, the list is cleared so the network title takes the place of the validation
            // title.
            msg.clear();
            msg.add(getString(R.string.network_error_title));
            msg.add(getString(R.string.network_error_mesaage));
        }
        // The button label goes last: after a validation message here, or after the network title
        // and message in the offline case.
        msg.add("Okay");
        new MyDialog(context, 4, msg).show();
    }

    /**
     * Sends a GET to API.RESEND_MAIL with the user id appended, and passes API.RESEND_MAIL as a
     * separate argument. The outer catch only prints the stack trace, so any failure outside the
     * inner try shows nothing to the user.
     */
    public void callResendEmail(String userID) {
        try {
            ArrayList<String> msg = new ArrayList<>();
            msg.add(getString(R.string.validation_title));
            if (Utility.isConnectingToInternet(context)) {
                try {
                    loading.show();
                    API.sendRequestToServerGETResponse(context, API.RESEND_MAIL + userID, API.RESEND_MAIL);
                } catch (Exception e) {
                    loading.hide();
                    e.printStackTrace();
                    Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
                }
                return;
            } else {
                msg.clear();
                msg.add(getString(R.string.network_error_title));
                msg.add(getString(R.string.network_error_mesaage));
            }
            msg.add("Okay");
            new MyDialog(context, 4, msg).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other request methods, this one does no connectivity check, so offline handling
     * depends on what API reports back.
     */
    public void callForgotPasswordAPI(String email) {
        try {
            loading.show();
            JSONObject jo = new JSONObject();
            jo.put("email", email);
            Log.d("callForgotPasswordAPI", jo.toString());
            API.sendRequestToServerPOST(context, API.FORGOT_PASSWORD, jo);
        } catch (Exception e) {
            loading.hide();
            e.printStackTrace();
            Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the Facebook and Google paths. An empty email blocks the request with a warning
     * dialog; Facebook replaces a missing email with one built from the user id, so the block
     * mostly affects Google.
     */
    public void callSocialApi(String email, String name, String profilePic, String platform, String gender) {
        SharedPreferencesMethod.setString(context, "IN_PLATFORM", platform);
        ArrayList<String> msg = new ArrayList<>();
        // The unbraced if covers the whole try/catch. If an exception is thrown the catch runs,
        // and then the method ends without showing the offline dialog.
        if (Utility.isConnectingToInternet(context))
            try {
                if (email.equals("")) {
                    msg.clear();
                    msg.add("Warning!");
                    msg.add("You can't login without email address, so please provide us email address.");
                    msg.add("Okay");
                    new MyDialog(context, 4, msg).show();
                    return;
                }
                loading.show();
                JSONObject jo = new JSONObject();
                jo.put("user_email", email);
                jo.put("user_name", name);
                jo.put("user_profile_pic", profilePic);
                jo.put("user_device_id", SharedPreferencesMethod.getString(context, "DEVICE_ID"));
                jo.put("user_device_token", SharedPreferencesMethod.getString(context, "FCM_REGISTER_ID"));
                jo.put("user_device_type", "android");
                jo.put("platform", platform);
                // Birth date is always sent empty, and country comes from the CURRENT_COUNTRY
                // value stored in preferences.
                jo.put("user_birth_date", "");
                jo.put("country", Utility.getCountryName(context,
                        SharedPreferencesMethod.getString(context, "CURRENT_COUNTRY")));
                jo.put("user_gender", gender);
                Log.d("callSocialApi", jo.toString());
                API.sendRequestToServerPOST(context, API.SOCIAL_SIGN_IN, jo);
                return;
            } catch (Exception e) {
                loading.hide();
                e.printStackTrace();
                Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
            }
        else {
            msg.clear();
            msg.add(getString(R.string.network_error_title));
            msg.add(getString(R.string.network_error_mesaage));
            msg.add("Okay");
            new MyDialog(context, 4, msg).show();
        }
    }

    /**
     * Routes by the numeric code that comes with the response. A code that matches none of the
     * branches is ignored and leaves the loading dialog showing.
     */
    public void getResponse(JSONObject response, int responseCode) {
        if (responseCode == LOGIN)
            handleLogin(response);
        else if (responseCode == FORGOT_PASSWORD)
            handleForgotPassword(response);
        else if (responseCode == SOCIAL_LOGIN)
            handleSocialLogin(response);
        else if (responseCode == 0) {
            handleResendEMail(response);
            Log.e("output", "" + response);
        }
    }

    private void handleResendEMail(JSONObject response) {
        loading.hide();
        try {
            // ERROR and NO NETWORK both give the connectivity toast; any RP_MESSAGE other than
            // these and ALL_OKAY gives the generic exception toast.
            if (response.getString("RP_MESSAGE").equals("ERROR")
                    || response.getString("RP_MESSAGE").equals("NO NETWORK"))
                Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
            else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                Log.d("handleLogin", response.toString());
                // Only status "true" shows the server's title and message; any other status gives
                // the generic toast.
                if (response.getString("status").equals("true")) {
                    JSONObject message = response.getJSONObject("message");
                    ArrayList<String> msg = new ArrayList<>();
                    msg.add(message.getString("title"));
                    msg.add(message.getString("message").replaceAll("", ""));
                    msg.add("Okay");
                    new MyDialog(context, 4, msg).show();
                } else
                    Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On status "true", login completes only when the message text is exactly "Login
     * successfully"; any other text is shown in a dialog and the user stays on this screen.
     */
    private void handleLogin(JSONObject response) {
        loading.hide();
        try {
            if (response.getString("RP_MESSAGE").equals("ERROR")
                    || response.getString("RP_MESSAGE").equals("NO NETWORK"))
                Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
            else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                Log.d("handleLogin", response.toString());
                if (response.getString("status").equals("true")) {
                    JSONObject message = response.getJSONObject("message");
                    if (message.getString("message").equals("Login successfully"))
                        saveUserData(response.getJSONObject("data"));
                    else {
                        ArrayList<String> msg = new ArrayList<>();
                        msg.add(message.getString("title"));
                        msg.add(message.getString("message"));
                        msg.add("Okay");
                        new MyDialog(context, 4, msg).show();
                    }
                } else if (response.getString("status").equals("false")) {
                    JSONObject message = response.getJSONObject("message");
                    ArrayList<String> msg = new ArrayList<>();
                    msg.add(message.getString("title"));
                    msg.add(message.getString("message"));
                    msg.add("Okay");
                    // When data is present the list grows to four or five entries: "Resend mail"
                    // and, if present, the user id, which MyDialog receives in that order.
                    if (response.has("data")) {
                        msg.add("Resend mail");
                        if (response.getJSONObject("data").has("user_id"))
                            msg.add(response.getJSONObject("data").getString("user_id"));
                    }
                    new MyDialog(context, 4, msg).show();
                }
            } else
                Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads no status field, so success and failure replies are both shown as the server's title
     * and message.
     */
    private void handleForgotPassword(JSONObject response) {
        loading.hide();
        try {
            if (response.getString("RP_MESSAGE").equals("ERROR")
                    || response.getString("RP_MESSAGE").equals("NO NETWORK"))
                Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
            else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                Log.d("handleForgotPassword", response.toString());
                JSONObject message = response.getJSONObject("message");
                ArrayList<String> msg = new ArrayList<>();
                msg.add(message.getString("title"));
                msg.add(message.getString("message"));
                msg.add("Okay");
                new MyDialog(context, 4, msg).show();
            } else
                Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same rules as handleLogin, but its catch shows the exception's own message
     * instead of the generic string.
     */
    private void handleSocialLogin(JSONObject response) {
        loading.hide();
        try {
            if (response.getString("RP_MESSAGE").equals("ERROR")
                    || response.getString("RP_MESSAGE").equals("NO NETWORK"))
                Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
            else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                Log.d("handleSocialLogin", response.toString());
                if (response.getString("status").equals("true")) {
                    JSONObject message = response.getJSONObject("message");
                    if (message.getString("message").equals("Login successfully")) {
                        Log.e("Login_Data", String.valueOf(response.getJSONObject("data")));
                        saveUserData(response.getJSONObject("data"));
                    } else {
                        ArrayList<String> msg = new ArrayList<>();
                        msg.add(message.getString("title"));
                        msg.add(message.getString("message"));
                        msg.add("Okay");
                        new MyDialog(context, 4, msg).show();
                    }
                } else if (response.getString("status").equals("false")) {
                    JSONObject message = response.getJSONObject("message");
                    ArrayList<String> msg = new ArrayList<>();
                    msg.add(message.getString("title"));
                    msg.add(message.getString("message"));
                    msg.add("Okay");
                    if (response.has("data")) {
                        msg.add("Resend mail");
                        if (response.getJSONObject("data").has("user_id"))
                            msg.add(response.getJSONObject("data").getString("user_id"));
                    }
                    new MyDialog(context, 4, msg).show();
                }
            } else
                Toast.makeText(context, R.string.exception, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first so that the Google client, which enableAutoManage manages,
        // still sees the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_LOGIN)
            if (resultCode == Activity.RESULT_OK)
                handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
            else {
                Toast.makeText(context, R.string.authentication_failed,
                        Toast.LENGTH_SHORT).show();
                // Resetting after a failed or cancelled Google sign-in lets the next tap start
                // fresh with the account chooser.
                mGoogleApiClient.clearDefaultAccountAndReconnect();
            }
        else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode())
            if (resultCode == Activity.RESULT_OK)
                callbackManager.onActivityResult(requestCode, resultCode, data);
            else
                Toast.makeText(context, R.string.authentication_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets up the hidden Facebook LoginButton that onClick clicks. On success it runs a Graph "me"
     * request, and when that finishes the fields become the callSocialApi arguments.
     */
    private void initFb() {
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList("public_profile, email, publish_actions"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    Log.d(TAG, "FACBOOK LOGIN SUCCESS" + response.toString());
                                    String id = "", firstName = "", lastName = "", email = "",
                                            name = "", gender = "", profilePic = "";
                                    if (object.has("id"))
                                        id = Utility.validateString(object.getString("id"));
                                    if (object.has("email"))
                                        email = Utility.validateString(object.getString("email"));
                                    if (object.has("gender"))
                                        gender = Utility.validateString(object.getString("gender"));
                                    // Any gender other than "male", including a missing one, is
                                    // sent as "F".
                                    gender = gender.equals("male") ? "M" : "F";
                                    // The name is built only when both parts exist. "Ann" and
                                    // "Lee" give "Ann Lee"; "Ann" with an empty last name gives
                                    // "Ann" after trim.
                                    if (object.has("first_name") && object.has("last_name")) {
                                        firstName = Utility.validateString(object.getString("first_name"));
                                        lastName = Utility.validateString(object.getString("last_name"));
                                        name = firstName + " " + lastName;
                                        name = name.trim();
                                    }
                                    if (!id.equals(""))
                                        profilePic = "http://graph.facebook.com/" + id + "/picture?type=large";
                                    // A missing email becomes the Facebook id followed by
                                    // "@facebook.com", so the empty-email block in callSocialApi
                                    // does not stop Facebook logins that return an id.
                                    if (email.isEmpty()) email = id + "@facebook.com";
                                    callSocialApi(email, name, profilePic, "Facebook", gender);
                                } catch (Exception e) {
                                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // The fields requested here decide which keys the completion callback can find in
                // the returned object.
                parameters.putString("fields", "first_name,last_name,email,birthday,gender");
                request.setParameters(parameters);
                // executeAsync returns at once; callSocialApi runs later, inside onCompleted.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "FACBOOK LOGIN CANCEL");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(TAG, "FACBOOK LOGIN ERROR: " + exception);
            }
        });
    }

    /**
     * Asks Google for email, id and profile. enableAutoManage ties the client's connection to this
     * activity's lifecycle and sends connection failures to onConnectionFailed.
     */
    private void initGp() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestId().requestProfile().build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // The reset happens before the result is checked, so every outcome, success or not, clears
        // the default account.
        mGoogleApiClient.clearDefaultAccountAndReconnect();
        Log.d(TAG, "GOOGLE LOGIN IN SUCCESS :" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String email = Utility.validateString(acct.getEmail());
            String name = Utility.validateString(acct.getDisplayName());
            // String concatenation turns the Uri, or a null Uri, into text before validation.
            // Gender is sent empty because this path does not request it.
            String profilePic = Utility.validateString("" + acct.getPhotoUrl());
            callSocialApi(email == null ? "" : email, name == null ? "" : name,
                    profilePic == null ? "" : profilePic, "Google", "");
        } else Log.d(TAG, "GOOGLE SIGN OUT");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Resets the default account, then reports the failure with the connectivity toast.
        mGoogleApiClient.clearDefaultAccountAndReconnect();
        Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
    }

}
