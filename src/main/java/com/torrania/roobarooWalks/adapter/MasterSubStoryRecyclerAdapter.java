/*
 * Binds a list of Storiesmodel items into expandable story cards and sends taps to payment,
 * detail, sub-story or playback screens. The host Activity sets the mode. Inside
 * MasterStoriesActivity, rows show purchase controls and take their description from the images
 * JSON; any other host treats rows as sub-stories. selectedPostion is shared by binding and the
 * click handlers: onBindViewHolder expands only the row at that index, and the handlers update it,
 * then either toggle views directly or call notifyItemChanged so the earlier expanded row rebinds
 * collapsed. Playback itself is left to the host activity's playAudio and text-to-speech methods.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.daimajia.slider.library.SliderLayout;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.MasterStoriesActivity;
import com.torrania.roobarooWalks.activity.MasterStoryInfoActivity;
import com.torrania.roobarooWalks.activity.MasterSubStoriesActivity;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.model.Storiesmodel;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over the caller's list, stored by reference rather than copied, so changes to that list
 * need the caller to notify this adapter.
 */
public class MasterSubStoryRecyclerAdapter extends RecyclerView.Adapter<MasterSubStoryRecyclerAdapter.ViewHolder> {

    /**
     * Held as an Activity rather than a plain Context because unbought-story taps call finish()
     * after starting PayActivity. instanceof checks on it choose between MasterStoriesActivity and
     * MasterSubStoriesActivity behaviour.
     */
    private Activity context;

    private List<Storiesmodel> list;
    /**
     * Index of the expanded row, or -1 when none is. It starts at 0, so the first row is expanded
     * when the list first shows.
     */
    private int selectedPostion = 0;
    /**
     * Used to scroll to the tapped or selected row; when it is null, scrolling is skipped.
     */
    private RecyclerView rv;

