/*
 * Feeds a comment list into rows inflated from recycler_comment_list, inside an AlertDialog passed
 * to the constructor. The list starts empty and belongs to the adapter. Each bind passes the row's
 * holder, CommetModel and position to setOnClickListeners, and sets the dialog's dismiss listener
 * again. Row views are looked up once per holder in the static ViewHolder.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.CommetModel;
import com.torrania.roobarooWalks.utility.customView.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentPopUpRecyclerAdapter extends RecyclerView.Adapter<CommentPopUpRecyclerAdapter.ViewHolder> {

    private Context context;
    AlertDialog dialogBuilder;
    private List<CommetModel> listOfferProducts;
    int productId, qt_id;
    String Product;

    /**
     * The dialog is kept so bindings can attach a dismiss listener to it, and the comment list is
     * created empty here.
     */
    public CommentPopUpRecyclerAdapter(Context context, AlertDialog dialogBuilder) {
        listOfferProducts = new ArrayList<>();
        this.context = context;
        productId = productId;
        qt_id = qt_id;
        this.dialogBuilder=dialogBuilder;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_comment_list, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item is looked up by position here, so the position must be below the list size.
        setOnClickListeners(holder,listOfferProducts.get(position),position);

        // Setting it on each bind replaces the dialog's previous dismiss listener.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }


    @Override
    public int getItemCount() {
        return listOfferProducts.size();
    }

    private void setOnClickListeners(final ViewHolder holder, final CommetModel item, final int pos){

    }

    /**
     * Static, so a holder keeps no reference to the adapter or its dialog.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_user_name,tv_user_about,time,upvote,downvote,report;
        CircleImageView iv_user_image;
        CheckBox monthly_list_checkbox;

        ViewHolder(View itemView) {
            super(itemView);
            // The generic findViewById infers each field's type, so no casts are needed.
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_user_about = itemView.findViewById(R.id.tv_user_about);
            time = itemView.findViewById(R.id.time);
            upvote = itemView.findViewById(R.id.upvote);
            downvote = itemView.findViewById(R.id.downvote);
            report = itemView.findViewById(R.id.report);
            iv_user_image = itemView.findViewById(R.id.iv_user_image);

        }
    }
}
