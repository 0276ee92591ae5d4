/*
 * Shows a full-screen, swipeable pager of images that zooms in from and out to each image's
 * original on-screen position. onCreate reads image paths, a start position, per-image geometry
 * and two flags from the intent, and inflates one view per path up front. The adapter attaches and
 * detaches those same view instances rather than creating new ones. Each page first shows a cached
 * 540x540 version if one exists, otherwise a 72x72 one, and swaps to the 540 version once the
 * zoom-in ends. A tap or the back key runs the zoom-out and finishes the activity when it
 * completes, and the background stays transparent during transforms and turns dark after them.
 */
package com.ralsario.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.models.ImageInfo;
import com.ralsario.util.AppUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.widget.imageview.SmoothImageView;
import com.ralsario.widget.viewpaper.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class SpaceImageDetailActivity extends RalsaRioBaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Index of the page shown first, taken from the "position" extra, which defaults to 0.
	 */
	private int mPosition;
	/**
	 * Relative image paths; each one is appended to url, and its size fixes the page count through
	 * viewList.
	 */
	private ArrayList<String> ImgList;
	private SamplePagerAdapter pagerAdapter;
	private ViewPager viewpager;
	private RelativeLayout MainView;
	/**
	 * Original size and location of each image, indexed like ImgList, so when it is non-empty it
	 * must be at least as long as ImgList.
	 */
	private ArrayList<ImageInfo> mImageViewInfos;
	/**
	 * When false, every page shows the default album icon before any network image arrives.
	 */
	private boolean isLoadSmallSuccess;

	/**
	 * Scratch copies of one image's geometry, overwritten whenever a page is instantiated or
	 * selected, so they only ever hold the last position handled.
	 */
	private int mWidth;
	private int mHeight;
	private int mLocationX;
	private int mLocationY;

	/** 点开viewpager需要放大效果 **/
	private boolean isClickInto;
    /**
     * One view per image, built once and reused; index i matches ImgList index i.
     */
    private List<View> viewList;
	/**
	 * Host prefix for image paths, read once in onCreate.
	 */
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browseimage);
		MainView = (RelativeLayout) findViewById(R.id.MainView);
		ImgList = getIntent().getStringArrayListExtra("imageUrls");
		mPosition = getIntent().getIntExtra("position", 0);
		mImageViewInfos = getIntent().getParcelableArrayListExtra(
				"imageViewInfo");
		isLoadSmallSuccess = getIntent().getBooleanExtra("isLoadSmallSuccess",
				false);
		isClickInto = getIntent().getBooleanExtra("isClickInto", false);
        viewList = new ArrayList<View>();

        // All pages are inflated eagerly here, so memory grows with the number of images, and the
        // path value itself is not used.
        for(String url:ImgList){
            View view = View.inflate(this, R.layout.space_image_detail_img, null);
            viewList.add(view);
        }

		// Must be set before the adapter is attached, because instantiateItem builds URLs from it.
		url = AppUtil.getPublicAllocation().ImageUrl;
		viewpager = (HackyViewPager) findViewById(R.id.bi_viewpager);
		viewpager.setOnPageChangeListener(this);
		pagerAdapter = new SamplePagerAdapter();
		viewpager.setAdapter(pagerAdapter);
        // Moves to the requested page only after the adapter exists, so the page is there to show.
        viewpager.setCurrentItem(mPosition);
	}

	@Override
	public void onBackPressed() {
		// The cast assumes the root of space_image_detail_img is a SmoothImageView.
		// super.onBackPressed is never called, so the activity closes only when the zoom-out
		// finishes, and the key does nothing while the view is disabled.
		SmoothImageView imageView = (SmoothImageView) viewList
				.get(viewpager.getCurrentItem());
		if (imageView.isEnabled())
			transformImageView(imageView, viewpager.getCurrentItem());
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the window exit animation only when finishing, so the zoom-out is the only
        // visible exit.
        if(isFinishing()){
            overridePendingTransition(0,0);
        }
    }

	private void transformImageView(SmoothImageView imageView, int position) {
		// Replaces the listener installed in instantiateItem, so this zoom-out only finishes and
		// never reloads the large image.
		imageView.setOnTransformListener(new SmoothImageView.TransformListener() {

			@Override
			public void onTransformComplete(int mode) {
				if (mode == 2 || mode == 0) {
					SpaceImageDetailActivity.this.finish();
				}
			}

			@Override
			public void onTransformStart() {
				setBackground(false);
			}
		});

		imageView.mTransfrom = null;
		imageView.mBitmap = null;

		imageView.initTransform();
		imageView.transformOut();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// Reapplies this page's geometry because neighbouring pages may have overwritten the
		// shared fields when they were instantiated.
		final SmoothImageView imageView = (SmoothImageView) viewList.get(position);
		if (mImageViewInfos != null && mImageViewInfos.size() > 0) {
			mWidth = mImageViewInfos.get(position).width;
			mHeight = mImageViewInfos.get(position).height;
			mLocationX = mImageViewInfos.get(position).locationX;
			mLocationY = mImageViewInfos.get(position).locationY;
			imageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
		}

		String imageUrl = url + ImgList.get(position);
		SmoothImageView smoothImageView = (SmoothImageView) viewList
				.get(position);
		// Selection always requests the 540x540 variant, cached or not, which replaces any 72x72
		// placeholder.
		final String judgeImageUrl_big = ImageLoaderUtil.addSize2Url(imageUrl,
				540, 540);
		ImageLoaderUtil
				.display(judgeImageUrl_big, smoothImageView, ImageLoaderOptionsUtil
                        .getCommentContentOptions(false));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * The keys are the views themselves, so instantiateItem, destroyItem and isViewFromObject all
	 * rely on the same instances in viewList.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return  viewList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final SmoothImageView  imageView = (SmoothImageView) viewList
					.get(position);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (mImageViewInfos != null && mImageViewInfos.size() > 0) {
				mImageViewInfos.get(position);
				mWidth = mImageViewInfos.get(position).width;
				mHeight = mImageViewInfos.get(position).height;
				mLocationX = mImageViewInfos.get(position).locationX;
				mLocationY = mImageViewInfos.get(position).locationY;
				imageView.setOriginalInfo(mWidth, mHeight, mLocationX,
						mLocationY);
			}
			if (!isLoadSmallSuccess) {
			
				imageView.setImageResource(R.drawable.photo_album_default_icon);
			}
			// Only the first page instantiated after creation plays the zoom-in, because the flag
			// is cleared right away.
			if (isClickInto) {
				imageView.transformIn();
				isClickInto = false;
			}
			// -1 is MATCH_PARENT for both dimensions.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					transformImageView(imageView, position);
				}
			});

			String imageUrl = url + ImgList.get(position);
			boolean isLoadSuccess = false;
			final String judgeImageUrl_big = ImageLoaderUtil.addSize2Url(
					imageUrl, 540, 540);
			// Chooses the first image to show: if the 540 version is already cached it is
			// displayed and the tag becomes true; otherwise the 72 version is shown with tag
			// false, and the 540 version is loaded when the zoom-in completes.
			if (ImageLoaderUtil.getBitmapByDiskCacheMemory(judgeImageUrl_big) != null){
				isLoadSuccess = true;
				ImageLoaderUtil.display(judgeImageUrl_big, imageView, ImageLoaderOptionsUtil
                        .getCommentContentOptions(false));
			} else {
				isLoadSuccess = false;
				String judgeImageUrl = ImageLoaderUtil.addSize2Url(imageUrl,
                        72, 72);
				ImageLoaderUtil
						.display(judgeImageUrl, imageView, ImageLoaderOptionsUtil
                        .getCommentContentOptions(false));
			}
			// The tag records whether the large image is showing, and onTransformComplete reads it
			// back.
			imageView.setTag(isLoadSuccess);
			imageView.setOnTransformListener(new SmoothImageView.TransformListener() {

				@Override
				public void onTransformComplete(int mode) {
					// Any completion darkens the background. Modes 2 and 0 close the screen, and
					// every other mode loads the large image only if the tag says it is not
					// showing yet.
					setBackground(true);
					if (mode == 2 || mode == 0) {
						SpaceImageDetailActivity.this.finish();
					} else {
						if (!(Boolean) imageView.getTag()) {
							ImageLoaderUtil.display(judgeImageUrl_big,
									imageView,ImageLoaderOptionsUtil
                                    .getCommentContentOptions(false));
						}
					}
				}

				@Override
				public void onTransformStart() {
					setBackground(false);
				}
			});

			// Adds the pre-inflated view, which destroyItem must have detached before the view can
			// be added again.
			container.addView(imageView, -1, -1);
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 根据动画是否完成，改变背景颜色
	 * 
	 * @param isAnimationComplete
	 *            动画是否完成
	 */
	private void setBackground(boolean isAnimationComplete) {
		// True gives the dark tab colour and false gives transparency, so the image behind shows
		// through while a transform runs.
		if (isAnimationComplete) {
			MainView.setBackgroundColor(getResources().getColor(
					R.color.tab_dark));
		} else {
			MainView.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
	}
}
