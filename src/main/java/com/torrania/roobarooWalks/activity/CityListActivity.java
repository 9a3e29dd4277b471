/*
 * Fetches the list of cities from the server and shows them in a RecyclerView whose adapter
 * receives cityModelArrayList in init. getCityList clears the list, hides the error layout, shows
 * the loading dialog and sends a GET for API.GET_CITY_LIST, or shows the error layout when
 * offline. The reply is handled by the public getResponse, which appends each city and notifies
 * the adapter, or falls back to showError; every path through it ends with the loading dialog
 * hidden. The reload text in the error layout calls getCityList again.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.CityRecyclerAdapter;
import com.torrania.roobarooWalks.model.CityModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListActivity extends AppCompatActivity {

    Context context;
    /**
     * Created once and handed to the adapter; getCityList and showError clear it and getResponse
     * appends to it.
     */
    ArrayList<CityModel> cityModelArrayList = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    CityRecyclerAdapter adapter;
    MyDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        init();
    }

    private void init() {
        context = this;
        setToolbar("Available Cities");
        loading = new MyDialog(context, 6, null);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CityRecyclerAdapter(context, cityModelArrayList);
        recyclerView.setAdapter(adapter);

        ((CustomTextView) findViewById(R.id.reload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCityList();
            }
        });

        getCityList();
    }

    private void getCityList() {
        cityModelArrayList.clear();
        ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.GONE);
        loading.show();

        try {
            // When offline, no request is sent and the error layout shows at once; exceptions
            // thrown while sending are routed to showError as well.
            if (Utility.isConnectingToInternet(context)) {

                API.sendRequestToServerGET(context, API.GET_CITY_LIST, "");
            } else {
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    public void showError() {
        // Empties the list, hides the loading dialog and reveals the error layout containing the
        // reload button.
        cityModelArrayList.clear();
        loading.hide();
        ((LinearLayout) findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
    }

    public void getResponse(JSONObject jsonObject, int requestCode) {

        try {
            if (jsonObject != null) {
                // The reply is accepted only when RP_MESSAGE is ALL_OKAY, status is "true" and
                // message is "successfully"; any other value, or a missing key making getString
                // throw, ends in showError.
                if (!jsonObject.getString("RP_MESSAGE").equals("ERROR") && !jsonObject.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    if (jsonObject.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                        Log.d("getFooodListResponse", jsonObject.toString());
                        if (jsonObject.getString("status").equals("true") && jsonObject.getString("message").equals("successfully")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                CityModel model = new CityModel(object, context);
                                cityModelArrayList.add(model);
                            }
                             // The range start is computed from the list size after appending,
                             // e.g. an empty list plus 5 cities gives size 5, so positions 0 to 4
                             // are reported as inserted.
                             adapter.notifyItemRangeInserted(cityModelArrayList.size() - array.length(), array.length());

                        } else {
                            showError();
                        }
                    } else {
                        showError();
                    }
                } else {
                    showError();
                }
            } else {
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
        // Hides the dialog on every path, including those that already hid it through showError.
        loading.hide();
    }

    private void setToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((CustomTextView) findViewById(R.id.header)).setText(title);
        // This class has no onOptionsItemSelected, so the back icon is handled by this explicit
        // listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


}
