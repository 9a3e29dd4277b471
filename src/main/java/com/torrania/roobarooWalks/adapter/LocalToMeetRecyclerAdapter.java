/*
 * Shows a list of LocalToMeetModel entries as item_people cards, each with an avatar loaded
 * through AQuery and four tap targets. The adapter keeps its own copy of the list. animateTo
 * brings that copy in line with a new list in three steps (removals, then additions, then moves),
 * and each step notifies RecyclerView so the rows animate. Tapping the card or the info icon
 * replays the "more" click, which opens InfoActivity with the person's details. The direction icon
 * opens MapActivity, and the call icon does something only when the host is LocalToMeetActivity.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.InfoActivity;
import com.torrania.roobarooWalks.activity.LocalToMeetActivity;
import com.torrania.roobarooWalks.activity.MapActivity;
import com.torrania.roobarooWalks.model.LocalToMeetModel;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.customView.CircleImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class LocalToMeetRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own working list: animateTo, removeItem, addItem and moveItem change it, so it
     * can differ from the list the caller passed in.
     */
    ArrayList<LocalToMeetModel> peopleModelArrayList;

    Context context;

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public LocalToMeetRecyclerAdapter(Context context, ArrayList<LocalToMeetModel> peopleModelArrayList) {
        this.context = context;
        // Because the list is copied, later changes to the caller's list reach this adapter only
        // when they are passed to animateTo.
        this.peopleModelArrayList = new ArrayList<>(peopleModelArrayList);
        // These are static settings on AQuery's bitmap callback, so they apply to every AQuery
        // image load in the process, and they are set again each time an adapter is built.
        BitmapAjaxCallback.setCacheLimit(300);
        BitmapAjaxCallback.setMaxPixelLimit(300);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.avatar)
                .showImageForEmptyUri(R.mipmap.avatar)
                .showImageOnFail(R.mipmap.avatar).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .build();
    }

    /**
     * Holds the card's views, looked up once per inflated item_people layout, so binding does not
     * search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView main_card;
        CircleImageView pic;
        ImageView dir;
        ImageView cal;
        ImageView info;
        public CustomTextView name, intro, more, away;

        public MyViewHolder(View view) {
            super(view);
            main_card = (CardView) view.findViewById(R.id.main_card);
            pic = (CircleImageView) view.findViewById(R.id.food_pic);
            name = (CustomTextView) view.findViewById(R.id.name);
            away = (CustomTextView) view.findViewById(R.id.away);
            intro = (CustomTextView) view.findViewById(R.id.intro);
            more = (CustomTextView) view.findViewById(R.id.more);
            dir = (ImageView) view.findViewById(R.id.dir);
            cal = (ImageView) view.findViewById(R.id.cal);
            info = (ImageView) view.findViewById(R.id.info);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_people, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates MyViewHolder, so this cast holds for every row.
        final MyViewHolder myHolder = (MyViewHolder) holder;

        final LocalToMeetModel model = peopleModelArrayList.get(position);
        myHolder.name.setText(model.person_name);
        // person_address is parsed as HTML, so any tags in it format the text instead of showing
        // literally.
        myHolder.intro.setText(Html.fromHtml(model.person_address));
        myHolder.away.setText(model.away);

        AQuery aQuery = new AQuery(context);
        if (context instanceof LocalToMeetActivity) {
            // Loads the trimmed URL with memory and file caching, a target width of 300 and the
            // avatar as fallback; trim() throws a NullPointerException if image_url is null.
            aQuery.id(myHolder.pic).image(model.image_url.trim(), true, true, 300, R.mipmap.avatar, null, -1);
        } else {
            aQuery.id(myHolder.pic).image(model.image_url.trim(), true, true, 300, R.mipmap.avatar, null, -1);
        }

        // A new listener is made on every bind and captures this row's model, so a recycled view
        // always opens the details of the person now bound to it.
        myHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InfoActivity.class);
                intent.putExtra("FLAG", "PEOPLE_INFO");

                // MODE is passed on from the extras that launched LocalToMeetActivity; any other
                // host gets "ON".
                if (context instanceof LocalToMeetActivity) {
                    Bundle bundle = ((LocalToMeetActivity) context).getIntent().getExtras();
                    String mode = bundle.getString("MODE");
                    intent.putExtra("MODE", mode);
                } else intent.putExtra("MODE", "ON");

                intent.putExtra("NAME", model.person_name);
                intent.putExtra("INTRO", model.description);
                intent.putExtra("lat", model.latitude);
                intent.putExtra("lng", model.longitude);
                intent.putExtra("title", model.person_name);
                intent.putExtra("contact", model.contact_no);
                intent.putExtra("away", model.away);
                intent.putExtra("ID", model.person_id);
                intent.putExtra("upvoted", model.isvoted);
                intent.putExtra("downvoted", model.downvoted);
                intent.putExtra("upvotes", model.upvote);
                intent.putExtra("downvotes", model.downvote);
                intent.putExtra("report", model.Reports);
                intent.putExtra("comment", model.Comment);
                intent.putExtra("contact", model.contact_no);
                intent.putExtra("IMAGE", model.image_url);

                try {
                    JSONObject properties = new JSONObject();
                    properties.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
                    properties.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
                    properties.put("Person Name", "" + model.person_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                context.startActivity(intent);
            }
        });

        // The call button works only inside LocalToMeetActivity; in any other host the tap does
        // nothing.
        myHolder.cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof LocalToMeetActivity)
                    ((LocalToMeetActivity) context).callPeople(model.contact_no);
            }
        });

        myHolder.dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("FLAG", "ROUTE");

                if (context instanceof LocalToMeetActivity) {
                    Bundle bundle = ((LocalToMeetActivity) context).getIntent().getExtras();
                    String mode = bundle.getString("MODE");
                    intent.putExtra("MODE", mode);
                } else intent.putExtra("MODE", "ON");

                intent.putExtra("lat", model.latitude);
                intent.putExtra("lng", model.longitude);
                intent.putExtra("title", model.person_name);
                context.startActivity(intent);
            }
        });

        myHolder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the "more" handler, so the card, the info icon and the "more" link all
                // build one and the same InfoActivity intent.
                myHolder.more.performClick();
            }
        });

        myHolder.main_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myHolder.more.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return peopleModelArrayList.size();
    }

    /**
     * The order of the three steps matters. Take the current list [A,B,C] and the new list
     * [C,A,D], compared with LocalToMeetModel.equals. Removal drops B, giving [A,C]. Addition
     * inserts D at 2, giving [A,C,D]. The moves then shift A from 0 to 1, giving [C,A,D].
     */
    public void animateTo(List<LocalToMeetModel> lists) {

        applyAndAnimateRemovals(lists);
        applyAndAnimateAdditions(lists);
        applyAndAnimateMovedItems(lists);
    }

    private void applyAndAnimateRemovals(List<LocalToMeetModel> newModels) {
        // Walks backwards so that removing index i never shifts an item that is still to be
        // checked.
        for (int i = peopleModelArrayList.size() - 1; i >= 0; i--) {
            final LocalToMeetModel model = peopleModelArrayList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<LocalToMeetModel> newModels) {
        // By step i, each earlier item of newModels is already in the list, so index i is never
        // past its end.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final LocalToMeetModel model = newModels.get(i);
            if (!peopleModelArrayList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<LocalToMeetModel> newModels) {
        // Each move removes and re-inserts a single item, so notifyItemMoved matches exactly the
        // change made to the list.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final LocalToMeetModel model = newModels.get(toPosition);
            final int fromPosition = peopleModelArrayList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException, from ArrayList, when position is outside the list.
     */
    public LocalToMeetModel removeItem(int position) {
        final LocalToMeetModel model = peopleModelArrayList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, LocalToMeetModel model) {
        peopleModelArrayList.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final LocalToMeetModel model = peopleModelArrayList.remove(fromPosition);
        peopleModelArrayList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    // Fades an image in only the first time its URI is displayed
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by every listener instance for the life of the process and gains
         * one entry for each new URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI already in the list shows without the 500 ms fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
