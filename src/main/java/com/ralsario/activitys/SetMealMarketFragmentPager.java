/*
 * Shows one page of a set-meal pager. It loads a restaurant's food list, category list and details
 * in one batched request, builds a two-level menu with dishes from VIP-only categories placed
 * first, and lets the user add or remove dishes in a cart handed in by the host activity. The
 * reply is parsed on a worker thread that fills foodMap, waterMap and foodCategoryList, then posts
 * message 0 to MyHandler, which runs initData and initView on the main thread. Each quantity
 * change goes through checkFood, which updates the cart through CartUtil and then calls
 * refreshData to rewrite this page's slot in foodIdList and ask the host to refresh its bottom
 * bar. The host must be a SetMealMarketActivity, must supply the arguments read in onCreate and
 * must set the refresh listener before any dish is added.
 */
package com.ralsario.activitys;

import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.SetMealMarketAdapter;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.handler.BaseHandler;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.FoodTags;
import com.ralsario.models.Profile;
import com.ralsario.models.SetMealMarketFirstMenu;
import com.ralsario.models.SetMealMarketSecondMenu;
import com.ralsario.models.Tags;
import com.ralsario.models.response.GetFoodCatagoryListResp;
import com.ralsario.models.response.GetFoodListResponse;
import com.ralsario.models.response.GetRestaurantDetailResp;
import com.ralsario.models.response.body.GetFoodCatagoryListBody;
import com.ralsario.models.response.body.GetFoodListResponseBody;
import com.ralsario.models.response.body.GetRestaurantDetailBody;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetFoodCatagoryList;
import com.ralsario.protocol.GetFoodList;
import com.ralsario.protocol.GetRestaurantDetail;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.RoundTagUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.NoticeDialog;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.RequestLoading;
import com.ralsario.widget.StickyListHeadersListView;
import com.ralsario.widget.countdown.CountDownTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能:专项餐viewPager中的fragment
 */
public class SetMealMarketFragmentPager extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, shortPartCkeckedListener {

    /**
     * Root view inflated in onCreateView; findView looks up every child from it, so findView can
     * only run after inflation.
     */
    private View view;
    /**
     * Switches the page between its loading, error and normal states over loadingLayout. It is
     * created in findView, so getData needs findView to have run first.
     */
    private RequestLoading mRequestLoading;

    private RelativeLayout loadingLayout; // 整个加载布局
    private StickyListHeadersListView set_meal_market_food_list;
    public SetMealMarketAdapter adapter;

    private LinearLayout header;

    // 餐馆的上部信息条
    private LinearLayout notice;

    // 服务器时间与手机时间的差
    private long moblieTimeAndCurrentTIme;
    /**
     * Food and water-bar items merged under their FoodID strings. Water entries overwrite food
     * entries with the same key because they are put in last. Lookups by dish ID when adding,
     * removing or opening a dish, and packaging-box lookups by PackagingBoxID, go through this
     * map.
     */
    private LinkedHashMap<String, DSFood> dishesMap;

    /**
     * Categories keyed by FoodCatagoryID as a string, filled by GetFoodCatagoryList and also
     * handed to the adapter and to the host's cart view.
     */
    public HashMap<String, DSFoodCategory> foodCategoryList;

    private NoticeDialog noticeDialog;

    /**
     * Receives message 0 after a load, or an error code, and does the resulting UI work on the
     * main thread.
     */
    private MyHandler handler;
    /**
     * One entry per category, rebuilt in initData.
     */
    private List<SetMealMarketFirstMenu> firstMenus;
    /**
     * One entry per orderable dish, with dishes from VIP-only categories placed ahead of the rest.
     */
    private List<SetMealMarketSecondMenu> secondMenus;
    /**
     * Scratch lists used only inside initData and cleared at its end.
     */
    private List<SetMealMarketFirstMenu> temporaryFirstMenus;
    private List<SetMealMarketSecondMenu> temporarySecondMenus;
    public DSRestaurant mCurrentRestaurant;
    /**
     * FoodID string to dish from the main food list; waterMap holds water-bar items the same way.
     * Both stay null until the first successful load, and onCreateView uses that to decide whether
     * to fetch.
     */
    private LinkedHashMap<String, DSFood> foodMap;
    private LinkedHashMap<String, DSFood> waterMap;
    /**
     * The cart for this page. onActivityResult replaces it with the activity's cart for the same
     * page position.
     */
    private DSCart setMealCart;
    /**
     * One list of ordered FoodIDs per pager page; this fragment only rewrites the entry at
     * pagePosition.
     */
    private ArrayList<ArrayList<Integer>> foodIdList;
    private DSArea currentArea;
    private refreshButtomBarListener refreshBarListener;
    /**
     * Index of this page in the pager, used to pick its slot in foodIdList and its cart in the
     * activity's cart list.
     */
    private int pagePosition;
    /**
     * True while the page is visible, so a category list that arrives later is pushed to the cart
     * view only by the visible page.
     */
    private boolean isSetFoodCategoryList;
    private Context mContext;
    /**
     * Countdown task shared with the adapter; replaced in startCountDown and cancelled in
     * onDestroy.
     */
    private CountDownTask mCountDownTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the login and VIP intents built later in callbacks have a context.
        mContext = getActivity();

        // getArguments must be non-null and should carry "currentRestaurant", "setMealCart" and
        // "foodIdList"; this code supplies no fallback for any of them.
        Bundle bundle = getArguments();
        mCurrentRestaurant = new DSRestaurant();

