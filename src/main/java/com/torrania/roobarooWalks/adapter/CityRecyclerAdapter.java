/*
 * Lists cities by name. Tapping a row stores that city's id, name, intro, audio URL and image URL
 * in shared preferences and hands control to Utility.goTohome. The list is kept by reference, and
 * rows read it by the position captured at bind time.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.CityModel;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;

public class CityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<CityModel> data;


    public CityRecyclerAdapter(Context context, ArrayList<CityModel> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
        RecyclerView.ViewHolder viewHolder = new MyViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, final int position) {
        final MyViewHolder holder = (MyViewHolder) mholder;

        holder.title.setText(data.get(position).name);


        holder.maim_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is trimmed and parsed to an int, so an id that is not numeric throws
                // NumberFormatException before anything is saved; each string is trimmed, so a
                // null field throws.
                SharedPreferencesMethod.setInt(context, "CITY_ID", Integer.parseInt(data.get(position).id.trim()));
                SharedPreferencesMethod.setString(context, "CITY_NAME", data.get(position).name.trim());
                SharedPreferencesMethod.setString(context, "CITY_INTRO", data.get(position).intro.trim());
                SharedPreferencesMethod.setString(context, "CITY_AUDIO_URL", data.get(position).audio.trim());
                SharedPreferencesMethod.setString(context, "CITY_IMAGE", data.get(position).img.trim());

                Utility.goTohome(context);

            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        CardView maim_card;
        CustomTextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            maim_card = (CardView) itemView.findViewById(R.id.main_card);
            title = (CustomTextView) itemView.findViewById(R.id.title);

        }
    }
}
