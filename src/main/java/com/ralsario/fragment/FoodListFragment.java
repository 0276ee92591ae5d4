/*
 * Shows one restaurant's menu as two linked lists: categories on the left and dishes on the right,
 * grouped under sticky headers, with add and remove buttons that edit the shared session cart.
 * onViewCreated copies the restaurant, dish maps and category data from the host FoodNew activity.
 * init then builds the right-hand rows (initData → initRightAdapterData → initLeftAdapterData).
 * Next it fills the cart in one of four ways: reorder, web link, cached items from the last visit
 * to the same restaurant, or empty. Finally it builds the left list in initView, which needs child
 * and mAdapter to exist already. Scrolling the right list highlights the matching left row through
 * each row's groupNum, and a left click scrolls the right list to that group's groupPosition.
 * Every quantity change goes through checkFood, which keeps the cart, the foodIds/waterIds lists,
 * the left-row counts and the host's cart view in step.
 */
package com.ralsario.fragment;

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
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.DishesInfo;
import com.ralsario.activitys.DishesInfoWeb;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.FoodSearchActivity;
import com.ralsario.activitys.Login;
import com.ralsario.activitys.ToBeVipActivity;
import com.ralsario.adapter.RalsaRioFoodListAdapter;
import com.ralsario.adapter.FoodLeftAdapter;
import com.ralsario.adapter.expandRecyclerviewadapter.StickyRecyclerHeadersDecoration;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.db.DaoManager;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.dbutil.DBUtil;
import com.ralsario.dbutil.LastResOrderFoodItemsUtil;
import com.ralsario.dbutil.LastResWaterItemsUtil;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCart;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSFood;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.FoodTags;
import com.ralsario.models.LeftBean;
import com.ralsario.models.OrderDetail;
import com.ralsario.models.Profile;
import com.ralsario.models.ResFood;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.FoodRecyclerView;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.RecyclerPauseOnScrollListener;
import com.ralsario.widget.countdown.CountDownTask;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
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
import java.util.Set;

/**
 * Implements the adapter callbacks itself: shortPartCkeckedListener for add/remove,
 * SearchFoodListener for the search button and MyItemClickListener for left-row clicks. The host
 * activity must be a FoodNew, because onViewCreated casts getActivity() to it.
 */
