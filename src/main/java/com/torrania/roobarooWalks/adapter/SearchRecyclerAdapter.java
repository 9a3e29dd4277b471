/*
 * Lists search results as category names with their ids. Tapping a row stores that name and id in
 * static fields of UploadPostActivity, sets interest_b to 1 and finishes the hosting activity. The
 * choice goes back through those statics, not through an activity result.
 */
package com.torrania.roobarooWalks.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.activity.UploadPostActivity;
import com.torrania.roobarooWalks.model.Search;

import java.util.List;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.SearchViewHolder> {

    private List<Search> listOfferProducts;
    private Activity context;
    String Searchstring;

    public SearchRecyclerAdapter(Activity context, List<Search> listOfferProducts, String Searchstring) {
        this.listOfferProducts = listOfferProducts;
        this.context = context;
        this.Searchstring = Searchstring;

    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_search, parent, false);
        return new SearchViewHolder(view);

    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        Search productsModel = listOfferProducts.get(position);

        // For a null entry the text is not set, so a recycled row keeps the previous item's name
        // and id.
        if (productsModel != null) {

            holder.search_title.setText(Html.fromHtml(productsModel.getCategoryName()));
            // The id is turned into a String first, because setText with an int would look it up
            // as a resource id.
            holder.search_id.setText(String.valueOf(productsModel.getCategoryId()));

        }
        // The listener is set again on every bind, so a recycled card always points at its current
        // item.
        setOnClickListeners(holder, productsModel);
    }

    @Override
    public int getItemCount() {
        return listOfferProducts.size();
    }

    private void setOnClickListeners(SearchViewHolder holder, final Search offerProductsModel) {
        holder.cvMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three statics are written before finish(), so the screen that reads them
                // sees a full selection when it resumes.
                UploadPostActivity.stop =offerProductsModel.getCategoryName();
                UploadPostActivity.stopid=String.valueOf(offerProductsModel.getCategoryId());
                UploadPostActivity.interest_b=1;
                // The context is an Activity, so finish() closes the search screen itself.
                context.finish();
            }
        });
    }

    /**
     * Finds only the title, id and card views, and the whole card is the tap target.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView Sub_Search_title;
        TextView sub_Sub_Search_title;
        TextView search_title,search_id;

        TextView Sub_Searchid;

        TextView sub_Sub_Searchid;
        CardView cvMainLayout;

        SearchViewHolder(View itemView) {

            super(itemView);
            search_title = itemView.findViewById(R.id.Search_title);
            search_id = itemView.findViewById(R.id.Searchid);
            cvMainLayout = itemView.findViewById(R.id.cardlist_item);
        }
    }
}
