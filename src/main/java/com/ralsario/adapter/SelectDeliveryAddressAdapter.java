/*
 * Shows one row per delivery address in the caller's list, pairing each address's landmark and
 * address text with the name, title and mobile number of the stored user profile. Each row's edit
 * icon opens EditAddressActivity in edit mode, passing that address's fields as string extras. The
 * adapter reads the list it was given and keeps no other state.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.EditAddressActivity;
import com.ralsario.models.DSAddressItem;
import com.ralsario.util.AppUtil;

import java.util.ArrayList;

public class SelectDeliveryAddressAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor; getCount and getItem read it directly, so a null
     * list throws on the first getCount.
     */
    private ArrayList<DSAddressItem> addressList = null;
    private Context context;
    
    public SelectDeliveryAddressAdapter(Context context,ArrayList<DSAddressItem> addressItems){
        this.addressList = addressItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public DSAddressItem getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever items are inserted or removed before
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so no row view is
        // reused between positions.
        View view = View.inflate(context, R.layout.item_select_delivery_address, null);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        TextView tv_address_number = (TextView) view.findViewById(R.id.tv_address_number);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImageView iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
        // Final so the edit listener below captures this row's address rather than whatever
        // position is bound later.
        final DSAddressItem addressItem = addressList.get(position);
        tv_address.setText(addressItem.LandmarkName);
        tv_address_number.setText(addressItem.Address);
        // Name and phone come from the stored profile, so every row shows the same contact. Gender
        // 1 selects the sir suffix and any other value the lady suffix.
        tv_name.setText(String.format("%s%s",AppUtil.getProfile().PersonalInformation.Name,
                AppUtil.getProfile().PersonalInformation.Gender == 1 ? RalsarioApplication.getInstance().getResources().getString(R.string.sir) :
                    RalsarioApplication.getInstance().getResources().getString(R.string.lady)));
        tv_phone.setText(AppUtil.getProfile().PersonalInformation.Mobile);
        System.out.println("------------->"+addressItem.toString());
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,EditAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("landmarkname",addressItem.LandmarkName);
                bundle.putString("address",addressItem.Address);
                // The numeric ids are turned into text by string concatenation, so the edit screen
                // receives them as strings, not numbers.
                bundle.putString("oldAreaId",""+addressItem.AreaId);
                bundle.putString("AddressId", ""+addressItem.AddressId);
                bundle.putBoolean("is_edit", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
