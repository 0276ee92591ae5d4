package com.ralsario.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.n;
import com.ralsario.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	private ViewPager viewPager;
	private ArrayList<View> imageViews;
	
	private ArrayList<String> imagePaths;
	private ImagePagerAdapter adapter;
	
	private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		
		imagePaths = this.getIntent().getStringArrayListExtra("imageList");
		currentPosition = this.getIntent().getIntExtra("selectImagePosition", 0);
		
		findViewById(R.id.rl_del).setOnClickListener(this);
		findViewById(R.id.rl_finish).setOnClickListener(this);
		findViewById(R.id.btn_gallery_back).setOnClickListener(this);
		
		imageViews = new ArrayList<View>();

		viewPager = (ViewPager) findViewById(R.id.vp_gallery);
		viewPager.setOnPageChangeListener(this);
		
		for(String imagePath : imagePaths) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundColor(0xff000000);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			File f = new File(imagePath);
			n.a(this).a(f).f().a(imageView);
			imageViews.add(imageView);
		}
		adapter = new ImagePagerAdapter(this, imageViews);
		viewPager.setAdapter(adapter);
		// Set after the adapter so the requested page exists; the position comes from the
		// selectImagePosition extra, default 0.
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
		// Tracked so the delete button removes the page currently shown.
		currentPosition = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gallery_back:
			// Finishing without setResult gives the caller RESULT_CANCELED, so deletions made here
			// are not reported back.
			finish();
			break;

		case R.id.rl_del:
			// Deleting the last image returns an empty list with RESULT_OK instead of leaving an
			// empty pager.
			if(imagePaths.size() == 1) {
				imagePaths.clear();
				Intent intent = new Intent();
				intent.putStringArrayListExtra("imageList",
						imagePaths);
				this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
			else {
				// Both lists are removed at the same index to keep paths and views aligned with
				// the pager's pages.
				imagePaths.remove(currentPosition);
				imageViews.remove(currentPosition);
				adapter.notifyDataSetChanged();
			}
			
			break;

		case R.id.rl_finish:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("imageList",
					imagePaths);
			this.setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}
}
