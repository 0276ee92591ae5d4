/*
 * Shows a list of cities through the shared RalsaRioBaseAdapter, whose convert callback writes
 * each DSCity's Name into the row's tv_city_name view.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.DSCity;

import java.util.List;

public class DistributionRangeCityAdapter extends RalsaRioBaseAdapter<DSCity> {

    public DistributionRangeCityAdapter(Context context, List<DSCity> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, DSCity item, int position) {
        TextView mCityName = (TextView) viewHolder.getView(R.id.tv_city_name);
        // Reads the city from mDatas at the given position rather than from the item parameter.
        mCityName.setText(mDatas.get(position).Name);
    }
}
