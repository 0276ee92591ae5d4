/*
 * Renders search-result foods as rows with coloured tags, an image for type-1 foods, a remark, and
 * a tappable selection area. Selection is read from the selectefoodIds list given to the
 * constructor, and quantities come from the current global cart. Taps on an item that is not sold
 * out go to the listener registered through setOnCheckListener, which receives either a check or
 * an uncheck depending on whether the id is already selected. Sold-out items show a sold-out label
 * in place of the selection icon.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.DSCart;
import com.ralsario.models.FoodTags;
import com.ralsario.models.SreachFoodListBean;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchFoodAdapter extends BaseAdapter {
    List<SreachFoodListBean> sreachListData = new ArrayList<SreachFoodListBean>();
    private Context context;
    /**
     * Held by reference: getView and the click handler both call contains on this same list, so
     * changes the caller makes appear on the next bind.
     */
    private ArrayList<Integer> selectefoodIds = new ArrayList<Integer>();
    /**
     * Status 2 hides the selection area in getView.
     */
    private int restaurantStatus;
    /**
     * Must be registered before a tap on an item that is not sold out, because onClick calls it
     * without a null check.
     */
    private sreachshortPartCkeckedListener serachckeckedListener;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public SearchFoodAdapter(int restaurantStatus, List<SreachFoodListBean> adapterList,
            Context context, ArrayList<Integer> selectefoodIds) {
        this.sreachListData = adapterList;
        this.context = context;
        this.restaurantStatus = restaurantStatus;
        this.selectefoodIds = selectefoodIds;
        // Images are cached on disk only, not in memory. The restaurant logo serves as the
        // loading, failure and empty-URI placeholder.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.restaurantlogo)
                .showImageOnFail(R.drawable.restaurantlogo)
                .showImageOnLoading(R.drawable.restaurantlogo).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100))
                .build();
    }

    public void setOnCheckListener(sreachshortPartCkeckedListener serachckeckedListener) {
        this.serachckeckedListener = serachckeckedListener;
    }

    @Override
    public int getCount() {
        return sreachListData.size();
    }

    @Override
    public Object getItem(int position) {
        return sreachListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is used; each bind looks up every view again in the recycled or new row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child, null);
        }

        TextView name, remark, label;
        LinearLayout remarkLayout;
        FrameLayout imageView = (FrameLayout) convertView.findViewById(R.id.icon);
        final TextView countTv = (TextView) convertView.findViewById(R.id.count);
        ImageView businessplan = (ImageView) convertView.findViewById(R.id.businessplan);
        name = (TextView) convertView.findViewById(R.id.childto);
        label = (TextView) convertView.findViewById(R.id.label);
        remark = (TextView) convertView.findViewById(R.id.food_remark);
        remarkLayout = (LinearLayout) convertView.findViewById(R.id.food_remark_layout);
        LinearLayout tagLayout = (LinearLayout) convertView.findViewById(R.id.tags);
        RelativeLayout short_part = (RelativeLayout) convertView.findViewById(R.id.short_part);
        // Cleared first because a recycled row still holds the previous food's tag chips.
        tagLayout.removeAllViews();
        SreachFoodListBean names = sreachListData.get(position);
        List<FoodTags> foodTags = names.Tags;
        if (foodTags != null && foodTags.size() > 0) {
            for (int i = 0; i < foodTags.size(); i++) {
                TextView tv = new TextView(context);
                tv.setPadding(10, 0, 10, 0);
                tv.setText(Utils.SplitString(foodTags.get(i).Name, 6));
                tv.setTextSize(12);
                tv.setTextColor(0xffffffff);
                tv.setSingleLine();
                tv.setBackgroundResource(R.drawable.toast_background);
                GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
                // ORing in 0xFF000000 forces full opacity whatever the string holds, e.g. "ff6600"
                // gives 0xffff6600. Color must parse as hex.
                drawable.setColor(Integer.parseInt(foodTags.get(i).Color, 16) | 0xFF000000);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(12, 0, 0, 0);
                tagLayout.addView(tv, params);
            }
        }

        String foodName = names.foodName;
        int foodId = names.foodId;
        int foodtype = names.FoodType;
        String url = names.imgUrl;
        name.setText(foodName);
        // Type-1 foods show an image loaded from a fixed base URL plus imgUrl and hide the remark.
        // Other types show the remark area.
        if (foodtype == 1) {
            businessplan.setVisibility(View.VISIBLE);
            mImageLoader
                    .displayImage("http://img2.shop.example/" + url, businessplan, options);
            remarkLayout.setVisibility(View.GONE);
        } else {
            businessplan.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.VISIBLE);
        }
        label.setText(names.label);
        remark.setText(names.remark);
        // A selected food shows the selected icon and its cart quantity, which is looked up by the
        // id as a string and truncated to int (2.0 shows "2"). The count stays empty when the cart
        // has no entry for it.
        if (selectefoodIds.contains(foodId)) {
            DSCart mycart = Globals.instance().getCurrentCart();
            imageView.setBackgroundResource(R.drawable.selected);
            String count = "";
            CartUtil cartUtil = new CartUtil(mycart);
            if (cartUtil.exist(foodId)) {
                count = String.valueOf((int) (mycart.cartRestaurant.OrderFoodItems.get("" + foodId).Quantity));
            }
            countTv.setText(count);
            // When selected, the remark shows only if it has text and the food is not type 1.
            if (TextUtils.isEmpty(names.remark) || foodtype == 1) {

                remarkLayout.setVisibility(View.GONE);
                remarkLayout.setVisibility(View.GONE);
            } else {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // An unselected food always hides the remark and clears the count left over from a
            // recycled row.
            imageView.setBackgroundResource(R.drawable.normal);
            remarkLayout.setVisibility(View.GONE);
            countTv.setText("");
        }
        RelativeLayout shortPart = (RelativeLayout) convertView.findViewById(R.id.short_part);
        // A new listener is created on each bind, so it captures this row's food id and count view
        // rather than a recycled row's.
        if (names.soldOut == 0) {
            shortPartCkeckedListener shortPartCkeckedListener = new shortPartCkeckedListener(
                    foodId, names.selecteName, countTv);
            shortPart.setOnClickListener(shortPartCkeckedListener);
        } else if (names.soldOut == 1) {
            shortPartCkeckedListener2 shortPartCkeckedListener = new shortPartCkeckedListener2(
                    foodId, names.selecteName);
            shortPart.setOnClickListener(shortPartCkeckedListener);
        }
        if (Globals.instance().isStroll) {
            shortPart.setVisibility(View.INVISIBLE);
        } else {
            shortPart.setVisibility(View.VISIBLE);
        }
        // Sold-out items swap the selection icon for the sold-out label.
        TextView Sold_out = (TextView) convertView.findViewById(R.id.sold_out);
        if (names.soldOut == 1) {
            imageView.setVisibility(View.GONE);
            Sold_out.setVisibility(View.VISIBLE);
        } else if (names.soldOut == 0) {
            imageView.setVisibility(View.VISIBLE);
            Sold_out.setVisibility(View.GONE);
        }
        // This decides the final visibility of the selection area: INVISIBLE keeps its space when
        // the restaurant status is 2 or stroll mode is on.
        if (restaurantStatus != 2 && !Globals.instance().isStroll) {
            short_part.setVisibility(View.VISIBLE);
        } else {
            short_part.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * onSreachUncheck also receives the count view so the receiver can update the displayed
     * quantity.
     */
    public interface sreachshortPartCkeckedListener {
        public void onSreachCheck(String groupName, int childName);

        public void onSreachUncheck(String groupName, int childName, TextView mtextView);
    }

    /**
     * Click handler for foods that are not sold out; it toggles selection by delegating to the
     * registered listener.
     */
    private class shortPartCkeckedListener implements View.OnClickListener {
        private int foodId;
        private String group;
        private TextView textView;

        private shortPartCkeckedListener(int childName, String groupName, TextView mTextView) {
            this.foodId = childName;
            this.textView = mTextView;
            this.group = groupName;
        }

        @Override
        public void onClick(View v) {
            // Logs an analytics event for each tap before acting on it.
            MobclickAgent.onEvent(context, "FoodpageSearch_Click");

            // An unselected food is checked and its count view animated. An already selected food
            // is unchecked through the listener instead.
            if (!selectefoodIds.contains(foodId)) {
                serachckeckedListener.onSreachCheck(group, foodId);
                Animation mSet = AnimationUtils.loadAnimation(context, R.anim.foodcount);
                textView.startAnimation(mSet);
            } else {
                serachckeckedListener.onSreachUncheck(group, foodId, textView);

            }

        }
    }

    /**
     * Click handler attached to sold-out foods; its onClick body is empty.
     */
    private class shortPartCkeckedListener2 implements View.OnClickListener {
        private int foodId;
        private String group;

        private shortPartCkeckedListener2(int childName, String groupName) {
            this.foodId = childName;
            this.group = groupName;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
