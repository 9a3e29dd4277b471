/*
 * Collects filter choices for a calling list screen and hands them back: a sort order, a price
 * range and a set of hashtag ids. onCreate reads the ACTIVITY, lat, long, Type and optional
 * SORTTYPE extras, then builds the toolbar and views, then loads the hashtag list. That list is
 * cached in SharedPreferences under a key made from GET_HASHTAG_LIST. A cached copy is reused only
 * while its stored "date" matches today's month and day; otherwise it is fetched again with
 * AQuery, stamped with today's date and saved. The Apply button and the Done menu item both build
 * an Intent chosen by ACTIVITY; some branches return it as a result and finish, others start the
 * target screen directly.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.Constants;
import com.appyvet.rangebar.RangeBar;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.FilterAdapter;
import com.torrania.roobarooWalks.model.FilterModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;

public class FilterActivity extends AppCompatActivity {


    /**
     * Seekbar_progreess holds the raw "low-high" price text that is sent as the "price" extra,
     * while Seekbar_progreess_show holds the rupee-formatted version for display.
     */
    TextView Seekbar_progreess ,Seekbar_progreess_show;
    TextView Rating,NearBy,Intrest,pricetag,sort_order,
            apply,FREE,r1,r2,r3;
    RecyclerView recycler;
    DiscreteSeekBar bubbleSeekBar;
    LinearLayout ll_Intrest;
    /**
     * Activity is the ACTIVITY extra; it decides both which controls are hidden and which screen
     * receives the result. Lat and Long are passed on unchanged as latitude and longitude.
     */
    String Activity, AMOUNT,PAID_STATUS, Lat, Long,Type;
    /**
     * Comma-separated hashtag ids set by getHashtagID; it starts empty so the "hashtag" extra is
     * never null even if no hashtag was picked.
     */
    String Hashtag = "";
    RangeBar rangebar;
    int Status;
    android.support.v4.widget.NestedScrollView scrollView;
    Context context;
    Boolean Sort = true;
    /**
     * Defaults to empty so the trim calls at the end of initview work when no SORTTYPE extra was
     * sent.
     */
    String filterSortType = "";

    /**
     * After Service_call puts "filter" into it, its JSON text {"filter":"filter"} serves as the
     * SharedPreferences key for both reading and writing the cached hashtag list.
     */
    public JSONObject GET_HASHTAG_LIST = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // ACTIVITY is required: initview and both submit paths call equalsIgnoreCase on this
        // value.
        Activity = intent.getStringExtra("ACTIVITY");

        Lat = intent.getStringExtra("lat");
        Long = intent.getStringExtra("long");
        Type = intent.getStringExtra("Type");

        if (intent.hasExtra("SORTTYPE")){
            filterSortType = intent.getStringExtra("SORTTYPE");
        }

        setToolbar();
        initview();
        // initview must run first because setRecyclerView uses the recycler field it assigns, and
        // on the cached path setRecyclerView is reached synchronously from here.
        Service_call();

    }

    private void Service_call() {
                 try {

                    // Putting the same pair again leaves the object unchanged, so the key text is
                    // identical on every call.
                    GET_HASHTAG_LIST.put("filter","filter");
                    String Response = SharedPreferencesMethod.getHasString(context, GET_HASHTAG_LIST.toString());
         // A blank stored value counts as no cache and sends control to the outer else branch,
         // which always fetches from the network.
         if(!Response.trim().isEmpty()) {
             Calendar c = Calendar.getInstance();
             // The stamp uses only month and day, for example "03-15", so a cache saved on 15
             // March matches any time on a 15 March.
             SimpleDateFormat df = new SimpleDateFormat("MM-dd");
             String formattedDate = df.format(c.getTime());


             // The cached value is the full server response with a "date" field added before
             // saving, so the date and the list are read from the same stored JSON.
             JSONObject jsonObjects =new JSONObject(SharedPreferencesMethod.getHasString(context, GET_HASHTAG_LIST.toString()));
             String Date_ = jsonObjects.getString("date");
             if(Date_.equalsIgnoreCase(formattedDate) ) {

                 JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_HASHTAG_LIST.toString()));
                 JSONArray jsonArray = jsonObject.getJSONArray("data");
                 // A cache from today is shown straight away with no network request.
                 setRecyclerView(recycler, jsonArray);

             }
             else{
            // A stale cache is refreshed only when a connection is available; otherwise showError
            // is called and the list is left unfilled.
            if (Utility.isConnectingToInternet(context)) {

                AQuery androidAQuery = new AQuery(context);
                // Asynchronous GET of the hashtag list, sending the stored user_token as the
                // secret_key header; the result arrives later in callback.
                androidAQuery.ajax(API.GET_HASHTAG_LIST, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        super.callback(url, json, status);
                        Log.d("FILTER", "Filter(): url=" + url + ", json=" + json +
                                ", statusCode: " + status.getCode());

                            // A null json means the request gave no usable body, so nothing is
                            // cached or shown and any old cache stays in place.
                            if (json != null) {

                                try {

                                    // A response with no "data" array is neither saved nor shown.
                                    if (json.has("data")) {

                                        Calendar c = Calendar.getInstance();
                                        SimpleDateFormat df = new SimpleDateFormat("MM-dd");
                                        String date= df.format(c.getTime());

                                        // The date is stamped into the response itself before
                                        // saving, so the next Service_call can compare it against
                                        // today.
                                        json.put("date",date);
                                        SharedPreferencesMethod.setString(context,GET_HASHTAG_LIST.toString(),json.toString());
                                        setRecyclerView(recycler, json.getJSONArray("data"));

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                    }
                }
                        .header("Content-Type", "application/json")
                        .header("secret_key", SharedPreferencesMethod.getString(context, "user_token"))
                        .method(Constants.METHOD_GET));
            }else {
                showError();
            }

             }
         }
        else {

                        // No cache at all: the same request and handling as the stale-cache
                        // branch, with no cached data to fall back on.
                        if (Utility.isConnectingToInternet(context)) {

                            AQuery androidAQuery = new AQuery(context);
                            androidAQuery.ajax(API.GET_HASHTAG_LIST, JSONObject.class, new AjaxCallback<JSONObject>() {
                                @Override
                                public void callback(String url, JSONObject json, AjaxStatus status) {
                                    super.callback(url, json, status);
                                    Log.d("FILTER", "Filter(): url=" + url + ", json=" + json +
                                            ", statusCode: " + status.getCode());

                                    // The same null and missing-"data" rules apply as in the
                                    // stale-cache callback.
                                    if (json != null) {

                                        try {

                                            if (json.has("data")) {

                                                Calendar c = Calendar.getInstance();
                                                SimpleDateFormat df = new SimpleDateFormat("MM-dd");
                                                String date = df.format(c.getTime());

                                                json.put("date", date);
                                                SharedPreferencesMethod.setString(context, GET_HASHTAG_LIST.toString(), json.toString());

                                                setRecyclerView(recycler, json.getJSONArray("data"));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                }
                            }
                                    .header("Content-Type", "application/json")
                                    .header("secret_key", SharedPreferencesMethod.getString(context, "user_token"))
                                    .method(Constants.METHOD_GET));
                        } else {
                            showError();
                        }
            }

        } catch (Exception e) {
            // Any JSON error in the cached value, such as a missing "date" or "data" key, ends up
            // here and leaves the list unfilled.
            e.printStackTrace();
        }
    }

    /**
     * Each element must have hashtag_id and hashtag_name; they are mapped in order, for example
     * [{"hashtag_id":"4","hashtag_name":"Art"}] becomes one FilterModel with id "4" and name
     * "Art". A missing key throws, so no adapter is set at all rather than a partial list.
     */
    private void setRecyclerView(RecyclerView recycler, JSONArray jsonArray) {

        try {
            List<FilterModel> interest = new ArrayList<FilterModel>();
            for (int i = 0; i < jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FilterModel filterModel = new FilterModel();

                filterModel.setIntrestID(jsonObject.getString("hashtag_id"));
                filterModel.setIntrestName(jsonObject.getString("hashtag_name"));

                interest.add(filterModel);
            }

            // A new adapter and layout manager are built on every call, so a later network result
            // fully replaces an earlier list.
            FilterAdapter filterAdapter = new FilterAdapter(FilterActivity.this,interest);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(FilterActivity.this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler.setLayoutManager(mLayoutManager);

            // Nested scrolling is disabled so the list does not scroll on its own apart from the
            // surrounding page.
            recycler.setHasFixedSize(false);
            recycler.setNestedScrollingEnabled(false);
            recycler.setAdapter(filterAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The action bar title is cleared and the label is drawn in the separate header TextView
     * instead.
     */
    private void setToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        TextView barText = (TextView) findViewById(R.id.header);
        barText.setText(Html.fromHtml("<font color=#ffffff size = 6> Filter</font>"));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Finds all views, sets the default sort tab, attaches the price and tab listeners, and
     * changes the layout depending on Activity.
     */
    private void initview() {

        Rating = (TextView)findViewById(R.id.Rating);
        NearBy = (TextView)findViewById(R.id.NearBy);
        Intrest = (TextView)findViewById(R.id.Intrest);
        ll_Intrest = (LinearLayout) findViewById(R.id.ll_Intrest);
        pricetag = (TextView) findViewById(R.id.pricetag);
        sort_order = (TextView)findViewById(R.id.sort_order);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        apply = (TextView)findViewById(R.id.apply);

        bubbleSeekBar= (DiscreteSeekBar) findViewById(R.id.demo_seek_bar);
        rangebar =(RangeBar)findViewById(R.id.rangebar);

        Seekbar_progreess= (TextView)findViewById(R.id.Seekbar_progreess);
        Seekbar_progreess_show= (TextView)findViewById(R.id.Seekbar_progreess_show);


        // The three sort tabs act as one choice: the selected tab is grey with white text and the
        // others are white with black text. This starting state matches the "rating" text set just
        // below.
        Rating.setBackgroundColor(getResources().getColor(R.color.uvv_gray));
        Rating.setTextColor(getResources().getColor(R.color.white));

        NearBy.setBackgroundColor(getResources().getColor(R.color.white));
        NearBy.setTextColor(getResources().getColor(R.color.uvv_black));

        Intrest.setTextColor(getResources().getColor(R.color.uvv_black));
        Intrest.setBackgroundColor(getResources().getColor(R.color.white));

        sort_order.setText("rating");

        // The starting price text covers the same 0 to 1000 range that the range bar listener
        // clamps to.
        Seekbar_progreess.setText("0-1000");
        scrollView=(android.support.v4.widget.NestedScrollView)findViewById(R.id.main);

        Log.e("SORTTYPE", "SORTTYPE "+filterSortType);

        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                // Each pin value is clamped into 0..1000 before display, for example pins "-5" and
                // "1200" become "0-1000" and "₹ 0 - ₹ 1000". Integer.parseInt throws if a pin
                // value is not an integer.
                if(Integer.parseInt(leftPinValue)<0) {

                    leftPinValue = "0";
                }
                if(Integer.parseInt(leftPinValue)>1000) {

                    leftPinValue = "1000";
                }
                if(Integer.parseInt(rightPinValue)<0) {

                    rightPinValue = "0";
                }
                if(Integer.parseInt(rightPinValue)>1000) {

                    rightPinValue = "1000";
                }


                Seekbar_progreess.setText("" + leftPinValue + "-" + rightPinValue);
                Seekbar_progreess_show.setText("₹ " + leftPinValue + " - ₹ " + rightPinValue);
            }
        });

        // For Food the interest tab is hidden, and NearBy and Rating get a weight of 0.49 each so
        // the two tabs share the row.
        if(Activity.equalsIgnoreCase("Food")){


            ll_Intrest.setVisibility(View.GONE);

            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_NearBy);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
            layoutParams.weight = 0.49f;
            ll.setLayoutParams(layoutParams);

            LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll_Rating);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ll1.getLayoutParams();
            layoutParams1.weight = 0.49f;
            ll1.setLayoutParams(layoutParams1);


        } else if(Activity.equalsIgnoreCase("WashRoom")){

            // For WashRoom the same two-tab layout is used, and the price bar, hashtag list and
            // filter sections are also hidden, leaving only the sort choice.
            ll_Intrest.setVisibility(View.GONE);

            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_NearBy);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
            layoutParams.weight = 0.49f;
            ll.setLayoutParams(layoutParams);

            LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll_Rating);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ll1.getLayoutParams();
            layoutParams1.weight = 0.49f;
            ll1.setLayoutParams(layoutParams1);

            bubbleSeekBar.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);

            TextView textView = (TextView) findViewById(R.id.Flter_price);
            textView.setVisibility(View.GONE);

            TextView textView1 = (TextView) findViewById(R.id.Seekbar_progreess);
            textView1.setVisibility(View.GONE);

            TextView textView2 = (TextView) findViewById(R.id.customTextView);
            textView2.setVisibility(View.GONE);

            LinearLayout lin_filter = (LinearLayout) findViewById(R.id.lin_filter);
            lin_filter.setVisibility(View.GONE);

            LinearLayout ll2 = (LinearLayout) findViewById(R.id.lin_filters);
            ll2.setVisibility(View.GONE);

        }

        // Builds the outgoing Intent based on Activity; done() follows the same branches.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For Attraction, Activities and Food the Intent is returned with setResult and
                // this screen finishes, so the caller reads the extras in onActivityResult.
                if (Activity.equalsIgnoreCase("Attraction")) {
                    Intent intent1 = new Intent(FilterActivity.this, Attration_Activty.class);
                    intent1.putExtra("latitude", Lat);
                    intent1.putExtra("longitude", Long);
                    // add your recent hashtag of filter
                    intent1.putExtra("hashtag", Hashtag);
                    // The empty-string prefix turns a missing user_in_city extra into the text
                    // "null" instead of a null extra.
                    intent1.putExtra("user_in_city", "" + getIntent().getStringExtra("user_in_city"));
                    intent1.putExtra("sort", sort_order.getText().toString());
                    intent1.putExtra("price", Seekbar_progreess.getText().toString());
                    setResult(RESULT_OK, intent1);
                    finish();

                } else if (Activity.equalsIgnoreCase("Activities")) {
                    Intent intent1 = new Intent(FilterActivity.this, Activities_Activity.class);
                    intent1.putExtra("latitude", Lat);
                    intent1.putExtra("longitude", Long);
                    intent1.putExtra("hashtag", Hashtag);
                    intent1.putExtra("sort", sort_order.getText().toString());
                    intent1.putExtra("price", Seekbar_progreess.getText().toString());
                    intent1.putExtra("user_in_city", "" + getIntent().getStringExtra("user_in_city"));
                    setResult(RESULT_OK, intent1);
                    finish();
                } else if (Activity.equalsIgnoreCase("Food")) {

                    Intent intent1 = new Intent(FilterActivity.this, FoodListActivity.class);

                    intent1.putExtra("latitude", Lat);
                    intent1.putExtra("longitude", Long);
                    intent1.putExtra("hashtag", Hashtag);
                    intent1.putExtra("sort", sort_order.getText().toString());
                    intent1.putExtra("price", Seekbar_progreess.getText().toString());
                    intent1.putExtra("user_in_city", "" + getIntent().getStringExtra("user_in_city"));
                    setResult(RESULT_OK, intent1);
                    finish();

                } else if (Activity.equalsIgnoreCase("WashRoom")) {

                    // For WashRoom and Event the target is started directly with
                    // FLAG_ACTIVITY_CLEAR_TOP. If an instance of the target is already in the
                    // task, the activities above it, including this one, are removed; no result is
                    // set. WashRoom sends only the location and sort, with no hashtag or price.
                    Intent intent1 = new Intent(FilterActivity.this, WashRoomActivity.class);
                    intent1.putExtra("latitude", Lat);
                    intent1.putExtra("longitude", Long);
                    intent1.putExtra("sort", sort_order.getText().toString());
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);

                } else if (Activity.equalsIgnoreCase("Event")) {

                    Intent intent1 = new Intent(FilterActivity.this, Event_Activity.class);
                    intent1.putExtra("latitude", Lat);
                    intent1.putExtra("longitude", Long);
                    intent1.putExtra("hashtag", Hashtag);
                    intent1.putExtra("sort", sort_order.getText().toString());
                    intent1.putExtra("price", Seekbar_progreess.getText().toString());
                    intent1.putExtra("user_in_city", "" + getIntent().getStringExtra("user_in_city"));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);

                }

            }
        });

        // Each tab listener highlights its own tab, resets the other two and writes the sort key
        // that is sent as the "sort" extra.
        Rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.setBackgroundColor(getResources().getColor(R.color.uvv_gray));
                Rating.setTextColor(getResources().getColor(R.color.white));

                NearBy.setBackgroundColor(getResources().getColor(R.color.white));
                NearBy.setTextColor(getResources().getColor(R.color.uvv_black));

                Intrest.setTextColor(getResources().getColor(R.color.uvv_black));
                Intrest.setBackgroundColor(getResources().getColor(R.color.white));

                sort_order.setText("rating");

            }
        });

        NearBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.setBackgroundColor(getResources().getColor(R.color.uvv_gray));
                NearBy.setTextColor(getResources().getColor(R.color.white));

                Rating.setBackgroundColor(getResources().getColor(R.color.white));
                Rating.setTextColor(getResources().getColor(R.color.uvv_black));

                Intrest.setTextColor(getResources().getColor(R.color.uvv_black));
                Intrest.setBackgroundColor(getResources().getColor(R.color.white));

                sort_order.setText("distance");

            }
        });

        Intrest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.setBackgroundColor(getResources().getColor(R.color.uvv_gray));
                Intrest.setTextColor(getResources().getColor(R.color.white));

                Rating.setBackgroundColor(getResources().getColor(R.color.white));
                Rating.setTextColor(getResources().getColor(R.color.uvv_black));

                NearBy.setTextColor(getResources().getColor(R.color.uvv_black));
                NearBy.setBackgroundColor(getResources().getColor(R.color.white));

                sort_order.setText("interest");

            }
        });

        // Preselects the tab named by SORTTYPE through performClick, so the highlight and
        // sort_order stay in step. This has to run after the listeners above are attached. Any
        // other value keeps the "rating" default.
        if (filterSortType.trim().equalsIgnoreCase("rating")){
            Rating.performClick();
        }else if (filterSortType.trim().equalsIgnoreCase("distance")){
            NearBy.performClick();
        }else if (filterSortType.trim().equalsIgnoreCase("interest")) {
            Intrest.performClick();
        }

    }


    private void showError() {

    }

    /**
     * String.valueOf on a list gives its bracketed form, which is then stripped, for example
     * ["3","7"] gives "[3, 7]" and then "3, 7". An empty list gives "", and a null list gives
     * "null".
     */
    public void getHashtagID(List<String> hashtag) {

        Hashtag = String.valueOf(hashtag).replace("[","").replace("]","");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_country_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_done is handled here; any other item goes to the superclass.
        int id = item.getItemId();

        switch (id) {

            case R.id.action_done:
                done();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Mirrors the Apply button: the same branches by Activity, the same extras, and the same
     * choice between returning a result and starting the target.
     */
    private void done() {

        if (Activity.equalsIgnoreCase("Attraction")) {

            Intent intent = new Intent(FilterActivity.this, Attration_Activty.class);
            intent.putExtra("latitude",Lat);
            intent.putExtra("longitude",Long);
            intent.putExtra("hashtag",Hashtag);
            intent.putExtra("sort",sort_order.getText().toString());
            intent.putExtra("user_in_city", "" + getIntent().getStringExtra("user_in_city"));
            intent.putExtra("price",Seekbar_progreess.getText().toString());
            setResult(RESULT_OK, intent);
            finish();

        } else if (Activity.equalsIgnoreCase("Activities")) {

            Intent intent = new Intent(FilterActivity.this, Activities_Activity.class);
            intent.putExtra("latitude",Lat);
            intent.putExtra("longitude",Long);
            intent.putExtra("hashtag",Hashtag);
            intent.putExtra("sort",sort_order.getText().toString());
            intent.putExtra("price",Seekbar_progreess.getText().toString());
            intent.putExtra("user_in_city", "" + getIntent().getStringExtra("user_in_city"));
            setResult(RESULT_OK, intent);
            finish();

        } else if (Activity.equalsIgnoreCase("Food")) {

            Intent intent = new Intent(FilterActivity.this, FoodListActivity.class);
            intent.putExtra("latitude",Lat);
            intent.putExtra("longitude",Long);
            intent.putExtra("hashtag",Hashtag);
            intent.putExtra("sort",sort_order.getText().toString());
            intent.putExtra("price",Seekbar_progreess.getText().toString());
            intent.putExtra("user_in_city", "" + getIntent().getStringExtra("user_in_city"));
            setResult(RESULT_OK, intent);
            finish();

        }else if (Activity.equalsIgnoreCase("WashRoom")) {

            Intent intent = new Intent(FilterActivity.this, WashRoomActivity.class);
            intent.putExtra("latitude",Lat);
            intent.putExtra("longitude",Long);
            intent.putExtra("sort",sort_order.getText().toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }else if (Activity.equalsIgnoreCase("Event")) {

            // Event sends the full set of extras but starts Event_Activity with CLEAR_TOP instead
            // of returning a result.
            Intent intent = new Intent(FilterActivity.this, Event_Activity.class);
            intent.putExtra("latitude",Lat);
            intent.putExtra("longitude",Long);
            intent.putExtra("hashtag",Hashtag);
            intent.putExtra("sort",sort_order.getText().toString());
            intent.putExtra("price",Seekbar_progreess.getText().toString());
            intent.putExtra("user_in_city", "" + getIntent().getStringExtra("user_in_city"));

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }

    }
}
