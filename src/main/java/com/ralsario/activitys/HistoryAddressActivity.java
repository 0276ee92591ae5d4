/*
 * Lets the user pick a delivery address from one of three lists: saved history addresses for a
 * logged-in user, landmarks near the GPS fix, or landmarks that match the typed keyword. Every
 * request posts a JSON array of commands to Config.LOOKUPS, and the reply listeners refill
 * historyAaddressItemList or landmarkList, set addressType and adjust which controls are visible.
 * onItemClick uses addressType to decide which of the two lists a clicked position indexes. A row
 * with a nonzero AreaId is saved and returned through setResult, while AreaId 0 opens an
 * out-of-range dialog instead. cityId can move away from oldCityId during the screen, and back()
 * restores oldCityId before closing.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.HistoryAddressAdapter;
import com.ralsario.adapter.ManuallyEnterAddressAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.db.DaoManager;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCity;
import com.ralsario.models.LandmarkItem;
import com.ralsario.models.response.GetAddressListResp;
import com.ralsario.models.response.GetAreaListResponse;
import com.ralsario.models.response.GetLandmarkListByCoordResponse;
import com.ralsario.models.response.GetRestaurantListByKeywordsResponse;
import com.ralsario.models.response.body.GetAddressListBody;
import com.ralsario.models.response.body.GetAreaListBody;
import com.ralsario.models.response.body.GetLandmarkListByCoordBody;
import com.ralsario.models.response.body.GetRestaurantListByKeywordsBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetAreaList;
import com.ralsario.protocol.GetHistoryAddress;
import com.ralsario.protocol.GetLandmarkListByCoord;
import com.ralsario.protocol.GetRestaurantListByKeywords;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.GetInitAPICommdByCityIdUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.ClearEditText;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 之前的地址
 *
 */
public class HistoryAddressActivity extends RalsaRioBaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, TextWatcher
{

    private ListView mListView;

    private TextView mTitleTextView;

    private TextView mTopTitleTextView;

    private RelativeLayout mLocationAddressButton;

    private ClearEditText mKeywordEditText;

    private ImageView mTitleLeftButton;

    private Button mAddAddressButton;

    private TextView mAddressHintTextView;

    private TextView mEmptyTextView;

    private ImageView mTitleRightButton;

    private RelativeLayout mEmptyLayout;

    private View mDivideLineView;

    private TextView mAddOrUserAddressTextView;

    /**
     * Rows of the nearby or keyword landmark list, read by onItemClick whenever addressType is not
     * 1. Each landmark reply replaces the reference, and other paths clear the list in place,
     * which also empties any adapter still holding it.
     */
    private ArrayList<LandmarkItem> landmarkList;

    /**
     * isEmptyKeyword says whether the search box is empty, and the reply listeners read it to
     * decide whether a late reply still applies. isRegisterReceiver tracks whether
     * locationReceiver is registered, so it is registered at most once and unregistered only when
     * set. isHistorylist becomes true once a history row is picked and is returned as
     * "ishistorylist".
     */
    private boolean isAddAddresss, isEmptyKeyword = false, isRegisterReceiver, isHistorylist;

    /**
     * When true, the back button is hidden and both the button and the back key stop calling
     * back().
     */
    private boolean noAllowedReturn;

    /**
     * City the screen is working in, sent in requests and returned as "CityID". The nearby reply,
     * the keyword reply and the city picker can change it.
     */
    private int cityId;

    private LinkedHashMap<String, Integer> cityCaCataogryMap;

    /**
     * Toast text shown when noAllowedReturn is set; an empty value falls back to a string
     * resource.
     */
    private String error;

    /**
     * When true, a chosen address is not written as the current landmark. The flag is also
     * forwarded to EditAddressActivity.
     */
    private boolean isFromOrder;

    /**
     * History rows from the last reply taken while the keyword was empty. sortAddress reorders
     * this list in place, and the history adapter is given this same list object.
     */
    private ArrayList<DSAddressItem> historyAaddressItemList;

    private ArrayList<DSAddressItem> tempHistoryAaddressItemList;

    /**
     * When true, history is never fetched and the add-address button, hint and divider stay
     * hidden.
     */
    private boolean isHidenHistoryAdddress;

    /**
     * Which list the ListView is showing: 0 none yet, 1 history, 2 nearby landmarks, 3 keyword
     * landmarks. onItemClick relies on this matching the current adapter.
     */
    private int addressType = 0;

    /**
     * Phone numbers from the history reply, passed to EditAddressActivity as "phoneList".
     */
    private ArrayList<String> mobileList;

    /**
     * Source value from the keyword reply; when it is 2, clicking a keyword row also posts an
     * AddLandmark command.
     */
    private int landmarkSource;

    /**
     * When true, the returned "Number" extra is an empty string instead of the row's address.
     */
    private boolean isAddOrEditAddress;

    /**
     * cityId as it was when the extras were last read. back() restores it, and the keyword reply
     * falls back to it when a city lookup gives 0.
     */
    private int oldCityId;

    /**
     * Last text typed, recorded with the keyword-click collect event.
     */
    private String searchKeywords;

    /**
     * getBundle runs first because initView reads noAllowedReturn and error, and initSetting reads
     * cityId. The area list for the starting city is then cached in the background and the history
     * list is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historyaddress);
        // The location receiver is registered only after a location-button click or on return from
        // login or address editing.
        isRegisterReceiver = false;

        getBundle(getIntent());
        initView();
        getAreaList(false); // 获取AreaId
        getHistoryAddressList();

    }

    /**
     * On a null intent every field keeps its previous value. A missing "CityID" extra gives 0,
     * which initSetting cannot find among the cities and so shows the switch-city label. Because
     * onNewIntent calls this too, oldCityId is reset to the new intent's city each time.
     */
    private void getBundle(Intent intent)
    {
        if (intent != null)
        {
            isAddAddresss = intent.getBooleanExtra("add_address", false);
            isAddOrEditAddress = intent.getBooleanExtra("isAddOrEditAddress", false);
            isFromOrder = intent.getBooleanExtra("is_from_order", false);
            cityId = intent.getIntExtra("CityID", 0);

            noAllowedReturn = intent.getBooleanExtra("noAllowedReturn", false);
            error = intent.getStringExtra("error");

            isHidenHistoryAdddress = intent.getBooleanExtra("hidenHistoryAddress", false);
            oldCityId = cityId;
        }

    }

