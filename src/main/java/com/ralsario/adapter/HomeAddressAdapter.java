/*
 * Renders each saved delivery address as a list row and opens the edit screen for it when its edit
 * icon is tapped. setParams supplies the mode flag, a map from group key to row position, the
 * restaurant area ID and a phone list; convert reads all four, so in order mode setParams must run
 * before rows are drawn. In order mode rows are grouped as in range or out of range of the
 * restaurant area and the stored contact's address is marked as selected; otherwise rows are
 * grouped by city name. The hosting context must be a HomeAddressActivity, since the click handler
 * casts to it.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.EditAddressActivity;
import com.ralsario.activitys.HomeAddressActivity;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSAddressItem;
import com.ralsario.util.AppUtil;
import com.ralsario.util.SPUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeAddressAdapter extends
		RalsaRioBaseAdapter<DSAddressItem> {
	private boolean isFromOrder;
	/**
	 * Holds, for each group key, the position of that group's first row: a row gets a group header
	 * only when the map value for its own key equals its position.
	 */
	private LinkedHashMap<String, Integer> cityCatagoryMap;
	private String mRestaurantAreaId;
	private ArrayList<String> mobileList;

	public HomeAddressAdapter(Context context, List<DSAddressItem> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder viewHolder, final DSAddressItem item,
			final int position) {
		TextView tv_address = viewHolder.getView(R.id.tv_address);
		TextView tv_address_d = viewHolder.getView(R.id.tv_address_d);
		TextView tv_name = viewHolder.getView(R.id.tv_name);
		LinearLayout ll_unused_bg = viewHolder.getView(R.id.ll_unused_bg);
		TextView tv_phone = viewHolder.getView(R.id.tv_phone);
		ImageView iv_more = viewHolder.getView(R.id.iv_more);
		View hintLayout = viewHolder.getView(R.id.hintLayout);
		LinearLayout ll_address = viewHolder.getView(R.id.ll_address);
		View view_selected = viewHolder.getView(R.id.view_selected);
		TextView mCityNameTextView = viewHolder.getView(R.id.tv_city_name);
		TextView mWarnTextView = viewHolder.getView(R.id.tv_warn_text);
		if(isFromOrder){
			// Every row at or after the start of the out-of-range group is marked unusable; with a
			// value of 3, rows 3, 4, … show the warning and an overlay, and their edit icon is
			// disabled.
			if(position >= cityCatagoryMap.get("outOfRangeAddress")){
				mWarnTextView.setVisibility(View.VISIBLE);
				iv_more.setEnabled(false);
				iv_more.setImageResource(R.drawable.warn_address);
				ll_unused_bg.setVisibility(View.VISIBLE);
			}else{
				mWarnTextView.setVisibility(View.GONE);
				iv_more.setEnabled(true);
				iv_more.setImageResource(R.drawable.new_edit_address);
				ll_unused_bg.setVisibility(View.GONE);
			}
			// The key comes from comparing the item's area with the restaurant area, so the header
			// text is chosen from the same key that located the group.
			if(cityCatagoryMap.get(CityDBUtil.getTagNameByAreaId(item.AreaId + "", mRestaurantAreaId)) == position){
				mCityNameTextView.setVisibility(View.VISIBLE);
				String key = CityDBUtil.getTagNameByAreaId(item.AreaId + "", mRestaurantAreaId);
				if(key.equals("inRangeAddress")){
					mCityNameTextView.setText(mContext.getResources().getString(R.string.in_range_address));
				}else{
					mCityNameTextView.setText(mContext.getResources().getString(R.string.outof_range_address));
				}
			}else{
				mCityNameTextView.setVisibility(View.GONE);
			}
		} else{
			// Outside order mode a null map means no city headers are managed here, and the header
			// view keeps whatever visibility it already had.
			if(cityCatagoryMap != null){
			if(cityCatagoryMap.get(CityDBUtil.getCityNameByCityId(item.CityID + "")) == position){
				mCityNameTextView.setVisibility(View.VISIBLE);
				mCityNameTextView.setText(CityDBUtil.getCityNameByCityId(item.CityID + ""));
			}else{
				mCityNameTextView.setVisibility(View.GONE);
			}
			}
		}
		if (isFromOrder) {
			ll_address.setBackgroundResource(R.drawable.list_item_pressed);
			// The row whose AddressId matches the stored contact info is the currently chosen
			// address and gets the selection marker.
			if (TextUtils.equals(mDatas.get(position).AddressId,
					SPUtil.getContactInfo().AddressId)) {
				view_selected.setVisibility(View.VISIBLE);
			} else {
				view_selected.setVisibility(View.GONE);
			}
		} else {
			ll_address.setBackgroundColor(Color.WHITE);
		}

		tv_address.setText(item.LandmarkName);
		tv_address_d.setText(item.Address);
		// An address with no detail text is shown as needing edit, in red, with the phone hidden.
		if (TextUtils.isEmpty(item.Address)) {
			tv_name.setTextColor(mContext.getResources().getColor(
					R.color.color_public_red));
			tv_name.setText(mContext.getResources().getString(
					R.string.this_address_need_edit));
			tv_phone.setVisibility(View.GONE);
		} else {
			tv_name.setTextColor(mContext.getResources().getColor(
					R.color.no_edit));
			tv_phone.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.LinkMan)) {
				int sex;
				// A Sex of 0 falls back to the profile's gender; 1 adds the sir suffix and any
				// other value adds the lady suffix.
				if(item.Sex != 0){
					sex = item.Sex;
				} else{
					sex = AppUtil.getProfile().PersonalInformation.Gender;
				}
				tv_name.setText(String.format("%s%s", item.LinkMan, sex == 1 ? RalsarioApplication.getInstance().getResources()
						.getString(R.string.sir)
						: RalsarioApplication.getInstance().getResources()
								.getString(R.string.lady)));
			} else {
				int sex;
				if(item.Sex != 0){
					sex = item.Sex;
				} else{
					sex = AppUtil.getProfile().PersonalInformation.Gender;
				}
				// Without a link man the profile's own name is used with the same suffix rule.
				tv_name.setText(String.format("%s%s", AppUtil.getProfile().PersonalInformation.Name, sex == 1
						? RalsarioApplication.getInstance().getResources()
								.getString(R.string.sir)
						: RalsarioApplication.getInstance().getResources()
								.getString(R.string.lady)));
			}
			// An empty item phone falls back to the profile's mobile number.
			if (TextUtils.isEmpty(item.Phone)) {
				tv_phone.setText(AppUtil.getProfile().PersonalInformation.Mobile);
			} else {
				tv_phone.setText(item.Phone);
			}
		}
		// hint is shown only under the tenth item when it is also the last one
		hintLayout.setVisibility((position == 9 && position == (mDatas.size() - 1)) ? View.VISIBLE
				: View.GONE);

		iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomeAddressActivity) mContext).setTempCityID(item.CityID);
				Intent editIntent = new Intent(mContext, EditAddressActivity.class);
				editIntent.putExtra("DSAddressItem", item);
				editIntent.putExtra("isEditAddress", true);
				// Only flags the current address when in order mode and the stored AddressId is
				// non-empty, not "0", and equal to this item's.
				if (isFromOrder
						&& !TextUtils.isEmpty(SPUtil.getContactInfo().AddressId)
						&& !TextUtils.equals(SPUtil.getContactInfo().AddressId, "0")
						&& TextUtils.equals(SPUtil.getContactInfo().AddressId,
								item.AddressId)) {
					editIntent.putExtra("is_edit_currentAddress", true);
				}
				editIntent.putExtra("restaurantAreaIdOrder", mRestaurantAreaId);
				editIntent.putExtra("is_from_order", isFromOrder);
				editIntent.putStringArrayListExtra("phoneList", mobileList);
				((HomeAddressActivity) mContext).startActivityForResult(editIntent, 100);
			}
		});
	}
	
	public void setParams(boolean isFromOrder, LinkedHashMap<String, Integer> cityCatagoryMap, String restaurantAreaId, ArrayList<String> mobileList){
		this.isFromOrder = isFromOrder;
		this.cityCatagoryMap = cityCatagoryMap;
		this.mRestaurantAreaId = restaurantAreaId;
		this.mobileList = mobileList;
	}
}
