/*
 * Runs the restaurant home screen. It checks network and location, then loads either the index
 * data (type 1, GetIndexInfo) or a filtered restaurant page (type 4, GetRestaurantList) through
 * JSONRequestManager and feeds the result into RestaurantRecyclerAdapter. A successful response is
 * parsed into this activity's fields, then handler message 0 calls refreshDate and initData, which
 * push those fields to the adapter. A failure arrives as a handler message keyed by its status
 * code, except status 130, which requestError handles itself. Filter choices live in Collection
 * and are shared with FiltrateView; theTypeMap keeps the last loaded choice so a failed filter
 * request can be rolled back. onResume reloads after a login or address change, or once five
 * minutes have passed since the last request.
 */
package com.ralsario.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.RestaurantRecyclerAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.db.DaoManager;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.handler.BaseHandler;
import com.ralsario.listener.FiltrateListener;
import com.ralsario.listener.FiltrateRestaurant;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSLunbo;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.FilterLists;
import com.ralsario.models.Filtrate;
import com.ralsario.models.Profile;
import com.ralsario.models.Showcase;
import com.ralsario.models.response.GetAdvertiseListResp;
import com.ralsario.models.response.GetIndexInfoResp;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.response.GetRestaurantListByFiltrateResp;
import com.ralsario.models.response.body.GetAdvertiseListBody;
import com.ralsario.models.response.body.GetIndexInfoBody;
import com.ralsario.models.response.body.GetIndexInfoItem;
import com.ralsario.models.response.body.GetRestaurantListByFiltrateBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetAdvertiseList;
import com.ralsario.protocol.GetIndexInfo;
import com.ralsario.protocol.GetProfile;
import com.ralsario.protocol.GetRestaurantListByFiltrate;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.GetInitAPICommdByCityIdUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.FiltrateView;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.RecyclerPauseOnScrollListener;
import com.ralsario.widget.RequestLoading;
import com.ralsario.widget.pullrefreshlayout.CircleRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestaurantActivity extends RalsaRioBaseActivity implements View.OnClickListener {
    private RelativeLayout navigation_bar;
    private ImageView navigation_bar_right_button;
    private TextView navigationBarTitle;
    private CircleRefreshLayout pullRefreshRecyclerView;
    private RecyclerView restaurantListView;
    private RestaurantRecyclerAdapter adapter;
    private LinearLayoutManager recyclerviewManager;
    /**
     * TypeID and SubTypeID last confirmed for filter group GetType; copied back into Collection
     * when a filter request fails.
     */
    private Map<String, Integer> theTypeMap;
    /**
     * Categories keyed by RestaurantCatagoryID as a string, rebuilt from index loads and filter
     * refreshes, and handed to SearchActivity.
     */
    private HashMap<String, DSRestaurantCatagory> restaurantCatagoryList;
    private List<DSLunbo> lunbo;
    private ArrayList<DSAnnouncement> announcements;
    private ArrayList<BusinessDetails> restaurantsArrayList;
    private ArrayList<FilterLists> FilterLists;
    /**
     * Three filter groups, each a map of GetType (1 to 3), TypeID and SubTypeID, where 0 means no
     * choice; encoded into filtered requests and shared with FiltrateView.
     */
    private ArrayList<Map<String, Integer>> Collection;
    private LinearLayout lin_filtrate;
    private FiltrateView filtrateView;
    /**
     * Time of the last list request; isMoreFiveMinutes measures from it and resets it.
     */
    private long enterTime;
    private RelativeLayout loading_layout;
    /**
     * Running sum of vertical scroll deltas, clamped at 0, used as the list offset for the bar
     * fade and the floating filter bar.
     */
    private int scrollY = 0;
    /**
     * Offset in pixels over which the navigation bar fades from clear to solid red.
     */
    private int maxY = 0;
    private RequestLoading mRequestLoading;
    /**
     * 1-based page of the list; raised before a load-more request and lowered again when that
     * request fails.
     */
    private int page = 1;
    /**
     * Filter group chosen last, -1 until any choice; it indexes both Collection and FilterLists.
     */
    private int GetType = -1;
    /**
     * Page count from the last response; load-more stops once page reaches it.
     */
    public int TotalPage;
    private int tempCityID;
    /**
     * Set when a load-more request starts and cleared on success or error, so scrolling does not
     * send a second request meanwhile.
     */
    private boolean isLoading;
    private RelativeLayout layout_bar;
    private static final int ACTIVITY_RESULT_HISTORY = 1001;
    private static final int ACTIVITY_RESULT_BACK = 1002;
    private static final int LOGIN_REQUEST_CODE_FOR_SHOWCASE = 1005;
    /**
     * Header height minus the title bar height; the filter bar floats once scrollY reaches it, and
     * filter picks scroll the list to it.
     */
    private int headerItemHeight;
    private boolean ishistorylist = false;//是否历史地址列表
    private ArrayList<Showcase> showcaseList;
    private MyHandler mHandler;
    /**
     * Kind of the last list request: 1 for index data, 4 for a filtered list; onResume reads it to
     * decide whether to reset the title.
     */
    private int getRestaurntType;
    /**
     * Category sent with GetAdvertiseList; index loads and filter refreshes set it to "2".
     */
    private String advertiseCatagory;
    boolean isNeedFreshTitle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initSetting, which uses the views it binds, and getData needs
        // the RequestLoading made in findView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_restaurant);
        RalsaRioSession.getInstance().isStart = true;// 判断是否在首页启动，启动后修改其值
        AppUtil.checkVersion(this, false);
        AppUtil.Checkprosperity(this);
        findView();
        initSetting();
        getData();
    }

    /**
     * Builds three groups with GetType 1, 2 and 3 and every id at 0, which isFilter reads as no
     * filter.
     */
    private void initCollection() {
        Collection = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Map<String, Integer> typeMap = new HashMap<>();
            typeMap.put("GetType", i + 1);
            typeMap.put("TypeID", 0);
            typeMap.put("SubTypeID", 0);
            Collection.add(typeMap);
        }
    }

    /**
     * 判断网络，定位
     */
    private void getData() {
        // Without a network only the no-network view is shown; its reload button calls getData
        // again.
        if (!NetworkHelper.isNetworkAvailable()) {
            mRequestLoading.statusToNoNetwork(true);
        } else {
            // A direct index load needs a nonzero GPS longitude, latitude and current CityID; any
            // zero starts a fresh location fix and waits for the broadcast in locationReceiver.
            if (AddressUtil.getGpsLongitude() != 0 && AddressUtil.getGpsLatitude() != 0 && AddressUtil.getCurrentLandmarkInfo().CityID != 0) {
                getRestaurntType = 1;
                doGetRestaurantListNew(false, getRestaurntType, false);
            } else {
                mRequestLoading.statusToInLoading(getResources().getString(R.string.loading_location));
                // The flag stops a second registration when getData is rerun while a fix is
                // pending.
                if (!isRegisterReceiver) {
                    registrLocationReceiver();
                }
                AddressUtil.location();
            }
        }
    }

    private void findView() {
        layout_bar = (RelativeLayout) findViewById(R.id.layout_bar);
        navigationBarTitle = (TextView) findViewById(R.id.title);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        mRequestLoading = new RequestLoading(this, loading_layout);
        // Reload from the loading view reruns the whole network and location check, not just the
        // last request.
        mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
            @Override
            public void reLoading() {
                getData();
            }
        });

        navigation_bar = (RelativeLayout) findViewById(R.id.navigation_bar);
        navigation_bar.setOnClickListener(this);
        navigation_bar_right_button = (ImageView) findViewById(R.id.right_button);
        // Hidden until data arrives; initData shows the search button again.
        navigation_bar_right_button.setVisibility(View.GONE);
        pullRefreshRecyclerView = (CircleRefreshLayout) findViewById(R.id.refresh_view);
        restaurantListView = (RecyclerView) findViewById(R.id.list);
        lin_filtrate = (LinearLayout) findViewById(R.id.lin_filtrate);
        recyclerviewManager = new LinearLayoutManager(this);
        recyclerviewManager.setOrientation(LinearLayoutManager.VERTICAL);
        restaurantListView.setLayoutManager(recyclerviewManager);
    }

    private void initFiltrateView() {
        // The FiltrateView is built once and reused; later calls only hand it the latest
        // FilterLists.
        if (filtrateView == null) {
            lin_filtrate.removeAllViews();
            filtrateView = new FiltrateView(this, Collection);
            filtrateView.setFiltrateRestaurant(new FiltrateRestaurant() {
                @Override
                public void doFiltrate(int GetType, int TypeID, int SubTypeID) {
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Step1ForOrdering");
                    // Delayed 50 ms so the scroll runs after layout; with headerItemHeight 400 and
                    // scrollY 1000, scrollBy(0, -600) brings the header edge to the top so the
                    // filter bar sits under the title.
                    restaurantListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int y = headerItemHeight - scrollY;
                            restaurantListView.scrollBy(0, y);
                        }
                    }, 50);
                    RestaurantActivity.this.GetType = GetType;
                    // The old ids of this group are saved before the new ones overwrite them, so
                    // requestError and the handler can roll back to them.
                    theTypeMap.put("TypeID", Collection.get(GetType).get("TypeID"));
                    theTypeMap.put("SubTypeID", Collection.get(GetType).get("SubTypeID"));
                    Collection.get(GetType).put("TypeID", TypeID);
                    Collection.get(GetType).put("SubTypeID", SubTypeID);
                    // A filter change always reloads page 1 of the filtered list, not the index.
                    getRestaurntType = 4;
                    doGetRestaurantListNew(false, getRestaurntType, false);
                    // Analytics only: an extra event is logged when group 1's chosen name matches
                    // that label.
                    if (GetType == 1) {
                        if (TextUtils.equals(getFiltrateName(), "距离最近")) {
                            MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_SelectionDistance");// 统计点击 距离最近
                        }
                    }

                }
            });
            lin_filtrate.addView(filtrateView);
        }
        filtrateView.setFilterLists(FilterLists);
    }

    private void initSetting() {
        // 125 dp in pixels, so the fade distance keeps its size on screen across densities.
        maxY = DensityUtils.dip2px(125);
        theTypeMap = new HashMap<>();
        restaurantCatagoryList = new HashMap<>();
        initCollection();
        lunbo = new ArrayList<>();
        mHandler = new MyHandler(this);
        announcements = new ArrayList<>();
        restaurantsArrayList = new ArrayList<>();
        enterTime = System.currentTimeMillis();
        getSharedPreferences("Alert", MODE_PRIVATE);
        findViewById(R.id.right_button).setOnClickListener(this);
        navigationBarTitle.setText(R.string.select_address);
        navigationBarTitle.setOnClickListener(this);

        adapter = new RestaurantRecyclerAdapter(this, restaurantListView, layout_bar);
        // Type -1 clears every filter group, hides the floating bar and reloads the index; any
        // other type scrolls to the header, then opens that group in FiltrateView 100 ms later,
        // after the 50 ms scroll.
        adapter.setFiltrateListener(new FiltrateListener() {
            @Override
            public void setFiltrate(final int type) {
                if (type == -1) {
                    for (Map<String, Integer> typeMap : Collection) {
                        typeMap.put("TypeID", 0);
                        typeMap.put("SubTypeID", 0);
                    }
                    adapter.updateFilterBar(false, 0, "");
                    lin_filtrate.setVisibility(View.GONE);
                    getRestaurntType = 1;
                    doGetRestaurantListNew(false, getRestaurntType, false);
                } else {
                    restaurantListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restaurantListView.scrollBy(0, headerItemHeight - scrollY);
                        }
                    }, 50);
                    if (filtrateView != null) {
                        filtrateView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                filtrateView.setSelection(type);
                            }
                        }, 100);
                    }
                }
            }
        });
        restaurantListView.setAdapter(adapter);

        restaurantListView.setOnScrollListener(new RecyclerPauseOnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy can be negative, so the sum is clamped at 0 to keep the fade math and the
                // filter-bar test in range.
                scrollY = scrollY + dy;
                scrollY = scrollY < 0 ? 0 : scrollY;
                if (scrollY <= maxY) {
                    // The ratio exceeds 0.8 only when scrollY is under a fifth of maxY, so the
                    // search icon and address background are used only near the top.
                    if (Math.abs((float) scrollY - maxY) / maxY > 0.8f) {
                        navigation_bar_right_button.setImageResource(R.drawable.navigation_bar_search);
                        navigationBarTitle.setBackgroundResource(R.drawable.navigation_bar_bg_address);
                    } else {
                        navigation_bar_right_button.setImageResource(R.drawable.search);
                        navigationBarTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    // Alpha grows with scroll; with one dip equal to two pixels and maxY 250,
                    // scrollY 100 gives alpha 100 and scrollY 250 gives alpha 250.
                    int alphaColor = DensityUtils.px2dip(scrollY * 2);
                    alphaColor = alphaColor < 0 ? 0 : alphaColor;
                    int color = Color.argb(
                            alphaColor,
                            255,
                            77,
                            77);
                    navigation_bar.setBackgroundColor(color);
                } else {
                    navigation_bar_right_button.setImageResource(R.drawable.search);
                    navigationBarTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                    navigation_bar.setBackgroundColor(getResources().getColor(R.color.color_public_red));
                }
                // The filter bar floats only once the header has scrolled past and the top bar is
                // showing, since a pull-down hides layout_bar.
                if (scrollY >= headerItemHeight && layout_bar.getVisibility() != View.GONE) {
                    lin_filtrate.setVisibility(View.VISIBLE);
                } else {
                    lin_filtrate.setVisibility(View.GONE);
                }
                int curcount = recyclerviewManager.findLastVisibleItemPosition();
                int totalCount = adapter.getItemCount();
                // Loads more when scrolling down near the end; with 20 items, last visible
                // position 18 is above 17 and triggers a request.
                if (curcount > totalCount - 3 && dy > 0) {
                    //加载更多
                    if (!isLoading && page < TotalPage) {
                        isLoading = true;
                        adapter.isGoneloadingMore = false;
                        adapter.notifyDataSetChanged();
                        getRestaurntType = 4;
                        doGetRestaurantListNew(false, getRestaurntType, true);
                    }
                }
            }
        });
        pullRefreshRecyclerView.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void completeRefresh() {
                layout_bar.setVisibility(View.VISIBLE);

            }

            @Override
            public void refreshing() {
                // A refresh shows the top of the list, so the offset is reset to match.
                scrollY = 0;

                // A refresh keeps any active filter by reloading the filtered list; with no filter
                // it reloads the index.
                if (isFilter()) {
                    getRestaurntType = 4;
                } else {
                    getRestaurntType = 1;
                }
                doGetRestaurantListNew(true, getRestaurntType, false);
            }

            @Override
            public void refreshStatus(int status, int mHeight) {
                // 下拉时隐藏顶部栏，恢复后再显示
                if (status == 1) {
                    layout_bar.setVisibility(View.GONE);
                } else if (status == 0) {
                    layout_bar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * True as soon as any group has a nonzero TypeID or SubTypeID; for example group 2 with TypeID
     * 5 is filtered.
     */
    private boolean isFilter() {
        boolean isFilter = false;
        for (int i = 0; i < 3; i++) {
            if (0 != Collection.get(i).get("TypeID") || 0 != Collection.get(i).get("SubTypeID")) {
                isFilter = true;
                break;
            }
        }
        return isFilter;
    }

    /**
     * isRefresh marks a pull-to-refresh, getType picks the command (1 or 4) and isMore a next-page
     * load; each flag changes the spinner shown and how page moves.
     */
    private void doGetRestaurantListNew(final boolean isRefresh, final int getType, final boolean isMore) {
        // Reads as (not refresh and not type 4) or AreaId nonzero; a first index load may run
        // without an area, but a refresh or filter load with AreaId 0 goes to the else branch and
        // its toast.
        if (!isRefresh && getType != 4 || AddressUtil.getCurrentLandmarkInfo().AreaId != 0) {
            // Sets the adapter's isGoneloadingMore to false before the request; the error path
            // sets it back to true.
            adapter.isGoneloadingMore = false;
            adapter.notifyDataSetChanged();
            // Spinners are only for first-page loads started by code: a dialog for filter loads
            // and the full loading view for index loads.
            if (!isRefresh && !isMore) {
                if (getType == 4) {
                    DialogUtil.showLoadingDialog(this, getString(R.string.public_loading_msg_default));
                } else {
                    navigation_bar_right_button.setVisibility(View.GONE);
                    mRequestLoading.statusToInLoading();
                }
            }
            // page is updated before getParameter, so the request encodes the new page number.
            if (isMore) {
                page = page + 1;
            } else {
                page = 1;
            }
            enterTime = System.currentTimeMillis();

            List<String> commands = new ArrayList<>();
            Class[] c = null;
            // Each case fills one command name and the matching response class array, which
            // JSONRequestManager uses to parse the reply.
            switch (getType) {
                case 1: {
                    advertiseCatagory = "2";
                    commands.add("GetIndexInfo");
                    c = new Class[]{GetIndexInfoResp.class};
                    break;
                }
                case 4: {
                    // Only a filtered refresh resets the banner category; a plain filter pick
                    // keeps it.
                    if (isRefresh) {
                        advertiseCatagory = "2";
                    }
                    commands.add("GetRestaurantList");
                    c = new Class[]{GetRestaurantListByFiltrateResp.class};
                    break;
                }
            }

            final String RestaurantListRequest = getParameter(commands, isRefresh);

            try {
                JSONRequestManager.post(this, RestaurantListRequest, new RequestModelListener() {
                    @Override
                    public void requestSuccess(final List<Object> json) {
                        // Responses are parsed on the main thread, after the current layout pass,
                        // as the lists they change are the adapter's. The UI is only touched later,
                        // when the handler gets what=0. If the response list is null or empty, no
                        // message is sent.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MobclickAgent.onEvent(RestaurantActivity.this, "Page_RestaurantList", "第" + page + "页");
                                isLoading = false;
                                // Each response object is dispatched by type; a body of null is
                                // skipped, and both parsers update the shared lists before the
                                // handler redraws.
                                if (null != json && 0 != json.size()) {
                                    for (final Object obj : json) {
                                        if (obj instanceof GetRestaurantListByFiltrateResp && ((GetRestaurantListByFiltrateResp) obj).Body != null) {
                                            GetRestaurantListByFiltrate(((GetRestaurantListByFiltrateResp) obj).Body, isRefresh);
                                        } else if (obj instanceof GetIndexInfoResp && ((GetIndexInfoResp) obj).Body != null) {
                                            GetIndexInfo(((GetIndexInfoBody) ((GetIndexInfoResp) obj).Body).item);
                                        }
                                    }

                                    Message msg = mHandler.obtainMessage();
                                    Bundle data = new Bundle();
                                    data.putBoolean("isRefresh", isRefresh);
                                    data.putInt("getType", getType);
                                    msg.setData(data);
                                    msg.what = 0;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void requestError(int status, String error) {
                        isLoading = false;
                        adapter.isGoneloadingMore = true;
                        adapter.notifyDataSetChanged();
                        // Status 130 is handled here and ends whichever indicator this request
                        // started; every other status is left to the handler.
                        if (status == 130) {
                            if (isRefresh) {
                                ToastUtil.show(getApplicationContext(), getString(R.string.prompt_error_network));
                                pullRefreshRecyclerView.finishRefreshing();
                            } else {
                                if (getType == 4) {
                                    DialogUtil.hideLoadingDialog();
                                    ToastUtil.show(getApplicationContext(), getString(R.string.prompt_error_network));
                                    // A failed filter pick restores the saved ids and puts the old
                                    // selection back in FiltrateView.
                                    if (GetType != -1) {
                                        Collection.get(GetType).put("TypeID", theTypeMap.get("TypeID"));
                                        Collection.get(GetType).put("SubTypeID", theTypeMap.get("SubTypeID"));
                                    }
                                    filtrateView.setCollection(Collection);
                                } else if (page != 1) {
                                    ToastUtil.show(getApplicationContext(), getString(R.string.prompt_error_network));
                                } else {
                                    mRequestLoading.statusToNoNetwork(true);
                                }
                            }
                            // A failed load-more takes page back to the last page that loaded, so
                            // the next scroll asks for the same page again.
                            if (page != 1) {
                                page = page - 1;
                            }
                        } else {
                            if (page != 1) {
                                page = page - 1;
                            }
                            // On status 1 the filter ids are rolled back here; the handler then
                            // runs the logged-out flow.
                            if (status == 1 && GetType != -1) {//表示更新AccessToken失败
                                Collection.get(GetType).put("TypeID", theTypeMap.get("TypeID"));
                                Collection.get(GetType).put("SubTypeID", theTypeMap.get("SubTypeID"));
                                filtrateView.setCollection(Collection);
                            }

                            // The status becomes msg.what, so MyHandler can choose the login, area
                            // or generic error path.
                            Message msg = mHandler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putBoolean("isRefresh", isRefresh);
                            data.putInt("getType", getType);
                            data.putString("error", error);
                            msg.setData(data);
                            msg.what = status;
                            mHandler.sendMessage(msg);
                        }
                    }
                }, c);
            } catch (AuthFailureError e) {
                // Reached when the request cannot be built for lack of credentials; the indicators
                // are ended the same way as for status 130.
                e.printStackTrace();
                if (isRefresh) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.public_loading_msg_error));
                    pullRefreshRecyclerView.finishRefreshing();
                } else {
                    if (getType == 4) {
                        DialogUtil.hideLoadingDialog();
                        ToastUtil.show(getApplicationContext(), getString(R.string.public_loading_msg_error));
                        if (GetType != -1) {
                            Collection.get(GetType).put("TypeID", theTypeMap.get("TypeID"));
                            Collection.get(GetType).put("SubTypeID", theTypeMap.get("SubTypeID"));
                        }
                        filtrateView.setCollection(Collection);
                    } else {
                        mRequestLoading.statusToNoNetwork(true);
                    }
                }
            }
        } else {
            // Shown when a refresh or filter load needs an area that is not set; the refresh
            // spinner is ended, or the filter pick is rolled back.
            ToastUtil.show(this, getResources().getString(R.string.toast_manually_choose));
            if (isRefresh) {
                pullRefreshRecyclerView.finishRefreshing();
            } else if (getType == 4 && filtrateView != null) {
                if (GetType != -1) {
                    Collection.get(GetType).put("TypeID", theTypeMap.get("TypeID"));
                    Collection.get(GetType).put("SubTypeID", theTypeMap.get("SubTypeID"));
                }
                filtrateView.setCollection(Collection);
            }
        }
    }

    private void getAreaAndAdvertise(int getType, boolean isRefresh) {

        // The city id is compared as text; with CityID 0 no area list or banner request is sent.
        if (TextUtils.equals("" + AddressUtil.getCurrentLandmarkInfo().CityID, "0")) {
            return;
        }
        switch (getType) {
            // Type 1 asks for the city's area list, and a type 4 refresh only reloads the banners.
            case 1:
                GetInitAPICommdByCityIdUtil.getInstance().postAreaList();
                break;
            case 4:
                if (isRefresh) {
                    getAdvertiseList();
                }
                break;
        }
    }

    /**
     * Sends GetProfile to Config.LOOKUPS; on success it stores the invite info, keeps the
     * unread-message count for the red dot and saves the profile, and errors are ignored.
     */
    private void doGetProfile() {
        try {
            List<String> commands = new ArrayList<>();
            commands.add("GetProfile");
            String params = RalsaRioSession.getInstance().getParameter(commands, this);
            JSONRequestManager.post(Config.LOOKUPS, this, params, new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    // Returns early when there is no response or no body, so profile below is
                    // never null.
                    if ((json == null) || (json.get(0) == null) || (((GetProfileResp) json.get(0)).Body == null)) {
                        return;
                    }
                    Profile profile = ((GetProfileResp) json.get(0)).Body;
                    if (null != profile) {
                        RalsaRioSession.getInstance().saveInviteInfo(profile.InvitInfo);
                    }
                    // 没有新消息时，以本地资料中的消息数作为默认值
                    if (profile.NewMsgCount == 0) {
                        SPUtil.put("is_default_red", AppUtil.getProfile().NewMsgCount);
                    }
                    // With a stored count of 2 and a server count of 3, the red-dot broadcast is
                    // sent; with a server count of 0, the stored value is reset and no broadcast
                    // is sent.
                    if (SPUtil.getInt("is_default_red") != profile.NewMsgCount && profile.NewMsgCount > 0) {
                        LocalBroadcastManager.getInstance(RestaurantActivity.this).sendBroadcast(new Intent("showRedDot"));
                    }
                    AppUtil.updateProfile(profile);
                }

                @Override
                public void requestError(int status, String error) {
                }
            }, GetProfileResp.class);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests banners for advertiseCatagory and keeps only items whose Catagory is "2", replacing
     * lunbo and redrawing the adapter.
     */
    private void getAdvertiseList() {
        JSONArray commandsArray = new JSONArray();
        JSONObject jsonObject = new GetAdvertiseList().encoding(advertiseCatagory);
        commandsArray.put(jsonObject);
        try {
            JSONRequestManager.post(this, commandsArray.toString(), new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    if (null != json && json.size() > 0) {
                        lunbo.clear();
                        GetAdvertiseListBody body = (GetAdvertiseListBody) ((GetAdvertiseListResp) json.get(0)).Body;
                        List<DSLunbo> list = body.AdvertiseItems;
                        if (null != list && !list.isEmpty()) {
                            for (DSLunbo dSLunbo : list) {
                                if (TextUtils.equals("2", dSLunbo.Catagory)) {
                                    lunbo.add(dSLunbo);
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.updateLunbo(lunbo);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void requestError(int status, String error) {
                    LogUtil.debug(error);
                }
            }, GetAdvertiseListResp.class);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    /**
     * Builds a JSON array with one object per command, using the current AreaId and page; an
     * unknown command adds an empty object.
     */
    private String getParameter(List<String> commands, boolean isRefresh) {
        JSONArray commandsArray = new JSONArray();
        for (String command : commands) {
            JSONObject jsonObject = new JSONObject();
            if (TextUtils.equals(command, "GetIndexInfo")) {
                GetIndexInfo indexInfo = new GetIndexInfo();
                jsonObject = indexInfo.encoding(AddressUtil.getCurrentLandmarkInfo().AreaId, page);
            } else if (TextUtils.equals(command, "GetRestaurantList")) {
                GetRestaurantListByFiltrate getRestaurantList = new GetRestaurantListByFiltrate();
                // The filtered request also carries Collection and a mode of 1 on refresh,
                // otherwise 2.
                jsonObject = getRestaurantList.encoding(AddressUtil.getCurrentLandmarkInfo().AreaId, Collection, isRefresh ? 1 : 2, page);
            } else if (TextUtils.equals(command, "GetProfile")) {
                jsonObject = new GetProfile().encoding();
            }
            commandsArray.put(jsonObject);
        }
        return commandsArray.toString();
    }

    /**
     * Page 1 takes the response list as the list itself, and later pages append to it; the header
     * data and page count are replaced on every call.
     */
    private void GetIndexInfo(GetIndexInfoItem body) {
        if (page == 1) {
            restaurantsArrayList = body.RestaurantItems;
        } else {
            restaurantsArrayList.addAll(body.RestaurantItems);
        }
        restaurantCatagoryList.clear();
        if (body.CatagoryItems != null) {
            for (int i = 0; i < body.CatagoryItems.size(); i++) {
                restaurantCatagoryList.put(body.CatagoryItems.get(i).RestaurantCatagoryID + "", body.CatagoryItems.get(i));
            }
        }
        announcements = body.AnnouncementItems;
        showcaseList = body.Showcase;

        FilterLists = body.FilterLists;
        TotalPage = body.TotalPage;
        // Banners are replaced, keeping only items whose Catagory is "2", the same rule as
        // getAdvertiseList.
        lunbo.clear();
        List<DSLunbo> list = body.AdvertiseItems;
        if (null != list && !list.isEmpty()) {
            for (DSLunbo dSLunbo : list) {
                if (TextUtils.equals("2", dSLunbo.Catagory)) {
                    lunbo.add(dSLunbo);
                }
            }
        }

        //save areaList
        if (body.AreaItems != null && body.AreaItems.size() != 0) {
            // Both area tables are emptied before the new areas are stored, so areas missing from
            // the response are dropped; an empty list leaves the tables unchanged.
            DaoManager.getInstance().getAreaDao().deleteAll();
            DaoManager.getInstance().getAreaRegionsDao().deleteAll();
            ArrayList<DSArea> areaList = body.AreaItems;
            for (int i = 0; i < areaList.size(); i++) {
                DSArea area = areaList.get(i);
                AreaDBUtil.insertOrUpdataArea(area);
            }
        }
        //更新当前位置
        if (body.LandmarkItem != null && !TextUtils.isEmpty(body.LandmarkItem.LandmarkName)) {
            // The server's landmark replaces the current one and the saved contact info, but only
            // when it has a name.
            AddressUtil.setCurrentLandmarkInfo(this, body.LandmarkItem);
            SPUtil.saveContactsInfo(body.LandmarkItem);
        }
    }

    /**
     * Paging works as in GetIndexInfo; categories, announcements, showcases and filter lists
     * change only on a refresh, so a filter pick or next page keeps the current header.
     */
    private void GetRestaurantListByFiltrate(GetRestaurantListByFiltrateBody body, boolean isRefresh) {
        if (page == 1) {
            restaurantsArrayList = body.RestaurantItems;
        } else {
            restaurantsArrayList.addAll(body.RestaurantItems);
        }
        TotalPage = body.TotalPage;
        if (isRefresh) {
            restaurantCatagoryList.clear();
            if (body.CatagoryItems != null) {
                for (int i = 0; i < body.CatagoryItems.size(); i++) {
                    restaurantCatagoryList.put(body.CatagoryItems.get(i).RestaurantCatagoryID + "", body.CatagoryItems.get(i));
                }
            }
            announcements = body.AnnouncementItems;
            showcaseList = body.Showcase;

            FilterLists = body.FilterLists;
        }
    }

    /**
     * 重新刷新标题和数据
     */
    public void switchTabRefreshData() {
        // Public entry that reloads the index for the current landmark with the full loading view
        // showing.
        loading_layout.setVisibility(View.VISIBLE);
        isNeedFreshTitle = true;
        navigationBarTitle.setText(getString(R.string.sent_to) + AddressUtil.getCurrentLandmarkInfo().LandmarkName);
        getRestaurntType = 1;
        doGetRestaurantListNew(false, getRestaurntType, false);
    }

    /**
     * Runs on handler message 0 and ends whichever indicator the request started: the refresh
     * spinner, the filter dialog or the loading view.
     */
    private void refreshDate(boolean isRefresh, int getType) {
        if (isRefresh) {
            pullRefreshRecyclerView.finishRefreshing();
        } else {
            if (getType == 4) {
                DialogUtil.hideLoadingDialog();// 隐藏正在加载
            } else {
                mRequestLoading.statusToNormal();// 隐藏加载失败
            }
        }

        // Index loads can change the landmark, so the title is set again and the city's init calls
        // are sent.
        if (getType == 1) {//刷新首页标题
            if (!TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().LandmarkName)) {
                navigationBarTitle.setText(getString(R.string.sent_to) + AddressUtil.getCurrentLandmarkInfo().LandmarkName);
            }
            GetInitAPICommdByCityIdUtil.getInstance().post();
        }

        // initFiltrateView must come first, since initData calls setCollection on filtrateView.
        initFiltrateView();
        initData(isRefresh, getType);
        findViewById(R.id.right_button).setClickable(true);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any analytics or navigation.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.title:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_HomeSwitchAdress");// 换址活动
                List<String> segmentation = new ArrayList<>();
                segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance())); //手机的IMEI码
                segmentation.add(AppUtil.getCollectVersion());// 客户端的版本号
                segmentation.add(CollectConstant.RestaurantActivity); //页面名称
                segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil.getProfile().PersonalInformation.Mobile : ""); //手机号码
                // Records the address-switch event with the current coordinates and device,
                // version, page and phone values.
                Collect.sharedInstance().recordEvent("f-5", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);

                String temp = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
                if (TextUtils.isEmpty(temp)) {
                    temp = "0";
                }
                // The current city is passed so HistoryAddressActivity lists addresses for it; the
                // result comes back as ACTIVITY_RESULT_HISTORY.
                tempCityID = Integer.parseInt(temp);
                Intent intent = new Intent(this, HistoryAddressActivity.class);
                intent.putExtra("CityID", tempCityID);
                startActivityForResult(intent, ACTIVITY_RESULT_HISTORY);
                break;
            case R.id.right_button:
                // Search needs an area, so without one only the manual-choice toast is shown.
                if (AddressUtil.getCurrentLandmarkInfo().AreaId == 0) {
                    ToastUtil.show(this, getResources().getString(R.string.toast_manually_choose));
                    return;
                }
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "FoodGenius");// 搜索页面

                Intent intent1 = new Intent(this, SearchActivity.class);
                intent1.putExtra("restaurantCatagoryList", restaurantCatagoryList);
                startActivity(intent1);
                // The transition is set through the parent activity, so this screen must run
                // inside one.
                getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_top2);
                RalsaRioSession.getInstance().OrderConversion_Type = "FromSearch";
                break;
            default:
                break;
        }
    }

    /**
     * 处理切换区域以及地址列表后的刷新逻辑
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            navigationBarTitle.setVisibility(View.VISIBLE);
            switch (requestCode) {
                case ACTIVITY_RESULT_HISTORY:
                    // With RESULT_OK, data is expected to be present for this request code.
                    ishistorylist = data.getBooleanExtra("ishistorylist", false);
                    if (lin_filtrate != null) {
                        lin_filtrate.setVisibility(View.GONE);
                    }
                    // A suggested address reloads the index as type 1; otherwise the load runs as
                    // type 3 with the title already set.
                    if (data.getBooleanExtra("issuggest", false)) {
                        navigationBarTitle.setText(getString(R.string.sent_to)
                                + AddressUtil.getCurrentLandmarkInfo().LandmarkName);
                        getRestaurntType = 1;
                        doGetRestaurantListNew(false, getRestaurntType, false);
                    } else {
                        navigationBarTitle.setText(getString(R.string.sent_to)
                                + AddressUtil.getCurrentLandmarkInfo().LandmarkName);
                        isNeedFreshTitle = false;
                        getRestaurntType = 3;
                        doGetRestaurantListNew(false, getRestaurntType, false);
                    }
                    break;
                case LOGIN_REQUEST_CODE_FOR_SHOWCASE:
                    // Finishes the showcase tap that needed a login, once the login screen returns
                    // OK.
                    adapter.showcaseEntryLayout.doClickAfterLogin();
                    break;
            }
        }
        // Handled for any result code, so leaving the city or history picker opened by the hint
        // methods always reloads the index.
        if (requestCode == ACTIVITY_RESULT_BACK) {
            ishistorylist = true;
            getRestaurntType = 1;
            doGetRestaurantListNew(false, getRestaurntType, false);
        }
    }

    /**
     * The login result returns with LOGIN_REQUEST_CODE_FOR_SHOWCASE, which onActivityResult passes
     * to the showcase entry.
     */
    public void goLogin4Showcase() {
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("login_for_showcase", true);
        startActivityForResult(intent, LOGIN_REQUEST_CODE_FOR_SHOWCASE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter panel first; otherwise a quit prompt appears, and its left
        // button clears image memory and ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filtrateView != null && filtrateView.isShowing()) {
                filtrateView.dismiss(true);
            } else {
                DialogUtil.showAlertDialog(this, getResources().getString(R.string.prompt_quit), getResources().getString(R.string.label_yes), getResources().getString(R.string.label_no), new PublicDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        ImageLoaderUtil.clerMemory();
                        System.exit(0);
                    }

                    @Override
                    public void onRightClick() {
                    }
                });
            }

            // Returning true keeps the default back handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("HomePage"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

        // Lets the adapter refresh its last-restaurant and showcase state, which other screens may
        // have changed.
        if (adapter != null) {
            adapter.setLastRes();
            adapter.refreshShowcaseMark();
            adapter.notifyDataSetChanged();
        }
        // Only after an index load is the title reset from the current landmark, showing the
        // select-address text when there is no name.
        if (getRestaurntType == 1) {
            if (TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().LandmarkName)) {
                navigationBarTitle.setText(R.string.select_address);
            } else {
                navigationBarTitle.setText(getString(R.string.sent_to) + AddressUtil.getCurrentLandmarkInfo().LandmarkName);
            }
        }

        // After a login change or a last-address change, the current landmark is reduced to the
        // GPS city unless the user came from the history list, the flags are cleared and the full
        // getData flow runs again.
        if (RalsaRioSession.getInstance().isChangeLogin || RalsaRioSession.getInstance().isChangeGetRestaurantByLastAddress) {
            if (!ishistorylist) {
                DSAddressItem city = new DSAddressItem();
                city.CityID = CityDBUtil.getCityIdByCityName(AddressUtil.getGpsLocationCityName());// 清除有关数据
                AddressUtil.setCurrentLandmarkInfo(this, city);
                SPUtil.saveContactsInfo(new DSAddressItem());
            }
            RalsaRioSession.getInstance().isChangeGetRestaurantByLastAddress = false;
            RalsaRioSession.getInstance().isChangeLogin = false;

            loading_layout.setVisibility(View.VISIBLE);
            isNeedFreshTitle = true;
            navigationBarTitle.setText(TextUtils.isEmpty(AddressUtil.getCurrentLandmarkInfo().LandmarkName) ? getString(R.string.select_address) : AddressUtil.getCurrentLandmarkInfo().LandmarkName);
            navigation_bar_right_button.setVisibility(View.GONE);
            getData();
        } else {
            // Otherwise the index is reloaded at most once per five minutes, and only when an area
            // is known.
            if (isMoreFiveMinutes()) {//超过5分钟刷新
                if (AddressUtil.getCurrentLandmarkInfo().AreaId > 0) {
                    getRestaurntType = 1;
                    doGetRestaurantListNew(false, getRestaurntType, false);
                }
            }
        }

        if (RalsaRioSession.getInstance().isLogined) {
            doGetProfile();
        }

        String htmlToActivityStr = RalsaRioSession.getInstance().htmlToActivityStr;
        LogUtil.debug("htmlToActivityStr = " + htmlToActivityStr);
        // The deep link is cleared before use, so it is handled on one resume only. Only the
        // "ralsario" scheme is routed.
        RalsaRioSession.getInstance().htmlToActivityStr = "";
        LogUtil.debug("htmlToActivityStr2 = " + htmlToActivityStr);
        if (!TextUtils.isEmpty(htmlToActivityStr)) {
            Uri uri = Uri.parse(htmlToActivityStr);
            if (TextUtils.equals(uri.getScheme(), "ralsario")) {
                AppUtil.urlToActivity(this, uri);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomePage");
        MobclickAgent.onPause(this);
        // A panel still animating is left alone; only a settled open panel is closed on pause.
        if (filtrateView != null && filtrateView.isShowing() && !filtrateView.isAnimatoring) {
            filtrateView.dismiss(true);
        }
    }

    /**
     * 判断是否超过5分钟
     *
     * @return isMore
     */
    private boolean isMoreFiveMinutes() {
        // If the clock shows no time or negative time since enterTime, it is reset so the
        // difference cannot be zero or negative.
        if (System.currentTimeMillis() - enterTime <= 0) {
            enterTime = System.currentTimeMillis();
        }
        // Milliseconds divided by 5000 and then 60 gives whole five-minute spans: 299999 ms gives
        // 0 and 300000 ms gives 1, which also resets enterTime.
        long isMoreFiveMinute = (System.currentTimeMillis() - enterTime) / 5000 / 60;

        boolean isMore = false;
        if (isMoreFiveMinute >= 1) {
            isMore = true;
            enterTime = System.currentTimeMillis();
        }
        return isMore;
    }

    /**
     * Pushes every parsed field to the adapter, updates the filter bar for the kind of load, then
     * warns if the current city or area is closed.
     */
    private void initData(boolean isRefresh, int getType) {

        navigation_bar_right_button.setVisibility(View.VISIBLE);

        adapter.setData(restaurantsArrayList, restaurantCatagoryList, announcements, lunbo, showcaseList, page, TotalPage);
        adapter.updateHeader();
        adapter.notifyDataSetChanged();
        // A first-page filter pick shows the chosen name on the in-list filter bar and keeps the
        // floating bar's visibility matched to the offset.
        if (getType == 4 && !isRefresh) {
            if (page == 1) {
                adapter.updateFilterBar(true, GetType, getFiltrateName());
                // This choice has loaded, so a later failure (a next page) rolls back to it.
                theTypeMap.put("TypeID", Collection.get(GetType).get("TypeID"));
                theTypeMap.put("SubTypeID", Collection.get(GetType).get("SubTypeID"));
            }
            checkFiltrateVisibility();
        } else {
            if (!isRefresh) {
                // A first-page index load scrolls to the top and clears every filter, so the list
                // and the filter state agree.
                if (page == 1) {//表明滑动到顶部
                    scrollTop();
                    for (Map<String, Integer> typeMap : Collection) {
                        typeMap.put("TypeID", 0);
                        typeMap.put("SubTypeID", 0);
                    }
                    adapter.updateFilterBar(false, 0, "");
                }
            } else {
                checkFiltrateVisibility();
            }
        }
        filtrateView.setCollection(Collection);

        // A closed city shows its pause prompt, or a default message with the city name, and
        // returns before the area check.
        DSCity dsCity = CityDBUtil.getCityList().get(AddressUtil.getCurrentLandmarkInfo().CityID + "");
        if (dsCity != null) {
            if (dsCity.IsOpening == 0) {
                String msg = dsCity.PausePrompt;
                if (StringUtils.isEmpty(msg)) {
                    msg = String.format(getString(R.string.city_close), dsCity.Name);
                }
                DialogUtil.showAlertDialogWithPositiveButton(this, msg, getResources().getString(R.string.label_ok), null);
                return;
            }
        }
        // Same check for the current area, using the area table filled by GetIndexInfo.
        DSArea dsArea = AreaDBUtil.getAreaList().get(AddressUtil.getCurrentLandmarkInfo().AreaId + "");
        if (dsArea != null) {
            if (dsArea.IsOpening == 0) {
                String msg = dsArea.PausePrompt;
                if (StringUtils.isEmpty(msg)) {
                    msg = String.format(getString(R.string.area_close), dsArea.Name);
                }
                DialogUtil.showAlertDialogWithPositiveButton(this, msg, getResources().getString(R.string.label_ok), null);

            }
        }
    }

    /**
     * Same rule as the scroll listener, but with headerItemHeight 0 (not yet measured) the bar
     * stays hidden, even though scrollY 0 would pass the test.
     */
    private void checkFiltrateVisibility() {
        if (headerItemHeight != 0 && scrollY >= headerItemHeight && layout_bar.getVisibility() != View.GONE) {
            lin_filtrate.setVisibility(View.VISIBLE);
        } else {
            lin_filtrate.setVisibility(View.GONE);
        }
    }

    /**
     * Height below the title bar; a header measured at 600 px with a 120 px title gives 480.
     */
    public void initHeaderItemHeight(View headerItemView) {
        if (headerItemView != null) {
            headerItemHeight =
                    headerItemView.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.title_height);
        }
    }

    /**
     * Puts the list and the bar in their top state: offset 0, alpha 0, and the address background
     * and search icon.
     */
    public void scrollTop() {
        restaurantListView.scrollToPosition(0);
        scrollY = 0;
        navigationBarTitle.setBackgroundResource(R.drawable.navigation_bar_bg_address);
        navigation_bar_right_button.setImageResource(R.drawable.navigation_bar_search);
        int color = Color.argb(
                0,
                255,
                77,
                77);
        navigation_bar.setBackgroundColor(color);
        lin_filtrate.setVisibility(View.GONE);
    }

    /**
     * Returns the Name of the first item in group GetType whose TypeID equals that group's chosen
     * TypeID, or "" when none matches.
     */
    private String getFiltrateName() {
        String name = "";
        if (FilterLists == null || FilterLists.get(GetType) == null) {
            return name;
        }
        if (GetType == -1) {
            return name;
        }
        ArrayList<Filtrate> Items = FilterLists.get(GetType).Items;
        for (int i = 0; i < Items.size(); i++) {
            if (Items.get(i).TypeID == Collection.get(GetType).get("TypeID")) {
                name = Items.get(i).Name;
                break;
            }
        }
        return name;
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so the handler cannot touch the activity's views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
        // Unregisters only when registered, since the receiver exists only while a location fix
        // was requested.
        if (isRegisterReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        }
        super.onDestroy();
    }

    /**
     * 如果没有区域开通，跳转到上次用过的地址
     *
     * @param error
     */
    private void hintNotInside(String error) {
        if (TextUtils.isEmpty(error)) {
            error = getResources().getString(R.string.ralsario_error_beyond_inside);
        }
        int temp = AddressUtil.getLastLandmarkInfo().CityID;
        // With no last city the city picker opens; otherwise the history addresses for that city.
        // Both use ACTIVITY_RESULT_BACK, so onActivityResult reloads the index afterwards.
        if (0 == temp) {
            Intent intent = new Intent(RestaurantActivity.this, City.class);
            intent.putExtra("GpsLocationFailed", true);
            intent.putExtra("noAllowedReturn", true);
            intent.putExtra("error", error);
            startActivityForResult(intent, ACTIVITY_RESULT_BACK);
        } else {
            tempCityID = temp;
            Intent intent = new Intent(RestaurantActivity.this, HistoryAddressActivity.class);
            intent.putExtra("CityID", tempCityID);
            intent.putExtra("noAllowedReturn", true);
            intent.putExtra("error", error);
            startActivityForResult(intent, ACTIVITY_RESULT_BACK);
        }
    }

    /**
     * 定位失败处理
     */
    private void hintNotLocation() {
        // Unregister so that no later location broadcast reruns this flow; a later getData
        // registers it again.
        if (isRegisterReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
            isRegisterReceiver = false;
        }
        // Same routing as hintNotInside, with not-located messages that depend on whether a last
        // city exists.
        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Switch_Adress");// 换址活动
        int temp = AddressUtil.getLastLandmarkInfo().CityID;
        if (0 == temp) {
            Intent intent = new Intent(RestaurantActivity.this, City.class);
            intent.putExtra("GpsLocationFailed", true);
            intent.putExtra("noAllowedReturn", true);
            intent.putExtra("error", getResources().getString(R.string.ralsario_error_not_location_for_city));
            startActivityForResult(intent, ACTIVITY_RESULT_BACK);
        } else {
            tempCityID = temp;
            Intent intent = new Intent(RestaurantActivity.this, HistoryAddressActivity.class);
            intent.putExtra("CityID", tempCityID);
            intent.putExtra("noAllowedReturn", true);
            intent.putExtra("error", getResources().getString(R.string.ralsario_error_not_location));
            startActivityForResult(intent, ACTIVITY_RESULT_BACK);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the banner auto-scroll that onStop halted.
        if (adapter != null) {
            adapter.startAutoScroll();
        }
    }

    /**
     * 被踢登录失败，跳转到登录界面
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("is_show_left", true);
        startActivity(intent);
    }

    /**
     * Turns request results into UI work on the main thread: 0 redraws, 1 runs the logged-out
     * flow, 19 asks for an address inside the service area, 100 is ignored, and any other code
     * shows an error.
     */
    private static class MyHandler extends BaseHandler<RestaurantActivity> {

        public MyHandler(RestaurantActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(RestaurantActivity activity, Message msg) {
            Bundle data = msg.getData();
            boolean isRefresh = data.getBoolean("isRefresh");
            int getType = data.getInt("getType");
            String error = data.getString("error");

            switch (msg.what) {
                case 0:
                    activity.refreshDate(isRefresh, getType);
                    break;
                case 1:
                    // Status 1 resets the landmark to the GPS city, shows the login message with
                    // login on OK, ends the indicators and reruns getData.
                    DSAddressItem city = new DSAddressItem();
                    city.CityID = CityDBUtil.getCityIdByCityName(AddressUtil.getGpsLocationCityName());// 清除有关数据
                    AddressUtil.setCurrentLandmarkInfo(activity, city);
                    SPUtil.saveContactsInfo(new DSAddressItem());
                    DialogUtil.showAlertDialogWithPositiveButton(
                            activity,
                            RalsaRioSession.getInstance()
                                    .error(1, RalsarioApplication.getInstance().getResources()),
                            activity.getString(R.string.label_ok),
                            new PublicDialog.OnSingleButtonClickListener() {

                                @Override
                                public void onSingleClick() {
                                    activity.startLoginActivity();
                                }
                            });
                    if (isRefresh) {
                        activity.pullRefreshRecyclerView.finishRefreshing();
                    } else {
                        if (getType == 4) {
                            DialogUtil.hideLoadingDialog();// 隐藏正在加载
                        } else {
                            activity.mRequestLoading.statusToNormal();// 隐藏加载失败
                        }
                    }
                    activity.getData();
                    // The stored profile loses its name and the session is marked logged out;
                    // isChangeLogin makes the next onResume reload.
                    Profile profile = AppUtil.getProfile();
                    profile.PersonalInformation.Name = "";
                    AppUtil.updateProfile(profile);
                    RalsaRioSession.getInstance().isChangeLogin = true;
                    RalsaRioSession.getInstance().isLogined = false;
                    break;
                case 19:
                    activity.hintNotInside(error);
                    break;
                case 100:
                    break;
                default:
                    // On a refresh a toast is shown; on a filter pick the ids are rolled back; on
                    // an index load the loading view shows the error text for this status.
                    if (isRefresh) {
                        if (TextUtils.isEmpty(error)) {
                            error = activity.getString(R.string.public_loading_msg_error);
                        }
                        ToastUtil.show(activity, error);
                        activity.pullRefreshRecyclerView.finishRefreshing();
                    } else {
                        if (getType == 4) {
                            DialogUtil.hideLoadingDialog();
                            if (TextUtils.isEmpty(error)) {
                                error = activity.getString(R.string.public_loading_msg_error);
                            }
                            ToastUtil.show(activity, error);
                            if (activity.GetType != -1) {
                                activity.Collection.get(activity.GetType).put("TypeID", activity.theTypeMap.get("TypeID"));
                                activity.Collection.get(activity.GetType).put("SubTypeID", activity.theTypeMap.get("SubTypeID"));
                            }
                            activity.filtrateView.setCollection(activity.Collection);
                        } else {
                            activity.mRequestLoading.statusToOtherError(RalsaRioSession.getInstance().error(msg.what, activity.getResources()), true);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Banner auto-scroll stops while hidden and resumes in onRestart.
        super.onStop();
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
    }

    /**
     * True while locationReceiver is registered; set in registrLocationReceiver and cleared in
     * hintNotLocation.
     */
    private boolean isRegisterReceiver;

    /**
     * Listens for both outcomes of AddressUtil.location() through the local broadcast manager.
     */
    private void registrLocationReceiver() {
        isRegisterReceiver = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("actionLocationSucceed");
        intentFilter.addAction("actionLocationFail");
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, intentFilter);
    }

    /**
     * 定位广播
     */
    BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            // On success a last CityID of 0 means the spot is outside the service area; otherwise
            // getData runs again and loads if the current landmark now has coordinates and a city,
            // or else locates again.
            if (TextUtils.equals(actionStr, "actionLocationSucceed")) {
                int cityId = AddressUtil.getLastLandmarkInfo().CityID;
                if (cityId == 0) {
                    hintNotInside("");
                } else {
                    getData();
                }
            } else if (TextUtils.equals(actionStr, "actionLocationFail")) {
                hintNotLocation();
            }
        }
    };
}
