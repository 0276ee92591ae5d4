/*
 * Activity for sending a complaint or suggestion: message text, an optional phone number, a
 * feedback type and up to three pictures, posted along with a base64-encoded device-info JSON. On
 * create it binds the views and loads the feedback types from the server, or uses a built-in list
 * when offline. The type descriptions in data and the items in FeedbackTypeItems are filled in the
 * same order, so the position picked in the type dialog indexes the item whose Id is sent. Picked
 * pictures return through onActivityResult and are tracked per slot in pathList, imageList and
 * imageStringMap. Send checks the content, phone and type before commitSuggestMessage posts, and a
 * success dialog then finishes the activity.
 */
package com.ralsario.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.FeedbackTypeItem;
import com.ralsario.models.response.DoComplaintResp;
import com.ralsario.models.response.GetFeedbackTypesResp;
import com.ralsario.models.response.body.GetFeedbackTypesBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.DoComplaint;
import com.ralsario.protocol.GetFeedbackTypes;
import com.ralsario.receiver.Utils;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.CameraUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.ImageToString;
import com.ralsario.util.ImageUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投诉建议类
 */

public class Complaint extends RalsaRioBaseActivity implements View.OnClickListener, View.OnKeyListener,
        TextWatcher {

    private EditText mSuggestMsgEditText, mPhoneEditText;
    private Button mSendButton;
    private TextView mTitleTextView,mComplaint_type;
    private LinearLayout mHintLayout;
    private ImageView mTitleLeftButton;
    /**
     * Editor height read from its layout params during initview; afterTextChanged adds the hint
     * layout's height to it while text is present and restores it when the text is empty.
     */
    private int mSuggestMsgEditTextHeight;
    /**
     * Weak references to the shown bitmaps, where list index equals picture slot; onDestroy
     * recycles the ones still alive.
     */
    private ArrayList<WeakReference<Bitmap>> imageList;
    /**
     * Maps slot index as a string to that picture's encoded string; the TreeMap sorts the keys
     * "0", "1", "2", so getImageSting joins them in slot order.
     */
    private TreeMap<String, String> imageStringMap = new TreeMap<>();
    private ImageView screenshotImageView1, screenshotImageView2, screenshotImageView3;
    /**
     * The three picture slots in order, so index 0 to 2 matches clickImagePosition.
     */
    private List<ImageView> screenshotImages = null;
    /**
     * File path per slot, saved in onSaveInstanceState so the pictures can be reloaded after the
     * activity is recreated.
     */
    private ArrayList<String> pathList = null;
    /**
     * Slot chosen before the camera or album opens; onActivityResult reads it later to know where
     * the result belongs.
     */
    private int clickImagePosition;
    private ArrayList<FeedbackTypeItem> FeedbackTypeItems = new ArrayList<>();
    /**
     * Position in FeedbackTypeItems whose Id is sent; the type dialog sets it, and it starts at 1.
     */
    private int Feedbackindex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_complaint);
        initview();
        initData();
    }

    private void initData() {
        try {
            // With no network, the built-in type list is used instead of a request.
            if(!NetworkHelper.isNetworkAvailable()){
                noNetWorkInitData();
            }else {
                JSONArray commandsArray = new JSONArray();
                // Single-command array; the city ID is turned into a string by prefixing "", and
                // "1" is passed as the second argument.
                commandsArray.put(new GetFeedbackTypes().encoding( "" + AddressUtil.getCurrentLandmarkInfo().CityID,"1"));
                JSONRequestManager.post(Config.LOOKUPS, this, commandsArray.toString(), new RequestModelListener() {
                    @Override
                    public void requestSuccess(List<Object> json) {
                        // Each level of the response is checked before casting; if any is null,
                        // data is left as it was, and showSelectTypeDialog fills the built-in list
                        // when it is still empty.
                        if (json != null && json.get(0) != null && ((GetFeedbackTypesResp) json.get(0)).Body != null &&
                                ((GetFeedbackTypesBody) ((GetFeedbackTypesResp) json.get(0)).Body).FeedbackTypeItems != null) {
                            // This replaces both lists, so dialog positions keep matching items.
                            FeedbackTypeItems = ((GetFeedbackTypesBody)(((GetFeedbackTypesResp) json.get(0)).Body)).FeedbackTypeItems;
                            data.clear();
                            for(int i = 0; i < FeedbackTypeItems.size(); i++){
                                data.add(FeedbackTypeItems.get(i).Desc);

                            }
                        }
                    }

                    // Errors are ignored here; data stays empty, so opening the type dialog falls
                    // back to the built-in list.
                    @Override
                    public void requestError(int status, String error) {

                    }
                }, GetFeedbackTypesResp.class);
            }
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
    }

    private void initview() {
        mTitleTextView = (TextView) findViewById(R.id.title);
        findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
        mSuggestMsgEditText = (EditText) findViewById(R.id.et_suggest_msg);
        mPhoneEditText = (EditText) findViewById(R.id.et_phone);
        mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
        mSendButton = (Button) findViewById(R.id.send_button);
        mHintLayout = (LinearLayout) findViewById(R.id.hintLayout);
        screenshotImageView1 = (ImageView)findViewById(R.id.img_one);
        screenshotImageView2 = (ImageView)findViewById(R.id.img_two);
        screenshotImageView3 = (ImageView)findViewById(R.id.img_three);
        mComplaint_type = (TextView) findViewById(R.id.et_complaint_type);
        screenshotImages = new ArrayList<>();
        screenshotImages.add(screenshotImageView1);
        screenshotImages.add(screenshotImageView2);
        screenshotImages.add(screenshotImageView3);
        pathList = new ArrayList<>();
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.label_complaint_title);

        mPhoneEditText.setOnKeyListener(this);
        mTitleLeftButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        screenshotImageView1.setOnClickListener(this);
        screenshotImageView2.setOnClickListener(this);
        screenshotImageView3.setOnClickListener(this);
        mComplaint_type.setOnClickListener(this);
        mSuggestMsgEditText.addTextChangedListener(this);
        // Height is read once at setup, before any text change, so afterTextChanged always has the
        // original value to restore.
        mSuggestMsgEditTextHeight = mSuggestMsgEditText.getLayoutParams().height;

        imageList = new ArrayList<>();
        // A logged-in user with a loaded profile gets the phone field prefilled with the profile
        // mobile number.
        if (RalsaRioSession.getInstance().isLogined && AppUtil.getProfile() != null) {
            mPhoneEditText.setText(AppUtil.getProfile().PersonalInformation.Mobile);
        }

    }

    /**
     * Key handler for the phone field: Back while the keyboard is hidden closes the screen, and
     * Enter on key-down acts as Send. Returning true consumes the event; all other keys return
     * false so normal typing still works.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isResponse = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && !KeyBoardUtils.isShowKeyBoard(mPhoneEditText)) {
            back();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Routed through onClick so Enter runs the same checks as the Send button.
            onClick(findViewById(R.id.send_button));
        } else {
            isResponse = false;
        }
        return isResponse;
    }

    private void back() {
        // The keyboard is closed before finishing so it does not stay open over the previous
        // screen.
        KeyBoardUtils.closeKeyBoard(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                //沉浸式
                AppUtil.setAgImmersion(Complaint.this);
                back();
                break;
            case R.id.img_one:
                // The slot is remembered before the dialog opens, because the picture only arrives
                // later in onActivityResult.
                clickImagePosition = 0;
                showDialog();
                break;
            case R.id.img_two:
                clickImagePosition = 1;
                showDialog();
                break;
            case R.id.img_three:
                clickImagePosition = 2;
                showDialog();
                break;
            case R.id.et_complaint_type:
                showSelectTypeDialog();
                break;
            case R.id.send_button:
                //友盟
                MobclickAgent.onEvent(RalsarioApplication.getInstance(),"Send_Advice");
                //沉浸式
                AppUtil.setAgImmersion(Complaint.this);

                // Content is trimmed, so text made only of whitespace counts as empty and is
                // rejected.
                String content = mSuggestMsgEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    DialogUtil.showAlertDialogWithPositiveButton(this,
                            getResources().getString(R.string.prompt_complaint_content_empty),
                            getResources().getString(R.string.label_ok), null);
                    break;
                }
                // The phone is optional: an empty field passes, and a non-empty one must satisfy
                // StringUtils.isPhoneNumber.
                if (!TextUtils.isEmpty(mPhoneEditText.getText().toString().trim()) && !StringUtils.isPhoneNumber(mPhoneEditText.getText().toString().trim())) {
                    DialogUtil.showAlertDialogWithPositiveButton(this,
                            getResources().getString(R.string.prompt_complaint_illegal_email),
                            getResources().getString(R.string.label_ok), null);
                    break;
                }
                // With no type chosen, the type dialog opens instead of sending, and the user must
                // press Send again.
                if(TextUtils.isEmpty(mComplaint_type.getText().toString().trim())){
                    showSelectTypeDialog();
                    break;
                }
                commitSuggestMessage();
                break;
        }
        // Runs after every click, including the checks that stop the send early.
        KeyBoardUtils.closeKeyBoard(Complaint.this);
    }

    /**
     * Ensures data is filled before showing the dialog; the callback stores the chosen text and
     * its position, and commitSuggestMessage uses that position as the index into
     * FeedbackTypeItems.
     */
    private void showSelectTypeDialog() {

        if(data.size()<1){
            noNetWorkInitData();
        }
        DialogUtil.showConplaintTypeDialog(this, data, new DialogUtil.ComplaintOnitemClick() {
            @Override
            public void showMsg(String msg,int positon) {
                mComplaint_type.setText(msg);
                Feedbackindex = positon;
            }
        });
    }

    private void showDialog() {
        // Three buttons: camera, album and cancel; each dismisses the dialog first.
        // onActivityResult handles request codes 200 and 300 as camera and album.
        DialogUtil.showCameraButtonDialog(this, new String[]{"拍照", "从相册选取", "取消"}, new DialogUtil.OnDialogThreeButtonClick() {
            @Override
            public void oneButtonClick() {
                DialogUtil.dismissThreeDialog();
                CameraUtil.openCarmera(Complaint.this);
            }

            @Override
            public void onTwoButtonClick() {
                DialogUtil.dismissThreeDialog();
                CameraUtil.openAlbum(Complaint.this);
            }

            @Override
            public void onThreeButtonClick() {
                DialogUtil.dismissThreeDialog();
            }
        });
    }

    private void commitSuggestMessage() {
        try {
            // The loading dialog is hidden again on success, on request error and on
            // AuthFailureError.
            DialogUtil.showLoadingDialog(this,"");
            List commandsNameArray = new ArrayList();
            commandsNameArray.add("DoComplaint");

            JSONArray commandsArray = new JSONArray();
            // Arguments in order: phone, content, the comma-joined picture strings, base64 of the
            // device-info JSON, and the Id of the item at Feedbackindex.
            JSONObject jsonObject = new DoComplaint().encoding(mPhoneEditText.getText().toString().trim(),
                    mSuggestMsgEditText.getText().toString().trim(),
                    getImageSting(),
                    EncryptionUtils.base64(getDeviceInfo()),
                    FeedbackTypeItems.get(Feedbackindex).Id);

            JSONRequestManager.post(Config.LOOKUPS, Complaint.this,
                    commandsArray.put(jsonObject).toString(), new RequestModelListener() {
                        @Override
                        public void requestSuccess(List<Object> json) {
                            DialogUtil.hideLoadingDialog();
                            // The form is left only when the user confirms the success dialog,
                            // whose button finishes the activity.
                            DialogUtil.showAlertDialogWithPositiveButton(Complaint.this,
                                    Complaint.this.getResources().getString(R.string.prompt_complaint_operation_success),
                                    Complaint.this.getResources().getString(R.string.label_ok),
                                    new PublicDialog.OnSingleButtonClickListener() {
                                        @Override
                                        public void onSingleClick() {
                                            Complaint.this.finish();
                                        }
                                    });

                        }

                        @Override
                        public void requestError(int status, String error) {
                            DialogUtil.hideLoadingDialog();
                            // Any request error only shows a toast, so the form keeps its input
                            // for another try.
                            ToastUtil.show(getApplicationContext(), "网络连接失败");
                        }
                    }, DoComplaintResp.class);
        } catch (AuthFailureError e) {
            DialogUtil.hideLoadingDialog();
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Bitmaps are not saved; only paths and the slot index are saved, and
        // onRestoreInstanceState reloads the pictures from the paths.
        outState.putString("phone", mPhoneEditText.getText().toString());
        outState.putString("suggest", mSuggestMsgEditText.getText().toString());
        outState.putStringArrayList("path", pathList);
        outState.putInt("clickPosition", clickImagePosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mPhoneEditText.setText(savedInstanceState.getString("phone", ""));
            mSuggestMsgEditText.setText(savedInstanceState.getString("suggest", ""));
            // The saved list replaces pathList, and the loop below rebuilds imageList and
            // imageStringMap to match it by index.
            pathList = savedInstanceState.getStringArrayList("path");
            clickImagePosition = savedInstanceState.getInt("clickPosition");
            if (pathList != null) {
                for (int i = 0; i < pathList.size(); i++) {
                    String path = pathList.get(i);
                    WeakReference<Bitmap> wakeBitmap = new WeakReference<Bitmap>(ImageUtil.getBitmap(path, this));
                    // The reference is added even when the bitmap failed to load, so list indices
                    // stay equal to slot indices; such a slot stays blank and gets no string.
                    imageList.add(wakeBitmap);
                    if (wakeBitmap.get() != null) {
                        screenshotImages.get(i).setImageBitmap(wakeBitmap.get());
                        imageStringMap.put(String.valueOf(i), ImageToString.sendPhoto(wakeBitmap.get()));
                    }
                }
            }

        }
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * 获取字节字符串
     *
     * @return
     */
    private String getImageSting() {
        // Joins the values in key order with commas; for example, pictures in slots 0 and 2 give
        // "a,c", and an empty map gives "".
        StringBuilder builder = new StringBuilder();
        Set<String> keySet = imageStringMap.keySet();
        for (String key : keySet) {
            builder.append(imageStringMap.get(key)).append(",");
        }
        // The trailing comma is removed only when something was appended, which keeps the empty
        // case as "".
        if (!TextUtils.isEmpty(builder.toString())) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK, such as a cancelled camera, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            switch (requestCode) {
                // 拍照
                case 200:
                    path = CameraUtil.getOpenCameraResultImagePath(data, this);
                    break;
                // 相册
                case 300:
                    path = CameraUtil.getOpenAlbumResultPath(data, this);
                    break;
            }
            // The path stays null for other request codes or when the camera or album helper
            // returns none.
            if (path != null) {
                Bitmap bitmap = ImageUtil.getBitmap(path, this);
                WeakReference<Bitmap> wakeBitmap = new WeakReference<Bitmap>(bitmap);
                // The slot already holds a picture. It is replaced only when the old bitmap is
                // still live and not recycled and the new one loaded; the old entries are removed
                // and the new ones inserted at the same index in both lists.
                if (clickImagePosition < imageList.size()) {
                    Bitmap clickBitmap = imageList.get(clickImagePosition).get();
                    if (clickBitmap != null && !clickBitmap.isRecycled() && bitmap != null) {
                        imageList.remove(clickImagePosition);
                        pathList.remove(clickImagePosition);

                        if (!bitmap.isRecycled()) {
                            pathList.add(clickImagePosition, path);
                            imageList.add(clickImagePosition, wakeBitmap);
                            screenshotImages.get(clickImagePosition).setImageBitmap(bitmap);
                        }
                    }

                } else {
                    // A new slot: the path and bitmap are appended to the end of both lists and
                    // shown in the next free slot, so list index and slot stay the same.
                    clickImagePosition = imageList.size();
                    pathList.add(path);
                    screenshotImages.get(clickImagePosition).setImageBitmap(bitmap);
                    imageList.add(wakeBitmap);
                }
                // The encoded string is read from the slot's ImageView and overwrites that slot's
                // key; for example, replacing slot 1 overwrites key "1".
                imageStringMap.put(String.valueOf(clickImagePosition), ImageToString
                        .sendPhoto(screenshotImages.get(clickImagePosition)));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void afterTextChanged(Editable s) {
        // With text present, the hint is hidden and the editor grows by the hint's height, so the
        // area keeps its overall size; empty text brings back the hint and the original height.
        ViewGroup.LayoutParams layoutParams;
        if (!TextUtils.isEmpty(s.toString())) {
            mHintLayout.setVisibility(View.GONE);
            layoutParams = mSuggestMsgEditText.getLayoutParams();
            layoutParams.height = mSuggestMsgEditTextHeight + mHintLayout.getHeight();
            mSuggestMsgEditText.setGravity(Gravity.LEFT);
        } else {
            mHintLayout.setVisibility(View.VISIBLE);
            mSuggestMsgEditText.setGravity(Gravity.LEFT);
            layoutParams = mSuggestMsgEditText.getLayoutParams();
            layoutParams.height = mSuggestMsgEditTextHeight;

        }
    }

    /**
     * 获取设备信息json串
     *
     * @return 示例：
     * {'version':'版本号','machine': '机型', 'idfa':
     * '手机标识','userid':'用户编号','channelID': '渠道编号','BDUserId':
     * '百度用户编号','systemVersion':'系统版本','areaid': '定位区域ID','cityid':
     * '城市编号','coordinate': '经纬度','netStatus': '网络状态（wifi cellnet
     * none）','svn': '修订版本'}
     */
    public String getDeviceInfo() {
        // Builds a JSON of app, device, user and location fields. deviceInfo is assigned only
        // after every put succeeds, so any exception returns "".
        JSONObject jsonObject;
        String deviceInfo = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("version", AppUtil.getVersion());
            jsonObject.put("machine", DeviceInfoUtils.getManufacturer() + " " + DeviceInfoUtils.getModel());
            jsonObject.put("idfa", DeviceInfoUtils.getPhoneMark());
            jsonObject.put("userid", AppUtil.getUserId());
            jsonObject.put("channelID", Utils.getChannelId(RalsarioApplication.getInstance()));
            jsonObject.put("BDUserId", SPUtil.get("userId"));
            jsonObject.put("systemVersion", DeviceInfoUtils.getSystemVesion());
            jsonObject.put("areaid", AddressUtil.getCurrentLandmarkInfo().AreaId);
            jsonObject.put("cityid", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
            // The coordinate is written as "longitude,latitude", in that order.
            jsonObject.put("coordinate", AddressUtil.getCurrentLandmarkInfo().Longitude + "," + AddressUtil.getCurrentLandmarkInfo().Latitude);
            jsonObject.put("netStatus", DeviceInfoUtils.getNetType(Complaint.this.getApplicationContext()));
            jsonObject.put("svn", AppUtil.getSvnCode());
            deviceInfo = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;

    }


    @Override
    protected void onDestroy() {
        // Only bitmaps still reachable and not yet recycled are recycled; the list is then cleared
        // and nulled before super.onDestroy.
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                Bitmap bitmap = imageList.get(i).get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            imageList.clear();
            imageList = null;
        }
        super.onDestroy();
    }

    /**
     * Descriptions shown in the type dialog, kept index-aligned with FeedbackTypeItems.
     */
    private ArrayList<String> data = new ArrayList<>();

    /**
     * Appends seven built-in descriptions to data and a matching item for each to
     * FeedbackTypeItems. The first six get Ids 1 to 6 by position; for example "地址" at index 1
     * gets Id 2.
     */
    public void noNetWorkInitData() {
        String[] strings = {"餐厅菜品", "地址", "优惠", "配送服务", "APP", "订单","其他"};
        for (int i = 0; i < strings.length; i++) {
            data.add(strings[i]);
        }
        for (int i = 0; i < strings.length - 1; i++) {
            FeedbackTypeItems.add(new FeedbackTypeItem(strings[i], i + 1));
        }
        // The last entry, "其他", gets Id 0 instead of 7.
        FeedbackTypeItems.add(new FeedbackTypeItem(strings[strings.length - 1], 0));
    }
}
