/*
 * Lists saved delivery addresses and shows a city heading only above the first address of each
 * city. cacle maps each city name to the index of that city's first item; it runs in the
 * constructor and before every notifyDataSetChanged, so convert can compare its position against
 * that map. convert fills in the landmark, address, contact name with a title chosen by sex, and
 * phone. Where the address has no contact, sex or phone, it falls back to the user's profile.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.Profile;
import com.ralsario.util.AppUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class HistoryAddressAdapter extends RalsaRioBaseAdapter<DSAddressItem> {
	
	// 城市名 -> 该城市第一条地址的位置
	private LinkedHashMap<String, Integer> cityCatagoryMap;
	
	
	public HistoryAddressAdapter(Context context, List<DSAddressItem> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// Runs after super because it reads the inherited mDatas list that super receives.
		cacle();
		
	}

	
	/**
	 * 记录每个城市第一条地址所在的位置
	 */
	private void cacle() {
		String tempCityId="";
		cityCatagoryMap = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < mDatas.size(); i++) {
			DSAddressItem item = mDatas.get(i);
			// A new entry starts only when CityID differs from the previous item, so the list is
			// expected to be grouped by city; a city seen again after another overwrites its
			// entry. E.g. city ids 1,1,2 give entries at 0 and 2.
			if(!TextUtils.equals(tempCityId, item.CityID+"")){
				tempCityId = item.CityID+"";
				cityCatagoryMap.put(CityDBUtil.getCityNameByCityId(tempCityId), i);
			}
		}
	}

	@Override
	public void convert(ViewHolder viewHolder, DSAddressItem item, int position) {
		
		TextView historyaddressname = viewHolder.getView(R.id.historyaddressname);
		TextView tv_address_number = viewHolder.getView(R.id.tv_address_number);
		TextView tv_user_name = viewHolder.getView(R.id.tv_user_name);
		TextView tv_phone = viewHolder.getView(R.id.tv_phone);
		TextView mCityNameTextView = viewHolder.getView(R.id.tv_city_name);
		

		// 地址
			DSAddressItem dsAddressItem = item;
			if (dsAddressItem != null) {
				
				//显示城市（只显示城市的第一条地址前边）
				int position2 = cityCatagoryMap.get(CityDBUtil.getCityNameByCityId(("" + dsAddressItem.CityID)));
				// The heading shows only on the row recorded as its city's first index.
				if (position2==position) {
					mCityNameTextView.setVisibility(View.VISIBLE);
					mCityNameTextView.setText(CityDBUtil.getCityNameByCityId(dsAddressItem.CityID+""));
				}else{
					mCityNameTextView.setVisibility(View.GONE);
				}
				
				historyaddressname.setText(dsAddressItem.LandmarkName);
				tv_address_number.setText(dsAddressItem.Address);
				if (!TextUtils.isEmpty(dsAddressItem.LinkMan)) {
					String name = dsAddressItem.LinkMan;
					// Names over 5 characters are cut to their first 5 plus an ellipsis, e.g. a
					// 7-character name shows 5 characters then "...".
					if (!TextUtils.isEmpty(name)&&name.length()>5){
						name = name.substring(0, 5)+"...";
					}
					int sex = 0;
					// Sex 0 on the address falls back to the profile gender; 1 gets the first
					// title and any other value the second.
					if (dsAddressItem.Sex != 0) {
						sex = dsAddressItem.Sex;
					}else{
						sex = AppUtil.getProfile().PersonalInformation.Gender;
					}
					if(TextUtils.isEmpty(name)){
						name = AppUtil.getProfile().PersonalInformation.Name.substring(0, 5)+"...";
					}
					tv_user_name.setText(name+(sex == 1 ? "  先生":"  女士"));
				} else {
					Profile profile = AppUtil.getProfile();
					if (profile != null) {
						String name = profile.PersonalInformation.Name;
						if(!TextUtils.isEmpty(name)&&name.length()>5){
							name = name.substring(0, 5)+"...";
						}
						tv_user_name.setText(name+(profile.PersonalInformation.Gender == 1 ? "  先生" : "  女士"));
					}
				}

				// An address without a phone shows the profile's mobile number instead.
				if (TextUtils.isEmpty(dsAddressItem.Phone)) {
					tv_phone.setText(AppUtil.getProfile().PersonalInformation.Mobile);
				} else {
					tv_phone.setText(dsAddressItem.Phone);
				}
			}
	}


	/**
	 * Rebuilds the city index, then delegates.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Rebuilding first means the rows redrawn by super read first-index positions for the
		// current data.
		cacle();
		super.notifyDataSetChanged();
	}

}
