/*
 * Searches the current restaurant's dishes and water items, which are handed in through the
 * launching intent, and lets the user change cart quantities from the results. onCreate merges the
 * food and water maps into mDishesMap. Pressing Enter or tapping a hot word sets keyword, and
 * doSearch filters names by substring, sorts by Ranking and feeds the shared result list to
 * FoodSearchAdapter. Plus and minus taps in rows or in cart_view come back through Check into
 * checkFood. checkFood changes the cart through CartUtil, rebuilds the id lists, refreshes
 * cart_view and broadcasts FOODSEARCH_TO_FOODNEW_ACTION. Detail screens report back through a
 * local broadcast that sets isUpdateFoodList, and onResume then reloads the session cart.
 */
package com.ralsario.activitys;

import android.app.SharedElementCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.FoodSearchAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.listener.OnCartChangeListener;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.FoodTags;
import com.ralsario.models.ResFood;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AnimationUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.CartView;
import com.ralsario.widget.ClearEditText;
import com.ralsario.widget.FlowLayout;
import com.ralsario.widget.InterceptEventRelativeLayout;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.countdown.CountDownTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for the back button and its own key listener for the
 * search field. It is also the shortPartCkeckedListener that both the adapter and cart_view call
 * when a quantity changes.
 */
public class FoodSearchActivity extends RalsaRioBaseActivity implements View.OnClickListener, View.OnKeyListener, shortPartCkeckedListener {
    /**
     * Action string of the local broadcast sent by sendBroadcastToFoodNew; a receiver has to
     * register this exact string to get cart updates.
     */
    public static final String FOODSEARCH_TO_FOODNEW_ACTION = "com.ralsario.FOODSEARCH_TO_FOODNEW_ACTION";
    /**
     * Request code for the detail screens; onActivityResult only defers to super, so refreshing
     * after a detail screen relies on the broadcast flag instead.
     */
    public static final int RESULT_FROM_DISHESINFO = 444;
    /**
     * Found in the layout, moved into cart_lay by setListener and set to null in onDestroy, which
     * is why later callbacks check it for null.
     */
    public CartView cart_view;
    private FrameLayout back_button;
    private LinearLayout no_result_lin;
    private ClearEditText keyword_edit_text;
    private ListView mSearchFoodListView;
    private String keyword;// 搜索关键字
    private Timer timer;
    /**
     * Ids of foods currently in the cart. The list comes from the caller, is shared with the
     * adapter, is rebuilt in place by refreshData and is handed back on exit.
     */
    private ArrayList<Integer> mFoodIdList;
    /**
     * Same role as mFoodIdList but for water items in the cart.
     */
    private ArrayList<Integer> mWaterIdList;
    /**
     * A single instance is kept for the activity's life and cleared before each search, so the
     * adapter and the row click handler always see the same list object.
     */
    private LinkedList<DSFood> mSearchFoodList;// 用于保存搜索出来的菜品集合
    private LinkedHashMap<String, DSFood> mFoodMap;// 用于保存菜品Map
    private LinkedHashMap<String, DSFood> mWaterMap;// 用于保存水Map
    /**
     * Union of mFoodMap and mWaterMap, keyed by the food id as decimal text, because checkFood and
     * go2DishesInfoActivity look entries up with foodId + "".
     */
    private LinkedHashMap<String, DSFood> mDishesMap;// 用于保存所有菜品
    private DishesInfoToFoodSearch dishesInfoToFoodSearch;
    private FoodSearchAdapter mFoodSearchAdapter;
    private DSCart mDSCart;
    private BusinessDetails mCurrentBusinessDetails;
    /**
     * Set by DishesInfoToFoodSearch and consumed once, then reset to false, by backRefreshData
     * during onResume.
     */
    private boolean isUpdateFoodList = false;
    private FlowLayout mFlowLayout;
    private List<String> mGridViewFoodNameList;
    private HashMap<String, DSFoodCategory> mFoodCategoryMap;// 菜品分类
    private InterceptEventRelativeLayout mCartpopBg;
    private Context mContext;
    private TextView mTv_hotSearch;// 最近热搜
    private View bottomToolBar;// 底部按钮栏
    private ResFood mResFood;
    /**
     * Read from the intent with 0 as the default and only forwarded to the adapter constructor.
     */
    private long mobileTimeAndCurrentTime = 0L;
    private LinearLayout cart_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView; Android throws if content is already set,
        // so the two calls cannot be swapped.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_food_search);
        mContext = this;

