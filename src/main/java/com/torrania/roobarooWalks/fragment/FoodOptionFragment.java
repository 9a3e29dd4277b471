/*
 * Shows a paged list of food entries near the user in a RecyclerView. init reads the stored
 * lat/lng, binds the adapter to foodModelArrayList, wires scrolling and the reload button, and
 * calls getFoodList. getFoodList posts a request through API.sendRequestToServerPOST_ATTRACTION,
 * and getFoodListResponse parses a reply, appends formatted items, and notifies the adapter.
 * loadingFlag acts as a gate: it is false while a request is in flight and true once a reply or
 * failure has been handled. loaddingDone stops further paging after the "no food" reply.
 */
package com.torrania.roobarooWalks.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.FoodRecyclerAdapter;
import com.torrania.roobarooWalks.model.FoodModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodOptionFragment extends Fragment {
    Context context;
    ViewGroup root;
    boolean loadingFlag;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FoodRecyclerAdapter adapter;
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    ProgressView loadmore;
    String lat,lng;
    ArrayList<FoodModel>foodModelArrayList=new ArrayList<>();
    boolean loaddingDone=false;
    String created_distance="";
    String created_id="";

    public FoodOptionFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context=getContext();
        root= (ViewGroup) inflater.inflate(R.layout.fragment_walks, container, false);
        init();
        return root;
    }

    private void init() {
        lat= Utility.getLat(context);
        lng=Utility.getLng(context);
        loadmore=(ProgressView)root.findViewById(R.id.loadmoreProgress);
        recyclerView=(RecyclerView)root.findViewById(R.id.myRecycler);
        layoutManager=new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter=new FoodRecyclerAdapter(getActivity(),foodModelArrayList);
        recyclerView.setAdapter(adapter);
        loadingFlag=false;
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                // Requests the next page only when no request is pending and the server has not
                // reported the end of the list.
                if (loadingFlag && ! loaddingDone) {

                    // Worked example: with 10 items, the first visible item at position 6, and 4
                    // items on screen, 4+6 >= 10 triggers a load.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                       getFoodList();
                        //Do pagination.. i.e. fetch new data
                    }
                }
            }
        });
        CustomTextView reload=(CustomTextView)root.findViewById(R.id.innerreload);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFoodList();
            }
        });
        getFoodList();



    }
    public void getFoodList(){
        // Hides any earlier error before retrying, so the reload button and scrolling both clear
        // it.
        LinearLayout errorlayout= (LinearLayout) root.findViewById(R.id.innererror_layout);
        errorlayout.setVisibility(View.GONE);
        loadmore.setVisibility(View.VISIBLE);
        // Closing the gate before sending keeps further scroll events from firing duplicate
        // requests.
        loadingFlag=false;
        try {

            if (Utility.isConnectingToInternet(getContext())) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", SharedPreferencesMethod.getUserId(context));
                jsonObject.put("city_id", SharedPreferencesMethod.getCityId(context));
                jsonObject.put("stop_id","");
                jsonObject.put("distance", "");
                jsonObject.put("lat", lat);
                jsonObject.put("lng", lng);
                // Asks for 10 items per page.
                jsonObject.put("no_count", 10);
                API.sendRequestToServerPOST_ATTRACTION(context,API.GET_ATTRATION,jsonObject);
                Log.d("getFoodList",jsonObject.toString());

            } else {
                showError();
                // With no connection, the gate reopens so that scrolling or reload can try again.
                loadingFlag=true;
            }
        }catch (Exception e){
            e.printStackTrace();
            showError();
            loadingFlag=true;
        }


    }
    public void showError()
    {
        // INVISIBLE keeps the spinner's space in the layout; getFoodListResponse later sets it to
        // GONE.
        loadmore.setVisibility(View.INVISIBLE);

        if(foodModelArrayList.size()==0){
            LinearLayout errorlayout= (LinearLayout) root.findViewById(R.id.innererror_layout);
            errorlayout.setVisibility(View.VISIBLE);

        }

    }
    public void getFoodListResponse(JSONObject responce) {
        try {

            JSONArray jsonArray;
            // A null reply is handled like any other failure.
            if (responce == null) {
                showError();
            } else {
                // RP_MESSAGE is an outer status: "ERROR", "NO NETWORK" and unknown values show the
                // error, and only "ALL_OKAY" goes on to read the payload.
                if (responce.getString("RP_MESSAGE").equals("ERROR")) {
                    showError();
                } else if (responce.getString("RP_MESSAGE").equals("NO NETWORK")) {
                    showError();
                } else if (responce.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    Log.d("getFooodListResponse", responce.toString());
                    // Both status "true" and message "successfully" are required before "data" is
                    // read.
                    if (responce.getString("status").equals("true") && responce.getString("message").equals("successfully")) {
                        jsonArray = responce.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            FoodModel foodModel1 = new FoodModel(jsonArray.getJSONObject(i));
                            // After the loop, created_id and created_distance hold the id and
                            // unformatted distance of the page's last item.
                            created_id=foodModel1.food_id;
                            created_distance=foodModel1.away+"";
                            // Rounds to two decimals. For example, "3.14159" becomes 314.159,
                            // which rounds to 314, divided by 100.0 gives 3.14, and the final text
                            // is "3.14 km away from you". A non-numeric value throws, and the
                            // catch shows the error.
                            foodModel1.away= (Math.round(Double.parseDouble(foodModel1.away) * 100) / 100.0)+"";
                            foodModel1.away = foodModel1.away + " km away";
                            // Empty lat and lng select the railway-junction wording; any stored
                            // location selects "from you".
                            if (lat.equals("") && lng.equals("")) {
                                foodModel1.away = foodModel1.away + " from Varanasi railway junction";
                            } else {
                                foodModel1.away = foodModel1.away + " from you";
                            }

                            foodModelArrayList.add(foodModel1);


                        }
                        // The new rows sit at the end of the list. For example, 10 old items plus
                        // 10 new ones notify a range starting at 10 with a count of 10.
                        adapter.notifyItemRangeInserted(foodModelArrayList.size()-jsonArray.length(),jsonArray.length());
                        // The list is non-empty here, so this only hides the spinner.
                        showError();
                    } else {

                        if (responce.getString("status").equals("false") && responce.getString("message").equals("Sorry, No food found!!")) {
                            // Marks the list as finished, so the scroll listener stops requesting
                            // pages.
                            loaddingDone=true;
                            showError();
                        } else {
                            showError();
                        }
                    }
                } else {
                    showError();

                }
            }

        }catch (Exception e){
            e.printStackTrace();
            showError();
        }
        // Runs after every outcome: the spinner is removed and the gate reopens.
        loadmore.setVisibility(View.GONE);
        loadingFlag=true;

    }
}
