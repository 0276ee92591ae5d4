/*
 * Shows a dish's web page in a WebView and lets the user change that dish's cart quantity from
 * native add and subtract buttons, and other items' quantities from a CartView popup. onCreate
 * reads the dish, cart, restaurant, categories and drink map from the launching intent, sets
 * cookies for the page URL, then wires the views and loads the page. Every quantity change goes
 * through checkFood (the page's dish) or cartViewCheckFood (other cart items). Each one computes
 * the new count, mutates mCart, records a Collect event, redraws the CartView and sends a local
 * broadcast that also sets mCart as the session's current cart. The cart goes back to the caller
 * with result code 1001 when the screen closes.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.db.DaoManager;
import com.ralsario.listener.OnCartChangeListener;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AnimationUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.CartView;
import com.ralsario.widget.RalsaRioWebViewClient;
import com.ralsario.widget.InterceptEventRelativeLayout;
import com.ralsario.widget.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜品详情的web页面
 */
public class DishesInfoWeb extends RalsaRioBaseActivity implements View.OnClickListener,shortPartCkeckedListener{
    /**
     * Check compares incoming IDs against this dish's FoodID to choose between checkFood and
     * cartViewCheckFood.
     */
    private DSFood mFood; //当前点击的食物对象
    /**
     * The cart every add and subtract path mutates in place: the "setMealCart" extra when given,
     * otherwise the session's current cart. doFinish hands it back to the caller.
     */
    private DSCart mCart;
    private ImageView mImageAdd, mImageSub;
    private TextView mTextViewFoodCount;
    /**
     * Holds the add button, count and subtract button; setViewVisible hides it entirely for a
     * sold-out dish or when RestaurantStatus is 2.
     */
    private RelativeLayout mRLAddAndSub;
    /**
     * Page address after chackUrl has run; every cookie set in onCreate is bound to this exact
     * string.
     */
    private String webUrl;
    /**
     * Set to true once the page reports a title through MyWebChromeClient.onReceivedTitle.
     */
    private boolean isFirstComplete = false;
    /**
     * Categories keyed by category ID as a string. cartViewCheckFood reads OnlyVip from it, and it
     * is passed on to CartView and ReviewOrderActivity.
     */
    private HashMap<String, DSFoodCategory> foodCategoryList;
    private WebView mWebView;
    private ImageView back;
    /**
     * Value of the "isDishesInfoToWhere" extra; sendBroadcastToFoodNew compares it with the two
     * action constants below to choose the broadcast action.
     */
    private String isFromWhere;
    public static final String DISHESINFO_TO_FOODNEW_ACTION = "com.ralsario.DISHESINFO_TO_FOODNEW_ACTION";
    public static final String DISHESINFO_TO_FOODSEARCH_ACTION = "com.ralsario.DISHESINFO_TO_FOODSEARCH_ACTION";

    // 商户详情
    private BusinessDetails mCurrentBusinessDetails;

    // 购物车模块
    private LinearLayout cart_lay, bottomToolBar;
    /**
     * Cart popup and summary widget. findView places it in cart_lay and routes its checkout, clear
     * and quantity events back to this activity.
     */
    private CartView cart_view;

    // 配餐时，打包盒的食物Model
    private DSFood mPackagingBox;

    // 购物车的蒙层背景
    private InterceptEventRelativeLayout mCartpopBg;

    // 水列表的Map
    private HashMap<String, DSFood> waterMap;
    // 保饮保食
    private boolean isWater;