        // 获取传递过来的值
        Intent intent = getIntent();
        mCurrentBusinessDetails = (BusinessDetails) intent.getSerializableExtra("currentRestaurant");
        mFoodIdList = intent.getIntegerArrayListExtra("foodIdList");
        mWaterIdList = intent.getIntegerArrayListExtra("waterIdList");
        mGridViewFoodNameList = (ArrayList<String>) intent.getSerializableExtra("SearchFoodGridList");
        mResFood = (ResFood) intent.getSerializableExtra("resFood");
        mobileTimeAndCurrentTime = intent.getLongExtra("mobileTimeAndCurrentTime", 0L);
        // resFood is required: its foodList and waterList are read without a null check.
        mFoodMap = mResFood.foodList;
        mWaterMap = mResFood.waterList;
        // putAll order matters: food entries are copied first and water second, so on a shared key
        // the water entry wins and the iteration order lists foods before waters.
        mDishesMap = new LinkedHashMap<String, DSFood>();
        mDishesMap.putAll(mFoodMap);
        mDishesMap.putAll(mWaterMap);
        mFoodCategoryMap = (HashMap<String, DSFoodCategory>) intent.getSerializableExtra("foodCategoryList");

        // Order matters: views are looked up before initView uses them, initView creates the
        // adapter that setListener registers on, and the receiver is registered last.
        findViewId();
        initView();
        setListener();
        registerReceiver();
    }

    /**
     * id
     */
    private void findViewId() {
        mFlowLayout = (FlowLayout) findViewById(R.id.hot_word_list);
        mTv_hotSearch = (TextView) findViewById(R.id.tv_hotsearch);
        back_button = (FrameLayout) findViewById(R.id.back_button);
        keyword_edit_text = (ClearEditText) findViewById(R.id.keyword_edit_text);
        no_result_lin = (LinearLayout) findViewById(R.id.no_result_lin);
        mSearchFoodListView = (ListView) findViewById(R.id.food_search_recycler_view);
        bottomToolBar = findViewById(R.id.button_bar);
        mCartpopBg = (InterceptEventRelativeLayout) findViewById(R.id.cartpop_bg);
        cart_view = (CartView) findViewById(R.id.cartview);
        cart_lay = (LinearLayout) findViewById(R.id.cart_lay);


        // 5.0以上共享动画需要的回调
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Supplies the snapshot of a shared element for the exit transition by drawing the
            // view into a bitmap the size of its on-screen bounds. The global matrix is shifted so
            // the bounds' top-left lands at the origin. For example, bounds with left 40, top 100
            // and width 200.4 give a bitmap 200 px wide, translated by (-40, -100). Bounds with
            // zero width or height return null.
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                    int bitmapWidth = Math.round(screenBounds.width());
                    int bitmapHeight = Math.round(screenBounds.height());
                    Bitmap bitmap = null;
                    if (bitmapWidth > 0 && bitmapHeight > 0) {
                        Matrix matrix = new Matrix();
                        matrix.set(viewToGlobalMatrix);
                        matrix.postTranslate(-screenBounds.left, -screenBounds.top);
                        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.concat(matrix);
                        sharedElement.draw(canvas);
                    }
                    return bitmap;
                }
            });
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // mDSCart and the cart given to the adapter are both the session's current cart at this
        // point; backRefreshData can later replace mDSCart with a newer session cart.
        mDSCart = RalsaRioSession.getInstance().getCurrentCart();
        mSearchFoodList = new LinkedList<DSFood>();
        mFoodSearchAdapter = new FoodSearchAdapter(mCurrentBusinessDetails.RestaurantStatus, mContext, RalsaRioSession.getInstance().getCurrentCart(), mSearchFoodList, mFoodIdList, mWaterIdList, mFoodCategoryMap, mobileTimeAndCurrentTime);
        mSearchFoodListView.setAdapter(mFoodSearchAdapter);

        // 启动倒计时
        startCountDown();

        /**
         * cart_view
         */
        if (cart_view != null) {
            // The bottom toolbar is given to cart_view as its location view; cart_view starts
            // non-clickable, and setOrderButton(false) is reapplied on every refreshButtomBar.
            cart_view.setLocationView(bottomToolBar);
            cart_view.setBusinessDetails(mCurrentBusinessDetails);
            cart_view.setDSCart(RalsaRioSession.getInstance().getCurrentCart());
            cart_view.setFoodCategory(mFoodCategoryMap);
            cart_view.setRestaurantStatus();
            cart_view.setClickable(false);
            cart_view.setOrderButton(false);
        }

        initSearchFoodFlowLayout();
        // The cart bar and toolbar stay hidden until a search returns at least one result.
        cart_lay.setVisibility(View.GONE);
        bottomToolBar.setVisibility(View.GONE);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        back_button.setOnClickListener(this);
        keyword_edit_text.setOnKeyListener(this);
        // Row plus and minus taps in the adapter call Check on this activity.
        mFoodSearchAdapter.setOnMessageBackupListener(this);// 搜索结果中点加号更新数据
        mSearchFoodListView.setOnItemClickListener(onItemClickListener);
        keyword_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a fully emptied field resets to the hot word view and clears the results.
                // Partial edits never search; searching happens only on Enter or on a hot word
                // tap.
                if (keyword_edit_text.getText().length() == 0) {
                    mFlowLayout.setVisibility(View.VISIBLE);
                    mTv_hotSearch.setVisibility(View.VISIBLE);
                    no_result_lin.setVisibility(View.GONE);
                    mSearchFoodList.clear();
                    mFoodSearchAdapter.setData(mSearchFoodList, mDSCart, mFoodIdList, mWaterIdList);
                    cart_lay.setVisibility(View.GONE);
                    bottomToolBar.setVisibility(View.GONE);
                }
            }
        });
        // 设置购物车的actionListener
        cart_view.setFromPage(CollectConstant.FoodActivity);
        cart_view.setOnMessageBackupListener(this);
        cart_view.setOnCartChangeListener(new OnCartChangeListener() {
            @Override
            public void toOrder() {
                goOrder();
            }

            @Override
            public void clearCart() {
                // The left button confirms clearing and the right button is a no-op cancel.
                DialogUtil.showAlertDialog(FoodSearchActivity.this, getResources().getString(R.string.clear_cart_str), getResources().getString(R.string.clear_cart_btn), getResources().getString(R.string.cancel), new PublicDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        // Empties the session cart, rebuilds the id lists from mDSCart through
                        // refreshData(null), then tells the other screen to redraw its cart. This
                        // relies on mDSCart being the session cart object.
                        CartUtil cartUtil = new CartUtil(
                                RalsaRioSession.getInstance().getCurrentCart());
                        cartUtil.empty();
                        refreshData(null);
                        sendBroadcastToFoodNew(true);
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
                // Shows the dimming overlay while the cart popup is open and hides it when the
                // popup closes.
                if (isshow) {
                    mCartpopBg.setVisibility(View.VISIBLE);
                } else {
                    mCartpopBg.setVisibility(View.GONE);
                }
            }
        });
        mCartpopBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay closes an open popup, passing 2 as the dismiss argument, the
                // same value the back button uses.
                if (cart_view.isShow()) {
                    cart_view.dismiss(2);
                }
            }
        });

        // cart_view comes from the layout and already has a parent; ViewGroup.addView needs a view
        // with no parent, so clearing cart_lay first detaches it when it already sits inside
        // cart_lay.
        cart_lay.removeAllViews();
        cart_lay.addView(cart_view);
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Back first closes an open cart popup; only a second back leaves the screen.
                if (cart_view.isShow()) {
                    cart_view.dismiss(2);
                } else {
                    // Cancels a pending keyboard task so it cannot run after the activity
                    // finishes.
                    if (timer != null) {
                        timer.cancel();
                    }
                    KeyBoardUtils.closeKeyBoard(this);
                    Intent intent = new Intent();
                    intent.putIntegerArrayListExtra("foodIdList", mFoodIdList);
                    intent.putIntegerArrayListExtra("waterIdList", mWaterIdList);
                    // Returns the current cart id lists with result code 555, which the caller
                    // must match on to read them.
                    setResult(555, intent);
                    finish();
                    // overridePendingTransition is called right after finish, where Android
                    // applies it to the closing transition.
                    overridePendingTransition(R.anim.slide_out_bottom2, R.anim.slide_out_right);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 页面初始化请求软键盘
     */
    private void requestSoftKeyboard() {
        // Focus is taken at once, but showing the keyboard is delayed 300 ms on a Timer thread.
        // Any earlier timer is cancelled so that repeated onResume calls do not stack tasks.
        keyword_edit_text.requestFocus();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) FoodSearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(keyword_edit_text, 0);
            }
        };
        timer.schedule(task, 300);
    }

    /**
     * 执行搜索
     */
    private void doSearch() {
        // keyword must already be set; callers assign it before calling.
        mSearchFoodList.clear();
        Iterator<Map.Entry<String, DSFood>> iterator = mDishesMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DSFood> entry = iterator.next();

            // All whitespace is stripped from the keyword before a case-sensitive String.contains
            // test. For example, " fried rice " becomes "friedrice", so only names containing that
            // exact run of characters match.
            if (entry.getValue().Name.contains(keyword.replaceAll("\\s*", ""))) {
                mSearchFoodList.add(entry.getValue());
            }
        }

        // Sorts ascending by Ranking; Collections.sort is stable, so items with equal Ranking keep
        // mDishesMap order, with foods before waters.
        Collections.sort(mSearchFoodList, new Comparator<DSFood>() {
            @Override
            public int compare(DSFood f1, DSFood f2) {
                return f1.Ranking > f2.Ranking ? 1 : f1.Ranking < f2.Ranking ? -1 : 0;
            }
        });

        // With no match the empty-result panel shows and the cart bar hides; with matches the cart
        // bar appears. In both cases the hot word area is hidden and the adapter is refreshed with
        // the same list.
        if (mSearchFoodList == null || mSearchFoodList.isEmpty() || mSearchFoodList.size() == 0) {
            no_result_lin.setVisibility(View.VISIBLE);
            cart_lay.setVisibility(View.GONE);
            bottomToolBar.setVisibility(View.GONE);
        } else {
            no_result_lin.setVisibility(View.GONE);
            cart_lay.setVisibility(View.VISIBLE);
            bottomToolBar.setVisibility(View.VISIBLE);
        }
        mFlowLayout.setVisibility(View.GONE);
        mTv_hotSearch.setVisibility(View.GONE);
        mFoodSearchAdapter.setData(mSearchFoodList, mDSCart, mFoodIdList, mWaterIdList);
    }

    /**
     * 热词搜索
     */
    public void hotwordSearch(String foodName) {
        // Shares the one-second throttle with Enter and row clicks. The field's text is set after
        // keyword, and afterTextChanged resets nothing because the text is not empty.
        if (isCanClick()) {
            mSearchFoodList.clear();
            keyword = foodName;
            keyword_edit_text.setText(foodName);
            // Puts the cursor at the end of the inserted name.
            keyword_edit_text.setSelection(foodName.length());
            keyword_edit_text.setFocusableInTouchMode(true);
            doSearch();
            mFlowLayout.setVisibility(View.GONE);
            mTv_hotSearch.setVisibility(View.GONE);
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard using the window token of the currently focused view.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 热搜流式布局
     */
    private void initSearchFoodFlowLayout() {
        // Chips are built only when hot words were passed in. At most the first six become chips,
        // inside a FlowLayout limited to two lines, so nine names give six chips.
        if (mGridViewFoodNameList != null && mGridViewFoodNameList.size() != 0) {
            mFlowLayout.setVisibility(View.VISIBLE);
            mTv_hotSearch.setVisibility(View.VISIBLE);
            mFlowLayout.setMaxLines(2);// 两行
            mFlowLayout.setHorizontalSpacing(DensityUtils.dip2px(18));// 水平间距
            mFlowLayout.setVerticalSpacing(DensityUtils.dip2px(21));// 竖直间距
            mFlowLayout.setBackgroundColor(getResources().getColor(R.color.color_public_white));// 设置背景颜色
            // Padding values are converted from dp to pixels once and reused for every chip.
            int textPaddingV = DensityUtils.dip2px(4);
            int textPaddingH = DensityUtils.dip2px(12);
            for (int i = 0; i < (mGridViewFoodNameList.size() > 6 ? 6 : mGridViewFoodNameList.size()); i++) {
                // final so the click listener can capture the name for hotwordSearch.
                final String resName = mGridViewFoodNameList.get(i);
                TextView tv_hot = new TextView(this);
                tv_hot.setBackgroundResource(R.drawable.hot_search_background);
                tv_hot.setText(resName);
                tv_hot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(25)));
                tv_hot.setTextSize(13);
                tv_hot.setGravity(Gravity.CENTER);
                tv_hot.setSingleLine(true);
                tv_hot.setEllipsize(TextUtils.TruncateAt.END);
                tv_hot.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);

                //菜名点击事件
                tv_hot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hotwordSearch(resName);
                    }
                });
                mFlowLayout.addView(tv_hot);
            }
        }
    }

    /**
     * One timestamp shared by hot word taps, Enter and row clicks, so an action within a second of
     * any other one is ignored.
     */
    private long lastClickTime = 0;

    /**
     * 距上次点击满1秒才可点击
     *
     * @return 是否可以点击
     */
    private boolean isCanClick() {
        // Example: with the last accepted click at 10,000 ms, a click at 10,700 is refused and
        // does not move the timestamp, while one at 11,000 passes because 1,000 is not below
        // 1,000.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {// 间隔不足1秒时不允许点击
            return false;
        }
        lastClickTime = time;
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        /**
         * 回车键
         */
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isCanClick()) {
                // This local variable shadows the field; the field is set only to the trimmed
                // text, and only when that text is not blank.
                String keyword = keyword_edit_text.getText().toString();

                // Blank or whitespace-only input shows a prompt instead of searching, and its OK
                // button returns focus to the field.
                if (keyword.trim().length() == 0) {
                    DialogUtil
                            .showAlertDialogWithPositiveButton(
                                    FoodSearchActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.prompt_restaurantsearch_keyword_empty),
                                    getResources().getString(
                                            R.string.label_ok),
                                    new PublicDialog.OnSingleButtonClickListener() {

                                        @Override
                                        public void onSingleClick() {
                                            keyword_edit_text.requestFocus();
                                        }
                                    });
                } else {
                    // The trimmed keyword is stored in the field so onResume can restore it in the
                    // search box.
                    this.keyword = keyword.trim();
                    doSearch();

                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 点击返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same path as the on-screen back button, including
        // closing the popup first.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(findViewById(R.id.back_button));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重启
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the keyword is restored so a cart updated elsewhere is shown in the results.
        // requestSoftKeyboard runs afterwards, so its delayed show comes after the hide inside
        // backRefreshData.
        backRefreshData();

        if (!TextUtils.isEmpty(keyword)) {
            // Restoring a non-empty keyword does not trigger the empty-text reset in
            // afterTextChanged.
            keyword_edit_text.setText(keyword);
            keyword_edit_text.setSelection(keyword.length());
        }

        // 每次进来都会自动弹出软键盘
        if (keyword_edit_text != null) {
            requestSoftKeyboard();
        }
    }

    /**
     * Created by startCountDown during initView and cancelled in onDestroy.
     */
    private CountDownTask mCountDownTask;

    /**
     * 销毁活动
     */
    @Override
    protected void onDestroy() {
        // 关闭倒计时
        cancelCountDown();

        super.onDestroy();
        // After these become null, onStart, refreshButtomBar and addToCartAnimation skip the cart
        // work through their null checks.
        mCartpopBg = null;
        cart_view = null;
        AnimationUtil.clearInstance();
        if (timer != null) {
            timer.cancel();
        }
        KeyBoardUtils.closeKeyBoard(this);
        // Matches the registration done in onCreate through registerReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dishesInfoToFoodSearch);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On returning to the screen, any open cart popup is closed, passing 3 as the dismiss
        // argument.
        if (cart_view != null)
            if (cart_view.isShow()) {
                cart_view.dismiss(3);
            }
    }

    /**
     * 点击item监听
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (isCanClick()) {
                // The position must fall inside the result list before an item is read from it.
                if (!mSearchFoodList.isEmpty() && position <= mSearchFoodList.size() - 1) {
                    DSFood dsFood = mSearchFoodList.get(position);
                    // The chosen id is stored as text in the session, and it counts as water when
                    // mWaterMap has that key.
                    RalsaRioSession.getInstance().foodID = dsFood.FoodID + "";
                    boolean isWater = false;
                    if (mWaterMap.containsKey(RalsaRioSession
                            .getInstance().foodID)) {
                        isWater = true;
                    }
                    ImageView mImage = (ImageView) view.findViewById(R.id.businessplan);
                    KeyBoardUtils.closeKeyBoard(FoodSearchActivity.this);
                    //判断该菜品库存倒计时
                    boolean isCountDown = (Integer) ((TextView) view.findViewById(R.id.tv_time_countdown_tag)).getTag() == 1 ? true : false;
                    go2DishesInfoActivity(isWater, RalsaRioSession
                            .getInstance().foodID, mImage, isCountDown);
                }
            }
        }
    };

    /**
     * 监听广播
     */
    public class DishesInfoToFoodSearch extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only stores the flag; the actual refresh waits for onResume, since that is when this
            // screen is visible again.
            isUpdateFoodList = intent.getBooleanExtra("isUpdateFoodList", false);
        }
    }

    /**
     * 发送广播到FoodNew界面
     *
     * @param isUpdateFoodList 是否更新FoodNew界面上的购物列表的UI
     */
    private void sendBroadcastToFoodNew(boolean isUpdateFoodList) {
        Intent intent = new Intent();
        intent.putExtra("isUpdateFoodList", isUpdateFoodList);
        intent.putExtra("isFoodSearchToFoodNew", true);
        // Writes mDSCart back as the session's current cart before broadcasting, so receivers
        // reading the session see this screen's cart.
        RalsaRioSession.getInstance().setCurrentCart(mDSCart);
        intent.setAction(FOODSEARCH_TO_FOODNEW_ACTION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 进入Dishes Info界面
     *
     * @param isWater     是否是水
     * @param foodID      美食ID
     * @param cover       共享动画的图片
     * @param isCountDown 是否库存倒计时
     */
    private void go2DishesInfoActivity(boolean isWater, String foodID, ImageView cover, boolean isCountDown) {

        /**
         * 详细信息 埋点 f-12
         */
        List<String> segmentation = new ArrayList<String>();
        // 设备号
        segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        // 版本号
        segmentation.add(AppUtil.getCollectVersion());
        // 页面类型
        segmentation.add(CollectConstant.FoodActivity);
        // 用户手机号
        segmentation.add(AppUtil.getProfile().PersonalInformation.Mobile);
        // 商家名称
        segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.Name);
        // 区域ID
        segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.AreaID + "");
        // 商家ID
        segmentation.add(mCurrentBusinessDetails == null ? "" : mCurrentBusinessDetails.RestaurantID + "");
        // 菜名
        segmentation.add(mDishesMap.get(foodID) == null ? "" : mDishesMap.get(foodID).Name);
        // Records event f-12 with GPS coordinates and a fixed-order list: device identifier, app
        // version, page constant, the user's mobile number, restaurant name, area id, restaurant
        // id and dish name. Missing restaurant details or a missing dish become empty strings.
        Collect.sharedInstance().recordEvent("f-12", AddressUtil
                .getCoordinates("gpsLongitude"), AddressUtil
                .getCoordinates("gpsLatitude"), segmentation);

        // A dish whose LinkEnable is "1" and that has a non-empty LinkUrl opens the web detail
        // screen; any other dish opens the plain detail screen, which alone receives isCountDown.
        // The dish must exist in mDishesMap, because its fields are read directly.
        Intent intent;

        // 活动链接，进入WebView界面
        if ("1".equals(mDishesMap.get(foodID).LinkEnable) && !TextUtils.isEmpty(mDishesMap.get(foodID).LinkUrl)) {
            intent = new Intent(this, DishesInfoWeb.class);
        }
        // 普通的菜的详情
        else {
            intent = new Intent(this, DishesInfo.class);
            intent.putExtra("isCountDown", isCountDown);
        }

        intent.putExtra("currentRestaurant", mCurrentBusinessDetails);
        intent.putExtra("isWater", isWater);
        intent.putExtra("food", mDishesMap.get(foodID));
        intent.putExtra("foodCategoryList", mFoodCategoryMap);
        intent.putExtra("setMealCart", mDSCart);
        // Names the action this activity listens for, so the detail screen can broadcast its cart
        // change back here.
        intent.putExtra("isDishesInfoToWhere", "com.ralsario.DISHESINFO_TO_FOODSEARCH_ACTION");

        // 5.0以上共享动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The row image and its transition name drive the shared element animation; below
            // Lollipop the screen opens without it.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, cover, cover.getTransitionName());
            startActivityForResult(intent, RESULT_FROM_DISHESINFO, options.toBundle());
        }
        // 5.0以下普通的跳转
        else {
            startActivityForResult(intent, RESULT_FROM_DISHESINFO);
        }
    }

    @Override
    public void Check(int foodId, Object viewHolder, TextView carCountText, boolean addOrDec, List foodTags) {
        // Adapter callback: the holder must be a FoodSearchAdapter.ViewHolder or null, and
        // isDialog is always false from here.
        checkFood(foodId, (FoodSearchAdapter.ViewHolder) viewHolder, carCountText, addOrDec, false, foodTags);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Listens only for the detail screen's action; the receiver is removed in onDestroy.
        dishesInfoToFoodSearch = new DishesInfoToFoodSearch();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralsario.DISHESINFO_TO_FOODSEARCH_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(dishesInfoToFoodSearch, intentFilter);
    }

    public void goOrder() {
        // Without a chosen landmark, the user is sent to pick an address first; the CityID is
        // turned into text and parsed back to an int for the extra.
        if (TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().LandmarkName)) {
            String tempCityID = AddressUtil.getCurrentLandmarkInfo().CityID + "";
            if (TextUtils.isEmpty(tempCityID)) {
                tempCityID = "0";
            }
            Intent intent = new Intent(this, HistoryAddressActivity.class);
            intent.putExtra("CityID", Integer.parseInt(tempCityID));
            startActivity(intent);
        } else {
            // An empty food list does nothing; otherwise relation limits must pass before the
            // order proceeds.
            if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.size() == 0) {
            } else if (checkRelationLimit()) {
                // Logged-out users go to Login with request code 2 and flags marking an
                // order-review login; logged-in users go straight to order review with the cart's
                // delivery cost.
                if (!RalsaRioSession.getInstance().isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(FoodSearchActivity.this, Login.class);
                    intent.putExtra("is_show_left", true);
                    intent.putExtra("isWhere", true);
                    intent.putExtra("login_for_review_order", true);
                    startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(FoodSearchActivity.this, ReviewOrderActivity.class);
                    intent.putExtra("deliveryCost", RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost);
                    intent.putExtra("currentRestaurant", mCurrentBusinessDetails);
                    intent.putExtra("foodCategoryList", mFoodCategoryMap);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 检查购物车的关联限制
     */
    private boolean checkRelationLimit() {

        boolean checkRelationLimit = new CartUtil(
                RalsaRioSession.getInstance().getCurrentCart())
                .checkRelationLimit(RalsarioApplication.getInstance()
                        .getResources(), mFoodCategoryMap);

        // On failure the cart's limitCause text is shown as the message, and the order path stops.
        if (!checkRelationLimit) {
            DialogUtil.showAlertDialogWithPositiveButton(this,
                    RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.limitCause,
                    getResources().getString(R.string.label_ok), null);
            return false;
        }
        return true;
    }

    /**
     * 检查选择框
     *
     * @param foodId         美食ID
     * @param viewHolder     viewHolder
     * @param carCountText   购买数量
     * @param isAddFood      是否添加
     * @param isDialog       是否显示对话框
     * @param foodTags       菜品标签
     */
    private void checkFood(int foodId, FoodSearchAdapter.ViewHolder viewHolder, TextView carCountText,
                           boolean isAddFood, boolean isDialog, List<FoodTags> foodTags) {
        // Flow: a VIP gate on adds only, then the new quantity, then the label text, then cart
        // header setup when needed, then add, change or delete in the cart, and finally refresh
        // and broadcast. currentFood must exist in mDishesMap.
        DSFood currentFood = mDishesMap.get(foodId + "");

        // 判断是否为VIP
        if (isAddFood) {
            // 判断是否为VIP菜品
            DSFoodCategory dsFoodCategory = mFoodCategoryMap.get(currentFood.FoodCatagoryID + "");
            // The gate applies only when the dish's category has OnlyVip equal to 1. A logged-out
            // user is sent to Login with request code 2; a logged-in user whose VipStatus is not 1
            // sees the VIP notice. Both return before the cart changes, and decreases skip the
            // gate entirely.
            if (dsFoodCategory != null && mFoodCategoryMap.get(currentFood.FoodCatagoryID + "").OnlyVip == 1) {
                // 未登录
                if (!RalsaRioSession.getInstance().isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Login.class);
                    intent.putExtra("is_show_left", true);
                    intent.putExtra("isWhere", true);
                    intent.putExtra("login_for_add_to_cartview", true);
                    startActivityForResult(intent, 2);
                    return;
                }
                // 该用户不是VIP用户
                else if (RalsaRioSession.getInstance().isLogined && AppUtil.getProfile().PersonalInformation.VipStatus != 1) {
                    showNoticeToOpenVip();
                    return;
                }
            }
        }

        CartUtil cartUtil = new CartUtil(mDSCart);
        boolean isWater = false;
        if (mWaterMap.containsKey(String.valueOf(foodId))) {
            isWater = true;
        }
        if (isAddFood) {
            // The fly-to-cart animation starts before the cart is changed, and only for additions.
            addToCartAnimation();
        }
        float quantity = 0;

        TextView count;
        // Uses the row holder's count label when one is passed, and otherwise the label supplied
        // by the caller.
        if (viewHolder != null) {
            count = viewHolder.count;
        } else {
            count = carCountText;
        }
        // The current quantity is taken from the matching cart map, or 0 when the item is not in
        // the cart.
        if (isWater) {
            quantity = Float.parseFloat(String.valueOf(cartUtil.waterExist(currentFood.FoodID) ? mDSCart.cartRestaurant.WaterItems.get(foodId + "").Quantity : 0.0F));
        } else {
            quantity = Float.parseFloat(String.valueOf(cartUtil.exist(currentFood.FoodID) ? mDSCart.cartRestaurant.OrderFoodItems.get(foodId + "").Quantity : 0.0F));
        }
        if (isAddFood) {
            // From zero the quantity jumps to MinOrderQuantity, so with a minimum of 2 the label
            // shows "2". When StringUtils.isFloat accepts the value, it is replaced by
            // StringUtils.FloatTInt instead of being incremented; any other value goes up by 1.
            if (quantity == 0) {
                quantity = currentFood.MinOrderQuantity;
            } else if (StringUtils.isFloat(quantity)) {
                quantity = StringUtils.FloatTInt(quantity);
            } else {
                quantity += 1;
            }
            // The pattern keeps at most two decimals without trailing zeros, so 2.5 shows as "2.5"
            // and 3.0 as "3".
            count.setText(StringUtils.decimalFormat(Float.valueOf(quantity), "#######.##"));
        } else {
            // With a minimum of 2: quantity 5 becomes 4, 2.5 becomes 2 because 1.5 is below the
            // minimum, and 2 drops to 0.
            if (quantity > currentFood.MinOrderQuantity) {
                if (quantity - 1 < currentFood.MinOrderQuantity) {
                    quantity = currentFood.MinOrderQuantity;
                } else {
                    quantity -= 1;
                }
            } else {
                quantity = 0;
            }
            String count_str = StringUtils.decimalFormat(quantity, "#######.##");
            // Zero is shown as an empty label rather than "0".
            count_str = count_str.equals("0") ? "" : count_str;
            count.setText(count_str);
        }

        // 购物车为空时设置餐厅信息
        if (mDSCart.cartRestaurant.OrderFoodItems.size() == 0) {
            mDSCart.cartRestaurant.RestaurantID = Integer.parseInt(SPUtil.get("restaurantID"));
            mDSCart.cartRestaurant.IsPre = mCurrentBusinessDetails.IsPre;
            mDSCart.cartRestaurant.ApplyArea = mCurrentBusinessDetails.ApplyArea;
            mDSCart.AreaID = mCurrentBusinessDetails.AreaID;
            mDSCart.cartRestaurant.RestaurantName = mCurrentBusinessDetails.Name;
            if (mDSCart.cartInfo.DeliveryTime == 0) {
                mDSCart.cartInfo.calendar = null;
            }
        }

        // Water operations get the session cart while CartUtil wraps mDSCart; both are the same
        // object while mDSCart tracks the session.
        DSCart currentCart = RalsaRioSession.getInstance().getCurrentCart();

        // Quantities are parsed back from the label text. The add path always formats a number,
        // and on a decrease the empty label for zero is never parsed, because quantity 0 takes the
        // delete branch.
        if (isAddFood) {
            if (isWater) {
                if (!cartUtil.waterExist(foodId)) {
                    cartUtil.addWater(currentCart, currentFood,
                            Float.parseFloat(count.getText().toString()));
                } else {
                    cartUtil.modWater(currentCart, currentFood,
                            Float.parseFloat(count.getText().toString()));
                }

            } else {
                if (!cartUtil.exist(foodId)) {
                    cartUtil.addFood(Float
                            .parseFloat(count.getText().toString()), mCurrentBusinessDetails, currentFood, mDishesMap.get(String.valueOf(currentFood.PackagingBoxID)));
                } else {
                    cartUtil.modFoodQuantity(Float.parseFloat(count.getText()
                            .toString()), mCurrentBusinessDetails, currentFood, mDishesMap.get(String.valueOf(currentFood.PackagingBoxID)));
                }
            }

        } else {
            if (quantity > 0) {

                if (isWater) {
                    cartUtil.modWater(currentCart, currentFood,
                            Float.parseFloat(count.getText().toString()));
                } else {
                    cartUtil.modFoodQuantity(Float.parseFloat(count.getText()
                            .toString()), mCurrentBusinessDetails, currentFood, mDishesMap.get(String.valueOf(currentFood.PackagingBoxID)));
                }
            } else {
                if (isWater) {
                    cartUtil.delWater(currentCart, currentFood);
                } else {
                    cartUtil.delFood(mCurrentBusinessDetails, currentFood, mDishesMap.get(String.valueOf(currentFood.PackagingBoxID)));
                }
            }

        }
        // The list and the cart bar are redrawn before the other screen is notified.
        refreshData(viewHolder);
        // 发送广播到主界面，进行UI操作
        sendBroadcastToFoodNew(true);
    }

    /**
     * 刷新数据
     */
    public void refreshData(FoodSearchAdapter.ViewHolder viewHolder) {
        // The shared id lists are cleared and refilled in place from the cart maps, so the
        // adapter's references stay valid. HashMap iteration order is unspecified, so the ids may
        // not follow cart insertion order. With a null cart only the adapter is updated.
        if (mDSCart != null) {
            HashMap<String, DSFood> cartFoodMap = mDSCart.cartRestaurant.OrderFoodItems;
            HashMap<String, DSFood> cartWaterMap = mDSCart.cartRestaurant.WaterItems;
            Collection<DSFood> cartFoodItems = cartFoodMap.values();
            Collection<DSFood> cartWaterItems = cartWaterMap.values();
            mFoodIdList.clear();
            mWaterIdList.clear();
            for (DSFood item : cartFoodItems) {
                mFoodIdList.add(item.FoodID);
            }
            for (DSFood item : cartWaterItems) {
                mWaterIdList.add(item.FoodID);
            }
            mFoodSearchAdapter.setData(mSearchFoodList, mDSCart, mFoodIdList, mWaterIdList);
            refreshButtomBar();
        } else {
            mFoodSearchAdapter.setData(mSearchFoodList, mDSCart, mFoodIdList, mWaterIdList);
        }
    }

    /**
     * 刷新底部栏
     */
    public void refreshButtomBar() {
        if (cart_view != null) {
            // Gives cart_view the activity's cart object and redraws it; this is skipped once
            // onDestroy has cleared cart_view.
            cart_view.setDSCart(mDSCart);
            cart_view.setOrderButton(false);
            cart_view.refreshData();
        }
    }

    /**
     * 添加购物车动画
     */
    public void addToCartAnimation() {
        // Runs only while the cart popup is closed. The AnimationUtil singleton is cleared in
        // onDestroy.
        if (cart_view != null && !cart_view.isShow()) {
            cart_view.getLocationInWindow();
            Window window = this.getWindow();
            AnimationUtil.getInstance().addToCartAnimation(
                    getApplicationContext(), window, false, 0, cart_view);

        }
    }

    /**
     * 回来刷新数据
     */
    private void backRefreshData() {
        // Works only after a detail screen signalled a change, and takes the session's current
        // cart as mDSCart in place of the old reference.
        if (isUpdateFoodList) {
            //购物后保存的东西
            mDSCart = RalsaRioSession.getInstance().getCurrentCart();
            refreshData(null);
            keyword_edit_text.setFocusableInTouchMode(true);
            //隐藏软件盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard using the window token of the currently focused view.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            //发送广播FoodNew
            sendBroadcastToFoodNew(true);
            // Reset last so a single broadcast triggers one refresh.
            isUpdateFoodList = false;
        }
    }

    public void showNoticeToOpenVip() {
        // The left button opens the VIP signup screen; the right button does nothing here.
        DialogUtil.showAlertDialog(this, getResources().getString(R.string.vip_user_str),
                getResources().getString(R.string.open_vip), getResources().getString(R.string.i_know),
                new PublicDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        Intent intent = new Intent(mContext, ToBeVipActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onRightClick() {
                    }
                }, true);
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // A new task is created on each call and handed to the adapter, so this has to run after
        // mFoodSearchAdapter exists.
        mCountDownTask = CountDownTask.create();
        mFoodSearchAdapter.setCountDownTask(mCountDownTask);

    }

    /**
     * 关闭倒计时
     */
    private void cancelCountDown() {

        // The adapter is given null before the task is cancelled.
        mFoodSearchAdapter.setCountDownTask(null);
        mCountDownTask.cancel();

    }
}
