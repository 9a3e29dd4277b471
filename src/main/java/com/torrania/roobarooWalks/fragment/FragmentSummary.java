/*
 * Shows the summary of one stop: its HTML description, its image, and its upvote, downvote,
 * comment and report counts, and lets the user vote, open comments or file a report. The stop's
 * Attraction comes in through the constructor or the "model" argument. onCreate fills the vote
 * fields from it when needed, and onCreateView inflates the layout and calls init to paint it. A
 * vote changes the local counts at once, copies them into static fields of Attration_Activty, and
 * then goes to the server through UpVote_Service_Call, or into a stored queue when offline.
 * Reporting builds a dialog with PopUp and posts the chosen category; PostReport and getReportlist
 * are public handlers that read the report replies.
 */
package com.torrania.roobarooWalks.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.Attration_Activty;
import com.torrania.roobarooWalks.activity.CommentActivity;
import com.torrania.roobarooWalks.model.Attraction;
import com.torrania.roobarooWalks.model.ViewDetail;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.MyCustomPlayer;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.rey.material.widget.ProgressView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSummary extends Fragment implements View.OnClickListener {
    LinearLayout error_layout;
    ViewGroup root;
    TextView txt;
    TextView txtcomment, txtreport, txtdownvote, txtupvote;
    ImageView pic;
    ProgressView progress;
    Context context;
    String dis;
    MyCustomPlayer myCustomPlayer;
    private String away, contact;
    ArrayList<ViewDetail> Arraylist = new ArrayList<>();
    Attraction model;
    String Upvote, downvoted, upvotes, downvote, Report, Title, pics, ImageArray;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    AlertDialog alertDialog;
    RadioGroup radio_questions;
    private String title;
    private double latitude;
    private double longitude;
    private ImageView btnDir, btnCall;

    /**
     * Re-reads the shared static Comment each time the fragment resumes, so the label shows
     * whatever value Comment holds at that moment rather than the one set in init.
     */
    @Override
    public void onResume() {
        super.onResume();
        txtcomment.setText(Comment);
    }

    /**
     * Static, so every FragmentSummary instance and any other class share one comment count. The
     * model constructor overwrites it with the model's total, while the onCreate restore path
     * leaves it as it was.
     */
    public static String Comment;

    public FragmentSummary() {

    }

    /**
     * model is also kept in the arguments. A fragment the system recreates with the no-arg
     * constructor reads it back in onCreate and derives the vote fields from it there.
     */
    @SuppressLint("ValidFragment")
    public FragmentSummary(Attraction model) {
        this.model = model;
        this.Upvote = model.getIsupvoted();
        this.downvoted = model.getIsdownvoted();
        this.upvotes = model.getTotal_upvote();
        this.downvote = model.getTotal_downvote();
        this.Report = model.getTotal_report();
        // Because this writes the static field, building a second fragment replaces the count that
        // the first one shows on its next resume.
        Comment = model.getTotal_comment();
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        setArguments(args);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (model == null) {
            model = getArguments().getParcelable("model");
            Upvote = model.getIsupvoted();
            downvoted = model.getIsdownvoted();
            upvotes = model.getTotal_upvote();
            downvote = model.getTotal_downvote();
            Report = model.getTotal_report();
        }
        // setRetainInstance(true) keeps this same object across configuration changes, so vote
        // fields changed by taps survive a rotation instead of being reset from the arguments.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is captured here and used by every later request, dialog and image load, so
        // those only work once onCreateView has run.
        context = getActivity();
        root = (ViewGroup) inflater.inflate(R.layout.activity_attraction_stop_info, container, false);
        init(root);
        return root;

    }

    private void init(ViewGroup rootView) {
        pic = rootView.findViewById(R.id.pic);
        txt = rootView.findViewById(R.id.txt);

        rootView.findViewById(R.id.toolbar_actionbar).setVisibility(View.GONE);
        error_layout = rootView.findViewById(R.id.error_layout);

        txtupvote = rootView.findViewById(R.id.txtupvote);
        progress = rootView.findViewById(R.id.progress);
        txtdownvote = rootView.findViewById(R.id.txtdownvote);
        txtcomment = rootView.findViewById(R.id.txtcomment);
        txtreport = rootView.findViewById(R.id.txtreport);
        txtupvote.setOnClickListener(this);
        txtdownvote.setOnClickListener(this);

        // The description is rendered as HTML only when it is non-null, not the literal text
        // "null" in any case, and not empty; otherwise txt keeps the layout's text.
        if (model.getDescription() != null) {
            if (!model.getDescription().equalsIgnoreCase("null")) {
                if (!model.getDescription().isEmpty()) {
                    txt.setText(Html.fromHtml(model.getDescription()));
                }
            }
        }
        AQuery androidQuery = new AQuery(context);

        // An empty image URL hides the picture. Otherwise AQuery loads it with memory and file
        // caching on, a 300 px target width, and R.mipmap.avatar as the fallback.
        if (model.getStop_image_url().equalsIgnoreCase("")) {
            pic.setVisibility(View.GONE);
        } else {
            pic.setVisibility(View.VISIBLE);
            androidQuery.id(pic).image(model.getStop_image_url(), true, true, 300, R.mipmap.avatar, null, -1);
        }

        // The three blocks run in order and later ones win. Upvote "Yes" with downvoted "No" ends
        // with up accented and down black, and "No"/"Yes" ends with down accented. Both "No"
        // blacks out both. Both "Yes" ends as the downvote block leaves it: down accented, up
        // black.
        if (Upvote.equalsIgnoreCase("No")) {
            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
            setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
        } else {
            setTextViewDrawableColor(txtupvote, R.color.colorAccent);
            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
        }

        if (downvoted.equalsIgnoreCase("No")) {

            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
            setTextViewDrawableColor(txtupvote, R.color.colorAccent);
        } else {
            setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
        }

        if (downvoted.equalsIgnoreCase("No") && Upvote.equalsIgnoreCase("No")) {

            setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
            setTextViewDrawableColor(txtupvote, R.color.uvv_black);
        }
        // The counts are shown as the raw strings from the model; the vote handlers later parse
        // upvotes and downvote with Integer.parseInt, so these must hold whole numbers.
        txtupvote.setText(upvotes);
        txtdownvote.setText(downvote);
        txtcomment.setText(Comment);
        txtreport.setText(Report);
        txtcomment.setOnClickListener(this);
        txtreport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtcomment:
                // Opens CommentActivity for this stop, passing the current upvote and comment
                // counts, then slides it up over an unchanged screen.
                Intent comment = new Intent(getActivity(), CommentActivity.class);
                comment.putExtra("category", "stops");
                comment.putExtra("category_id", model.getStop_id());
                comment.putExtra("UPVotes", upvotes);
                comment.putExtra("Comment", Comment);
                comment.putExtra("Activity", "Attraction");
                startActivity(comment);
                getActivity().overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                break;

            case R.id.txtreport:
                // The category request goes out before the dialog is built. getReportlist adds
                // buttons to radio_questions, which only PopUp assigns, so the buttons land in
                // this dialog only once PopUp has run.
                API.sendRequestToServerGETFragment(context, this, API.GET_REPORT_LIST, "");
                PopUp();
                break;

            case R.id.txtupvote:
                Log.e("click", "txtupvote click");
                // A tap counts only while Upvote is "No", so repeated taps do nothing until a
                // downvote resets it. Example: upvotes "4" and downvote "2" with downvoted "Yes"
                // become downvote "1" and upvotes "5", and both are copied to Attration_Activty.
                if (Upvote.equalsIgnoreCase("No")) {
                    if (downvoted.equalsIgnoreCase("Yes")) {

                        downvoted = "No";
                        int intDownvote = Integer.parseInt(downvote);
                        intDownvote--;
                        downvote = "" + intDownvote;
                        Attration_Activty.downvote = downvote;
                        Attration_Activty.Isdownvote = "No";
                        txtdownvote.setText("" + intDownvote);
                    }
                    int intUpvote = Integer.parseInt(upvotes);
                    intUpvote++;
                    upvotes = "" + intUpvote;
                    txtupvote.setText(intUpvote + "");
                    setTextViewDrawableColor(txtupvote, R.color.colorAccent);
                    setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
                    Attration_Activty.Upvote = upvotes;
                    Attration_Activty.IsUpvote = "Yes";

                    UpVote_Service_Call(API.UPVOTE, "up");
                    // Upvote flips to "Yes" once the request is started or queued, whatever the
                    // server later answers.
                    Upvote = "Yes";

                }
                break;

            case R.id.txtdownvote:

                // Mirrors the upvote case: it acts only while downvoted is "No", takes back an
                // existing upvote first, then raises the downvote count. Example: upvotes "5" and
                // downvote "1" with Upvote "Yes" become "4" and "2".
                if (downvoted.equalsIgnoreCase("No")) {

                    if (Upvote.equalsIgnoreCase("Yes")) {

                        Upvote = "No";
                        int intUpvote = Integer.parseInt(upvotes);
                        intUpvote--;
                        upvotes = "" + intUpvote;
                        Attration_Activty.Upvote = upvotes;
                        Attration_Activty.IsUpvote = "No";
                        txtupvote.setText("" + intUpvote);
                    }
                    int intDownvote = Integer.parseInt(downvote);
                    intDownvote++;

                    txtdownvote.setText("" + intDownvote);
                    downvote = intDownvote + "";
                    Attration_Activty.downvote = downvote;

                    setTextViewDrawableColor(txtdownvote, R.color.colorAccent);
                    setTextViewDrawableColor(txtupvote, R.color.uvv_black);

                    UpVote_Service_Call(API.DOWNVOTE, "down");
                    downvoted = "Yes";

                    Attration_Activty.Isdownvote = "Yes";
                }
                break;
            default:
                break;

        }
    }

    /**
     * Builds the report dialog from popup_report and keeps both the radio group and the dialog in
     * fields, since getReportlist fills the group and all three buttons dismiss through
     * alertDialog.
     */
    private void PopUp() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_report, null);
        radio_questions = layout.findViewById(R.id.radio_questions);
        TextView cancel = layout.findViewById(R.id.cancel);
        TextView submit = layout.findViewById(R.id.submit);
        ImageView cross = layout.findViewById(R.id.cross);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The checked button's view id is the report_category_id that getReportlist
                    // assigned, and its label is the category title. If nothing is checked no
                    // button is found, the exception is caught, and no report is sent.
                    int selectId = radio_questions.getCheckedRadioButtonId();
                    RadioButton reportList = layout.findViewById(selectId);
                    String id = String.valueOf(reportList.getId());
                    String text = String.valueOf(reportList.getText());
                    service_call(id, text);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissal sits outside the try, so the dialog closes whether or not a report
                // went out.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Posts the report for this stop with the chosen category id and title. With no connection it
     * sends nothing and stores nothing, unlike the vote path, which queues offline taps.
     */
    private void service_call(String reportId, final String text) {
        try {

            if (Utility.isConnectingToInternet(context)) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("category", "stops");
                jsonObject.put("category_id", model.getStop_id());
                jsonObject.put("report_category_id", reportId);
                jsonObject.put("report_text", text);
                API.sendRequestToServerPOST_SECUREFragment(context, this, API.GET_POST_REPORT, jsonObject);
                Log.d("getPeopleList", jsonObject.toString());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flag is both the endpoint URL for the request and the key of the offline queue in shared
     * preferences; state ("up" or "down") only picks which label the reply recolours.
     */
    private void UpVote_Service_Call(String flag, final String state) {
        Map<String, Object> params = new HashMap<String, Object>();
        AQuery androidQuery = new AQuery(context);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", "stops");
            jsonObject.put("category_id", model.getStop_id());

            // Offline: queue the vote locally and remove it from the opposite vote queue
            if (!Utility.isConnectingToInternet(context)) {
                progress.setVisibility(View.GONE);


                // The stored queue string must parse as a JSON array; the new body is appended and
                // written back under the same key.
                JSONArray jsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, flag).trim());
                jsonArray.put(jsonObject);
                SharedPreferencesMethod.setString(context, flag, jsonArray.toString());

                // Entries in the opposite queue whose text equals this body, ignoring case and
                // surrounding spaces, are dropped. So a stop queued as a downvote and then upvoted
                // offline keeps only the upvote entry. Matching is by string, which holds for
                // entries built here with the same keys in the same order.
                if ((flag.equalsIgnoreCase(API.UPVOTE))) {
                    JSONArray downvote_JsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.DOWNVOTE).trim());
                    JSONArray jsonArray_downvote = new JSONArray();
                    for (int i = 0; i < downvote_JsonArray.length(); i++) {
                        if (!jsonObject.toString().trim().equalsIgnoreCase(downvote_JsonArray.getJSONObject(i).toString().trim())) {
                            jsonArray_downvote.put(downvote_JsonArray.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.DOWNVOTE, jsonArray_downvote.toString());
                } else if ((flag.equalsIgnoreCase(API.DOWNVOTE))) {
                    JSONArray upvote_JsonArray = new JSONArray(SharedPreferencesMethod.getArray(context, API.UPVOTE).trim());
                    // Despite its name, jsonArray_downvote here collects the upvote entries that
                    // are kept.
                    JSONArray jsonArray_downvote = new JSONArray();
                    for (int i = 0; i < upvote_JsonArray.length(); i++) {
                        if (!jsonObject.toString().trim().equalsIgnoreCase(upvote_JsonArray.getJSONObject(i).toString().trim())) {
                            jsonArray_downvote.put(upvote_JsonArray.getJSONObject(i));
                        }
                    }
                    SharedPreferencesMethod.setString(context, API.UPVOTE, jsonArray_downvote.toString());
                }


                // Returning here skips the network call, and the counts set locally in onClick
                // stay as shown.
                return;
            }

            // AQuery sends a value stored under "%entity" as the raw request body, so the JSON
            // goes out as is rather than as form fields.
            StringEntity entity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
            params.put("%entity", entity);
            Log.e("upvote", String.valueOf(jsonObject));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // On a reply with status "true" and a "count" object, the labels take the server's
        // no_upvotes and no_downvotes, which can differ from the locally bumped numbers. The
        // upvotes and downvote fields are not updated from it, so a later tap still counts from
        // the local values.
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                super.callback(url, json, status);
                progress.setVisibility(View.GONE);

                Log.d("upvote", "upvote(): url=" + url + ", json=" + json + ", statusCode: " + status.getCode());

                if (json != null) {
                    Log.e("Activities_Responce", String.valueOf(json));

                    try {
                        if (json.has("status"))
                            if (json.getString("status").equalsIgnoreCase("true"))
                                if (json.has("count")) {
                                    // getString on a nested object returns its JSON text, which is
                                    // parsed back here, so count may arrive either as an object or
                                    // as a string of JSON.
                                    JSONObject data = new JSONObject(json.getString("count"));

                                    txtupvote.setText(data.getString("no_upvotes"));
                                    txtdownvote.setText(data.getString("no_downvotes"));
                                    if (state.equalsIgnoreCase("up")) {

                                        setTextViewDrawableColor(txtupvote, R.color.colorAccent);
                                        setTextViewDrawableColor(txtdownvote, R.color.uvv_black);
                                    } else {
                                        setTextViewDrawableColor(txtdownvote, R.color.colorAccent);

                                        setTextViewDrawableColor(txtupvote, R.color.uvv_black);
                                    }
                                }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };

        cb.header("Content-Type", "application/json");
        // The user_token from shared preferences travels as the secret_key header, and
        // cb.method(1) selects POST in AQuery.
        cb.header("secret_key", SharedPreferencesMethod.getString(context, "user_token"));
        androidQuery.ajax(flag, params, JSONObject.class, cb.method(1));

    }

    /**
     * Tints every non-null compound drawable of the label with SRC_IN, so the icon takes the
     * colour while keeping its shape. color is a resource id resolved through getResources, so the
     * fragment must be attached.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * The count is raised only when status is "true" and "data" is present. The increment starts
     * from Report, which this method updates to the new count.
     */
    public void PostReport(JSONObject jsonObject, int statusCode) {
        Log.e("report", "" + jsonObject);
        try {

            if (jsonObject.has("status")) {
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    if (jsonObject.has("data")) {


                        // Example: Report "3" becomes "4" here, in Attration_Activty.report and on
                        // txtreport.
                        int intReport = Integer.parseInt(Report);
                        intReport++;
                        Report = intReport + "";
                        Attration_Activty.report = intReport + "";
                        txtreport.setText("" + intReport);
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();


                    }
                } else {
                    // A reply whose status is not "true" only shows its message, if it has one,
                    // and leaves the count alone; a reply without status does nothing.
                    if (jsonObject.has("message"))
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one radio button per entry of "data", using report_category_id (which must be an
     * integer string) as the view id and report_title as the label. It checks the first, so submit
     * finds a selection whenever the list is non-empty. "data" is read with getString and
     * re-parsed, so it may be an array or a string holding one.
     */
    public void getReportlist(JSONObject jsonObject, int statusCode) {
        if (jsonObject.has("data")) {
            try {
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    RadioButton rdbtn = new RadioButton(getActivity());
                    rdbtn.setId(Integer.parseInt(object.getString("report_category_id")));
                    rdbtn.setText(object.getString("report_title"));

                    if (i == 0) {
                        rdbtn.setChecked(true);
                    } else {
                        rdbtn.setChecked(false);
                    }


                    radio_questions.addView(rdbtn, params);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
