/*
 * Shows users as cards with a picture, a name and an optional about line, and opens a user's
 * profile when their card is tapped. Pictures load through AQuery. The adapter also builds
 * Universal Image Loader display options and a listener that fades an image in only the first time
 * its URI finishes loading.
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
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.UserProfileActivity;
import com.torrania.roobarooWalks.model.UserFollowerModel;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FollowUserListRecyclerAdapter extends RecyclerView.Adapter<FollowUserListRecyclerAdapter.MyViewHolder> {

    /**
     * The caller's list itself, not a copy, so changes made there show once the adapter is
     * notified.
     */
    ArrayList<UserFollowerModel> ArrayList;
    Context context;
    /**
     * One AQuery per adapter, made from the constructor's context and reused for every row's
     * image.
     */
    AQuery aq;
    String PeopleContactNo = "";
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public FollowUserListRecyclerAdapter(Context context, ArrayList<UserFollowerModel> arrayList) {
        this.context = context;
        this.ArrayList = arrayList;
        aq = new AQuery(context);
        // Universal Image Loader options: demo_food shows while loading, for an empty URI and on
        // failure; memory and disk caching are off, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.demo_food)
                .showImageForEmptyUri(R.mipmap.demo_food)
                .showImageOnFail(R.mipmap.demo_food)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_followers, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final UserFollowerModel model = ArrayList.get(position);
        holder.userName.setText(model.getUserName().trim());
        // A blank or whitespace-only about line hides the view. The VISIBLE branch is needed
        // because a recycled holder may have been hidden by an earlier row.
        if (model.getUserAbout().trim().isEmpty()){
            holder.userAbout.setVisibility(View.GONE);
        }else {
            holder.userAbout.setVisibility(View.VISIBLE);
            holder.userAbout.setText(model.getUserAbout().trim());
        }
        // Cached in memory and on file, aimed at a 300 px width, with the avatar as fallback.
        aq.id(holder.userImage).image(model.getUserImage(), true, true, 300, R.mipmap.avatar, null, -1);
        holder.main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The profile screen receives the user's id and untrimmed name as extras.
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("Userid", model.getUserId());
                    intent.putExtra("User_name", model.getUserName());
                    context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ArrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        CardView main_card;
        CustomTextView userName;
        CustomTextView userAbout;
        ImageView userImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            main_card = (CardView) itemView.findViewById(R.id.main_card);
            userImage = (ImageView) itemView.findViewById(R.id.iv_user_image);
            userName = (CustomTextView) itemView.findViewById(R.id.tv_user_name);
            userAbout = (CustomTextView) itemView.findViewById(R.id.tv_user_about);
        }
    }
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so every listener instance shares it for the life of the process. It is a
         * synchronized wrapper and grows by one entry per distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completed load of a URI fades in over 500 ms and records the
                // URI; a later load of the same URI shows without the fade. A null bitmap is not
                // recorded, so a later successful load still fades in.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
