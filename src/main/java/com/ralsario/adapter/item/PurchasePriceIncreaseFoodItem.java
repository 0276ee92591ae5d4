/*
 * Renders one dish row in a list of dishes whose purchase may carry a price difference, and lets
 * the user change the dish's quantity. bindView reads the dish from a map in rows and fills name,
 * price, unit, image, remark and tags. It shows the cart count for dishes in the fragment's
 * foodIds or waterIds, and it picks a sold-out label, a select button or a price-difference label
 * from LimitItem and the session cart. The + and - controls get a QuantityClickListener that
 * checks the category cap and then hands the change to the fragment's Check.
 */
package com.ralsario.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.ralsario.R;
import com.ralsario.adapter.base.AdapterItem;
import com.ralsario.listener.CheckPurchasePriceIncreasesListener;
import com.ralsario.fragment.FoodListFragment;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.FoodTags;
import com.ralsario.models.LimitItem;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.StringUtils;

import java.util.List;
import java.util.Map;

public class PurchasePriceIncreaseFoodItem extends AdapterItem implements View.OnClickListener {
    private BusinessDetails businessDetails;
    private FoodListFragment fragment;
    Context context;
    /**
     * Supplies Tips, which shifts the row index, and RequiredCategoryIDs and PriceDifferences,
     * which decide the row's purchase control.
     */
    LimitItem limit;
    CheckPurchasePriceIncreasesListener listener;
    @Bind(R.id.foodicon)
    public FrameLayout mIcon;
    @Bind(R.id.fooditem)
    public LinearLayout mFooditem;
    @Bind(R.id.foodprice)
    public TextView mPrice;
    @Bind(R.id.foodcountnum)
    public TextView mCount;
    @Bind(R.id.businessplan)
    public ImageView mBusinessplan;
    @Bind(R.id.foodname)
    public TextView mFoodName;

    @Bind(R.id.foodremarklayout)
    public LinearLayout mRemarkLayout;
    @Bind(R.id.foodremark)
    public TextView mFoodremark;
    @Bind(R.id.tag_parent_ll)
    public LinearLayout mTagsLayout;

    @Bind(R.id.select)
    public RelativeLayout mSelect;
    @Bind(R.id.shortpart)
    public RelativeLayout mShortPart;
    @Bind(R.id.soldout)
    public TextView mSoldOut;
    @Bind(R.id.leavingamount)
    public RelativeLayout mDec;

    @Bind(R.id.addamount)
    public RelativeLayout mAdd;
    @Bind(R.id.img_add)
    public ImageView mImgAdd;
    @Bind(R.id.img_dec)
    public ImageView mImgDec;
    @Bind(R.id.Price_lin)
    public LinearLayout mPriceLin;
    @Bind(R.id.foodremarkline)
    public ImageView mRemarkLine;
    @Bind(R.id.unit)
    public TextView mUnit;
    @Bind(R.id.tv_time_countdown)
    public TextView mTvTimeCountdownTag;
    @Bind(R.id.tv_show_add_price)
    public TextView mTvShowAddPrice;
    @Bind(R.id.food_special_tag_ll)
    public LinearLayout mFoodSpecialTagLL;
    @Bind(R.id.line_up_line)
    View itemEmpty;

    private String imageBaseUrl;
    /**
     * Holds one map per dish, keyed by the short codes read in bindView; when limit.Tips is set,
     * list position p reads rows.get(p - 1).
     */
    public List<? extends Map<String, ?>> rows;

    public PurchasePriceIncreaseFoodItem(Context context, FoodListFragment fragment, List<? extends Map<String, ?>> rows, BusinessDetails businessDetails, LimitItem limitItem) {
        this.context = context;
        this.rows = rows;
        // Read once here; every image URL built in bindView is this base plus the dish's foodUrl.
        this.imageBaseUrl = AppUtil.getPublicAllocation().ImageUrl;
        this.fragment = fragment;
        this.businessDetails = businessDetails;
        this.limit = limitItem;
    }

