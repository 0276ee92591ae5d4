/*
 * Adapter for a read-only list of coupons: every row is disabled, so taps do nothing, and a null
 * list is replaced with an empty one so getCount returns 0. getView fills recycled rows with the
 * description and amount limit, an action label with its divider only when ReturnCouponName is
 * set, and a date range only when both ends are present.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.DSCouponItem;

import java.util.ArrayList;

public class ProsperityCouponAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<DSCouponItem> couponItemList;
	
    public ProsperityCouponAdapter(Context context, ArrayList<DSCouponItem> couponItemList) {
		super();
		this.context = context;
		this.couponItemList = couponItemList;
		// Replacing null here lets getCount, getItem and getView use the list without checking it.
		if (null == this.couponItemList)
			this.couponItemList = new ArrayList<DSCouponItem>();

	}
	
	/**
	 * Returns false for every position, so no row can be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position) {

        return false;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	DSCouponItem couponItem = couponItemList.get(position);
    	Invoiceholder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching it keeps the row's layout parameters
            // and lets the list add the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.prosperity_coupon_item, parent, false);
            holder = new Invoiceholder();
            holder.mtvDescription = (TextView)convertView.findViewById(R.id.tv_description);
            holder.mtvLimit = (TextView)convertView.findViewById(R.id.tv_limit);
            holder.mtvEndTime = (TextView)convertView.findViewById(R.id.tv_endtime);
            holder.mvLine = convertView.findViewById(R.id.v_line);
            holder.mtvAction = (TextView)convertView.findViewById(R.id.tv_action);
            convertView.setTag(holder);
        }else{
            holder = (Invoiceholder) convertView.getTag();
        }
        holder.mtvDescription.setText(couponItem.Description);
        // The divider and action label are hidden or shown together; both are set again on each
        // bind because the row may be recycled.
        if (TextUtils.isEmpty(couponItem.ReturnCouponName)) {
        	holder.mvLine.setVisibility(View.GONE);
        	holder.mtvAction.setVisibility(View.GONE);
		}else{
			holder.mtvAction.setText(couponItem.ReturnCouponName);
			holder.mvLine.setVisibility(View.VISIBLE);
        	holder.mtvAction.setVisibility(View.VISIBLE);
		}
        holder.mtvLimit.setText(couponItem.AmountLimit);
        // If either date is empty the whole range is hidden; for example start "A" and end "B"
        // show "A至B".
        if (TextUtils.isEmpty(couponItem.StartTime) || TextUtils.isEmpty(couponItem.EndTime)) {
			holder.mtvEndTime.setVisibility(View.GONE);
		}else{
			holder.mtvEndTime.setText(couponItem.StartTime + "至" + couponItem.EndTime);
			holder.mtvEndTime.setVisibility(View.VISIBLE);
		}
        return convertView;
    }

    /**
     * Inner class holding the row's view lookups, created once per inflated row and kept as the
     * view tag.
     */
    class Invoiceholder{
        private TextView mtvDescription;//优惠券金额
        private TextView mtvLimit;//触发条件
        private TextView mtvEndTime;//结束时间
        private View mvLine;//虚线
        private TextView mtvAction;//行为
    }
}
