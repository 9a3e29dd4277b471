/*
 * Renders a list of NavigationModel direction steps, showing each step's title and distance as
 * HTML text beside an icon. All rows share one view type, and each holder looks up its three views
 * once, when it is created.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.NavigationModel;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;

public class NavigationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<NavigationModel> data;
    public NavigationRecyclerAdapter(Context c, ArrayList<NavigationModel> d) {

        context=c;
        data=d;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_direction, parent, false);

        return  new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NavigationModel n=data.get(position);
        MyViewHolder m=(MyViewHolder)holder;

        // Both strings go through Html.fromHtml, so markup such as "Turn <b>left</b>" shows "left"
        // in bold.
        m.title.setText(Html.fromHtml(n.title));
        m.distance.setText(Html.fromHtml(n.distance));

        // An icon of -1 means no icon. Setting resource 0 clears the image, which stops a recycled
        // holder from showing the previous step's icon.
        if (n.icon!=-1)m.icon.setImageResource(n.icon);
        else m.icon.setImageResource(0);


    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public  class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        CustomTextView title,distance;
        public MyViewHolder(View itemView) {
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.icon);
            title=(CustomTextView) itemView.findViewById(R.id.title);
            distance=(CustomTextView)itemView.findViewById(R.id.distance);

        }
    }
}
