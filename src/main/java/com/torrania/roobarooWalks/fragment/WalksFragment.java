/*
 * Lists walks in the stored city and loads further pages as the list is scrolled to its end,
 * sending the last row's id and position as a cursor. init builds the list and sends the first
 * request, getWalkList posts the request, and getWalkListResponse appends rows. The lines at the
 * end of the reply handler hide the spinner and reopen loadingFlag on every path. An "Invalid
 * City!!" reply stops scroll loading and, on an empty list, shows a separate error layout instead
 * of the retry panel.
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
import com.torrania.roobarooWalks.adapter.WalkRecyclerAdapter;
import com.torrania.roobarooWalks.model.WalkModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalksFragment extends Fragment {
    Context context;

    ViewGroup root;
    RecyclerView recyclerView;
    WalkRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;

    ProgressView loadmore;

    /**
     * Given to the adapter in init and only appended to.
     */
    ArrayList<WalkModel> walkModelArrayList = new ArrayList<>();
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    boolean loaddingDone = false;
    boolean loadingFlag;

    /**
     * Cursor from the last row: its id and raw walk_position string, empty on the first request.
     */
    String created_distance = "", created_id = "";
    String lat, lng;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();

        root = (ViewGroup) inflater.inflate(R.layout.fragment_walks, container, false);
        init();

        return root;
    }

    private void init() {
        lat = Utility.getLat(context);
        lng = Utility.getLng(context);


        loadmore = root.findViewById(R.id.loadmoreProgress);

        recyclerView = root.findViewById(R.id.myRecycler);
        layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WalkRecyclerAdapter(getContext(), walkModelArrayList);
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
                    // e.g. first visible 6, 4 on screen, 10 loaded: 6 + 4 >= 10 loads more; the
                    // flag keeps repeated scroll callbacks to one request.
                    if (!loaddingDone && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        getWalkList();
                    }
                }
            }
        });


        ((CustomTextView) root.findViewById(R.id.innerreload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the error panel; it ignores loaddingDone.
                getWalkList();
            }
        });

        getWalkList();
    }

    public void getWalkList() {
        ((LinearLayout) root.findViewById(R.id.innererror_layout)).setVisibility(View.GONE);
        loadmore.setVisibility(View.VISIBLE);
        // The offline and exception paths here set this back to true, so scrolling retries after
        // them.
        loadingFlag = false;
        try {
            if (Utility.isConnectingToInternet(getContext())) {   //internet connection is ON
                JSONObject inputWalk = new JSONObject();

                inputWalk.put("city_id", SharedPreferencesMethod.getCityId(context));
                inputWalk.put("walk_id", created_id);
                inputWalk.put("distance", created_distance);
                // Location goes under walk_lat and walk_lng here, not lat and lng as in the other
                // lists.
                inputWalk.put("walk_lat", lat);
                inputWalk.put("walk_lng", lng);
                inputWalk.put("user_id", SharedPreferencesMethod.getUserId(context));

                API.sendRequestToServerPOST(context, API.GET_WALK_LIST, inputWalk);
                Log.d("InputWalkList", inputWalk.toString());
            } else {
                showError();
                loadingFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
            loadingFlag = true;
        }
    }

    /**
     * Unlike the things-to-do list, this leaves loadingFlag alone; callers and the reply handler's
     * tail reopen it.
     */
    public void showError() {
        loadmore.setVisibility(View.INVISIBLE);
        if (walkModelArrayList.size() == 0) {
            ((LinearLayout) root.findViewById(R.id.innererror_layout)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Missing keys throw into the catch and show the error state; the tail lines still run.
     */
    public void getWalkListResponse(JSONObject response) {
        try {
            if (response != null) {
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    showError();
                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    Log.d("OutputWalkList", response.toString());

                    if (response.getString("status").equals("true") && response.getString("message").equals("successfully")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            WalkModel model = new WalkModel(jsonArray.getJSONObject(i));
                            created_id = model.id;
                            // The cursor keeps the raw string before truncation.
                            created_distance = jsonArray.getJSONObject(i).getString("walk_position");
                            // Empty keeps the away value the model was built with; a non-numeric
                            // string throws, ending the loop in the outer catch.
                            if (!created_distance.equals("")) {
                                // Truncated, not rounded: "2.9" becomes 2.
                                model.away = "" + (int) Double.parseDouble(created_distance.trim());
                            }
                            model.away = model.away + " km away";
                            if (lat.equals("") && lng.equals("")) {
                                model.away = model.away + " from Varanasi railway junction";
                            } else {
                                model.away = model.away + " from you";
                            }
                            walkModelArrayList.add(model);
                        }
                        // Success hides the retry panel directly instead of calling showError.
                        adapter.notifyItemRangeInserted(walkModelArrayList.size() - jsonArray.length(), jsonArray.length());
                        ((LinearLayout) root.findViewById(R.id.innererror_layout)).setVisibility(View.GONE);
                    } else if (response.getString("status").equals("false") && response.getString("message").equals("Invalid City!!")) {
                        loaddingDone = true;
                        // This reply shows error_layout, not the innererror_layout retry panel,
                        // and only while no rows exist. Other ALL_OKAY replies change nothing
                        // here.
                        if (walkModelArrayList.size() == 0) {
                            ((LinearLayout) root.findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
                        }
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

        // GONE hides the spinner and reopening the flag lets the next scroll to the bottom ask for
        // a page.
        loadmore.setVisibility(View.GONE);
        loadingFlag = true;
    }


}
