/*
 * Shows walking tours as cards in a RecyclerView, each with title, subtitle, image, vote, comment
 * and report counts, plus a buy card while the walk is not bought. Tapping a card opens payment or
 * the walk intro depending on the bought flag, and the comment and report labels hand off to other
 * screens. Vote taps update the adapter's list and the row's views at once, then rewrite the
 * walk's row in the JSON list cached in shared preferences. After that the vote is posted to the
 * server, or queued in preferences while offline. The adapter keeps its own copy of the list,
 * which animateTo reshapes into a new list by removals, additions and moves, in that order.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.activity.WalkIntroActivity;
import com.torrania.roobarooWalks.activity.WalkingToursActivity;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.WalkingTours;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalkingToursRecyclerAdapter extends RecyclerView.Adapter<WalkingToursRecyclerAdapter.MyViewHolder> {


    /**
     * Host activity, used to start screens and, through getIntent, as the source of the location
     * extras copied into Constants before payment; the vote and report paths treat it as a
     * WalkingToursActivity.
     */
    Activity context;
    /**
     * Positions in this list are the ones RecyclerView is notified about, so structural changes go
     * through removeItem, addItem and moveItem, which pair each edit with its notification.
     */
    ArrayList<WalkingTours> walkingTours;
    AQuery aq;
    String PeopleContactNo = "";
    /**
     * Universal Image Loader settings: the demo_food placeholder shows while loading, for an empty
     * URI and on failure, with memory and disk caching turned off.
     */
    private DisplayImageOptions options;
    /**
     * Fades an image in only the first time its URI finishes loading.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    public WalkingToursRecyclerAdapter(Activity context, ArrayList<WalkingTours> walkingTours) {
        this.context = context;
        // The list is copied, so the caller's later edits to its own list don't shift positions
        // under the adapter; animateTo is the way to apply a new list.
        this.walkingTours = new ArrayList<>(walkingTours);
        aq = new AQuery(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.demo_food)
                .showImageForEmptyUri(R.mipmap.demo_food)
                .showImageOnFail(R.mipmap.demo_food)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_walkingtour, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every listener below captures this model object; the vote handlers also read
        // holder.getAdapterPosition at click time to find the entry in walkingTours.
        final WalkingTours model = walkingTours.get(position);
        holder.foodName.setText(Html.fromHtml(model.getTitle()));
        // trim means a whitespace-only subtitle also hides the label, the same as an empty one.
        if (model.getSubTitle().trim().isEmpty()) {
            holder.away.setVisibility(View.GONE);
        } else {
            holder.away.setVisibility(View.VISIBLE);
        }
        holder.away.setText(model.getSubTitle());
        // Counts are held as strings and shown as they are; the vote handlers parse them as
        // integers.
        holder.txtUpvote.setText(model.getTotal_upvote());
        holder.txtDownvote.setText(model.getTotal_downvote());
        holder.txtComment.setText(model.getTotal_comment());
        holder.txtreport.setText(model.getReport());

        // AQuery arguments: memory cache on, file cache on, target width 300, demo_food as
        // fallback, and a fade-in animation.
        aq.id(holder.pic).image(model.getImage_url(), true, true, 300, R.mipmap.demo_food, null, AQuery.FADE_IN);
        // Only the exact text "No", in any letter case, gives the white icon; any other value
        // shows the highlighted one.
        if (model.getIsupvoted().equalsIgnoreCase("No"))
            holder.txtUpvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_white_24dp, 0, 0, 0);
        else
            holder.txtUpvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_primary_24dp, 0, 0, 0);
        if (model.getIsdownvoted().equalsIgnoreCase("No"))
            holder.txtDownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_white_24dp, 0, 0, 0);
        else
            holder.txtDownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_primary_24dp, 0, 0, 0);


        // INVISIBLE keeps the buy card's space, so bought and unbought rows keep the same layout.
        if (model.getUserBought().equalsIgnoreCase("No"))
            holder.cv_promo_apply.setVisibility(View.VISIBLE);
        else holder.cv_promo_apply.setVisibility(View.INVISIBLE);

        holder.main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unbought: opens PayActivity with the walk id and the whole model. It first
                // copies the latitude, longitude and user_in_city extras of this activity's intent
                // into static Constants fields, then finishes this activity. Bought: opens
                // WalkIntroActivity with MODE "ON" and leaves the list open.
                if (model.getUserBought().equalsIgnoreCase("No")) {
                    Intent i = new Intent(context, PayActivity.class);
                    i.putExtra("FLAG", "walks");
                    i.putExtra("ID", model.getWalk_id());
                    i.putExtra("WALK_DATA", model);
                    Constants.LATITUDE_ATT = context.getIntent().getStringExtra("latitude");
                    Constants.LONGITUDE_ATT = context.getIntent().getStringExtra("longitude");
                    Constants.USER_IN_CITY = context.getIntent().getStringExtra("user_in_city");
                    context.startActivity(i);
                    context.finish();
                } else {
                    Intent intent = new Intent(context, WalkIntroActivity.class);
                    intent.putExtra("MODE", "ON");
                    intent.putExtra("WALK_DATA", model);
                    context.startActivity(intent);
                }
            }
        });

        // Takes the same path as tapping an unbought card, with no check of the bought flag; the
        // card is only visible while the flag is "No".
        holder.cv_promo_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PayActivity.class);
                i.putExtra("FLAG", "walks");
                i.putExtra("ID", model.getWalk_id());
                i.putExtra("WALK_DATA", model);
                Constants.LATITUDE_ATT = context.getIntent().getStringExtra("latitude");
                Constants.LONGITUDE_ATT = context.getIntent().getStringExtra("longitude");
                Constants.USER_IN_CITY = context.getIntent().getStringExtra("user_in_city");
                context.startActivity(i);
                context.finish();
            }
        });


        holder.txtreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The report popup lives on WalkingToursActivity, so any other host ignores the
                // tap; it receives the row's current position and the walk id.
                if (context instanceof WalkingToursActivity) {

                    ((WalkingToursActivity) context).PopUp(holder.getAdapterPosition(), model.getWalk_id());
                }

            }
        });

        holder.txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, CommentActivity.class);
                // Stores the row's current position in a static field before CommentActivity
                // opens, which then slides up over an unchanged list.
                Constants.POSITION = holder.getAdapterPosition();
                intent.putExtra("category", "walks");
                intent.putExtra("category_id", model.getWalk_id());
                intent.putExtra("UPVotes", model.getTotal_upvote());
                intent.putExtra("Comment", model.getTotal_comment());
                intent.putExtra("Activity", "walk");
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
            }
        });


        // Upvoting acts only when the walk is not already upvoted, so a second tap does nothing
        // and there is no un-vote. Example: upvotes "4", downvotes "2", downvoted "Yes" gives
        // downvotes 1, upvotes 5, and the icons swap.
        holder.txtUpvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = holder.getAdapterPosition();
                // NO_POSITION means the holder is being removed or its position is pending a
                // layout; returning avoids indexing the list with -1.
                if (position == RecyclerView.NO_POSITION) return;

                if (model.getIsupvoted().equalsIgnoreCase("No")) {
                    if (model.getIsdownvoted().equalsIgnoreCase("Yes")) {
                        walkingTours.get(position).setIsdownvoted("No");
                        // The count must be an integer string for parseInt.
                        int downvote = Integer.parseInt(model.getTotal_downvote()) - 1;
                        walkingTours.get(position).setTotal_downvote(downvote + "");
                        holder.txtDownvote.setText(downvote + "");
                    }
                    int upvote = Integer.parseInt(model.getTotal_upvote()) + 1;
                    walkingTours.get(position).setTotal_upvote(upvote + "");
                    holder.txtUpvote.setText(upvote + "");
                    holder.txtUpvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_primary_24dp, 0, 0, 0);
                    holder.txtDownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_white_24dp, 0, 0, 0);

                    walkingTours.get(position).setIsupvoted("Yes");
                    // Updates the cached walk list stored under the GET_WALKTOUR_LIST key, so a
                    // list rebuilt from the cache shows the same counts and flags. Any exception
                    // here is printed, and the vote is still sent.
                    try {
                        JSONObject jsonObject = new JSONObject(
                                SharedPreferencesMethod.getHasString(context, ((WalkingToursActivity) context).GET_WALKTOUR_LIST.toString()));
                        // A search reorders walkingTours but not the cached "data" array, so the
                        // walk's entry is found by its walk_id.
                        JSONObject row = Utility.cachedRow(jsonObject, "walk_id", model.getWalk_id());
                        row.put("total_upvote", walkingTours.get(position).getTotal_upvote());
                        row.put("total_downvote", walkingTours.get(position).getTotal_downvote());
                        row.put("is_upvoted", "Yes");
                        row.put("is_downvoted", "No");
                        SharedPreferencesMethod.setString(context, ((WalkingToursActivity) context).GET_WALKTOUR_LIST.toString(), jsonObject.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The server call comes after the local update, so the views never wait on the
                    // network.
                    UpVote_Service_Call(API.UPVOTE, model);
                }

            }
        });

        // Mirror of the upvote handler: acts only when not already downvoted and withdraws an
        // existing upvote first.
        holder.txtDownvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                if (model.getIsdownvoted().equalsIgnoreCase("No")) {
                    if (model.getIsupvoted().equalsIgnoreCase("Yes")) {
                        walkingTours.get(position).setIsupvoted("No");
                        int upvote = Integer.parseInt(model.getTotal_upvote()) - 1;
                        walkingTours.get(position).setTotal_upvote(upvote + "");
                        holder.txtUpvote.setText(upvote + "");
                    }
                    // Example: downvotes "2", upvotes "5", upvoted "Yes" gives upvotes 4 and
                    // downvotes 3.
                    int downvote = Integer.parseInt(model.getTotal_downvote()) + 1;
                    holder.txtDownvote.setText(downvote + "");
                    walkingTours.get(position).setTotal_downvote(downvote + "");
                    walkingTours.get(position).setIsdownvoted("Yes");
                    holder.txtUpvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_white_24dp, 0, 0, 0);
                    holder.txtDownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_primary_24dp, 0, 0, 0);

                    try {
                        JSONObject jsonObject = new JSONObject(
                                SharedPreferencesMethod.getHasString(context, ((WalkingToursActivity) context).GET_WALKTOUR_LIST.toString()));
                        JSONObject row = Utility.cachedRow(jsonObject, "walk_id", model.getWalk_id());
                        row.put("total_upvote", walkingTours.get(position).getTotal_upvote());
                        row.put("total_downvote", walkingTours.get(position).getTotal_downvote());
                        row.put("is_upvoted", "No");
                        row.put("is_downvoted", "Yes");
                        SharedPreferencesMethod.setString(context, ((WalkingToursActivity) context).GET_WALKTOUR_LIST.toString(), jsonObject.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Uses the same sender as upvotes; only the URL decides which vote the request
                    // and the offline queue record.
                    UpVote_Service_Call(API.DOWNVOTE, model);
                }
            }
        });

    }

    /**
     * Caches the row's views once, so binding doesn't repeat findViewById for each scroll.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView pic, call, dir, info;
        CustomTextView foodName, foodAdd, txtUpvote, txtDownvote, txtComment, txtreport, more, away;
        CardView cv_promo_apply;
        CardView main_card;

        public MyViewHolder(View itemView) {
            super(itemView);
            main_card = (CardView) itemView.findViewById(R.id.main_card);
            pic = (ImageView) itemView.findViewById(R.id.food_pic);
            foodName = (CustomTextView) itemView.findViewById(R.id.name);
            txtUpvote = (CustomTextView) itemView.findViewById(R.id.txtupvote);
            txtDownvote = (CustomTextView) itemView.findViewById(R.id.txtdownvote);
            txtComment = (CustomTextView) itemView.findViewById(R.id.txtcomment);
            txtreport = (CustomTextView) itemView.findViewById(R.id.txtreport);
            more = (CustomTextView) itemView.findViewById(R.id.more);
            away = (CustomTextView) itemView.findViewById(R.id.away);
            cv_promo_apply = (CardView) itemView.findViewById(R.id.cv_promo_apply);
        }

    }

    @Override
    public int getItemCount() {
        return walkingTours.size();
    }

    /**
     * The position indexes the adapter's own list, which can differ from the caller's list after
     * animateTo.
     */
    public WalkingTours getItem(int position) {
        return walkingTours.get(position);
    }

    /**
     * Removals run first so additions and moves only see surviving items. Matching uses
     * WalkingTours.equals through contains and indexOf. Example: current [A,B,C], new [C,A]: B is
     * removed, giving [A,C]; nothing is added; the move pass finds A at 0 for target 1 and moves
     * it, giving [C,A].
     */
    public void animateTo(List<WalkingTours> walkingTours) {
        applyAndAnimateRemovals(walkingTours);
        applyAndAnimateAdditions(walkingTours);
        applyAndAnimateMovedItems(walkingTours);
    }

    private void applyAndAnimateRemovals(List<WalkingTours> newModels) {
        // Walks backward so removing index i doesn't shift the indices still to be checked.
        for (int i = walkingTours.size() - 1; i >= 0; i--) {
            final WalkingTours tours = walkingTours.get(i);
            if (!newModels.contains(tours)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<WalkingTours> newModels) {
        // Inserts each new item at its index in the new list; surviving items keep their order, so
        // items before i usually already match.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final WalkingTours tours = newModels.get(i);
            if (!walkingTours.contains(tours)) {
                addItem(i, tours);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<WalkingTours> newModels) {
        // Places items from the end; each move only shifts items at or before the lower of the two
        // indices, so targets already placed after it stay put.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final WalkingTours tours = newModels.get(toPosition);
            final int fromPosition = walkingTours.indexOf(tours);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public WalkingTours removeItem(int position) {
        // ArrayList.remove throws if the position is out of range, and in that case no
        // notification is sent.
        final WalkingTours model = walkingTours.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, WalkingTours model) {
        // The position may equal the current size to append.
        walkingTours.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Remove and then add at toPosition puts the item exactly at toPosition in the final list,
        // which is what notifyItemMoved reports.
        final WalkingTours model = walkingTours.remove(fromPosition);
        walkingTours.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Fades an image in over 500 ms the first time its URI completes.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and never cleared, so the list is shared by all listeners and each URI fades in
         * at most once while the process lives; the synchronized wrapper guards its use from
         * several threads.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was loaded, so the URI is not recorded and a later
            // successful load can still fade in.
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


    /**
     * Builds the body {"category":"walks","category_id":id} for the vote endpoint in url. Offline,
     * it stores the body in a queue kept in preferences under the URL as its key and returns.
     * Online, it posts the body as JSON with the user's token in a secret_key header.
     */
    private void UpVote_Service_Call(final String url, WalkingTours model) {
        Map<String, Object> params = new HashMap<String, Object>();

        JSONObject json = new JSONObject();
        try {
            json.put("category", "walks");
            json.put("category_id", model.getWalk_id());
            if (!Utility.isConnectingToInternet(context)) {
                // Offline: queue the vote and drop any pending opposite vote for the same item
                JSONArray responceArray = new JSONArray(SharedPreferencesMethod.getArray(context, url).trim());
                responceArray.put(json);
                SharedPreferencesMethod.setString(context, url, responceArray.toString());
                // Removes entries whose JSON text equals this one, ignoring case. Example:
                // offline, a downvote queues {walks, 7} under DOWNVOTE. A later upvote adds it
                // under UPVOTE and rebuilds the DOWNVOTE queue without it, so only the latest vote
                // is kept.
                if (url.equalsIgnoreCase(API.UPVOTE)) {
                    JSONArray responceArrayDownote = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < responceArrayDownote.length(); j++) {
                        if (!json.toString().trim().equalsIgnoreCase(responceArrayDownote.getJSONObject(j).toString().trim()))
                            jsonArray.put(responceArrayDownote.getJSONObject(j));
                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, jsonArray.toString());
                } else if (url.equalsIgnoreCase(API.DOWNVOTE)) {
                    JSONArray responceArrayUpvote = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < responceArrayUpvote.length(); j++) {
                        if (!json.toString().trim().equalsIgnoreCase(responceArrayUpvote.getJSONObject(j).toString().trim()))
                            jsonArray.put(responceArrayUpvote.getJSONObject(j));
                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, jsonArray.toString());
                }
                return;
            }
            // AQuery sends a "%entity" value as the raw request body instead of form fields.
            params.put("%entity", new StringEntity(json.toString(), "UTF-8"));
            Log.e("upvote", json + "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The response is only logged here; when status is "true" and a count field exists, that
        // count is parsed into a JSONObject, and the list and cache keep the values set before the
        // request.
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("upvote", "upvote(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    Log.e("Activities_Responce", json + "");
                    try {

                        if (json.has("status") && json.getString("status").equalsIgnoreCase("true")) {
                            if (json.has("count"))
                                json = new JSONObject(json.getString("count"));
                            else {
                                return;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST);
        new AQuery(context).ajax(url, params, JSONObject.class, cb);
    }


}
