/*
 * Lists things to do in the stored city and fetches further pages as the list reaches its end,
 * using a cursor from the last row received. init builds the list and sends the first request,
 * getWalkList posts the city, location, user and cursor, and getThingsToDoListResponse appends the
 * rows of a reply. Unlike the other lists, showError itself reopens loadingFlag, and every branch
 * of the reply handler calls it, so each handled reply, good or bad, allows the next scroll
 * request.
 */
package com.torrania.roobarooWalks.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.ThingsToDoRecyclerAdapter;
import com.torrania.roobarooWalks.model.ThingsToDoModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThingsToDoFragment extends Fragment {
    Context context;

    ViewGroup root;
    RecyclerView recyclerView;
    ThingsToDoRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;

    ProgressView loadmore;
    /**
     * Given to the adapter in init and only appended to, which keeps the inserted-range notify
     * correct.
     */
    ArrayList<ThingsToDoModel> thingsToDoModelArrayList = new ArrayList<>();
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Set only by the no-more-results reply; the reload button ignores it.
     */
    boolean loaddingDone = false;
    boolean loadingFlag;

    /**
     * created_id is the last row's id and created_distance its raw "dis" string; both empty on the
     * first request.
     */
    String created_distance = "", created_id = "";
    String lat, lng;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getContext();

        root = (ViewGroup) inflater.inflate(R.layout.fragment_things_to_do, container, false);
        init();

        return root;
    }

    private void init() {
        context = getContext();
        lat = Utility.getLat(context);
        lng = Utility.getLng(context);
        loadmore = root.findViewById(R.id.loadmoreProgress);

        recyclerView = root.findViewById(R.id.myRecycler);
        layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThingsToDoRecyclerAdapter(getContext(), thingsToDoModelArrayList);
        recyclerView.setAdapter(adapter);

        // Closed until the first reply so early scroll events cannot send a duplicate request.
        loadingFlag = false;
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (loadingFlag) {
                    // Near the end when first visible plus visible count reaches the total, e.g.
                    // 15 + 5 >= 20.
                    if (!loaddingDone && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        getWalkList();
                    }
                }
            }
        });


        ((CustomTextView) root.findViewById(R.id.innerreload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWalkList();
            }
        });

        getWalkList();
    }

    /**
     * Success leaves the flag closed here; it reopens when the reply handler calls showError.
     */
    public void getWalkList() {
        loadingFlag = false;
        loadmore.setVisibility(View.VISIBLE);
        ((LinearLayout) root.findViewById(R.id.innererror_layout)).setVisibility(View.GONE);
        try {
            if (Utility.isConnectingToInternet(getContext())) {   //internet connection is ON
                JSONObject inputTodo = new JSONObject();
                inputTodo.put("city_id", SharedPreferencesMethod.getCityId(context));
                inputTodo.put("thing_todo_id", created_id);
                inputTodo.put("lat", lat);
                inputTodo.put("lng", lng);
                inputTodo.put("distance", created_distance);
                inputTodo.put("user_id", SharedPreferencesMethod.getUserId(context));
                API.sendRequestToServerPOST(context, API.GET_THINGS_TO_DO_LIST, inputTodo);
                Log.d("InputThingsToDo", inputTodo.toString());
            } else {
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    public void showError() {
        // Reopening the scroll loader here means every caller, the success path included, ends the
        // pending state.
        loadingFlag = true;
        loadmore.setVisibility(View.INVISIBLE);
        if (thingsToDoModelArrayList.size() == 0) {
            ((LinearLayout) root.findViewById(R.id.innererror_layout)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The status text is nested: message is an object whose own message key is compared, unlike
     * the people and walks replies. Any missing key throws into the catch.
     */
    public void getThingsToDoListResponse(JSONObject response) {
        try {
            if (response != null) {
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    showError();
                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    Log.d("getDestinationList", response.toString());

                    if (response.getString("status").equals("true") && response.getJSONObject("message").getString("message").equals("List found successfully!!")) {
                        Log.d("OutputThingsToDo", response.toString());
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ThingsToDoModel model = new ThingsToDoModel(jsonArray.getJSONObject(i));
                            created_id = model.id;
                            // The cursor keeps the distance string as sent, before truncation.
                            created_distance = jsonArray.getJSONObject(i).getString("dis");
                            // Truncated, not rounded: 4.87 becomes 4. A non-numeric value is kept
                            // as sent and the rest of the page is still handled.
                            try {
                                model.away = "" + (int) Double.parseDouble(created_distance.trim());
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                                model.away = created_distance;
                            }
                            model.away = model.away + " km away";
                            // Only the no-location case gets a place suffix; with coordinates the
                            // text ends at "km away".
                            if (lat.equals("") && lng.equals("")) {
                                model.away = model.away + " from Varanasi railway junction";
                            }
                            thingsToDoModelArrayList.add(model);
                        }
                        // With 8 rows before and a page of 4, size is 12, so the range starts at 8
                        // for 4 rows.
                        adapter.notifyItemRangeInserted(thingsToDoModelArrayList.size() - jsonArray.length(), jsonArray.length());
                        showError();
                    } else if (response.getString("status").equals("false") && response.getJSONObject("message").getString("message").equals("Sorry, No things to do found!")) {
                        loaddingDone = true;
                        showError();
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


    }
}
