/*
 * Overlays a full-size loading and error panel on a parent ViewGroup and moves it among the three
 * states held in mStatus: normal (panel hidden), loading (animated icon with an optional button)
 * and error (message, image and reload, settings or customer-service controls). The constructor
 * inflates the panel and wires the click handlers. Taps on the reload button, the error area and
 * the loading button all go to the ReLoading callback set through setReLoading. The settings
 * button opens Wi-Fi settings, and the phone number shows a dial dialog for mCity. Callers drive
 * the panel with the statusTo* overloads, which chain down to statusToError(String, boolean,
 * boolean) or statusToNoDataError, and some overloads then swap the error image. Layout switching
 * runs only when the state actually changes, while texts are refreshed on every call.
 */
package com.ralsario.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.DSCity;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * RequestLoading模块:抽取各页面的加载&错误界面
 */
public class RequestLoading {
    /**
     * Values stored in mStatus and returned by getStatus.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_IN_LOADING = 1;
    public static final int STATUS_ERROR = 2;
    /**
     * Choices for imageViewError, read by statusToOtherError to pick the error image; any other
     * value leaves the current image in place.
     */
    public static final int IC_OUT_TIME_ERROR = 0;
    public static final int IC_NO_ERROR=1;
    /**
     * Set by statusToOtherErrorAndService and kept for all later statusToOtherError calls, so one
     * call with IC_NO_ERROR changes the image for every later one.
     */
    public int imageViewError = IC_OUT_TIME_ERROR;
    private View mAlertLayout;
    private View mLoadingView;
    private LinearLayout mCustomerService;
    private TextView mTelNumber;
    private View mErrorView;
    private ImageView mErrorImgView;
    private TextView mErrorTextView;
    private TextView mLoadingTextView;
    private String mDefaultLoadingMsg;
    private String mDefaultErrorMsg;
    private String mDefaultNotDataMsg;
    private String mDefaultBtnMsg;
    private AnimationDrawable mLoadingAnim;
    private Button mReloadBtn;
    private Button mSettingBtn;
	private Button mLoadingBtn;
    private ReLoading mReLoading;
    /**
     * Assigned only in statusToOtherErrorAndService; read by the phone-number click handler and
     * when the customer-service row is requested.
     */
    private DSCity mCity;

    private Activity mContext;
    /**
     * Starts as STATUS_NORMAL, so a first statusToNormal call returns at once whatever the
     * inflated panel's visibility is.
     */
    private int mStatus = STATUS_NORMAL;

