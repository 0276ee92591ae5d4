/*
 * Shows one restaurant's menu screen with ordering, review and restaurant-info tabs, a bottom cart
 * bar and a collect button. onCreate builds a stub BusinessDetails from intent extras, empties the
 * session cart and calls getData, which posts one batched request of seven commands. decodeResp
 * parses the reply on a worker thread and posts message 120, so that initData and initView build
 * the header and pager on the main thread. Local broadcasts from other screens set refresh flags,
 * and backRefreshData consumes them on each resume. Leaving the screen saves the cart to the
 * database and preferences on a thread, then message 110 finishes the activity.
 */
package com.ralsario.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.FoodFragmentPagerAdapter;
import com.ralsario.baseactivity.RalsaRioBaseFragmentActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.db.DaoManager;
import com.ralsario.dbutil.LastResOrderFoodItemsUtil;
import com.ralsario.dbutil.LastResWaterItemsUtil;
import com.ralsario.fragment.FoodListFragment;
import com.ralsario.fragment.JudgeListFragment;
import com.ralsario.fragment.RestaurantInfoFragment;
import com.ralsario.handler.BaseHandler;
import com.ralsario.listener.OnCartChangeListener;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.DSMessage;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.OrderDetail;
import com.ralsario.models.ResFood;
import com.ralsario.models.request.DoAddCollectRestaurantRequest;
import com.ralsario.models.request.DoDeleteCollectRestaurantRequest;
import com.ralsario.models.request.GetFoodCatagoryListRequest;
import com.ralsario.models.request.GetFoodListRequest;
import com.ralsario.models.request.GetHotFoodListRequest;
import com.ralsario.models.request.GetPaymentMethodListRequest;
import com.ralsario.models.request.GetRestaurantCatagoryListRequest;
import com.ralsario.models.request.GetRestaurantMessageListRequest;
import com.ralsario.models.request.GetRestaurantdetailRequest;
import com.ralsario.models.request.body.DoAddCollectRestaurantRequestBody;
import com.ralsario.models.request.body.DoDeleteCollectRestaurantRequestBody;
import com.ralsario.models.request.body.GetFoodCatagoryListRequestBody;
import com.ralsario.models.request.body.GetFoodListRequestBody;
import com.ralsario.models.request.body.GetHotFoodListRequestBody;
import com.ralsario.models.request.body.GetPaymentMethodListRequestBody;
import com.ralsario.models.request.body.GetRestaurantCatagoryListRequestBody;
import com.ralsario.models.request.body.GetRestaurantMessageListRequestBody;
import com.ralsario.models.request.body.GetRestaurantdetailRequestBody;
import com.ralsario.models.response.DoAddCollectRestaurantResponse;
import com.ralsario.models.response.DoDeleteCollectRestaurantResponse;
import com.ralsario.models.response.GetAddressListResp;
import com.ralsario.models.response.GetFoodCatagoryListResponse;
import com.ralsario.models.response.GetFoodListResponse;
import com.ralsario.models.response.GetHotFoodListResponse;
import com.ralsario.models.response.GetPaymentMethodListResponse;
import com.ralsario.models.response.GetRestaurantCatagoryListResponse;
import com.ralsario.models.response.GetRestaurantMessageListResponse;
import com.ralsario.models.response.GetRestaurantdetailResponse;
import com.ralsario.models.response.body.GetAddressListBody;
import com.ralsario.models.response.body.GetFoodCatagoryListResponseBody;
import com.ralsario.models.response.body.GetFoodListResponseBody;
import com.ralsario.models.response.body.GetHotFoodListResponseBody;
import com.ralsario.models.response.body.GetPaymentMethodListResponseBody;
import com.ralsario.models.response.body.GetRestaurantCatagoryListResponseBody;
import com.ralsario.models.response.body.GetRestaurantMessageListResponseBody;
import com.ralsario.models.response.body.GetRestaurantdetailResponseBody;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AnimationUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.RoundTagUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.CartView;
import com.ralsario.widget.CircleImageView;
import com.ralsario.widget.InterceptEventRelativeLayout;
import com.ralsario.widget.NoticeDialog;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.PublicNoticeView;
import com.ralsario.widget.RequestLoading;
import com.ralsario.widget.RestaurantTagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the cart check callback for the menu pages, the click handler for header buttons, and
 * the app bar offset listener that shrinks the header while the list scrolls. View fields are
 * bound in onCreate before any request is sent. Data fields such as foodMap and
 * currentBusinessDetails hold server data only after decodeResp has run.
 */
