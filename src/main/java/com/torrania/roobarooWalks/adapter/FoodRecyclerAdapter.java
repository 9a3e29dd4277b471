/*
 * Shows food items as cards in a RecyclerView and handles the taps on each card: opening the
 * payment, info or comment screen, and voting up or down. onBindViewHolder fills a MyViewHolder
 * from the adapter's own list and attaches listeners that read the row's current position from the
 * holder when tapped. A vote tap updates the list entry, the on-screen counts, static hand-back
 * fields on FoodListActivity and the cached list response, then calls UpVote_Service_Call, which
 * posts the vote or queues it while offline. animateTo brings the list in line with a new one
 * through remove, add and move steps, notifying RecyclerView of each step.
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
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.activity.FoodListActivity;
import com.torrania.roobarooWalks.activity.InfoActivity;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.FoodModel;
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

public class FoodRecyclerAdapter extends RecyclerView.Adapter<FoodRecyclerAdapter.MyViewHolder> {
    /**
     * The adapter's own list, copied in the constructor so that the removals, inserts and moves
     * here leave the caller's list alone. The copy is shallow, so vote taps that write counts and
     * flags into its FoodModel entries change objects the caller also holds.
     */
    ArrayList<FoodModel> foodModelArrayList;
    /**
     * Loads each row's picture into holder.pic in onBindViewHolder.
     */
    AQuery aq;
    /**
     * Must be an Activity, not just a Context, because the listeners call startActivity, finish,
     * getIntent and overridePendingTransition on it and cast it to FoodListActivity.
     */
    Activity context;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public FoodRecyclerAdapter(Activity context, ArrayList<FoodModel> foodModelArrayList) {
        this.context = context;
        this.foodModelArrayList = new ArrayList<>(foodModelArrayList);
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
     * Looks up the row's views once per inflated layout so that rebinding a recycled row costs no
     * findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CardView main_card;
        CustomTextView foodName, foodAdd, more, away;
        ImageView pic, call, info, dir;
        TextView txtupvote, txtdownvote, txtcomment, txtreport;
        CardView cv_promo_apply;

        public MyViewHolder(View view) {
            super(view);
            main_card = (CardView) view.findViewById(R.id.main_card);
            pic = (ImageView) view.findViewById(R.id.food_pic);
            foodName = (CustomTextView) view.findViewById(R.id.name);

            more = (CustomTextView) view.findViewById(R.id.more);
            away = (CustomTextView) view.findViewById(R.id.away);
            txtupvote = (CustomTextView) view.findViewById(R.id.txtupvote);
            txtdownvote = (CustomTextView) view.findViewById(R.id.txtdownvote);
            cv_promo_apply = (CardView) view.findViewById(R.id.cv_promo_apply);
            txtreport = (TextView) view.findViewById(R.id.txtreport);
            txtcomment = (TextView) view.findViewById(R.id.txtcomment);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout's params are still applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_food, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The listeners below capture this model, but they take the row index from
        // holder.getAdapterPosition() at tap time, because the position bound here can be stale
        // after rows move.
        final FoodModel model = foodModelArrayList.get(position);


        // The restaurant name is rendered through Html.fromHtml, so markup or entities in it show
        // as formatted text.
        holder.foodName.setText(Html.fromHtml(model.restaurant_name));
        holder.away.setText(model.away);

        // The counts are Strings in the model, so this is the setText(CharSequence) overload, not
        // a lookup of a string resource id.
        holder.txtupvote.setText(model.upvote);
        holder.txtdownvote.setText(model.downvote);
        holder.txtcomment.setText(model.Comment);
        holder.txtreport.setText(model.Reports);
        if (context instanceof FoodListActivity) {
            // Loads the trimmed URL with memory and file caching on, downsampled to a target width
            // of 300, with demo_food as the fallback image; image_url must not be null.
            aq.id(holder.pic).image(model.image_url.trim(), true, true, 300, R.mipmap.demo_food, null, -1);
        } else {
            aq.id(holder.pic).image(model.image_url.trim(), true, true, 300, R.mipmap.demo_food, null, -1);
        }
        // Only "No", in any case, shows the white icon; any other value shows the highlighted
        // primary icon. The same rule picks the thumb-down icon below.
        if (model.isvoted.equalsIgnoreCase("No"))
            holder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_white_24dp, 0, 0, 0);
        else
            holder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_primary_24dp, 0, 0, 0);
        if (model.downvoted.equalsIgnoreCase("No"))
            holder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_white_24dp, 0, 0, 0);
        else
            holder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_primary_24dp, 0, 0, 0);



        // The promo card shows only while the user has not bought the item. INVISIBLE keeps its
        // space in the layout, so rows keep the same height either way.
        if(model.getUserBought.equalsIgnoreCase("No")){
            holder.cv_promo_apply.setVisibility(View.VISIBLE);
        }else {
            holder.cv_promo_apply.setVisibility(View.INVISIBLE);
        }

        // A card tap takes one of two paths: PayActivity when the item has not been bought,
        // InfoActivity when it has.
        holder.main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(model.getUserBought.equalsIgnoreCase("No")){
                    Intent i = new Intent(context, PayActivity.class);

                    i.putExtra("FLAG", "FOOD_OPTIONS");
                    i.putExtra("ID", model.food_id);
                    // PayActivity gets the user's location through static Constants fields copied
                    // from this activity's launching intent, not through extras; they become null
                    // when those extras are absent.
                    Constants.LATITUDE_ATT = context.getIntent().getStringExtra("latitude");
                    Constants.LONGITUDE_ATT = context.getIntent().getStringExtra("longitude");
                    Constants.USER_IN_CITY = context.getIntent().getStringExtra("user_in_city");
                    i.putExtra("MODE", "ON");
                    i.putExtra("NAME", model.restaurant_name);
                    i.putExtra("INTRO", model.description);
                    i.putExtra("lat", model.latitude);
                    i.putExtra("lng", model.longitude);
                    i.putExtra("title", model.restaurant_name);
                    i.putExtra("contact", model.contact_no);
                    i.putExtra("away", model.away);
                    i.putExtra("ID", model.food_id);
                    i.putExtra("upvoted", model.isvoted);
                    i.putExtra("downvoted", model.downvoted);
                    i.putExtra("downvotes", model.downvote);
                    i.putExtra("upvotes", model.upvote);
                    i.putExtra("report", model.Reports);
                    i.putExtra("comment", model.Comment);
                    i.putExtra("photo_link", model.image_url);
                    // Read at tap time; it is RecyclerView.NO_POSITION (-1) if the row is being
                    // removed.
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    // Finishing this activity takes it off the back stack, so leaving PayActivity
                    // does not return to this list.
                    context.finish();

                }else {
                    // Records which row was opened in a shared static field; its hand-back fields start empty.
                    Constants.POSITION = holder.getAdapterPosition();
                    FoodListActivity.UPVoted = FoodListActivity.Upvote = FoodListActivity.DownVote = FoodListActivity.DownVoted = FoodListActivity.report = "";
                    // The bought path opens InfoActivity without finishing, so Back returns to the
                    // list, and it also passes image_data, which the pay path does not.
                    Intent i = new Intent(context, InfoActivity.class);
                    i.putExtra("MODE", "ON");
                    i.putExtra("FLAG", "FOOD_OPTIONS");
                    i.putExtra("NAME", model.restaurant_name);
                    i.putExtra("INTRO", model.description);
                    i.putExtra("lat", model.latitude);
                    i.putExtra("lng", model.longitude);
                    i.putExtra("title", model.restaurant_name);
                    i.putExtra("contact", model.contact_no);
                    i.putExtra("away", model.away);
                    i.putExtra("ID", model.food_id);
                    i.putExtra("upvoted", model.isvoted);
                    i.putExtra("downvoted", model.downvoted);
                    i.putExtra("downvotes", model.downvote);
                    i.putExtra("upvotes", model.upvote);
                    i.putExtra("report", model.Reports);
                    i.putExtra("comment", model.Comment);
                    i.putExtra("photo_link", model.image_url);
                    i.putExtra("image_data", model.image_data);
                    i.putExtra("position", holder.getAdapterPosition());
                    try {
                        JSONObject map = new JSONObject();
                        map.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
                        map.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
                        map.put("Food Title", "" + model.restaurant_name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(i);

                }

            }
        });

        // Launches PayActivity with the same extras as the card tap's not-bought path and also
        // finishes this activity. It only receives taps while the card is VISIBLE (getUserBought
        // is "No"), since INVISIBLE views get no touch events.
        holder.cv_promo_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent i = new Intent(context, PayActivity.class);

                i.putExtra("FLAG", "FOOD_OPTIONS");
                i.putExtra("ID", model.food_id);
                Constants.LATITUDE_ATT = context.getIntent().getStringExtra("latitude");
                Constants.LONGITUDE_ATT = context.getIntent().getStringExtra("longitude");
                Constants.USER_IN_CITY = context.getIntent().getStringExtra("user_in_city");
                i.putExtra("MODE", "ON");
                i.putExtra("FLAG", "FOOD_OPTIONS");
                i.putExtra("NAME", model.restaurant_name);
                i.putExtra("INTRO", model.description);
                i.putExtra("lat", model.latitude);
                i.putExtra("lng", model.longitude);
                i.putExtra("title", model.restaurant_name);
                i.putExtra("contact", model.contact_no);
                i.putExtra("away", model.away);
                i.putExtra("ID", model.food_id);
                i.putExtra("upvoted", model.isvoted);
                i.putExtra("downvoted", model.downvoted);
                i.putExtra("downvotes", model.downvote);
                i.putExtra("upvotes", model.upvote);
                i.putExtra("report", model.Reports);
                i.putExtra("comment", model.Comment);
                i.putExtra("photo_link", model.image_url);
                i.putExtra("position", holder.getAdapterPosition());
                context.startActivity(i);
                context.finish();

            }
        });
        holder.txtupvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against taps on a row that is being removed, for which the adapter
                // position is NO_POSITION.
                final int position = holder.getAdapterPosition();
                // Upvoting is one-way: a second tap on an upvoted row does nothing, and there is
                // no path here that un-votes.
                if (position != RecyclerView.NO_POSITION && model.isvoted.equalsIgnoreCase("No")) {
                    // Switching from a downvote first undoes it. For example, with downvote "3"
                    // and upvote "5", the row ends at downvote "2" and upvote "6". The counts must
                    // be decimal integer strings for parseInt.
                    if (model.downvoted.equalsIgnoreCase("Yes")) {
                        String down = model.downvote;
                        foodModelArrayList.get(position).downvoted = "No";
                        int downvote = Integer.parseInt(down) - 1;
                        foodModelArrayList.get(position).downvote = "" + downvote;
                        holder.txtdownvote.setText(downvote + "");
                        FoodListActivity.DownVote = downvote + "";
                    }

                    // The static fields carry the new state back to FoodListActivity for the row
                    // recorded in Constants.POSITION; DownVote is written only when a downvote was
                    // undone.
                    FoodListActivity.UPVoted = "Yes";
                    FoodListActivity.DownVoted = "No";
                    String change = model.upvote;
                    int chg = Integer.parseInt(change) + 1;
                    foodModelArrayList.get(position).upvote = chg + "";

                    holder.txtupvote.setText(chg + "");
                    FoodListActivity.Upvote = chg + "";

                    holder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_primary_24dp, 0, 0, 0);
                    holder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_white_24dp, 0, 0, 0);
                    foodModelArrayList.get(position).isvoted = "Yes";

                    try {
                        // Mirrors the change into the cached list response stored under
                        // GET_FOOD_OPTION, in the "data" row with this item_id: a search or the
                        // filter's sort reorders the list but not the cache. If the context is not
                        // a FoodListActivity, the cast throws, the catch skips the cache write,
                        // and the server call below still runs.
                        JSONObject Response = new JSONObject(SharedPreferencesMethod.getHasString(context, ((FoodListActivity) context).GET_FOOD_OPTION.toString()));
                        JSONObject row = Utility.cachedRow(Response, "item_id", model.food_id);
                        // The cache keeps the counts as strings, the same form the model holds.
                        row.put("total_upvote", foodModelArrayList.get(position).upvote);
                        row.put("total_downvote", foodModelArrayList.get(position).downvote);
                        row.put("is_upvoted", "Yes");
                        row.put("is_downvoted", "No");
                        SharedPreferencesMethod.setString(context, ((FoodListActivity) context).GET_FOOD_OPTION.toString(), Response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The list, the screen and the cache already show the vote before the server
                    // answers, and nothing in the response callback reverts them.
                    UpVote_Service_Call(API.UPVOTE, model.food_id);
                }
            }
        });

        // Mirrors the upvote handler: downvoting is one-way and first undoes an upvote. For
        // example, with upvote "5" (voted) and downvote "2", the row ends at upvote "4" and
        // downvote "3".
        holder.txtdownvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && model.downvoted.equalsIgnoreCase("No")) {
                    // Read before any change, so the new count is based on the value as it was
                    // bound.
                    String down = model.downvote;
                    if (model.isvoted.equalsIgnoreCase("Yes")) {
                        foodModelArrayList.get(position).isvoted = "No";
                        String up = model.upvote;
                        int upd = Integer.parseInt(up) - 1;
                        foodModelArrayList.get(position).upvote = upd + "";
                        FoodListActivity.Upvote = upd + "";
                        holder.txtupvote.setText(upd + "");
                    }

                    FoodListActivity.UPVoted = "No";
                    FoodListActivity.DownVoted = "Yes";
                    int chg = Integer.parseInt(down) + 1;
                    holder.txtdownvote.setText(chg + "");
                    foodModelArrayList.get(position).downvote = chg + "";
                    FoodListActivity.DownVote = chg + "";
                    foodModelArrayList.get(position).downvoted = "Yes";

                    holder.txtupvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_white_24dp, 0, 0, 0);
                    holder.txtdownvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_primary_24dp, 0, 0, 0);

                    try {
                        // Same cache write as the upvote handler, with the flags reversed;
                        // contexts other than FoodListActivity throw at the cast, and the catch
                        // skips the write.
                        JSONObject Response = new JSONObject(SharedPreferencesMethod.getHasString(context, ((FoodListActivity) context).GET_FOOD_OPTION.toString()));
                        JSONObject row = Utility.cachedRow(Response, "item_id", model.food_id);
                        row.put("total_upvote", foodModelArrayList.get(position).upvote);
                        row.put("total_downvote", foodModelArrayList.get(position).downvote);
                        row.put("is_upvoted", "No");
                        row.put("is_downvoted", "Yes");
                        SharedPreferencesMethod.setString(context, ((FoodListActivity) context).GET_FOOD_OPTION.toString(), Response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Goes through the same method as upvotes; TYPE selects both the endpoint and
                    // the offline queue.
                    UpVote_Service_Call(API.DOWNVOTE, model.food_id);
                }
            }
        });

        holder.txtreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reporting is handled only inside FoodListActivity, which gets the row position
                // and the item id; in any other activity the tap does nothing.
                if (context instanceof FoodListActivity) {
                    ((FoodListActivity) context).PopUp(holder.getAdapterPosition(), model.food_id);
                }
            }
        });
        holder.txtcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens comments for this food item with a slide-up transition. Constants.POSITION
                // records the row, whose hand-back fields start empty.
                Intent intent = new Intent(context, CommentActivity.class);
                Constants.POSITION = holder.getAdapterPosition();
                FoodListActivity.UPVoted = FoodListActivity.Upvote = FoodListActivity.DownVote = FoodListActivity.DownVoted = FoodListActivity.report = "";
                intent.putExtra("category", "food");
                intent.putExtra("category_id", model.food_id);
                intent.putExtra("UPVotes", model.upvote);
                intent.putExtra("Comment", model.Comment);
                intent.putExtra("Activity", "info");
                context.startActivity(intent);
                // Must come straight after startActivity for the slide-up animation to apply to
                // this transition.
                context.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
            }
        });
    }

    /**
     * TYPE is both the URL posted to and the SharedPreferences key of that vote type's offline
     * queue. The body is {"category":"food","category_id":food_id}.
     */
    private void UpVote_Service_Call(final String TYPE, String food_id) {
        final Map<String, Object> parms = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("category", "food");
            jsonObject.put("category_id", food_id);

            // Decides between posting now and queueing the vote for later.
            boolean isConnected = Utility.isConnectingToInternet(context);

            if (isConnected) {
                // Encodes the body as UTF-8; this constructor declares
                // UnsupportedEncodingException, caught below.
                StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
                parms.put(AQuery.POST_ENTITY, entity);
                Log.e("upvote", String.valueOf(jsonObject));
            } else {
                // Offline: queue this vote and drop any pending opposite vote for the same item
                JSONArray Upvote_Array = new JSONArray(SharedPreferencesMethod.getArray(context, TYPE).trim());
                // Appends this vote to the stored queue for TYPE and writes the whole array back.
                Upvote_Array.put(jsonObject);
                SharedPreferencesMethod.setString(context, TYPE, Upvote_Array.toString());

                // Entries of the opposite queue are matched by comparing their full JSON strings,
                // ignoring case. For item 7 offline: an upvote leaves UPVOTE [7]; a later downvote
                // adds DOWNVOTE [7] and empties UPVOTE; another upvote gives UPVOTE [7] and
                // DOWNVOTE [].
                if (TYPE.equalsIgnoreCase(API.UPVOTE)) {
                    JSONArray downvote = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < downvote.length(); i++) {
                        if (!(jsonObject.toString().trim().equalsIgnoreCase(downvote.getJSONObject(i).toString().trim()))) {
                            array.put(downvote.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, array.toString());
                } else if (TYPE.equalsIgnoreCase(API.DOWNVOTE)) {
                    JSONArray upvote = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < upvote.length(); i++) {
                        if (!(jsonObject.toString().trim().equalsIgnoreCase(upvote.getJSONObject(i).toString().trim()))) {
                            array.put(upvote.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, array.toString());
                }
                // The offline path ends here, so the ajax call below runs only when the device is
                // connected.
                return;
            }
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POSTs the JSON entity with a Content-Type header and a secret_key header taken from the
        // stored user_token.
        new AQuery(context).ajax(TYPE, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("upvote", "upvote(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                // The response is logged and parsed but not acted on, so the local vote state
                // stays as set before the call whether the server succeeds or fails.
                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {
                        if (json.has("status") && json.getString("status").equalsIgnoreCase("true")) {
                            if (json.has("count")) {
                                JSONObject QUOTES_OBJ = new JSONObject(json.getString("count"));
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
     * Fades an image in over 500 ms only the first time its URI finishes loading. Later loads of
     * the same URI show it without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so all instances share it and it lasts for the life of the process. The
         * synchronized wrapper lets callbacks on different threads add to it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains is a linear scan of the list, so its cost grows with the number of
                // distinct URIs shown.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return foodModelArrayList.size();
    }

    /**
     * Reads from the adapter's copy, which reflects any changes made by animateTo.
     */
    public FoodModel getItem(int position) {
        return foodModelArrayList.get(position);
    }


    /**
     * Brings the adapter's list in line with the target list, matching items by FoodModel.equals.
     * Removals run first, then additions, then moves. For current [A,B,C] and target [C,A]: B is
     * removed, giving [A,C]; nothing is added; A moves from 0 to 1, giving [C,A].
     */
    public void animateTo(List<FoodModel> model) {
        applyAndAnimateRemovals(model);
        applyAndAnimateAdditions(model);
        applyAndAnimateMovedItems(model);
    }

    private void applyAndAnimateRemovals(List<FoodModel> newmodel) {
        // Walks backwards so that removing index i does not shift the indices still to be checked.
        for (int i = foodModelArrayList.size() - 1; i >= 0; i--) {
            final FoodModel model = foodModelArrayList.get(i);
            if (!newmodel.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<FoodModel> newmodel) {
        // Walks forwards and inserts each missing item at its target index, which is valid once
        // earlier indices already hold the right items. For [A,C] and target [A,B,C], B is added
        // at 1.
        for (int i = 0, count = newmodel.size(); i < count; i++) {
            final FoodModel model = newmodel.get(i);
            if (!foodModelArrayList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<FoodModel> newModels) {
        // Each item not yet in place is moved to its target index, starting from the end of the
        // target list.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final FoodModel model = newModels.get(toPosition);
            final int fromPosition = foodModelArrayList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Removes the item from the list and notifies the RecyclerView, which animates the row out; an
     * invalid position throws IndexOutOfBoundsException.
     */
    public FoodModel removeItem(int position) {
        final FoodModel model = foodModelArrayList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, FoodModel model) {
        foodModelArrayList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * toPosition is an index in the list after the removal, the same meaning notifyItemMoved gives
     * it.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final FoodModel model = foodModelArrayList.remove(fromPosition);
        foodModelArrayList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
