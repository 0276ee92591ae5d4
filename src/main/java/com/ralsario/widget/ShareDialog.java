/*
 * Shows a bottom-anchored, full-width dialog with four share targets. A tap first records an
 * analytics event through buryPoint, using the context given to setBuryPointData. performShare
 * then dismisses the dialog and passes the chosen SHARE_MEDIA value to the listener; the dialog
 * does no sharing itself. For the two targets that check packageName, a device-brand test can
 * instead show a toast and dismiss without notifying the listener. setBuryPointData should run
 * before show() so the recorded events carry the right title or showcase.
 */
package com.ralsario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.models.Showcase;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature:分享对话框方法
 */

public class ShareDialog extends Dialog implements View.OnClickListener {
    private WindowManager.LayoutParams layoutParams;
    private DisplayMetrics dm;
    private OnShareItemClickeListener listener;
    private Activity mActivity;
    private String title;
    //for collect
    private boolean isFromShowcase;
    private Showcase showcase;
    private String  packageName="com.tencent.mobileqq";
    public ShareDialog(Activity context) {
        super(context, R.style.dialog);
        mActivity = context;
        setContentView(R.layout.custom_board);
        // The window is anchored at the bottom, its width is the screen width in pixels from the
        // display metrics, and the content behind it is dimmed.
        layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.width = dm.widthPixels;
        layoutParams.alpha = 1f;
        this.getWindow().setAttributes(layoutParams);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.initView(context);
    }

    private void initView(Context context) {
        // The click listeners are attached to this newly inflated view, which then becomes the
        // dialog's content view.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
        v.findViewById(R.id.qq_friend).setOnClickListener(this);
        v.findViewById(R.id.wechat_circle).setOnClickListener(this);
        v.findViewById(R.id.wechat).setOnClickListener(this);
        v.findViewById(R.id.qzone).setOnClickListener(this);
        setContentView(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat:
                // These channel numbers select the label that buryPoint adds: 2, 3, 5 and 4 for
                // the four targets.
                buryPoint(2);
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wechat_circle:
                buryPoint(3);
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq_friend:
                buryPoint(5);
                // The toast path needs both conditions: the package is not found and the
                // lowercased brand equals the fixed string. On other brands the share goes ahead
                // even without the package.
                if (!ShareDialog.isApkInstalled(getContext(), packageName) && TextUtils.equals(Build.BRAND.toLowerCase(), "nubia")) {
                    ToastUtil.show(getContext(), "你还没有安装QQ");
                    dismiss();
                } else {
                    performShare(SHARE_MEDIA.QQ);
                }
                break;
            case R.id.qzone:
                buryPoint(4);
                if (!ShareDialog.isApkInstalled(getContext(), packageName) && TextUtils.equals(Build.BRAND.toLowerCase(), "nubia")) {
                    ToastUtil.show(getContext(), "你还没有安装QQ");
                    dismiss();
                } else {
                    performShare(SHARE_MEDIA.QZONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 收集埋点信息
     * @param channel
     */
    private void buryPoint(int channel) {
        // List order: device identifier, collect version, the profile's Mobile field, source
        // marker, source fields, channel label, and for showcases the ShowCaseID. A banner event
        // has 6 entries and a showcase event 8; a channel outside 1–5 adds no label, which shifts
        // the later entries.
        List<String> list = new ArrayList<>();
        list.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
        list.add(AppUtil.getCollectVersion());
        list.add(AppUtil.getProfile().PersonalInformation.Mobile);
        if (!isFromShowcase) {
            list.add(CollectConstant.BANNER);
            // A null or empty title is recorded as "".
            list.add(TextUtils.isEmpty(title) ? "" : title);
        } else {
            list.add(CollectConstant.Showcase);
            // A null showcase records empty strings for its fields instead of reading them.
            list.add(showcase==null?"":showcase.clickNum+"");
            list.add(showcase==null?"":showcase.InType+"");
        }
        switch (channel) {
            case 1:
                list.add("新浪微博");
                break;
            case 2:
                list.add("微信");
                break;
            case 3:
                list.add("朋友圈");
                break;
            case 4:
                list.add("QQ空间");
                break;
            case 5:
                list.add("QQ好友");
                break;
        }
        // The event code depends on the source, and both events carry the GPS coordinates read
        // through AddressUtil.
        if (!isFromShowcase) {
            Collect.sharedInstance().recordEvent("f-44", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), list);
        } else {
            list.add(showcase==null?"":showcase.ShowCaseID+"");
            Collect.sharedInstance().recordEvent("f-56", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), list);
        }
    }

    /**
     * 设置统计需要的数据
     */
    public void setBuryPointData(String title, boolean isFromShowcase, Showcase showcase) {
        this.title = title;
        this.isFromShowcase = isFromShowcase;
        this.showcase = showcase;
    }

    public static final boolean isApkInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were removed but kept their data, so
            // the result can be true for those. A NameNotFoundException means the package is not
            // present, and the method returns false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch(PackageManager.NameNotFoundException e) {
            installed = false;
        }
         return installed;
    }

    /**
     * 分享方法
     * @param platform
     */
    private void performShare(SHARE_MEDIA platform) {
        // The dialog is dismissed before the callback, so it is already gone when the listener
        // starts sharing; with no listener set, a tap only closes the dialog.
        dismiss();
        if (listener != null) {
            listener.onShareItemClick(platform);
        }
    }

    public void setOnShareItemClickeListener(OnShareItemClickeListener listener) {
        this.listener = listener;
    }

    public interface OnShareItemClickeListener {
        void onShareItemClick(SHARE_MEDIA platform);
    }
}
