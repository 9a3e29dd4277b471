/*
 * Shows a list of WashRoom records as cards, each with a name, an HTML description, a formatted
 * distance with the address, and a circular image loaded through AQuery. Tapping a card opens
 * InfoActivity. If the host context is LocalToMeetActivity, the intent carries only mode and flag
 * extras; otherwise it carries the full washroom details. The adapter owns its own copy of the
 * list. animateTo brings that copy in line with a new list through removeItem, addItem and
 * moveItem, and each of these changes the copy before notifying the RecyclerView so that the
 * changes animate.
 */
package com.torrania.roobarooWalks.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.InfoActivity;
import com.torrania.roobarooWalks.activity.LocalToMeetActivity;
import com.torrania.roobarooWalks.model.WashRoom;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.customView.CircleImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WashRoomRecyclerAdapter extends RecyclerView.Adapter<WashRoomRecyclerAdapter.ViewHolder> {
    private Context context;
    private List<WashRoom> listattration;

    public WashRoomRecyclerAdapter(final Context context, List<WashRoom> listattration) {
        // Copying into a new ArrayList lets the later removals, insertions and moves change only
        // this adapter's list, never the caller's.
        this.listattration = new ArrayList<>(listattration);
        this.context = context;
    }

    @Override
    public WashRoomRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_washroom, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final WashRoom washroom = listattration.get(position);
        if (washroom != null) {
            // The distance arrives as a string, is parsed and is shown to two decimals, so
            // "1.23456" becomes "1.23". A non-numeric value throws NumberFormatException. The
            // format uses the device locale, so the separator may be a comma.
            double d = Double.parseDouble(washroom.getDistance());
            @SuppressLint("DefaultLocale") String dist = String.format("%.2f", d);

            holder.name.setText(washroom.getWashroom_name());
            holder.intro.setText(Html.fromHtml(washroom.getDescription()));
            holder.distance.setText(dist + " away from " + washroom.getAddress());
            AQuery aq = new AQuery(context);
            // Loads the trimmed image URL with memory and file caching, a target width of 300 and
            // the avatar drawable as fallback.
            aq.id(holder.washroom_pic).image(washroom.getImage().trim(), true, true, 300, R.mipmap.avatar, null, -1);
        }
        // Holders are recycled, so the listener is reset on every bind to capture the washroom at
        // this position.
        setOnClickListeners(holder, washroom);
    }

    @Override
    public int getItemCount() {
        return listattration.size();
    }

    /**
     * Holds the view lookups made once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView main_card;
        CustomTextView name, intro, distance;
        CircleImageView washroom_pic;
        ImageView ivPlayIcon;


        ViewHolder(View itemView) {
            super(itemView);
            main_card = (CardView) itemView.findViewById(R.id.main_card);
            name = (CustomTextView) itemView.findViewById(R.id.name);
            intro = (CustomTextView) itemView.findViewById(R.id.intro);
            distance = (CustomTextView) itemView.findViewById(R.id.distance);
            washroom_pic = (CircleImageView) itemView.findViewById(R.id.washroom_pic);

        }
    }

    private void setOnClickListeners(final ViewHolder holder, final WashRoom washroom) {

        holder.main_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                double d = Double.parseDouble(washroom.getDistance());
                @SuppressLint("DefaultLocale") String dist = String.format("%.2f", d);
                Intent intent = new Intent(context, InfoActivity.class);
                // Inside LocalToMeetActivity, the intent forwards the MODE extra from that
                // activity's own launch intent. Every other host gets the full set of washroom
                // fields below.
                if (context instanceof LocalToMeetActivity) {

                    intent.putExtra("MODE", ((LocalToMeetActivity) context).getIntent().getExtras().getString("MODE"));
                    intent.putExtra("FLAG", "PEOPLE_INFO");
                    context.startActivity(intent);
                } else {
                    intent.putExtra("FLAG", "WASH_ROOM");
                    intent.putExtra("MODE", "ON");
                    intent.putExtra("NAME", washroom.getWashroom_name());
                    intent.putExtra("INTRO", washroom.getDescription());
                    // Latitude and longitude are parsed to doubles here, so non-numeric strings
                    // throw when the card is tapped.
                    intent.putExtra("lat", Double.parseDouble(washroom.getLatitude()));
                    intent.putExtra("lng", Double.parseDouble(washroom.getLongitude()));
                    intent.putExtra("title", washroom.getWashroom_name());
                    intent.putExtra("contact", "");
                    intent.putExtra("away", dist + " away from " + washroom.getAddress());
                    intent.putExtra("ID", washroom.getItem_id());
                    intent.putExtra("upvoted", washroom.getIsVoted());
                    intent.putExtra("downvoted", washroom.getIsDownVoted());
                    intent.putExtra("downvotes", washroom.getTotalDownVote());
                    intent.putExtra("upvotes", washroom.getTotalVoted());
                    intent.putExtra("report", washroom.getTotalReports());
                    intent.putExtra("comment", washroom.getTotalComment());
                    intent.putExtra("IMAGE", washroom.getImage());
                    context.startActivity(intent);
                    // Gathers the user email and city name from shared preferences, plus the
                    // washroom name, as event properties.
                    JSONObject eventProperties = new JSONObject();
                    try {
                        eventProperties.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
                        eventProperties.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
                        eventProperties.put("Washroom", "" + washroom.getWashroom_name());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * The three passes must run in this order. Removals leave only surviving items, additions then
     * insert at their target indexes, and moves fix the remaining order. Items are matched through
     * WashRoom equality via contains and indexOf.
     */
    public void animateTo(List<WashRoom> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<WashRoom> newModels) {
        // Walking backwards means that removing index i never shifts indexes still to be visited.
        // For current [A,B,C] and new [B], C is removed at 2, B is kept, then A is removed at 0.
        for (int i = listattration.size() - 1; i >= 0; i--) {
            final WashRoom model = listattration.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<WashRoom> newModels) {
        // Each missing item is inserted at its index in the new list. After removals leave [B], a
        // new list [A,B] inserts A at 0, giving [A,B].
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final WashRoom model = newModels.get(i);
            if (!listattration.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<WashRoom> newModels) {
        // For each target position from the end, an item found elsewhere is pulled out and
        // reinserted there, so the list ends up in the new list's order.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final WashRoom model = newModels.get(toPosition);
            final int fromPosition = listattration.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public WashRoom removeItem(int position) {
        // The list is changed before the notify call so the RecyclerView sees the new size when it
        // rebinds.
        final WashRoom model = listattration.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, WashRoom model) {
        listattration.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing and then inserting at toPosition matches what notifyItemMoved tells the
        // RecyclerView.
        final WashRoom model = listattration.remove(fromPosition);
        listattration.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
