/*
 * Shows the ordered foods of the global cart for one restaurant, keeps the item count, the total
 * and the checkout button up to date as quantities change, and opens the order review screen.
 * onCreate runs initView first, which reads the cart from Globals, wraps it in a CartUtil and
 * reads the restaurant from the "restaurant" intent extra. loadData then copies the cart's
 * OrderFoodItems values into a list for ShoppingCartAdapter. The adapter reports each change
 * through onChange, which drops items whose quantity reaches zero from both the list and the
 * global map, rewrites the totals and updates the button. Every cart edit goes straight to the
 * cart object held by Globals.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.adapter.ShoppingCartAdapter;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ShoppingCartActivity extends Activity implements View.OnClickListener, ShoppingCartAdapter.OnChangeListener {

    private ImageView mBackButton;
    private TextView mTitleTextView;
    private Button mCommitButton;
    private ImageView mRightButton;
    private TextView mTotalMoneyTextView;
    private TextView mTotalOrderTextView;
    private ListView listView;
    private ArrayList<DSFood> foodList;
    private ShoppingCartAdapter adapter;
    /**
     * The same object returned by Globals.instance().getCurrentCart(), read once in initView.
     */
    private DSCart currentCart;
    private DSRestaurant mCurrentRestaurant;

    /**
     * Bound to currentCart in initView and used to recompute the subtotal before totals are shown.
     */
    private CartUtil cartUtil;

    /**
     * initView must run before loadData, because loadData uses listView and currentCart, and the
     * totals code uses cartUtil and mCurrentRestaurant.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shopping_cart);
        initView();
        loadData();
    }

    /**
     * Row order follows the HashMap's iteration order, not the order in which foods were added. If
     * the map is null, no adapter is set and foodList stays null.
     */
    private void loadData() {
        HashMap<String, DSFood> orderFoodItems = Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems;

        if (orderFoodItems != null) {
            Collection<DSFood> mCartItems = orderFoodItems.values();
            foodList = new ArrayList<DSFood>();
            for (DSFood dsCartItem : mCartItems) {
                foodList.add(dsCartItem);
            }
            // The adapter gets this same list instance, so removals made in onChange reach the
            // rows once notifyDataSetChanged runs.
            adapter = new ShoppingCartAdapter(foodList, this, currentCart);
            listView.setAdapter(adapter);
            adapter.setOnChangeListener(this);
            getOderNumAndTotalMoney(foodList);

        }
    }

    private void initView() {
        mBackButton = (ImageView) findViewById(R.id.left_button);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mTotalMoneyTextView = (TextView) findViewById(R.id.tv_money);
        mTotalOrderTextView = (TextView) findViewById(R.id.tv_number);
        mRightButton = (ImageView) findViewById(R.id.right_button);
        mCommitButton = (Button) findViewById(R.id.btn_commit);
        listView = (ListView) findViewById(R.id.listView);

        mRightButton.setVisibility(View.GONE);
        mBackButton.setOnClickListener(this);
        mCommitButton.setOnClickListener(this);
        currentCart = Globals.instance().getCurrentCart();
        cartUtil = new CartUtil(currentCart);
        mCurrentRestaurant = (DSRestaurant) getIntent().getSerializableExtra("restaurant");
        if (mCurrentRestaurant != null) {
            mTitleTextView.setText(mCurrentRestaurant.businessDetails.Name);
        }
        updateCommitButtonStatus();
    }


    /**
     * Example with MinConsumption 20: a Subtotal of 12.5 gives diff 7.5, the text "差7.5元起送" and a
     * disabled button. A Subtotal of 15 gives diff 5.0, shown as "差5". Once the Subtotal reaches
     * 20 the else-if shows "去结算" and enables the button. With MinConsumption 0 the first test
     * fails and the else-if enables the button. With no cart, only the text changes.
     */
    private void updateCommitButtonStatus() {
        if (currentCart != null) {
            if (mCurrentRestaurant.businessDetails.MinConsumption != 0.0f && currentCart.cartInfo.Subtotal < mCurrentRestaurant.businessDetails.MinConsumption) {
                float diff = mCurrentRestaurant.businessDetails.MinConsumption - currentCart.cartInfo.Subtotal;
                if (diff > 0.0f) {
                    // A float that equals its int cast is printed without the ".0" that string
                    // concatenation would add.
                    if ((int) diff == diff) {
                        mCommitButton.setText("差" + (int) diff + "元起送");
                    } else {
                        mCommitButton.setText("差" + diff + "元起送");
                    }
                    mCommitButton.setSelected(false);
                    mCommitButton.setClickable(false);
                } else {
                    mCommitButton.setText("去结算");
                    mCommitButton.setSelected(true);
                    mCommitButton.setClickable(true);
                }

            } else if (mCurrentRestaurant.businessDetails.MinConsumption >= 0.0f && currentCart.cartInfo.Subtotal >= mCurrentRestaurant.businessDetails.MinConsumption) {
                mCommitButton.setText("去结算");
                mCommitButton.setSelected(true);
                mCommitButton.setClickable(true);
            }
        } else {
            if (mCurrentRestaurant.businessDetails.MinConsumption != 0.0f) {
                mCommitButton.setText("差" + (int) mCurrentRestaurant.businessDetails.MinConsumption + "元起送");
            }
        }
    }

    /**
     * Sums Quantity and Quantity × Price over the non-null items. For example, 2 × 8.5 plus 1 × 3
     * gives 3 items and 20.0. With a DeliveryCost of 5 and a PackagingCost of 1, the label shows
     * "¥26.0".
     */
    protected void getOderNumAndTotalMoney(ArrayList<DSFood> foodList) {
        int totalNum = 0;
        float totalMoney = 0;
        for (DSFood dsCartItem : foodList) {
            if (dsCartItem != null) {
                totalNum += dsCartItem.Quantity;
                totalMoney += dsCartItem.Quantity * dsCartItem.Price;
            }
        }
        // Runs before cartInfo's delivery and packaging costs are read below.
        cartUtil.calcSubtotal(mCurrentRestaurant.businessDetails, Globals.instance().foodList);
        mTotalMoneyTextView.setText("¥" + (currentCart.cartInfo.DeliveryCost + totalMoney + currentCart.cartInfo.PackagingCost));
        mTotalOrderTextView.setText(totalNum + "份菜品");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.btn_commit:
                Intent intent = new Intent(this, ReviewOrderActivity.class);
                // ReviewOrderActivity receives the restaurant, its FavorableCode as "coupon", and
                // the cart's delivery cost.
                intent.putExtra("setMealMarket", false);
                intent.putExtra("coupon", mCurrentRestaurant.businessDetails.FavorableCode);
                intent.putExtra("deliveryCost", Globals.instance().getCurrentCart().cartInfo.DeliveryCost);
                intent.putExtra("currentRestaurant", mCurrentRestaurant);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onChange(int totalOrder, float totalMoney, DSFood dsCartItem) {
        if (totalOrder == 0) {
            Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.clear();
            finish();
        }
        cartUtil.calcSubtotal(mCurrentRestaurant.businessDetails, Globals.instance().foodList);
        // An item at zero quantity leaves both the adapter's list and the global order map.
        if (dsCartItem.Quantity == 0f) {
            foodList.remove(dsCartItem);
            deleteDSCartItem(dsCartItem);
        }
        mTotalMoneyTextView.setText("¥" + (currentCart.cartInfo.DeliveryCost + totalMoney + currentCart.cartInfo.PackagingCost));
        mTotalOrderTextView.setText(totalOrder + "份菜品");
        // Subtotal must be written before updateCommitButtonStatus reads it. ActualReceipt adds
        // packaging but not delivery.
        currentCart.cartInfo.Subtotal = totalMoney;
        currentCart.cartInfo.ActualReceipt = currentCart.cartInfo.PackagingCost + totalMoney;
        updateCommitButtonStatus();
        // Runs last, so the rows reflect any removal made above.
        adapter.notifyDataSetChanged();
    }

    /**
     * Searches the global order map for the first value equal to the item and removes its key. The
     * search is linear in the number of entries.
     */
    public void deleteDSCartItem(DSFood dsCartItem) {
        String key = "";
        for (Map.Entry<String, DSFood> entry : Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.entrySet()) {
            if (dsCartItem.equals(entry.getValue())) {
                key = entry.getKey();
                break;
            }
        }
        Globals.instance().getCurrentCart().cartRestaurant.OrderFoodItems.remove(key);
    }
}
