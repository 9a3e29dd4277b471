/*
 * Shows purchasable pricing plans in a RecyclerView, each card with title, rupee price, validity
 * and image, and sends a tapped plan to the payment screen. Binding formats the price and validity
 * text, and the click handler parses that same text back into amount and validity strings. The
 * click handler writes those values and the price id into static fields of PayActivity, where
 * other screens share them. It then builds an Intent for PaymentActivity from the host activity's
 * own extras plus the plan data, starts it and finishes the host. The constructor's Activity
 * string picks which extra set is forwarded, and ID is sent as the category id.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.activity.PaymentActivity;
import com.torrania.roobarooWalks.model.BuyModel;
import com.torrania.roobarooWalks.model.WalkingTours;
import com.torrania.roobarooWalks.utility.SharedPreferencesMethod;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.razorpay.Checkout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class BuyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity because the click handler reads its launching Intent and calls finish()
     * on it.
     */
    Activity context;
    /**
     * Kept by reference, not copied, so the caller's list is the one the adapter reads.
     */
    ArrayList<BuyModel> ArrayList;
    /**
     * Activity is forwarded as the "Activity" extra and compared to "FOOD_OPTIONS"; ID is
     * forwarded as "category_id".
     */
    String Activity, ID;
    private DisplayImageOptions options;


    public BuyRecyclerAdapter(Activity context, ArrayList<BuyModel> message , String Activity,String ID) {
        this.context = context;
        this.ArrayList = message;
        this.Activity = Activity;
        this.ID = ID;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy, parent, false);
        RecyclerView.ViewHolder viewHolder = new MyViewHolder(itemLayoutView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        final MyViewHolder holder = (MyViewHolder) mholder;
        final BuyModel details = ArrayList.get(position);

        holder.txttitle.setText(details.get_pricing_title());
        // The rupee sign and a space are prefixed here, and the click handler strips them again to
        // recover the amount.
        holder.txtPrice.setText("\u20B9 " + details.get_pricing_amount());

        // "Lifetime", in any letter case, is shown as is; any other value is read as a day count,
        // so 30 shows as "Validity : 30 Days".
        if (details.get_validity().equalsIgnoreCase("Lifetime")) {
            holder.txtValidity.setText("Validity : " + details.get_validity() );
        }
        else{
            holder.txtValidity.setText("Validity : " + details.get_validity() + " Days");
        }
        AQuery aQuery = new AQuery(context);
        // Loads the trimmed image URL with memory and file caching, scaled to a target width of
        // 300, with the avatar as the fallback image.
        aQuery.id(holder.iv_pic).image(details.getImage().trim(), true, true, 300, R.mipmap.avatar, null, -1);

        holder.cv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chained assignment sets the static PayActivity field and the local together;
                // "₹ 499" becomes "499" once the sign is removed and the text trimmed.
                String amount = PayActivity.Transection_amount = holder.txtPrice.getText().toString().replace("\u20B9", "").trim();
                // Reverses the validity formatting, so "Validity : 30 Days" gives "30" and
                // "Validity : Lifetime" gives "Lifetime"; the result is also stored in
                // PayActivity.Categories.
                String validity = PayActivity.Categories = holder.txtValidity.getText().toString().replace("Validity : ", "").replace(" Days", "").trim();
                PayActivity.Price_id = details.getPrice_id();

                Intent i = new Intent(context, PaymentActivity.class);


                // Each extra is copied only if the host Intent has it, so PaymentActivity receives
                // the same story or walk context the plan list was opened with.
                if (context.getIntent().hasExtra("DATA")) {
                    i.putExtra("DATA", (Parcelable) context.getIntent().getParcelableExtra("DATA"));
                }
                if (context.getIntent().hasExtra("WALK_DATA")) {
                    i.putExtra("WALK_DATA", (WalkingTours) context.getIntent().getExtras().get("WALK_DATA"));
                }
                if (context.getIntent().hasExtra("DATA_MASTER_STORY")){
                    i.putExtra("DATA_MASTER_STORY",(Parcelable) context.getIntent().getParcelableExtra("DATA_MASTER_STORY"));

                }

                if (context.getIntent().hasExtra("DATA_MASTER_STORY_DETAIL")){

                    i.putExtra("DATA_MASTER_STORY_DETAIL",context.getIntent().getStringExtra("DATA_MASTER_STORY_DETAIL"));
                }

                // For food options the listed string extras are copied one by one, and any that
                // are missing arrive as null; MODE is forced to "ON" and position to 0.
                if (Activity.equalsIgnoreCase("FOOD_OPTIONS")){

                    i.putExtra("MODE","ON");
                    i.putExtra("NAME",context.getIntent().getStringExtra("NAME"));
                    i.putExtra("INTRO",context.getIntent().getStringExtra("INTRO"));
                    i.putExtra("lat",context.getIntent().getStringExtra("lat"));
                    i.putExtra("lng",context.getIntent().getStringExtra("lng"));
                    i.putExtra("title",context.getIntent().getStringExtra("title"));
                    i.putExtra("contact",context.getIntent().getStringExtra("contact"));
                    i.putExtra("away",context.getIntent().getStringExtra("away"));
                    i.putExtra("ID",context.getIntent().getStringExtra("ID"));
                    i.putExtra("upvoted",context.getIntent().getStringExtra("upvoted"));
                    i.putExtra("downvoted",context.getIntent().getStringExtra("downvoted"));
                    i.putExtra("downvotes",context.getIntent().getStringExtra("downvotes"));
                    i.putExtra("upvotes",context.getIntent().getStringExtra("upvotes"));
                    i.putExtra("report",context.getIntent().getStringExtra("report"));
                    i.putExtra("comment",context.getIntent().getStringExtra("comment"));
                    i.putExtra("photo_link",context.getIntent().getStringExtra("photo_link"));
                    i.putExtra("FLAG",context.getIntent().getStringExtra("FLAG"));
                    i.putExtra("position",0);

                }

                // Amount is the value parsed from the shown text, while Total_amount is the
                // model's raw pricing amount.
                i.putExtra("Validity", validity);
                i.putExtra("Amount", amount);
                i.putExtra("category_id", ID);
                i.putExtra("Price_id", details.getPrice_id());
                i.putExtra("Total_amount", details.get_pricing_amount());
                i.putExtra("Activity", Activity);

                i.putExtra("Activity", Activity);
                context.startActivity(i);
                // Finishing the host takes the plan list off the back stack, so going back from
                // payment skips it.
                context.finish();

            }
        });

    }

    /**
     * Opens a date picker only when the host is a PayActivity, which also receives the date
     * callback, and sets the earliest selectable day to today.
     */
    private void setDob() {


        if (context instanceof PayActivity) {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    ((PayActivity) context),
                    calendar.get(Calendar.YEAR), // Initial year selection
                    calendar.get(Calendar.MONTH), // Initial month selection
                    calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
            );


            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date date = null;
            try {
                Calendar c = Calendar.getInstance();

                int year = c.get(Calendar.YEAR);
                // Calendar months start at 0, so 1 is added to match the MM field of the pattern.
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);

                String n = day + "-" + month + "-" + year;
                Log.e("Current_Date", n);


                // Formatting the day, month and year and parsing them back gives a Date with no
                // time of day, so the minimum date is the start of today.
                date = format.parse(n);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar calendarf = Calendar.getInstance();
            calendarf.setTime(date);
            dpd.setMinDate(calendarf);

            dpd.show(((PayActivity) context).getFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * Fills a JSON options object with the stored user name and email, then opens the checkout on
     * the host activity.
     */
    private void startPayment(int amount) {
        final Activity activity = context;

        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", SharedPreferencesMethod.getString(context, "USER_NAME"));
            options.put("description", "Demoing Charges");
            options.put("image", "https://rzp-mobile.s3.amazonaws.com/images/rzp.png");
            options.put("currency", "INR");
            options.put("amount", "100");

            JSONObject preFill = new JSONObject();
            preFill.put("email", SharedPreferencesMethod.getString(context, "USER_EMAIL"));
            preFill.put("contact", "9876543210");

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            // Any exception while building the options or opening the checkout is shown as a short
            // Toast and printed, and no payment screen opens.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return ArrayList.size();
    }

    /**
     * Binds the card views by id; cv_buy is the view that receives the buy click.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView txttitle, txtPrice, txtValidity, more, away;
        CardView main_card, cv_buy;
        ImageView iv_pic;

        public MyViewHolder(View itemView) {
            super(itemView);


            main_card = (CardView) itemView.findViewById(R.id.main_card);
            cv_buy = (CardView) itemView.findViewById(R.id.cv_buy);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            txttitle = (CustomTextView) itemView.findViewById(R.id.txttitle);
            txtPrice = (CustomTextView) itemView.findViewById(R.id.txtPrice);
            txtValidity = (CustomTextView) itemView.findViewById(R.id.txtValidity);


        }
    }

}
