/*
 * Lists stories as cards with vote and comment counts, a title, an HTML description and zero, one
 * or many images. Only the row at selectedPostion is expanded. Tapping the title toggles that row,
 * and tapping the play icon expands it and hands playback to the hosting
 * AttractionFragmentActivity. selectedPostion is shared by onBindViewHolder, both click handlers
 * and changeView, and -1 means no row is expanded. When another row is chosen, notifyItemChanged
 * rebinds the old one so onBindViewHolder collapses it. When a RecyclerView is supplied, it is
 * scrolled to the chosen row.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.AttractionFragmentActivity;
import com.torrania.roobarooWalks.model.Storiesmodel;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class LearnRecyclerAdapter extends RecyclerView.Adapter<LearnRecyclerAdapter.ViewHolder> {

    /**
     * Starting at 0 makes the first story expanded when the list first shows.
     */
    private int selectedPostion = 0;
    private List<Storiesmodel> list;
    private Context context;
    private RecyclerView rv;

    public LearnRecyclerAdapter(Context context, List<Storiesmodel> list, RecyclerView rv) {
        this.list = list;
        this.context = context;
        this.rv = rv;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView main_card;
        TextView txtupvote, txtdownvote, txtcomment;
        CustomTextView title, discription;
        CustomImageView pic;
        ImageView ivPlayIcon;
        SliderLayout imageSlider;
        RelativeLayout titleContainer, imageContaner;
        LinearLayout discriptionContainer;

        ViewHolder(View v) {
            super(v);
            main_card = (CardView) v.findViewById(R.id.main_card);
            txtupvote = (CustomTextView) v.findViewById(R.id.txtupvote);
            txtdownvote = (CustomTextView) v.findViewById(R.id.txtdownvote);
            txtcomment = (CustomTextView) v.findViewById(R.id.txtcomment);
            title = (CustomTextView) v.findViewById(R.id.title);
            discription = (CustomTextView) v.findViewById(R.id.discription);
            pic = (CustomImageView) v.findViewById(R.id.pic);
            ivPlayIcon = (ImageView) v.findViewById(R.id.playButton);
            imageSlider = (SliderLayout) v.findViewById(R.id.slider);
            titleContainer = (RelativeLayout) v.findViewById(R.id.titleContainer);
            discriptionContainer = (LinearLayout) v.findViewById(R.id.discriptionContainer);
            imageContaner = (RelativeLayout) v.findViewById(R.id.imageContaner);
        }
    }




    @Override
    public LearnRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_learn, viewGroup, false);
        return new ViewHolder(v);

    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final Storiesmodel storiesmodel = list.get(i);
        // Any failure, such as images text that is not a JSON array, is printed and the row stays
        // partly bound. Because setOnClickListeners is called inside this try, its click listeners
        // are then not attached.
        try {
            if (storiesmodel != null) {
                viewHolder.txtupvote.setText(storiesmodel.getUpvote());
                viewHolder.txtdownvote.setText(storiesmodel.getDownvote());
                viewHolder.txtcomment.setText(storiesmodel.getComment());
                viewHolder.title.setText(storiesmodel.getStory_title());
                viewHolder.discription.setText(Html.fromHtml(storiesmodel.getStory_description()));
                // The expanded state is set on every bind because a recycled holder keeps the
                // visibility of the row it showed before.
                if (i == selectedPostion) {
                    viewHolder.discriptionContainer.setVisibility(View.VISIBLE);
                    viewHolder.imageContaner.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.discriptionContainer.setVisibility(View.GONE);
                    viewHolder.imageContaner.setVisibility(View.GONE);
                }
                // getImages holds a JSON array of objects, each read through its "image_url" key.
                JSONArray imagesJSONArray = new JSONArray(storiesmodel.getImages());

                // No images hides both image views. A single image uses the plain image view, and
                // two or more use the slider.
                if (imagesJSONArray.length() <= 0) {
                    viewHolder.pic.setVisibility(View.GONE);
                    viewHolder.imageSlider.setVisibility(View.GONE);
                } else if (imagesJSONArray.length() == 1) {

                    viewHolder.pic.setVisibility(View.VISIBLE);
                    viewHolder.imageSlider.setVisibility(View.GONE);
                    AQuery aq = new AQuery(context);
                    // Loads the first image with memory and file caching, a 300 pixel target width
                    // and the avatar as fallback.
                    aq.id(viewHolder.pic).image(imagesJSONArray.getJSONObject(0).getString("image_url"), true, true, 300, R.mipmap.avatar, null, -1);
                } else {
                    viewHolder.pic.setVisibility(View.GONE);
                    viewHolder.imageSlider.setVisibility(View.VISIBLE);
                    // Keys are the indexes as strings, "0", "1" and so on. LinkedHashMap keeps
                    // insertion order, so slides follow the order of the images array.
                    HashMap<String, String> imageGallery = new LinkedHashMap<String, String>();
                    for (int count = 0; count < imagesJSONArray.length(); count++) {
                        imageGallery.put(count + "", imagesJSONArray.getJSONObject(count).getString("image_url"));
                    }
                    // Clears slides left over from an earlier binding of this recycled holder, so
                    // slides do not pile up.
                    viewHolder.imageSlider.removeAllSliders();
                    int Counter = 0;
                    for (String name : imageGallery.keySet()) {
                        TextSliderView textSliderView = new TextSliderView(context);
                        textSliderView
                                .image(imageGallery.get(name))
                                .setScaleType(BaseSliderView.ScaleType.Fit);
                        // Counter only feeds the log line below.
                        Counter = Counter + 1;
                        Log.e("count_test", String.valueOf(Counter));
                        viewHolder.imageSlider.addSlider(textSliderView);
                    }

                }

            }
            // Listeners are attached on every bind so they capture this row's holder and position.
            setOnClickListeners(viewHolder, storiesmodel, i);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both listeners capture the holder and position i from bind time.
     */
    private void setOnClickListeners(final ViewHolder viewHolder, Storiesmodel storiesmodel, final int i) {
        viewHolder.titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinds the previously expanded row so it collapses. This is skipped when
                // nothing is selected, or when it is this row, which is handled directly below.
                if (selectedPostion != -1 && selectedPostion != i) notifyItemChanged(selectedPostion);
                selectedPostion = i;
                if (rv != null) {
                    rv.scrollToPosition(i);
                }
                // A visible image container means this row is already open, so the tap collapses
                // it and clears the selection. For example, tapping row 2 while it is open sets
                // selectedPostion to 2 and then to -1.
                if (viewHolder.imageContaner.getVisibility() == View.VISIBLE) {
                    selectedPostion = -1;
                    viewHolder.imageContaner.setVisibility(View.GONE);
                    viewHolder.discriptionContainer.setVisibility(View.GONE);
                } else {
                    viewHolder.imageContaner.setVisibility(View.VISIBLE);
                    viewHolder.discriptionContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        viewHolder.ivPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPostion != -1 && selectedPostion != i) notifyItemChanged(selectedPostion);
                selectedPostion = i;
                if (rv != null) {
                    rv.scrollToPosition(i);
                }
                // Play only ever expands a row and never collapses it.
                if (viewHolder.imageContaner.getVisibility() == View.GONE) {
                    viewHolder.imageContaner.setVisibility(View.VISIBLE);
                    viewHolder.discriptionContainer.setVisibility(View.VISIBLE);
                }
                boolean checkPermission = false;

                // This turns true only if the tapped story has audio.
                for (int j = 0; j < list.size(); j++) {

                    // An audio URL that is empty or the literal text "null" after trimming counts
                    // as no audio. Only j == i can match.
                    if (j == i && !list.get(j).getStory_audio_url().trim().isEmpty() && !list.get(j).getStory_audio_url().trim().equalsIgnoreCase("null")) {
                        Log.e("click", "click " + list.get(i).getStory_audio_url());
                        checkPermission = true;
                    }
                }
                if (checkPermission) {
                    Log.e("click", "click if");
                    // If the context is not AttractionFragmentActivity, or ReadPermission returns
                    // false, nothing is played for a story with audio.
                    if (context instanceof AttractionFragmentActivity) {
                        Log.e("click", "click if if");
                        if (((AttractionFragmentActivity) context).ReadPermission()) {
                            Log.e("click", "click if if if");
                            // Cached audio lives in a "Robaroo" folder on external storage, and
                            // mkdirs creates it when missing.
                            File folder = new File(Environment.getExternalStorageDirectory(), "Robaroo");
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            // The cache file name is the last path segment of the audio URL. For
                            // example, "…/media/tour.mp3" gives "tour.mp3".
                            String paths[] = list.get(i).getStory_audio_url().split("/");

                            File file = new File(folder, "" + paths[paths.length - 1]);
                            // Offline: play the cached audio file if present, otherwise fall back to text-to-speech
                            if (!Utility.isConnectingToInternet(context)) {
                                if (file.exists()) {
                                    ((AttractionFragmentActivity) context).playAudio(list, i);
                                } else {
                                    ((AttractionFragmentActivity) context).playTextToSpeechClear(list, i, true);
                                }
                            } else {
                                ((AttractionFragmentActivity) context).playAudio(list, i);
                            }

                        }
                    }
                } else {
                    // The tapped story has no audio, so it goes to text-to-speech.
                    Log.e("click", "click else");
                    ((AttractionFragmentActivity) context).playTextToSpeechClear(list, i, true);
                }
            }
        });
    }

    /**
     * Expands the given row from outside a click. Both the old and the new row are rebound, so
     * onBindViewHolder collapses one and expands the other. For example, with row 1 open,
     * changeView(4) rebinds rows 1 and 4. Unlike a title tap, calling it on the open row keeps
     * that row open.
     */
    public void changeView(int position) {
        if (selectedPostion != -1 && selectedPostion != position) notifyItemChanged(selectedPostion);
        selectedPostion = position;
        // Rebinding the new row is what expands it, because onBindViewHolder reads
        // selectedPostion.
        notifyItemChanged(selectedPostion);
        if (rv != null) {
            rv.scrollToPosition(position);
        }
    }
}
