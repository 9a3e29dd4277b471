/*
 * Binds a list of follow requests into cards that show a name, an avatar and accept/reject
 * controls. Tapping accept or reject swaps that control for its done label, posts the follow id
 * and a status code to the follow-request endpoint, and flags the model so later rebinds keep that
 * state. Tapping the card opens a profile screen with the user's id and name. The adapter reads
 * the caller's list directly, so changes to that list must be followed by matching notify calls.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.UserProfileActivity;
import com.torrania.roobarooWalks.model.UserFollowerModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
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
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserRequestListRecyclerAdapter extends RecyclerView.Adapter<FollowUserRequestListRecyclerAdapter.MyViewHolder> {

    /**
     * Holds each row's views. Each action control has a done label beside it, and binding shows
     * exactly one of each pair.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CardView main_card;

        ImageView userImage;
        CustomTextView userName, userAccept, userAccepted, userReject, userRejected;

        public MyViewHolder(View view) {
            super(view);

            main_card = (CardView) view.findViewById(R.id.main_card);

            userImage = (ImageView) view.findViewById(R.id.iv_user_image);
            userName = (CustomTextView) view.findViewById(R.id.tv_user_name);
            userAccept = (CustomTextView) view.findViewById(R.id.tv_accept);
            userAccepted = (CustomTextView) view.findViewById(R.id.tv_accepted);
            userReject = (CustomTextView) view.findViewById(R.id.tv_reject);
            userRejected = (CustomTextView) view.findViewById(R.id.tv_rejected);
        }
    }

    /**
     * This is the same list object the constructor received, not a copy. Item count and binding
     * both read it live.
     */
    ArrayList<UserFollowerModel> ArrayList;
    Context context;
    AQuery aq;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new FollowUserRequestListRecyclerAdapter.AnimateFirstDisplayListener();
    String PeopleContactNo = "";

    public FollowUserRequestListRecyclerAdapter(Context context, ArrayList<UserFollowerModel> arrayList) {
        this.context = context;
        this.ArrayList = arrayList;
        aq = new AQuery(context);

        // Loading, empty-URI and failure states all use the same placeholder, and nothing is
        // cached in memory or on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.demo_food)
                .showImageForEmptyUri(R.mipmap.demo_food)
                .showImageOnFail(R.mipmap.demo_food).cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing true would
        // add the view twice.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_item_follower_request, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Listeners below capture this row's model at bind time, so a click acts on the row as it
        // was last bound.
        final UserFollowerModel model = ArrayList.get(position);

        holder.userName.setText(model.getUserName().trim());

        // Both branches set visibility explicitly because holders are recycled. Without the else
        // branch, a reused row could keep the previous request's accepted label.
        if (model.getUserAccepted()) {
            holder.userAccept.setVisibility(View.GONE);
            holder.userAccepted.setVisibility(View.VISIBLE);
        } else {
            holder.userAccept.setVisibility(View.VISIBLE);
            holder.userAccepted.setVisibility(View.GONE);
        }
        // The rejected flag is checked independently of accepted, so a model with both flags true
        // shows both done labels.
        if (model.getUserRejected()) {
            holder.userReject.setVisibility(View.GONE);
            holder.userRejected.setVisibility(View.VISIBLE);
        } else {
            holder.userReject.setVisibility(View.VISIBLE);
            holder.userRejected.setVisibility(View.GONE);
        }

        holder.userAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label swaps before the server replies. The model flag is set whatever the
                // outcome, so a failed request still shows as accepted after rebinding.
                holder.userAccept.setVisibility(View.GONE);
                holder.userAccepted.setVisibility(View.VISIBLE);

                // Status code 1 is sent for an accept.
                Service_call_accept(model.getFollowId(), 1);

                model.setUserAccepted(true);
                // Uses the holder's current adapter position rather than the bound position, since
                // the row may have moved after binding.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        holder.userReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.userReject.setVisibility(View.GONE);
                holder.userRejected.setVisibility(View.VISIBLE);

                // Status code 3 is sent for a reject.
                Service_call_accept(model.getFollowId(), 3);

                model.setUserRejected(true);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        final AQuery aq1 = aq.id(holder.userImage);
        // Loads the avatar through AQuery with memory and file caching, a target width of 300 and
        // the avatar resource as fallback. This path does not use the universal-image-loader
        // options built in the constructor.
        aq1.image(model.getUserImage(), true, true, 300, R.mipmap.avatar, null, -1);

        holder.main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, UserProfileActivity.class);
                in.putExtra("Userid", model.getUserId());
                in.putExtra("User_name", model.getUserName());
                context.startActivity(in);
            }
        });

    }

    /**
     * Posts a JSON body such as {"follow_id":"42","status_to":1}. AQuery sends the entity stored
     * under the "%entity" key as the raw request body. If building the JSON or entity throws,
     * params stays empty and the request is still sent, with no body.
     */
    private void Service_call_accept(String follow_id, final int status_to) {

        Map<String, Object> params = new HashMap<String, Object>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("follow_id", follow_id);
            jsonObject.put("status_to", status_to);

            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.put("%entity", entity);

            Log.e("Param", String.valueOf(jsonObject));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AQuery aq = new AQuery(context);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);

                Log.d("followrequest", "followrequest(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    Log.e("followrequest_Responce", String.valueOf(json));

                    try {
                        // A toast appears only when the response has a "status" field equal to
                        // "true", ignoring case. A null response, any other status or an exception
                        // gives no feedback and does not undo the row's change.
                        if (json.has("status") && json.getString("status").equalsIgnoreCase("true")) {

                            // Any code other than 1 produces the rejection message, so 3 reads
                            // "Request Rejected".
                            if (status_to == 1) {
                                Toast.makeText(context, "Request Accpeted", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Request Rejected", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The secret_key header carries the token stored under "user_token" in shared preferences.
        // The content type matches the JSON entity.
        cb.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST);
        aq.ajax(API.RESPONCE_FOLLOW_REQUEST, params, JSONObject.class, cb);
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list's size at each call.
        return ArrayList.size();
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. Later loads of
     * the same URI appear without animation, even in another row.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * This list is static, so it is shared by every adapter instance for the life of the
         * process. It is synchronized for concurrent callbacks, gains one entry per new URI and is
         * never cleared here.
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
