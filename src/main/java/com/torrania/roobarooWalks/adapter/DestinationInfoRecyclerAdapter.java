/*
 * Lists the stories of a destination, read from the data model of the DestinationActivity that
 * hosts it. The context must be that activity, since the constructor, the bind step and the click
 * handlers all cast it. getItemCount adds mode to the story count, so mode 1 adds one last row
 * holding a next-stop button and mode 0 adds none. Story images come from the network via AQuery
 * when the activity's MODE extra is "ON", and otherwise from a local offline walk folder via
 * Universal Image Loader, which fades each image in the first time it is shown.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.DestinationActivity;
import com.torrania.roobarooWalks.model.DestinationModel;
import com.torrania.roobarooWalks.utility.OfflineWalkUtility;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DestinationInfoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    DestinationModel destinationModel;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Number of extra rows after the stories: 1 shows the next-stop row, 0 hides it. Other values
     * change the count without extra handling.
     */
    public int mode;

    public DestinationInfoRecyclerAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        // The model reference is taken once here; if the activity later assigns a new model, this
        // adapter keeps showing the old one.
        destinationModel = ((DestinationActivity) context).data;
        try {
            // When auto-play is on, the first story's audio starts as soon as the adapter is
            // built. An empty story list makes get(0) throw, and the catch skips playback.
            if (SharedPreferencesMethod.getBooleanDefaultTrue(context, "AUTO_PLAY_AUDIO")) {
                ((DestinationActivity) context).playAudio(destinationModel.storyArrayList.get(0).audio_url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These options are used only for offline images: the default image shows while loading,
        // on empty URI and on failure, with no memory or disk caching.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_img)
                .showImageForEmptyUri(R.mipmap.default_img)
                .showImageOnFail(R.mipmap.default_img)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destination_info, parent, false);

        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CustomTextView title, description, nextStopBtn;
        RelativeLayout main_layout, imageContaner;
        CustomImageView pic;
        ImageView playButton;

        public MyViewHolder(View itemView) {
            super(itemView);

            title = (CustomTextView) itemView.findViewById(R.id.title);
            description = (CustomTextView) itemView.findViewById(R.id.discription);
            nextStopBtn = (CustomTextView) itemView.findViewById(R.id.nextstopBtn);

            main_layout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            pic = (CustomImageView) itemView.findViewById(R.id.pic);
            imageContaner = (RelativeLayout) itemView.findViewById(R.id.imageContaner);
            playButton = (ImageView) itemView.findViewById(R.id.playButton);

        }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The extra position after the stories shows the "next stop" button
        if (position == destinationModel.storyArrayList.size()) {
            MyViewHolder castHolder = (MyViewHolder) holder;
            castHolder.main_layout.setVisibility(View.GONE);
            castHolder.nextStopBtn.setVisibility(View.VISIBLE);
            castHolder.nextStopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((DestinationActivity) context).goToNextStop();
                }
            });
        } else {
            MyViewHolder castHolder = (MyViewHolder) holder;
            castHolder.main_layout.setVisibility(View.VISIBLE);
            // Each branch sets both visibilities because a recycled holder may come from the other
            // kind of row.
            castHolder.nextStopBtn.setVisibility(View.GONE);

            castHolder.title.setText(Html.fromHtml(destinationModel.storyArrayList.get(position).story_title));
            castHolder.description.setText(Html.fromHtml(destinationModel.storyArrayList.get(position).story_description));
            // Only the container is hidden for a blank image URL; the load below still runs.
            if (destinationModel.storyArrayList.get(position).image_url.trim().equals("")) {
                castHolder.imageContaner.setVisibility(View.GONE);
            } else {
                castHolder.imageContaner.setVisibility(View.VISIBLE);
            }
            // The listener captures this bind's position, so tapping plays the audio of the story
            // that the row currently shows.
            castHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((DestinationActivity) context).playAudio(destinationModel.storyArrayList.get(position).audio_url);
                }
            });
            // MODE must be present in the launching intent's extras; any value other than "ON"
            // uses the offline path.
            if (((DestinationActivity) context).getIntent().getExtras().getString("MODE").equals("ON")) {
                AQuery aq = new AQuery(context);
                aq.id(castHolder.pic).image(destinationModel.storyArrayList.get(position).image_url, true, true, 0, R.mipmap.default_img, null, AQuery.FADE_IN);
            } else {

                ImageLoader.getInstance().displayImage("file://" + OfflineWalkUtility.OFFLINEWALK + "/.WALK_" + ((DestinationActivity) context).walk_id + "/" + destinationModel.storyArrayList.get(position).image_url, castHolder.pic, options, animateFirstListener);

            }
        }
    }

    @Override
    public int getItemCount() {

        return destinationModel.storyArrayList.size() + mode;

    }

    /**
     * The URI list is static, so an image already faded in by any instance of this listener is not
     * animated again in the same process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list lets callbacks read and add URIs without corrupting it; it only
         * grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades in over 500 ms; later loads of the same URI appear without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
