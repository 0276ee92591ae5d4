/*
 * Shows a purchase-limit price-increase tip in a list row, taking the Tips text from the LimitItem
 * given to the constructor and placing it in tvPrompt1 once the layout is bound.
 */
package com.ralsario.adapter.item;

import android.content.Context;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsario.R;
import com.ralsario.adapter.base.AdapterItem;
import com.ralsario.models.LimitItem;
import com.ralsario.util.StringUtils;

/**
 * 限购加价提示
 */
public class PurchasePriceIncreasePrompt extends AdapterItem<LimitItem> {

    @Bind(R.id.tv_prompt1)
    TextView tvPrompt1;

    private LimitItem limitItem;
    private Context context;

    public PurchasePriceIncreasePrompt(Context context, LimitItem limitItem) {
        this.limitItem = limitItem;
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_purchase_price_increase_prompt;
    }

    @Override
    public void bindView(LimitItem limitItem, int pos) {
        // If the stored item is null or its Tips are empty, setText is skipped and tvPrompt1 keeps
        // whatever text it already had.
        if (this.limitItem != null) {
            if (!StringUtils.isEmpty(this.limitItem.Tips)) {
                tvPrompt1.setText(this.limitItem.Tips);
            }
        }
    }

}
