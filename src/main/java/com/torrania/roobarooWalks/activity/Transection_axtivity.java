/*
 * Shows the transaction history in a RecyclerView. onCreate sets up the toolbar, builds the
 * request object whose text doubles as the cache key, and sends a secure POST when online.
 * getResponse then parses the reply's data array into Transection rows and fills the list.
 * GET_TRANSECTION_HISTORY must be set before a reply arrives, because its JSON text is the
 * shared-preferences key for both storing and replaying the cache.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.TransectionAdapter;
import com.torrania.roobarooWalks.model.Transection;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Transaction history. Each reply with a data array is cached in shared preferences, and the
 * cache is replayed when a reply comes back null.
 */
public class Transection_axtivity extends AppCompatActivity {
    Context context;
    TransectionAdapter trasectionadapter;
    RecyclerView recyclerView;
    /**
     * Replaced with a new list on every non-null reply; showError reads its size to decide whether
     * the error view is needed.
     */
    private List<Transection> Transectionlist = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    NestedScrollView innererror_layout;
    /**
     * Request body whose toString, {"transaction_id":""}, is the shared-preferences key for the
     * cached reply. ServiceCall and Initview both set it to that same content.
     */
    JSONObject GET_TRANSECTION_HISTORY=new JSONObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transection_axtivity);
        context=this;
        setToolbar();
        Initview();
        ServiceCall();
    }

    /**
     * Hides the error view first, then stores the request object as the cache key before the
     * connection check, so the key is in place even offline. Offline it returns without sending
     * anything and without showing the error view.
     */
    private void ServiceCall() {
        try {
            findViewById(R.id.innererror_layout).setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("transaction_id", "");
            GET_TRANSECTION_HISTORY=jsonObject;
            if(!Utility.isConnectingToInternet(context))
                return;
            API.sendRequestToServerPOST_SECURE(context, API.GET_TRANSECTION_HISTORY,jsonObject);
            Log.d("GETTRANSECTION", jsonObject.toString());
        }
        catch (Exception e){
            e.printStackTrace();
            showError();
        }
    }

    /**
     * The error view appears only when no rows are loaded, so a failure after a good or cached
     * load leaves the list visible.
     */
    private void showError() {
        if(Transectionlist.size()==0)
            ((NestedScrollView)findViewById(R.id.innererror_layout)).setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the RecyclerView used by getResponse; offline it sets the cache key object to the
     * same content ServiceCall builds.
     */
    private void Initview() {
        recyclerView=(RecyclerView)findViewById(R.id.myRecycler);
        try {
            if (!Utility.isConnectingToInternet(context)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("transaction_id", "");
                GET_TRANSECTION_HISTORY=jsonObject;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        ((TextView) findViewById(R.id.header)).setText(Html.fromHtml("<font color=#ffffff size = 6> Transaction History</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * requsetType is not checked, so every reply is parsed the same way. A reply without a data
     * array, or an item missing a read field, throws into the catch. Since the list was reset
     * first, the error view then shows unless some rows had already been added.
     */
    public void getResponse(JSONObject jsonObject, int requsetType) {
        try {
            Log.d("getListResponse", String.valueOf(jsonObject));
            if (jsonObject!=null) {
                Transectionlist=new ArrayList<>();
                JSONArray data = jsonObject.getJSONArray("data");
                // Stored only once the reply has a data array, so an error reply does not replace
                // the cached history.
                SharedPreferencesMethod.setString(context,GET_TRANSECTION_HISTORY.toString(),jsonObject.toString());
                // Each item needs transaction_image, transaction_type, payment_id, category,
                // transaction_for, date_time and transaction_status; getString throws on any
                // missing key.
                for(int i=0;i<data.length();i++){
                    JSONObject transection=data.getJSONObject(i);
                    Transection transection_new=new Transection();
                    transection_new.setTransaction(transection.getString("transaction_image"));
                    transection_new.setTransaction_image(transection.getString("transaction_image"));
                    transection_new.setTransaction_type(transection.getString("transaction_type"));
                    transection_new.setPayment_id(transection.getString("payment_id"));
                    transection_new.setCategory(transection.getString("category"));
                    transection_new.setTransaction_for(transection.getString("transaction_for"));
                    transection_new.setDate_time(transection.getString("date_time"));
                    transection_new.setTransaction_status(transection.getString("transaction_status"));
                    Transectionlist.add(transection_new);

                }
                // A new adapter and layout manager are created on each reply rather than reusing
                // the old ones.
                trasectionadapter = new TransectionAdapter(Transection_axtivity.this, Transectionlist);
                linearLayoutManager = new LinearLayoutManager(Transection_axtivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                trasectionadapter.notifyDataSetChanged();
                recyclerView.setAdapter(trasectionadapter);
                recyclerView.setVisibility(View.VISIBLE);

            }
            else {
                // A null reply falls back to the cached text stored under the same key. The parsed
                // cache is non-null, so the recursive call takes the parsing branch once and does
                // not loop.
                if(!SharedPreferencesMethod.getHasString(context,GET_TRANSECTION_HISTORY.toString()).trim().isEmpty()){
                    JSONObject localdata=new JSONObject(SharedPreferencesMethod.getHasString(context,GET_TRANSECTION_HISTORY.toString()));
                    getResponse(localdata,0);
                }
                else
                    showError();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

}