    /**
     * webUrl is normalised before any cookie is set, because each cookie is bound to that exact
     * URL. All existing cookies are removed first, so the page gets only token (when non-empty),
     * lon, lat, areaid, cityid, version and phonetype=1, and sync pushes them before initView
     * calls loadUrl. findView must run before setListener, because setListener attaches listeners
     * to views that findView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishes_info_web);

        Intent intent = getIntent();
        DSFood food = (DSFood) intent.getSerializableExtra("food");
        webUrl = food.LinkUrl;

        webUrl = chackUrl(webUrl);
        isFromWhere = intent.getStringExtra("isDishesInfoToWhere");

        String token = SPUtil.getToken();
        CookieSyncManager.createInstance(DishesInfoWeb.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();// 首先清空Cookie
        if(!TextUtils.isEmpty(token)) cookieManager.setCookie(webUrl, "token=" + token);// token;
        cookieManager.setCookie(webUrl, "lon=" +SPUtil.get("gpsLongitude"));

        cookieManager.setCookie(webUrl, "lat=" + SPUtil.get("gpsLatitude"));
        cookieManager.setCookie(webUrl, "areaid=" + AddressUtil.getCurrentLandmarkInfo().AreaId);// areaid;
        cookieManager.setCookie(webUrl, "cityid=" + AddressUtil.getCurrentLandmarkInfo().CityID);
        cookieManager.setCookie(webUrl, "version=" + AppUtil.getVersion());
        cookieManager.setCookie(webUrl, "phonetype=1");
        CookieSyncManager.getInstance().sync(); // /这个做的是同步

        // 拿到购物车对象
        mCart = (DSCart) getIntent().getSerializableExtra("setMealCart");
        // Falls back to the session cart, so the page has a cart to edit even when no set-meal
        // cart was passed.
        if (mCart == null) {
            mCart = RalsaRioSession.getInstance().getCurrentCart();
        }
        // 商户详情Model
        mCurrentBusinessDetails = (BusinessDetails) getIntent().getSerializableExtra("currentRestaurant");
        // May be null when the extra is absent; cartViewCheckFood then treats every other item as
        // an ordinary food.
        waterMap = (HashMap<String, DSFood>) getIntent().getSerializableExtra("waterMap");
        // When true, the page's own dish is kept in WaterItems and counted in WaterSubtotal
        // instead of going through CartUtil's food methods.
        isWater = getIntent().getBooleanExtra("isWater", false);
        mFood = (DSFood) intent.getSerializableExtra("food");
        // 配餐时，打包盒的食物Model
        mPackagingBox = (DSFood) getIntent().getSerializableExtra("packagingBox");
        foodCategoryList = (HashMap<String, DSFoodCategory>) getIntent().getSerializableExtra("foodCategoryList");

        findView();
        setListener();
        initView();
    }


    private void findView() {
        mImageAdd = (ImageView) findViewById(R.id.img_add_food);
        mImageSub = (ImageView) findViewById(R.id.img_sub_food);
        mTextViewFoodCount = (TextView) findViewById(R.id.tv_food_count);
        mRLAddAndSub = (RelativeLayout) findViewById(R.id.rl_add_sub);
        mCartpopBg = (InterceptEventRelativeLayout) findViewById(R.id.cartpop_bg);
        // 底部工具条
        bottomToolBar = (LinearLayout) findViewById(R.id.button_bar);

        cart_lay = (LinearLayout) findViewById(R.id.cart_lay);
        cart_view = (CartView) findViewById(R.id.cartview);
        cart_view.setFromPage(CollectConstant.DishesInfo);
        cart_view.setOnMessageBackupListener(this);
        // CartView callbacks: go to checkout, clear the cart after confirmation, re-supply mCart
        // on request, and show or hide the dim background while the popup is open.
        cart_view.setOnCartChangeListener(new OnCartChangeListener() {
            @Override
            public void toOrder() {
                goOrder();
            }

            @Override
            public void clearCart() {
                DialogUtil.showAlertDialog(DishesInfoWeb.this,
                        getResources().getString(R.string.clear_cart_str),
                        getResources().getString(R.string.clear_cart_btn),
                        getResources().getString(R.string.cancel),
                        new PublicDialog.OnButtonClickListener() {
                            @Override
                            public void onLeftClick() {
                                // Confirming empties mCart in place and redraws the CartView. It
                                // then re-runs setViewVisible, which returns the dish controls to
                                // the add-only state unless the dish is sold out or the status is
                                // 2. Finally it broadcasts so the list screen resets its counts.
                                CartUtil cartUtil = new CartUtil(mCart);
                                cartUtil.empty();
                                if (cart_view != null) {
                                    cart_view.setDSCart(mCart);
                                    cart_view.refreshData();
                                    cart_view.setOrderButton(false);
                                }
                                // 在清空时，让底部工具栏可以相应
                                setViewVisible(mCurrentBusinessDetails
                                        .RestaurantStatus == 2 ? true : false);
                                sendBroadcastToFoodNew(true);
                            }

                            @Override
                            public void onRightClick() {
                            }
                        }, true);

            }

            @Override
            public void setDSCart() {
                cart_view.setDSCart(mCart);
            }

            @Override
            public void isShow(boolean isshow) {
                if (isshow) {
                    mCartpopBg.setVisibility(View.VISIBLE);
                } else {
                    mCartpopBg.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the dim background closes an open popup with the same dismiss(2) call the back
        // key uses.
        mCartpopBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cart_view.isShow()) {
                    cart_view.dismiss(2);
                }

            }
        });
        // The restaurant model and category map are set on the CartView before it is shown; either
        // can be null if its extra was absent.
        cart_view.setLocationView(bottomToolBar);

        // 设置商户详情Model
        cart_view.setBusinessDetails(mCurrentBusinessDetails);

        // 设置食物分类列表map
        cart_view.setFoodCategory(foodCategoryList);

        // Clears cart_lay before adding cart_view, so the container holds only that view.
        cart_lay.removeAllViews();
        cart_lay.addView(cart_view);
        back = (ImageView) findViewById(R.id.back);
        mWebView = (WebView) findViewById(R.id.dishes_info_webview);
        // Each override only calls the RalsaRioWebViewClient implementation, so page loading
        // behaves as that class defines.
        mWebView.setWebViewClient(new RalsaRioWebViewClient(mWebView) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

    }

    /**
     * 当前菜品交给checkFood处理，购物车中的其他菜品交给cartViewCheckFood处理
     */
    @Override
    public void Check(int foodId, Object info, TextView countView,
                      boolean addOrDec, List foodTags) {
        // The displayed dish goes to checkFood, so the native counter above the page is updated
        // too; info and foodTags are not used by either path.
        if (foodId == mFood.FoodID) {
            checkFood(foodId, countView, addOrDec);
        } else {
            cartViewCheckFood(foodId, countView, addOrDec);
        }
    }

