/*
 * Renders one saved delivery address in a list where addresses are grouped under city headings.
 * The constructor scans the whole list once to record where each city's group starts, and bindView
 * shows the city heading only on that row. bindView also fills landmark, address, contact name
 * with a title suffix, and phone, and falls back to the signed-in profile when the address has no
 * contact or phone.
 */
package com.ralsario.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsario.R;
import com.ralsario.adapter.base.AdapterItem;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.Profile;
import com.ralsario.util.AppUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class HistoryAddressItem extends AdapterItem<DSAddressItem> {
    @Bind(R.id.city_name) TextView mCityNameTextView;
    @Bind(R.id.historyaddressname) TextView historyaddressname;
    @Bind(R.id.addressnumber) TextView addressNumber;
    @Bind(R.id.username) TextView mUserNameTextView;
    @Bind(R.id.phone) TextView mPhoneTextView;

    // city name -> position of the first address in that city
    private LinkedHashMap<String, Integer> cityIndexMap;

    public HistoryAddressItem(List<DSAddressItem> items) {
        buildCityIndex(items);
    }

    private void buildCityIndex(List<DSAddressItem> items) {
        String oldCityId = "";
        cityIndexMap = new LinkedHashMap<>();

        // An entry is written whenever CityID differs from the previous item's; if a city
        // reappears after another one, put replaces its index with the later run's start, e.g. IDs
        // [3,3,5,3] give city 3 -> 3 and city 5 -> 2.
        for (int i = 0; i < items.size(); i++) {
            DSAddressItem dsAddressItem = items.get(i);
            if (!TextUtils.equals(oldCityId, dsAddressItem.CityID + "")) {
                oldCityId = dsAddressItem.CityID + "";
                cityIndexMap.put(CityDBUtil.getCityNameByCityId(oldCityId), i);
            }
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.item_listview_addressfoot;
    }

    @Override public void bindView(DSAddressItem data, int pisition) {
        if (data == null) return;

        // The heading shows only on the row whose position equals the stored group start, so
        // positions must refer to the same list passed to the constructor.
        if (cityIndexMap.get(CityDBUtil.getCityNameByCityId(data.CityID + "")) == pisition) {
            mCityNameTextView.setVisibility(View.VISIBLE);
            mCityNameTextView.setText(CityDBUtil.getCityNameByCityId(data.CityID + ""));
        } else {
            mCityNameTextView.setVisibility(View.GONE);
        }

        this.historyaddressname.setText(data.LandmarkName);
        this.addressNumber.setText(data.Address);



        if (!TextUtils.isEmpty(data.LinkMan)) {
            String name = data.LinkMan;
            // Names longer than five characters are cut to five plus an ellipsis, e.g. "Alexander"
            // becomes "Alexa...".
            if (!TextUtils.isEmpty(name) && name.length() > 5) {
                name = name.substring(0, 5) + "...";
            }

            // A nonzero Sex on the address wins; with Sex 0 and a profile loaded, the profile's
            // Gender is used. Gender 1 then selects the 先生 suffix and any other value selects 女士.
            int gender = ((data.Sex != 0 || AppUtil.getProfile() == null) ? data.Sex : AppUtil.getProfile().PersonalInformation.Gender);
            if (TextUtils.isEmpty(name)) {
                String name2 = AppUtil.getProfile().PersonalInformation.Name;
                name2 = name2.substring(0, 5) + "...";
                name = name2;
            }
            String ss = "";
            if (gender == 1) {
                ss = "  " + "先生";
            } else {
                ss = "  " + "女士";
            }

            mUserNameTextView.setText(name + ss);
        } else {
            Profile mProfile = AppUtil.getProfile();
            if (mProfile != null) {
                String name = mProfile.PersonalInformation.Name;
                if (!TextUtils.isEmpty(name) && name.length() > 5) {
                    name = name.substring(0, 5) + "...";
                }
                String ss = "";
                if (mProfile.PersonalInformation.Gender == 1) {
                    ss = "  " + "先生";
                } else {
                    ss = "  " + "女士";
                }
                mUserNameTextView.setText(name + ss);
            }
        }

        // An empty phone on the address shows the profile's mobile, or an empty string when no
        // profile is loaded.
        if (TextUtils.isEmpty(data.Phone)) {
            Profile phoneProfile = AppUtil.getProfile();
            this.mPhoneTextView.setText(phoneProfile != null ? phoneProfile.PersonalInformation.Mobile : "");
        } else {
            this.mPhoneTextView.setText(data.Phone);
        }
    }




}
