/*
 * Binds a restaurant's food menu as an expandable list of category groups and their food rows. It
 * also gives RalsaRioFoodListView a pinned group header through the QQHeaderAdapter methods. Each
 * row reads its food from its child map, loads the food's image with Universal Image Loader, shows
 * the quantity held in the global cart for foods listed in FoodActivity's foodIds, and builds
 * coloured tag labels. The plus and minus buttons pass the food id, the row's count view and a
 * direction flag to the listener set through setOnMessageBackupListener. Whether the ordering
 * controls show depends on restaurantStatus, the row's soldOut value and Globals.isStroll.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.activitys.FoodActivity;
import com.ralsario.models.DSCart;
import com.ralsario.models.FoodTags;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.Utils;
import com.ralsario.widget.RalsaRioFoodListView;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RalsaRioListAdapter extends SimpleExpandableListAdapter implements RalsaRioFoodListView.QQHeaderAdapter {
    /**
     * Child-row view holder stored as the row's tag. The child layout must contain every id looked
     * up in getChildView.
     */
    public final class Messages {
        /**
         * Pool of TextViews for tag labels. Bind reads the first entries in tag order.
         */
        public List<TextView> textViews;
        public LinearLayout remarkLayout;
        public LinearLayout tagsLayout;
        public TextView foodName;
        public RelativeLayout select;
        public RelativeLayout shortPart;
        private TextView price;
        private ImageView businessplan;
        private TextView count;
        private RelativeLayout dec;
        private RelativeLayout add;
        private TextView soldOut;

    }

    /**
     * One instance per plus or minus button and bind. addOrdec is true for add and false for
     * decrease.
     */
    private class shortPartCkeckedListener1 implements View.OnClickListener {
        private int foodId;
        private String group;
        private Messages info;
        private boolean addOrdec;

        private shortPartCkeckedListener1(int foodId, String group, Messages info, boolean addOrdec) {
            this.foodId = foodId;
            this.group = group;
            this.info = info;
            this.addOrdec = addOrdec;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.add) {
                // Writes the add button's window x and y into the existing Globals array, which
                // must hold at least two ints.
                info.add.getLocationInWindow(Globals.instance().foodAddLocation);
            }
            // checkedListener must be set through setOnMessageBackupListener before any click.
            checkedListener.Check(foodId, info.count, addOrdec);
        }
    }

    String groupName = "";
    private DisplayImageOptions options;
    private shortPartCkeckedListener checkedListener;
    private RalsaRioFoodListView listView;
    private Context context;
    private List<? extends List<? extends Map<String, ?>>> childData;
    /**
     * Status per group position. getGroupClickStatus returns 0 for groups never set.
     */
    private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
    private ImageLoader mImageLoader;
    /**
     * A value of 2 hides the ordering controls in getChildView and lets the sold-out label be
     * skipped.
     */
    private int restaurantStatus;
    private FoodActivity foods;

    /**
     * Configures the shared ImageLoader with a 50 MB disk cache, a 2 MB LRU memory cache and 3
     * loader threads. Rows get the default plan image while loading, on failure and for an empty
     * URI. RGB_565 uses half the memory per pixel of ARGB_8888, and IN_SAMPLE_INT downsamples by
     * an integer factor.
     */
    public RalsaRioListAdapter(int restaurantStatus, FoodActivity foods, Context context, RalsaRioFoodListView listView,
            List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom, int[] groupTo,
            List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom,
            int[] childTo) {

        super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
        this.restaurantStatus = restaurantStatus;

        this.context = context;
        this.listView = listView;
        this.foods = foods;
        this.childData = childData;
        this.mImageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).diskCacheSize(50 * 1024 * 1024)
                .threadPoolSize(3).memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .build();
        mImageLoader.init(config);
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.businessplan_default)
                .showImageOnFail(R.drawable.businessplan_default).showImageOnLoading(R.drawable.businessplan_default)
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();

    }

    // 0: header gone, 1: header visible, 2: header pushed up by the next group
    @Override
    public int getQQHeaderState(int groupPosition, int childPosition) {
        // In a group with 4 children, child 3 returns 2 so the header is pushed. For a group with
        // no children, childCount - 1 is -1, so the group row itself returns 2. Without child
        // data, every position returns 0.
        int childCount = 0;
        if (childData != null && childData.size() > 0) {
            childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void configureQQHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Shows the group's "g" value on the pinned header.
        Map<String, String> groupData = (Map<String, String>) getGroup(groupPosition);
        TextView groupToTextView = (TextView) header.findViewById(R.id.groupto);
        groupToTextView.setText(groupData.get("g"));
    }

    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    public int getGroupClickStatus(int groupPosition) {
        if (groupStatusMap.containsKey(groupPosition)) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    /**
     * Inflates R.layout.group when no view is given. Because super then receives a non-null view,
     * it binds groupFrom into that view instead of inflating groupLayout.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.group, null) : convertView;

        convertView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        return convertView;
    }

    /**
     * Fields read from the child map are "id", "c", "c1", "unit", "foodUrl", "foodtype", "remark",
     * "tags" and "soldOut". "foodtype" and "soldOut" must hold non-null Integers, and "id" must
     * parse as an int.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Messages info;
        if (convertView == null) {
            info = new Messages();
            convertView = LayoutInflater.from(context).inflate(R.layout.child, null);
            info.price = (TextView) convertView.findViewById(R.id.price);
            info.count = (TextView) convertView.findViewById(R.id.count);
            info.businessplan = (ImageView) convertView.findViewById(R.id.businessplan);
            info.foodName = (TextView) convertView.findViewById(R.id.childto);
            info.remarkLayout = (LinearLayout) convertView.findViewById(R.id.food_remark_layout);
            info.tagsLayout = (LinearLayout) convertView.findViewById(R.id.tags);
            info.select = (RelativeLayout) convertView.findViewById(R.id.select);
            info.shortPart = (RelativeLayout) convertView.findViewById(R.id.short_part);
            info.soldOut = (TextView) convertView.findViewById(R.id.sold_out);

            info.dec = (RelativeLayout) convertView.findViewById(R.id.dec);
            info.add = (RelativeLayout) convertView.findViewById(R.id.add);

            info.textViews = new ArrayList<TextView>();

            convertView.setTag(info);
        } else {
            info = (Messages) convertView.getTag();
        }

        Map<String, Object> names = (Map<String, Object>) getChild(groupPosition, childPosition);
        Map<String, String> groupNames = (Map<String, String>) getGroup(groupPosition);
        // "g" must contain "(", otherwise substring throws. For example, "Noodles(5)" gives
        // "Noodles".
        String groupName = groupNames.get("g").substring(0, groupNames.get("g").indexOf("("));
        String foodId = (String) names.get("id");
        String remark = (String) names.get("remark");
        String url = (String) names.get("foodUrl");
        int foodtype = (Integer) names.get("foodtype");
        String price = (String) names.get("c1");
        List<FoodTags> foodTags = (List<FoodTags>) names.get("tags");
        int soldOut = (Integer) names.get("soldOut");
        String foodName = (String) names.get("c");
        info.foodName.setText(foodName);
        info.foodName.setTag(foodId);

        // For example, c1 "12" with unit "bowl" shows "12/bowl".
        info.price.setText(price + "/" + names.get("unit"));
        // Resetting to the placeholder first keeps a recycled row from showing the previous food's
        // image while the new one loads.
        info.businessplan.setImageResource(R.drawable.businessplan_default);

        // An empty URI makes the loader show the showImageForEmptyUri placeholder. Any other value
        // is prefixed with the image host.
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            url = "http://images.example/" + url;
        }

        mImageLoader.displayImage(url, info.businessplan, options);
        String count = "";
        if (foodtype == 1) {
            // 套餐不显示备注
            info.remarkLayout.setVisibility(View.GONE);
        } else {
            info.remarkLayout.setVisibility(View.VISIBLE);
        }
        // The decrease button and count are shown only for ids present in FoodActivity's foodIds.
        if (foods.foodIds.contains(Integer.parseInt(foodId))) {
            info.dec.setVisibility(View.VISIBLE);
            info.count.setVisibility(View.VISIBLE);

            DSCart currentCart = Globals.instance().getCurrentCart();
            CartUtil cartUtil = new CartUtil(currentCart);
            // The cart is checked by int id, but OrderFoodItems is keyed by the id string. If the
            // food is absent, count stays empty.
            if (cartUtil.exist(Integer.parseInt(foodId))) {
                count = String.valueOf(cartUtil.exist(currentCart.cartRestaurant.OrderFoodItems.get(foodId).FoodID) ? currentCart.cartRestaurant.OrderFoodItems
                        .get(foodId + "").Quantity : 0);
            }

            // Drops a trailing ".0", so a Quantity printed as "2.0" shows as "2", while "2.5" is
            // kept.
            String str = String.valueOf(count);
            String[] nstr = str.split("\\.");
            if (nstr.length == 2 && "0".equals(nstr[1])) {
                info.count.setText(nstr[0]);
            } else {
                info.count.setText(str);
            }
            // setmeal could not remark
            if (!TextUtils.isEmpty(remark) && foodtype != 1) {
                info.remarkLayout.setVisibility(View.VISIBLE);
            } else {
                info.remarkLayout.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the controls' space, so rows stay aligned.
            info.dec.setVisibility(View.INVISIBLE);
            info.count.setVisibility(View.INVISIBLE);
            info.remarkLayout.setVisibility(View.GONE);
            info.count.setText("0");
        }

        // Each bind adds one new TextView per tag to the pool, so the pool always holds at least
        // as many views as the loop below reads.
        if (foodTags != null && foodTags.size() > 0) {
            for (int i = 0; i < foodTags.size(); i++) {
                TextView textView = null;
                textView = new TextView(context);
                info.textViews.add(textView);
            }
        }

        // Detaches the pooled views added by the previous bind, since a View can be added to only
        // one parent.
        info.tagsLayout.removeAllViews();
        if (foodTags != null && foodTags.size() > 0) {
            info.tagsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < foodTags.size(); i++) {
                TextView tv = info.textViews.get(i);
                tv.setPadding(10, 0, 10, 0);
                tv.setText(Utils.SplitString(foodTags.get(i).Name, 6));
                tv.setTextSize(12);
                tv.setTextColor(Color.WHITE);
                tv.setSingleLine();
                tv.setBackgroundResource(R.drawable.toast_background);
                // mutate() gives this label its own drawable state, so changing the colour does
                // not affect other views using toast_background.
                GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
                // Color must be hex digits without "#". Subtracting 0x1000000 from a six-digit
                // value sets the alpha byte to FF, so "FF0000" gives 0xFFFF0000, opaque red.
                drawable.setColor(Integer.parseInt(foodTags.get(i).Color, 16) - 0x1000000);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(12, 0, 0, 0);
                info.tagsLayout.addView(tv, params);
            }
        } else {
            info.tagsLayout.setVisibility(View.GONE);
        }

        // New listeners on each bind replace those of the food this recycled row showed before.
        shortPartCkeckedListener1 shortPartCkeckedListenerDec = new shortPartCkeckedListener1(Integer.parseInt(foodId), groupName,
                info, false);
        info.dec.setOnClickListener(shortPartCkeckedListenerDec);

        shortPartCkeckedListener1 shortPartCkeckedListenerAdd = new shortPartCkeckedListener1(Integer.parseInt(foodId), groupName,
                info, true);
        info.add.setOnClickListener(shortPartCkeckedListenerAdd);

        if (Globals.instance().isStroll) {
            info.shortPart.setVisibility(View.INVISIBLE);
        } else {
            info.shortPart.setVisibility(View.VISIBLE);
        }

        // 售罄和餐厅暂停营业判断
        if (soldOut == 1 && restaurantStatus != 2) {
            info.select.setVisibility(View.GONE);
            info.soldOut.setVisibility(View.VISIBLE);
        } else if (soldOut == 0) {
            info.select.setVisibility(View.VISIBLE);
            info.soldOut.setVisibility(View.GONE);
        }

        // This final setting decides shortPart's visibility, which is GONE when restaurantStatus
        // is 2 or isStroll is set.
        if (restaurantStatus == 2 || Globals.instance().isStroll) {
            info.shortPart.setVisibility(View.GONE);
        } else {
            info.shortPart.setVisibility(View.VISIBLE);
        }

        // Given the non-null row, super binds childFrom into childTo on this same view.
        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

    }

    /**
     * Receives the food id, the row's count view and true for add or false for decrease.
     */
    public interface shortPartCkeckedListener {
        public void Check(int id, TextView count, boolean addOrdec);
    }

    public void setOnMessageBackupListener(shortPartCkeckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

}
