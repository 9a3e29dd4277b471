/*
 * Lists activities as cards showing a title, an HTML-rendered description and an image. Tapping
 * the image opens InfoActivity, with the model's fields copied into intent extras.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.InfoActivity;
import com.torrania.roobarooWalks.model.ActivitiesModel;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.List;

public class DoRecyclerAdapter extends RecyclerView.Adapter<DoRecyclerAdapter.ViewHolder> {

    /**
     * Held by reference, so changes to the caller's list appear after the adapter is notified.
     */
    private List<ActivitiesModel> list;
    private Context context;
    public DoRecyclerAdapter(Context context,List<ActivitiesModel> list){
      this.list=list;
        this.context=context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_do, parent, false);
        ViewHolder viewholder = new ViewHolder(itemView);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
    final ActivitiesModel model=list.get(position);
        // A null entry leaves the card's views unchanged, but the click listener is still attached
        // and returns early when tapped.
        if(model!=null){
            holder.title.setText(model.getTitle());
            // The description is parsed as HTML, so tags in it are rendered as formatting rather
            // than shown as text.
            holder.discription.setText(Html.fromHtml(model.getDescription()));
             AQuery aq=new AQuery(context);
            // Loads with memory and file caching at target width 300, falling back to the avatar
            // image.
            aq.id(holder.pic).image(model.getImage_url(), true, true, 300, R.mipmap.avatar, null, -1);
        }
    setOnClickListeners(holder,model);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public CardView main_card;
        CustomTextView title,discription;
        CustomImageView pic;

        ViewHolder(View itemView) {
            super(itemView);
            main_card = (CardView) itemView.findViewById(R.id.main_card);
            title=(CustomTextView)itemView.findViewById(R.id.title);
            discription=(CustomTextView)itemView.findViewById(R.id.discription);
            pic=(CustomImageView)itemView.findViewById(R.id.pic);


        }
    }

    /**
     * Only the image view is clickable, not the whole card, and the listener is replaced on every
     * bind.
     */
    private void setOnClickListeners(DoRecyclerAdapter.ViewHolder holder,final ActivitiesModel model) {
       holder.pic.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (model == null) return;
               Intent intent = new Intent(context, InfoActivity.class);
               // FLAG "ACTIVITY" and MODE "ON" are fixed here. The screen is always opened in
               // online mode for this list.
               intent.putExtra("FLAG", "ACTIVITY");
               intent.putExtra("MODE","ON");
               intent.putExtra("NAME", model.getTitle());
               intent.putExtra("INTRO", model.getDescription());
               intent.putExtra("lat", model.getLatitude());
               intent.putExtra("lng", model.getLongitude());
               intent.putExtra("title", model.getTitle());
               intent.putExtra("contact", "");
               intent.putExtra("away", "");
               intent.putExtra("ID", model.getActivity_id());
               intent.putExtra("upvoted", model.getIsupvoted());
               intent.putExtra("downvoted", model.getIsdownvoted());
               intent.putExtra("upvotes", model.getUpvote());
               intent.putExtra("downvotes",model.getDownvote());

               intent.putExtra("report", model.getReports());
               intent.putExtra("comment", model.getComment());
               // "contact" is written a second time with the same empty value, so the extra ends
               // up as an empty string.
               intent.putExtra("contact", "");
               intent.putExtra("IMAGE", model.getImage_url());
               context.startActivity(intent);
           }
       });
    }
}
