/*
 * Shows one landmark as a list row, with its name and address text, and keeps the selection mark
 * hidden. A null item returns early and leaves whatever the row last displayed.
 */
package com.ralsario.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsario.R;
import com.ralsario.adapter.base.AdapterItem;
import com.ralsario.models.LandmarkItem;

public class ManuallyEnterAddressItem extends AdapterItem<LandmarkItem> {

    @Bind(R.id.locationaddressselected)
    ImageView locationaddressselected;
    @Bind(R.id.locationaddress)
    TextView locationaddress;
    @Bind(R.id.locationsugest)
    TextView locationsugest;


    @Override
    protected int getLayoutId() {
        return R.layout.item_manually_enter_address;
    }

    @Override
    public void bindView(LandmarkItem data, int position) {
        if (data == null) {
            return;
        }
        locationaddress.setText(data.LandmarkName);
        locationsugest.setText(data.Address);
        // Hidden on every bind, so a row of this item never shows the mark.
        locationaddressselected.setVisibility(View.GONE);
    }
}
