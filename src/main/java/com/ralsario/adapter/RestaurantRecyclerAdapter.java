/*
 * Drives the restaurant list screen's RecyclerView: row 0 is a header with a banner flow, showcase
 * entries and an area announcement, row 1 is a filter bar, then one row per restaurant, then
 * either a loading footer or a full-height placeholder. setData loads the shared state, and
 * getItemViewType and getItemCount derive the row layout from the restaurant count, the page
 * numbers and isGoneloadingMore. onCreateViewHolder keeps references to the header, filter and
 * footer holders so the update methods can change those views in place without a rebind. Taps on
 * the filter bar and placeholder are passed to the FiltrateListener, while restaurant and
 * announcement taps start activities and record analytics events.
 */
package com.ralsario.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.AnnouncementActivity;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.RestaurantActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.listener.FiltrateListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSLunbo;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.Profile;
import com.ralsario.models.Showcase;
import com.ralsario.models.Tags;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.RoundTagUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.widget.RestaurantTagView;
import com.ralsario.widget.ShowcaseEntryLayout;
import com.ralsario.widget.viewflow.CircleFlowIndicator;
import com.ralsario.widget.viewflow.MyViewFlow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RestaurantRecyclerAdapter extends RecyclerView.Adapter<RestaurantRecyclerAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * View type codes returned by getItemViewType; MyViewHolder switches on the same values to
     * decide which child views to look up.
     */
    private final int TYPE_HEAD = 1;
    private final int TYPE_FILTER = 2;
    private final int TYPE_BODY = 3;
    private final int TYPE_NULL = 4;
    private final int TYPE_FOOT = 5;

    private DSArea area;
    private RestaurantActivity mContext;
    private FiltrateListener mFiltrateListener;
    private ViewFlowAdapter mImageAdapter;
    private RecyclerView mRestaurantListView;
    private ArrayList<String> showTags;
    /**
     * Public flag read by getItemViewType and getItemCount; when true, no loading footer is
     * offered even if more pages remain.
     */
    public boolean isGoneloadingMore;
    /**
     * Public references to the most recently created filter, footer and header holders, set in
     * onCreateViewHolder; they stay null until that row type is first created.
     */
    public MyViewHolder filtrateHolder;
    public MyViewHolder footerHolder;
    public MyViewHolder headerHolder;
    /**
     * These three lists are stored by reference in setData, unlike businessDetails and
     * restaurantCatagoryList, which are copied into the adapter's own collections.
     */
    private ArrayList<Showcase> showcaseList;
    private ArrayList<DSAnnouncement> announcements;
    private List<DSLunbo> lunbo;
    private ArrayList<BusinessDetails> businessDetails;
    private HashMap<String, DSRestaurantCatagory> restaurantCatagoryList;
    private String imageUrl;
    public ShowcaseEntryLayout showcaseEntryLayout;
    /**
     * Pixel values converted once from 10dp and 5dp in the constructor; tagTopPadding becomes the
     * gap between the tag count text and its arrow icon.
     */
    private int tagLeftPadding;
    private int tagTopPadding;
    /**
     * Current page and page count from the last setData; page >= totalPage means the last page is
     * loaded, so no footer row is offered.
     */
    private int page;
    private int totalPage;
    /**
     * Last restaurant ID and its stored order-food count, reread by setLastRes; together they
     * decide which row shows the cart badge.
     */
    private String lastResID;
    private String lastResOrderFoodSize;
    private RelativeLayout mLayoutBar;

    /**
     * The activity is kept both as the inflation context and as a RestaurantActivity, because
     * binding calls initHeaderItemHeight and the announcement tap calls overridePendingTransition
     * on it.
     */
    public RestaurantRecyclerAdapter(RestaurantActivity context, RecyclerView restaurantListView, RelativeLayout layout_bar) {
        this.mContext = context;
        this.mRestaurantListView = restaurantListView;
        showTags = new ArrayList<>();
        businessDetails = new ArrayList<>();
        restaurantCatagoryList = new LinkedHashMap<>();
        // Base prefix for logo paths; each row appends ShopFrontPhoto to it before requesting a 70
        // by 70 image.
        imageUrl = AppUtil.getPublicAllocation().ImageUrl;
        tagLeftPadding = DensityUtils.dip2px(10);
        tagTopPadding = DensityUtils.dip2px(5);
        mLayoutBar = layout_bar;
    }

    /**
     * Must be called before any filter-bar or placeholder button tap, because onClick calls the
     * listener without a null check.
     */
    public void setFiltrateListener(FiltrateListener filtrateListener) {
        this.mFiltrateListener = filtrateListener;
    }

    /**
     * Reloads the stored last-restaurant values so cart badges reflect the latest saved order;
     * setData calls this on each load.
     */
    public void setLastRes() {
        this.lastResID = SPUtil.get("lastRestID");
        this.lastResOrderFoodSize = SPUtil.get("lastResOrderFoodSize");
    }

    /**
     * Replaces the adapter's data but does not notify the RecyclerView, so the caller must refresh
     * it. A null restaurant list or category map becomes empty, which gives the three-row empty
     * layout.
     */
    public void setData(ArrayList<BusinessDetails> restaurants,
                        HashMap<String, DSRestaurantCatagory> restaurantCatagoryList,
                        ArrayList<DSAnnouncement> announcements,
                        List<DSLunbo> lunbo,
                        ArrayList<Showcase> showcaseList,
                        int page, int totalPage) {
        setLastRes();
        // Looks up the current area by the landmark's AreaId turned into a string key; the result
        // may be null, and binding then treats the star-level status as 0.
        area = AreaDBUtil.getAreaList().get(AddressUtil.getCurrentLandmarkInfo().AreaId + "");
        businessDetails.clear();
        if (restaurants == null) {
            restaurants = new ArrayList<>();
        }
        businessDetails.addAll(restaurants);
        // The category map is cleared and refilled rather than replaced, so the LinkedHashMap
        // keeps entries in the order the source map iterates them.
        this.restaurantCatagoryList.clear();
        if (restaurantCatagoryList == null) {
            restaurantCatagoryList = new HashMap<>();
        }
        this.restaurantCatagoryList.putAll(restaurantCatagoryList);
        this.announcements = announcements;
        this.lunbo = lunbo;
        this.showcaseList = showcaseList;
        this.page = page;
        this.totalPage = totalPage;
    }

    /**
     * Position 0 is the header and 1 the filter bar. Position size+2 is the footer while more
     * pages can load, otherwise the placeholder. Other positions are restaurant rows. For example,
     * with 10 restaurants on page 1 of 3, position 12 is TYPE_FOOT; on page 3 of 3 it would be
     * TYPE_NULL.
     */
    @Override
    public int getItemViewType(int position) {

        int itemViewType = TYPE_BODY;
        if (position == 0) {
            itemViewType = TYPE_HEAD;
        } else if (position == 1) {
            itemViewType = TYPE_FILTER;
        } else if (position == (businessDetails.size() + 2)) {
            if (isGoneloadingMore || page >= totalPage) {
                itemViewType = TYPE_NULL;
            } else {
                itemViewType = TYPE_FOOT;
            }
        } else if (position == (businessDetails.size() + 3)) {
            itemViewType = TYPE_NULL;
        }
        return itemViewType;
    }

    /**
     * Inflates one layout per view type and builds the holder, which looks up that type's
     * children. Header, filter and footer holders are also saved in fields for later in-place
     * updates.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        MyViewHolder vh = null;
        switch (viewType) {
            case TYPE_HEAD:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.frame_restaurant_list_head, null);
                vh = new MyViewHolder(v, viewType);
                // Fixes the banner height as soon as the header is created, before any data is
                // bound.
                initHead(vh);
                headerHolder = vh;
                break;
            case TYPE_FILTER:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.frame_restaurant_list_filter, null);
                vh = new MyViewHolder(v, viewType);
                filtrateHolder = vh;
                break;
            case TYPE_BODY:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.frame_restaurant_list_row1, null);
                vh = new MyViewHolder(v, viewType);
                break;
            case TYPE_NULL:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.filtrate_no_restaurant, null);
                // The placeholder fills the width (-1 is MATCH_PARENT) and is as tall as the
                // screen minus the status bar and 137dp, so an empty or short list still shows a
                // full-height area under the header and filter bar.
                v.setLayoutParams(new LinearLayout.LayoutParams(-1,
                        DeviceInfoUtils.getScreenHeight(mContext) -
                                DeviceInfoUtils.getStatusBarHeight(mContext) -
                                DensityUtils.dip2px(137)));
                vh = new MyViewHolder(v, viewType);
                break;
            case TYPE_FOOT:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.loading_more, null);
                // The loading footer is a fixed 30dp strip across the full width.
                v.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dip2px(30)));
                vh = new MyViewHolder(v, viewType);
                footerHolder = vh;
                break;
        }
        return vh;
    }

    private void initHead(MyViewHolder vh) {
        initGallery(vh);
    }

    /**
     * Sizes the banner container to 48% of the screen width, e.g. a 1080px-wide screen gives 1080
     * * 0.48 = 518.4, truncated to 518px.
     */
    private void initGallery(MyViewHolder info) {
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int topHeight = (int) (width * 0.48F);
        info.layoutGallery.setLayoutParams(new LinearLayout.LayoutParams(-1, topHeight));
    }

    /**
     * Both scroll controls do nothing until the header holder exists, so they can be called from
     * activity lifecycle hooks before the list has laid out.
     */
    public void startAutoScroll() {
        if (headerHolder != null && headerHolder.gallery != null) {
            headerHolder.gallery.startAutoFlowTimer();
        }
    }

    public void stopAutoScroll() {
        if (headerHolder != null && headerHolder.gallery != null) {
            headerHolder.gallery.stopAutoFlowTimer();
        }
    }

    /**
     * Saves the showcase list through SPUtil, resets the stored showcase marks at most once per
     * seven-day window, then hands the showcases, restaurants, categories and area star-level
     * status to the entry layout and builds its views.
     */
    private void refreshShowcase(ArrayList<Showcase> showcases, ShowcaseEntryLayout showcaseEntryLayout) {
        SPUtil.refreshShowcaseMap(showcases);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        long nowTime = date.getTime();
        long refreshTime = SPUtil.getShowcase7DayResetTime();
        // seven days in milliseconds
        if (nowTime - refreshTime >= 604800000L) {
            SPUtil.resetShowcaseMarkAndResetTime(showcases);
            SPUtil.putShowcase7DayResetTime(nowTime);
        }
        DSArea dsArea = AreaDBUtil.getAreaList().get(AddressUtil.getCurrentLandmarkInfo().AreaId + "");
        showcaseEntryLayout.setShowcaseList(showcases);
        // A missing area gives status 0, the same default the restaurant rows use when no area is
        // found.
        showcaseEntryLayout.setRestaurantData(businessDetails, restaurantCatagoryList, dsArea != null ? dsArea.StarLevelStatus : 0);
        showcaseEntryLayout.initView();
    }

    /**
     * Rebuilds the views of the showcase layout created by the last updateHeader; it does nothing
     * if no showcase layout has been created.
     */
    public void refreshShowcaseMark() {
        if (showcaseEntryLayout != null) {
            showcaseEntryLayout.initView();
        }
    }

    /**
     * Stores the new banner list and redraws the header in place; the flow adapter created during
     * binding is not replaced here.
     */
    public void updateLunbo(List<DSLunbo> lunbo) {
        this.lunbo = lunbo;
        updateHeader();
    }

    /**
     * Updates the header holder directly without a rebind. The banner part needs a non-null lunbo,
     * while the showcase and announcement parts only need the header holder to exist.
     */
    public void updateHeader() {

        if (lunbo != null && headerHolder != null) {
            // The dot indicator and auto-scroll are used only when there is more than one banner;
            // a single banner is shown static.
            if (lunbo.size() > 1) {
                headerHolder.mCircleIndicator.setVisibility(View.VISIBLE);
            } else {
                headerHolder.mCircleIndicator.setVisibility(View.GONE);
            }
            headerHolder.gallery.setVisibility(View.VISIBLE);
            headerHolder.gallery.setViewPager(mRestaurantListView);
            // The flow receives the list for scroll handling, a side buffer equal to the banner
            // count, the indicator and a time span of 5000.
            headerHolder.gallery.setmSideBuffer(lunbo.size());
            headerHolder.gallery.setFlowIndicator(headerHolder.mCircleIndicator);
            headerHolder.gallery.setTimeSpan(5000);
            // Starts at banner count times 1000, which is always a multiple of the count, e.g. 3
            // banners select index 3000.
            headerHolder.gallery.setSelection(lunbo.size() * 1000);
            if (lunbo.size() > 1) {
                headerHolder.gallery.startAutoFlowTimer();
            } else {
                headerHolder.gallery.stopAutoFlowTimer();
            }
        } else if (headerHolder != null) {
            headerHolder.gallery.setVisibility(View.GONE);
            headerHolder.mCircleIndicator.setVisibility(View.GONE);
        }
        if (headerHolder != null) {
            // Old showcase views are removed first, so each call leaves at most one
            // ShowcaseEntryLayout, and the showcaseEntryLayout field always refers to the one now
            // on screen.
            headerHolder.layoutShowcase.removeAllViews();
            if (showcaseList == null || showcaseList.size() == 0) {
                headerHolder.layoutShowcase.setVisibility(View.GONE);
            } else {
                headerHolder.layoutShowcase.setVisibility(View.VISIBLE);
                showcaseEntryLayout = new ShowcaseEntryLayout(mContext, mContext);
                headerHolder.layoutShowcase.addView(showcaseEntryLayout);
                refreshShowcase(showcaseList, showcaseEntryLayout);
            }
            if (announcements == null || announcements.size() == 0) {
                headerHolder.layoutAreaAnnouncement.setVisibility(View.GONE);
            } else {
                // Only the first announcement's content is shown in the header; a tap opens
                // AnnouncementActivity with the full list.
                headerHolder.txtAnnouncementTitle.setText(announcements.get(0).Content);
                headerHolder.layoutAreaAnnouncement.setVisibility(View.VISIBLE);
                headerHolder.layoutAreaAnnouncement.setOnClickListener(this);
            }
        }
    }

    /**
     * true shows the spinner with the loading-more text; false hides the spinner and shows the
     * loading-error text instead. Does nothing before the footer holder exists.
     */
    public void updateFooter(boolean isloading) {
        if (footerHolder != null) {
            if (isloading) {
                footerHolder.pb_loading.setVisibility(View.VISIBLE);
                footerHolder.tv_loadingMore.setText(mContext.getResources().getString(R.string.loading_more));
            } else {
                footerHolder.pb_loading.setVisibility(View.GONE);
                footerHolder.tv_loadingMore.setText(mContext.getResources().getString(R.string.public_loading_msg_error));
            }
        }
    }

    /**
     * flag uses the same codes that onClick sends to the FiltrateListener: 0 classify, 1 sort, 2
     * favorable. With isFilter set, a non-empty name replaces that label and turns it red. Without
     * it, all three labels go back to their default text and dark color.
     */
    public void updateFilterBar(boolean isFilter, int flag, String flagName) {
        if (isFilter) {
            switch (flag) {
                case 0:
                    if (!TextUtils.isEmpty(flagName)) {
                        filtrateHolder.tv_classify.setText(flagName);
                        filtrateHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(flagName)) {
                        filtrateHolder.tv_sort.setText(flagName);
                        filtrateHolder.tv_sort.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(flagName)) {
                        filtrateHolder.tv_favorable.setText(flagName);
                        filtrateHolder.tv_favorable.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
                    }
                    break;
            }
        } else {
            if (filtrateHolder != null) {
                filtrateHolder.tv_classify.setText(mContext.getResources().getString(R.string.label_classify));
                filtrateHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
                filtrateHolder.tv_sort.setText(mContext.getResources().getString(R.string.label_sort));
                filtrateHolder.tv_sort.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
                filtrateHolder.tv_favorable.setText(mContext.getResources().getString(R.string.label_filtrate));
                filtrateHolder.tv_favorable.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
            }
        }
    }

    /**
     * Position 0 binds the banner flow, position 1 only reports the header view to the activity,
     * and every other position binds a restaurant row or the placeholder. Footer rows are left to
     * updateFooter.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder info, final int position) {
        if (position == 0) {
            if (lunbo != null) {
                if (lunbo.size() > 1) {
                    info.gallery.setFlowIndicator(info.mCircleIndicator);
                    info.mCircleIndicator.setVisibility(View.VISIBLE);
                } else {
                    info.mCircleIndicator.setVisibility(View.GONE);
                }
                info.gallery.setVisibility(View.VISIBLE);
                // The banner adapter is built on the first header bind only; later binds reuse it
                // and only reapply the scroll target, buffer size and indicator.
                if (mImageAdapter == null) {
                    mImageAdapter = new ViewFlowAdapter(mContext, true, lunbo, R.layout.item);
                    info.gallery.setAdapter(mImageAdapter);
                }
                info.gallery.setViewPager(mRestaurantListView);
                info.gallery.setmSideBuffer(lunbo.size());
                info.gallery.setFlowIndicator(headerHolder.mCircleIndicator);
            } else {
                info.gallery.setVisibility(View.GONE);
                info.mCircleIndicator.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            // Passes the header view to the activity when the filter row is bound, which needs the
            // header holder to have been created first.
            if (mContext != null && headerHolder != null) {
                mContext.initHeaderItemHeight(headerHolder.itemView);
            }
        } else {
            if (getItemViewType(position) != TYPE_FOOT) {
                if (getItemViewType(position) == TYPE_NULL) {
                    // The placeholder shows its icon, prompt and clear-filter button only when
                    // there are no restaurants; after a short list it stays a blank full-height
                    // filler.
                    if (businessDetails != null && businessDetails.size() != 0) {
                        info.img_icon.setVisibility(View.GONE);
                        info.txt_prompt.setVisibility(View.GONE);
                        info.btn_upgrade.setVisibility(View.GONE);
                    } else {
                        info.img_icon.setVisibility(View.VISIBLE);
                        info.txt_prompt.setVisibility(View.VISIBLE);
                        info.btn_upgrade.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Restaurant rows start at position 2, so the restaurant index is position -
                    // 2; the bounds check skips positions outside the list.
                    if (businessDetails != null && (position - 2) >= 0 && businessDetails.size() > (position - 2)) {
                        final BusinessDetails busi = businessDetails.get(position - 2);
                        // The cart badge appears only on the stored last restaurant, and only when
                        // its stored count is neither empty nor "0"; it is hidden otherwise
                        // because holders are reused.
                        if (TextUtils.equals(lastResID, busi.RestaurantID + "") &&
                                !TextUtils.isEmpty(lastResOrderFoodSize) &&
                                !TextUtils.equals("0", lastResOrderFoodSize)) {
                            info.bv_cartnum.setVisibility(View.VISIBLE);
                            info.bv_cartnum.setText(lastResOrderFoodSize);
                        } else {
                            info.bv_cartnum.setVisibility(View.GONE);
                        }
                        List<Tags> tags = busi.Tags;
                        // Recent sales are shown only from 200 upward, formatted into the
                        // label_recentsales string.
                        if (busi.SalesVolume < 200) {
                            info.recentSales.setVisibility(View.GONE);
                        } else {
                            info.recentSales.setVisibility(View.VISIBLE);
                            info.recentSales.setText(String.format(RalsarioApplication.getInstance().getResources().getString(R.string.label_recentsales), busi.SalesVolume));
                        }

                        String details = "";
                        if (!TextUtils.isEmpty(busi.PerCapitaConsumption)) {
                            details = String.format(RalsarioApplication.getInstance().getResources().getString(R.string.prompt_details_delimiter), busi.PerCapitaConsumption);
                        }
                        // The per-capita line is kept only if the formatted text contains "¥", so
                        // an empty PerCapitaConsumption hides it.
                        if (TextUtils.isEmpty(details) || !details.contains("¥")) {
                            info.details.setText("");
                            info.details.setVisibility(View.GONE);
                        } else {
                            info.details.setVisibility(View.VISIBLE);
                            info.details.setText(details);
                        }

                        String deliverydelay = "";
                        // A delay of 0 leaves the delivery time hidden. Otherwise " | " is put
                        // before it only when the price line is visible, e.g. a visible "¥30" line
                        // and a delay of 40 give " | 40" inside label_deliverytime.
                        if (busi.DeliveryDelay != 0) {
                            if (TextUtils.isEmpty(details) || details.indexOf("¥") == -1) {
                                deliverydelay += busi.DeliveryDelay;
                            } else {
                                deliverydelay += " | " + busi.DeliveryDelay;
                            }
                        }
                        if (TextUtils.isEmpty(deliverydelay)) {
                            info.deliveryTime.setText("");
                            info.deliveryTime.setVisibility(View.GONE);
                        } else {
                            info.deliveryTime.setVisibility(View.VISIBLE);
                            info.deliveryTime.setText(mContext.getResources().getString(R.string.label_deliverytime, deliverydelay));
                        }

                        // The state tag and start-time text are reset before the type switch
                        // because holders are recycled; type codes outside 0 to 4 keep these reset
                        // values.
                        info.tv_state.setVisibility(View.GONE);
                        info.startDeliveryTime.setVisibility(View.GONE);
                        info.startDeliveryTime.setText("");
                        // Restaurants with status -1 skip the type switch, so their price and
                        // delivery lines stay as set above.
                        if (busi.RestaurantStatus != -1) {
                            switch (AppUtil.getRestaurantType(busi)) {
                                // Type 0 shows the price and delivery lines with no state tag.
                                // Types 1 and 2 hide those lines and show an orange or blue state
                                // tag with DeliveryCopy below it. Type 3 shows a green pre-order
                                // tag and shows DeliveryCopy only when IntervalDayNum is non-zero.
                                // Type 4 shows only a red state tag.
                                case 0:
                                    info.details.setVisibility(View.VISIBLE);
                                    info.deliveryTime.setVisibility(View.VISIBLE);
                                    info.startDeliveryTime.setVisibility(View.GONE);
                                    info.tv_state.setVisibility(View.GONE);
                                    info.startDeliveryTime.setText("");
                                    break;
                                case 1:
                                    info.tv_state.setVisibility(View.VISIBLE);
                                    info.details.setVisibility(View.GONE);
                                    info.deliveryTime.setVisibility(View.GONE);
                                    info.startDeliveryTime.setVisibility(View.VISIBLE);
                                    info.tv_state.setTextColor(mContext.getResources().getColor(R.color.button_orange_unselected));
                                    info.tv_state.setBackgroundResource(R.drawable.button_public_orange_line);
                                    info.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_3));
                                    info.startDeliveryTime.setText(busi.DeliveryCopy);
                                    info.startDeliveryTime.setTextColor(mContext.getResources().getColor(R.color.button_orange_unselected));
                                    break;
                                case 2:
                                    info.tv_state.setVisibility(View.VISIBLE);
                                    info.details.setVisibility(View.GONE);
                                    info.deliveryTime.setVisibility(View.GONE);
                                    info.startDeliveryTime.setVisibility(View.VISIBLE);
                                    info.tv_state.setTextColor(mContext.getResources().getColor(R.color.blue_reservation));
                                    info.tv_state.setBackgroundResource(R.drawable.button_public_blue_line);
                                    info.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_1));
                                    info.startDeliveryTime.setText(busi.DeliveryCopy);
                                    info.startDeliveryTime.setTextColor(mContext.getResources().getColor(R.color.blue_reservation));
                                    break;
                                case 3:
                                    info.tv_state.setVisibility(View.VISIBLE);
                                    info.details.setVisibility(View.GONE);
                                    info.deliveryTime.setVisibility(View.GONE);
                                    info.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_support_pre_order));
                                    if (busi.IntervalDayNum == 0) {
                                        info.startDeliveryTime.setVisibility(View.GONE);
                                    } else {
                                        info.startDeliveryTime.setVisibility(View.VISIBLE);
                                        info.startDeliveryTime.setText(busi.DeliveryCopy);
                                    }
                                    info.tv_state.setTextColor(mContext.getResources().getColor(R.color.green_reservation));
                                    info.tv_state.setBackgroundResource(R.drawable.button_public_green_line);
                                    info.startDeliveryTime.setTextColor(mContext.getResources().getColor(R.color.button_red_unselected));
                                    break;
                                case 4:
                                    info.tv_state.setVisibility(View.VISIBLE);
                                    info.tv_state.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_2));
                                    info.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_public_red));
                                    info.tv_state.setBackgroundResource(R.drawable.button_public_red_circle_line);
                                    info.details.setVisibility(View.GONE);
                                    info.deliveryTime.setVisibility(View.GONE);
                                    info.startDeliveryTime.setVisibility(View.GONE);
                                    info.startDeliveryTime.setText("");
                                    break;
                            }
                        }
                        // A missing photo leaves the URL empty, which is still passed to the
                        // loader, so the restaurant options decide what appears; otherwise the URL
                        // gets a 70 by 70 size request.
                        String handleUrl = "";
                        if (!TextUtils.isEmpty(busi.ShopFrontPhoto)) {
                            handleUrl = ImageLoaderUtil.addSize2Url(imageUrl + busi.ShopFrontPhoto, 70, 70);
                        }
                        ImageLoaderUtil.display(handleUrl, info.restaurentLogo, ImageLoaderOptionsUtil.getRestaurantOptions());

                        // The rating bar is shown only when the restaurant's status is not -1 and
                        // the current area's StarLevelStatus is 1. StarLevel is halved onto the
                        // bar, e.g. 9 gives 4.5. Status values other than 0 and 1 leave the bar's
                        // visibility unchanged.
                        int status = 0;
                        if (busi.RestaurantStatus != -1) {
                            if (area != null) {
                                status = area.StarLevelStatus;
                            } else {
                                status = 0;
                            }
                            if (status == 1) {
                                info.ratingBar.setVisibility(View.VISIBLE);
                                if ((busi.StarLevel / 2.0f - busi.StarLevel / 2.0f) == 0) {
                                    info.ratingBar.setRating(busi.StarLevel / 2.0f);
                                } else {
                                    info.ratingBar.setRating(busi.StarLevel / 2.0f - 0.1f);
                                }
                            } else if (status == 0) {
                                info.ratingBar.setVisibility(View.GONE);
                            }
                        } else {
                            info.ratingBar.setVisibility(View.GONE);
                        }

                        info.name.setText(busi.Name);
                        // Tag views are rebuilt on every bind because recycled rows still hold the
                        // previous restaurant's tags.
                        info.tgs.removeAllViews();
                        RestaurantTagView restaurantTagView = null;
                        // The count text is the number of tags followed by a fixed suffix; it is
                        // visible only when there are more than two tags.
                        info.tagsNum.setText((tags == null ? 0 : tags.size()) + "个优惠");
                        int count = 0;
                        if (tags != null && tags.size() > 0) {
                            info.layoutPreferential.setVisibility(View.VISIBLE);
                            // Expansion state is kept per row position in showTags. With more than
                            // two tags the row shows two when collapsed and all when expanded,
                            // e.g. 5 tags give 2 with a down arrow or 5 with an up arrow. Two or
                            // fewer tags are all shown and the row has no toggle.
                            boolean isShow = showTags.contains(String.valueOf(position));
                            if (!isShow && tags.size() > 2) {
                                count = 2;
                                info.tagsNum.setVisibility(View.VISIBLE);
                                Drawable drawableBottom = mContext.getResources().getDrawable(R.drawable.arrow_bottom);
                                info.tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableBottom, null);
                                info.tagsNum.setCompoundDrawablePadding(tagTopPadding);
                                // The toggle listener is keyed by the row position as a string,
                                // the same key that showTags is checked with.
                                info.layoutPreferential.setOnClickListener(new OnTagsClickListener(String.valueOf(position)));
                            } else if (isShow && tags.size() > 2) {
                                count = tags.size();
                                info.tagsNum.setVisibility(View.VISIBLE);
                                Drawable drawableTop = mContext.getResources().getDrawable(R.drawable.arrow_top);
                                info.tagsNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableTop, null);
                                info.layoutPreferential.setOnClickListener(new OnTagsClickListener(String.valueOf(position)));
                            } else {
                                count = tags.size();
                                info.tagsNum.setVisibility(View.GONE);
                                info.layoutPreferential.setOnClickListener(null);
                            }
                            for (int i = 0; i < count; i++) {
                                restaurantTagView = RoundTagUtil.setTags(mContext, R.color.font_public_gray, 0, 0, null, tags.get(i), busi, false);
                                restaurantTagView.setSingleLine();
                                info.tgs.addView(restaurantTagView);
                            }
                        } else {
                            info.layoutPreferential.setVisibility(View.GONE);
                        }
                        // The restaurant is stored on the row view and read back in the click
                        // handler, so the handler uses the BusinessDetails bound to that view.
                        info.layoutItem.setTag(busi);
                        info.layoutItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The fast-click guard drops repeated taps, so one tap starts one
                                // activity and records one set of events.
                                if (!AppUtil.isFastClick()) {
                                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_RestrauntList", "第" + (position / 20) + "1页");
                                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Step2ForOrdering");
                                    // Stores the row's list rank as a string: position - 1, so the
                                    // first restaurant at position 2 records "1".
                                    RalsaRioSession.getInstance().OrderConversion_Type = (position - 1) + "";
                                    RalsaRioSession.getInstance().isHistoryRestaurant = false;
                                    Intent intent = null;
                                    BusinessDetails businessDetails = (BusinessDetails) v.getTag();
                                    DataStatByYoumeng.OrderingParameter = "restaurant";
                                    // A restaurant with LinkEnable set to 1 and a non-empty
                                    // LinkUrl opens in the web activity with sharing hidden; all
                                    // others open FoodNew. Both get the same name, restaurant,
                                    // area and city extras.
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

                                    // collect
                                    List<String> segmentation = new ArrayList<>();
                                    segmentation.add(DeviceInfoUtils.getIMEI(mContext));
                                    segmentation.add(AppUtil.getCollectVersion());
                                    segmentation.add(CollectConstant.RestaurantActivity);
                                    Profile profile = AppUtil.getProfile();
                                    segmentation.add(profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null ? profile.PersonalInformation.Mobile : "");
                                    segmentation.add(businessDetails == null ? "" : businessDetails.Name);
                                    segmentation.add(businessDetails == null ? "" : businessDetails.AreaID + "");
                                    segmentation.add(businessDetails == null ? "" : businessDetails.RestaurantID + "");
                                    Collect.sharedInstance().recordEvent("f-9", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Toggles one row's tag expansion: the position key is added if missing and removed if
     * present, then every row is rebound so the tapped row redraws with two or all tags.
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
                showTags.remove(index);
            }
            // notifyDataSetChanged rebinds every row, not only the tapped one, because only the
            // row position is known here.
            notifyDataSetChanged();
        }
    }

    /**
     * An empty or null list gives 3 rows: header, filter and one placeholder or footer. Up to 5
     * restaurants always add a trailing row, so a short list still gets the full-height filler.
     * Above 5, the trailing footer row is added only while more pages can load, e.g. 10
     * restaurants on page 1 of 3 give 13 rows and on page 3 of 3 give 12.
     */
    @Override
    public int getItemCount() {
        return (businessDetails == null || businessDetails.size() <= 0) ? (3) : (businessDetails.size() <= 5) ? (businessDetails.size() + 3) : (isGoneloadingMore || page >= totalPage) ? (businessDetails.size() + 2) : (businessDetails.size() + 3);
    }

    /**
     * Looks up only the child views of its own view type, so fields for other types stay null;
     * which fields are usable depends on the type the holder was built with.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layoutGallery;
        private MyViewFlow gallery;
        private CircleFlowIndicator mCircleIndicator;
        private LinearLayout layoutShowcase;
        private LinearLayout layoutAreaAnnouncement;
        private TextView txtAnnouncementTitle;

        private LinearLayout lin_classify;
        private LinearLayout lin_sort;
        private LinearLayout lin_favorable;
        public TextView tv_classify;
        public TextView tv_sort;
        public TextView tv_favorable;

        private LinearLayout layoutItem;
        private RelativeLayout layoutPreferential;
        public LinearLayout tgs;
        private TextView tagsNum;
        public TextView name;
        public TextView details;
        private RatingBar ratingBar;
        public TextView tv_state;
        public RelativeLayout linearlayout;
        private ImageView restaurentLogo;
        private TextView recentSales;
        private TextView deliveryTime;
        private TextView startDeliveryTime;
        private TextView bv_cartnum;

        private ImageView img_icon;
        private TextView txt_prompt;
        private Button btn_upgrade;

        private LinearLayout lin_loadingMore;
        private ProgressBar pb_loading;
        private TextView tv_loadingMore;

        public MyViewHolder(View convertView, int typeView) {
            super(convertView);
            switch (typeView) {
                case TYPE_HEAD:
                    layoutGallery = (RelativeLayout) convertView.findViewById(R.id.layout_gallery);
                    gallery = (MyViewFlow) convertView.findViewById(R.id.viewflow);
                    mCircleIndicator = (CircleFlowIndicator) convertView.findViewById(R.id.viewflowindic);
                    layoutShowcase = (LinearLayout) convertView.findViewById(R.id.layoutShowcase);
                    layoutAreaAnnouncement = (LinearLayout) convertView.findViewById(R.id.layoutAreaAnnouncement);
                    txtAnnouncementTitle = (TextView) convertView.findViewById(R.id.txtAnnouncementTitle);
                    break;
                case TYPE_FILTER:
                    lin_classify = (LinearLayout) convertView.findViewById(R.id.lin_classify);
                    // The filter-bar sections and the placeholder's button send taps to the
                    // adapter's onClick, which turns them into FiltrateListener codes.
                    lin_classify.setOnClickListener(RestaurantRecyclerAdapter.this);
                    lin_sort = (LinearLayout) convertView.findViewById(R.id.lin_sort);
                    lin_sort.setOnClickListener(RestaurantRecyclerAdapter.this);
                    lin_favorable = (LinearLayout) convertView.findViewById(R.id.lin_favorable);
                    lin_favorable.setOnClickListener(RestaurantRecyclerAdapter.this);
                    tv_classify = (TextView) convertView.findViewById(R.id.tv_classify);
                    tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
                    tv_favorable = (TextView) convertView.findViewById(R.id.tv_favorable);
                    break;
                case TYPE_BODY:
                    layoutItem = (LinearLayout) convertView.findViewById(R.id.layout_item);
                    layoutPreferential = (RelativeLayout) convertView.findViewById(R.id.layout_preferential);
                    tgs = (LinearLayout) convertView.findViewById(R.id.tags);
                    tagsNum = (TextView) convertView.findViewById(R.id.tagsNum);
                    name = (TextView) convertView.findViewById(R.id.title);
                    details = (TextView) convertView.findViewById(R.id.detail);
                    ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
                    tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                    linearlayout = (RelativeLayout) convertView.findViewById(R.id.relative_layout);
                    restaurentLogo = (ImageView) convertView.findViewById(R.id.restaurentLogo);
                    recentSales = (TextView) convertView.findViewById(R.id.recentSales);
                    deliveryTime = (TextView) convertView.findViewById(R.id.deliveryTime);
                    startDeliveryTime = (TextView) convertView.findViewById(R.id.startdeliverytime);
                    bv_cartnum = (TextView) convertView.findViewById(R.id.tv_cartnum);
                    break;
                case TYPE_NULL:
                    img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                    txt_prompt = (TextView) convertView.findViewById(R.id.txt_prompt);
                    btn_upgrade = (Button) convertView.findViewById(R.id.btn_upgrade);
                    btn_upgrade.setOnClickListener(RestaurantRecyclerAdapter.this);
                    break;
                case TYPE_FOOT:
                    lin_loadingMore = (LinearLayout) convertView.findViewById(R.id.lin_loadingmore);
                    pb_loading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
                    tv_loadingMore = (TextView) convertView.findViewById(R.id.tv_loading_more);
                    break;
            }
        }
    }

    /**
     * Taps within the fast-click window are ignored. The placeholder button sends -1 to clear
     * filters, and the three filter-bar sections send 0, 1 and 2, matching the flags of
     * updateFilterBar.
     */
    @Override
    public void onClick(View v) {
        if (!AppUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.btn_upgrade:
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_SelectionClear");
                    mFiltrateListener.setFiltrate(-1);
                    break;
                case R.id.lin_classify:
                    mFiltrateListener.setFiltrate(0);
                    break;
                case R.id.lin_sort:
                    mFiltrateListener.setFiltrate(1);
                    break;
                case R.id.lin_favorable:
                    mFiltrateListener.setFiltrate(2);
                    break;
                case R.id.layoutAreaAnnouncement:

                    //Collect
                    Profile profile = AppUtil.getProfile();
                    List<String> segmentation = new ArrayList<>();
                    segmentation.add(DeviceInfoUtils.getIMEI(mContext));
                    segmentation.add(AppUtil.getCollectVersion());
                    segmentation.add(CollectConstant.RestaurantActivity);
                    segmentation.add(profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null ? profile.PersonalInformation.Mobile : "");
                    Collect.sharedInstance().recordEvent("f-59", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);

                    //Start AnnouncementActivity
                    Intent intent = new Intent(mContext, AnnouncementActivity.class);
                    // Passes the whole announcement list from the last setData, not only the first
                    // entry shown in the header.
                    intent.putExtra("announcements", announcements);
                    mContext.startActivity(intent);
                    // Replaces the default activity transition with the alpha fade-in and fade-out
                    // animations.
                    mContext.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
                    break;
            }
        }
    }
}
