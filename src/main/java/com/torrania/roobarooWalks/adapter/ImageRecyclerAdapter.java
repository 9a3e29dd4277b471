/*
 * Binds one row per image URL, loading each picture through AQuery into the row's ImageView. A tap
 * on any row opens ImageSlideActvity with the full URL list and an empty "Data" extra. The adapter
 * keeps the list it was given, and getItemCount reads the size of that list.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.ImageSlideActvity;

import java.util.ArrayList;

/**
 * Shows a post's pictures one per row. A tap opens all of them in ImageSlideActvity.
 */
public class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.ViewHolder> {
    /**
     * The adapter keeps the caller's list instead of making a copy, so a change the caller makes
     * to it is seen on the next bind.
     */
    private final ArrayList<String> images;
    private final Activity appContext;

    public ImageRecyclerAdapter(Activity appContext, ArrayList<String> images) {
        this.appContext = appContext;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The picture is loaded with memory and file caching turned on, scaled to a target width
        // of 300, and falls back to default_img.
        new AQuery(appContext).id(holder.image).image(images.get(position), true, true, 300, R.mipmap.default_img, null, -1);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageSlideActvity renders "Data" as HTML, so it must not be null.
                Intent intent = new Intent(appContext, ImageSlideActvity.class);
                // The full list is sent with no index of the tapped image.
                intent.putExtra("Images", images);
                intent.putExtra("Data", "");
                appContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
