/*
 * Adapter for a looping banner carousel of DSLunbo items. getCount reports an endless length when
 * there is more than one item, and getItem and getView map each position back onto the list with a
 * modulo. getView inflates the given layout once per recycled view, loads the item's picture at
 * 360x360 and attaches a click listener. On a tap the listener reads the item back from the image
 * tag, records an analytics event and a collection event, then opens RalsaRioWebActivity with the
 * item's URL, name and share extras. setdata swaps the list and triggers a redraw.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.models.DSLunbo;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewFlowAdapter extends BaseAdapter {
    private static final String TAG = "ViewFlowAdapter";
	private Context mContext;
	/**
	 * Must be non-null, because getCount, getItem and getView call size() on it without a check.
	 */
	private List<DSLunbo> mUserCarsList;// 需要显示的数据......
	private int mLayoutItem;
	private LayoutInflater mInflater;
	/**
	 * Picks the analytics event id on click: the homepage banner event when true, the
	 * order-success advert event otherwise.
	 */
	private boolean mIsHomepage;

    public ViewFlowAdapter(Context context, boolean isHomepage, List<DSLunbo> lunbo, int layoutItem) {
        super();
        this.mContext = context;
        this.mIsHomepage = isHomepage;
        this.mUserCarsList = lunbo;// 设置引用
        this.mLayoutItem = layoutItem;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference and notifies observers, so the carousel rebuilds with the new
     * count.
     */
    public void setdata(List<DSLunbo> UserCarsList) {
        this.mUserCarsList = UserCarsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;// 多于一条时返回 Integer.MAX_VALUE 以实现无限轮播
        if(mUserCarsList.size() >1 ){
            count = Integer.MAX_VALUE;
        }else{
            count = mUserCarsList.size();
        }
        return count;
    }

	@Override
	public Object getItem(int position) {
	    Object position2 = null;
	    // With 3 items, position 7 maps to index 7 % 3 = 1; with a single item getCount is 1, so
	    // the only position is 0 and is used as is.
	    if (mUserCarsList.size() > 1) {
            position2 = mUserCarsList.get(position % mUserCarsList.size());
        } else {
            position2 = mUserCarsList.get(position);
        }
	    return position2;
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw position, so repeated passes over the same item give different ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// 没有创建过就创建
		if (convertView == null) {
			// Inflated without a parent, so the container does not apply the layout params of the
			// root element.
			convertView = mInflater.inflate(mLayoutItem, null);
			viewHolder = new ViewHolder();
			viewHolder.caraddpic = (ImageView) convertView
					.findViewById(R.id.viewflow_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		if (mUserCarsList.size() > 0) {
			DSLunbo mDatas = null;
			if (mUserCarsList.size()>1) {
				 mDatas = mUserCarsList.get(position % mUserCarsList.size());
			}else {
				 mDatas = mUserCarsList.get(position);
			}
			if (mDatas != null) {
				// The picture path is appended to the configured image host and then sized to
				// 360x360; an empty Picture replaces the whole URL with an empty string, so the
				// loader is not given the bare host.
				String url = AppUtil.getPublicAllocation().ImageUrl + mDatas.Picture;
				url = ImageLoaderUtil.addSize2Url(url, 360, 360);
			    if(TextUtils.isEmpty(mDatas.Picture)) url ="";
			    ImageLoaderUtil.display(url,viewHolder.caraddpic,ImageLoaderOptionsUtil.getLunboOptions());
                viewHolder.position = position;
                // The item is kept on the image view so the click handler reads the item bound at
                // click time, not a value captured in the closure.
                viewHolder.caraddpic.setTag(mDatas);
                viewHolder.caraddpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that isFastClick flags are ignored entirely, with no analytics and
                        // no navigation.
                        if (!AppUtil.isFastClick()) {
                            MobclickAgent.onEvent(RalsarioApplication.getInstance(), mIsHomepage ? "Click_HPbanner" : "OrderSuccess_AdvertiseClick");
                            // Sets the session's conversion source to the banner before the web
                            // page opens.
                            RalsaRioSession.getInstance().OrderConversion_Type = "FromBanner";
                            DSLunbo item = (DSLunbo) v.getTag();
                            // Segment values are positional: device IMEI, collect version,
                            // activity constant, item name (empty if the item is null) and profile
                            // mobile (empty if blank), sent with GPS longitude and latitude.
                            ArrayList<String> segmentation = new ArrayList<String>();
                            segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication
                                .getInstance()));
                            segmentation.add(AppUtil.getCollectVersion());
                            segmentation.add(CollectConstant.RestaurantActivity);
                            segmentation.add((item == null) ? "" : item.Name);
                            segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil.getProfile().PersonalInformation.Mobile : "");
                            Collect.sharedInstance().recordEvent("f-42",AddressUtil.getCoordinates("gpsLongitude"),AddressUtil.getCoordinates("gpsLatitude"), segmentation);
                            // isShare stays true unless the item's IsShare equals 2 (sharing
                            // hidden).
                            boolean isShare = true;
                            if (item.IsShare == 2) {
                                isShare = false;
                            }
                            // Any exception while building or starting the intent is printed and
                            // swallowed, so the user stays on the carousel.
                            try {
                                String name = item.Name;
                                String tmpUrl = item.URL;
                                Intent intent = new Intent(mContext,
                                        RalsaRioWebActivity.class);
                                intent.putExtra("url", tmpUrl);
                                intent.putExtra("title", name);
                                intent.putExtra("usemytitle", true);
                                // Inverted because the web activity takes a hide flag rather than
                                // a show flag.
                                intent.putExtra("isHiddenShare", !isShare);
                                intent.putExtra("softInputMode", "STATE_UNSPECIFIED");
                                intent.putExtra("shares",(Serializable) item.share);
                                intent.putExtra("shareImages", item.Picture);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
		return convertView;
	}

	/**
	 * Only caraddpic and position are assigned in getView; mContentLayout and point stay null.
	 */
	public class ViewHolder {
		public ImageView caraddpic;
		public RelativeLayout mContentLayout;
		public TextView point;
		public int position;

    }
}
