/*
 * Shows one seek-bar row per interest from the interest list service and, on the done menu item,
 * gathers every row's interest id and value into a JSON array. init draws the cached list when
 * offline, then Servical_call fetches the list, clears the rows and redraws them from the reply
 * or, if the reply is null, from the cache. The "Activity" extra decides where done sends the
 * array: for "SignUpActivity" or "Add_Event" it is stored in static fields of those activities and
 * the screen closes; otherwise it is posted to API.SAVE_INTEREST. Values are read back from each
 * row's text labels, which the seek-bar listeners keep in step.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.Constants;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestListActivity extends AppCompatActivity {

    Context context;
    String GET_INTEREST_LISTS;
    LinearLayout insertPoint;
    LayoutInflater layoutInflator;
    /**
     * Copied into static fields of SignUpActivity, Add_Event_Activity and UpdateProfileActivity
     * when the screen finishes.
     */
    int interestA,interestB,interestC;
    /**
     * Caller name from the intent extra, compared case-insensitively in setView and done; done
     * calls equalsIgnoreCase on it outside any try, so it must not be null there.
     */
    String Activity;
    MyDialog selectInterestDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_list);
        Activity = getIntent().getStringExtra("Activity");
        init();
        // init runs first so cached rows can show at once; the request's callback then clears and
        // replaces them.
        Servical_call();
    }

    private void Servical_call() {
        AQuery aQuery = new AQuery(context);

        // A GET with a JSON content type and the stored user token sent as the secret_key header.
        aQuery.ajax(API.GET_INTEREST_LIST, JSONObject.class, new AjaxCallback<JSONObject>()
        {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("INTEREST", "Intrest(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                try {
                    // Clears before redrawing so the rows init drew are not doubled; with a null
                    // reply and no cache the screen is left empty.
                    insertPoint.removeAllViews();

                    if (json != null) {
                        // The whole reply is cached as a string, the source for the offline path
                        // in init and the null-reply fallback below.
                        SharedPreferencesMethod.setString(context, GET_INTEREST_LISTS, json.toString());
                        JSONArray jsonArray = json.getJSONArray("data");
                        setView(jsonArray);

                    } else if (!SharedPreferencesMethod.getHasString(context, GET_INTEREST_LISTS).trim().isEmpty()) {
                        // Fall back to the cached list
                        JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_INTEREST_LISTS));
                        JSONArray jsonArray = object.getJSONArray("data");
                        setView(jsonArray);
                    }


                } catch (Exception e)
                {
                    e.printStackTrace();

                }

            }

        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(Constants.METHOD_GET));

    }


    /**
     * All rows are built before any is added, so an exception on one item, such as a non-numeric
     * interest_id, leaves the container with no rows at all.
     */
    private void setView(JSONArray mydata) {

        try {
            List<View> allViews = new ArrayList<View>();

            for (int i = 0; i < mydata.length(); i++) {
                JSONObject object = mydata.getJSONObject(i);
                final View rowsView = layoutInflator.inflate(R.layout.row_seekbar, null);
                TextView Seekbar_header = (TextView) rowsView.findViewById(R.id.Seekbar_header);
                TextView Seekbar_id = (TextView) rowsView.findViewById(R.id.Seekbar_id);
                final TextView Seekbar_progreess = (TextView) rowsView.findViewById(R.id.Seekbar_progreess);
                final DiscreteSeekBar bubbleSeekBar = rowsView.findViewById(R.id.demo_seek_bar);
                // The seek bar's view id becomes the interest id, and Integer.parseInt throws on a
                // non-numeric value.
                bubbleSeekBar.setId(Integer.parseInt(object.getString("interest_id")));
                // Except when opened from Add_Event, the bar starts at the server's
                // interest_value; from Add_Event it keeps its default progress.
                if (!Activity.equalsIgnoreCase("Add_Event")) {
                    bubbleSeekBar.setProgress(Integer.parseInt(object.getString("interest_value")));
                }

                // The id label is what done reads back to name the interest in the result.
                Seekbar_id.setText(String.valueOf(bubbleSeekBar.getId()));

                Seekbar_id.setText(String.valueOf(bubbleSeekBar.getId()));
                Seekbar_header.setText(object.getString("interest_name"));
                // The value label starts as the server's text, so a row never touched reports that
                // text unchanged in done.
                Seekbar_progreess.setText(object.getString("interest_value"));

                // All three callbacks copy the bar's progress into the label, so the label follows
                // every move and the final value after release.
                bubbleSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        Seekbar_progreess.setText(String.valueOf(bubbleSeekBar.getProgress()));
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                        Seekbar_progreess.setText(String.valueOf(bubbleSeekBar.getProgress()));
                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                        Seekbar_progreess.setText(String.valueOf(bubbleSeekBar.getProgress()));
                    }
                });

                // Rows are inflated with no parent, so their layout params are set here to fill
                // the width and wrap the height.
                rowsView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                allViews.add(rowsView);
            }
            for (int i = 0; i < allViews.size(); i++) {
                View rowsView = allViews.get(i);
                insertPoint.addView(rowsView);
            }


        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void init()
    {
        context = this;
        setToolbar("Interest List");
        layoutInflator = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        insertPoint = findViewById(R.id.ll_content);

        try {
            // Offline: show the cached list if there is one
            if (!Utility.isConnectingToInternet(context)) {
                if (!SharedPreferencesMethod.getHasString(context, GET_INTEREST_LISTS).trim().isEmpty()) {
                    JSONObject object = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_INTEREST_LISTS));
                    JSONArray jsonArray = object.getJSONArray("data");
                    setView(jsonArray);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    private void setToolbar(String title) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden so only the custom header view shows the title passed
        // in.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        CustomTextView textView = (CustomTextView) findViewById(R.id.header);
        textView.setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.hideKeyboardOnStatrtActivity(context);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_country_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The done item collects the rows; every other item goes to the default handling.
        if (id == R.id.action_done) {
            done();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the container's children in order and reads both labels of each row; a row with id
     * label "3" and value label "7" becomes {"interest_id":"3","interest_value":"7"}, both as
     * strings.
     */
    private void done()
    {
        int childCount = insertPoint.getChildCount();

        JSONArray array = new JSONArray();
        JSONObject object;
        for (int i=0;i<childCount;i++)
        {
            final View rowsView = insertPoint.getChildAt(i);
            if (rowsView != null) {
                TextView Seekbar_id = (TextView) rowsView.findViewById(R.id.Seekbar_id);
                TextView Seekbar_progreess = (TextView) rowsView.findViewById(R.id.Seekbar_progreess);


                String interest_id = Seekbar_id.getText().toString();
                String progress = Seekbar_progreess.getText().toString();
                try {
                    object = new JSONObject();
                    object.put("interest_id", interest_id);
                    object.put("interest_value", progress);
                    array.put(object);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } else {
                Log.e("Test", "View is Null");
            }
        }

        // Only these two caller names skip the network: the array is written to a static field and
        // the screen closes at once.
        if (Activity.equalsIgnoreCase("SignUpActivity")){
            SignUpActivity.InterestList = array;
            SignUpActivity.interest_a = interestA;
            finish();
        }else  if (Activity.equalsIgnoreCase("Add_Event")){
            Add_Event_Activity.InterestList = array;
            Add_Event_Activity.interest_a = interestA;
            finish();
        }
        else
        {
            // Any other caller name, such as a profile screen, sends the array to the server
            // instead.
            IntRest_Post_service_call(array);


        }

    }

    /**
     * Needs a connection; offline it calls showError and returns without sending.
     */
    private void IntRest_Post_service_call(JSONArray array) {

        if (!Utility.isConnectingToInternet(context))
        {
            showError();
            return;
        }

        Map<String, Object> param = new HashMap<>();
        JSONObject object = new JSONObject();

        try {
            // The body is a single object {"interest_data": [...]} sent as a UTF-8 string entity
            // under AQuery.POST_ENTITY.
            object.put("interest_data", (Object) array);
            param.put(AQuery.POST_ENTITY, new StringEntity(object.toString(), "UTF-8"));
            Log.e("Param", String.valueOf(object));
        }catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }catch (JSONException e)
        {
            e.printStackTrace();
        }

        AQuery aQuery = new AQuery(context);
        aQuery.ajax(API.SAVE_INTEREST, param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("Intrest_post", "Intrest_post(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                if (json != null)
                {
                    try
                    {
                        Log.e("Intrest_post", String.valueOf(json));
                        // The message toast comes first; a reply without "message" throws here and
                        // skips the status check.
                        Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                        if (json.has("status"))
                        {
                            Log.e("Status",json.getString("status"));
                            // Only a status of "true", in any letter case, closes the screen;
                            // other values leave it open.
                            if (json.getString("status").equalsIgnoreCase("true"))
                            {
                                SignUpActivity.interest_a = interestA;
                                UpdateProfileActivity.interest_c = interestC;
                                finish();
                            }
                        }
                        else {
                            // A reply without a "status" key is reported as a network error.
                            Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                } else {
                    // A null reply, such as a failed request, goes to showError.
                    showError();
                }

            }
        }.header("Content-Type", "application/json")
                .header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(Constants.METHOD_POST));
    }

    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
    }

    private void showError() {
    }
    private class CustomObject
    {
        int value1;
        String value2;

        CustomObject(int value1, String value2)
        {
            this.value1 = value1;
            this.value2 = value2;
        }
    }

}
