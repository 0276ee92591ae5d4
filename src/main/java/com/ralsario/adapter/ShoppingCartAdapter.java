/*
 * Lists the dishes in a cart with their count, line price and buttons to add or remove one, and
 * shows the cart's packaging and delivery costs under the last row. A button click changes that
 * dish's Quantity in place, redraws the row's count and price, animates the count and then sums
 * quantities and prices over all rows for the OnChangeListener. setOnChangeListener has to be
 * called before the first click, since the totals are passed to the listener without a null check.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.utils.Globals;

import java.util.List;

public class ShoppingCartAdapter extends RalsaRioBaseAdapter<DSFood>{
    /**
     * Source of the packaging and delivery costs on the last row; when null those two texts are
     * left as they were.
     */
    private DSCart currentCart;
    private OnChangeListener changeListener;

    public ShoppingCartAdapter(List<DSFood> data, Context context, DSCart currentCard) {
        super(context, data, R.layout.item_shopping_cart);
        this.currentCart = currentCard;
    }

    /**
     * Rows are built by getView below, which never calls this.
     */
    @Override
    public void convert(com.ralsario.adapter.ViewHolder viewHolder, DSFood item, int position) {
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart, null);
            viewHolder.mCountTextView = (TextView)view.findViewById(R.id.tv_count);//数量
            viewHolder.mPriceTextView = (TextView)view.findViewById(R.id.tv_price);
            viewHolder.mFoodNameTextView = (TextView)view.findViewById(R.id.tv_food_name);
            viewHolder.mDelButton = (Button)view.findViewById(R.id.btn_delete);//减一
            viewHolder.mAddButton = (Button)view.findViewById(R.id.btn_add);//加一
            viewHolder.mCostLayout = (LinearLayout)view.findViewById(R.id.cost_layout);
            viewHolder.mPackingCharge = (TextView) view.findViewById(R.id.tv_packing_charge);
            viewHolder.mDistribution = (TextView) view.findViewById(R.id.tv_distribution_charge);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        final DSFood dsCartItem = mDatas.get(position);
        if (dsCartItem != null) {
            viewHolder.mFoodNameTextView.setText(dsCartItem.Name);
            // Line total is price times quantity, e.g. a price of 12 with quantity 3 shows 36.
            viewHolder.mPriceTextView.setText((dsCartItem.Price * dsCartItem.Quantity) + "");
            // Quantity is truncated for display, so 0.5 shows as 0 and 1.5 as 1.
            viewHolder.mCountTextView.setText((int) dsCartItem.Quantity + "");

            // A new listener is set on every bind so a recycled row's buttons act on the dish now
            // shown, not the one bound before.
            View.OnClickListener clickListener = setOnClickListener(viewHolder, dsCartItem);
            viewHolder.mAddButton.setOnClickListener(clickListener);
            viewHolder.mDelButton.setOnClickListener(clickListener);

            // Only the last row shows the cost block; others set it to GONE because a recycled
            // view may still have it visible.
            if (position == mDatas.size() - 1) {
                viewHolder.mCostLayout.setVisibility(View.VISIBLE);
                if (currentCart != null) {
                    viewHolder.mPackingCharge.setText(currentCart.cartInfo.PackagingCost + "");
                    viewHolder.mDistribution.setText(currentCart.cartInfo.DeliveryCost + "");
                }
            }else {
                viewHolder.mCostLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private View.OnClickListener setOnClickListener(final ViewHolder viewHolder,final DSFood dsCartItem) {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                case R.id.btn_delete:
                    // Minimum comes from the global food table keyed by the id as a string. Above
                    // the minimum, 1 drops to 0.5 and other values drop by 1; at or below it the
                    // dish goes to 0. With minimum 0.5: 2 to 1, 1 to 0.5, 0.5 to 0.
                    if (dsCartItem.Quantity > Globals.instance().foodList.get("" + dsCartItem.FoodID).MinOrderQuantity) {
                        if (dsCartItem.Quantity == 1f) {
                            dsCartItem.Quantity -= 0.5;
                        } else {
                            dsCartItem.Quantity--;
                        }
                    } else {
                        dsCartItem.Quantity = 0f;
                    }
                    break;

                case R.id.btn_add:
                    // From 0 a dish jumps straight to its minimum order quantity; 0.5 rounds up to
                    // 1; other values rise by 1.
                    if (dsCartItem.Quantity == 0) {
                        dsCartItem.Quantity = Globals.instance().foodList.get("" + dsCartItem.FoodID).MinOrderQuantity;
                    } else if (dsCartItem.Quantity == 0.5) {
                        dsCartItem.Quantity += 0.5;
                    } else {
                        dsCartItem.Quantity++;
                    }
                    // Only adding updates the minus button's visibility; removing down to 0 leaves
                    // it as it was.
                    viewHolder.mDelButton.setVisibility(dsCartItem.Quantity > 0 ? View.VISIBLE:View.GONE);
                    break;

                default:
                    break;
                }

                viewHolder.mCountTextView.setText(String.valueOf((int)dsCartItem.Quantity));
                viewHolder.mPriceTextView.setText((dsCartItem.Price * dsCartItem.Quantity) + "");
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.foodcount);
                viewHolder.mCountTextView.startAnimation(animation);
                getOderNumAndTotalMoney(dsCartItem);
            }
        };
        return clickListener;
    }

    /**
     * 获取订单数量
     */
    protected void getOderNumAndTotalMoney(DSFood dsCartItem) {
        // totalNum += float keeps only the integer part after each addition, so quantities 0.5 and
        // 0.5 give 0 while totalMoney keeps the halves.
        float totalMoney = 0;
        int totalNum = 0;
        for (DSFood item : this.mDatas) {
            if (item != null) {
                totalNum += item.Quantity;
                totalMoney += item.Quantity * item.Price;
            }
        }
        changeListener.onChange(totalNum,totalMoney,dsCartItem);
    }

    public final class ViewHolder{
        private TextView mFoodNameTextView;
        private TextView mCountTextView;
        private TextView mPriceTextView;
        private Button mDelButton;
        private Button mAddButton;
        private LinearLayout mCostLayout;
        public TextView mPackingCharge;
        public TextView mDistribution;
    }

    public void setOnChangeListener(OnChangeListener listener){
        this.changeListener = listener;
    }

    public interface OnChangeListener{
        public void onChange(int num,float totalMoney,DSFood dsCartItem);
    }
}