    public MasterSubStoryRecyclerAdapter(Activity context, List<Storiesmodel> list, RecyclerView rv) {
        this.list = list;
        this.context = context;
        this.rv = rv;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_learn, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Storiesmodel s = list.get(position);
        // A null entry skips all view binding, so a recycled holder keeps the previous row's
        // content, but the listeners below are still attached.
        if (s != null) {

            holder.txtupvote.setText(s.getUpvote());
            holder.txtdownvote.setText(s.getDownvote());
            holder.txtcomment.setText(s.getComment());
            holder.title.setText(s.getStory_title());
            // In MasterStoriesActivity the description comes from "story_description" of the first
            // object in the images JSON array. For example, [{"story_description":"<b>Fort</b>"}]
            // shows "Fort" in bold. If the JSON does not parse, the text is cleared.
            if (context instanceof MasterStoriesActivity) {
                try {
                    JSONArray imageAr = new JSONArray(s.getImages());
                    if (imageAr.length() > 0) {
                        JSONObject obj = imageAr.getJSONObject(0);
                        holder.discription.setText(Html.fromHtml(obj.getString("story_description")));
                    } else {
                        holder.discription.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    holder.discription.setText("");
                }


            } else {
                // Other hosts read the description straight from the model, also rendered as HTML.
                holder.discription.setText(Html.fromHtml(s.getStory_description()));
            }
            if (context instanceof MasterStoriesActivity) {
                // The buy row appears only for stories listed in MasterStoriesActivity that the
                // user has not bought. "No" is matched case-insensitively, so "no" also counts as
                // unbought.
                if (s.getIsUserBought().equalsIgnoreCase("No"))
                    holder.btnContainer.setVisibility(View.VISIBLE);
                else
                    holder.btnContainer.setVisibility(View.GONE);
            } else {
                holder.btnContainer.setVisibility(View.GONE);
            }
            // Expansion is rebuilt from selectedPostion on every bind, which is what lets
            // notifyItemChanged collapse a row that was open before.
            if (position == selectedPostion) {
                holder.discriptionContainer.setVisibility(View.VISIBLE);
                holder.imageContaner.setVisibility(View.VISIBLE);
            } else {
                holder.discriptionContainer.setVisibility(View.GONE);
                holder.imageContaner.setVisibility(View.GONE);
            }
            AQuery aq = new AQuery(context);
            // An empty representative image URL hides the picture, which also removes the tap
            // target that opens the story.
            if (s.getRepresentative_images().equalsIgnoreCase("")) {
                holder.pic.setVisibility(View.GONE);
            } else {
                holder.pic.setVisibility(View.VISIBLE);
                // AQuery loads the image with memory and file caching, a target width of 300 and
                // R.mipmap.avatar as the fallback, and fades it in.
                aq.id(holder.pic).image(s.getRepresentative_images(), true, true, 300, R.mipmap.avatar, null, AQuery.FADE_IN);
            }

        }
        // Listeners are attached again on every bind because they capture this row's holder, model
        // and position.
        setOnClickListeners(holder, s, position);


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Views are looked up in field initializers, which run after super(itemView) has set itemView,
     * so each lookup searches this row's layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView main_card = (CardView) itemView.findViewById(R.id.main_card);
        TextView txtupvote = (CustomTextView) itemView.findViewById(R.id.txtupvote);
        TextView txtdownvote = (CustomTextView) itemView.findViewById(R.id.txtdownvote);
        TextView txtcomment = (CustomTextView) itemView.findViewById(R.id.txtcomment);
        CustomTextView title = (CustomTextView) itemView.findViewById(R.id.title);
        CustomTextView discription = (CustomTextView) itemView.findViewById(R.id.discription);
        CustomImageView pic = (CustomImageView) itemView.findViewById(R.id.pic);
        ImageView ivPlayIcon = (ImageView) itemView.findViewById(R.id.playButton);

        LinearLayout btnContainer = (LinearLayout) itemView.findViewById(R.id.btnContainer);
        RelativeLayout imageContaner = (RelativeLayout) itemView.findViewById(R.id.imageContaner);
        RelativeLayout titleContainer = (RelativeLayout) itemView.findViewById(R.id.titleContainer);
        LinearLayout discriptionContainer = (LinearLayout) itemView.findViewById(R.id.discriptionContainer);
        SliderLayout imageSlider;

        ViewHolder(View itemView) {
            super(itemView);
            imageContaner = (RelativeLayout) itemView.findViewById(R.id.imageContaner);
        }
    }


    /**
     * Each listener checks the host type when clicked and uses the position captured at bind time.
     */
    private void setOnClickListeners(final ViewHolder viewHolder, final Storiesmodel model, final int position) {

        viewHolder.titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the selection switches, the old expanded row is rebound so
                // onBindViewHolder collapses it. For example, with row 2 open, tapping row 5
                // rebinds row 2 closed while row 5's views are toggled open below.
                if (selectedPostion != -1 && selectedPostion != position) {
                    notifyItemChanged(selectedPostion);
                }
                selectedPostion = position;
                if (rv != null)
                    rv.scrollToPosition(position);
                // This toggles views without a rebind. A second tap collapses the row and clears
                // selectedPostion.
                if (viewHolder.imageContaner.getVisibility() == View.VISIBLE) {
                    selectedPostion = -1;
                    viewHolder.imageContaner.setVisibility(View.GONE);
                    viewHolder.discriptionContainer.setVisibility(View.GONE);
                } else {
                    viewHolder.imageContaner.setVisibility(View.VISIBLE);
                    viewHolder.discriptionContainer.setVisibility(View.VISIBLE);
                }

            }
        });
        // Tapping the picture in MasterStoriesActivity sends an unbought story to PayActivity with
        // the whole model and finishes the current screen; a bought story opens
        // MasterStoryInfoActivity titled "large_story". In other hosts the tap opens
        // MasterStoryInfoActivity titled "story".
        viewHolder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, MasterStoryInfoActivity.class);
                if (context instanceof MasterStoriesActivity) {
                    if (model.getIsUserBought().equalsIgnoreCase("No")) {
                        Intent i = new Intent(context, PayActivity.class);
                        i.putExtra("FLAG", "large_story");
                        i.putExtra("DATA_MASTER_STORY", model);
                        i.putExtra("ID", model.getStory_id());
                        context.startActivity(i);
                        context.finish();
                    } else {
                        try {
                            JSONObject prop = new JSONObject();


                            prop.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
                            prop.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
                            prop.put("Master Story name", viewHolder.title.getText() + "");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        in.putExtra("Title", "large_story");
                        in.putExtra("DATA", model);
                        context.startActivity(in);
                    }
                } else {
                    try {
                        JSONObject prop = new JSONObject();


                        prop.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
                        prop.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
                        prop.put("Master Sub Story name", viewHolder.title.getText() + "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    in.putExtra("Title", "story");
                    in.putExtra("DATA", model);
                    context.startActivity(in);
                }
            }
        });
        // The buy row acts only in MasterStoriesActivity and only for unbought stories. Unlike the
        // picture tap, it passes the images JSON string under DATA_MASTER_STORY_DETAIL instead of
        // the model.
        viewHolder.btnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MasterStoriesActivity) {
                    if (model.getIsUserBought().equalsIgnoreCase("No")) {
                        Intent i = new Intent(context, PayActivity.class);
                        i.putExtra("FLAG", "large_story");
                        i.putExtra("DATA_MASTER_STORY_DETAIL", model.getImages());
                        i.putExtra("ID", model.getStory_id());
                        context.startActivity(i);
                        context.finish();
                    }
                }
            }
        });
        // In MasterStoriesActivity, tapping the description sends an unbought story to payment the
        // same way as the buy row, or opens MasterSubStoriesActivity with the story's images JSON
        // and id. In other hosts the tap does nothing.
        viewHolder.discription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MasterStoriesActivity) {
                    if (model.getIsUserBought().equalsIgnoreCase("No")) {
                        Intent i = new Intent(context, PayActivity.class);
                        i.putExtra("FLAG", "large_story");
                        i.putExtra("DATA_MASTER_STORY_DETAIL", model.getImages());
                        i.putExtra("ID", model.getStory_id());
                        context.startActivity(i);
                        context.finish();
                    } else {
                        Intent in = new Intent(context, MasterSubStoriesActivity.class);

                        try {
                            JSONObject prop = new JSONObject();
                            prop.put("User Name", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
                            prop.put("city name", SharedPreferencesMethod.getString(context, "CITY_NAME"));
                            prop.put("Master Story name", viewHolder.title.getText() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        in.putExtra("DATA", model.getImages());
                        in.putExtra("ID", model.getStory_id());
                        context.startActivity(in);
                    }
                }
            }
        });
        // The play icon selects the row and scrolls to it, and it only ever expands the row, never
        // collapses it. It then chooses between recorded audio and text-to-speech.
        viewHolder.ivPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPostion != -1 && selectedPostion != position) {
                    notifyItemChanged(selectedPostion);
                }
                selectedPostion = position;
                if (rv != null)
                    rv.scrollToPosition(position);
                if (viewHolder.imageContaner.getVisibility() == View.GONE) {
                    viewHolder.imageContaner.setVisibility(View.VISIBLE);
                    viewHolder.discriptionContainer.setVisibility(View.VISIBLE);
                }
                boolean isAudioFilePresent = false;

                // The flag becomes true if any story in the whole list, not just the tapped one,
                // has an audio URL that is non-blank and is not the text "null" in any letter
                // case.
                for (int a = 0; a < list.size(); a++) {
                    if (!list.get(a).getStory_audio_url().trim().isEmpty() && !list.get(a).getStory_audio_url().trim().equalsIgnoreCase("null")) {
                        Log.e("click", "click " + list.get(position).getStory_audio_url());
                        isAudioFilePresent = true;
                    }
                }

                if (isAudioFilePresent) {
                    if (context instanceof MasterStoriesActivity) {
                        // Nothing plays unless ReadPermission returns true.
                        if (((MasterStoriesActivity) context).ReadPermission()) {
                            File root = new File(Environment.getExternalStorageDirectory(), "Robaroo");
                            if (!root.exists()) {
                                root.mkdirs(); // this will create folder.
                            }
                            // The local copy is named by the last path segment of the tapped
                            // story's URL; for example, "walks/fort.mp3" gives "fort.mp3" inside
                            // the Robaroo folder.
                            String audioNames[] = list.get(position).getStory_audio_url().split("/");
                            File audioFile = new File(root, "" + audioNames[audioNames.length - 1]);


                            // Online, playAudio is always called. Offline, playAudio is called
                            // only if the local copy exists; otherwise the story falls back to
                            // text-to-speech.
                            if (Utility.isConnectingToInternet(context)) {
                                ((MasterStoriesActivity) context).playAudio(list, position);
                            } else {
                                if (audioFile.isFile())
                                    ((MasterStoriesActivity) context).playAudio(list, position);
                                else ((MasterStoriesActivity) context).playTextToSpeech(list, position);
                            }
                        }
                    }
                    // Sub-stories follow the same decision, but the offline fallback calls
                    // playTextToSpeechClear with true.
                    if (context instanceof MasterSubStoriesActivity) {
                        if (((MasterSubStoriesActivity) context).ReadPermission()) {
                            File root = new File(Environment.getExternalStorageDirectory(), "Robaroo");
                            if (!root.exists()) {
                                root.mkdirs(); // this will create folder.
                            }
                            String audioNames[] = list.get(position).getStory_audio_url().split("/");
                            File audioFile = new File(root, "" + audioNames[audioNames.length - 1]);

                            if (Utility.isConnectingToInternet(context)) {
                                ((MasterSubStoriesActivity) context).playAudio(list, position);
                            } else {
                                if (audioFile.isFile())
                                    ((MasterSubStoriesActivity) context).playAudio(list, position);
                                else
                                    ((MasterSubStoriesActivity) context).playTextToSpeechClear(list, position, true);
                            }
                        }
                    }

                } else if (context instanceof MasterStoriesActivity) {
                    // With no audio anywhere in the list, MasterStoriesActivity speaks the story
                    // only if its images string parses as a JSON array. A parse failure is logged
                    // and nothing plays.
                    try {
                        JSONArray imageAr = new JSONArray(model.getImages());
                        ((MasterStoriesActivity) context).playTextToSpeech(list, position);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (context instanceof MasterSubStoriesActivity) {
                    ((MasterSubStoriesActivity) context).playTextToSpeechClear(list, position, true);
                }

            }
        });


    }

    /**
     * Selects a row from outside the adapter. Unlike the tap handlers, it rebinds both the old and
     * new rows through notifyItemChanged instead of toggling views, so onBindViewHolder expands
     * the new row. Passing the index that is already selected just rebinds that row.
     */
    public void changeView(int position) {
        if (selectedPostion != -1 && selectedPostion != position) {
            notifyItemChanged(selectedPostion);
        }
        selectedPostion = position;
        notifyItemChanged(selectedPostion);
        if (rv != null)
            rv.scrollToPosition(position);
    }
}
