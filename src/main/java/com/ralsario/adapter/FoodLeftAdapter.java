/*
 * Binds food categories into a RecyclerView column beside a food list, one LeftBean per row, using
 * the layout id passed in. Each bound row shows a name, an icon for a hot-foods entry at index 0
 * or for the water-bar entry, a count badge, and a highlight when its index equals pos. Taps on a
 * row go through its ViewHolder to an optional MyItemClickListener. organizeData zeroes every
 * count, then adds quantities from the session's current cart for the fragment's foodIds and
 * waterIds. calcLeftBeanCount applies single changes later. Rows are found by name through
 * leftBeanNameList, which is built once in the constructor.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class FoodLeftAdapter extends RecyclerView.Adapter<FoodLeftAdapter.ViewHolder> {
    private Context context;
    /**
     * Index of the highlighted row; compared with the bound position in onBindViewHolder.
     */
    private int pos;
    /**
     * The caller's list itself. The constructor may append to it, and the count methods write into
     * its beans.
     */
    private final List<LeftBean> leftBeanList;
    /**
     * Maps a category id, as a string, to its category, so a cart food's FoodCatagoryID can be
     * turned into a row name.
     */
    private HashMap<String, DSFoodCategory> foodCategoryMap;
    private FoodListFragment foodActivity;
    private BusinessDetails mBusinessDetails;
    /**
     * Layout inflated for every row in onCreateViewHolder.
     */
    private int layoutId;
    private boolean isHasHot;
    /**
     * Names in the same order as leftBeanList. indexOf returns the first match, so with duplicate
     * names only the first bean is updated.
     */
    private ArrayList<String> leftBeanNameList;

    public FoodLeftAdapter(Context context, FoodListFragment food, int viewResourceId, List<LeftBean> objects, HashMap<String, DSFoodCategory> foodCategoryMap,
            BusinessDetails businessDetails, int position, boolean hasHotFoods) {
        this.context = context;
        this.leftBeanList = objects;
        // With 8 or more categories a blank-named bean is added to the end of the caller's list.
        // For example, 8 categories give 9 rows, the last one empty.
        if (objects.size() >= 8) {
            LeftBean l = new LeftBean();
            l.name = "";
            leftBeanList.add(l);
        }
        this.layoutId = viewResourceId;
        this.foodCategoryMap = foodCategoryMap;
        foodActivity = food;
        mBusinessDetails = businessDetails;
        pos = position;
        isHasHot = hasHotFoods;
        leftBeanNameList = new ArrayList<>();
        // Runs after the append, so the blank name gets an index too and the two lists stay
        // aligned.
        for (LeftBean bean : objects) {
            leftBeanNameList.add(bean.name);
        }
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    // 自定义ViewHolder类，得到需要显示的子元素实例，只需new一次
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView parent_name;
        BadgeView num_icon;
        ImageView leftRed;

        public ViewHolder(View view) {
            super(view);
            parent_name = (TextView) view.findViewById(R.id.parent_name);
            num_icon = (BadgeView) view.findViewById(R.id.num_icon);
            leftRed = (ImageView) view.findViewById(R.id.left_red);
            // The holder registers itself as the click handler once, when it is created, so
            // rebinding adds no new listeners.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener set, taps are ignored.
            if (mItemClickListener != null) {
                // The position is read at tap time, so it reflects where the holder currently sits
                // rather than where it was first bound.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    private MyItemClickListener mItemClickListener;

    /**
     * Can be called before or after rows exist, because holders read the field only when tapped.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public FoodLeftAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, layoutId, null);
        FoodLeftAdapter.ViewHolder viewHolder = new FoodLeftAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FoodLeftAdapter.ViewHolder mHolder, int position) {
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
        // Both branches show the formatted count in the same way. The badge is visible for any
        // count above zero and hidden otherwise.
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
        // Colour, background, and marker are reset on every bind, because holders are reused
        // across positions.
        if (pos == position) {
            mHolder.parent_name.setTextColor(context.getResources().getColor(R.color.color_public_red));
            mHolder.leftRed.setVisibility(View.VISIBLE);
            mHolder.itemView.setBackgroundResource(R.drawable.ic_list_item_bg);
        } else {
            mHolder.parent_name.setTextColor(context.getResources().getColor(R.color.font_public_gray));
            mHolder.itemView.setBackgroundResource(R.drawable.food_left_list_item_selector);
            mHolder.leftRed.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Includes the blank padding bean when one was added.
        return leftBeanList.size();
    }

    /**
     * A name with no row leaves all counts unchanged.
     */
    private void organizeLeftBeanCount(String categoryName, float quantity) {
        int beanListIndex = leftBeanNameList.indexOf(categoryName);
        if (beanListIndex != -1) {
            leftBeanList.get(beanListIndex).count += quantity;
        }
    }

    /**
     * Stores the new highlighted index only; rows change the next time they are bound.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Counts are first zeroed, so repeated calls give the same totals.
     */
    public void organizeData() {
        setLeftEmpty();
        DSCart currentCart = RalsaRioSession.getInstance().getCurrentCart();
        HashMap<String, DSFood> orderFoodItems = currentCart.cartRestaurant.OrderFoodItems;
        for (int fId : foodActivity.foodIds) {
            if (orderFoodItems.containsKey(String.valueOf(fId))) {
                DSFood food = orderFoodItems.get(String.valueOf(fId));
                if (food.FoodCatagoryID != 0) {
                    // This raises the quantity inside the cart itself. A quantity of 1 with a
                    // minimum of 3 leaves 3 in the cart, and 3 is counted.
                    if (food.MinOrderQuantity > food.Quantity) {
                        food.Quantity = food.MinOrderQuantity;
                    }
                    // Expects foodCategoryMap to hold every non-zero category id found in the
                    // cart.
                    organizeLeftBeanCount(foodCategoryMap.get(String.valueOf(food.FoodCatagoryID)).Name, food.Quantity);
                }
            }
        }
        HashMap<String, DSFood> waterItems = currentCart.cartRestaurant.WaterItems;
        // Every matching water item adds to the single water-bar row.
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
     * Adds the quantity as given, so a negative value lowers the count.
     */
    public void calcLeftBeanCount(int categoryID, float quantity) {
        String categoryName = foodCategoryMap.get(String.valueOf(categoryID)).Name;
        int beanListIndex = leftBeanNameList.indexOf(categoryName);
        if (beanListIndex != -1) {
            leftBeanList.get(beanListIndex).count += quantity;
        }
    }

    /**
     * The argument is compared with row names, for example the water-bar name.
     */
    public void calcLeftBeanCount(String categoryID, float quantity) {
        int beanListIndex = leftBeanNameList.indexOf(categoryID);
        if (beanListIndex != -1) {
            leftBeanList.get(beanListIndex).count += quantity;
        }
    }

    /**
     * Zeroes every bean, including the blank padding one.
     */
    private void setLeftEmpty() {
        Iterator<LeftBean> iterator = leftBeanList.iterator();
        while (iterator.hasNext()) {
            iterator.next().count = 0;
        }
    }

}
