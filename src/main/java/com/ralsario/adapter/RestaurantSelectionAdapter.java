/*
 * Binds a list of restaurant records to RecyclerView rows, each showing a logo, name, rating,
 * sales, per-capita price, delivery time, a status badge, a cart-count badge for the last
 * restaurant ordered from, and a collapsible row of offer tags. setData replaces the list, the
 * rating mode and the category map, and rereads the saved last restaurant ID and order count;
 * onBindViewHolder then reads this shared state for each row. Expanded tag rows are remembered by
 * position in showTags and toggled by OnTagsClickListener, which redraws every row. Tapping a row
 * opens either a web page or the menu screen for that restaurant.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.FoodNew;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.Tags;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.RoundTagUtil;
import com.ralsario.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RestaurantSelectionAdapter extends RecyclerView.Adapter<RestaurantSelectionAdapter.MyViewHolder> {
    /**
     * The only view type; getItemViewType returns it for every position, so all rows use one
     * layout.
     */
    private final int TYPE_BODY = 1;
    /**
     * Base URL that each row's ShopFrontPhoto path is appended to; it is read once, when the
     * adapter is built.
     */
    private String imageUrl;
    /**
     * Rating mode from setData: 1 shows the star bar, 0 hides it, and any other value leaves the
     * bar's visibility as the recycled row had it.
     */
    private int starLevelStatus;

    private Context mContext;
    private ArrayList<BusinessDetails> businessDetails;
    /**
     * Keyed by the category ID as a string, so lookups must use String.valueOf on the numeric ID.
     * It is a LinkedHashMap, so putAll keeps the caller's iteration order.
     */
    private HashMap<String, DSRestaurantCatagory> restaurantCategoryList;

    /**
     * Saved ID and order count of the restaurant last ordered from, both kept as strings; they
     * drive the cart badge in onBindViewHolder.
     */
    private String lastResID;
    private String lastResOrderFoodSize;

    /**
     * Positions, as strings, whose offer tags are fully expanded. Entries are keyed by row
     * position, not by restaurant, and setData does not clear them.
     */
    private ArrayList<String> showTags;
    /**
     * Five dp converted to pixels; used as the gap between the offer count text and its arrow
     * icon.
     */
    private int tagTopPadding;

    public RestaurantSelectionAdapter(Context context) {
        this.mContext = context;
        showTags = new ArrayList<String>();
        businessDetails = new ArrayList<BusinessDetails>();
        restaurantCategoryList = new LinkedHashMap<>();
        imageUrl = AppUtil.getPublicAllocation().ImageUrl;
        tagTopPadding = DensityUtils.dip2px(5.0F);
    }

    /**
     * Copies the new list and map into the adapter's own collections instead of keeping the
     * caller's references. It does not notify the RecyclerView, so the caller must call a notify
     * method before the new data is drawn.
     */
    public void setData(ArrayList<BusinessDetails> restaurantList, int starLevelStatus, HashMap<String, DSRestaurantCatagory> restaurantCategoryList) {
        // The badge state is refreshed first, so rows bound after this call compare against the
        // current saved restaurant.
        setLastRes();
        businessDetails.clear();
        businessDetails.addAll(restaurantList);
        this.starLevelStatus = starLevelStatus;
        this.restaurantCategoryList.clear();
        this.restaurantCategoryList.putAll(restaurantCategoryList);
    }

    /**
     * 设置上次选择的店
     */
    public void setLastRes() {
        // Both values come from SPUtil as strings; either may be empty, and onBindViewHolder
        // handles that case by hiding the badge.
        lastResID = SPUtil.get("lastRestID");
        lastResOrderFoodSize = SPUtil.get("lastResOrderFoodSize");
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_BODY;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.frame_restaurant_list_row1, null);
        MyViewHolder holder = new MyViewHolder(view, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder infoHolder, int position) {
        // Holders are recycled, so every view that one branch changes is set again in the other
        // branches below; otherwise a row would keep a value from its previous restaurant.
        final BusinessDetails busi = businessDetails.get(position);

        //上次点餐的店的餐数
        if (TextUtils.equals(lastResID, "" + busi.RestaurantID)
                && !TextUtils.isEmpty(lastResOrderFoodSize) && !TextUtils.equals("0", lastResOrderFoodSize)) {
            // The badge shows only for the saved restaurant and only when the saved count is
            // non-empty and not "0". For example, ID 12 with count "3" shows "3" on restaurant
            // 12's row alone.
            infoHolder.bv_cartnum.setVisibility(View.VISIBLE);
            infoHolder.bv_cartnum.setText(lastResOrderFoodSize);
        } else {
            infoHolder.bv_cartnum.setVisibility(View.GONE);
        }

        List<Tags> tags = busi.Tags;

        //显示销量
        if (busi.SalesVolume < 200) {
            // Sales below 200 are hidden; 200 or more are formatted into the label_recentsales
            // string.
            infoHolder.recentSales.setVisibility(View.GONE);
        } else {
            infoHolder.recentSales.setVisibility(View.VISIBLE);
            infoHolder.recentSales.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.label_recentsales),
                    busi.SalesVolume));
        }

        DSRestaurantCatagory category = restaurantCategoryList.get(String.valueOf(busi.RestaurantCatagoryID));

        /**
         * 人均消费
         */
        String details = "";
        // With no per-capita value, details stays empty and the details view is hidden below.
        if (TextUtils.isEmpty(busi.PerCapitaConsumption)) {
        } else {
            details = String.format(RalsarioApplication.getInstance().getResources().getString(R.string.prompt_details_delimiter),
                    busi.PerCapitaConsumption);
        }
        // Details are shown only when the formatted text contains the yen/yuan sign (U+00A5).
        if (TextUtils.isEmpty(details) || !details.contains("\u00a5")) {
            infoHolder.details.setText("");
            infoHolder.details.setVisibility(View.GONE);
        } else {
            infoHolder.details.setVisibility(View.VISIBLE);
            infoHolder.details.setText(details);
        }

        //送出时间
        String deliveryDelay = "";
        // A delay of 0 leaves deliveryDelay empty, which hides the delivery time view.
        if (busi.DeliveryDelay != 0) {
            if (TextUtils.isEmpty(details) || details.indexOf("\u00a5") == -1) {
                deliveryDelay = busi.DeliveryDelay + "";
            } else {
                // When the price text is shown, the delay gets a " | " prefix so it reads as a
                // second item; e.g. delay 30 becomes " | 30".
                deliveryDelay = " | " + busi.DeliveryDelay;
            }
        }
        /**
         * 预计送达时间
         */
        if (TextUtils.isEmpty(deliveryDelay)) {
            infoHolder.deliveryTime.setText("");
            infoHolder.deliveryTime.setVisibility(View.GONE);
        } else {
            infoHolder.deliveryTime.setVisibility(View.VISIBLE);
            infoHolder.deliveryTime.setText(mContext.getResources().getString(R.string.label_deliverytime, deliveryDelay));
        }

        //餐厅状态处理

        infoHolder.tv_state.setVisibility(View.GONE);
        // Status views are reset before the switch so that statuses the switch leaves alone
        // (status -1 or an unknown type) show no badge or start time.
        infoHolder.startDeliveryTime.setVisibility(View.GONE);
        infoHolder.startDeliveryTime.setText("");
        //判断餐厅状态
        if (busi.RestaurantStatus != -1) {
            // Each type sets its own mix of views. Type 0 shows price and delivery time with no
            // badge. Types 1 and 2 replace them with a colored badge and the DeliveryCopy text.
            // Type 3 shows the pre-order badge and shows DeliveryCopy only when IntervalDayNum is
            // non-zero. Type 4 shows a red badge and hides every time and price view.
            switch (AppUtil.getRestaurantType(busi)) {
                case 0:
                    // This forces price and delivery time visible even when the checks above hid
                    // them, so an empty view can appear for these rows.
                    infoHolder.details.setVisibility(View.VISIBLE);
                    infoHolder.deliveryTime.setVisibility(View.VISIBLE);
                    infoHolder.startDeliveryTime.setVisibility(View.GONE);
                    infoHolder.tv_state.setVisibility(View.GONE);
                    infoHolder.startDeliveryTime.setText("");
                    break;
                case 1:
                    infoHolder.tv_state.setVisibility(View.VISIBLE);
                    infoHolder.details.setVisibility(View.GONE);
                    infoHolder.deliveryTime.setVisibility(View.GONE);
                    infoHolder.startDeliveryTime.setVisibility(View.VISIBLE);
                    infoHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.button_orange_unselected));
                    infoHolder.tv_state.setBackgroundResource(R.drawable.button_public_orange_line);
                    infoHolder.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_3));

                    infoHolder.startDeliveryTime.setText(busi.DeliveryCopy);
                    infoHolder.startDeliveryTime.setTextColor(mContext.getResources().getColor(R.color.button_orange_unselected));
                    break;
                case 2:
                    infoHolder.tv_state.setVisibility(View.VISIBLE);
                    infoHolder.details.setVisibility(View.GONE);
                    infoHolder.deliveryTime.setVisibility(View.GONE);
                    infoHolder.startDeliveryTime.setVisibility(View.VISIBLE);
                    infoHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.blue_reservation));
                    infoHolder.tv_state.setBackgroundResource(R.drawable.button_public_blue_line);
                    infoHolder.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_1));

                    infoHolder.startDeliveryTime.setText(busi.DeliveryCopy);
                    infoHolder.startDeliveryTime.setTextColor(mContext.getResources().getColor(R.color.blue_reservation));
                    break;
                case 3:
                    infoHolder.tv_state.setVisibility(View.VISIBLE);
                    infoHolder.details.setVisibility(View.GONE);
                    infoHolder.deliveryTime.setVisibility(View.GONE);
                    infoHolder.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_support_pre_order));
                    if (busi.IntervalDayNum == 0) {
                        infoHolder.startDeliveryTime.setVisibility(View.GONE);
                    } else {
                        infoHolder.startDeliveryTime.setVisibility(View.VISIBLE);
                        infoHolder.startDeliveryTime.setText(busi.DeliveryCopy);
                    }
                    infoHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.green_reservation));
                    infoHolder.tv_state.setBackgroundResource(R.drawable.button_public_green_line);
                    infoHolder.startDeliveryTime.setTextColor(mContext.getResources().getColor(R.color.button_red_unselected));
                    break;
                case 4:
                    infoHolder.tv_state.setVisibility(View.VISIBLE);
                    infoHolder.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_2));
                    infoHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
                    infoHolder.tv_state.setBackgroundResource(R.drawable.button_public_red_circle_line);

                    infoHolder.details.setVisibility(View.GONE);
                    infoHolder.deliveryTime.setVisibility(View.GONE);
                    infoHolder.startDeliveryTime.setVisibility(View.GONE);
                    infoHolder.startDeliveryTime.setText("");
                    break;
                default:
                    break;
            }
        }

        //显示商店的图标
        String img = imageUrl + busi.ShopFrontPhoto;
        // The size suffix is added before the empty check; an empty photo path then replaces the
        // whole URL with "", so no bare base URL is requested.
        img = ImageLoaderUtil.addSize2Url(img, 70, 70);
        if (TextUtils.isEmpty(busi.ShopFrontPhoto)) {
            img = "";
        }
        ImageLoaderUtil.display(img, infoHolder.restaurantLogo, ImageLoaderOptionsUtil.getRestaurantOptions());

        //显示评级
        if (busi.RestaurantStatus == -1) {
            // A status of -1 hides the rating whatever starLevelStatus says.
            infoHolder.ratingBar.setVisibility(View.GONE);
        } else {
            if (starLevelStatus == 1) {
                infoHolder.ratingBar.setVisibility(View.VISIBLE);
                if (busi.StarLevel / 2.0F - busi.StarLevel / 2.0F == 0.0F) {
                    // StarLevel is halved for the bar, so a StarLevel of 7 sets a rating of 3.5.
                    infoHolder.ratingBar.setRating(busi.StarLevel / 2.0F);
                } else {
                    infoHolder.ratingBar.setRating((float) (busi.StarLevel / 2.0F - 0.1));
                }
            } else if (starLevelStatus == 0) {
                infoHolder.ratingBar.setVisibility(View.GONE);
            }
        }

        //显示数据
        infoHolder.name.setText(busi.Name);

        //标签
        infoHolder.tgs.removeAllViews();
        // The count always reflects every tag, e.g. "5个优惠" for five tags, even when only two are
        // drawn.
        infoHolder.tagsNum.setText((tags == null ? 0 : tags.size()) + "个优惠");
        if (tags == null || tags.size() <= 0) {
            infoHolder.layoutPreferential.setVisibility(View.GONE);
        } else {
            infoHolder.layoutPreferential.setVisibility(View.VISIBLE);
            boolean isShow = showTags.contains(String.valueOf(position));
            int tagSize;
            // Collapsed with more than two tags: draw only the first two, show a down arrow and
            // make the area tappable to expand. For example, five tags draw two here and five once
            // expanded.
            if (!isShow && tags.size() > 2) {
                tagSize = 2;
                infoHolder.tagsNum.setVisibility(View.VISIBLE);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.arrow_bottom);
                infoHolder.tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                infoHolder.tagsNum.setCompoundDrawablePadding(tagTopPadding);
                infoHolder.layoutPreferential.setOnClickListener(new OnTagsClickListener(String.valueOf(position)));
            } else if (isShow && tags.size() > 2) {
                tagSize = tags.size();
                infoHolder.tagsNum.setVisibility(View.VISIBLE);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.arrow_top);
                infoHolder.tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                infoHolder.layoutPreferential.setOnClickListener(new OnTagsClickListener(String.valueOf(position)));
            } else {
                // Two tags or fewer are all drawn, with no counter and no click handler; the
                // listener is cleared because the recycled row may have had one.
                tagSize = tags.size();
                infoHolder.tagsNum.setVisibility(View.GONE);
                infoHolder.tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                infoHolder.layoutPreferential.setOnClickListener(null);
            }
            for (int i = 0; i < tagSize; i++) {
                infoHolder.tgs.addView(RoundTagUtil.setTags(mContext, R.color.font_public_gray, 0, 0,
                        null, tags.get(i), busi, false));
            }
        }
        // The record is stored on the view so the click handler reads it from the view it
        // receives, not from a captured variable.
        infoHolder.layoutItem.setTag(busi);
        infoHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessDetails businessDetails = (BusinessDetails) v.getTag();
                // These two globals are set before the new screen starts, so whatever reads them
                // sees the restaurant-list entry point.
                RalsaRioSession.getInstance().isHistoryRestaurant = false;
                DataStatByYoumeng.OrderingParameter = "restaurant";

                Intent intent;
                // The web page is used only when LinkEnable is 1 and a URL is present; otherwise
                // the menu screen opens. Both receive the same name, ID, area and city extras
                // below.
                if (businessDetails.LinkEnable == 1 && !TextUtils.isEmpty(businessDetails.LinkUrl)) {
                    intent = new Intent(mContext, RalsaRioWebActivity.class);
                    intent.putExtra("isHiddenShare", true);
                    intent.putExtra("url", businessDetails.LinkUrl);
                } else {
                    intent = new Intent(mContext, FoodNew.class);
                }
                intent.putExtra("restaurantName", businessDetails.Name);
                intent.putExtra("restaurantID", businessDetails.RestaurantID);
                intent.putExtra("AreaID", businessDetails.AreaID);
                intent.putExtra("CityID", businessDetails.cityID);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Toggles one position in showTags. It then redraws the whole list, not just the tapped row,
     * so every row rebinds with the new expanded set.
     */
    class OnTagsClickListener implements View.OnClickListener {
        String index;

        public OnTagsClickListener(String index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (!showTags.contains(index)) {
                showTags.add(index);
            } else {
                // ArrayList.remove(Object) is used here because index is a String, so the matching
                // entry is removed rather than an element at that position.
                showTags.remove(index);
            }
            RestaurantSelectionAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Row count equals the list size; an empty list gives zero rows.
        return businessDetails.size();
    }

    /**
     * Looks up every row view once, when the holder is created, so binding never searches the
     * layout. All IDs come from frame_restaurant_list_row1.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutItem;

        private RelativeLayout layoutPreferential;
        public LinearLayout tgs;
        private TextView tagsNum;

        private TextView deliveryTime;
        public TextView name;
        public TextView details;
        public TextView tv_state;
        public RelativeLayout linearlayout;
        private ImageView restaurantLogo;
        private TextView recentSales;
        private RatingBar ratingBar;
        private TextView startDeliveryTime;
        private TextView bv_cartnum;


        public MyViewHolder(View convertView, int typeView) {
            super(convertView);
            layoutItem = (LinearLayout) convertView.findViewById(R.id.layout_item);
            layoutPreferential = (RelativeLayout) convertView.findViewById(R.id.layout_preferential);
            tgs = (LinearLayout) convertView.findViewById(R.id.tags);
            tagsNum = (TextView) convertView.findViewById(R.id.tagsNum);
            name = (TextView) convertView.findViewById(R.id.title);
            details = (TextView) convertView.findViewById(R.id.detail);
            ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            linearlayout = (RelativeLayout) convertView.findViewById(R.id.relative_layout);
            restaurantLogo = (ImageView) convertView.findViewById(R.id.restaurentLogo);
            recentSales = (TextView) convertView.findViewById(R.id.recentSales);
            deliveryTime = (TextView) convertView.findViewById(R.id.deliveryTime);
            startDeliveryTime = (TextView) convertView.findViewById(R.id.startdeliverytime);
            bv_cartnum = (TextView) convertView.findViewById(R.id.tv_cartnum);
        }
    }
}
