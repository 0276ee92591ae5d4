/*
 * Shows pictures in a ViewPager, one full-size ImageView per page. When PNG bytes are given, the
 * pager has a single page decoded from them and any URL list is ignored; otherwise each page loads
 * its URL through the image loader. Every page registers the activity as its click listener, which
 * is how a tap reaches onClick.
 */
package com.ralsario.activitys;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Full-screen image viewer. Extras: "batMap" (PNG bytes of one picture), or "imageList"
 * (full image URLs) with "position" (the page shown first). A tap on the picture closes it.
 */
public class Photo extends RalsaRioBaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private byte[] bitmapBytes;
	private ArrayList<String> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		bitmapBytes = getIntent().getByteArrayExtra("batMap");
		imageList = getIntent().getStringArrayListExtra("imageList");
		// A missing list becomes empty, so with no bytes either the pager has zero pages instead
		// of failing on null.
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		viewPager = (ViewPager) findViewById(R.id.photo_pager);
		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bitmapBytes != null ? 1 : imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(Photo.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(Photo.this);
			if (bitmapBytes != null) {
				// The bytes are decoded again each time this page is instantiated.
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length));
			} else {
				ImageLoaderUtil.display(imageList.get(position), imageView, ImageLoaderOptionsUtil.getCommentContentOptions(true));
			}
			// The view is added at full size and returned as the page key, which isViewFromObject
			// compares by identity.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
