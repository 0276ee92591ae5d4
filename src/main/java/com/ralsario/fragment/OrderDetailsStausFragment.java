/*
 * Shows an order's status history as a vertical list of rows, built from the OrderDetail and
 * OrderBean passed in the fragment arguments. onViewCreated reads the arguments, then
 * addOrderStatus inflates one cart_status_item row per payment entry and per order entry into
 * status_layout. Rows for the delivery status show the courier's phone number, which opens the
 * dialer, and a map button. Tapping the map button posts a lookup request for the courier's
 * coordinates. On success it opens RalsaRioMapActivity with those coordinates and the order's
 * landmark and seller coordinates.
 */
package com.ralsario.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.RalsaRioMapActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.models.OrderBean;
import com.ralsario.models.OrderDetail;
import com.ralsario.models.OrderPaymentStatus;
import com.ralsario.models.OrderStatus;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so this one instance handles the map button of every inflated
 * row.
 */
public class OrderDetailsStausFragment extends Fragment implements View.OnClickListener {
    /**
     * Status code for delivery. Payment entries with this code are skipped, while order entries
     * with it get the phone number and map controls.
     */
    private String ORDERSTATUSDELIVERY = "7";
    /**
     * Order entries with this status code always have their description block hidden.
     */
    private String ORDERSTATUSFINISH = "15";
    /**
     * Supplies both status lists and the ReservationOrder flag that picks the time format.
     */
    private OrderDetail mOrderDetail;
    private LinearLayout mStatusLayout;
    /**
     * Kept from onViewCreated so addOrderStatus can inflate rows later.
     */
    private LayoutInflater inflater;
    private Context mContext;
    private int mPush;
    private String cartID;
    /**
     * Supplies the courier phone, DeliveryManCoordStatus, SerialNo and the coordinates passed to
     * the map screen.
     */
    private OrderBean mOrderBean;

    /**
     * Returns an instance with no arguments. The caller must set a bundle before the view is
     * created, because initData dereferences getArguments() directly.
     */
    public static OrderDetailsStausFragment newInstance() {
        return new OrderDetailsStausFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_details_staus_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflater = getLayoutInflater(savedInstanceState);
        mContext = getActivity();
        // findView and initData must both run before initView, because addOrderStatus writes into
        // mStatusLayout and reads mOrderDetail.
        findView(view);
        initData();
        setListener();
        initView();
    }

    private void initView() {
        // Without an "orderdetail" argument the container stays as inflated, with no status rows.
        if (null != mOrderDetail) {
            addOrderStatus();
        }
    }

    private void findView(View view) {
        mStatusLayout = (LinearLayout) view.findViewById(R.id.status_layout);
    }

    private void initData() {
        // "orderdetail" and "orderBean" are read as Serializable, so the caller must store these
        // exact keys with these types.
        mOrderDetail = (OrderDetail) getArguments().getSerializable("orderdetail");
        mPush = getArguments().getInt("push", 0);
        cartID = getArguments().getString("cartID");
        mOrderBean = (OrderBean) getArguments().getSerializable("orderBean");
    }

    private void setListener() {

    }


