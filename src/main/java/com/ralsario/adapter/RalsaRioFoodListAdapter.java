/*
 * Adapter that turns a list of string-keyed row maps into a grouped food menu for a RecyclerView,
 * with sticky headers built from each row's "g" value. Binding a row reads its map, fills image,
 * name, price, remark and tags, takes the shown quantity from the session's current cart and sets
 * sold-out or flash-sale countdown state through an optional CountDownTask. Add and decrement
 * clicks go through FoodCountClickListener, which checks the category purchase limit before
 * handing off to the listener set with setOnMessageBackupListener. Highlighted rows register their
 * icon in mImageViews, and a rebound spring scales those icons; its listener is attached only
 * between onResume and onPause.
 */
package com.ralsario.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.R;
import com.ralsario.adapter.expandRecyclerviewadapter.StickyRecyclerHeadersAdapter;
import com.ralsario.fragment.FoodListFragment;
import com.ralsario.listener.shortPartCkeckedListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCart;
import com.ralsario.models.FoodTags;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.TimeUtil;
import com.ralsario.widget.countdown.CountDownTask;
import com.ralsario.widget.countdown.CountDownTimers;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves both the item rows and the sticky group headers; header ids come from getHeaderId and
 * header views are bound from the same childData rows.
 */
public class RalsaRioFoodListAdapter extends RecyclerView.Adapter<RalsaRioFoodListAdapter.Messages>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * One map per row; binding casts its values to fixed types ("id" a numeric String, "countDown"
     * an Integer, "saleStartTime" a Long, and so on), so a row with a wrong type throws
     * ClassCastException.
     */
    public List<? extends Map<String, ?>> childData;
    private Context context;
    /**
     * Receives every add or decrement click; set through setOnMessageBackupListener.
     */
    private shortPartCkeckedListener checkedListener;
    /**
     * Base prefix read once in the constructor and joined in front of each row's "foodUrl".
     */
    private String imageUrl;
    /**
     * Offset added to System.currentTimeMillis to get the reference time; it is also passed on to
     * the countdown task.
     */
    private long mobileTimeAndCurrentTime;
    /**
     * Null until setCountDownTask is called; while null, no timers are started or cancelled, but
     * the countdown views are still shown and reset.
     */
    private CountDownTask mCountDownTask;
    private BusinessDetails businessDetails;
    /**
     * The fragment whose foodIds and waterIds sets decide which cart map a row's quantity comes
     * from.
     */
    private FoodListFragment foodActivity;
    private MyItemClickListener mItemClickListener;


    /**
     * Only consulted for sold-out rows: with value 2 the grey sold-out label is not applied.
     */
    private int restaurantStatus;

    public RalsaRioFoodListAdapter(
            int restaurantStatus,
            FoodListFragment foodActivity,
            Context context,
            List<? extends Map<String, ?>> childData,
            BusinessDetails businessDetails,
            long mobileTimeAndCurrentTime) {

        this.restaurantStatus = restaurantStatus;
        this.context = context;
        this.foodActivity = foodActivity;
        this.childData = childData;
        imageUrl = AppUtil.getPublicAllocation().ImageUrl;
        this.businessDetails = businessDetails;

        // Spring with tension 86 and friction 7; nothing reacts to it until onResume attaches
        // mSpringListener.
        this.springSystem = SpringSystem.create();
        this.spring = this.springSystem.createSpring();
        SpringConfig springConfig = new SpringConfig(86.0, 7);
        this.spring.setSpringConfig(springConfig);
        // Icons of highlighted rows currently bound; filled and emptied in onBindViewHolder and
        // read on every spring update.
        mImageViews = new LinkedList<FrameLayout>();

        this.mobileTimeAndCurrentTime = mobileTimeAndCurrentTime;

    }

    /**
     * Rebinding all rows lets visible flash-sale rows start timers they skipped while the task was
     * null.
     */
    public void setCountDownTask(CountDownTask countDownTask) {
        mCountDownTask = countDownTask;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // The id depends on the map's hashCode, so two rows with equal contents get the same id.
        return childData.get(i).hashCode();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the position of the first row of this row's group, so neighbouring
        // groups always get different ids.
        String group = String.valueOf(childData.get(position).get("g"));
        int headerId = position;
        // Walks back one row at a time, so the cost grows with the size of the group.
        while (headerId > 0 && group.equals(String.valueOf(childData.get(headerId - 1).get("g")))) {
            headerId--;
        }
        return headerId;
    }


    /**
     * 分组
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        // attachToRoot is false because the sticky header code, not the parent, places this view.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_header, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to wrap
        // the header view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int pos) {

        // pos is a row position; the header shows that row's group name and description.
        TextView tv_groupto = (TextView) holder.itemView.findViewById(R.id.groupto);
        TextView tv_groupdesc = (TextView) holder.itemView.findViewById(R.id.groupdesc);

        String grouptoStr = String.valueOf(childData.get(pos).get("g"));
        String groupdescStr = String.valueOf(childData.get(pos).get("desc"));

        tv_groupto.setText(grouptoStr);
        // An empty description hides the second line instead of leaving a blank gap.
        if (!TextUtils.isEmpty(groupdescStr)) {
            tv_groupdesc.setText(groupdescStr);
            tv_groupdesc.setVisibility(View.VISIBLE);
        } else {
            tv_groupdesc.setVisibility(View.GONE);
        }


    }

    @Override
    public Messages onCreateViewHolder(ViewGroup viewGroup, int i) {
        // All rows share one layout, so the view type argument is not used.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.child, viewGroup, false);
        Messages messages = new Messages(view);

        return messages;
    }

    @Override
    public void onBindViewHolder(final Messages holder, final int position) {


        // The last row gets a 40dp spacer appended to its root LinearLayout. The tagged old spacer
        // is removed first, so rebinding the last row does not stack spacers, and other rows
        // remove it because their holder may have shown the last row before.
        if (position == childData.size() - 1) {
            ((LinearLayout) holder.itemView).removeView(holder.itemView.findViewWithTag("this_is_last_empty_item"));
            View view = new View(context);
            view.setTag("this_is_last_empty_item");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(40));
            view.setLayoutParams(layoutParams);
            ((LinearLayout) holder.itemView).addView(view);
            holder.itemView.findViewById(R.id.item_split_line).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.item_split_line).setVisibility(View.VISIBLE);
            ((LinearLayout) holder.itemView).removeView(holder.itemView.findViewWithTag("this_is_last_empty_item"));
        }

        // Unchecked cast; the values are read with the casts below.
        Map<String, Object> data = (Map<String, Object>) childData.get(position);

        //没有组
        if (!data.containsKey("g")) {
            // Rows without "g" get only the spacer and split-line handling above.
            return;
        }

        String groupname = (String) data.get("g");
        String foodId = (String) data.get("id");
        String remark = (String) data.get("remark");
        String foodUrl = (String) data.get("foodUrl");
        // Primitive locals unbox their Integer or Long values, so a missing key throws
        // NullPointerException here.
        int foodtype = (Integer) data.get("foodtype");
        String c1 = (String) data.get("c1");
        String unit = (String) data.get("unit");
        List<FoodTags> tags = (List<FoodTags>) data.get("tags");
        int countDown = (Integer) data.get("countDown");
        long saleStartTime = (Long) data.get("saleStartTime");
        int foodCatagoryID = (Integer) data.get("foodCategoryID");
        int quantityLimit = (Integer) data.get("quantityLimit");
        String exceedTips = (String) data.get("exceedTips");
        int highlighted = (Integer) data.get("highlighted");
        // Highlighted rows start the icon at half scale and register it for the spring listener to
        // grow; other rows reset to full scale and unregister, since the holder may have been
        // highlighted in an earlier binding.
        if (highlighted == 1) {
            holder.icon.setScaleY(0.5f);
            holder.icon.setScaleX(0.5f);
            if (!mImageViews.contains(holder.icon)) {
                mImageViews.add(holder.icon);
            }
            holder.fooditem.setBackgroundResource(R.drawable.list_item_pressed);
        } else {
            holder.icon.setScaleY(1f);
            holder.icon.setScaleX(1f);
            mImageViews.remove(holder.icon);
            holder.fooditem.setBackgroundResource(R.drawable.list_item_pressed);
        }

        //0:不是   1: 是
        int soldOut = (Integer) data.get("soldOut");
        String foodName = (String) data.get("c");

        holder.foodName.setText(foodName);
        // The name view carries the food id as its tag.
        holder.foodName.setTag(foodId);
        holder.price.setText(c1);
        // A unit of "kg" shows as "/kg" after the price.
        holder.unit.setText("/" + unit);

        String businessplanUrl = "";
        // With a foodUrl the image URL is imageUrl plus foodUrl, sized to 70 by 70 by addSize2Url.
        if (!TextUtils.isEmpty(foodUrl)) {
            businessplanUrl = ImageLoaderUtil.addSize2Url(imageUrl + foodUrl, 70, 70);
        }
        ImageLoader.getInstance().displayImage(businessplanUrl, holder.businessplan,
                ImageLoaderOptionsUtil.getFoodOptions());

        // An empty remark hides both the remark block and its divider line and clears the old text
        // from a recycled holder.
        if (TextUtils.isEmpty(remark)) {
            holder.remarkLayout.setVisibility(View.GONE);
            holder.remark_line.setVisibility(View.GONE);
            holder.foodremark.setText("");
        } else {
            holder.foodremark.setText(remark);
            holder.remarkLayout.setVisibility(View.VISIBLE);
            holder.remark_line.setVisibility(View.VISIBLE);
        }

        // New params on every bind: the price row sits below the name and reserves 110dp on the
        // right only when the decrement button and count are visible.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.food_name);

        // Integer.valueOf requires "id" to be numeric; otherwise NumberFormatException is thrown.
        // Food ids and water ids are looked up in separate cart maps.
        if (foodActivity.foodIds.contains(Integer.valueOf(foodId))) {
            holder.dec.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);
            DSCart dsCart = RalsaRioSession.getInstance().getCurrentCart();

            String count = "";
            //菜
            CartUtil cartUtil = new CartUtil(dsCart);
            // OrderFoodItems is keyed by the id as a String. A quantity not above MinOrderQuantity
            // is raised to it in the session cart: quantity 1 with minimum 2 becomes 2 and "2" is
            // shown.
            if (cartUtil.exist(Integer.valueOf(foodId))) {
                boolean selected = cartUtil.exist(dsCart.cartRestaurant.OrderFoodItems.get(foodId).FoodID);
                boolean qty = dsCart.cartRestaurant.OrderFoodItems.get("" + foodId).Quantity > dsCart.cartRestaurant.OrderFoodItems.get("" + foodId).MinOrderQuantity ? true : false;
                if (selected) {
                    if (!qty) {
                        dsCart.cartRestaurant.OrderFoodItems.get("" + foodId).Quantity = dsCart.cartRestaurant.OrderFoodItems.get("" + foodId).MinOrderQuantity;
                    }
                    count = "" + dsCart.cartRestaurant.OrderFoodItems.get("" + foodId).Quantity;
                } else {
                    count = 0 + "";
                }
            }

            // count stays empty when the food is not in the cart; a formatted "0" is shown as
            // blank.
            count = StringUtils.decimalFormat(count, "#######.##");
            holder.count.setText(count.equals("0") ? "" : count);
            lp.setMargins(0, DensityUtils.dip2px(15), DensityUtils.dip2px(110), 0);
        } else if (foodActivity.waterIds.contains(Integer.valueOf(foodId))) {
            holder.dec.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);
            DSCart dsCart = RalsaRioSession.getInstance().getCurrentCart();

            String count = "";
            CartUtil cartUtil = new CartUtil(dsCart);
            if (cartUtil.waterExist(Integer.valueOf(foodId))) {
                count = String.valueOf(cartUtil.waterExist(dsCart.cartRestaurant.WaterItems.get(foodId).FoodID) ? dsCart.cartRestaurant.WaterItems.get("" + foodId).Quantity : 0.0f);
            }
            count = StringUtils.decimalFormat(count, "#######.##");
            holder.count.setText(count.equals("0") ? "" : count);
            lp.setMargins(0, DensityUtils.dip2px(15), DensityUtils.dip2px(110), 0);
        } else {
            // INVISIBLE rather than GONE keeps the space of the controls while hiding them.
            holder.dec.setVisibility(View.INVISIBLE);
            holder.count.setVisibility(View.INVISIBLE);
            holder.count.setText("");
            lp.setMargins(0, DensityUtils.dip2px(15), 0, 0);
        }
        holder.price_lin.setLayoutParams(lp);

        // Recycled holders still hold the previous row's tag views, so they are cleared before
        // adding.
        holder.tagsLayout.removeAllViews();
        if (tags != null && tags.size() > 0) {
            holder.tagsLayout.setVisibility(View.VISIBLE);
            // Starting at 0 shows every tag except those filtered out in addNormalTags.
            int starNum = 0;
            addNormalTags(starNum, tags, holder.tagsLayout);
        } else {
            holder.tagsLayout.setVisibility(View.GONE);
        }


        // Each bind creates fresh listeners holding this row's id, group, tags and limit data, so
        // a recycled holder never acts on the previous row's food.
        FoodCountClickListener shortPartCkeckedListenerDec = new FoodCountClickListener(Integer.valueOf(foodId), groupname, holder, false, tags, foodCatagoryID, quantityLimit, exceedTips);
        holder.dec.setOnClickListener(shortPartCkeckedListenerDec);
        holder.img_dec.setOnClickListener(shortPartCkeckedListenerDec);

        FoodCountClickListener shortPartCkeckedListenerAdd = new FoodCountClickListener(Integer.valueOf(foodId), groupname, holder, true, tags, foodCatagoryID, quantityLimit, exceedTips);
        holder.add.setOnClickListener(shortPartCkeckedListenerAdd);
        holder.img_add.setOnClickListener(shortPartCkeckedListenerAdd);


        // Countdown state is reset first: any timer attached to the tag view by an earlier binding
        // is cancelled, and tag 0 marks no running countdown; tag 1 is set once a timer starts.
        holder.food_special_tag_ll.setVisibility(View.GONE);
        holder.tv_time_countdown_tag.setVisibility(View.GONE);
        cancelCountDown(holder.tv_time_countdown_tag);
        holder.tv_time_countdown_tag.setTag(0);

        // A sold-out row hides the quantity controls and shows the grey sold-out label, unless
        // restaurantStatus is 2.
        if (soldOut == 1 && restaurantStatus != 2) {
            holder.select.setVisibility(View.GONE);
            holder.soldOut.setVisibility(View.VISIBLE);
            holder.soldOut.setText(context.getResources().getText(R.string.Sold_out));
            holder.soldOut.setTextColor(context.getResources().getColor(R.color.font_public_gray));
        } else {
            if (soldOut == 0) {
                holder.select.setVisibility(View.VISIBLE);
                holder.soldOut.setVisibility(View.GONE);
                if (countDown == 1) {
                    // saleStartTime is in seconds and is scaled to milliseconds: 1,700,000 becomes
                    // 1,700,000,000. A positive difference from the adjusted current time starts
                    // the countdown and hides the controls until it ends.
                    long currentTime = System.currentTimeMillis() + mobileTimeAndCurrentTime;
                    holder.food_special_tag_ll.setVisibility(View.VISIBLE);
                    holder.tv_time_countdown_tag.setVisibility(View.VISIBLE);
                    if (TimeUtil.timeDifference(saleStartTime * 1000L, currentTime) > 0) {
                        startCountDown(saleStartTime * 1000L, holder, mobileTimeAndCurrentTime);
                        holder.tv_time_countdown_tag.setTag(1);
                        holder.soldOut.setText("即将开售");
                        holder.soldOut.setVisibility(View.VISIBLE);
                        holder.soldOut.setTextColor(context.getResources().getColor(R.color.color_public_red));
                        holder.select.setVisibility(View.GONE);
                    } else {
                        // The sale has already started, so the row goes straight to the
                        // purchasable state.
                        countDownFinish(holder.tv_time_countdown_tag, holder);
                        holder.soldOut.setVisibility(View.GONE);
                        holder.select.setVisibility(View.VISIBLE);
                        holder.soldOut.setText(context.getResources().getText(R.string.Sold_out));
                        holder.soldOut.setTextColor(context.getResources().getColor(R.color.font_public_gray));
                    }
                } else {
                    holder.food_special_tag_ll.setVisibility(View.GONE);
                    holder.tv_time_countdown_tag.setVisibility(View.GONE);
                }
            }
        }

        // Restaurant type 4 hides the whole quantity section for every row.
        int restaurantType = AppUtil.getRestaurantType(businessDetails);
        if (restaurantType == 4) {
            holder.shortPart.setVisibility(View.GONE);
        } else {
            holder.shortPart.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return childData.size();
    }


    /**
     * Caches the row's views. Only the food_item_ll container is wired to this holder's onClick;
     * the quantity buttons get FoodCountClickListener in onBindViewHolder.
     */
    public final class Messages extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FrameLayout icon;
        public TextView price;
        public TextView count;
        public ImageView businessplan;
        public TextView foodName;
        public TextView foodremark;
        public LinearLayout tagsLayout;
        public LinearLayout fooditem;
        public RelativeLayout select;
        public TextView soldOut;
        public RelativeLayout shortPart;
        public RelativeLayout dec;
        public RelativeLayout add;
        public LinearLayout price_lin;
        public ImageView remark_line;
        public LinearLayout remarkLayout;
        public TextView unit;
        public TextView tv_time_countdown_tag;
        public LinearLayout food_special_tag_ll;
        public ImageView img_add;
        public ImageView img_dec;


        public Messages(View itemView) {
            super(itemView);
            icon = (FrameLayout) itemView.findViewById(R.id.icon);
            fooditem = (LinearLayout) itemView.findViewById(R.id.food_item_ll);
            fooditem.setOnClickListener(this);

            price = (TextView) itemView.findViewById(R.id.price);
            count = (TextView) itemView.findViewById(R.id.count);
            businessplan = (ImageView) itemView.findViewById(R.id.businessplan);
            foodName = (TextView) itemView.findViewById(R.id.food_name);
            remarkLayout = (LinearLayout) itemView.findViewById(R.id.food_remark_layout);
            foodremark = (TextView) itemView.findViewById(R.id.food_remark);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.tags);
            select = (RelativeLayout) itemView.findViewById(R.id.select);
            shortPart = (RelativeLayout) itemView.findViewById(R.id.short_part);
            soldOut = (TextView) itemView.findViewById(R.id.sold_out);
            dec = (RelativeLayout) itemView.findViewById(R.id.dec);
            add = (RelativeLayout) itemView.findViewById(R.id.add);
            img_add = (ImageView) itemView.findViewById(R.id.img_add);
            img_dec = (ImageView) itemView.findViewById(R.id.img_dec);
            price_lin = (LinearLayout) itemView.findViewById(R.id.price_lin);
            remark_line = (ImageView) itemView.findViewById(R.id.remark_line);
            unit = (TextView) itemView.findViewById(R.id.unit);
            tv_time_countdown_tag = (TextView) itemView.findViewById(R.id.tv_time_countdown_tag);
            food_special_tag_ll = (LinearLayout) itemView.findViewById(R.id.food_special_tag_ll);

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.food_item_ll:
                    if (mItemClickListener != null) {
                        // Forwards the holder's position at click time; nothing happens when no
                        // item listener is set.
                        mItemClickListener.onItemClick(v, getPosition());
                    }
                    break;
            }
        }
    }

    /**
     * One instance per direction per bind; the same instance is attached to both the button layout
     * and its image so either target behaves alike.
     */
    private class FoodCountClickListener implements View.OnClickListener {
        private int foodId;
        private String group;
        private Messages info;
        private boolean addOrdec;
        private List<FoodTags> foodTags;
        private int foodCatagoryID;
        private int quantityLimit;
        private String exceedTips;


        private FoodCountClickListener(int foodId, String groupname, Messages info, boolean addOrdec, List<FoodTags> foodTags, int foodCatagoryID, int quantityLimit, String exceedTips) {
            this.foodId = foodId;
            this.group = groupname;
            this.info = info;
            this.addOrdec = addOrdec;
            this.foodTags = foodTags;
            this.foodCatagoryID = foodCatagoryID;
            this.quantityLimit = quantityLimit;
            this.exceedTips = exceedTips;
        }

        @Override
        public void onClick(View v) {
            // Only adding goes through the limit check; decrementing goes straight to the
            // listener.
            if (v.getId() == R.id.add || v.getId() == R.id.img_add) {
                DSCart dsCart = RalsaRioSession.getInstance().getCurrentCart();
                CartUtil cartUtil = new CartUtil(dsCart);
                // When the category's limit is reached, the row's exceedTips is shown as a toast
                // and nothing is added.
                boolean ret = cartUtil.isFoodLimited(foodCatagoryID, quantityLimit);
                if (ret) {
                    Toast.makeText(context, exceedTips, Toast.LENGTH_SHORT).show();
                } else {
                    // Remember where the add button sits on screen
                    info.img_add.getLocationInWindow(RalsaRioSession.getInstance().foodAddLocation);
                    checkedListener.Check(foodId, info, null, addOrdec, foodTags);
                }
            } else {
                checkedListener.Check(foodId, info, null, addOrdec, foodTags);
            }

        }

    }


    /**
     * Formats tag.Quantity with at most one decimal into the dishes_limit string and appends it as
     * a red label on the limit background.
     */
    public void addLimitTags(FoodTags tag, LinearLayout tagsLayout) {
        float limit = tag.Quantity;
        String value = StringUtils.decimalFormat(limit, "#######.#");
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12);
        tv.setTextColor(context.getResources().getColor(R.color.button_red_unselected));
        tv.setText(String.format(context.getResources().getString(R.string.dishes_limit),value));
        tv.setBackgroundResource(R.drawable.limit);
        tagsLayout.addView(tv);
    }

    /**
     * Appends one red outlined label per tag from startNum onward, skipping tags whose Name
     * contains the purchase-limit marker; names go through SplitString with 6 and padding is 10
     * pixels each side.
     */
    public void addNormalTags(int startNum, List<FoodTags> tags, LinearLayout tagsLayout) {
        for (int i = startNum; i < tags.size(); i++) {
            if (!tags.get(i).Name.contains("限购")) {
                TextView tv = new TextView(context);
                tv.setPadding(10, 0, 10, 0);
                tv.setText(StringUtils.SplitString(tags.get(i).Name, 6));
                tv.setTextSize(10);
                tv.setSingleLine();
                tv.setTextColor(context.getResources().getColor(R.color.color_public_red));
                tv.setBackgroundResource(R.drawable.shape_red_line_bg);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                tagsLayout.addView(tv, params);
            }
        }
    }

    /**
     * Registers the row's tag view with the task to count down to countDownFigure in milliseconds,
     * ticking every 1000ms; without a task nothing is scheduled.
     */
    private void startCountDown(long countDownFigure, final Messages holder, long mobileTimeAndCurrentTime) {
        LogUtil.debug("millis = " + countDownFigure);
        if (mCountDownTask != null)
            mCountDownTask.until(holder.tv_time_countdown_tag, countDownFigure, 1000, mobileTimeAndCurrentTime, new CountDownTimers.OnCountDownListener() {
                @Override
                public void onTick(TextView textView, long millisUntilFinished) {

                    // Integer division drops part seconds: 90,500ms remaining shows as 90 seconds.
                    long secondUntilFinished = millisUntilFinished / 1000;
                    LogUtil.debug("secondUntilFinished = " + secondUntilFinished);
                    String strTime = TimeUtil.timeCountDown(secondUntilFinished);
                    LogUtil.debug("strTime = " + strTime);
                    //给时间赋值
                    textView.setText("秒杀倒计时" + strTime);

                }

                @Override
                public void onFinish(TextView textView) {
                    // When the sale time arrives, the row switches to its purchasable state.
                    countDownFinish(textView, holder);
                }
            });
    }


    /**
     * Shows the in-progress text on the tag view, hides the sold-out label and shows the quantity
     * controls; the label text and colour are reset to the sold-out style for later use.
     */
    private void countDownFinish(TextView textView, Messages holder) {
        textView.setText("秒杀进行中");
        holder.soldOut.setVisibility(View.GONE);
        holder.select.setVisibility(View.VISIBLE);
        holder.soldOut.setText(context.getResources().getText(R.string.Sold_out));
        holder.soldOut.setTextColor(context.getResources().getColor(R.color.font_public_gray));

    }

    /**
     * The text is cleared even without a task, so a recycled view never shows an old countdown.
     */
    private void cancelCountDown(TextView textView) {
        if (mCountDownTask != null)
            mCountDownTask.cancel(textView);

        textView.setText(null);
    }

    /**
     * Must be set before a quantity button is clicked, since the click listeners call it directly.
     */
    public void setOnMessageBackupListener(shortPartCkeckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setOnItemClickListener(MyItemClickListener listener){
        this.mItemClickListener = listener;
    }

    /**
     * Receives row clicks with the clicked view and adapter position.
     */
    public interface MyItemClickListener{
        public  void onItemClick(View parent,int position);
    }



    private SpringSystem springSystem ;

    private ExampleSpringListener mSpringListener = new ExampleSpringListener();

    private Spring spring;
    private LinkedList<FrameLayout> mImageViews;
    /**
     * On each spring update, every registered icon gets scale 0.5 + 0.5 × value: value 0 gives
     * 0.5, value 1 gives full size, and values past 1 scale past full size.
     */
    private class ExampleSpringListener extends SimpleSpringListener {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)

        @Override
        public void onSpringUpdate(Spring spring) {

            // Iterates the shared list, so it only holds icons of rows bound as highlighted.
            for(FrameLayout imageView : mImageViews) {

                if(imageView != null) {
                    // Scale each highlighted icon by the spring's current value
                    float currentValue = (float)spring.getCurrentValue();
                    float scale = 0.5f + 0.5f * currentValue;
                    ViewHelper.setScaleX(imageView, scale);
                    ViewHelper.setScaleY(imageView, scale);
                }

            }


        }
    }

    /**
     * Pair with onPause; while detached, spring changes do not rescale icons.
     */
    public void onResume() {
        this.spring.addListener(mSpringListener);
    }

    /**
     * Detaching stops icon updates while the host is paused.
     */
    public void onPause() {
        this.spring.removeListener(mSpringListener);
    }

    /**
     * An end value of 1 animates highlighted icons from half to full size, and 0 animates them
     * back to half size.
     */
    public void setImageViewEndValue(int endValue){
        this.spring.setEndValue(endValue);
    }
}
