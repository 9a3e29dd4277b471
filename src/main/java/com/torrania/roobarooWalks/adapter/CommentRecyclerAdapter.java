/*
 * Shows a list of comments, each with its author, text, post date, optional image and vote and
 * report counts, and lets the user upvote, downvote or report a comment. onBindViewHolder fills a
 * row from its CommetModel and calls setOnClickListeners, whose handlers change the model's vote
 * flags and its JSON count string at once and then call UpVote_Service_Call. That call either
 * posts the vote or, when offline, queues it in shared preferences under the API URL as key.
 * Reporting first requests the report categories, then opens a dialog whose radio group those
 * results fill, and submits the chosen category through service_call.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.CommetModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.utility.customView.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentRecyclerAdapter extends RecyclerView.Adapter<CommentRecyclerAdapter.MyViewHolder> {
    /**
     * The Activity serves as context for layout inflation, dialogs, toasts, AQuery and
     * shared-preference access.
     */
    Activity context;
    /**
     * Backing list of comments. Each click handler edits the model at its row in place, so the new
     * vote state is still there when the row is rebound.
     */
    ArrayList<CommetModel> ArrayList;
    /**
     * Holds only the most recently built report dialog; all three dismiss buttons close whatever
     * this field refers to.
     */
    AlertDialog alertDialog;
    /**
     * Radio group of the latest report dialog, assigned in PopUp and filled later by the
     * service_call_getReport callback.
     */
    RadioGroup radio_questions;
    AQuery aq;

    private DisplayImageOptions options;

    public CommentRecyclerAdapter(Activity context, java.util.ArrayList<CommetModel> arrayList) {
        this.context = context;
        this.ArrayList = arrayList;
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

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView can attach the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CommetModel model = ArrayList.get(position);
        // Listeners are set again on every bind, because a recycled holder may still hold handlers
        // that captured another row's model and position.
        setOnClickListeners(holder, model, position);

        try {
            if (model != null) {

                // The count field holds a JSON object string with the keys no_upvotes,
                // no_downvotes and no_comments. A parse failure jumps to the catch below; a
                // missing key shows as empty text.
                final JSONObject obj = new JSONObject(model.getCount());
                holder.txtupvote.setText(obj.optString("no_upvotes"));
                holder.txtdownvote.setText(obj.optString("no_downvotes"));
                holder.txtreport.setText(obj.optString("no_comments"));
                String name = "";
                // Each space-separated word gets its first letter upper-cased, and each is
                // prefixed by a space. For example, "ab cd" becomes " Ab Cd". A run of spaces
                // counts as one separator.
                if(model.getUser_name().trim().contains(" ")){
                   // The " +" pattern splits on runs of spaces, so no element is empty and
                   // substring(0,1) has a character to read.
                   String fullname[] = (model.getUser_name().trim().split(" +"));
                    for (int i=0;i<fullname.length;i++){
                        fullname[i] = fullname[i].substring(0,1).toUpperCase()+fullname[i].substring(1);
                        name +=" "+fullname[i] ;
                    }

                }else{
                    // A single-word name gets only its first letter upper-cased and no leading
                    // space, e.g. "ab" becomes "Ab".
                    name = model.getUser_name().substring(0,1).toUpperCase()+model.getUser_name().substring(1);
                }
                holder.Name.setText(""+name);
                holder.intro.setText(model.getComment());
                holder.txtposttime.setText(model.getPost_date());
                Log.e("test", model.getNo_reports());
                // The vote flags are compared as "Yes" or "No" strings, ignoring case. Anything
                // other than "Yes" leaves the icon black.
                if (model.getIs_downvoted().equalsIgnoreCase("Yes")) {
                    setTextViewDrawableColor(holder.txtdownvote, R.color.colorAccent);
                } else {
                    setTextViewDrawableColor(holder.txtdownvote, R.color.uvv_black);
                }
                if (model.getIs_upvoted().equalsIgnoreCase("Yes")) {
                    Log.e("liked", "color change");
                    setTextViewDrawableColor(holder.txtupvote, R.color.colorAccent);
                } else {
                    Log.e("liked", "color same");
                    setTextViewDrawableColor(holder.txtupvote, R.color.uvv_black);
                }

                AQuery aQuery = new AQuery(context);
                // An empty image name hides the image view. Otherwise the name is appended to a
                // fixed base URL and loaded with memory and file caching, a 300-pixel target
                // width, the avatar resource as fallback and a fade-in.
                if (model.getComment_image().equalsIgnoreCase("") && model.getComment_image().equalsIgnoreCase("")) {
                    holder.comment_image.setVisibility(View.GONE);
                } else {
                    holder.comment_image.setVisibility(View.VISIBLE);
                    aQuery.id(holder.comment_image).image("http://images.example:8282/walks/" + model.getComment_image(), true, true, 300, R.mipmap.avatar, null, AQuery.FADE_IN);
                }
                // The user image value is used as a full URL, unlike the comment image.
                aQuery.id(holder.pic).image(model.getUser_image(), true, true, 300, R.mipmap.avatar, null, AQuery.FADE_IN);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both vote handlers do nothing when the row already has that vote, so a second tap cannot
     * count twice. Otherwise they switch the vote: e.g. with 5 upvotes, 2 downvotes and an
     * existing upvote, tapping downvote gives 4 and 3. The flags, the count JSON and the labels
     * all change before any reply arrives.
     */
    private void setOnClickListeners(final MyViewHolder ViewHolder, final CommetModel model, final int position) {

        ViewHolder.txtdownvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getIs_downvoted().equalsIgnoreCase("No")) {
                    model.setis_downvoted("Yes");
                    // An existing upvote is withdrawn first, so one comment never holds both
                    // votes.
                    if (model.getIs_upvoted().equalsIgnoreCase("Yes")) {
                        try {
                            final JSONObject obj = new JSONObject(model.getCount());
                            // getInt throws when the key is missing or not numeric. The catch then
                            // skips only this count change, and the flags are still switched.
                            int count = obj.getInt("no_upvotes") - 1;
                            obj.put("no_upvotes", count);
                            model.setCount(obj.toString());

                            ViewHolder.txtupvote.setText("" + count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    model.setis_upvoted("No");
                    Log.e("liked", "color same");
                    setTextViewDrawableColor(ViewHolder.txtdownvote, R.color.colorAccent);
                    Log.e("liked", "color change");
                    setTextViewDrawableColor(ViewHolder.txtupvote, R.color.uvv_black);
                    try {
                        final JSONObject obj = new JSONObject(model.getCount());
                        int count = obj.getInt("no_downvotes") + 1;
                        obj.put("no_downvotes", count);
                        model.setCount(obj.toString());

                        ViewHolder.txtdownvote.setText("" + count);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Both vote paths pass the same pair of TextViews; only the API URL tells
                    // downvote from upvote.
                    UpVote_Service_Call(API.DOWNVOTE, ViewHolder.txtdownvote, ViewHolder.txtupvote, model.getComment_id(), position);
                }
            }
        });
        ViewHolder.txtreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category request starts before the dialog exists. Its callback adds buttons
                // to whatever group radio_questions holds when it runs, and PopUp sets that field
                // during this same click.
                service_call_getReport(API.GET_REPORT_LIST);
                PopUp(model.getComment_id());
            }
        });

        ViewHolder.txtupvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getIs_upvoted().equalsIgnoreCase("No")) {
                    model.setis_upvoted("Yes");
                    // Mirrors the downvote handler: an existing downvote is subtracted before the
                    // upvote is added.
                    if (model.getIs_downvoted().equalsIgnoreCase("Yes")) {
                        try {
                            JSONObject obj = new JSONObject(model.getCount());
                            int count = obj.getInt("no_downvotes") - 1;
                            obj.put("no_downvotes", count);
                            model.setCount(obj.toString());

                            ViewHolder.txtdownvote.setText("" + count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    model.setis_downvoted("No");
                    Log.e("liked", "color change");
                    setTextViewDrawableColor(ViewHolder.txtupvote, R.color.colorAccent);
                    Log.e("liked", "color same");
                    setTextViewDrawableColor(ViewHolder.txtdownvote, R.color.uvv_black);
                    try {
                        JSONObject obj = new JSONObject(model.getCount());
                        int count = obj.getInt("no_upvotes") + 1;
                        obj.put("no_upvotes", count);
                        model.setCount(obj.toString());

                        ViewHolder.txtupvote.setText("" + count);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UpVote_Service_Call(API.UPVOTE, ViewHolder.txtdownvote, ViewHolder.txtupvote, model.getComment_id(), position);
                }
            }
        });
    }

    /**
     * Builds a new dialog on every call, so radio_questions and alertDialog are replaced each time
     * a report is opened.
     */
    private void PopUp(final String comment_id) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the dialog builder supplies the container.
        final View layout = layoutInflater.inflate(R.layout.popup_report,null);

        radio_questions = (RadioGroup) layout.findViewById(R.id.radio_questions);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        TextView submit = (TextView) layout.findViewById(R.id.submit);
        ImageView cross = (ImageView) layout.findViewById(R.id.cross);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // With nothing checked, the id is -1, the lookup finds no button and the
                    // exception is caught. The dialog is then dismissed without sending a report.
                    int selectedId = radio_questions.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) layout.findViewById(selectedId);
                    // The button's view id is the report_category_id it was given in
                    // service_call_getReport, so it is sent back as the report category.
                    String id = String.valueOf(radioButton.getId());
                    String text = String.valueOf(radioButton.getText());
                    service_call(id, text, "comments", comment_id);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissal is outside the try, so the dialog closes whether or not the report was
                // sent.
                alertDialog.dismiss();
            }
        });
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts a report of type ttype for the item type_id in category sub_category_id. When offline
     * nothing is sent and nothing is queued, unlike votes.
     */
    private void service_call(String sub_category_id, String report_Text, final String ttype, String type_id) {

        if (Utility.isConnectingToInternet(context)) {
            String url = API.GET_POST_REPORT;
            JSONObject jsonObject = new JSONObject();
            Map<String, Object> params = new HashMap<String, Object>();
            JSONObject param = new JSONObject();
            try {
                param.put("category", ttype);
                param.put("category_id", type_id);
                param.put("report_category_id", sub_category_id);
                param.put("report_text", report_Text);
                // With AQuery, a "%entity" parameter carries a prebuilt HTTP entity, so the JSON
                // object becomes the raw request body instead of form fields.
                params.put("%entity", new StringEntity(param.toString(), "UTF-8"));
                Log.e("Param", String.valueOf(param));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("getPeopleList", jsonObject.toString());
            AQuery aq = new AQuery(context);
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);
                    Log.d("ATTRATION", "Attraction(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                    if (json != null) {
                        Log.e("Attraction_Responce", String.valueOf(json));
                        try {
                            // A toast with the server's message appears only when status is "true"
                            // and a data key is present. Every other reply is only logged.
                            if (json.has("status")) {
                                if (json.getString("status").equalsIgnoreCase("true")) {
                                    if (json.has("data")) {
                                        Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            };
            cb.header("Content-Type", "application/json");
            // Each request carries the stored user token in a secret_key header.
            cb.header("secret_key", SharedPreferencesMethod.getString(context, "user_token"));
            cb.method(AQuery.METHOD_POST);
            aq.ajax(url, params, JSONObject.class, cb);
        }
    }

    /**
     * Fetches the report categories as a data field holding a JSON array (the field may also be a
     * string, which is parsed again). Each entry becomes a radio button in radio_questions, keyed
     * by report_category_id and labelled with report_title.
     */
    private void service_call_getReport(String URl) {
        AQuery aquery = new AQuery(context);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("rtest", "call(): url=" + url
                        + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(json.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Each button gets equal weight 1.0 so the buttons share the group's
                            // space evenly.
                            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                                    RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);

                            RadioButton rb = new RadioButton(context); // dynamically creating RadioButton and adding to RadioGroup.
                            // parseInt throws on a non-numeric id. The catch then stops the loop,
                            // and buttons added so far stay.
                            rb.setId(Integer.parseInt(obj.getString("report_category_id")));
                            rb.setText(obj.getString("report_title"));
                            radio_questions.addView(rb, params);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // With no JSON at all, the AQuery status message is shown to the user instead
                    // of a list.
                    Toast.makeText(context, status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        };
        cb.header("Content-Type", "application/json");
        cb.header("secret_key", SharedPreferencesMethod.getString(context, "user_token"));
        cb.method(AQuery.METHOD_GET);
        aquery.ajax(URl, JSONObject.class, cb);
    }

    /**
     * Sends the vote {"category":"comments","category_id":id} to the given vote URL. txtdownvote,
     * txtupvote and position are taken but not read. The counts set by the click handler stay
     * whatever the server replies.
     */
    private void UpVote_Service_Call(String api, final TextView txtdownvote, final TextView txtupvote, String comment_id, final int position) {
        String url = api;
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject param = new JSONObject();
        JSONArray upVoteArray, downVoteArray, finalDownVote;

        try {
            param.put("category", "comments");
            param.put("category_id", comment_id);
            if (!Utility.isConnectingToInternet(context)) {
                // Offline: queue the vote locally and drop the opposite vote for the same comment
                upVoteArray = new JSONArray(SharedPreferencesMethod.getArray(context, api).trim());
                // Duplicates are not filtered; voting the same way twice offline while the flags
                // are reset would queue two equal entries.
                upVoteArray.put(param);
                SharedPreferencesMethod.setString(context, api, upVoteArray.toString());
                if (api.equalsIgnoreCase(API.UPVOTE)) {
                    downVoteArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    finalDownVote = new JSONArray();
                    for (int i = 0; i < downVoteArray.length(); i++) {
                        // Entries match the new vote by full JSON text, ignoring case. For
                        // example, an upvote on comment 12 removes
                        // {"category":"comments","category_id":"12"} from the downvote queue but
                        // keeps other comments' entries.
                        if (!param.toString().trim().equalsIgnoreCase(downVoteArray.getJSONObject(i).toString().trim())) {
                            finalDownVote.put(downVoteArray.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, finalDownVote.toString());
                } else if (api.equalsIgnoreCase(API.DOWNVOTE)) {
                    // Here downVoteArray and finalDownVote hold the upvote queue; the names are
                    // reused for the opposite list.
                    downVoteArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    finalDownVote = new JSONArray();
                    for (int i = 0; i < downVoteArray.length(); i++) {
                        if (!param.toString().trim().equalsIgnoreCase(downVoteArray.getJSONObject(i).toString().trim())) {
                            finalDownVote.put(downVoteArray.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, finalDownVote.toString());
                }
                // The early return keeps an offline vote from also being sent as a request.
                return;
            } else {
                params.put("%entity", new StringEntity(param.toString(), "UTF-8"));
                Log.e("upvote", String.valueOf(param));
            }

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
                Log.d("upvote", "upvote(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));
                    try {
                        if (json.has("status")) {
                            if (json.getString("status").equalsIgnoreCase("true")) {
                                if (json.has("count")) {
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        cb.header("Content-Type", "application/json");
        cb.header("secret_key", SharedPreferencesMethod.getString(context, "user_token"));
        cb.method(AQuery.METHOD_POST);
        aq.ajax(url, params, JSONObject.class, cb);
    }

    /**
     * Tints every compound drawable of the view with the given color resource. mutate() gives this
     * view its own drawable state, so the tint does not spread to other views that share the same
     * drawable resource.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            Log.e("liked", "color function");
            if (drawable != null) {
                // SRC_IN keeps the icon's shape and alpha but replaces its pixels with the solid
                // color.
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }


    @Override
    public int getItemCount() {
        return ArrayList.size();
    }

    /**
     * Looks up the row's child views once per inflated row. txtupvote and txtdownvote are cast to
     * CustomTextView, so the row layout must use that type for both ids.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView away, Name, more;
        ImageView dir, info, pic, comment_image;
        CardView main_card;
        TextView txtupvote;
        TextView txtcomment;
        TextView txtposttime;
        TextView txtdownvote;
        CardView cv_promo_apply;
        TextView txtreport;
        ExpandableTextView intro;
        public MyViewHolder(View itemView) {
            super(itemView);
            main_card = (CardView) itemView.findViewById(R.id.main_card);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            comment_image = (ImageView) itemView.findViewById(R.id.comment_image);
            Name = (CustomTextView) itemView.findViewById(R.id.name);
            more = (CustomTextView) itemView.findViewById(R.id.more);
            intro = (ExpandableTextView) itemView.findViewById(R.id.intro);
            txtupvote = (CustomTextView) itemView.findViewById(R.id.txtupvote);
            txtdownvote = (CustomTextView) itemView.findViewById(R.id.txtdownvote);
            cv_promo_apply = (CardView) itemView.findViewById(R.id.cv_promo_apply);
            txtreport = (TextView) itemView.findViewById(R.id.txtreport);
            txtcomment = (TextView) itemView.findViewById(R.id.txtcomment);
            txtposttime = (TextView) itemView.findViewById(R.id.txtposttime);


        }
    }
}
