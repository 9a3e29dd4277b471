/*
 * Fragment for the destination screen, inflated from R.layout.fragment_destination. It keeps a
 * list of DestinationModel together with paging fields shaped like those in FoodOptionFragment.
 * showError marks loading as finished, hides the load-more spinner, and shows the inner error
 * layout only while no destinations are held.
 */
package com.torrania.roobarooWalks.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.DestinationModel;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

public class DestinationFragment extends Fragment {
    Context context;
    ViewGroup root;
    /**
     * True when no request is pending and more items may be requested; showError sets it back to
     * true.
     */
    boolean loadingFlag;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    ProgressView loadmore;
    String lat,lng;
    ArrayList<DestinationModel>destinationModelArrayList=new ArrayList<>();
    boolean loaddingDone=false;
    String created_distance="";
    String created_id="";

    public DestinationFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Captured once here so that later calls can use the context without asking the fragment
        // again.
        context=getContext();
        root= (ViewGroup) inflater.inflate(R.layout.fragment_destination, container, false);
        init();
        return root;
    }

    private void init() {

    }

    public void showError()
    {
        loadingFlag=true;
        loadmore.setVisibility(View.INVISIBLE);

        // The error layout appears only for an empty list, so items that are already shown stay
        // visible after a failed load.
        if(destinationModelArrayList.size()==0){
            LinearLayout errorlayout= (LinearLayout) root.findViewById(R.id.innererror_layout);
            errorlayout.setVisibility(View.VISIBLE);

        }

    }
}
