/*
 * Binds a restaurant's details into one header row of a RecyclerView: list element 0 is cast to
 * BusinessDetails and spread over the views that MyViewHolder looks up. onBindViewHolder sets text
 * fields directly and hands service hours, the notice text, menu link rows and tags to private
 * helpers, which empty and refill their own containers so that a rebind does not stack views.
 * Delivery fees come from the city table entry whose CityID matches the current landmark's city.
 * The adapter is itself the click listener for the VIP row and routes it by login and VIP state,
 * while the map row and menu rows get their own listeners that start activities with extras.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.Login;
import com.ralsario.activitys.RestaurantAddressMap;
import com.ralsario.activitys.ToBeVipActivity;
import com.ralsario.activitys.VipCenterActivity;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.fragment.RestaurantInfoFragment;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCity;
import com.ralsario.models.Menu;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.RoundTagUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.RestaurantTagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RestaurantInfoAdapter extends RecyclerView.Adapter<RestaurantInfoAdapter.MyViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<? extends Object> mDataList;
    /**
     * View type codes. getItemViewType returns TYPE_HEAD for position 0 and 0 for every other
     * position, so the body, empty and footer codes are never produced by it.
     */
    private final int TYPE_HEAD = 1;
    private final int TYPE_BODY = 2;
    private final int TYPE_NULL = 3;
    private final int TYPE_FOOT = 4;
    private Fragment restaurantInfoFragment;

    public RestaurantInfoAdapter(Context context, List<? extends Object> dataList, RestaurantInfoFragment restaurantInfoFragment) {
        this.mContext = context;
        this.mDataList = dataList;
        this.restaurantInfoFragment = restaurantInfoFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the header case inflates a layout and builds a holder; the other branches assign
        // nothing to holder.
        MyViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEAD:// 头布局
                // Inflated with no parent, so the root's layout attributes from the XML are not
                // applied to the row.
                View vs = LayoutInflater.from(mContext).inflate(R.layout.restaurant_info_fragment_item, null, false);
                holder = new MyViewHolder(vs);
                break;
            case TYPE_BODY:// 内容布局

                break;
            case TYPE_NULL:// 本宝宝没有数据显示

                break;
            case TYPE_FOOT:// 脚布局
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only position 0 is bound. Its list element must be a BusinessDetails or the cast below
        // throws ClassCastException.
        if (position == 0) {// 头布局的设置原则上设置为0到最顶端
            final BusinessDetails businessDetails = (BusinessDetails) mDataList.get(position);
            holder.transactVip.setOnClickListener(this);
            //顾客服务时间
            setServerTime(holder.serviceTime, businessDetails);
            setReminder(holder.kindlyReminder, businessDetails);
            setBusinessItem(holder.restaurant_paper, businessDetails);
            // With no tags the tag container and divider are hidden. setTags is the one that makes the tag
            // container and divider visible.
            if (businessDetails.Tags == null || businessDetails.Tags.size() == 0) {
                holder.tags.setVisibility(View.GONE);
                holder.divide_below_tag.setVisibility(View.GONE);
            } else {
                setTags(holder.tags, holder.divide_below_tag, businessDetails);
            }
            // Sales count gets the suffix 单 (orders), e.g. 120 becomes "120单".
            holder.orderQuantity.setText(businessDetails.SalesVolume + "单");
            // IsPre 0 shows a fixed delay in minutes, e.g. 30 becomes "30分钟内"; any other value
            // shows the text description, or empty text when it is null or empty.
            if (businessDetails.IsPre == 0) {
                holder.deliveryTime.setText(businessDetails.DeliveryDelay + "分钟内");
            } else {
                holder.deliveryTime.setText(TextUtils.isEmpty(businessDetails.DeliveryDelayDescription) ? "" : businessDetails.DeliveryDelayDescription);
            }
            // Linear scan with no break, so if several cities share the current CityID the last
            // one in the list wins.
            ArrayList<DSCity> cityList = new ArrayList<>(CityDBUtil.getCityList().values());
            DSCity mCity = null;
            for (int i = 0; i < cityList.size(); i++) {
                if (AddressUtil.getCurrentLandmarkInfo().CityID == cityList.get(i).CityID) {
                    mCity = cityList.get(i);
                }
            }
            // With no matching city the delivery cost falls back to 6 and the free-delivery
            // threshold to 200; both values are then filled into string resources used as format
            // patterns.
            String DeliveryCost = StringUtils.decimalFormat(mCity == null ? 6 : mCity.DeliveryCost, "#######.##");
            String DeliveryFreeCost = StringUtils.decimalFormat(mCity == null ? 200 : mCity.CostThreshold, "#######.##");
            holder.delivery_cost.setText(String.format(mContext.getResources().getString(R.string.delivery_cost), DeliveryCost)); //起送费
            holder.delivery_free_cost.setText(String.format(mContext.getResources().getString(R.string.delivery_free_cost), DeliveryFreeCost));  //免配送费氛围起送费标准
            // The address row is disabled and its arrow hidden (INVISIBLE keeps its space) when
            // ShopMapIsOpen is 2 or either coordinate string is empty; otherwise a tap opens the
            // map.
            if(2 == businessDetails.ShopMapIsOpen || TextUtils.isEmpty(businessDetails.Longitude) || TextUtils.isEmpty(businessDetails.Latitude)){
                holder.showrestaurantAddress.setEnabled(false);
                holder.mMap_Arrow.setVisibility(View.INVISIBLE);
            }else {
                holder.showrestaurantAddress.setEnabled(true);
                holder.mMap_Arrow.setVisibility(View.VISIBLE);
                holder.showrestaurantAddress.setOnClickListener(new View.OnClickListener() {   //点击查看店铺地址
                    @Override
                    public void onClick(View view) {
                        // Logs an analytics event, then passes the shop name, both coordinates and
                        // the address to the map screen as string extras.
                        MobclickAgent.onEvent(mContext, "Click_ShopAddress");
                        Intent toMap = new Intent(mContext, RestaurantAddressMap.class);
                        toMap.putExtra("title", businessDetails.Name);
                        toMap.putExtra("Longitude", businessDetails.Longitude);
                        toMap.putExtra("Latitude", businessDetails.Latitude);
                        toMap.putExtra("restaurant_address", businessDetails.Address);
                        mContext.startActivity(toMap);
                    }
                });
            }
            holder.restaurantAddress.setText(businessDetails.Address);
            // MinConsumption goes through Float.valueOf before formatting and gets the suffix 元
            // (yuan).
            holder.originPrice.setText(StringUtils.decimalFormat(Float.valueOf(businessDetails.MinConsumption), "#######.##") + "元");  //起送起送价格
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 maps to a defined type; every other position falls through to 0.
        switch (position) {
            case 0:
                return TYPE_HEAD;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // The item count is the list size, but onBindViewHolder fills only position 0.
        return mDataList.size();
    }

    /**
     * Caches the header row's views; the first group is searched in the whole row, the rest only
     * inside the restaurant_info_content subtree.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        RelativeLayout showrestaurantAddress;
        TextView kindlyReminder, restaurantAddress, serviceTime, orderQuantity, deliveryTime, originPrice, delivery_cost, delivery_free_cost;
        LinearLayout tags, restaurant_paper;
        RelativeLayout transactVip;
        TextView delivery_start_time;
        ImageView divide_below_tag, mMap_Arrow;

        public MyViewHolder(View convertView) {
            super(convertView);
            contentView = convertView.findViewById(R.id.restaurant_info_content);
            delivery_start_time = (TextView) convertView.findViewById(R.id.delivery_start_time);
            mMap_Arrow = (ImageView) convertView.findViewById(R.id.go_map_arrow);
            deliveryTime = (TextView) convertView.findViewById(R.id.delivery_time);
            originPrice = (TextView) convertView.findViewById(R.id.origin_price);
            orderQuantity = (TextView) convertView.findViewById(R.id.order_quantity);
            showrestaurantAddress = (RelativeLayout) convertView.findViewById(R.id.showrestaurantAddress);
            // These lookups go through contentView, so they depend on R.id.restaurant_info_content
            // existing in the inflated layout.
            serviceTime = (TextView) contentView.findViewById(R.id.service_time);
            kindlyReminder = (TextView) contentView.findViewById(R.id.kindly_reminder);
            tags = (LinearLayout) contentView.findViewById(R.id.tag);
            restaurantAddress = (TextView) contentView.findViewById(R.id.restaurant_address);
            restaurant_paper = (LinearLayout) contentView.findViewById(R.id.restaurant_paper);
            transactVip = (RelativeLayout) contentView.findViewById(R.id.transact_vip);
            divide_below_tag = (ImageView) contentView.findViewById(R.id.divide_below_tag);
            delivery_cost = (TextView) contentView.findViewById(R.id.delivery_cost);
            delivery_free_cost = (TextView) contentView.findViewById(R.id.delivery_free_cost);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the VIP row is routed here; its listener is attached during every bind of position
        // 0.
        switch (v.getId()) {
            case R.id.transact_vip:
                Intent intent = new Intent();
                if (RalsaRioSession.getInstance().isLogined) {
                    // A logged-in user with VipStatus 3 goes to the become-VIP screen; any other
                    // status goes to the VIP center.
                    if (AppUtil.getProfile().PersonalInformation.VipStatus == 3) {
                        intent.setClass(mContext, ToBeVipActivity.class);
                    } else {
                        intent.setClass(mContext, VipCenterActivity.class);
                    }
                    mContext.startActivity(intent);
                } else {
                    // A guest goes to Login with two boolean extras, is_show_left and jumpVIp,
                    // both set to true.
                    intent.putExtra("is_show_left", true);
                    intent.putExtra("jumpVIp", true);
                    intent.setClass(mContext, Login.class);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    //顾客服务时间
    private void setServerTime(TextView serviceTime, BusinessDetails details) {
        // The nested checks pick one of four outputs. Times are HHMM integers. Example: AM
        // 830–1400 with PM 1400–2100 reaches the innermost branch, and since AMEnd equals PMStart
        // the result is "08:30 - 21:00". AM 900–1300 with PM 0/0 gives "09:00 - 13:00". AM 0/0
        // with PM 1700–2100 fails the outer test and gives "17:00 - 21:00".
        if ((details.AMStartTime != 0 && details.AMEndTime != 0) || (details.PMStartTime == 0 && details.PMEndTime == 0)) {
            if ((details.AMStartTime == 0 && details.AMEndTime == 0) || (details.PMStartTime != 0 && details.PMEndTime != 0)) {
                if ((details.AMStartTime != 0 && details.AMEndTime != 0) || (details.PMStartTime != 0 && details.PMEndTime != 0)) {
                    // When the morning shift ends exactly as the afternoon one starts, the two
                    // ranges are merged into one span; otherwise both are shown, separated by
                    // three spaces.
                    if (details.AMEndTime == details.PMStartTime) {
                        serviceTime.setText(splitTime(details.AMStartTime) + " - " + splitTime(details.PMEndTime));
                    } else {
                        serviceTime.setText(splitTime(details.AMStartTime) + " - " + splitTime(details.AMEndTime) + "   " + splitTime(details.PMStartTime) + " - " + splitTime(details.PMEndTime));
                    }
                } else {
                    // Reached when all four times are 0, leaving the text empty.
                    serviceTime.setText("");
                }

            } else {
                // Reached when the AM pair is fully set and the PM pair is not, e.g. AM 900–1300
                // and PM 0/1800.
                serviceTime.setText(splitTime(details.AMStartTime) + " - " + splitTime(details.AMEndTime));
            }
        } else {
            // Reached when the AM pair is not fully set and the PM pair is not both zero.
            serviceTime.setText(splitTime(details.PMStartTime) + " - " + splitTime(details.PMEndTime));
        }
    }

    //营业证件等
    private void setBusinessItem(LinearLayout restaurant_paper, BusinessDetails details) {
        // Menu entries with an empty Url are skipped. The rest are appended to the container as
        // clickable rows that open the Url in RalsaRioWebActivity.
        restaurant_paper.removeAllViews();
        for (int i = 0; i < details.menuItems.size(); i++) {
            final Menu menu = details.menuItems.get(i);
            if (!TextUtils.isEmpty(menu.Url)) {
                // Each row is inflated from the application context with no parent, and the
                // MATCH_PARENT/WRAP_CONTENT params are set by hand so the row fills the
                // container's width.
                View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.business_item, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView content = (TextView) view.findViewById(R.id.content);
                title.setText(menu.Title);
                title.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));
                // The content text is still set, but the view is INVISIBLE, so it keeps its space
                // without showing.
                content.setVisibility(View.INVISIBLE);
                content.setText(menu.Content);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new
                                Intent(mContext, RalsaRioWebActivity.class);
                        intent.putExtra("url", menu.Url);
                        intent.putExtra("title", menu.Title);
                        mContext.startActivity(intent);
                    }
                });
                restaurant_paper.addView(view);
            }
        }

    }

    //截取营业时间
    private String splitTime(int t) {
        // Formats an HHMM integer by its digit count. Four digits are split in the middle, e.g.
        // 1430 becomes "14:30"; three digits get a leading zero, e.g. 830 becomes "08:30". Any
        // other length, such as 0 or 45, is returned as plain digits.
        String ti = String.valueOf(t);
        if (ti.length() == 4) {
            StringBuffer time = new StringBuffer();
            time.append(ti.substring(0, 2)).append(":").append(ti.substring(2, 4));
            ti = time.toString();
        } else if (ti.length() == 3) {
            StringBuffer time = new StringBuffer();
            time.append("0").append(ti.substring(0, 1)).append(":").append(ti.substring(1, 3));
            ti = time.toString();
        }
        return ti;
    }

    //设置营业信息分类标签
    private void setTags(LinearLayout tags, ImageView divide_below_tag, BusinessDetails businessDetails) {
        // Makes the container and divider visible again, since a bind with no tags sets both to
        // GONE.
        tags.setVisibility(View.VISIBLE);
        divide_below_tag.setVisibility(View.VISIBLE);
        tags.removeAllViews();
        for (int i = 0; i < businessDetails.Tags.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each tag gets 10dp of space above it and 13dp below.
            lp.setMargins(0, DensityUtils.dip2px(10), 0, DensityUtils.dip2px(13));
            RestaurantTagView tagView = RoundTagUtil.setTags(mContext, R.color.font_public_dark, 15, 7, lp, businessDetails.Tags.get(i), businessDetails, true);
            tags.addView(tagView);
            // Separators go between tags only, so n tags give 2n−1 children, e.g. 3 tags give 5.
            if (i != businessDetails.Tags.size() - 1) {
                LinearLayout line = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.restaurant_info_line, null);
                tags.addView(line);
            }
        }
    }

    //声明信息
    private void setReminder(TextView kindlyReminder, BusinessDetails businessDetails) {
        // 500 is only the starting capacity; the buffer grows if the text is longer.
        StringBuffer buffer = new StringBuffer(500);

        // Packaging fee text is chosen by policy: 0 with parameter 0 gives the "none" text, 0 with
        // a nonzero parameter gives the fixed-fee text, 1 gives the rate text and 2 gives the
        // actual-cost text. Any other policy adds nothing.
        if (businessDetails.PackagingCostPolicy == 0 && businessDetails.PackagingParameter == 0) {
            buffer.append(mContext.getResources().getString(R.string.format_packaging_policy_none));
        }

        if (businessDetails.PackagingCostPolicy == 0 && businessDetails.PackagingParameter != 0) {
            buffer.append(String.format(mContext.getResources().getString(R.string.format_packaging_policy_fixed),
                    businessDetails.PackagingParameter));
        }

        if (businessDetails.PackagingCostPolicy == 1) {
            buffer.append(String.format(mContext.getResources().getString(R.string.format_packaging_policy_rate),
                    businessDetails.PackagingParameter));
        }

        if (businessDetails.PackagingCostPolicy == 2) {
            buffer.append(mContext.getResources().getString(R.string.format_packaging_policy_real));
        }

        // A remark that is null or blank after trimming is skipped. Otherwise the trimmed remark
        // follows a semicolon, so with no policy text, e.g. policy 3 and remark " X ", the notice
        // reads ";X".
        if (businessDetails.Remark == null || businessDetails.Remark.trim().length() == 0) {
        } else {
            buffer.append(String.format(";%s", businessDetails.Remark.trim()));
        }
        kindlyReminder.setText(buffer);
    }
}
