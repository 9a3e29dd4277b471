/*
 * Shows a list of walk destinations as cards, each with a title, an "away" label, a play icon and
 * an image. The image source and the click target depend on which activity hosts the adapter.
 * Inside StopListActivity the stop number is shown, images come from the network or from a local
 * walk folder depending on the "MODE" extra, and a tap builds an Attraction from the walk's stored
 * JSON. Inside HomeActivity a tap opens DestinationActivity with the model. The offline image path
 * fades each URI in the first time it finishes loading.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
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
import com.torrania.roobarooWalks.activity.AttractionFragmentActivity;
import com.torrania.roobarooWalks.activity.DestinationActivity;
import com.torrania.roobarooWalks.activity.HomeActivity;
import com.torrania.roobarooWalks.activity.StopListActivity;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.model.DestinationModel;
import com.torrania.roobarooWalks.utility.OfflineWalkUtility;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DestinationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Host activity; its type is checked with instanceof to choose the image source, the click
     * action and whether the stop number is shown.
     */
    Activity context;
    ArrayList<DestinationModel> data;
    ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new DestinationRecyclerAdapter.AnimateFirstDisplayListener();

    public DestinationRecyclerAdapter(Activity context, ArrayList<DestinationModel> list) {
        super();
        this.context = context;
        this.data = list;
        // These AQuery limits are static, so constructing any instance changes them for every
        // AQuery bitmap load in the process.
        BitmapAjaxCallback.setCacheLimit(300);
        BitmapAjaxCallback.setMaxPixelLimit(500);
        imageLoader = ImageLoader.getInstance();
        // Used only for the local-file path: the default image covers loading, empty and failed
        // URIs, and nothing is cached in memory or on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_img).showImageForEmptyUri(R.mipmap.default_img).showImageOnFail(R.mipmap.default_img).cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_walk, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A final copy of the position, so the click listener can index the JSON "stops" array
        // with it.
        final int position1 = position;
        final DestinationModel model = data.get(position);
        MyViewHolder myHolder = (MyViewHolder) holder;

        myHolder.name.setText(model.title);
        myHolder.away.setText(model.away);


        //check for play icon
        if(model.storyArrayList!=null && model.storyArrayList.size()>0){

            // The icon is shown as soon as any story has a non-null, non-empty audio_url. An empty
            // or null story list hides it, as does a list where no story has audio.
            boolean play_icon_visibility = false;
            for(int i=0;i<model.storyArrayList.size();i++){
                if(model.storyArrayList.get(i).audio_url!=null && !model.storyArrayList.get(i).audio_url.isEmpty()){
                    play_icon_visibility = true;
                    break;
                }
            }

            if(play_icon_visibility)
            {
                myHolder.ivPlayIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                myHolder.ivPlayIcon.setVisibility(View.GONE);
            }
        }
        else
        {
            myHolder.ivPlayIcon.setVisibility(View.GONE);
        }

        AQuery aq = new AQuery(context);
        if(context instanceof StopListActivity){
            // "ON" loads the remote URL, and any other value reads from the offline walk folder. A
            // missing "MODE" extra fails on the equals call.
            String mode_offline = ((StopListActivity)context).getIntent().getExtras().getString("MODE");
            if(mode_offline.equals("ON")){
                // Arguments are trimmed URL, memory cache, file cache, target width 300, fallback
                // default_img, and no preset bitmap.
                aq.id(myHolder.walkImg).image(model.img.trim(), true, true, 300, R.mipmap.default_img, null, -1);
            }else{
                imageLoader.displayImage("file://" + OfflineWalkUtility.OFFLINEWALK + "/.WALK_" + StopListActivity.walk.id + "/" + model.img, myHolder.walkImg, options, animateFirstListener);
            }
        }
        else{
            aq.id(myHolder.walkImg).image(model.img.trim(), true, true, 300, R.mipmap.default_img, null, -1);
        }


        myHolder.main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (context instanceof StopListActivity) {
                        // Hands the whole list to the next screen through a static field rather
                        // than the intent.
                        AttractionFragmentActivity.destinationModelArrayList = data;
                        Activity c = (Activity) context;
                        Intent intent = new Intent(c, AttractionFragmentActivity.class);
                        Attraction attraction = new Attraction();
                        attraction.setStop_id(model.stop_id);
                        attraction.setTitle(model.title);
                        attraction.setStop_latitude("" + model.stop_latitude);
                        attraction.setStop_longitude("" + model.stop_longitude);

                        // The stops JSON is read from the walk's stored details. The element at
                        // position1 is assumed to describe the same stop as data.get(position1).
                        String detail = StopListActivity.walkingTours.getDetails();
                        final JSONObject js = new JSONObject(detail);
                        attraction.setDetails(js.getString("stops"));

                        final JSONArray jsonArray = js.getJSONArray("stops");

                        JSONObject object = jsonArray.getJSONObject(position1);
                        // Each getString throws if its key is absent. The catch below then only
                        // prints the stack trace, and no screen is opened.
                        attraction.setDescription(object.getString("description"));
                        attraction.setAtticates(object.getString("atticates"));
                        attraction.setCity_id(object.getString("city_id"));
                        attraction.setCity_name(object.getString("city_name"));
                        attraction.setStop_image_url(object.getString("stop_image_url"));
                        attraction.setStop_audio_url(object.getString("stop_audio_url"));
                        attraction.setDis(object.getString("dis"));
                        attraction.setStop_time(object.getString("stop_time"));

                        attraction.setTotal_upvote(object.getString("total_upvote"));
                        attraction.setTotal_downvote(object.getString("total_downvote"));
                        attraction.setTotal_report(object.getString("total_reports"));
                        attraction.setTotal_comment(object.getString("total_comment"));
                        attraction.setHashtag(object.getString("hashtag"));
                        attraction.setIsupvoted(object.getString("is_upvoted"));
                        attraction.setIsdownvoted(object.getString("is_downvoted"));

                        attraction.setAmount(object.getString("amount"));
                        attraction.setInterest(object.getString("interest"));
                        attraction.setRating(object.getString("rating"));


                        intent.putExtra("DATA", attraction);
                        intent.putExtra("POSITION", position1);
                        intent.putExtra("WALK", true);
                        intent.putExtra("WALK_ID", ((StopListActivity)context).getWalkId() + "");
                        // The MODE extra is always "OF" here, whatever mode the stop list itself
                        // was opened with.
                        intent.putExtra("MODE", "OF");
                        context.startActivity(intent);
                    } else if (context instanceof HomeActivity) {

                        Activity c = (Activity) context;
                        Intent intent = new Intent(c, DestinationActivity.class);
                        intent.putExtra("DATA", model);
                        intent.putExtra("FLAG", "SINGLE");
                        // Forwards the host's own MODE extra, so the destination screen uses the
                        // same online or offline mode.
                        intent.putExtra("MODE",context.getIntent().getExtras().getString("MODE"));

                        context.startActivity(intent);
                    }

                } catch (Exception e) {
                    // Failures are swallowed here, so a bad JSON payload leaves the tap with no
                    // visible effect. Hosts other than the two activities above also do nothing on
                    // tap.
                    e.printStackTrace();
                }
            }
        });


        // Numbering is one-based: position 0 shows "DESTINATION NO. 1".
        myHolder.stop_no.setText("DESTINATION NO. " + (position + 1));
        if (context instanceof StopListActivity) {
            myHolder.stop_no.setVisibility(View.VISIBLE);
        } else {
            myHolder.stop_no.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public CardView main_card;
        CustomImageView walkImg;
        CustomTextView name, distance, away, stop_no;
        ImageView ivPlayIcon;

        public MyViewHolder(View v) {
            super(v);
            main_card = (CardView) v.findViewById(R.id.main_card);
            name = (CustomTextView) v.findViewById(R.id.walkKaName);
            distance = (CustomTextView) v.findViewById(R.id.walkKalenth);
            away = (CustomTextView) v.findViewById(R.id.walkaway);
            walkImg = (CustomImageView) v.findViewById(R.id.walkKipic);
            // The distance view is always hidden, and nothing in onBindViewHolder writes to it.
            distance.setVisibility(View.GONE);
            stop_no = (CustomTextView) v.findViewById(R.id.stop_no);

            //play icon imageview
            ivPlayIcon = (ImageView)v.findViewById(R.id.iv_play_icon);
        }
    }

    /**
     * Applies a 500 ms fade-in only the first time a given URI finishes loading with a bitmap.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record is shared by all adapters and loader threads.
         * URIs are only ever added, so the list keeps growing while the process lives.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
