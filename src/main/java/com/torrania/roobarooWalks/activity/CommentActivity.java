/*
 * Shows the comment thread for one item, identified by the category_id and category intent extras,
 * and lets the user post a text comment, an image comment or both. InitView wires the views and
 * then either requests the list from the server or, when offline, replays a cached response
 * through getResponse, which parses the items into the shared ArrayList field and rebuilds the
 * RecyclerView adapter. Picking an image leaves JPEG bytes in picByteArray, and the send button
 * passes them to Service_call_post_comment, which posts at once or appends the comment to a stored
 * offline queue. getPostResponse appends the newly posted comment and raises the comment counters
 * held in static fields of the calling screens. The request JSON kept in GET_COMMENT_LIST doubles
 * as the SharedPreferences key of the cached list, so it must be set before that cache is read or
 * written.
 */
package com.torrania.roobarooWalks.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.CommentRecyclerAdapter;
import com.torrania.roobarooWalks.fragment.FragmentSummary;
import com.torrania.roobarooWalks.interfaces.Constants;
import com.torrania.roobarooWalks.model.CommetModel;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.ConvetBitmap;
import com.torrania.roobarooWalks.utility.ImgeCroper.Crop;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.torrania.roobarooWalks.utility.RotateImageCode;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.google.android.gms.maps.MapView;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {

    RecyclerView rv_comment;
    EditText commenttext;
    TextView like_box;
    ImageView send, attachment;
    String hashtag;
    String imageEncoded;
    ProgressView loadmore;
    LinearLayoutManager layoutManager;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    CommentRecyclerAdapter adapter;
    /**
     * Comments the adapter displays. getResponse and getPostResponse only ever append to it and
     * never clear it, and showError treats a size of zero as having nothing to show.
     */
    ArrayList<CommetModel> ArrayList = new ArrayList<>();
    Activity context;
    /**
     * Set to true only when the server answers with status false and that exact no-items message.
     */
    boolean loaddingDone = false;
    int Paggination = 0;
    MyDialog loading;
    /**
     * Set to false when getList starts and back to true by showError, which every finished
     * response path in this class reaches.
     */
    boolean loadingFlag;
    /**
     * JPEG bytes of the image waiting to be sent, or null when nothing is attached.
     */
    byte[] picByteArray = null;
    /**
     * Passed with both picker intents. onActivityResult never compares it, so any successful
     * result is treated as a picked image.
     */
    public static final int REQUEST_CODE_ALBUM = 2;
    /**
     * Request body for the list. Its toString() is also the SharedPreferences key under which the
     * list response is cached, so equal extras give the same key offline and online.
     */
    JSONObject GET_COMMENT_LIST = new JSONObject();
    MapView mMapView;
    String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);
        context = this;


        InitView();

    }

    private void InitView() {
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        commenttext = (EditText) findViewById(R.id.commenttext);
        like_box = (TextView) findViewById(R.id.like_box);
        send = (ImageView) findViewById(R.id.send);
        attachment = (ImageView) findViewById(R.id.attachment);


        // A count of "1" or "0" reads "Like" and anything else reads "Likes", e.g. "5" gives "5
        // Likes in this post".
        if (getIntent().getExtras().getString("UPVotes").equalsIgnoreCase("1") || getIntent().getExtras().getString("UPVotes").equalsIgnoreCase("0")) {
            like_box.setText(getIntent().getExtras().getString("UPVotes") + " Like in this post");
        } else {
            like_box.setText(getIntent().getExtras().getString("UPVotes") + " Likes in this post");
        }


        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 19 a generic image content chooser is used; from API 19 onward the
                // pick goes straight to the external media store images.
                if (Build.VERSION.SDK_INT < 19) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                } else {
                    Intent intent_album = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent_album, REQUEST_CODE_ALBUM);
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A comment is sent if it has text, an image or both. Clearing picByteArray
                // afterwards stops the same image being attached to the next comment.
                if (picByteArray != null || !commenttext.getText().toString().isEmpty()) {
                    Service_call_post_comment(commenttext.getText().toString(), picByteArray);
                    picByteArray = null;
                }
                // The text box is cleared even when nothing was sent.
                commenttext.setText("");
            }
        });

        // Offline, the list is served from the cache, using the same key that getList would have
        // built.
        try {
            if (!Utility.isConnectingToInternet(context)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("category_id", getIntent().getExtras().getString("category_id"));
                jsonObject.put("category", getIntent().getExtras().getString("category"));
                jsonObject.put("comment_id", "");
                // The key must be assigned before the cache lookup, because both this lookup and
                // getResponse read the cache through GET_COMMENT_LIST.
                GET_COMMENT_LIST = jsonObject;
                if (!SharedPreferencesMethod.getHasString(context,
                        GET_COMMENT_LIST.toString()).trim().isEmpty()) {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context,
                            GET_COMMENT_LIST.toString())), 0);
                } else {
                    showError();
                }
                // Returning here skips the network request. Any exception in this block instead
                // falls through to getList.
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        getList(Paggination);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Log.e("Result", String.valueOf(requestCode));
        // RESULT_OK is -1, so after the early return above this case is the one that always runs.
        switch (resultCode) {
            case -1:
                // The crop output is only logged; the image that is used comes from
                // data.getData().
                Uri resultUri1 = Crop.getOutput(data);
                try {
                    Log.e("Result", String.valueOf(resultUri1));
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Get the cursor
                    Cursor cursor = getContentResolver().query(uri,
                            filePathColumn, null, null, null);
                    try {
                        // Move to first row
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // If the provider has no DATA column the path stays null, and the rotation
                        // step below then receives a File with an empty path.
                        imageEncoded = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    } finally {
                        cursor.close();
                    }

                    Bitmap last = MediaStore.Images.Media.getBitmap(
                            context.getContentResolver(), uri);

                    Bitmap bmap = ConvetBitmap.Mytransform(last);


                    // The bitmap is normalised, then turned upright by the picked file's
                    // orientation, then JPEG-compressed at quality 100. The resulting bytes are what
                    // the next send uploads.
                    bmap = RotateImageCode.rotateImage(bmap, new File(imageEncoded != null ? imageEncoded : ""));
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // At quality 100 the bytes can be large, and the whole array is kept in memory
                    // until it is sent.
                    bmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
                    byte[] imageByte = bs.toByteArray();

                    Log.e("Sumesh", String.valueOf(imageByte));
                    // A copy of the JPEG bytes is written to test.png in external storage,
                    // replacing any earlier copy.
                    File file = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "test.png");


                    if (file.exists()) {
                        file.delete();
                    }

                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(imageByte);
                    } finally {
                        fos.close();
                    }

                    Bitmap bitmapImage = BitmapFactory
                            .decodeFile(Environment.getExternalStorageDirectory()
                                    + File.separator + "test.png");
                    // The picked image stays attached until the next send or until another image
                    // replaces it.
                    picByteArray = imageByte;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    private void Service_call_post_comment(String comment, byte[] picByteArray) {
        try {

            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("category_id", getIntent().getExtras().getString("category_id"));
            hashMap.put("category", getIntent().getExtras().getString("category"));
            hashMap.put("comment", comment);
            hashMap.put("user_id", SharedPreferencesMethod.getString(context, "user_id"));
            // The image entry is null for a text-only comment.
            hashMap.put("image", picByteArray);
            Log.d("Comment_Activity", hashMap.toString());
            if (!Utility.isConnectingToInternet(context)) {
                // Queue the comment locally until a connection is available
                JSONObject jsonObject = new JSONObject(hashMap);
                // Each offline comment is the JSON form of this map, appended to the array stored
                // under the POST_COMMENT endpoint key and saved back as a string.
                JSONArray array = new JSONArray(SharedPreferencesMethod.getArray(context,
                        API.POST_COMMENT).trim());
                array.put(jsonObject);
                SharedPreferencesMethod.setString(context, API.POST_COMMENT, array.toString());
                Toast.makeText(context, "Your comment will be posted when you will become online.",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Sent as a parameter POST to the comment endpoint.
                API.sendRequestToServerPOST_PARAM(context, API.POST_COMMENT, hashMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.exception), Toast.LENGTH_SHORT).show();
        }
    }

    public void getList(int Paggination) {
        // Marks a load as pending until showError runs.
        loadingFlag = false;
        try {
            if (Utility.isConnectingToInternet(context)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("category_id", getIntent().getExtras().getString("category_id"));
                jsonObject.put("category", getIntent().getExtras().getString("category"));
                jsonObject.put("comment_id", "");
                // Stores the request so that getResponse later reads and writes the cache under
                // this exact key.
                GET_COMMENT_LIST = jsonObject;
                API.sendRequestToServerPOST_SECURE(context, API.GET_COMMENT_LIST, jsonObject);
                Log.d("getFoodList", jsonObject.toString());
            } else {
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }

    }

    public void showError() {
        // After a successful load the list is non-empty, so this call only resets loadingFlag; the
        // error layout appears only when there are no comments.
        loadingFlag = true;
        if (ArrayList.size() == 0) {
            LinearLayout innererror_layout = (LinearLayout) findViewById(R.id.innererror_layout);
            innererror_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the comment list response. While online, each response's "data" items replace those
     * in the cached copy, or are stored as the first cache entry if none exists. The cache therefore
     * holds the latest response for the same key.
     */
    public void getResponse(JSONObject output, int paggination) {
        try {
            Log.e("output", String.valueOf(output));
            // While online, the cache is refreshed before parsing. If a cache entry exists but
            // output has no "data", getJSONArray throws and the catch block shows the error state.
            if (output != null) {

                // Store the received comments in the cached response for this request
                if (Utility.isConnectingToInternet(context)) {
                    if (!SharedPreferencesMethod.getHasString(context,
                            GET_COMMENT_LIST.toString()).trim().isEmpty()) {
                        JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.
                                getHasString(context, GET_COMMENT_LIST.toString()));
                        // The cached items are replaced by the received ones, e.g. 3 cached and 2
                        // received leaves 2 in the cache.
                        jsonObject.put("data", new JSONArray());
                        for (int i = 0; i < output.getJSONArray("data").length(); i++) {
                            jsonObject.getJSONArray("data").put(output.getJSONArray("data").get(i));
                        }
                        SharedPreferencesMethod.setString(context, GET_COMMENT_LIST.toString(),
                                jsonObject.toString());
                    } else if (output.has("data")) {
                        SharedPreferencesMethod.setString(context, GET_COMMENT_LIST.toString(),
                                output.toString());
                    }
                }
                // Only status "true" fills the list; any other status or message leads to
                // showError.
                if (output.getString("status").equals("true")) {
                    JSONArray jArray = output.getJSONArray("data");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);
                        CommetModel model = new CommetModel();
                        model.setcomment_id(object.getString("comment_id"));
                        model.setcomment(object.getString("comment"));
                        model.setcomment_image(object.getString("comment_image"));
                        model.setpost_date(object.getString("post_date"));
                        model.setuser_id(object.getString("user_id"));
                        model.setuser_name(object.getString("user_name"));
                        model.setuser_image(object.getString("user_image"));
                        // "count" holds a nested JSON object encoded as a string. It is parsed for
                        // the four counters and also kept whole through setCount.
                        JSONObject jsonObject = new JSONObject(object.getString("count"));
                        model.setno_upvotes(jsonObject.getString("no_upvotes"));
                        model.setno_downvotes(jsonObject.getString("no_downvotes"));
                        model.setno_reports(jsonObject.getString("no_reports"));
                        model.setno_comments(jsonObject.getString("no_comments"));
                        model.setCount(object.getString("count"));
                        model.setis_upvoted(object.getString("is_upvoted"));
                        model.setis_downvoted(object.getString("is_downvoted"));

                        // Items are appended, so handling the same response twice would show each
                        // comment twice.
                        ArrayList.add(model);
                    }

                    Log.e("test", String.valueOf(ArrayList.size()));
                    adapter = new CommentRecyclerAdapter(context, ArrayList);
                    layoutManager = new LinearLayoutManager(context);
                    rv_comment.setLayoutManager(layoutManager);
                    rv_comment.setAdapter(adapter);
                    // Scrolls to the last item, so the newest comment is visible; with an empty
                    // list this asks for position -1.
                    rv_comment.scrollToPosition(adapter.getItemCount() - 1);
                    // Marks loading finished; the error layout appears only if the response held
                    // no items.
                    showError();

                } else if (output.getString("status").equals("false")
                        && output.getString("message").equals("Sorry, No food found!!")) {
                    loaddingDone = true;
                    showError();
                } else {
                    showError();
                }

            } else {
                // A null output falls back to the cached response with a non-null object, so the
                // recursion stops after one level. When online, that replay writes the cache back
                // with its own items, e.g. 4 cached items stay 4.
                if (!SharedPreferencesMethod.getHasString(context,
                        GET_COMMENT_LIST.toString()).trim().isEmpty()) {
                    getResponse(new JSONObject(SharedPreferencesMethod.getHasString(context,
                            GET_COMMENT_LIST.toString())), 0);
                } else {
                    showError();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    public void getPostResponse(JSONObject output, int return_page) {
        try {
            // The post reply carries one comment whose "data" is a JSON string, and its keys
            // differ from the list's: comment_text and comment_adddt instead of comment and
            // post_date.
            JSONObject object = new JSONObject(output.getString("data"));
            ArrayList<CommetModel> arrayList = new ArrayList<>();
            CommetModel model = new CommetModel();
            model.setcomment_id(object.getString("comment_id"));
            model.setcomment(object.getString("comment_text"));
            model.setcomment_image(object.getString("comment_image"));
            model.setpost_date(object.getString("comment_adddt"));
            model.setuser_id(object.getString("user_id"));
            model.setuser_name(object.getString("user_name"));
            model.setuser_image(object.getString("user_image"));
            JSONObject jsonObject = new JSONObject(object.getString("count"));
            model.setno_upvotes(jsonObject.getString("no_upvotes"));
            model.setno_downvotes(jsonObject.getString("no_downvotes"));
            model.setno_reports(jsonObject.getString("no_reports"));
            model.setno_comments(jsonObject.getString("no_comments"));
            model.setCount(object.getString("count"));
            // A freshly posted comment has no vote state yet, so both flags are empty strings.
            model.setis_upvoted("");
            model.setis_downvoted("");

            arrayList.add(model);

            int inti;
            // The starting count comes from the "Comment" intent extra, which must hold an integer
            // string.
            inti = Integer.parseInt(getIntent().getExtras().getString("Comment"));

            Log.e("comments", String.valueOf(inti));

            // Update the comment counter shown by the calling screen
            if (getIntent().getExtras().getString("Activity").equalsIgnoreCase("Attraction")) {
                inti += 1;
                AttractionStopInfo.Comment = String.valueOf(inti);
                Attration_Activty.Comment = String.valueOf(inti);
                FragmentSummary.Comment = String.valueOf(inti);
            } else if (getIntent().getExtras().getString("Activity").equalsIgnoreCase("info")) {
                inti += 1;
                InfoActivity.Comment = String.valueOf(inti);
                Constants.Comment = String.valueOf(inti);
            } else if (getIntent().getExtras().getString("Activity").equalsIgnoreCase("Event")) {
                inti += 1;
                EventDetails_Activity.Comment = String.valueOf(inti);
                Constants.Comment = String.valueOf(inti);
            } else if (getIntent().getExtras().getString("Activity").equalsIgnoreCase("Social")) {
                inti += 1;
                Constants.Comment = String.valueOf(inti);
            } else if (getIntent().getExtras().getString("Activity").equalsIgnoreCase("large_story")) {
                inti += 1;
                Constants.Comment = String.valueOf(inti);
            } else if (getIntent().getExtras().getString("Activity").equalsIgnoreCase("walk")) {
                inti += 1;
                WalkingToursActivity.Comment = String.valueOf(inti);
            } else if (getIntent().getExtras().getString("Activity").equalsIgnoreCase("Activity")) {
                inti += 1;
                Activities_Activity.Comment = String.valueOf(inti);
            } else if (getIntent().getExtras().getString("Activity").equalsIgnoreCase("Events")) {
                inti += 1;
                Event_Activity.Comment = String.valueOf(inti);
            }
            // The next comment sent from this screen counts on from this one.
            getIntent().putExtra("Comment", String.valueOf(inti));

            // With no comments yet, the first post needs a new adapter and a layout manager, and
            // the error layout is hidden.
            if (ArrayList.size() == 0) {
                ArrayList.addAll(arrayList);
                adapter = new CommentRecyclerAdapter(context, ArrayList);
                layoutManager = new LinearLayoutManager(context);
                rv_comment.setLayoutManager(layoutManager);
                LinearLayout innererror_layout = (LinearLayout) findViewById(R.id.innererror_layout);
                innererror_layout.setVisibility(View.GONE);
            } else {
                ArrayList.addAll(arrayList);
                Log.e("Length", String.valueOf(object.length()));
                // The single new item is reported at the end, e.g. 5 comments before gives size 6,
                // a start of 5 and a count of 1.
                adapter.notifyItemRangeInserted(ArrayList.size() - arrayList.size(), arrayList.size());
            }

            // Setting the adapter again covers the first-comment branch, which did not attach its
            // new adapter; the scroll then shows the comment just posted.
            rv_comment.setAdapter(adapter);
            rv_comment.scrollToPosition(adapter.getItemCount() - 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
