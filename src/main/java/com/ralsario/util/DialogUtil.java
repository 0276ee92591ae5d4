/*
 * Builds and shows the app's modal dialogs from static methods. These include a loading spinner,
 * one- and two-button prompts, vertical and bottom-anchored three-choice dialogs, a list picker,
 * an info dialog, an order-cancel notice and a coupon list. Each show method puts a layout into a
 * Dialog, PublicDialog or SpotsDialog, fills its texts, wires click listeners that forward to a
 * caller-supplied interface, and then shows it. Several dialogs are kept in static fields so that
 * the paired hide and dismiss methods, and the click listeners, can close them later. A new show
 * call replaces the stored reference. The prompt methods return early for a null or finishing
 * Activity and replace a blank message with a generic error string.
 */
package com.ralsario.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.ProsperityCouponAdapter;
import com.ralsario.models.DSCouponItem;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.loadingdialog.SpotsDialog;

import java.util.ArrayList;

/**
 * Every show and dismiss method is static, so the state lives in the static dialog fields, not in
 * the singleton instance.
 */
public class DialogUtil {
    private static DialogUtil dialogCenter;
    /**
     * Only the five-argument showAlertDialogWithPositiveButton assigns this field. The other
     * PublicDialog builders use locals of the same name, so dismissPublicDialog can close only
     * dialogs made by that one method.
     */
    private static PublicDialog publicDialog;
    /**
     * Shared by showThreeButtonDialog and showCameraButtonDialog, so dismissThreeDialog closes
     * whichever of the two was created last.
     */
    private static Dialog threeButtonDialog;
    private static Dialog conplaintTypeDialog;
    private static Dialog sellerDialog;
    private static Dialog canNotCancelDialog;

    /**
     * At most one loading dialog is tracked, because showLoadingDialog hides the current one
     * before it creates the next.
     */
    private static SpotsDialog mSpotsDialog;

    /**
     * The callbacks map to the views tv_one, tv_two and tv_three, in that order.
     */
    public static interface OnDialogThreeButtonClick {
        public void oneButtonClick();

        public void onTwoButtonClick();

        public void onThreeButtonClick();
    }

    /**
     * oneContentClick fires on a tap of the content text. onCancelClick fires on the cancel
     * button, just before that dialog is cancelled.
     */
    public static interface OnCanNotCancelDialogClick {
        public void oneContentClick();

        public void onCancelClick();

    }

    /**
     * 投诉类型回调接口
     */
    public static interface ComplaintOnitemClick {
        /**
         * Receives the tapped string and its index in the list that was passed to
         * showConplaintTypeDialog.
         */
        public void showMsg(String msg, int position);
    }

    private DialogUtil() {
    }

    /**
     * 此处是单例
     */
    public synchronized static DialogUtil getInstance() {
        // Creates the instance lazily under the class lock, so concurrent first calls still get
        // the same object.
        if (dialogCenter == null) {
            dialogCenter = new DialogUtil();
        }
        return dialogCenter;
    }

    /**
     * The back key can cancel the spinner, but a touch outside it cannot. A null or empty message
     * shows the default loading text instead.
     */
    public static void showLoadingDialog(Activity context, String dialogMsg) {
        // 先隐藏 已有的 loadingDialog
        hideLoadingDialog();

        // The previous spinner is hidden before this check, so a call with a dead Activity still
        // clears an existing spinner.
        if (context == null || context.isFinishing()) {
            return;
        }
        mSpotsDialog = new SpotsDialog(context);
        mSpotsDialog.setCancelable(true);
        mSpotsDialog.setCanceledOnTouchOutside(false);

        if (TextUtils.isEmpty(dialogMsg)) {
            mSpotsDialog.showDialog(context.getString(R.string.public_loading_msg_default));
        } else {
            mSpotsDialog.showDialog(dialogMsg);
        }
    }

