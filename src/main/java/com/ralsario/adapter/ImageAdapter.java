/*
 * Supplies carousel slides, each showing one DSLunbo item's Picture loaded through the Universal
 * Image Loader singleton. The constructor configures that shared loader with a disk cache and
 * builds the display options used for every slide. getView reuses rows through a holder kept as
 * the view's tag and asks the loader to show the image for the position. The list is kept by
 * reference, so the slide count follows the caller's list.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsario.R;
import com.ralsario.models.DSLunbo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 轮播图片适配器，使用 Universal Image Loader 加载图片
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<DSLunbo> mLunbo;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public ImageAdapter(Context context, List<DSLunbo> mTitles){
		this.context = context;
		this.mLunbo = mTitles;
		
		// 初始化ImageLoader
		imageLoader = ImageLoader.getInstance();  
		ImageLoaderConfiguration imconfig=new ImageLoaderConfiguration.Builder(context)
		.diskCacheSize(50*1024*1024).build();
		imageLoader.init(imconfig); 
		// 使用RGB_565节省内存，默认显示的图片，加载failed的时候显示的图片
		options = new DisplayImageOptions.Builder()  
		.showImageForEmptyUri(R.drawable.lunbo_default)    
		.showImageOnFail(R.drawable.lunbo_default)    
		.showImageOnLoading(R.drawable.lunbo_default)  
		.resetViewBeforeLoading(true)  
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true)  
		.cacheOnDisc(true)  
	    .build();  
	}
	
	
	@Override
	public int getCount() {
		return mLunbo.size();
	}

	@Override
	public Object getItem(int position) {
		return mLunbo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Imaginfo imaginfo;
		
		if(null == convertView){
			imaginfo = new Imaginfo();
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			imaginfo.imageView = (ImageView) convertView.findViewById(R.id.viewflow_image);
			convertView.setTag(imaginfo);
		}else{
			imaginfo = (Imaginfo) convertView.getTag();
		}
		
		String imgUrl = mLunbo.get(position).Picture;
		// Loading happens asynchronously. The placeholder shows until the picture arrives, and it
		// stays on screen for an empty address or a failed load.
		imageLoader.displayImage(imgUrl, imaginfo.imageView, options);
		
		return convertView;
	}
	
	class Imaginfo{
		ImageView imageView;
	}

}