    private void initView()
    {
        mKeywordEditText = (ClearEditText)findViewById(R.id.et_keyword);
        mTitleLeftButton = (ImageView)findViewById(R.id.left_button);
        mTitleRightButton = (ImageView)findViewById(R.id.right_button);
        mTitleTextView = (TextView)findViewById(R.id.city_title);
        mTopTitleTextView = (TextView)findViewById(R.id.title);
        mAddOrUserAddressTextView = (TextView)findViewById(R.id.tv_add_or_use_address);
        mAddressHintTextView = (TextView)findViewById(R.id.tv_myaddress_hint);
        mEmptyTextView = (TextView)findViewById(R.id.tv_empty);
        mLocationAddressButton = (RelativeLayout)findViewById(R.id.location_address);
        mEmptyLayout = (RelativeLayout)findViewById(R.id.empty_layout);
        mAddAddressButton = (Button)findViewById(R.id.btn_add_address);
        mDivideLineView = findViewById(R.id.divide_line);
        mListView = (ListView)findViewById(R.id.listView);
        // The back arrow is hidden rather than removed, so the layout keeps its space.
        if (noAllowedReturn)
        {
            mTitleLeftButton.setVisibility(View.INVISIBLE);
            ToastUtil.show(this, TextUtils.isEmpty(error) ? getResources()
                    .getString(R.string.ralsario_error_beyond_inside) : error);
        }

        // initSetting also decides which controls are visible and attaches every listener, so it
        // has to run after all views are bound.
        initSetting();
    }

