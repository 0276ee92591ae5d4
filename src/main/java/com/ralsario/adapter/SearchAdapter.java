/*
 * Shows search results in a RecyclerView as one flat list: a header row, the matching restaurants,
 * an optional "more" row, a second header, then the matching dishes. setData copies a result set
 * into the adapter's own lists and keeps only the first two restaurants while hasMore is set.
 * getItemCount, getItemViewType and onBindViewHolder each work out the row layout from the
 * restaurant count, the food count and hasMore, so all three must agree. Tapping "more" or a row's
 * offer label changes this state and redraws the list, and tapping a restaurant or dish row starts
 * another activity.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.ralsario.activitys.DishesSearchRestaurantListActivity;
import com.ralsario.activitys.FoodNew;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.SearchFood;
import com.ralsario.models.SearchRestaurantItem;
import com.ralsario.models.Tags;
import com.ralsario.models.response.body.DoSearchResponseBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.RoundTagUtil;
import com.ralsario.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    /**
     * These four constants are the view-type codes. getItemViewType returns them, and
     * onCreateViewHolder and the MyViewHolder constructor switch on them to choose the layout and
     * the views to look up.
     */
    private final int TYPE_HEAD = 0X0001;
    private final int TYPE_RESTAURANT = 0X0002;
    private final int TYPE_RESTAURANT_MORE = 0X0003;
    private final int TYPE_FOOD = 0X0004;
    private Context mContext;
    /**
     * Keeps the whole response from the last setData call. Binding reads only the copied lists
     * below, not this object.
     */
    private DoSearchResponseBody searchItem;
    /**
     * Holds the adapter positions, as strings, of restaurant rows whose offer tags are fully
     * expanded. OnTagsClickListener adds and removes entries, and binding checks them to decide
     * between two tags and all tags.
     */
    private ArrayList<String> showTags;
    /**
     * Set from setData's status argument. A value of 1 shows the rating bar, 0 hides it, and any
     * other value leaves the bar's visibility as it was.
     */
    private int starLevelStatus;
    /**
     * Holds every restaurant from the last result. restaurantList below holds only the rows being
     * shown: the first two while hasMore is true, otherwise all of them.
     */
    private ArrayList<BusinessDetails> searchRestaurantItems;
    private ArrayList<BusinessDetails> restaurantList;
    private ArrayList<SearchFood> foodList;
    /**
     * True while more than two restaurants were found and the "more" row has not been tapped. It
     * adds one extra row and shifts every dish row down by one.
     */
    private boolean hasMore;
    private String keyword;
    private String lastResID;
    /**
     * The stored ID of the last restaurant and its ordered-food count, as strings from SPUtil. A
     * restaurant row shows the count as a badge only when its ID matches.
     */
    private String lastResOrderFoodSize;
    /**
     * Holds the most recently created header view holder.
     */
    private MyViewHolder headerHolder;
    private int tagLeftPadding;
    private int tagTopPadding;
    //餐馆Logo的URL前缀
    private String imageUrl;
    /**
     * Maps a category ID, as a string, to its category. It is a LinkedHashMap, so it keeps the
     * order in which setData inserted the entries.
     */
    private HashMap<String,DSRestaurantCatagory> restaurantCategoryList;

    /**
     * Creates every collection empty, so getItemCount returns 0 until setData is called. The tag
     * paddings are turned from dp into pixels once here.
     */
    public SearchAdapter(Context context) {
        this.mContext = context;
        showTags = new ArrayList<String>();
        searchRestaurantItems = new ArrayList<BusinessDetails>();
        restaurantList = new ArrayList<BusinessDetails>();
        foodList = new ArrayList<SearchFood>();
        restaurantCategoryList = new LinkedHashMap<String,DSRestaurantCatagory>();
        imageUrl = AppUtil.getPublicAllocation().ImageUrl;
        tagLeftPadding = DensityUtils.dip2px(10);
        tagTopPadding = DensityUtils.dip2px(5);
    }


    /**
     * Reloads the last-restaurant values from SPUtil. setData calls this first, so each new result
     * set is drawn against the values stored at that moment.
     */
    public void setLastRes() {
        lastResID = SPUtil.get("lastRestID");
        lastResOrderFoodSize = SPUtil.get("lastResOrderFoodSize");
    }

    /**
     * 在adapter中设置数据，调用此方法跟新数据
     *
     * @param keyword                搜索关键字
     * @param searchItem             搜索结果集
     * @param restaurantCategoryList 餐馆分类
     * @param status                 是否显示星级
     */
    public void setData(String keyword, DoSearchResponseBody searchItem, HashMap<String,DSRestaurantCatagory> restaurantCategoryList,
                        int status) {
        // setData only replaces the adapter's state and does not call notifyDataSetChanged. The
        // list redraws only when a notify call follows it.
        setLastRes();
        this.keyword = keyword;
        this.searchItem = searchItem;
        searchRestaurantItems.clear();
        // A null searchRestaurantItems or searchFoodItems list makes addAll throw a
        // NullPointerException before the rest of the state is updated.
        searchRestaurantItems.addAll(searchItem.searchRestaurantItems);
        restaurantList.clear();
        // When there are more than two restaurants, only the first two are shown, followed by a
        // "more" row. For example, 5 restaurants give restaurantList 2 entries and hasMore true.
        // With 2 restaurants, both are shown and hasMore is false.
        if (searchRestaurantItems.size() > 2) {
            hasMore = true;
            for (int i = 0; i < 2; i++) {
                restaurantList.add(searchRestaurantItems.get(i));
            }
        } else {
            hasMore = false;
            restaurantList.addAll(searchRestaurantItems);
        }
        foodList.clear();
        foodList.addAll(searchItem.searchFoodItems);
        // The caller's entries are copied into this adapter's own map, so later changes to the
        // caller's map do not reach the rows.
        this.restaurantCategoryList.clear();
        this.restaurantCategoryList.putAll(restaurantCategoryList);
        this.starLevelStatus = status;
    }


    @Override
    public int getItemCount() {
        int count = 0;
        // With restaurants and dishes, the list holds a header, the restaurants, an optional
        // "more" row, a second header and the dishes. For example, 5 restaurants and 3 dishes give
        // 1 + 2 + 3 + 1 + 1 = 8 rows. After "more" is tapped, the same data gives 1 + 5 + 3 + 1 =
        // 10 rows.
        if (restaurantList.size() != 0 && foodList.size() != 0) {
            //标题 + 餐馆列表 + 菜品列表
            count = 1 + restaurantList.size() + foodList.size() + 1 + (hasMore ? 1 : 0);
        } else if (restaurantList.size() != 0 && foodList.size() == 0) {
            // With only restaurants there is no dish header, so the count is the header, the shown
            // restaurants and the "more" row if there is one.
            count = 1 + restaurantList.size() + (hasMore ? 1 : 0);
        } else if (restaurantList.size() == 0 && foodList.size() != 0) {
            // With only dishes the list is one header followed by the dishes. When both lists are
            // empty, count stays 0 and nothing is shown.
            count = 1 + foodList.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always a header. The dish header comes right after the last restaurant row, or
        // after the "more" row when there is one. It exists only when both lists are non-empty.
        // For example, with 2 shown restaurants, hasMore and 3 dishes, the headers are at
        // positions 0 and 4.
        if (position == 0 || ((hasMore && restaurantList.size() != 0 && position == restaurantList.size() + 2 && foodList.size() != 0)
                || (!hasMore && restaurantList.size() != 0 && position == restaurantList.size() + 1 && foodList.size() != 0))) {
            return TYPE_HEAD;
        } else if (restaurantList.size() != 0 && position > 0 && position < restaurantList.size() + 1) {
            //搜索分页显示餐馆内容
            return TYPE_RESTAURANT;
        } else if (hasMore && restaurantList.size() != 0 && position == restaurantList.size() + 1) {
            //餐馆大于两家显示 更多
            return TYPE_RESTAURANT_MORE;

        } else {
            // Every remaining position is a dish row. This includes positions 1 and above when no
            // restaurants were found.
            return TYPE_FOOD;
        }
    }


    /**
     * 点击标签"N个优惠"切换显示更多
     */
    class OnTagsClickListener implements View.OnClickListener {

        /**
         * The adapter position of the row, as a string, used as the key in showTags.
         */
        String index;

        public OnTagsClickListener(String index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Each tap toggles the position in and out of showTags. The full redraw then rebinds
            // the row, so it shows either two tags or all of them.
            if (showTags.contains(index)) {
                showTags.remove(index);
            } else {
                showTags.add(index);
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = null;
        View view = null;
        // Each view type inflates its own layout. The views are inflated with no parent, so any
        // layout parameters on their root element are not applied.
        switch (viewType) {
            case TYPE_HEAD:
                view = View.inflate(mContext, R.layout.search_list_title,
                        null);
                holder = new MyViewHolder(view, viewType);
                // headerHolder is overwritten each time a header holder is created. With two
                // header rows, it ends up holding whichever was created last.
                headerHolder = holder;
                break;
            case TYPE_RESTAURANT:
                view = View.inflate(mContext, R.layout.frame_restaurant_list_row1,
                        null);
                holder = new MyViewHolder(view, viewType);
                break;
            case TYPE_RESTAURANT_MORE:
                view = View.inflate(mContext, R.layout.search_restaurant_more,
                        null);
                holder = new MyViewHolder(view, viewType);
                break;
            case TYPE_FOOD:
                view = View.inflate(mContext, R.layout.search_food_list_row,
                        null);

                holder = new MyViewHolder(view, viewType);
                break;
            default:
                break;
        }
        return holder;
    }


    /**
     * Each holder looks up only the views of its own row type, and all its other view fields stay
     * null. The binding branch that runs for a position must therefore match the type that
     * getItemViewType gave it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_search_title;
        private TextView restaurant_more;
        //restaurant_list
        public RelativeLayout linearlayout;
        private LinearLayout layoutItem;
        private RelativeLayout layoutPreferential;
        public TextView tagsNum;
        public LinearLayout tgs;
        public TextView tv_state;
        private TextView startDeliveryTime;
        private ImageView restaurantLogo;
        public TextView name;
        public TextView details;
        private TextView recentSales;
        public TextView deliveryTime;
        private RatingBar ratingBar;
        private TextView bv_cartnum;

        private RelativeLayout rl_food_item;//菜品的布局
        private TextView food_title;//菜品名
        private TextView food_detail;//菜品详情

        public MyViewHolder(View convertView, int typeView) {
            super(convertView);
            switch (typeView) {
                case TYPE_HEAD:
                    tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
                    break;
                case TYPE_RESTAURANT:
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
                    break;
                case TYPE_RESTAURANT_MORE:
                    restaurant_more = (TextView) convertView.findViewById(R.id.restaurant_more);
                    break;
                case TYPE_FOOD:
                    rl_food_item = (RelativeLayout) convertView.findViewById(R.id.rl_food_item);
                    food_title = (TextView) convertView.findViewById(R.id.title);
                    food_detail = (TextView) convertView.findViewById(R.id.detail);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // These branches repeat getItemViewType's position tests in the same order. Row 0 uses the
        // restaurant-result text when any restaurants are shown, and the dish-result text
        // otherwise. Both texts include the current landmark name, a count and the keyword.
        if (position == 0&&restaurantList.size() != 0) {
            holder.tv_search_title.setText(String.format(mContext.getResources().getString(R.string.format_restaurant_search_result),
                    AddressUtil.getCurrentLandmarkInfo().LandmarkName,searchRestaurantItems.size(),keyword));
        }else if(position == 0&&restaurantList.size() == 0) {
            holder.tv_search_title.setText(String.format(mContext.getResources().getString(R.string.format_dishes_search_result),
                    AddressUtil.getCurrentLandmarkInfo().LandmarkName, foodList.size(), keyword));
        }else if (hasMore && restaurantList.size() != 0 && position == restaurantList.size() + 2 && foodList.size() != 0) {
            holder.tv_search_title.setText(String.format(mContext.getResources().getString(R.string.format_dishes_search_result),
                    AddressUtil.getCurrentLandmarkInfo().LandmarkName, foodList.size(), keyword));
        } else if (!hasMore && restaurantList.size() != 0 && position == restaurantList.size() + 1 && foodList.size() != 0) {
            holder.tv_search_title.setText(String.format(mContext.getResources().getString(R.string.format_dishes_search_result),
                    AddressUtil.getCurrentLandmarkInfo().LandmarkName, foodList.size(), keyword));
        } else if (hasMore && restaurantList.size() != 0 && position == restaurantList.size() + 1) {
            holder.restaurant_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" row expands the list in place. hasMore is cleared and
                    // restaurantList is refilled with every restaurant, so on redraw the "more"
                    // row is gone and all dish rows move. With 5 restaurants and 3 dishes, the
                    // dish header moves from 4 to 6.
                    hasMore = false;
                    restaurantList.clear();
                    restaurantList.addAll(searchRestaurantItems);
                    notifyDataSetChanged();
                }
            });
        } else if (restaurantList.size() != 0 && position > 0 && position < restaurantList.size() + 1) {// 搜索的餐馆从第 2 个开始
            // Restaurant rows start at position 1, so the restaurant index is position - 1.
            BusinessDetails busi = restaurantList.get(position - 1);
            if (busi == null) {
                return;
            }
            // The cart badge shows only when this restaurant's ID matches the stored last
            // restaurant and the stored count is neither empty nor "0". Otherwise the badge is
            // hidden, so a reused row does not keep an old count.
            if (TextUtils.equals(lastResID, busi.RestaurantID + "") && !TextUtils.isEmpty(lastResOrderFoodSize) && !TextUtils.equals("0", lastResOrderFoodSize)) {
                holder.bv_cartnum.setVisibility(View.VISIBLE);
                holder.bv_cartnum.setText(lastResOrderFoodSize);
            } else {
                holder.bv_cartnum.setVisibility(View.GONE);
            }
            List<Tags> tags = busi.Tags;
            // Recent sales are shown only when SalesVolume is 200 or more.
            if (busi.SalesVolume < 200) {
                // 不显示
                holder.recentSales.setVisibility(View.GONE);
            } else {

                holder.recentSales.setVisibility(View.VISIBLE);
                holder.recentSales.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.label_recentsales), busi.SalesVolume));
            }

            String categoryName = "";
            DSRestaurantCatagory catagory = restaurantCategoryList.get(String.valueOf(busi.RestaurantCatagoryID));
            // categoryName comes only from PerCapitaConsumption, formatted with a string resource.
            // The details line is shown only when the result contains a "¥" sign, so an empty
            // value or a format without that sign hides it.
            if (!TextUtils.isEmpty(busi.PerCapitaConsumption)) {
                String str = String.format(RalsarioApplication.getInstance().getResources().getString(R.string.prompt_details_delimiter), busi.PerCapitaConsumption);
                categoryName = str;
            }
            if (!TextUtils.isEmpty(categoryName) && categoryName.contains("¥")) {
                holder.details.setVisibility(View.VISIBLE);
                holder.details.setText(categoryName);
            } else {
                holder.details.setText("");
                holder.details.setVisibility(View.GONE);
            }
            String str = "";
            // A DeliveryDelay of 0 leaves str empty, which hides the delivery-time line. When the
            // details line is visible, the delay is prefixed with " | " so it reads as a
            // continuation of that line.
            if (busi.DeliveryDelay != 0) {
                if (!TextUtils.isEmpty(categoryName) && categoryName.indexOf("¥") != -1) {
                    str = " | " + busi.DeliveryDelay;
                } else {
                    str = str + busi.DeliveryDelay;
                }

            }
            if (TextUtils.isEmpty(str)) {
                holder.deliveryTime.setText("");
                holder.deliveryTime.setVisibility(View.GONE);
            } else {
                holder.deliveryTime.setVisibility(View.VISIBLE);
                holder.deliveryTime.setText(mContext.getResources().getString(R.string.label_deliverytime, str));
            }
            // Every row resets the state label and the start-time text before the switch, because
            // a reused holder may still show another restaurant's state.
            holder.tv_state.setVisibility(View.GONE);
            holder.startDeliveryTime.setVisibility(View.GONE);
            holder.startDeliveryTime.setText("");
            // A RestaurantStatus of -1 skips the type switch. Details and delivery time keep the
            // visibility set above, and startDeliveryTime stays hidden and empty.
            if (busi.RestaurantStatus != -1) {
                // The type from AppUtil.getRestaurantType selects the view state. Type 0 shows the
                // details and delivery time. Types 1 and 2 show a state label and DeliveryCopy in
                // orange or blue. Type 3 shows a pre-order label, with DeliveryCopy only when
                // IntervalDayNum is not 0. Type 4 shows a red state label and hides the other
                // lines. Any other value keeps the visibility set above.
                switch (AppUtil.getRestaurantType(busi)) {
                    case 0:
                        //显示 details
                        holder.details.setVisibility(View.VISIBLE);
                        holder.deliveryTime.setVisibility(View.VISIBLE);
                        holder.startDeliveryTime.setVisibility(View.GONE);
                        holder.tv_state.setVisibility(View.GONE);
                        holder.startDeliveryTime.setText("");
                        break;
                    case 1:
                        holder.tv_state.setVisibility(View.VISIBLE);
                        holder.details.setVisibility(View.GONE);
                        holder.deliveryTime.setVisibility(View.GONE);
                        holder.startDeliveryTime.setVisibility(View.VISIBLE);
                        holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.button_orange_unselected));
                        holder.tv_state.setBackgroundResource(R.drawable.button_public_orange_line);
                        holder.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_3));
                        holder.startDeliveryTime.setText(busi.DeliveryCopy);
                        holder.startDeliveryTime.setTextColor(mContext.getResources().getColor(R.color.button_orange_unselected));
                        break;
                    case 2:
                        holder.tv_state.setVisibility(View.VISIBLE);
                        holder.details.setVisibility(View.GONE);
                        holder.deliveryTime.setVisibility(View.GONE);
                        holder.startDeliveryTime.setVisibility(View.VISIBLE);
                        holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.blue_reservation));
                        holder.tv_state.setBackgroundResource(R.drawable.button_public_blue_line);
                        holder.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_1));

                        holder.startDeliveryTime.setText(busi.DeliveryCopy);
                        holder.startDeliveryTime.setTextColor(mContext.getResources().getColor(R.color.blue_reservation));
                        break;
                    case 3:
                        holder.tv_state.setVisibility(View.VISIBLE);
                        holder.details.setVisibility(View.GONE);
                        holder.deliveryTime.setVisibility(View.GONE);
                        holder.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_support_pre_order));
                        if (busi.IntervalDayNum == 0) {
                            holder.startDeliveryTime.setVisibility(View.GONE);
                        } else {
                            holder.startDeliveryTime.setVisibility(View.VISIBLE);
                            holder.startDeliveryTime.setText(busi.DeliveryCopy);
                        }
                        holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.green_reservation));
                        holder.tv_state.setBackgroundResource(R.drawable.button_public_green_line);

                        holder.startDeliveryTime.setTextColor(mContext.getResources().getColor(R.color.button_red_unselected));
                        break;
                    case 4:
                        holder.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_2));
                        holder.tv_state.setVisibility(View.VISIBLE);
                        holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
                        holder.tv_state.setBackgroundResource(R.drawable.button_public_red_circle_line);
                        holder.details.setVisibility(View.GONE);
                        holder.deliveryTime.setVisibility(View.GONE);
                        holder.startDeliveryTime.setVisibility(View.GONE);
                        holder.startDeliveryTime.setText("");
                        break;
                    default:
                        break;
                }
            }
            // The logo URL is the public image prefix followed by ShopFrontPhoto. When
            // ShopFrontPhoto is empty, an empty URL is passed instead. Otherwise the URL gets a 70
            // by 70 size added by ImageLoaderUtil.addSize2Url.
            String logourl = imageUrl + busi.ShopFrontPhoto;

            ImageLoaderUtil.display(TextUtils.isEmpty(busi.ShopFrontPhoto) ? "" : ImageLoaderUtil.addSize2Url(logourl, 70, 70),
                                    holder.restaurantLogo, ImageLoaderOptionsUtil.getRestaurantOptions());
            if (busi.RestaurantStatus != -1) {
                // The rating bar shows StarLevel halved, so a StarLevel of 9 gives a rating of
                // 4.5. A RestaurantStatus of -1 always hides the bar.
                if (starLevelStatus == 1) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    if (busi.StarLevel / 2.0f - busi.StarLevel / 2.0f == 0) {
                        holder.ratingBar.setRating(busi.StarLevel / 2.0f);
                    } else {
                        holder.ratingBar.setRating((float) (busi.StarLevel / 2.0f - 0.1));
                    }
                } else if (starLevelStatus == 0) {
                    holder.ratingBar.setVisibility(View.GONE);
                }
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }
            holder.name.setText(busi.Name);
            // Old tag views are cleared first, because the holder may have been used for another
            // restaurant with a different number of tags.
            holder.tgs.removeAllViews();
            holder.tagsNum.setText((tags == null ? 0 : tags.size()) + "个优惠");
            if (tags != null && tags.size() > 0) {
                holder.layoutPreferential.setVisibility(View.VISIBLE);
                // A row is expanded when its position is in showTags. Because the key is the
                // position and not the restaurant, the state follows the row slot when the list
                // changes.
                boolean isShow = showTags.contains(String.valueOf(position));
                int size;
                // A collapsed row with more than two tags shows two tags and a down arrow, and
                // tapping it expands the row. For example, with 5 tags, 2 are added now and all 5
                // after a tap.
                if (!isShow && tags.size() > 2) {
                    size = 2;
                    holder.tagsNum.setVisibility(View.VISIBLE);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.arrow_bottom);
                       holder.tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    holder.tagsNum.setCompoundDrawablePadding(tagTopPadding);
                    holder.layoutPreferential.setOnClickListener(new OnTagsClickListener(String.valueOf(position)));
                } else if (isShow && tags.size() > 2) {
                    size = tags.size();
                    holder.tagsNum.setVisibility(View.VISIBLE);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.arrow_top);
                       holder.tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    holder.layoutPreferential.setOnClickListener(new OnTagsClickListener(String.valueOf(position)));
                }else {
                    size = tags.size();
                    holder.tagsNum.setVisibility(View.GONE);
                    holder.layoutPreferential.setOnClickListener(null);
                }

                for (int i = 0; i < size; i++) {
                    holder.tgs.addView(RoundTagUtil.setTags(mContext, R.color.font_public_gray
                            , 0, 0
                            , null, tags.get(i), busi, false));
                }
            } else {
                holder.layoutPreferential.setVisibility(View.GONE);
            }

            // The restaurant is stored as the view's tag, so the click handler reads the
            // restaurant bound at the moment of the tap.
            holder.layoutItem.setTag(busi);
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BusinessDetails businessDetails = (BusinessDetails) v.getTag();
                    // The tap acts only when the restaurant's AreaID equals the current landmark's
                    // AreaId. Otherwise nothing happens.
                    if (businessDetails.AreaID == AddressUtil.getCurrentLandmarkInfo
                            ().AreaId) {
                        //历史记录菜单进入的标志
                        RalsaRioSession.getInstance().isHistoryRestaurant = false;
                        DataStatByYoumeng.OrderingParameter = "search";
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "search_intofoodpage");
                        Intent intent = null;
                        //配置外部跳转链接
                        if (businessDetails.LinkEnable == 1 && !TextUtils.isEmpty(businessDetails.LinkUrl)) {
                            intent = new Intent(mContext,
                                    RalsaRioWebActivity.class);
                            intent.putExtra("isHiddenShare", true);
                            intent.putExtra("url", businessDetails.LinkUrl);
                        } else {
                            intent = new Intent(mContext,
                                    FoodNew.class);
                        }
                        intent.putExtra("restaurantName", businessDetails.Name);
                        intent.putExtra("restaurantID", businessDetails.RestaurantID);
                        intent.putExtra("AreaID", businessDetails.AreaID);
                        intent.putExtra("CityID", businessDetails.cityID);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            SearchFood searchFood;
            // The dish index takes away every row before the dishes. With "more" shown, that is
            // the header, the restaurants, the "more" row and the dish header. For example, with 2
            // restaurants, position 5 becomes 5 - 2 - 3 = 0. Without "more" the offset is 2, and
            // with no restaurants it is 1.
            if (restaurantList.size() != 0 && hasMore) {
                searchFood = foodList.get(position - restaurantList.size() - 3);
            } else if (restaurantList.size() != 0 && !hasMore) {
                searchFood = foodList.get(position - restaurantList.size() - 2);
            } else {
                searchFood = foodList.get(position - 1);
            }
            holder.food_title.setText(searchFood.foodName);
            // The detail line shows the number of distinct restaurants, counted by
            // getSearchFoodList, and the dish's minPrice.
            holder.food_detail.setText(String.format(mContext.getResources()
                            .getString(R.string.format_restaurant_price_result),
                    getSearchFoodList(searchFood.restaurantItems), searchFood.minPrice));
            holder.rl_food_item.setTag(searchFood);
            holder.rl_food_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchFood searchFood = (SearchFood) v.getTag();
                    // The dish's index in foodList is stored in the session before the restaurant
                    // list for that dish opens. It uses the same offsets as the lookup above, with
                    // hasMore and restaurantList read when the tap happens.
                    if (restaurantList.size() != 0 && hasMore) {
                        RalsaRioSession.getInstance().foosKeywordPosition = position - restaurantList.size() - 3;
                    } else if (restaurantList.size() != 0 && !hasMore) {
                        RalsaRioSession.getInstance().foosKeywordPosition = position - restaurantList.size() - 2;
                    } else {
                        RalsaRioSession.getInstance().foosKeywordPosition = position - 1;
                    }
                    Intent intent = new Intent(mContext, DishesSearchRestaurantListActivity.class);
                    intent.putExtra("SearchFood", searchFood);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 统计含有该菜品的餐馆数  相邻重复的餐馆只计一次
     *
     * @param restaurantItems 含有菜品的列表
     * @return 结果
     */
    private int getSearchFoodList(List<SearchRestaurantItem> restaurantItems) {
        // Counts a restaurant each time its ID differs from the one just before it, so only
        // neighbouring repeats are merged. For example, IDs A, A, B, A give 3. An empty list gives
        // 0, and a null RestaurantID throws a NullPointerException at equals.
        int count = 0;
        String RestaurantID = "";
        for (int i = 0; i < restaurantItems.size(); i++) {
            if (!restaurantItems.get(i).RestaurantID.equals(RestaurantID)) {
                count++;
                RestaurantID = restaurantItems.get(i).RestaurantID;
            }

        }
        return count;
    }

}
