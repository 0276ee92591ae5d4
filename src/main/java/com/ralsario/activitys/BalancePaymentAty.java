/*
 * Shows a balance-payment screen for an order: it reads the subtotal, business details and payment
 * id from the launching Intent, splits the subtotal into the part covered by the stored profile
 * balance and the remainder, and decides whether an SMS verification code is also required. The
 * pay button, or Enter in the active input field, hashes the payment password, writes it with the
 * code and the balance amount into the shared session, and posts one batched request that fetches
 * advertisements and creates the order. On success it opens the success screen and finishes both
 * this screen and the review screen. On failure it refreshes the profile in the background and
 * shows a dialog chosen by the status code. A 60-second countdown keeps the send-code button
 * disabled between SMS requests.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseFragmentActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.Config;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCity;
import com.ralsario.models.OrderCreate;
import com.ralsario.models.Profile;
import com.ralsario.models.response.CreateOrderResp;
import com.ralsario.models.response.GetAdvertiseListResp;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.response.GetSMSCodeResp;
import com.ralsario.models.response.body.CreateOrderBody;
import com.ralsario.models.response.body.GetAdvertiseListBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.CreateOrder;
import com.ralsario.protocol.GetAdvertiseList;
import com.ralsario.protocol.GetHistoryAddress;
import com.ralsario.protocol.GetProfile;
import com.ralsario.protocol.GetSMSCode;
import com.ralsario.receiver.Utils;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.NetworkHelper;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalancePaymentAty extends RalsaRioBaseFragmentActivity implements OnClickListener, OnKeyListener {
    private static final int FAIL = 1;
    private EditText et_paypass, et_verificationcode;
    private TextView subtotal, daojiabalancepayment, mealpayment, tv_forgetpassword;
    private RelativeLayout rl_vercode;
    /**
     * Amount taken from the account balance: the smaller of the balance and the subtotal, set by
     * initData. It stays 0.00 when the subtotal extra is empty, and it is sent to the server
     * through the session's onlinePenment field.
     */
    private Double balancepay = 0.00;
    private Button pay, sendverificationcode;
    // 返回
    private ImageView cancel;
    /**
     * Raw subtotal string from the Intent. It is parsed with Double.parseDouble here and again on
     * success, so when it is present it must be numeric or a NumberFormatException is thrown.
     */
    private String subt;
    private String payId;
    private BusinessDetails businessDetails;
    /**
     * Created anew on each send-code click; cancelled in onDestroy and when the SMS request fails.
     */
    private CountDownTimer timer;
    /**
     * Filled only when the user chooses to call after the status 13 error.
     */
    private HashMap<String, DSCity> cityList = new HashMap<String, DSCity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balancepayment_layout);
        // Views must be looked up before initData writes to them and before setListener attaches
        // handlers, so this order matters.
        findById();
        initData();
        setListener();

    }

    /**
     * Computes the payment split from the profile as currently stored. It is also called again
     * from the error dialog for statuses 16 and 11, so it must stay safe to run more than once.
     */
    private void initData() {
        DecimalFormat df = new DecimalFormat("0.00");
        subt = getIntent().getStringExtra("subtotal");
        businessDetails = (BusinessDetails) getIntent().getSerializableExtra("businessDetails");
        payId = getIntent().getStringExtra("payId");

        // With a missing or empty subtotal nothing is displayed, the code row keeps its layout
        // visibility and balancepay keeps its previous value, which is 0.00 on the first call.
        if (!TextUtils.isEmpty(subt)) {
            subtotal.setText(((df.format(Double.parseDouble(subt))) + "元"));
            // Example: balance 30.00 and subtotal 45.50 give balancepay 30.00 and a remainder of
            // 15.50. Balance 50.00 gives balancepay 45.50 and a remainder of 0.00. An equal
            // balance goes to the else branch and yields the same amount.
            if (AppUtil.getProfile().Balance > (Double.parseDouble(subt))) {
                balancepay = (Double.parseDouble(subt));
            } else {
                balancepay = AppUtil.getProfile().Balance;
            }
            daojiabalancepayment.setText(df.format(balancepay) + "元");
            // The code row appears only when the notify amount is non-zero and below balancepay.
            // For example, notify 20 with balancepay 30 shows it, while notify 0 or 40 hides it.
            // Only the field the user types in last gets the Enter listener.
            if ((AppUtil.getProfile().PaymentNotifyAmount == 0) || (AppUtil.getProfile().PaymentNotifyAmount >= balancepay)) {
                rl_vercode.setVisibility(View.GONE);
                et_paypass.setOnKeyListener(this);

            } else {
                rl_vercode.setVisibility(View.VISIBLE);
                et_verificationcode.setOnKeyListener(this);
            }

            // Remainder left for another payment method, subtotal minus balancepay, formatted to
            // two decimals.
            mealpayment.setText((df.format(Double.parseDouble(subt) - balancepay)) + "元");

        }
    }

    /**
     * This activity handles all four clicks in onClick, switching on the view id.
     */
    private void setListener() {
        pay.setOnClickListener(this);
        cancel.setOnClickListener(this);
        sendverificationcode.setOnClickListener(this);
        tv_forgetpassword.setOnClickListener(this);

    }

    private void findById() {
        pay = (Button) findViewById(R.id.pay_btn);
        sendverificationcode = (Button) findViewById(R.id.sendverificationcode);
        cancel = (ImageView) findViewById(R.id.cancel);
        subtotal = (TextView) findViewById(R.id.subtotal);
        daojiabalancepayment = (TextView) findViewById(R.id.daojiabalancepayment);
        rl_vercode = (RelativeLayout) findViewById(R.id.rl_vercode);
        mealpayment = (TextView) findViewById(R.id.mealpayment);
        et_paypass = (EditText) findViewById(R.id.et_paypass);
        et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
        tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
    }

    /**
     * Holds the MD5 of the trimmed password, or an empty string. It is set in onClick before
     * doCreatOrder runs, because getRequestJson reads it when it encodes CreateOrder.
     */
    private String paymentPassword;

    public void onClick(View v) {
        Intent intentchangepaypassword;
        switch (v.getId()) {
            case R.id.cancel:
                // Hides the keyboard using the password field's window token before the screen
                // closes.
                final InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_paypass.getWindowToken(), 0);
                finish();
                break;
            case R.id.sendverificationcode:

                // Checks the network before starting the countdown, so the button is not locked
                // when no request can be sent.
                if (NetworkHelper.isNetworkAvailable()) {
                    if (sendverificationcode != null) {
                        sendverificationcode
                                .setBackgroundResource(R.drawable.sendverificationcode_bg);
                        sendverificationcode.setPadding(10, 10, 10, 10);
                    }

                    // Runs for 60000 ms with a 1000 ms tick. Each tick shows the whole seconds
                    // left, for example 59999 ms / 1000 = 59, and keeps the button unclickable.
                    // onFinish restores the original background, text and clickability.
                    timer = new CountDownTimer(60000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            if (sendverificationcode != null) {
                                sendverificationcode.setClickable(false);
                                sendverificationcode.setText("(" + millisUntilFinished
                                        / 1000 + "s)再次获取");
                            }
                        }

                        public void onFinish() {
                            if (sendverificationcode != null) {
                                sendverificationcode.setBackgroundResource(R.drawable.button_public_red);
                                sendverificationcode.setPadding(10, 10, 10, 10);
                                sendverificationcode.setClickable(true);
                                sendverificationcode
                                        .setText(R.string.label_payment_sendverificationcode);
                            }
                        }
                    }.start();
                    // The session type must be set before doGetVerCode, because getRequestJson
                    // reads it when it encodes GetSMSCode.
                    RalsaRioSession.getInstance().setSmsCodeType = 1;
                    doGetVerCode();
                } else {
                    DialogUtil.showAlertDialogWithPositiveButton(
                            BalancePaymentAty.this, getString(R.string.prompt_error_network),
                            getResources().getString(R.string.label_ok), null);
                }
                break;
            case R.id.pay_btn:
                // The session fields are written before validation, so they hold the latest input
                // even when a dialog then blocks the order.
                RalsaRioSession.getInstance().onlinePenment = balancepay;

                // An empty password is sent as an empty string and is not hashed.
                if (TextUtils.isEmpty(et_paypass.getText().toString().trim())) {
                    paymentPassword = "";
                } else {
                    paymentPassword =
                            EncryptionUtils.MD5(et_paypass.getText().toString().trim());
                }
                if (TextUtils.isEmpty(et_verificationcode.getText().toString().trim())) {
                    RalsaRioSession.getInstance().SMSChecksum = "";
                } else {
                    RalsaRioSession.getInstance().SMSChecksum =
                            et_verificationcode.getText().toString().trim();
                }
                // The password is always required. The code is required only while its row is
                // visible, which initData decides.
                if (et_paypass.getText().toString().trim().length() == 0) {
                    DialogUtil.showAlertDialogWithPositiveButton(
                            BalancePaymentAty.this,
                            getResources().getString(
                                    R.string.label_payment_enterpasswordforpayment), getResources()
                            .getString(R.string.label_ok), null);
                } else if (rl_vercode.getVisibility() == View.VISIBLE
                        && et_verificationcode.getText().toString().trim().length() == 0) {
                    DialogUtil.showAlertDialogWithPositiveButton(
                            BalancePaymentAty.this,
                            getResources()
                                    .getString(R.string.label_payment_enterverificationcode),
                            getResources().getString(R.string.label_ok), null);
                } else {
                    doCreatOrder();
                }
                // These analytics events are logged on every pay press, including presses stopped
                // by validation.
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Pay_Click");
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Step5ForOrdering");
                break;

            // Opens the payment password change screen; this screen stays open underneath.
            case R.id.tv_forgetpassword:
                intentchangepaypassword = new Intent(
                        BalancePaymentAty.this, PayPasswordChange.class);
                startActivity(intentchangepaypassword);

                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Forget_PaymentPassword");
                break;
        }

    }

    /**
     * Builds a JSON array with one encoded object per command name, in list order. The response
     * classes passed to the same post must follow that order. Unknown names add an empty object.
     * Encoders read session fields at call time, so those fields must be set before this runs.
     */
    private String getRequestJson(List<String> commands) {
        JSONArray commandsArray = new JSONArray();
        for (String command : commands) {
            JSONObject jsonObject = null;
            switch (command) {
                case "GetAdvertiseList":
                    jsonObject = new GetAdvertiseList()
                            .encoding(RalsaRioSession.getInstance().advertiseCatagory);//广告类型
                    break;
                case "GetAddressList":
                    jsonObject = new GetHistoryAddress().encoding();
                    break;
                case "GetProfile":
                    jsonObject = new GetProfile().encoding();
                    break;
                case "CreateOrder":
                    // Needs businessDetails from the Intent, because its cityID and RestaurantID
                    // are read here. Cart, sequence id, check digit, SMS code and balance amount
                    // all come from the session.
                    String channelId = Utils.getChannelId(RalsarioApplication.getInstance());
                    String userId = Utils.getUserId(RalsarioApplication.getInstance());
                    String channel = AppUtil.getAppMetaData("UMENG_CHANNEL");
                    // Uses a fixed fallback channel when the app meta-data has no channel value.
                    if(channel==null){
                        channel="daojiaweb";
                    }
                    OrderCreate orderCreate = new OrderCreate(channelId, userId,
                            RalsaRioSession.getInstance().getCurrentCart(),
                            RalsaRioSession.getInstance().sequenceID,
                            RalsaRioSession.getInstance().checkDigit,
                            String.valueOf(businessDetails.cityID),
                            String.valueOf(businessDetails.RestaurantID),
                            paymentPassword,
                            RalsaRioSession.getInstance().SMSChecksum,
                            RalsaRioSession.getInstance().onlinePenment,
                            channel, payId, DeviceInfoUtils.getImei(getApplicationContext()));
                    jsonObject = new CreateOrder().encoding(orderCreate);
                    break;
                case "GetSMSCode":
                    jsonObject =
                            new GetSMSCode().encoding(RalsaRioSession.getInstance().setSmsCodeType);
                    break;

                default:
                    jsonObject = new JSONObject();
            }
            commandsArray.put(jsonObject);
        }

        return commandsArray.toString();
    }

    /**
     * 下单
     *
     */
    private void doCreatOrder() {
        // The loading dialog is hidden in both callbacks, so every outcome clears it.
        DialogUtil.showLoadingDialog(this,
                getString(R.string.prompt_review_calculating_cost));
        try {
            List<String> commands = new ArrayList<String>();
            commands.add("GetAdvertiseList");
            // The advertisement category is set after the command is listed but before
            // getRequestJson encodes it, which is where the value is read.
            RalsaRioSession.getInstance().advertiseCatagory = "4";
            commands.add("CreateOrder");
            // Matches the command order: advertisement list first, then create order.
            Class<?>[] responseClasses =
                    new Class<?>[]{GetAdvertiseListResp.class, CreateOrderResp.class};
            JSONRequestManager.post(BalancePaymentAty.this, getRequestJson(commands),
                    new RequestModelListener() {

                        @Override
                        public void requestSuccess(List<Object> json) {
                            DialogUtil.hideLoadingDialog();
                            // A null or empty response list only clears the loading dialog and
                            // leaves the screen as it is.
                            if (json != null && json.size() != 0) {
                                for (Object obj : json) {
                                    // The advertisement body is saved for the order screens. A
                                    // create-order body clears the SMS code and the balance amount
                                    // in the session, and stores the order response and the invite
                                    // info.
                                    if (obj != null && obj instanceof GetAdvertiseListResp
                                            && ((GetAdvertiseListResp) obj).Body != null) {
                                        RalsaRioSession.getInstance().orderAdvertise =
                                                ((GetAdvertiseListBody) ((GetAdvertiseListResp) obj).Body).AdvertiseItems;
                                    } else if (obj != null
                                            && obj instanceof CreateOrderResp
                                            && ((CreateOrderResp) obj).Body != null) {

                                        RalsaRioSession.getInstance().SMSChecksum = "";
                                        RalsaRioSession.getInstance().onlinePenment = Double
                                                .valueOf(0);
                                        RalsaRioSession.getInstance().orderResp =
                                                ((CreateOrderResp) obj).Body;
                                        RalsaRioSession.saveInviteInfo(((CreateOrderBody) ((CreateOrderResp) obj).Body).InvitInfo);
                                    }
                                }

                                //上传订单埋点记录
                                Collect.sharedInstance().upLoadRecords();
                                // 生成订单,支付成功
                                Intent intentsucc = new Intent(
                                        BalancePaymentAty.this,
                                        BalancePaymentSuccessAty.class);
                                // Passes the remainder as a string built from a double; for
                                // example 45.50 − 30.00 gives "15.5". The payId extra here is the
                                // fixed "4", not the payId received by this screen.
                                intentsucc.putExtra("outlinepay", ""
                                        + (Double.parseDouble(subt) - balancepay));
                                intentsucc.putExtra("payId", "4");
                                intentsucc.putExtra("businessDetails", businessDetails);
                                intentsucc.putExtra("balancepay",balancepay+"");
                                startActivity(intentsucc);

                                finish();
                                // Finishes the review screen through its static instance, so the
                                // back button does not lead to an order that is already placed.
                                ReviewOrderActivity.instance.finish();
                            }
                        }

                        @Override
                        public void requestError(final int status, final String error) {
                            DialogUtil.hideLoadingDialog();
                            // Refreshes the profile on every error, so a later initData uses the
                            // balance returned by the server once that response arrives.
                            doGetProfile();
                            // Status 2 shows the server's own text. Status 1 shows a mapped
                            // message and returns result 100. Status 13 offers to wait or to call.
                            // Status 30 shows the server text and returns result 200. Any other
                            // status shows a mapped message.
                            if (status == 2) {
                                DialogUtil.showAlertDialogWithPositiveButton(
                                        BalancePaymentAty.this,
                                        error,
                                        getResources().getString(R.string.label_ok),
                                        null);
                            } else if (status == 1) {
                                DialogUtil.showAlertDialogWithPositiveButton(
                                        BalancePaymentAty.this,
                                        RalsaRioSession.getInstance().error(
                                                status,
                                                BalancePaymentAty.this
                                                        .getResources()),
                                        getString(R.string.label_ok),
                                        new PublicDialog.OnSingleButtonClickListener() {
                                            @Override
                                            public void onSingleClick() {
                                                setResult(100);
                                                finish();
                                            }
                                        });
                            } else if (status == 13) {
                                DialogUtil
                                        .showAlertDialog(
                                                BalancePaymentAty.this,
                                                getResources().getString(
                                                        R.string.ralsario_error_account_disable),
                                                getResources().getString(
                                                        R.string.label_later),
                                                getResources().getString(
                                                        R.string.label_call),
                                                new PublicDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onLeftClick() {
                                                        setResult(100);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onRightClick() {
                                                        finish();
                                                        // Looks up the current city by the landmark CityID,
                                                        // used as a string key, and dials its service phone.
                                                        // This screen has already finished at that point.
                                                        cityList = CityDBUtil.getCityList();
                                                        DSCity currentCity = cityList.get(AddressUtil
                                                                .getCurrentLandmarkInfo().CityID
                                                                + "");
                                                        call(String
                                                                .format("%s", currentCity.ServicePhone));
                                                    }
                                                });
                            } else if (status == 30) {
                                DialogUtil
                                        .showAlertDialogWithPositiveButton(
                                                BalancePaymentAty.this,
                                                error,
                                                "知道了",
                                                new PublicDialog.OnSingleButtonClickListener() {
                                                    @Override
                                                    public void onSingleClick() {
                                                        setResult(200);
                                                        finish();
                                                    }
                                                });
                            } else {
                                DialogUtil
                                        .showAlertDialogWithPositiveButton(
                                                BalancePaymentAty.this,
                                                RalsaRioSession.getInstance().error(
                                                        status,
                                                        BalancePaymentAty.this.getResources()),
                                                BalancePaymentAty.this
                                                        .getResources()
                                                        .getString(R.string.label_ok),
                                                new PublicDialog.OnSingleButtonClickListener() {
                                                    @Override
                                                    public void onSingleClick() {
                                                        // Status 16 recomputes the split from the stored
                                                        // profile and closes the screen when no balance is
                                                        // left to pay. Status 11 only recomputes.
                                                        if (status == 16) {
                                                            initData();
                                                            if (balancepay == 0.0) {
                                                                finish();
                                                            }
                                                        }
                                                        if (status == 11) {
                                                            initData();
                                                        }
                                                    }
                                                });
                            }
                        }

                    }, responseClasses);

        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a single GetProfile command to the lookups endpoint. A body that comes back replaces
     * the stored profile and its invite info. Errors are ignored.
     */
    private void doGetProfile() {
        try {
            List<String> commands = new ArrayList<String>();
            commands.add("GetProfile");
            JSONRequestManager.post(Config.LOOKUPS, BalancePaymentAty.this, getRequestJson(commands), new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    // A null list, a null first element or a null body leaves the stored profile
                    // unchanged.
                    if ((json == null) || (json.get(0) == null)
                            || ((GetProfileResp) json.get(0)).Body == null) {
                    } else {
                        // 获取返回去的参
                        Profile profile = ((GetProfileResp) json.get(0)).Body;
                        if (profile != null) {
                            RalsaRioSession.saveInviteInfo(profile.InvitInfo);
                        }
                        AppUtil.updateProfile(profile);
                    }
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
     * ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
     * call permission.
     */
    protected void call(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(String.format("tel:%s", phone)));
        startActivity(callIntent);
    }

    /**
     * A successful send needs no handling, because the countdown is already running. On error, the
     * dialog's button cancels the countdown and restores the button so the user can request a code
     * again.
     */
    private void doGetVerCode() {
        List<String> commands = new ArrayList<String>();
        commands.add("GetSMSCode");
        try {
            JSONRequestManager.post(this, getRequestJson(commands), new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                }

                @Override
                public void requestError(int status, String error) {
                    DialogUtil.showAlertDialogWithPositiveButton(
                            BalancePaymentAty.this,
                            RalsaRioSession.getInstance().error(status,
                                    getResources()),
                            getResources().getString(R.string.label_ok),
                            new PublicDialog.OnSingleButtonClickListener() {
                                @Override
                                public void onSingleClick() {

                                    timer.cancel();
                                    sendverificationcode
                                            .setBackgroundResource(R.drawable.button_public_red);
                                    sendverificationcode.setPadding(10, 10, 10, 10);
                                    sendverificationcode.setClickable(true);
                                    sendverificationcode
                                            .setText(R.string.label_payment_sendverificationcode);
                                }
                            });

                }
            }, GetSMSCodeResp.class);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was requested, so it is checked before it is cancelled.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key-down, so one Enter press triggers one payment attempt instead of two.
        // Returning true consumes the event.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 回车时触发支付按钮
            onClick(findViewById(R.id.pay_btn));
            return true;
        }
        return false;
    }
}
