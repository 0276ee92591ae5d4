/*
 * Fills one row of the search results with a restaurant: cart badge, name, corner icon, status and
 * distance, fees, logo, stars, offer tags, matched dishes and a list of chain stores, each drawn
 * by bindChainRestaurant. The adapter calls bindView for each position. Which offers and chain
 * lists are open is kept in three lists of string keys; click listeners edit these lists and have
 * the callback redraw the position. The food list's open state is held on the model's showMore
 * flag and is redrawn in place. Taps go through openRestaurant, which checks the area first.
 */
package com.ralsario.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.base.AdapterItem;
import com.ralsario.adapter.base.ItemCallback;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.SearchBusinessDetails;
import com.ralsario.models.Tags;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.RoundTagUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchRestaurantItem extends AdapterItem<SearchBusinessDetails> {
    private HashMap<String, DSRestaurantCatagory> catagoryMap;
    /**
     * Positions, as strings, whose own row shows all its offer tags rather than the first two;
     * edited by PreferentialClickListener through toggle.
     */
    private ArrayList<String> expandedPreferentialIds;
    private int largeSpacing;
    /**
     * 5dp converted to pixels once, used as the gap between the offer-count text and its arrow.
     */
    private int smallSpacing;
    /**
     * Positions, as strings, whose chain-store list is open; bindView checks it, and
     * ChainClickListener edits it through toggle.
     */
    private ArrayList<String> expandedChainIds;
    /**
     * Adapter position and chain row index, as "position_index" strings, whose offer tags are shown
     * in full. This one list serves the chain rows under every position.
     */
    private ArrayList<String> expandedChainItems;
    /**
     * toggle calls notifyItemChanged on it, so the adapter rebinds the position and bindView draws
     * the changed expansion state.
     */
    ItemCallback callback;
    /**
     * Used for inflating, resources and starting activities; the listeners reach it through their
     * item reference.
     */
    Context context;
    private int mode;
    /**
     * Areas keyed by area id as a string; setStarRating looks up a restaurant's AreaID here to
     * learn whether the area shows stars.
     */
    private HashMap<String, DSArea> areaMap;


    /**
     * The row's views, assigned by SearchRestaurantItem$$ViewBinder from these ids; bindView and
     * the listeners assume they have been bound.
     */
    @Bind(R.id.iv_restaurent_logo)
    ImageView restaurentLogo;
    /**
     * Cart-count badge, shown only for the restaurant that was last ordered from.
     */
    @Bind(R.id.tag_cart_order_food_size)
    BadgeView tvCartnum;
    @Bind(R.id.distance)
    TextView distance;
    @Bind(R.id.lin_preferential)
    LinearLayout tags;
    @Bind(R.id.lin_more)
    LinearLayout linMore;
    @Bind(R.id.lin_foodlist)
    LinearLayout linFoodList;
    @Bind(R.id.tv_more)
    TextView tvMore;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    @Bind(R.id.lin_item)
    LinearLayout layoutItem;
    @Bind(R.id.rel_logo)
    RelativeLayout layoutLogo;
    @Bind(R.id.lin_preferential_restaurant)
    RelativeLayout layoutPreferential;
    @Bind(R.id.tv_preferential_count)
    TextView tagsNum;
    @Bind(R.id.img_not_allow_order)
    ImageView imgNotAllow;
    @Bind(R.id.rel_foodlist_item_title)
    RelativeLayout relativeLayout;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.restaurant_rating)
    RatingBar ratingBar;
    @Bind(R.id.restaurant_monthly_sales)
    TextView recentSales;
    @Bind(R.id.tv_delivery_status)
    TextView tvState;
    @Bind(R.id.restaurant_starting_price)
    TextView restaurant_starting_price;
    @Bind(R.id.ll_restaurant_chain)
    LinearLayout ll_restaurant_chain;
    /**
     * Divider above the chain-store bar, shown and hidden together with it.
     */
    @Bind(R.id.iv_foodlist_to_chain_restaurant_line)
    View iv_foodlist_to_chain_restaurant_line;
    @Bind(R.id.ll_restaurant_chain_list)
    LinearLayout ll_restaurant_chain_list;
    @Bind(R.id.iv_restaurant_chain_more_right)
    ImageView iv_restaurant_chain_more_right;
    /**
     * Its picture is set asynchronously by ImageLoadListener once the corner image has loaded.
     */
    @Bind(R.id.newRestaurentIcon)
    ImageView mNewRestaurantIcon;
    /**
     * Expansion lists start empty for each new item, so opened offers and chain lists belong to
     * this item instance only.
     */
    public SearchRestaurantItem(Context context, HashMap<String, DSRestaurantCatagory> catagoryMap,
                                ItemCallback callback, int mode) {
        this.catagoryMap = catagoryMap;
        this.context = context;
        expandedPreferentialIds = new ArrayList<String>();
        largeSpacing = DensityUtils.dip2px(10.0F);
        smallSpacing = DensityUtils.dip2px(5.0F);
        expandedChainIds = new ArrayList<String>();
        expandedChainItems = new ArrayList<String>();
        this.callback = callback;
        this.mode = mode;
        areaMap = AreaDBUtil.getAreaList();
    }

    /**
     * Rebuilds container with food rows from foodItems; tapping a row opens the restaurant at that
     * dish. Clearing first matters because the same container is refilled on every bind and on
     * every toggle, which would otherwise stack duplicate rows.
     */
    private void fillFoodItems(LinearLayout container, final SearchBusinessDetails restaurant, List<DSFood> foodItems) {
        container.removeAllViews();//remove all foodItems

        int length = foodItems.size();
        // At most ten rows are drawn, e.g. 14 foods give 10 rows; the "(10)" cap in the more text
        // follows the same limit.
        length = length > 10 ? 10 : length;

        for (int i = 0; i < length; i++) {
            final DSFood foodItem = foodItems.get(i);
            // Each food row is a fresh view from item_view_restaurant_food; the name is read as
            // HTML, so markup in Name is rendered, not shown.
            View view = LayoutInflater.from(context).inflate(R.layout.item_view_restaurant_food, null);
            TextView foodTitle = (TextView) view.findViewById(R.id.tv_foodlist_title);
            TextView foodPrice = (TextView) view.findViewById(R.id.tv_foodlist_price);

            foodTitle.setText(Html.fromHtml(foodItem.Name));//赋值

            float price = foodItem.Price;
            //判断小数点后是否有值，有值保留小数点后一位，无则去掉
            if ((int) price == foodItem.Price) {
                // A whole price such as 12.0 uses the "#######" pattern with no decimal part, and
                // a price such as 12.5 uses "#######.#" with one decimal; either way the result is
                // followed by "/" and the food's Unit.
                foodPrice.setText("¥" + StringUtils.decimalFormat(price, "#######") + "/" + foodItem.Unit);
            } else {
                foodPrice.setText("¥" + StringUtils.decimalFormat(price, "#######.#") + "/" + foodItem.Unit);
            }

            view.setOnClickListener(new FoodItemClickListener(this, restaurant, foodItem));
            container.addView(view);
        }
    }

    /**
     * An empty distance both clears the text and hides the view, so a reused row never shows the
     * previous restaurant's distance.
     */
    private void setDistance(TextView distance, SearchBusinessDetails restaurant) {
        if (!TextUtils.isEmpty(restaurant.RestaurantDistance)) {
            distance.setText(restaurant.RestaurantDistance);
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setText("");
            distance.setVisibility(View.GONE);
        }
    }

    /**
     * Joins DeliveryThreshold, DeliveryCostText and AverageConsumption in that order and skips
     * empty ones. The first part present is added as it is, and each later one goes through the
     * dianhongjiao format string. E.g. with only cost and average present the text is cost +
     * format(dianhongjiao, average); with all three empty it is "".
     */
    private void setDeliveryInfo(SearchBusinessDetails restaurant, TextView startingPrice) {
        String headrentInfo = "";

        if (!TextUtils.isEmpty(restaurant.DeliveryThreshold)) {
            headrentInfo = headrentInfo + restaurant.DeliveryThreshold;

            if (!TextUtils.isEmpty(restaurant.DeliveryCostText)) {
                headrentInfo = headrentInfo + String.format(context.getResources().getString(R.string.dianhongjiao), restaurant.DeliveryCostText);

                if (!TextUtils.isEmpty(restaurant.AverageConsumption)) {
                    headrentInfo = headrentInfo + String.format(context.getResources().getString(R.string.dianhongjiao), restaurant.AverageConsumption);
                }
            } else {
                if (!TextUtils.isEmpty(restaurant.AverageConsumption)) {
                    headrentInfo = headrentInfo + String.format(context.getResources().getString(R.string.dianhongjiao), restaurant.AverageConsumption);
                }
            }
        } else {
            if (!TextUtils.isEmpty(restaurant.DeliveryCostText)) {
                headrentInfo = headrentInfo + restaurant.DeliveryCostText;

                if (!TextUtils.isEmpty(restaurant.AverageConsumption)) {
                    headrentInfo = headrentInfo + String.format(context.getResources().getString(R.string.dianhongjiao), restaurant.AverageConsumption);
                }
            } else {
                if (!TextUtils.isEmpty(restaurant.AverageConsumption)) {
                    headrentInfo = headrentInfo + restaurant.AverageConsumption;
                }
            }
        }
        startingPrice.setText(headrentInfo);
    }

    /**
     * Binds one chain-store row. Its views are looked up by id because only the outer row's fields
     * are bound. index joins the outer position and this row's place in ChainRestList and keys
     * expandedChainItems; position
     * is the outer adapter position handed to the listener.
     */
    private void bindChainRestaurant(final SearchBusinessDetails restaurant, View view, final String index, final int position) {
        LinearLayout layoutItem = (LinearLayout) view.findViewById(R.id.lin_item);
        RelativeLayout layoutPreferential = (RelativeLayout) view.findViewById(R.id.lin_preferential_restaurant);
        LinearLayout lin_preferential = (LinearLayout) view.findViewById(R.id.lin_preferential);
        TextView tagsNum = (TextView) view.findViewById(R.id.tv_preferential_count);
        TextView title = (TextView) view.findViewById(R.id.title);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.restaurant_rating);
        TextView tvState = (TextView) view.findViewById(R.id.tv_delivery_status);
        TextView recentSales = (TextView) view.findViewById(R.id.restaurant_monthly_sales);
        TextView distance = (TextView) view.findViewById(R.id.distance);
        TextView restaurant_starting_price = (TextView) view.findViewById(R.id.restaurant_starting_price);
        TextView tvMore = (TextView) view.findViewById(R.id.tv_more);
        ImageView ivMore = (ImageView) view.findViewById(R.id.iv_more);
        LinearLayout linMore = (LinearLayout) view.findViewById(R.id.lin_more);
        LinearLayout linFoodList = (LinearLayout) view.findViewById(R.id.lin_foodlist);

        // Tags may be null; every use below first checks for null or an empty list.
        List<Tags> tagData = restaurant.Tags;
        //销量
        if (TextUtils.isEmpty(restaurant.SalesVolumeTitle)) {
            recentSales.setVisibility(View.GONE);
        } else {
            recentSales.setVisibility(View.VISIBLE);
            recentSales.setText(restaurant.SalesVolumeTitle);
        }
        //名称
        CharSequence titleName = TextUtils.isEmpty(restaurant.Name) ? "" : Html.fromHtml(restaurant.Name);
        title.setText(titleName);

        setState(restaurant, tvState, distance);
        //评分
        setStarRating(restaurant, ratingBar);
        //优惠
        lin_preferential.removeAllViews();
        // The count text is set before the visibility checks, e.g. 3 tags give "3个优惠", and 0 is
        // used when Tags is null.
        tagsNum.setText((tagData == null ? 0 : tagData.size()) + "个优惠");
        if (tagData == null || tagData.size() <= 0) {
            layoutPreferential.setVisibility(View.GONE);
        } else {
            layoutPreferential.setVisibility(View.VISIBLE);
            // Uses the same two-or-all rule as bindView, but keyed by index such as "4_1" in
            // expandedChainItems, so each chain row under each position opens on its own.
            int count = 0;
            boolean isExpand = expandedChainItems.contains(index);
            // Collapsed with more than two tags: only two are drawn under a down arrow, and a tap
            // adds index and redraws the outer position, which rebuilds this chain row.
            if (!isExpand && tagData.size() > 2) {
                tagsNum.setVisibility(View.VISIBLE);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_down_arrow);
                tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                tagsNum.setCompoundDrawablePadding(smallSpacing);
                layoutPreferential.setOnClickListener(new PreferentialClickListener(this, index, expandedChainItems, position));
                count = 2;
            } else if (isExpand && tagData.size() > 2) {
                count = tagData.size();
                tagsNum.setVisibility(View.VISIBLE);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_up_arrow);
                tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                layoutPreferential.setOnClickListener(new PreferentialClickListener(this, index, expandedChainItems, position));
            } else {
                count = tagData.size();
                tagsNum.setVisibility(View.GONE);
                layoutPreferential.setOnClickListener(null);
            }

            for (int j = 0; j < count; j++) {
                Tags tags = tagData.get(j);
                // Each tag view is built by RoundTagUtil with the search tag text color and added
                // in list order.
                View tagView = RoundTagUtil.setTags(context, R.color.search_restaurant_tag_text, 0, 0, null, tags, restaurant, false);
                lin_preferential.addView(tagView);
            }
        }

        //起送费和餐盒费
        setDeliveryInfo(restaurant, restaurant_starting_price);

        //更多菜品
        bindFoodList(restaurant, tvMore, linFoodList, linMore, ivMore);

        //监听事件
        FoodMoreClickListener moreClickListener = new FoodMoreClickListener(this, restaurant, tvMore, ivMore, linFoodList);
        linMore.setOnClickListener(moreClickListener);
        tvMore.setOnClickListener(moreClickListener);

        // Tapping the chain row opens that chain store, not the outer restaurant.
        layoutItem.setOnClickListener(new ItemClickListener(this, restaurant));
    }

    /**
     * Stars are shown only when RestaurantStatus isn't -1 and the restaurant's area has
     * StarLevelStatus 1; an unknown area counts as 0 and hides them. StarLevel is halved for the
     * bar, e.g. 9 gives 4.5. Any other StarLevelStatus leaves the bar's visibility as the last
     * bind set it.
     */
    private void setStarRating(SearchBusinessDetails restaurants, RatingBar ratingBar) {
        if (restaurants.RestaurantStatus != -1) {
            DSArea currentArea = areaMap.get(restaurants.AreaID + "");
            int starLevelStatus = 0;
            if (currentArea != null) {
                starLevelStatus = currentArea.StarLevelStatus;
            }
            if (starLevelStatus == 1) {
                ratingBar.setVisibility(View.VISIBLE);
                if (restaurants.StarLevel / 2.0f - restaurants.StarLevel / 2.0f == 0) {
                    ratingBar.setRating(restaurants.StarLevel / 2.0f);
                } else {
                    ratingBar.setRating((float) (restaurants.StarLevel / 2.0f - 0.1));
                }
            } else if (starLevelStatus == 0) {
                ratingBar.setVisibility(View.GONE);
            }
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the model's showMore and redraws the given views at once, without the adapter.
     * Collapsing shows the first food and "more (n)", where n is count−1 capped at 10, e.g. 5
     * foods give (4) and 15 give (10). Expanding shows up to ten foods, the collect text and the
     * arrow turned 180°. Because the flag is on the model, a later bindFoodList draws the same
     * state.
     */
    private void toggleFoodList(SearchBusinessDetails restaurants, TextView tvMore, ImageView ivMore, LinearLayout linFoodList) {
        int count = restaurants.FoodItems.size();
        if (restaurants.showMore) {
            restaurants.showMore = false;
            fillFoodItems(linFoodList, restaurants, restaurants.FoodItems.subList(0, 1));
            if (count <= 10) {
                tvMore.setText(context.getResources().getString(R.string.more_cuxiao) + "(" + (count - 1) + ")");
            } else {
                tvMore.setText(context.getResources().getString(R.string.more_cuxiao) + "(" + 10 + ")");
            }
            ivMore.setRotation(0);
        } else {
            restaurants.showMore = true;
            fillFoodItems(linFoodList, restaurants, restaurants.FoodItems);
            tvMore.setText(context.getResources().getString(R.string.collect));
            ivMore.setRotation(180);
        }
    }

    /**
     * Draws the food list from showMore and leaves the flag unchanged. With no foods the list and
     * the more bar are gone. With one food, the more bar is INVISIBLE, so it keeps its space but
     * isn't shown. With more foods it matches what toggleFoodList leaves for the current flag.
     */
    private void bindFoodList(SearchBusinessDetails restaurant, TextView tvMore, LinearLayout linFoodList, LinearLayout linMore, ImageView ivMore) {
        int count = restaurant.FoodItems == null ? 0 : restaurant.FoodItems.size();
        if (restaurant.FoodItems == null || count == 0) {
            linFoodList.setVisibility(View.GONE);
            linMore.setVisibility(View.GONE);
        } else if (count == 1) {
            linFoodList.setVisibility(View.VISIBLE);
            linMore.setVisibility(View.INVISIBLE);
            fillFoodItems(linFoodList, restaurant, restaurant.FoodItems);
        } else if (count > 1) {
            linFoodList.setVisibility(View.VISIBLE);
            linMore.setVisibility(View.VISIBLE);
            if (restaurant.showMore) {
                fillFoodItems(linFoodList, restaurant, restaurant.FoodItems);
                tvMore.setText(context.getResources().getString(R.string.collect));
                ivMore.setRotation(180);
            } else {
                fillFoodItems(linFoodList, restaurant, restaurant.FoodItems.subList(0, 1));
                if (count <= 10) {
                    tvMore.setText(context.getResources().getString(R.string.more_cuxiao) + "(" + (count - 1) + ")");
                } else {
                    tvMore.setText(context.getResources().getString(R.string.more_cuxiao) + "(" + 10 + ")");
                }
                ivMore.setRotation(0);
            }
        }
    }

    /**
     * AppUtil.getRestaurantType picks the status. 0 shows SoonestArriveTimeTitle in green. 1 to 4
     * show DeliveryCopy, or a fixed string when it is empty, in blue, orange, red and the primary
     * color. When RestaurantStatus is -1, or the type is outside 0 to 4, text and color are left
     * from the previous bind. The distance is set in all cases.
     */
    private void setState(SearchBusinessDetails restaurant, TextView textView, TextView distance) {
        if (restaurant.RestaurantStatus != -1) {
            int deliveryStatus = AppUtil.getRestaurantType(restaurant);
            switch (deliveryStatus) {
                case 0:
                    textView.setText(restaurant.SoonestArriveTimeTitle);
                    textView.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case 1:
                    if (TextUtils.isEmpty(restaurant.DeliveryCopy)) {
                        textView.setText(RalsarioApplication.getInstance().getResources().getString(R.string.delivery_status_awaiting));
                    } else {
                        textView.setText(restaurant.DeliveryCopy);
                    }
                    textView.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                case 2:
                    if (TextUtils.isEmpty(restaurant.DeliveryCopy)) {
                        textView.setText(RalsarioApplication.getInstance().getResources().getString(R.string.delivery_status_stops));
                    } else {
                        textView.setText(restaurant.DeliveryCopy);
                    }
                    textView.setTextColor(context.getResources().getColor(R.color.orange));
                    break;
                case 3:
                    if (TextUtils.isEmpty(restaurant.DeliveryCopy)) {
                        textView.setText(RalsarioApplication.getInstance().getResources().getString(R.string.arriveTimeTitle_awaiting));
                    } else {
                        textView.setText(restaurant.DeliveryCopy);
                    }
                    textView.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case 4:
                    if (TextUtils.isEmpty(restaurant.DeliveryCopy)) {
                        textView.setText(RalsarioApplication.getInstance().getResources().getString(R.string.shopping_mode_status));
                    } else {
                        textView.setText(restaurant.DeliveryCopy);
                    }
                    textView.setTextColor(context.getResources().getColor(R.color.primary));
                    break;
            }
        }
        setDistance(distance, restaurant);
    }

    /**
     * This layout must contain every id that SearchRestaurantItem$$ViewBinder requires, or binding
     * fails.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.list_restaurants;
    }

    /**
     * Redraws the reused row for the restaurant at position; position also keys the offer and
     * chain expansion lists.
     */
    @Override
    public void bindView(final SearchBusinessDetails restaurant, final int position) {
        // The badge appears only when the stored lastRestID equals this RestaurantID and the
        // stored count is neither empty nor "0", e.g. id 12 with count "3" shows 3.
        String restId = SPUtil.get("lastRestID");
        String shopCartCount = SPUtil.get("lastResOrderFoodSize");
        if (TextUtils.equals(restId, restaurant.RestaurantID + "")
                && !TextUtils.isEmpty(shopCartCount) && !TextUtils.equals("0", shopCartCount)) {
            tvCartnum.setVisibility(View.VISIBLE);
            tvCartnum.setText(shopCartCount);
        } else {
            tvCartnum.setVisibility(View.GONE);
        }

        List<Tags> tagData = restaurant.Tags;
        //销量
        if (TextUtils.isEmpty(restaurant.SalesVolumeTitle)) {
            recentSales.setVisibility(View.GONE);
        } else {
            recentSales.setVisibility(View.VISIBLE);
            recentSales.setText(restaurant.SalesVolumeTitle);
        }
        //名称
        final CharSequence titleName = TextUtils.isEmpty(restaurant.Name) ? "" : Html.fromHtml(restaurant.Name);
        title.setText(titleName);
        //new icon
        if (restaurant.CornerType == 0) {
            mNewRestaurantIcon.setVisibility(View.INVISIBLE);
        } else {
            mNewRestaurantIcon.setVisibility(View.VISIBLE);
            // The URL is the public image host plus CornerImg, with a 52×30 size added, and the
            // load is overridden to the same size; the picture arrives later through
            // ImageLoadListener.
            String imgUrl = AppUtil.getPublicAllocation().ImageUrl + restaurant.CornerImg;
            imgUrl = ImageLoaderUtil.addSize2Url(imgUrl, 52, 30);
            Glide.with(RalsarioApplication.getInstance()).load(imgUrl).override(52, 30).into(new ImageLoadListener(this));
        }
        //营业状态
        setState(restaurant, tvState, distance);
        //起送费和餐盒费
        setDeliveryInfo(restaurant, restaurant_starting_price);

        //大头图
        ImageLoaderUtil.display(ImageLoaderUtil.addSize2Url(AppUtil.getPublicAllocation().ImageUrl + restaurant.ShopFrontPhoto, 70, 70), restaurentLogo, ImageLoaderOptionsUtil.getRestaurantOptions());
        //评分
        setStarRating(restaurant, ratingBar);
        //优惠
        tags.removeAllViews();
        tagsNum.setText((tagData == null ? 0 : tagData.size()) + "个优惠");
        if (tagData == null || tagData.size() <= 0) {
            layoutPreferential.setVisibility(View.GONE);
        } else {
            layoutPreferential.setVisibility(View.VISIBLE);
            int count = 0;
            // The row's own offers are keyed by position alone in expandedPreferentialIds, so they
            // don't collide with chain-row keys such as "4_1".
            boolean isExpand = expandedPreferentialIds.contains(String.valueOf(position));
            if (!isExpand && tagData.size() > 2) {
                tagsNum.setVisibility(View.VISIBLE);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_down_arrow);
                tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                tagsNum.setCompoundDrawablePadding(smallSpacing);
                layoutPreferential.setOnClickListener(new PreferentialClickListener(this, String.valueOf(position), expandedPreferentialIds, position));
                count = 2;
            } else if (isExpand && tagData.size() > 2) {
                count = tagData.size();
                tagsNum.setVisibility(View.VISIBLE);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_up_arrow);
                tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                tagsNum.setCompoundDrawablePadding(smallSpacing);
                layoutPreferential.setOnClickListener(new PreferentialClickListener(this, String.valueOf(position), expandedPreferentialIds, position));
            } else {
                count = tagData.size();
                tagsNum.setVisibility(View.GONE);
                layoutPreferential.setOnClickListener(null);
            }

            for (int j = 0; j < count; j++) {
                Tags tags = tagData.get(j);
                final View tagView = RoundTagUtil.setTags(context, R.color.search_restaurant_tag_text, 0, 0, null, tags, restaurant, false);
                this.tags.addView(tagView);
            }
        }

        //更多菜品
        bindFoodList(restaurant, tvMore, linFoodList, linMore, ivMore);

        //监听事件
        RestaurantMoreClickListener moreClickListener = new RestaurantMoreClickListener(this, restaurant);
        linMore.setOnClickListener(moreClickListener);
        tvMore.setOnClickListener(moreClickListener);

        //连锁店列表
        ll_restaurant_chain_list.removeAllViews();
        // Chain rows are rebuilt on every bind, and only while the position is in expandedChainIds
        // and the list isn't empty.
        boolean containsIndex = expandedChainIds.contains(String.valueOf(position));
        if (containsIndex && restaurant.ChainRestList != null && restaurant.ChainRestList.size() > 0) {
            for (int i = 0; i < restaurant.ChainRestList.size(); i++) {
                // layout of a single chain restaurant row
                View view = LayoutInflater.from(context).inflate(R.layout.item_search_restaurant_tag, null);
                ll_restaurant_chain_list.addView(view);
                // Each row is added before it is bound, with key position_i, e.g. the third store
                // under position 4 gets "4_2".
                bindChainRestaurant(restaurant.ChainRestList.get(i), view, position + "_" + i, position);
            }
            ll_restaurant_chain_list.setVisibility(View.VISIBLE);
            // The arrow turned 180° marks an open list and 0° a closed one.
            iv_restaurant_chain_more_right.setRotation(180);
        } else {
            ll_restaurant_chain_list.setVisibility(View.GONE);
            iv_restaurant_chain_more_right.setRotation(0);
        }

        //更多连锁店
        if (restaurant.ChainRestList != null && restaurant.ChainRestList.size() > 0) {
            ll_restaurant_chain.setVisibility(View.VISIBLE);
            iv_foodlist_to_chain_restaurant_line.setVisibility(View.VISIBLE);
            ll_restaurant_chain.setOnClickListener(new ChainClickListener(this, String.valueOf(position), expandedChainIds, restaurant, position));
        } else {
            iv_foodlist_to_chain_restaurant_line.setVisibility(View.GONE);
            ll_restaurant_chain.setVisibility(View.GONE);
            ll_restaurant_chain.setOnClickListener(null);
        }
    }

    /**
     * Adds or removes index in the given expansion list and has the adapter redraw the row.
     */
    private static void toggle(SearchRestaurantItem item, String index, ArrayList<String> expanded, int position) {
        // Keys are positions, not restaurant ids, so an entry stays with the position if the
        // adapter's data changes.
        if (expanded.contains(index)) {
            expanded.remove(index);
        } else {
            expanded.add(index);
        }
        // The expansion list is already changed here, so the rebind this asks for draws the new
        // state.
        item.callback.notifyItemChanged(position);
    }

    /** "N个优惠": shows all offer tags of the row, or two again. */
    private static class PreferentialClickListener implements View.OnClickListener {
        private final SearchRestaurantItem item;
        private final String index;
        private final ArrayList<String> expanded;
        private final int position;

        PreferentialClickListener(SearchRestaurantItem item, String index, ArrayList<String> expanded, int position) {
            this.item = item;
            this.index = index;
            this.expanded = expanded;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            toggle(item, index, expanded, position);
        }
    }

    /** Opens or closes the row's chain-store list. */
    private static class ChainClickListener implements View.OnClickListener {
        private final SearchRestaurantItem item;
        private final String index;
        private final ArrayList<String> expanded;
        private final int position;

        ChainClickListener(SearchRestaurantItem item, String index, ArrayList<String> expanded,
                           SearchBusinessDetails restaurant, int position) {
            this.item = item;
            this.index = index;
            this.expanded = expanded;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            toggle(item, index, expanded, position);
        }
    }

    /** More/fewer foods of the row itself. */
    private static class RestaurantMoreClickListener implements View.OnClickListener {
        private final SearchRestaurantItem item;
        private final SearchBusinessDetails restaurant;

        RestaurantMoreClickListener(SearchRestaurantItem item, SearchBusinessDetails restaurant) {
            this.item = item;
            this.restaurant = restaurant;
        }

        @Override
        public void onClick(View v) {
            item.toggleFoodList(restaurant, item.tvMore, item.ivMore, item.linFoodList);
        }
    }

    /** More/fewer foods of a chain-store row, whose views are its own. */
    private static class FoodMoreClickListener implements View.OnClickListener {
        private final SearchRestaurantItem item;
        private final SearchBusinessDetails restaurant;
        private final TextView tvMore;
        private final ImageView ivMore;
        private final LinearLayout linFoodList;

        FoodMoreClickListener(SearchRestaurantItem item, SearchBusinessDetails restaurant, TextView tvMore,
                              ImageView ivMore, LinearLayout linFoodList) {
            this.item = item;
            this.restaurant = restaurant;
            this.tvMore = tvMore;
            this.ivMore = ivMore;
            this.linFoodList = linFoodList;
        }

        @Override
        public void onClick(View v) {
            item.toggleFoodList(restaurant, tvMore, ivMore, linFoodList);
        }
    }

    /**
     * Opens the restaurant (its web page when it links out), only when it serves the current
     * landmark's area; foodId, when not 0, is the dish the menu should show.
     */
    private static void openRestaurant(Context context, BusinessDetails restaurant, int foodId) {
        // A restaurant from another area than the current landmark's is ignored, so that tap does
        // nothing.
        if (restaurant.AreaID != AddressUtil.getCurrentLandmarkInfo().AreaId) {
            return;
        }
        // The session flag and the ordering-source parameter are set before the next screen
        // starts, marking this opening as coming from search.
        RalsaRioSession.getInstance().isHistoryRestaurant = false;
        DataStatByYoumeng.OrderingParameter = "search";
        Intent intent;
        // Rows that link out open the web page with sharing hidden, and any dish id is dropped;
        // otherwise the menu opens, at the dish when foodId isn't 0.
        if (restaurant.LinkEnable == 1 && !TextUtils.isEmpty(restaurant.LinkUrl)) {
            intent = new Intent(context, RalsaRioWebActivity.class);
            intent.putExtra("isHiddenShare", true);
            intent.putExtra("url", restaurant.LinkUrl);
        } else {
            intent = new Intent(context, FoodNew.class);
            if (foodId != 0) {
                intent.putExtra("searchFoodId", foodId);
            }
        }
        // Name, restaurant id, area and city are passed whichever screen opens.
        intent.putExtra("restaurantName", restaurant.Name);
        intent.putExtra("restaurantID", restaurant.RestaurantID);
        intent.putExtra("AreaID", restaurant.AreaID);
        intent.putExtra("CityID", restaurant.cityID);
        context.startActivity(intent);
    }

    /**
     * Opens the restaurant of the row it was set on, with no dish selected.
     */
    private static class ItemClickListener implements View.OnClickListener {
        private final SearchRestaurantItem item;
        private final SearchBusinessDetails restaurant;

        ItemClickListener(SearchRestaurantItem item, SearchBusinessDetails restaurant) {
            this.item = item;
            this.restaurant = restaurant;
        }

        @Override
        public void onClick(View v) {
            openRestaurant(item.context, restaurant, 0);
        }
    }

    /**
     * Opens the restaurant with this food's FoodID, so the menu can show that dish.
     */
    private static class FoodItemClickListener implements View.OnClickListener {
        private final SearchRestaurantItem item;
        private final SearchBusinessDetails restaurant;
        private final DSFood food;

        FoodItemClickListener(SearchRestaurantItem item, SearchBusinessDetails restaurant, DSFood food) {
            this.item = item;
            this.restaurant = restaurant;
            this.food = food;
        }

        @Override
        public void onClick(View v) {
            openRestaurant(item.context, restaurant, food.FoodID);
        }
    }

    /** Puts the loaded corner picture into the row's new-restaurant icon. */
    private static class ImageLoadListener extends SimpleTarget<GlideDrawable> {
        private final SearchRestaurantItem item;

        ImageLoadListener(SearchRestaurantItem item) {
            this.item = item;
        }

        /**
         * Sets the loaded drawable on whatever row this item is bound to when the load finishes.
         */
        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            item.mNewRestaurantIcon.setImageDrawable(resource);
        }
    }
}
