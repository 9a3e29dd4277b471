/*
 * Shows one activity's booking screen: a booking form (timing, date, people, contact number,
 * price) and a message thread with the server, and shows one or the other based on the model's
 * booked flag. The activity JSON passed in (model) supplies the id, the price and timing options,
 * and the paid and approval flags; it is saved as text in the instance state and parsed back when
 * the view is rebuilt. Once the view exists, a Handler reruns the message fetch every 5 seconds
 * until onDestroy, and each fetch replaces the shared message list and refreshes the adapter. Each
 * reply is cached in SharedPreferences under the request JSON as its key, so offline starts and
 * failed fetches redraw the last saved thread. Booking posts the form and, on success, switches to
 * the thread and appends the reply's message.
 */
package com.torrania.roobarooWalks.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.activity.PaymentActivity;
import com.torrania.roobarooWalks.model.ChatMessage;
import com.torrania.roobarooWalks.utility.API;
import com.torrania.roobarooWalks.utility.ProgressBar;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBook extends Fragment implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {
    /**
     * Activity JSON from the caller or restored from the instance state. It is read for
     * activity_id, amount, is_paid and the option lists, and its amount is overwritten in place by
     * the chosen people option or by a booking reply.
     */
    JSONObject model;
    ViewGroup root;
    /**
     * Messages shown by mAdapter, which is built from this list. getResponce clears and refills
     * it, while postResponce and sendMessage append to it; each then notifies the adapter or
     * builds it.
     */
    private List<ChatMessage> List = new ArrayList<>();
    int Number_count = 0;
    /**
     * Last message-fetch request body. Its toString() is the SharedPreferences key under which the
     * reply is cached. service_call and init build it with the same three fields, so they read and
     * write the same entry.
     */
    JSONObject GET_MSG = new JSONObject();
    TextView book, book_details, book_details_, book_more;
    TextView Price;
    LinearLayout btn_container;
    LinearLayout form;
    TextView timing;
    String request;
    Spinner spinner, spinner_people;
    EditText Date, People, contact_no;
    Context context;
    private ChatMessageAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Button mButtonSend;
    private EditText mEditTextMessage;
    private ImageView mImageView;
    RelativeLayout container;
    /**
     * Main-thread Handler and the polling task it reposts; onDestroy removes the task so polling
     * stops.
     */
    Handler handler;
    Runnable refreshRunnable;

    /**
     * Used when the caller has the activity JSON. The no-argument constructor leaves model and
     * request null, and onCreateView then fills them from the saved state when there is one.
     */
    public FragmentBook(JSONObject model, String request) {
        this.model = model;
        this.request = request;
    }

    public FragmentBook() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A JSONObject cannot go into a Bundle directly, so it is stored as text; onCreateView
        // parses it back only when model is null.
        if (model != null) {
            outState.putString("model", model.toString());
        }
        outState.putString("request", request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // Restores model only when the fragment was recreated without its constructor arguments. A
        // failed parse leaves model null, and request is read back only in this branch.
        if (model == null && savedInstanceState != null && savedInstanceState.getString("model") != null) {
            try {
                model = new JSONObject(savedInstanceState.getString("model"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request = savedInstanceState.getString("request");
        }
        root = (ViewGroup) inflater.inflate(R.layout.fragment_book, container, false);
        // Runs after inflation so the views exist; when offline it also draws the cached thread at
        // once.
        init(root);
        handler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                //refresh
                service_call();
                // Reposted from inside run, so a fetch starts every 5000 ms. service_call returns
                // before its reply arrives, so each fetch goes out without waiting for the
                // previous one to answer.
                handler.postDelayed(this, 5000);
            }
        };
        // The first fetch runs on the next pass of the main loop, not after the 5-second delay.
        handler.post(refreshRunnable);
        return root;
    }

    /**
     * Fetches the whole thread for model's activity_id. no_count is always 0, and getResponce
     * replaces the list with each reply rather than appending to it.
     */
    private void service_call() {
        JSONObject param;

        Map<String, Object> map = new HashMap<>();

        try {

            // Offline: redraws from the cached reply if there is one and skips the network call
            // entirely.
            if (!Utility.isConnectingToInternet(context)) {
                param = new JSONObject();
                param.put("category_id", model.getString("activity_id"));
                param.put("category", "activity");
                param.put("no_count", 0);
                GET_MSG = param;

                // A blank cached value skips the redraw. The cached text is a whole reply object,
                // so its data array is taken out first.
                if (!SharedPreferencesMethod.getHasString(context, GET_MSG.toString()).trim().isEmpty()) {
                    JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_MSG.toString()));
                    JSONArray data = jsonObject.getJSONArray("data");
                    getResponce(data);
                }

                return;
            }

            param = new JSONObject();
            param.put("category_id", model.getString("activity_id"));
            param.put("category", "activity");
            param.put("no_count", 0);
            GET_MSG = param;
            // The JSON text is sent as the raw POST body through AQuery's POST_ENTITY key,
            // matching the JSON Content-Type header chained on the callback.
            map.put(AQuery.POST_ENTITY, new StringEntity(param.toString(), "UTF-8"));

            Log.e("Param", String.valueOf(param));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Reached even when building the body threw; map is then empty and the request goes out
        // without a body.
        AQuery aQuery = new AQuery(context);

        // The chained calls set the JSON content type, the stored user_token as secret_key, and
        // POST for this request.
        aQuery.ajax(API.GET_MSG, map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.d("getmsg", "getmsg(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                try {
                    if (object != null) {
                        // Every non-null reply is cached before its status is checked, so a later
                        // offline start or failed fetch redraws exactly this reply.
                        SharedPreferencesMethod.setString(context, GET_MSG.toString(), object.toString());

                        if (object.has("status")) {
                            // Only a status of "true" (in any case) together with a data array
                            // updates the list; other replies leave the shown messages as they
                            // are.
                            if (object.getString("status").equalsIgnoreCase("true")) {
                                if (object.has("data")) {
                                    getResponce(object.getJSONArray("data"));
                                }
                            }
                        }

                    } else {
                        // A null object means AQuery got no JSON back; the last cached reply is
                        // shown instead, if there is one.
                        if (!SharedPreferencesMethod.getHasString(context, GET_MSG.toString()).trim().isEmpty()) {
                            JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_MSG.toString()));
                            JSONArray data = jsonObject.getJSONArray("data");
                            getResponce(data);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));


    }

    /**
     * Checks connectivity first. It then checks that timing, date, people and contact number are
     * non-empty, in that order, showing a toast and stopping at the first empty one.
     */
    private void service_call_book() {


        if (!Utility.isConnectingToInternet(context)) {
            Toast.makeText(context, "Please check your net connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject param = new JSONObject();
        Map<String, Object> map = new HashMap<>();

        try {

            // timing is filled by the timing spinner through onItemSelected.
            if(timing.getText().toString().isEmpty()){

                Toast.makeText(getActivity(), "Please select timing", Toast.LENGTH_SHORT).show();

                return;
            }

            // Filled by onDateSet as day-month-year, with two-digit day and month.
            if(Date.getText().toString().isEmpty()){

                Toast.makeText(getActivity(), "Please select date.", Toast.LENGTH_SHORT).show();

                return;

            }

            // Set from the people spinner through onItemSelected; the contact number below is
            // typed by the user.
            if(People.getText().toString().isEmpty()){

                Toast.makeText(getActivity(), "Please enter number of people", Toast.LENGTH_SHORT).show();

                return;

            }

            if(contact_no.getText().toString().isEmpty()){

                Toast.makeText(getActivity(), "Please enter your contact number", Toast.LENGTH_SHORT).show();

                return;

            }


            // Values are sent as the strings shown on screen.
            param.put("activity_id", model.getString("activity_id"));
            param.put("no_people", People.getText().toString());
            param.put("booking_date", Date.getText().toString());
            param.put("mobile_no", contact_no.getText().toString());
            param.put("timing", timing.getText().toString());

            map.put(AQuery.POST_ENTITY, new StringEntity(param.toString(), "UTF-8"));

            Log.e("Param", String.valueOf(param));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        AQuery aQuery = new AQuery(context);
        // The dialog is dismissed first thing in the callback for every outcome, including a null
        // reply, which then does nothing more.
        final ProgressBar p = new ProgressBar(context);
        p.show("Please wait");

        aQuery.ajax(API.BOOK_ACTIVITY, map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                p.dismiss();
                Log.d("getmsg", "getmsg(): url=" + url + ", json=" + object + ", statusCode: " + status.getCode());
                if (object != null) {
                    try {
                        if (object.has("status")) {
                            if (object.getString("status").equalsIgnoreCase("true")) {
                                if (object.has("data")) {

                                    // A returned amount replaces model's amount, so the pay links
                                    // then charge the server's figure rather than the spinner's.
                                    if (object.has("amount")) {
                                        model.put("amount", object.getString("amount"));
                                    }
                                    // Only a data object that has msg switches to the thread view.
                                    // postResponce then appends msg as a user-side entry; the data
                                    // text passed with it is not read there.
                                    if (object.getJSONObject("data").has("msg")) {
                                        container.setVisibility(View.VISIBLE);
                                        form.setVisibility(View.GONE);
                                        postResponce(context, url, object.getString("data"), object.getJSONObject("data").getString("msg"));
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }.header("Content-Type", "application/json").header("secret_key", SharedPreferencesMethod.getString(context, "user_token")).method(AQuery.METHOD_POST));


    }

    /**
     * Rebuilds List from a server data array. The array is walked from its last element to its
     * first, so List holds it reversed: for example, data [a, b, c] becomes List [c, b, a].
     */
    private void getResponce(JSONArray data) {

        // oldSize is taken before clearing, so a change in count, not in content, decides the
        // scroll below.
        int oldSize = List.size();
        List.clear();
        try {
            Log.e("json", String.valueOf(data));

            for (int i = data.length() - 1; i >= 0; i--) {
                JSONObject userinfo = data.getJSONObject(i);
                // An element missing any of these fields throws, and the catch ends the whole
                // pass. List then holds only the elements read before it.
                String msg = userinfo.getString("msg");
                int ordinal_number = userinfo.getInt("no_count");
                String by_user_cat = userinfo.getString("by_user_cat");
                String at_dt_time = userinfo.getString("at_dt_time");
                String image = userinfo.getString("image");

                // The labels are reset for each element, so the last one read (array index 0)
                // decides between pending and pay. Paid state comes from model and takes
                // precedence over the element's approval flag.
                if (model.getString("is_paid").equalsIgnoreCase("Yes")) {
                    book_details.setText("Booked");
                    book_details_.setText("Booked");

                    // Paid: book_details is hidden and btn_container shown in its place, while
                    // book_details_ still reads "Booked".
                    btn_container.setVisibility(View.VISIBLE);
                    book_details.setVisibility(View.GONE);
                } else {
                    btn_container.setVisibility(View.GONE);
                    book_details.setVisibility(View.VISIBLE);

                    if (userinfo.getString("is_request_aapoved").equalsIgnoreCase("No")) {
                        book_details.setText("Request pending");
                        book_details_.setText("Request pending");
                    } else {
                        book_details.setText("Pay for booking");
                        book_details_.setText("Pay for booking");
                    }

                }

                ChatMessage message;
                // by_user_cat "user" (in any case) marks the user's own message; every other
                // sender is shown as the other side. The third flag is false for all server
                // messages.
                if (by_user_cat.equalsIgnoreCase("user")) {
                    message = new ChatMessage(msg, true, false, at_dt_time, image);
                } else {
                    message = new ChatMessage(msg, false, false, at_dt_time, image);
                }
                List.add(message);

            }
            // The adapter is created once and then refreshed in place, so the scroll position is kept.
            if (mAdapter == null) {
                mAdapter = new ChatMessageAdapter(context, List);
                mRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();

            // Scrolls to the newest message only when the count changed, so a poll with no new
            // messages does not move the view.
            if (List.size() != oldSize) {
                mRecyclerView.scrollToPosition(List.size() - 1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * When offline, shows the cached thread at once. Online it does nothing further, because the
     * first poll posted in onCreateView fetches the thread.
     */
    private void init(ViewGroup root) {
        initControls(root);

        try {

            if (!Utility.isConnectingToInternet(context)) {
                JSONObject param;

                param = new JSONObject();
                // Same request shape as service_call, so the same cache entry is read.
                param.put("category_id", model.getString("activity_id"));
                param.put("category", "activity");
                param.put("no_count", 0);
                GET_MSG = param;

                if (!SharedPreferencesMethod.getHasString(context, GET_MSG.toString()).trim().isEmpty()) {
                    JSONObject jsonObject = new JSONObject(SharedPreferencesMethod.getHasString(context, GET_MSG.toString()));
                    JSONArray data = jsonObject.getJSONArray("data");
                    getResponce(data);
                }

                return;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Binds views and listeners, then fills the form from model. Everything after the send, book
     * and image listeners sits in one try, so a missing model field skips the rest of that setup.
     * The Date listener after the catch is still attached.
     */
    private void initControls(ViewGroup root) {
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        mButtonSend = (Button) root.findViewById(R.id.btn_send);
        mEditTextMessage = (EditText) root.findViewById(R.id.et_message);
        mImageView = (ImageView) root.findViewById(R.id.iv_image);

        container = (RelativeLayout) root.findViewById(R.id.container);

        form = (LinearLayout) root.findViewById(R.id.form);
        Price = (TextView) root.findViewById(R.id.Price);
        timing = (TextView) root.findViewById(R.id.timing);
        book = (TextView) root.findViewById(R.id.book);
        book_details = (TextView) root.findViewById(R.id.book_details);
        book_details_ = (TextView) root.findViewById(R.id.book_details_);
        book_more = (TextView) root.findViewById(R.id.book_more);
        btn_container = (LinearLayout) root.findViewById(R.id.btn_container);
        spinner = (Spinner) root.findViewById(R.id.spinner);
        spinner_people = (Spinner) root.findViewById(R.id.spinner_people);
        Date = (EditText) root.findViewById(R.id.Date);
        People = (EditText) root.findViewById(R.id.People);
        contact_no = (EditText) root.findViewById(R.id.contact_no);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short thread pinned to the bottom of the list.
        llm.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(llm);

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = mEditTextMessage.getText().toString();
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                sendMessage(message);
                // The typed text is cleared only when online, so an offline attempt, which
                // sendMessage rejects with a toast, keeps the text for a retry.
                if (Utility.isConnectingToInternet(context)) {
                    mEditTextMessage.setText("");
                }
            }
        });

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service_call_book();
            }
        });


        // Adds a local user-side entry and a matching other-side entry, both with the third flag
        // set; nothing is sent to the server.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });


        try {
            // is_booked_msg "No" (in any case) opens on the booking form; any other value opens on
            // the message thread.
            if (model.getString("is_booked_msg").equalsIgnoreCase("No")) {
                form.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                form.setVisibility(View.GONE);
            }

            // Starts with model's amount; picking a people option replaces it.
            Price.setText(model.getString("amount"));

            // Both spinners share this fragment as their listener, and onItemSelected tells them
            // apart by view id.
            spinner.setOnItemSelectedListener(this);
            spinner_people.setOnItemSelectedListener(this);

            List<String> categories = new ArrayList<String>();
            // Spinner entries keep the order of the JSON arrays, so a spinner position is also an
            // index into timing_list or amount_per_person. onItemSelected relies on this for
            // spinner_people.
            for (int i = 0; i < model.getJSONArray("timing_list").length(); i++) {
                categories.add(model.getJSONArray("timing_list").getJSONObject(i).getString("timing"));
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);


            List<String> people = new ArrayList<String>();
            for (int i = 0; i < model.getJSONArray("amount_per_person").length(); i++) {
                people.add(model.getJSONArray("amount_per_person").getJSONObject(i).getString("no_person"));
            }
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, people);

            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_people.setAdapter(dataAdapter1);


            // Same label rules as getResponce, but using model's own approval flag, so the labels
            // are set before the first poll returns.
            if (model.getString("is_paid").equalsIgnoreCase("Yes")) {
                book_details.setText("Booked");
                book_details_.setText("Booked");

                btn_container.setVisibility(View.VISIBLE);
                book_details.setVisibility(View.GONE);
            } else {
                btn_container.setVisibility(View.GONE);
                book_details.setVisibility(View.VISIBLE);

                if (model.getString("is_request_aapoved").equalsIgnoreCase("No")) {
                    book_details.setText("Request pending");
                    book_details_.setText("Request pending");
                } else {
                    book_details.setText("Pay for booking");
                    book_details_.setText("Pay for booking");
                }

            }


            // Reopens the form from the thread view for another booking; the thread stays loaded
            // and polling continues.
            book_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    form.setVisibility(View.VISIBLE);
                    container.setVisibility(View.GONE);
                }
            });

            book_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Acts only when the label reads "Pay for booking", which means unpaid and
                    // approved; taps on "Request pending" do nothing.
                    if (book_details.getText().toString().equalsIgnoreCase("Pay for booking")) {
                        try {
                            // The amount is handed over through PayActivity's static field and
                            // through the intent extras. The host activity's Data extra is passed
                            // on, and the host is finished, so Back does not return here.
                            PayActivity.Transection_amount = model.getString("amount");

                            Intent intent = new Intent(context, PaymentActivity.class);
                            intent.putExtra("Validity", "");
                            intent.putExtra("Amount", model.getString("amount"));
                            intent.putExtra("Price_id", "");
                            intent.putExtra("category_id", model.getString("activity_id"));
                            intent.putExtra("Total_amount", model.getString("amount"));
                            intent.putExtra("Activity", "activity");
                            intent.putExtra("Data", (Parcelable) getActivity().getIntent().getParcelableExtra("Data"));
                            context.startActivity(intent);
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });


            book_details_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks book_details' label, not its own. Both labels are always given the
                    // same text, so the result matches the other link.
                    if (book_details.getText().toString().equalsIgnoreCase("Pay for booking")) {
                        try {
                            PayActivity.Transection_amount = model.getString("amount");

                            Intent intent = new Intent(context, PaymentActivity.class);
                            intent.putExtra("Validity", "");
                            intent.putExtra("Amount", model.getString("amount"));
                            intent.putExtra("Price_id", "");
                            intent.putExtra("category_id", model.getString("activity_id"));
                            intent.putExtra("Total_amount", model.getString("amount"));
                            intent.putExtra("Activity", "activity");
                            intent.putExtra("Data", (Parcelable) getActivity().getIntent().getParcelableExtra("Data"));
                            context.startActivity(intent);
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try above, so the date picker opens even if filling the form from model
        // failed.
        Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datpicker();
            }
        });

    }

    /**
     * Builds the form fields for a user message and posts them; when offline it shows a toast and
     * sends nothing.
     */
    private void sendMessage(String msg) {

        try {
            final HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("category_id", model.getString("activity_id"));
            data.put("category", "activity");
            data.put("msg", msg);
            data.put("user_id", SharedPreferencesMethod.getUserId(context));

            Log.d("upload_event_Activity", data.toString());

            // Checked after the map is built, so a missing activity_id throws into the catch
            // before any connectivity toast.
            if (!Utility.isConnectingToInternet(context)) {
                Toast.makeText(context, "Please check your net connection.", Toast.LENGTH_SHORT).show();
                return;
            }

            sendRequestToServer(context, API.POST_MSG, data, msg);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts params as a plain map, with no headers or method chained here, unlike the two JSON
     * calls above.
     */
    private void sendRequestToServer(final Context mContext, final String element, final HashMap<String, Object> params, final String message) {
        Log.e("PostURL", element);
        try {
            AQuery aq = new AQuery(mContext);
            Log.d("Url ", element);
            aq.ajax(element, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // A null reply adds nothing; the message then appears only if a later poll
                    // brings it back.
                    if (json != null) {
                        try {
                            Log.d("API_OUTPUT", json.toString());
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            // The text that was sent, not anything from the reply, is what goes
                            // into the thread. A reply without data throws before the append and
                            // is passed to API.callApiCallback with null.
                            postResponce(mContext, url, json.getString("data"), message);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            API.callApiCallback(mContext, url, null);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            API.callApiCallback(mContext, element, null);
        }
    }

    /**
     * Appends message to the end of List as a user-side entry with no time or image; url and data
     * are not read. The next poll replaces List with the server's thread.
     */
    private void postResponce(Context mContext, String url, String data, String message) {

        ChatMessage chatMessage = new ChatMessage(message, true, false, "", "");
        List.add(chatMessage);

        // With an adapter already set, it notifies and scrolls to the new last item. The
        // first-time branch only attaches the adapter; stackFromEnd keeps the bottom in view.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        } else {
            mAdapter = new ChatMessageAdapter(mContext, List);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Creates mAdapter if none exists yet, because mimicOtherMessage calls mAdapter.add without a
     * null check.
     */
    private void sendMessage() {
        ChatMessage chatMessage = new ChatMessage(null, true, true, "", "");
        List.add(chatMessage);
        if (mAdapter == null) {
            mAdapter = new ChatMessageAdapter(context, List);
            mRecyclerView.setAdapter(mAdapter);
        }

        mimicOtherMessage();

        // Scrolls after both the user entry and the other-side entry have been added.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Appends an other-side text entry through mAdapter.add rather than List.add, so mAdapter must
     * already exist.
     */
    private void mimicOtherMessage(String msg) {
        ChatMessage chatMessage = new ChatMessage(msg, false, false, "", "");
        mAdapter.add(chatMessage);

        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Other-side entry with no text and the third flag set, paired with the entry added by
     * sendMessage().
     */
    private void mimicOtherMessage() {
        ChatMessage chatMessage = new ChatMessage(null, false, true, "", "");
        mAdapter.add(chatMessage);

        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    public void View() {

    }

    /**
     * Opens on today with today as the earliest choice, so past days cannot be picked; the chosen
     * day comes back through onDateSet.
     */
    private void datpicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setMinDate(now);
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // month is zero-based
        if (month + 1 < 10 && day < 10) {
            String date1 = "0" + day + "-0" + (month + 1) + "-" + year;
            Date.setText(date1);
        } else if (month + 1 < 10) {
            String date1 = "" + day + "-0" + (month + 1) + "-" + year;
            Date.setText(date1);
        } else if (day < 10) {
            String date1 = "0" + day + "-" + (month + 1) + "-" + year;
            Date.setText(date1);
        } else {
            String date1 = "" + day + "-" + (month + 1) + "-" + year;
            Date.setText(date1);
        }

    }

    @Override
    public void onDestroy() {
        // Removes the pending poll so no further fetch is scheduled after the fragment is
        // destroyed.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // Both spinners arrive here. The timing spinner's text goes into timing, which
        // service_call_book checks and sends.
        String item = parent.getItemAtPosition(position).toString();

        if (parent.getId() == R.id.spinner) {

            timing.setText(item + "");
        }


        if (parent.getId() == R.id.spinner_people) {

            try {
                // position indexes amount_per_person directly, which holds because spinner_people
                // was filled from that array in order. People and Price are updated in a posted
                // task, while model is updated at once below.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            People.setText(model.getJSONArray("amount_per_person").getJSONObject(position).getString("no_person"));
                            Price.setText(model.getJSONArray("amount_per_person").getJSONObject(position).getString("amount"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Log.e("amount", model.getJSONArray("amount_per_person").getJSONObject(position).getString("amount"));
                // Storing the option's amount in model means the pay links charge this price,
                // unless a later booking reply sets amount.
                model.put("amount", model.getJSONArray("amount_per_person").getJSONObject(position).getString("amount"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