    //判断购物车是否存在指定的categoryID
    private boolean isCategoryInCart(List<String> categoryIds) {
        // A null list gives false and an empty list gives true; otherwise the result is true as
        // soon as one cart dish's FoodCatagoryID, turned into a string, is in the list, e.g.
        // ["12"] with a dish of category 12 in the cart.
        boolean result = false;
        if (categoryIds != null && categoryIds.size() > 0) {
            // Only OrderFoodItems is searched, so WaterItems in the cart never count.
            Map<String, DSFood> fooditems = RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems;
            for (DSFood dfood : fooditems.values()) {
                result = categoryIds.contains(String.valueOf(dfood.FoodCatagoryID));
                if (result) break;
            }
        } else if (categoryIds != null && categoryIds.size() == 0) {
            result = true;
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_fooditem;
    }


    /**
     * Appends one small bordered label per tag from index position onward and skips any tag whose
     * Name contains 限购; it only adds, so the caller must clear mTagsLayout first.
     */
    public void addTags(int position, List<FoodTags> tags, LinearLayout mTagsLayout) {
        for (int i = position; i < tags.size(); i++) {
            if (!tags.get(i).Name.contains("限购")) {
                TextView tv = new TextView(context);
                tv.setPadding(10, 0, 10, 0);
                String name = tags.get(i).Name;
                String tagsName = StringUtils.SplitString(name, 6);
                tv.setText(tagsName);
                tv.setTextSize(10);
                tv.setSingleLine();
                tv.setTextColor(context.getResources().getColor(R.color.orange87));
                tv.setBackgroundResource(R.drawable.shape_red_stroke);
                LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each label gets a 15dp left margin, which dip2px converts to pixels for the
                // screen density.
                tagParams.setMargins(DensityUtils.dip2px(15), 0, 0, 0);
                mTagsLayout.addView(tv, tagParams);
            }
        }
    }

    public void setListener(CheckPurchasePriceIncreasesListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(Object d, int position) {
        Map map;
        mFooditem.setOnClickListener(this);
        // With Tips set, the list position runs one ahead of rows, e.g. position 3 reads
        // rows.get(2), so this item must not be bound at position 0 then, because rows.get(-1)
        // throws.
        if (StringUtils.isEmpty(limit.Tips)) {
            //没有增加优惠说明
            map = rows.get(position);
        } else {
            //有增加优惠说明
            map = rows.get(position - 1);
        }

        // A map without the "g" key leaves every view as the previous bind set it.
        if (map.containsKey("g")) {
            String classID = (String) map.get("g");
            String foodid = (String) map.get("id");
            String remark = (String) map.get("remark");
            String foodurl = (String) map.get("foodUrl");
            // Each row map must hold foodtype, foodCategoryID, quantityLimit and soldOut as
            // Integers, because these casts unbox them.
            int foodtype = (Integer) map.get("foodtype");
            String foodprice = (String) map.get("c1");
            String foodunit = (String) map.get("unit");
            List<FoodTags> foodtags = (List<FoodTags>) map.get("tags");
            int foodCategoryId = (int) map.get("foodCategoryID");
            int quantityLimit = (int) map.get("quantityLimit");
            String exceedTips = (String) map.get("exceedTips");


            int soldout = (int) map.get("soldOut");
            String foodname = (String) map.get("c");
            mFoodName.setText(foodname);
            mFoodName.setTag(foodid);
            mPrice.setText(foodprice);
            mUnit.setText("/" + foodunit);
            // Requests a 70 by 70 image at imageBaseUrl plus foodUrl.
            String imageurl = ImageLoaderUtil.addSize2Url(imageBaseUrl + foodurl, 70, 70);
            LogUtil.debug("imageurl" + position + " = " + imageurl);

            ImageLoaderUtil.display(imageurl, mBusinessplan, ImageLoaderOptionsUtil.getFoodOptions());
            // The remark and its divider line show or hide together, and the text is cleared when
            // empty so the row keeps no earlier remark.
            if (TextUtils.isEmpty(remark)) {
                mRemarkLayout.setVisibility(View.GONE);
                mRemarkLine.setVisibility(View.GONE);
                mFoodremark.setText("");
            } else {
                mFoodremark.setText(remark);
                mRemarkLayout.setVisibility(View.VISIBLE);
                mRemarkLine.setVisibility(View.VISIBLE);
            }

            // New params are built on each bind: the price line sits below the food name, with a
            // 110dp right margin only when the count controls show.
            RelativeLayout.LayoutParams lp_price_lin = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_price_lin.addRule(RelativeLayout.BELOW, R.id.foodname);
            // Integer.valueOf parses the string id, so foodid must be numeric.
            if (fragment.foodIds.contains(Integer.valueOf(foodid))) {

                mDec.setVisibility(View.VISIBLE);
                mCount.setVisibility(View.VISIBLE);
                boolean dExist = false;
                String quan = "";
                boolean qLargeZero = false;
                DSCart shoppingcart = RalsaRioSession.getInstance().getCurrentCart();
                CartUtil cartutil = new CartUtil(shoppingcart);

                if (cartutil.exist(Integer.valueOf(foodid))) {
                    dExist = cartutil.exist(shoppingcart.cartRestaurant.OrderFoodItems.get(foodid).FoodID);
                    // A quantity at or below MinOrderQuantity is raised to that minimum in the
                    // cart itself, so binding can change the cart; e.g. Quantity 1 with minimum 2
                    // stores and shows 2.
                    qLargeZero = shoppingcart.cartRestaurant.OrderFoodItems.get("" + foodid).Quantity > shoppingcart.cartRestaurant.OrderFoodItems.get("" + foodid).MinOrderQuantity ? true : false;
                    if (dExist) {
                        if (!qLargeZero) {
                            shoppingcart.cartRestaurant.OrderFoodItems.get("" + foodid).Quantity = shoppingcart.cartRestaurant.OrderFoodItems.get("" + foodid).MinOrderQuantity;
                        }
                        quan = "" + shoppingcart.cartRestaurant.OrderFoodItems.get("" + foodid).Quantity;
                    } else {
                        quan = "0";
                    }

                }
                String amount = "";
                // A dish not in the cart leaves quan empty, and a count formatted as "0" is
                // blanked so zero never shows.
                amount = StringUtils.decimalFormat(quan, "#######.##");

                if (amount.equals("0")) {
                    amount = "";
                }
                mCount.setText(amount);
                lp_price_lin.setMargins(0, DensityUtils.dip2px(15), DensityUtils.dip2px(110), 0);
            } else if (fragment.waterIds.contains(Integer.valueOf(foodid))) {
                mDec.setVisibility(View.VISIBLE);
                mCount.setVisibility(View.VISIBLE);
                String quan = "";
                DSCart shoppingcart = RalsaRioSession.getInstance().getCurrentCart();
                CartUtil cartutil = new CartUtil(shoppingcart);

                // Water quantities come from WaterItems as a float, or 0.0 when the second lookup
                // fails, and then go through the same formatting and zero blanking as dishes.
                if (cartutil.waterExist(Integer.valueOf(foodid).intValue())) {
                    quan = String.valueOf(cartutil.waterExist(shoppingcart.cartRestaurant.WaterItems.get(foodid).FoodID)
                            ? shoppingcart.cartRestaurant.WaterItems.get("" + foodid).Quantity : 0.0F);
                }
                String amount = "";
                amount = StringUtils.decimalFormat(quan, "#######.##");
                if (amount.equals("0")) {
                    amount = "";
                }
                mCount.setText(amount);
                lp_price_lin.setMargins(0, DensityUtils.dip2px(15), DensityUtils.dip2px(110), 0);
            } else {
                // INVISIBLE rather than GONE hides the controls but keeps their space in the
                // layout.
                mDec.setVisibility(View.INVISIBLE);
                mCount.setVisibility(View.INVISIBLE);
                mCount.setText("");
                lp_price_lin.setMargins(0, DensityUtils.dip2px(15), 0, 0);
            }
            mPriceLin.setLayoutParams(lp_price_lin);
            // Cleared first because addTags only appends and the row may still hold tags from an
            // earlier bind.
            mTagsLayout.removeAllViews();
            if (foodtags != null && foodtags.size() > 0) {
                mTagsLayout.setVisibility(View.VISIBLE);
                addTags(0, foodtags, mTagsLayout);
            } else {
                mTagsLayout.setVisibility(View.GONE);
            }
            // The - area and its icon share one listener, and so do the + area and its icon; each
            // listener carries this dish's category, cap and exceed message.
            QuantityClickListener click2 = new QuantityClickListener(this, Integer.valueOf(foodid), this, false, foodCategoryId, quantityLimit, exceedTips);
            mDec.setOnClickListener(click2);
            mImgDec.setOnClickListener(click2);
            QuantityClickListener click1 = new QuantityClickListener(this, Integer.valueOf(foodid), this, true, foodCategoryId, quantityLimit, exceedTips);
            mAdd.setOnClickListener(click1);
            mImgAdd.setOnClickListener(click1);
            mFoodSpecialTagLL.setVisibility(View.GONE);
            mTvTimeCountdownTag.setVisibility(View.GONE);
            mTvTimeCountdownTag.setTag(0);
            // soldOut 1 shows the sleeping label, and 0 goes through the purchase rules; any other
            // value leaves the select, sold-out and add-price views as they were.
            if (soldout == 1) {
                mTvShowAddPrice.setVisibility(View.GONE);
                mSelect.setVisibility(View.GONE);
                mSoldOut.setVisibility(View.VISIBLE);
                mSoldOut.setText(context.getResources().getText(R.string.sleeping));
                mSoldOut.setTextColor(context.getResources().getColor(R.color.gray86));
            } else if (soldout == 0) {
                // With a required category in the cart, PriceDifferences at or below 0 shows the
                // select button directly, and above 0 shows the difference, formatted by
                // getDecimalNumber with 2, inside the purchase_price_increases_cai text.
                if (isCategoryInCart(limit.RequiredCategoryIDs)) {
                    //存在指定限购的CategoryID
                    if (limit.PriceDifferences <= 0) {
                        //加价为0直接显示加菜，不显示加菜文案+价格
                        mTvShowAddPrice.setVisibility(View.GONE);
                        mSelect.setVisibility(View.VISIBLE);
                        mSoldOut.setVisibility(View.GONE);
                        mFoodSpecialTagLL.setVisibility(View.GONE);
                        mTvTimeCountdownTag.setVisibility(View.GONE);
                    } else {
                        mTvShowAddPrice.setVisibility(View.VISIBLE);
                        mTvShowAddPrice.setText(String.format(context.getString(R.string.purchase_price_increases_cai), StringUtils.getDecimalNumber(limit.PriceDifferences, 2)));
                        mSelect.setVisibility(View.GONE);
                        mSoldOut.setVisibility(View.GONE);
                        mSoldOut.setText(context.getResources().getText(R.string.sleeping));
                        mSoldOut.setTextColor(context.getResources().getColor(R.color.gray86));
                        mFoodSpecialTagLL.setVisibility(View.GONE);
                        mTvTimeCountdownTag.setVisibility(View.GONE);
                    }
                } else {
                    // Without a required category in the cart, only the
                    // purchase_price_increase_cai text shows and there is no select button.
                    mTvShowAddPrice.setVisibility(View.VISIBLE);
                    mTvShowAddPrice.setText(context.getString(R.string.purchase_price_increase_cai));
                    mSelect.setVisibility(View.GONE);
                    mSoldOut.setVisibility(View.GONE);
                    mSoldOut.setText(context.getResources().getText(R.string.sleeping));
                    mSoldOut.setTextColor(context.getResources().getColor(R.color.gray86));
                    mFoodSpecialTagLL.setVisibility(View.GONE);
                    mTvTimeCountdownTag.setVisibility(View.GONE);
                }
            }

            // Restaurant type 4 hides mShortPart, and every other type shows it.
            if (AppUtil.getRestaurantType(businessDetails) == 4) {
                mShortPart.setVisibility(View.GONE);
            } else {
                mShortPart.setVisibility(View.VISIBLE);
            }
            // The spacer shows after the last dish only: at rows.size() - 1 without Tips, and at
            // rows.size() with Tips because of the one-position shift, e.g. 5 rows with Tips end
            // at position 5.
            if (StringUtils.isEmpty(limit.Tips)) {
                if (position == rows.size() - 1) {
                    itemEmpty.setVisibility(View.VISIBLE);
                } else {
                    itemEmpty.setVisibility(View.GONE);
                }
            } else {
                if (position == rows.size()) {
                    itemEmpty.setVisibility(View.VISIBLE);
                } else {
                    itemEmpty.setVisibility(View.GONE);
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The + (add) or - control of a row. Adding stops with exceedTips once the food's category holds
     * quantityLimit in the cart; otherwise the change goes through the menu's own Check, which
     * updates the cart and the row's count.
     */
    private static class QuantityClickListener implements View.OnClickListener {
        /**
         * bindView passes the same row as both item and info; item supplies the context and
         * fragment, and info supplies the count view that Check receives.
         */
        private final PurchasePriceIncreaseFoodItem item;
        private final int foodId;
        private final PurchasePriceIncreaseFoodItem info;
        private final boolean add;
        private final int foodCategoryId;
        private final int quantityLimit;
        private final String exceedTips;

        QuantityClickListener(PurchasePriceIncreaseFoodItem item, int foodId, PurchasePriceIncreaseFoodItem info,
                              boolean add, int foodCategoryId, int quantityLimit, String exceedTips) {
            this.item = item;
            this.foodId = foodId;
            this.info = info;
            this.add = add;
            this.foodCategoryId = foodCategoryId;
            this.quantityLimit = quantityLimit;
            this.exceedTips = exceedTips;
        }

        @Override
        public void onClick(View v) {
            // Only adding is capped; removing always goes straight to Check.
            if (add && new CartUtil(RalsaRioSession.getInstance().getCurrentCart()).isFoodLimited(foodCategoryId, quantityLimit)) {
                Toast.makeText(item.context, exceedTips, Toast.LENGTH_SHORT).show();
                return;
            }
            item.fragment.Check(foodId, null, info.mCount, add, null);
        }
    }
}