        // The restaurant object is new, so its food and category lists start empty. Only
        // businessDetails comes from the arguments, and addBusinessDetail later overwrites some of
        // its fields.
        mCurrentRestaurant.businessDetails = (BusinessDetails) bundle.get("currentRestaurant");
        // 当前的页面位置
        pagePosition = bundle.getInt("pagePosition", 0);

        setMealCart = (DSCart) bundle.getSerializable("setMealCart");

        foodIdList = (ArrayList<ArrayList<Integer>>) bundle.getSerializable("foodIdList");

        //最近区域信息对象
        currentArea = AreaDBUtil.getAreaList().get("" + AddressUtil.getCurrentLandmarkInfo().AreaId);

        // Created with the fragment rather than with the view, so it survives view recreation;
        // onDestroy clears its queue.
        handler = new MyHandler(this);
    }

    /**
     * Sends the food-list, category-list and restaurant-detail calls as one request. The three
     * names must match the cases in getRequestStr, and responseClass lists the matching response
     * types in the same order.
     */
    private void getData() {
        // Shows the loading state while the request is in flight.
        mRequestLoading.statusToInLoading();

        ArrayList<String> construct = new ArrayList<String>();
        construct.add("GetFoodList");
        construct.add("GetFoodCatagoryList");
        construct.add("GetRestaurantdetail");

        Class<?>[] responseClass = {GetFoodListResponse.class, GetFoodCatagoryListResp.class,
                GetRestaurantDetailResp.class};

        try {
            // The fragment itself is passed along, and onDestroy calls cancelAll with the same
            // object.
            JSONRequestManager.post(this, getRequestStr(construct), new RequestModelListener() {

                @Override
                public void requestSuccess(final List<Object> json) {

                    // A null or empty reply shows the retryable no-network state and nothing else
                    // runs.
                    if (json == null || json.size() == 0) {
                        mRequestLoading.statusToNoNetwork(true);
                        return;
                    }
                    // Parsing runs off the main thread. Fields are filled here, and the list views
                    // are built only after message 0 reaches the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg;

                            // 处理数据和界面
                            for (Object obj : json) {
                                // Each reply item is matched by type and skipped when its Body is
                                // null. A missing food or category part therefore leaves its field
                                // null, and the handler then shows the no-network state.
                                if (obj != null && obj instanceof GetFoodListResponse
                                        && ((GetFoodListResponse) obj).Body != null) {
                                    // 求手机与服务器时间的差
                                    moblieTimeAndCurrentTIme = ((GetFoodListResponse) obj).Timestamp * 1000L - System.currentTimeMillis();
                                    // The offset computed just above first converts the server
                                    // Timestamp from seconds to milliseconds. A Timestamp of 5,000
                                    // s becomes 5,000,000 ms, and with the phone at 4,998,000 ms
                                    // the offset is +2,000 ms. The offset is later passed to the
                                    // adapter.
                                    GetFoodList(((GetFoodListResponse) obj).Body);

                                } else if (obj != null && obj instanceof GetFoodCatagoryListResp
                                        && ((GetFoodCatagoryListResp) obj).Body != null) {
                                    GetFoodCatagoryList(((GetFoodCatagoryListResp) obj).Body);

                                } else if (obj != null && obj instanceof GetRestaurantDetailResp
                                        && ((GetRestaurantDetailResp) obj).Body != null) {
                                    addBusinessDetail(((GetRestaurantDetailBody) ((GetRestaurantDetailResp) obj).Body).items);

                                }
                            }

                            // Message 0 is sent after the loop even when parts were missing; the
                            // handler checks for that case.
                            msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }

                @Override
                public void requestError(int errorType, String error) {
                    // Error type 130 goes straight to the no-network state. Any other code is
                    // forwarded to the handler, which turns it into text through
                    // RalsaRioSession.error.
                    if (errorType == 130) {
                        mRequestLoading.statusToNoNetwork(true);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = errorType;
                        handler.sendMessage(msg);
                    }
                }
            }, responseClass);

        } catch (AuthFailureError e) {
            // A failure before sending shows the same retryable no-network state as a failed
            // reply.
            e.printStackTrace();
            mRequestLoading.statusToNoNetwork(true);
        }

    }

    /**
     * Builds one JSON object per call name in list order and returns them as a JSON array string.
     * A name that matches no case adds an empty object.
     */
    private String getRequestStr(ArrayList<String> construct) {
        JSONArray jsonArray = new JSONArray();

        for (String str : construct) {

            JSONObject jsonObject = new JSONObject();

            switch (str) {
                case "GetFoodList":
                    // The third argument is 1 when no area was found at onCreate or when the
                    // area's IsopenWaterBar is 0, and 0 otherwise; an area with IsopenWaterBar 1
                    // gives 0.
                    jsonObject = new GetFoodList().encoding(mCurrentRestaurant.businessDetails.AreaID,
                            mCurrentRestaurant.businessDetails.RestaurantID + "",
                            currentArea == null ? 1 : currentArea.IsopenWaterBar == 0 ? 1 : 0,
                            mCurrentRestaurant.businessDetails.FavorableCode);
                    break;
                case "GetFoodCatagoryList":
                    jsonObject = new GetFoodCatagoryList().encoding(mCurrentRestaurant.businessDetails.AreaID,
                            mCurrentRestaurant.businessDetails.RestaurantID + "");
                    break;
                case "GetRestaurantdetail":
                    // Unlike the two food calls, this one passes the area ID as a string.
                    jsonObject = new GetRestaurantDetail().encoding(
                            mCurrentRestaurant.businessDetails.AreaID + "",
                            mCurrentRestaurant.businessDetails.RestaurantID + "");
                    break;
            }
            jsonArray.put(jsonObject);
        }

        return jsonArray.toString();
    }

    /**
     * Replaces both maps on every load, so dishes from an earlier load do not survive. A food with
     * a non-empty Tags list takes MaxQuantity from its first tag's Quantity, so Tags [{Quantity
     * 3}, {Quantity 5}] gives MaxQuantity 3.
     */
    private void GetFoodList(GetFoodListResponseBody response) {
        foodMap = new LinkedHashMap<String, DSFood>();
        waterMap = new LinkedHashMap<String, DSFood>();
        for (int i = 0; i < response.FoodItems.size(); i++) {
            DSFood f = response.FoodItems.get(i);
            //默认加减数量规则
            if (f.Tags != null && f.Tags.size() != 0) {
                f.MaxQuantity = f.Tags.get(0).Quantity;
            }
            foodMap.put(f.FoodID + "", f);
        }

        // Water-bar items are optional; when they are absent, waterMap stays empty but non-null.
        if (response.WaterBarItems != null && response.WaterBarItems.size() != 0) {
            for (int i = 0; i < response.WaterBarItems.size(); i++) {
                DSFood w = response.WaterBarItems.get(i);
                waterMap.put(w.FoodID + "", w);
            }
        }
    }

    /**
     * Rebuilds the category map from scratch. Keys are category IDs as strings, so a repeated ID
     * keeps its last entry.
     */
    private void GetFoodCatagoryList(GetFoodCatagoryListBody body) {
        foodCategoryList = new HashMap<String, DSFoodCategory>();
        for (int i = 0; i < body.FoodCatagoryItems.size(); i++) {
            DSFoodCategory f = body.FoodCatagoryItems.get(i);
            foodCategoryList.put(f.FoodCatagoryID + "", f);
        }

        // Pushes the categories to the cart view only while this page is visible.
        // setUserVisibleHint does the same push if the page becomes visible later.
        if (isSetFoodCategoryList) {

            ((SetMealMarketActivity) getActivity()).getCartView().setFoodCategory(foodCategoryList);
        }
    }

    /**
     * Copies only these detail fields into the existing businessDetails. Fields such as the IDs,
     * name, status and tags keep the values that came from the arguments.
     */
    private void addBusinessDetail(BusinessDetails businessDetails2) {
        mCurrentRestaurant.businessDetails.AppraiseCount = businessDetails2.AppraiseCount;
        mCurrentRestaurant.businessDetails.SupportHotFoods = businessDetails2.SupportHotFoods;
        mCurrentRestaurant.businessDetails.Address = businessDetails2.Address;
        mCurrentRestaurant.businessDetails.Phone = businessDetails2.Phone;
        mCurrentRestaurant.businessDetails.Remark = businessDetails2.Remark;

        mCurrentRestaurant.businessDetails.SupportInvoice = businessDetails2.SupportInvoice;
        mCurrentRestaurant.businessDetails.InvoiceRemark = businessDetails2.InvoiceRemark;
        mCurrentRestaurant.businessDetails.PackagingCostPolicy = businessDetails2.PackagingCostPolicy;
        mCurrentRestaurant.businessDetails.EarlyWarinStatus = businessDetails2.EarlyWarinStatus;
        mCurrentRestaurant.businessDetails.PackagingParameter = businessDetails2.PackagingParameter;
    }

    // fragment创建调用oncreate后的第一个函数
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.set_meal_market_fragment_pager, container, false);

        /**
         * L以上版本修改方法
         */
        if (Build.VERSION.SDK_INT >= 21) {

            // Set on the host activity, so it applies to shared-element exits started from that
            // activity, such as the dish-detail transition in go2DishesInfoActivity.
            getActivity().setExitSharedElementCallback(new SharedElementCallback() {

                @Override
                public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                    // sharedElement 表示当前捕获的View
                    // returns 返回这个bitmap

                    Bitmap bitmap = null;
                    // The snapshot takes the element's on-screen bounds rounded to whole pixels. A
                    // zero-width or zero-height element gives a null snapshot.
                    int w = Math.round(screenBounds.width());
                    int h = Math.round(screenBounds.height());
                    if (w > 0 && h > 0) {
                        Matrix matrix = new Matrix();
                        matrix.set(viewToGlobalMatrix);
                        // Shifts the drawing so the top-left of the screen bounds lands at the
                        // bitmap origin; for bounds starting at (40, 120), the view is drawn
                        // offset by (-40, -120).
                        matrix.postTranslate(-screenBounds.left, -screenBounds.top);

                        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(bitmap);
                        canvas.concat(matrix);
                        sharedElement.draw(canvas);
                    }

                    return bitmap;
                }
            });
        }

        // findView must come before both branches, because getData uses mRequestLoading and
        // initView uses the list view.
        findView();
        // 还没有数据时联网获取，否则直接使用已加载的数据
        if (foodMap == null || foodCategoryList == null) {
            getData();
        } else {
            // The fragment keeps its maps when only its view is destroyed, so a recreated view is
            // rebuilt from them without a new request.
            initData();
            initView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();
    }


    /**
     * The activity, cart view and categories may not exist yet, so each is checked before the
     * push. The flag is set either way so a later category load can push instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            isSetFoodCategoryList = true;
            if (getActivity() != null &&
                    ((SetMealMarketActivity) getActivity()).getCartView() != null &&
                    foodCategoryList != null && !foodCategoryList.isEmpty()) {
                ((SetMealMarketActivity) getActivity()).getCartView().setFoodCategory(foodCategoryList);
            }
        } else {
            isSetFoodCategoryList = false;
        }
    }

    /**
     * Builds the menu from the loaded maps, so foodCategoryList and foodMap must be non-null; the
     * handler and onCreateView check this before calling. The restaurant's lists are cleared first
     * so repeated calls do not duplicate entries.
     */
    private void initData() {
        dishesMap = new LinkedHashMap<>();
        if (foodMap != null) {
            dishesMap.putAll(foodMap);
        }
        if (waterMap != null) {
            dishesMap.putAll(waterMap);
        }

        //处理菜品分类
        firstMenus = new ArrayList<>();
        temporaryFirstMenus = new ArrayList<>();
        mCurrentRestaurant.FoodCatagoryItems.clear();
        // Category order follows HashMap iteration, which HashMap does not define, so firstMenus
        // has no guaranteed order.
        for (DSFoodCategory category : foodCategoryList.values()) {
            mCurrentRestaurant.FoodCatagoryItems.add(category);
        }
        int length = mCurrentRestaurant.FoodCatagoryItems.size();
        for (int i = 0; i < length; i++) {
            SetMealMarketFirstMenu firstMenu = new SetMealMarketFirstMenu();
            firstMenu.setId(mCurrentRestaurant.FoodCatagoryItems.get(i).FoodCatagoryID);
            firstMenu.setNameDesc(mCurrentRestaurant.FoodCatagoryItems.get(i).Desc);
            firstMenu.setName(mCurrentRestaurant.FoodCatagoryItems.get(i).Name);
            // 会员专享的分类
            if (mCurrentRestaurant.FoodCatagoryItems.get(i).OnlyVip == 1) {
                // Categories flagged OnlyVip 1 are also remembered, so their dishes can be moved
                // to the front below.
                temporaryFirstMenus.add(firstMenu);
            }
            firstMenus.add(firstMenu);
        }


        secondMenus = new ArrayList<>();
        temporarySecondMenus = new ArrayList<>();
        mCurrentRestaurant.FoodItems.clear();
        for (DSFood food : foodMap.values()) {
            // Only dishes with OnSite 1, a non-zero category and a category present in
            // foodCategoryList are listed. Water-bar items are not added here, although dishesMap
            // holds them.
            if (food.OnSite == 1 && food.FoodCatagoryID != 0) {
                if (foodCategoryList.get(String.valueOf(food.FoodCatagoryID)) != null) {
                    mCurrentRestaurant.FoodItems.add(food);
                }

            }
        }
        int len = mCurrentRestaurant.FoodItems.size();
        for (int i = 0; i < len; i++) {
            if (mCurrentRestaurant.FoodItems.get(i).FoodCatagoryID != 0) {
                SetMealMarketSecondMenu secondMenu = new SetMealMarketSecondMenu();
                secondMenu.setParentId(mCurrentRestaurant.FoodItems.get(i).FoodCatagoryID);
                secondMenu.setName(mCurrentRestaurant.FoodItems.get(i).Name);
                secondMenu.setFood(mCurrentRestaurant.FoodItems.get(i));
                //没有会员专享分类时，直接就给二级分类添加上就行
                if (temporaryFirstMenus.size() == 0) {
                    secondMenus.add(secondMenu);
                } else {
                    boolean isVipMenu = false;
                    // A dish counts as VIP when its parent ID matches the ID of any VIP category.
                    for (SetMealMarketFirstMenu menu : temporaryFirstMenus) {
                        if (menu.getId() == secondMenu.getParentId()) {
                            isVipMenu = true;
                            break;
                        }
                    }
                    if (isVipMenu) {

                        temporarySecondMenus.add(secondMenu);
                    } else {

                        secondMenus.add(secondMenu);
                    }
                }
            }
        }

        // 会员专享的菜品排在最前面
        for (int i = 0; i < temporarySecondMenus.size(); i++) {
            // Inserting each VIP dish at index i keeps their relative order ahead of the rest.
            // With secondMenus [A, B] and VIP dishes [V1, V2], the loop gives [V1, A, B] and then
            // [V1, V2, A, B].
            secondMenus.add(i, temporarySecondMenus.get(i));
        }
        //使用完成后要清除，不然下次添加的时候 temporary里依然有值
        temporaryFirstMenus.clear();
        temporarySecondMenus.clear();
    }


    /**
     * Looks up the loading area and list, and inflates the header once per view; it runs each time
     * the view is created.
     */
    private void findView() {
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);

        mRequestLoading = new RequestLoading(getActivity(),loadingLayout);
        // The retry action reruns the whole batched load.
        mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
            @Override
            public void reLoading() {
                getData();
            }
        });


        // 设置顶部上部的Header
        header = (LinearLayout) View.inflate(getActivity(),
                R.layout.set_meal_market_fragment_pager_header, null);
        // The header is inflated without a parent and only attached to the list in initView, when
        // there is something to show.
        notice = (LinearLayout) header.findViewById(R.id.notice);

        // 初始化组件和事件
        set_meal_market_food_list = (StickyListHeadersListView) view.findViewById(R.id.set_meal_market_food_list);
        // Headers are drawn over the list but do not stick at the top.
        set_meal_market_food_list.setDrawingListUnderStickyHeader(true);
        set_meal_market_food_list.setAreHeadersSticky(false);

    }

    /**
     * Fills the header, attaches it when needed, creates the adapter and starts the countdown. It
     * runs after initData because the adapter takes the menus that initData built.
     */
    private void initView() {
        // 设置公告(包括营业中、休息中)
        setNotice();

        // 营业中或有公告时才显示头部
        if (mCurrentRestaurant.businessDetails.RestaurantStatus != 2
                || (mCurrentRestaurant.businessDetails.Tags != null && mCurrentRestaurant.businessDetails.Tags.size() != 0)) {
            // Status 2 with no tags leaves the header out. onItemClick subtracts the header count,
            // so list positions still map onto secondMenus either way.
            set_meal_market_food_list.addHeaderView(header, null, false);
        }

        // The adapter gets mode 1 when there is exactly one category and mode 2 otherwise;
        // onActivityResult applies the same rule through setParams.
        if (firstMenus.size() == 1) {
            adapter = new SetMealMarketAdapter(1, pagePosition, mCurrentRestaurant.businessDetails.RestaurantStatus, getActivity(),
                    setMealCart, firstMenus, secondMenus, foodIdList, foodCategoryList, moblieTimeAndCurrentTIme);

        } else {
            adapter = new SetMealMarketAdapter(2, pagePosition, mCurrentRestaurant.businessDetails.RestaurantStatus, getActivity(),
                    setMealCart, firstMenus, secondMenus, foodIdList, foodCategoryList, moblieTimeAndCurrentTIme);

        }

        // The adapter reports plus and minus taps back through Check.
        adapter.setOnMessageBackupListener(this);

        set_meal_market_food_list.setAdapter(adapter);
        set_meal_market_food_list.setOnItemClickListener(this);

        // Gives the new adapter a fresh countdown task and cancels any earlier one.
        startCountDown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rest_top:
                showNoticeDialog();
                break;
        }
    }


    long lastClickTime = 0;

    private boolean isclicPhoto() {

        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClickTime < 500) {

            return false;
        } else {
            lastClickTime = currentTime;
            return true;
        }
    }

    // 设置公告或营业时间
    public void setNotice() {
        // A detached fragment skips this, because the strings and tag views need the activity.
        if (getActivity() == null) {
            return;
        }
        // 判断是否"营业中" 两种展示方式
        if (mCurrentRestaurant.businessDetails.RestaurantStatus != 2
                && mCurrentRestaurant.businessDetails.IsPre != 1) {
            // When the status is not 2 and IsPre is not 1, a delivery-time tag built from
            // DeliveryDelay is added first and the header is shown. Otherwise the header is
            // hidden, unless restaurant tags follow.
            Tags tag = new Tags();
            tag.Name = mCurrentRestaurant.businessDetails.DeliveryDelay + "";
            tag.Color = "50b8f3";
            tag.Description = getActivity().getString(R.string.label_service_arrive_time, mCurrentRestaurant.businessDetails.DeliveryDelay);
            if (getActivity() != null) {
                notice.addView(RoundTagUtil.setTags(getActivity(), R.color.font_public_gray, 0, 0, null, tag, mCurrentRestaurant.businessDetails, true));
            }
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
        // 后台返回的公告
        int len;
        // Tags sent by the server are appended after it, and any such tag makes the header visible
        // again, even for status 2.
        if (mCurrentRestaurant.businessDetails.Tags != null
                && mCurrentRestaurant.businessDetails.Tags.size() != 0) {
            len = mCurrentRestaurant.businessDetails.Tags.size();
            for (int i = 0; i < len; i++) {
                if (getActivity() != null) {
                    notice.addView(RoundTagUtil.setTags(getActivity(), R.color.font_public_gray, 0, 0, null, mCurrentRestaurant.businessDetails.Tags.get(i), mCurrentRestaurant.businessDetails, true));
                }
            }
            header.setVisibility(View.VISIBLE);
        }

    }

    // 设置公告显示的Tag
    private TextView getNoticeTagIcon(Tags tag) {

        TextView noticeIcon = new TextView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(17f), DensityUtils.dip2px(17f));

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        noticeIcon.setLayoutParams(params);
        noticeIcon.setGravity(Gravity.CENTER);// 设置文本内容居中
        noticeIcon.setPadding(0, 0, 0, DensityUtils.dip2px(2f));

        int alpha = 0xff000000;
        if (mCurrentRestaurant.businessDetails.RestaurantStatus == 2) {
            alpha = 0xaa000000;
        }

        int color = Integer.parseInt(tag.Color.replace("#", ""), 16) + alpha;

        float[] outerRadii = {25f, 25f, 25f, 25f, 25f, 25f, 25f, 25f};
        Shape s = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(s);
        shapeDrawable.getPaint().setColor(color);
        if (tag.ActionType == 9) {
            shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
            noticeIcon.setTextColor(color);
        } else {
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            noticeIcon.setTextColor(this.getResources().getColor(R.color.color_public_white));
        }

        noticeIcon.setBackgroundDrawable(shapeDrawable);

        noticeIcon.setTextSize(12f);
        noticeIcon.setText(tag.Name);

        return noticeIcon;
    }


    /**
     * Adapter callback for a plus or minus tap: key is the dish ID and checked means add. The
     * holder is cast to the adapter's ViewHolder, so the adapter must pass that type or null.
     */
    @Override
    public void Check(int key, Object holder, TextView tv_count, boolean checked, List foodTags) {
        checkFood(key, (SetMealMarketAdapter.ViewHolder) holder, tv_count,
                checked, false, foodTags);
    }


    // 点菜(加菜、减菜)
    private void checkFood(final int id, SetMealMarketAdapter.ViewHolder holder, final TextView tv_count,
                           final boolean isAdd, boolean isDialog, List<FoodTags> foodTags) {


        // The ID is looked up as a string key, and the dish must be present because its fields are
        // read below without a check.
        DSFood food = dishesMap.get(id + "");

        CartUtil cartUtil = new CartUtil(setMealCart);

        // Adding a dish from an OnlyVip category needs a logged-in member. A guest is sent to
        // Login with request code 2 from this fragment, so that result arrives in
        // onActivityResult. A logged-in non-member sees the VIP dialog instead. Both cases return
        // before any count or cart change, and removals skip this check.
        if (isAdd) {
            DSFoodCategory dsFoodCategory=foodCategoryList.get(food.FoodCatagoryID+"");

            if(dsFoodCategory!=null && foodCategoryList.get(food.FoodCatagoryID+"").OnlyVip==1){

                //判断是否为会员
                if(!RalsaRioSession.getInstance().isLogined){
                    Intent intent = new Intent();
                    intent.setClass(mContext, Login.class);
                    intent.putExtra("is_show_left", true);
                    intent.putExtra("isWhere", true);
                    intent.putExtra("login_for_add_to_cartview", true);
                    startActivityForResult(intent, 2);
                    return;
                }else if(RalsaRioSession.getInstance().isLogined && AppUtil.getProfile().PersonalInformation.VipStatus!=1){
                    showNoticeToOpenVip();
                    return;
                }


            }
        }

        // Plays the host's add animation before the count is computed; refreshBarListener must
        // already be set.
        if (isAdd) {
            refreshBarListener.addToCartAnimation();
        }
        // Uses the row's count view when a holder is given, and otherwise the view passed in.
        TextView foodCountTv = holder != null ? holder.count : tv_count;
        // The current cart quantity, or 0 when the dish is not in the cart, rounded to one
        // decimal. The string uses the US locale so a comma separator cannot break parseFloat.
        float itemCount = Float.parseFloat(String.format(Locale.US, "%.1f",
                cartUtil.exist(food.FoodID) ? setMealCart.cartRestaurant.OrderFoodItems.get(id + "").Quantity : 0));

        // 加菜
        if (isAdd) {
            // The first add jumps to MinOrderQuantity rather than 1, so with a minimum of 2 the
            // count goes from 0 to 2. A later add replaces the count with StringUtils.FloatTInt's
            // result when StringUtils.isFloat accepts it, and otherwise adds 1.
            if (itemCount == 0) {
                itemCount = food.MinOrderQuantity;
            } else {
                if (StringUtils.isFloat(itemCount)) {
                    itemCount = StringUtils.FloatTInt(itemCount);
                } else {
                    itemCount = itemCount + 1;
                }
            }

            foodCountTv.setText(StringUtils.decimalFormat(itemCount, "#######.##"));
        }
        // 减菜
        else {
            // Removal steps down by 1 but never below the minimum, and a count at or below the
            // minimum drops to 0. With a minimum of 2, a count of 5 becomes 4, 2.5 becomes 2, and
            // 2 becomes 0.
            if (itemCount > food.MinOrderQuantity) {
                if (itemCount - 1 < food.MinOrderQuantity) {
                    itemCount = food.MinOrderQuantity;
                } else {
                    itemCount = itemCount - 1;
                }
            } else {
                itemCount = 0;
            }

            String count = StringUtils.decimalFormat(itemCount, "#######.##");
            // A zero count is shown as blank text rather than "0".
            if (count.equals("0")) {
                count = "";
            }
            foodCountTv.setText(count);
        }
        // When the cart is empty, its restaurant, area and name are filled in before the first
        // item goes in, with the restaurant ID read from SPUtil. The calendar is cleared when no
        // delivery time is set.
        if (setMealCart.cartRestaurant.OrderFoodItems.size() == 0) {

            setMealCart.cartRestaurant.RestaurantID = Integer.parseInt(SPUtil.get("restaurantID"));
            setMealCart.AreaID = mCurrentRestaurant.businessDetails.AreaID;
            setMealCart.cartRestaurant.ApplyArea = mCurrentRestaurant.businessDetails.ApplyArea;
            setMealCart.cartRestaurant.RestaurantName = mCurrentRestaurant.businessDetails.Name;
            if (setMealCart.cartInfo.DeliveryTime == 0) {
                setMealCart.cartInfo.calendar = null;
            }
        }
        if (isAdd) {// 加菜

            // The displayed text is parsed back as the stored quantity, so the text set above is
            // the value that goes into the cart. The packaging box is looked up in dishesMap by
            // the dish's PackagingBoxID.
            if (!cartUtil.exist(id)) {
                cartUtil.addFood(
                        Float.parseFloat(foodCountTv.getText().toString()),
                        mCurrentRestaurant.businessDetails,
                        food,
                        dishesMap.get(String.valueOf(food.PackagingBoxID))// 当前菜的打包盒
                );
            } else {
                cartUtil.modFoodQuantity(Float.parseFloat(foodCountTv.getText().toString()),
                        mCurrentRestaurant.businessDetails, food, dishesMap.get(food.PackagingBoxID + ""));


            }
            buryPoint(true, food);
        } else {
            // 减菜
            if (itemCount > 0) {

                // A count above 0 updates the quantity; a count of 0 takes the delFood branch
                // instead, which never parses the blank text.
                cartUtil.modFoodQuantity(Float.parseFloat(foodCountTv.getText().toString()),
                        mCurrentRestaurant.businessDetails, food, dishesMap.get(food.PackagingBoxID + ""));
            } else {
                cartUtil.delFood(mCurrentRestaurant.businessDetails, food, dishesMap.get(food.PackagingBoxID + ""));
            }
            buryPoint(false, food);
        }
        // Each tap ends by syncing this page's ID list, the adapter and the bottom bar.
        refreshData();

    }

    // f-47和f-48埋点
    private void buryPoint(boolean isAdd, DSFood food) {
        // Builds the positional field list for an analytics event: f-47 on add and f-48 on
        // removal. Missing profile or restaurant values become empty strings, so the later fields
        // keep their positions.
        Profile profile = AppUtil.getProfile();
        List<String> segmentation = new ArrayList<>();
        segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.SetMealMarketActivity);//位置归属
        segmentation.add(profile != null && profile.PersonalInformation != null
                && profile.PersonalInformation.Mobile != null ? profile.PersonalInformation.Mobile : "");//用户名
        segmentation.add(mCurrentRestaurant != null && mCurrentRestaurant.businessDetails != null ?
                mCurrentRestaurant.businessDetails.Name : "");//餐厅名
        segmentation.add(mCurrentRestaurant != null && mCurrentRestaurant.businessDetails != null ?
                mCurrentRestaurant.businessDetails.AreaID + "" : "");//所属景点(区域Id)
        segmentation.add(mCurrentRestaurant != null && mCurrentRestaurant.businessDetails != null ?
                mCurrentRestaurant.businessDetails.RestaurantID + "" : "");//餐厅id
        segmentation.add(food == null ? "" : food.Name);//菜品名称
        // Sends the food object's own Quantity field, not the count computed in checkFood.
        segmentation.add(food == null ? "" : food.Quantity + "");//菜品数量
        if (isAdd) {
            Collect.sharedInstance().recordEvent("f-47", AddressUtil.getCoordinates("gpsLongitude"),
                    AddressUtil.getCoordinates("gpsLatitude"), segmentation);
        } else {
            Collect.sharedInstance().recordEvent("f-48", AddressUtil.getCoordinates("gpsLongitude"),
                    AddressUtil.getCoordinates("gpsLatitude"), segmentation);
        }
    }

    /**
     * 刷新界面.
     */
    public void refreshData() {
        // 计算菜数量
        Set<Map.Entry<String, DSFood>> sets = setMealCart.cartRestaurant.OrderFoodItems.entrySet();
        Iterator<Map.Entry<String, DSFood>> iter = sets.iterator();
        float quantity = 0;
        while (iter.hasNext()) {
            Map.Entry<String, DSFood> entry = iter.next();
            quantity += entry.getValue().Quantity;
        }

        //更新menuList
        if (setMealCart != null) {
            HashMap<String, DSFood> OrderFoodItems = setMealCart.cartRestaurant.OrderFoodItems;
            Collection<DSFood> items = OrderFoodItems.values();
            // Rewrites this page's slot in foodIdList with the FoodIDs now in the cart. The same
            // list object was handed to the adapter, so notifyDataSetChanged shows the new state.
            foodIdList.get(pagePosition).clear();
            for (DSFood food : items) {
                foodIdList.get(pagePosition).add(food.FoodID);
            }
            //刷新数据
            adapter.notifyDataSetChanged();
            // Lets the host recompute its bottom-bar totals.
            refreshBarListener.refreshButtomBar();
        } else {
            clearAllStates();
        }

    }

    /**
     * 菜品数量清零
     */
    public void clearAllStates() {
        // Empties only this page's slot; the ID lists of other pages stay as they are.
        foodIdList.get(pagePosition).clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // List positions include the header row when one was added, so the header count is
        // subtracted; with a header, position 3 is secondMenus index 2. The chosen ID is also
        // stored in the session.
        String foodID = secondMenus.get(position- set_meal_market_food_list.getHeaderViewsCount()).getFood().FoodID + "";
        RalsaRioSession.getInstance().foodID = foodID;

        TextView time_countdown_tag = (TextView) view.findViewById(R.id.tv_time_countdown_tag);
        // The countdown tag view must carry an Integer tag, where 1 marks a dish under countdown.
        int tag = (Integer) time_countdown_tag.getTag();
        boolean isCountDown = (tag == 1);
        ImageView businessplan = (ImageView) view.findViewById(R.id.businessplan);
        go2DishesInfoActivity(foodID, isCountDown, businessplan);

        MobclickAgent.onEvent(RalsarioApplication.getInstance(),"lookDishInfo_canClick");
    }


    /**
     * Logs event f-12 with the dish name, then opens DishesInfo with the cart, restaurant, maps
     * and chosen dish. It is started from the activity with request code 1001, so that result goes
     * to the activity's onActivityResult.
     */
    private void go2DishesInfoActivity(String foodID, boolean isCountDown, ImageView cover) {

        List<String> segmentation = new ArrayList<>();
        segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.SetMealMarketActivity);//位置归属
        segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ?
                AppUtil.getProfile().PersonalInformation.Mobile : "");//用户名
        segmentation.add(mCurrentRestaurant.businessDetails.Name);//餐厅名
        segmentation.add(mCurrentRestaurant.businessDetails.AreaID + "");//所属景点(区域Id)
        segmentation.add(mCurrentRestaurant.businessDetails.RestaurantID + "");//餐厅id
        segmentation.add(dishesMap.get(foodID).Name);//菜品名称

        Collect.sharedInstance().recordEvent("f-12", AddressUtil.getCoordinates("gpsLongitude"),
                AddressUtil.getCoordinates("gpsLatitude"), segmentation);

        Intent intent = new Intent(getActivity(), DishesInfo.class);
        intent.putExtra("isCountDown", isCountDown);
        intent.putExtra("setMealCart", setMealCart);
        intent.putExtra("currentRestaurant", mCurrentRestaurant.businessDetails);
        intent.putExtra("dishesMap", dishesMap);
        intent.putExtra("foodMap", foodMap);
        intent.putExtra("waterMap", waterMap);
        intent.putExtra("food", dishesMap.get(foodID));
        intent.putExtra("FromTmealmarketFood", true);
        intent.putExtra("foodCategoryList", foodCategoryList);

        LogUtil.debug("当前的菜品名称是“----------" + dishesMap.get(foodID).Name);
        intent.putExtra("isDishesInfoToWhere", "com.ralsario.DISHESINFO_TO_SETMEALMARKET_ACTION");
        if (Build.VERSION.SDK_INT >= 21) {

            // On API 21 and above, the cover image is the shared element, matched by its own
            // transition name.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            cover,
                            cover.getTransitionName());


            getActivity().startActivityForResult(intent, 1001, options.toBundle());
        } else {
            getActivity().startActivityForResult(intent, 1001);
        }
    }

    /**
     * A new dialog is built only when none is showing, so repeated taps do not stack dialogs; it
     * displays the restaurant's business details.
     */
    private void showNoticeDialog() {

        if (noticeDialog == null || !noticeDialog.isShowing()) {

            // 餐厅公告Dialog
            noticeDialog = new NoticeDialog(getActivity(), R.style.DialogFullscreenRestaurantInfo,
                    mCurrentRestaurant.businessDetails);
            noticeDialog.show();

        }
    }

    /**
     * Must be called before any dish is added, because checkFood and refreshData call the listener
     * directly.
     */
    public void setRefreshButtomBarListener(refreshButtomBarListener refreshBarListener) {
        this.refreshBarListener = refreshBarListener;
    }

    /**
     * Implemented by the host to redraw the bottom-bar totals and play the add-to-cart animation.
     */
    public interface refreshButtomBarListener {

        /**
         * 刷新底部栏的数量
         */
        public void refreshButtomBar();

        /**
         * 加入购物车的动画
         */
        public void addToCartAnimation();

    }

    /**
     * Handles load results on the main thread; handleMessage receives the fragment as reference.
     */
    private static class MyHandler extends BaseHandler<SetMealMarketFragmentPager> {
        public MyHandler(SetMealMarketFragmentPager reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(SetMealMarketFragmentPager reference, Message msg) {
            switch (msg.what) {
                case 0:
                    // A null map means the food or category part failed, which is shown as the
                    // retryable no-network state.
                    if (reference.foodMap == null || reference.foodCategoryList == null) {
                        reference.mRequestLoading.statusToNoNetwork(true);
                        break;
                    }
                    // Builds the menus, then the views, and only then leaves the loading state.
                    reference.initData();
                    reference.initView();
                    reference.mRequestLoading.statusToNormal();
                    break;

                default:
                    // Any other what value is an error code forwarded by requestError, turned into
                    // text here.
                    String error = RalsaRioSession.getInstance().error(msg.what, reference.getResources());
                    reference.mRequestLoading.statusToOtherError(error,true);
                    break;
            }
        }
    }


    /**
     * 返回后用Activity中当前页的购物车刷新数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, reloads this page's cart from the activity's
        // list by page position, including after the login started in checkFood.
        setMealCart = ((SetMealMarketActivity) getActivity()).setMealMarketCartList.get(pagePosition);

        if (setMealCart != null) {

            refreshData();

            // Same rule as in initView: mode 1 for a single category, otherwise mode 2.
            if (firstMenus.size() == 1) {
                adapter.setParams(1, pagePosition, mCurrentRestaurant.businessDetails.RestaurantStatus, getActivity(),
                        setMealCart, firstMenus, secondMenus, foodIdList, foodCategoryList, moblieTimeAndCurrentTIme);
            } else {
                adapter.setParams(2, pagePosition, mCurrentRestaurant.businessDetails.RestaurantStatus, getActivity(),
                        setMealCart, firstMenus, secondMenus, foodIdList, foodCategoryList, moblieTimeAndCurrentTIme);
            }

            adapter.notifyDataSetChanged();
        }
    }




    @Override
    public void onDestroy() {
        // Stops the countdown, drops queued handler messages so a late load result does not build
        // views after destruction, and cancels requests made with this fragment.
        cancelCountDown();
        handler.removeCallbacksAndMessages(null);
        JSONRequestManager.cancelAll(this);
        super.onDestroy();
    }

    /**
     * Cancels any earlier task before creating and handing over a new one, so each fragment keeps
     * one live task.
     */
    private void startCountDown() {
        if (mCountDownTask != null)
            mCountDownTask.cancel();
        mCountDownTask = CountDownTask.create();
        adapter.setCountDownTask(mCountDownTask);
    }

    /**
     * Detaches the task from the adapter before cancelling it. Either may be null if the load
     * never finished.
     */
    private void cancelCountDown() {
        if (adapter != null)
            adapter.setCountDownTask(null);
        if (mCountDownTask != null)
            mCountDownTask.cancel();
    }


    /**
     * 非会员弹出框
     */
    public void showNoticeToOpenVip() {


        // The left button logs an event and opens the VIP page with this restaurant's ID and the
        // current area; the right button does nothing here.
        DialogUtil.showAlertDialog(getActivity(),
                getResources().getString(R.string.vip_user_str),
                getResources().getString(R.string.open_vip),
                getResources().getString(R.string.i_know), new PublicDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(),"ZhuanxiangcaiToVIP");
                        Intent intent = new Intent(mContext, ToBeVipActivity.class);
                        intent.putExtra("is_From_Food_List", true);
                        intent.putExtra("restaurantID", mCurrentRestaurant.businessDetails.RestaurantID);
                        intent.putExtra("currentArea", currentArea);
                        startActivity(intent);
                    }

                    @Override
                    public void onRightClick() {

                    }
                }, true);
    }

}