    public RequestLoading(Activity context, final ViewGroup parentLayout) {
        // With a null parent the constructor returns before assigning anything, so mContext and
        // every view field stay null.
        if (parentLayout == null)
            return;
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's own root params are not applied; the size
        // comes from the addView call below.
        mAlertLayout = inflater
                .inflate(R.layout.public_request_loading, null);
        // Consuming every touch keeps taps from reaching the content underneath while the panel is
        // visible.
        mAlertLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Added as the parent's last child, filling it in both directions.
        parentLayout.addView(mAlertLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mLoadingView = mAlertLayout.findViewById(R.id.loading_view);
        mCustomerService = (LinearLayout) mAlertLayout.findViewById(R.id.lay_customer_service);
        mTelNumber = (TextView) mAlertLayout.findViewById(R.id.txt_phone_number);
        mErrorView = mAlertLayout.findViewById(R.id.loading_error_view);
        mErrorImgView = (ImageView) mAlertLayout.findViewById(R.id.loading_error_bg);
        mErrorTextView = (TextView) mAlertLayout.findViewById(R.id.loading_error_text);
        mLoadingTextView = (TextView) mAlertLayout.findViewById(R.id.loading_text);
        mDefaultLoadingMsg = mContext.getResources().getString(
                R.string.public_loading_msg_default);
        mDefaultErrorMsg = mContext.getResources().getString(
                R.string.prompt_error_network);
        mDefaultNotDataMsg = mContext.getResources().getString(
                R.string.public_not_data);
        mDefaultBtnMsg = mContext.getResources().getString(
                R.string.public_loading_error_btn);
        mReloadBtn = (Button) mAlertLayout.findViewById(R.id.loading_reload_btn);
        mSettingBtn = (Button) mAlertLayout.findViewById(R.id.loading_setting_btn);
        mLoadingBtn = (Button) mAlertLayout.findViewById(R.id.loading_btn);

        // The reload button and the error area below call the same callback; with no callback set,
        // both taps do nothing.
        mReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReLoading != null) {
                    mReLoading.reLoading();
                }
            }
        });
        mTelNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dialog can be built without a city, because the message and the dial number
                // both come from it.
                if (mCity == null) {
                    return;
                }
                // The dialog message puts the service phone and its support hours on two lines.
                DialogUtil.showAlertDialog(mContext,mCity.ServicePhone+"\n"+mCity.serviceSupportTime,
                        mContext.getString(R.string.call),
                        mContext.getString(R.string.cancel),
                        new PublicDialog.OnButtonClickListener() {
                            @Override
                            public void onRightClick() {
                            }

                            // Logs an analytics event, then opens the dialer prefilled with the
                            // city's number; ACTION_DIAL only fills in the number and leaves
                            // placing the call to the user.
                            @Override
                            public void onLeftClick() {
                                //add point
                                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_CallServiceDial");
                                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mCity.ServicePhone));
                                mContext.startActivity(dial);
                            }
                        }
                );
            }
        });
        // The error methods call setEnabled(isReLoad) on this view, and a disabled view does not
        // fire its click listener, so this reload works only when reload was allowed.
        mErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mReLoading != null) {
                    mReLoading.reLoading();
                }
            }
        });
        // The error methods always hide this button; it can only appear if a caller shows it
        // through getSettingBtn.
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        ImageView loadingIcon = (ImageView) mAlertLayout
                .findViewById(R.id.loading_icon);
        // The loading icon's background must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        mLoadingAnim = (AnimationDrawable) loadingIcon.getBackground();
    }

    public View getLayoutView() {
        return mAlertLayout;
    }

    private void startAnimation() {
        mLoadingAnim.start();
    }

    private void stopAnimation() {
        mLoadingAnim.stop();
    }

    /**
     * Stops the animation only if it is running, then hides the whole panel.
     */
    public void statusToNormal() {
        if (mStatus == STATUS_NORMAL) {
            return;
        }
        if (mLoadingAnim.isRunning())
            stopAnimation();
        mAlertLayout.setVisibility(View.GONE);
        mStatus = STATUS_NORMAL;
    }

    /**
     * ResId is passed to getColor, so it must name a color resource, not a drawable.
     */
    public void setBackgroundResource(int ResId) {
        mAlertLayout.setBackgroundColor(mContext.getResources().getColor(ResId));
    }

    public void statusToInLoading() {
        statusToInLoading(mDefaultLoadingMsg);
    }

    public void statusToInLoading(int resourceId) {
        String msg = mContext.getResources().getString(resourceId);
        statusToInLoading(msg);
    }

    public void statusToInLoading(String loadingText) {
        statusToInLoading(loadingText, null);
    }

    /**
     * A null or empty loadingText keeps the previous text. For example, statusToInLoading("A")
     * followed by statusToInLoading("") still shows "A".
     */
    public void statusToInLoading(String loadingText, String btnText) {
        if (!TextUtils.isEmpty(loadingText)) {
            mLoadingTextView.setText(loadingText);
        }
        // The panel switch happens only on entering the loading state; repeated calls only update
        // the text and the button.
        if (mStatus != STATUS_IN_LOADING) {
            mStatus = STATUS_IN_LOADING;
            mAlertLayout.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            // Posting runs the start after the current UI pass, once the panel made visible above
            // has been processed.
            mAlertLayout.post(new Runnable() {

                @Override
                public void run() {
                    startAnimation();
                }
            });
        }
        // A non-empty btnText shows the button and replaces its listener with one that calls
        // ReLoading on every call; null or empty hides it.
        if (!TextUtils.isEmpty(btnText)) {
            mLoadingBtn.setVisibility(View.VISIBLE);
            mLoadingBtn.setText(btnText);
            mLoadingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReLoading != null) {
                        mReLoading.reLoading();
                    }
                }
            });
        }else {
			mLoadingBtn.setVisibility(View.GONE);
		}
    }

    /**
     * The no-argument form shows the network-error string with tap-to-reload enabled.
     */
    public void statusToError() {
        statusToErrorForNetwork();
    }

    public void statusToErrorForNetwork() {
        statusToError(R.string.prompt_search_error_network, true);
    }

    /**
     * Resource-id form without a flag: reload stays disabled.
     */
    public void statusToError(int resourceId) {
        statusToError(resourceId, false);
    }

    public void statusToError(boolean isReLoad) {
        statusToError(mDefaultErrorMsg, isReLoad);
    }

    public void statusToError(int resourceId, boolean isReLoad) {
        String errorMsg = mContext.getResources().getString(resourceId);
        statusToError(errorMsg, isReLoad);
    }

    public void statusToError(String errorInfo) {
        statusToError(errorInfo, false);
    }

    public void statusToError(String errorInfo, boolean isReLoad) {
        statusToError(errorInfo, isReLoad, false);
    }

    /**
     * When customerServiceIsVisible is true, mCity must already be set, because its ServicePhone
     * is read here; statusToOtherErrorAndService assigns it first.
     */
    public void statusToError(String errorInfo, boolean isReLoad, boolean customerServiceIsVisible) {
        if (customerServiceIsVisible&&!TextUtils.isEmpty(mCity.ServicePhone)){
            mTelNumber.setText(mCity.ServicePhone);
            mCustomerService.setVisibility(View.VISIBLE);
        }else{
            mCustomerService.setVisibility(View.GONE);
        }
        // Text and image visibility change on every call, which also brings back an image that
        // statusToNoData hid.
        mErrorTextView.setText(errorInfo);
        mErrorImgView.setVisibility(View.VISIBLE);
        // Only the switch into STATUS_ERROR applies isReLoad. statusToError(a, false) followed by
        // statusToError(b, true) shows b, but the error area stays disabled.
        if (mStatus != STATUS_ERROR) {
            mStatus = STATUS_ERROR;
            mAlertLayout.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mSettingBtn.setVisibility(View.GONE);
            mErrorView.setEnabled(isReLoad);
            if (mLoadingAnim.isRunning()) {
                stopAnimation();
            }
        }
    }

    /**
     * Unlike statusToError, this path ignores the customer-service row and the image visibility,
     * and a null btnText keeps the reload button's previous text.
     */
    public void statusToNoDataError(String errorInfo, boolean isReLoad, String btnText) {
        mErrorTextView.setText(errorInfo);
        if (btnText != null) {
            mReloadBtn.setText(btnText);
        }
        if (mStatus != STATUS_ERROR) {
            mStatus = STATUS_ERROR;
            mAlertLayout.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mSettingBtn.setVisibility(View.GONE);
            mErrorView.setEnabled(isReLoad);
            // The reload button follows isReLoad only on the switch into the error state, like the
            // enabled flag above.
            if (isReLoad)
                mReloadBtn.setVisibility(View.VISIBLE);
            else
                mReloadBtn.setVisibility(View.GONE);
            if (mLoadingAnim.isRunning()) {
                stopAnimation();
            }
        }
    }


    public interface ReLoading {
        public void reLoading();
    }

    public void setReLoading(ReLoading reLoading) {
        mReLoading = reLoading;
    }

    /**
     * When NetworkHelper reports no network, the panel shows the no-network error with reload
     * enabled and the method returns false, so the caller can skip its request.
     */
    public boolean checkNetWork() {
        if (!NetworkHelper.isNetworkAvailable()) {
            statusToNoNetwork(true);
            return false;
        } else {
            return true;
        }
    }

    public void statusToNoNetwork(boolean isReLoad) {
        statusToError(R.string.prompt_search_error_network, isReLoad);
        // The image is set after statusToError, so the no-network picture replaces whatever image
        // was there before.
        mErrorImgView.setBackgroundResource(R.drawable.no_network);
    }

    public void statusToOtherError(int errorId, boolean isReLoad) {
        statusToOtherError(mContext.getResources().getString(errorId), isReLoad);
    }

    /**
     * Stores the image choice and the city before showing the error, so the customer-service row
     * can read mCity.
     */
    public void statusToOtherErrorAndService(String errorInfo, boolean isReLoad, int imageViewError, DSCity city) {
        this.imageViewError = imageViewError;
        this.mCity = city;

        statusToOtherError(errorInfo, isReLoad, true);
    }

    public void statusToOtherError(String errorInfo, boolean isReLoad) {
        statusToOtherError(errorInfo, isReLoad, false);
    }

    public void statusToOtherError(String errorInfo, boolean isReLoad, boolean customerServiceIsVisible) {
        // When reload is allowed and the text lacks "重试", the suffix "请点击重试" is appended. For
        // example, "加载失败" becomes "加载失败,请点击重试" when StringUtils.isendWithPunctuation reports no
        // trailing punctuation. errorInfo must be non-null here.
        if (isReLoad && !errorInfo.contains("重试")) {
            if (!StringUtils.isendWithPunctuation(errorInfo)) {
                errorInfo += ",";
            }
            errorInfo += "请点击重试";
        }
        statusToError(errorInfo, isReLoad, customerServiceIsVisible);
        // Applied after statusToError so the chosen image wins over the previous one.
        if (imageViewError == IC_OUT_TIME_ERROR) {
            mErrorImgView.setBackgroundResource(R.drawable.ic_out_time);
        } else if (imageViewError == IC_NO_ERROR) {
            mErrorImgView.setBackgroundResource(R.drawable.ic_no_error);
        }
    }

    /**
     * 没有数据
     */
    public void statusToNoData(String msg) {
        // Shorthand for this case: image shown, reload disabled, reload button text unchanged.
        statusToNoData(msg, true, false, null);
    }

    /**
     * 没有数据
     */
    public void statusToNoData(String msg, boolean isShowImg, boolean isReLoad, String btnText) {
        // A null or empty msg falls back to the default no-data string. The no_order image is then
        // set and shown or hidden by isShowImg.
        statusToNoDataError(TextUtils.isEmpty(msg) ? mDefaultNotDataMsg : msg, isReLoad, btnText);
        mErrorImgView.setBackgroundResource(R.drawable.no_order);
        if (isShowImg) {
            mErrorImgView.setVisibility(View.VISIBLE);
        } else {
            mErrorImgView.setVisibility(View.GONE);
        }
    }

    public Button getSettingBtn() {
        return mSettingBtn;
    }

    public int getStatus() {
        return mStatus;
    }
}
