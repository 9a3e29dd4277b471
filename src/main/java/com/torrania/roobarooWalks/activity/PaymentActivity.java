/*
 * Runs a checkout screen that collects a package start date and a payment method, then charges the
 * user through Razorpay Checkout, the in-app wallet, or both. onCreate reads the purchase details
 * from intent extras and requests the wallet balance. getWalletResponse unlocks the method picker.
 * The place-order click either opens Checkout through startPayment, or goes straight to
 * FinalPayment when the wallet covers the charge; a Checkout success comes back through
 * onPaymentSuccess into FinalPayment. FinalPayment posts the purchase, and getResponse routes on
 * the server's reply: changeMode marks cached listings as bought, or downLoadFiles gathers audio
 * links for DownloadTask, show and DownloadFileAsync, and the chain ends in
 * openRespectiveActivity. The Activity extra is shared state read by every step: it picks the
 * payment category, the back destination and the screen that follows.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.MethodAdpater;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.WalkingTours;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.ProgressBar;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements PaymentResultListener, DatePickerDialog.OnDateSetListener {
    /**
     * Created by onCreateDialog when showDialog(DIALOG_DOWNLOAD_PROGRESS) runs in
     * DownloadFileAsync.onPreExecute, so it is set before any progress update reaches
     * onProgressUpdate.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Id shared by showDialog, dismissDialog and the switch in onCreateDialog; all three must use
     * the same value for the managed progress dialog to be found.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * All come from intent extras. Activity holds the origin key ("STOPS", "FOOD_OPTIONS",
     * "walks", "activity", "event", "large_story"), always compared case-insensitively. Amount and
     * Total_amount are whole-number strings that are later parsed with Integer.parseInt. date is
     * written only by onDateSet, in dd-MM-yyyy form.
     */
    String Activity, Price_id, Amount, category_id, date, Validity, Total_amount;
    /**
     * Points at this activity once onCreate runs, and serves as the Context for toasts,
     * preferences, dialogs and startActivity/finish. The field named Activity and this type
     * Activity coexist because Java resolves variable and type names separately.
     */
    Activity context;
    TextView tv_pay_date, tv_pay_method, tvName, tvemail, tvwallet, tvamount;
    LinearLayout ll_pay_date, ll_pay_method;
    CheckBox Promo_checkbox;
    CardView bt_plc_odr;
    /**
     * Records the wallet checkbox state at the moment the order is placed. FinalPayment reads it
     * after Checkout returns to decide how the amount splits between online and wallet.
     */
    boolean isCheckBoxChecked = false;
    /**
     * ticket_id stays "" when the extra is absent, so the POST carries an empty string rather than
     * null. Wallet_Amount stays "" until a successful wallet reply; the picker uses that to offer
     * only online payment.
     */
    String ticket_id = "", Wallet_Amount = "";
    /**
     * Confirmation dialog built in show(); the Cancel handler dismisses it after starting
     * navigation.
     */
    AlertDialog downLoad;
    /**
     * Payment method picker created in getpaymentoption; the item click dismisses it after copying
     * the chosen label.
     */
    AlertDialog alertDialog;
    MethodAdpater recyclerAdapter;
    /**
     * Rebuilt on every opening of the picker from the JSON keys (each one "id"); only the parallel
     * list of values is passed to the adapter.
     */
    private List<String> ingredientsObjectList;
    /**
     * Shared "Please wait" indicator. A new one is shown before every FinalPayment call, and it is
     * dismissed either in getResponse or in FinalPayment's offline branch.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setToolbar("CheckOut");
        // getStringExtra returns null for any absent key. Activity in particular must be supplied,
        // because onBackPressed, FinalPayment and getResponse call equalsIgnoreCase on it.
        Intent intent = getIntent();
        Validity = intent.getStringExtra("Validity");
        category_id = intent.getStringExtra("category_id");
        // The hasExtra guard keeps the "" default instead of overwriting it with null.
        if (intent.hasExtra("ticket_id"))
            ticket_id = intent.getStringExtra("ticket_id");
        Amount = intent.getStringExtra("Amount");
        Price_id = intent.getStringExtra("Price_id");
        Activity = intent.getStringExtra("Activity");
        Total_amount= intent.getStringExtra("Total_amount");
        context = this;
        tvName = findViewById(R.id.tvName);
        tvemail = findViewById(R.id.tvemail);
        tvwallet = findViewById(R.id.tvwallet);
        tvamount = findViewById(R.id.tvamount);
        tv_pay_date = findViewById(R.id.tv_pay_date);
        tv_pay_method = findViewById(R.id.tv_pay_method);
        ll_pay_method = findViewById(R.id.ll_pay_method);
        // Hidden until getWalletResponse sees ALL_OKAY, so no method can be picked before
        // Wallet_Amount is known. Until then place-order stops at the "select Payment Method"
        // toast.
        ll_pay_method.setVisibility(View.GONE);
        ll_pay_date = findViewById(R.id.ll_pay_date);
        Promo_checkbox = findViewById(R.id.Promo_checkbox);
        // Also revealed by getWalletResponse, and only when the balance is above zero.
        Promo_checkbox.setVisibility(View.GONE);
        bt_plc_odr = findViewById(R.id.bt_plc_odr);

        // When offline this shows a toast and finishes the activity, so none of the listeners set
        // below ever fire.
        Get_Wallet_Amount();

        tvName.setText("Payee Name : " + SharedPreferencesMethod.getString(context, "USER_NAME"));
        tvemail.setText("Payee Email id : " + SharedPreferencesMethod.getString(context, "USER_EMAIL"));
        // Shows Total_amount. The online charge computed on place-order uses the separate Amount
        // extra, and FinalPayment reports both values.
        tvamount.setText("Payable Amount : " + Total_amount);

        bt_plc_odr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in a fixed order: date, then method, then a branch on the method
                // label that the picker wrote into tv_pay_method.
                if (tv_pay_date.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Please select Date ", Toast.LENGTH_LONG).show();
                } else if (tv_pay_method.getText().toString().isEmpty()) {
                    Toast.makeText(context, "Please select Payment Method ", Toast.LENGTH_LONG).show();
                } else if (tv_pay_method.getText().toString().equalsIgnoreCase("Pay Online")) {
                    if (Promo_checkbox.isChecked()) {
                        isCheckBoxChecked = true;
                        // Wallet first, the rest online. With Amount 500 and wallet 200, Checkout
                        // opens for 300. With Amount 150 and wallet 200, Checkout is skipped and
                        // FinalPayment("") records the purchase as fully wallet-paid.
                        if (Integer.parseInt(Amount) > Integer.parseInt(Wallet_Amount)) {
                            startPayment(Integer.parseInt(Amount) - Integer.parseInt(Wallet_Amount), PaymentActivity.this);
                        } else {
                            progressBar = new ProgressBar(context);
                            progressBar.show("Please wait");
                            FinalPayment("");
                        }
                    } else {
                        isCheckBoxChecked = false;
                        // Without the checkbox the whole Amount is charged through Checkout, and
                        // FinalPayment later reports the wallet share as "0".
                        startPayment(Integer.parseInt(Amount), PaymentActivity.this);
                    }
                } else {
                    // Any other label, in practice "Pay From Wallet", skips Checkout. FinalPayment
                    // then receives an empty id, and its empty-id branch ignores
                    // isCheckBoxChecked.
                    if (Promo_checkbox.isChecked())
                        isCheckBoxChecked = true;
                    else
                        isCheckBoxChecked = false;
                    progressBar = new ProgressBar(context);
                    progressBar.show("Please wait");
                    FinalPayment("");
                }
            }
        });

        // Builds the option list fresh on each tap from the current Wallet_Amount.
        ll_pay_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    JSONObject JsonOnline = new JSONObject();
                    JsonOnline.put("id", "Pay Online");
                    JSONObject JsonWallet = new JSONObject();
                    JsonWallet.put("id", "Pay From Wallet");
                    JSONArray jsonArray = new JSONArray();
                    // "Pay From Wallet" is offered only when the balance reaches Total_amount.
                    // Wallet 800 with total 500 offers both options; wallet 300 offers online
                    // only. The empty check avoids calling parseInt on "" before the balance
                    // arrives.
                    if (!Wallet_Amount.isEmpty()) {
                        if (Integer.parseInt(Wallet_Amount) < Integer.parseInt(Total_amount)) {
                            jsonArray.put(JsonOnline);
                        } else {
                            jsonArray.put(JsonOnline);
                            jsonArray.put(JsonWallet);
                        }
                    } else {
                        jsonArray.put(JsonOnline);
                    }

                    getpaymentoption(jsonArray, "Select Payment Method");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        // Opens the date picker; the chosen date comes back through onDateSet.
        ll_pay_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDob();
            }
        });

    }

    /**
     * Replaces the action bar with the layout's toolbar and puts the title in a custom text view.
     * The navigation arrow calls onBackPressed, so the arrow and the hardware back key reach the
     * same destinations.
     */
    private void setToolbar(String header) {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        CustomTextView headerText = findViewById(R.id.header);
        headerText.setText(header);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For known origin keys, restarts the origin list screen instead of popping the stack:
        // Constants coordinates, blank filters, then finish(). "event" and unknown keys fall
        // through to the default back behaviour.
        if (Activity.equalsIgnoreCase("STOPS")) {
            Intent intent = new Intent(context, Attration_Activty.class);
            intent.putExtra("latitude", Constants.LATITUDE_ATT);
            intent.putExtra("longitude", Constants.LONGITUDE_ATT);
            intent.putExtra("hashtag", "");
            intent.putExtra("sort", "");
            intent.putExtra("price", "");
            intent.putExtra("user_in_city", "" + Constants.USER_IN_CITY);
            context.startActivity(intent);
            context.finish();
        } else if (Activity.equalsIgnoreCase("FOOD_OPTIONS")) {
            Intent intent = new Intent(context, FoodListActivity.class);
            intent.putExtra("latitude", Constants.LATITUDE_ATT);
            intent.putExtra("longitude", Constants.LONGITUDE_ATT);
            intent.putExtra("hashtag", "");
            intent.putExtra("sort", "");
            intent.putExtra("price", "");
            intent.putExtra("user_in_city", "" + Constants.USER_IN_CITY);
            context.startActivity(intent);
            context.finish();
        } else if (Activity.equalsIgnoreCase("walks")) {
            Intent intent = new Intent(context, WalkingToursActivity.class);
            intent.putExtra("latitude", Constants.LATITUDE_ATT);
            intent.putExtra("longitude", Constants.LONGITUDE_ATT);
            intent.putExtra("hashtag", "");
            intent.putExtra("sort", "");
            intent.putExtra("price", "");
            intent.putExtra("user_in_city", "" + Constants.USER_IN_CITY);
            context.startActivity(intent);
            context.finish();
        } else if (Activity.equalsIgnoreCase("activity")) {
            Intent intent = new Intent(context, Activities_Fragments.class);
            // The "activity" origin gets back the same Data parcelable this screen was started
            // with.
            intent.putExtra("Data", (Parcelable) getIntent().getParcelableExtra("Data"));
            intent.putExtra("matchString", "");
            context.startActivity(intent);
            context.finish();
        } else if (Activity.equalsIgnoreCase("large_story")) {
            startActivity(new Intent(this, MasterStoriesActivity.class));
            context.finish();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Turns a JSON array of single-key objects into the list shown in a picker dialog. The
     * dialog's item click writes the chosen label into tv_pay_method.
     */
    private void getpaymentoption(JSONArray jsonArray, String header) {
        try {
            List<String> quantities = new ArrayList<>();
            ingredientsObjectList = new ArrayList<>();

            // Keys and values are appended in parallel, so each picker row is the value of one
            // key, e.g. "Pay Online".
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject explrObject = jsonArray.getJSONObject(i);
                Iterator<?> keys = explrObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    ingredientsObjectList.add(key);
                    quantities.add(explrObject.getString(key));

                }
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View alertLayout1 = inflater.inflate(R.layout.popup_payment, null);
            TextView tv_header = alertLayout1.findViewById(R.id.listitem_name);
            tv_header.setText(header);
            RecyclerView recyclerView = (RecyclerView) alertLayout1.findViewById(R.id.rv_quantities);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            recyclerAdapter = new MethodAdpater(context, quantities);
            recyclerAdapter.SetOnItemClickListener(new MethodAdpater.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // The label is read from the clicked row's tv_apply_credit view rather than
                    // looked up by position. Whatever text the adapter shows is what the
                    // place-order handler compares.
                    String quantity = ((TextView) itemView.findViewById(R.id.tv_apply_credit)).getText().toString();
                    tv_pay_method.setText(quantity);
                    // alertDialog is assigned a few lines below, before show(), so it is always
                    // set by the time a row can be clicked.
                    alertDialog.dismiss();
                }
            });
            recyclerView.setAdapter(recyclerAdapter);

            AlertDialog.Builder aBuilder = new AlertDialog.Builder(PaymentActivity.this);
            aBuilder.setView(alertLayout1);
            alertDialog = aBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker starting on today and reports the choice to onDateSet, since this
     * activity is passed as the listener.
     */
    private void setDob() {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        // Builds a dd-MM-yyyy string from today only for the log. The parsed result is not kept,
        // and a ParseException is just printed.
        try {
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int monthOfYear = now.get(Calendar.MONTH);
            int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
            String CurrentDate = (dayOfMonth) + "-" + monthOfYear + "-" + year;
            Log.e("Current_Date", CurrentDate);
            df.parse(CurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Today as the minimum blocks past dates, so a package can start today or later.
        dpd.setMinDate(Calendar.getInstance());
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Requests the wallet balance, or leaves the screen when there is no connection.
     */
    private void Get_Wallet_Amount() {

        //check internet connection
        if (!Utility.isConnectingToInternet(this)) {
            Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            // finish() here closes checkout before the user can act; there is no retry path on
            // this screen.
            finish();
        } else {
            //hit api for the wallet amount
            API.sendRequestToServerGET(context, API.GET_WALLET_AMOUNT, null);
        }
    }

    /**
     * Opens Razorpay Checkout for a rupee amount. The result comes back through onPaymentSuccess
     * or onPaymentError, because this activity implements PaymentResultListener. The context
     * parameter shadows the context field.
     */
    public void startPayment(long amount, Activity context) {
        final Activity activity = context;
        // Checkout takes the amount in paise, so 300 rupees becomes 30000.
        long payable = amount * 100;
        final Checkout checkout = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", SharedPreferencesMethod.getString(context, "USER_NAME"));
            options.put("description", "Demoing Charges");
            options.put("image", "https://rzp-mobile.s3.amazonaws.com/images/rzp.png");
            options.put("currency", "INR");
            options.put("amount", payable);//pass amount in currency subunits
            JSONObject preFill = new JSONObject();
            preFill.put("email", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            preFill.put("contact", "9876543210");
            options.put("prefill", preFill);
            checkout.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // WALLET AMOUNT RESPONSE
    public void getWalletResponse(JSONObject jsonObject, int method) {

        // A null reply is ignored with no message, leaving the method row hidden.
        if (jsonObject != null) {
            try {
                Log.e("output", String.valueOf(jsonObject));
                // "ERROR" and "NO NETWORK" show the connectivity toast. Any other message besides
                // "ALL_OKAY" is silently ignored.
                if (!jsonObject.getString("RP_MESSAGE").equals("ERROR") && !jsonObject.getString("RP_MESSAGE").equals("NO NETWORK")) {

                    if (jsonObject.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                        // Only this branch reveals the method row, so placing an order depends on
                        // a successful wallet reply.
                        ll_pay_method.setVisibility(View.VISIBLE);
                        Wallet_Amount = jsonObject.getString("wallet_amount");
                        Promo_checkbox.setText("Pay with wallet : " + jsonObject.getString("wallet_amount"));
                        tvwallet.setText("Amount in Wallet : " + Wallet_Amount);
                        // A non-numeric balance such as "12.50" makes parseInt throw, and the
                        // catch below shows the connectivity toast. By then the method row is
                        // visible and Wallet_Amount is set.
                        if (Integer.parseInt(Wallet_Amount) <= 0)
                            Promo_checkbox.setVisibility(View.GONE);
                        else
                            Promo_checkbox.setVisibility(View.VISIBLE);

                    }
                } else {
                    //no internet connection
                    Toast.makeText(PaymentActivity.this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {
                e.printStackTrace();

                Toast.makeText(PaymentActivity.this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear from the picker is zero-based, hence the +1. Both parts are padded to two
        // digits: dayOfMonth 5 with monthOfYear 0 gives "05" and "01". The result is stored in
        // date and shown in tv_pay_date, which the place-order check requires to be non-empty.
        String day = "" + dayOfMonth;
        String month = "" + (monthOfYear + 1);
        if (day.length() == 1) {
            day = "0" + day;
        }
        if (month.length() == 1) {
            month = "0" + month;
        }
        date = day + "-" + month + "-" + year;
        tv_pay_date.setText(date);
    }

    @Override
    public void onPaymentSuccess(String s) {
        try {
            Toast.makeText(context, "Payment Successful: " + s, Toast.LENGTH_SHORT).show();
            progressBar = new ProgressBar(context);
            progressBar.show("Please wait");
            FinalPayment(s);
        } catch (Exception e) {
            Log.e("PAYMENT_SUCCSESS", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        // Only informs the user; no state changes, so place-order can be tried again.
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }


    /**
     * Posts the purchase record. An empty transid means no online charge happened (wallet only); a
     * non-empty one is the Checkout payment id.
     */
    private void FinalPayment(String transid) {
        try {

            // When offline the progress indicator is dismissed here, because no reply will come to
            // dismiss it.
            if (Utility.isConnectingToInternet(context)) {
                JSONObject object = new JSONObject();
                object.put("transaction_amount", Total_amount);

                // Wallet-only path: the whole Total_amount is booked to the wallet and "0" online.
                if (transid.isEmpty()) {
                    object.put("payment_id", "123456");
                    object.put("transaction_amount_online", "0");
                    object.put("transaction_amount_wallet", Total_amount);

                } else {
                    object.put("payment_id", "" + transid);

                    // Mixed payment: with Amount 500 and wallet 200, online is "300" and wallet
                    // "200". Without the checkbox, online is the full Amount and wallet "0".
                    if (isCheckBoxChecked) {
                        object.put("transaction_amount_online", "" + (Integer.parseInt(Amount) - Integer.parseInt(Wallet_Amount)));
                        object.put("transaction_amount_wallet", Wallet_Amount);
                    } else {
                        object.put("transaction_amount_online", Amount);
                        object.put("transaction_amount_wallet", "0");
                    }

                }

                // Maps the origin key to the category sent to the server. An unrecognised key
                // leaves the category field out.
                if (Activity.equalsIgnoreCase("FOOD_OPTIONS")) {
                    object.put("category", "food");
                } else if (Activity.equalsIgnoreCase("walks")) {
                    object.put("category", "walks");
                } else if (Activity.equalsIgnoreCase("STOPS")) {
                    object.put("category", "stops");
                } else if (Activity.equalsIgnoreCase("activity")) {
                    object.put("category", "activity");
                } else if (Activity.equalsIgnoreCase("event")) {
                    object.put("category", "event");
                } else if (Activity.equalsIgnoreCase("large_story")) {
                    object.put("category", "large_story");
                }

                object.put("category_id", category_id);
                object.put("ticket_id", ticket_id);
                object.put("pricing_id", Price_id);
                // date is never null here, because place-order only proceeds when tv_pay_date,
                // filled by onDateSet, is non-empty.
                object.put("package_start_date", date);
                object.put("valid_for_no_day", Validity);
                object.put("status", 1);
                //hit api to submit the payment
                API.sendRequestToServerPOST_SECURE(context, API.GET_PAYMENT, object);
                Log.d("getpayment", object.toString());
            } else {
                progressBar.dismiss();
                // The message depends on whether money has already been taken: with no id it is a
                // plain connectivity prompt, otherwise it shows the payment id so the charge can
                // be traced.
                Toast.makeText(context, transid.isEmpty() ? getString(R.string.check_internet) : "Payment received but could not be recorded. Please check your net connection and contact support with payment id: " + transid, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Errors are only logged; the progress indicator shown before the call stays on
            // screen.
            Log.e("PAYMENT_SUSSCESS ", "Exception in onPaymentError", e);
        }
    }

    // PAYMENT RESPONSE
    public void getResponse(JSONObject jsonObject, int method) {

        // Dismissal sits in its own try, so a failure there still lets the finally block route the
        // user.
        try {
            Log.e("payment response", "outout " + jsonObject);
            progressBar.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                // For stops, food, walks and large stories, a reply with today_open "Yes" leads
                // on. single_entity_bought "Yes" marks the cache through changeMode and opens the
                // bought item; any other value hands off to downLoadFiles. If today_open is absent
                // or not "Yes", the user goes back to the origin list.
                if (Activity.equalsIgnoreCase("STOPS")) {

                    if (jsonObject.has("today_open")) {
                        if (jsonObject.getString("today_open").equalsIgnoreCase("Yes")) {
                            if (jsonObject.getString("single_entity_bought").equalsIgnoreCase("Yes")) {
                                changeMode(jsonObject);
                                Intent intent = new Intent(context, AttractionFragmentActivity.class);
                                intent.putExtra("MODE", "OF");
                                // Opens the stop screen in mode "OF" at position 0, forwarding the
                                // DATA parcelable this screen received.
                                intent.putExtra("DATA", (Parcelable) getIntent().getParcelableExtra("DATA"));
                                intent.putExtra("POSITION", 0);
                                context.startActivity(intent);
                                context.finish();
                            } else {
                                downLoadFiles(jsonObject);

                            }
                        } else openRespectiveActivity();
                    } else openRespectiveActivity();
                } else if (Activity.equalsIgnoreCase("FOOD_OPTIONS")) {

                    if (jsonObject.has("today_open")) {
                        if (jsonObject.getString("today_open").equalsIgnoreCase("Yes")) {
                            if (jsonObject.getString("single_entity_bought").equalsIgnoreCase("Yes")) {
                                changeMode(jsonObject);
                                // Forwards the food item's string extras one-for-one from the
                                // incoming intent; an extra this screen never received is passed
                                // on as null.
                                Intent intent = new Intent(context, InfoActivity.class);
                                intent.putExtra("MODE", "ON");
                                intent.putExtra("FLAG", context.getIntent().getStringExtra("FLAG"));
                                intent.putExtra("NAME", context.getIntent().getStringExtra("NAME"));
                                intent.putExtra("INTRO", context.getIntent().getStringExtra("INTRO"));
                                intent.putExtra("lat", context.getIntent().getStringExtra("lat"));
                                intent.putExtra("lng", context.getIntent().getStringExtra("lng"));
                                intent.putExtra("title", context.getIntent().getStringExtra("title"));
                                intent.putExtra("contact", context.getIntent().getStringExtra("contact"));
                                intent.putExtra("away", context.getIntent().getStringExtra("away"));
                                intent.putExtra("ID", context.getIntent().getStringExtra("ID"));
                                intent.putExtra("upvoted", context.getIntent().getStringExtra("upvoted"));
                                intent.putExtra("downvoted", context.getIntent().getStringExtra("downvoted"));
                                intent.putExtra("downvotes", context.getIntent().getStringExtra("downvotes"));
                                intent.putExtra("upvotes", context.getIntent().getStringExtra("upvotes"));
                                intent.putExtra("report", context.getIntent().getStringExtra("report"));
                                intent.putExtra("comment", context.getIntent().getStringExtra("comment"));
                                intent.putExtra("photo_link", context.getIntent().getStringExtra("photo_link"));
                                intent.putExtra("position", 0);
                                context.startActivity(intent);
                                context.finish();
                            } else {
                                downLoadFiles(jsonObject);
                            }
                        } else openRespectiveActivity();
                    } else openRespectiveActivity();
                } else if (Activity.equalsIgnoreCase("walks")) {

                    if (jsonObject.has("today_open")) {
                        if (jsonObject.getString("today_open").equalsIgnoreCase("Yes")) {
                            if (jsonObject.getString("single_entity_bought").equalsIgnoreCase("Yes")) {
                                changeMode(jsonObject);
                                Intent intent = new Intent(context, WalkIntroActivity.class);
                                intent.putExtra("MODE", "ON");
                                // Casts the WALK_DATA extra to WalkingTours; a missing or
                                // differently typed extra throws and lands in the catch below.
                                intent.putExtra("WALK_DATA", (WalkingTours) context.getIntent().getExtras().get("WALK_DATA"));
                                context.startActivity(intent);
                                context.finish();

                            } else {
                                downLoadFiles(jsonObject);
                            }
                        } else openRespectiveActivity();
                    } else openRespectiveActivity();
                } else if (Activity.equalsIgnoreCase("large_story")) {

                    if (jsonObject.has("today_open")) {
                        if (jsonObject.getString("today_open").equalsIgnoreCase("Yes")) {
                            if (jsonObject.getString("single_entity_bought").equalsIgnoreCase("Yes")) {
                                changeMode(jsonObject);
                                // A DATA_MASTER_STORY extra leads to the story info screen.
                                // Otherwise the sub-story list opens with the
                                // DATA_MASTER_STORY_DETAIL and ID strings.
                                if (context.getIntent().hasExtra("DATA_MASTER_STORY")) {
                                    Intent intent = new Intent(context, MasterStoryInfoActivity.class);
                                    intent.putExtra("Title", "large_story");
                                    intent.putExtra("DATA", (Parcelable) context.getIntent().getParcelableExtra("DATA_MASTER_STORY"));
                                    context.startActivity(intent);
                                    context.finish();
                                } else {
                                    Intent in = new Intent(context, MasterSubStoriesActivity.class);
                                    in.putExtra("DATA", context.getIntent().getStringExtra("DATA_MASTER_STORY_DETAIL"));
                                    in.putExtra("ID", context.getIntent().getStringExtra("ID"));
                                    context.startActivity(in);
                                    context.finish();
                                }
                            } else downLoadFiles(jsonObject);
                        } else openRespectiveActivity();
                    } else openRespectiveActivity();
                } else if (Activity.equalsIgnoreCase("activity")) {
                    // "activity" and "event" ignore the reply's contents and always open their
                    // detail screens.
                    Intent intent = new Intent(context, Activities_Fragments.class);
                    intent.putExtra("Data", (Parcelable) getIntent().getParcelableExtra("Data"));
                    intent.putExtra("matchString", "");
                    context.startActivity(intent);
                    context.finish();
                } else if (Activity.equalsIgnoreCase("event")) {
                    Intent intent = new Intent(context, EventDetails_Activity.class);
                    intent.putExtra("Data", getIntent().getSerializableExtra("Data"));
                    context.startActivity(intent);
                    context.finish();
                }
            } catch (Exception e) {
                // Any exception, such as a null reply or a missing single_entity_bought, routes
                // through openRespectiveActivity. That method has no branch for "activity" or
                // "event", so those origins stay on this screen.
                openRespectiveActivity();
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses bought_data from the reply to flag purchased entries in cached listings. Each category
     * block (stops, walks, food, large_story) carries a request object whose JSON text is the
     * shared-preferences key of a cached listing, plus comma-separated ids.
     */
    void changeMode(JSONObject jsonObject) {
        try {


            if (jsonObject.has("bought_data")) {
                Log.e("one", "one");
                // getString yields the text of bought_data whatever its type, so an empty string
                // skips all four blocks.
                if (!jsonObject.getString("bought_data").trim().isEmpty()) {
                    Log.e("two", "two");

                    // An empty string for a category skips it. A value that is neither empty nor
                    // an object makes getJSONObject throw, and the outer catch then abandons the
                    // remaining categories.
                    if (!jsonObject.getJSONObject("bought_data").getString("stops").isEmpty() && jsonObject.getJSONObject("bought_data").getJSONObject("stops").has("request")) {
                        // Putting lat and lng back as their own getString values turns them into
                        // JSON strings. The request text used as a key on the next lines therefore
                        // always carries quoted coordinates, whatever type the server sent.
                        jsonObject.getJSONObject("bought_data").getJSONObject("stops").getJSONObject("request").put("lat", jsonObject.getJSONObject("bought_data").getJSONObject("stops").getJSONObject("request").getString("lat"));
                        jsonObject.getJSONObject("bought_data").getJSONObject("stops").getJSONObject("request").put("lng", jsonObject.getJSONObject("bought_data").getJSONObject("stops").getJSONObject("request").getString("lng"));

                        // getHasString returning blank text means nothing is cached under that
                        // key, and the block is skipped.
                        if (!SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("stops").getString("request")).trim().isEmpty() && jsonObject.getJSONObject("bought_data").getJSONObject("stops").has("ids")) {
                            // For example, ids "4,9" gives ["4","9"]. Each cached entry is
                            // compared case-insensitively against every id, and each match gets
                            // is_user_bought "Yes".
                            String[] stop_ids = jsonObject.getJSONObject("bought_data").getJSONObject("stops").getString("ids").split(",");
                            JSONObject data = new JSONObject(SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("stops").getString("request")));
                            for (int i = 0; i < data.getJSONArray("data").length(); i++) {
                                for (int j = 0; j < stop_ids.length; j++) {
                                    if (data.getJSONArray("data").getJSONObject(i).getString("stop_id").equalsIgnoreCase(stop_ids[j])) {
                                        data.getJSONArray("data").getJSONObject(i).put("is_user_bought", "Yes");

                                    }
                                }
                            }
                            // Writes the updated listing back under the same request key, so
                            // screens reading this cache see the purchase.
                            SharedPreferencesMethod.setString(context, jsonObject.getJSONObject("bought_data").getJSONObject("stops").getString("request"), data.toString());
                        }

                    }
                    // Same steps for walks, matching on walk_id.
                    if (!jsonObject.getJSONObject("bought_data").getString("walks").isEmpty() && jsonObject.getJSONObject("bought_data").getJSONObject("walks").has("request")) {
                        jsonObject.getJSONObject("bought_data").getJSONObject("walks").getJSONObject("request").put("lat", jsonObject.getJSONObject("bought_data").getJSONObject("walks").getJSONObject("request").getString("lat"));
                        jsonObject.getJSONObject("bought_data").getJSONObject("walks").getJSONObject("request").put("lng", jsonObject.getJSONObject("bought_data").getJSONObject("walks").getJSONObject("request").getString("lng"));

                        if (!SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("walks").getString("request")).trim().isEmpty() && jsonObject.getJSONObject("bought_data").getJSONObject("walks").has("ids")) {
                            String[] stop_ids = jsonObject.getJSONObject("bought_data").getJSONObject("walks").getString("ids").split(",");
                            JSONObject data = new JSONObject(SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("walks").getString("request")));
                            for (int i = 0; i < data.getJSONArray("data").length(); i++) {
                                for (int j = 0; j < stop_ids.length; j++) {
                                    if (data.getJSONArray("data").getJSONObject(i).getString("walk_id").equalsIgnoreCase(stop_ids[j])) {
                                        data.getJSONArray("data").getJSONObject(i).put("is_user_bought", "Yes");
                                    }
                                }
                            }
                            SharedPreferencesMethod.setString(context, jsonObject.getJSONObject("bought_data").getJSONObject("walks").getString("request"), data.toString());
                        }

                    }
                    // Same steps for food, matching on item_id, with the checks split into nested
                    // ifs.
                    if (!jsonObject.getJSONObject("bought_data").getString("food").isEmpty()) {
                        Log.e("three", "three");

                        if (jsonObject.getJSONObject("bought_data").getJSONObject("food").has("request")) {
                            Log.e("four", "four");

                            jsonObject.getJSONObject("bought_data").getJSONObject("food").getJSONObject("request").put("lat", jsonObject.getJSONObject("bought_data").getJSONObject("food").getJSONObject("request").getString("lat"));
                            jsonObject.getJSONObject("bought_data").getJSONObject("food").getJSONObject("request").put("lng", jsonObject.getJSONObject("bought_data").getJSONObject("food").getJSONObject("request").getString("lng"));

                            if (!SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("food").getString("request")).trim().isEmpty()) {
                                Log.e("five", "five");

                                if (jsonObject.getJSONObject("bought_data").getJSONObject("food").has("ids")) {
                                    Log.e("six", "six");

                                    String[] stop_ids = jsonObject.getJSONObject("bought_data").getJSONObject("food").getString("ids").split(",");
                                    JSONObject data = new JSONObject(SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("food").getString("request")));
                                    for (int i = 0; i < data.getJSONArray("data").length(); i++) {
                                        Log.e("loop one", "loop one");
                                        for (int j = 0; j < stop_ids.length; j++) {
                                            Log.e("loop two", "loop two");

                                            if (data.getJSONArray("data").getJSONObject(i).getString("item_id").equalsIgnoreCase(stop_ids[j])) {
                                                Log.e("loop if", "loop if");
                                                data.getJSONArray("data").getJSONObject(i).put("is_user_bought", "Yes");
                                            }
                                        }
                                    }
                                    SharedPreferencesMethod.setString(context, jsonObject.getJSONObject("bought_data").getJSONObject("food").getString("request"), data.toString());
                                }
                            }
                        }

                    }
                    // Same steps for large stories, matching on large_story_id.
                    if (!jsonObject.getJSONObject("bought_data").getString("large_story").isEmpty()) {
                        Log.e("three", "three");

                        if (jsonObject.getJSONObject("bought_data").getJSONObject("large_story").has("request")) {
                            Log.e("four", "four");

                            jsonObject.getJSONObject("bought_data").getJSONObject("large_story").getJSONObject("request").put("lat", jsonObject.getJSONObject("bought_data").getJSONObject("large_story").getJSONObject("request").getString("lat"));
                            jsonObject.getJSONObject("bought_data").getJSONObject("large_story").getJSONObject("request").put("lng", jsonObject.getJSONObject("bought_data").getJSONObject("large_story").getJSONObject("request").getString("lng"));

                            if (!SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("large_story").getString("request")).trim().isEmpty()) {
                                Log.e("five", "five");

                                if (jsonObject.getJSONObject("bought_data").getJSONObject("large_story").has("ids")) {
                                    Log.e("six", "six");

                                    String[] stop_ids = jsonObject.getJSONObject("bought_data").getJSONObject("large_story").getString("ids").split(",");
                                    JSONObject data = new JSONObject(SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("large_story").getString("request")));
                                    for (int i = 0; i < data.getJSONArray("data").length(); i++) {
                                        Log.e("loop one", "loop one");
                                        for (int j = 0; j < stop_ids.length; j++) {
                                            Log.e("loop two", "loop two");

                                            if (data.getJSONArray("data").getJSONObject(i).getString("large_story_id").equalsIgnoreCase(stop_ids[j])) {
                                                Log.e("loop if", "loop if");
                                                data.getJSONArray("data").getJSONObject(i).put("is_user_bought", "Yes");
                                            }
                                        }
                                    }
                                    SharedPreferencesMethod.setString(context, jsonObject.getJSONObject("bought_data").getJSONObject("large_story").getString("request"), data.toString());
                                }
                            }
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks bought entries the same way as changeMode for stops, walks and food, and also collects
     * audio URLs to offer for download. Large stories are not marked here, and food adds no links.
     */
    void downLoadFiles(JSONObject jsonObject) {
        try {


            if (jsonObject.has("bought_data")) {
                if (!jsonObject.getString("bought_data").trim().isEmpty()) {

                    // Collected across categories and handed to DownloadTask, which passes it to
                    // show(); an empty list skips the prompt.
                    ArrayList<String> links = new ArrayList<>();

                    if (!jsonObject.getJSONObject("bought_data").getString("stops").isEmpty() && jsonObject.getJSONObject("bought_data").getJSONObject("stops").has("request")) {
                        jsonObject.getJSONObject("bought_data").getJSONObject("stops").getJSONObject("request").put("lat", jsonObject.getJSONObject("bought_data").getJSONObject("stops").getJSONObject("request").getString("lat"));
                        jsonObject.getJSONObject("bought_data").getJSONObject("stops").getJSONObject("request").put("lng", jsonObject.getJSONObject("bought_data").getJSONObject("stops").getJSONObject("request").getString("lng"));

                        if (!SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("stops").getString("request")).trim().isEmpty() && jsonObject.getJSONObject("bought_data").getJSONObject("stops").has("ids")) {
                            String[] stop_ids = jsonObject.getJSONObject("bought_data").getJSONObject("stops").getString("ids").split(",");
                            JSONObject data = new JSONObject(SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("stops").getString("request")));
                            for (int i = 0; i < data.getJSONArray("data").length(); i++) {
                                for (int j = 0; j < stop_ids.length; j++) {
                                    if (data.getJSONArray("data").getJSONObject(i).getString("stop_id").equalsIgnoreCase(stop_ids[j])) {
                                        data.getJSONArray("data").getJSONObject(i).put("is_user_bought", "Yes");

                                        // Each bought stop contributes the story_audio_url of
                                        // every story under its details.
                                        JSONArray story = data.getJSONArray("data").getJSONObject(i).getJSONObject("details").getJSONArray("stories");
                                        for (int k = 0; k < story.length(); k++) {
                                            // org.json's getString throws instead of returning
                                            // null and renders a JSON null as the text "null", so
                                            // this filter keeps only non-empty values other than
                                            // that text.
                                            if (story.getJSONObject(k).getString("story_audio_url") != null && !story.getJSONObject(k).getString("story_audio_url").isEmpty() && !story.getJSONObject(k).getString("story_audio_url").equalsIgnoreCase("null")) {
                                                links.add(story.getJSONObject(k).getString("story_audio_url"));

                                            }
                                        }

                                    }
                                }
                            }
                            SharedPreferencesMethod.setString(context, jsonObject.getJSONObject("bought_data").getJSONObject("stops").getString("request"), data.toString());
                        }

                    }
                    if (!jsonObject.getJSONObject("bought_data").getString("walks").isEmpty() && jsonObject.getJSONObject("bought_data").getJSONObject("walks").has("request")) {
                        jsonObject.getJSONObject("bought_data").getJSONObject("walks").getJSONObject("request").put("lat", jsonObject.getJSONObject("bought_data").getJSONObject("walks").getJSONObject("request").getString("lat"));
                        jsonObject.getJSONObject("bought_data").getJSONObject("walks").getJSONObject("request").put("lng", jsonObject.getJSONObject("bought_data").getJSONObject("walks").getJSONObject("request").getString("lng"));

                        if (!SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("walks").getString("request")).trim().isEmpty() && jsonObject.getJSONObject("bought_data").getJSONObject("walks").has("ids")) {
                            String[] stop_ids = jsonObject.getJSONObject("bought_data").getJSONObject("walks").getString("ids").split(",");
                            JSONObject data = new JSONObject(SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("walks").getString("request")));
                            for (int i = 0; i < data.getJSONArray("data").length(); i++) {
                                for (int j = 0; j < stop_ids.length; j++) {
                                    if (data.getJSONArray("data").getJSONObject(i).getString("walk_id").equalsIgnoreCase(stop_ids[j])) {
                                        data.getJSONArray("data").getJSONObject(i).put("is_user_bought", "Yes");
                                        // Each bought walk contributes its own audio_url, then the
                                        // story audio of every stop listed in its details.
                                        if (data.getJSONArray("data").getJSONObject(i).getString("audio_url") != null && !data.getJSONArray("data").getJSONObject(i).getString("audio_url").isEmpty() && !data.getJSONArray("data").getJSONObject(i).getString("audio_url").equalsIgnoreCase("null")) {
                                            links.add(data.getJSONArray("data").getJSONObject(i).getString("audio_url"));
                                        }
                                        JSONArray details = data.getJSONArray("data").getJSONObject(i).getJSONObject("details").getJSONArray("stops");
                                        for (int k = 0; k < details.length(); k++) {
                                            JSONArray story = details.getJSONObject(k).getJSONObject("details").getJSONArray("stories");
                                            for (int m = 0; m < story.length(); m++) {
                                                if (story.getJSONObject(m).getString("story_audio_url") != null && !story.getJSONObject(m).getString("story_audio_url").isEmpty() && !story.getJSONObject(m).getString("story_audio_url").equalsIgnoreCase("null")) {
                                                    links.add(story.getJSONObject(m).getString("story_audio_url"));

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            SharedPreferencesMethod.setString(context, jsonObject.getJSONObject("bought_data").getJSONObject("walks").getString("request"), data.toString());
                        }

                    }
                    // Food entries are marked as bought but contribute no links.
                    if (!jsonObject.getJSONObject("bought_data").getString("food").isEmpty() && jsonObject.getJSONObject("bought_data").getJSONObject("food").has("request")) {
                        jsonObject.getJSONObject("bought_data").getJSONObject("food").getJSONObject("request").put("lat", jsonObject.getJSONObject("bought_data").getJSONObject("food").getJSONObject("request").getString("lat"));
                        jsonObject.getJSONObject("bought_data").getJSONObject("food").getJSONObject("request").put("lng", jsonObject.getJSONObject("bought_data").getJSONObject("food").getJSONObject("request").getString("lng"));

                        if (!SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("food").getString("request")).trim().isEmpty() && jsonObject.getJSONObject("bought_data").getJSONObject("food").has("ids")) {
                            String[] stop_ids = jsonObject.getJSONObject("bought_data").getJSONObject("food").getString("ids").split(",");
                            JSONObject data = new JSONObject(SharedPreferencesMethod.getHasString(context, jsonObject.getJSONObject("bought_data").getJSONObject("food").getString("request")));
                            for (int i = 0; i < data.getJSONArray("data").length(); i++) {
                                for (int j = 0; j < stop_ids.length; j++) {
                                    if (data.getJSONArray("data").getJSONObject(i).getString("item_id").equalsIgnoreCase(stop_ids[j])) {
                                        data.getJSONArray("data").getJSONObject(i).put("is_user_bought", "Yes");
                                    }
                                }
                            }
                            SharedPreferencesMethod.setString(context, jsonObject.getJSONObject("bought_data").getJSONObject("food").getString("request"), data.toString());
                        }

                    }

                    // Runs even when links is empty; show() then routes straight on without a
                    // prompt.
                    DownloadTask downloadTask = new DownloadTask(links);
                    downloadTask.execute();


                } else openRespectiveActivity();
            } else openRespectiveActivity();
        } catch (Exception e) {
            // Exceptions are only logged, with no navigation, so the user stays on this screen.
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to download the collected audio; size is the text from DownloadTask, and an
     * empty size drops the size line. Yes starts DownloadFileAsync, which routes on when it
     * finishes; Cancel routes immediately.
     */
    void show(String size, ArrayList<String> links) {
        if (links.size() > 0) {
            AlertDialog.Builder build = new AlertDialog.Builder(context);
            if (size.isEmpty())
                build.setMessage("Do you want to download all audio files to save data.");
            else
                build.setMessage("Do you want to download all audio files to save data.\n total size : " + size + " (in KB)");
            build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new DownloadFileAsync(links).execute();
                }
            });
            build.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openRespectiveActivity();
                    downLoad.dismiss();
                }
            });
            downLoad = build.create();
            downLoad.show();
        } else
            openRespectiveActivity();
    }

    /**
     * Sends the user to the list screen for the origin key and finishes this screen. "activity",
     * "event" and unknown keys have no branch here, so nothing happens for them.
     */
    void openRespectiveActivity() {

        if (Activity.equalsIgnoreCase("STOPS")) {
            Intent intent = new Intent(context, Attration_Activty.class);
            intent.putExtra("latitude", Constants.LATITUDE_ATT);
            intent.putExtra("longitude", Constants.LONGITUDE_ATT);
            intent.putExtra("hashtag", "");
            intent.putExtra("sort", "");
            intent.putExtra("price", "");
            intent.putExtra("user_in_city", "" + Constants.USER_IN_CITY);

            context.startActivity(intent);
            context.finish();
        } else if (Activity.equalsIgnoreCase("FOOD_OPTIONS")) {
            Intent intent = new Intent(context, FoodListActivity.class);
            intent.putExtra("latitude", Constants.LATITUDE_ATT);
            intent.putExtra("longitude", Constants.LONGITUDE_ATT);
            intent.putExtra("hashtag", "");
            intent.putExtra("sort", "");
            intent.putExtra("price", "");
            intent.putExtra("user_in_city", "" + Constants.USER_IN_CITY);
            context.startActivity(intent);
            context.finish();
        } else if (Activity.equalsIgnoreCase("walks")) {
            Intent intent = new Intent(context, WalkingToursActivity.class);
            intent.putExtra("latitude", Constants.LATITUDE_ATT);
            intent.putExtra("longitude", Constants.LONGITUDE_ATT);
            intent.putExtra("hashtag", "");
            intent.putExtra("sort", "");
            intent.putExtra("price", "");
            intent.putExtra("user_in_city", "" + Constants.USER_IN_CITY);
            context.startActivity(intent);
            context.finish();
        } else if (Activity.equalsIgnoreCase("large_story")) {
            startActivity(new Intent(this, MasterStoriesActivity.class));
            context.finish();
        }

    }

    // Reads the size of a sample file to show in the download prompt
    class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * The list built in downLoadFiles, carried through to show() unchanged.
         */
        ArrayList<String> links = new ArrayList<>();
        /**
         * Its own indicator, shadowing the activity's progressBar field, shown only while the size
         * is read.
         */
        ProgressBar progressBar;

        DownloadTask(ArrayList<String> links) {
            this.links = links;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressBar(context);
            progressBar.show("Please wait");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Offline or on any failure it returns "", and show() then prompts without a size.
                if (Utility.isConnectingToInternet(context)) {

                    URL url = new URL("http://media.example:8282//uploads//video_thumb_image//sample_thumb.jpg");
                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    // getContentLength returns an int, so the division is integer and truncates
                    // before widening. 5000 bytes gives 4, shown as "4.0"; an unknown length of -1
                    // gives "0.0".
                    double size = conexion.getContentLength() / 1024;
                    String total = "" + size;
                    Log.e("size", total);
                    return total;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.dismiss();
            // Runs on the UI thread, where the dialog in show() must be built.
            show(result, links);
        }
    }


    /**
     * Downloads each link in turn into a "Robaroo" folder under external storage, reporting
     * per-file percentage to the managed progress dialog, then routes to the origin list.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        ArrayList<String> links = new ArrayList<>();

        DownloadFileAsync(ArrayList<String> links) {
            this.links = links;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog calls onCreateDialog for this id, which creates and shows mProgressDialog
            // before any progress is published.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            for (int i = 0; i < links.size(); i++) {
                InputStream input = null;
                OutputStream output = null;
                File file = null;

                try {

                    URL url = new URL(links.get(i));
                    URLConnection conexion = url.openConnection();
                    conexion.connect();

                    int lenghtOfFile = conexion.getContentLength();
                    Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                    File folder = new File(Environment
                            .getExternalStorageDirectory(), "Robaroo");

                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    String URLstring = links.get(i);
                    String[] url_words = URLstring.split("/");
                    // The file is named after the URL's last path segment, e.g. ".../tour1.mp3"
                    // gives "tour1.mp3". Two links ending in the same name share one file.
                    file = new File(folder, "" + url_words[url_words.length - 1]);

                    // An existing file counts as already downloaded and is skipped, so reruns only
                    // fetch what is absent.
                    if (file.exists()) {
                        continue;
                    }
                    input = new BufferedInputStream(url.openStream());
                    output = new FileOutputStream(file);

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    // Nulling the streams after closing leaves nothing for the finally block to
                    // close a second time.
                    output = null;
                    input.close();
                    input = null;
                } catch (Exception e) {
                    Log.e("ANDRO_ASYNC", "Download failed: " + links.get(i), e);
                    // A partly written file is deleted only when the output stream had opened. The
                    // loop continues with the next link either way.
                    if (output != null) {
                        Utility.closeQuietly(output);
                        output = null;
                        file.delete();
                    }
                } finally {
                    Utility.closeQuietly(output);
                    Utility.closeQuietly(input);
                }
            }
            return null;

        }

        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Converts the published text back to an int for the horizontal bar, which resets per
            // file.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // Routing happens whether or not any download succeeded.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            openRespectiveActivity();
        }
    }

    @Override
    protected ProgressDialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading file..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }
}
