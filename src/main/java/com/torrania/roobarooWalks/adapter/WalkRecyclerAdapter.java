/*
 * Shows walks as cards with title, length, distance and image, and opens WalkIntroActivity when a
 * card is tapped. The hosting context decides the mode. Inside OfflineWalkActivity, images come
 * from local files through Universal Image Loader, the walk details are read from the downloaded
 * JSON, and MODE is OF. Anywhere else, images are fetched with AQuery and MODE is ON.
 * AnimateFirstDisplayListener fades in each local image on its first display.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.OfflineWalkActivity;
import com.torrania.roobarooWalks.activity.WalkIntroActivity;
import com.torrania.roobarooWalks.model.WalkModel;
import com.torrania.roobarooWalks.model.WalkingTours;
import com.torrania.roobarooWalks.utility.OfflineWalkUtility;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WalkRecyclerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference as passed in; getItemCount and binding read it directly.
     */
    ArrayList<WalkModel> data;
    Context context;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public WalkRecyclerAdapter(Context context, ArrayList<WalkModel> data) {

        this.context = context;
        this.data = data;

        // These AQuery limits are static, so they apply to every AQuery bitmap load in the
        // process, not just this list. Each new adapter sets them again.
        BitmapAjaxCallback.setCacheLimit(300);
        BitmapAjaxCallback.setMaxPixelLimit(500);

        // Universal Image Loader options for local images: the default image stands in while
        // loading, for an empty URI and on failure. Nothing is cached in memory or on disk, and
        // EXIF orientation is honoured.
        options = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.mipmap.default_img)
                .showImageForEmptyUri(R.mipmap.default_img)
                .showImageOnFail(R.mipmap.default_img).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_walk, parent, false);
        holder = new MyViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WalkModel model = data.get(position);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.name.setText(model.title);
        viewHolder.distance.setText(model.lenth);
        viewHolder.away.setText(model.away);
        // The play icon shows only when the walk has non-empty audio. It is hidden otherwise so a
        // recycled card does not keep it.
        if(model.audio!=null && !model.audio.isEmpty()){
            viewHolder.ivPlayIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ivPlayIcon.setVisibility(View.GONE);
        }
        AQuery aq = new AQuery(context);
        if (context instanceof OfflineWalkActivity) {

            // offline walks load their image from local storage
            String imageUri = "file://" + OfflineWalkUtility.OFFLINEWALK+"/"+".WALK_"+model.id+"/"+model.img;

            ImageLoader.getInstance().displayImage(imageUri,
                    viewHolder.walkImg, options, animateFirstListener);
        } else {
            // Online, the img field is used as a full URL, cached in memory and on file, at a 300
            // px target width, with the default city image as fallback.
            aq.id(viewHolder.walkImg).image(model.img, true, true, 300,
                    R.mipmap.default_city, null, AQuery.FADE_IN);
        }
        viewHolder.main_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // WalkIntroActivity reads a WalkingTours; offline, details are the downloaded walk json.
                WalkingTours walk = new WalkingTours();
                walk.setWalk_id(model.id);
                walk.setTitle(model.title);
                if (context instanceof OfflineWalkActivity) {
                    walk.setDetails(String.valueOf(OfflineWalkUtility.getWalkDetail(new File(OfflineWalkUtility.OFFLINEWALK
                            + "/.WALK_" + model.id + "/" + model.id + "_walk_details.json"))));
                    Intent intent = new Intent(context,
                            WalkIntroActivity.class);
                    intent.putExtra("MODE", "OF");
                    intent.putExtra("WALK_DATA", walk);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context,
                            WalkIntroActivity.class);
                    intent.putExtra("MODE", "ON");
                    intent.putExtra("WALK_DATA", walk);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the card's views. The text and image views are cast to the custom view types, so
     * item_walk must declare them as those types.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView main_card;
        CustomTextView name, distance, away;
        CustomImageView walkImg;
        ImageView ivPlayIcon;
        public MyViewHolder(View view) {
            super(view);
            main_card = (CardView) view.findViewById(R.id.main_card);

            name = (CustomTextView) view.findViewById(R.id.walkKaName);
            distance = (CustomTextView) view.findViewById(R.id.walkKalenth);
            away = (CustomTextView) view.findViewById(R.id.walkaway);
            walkImg = (CustomImageView) view.findViewById(R.id.walkKipic);
            ivPlayIcon = (ImageView) view.findViewById(R.id.iv_play_icon);
        }
    }

    /**
     * Its list is static, so every adapter instance shares it, and a URI that has faded in once
     * never fades again while the process lives. The list is synchronized and grows by one entry
     * per distinct URI, and contains scans it linearly.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        // fade in each image only the first time it is shown
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap leaves nothing to show, so it is neither animated nor recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
