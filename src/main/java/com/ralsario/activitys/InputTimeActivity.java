/*
 * Lets the user pick a delivery time from the first day of the cart restaurant's slots, using an
 * hour spinner and a minute spinner. deliveryTimeRange groups slot start times by hour, and
 * initView sorts the hours and fills both spinners. Each hour selection rebuilds the minute list.
 * Done stores the choice in the cart as HHMM. findById must run before initView, because initView
 * uses the spinners.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.DSCart;
import com.ralsario.models.utils.Globals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
    该界面用于输入送货时间
 */
public class InputTimeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private Spinner mHourPicker;
	private Spinner mMinutePicker;
	private TextView mTitle;
	private Button mRight;
	private ImageView mReturn;
	private DSCart currentCart;
	private ArrayList<String> hourArrayList;
	private ArrayList<String> minuteArrayList;
	private HashMap<String, Vector<String>> timeRange;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RalsarioApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.inputtime_activity);
		findById();
		initView();
	}
	
	/**
		初始化控件资源
		@param 无
		@return 无
	 */
	private void initView() {
		currentCart = Globals.instance().getCurrentCart();
		timeRange = deliveryTimeRange();
		
		hourArrayList = new ArrayList<String>(timeRange.keySet());
		// Hours are compared as numbers so "9" sorts before "10"; plain string order would put
		// "10" first.
		Collections.sort(hourArrayList, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return Integer.parseInt(lhs) > Integer.parseInt(rhs) ? 1 : Integer.parseInt(lhs) < Integer.parseInt(rhs) ? -1 : 0;
			}
		});
		
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.frame_input_time_item, R.id.label, hourArrayList);
		mHourPicker.setAdapter(adapter);
		mHourPicker.setOnItemSelectedListener(this);
		// Preselects the cart's stored hour; DeliveryTime 1805 / 100 gives 18, which is looked up
		// as "18".
		mHourPicker.setSelection(hourArrayList.indexOf(String.valueOf(currentCart.cartInfo.DeliveryTime / 100)));
		
		minuteArrayList = new ArrayList<String>();
		// The first minute list comes from the first hour; with no slots, both spinners stay
		// empty.
		Vector<String> minutes = hourArrayList.isEmpty() ? new Vector<String>() : timeRange.get(hourArrayList.get(0));
		for (int i = 0; i < minutes.size(); ++i) {
			// Keeps the last two digits as zero-padded minutes: "1805" gives 1805 % 100 = 5, shown
			// as "05".
			minuteArrayList.add(String.format("%02d", Integer.parseInt(minutes.get(i)) % 100));
		}
		ArrayAdapter<String> adapter2=new ArrayAdapter<String>(this, R.layout.frame_input_time_item, R.id.label, minuteArrayList);
		mMinutePicker.setAdapter(adapter2);
	}
	
	/**
	 * The cart's first day of slots ("HH:MM-HH:MM") as hour -> start times in HHMM ("18" -> "1805").
	 */
	private HashMap<String, Vector<String>> deliveryTimeRange() {
		HashMap<String, Vector<String>> range = new HashMap<String, Vector<String>>();
		ArrayList<ArrayList<String>> days = currentCart.cartRestaurant.currentDeliveryTimeRange;
		for (String slot : days.isEmpty() ? new ArrayList<String>() : days.get(0)) {
			String[] start = slot.split("-")[0].trim().split(":");
			// Parsing drops a leading zero, so "09:30" is filed under hour "9", matching the
			// unpadded keys used for lookups.
			String hour = String.valueOf(Integer.parseInt(start[0]));
			if (!range.containsKey(hour)) range.put(hour, new Vector<String>());
			// Joins the hour and the minute text, e.g. "9" and "30" give "930".
			range.get(hour).add(hour + start[1]);
		}
		return range;
	}

	/**
		找控件ID
		@param 无
		@return 无
	 */
	private void findById() {
		mReturn = (ImageView)findViewById(R.id.left_button);
		mReturn.setVisibility(View.VISIBLE);
		mReturn.setOnClickListener(this);
		
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.title_shipping_time);
		
		mRight = (Button)findViewById(R.id.right_button);
		mRight.setVisibility(View.VISIBLE);
		mRight.setOnClickListener(this);
		
        mHourPicker = (Spinner)findViewById(R.id.hour);
		mMinutePicker = (Spinner)findViewById(R.id.minute);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
			
		case R.id.right_button: 
			// With no slots there is nothing to save, so Done just closes.
			if (hourArrayList.isEmpty()) {
				finish();
				break;
			}
			// The hour times 100 plus the minutes, e.g. 18 and "05" give 1805.
			currentCart.cartInfo.DeliveryTime = Long.parseLong(hourArrayList.get(mHourPicker.getSelectedItemPosition())) * 100 + Long.parseLong(minuteArrayList.get(mMinutePicker.getSelectedItemPosition()));
			// Copies the time into the set-meal cart at pagePosition only when that index lies
			// inside the list.
			if (Globals.instance().setMealMarketCartList != null && Globals.instance().pagePosition > -1 && Globals.instance().pagePosition < Globals.instance().setMealMarketCartList.size()) {
				Globals.instance().setMealMarketCartList.get(Globals.instance().pagePosition).cartInfo.DeliveryTime = currentCart.cartInfo.DeliveryTime;
			}
			finish();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		minuteArrayList.clear();
		Vector<String> minutes = timeRange.get(hourArrayList.get(position));
		for (int i = 0; i < minutes.size(); ++i) {
			minuteArrayList.add(String.format("%02d", Integer.parseInt(minutes.get(i)) % 100));
		}
		ArrayAdapter<String> adapter2=new ArrayAdapter<String>(this, R.layout.frame_input_time_item, R.id.label, minuteArrayList);
		mMinutePicker.setAdapter(adapter2);
		
		// When the chosen hour is the stored hour, the stored minute is selected again, e.g. 1805
		// picks "05"; a minute no longer offered falls back to the first entry.
		if (String.valueOf(currentCart.cartInfo.DeliveryTime / 100).equals(hourArrayList.get(position))) {
			int pos = minuteArrayList.indexOf(String.format("%02d", currentCart.cartInfo.DeliveryTime % 100));
			mMinutePicker.setSelection(pos == -1 ? 0 : pos);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
