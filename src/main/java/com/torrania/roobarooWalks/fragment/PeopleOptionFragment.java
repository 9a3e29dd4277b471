/*
 * Shows a paged list of people near the stored location and requests the next page when the list
 * is scrolled to its end. init builds the list and sends the first request, getPeopleList posts
 * the user, city, location and a cursor taken from the last row received, and
 * getPeopleListResponse turns a reply into rows, appends them and moves the cursor. loadingFlag is
 * shared by the scroll listener and both methods so only one page request is pending at a time,
 * and loaddingDone stops scroll loading once the server says nothing more was found.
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
import com.torrania.roobarooWalks.adapter.LocalToMeetRecyclerAdapter;
import com.torrania.roobarooWalks.model.LocalToMeetModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeopleOptionFragment extends Fragment {
    Context context;

    ViewGroup root;
    RecyclerView recyclerView;
    LocalToMeetRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;

    ProgressView loadmore;

    /**
     * Given to the adapter in init and only appended to here, so notifying an inserted range at
     * the end keeps the view in step.
     */
    ArrayList<LocalToMeetModel> peopleModelArrayList = new ArrayList<>();
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Once set, scrolling never requests again, though the reload button still calls
     * getPeopleList.
     */
    boolean loaddingDone = false;
    boolean loadingFlag;

    /**
     * Paging cursor holding the id and raw distance of the last row received; both are empty for
     * the first request and each reply overwrites them row by row.
     */
    String created_distance = "", created_id = "";
    String lat, lng;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();

        // Same layout as the walks list, so the recycler, progress and error views use the same
        // ids.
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
        adapter = new LocalToMeetRecyclerAdapter(getContext(), peopleModelArrayList);
        recyclerView.setAdapter(adapter);

        // Starts closed so scroll events before the first reply cannot start a second request next
        // to the one init sends.
        loadingFlag = false;
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (loadingFlag) {
                    // With the first visible row at 12, 8 rows on screen and 20 loaded, 12 + 8 >=
                    // 20 asks for the next page; onScrolled fires often during one scroll, so the
                    // flag check keeps this to one request.
                    if (!loaddingDone && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        getPeopleList();
                    }
                }
            }
        });


        ((CustomTextView) root.findViewById(R.id.innerreload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPeopleList();
            }
        });

        getPeopleList();
    }

    public void getPeopleList() {
        ((LinearLayout) root.findViewById(R.id.innererror_layout)).setVisibility(View.GONE);
        loadmore.setVisibility(View.VISIBLE);
        // Blocks scroll-triggered requests while this one runs. The offline and exception paths
        // set it back to true, so scrolling starts another request after them.
        loadingFlag = false;
        try {
            if (Utility.isConnectingToInternet(getContext())) {   //internet connection is ON
                JSONObject inputLoadRide = new JSONObject();

                inputLoadRide.put("user_id", SharedPreferencesMethod.getUserId(context));
                inputLoadRide.put("city_id", SharedPreferencesMethod.getCityId(context));
                // Cursor values left by the last handled reply.
                inputLoadRide.put("person_id", created_id);
                inputLoadRide.put("distance", created_distance);
                inputLoadRide.put("lat", lat);
                inputLoadRide.put("lng", lng);
                API.sendRequestToServerPOST(context, API.GET_PEOPLE_LIST, inputLoadRide);
                Log.d("getFoodList", inputLoadRide.toString());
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
     * The retry panel appears only while no rows exist, so a failed later page leaves loaded rows
     * visible; it is also called after a good page just to hide the spinner.
     */
    public void showError() {
        loadmore.setVisibility(View.INVISIBLE);
        if (peopleModelArrayList.size() == 0) {
            ((LinearLayout) root.findViewById(R.id.innererror_layout)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing RP_MESSAGE, status, message or data key throws into the catch, which shows the
     * error state; the two lines after the catch run on every path.
     */
    public void getPeopleListResponse(JSONObject response) {
        try {
            if (response != null) {
                if (response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    showError();
                } else if (response.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    Log.d("getFooodListResponse", response.toString());

                    if (response.getString("status").equals("true") && response.getString("message").equals("successfully")) {

                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LocalToMeetModel model = new LocalToMeetModel(jsonArray.getJSONObject(i));
                            created_id = model.person_id;
                            // Taken before rounding and before the suffix, so the next request
                            // sends the distance as the server gave it.
                            created_distance = "" + model.away;
                            // Rounds to two decimals, e.g. 3.14159 -> 314.159 -> 314 -> 3.14. A
                            // non-numeric value is kept as sent and the rest of the page is still
                            // handled.
                            try {
                                model.away = "" + Math.round(Double.parseDouble(model.away) * 100D) / 100D;
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                            model.away = model.away + " km away";
                            // Only when both coordinates are empty strings does the text name a
                            // fixed place; otherwise it reads as distance from the user.
                            if (lat.equals("") && lng.equals("")) {
                                model.away = model.away + " from Varanasi railway junction";
                            } else {
                                model.away = model.away + " from you";
                            }
                            peopleModelArrayList.add(model);
                        }
                        // With 10 rows before and a page of 5, size is 15, so the range starts at
                        // 10 and covers 5 rows.
                        adapter.notifyItemRangeInserted(peopleModelArrayList.size() - jsonArray.length(), jsonArray.length());

                        showError();
                    } else if (response.getString("status").equals("false") && response.getString("message").equals("Sorry, No food found!!")) {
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
        // GONE overrides the INVISIBLE set by showError, and reopening the flag lets the next
        // scroll to the bottom ask for a page.
        loadmore.setVisibility(View.GONE);
        loadingFlag = true;
    }
}
