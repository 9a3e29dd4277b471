/*
 * Binds each PostModel of a user's feed into a social-post card and lets the viewer upvote or
 * downvote it. onBindViewHolder parses the post's count and images JSON strings, builds a styled
 * title from the name, image count and location, loads the avatar and first image with AQuery, and
 * attaches click handlers. A vote click updates the model and the row at once, then calls
 * UpVote_Service_Call. That method either queues the vote in shared preferences when there is no
 * connection, or posts it and writes the server's returned counts into the row.
 * setTextViewDrawableColor tints the vote icons to show which vote is active.
 */
package com.torrania.roobarooWalks.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.UserProfileActivity;
import com.torrania.roobarooWalks.model.PostModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.utility.customView.CustomTextViewImage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileRecyclerAdapter extends RecyclerView.Adapter<UserProfileRecyclerAdapter.ViewHolder> {
    /**
     * Used for resource lookup, starting UserProfileActivity, AQuery requests, shared preferences
     * and toasts.
     */
    private Context context;

    /**
     * Held by reference as passed in; getItemCount and binding read it directly, and vote clicks
     * change its PostModel entries in place.
     */
    private List<PostModel> list;

    public UserProfileRecyclerAdapter(Context context, List<PostModel> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_social, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PostModel model = list.get(position);
        try {
            if (model != null) {
                // getCount holds a JSON object string with no_upvotes, no_downvotes, no_comments
                // and no_reports. A malformed string or a missing key throws into the outer catch,
                // so nothing after this point is bound or wired for the row.
                JSONObject jsonObject = new JSONObject(model.getCount());

                holder.txtupvote.setText(jsonObject.getString("no_upvotes"));
                holder.txtdownvote.setText(jsonObject.getString("no_downvotes"));
                holder.txtcomment.setText(jsonObject.getString("no_comments"));
                holder.txtreport.setText(jsonObject.getString("no_reports"));


                // capitalize the first letter of each word of the user name
                String[] input = model.getUserName().split(" ");
                // Each word is added with a leading space. For example, "john  smith" splits to
                // john, an empty piece and smith; the empty piece is skipped, and the result "
                // John Smith" is trimmed when the title is built.
                StringBuilder nameC = new StringBuilder();
                for (int i = 0; i < input.length; i++) {
                    if (input[i].isEmpty()) {
                        continue;
                    }
                    nameC.append(" ").append(input[i].substring(0, 1).toUpperCase() + input[i].substring(1));
                }


                Log.e("vote", model.getIs_downvoted() + "      " + model.getIs_upvoted());

                // Vote flags are compared against Yes ignoring case, and any other value gets the
                // neutral colour. Both icons are set on every bind because a recycled row keeps
                // the previous post's tint.
                if (model.getIs_downvoted().equalsIgnoreCase("Yes")) {
                    setTextViewDrawableColor(holder.txtdownvote, R.color.colorAccent);
                } else {
                    setTextViewDrawableColor(holder.txtdownvote, R.color.uvv_black);
                }
                if (model.getIs_upvoted().equalsIgnoreCase("Yes")) {
                    setTextViewDrawableColor(holder.txtupvote, R.color.colorAccent);
                } else {
                    setTextViewDrawableColor(holder.txtupvote, R.color.uvv_black);
                }

                // The name part of the title drops the loop's leading space and ends with one
                // space, which separates it from the action text.
                SpannableString firstWord = new SpannableString(nameC.toString().trim() + " ");

                SpannableString secondWord;
                // getImages is a JSON array string, and its length picks the wording. A length of
                // 0 gives "added new post in ", 1 gives "added 1 Photo in ", and 3 gives "added 3
                // Photos in ". Each is drawn in one fixed colour at 70% size.
                JSONArray array = new JSONArray(model.getImages());
                if (array.length() <= 0) {
                    Log.e("count", String.valueOf(array.length()));
                    secondWord = new SpannableString("added new post in ");
                    secondWord.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0, secondWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    secondWord.setSpan(new RelativeSizeSpan(0.7f), 0, secondWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    Log.e("count", String.valueOf(array.length()));
                    int count = array.length();
                    if (count == 1) {
                        secondWord = new SpannableString("added " + count + " Photo in ");
                        secondWord.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0, secondWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        secondWord.setSpan(new RelativeSizeSpan(0.7f), 0, secondWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        secondWord = new SpannableString("added " + count + " Photos in ");
                        secondWord.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0, secondWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        secondWord.setSpan(new RelativeSizeSpan(0.7f), 0, secondWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Location text is bold and at 70% size, with a leading space so it does not touch
                // the icon.
                SpannableString thirdWord = new SpannableString(" " + model.getLocationTitle());
                thirdWord.setSpan(new RelativeSizeSpan(0.7f), 0, thirdWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                thirdWord.setSpan(new StyleSpan(Typeface.BOLD), 0, thirdWord.length(), 0);

                // The bracketed text is only a placeholder. The ImageSpan covering its whole
                // length draws the ic_at drawable instead, and that drawable is looked up by name
                // at run time.
                SpannableString fourthWord = new SpannableString("[img src=ic_at/]");
                int resId = context.getResources().getIdentifier("ic_at", "drawable", context.getPackageName());
                fourthWord.setSpan(new ImageSpan(context, resId), 0, fourthWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                // With no location title the sentence stops after the action text. Otherwise the
                // icon and the location follow, e.g. "<name> added 2 Photos in [icon] Park".
                if (model.getLocationTitle().isEmpty()) {
                    holder.title.setText(TextUtils.concat(firstWord, secondWord));
                } else {
                    holder.title.setText(TextUtils.concat(firstWord, secondWord, fourthWord, thirdWord));
                }

                // Post body and time are stored as HTML and rendered through Html.fromHtml.
                holder.discription.setText(Html.fromHtml(model.getPostContent()));
                holder.time.setText(Html.fromHtml(model.getPostDateTime()));
                AQuery aq = new AQuery(context);

                // The avatar is fetched from the server's user_image folder with memory and file
                // caching on, at a 300 px target width, falling back to the avatar mipmap.
                aq.id(holder.userImage).image("http://server.example:8282/walks/uploads/user_image/" + model.getUserImage(), true, true, 300, R.mipmap.avatar, null, AQuery.FADE_IN);


                // Only the first image is shown. The pic view is hidden when the array is empty so
                // a recycled row does not keep an old picture.
                JSONArray Array = new JSONArray(model.getImages());
                if (Array.length() > 0) {
                    aq.id(holder.pic).image("http://server.example:8282/walks/" + Array.getJSONObject(0).getString("image_url"), true, true, 300, R.mipmap.avatar, null, AQuery.FADE_IN);
                    holder.pic.setVisibility(View.VISIBLE);
                } else
                    holder.pic.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind because they capture this row's model, holder
            // and position.
            setOnClickListeners(holder, model, position);
            holder.txtdownvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when the post is not yet downvoted, so repeated taps do nothing.
                    // An existing upvote is withdrawn first, so 5 up and 2 down become 4 up and 3
                    // down. Each step writes the updated JSON back to the model so that a later
                    // rebind shows the local counts.
                    if (model.getIs_downvoted().equalsIgnoreCase("No")) {
                        model.setis_downvoted("Yes");
                        if (model.getIs_upvoted().equalsIgnoreCase("Yes")) {
                            try {
                                JSONObject jsonObject = new JSONObject(model.getCount());
                                int a = jsonObject.getInt("no_upvotes") - 1;
                                jsonObject.put("no_upvotes", a);
                                model.setCount(jsonObject.toString());
                                holder.txtupvote.setText("" + a);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        model.setis_upvoted("No");
                        setTextViewDrawableColor(holder.txtupvote, R.color.uvv_black);


                        setTextViewDrawableColor(holder.txtdownvote, R.color.colorAccent);
                        try {
                            JSONObject jsonObject = new JSONObject(model.getCount());
                            int a = jsonObject.getInt("no_downvotes") + 1;
                            jsonObject.put("no_downvotes", a);
                            model.setCount(jsonObject.toString());
                            holder.txtdownvote.setText("" + a);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The request goes out after the local update, and its response may
                        // overwrite both counts again.
                        UpVote_Service_Call(API.DOWNVOTE, holder.txtupvote, holder.txtdownvote, model.getPostId(), position);
                    }
                }
            });
            holder.txtupvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the downvote handler: a downvoted post with 4 up and 3 down becomes
                    // 5 up and 2 down, the downvote icon turns neutral and the upvote icon takes
                    // the accent colour.
                    if (model.getIs_upvoted().equalsIgnoreCase("No")) {
                        model.setis_upvoted("Yes");
                        if (model.getIs_downvoted().equalsIgnoreCase("Yes")) {
                            try {
                                JSONObject jsonObject = new JSONObject(model.getCount());
                                int a = jsonObject.getInt("no_downvotes") - 1;
                                jsonObject.put("no_downvotes", a);
                                model.setCount(jsonObject.toString());
                                holder.txtdownvote.setText("" + a);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        model.setis_downvoted("No");
                        setTextViewDrawableColor(holder.txtdownvote, R.color.uvv_black);

                        setTextViewDrawableColor(holder.txtupvote, R.color.colorAccent);
                        try {
                            JSONObject jsonObject = new JSONObject(model.getCount());
                            int a = jsonObject.getInt("no_upvotes") + 1;
                            jsonObject.put("no_upvotes", a);
                            model.setCount(jsonObject.toString());
                            holder.txtupvote.setText("" + a);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UpVote_Service_Call(API.UPVOTE, holder.txtupvote, holder.txtdownvote, model.getPostId(), position);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during binding is only logged; the row keeps whatever was set before it.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the card's child views once per inflated layout so binding skips repeated
     * findViewById calls. The vote and text views are cast to CustomTextView, so the layout must
     * use that type for them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtupvote, txtdownvote, txtcomment, txtreport;
        CustomTextViewImage title;
        CustomTextView discription, time;
        CustomImageView pic;
        ImageView userImage;
        public CardView main_card;

        ViewHolder(View itemView) {
            super(itemView);
            main_card = (CardView) itemView.findViewById(R.id.main_card);

            txtupvote = (CustomTextView) itemView.findViewById(R.id.txtupvote);
            txtdownvote = (CustomTextView) itemView.findViewById(R.id.txtdownvote);
            txtcomment = (CustomTextView) itemView.findViewById(R.id.txtcomment);
            txtreport = (CustomTextView) itemView.findViewById(R.id.txtreport);
            title = (CustomTextViewImage) itemView.findViewById(R.id.title);
            discription = (CustomTextView) itemView.findViewById(R.id.discription);
            time = (CustomTextView) itemView.findViewById(R.id.time);
            pic = (CustomImageView) itemView.findViewById(R.id.pic);
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
        }
    }

    private void setOnClickListeners(final ViewHolder holder, final PostModel model, final int pos) {
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Tapping the title opens the profile of the post's author, passing its id under the
        // Userid extra.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserProfileActivity.class);
                intent.putExtra("Userid", model.getPostUserId());
                context.startActivity(intent);
            }
        });
        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Records one vote for postId. endPoints is expected to be API.UPVOTE or API.DOWNVOTE, and it
     * is both the request URL and the preferences key of that vote's offline queue.
     */
    private void UpVote_Service_Call(String endPoints, final TextView txtupvote, final TextView txtdownvote, String postId, int pos) {
        Map header = new HashMap();
        final JSONObject json = new JSONObject();

        try {
            json.put("category", "post");
            json.put("category_id", postId);


            // offline: queue the vote locally and drop the opposite vote for the same post
            if (!Utility.isConnectingToInternet(context)) {
                // Each queue is a JSON array string, and each vote appends {category: post,
                // category_id: id}. If post 7 is upvoted and then downvoted while offline, post 7
                // ends up only in the DOWNVOTE queue.
                JSONArray offlineArray = new JSONArray(
                        SharedPreferencesMethod.getArray(context,
                                endPoints).trim());
                offlineArray.put(json);
                SharedPreferencesMethod
                        .setString(context, endPoints,
                                offlineArray.toString());
                if (endPoints.equalsIgnoreCase(API.UPVOTE)) {
                    JSONArray offlineUpVoteArray = new JSONArray(
                            SharedPreferencesMethod.getArray(context,
                                    API.DOWNVOTE).trim());
                    JSONArray newofflineUpVoteArray = new JSONArray();
                    for (int i = 0; i < offlineUpVoteArray.length(); i++) {
                        // Entries are compared by their serialized JSON text, ignoring case, not
                        // field by field.
                        if (!(json.toString().trim()).equalsIgnoreCase(offlineUpVoteArray.getJSONObject(i).toString().trim()))
                            newofflineUpVoteArray.put(offlineUpVoteArray.getJSONObject(i));
                    }
                    SharedPreferencesMethod
                            .setString(context, API.DOWNVOTE,
                                    newofflineUpVoteArray.toString());
                } else if (endPoints.equalsIgnoreCase(API.DOWNVOTE)) {
                    JSONArray offlineDownVoteArray = new JSONArray(
                            SharedPreferencesMethod.getArray(context,
                                    API.UPVOTE).trim());
                    JSONArray newofflineDownVoteArray = new JSONArray();
                    for (int i = 0; i < offlineDownVoteArray.length(); i++) {
                        if (!(json.toString().trim()).equalsIgnoreCase(offlineDownVoteArray.getJSONObject(i).toString().trim()))
                            newofflineDownVoteArray.put(offlineDownVoteArray.getJSONObject(i));
                    }
                    SharedPreferencesMethod
                            .setString(context, API.UPVOTE,
                                    newofflineDownVoteArray.toString());
                }
                // Offline the method ends here: nothing is sent, and the counts on screen stay at
                // the locally updated values.
                return;
            }
            // AQuery treats the %entity parameter as the raw request body, so the JSON is posted
            // as-is rather than as form fields.
            header.put("%entity", new StringEntity(json.toString(), "UTF-8"));
            Log.e("upvote", String.valueOf(json));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aquery = new AQuery(context);
        // Sent as a POST with a JSON content type and the stored user_token in the secret_key
        // header.
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json,
                                 AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("upvote", "upvote(): url=" + url + ", json=" + json
                        + ", statusCode: " + status.getCode());

                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {

                        // Only a non-null response whose status is "true" and that has a count
                        // field changes the row. Any other status shows the server's message as a
                        // toast.
                        if (json.has("status")) {

                            if (json.getString("status").equalsIgnoreCase("true")) {

                                if (json.has("count")) {
                                    // count arrives as a JSON string holding no_upvotes and
                                    // no_downvotes, so it is parsed a second time.
                                    JSONObject jsonObject = new JSONObject(json.getString("count"));
                                    txtupvote.setText(jsonObject.getString("no_upvotes"));
                                    txtdownvote.setText(jsonObject.getString("no_downvotes"));


                                }
                            } else {
                                Toast.makeText(UserProfileRecyclerAdapter.this.context, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST);
        aquery.ajax(endPoints, header, JSONObject.class, cb);
    }

    /**
     * Tints every non-null compound drawable of textView with the colour resource id. mutate()
     * gives this view its own drawable state, so one icon's tint does not recolour other views
     * that share the drawable. SRC_IN keeps the icon's shape and replaces its colour.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
