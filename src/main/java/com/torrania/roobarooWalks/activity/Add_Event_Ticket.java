/*
 * Collects ticket rows for an event, then submits the event with its tickets and images, or queues
 * it on the device when there is no connection. Each validated form entry becomes a row view under
 * insertPoint, and those rows are the only record of the tickets until the done menu action reads
 * them back into a JSON array. add_ticket_service_call merges that array with the event JSON from
 * the intent extra, the Data map and the static DataImage text. With a connection it posts Data;
 * without one it appends the JSON to a stored array. Either path ends by reopening Event_Activity
 * as a fresh task.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.ProgressBar;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Event_Ticket extends AppCompatActivity
{
    EditText Event_ticket_title, event_ticket_discirption, event_ticket_amount, event_ticket_count;
    TextView Add_More_ticket;
    /**
     * Static so it can be filled before this activity is created; add_ticket_service_call parses
     * it as a JSON object whose values are Base64 image text.
     */
    public static String DataImage;
    Context context;
    /**
     * JSON text of the event fields entered earlier; it must parse as an object holding every
     * event_* key read in add_ticket_service_call.
     */
    String DataOne;
    LayoutInflater layoutInflator;
    /**
     * Keeps each inflated row, but done reads rows from insertPoint's children rather than from
     * this list.
     */
    List views = new ArrayList();
    LinearLayout insertPoint;
    /**
     * Form parameters for the upload; add_ticket_service_call adds decoded image bytes and event
     * fields to this same map before sending it.
     */
    Map<String, Object> Data;
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__event__ticket);
        context = this;
        Intent intent = getIntent();
        DataOne = intent.getStringExtra("Data_one");
        // Both extras must be present, since the two log calls below dereference them straight
        // away.
        Data = (HashMap) intent.getSerializableExtra("Data");

        Log.e("DATAONE", DataOne.toString());
        Log.e("DATA", Data.toString());

        setToolbar();

    }

    /**
     * Sets up the toolbar, with the back arrow delegating to onBackPressed, and then calls
     * initview, so all view binding happens through this call.
     */
    private void setToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        CustomTextView header = findViewById(R.id.header);
        header.setText(Html.fromHtml("<font color=#ffffff size = 6> Submit event</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        initview();
    }

    private void initview()
    {
        Event_ticket_title = findViewById(R.id.Event_ticket_title);
        event_ticket_discirption = findViewById(R.id.event_ticket_discirption);
        event_ticket_amount = findViewById(R.id.event_ticket_amount);
        event_ticket_count = findViewById(R.id.event_ticket_count);
        Add_More_ticket = findViewById(R.id.Add_More_ticket);

        // The inflater and insertPoint are used by validateForm to build and attach each ticket
        // row.
        layoutInflator = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        insertPoint = findViewById(R.id.ll_content);

        Add_More_ticket.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                validateForm();
            }
        });

    }

    /**
     * Reports only the first empty field, checked in the order title, amount, count; the
     * description is optional. The dialog list always starts with the validation title and ends
     * with "Okay", so it holds three entries. On success the method returns before the dialog is
     * built.
     */
    private void validateForm()
    {
        ArrayList<String> arrayList_form = new ArrayList<>();
        arrayList_form.add(getString(R.string.validation_title));
        if (Event_ticket_title.getText().toString().isEmpty())
        {
            arrayList_form.add("Please enter Event name.");
        }
        else if (event_ticket_amount.getText().toString().isEmpty())
        {
            arrayList_form.add("Please please add event ticket price");
        }
        else if (event_ticket_count.getText().toString().isEmpty())
        {
            arrayList_form.add("Please add total event ticket");
        }
        else
        {

            // Inflated with a null parent, so the layout params are set by hand below before the
            // row is added.
            View v = layoutInflator.inflate(R.layout.row_ticket, null);
            TextView textView_title = v.findViewById(R.id.ticket_name);
            TextView ticket_count = v.findViewById(R.id.ticket_count);
            TextView ticket_price = v.findViewById(R.id.ticket_price);
            TextView ticket_discription = v.findViewById(R.id.ticket_discription);

            textView_title.setText(Event_ticket_title.getText().toString());
            ticket_count.setText(event_ticket_count.getText().toString());
            // The currency sign is stored as the first character of the price text, and done
            // relies on that position to strip it.
            ticket_price.setText("\u20B9" + event_ticket_amount.getText().toString());
            ticket_discription.setText(event_ticket_discirption.getText().toString());
            v.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            views.add(v);
            insertPoint.addView(v);

            // Clearing the inputs lets the same form be used for the next ticket.
            Event_ticket_title.setText("");
            event_ticket_count.setText("");
            event_ticket_amount.setText("");
            event_ticket_discirption.setText("");

            return;
        }
        arrayList_form.add("Okay");
        MyDialog myDialog = new MyDialog(context, 4, arrayList_form);
        myDialog.show();
        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_country_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            // The done action is the only path that sends tickets to add_ticket_service_call.
            case R.id.action_done:

                done();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Rebuilds the ticket list from the row views in display order. A JSONException stops the
     * whole submission, and the exception is only printed.
     */
    private void done()
    {
        TextView label;
        try
        {
            // With no rows added, an empty array is still passed on for upload.
            int itemCount = insertPoint.getChildCount();
            JSONArray event_tickets_array = new JSONArray();

            for (int i = 0; i < itemCount; i++)
            {
                View view = insertPoint.getChildAt(i);
                if (view != null)
                {
                    label = view.findViewById(R.id.ticket_name);
                    TextView ticket_count = view.findViewById(R.id.ticket_count);
                    TextView ticket_price = view.findViewById(R.id.ticket_price);
                    TextView ticket_discription = view.findViewById(R.id.ticket_discription);

                    String title = label.getText().toString();
                    String count = ticket_count.getText().toString();
                    String price = ticket_price.getText().toString();
                    String description = ticket_discription.getText().toString();
                    JSONObject ticket_object = new JSONObject();
                    ticket_object.put("event_ticket_title", title);
                    ticket_object.put("event_ticket_description", description);
                    // drop the leading currency symbol
                    ticket_object.put("event_ticket_amount", price.substring(1));

                    ticket_object.put("event_ticket_no_ticket", count);

                    event_tickets_array.put(ticket_object);
                }
                else
                {
                    Log.e("Test", "View is Null");

                }
            }

            add_ticket_service_call(event_tickets_array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    private void add_ticket_service_call(final JSONArray event_tickets_array)
    {

        // The progress dialog is dismissed on every exit: in the offline branch, in the callback,
        // or in the catch below.
        final ProgressBar progressBar = new ProgressBar(context);
        progressBar.show("Please wait");

        HashMap<String, Object> map = new HashMap<>();
        try
        {
            // The event object is built from DataOne, so the fields from the earlier screen, the
            // tickets and the image titles go out together as one JSON payload.
            JSONObject jsonObject = new JSONObject(DataOne);
            jsonObject.put("event_ticket", event_tickets_array);
            jsonObject.put("image_title", Data.get("image_title"));
            jsonObject.put("image_description", Data.get("image_description"));
            jsonObject.put("user_id", Data.get("user_id"));
            JSONObject json_images = new JSONObject();
            Iterator<?> keys = null;
            // DataImage is a static field and must hold a JSON object text before this runs; each
            // of its entries is copied into "images", and its bytes into Data, since the pictures
            // are too large for the intent.
            keys = new JSONObject(DataImage).keys();
            // Each key is written twice: as Base64 text into the JSON "images" object, used for
            // the offline queue, and as decoded bytes into Data, used for the live post.
            while (keys.hasNext())
            {
                String key = (String) keys.next();
                json_images.put(key, new JSONObject(DataImage).get(key));
                Data.put(key, Base64.decode(new JSONObject(DataImage).getString(key), Base64.DEFAULT));
                Log.e("UPload_Image", String.valueOf(new JSONObject(DataImage).get(key)));
                Log.e("UPload_Image", "" + String.valueOf(new JSONObject(DataImage).get(key)).getBytes());
            }
            jsonObject.put("images", json_images);

            Log.e("UPload_Image", String.valueOf(Data.get("image[0]")));

            // DataImage must contain the key image[0]; otherwise the cast value is null,
            // constructing the String throws, and the outer catch shows the failure toast.
            String image_content = new String((byte[]) Data.get("image[0]"));
            Log.e("UPload_Image", image_content);
            Log.e("UPload_Image", "" + image_content.getBytes());
            // getString throws a JSONException if DataOne lacks any of these keys, which also ends
            // in the outer catch before anything is sent or queued.
            Data.put("event_name", jsonObject.getString("event_name"));
            Data.put("event_date", jsonObject.getString("event_date"));
            Data.put("event_start_time", jsonObject.getString("event_start_time"));
            Data.put("event_end_time", jsonObject.getString("event_end_time"));
            Data.put("event_description", jsonObject.getString("event_description"));
            Data.put("event_address", jsonObject.getString("event_address"));
            Data.put("city_id", jsonObject.getString("city_id"));
            Data.put("event_lat", jsonObject.getString("event_lat"));
            Data.put("event_lng", jsonObject.getString("event_lng"));
            Data.put("hashtag", jsonObject.getString("hashtag"));
            Data.put("interest_data", jsonObject.getString("interest_data"));
            Data.put("event_ticket", event_tickets_array);

            if (!Utility.isConnectingToInternet(context))
            {
                progressBar.dismiss();

                // offline: queue the event to be posted later
                JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.ADD_EVENT_OFFLINE).trim());
                jsonArray.put(jsonObject);
                SharedPreferencesMethod.setString(context, API.ADD_EVENT_OFFLINE, jsonArray.toString());
                Toast.makeText(context, "Your event will be posted when you will become online.", Toast.LENGTH_SHORT).show();

                Intent navigate_intent = new Intent(this, Event_Activity.class);
                // CLEAR_TASK with the new activity drops this screen and the earlier event screens
                // from the back stack.
                navigate_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigate_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);


                // The city flag is passed as "Yes" or "No" and then reset to false, so it affects
                // only this one navigation.
                if (Event_Activity.isInSideCity)
                    navigate_intent.putExtra("user_in_city", "Yes");
                else
                    navigate_intent.putExtra("user_in_city", "No");
                navigate_intent.putExtra("latitude", SharedPreferencesMethod.getString(context, "city_latitude"));
                navigate_intent.putExtra("longitude", SharedPreferencesMethod.getString(context, "city_longitude"));
                Event_Activity.isInSideCity = false;
                startActivity(navigate_intent);
                finish();
            }
            else
            {
                // Posts the Data map, not the JSON object, so the images go as decoded bytes and
                // the tickets as the JSONArray value.
                new AQuery(context).ajax(API.ADD_EVENT_OFFLINE, Data, JSONObject.class, new AjaxCallback<JSONObject>()
                {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status)
                    {
                        super.callback(url, json, status);
                        progressBar.dismiss();
                        Log.d("ticket_post", "ticket_post(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                        // Any non-null response counts as success: the toast and navigation run
                        // before the status key is examined, and that key is only logged.
                        if (null != json)
                        {
                            Log.e("ticket_post", String.valueOf(json));
                            try
                            {

                                Toast.makeText(context, "Your event has been submitted, and should reflect in the app shortly after running some due checks. Thank you for your contribution!", Toast.LENGTH_LONG).show();

                                Intent navigate_intent = new Intent(Add_Event_Ticket.this, Event_Activity.class);
                                navigate_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                navigate_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                if (Event_Activity.isInSideCity)
                                    navigate_intent.putExtra("user_in_city", "Yes");
                                else
                                    navigate_intent.putExtra("user_in_city", "No");
                                navigate_intent.putExtra("latitude", SharedPreferencesMethod.getString(context, "city_latitude"));
                                navigate_intent.putExtra("longitude", SharedPreferencesMethod.getString(context, "city_longitude"));
                                Event_Activity.isInSideCity = false;
                                startActivity(navigate_intent);

                                // The earlier add-event screen is finished through the shared
                                // constant when it is set, so both steps of the form close
                                // together.
                                if (Constants.ADD_EVENT_ACTIVITY != null)
                                    Constants.ADD_EVENT_ACTIVITY.finish();
                                finish();


                                if (json.has("status"))
                                {

                                    String Status = json.getString("status");
                                    Log.e("Status", Status);

                                }
                                else
                                {
                                    Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // A null JSON reply, such as a failed request, leaves the user on this
                            // screen with the rows intact.
                            showError();
                        }
                    }
                });
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            progressBar.dismiss();
            Toast.makeText(context, "Unable to submit the event. Please try again.", Toast.LENGTH_SHORT).show();
        }

    }

    private void showError()
    {

    }

    /**
     * Parses text of the form "{a=1, b=2}" by dropping the first and last character, then
     * splitting on commas and on "=", giving a→"1" and b→"2". Keys or values containing a comma or
     * "=" are split wrongly, and an entry without "=", including the empty text from "{}", throws
     * ArrayIndexOutOfBoundsException.
     */
    protected HashMap<String, String> convertToStringToHashMap(final String str)
    {
        String[] a = str.substring(1, str.length() - 1).split(",");
        String[] b;
        HashMap<String, String> map = new HashMap<>();
        for (String s : a)
        {
            b = s.split("=");
            map.put(b[0].trim(), b[1].trim());
        }
        return map;
    }

    /**
     * Nested maps are converted by recursion into nested JSONObjects; every other value is put as
     * it is, so lists stay as plain Java objects.
     */
    private JSONObject getJsonFromMap(Map<String, Object> map) throws JSONException
    {
        JSONObject jsonData = new JSONObject();
        for (String key : map.keySet())
        {
            Object value = map.get(key);
            if (value instanceof Map<?, ?>)
            {
                value = getJsonFromMap((Map<String, Object>) value);
            }
            jsonData.put(key, value);
        }
        return jsonData;
    }
}
