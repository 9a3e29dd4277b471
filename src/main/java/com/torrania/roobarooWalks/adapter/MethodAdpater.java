/*
 * Shows a list of strings as tappable cards and hands each tap to the listener registered through
 * SetOnItemClickListener, passing the tapped view and the row's position. The listener must be set
 * before any row is tapped, because the holder calls it without a null check.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;

import java.util.List;

public class MethodAdpater extends RecyclerView.Adapter<MethodAdpater.QuantityViewHolder> {

    private List<String> listOfQuantities;
    private Context context;
/**
 * getItemViewType returns 1 for the row at this index and 0 for the rest. At its default of 0 that
 * marks the first row, and both types inflate the same layout.
 */
private int selected;

    public MethodAdpater(Context context, List<String> listOfQuantities) {
        this.listOfQuantities = listOfQuantities;
        this.context = context;
    }

    @Override
    public QuantityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.method_list_item, parent, false);

        return new QuantityViewHolder(itemView);
    }
    @Override
    public int getItemViewType(int position) {
        if (position == selected) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(QuantityViewHolder holder, int position) {
        String method = listOfQuantities.get(position);
            // A null entry leaves the text unchanged, so a recycled holder keeps the text it held
            // before.
            if (method != null)
            { holder.tv_apply_credit.setText(method);

            }
        }





    @Override
    public int getItemCount() {
        return listOfQuantities.size();
    }

    OnItemClickListener clickListener;
    public void SetOnItemClickListener(OnItemClickListener copiestoPayItemClickListener) {
        this.clickListener = copiestoPayItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class QuantityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_apply_credit;
        CardView cvLayoutMain;

        QuantityViewHolder(View itemView) {
            super(itemView);
            tv_apply_credit = (TextView) itemView.findViewById(R.id.tv_apply_credit);
            cvLayoutMain= (CardView) itemView.findViewById(R.id.layout_main);
            // Only the card registers for clicks, so a tap anywhere on the card reaches onClick.
            cvLayoutMain.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            Log.e("onclick","onclick");
            // getPosition gives the holder's position at the moment of the tap, not at bind time.
            clickListener.onItemClick(v, getPosition());
        }
    }
}
