/*
 * Lists interests as checkable rows and keeps the IDs of the checked ones in a single shared list.
 * Each check or uncheck adds or removes that row's ID and hands the whole list to the host
 * activity through getHashtagID, when the host is a FilterActivity or HashTagActivtiy.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.FilterActivity;
import com.torrania.roobarooWalks.activity.HashTagActivtiy;
import com.torrania.roobarooWalks.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private List<FilterModel> filterModels;
    private Context context;
    int row_index;
    /**
     * Checked IDs as strings. The list outlives recycled rows, so it, not the CheckBox, decides
     * each row's checked state. The same list instance goes to the host on every change.
     */
    List<String> CheckValue = new ArrayList<>();
    public FilterAdapter(Context context, List<FilterModel> filterModels){
        this.filterModels=filterModels;
        this.context=context;
    }
    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter,parent,false);
        FilterAdapter.ViewHolder viewHolder=new FilterAdapter.ViewHolder(v);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(FilterAdapter.ViewHolder holder, final int position) {
        final FilterModel filterModel = filterModels.get(position);
        holder.Intrest_Name.setText(filterModel.getIntrestName());
        holder.Intrest_ID.setText(filterModel.getIntrestID());
        // The old listener is detached before setChecked, so restoring a recycled row's state does
        // not fire it and add or remove an ID for the wrong model.
        holder.hash.setOnCheckedChangeListener(null);
        // Example: with CheckValue ["3"], the row with ID 3 shows checked and every other row
        // unchecked, whatever the holder showed before.
        holder.hash.setChecked(CheckValue.contains(String.valueOf(filterModel.getIntrestID())));
        setOnClickListeners(holder,filterModel,position);
    }

    @Override
    public int getItemCount() {
        return filterModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView Intrest_Name,Intrest_ID;
        LinearLayout filter_layout;
        CheckBox hash;
        public ViewHolder(View itemView) {
            super(itemView);
            Intrest_Name=(TextView)itemView.findViewById(R.id.Intrest_Name);
            Intrest_ID=(TextView)itemView.findViewById(R.id.Intrest_ID);
            filter_layout = (LinearLayout) itemView.findViewById(R.id.filter_layout);
            hash = (CheckBox) itemView.findViewById(R.id.hash);
        }
    }
    private void setOnClickListeners(final FilterAdapter.ViewHolder viewHolder, final FilterModel filterModel, final int position){
        viewHolder.hash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Adding on check and removing on uncheck keeps the list in step with user
                    // toggles; remove drops only the first matching string.
                    CheckValue.add(String.valueOf(filterModel.getIntrestID()));

                    // Both type checks run independently, so a host of neither type is not told of
                    // the change.
                    if (context instanceof FilterActivity){
                        ((FilterActivity)context).getHashtagID(CheckValue);
                    }

                    if (context instanceof HashTagActivtiy){
                        ((HashTagActivtiy)context).getHashtagID(CheckValue);
                    }
                    Log.e("Interest_ID", CheckValue.toString());
                } else {
                    CheckValue.remove(String.valueOf(filterModel.getIntrestID()));
                    if (context instanceof FilterActivity){
                        ((FilterActivity)context).getHashtagID(CheckValue);
                    }
                    if (context instanceof HashTagActivtiy){
                        ((HashTagActivtiy)context).getHashtagID(CheckValue);
                    }
                    Log.e("Interest_ID", CheckValue.toString());
                }
            }
        });
    }
}
