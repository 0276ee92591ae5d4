/*
 * Lists VIP card plans on top of RalsaRioBaseAdapter. convert fills each row with its price, name
 * and period, picks a card-type icon by row position, and shows the check icon only on the
 * selected row. setSelectPosition moves the selection and redraws. getSelectedItem returns the
 * plan at that index, which starts at 0.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.VipCatagoryItem;

import java.text.DecimalFormat;
import java.util.List;

public class VipCardCatagoryAdapter extends RalsaRioBaseAdapter<VipCatagoryItem> {
    private int selectPosition;

    public VipCardCatagoryAdapter(Context context, List<VipCatagoryItem> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition=selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder viewHolder, VipCatagoryItem item, int position) {
        TextView textView=viewHolder.getView(R.id.tv_price);
        ImageView imageView=viewHolder.getView(R.id.imgV_selected_icon);
        TextView durationTextView=viewHolder.getView(R.id.tv_days);
        ImageView typeImageView=viewHolder.getView(R.id.imgV_card_type);
        textView.setText(formatMoney(item.Price) + "元");
        durationTextView.setText(item.Name+"（"+item.Period+"天）");
        int resId=0;
        // Icons follow row order, not item data: rows 0, 1 and 2 get the quarter, half-year and
        // year icons, and any later row keeps resId 0.
        switch (position){
            case 0:
                resId=R.drawable.vip_quarter_card_icon;
                break;
            case 1:
                resId=R.drawable.vip_half_a_year_card;
                break;
            case 2:
                resId=R.drawable.vip_year_card;
                break;
        }
        typeImageView.setImageResource(resId);
        imageView.setVisibility(selectPosition== position ?View.VISIBLE: View.GONE);
    }

    /**
     * Indexes mDatas without a bounds check, so the list must hold at least selectPosition + 1
     * items.
     */
    public  VipCatagoryItem getSelectedItem(){
        return  mDatas.get(selectPosition);
    }

    /**
     * Drops a zero fraction. "30" parses to 30.0, matches both patterns and formats as "30".
     * "12.50" gives "12.5", and empty input gives "0". Negative values, or values whose
     * String.valueOf is scientific such as 1.0E7, fail the first pattern and are truncated to int.
     * Non-numeric text makes Double.valueOf throw NumberFormatException.
     */
    public String formatMoney(String value) {
        String price = "";
        double setValue = 0;
        if (TextUtils.isEmpty(value)) {
            setValue = 0;
        } else {
            setValue = Double.valueOf(value);
        }
        if (String.valueOf(setValue).matches("\\d+(\\.\\d+)")) {
            if (String.valueOf(setValue).matches("\\d+(\\.[0]*)")) {
                DecimalFormat df = new DecimalFormat("#");
                price = df.format(setValue);
            } else {
                price = String.valueOf(setValue);
            }
        } else {
            price = String.valueOf((int) setValue);
        }
        return price;
    }
}
