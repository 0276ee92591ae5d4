/*
 * Feeds a RecyclerView listing a user's saved restaurants in up to two sections, those that can
 * deliver and those that can't, each introduced by a header row, plus a trailing notice row once
 * 30 or more are saved. setData copies in both lists, the category map and the star-rating switch,
 * and reloads the last-ordered restaurant and its cart count from SPUtil. getItemCount,
 * getItemViewType and onBindViewHolder each derive row positions from the two list sizes with the
 * same arithmetic, so they must change together. A click on a body row opens that restaurant, and
 * a long click asks to remove it; doDeleteCollectRestaurant drops it from the local list,
 * refreshes the view and posts a delete request. Expanded offer-tag rows are remembered in
 * showTags by position.
 */
package com.ralsario.adapter;

import android.app.Activity;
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

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.MyCollectionRestaurant;
import com.ralsario.common.constant.Config;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.Tags;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.protocol.DoDeleteCollectRestaurant;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.RoundTagUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.widget.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row layout with A allowed and N not-allowed entries when both are non-empty: position 0 is a
 * header, 1..A are allowed rows, A+1 is a second header, A+2..A+N+1 are the rest, and A+N+2 is the
 * limit notice when A+N >= 30. With only one list non-empty there is one header at 0, rows at
 * 1..size, and the notice at size+1.
 */
