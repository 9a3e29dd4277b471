/*
 * Shows a vertical list of activities built from a JSON array handed in at construction. The
 * constructor keeps the array in a field and also stores its text in the arguments, and onCreate
 * parses that text back when the field is empty. onCreateView inflates the layout, and init passes
 * the array to getArrayData. getArrayData copies each entry into an ActivitiesModel, skipping
 * entries whose activity_id reads "null", and hands the list to DoRecyclerAdapter. showError then
 * shows the inner error layout whenever the resulting list is empty, whether parsing failed or no
 * entry qualified.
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
import com.torrania.roobarooWalks.adapter.DoRecyclerAdapter;
import com.torrania.roobarooWalks.model.ActivitiesModel;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDO extends Fragment {

    /**
     * Rebuilt on every getArrayData call, so it always wraps the list from the latest parse.
     */
    DoRecyclerAdapter RecyclerAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced wholesale by getArrayData; showError reads its size to decide whether to show the
     * empty-state layout.
     */
    ArrayList<ActivitiesModel> List=new ArrayList<>();
    boolean loaddingDone=false;
    String url;
    Context context;
    ViewGroup root;
    boolean loadingFlag ;
    ProgressView loadmore;
     JSONArray Array;
    String request;
    public FragmentDO(){}

    /**
     * The array travels two ways: directly in the field, and as JSON text in the arguments so that
     * onCreate can rebuild it.
     */
    public FragmentDO(JSONArray array, String request) {
        this.Array=array;
        this.request=request;
        Bundle args=new Bundle();
        args.putString("array",String.valueOf(array));
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps Array across configuration changes. A fragment the system
        // recreates with the no-arg constructor reads it back from the arguments.
        try {
            if(Array==null) Array=new JSONArray(getArguments().getString("array"));
        }catch (Exception e){
            e.printStackTrace();
        }
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getContext();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root =(ViewGroup) inflater.inflate(R.layout.fragment_do,container,false);
        init(root);
        return root;
    }

    private void init(ViewGroup root) {
        recyclerView=(RecyclerView)root.findViewById(R.id.myRecycler);
        // Runs after root is inflated, which showError needs because it looks up its layout inside
        // root.
        getArrayData(Array);
    }

    private void getArrayData(JSONArray response) {
        try {
            List = new ArrayList<>();
            Log.e("json", String.valueOf(response));
            // Any JSONException, from a bad element or a missing key, leaves the loop for the
            // catch block, which throws away rows already parsed.
            for (int i = 0; i < response.length(); i++){
                JSONObject obj = response.getJSONObject(i);
                ActivitiesModel tripitems = new ActivitiesModel();
                // org.json returns a JSON null through getString as the text "null", so such
                // entries are skipped rather than shown.
                if(!obj.getString("activity_id").equalsIgnoreCase("null")) {
                    Log.e("Devon", "Status");
                    tripitems.setActivity_id(obj.getString("activity_id"));
                    tripitems.setTitle(obj.getString("title"));
                    tripitems.setDescription(obj.getString("description"));
                    tripitems.setImage_url(obj.getString("image_url"));
                    tripitems.setCity_name(obj.getString("city_name"));
                    tripitems.setCity_id(obj.getString("city_id"));
                    tripitems.setLatitude(obj.getString("latitude"));
                    tripitems.setLongitude(obj.getString("longitude"));
                    tripitems.setStart_at(obj.getString("start_at"));
                    tripitems.setBest_time(obj.getString("best_time"));
                    tripitems.setDuration(obj.getString("duration"));
                    tripitems.setType(obj.getString("type"));
                    // The JSON keys differ from the setter names here; for example, total_upvote
                    // feeds setUpvote and total_comment feeds setComment.
                    tripitems.setUpvote(obj.getString("total_upvote"));
                    tripitems.setDownvote(obj.getString("total_downvote"));
                    tripitems.setReports(obj.getString("total_report"));
                    tripitems.setComment(obj.getString("total_comment"));
                    tripitems.setisupvoted(obj.getString("is_upvoted"));
                    tripitems.setisdownvoted(obj.getString("is_downvoted"));
                    List.add(tripitems);
                }
            }
            // The adapter is created only after the loop, so it receives the complete list.
            RecyclerAdapter = new DoRecyclerAdapter(getActivity(), List);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(RecyclerAdapter);
            // Tells RecyclerView that changes to its items do not change its own size.
            recyclerView.setHasFixedSize(true);

            // Called on success as well, but it acts only when List is empty, for example when
            // every entry had activity_id "null".
            showError();

        }catch (Exception e){
            // Clearing the list makes showError see size 0 and show the error, even if some rows
            // had parsed.
            List = new ArrayList<>();
            showError();
        }
    }
    public void showError()
    {
        loadingFlag=true;

        if(List.size()==0)
        {
            // root is set only in onCreateView, so showError must not run before the view exists.
            LinearLayout linearLayout=(LinearLayout)root.findViewById(R.id.innererror_layout); ;
            linearLayout.setVisibility(View.VISIBLE);
        }
    }
    public void View() {

    }

        }
