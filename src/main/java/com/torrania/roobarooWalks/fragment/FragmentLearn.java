/*
 * Lists stories from a JSON array and offers a single button that plays them, starting from the
 * first story. The array is kept and restored the same way as in the other fragments, and init
 * binds the views before getArrayData parses. Parsing folds each untitled entry into the story
 * before it and keeps only images marked as representative. The audio button chooses between
 * recorded audio, a cached file on external storage and text-to-speech. The choice depends on
 * whether any story has an audio URL, whether the host activity grants read permission, and
 * whether the device is online.
 */
package com.torrania.roobarooWalks.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.AttractionFragmentActivity;
import com.torrania.roobarooWalks.adapter.LearnRecyclerAdapter;
import com.torrania.roobarooWalks.model.Storiesmodel;
import com.torrania.roobarooWalks.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentLearn extends Fragment {

    /**
     * Public and rebuilt on each parse; it is given the RecyclerView as well as the list.
     */
    public LearnRecyclerAdapter RecyclerAdapter;
    RecyclerView list;
    LinearLayoutManager linearLayoutManager;
    ViewGroup root;
    LinearLayout error_layout;
    boolean loadingFlag ;
    /**
     * Filled by getArrayData and read later by the audio click handler and by showError.
     */
    List<Storiesmodel> Storylist =new ArrayList<>();
    boolean loaddingDone=false;
    String url;
    Context context;
    JSONArray Array;
    String request;
    ImageView audio_play;
    public FragmentLearn(){}

    public FragmentLearn(JSONArray array, String request) {
        this.Array=array;
        this.request=request;
        Bundle args=new Bundle();
        args.putString("array",String.valueOf(array));
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps Array across configuration changes. A fragment the system
        // recreates with the no-arg constructor reads it back from the arguments.
        try {
            if(Array==null) Array=new JSONArray(getArguments().getString("array"));
        }catch (Exception e){
            e.printStackTrace();
        }
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is the host activity here; the click handler checks it against
        // AttractionFragmentActivity before casting.
        context=getActivity();
        root =(ViewGroup) inflater.inflate(R.layout.fragment_learn,container,false);
        init(root);
        return  root;
    }

    private void getArrayData(JSONArray response) {
        try {
            // Starts empty on each parse. On an exception, stories added so far remain, but no
            // adapter is attached.
            Storylist = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                JSONObject obj = response.getJSONObject(i);
                Log.e("stories", String.valueOf(obj));
                Storiesmodel stories= new Storiesmodel();
                // A missing key makes getString throw, which ends the parse and jumps to the catch
                // block.
                stories.setStory_id(obj.getString("story_id"));
                stories.setStory_title(obj.getString("story_title"));
                stories.setStory_description(obj.getString("story_description"));
                stories.setStory_audio_url(obj.getString("story_audio_url"));
                stories.setRepresentative_images(obj.getString("representative_images"));
                stories.setImages(obj.getString("images"));
                stories.setUpvote(obj.getString("upvote"));
                stories.setDownvote(obj.getString("downvote"));
                stories.setReports(obj.getString("reports"));
                stories.setComment(obj.getString("comment"));
                stories.setisupvoted(obj.getString("is_upvoted"));
                stories.setisdownvoted(obj.getString("is_downvoted"));

                Log.e("title jordan", "" + obj.getString("story_title"));
                Log.e("description jordan", "" + obj.getString("story_description"));

                // An untitled entry continues the previous story: merge its images and description
                if(obj.getString("story_title").trim().isEmpty()){

                    // The previous story's images were already filtered to representative ones
                    // when it was added, so only new entries add non-representative images.
                    JSONArray imgs = new JSONArray(Storylist.get(Storylist.size()-1).getImages());

                    // The text is checked to look like an array before it is parsed. For example,
                    // a previous story with 2 images, plus 3 new ones of which 1 is
                    // representative, gives 5 images, filtered down to 3.
                    if(!obj.getString("images").trim().isEmpty() && obj.getString("images").trim().startsWith("[")) {
                        for (int y = 0; y < obj.getJSONArray("images").length(); y++) {
                            imgs.put(obj.getJSONArray("images").getJSONObject(y));
                        }
                    }
                    JSONArray newimgs = new JSONArray();

                    for(int x=0;x<imgs.length();x++){
                        // getString throws if an image lacks is_representative, which aborts the
                        // whole parse.
                        if (imgs.getJSONObject(x).getString("is_representative").equalsIgnoreCase("yes")){
                            newimgs.put(imgs.getJSONObject(x));
                        }
                    }
                    Storylist.get(Storylist.size()-1).setImages(newimgs.toString());
                    // Descriptions are joined with a blank line. The previous story keeps its
                    // title, audio URL and counts, and this entry's own model is discarded.
                    Storylist.get(Storylist.size()-1).setStory_description(Storylist.get(Storylist.size()-1).getStory_description()+"\n\n"+obj.getString("story_description"));

                } else {


                    JSONArray images = new JSONArray();
                    // An images value that is blank or not an array leaves the story with an empty
                    // array, stored as "[]".
                    if(!stories.getImages().trim().isEmpty() && stories.getImages().trim().startsWith("[")){
                        images = new JSONArray(stories.getImages());
                    }


                    JSONArray newimages = new JSONArray();

                    for(int x=0;x<images.length();x++){
                        if (images.getJSONObject(x).getString("is_representative").equalsIgnoreCase("yes")){
                            newimages.put(images.getJSONObject(x));
                        }
                    }

                    // Images are stored back as JSON text, so getImages always returns array text
                    // for stories in the list.
                    stories.setImages(newimages.toString());

                    Storylist.add(stories);
                }
            }

            RecyclerAdapter = new LearnRecyclerAdapter(getActivity(), Storylist, list);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            list.setLayoutManager(linearLayoutManager);
            list.setAdapter(RecyclerAdapter);
            list.setHasFixedSize(true);
            // The handler reads the Storylist field when clicked, so it sees the list from the
            // latest parse.
            audio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean play1 = false;
                    // play1 is true if any story has a non-empty audio URL other than the text
                    // null. Playback still always starts at story 0.
                    for(int j = 0;j <Storylist.size();j++) {
                        // The loop does not break; it only records whether at least one usable URL
                        // exists.
                        if (!(Storylist.get(j).getStory_audio_url().trim().isEmpty()) && !Storylist.get(j).getStory_audio_url().trim().equalsIgnoreCase("null")) {
                            play1 = true;
                            Log.e("click", "click " + Storylist.get(0).getStory_audio_url());
                        }
                    }
                    if (play1) {
                        Log.e("click", "click if");
                        if(context instanceof AttractionFragmentActivity){
                            Log.e("click", "click if if");
                            // If ReadPermission returns false, this click plays nothing.
                            if(((AttractionFragmentActivity)context).ReadPermission()){
                                Log.e("click", "click if if if");
                                // A folder named "Robaroo" at the top of external storage is
                                // created when missing and searched for a cached audio file.
                                File file        = new File(Environment.getExternalStorageDirectory(),"Robaroo");
                                if( !file.exists())

                                {

                                    file.mkdirs();

                                }
                                // The cached file name is the last path segment of story 0's URL;
                                // for example, ".../a/b/intro.mp3" gives "intro.mp3".
                                String[] spl = Storylist.get(0).getStory_audio_url().split("/");
                                File file1    = new File(file,""+spl[spl.length-1]);
                                // When offline, a cached file means playAudio and no file means
                                // text-to-speech. When online, playAudio is always used.
                                if (!Utility.isConnectingToInternet(context)) {
                                    if (file1.isFile()) {
                                        ((AttractionFragmentActivity)context).playAudio(Storylist,0);
                                    } else {
                                        ((AttractionFragmentActivity)context).playTextToSpeech(Storylist,0);
                                    }
                                } else {
                                    ((AttractionFragmentActivity)context).playAudio(Storylist,0);
                                }
                            }
                        }
                    } else {
                        Log.e("click", "click else");
                        ((AttractionFragmentActivity)context).playTextToSpeech(Storylist,0);
                    }

                }
            });
            // Acts only when no story was parsed.
            showError();
        }catch (Exception e){
            e.printStackTrace();
            showError();
        }
    }

    private void init(ViewGroup root) {
        list=(RecyclerView)root.findViewById(R.id.list);
        audio_play=(ImageView)root.findViewById(R.id.audio_play);
        // Views are bound first because getArrayData writes to both list and audio_play.
        getArrayData(Array);
    }
    public void showError()
    {
        loadingFlag=true;

        if(Storylist.size()==0)
        {
            // Uses root, so it requires onCreateView to have run.
            LinearLayout linearLayout=(LinearLayout)root.findViewById(R.id.innererror_layout); ;
            linearLayout.setVisibility(View.VISIBLE);
        }
    }
    public void View() {


    }

}
