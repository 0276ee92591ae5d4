/*
 * Shows one dish's detail screen and lets the user change that dish's quantity in a shared cart,
 * keeping the embedded cart panel and the list screen that opened it in step. onCreate reads the
 * dish, the cart and the restaurant context from the launching Intent, shows a cached picture at
 * once, and, when the large picture is not cached, posts a delayed message that MyHandler turns
 * into a network load. Every quantity change, from the detail buttons or from the cart panel's
 * Check callback, runs the same order: VIP gate on adds, clearing stored items when the restaurant
 * differs from the saved one, computing the new quantity from MinOrderQuantity, writing it into
 * OrderFoodItems or WaterItems of mCart, then refreshing the panel and broadcasting.
 * sendBroadcastToFoodNew writes mCart back to the session, so other screens read the edited cart.
 */
package com.ralsario.activitys;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.db.DaoManager;
import com.ralsario.handler.BaseHandler;
import com.ralsario.listener.OnCartChangeListener;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.FoodTags;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AnimationUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.ImageUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.CartView;
import com.ralsario.widget.InterceptEventRelativeLayout;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.PullToZoomScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides view clicks, it implements shortPartCkeckedListener; cart_view is given this activity as
 * its listener in findView, and its plus and minus taps come back through Check.
 */
public class DishesInfo extends RalsaRioBaseActivity implements View.OnClickListener, shortPartCkeckedListener {

    /**
     * Each of these three strings is both a value the launcher may pass as "isDishesInfoToWhere"
     * and the broadcast action sent back when the cart changes; sendBroadcastToFoodNew sends
     * whichever one equals isFromWhere.
     */
    public static final String DISHESINFO_TO_FOODNEW_ACTION = "com.ralsario.DISHESINFO_TO_FOODNEW_ACTION";
    public static final String DISHESINFO_TO_FOODSEARCH_ACTION = "com.ralsario.DISHESINFO_TO_FOODSEARCH_ACTION";
    public static final String DISHESINFO_TO_SETMEALMARKET_ACTION = "com.ralsario.DISHESINFO_TO_SETMEALMARKET_ACTION";
    private PullToZoomScrollView scrollView;
    private View contentView;
    private View zoomView;
    private ImageView img_add;
    private ImageView img_dec;
    private ImageView food_image;
    private LocalActivityManager localActivityManager;
    private ImageView back;
    private TextView food_name;
    private LinearLayout dishes_info;
    private LinearLayout tag;
    private TextView price;
    private TextView unit;
    private TextView count;
    private RelativeLayout dec_icon;
    private RelativeLayout add_icon;
    private TextView description_content;
    private RelativeLayout rl_add_to_cart;
    private Button btn_add_to_cart;
    private TextView tv_below_btn_add_to_cart;
    private RelativeLayout select;
    private CartView cart_view;
    private LinearLayout cart_lay;
    private RelativeLayout sold_out;

    private LinearLayout bottomToolBar;

    /**
     * The dish on display, taken from the "food" extra. initFoodImage dereferences it at once, so
     * the launcher must supply it.
     */
    private DSFood mFood;
    private InterceptEventRelativeLayout mCartpopBg;
    /**
     * Bitmap shown immediately and later handed to the image loader options as the fallback for
     * the large picture; oldbitMapFromCache records whether it belongs to the memory cache, so
     * that onDestroy recycles only a bitmap this activity decoded itself.
     */
    private Bitmap oldbitMap = null;
    private boolean oldbitMapFromCache;
    private String mImageUrl;

    /**
     * Set when the large picture is already in the memory or disk cache; initView then skips the
     * delayed network load because the cached large picture is already on screen.
     */
    private boolean haveBigPic;