public class FoodNew extends RalsaRioBaseFragmentActivity implements shortPartCkeckedListener, View.OnClickListener,AppBarLayout.OnOffsetChangedListener {
    private TextView detail, deliveryTime, delivery_start_time;
    /**
     * Menu food items keyed by FoodID as a string, in server order. decodeResp points this at the
     * same map as resFood.foodList and then uses it to resolve hot foods.
     */
    private LinkedHashMap<String, DSFood> foodMap;
    private LinearLayout bottomToolBar, cart_lay;
    /**
     * Food categories in server order, filled from the second response together with
     * foodCategoryMap. It is public so other classes can read it.
     */
    public LinkedList<DSFoodCategory> foodCategoryLinkedList;
    private LinearLayout mRestaurantInfoLL;
    /**
     * Food categories keyed by the FoodCatagoryID string. The cart view, the relation-limit check
     * and the order review screen all receive this map.
     */
    public HashMap<String, DSFoodCategory> foodCategoryMap;
    /**
     * Restaurant categories keyed by id string, taken from the sixth response. initData looks up
     * rc here, so the map must be filled before message 120 is handled.
     */
    private HashMap<String, DSRestaurantCatagory> restaurantCategoryMap;
    /**
     * Holds only hot items that also appear in foodMap, keyed by FoodID. The entries are the same
     * DSFood objects as in the menu, with selectName set to the hot-food label.
     */
    public LinkedHashMap<String, DSFood> hotFoodMap;
    public ArrayList<DSMessage> messages;
    /**
     * Starts as a stub built from intent extras so that the requests can be formed. decodeResp
     * then replaces it with the object from the detail response, so a field set from an extra
     * survives only if that response sets it too.
     */
    public BusinessDetails currentBusinessDetails;
    /**
     * Written by the broadcast receiver while another screen is in front. backRefreshData consumes
     * each flag on the next resume and resets it to false.
     */
    private boolean isFoodSearchToFoodNew, isUpdateFoodList;
    private InterceptEventRelativeLayout mCartpopBg;
    /**
     * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager.
     */
    private FoodNewControler foodNewControler;
    /**
     * Pages in tab order. The food list is always first, and the info page is always last.
     */
    private LinkedList<Fragment> mFragments;
    public RelativeLayout tabLayout_rl;
    private CircleImageView mRestaurantLogo;
    /**
     * Set by the menu page through setSearchFoodListener. The search button calls it only when it
     * is non-null.
     */
    public SearchFoodListener mSearchFoodListener;
    private PublicNoticeView rest_top;
    public CartView cart_view;
    LinearLayout restaruant_info;
    private List<View> viewList;
    private TextView restaurant_name, orderQuantity, restaurantStatus;
    private RequestLoading mRequestLoading;
    private RelativeLayout loadingLayout;
    /**
     * Set to null in onDestroy. Worker threads copy it to a local variable and check for null
     * before posting, so they post nothing once the screen is destroyed.
     */
    private MyHandler handler;
    private TabLayout mTabLayout;
    private RatingBar ratingBar;
    private Context mContext;
    private ViewPager mViewPager;
    private ImageView leftButton, iv_right_button, iv_search_button;
    private FoodFragmentPagerAdapter foodAdapter;
    /**
     * Built on the parsing thread from the first response. It holds menu and drink maps, the
     * restaurant status and the server time in milliseconds.
     */
    public ResFood resFood;
    public DSRestaurantCatagory rc;
    public String mFoodID;
    public String mFoodCount;
    public OrderDetail mOrderDetail;
    public boolean mHighLighted;
    public boolean mFromWeb;
    public boolean mOrderAgain; // 重新下單
    private boolean mFromCart; // 从购物车跳转
    Toolbar toolbar;
    /**
     * Changed only in translationDownCartView. The tab listener reads it to decide whether to
     * slide the cart bar in or out.
     */
    private int mCartViewUpOrDownFlag = 1; // 0为滑出，1为滑入
    /**
     * Either three titles (order, reviews, shop) or two (order, shop), matching the pages that
     * initViewPager adds.
     */
    private String[] tabTitles;
    private ImageView mImgFoodHeaderBg;
    private NoticeDialog noticeDialog;
    /**
     * Holds the latest collect toast. The cancel thread reads this field after its delay, so it
     * cancels whichever toast is stored at that moment.
     */
    Toast collectToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        handler = new MyHandler(this);
        setContentView(R.layout.food_new);
        // 存储选址信息到SharedPreferences location
        SPUtil.saveContactsInfo(AddressUtil.getCurrentLandmarkInfo());
        // This is a static field on FoodListFragment, written before any fragment exists so the
        // menu page can read it. The value is 0 when the extra is absent.
        FoodListFragment.searchFoodId = getIntent().getIntExtra("searchFoodId", 0);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mRequestLoading = new RequestLoading(this, loadingLayout);
        // Retrying from the loading view's error state re-runs the whole batched fetch, including
        // the address request.
        mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
            @Override
            public void reLoading() {
                getData();
            }
        });
        Intent intent = getIntent();
        String restaurantName = intent.getStringExtra("restaurantName");
        int restaurantID = intent.getIntExtra("restaurantID", 0);
        int areaID = intent.getIntExtra("AreaID", 0);
        int cityID = intent.getIntExtra("CityID", 0);
        // The stub carries only name, restaurant, area and city ids. getRequestStr needs these ids
        // before the detail response arrives.
        currentBusinessDetails = new BusinessDetails();
        currentBusinessDetails.Name = restaurantName;
        currentBusinessDetails.RestaurantID = restaurantID;
        currentBusinessDetails.AreaID = areaID;
        currentBusinessDetails.cityID = cityID;

        // 记录当前餐厅Id
        SPUtil.put("restaurantID", restaurantID + "");
        // 清空购物车
        CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
        // The session cart is emptied every time this screen opens. A saved cart lives only in the
        // database and preference keys that saveCarFoods writes.
        cartUtil.empty();
        mOrderAgain = intent.getBooleanExtra("order_again", false);
        mFromCart = intent.getBooleanExtra("order_from_cart", false);
        mOrderDetail = (OrderDetail) intent.getSerializableExtra("order_detail");
        mFromWeb = intent.getBooleanExtra("from_web", false);
        mHighLighted = intent.getBooleanExtra("high_lighted", false);
        mFoodID = intent.getStringExtra("food_id");
        mFoodCount = intent.getStringExtra("food_count");

        // The collect button is shown for every restaurant; its selected state later mirrors
        // CollectStatus.
        iv_right_button = (ImageView) findViewById(R.id.iv_right_button);
        iv_search_button = (ImageView) findViewById(R.id.iv_search_button);
        iv_right_button.setVisibility(View.VISIBLE);
        iv_right_button.setOnClickListener(this);
        iv_search_button.setOnClickListener(this);
        // The order of these calls matters. initInstances sets appBarLayout before onResume
        // touches it, findView creates cart_view and the header views before the data callbacks
        // fill them, and the receiver is registered before the fetch starts.
        initInstances();
        registerReceiver();
        findView();
        setListener();
        getData();
    }

    /**
     * Installs the toolbar as the action bar without a home or up button, and binds the logo, info
     * block and app bar. Registering for offsets drives the header shrink in onOffsetChanged.
     */
    private void initInstances() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mRestaurantLogo = (CircleImageView) findViewById(R.id.iv_restaurant_logo);
        restaruant_info = (LinearLayout) findViewById(R.id.restaruant_info);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_layout);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the offset listener that onPause removed, so header scaling runs only while
        // the screen is in front.
        appBarLayout.addOnOffsetChangedListener(this);
        MobclickAgent.onResume(this);
        // Applies any refresh flags that broadcasts set while another screen was on top.
        backRefreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(foodNewControler!=null){
            // The null check covers a screen destroyed before registerReceiver ran.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(foodNewControler);
        }

        // Clears pending messages such as 110 or 120 and sets the handler to null. Worker threads
        // check that null before posting.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        System.gc();
        LogUtil.debug("Food onDestroy");
    }

    /**
     * Runs on the main thread after parsing. It resolves the restaurant category using the id from
     * the detail response; with an unknown id, rc stays null.
     */
    private void initData() {
        viewList = new ArrayList<View>();
        rc = restaurantCategoryMap.get(String.valueOf(currentBusinessDetails.RestaurantCatagoryID));
        if (cart_view != null) {
            cart_view.setOrderText(R.string.format_food_cart_label);

        }

    }

    /**
     * Binds the header, tab and cart views and wires the cart callbacks. It runs before any data
     * arrives, so the only restaurant data it uses is the stub name.
     */
    private void findView() {
        deliveryTime = (TextView) findViewById(R.id.deliveryTime);
        detail = (TextView) findViewById(R.id.detail);

        mImgFoodHeaderBg = (ImageView) findViewById(R.id.iv_food_header_bg);
        // nextInt(3) returns 0, 1 or 2, so each opening picks one of the three header backgrounds
        // at random.
        int head_bg = new Random().nextInt(3);
        switch (head_bg) {
            case 0:
                mImgFoodHeaderBg.setImageResource(R.drawable.food_header_bg_1);
                break;
            case 1:
                mImgFoodHeaderBg.setImageResource(R.drawable.food_header_bg_2);
                break;
            case 2:
                mImgFoodHeaderBg.setImageResource(R.drawable.food_header_bg_3);
                break;
        }
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        leftButton = (ImageView) findViewById(R.id.come_back);
        mViewPager = (ViewPager) findViewById(R.id.mviewpager);
        mRestaurantInfoLL = (LinearLayout) findViewById(R.id.restaruant_info_ll);
        restaurant_name = (TextView) findViewById(R.id.title);
        restaurant_name.setText(currentBusinessDetails.Name);
        rest_top = (PublicNoticeView) findViewById(R.id.rest_top);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        orderQuantity = (TextView) findViewById(R.id.order_quantity);
        restaurantStatus = (TextView) findViewById(R.id.restaurant_status);
        delivery_start_time = (TextView) findViewById(R.id.delivery_start_time);
        bottomToolBar = (LinearLayout) findViewById(R.id.button_bar);

        mCartpopBg = (InterceptEventRelativeLayout) findViewById(R.id.cartpop_bg);
        cart_lay = (LinearLayout) findViewById(R.id.cart_lay);
        cart_view = (CartView) findViewById(R.id.cartview);
        cart_view.setFromPage(CollectConstant.FoodActivity);
        cart_view.setOnMessageBackupListener(this);
        // Cart callbacks cover ordering, clearing after a confirm dialog, rebinding the session
        // cart, and toggling the dim layer behind the cart popup.
        cart_view.setOnCartChangeListener(new OnCartChangeListener() {
            @Override
            public void toOrder() {
                goOrder();
            }

            @Override
            public void clearCart() {
                DialogUtil.showAlertDialog(FoodNew.this,
                        FoodNew.this.getResources().getString(R.string.clear_cart_str),
                        FoodNew.this.getResources().getString(R.string.clear_cart_btn),
                        FoodNew.this.getResources().getString(R.string.cancel),
                        new PublicDialog.OnButtonClickListener() {
                            @Override
                            public void onLeftClick() {
                                // Confirming empties the session cart. The first fragment then
                                // recomputes its selected ids and redraws its category and food
                                // adapters so that item counts drop to zero.
                                CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
                                cartUtil.empty();

                                // Assumes that the fragment at index 0 of the manager is the
                                // FoodListFragment that initViewPager added first.
                                List<Fragment> foodListFragments = getSupportFragmentManager().getFragments();
                                if (foodListFragments != null && foodListFragments.size() != 0) {
                                    ((FoodListFragment) foodListFragments.get(0)).refreshIds();
                                    ((FoodListFragment) foodListFragments.get(0)).leftAdapter.organizeData();
                                    ((FoodListFragment) foodListFragments.get(0)).leftAdapter.notifyDataSetChanged();
                                    ((FoodListFragment) foodListFragments.get(0)).mAdapter.notifyDataSetChanged();

                                }
                            }

                            @Override
                            public void onRightClick() {

                            }
                        }, true);
            }

            @Override
            public void setDSCart() {
                cart_view.setDSCart(RalsaRioSession.getInstance().getCurrentCart());
            }

            @Override
            public void isShow(boolean isshow) {
                // The dim layer is visible exactly while the cart popup reports that it is shown.
                if (isshow) {
                    mCartpopBg.setVisibility(View.VISIBLE);
                } else {
                    mCartpopBg.setVisibility(View.GONE);
                }
            }
        });
        // The cart view is placed against the bottom bar and first receives the stub details.
        // setCartView later passes the full details.
        cart_view.setLocationView(bottomToolBar);
        cart_view.setBusinessDetails(currentBusinessDetails);
        mCartpopBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dim layer closes the popup with argument 2, the same call the back
                // key uses.
                if (cart_view.isShow()) {
                    cart_view.dismiss(2);
                }
            }
        });
        // Clears the container and then adds the cart view into it, so the container holds only
        // this one child.
        cart_lay.removeAllViews();
        cart_lay.addView(cart_view);
    }

    /**
     * Fills the header from the detail response. It is called only from message handling, after
     * initData.
     */
    private void initView() {
        // The URL joins the configured image base and ShopFrontPhoto, sized 85 by 85. The image
        // loads only when a photo name exists, but the logo view is shown either way.
        String handleUrl = ImageLoaderUtil.addSize2Url(AppUtil.getPublicAllocation().ImageUrl + currentBusinessDetails.ShopFrontPhoto, 85, 85);
        if (!TextUtils.isEmpty(currentBusinessDetails.ShopFrontPhoto)) {
            ImageLoaderUtil.display(handleUrl, mRestaurantLogo,  ImageLoaderOptionsUtil.getRestaurantInfoOptions());
        }
        mRestaurantLogo.setVisibility(View.VISIBLE);
        initViewPager();
        initStar(currentBusinessDetails.StarLevel);
        // Shows the sales count inside the fixed text; for example, a SalesVolume of 120 gives
        // "近期售出120单".
        orderQuantity.setText("近期售出" + currentBusinessDetails.SalesVolume + "单");
        setRestaurantStatus();
        setTopNotice();
        restaurant_name.setText(currentBusinessDetails.Name);
        // A CollectStatus of 1 marks the button selected. onClick reads that selected state to
        // choose between adding and deleting the collection.
        if (currentBusinessDetails.CollectStatus == 1) {
            iv_right_button.setSelected(true);
        } else {
            iv_right_button.setSelected(false);
        }

    }


    /**
     * Builds two or three pages: the food list, the review list only when ShowComment is 1, and
     * the restaurant info page. The titles are in the same order as the pages.
     */
    private void initViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        mFragments = new LinkedList<>();
        mFragments.add(FoodListFragment.newInstance());

        if (currentBusinessDetails.ShowComment == 1) {
            mFragments.add(JudgeListFragment.newInstance());
            tabTitles = new String[]{"点餐", "评价", "商家"};
        } else {
            tabTitles = new String[]{"点餐", "商家"};
        }
        RestaurantInfoFragment mRestaurantInfoFragment = RestaurantInfoFragment.newInstance();
        mFragments.add(mRestaurantInfoFragment);

        foodAdapter = new FoodFragmentPagerAdapter(fm, this, mFragments, tabTitles);
        mViewPager.setAdapter(foodAdapter);
        // A limit of 3 keeps every page alive, so the fragments stay in the manager and index 0
        // remains the food list.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setCurrentItem(0);

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Position 1 is the review tab when reviews are shown and the info tab otherwise.
                // The analytics event fires for either one.
                if (position == 1) {
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "click_commenttab");
                }
                // Trace with the bar visible (flag 1) on tab 0: choosing tab 1 slides the bar out
                // and sets the flag to 0. Choosing tab 2 then matches neither branch, so the bar
                // stays hidden. Choosing tab 0 with the flag at 0 slides the bar back in.
                if (position == 0 && mCartViewUpOrDownFlag == 0) {
                    translationDownCartView(1);
                } else if (mCartViewUpOrDownFlag == 1) {
                    translationDownCartView(0);
                }
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setListener() {
        leftButton.setOnClickListener(this);
    }

    /**
     * Records the tracking event "f-" plus the action id, with GPS coordinates. The segment list
     * has a fixed order: device id, collect version, page constant, mobile (empty if none), then
     * restaurant name, area id and restaurant id (empty strings when details are null). For
     * example, buryPoint(41) records "f-41".
     */
    private void buryPoint(int actionID) {
        List<String> segmentation = new ArrayList<>();
        segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.FoodActivity);
        segmentation.add(TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? "" : AppUtil.getProfile().PersonalInformation.Mobile);
        segmentation.add(currentBusinessDetails == null ? "" : currentBusinessDetails.Name);
        segmentation.add(currentBusinessDetails == null ? "" : "" + currentBusinessDetails.AreaID);
        segmentation.add(currentBusinessDetails == null ? "" : "" + currentBusinessDetails.RestaurantID);
        Collect.sharedInstance().recordEvent("f-" + actionID, AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restaruant_info_ll:
                // Builds the same kind of segment list inline, with mobile placed before the page
                // constant. It records "f-60" and then opens the notice dialog.
                List<String> segmentation = new ArrayList<>();
                segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                segmentation.add(AppUtil.getCollectVersion());
                segmentation.add(TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? "" : AppUtil.getProfile().PersonalInformation.Mobile);
                segmentation.add(CollectConstant.FoodActivity);
                segmentation.add(currentBusinessDetails == null ? "" : currentBusinessDetails.Name);
                segmentation.add(currentBusinessDetails == null ? "" : "" + currentBusinessDetails.AreaID);
                segmentation.add(currentBusinessDetails == null ? "" : "" + currentBusinessDetails.RestaurantID);
                Collect.sharedInstance().recordEvent("f-60", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
                showNoticeDialog();
                break;
            case R.id.come_back:
                ensureBack();
                break;
            case R.id.iv_search_button:
                HashMap<String, String> map = new HashMap<String, String>();
                // A RestaurantStatus of 1 tags the search analytics event as a booking restaurant;
                // any other value tags it as a normal one.
                if (currentBusinessDetails.RestaurantStatus == 1) {
                    map.put("shopType", "预订餐厅（1）");
                } else {
                    map.put("shopType", "普通餐厅（2）");
                }
                MobclickAgent.onEvent(this, "Click_InShopSearch", map);
                if (null != mSearchFoodListener) {
                    mSearchFoodListener.searchFoodListener();
                }
                break;
            case R.id.iv_right_button:
                // For a logged-in user, a selected button means the restaurant is currently
                // collected, so a tap deletes the collection; otherwise it adds one.
                if (RalsaRioSession.getInstance().isLogined){
                    if (iv_right_button.isSelected()) {
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_CancelCollect ");
                        doDeleteCollectRestaurant();
                        // The request is sent first in either case. The button flips and bounces
                        // only when a network is available, and the request's error callback sets
                        // the selection back.
                        if (NetworkHelper.isNetworkAvailable()) {
                            iv_right_button.setSelected(false);
                            startAnimator(iv_right_button);
                        }
                    } else {
                        buryPoint(41);
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_Collect");
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_Myfavor");
                        doAddCollectRestaurant();
                        if (NetworkHelper.isNetworkAvailable()) {
                            iv_right_button.setSelected(true);
                            startAnimator(iv_right_button);
                        }
                    }
                } else {
                    // A guest goes to login for result. When the login screen returns result code
                    // 9003, onActivityResult calls onClick with this button again.
                    Intent intent = new Intent(this, Login.class);
                    intent.putExtra("login_for_collection", true);
                    startActivityForResult(intent,1);
                }
                break;
        }
    }

    /**
     * 做一个抖动的属性动画
     *
     * @param view
     */
    private void startAnimator(View view) {
        // Two phases play as one set. First a 150 ms shrink to 0.7 scale, then, after a 150 ms
        // start delay, a 200 ms return to full size. Both use overshoot tension 4, so the bounce
        // lasts about 350 ms in total.
        long duration1 = 150, duration = 200;

        ObjectAnimator starScaleYAnimator1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f);
        starScaleYAnimator1.setDuration(duration1);
        starScaleYAnimator1.setInterpolator(new OvershootInterpolator(4));
        ObjectAnimator starScaleXAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f);
        starScaleXAnimator1.setDuration(duration1);
        starScaleXAnimator1.setInterpolator(new OvershootInterpolator(4));

        ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f);
        starScaleYAnimator.setDuration(duration);
        starScaleYAnimator.setStartDelay(duration1);
        starScaleYAnimator.setInterpolator(new OvershootInterpolator(4));
        ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f);
        starScaleXAnimator.setDuration(duration);
        starScaleXAnimator.setStartDelay(duration1);
        starScaleXAnimator.setInterpolator(new OvershootInterpolator(4));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(starScaleYAnimator1, starScaleXAnimator1, starScaleYAnimator, starScaleXAnimator);
        animatorSet.start();
    }
    /**
     * 显示收藏或取消收藏的toast
     */

    private void showCollectToast(boolean isCollect) {
        // Inflates a custom layout showing the collected or uncollected icon and message, centred
        // and short.
        View layout = View.inflate(this, R.layout.collect_toast, null);
        ImageView image = (ImageView) layout.findViewById(R.id.iv_toast);
        TextView text = (TextView) layout.findViewById(R.id.tv_toast);
        if (isCollect) {
            image.setImageResource(R.drawable.collection);
            text.setText(getResources().getString(R.string.collect_success));
        } else {
            image.setImageResource(R.drawable.collection_no);
            text.setText(getResources().getString(R.string.collect_cancel));
        }
        collectToast = new Toast(getApplicationContext());
        collectToast.setGravity(Gravity.CENTER, 0, 0);
        collectToast.setDuration(Toast.LENGTH_SHORT);
        collectToast.setView(layout);
        collectToast.show();
        // Starts a new thread that uses cancelToastThread as its Runnable. It sleeps 2000 ms and
        // then cancels whatever collectToast holds.
        new Thread(cancelToastThread).start();
    }
    Thread cancelToastThread = new Thread() {
        @Override
        public void run() {
            try {
                sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (collectToast != null)
                collectToast.cancel();
        }
    };
    /**
     * 取消餐厅收藏
     */
    private void doDeleteCollectRestaurant() {
        // Sends a one-command batch that fastjson serializes as a JSON array. The body carries
        // city, area and restaurant ids with PhoneType 1, and the response class list is passed
        // with the post.
        ArrayList<Object> commands = new ArrayList<Object>();

        DoDeleteCollectRestaurantRequest doDeleteCollectRestaurantRequest = new DoDeleteCollectRestaurantRequest();
        doDeleteCollectRestaurantRequest.Command = "DoDeleteCollectRestaurant";
        DoDeleteCollectRestaurantRequestBody doDeleteCollectRestaurantRequestBody = new DoDeleteCollectRestaurantRequestBody();
        doDeleteCollectRestaurantRequestBody.CityID = currentBusinessDetails.cityID;
        doDeleteCollectRestaurantRequestBody.AreaID = currentBusinessDetails.AreaID;
        doDeleteCollectRestaurantRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
        doDeleteCollectRestaurantRequestBody.PhoneType = 1;
        doDeleteCollectRestaurantRequest.Body = doDeleteCollectRestaurantRequestBody;

        commands.add(doDeleteCollectRestaurantRequest);
        String request = JSON.toJSONString(commands);
        Class<?>[] cs = { DoDeleteCollectRestaurantResponse.class };
        try {
            JSONRequestManager.post(Config.LOOKUPS, this, request, new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {

                    // A toast is shown only on success. The button was already flipped in onClick.
                    showCollectToast(false);
                }

                @Override
                public void requestError(int errorCode, String responseResult) {
                    // On failure the button returns to selected, and a dialog shows the server
                    // text, or a message derived from the error code when that text is empty.
                    iv_right_button.setSelected(true);
                    DialogUtil.showAlertDialogWithPositiveButton(FoodNew.this, TextUtils.isEmpty(responseResult) ? RalsaRioSession.getInstance().error(errorCode, getResources()) : responseResult,
                            FoodNew.this.getResources().getString(R.string.label_ok),
                                    null);
                }
            }, cs);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }

    /**
     * 去收藏餐厅
     */
    private void doAddCollectRestaurant() {
        // Mirrors the delete request with the add command and the same ids. On success it shows
        // the collected toast; on failure it clears the button selection.
        ArrayList<Object> commands = new ArrayList<Object>();

        DoAddCollectRestaurantRequest doAddCollectRestaurantRequest = new DoAddCollectRestaurantRequest();
        doAddCollectRestaurantRequest.Command = "DoAddCollectRestaurant";
        DoAddCollectRestaurantRequestBody doAddCollectRestaurantRequestBody = new DoAddCollectRestaurantRequestBody();
        doAddCollectRestaurantRequestBody.CityID = currentBusinessDetails.cityID;
        doAddCollectRestaurantRequestBody.AreaID = currentBusinessDetails.AreaID;
        doAddCollectRestaurantRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
        doAddCollectRestaurantRequestBody.PhoneType = 1;
        doAddCollectRestaurantRequest.Body = doAddCollectRestaurantRequestBody;

        commands.add(doAddCollectRestaurantRequest);
        String request = JSON.toJSONString(commands);
        Class<?>[] cs = { DoAddCollectRestaurantResponse.class };
        try {
            JSONRequestManager.post(Config.LOOKUPS, this, request, new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {

                    showCollectToast(true);
                }

                @Override
                public void requestError(int errorCode, String responseResult) {
                    iv_right_button.setSelected(false);
                    DialogUtil.showAlertDialogWithPositiveButton(FoodNew.this, TextUtils.isEmpty(responseResult) ? RalsaRioSession.getInstance().error(errorCode, getResources()) : responseResult,
                            FoodNew.this.getResources().getString(R.string.label_ok),
                                    null);
                }
            }, cs);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving always goes through the save thread. The screen closes only when message 110
     * arrives.
     */
    private void ensureBack() {

        // 将购物车缓存到数据库
        saveCheckedFoods();

    }

    // 保存用户点过的菜
    private void saveCheckedFoods() {
        SaveThread st = new SaveThread();
        st.start();
    }

    /**
     * Saves and clears the cart off the main thread, then posts message 110 so that the handler
     * finishes the activity. If the handler is already null, nothing is posted.
     */
    class SaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            saveCarFoods(true);
            MyHandler h = handler;
            if (h != null) {
                Message msg = h.obtainMessage(110);
                h.sendMessage(msg);
            }
        }
    }

    /**
     * Persists the session cart as the last-restaurant snapshot. With an empty cart, the stored
     * snapshot and keys are cleared only when the restaurant being left is the one last saved; a
     * snapshot from another restaurant is kept. A non-empty cart replaces the snapshot.
     */
    public void saveCarFoods(boolean isClearCar) {
        long CurrentTime;
        String Count;
        // The restaurantID key is written in onCreate, before this can run, so the equals call
        // below has a value to compare.
        String RestaurantID = SPUtil.get("restaurantID");
        String lastRestID = SPUtil.get("lastRestID");
        if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.size() == 0
                && RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems.size() == 0) {

            // 这是点同一家餐厅的情况。
            if (RestaurantID.equals(lastRestID)) {
                DaoManager.getInstance().getLastResWaterItemsDao().deleteAll();
                DaoManager.getInstance().getLastResOrderFoodItemsDao().deleteAll();
                SPUtil.put("lastRestID", "");
                SPUtil.put("lastResOrderFoodSize", "");
                SPUtil.put("lastSelectDishesTime", 0l);
            }

        } else {
            CurrentTime = System.currentTimeMillis();
            // Quantities from food and drinks add up as floats. For example, two dishes of
            // quantity 2 and 1 plus a drink of 1.5 give 4.5, which is formatted with the pattern
            // "#######.#".
            float foodCount = 0f;

            for (DSFood dsFood : RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.values()) {
                foodCount += dsFood.Quantity;
            }
            for (DSFood dsFood : RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems.values()) {
                foodCount += dsFood.Quantity;
            }
            Count = StringUtils.decimalFormat(foodCount, "#######.#");

            SPUtil.put("lastRestID", currentBusinessDetails.RestaurantID + "");
            SPUtil.put("lastResOrderFoodSize", Count);
            SPUtil.put("lastSelectDishesTime", CurrentTime);

            // Each table is cleared before it is written, so it holds only the current cart. An
            // empty part of the cart just clears its table.
            if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.size() != 0) {
                DaoManager.getInstance().getLastResOrderFoodItemsDao().deleteAll();
                LastResOrderFoodItemsUtil.insertOrUpdataOrderFoodItems(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems);
            } else {
                DaoManager.getInstance().getLastResOrderFoodItemsDao().deleteAll();
            }

            if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems.size() != 0) {
                DaoManager.getInstance().getLastResWaterItemsDao().deleteAll();
                LastResWaterItemsUtil.insertOrUpdataWaterItems(RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems);
            } else {
                DaoManager.getInstance().getLastResWaterItemsDao().deleteAll();
            }
        }

        // When isClearCar is set, the cart is emptied and the "isShowFoodDital" flag is broadcast.
        // If both maps are then empty, "isDoSomeing" is broadcast as well and the cart is emptied
        // once more.
        if (isClearCar) {
            CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
            cartUtil.empty();
            changeFoodActivityVariable("isShowFoodDital");
            if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.size() == 0
                    && RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems.size() == 0) {
                changeFoodActivityVariable("isDoSomeing");
                CartUtil cartUtil2 = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
                cartUtil2.empty();
            }
        }

    }

    /**
     * Listens on the local broadcast manager for four actions: view status, loading animation,
     * dish-info return and search return.
     */
    private void registerReceiver() {
        foodNewControler = new FoodNewControler();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralsario.FOODVIEWSTATUSCONTROLER");
        filter.addAction("com.ralsario.FOODANIMATIONCONTROLER");
        filter.addAction("com.ralsario.DISHESINFO_TO_FOODNEW_ACTION");
        filter.addAction("com.ralsario.FOODSEARCH_TO_FOODNEW_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(foodNewControler, filter);
    }

    /**
     * Receives local broadcasts. A view-status broadcast jumps the pager to the food tab only when
     * both show and isForbidden are true. An animation broadcast clears the loading overlay.
     * Dish-info and search broadcasts store the refresh flags for the next onResume.
     */
    public class FoodNewControler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "com.ralsario.FOODVIEWSTATUSCONTROLER":
                    // Senders of this action must include a "bundle" extra, because the booleans
                    // are read from it directly.
                    boolean show = intent.getBundleExtra("bundle").getBoolean("show");
                    boolean isForbidden = intent.getBundleExtra("bundle").getBoolean("isForbidden");
                    if (show && isForbidden) {
                        mViewPager.setCurrentItem(0);
                    }

                    break;
                case "com.ralsario.FOODANIMATIONCONTROLER":
                    mRequestLoading.statusToNormal();
                    break;
                case "com.ralsario.DISHESINFO_TO_FOODNEW_ACTION":
                case "com.ralsario.FOODSEARCH_TO_FOODNEW_ACTION":
                    isUpdateFoodList = intent.getBooleanExtra("isUpdateFoodList", false);
                    isFoodSearchToFoodNew = intent.getBooleanExtra("isFoodSearchToFoodNew", false);
                    break;
            }
        }
    }

    /**
     * 广播通知改变Activity中的变量
     *
     * @param msg 要改变的变量标识
     */
    private void changeFoodActivityVariable(String msg) {
        // Uses the global sendBroadcast, not the local manager used elsewhere. It sends the action
        // CHANGEFOODACTIVITYVARIABLE, with the flag name under "string" inside a "bundle" extra.
        // The receiver in this class does not listen for that action.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("string", msg);
        intent.putExtra("bundle", bundle);
        intent.setAction("com.ralsario.CHANGEFOODACTIVITYVARIABLE");
        sendBroadcast(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down phase of back is handled. With fragments present, back closes an open
        // cart popup or starts the save-and-finish path, and the event is consumed. With no
        // fragments yet, the activity finishes and the event still reaches super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            List<Fragment> foodListFragments = getSupportFragmentManager().getFragments();
            if (foodListFragments != null && foodListFragments.size() != 0) {
                if (isShowCartView()) {
                    cart_view.dismiss(2);
                    return true;
                } else {
                    ensureBack();
                    return true;
                }
            }else {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the loading view, fires the separate address request, then posts the seven-command
     * batch. The order of the cs array must match the command order in getRequestStr, because
     * decodeResp reads each response by index.
     */
    private void getData() {
        mRequestLoading.statusToInLoading();
        getAddressList();
        Class<?>[] cs = { GetFoodListResponse.class, GetFoodCatagoryListResponse.class, GetHotFoodListResponse.class,
                GetRestaurantMessageListResponse.class, GetRestaurantdetailResponse.class,
                GetRestaurantCatagoryListResponse.class, GetPaymentMethodListResponse.class };
        try {
            JSONRequestManager.post(Config.LOOKUPS, this, getRequestStr(), new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    LogUtil.debug("post getData");
                    FoodNew.this.decodeResp(json);
                }

                @Override
                public void requestError(int errorCode, String responseResult) {
                    switch (errorCode) {
                        // Error 17 shows the no-restaurant dialog. Its button finishes this screen
                        // and sends the local action "toCart" when the screen was opened from the
                        // cart, or "toRestaurant" otherwise.
                        case 17:
                            DialogUtil.showAlertDialogWithPositiveButton(FoodNew.this, FoodNew.this.getResources().getString(R.string.no_restaurant),
                                    FoodNew.this.getResources().getString(R.string.i_know),
                                    new PublicDialog.OnSingleButtonClickListener() {
                                        @Override
                                        public void onSingleClick() {
                                            mRequestLoading.statusToNormal();
                                            FoodNew.this.finish();
                                            Intent intent = new Intent();
                                            if (mFromCart)
                                                intent.setAction("toCart");
                                            else
                                                intent.setAction("toRestaurant");
                                            LocalBroadcastManager.getInstance(FoodNew.this).sendBroadcast(intent);
                                        }
                                    });
                            break;
                        // Code 130 shows the no-network state with retry. Any other code shows the
                        // server text with retry.
                        case 130:
                            mRequestLoading.statusToNoNetwork(true);
                            break;
                        default:
                            mRequestLoading.statusToOtherError(responseResult, true);
                            break;
                    }

                }
            }, cs);
        } catch (AuthFailureError authFailureError) {
            // An auth failure while building the request is treated as no network, so the retry
            // view appears.
            authFailureError.printStackTrace();
            mRequestLoading.statusToNoNetwork(true);
        }

    }

    /**
     * CityID comes from the current landmark as a string, while the area and restaurant ids come
     * from the stub details. Only GetFoodList carries FavorableCode as Coupon, and the
     * restaurant-category command carries only the city.
     */
    private String getRequestStr() {
        ArrayList<Object> commands = new ArrayList<Object>();

        GetFoodListRequest getFoodListRequest = new GetFoodListRequest();
        getFoodListRequest.Command = "GetFoodList";
        GetFoodListRequestBody getFoodListRequestBody = new GetFoodListRequestBody();
        getFoodListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
        getFoodListRequestBody.AreaID = currentBusinessDetails.AreaID;
        getFoodListRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
        getFoodListRequestBody.Coupon = currentBusinessDetails.FavorableCode;
        getFoodListRequestBody.PhoneType = 1;
        getFoodListRequest.Body = getFoodListRequestBody;

        GetFoodCatagoryListRequest getFoodCatagoryListRequest = new GetFoodCatagoryListRequest();
        getFoodCatagoryListRequest.Command = "GetFoodCatagoryList";
        GetFoodCatagoryListRequestBody getFoodCatagoryListRequestBody = new GetFoodCatagoryListRequestBody();
        getFoodCatagoryListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
        getFoodCatagoryListRequestBody.AreaID = currentBusinessDetails.AreaID;
        getFoodCatagoryListRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
        getFoodCatagoryListRequestBody.PhoneType = 1;
        getFoodCatagoryListRequest.Body = getFoodCatagoryListRequestBody;

        GetHotFoodListRequest getHotFoodListRequest = new GetHotFoodListRequest();
        getHotFoodListRequest.Command = "GetHotFoodList";
        GetHotFoodListRequestBody getHotFoodListRequestBody = new GetHotFoodListRequestBody();
        getHotFoodListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
        getHotFoodListRequestBody.AreaID = currentBusinessDetails.AreaID;
        getHotFoodListRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
        getHotFoodListRequestBody.PhoneType = 1;
        getHotFoodListRequest.Body = getHotFoodListRequestBody;

        GetRestaurantMessageListRequest getRestaurantMessageListRequest = new GetRestaurantMessageListRequest();
        getRestaurantMessageListRequest.Command = "GetRestaurantMessageList";
        GetRestaurantMessageListRequestBody getRestaurantMessageListRequestBody = new GetRestaurantMessageListRequestBody();
        getRestaurantMessageListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
        getRestaurantMessageListRequestBody.AreaID = currentBusinessDetails.AreaID;
        getRestaurantMessageListRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
        getRestaurantMessageListRequestBody.PhoneType = 1;
        getRestaurantMessageListRequest.Body = getRestaurantMessageListRequestBody;

        GetRestaurantdetailRequest getRestaurantdetailRequest = new GetRestaurantdetailRequest();
        getRestaurantdetailRequest.Command = "GetRestaurantdetail";
        GetRestaurantdetailRequestBody getRestaurantdetailRequestBody = new GetRestaurantdetailRequestBody();
        getRestaurantdetailRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
        getRestaurantdetailRequestBody.AreaID = currentBusinessDetails.AreaID;
        getRestaurantdetailRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
        getRestaurantdetailRequestBody.PhoneType = 1;
        getRestaurantdetailRequest.Body = getRestaurantdetailRequestBody;

        GetRestaurantCatagoryListRequest getRestaurantCatagoryListRequest = new GetRestaurantCatagoryListRequest();
        getRestaurantCatagoryListRequest.Command = "GetRestaurantCatagoryList";
        GetRestaurantCatagoryListRequestBody getRestaurantCatagoryListRequestBody = new GetRestaurantCatagoryListRequestBody();
        getRestaurantCatagoryListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
        getRestaurantCatagoryListRequest.Body = getRestaurantCatagoryListRequestBody;

        GetPaymentMethodListRequest getPaymentMethodListRequest = new GetPaymentMethodListRequest();
        getPaymentMethodListRequest.Command = "GetPaymentMethodList";
        GetPaymentMethodListRequestBody getPaymentMethodListRequestBody = new GetPaymentMethodListRequestBody();
        getPaymentMethodListRequestBody.CityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
        getPaymentMethodListRequestBody.AreaID = currentBusinessDetails.AreaID;
        getPaymentMethodListRequestBody.RestaurantID = currentBusinessDetails.RestaurantID;
        getPaymentMethodListRequestBody.PhoneType = 1;
        getPaymentMethodListRequest.Body = getPaymentMethodListRequestBody;

        // This order fixes the response indexes: 0 foods, 1 food categories, 2 hot foods, 3
        // messages, 4 detail, 5 restaurant categories, 6 payment methods.
        commands.add(getFoodListRequest);
        commands.add(getFoodCatagoryListRequest);
        commands.add(getHotFoodListRequest);
        commands.add(getRestaurantMessageListRequest);
        commands.add(getRestaurantdetailRequest);
        commands.add(getRestaurantCatagoryListRequest);
        commands.add(getPaymentMethodListRequest);
        return JSON.toJSONString(commands);
    }

    /**
     * Parsing runs on a new thread. Each missing list becomes an empty list, and the shared fields
     * are filled in order. Posting message 120 at the end lets the main thread build the views.
     */
    private void decodeResp(final List<Object> json) {
        iv_search_button.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetFoodListResponse getFoodListResponse = (GetFoodListResponse) json.get(0);
                GetFoodListResponseBody getFoodListResponseBody = getFoodListResponse.Body;
                resFood = new ResFood();
                resFood.foodList = new LinkedHashMap<String, DSFood>();
                resFood.waterList = new LinkedHashMap<String, DSFood>();
                resFood.RestaurantStatus = getFoodListResponseBody.RestaurantStatus;
                // The server timestamp is in seconds and is multiplied by 1000 to get
                // milliseconds; for example, 1500 becomes 1500000.
                resFood.CurrentTime = getFoodListResponse.Timestamp * 1000l;
                ArrayList<DSFood> foodItems = getFoodListResponseBody.FoodItems;
                if (foodItems == null)
                    foodItems = new ArrayList<DSFood>();
                // Keys are FoodID strings. If an id repeats, the later item replaces the value but
                // keeps the first item's position in the LinkedHashMap.
                for (DSFood food : foodItems) {
                    resFood.foodList.put(food.FoodID + "", food);
                }
                ArrayList<DSFood> waterItems = getFoodListResponseBody.WaterBarItems;
                if (waterItems == null)
                    waterItems = new ArrayList<DSFood>();
                for (DSFood food : waterItems) {
                    resFood.waterList.put(food.FoodID + "", food);
                }
                foodMap = resFood.foodList;
                GetFoodCatagoryListResponse getFoodCatagoryListResponse = (GetFoodCatagoryListResponse) json.get(1);
                GetFoodCatagoryListResponseBody getFoodCatagoryListResponseBody = getFoodCatagoryListResponse.Body;
                ArrayList<DSFoodCategory> FoodCatagoryItems = getFoodCatagoryListResponseBody.FoodCatagoryItems;
                if (FoodCatagoryItems == null) {
                    FoodCatagoryItems = new ArrayList<DSFoodCategory>();
                }
                foodCategoryMap = new HashMap<String, DSFoodCategory>();
                for (DSFoodCategory foodCategory : FoodCatagoryItems) {
                    foodCategoryMap.put(foodCategory.FoodCatagoryID + "", foodCategory);
                }
                foodCategoryLinkedList = new LinkedList<DSFoodCategory>();
                foodCategoryLinkedList.addAll(FoodCatagoryItems);
                GetHotFoodListResponse getHotFoodListResponse = (GetHotFoodListResponse) json.get(2);
                GetHotFoodListResponseBody getHotFoodListResponseBody = getHotFoodListResponse.Body;
                ArrayList<DSFood> hotfoodItems = getHotFoodListResponseBody.Items;
                if (hotfoodItems == null) {
                    hotfoodItems = new ArrayList<DSFood>();
                }
                hotFoodMap = new LinkedHashMap<String, DSFood>();
                for (DSFood food : hotfoodItems) {
                    // The loop variable is replaced by the menu entry with the same id. Hot items
                    // missing from the menu are dropped, and marking selectName changes the shared
                    // menu object.
                    food = foodMap.get(food.FoodID + "");
                    if (food != null) {
                        food.selectName = getResources().getString(R.string.hot_food);
                        hotFoodMap.put(food.FoodID + "", food);
                    }
                }
                GetRestaurantMessageListResponse getRestaurantMessageListResponse = (GetRestaurantMessageListResponse) json
                        .get(3);
                GetRestaurantMessageListResponseBody getRestaurantMessageListResponseBody = getRestaurantMessageListResponse.Body;
                messages = getRestaurantMessageListResponseBody.MessageItems;
                if (messages == null)
                    messages = new ArrayList<DSMessage>();
                GetRestaurantdetailResponse getRestaurantdetailResponse = (GetRestaurantdetailResponse) json.get(4);
                GetRestaurantdetailResponseBody getRestaurantdetailResponseBody = getRestaurantdetailResponse.Body;
                currentBusinessDetails = getRestaurantdetailResponseBody.items;

                // 没有标签时，头部减小。
                int appBarLayoutHeight = DensityUtils.dip2px(160);
                int statusBarHeight = DensityUtils.getStatusBarHeight();
                if (currentBusinessDetails != null && (currentBusinessDetails.Tags == null || currentBusinessDetails.Tags.size() == 0)) {
                    appBarLayoutHeight = DensityUtils.dip2px(135);
                }
                if (Build.VERSION.SDK_INT < 21) {
                    appBarLayoutHeight = appBarLayoutHeight - statusBarHeight;
                }
                appBarLayout.getLayoutParams().height = appBarLayoutHeight;

                // A coupon with no description or no RestrictMoney is set to null, so the rest of
                // the screen sees a restaurant without a coupon.
                if (currentBusinessDetails.Coupon != null) {
                    if(currentBusinessDetails.Coupon.Description == null || currentBusinessDetails.Coupon.Description.length() == 0 || currentBusinessDetails.Coupon.RestrictMoney == null){
                        currentBusinessDetails.Coupon = null;
                    }
                }

                GetRestaurantCatagoryListResponse getRestaurantCatagoryListResponse = (GetRestaurantCatagoryListResponse) json
                        .get(5);
                GetRestaurantCatagoryListResponseBody getRestaurantCatagoryListResponseBody = getRestaurantCatagoryListResponse.Body;
                ArrayList<DSRestaurantCatagory> catagoryItems = getRestaurantCatagoryListResponseBody.CatagoryItems;
                if (catagoryItems == null) {
                    catagoryItems = new ArrayList<DSRestaurantCatagory>();
                }
                restaurantCategoryMap = new HashMap<String, DSRestaurantCatagory>();
                for (DSRestaurantCatagory restaurantCatagory : catagoryItems) {
                    restaurantCategoryMap.put(restaurantCatagory.RestaurantCatagoryID + "", restaurantCatagory);
                }

                GetPaymentMethodListResponse getPaymentMethodListResponse = (GetPaymentMethodListResponse) json.get(6);
                GetPaymentMethodListResponseBody getPaymentMethodListResponseBody = getPaymentMethodListResponse.Body;
                // Payment methods are not kept in a field; they are stored in preferences under
                // "PaymentMethods" for later screens.
                SPUtil.put("PaymentMethods", getPaymentMethodListResponseBody.PaymentMethods);

                MyHandler h = handler;
                if (h != null) {
                    Message msg = h.obtainMessage(120);
                    h.sendMessage(msg);
                }
            }
        }).start();

    }

    @Override
    public void Check(int foodId, Object object, TextView carCountTextView, boolean isAddToCar, List selectFlavourList) {
        // Forwards the check to the first fragment, the food list. It does nothing before the
        // pager exists.
        List<Fragment> foodListFragments = getSupportFragmentManager().getFragments();
        if (foodListFragments != null && foodListFragments.size() != 0) {
            ((FoodListFragment) foodListFragments.get(0)).Check(foodId, object, carCountTextView, isAddToCar,
                    selectFlavourList);
        }

    }

    /**
     * Sends a separate request for the user's saved addresses and keeps only their count through
     * AddressUtil. The count is 0 when the reply, its body or the list is missing, and errors are
     * ignored.
     */
    private void getAddressList() {
        try {
            List<String> commands = new ArrayList<String>();
            commands.add("GetAddressList");
            String params = RalsaRioSession.getInstance().getParameter(commands, this);
            JSONRequestManager.post(Config.LOOKUPS, this, params, new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    if (null == json || null == ((GetAddressListResp) json.get(0)).Body || null == ((GetAddressListBody) ((GetAddressListResp) json.get(0)).Body).AddressItems) {
                        AddressUtil.setDevilveryAddressNum(0);
                    } else {
                        AddressUtil.setDevilveryAddressNum(((GetAddressListBody) ((GetAddressListResp) json.get(0)).Body).AddressItems.size());
                    }

                }

                @Override
                public void requestError(int errorCode, String responseResult) {

                }
            }, GetAddressListResp.class);

        } catch (AuthFailureError e) {
            e.printStackTrace();
            mRequestLoading.statusToNoNetwork(true);
        }
    }

    public void setCartViewVisibility(int i) {
        // Takes a View visibility constant and applies it to both the bar and the cart container,
        // keeping them in step.
        bottomToolBar.setVisibility(i);
        cart_lay.setVisibility(i);
    }

    /**
     * The checks run in order: a landmark is chosen, the cart has food items, the relation limit
     * passes, and the user is logged in. Only OrderFoodItems are counted, so a cart with drinks
     * alone does nothing.
     */
    public void goOrder(){
        MobclickAgent.onEvent(mContext, "Step3ForOrdering", DataStatByYoumeng.OrderingParameter);
        if (TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().LandmarkName)) {
            // CityID is joined to an empty string, so the text is never empty and always parses.
            // The "0" fallback covers only an empty value.
            String tempCityID = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
            if (TextUtils.isEmpty(tempCityID)) {
                tempCityID = "0";
            }
            Intent intent = new Intent(mContext, HistoryAddressActivity.class);
            intent.putExtra("CityID", Integer.parseInt(tempCityID));
            startActivity(intent);
        } else {
            // 当前购物车有菜才跳转
            if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.size() != 0) {
                if (checkRelationLimit()) {
                    if (!RalsaRioSession.getInstance().isLogined) {
                        goOrderJumpLogin();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ReviewOrderActivity.class);
                        // The review screen receives the cart delivery cost, the full restaurant
                        // details and the food category map.
                        intent.putExtra("deliveryCost", RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost);
                        intent.putExtra("currentRestaurant", currentBusinessDetails);
                        intent.putExtra("foodCategoryList", foodCategoryMap);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Login is opened for review-order purposes. When it returns result code 9004,
     * onActivityResult runs goOrder again.
     */
    public void goOrderJumpLogin() {
        Intent intent = new Intent();
        intent.setClass(this, Login.class);
        intent.putExtra("is_show_left", true);
        intent.putExtra("isWhere", true);
        intent.putExtra("login_for_review_order", true);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> foodListFragments = getSupportFragmentManager().getFragments();
        // Dispatches on resultCode rather than requestCode. 9003 repeats the collect tap, 9004
        // repeats goOrder, and 666 asks the food list to prompt for VIP when VipStatus is not 1.
        switch (resultCode){
            case 9003:
                onClick(iv_right_button);
                break;
            case 9004:
                goOrder();
                break;
            case 666:
                if (foodListFragments != null && !foodListFragments.isEmpty()) {
                    FoodListFragment foodListFragment = (FoodListFragment) foodListFragments.get(0);

                    if(AppUtil.getProfile().PersonalInformation.VipStatus != 1){
                        foodListFragment.showNoticeToOpenVip();
                    }

                }
                break;
        }
    }

    /**
     * 外卖餐厅购物车是否有限品方案
     */
    private boolean checkRelationLimit() {
        // Delegates the check to CartUtil with the category map. On failure it shows the cart's
        // limitCause and returns false, which stops goOrder.
        boolean relationLimit = true;
        CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
        boolean flag = cartUtil.checkRelationLimit(RalsarioApplication.getInstance().getResources(), foodCategoryMap);
        if (!flag) {
            DialogUtil.showAlertDialogWithPositiveButton(FoodNew.this, RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.limitCause, getResources().getString(R.string.label_ok), null);
            relationLimit = false;
        }
        return relationLimit;
    }

    public void setSearchFoodListener(SearchFoodListener searchFoodListener) {
        this.mSearchFoodListener = searchFoodListener;
    }

    /**
     * Implemented by the menu page so that the toolbar search button can open its search.
     */
    public interface SearchFoodListener {
        void searchFoodListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the profile every time the screen becomes visible. On the first start no
        // fragment exists yet, because the pager is built only after data arrives.
        List<Fragment> foodListFragments = getSupportFragmentManager().getFragments();
        if (foodListFragments != null && !foodListFragments.isEmpty()) {
            FoodListFragment foodListFragment = (FoodListFragment) foodListFragments.get(0);
            foodListFragment.doGetProfile();
        }
    }

    /**
     * 从商圈、搜索跳转过来，餐厅或菜品修改，需要及时刷新UI
     */
    private void backRefreshData() {
        // The search flag takes precedence. It passes the fragment's current food and drink id
        // lists back to refreshData. Otherwise the update flag recomputes ids and redraws
        // whichever adapters exist.
        List<Fragment> foodListFragments = getSupportFragmentManager().getFragments();
        if (isFoodSearchToFoodNew) {
            if (foodListFragments != null && !foodListFragments.isEmpty()) {
                FoodListFragment foodListFragment = (FoodListFragment) foodListFragments.get(0);
                Intent data = new Intent();
                data.putIntegerArrayListExtra("foodIdList", foodListFragment.foodIds);
                data.putIntegerArrayListExtra("waterIdList", foodListFragment.waterIds);
                foodListFragment.refreshData(data);
            }
            isFoodSearchToFoodNew = false;
        } else if (isUpdateFoodList) {
            if (foodListFragments != null && !foodListFragments.isEmpty()) {
                FoodListFragment foodListFragment = (FoodListFragment) foodListFragments.get(0);
                foodListFragment.refreshIds();
                if (foodListFragment.leftAdapter != null) {
                    foodListFragment.leftAdapter.organizeData();
                    foodListFragment.leftAdapter.notifyDataSetChanged();
                }
                if (foodListFragment.mAdapter != null) {
                    foodListFragment.mAdapter.notifyDataSetChanged();
                }
                foodListFragment.refreshIds();
            }
            isUpdateFoodList = false;
        }
    }

    private void setTopNotice() {
        // Restaurant types 0 to 4 all take the same path. Tags become scrolling notices to the
        // right of the notice label, and the header opens the notice dialog only when tags exist.
        switch (AppUtil.getRestaurantType(currentBusinessDetails)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (currentBusinessDetails.Tags != null && currentBusinessDetails.Tags.size() != 0) {
                    rest_top.setVisibility(View.VISIBLE);
                    mRestaurantInfoLL.setOnClickListener(this);
                    // With a single tag there is nothing to rotate, so the notice animation is
                    // removed.
                    if (currentBusinessDetails.Tags.size() <= 1) {
                        rest_top.removeAnimation();
                    }
                    for (int i = 0; i < currentBusinessDetails.Tags.size(); i++) {
                        RestaurantTagView tagView = RoundTagUtil.setTags(mContext, R.color.font_public_white, 0, 0, null,
                                                    currentBusinessDetails.Tags.get(i), currentBusinessDetails, false);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.addRule(RelativeLayout.RIGHT_OF, R.id.tv_restnotice);
                        tagView.setLayoutParams(lp);
                        tagView.setPadding(0, DensityUtils.dip2px(3), 0, 0);
                        tagView.setSingleLine();
                        rest_top.bindNotices(tagView);
                    }
                }
                break;

        }
    }

    private void showNoticeDialog() {
        // A new dialog is built only when none exists or the previous one has closed, so taps
        // never stack dialogs.
        if (null == noticeDialog || !noticeDialog.isShowing()) {
            noticeDialog = new NoticeDialog(mContext, R.style.DialogFullscreenRestaurantInfo, currentBusinessDetails);
            noticeDialog.show();
        }
    }
    /**
     * 设置餐厅星级数
     *
     * @param altitude
     */
    private void initStar(float altitude) {
        // The rating bar shows half of StarLevel; for example, a StarLevel of 9 displays 4.5
        // stars.
        ratingBar.setVisibility(View.VISIBLE);
        if (altitude / 2 - altitude / 2 == 0) {
            ratingBar.setRating(altitude / 2);
        } else {
            ratingBar.setRating((float) (altitude / 2 - 0.1));
        }
    }

    /**
     * Bound in initInstances. decodeResp resizes it, and the lifecycle methods attach and detach
     * the offset listener on it.
     */
    AppBarLayout appBarLayout;

    /**
     * Builds the average-spend and delivery-time texts, then lets the restaurant type decide which
     * header lines are visible.
     */
    private void setRestaurantStatus() {
        String detailsStr = ""; // 人均文本
        if (TextUtils.isEmpty(currentBusinessDetails.PerCapitaConsumption)) {
            detailsStr = "";
        } else {
            detailsStr = String.format(
                    RalsarioApplication.getInstance().getResources().getString(R.string.prompt_details_delimiter),
                    currentBusinessDetails.PerCapitaConsumption);
        }
        // The spend line is shown only when the formatted text contains "¥". Otherwise it is
        // cleared and hidden.
        if (!TextUtils.isEmpty(detailsStr) && detailsStr.contains("¥")) {
            detail.setVisibility(View.VISIBLE);
            detail.setText(detailsStr);
        } else {
            detail.setText("");
            detail.setVisibility(View.GONE);
        }
        String deliverydelay = "";// 配送时间
        // A DeliveryDelay of 0 hides the time line. With spend text shown, a delay of 30 becomes "
        // | 30"; without it, "30". Either value goes into label_deliverytime.
        if (currentBusinessDetails.DeliveryDelay != 0) {
            if (!TextUtils.isEmpty(detailsStr) && detailsStr.indexOf("¥") != -1) {
                deliverydelay = " | " + currentBusinessDetails.DeliveryDelay;
            } else {
                deliverydelay = currentBusinessDetails.DeliveryDelay + "";
            }
        }
        if (TextUtils.isEmpty(deliverydelay)) {
            deliveryTime.setText("");
            deliveryTime.setVisibility(View.GONE);
        } else {
            deliveryTime.setVisibility(View.VISIBLE);
            deliveryTime.setText(mContext.getResources().getString(R.string.label_deliverytime, deliverydelay));
        }

        String statusStr = null;
        switch (AppUtil.getRestaurantType(currentBusinessDetails)) {
            // Type 0 shows the spend and time lines, forcing both visible. Types 1 to 4 hide them
            // and show a coloured status badge instead. Types 1 and 2 show DeliveryCopy, and type
            // 3 shows it only when IntervalDayNum is not 0.
            case 0:
                restaurantStatus.setVisibility(View.GONE);
                delivery_start_time.setVisibility(View.GONE);
                detail.setVisibility(View.VISIBLE);
                deliveryTime.setVisibility(View.VISIBLE);
                break;
            case 1:
                restaurantStatus.setVisibility(View.VISIBLE);
                delivery_start_time.setVisibility(View.VISIBLE);
                detail.setVisibility(View.GONE);
                deliveryTime.setVisibility(View.GONE);
                restaurantStatus.setBackgroundResource(R.drawable.restaurant_info_status_bg_pre_orange);
                statusStr = RalsarioApplication.getInstance().getResources()
                        .getString(R.string.label_restaurant_state_3);
                int startSendTime = currentBusinessDetails.AMStartTime;
                String.format("%d:%02d", startSendTime / 100, startSendTime % 100);
                restaurantStatus.setText(statusStr);
                delivery_start_time.setText(currentBusinessDetails.DeliveryCopy);
                break;
            case 2:
                restaurantStatus.setVisibility(View.VISIBLE);
                delivery_start_time.setVisibility(View.VISIBLE);
                detail.setVisibility(View.GONE);
                deliveryTime.setVisibility(View.GONE);
                restaurantStatus.setBackgroundResource(R.drawable.restaurant_info_status_bg_pre_blue);
                statusStr = RalsarioApplication.getInstance().getResources()
                        .getString(R.string.label_restaurant_state_1);
                int PMStartTime = currentBusinessDetails.PMStartTime;
                String.format("%d:%02d", PMStartTime / 100, PMStartTime % 100);
                restaurantStatus.setText(statusStr);
                delivery_start_time.setText(currentBusinessDetails.DeliveryCopy);
                break;
            case 3:
                restaurantStatus.setVisibility(View.VISIBLE);
                delivery_start_time.setVisibility(View.VISIBLE);
                detail.setVisibility(View.GONE);
                deliveryTime.setVisibility(View.GONE);
                restaurantStatus.setBackgroundResource(R.drawable.button_public_green_line_fill);
                statusStr = RalsarioApplication.getInstance().getResources()
                        .getString(R.string.label_support_pre_order);
                restaurantStatus.setText(statusStr);
                if (currentBusinessDetails.IntervalDayNum == 0) {
                    delivery_start_time.setVisibility(View.GONE);
                } else {
                    delivery_start_time.setText(currentBusinessDetails.DeliveryCopy);
                }
                break;
            case 4:
                restaurantStatus.setVisibility(View.VISIBLE);
                delivery_start_time.setVisibility(View.VISIBLE);
                detail.setVisibility(View.GONE);
                deliveryTime.setVisibility(View.GONE);
                restaurantStatus.setBackgroundResource(R.drawable.restaurant_info_status_bg_rest);
                restaurantStatus.setText(RalsarioApplication.getInstance().getResources()
                        .getString(R.string.label_restaurant_state_2));
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The verticalOffset is 0 when expanded and grows negative while collapsing. With
        // dip2px(145) equal to 290, an offset of -72 gives about 0.5, and -145 reaches 0, where
        // the clamp holds.
        float size = (float) (1.00 + (float) verticalOffset / DensityUtils.dip2px(145) * 2.00);
        if(size <= 0){
            size = 0;
        }
        mRestaurantLogo.setScaleY(size);
        mRestaurantLogo.setScaleX(size);
        mRestaurantInfoLL.setAlpha(size);
        // The info block fades with the logo and slides down by a tenth of its height at full
        // collapse; for example, a 200 px block at size 0.5 moves 10 px.
        mRestaurantInfoLL.setTranslationY((1.0f - size) * (mRestaurantInfoLL.getHeight()) * 0.1f);
    }

    /**
     * Rebinds the session cart, disables the order button state and redraws the cart summary.
     */
    public void notifyCartView() {
        if (cart_view != null) {
            cart_view.setDSCart(RalsaRioSession.getInstance().getCurrentCart());
            cart_view.setOrderButton(false);
            cart_view.refreshData();
        }
    }

    /**
     * Passes the parsed categories and the full details to the cart view so that its restaurant
     * status and limit checks use server data.
     */
    public void setCartView() {
        if (cart_view != null) {
            cart_view.setDSCart(RalsaRioSession.getInstance().getCurrentCart());
            cart_view.setFoodCategory(foodCategoryMap);
            cart_view.setBusinessDetails(currentBusinessDetails);
            cart_view.setRestaurantStatus();
            cart_view.setClickable(false);
            cart_view.setOrderButton(false);

        }
    }

    public void getCartViewLocation() {
        if (cart_view != null) {
            cart_view.getLocationInWindow();
        }
    }

    /**
     * Returns false before findView has created the cart view.
     */
    public boolean isShowCartView() {
        if (cart_view != null) {
            return cart_view.isShow();
        } else {
            return false;
        }
    }

    public void playBallToCartView() {
        if (cart_view != null) {
            // Plays the fly-to-cart animation toward the cart view with zero offset.
            AnimationUtil.getInstance().addToCartAnimation(this, getWindow(), false, DensityUtils.dip2px(0), cart_view);
        }
    }

    /**
     * @param inOrOut 0 滑出屏幕 1 滑入屏幕
     */
    public void translationDownCartView(int inOrOut) {
        // One Animation object starts on both views. Visibility changes right after the start, so
        // the views end gone for 0 or visible for 1, and the flag records the choice.
        Animation translate_anim;
        if (inOrOut == 0) {
            mCartViewUpOrDownFlag = 0;
            translate_anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom_double);
        } else {
            mCartViewUpOrDownFlag = 1;
            translate_anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_top_double);
        }
        bottomToolBar.startAnimation(translate_anim);
        cart_lay.startAnimation(translate_anim);
        if (inOrOut == 0) {
            LogUtil.debug(" GONE 7");
            bottomToolBar.setVisibility(View.GONE);
            cart_lay.setVisibility(View.GONE);
        } else {
            LogUtil.debug("  VISIBLE 7");
            bottomToolBar.setVisibility(View.VISIBLE);
            cart_lay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts work back to the main thread through BaseHandler's reference to the activity. Codes 0
     * and 120 build the screen from parsed data, 110 finishes after saving, and any other code is
     * treated as an error code for the loading view.
     */
    private static class MyHandler extends BaseHandler<FoodNew> {

        public MyHandler(FoodNew reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(FoodNew reference, Message msg) {
            switch (msg.what) {
                case 0:
                    reference.initData();
                    reference.initView();
                    break;
                case 110:
                    reference.finish();
                    break;
                case 120:
                    // Unlike code 0, code 120 also clears the loading overlay once the views are
                    // built.
                    reference.initData();
                    reference.initView();
                    reference.mRequestLoading.statusToNormal();
                    break;
                default:
                    // An unknown what value is turned into an error text and shown with retry.
                    String error = RalsaRioSession.getInstance().error(msg.what, reference.getResources());
                    reference.mRequestLoading.statusToOtherError(error, true);
                    break;
            }

        }
    }

}
