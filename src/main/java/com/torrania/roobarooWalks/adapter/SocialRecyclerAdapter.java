/*
 * Binds a feed of social posts to RecyclerView rows: each row gets a title built from styled,
 * clickable spans, vote, comment and report counts, and taps that open profile, detail, comment
 * and report screens. Vote counts live as a JSON string inside each PostModel. A vote tap rewrites
 * that string and the row at once, then posts the vote, or queues it in SharedPreferences under
 * the endpoint URL when offline. Tapping the linked category or place in a title looks up its
 * details with a JSON POST that carries a secret_key header. People, food and event responses are
 * cached in SharedPreferences under the request body's text, and that cache is read when offline
 * or when a response comes back null. Reporting first requests the report categories and then
 * shows a dialog whose radio group is filled when they arrive, so dialog and request fields on the
 * adapter always reflect the most recent tap.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.AttractionFragmentActivity;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.activity.EventDetails_Activity;
import com.torrania.roobarooWalks.activity.FoodListActivity;
import com.torrania.roobarooWalks.activity.InfoActivity;
import com.torrania.roobarooWalks.activity.MasterStoryInfoActivity;
import com.torrania.roobarooWalks.activity.PostDetailsActivity;
import com.torrania.roobarooWalks.activity.ShowProfileActivity;
import com.torrania.roobarooWalks.activity.SocialActivity;
import com.torrania.roobarooWalks.activity.UserProfileActivity;
import com.torrania.roobarooWalks.activity.WalkIntroActivity;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.model.CommetModel;
import com.torrania.roobarooWalks.model.EventModel;
import com.torrania.roobarooWalks.model.FoodModel;
import com.torrania.roobarooWalks.model.LocalToMeetModel;
import com.torrania.roobarooWalks.model.PostModel;
import com.torrania.roobarooWalks.model.WalkingTours;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.torrania.roobarooWalks.utility.customView.CustomTextViewImage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over PostModel rows. One Activity is used to start every screen, show every dialog and
 * send every request, and several fields are shared by all rows rather than kept per row.
 */
public class SocialRecyclerAdapter extends RecyclerView.Adapter<SocialRecyclerAdapter.ViewHolder> {
    /**
     * The caller's list object itself, assigned without copying. Changes the caller makes appear
     * here but need the usual RecyclerView notify calls before rows redraw.
     */
    private List<PostModel> list;
    /**
     * Kept as an Activity because the comment tap calls overridePendingTransition and FoodResponce
     * checks whether the host is a FoodListActivity.
     */
    private Activity context;
    int row_index = -1;
    int status = 0;
    /**
     * Report dialog last shown by PopUp. Its submit, cross and cancel buttons dismiss whatever
     * dialog this field holds at the moment they are tapped.
     */
    AlertDialog alertDialog;
    /**
     * Radio group of the report dialog most recently inflated by PopUp. The report-category
     * callback adds its buttons to whichever group this points at when the response arrives.
     */
    RadioGroup radio_questions;
    ArrayList<String> images = new ArrayList<>();
    /**
     * Parsed images array of the row being bound. It is reassigned on every bind and read only
     * later in that same bind to load the first picture.
     */
    JSONArray jsonObjectUserImage;
    /**
     * Request bodies of the latest people, food and event lookups. Each is replaced whenever a new
     * lookup of its kind is built, and its toString form is the SharedPreferences key under which
     * that lookup's response is cached.
     */
    JSONObject PEOPLE_DETAIL, FOOD_DETAIL, EVENT_DETAIL;

    public SocialRecyclerAdapter(Activity context, List<PostModel> items) {
        list = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row gets its layout params, but with attachToRoot false
        // because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_social, parent, false);
        return new SocialRecyclerAdapter.ViewHolder(v);
    }