public class RestaurantCollectionAdapter extends RecyclerView.Adapter<RestaurantCollectionAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Positions, as strings, whose offer tags are expanded; OnTagsClickListener toggles entries
     * and onBindViewHolder reads them. Keys are adapter positions, not restaurant IDs.
     */
    private ArrayList<String> showTags;
    /**
     * Base address prefixed to each ShopFrontPhoto path before the size is added.
     */
    private String imageUrl;
    /**
     * Pixel paddings converted from 10dp and 5dp; tagTopPadding also serves as the gap between the
     * tag count text and its arrow.
     */
    private int tagLeftPadding;
    private int tagTopPadding;
    private ArrayList<BusinessDetails> allowRestaurantList;
    private ArrayList<BusinessDetails> notAllowRestaurantList;
    /**
     * 1 shows the rating bar and 0 hides it; any other value leaves the bar's visibility as the
     * recycled view had it.
     */
    private int starLevelStatus;
    private MyCollectionRestaurant myCollectionRestaurant;
    /**
     * Categories keyed by the string form of RestaurantCatagoryID; the LinkedHashMap keeps the
     * order in which entries were put.
     */
    private HashMap<String, DSRestaurantCatagory> restaurantCategoryList;
    /**
     * Restaurant ID and item count read from SPUtil; a row whose RestaurantID matches lastResID
     * shows this count as a cart badge.
     */
    private String lastResID;
    private String lastResOrderFoodSize;
    /**
     * Set to the most recently created header holder; each new header replaces it.
     */
    private MyViewHolder headerHolder;
    /**
     * View type codes; getItemViewType returns only these three, and onCreateViewHolder and
     * MyViewHolder switch on them.
     */
    private final int TYPE_HEAD = 1;
    private final int TYPE_BODY = 2;
    private final int TYPE_LIMIT_TEXT = 3;


    public RestaurantCollectionAdapter(Context context) {
        mContext = context;
        showTags = new ArrayList<String>();
        allowRestaurantList = new ArrayList<BusinessDetails>();
        notAllowRestaurantList = new ArrayList<BusinessDetails>();
        restaurantCategoryList = new LinkedHashMap<String,DSRestaurantCatagory>();
        // The image base address is read once here, so a later change to the public allocation
        // isn't seen by this adapter.
        imageUrl = AppUtil.getPublicAllocation().ImageUrl;
        tagLeftPadding = DensityUtils.dip2px(10F);
        tagTopPadding = DensityUtils.dip2px(5F);
    }

    /**
     * Either value read from SPUtil may be empty, which hides every cart badge.
     */
    public void setLastRes() {
        lastResID = SPUtil.get("lastRestID");
        lastResOrderFoodSize = SPUtil.get("lastResOrderFoodSize");
    }

    /** 设置餐厅数据信息 */
    public void setData(MyCollectionRestaurant myCollectionRestaurant, ArrayList<BusinessDetails> allowRestaurantList, ArrayList<BusinessDetails> notAllowRestaurantList,int starLevelStatus, HashMap<String, DSRestaurantCatagory> restaurantCategoryList) {
        // Reading SPUtil here keeps the cart badge current each time the data is replaced.
        setLastRes();
        this.myCollectionRestaurant = myCollectionRestaurant;
        this.starLevelStatus=starLevelStatus;
        // Clearing then copying keeps the adapter's own list instances, so deletions in
        // doDeleteCollectRestaurant don't alter the caller's lists. No notify call happens here,
        // so the caller must refresh the view after setData.
        this.allowRestaurantList.clear();
        this.allowRestaurantList.addAll(allowRestaurantList);
        this.notAllowRestaurantList.clear();
        this.notAllowRestaurantList.addAll(notAllowRestaurantList);
        this.restaurantCategoryList.clear();
        this.restaurantCategoryList.putAll(restaurantCategoryList);
    }

    @Override
    public int getItemCount() {
        // Both lists empty leave count at 0, with no header row at all.
        int count = 0;
        // Example: 3 allowed and 2 not allowed give 3 + 2 + 2 = 7 rows, two of them headers.
        if (allowRestaurantList.size() != 0 && notAllowRestaurantList.size() != 0) {
            count = allowRestaurantList.size() + notAllowRestaurantList.size() + 2;
        } else if (allowRestaurantList.size() != 0 && notAllowRestaurantList.size() == 0) {
            count = allowRestaurantList.size() + 1;
        } else if (allowRestaurantList.size() == 0 && notAllowRestaurantList.size() != 0) {
            count = notAllowRestaurantList.size() + 1;
        }
        // The notice row appears from 30 saved restaurants on; e.g. 20 + 10 gives 32 + 1 = 33
        // rows.
        if (allowRestaurantList.size() + notAllowRestaurantList.size() >= 30) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a header nor the notice is a body row.
        int type = TYPE_BODY;
        // The second header sits right after the allowed rows and exists only when both lists are
        // non-empty; e.g. with 3 allowed it is at position 4.
        if ((position == 0 || (position == allowRestaurantList.size() + 1 && (allowRestaurantList.size() != 0 && notAllowRestaurantList.size() != 0)))) {//显示可配送餐厅、显示不可配送餐厅
            type = TYPE_HEAD;
        } else if (position == allowRestaurantList.size() + notAllowRestaurantList.size() + 2 && (allowRestaurantList.size() != 0 && notAllowRestaurantList.size() != 0) && (allowRestaurantList.size() + notAllowRestaurantList.size() >= 30)) {//显示收藏超30
            type = TYPE_LIMIT_TEXT;
        } else if (position == allowRestaurantList.size() + notAllowRestaurantList.size() + 1 && ((allowRestaurantList.size() == 0 || notAllowRestaurantList.size() == 0) && allowRestaurantList.size() + notAllowRestaurantList.size() >= 30)) {//显示收藏超30
            type = TYPE_LIMIT_TEXT;
        }
        return type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        MyViewHolder holder = null;
        View view = null;
        switch (type) {
            case TYPE_HEAD:
                view = View.inflate(mContext, R.layout.restaurant_collection_divide, null);
                holder = new MyViewHolder(view, type);
                // Each header creation overwrites headerHolder.
                headerHolder = holder;
                break;
            case TYPE_BODY:
                view = View.inflate(mContext, R.layout.frame_restaurant_list_row1, null);
                holder = new MyViewHolder(view, type);
                break;
            case TYPE_LIMIT_TEXT:
                view = View.inflate(mContext, R.layout.collection_limit_text, null);
                holder = new MyViewHolder(view, type);
                break;
        }
        return holder;
    }

    /**
     * Holds the child views of one row type; only the fields for the type passed to the
     * constructor are looked up, so the rest stay null and onBindViewHolder must touch only the
     * fields of that row's type.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView divide_tv;
        private ImageView imgNotAllow;
        private ImageView restaurantLogo;
        public TextView name;
        public TextView details;
        private TextView recentSales;
        private TextView deliveryTime;//配送时间
        private TextView startDeliveryTime;//起送时间
        private TextView tv_collection_limit;
        private RatingBar ratingBar;
        public LinearLayout tgs;
        private TextView tagsNum;
        private RelativeLayout layoutPreferential;
        public TextView tv_state;
        private TextView bv_cartnum;
        private LinearLayout layoutItem;
        public RelativeLayout linearlayout;

        public MyViewHolder(View convertView, int typeView) {
            super(convertView);
            switch (typeView) {
                case TYPE_HEAD:
                    divide_tv = (TextView) convertView.findViewById(R.id.divide_tv);
                    break;
                case TYPE_BODY:
                    imgNotAllow = (ImageView) convertView.findViewById(R.id.img_not_allow);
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
                case TYPE_LIMIT_TEXT:
                    tv_collection_limit = (TextView) convertView.findViewById(R.id.tv_collection_limit);
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Header text: position 0 names the allowed section if there is one, else the not-allowed
        // section. These branches follow the same position rules as getItemViewType, so a header
        // holder is never asked for body fields.
        if(position == 0 && allowRestaurantList.size() != 0){
            holder.divide_tv.setText(mContext.getResources().getString(R.string.allow_delivery));
        }
        else if (position == 0 && allowRestaurantList.size() == 0) {
            holder.divide_tv.setText(mContext.getResources().getString(R.string.not_allow_delivery));
        } else if ( position == allowRestaurantList.size() + 1 && allowRestaurantList.size() != 0 && notAllowRestaurantList.size() != 0){
            holder.divide_tv.setText(mContext.getResources().getString(R.string.not_allow_delivery));
        }
        else if (position == allowRestaurantList.size() + notAllowRestaurantList.size() + 2 && (allowRestaurantList.size() != 0 && notAllowRestaurantList.size() != 0) && (allowRestaurantList.size() + notAllowRestaurantList.size() >= 30)) {//显示收藏超30
            holder.tv_collection_limit.setText(mContext.getResources().getString(R.string.collection_limit));
        } else if (position == allowRestaurantList.size() + notAllowRestaurantList.size() + 1 && ((allowRestaurantList.size() == 0 || notAllowRestaurantList.size() == 0) && allowRestaurantList.size() + notAllowRestaurantList.size() >= 30)) {//显示收藏超30
            holder.tv_collection_limit.setText(mContext.getResources().getString(R.string.collection_limit));
        } else {
            BusinessDetails busi = null;
            // Maps the position to a list entry: allowed rows start at 1, so the index is position
            // - 1; e.g. position 3 is allowed index 2.
            if (position > 0 && position < allowRestaurantList.size() + 1) {//可配送餐厅
                busi = allowRestaurantList.get(position - 1);
            } else if ((position < allowRestaurantList.size() + notAllowRestaurantList.size() + 2 && notAllowRestaurantList.size() != 0 && allowRestaurantList.size() != 0)) {//当可配送列表不为0
                busi = notAllowRestaurantList.get(position - allowRestaurantList.size() - 2);
            } else if ((position < notAllowRestaurantList.size() + 1 && notAllowRestaurantList.size() != 0 && allowRestaurantList.size() == 0)) {//当可配送列表为0，不可配送列表不为0
                busi = notAllowRestaurantList.get(position - 1);
            }
            // A position matching none of the ranges leaves busi null and the row unchanged.
            if(busi != null){
                // Cart badge only when this row is the last-ordered restaurant and a count other
                // than empty or "0" was stored; RestaurantID is compared as a string.
                if (TextUtils.equals(lastResID, "" + busi.RestaurantID) && !TextUtils.isEmpty(lastResOrderFoodSize) && !TextUtils.equals("0", lastResOrderFoodSize)) {
                    holder.bv_cartnum.setVisibility(View.VISIBLE);
                    holder.bv_cartnum.setText(lastResOrderFoodSize);
                } else {
                    holder.bv_cartnum.setVisibility(View.GONE);
                }
                List<Tags> tags = busi.Tags;
                // Sales below 200 are hidden; from 200 up the count is formatted into
                // label_recentsales.
                if (busi.SalesVolume < 200) {
                    holder.recentSales.setVisibility(View.GONE);
                } else {
                    holder.recentSales.setVisibility(View.VISIBLE);
                    holder.recentSales.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.label_recentsales), busi.SalesVolume));
                }

                DSRestaurantCatagory restCatagory = restaurantCategoryList.get(String.valueOf(busi.RestaurantCatagoryID));
                String details = "";
                // An empty PerCapitaConsumption gives empty details, which the next check hides.
                if (TextUtils.isEmpty(busi.PerCapitaConsumption)) {
                    details = "";
                } else {
                    details = String.format(RalsarioApplication.getInstance().getResources().getString(R.string.prompt_details_delimiter), busi.PerCapitaConsumption);//人均消费
                }

                // Details show only when the formatted text contains the yuan sign; otherwise the
                // text is cleared and hidden.
                if (!TextUtils.isEmpty(details) && details.contains("¥")) {
                    holder.details.setVisibility(View.VISIBLE);
                    holder.details.setText(details);
                } else {
                    holder.details.setText("");
                    holder.details.setVisibility(View.GONE);
                }

                String sendTimeStr = "";
                // A DeliveryDelay of 0 leaves sendTimeStr empty and hides the delivery line.
                // Otherwise the delay gets a " | " prefix when the details text with its yuan sign
                // sits beside it, e.g. 30 becomes " | 30".
                if (busi.DeliveryDelay != 0) {
                    if (!TextUtils.isEmpty(details) && details.indexOf("¥") != -1) {
                        sendTimeStr = " | " + busi.DeliveryDelay;
                    } else {
                        sendTimeStr = busi.DeliveryDelay + "";
                    }
                }

                if (TextUtils.isEmpty(sendTimeStr)) {
                    holder.deliveryTime.setText("");
                    holder.deliveryTime.setVisibility(View.GONE);
                } else {
                    holder.deliveryTime.setVisibility(View.VISIBLE);
                    // The delay string fills the label_deliverytime format argument.
                    holder.deliveryTime.setText(mContext.getResources().getString(R.string.label_deliverytime, sendTimeStr));
                }

                // Reset to defaults first so a recycled row doesn't keep another restaurant's
                // state badge or start-time text.
                holder.tv_state.setVisibility(View.GONE);
                holder.startDeliveryTime.setVisibility(View.GONE);
                holder.startDeliveryTime.setText("");
                // RestaurantStatus -1 skips the state switch, keeping the defaults above, and also
                // hides the rating bar below.
                if(busi.RestaurantStatus != -1){
                    // Each type code from AppUtil.getRestaurantType picks which of details,
                    // delivery time, state badge and start-time copy show, with a matching badge
                    // colour and outline.
                    switch (AppUtil.getRestaurantType(busi)) {
                    // Type 0 makes details and delivery time visible and hides the badge and start
                    // time.
                    case 0:
                        holder.details.setVisibility(View.VISIBLE);
                        holder.deliveryTime.setVisibility(View.VISIBLE);
                        holder.startDeliveryTime.setVisibility(View.GONE);
                        holder.tv_state.setVisibility(View.GONE);
                        holder.startDeliveryTime.setText("");
                        break;
                    // Types 1 and 2 replace details and delivery time with a state badge and
                    // DeliveryCopy, orange for 1 and blue for 2.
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
                    case 3://支持预订
                        holder.tv_state.setVisibility(View.VISIBLE);
                        holder.details.setVisibility(View.GONE);
                        holder.deliveryTime.setVisibility(View.GONE);
                        holder.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_support_pre_order));
                        // DeliveryCopy is shown only when IntervalDayNum is non-zero; the badge is
                        // green while the start-time text is red.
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
                    // Type 4 shows only the red state badge, hiding details, delivery time and
                    // start time.
                    case 4:
                        holder.tv_state.setVisibility(View.VISIBLE);
                        holder.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_2));
                        holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
                        holder.tv_state.setBackgroundResource(R.drawable.button_public_red_circle_line);
                        holder.details.setVisibility(View.GONE);
                        holder.deliveryTime.setVisibility(View.GONE);
                        holder.startDeliveryTime.setVisibility(View.GONE);
                        holder.startDeliveryTime.setText("");
                        break;
                    // Any other type keeps the reset values set before the switch, plus the
                    // details and delivery visibility the earlier checks chose.
                    default:
                        break;
                    }
                }
                

                // Builds a 70x70 sized URL from the base and photo path; an empty photo path
                // passes an empty URL to the loader instead of the base address alone.
                String imgUrl = ImageLoaderUtil.addSize2Url(imageUrl + busi.ShopFrontPhoto, 70, 70);
                if (TextUtils.isEmpty(busi.ShopFrontPhoto)) {
                    imgUrl = "";
                }
                ImageLoaderUtil.display(imgUrl, holder.restaurantLogo, ImageLoaderOptionsUtil.getRestaurantOptions());

                if(busi.RestaurantStatus != -1){
                    // StarLevel is halved onto the rating bar, so a StarLevel of 7 sets 3.5 stars.
                    if(starLevelStatus == 1){
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        //设置餐厅评分等级
                        if (busi.StarLevel / 2F - busi.StarLevel / 2F == 0) {
                            holder.ratingBar.setRating(busi.StarLevel / 2F);
                        } else {
                            holder.ratingBar.setRating((float) (busi.StarLevel / 2F-0.1));
                        }
                    }else if(starLevelStatus == 0){
                        holder.ratingBar.setVisibility(View.GONE);
                    }
                }else{
                    holder.ratingBar.setVisibility(View.GONE);
                }
                holder.name.setText(busi.Name);

                // Tag views are rebuilt from scratch on each bind, since the row may be recycled
                // from another position.
                holder.tgs.removeAllViews();
                // The count text reflects all tags, e.g. 5 tags read "5个优惠", even when only two
                // are drawn.
                holder.tagsNum.setText((tags == null ? 0 : tags.size()) + "个优惠");

                if (tags != null && tags.size() > 0) {
                    holder.layoutPreferential.setVisibility(View.VISIBLE);
                    // Expansion state is looked up by this row's position string.
                    boolean isShow = showTags.contains(String.valueOf(position));
                    int size = 0;
                    // Collapsed with more than 2 tags: draw the first 2 with a down arrow, and a
                    // tap on the offer area expands the row.
                    if (!isShow && tags.size() > 2) {
                        size = 2;
                        holder.tagsNum.setVisibility(View.VISIBLE);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.arrow_bottom);
                        holder.tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null); // 设置右图标
                        holder.tagsNum.setCompoundDrawablePadding(tagTopPadding);
                        holder.layoutPreferential.setOnClickListener(new OnTagsClickListener(String.valueOf(position)));
                    } else if (isShow && tags.size() > 2) {
                        size = tags.size();
                        holder.tagsNum.setVisibility(View.VISIBLE);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.arrow_top);
                        holder.tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null); // 设置右图标
                        holder.layoutPreferential.setOnClickListener(new OnTagsClickListener(String.valueOf(position)));
                    } else {
                        size = tags.size();
                        holder.tagsNum.setVisibility(View.GONE);
                        holder.layoutPreferential.setOnClickListener(null);
                    }

                    for (int j = 0; j < size; j++) {
                        holder.tgs.addView(RoundTagUtil.setTags(mContext, R.color.font_public_gray, 0, 0, null, tags.get(j), busi,false));
                    }
                } else {
                    holder.layoutPreferential.setVisibility(View.GONE);
                }

                // The not-deliverable marker shows for every row outside the allowed range 1..A,
                // which is all rows when there is no allowed list.
                if (allowRestaurantList.size() == 0 || !(position > 0 && position < allowRestaurantList.size() + 1)) {//不可配送餐厅列表
                    holder.imgNotAllow.setVisibility(View.VISIBLE);
                } else {//可配送餐厅列表
                    holder.imgNotAllow.setVisibility(View.GONE);
                }
                // The row's restaurant is stored as the view tag; the click listener reads it back
                // from the view instead of capturing busi.
                holder.layoutItem.setTag(busi);
                
                holder.layoutItem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The session source is set before the area check, so it is set even when
						// the tap opens nothing.
						RalsaRioSession.getInstance().OrderConversion_Type = "FromMyFavor";
						BusinessDetails businessDetails = (BusinessDetails) v.getTag();
						// Opens the restaurant only if it is in the same area as the current
						// landmark; otherwise the tap has no further effect.
						if (businessDetails.AreaID == AddressUtil.getCurrentLandmarkInfo().AreaId){
							RalsaRioSession.getInstance().isHistoryRestaurant = false;
							DataStatByYoumeng.OrderingParameter="collect";
							Intent mIntent = null;
							// LinkEnable 1 with a non-empty LinkUrl opens the web page with
							// sharing left visible; otherwise FoodNew opens. Both get the same
							// name, ID, area and city extras.
							if(businessDetails.LinkEnable == 1 && !TextUtils.isEmpty(businessDetails.LinkUrl)){
								mIntent = new Intent(mContext, RalsaRioWebActivity.class);
								mIntent.putExtra("isHiddenShare", false);
								mIntent.putExtra("url", businessDetails.LinkUrl);
								
							}else{
								mIntent = new Intent(mContext, FoodNew.class);
							}
							mIntent.putExtra("restaurantName", businessDetails.Name);
							mIntent.putExtra("restaurantID", businessDetails.RestaurantID);
							mIntent.putExtra("AreaID", businessDetails.AreaID);
							mIntent.putExtra("CityID", businessDetails.cityID);
							mContext.startActivity(mIntent);
					}
				}
                });
                holder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// mContext is cast to Activity here, so the adapter must be built with an
						// Activity context for long clicks to work.
						DialogUtil.showAlertDialog(
								(Activity) mContext,
								mContext.getResources().getString(
										R.string.if_delete_collect),
										mContext.getResources().getString(
												R.string.delete_collect),
												mContext.getResources().getString(
														R.string.not_delete_collect),
														new PublicDialog.OnButtonClickListener() {

															@Override
															public void onRightClick() {
															}

															@Override
															public void onLeftClick() {
																// Uses the position captured when this row was
																// bound; the right button's handler does nothing.
																doDeleteCollectRestaurant(position);
															}

														});
						// Returning true consumes the long press so the plain click doesn't also
						// fire.
						return true;
					}
				});
            }
        }
    }

	/**
	 * Removes the entry at an adapter position from the local list first, then refreshes the view
	 * and posts the delete request; the local removal doesn't wait for the server reply. The
	 * branches follow the row layout described at the class.
	 */
	private void doDeleteCollectRestaurant(int position) {
		JSONArray json = new JSONArray();
		BusinessDetails tempRestaurantCollectionItemeBean = null;
		// A position inside 1..A maps to allowed index position - 1, e.g. position 2 removes index
		// 1.
		if (allowRestaurantList.size() != 0
				&& position < allowRestaurantList.size() + 1) {
			tempRestaurantCollectionItemeBean = allowRestaurantList
					.get(position - 1);
			allowRestaurantList.remove(position - 1);
		} else if (allowRestaurantList.size() != 0
				&& position > allowRestaurantList.size() + 1) {
			// Past the second header the index is position - A - 2; with A = 3, position 6 removes
			// not-allowed index 1.
			tempRestaurantCollectionItemeBean = notAllowRestaurantList
					.get(position - allowRestaurantList.size() - 2);
			notAllowRestaurantList.remove(position
					- allowRestaurantList.size() - 2);
		} else if (allowRestaurantList.size() == 0
				&& notAllowRestaurantList.size() != 0) {
			// With no allowed list, the single header shifts indexes by one.
			tempRestaurantCollectionItemeBean = notAllowRestaurantList
					.get(position - 1);
			notAllowRestaurantList.remove(position - 1);
		}
		// Once both lists are empty, the parent screen switches to its no-data state, with a
		// button labelled from go_stroll.
		if (allowRestaurantList.size() == 0 && notAllowRestaurantList.size() == 0) {
			myCollectionRestaurant.mRequestLoading.statusToNoData(
					mContext.getString(R.string.no_collection), false, true,
					mContext.getString(R.string.go_stroll));
		}
		// A position matching no branch leaves the bean null, so nothing is refreshed or sent.
		if (tempRestaurantCollectionItemeBean != null) {
			// A full refresh is needed, since removing a row can shift the second header, the
			// notice row and every later position.
			notifyDataSetChanged();
			// The request body is a JSON array holding one encoded delete for the restaurant's
			// city, area and ID, posted to Config.LOOKUPS.
			JSONObject request = new DoDeleteCollectRestaurant()
					.encoding(tempRestaurantCollectionItemeBean.cityID,
							tempRestaurantCollectionItemeBean.AreaID,
							tempRestaurantCollectionItemeBean.RestaurantID);
			json.put(request);
			try {
				JSONRequestManager.postArray(Config.LOOKUPS, mContext,
						json.toString(), new RequestJsonListener() {

							@Override
							public void requestSuccess(final JSONArray result) {
								// The reply is parsed on a new thread: the first element's Body
								// string is parsed as JSON and its Status read, and any parse
								// failure is only printed.
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											JSONObject jsonObject = result
													.optJSONObject(0);
											String bodyStr = jsonObject
													.optString("Body");
											new JSONObject(bodyStr)
													.optInt("Status");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}

							@Override
							public void requestError(VolleyError error) {

							}
						});
			} catch (AuthFailureError e) {
				// postArray declares AuthFailureError; it is only printed here, and the local
				// removal above has already happened.
				e.printStackTrace();
			}
		}
	}

    /**
     * Toggles one row's tag expansion; index is the row position as a string, matching the keys
     * onBindViewHolder checks.
     */
    class OnTagsClickListener implements View.OnClickListener {
        String index;

        public OnTagsClickListener(final String index) {
            this.index = index;

        }

        @Override
        public void onClick(View view) {
            if (!showTags.contains(index)) {
                showTags.add(index);
            } else {
                showTags.remove(index);
            }
            // Rebinds all rows so the toggled row redraws with its new tag count and arrow.
            notifyDataSetChanged();
        }

    }
}
