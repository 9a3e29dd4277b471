package com.torrania.roobarooWalks.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of creating an event: name, date, times, description, address, hashtags
 * (HashTagActivtiy) and interests (InterestListActivity), which come back through the static
 * fields (-1 = not picked yet). Done hands the event on as JSON text to Upload_Event_Image, whose
 * next step Add_Event_Ticket submits it and finishes this screen through Constants.
 */
public class Add_Event_Activity extends AppCompatActivity implements View.OnClickListener {
    public static String Hashtag;
    public static JSONArray InterestList;
    public static int interest_a, interest_b;
    Context context;
    JSONObject event = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        context = this;
        Constants.ADD_EVENT_ACTIVITY = this;
        Hashtag = "";
        InterestList = null;
        interest_a = -1;
        interest_b = -1;
        setToolbar();
        findViewById(R.id.event_date).setOnClickListener(this);
        findViewById(R.id.event_start_time).setOnClickListener(this);
        findViewById(R.id.event_end_time).setOnClickListener(this);
        findViewById(R.id.hashtag).setOnClickListener(this);
        findViewById(R.id.interest).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.hideKeyboardOnStatrtActivity(context);
        ((TextView) findViewById(R.id.hashtag)).setCompoundDrawablesWithIntrinsicBounds(0, 0, interest_b == -1 ? 0 : R.mipmap.check_p, 0);
        ((TextView) findViewById(R.id.interest)).setCompoundDrawablesWithIntrinsicBounds(0, 0, interest_a == -1 ? 0 : R.mipmap.check_p, 0);
    }

    @Override
    public void onClick(View v) {
        final TextView view = (TextView) v;
        Calendar now = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.event_date:
                DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        view.setText(String.format(Locale.US, "%02d/%02d/%d", day, month + 1, year));
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                datePicker.getDatePicker().setMinDate(now.getTimeInMillis() - 1000);
                datePicker.show();
                break;
            case R.id.event_start_time:
            case R.id.event_end_time:
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        view.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
                break;
            case R.id.hashtag:
                startActivity(new Intent(context, HashTagActivtiy.class));
                break;
            case R.id.interest:
                Intent intent = new Intent(context, InterestListActivity.class);
                intent.putExtra("Activity", "Add_Event");
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_country_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            validateForm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    /**
     * Only the first missing field is reported. The event is placed at the device position and in
     * the chosen city; the keys are those Add_Event_Ticket reads.
     */
    private void validateForm() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.validation_title));
        if (text(R.id.event_name).isEmpty()) {
            list.add("Please enter event name.");
        } else if (text(R.id.event_date).isEmpty()) {
            list.add("Please select event date.");
        } else if (text(R.id.event_start_time).isEmpty()) {
            list.add("Please select start time.");
        } else if (text(R.id.event_end_time).isEmpty()) {
            list.add("Please select end time.");
        } else if (text(R.id.event_description).isEmpty()) {
            list.add("Please enter event description.");
        } else if (text(R.id.event_address).isEmpty()) {
            list.add("Please enter event address.");
        } else if (interest_a == -1) {
            list.add("Please select event interests.");
        } else {
            try {
                event = new JSONObject();
                event.put("event_name", text(R.id.event_name));
                event.put("event_date", text(R.id.event_date));
                event.put("event_start_time", text(R.id.event_start_time));
                event.put("event_end_time", text(R.id.event_end_time));
                event.put("event_description", text(R.id.event_description));
                event.put("event_address", text(R.id.event_address));
                event.put("city_id", SharedPreferencesMethod.getCityId(context));
                event.put("event_lat", SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"));
                event.put("event_lng", SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE"));
                event.put("hashtag", Hashtag);
                event.put("interest_data", InterestList.toString());
                goToImages();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        list.add("Okay");
        new MyDialog(context, 4, list).show();
    }

    private void goToImages() {
        Intent intent = new Intent(context, Upload_Event_Image.class);
        intent.putExtra("Data", event.toString());
        startActivity(intent);
    }

    /**
     * Reply of ADD_EVENT: status "true" moves on to the images step.
     */
    public void getResponse(JSONObject result) {
        try {
            if (result.getString("RP_MESSAGE").equals("ALL_OKAY") && result.getString("status").equals("true"))
                goToImages();
            else
                Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.header)).setText(Html.fromHtml("<font color=#ffffff size = 6> Add Event</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
