/*
 * Shows a set of packaged-meal restaurants as swipeable pages, each with its own cart, and sends
 * the chosen cart on to order review. onCreate reads the city, area and type from the intent and
 * requests the package list; only when items come back does GetPackageItems run initData, the view
 * binding, initView and setListener in that order, since each step reads what the step before it
 * built. The ViewPager, the radio-button tab strip and the shared CartView are kept on one index
 * through pagePosition, which also picks the entry of setMealMarketCartList that the cart view,
 * fragments and ordering use. The session's global cart is emptied on entry and on leaving, filled
 * from the page cart before ordering, and copied back into the page cart on resume or by a local
 * broadcast. A handler takes delayed messages from short-lived threads to size the tab indicator
 * and refresh the visible page's list.
 */
package com.ralsario.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseFragmentActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.handler.BaseHandler;
import com.ralsario.listener.OnCartChangeListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.Profile;
import com.ralsario.models.response.GetPackageListResp;
import com.ralsario.models.response.body.GetPackageListBody;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetPackageList;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AnimationUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.widget.CartView;
import com.ralsario.widget.InterceptEventRelativeLayout;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.RequestLoading;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 套餐超市
 *
 */
public class SetMealMarketActivity extends RalsaRioBaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Action that DishesInfoToSetMealMarket listens for through LocalBroadcastManager; a sender
     * broadcasts it so the current page's cart is replaced by the session cart.
     */
    public static final String DISHESINFO_TO_SETMEALMARKET_ACTION = "com.ralsario.DISHESINFO_TO_SETMEALMARKET_ACTION";
    private ImageView left_button;
    private HorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ViewPager mViewPager;// viewpager控件
    private TabFragmentPagerAdapter mAdapter; //自定义适配器
    private LinearLayout bottomToolBar;
    private InterceptEventRelativeLayout mCartpopBg;
    private CartView cart_view;
    private LinearLayout cart_lay;

    /**
     * Index of the shown package; stays -1 until initData sets it to 0, which is why onResume and
     * initFoodIds test for -1 before indexing the per-page lists.
     */
    private int pagePosition = -1;

    private BusinessDetails mCurrentBusinessDetails;

    private RequestLoading mRequestLoading;

    private RelativeLayout loadingLayout;

    /**
     * 单选组中的项
     */
    private List<View> tabButtons = new ArrayList<View>();
    private ImageView iv_nav_indicator;  //底部移动游标

    /**
     * Scroll offset for the tab strip, worked out in onCheckedChanged so the chosen tab sits in
     * the middle of the screen.
     */
    private int hsvTargetLeft;
    private int indicatorTargetLeft;

    /**
     * Where the indicator's last animation ended, used as the start of the next TranslateAnimation
     * so the cursor slides on from its current place.
     */
    private int indicatorLastLeft;
    private RelativeLayout rlTab;
    private TextView title;


    public List<String> tabTitles; //标题
    /**
     * One list of FoodIDs per package, in the same order as packageItems; initFoodIds rebuilds the
     * current page's entry from its cart.
     */
    private ArrayList<List> foodIdList;//处理更改数据的集合(用于显示菜品数量)

    /**
     * One cart per package, indexed like packageItems and the tabs; pagePosition picks the one the
     * CartView shows and ordering uses.
     */
    public ArrayList<DSCart> setMealMarketCartList;//购物车集合
    private ArrayList<BusinessDetails> packageItems = new ArrayList<BusinessDetails>();

    private HashMap<Integer, Float> setMealMarketSelectCountMap;

    private int cityID;
    private int areaID;
    private String type;

    /**
     * Filled in initViewPager; onCheckedChanged uses half of it to centre the chosen tab.
     */
    private int screenWidth;    //屏幕宽度

    private MyHandler mHandler;


    public CartView getCartView() {
        return cart_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_meal_market_fragment);
        Intent intent = getIntent();
        // A CityID of 0 or a missing type makes onCreate show an error instead of requesting,
        // because both go into the package-list request.
        cityID = intent.getIntExtra("CityID", 0);
        areaID = intent.getIntExtra("AreaID", 0);
        type = intent.getStringExtra("type");
        mHandler = new MyHandler(this);
        left_button = (ImageView) findViewById(R.id.left_button);
        left_button.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mRequestLoading = new RequestLoading(this, loadingLayout);
        // The retry action offered by the loading view simply repeats the whole package-list
        // request.
        mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
            @Override
            public void reLoading() {
                getPackageList();
            }
        });


        if (cityID > 0 && !TextUtils.isEmpty(type)) {
            getPackageList();
        } else {
            mRequestLoading.statusToOtherError(getResources().getString(R.string.ralsario_error_unknown_error), true);
        }

    }

    /**
     * Waits 500 ms on a background thread, then posts message 1 so the handler sets the indicator
     * width to tab 0's width on the main thread; the wait gives the tab time to be laid out, since
     * a view reports a width of 0 before layout.
     */
    private void firstIndicator() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(500);
                    mHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 初始化数据
     */
    protected void initData() {
        // Needs packageItems to hold at least one item, as get(0) below shows; GetPackageItems
        // only calls this when the list is not empty.
        setMealMarketSelectCountMap = new HashMap<Integer, Float>();
        setMealMarketCartList = new ArrayList<DSCart>();

        // Builds an empty cart per package, copying the restaurant id, pre flag, name, area, apply
        // area and favourable code so each page's cart already knows its restaurant.
        for (int i = 0; i < packageItems.size(); i++) {
            DSCart cart = new DSCart();
            cart.cartRestaurant.RestaurantID = packageItems.get(i).RestaurantID;
            cart.cartRestaurant.IsPre = packageItems.get(i).IsPre;
            cart.cartRestaurant.RestaurantName = packageItems.get(i).Name;
            cart.AreaID = packageItems.get(i).AreaID;
            cart.cartRestaurant.ApplyArea = packageItems.get(i).ApplyArea;
            cart.cartInfo.Coupon = packageItems.get(i).FavorableCode;
            setMealMarketCartList.add(cart);
        }

        //初始化购物车
        CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
        // Starts from an empty session cart so nothing left from an earlier page leaks into the
        // package pages.
        cartUtil.empty();

        indicatorTargetLeft = 0;
        indicatorLastLeft = 0;
        pagePosition = 0;

        foodIdList = new ArrayList<List>();
        for (int i = 0; i < packageItems.size(); i++) {
            ArrayList<Integer> foodIds = new ArrayList<Integer>();//处理添加菜品数据
            foodIdList.add(foodIds);
        }
        // Stores the first restaurant's id as the current one; onPageSelected overwrites it
        // whenever the page changes.
        SPUtil.put("restaurantID", packageItems.get(0).RestaurantID + "");

        mCurrentBusinessDetails = packageItems.get(0);

        tabTitles = new ArrayList<String>();
        for (int i = 0; i < packageItems.size(); i++) {
            tabTitles.add(packageItems.get(i).Name);
        }

    }

    //绑定控件
    private void findViewById() {
        mCartpopBg = (InterceptEventRelativeLayout) findViewById(R.id.cartpop_bg);
        rlTab = (RelativeLayout) this.findViewById(R.id.rl_tab);
        mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        mViewPager = (ViewPager) findViewById(R.id.mviewpager);
        title = (TextView) findViewById(R.id.title);
        //找到底部cartview
        bottomToolBar = (LinearLayout) findViewById(R.id.button_bar);
        cart_lay = (LinearLayout) findViewById(R.id.cart_lay);
        cart_view = (CartView) findViewById(R.id.cartview);
        cart_view.setFromPage(CollectConstant.SetMealMarketActivity);
        // The cart view calls back here for ordering, clearing, getting the cart it should show
        // and showing or hiding its popup; every callback works on the cart at pagePosition.
        cart_view.setOnCartChangeListener(new OnCartChangeListener() {

            @Override
            public void toOrder() {
                goOrder();
            }

            @Override
            public void clearCart() {
                DialogUtil.showAlertDialog(SetMealMarketActivity.this,
                        getResources().getString(R.string.clear_cart_str),
                        getResources().getString(R.string.clear_cart_btn), getResources().getString(R.string.cancel), new PublicDialog.OnButtonClickListener() {

                            @Override
                            public void onRightClick() {
                            }


                            @Override
                            public void onLeftClick() {
                                // Empties only the current page's cart, then makes that page's
                                // fragment reload so its counts match the empty cart.
                                CartUtil cartUtil = new CartUtil(setMealMarketCartList.get(pagePosition));
                                cartUtil.empty();
                                mAdapter.fragmentList.get(pagePosition).refreshData();
                            }

                        }, true);

            }

            @Override
            public void setDSCart() {
                // Hands the cart view the current page's cart whenever it asks for one, so it
                // follows page switches.
                cart_view.setDSCart(setMealMarketCartList.get(pagePosition));
            }

            @Override
            public void isShow(boolean isshow) {
                // The background layer is shown only while the cart popup is open, so a tap
                // outside the popup lands on it and closes the popup.
                if (isshow) {
                    mCartpopBg.setVisibility(View.VISIBLE);
                } else {
                    mCartpopBg.setVisibility(View.GONE);
                }

            }
        });
        cart_view.setLocationView(bottomToolBar);
        cart_view.setBusinessDetails(mCurrentBusinessDetails);
        mCartpopBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cart_view.isShow()) {
                    cart_view.dismiss(2);
                }
            }
        });
        cart_lay.removeAllViews();
        cart_lay.addView(cart_view);


    }


    /**
     * 初始化视图
     */
    private void initView() {
        // With a single package there is nothing to switch between, so the tab bar is hidden.
        if (packageItems.size() == 1) {
            rlTab.setVisibility(View.GONE);
        }

        //顶部滑块
        initNavigationHSV();

        //viewpager控件
        initViewPager();

        // The title starts on the first package; onPageSelected keeps it in step afterwards.
        title.setText(tabTitles.get(0));

        if (cart_view != null) {
            cart_view.setRestaurantStatus();
            cart_view.setDSCart(setMealMarketCartList.get(pagePosition));
            cart_view.setOrderButton(false);
        }

    }

    /**
     * 给控件赋予监听事件
     */
    private void setListener() {
        // Attached only after initView, so checking the first tab in initNavigationHSV does not
        // fire onCheckedChanged and cause a scroll or animation.
        mViewPager.setOnPageChangeListener(this);

        rg_nav_content.setOnCheckedChangeListener(this);

        registerReceiver();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checkedId is used as a tab index because initNavigationHSV gives each button its
        // position as its id; the null check skips ids outside the group.
        if (rg_nav_content.getChildAt(checkedId) != null) {
            // 当前选中的RadioButton的左边的长度，让其移动到中间
            hsvTargetLeft = 0;
            // Sums the widths of the tabs before the chosen one to get its left edge, then shifts
            // so its centre lines up with the screen centre. With tabs 200 px wide, tab 3 and a
            // 1080 px screen: 600 + 100 - 540 = 160.
            for (int i = 0; i < checkedId; i++) {
                hsvTargetLeft += tabButtons.get(i).getWidth();
            }
            hsvTargetLeft += tabButtons.get(checkedId).getWidth() / 2 - screenWidth / 2;
            mHsv.smoothScrollTo(hsvTargetLeft, 0);
            // Undoing the centring shift leaves the chosen tab's left edge in strip coordinates;
            // in the example above 160 + 540 - 100 = 600, the sum of the three tabs before it.
            indicatorTargetLeft = hsvTargetLeft + screenWidth / 2 - tabButtons.get(checkedId).getWidth() / 2;

            TranslateAnimation animation = new TranslateAnimation(indicatorLastLeft, indicatorTargetLeft, 0, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            // Keeps the indicator at the end position after the 100 ms slide, since the animation
            // moves only what is drawn, not the view.
            animation.setFillAfter(true);
            iv_nav_indicator.startAnimation(animation);
            indicatorLastLeft = indicatorTargetLeft;
            // viewpager切换页面
            mViewPager.setCurrentItem(checkedId);
        }

    }

    /**
     * 当viewpager改变时回调
     */
    @Override
    public void onPageSelected(int position) {

        // Records an analytics event whose segments, in order, are device id, app version, page
        // name, the user's mobile or an empty string, and the package's name, area id and
        // restaurant id.
        mCurrentBusinessDetails = packageItems.get(position);

        Profile profile = AppUtil.getProfile();
        List<String> segmentation = new ArrayList<String>();
        segmentation.add(DeviceInfoUtils.getIMEI(this));//dev_no
        segmentation.add(AppUtil.getCollectVersion());//app_Ver
        segmentation.add(CollectConstant.SetMealMarketActivity);//action_page
        segmentation.add((profile == null || profile.PersonalInformation == null || profile.PersonalInformation.Mobile == null) ? "" : profile.PersonalInformation.Mobile);
        segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.Name);
        segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.AreaID + "");
        segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.RestaurantID + "");
        Collect.sharedInstance().recordEvent("f-46", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);

        // Must be set before the refresh calls below, because refreshButtomBar and the cart
        // callbacks read pagePosition.
        pagePosition = position;

        //选中对应的rg
        if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
            // Clicking the matching radio button checks it, which runs onCheckedChanged and moves
            // the tab strip and indicator for swipes as well as taps.
            rg_nav_content.getChildAt(position).performClick();
        }

        title.setText(tabTitles.get(position));

        // Resizes the indicator to the width of the newly chosen tab, since tab widths follow
        // their titles.
        freshBotmImag(position);
        cart_view.setBusinessDetails(mCurrentBusinessDetails);
        // Points the cart view's message listener at the fragment of the new page, taken from the
        // adapter's cache.
        cart_view.setOnMessageBackupListener(mAdapter.fragmentList.get(pagePosition));

        SPUtil.put("restaurantID", packageItems.get(position).RestaurantID + "");
        cart_view.setRestaurantStatus();
        mAdapter.refreshButtomBar();

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This callback runs repeatedly during a swipe, so the event is sent once per callback
        // rather than once per swipe.
        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Bussiness_Package_Glide");

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                ensureGoBack();
                break;
        }
    }


    /**
     * Checks the session cart against the current fragment's food categories; on failure it shows
     * the cart restaurant's limitCause in a dialog and returns false.
     */
    private boolean checkRelationLimit() {
        boolean result = true;
        CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
        if (cartUtil.checkRelationLimit(RalsarioApplication.getInstance().getResources(), mAdapter.fragmentList.get(pagePosition).foodCategoryList) == false) {
            DialogUtil.showAlertDialogWithPositiveButton(this, RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.limitCause,
                    getResources().getString(R.string.label_ok), null);
            result = false;
        }
        return result;
    }


    private void goOrder() {
        // With no landmark name set, the user is sent to pick an address first, and the current
        // landmark's city id goes along.
        if (TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().LandmarkName)) {
            String tempCityID = AddressUtil.getCurrentLandmarkInfo().CityID + "";

            Intent intent = new Intent(this, HistoryAddressActivity.class);
            intent.putExtra("CityID", TextUtils.isEmpty(tempCityID) ? 0 : Integer.parseInt(tempCityID));
            startActivity(intent);

        } else {
        // Ordering goes ahead only when the current page's cart has items and the relation limit
        // check passes; otherwise nothing happens.
        if (setMealMarketCartList.get(pagePosition).cartRestaurant.OrderFoodItems.size() != 0
                && checkRelationLimit()) {

            if (!RalsaRioSession.getInstance().isLogined) {
                Intent intent = new Intent();
                intent.setClass(SetMealMarketActivity.this, Login.class);
                intent.putExtra("is_show_left", true);
                intent.putExtra("isWhere", true);
                intent.putExtra("from_aff", true);
                // Request code 2 makes onActivityResult run goOrder again when login returns logged in.
                startActivityForResult(intent, 2);
            } else {
                // Copies the page's cart into the session cart before opening the review screen,
                // which reads the delivery cost back from the session cart below.
                CartUtil.setGlobalCart(RalsaRioSession.getInstance().getCurrentCart(), setMealMarketCartList.get(pagePosition));
                Intent intent = new Intent();
                intent.setClass(SetMealMarketActivity.this,
                        ReviewOrderActivity.class);
                intent.putExtra("deliveryCost", RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost);
                intent.putExtra("currentRestaurant", mCurrentBusinessDetails);
                intent.putExtra("foodCategoryList", mAdapter.fragmentList.get(pagePosition).foodCategoryList);
                startActivity(intent);
            }
        }
        }
    }

    @Override
    public void onBackPressed() {
        ensureGoBack();
    }

    /**
     * Both the back key and the left button come here: the session cart is emptied and the session
     * is flagged as coming back from this screen before it closes.
     */
    private void ensureGoBack() {
        CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
        cartUtil.empty();

        RalsaRioSession.getInstance().isBackFromSetmark = true;

        finish();
    }

    /**
     * viewpager控件的初始化方法
     */
    private void initViewPager() {

        //top滑块滚动条
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width is measured here because onCheckedChanged needs it to centre tabs.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);

        // Calling getItem creates and caches the fragment for the first page so the cart view has
        // a listener before the pager asks for it.
        cart_view.setOnMessageBackupListener((SetMealMarketFragmentPager) mAdapter.getItem(pagePosition));

    }

    /**
     * Sets the indicator's width to that of the tab at pos; with tabs that are not yet laid out
     * the width comes out as 0.
     */
    private void freshBotmImag(int pos) {
        int w = tabButtons.get(pos).getWidth();
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = w;// 初始图片宽度
        iv_nav_indicator.setLayoutParams(cursor_Params);

    }

    /**
     * 顶部NavigationHSV的初始化方法
     */
    private void initNavigationHSV() {
        // Rebuilds the tabs from tabTitles; each button's id is its index, which onCheckedChanged
        // and onPageSelected rely on.
        rg_nav_content.removeAllViews();

        for (int i = 0; i < tabTitles.size(); i++) {
            RadioButton rb = null;
            // Packages whose RestaurantStatus is 2 get the gray button layout; all others use the
            // normal one.
            if (packageItems.get(i).RestaurantStatus == 2) {
                rb = (RadioButton) View.inflate(this, R.layout.set_meal_radiogroup_item_gray, null);
            } else {
                rb = (RadioButton) View.inflate(this, R.layout.set_meal_radiogroup_item_normal, null);
            }
            rb.setId(i);
            rb.setSingleLine();

            // Titles containing any Latin letter are shown in full; the rest are cut when longer
            // than 8 characters.
            String regex = ".*[a-zA-Z]+.*";
            Matcher m = Pattern.compile(regex).matcher(tabTitles.get(i));
            boolean b = m.matches();

            if (b) {
                rb.setText(tabTitles.get(i));
            } else {
                String name = tabTitles.get(i);
                if (name.length() > 8) {
                    // If the 8th character is a full-width opening parenthesis the cut is at 7
                    // characters, else at 8, and "..." is added; a 10-character title with that
                    // parenthesis at index 7 shows its first 7 characters and "...".
                    if (name.substring(7, 8).equals("（")) {
                        name = tabTitles.get(i).substring(0, 7) + "...";
                    } else {
                        name = tabTitles.get(i).substring(0, 8) + "...";
                    }
                }
                rb.setText(name);
            }

            rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            rg_nav_content.addView(rb);
            tabButtons.add(rb);
            if (i == 0) {
                // Only the first tab starts checked, matching pagePosition 0 set in initData.
                rb.setChecked(true);
            }
        }
    }

    @Override
    public void onResume() {

        if (RalsaRioSession.getInstance().getCurrentCart() != null && setMealMarketCartList != null && setMealMarketCartList.get(pagePosition) == null) {
        }
        //如果daojiacart存在 要更新套餐超市里面fragmnet里面的 cart
        if (RalsaRioSession.getInstance().getCurrentCart() != null && setMealMarketCartList != null && pagePosition != -1 && RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantID == setMealMarketCartList.get(pagePosition).cartRestaurant.RestaurantID) {
            CartUtil.setGlobalCart(setMealMarketCartList.get(pagePosition), RalsaRioSession.getInstance().getCurrentCart());
        }

        // Before the package list has loaded, mAdapter and setMealMarketCartList are still null,
        // so both refreshes are skipped.
        if (mAdapter != null) {
            mAdapter.refreshButtomBar();
        }

        if (setMealMarketCartList != null) {
            notifyRefreshPagerList();
        }

        super.onResume();
    }

    /**
     * Waits 200 ms on a background thread, then posts message 2 so refreshPagerList runs on the
     * main thread after resume has finished.
     */
    private void notifyRefreshPagerList() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(200);
                    mHandler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Rebuilds the current page's food ids from its cart, then tells the visible fragment's list
     * adapter to redraw so dish counts match the cart.
     */
    private void refreshPagerList() {
        if (foodIdList != null) {
            initFoodIds();
        }
        if (mAdapter != null) {
            SetMealMarketFragmentPager sf = (SetMealMarketFragmentPager) mAdapter.getItem(mViewPager.getCurrentItem());
            sf.adapter.notifyDataSetChanged();
        }
    }

    //初始化foodID集合
    private void initFoodIds() {
        if (pagePosition != -1) {
            // The list is cleared and refilled rather than patched, so foods removed from the cart
            // drop out; a cart holding FoodIDs 5, 5 and 7 yields the list 5 and 7, in the map's
            // iteration order.
            foodIdList.get(pagePosition).clear();//将存放单个套餐的foodID的集合清空
            HashMap<String, DSFood> cartMap = setMealMarketCartList.get(pagePosition).cartRestaurant.OrderFoodItems;
            Collection<DSFood> cartItems = cartMap.values();
            for (DSFood item : cartItems) {
                if (!foodIdList.get(pagePosition).contains(item.FoodID)) {
                    foodIdList.get(pagePosition).add(item.FoodID);//将集合中本个套餐的菜品添加到foodID的集合中
                }
            }

        }
    }

    private void getPackageList() {
        mRequestLoading.statusToInLoading();
        GetPackageList getPackageList = new GetPackageList();
        // The request body is a JSON array holding one encoded object built from the city id as
        // text, the area id, the type and an empty string.
        JSONObject jsonObject = getPackageList.encoding(String.valueOf(cityID), areaID, type, "");
        String packageListRequest = new JSONArray().put(jsonObject).toString();
        @SuppressWarnings("rawtypes")
        Class[] c = {GetPackageListResp.class};
        try {
            JSONRequestManager.post(this, packageListRequest, new RequestModelListener() {


                @Override
                public void requestSuccess(List<Object> json) {
                    // A null or empty reply, or one with no GetPackageListResp carrying a body,
                    // ends in the unknown-error state with retry offered.
                    if (json == null || json.size() == 0) {
                        mRequestLoading.statusToOtherError(getResources().getString(R.string.ralsario_error_unknown_error), true);
                    } else {
                        boolean handled = false;
                        for (Object obj : json) {
                            if (obj == null || !(obj instanceof GetPackageListResp) || ((GetPackageListResp) obj).Body == null) {
                                continue;
                            }
                            // Each usable response body is handed to GetPackageItems, which builds
                            // the whole screen from it.
                            GetPackageItems(((GetPackageListResp) obj).Body);
                            handled = true;
                        }
                        if (!handled) {
                            mRequestLoading.statusToOtherError(getResources().getString(R.string.ralsario_error_unknown_error), true);
                        }
                    }

                }

                @Override
                public void requestError(int status, String error) {
                    // A status of 130 is shown as the no-network state; any other status shows the
                    // server's error text, both with retry.
                    if (status == 130) {
                        mRequestLoading.statusToNoNetwork(true);
                    } else {
                        mRequestLoading.statusToOtherError(error, true);
                    }
                }
            }, c);
        } catch (AuthFailureError e) {
            e.printStackTrace();
            mRequestLoading.statusToNoNetwork(true);
        }
    }

    /**
     * Replaces packageItems with the server list; an empty or null list hides the cart view,
     * otherwise the setup steps run in the order each one depends on.
     */
    private void GetPackageItems(GetPackageListBody body) {
        packageItems = body.Items;
        if (packageItems == null || packageItems.size() == 0) {
            findViewById(R.id.cartview).setVisibility(View.GONE);
        } else {
            initData();
            findViewById();
            initView();
            setListener();
            firstIndicator();
        }

        // The loading layer is hidden whether or not any packages came back.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Drops pending handler messages so no delayed refresh runs against a destroyed activity,
        // and removes the local receiver registered in setListener.
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dishesInfoToSetMealMarket);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 2 is the login request from goOrder; ordering is retried only if the user is
            // now logged in.
            case 2:

                if (RalsaRioSession.getInstance().isLogined) {
                    goOrder();
                }

                break;
            case 1001:
                // Code 1001 is passed on to the fragment of the page currently shown.
                SetMealMarketFragmentPager sf = (SetMealMarketFragmentPager) mAdapter.getItem(mViewPager.getCurrentItem());
                sf.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Builds one fragment per package and caches it by position, so the activity can reach a
     * page's fragment through fragmentList or getItem without making a new one.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter implements SetMealMarketFragmentPager.refreshButtomBarListener {

        public SparseArray<SetMealMarketFragmentPager> fragmentList;

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentList = new SparseArray<>();
        }


        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment when there is one; a new fragment gets its restaurant,
            // that page's cart, the shared food id lists and its position as arguments.
            SetMealMarketFragmentPager fragmentPager = fragmentList.get(position);
            if (fragmentPager == null) {
                fragmentPager = new SetMealMarketFragmentPager();
                Bundle args = new Bundle();
                args.putSerializable("currentRestaurant", (Serializable) packageItems.get(position));
                args.putSerializable("setMealCart", setMealMarketCartList.get(position));
                args.putSerializable("foodIdList", (Serializable) foodIdList);
                args.putInt("pagePosition", position);
                fragmentPager.setArguments(args);
                // The fragment calls back through this adapter to refresh the cart bar or play the
                // add-to-cart animation.
                fragmentPager.setRefreshButtomBarListener(this);
                fragmentList.put(position, fragmentPager);
            }

            return fragmentPager;
        }

        @Override
        public int getCount() {
            // One page per package title, so the count follows tabTitles built in initData.
            return tabTitles.size();
        }

        /**
         * 刷新 购物车 底购 组件
         */
        @Override
        public void refreshButtomBar() {
            // Rebinds the cart view to the current page's cart, turns off its order button and
            // redraws it.
            if (cart_view != null) {
                cart_view.setDSCart(setMealMarketCartList.get(pagePosition));
                cart_view.setOrderButton(false);
                cart_view.refreshData();
            }
        }

        @Override
        public void addToCartAnimation() {
            // The add-to-cart animation plays only while the cart popup is closed; the cart view's
            // window position is read first.
            if (cart_view != null && !cart_view.isShow()) {
                cart_view.getLocationInWindow();
                Window window = getWindow();
                AnimationUtil.getInstance().addToCartAnimation(getApplicationContext(), window, false, 0, cart_view);
            }
        }
    }

    /**
     * Runs the two delayed main-thread jobs: message 1 sizes the indicator to the first tab,
     * message 2 refreshes the visible page's list.
     */
    private static class MyHandler extends BaseHandler<SetMealMarketActivity> {

        public MyHandler(SetMealMarketActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(SetMealMarketActivity reference, Message msg) {
            switch (msg.what) {
                case 1:
                    reference.freshBotmImag(0);
                    break;
                case 2:
                    reference.refreshPagerList();
                    break;
            }
        }
    }


    /**
     * Created and registered in registerReceiver and unregistered in onDestroy.
     */
    private DishesInfoToSetMealMarket dishesInfoToSetMealMarket;

    private void registerReceiver() {
        dishesInfoToSetMealMarket = new DishesInfoToSetMealMarket();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DISHESINFO_TO_SETMEALMARKET_ACTION);

        LocalBroadcastManager.getInstance(SetMealMarketActivity.this).registerReceiver(dishesInfoToSetMealMarket, intentFilter);
    }

    /**
     * On the broadcast, puts the session's current cart object in the current page's slot of
     * setMealMarketCartList, so the page and the session share one cart.
     */
    public class DishesInfoToSetMealMarket extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setMealMarketCartList.set(pagePosition, RalsaRioSession.getInstance().getCurrentCart());

        }
    }


}
