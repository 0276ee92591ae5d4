/*
 * Dialog for picking a delivery day and a time slot from two lists, where allTimeList holds one
 * slot list per entry of dayList at the same index. Callers set it up with setData, setDate and
 * setListener, then call initView once the dialog has been created, since the views come from the
 * layout set in onCreate. Tapping a day refills the time list; tapping a time reports the index,
 * closes the dialog and calls back into the ordering activity. Every tap records an event with the
 * cart's delivery time read before and after the listener call.
 */
package com.ralsario.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.activitys.ReviewOrderActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.models.Profile;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class TimePickerDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView dayListView, timeListView;
	private ArrayList<String> dayList;
	private TimeAdapter timeAdapter;
	private DayAdapter dayAdapter;
	private ArrayList<String> timeList;
	private SetDayListener setDayListener;
	private SetTimeListener setTimeListener;
	/**
	 * dayPosition picks the slot list in allTimeList and is the day that DayAdapter shows in red.
	 */
	private int dayPosition, timePosition,closeTime,IsPre;
	private String dayString, timeString;
	/**
	 * Set only by the four-argument constructor; choosing a time calls checkReversefavorable on
	 * it.
	 */
	private ReviewOrderActivity mActivity;

	public TimePickerDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public TimePickerDialog(Context context, int theme,int IsPre,ReviewOrderActivity mActivity) {
		super(context, theme);
		this.mContext = context;
		this.IsPre = IsPre;
		this.mActivity = mActivity;
	}

	protected TimePickerDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_time_picker);
	}
	private ArrayList<ArrayList<String>> allTimeList;
	public void setData(ArrayList<String> list1, ArrayList<ArrayList<String>> list2 ,int closeTime) {
		this.dayList = list1;
		this.allTimeList = list2;
		timeList = new ArrayList<String>();
		this.closeTime = closeTime ;
	}

	public void setDate(String dayString, String timeString) {
		this.dayString = dayString;
		this.timeString = timeString;
	}

	public void initView() {
		// With no days the day list is left unbound and dayPosition keeps its value, which is 0 on
		// a new dialog.
		if( this.dayList == null || this.dayList.size() == 0){	
		}else{
			
		dayListView = (ListView) findViewById(R.id.day_list);
		dayAdapter = new DayAdapter();
		dayListView.setAdapter(dayAdapter);
		dayListView.setOnItemClickListener(this);

		// Finds the index of dayString. If it appears more than once the last match wins, and with
		// no match dayPosition stays as it was.
		for (int i = 0; i < dayList.size(); i++) {
			if (TextUtils.equals(dayList.get(i), dayString)) {
				dayPosition = i;
			}
		}
		dayListView.setSelection(dayPosition);
		dayListView.setVisibility(View.VISIBLE);}
		timeListView = (ListView) findViewById(R.id.time_list);
		timeAdapter = new TimeAdapter();
		// The slots shown are those of the selected day; with no slot lists an empty list is used.
		if(allTimeList.size() != 0){
			timeList.clear();
			timeList = allTimeList.get(dayPosition);
		}else{
			timeList = new ArrayList<String>();
		}
		timeAdapter.setTimeList(timeList);
		timeListView.setAdapter(timeAdapter);
		timeListView.setOnItemClickListener(this);

		// Same rule as for days: the last matching entry wins, otherwise the old position is kept.
		for (int i = 0; i < timeList.size(); i++) {
			if (TextUtils.equals(timeList.get(i), timeString)) {
				timePosition = i;
			}
		}
		timeListView.setSelection(timePosition);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String oldTime = getTime();
		
		// The switch uses the clicked row's view id, so the root of each item layout must carry
		// delivery_day_item or delivery_time_item.
		switch (view.getId()) {
		case R.id.delivery_day_item:
			if (dayPosition != position) {
				// Moving to another day clears timeString, so no slot in the new list is shown
				// red, and the list scrolls back to the top.
				dayPosition = position;
				timePosition=0;
				timeString="";
				
			}
			// Listeners are called without a null check, so setListener must run before any tap.
			this.setDayListener.setDay(position);
			dayAdapter.notifyDataSetChanged();
			
			timeList = allTimeList.get(position);
			timeAdapter.setTimeList(timeList);
			timeAdapter.notifyDataSetChanged();
			timeListView.setSelection(0);
			
			
			break;
		case R.id.delivery_time_item:
			// timePosition is updated, but TimeAdapter highlights by matching timeString, not by
			// position.
			timePosition = position;
			this.setTimeListener.setTime(position);
			timeAdapter.notifyDataSetChanged();
			this.dismiss();
			mActivity.checkReversefavorable(false);
			break;
		}
		
		/**
		 * 把触发的事件采集到采集平台
		 */
		String newTime = getTime();
		Profile profile = AppUtil.getProfile();
		
		// Event fields, in order: device IMEI, collect version, screen constant, the user's
		// mobile, restaurant name and ID, then the delivery time before and after the tap. Missing
		// profile or cart values become empty strings.
		List<String> segmentation = new ArrayList<String>();
		segmentation.add(DeviceInfoUtils.getIMEI(mContext));
		segmentation.add(AppUtil.getCollectVersion());
		segmentation.add(CollectConstant.ReviewOrderActivity);
		segmentation.add(profile == null || profile.PersonalInformation == null || 
				profile.PersonalInformation.Mobile == null ? 
						"" :  profile.PersonalInformation.Mobile);
		segmentation.add(RalsaRioSession.getInstance().getCurrentCart() == null ? 
				"" :  RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantName);

		segmentation.add(RalsaRioSession.getInstance().getCurrentCart() == null ? 
				"" :  RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantID + "");
		segmentation.add(oldTime);
		segmentation.add(newTime);
		Collect.sharedInstance().recordEvent("f-27", AddressUtil.getCoordinates("gpsLongitude"),AddressUtil.getCoordinates("gpsLatitude"), segmentation);

	}
	private String getTime(){
		// Needs a current cart. DeliveryTime packs hours and minutes as hhmm, so 1830 gives 18:30
		// and 905 gives 9:5, with no zero padding; 0 gives the date followed by -0.
		long time = RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryTime;
		String date = null;
		if(time == 0L){
			// The date part is the first space-separated token of Date.toLocaleString, so its form
			// follows the device locale.
			date = RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar.getTime().toLocaleString().split(" ")[0] +"-0";
		}else{
			date = RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar.getTime().toLocaleString().split(" ")[0] +"-" + time / 100L + ":" + time % 100L;
		}
		return date;
	}

	private class DayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Both branches amount to dayList.size().
			return dayList.size() == 0 ? 0 : dayList.size();
		}

		@Override
		public Object getItem(int position) {
			return dayList.size() == 0 ? "" : dayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if( convertView == null){
			convertView = View.inflate(mContext, R.layout.delivery_day_item,
					null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv = (TextView) convertView.findViewById(R.id.item_delivery_day_tv);
			viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
			// The row at dayPosition is red and the others are dark. The color is set on every
			// bind because recycled rows keep their old color.
			if (position == dayPosition)
				viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
			else
				viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));

			viewHolder.tv.setText(dayList.size() == 0 ? "" : dayList.get(position));
			return convertView;
		}
	}

	private class TimeAdapter extends BaseAdapter {
		private ArrayList<String> mTimeList ;

		@Override
		public int getCount() {
			return mTimeList == null? 0: mTimeList.size();
		}

		@Override
		public Object getItem(int position) {
			// With no list, getItem returns the Integer 0 rather than a String.
			return mTimeList == null?0:mTimeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String timeStr = "";
			ViewHolder viewHolder;
			if( convertView == null){
				convertView = View.inflate(mContext, R.layout.delivery_time_item,
						null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.tv = (TextView) convertView.findViewById(R.id.item_delivery_time_tv);
			viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
			timeStr = mTimeList.get(position);
			// Highlights the slot equal to timeString, which setDate provides and a day change
			// clears.
			if (TextUtils.equals(mTimeList.get(position),timeString)){
				viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
			}else{
				viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
			}
				viewHolder.tv.setText(timeStr);
			return convertView;
		}
		/**
		 * Keeps the given list itself, so the dialog's timeList and the entry in allTimeList are
		 * the same object.
		 */
		public void setTimeList(ArrayList<String> mTimeList) {
			this.mTimeList = mTimeList;
		}

	}

	/**
	 * Caches the row's TextView through the row's tag.
	 */
	class ViewHolder {
		private TextView tv;
	}

	public void setListener(SetDayListener setDayListener, SetTimeListener setTimeListener) {
		this.setDayListener = setDayListener;
		this.setTimeListener = setTimeListener;
	}

	public interface SetTimeListener {
		public void setTime(int mPosition);
	}

	public interface SetDayListener {
		public void setDay(int mPosition);
	}
}