    private void setListener() {
        mImageAdd.setOnClickListener(this);
        mImageSub.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Runs last in onCreate, after the cookies have been synced.
     */
    private void initView() {
        mWebView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the dish controls and the cart every time the activity returns to the front,
        // so edits made to mCart while another screen was on top appear here.
        setViewVisible(mCurrentBusinessDetails.RestaurantStatus == 2 ? true : false);
        if (cart_view != null) {
            cart_view.setDSCart(mCart);
            // 在onResume时，让底部工具栏可以相应
            cart_view.setRestaurantStatus();
            cart_view.setOrderButton(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Leaves through doFinish so the edited cart is returned to the caller.
                doFinish();
                break;
            case R.id.img_sub_food:
                checkFood(mFood.FoodID, mTextViewFoodCount, false);
                break;
            case R.id.img_add_food:
                checkFood(mFood.FoodID, mTextViewFoodCount, true);
                break;
            default:
                break;
        }
    }

    /**
     * 根据商户的状态来设置View的显示与不显示
     */
    private void setViewVisible(boolean b) {
        // Sold out overrides everything else, then b (true when RestaurantStatus is 2) hides the
        // controls. Otherwise the dish's cart entry decides what shows: WaterItems when isWater,
        // else OrderFoodItems, both keyed by the FoodID as a string.
        if (mFood.SoldOut == 1) {
            mRLAddAndSub.setVisibility(View.GONE);
        } else {
            if (b) {
                mRLAddAndSub.setVisibility(View.GONE);
            } else {
                DSFood d;
                if (isWater) d = mCart.cartRestaurant.WaterItems.get("" + mFood.FoodID);
                else d = mCart.cartRestaurant.OrderFoodItems.get("" + mFood.FoodID);
                if (d != null && d.Quantity > 0) {
                    mRLAddAndSub.setVisibility(View.VISIBLE);
                    // A non-zero Quantity on the first tag works as a cap. With a cap of 3 and 3
                    // in the cart, add is disabled and shows add_h5_none. A cap of 0 means no
                    // limit. With no tags, the add button keeps whatever state it already had.
                    if (d.Tags != null && d.Tags.size() != 0) {
                        if ((d.Tags.get(0).Quantity == 0 ? false : true)
                                && d.Quantity >= d.Tags.get(0).Quantity) {
                            mImageAdd.setEnabled(false);
                            mImageAdd.setImageResource(R.drawable.add_h5_none);
                        } else {
                            mImageAdd.setEnabled(true);
                            mImageAdd.setImageResource(R.drawable.selecor_add_h5);
                        }
                    }
                    mTextViewFoodCount.setVisibility(View.VISIBLE);
                    mImageSub.setVisibility(View.VISIBLE);
                    // Shows at most two decimals, so 1.5 shows as "1.5" and 2.0 as "2".
                    mTextViewFoodCount.setText(StringUtils.decimalFormat(d.Quantity, "#######.##"));
                } else {
                    // With no entry, or a quantity of 0, only the add button remains, on the
                    // add-only background.
                    mImageSub.setVisibility(View.GONE);
                    mRLAddAndSub.setBackgroundResource(R.drawable.add_h5_only_bg);
                    mImageAdd.setEnabled(true);
                    mImageAdd.setImageResource(R.drawable.selecor_add_h5);
                    mTextViewFoodCount.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 对当前菜品进行加减，并更新购物车
     *
     * @param foodId
     * @param countView
     * @param flag 是否为添加
     */
    private void checkFood(int foodId, TextView countView, boolean flag) {
        // Stores the add button's window position in RalsaRioSession.foodAddLocation and has
        // CartView record its own location before any animation starts.
        mImageAdd.getLocationInWindow(RalsaRioSession.getInstance().foodAddLocation);
        if (cart_view != null) {
            cart_view.getLocationInWindow();
        }

        // When lastResID differs from this restaurant, both last-restaurant DAO tables are wiped
        // and lastResID is updated, so along these paths the tables stay tied to one restaurant.
        String lastResID = SPUtil.get("lastResID");
        if (!lastResID.equals(mCurrentBusinessDetails.RestaurantID + "")) {
            DaoManager.getInstance().getLastResOrderFoodItemsDao().deleteAll();
            DaoManager.getInstance().getLastResWaterItemsDao().deleteAll();
            SPUtil.put("lastResID", "" + mCurrentBusinessDetails.RestaurantID);
        }
        DSFood d = mFood;
        CartUtil cartUtil = new CartUtil(mCart);
        // The fly-to-cart animation plays only while the popup is closed.
        if (flag) {
            if (!cart_view.isShow()) {
                AnimationUtil.getInstance().addToCartAnimation(this, getWindow(), false, 0, cart_view);
            }
        }

        // The counter is first reset to the quantity stored in the cart and then parsed back, so
        // the cart, not the previous display, sets the starting count; a missing entry starts at
        // 0.
        if (isWater) countView.setText(String.valueOf(cartUtil.waterExist(d.FoodID) ? mCart.cartRestaurant.WaterItems.get("" + foodId).Quantity : 0)); // 根据显示的文字来计算
        else countView.setText(String.valueOf(cartUtil.exist(d.FoodID) ? mCart.cartRestaurant.OrderFoodItems.get("" + foodId).Quantity : 0)); // 根据显示的文字来计算
        float foodCount = Float.parseFloat(countView.getText().toString());
        // When adding, a count of 0 jumps to MinOrderQuantity (for example 0.5). A count that
        // StringUtils.isFloat flags goes through FloatTInt instead of being incremented; otherwise
        // 2 becomes 3. The subtract button and count hidden on a first add are shown again by
        // setViewVisible at the end once the cart holds a quantity above 0.
        if (flag) {
            if (foodCount == 0) {
                foodCount = d.MinOrderQuantity;
                mImageSub.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
            } else {
                if(StringUtils.isFloat(foodCount)){
                    foodCount = StringUtils.FloatTInt(foodCount);
                }else{
                    foodCount++;
                }
                mImageSub.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
            }
            mRLAddAndSub.setBackgroundResource(R.drawable.add_sub_h5_bg);
            countView.setText(StringUtils.decimalFormat(foodCount, "#######.##"));
        } else {

            // Subtracting never leaves a count between 0 and MinOrderQuantity. With a minimum of
            // 0.5, 1.2 minus one would give 0.2, so it becomes 0.5, and 3 becomes 2. Any count at
            // or below 0.5 becomes 0, which deletes the item below.
            if (foodCount > d.MinOrderQuantity) {
                float fen = foodCount - 1;
                if (fen < d.MinOrderQuantity) {
                    foodCount = d.MinOrderQuantity;
                } else {
                    foodCount--;
                }
                mImageSub.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                mRLAddAndSub.setBackgroundResource(R.drawable.add_sub_h5_bg);
            } else {
                foodCount = 0;
                mImageSub.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                mRLAddAndSub.setBackgroundResource(R.drawable.add_h5_only_bg);
            }
            countView.setText(StringUtils.decimalFormat(foodCount, "#######.##"));
        }
        // 添加商户信息
        if (mCart.cartRestaurant.OrderFoodItems.size() == 0 && mCart.cartRestaurant.WaterItems.size() == 0) {
            // Runs before the item is stored, so the restaurant fields are copied onto the cart
            // only while it is still empty, that is, for its first item. A DeliveryTime of 0 also
            // clears any chosen calendar.
            mCart.cartRestaurant.RestaurantID = mCurrentBusinessDetails.RestaurantID;
            mCart.cartRestaurant.IsPre = mCurrentBusinessDetails.IsPre;
            mCart.cartRestaurant.ApplyArea = mCurrentBusinessDetails.ApplyArea;
            mCart.AreaID = mCurrentBusinessDetails.AreaID; // 多城市
            mCart.cartRestaurant.RestaurantName = mCurrentBusinessDetails.Name;
            if (mCart.cartInfo.DeliveryTime == 0) mCart.cartInfo.calendar = null;
        }

        // 对食物进行添加、修改、删除
        if (flag) {
            // Foods re-parse the counter's formatted text, so the stored quantity is whatever that
            // text reads back as; drinks use foodCount directly. The add or modify call is chosen
            // by whether the ID is already in the cart.
            if (isWater) {
                if (!cartUtil.waterExist(foodId))
                    addWater(mCart, d, foodCount);
                else modWater(mCart, d, foodCount);
                buryPoint(true, true, d);
            } else {
                if (!cartUtil.exist(foodId))
                    cartUtil.addFood(Float.parseFloat(countView.getText().toString()), mCurrentBusinessDetails, d, mPackagingBox);
                else
                    cartUtil.modFoodQuantity(Float.parseFloat(countView.getText().toString()), mCurrentBusinessDetails, d, mPackagingBox);
                buryPoint(true, false, d);
            }
        } else {
            if (foodCount > 0) {
                if (isWater) {
                    modWater(mCart, d, foodCount);
                    buryPoint(false, true, d);
                } else {
                    cartUtil.modFoodQuantity(Float.parseFloat(countView.getText().toString()), mCurrentBusinessDetails, d, mPackagingBox);
                    buryPoint(false, false, d);
                }
            } else {
                // A count of 0 removes the entry; delFood also receives the packaging box model.
                if (isWater) {
                    delWater(mCart, d);
                    buryPoint(false, true, d);
                } else {
                    cartUtil.delFood(mCurrentBusinessDetails, d, mPackagingBox);
                    buryPoint(false, false, d);
                }
            }
        }
        // The counter animates and the CartView redraws. setViewVisible then rebuilds the controls
        // from the updated cart, so it must come after the cart change, and the list screen is
        // notified last.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.foodcount);
        countView.startAnimation(anim);
        if (cart_view != null) {
            cart_view.setDSCart(mCart);
            cart_view.setOrderButton(false);
            cart_view.refreshData();
        }
        setViewVisible(mCurrentBusinessDetails.RestaurantStatus == 2 ? true : false);
        sendBroadcastToFoodNew(true);

    }

    /**
     * Handles plus and minus taps in the CartView list for items other than the page's dish. The
     * item is looked up in OrderFoodItems and then in WaterItems, so it is expected to be in the
     * cart already.
     */
    private void cartViewCheckFood(int foodId, TextView countView, boolean flag) {
        DSFood d = mCart.cartRestaurant.OrderFoodItems.get("" + foodId);
        if (d == null) {
            d = mCart.cartRestaurant.WaterItems.get("" + foodId);
        }
        if (flag) {
            // Adding from a category with OnlyVip 1 needs a login and VipStatus 1. A guest is sent
            // to Login with request code 2, and a member without VIP gets the open-VIP dialog. In
            // both cases the method returns before the cart is touched.
            DSFoodCategory category = foodCategoryList.get(
                    "" + d.FoodCatagoryID);
            if (category != null && foodCategoryList.get("" + d.FoodCatagoryID).OnlyVip == 1) {
                if (!RalsaRioSession.getInstance().isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(this, Login.class);
                    intent.putExtra("is_show_left", true);
                    intent.putExtra("isWhere", true);
                    intent.putExtra("login_for_add_to_cartview", true);
                    startActivityForResult(intent, 2);
                    return;
                } else if (RalsaRioSession.getInstance().isLogined) {
                    if (AppUtil.getProfile().PersonalInformation.VipStatus != 1) {
                        showNoticeToOpenVip();
                        return;
                    }
                }
            }
        }
        String lastResID = SPUtil.get("lastResID");
        if (!lastResID.equals(mCurrentBusinessDetails.RestaurantID + "")) {
            DaoManager.getInstance().getLastResOrderFoodItemsDao().deleteAll();
            DaoManager.getInstance().getLastResWaterItemsDao().deleteAll();
            SPUtil.put("lastResID", "" + mCurrentBusinessDetails.RestaurantID);
        }

        DSFood sameFood = mCart.cartRestaurant.OrderFoodItems.get("" + foodId);

        if (sameFood == null) {
            sameFood = mCart.cartRestaurant.WaterItems.get("" + foodId);
        }
        CartUtil cartUtil = new CartUtil(mCart);
        // This local hides the isWater field: drink status comes from waterMap membership, so a
        // drink page can still edit ordinary foods and the reverse.
        boolean isWater = waterMap != null && waterMap.containsKey(String.valueOf(foodId)) ? true : false;
        // Uses the same step rules as checkFood but reads the count straight from the cart, with
        // no counter text, so the full float value is what gets stored.
        float foodCount = 0f;
        if (isWater) {
            foodCount = cartUtil.waterExist(sameFood.FoodID) ? mCart.cartRestaurant.WaterItems.get("" + foodId).Quantity : 0;
        } else {
            foodCount = cartUtil.exist(sameFood.FoodID) ? mCart.cartRestaurant.OrderFoodItems.get("" + foodId).Quantity : 0;
        }
        if (flag) {
            if (foodCount == 0) {
                foodCount = sameFood.MinOrderQuantity;
            } else {
                if(StringUtils.isFloat(foodCount)){
                    foodCount = StringUtils.FloatTInt(foodCount);
                }else{
                    foodCount++;
                }
            }
        } else {

            if (foodCount > sameFood.MinOrderQuantity) {
                float fen = foodCount - 1;
                if (fen < sameFood.MinOrderQuantity) {
                    foodCount = sameFood.MinOrderQuantity;
                } else {
                    foodCount--;
                }
            } else {
                foodCount = 0;
            }
        }
        // 添加商户信息
        if (mCart.cartRestaurant.OrderFoodItems.size() == 0 && mCart.cartRestaurant.WaterItems.size() == 0) {
            // As in checkFood, the restaurant fields are filled only while the cart has no items.
            mCart.cartRestaurant.RestaurantID = mCurrentBusinessDetails.RestaurantID;
            mCart.cartRestaurant.IsPre = mCurrentBusinessDetails.IsPre;
            mCart.cartRestaurant.ApplyArea = mCurrentBusinessDetails.ApplyArea;
            mCart.AreaID = mCurrentBusinessDetails.AreaID; // 多城市
            mCart.cartRestaurant.RestaurantName = mCurrentBusinessDetails.Name;
            if (mCart.cartInfo.DeliveryTime == 0) mCart.cartInfo.calendar = null;
        }

        // 对食物进行添加、修改、删除
        if (flag) {
            if (isWater) {
                if (!cartUtil.waterExist(foodId))
                    addWater(mCart, sameFood, foodCount);
                else modWater(mCart, sameFood, foodCount);
                buryPoint(true, true, sameFood);
            } else {
                if (!cartUtil.exist(foodId))
                    cartUtil.addFood(foodCount, mCurrentBusinessDetails, sameFood, mPackagingBox);
                else cartUtil.modFoodQuantity(foodCount, mCurrentBusinessDetails, sameFood, mPackagingBox);
                buryPoint(true, false, sameFood);
            }
        } else {
            if (foodCount > 0) {
                if (isWater) {
                    modWater(mCart, sameFood, foodCount);
                    buryPoint(false, true, sameFood);
                } else {
                    cartUtil.modFoodQuantity(foodCount, mCurrentBusinessDetails, sameFood, mPackagingBox);
                    buryPoint(false, false, sameFood);
                }
            } else {
                if (isWater) {
                    delWater(mCart, sameFood);
                    buryPoint(false, true, sameFood);
                } else {
                    cartUtil.delFood(mCurrentBusinessDetails, sameFood, mPackagingBox);
                    buryPoint(false, false, sameFood);
                }
            }
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.foodcount);
        countView.startAnimation(anim);
        if (cart_view != null) {
            cart_view.setDSCart(mCart);
            cart_view.setOrderButton(false);
            cart_view.refreshData();
        }
        // setViewVisible is not called here, because Check sends the page's own dish to checkFood,
        // so this path never changes it.
        sendBroadcastToFoodNew(true);
    }

    /**
     * 添加饮料项
     *
     * @param food
     */
    public void addWater(DSCart dsCart, DSFood food, float foodQuantity) {
        // Creates the drink map on first use and stores the given DSFood object itself with its
        // Quantity overwritten. It then recomputes WaterSubtotal from scratch over all drinks, for
        // example 2 × 3.0 + 1 × 5.0 = 11.0.
        String foodIDInString = String.valueOf(food.FoodID);
        if (dsCart.cartRestaurant.WaterItems == null) {
            // The map keeps insertion order (accessOrder false), so drinks stay in the order they
            // were first added.
            LinkedHashMap<String, DSFood> waterItems = new LinkedHashMap<String, DSFood>(30,
                    0.75f, false);
            dsCart.cartRestaurant.WaterItems = waterItems; // 设置添加的商品
        }
        food.Quantity = foodQuantity;
        dsCart.cartRestaurant.WaterItems.put(foodIDInString, food); // 将商品添加到列表中去
        float subtotal = 0.0f;
        Iterator<Map.Entry<String, DSFood>> iter = dsCart.cartRestaurant.WaterItems.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DSFood> entry = iter.next();
            DSFood orderFood = entry.getValue();
            subtotal += orderFood.Price * orderFood.Quantity;
        }
        dsCart.cartInfo.WaterSubtotal = subtotal;
    }

    /**
     * 修改饮料项
     *
     * @param food
     */
    public void modWater(DSCart dsCart, DSFood food, float foodQuantity) {
        String foodIDInString = String.valueOf(food.FoodID);
        DSFood orderFood = dsCart.cartRestaurant.WaterItems.get(
                foodIDInString);
        // Adjusts the subtotal by the change instead of recomputing it: at a price of 3.0, going
        // from 2 to 5 adds 9.0. The entry must already exist, and its Quantity is overwritten only
        // after the difference is taken.
        dsCart.cartInfo.WaterSubtotal += (foodQuantity - orderFood.Quantity) * orderFood.Price;
        orderFood.Quantity = foodQuantity;
    }

    /**
     * 删除饮料项
     *
     * @param food
     */
    public void delWater(DSCart dsCart, DSFood food) {
        String foodIDInString = String.valueOf(food.FoodID);
        DSFood orderFood = dsCart.cartRestaurant.WaterItems.get(
                foodIDInString);
        // Subtracts the entry's whole contribution before removing it, so 3 × 4.0 takes 12.0 off
        // WaterSubtotal.
        dsCart.cartInfo.WaterSubtotal -= orderFood.Price * orderFood.Quantity;
        dsCart.cartRestaurant.WaterItems.remove(foodIDInString);
    }


    /**
     * 购物车中的购物车View改变后，要通知菜品列表做出相应的刷新 演示菜品页面数量的变化
     *
     * @param isUpdateFoodList 主要标志是否需要刷新
     */
    private void sendBroadcastToFoodNew(boolean isUpdateFoodList) {
        Intent intent = new Intent();
        intent.putExtra("isUpdateFoodList", isUpdateFoodList);
        // Screens that read the session see these edits because mCart becomes its current cart
        // here. If isFromWhere matches neither constant, the intent is sent with no action.
        RalsaRioSession.getInstance().setCurrentCart(mCart);
        if (isFromWhere.equals(DISHESINFO_TO_FOODNEW_ACTION)) {
            intent.setAction(DISHESINFO_TO_FOODNEW_ACTION);
        } else if (isFromWhere.equals(DISHESINFO_TO_FOODSEARCH_ACTION)) {
            intent.setAction(DISHESINFO_TO_FOODSEARCH_ACTION);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * 统计埋点记录
     *
     * @param isAdd
     * @param isWater
     * @param currentFood
     */
    private void buryPoint(boolean isAdd, boolean isWater, DSFood currentFood) {
        // Fields go in a fixed order: device IMEI, collect version, page tag and profile mobile
        // (or empty). Foods then add restaurant name, area ID and restaurant ID, and every event
        // ends with the dish name and the Quantity field of the passed food. Drink events carry
        // six fields and food events nine. The event code depends on add versus remove and drink
        // versus food, with GPS coordinates attached.
        List<String> segmentation = new ArrayList<>();
        segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.DishesInfo);
        segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil.getProfile().PersonalInformation.Mobile : "");
        if (!isWater) {
            segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.Name);
            segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.AreaID + "");
            segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.RestaurantID + "");
        }
        segmentation.add(currentFood == null ? "" : currentFood.Name);
        segmentation.add(currentFood == null ? "" : currentFood.Quantity + "");
        if (isAdd) {
            if (isWater) {
                Collect.sharedInstance().recordEvent("f-21", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
            } else {
                Collect.sharedInstance().recordEvent("f-13", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
            }
        } else {
            if (isWater) {
                Collect.sharedInstance().recordEvent("f-22", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
            } else {
                Collect.sharedInstance().recordEvent("f-14", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
            }
        }
    }

    /**
     * 进入结算界面
     */
    private void goOrder() {
        // Checkout runs three checks in order. Without a landmark, HistoryAddressActivity opens
        // with the current CityID. With an empty OrderFoodItems nothing happens, even if drinks
        // are present. A guest is sent to Login with request code 2, and onActivityResult retries
        // goOrder on result 9004.
        if (TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().LandmarkName)) {
            String AreaID = AddressUtil.getCurrentLandmarkInfo().CityID + "";
            if (TextUtils.isEmpty(AreaID)) {
                AreaID = "0";
            }
            Intent intent = new Intent(DishesInfoWeb.this, HistoryAddressActivity.class);
            intent.putExtra("CityID", Integer.parseInt(AreaID));
            startActivity(intent);
        } else if (mCart.cartRestaurant.OrderFoodItems.size() == 0) {
            return;
        } else {
            if (!RalsaRioSession.getInstance().isLogined) {
                Intent intent = new Intent();
                intent.setClass(this, Login.class);
                intent.putExtra("is_show_left", true);
                intent.putExtra("isWhere", true);
                intent.putExtra("login_for_review_order", true);
                startActivityForResult(intent, 2);
            } else {

                // The session cart's DeliveryCost is read only after CartUtil.setGlobalCart has
                // run with the session cart and mCart.
                CartUtil.setGlobalCart(RalsaRioSession.getInstance().getCurrentCart(), mCart);
                Intent intent = new Intent();
                intent.setClass(DishesInfoWeb.this, ReviewOrderActivity.class);
                intent.putExtra("deliveryCost", RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost);
                intent.putExtra(
                        "currentRestaurant", mCurrentBusinessDetails);
                intent.putExtra("foodCategoryList", foodCategoryList);
                startActivity(intent);
            }
        }
    }


    /**
     * Copies entries into a new LinkedHashMap in the source's iteration order. Because the source
     * is a HashMap, that order is not defined, so the result only fixes it from this point on. An
     * empty source gives an empty map.
     */
    private LinkedHashMap<String, DSFood> convertHashMap2LinkedHashMap(HashMap<String, DSFood> temp) {
        LinkedHashMap<String, DSFood> targetMap = new LinkedHashMap<String, DSFood>();
        Iterator<Map.Entry<String, DSFood>> iterator = temp.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DSFood> me = iterator.next();
            targetMap.put(me.getKey(), me.getValue());
        }
        return targetMap;
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open cart popup first, and only a second press leaves through doFinish;
        // the key event is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cart_view.isShow()) {
                cart_view.dismiss(2);
            } else {
                doFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the edited cart under "setMealCart" with result code 1001. overridePendingTransition
     * comes after finish so the slide-out applies to this exit.
     */
    private void doFinish() {
        Intent intent = new Intent();
        intent.putExtra("setMealCart", mCart);
        setResult(1001, intent);
        finish();
        overridePendingTransition(R.anim.public_in_from_left, R.anim.public_out_from_right);
    }

    /**
     * 检查url前缀
     *
     * @param url
     * @return
     */
    private String chackUrl(String url) {
        String temp = url;
        if (!TextUtils.isEmpty(url) && !(url.startsWith("http://") || url.startsWith("https://"))) {
            temp = "http://" + url;
        } else if (!TextUtils.isEmpty(url)) {
            temp = url.substring(7, url.length());
            if (TextUtils.isEmpty(url) || !(temp.startsWith("http://") || temp.startsWith("https://"))) {
                temp = url.substring(8, url.length());
                if (TextUtils.isEmpty(url) || !(temp.startsWith("http://") || temp.startsWith("https://"))) {
                    temp = url;
                }
            }
        }

        return temp;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked: 9004 marks a successful login and retries checkout, and
        // every other code is ignored.
        switch (resultCode) {
            // 登录成功
            case 9004:
                goOrder();
                break;

            default:
                break;
        }
    }


    /**
     * Holds the upload callback most recently handed to an openFileChooser overload.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Request code for the file chooser, separate from the login request code 2.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Each openFileChooser overload stores the callback and opens a system chooser with
     * ACTION_GET_CONTENT. The one-argument and three-argument forms ask for images; the
     * two-argument form accepts any type.
     */
    class MyWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);

        }

        public void openFileChooser(ValueCallback uploadMsg,
                                    String AcceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String AcceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            isFirstComplete = true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The left button opens ToBeVipActivity and the right button only closes the dialog; the add
     * that triggered it has already been dropped.
     */
    private void showNoticeToOpenVip() {
        DialogUtil.showAlertDialog(DishesInfoWeb.this, getResources().getString(R.string.vip_user_str), getResources().getString(R.string.open_vip), getResources().getString(R.string.i_know),
                new PublicDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        Intent intent = new Intent(DishesInfoWeb.this, ToBeVipActivity.class);
                        DishesInfoWeb.this.startActivity(intent);
                    }

                    @Override
                    public void onRightClick() {

                    }
                }, true);
    }
}
