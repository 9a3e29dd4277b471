/*
 * Binds activity cards in a RecyclerView, opens an activity's detail or comment screen, and
 * records upvotes on screen and in a cached JSON copy of the activity list. Rows live in a private
 * copy of the caller's list, which animateTo reshapes by removals, additions and moves, each with
 * its own notification. An upvote updates the ActivityModel, the row's counts and icons, static
 * fields on Activities_Activity and the cached list, then posts the vote or, when offline, queues
 * it in shared preferences. The host Activity starts the other screens and, for upvotes, is cast
 * to Activities_Activity.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.Activities_Activity;
import com.torrania.roobarooWalks.activity.Activities_Fragments;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.ActivityModel;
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

public class ActivitiesRecyclerAdapter extends RecyclerView.Adapter<ActivitiesRecyclerAdapter.ViewHolder> {

    private List<ActivityModel> list;
    private Activity context;
    /**
     * Passed unchanged to every detail screen opened from a picture tap.
     */
    String MatchString;

    public ActivitiesRecyclerAdapter(Activity context, List<ActivityModel> list, String MatchString) {
        // Copies the incoming list, so animateTo's removals and insertions change only the
        // adapter's rows and not the caller's list.
        this.list = new ArrayList<>(list);
        this.context = context;
        this.MatchString = MatchString;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_item_activity, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        // The vote flags are compared with "No", so any other value, including "Yes", counts as
        // voted.
        final ActivityModel model = list.get(i);

        if (model != null) {
            holder.title.setText(model.getTitle());
            holder.discription.setText(Html.fromHtml(model.getDescription()));

            // The line is hidden only when both best time and duration are empty. If just one is
            // set, it still shows: best time "" with duration "2 hrs" gives "Best Time - ,
            // Duration : 2 hrs".
            if (model.getBest_time().equalsIgnoreCase("") && model.getDuration().equalsIgnoreCase("")) {
                holder.tv_best_time.setVisibility(View.GONE);
            } else {
                holder.tv_best_time.setVisibility(View.VISIBLE);
                holder.tv_best_time.setText("Best Time - " + model.getBest_time() + ", Duration : " + model.getDuration());
            }

            // Both vote icons are set on every bind because holders are reused; without the else
            // branches, a recycled row could keep another row's icon.
            if (model.getIs_upvoted().equalsIgnoreCase("No")) {
                holder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_white_24dp, 0, 0, 0);
            } else {
                holder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_primary_24dp, 0, 0, 0);
            }

            if (model.getIs_downvoted().equalsIgnoreCase("No")) {
                holder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_white_24dp, 0, 0, 0);
            } else {
                holder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_primary_24dp, 0, 0, 0);
            }

            // The counts are strings from the model and are shown as they are; the upvote handler
            // later parses them as integers.
            holder.txtupvote.setText(model.getTotal_upvote());
            holder.txtdownvote.setText(model.getTotal_downvote());
            holder.txtcomment.setText(model.getTotal_comment());
            holder.txtreport.setText(model.getTotal_reports());

            // AQuery caches the image in memory and on file, scales it to a 300-pixel target
            // width, shows the avatar mipmap if loading fails, and fades the image in.
            AQuery aQuery = new AQuery(context);
            aQuery.id(holder.pic).image(model.getImage_url(), true, true,
                    300, R.mipmap.avatar, null, AQuery.FADE_IN);

        }

        // Rebound on every bind so a recycled holder's listeners use this row's model. The
        // position is read from the holder at click time.
        setOnClickListeners(holder, model, MatchString, i);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Reads the adapter's own list, whose order after animateTo can differ from the list first
     * given to the constructor.
     */
    public ActivityModel getItem(int position) {
        return list.get(position);
    }

    private void setOnClickListeners(final ViewHolder viewHolder, final ActivityModel model,
                                     final String matchString, final int i) {
        // The picture opens the detail screen, passing the whole model and the match string as
        // extras.
        viewHolder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Activities_Fragments.class);
                intent.putExtra("Data", model);
                intent.putExtra("matchString", matchString);
                context.startActivity(intent);
            }
        });

        viewHolder.txtcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent om = new Intent(context, CommentActivity.class);
                // The tapped position is kept in shared static state; its hand-back fields start empty.
                Constants.POSITION = viewHolder.getAdapterPosition();
                Activities_Activity.Comment = Activities_Activity.Upvote = Activities_Activity.downvote = Activities_Activity.IsUpvote = Activities_Activity.Isdownvote = "";
                // The comment screen receives the category, the activity id and the current upvote
                // and comment totals as extras.
                om.putExtra("category", "activity");
                om.putExtra("category_id", model.getActivity_id());
                om.putExtra("UPVotes", model.getTotal_upvote());
                om.putExtra("Comment", model.getTotal_comment());
                om.putExtra("Activity", "Activity");
                context.startActivity(om);
                // overridePendingTransition has to follow startActivity directly, so the slide-up
                // animation replaces the default transition.
                context.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
            }
        });

        viewHolder.txtupvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Upvoting only goes one way here: once is_upvoted is not "No", a tap does
                // nothing. A standing downvote is cleared first, so 4 up and 2 down with a
                // downvote become 5 up and 1 down.
                if (model.getIs_upvoted().equalsIgnoreCase("No")) {
                    if (model.getIs_downvoted().equalsIgnoreCase("Yes")) {
                        model.setIs_downvoted("No");
                        // Both totals must be integer strings for Integer.parseInt to succeed.
                        int down = Integer.parseInt(model.getTotal_downvote()) - 1;
                        model.setTotal_downvote("" + down);
                        viewHolder.txtdownvote.setText("" + down);
                        Activities_Activity.downvote = "" + down;
                    }

                    int up = Integer.parseInt(model.getTotal_upvote()) + 1;

                    model.setTotal_upvote("" + up);
                    viewHolder.txtupvote.setText("" + up);
                    // The new totals and flags are also left in static fields of
                    // Activities_Activity, which the comment tap resets to empty.
                    Activities_Activity.Upvote = "" + up;
                    Activities_Activity.IsUpvote = "Yes";
                    Activities_Activity.Isdownvote = "No";
                    viewHolder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_primary_24dp, 0, 0, 0);
                    viewHolder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_white_24dp, 0, 0, 0);
                    model.setIs_upvoted("Yes");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The cached list is chosen by the host screen's Type label: "Self Guided"
                        // uses GET_ATTIVITY_LIST and anything else uses GET_ATTIVITY_LIST_HOME,
                        // and the save below makes the same choice. If context is not an
                        // Activities_Activity, the cast throws inside this try, the cache update
                        // is skipped, and the server call still runs.
                        if ("Self Guided".equalsIgnoreCase(((Activities_Activity) context).Type.getText().toString().trim())) {
                            jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, ((Activities_Activity) context).GET_ATTIVITY_LIST.toString()));
                        } else {
                            jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, ((Activities_Activity) context).GET_ATTIVITY_LIST_HOME.toString()));
                        }
                        // A search reorders the rows but not the cached "data" array, so the
                        // activity's entry is found by its activity_id.
                        JSONObject row = Utility.cachedRow(jsonObject, "activity_id", model.getActivity_id());
                        // Only the vote fields of the cached row are overwritten, so the cached
                        // copy agrees with the on-screen model.
                        row.put("total_upvote", model.getTotal_upvote());
                        row.put("total_downvote", model.getTotal_downvote());
                        row.put("is_upvoted", "Yes");
                        row.put("is_downvoted", "No");
                        if ("Self Guided".equalsIgnoreCase(((Activities_Activity) context).Type.getText().toString().trim())) {
                            SharedPreferencesMethod.setString(context, ((Activities_Activity) context).GET_ATTIVITY_LIST.toString(), jsonObject.toString());
                        } else {
                            SharedPreferencesMethod.setString(context, ((Activities_Activity) context).GET_ATTIVITY_LIST_HOME.toString(), jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The server call comes after the local update whether or not the cache write
                    // succeeded.
                    UpVote_Service_Call(API.UPVOTE, model);
                }
            }
        });

    }

    /**
     * Sends one vote for an activity as a JSON body holding category "activity" and the activity's
     * id. The url picks both the endpoint and the shared-preferences key of the offline queue.
     */
    private void UpVote_Service_Call(String url, ActivityModel model) {

        Map<String, Object> params = new HashMap<String, Object>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", "activity");
            jsonObject.put("category_id", model.getActivity_id());

            // Offline, the vote is appended to the queue stored under url, and the method returns
            // without making a request.
            if (!Utility.isConnectingToInternet(context)) {
                JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, url).trim());
                jsonArray.put(jsonObject);
                SharedPreferencesMethod.setString(context, url, jsonArray.toString());

                // Queuing an upvote drops the same entry from the downvote queue, and the reverse
                // for a downvote. Entries match when their JSON text is equal after trimming,
                // ignoring case: a queued downvote {"category":"activity","category_id":"12"} is
                // removed when that object is queued as an upvote.
                if (url.equalsIgnoreCase(API.UPVOTE)) {
                    JSONArray jsonArray1 = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        if (!jsonObject.toString().trim().equalsIgnoreCase(jsonArray1.getJSONObject(i).toString().trim())) {
                            jsonArray2.put(jsonArray1.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, jsonArray2.toString());
                } else if (url.equalsIgnoreCase(API.DOWNVOTE)) {
                    JSONArray jsonArray1 = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        if (!jsonObject.toString().trim().equalsIgnoreCase(jsonArray1.getJSONObject(i).toString().trim())) {
                            jsonArray2.put(jsonArray1.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, jsonArray2.toString());
                }
                return;
            }

            // Online, the JSON text is wrapped as a UTF-8 entity under AQuery.POST_ENTITY, so
            // AQuery posts it as the raw request body.
            params.put(AQuery.POST_ENTITY, new StringEntity(jsonObject.toString(), "UTF-8"));
            Log.e("upvote", String.valueOf(jsonObject));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is a POST with a JSON content type and the stored user_token sent in the
        // secret_key header.
        AQuery aq = new AQuery(context);
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("upvote", "upvote(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                // The response is only logged and read. The model, views and cache were updated
                // before the request, so nothing here changes them.
                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));

                    try {
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true")) {
                                if (json.has("count")) {
                                    JSONObject object = new JSONObject(json.getString("count"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }

    ////////////////////////REFRESH ITEM//////////////////////////////
    public void animateTo(List<ActivityModel> models) {
        // Reshapes the rows into models in three passes whose order matters: removals first so
        // that only kept items remain, then additions at their target index, then moves. Items are
        // matched with ActivityModel's equals.
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ActivityModel> newModels) {
        // Walks from the end, so removing index i does not shift the indices still to be checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            final ActivityModel model = list.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ActivityModel> newModels) {
        // A missing model is inserted at its index in the new list. Every earlier new item is
        // already present by then, so the list holds at least i items and the index is in range.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ActivityModel model = newModels.get(i);
            if (!list.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ActivityModel> newModels) {
        // Walks target positions from the end and moves each model found elsewhere. For list
        // [A,B,C] and new order [C,A,B]: toPosition 2 moves B from 1 to 2, giving [A,C,B];
        // toPosition 1 moves A from 0 to 1, giving [C,A,B]; toPosition 0 finds C already in place.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ActivityModel model = newModels.get(toPosition);
            final int fromPosition = list.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Each mutator changes the list and sends the matching notification with the same index, so
     * the RecyclerView animation stays in step with the data.
     */
    public ActivityModel removeItem(int position) {
        final ActivityModel model = list.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ActivityModel model) {
        list.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing and then inserting at toPosition leaves the item at exactly the index passed to
        // notifyItemMoved.
        final ActivityModel model = list.remove(fromPosition);
        list.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView main_card;

        CustomTextView title, discription;
        CustomImageView pic;
        TextView tv_best_time;
        TextView txtupvote, txtdownvote, txtreport, txtcomment;

        ViewHolder(View view) {
            super(view);
            main_card = (CardView) itemView.findViewById(R.id.main_card);
            title = (CustomTextView) itemView.findViewById(R.id.title);
            discription = (CustomTextView) itemView.findViewById(R.id.discription);
            pic = (CustomImageView)itemView.findViewById(R.id.pic);
            tv_best_time = (TextView) itemView.findViewById(R.id.tv_best_time);
            // The vote views are cast to CustomTextView, so those layout ids must be
            // CustomTextView views even though the fields are typed TextView.
            txtupvote = (CustomTextView) itemView.findViewById(R.id.txtupvote);
            txtdownvote = (CustomTextView) itemView.findViewById(R.id.txtdownvote);
            txtreport = (TextView) itemView.findViewById(R.id.txtreport);
            txtcomment = (TextView) itemView.findViewById(R.id.txtcomment);
        }
    }

}