    /**
     * Fills one row from the PostModel at position and installs its listeners. Everything runs
     * inside one try, so the first exception stops the remaining steps for that row and is only
     * printed. Examples are a count string that is not valid JSON or lacks one of its keys, or a
     * null user name.
     */
    @Override
    public void onBindViewHolder(final ViewHolder ViewHolder, final int position) {
        final PostModel model = list.get(position);
        try {
            if (model != null) {

                // The model's count is a JSON string holding no_upvotes, no_downvotes, no_reports
                // and no_comments. getString returns numbers as text, so a stored 5 shows as "5".
                JSONObject jsonObject = new JSONObject(model.getCount());
                ViewHolder.txtupvote.setText(jsonObject.getString("no_upvotes"));
                ViewHolder.txtdownvote.setText(jsonObject.getString("no_downvotes"));
                ViewHolder.txtreport.setText(jsonObject.getString("no_reports"));
                ViewHolder.txtcomment.setText(jsonObject.getString("no_comments"));
                Log.e("vote", model.getIs_downvoted() + "      " + model.getIs_upvoted());

                // Vote flags are the strings "Yes" and "No", compared ignoring case. Both branches
                // set a tint explicitly because a recycled row keeps the mutated drawable tint of
                // the post it showed before.
                if (model.getIs_downvoted().equalsIgnoreCase("Yes")) {
                    setTextViewDrawableColor(ViewHolder.txtdownvote, R.color.colorAccent);
                } else {
                    setTextViewDrawableColor(ViewHolder.txtdownvote, R.color.uvv_black);
                }
                if (model.getIs_upvoted().equalsIgnoreCase("Yes")) {
                    setTextViewDrawableColor(ViewHolder.txtupvote, R.color.colorAccent);
                } else {
                    setTextViewDrawableColor(ViewHolder.txtupvote, R.color.uvv_black);
                }

                // Capitalizes the first letter of each space-separated word. Example: "ravi kumar"
                // becomes " Ravi Kumar", trimmed to "Ravi Kumar ". Two spaces in a row produce an
                // empty word, which is skipped.
                String[] words = model.getUserName().split(" ");
                String name = "";
                for (int i = 0; i < words.length; i++) {
                    // Skipping matters because substring(0, 1) throws on an empty word, and the
                    // outer catch would then leave the rest of this row unbound.
                    if (words[i].isEmpty()) continue;

                    name += " " + words[i].substring(0, 1).toUpperCase() + words[i].substring(1);

                }
                // The trailing space separates the name from the verb phrase concatenated after
                // it.
                SpannableString userName = new SpannableString(name.toString().trim() + " ");
                userName.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Tapping the name opens the user's own profile screen when the post's user id
                // matches the stored id, ignoring case. Otherwise it opens the other user's
                // profile with their id and their raw, uncapitalized name. The tap does nothing
                // unless the host Activity is a SocialActivity.
                userName.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (context instanceof SocialActivity) {
                            if (model.getPostUserId().equalsIgnoreCase(SharedPreferencesMethod.getUserId(context))) {
                                Intent intent = new Intent(context, ShowProfileActivity.class);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, UserProfileActivity.class);
                                intent.putExtra("Userid", model.getPostUserId());
                                intent.putExtra("User_name", model.getUserName());
                                context.startActivity(intent);
                            }
                        }

                    }

                    // Removes the default link underline and paints the name in primary_txt_color.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(context.getResources().getColor(R.color.primary_txt_color));
                    }
                }, 0, userName.length(), 0);
                // Builds the grey, 70%-size verb phrase placed after the name. A server action
                // containing "comme" gets " on a " and any other action gets " a ", so "commented"
                // becomes "commented on a " and "liked" becomes "liked a ".
                SpannableString action;
                if (!model.getAction().isEmpty()) {
                    if (model.getAction().trim().contains("comme")) {
                        action = new SpannableString(model.getAction().trim() + " on a ");
                    } else {
                        action = new SpannableString(model.getAction().trim() + " a ");
                    }
                    action.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    action.setSpan(new RelativeSizeSpan(0.7f), 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                } else {
                    // With no action text, the phrase describes the post's images instead. For
                    // example, three images with a location title give "added 3 Photos in " and
                    // one image without a title gives "added 1 Photo ". The word "in" is added
                    // only when the trimmed location title is non-empty.
                    JSONArray jsonObject_images = new JSONArray(model.getImages());
                    if (jsonObject_images.length() > 0) {
                        Log.e("count", String.valueOf(jsonObject_images.length()));
                        int count = jsonObject_images.length();
                        if (count == 1) {
                            if (model.getLocationTitle().trim().isEmpty()) {
                                action = new SpannableString("added " + count + " Photo ");
                            } else {
                                action = new SpannableString("added " + count + " Photo in ");
                            }
                            action.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            action.setSpan(new RelativeSizeSpan(0.7f), 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                        } else {
                            if (model.getLocationTitle().trim().isEmpty()) {
                                action = new SpannableString("added " + count + " Photos ");
                            } else {
                                action = new SpannableString("added " + count + " Photos in ");
                            }
                            action.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            action.setSpan(new RelativeSizeSpan(0.7f), 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                        }
                    } else {
                        // An empty images array falls back to "added new post", again followed by
                        // "in" only when a location title exists.
                        Log.e("count", String.valueOf(jsonObject_images.length()));
                        if (model.getLocationTitle().trim().isEmpty()) {
                            action = new SpannableString("added new post ");
                        } else {
                            action = new SpannableString("added new post in ");
                        }
                        action.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        action.setSpan(new RelativeSizeSpan(0.7f), 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                    }
                }
                // Builds the bold, 70%-size target name, led by a space. It uses the action
                // category, shown as "master story" when the category is large_story, and the
                // location title when there is no category.
                SpannableString storyName;
                if (!model.getAction_category().trim().isEmpty()) {
                    if (model.getAction_category().trim().equalsIgnoreCase("large_story")) {
                        storyName = new SpannableString(" " + "master story");
                    } else {
                        storyName = new SpannableString(" " + model.getAction_category().trim());
                    }
                } else {
                    storyName = new SpannableString(" " + model.getLocationTitle().trim());
                }
                storyName.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), 0, storyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                storyName.setSpan(new RelativeSizeSpan(0.7f), 0, storyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                storyName.setSpan(new StyleSpan(Typeface.BOLD), 0, storyName.length(), 0); // make bold

                // Routes the tap by the trimmed category, compared ignoring case. No category
                // opens the post's location as a stop. walks, large_story and stops open their
                // screens directly or through a stop lookup, while people, food and event use the
                // cache-or-fetch flow below. Any other category only logs.
                storyName.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (model.getAction_category().trim().isEmpty()) {
                            ServiceCall_Stop(model.getLocationId());
                        } else {
                            if (!model.getAction_category().trim().isEmpty()) {
                                if (model.getAction_category().trim().equalsIgnoreCase("walks")) {
                                    // The walk screen receives a WalkingTours holding just the
                                    // walk id and the device position stored in SharedPreferences.
                                    // The "" + prefix turns each stored double into a string, for
                                    // example 12.5 into "12.5".
                                    WalkingTours privateWalk = new WalkingTours();
                                    privateWalk.setWalk_id(model.getAction_category_id());
                                    privateWalk.setLatitude("" + SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LATITUDE"));
                                    privateWalk.setLongitude("" + SharedPreferencesMethod.getDoubleSharedPreferences(context, "DEVICE_LONGITUDE"));
                                    Intent i = new Intent(context, WalkIntroActivity.class);
                                    i.putExtra("MODE", "ON");
                                    i.putExtra("WALK_DATA", privateWalk);
                                    context.startActivity(i);
                                } else if (model.getAction_category().trim().equalsIgnoreCase("large_story")) {
                                    // A large_story target opens the master story screen with the
                                    // category id as its only extra.
                                    Intent intent = new Intent(context, MasterStoryInfoActivity.class);
                                    intent.putExtra("ID", model.getAction_category_id());
                                    context.startActivity(intent);
                                } else if (model.getAction_category().trim().equalsIgnoreCase("stops")) {
                                    // A stops category uses the category id as the stop id, while
                                    // an uncategorised post uses its location id.
                                    ServiceCall_Stop(model.getAction_category_id());
                                } else if (model.getAction_category().trim().equalsIgnoreCase("people")) {

                                    // Offline, the request body is rebuilt in exactly the field
                                    // order ServiceCallPeople uses, so its text matches the key
                                    // written there. For example, it becomes
                                    // {"people_id":"9","user_id":<stored id>,"lat":"","lng":""}.
                                    // Android's JSONObject keeps insertion order, so reordering
                                    // these puts would miss the cache. If the cache is empty
                                    // nothing opens, and the return skips the network call. An
                                    // exception in this block skips that return, so control falls
                                    // through to the request below.
                                    try {
                                        if (!Utility.isConnectingToInternet(context)) {
                                            PEOPLE_DETAIL = new JSONObject();
                                            PEOPLE_DETAIL.put("people_id", model.getAction_category_id());
                                            PEOPLE_DETAIL.put("user_id", SharedPreferencesMethod.getUserId(context));
                                            PEOPLE_DETAIL.put("lat", "");
                                            PEOPLE_DETAIL.put("lng", "");
                                            if (!SharedPreferencesMethod.getHasString(context, PEOPLE_DETAIL.toString()).trim().isEmpty()) {
                                                JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, PEOPLE_DETAIL.toString()));
                                                PeopleResponce(jsonObject.getString("data"));
                                            }
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ServiceCallPeople(model.getAction_category_id());
                                } else if (model.getAction_category().trim().equalsIgnoreCase("food")) {

                                    // The food cache key is the single-field body
                                    // {"food_id":<id>}, matching what FoodResponse stores. The
                                    // cached data holds one object, which FoodResponce parses
                                    // directly.
                                    try {
                                        if (!Utility.isConnectingToInternet(context)) {
                                            FOOD_DETAIL = new JSONObject();
                                            FOOD_DETAIL.put("food_id", model.getAction_category_id());
                                            if (!SharedPreferencesMethod.getHasString(context, FOOD_DETAIL.toString()).trim().isEmpty()) {
                                                JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, FOOD_DETAIL.toString()));
                                                FoodResponce(jsonObject.getString("data"));
                                            }
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    FoodResponse(model.getAction_category_id());
                                } else if (model.getAction_category().trim().equalsIgnoreCase("event")) {

                                    // Event responses store data as an array, so the cached copy
                                    // is read with getJSONArray and handed to EventResponce, which
                                    // opens its first entry.
                                    try {
                                        if (!Utility.isConnectingToInternet(context)) {
                                            EVENT_DETAIL = new JSONObject();
                                            EVENT_DETAIL.put("event_id", model.getAction_category_id());
                                            if (!SharedPreferencesMethod.getHasString(context, EVENT_DETAIL.toString()).trim().isEmpty()) {
                                                JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, EVENT_DETAIL.toString()));
                                                EventResponce(jsonObject.getJSONArray("data"));
                                            }
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    EventService(model.getAction_category_id());
                                }
                            }
                            // Runs after every category branch except the offline people, food and
                            // event paths, which return before reaching it.
                            Log.e("cat", model.getAction_category().trim() + model.getAction_category_id());

                        }
                    }


                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(context.getResources().getColor(R.color.primary_txt_color));
                    }
                }, 0, storyName.length(), 0);


                // The placeholder text is entirely covered by an ImageSpan of the ic_at drawable,
                // whose id is looked up by name at runtime. The title therefore shows that
                // drawable between the action phrase and the location title.
                SpannableString at = new SpannableString("[img src=ic_at/]");
                int id = context.getResources().getIdentifier("ic_at", "drawable", context.getPackageName());
                at.setSpan(new ImageSpan(context, id), 0, at.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                // The title is cleared first so a recycled row never keeps the previous post's
                // text. A category gives name + action + category. Without a category, the title
                // is name + action when there is no location title, and name + action + icon +
                // location title otherwise. For example, "Ravi Kumar " + "commented on a " + "
                // walks". LinkMovementMethod is what lets the ClickableSpans receive taps.
                ViewHolder.title.setText("");
                if(!model.getAction_category().trim().isEmpty()){
                    ViewHolder.title.setText(TextUtils.concat(userName, action, storyName));
                    ViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                }else {
                    if (model.getLocationTitle().isEmpty()) {
                        ViewHolder.title.setText(TextUtils.concat(userName, action));
                        ViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        ViewHolder.title.setText(TextUtils.concat(userName, action, at, storyName));
                        ViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                // The time view is hidden with GONE when the date is null or empty, so it takes no
                // space in the row.
                if (model.getPostDateTime() != null && !model.getPostDateTime().isEmpty()) {
                    ViewHolder.time.setText(model.getPostDateTime());
                    ViewHolder.time.setVisibility(View.VISIBLE);
                } else {
                    ViewHolder.time.setVisibility(View.GONE);
                }
                // Html.fromHtml renders markup in the text. The trimmed action description wins,
                // and the post content is shown only when that description is blank.
                if (!model.getAction_post_description().trim().isEmpty()) {
                    ViewHolder.discription.setText(Html.fromHtml(model.getAction_post_description().trim()));
                } else {
                    ViewHolder.discription.setText(Html.fromHtml(model.getPostContent()));
                }

                AQuery aQuery = new AQuery(context);
                // The avatar loads through AQuery with memory and file caching, downsampled toward
                // a 300-pixel width, with the avatar mipmap as the fallback image.
                aQuery.id(ViewHolder.userImage).image(model.getUserImage(), true, true, 300, R.mipmap.avatar, null, -1);
                jsonObjectUserImage = new JSONArray(model.getImages());
                ViewHolder.userImage.setClickable(true);
                // A touch listener is used instead of a click listener. Action 1 is
                // MotionEvent.ACTION_UP, so the profile opens when the finger lifts, and returning
                // false leaves the event unconsumed for other handlers. The profile choice matches
                // the name span's rule.
                ViewHolder.userImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (1 == event.getAction()) {
                            try {
                                if (context instanceof SocialActivity) {
                                    if (model.getPostUserId().equalsIgnoreCase(SharedPreferencesMethod.getUserId(context))) {
                                        Intent intent = new Intent(context, ShowProfileActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, UserProfileActivity.class);
                                        intent.putExtra("Userid", model.getPostUserId());
                                        intent.putExtra("User_name", model.getUserName());
                                        context.startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                });
                // Only the first image of the array is shown, taken from its image_url. A post
                // without images hides the picture so a recycled row never shows a stale one.
                if (jsonObjectUserImage.length() > 0) {
                    aQuery.id(ViewHolder.pic).image("" + jsonObjectUserImage.getJSONObject(0).getString("image_url"), true, true, 300, R.mipmap.avatar, null, -1);
                    ViewHolder.pic.setVisibility(View.VISIBLE);

                    ViewHolder.pic.setClickable(true);
                    ViewHolder.pic.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (1 == event.getAction()) {
                                try {
                                    // Stores the tapped row's position, as captured at bind time,
                                    // in the static Constants.POSITION before opening the post
                                    // details by id.
                                    Constants.POSITION = position;
                                    Intent intent = new Intent(context, PostDetailsActivity.class);
                                    intent.putExtra("post_id", "" + model.getPostId());
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return false;
                        }
                    });

                } else {
                    ViewHolder.pic.setVisibility(View.GONE);
                }
            }
            // Acts only while the downvote flag is "No" in any case, so a repeated tap, or any
            // other flag value such as an empty string, does nothing. For example, 5 up and 2 down
            // with an existing upvote become 4 and 3. The upvote flag is cleared, both icons are
            // re-tinted, and the vote is sent or queued. New counts are written back into the
            // model's JSON string so a later rebind shows them.
            ViewHolder.txtdownvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.getIs_downvoted().equalsIgnoreCase("No")) {
                        model.setis_downvoted("Yes");
                        if (model.getIs_upvoted().equalsIgnoreCase("Yes")) {
                            try {
                                JSONObject jsonObject = new JSONObject(model.getCount());
                                int votes = jsonObject.getInt("no_upvotes") - 1;
                                jsonObject.put("no_upvotes", votes);
                                model.setCount(jsonObject.toString());
                                ViewHolder.txtupvote.setText("" + votes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        model.setis_upvoted("No");
                        setTextViewDrawableColor(ViewHolder.txtupvote, R.color.uvv_black);
                        setTextViewDrawableColor(ViewHolder.txtdownvote, R.color.colorAccent);
                        try {
                            JSONObject jsonObject = new JSONObject(model.getCount());
                            int votes = jsonObject.getInt("no_downvotes") + 1;
                            jsonObject.put("no_downvotes", votes);
                            model.setCount(jsonObject.toString());
                            ViewHolder.txtdownvote.setText("" + votes);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UpVote_Service_Call(API.DOWNVOTE, ViewHolder.txtdownvote, ViewHolder.txtupvote, model.getPostId(), position);
                    }
                }
            });
            // Mirror of the downvote handler. For example, 5 up and 2 down with an existing
            // downvote become 6 up and 1 down, and the upvote endpoint is used.
            ViewHolder.txtupvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.getIs_upvoted().equalsIgnoreCase("No")) {
                        model.setis_upvoted("Yes");
                        if (model.getIs_downvoted().equalsIgnoreCase("Yes")) {
                            try {
                                JSONObject jsonObject = new JSONObject(model.getCount());
                                int votes = jsonObject.getInt("no_downvotes") - 1;
                                jsonObject.put("no_downvotes", votes);
                                model.setCount(jsonObject.toString());
                                ViewHolder.txtdownvote.setText("" + votes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        model.setis_downvoted("No");
                        setTextViewDrawableColor(ViewHolder.txtdownvote, R.color.uvv_black);
                        setTextViewDrawableColor(ViewHolder.txtupvote, R.color.colorAccent);
                        try {
                            JSONObject jsonObject = new JSONObject(model.getCount());
                            int votes = jsonObject.getInt("no_upvotes") + 1;
                            jsonObject.put("no_upvotes", votes);
                            model.setCount(jsonObject.toString());
                            ViewHolder.txtupvote.setText("" + votes);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UpVote_Service_Call(API.UPVOTE, ViewHolder.txtdownvote, ViewHolder.txtupvote, model.getPostId(), position);
                    }
                }
            });
            // Opens CommentActivity for this post, passing the current upvote and comment counts
            // as text read from the model's JSON. The slide_up_info and no_change animations are
            // applied. The row position is recorded first, as for the details screen.
            ViewHolder.txtcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.POSITION = position;
                    try {
                        JSONObject jsonObject = new JSONObject(model.getCount());
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("category", "post");
                        intent.putExtra("category", "post");
                        intent.putExtra("category_id", model.getPostId());
                        intent.putExtra("UPVotes", jsonObject.getString("no_upvotes"));
                        intent.putExtra("Comment", jsonObject.getString("no_comments"));
                        intent.putExtra("Activity", "Social");
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Starts fetching the report categories and opens the dialog immediately. The AQuery
            // callback runs later on the main thread, after this handler returns, so PopUp has
            // already set radio_questions when the buttons are added.
            ViewHolder.txtreport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service_call_getReport(API.GET_REPORT_LIST);
                    PopUp(model.getPostId(), ViewHolder.txtreport, model);
                }
            });


            // Row and description taps are wired last, so an exception earlier in binding leaves
            // them unset for this row.
            setOnClickListeners(ViewHolder, model, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"event_id":<id>} to the event details endpoint with a JSON content type and the
     * stored user_token as secret_key. Any non-null response is cached under the request text
     * before it is used. A null response, for example after a network failure, falls back to the
     * cached copy if one exists. Both paths pass the data array to EventResponce.
     */
    private void EventService(String eventId) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("event_id", eventId);
                EVENT_DETAIL = jsonObject;
                // The body is sent as a UTF-8 StringEntity under AQuery.POST_ENTITY, so the server
                // receives raw JSON instead of form fields.
                params.put(AQuery.POST_ENTITY, new StringEntity(jsonObject.toString(), "UTF-8"));
                Log.e("Param", String.valueOf(jsonObject));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request text is captured once here and reused as the cache key in the callback.
            final String eventKey = jsonObject.toString();
            AQuery aQuery = new AQuery(context);
            aQuery.ajax(API.GET_EVENT_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    try {
                        Log.d("EVENTDETAIS", "EVENT(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                        if (object != null) {
                            // The whole response is cached, even one without data. A later offline
                            // read of such an entry throws on getJSONArray, and that exception is
                            // only printed.
                            SharedPreferencesMethod.setString(context, eventKey, object.toString());
                            Log.e("Activity_Responce", String.valueOf(object));
                            if (object.has("data")) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                EventResponce(jsonArray);
                            }
                        } else {
                            if (!SharedPreferencesMethod.getHasString(context, eventKey).trim().isEmpty()) {
                                JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, eventKey));
                                EventResponce(jsonObject.getJSONArray("data"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens only the first event in the array. An empty array throws, the exception is printed,
     * and no screen opens. The EventModel built from that entry is passed whole as the Data extra.
     */
    private void EventResponce(JSONArray jsonArray) {
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            EventModel event = new EventModel(jsonObject);
            Intent intent = new Intent(context, EventDetails_Activity.class);
            intent.putExtra("Data", event);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop lookups use no cache, so offline the call returns without any feedback. A response
     * counts only when its status is the string "true". Its data object then goes to
     * getListResponseStop together with the requested id for checking.
     */
    private void ServiceCall_Stop(final String stopId) {
        if (!Utility.isConnectingToInternet(context))
            return;
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("stop_id", stopId);

            params.put(AQuery.POST_ENTITY, new StringEntity(jsonObject.toString(), "UTF-8"));

            Log.e("Param", String.valueOf(jsonObject));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AQuery aQuery = new AQuery(context);

        aQuery.ajax(API.GET_STOP_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.d("ATTRATION", "Attraction(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                if (object != null) {
                    Log.e("Attraction_Responce", String.valueOf(object));
                    try {
                        if (object.has("status")) {
                            if (object.getString("status").equalsIgnoreCase("true")) {
                                Log.e("Test", "True");
                                if (object.has("data")) {
                                    getListResponseStop(object.getString("data"), stopId);
                                }
                            } else {
                                Log.e("Test", "False");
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
     * Posts people_id, the signed-in user id, and empty lat and lng. This field order fixes the
     * cache key text that the offline branch in onBindViewHolder rebuilds. Offline it shows an
     * ERROR toast instead.
     */
    private void ServiceCallPeople(String peopleId) {
        if (!Utility.isConnectingToInternet(context)) {
            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("people_id", peopleId);
            jsonObject.put("user_id", SharedPreferencesMethod.getUserId(context));
            jsonObject.put("lat", "");
            jsonObject.put("lng", "");
            PEOPLE_DETAIL = jsonObject;
            params.put(AQuery.POST_ENTITY, new StringEntity(jsonObject.toString(), "UTF-8"));
            Log.e("Param", String.valueOf(jsonObject));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String peopleKey = jsonObject.toString();
        AQuery aQuery = new AQuery(context);

        aQuery.ajax(API.GET_PEOPLE_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);

                try {
                    Log.d("WashRoom", "WashRoom(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                    if (object != null) {
                        Log.e("Activity_Responce", String.valueOf(object));
                        if (object.has("data")) {
                            // Unlike the event and food lookups, a response is cached only when it
                            // carries data, so an earlier good entry is not overwritten by an
                            // empty reply.
                            SharedPreferencesMethod.setString(context, peopleKey, object.toString());
                            String data = object.getString("data");
                            PeopleResponce(data);
                        }
                    } else {
                        if (!SharedPreferencesMethod.getHasString(context, peopleKey).trim().isEmpty()) {
                            JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, peopleKey));
                            PeopleResponce(jsonObject.getString("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }

    /**
     * data is JSON array text, and its first entry becomes a LocalToMeetModel whose fields fill
     * the InfoActivity extras with FLAG PEOPLE_INFO and MODE ON. An empty or unparsable array is
     * printed and nothing opens.
     */
    private void PeopleResponce(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            LocalToMeetModel jsonObject2 = new LocalToMeetModel(jsonArray.getJSONObject(0));
            Intent i = new Intent(context, InfoActivity.class);
            i.putExtra("FLAG", "PEOPLE_INFO");
            i.putExtra("MODE", "ON");
            i.putExtra("NAME", jsonObject2.person_name);
            i.putExtra("INTRO", jsonObject2.description);
            i.putExtra("lat", jsonObject2.latitude);
            i.putExtra("lng", jsonObject2.longitude);
            i.putExtra("title", jsonObject2.person_name);
            i.putExtra("contact", jsonObject2.contact_no);
            i.putExtra("away", jsonObject2.away);
            i.putExtra("ID", jsonObject2.person_id);
            i.putExtra("upvoted", jsonObject2.isvoted);
            i.putExtra("downvoted", jsonObject2.downvoted);
            i.putExtra("upvotes", jsonObject2.upvote);
            i.putExtra("downvotes", jsonObject2.downvote);
            i.putExtra("report", jsonObject2.Reports);
            i.putExtra("comment", jsonObject2.Comment);
            i.putExtra("IMAGE", jsonObject2.image_url);

            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Despite its name, this sends the food details request. It makes no connectivity check of its
     * own, since the calling tap handler covers the offline case. Any non-null response is cached
     * under {"food_id":<id>}, and a null one falls back to that cache.
     */
    private void FoodResponse(String foodId) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("food_id", foodId);
            FOOD_DETAIL = jsonObject;
            params.put(AQuery.POST_ENTITY, new StringEntity(jsonObject.toString(), "UTF-8"));
            Log.e("Param", String.valueOf(jsonObject));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String foodKey = jsonObject.toString();
        AQuery aQuery = new AQuery(context);

        aQuery.ajax(API.GET_FOOD_DETAILS, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);

                try {
                    Log.d("FOODDETAILS", "FOOD(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                    if (object != null) {
                        SharedPreferencesMethod.setString(context, foodKey, object.toString());
                        Log.e("Activity_Responce", String.valueOf(object));
                        if (object.has("data")) {
                            String data = object.getString("data");
                            FoodResponce(data);
                        }
                    } else {
                        if (!SharedPreferencesMethod.getHasString(context, foodKey).trim().isEmpty()) {
                            JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, foodKey));
                            FoodResponce(jsonObject.getString("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));
    }

    /**
     * Here data is a single JSON object, not an array. When the host is a FoodListActivity, MODE
     * is copied from that activity's own launch extras so the info screen opens in the same mode,
     * and elsewhere it is ON. The restaurant image goes under photo_link, where the people flow
     * uses IMAGE.
     */
    private void FoodResponce(String data) {
        try {
            JSONObject jsonObject2 = new JSONObject(data);
            FoodModel foodModel = new FoodModel(jsonObject2);
            Intent i = new Intent(context, InfoActivity.class);
            if (context instanceof FoodListActivity) {
                i.putExtra("MODE", ((FoodListActivity) context).getIntent().getExtras().getString("MODE"));
            } else {
                i.putExtra("MODE", "ON");
            }
            i.putExtra("FLAG", "FOOD_OPTIONS");
            i.putExtra("NAME", foodModel.restaurant_name);
            i.putExtra("INTRO", foodModel.description);
            i.putExtra("lat", foodModel.latitude);
            i.putExtra("lng", foodModel.longitude);
            i.putExtra("title", foodModel.restaurant_name);
            i.putExtra("contact", foodModel.contact_no);
            i.putExtra("away", foodModel.away);
            i.putExtra("ID", foodModel.food_id);
            i.putExtra("upvoted", foodModel.isvoted);
            i.putExtra("downvoted", foodModel.downvoted);
            i.putExtra("downvotes", foodModel.downvote);
            i.putExtra("upvotes", foodModel.upvote);
            i.putExtra("report", foodModel.Reports);
            i.putExtra("comment", foodModel.Comment);
            i.putExtra("photo_link", foodModel.image_url);

            context.startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stop screen opens only when the returned stop_id equals the requested one, ignoring
     * case, so a reply about another stop is dropped silently. Every listed key must be present,
     * because a missing one throws JSONException and nothing opens.
     */
    private void getListResponseStop(String jsonArray, String stopId) {
        try {
            JSONObject jsonObject = new JSONObject(jsonArray);
            if (jsonObject.getString("stop_id").equalsIgnoreCase(stopId)) {
                Attraction attractionModel = new Attraction();
                attractionModel.setStop_id(jsonObject.getString("stop_id"));
                attractionModel.setTitle(jsonObject.getString("title"));
                attractionModel.setDescription(jsonObject.getString("description"));
                attractionModel.setCity_id(jsonObject.getString("city_id"));
                attractionModel.setCity_name(jsonObject.getString("city_name"));
                attractionModel.setStop_latitude(jsonObject.getString("stop_latitude"));
                attractionModel.setStop_longitude(jsonObject.getString("stop_longitude"));
                attractionModel.setStop_image_url(jsonObject.getString("stop_image_url"));
                attractionModel.setStop_audio_url(jsonObject.getString("stop_audio_url"));
                attractionModel.setStop_time(jsonObject.getString("stop_time"));
                attractionModel.setStories(jsonObject.getString("stories"));
                attractionModel.setTotal_upvote(jsonObject.getString("total_upvote"));
                attractionModel.setTotal_downvote(jsonObject.getString("total_downvote"));
                attractionModel.setTotal_report(jsonObject.getString("total_report"));
                attractionModel.setTotal_comment(jsonObject.getString("total_comment"));
                attractionModel.setHashtag(jsonObject.getString("hashtag"));
                attractionModel.setIsupvoted(jsonObject.getString("is_upvoted"));
                attractionModel.setIsdownvoted(jsonObject.getString("is_downvoted"));
                attractionModel.setActivities(jsonObject.getString("activities"));
                Intent intent = new Intent(context, AttractionFragmentActivity.class);
                // MODE is OF for stops, while walks, people and non-list food screens get ON.
                intent.putExtra("MODE", "OF");
                intent.putExtra("DATA", attractionModel);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs the report categories and adds one radio button per entry. Each button's view id is the
     * numeric report_category_id, so submit can read the category back from the checked id. A null
     * response toasts AjaxStatus's message.
     */
    private void service_call_getReport(String url) {
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.d("rtest", "call(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());
                if (json != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(json.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
                            RadioButton rb = new RadioButton(context);
                            // A non-numeric id makes parseInt throw, which ends the loop, so later
                            // categories get no button.
                            rb.setId(Integer.parseInt(jsonObject.getString("report_category_id")));
                            rb.setText(jsonObject.getString("report_title"));
                            // The buttons go into whichever dialog radio_questions points at now,
                            // so two report taps close together add both lists to the newer
                            // dialog.
                            radio_questions.addView(rb, params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, status.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_GET));
    }

    /**
     * Inflates popup_report, points radio_questions at its group, and shows it as the AlertDialog
     * kept in alertDialog. Cross and cancel only dismiss the dialog, while submit sends the
     * checked category.
     */
    private void PopUp(final String post_id, final TextView txtreport, final PostModel model) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_report, null);
        radio_questions = (RadioGroup) layout.findViewById(R.id.radio_questions);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        TextView submit = (TextView) layout.findViewById(R.id.submit);
        ImageView cross = (ImageView) layout.findViewById(R.id.cross);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The checked id is the report_category_id given to that button. With nothing
                    // checked, RadioGroup returns -1, no view is found, and the resulting
                    // exception is printed, so no report is sent. The dialog is dismissed in every
                    // case.
                    int selectedId = radio_questions.getCheckedRadioButtonId();
                    RadioButton radio = (RadioButton) layout.findViewById(selectedId);
                    String category_id = String.valueOf(radio.getId());
                    String text = String.valueOf(radio.getText());
                    service_call(category_id, text, "post", post_id, txtreport, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(context);
        imageDialog.setView(layout);
        alertDialog = imageDialog.create();
        alertDialog.show();

    }

    /**
     * Sends a report only when online, so an offline submission is dropped without notice. The
     * body names the category, the post id, the chosen report category and its title text. On
     * status "true" with data, no_reports in the model and on the row rises by one, for example
     * from 3 to 4, and the server message is toasted. Any other status toasts the message if there
     * is one.
     */
    private void service_call(String Report_category_id, String detail, String category, String category_id, final TextView txtreport, final PostModel model) {
        if (Utility.isConnectingToInternet(context)) {
            JSONObject jsonObject = new JSONObject();
            Map<String, Object> params = new HashMap<String, Object>();
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("category", category);
                jsonObject2.put("category_id", category_id);
                jsonObject2.put("report_category_id", Report_category_id);
                jsonObject2.put("report_text", detail);
                params.put(AQuery.POST_ENTITY, new StringEntity(jsonObject2.toString(), "UTF-8"));
                Log.e("Param", String.valueOf(jsonObject2));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("getPeopleList", jsonObject.toString());
            AQuery aQuery = new AQuery(context);
            aQuery.ajax(API.GET_POST_REPORT, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.d("ATTRATION", "Attraction(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                    if (object != null) {
                        Log.e("Attraction_Responce", String.valueOf(object));
                        try {
                            if (object.has("status")) {
                                if (object.getString("status").equalsIgnoreCase("true")) {
                                    if (object.has("data")) {
                                        try {
                                            JSONObject jsonObject1 = new JSONObject(model.getCount());
                                            int Votes = jsonObject1.getInt("no_reports") + 1;
                                            jsonObject1.put("no_reports", Votes);
                                            model.setCount(jsonObject1.toString());
                                            txtreport.setText("" + Votes);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (object.has("message")) {
                                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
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
    }

    /**
     * Row count follows the shared list's current size, so it reflects caller changes at the next
     * layout.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The row layout and the description both open post details and record Constants.POSITION, so
     * a tap on the rendered description text also navigates.
     */
    private void setOnClickListeners(final ViewHolder holder, final PostModel model, final int position) {
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.POSITION = position;
                Intent intent = new Intent(context, PostDetailsActivity.class);
                intent.putExtra("post_id", "" + model.getPostId());
                context.startActivity(intent);
            }
        });
        holder.discription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.POSITION = position;
                Intent intent = new Intent(context, PostDetailsActivity.class);
                intent.putExtra("post_id", "" + model.getPostId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Fetches the comments of a post by posting category_id, category "post" and an empty
     * comment_id. It returns early when offline. On status "true" it passes the data array to
     * getListResponse.
     */
    private void Service_call_Comment(String Post_ID) {
        if (!Utility.isConnectingToInternet(context))
            return;
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", Post_ID);
            jsonObject.put("category", "post");
            jsonObject.put("comment_id", "");
            params.put(AQuery.POST_ENTITY, new StringEntity(jsonObject.toString(), "UTF-8"));
            Log.e("Param", String.valueOf(jsonObject));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AQuery aQuery = new AQuery(context);

        aQuery.ajax(API.GET_COMMENT_LIST, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.d("COMMENT", "Comment(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                if (object != null) {
                    Log.e("Comment_Responce", String.valueOf(object));
                    try {
                        if (object.has("status")) {
                            if (object.getString("status").equalsIgnoreCase("true")) {
                                Log.e("Test", "True");
                                if (object.has("data")) {
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    getListResponse(jsonArray);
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


    /**
     * Builds one CommetModel per entry into a local list. Each entry has its own try, so a
     * malformed entry is printed and skipped while the rest are still read.
     */
    private void getListResponse(JSONArray jsonArray) {
        List<CommetModel> list = new ArrayList<>();
        CommetModel model;
        Log.e("json", String.valueOf(jsonArray));

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                model = new CommetModel();
                model.setcomment_id(jsonObject.getString("comment_id"));
                model.setcomment(jsonObject.getString("comment"));
                model.setcomment_image(jsonObject.getString("comment_image"));
                model.setpost_date(jsonObject.getString("post_date"));
                model.setCity_id(jsonObject.getString("user_id"));
                model.setuser_id(jsonObject.getString("user_name"));
                // The count field is itself JSON text, so it is parsed a second time to get the
                // four totals.
                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("count"));
                model.setno_upvotes(jsonObject1.getString("no_upvotes"));
                model.setno_downvotes(jsonObject1.getString("no_downvotes"));
                model.setno_reports(jsonObject1.getString("no_reports"));
                model.setno_comments(jsonObject1.getString("no_comments"));


                list.add(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Shows popup_comment as a dialog containing a vertical list driven by
     * CommentPopUpRecyclerAdapter, which receives both the context and the dialog itself.
     */
    private void PopUP_Comment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_comment, null);
        builder.setView(layout);
        final AlertDialog alertDialog1 = builder.create();
        RecyclerView rv_list = (RecyclerView) layout.findViewById(R.id.rv_comment_list);
        CommentPopUpRecyclerAdapter adapter_pop_up = new CommentPopUpRecyclerAdapter(context, alertDialog1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(adapter_pop_up);
        alertDialog1.show();
    }


    /**
     * url is either API.UPVOTE or API.DOWNVOTE, and it also serves as the SharedPreferences key of
     * that vote type's offline queue. Online it posts {"category":"post","category_id":<id>}. A
     * status other than "true" toasts the server message, while success changes nothing further
     * because the tap handler already updated the row.
     */
    private void UpVote_Service_Call(final String url, final TextView txtdownvote, final TextView txtupvote, String category_id, int position) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", "post");
            jsonObject.put("category_id", category_id);
            if (!Utility.isConnectingToInternet(context)) {
                // Offline: queue the vote and drop any opposite vote queued for the same post
                JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, url).trim());
                jsonArray.put(jsonObject);
                SharedPreferencesMethod.setString(context, url, jsonArray.toString());
                // Queued entries are compared by their JSON text ignoring case, so removal works
                // only because both queues store bodies built in this same field order. For
                // example, an offline upvote of post 7 appends
                // {"category":"post","category_id":"7"} to the upvote queue and rewrites the
                // downvote queue without that exact entry.
                JSONArray jsonArray1 = new JSONArray();
                if (url.equalsIgnoreCase(API.UPVOTE)) {
                    JSONArray jsonArray2 = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        if (!jsonObject.toString().trim().equalsIgnoreCase(jsonArray2.getJSONObject(i).toString().trim())) {
                            jsonArray1.put(jsonArray2.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, jsonArray1.toString());
                } else if (url.equalsIgnoreCase(API.DOWNVOTE)) {
                    JSONArray jsonArray2 = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        if (!jsonObject.toString().trim().equalsIgnoreCase(jsonArray2.getJSONObject(i).toString().trim())) {
                            jsonArray1.put(jsonArray2.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, jsonArray1.toString());
                }
                // Returning here skips the network request, so the vote only waits in its queue.
                return;
            }
            params.put(AQuery.POST_ENTITY, new StringEntity(jsonObject.toString(), "UTF-8"));
            Log.e("upvote", String.valueOf(jsonObject));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.d("upvote", "upvote(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                if (object != null) {
                    Log.e("Activities_Responce", String.valueOf(object));
                    try {
                        if (object.has("status")) {
                            if (object.getString("status").equalsIgnoreCase("true")) {
                                if (object.has("count")) {
                                }
                            } else {
                                Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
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
     * color is a color resource id, resolved on each call. Every non-null compound drawable (left,
     * top, right, bottom) gets a SRC_IN filter, which keeps the icon's shape and replaces its
     * color. mutate gives this view its own drawable state, so the tint does not spread to other
     * views that load the same drawable resource.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }


    /**
     * Looks up each child view once per inflated row so binding only sets content. The four count
     * views are cast to CustomTextView but stored as TextView, so the layout must use that type
     * there or construction throws ClassCastException.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView main_card;
        TextView txtupvote, txtdownvote, txtcomment, txtreport;
        CustomTextView discription, stop;
        CustomTextViewImage time, title;
        LinearLayout lin;
        CustomImageView pic;
        ImageView userImage;
        RelativeLayout mainLayout;

        ViewHolder(View itemView) {
            super(itemView);
            main_card = (CardView) itemView.findViewById(R.id.main_card);

            txtupvote = (CustomTextView) itemView.findViewById(R.id.txtupvote);
            txtdownvote = (CustomTextView) itemView.findViewById(R.id.txtdownvote);
            txtcomment = (CustomTextView) itemView.findViewById(R.id.txtcomment);
            txtreport = (CustomTextView) itemView.findViewById(R.id.txtreport);
            title = (CustomTextViewImage) itemView.findViewById(R.id.title);
            stop = (CustomTextView) itemView.findViewById(R.id.stop);
            discription = (CustomTextView) itemView.findViewById(R.id.discription);
            time = (CustomTextViewImage) itemView.findViewById(R.id.time);
            lin = (LinearLayout) itemView.findViewById(R.id.lin);
            pic = (CustomImageView) itemView.findViewById(R.id.pic);
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);

        }
    }
}