    /**
     * Clears the reference only while the dialog is showing. A dialog already dismissed elsewhere
     * stays referenced until the next showLoadingDialog replaces it.
     */
    public static void hideLoadingDialog() {
        if (mSpotsDialog != null && mSpotsDialog.isShowing()) {
            mSpotsDialog.dismiss();
            mSpotsDialog = null;
        }
    }

    /**
     * Treats the context as an Activity. It returns false for null, or for an Activity that is
     * destroyed or finishing, and true otherwise.
     */
    private static boolean isValidContext(Context c) {
        Activity a = (Activity) c;
        if (a == null) {
            return false;
        } else if (a.isDestroyed() || a.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the not-logged-in prompt with one OK button. Tapping that button finishes the calling
     * Activity.
     */
    public static void showAccountErrorDialog(
            final Activity context) {
        // The context must be non-null here, because getResources is called on it before the
        // delegate runs its own null check. The button label comes from the application's
        // resources instead.
        showAlertDialogWithPositiveButton(context, context.getResources().getString(
                R.string.recharge_notlogin),
                RalsarioApplication.getInstance().getResources().getString(
                        R.string.label_ok),
                new PublicDialog.OnSingleButtonClickListener() {

                    @Override
                    public void onSingleClick() {
                        context.finish();
                    }
                });
    }

    /**
     * The gravity is applied to the message text only. Cancelability is left at the PublicDialog
     * default, since setCancelable is not called.
     */
    public static void showAlertDialog(Activity context, String message,
                                       String leftButton, String rightButton,
                                       PublicDialog.OnButtonClickListener dialogButtonClickListener, int gravity) {
        // 保证activity状态正常
        if (context == null || context.isFinishing()) {
            return;
        }

        // 修改默认提示
        if (message == null || TextUtils.isEmpty(message.trim())) {
            message = context.getString(R.string.ralsario_error_unknown_error);
        }

        PublicDialog publicDialog =
                new PublicDialog(context, message, leftButton, rightButton,
                        context.getString(R.string.prompt), false);
        publicDialog.setTextGravity(gravity);
        publicDialog.show();

        // The listener is attached after show(), so it is in place only once show has returned.
        publicDialog.setOnButtonClickListener(dialogButtonClickListener);

    }


    public static void showAlertDialog(Activity context, String message,
                                       String leftButton, String rightButton,
                                       PublicDialog.OnButtonClickListener dialogButtonClickListener) {
        // The literal true selects the boolean isCancelable overload, not the int gravity one. The
        // dialog is therefore cancelable and keeps its default text gravity.
        showAlertDialog(context, message, leftButton, rightButton, dialogButtonClickListener, true);
    }

    /**
     * 显示确认取消提示框
     *
     * @param context                     activity
     * @param message                     弹框内容
     * @param leftButton                  左侧意向按钮提示
     * @param rightButton                 右侧状态按钮提示
     * @param dialogButtonClickListener   回调用户点击按钮结果
     * @param isCancelable                是否可取消
     */
    public static void showAlertDialog(Activity context, String message,
                                       String leftButton, String rightButton,
                                       PublicDialog.OnButtonClickListener dialogButtonClickListener,
                                       boolean isCancelable) {
        // 保证activity状态正常
        if (context == null || context.isFinishing()) {
            return;
        }

        // 修改默认提示
        if (message == null || TextUtils.isEmpty(message.trim())) {
            message = context.getString(R.string.ralsario_error_unknown_error);
        }

        PublicDialog publicDialog =
                new PublicDialog(context, message, leftButton, rightButton,
                        context.getString(R.string.prompt), false);

        // With isCancelable false, the back key cannot close the dialog, so the caller's listener
        // must handle closing it.
        publicDialog.setCancelable(isCancelable);
        publicDialog.show();

        publicDialog.setOnButtonClickListener(dialogButtonClickListener);
    }

    /**
     * 显示确认提示框
     */
    public static void showAlertDialogWithTitleAndPositiveButton(
            Activity context, String title, String message, String buttonText,
            PublicDialog.OnSingleButtonClickListener dialogSingleButtonClickListener) {
        // 保证activity状态正常
        if (context == null || context.isFinishing()) {
            return;
        }

        // 修改默认提示
        if (message == null || TextUtils.isEmpty(message.trim())) {
            // A blank message replaces both the message and the button text, so in that case any
            // label the caller supplied is dropped.
            message = context.getString(R.string.ralsario_error_unknown_error);
            buttonText = context.getString(R.string.confirm);
        }

        // Held only in a local, so dismissPublicDialog cannot reach this dialog.
        PublicDialog publicDialog =
                new PublicDialog(context, message, buttonText, title, true);
        publicDialog.show();

        publicDialog.setOnSingleButtonClickListener(dialogSingleButtonClickListener);
    }

    /**
     * 显示只有确认提示框，可取消
     */
    public static void showAlertDialogWithPositiveButton(Activity context,
                                                         String message, String buttonText,
                                                         PublicDialog.OnSingleButtonClickListener dialogSingleButtonClickListener) {
        // Delegates with isCancelable set to true.
        showAlertDialogWithPositiveButton(context, message, buttonText, dialogSingleButtonClickListener, true);
    }

    /**
     * 显示只有确认提示框
     */
    public static void showAlertDialogWithPositiveButton(Activity context,
                                                         String message, String buttonText,
                                                         PublicDialog.OnSingleButtonClickListener dialogSingleButtonClickListener,
                                                         boolean isCancelable) {
        // 保证activity状态正常
        if (context == null || context.isFinishing()) {
            return;
        }

        // 修改默认提示
        if (message == null || TextUtils.isEmpty(message.trim())) {
            message = context.getString(R.string.ralsario_error_unknown_error);
            buttonText = context.getString(R.string.confirm);
        }

        // Storing the dialog in the static field is what lets dismissPublicDialog close it later.
        publicDialog =
                new PublicDialog(context, message, buttonText,
                        context.getString(R.string.prompt), false);
        publicDialog.setCancelable(isCancelable);
        publicDialog.show();

        publicDialog.setOnSingleButtonClickListener(dialogSingleButtonClickListener);
    }

    /**
     * 通用 垂直三个按钮的 dialog
     */
    public static void showThreeButtonDialog(Activity context, String[] arrStr,
                                             OnDialogThreeButtonClick onDialogItemClick) {
        // Unlike the prompt methods, this one does not check whether the Activity is null or
        // finishing before building the dialog.
        threeButtonDialog = new Dialog(context, R.style.PublicDialogStyle);
        threeButtonDialog.setContentView(R.layout.dialog_vertical_three_button_layout);

        threeButtonDialog.setCancelable(true);
        threeButtonDialog.setCanceledOnTouchOutside(false);
        TextView mOneTextView = (TextView) threeButtonDialog.findViewById(R.id.tv_one);
        TextView mTwoTextView = (TextView) threeButtonDialog.findViewById(R.id.tv_two);
        TextView mThreeTextView = (TextView) threeButtonDialog.findViewById(R.id.tv_three);
        // Texts are applied only when exactly three strings are given. Otherwise the layout's own
        // texts stay, for example with a two-element array.
        if (arrStr != null && arrStr.length == 3) {
            mOneTextView.setText(arrStr[0]);
            mTwoTextView.setText(arrStr[1]);
            mThreeTextView.setText(arrStr[2]);
        }


        // OnClickListener
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only forward to the callback and never dismiss the dialog. The caller
                // closes it through dismissThreeDialog.
                switch (v.getId()) {
                    case R.id.tv_one:
                        onDialogItemClick.oneButtonClick();
                        break;
                    case R.id.tv_two:
                        onDialogItemClick.onTwoButtonClick();
                        break;
                    case R.id.tv_three:
                        onDialogItemClick.onThreeButtonClick();
                        break;
                }
            }
        };

        mOneTextView.setOnClickListener(clickListener);
        mTwoTextView.setOnClickListener(clickListener);
        mThreeTextView.setOnClickListener(clickListener);

        threeButtonDialog.show();
    }


