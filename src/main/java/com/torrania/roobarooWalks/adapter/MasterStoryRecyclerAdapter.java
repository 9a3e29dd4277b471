/*
 * Shows Storiesmodel entries as recycler_item_master_story cards, each with a title and a
 * representative image. Whether getIsUserBought equals "No" (ignoring case) decides what a tap
 * does. For an unbought story, a card tap opens PayActivity and finishes the host activity. For a
 * bought story, it opens MasterSubStoriesActivity with the story's images and ID. The buy button
 * shows only for unbought stories inside MasterStoriesActivity, and its tap checks the same
 * conditions again before opening PayActivity.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.MasterStoriesActivity;
import com.torrania.roobarooWalks.activity.MasterSubStoriesActivity;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.model.Storiesmodel;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.List;

import org.json.JSONObject;

public class MasterStoryRecyclerAdapter extends RecyclerView.Adapter<MasterStoryRecyclerAdapter.ViewHolder> {

    /**
     * Held as an Activity rather than a Context so that finish() can be called after payment
     * starts.
     */
    private Activity context;
    private RecyclerView rv;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView main_card;

        CustomTextView title;
        CustomImageView pic;
        CardView btnContainer;


        ViewHolder(View view) {
            super(view);
            // itemView is the view passed to super, so these lookups search the inflated card.
            main_card = (CardView) itemView.findViewById(R.id.main_card);
            title = (CustomTextView) itemView.findViewById(R.id.title);
            pic = (CustomImageView) itemView.findViewById(R.id.pic);
            btnContainer = (CardView) itemView.findViewById(R.id.btnContainer);
        }
    }

    /**
     * Kept by reference, not copied, so the caller's changes show once they notify the adapter.
     */
    private List<Storiesmodel> list;

    public MasterStoryRecyclerAdapter(Activity activity, List<Storiesmodel> list, RecyclerView recyclerView) {
        this.list = list;
        this.context = activity;
        this.rv = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_master_story, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Storiesmodel model = this.list.get(position);

        // The title, the button's visibility and the image are set only for non-null entries.
        if (model != null) {
            viewHolder.title.setText(model.getStory_title());
            if (context instanceof  MasterStoriesActivity){
                // Only "No", in any case, shows the button; any other value, such as "Yes", hides
                // it, and a null value throws here.
                if (model.getIsUserBought().equalsIgnoreCase("No")){
                    viewHolder.btnContainer.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.btnContainer.setVisibility(View.GONE);
                }
            }else {
                viewHolder.btnContainer.setVisibility(View.GONE);
            }
            AQuery aQuery = new AQuery(context);
            // Loads the image with memory and file caching at a target width of 300, falling back
            // to default_img.
            aQuery.id(viewHolder.pic).image(model.getRepresentative_images(), true, true, 300, R.mipmap.default_img, null, -1);
        }

        setOnClickListeners(viewHolder, model, position);

    }


    @Override
    public int getItemCount() {
        return this.list.size();
    }

    private void setOnClickListeners(final ViewHolder viewHolder, final Storiesmodel model, final int position) {
        viewHolder.main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, "no" or "NO" sends the user to payment, while any other value opens
                // the sub-stories.
                if (model.getIsUserBought().equalsIgnoreCase("No")){
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("FLAG", "large_story");
                    intent.putExtra("DATA_MASTER_STORY_DETAIL", model.getImages());
                    intent.putExtra("ID", model.getStory_id());
                    context.startActivity(intent);
                    // Finishing the host means pressing back from PayActivity does not return to
                    // this list.
                    context.finish();
                }else{
                    Intent intent = new Intent(context, MasterSubStoriesActivity.class);
                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
                        properties.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
                        properties.put("Master Story name", "" + viewHolder.title.getText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The story's images and ID go under "DATA" here, but under
                    // "DATA_MASTER_STORY_DETAIL" in the payment intent.
                    intent.putExtra("DATA", model.getImages());
                    intent.putExtra("ID", model.getStory_id());
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.btnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is also hidden in every other case, but the tap still checks the host
                // and the purchase state again before it acts.
                if (context instanceof MasterStoriesActivity && model.getIsUserBought().equalsIgnoreCase("No")){
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("FLAG", "large_story");
                    intent.putExtra("DATA_MASTER_STORY_DETAIL", model.getImages());
                    intent.putExtra("ID", model.getStory_id());
                    context.startActivity(intent);
                    context.finish();
                }
            }
        });
    }
}
