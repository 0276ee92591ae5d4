/*
 * Supplies coupon rows to a list widget. addlist replaces the adapter's own item list, setselect
 * stores one coupon code, and getView builds or reuses a row, keeps its child views in a holder
 * set as the row's tag, and marks the row selected when its Coupon equals the stored code. Neither
 * setter calls notifyDataSetChanged, so rows change only when the widget asks for views again.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.DSCouponItem;

import java.util.ArrayList;

/**
 * 优惠券列表Adapter
 */
public class CouponAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Compared with each item's Coupon in getView; null or empty leaves every row unselected.
	 */
	private String selectCoupon;

	private ArrayList<DSCouponItem> couponItemList;

	public CouponAdapter(Context context) {
		this.context = context;
		couponItemList = new ArrayList<DSCouponItem>();
	}

	public void addlist(ArrayList<DSCouponItem> couponItemList) {

		// Clearing and then copying keeps the adapter's own list, so later changes to the caller's
		// list do not reach the rows.
		this.couponItemList.clear();
		this.couponItemList.addAll(couponItemList);

	}

	public void setselect(String couponCode) {
		this.selectCoupon = couponCode;
	}

	@Override
	public int getCount() {
		return couponItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow order and are not tied to a coupon.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 DSCouponItem couponItem = couponItemList.get(position);
		Invoiceholder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.frame_coupon_list_old, parent, false);
			holder = new Invoiceholder();
			holder.mimgSelecting = (ImageView) convertView
					.findViewById(R.id.selecting);
			holder.mtvDescription = (TextView) convertView
					.findViewById(R.id.tv_description);
			holder.mtvAmountLimit = (TextView) convertView
					.findViewById(R.id.tv_amountlimit);
			holder.mtvPeriod = (TextView) convertView
					.findViewById(R.id.tv_period);
			holder.mtvEndTime = (TextView) convertView
					.findViewById(R.id.tv_endtime);

			convertView.setTag(holder);
		} else {
			holder = (Invoiceholder) convertView.getTag();
		}
		// The empty check stops an empty selection from matching coupons whose code is also empty
		// or null, which TextUtils.equals would count as equal.
		if (TextUtils.equals(selectCoupon, couponItem.Coupon)
				&& !TextUtils.isEmpty(selectCoupon)) {
			holder.mimgSelecting.setSelected(true);

		} else {
			holder.mimgSelecting.setSelected(false);
		}
		holder.mtvDescription.setText(couponItem.Description);
		// Visibility is reset because a recycled row may still hold GONE from an earlier item.
		holder.mtvAmountLimit.setVisibility(View.VISIBLE);
		holder.mtvEndTime.setVisibility(View.VISIBLE);
		holder.mtvAmountLimit.setText(String.format(context.getResources()
				.getString(R.string.label_coupon_amountlimit),
				couponItem.AmountLimit));
		holder.mtvPeriod.setText(String.format(context.getResources()
				.getString(R.string.label_coupon_period), couponItem.Period));
		
		// Both times are needed; an item with only StartTime hides the line.
		if (!TextUtils.isEmpty(couponItem.StartTime)&&!TextUtils.isEmpty(couponItem.EndTime)) {
			holder.mtvEndTime.setText(String.format(context.getResources()
					.getString(R.string.label_coupon_endtime), couponItem.StartTime,couponItem.EndTime));
		}else{
			holder.mtvEndTime.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Invoiceholder {

		private ImageView mimgSelecting;

		private TextView mtvDescription;

		private TextView mtvAmountLimit;

		private TextView mtvPeriod;

		private TextView mtvEndTime;
	}

}
