/*
 * Runs a form for adding, editing or deleting one delivery address, with contact name, phone,
 * gender, a landmark picked on a map and a door number. onCreate binds the views first, then
 * initView fills them from intent extras. Tapping the landmark opens SelectPositonFromMap with
 * request 1003, and onActivityResult copies the picked area, coordinates and city back into the
 * fields. Save or delete calls dosubmit, which fills dsAddressItem and posts one encoded command;
 * decodeResp reads the reply and handlerSuccessCallBack updates the stored current landmark and
 * leaves the screen. The flags isAddAdrress, isEditCurrent, isDeleteCurrent and isSaveAddressId,
 * set at different steps, steer these later steps.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.AutoCompletePhoneAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.common.constant.Config;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.Profile;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.protocol.DoAddAddress;
import com.ralsario.protocol.DoChangeAddress;
import com.ralsario.protocol.DoDeleteAddress;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditAddressActivity extends RalsaRioBaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private ImageView left_button;
    private TextView mTitle;
    private Button mTitleCompleteButton;
    private ImageView mTitleRightButton;

    private EditText mName;
    private AutoCompleteTextView mPhone;
    private TextView mLandmarkname;
    private EditText mAddress;
    private ScrollView mScrollView;
    private RadioButton mLadyRadioButton;
    private RadioButton mSirRadioButton;
    private Button mSaveButton;
    /**
     * Length of the phone text captured in beforeTextChanged; afterTextChanged compares against it
     * to tell typing from deleting.
     */
    private int beforeLength;

    /**
     * City of the address being edited. Sent as CityID for edits and replaced by the map result
     * when not adding.
     */
    private int oldCityId;
    /**
     * True when the chosen area equals the original area; handlerSuccessCallBack only writes the
     * returned AddressId into the current landmark when this holds.
     */
    private boolean isSaveAddressId;
    /**
     * 是否是当前地址
     */
    private boolean isEditCurrent;
    /** 是否删除的是当前正在使用的地址 ,默认 false */
    private boolean isDeleteCurrent;
    /**
     * From the "add_address" extra; selects the add or change command, the title, and whether
     * fields are prefilled from the item.
     */
    private boolean isAddAdrress;
    /**
     * 电话号码列表
     */
    private ArrayList<String> phoneList;
    /**
     * Area of the address as opened; compared with areaId to decide isSaveAddressId and where to
     * go after success.
     */
    private int oldAreaId;
    /**
     * 是否来自订单
     */
    private boolean isFromOrder;
    /**
     * 是否修改城市的
     */
    private boolean isChangeCityID;
    /**
     * Forwarded to the map picker; when true the current coordinates are passed as separate extras
     * too.
     */
    private boolean isEditAddress;
    /**
     * Currently chosen area, updated from the picker's "AreaID" result.
     */
    private int areaId;
    /**
     * Item passed in through the intent. The picker result mutates it, and the landmark tap may
     * replace it with the current landmark.
     */
    private DSAddressItem addressItem;
    /**
     * City used for new addresses; updated from the picker when it reports add_address, or from
     * the current landmark in dosubmit.
     */
    private int tempCityID;
    /**
     * Coordinates as strings; after a picker result they are formed from doubles, so a missing
     * extra becomes "0.0".
     */
    private String latitude;
    private String longitude;
    /**
     * Request payload built in dosubmit and kept across submits; dosubmit may replace it with the
     * current landmark item.
     */
    private DSAddressItem dsAddressItem = new DSAddressItem();
    /** 自动补全适配 */
    private AutoCompletePhoneAdapter adapter;
    /**
     * 新增地址时传入的上一个城市ID，与地址的城市不同时需重新选择地址
     */
    private int lastCityID;
    /**
     * 来自订单时商家的区域ID
     */
    private String mRestaurantAreaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_address_act);
        // Views must be bound before initView, which writes into them.
        findById();
        initView();
    }

    private void initView() {
        // The intent must carry a DSAddressItem under "DSAddressItem"; without it the CityID read
        // below throws NullPointerException.
        isAddAdrress = this.getIntent().getBooleanExtra("add_address", false);
        isEditCurrent = this.getIntent().getBooleanExtra("is_edit_currentAddress", false);
        phoneList = getIntent().getStringArrayListExtra("phoneList");
        isFromOrder = getIntent().getBooleanExtra("is_from_order", false);
        isEditAddress = getIntent().getBooleanExtra("isEditAddress", false);
        mRestaurantAreaId = getIntent().getStringExtra("restaurantAreaIdOrder");
        addressItem = this.getIntent().getParcelableExtra("DSAddressItem");
        lastCityID = getIntent().getIntExtra("old_cityID", 0);
        oldCityId = tempCityID = addressItem.CityID;
        oldAreaId = areaId = addressItem.AreaId;
        latitude = addressItem.Latitude;
        longitude = addressItem.Longitude;

        String landmarkName;
        areaId = addressItem.AreaId;
        oldAreaId = addressItem.AreaId;

        // Label choice: when adding outside an order with a known previous city that differs from
        // the item's city, a placeholder is shown. For example, lastCityID 2 and item city 5 show
        // "选择地址" and set isChangeCityID, so save rejects until a landmark is picked. Otherwise the
        // label is the item's landmark name, falling back to the current landmark's name.
        if (!isFromOrder && isAddAdrress && lastCityID != 0) {
            if (lastCityID != addressItem.CityID) {
                landmarkName = "选择地址";
                isChangeCityID = true;
            } else if (TextUtils.isEmpty(addressItem.LandmarkName)) {
                landmarkName = AddressUtil.getCurrentLandmarkInfo().LandmarkName;
            } else {
                landmarkName = addressItem.LandmarkName;
            }
        } else {
            if (TextUtils.isEmpty(addressItem.LandmarkName)) {
                landmarkName = AddressUtil.getCurrentLandmarkInfo().LandmarkName;
            } else {
                landmarkName = addressItem.LandmarkName;

            }
        }


        if (!isAddAdrress) {
            // When editing, the door number is shown only if the item has a landmark name, and the
            // caret goes to its end.
            String address = StringUtils.isEmpty(addressItem.LandmarkName) ? "" : addressItem.Address;
            mAddress.setText(address);
            if (address != null) mAddress.setSelection(address.length());
        }
        mLandmarkname.setText(landmarkName);
        mAddress.requestFocus();
        mTitleCompleteButton.setVisibility(View.GONE);
        // The delete icon shows only when editing and AddressUtil reports a delivery address
        // exists; INVISIBLE keeps its layout space.
        mTitleRightButton.setVisibility((!isAddAdrress && AddressUtil.isExistDevilerAddress()) ? View.VISIBLE : View.INVISIBLE);

        if (isAddAdrress)
            mTitle.setText("新增地址");
        else
            mTitle.setText("编辑地址");
        Profile profile = AppUtil.getProfile();
        if (profile != null) {
            // The name is prefilled only when editing, from the item's LinkMan or the profile
            // name. The phone uses the item's number when editing, otherwise the profile mobile.
            if (!isAddAdrress) mName.setText((!isAddAdrress) && !TextUtils.isEmpty(addressItem.LinkMan) ? addressItem.LinkMan
                    : profile.PersonalInformation.Name);
            mPhone.setText((!isAddAdrress) && !TextUtils.isEmpty(addressItem.Phone) ? StringUtils.formatPhone(addressItem.Phone)
                    : StringUtils.formatPhone(profile.PersonalInformation.Mobile));

            // Gender "1" checks sir and anything else checks lady. For example, editing an item
            // with Sex 2 checks lady. When adding, lady is forced afterwards.
            if (TextUtils.equals("1", !isAddAdrress ? ("" + addressItem.Sex) : ("" + profile.PersonalInformation.Gender))) {
                mSirRadioButton.setChecked(true);
            } else {
                mLadyRadioButton.setChecked(true);
            }
            if (isAddAdrress)
                mLadyRadioButton.setChecked(true);

        }

        // 号码自动补全
        mPhone.addTextChangedListener(this);
        mPhone.setDropDownBackgroundResource(R.drawable.auto_complete_bg);
        mPhone.setOnItemClickListener(this);

    }

    private void findById() {
        mName = (EditText) findViewById(R.id.et_name);
        mPhone = (AutoCompleteTextView) findViewById(R.id.tv_phone);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mLandmarkname = (TextView) findViewById(R.id.tv_landmarkname);
        mAddress = (EditText) findViewById(R.id.et_doornum);
        mLadyRadioButton = (RadioButton) findViewById(R.id.rd_lady);
        mSirRadioButton = (RadioButton) findViewById(R.id.rd_sir);
        left_button = (ImageView) findViewById(R.id.left_button);
        left_button.setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.title);
        // The same right_button view is stored as mTitleCompleteButton below and hidden again in
        // initView.
        findViewById(R.id.right_button).setVisibility(View.GONE);
        mTitleRightButton = (ImageView) findViewById(R.id.iv_right_button);
        mTitleCompleteButton = (Button) findViewById(R.id.right_button);
        mSaveButton = (Button) findViewById(R.id.btn_save);

        mTitleRightButton.setImageResource(R.drawable.delete_address_selecter);
        mAddress.setOnClickListener(this);
        mTitleRightButton.setOnClickListener(this);
        mTitleCompleteButton.setOnClickListener(this);
        left_button.setOnClickListener(this);
        mLandmarkname.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                KeyBoardUtils.closeKeyBoard(this);
                // When editing, the dialog's left button (give up) finishes and its right button
                // keeps the form open. When adding, the screen finishes with no prompt.
                if (!isAddAdrress) {
                    DialogUtil.showAlertDialog(EditAddressActivity.this, getString(R.string.confirm_edit),
                            getString(R.string.give_up_edit), getString(R.string.continue_edit), new PublicDialog.OnButtonClickListener() {

                                @Override
                                public void onRightClick() {
                                }

                                @Override
                                public void onLeftClick() {
                                    finish();
                                }
                            });
                } else {
                    this.finish();
                }
                break;
            case R.id.tv_landmarkname:
                // When adding without a city change, the picker starts from the current landmark
                // instead of the passed item.
                if (isAddAdrress && !isChangeCityID) {
                    addressItem = AddressUtil.getCurrentLandmarkInfo();
                }
                Intent intent = new Intent(this, SelectPositonFromMap.class);
                intent.putExtra("add_address", isAddAdrress);
                intent.putExtra("isEditAddress", isEditAddress);
                intent.putExtra("is_change_city_id", isChangeCityID);
                intent.putExtra("CityID", tempCityID);
                // Keeps the item and the fields in step: coordinates already held in the fields
                // win, and otherwise they are taken from the item.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    addressItem.Latitude = latitude;
                    addressItem.Longitude = longitude;
                } else {
                    latitude = addressItem.Latitude;
                    longitude = addressItem.Longitude;
                }
                intent.putExtra("DSAddressItem", addressItem);
                if (isEditAddress) {
                    intent.putExtra("Latitude", latitude);
                    intent.putExtra("Longitude", longitude);
                }
                intent.putExtra("is_from_order", isFromOrder);
                intent.putExtra("hidenHistoryAddress", true);
                // The result comes back in onActivityResult under request 1003.
                startActivityForResult(intent, 1003);
                break;
            case R.id.et_doornum:
                mAddress.setFocusable(true);
                if (!mAddress.isFocusable()) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                    }, 100);
                }
                break;
            case R.id.btn_save:
                {
                    // Checks run in order: name, empty phone, phone format with spaces removed, a
                    // landmark chosen that is not the placeholder, then door number. The first
                    // failure shows a toast and nothing is submitted.
                    if (TextUtils.isEmpty(mName.getText().toString().trim())) {
                        ToastUtil.show(getApplicationContext(), "请输入收货人姓名");
                    } else if (StringUtils.isEmpty(mPhone.getText().toString())) {
                        ToastUtil.show(getApplicationContext(), R.string.prompt_register_mobile_empty);
                    } else if (!StringUtils.isPhoneNumber(StringUtils.trimAll(mPhone.getText().toString()))) {
                        ToastUtil.show(getApplicationContext(), "手机号码格式不正确");
                    } else if (TextUtils.isEmpty(mLandmarkname.getText().toString())
                            || TextUtils.equals(mLandmarkname.getText().toString(), "选择地址")) {
                        ToastUtil.show(getApplicationContext(), "请选择收货地址");
                    } else if (TextUtils.isEmpty(StringUtils.trimAll(mAddress.getText().toString()))) {
                        ToastUtil.show(getApplicationContext(), "请输入门牌号码");
                    } else {
                        // A passed validation marks the id as reusable unless the picked area
                        // differs. Editing the current address is a save, not a delete, so
                        // isDeleteCurrent is reset.
                        isSaveAddressId = areaId == oldAreaId;
                        // true表示是修改的当前标签
                        if (isEditCurrent)
                            isDeleteCurrent = false;
                        dosubmit(false);
                    }
                }
                break;
            case R.id.iv_right_button:
                // The dialog's left button confirms the delete. Deleting the current address sets
                // isDeleteCurrent, so success clears the saved contacts info.
                DialogUtil.showAlertDialog(EditAddressActivity.this, getResources().getString(R.string.delete_address_str),
                        getResources().getString(R.string.label_ok), getResources().getString(R.string.title_cancel),
                        new PublicDialog.OnButtonClickListener() {

                            @Override
                            public void onRightClick() {
                            }

                            @Override
                            public void onLeftClick() {
                                if (isEditCurrent) {
                                    isDeleteCurrent = true;
                                }
                                dosubmit(true);
                            }
                        });
                break;
        }
    }

    private void showDialog(final int areaId, final String landmarkName) {
        // The landmark name is cut to 5 characters plus "..." for the dialog text; for example,
        // "中关村软件园" becomes "中关村软件...". An empty name leaves the brackets empty.
        String guangguang = "";
        if (!TextUtils.isEmpty(landmarkName)) {
            if (landmarkName.length() > 5) {
                guangguang = landmarkName.substring(0, 5) + "...";
            } else {
                guangguang = landmarkName;
            }
        }
        String[] arrStr = new String[] { getString(R.string.cart_areaid_messages), "逛逛【" + guangguang + "】附近的商家", "仍然保存" };

        DialogUtil.showThreeButtonDialog(this, arrStr, new DialogUtil.OnDialogThreeButtonClick() {

            @Override
            public void oneButtonClick() {
            }

            @Override
            public void onTwoButtonClick() {
                // Browse option: builds an item from the form without submitting it, stores it as
                // contacts and current landmark, broadcasts "toRestaurant" with a refresh flag,
                // and opens the activity group.
                DialogUtil.dismissThreeDialog();
                DSAddressItem addressItem = new DSAddressItem();
                addressItem.AreaId = areaId;
                addressItem.LandmarkName = landmarkName;
                addressItem.Latitude = latitude;
                addressItem.Longitude = longitude;
                addressItem.Address = mAddress.getText().toString();
                addressItem.Phone = StringUtils.trimAll(mPhone.getText().toString());
                // Gender encoding used throughout: lady is 2, sir is 1.
                addressItem.Sex = mLadyRadioButton.isChecked() ? 2 : 1;
                addressItem.LinkMan = mName.getText().toString().trim();
                // A new address takes the picked or fallback city; an edited one keeps oldCityId.
                if (isAddAdrress)
                    addressItem.CityID = tempCityID;
                else
                    addressItem.CityID = oldCityId;
                SPUtil.saveContactsInfo(addressItem);
                AddressUtil.setCurrentLandmarkInfo(getApplicationContext(), addressItem);
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), " ClickGuangguang");
                Intent intent = new Intent();
                intent.setAction("toRestaurant");
                intent.putExtra("freshRestaurantByAreaId", true);
                LocalBroadcastManager.getInstance(EditAddressActivity.this).sendBroadcast(intent);
                startActivity(new Intent(EditAddressActivity.this, RalsarioActivityGroup.class));

            }

            @Override
            public void onThreeButtonClick() {
                // Save-anyway option. When editing the current address it marks isDeleteCurrent,
                // so success clears the saved contacts info before returning.
                DialogUtil.dismissThreeDialog();
                if (isEditCurrent)
                    isDeleteCurrent = true;
                dosubmit(false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the same confirm path as the title back button, and is consumed
            // so that the screen stays while the dialog asks.
            onClick(findViewById(R.id.left_button));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the form untouched; data is read
        // without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    addressItem.LandmarkName = data.getStringExtra("LandmarkName");
                    addressItem.Address = data.getStringExtra("Number");
                    if (isAddAdrress) {
                        addressItem.AddressId = data.getStringExtra("addressId");
                    }
                    areaId = data.getIntExtra("AreaID", areaId);
                    // A missing coordinate yields "0.0", which is non-empty, so dosubmit will not
                    // fall back to the current landmark's coordinates.
                    latitude = data.getDoubleExtra("Latitude", 0) + "";
                    longitude = data.getDoubleExtra("Longitude", 0) + "";
                    // Recomputed from the new area; for example, original area 12 and picked area
                    // 15 give false.
                    isSaveAddressId = areaId == oldAreaId ? true : false;
                    if (!TextUtils.isEmpty(addressItem.LandmarkName)) {
                        mLandmarkname.setText(addressItem.LandmarkName);
                        mAddress.setText(addressItem.Address);
                    } else {
                        mLandmarkname.setText("");
                        mAddress.setText("");
                    }
                    // The picker echoes add_address, which decides whether the returned city goes
                    // to tempCityID (new) or oldCityId (edit).
                    if(data.getBooleanExtra("add_address", false)){
                        tempCityID = data.getIntExtra("CityID", 0);
                    }else{
                        oldCityId = data.getIntExtra("CityID", 0);
                    }
                    break;
            }

        }
    }

    private void dosubmit(final boolean isDelete) {
        // Fallback: adding with no coordinates reuses the current landmark item and its city.
        // Otherwise the area, coordinates, city and id come from the fields. The form values are
        // then written over either base.
        DSAddressItem currentDsAddressItem = AddressUtil.getCurrentLandmarkInfo();
        if (isAddAdrress && (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) && currentDsAddressItem != null) {
            dsAddressItem = currentDsAddressItem;
            tempCityID = dsAddressItem.CityID;
        } else {
            dsAddressItem.AreaId = areaId;
            dsAddressItem.Longitude = longitude;
            dsAddressItem.Latitude = latitude;
            dsAddressItem.CityID = oldCityId;
            dsAddressItem.AddressId = addressItem.AddressId;
        }
        dsAddressItem.Address = StringUtils.trimAll(mAddress.getText().toString());
        dsAddressItem.LandmarkName = mLandmarkname.getText().toString();
        dsAddressItem.LinkMan = mName.getText().toString().trim();
        dsAddressItem.Sex = mLadyRadioButton.isChecked() ? 2 : 1;
        dsAddressItem.Phone = StringUtils.trimAll(mPhone.getText().toString());
        // A delete sends the item's original door number rather than the edited text. An edit also
        // sends the original landmark, area and address in the Old fields.
        if (isDelete) {
            dsAddressItem.Address = addressItem.Address;
        } else {
            if (isAddAdrress)
                dsAddressItem.CityID = tempCityID;
            else {
                dsAddressItem.OldLandmarkName = addressItem.LandmarkName;
                dsAddressItem.OldAreaId = oldAreaId;
                dsAddressItem.OldAddress = addressItem.Address;
            }
        }

        try {
            DialogUtil.showLoadingDialog(this, "正在提交数据……");
            // The body is a JSON array holding one command from getRequestStr. The loading dialog
            // is hidden on success, on error, and when building the request throws
            // AuthFailureError.
            JSONRequestManager.postArray(Config.LOOKUPS, this, getRequestStr(isDelete, dsAddressItem), new RequestJsonListener() {

                @Override
                public void requestSuccess(JSONArray result) {
                    DialogUtil.hideLoadingDialog();
                    // AddressId is cleared unless the screen came from an order and matchAreaId
                    // returns 0. An add or change reply then refills it from the response, so
                    // after a delete it stays empty.
                    if (!isFromOrder
                            || StringUtils.matchAreaId(mRestaurantAreaId, areaId + "") != 0) {
                        dsAddressItem.AddressId = "";
                    }
                    decodeResp(result, isDelete, dsAddressItem);
                }

                @Override
                public void requestError(VolleyError e) {
                    DialogUtil.hideLoadingDialog();
                    ToastUtil.show(EditAddressActivity.this, "网络连接异常");
                }

            });
        } catch (AuthFailureError e1) {
            ToastUtil.show(this, "网络连接异常");
            DialogUtil.hideLoadingDialog();
            e1.printStackTrace();
        }
    }

    /**
     * @desc 拼接请求数据
     */
    private String getRequestStr(boolean isDelete, DSAddressItem addressItem) {
        // Delete takes priority over add/change; exactly one command is encoded.
        JSONArray jsonArray = new JSONArray();

        if (isDelete) {
            jsonArray.put(new DoDeleteAddress().encoding(addressItem));
        } else {
            if (isAddAdrress) {
                jsonArray.put(new DoAddAddress().encoding(addressItem));
            } else {
                jsonArray.put(new DoChangeAddress().encoding(addressItem));
            }
        }
        return jsonArray.toString();
    }

    private void decodeResp(JSONArray result, boolean isDelete, DSAddressItem addressItem) {
        // status and tip keep the values from the last element read. If parsing fails before any
        // Status is read, status stays 0 and the success path runs.
        int status = 0;
        String tip = "";
        String addressId = "";
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.optJSONObject(i);
                String command = jsonObject.optString("Command");
                String bodyStr = jsonObject.optString("Body");
                // Body is itself a JSON string, parsed separately from the outer element.
                JSONObject body = new JSONObject(bodyStr);
                status = body.optInt("Status");
                // The tip is decoded with DoDeleteAddress whatever the command.
                tip = new DoDeleteAddress().decoding(bodyStr);
                switch (command) {
                    case "DoAddAddressResp":
                    case "DoChangeAddressResp":
                        addressId = body.optString("AddressID");
                        addressItem.AddressId = addressId;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status 0 means success. 1 shows the session-error dialog, 130 shows a network toast, and
        // any other code shows the server tip.
        if (status != 0) {
            if (status == 1) {
                DialogUtil.showAlertDialogWithPositiveButton(EditAddressActivity.this,
                        getResources().getString(R.string.prompt_error_session),
                        getResources().getString(R.string.label_ok), null);
            } else if (status != 130) {
                DialogUtil.showAlertDialogWithPositiveButton(EditAddressActivity.this, tip, getResources().getString(R.string.label_ok),
                        null);
            } else {
                ToastUtil.show(this, "网络连接异常");
            }
        } else {
            handlerSuccessCallBack(isDelete, addressItem, addressId);
        }
    }

    /**
     * 
     * @Description 处理成功之后的各种事件
     * @param isDelete
     *            为true表示删除地址,为false表示添加/编辑地址
     * @param deliverMealsAddress
     * @param addressId
     * @return void
     */
    private void handlerSuccessCallBack(boolean isDelete, DSAddressItem deliverMealsAddress, String addressId) {
        // Deleting or re-saving the current address replaces the saved contacts info with an empty
        // item.
        if (isDeleteCurrent) {
            SPUtil.saveContactsInfo(new DSAddressItem());
        }

        // The session flag is set when editing or deleting the current address, or one whose id
        // matches the current landmark's id.
        if ((!isAddAdrress || isDelete)
                && ((addressItem != null && isEditCurrent) || (addressItem != null && TextUtils.equals(
                        AddressUtil.getCurrentLandmarkInfo().AddressId, addressItem.AddressId)))) {
            RalsaRioSession.getInstance().isChangeGetRestaurantByLastAddress = true;
        }
        // Only when coming from an order, adding or editing the current address, with an id
        // returned and the area unchanged, is the new id written into the current landmark and
        // saved through saveAddress.
        if (isFromOrder && ((!isAddAdrress && isEditCurrent) || isAddAdrress) && !TextUtils.isEmpty(addressId) && isSaveAddressId) {
            DSAddressItem item = AddressUtil.getCurrentLandmarkInfo();
            item.AddressId = addressId;
            AddressUtil.setCurrentLandmarkInfo(this, item);
            saveAddress(deliverMealsAddress);//保存AddressId的值
        }
        KeyBoardUtils.closeKeyBoard(this);
        // From an order, an unchanged area returns result 10. A changed area opens
        // HomeAddressActivity with the order extras instead. Outside orders, result 10 is always
        // returned.
        if (isFromOrder) {
            if (oldAreaId == areaId) {
                setResult(10);
                this.finish();
            } else {
                Intent intent = new Intent(this, HomeAddressActivity.class);
                intent.putExtra("is_from_order", isFromOrder);
                intent.putExtra("restaurantAreaIdOrder", mRestaurantAreaId);
                startActivity(intent);
                finish();
            }
        } else {
            setResult(10);
            this.finish();
        }
    }

    private void saveAddress(DSAddressItem addressItem) {
        // Copies the ten fields into a fresh item, so later changes to the payload do not reach
        // the stored copy.
        DSAddressItem address = new DSAddressItem();
        address.LinkMan = addressItem.LinkMan;
        address.Sex = addressItem.Sex;
        address.Phone = addressItem.Phone;
        address.CityID = addressItem.CityID;
        address.AreaId = addressItem.AreaId;
        address.LandmarkName = addressItem.LandmarkName;
        address.Address = addressItem.Address;
        address.AddressId = addressItem.AddressId;
        address.Latitude = addressItem.Latitude;
        address.Longitude = addressItem.Longitude;
        // Same condition that cleared AddressId in dosubmit: stored unless the screen came from an
        // order and matchAreaId returns 0.
        if (!isFromOrder || StringUtils.matchAreaId(mRestaurantAreaId, areaId + "") != 0) {
            SPUtil.saveContactsInfo(address);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter is created once, and only when phone suggestions were passed; it is
        // reattached on every change, even when null.
        if (phoneList != null && adapter == null) {
            adapter = new AutoCompletePhoneAdapter(this, phoneList, R.layout.single_textview_auto_complete_phone);
        }
        mPhone.setAdapter(adapter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        int afterLen;
        String txt = mPhone.getText().toString();
        afterLen = txt.length();
        // On growth to length 4 or 9, a space goes before the last character: "1381" becomes "138
        // 1", and "138 12345" becomes "138 1234 5", giving 3-4-4 grouping. The setText call
        // re-enters this watcher, but the new length 5 or 10 matches neither trigger, so the
        // recursion stops.
        if (afterLen > beforeLength) {
            if (txt.length() == 4 || txt.length() == 9) {
                mPhone.setText(new StringBuffer(txt).insert(txt.length() - 1, " ").toString());
            }
        } else if (afterLen < beforeLength) {
            // On shrink, surrounding whitespace is trimmed, so deleting "1" from "138 1" leaves
            // "138" rather than "138 ".
            mPhone.setText(s.toString().trim());
        }
        // setText moves the caret to the start, so it is put back at the end after any reformat.
        mPhone.setSelection(mPhone.getText().length());
        // When the field is emptied, a fresh adapter is attached and the dropdown opens with every
        // saved number.
        if (TextUtils.isEmpty(txt) && phoneList != null) {
            adapter = new AutoCompletePhoneAdapter(this, phoneList, R.layout.single_textview_auto_complete_phone);
            mPhone.setAdapter(adapter);
            mPhone.showDropDown();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String phone = adapter.getItem(position);
        adapter.getCount();
        // The formatted number passes through afterTextChanged again; growth past length 4 or 9
        // does not re-trigger the space insert.
        mPhone.setText(StringUtils.formatPhone(phone));

    }
}
