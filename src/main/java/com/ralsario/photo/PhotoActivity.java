/*
 * Full-screen pager for reviewing and deleting picked photos. onCreate builds one ImageView per
 * path in Bimp.drr, loads each file with Glide, and opens on the index passed in the "ID" extra.
 * onPageSelected keeps currentPosition current, so the delete button removes the page on screen.
 * Deletions edit the shared lists in place, and the finish button returns the remaining paths as
 * the "imageList" result.
 */
package com.ralsario.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralsario.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	private ViewPager viewPager;
	private ArrayList<View> imageViews;
	
	private ArrayList<String> imagePaths;
	private ImagePagerAdapter adapter;
	
	private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		
		// The picked photos themselves (Bimp.drr), opened at the one tapped on the comment page.
		imagePaths = Bimp.drr;
		// Defaults to page 0 when the caller sends no "ID" extra.
		currentPosition = this.getIntent().getIntExtra("ID", 0);
		
		findViewById(R.id.rl_del).setOnClickListener(this);
		findViewById(R.id.rl_finish).setOnClickListener(this);
		findViewById(R.id.btn_gallery_back).setOnClickListener(this);
		
		imageViews = new ArrayList<View>();

		viewPager = (ViewPager) findViewById(R.id.vp_gallery);
		viewPager.setOnPageChangeListener(this);
		
		for(String imagePath : imagePaths) {
			ImageView imageView = new ImageView(this);
			// Black fills whatever space the fit-centred image leaves uncovered.
			imageView.setBackgroundColor(0xff000000);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			File f = new File(imagePath);
			// Glide loads the file asynchronously, so every page exists before its image is
			// decoded.
			Glide.with(this).load(f).fitCenter().into(imageView);
			imageViews.add(imageView);
		}
		adapter = new ImagePagerAdapter(this, imageViews);
		viewPager.setAdapter(adapter);
		// Called after setAdapter so there are pages to jump to; for example, ID 2 with three
		// paths opens on the third photo.
		viewPager.setCurrentItem(currentPosition);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// This is the index the delete button uses; without it, deletion would always hit the
		// opening page.
		currentPosition = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gallery_back:
			// Deletions are already made in Bimp, which the comment page reads on resume.
			finish();
			break;

		case R.id.rl_del:
			// With one photo left, Bimp is cleared and the activity finishes with a result instead
			// of removing the last page, so the pager never shows zero pages.
			if(imagePaths.size() == 1) {
				Bimp.clear();
				Intent intent = new Intent();
				intent.putStringArrayListExtra("imageList",
						imagePaths);
				this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
			else {
				// imagePaths is the same list object as Bimp.drr, so this also removes the path
				// from Bimp.drr; paths, views and bitmaps share indexes.
				imagePaths.remove(currentPosition);
				// Only photos already decoded have a bitmap in Bimp.bmp and count in Bimp.max.
				if (currentPosition < Bimp.bmp.size()) {
					Bimp.bmp.remove(currentPosition);
					Bimp.max--;
				}
				// Keeps the views aligned with the paths. For example, with three paths and two
				// decoded bitmaps, deleting index 2 removes the path and view but leaves Bimp.bmp
				// and Bimp.max alone.
				imageViews.remove(currentPosition);
				// Because getItemPosition returns POSITION_NONE, this destroys and rebuilds every
				// page from the shortened list.
				adapter.notifyDataSetChanged();
			}
			
			break;

		case R.id.rl_finish:
			// Returns the remaining paths under "imageList" with RESULT_OK.
			Intent intent = new Intent();
			intent.putStringArrayListExtra("imageList",
					imagePaths);
			this.setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * One page per image view; after a deletion every page is re-created, so the pager shows the
	 * list as it is now.
	 */
	private static class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Same list the activity edits, so getCount reflects a deletion once notifyDataSetChanged
		 * runs.
		 */
		private final ArrayList<View> views;

		ImagePagerAdapter(Context context, ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in the list and is added again when the page is
			// re-instantiated.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