    /**
     * The cart edited by this screen: the "setMealCart" extra when present, otherwise the
     * session's current cart. All add, change and delete paths write into it, and it is pushed
     * back to the session before each broadcast.
     */
    private DSCart mCart;
    private String isFromWhere;
    private MyHandler handler;
    /**
     * When true, setViewVisible hides every ordering control and turns the sold-out label into a
     * red "not yet on sale" notice.
     */
    private boolean isCountDown;
    /**
     * Passed unchanged to every CartUtil add, change and delete call for regular items; the water
     * paths never use it.
     */
    private DSFood mPackagingBox;
    /**
     * Dishes that belong to the water list; cartViewCheckFood checks membership here to decide
     * whether a panel item lives in WaterItems.
     */
    private HashMap<String, DSFood> waterMap;
    /**
     * Decides whether the shown dish is kept in WaterItems (true) or in OrderFoodItems (false, the
     * default when the extra is absent).
     */
    private boolean isWater;
    private boolean isFromMealMarket;
    private BusinessDetails mCurrentBusinessDetails;
    /**
     * Categories keyed by category id as a string, supplying QuantityLimit, ExceedTips and
     * OnlyVip. onClick and both check methods call get on it without a null test, so the launcher
     * must pass it.
     */
    private HashMap<String, DSFoodCategory> foodCategoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initFoodImage loads mFood and finds contentView and cart_view,
        // initData loads the cart, restaurant and category data that findView hands to cart_view,
        // and findView binds the views that setListener and initView use.
        super.onCreate(savedInstanceState);
        // Created before initView, which posts message 110 to it.
        handler = new MyHandler(this);
        setContentView(R.layout.activity_dishes_info);
        localActivityManager = new LocalActivityManager(this, true);
        localActivityManager.dispatchCreate(savedInstanceState);
        initFoodImage();
        initData();
        findView();
        setListener();
        initView();
    }

    /**
     * Chooses the best picture already cached so the header is never blank while the large picture
     * loads. The large-picture URL is tried first; on a miss the sized thumbnail URL is used. For
     * each URL the memory cache wins over the disk cache, and with no hit at all the bundled
     * default drawable is used.
     */
    private void initFoodImage() {
        bottomToolBar = (LinearLayout) findViewById(R.id.button_bar);
        cart_lay = (LinearLayout) findViewById(R.id.cart_lay);
        cart_view = (CartView) findViewById(R.id.cartview);
        contentView = findViewById(R.id.food_info_content);
        mCartpopBg = (InterceptEventRelativeLayout) findViewById(R.id.cartpop_bg);
        zoomView = findViewById(R.id.food_info_image);

        food_image = (ImageView) zoomView.findViewById(R.id.food_image);
        /*判断菜品是否从做的TMealMarket跳转过来的*/
        isFromMealMarket = getIntent().getBooleanExtra("FromTmealmarketFood", false);
        mFood = (DSFood) getIntent().getSerializableExtra("food");

        mImageUrl = mFood.Picture;
        LogUtil.debug("当前菜品的url为++++" + mImageUrl);
        LogUtil.debug("当前菜品的大图的url为++++" + mFood.BigPicture);
        if (!TextUtils.isEmpty(mImageUrl)) {
            // If either cache holds the large picture, oldImageurl keeps that URL and the lookups
            // below return the large picture itself.
            String oldImageurl = AppUtil.getPublicAllocation().ImageUrl + mFood.BigPicture;
            if (ImageLoaderUtil.getBitmapByCacheMemory(oldImageurl) != null || (ImageLoaderUtil.getBitmapByDiskCacheMemory(oldImageurl) != null)) {
                haveBigPic = true;
            } else {
                // Without a cached large picture, the thumbnail URL gets a size suffix: 50x50 when
                // opened from the meal market, 70x70 otherwise. Only a cached copy of that exact
                // sized URL will match.
                if (isFromMealMarket) {
                    oldImageurl = ImageLoaderUtil.addSize2Url(AppUtil.getPublicAllocation().ImageUrl + mImageUrl, 50, 50);
                } else {
                    oldImageurl = ImageLoaderUtil.addSize2Url(AppUtil.getPublicAllocation().ImageUrl + mImageUrl, 70, 70);
                }
            }
            // A memory hit reuses the cache's own bitmap and flags it so onDestroy leaves it
            // alone; a disk hit decodes a fresh bitmap that this activity owns.
            if (ImageLoaderUtil.getBitmapByCacheMemory(oldImageurl) != null) {
                oldbitMap = ImageLoaderUtil.getBitmapByCacheMemory(oldImageurl);
                oldbitMapFromCache = true;
            } else {
                File file = ImageLoaderUtil.getBitmapByDiskCacheMemory(oldImageurl);
                if (file == null) {
                    oldbitMap = null;
                } else {
                    oldbitMap = ImageUtil.getBitmap(file.getPath(), this);
                }
            }

        }

        // Also covers a dish with no picture URL: the default drawable is decoded and passed
        // through ImageUtil.compressImage with 60.
        if (oldbitMap == null || TextUtils.isEmpty(mImageUrl)) {
            oldbitMap = ImageUtil.compressImage(BitmapFactory.decodeResource(RalsarioApplication
                    .getInstance().getResources(), R.drawable.dishes_info_pic), 60);
        }
        food_image.setImageBitmap(oldbitMap);
        // On API 21 and later the content panel slides in while the shared-element transition
        // runs.
        if (Build.VERSION.SDK_INT >= 21) {
            startAnimator(contentView);
        }
    }

    /**
     * Slides the view vertically from one full own height below its place (1.0 relative to self)
     * up to its place (0.0) over 350 ms.
     */
    public void startAnimator(View contentView) {
        AnimationSet animdn = new AnimationSet(true);
        TranslateAnimation mdn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mdn.setDuration(350);
        animdn.addAnimation(mdn);
        contentView.startAnimation(animdn);
    }

    /**
     * Reverse of startAnimator for closing: after a 50 ms offset, contentView accelerates from its
     * place down by its full own height over 300 ms, running alongside finishAfterTransition.
     */
    private void startEndAnimation(View contentView, LinearLayout cart_lay, View cartView) {
        AnimationSet animdn = new AnimationSet(true);
        animdn.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation mdn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mdn.setDuration(300);
        mdn.setStartOffset(50);
        animdn.addAnimation(mdn);
        contentView.startAnimation(animdn);
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // Reads the launch extras; onCreate calls this before findView, which hands
        // mCurrentBusinessDetails and foodCategoryList to cart_view.
        Intent intent = getIntent();
        isCountDown = intent.getBooleanExtra("isCountDown", false);
        isFromWhere = intent.getStringExtra("isDishesInfoToWhere");
        // A cart passed in explicitly takes precedence; only when it is absent does the screen
        // edit the session's current cart.
        mCart = (DSCart) intent.getSerializableExtra("setMealCart");
        if (mCart == null) {
            mCart = RalsaRioSession.getInstance().getCurrentCart();
        }
        // Registered during onCreate so the callback is in place before the enter transition
        // starts.
        initAnimate();
        mCurrentBusinessDetails = (BusinessDetails) intent.getSerializableExtra("currentRestaurant");
        HashMap<String, DSFood> dishesMap = (HashMap<String, DSFood>) intent.getSerializableExtra("dishesMap");
        waterMap = (HashMap<String, DSFood>) intent.getSerializableExtra("waterMap");
        isWater = intent.getBooleanExtra("isWater", false);
        mPackagingBox = (DSFood) intent.getSerializableExtra("packagingBox");
        foodCategoryList = (HashMap<String, DSFoodCategory>) intent.getSerializableExtra("foodCategoryList");
    }

    /**
     * On API 21 and later, during the shared-element enter transition the real food_image content
     * is hidden and the snapshot from the previous screen is shown as its background; at the end
     * the background is removed and the image restored.
     */
    private void initAnimate() {
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public View onCreateSnapshotView(Context context, Parcelable snapshot) {
                    ImageView view = new ImageView(context);
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (snapshot instanceof Bitmap) {
                            view.setBackground(new BitmapDrawable((Bitmap) snapshot));
                        }
                    }
                    return view;
                }

                @Override
                public void onSharedElementStart(List<String> sharedElementNames,
                                                 List<View> sharedElements, List<View> sharedElementSnapshots) {

                    // 开始过渡动画时调用
                    ImageView sharedElement = (ImageView) zoomView.findViewById(R.id.food_image);
                    // food_image is matched by identity in sharedElements, and the snapshot at the
                    // same index supplies the drawable; alpha 0 hides the view's own bitmap so
                    // only the snapshot is visible.
                    int i = 0;
                    for (; i < sharedElements.size(); i++) {
                        if (sharedElements.get(i) == sharedElement) {
                            View snapshot = sharedElementSnapshots.get(i);
                            Drawable snapshotDrawable = snapshot.getBackground();
                            if (Build.VERSION.SDK_INT >= 16) {
                                sharedElement.setBackground(snapshotDrawable);
                                sharedElement.setImageAlpha(0);
                            }
                            // Without this re-layout the new background would not be applied
                            // before the transition animates the view.
                            forceSharedElementLayout(); // 强制让sharedElement重新布局以应用过渡动画
                            break;
                        }
                    }
                }

                // 强制让 View 进行重新布局的方法
                private void forceSharedElementLayout() {
                    // Measures with EXACTLY at the view's current width and height and lays it out
                    // at its current bounds, so it redraws without changing size or position.
                    ImageView sharedElement = (ImageView) zoomView.findViewById(R.id.food_image);
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(
                            sharedElement.getWidth(), View.MeasureSpec.EXACTLY);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(
                            sharedElement.getHeight(), View.MeasureSpec.EXACTLY);
                    int left = sharedElement.getLeft();
                    int top = sharedElement.getTop();
                    int right = sharedElement.getRight();
                    int bottom = sharedElement.getBottom();
                    sharedElement.measure(widthSpec, heightSpec);
                    sharedElement.layout(left, top, right, bottom);
                }

                @Override
                public void onSharedElementEnd(List<String> sharedElementNames,
                                               List<View> sharedElements, List<View> sharedElementSnapshots) {
                    // 完毕动画时调用
                    ImageView sharedElement = (ImageView) zoomView.findViewById(R.id.food_image);
                    // Clearing the background and restoring alpha 255 shows the real bitmap again
                    // once the transition ends.
                    if (Build.VERSION.SDK_INT >= 16) {
                        sharedElement.setBackground(null);
                        sharedElement.setImageAlpha(255);
                    }
                }
            });
        }
    }

    private void findView() {
        // Binds the views and connects cart_view to this activity; mCartpopBg and bottomToolBar
        // were already bound in initFoodImage.
        scrollView = (PullToZoomScrollView) findViewById(R.id.scrollview);
        scrollView.setBackgroundColor(getResources().getColor(R.color.color_public_white));
        // Zoom header height of 340 dp.
        scrollView.setTopViewHeight(DensityUtils.dip2px(340));
        back = (ImageView) findViewById(R.id.back);

        food_name = (TextView) contentView.findViewById(R.id.food_name);
        dishes_info = (LinearLayout) contentView.findViewById(R.id.dishes_info);
        tag = (LinearLayout) contentView.findViewById(R.id.tag);
        price = (TextView) contentView.findViewById(R.id.price);
        unit = (TextView) contentView.findViewById(R.id.unit);
        count = (TextView) contentView.findViewById(R.id.count);
        dec_icon = (RelativeLayout) contentView.findViewById(R.id.dec_icon);
        add_icon = (RelativeLayout) contentView.findViewById(R.id.add_icon);
        img_dec = (ImageView) contentView.findViewById(R.id.img_dec);
        img_add = (ImageView) contentView.findViewById(R.id.img_add);
        description_content = (TextView) contentView.findViewById(R.id.description_content);

        rl_add_to_cart = (RelativeLayout) contentView.findViewById(R.id.rl_add_to_cart);
        btn_add_to_cart = (Button) contentView.findViewById(R.id.btn_add_to_cart);
        tv_below_btn_add_to_cart = (TextView) contentView.findViewById(R.id.tv_below_btn_add_to_cart);
        select = (RelativeLayout) contentView.findViewById(R.id.select);
        sold_out = (RelativeLayout) contentView.findViewById(R.id.sold_out);

        /*下面是对加入购物车的动作 对购物车的操作逻辑有public的cartView实现*/
        cart_view.setFromPage(CollectConstant.DishesInfo);
        // Passing this activity makes cart_view call Check for its plus and minus taps.
        cart_view.setOnMessageBackupListener(this);
        cart_view.setOnCartChangeListener(new OnCartChangeListener() {
            @Override
            public void toOrder() {
                // The panel's order button leads into goOrder's address, limit and login checks.
                goOrder();
            }

            @Override
            public void clearCart() {
                // The clearing runs in onLeftClick; onRightClick does nothing, so the other button
                // only closes the dialog.
                DialogUtil.showAlertDialog(DishesInfo.this, getResources().getString(R.string.clear_cart_str),
                        getResources().getString(R.string.clear_cart_btn),
                        getResources().getString(R.string.cancel),
                        new PublicDialog.OnButtonClickListener() {
                            @Override
                            public void onRightClick() {
                            }

                            @Override
                            public void onLeftClick() {
                                // Empties mCart through CartUtil, resets the panel with the order
                                // button off, recomputes the detail controls and broadcasts so the
                                // opening list shows the empty cart too.
                                CartUtil cart = new CartUtil(mCart);
                                cart.empty();
                                if (cart_view != null) {
                                    cart_view.setDSCart(mCart);
                                    cart_view.refreshData();
                                    cart_view.setOrderButton(false);
                                }
                                setViewVisible((mCurrentBusinessDetails.RestaurantStatus == 2) ? true : false);
                                sendBroadcastToFoodNew(true);
                            }
                        }, true);
            }

            @Override
            public void setDSCart() {
                cart_view.setDSCart(mCart);
            }

            @Override
            public void isShow(boolean isShow) {
                // Shows the dim background while the panel is open and removes it when the panel
                // closes.
                if (isShow) {
                    mCartpopBg.setVisibility(View.VISIBLE);
                } else {
                    mCartpopBg.setVisibility(View.GONE);
                }

            }
        });
        cart_view.setLocationView(bottomToolBar);
        cart_view.setBusinessDetails(mCurrentBusinessDetails);
        cart_view.setFoodCategory(foodCategoryList);
        mCartpopBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the dim background closes the panel with dismiss(2), the same call the
                // back key uses.
                if (cart_view.isShow()) {
                    cart_view.dismiss(2);
                }
            }
        });
        // After this, cart_lay holds only cart_view.
        cart_lay.removeAllViews();
        cart_lay.addView(cart_view);
    }

    private void setListener() {
        // Both the icon containers and the images inside them are wired, so a tap on either
        // reaches the same onClick case.
        back.setOnClickListener(this);
        dec_icon.setOnClickListener(this);
        add_icon.setOnClickListener(this);
        img_add.setOnClickListener(this);
        img_dec.setOnClickListener(this);
        btn_add_to_cart.setOnClickListener(this);
    }

    private void initView() {
        // RestaurantStatus 2 passes true, which hides every ordering control; any other status
        // shows controls according to stock and cart state.
        setViewVisible((mCurrentBusinessDetails.RestaurantStatus == 2) ? true : false);
        if (cart_view != null) {
            // Passes mCart to the panel and sets its restaurant status and order button before the
            // first display.
            cart_view.setDSCart(mCart);
            cart_view.setRestaurantStatus();
            cart_view.setOrderButton(false);
        }
        if (!haveBigPic) {
            // Message 110 reaches MyHandler 650 ms later and calls getImageForNet; onDestroy
            // removes it if the screen closes first.
            handler.sendEmptyMessageDelayed(110, 650);
        }
        food_name.setText(mFood.Name);
        // Price keeps at most two decimals with no trailing zeros, e.g. 12.50 gives "¥12.5" and
        // 18.00 gives "¥18".
        String money = StringUtils.decimalFormat(mFood.Price, "#######.##");
        price.setText("¥" + money);
        unit.setText("/" + mFood.Unit);
        // Sales are shown only when positive, with at most one decimal, e.g. 30.0 appears as "30"
        // followed by the unit text.
        if (mFood.SalesVolume > 0) {
            TextView tv = new TextView(this);
            tv.setTextSize(13);
            tv.setTextColor(getResources().getColor(R.color.font_public_gray));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setText(getResources().getString(R.string.sale_count) + StringUtils.decimalFormat(mFood.SalesVolume, "#######.#") + "份");
            dishes_info.addView(tv);
            dishes_info.setVisibility(View.VISIBLE);
        }

        // Description precedence: the dish's Remark, then the server-wide FoodTip, then the
        // bundled default string.
        if (!TextUtils.isEmpty(mFood.Remark)) {
            description_content.setText(mFood.Remark);
        } else {
            String ApiDescription = AppUtil.getPublicAllocation().FoodTip;
            if (!TextUtils.isEmpty(ApiDescription)) {
                description_content.setText(ApiDescription);
            } else {
                description_content.setText(getResources().getString(R.string.default_dishes_description));
            }
        }

        if (mFood.Tags != null) {
            // Tags are shown only for a non-empty list; addNormalTags(0) walks all of them.
            if (mFood.Tags.size() > 0) {
                tag.setVisibility(View.VISIBLE);
                addNormalTags(0);
            }
        }

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the -10 dp top margin pulls the content
        // panel up over the bottom of the header.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(0, DensityUtils.dip2px(-10), 0, 0);
        contentView.setLayoutParams(lp);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int mScreenHeigh = localDisplayMetrics.heightPixels;
        int mScreenWidth = localDisplayMetrics.widthPixels;
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(mScreenWidth, DensityUtils.dip2px(340));
    }

    private void addLimitTags(FoodTags foodTags) {
        // Builds a red limit badge whose text puts the tag's Quantity, formatted with at most one
        // decimal, into the dishes_limit format string.
        float count = foodTags.Quantity;
        String countStr = StringUtils.decimalFormat(count, "#######.#");
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12);
        tv.setTextColor(getResources().getColor(R.color.button_red_unselected));
        tv.setText(String.format(getResources().getString(R.string.dishes_limit), countStr));

        tv.setBackgroundResource(R.drawable.limit);
        tag.addView(tv);
    }

    private void addNormalTags(int currnetNumber) {
        // Tags whose Name contains the literal checked here are skipped; the rest become
        // single-line red outlined labels with the name passed through
        // StringUtils.SplitString(name, 6).
        for (int i = currnetNumber; i < mFood.Tags.size(); i++) {
            if (!mFood.Tags.get(i).Name.contains("限购")) {
                TextView tv = new TextView(this);
                tv.setPadding(10, 0, 10, 0);
                tv.setText(StringUtils.SplitString(mFood.Tags.get(i).Name, 6));
                tv.setTextSize(12);
                tv.setTextColor(getResources().getColor(R.color.color_public_red));
                tv.setSingleLine();
                tv.setBackgroundResource(R.drawable.shape_red_line_bg);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2,-2);
                params.setMargins(0,0,0,0);
                tag.addView(tv,params);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page start and end for "SkuDetail" are paired in onResume and onPause, so page time
        // covers only the periods when the screen is in the foreground.
        MobclickAgent.onPageStart("SkuDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SkuDetail");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps a delayed 110 from calling getImageForNet after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Only a bitmap decoded from disk or from the default drawable is recycled; a bitmap taken
        // from the memory cache is left to the cache.
        if (!oldbitMapFromCache && oldbitMap != null && !oldbitMap.isRecycled()) {
            oldbitMap.recycle();
            oldbitMap = null;
            System.gc();
        }
        ImageLoaderUtil.clerMemory();
    }

    @Override
    public void onClick(View v) {
        // Reads the category limit first. When the category is missing, the limit stays 0 and the
        // tip empty, and both go to isFoodLimited.
        CartUtil cart = new CartUtil(mCart);
        DSFoodCategory dsFoodCategory = foodCategoryList.get(String.valueOf(mFood.FoodCatagoryID));

        int catalogue = 0;
        String exceedTips = "";
        if(dsFoodCategory != null) {
            catalogue = dsFoodCategory.QuantityLimit;
            exceedTips = dsFoodCategory.ExceedTips;
        }

        // Computed for every click, including back and minus, but it only blocks the add button,
        // the plus icons and the add-to-cart button; decreasing is never blocked.
        boolean catalogueFull = cart.isFoodLimited(mFood.FoodCatagoryID, catalogue);
        switch (v.getId()) {
            case R.id.back:
                doFinish();
                break;
            case R.id.img_dec:
            case R.id.dec_icon:
                checkFood(mFood.FoodID, count, false);
                break;
            case R.id.img_add:
            case R.id.add_icon:
                if (catalogueFull) {
                    Toast.makeText(this, exceedTips, Toast.LENGTH_SHORT).show();
                } else {
                    checkFood(mFood.FoodID, count, true);
                }
                break;
            case R.id.btn_add_to_cart:
                if (catalogueFull) {
                    Toast.makeText(this, exceedTips, Toast.LENGTH_SHORT).show();
                } else {
                    // The large add-to-cart button uses tv_below_btn_add_to_cart as its count
                    // view, which checkFood uses for the fly-to-cart start point, the text parse
                    // and the pulse animation.
                    checkFood(mFood.FoodID, tv_below_btn_add_to_cart, true);
                }
                break;
        }
    }

    private void setViewVisible(boolean status) {

        /*SoldOut为1表示停售--不能点击*/
        if (mFood.SoldOut == 1) {
            sold_out.setVisibility(View.VISIBLE);
            select.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            dec_icon.setVisibility(View.GONE);
            add_icon.setVisibility(View.GONE);
            rl_add_to_cart.setVisibility(View.GONE);
        } else {
            if (status) {
                select.setVisibility(View.GONE);
                count.setVisibility(View.GONE);
                dec_icon.setVisibility(View.GONE);
                add_icon.setVisibility(View.GONE);
                rl_add_to_cart.setVisibility(View.GONE);
                sold_out.setVisibility(View.GONE);
            } else {
                // The not-yet-on-sale case reuses the sold_out view, changing its first child's
                // label text and setting it red.
                if (isCountDown) {
                    select.setVisibility(View.GONE);
                    count.setVisibility(View.GONE);
                    dec_icon.setVisibility(View.GONE);
                    add_icon.setVisibility(View.GONE);
                    rl_add_to_cart.setVisibility(View.GONE);
                    sold_out.setVisibility(View.VISIBLE);
                    ((TextView) sold_out.getChildAt(0)).setText("即将开售");
                    ((TextView) sold_out.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_public_red));
                } else {

                    DSFood item = null;
                    // Reads the cart map that matches isWater, since a water dish is never stored
                    // in OrderFoodItems.
                    if (isWater) {
                        item = mCart.cartRestaurant.WaterItems.get("" + mFood.FoodID);
                    } else {
                        item = mCart.cartRestaurant.OrderFoodItems.get("" + mFood.FoodID);
                    }
                    // With a positive quantity, the minus, count and plus controls replace the
                    // add-to-cart button, e.g. quantity 2.5 shows "2.5". Otherwise the add button
                    // returns, and count and minus become INVISIBLE so they keep their layout
                    // space.
                    if (item != null && item.Quantity > 0) {
                        select.setVisibility(View.VISIBLE);
                        rl_add_to_cart.setVisibility(View.GONE);

                        count.setVisibility(View.VISIBLE);
                        dec_icon.setVisibility(View.VISIBLE);

                        count.setText(StringUtils.decimalFormat(item.Quantity, "#######.##"));
                    } else {
                        select.setVisibility(View.GONE);
                        rl_add_to_cart.setVisibility(View.VISIBLE);

                        add_icon.setEnabled(true);
                        img_add.setEnabled(true);
                        img_add.setBackgroundResource(R.drawable.add_selector);

                        count.setVisibility(View.INVISIBLE);
                        dec_icon.setVisibility(View.INVISIBLE);
                    }

                    sold_out.setVisibility(View.GONE);
                }
            }
        }
    }

    /*详情页当前菜品的加减*/
    private void checkFood(int foodId, TextView foodCount, boolean add) {
        // Changes the quantity of the shown dish by one step in either direction. Afterwards it
        // refreshes the panel, setViewVisible and the broadcast so every view agrees with mCart.
        DSFood currentDsFood = mFood;
        // VIP gate on adds only, for categories with OnlyVip 1: a logged-out user is sent to Login
        // with request code 2 and login_for_add_to_cartview, and a logged-in non-VIP gets the
        // open-VIP dialog. In both cases the method returns without touching the cart.
        if (add) {
            DSFoodCategory dsFoodCategory = foodCategoryList.get(currentDsFood.FoodCatagoryID + "");
            if (dsFoodCategory != null &&
                    foodCategoryList.get(currentDsFood.FoodCatagoryID + "").OnlyVip == 1) {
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

        CartUtil cart = new CartUtil(mCart);
        // Stores the count view's window position in the session's foodAddLocation, where the
        // fly-to-cart animation starts.
        foodCount.getLocationInWindow(RalsaRioSession.getInstance().foodAddLocation);
        if (cart_view != null) {
            cart_view.getLocationInWindow();
        }

        // When the restaurant differs from the saved "lastRestID", the stored order and water
        // items from the previous restaurant are deleted and the new id is saved, before the cart
        // is changed.
        String lastResID = SPUtil.get("lastRestID");
        if (!lastResID.equals(mCurrentBusinessDetails.RestaurantID + "")) {
            //如果不等则清理餐厅对应的点餐item,水单item;
            DaoManager.getInstance().getLastResOrderFoodItemsDao().deleteAll();
            DaoManager.getInstance().getLastResWaterItemsDao().deleteAll();
            SPUtil.put("lastRestID", mCurrentBusinessDetails.RestaurantID + "");
        }
        if (add) {
            // The fly-to-cart animation plays only while the cart panel is closed.
            if (!cart_view.isShow()) {
                AnimationUtil mAnimationUtil = AnimationUtil.getInstance();
                mAnimationUtil.addToCartAnimation(this, getWindow(), false, 0, cart_view);
            }
        }

        float foodCnt = 0;
        // The current quantity comes from the cart, not from the view, and is written into
        // foodCount and parsed back, e.g. 2.0 becomes "2.0" and parses to 2.0. A dish not yet in
        // the cart starts at 0.
        if (isWater) {
            if (cart.waterExist(currentDsFood.FoodID)) {
                foodCnt = mCart.cartRestaurant.WaterItems.get("" + foodId).Quantity;
            }
        } else {
            if (cart.exist(currentDsFood.FoodID)) {
                foodCnt = mCart.cartRestaurant.OrderFoodItems.get("" + foodId).Quantity;
            }
        }
        foodCount.setText(String.valueOf(foodCnt));

        float quantity = Float.parseFloat(foodCount.getText().toString());

        // 根据方式新增、更新餐品
        if (add) {
            // Add rule: an empty count jumps to MinOrderQuantity, e.g. min 2 gives 2. When
            // StringUtils.isFloat(quantity) holds, quantity becomes
            // StringUtils.FloatTInt(quantity) instead of growing by 1; otherwise 1 is added, e.g.
            // 3 becomes 4.
            if (quantity == 0) {
                quantity = currentDsFood.MinOrderQuantity;
            } else {
                if (StringUtils.isFloat(quantity)) {
                    quantity = StringUtils.FloatTInt(quantity);
                } else {
                    quantity += 1;
                }
            }
            foodCount.setText(StringUtils.decimalFormat(quantity, "#######.##"));
        } else {
            // Decrease rule: above the minimum, step down by 1 but never below the minimum; at or
            // below the minimum, the count goes to 0. With min 2: 3.5 becomes 2.5, 2.5 becomes 2
            // (because 1.5 < 2), and 2 becomes 0.
            if (quantity > currentDsFood.MinOrderQuantity) {
                if ((quantity - 1) < currentDsFood.MinOrderQuantity) {
                    quantity = currentDsFood.MinOrderQuantity;
                } else {
                    quantity -= 1;
                }
            } else {
                quantity = 0;
            }
            foodCount.setText(StringUtils.decimalFormat(quantity, "#######.##"));
        }
        // When both maps are empty, the cart is stamped with this restaurant's id, pre-order flag,
        // area and name before the first item goes in, and a DeliveryTime of 0 also clears the
        // saved calendar.
        if (mCart.cartRestaurant.OrderFoodItems.size() == 0 && mCart.cartRestaurant.WaterItems.size() == 0) {

            mCart.cartRestaurant.RestaurantID = mCurrentBusinessDetails.RestaurantID;
            mCart.cartRestaurant.IsPre = mCurrentBusinessDetails.IsPre;
            mCart.cartRestaurant.ApplyArea = mCurrentBusinessDetails.ApplyArea;
            mCart.AreaID = mCurrentBusinessDetails.AreaID;
            mCart.cartRestaurant.RestaurantName = mCurrentBusinessDetails.Name;

            if (mCart.cartInfo.DeliveryTime == 0) {
                mCart.cartInfo.calendar = null;
            }
        }
        if (add) {
            // Water items are kept by this class's addWater and modWater, which also maintain
            // WaterSubtotal; regular items go through CartUtil with the packaging box. The
            // CartUtil calls take the quantity re-parsed from the two-decimal text in foodCount.
            if (isWater) {// 水单
                if (!cart.waterExist(foodId)) {
                    this.addWater(mCart, currentDsFood, quantity);
                } else {
                    this.modWater(mCart, currentDsFood, quantity);
                }
                buryPoint(true, true, currentDsFood);
            } else {
                if (!cart.exist(foodId)) {
                    cart.addFood(Float.parseFloat(foodCount.getText().toString()), mCurrentBusinessDetails, currentDsFood, mPackagingBox);
                } else {
                    cart.modFoodQuantity(Float.parseFloat(foodCount.getText().toString()), mCurrentBusinessDetails, currentDsFood, mPackagingBox);
                }
                buryPoint(true, false, currentDsFood);
            }

        } else {
           // Decreasing to a positive count modifies the entry; reaching 0 deletes it. Each branch
           // logs the matching remove event through buryPoint.
           if(quantity > 0){
               if(isWater){
                   modWater(mCart, currentDsFood, quantity);
                   buryPoint(false, true, currentDsFood);
               } else {
                   cart.modFoodQuantity(Float.parseFloat(foodCount.getText().toString()), mCurrentBusinessDetails, currentDsFood, mPackagingBox);
                   buryPoint(false, false, currentDsFood);
               }
           }else {
                if(isWater){
                    delWater(mCart,currentDsFood);
                    buryPoint(false,true,currentDsFood);
                }else {
                    cart.delFood(mCurrentBusinessDetails, currentDsFood, mPackagingBox);
                    buryPoint(false,false,currentDsFood);
                }
            }
        }

        // Plays the foodcount animation on the count view.
        Animation a = AnimationUtils.loadAnimation(this, R.anim.foodcount);
        foodCount.startAnimation(a);

        if (cart_view != null) {
            cart_view.setDSCart(mCart);
            cart_view.setOrderButton(false);
            cart_view.refreshData();
        }
        // Recomputed after the change so the add button or the minus and count controls match the
        // new quantity.
        setViewVisible((mCurrentBusinessDetails.RestaurantStatus == 2) ? true : false);
        sendBroadcastToFoodNew(true);
    }

    //点击购物车中的号 对列表的条目进行相关操作
    private void cartViewCheckFood(int foodId, TextView foodCount, boolean add) {
        // Handles a panel tap on any item other than the shown dish, so the item is looked up in
        // the cart, first in OrderFoodItems and then in WaterItems. The quantity rules and the VIP
        // gate match checkFood, but the count view is only animated, not rewritten, and the detail
        // controls are not recomputed.
        DSFood currentDsFood = mCart.cartRestaurant.OrderFoodItems.get("" + foodId);
        if (currentDsFood == null) {
            currentDsFood = mCart.cartRestaurant.WaterItems.get("" + foodId);
        }
        if (add) {
            DSFoodCategory dsFoodCategory = foodCategoryList.get(currentDsFood.FoodCatagoryID + "");
            if (dsFoodCategory != null &&
                    foodCategoryList.get(currentDsFood.FoodCatagoryID + "").OnlyVip == 1) {
                if (!RalsaRioSession.getInstance().isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(this, Login.class);
                    intent.putExtra("is_show_left", true);
                    intent.putExtra("isWhere", true);
                    //标记从添加购物车点选而来的登录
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

        String lastResID = SPUtil.get("lastRestID");
        if (!lastResID.equals(mCurrentBusinessDetails.RestaurantID + "")) {
            //如果不等则清理餐厅对应的点餐item,水单item;
            DaoManager.getInstance().getLastResOrderFoodItemsDao().deleteAll();
            DaoManager.getInstance().getLastResWaterItemsDao().deleteAll();
            SPUtil.put("lastRestID", mCurrentBusinessDetails.RestaurantID + "");
        }

        DSFood currentFood = mCart.cartRestaurant.OrderFoodItems.get("" + foodId);
        if (currentFood == null) {
            currentFood = mCart.cartRestaurant.WaterItems.get("" + foodId);
        }

        CartUtil cart = new CartUtil(mCart);
        float foodCnt = 0;
        boolean waterContainsKey = false;
        // Whether the item is water is decided by membership in waterMap, not by isWater, because
        // the item may be a different dish from the shown one; a null waterMap treats everything
        // as a regular item.
        if (waterMap != null && waterMap.containsKey("" + foodId)) {
            waterContainsKey = true;
        }

        if (waterContainsKey) {
            if (cart.waterExist(currentFood.FoodID)) {
                foodCnt = mCart.cartRestaurant.WaterItems.get("" + foodId).Quantity;
            }
        } else {
            if (cart.exist(currentFood.FoodID)) {
                foodCnt = mCart.cartRestaurant.OrderFoodItems.get("" + foodId).Quantity;
            }
        }
        // Starts from the quantity stored in the cart; the count view's text is not read on this
        // path.
        float quantity = foodCnt;
        // 根据方式新增、更新餐品
        if (add) {
            if (quantity == 0) {
                quantity = currentFood.MinOrderQuantity;
            } else {
                if (StringUtils.isFloat(quantity)) {
                    quantity = StringUtils.FloatTInt(quantity);
                } else {
                    quantity += 1;
                }
            }
        } else {
            if (quantity > currentFood.MinOrderQuantity) {
                if ((quantity - 1) < currentFood.MinOrderQuantity) {
                    quantity = currentFood.MinOrderQuantity;
                } else {
                    quantity -= 1;
                }
            } else {
                quantity = 0;
            }

        }
        // Stamps an empty cart with this restaurant's identity, the same way checkFood does.
        if (mCart.cartRestaurant.OrderFoodItems.size() == 0 && mCart.cartRestaurant.WaterItems.size() == 0) {

            mCart.cartRestaurant.RestaurantID = mCurrentBusinessDetails.RestaurantID;
            mCart.cartRestaurant.IsPre = mCurrentBusinessDetails.IsPre;
            mCart.cartRestaurant.ApplyArea = mCurrentBusinessDetails.ApplyArea;
            mCart.AreaID = mCurrentBusinessDetails.AreaID;
            mCart.cartRestaurant.RestaurantName = mCurrentBusinessDetails.Name;

            if (mCart.cartInfo.DeliveryTime == 0) {
                mCart.cartInfo.calendar = null;
            }
        }
        if (add) {
            // 水
            if (waterContainsKey) {
                if (!cart.waterExist(foodId)) {
                    // Same split as checkFood, except that the computed quantity goes to CartUtil
                    // directly instead of through the count view's text.
                    this.addWater(mCart, currentFood, quantity);
                } else {
                    this.modWater(mCart, currentFood, quantity);
                }
                buryPoint(true, true, currentFood);
            } else {
                if (!cart.exist(foodId)) {
                    cart.addFood(quantity, mCurrentBusinessDetails, currentFood, mPackagingBox);
                } else {
                    cart.modFoodQuantity(quantity, mCurrentBusinessDetails, currentFood, mPackagingBox);
                }
                buryPoint(true, false, currentFood);
            }

        } else {
            //已订菜单/水单手动减*关联菜
            if (quantity > 0) {
                // A positive result modifies the entry and 0 deletes it, with the matching remove
                // event logged.
                if (waterContainsKey) {// 水单
                    modWater(mCart, currentFood, quantity);
                    buryPoint(false, true, currentFood);
                } else {
                    cart.modFoodQuantity(quantity, mCurrentBusinessDetails, currentFood, mPackagingBox);
                    buryPoint(false, false, currentFood);
                }
            } else {
                //水单
                if (waterContainsKey) {
                    delWater(mCart, currentFood);
                    buryPoint(false, true, currentFood);
                } else {
                    cart.delFood(mCurrentBusinessDetails, currentFood, mPackagingBox);
                    buryPoint(false, false, currentFood);
                }
            }
        }

        Animation a = AnimationUtils.loadAnimation(this, R.anim.foodcount);
        foodCount.startAnimation(a);

        if (cart_view != null) {
            cart_view.setDSCart(mCart);
            cart_view.setOrderButton(false);
            cart_view.refreshData();
        }

        // The broadcast also writes mCart back to the session.
        sendBroadcastToFoodNew(true);
    }

    /**
     * Stores the passed DSFood object itself in WaterItems after setting its Quantity, then
     * recomputes WaterSubtotal from every entry. Example: 3.0 × 2 plus 5.0 × 1 gives 11.0.
     */
    public void addWater(DSCart cart, DSFood item, float itemQuantity) {
        String foodIDInString = String.valueOf(item.FoodID);
        if (cart.cartRestaurant.WaterItems == null) {
            // Created on demand with capacity 30 and access order off, so entries stay in
            // insertion order.
            cart.cartRestaurant.WaterItems = new LinkedHashMap<String, DSFood>(30, 0.75f, false);
        }
        item.Quantity = itemQuantity;
        cart.cartRestaurant.WaterItems.put(foodIDInString, item);

        float subtotal = 0;

        Iterator<Map.Entry<String, DSFood>> it = cart.cartRestaurant.WaterItems.entrySet().iterator();
        while (it.hasNext()) {
            DSFood food = it.next().getValue();
            subtotal += food.Price * food.Quantity;
        }

        cart.cartInfo.WaterSubtotal = subtotal;
    }

    /**
     * Adjusts WaterSubtotal by the change only: new minus old quantity times price, e.g. old 2,
     * new 3, price 3.5 adds 3.5. The subtotal must be updated before Quantity is overwritten, and
     * the item must already be in WaterItems.
     */
    public void modWater(DSCart cart, DSFood item, float itemQuantity) {
        String foodIDInString = String.valueOf(item.FoodID);
        DSFood waterItem = cart.cartRestaurant.WaterItems.get(foodIDInString);
        cart.cartInfo.WaterSubtotal = cart.cartInfo.WaterSubtotal + (itemQuantity - waterItem.Quantity) * waterItem.Price;
        waterItem.Quantity = itemQuantity;

    }

    /**
     * Subtracts the stored item's price × quantity from WaterSubtotal, then removes the entry, so
     * the subtotal stays equal to the sum over what remains.
     */
    public void delWater(DSCart cart, DSFood item) {
        String foodIDInString = String.valueOf(item.FoodID);
        DSFood waterItem = cart.cartRestaurant.WaterItems.get(foodIDInString);
        cart.cartInfo.WaterSubtotal -= (waterItem.Price * waterItem.Quantity);
        cart.cartRestaurant.WaterItems.remove(foodIDInString);
    }

    /**
     * Builds the analytics segment list in a fixed order: IMEI, collect version, page name, mobile
     * or "", then restaurant name, area and id for non-water items only, then the food name and
     * quantity. Event ids: f-21 add water, f-13 add food, f-22 remove water, f-14 remove food.
     */
    private void buryPoint(boolean addFoodItem, boolean isWater, DSFood mCurrentFood) {
        List<String> segmentation = new ArrayList<String>();
        segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.DishesInfo);
        segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil.getProfile().PersonalInformation.Mobile : "");
        if (!isWater) {
            segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.Name);
            segmentation.add(mCurrentBusinessDetails == null ? "" : "" + mCurrentBusinessDetails.AreaID);
            segmentation.add(mCurrentBusinessDetails == null ? "" : "" + mCurrentBusinessDetails.RestaurantID);
        }
        segmentation.add(mCurrentFood == null ? "" : mCurrentFood.Name);
        segmentation.add(mCurrentFood == null ? "" : "" + mCurrentFood.Quantity);
        if (addFoodItem) {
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

    private boolean checkRelationLimit() {
        // Checks relation limits on the session's current cart. On failure it shows that cart's
        // limitCause in a one-button dialog and returns false, which stops goOrder.
        DSCart order = RalsaRioSession.getInstance().getCurrentCart();
        CartUtil cartUtil = new CartUtil(order);
        boolean isOk = cartUtil.checkRelationLimit(RalsarioApplication.getInstance().getResources(), foodCategoryList);
        if (!isOk) {
            DialogUtil.showAlertDialogWithPositiveButton(this, RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.limitCause, getResources().getString(R.string.label_ok), null);
        }
        return isOk;
    }

    private void goOrder() {
        // Without a landmark name, the user is sent to pick an address for the current CityID, and
        // nothing else happens.
        if (TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().LandmarkName)) {
            String tempCityID = AddressUtil.getCurrentLandmarkInfo().CityID + "";
            if (TextUtils.isEmpty(tempCityID)) {
                tempCityID = "0";
            }
            Intent it = new Intent(this, HistoryAddressActivity.class);
            it.putExtra("CityID", Integer.parseInt(tempCityID));
            startActivity(it);
        } else {
            // Ordering needs at least one regular item; a cart holding only water items does
            // nothing here.
            if (mCart.cartRestaurant.OrderFoodItems.size() != 0) {
                if (!checkRelationLimit()) {
                    return;
                }

                // A logged-out user goes to Login with request code 2 and login_for_review_order;
                // onActivityResult calls goOrder again on result 9004.
                if (!RalsaRioSession.getInstance().isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(this, Login.class);
                    intent.putExtra("is_show_left", true);
                    intent.putExtra("isWhere", true);
                    //标记从下单而来的登录
                    intent.putExtra("login_for_review_order", true);
                    startActivityForResult(intent, 2);

                } else {
                    // Passes the session cart and mCart to CartUtil.setGlobalCart before
                    // ReviewOrderActivity opens with the delivery cost, the restaurant and the
                    // categories.
                    DSCart cart = RalsaRioSession.getInstance().getCurrentCart();
                    CartUtil.setGlobalCart(cart, mCart);

                    Intent intent = new Intent();
                    intent.setClass(this, ReviewOrderActivity.class);
                    intent.putExtra("deliveryCost", RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost);
                    intent.putExtra("currentRestaurant", mCurrentBusinessDetails);
                    intent.putExtra("foodCategoryList",foodCategoryList);
                    startActivity(intent);
                }
            }
        }
    }

    //餐厅下的所有菜品的转换
    private LinkedHashMap<String, DSFood> convertHashMap2LinkedHashMap(HashMap<String, DSFood> dishesMap2) {
        // Copies the entries into a LinkedHashMap in the source map's iteration order.
        LinkedHashMap<String, DSFood> linkedHashMap = new LinkedHashMap<String, DSFood>();
        @SuppressWarnings("rawtypes")
        Iterator iter = dishesMap2.entrySet().iterator();
        while (iter.hasNext()) {
            @SuppressWarnings("rawtypes")
            Map.Entry me = (Map.Entry) iter.next();
            linkedHashMap.put((String) me.getKey(), (DSFood) me.getValue());
        }
        return linkedHashMap;
    }

    @Override
    public void Check(int foodId, Object dishName, TextView foodCount, boolean add, List foodTags) {
        // Routes panel taps by id: the shown dish goes through checkFood, so the detail controls
        // also update; any other item goes through cartViewCheckFood. dishName and foodTags are
        // not used.
        if (foodId == mFood.FoodID) {
            checkFood(foodId, foodCount, add);
        } else {
            cartViewCheckFood(foodId, foodCount, add);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the cart panel first and leaves only when it is already closed. Other
            // keys reach default handling.
            if (cart_view.isShow()) {
                cart_view.dismiss(2);
            } else {
                doFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doFinish() {
        // On API 21 and later the shared-element transition runs in reverse while the content
        // slides down; earlier versions finish with slide-in and slide-out window animations.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
            startEndAnimation(contentView, cart_lay, bottomToolBar);
        } else {
            finish();
            overridePendingTransition(R.anim.public_in_from_left, R.anim.public_out_from_right);
        }
    }

    private void sendBroadcastToFoodNew(boolean isUpdateFoodList) {
        Intent intent = new Intent();
        intent.putExtra("isUpdateFoodList", isUpdateFoodList);
        // The session cart is updated before sending, so receivers that read the session see this
        // screen's changes.
        RalsaRioSession.getInstance().setCurrentCart(mCart);
        // The action mirrors the origin passed in "isDishesInfoToWhere", so only the screen that
        // opened this one reacts.
        if (isFromWhere.equals(DISHESINFO_TO_FOODNEW_ACTION)) {
            intent.setAction(DISHESINFO_TO_FOODNEW_ACTION);
        } else if (isFromWhere.equals(DISHESINFO_TO_FOODSEARCH_ACTION)) {
            intent.setAction(DISHESINFO_TO_FOODSEARCH_ACTION);
        } else if (isFromWhere.equals(DISHESINFO_TO_SETMEALMARKET_ACTION)) {
            intent.setAction(DISHESINFO_TO_SETMEALMARKET_ACTION);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode: 666 repeats the VIP check after login and shows the open-VIP
        // dialog if still not a VIP; 9004 retries goOrder.
        switch (resultCode) {
            case 666:
                if (AppUtil.getProfile().PersonalInformation.VipStatus != 1) {
                    showNoticeToOpenVip();
                }
                break;
            case 9004:
                goOrder();
                break;
        }

    }

    private void getImageForNet() {
        // An empty BigPicture gives an empty URL; in either case oldbitMap goes into the display
        // options.
        mImageUrl = AppUtil.getPublicAllocation().ImageUrl + mFood.BigPicture;
        if (TextUtils.isEmpty(mFood.BigPicture)) {
            mImageUrl = "";
        }
        ImageLoaderUtil.display(mImageUrl, food_image, ImageLoaderOptionsUtil.getDishesInfoOptions(oldbitMap));
    }

    private void showNoticeToOpenVip() {
        DialogUtil.showAlertDialog(this, getResources().getString(R.string.vip_user_str),
                getResources().getString(R.string.open_vip),
                getResources().getString(R.string.i_know),
                new PublicDialog.OnButtonClickListener() {
                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onLeftClick() {
                        Intent intent = new Intent(DishesInfo.this, ToBeVipActivity.class);
                        startActivity(intent);
                    }
                }, true);
    }

    /**
     * Forwards message 110 to getImageForNet on the activity; other message codes are ignored.
     */
    private static class MyHandler extends BaseHandler<DishesInfo> {
        public MyHandler(DishesInfo reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(DishesInfo reference, Message msg) {
            //重写父类方法
            switch (msg.what) {
                case 110:
                    reference.getImageForNet();
                    break;
            }

        }
    }
}
