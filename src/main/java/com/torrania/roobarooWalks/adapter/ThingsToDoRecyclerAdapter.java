/*
 * Shows things-to-do entries as cards with a title, an "away" label and an image loaded by AQuery.
 * Tapping a card opens InfoActivity with FLAG set to "STATIC", plus the entry's title, image URL
 * and intro text. The constructor sets AQuery's bitmap cache limits, which are static, so they
 * apply to every AQuery image load in the process.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.InfoActivity;
import com.torrania.roobarooWalks.model.ThingsToDoModel;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;

public class ThingsToDoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ThingsToDoModel> data;

    public ThingsToDoRecyclerAdapter(Context context, ArrayList<ThingsToDoModel> data) {
        this.context = context;
        this.data = data;
        // These setters are static and run each time an adapter is built, with the last call
        // winning for the whole app.
        BitmapAjaxCallback.setCacheLimit(300);
        BitmapAjaxCallback.setMaxPixelLimit(500);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_walk, parent, false);
        RecyclerView.ViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final ThingsToDoModel model = data.get(position);

        MyViewHolder hollder = (MyViewHolder) holder;
        hollder.name.setText(model.title);

        hollder.away.setText(model.away);

        AQuery aQuery = new AQuery(context);
        // The image loads from the trimmed URL with memory and file caching at a 300 px target
        // width, and default_img is the fallback; the URL must not be null.
        aQuery.id(hollder.walkImg).image(model.img.trim(), true, true, 300, R.mipmap.default_img, null, -1);

        hollder.main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, InfoActivity.class);
                // The InfoActivity extras are the flag "STATIC", the title, the untrimmed image
                // URL and the intro text.
                intent.putExtra("FLAG", "STATIC");
                intent.putExtra("TITLE", model.title);
                intent.putExtra("IMAGE", model.img);
                 intent.putExtra("TXT",model. intro);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CardView main_card;
        CustomTextView name, distance, away;

        CustomImageView walkImg;

        public MyViewHolder(View itemView) {
            super(itemView);

            main_card = itemView.findViewById(R.id.main_card);
            name = (CustomTextView) itemView.findViewById(R.id.walkKaName);
            distance = (CustomTextView) itemView.findViewById(R.id.walkKalenth);
            away = (CustomTextView) itemView.findViewById(R.id.walkaway);

            walkImg = (CustomImageView) itemView.findViewById(R.id.walkKipic);
            // The distance view is hidden when the holder is created and bind never fills it, so
            // the row shows only name, away text and image.
            distance.setVisibility(View.GONE);
        }
    }
}
