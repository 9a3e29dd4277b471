/*
 * Shows ViewDetail entries as cards in a RecyclerView, each with a title and an image loaded
 * through AQuery. The list is kept by reference rather than copied, so changes the caller makes to
 * it appear after a notify call.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.ViewDetail;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;

public class AttractionViewAdapter extends RecyclerView.Adapter<AttractionViewAdapter.ViewHolder> {
   private final Context appContext;
    /**
     * This is the caller's own list, not a copy.
     */
    private final ArrayList<ViewDetail> arraylist;
    public AttractionViewAdapter(Context appContext,
                                 ArrayList<ViewDetail> arraylist) {
        this.arraylist = arraylist;
        this.appContext = appContext;
    }

    @Override
    public AttractionViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attraction_info, parent, false);
        AttractionViewAdapter.ViewHolder viewHolder = new AttractionViewAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView txtName;
        ImageView imvIcon;
        CardView card1;




        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imvIcon = (ImageView) itemView.findViewById(R.id.imv_city);
            txtName = (CustomTextView) itemView.findViewById(R.id.txt_city_name);
            card1=(CardView) itemView.findViewById(R.id.main_card);
        }

    }


    @Override
    public void onBindViewHolder(AttractionViewAdapter.ViewHolder viewHolder, int i) {

        final ViewDetail appDetail = arraylist.get(i);
            AQuery aQuery = new AQuery(appContext);
            // Loads the image with memory and file caching at a 300 px target width and shows
            // default_city when loading fails.
            aQuery.id(viewHolder.imvIcon).image(appDetail.getImage_url(), true, true, 300, R.mipmap.default_city);
             viewHolder.txtName.setText(appDetail.getImage_title());

        viewHolder.card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    @Override
    public int getItemCount() {
        // The count follows the caller's list at the time RecyclerView asks.
        return arraylist.size();
    }


}
