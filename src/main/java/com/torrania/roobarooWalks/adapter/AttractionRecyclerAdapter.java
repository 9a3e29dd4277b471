/*
 * Binds a list of attractions to cards in a RecyclerView and turns taps on a card into payment,
 * detail, comment, report or vote actions. onBindViewHolder fills each row, and
 * setOnClickListeners attaches handlers that keep the bound Attraction. The vote handlers change
 * that item, the row's views, static hand-back fields on Attration_Activty and the attraction list
 * cached in preferences. They then pass the vote to UpVote_Service_Call, which posts it or, when
 * offline, queues it in preferences. animateTo brings the adapter's own copy of the list in line
 * with a new list, such as a search result, through removals, additions and moves in that order.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.AttractionFragmentActivity;
import com.torrania.roobarooWalks.activity.Attration_Activty;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttractionRecyclerAdapter extends RecyclerView.Adapter<AttractionRecyclerAdapter.ViewHolder> {
    /**
     * Must be an Activity because the handlers read its launching intent, finish it and set its
     * transitions; the vote caching also casts it to Attration_Activty.
     */
    private Activity context;
    private List<Attraction> listattration;

    public AttractionRecyclerAdapter(Activity context, List<Attraction> listattration) {
        // The list is copied so animateTo can edit the adapter's list while the caller's list
        // stays as it was; the Attraction objects inside are still shared, so vote changes reach
        // the caller's items too.
        this.listattration = new ArrayList<>(listattration);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the row Layout and pass it to ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_attrcation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // get the data from your itemsData at this position
        final Attraction itemPhoto = listattration.get(position);
        if (itemPhoto != null) {

            // getDis holds the distance as text, so "3.14159" shows as "3.14 km away"; text that
            // is not a number makes parseDouble throw here.
            String dist = String.format("%.2f", Double.parseDouble(itemPhoto.getDis()));

            holder.name.setText(itemPhoto.getCity_name());
            holder. attraction_name.setText(itemPhoto.getTitle());
            holder. attraction_distance.setText(dist + " km away");
            // Any value other than "No", ignoring case, counts as voted and gets the
            // primary-colored icon; the same rule applies to the downvote flag below.
            if (itemPhoto.getIsupvoted().equalsIgnoreCase("No"))
                holder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_white_24dp, 0, 0, 0);
            else
                holder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_primary_24dp, 0, 0, 0);

            if (itemPhoto.getIsdownvoted().equalsIgnoreCase("No"))
                holder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_white_24dp, 0, 0, 0);
            else
                holder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_primary_24dp, 0, 0, 0);


            holder.txtupvote.setText(itemPhoto.getTotal_upvote());
            holder.txtdownvote.setText(itemPhoto.getTotal_downvote());
            holder.txtcomment.setText(itemPhoto.getTotal_comment());
            holder.txtreport.setText(itemPhoto.getTotal_report());
            AQuery aq = new AQuery(context);
            // Loads the image with memory and file caching at a 300 px target width, shows
            // default_img if loading fails, and fades the image in.
            aq.id(holder.attraction_pic).image(itemPhoto.getStop_image_url(), true, true, 300, R.mipmap.default_img, null, AQuery.FADE_IN);
            // The buy card shows only for items not yet bought; INVISIBLE rather than GONE keeps
            // its space so rows keep the same layout.
            if (itemPhoto.getUserBought().equalsIgnoreCase("No")) {
                holder.cv_promo_apply.setVisibility(View.VISIBLE);
            } else {
                holder.cv_promo_apply.setVisibility(View.INVISIBLE);
            }
        }
        // Listeners are set on every bind because a recycled holder carries the handlers of its
        // previous item until they are replaced here.
        setOnClickListeners(holder, itemPhoto, position);
    }
    // Return the size arrayList
    @Override
    public int getItemCount() {
        return listattration.size();
    }

    /**
     * Reads from the adapter's copy, whose order follows the latest animateTo call, not from the
     * list passed to the constructor.
     */
    public Attraction getItem(int position) {
        return listattration.get(position);
    }

    /**
     * Each handler keeps the item from bind time. Row positions (Constants.POSITION, the report's)
     * are read at click time, as a search moves rows without binding them again; the vote
     * handlers find the item's row in the cached "data" array by its stop_id.
     */
    private void setOnClickListeners(final ViewHolder viewHolder, final Attraction itemPhoto, final int position)
    {
        viewHolder.main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a stop not yet bought, the tap goes to payment: the current activity's
                // launch coordinates and user_in_city are copied into Constants statics, and the
                // activity finishes, which takes it off the back stack.
                if (itemPhoto.getUserBought().equalsIgnoreCase("No")) {
                    Intent i = new Intent(context, PayActivity.class);
                    i.putExtra("FLAG", "STOPS");
                    i.putExtra("DATA", itemPhoto);
                    Constants.LATITUDE_ATT = context.getIntent().getStringExtra("latitude");
                    Constants.LONGITUDE_ATT = context.getIntent().getStringExtra("longitude");
                    Constants.USER_IN_CITY = context.getIntent().getStringExtra("user_in_city");
                    i.putExtra("ID", itemPhoto.getStop_id());
                    context.startActivity(i);
                    context.finish();
                } else {
                    // For a bought stop, the tap opens the detail screen in "OF" mode with the
                    // whole item.
                    Intent i = new Intent(context, AttractionFragmentActivity.class);
                    // Records which row was opened; its hand-back fields start empty.
                    Constants.POSITION = viewHolder.getAdapterPosition();
                    Attration_Activty.Comment = Attration_Activty.Upvote = Attration_Activty.downvote = Attration_Activty.report =
                            Attration_Activty.IsUpvote = Attration_Activty.Isdownvote = "";
                    i.putExtra("MODE", "OF");
                    i.putExtra("DATA", itemPhoto);
                    i.putExtra("POSITION", position);
                    context.startActivity(i);
                }
            }
        });
        viewHolder.txtupvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when this item is not already upvoted, so repeated taps change
                // nothing. For example, with up "No", down "Yes", 4 upvotes and 2 downvotes, the
                // result is 5 upvotes, 1 downvote, a colored up icon and a white down icon.
                if (itemPhoto.getIsupvoted().equalsIgnoreCase("No")) {

                    // An earlier downvote is withdrawn first, so the user's vote is never counted
                    // on both sides.
                    if (itemPhoto.getIsdownvoted().equalsIgnoreCase("Yes")) {
                        itemPhoto.setIsdownvoted("No");
                        int dc = Integer.parseInt(itemPhoto.getTotal_downvote());
                        dc--;
                        itemPhoto.setTotal_downvote("" + dc);
                        viewHolder.txtdownvote.setText("" + dc);
                        Attration_Activty.downvote = "" + dc;
                    }

                    int c = Integer.parseInt(itemPhoto.getTotal_upvote());
                    c++;
                    itemPhoto.setTotal_upvote("" + c);
                    viewHolder.txtupvote.setText("" + c);
                    // Copies the new count and vote state into the static fields on
                    // Attration_Activty, the same fields that the card and comment handlers clear
                    // before launching.
                    Attration_Activty.Upvote = "" + c;
                    Attration_Activty.IsUpvote = "Yes";
                    Attration_Activty.Isdownvote = "No";
                    viewHolder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_primary_24dp, 0, 0, 0);
                    viewHolder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_white_24dp, 0, 0, 0);


                    itemPhoto.setIsupvoted("Yes");

                    // Keep the cached attraction list in preferences in sync
                    try {
                        // The context must be an Attration_Activty. A failed cast, a missing
                        // cached value or a stop missing from it is only printed, and the
                        // in-memory change stays.
                        JSONObject json = new JSONObject(SharedPreferencesMethod.getHasString(context, ((Attration_Activty) context).GET_ATTRATION.toString()));
                        // Utility.cachedRow finds the cached row with this stop_id. The row takes
                        // the counts and flags just set on the item, and the whole JSON is written
                        // back under the same key.
                        JSONObject row = Utility.cachedRow(json, "stop_id", itemPhoto.getStop_id());
                        row.put("total_upvote", itemPhoto.getTotal_upvote());
                        row.put("total_downvote", itemPhoto.getTotal_downvote());
                        row.put("is_upvoted", "Yes");
                        row.put("is_downvoted", "No");
                        SharedPreferencesMethod.setString(context, ((Attration_Activty) context).GET_ATTRATION.toString(), json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after all local changes, so the new count shows at once whatever the
                    // request's outcome.
                    UpVote_Service_Call(API.UPVOTE, itemPhoto);

                }
            }
        });
        viewHolder.  txtdownvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the upvote handler in reverse. For example, with up "Yes", 4 upvotes
                // and 2 downvotes, the result is 3 upvotes and 3 downvotes, with only the down
                // icon colored.
                if (itemPhoto.getIsdownvoted().equalsIgnoreCase("No")) {

                    if (itemPhoto.getIsupvoted().equalsIgnoreCase("Yes")) {
                        itemPhoto.setIsupvoted("No");

                        int uc = Integer.parseInt(itemPhoto.getTotal_upvote());
                        uc--;
                        itemPhoto.setTotal_upvote("" + uc);
                        Attration_Activty.Upvote = "" + uc;

                        viewHolder.txtupvote.setText("" + uc);
                    }
                    int c = Integer.parseInt(itemPhoto.getTotal_downvote());
                    c++;
                    viewHolder.txtdownvote.setText("" + c);


                    itemPhoto.setTotal_downvote("" + c);
                    Attration_Activty.downvote = "" + c;
                    Attration_Activty.IsUpvote = "No";
                    Attration_Activty.Isdownvote = "Yes";
                    itemPhoto.setIsdownvoted("Yes");

                    viewHolder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_white_24dp, 0, 0, 0);
                    viewHolder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_primary_24dp, 0, 0, 0);

                    // Keep the cached attraction list in preferences in sync
                    try {
                        // Makes the same cache update as the upvote handler with the flags
                        // swapped, and the same cast rule and failure handling apply.
                        JSONObject json = new JSONObject(SharedPreferencesMethod.getHasString(context, ((Attration_Activty) context).GET_ATTRATION.toString()));
                        JSONObject row = Utility.cachedRow(json, "stop_id", itemPhoto.getStop_id());
                        row.put("total_upvote", itemPhoto.getTotal_upvote());
                        row.put("total_downvote", itemPhoto.getTotal_downvote());
                        row.put("is_upvoted", "No");
                        row.put("is_downvoted", "Yes");
                        SharedPreferencesMethod.setString(context, ((Attration_Activty) context).GET_ATTRATION.toString(), json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The DOWNVOTE url picks both the endpoint and the offline queue key.
                    UpVote_Service_Call(API.DOWNVOTE, itemPhoto);

                }
            }
        });


        viewHolder.   txtreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reporting uses the popup of Attration_Activty; under any other activity the tap
                // does nothing.
                if (context instanceof Attration_Activty) {
                    ((Attration_Activty) context).PopUp(viewHolder.getAdapterPosition(), itemPhoto.getStop_id());
                }
            }
        });
        viewHolder. txtcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, CommentActivity.class);
                // Records which row's comments were opened; its hand-back fields start empty.
                Constants.POSITION = viewHolder.getAdapterPosition();
                Attration_Activty.Comment = Attration_Activty.Upvote = Attration_Activty.downvote = Attration_Activty.report =
                        Attration_Activty.IsUpvote = Attration_Activty.Isdownvote = "";
                i.putExtra("category", "stops");
                i.putExtra("category_id", itemPhoto.getStop_id());
                i.putExtra("UPVotes", itemPhoto.getTotal_upvote());
                i.putExtra("Comment", itemPhoto.getTotal_comment());
                i.putExtra("Activity", "Attraction");
                context.startActivity(i);
                // Must follow startActivity directly so the slide-up transition applies to this
                // launch.
                context.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);


            }
        });

        // Follows the same payment path as tapping the main card of a stop that has not been
        // bought, including finishing the current activity.
        viewHolder. cv_promo_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, PayActivity.class);

                Constants.LATITUDE_ATT = context.getIntent().getStringExtra("latitude");
                Constants.LONGITUDE_ATT = context.getIntent().getStringExtra("longitude");
                Constants.USER_IN_CITY = context.getIntent().getStringExtra("user_in_city");

                i.putExtra("FLAG", "STOPS");
                i.putExtra("DATA", itemPhoto);
                i.putExtra("ID", itemPhoto.getStop_id());
                context.startActivity(i);
                context.finish();

            }
        });

    }


    /**
     * Finds each row's views once per inflated layout so binding does not repeat the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView name, attraction_name, attraction_distance;
        public CardView main_card;
        CustomImageView attraction_pic;
        ImageView ivPlayIcon;
        CardView cv_promo_apply;
        TextView txtupvote, txtdownvote, txtreport, txtcomment;

        ViewHolder(View itemView) {
            super(itemView);
            main_card=(CardView) itemView.findViewById(R.id.main_card);
            name = (CustomTextView) itemView.findViewById(R.id.walkKaName);
            attraction_name = (CustomTextView) itemView.findViewById(R.id.attraction_name);
            attraction_distance = (CustomTextView) itemView.findViewById(R.id.attraction_distance);
            attraction_pic = (CustomImageView) itemView.findViewById(R.id.attraction_pic);
            ivPlayIcon = (ImageView) itemView.findViewById(R.id.iv_play_icon);
            cv_promo_apply = (CardView) itemView.findViewById(R.id.cv_promo_apply);
            txtupvote = (CustomTextView) itemView.findViewById(R.id.txtupvote);
            txtdownvote = (CustomTextView) itemView.findViewById(R.id.txtdownvote);
            txtreport = (TextView) itemView.findViewById(R.id.txtreport);
            txtcomment = (TextView) itemView.findViewById(R.id.txtcomment);
        }
    }







    /**
     * Both vote kinds send the body {"category":"stops","category_id":<stop id>}. Only url tells
     * them apart: online it is the endpoint, offline it is the preferences key of the queue.
     */
    private void UpVote_Service_Call(final String url, final Attraction itemPhoto) {
        Map params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("category", "stops");
            json.put("category_id", itemPhoto.getStop_id());
            // With no connection, the vote is stored instead of sent.
            if (!Utility.isConnectingToInternet(context)) {
                // Offline: queue the vote and drop any queued opposite vote for the same stop
                JSONArray array = new JSONArray(SharedPreferencesMethod.getArray(context, url).trim());
                array.put(json);
                SharedPreferencesMethod.setString(context, url, array.toString());
                // Entries are dropped from the opposite queue when their text equals this body,
                // ignoring case. For example, queuing an upvote for stop 7 while the downvote
                // queue holds stops 7 and 9 leaves only stop 9 there.
                if (url.equalsIgnoreCase(API.UPVOTE)) {
                    JSONArray matchedJS = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray unMatchedJS = new JSONArray();
                    for (int i = 0; i < matchedJS.length(); i++) {
                        if (json.toString().trim().equalsIgnoreCase(matchedJS.getJSONObject(i).toString().trim())) {
                            // everything matches
                            // if i don't do anything here, it will be removed
                        } else {
                            // something does not match
                            unMatchedJS.put(matchedJS.getJSONObject(i));
                        }

                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, unMatchedJS.toString());
                } else if (url.equalsIgnoreCase(API.DOWNVOTE)) {
                    JSONArray matchedJS = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    JSONArray unMatchedJS = new JSONArray();
                    for (int i = 0; i < matchedJS.length(); i++) {
                        if (json.toString().trim().equalsIgnoreCase(matchedJS.getJSONObject(i).toString().trim())) {
                            // everything matches
                            // if i don't do anything here, it will be removed
                        } else {
                            // something does not match
                            unMatchedJS.put(matchedJS.getJSONObject(i));
                        }

                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, unMatchedJS.toString());
                }
                // Returns without any request, so an offline vote exists only in the queue.
                return;
            } else {
                // When online, the body is sent as a UTF-8 JSON entity under AQuery.POST_ENTITY
                // rather than as form fields.
                StringEntity entitiy = new StringEntity(json.toString(), "UTF-8");
                params.put(AQuery.POST_ENTITY, entitiy);
                Log.e("upvote", json + "");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aq = new AQuery(context);

        // Sends an asynchronous POST with the user token from preferences as the secret_key
        // header; this method returns before the reply arrives.
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("upvote", "upvote(): url=" + url + ", json=" + json + ", statusCode: " +
                        status.getCode());
                // A null json means no parsable reply, and the callback only logs the status code.
                if (json != null) {
                    JSONObject object = null;
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true")) {
                                if (json.has("count")) {
                                    object = new JSONObject(json.getString("count"));
                                }

                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.

                header("Content-Type", "application/json").

                header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).

                method(AQuery.METHOD_POST));

    }




    /**
     * The order matters. Removals run first so the indexes in the list match the new list during
     * the additions, and moves then fix the order. For example, [A,B,C] to [C,A]: removing B gives
     * [A,C], nothing is added, and A moves from 0 to 1, giving [C,A]. contains and indexOf match
     * items through Attraction's equals.
     */
    public void animateTo(List<Attraction> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<Attraction> newModels) {
        // Walks backwards so removing index i does not shift the earlier indexes still to be
        // checked.
        for (int i = listattration.size() - 1; i >= 0; i--)
        {
            final Attraction model = listattration.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Attraction> newModels) {
        // Walks forwards and inserts at the new list's index, so each new item lands after the
        // items already settled before it.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Attraction model = newModels.get(i);
            if (!listattration.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Attraction> newModels) {
        // Walks from the end and moves each item to its index in the new list. Items missing from
        // the adapter's list have indexOf -1 and are skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Attraction model = newModels.get(toPosition);
            final int fromPosition = listattration.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }


    /**
     * Each edit changes the list and then notifies the same index, so the RecyclerView animates
     * that one row instead of rebinding all rows.
     */
    public Attraction removeItem(int position) {
        final Attraction model = listattration.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Attraction model) {
        listattration.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final Attraction model = listattration.remove(fromPosition);
        listattration.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
