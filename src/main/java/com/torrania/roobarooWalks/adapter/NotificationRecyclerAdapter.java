/*
 * Binds notification records to card rows and sends a tap to a screen chosen by the record's type.
 * Each row shows the title and message rendered from HTML, a formatted creation time and the
 * sender's picture. Post, comments and comment_on_comment types open the post screen at once, and
 * follow opens the sender's profile. Event first posts the id to the event-details endpoint and
 * opens the event screen only after a good reply. Any other type does nothing, and tapping the
 * card forwards to the button so both taps share one path.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.EventDetails_Activity;
import com.torrania.roobarooWalks.activity.PostDetailsActivity;
import com.torrania.roobarooWalks.activity.UserProfileActivity;
import com.torrania.roobarooWalks.model.EventModel;
import com.torrania.roobarooWalks.model.NotificationModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CircleImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Kept as the caller's own list object, so binds and counts always read its current contents.
     */
    ArrayList<NotificationModel> notificationModelArrayList;
    String ImageString;

    public NotificationRecyclerAdapter(Context context, ArrayList<NotificationModel> Data) {
        this.context = context;
        this.notificationModelArrayList = Data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself; the parent is
        // passed only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        RecyclerView.ViewHolder vh = new MyViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        final NotificationModel model = notificationModelArrayList.get(position);

        // fromHtml turns markup in the text into styled spans instead of showing raw tags.
        myViewHolder.title.setText(Html.fromHtml(model.tite));
        myViewHolder.date.setText(Utility.milisecondTodate(model.created_at));

        myViewHolder.message.setText(Html.fromHtml(model.message));
        myViewHolder.btn.setText("View Details");
        AQuery aQuery = new AQuery(context);
        // AQuery caches the trimmed URL in memory and on file, targets a width of 300 px and shows
        // the bell icon if the load fails; trim needs a non-null picture URL.
        aQuery.id(myViewHolder.pic).image(model.by_user_profile_pic.trim(), true, true, 300, R.mipmap.bell, null, -1);

        myViewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types are compared case-insensitively, so "Comments" and "comments" take the
                // same branch.
                if (model.type.equalsIgnoreCase("post")|| model.type.equalsIgnoreCase("comments") || model.type.equalsIgnoreCase("comment_on_comment")) {

                    Intent intent = new Intent(context, PostDetailsActivity.class);
                    // Appending "" makes the post id extra a String whatever type category_id has.
                    intent.putExtra("post_id", model.category_id + "");
                    context.startActivity(intent);

                } else if (model.type.equalsIgnoreCase("event")) {

                    // Nothing opens here; the event screen starts from the network reply, if one
                    // arrives.
                    EventService(model.category_id);

                } else if (model.type.equalsIgnoreCase("follow")) {

                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("User_name", model.by_user_name);
                    intent.putExtra("Userid", model.by_user_id);
                    context.startActivity(intent);

                }
            }
        });
        myViewHolder.main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A card tap only counts when the button is visible, so hiding the button also
                // turns the whole card off.
                if(((MyViewHolder) holder).btn.getVisibility()==View.VISIBLE) {
                    ((MyViewHolder) holder).btn.performClick();
                }
            }
        });

    }

    /**
     * The JSON body {"event_id": id} is wrapped in a UTF-8 StringEntity under AQuery's "%entity"
     * key, which sends it as the raw POST body. The request carries a JSON content type and the
     * stored user_token as secret_key.
     */
    private void EventService(String event_id) {
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("event_id", event_id);
            Log.e("EventService", String.valueOf(jsonParams));

            StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
            params.put("%entity", entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new AQuery(context).ajax(API.GET_EVENT_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.d("Evnet", "Attraction(): url=" + url + ", json=" + object
                        + ", statusCode: " + status.getCode());

                // A null object means the request failed or the reply was not JSON, so the user
                // gets no screen and no message.
                if (object != null) {

                    Log.e("Attraction_Responce", String.valueOf(object));


                    try {
                        getEventResponce(object);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));

    }


    /**
     * The reply must hold "data", and its "status" must read the string "true". Only the first
     * element of the data array becomes the EventModel. A missing status or an empty array throws
     * inside the try, and the error is only printed.
     */
    private void getEventResponce(JSONObject json) {

        try {
            if (json != null && json.has("data")) {
                Log.d("getEventListResponse", json.toString());
                if (json.getString("status").equals("true")) {
                    JSONArray Data = json.getJSONArray("data");
                    EventModel eventModel = new EventModel(Data.getJSONObject(0));

                    Intent i = new Intent(context, EventDetails_Activity.class);
                    i.putExtra("Data", eventModel);
                    context.startActivity(i);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return notificationModelArrayList.size();
    }

    /**
     * Finds the row's views once at inflation, so each bind only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView pic;
        public CustomTextView title, date, message, btn;

        public CardView main_card;

        public MyViewHolder(View itemView) {
            super(itemView);
            main_card = itemView.findViewById(R.id.main_card);
            pic = (CircleImageView) itemView.findViewById(R.id.pic);
            title = (CustomTextView) itemView.findViewById(R.id.title);
            message = (CustomTextView) itemView.findViewById(R.id.message);
            btn = (CustomTextView) itemView.findViewById(R.id.btn);
            date = (CustomTextView) itemView.findViewById(R.id.date);
        }
    }
}
