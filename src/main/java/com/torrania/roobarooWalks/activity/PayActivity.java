/*
 * Shows the pricing options for one item of a category and takes the user through buying one.
 * onCreate reads the FLAG and ID extras. initview then either replays a cached reply when offline
 * or calls getList to post a request, and both paths hand the data array to getMapResponse, which
 * builds the BuyModel rows and binds them to the list. The request body's string form is the
 * shared-preferences key that the reply is cached under. When a start date is picked, onDateSet
 * formats it and starts a payment for Transection_amount. onPaymentSuccess then posts the order
 * using the static Price_id, Transection_amount and Categories fields together with the chosen
 * date.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.BuyRecyclerAdapter;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.BuyModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.razorpay.PaymentResultListener;
import com.rey.material.widget.ProgressView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends AppCompatActivity implements PaymentResultListener,DatePickerDialog.OnDateSetListener {
    Activity context;
    /**
     * Pricing rows on screen; getMapResponse appends to it without clearing, and getList and
     * showError check whether it is empty to decide if the full-screen dialog or error layout
     * applies.
     */
    ArrayList<BuyModel> ArrayList = new ArrayList<>();
    BuyRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Activity holds the FLAG extra, which picks the category name sent to the server and where
     * back navigation goes; ID is the category id sent with the list request.
     */
    String Activity, ID;
    MyDialog loading;
    int Paggination = 0;
    LinearLayout innererror_layout;
    TextView innerreload;
    /**
     * Set false when a load starts and true once showError runs.
     */
    boolean loadingFlag;
    int totalItemCount, visibleItemCount, pastVisiblesItems;
    ProgressView loadmore;
    boolean loaddingDone = false;
    /**
     * Static, so the values are shared by every instance and must be set before onDateSet runs;
     * Transection_amount goes through Integer.parseInt there, so it needs an integer string, and
     * the initial empty string would throw NumberFormatException.
     */
    public static String Price_id = "";
    public static String Transection_amount = "";
    public static String Categories = "";
    /**
     * Start date in day-month-year form written by onDateSet and sent as package_start_date; it
     * stays null until a date is picked.
     */
    String date;
    /**
     * Last request body; its toString() is the key under which the matching server reply is
     * cached.
     */
    JSONObject GET_PAY = new JSONObject();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        context = this;
        // FLAG must be non-null, since onBackPressed calls equalsIgnoreCase on it without any
        // guard.
        Intent intent = getIntent();
        Activity = intent.getStringExtra("FLAG");
        ID = intent.getStringExtra("ID");
        setToolbar();
        initview();
    }

    private void initview() {
        loading = new MyDialog(context, 6, null);
        recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
        innererror_layout = (LinearLayout) findViewById(R.id.innererror_layout);
        innerreload = (TextView) findViewById(R.id.innerreload);
        loadingFlag = false;
        try {
            if (!Utility.isConnectingToInternet(context)) {
                // Built with the same keys, values and order as getList so that its string form
                // matches the key the cached reply was stored under. A FLAG outside the four
                // handled values adds no category key.
                JSONObject jsonObject = new JSONObject();
                if (Activity.equalsIgnoreCase("FOOD_OPTIONS")) {
                    jsonObject.put("category", "food");
                } else if (Activity.equalsIgnoreCase("walks")) {
                    jsonObject.put("category", "walks");
                } else if (Activity.equalsIgnoreCase("STOPS")) {
                    jsonObject.put("category", "stops");
                }else if (Activity.equalsIgnoreCase("large_story")) {
                    jsonObject.put("category", "large_story");
                }
                jsonObject.put("user_id", SharedPreferencesMethod.getUserId(context));
                jsonObject.put("city_id", SharedPreferencesMethod.getCityId(context));
                jsonObject.put("category_id", ID);
                GET_PAY = jsonObject;
                // A non-blank stored string means a reply for exactly this request was cached
                // earlier.
                if (!SharedPreferencesMethod.getHasString(context, GET_PAY.toString()).trim().isEmpty()) {
                    getMapResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PAY.toString())).getJSONArray("data"));

                } else {
                    showError();
                }
                // Returning here skips getList; if anything in this block throws, control falls
                // through to getList, which checks connectivity again and shows the error layout
                // when offline.
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        getList();
    }

    @Override
    public void onBackPressed() {
        if (Activity.equalsIgnoreCase("STOPS")) {
            Intent intent = new Intent(context, Attration_Activty.class);
            intent.putExtra("latitude", Constants.LATITUDE_ATT);
            intent.putExtra("longitude", Constants.LONGITUDE_ATT);
            intent.putExtra("hashtag",  "");
            intent.putExtra("sort",  "");
            intent.putExtra("price", "");
            intent.putExtra("user_in_city", ""+Constants.USER_IN_CITY);
            context.startActivity(intent);
            context.finish();
        }
        else if (Activity.equalsIgnoreCase("FOOD_OPTIONS")) {
            Intent intent = new Intent(context, FoodListActivity.class);
            intent.putExtra("latitude", Constants.LATITUDE_ATT);
            intent.putExtra("longitude", Constants.LONGITUDE_ATT);
            intent.putExtra("hashtag",  "");
            intent.putExtra("sort",  "");
            intent.putExtra("price", "");
            intent.putExtra("user_in_city", ""+Constants.USER_IN_CITY);
            context.startActivity(intent);
            context.finish();
        } else if (Activity.equalsIgnoreCase("walks")) {
            Intent intent = new Intent(context, WalkingToursActivity.class);
            intent.putExtra("latitude", Constants.LATITUDE_ATT);
            intent.putExtra("longitude", Constants.LONGITUDE_ATT);
            intent.putExtra("hashtag",  "");
            intent.putExtra("sort",  "");
            intent.putExtra("price", "");
            intent.putExtra("user_in_city", ""+Constants.USER_IN_CITY);
            context.startActivity(intent);
            context.finish();
        }else if(Activity.equalsIgnoreCase("large_story")){
            startActivity(new Intent(PayActivity.this, MasterStoriesActivity.class));
            context.finish();
        } else {
            super.onBackPressed();
        }
    }

    private void getList() {
        loadingFlag = false;
        // The blocking dialog appears and the error layout is hidden only on the first load, so a
        // reload leaves existing rows visible.
        if (ArrayList.size() == 0) {
            findViewById(R.id.error_layout).setVisibility(View.GONE);
        loading.show();
        }
        try {
            if (Utility.isConnectingToInternet(context)) {
                Map<String, Object> params = new HashMap<String, Object>();
                JSONObject jsonObject = new JSONObject();
                try {
                    if (Activity.equalsIgnoreCase("FOOD_OPTIONS")) {
                        jsonObject.put("category", "food");
                    } else if (Activity.equalsIgnoreCase("walks")) {
                        jsonObject.put("category", "walks");
                    } else if (Activity.equalsIgnoreCase("STOPS")) {
                        jsonObject.put("category", "stops");
                    }else if(Activity.equalsIgnoreCase("large_story")){
                        jsonObject.put("category", "large_story");
                    }
                    jsonObject.put("user_id", SharedPreferencesMethod.getUserId(context));
                    jsonObject.put("city_id", SharedPreferencesMethod.getCityId(context));
                    jsonObject.put("category_id", ID);
                    GET_PAY = jsonObject;
                    // AQuery sends a parameter under the %entity key as the raw request body
                    // rather than as form fields, so the server receives the JSON text itself.
                    params.put("%entity", new StringEntity(jsonObject.toString(), "UTF-8"));
                    Log.e("Param", String.valueOf(jsonObject));
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
                // Posted with a JSON content type and the stored user_token in the secret_key
                // header.
                new AQuery(context).ajax(API.GET_PAY, params, JSONObject.class, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        super.callback(url, json, status);
                        Log.d("BUY", "Buy(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                        if (json != null) {
                            loading.hide();
                            Log.e("Buy_Responce", String.valueOf(json));
                            try {
                                // Only a reply whose status is "true" in any case and that carries
                                // data is cached and rendered; for any other reply the dialog is
                                // hidden and the list stays as it was.
                                if (json.has("status") && json.getString("status").equalsIgnoreCase("true") && json.has("data")) {
                                    // The whole reply is stored so the offline path in initview
                                    // can replay it later.
                                    SharedPreferencesMethod.setString(context, GET_PAY.toString(), json.toString());
                                    getMapResponse(json.getJSONArray("data"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            try {
                                // A null json means no usable reply arrived, so the last cached
                                // reply for the same request is shown if one exists, and otherwise
                                // the error layout.
                                if (!SharedPreferencesMethod.getHasString(context, GET_PAY.toString()).trim().isEmpty()) {
                                    loading.hide();
                                    getMapResponse(new JSONObject(SharedPreferencesMethod.getHasString(context, GET_PAY.toString())).getJSONArray("data"));
                                } else {
                                    showError();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));

            } else {
                showError();
            }
        } catch (Exception e) {
            // Any exception while building or sending the request ends in the error state, not a
            // spinner left open.
            e.printStackTrace();
            showError();
        }
    }

    private void showError() {
        // The error layout is shown only when there are no rows, so a failed reload keeps the rows
        // already shown.
        loadingFlag = true;
        loading.hide();
        if (ArrayList.size()==0){
            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        }
    }

    private void setToolbar() {

        Toolbar toolbar_actionbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar_actionbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar_actionbar.setNavigationIcon(R.mipmap.back);
        TextView textView = (TextView) findViewById(R.id.header);
        // The header text gets its white colour from the HTML font tag passed through
        // Html.fromHtml.
        textView.setText(Html.fromHtml("<font color=#ffffff size = 6> Buy</font>"));
        toolbar_actionbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow goes through onBackPressed, so it reaches the same
                // FLAG-based destination as the system back key.
                onBackPressed();
            }
        });
    }

    public void getMapResponse(JSONArray map_array) {
        try {
            // getString throws JSONException when a key is missing, which stops the loop; rows
            // added before that remain in ArrayList, but the adapter is not rebuilt.
            for (int i = 0; i < map_array.length(); i++) {
                JSONObject object = map_array.getJSONObject(i);
                BuyModel buyModel = new BuyModel();
                buyModel.setPrice_id(object.getString("pricing_id"));
                buyModel.setPriceing_for(object.getString("pricing_for"));
                buyModel.set_pricing_title(object.getString("pricing_title"));
                buyModel.set_pricing_amount(object.getString("pricing_amount"));
                buyModel.setImage(object.getString("pricing_image"));
                buyModel.set_pricing_desc(object.getString("pricing_desc"));
                buyModel.set_validity(object.getString("valid_for_no_day"));
                ArrayList.add(buyModel);
            }

            // A new adapter and layout manager are created on each call, and the adapter also
            // receives FLAG and ID.
            adapter = new BuyRecyclerAdapter(PayActivity.this, ArrayList,Activity,ID);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);



        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Toast.makeText(context, "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            // The order is posted only after the success toast has been shown.
            Servicall_payment(razorpayPaymentID);
        } catch (Exception e) {
            Log.e("PAYMENT_SUCCSESS", "Exception in onPaymentSuccess", e);
        }
    }

    private void Servicall_payment(String id) {
        try {
            if (Utility.isConnectingToInternet(context)) {
                JSONObject orderjson = new JSONObject();
                // The full amount is recorded as paid online, and the wallet share is sent as an
                // empty string.
                orderjson.put("transaction_amount", Transection_amount);
                orderjson.put("transaction_amount_online", Transection_amount);
                orderjson.put("transaction_amount_wallet", "");
                orderjson.put("payment_id", id);
                if (Activity.equalsIgnoreCase("FOOD_OPTIONS")) {
                    orderjson.put("category", "food");
                } else if (Activity.equalsIgnoreCase("walks")) {
                    orderjson.put("category", "walks");
                } else if (Activity.equalsIgnoreCase("STOPS")) {
                    orderjson.put("category", "stops");
                }else if(Activity.equalsIgnoreCase("large_story")){
                    orderjson.put("category", "large_story");
                }
                orderjson.put("category_id", "");
                orderjson.put("pricing_id", PayActivity.Price_id);
                // If no date has been picked, date is null, and JSONObject.put with a null value
                // leaves no package_start_date key.
                orderjson.put("package_start_date", date);
                // Categories supplies the validity sent as valid_for_no_day.
                orderjson.put("valid_for_no_day", PayActivity.Categories);
                orderjson.put("status", 1);
                API.sendRequestToServerPOST_SECURE(context, API.GET_PAYMENT, orderjson);
                Log.d("getFoodList", orderjson.toString());


            }
            // This toast appears whether or not the device was online, so offline it shows even
            // though no order request was sent.
            Toast.makeText(context, "Payment succsess: " + id, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("PAYMENT_SUSSCESS ", "Exception in onPaymentError", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(context, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("PAYMENT_FAILED", "Exception in onPaymentError", e);
        }
    }

    public void getResponse(JSONObject output, int apiname) {
        if (output != null) {
            try {
                Log.e("output", String.valueOf(output));
                // A reply without RP_MESSAGE throws inside the try block and also ends in the
                // check-internet toast; RP_MESSAGE values other than the three checked show
                // nothing.
                if (output.getString("RP_MESSAGE").equals("ERROR") || output.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                } else if (output.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    Toast.makeText(context, "Payment successful", Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so months before October get a leading zero
        if (monthOfYear < 9 && dayOfMonth < 10) {
            // Both day and month are padded: day 5 with monthOfYear 2 gives 05-03- followed by the
            // year.
            date = "0" + dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year;
            if (Utility.isConnectingToInternet(context)) {
                PaymentActivity paymentActivity = new PaymentActivity();
                // PaymentActivity is created directly and is given this activity as the host of
                // the payment; a non-numeric Transection_amount throws NumberFormatException,
                // which nothing here catches.
                paymentActivity.startPayment(Integer.parseInt(Transection_amount),PayActivity.this);
            } else {
                Toast.makeText(context, "You are not Online", Toast.LENGTH_SHORT).show();
            }

        } else if (monthOfYear < 9) {
            // Only the month is padded: day 15 with monthOfYear 2 gives 15-03- followed by the
            // year.
            date = dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year;
            if (Utility.isConnectingToInternet(context)) {
                PaymentActivity paymentActivity = new PaymentActivity();
                paymentActivity.startPayment(Integer.parseInt(Transection_amount),PayActivity.this);
            } else {
                Toast.makeText(context, "You are not Online", Toast.LENGTH_SHORT).show();
            }

        } else if (dayOfMonth < 10) {
            // Only the day is padded: day 5 with monthOfYear 10 gives 05-11- followed by the year.
            date = "0" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            if (Utility.isConnectingToInternet(context)) {
                PaymentActivity paymentActivity = new PaymentActivity();
                paymentActivity.startPayment(Integer.parseInt(Transection_amount),PayActivity.this);
            } else {
                Toast.makeText(context, "You are not Online", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Neither part is padded: day 15 with monthOfYear 10 gives 15-11- followed by the
            // year. In every branch, when offline the date is still stored but only a toast is
            // shown.
            date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            if (Utility.isConnectingToInternet(context)) {
                PaymentActivity paymentActivity = new PaymentActivity();
                paymentActivity.startPayment(Integer.parseInt(Transection_amount),PayActivity.this);
            } else {
                Toast.makeText(context, "You are not Online", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