    /**
     * Re-reads the extras and reapplies visibility and titles for the new intent. It does not
     * re-fetch the area or history lists.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        getBundle(intent);
        initSetting();
        super.onNewIntent(intent);

    }

    private void initSetting()
    {
        // Trims the text, so a box holding only spaces counts as empty here. afterTextChanged does
        // not trim, so there the same text counts as non-empty.
        isEmptyKeyword = TextUtils.isEmpty(mKeywordEditText.getText().toString().trim());

        mTitleRightButton.setVisibility(View.INVISIBLE);
        mTitleLeftButton.setImageResource(R.drawable.back_white);
        // getCompoundDrawables returns the left, top, right and bottom drawables, and only the
        // right one is kept on the city title.
        Drawable drawable[] = mTitleTextView.getCompoundDrawables();
        if (drawable != null)
        {
            Drawable dw = drawable[2];
            if (dw != null)
            {
                mTitleTextView.setCompoundDrawables(null, null, dw, null);
            }
        }
        mTopTitleTextView.setCompoundDrawables(null, null, null, null);
        mTopTitleTextView.setText(getResources().getString(R.string.select_receipt_address));

        // Cities come from the local database keyed by the city id as a string, for example "12"
        // for cityId 12. When the id is absent, only the title falls back to the switch-city label
        // and the empty-list text is left as it was.
        HashMap<String, DSCity> citys = CityDBUtil.getCityList();
        if (citys != null && citys.get(String.valueOf(cityId)) != null)
        {
            mTitleTextView.setText(citys.get(String.valueOf(cityId)).Name);
            mEmptyTextView.setText(String.format(getResources().getString(R.string.suggest_list_empty),
                    (citys.get(String.valueOf(cityId)) == null ? "4000000000"
                            : citys.get(String.valueOf(cityId)).ServicePhone)));
        }
        else
        {
            mTitleTextView.setText(R.string.label_switch_title);
        }

        // A user who is not logged in sees the login link and none of the add-address controls. A
        // logged-in user sees the add button, hint and divider unless isAddAddresss or
        // isHidenHistoryAdddress is set.
        mAddOrUserAddressTextView.setVisibility(RalsaRioSession.getInstance().isLogined ? View.GONE : View.VISIBLE);
        if (RalsaRioSession.getInstance().isLogined)
        {
            mAddAddressButton.setVisibility(!isAddAddresss && !isHidenHistoryAdddress ? View.VISIBLE : View.GONE);
            mAddressHintTextView.setVisibility(!isAddAddresss && !isHidenHistoryAdddress ? View.VISIBLE : View.GONE);
            mDivideLineView.setVisibility((isAddAddresss || isHidenHistoryAdddress) ? View.GONE : View.VISIBLE);
        }
        else
        {
            mDivideLineView.setVisibility(View.GONE);
            mAddAddressButton.setVisibility(View.GONE);
            mAddressHintTextView.setVisibility(View.GONE);
        }
        mListView.setOnItemClickListener(this);
        mLocationAddressButton.setOnClickListener(this);
        mAddOrUserAddressTextView.setOnClickListener(this);
        mTitleLeftButton.setOnClickListener(this);
        mTitleTextView.setOnClickListener(this);
        mAddAddressButton.setOnClickListener(this);
        // The activity itself is the text watcher, so every edit goes through afterTextChanged.
        mKeywordEditText.addTextChangedListener(this);
    }

    /**
     * The flag is set before registering, so repeated clicks do not register the receiver twice.
     * Only the two actions that locationReceiver handles are added to the filter.
     */
    private void registrLocationReceiver()
    {
        isRegisterReceiver = true;
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("actionLocationSucceed");
        intentFilter.addAction("actionLocationFail");
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, intentFilter);
    }

    /**
     * 获取区域列表
     */
    private void getAreaList(final boolean isFinish)
    {
        try
        {
            if (isFinish)
            {
                DialogUtil.showLoadingDialog(this, "正在处理，请稍后...");
            }
            JSONObject item = new GetAreaList().encoding(cityId);
            String sendStr = new JSONArray().put(item).toString();

            // 请求网络数据
            JSONRequestManager.post(Config.LOOKUPS, this, sendStr, new RequestModelListener()
            {

                @Override
                public void requestSuccess(List<Object> obj)
                {
                    // Only the first reply element is read, and its AreaItems are handed to
                    // cacheAreaList, which writes on a background thread.
                    if (obj != null && obj.get(0) != null && ((GetAreaListResponse)obj.get(0)).Body != null)
                    {
                        cacheAreaList(((GetAreaListBody)((GetAreaListResponse)obj.get(0)).Body).AreaItems);
                    }
                    // Outside the back() flow the area list is only cached, and the screen
                    // stays open; in it the screen closes once the reply is in, cached or not.
                    if (isFinish)
                    {
                        DialogUtil.hideLoadingDialog();
                        finish();
                    }
                }

                @Override
                public void requestError(int errId, String errInfo)
                {
                    LogUtil.debug(errInfo);
                    if (isFinish)
                    {
                        DialogUtil.hideLoadingDialog();
                        finish();
                    }
                }
            }, GetAreaListResponse.class);
        }
        catch (AuthFailureError e1)
        {
            e1.printStackTrace();
            if (isFinish)
            {
                DialogUtil.hideLoadingDialog();
                finish();
            }
        }
    }

    /**
     * Does nothing for a user who is not logged in or when history is hidden, so addressType and
     * the list stay as they were.
     */
    private void getHistoryAddressList()
    {
        if (!isHidenHistoryAdddress && RalsaRioSession.getInstance().isLogined)
            try
            {
                JSONObject item = new GetHistoryAddress().encoding();
                String sendStr = new JSONArray().put(item).toString();

                // 请求网络数据
                JSONRequestManager.post(Config.LOOKUPS, this, sendStr, new RequestModelListener()
                {

                    @Override
                    public void requestSuccess(List<Object> obj)
                    {
                        // Set on any successful reply while the keyword is empty, even when the body is null.
                        if (isEmptyKeyword)
                        {
                            addressType = 1;
                        }
                        if (obj != null
                                && obj.get(0) != null
                                && ((GetAddressListResp)obj.get(0)).Body != null)
                        {
                            // The list is replaced only while the keyword is still empty. A reply
                            // that arrives after the user has started typing leaves the keyword
                            // results on screen.
                            if (isEmptyKeyword)
                            {
                                if (historyAaddressItemList != null)
                                {
                                    // The old list object is emptied before the reference moves,
                                    // so an adapter still bound to it shows no rows.
                                    historyAaddressItemList.clear();
                                }
                                historyAaddressItemList = ((GetAddressListBody)((GetAddressListResp)obj.get(0)).Body).AddressItems;
                                tempHistoryAaddressItemList = new ArrayList<DSAddressItem>(historyAaddressItemList);

                                mobileList = ((GetAddressListBody)((GetAddressListResp)obj.get(0)).Body).MobileItems;
                            }

                            // With Status 0, the add button and hint are shown without checking
                            // isAddAddresss or isHidenHistoryAdddress. The empty layout appears
                            // only while the location button is hidden.
                            if (((GetAddressListBody)((GetAddressListResp)obj.get(0)).Body).Status == 0)
                            {
                                if (isEmptyKeyword)
                                {
                                    updateHistoryAddressListView();
                                }
                                mAddAddressButton.setVisibility(View.VISIBLE);
                                mAddressHintTextView.setVisibility(View.VISIBLE);
                                mEmptyLayout.setVisibility(mLocationAddressButton.getVisibility() == View.VISIBLE ? View.GONE
                                        : View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void requestError(int errId, String errInfo)
                    {
                        LogUtil.debug(errInfo);

                    }
                }, GetAddressListResp.class);
            }
            catch (AuthFailureError e1)
            {
                e1.printStackTrace();
            }
    }

    /**
     * Regroups the rows, then binds a new adapter to the same list object. A null list leaves the
     * ListView unchanged.
     */
    private void updateHistoryAddressListView()
    {
        if (historyAaddressItemList != null)
        {
            sortAddress();
            mListView.setAdapter(new HistoryAddressAdapter(this, historyAaddressItemList, R.layout.historyaddress_item));
        }
    }

    /**
     * Groups rows by CityID in first-seen order, keeping each group's internal order, and moves
     * the current city's group to the front. Example with cityId 3 and rows a(5), b(3), c(5),
     * d(7): the groups are 5:[a,c], 3:[b], 7:[d], and the rebuilt list is [b,a,c,d].
     */
    private void sortAddress()
    {
        LinkedHashMap<String, ArrayList<DSAddressItem>> listMap = new LinkedHashMap<String, ArrayList<DSAddressItem>>();
        cityCaCataogryMap = new LinkedHashMap<String, Integer>();
        for (DSAddressItem addressItem : historyAaddressItemList)
        {
            ArrayList<DSAddressItem> addressList = listMap.get("" + addressItem.CityID);
            if (null == addressList)
            {
                addressList = new ArrayList<DSAddressItem>();
                addressList.add(addressItem);
                listMap.put("" + addressItem.CityID, addressList);
            }
            else
            {
                addressList.add(addressItem);
            }
        }

        historyAaddressItemList.clear();
        // The loop variable shadows the field, which is why the comparison reads this.cityId.
        for (String cityId : listMap.keySet())
        {
            if (TextUtils.equals(cityId, "" + this.cityId))
            {
                historyAaddressItemList.addAll(0, listMap.get(cityId));
            }
            else
            {
                historyAaddressItemList.addAll(listMap.get(cityId));
            }
        }
    }

    /**
     * 缓存AreaList
     * 
     * @param areaItemList
     *            void
     */
    private void cacheAreaList(final ArrayList<DSArea> areaItemList)
    {
        new Thread()
        {
            public void run()
            {
                super.run();
                synchronized (AreaDBUtil.class)
                {
                    DaoManager.getInstance().getAreaDao().deleteAll();
                    DaoManager.getInstance().getAreaRegionsDao().deleteAll();
                    DSArea areaItem = null;
                    for (int i = 0; i < areaItemList.size(); i++)
                    {
                        areaItem = areaItemList.get(i);
                        AreaDBUtil.insertOrUpdataArea(areaItem);
                    }
                }
            }
        }.start();
    }

    /**
     * Called when the location broadcast reports success. Two commands go in one array: landmarks
     * near the GPS coordinates and the area list for the GPS city. The response classes are listed
     * in the same order, so element 0 is the landmark reply and element 1 is the area reply.
     */
    private void startLocation()
    {
        try
        {
            JSONObject landmarkByCoord = new GetLandmarkListByCoord().encoding(
                    AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"));
            JSONObject areaList = new GetAreaList().encoding(CityDBUtil.getCityIdByCityName(AddressUtil
                    .getGpsLocationCityName()));
            JSONArray ja = new JSONArray();
            ja.put(landmarkByCoord).put(areaList);
            String sendStr = ja.toString();
            JSONRequestManager.post(Config.LOOKUPS, this, sendStr, new RequestModelListener()
            {

                @Override
                public void requestError(int errId, String errInfo)
                {
                    LogUtil.debug(errInfo);
                    DialogUtil.hideLoadingDialog();
                    // Error id 19 opens the out-of-delivery-range dialog and 130 opens the network
                    // dialog. Any other id only hides the loading dialog.
                    switch (errId)
                    {
                        case 19:
                            showNoDistributionRange();
                            break;
                        case 130:
                            showNetworkError();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void requestSuccess(List<Object> obj)
                {
                    // Set on every successful reply before the body is checked, so list clicks
                    // then treat positions as landmark positions.
                    addressType = 2;
                    if (obj != null)
                    {
                        if (obj.get(0) != null && ((GetLandmarkListByCoordResponse)obj.get(0)).Body != null)
                        {
                            if (landmarkList != null)
                            {
                                landmarkList.clear();
                            }

                            landmarkList = ((GetLandmarkListByCoordBody)((GetLandmarkListByCoordResponse)obj.get(0)).Body).LandmarkItems;
                            // Only when the first landmark exists does the screen switch to the
                            // GPS city. It also writes that city into the saved current landmark,
                            // marks the cart for refresh and updates the title.
                            if (landmarkList != null && landmarkList.size() > 0 && landmarkList.get(0) != null)
                            {
                                cityId = CityDBUtil.getCityIdByCityName(AddressUtil.getGpsLocationCityName());
                                DSAddressItem cAddressItem = AddressUtil.getCurrentLandmarkInfo();
                                cAddressItem.CityID = cityId;
                                AddressUtil.setCurrentLandmarkInfo(getApplicationContext(), cAddressItem);
                                RalsaRioSession.getInstance().isFreshCart = true;

                                mTitleTextView.setText(CityDBUtil.getCityNameByCityId(String.valueOf(cityId)));
                            }
                            // The landmark list is bound even when it is empty, and
                            // showEmptyOrLoaction then hides the empty layout.
                            updateLandmarkListView();

                            showEmptyOrLoaction();
                        }
                        if (obj.get(1) != null && ((GetAreaListResponse)obj.get(1)).Body != null)
                        {
                            cacheAreaList(((GetAreaListBody)((GetAreaListResponse)obj.get(1)).Body).AreaItems);
                        }
                        // The loading dialog is hidden here only when the reply list is not null.
                        DialogUtil.hideLoadingDialog();
                    }
                }
            }, GetLandmarkListByCoordResponse.class, GetAreaListResponse.class);
        }
        catch (AuthFailureError e)
        {
            e.printStackTrace();
            AppUtil.showRequstWhenNetworkError();
        }
    }

    /**
     * 更新地标List
     */
    private void updateLandmarkListView()
    {
        if (landmarkList != null)
        {
            mAddOrUserAddressTextView.setVisibility(View.GONE);
            mListView.setAdapter(new ManuallyEnterAddressAdapter(this, landmarkList, R.layout.manuallyenteraddres_item));
        }
    }

    /**
     * Always hides the empty layout. The add button and hint follow the same login and flag rule
     * as initSetting when there are no landmarks, and are hidden when landmarks are shown.
     */
    private void showEmptyOrLoaction()
    {
        mEmptyLayout.setVisibility(View.GONE);
        if (landmarkList == null || landmarkList.size() == 0)
        {
            mAddressHintTextView.setVisibility(RalsaRioSession.getInstance().isLogined
                    && !isAddAddresss
                    && !isHidenHistoryAdddress ? View.VISIBLE : View.GONE);
            mAddAddressButton.setVisibility(RalsaRioSession.getInstance().isLogined
                    && !isAddAddresss
                    && !isHidenHistoryAdddress ? View.VISIBLE : View.GONE);
        }
        else
        {
            mAddressHintTextView.setVisibility(View.GONE);
            mAddAddressButton.setVisibility(View.GONE);
        }
    }

    /**
     * 网络异常,无法定为显示此方法
     */
    public void showNetworkError()
    {
        DialogUtil.showAlertDialogWithPositiveButton(this,
                RalsaRioSession.getInstance().error(130, getResources()),
                getResources().getString(R.string.label_ok), null);
    }

    /**
     * 无配送范围，定位成功后显示的对话框
     * 
     * void
     */
    public void showNoDistributionRange()
    {
        DialogUtil.showAlertDialogWithPositiveButton(this, getString(R.string.ralsario_error_not_inside),
                getString(R.string.input_address), new PublicDialog.OnSingleButtonClickListener()
                {
                    @Override
                    public void onSingleClick()
                    {
                        KeyBoardUtils.showKeyboard(HistoryAddressActivity.this, mKeywordEditText);
                    }
                });
    }

    /**
     * Runs on every non-empty text change. The city id is sent as a string together with the
     * keyword.
     */
    private void getLandmarkListByKeyword(String keyWords, int cityID)
    {
        try
        {
            JSONArray ja = new JSONArray();
            JSONObject keywordsItem = new GetRestaurantListByKeywords().encoding(String.valueOf(cityID), keyWords);
            ja.put(keywordsItem);
            String sendStr = ja.toString();
            JSONRequestManager.post(Config.LOOKUPS, this, sendStr, new RequestModelListener()
            {

                @Override
                public void requestError(int errId, String errInfo)
                {
                    LogUtil.debug(errInfo);
                    // Error 1 opens the account-error dialog. Error 19 empties the landmark list,
                    // hides the add controls and shows the empty layout. Error 130 opens the
                    // network dialog.
                    switch (errId)
                    {
                        case 1:
                            DialogUtil.showAccountErrorDialog(HistoryAddressActivity.this); // 用户认证失败
                            break;
                        case 19:
                            if (landmarkList != null)
                            {
                                landmarkList.clear();
                                updateLandmarkListView();
                            }
                            mAddressHintTextView.setVisibility(View.GONE);
                            mAddAddressButton.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            break;
                        case 130:
                            showNetworkError();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void requestSuccess(List<Object> obj)
                {
                    // Set before the body check while a keyword is present, so list clicks treat
                    // positions as landmark positions from now on.
                    if (!isEmptyKeyword)
                    {
                        addressType = 3;
                    }
                    if (obj != null && obj.get(0) != null
                            && ((GetRestaurantListByKeywordsResponse)obj.get(0)).Body != null)
                    {

                        // The box may have been cleared while the request was running. In that
                        // case the reply's landmarks are ignored and the history view comes back.
                        if (isEmptyKeyword)
                        {
                            mLocationAddressButton.setVisibility(View.VISIBLE);
                            mAddressHintTextView.setVisibility(RalsaRioSession.getInstance().isLogined
                                    && !isAddAddresss
                                    && !isHidenHistoryAdddress ? View.VISIBLE : View.GONE);
                            mAddAddressButton.setVisibility(RalsaRioSession.getInstance().isLogined
                                    && !isAddAddresss
                                    && !isHidenHistoryAdddress ? View.VISIBLE : View.GONE);

                            // History is shown only when no landmarks remain. If history was never
                            // loaded, it is fetched now.
                            if (landmarkList == null || landmarkList.size() == 0)
                            {
                                if (historyAaddressItemList != null)
                                {
                                    updateHistoryAddressListView();
                                }
                                else
                                {
                                    getHistoryAddressList();
                                }
                            }
                        }
                        else
                        {
                            mLocationAddressButton.setVisibility(View.GONE);
                            mAddressHintTextView.setVisibility(View.GONE);
                            mAddAddressButton.setVisibility(View.GONE);
                            // History is cleared in place, so sortAddress runs on an empty list
                            // and the history adapter shows nothing. Clearing the box later then
                            // re-fetches history, because afterTextChanged finds the list empty.
                            if (historyAaddressItemList != null)
                            {
                                historyAaddressItemList.clear();
                                updateHistoryAddressListView();
                            }
                            if (landmarkList != null)
                            {
                                landmarkList.clear();
                            }
                            landmarkList = ((GetRestaurantListByKeywordsBody)((GetRestaurantListByKeywordsResponse)obj.get(0)).Body).LandmarkItems;
                            landmarkSource = ((GetRestaurantListByKeywordsBody)((GetRestaurantListByKeywordsResponse)obj.get(0)).Body).Source;
                            if (landmarkList != null && landmarkList.size() > 0)
                            {
                                // The first landmark's City name chooses the city; an empty name
                                // keeps the current city. If the name lookup gives 0, oldCityId is
                                // used. Example: a City name missing from the database gives 0, so
                                // cityId becomes oldCityId.
                                LandmarkItem item = landmarkList.get(0);
                                cityId = TextUtils.isEmpty(item.City) ? cityId : CityDBUtil
                                        .getCityIdByCityName(item.City);
                                cityId = cityId == 0 ? oldCityId : cityId;
                                mTitleTextView.setText(CityDBUtil.getCityNameByCityId(String.valueOf(cityId)));
                            }

                            // The empty layout appears only when the reply holds no landmarks.
                            int visibilty = landmarkList == null || landmarkList.size() == 0 ? View.VISIBLE : View.GONE;

                            updateLandmarkListView();
                            mEmptyLayout.setVisibility(visibilty);

                        }
                    }
                }
            }, GetRestaurantListByKeywordsResponse.class);
        }
        catch (AuthFailureError e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts a prepared JSON array to Config.LOOKUPS. Neither the reply nor an error is acted on,
     * and a thrown AuthFailureError is only printed.
     */
    public void addLandmark(String reqJson)
    {
        try
        {
            JSONRequestManager.postArray(Config.LOOKUPS, this, reqJson, new RequestJsonListener()
            {

                @Override
                public void requestSuccess(JSONArray t)
                {

                }

                @Override
                public void requestError(VolleyError string)
                {

                }

            });
        }
        catch (AuthFailureError e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * position indexes historyAaddressItemList when addressType is 1 and landmarkList otherwise.
     * Fields that only history rows carry (address number, AddressId, LinkMan, Phone, Sex) become
     * empty strings or 0 for landmark rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        int cityID;
        if (addressType == 1)
        {
            isHistorylist = true;
            cityID = historyAaddressItemList.get(position).CityID;
        }
        else
        {
            // A landmark with no City falls back to looking up the city name shown in the title.
            cityID = TextUtils.isEmpty(landmarkList.get(position).City) ? CityDBUtil.getCityIdByCityName(mTitleTextView
                    .getText().toString()) : CityDBUtil.getCityIdByCityName(landmarkList.get(position).City);
        }
        int areaId = addressType == 1 ? historyAaddressItemList.get(position).AreaId
                : landmarkList.get(position).AreaId;
        String addressNumber = addressType == 1 ? historyAaddressItemList.get(position).Address : "";
        String landmarkName = addressType == 1 ? historyAaddressItemList.get(position).LandmarkName : landmarkList.get(
                position).LandmarkName;
        // History coordinates are turned into strings by concatenation, so both branches give
        // strings that finish later parses.
        String latitude = addressType == 1 ? (historyAaddressItemList.get(position).Latitude + "")
                : landmarkList.get(position).Latitude;
        String longitude = addressType == 1 ? (historyAaddressItemList.get(position).Longitude + "")
                : landmarkList.get(position).Longitude;
        String addressId = addressType == 1 ? historyAaddressItemList.get(position).AddressId : "";

        String linkMan = addressType == 1 ? historyAaddressItemList.get(position).LinkMan : "";
        String phone = addressType == 1 ? historyAaddressItemList.get(position).Phone : "";
        int sex = addressType == 1 ? historyAaddressItemList.get(position).Sex : 0;

        switch (addressType)
        {
            case 1: // 历史地址
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "HomeSwitchAddress_ClickAddNewORUseOld");
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_HistoryAdress");
                // The collect event carries, in order, the device IMEI, the collect version, this
                // screen's constant, the profile mobile or an empty string, and the address joined
                // with the landmark name. It is recorded as event f-6 with the GPS coordinates.
                List<String> segmentation1 = new ArrayList<String>();
                segmentation1.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                segmentation1.add(AppUtil.getCollectVersion());
                segmentation1.add(CollectConstant.HistoryAddressActivity);
                segmentation1.add(TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile)
                        ? "" : AppUtil.getProfile().PersonalInformation.Mobile);
                segmentation1.add(historyAaddressItemList.get(position) == null ? ""
                        : historyAaddressItemList.get(position).Address
                                + historyAaddressItemList.get(position).LandmarkName);

                Collect.sharedInstance().recordEvent("f-6", AddressUtil.getCoordinates("gpsLongitude"),
                        AddressUtil.getCoordinates("gpsLatitude"), segmentation1);
                break;
            case 2:// 附近的地址
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_NearbyAdress");
                break;
            case 3:// 手动输入地址
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_SuggestAdress");
                // The same first four values as the history event, followed by the search text,
                // recorded as event f-8.
                List<String> segmentation3 = new ArrayList<String>();
                segmentation3.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                segmentation3.add(AppUtil.getCollectVersion());
                segmentation3.add(CollectConstant.HistoryAddressActivity);
                segmentation3.add(TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile)
                        ? "" : AppUtil.getProfile().PersonalInformation.Mobile);
                segmentation3.add(searchKeywords);

                Collect.sharedInstance().recordEvent("f-8", AddressUtil.getCoordinates("gpsLongitude"),
                        AddressUtil.getCoordinates("gpsLatitude"), segmentation3);

                // When the keyword reply's source is 2, the chosen landmark is posted back as an
                // AddLandmark command with the session's SequenceID and CheckDigit. For landmark
                // rows the Address field is an empty string. Any JSON exception is swallowed and
                // the click carries on.
                if (landmarkSource == 2)
                {
                    try
                    {
                        JSONObject parentJsonObject = new JSONObject();
                        parentJsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
                        parentJsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
                        JSONObject jsonHead = new JSONObject();
                        jsonHead.put("CityID", cityID);
                        jsonHead.put("AreaID", areaId);
                        jsonHead.put("Longitude", longitude);
                        jsonHead.put("Latitude", latitude);
                        jsonHead.put("LandmarkName", landmarkName);
                        jsonHead.put("Address", addressNumber);
                        parentJsonObject.put("Body", jsonHead);
                        parentJsonObject.put("Command", "AddLandmark");
                        String reqJson = new JSONArray().put(parentJsonObject).toString();
                        addLandmark(reqJson);
                    }
                    catch (Exception e)
                    {
                    }
                }
                break;
            default:
                break;
        }

        // AreaId，就是判断是否在配送范围 该字段大于0
        if (areaId == 0)
        {
            MobclickAgent.onEvent(RalsarioApplication.getInstance(), "UnknownAddress",
                    addressType == 1 ? historyAaddressItemList.get(position).Address
                            : landmarkList.get(position).Address);
            DSCity currentCity = CityDBUtil.getCityList().get(cityId + "");
            showNoInDistributionRangeDialog(getResources().getString(R.string.prompt_suggest_dialog_content,
                    currentCity == null ? new DSCity().ServicePhone : currentCity.ServicePhone));
        }
        else
        {
            MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_HomeSuggestAdress");
            // Compares the screen's city with the row's city. On a mismatch the cart is marked for
            // refresh and the init commands are posted. The cityId field itself stays unchanged,
            // so the "CityID" extra set by finish is the screen's city, not cityID.
            if (cityId != cityID)
            {
                RalsaRioSession.getInstance().isFreshCart = true;
                GetInitAPICommdByCityIdUtil.getInstance().post();
            }
            DSAddressItem cAddressItem = new DSAddressItem();
            cAddressItem.LinkMan = linkMan;
            cAddressItem.Sex = sex;
            cAddressItem.Phone = phone;
            cAddressItem.CityID = cityID;
            cAddressItem.AreaId = areaId;
            cAddressItem.AddressId = addressId;
            cAddressItem.LandmarkName = landmarkName;
            cAddressItem.Address = addressNumber;
            cAddressItem.Latitude = latitude;
            cAddressItem.Longitude = longitude;
            // The contact details are always saved. The current landmark is updated only when the
            // screen was not opened from an order.
            SPUtil.saveContactsInfo(cAddressItem);
            if (!isFromOrder)
            {
                LogUtil.debug("isFromOrder");
                AddressUtil.setCurrentLandmarkInfo(getApplicationContext(), cAddressItem);
            }

            finish(areaId, addressNumber, landmarkName, latitude, longitude);
        }

    }

    private void showDialog(final int areaId, final String addressNumber, final String landmarkName,
            final String latitude, final String longitude)
    {
        String guangguang = "";
        if (!TextUtils.isEmpty(landmarkName))
        {
            if (landmarkName.length() > 5)
            {
                guangguang = landmarkName.substring(0, 5) + "...";
            }
            else
            {
                guangguang = landmarkName;
            }
        }
        String[] arrStr = { getString(R.string.cart_areaid_messages), "逛逛【" + guangguang + "】附近的商家", "仍然保存" };
        DialogUtil.showThreeButtonDialog(this, arrStr, new DialogUtil.OnDialogThreeButtonClick()
        {

            @Override
            public void oneButtonClick()
            {

            }

            @Override
            public void onTwoButtonClick()
            {
                // This button asks the restaurant screen to refresh by area id and opens
                // RalsarioActivityGroup without finishing this screen.
                DialogUtil.dismissThreeDialog();
                Intent intent = new Intent();
                intent.setAction("toRestaurant");
                intent.putExtra("freshRestaurantByAreaId", true);
                LocalBroadcastManager.getInstance(HistoryAddressActivity.this).sendBroadcast(intent);
                HistoryAddressActivity.this.startActivity(new Intent(HistoryAddressActivity.this,
                        RalsarioActivityGroup.class));
            }

            @Override
            public void onThreeButtonClick()
            {

                DialogUtil.dismissThreeDialog();
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), " ClickGuangguang");
                finish(areaId, addressNumber, landmarkName, latitude, longitude);
            }
        });

    }

    /**
     * Builds the result intent and closes the screen. setResult comes before finish so the caller
     * receives this data.
     */
    private void finish(int areaId, String addressNumber, String landmarkName, String latitude, String longitude)
    {
        Intent data = new Intent();
        data.putExtra("LandmarkName", landmarkName);
        data.putExtra("Number", isAddOrEditAddress ? "" : addressNumber);
        data.putExtra("AreaID", areaId);
        // Coordinates must be digits, a dot, then digits; anything else non-empty becomes "0".
        // Examples: "121.47" is kept, while "121" and "-31.2" both become "0".
        if (!TextUtils.isEmpty(latitude) && !latitude.matches("[0-9]+[.][0-9]+"))
        {
            latitude = "0";
        }
        if (!TextUtils.isEmpty(longitude) && !longitude.matches("[0-9]+[.][0-9]+"))
        {
            longitude = "0";
        }
        // An empty latitude falls back to the current landmark's Latitude, and an empty longitude
        // to the current landmark's Longitude as a string. Parsed values go in as Double, so the
        // receiver has to read these extras as Serializable.
        data.putExtra("Latitude", TextUtils.isEmpty(latitude) ? (Serializable)AddressUtil.getCurrentLandmarkInfo().Latitude
                : (Serializable)Double.valueOf(latitude));
        data.putExtra("Longitude", TextUtils.isEmpty(longitude)
                ? (Serializable)(AddressUtil.getCurrentLandmarkInfo().Longitude + "")
                : (Serializable)Double.valueOf(longitude));
        data.putExtra("CityID", cityId);
        data.putExtra("add_address", isAddAddresss);
        data.putExtra("issuggest", true);

        data.putExtra("ishistorylist", isHistorylist);

        // The screen's cityId is returned as "CityID" alongside these extras.
        setResult(Activity.RESULT_OK, data);

        KeyBoardUtils.closeKeyBoard(HistoryAddressActivity.this);

        finish();
    }

    /**
     * 不在配送范围提示对话框
     * 
     * @param msg
     *            void
     */
    private void showNoInDistributionRangeDialog(final String msg)
    {
        DialogUtil.showAlertDialog(this, msg, getString(R.string.show_delivery),
                getResources().getString(R.string.label_ok), new PublicDialog.OnButtonClickListener()
                {
                    @Override
                    public void onLeftClick()
                    {
                        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Alert_ClickCheckDeliveryArea");
                        DSCity currentCity = CityDBUtil.getCityList().get(
                                "" + AddressUtil.getCurrentLandmarkInfo().CityID);
                        String imgURL = "";
                        if (currentCity != null && !StringUtils.isEmpty(currentCity.ServiceMapUrl))
                        {
                            imgURL = currentCity.ServiceMapUrl;
                        }
                        Intent I = new Intent(HistoryAddressActivity.this, RalsaRioWebActivity.class);
                        I.putExtra("url", imgURL);
                        I.putExtra("name", currentCity == null ? CityDBUtil
                                .getCityNameByCityId("" + AddressUtil.getCurrentLandmarkInfo().CityID)
                                : currentCity.Name);
                        I.putExtra("title", currentCity == null ? CityDBUtil
                                .getCityNameByCityId("" + AddressUtil.getCurrentLandmarkInfo().CityID)
                                : currentCity.Name);
                        I.putExtra("isShowFeedback", true);
                        HistoryAddressActivity.this.startActivity(I);

                    }

                    @Override
                    public void onRightClick()
                    {

                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    /**
     * When offline, only a toast is shown and nothing is updated, not even the search text or
     * isEmptyKeyword. An empty box brings back history; any other text, spaces included, starts a
     * keyword search on every change.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (!NetworkHelper.isNetworkAvailable())
        {
            ToastUtil.show(getApplicationContext(), getString(R.string.prompt_error_network));
            return;
        }

        searchKeywords = s.toString();

        if (TextUtils.isEmpty(s.toString()))
        {
            isEmptyKeyword = true;
            // Clearing the landmarks through their adapter removes keyword rows before history is
            // shown again.
            if (landmarkList != null)
            {
                landmarkList.clear();
                updateLandmarkListView();
            }
            if (historyAaddressItemList == null || historyAaddressItemList.size() == 0)
            {
                // addressType stays 0 until the history reply sets it to 1. History is fetched
                // again because none is loaded yet or the last keyword reply cleared it.
                addressType = 0;
                mAddressHintTextView.setVisibility(View.GONE);
                mAddAddressButton.setVisibility(View.GONE);
                getHistoryAddressList();
            }
            else
            {
                addressType = 1;
                mAddressHintTextView.setVisibility(RalsaRioSession.getInstance().isLogined
                        && !isAddAddresss
                        && !isHidenHistoryAdddress ? View.VISIBLE : View.GONE);
                mAddAddressButton.setVisibility(RalsaRioSession.getInstance().isLogined
                        && !isAddAddresss
                        && !isHidenHistoryAdddress ? View.VISIBLE : View.GONE);
                updateHistoryAddressListView();
            }
            mLocationAddressButton.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
        else
        {
            isEmptyKeyword = false;
            getLandmarkListByKeyword(s.toString(), cityId);
        }
    }

    /**
     * Handles clicks on the city title, the location button, the login link, the add-address
     * button and the back arrow.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.city_title:
                KeyBoardUtils.closeKeyBoard(HistoryAddressActivity.this);
                Intent changeCityIntent = new Intent(HistoryAddressActivity.this, City.class);
                changeCityIntent.putExtra("CityID", cityId);
                startActivityForResult(changeCityIntent, 111);
                // Clearing the box fires afterTextChanged with empty text, which restores or
                // re-fetches history before the picker returns.
                mKeywordEditText.setText("");
                break;
            // Location runs in two steps: AddressUtil.location() starts it, and its result comes
            // back as a local broadcast to locationReceiver, which calls startLocation. The
            // loading dialog stays up until that chain hides it.
            case R.id.location_address:
                if (!isRegisterReceiver)
                {
                    registrLocationReceiver();
                }
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_LocationButton");

                List<String> segmentation2 = new ArrayList<String>();
                segmentation2.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                segmentation2.add(AppUtil.getCollectVersion());
                segmentation2.add(CollectConstant.HistoryAddressActivity);
                segmentation2.add(TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile)
                        ? "" : AppUtil.getProfile().PersonalInformation.Mobile);

                Collect.sharedInstance().recordEvent("f-7", AddressUtil.getCoordinates("gpsLongitude"),
                        AddressUtil.getCoordinates("gpsLatitude"), segmentation2);
                if (NetworkHelper.isNetworkAvailable())
                {
                    DialogUtil.showLoadingDialog(HistoryAddressActivity.this, "正在定位...");
                    AddressUtil.location();// 开始定位
                }
                else
                {
                    ToastUtil.show(getApplicationContext(), "网络连接失败");
                }
                break;
            // Login result comes back under request code 100 and is handled in onActivityResult.
            case R.id.tv_add_or_use_address:
                Intent loginIntent = new Intent(HistoryAddressActivity.this, Login.class);
                loginIntent.putExtra("is_show_left", true);
                startActivityForResult(loginIntent, 100);

                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "HomeSwitchAddress_ClickAddNewORUseOld",
                        getResources().getString(R.string.HomeSwitchAddress_ClickAddNewORUseOld));
                break;
            // The new address starts with only the current city set. The location receiver is
            // unregistered while editing and registered again when request 200 returns.
            case R.id.btn_add_address:
                DSAddressItem dsAddressItem = new DSAddressItem();
                dsAddressItem.CityID = cityId;
                Intent intentAddress = new Intent(HistoryAddressActivity.this, EditAddressActivity.class);
                intentAddress.putExtra("add_address", true);
                intentAddress.putExtra("DSAddressItem", dsAddressItem);
                intentAddress.putExtra("is_from_order", isFromOrder);
                intentAddress.putExtra("old_cityID", oldCityId);
                intentAddress.putStringArrayListExtra("phoneList", mobileList);
                startActivityForResult(intentAddress, 200);

                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "HomeSwitchAddress_ClickAddNewAddress",
                        getResources().getString(R.string.HomeSwitchAddress_ClickAddNewAddress));
                if (isRegisterReceiver)
                {
                    isRegisterReceiver = false;
                    LocalBroadcastManager.getInstance(HistoryAddressActivity.this).unregisterReceiver(locationReceiver);
                }
                break;
            case R.id.left_button:
                if (!noAllowedReturn)
                {
                    back();
                }
                break;
            default:
        }
    }

    /**
     * Restores the starting city if the user moved to another one. In that case the saved current
     * landmark gets oldCityId, the area list is re-cached and the order count is reset by
     * broadcast. The return skips the immediate finish, because getAreaList(true) closes the
     * screen when its request ends.
     */
    public void back()
    {
        KeyBoardUtils.closeKeyBoard(HistoryAddressActivity.this);
        if (oldCityId != cityId)
        {
            cityId = oldCityId;
            DSAddressItem addressItem = AddressUtil.getCurrentLandmarkInfo();
            addressItem.CityID = cityId;
            AddressUtil.setCurrentLandmarkInfo(getApplicationContext(), addressItem);
            // With isFinish true, the request shows a loading dialog and calls finish once the
            // reply is in.
            getAreaList(true);

            Intent orderIntent = new Intent();
            orderIntent.setAction("setOrderSize");
            orderIntent.putExtra("todayOrder", 0);
            LocalBroadcastManager.getInstance(HistoryAddressActivity.this).sendBroadcast(orderIntent);
            return;
        }
        DialogUtil.hideLoadingDialog();
        finish();
    }

    /**
     * Registered only by registrLocationReceiver. On success it sends the landmark request, which
     * keeps the loading dialog until the reply. On failure it hides the dialog and shows a
     * two-second toast.
     */
    BroadcastReceiver locationReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            String actionStr = intent.getAction();
            if (TextUtils.equals(actionStr, "actionLocationSucceed"))
            {
                startLocation();
            }
            else if (TextUtils.equals(actionStr, "actionLocationFail"))
            {
                DialogUtil.hideLoadingDialog();
                ToastUtil.show(HistoryAddressActivity.this, getString(R.string.ralsario_error_not_location), 2000);

            }
        }
    };

    /**
     * Unregisters only when the flag shows the receiver is still registered, which keeps it paired
     * with registrLocationReceiver and the add-address click.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (isRegisterReceiver)
        {
            LocalBroadcastManager.getInstance(HistoryAddressActivity.this).unregisterReceiver(locationReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Runs for login (100) and address editing (200) whatever the result code. Login state
            // may have changed, so the receiver is re-registered, visibility is reapplied and
            // history is fetched again.
            case 100:
            case 200:
                if (!isRegisterReceiver)
                {
                    registrLocationReceiver();
                }
                initSetting();
                getHistoryAddressList();
                break;
            case 111:
                // A null result, such as a cancelled picker, changes nothing.
                if (data != null)
                {
                    int cityID = data.getIntExtra("CityID", 0);
                    mTitleTextView.setText(CityDBUtil.getCityNameByCityId(String.valueOf(cityID)));
                    // Choosing the same city only refreshes the title. A new city replaces cityId
                    // while oldCityId stays, so back() can still revert. Both lists are emptied
                    // and the area list and history are requested for the new city.
                    if (cityID != cityId)
                    {
                        cityId = cityID;
                        getAreaList(false);
                        if (historyAaddressItemList != null)
                        {
                            historyAaddressItemList.clear();
                            updateHistoryAddressListView();

                            mAddressHintTextView.setVisibility(View.GONE);
                            mAddAddressButton.setVisibility(View.GONE);
                        }
                        if (landmarkList != null)
                        {
                            landmarkList.clear();
                            updateLandmarkListView();

                            mLocationAddressButton.setVisibility(View.VISIBLE);
                            mAddressHintTextView.setVisibility(RalsaRioSession.getInstance().isLogined
                                    && !isAddAddresss
                                    && !isHidenHistoryAdddress ? View.VISIBLE : View.GONE);
                            mAddAddressButton.setVisibility(RalsaRioSession.getInstance().isLogined
                                    && !isAddAddresss
                                    && !isHidenHistoryAdddress ? View.VISIBLE : View.GONE);
                            mAddOrUserAddressTextView.setVisibility(RalsaRioSession.getInstance().isLogined
                                    ? View.GONE : View.VISIBLE);

                        }

                        // The history reply is applied only if the keyword is empty; the title
                        // click already cleared the box, which sets that when the device is
                        // online.
                        getHistoryAddressList();
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Switches on the event's own key code rather than the keyCode parameter.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
                if (!noAllowedReturn)
                {
                    back();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // The back key is consumed, and leaves the screen only when returning is allowed.
        return true;
    }
}
