/*
 * Shows a scrollable list of event cards and handles taps on them. Each bind fills a card from an
 * EventModel and attaches listeners: the picture opens the event details screen, and the comment
 * count opens the comment screen. The upvote count updates the model and card at once, then sends
 * the vote through UpVote_Service_Call, which either posts it or, when offline, queues it in
 * shared preferences. Before opening another screen, the listeners record the row in
 * Constants.POSITION and reset the static fields of Event_Activity; the upvote listener writes new
 * counts there too. animateTo reshapes the adapter's own copy of the list into a new one,
 * notifying RecyclerView item by item.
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
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.activity.EventDetails_Activity;
import com.torrania.roobarooWalks.activity.Event_Activity;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.EventModel;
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

public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.ViewHolder> {
    /**
     * The adapter's private copy of the rows; animateTo and the add, remove and move methods
     * change this copy, not the list the caller passed in.
     */
    private List<EventModel> list;
    /**
     * Held as an Activity rather than a plain Context because the comment listener calls
     * overridePendingTransition on it.
     */
    private Activity context;

    public EventRecyclerAdapter(Activity context, List<EventModel> list) {
        // Copied, so later add, remove and move calls leave the caller's list alone, and later
        // changes to the caller's list do not show here.
        this.list = new ArrayList(list);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the row gets its layout params, but not attached, because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_event, parent, false);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final EventModel imageModel = list.get(position);
        if (imageModel != null) {
            AQuery aq = new AQuery(context);
            // Loads the event image with memory and file caching, downsampled toward a 300 px
            // width, with R.mipmap.avatar as the fallback.
            aq.id(holder.pic).image(imageModel.event_image_url, true, true, 300, R.mipmap.avatar, null, -1);
            holder.event_by.setText("By " + imageModel.event_add_by_user_name);
            holder.event_time.setText(imageModel.event_at_time);
            holder.event_name.setText(imageModel.event_name);
            holder.event_address.setText(imageModel.event_address);
            holder.event_month.setText(imageModel.event_month);
            holder.event_day_date.setText(imageModel.event_day_date);
            // Any value other than "No" (ignoring case) shows the primary thumb icon. Both
            // branches set an icon because a recycled holder may still carry the other one.
            if (imageModel.is_upvoted.equalsIgnoreCase("No")) {
                holder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_white_24dp, 0, 0, 0);
            } else {
                holder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_primary_24dp, 0, 0, 0);
            }
            if (imageModel.is_downvoted.equalsIgnoreCase("No")) {
                holder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_white_24dp, 0, 0, 0);
            } else {
                holder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_primary_24dp, 0, 0, 0);
            }
            // The counts are stored as text and shown as they are; only the upvote listener parses
            // them as integers.
            holder.txtupvote.setText(imageModel.upvote);
            holder.txtdownvote.setText(imageModel.downvote);
            holder.txtcomment.setText(imageModel.comment);
            holder.txtreport.setText(imageModel.report);
        }
        // Rebound on every bind so the listeners capture this row's current model, not that of the
        // holder's previous row. The position is read from the holder at click time.
        setOnClickListeners(holder, imageModel, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Reads from the adapter's copy, so the index matches the displayed rows even after animateTo.
     */
    public EventModel getItem(int position) {
        return list.get(position);
    }

    private void setOnClickListeners(final ViewHolder viewHolder, final EventModel model, final int position) {
        viewHolder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opened row is kept in a shared static, its hand-back fields emptied, before details start.
                Constants.POSITION = viewHolder.getAdapterPosition();
                Event_Activity.Comment = Event_Activity.Upvote = Event_Activity.downvote = Event_Activity.report = Event_Activity.IsUpvote = Event_Activity.Isdownvote = "";
                Intent intent = new Intent(context, EventDetails_Activity.class);
                // The whole model goes into the intent under "Data", which needs EventModel to be
                // Serializable or Parcelable.
                intent.putExtra("Data", model);
                context.startActivity(intent);
            }
        });
        viewHolder.txtupvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a row not yet upvoted reacts, so tapping an already upvoted card changes
                // nothing. Example: upvote "4", downvote "2", is_downvoted "Yes" gives downvote
                // "1", upvote "5", swapped icons and is_upvoted "Yes".
                if (model.is_upvoted.equalsIgnoreCase("No")) {
                    if (model.is_downvoted.equalsIgnoreCase("Yes")) {
                        model.is_downvoted = "No";
                        // The counts must be decimal integer text, or Integer.parseInt throws
                        // NumberFormatException inside the click.
                        int downvote = Integer.parseInt(model.downvote) - 1;
                        model.downvote = downvote + "";
                        viewHolder.txtdownvote.setText(downvote + "");
                        Event_Activity.downvote = downvote + "";
                    }
                    int upvote = Integer.parseInt(model.upvote) + 1;
                    model.upvote = upvote + "";
                    viewHolder.txtupvote.setText(upvote + "");
                    // The new count and vote flags also go into Event_Activity's static fields,
                    // the same fields the other listeners empty before opening a screen.
                    Event_Activity.Upvote = upvote + "";
                    Event_Activity.IsUpvote = "Yes";
                    Event_Activity.Isdownvote = "No";
                    viewHolder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_primary_24dp, 0, 0, 0);
                    viewHolder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_white_24dp, 0, 0, 0);
                    // The model and card change before the request is sent, so the vote shows at
                    // once whatever the request's outcome.
                    model.is_upvoted = "Yes";
                    UpVote_Service_Call(API.UPVOTE, model);
                }
            }
        });
        viewHolder.txtcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                Constants.POSITION = viewHolder.getAdapterPosition();
                Event_Activity.Comment = Event_Activity.Upvote = Event_Activity.downvote = Event_Activity.report = Event_Activity.IsUpvote = Event_Activity.Isdownvote = "";
                // CommentActivity receives the same category and event id that the vote request
                // sends, plus the current upvote and comment counts.
                intent.putExtra("category", "event");
                intent.putExtra("category_id", model.event_id);
                intent.putExtra("UPVotes", model.upvote);
                intent.putExtra("Comment", model.comment);
                intent.putExtra("Activity", "Events");
                context.startActivity(intent);
                // Uses the slide_up_info and no_change animations. It must come right after
                // startActivity to apply to that transition.
                context.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
            }
        });
    }

    /**
     * Sends one vote for the event. The URL also serves as the shared-preferences key of an
     * offline queue. Online, the JSON {category, category_id} becomes the raw POST body. Offline,
     * that JSON is appended to the queue stored under the URL, any identical entry is dropped from
     * the opposite vote's queue, and the method returns without a request.
     */
    private void UpVote_Service_Call(final String UPVote_Url, EventModel imageModel) {
        Map<String, Object> postDataParams = new HashMap<>();
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("category", "event");
            paramJson.put("category_id", imageModel.event_id);
            if (!Utility.isConnectingToInternet(context)) {
                // The text stored under the URL key must parse as a JSON array.
                JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, UPVote_Url).trim());
                jsonArray.put(paramJson);
                SharedPreferencesMethod.setString(context, UPVote_Url, jsonArray.toString());
                if (UPVote_Url.equalsIgnoreCase(API.UPVOTE)) {
                    jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries are matched by their trimmed serialized text, compared ignoring
                        // case, so a match needs the same keys and values serialized the same way.
                        if (!paramJson.toString().trim().equalsIgnoreCase(jsonArray.getJSONObject(i).toString().trim())) {
                            jsonArray2.put(jsonArray.getJSONObject(i));
                        }
                    }
                    // Writing back the filtered copy drops a queued opposite vote for this event,
                    // so only the latest offline vote of the two stays queued.
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, jsonArray2.toString());
                } else if (UPVote_Url.equalsIgnoreCase(API.DOWNVOTE)) {
                    jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (!paramJson.toString().trim().equalsIgnoreCase(jsonArray.getJSONObject(i).toString().trim())) {
                            jsonArray2.put(jsonArray.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, jsonArray2.toString());
                }
                return;
            }
            // AQuery sends a param named "%entity" as the raw request body instead of form fields;
            // StringEntity encodes the JSON as UTF-8.
            postDataParams.put("%entity", new StringEntity(paramJson.toString(), "UTF-8"));
            Log.e("upvote", String.valueOf(paramJson));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Asynchronous POST with a JSON content type and the stored "user_token" in a "secret_key"
        // header. The method returns at once, and the callback runs when the response arrives.
        new AQuery(context).ajax(UPVote_Url, postDataParams, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("upvote", "upvote(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                JSONObject jObj = null;
                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {
                        // A count is parsed only when "status" is "true" (ignoring case) and
                        // "count" is present; parse exceptions are caught and printed.
                        if (json.has("status") && json.getString("status").equalsIgnoreCase("true")) {
                            if (json.has("count")) {
                                jObj = new JSONObject(json.getString("count").toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }

    /**
     * Order matters: removals come first, so additions insert into a list holding only surviving
     * items, and then moves fix the order. Example: [A,B,C] to [C,A,D]: B is removed giving [A,C];
     * D is added at 2 giving [A,C,D]; A moves 0→1 giving [C,A,D]. Membership is tested with
     * EventModel's equals.
     */
    public void animateTo(List<EventModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<EventModel> newModels) {
        // Walks backwards so that removing index i does not shift rows not yet visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            final EventModel model = list.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<EventModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final EventModel model = newModels.get(i);
            if (!list.contains(model)) {
                // Inserts at the item's index in the new list.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<EventModel> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final EventModel model = newModels.get(toPosition);
            // Recomputed on every step because earlier moves shift other items.
            final int fromPosition = list.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public EventModel removeItem(int position) {
        // The copy is changed first and then the exact index is reported, so RecyclerView's rows
        // stay in step with the list.
        final EventModel model = list.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, EventModel model) {
        list.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Remove-then-insert shifts each item between the two positions by one, which is the
        // change notifyItemMoved reports.
        final EventModel model = list.remove(fromPosition);
        list.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Finds the row's views once per inflated row, so binding does no tree search. The casts
     * require those ids in recycler_item_event to be of the cast types, or a ClassCastException is
     * thrown.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView main_card;
        CustomTextView title,discription;
        CustomImageView pic;
        TextView event_by,tv_best_time,event_time,event_name,event_address
                ,event_month,event_day_date, txtupvote,txtdownvote,txtreport,txtcomment;
        ImageView ivPlayIcon;

        ViewHolder(View itemView) {
            super(itemView);
            main_card = (CardView) itemView.findViewById(R.id.main_card);
            title = (CustomTextView) itemView.findViewById(R.id.title);
            discription = (CustomTextView) itemView.findViewById(R.id.discription);
            pic = (CustomImageView) itemView.findViewById(R.id.pic);
            event_by = (CustomTextView) itemView.findViewById(R.id.event_by);
            tv_best_time = (TextView) itemView.findViewById(R.id.tv_best_time);
            event_time = (CustomTextView) itemView.findViewById(R.id.event_time);
            event_name = (CustomTextView) itemView.findViewById(R.id.event_name);
            event_address = (CustomTextView) itemView.findViewById(R.id.event_address);
            event_month = (CustomTextView) itemView.findViewById(R.id.event_month);
            event_day_date = (CustomTextView) itemView.findViewById(R.id.event_day_date);
            txtupvote = (CustomTextView) itemView.findViewById(R.id.txtupvote);
            txtdownvote = (CustomTextView) itemView.findViewById(R.id.txtdownvote);
            txtreport = (TextView) itemView.findViewById(R.id.txtreport);
            txtcomment = (TextView) itemView.findViewById(R.id.txtcomment);
        }
    }
}
