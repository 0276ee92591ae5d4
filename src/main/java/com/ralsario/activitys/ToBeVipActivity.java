/*
 * Presents the VIP sign-up screen and passes the caller's ordering context on to the purchase and
 * exchange screens. onCreate reads the area, restaurant, food categories and origin flags from the
 * intent, sets up the views using the profile's VIP-effective status, and then posts a
 * GetVIPPrivilege request. A successful response rebuilds the privilege row and stores topVip. The
 * open button forwards topVip and all the context extras to OpenVipActivity, and the exchange
 * button forwards only some of them to ExchangeVipActivity. onResume and onPause pair the
 * analytics page start and end calls for the page "VipOpen".
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.PrivilegeItem;
import com.ralsario.models.response.GetVipPrivilegeResponse;
import com.ralsario.models.response.body.GetVipPrivilegeResponseBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开通VIP
 *
 */
public class ToBeVipActivity extends RalsaRioBaseActivity implements
        View.OnClickListener {
    /**
     * Stays null until a privilege response with items arrives, so a tap on open before then
     * forwards a null extra.
     */
    private String topVip;
    private ImageView mTitleLeftButton;
    private Button mRightButton;

    private TextView mTitleTextView;
    /**
     * 开通VIP
     */
    private Button mOpenVipButton;
    private TextView mVipRuleTextView;
    private LinearLayout mPrivilegeLayout;
    private TextView mDescriptionTextView;
    // 是否是从订餐界面跳转而来
    private boolean isFormFoodList;
    /**
     * currentArea, RestaurantID, isFormOrder and foodCategoryList are only read from the intent
     * and passed on to the next screens.
     */
    private DSArea currentArea;
    private int RestaurantID;
    private boolean isFormOrder;
    private HashMap<String, DSFoodCategory> foodCategoryList;
    // 将在订餐界面 的当前商户信息传递过来.
    private BusinessDetails mCurrentBusinessDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_to_be_vip);
        // These extra keys must match the ones the caller uses, and the same keys are reused when
        // forwarding in onClick.
        isFormFoodList = getIntent().getBooleanExtra("is_From_Food_List", false);
        currentArea = (DSArea) getIntent().getSerializableExtra("currentArea");
        RestaurantID = getIntent().getIntExtra("restaurantID", 0);
        isFormOrder = getIntent().getBooleanExtra("is_from_order", false);
        foodCategoryList = (HashMap<String, DSFoodCategory>) getIntent()
                .getSerializableExtra("foodCategoryList");
        mCurrentBusinessDetails = (BusinessDetails) getIntent()
                .getSerializableExtra(
                        "currentRestaurant");
        // The Page_CheckinVIP event is sent only when VipStatus is 3. The same check guards
        // Click_CheckinVIP in onClick.
        if(AppUtil.getProfile().PersonalInformation.VipStatus == 3){
            MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Page_CheckinVIP");
        }
        // Views are looked up before the request is sent, because the response callback writes
        // into mPrivilegeLayout.
        initView();
        // 联网获取数据
        getVipPricilege();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VipOpen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VipOpen");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        mPrivilegeLayout = (LinearLayout) findViewById(R.id.privilege_Layout);

        mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
        mTitleTextView = (TextView) findViewById(R.id.title);

        mVipRuleTextView = (TextView) findViewById(R.id.tv_vip_rule);
        mDescriptionTextView = (TextView) findViewById(R.id.tv_description);

        mRightButton = (Button) findViewById(R.id.right_button);
        mOpenVipButton = (Button) findViewById(R.id.btn_open_vip);

        // When VipEffective is null, the button and description keep the state they have in the
        // layout.
        if (AppUtil.getProfile().VipEffective != null) {
            // Status 1 enables the button with the pay background. Any other status disables it
            // and turns it gray.
            if (AppUtil.getProfile().VipEffective.Status == 1) {
                mOpenVipButton.setEnabled(true);
                mOpenVipButton.setBackgroundResource(R.drawable.vip_pay_btn_bg);
            } else {
                mOpenVipButton
                        .setBackgroundResource(R.drawable.common_vip_gray_circle_corner);
                mOpenVipButton.setEnabled(false);
            }
            // The tips text is shown only when it is non-empty; otherwise the view is hidden so it
            // takes no space.
            if (!TextUtils.isEmpty(AppUtil.getProfile().VipEffective.Tips)) {
                mDescriptionTextView.setVisibility(View.VISIBLE);
                mDescriptionTextView.setText(AppUtil.getProfile().VipEffective.Tips);
            } else {
                mDescriptionTextView.setVisibility(View.GONE);
            }
        }

        // Sets the title and the right-button label from escaped string literals.
        mTitleTextView.setText("\u6210\u4e3aVIP");
        mRightButton.setText("\u5151\u6362");
        mOpenVipButton.setOnClickListener(this);
        mTitleLeftButton.setOnClickListener(this);
        mVipRuleTextView.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // vip规则
            case R.id.tv_vip_rule:
                Intent intent = new Intent(this, RalsaRioWebActivity.class);
                intent.putExtra("url", AppUtil.getPublicAllocation().vipRuleUrl);
                startActivity(intent);
                break;
            case R.id.left_button:
                finish();
                break;
            case R.id.btn_open_vip:
                if(AppUtil.getProfile().PersonalInformation.VipStatus == 3){
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_CheckinVIP");
                }
                // Event fields are added in a fixed order: IMEI, collect version, the VIP centre
                // constant, then the user's mobile number. They are recorded as event "f-73" along
                // with the GPS longitude and latitude.
                List<String> segmentation = new ArrayList<String>();
                segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                segmentation.add(AppUtil.getCollectVersion());
                segmentation.add(CollectConstant.VipCenterActivity);
                segmentation.add(AppUtil.getProfile().PersonalInformation.Mobile);
                Collect.sharedInstance().recordEvent("f-73",
                        AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates(
                                "gpsLatitude"), segmentation);
                //开通VIP
                Intent intentOpen = new Intent(this, OpenVipActivity.class);
                // Forwards topVip together with every context extra that was received, using the
                // same keys.
                intentOpen.putExtra("topVip", topVip);
                intentOpen.putExtra("currentRestaurant", mCurrentBusinessDetails);
                intentOpen.putExtra("foodCategoryList", foodCategoryList);
                intentOpen.putExtra("is_From_Food_List", isFormFoodList);
                intentOpen.putExtra("restaurantID", RestaurantID);
                intentOpen.putExtra("currentArea", currentArea);
                intentOpen.putExtra("is_from_order", isFormOrder);
                startActivity(intentOpen);
                break;
            case R.id.right_button: // 兑换
                MobclickAgent.onEvent(this, "Click_VIPExchange");
                Intent intentExc = new Intent(this, ExchangeVipActivity.class);
                // The exchange screen gets only the restaurant, the food categories and the
                // from-order flag.
                intentExc.putExtra("currentRestaurant", mCurrentBusinessDetails);
                intentExc.putExtra("foodCategoryList", foodCategoryList);
                intentExc.putExtra("is_from_order", isFormOrder);
                startActivity(intentExc);
                break;
            default:
                break;
        }
    }

    /**
     * 获取vip特权
     */
    public void getVipPricilege() {
        try {
            // The request envelope carries Command, SequenceID and CheckDigit from the session,
            // plus a Body holding the current city ID.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Command", "GetVIPPrivilege");
            jsonObject.put("SequenceID",
                    RalsaRioSession.getInstance().sequenceID);
            jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

            JSONObject body = new JSONObject();
            body.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID);
            jsonObject.put("Body", body);

            // 创建对应的请求列表
            JSONArray requestArray = new JSONArray().put(jsonObject);
            // Sent as a one-element JSON array to Config.LOOKUPS, with each response parsed as
            // GetVipPrivilegeResponse.
            JSONRequestManager.post(Config.LOOKUPS, this, requestArray.toString(),
                    new RequestModelListener() {

                        @Override
                        public void requestSuccess(List<Object> json) {
                            // Only the first response element is used. If the list, its Body or
                            // PrivilegeItems is null, nothing changes on screen.
                            if (json != null
                                    && ((GetVipPrivilegeResponse) json.get(0)).Body != null
                                    && ((GetVipPrivilegeResponseBody) ((GetVipPrivilegeResponse) json
                                    .get(0)).Body).PrivilegeItems != null) {
                                topVip = ((GetVipPrivilegeResponseBody) ((GetVipPrivilegeResponse) json
                                        .get(0)).Body).ToVip;

                                ArrayList<PrivilegeItem> PrivilegeItems = ((GetVipPrivilegeResponseBody) ((GetVipPrivilegeResponse) json
                                        .get(0)).Body).PrivilegeItems;
                                // Clears the row first so that a repeated response does not
                                // duplicate items.
                                mPrivilegeLayout.removeAllViews();
                                for (int i = 0; i < PrivilegeItems.size(); i++) {

                                    View view = View.inflate(ToBeVipActivity.this,
                                            R.layout.item_privilege, null);
                                    TextView tv = (TextView) view
                                            .findViewById(R.id.tv_description);
                                    ImageView icon = (ImageView) view
                                            .findViewById(R.id.imgV_icon);
                                    tv.setText(PrivilegeItems.get(i).Desc);
                                    // Chooses the fallback icon given to the loader options: an ID
                                    // of "0" uses the free-distribution drawable and any other ID
                                    // uses the special-privilege one.
                                    int iconResId = TextUtils.equals(
                                            PrivilegeItems.get(i).ID, "0") ? R.drawable.vip_free_distribution
                                            : R.drawable.vip_more_special_privilege;
                                    ImageLoaderUtil
                                            .display(AppUtil.getPublicAllocation().ImageUrl
                                                    + PrivilegeItems.get(i).Img, icon,
                                                    ImageLoaderOptionsUtil.getPrilegesOptions(iconResId));
                                    // Width 0 with weight 1 makes all items share the row width
                                    // equally.
                                    view.setLayoutParams(new LinearLayout.LayoutParams(
                                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                                    mPrivilegeLayout.addView(view);
                                    // Dividers go only between items, so 3 items produce 3 views
                                    // plus 2 dividers, 5 children in total.
                                    if (i < PrivilegeItems.size() - 1) {

                                        View devider = new View(ToBeVipActivity.this);
                                        LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
                                                DensityUtils.dip2px(0.5f),
                                                ViewGroup.LayoutParams.MATCH_PARENT);
                                        // Each divider is 0.5dp wide and fills the row height
                                        // except for 8dp at the top and bottom.
                                        parmas.setMargins(0, DensityUtils.dip2px(8), 0,
                                                DensityUtils.dip2px(8));

                                        devider.setLayoutParams(parmas);
                                        devider.setBackgroundColor(ToBeVipActivity.this
                                                .getResources().getColor(R.color.color_public_line));

                                        mPrivilegeLayout.addView(devider);
                                    }
                                }
                            }

                        }

                        @Override
                        public void requestError(int errorCode, String errorMsg) {
                            // Errors are only logged, and the privilege row keeps whatever it
                            // showed before.
                            LogUtil.debug(errorMsg);
                        }

                    }, GetVipPrivilegeResponse.class);
        } catch (Exception e) {
            // Catches failures while building the JSON, in which case no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