    private void addOrderStatus() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicate
        // rows.
        mStatusLayout.removeAllViews();
        // Payment entries are added before order entries, so all payment rows come first in the
        // container.
        for (OrderPaymentStatus orderPaymentStatus : mOrderDetail.PaymentStatusItems) {
            if (!ORDERSTATUSDELIVERY.equals(orderPaymentStatus.Status)) {
                View view = inflater.inflate(R.layout.cart_status_item, null);
                ImageView cart_status_item_img = (ImageView) view.findViewById(R.id.cart_status_item_img);
                TextView cart_status_item_title = (TextView) view.findViewById(R.id.cart_status_item_title);
                TextView cart_status_item_time = (TextView) view.findViewById(R.id.cart_status_item_time);
                TextView cart_status_item_description = (TextView) view.findViewById(R.id.cart_status_item_description);
                TextView cart_status_item_delivery_phone = (TextView) view.findViewById(R.id.cart_status_item_delivery_phone);
                LinearLayout cart_status_item_below_title_Lay = (LinearLayout) view.findViewById(R.id.cart_status_item_below_title_Lay);
                // Status is parsed with Integer.valueOf, so a value that is not a decimal integer
                // throws NumberFormatException here.
                setImageResource(cart_status_item_img, Integer.valueOf(orderPaymentStatus.Status), true);
                // An empty or null description hides the whole block under the title rather than
                // leaving blank text.
                if (TextUtils.isEmpty(orderPaymentStatus.OrderStatusDescription))
                    cart_status_item_below_title_Lay.setVisibility(View.GONE);
                else
                    cart_status_item_description.setText(orderPaymentStatus.OrderStatusDescription);

                cart_status_item_title.setText(orderPaymentStatus.OrderStatusTitle);
                // ReservationOrder 0 shows the time alone, and 1 shows date, a space, then time.
                // Any other value leaves the time view with its layout text.
                if (mOrderDetail.ReservationOrder == 0)
                    cart_status_item_time.setText(orderPaymentStatus.OrderStatusTime);
                else if (mOrderDetail.ReservationOrder == 1) {
                    cart_status_item_time.setText(orderPaymentStatus.OrderStatusDate + " " + orderPaymentStatus.OrderStatusTime);
                }
                mStatusLayout.addView(view);
            }
        }
        for (int i = 0; i < mOrderDetail.OrderStatusItems.size(); i++) {
            OrderStatus orderStatus = mOrderDetail.OrderStatusItems.get(i);
            View view = inflater.inflate(R.layout.cart_status_item, null);
            ImageView cart_status_item_img = (ImageView) view.findViewById(R.id.cart_status_item_img);
            TextView cart_status_item_title = (TextView) view.findViewById(R.id.cart_status_item_title);
            TextView cart_status_item_time = (TextView) view.findViewById(R.id.cart_status_item_time);
            TextView cart_status_item_description = (TextView) view.findViewById(R.id.cart_status_item_description);
            TextView cart_status_item_delivery_phone = (TextView) view.findViewById(R.id.cart_status_item_delivery_phone);
            TextView show_delivery_position = (TextView) view.findViewById(R.id.cart_show_delivery_position);
            LinearLayout cart_status_item_below_title_Lay = (LinearLayout) view.findViewById(R.id.cart_status_item_below_title_Lay);
            setImageResource(cart_status_item_img, Integer.valueOf(orderStatus.Status), false);
            LinearLayout cart_status_item_showmap_title_Lay = (LinearLayout) view.findViewById(R.id.cart_status_item_showmap_title_Lay);
            // Only delivery rows show the courier phone. The map row is shown for any
            // DeliveryManCoordStatus except 3.
            if (ORDERSTATUSDELIVERY.equals(orderStatus.Status)) {
                cart_status_item_delivery_phone.setText(mOrderBean.DeliveryPhone);
                if (mOrderBean.DeliveryManCoordStatus == 3) {
                    cart_status_item_showmap_title_Lay.setVisibility(View.GONE);
                } else {
                    cart_status_item_showmap_title_Lay.setVisibility(View.VISIBLE);
                }
            } else {
                cart_status_item_showmap_title_Lay.setVisibility(View.GONE);
                // Non-delivery rows get an empty phone text, so their phone view shows nothing.
                cart_status_item_delivery_phone.setText("");
            }
            if (TextUtils.isEmpty(orderStatus.OrderStatusDescription))
                cart_status_item_below_title_Lay.setVisibility(View.GONE);
            else
                cart_status_item_description.setText(orderStatus.OrderStatusDescription);
            cart_status_item_title.setText(orderStatus.OrderStatusTitle);
            if (mOrderDetail.ReservationOrder == 0)
                cart_status_item_time.setText(orderStatus.OrderStatusTime);
            else if (mOrderDetail.ReservationOrder == 1) {
                // Same date and time rule as for payment rows, e.g. date "D" and time "T" with
                // ReservationOrder 1 give "D T".
                cart_status_item_time.setText(orderStatus.OrderStatusDate + " " + orderStatus.OrderStatusTime);
            }
            // This runs after the description check, so a finish row hides its description block
            // even when it has text.
            if (ORDERSTATUSFINISH.equals(orderStatus.Status)) {
                cart_status_item_below_title_Lay.setVisibility(View.GONE);
            }
            // The listener is attached on every row, but the button can only be reached where its
            // map row is visible.
            show_delivery_position.setOnClickListener(this);
            // A tap first records analytics event "f-34" with the GPS coordinates, then opens the
            // dialer.
            cart_status_item_delivery_phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Segment order is IMEI, collect version, screen constant, profile mobile or
                    // "", then cart ID or "".
                    List<String> segmentation = new ArrayList<>();
                    segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
                    segmentation.add(AppUtil.getCollectVersion());
                    segmentation.add(CollectConstant.OrderListActivity);
                    segmentation.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil.getProfile().PersonalInformation.Mobile : "");
                    segmentation.add(mOrderBean == null ? "" : "" + mOrderBean.CartID);
                    Collect.sharedInstance().recordEvent("f-34", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
                    // ACTION_DIAL only fills in the number in the dialer. It does not place the
                    // call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrderBean.DeliveryPhone));
                    mContext.startActivity(intent);
                }
            });
            mStatusLayout.addView(view);
        }
        // The first row's cart_status_item_line view is hidden, and every later row keeps its own.
        if (mStatusLayout.getChildCount() > 0) {
            mStatusLayout.getChildAt(0).findViewById(R.id.cart_status_item_line).setVisibility(View.GONE);
        }
    }

    /**
     * Order statuses 0, 2, 5, 7, 12 and 15, and payment statuses 5 and 6, each set an icon. Any
     * other code leaves the ImageView's layout image. Code 5 picks different drawables for the two
     * groups.
     */
    private void setImageResource(ImageView image, int status, boolean isPayStatus) {
        if (!isPayStatus) {
            switch (status) {
                case 15:
                    image.setImageResource(R.drawable.order_status_finish);
                    break;
                case 0:
                    image.setImageResource(R.drawable.order_status_place_order);
                    break;
                case 2:
                    image.setImageResource(R.drawable.order_status_cooking);
                    break;
                case 5:
                    image.setImageResource(R.drawable.order_cancel);
                    break;
                case 7:
                    image.setImageResource(R.drawable.order_status_delivery);
                    break;
                case 12:
                    image.setImageResource(R.drawable.order_status_receive);
                    break;
            }
        } else {
            switch (status) {
                case 5:
                    image.setImageResource(R.drawable.order_refunding);
                    break;
                case 6:
                    image.setImageResource(R.drawable.order_refund_success);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the map button's id is handled, and clicks on other views are ignored.
        switch (v.getId()) {
            case R.id.cart_show_delivery_position:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_Outsellermap");
                goDeliveryManCoordMap(mOrderBean);
                break;
        }
    }

    /**
     * 跳转地图展示送餐员位置
     */
    private void goDeliveryManCoordMap(final OrderBean orderBean) {
        // Builds a single command object, wraps it in a JSON array, and posts it to
        // Config.LOOKUPS. The response callback then decides between launching the map screen and
        // showing a toast.
        try {
            // The loading dialog is hidden again in both the success and the error callback.
            DialogUtil.showLoadingDialog(getActivity(), "加载中...");
            /**
             * 1:查询当前送餐员位置 2:查询当前位置集合
             */
            JSONObject jsonObject = new JSONObject();
            // Status 1 asks for the courier's current point and status 2 for a list of points. Any
            // other value sends no Command.
            if (orderBean.DeliveryManCoordStatus == 1) {
                jsonObject.put("Command", "GetDeliveryManCoord");
            } else if (orderBean.DeliveryManCoordStatus == 2) {
                jsonObject.put("Command", "GetDeliveryManCoordList");
            }
            // SequenceID and CheckDigit come from the shared session and travel beside the Body
            // object.
            jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
            jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
            JSONObject body = new JSONObject();
            body.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID);
            body.put("SerialNo", orderBean.SerialNo);
            jsonObject.put("Body", body);
            JSONArray array = new JSONArray();
            // Passing this fragment ties the request to it, and the response is read as an array
            // whose first element answers the command.
            JSONRequestManager.postArray(Config.LOOKUPS, this, array.put(jsonObject).toString(), new RequestJsonListener() {
                @Override
                public void requestSuccess(JSONArray result) {
                    DialogUtil.hideLoadingDialog();
                    // An empty or null result ends quietly once the dialog is hidden.
                    if (result == null || result.length() == 0)
                        return;
                    JSONObject responseJson = result.optJSONObject(0);
                    try {
                        // Body arrives as a JSON string and is parsed a second time into an
                        // object.
                        String bodyJson = responseJson.getString("Body");
                        JSONObject json = new JSONObject(bodyJson);
                        int status = json.optInt("Status");
                        String Tips = json.optString("Tips");
                        // Status 0 means success, and any other value shows the server's Tips text
                        // as a toast.
                        if (status == 0) {
                            json.optInt("DeliverManID");
                            json.optInt("ServicePointID");
                            Intent mapIntent = new Intent(mContext, RalsaRioMapActivity.class);
                            if (orderBean.DeliveryManCoordStatus == 1) {
                                // Builds "longitude,latitude", e.g. 116.4 and 39.9 give
                                // "116.4,39.9". A missing or zero value makes the fallback check
                                // read 0, so a toast is shown and no map opens.
                                String DeliveryManCoord = json.optDouble("Longitude") + "," + json.optDouble("Latitude");
                                if (json.optDouble("Longitude", 0) == 0 || (json.optDouble("Latitude", 0) == 0)
                                        || (DeliveryManCoord.equals(","))) {
                                    ToastUtil.show(mContext, "暂时获取不到送餐员位置，请稍后再试");
                                    return;
                                }
                                mapIntent.putExtra("DeliveryManCoordInate", DeliveryManCoord);
                            } else if (orderBean.DeliveryManCoordStatus == 2) {
                                // Each Coord entry is copied in order as a String into the list
                                // handed to the map screen.
                                JSONArray jsonArrays = json.optJSONArray("Coord");
                                ArrayList<String> DeliveryManCoords = new ArrayList<>();
                                for (int i = 0; i < jsonArrays.length(); i++) {
                                    String current = (String) jsonArrays.get(i);
                                    DeliveryManCoords.add(current);
                                    LogUtil.debug("当前的左边左边做" + (String) jsonArrays.get(i));
                                }
                                // Both branches use the extra key "DeliveryManCoordInate", but
                                // status 1 stores a String and status 2 a String list. The map
                                // screen must pick by DeliveryMancoordStatus.
                                mapIntent.putStringArrayListExtra("DeliveryManCoordInate", DeliveryManCoords);
                            }
                            // These extras are sent in both the single-point and the list case.
                            mapIntent.putExtra("LandMarkCoordInate", orderBean.LandMarkCoordInate);
                            mapIntent.putExtra("SellerCoordInate", orderBean.SellerCoordInate);
                            mapIntent.putExtra("DeliveryMancoordStatus", orderBean.DeliveryManCoordStatus);
                            mapIntent.putExtra("SerialNo", orderBean.SerialNo);
                            ((Activity) mContext).startActivity(mapIntent);
                        } else {
                            ToastUtil.show(mContext, Tips);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    // A network error only dismisses the dialog, with no message to the user.
                    DialogUtil.hideLoadingDialog();
                }
            });
        } catch (AuthFailureError authFailureError) {
            // Failures while building the request are only printed, and no request is sent.
            authFailureError.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
