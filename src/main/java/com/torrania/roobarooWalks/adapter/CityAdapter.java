/*
 * Shows city cards, each 45% of the screen width, with an image and a name. Tapping a card saves
 * that city's id, name, intro, audio, image and coordinates in shared preferences and opens
 * ExploreActivity with latitude, longitude and name as extras. The adapter keeps its own copy of
 * the city list. animateTo reshapes that copy into a new list through removes, inserts and moves,
 * and sends a matching item notification for each one.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.ExploreActivity;
import com.torrania.roobarooWalks.model.CityDetail;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

    private final ArrayList<CityDetail> arraylist;
    private final Activity appContext;

    public CityAdapter(Activity context, ArrayList<CityDetail> result) {
        // The copy is the adapter's own, so changes to the caller's list do not affect it, and
        // animateTo can change it freely.
        this.arraylist = new ArrayList<>(result);
        this.appContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_city, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final CityDetail cityDetail = arraylist.get(i);
        // The display size is read on each bind; on a screen 1080 px wide the card gets 1080 * 45
        // / 100 = 486 px.
        Display display = appContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        AQuery aQuery = new AQuery(appContext);
        // Loads the city image with memory and file caching at a target width of 300, and falls
        // back to the default city image.
        aQuery.id(viewHolder.imvIcon).image(cityDetail.getImage_url(), true, true, 300, R.mipmap.default_city);
        System.out.println("Get City Image URL  " + cityDetail.getImage_url());

        // each card takes 45% of the screen width
        width = width * 45 / 100;
        viewHolder.txtName.setText(cityDetail.getCity_name());
        // FrameLayout params are used because rl_container sits in a FrameLayout; the height
        // follows the parent and only the width is fixed.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.rlContainer.setLayoutParams(params);

        viewHolder.card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These preference keys hold the selected city for later screens; the coordinates
                // are also sent as extras on the Intent below.
                SharedPreferencesMethod.setInt(appContext, "CITY_ID", cityDetail.getCity_id());

                SharedPreferencesMethod.setString(appContext, "CITY_NAME", cityDetail.getCity_name());

                SharedPreferencesMethod.setString(appContext, "CITY_INTRO", cityDetail.city_description);

                SharedPreferencesMethod.setString(appContext, "CITY_AUDIO_URL", cityDetail.getAudio_url());

                SharedPreferencesMethod.setString(appContext, "CITY_IMAGE", cityDetail.getImage_url());

                SharedPreferencesMethod.setString(appContext, "city_latitude", cityDetail.getCity_latitude());

                SharedPreferencesMethod.setString(appContext, "city_longitude", cityDetail.getCity_longitude());

                Intent ComingSoonAcivity = new Intent(appContext, ExploreActivity.class);
                ComingSoonAcivity.putExtra("LAT", cityDetail.getCity_latitude());
                ComingSoonAcivity.putExtra("LONG", cityDetail.getCity_longitude());
                ComingSoonAcivity.putExtra("CITY_NAME",cityDetail.getCity_name());
                appContext.startActivity(ComingSoonAcivity);
            }
        });


    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView card1;
        ImageView imvIcon;
        CustomTextView txtName;
        RelativeLayout rlContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            imvIcon = (ImageView) itemView.findViewById(R.id.imv_city);
            txtName = (CustomTextView) itemView.findViewById(R.id.txt_city_name);
            card1 = (CardView) itemView.findViewById(R.id.main_card);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        }
    }

    /**
     * The order matters: removals first, so inserts land at their final indices, then additions,
     * then moves to fix the order. Matching uses contains and indexOf, so it depends on CityDetail
     * equality. For example, [A,B,C] becoming [C,A] first drops B to give [A,C], then moves A from
     * 0 to 1 to give [C,A].
     */
    public void animateTo(List<CityDetail> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }


    private void applyAndAnimateRemovals(List<CityDetail> newModels) {
        // Walks backwards so each removal shifts only indices already visited.
        for (int i = arraylist.size() - 1; i >= 0; i--) {
            final CityDetail model = arraylist.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<CityDetail> newModels) {
        // Each new model missing from the current list is inserted at its index in the new list,
        // which is valid because removals have already run.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final CityDetail model = newModels.get(i);
            if (!arraylist.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<CityDetail> newModels) {
        // Compares from the end of the target list, moving each model found at a different index
        // to its target position.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final CityDetail model = newModels.get(toPosition);
            final int fromPosition = arraylist.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public CityDetail removeItem(int position) {
        final CityDetail model = arraylist.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, CityDetail model) {
        arraylist.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Remove-then-insert gives the same order as a single move, so notifyItemMoved matches the
        // list change.
        final CityDetail model = arraylist.remove(fromPosition);
        arraylist.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
