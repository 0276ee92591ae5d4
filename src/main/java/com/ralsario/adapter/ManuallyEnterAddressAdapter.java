/*
 * Binds LandmarkItem entries into list rows through RalsaRioBaseAdapter, showing each landmark's
 * name and address line. The row's selection icon is always hidden here, so this adapter never
 * marks an entry as chosen.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.LandmarkItem;

import java.util.List;

/**
 * 手动添加地址适配器
 */
public class ManuallyEnterAddressAdapter extends RalsaRioBaseAdapter<LandmarkItem> {

    public ManuallyEnterAddressAdapter(Context context, List<LandmarkItem> mDatas,
                                       int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public int getCount() {
        // A null data list yields zero rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void convert(ViewHolder viewHolder, LandmarkItem item, int position) {
        final TextView locationaddress = viewHolder.getView(R.id.locationaddress);
        final ImageView locationaddressselected = viewHolder.getView(R.id.locationaddressselected);
        final TextView locationsugest = viewHolder.getView(R.id.locationsugest);
        // Binding happens only for a non-null item, and the selection marker is forced GONE on
        // every bound row.
        if (item != null) {
            locationaddress.setText(item.LandmarkName);
            locationsugest.setText(item.Address);
            locationaddressselected.setVisibility(View.GONE);
        }
    }

}
