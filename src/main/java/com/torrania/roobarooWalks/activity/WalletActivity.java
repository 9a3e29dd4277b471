/*
 * Shows the user's wallet balances, adds money through the payment library and asks for refunds.
 * onCreate fetches the balance with API.sendRequestToServerGET; when offline it replays the last
 * cached reply stored in SharedPreferences under GET_WALLET_AMOUNT. getWalletResponse fills the
 * balance views, caches successful replies and shows or hides the refund row. Adding money stores
 * the entered amount in the static wallet_amout, starts a payment, and on success posts the
 * payment id and that amount to ADD_TO_WALLET; getResponse refetches the balance on an ALL_OKAY
 * reply. A confirmed refund posts the refundable amount with AQuery and refreshes the balance the
 * same way.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.ProgressBar;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.razorpay.PaymentResultListener;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.Collections;

public class WalletActivity extends AppCompatActivity implements PaymentResultListener {
    Context context;
TextView price,history,add_money,refund,tv_promotional,tv_real;
    AlertDialog dialog;
    /**
     * This is static and is set before the payment starts, so Servicall_payment can read the
     * amount the user typed when the payment result comes back.
     */
    public static String wallet_amout = "";
    /**
     * Holds the refundable amount as text from the last successful balance reply. It stays empty
     * until a reply arrives, and serviceCallRefund posts it as "amount".
     */
    public String wallet_refund_amout = "";
    /**
     * The default confirmation text; getWalletResponse replaces it with the server's
     * message_to_user.
     */
    public String refund_message = "Do you really want to refund ammount ?";
    /**
     * Created in Initview and shared. The offline path and getWalletResponse dismiss it, and it is
     * shown again before each refetch that follows a payment or a refund.
     */
    ProgressBar progressBar;
    /**
     * Serves both as the SharedPreferences key for the cached balance reply and as its tag.
     */
    String GET_WALLET_AMOUNT = "GET_WALLET_AMOUNT";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        context = this;
        setToolbar();
        Initview();
        // This must run after Initview, because its offline path dismisses progressBar and
        // getWalletResponse writes to the views.
        Get_Wallet_Amount();
    }

    /**
     * When offline it dismisses the bar and, if a cached reply exists, parses it and feeds it
     * through getWalletResponse as if it were fresh, then returns without sending a request. If
     * the cached text fails to parse, the exception is logged and control falls through to the
     * network request.
     */
    private void Get_Wallet_Amount() {
        try {
            if (!Utility.isConnectingToInternet(context)) {
                progressBar.dismiss();
                if (!SharedPreferencesMethod.getHasString(context,GET_WALLET_AMOUNT).trim().isEmpty()){
                    JSONObject jsonobj = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_WALLET_AMOUNT));
                    getWalletResponse(jsonobj, 0);
                }
                return;
            }
        }  catch (Exception e) {
            e.printStackTrace();

        }
        API.sendRequestToServerGET(context, API.GET_WALLET_AMOUNT,null);
    }


    private void Initview() {
        price = (TextView) findViewById(R.id.price);
        history = (TextView)findViewById(R.id.history);
        add_money = (TextView)findViewById(R.id.add_money);
        refund =(TextView) findViewById(R.id.refund);
        tv_promotional = (TextView) findViewById(R.id.tv_promotional);
        tv_real = (TextView) findViewById(R.id.tv_real);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this,Transection_axtivity.class);
                startActivity(intent);
            }
        });
        progressBar = new ProgressBar(context);
        add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUP();
            }
        });
        refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // refund_message is read each time the dialog is built, so the dialog shows the
                // latest server message.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setMessage("" + refund_message);
                dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        serviceCallRefund();
                    }
                });
                dialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This dismisses the activity's dialog field, which was assigned just
                        // before show().
                        dialog.dismiss();
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();


            }
        });
    }

    /**
     * Posts {"amount": wallet_refund_amout} as a JSON body, with user_token from SharedPreferences
     * in the secret_key header. A local ProgressBar covers this request, and the activity's
     * progressBar covers the balance fetch that follows.
     */
    private void serviceCallRefund() {

        try {
            if (!Utility.isConnectingToInternet(context)) {
                Toast.makeText(context, "Please check your net connection.", Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", wallet_refund_amout);
            final ProgressBar progressBar = new ProgressBar(context);
            progressBar.show("Please wait");
            AQuery aquery = new AQuery(context);
            aquery.ajax(API.WALLET_AMOUNT_REFUND, Collections.singletonMap(AQuery.POST_ENTITY, new StringEntity(jsonObject.toString(), "UTF-8")), JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {


                    try {
                        progressBar.dismiss();
                        // Any non-null reply counts as success. The refund row is hidden and the
                        // balance refetched, and the refetch shows the row again only if
                        // refundable_wallet_amount is still above zero.
                        if (object != null) {
                            Log.d("API_OUTPUT", object.toString());
                            object.put("RP_MESSAGE", "ALL_OKAY");
                            Toast.makeText(context, "Your refund is initiated.", Toast.LENGTH_LONG).show();
                            refund.setVisibility(View.GONE);
                            WalletActivity.this.progressBar.show("Please wait...");
                            Get_Wallet_Amount();
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                jsonObject.put("RP_MESSAGE", "NO NETWORK");
                            } else {
                                jsonObject.put("RP_MESSAGE", "ERROR");
                            }
                            Toast.makeText(context, "There is some error please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "There is some error please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }.method(AQuery.METHOD_POST).header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "There is some error please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A blank field shows tv_error and a toast. Otherwise the trimmed text goes through
     * Long.parseLong, so "500" starts a payment of 500, while "5.5" or "abc" makes parseLong
     * throw.
     */
    private void popUP() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupInputDialogView = inflater.inflate(R.layout.popup, null);

        dialogBuilder.setView(popupInputDialogView);


        // Initialize the custom alert dialog components

        final EditText et_list_name = (EditText) popupInputDialogView.findViewById(R.id.etamount);
        final TextView tv_error = (TextView) popupInputDialogView.findViewById(R.id.tv_error);


        dialogBuilder.setPositiveButton("Add Money", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!et_list_name.getText().toString().isEmpty()) {
                    // PaymentActivity is constructed here only to call startPayment, and this
                    // activity, which implements PaymentResultListener, is passed to it.
                    PaymentActivity pamentactivitu = new PaymentActivity();
                    // wallet_amout is set before startPayment so the success callback can post the
                    // same amount.
                    wallet_amout = et_list_name.getText().toString().trim();
                    pamentactivitu.startPayment(Long.parseLong(et_list_name.getText().toString().trim()), WalletActivity.this);
                    dialogBuilder.create().dismiss();
                } else {
                    tv_error.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogBuilder.create().dismiss();
            }
        });

        dialogBuilder.create().show();
    }


    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        TextView header = (TextView) findViewById(R.id.header);
        header.setText(Html.fromHtml("<font color=#ffffff size = 6> Wallet</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Shows the payment id and then records the payment on the server. Exceptions are logged, not
     * shown to the user.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {

            Toast.makeText(this, "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            Servicall_payment(razorpayPaymentID);

        } catch (Exception e) {
            Log.e("PAYMENT_SUCCSESS", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Online, it posts the amount, the payment id and status 1 through
     * API.sendRequestToServerPOST_SECURE. Offline, the wallet is not credited, and the toast gives
     * the payment id so the user can quote it.
     */
    private void Servicall_payment(String razorpayPaymentID) {
        try {
            if (Utility.isConnectingToInternet(this)) {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("transaction_amount", wallet_amout);
                jsonobj.put("payment_id", razorpayPaymentID);
                jsonobj.put("status",1);
                API.sendRequestToServerPOST_SECURE(this, API.ADD_TO_WALLET, jsonobj);
                Log.d("getFoodList", jsonobj.toString());
            } else {
                Toast.makeText(this, "Payment received but could not be added to wallet. Please check your net connection and contact support with payment id: " + razorpayPaymentID, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("PAYMENT_SUSSCESS ", "Exception in onPaymentError", e);
        }

    }

    /**
     * The error code and description are not used; the user only sees a toast.
     */
    @Override
    public void onPaymentError(int i, String s) {

        try {
            Toast.makeText(this, "Payment failed...", Toast.LENGTH_SHORT).show();


        } catch (Exception e) {
            Log.e("PAYMENT_FAILED", "Exception in onPaymentError", e);
        }
    }

    /**
     * ERROR or NO NETWORK shows the internet toast. ALL_OKAY toasts success and refetches the
     * balance with the bar shown. Any other RP_MESSAGE, or a null output, does nothing.
     */
    public void getResponse(JSONObject output, int requestCode) {

        if (output != null) {

            try {
                Log.e("output", String.valueOf(output));
                if (output.getString("RP_MESSAGE").equals("ERROR") || output.getString("RP_MESSAGE").equals("NO NETWORK")) {

                    Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();

                } else if (output.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    Toast.makeText(this, "Payment successful",  Toast.LENGTH_SHORT).show();
                    progressBar.show("Please wait...");
                    Get_Wallet_Amount();

                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The progress bar is dismissed first, so every path clears it, including a null output and a
     * thrown exception.
     */
    public void getWalletResponse(JSONObject output, int requestCode) {
        String wallet_amount = "wallet_amount";

        progressBar.dismiss();
        try {
            if (output != null) {

                Log.e("output", String.valueOf(output));
                if (output.getString("RP_MESSAGE").equals("ERROR") || output.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();

                } else if (output.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    // Only ALL_OKAY replies are cached, so the offline path always replays the
                    // last good balance.
                    SharedPreferencesMethod.setString(context, GET_WALLET_AMOUNT, output.toString());
                    price.setText(output.getString(wallet_amount));
                    refund.setText("Refund Amount : ₹ "+ output.getString("refundable_wallet_amount"));
                    wallet_refund_amout = output.getString("refundable_wallet_amount");
                    refund_message = output.getString("message_to_user");
                    // A refundable amount of 0 hides the refund row, and 150 shows it.
                    if (output.getInt("refundable_wallet_amount") > 0) {
                        refund.setVisibility(View.VISIBLE);
                    } else {
                        refund.setVisibility(View.GONE);
                    }
                    tv_promotional.setText("Promotional Amount : ₹ " + output.getString("promotional_amount"));
                    tv_real.setText("Real Amount : ₹ " + output.getString("real_amount"));
                }

            } else {
                // With a null output only the main balance is restored from the cache; the refund,
                // promotional and real views keep the values they already had.
                if (!SharedPreferencesMethod.getHasString(context,GET_WALLET_AMOUNT).trim().isEmpty()){
                    JSONObject outputcahe = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_WALLET_AMOUNT));
                    price.setText(outputcahe.getString(wallet_amount));
                    Log.e("Tarun",outputcahe.getString(wallet_amount));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        }

    }
}
