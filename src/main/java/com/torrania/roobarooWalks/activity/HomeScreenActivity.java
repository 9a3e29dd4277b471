/*
 * Shows a two-column grid of cities from GET_CITY_LIST, with a search box that narrows the grid by
 * city name and a reload button that repeats the fetch. A reply with status "true" replaces the
 * list and adapter and is stored in shared preferences under the url. When offline, or when the
 * reply is missing or rejected, the stored copy is shown instead. If that also fails, the error
 * layout appears. Searching always filters the full list, not the rows currently shown.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.CityAdapter;
import com.torrania.roobarooWalks.model.CityDetail;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomEditText;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Home after sign-in: the city cards, filtered by the search box. API's dispatch sends GET_CITY_LIST
 * replies to CityListActivity, so this screen reads its reply in its own callback.
 */
public class HomeScreenActivity extends AppCompatActivity {
    Activity context;
    RecyclerView recyclerView;
    CityAdapter adapter;
    /**
     * The full, unfiltered list. showCities replaces this field rather than changing the old list,
     * and the search watcher reads the field on every keystroke, so it filters the newest data.
     */
    ArrayList<CityDetail> cityList = new ArrayList<>();
    MyDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_home);
        context = this;
        setToolbar();
        loading = new MyDialog(context, 6, null);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new CityAdapter(context, cityList);
        recyclerView.setAdapter(adapter);

        ((CustomEditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on each keystroke and animates the current adapter to the result.
                // Matching is case-insensitive: typing "par" keeps a city named "Paris".
                adapter.animateTo(filter(cityList, s.toString()));
                // Jumps back to the top so the first matches are visible after the list shrinks or
                // grows.
                recyclerView.scrollToPosition(0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCityList();
            }
        });
        getCityList();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.app_name));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The last good reply is cached under the url; offline, or when the request fails, that copy is
     * shown.
     */
    private void getCityList() {
        // Hides a previous error before the new attempt, so a success after a failure does not
        // leave the error showing.
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        if (!Utility.isConnectingToInternet(context)) {
            showCached();
            return;
        }
        loading.show();
        new AQuery(context).ajax(API.GET_CITY_LIST, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // The dialog is hidden on every outcome, because the callback runs whether the
                // request succeeded or failed.
                loading.hide();
                // The reply is stored only after showCities accepts it, so a reply with another
                // status never overwrites a good stored copy.
                if (json != null && showCities(json)) {
                    SharedPreferencesMethod.setString(context, API.GET_CITY_LIST, json.toString());
                } else {
                    showCached();
                }
            }
        }.header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_GET));
    }

    private void showCached() {
        try {
            String cached = SharedPreferencesMethod.getHasString(context, API.GET_CITY_LIST);
            // A blank stored value means nothing has been saved yet. Both that case and a stored
            // reply that showCities rejects show the error layout.
            if (cached.trim().isEmpty() || !showCities(new JSONObject(cached))) {
                findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        }
    }

    private boolean showCities(JSONObject json) {
        try {
            if (json.getString("status").equals("true")) {
                // Gson maps each element of "data" onto a CityDetail.
                cityList = new Gson().fromJson(json.getJSONArray("data").toString(),
                        new TypeToken<ArrayList<CityDetail>>() {
                        }.getType());
                // A new adapter shows every city, even if the search box still holds text. The
                // text is applied again on the next keystroke.
                adapter = new CityAdapter(context, cityList);
                recyclerView.setAdapter(adapter);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false for any status other than "true", or when "status" or "data" cannot be
        // read, so callers can fall back to the stored copy.
        return false;
    }

    private List<CityDetail> filter(List<CityDetail> models, String query) {
        // Both sides are lowercased. An empty query keeps every city, since any name contains the
        // empty string.
        query = query.toLowerCase();
        final List<CityDetail> filteredModelList = new ArrayList<>();
        for (CityDetail model : models) {
            if (model.getCity_name().toLowerCase().contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
