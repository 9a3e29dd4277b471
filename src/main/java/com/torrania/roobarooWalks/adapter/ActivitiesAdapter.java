/*
 * Shows a list of Actvites as rows, each with a name and an image that AQuery loads from the
 * item's URL. The adapter keeps a reference to the caller's list rather than a copy, so
 * getItemCount and every bind read that list directly, and the caller must notify the adapter
 * after changing it.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.Actvites;

import java.util.ArrayList;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ViewHolder>{
    private ArrayList<Actvites> activities;
    private Context context;
    public ActivitiesAdapter(Context context, ArrayList<Actvites> activities) {
        this.activities = activities;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activities_row_layout,parent,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The name and the image URL come from the same list entry; each bind makes a new AQuery
        // that loads the image into this holder's ImageView.
        holder.tv_android.setText(activities.get(position).getActivity_name());
        AQuery aQuery = new AQuery(context);
        aQuery.id(holder.img_android).image(activities.get(position).getActivity_image_url());
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_android;
        private ImageView img_android;
        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so each bind only sets their contents.
            tv_android = (TextView)itemView.findViewById(R.id.tv_activites);
            img_android = (ImageView)itemView.findViewById(R.id.img_actvities);
        }
    }
}