    /**
     * 底部弹出的三个按钮 dialog（拍照 / 相册）
     */
    public static void showCameraButtonDialog(Activity context, String[] arrStr,
                                              OnDialogThreeButtonClick onDialogItemClick) {
        // Same wiring as showThreeButtonDialog, but with a different layout and the window
        // anchored at the bottom of the screen.
        threeButtonDialog = new Dialog(context, R.style.PublicDialogStyle);
        // 拍照选择
        threeButtonDialog.setContentView(R.layout.dialog_camera_ablum_layout);

        threeButtonDialog.setCancelable(true);
        threeButtonDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = threeButtonDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y is the offset from the bottom edge. For a 1920-pixel-tall screen,
        // 1920 / 10 lifts the dialog 192 pixels.
        lp.y = DeviceInfoUtils.getScreenHeight(context) / 10;// 新位置Y坐标
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        // Sets the enter and exit animation style for this window only.
        dialogWindow.setWindowAnimations(R.style.CarmerDialogStyle);
        TextView mOneTextView = (TextView) threeButtonDialog.findViewById(R.id.tv_one);
        TextView mTwoTextView = (TextView) threeButtonDialog.findViewById(R.id.tv_two);
        TextView mThreeTextView = (TextView) threeButtonDialog.findViewById(R.id.tv_three);
        if (arrStr != null && arrStr.length == 3) {
            mOneTextView.setText(arrStr[0]);
            mTwoTextView.setText(arrStr[1]);
            mThreeTextView.setText(arrStr[2]);
        }


        // OnClickListener
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_one:
                        onDialogItemClick.oneButtonClick();
                        break;
                    case R.id.tv_two:
                        onDialogItemClick.onTwoButtonClick();
                        break;
                    case R.id.tv_three:
                        onDialogItemClick.onThreeButtonClick();
                        break;
                }
            }
        };

        mOneTextView.setOnClickListener(clickListener);
        mTwoTextView.setOnClickListener(clickListener);
        mThreeTextView.setOnClickListener(clickListener);

        threeButtonDialog.show();
    }


    /**
     * 通用列表形式选择dialog
     */
    public static void showConplaintTypeDialog(Activity context, final ArrayList<String> data, ComplaintOnitemClick listener) {
        // Unlike the other builders, touching outside closes this list picker.
        conplaintTypeDialog = new Dialog(context, R.style.PublicDialogStyle);
        conplaintTypeDialog.setContentView(R.layout.select_type_layout);
        conplaintTypeDialog.setCancelable(true);
        conplaintTypeDialog.setCanceledOnTouchOutside(true);
        TextView tv_title = (TextView) conplaintTypeDialog.findViewById(R.id.tv_title);
        // The title view is always blanked, so only the list content is visible.
        tv_title.setText("");
        final ListView mListView = (ListView) conplaintTypeDialog.findViewById(R.id.data_list);
        // Each string in data becomes one row, in list order, so a row's position matches its
        // index in data.
        mListView.setAdapter(new ArrayAdapter<String>(
                context,
                R.layout.simple_type_list_item,
                data));
        mListView.setSelector(new ColorDrawable(0x10000000));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String msg = data.get(position);
                listener.showMsg(msg, position);
                // The callback runs first and the dialog is dismissed afterwards. Reading the
                // static field at click time closes the most recently created picker.
                conplaintTypeDialog.dismiss();
            }
        });
        conplaintTypeDialog.show();
    }


    /**
     * The single button only dismisses the dialog. No callback is reported to the caller.
     */
    public static void showSellerDialog(Activity context, String Ttitle, String content, String btnText) {
        sellerDialog = new Dialog(context, R.style.PublicDialogStyle);
        sellerDialog.setContentView(R.layout.dialog_seller_layout);

        sellerDialog.setCancelable(true);
        sellerDialog.setCanceledOnTouchOutside(false);
        TextView mTitleTextView = (TextView) sellerDialog.findViewById(R.id.dg_title);
        TextView mContentTextView = (TextView) sellerDialog.findViewById(R.id.dg_content);
        Button btn_cancel = (Button) sellerDialog.findViewById(R.id.dg_btn);

        // Title and content are set together only when both are non-null. If either is null, both
        // keep the layout's texts.
        if (Ttitle != null && content != null) {
            mTitleTextView.setText(Ttitle);
            mContentTextView.setText(content);
        }

        // A null or empty label falls back to the confirm string.
        if (btnText != null && !TextUtils.isEmpty(btnText)) {
            btn_cancel.setText(btnText);
        } else {
            btn_cancel.setText(context.getString(R.string.confirm));
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sellerDialog.dismiss();
            }
        });

        sellerDialog.show();

    }


    /**
     * 取消通用三个按钮dialog
     */
    public static void dismissThreeDialog() {
        // Clears the reference only when the dialog is showing.
        if (threeButtonDialog != null && threeButtonDialog.isShowing()) {
            threeButtonDialog.dismiss();
            threeButtonDialog = null;
        }
    }

    /**
     * 取消通用只有确认按键的提示框
     */
    public static void dismissPublicDialog() {
        // Like dismissThreeDialog, this keeps the reference when the dialog is already hidden.
        if (publicDialog != null && publicDialog.isShowing()) {
            publicDialog.dismiss();
            publicDialog = null;
        }
    }

    /**
     * 用户不能取消订单弹窗
     */
    public static void canNotCancelOrderDialog(Activity context, String title, String content,
                                               OnCanNotCancelDialogClick onDialogClick) {
        // Shows a title and content with a cancel button. Title and content are set as given, with
        // no null fallback.
        canNotCancelDialog = new Dialog(context, R.style.PublicDialogStyle);
        canNotCancelDialog.setContentView(R.layout.dialog_can_not_cancel_layout);

        canNotCancelDialog.setCancelable(true);

        TextView mTitle = (TextView) canNotCancelDialog.findViewById(R.id.tv_title);
        TextView mContent = (TextView) canNotCancelDialog.findViewById(R.id.tv_content);
        TextView mBtnCancel = (TextView) canNotCancelDialog.findViewById(R.id.tv_cancel_btn);
        mTitle.setText(title);
        mContent.setText(content);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Tapping the content only fires the callback and leaves the dialog open.
                    case R.id.tv_content:
                        onDialogClick.oneContentClick();
                        break;
                    case R.id.tv_cancel_btn://取消
                        onDialogClick.onCancelClick();
                        // The callback runs before cancel(), so the dialog is still showing while
                        // it runs.
                        canNotCancelDialog.cancel();
                        break;
                }
            }
        };

        mContent.setOnClickListener(clickListener);
        mBtnCancel.setOnClickListener(clickListener);

        canNotCancelDialog.show();
    }

    /**
     * Lists the coupons in a dialog and shows their count above the list.
     */
    public static void ProsperityDialog(Activity context, final ArrayList<DSCouponItem> couponItems) {
        // Held only in a local and captured by the close button's listener, so no dismiss method
        // can reach it.
        final Dialog prosperityDialog = new Dialog(context, R.style.PublicDialogStyle);
        prosperityDialog.setContentView(R.layout.dialog_prosperity);
        prosperityDialog.setCancelable(true);
        prosperityDialog.setCanceledOnTouchOutside(false);
        ImageView btn_close = (ImageView) prosperityDialog.findViewById(R.id.btn_close);
        TextView txt_num = (TextView) prosperityDialog.findViewById(R.id.txt_num);
        ListView lv_coupon = (ListView) prosperityDialog.findViewById(R.id.lv_coupon);
        lv_coupon.setAdapter(new ProsperityCouponAdapter(context, couponItems));
        // Row children are not allowed to take focus, which keeps the rows from holding focus.
        lv_coupon.setItemsCanFocus(false);
        // The count is formatted into the prompt string. For example, three coupons give 3 and a
        // null list gives 0.
        txt_num.setText(String.format(context.getResources().getString(R.string.prompt_coupon_prosperity),
                couponItems == null ? 0 : couponItems.size()));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prosperityDialog.dismiss();
            }
        });
        prosperityDialog.show();
    }


}
