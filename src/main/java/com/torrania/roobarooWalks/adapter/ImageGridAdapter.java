/*
 * Shows a grid of local image files, each with a checkbox, and keeps which rows are checked in a
 * SparseBooleanArray keyed by adapter position. Each bind tags its checkbox with the row's
 * position, and the one shared listener uses that tag to record the new checked value. Binding
 * also reapplies the stored state, so selections survive view recycling. getCheckedItems maps the
 * checked positions back to image paths.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrania.roobarooWalks.R;

import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.MyViewHolder> {

  private SparseBooleanArray mSparseBooleanArray;
  private ArrayList<String> mImagesList;
  private Context mContext;

  public ImageGridAdapter(Context context, ArrayList<String> imagesList) {
    mContext = context;
    mSparseBooleanArray = new SparseBooleanArray();
    mImagesList = new ArrayList<String>();
    mImagesList = imagesList;
  }

  /**
   * Builds the result in list order from the stored flags. For example, with three paths where
   * rows 0 and 2 are checked, it returns path 0 and path 2.
   */
  public ArrayList<String> getCheckedItems() {
    ArrayList<String> mTempArry = new ArrayList<String>();

    for (int i = 0; i < mImagesList.size(); i++) {
      // SparseBooleanArray.get returns false for keys never put, so rows never touched count as
      // unchecked.
      if (mSparseBooleanArray.get(i)) {
        mTempArry.add(mImagesList.get(i));
      }
    }

    return mTempArry;
  }

  @Override
  public long getItemId(int position) {
    // Each row's stable id is simply its position.
    return position;
  }

  @Override
  public int getItemCount() {
    return mImagesList.size();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.row_multiphoto_item, parent, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int position) {
    final String url = mImagesList.get(position);
    Glide.with(mContext).load("file://" + url)
      .centerCrop()
      .placeholder(R.mipmap.default_img)
      .error(R.mipmap.default_img)
      .into(holder.imageView);

    Log.e("Tomas", url);
    // The tag is set before setChecked, so if the shared listener fires during setChecked, it
    // writes the stored value back to this same position.
    holder.checkBox.setTag(position);
    holder.checkBox.setChecked(mSparseBooleanArray.get(position));
    holder.checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
  }

  CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // The tag was set to an Integer in onBindViewHolder, which makes this cast match.
      mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
    }
  };

  public class MyViewHolder extends RecyclerView.ViewHolder {

    TextView ImageUrl;
    public CheckBox checkBox;
    public ImageView imageView;

    public MyViewHolder(View view) {
      super(view);
      checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
      imageView = (ImageView) view.findViewById(R.id.imageView1);
    }

  }
}