public class FoodListFragment extends Fragment implements View.OnClickListener, shortPartCkeckedListener,
        FoodNew.SearchFoodListener, FoodLeftAdapter.MyItemClickListener {
    /**
     * Static, so its value is shared by all instances. 0 means no pending search, which is also the
     * value once a search has been handled.
     */
    public static int searchFoodId = 0;// 搜索果蔬标志位
    /**
     * Static, so it is shared by every instance; onItemClick clears it when a left row other than
     * the skipped last row is tapped.
     */
    public static boolean scrollVar=false;
    /**
     * Holds the same value that searchFoodListener passes as a literal request code when it starts
     * FoodSearchActivity.
     */
    public final static int RESULT_CODE_FROM_FOODSEARCHACTIVITY = 555;
    public final static int FLAG_VIP_ADD_TO_CARTVIEW = 666;
    /**
     * Guards initLeftAdapterData, which appends to leftBeanList; if it ran a second time, every
     * category row would be listed twice.
     */
    boolean isInitLeft = false;// 避免重复添加
    /**
     * Rebuilt by each call to initRightAdapterData, which also hands it a new CountDownTask.
     */
    public RalsaRioFoodListAdapter mAdapter;
    public FoodLeftAdapter leftAdapter;
    /**
     * Index in leftBeanList of the highlighted category row, passed to FoodLeftAdapter.setPos and
     * to its constructor.
     */
    private int leftPosition = 0;
    private CountDownTask mCountDownTask;
    private FoodRecyclerView foodListView;// 菜品
    // 变量
    private ArrayList<Integer> mVipFoodCatagoryIDList;//以FoodCatagoryID为参考标准，用来判断是否是VIP专享
    /**
     * True when hotFoodMap had entries at build time; handed to FoodLeftAdapter.
     */
    private boolean containHotFood;// 是否有热销菜
    private HashMap<String, DSCity> cityMap = new HashMap<String, DSCity>();
    /**
     * Dish IDs in the session cart. The sort comparators read it to move dishes already in the
     * cart ahead of the others, and searchFoodListener hands a copy to the search screen.
     */
    public ArrayList<Integer> foodIds = new ArrayList<Integer>();// 购物车中菜品的ID
    public ArrayList<Integer> waterIds = new ArrayList<Integer>();// 购物车中水吧的ID
    /**
     * Reset to true in onViewCreated and set false by ChangeFoodActivityVariable when it receives
     * a broadcast carrying the "isShowFoodDital" string.
     */
    private boolean isShowFoodDital = true;
    private DSArea currentArea;
    /**
     * Set false in searchFoodIn when a searched dish is missing or sold out; onCheck only moves
     * the left highlight while it is true.
     */
    private boolean isFoodChecked = true;
    private int mCurrentRestaurantId = 0;
    private BusinessDetails mCurrentBusinessDetails;
    private ArrayList<DSFood> foodListArray;
    public ChangeFoodActivityVariable changeFoodActivityVariable;
    private String lastResID;
    /**
     * Server clock minus device clock, in milliseconds. For example, CurrentTime 1,000,500 with a
     * device time of 1,000,000 gives 500. It is passed to the right adapter and the search screen
     * along with the device clock.
     */
    private long mobileTimeAndCurrentTime;
    private ResFood resFood; // 服务器获取的数据及参数
    /**
     * Every dish and drink keyed by ID string. Foods are added first and drinks second, so if both
     * maps share a key, the drink entry wins.
     */
    private LinkedHashMap<String, DSFood> dishesMap;// 包含了foodMap和waterMap
    private LinkedList<DSFoodCategory> foodCategoryLinkedList;
    private HashMap<String, DSFoodCategory> foodCategoryMap;// 菜品分类
    private LinkedHashMap<String, DSFood> foodMap;// 菜品
    private LinkedHashMap<String, DSFood> hotFoodMap;// 热销菜
    private LinkedHashMap<String, DSFood> waterMap;// 饮品
    /**
     * Left rows in display order: VIP-only categories, then the hot row, then the other
     * categories, then the water bar. Each row's groupPosition is the index in child of the first
     * row of its group.
     */
    private List<LeftBean> leftBeanList = new ArrayList<LeftBean>();// 左侧列表对应的left长度
    /**
     * Scratch list used only inside initLeftAdapterData to move VIP categories to the front; it is
     * emptied right after.
     */
    private List<LeftBean> leftBeanVipList = new ArrayList<LeftBean>();// 由于vip菜品的特殊性，这里单独加了一个集合
    private List<String> mGridViewFoodNameList;//用来传递前6个菜名到FoodSearchActivity
    private boolean mOrderAgain;
    private OrderDetail mOrderDetail;
    private boolean mFromWeb;
    private String mFoodID, mFoodCount;
    private boolean mHighLighted;//判断是否从活动页当中跳转过来的数据
    /**
     * Index in child of the first highlighted row; it stays 0 when none is found.
     */
    private int mGroupPosition;// 高亮菜品在右侧列表中的位置
    /**
     * Only ever assigned false in the code shown, so initData builds the right-list data on each
     * call.
     */
    private boolean forbidRefresh;//是否还允许刷新FoodListFragment的数据。

    private Context mContext;

    /**
     * The host activity. The fragment reads its data fields and calls it to start activities, show
     * the cart view and register receivers.
     */
    private FoodNew Food;

    public static FoodListFragment newInstance() {
        return new FoodListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On Lollipop and later, the exit callback below draws the shared element into a bitmap
        // the size of its on-screen bounds, for the transition to the dish detail page. For
        // example, bounds left 40, top 100, width 200.4 and height 150.6 give a 200 × 151 bitmap.
        // The matrix shifts the view by (-40, -100) so its top-left corner lands at the bitmap
        // origin. When either rounded size is 0, no bitmap is created and null is returned.
        View view = inflater.inflate(R.layout.food_list_fragment, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//进入、退出动画
            getActivity().setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public Parcelable onCaptureSharedElementSnapshot(View sharedElement,
                        Matrix viewToGlobalMatrix, RectF screenBounds) {
                    int bitmapWidth = Math.round(screenBounds.width());
                    int bitmapHeight = Math.round(screenBounds.height());
                    Bitmap bitmap = null;
                    if (bitmapWidth > 0 && bitmapHeight > 0) {
                        Matrix matrix = new Matrix();
                        matrix.set(viewToGlobalMatrix);
                        matrix.postTranslate(-screenBounds.left, -screenBounds.top);
                        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.concat(matrix);
                        sharedElement.draw(canvas);
                    }
                    return bitmap;
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every field read below comes from the host activity, so this must run before findView
        // and init, which use these fields.
        mContext = getActivity();
        Food = (FoodNew) getActivity();
        isShowFoodDital = true;
        mVipFoodCatagoryIDList = new ArrayList<>();
        // 右侧adapter数据源
        foodListArray = new ArrayList<DSFood>();
        // 菜品变量
        // 当前所属商圈
        currentArea = AreaDBUtil.getAreaList().get(AddressUtil.getCurrentLandmarkInfo().AreaId + "");// 数据库取
        if (currentArea == null) {
            currentArea = new DSArea();
        }
        // 当前商家
        mCurrentBusinessDetails = Food.currentBusinessDetails;
        // mCurrentBusinessDetails is dereferenced here, ahead of the null check that initData
        // performs.
        mCurrentRestaurantId = mCurrentBusinessDetails.RestaurantID;
        // 商家数据源
        resFood = Food.resFood;
        if (resFood != null) {
            // foodMap and waterMap stay null when the activity has no resFood; initData then
            // builds dishesMap without them.
            mobileTimeAndCurrentTime = resFood.CurrentTime - System.currentTimeMillis();
            foodMap = resFood.foodList;
            waterMap = resFood.waterList;
        }
        // 热销菜
        hotFoodMap = Food.hotFoodMap;
        // 菜品分类
        foodCategoryMap = Food.foodCategoryMap;
        // 排序后的菜品分类链表
        foodCategoryLinkedList = Food.foodCategoryLinkedList;
        mOrderAgain = Food.mOrderAgain;
        mOrderDetail = Food.mOrderDetail;
        mFromWeb = Food.mFromWeb;
        mHighLighted = Food.mHighLighted;//活动页面当中跳转过来的
        mFoodID = Food.mFoodID;
        mFoodCount = Food.mFoodCount;
        findView(view);
        init();
        // Read after init, so the add path run by searchFoodIn during init does not see it;
        // checkFood compares it to the current restaurant ID.
        lastResID = SPUtil.get("lastRestID");
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 左侧列表点击事件
     *
     * @param str 菜品类别名
     */
    private void onLeftListViewClick(String str) {//点击左侧后右侧刷新
        // Finds the first left row whose name equals str and passes that group's starting index in
        // child to setHeaderView. If no name matches, nothing moves.
        for (int i = 0; i < leftBeanList.size(); i++) {
            if (TextUtils.equals(leftBeanList.get(i).name, str)){
                foodListView.setHeaderView(leftBeanList.get(i).groupPosition);
                break;
            }
        }
    }

    @Override
    public void Check(int foodId, Object info, TextView textview, boolean isAddFood, List tags) {
        // Adapter callback for the plus and minus buttons. info must be a
        // RalsaRioFoodListAdapter.Messages or null, because it is cast before checkFood runs.
        checkFood(foodId, (RalsaRioFoodListAdapter.Messages) info, textview, isAddFood, tags);
    }

    @Override
    public void searchFoodListener() {
        // Sends the full menu data to the search screen so it can show and edit dishes without
        // reloading. The ID lists are copied so the search screen gets a snapshot. refreshData
        // later reads the same "foodIdList" and "waterIdList" keys from the result Intent.
        Intent searchFoodIntent = new Intent(mContext, FoodSearchActivity.class);
        searchFoodIntent.putExtra("currentRestaurant", mCurrentBusinessDetails);
        searchFoodIntent.putExtra("resFood", resFood);
        searchFoodIntent.putExtra("hotFoodList", hotFoodMap);
        searchFoodIntent.putExtra("foodCategoryList", foodCategoryMap);
        searchFoodIntent.putExtra("foodCategoryLinkList", foodCategoryLinkedList);
        searchFoodIntent.putExtra("mobileTimeAndCurrentTime", mobileTimeAndCurrentTime);

        ArrayList<Integer> food_id_list = new ArrayList<Integer>();
        ArrayList<Integer> water_id_list = new ArrayList<Integer>();
        food_id_list.addAll(foodIds);
        water_id_list.addAll(waterIds);
        searchFoodIntent.putIntegerArrayListExtra("foodIdList", food_id_list);
        searchFoodIntent.putIntegerArrayListExtra("waterIdList", water_id_list);
        searchFoodIntent.putExtra("SearchFoodGridList", (Serializable) mGridViewFoodNameList);//GridView的前6个热销数据

        // Started through the host activity, so the result arrives at the activity rather than
        // this fragment.
        Food.startActivityForResult(searchFoodIntent, 555);
        Food.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_top2);
    }

    //左侧列表每个item的点击事件。
    @Override
    public void onItemClick(View view, int position) {
        // When there are 8 or more left rows, a tap on the last row does nothing here. For
        // example, with 10 rows, position 9 is ignored.
        if(leftBeanList.size()<8||position!=leftBeanList.size()-1){//不是附近推荐页面
            scrollVar=false;
            // Updates the left highlight first, then scrolls the right list to the group that has
            // the tapped row's name.
            leftPosition = position;
            leftAdapter.setPos(leftPosition);
            leftAdapter.notifyDataSetChanged();
            String str=leftBeanList.get(position).name;
            onLeftListViewClick(str);//更新右侧listview的滑动位置
            if (waterMap != null && waterMap.size() != 0) {
                // The water row index checked for the analytics event is size-2 when there are
                // more than 8 rows, otherwise size-1. For example, 6 rows gives index 5 and 9 rows
                // gives index 7.
                if(position == (leftBeanList.size()>8?leftBeanList.size()-2:leftBeanList.size()-1)){//水吧埋点
                    // The event data, in order: the device identifier, the collect version, the
                    // page constant, the user's mobile number or "", and then the restaurant name,
                    // area ID and restaurant ID, each "" when there is no restaurant.
                    List<String> segmentation = new ArrayList<String>();
                    segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                    segmentation.add(AppUtil.getCollectVersion());
                    segmentation.add(CollectConstant.FoodActivity);
                    segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile)?AppUtil.getProfile().PersonalInformation.Mobile:"");
                    segmentation.add(mCurrentBusinessDetails==null?"":mCurrentBusinessDetails.Name);
                    segmentation.add(mCurrentBusinessDetails==null?"":mCurrentBusinessDetails.AreaID+"");
                    segmentation.add(mCurrentBusinessDetails==null?"":mCurrentBusinessDetails.RestaurantID+"");
                    Collect.sharedInstance().recordEvent("f-20",
                            AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"),
                            segmentation);
                    MobclickAgent.onEvent(mContext.getApplicationContext(), "Visit_WaterBar");
                }
            }
        }
    }

    private void findView(View view) {
        foodParentListView = (RecyclerView) view.findViewById(R.id.food_list_view);//左侧
        foodListView = (FoodRecyclerView) view.findViewById(R.id.section_list_view);//菜品
    }

    private void init() {
        // initData must run first, because the cart-filling branches below call initView, which
        // uses child and mAdapter built there.
        initData();
        // The receiver registered here is unregistered in onDestroy.
        registerReceiver();
        String lastRestID = SPUtil.get("lastRestID");
        // Chooses how to fill the cart. A reorder or a web link wins first. Otherwise, when this
        // restaurant was the last one ordered from, cached items are restored if either cache
        // table exists and has rows. Anything else starts with an empty selection.
        if (mOrderAgain) {
            loadOrderAgainMessage();// 再来一单的数据初始化
        } else if (mFromWeb) {
            initDataFromWeb();
        } else if (String.valueOf(mCurrentRestaurantId).equals(lastRestID)) {
            // The && pairs bind tighter than ||, so the test reads as: the food table exists and
            // has data, or the water table exists and has data. The searchFoodId test applies to
            // the whole of that.
            if (searchFoodId == 0 && (DBUtil.ifTableExist("LastResOrderFoodItems")
                    && DBUtil.ifTableHasData("LastResOrderFoodItems")
                    || DBUtil.ifTableExist("LastResWaterItems")
                    && DBUtil.ifTableHasData("LastResWaterItems"))) {
                loadLastResSelectDishesAndWater();//读取缓存中的已选果蔬
            } else if (searchFoodId != 0 && (DBUtil.ifTableExist("LastResOrderFoodItems")
                    && DBUtil.ifTableHasData("LastResOrderFoodItems")
                    || DBUtil.ifTableExist("LastResWaterItems")
                    && DBUtil.ifTableHasData("LastResWaterItems"))) {
                loadLastResSelectDishesAndWater();
                // A pending search is applied after the cached items are restored, so the searched
                // dish is added to the restored cart.
                searchFoodIn();
            } else {
                initView();
                foodAnimationGone();
                foodViewStatusControler(true, true);
                searchFoodIn();
            }
        } else {
            initView();
            foodAnimationGone();
            foodViewStatusControler(true, true);
            searchFoodIn();
        }
    }

    /**
     * 处理搜索过来的果蔬：如果果蔬不存在或已售罄则弹出提示；
     * 否则将该商品加入购物车，并定位到所属品类
     */
    private void searchFoodIn() {
        // 如果有searchFoodId并且foodMap中不含searchFoodId的key
        if (searchFoodId != 0 && foodMap.get(searchFoodId + "") == null) {
            // Taken when a search is pending and the dish ID is not in foodMap; the dialog is
            // shown and the cart is left as it is.
            DialogUtil.showAlertDialogWithPositiveButton(Food,
                    RalsarioApplication.getInstance().getResources().getString(R.string.ralsario_error_dish_nohave),
                    RalsarioApplication.getInstance().getResources().getString(R.string.label_payment_confirm), null);
            isFoodChecked = false;
        } else {
            // A listed dish is refused when sold out. It is added only when the restaurant is not
            // paused (RestaurantStatus 2). When the restaurant is paused, searchFoodId keeps its
            // value and nothing is added.
            if (searchFoodId != 0 && foodMap.get(searchFoodId + "") != null) {// 如果有searchFoodId并且foodMap中含searchFoodId的key
                if (foodMap.get(searchFoodId + "").SoldOut == 1) {
                    DialogUtil.showAlertDialogWithPositiveButton(Food,
                            RalsarioApplication.getInstance().getResources().getString(R.string.prompt_food_Sold_out),
                            RalsarioApplication.getInstance().getResources().getString(R.string.label_payment_confirm), null);
                    isFoodChecked = false;
                } else if (foodMap.get(searchFoodId + "").SoldOut != 1
                        && mCurrentBusinessDetails.RestaurantStatus != 2) {
                    DSFood searchFood = foodMap.get(searchFoodId + "");
                    // onCheck runs before isFoodChecked is set true below, so its left-list jump
                    // uses the flag value from before this call.
                    onCheck(searchFood);
                    // searchFoodId is static and shared by all instances; it is reset to 0 once the
                    // search is handled, so later openings take the 0 branches in init.
                    searchFoodId = 0;
                    if (searchFood != null) {// 加入selectedcartview、右侧listview刷新、左侧品类listview刷新
                        // After adding the dish, scrolls the right list to the dish's category
                        // group, found by its category name.
                        DSFoodCategory fc = foodCategoryMap.get(String.valueOf(searchFood.FoodCatagoryID));
                        if (fc != null)
                            onLeftListViewClick(fc.Name);
                    }
                    isFoodChecked = true;
                }
            }
            if (mCurrentBusinessDetails.RestaurantStatus == 2 && isShowFoodDital) {//暂停营业的情况
                if (searchFoodId != 0 && foodMap.get(searchFoodId + "") == null) {
                    DialogUtil.showAlertDialogWithPositiveButton(Food,
                            RalsarioApplication.getInstance().getResources().getString(R.string.ralsario_error_dish_nohave),
                            RalsarioApplication.getInstance().getResources().getString(R.string.label_payment_confirm), null);
                }
            }
        }
    }

    // 初始化变量及数据
    private void initData() {
        // 热销菜
        if (hotFoodMap == null) {
            // A missing hot map becomes an empty one, so the size checks and value copies in
            // initRightAdapterData work on an empty map.
            hotFoodMap = new LinkedHashMap<String, DSFood>();
        }
        // 包含了所有的菜品
        dishesMap = new LinkedHashMap<String, DSFood>();
        if (foodMap != null) {
            dishesMap.putAll(foodMap);
        }
        if (waterMap != null) {
            dishesMap.putAll(waterMap);
        }
        // Without restaurant details the session cart is emptied and the host activity is closed.
        if (mCurrentBusinessDetails == null) {
            CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
            cartUtil.empty();
            Food.finish();
        }
        // Cached here for isShowPrompt, which looks up the current landmark's CityID.
        cityMap = CityDBUtil.getCityList();
        if(forbidRefresh){//很多情况下，不允许刷新FoodListFragment的页面。
            forbidRefresh=false;
        }else{
            initRightAdapterData();
        }
    }

    /**
     * Builds the right-hand rows in a fixed order. Listed dishes are filtered, ranked and moved so
     * cart items come first, hot dishes are put in front, and then one group of rows is emitted
     * for each left row. Each row map is built by getChildData and tagged with its group index.
     */
    private void initRightAdapterData() {//右侧adapter数据源
        foodListArray.clear();
        // A dish is listed only when OnSite is 1, its category ID is non-zero and that category is
        // in foodCategoryMap.
        for (DSFood o : foodMap.values()) {
            if (o.OnSite == 1  && o.FoodCatagoryID!=0 &&
                    foodCategoryMap.get(String.valueOf(o.FoodCatagoryID)) != null) {//菜品现场制作为true并且不是配送品，然后加入list集合
                foodListArray.add(o);
            }
        }
        // Sorts by Ranking, lowest first. The next sort is stable (Collections.sort is a merge
        // sort), so dishes in the cart move ahead while both parts keep their ranking order. For
        // example, rankings A1, B2, C3 with C in the cart end up as C, A, B.
        Collections.sort(foodListArray, new Comparator<DSFood>() {//升序
                    @Override
                    public int compare(DSFood lhs, DSFood rhs) {
                        return lhs.Ranking > rhs.Ranking ? 1 : lhs.Ranking < rhs.Ranking ? -1 : 0;
                    }
                }
        );
        Collections.sort(foodListArray, new Comparator<DSFood>() {//已加入购物车的排到前面
                    @Override
                    public int compare(DSFood lhs, DSFood rhs) {
                        int l = foodIds.contains(lhs.FoodID) ? 1 : 0;
                        int r = foodIds.contains(rhs.FoodID) ? 1 : 0;
                        return r - l;
                    }
                }
        );
        containHotFood = hotFoodMap.size() != 0;
        int count = 0;
        // 如果有热销菜，添加至foodListArray，位置集合第一
        if (containHotFood) {//热销菜品排到前面
            // Hot dishes are sorted by Ranking and placed at the start of foodListArray. count
            // equals their number and becomes the size of the hot left row. A hot dish that is
            // also in foodMap appears in both places.
            ArrayList<DSFood> hotFoodList = new ArrayList<DSFood>(hotFoodMap.values());
            Collections.sort(hotFoodList, new Comparator<DSFood>() {

                        @Override
                        public int compare(DSFood lhs, DSFood rhs) {
                            return lhs.Ranking > rhs.Ranking ? 1 : lhs.Ranking < rhs.Ranking ? -1 : 0;
                        }

                    }
            );
            foodListArray.addAll(0, hotFoodList);
            count = hotFoodList.size();
        }
        // The left data is built once, on the first call, because it appends to leftBeanList.
        if (!isInitLeft) {
            initLeftAdapterData(count);
            isInitLeft = true;
        }
        // 右侧listView数据源
        child = new ArrayList<Map<String, Object>>();
        // groupNum is the left-row index stored in each row, which the scroll listener uses to
        // highlight the left list. For example, with rows [Hot, Soup, Water], two hot dishes,
        // three soups and two drinks, the groupPositions are 0, 2 and 5.
        for (int groupNum = 0; groupNum < leftBeanList.size(); groupNum++) {//遍历左侧菜单品类
            LeftBean bean = leftBeanList.get(groupNum);//左侧菜单品类bean
            Map<String, Object> childData = new HashMap<String, Object>();
            String g;
            // The water bar group gets a different header text from its left-row name; the other
            // groups use their name.
            if (TextUtils.equals(bean.name, mContext.getString(R.string.water_bar))) {
                g = mContext.getString(R.string.water_bar_notice);
            } else {
                g = bean.name;
            }
            String desc = bean.desc;
            if (TextUtils.equals(bean.name,
                    RalsarioApplication.getInstance().getResources().getString(R.string.label_food_hotcatagory))) {//左侧是否有热销菜品
                // The hot group takes its dishes from hotFoodMap in map order and only moves cart
                // items forward. Its rows are not sorted by Ranking here.
                ArrayList<DSFood> hotfoodlistarray = new ArrayList<DSFood>(hotFoodMap.values());//保存热销菜品的集合
                Collections.sort(hotfoodlistarray, new Comparator<DSFood>() { //已加入购物车的排到前面
                            @Override
                            public int compare(DSFood lhs, DSFood rhs) {
                                int l = foodIds.contains(lhs.FoodID) ? 1 : 0;
                                int r = foodIds.contains(rhs.FoodID) ? 1 : 0;
                                return r - l;
                            }
                        }
                );

                // Both branches set groupPosition to child.size(), the index the group's first row
                // will have.
                if(child.size()==0){
                    bean.groupPosition=0;
                }else{
                    bean.groupPosition=child.size();
                }
                for (DSFood f : hotfoodlistarray) {
                    childData = getChildData(f, g, desc, groupNum);
                    child.add(childData);
                }
            } else {
                if(child.size()==0){
                    bean.groupPosition=0;
                }else{
                    bean.groupPosition=child.size();
                }
                // Starts after the hot prefix of foodListArray, so hot dishes are not matched by
                // category here. Rows are matched by category name, so categories that share a
                // name fill one group.
                for (int i = new ArrayList<DSFood>(hotFoodMap.values()).size(); i < foodListArray.size(); i++) {
                    DSFood f = foodListArray.get(i);
                    DSFoodCategory fc = foodCategoryMap.get(String.valueOf(f.FoodCatagoryID));
                    if (fc != null && TextUtils.equals(bean.name, fc.Name)) {
                        childData = getChildData(f, g, desc, groupNum);
                        child.add(childData);
                    }
                }
            }

            // The water bar row also goes through the else branch above, which runs before this.
            // groupPosition is then set again to the current child size, and every drink is
            // appended in waterMap order.
            if (TextUtils.equals(bean.name,
                    RalsarioApplication.getInstance().getResources().getString(R.string.water_bar))) {
                if(child.size()==0){
                    bean.groupPosition=0;
                }else{
                    bean.groupPosition=child.size();
                }
                Iterator<Map.Entry<String, DSFood>> iterator = waterMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    DSFood f = iterator.next().getValue();
                    childData = getChildData(f, g, desc, groupNum);
                    child.add(childData);
                }
            }
        }


        mAdapter = new RalsaRioFoodListAdapter(mCurrentBusinessDetails.RestaurantStatus,
                FoodListFragment.this, mContext, child, mCurrentBusinessDetails, mobileTimeAndCurrentTime);//右侧数据源


        // Registers this fragment as the add/remove callback; the calls arrive at Check.
        mAdapter.setOnMessageBackupListener(FoodListFragment.this);// activity实现shortPartCkeckedListener，设置监听事件

        // Runs after mAdapter is created because it hands the new task to the adapter.
        startCountDown();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        foodListView.setLayoutManager(layoutManager);
        foodListView.setAdapter(mAdapter);

        foodListView.addOnScrollListener(new RecyclerPauseOnScrollListener(){

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the first visible row moves into a group whose header text differs from the
                // last one, the left list moves to that group. mPosition and groupStr start empty,
                // so the first call only records them.
                int position=layoutManager.findFirstVisibleItemPosition();//滑动后第一个item在adapter的位置
                if(mPosition!=position && !TextUtils.isEmpty(groupStr)){//不是当前位置 ，并且groupStr分组更换了。
                    if(!TextUtils.equals(String.valueOf(child.get(position).get("g")),groupStr)){
                        notifyLeftChanged((int)child.get(position).get("groupNum"));//左侧点亮改变后品类
                    }
                }
                mPosition=position;
                groupStr=String.valueOf(child.get(position).get("g"));
            }
        });

        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        foodListView.addItemDecoration(headersDecor);

        // 数据变化时刷新吸顶头部
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

        mAdapter.setOnItemClickListener(myItemClickListener);

        if (mHighLighted) {
            // Finds the first highlighted row. If the row just before it is in the same group, the
            // list scrolls so that earlier row is at the top. For example, if row 4 is highlighted
            // and row 3 shares its group, row 3 is shown first.
            for (int j = 0; j < child.size(); j++) {
                if ("1".equals(child.get(j).get("highlighted") + "")) {
                    mGroupPosition = j;
                    break;
                }
            }
            // The two get() results are boxed Integers compared with ==. Autoboxing reuses cached
            // instances for -128 to 127, so equal group numbers in that range compare true.
            if (mGroupPosition > 0 && child.get(mGroupPosition).get("groupNum") == child.get(mGroupPosition - 1).get("groupNum")) {
                ((LinearLayoutManager)foodListView.getLayoutManager()).scrollToPositionWithOffset(mGroupPosition - 1, 0);
            } else {
                ((LinearLayoutManager)foodListView.getLayoutManager()).scrollToPositionWithOffset(mGroupPosition, 0);
            }
        }

        // The adapter value is set to 0 now and to 1 after 200 ms, through a Handler created on
        // this (main) thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.setImageViewEndValue(1);
            }
        }, 200);
        mAdapter.setImageViewEndValue(0);
        // Collects the first six dish names in row order for the search screen's grid; fewer are
        // taken when child has fewer rows.
        mGridViewFoodNameList = new ArrayList<String>();
        for (Map<String, Object> map : child) {
            mGridViewFoodNameList.add((String) map.get("c"));
            if (mGridViewFoodNameList.size() >= 6) {
                break;
            }
        }
    }

    /**
     * Turns one dish into the key/value row the right adapter reads. "id" is stored as a String,
     * which myItemClickListener relies on when it reads the map as Map<String, String>. The price
     * is formatted with the pattern "#######.##". "isVipOnly" is 1 when the dish's category is in
     * mVipFoodCatagoryIDList.
     */
    private Map<String, Object> getChildData(DSFood f, String g, String desc, int groupNum){
        Map<String, Object> childData = new HashMap<String, Object>();
        childData.put("c", f.Name);
        childData.put("id", f.FoodID + "");
        childData.put("c1", StringUtils.decimalFormat(f.Price, "#######.##"));
        childData.put("unit", f.Unit);
        childData.put("remark", f.Remark);
        childData.put("tags", f.Tags);
        childData.put("soldOut", f.SoldOut);
        childData.put("foodUrl", f.BigPicture);
        childData.put("foodtype", f.FoodType);
        childData.put("g", g);
        childData.put("desc", desc);
        childData.put("groupNum", groupNum);
        if(mVipFoodCatagoryIDList.size()>0) {//有VIP品类
            childData.put("isVipOnly", 0);
            for (Integer i : mVipFoodCatagoryIDList) {
                if (f.FoodCatagoryID == i) {
                    childData.put("isVipOnly", 1);
                    break;
                }
            }
        }else{
            childData.put("isVipOnly", 0);
        }
        childData.put("countDown", f.CountDown);
        childData.put("saleStartTime", f.SaleStartTime);
        if (mHighLighted) {
            // mFoodID is a comma-separated ID list. Each match sets HighLighted to 1 on the dish
            // object itself, which is shared with the activity's maps; nothing here sets it back
            // to 0. For example, "12,40" marks dishes 12 and 40.
            String[] foodIDs = mFoodID.split(",");
            for (int i = 0; i < foodIDs.length; i++) {
                if (foodIDs[i].equals(String.valueOf(f.FoodID))) {
                    f.HighLighted = 1;
                }
            }
        }
        childData.put("highlighted", f.HighLighted);
        int QuantityLimit;
        String ExceedTips = "";
        // A dish with an unknown category gets a limit of 0 and empty exceed tips.
        if (foodCategoryMap.get("" + f.FoodCatagoryID) == null) {
            QuantityLimit = 0;
        } else {
            QuantityLimit = foodCategoryMap.get("" + f.FoodCatagoryID).QuantityLimit;
            ExceedTips = foodCategoryMap.get("" + f.FoodCatagoryID).ExceedTips;
        }
        childData.put("quantityLimit", QuantityLimit);
        childData.put("foodCategoryID", f.FoodCatagoryID);
        childData.put("exceedTips", ExceedTips);
        return childData;
    }


    /*
    左侧的基本数据初始化，
    1、判断是否能加入热销菜品类
    2、遍历foodCategoryLinkedList，一个个进行添加到左侧列表
        1）单独列出来VIP品类，再加入左侧列表数据源中
        2）如果Name是一样的，那么就不用继续添加了。（确保左侧品类列表不重复）
     */
    private void initLeftAdapterData(int size) {
        // 热销菜
        if (mCurrentBusinessDetails.SupportHotFoods == 1) {//1、判断是否能加入热销菜品类
            // The hot row is added only when the restaurant supports hot foods and at least one
            // hot dish was counted.
            LeftBean bean = new LeftBean();
            bean.name =
                    RalsarioApplication.getInstance().getResources().getString(R.string.label_food_hotcatagory);
            bean.size = size;
            bean.desc = "";
            if(bean.size>0){
                leftBeanList.add(bean);
            }
        }
        String str = "";//保存上一次的Name。
        for (Object a : foodCategoryLinkedList) {//遍历foodCategoryLinkedList，一个个进行添加到左侧列表
            DSFoodCategory dsFoodCategory = (DSFoodCategory) a;
            // Only a name equal to the previous category's name is skipped, so duplicates must be
            // adjacent to be dropped. For example, names A, A, B, A give rows A, B, A. A skipped
            // category is not added to the VIP ID list even when it is VIP-only.
            if (!TextUtils.equals(str, dsFoodCategory.Name)) {//如果Name是一样的，那么就不用继续添加了。
                str = dsFoodCategory.Name;
            } else {
                continue;
            }
            LeftBean bean = new LeftBean();
            bean.name = dsFoodCategory.Name;
            // Row size is the category's FoodTotal; rows are not sized by the number of dishes
            // listed on the right.
            bean.size = dsFoodCategory.FoodTotal;
            bean.foodCategoryID=dsFoodCategory.FoodCatagoryID;
            bean.desc = dsFoodCategory.Desc;
            if(dsFoodCategory.OnlyVip == 1){
                mVipFoodCatagoryIDList.add(dsFoodCategory.FoodCatagoryID);
                leftBeanVipList.add(bean);
            }else{
                leftBeanList.add(bean);
            }
        }
        // VIP rows are inserted at indexes 0, 1, … in their original order, so they come before
        // the hot row.
        for (int i = 0; i < leftBeanVipList.size(); i++) {
            leftBeanList.add(i, leftBeanVipList.get(i));
        }
        leftBeanVipList.clear();
        // 饮品
        if (waterMap != null && waterMap.size() != 0) {
            LeftBean bean = new LeftBean();
            bean.name = RalsarioApplication.getInstance().getResources().getString(R.string.water_bar);
            bean.desc = "";
            bean.size = waterMap.size();
            if(bean.size>0){
                leftBeanList.add(bean);
            }
        }

    }

    // 快速点击
    long lastClickTime = 0L;

    /**
     * Rejects a click less than 500 ms after the last accepted one. lastClickTime moves only on an
     * accepted click. For example, an accepted click at 1000 ms causes one at 1300 to be rejected
     * and one at 1600 to be accepted.
     */
    private boolean isClickFast() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    // 刷新ID集合
    public void refreshIds() {
        // Replaces both ID lists with the IDs now in the session cart, then asks the host to
        // redraw its cart view.
        DSCart cart = RalsaRioSession.getInstance().getCurrentCart();
        // cart菜品ID集合
        HashMap<String, DSFood> cartFoods = cart.cartRestaurant.OrderFoodItems;
        Collection<DSFood> foods = cartFoods.values();
        foodIds.clear();// 清空food集合
        for (DSFood f : foods) {
            foodIds.add(f.FoodID);
        }
        // cart水吧ID集合
        HashMap<String, DSFood> cartWaters = cart.cartRestaurant.WaterItems;
        Collection<DSFood> waters = cartWaters.values();
        waterIds.clear();// 清空water集合
        for (DSFood f : waters) {
            waterIds.add(f.FoodID);
        }
        Food.notifyCartView();
    }

    //isAdd为true时加入ID，否则移除ID
    private void addOrDecIds(int id, boolean isAdd, boolean isWater) {
        // Removal looks up the index first and removes by index. Calling remove(id) with an int
        // would remove by position instead of by value. Only the first match is removed, and an ID
        // that is not present is ignored.
        if (isAdd) {
            if (isWater) {
                waterIds.add(id);
            } else {
                foodIds.add(id);
            }
        } else {
            if (isWater) {
                int idIndex = waterIds.indexOf(id);
                if (idIndex != -1) {
                    waterIds.remove(idIndex);
                }
            } else {
                int idIndex = foodIds.indexOf(id);
                if (idIndex != -1) {
                    foodIds.remove(idIndex);
                }
            }
        }
    }

    // 点亮左侧对应的品类名称
    private int mPosition;
    private String groupStr;
    /**
     * Does nothing until initView has created leftAdapter. The second-to-last row is scrolled to
     * the top with an offset of 0; other rows are only scrolled into view.
     */
    public void notifyLeftChanged(int position) {
        if (leftAdapter != null) {
            leftPosition = position;
            leftAdapter.setPos(leftPosition);
            leftAdapter.notifyDataSetChanged();
            if(position==(leftBeanList.size()-2)){
                ((LinearLayoutManager)foodParentListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }else{
                foodParentListView.scrollToPosition(position);//滚动到指定位置
            }
        }
    }


    /**
     * 「Broadcast」控制菜品界面中BottomView的显示和隐藏
     */
    private void foodViewStatusControler(boolean show, boolean isForbidden) {
        // The show and isForbidden flags travel in a nested Bundle under the "bundle" extra.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show", show);
        bundle.putBoolean("isForbidden", isForbidden);
        intent.putExtra("bundle", bundle);
        intent.setAction("com.ralsario.FOODVIEWSTATUSCONTROLER");
        mContext.sendBroadcast(intent);
    }

    /**
     * 「Broadcast」释放舞台
     */
    private void foodAnimationGone() {
        Intent intent = new Intent();
        intent.setAction("com.ralsario.FOODdANIMATIONCONTROLER");
        mContext.sendBroadcast(intent);
    }

    /**
     * 注册Receiver
     */
    private void registerReceiver() {
        // Registered on the host activity, so it lives until onDestroy unregisters it.
        changeFoodActivityVariable = new ChangeFoodActivityVariable();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.ralsario.CHANGEFOODACTIVITYVARIABLE");
        Food.registerReceiver(changeFoodActivityVariable, intentFilter1);
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with this fragment, such as the one doGetProfile sends, and
        // stops the countdown task. cancelCountDown uses mAdapter, which initRightAdapterData
        // creates.
        JSONRequestManager.cancelAll(this);
        cancelCountDown();
        super.onDestroy();
        if (changeFoodActivityVariable != null) {
            Food.unregisterReceiver(changeFoodActivityVariable);
        }
    }

    /**
     * 菜品增减
     *  @param foodId    菜品或饮品的ID
     * @param info      子菜品信息
     * @param isAddFood
     * @param foodTags
     */
    private void checkFood(int foodId, RalsaRioFoodListAdapter.Messages info, TextView carCountText,
            boolean isAddFood, List<FoodTags> foodTags) {
        // Only additions are checked against VIP rules. A dish in a VIP-only category opens the
        // login screen (request code 2, on this fragment) for a guest, or the VIP notice for a
        // logged-in non-VIP user, and the cart is left as it is.
        DSFood currentFood = dishesMap.get(foodId + "");
        if (isAddFood) {
            if(foodCategoryMap.get(currentFood.FoodCatagoryID+"")!=null){
                if(foodCategoryMap.get(currentFood.FoodCatagoryID+"").OnlyVip==1){
                    if (!RalsaRioSession.getInstance().isLogined) {
                        //调取登录页面
                        Intent intent = new Intent();
                        intent.setClass(mContext, Login.class);
                        intent.putExtra("is_show_left", true);
                        intent.putExtra("isWhere", true);
                        intent.putExtra("login_for_add_to_cartview", true);
                        startActivityForResult(intent, 2);
                        return;
                    } else if (RalsaRioSession.getInstance().isLogined
                            && AppUtil.getProfile().PersonalInformation.VipStatus != 1) {//还不是VIP用户
                        showNoticeToOpenVip();
                        return;
                    }
                }
            }
        }
        boolean isWater = false;
        // A dish counts as a drink when its ID is a key in waterMap.
        if (waterMap.containsKey(foodId + "")) {
            isWater = true;
        }
        Food.getCartViewLocation();

        // The ball animation plays only when adding while the host's cart view is hidden;
        // getCartViewLocation is called before it.
        if (isAddFood && !Food.isShowCartView()) {//如果cartview是隐藏的就会上去，如果是暴露的就会有个加入成功的动画
            Food.playBallToCartView();
        }

        // When the last restaurant ordered from differs from this one, both local caches of
        // last-chosen items are cleared and this restaurant ID is saved.
        if (!lastResID.equals(mCurrentRestaurantId + "")) {//点餐最后一个餐厅与当前餐厅不一致，清空本地记录的上次点的东西。
            DaoManager.getInstance().getLastResOrderFoodItemsDao().deleteAll();
            DaoManager.getInstance().getLastResWaterItemsDao().deleteAll();
            SPUtil.put("lastRestID", mCurrentRestaurantId + "");
        }
        DSCart currentCart = RalsaRioSession.getInstance().getCurrentCart();// 获取当前cart
        CartUtil cartUtil = new CartUtil(currentCart);
        float quantity = 0;
        TextView countView;
        // The count label comes from the adapter's Messages when one is given, otherwise from
        // carCountText. The current quantity is read from the cart only when a label exists;
        // otherwise it stays 0.
        if (info != null) {
            countView = info.count;
        } else {
            countView = carCountText;
        }
        if (countView != null) {
            if (isWater) {
                if (cartUtil.waterExist(currentFood.FoodID)) {//condition1餐厅的购物车中已经存在了
                    quantity = currentCart.cartRestaurant.WaterItems.get(foodId + "").Quantity;
                }else{
                    quantity = 0;
                }
            } else {
                if (cartUtil.exist(currentFood.FoodID)) {// condition2菜品存在
                    quantity = currentCart.cartRestaurant.OrderFoodItems.get(foodId + "").Quantity;
                } else {//condition3菜品不存在
                    quantity = 0;
                }
            }

        }
        float tempQuantity = quantity; // 菜品加以前的数量
        if (isAddFood) {// 菜加
            // A dish not yet in the cart starts at its MinOrderQuantity; for example, a minimum of
            // 0.5 gives 0.5. A quantity that StringUtils.isFloat flags is replaced by
            // StringUtils.FloatTInt; any other quantity goes up by one.
            if (quantity == 0) { //condition3
                quantity = currentFood.MinOrderQuantity;
            } else {//condition1、condition2和condition4
                if(StringUtils.isFloat(quantity)){//condition1和condition2
                    quantity = StringUtils.FloatTInt(quantity);
                }else{//condition4
                    quantity = quantity+1;
                }
            }
            countView.setText(StringUtils.decimalFormat(quantity, "#######.##"));
        } else {// 菜减
            // Removing goes down by one but never below the minimum. With a minimum of 2, 3.5
            // becomes 2.5 and 2.5 becomes 2. A quantity at or below the minimum drops to 0, which
            // removes the dish. For example, 2 with a minimum of 2 becomes 0.
            if (quantity > currentFood.MinOrderQuantity) { // condition3
                if ((quantity - 1) < currentFood.MinOrderQuantity) {
                    quantity = currentFood.MinOrderQuantity;
                } else {
                    quantity = quantity - 1;
                }
            } else {// condition1和 condition2
                quantity = 0;
            }
            String str = StringUtils.decimalFormat(quantity, "#######.##");
            // A zero count is shown as an empty label rather than "0".
            if (str.equals("0")) {
                str = "";
            }
            countView.setText(str);
        }
        // When the cart holds no items yet, it is stamped with this restaurant before the first
        // item goes in. The delivery calendar is cleared when no DeliveryTime is set.
        if (RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.size() == 0
                && RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems.size() == 0) {
            currentCart.cartRestaurant.RestaurantID = mCurrentRestaurantId;
            currentCart.cartRestaurant.IsPre = mCurrentBusinessDetails.IsPre;
            currentCart.cartRestaurant.ApplyArea = mCurrentBusinessDetails.ApplyArea;
            currentCart.AreaID = mCurrentBusinessDetails.AreaID;
            currentCart.cartRestaurant.RestaurantName = mCurrentBusinessDetails.Name;
            if (currentCart.cartInfo.DeliveryTime == 0) {
                currentCart.cartInfo.calendar = null;
            }
        }
        if(isAddFood){
            if (isWater) {//isWater ==true;水吧
                if (!cartUtil.waterExist(foodId)) {
                    // A new drink is added and its ID recorded; an existing one is set to the new
                    // quantity. The left water row changes by the difference, for example +1 when
                    // going from 0 to 1.
                    cartUtil.addWater(currentCart, currentFood, quantity);
                    addOrDecIds(currentFood.FoodID, true, isWater);
                } else {
                    cartUtil.modWater(currentCart, currentFood, quantity);
                }
                leftAdapter.calcLeftBeanCount(getResources().getString(R.string.water_bar), quantity - tempQuantity);
                buryPoint(true, true, currentFood);
            } else {//菜品
                if (!cartUtil.exist(foodId)) {
                    // Foods are added with the number just written to the label, together with the
                    // dish's packaging-box entry looked up in dishesMap by PackagingBoxID.
                    cartUtil.addFood(Float.parseFloat(countView.getText().toString()),
                            mCurrentBusinessDetails, currentFood,
                            dishesMap.get(String.valueOf(currentFood.PackagingBoxID)));//PackagingBoxID打包费用FoodID
                    addOrDecIds(foodId, true, isWater);//id++
                } else {
                    cartUtil.modFoodQuantity(Float.parseFloat(countView.getText().toString()),
                            mCurrentBusinessDetails, currentFood,
                            dishesMap.get(String.valueOf(currentFood.PackagingBoxID)));
                }
                // Food counts go to the left row by category ID; drink counts go by the water bar
                // name.
                leftAdapter.calcLeftBeanCount(currentFood.FoodCatagoryID, quantity - tempQuantity);
                buryPoint(true, false, currentFood);
            }
        }else{
            // This branch runs only when quantity > 0, so the label holds a number and not the
            // empty string used for zero.
            if (quantity > 0) {
                if (isWater) {
                    cartUtil.modWater(currentCart, currentFood, quantity);
                    leftAdapter.calcLeftBeanCount(getResources().getString(R.string.water_bar), quantity - tempQuantity);
                    buryPoint(false, true, currentFood);
                } else {
                    cartUtil.modFoodQuantity(Float.parseFloat(countView.getText().toString()),
                            mCurrentBusinessDetails, currentFood,
                            dishesMap.get(String.valueOf(currentFood.PackagingBoxID)));
                    leftAdapter.calcLeftBeanCount(currentFood.FoodCatagoryID, quantity - tempQuantity);
                    buryPoint(false, false, currentFood);
                }
            } else {
                // At zero the item is deleted from the cart and its ID is dropped from foodIds or
                // waterIds. The left row changes by the negative of the old quantity.
                if (isWater) {
                    cartUtil.delWater(currentCart, currentFood);
                    leftAdapter.calcLeftBeanCount(getResources().getString(R.string.water_bar), quantity - tempQuantity);
                    buryPoint(false, true, currentFood);
                } else {
                    cartUtil.delFood(mCurrentBusinessDetails, currentFood,
                            dishesMap.get(String.valueOf(currentFood.PackagingBoxID)));
                    leftAdapter.calcLeftBeanCount(currentFood.FoodCatagoryID, quantity - tempQuantity);
                    buryPoint(false, false, currentFood);
                }
                addOrDecIds(currentFood.FoodID, false, isWater);
            }
        }
        // The cart view and both lists are redrawn after every change.
        Food.notifyCartView();
        leftAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();//更新右侧滑动List
    }

    /**
     * 提示用户开通VIP模块
     */
    public void showNoticeToOpenVip() {
        // The left button logs an analytics event and opens ToBeVipActivity with this restaurant
        // and area. It then calls saveCarFoods(false) on the host; the right button does nothing.
        DialogUtil.showAlertDialog(Food,getResources().getString(R.string.vip_user_str), getResources().getString(R.string.open_vip),
                getResources().getString(R.string.i_know),
                new PublicDialog.OnButtonClickListener() {

                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onLeftClick() {
                        // 提示用户开通VIP 跳转到开通VIP页面
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "ZhuanxiangcaiToVIP");
                        Intent intent = new Intent(mContext, ToBeVipActivity.class);
                        intent.putExtra("is_From_Food_List", true);
                        intent.putExtra("restaurantID", Food.currentBusinessDetails.RestaurantID);
                        intent.putExtra("currentArea", currentArea);
                        startActivity(intent);
                        Food.saveCarFoods(false);
                    }
                }, true);
    }

    /**
     * 数据埋点类
     *
     * @param isAdd       是否为增加
     * @param isWater     是否为水吧饮品
     * @param currentFood 加入食物的对象
     */
    private void buryPoint(final boolean isAdd, final boolean isWater, final DSFood currentFood) {
        // Runs on a new background thread. Four event codes cover add or remove for food or drink.
        // For food, the data lists restaurant name, area, restaurant ID and dish name; for drinks,
        // the dish name and the Quantity field of the dish object.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<String> segmentation = new ArrayList<String>();
                segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                segmentation.add(AppUtil.getCollectVersion());
                segmentation.add(CollectConstant.FoodActivity);
                segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile)?AppUtil.getProfile().PersonalInformation.Mobile:"");
                if (!isWater) {
                    segmentation.add(mCurrentBusinessDetails==null?"":mCurrentBusinessDetails.Name);
                    segmentation.add(mCurrentBusinessDetails==null?"":mCurrentBusinessDetails.AreaID+"");
                    segmentation.add(mCurrentBusinessDetails==null?"":mCurrentBusinessDetails.RestaurantID+"");
                    segmentation.add(currentFood == null ? "" : currentFood.Name);
                } else {
                    segmentation.add(currentFood == null ? "" : currentFood.Name);
                    segmentation.add(currentFood == null ? "" : currentFood.Quantity + "");// 饮品的话
                }
                if (isAdd) {// 如果是增加
                    if (isWater) {
                        Collect.sharedInstance().recordEvent("f-21",
                                AddressUtil.getCoordinates("gpsLongitude"),
                                AddressUtil.getCoordinates("gpsLatitude"),
                                segmentation);
                    } else {
                        Collect.sharedInstance().recordEvent("f-10",
                                AddressUtil.getCoordinates("gpsLongitude"),
                                AddressUtil.getCoordinates("gpsLatitude"),
                                segmentation);
                    }
                } else {// 减少
                    if (isWater) {
                        Collect.sharedInstance().recordEvent("f-22",
                                AddressUtil.getCoordinates("gpsLongitude"),
                                AddressUtil.getCoordinates("gpsLatitude"),
                                segmentation);
                    } else {
                        Collect.sharedInstance().recordEvent("f-11",
                                AddressUtil.getCoordinates("gpsLongitude"),
                                AddressUtil.getCoordinates("gpsLatitude"),
                                segmentation);
                    }
                }
            }
        }).start();
    }

    // 菜品viewHolder点击事件
    RalsaRioFoodListAdapter.MyItemClickListener myItemClickListener = new RalsaRioFoodListAdapter.MyItemClickListener() {

        // Row taps are debounced by isClickFast. The tapped row's "id" is stored in the session.
        // The row's countdown tag must be an Integer, where 1 means the countdown is running; a
        // missing tag fails on unboxing. That flag is passed on to the detail page.
        @Override
        public void onItemClick(View view, int postion) {
            if (!isClickFast()) {
                // Reads the row from the adapter's own childData at the tapped position.
                Map<String, String> map = (Map<String, String>) mAdapter.childData.get(postion);//获取子类的id
                RalsaRioSession.getInstance().foodID = map.get("id");
                boolean isWater = false;
                if (waterMap.containsKey(RalsaRioSession.getInstance().foodID))
                    isWater = true;
                foodicon = (ImageView) view.findViewById(R.id.businessplan);
                int tag = (int) ((TextView)view.findViewById(R.id.tv_time_countdown_tag)).getTag();
                LogUtil.debug("tag = "+tag);
                boolean isStartCountDown = (tag == 1 ? true : false);
                go2DishesInfoActivity(isWater, RalsaRioSession.getInstance().foodID, foodicon, isStartCountDown);//跳转到菜品详情页面
            }

        }
    };
    private ImageView foodicon;

    private void go2DishesInfoActivity(boolean isWater, final String foodID, ImageView foodicon, boolean isStartCountDown){
        // Logs the open event before choosing the page. It reads the profile's Mobile value
        // directly, unlike the other event builders, which replace an empty number with "".
        List<String> segmentation = new ArrayList<String>();
        segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        segmentation.add(AppUtil.getCollectVersion());
        segmentation.add(CollectConstant.FoodActivity);
        segmentation.add(AppUtil.getProfile().PersonalInformation.Mobile);
        segmentation.add(mCurrentBusinessDetails==null?"":mCurrentBusinessDetails.Name);
        segmentation.add(mCurrentBusinessDetails==null?"":mCurrentBusinessDetails.AreaID+"");
        segmentation.add(mCurrentBusinessDetails==null?"":mCurrentBusinessDetails.RestaurantID+"");
        segmentation.add(dishesMap.get(foodID)==null?"":dishesMap.get(foodID).Name);
        Collect.sharedInstance().recordEvent("f-12", AddressUtil.getCoordinates("gpsLongitude"),
                AddressUtil.getCoordinates("gpsLatitude"), segmentation);
        Intent dishInfosIntent;
        // A dish with LinkEnable "1" and a non-empty LinkUrl opens the web detail page. Otherwise
        // the native page opens and receives the countdown flag.
        if("1".equals(dishesMap.get(foodID).LinkEnable)&&!TextUtils.isEmpty(dishesMap.get(foodID).LinkUrl)){
            dishInfosIntent = new Intent(mContext, DishesInfoWeb.class);
        }else{
            dishInfosIntent = new Intent(mContext, DishesInfo.class);
            dishInfosIntent.putExtra("isCountDown",isStartCountDown);//判断是否是秒杀菜品。
        }
        dishInfosIntent.putExtra("currentRestaurant", mCurrentBusinessDetails);
        dishInfosIntent.putExtra("waterMap", waterMap);
        dishInfosIntent.putExtra("isWater", isWater);
        // The packaging-box extra is the dishesMap entry for the dish's PackagingBoxID, or null
        // when there is none.
        dishInfosIntent.putExtra("packagingBox", dishesMap.get(dishesMap.get(foodID).PackagingBoxID + ""));
        dishInfosIntent.putExtra("food", dishesMap.get(foodID));
        dishInfosIntent.putExtra("foodCategoryList", foodCategoryMap);
        dishInfosIntent.putExtra("isDishesInfoToWhere", "com.ralsario.DISHESINFO_TO_FOODNEW_ACTION");

        // The shared-element transition is used only on Lollipop and later, for the native page,
        // and when an icon view was found. Every path uses request code 1 on the host activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//跳转到详情页面的动画！
            if(foodicon!=null && !("1".equals(dishesMap.get(foodID).LinkEnable)&&!TextUtils.isEmpty(dishesMap.get(foodID).LinkUrl))){
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(Food,foodicon,foodicon.getTransitionName());
                Food.startActivityForResult(dishInfosIntent, 1, options.toBundle());
            }else{
                Food.startActivityForResult(dishInfosIntent, 1);
            }
        }else{
            Food.startActivityForResult(dishInfosIntent, 1);
        }
    }

    /**
     * 初始化上次选择的果蔬
     */
    private void loadLastResSelectDishesAndWater() {
        // A cache older than 24 hours is cleared and nothing is restored; the views are built
        // with an empty selection.
        if (isOutSaveDishesTime()) {
            initView();
            foodAnimationGone();
            foodViewStatusControler(true, true);
        } else {
            // A cached dish is restored only if it is still listed and not sold out. VIP-only
            // categories are skipped for guests and non-VIP users. A countdown dish is restored
            // only after its sale start time. The restored dish object from foodMap gets its
            // Quantity set and is put into the cart directly.
            ArrayList<DSFood> OrderFoodItems = LastResOrderFoodItemsUtil.getOrderFoodItems();
            for (int i = 0; i < OrderFoodItems.size(); i++) {
                DSFood tempFood = foodMap.get(OrderFoodItems.get(i).FoodID + "");
                if (tempFood != null && tempFood.SoldOut == 0) {
                    DSFoodCategory food = foodCategoryMap.get(String.valueOf(tempFood.FoodCatagoryID));
                    if(food != null){
                        // 未登录或不是VIP用户时跳过VIP专享品类
                        boolean isNotVip = !RalsaRioSession.getInstance().isLogined
                                || AppUtil.getProfile().PersonalInformation.VipStatus != 1;
                        if(food.OnlyVip == 1 && isNotVip){
                            continue;
                        }
                    }
                    // SaleStartTime is multiplied by 1000 to compare with the server's
                    // CurrentTime. For example, a start of 5000 is compared as 5,000,000.
                    if(tempFood.CountDown != 1 || resFood.CurrentTime >= tempFood.SaleStartTime * 1000L){
                        // A cached quantity at or above a non-zero MaxQuantity is cut to the
                        // maximum, and one below MinOrderQuantity is raised to it. For example, a
                        // maximum of 3 turns a cached 5 into 3, and a minimum of 2 turns a cached
                        // 1 into 2.
                        if(OrderFoodItems.get(i).Quantity>=tempFood.MaxQuantity&&tempFood.MaxQuantity!=0){//限购条件1执行
                            tempFood.Quantity = tempFood.MaxQuantity;
                        }else if (OrderFoodItems.get(i).Quantity < tempFood.MinOrderQuantity) {//限购条件2执行
                            tempFood.Quantity = tempFood.MinOrderQuantity;
                        } else {
                            tempFood.Quantity = OrderFoodItems.get(i).Quantity;
                        }
                        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.put(tempFood.FoodID + "", tempFood);
                        // 菜品变化
                    }
                }
            }
            ArrayList<DSFood> WaterItems = LastResWaterItemsUtil.getWaterItems();
            for (int i = 0; i < WaterItems.size(); i++) {
                DSFood tempFood = waterMap.get(WaterItems.get(i).FoodID + "");
                if (tempFood != null && tempFood.SoldOut == 0) {
                    // A drink whose first tag has a non-zero Quantity is capped at MaxQuantity. A
                    // drink with no tags, or whose first tag's Quantity is 0, keeps its cached
                    // quantity.
                    if (tempFood.Tags == null || tempFood.Tags.size() == 0
                            || tempFood.Tags.get(0).Quantity == 0) {
                        tempFood.Quantity = WaterItems.get(i).Quantity;
                    } else {
                        tempFood.Quantity = WaterItems.get(i).Quantity>=tempFood.MaxQuantity ? tempFood.MaxQuantity : WaterItems.get(i).Quantity;
                    }
                    RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems.put(tempFood.FoodID + "", tempFood);
                    // 菜品变化
                }
            }
            // After both maps are filled, the cart is stamped and totalled, the ID lists and water
            // subtotal are computed, and then the views are built.
            initCart();// foodList cartView逻辑初始化
            Set<Map.Entry<String, DSFood>> foodSet =
                    RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.entrySet();
            calcFoodIds(foodSet);// 计算foodIds
            HashMap<String, DSFood> waterCartMap =
                    RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems;
            calcWaterIdsAndWaterSubtotal(waterCartMap);// 计算waterIds
            initView();// 菜品初始化界面
            foodAnimationGone();// 舞台空地
            foodViewStatusControler(true, true);// CartView开配
        }
    }

    /**
     * 再来一单的功能
     */
    private void loadOrderAgainMessage() {
        // For a paused restaurant (status 2), the previous order is not loaded and the cart is
        // left untouched.
        if (mCurrentBusinessDetails.RestaurantStatus == 2) {// 餐馆是否处于暂停营业状态
            initView();
            foodAnimationGone();
            foodViewStatusControler(true, true);
        }else{
            HashMap<String, String> changedMap = new HashMap<String, String>();//有变动的果蔬名称及提示
            HashMap<String, DSFood> orderFoodMap = new HashMap<String, DSFood>();
            HashMap<String, String> orderVipFoodMap = new HashMap<>();
            ArrayList<DSFood> orderFoodItems = mOrderDetail.OrderFoodItems;//调用再来一单过来的数据
            getOrderFoodItem(orderFoodItems, foodMap, changedMap, orderFoodMap, orderVipFoodMap);//处理循环foodItems的每个对象
            // Both cart maps are replaced outright, so anything in the cart before is dropped.
            RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems = orderFoodMap;

            HashMap<String, DSFood> orderWaterMap = new HashMap<String, DSFood>();
            ArrayList<DSFood> orderWaterItems = mOrderDetail.OrderDrinkItems;//orderDrinkItems调用再来一单存放water的地方
            getOrderFoodItem(orderWaterItems, waterMap, changedMap, orderWaterMap, orderVipFoodMap);
            RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems = orderWaterMap;//声明购物车里面的WaterItems

            initCart();// foodList cartView逻辑初始化
            Set<Map.Entry<String, DSFood>> foodSet =
                    RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.entrySet();
            calcFoodIds(foodSet);// 计算foodIds
            HashMap<String, DSFood> waterCartMap =
                    RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.WaterItems;
            calcWaterIdsAndWaterSubtotal(waterCartMap);// 计算waterIds

            // changedMap is keyed by dish name, so a later note for the same dish replaces an
            // earlier one; for example, a price-change note replaces a sold-out note. Entries are
            // shown as name plus note, joined by a full-width comma, in HashMap order.
            if(changedMap.size() != 0) {// 这里是果蔬提示
                StringBuilder dialogStr = new StringBuilder();
                int i = 0;
                Iterator<Map.Entry<String, String>> iterator = changedMap.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry<String, String> me = iterator.next();
                    dialogStr.append(me.getKey()).append(me.getValue());
                    if(i < changedMap.size() - 1) {
                        dialogStr.append("，");
                    }
                    i++;
                }
                Toast.makeText(mContext, dialogStr.toString(), Toast.LENGTH_LONG).show();
            }

            // The VIP dialog lists every name, with the VIP-only phrase after the last one.
            // Because of HashMap order, the order of the names is not fixed.
            if(orderVipFoodMap.size() != 0){// 这里是果蔬提示VIP专享
                StringBuilder dialogStr=new StringBuilder();
                int i = 0;
                Iterator<Map.Entry<String, String>> iterator = orderVipFoodMap.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry<String, String> me = iterator.next();
                    if(i < orderVipFoodMap.size() - 1){
                        dialogStr.append(me.getKey()).append("，");
                    }else{
                        dialogStr.append(me.getKey()).append("为VIP用户专享");
                    }
                    i++;
                }

                String rightButtonStr;
                // A VipStatus of 2 shows the renew label on the button; any other value shows the
                // open label.
                int vipState = AppUtil.getProfile().PersonalInformation.VipStatus;
                if (vipState == 2) {
                    rightButtonStr = getResources().getString(R.string.vip_renewals);
                } else {
                    rightButtonStr = getResources().getString(R.string.open_vip);
                }

                DialogUtil.showAlertDialog(Food,dialogStr.toString(), rightButtonStr,
                        getResources().getString(R.string.label_not_enjoy_preferential),
                        new PublicDialog.OnButtonClickListener() {

                            @Override
                            public void onRightClick() {
                            }

                            @Override
                            public void onLeftClick() {
                                // 提示用户开通VIP 跳转到开通VIP页面
                                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "ZhuanxiangcaiToVIP");
                                Intent intent = new Intent(mContext, ToBeVipActivity.class);
                                intent.putExtra("is_From_Food_List", true);
                                intent.putExtra("restaurantID", Food.currentBusinessDetails.RestaurantID);
                                intent.putExtra("currentArea", currentArea);
                                startActivity(intent);
                                Food.saveCarFoods(false);
                            }
                        },false);
            }
            initView();
            foodAnimationGone();// 舞台空地
            foodViewStatusControler(true, true);// CartView开配
        }

    }
    /**
     * Checks one list of ordered items against the current menu. The foodMap parameter hides the
     * field: the second call passes waterMap. Missing, sold-out and price-changed items go to
     * changedMap, and VIP-only items go to orderVipFoodMap for non-VIP users. The item's Quantity
     * is copied onto the menu's own dish object.
     */
    private void getOrderFoodItem(ArrayList<DSFood> orderFoodItems, LinkedHashMap<String, DSFood> foodMap, HashMap<String, String> changedMap, HashMap<String, DSFood> orderFoodMap, HashMap<String, String> orderVipFoodMap){
        for (int i = 0; i < orderFoodItems.size(); i++) {
            DSFood tempFoodMap = foodMap.get(orderFoodItems.get(i).FoodID + "");
            if (tempFoodMap == null) {//如果再来一单的食物id在foodMap当中找不到
                changedMap.put(orderFoodItems.get(i).Name, getResources().getString(R.string.no_food));//无果蔬
            } else {
                tempFoodMap.Quantity = orderFoodItems.get(i).Quantity;//单项的Quantity
                if (tempFoodMap.SoldOut == 1) {// 售罄
                    changedMap.put(orderFoodItems.get(i).Name, getResources().getString(R.string.sold_out_food));// 该果蔬已售罄
                }
                if (tempFoodMap.Price != orderFoodItems.get(i).Price) {// 价格
                    changedMap.put(orderFoodItems.get(i).Name, getResources().getString(R.string.price_changed));//该果蔬价格已调整
                }
                if(foodCategoryMap.get(tempFoodMap.FoodCatagoryID+"")!=null){
                    if(foodCategoryMap.get(tempFoodMap.FoodCatagoryID+"").OnlyVip==1){
                        if(AppUtil.getProfile().PersonalInformation.VipStatus != 1){//没有VIP权限
                            orderVipFoodMap.put(orderFoodItems.get(i).Name,getResources().getString(R.string.vip_only));//限制果蔬提示
                        }
                    }
                }

                DSFoodCategory foodCategory = foodCategoryMap.get(String.valueOf(tempFoodMap.FoodCatagoryID));//品类限购条件获取

                int quantity = 0;
                if(foodCategory != null)
                    quantity = foodCategory.QuantityLimit;
                // An item is over its limit when a non-zero per-dish maximum or a positive
                // category limit is below the ordered amount. The category limit then wins. For
                // example, 5 ordered with a dish maximum of 3 and a category limit of 4 gives 4.
                if(tempFoodMap.MaxQuantity != 0 && tempFoodMap.MaxQuantity < orderFoodItems.get(i).Quantity || quantity > 0 && quantity < orderFoodItems.get(i).Quantity){//判断果蔬数量是否超出限购
                    if (foodCategory != null) {
                        Toast.makeText(Food, foodCategory.ExceedTips, Toast.LENGTH_SHORT).show();
                    }
                    if (quantity > 0) {// 如果果蔬品类限购大于0
                        tempFoodMap.Quantity = quantity;
                    } else if (tempFoodMap.MaxQuantity != 0) {// 果蔬最大限购为0(无限制)
                        tempFoodMap.Quantity = tempFoodMap.MaxQuantity;
                    }
                }
                // After the limit is applied, an amount below a positive minimum is raised to the
                // minimum and a toast names the dish.
                if (tempFoodMap.MinOrderQuantity > 0) {// 起步数
                    if (tempFoodMap.MinOrderQuantity > tempFoodMap.Quantity) {
                        tempFoodMap.Quantity = tempFoodMap.MinOrderQuantity;
                        Toast.makeText(Food, String.format(getResources().getString(R.string.num_minlimit), tempFoodMap.Name), Toast.LENGTH_SHORT).show();
                    }
                }
                // An item reaches the cart map only if it is not sold out, has a non-zero category
                // ID, and has started sale when it is a countdown item. It must also be in an
                // unknown category, a non-VIP category, or a VIP category with the user at
                // VipStatus 1.
                if (tempFoodMap.SoldOut != 1) {// 售罄
                    if (tempFoodMap.FoodCatagoryID != 0) {// 不是配送果蔬
                        if (tempFoodMap.CountDown != 1 || resFood.CurrentTime >= tempFoodMap.SaleStartTime * 1000L) {// 判断秒杀  未进入倒计时
                            if(foodCategoryMap.get(String.valueOf(tempFoodMap.FoodCatagoryID))!=null){
                                if(foodCategoryMap.get(String.valueOf(tempFoodMap.FoodCatagoryID)).OnlyVip==0){
                                    orderFoodMap.put(String.valueOf(tempFoodMap.FoodID), tempFoodMap);
                                }else if(foodCategoryMap.get(String.valueOf(tempFoodMap.FoodCatagoryID)).OnlyVip==1){
                                    if(AppUtil.getProfile().PersonalInformation.VipStatus == 1){
                                        orderFoodMap.put(String.valueOf(tempFoodMap.FoodID), tempFoodMap);
                                    }
                                }
                            }else{
                                orderFoodMap.put(String.valueOf(tempFoodMap.FoodID), tempFoodMap);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 从网页跳转过来的菜品数据初始化
     */
    private void initDataFromWeb() {
        // mFoodID and mFoodCount are parallel comma lists matched by position. For example,
        // "12,40" with "1,2" gives dish 12 × 1 and dish 40 × 2. The count list must be at least as
        // long as the ID list. A listed dish that is missing or sold out is skipped.
        String[] split = mFoodID.split(",");
        String[] count = mFoodCount.split(",");
        HashMap<String, DSFood> orderFoodMap = new HashMap<String, DSFood>();
        for (int i = 0; i < split.length; i++) {
            DSFood tempFoodMap = foodMap.get(split[i]);
            if (tempFoodMap != null && tempFoodMap.SoldOut == 0) {
                tempFoodMap.Quantity = Float.valueOf(count[i]);
                orderFoodMap.put(split[i], tempFoodMap);
            }
        }
        // Only the food map of the cart is replaced; drinks and waterIds are left as they were.
        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems = orderFoodMap;
        initCart();// foodList cartView逻辑初始化
        Set<Map.Entry<String, DSFood>> foodSet =
                RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.OrderFoodItems.entrySet();
        calcFoodIds(foodSet);// 计算foodIds
        initView();// 菜品初始化界面
        foodAnimationGone();// 舞台空地
        foodViewStatusControler(true, true);// CartView开配
    }

    /**
     * 菜品初始化界面及事件
     */
    private void initView() {
        // Builds the left list and wires it to this fragment. It also registers the fragment as
        // the host's search listener and shows the cart view. It uses child, mAdapter and
        // mGroupPosition from initRightAdapterData.
        foodListView.setVisibility(View.VISIBLE);
        foodParentListView.setVisibility(View.VISIBLE);

        leftAdapter =
                new FoodLeftAdapter(mContext,this, R.layout.frame_food_list_parent_row, //左侧列表品类数据源构造方法
                        leftBeanList, foodCategoryMap, mCurrentBusinessDetails, leftPosition, containHotFood);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);

        foodParentListView.setLayoutManager(layoutManager);
        foodParentListView.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(this);
        ((FoodNew) getActivity()).setSearchFoodListener(this);
        Food.setCartView();
        Food.setCartViewVisibility(View.VISIBLE);
        forbidRefresh=false;

        leftAdapter.organizeData();

        leftAdapter.notifyDataSetChanged();

        // When arriving from an activity page, the left highlight moves to the group of the first
        // highlighted row.
        if (mHighLighted) {//如果是活动页跳转过来的
            notifyLeftChanged((int)child.get(mGroupPosition).get("groupNum"));
        }

        mAdapter.notifyDataSetChanged();//更新右侧滑动List
    }

    /**
     * An empty food cart is first stamped and totalled by initCart. The dish is then added with
     * its minimum quantity, the subtotal is recalculated and the ID lists are rebuilt from the
     * cart. The lists are redrawn only when isShowPrompt returned false; for a dish already in the
     * cart isShow stays false, so they are redrawn.
     */
    public void addFoodToCartView(DSFood searchFood) {
        boolean isShow = false;
        DSCart currentCart = RalsaRioSession.getInstance().getCurrentCart();// 获取当前cart
        if(currentCart.cartRestaurant.OrderFoodItems.size() == 0 ) {
            initCart();
        }
        CartUtil cartUtil = new CartUtil(currentCart);
        if(!cartUtil.exist(searchFood.FoodID)){
            MobclickAgent.onEvent(Food, "Method2ForFoodSelecting");
            isShow = isShowPrompt();
        }
        cartUtil.addFood(searchFood.MinOrderQuantity, mCurrentBusinessDetails,
                searchFood, dishesMap.get(String.valueOf(searchFood.PackagingBoxID)));//PackagingBoxID打包费用FoodID
        cartUtil.calcSubtotal(mCurrentBusinessDetails, dishesMap);
        refreshIds();

        if(!isShow){
            leftAdapter.organizeData();
            leftAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();//更新右侧滑动List
        }
    }

    /**
     * After adding, and while isFoodChecked is true, the dish matching the static searchFoodId is
     * found in foodListArray. The left row with its category name is then tapped through
     * onItemClick, which highlights it and scrolls the right list.
     */
    public void onCheck(DSFood searchFood) {
        addFoodToCartView(searchFood);
        MobclickAgent.onEvent(Food, "Method2ForFoodSelecting");
        if(isFoodChecked) {
            for (int i = 0; i < foodListArray.size(); i++) {
                DSFood f = foodListArray.get(i);
                if (searchFoodId == f.FoodID) {
                    DSFoodCategory fc = foodCategoryMap.get(String.valueOf(f.FoodCatagoryID));
                    for (int j = 0; j < leftBeanList.size(); j++) {
                        if (TextUtils.equals(fc.Name, leftBeanList.get(j).name)) {
                            onItemClick(null, j);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shows at most one pause dialog: a closed city first, then a closed area. It returns false
     * only when neither dialog is shown and the restaurant is not paused. For example, an open
     * city and area with RestaurantStatus 2 return true without a dialog.
     */
    private boolean isShowPrompt() {
        boolean isShowPrompt = true;
        DSCity dsCity = cityMap.get(AddressUtil.getCurrentLandmarkInfo().CityID+ "");//cityID
        if(dsCity!=null && dsCity.IsOpening == 0){
            DialogUtil.showAlertDialogWithPositiveButton(Food, dsCity.PausePrompt,
                    RalsarioApplication.getInstance().getResources().getString(R.string.label_ok),null);
        }else if(currentArea!=null && currentArea.IsOpening == 0){
            DialogUtil.showAlertDialogWithPositiveButton(Food, currentArea.PausePrompt,
                    RalsarioApplication.getInstance().getResources().getString(R.string.label_ok),null);
        }else if(mCurrentBusinessDetails.RestaurantStatus != 2){
            isShowPrompt = false;
        }
        return isShowPrompt;
    }

    // 用来判断上次点餐时间和这次点餐时间的间隔（24小时过去后，缓存信息清空）
    private boolean isOutSaveDishesTime() {
        // The limit is 24 × 60 × 60 × 1000 = 86,400,000 ms. When it is exceeded, both cache tables
        // are emptied as part of the check.
        long lastSelectDishesTime = SPUtil.getLong("lastSelectDishesTime");
        long currentTime = System.currentTimeMillis();
        boolean isOut;
        if (currentTime - lastSelectDishesTime > 24 * 60 * 60 * 1000) {
            DaoManager.getInstance().getLastResWaterItemsDao().deleteAll();
            DaoManager.getInstance().getLastResOrderFoodItemsDao().deleteAll();
            isOut = true;
        } else {
            isOut = false;
        }
        return isOut;
    }

    /**
     * 初始化购物车数据
     */
    private void initCart() {
        // Stamps the cart with this restaurant's details and recalculates the subtotal. The
        // delivery calendar is cleared every time here, unlike in checkFood.
        CartUtil cartUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());// 购物车初始化
        cartUtil.calcSubtotal(mCurrentBusinessDetails, dishesMap);
        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantID = mCurrentRestaurantId;
        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.IsPre =
                mCurrentBusinessDetails.IsPre;
        RalsaRioSession.getInstance().getCurrentCart().AreaID = mCurrentBusinessDetails.AreaID;
        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.ApplyArea =
                mCurrentBusinessDetails.ApplyArea;
        RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.RestaurantName =
                mCurrentBusinessDetails.Name;
        RalsaRioSession.getInstance().getCurrentCart().cartInfo.calendar = null;
    }

    /**
     * Appends to foodIds without clearing it first.
     */
    private void calcFoodIds(Set<Map.Entry<String, DSFood>> foodSet) {
        Iterator<Map.Entry<String, DSFood>> foodIt = foodSet.iterator();// Cart
        // 菜品
        while (foodIt.hasNext()) {
            Map.Entry<String, DSFood> me = foodIt.next();
            DSFood foodCartItem = me.getValue();
            foodIds.add(foodCartItem.FoodID);
        }
    }

    /**
     * Sums price × quantity over the drinks, for example 2 × 8.5 + 1 × 6 = 23. The sum replaces
     * the cart's WaterSubtotal, and the drink IDs are appended to waterIds.
     */
    private void calcWaterIdsAndWaterSubtotal(HashMap<String, DSFood> waterCartMap) {
        Iterator<Map.Entry<String, DSFood>> waterIt = waterCartMap.entrySet().iterator();// Cart
        // 水吧
        float waterSubtotal = 0;
        while (waterIt.hasNext()) {
            Map.Entry<String, DSFood> me = waterIt.next();
            DSFood waterCartItem = me.getValue();
            waterSubtotal += waterCartItem.Price * waterCartItem.Quantity;
        }
        RalsaRioSession.getInstance().getCurrentCart().cartInfo.WaterSubtotal = waterSubtotal;
        // 计算waterIds
        Collection<DSFood> waters = waterCartMap.values();
        for (DSFood f : waters) {
            waterIds.add(f.FoodID);
        }
    }

    /**
     * Keeps only returned IDs that exist in this restaurant's maps; map keys must be numeric
     * strings for Integer.valueOf. refreshIds then clears both lists, refills them from the
     * session cart and redraws the cart view, followed by both lists when they exist.
     */
    public void refreshData(Intent data) {
        foodIds.clear();
        waterIds.clear();
        ArrayList<Integer> foodIdList = data.getIntegerArrayListExtra("foodIdList");
        ArrayList<Integer> waterIdList = data.getIntegerArrayListExtra("waterIdList");
        Iterator<Map.Entry<String, DSFood>> iterator_food = foodMap.entrySet().iterator();
        while(iterator_food.hasNext()){
            Map.Entry<String, DSFood> entry = iterator_food.next();
            if(foodIdList.contains(Integer.valueOf(entry.getKey()))){
                foodIds.add(Integer.valueOf(entry.getKey()));
            }
        }
        Iterator<Map.Entry<String, DSFood>> iterator_water = waterMap.entrySet().iterator();
        while(iterator_water.hasNext()){
            Map.Entry<String, DSFood> entry = iterator_water.next();
            if(waterIdList.contains(Integer.valueOf(entry.getKey()))){
                waterIds.add(Integer.valueOf(entry.getKey()));
            }
        }
        refreshIds();//更新购物车的ID
        if(leftAdapter != null){
            leftAdapter.organizeData();
            leftAdapter.notifyDataSetChanged();
        }
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Listens for the action registered in registerReceiver. The broadcast must carry a "bundle"
     * extra; its "string" value "isShowFoodDital" clears the flag of the same name.
     */
    public class ChangeFoodActivityVariable extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("bundle");
            String string = bundle.getString("string");
            if ("isShowFoodDital".equals(string)) {
                isShowFoodDital = false;
            }
        }
    }

    /**
     * Posts a GetProfile request tagged with this fragment, so onDestroy can cancel it. On
     * success, the invite info is saved and the stored profile is updated; errors are ignored.
     * AuthFailureError is caught and only printed.
     */
    public void doGetProfile() {
        try {
            // 生成请求参数
            List<String> list = new ArrayList<String>();
            list.add("GetProfile");
            String param = RalsaRioSession.getInstance().getParameter(list, mContext);
            JSONRequestManager.post(Config.LOOKUPS, FoodListFragment.this,
                    param, new RequestModelListener() {
                        @Override
                        public void requestSuccess(List<Object> result) {
                            if (result != null && result.get(0) != null
                                    && ((GetProfileResp) result.get(0)).Body != null) {
                                Profile profile = ((GetProfileResp) result.get(0)).Body;
                                if (profile != null) {
                                    RalsaRioSession.getInstance().saveInviteInfo(profile.InvitInfo);
                                }
                                // 更新用户资料
                                AppUtil.updateProfile(profile);
                            }
                        }

                        @Override
                        public void requestError(int code, String message) {

                        }
                    }, GetProfileResp.class);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("ShopPage");
        // The adapter may not exist yet, so its resume and pause calls are skipped until
        // initRightAdapterData has run.
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShopPage");
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    /**
     * A new task is created on each build of the right list and handed to the new adapter;
     * cancelCountDown detaches and cancels it.
     */
    private void startCountDown() {
        mCountDownTask = CountDownTask.create();
        mAdapter.setCountDownTask(mCountDownTask);
    }

    private void cancelCountDown() {
        mAdapter.setCountDownTask(null);
        mCountDownTask.cancel();
    }


    /**
     * The left category list, bound to leftAdapter in initView.
     */
    private RecyclerView foodParentListView;


    /**
     * One map per right-list row, built by getChildData. groupPosition values in leftBeanList
     * index into it, and the adapter is constructed with it.
     */
    List<Map<String, Object>> child;


}
