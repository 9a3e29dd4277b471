/*
 * Collects sign-up details on one screen, checks them field by field and posts them as JSON to the
 * sign-up endpoint. Country and interests come from other activities started for a result, and the
 * birth date comes from a date picker limited to birth dates between 80 and 10 years before today.
 * The interest picks are public static fields, so any class can read or set them. validateForm
 * shows the loading dialog and sends the request, and getResponse hides it and turns the server
 * reply into a dialog or toast. init must run before any handler, because it sets context, spinner
 * and loading.
 */
package com.torrania.roobarooWalks.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.Validation;
import com.torrania.roobarooWalks.utility.customView.CustomEditText;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    /**
     * The three interest picks, where -1 means nothing picked. Only interest_a is tested to decide
     * whether any interest has been chosen. Being static, they outlive this activity instance.
     */
    public static int interest_a, interest_b, interest_c;
    MyDialog loading;
    /**
     * Set from the country picker's result and turned into a country code only when the request is
     * built.
     */
    String country_id = "";
    /**
     * Sent unchanged as interest_data. This class only reads it and never assigns it.
     */
    public static JSONArray InterestList;
    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        init();
    }

    private void init() {
        // Reset on every creation because the static picks would otherwise keep the choices from
        // an earlier sign-up screen.
        interest_c = -1;
        interest_b = -1;
        interest_a = -1;
        context = this;
        spinner = (Spinner) findViewById(R.id.spinner_gender);
        // The loading dialog is shown while the sign-up request is in flight. It is hidden in
        // getResponse, or in validateForm's catch if building or sending fails.
        loading = new MyDialog(context, 6, null);
        ((CustomTextView) findViewById(R.id.signup)).setOnClickListener(this);
        ((CustomTextView) findViewById(R.id.interest)).setOnClickListener(this);
        ((CustomTextView) findViewById(R.id.country)).setOnClickListener(this);
        ((CustomTextView) findViewById(R.id.dob)).setOnClickListener(this);
        ((CustomTextView) findViewById(R.id.interest)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.ckb_f)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps the two boxes exclusive only when one is checked. Unchecking one never
                // checks the other, so both can end up unchecked.
                if (b) {
                    ((CheckBox) findViewById(R.id.ckb_m)).setChecked(false);
                }
            }
        });
        ((CheckBox) findViewById(R.id.ckb_m)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ((CheckBox) findViewById(R.id.ckb_f)).setChecked(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.hideKeyboardOnStatrtActivity(context);
        // Re-read on every resume because interest_a is public static and may change while this
        // screen is paused behind the interest list. The check icon appears only once a first
        // interest exists.
        if (interest_a == -1) {
            ((CustomTextView) findViewById(R.id.interest)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            ((CustomTextView) findViewById(R.id.interest)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.check_p, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signup:
                validateForm();
                break;
            case R.id.country:
                Intent inm = new Intent(context, CountryListActivity.class);
                // Request code 0 is the only code onActivityResult handles here.
                startActivityForResult(inm, 0);
                break;
            case R.id.dob:
                setDob();
                break;
            case R.id.interest:
                Intent int1 = new Intent(context, InterestListActivity.class);
                // Passes the current picks, -1 when unset, so the interest list can start from
                // them, with "Activity" naming the caller.
                int1.putExtra("a", interest_a);
                int1.putExtra("b", interest_b);
                int1.putExtra("c", interest_c);
                int1.putExtra("Activity", "SignUpActivity");
                startActivityForResult(int1, 1);
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    private void validateForm() {
        String user_name = ((CustomEditText) findViewById(R.id.full_name)).getText().toString().trim();
        String user_email = ((CustomEditText) findViewById(R.id.email)).getText().toString().trim();
        String user_password = ((CustomEditText) findViewById(R.id.password)).getText().toString().trim();
        String user_country = ((CustomTextView) findViewById(R.id.country)).getText().toString().trim();
        String user_dob = ((CustomTextView) findViewById(R.id.dob)).getText().toString().trim();
        // The gender sent is the spinner's zero-based position as text, not the checkbox state.
        String gender = spinner.getSelectedItemPosition() + "";
        final ArrayList<String> list = new ArrayList<String>();
        // The list becomes the dialog content: title first, then exactly one message, because the
        // else-if chain stops at the first failing check, then the button label added at the end.
        list.add(getString(R.string.validation_title));
        if (user_name.equals("")) {
            list.add("Please enter full name.");
        } else if (!Validation.isValidName(user_name)) {
            list.add("Please enter valid full name.");
        } else if (user_email.equals("")) {
            list.add("Please enter email address.");
        } else if (!Validation.isValidEmail(user_email)) {
            list.add("Please enter valid email address.");
        } else if (user_country.equals("")) {
            list.add("Please select country.");
        } else if (user_dob.equals("")) {
            list.add("Please enter date of birth.");
        } else if (gender.equals("")) {
            list.add("Please select gender.");
        } else if (user_password.equals("")) {
            list.add("Please enter password.");
        } else if (user_password.length() < 6) {
            list.add("Password must contain at least 6 characters.");
        } else if (interest_a == -1) {
            list.add("Please select your interests");
        } else {
            if (Utility.isConnectingToInternet(context)) {
                try {
                    loading.show();
                    JSONObject obj = new JSONObject();
                    obj.put("user_name", user_name);
                    obj.put("user_email", user_email);
                    obj.put("user_password", user_password);
                    obj.put("user_birth_date", user_dob);
                    obj.put("user_gender", gender);
                    obj.put("user_device_id", SharedPreferencesMethod.getString(context, "DEVICE_ID"));
                    obj.put("user_device_type", "android");
                    obj.put("user_device_token", SharedPreferencesMethod.getString(context, "FCM_REGISTER_ID"));
                    // country_id keeps its last picked value, or its initial value if no country
                    // was ever returned.
                    obj.put("country", Utility.getCountryCode(context, country_id));
                    obj.put("interest_data", InterestList);
                    // log the request without the password
                    JSONObject logged = new JSONObject(obj.toString());
                    logged.remove("user_password");
                    Log.d("SignUpActivity", logged.toString());
                    API.sendRequestToServerPOST(context, API.SIGN_UP, obj);
                } catch (Exception e) {
                    loading.hide();
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.exception), Toast.LENGTH_SHORT).show();
                }
                // Returning here skips the validation dialog below, since the outcome is shown
                // later by getResponse or by the catch's toast.
                return;
            } else {
                // The validation title is dropped, so the network dialog shows the network title
                // and message in its place.
                list.clear();
                list.add(getString(R.string.network_error_title));
                list.add(getString(R.string.network_error_mesaage));
            }
        }
        list.add("Okay");
        new MyDialog(context, 4, list).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the earlier country and country_id untouched. Extras
        // are read without a null check, so a RESULT_OK reply must carry them.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                ((CustomTextView) findViewById(R.id.country)).setText(data.getExtras().getString("country_name"));
                country_id = data.getExtras().getString("country_id");
            }
        }
    }

    private void setDob() {
        Calendar minCalendar = Calendar.getInstance();// Get Current Date
        Calendar maxCalendar = Calendar.getInstance();
        // The latest selectable date is always ten years before today.
        maxCalendar.add(Calendar.YEAR, -10);
        // Starts from the latest allowed date, so an empty field yields today's day and month in
        // selectCalendar.
        Calendar selectCalendar = (Calendar) maxCalendar.clone();
        int mMinYear = 0;
        if (!((CustomTextView) findViewById(R.id.dob)).getText().toString().isEmpty()) {
            // The stored text splits into day, month and year in that order, for example
            // "05/03/yyyy" gives arr[0] "05", arr[1] "03" and arr[2] the year.
            String arr[] = ((CustomTextView) findViewById(R.id.dob)).getText().toString().split("/");
            // Expects the "dd/MM/yyyy" text written by onDateSet. Calendar months start at 0,
            // hence the -1. Once a date is set, the picker opens on it.
            selectCalendar.set(Integer.parseInt(arr[2]), Integer.parseInt(arr[1]) - 1,
                    Integer.parseInt(arr[0]));
            mMinYear = selectCalendar.get(Calendar.YEAR);
        } else {
            // With no date yet, the picker opens on the latest selectable date.
            mMinYear = minCalendar.get(Calendar.YEAR);
        }
        int mDay = minCalendar.get(Calendar.DAY_OF_MONTH);
        int mMonth = minCalendar.get(Calendar.MONTH);
        int mMaxYear = 0;
        // minCalendar is reused as the earliest allowed date only after its current year, day and
        // month have been read.
        minCalendar.add(Calendar.YEAR, -80);
        mMaxYear = minCalendar.get(Calendar.YEAR);
        int mSelectDay = selectCalendar.get(Calendar.DAY_OF_MONTH);
        int mSelectMonth = selectCalendar.get(Calendar.MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // selectedmonth is zero-based. For example, day 5 and month index 2 become "05"
                // and "03", giving "05/03/yyyy", the format setDob parses back.
                String month = (selectedmonth + 1) + "";
                String Date = selectedday + "";
                if (Date.length() == 1) {
                    Date = "0" + Date;
                }
                if (month.length() == 1) {
                    month = "0" + month;
                }
                ((CustomTextView) findViewById(R.id.dob)).setText(Date + "/" + month + "/" + selectedyear);
            }
        }, mMinYear, mSelectMonth, mSelectDay);
        mDatePicker.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        mDatePicker.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        mDatePicker.setTitle("");
        mDatePicker.show();
    }


    public String getInterest() {
        // Joins the three picks with commas, giving "-1,-1,-1" when none are set.
        return "" + interest_a + "," + interest_b + "," + interest_c;
    }

    public void getResponse(JSONObject response, int requestCode) {
        // Hides the dialog that validateForm showed before any branch can fail.
        loading.hide();
        Log.e("LOG_OUTPUT", String.valueOf(response));
        try {
            if (response != null) {
                // A null reply and an unrecognised RP_MESSAGE both show the generic exception
                // toast. "ERROR" and "NO NETWORK" show the internet toast instead.
                if (!response.getString("RP_MESSAGE").equals("ERROR") && !response.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                        Log.d("SignUpActivity", response.toString());
                        // A status other than "true" or "false" shows nothing. Missing keys throw
                        // into the catch and show the exception toast.
                        if (response.getString("status").equals("true")) {
                            //store
                            SharedPreferencesMethod.setInterest(context, interest_a, interest_b, interest_c);
                            response = response.getJSONObject("message");
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(response.getString("title"));
                            list.add(response.getString("message"));
                            list.add("Okay");
                            // The success dialog alone gets this fourth entry after the button
                            // label. The failure dialog below has only three entries.
                            list.add("finish");
                            new MyDialog(context, 4, list).show();
                        } else if (response.getString("status").equals("false")) {
                            response = response.getJSONObject("message");
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(response.getString("title"));
                            list.add(response.getString("message"));
                            list.add("Okay");
                            new MyDialog(context, 4, list).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.exception), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getString(R.string.exception), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.exception), Toast.LENGTH_SHORT).show();
        }

    }


}
