/*
 * Shows a swipeable full-screen gallery of the image sources passed in the "Images" extra, with an
 * HTML description from "Data" and a row of thumbnails. onCreate asserts the list is present and
 * wires GalleryPagerAdapter to the ViewPager. For each page built, the adapter inflates a zoomable
 * image view and finds or creates a thumbnail tagged with the page position, keeping the strip in
 * page order. Glide loads each source once as a bitmap and feeds it to both views, and tapping a
 * thumbnail moves the pager to that page.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.torrania.roobarooWalks.R;

import java.util.ArrayList;

import junit.framework.Assert;

public class ImageSlideActvity extends AppCompatActivity {
	private GalleryPagerAdapter _adapter;
	LinearLayout _thumbnails;
	ViewPager viewPager;

	private ArrayList<String> _images;
	TextView description;
	String Discription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_slide_actvity);

		// The extra is cast to ArrayList<String> without a check; its entries are passed straight
		// to Glide's load.
		_images =  (ArrayList<String>) getIntent().getSerializableExtra("Images");

		Discription = getIntent().getStringExtra("Data");

		// A missing "Images" extra fails the assertion here and stops the activity before any view
		// is set up.
		Assert.assertNotNull(_images);
		Log.e("Jordan", String.valueOf(_images));

		_adapter = new GalleryPagerAdapter(ImageSlideActvity.this);
		viewPager =  findViewById(R.id.view_pager);
		 description = findViewById(R.id.description);
		description.setText( Html.fromHtml(Discription));
		viewPager.setAdapter(_adapter);
		// Keeps two pages on each side alive, so at start pages 0 to 2 are built and three
		// thumbnails appear; farther thumbnails appear only as the pager builds those pages.
		viewPager.setOffscreenPageLimit(2);
		_thumbnails = (LinearLayout) findViewById(R.id.thumbnails);
	}

	class GalleryPagerAdapter extends PagerAdapter {
		Context _context;
		LayoutInflater _inflater;

		public GalleryPagerAdapter(Context context) {
			_context = context;
			_inflater = (LayoutInflater) _context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return _images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page roots must be LinearLayouts, since both this check and destroyItem cast the
			// page object to one.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View itemView = _inflater.inflate(R.layout.pager_gallery_item, container, false);
			container.addView(itemView);

			// Thumbnail size is the pager's bottom margin minus the strip's vertical padding
			int thumbnailTopBottonPadding = _thumbnails.getPaddingTop();
			// For example, a 100 px bottom margin and 10 px strip padding give 100 − 2×10 = 80 px
			// square thumbnails.
			int TumbnailHeight = ((FrameLayout.LayoutParams) viewPager.getLayoutParams()).bottomMargin
					- (thumbnailTopBottonPadding * 2);

			// Creats thumbnail with seleted layout and add to main layout
			 LinearLayout.LayoutParams THUMB_IVPARAMS = new LinearLayout.LayoutParams(TumbnailHeight, TumbnailHeight);
			// Only a right margin is set, equal to the strip padding, which spaces the thumbnails
			// evenly in the row.
			THUMB_IVPARAMS.setMargins(0, 0, thumbnailTopBottonPadding, 0);
			// A page rebuilt after the pager destroyed it reuses the thumbnail it already has.
			final ImageView existingThumb = (ImageView) _thumbnails.findViewWithTag(position);
			final ImageView thumbView = existingThumb != null ? existingThumb : new ImageView(_context);
			// The position tag is what findViewWithTag matches on rebuild and what the ordering
			// loop compares.
			thumbView.setTag(position);
			thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			thumbView.setLayoutParams(THUMB_IVPARAMS);
			thumbView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("test", "Thumbnail clicked");
					// Shows the page of the clicked thumbnail
					viewPager.setCurrentItem(position);

				}
			});
			if (existingThumb == null) {
				// Keeps the strip in page order whichever page is built first.
				int thumbIndex = 0;
				// thumbIndex ends one past the last child whose tag is below this position; with
				// tags 0, 1, 4 and position 3 it becomes 2, giving 0, 1, 3, 4.
				for (int i = 0; i < _thumbnails.getChildCount(); i++) {
					Object tag = _thumbnails.getChildAt(i).getTag();
					if (tag instanceof Integer && (Integer) tag < position) {
						thumbIndex = i + 1;
					}
				}
				_thumbnails.addView(thumbView, thumbIndex);
			}
			final SubsamplingScaleImageView imageView =  itemView.findViewById(R.id.image);


			// The bitmap arrives later, and the same bitmap fills both the zoomable page and the
			// thumbnail, so a reused thumbnail is simply set again.
			Glide.with(_context).load(_images.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					imageView.setImage(ImageSource.bitmap(resource));
					thumbView.setImageBitmap(resource);
				}});



			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the page is removed; its thumbnail stays in the strip, which is why
			// instantiateItem looks for an existing one first.
			container.removeView((LinearLayout) object);
		}


	}
}
