/*
 * Lists transactions with a date, a signed rupee amount, a 12-hour time, and the purpose and type
 * text. The date and time come from one date_time string split at its first space. The amount's
 * sign and colour depend only on whether the type is "debit".
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.ActivityModel;
import com.torrania.roobarooWalks.model.Transection;
import com.torrania.roobarooWalks.utility.customView.CustomImageView;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class TransectionAdapter extends RecyclerView.Adapter<TransectionAdapter.ViewHolder> {

    private Context context;
    private List<Transection> list;

    public TransectionAdapter(Context context, List<Transection> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_transection, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Transection model = list.get(position);

        if (model != null) {

            // The date shown is everything before the first space in date_time.
            holder.Date.setText(model.getDate_time().split(" ")[0]);
            // Only "debit", in any case, gets a minus sign and red text. Every other type, unknown
            // ones included, shows as a green plus.
            if(model.getTransaction_type().equalsIgnoreCase("debit")){
            holder.price.setText("- ₹ " + model.getTransaction());
                holder.price.setTextColor(Color.RED);
            }
            else  {
                holder.price.setText("+ ₹ " + model.getTransaction());
                holder.price.setTextColor(context.getResources().getColor(R.color.colorGreen));
            }
            Log.e("model.getTransaction()", model.getTransaction() + "");
            // Takes the piece after the first space. If date_time has no space, index [1] throws
            // and the bind fails.
            String s = new StringTokenizer(model.getDate_time().split(" ")[1]).nextToken();
                // The text is parsed as HH:mm:ss and reformatted as hh:mm a in the default locale.
                // For example, "14:05:00" becomes "02:05 PM".
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
            Date _24HourDt = null;
            try {
                _24HourDt = _24HourSDF.parse(s);
                System.out.println("Time Display: " + _12HourSDF.format(_24HourDt));
                holder.time.setText(_12HourSDF.format(_24HourDt));
            }
            catch (ParseException e) {
                // On a parse failure the time view is left unset, so a recycled row can still show
                // an older time.
                e.printStackTrace();
            }


            holder.tv_transaction_for.setText(model.getTransaction_for());
            holder.tv_transaction_type.setText(model.getTransaction_type());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    private void setOnClickListeners(ActivitiesRecyclerAdapter.ViewHolder holder, ActivityModel model, String whichCalss) {

    }

    /**
     * Looks up the card, date, price, time, type and purpose views that bind fills.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView main_card;
        TextView Date;
        CustomTextView discription;
        TextView price;
        CustomImageView pic;
        CustomTextView title;
        TextView time;
        CustomTextView tv_transaction_for;
        CustomTextView tv_transaction_type;

        ViewHolder(View itemView) {

            super(itemView);
            main_card = (CardView) itemView.findViewById(R.id.main_card);
            Date = itemView.findViewById(R.id.Date);
            price = itemView.findViewById(R.id.price);
            time = itemView.findViewById(R.id.time);
            tv_transaction_type = itemView.findViewById(R.id.tv_transaction_type);
            tv_transaction_for = itemView.findViewById(R.id.tv_transaction_for);


        }
    }
}
