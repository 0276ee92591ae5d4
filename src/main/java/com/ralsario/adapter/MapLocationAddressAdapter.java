/*
 * Binds LandmarkItem entries into location rows. When constructed with type 1, position 0 is
 * styled as the current location: 85 dp tall, red name and a current-location icon. Every other
 * row is 60 dp tall with dark text and an icon chosen by whether the item has a non-zero AreaId.
 * An empty address hides the second text line.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.LandmarkItem;
import com.ralsario.util.DensityUtils;

import java.util.List;

public class MapLocationAddressAdapter extends RalsaRioBaseAdapter<LandmarkItem> {
    /**
     * 0 styles every row alike; 1 gives position 0 the current-location styling.
     */
    private int posionType;// 0 只显示地址名称，地址名称预估距离 1。显示当前位置。

    public MapLocationAddressAdapter(Context context, List<LandmarkItem> mDatas,
                                     int itemLayoutId,int type) {
        super(context, mDatas, itemLayoutId);
        posionType=type;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void convert(ViewHolder viewHolder, LandmarkItem item, int position) {
        final TextView locationaddress = viewHolder.getView(R.id.locationaddress);
        final TextView locationsugest = viewHolder.getView(R.id.locationsugest);
        final ImageView location = viewHolder.getView(R.id.location);
        final RelativeLayout content_layout = viewHolder.getView(R.id.tope_layout);
        // The current-location styling applies only to the first row, and only when the adapter
        // was built with type 1.
        if (position==0 && posionType==1) {
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px( 85));
            content_layout.setLayoutParams(params);
            locationaddress.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
            location.setImageResource(R.drawable.current_location_icon);
        }else {
            // Height and text color are reset on every other row, so a recycled view that once
            // held the first row loses that styling.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px( 60));
            content_layout.setLayoutParams(params);
            locationaddress.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
            // A null item or an AreaId of 0 gets the unuse icon; any other AreaId gets the use
            // icon.
            if (item == null || item.AreaId == 0) {
                location.setImageResource(R.drawable.unuse_location_icon);
            } else {
                location.setImageResource(R.drawable.use_location_icon);
            }
        }
        if (item != null) {
            locationaddress.setText(item.LandmarkName);
            // The address line is toggled on each bind, so an empty address hides the line and a
            // reused view shows it again for the next address.
            if (TextUtils.isEmpty(item.Address)) {
                locationsugest.setVisibility(View.GONE);
            } else {
                locationsugest.setVisibility(View.VISIBLE);
                locationsugest.setText(item.Address);
            }
        }
    }

}
