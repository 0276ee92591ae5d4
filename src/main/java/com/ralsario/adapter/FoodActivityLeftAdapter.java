/*
 * Drives a ListView of food categories shown beside a food list, one LeftBean per row. Each row
 * shows a name, an icon for a hot-foods entry at index 0 or for the water-bar entry, a badge with
 * the bean's count, and a highlight when its index equals pos. organizeData rebuilds every count
 * from the session's current cart. It zeroes them, then walks the fragment's foodIds and waterIds
 * and adds each cart quantity to the bean whose name matches. calcLeftBeanCount adds single
 * changes afterwards. Every lookup goes by name through leftBeanNameList, which is built once in
 * the constructor.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.fragment.FoodListFragment;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.LeftBean;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FoodActivityLeftAdapter extends ArrayAdapter<LeftBean> {
    private Context context;
    /**
     * Index of the highlighted row; compared with each position while binding.
     */
    private int pos;
    /**
     * The very list passed in, not a copy. The constructor may append to it, and counts are
     * written into its beans.
     */
    private final List<LeftBean> leftBeanList;
    /**
     * Maps a category id, as a string, to its category; used to turn a cart food's FoodCatagoryID
     * into the row name.
     */
    private HashMap<String, DSFoodCategory> foodCategoryMap;
    private FoodListFragment foodActivity;
    private BusinessDetails mBusinessDetails;
    private boolean isHasHot;
    /**
     * Names in the same order as leftBeanList, so an index found here addresses the matching bean.
     * indexOf returns the first match, so with duplicate names only the first bean is ever
     * counted.
     */
    private ArrayList<String> leftBeanNameList;

    public FoodActivityLeftAdapter(Context context, FoodListFragment food, int viewResourceId, List<LeftBean> objects,
            HashMap<String, DSFoodCategory> foodCategoryMap, BusinessDetails mBusinessDetails, int pos, boolean isHasHot) {
        super(context, viewResourceId, objects);
        this.context = context;
        this.leftBeanList = objects;
        // With 8 or more categories a blank-named bean is added to the end. For example, 8
        // categories give 9 rows, the last one empty. Because the caller's list is changed, the
        // caller sees the extra entry too.
        if (objects.size() >= 8) {
            LeftBean l = new LeftBean();
            l.name = "";
            leftBeanList.add(l);
        }
        this.foodCategoryMap = foodCategoryMap;
        foodActivity = food;
        this.mBusinessDetails = mBusinessDetails;
        this.pos = pos;
        this.isHasHot = isHasHot;
        leftBeanNameList = new ArrayList<String>();
        // Runs after the append, so the blank name is included and the indices still line up with
        // leftBeanList.
        for (LeftBean bean : objects) {
            leftBeanNameList.add(bean.name);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View mView = convertView;
        if (mView == null) {
            mView = View.inflate(context, R.layout.frame_food_list_parent_row, null);
            mHolder = new ViewHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mView.getTag();
        }
        LeftBean leftBean = leftBeanList.get(position);
        mHolder.parent_name.setText(leftBean.name);
        // 判断是否是热销
        if (position == 0 && mBusinessDetails.SupportHotFoods == 1 && isHasHot) {
            if (pos == position) {
                mHolder.parent_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hotfood, 0, 0, 0);
            } else {
                mHolder.parent_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.inhotfood, 0, 0, 0);
            }
        } else if (position != 0 && TextUtils.equals(leftBean.name, context.getResources().getString(R.string.water_bar))) {
            if (pos == position) {
                mHolder.parent_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.water_bar, 0, 0, 0);
            } else {
                mHolder.parent_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.inwater_bar, 0, 0, 0);
            }
        } else {
            mHolder.parent_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Both branches format and show the count in the same way. The badge is visible whenever
        // count is above zero, and it is hidden for zero or less.
        if (leftBean.count > 0 && !TextUtils.equals(leftBean.name, context.getResources().getString(R.string.water_bar))) {
            float f = leftBean.count;
            mHolder.num_icon.setText(StringUtils.decimalFormat(f, "#######.#"));
            mHolder.num_icon.setVisibility(View.VISIBLE);
        } else if (leftBean.count > 0 && TextUtils.equals(leftBean.name, context.getResources().getString(R.string.water_bar))) {
            float f = leftBean.count;
            mHolder.num_icon.setText(StringUtils.decimalFormat(f, "#######.#"));
            mHolder.num_icon.setVisibility(View.VISIBLE);
        } else {
            mHolder.num_icon.setVisibility(View.GONE);
        }
        // Text colour, background, and the leftRed marker are all reset on every bind, because the
        // row view may be recycled from the selected row.
        if (pos == position) {
            mHolder.parent_name.setTextColor(context.getResources().getColor(R.color.color_public_red));
            mHolder.leftRed.setVisibility(View.VISIBLE);
            mView.setBackgroundResource(R.drawable.ic_list_item_bg);
        } else {
            mHolder.parent_name.setTextColor(context.getResources().getColor(R.color.font_public_gray));
            mView.setBackgroundResource(R.drawable.food_left_list_item_selector);
            mHolder.leftRed.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * Only stores the index; rows show the new highlight the next time they are bound.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Counts are rebuilt from zero, so running this twice gives the same totals rather than
     * doubling them.
     */
    public void organizeData() {
        setLeftEmpty();
        DSCart currentCart = RalsaRioSession.getInstance().getCurrentCart();
        HashMap<String, DSFood> orderFoodItems = currentCart.cartRestaurant.OrderFoodItems;
        // Only ids listed in foodActivity.foodIds are counted; cart entries for other ids are
        // ignored.
        for (int fId : foodActivity.foodIds) {
            if (orderFoodItems.containsKey(String.valueOf(fId))) {
                DSFood food = orderFoodItems.get(String.valueOf(fId));
                // Foods with category 0 belong to no row and are skipped.
                if (food.FoodCatagoryID != 0) {
                    // This writes into the cart's own food object. A quantity of 1 with a minimum
                    // of 3 leaves the cart holding 3, and 3 is added to the badge.
                    if (food.MinOrderQuantity > food.Quantity) {
                        food.Quantity = food.MinOrderQuantity;
                    }
                    // Expects foodCategoryMap to hold an entry for every category id found in the
                    // cart, because its Name is read directly.
                    organizeLeftBeanCount(foodCategoryMap.get(String.valueOf(food.FoodCatagoryID)).Name,
                            food.Quantity);
                }
            }
        }
        HashMap<String, DSFood> waterItems = currentCart.cartRestaurant.WaterItems;
        // Every matching water item is credited to the single water-bar row, whatever its
        // category.
        for (int fId : foodActivity.waterIds) {
            if (waterItems.containsKey(String.valueOf(fId))) {
                DSFood food = waterItems.get(String.valueOf(fId));
                if (food.MinOrderQuantity > food.Quantity) {
                    food.Quantity = food.MinOrderQuantity;
                }
                organizeLeftBeanCount(context.getResources().getString(R.string.water_bar), food.Quantity);
            }
        }
    }

    /**
     * A name with no row is ignored, so unknown categories leave the counts unchanged.
     */
    private void organizeLeftBeanCount(String categoryName, float quantity) {
        int beanListIndex = leftBeanNameList.indexOf(categoryName);
        if (beanListIndex != -1) {
            leftBeanList.get(beanListIndex).count += quantity;
        }
    }
    
    /**
     * Adds the quantity as given, so a negative value lowers the badge. The id must be a key in
     * foodCategoryMap.
     */
    public void calcLeftBeanCount(int categoryID, float quantity) {
        String categoryName = foodCategoryMap.get(String.valueOf(categoryID)).Name;
        int beanListIndex = leftBeanNameList.indexOf(categoryName);
        if (beanListIndex != -1) {
            leftBeanList.get(beanListIndex).count += quantity;
        }
    }

    /**
     * The argument is matched against row names, not ids; this is how the water-bar row, found by
     * its name, can be adjusted.
     */
    public void calcLeftBeanCount(String categoryID, float quantity) {
        int beanListIndex = leftBeanNameList.indexOf(categoryID);
        if (beanListIndex != -1) {
            leftBeanList.get(beanListIndex).count += quantity;
        }
    }
    
    /**
     * Resets every bean, including the blank padding one, to zero before a full recount.
     */
    private void setLeftEmpty() {
        Iterator<LeftBean> iterator = leftBeanList.iterator();
        while (iterator.hasNext()) {
            iterator.next().count = 0;
        }
    }

    class ViewHolder {
        TextView parent_name;
        BadgeView num_icon;
        ImageView leftRed;

        public ViewHolder(View view) {
            parent_name = (TextView) view.findViewById(R.id.parent_name);
            num_icon = (BadgeView) view.findViewById(R.id.num_icon);
            leftRed = (ImageView) view.findViewById(R.id.left_red);
        }
    }
}
