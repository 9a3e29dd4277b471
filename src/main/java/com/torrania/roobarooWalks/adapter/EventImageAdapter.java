/*
 * Lists event tickets with name, id, rupee-prefixed amount and description. Tapping a ticket
 * stores its trimmed amount in a static field on PayActivity and starts PaymentActivity with the
 * ticket and category ids. The current screen's "Data" extra is forwarded, and the current screen
 * is then finished.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.PayActivity;
import com.torrania.roobarooWalks.activity.PaymentActivity;
import com.torrania.roobarooWalks.model.ViewImage;
import com.torrania.roobarooWalks.utility.customView.CustomTextView;

import java.util.ArrayList;

public class EventImageAdapter extends RecyclerView.Adapter<EventImageAdapter.ViewHolder> {
    private final ArrayList<ViewImage> arraylist;
    private final Activity appContext;
    /**
     * Category of all tickets in this list, passed unchanged to the payment screen on every tap.
     */
    private String categoryId;

    public EventImageAdapter(Activity appContext, ArrayList<ViewImage> arraylist,String categoryId) {
        this.arraylist = arraylist;
        this.appContext = appContext;
        this.categoryId=categoryId;
    }
    @Override
    public EventImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_ticket, parent, false);
        EventImageAdapter.ViewHolder viewHolder = new EventImageAdapter.ViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(EventImageAdapter.ViewHolder holder, int position) {
        final ViewImage Detail=arraylist.get(position);
        holder.tv_ticket_name.setText(Detail.event_ticket_title);
        holder.tv_ticket_id.setText(Detail.event_ticket_id);
        // Shown with a rupee sign before the raw amount string, for example "₹ 250" for "250".
        holder.tv_ticket_amount.setText("₹ "+Detail.event_ticket_amount);
        holder.tv_ticket_dis.setText(Detail.event_ticket_description);
        holder.card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before the new activity starts, so the payment flow can read the amount
                // from this static field as well as from the extras.
                PayActivity.Transection_amount=Detail.event_ticket_amount.trim();
                Intent OPen = new Intent(appContext, PaymentActivity.class);
                // Validity and Price_id are sent empty, and "Activity" is "event", for every
                // ticket.
                OPen.putExtra("Validity","");
                OPen.putExtra("Amount", Detail.event_ticket_amount.trim());
                OPen.putExtra("Price_id","");
                OPen.putExtra("category_id" ,categoryId);
                OPen.putExtra("ticket_id" ,Detail.event_ticket_id);
                OPen.putExtra("Total_amount", Detail.event_ticket_amount.trim());
                OPen.putExtra("Activity", "event");
                // Passes the current screen's serialized "Data" extra through unchanged. It is
                // null if this screen was started without one.
                OPen.putExtra("Data", appContext.getIntent().getSerializableExtra("Data"));
                appContext.startActivity(OPen);
                // Finishing here removes the ticket list from the back stack, so going back from
                // payment skips it.
                appContext.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_ticket_name,tv_ticket_dis,tv_ticket_amount,tv_ticket_id ;
        CardView card1;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_ticket_name= (CustomTextView) itemView.findViewById(R.id.tv_ticket_name);
            tv_ticket_id= (CustomTextView) itemView.findViewById(R.id.tv_ticket_id);
            tv_ticket_amount= (CustomTextView) itemView.findViewById(R.id.tv_ticket_amount);
            tv_ticket_dis= (CustomTextView) itemView.findViewById(R.id.tv_ticket_dis);
            // The tap target is the card with id main_card, which is bound on each
            // onBindViewHolder call.
            card1 = (CardView) itemView.findViewById(R.id.main_card);
        }
    }
}
