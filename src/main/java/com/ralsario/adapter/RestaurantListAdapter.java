/*
 * Binds restaurants to list rows, optionally preceded by an announcement row built from the first
 * announcement. Callers fill the data and choose star-rating mode through addList; the list then
 * reads it through getCount, getItem and getView. getView reuses rows through a Messages holder
 * stored as the view's tag, and resets the visibility of each conditional field it touches so a
 * recycled row does not keep another restaurant's state. Shop-front images load through the shared
 * ImageLoader singleton, which the constructor configures with disk and memory caches and a
 * rounded placeholder.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.Tags;
import com.ralsario.models.utils.Globals;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class RestaurantListAdapter extends BaseAdapter {

    private DisplayImageOptions restaurentOptions;

    private ArrayList<DSRestaurant> mRestaurants;
    /**
     * Process-wide ImageLoader singleton; initImageLoder calls init on it each time an adapter is
     * constructed.
     */
    private ImageLoader restaurentImageLoader = ImageLoader.getInstance();
    private ArrayList<DSAnnouncement> announcements;
    private LayoutInflater mInflater;
    Context mContext;

    /**
     * The announcement list is held by reference and read both in addList and getView, so row 0 is
     * styled as an announcement whenever that list is non-empty at render time.
     */
    public RestaurantListAdapter(Context context, ArrayList<DSAnnouncement> announcement) {
        mContext = context;
        mRestaurants = new ArrayList<DSRestaurant>();
        this.announcements = announcement;
        mInflater = LayoutInflater.from(context);
        initImageLoder();
    }

    /**
     * Replaces the whole row list; values sets starlevelstatus (1 shows ratings, 0 hides them). No
     * notifyDataSetChanged call happens here, so the list redraws only when the caller triggers
     * it. restaurants must not be null, since addAll throws on null.
     */
    public void addList(ArrayList<DSRestaurant> restaurants, int values) {
        this.starlevelstatus = values;
        mRestaurants.clear();
        // The announcement becomes a fake restaurant: its title goes into PerCapitaConsumption so
        // it renders through the details text, null Tags means no tag chips, and status -1 tells
        // getView to hide the state badge and rating bar.
        if (announcements != null && announcements.size() != 0) {
            DSRestaurant restaurant = new DSRestaurant();
            restaurant.businessDetails = new BusinessDetails();
            restaurant.businessDetails.Name = RalsarioApplication.getInstance().getResources()
                    .getString(R.string.label_announcement_title);
            restaurant.businessDetails.PerCapitaConsumption = announcements.get(0).Title;
            restaurant.businessDetails.Tags = null;
            restaurant.businessDetails.RestaurantStatus = -1;
            mRestaurants.add(restaurant);
        }
        mRestaurants.addAll(restaurants);
    }

    public int getCount() {
        return mRestaurants.size();
    }

    public Object getItem(int position) {
        return mRestaurants.get(position);
    }

    /**
     * Ids are positions, so they change whenever addList reorders or prepends rows.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set only by addList; before the first call it is 0, which hides ratings.
     */
    private int starlevelstatus;

    /**
     * Fills one row in a fixed order: sales, signature text, details, delivery time, status
     * styling, announcement icon, logo, rating, name, tags. The delivery and tag steps read values
     * computed by the earlier ones.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Messages info;
        DSRestaurant restaurant = mRestaurants.get(position);
        List<Tags> tags = restaurant.businessDetails.Tags;
        String signatureDishes = "";
        String details = "";
        String deliverytime = "";
        if (convertView == null) {
            info = new Messages();
            convertView = mInflater.inflate(R.layout.frame_restaurant_list_row, null);
            info.tgs = (LinearLayout) convertView.findViewById(R.id.tags);
            info.name = (TextView) (convertView.findViewById(R.id.title));
            info.details = (TextView) convertView.findViewById(R.id.details);
            info.line = convertView.findViewById(R.id.line);
            // The divider is made visible only when the row is first inflated.
            info.line.setVisibility(View.VISIBLE);
            info.signatureDishes = (TextView) convertView.findViewById(R.id.signatureDishes);
            info.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            info.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            info.linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
            info.restaurentLogo = (ImageView) convertView.findViewById(R.id.restaurentLogo);
            info.recentSales = (TextView) convertView.findViewById(R.id.recentSales);
            info.deliveryTime = (TextView) convertView.findViewById(R.id.deliveryTime);
            info.startdeliverytime = (TextView) convertView.findViewById(R.id.startdeliverytime);
            convertView.setTag(info);
        } else {
            info = (Messages) convertView.getTag();
        }
        // Sales below 200 are hidden; for example 150 hides the label and 250 shows it, formatted
        // into label_recentsales.
        if (restaurant.businessDetails.SalesVolume < 200) {
            info.recentSales.setVisibility(View.GONE);
        } else {
            info.recentSales.setVisibility(View.VISIBLE);
            info.recentSales.setText(String.format(RalsarioApplication.getInstance().getResources()
                    .getString(R.string.label_recentsales), restaurant.businessDetails.SalesVolume));
        }

        // The category map is keyed by the id as a string; rc is null when the id is not in it.
        DSRestaurantCatagory rc = (DSRestaurantCatagory) Globals.instance().restaurantCatagoryList
                .get(String.valueOf(restaurant.businessDetails.RestaurantCatagoryID));
        // The signature text is the first space-separated word of Label when present, e.g.
        // "Noodles Spicy" gives "Noodles". Otherwise it is the category name, or empty when the
        // category is unknown.
        if (TextUtils.isEmpty(restaurant.businessDetails.Label)) {
            if (rc == null) {
                signatureDishes = "";
            } else {
                signatureDishes = rc.Name;
            }
        } else {
            signatureDishes = restaurant.businessDetails.Label.trim().split(" ")[0];
        }
        if (!TextUtils.isEmpty(signatureDishes)) {
            info.signatureDishes.setVisibility(View.VISIBLE);
            info.signatureDishes.setText(signatureDishes);
        } else
            info.signatureDishes.setVisibility(View.GONE);
        // The details text is prefixed with " | " only when a signature text precedes it, so the
        // visible pieces read as one line without a leading separator.
        if (TextUtils.isEmpty(restaurant.businessDetails.PerCapitaConsumption)) {
            details = "";
        } else if (TextUtils.isEmpty(signatureDishes)) {
            details = String.format(RalsarioApplication.getInstance().getResources()
                    .getString(R.string.prompt_details_delimiter),
                    restaurant.businessDetails.PerCapitaConsumption);
        } else {
            details = " | "
                    + String.format(RalsarioApplication.getInstance().getResources()
                            .getString(R.string.prompt_details_delimiter),
                            restaurant.businessDetails.PerCapitaConsumption);
        }

        // The details text is shown only if the formatted text contains "¥". An announcement title
        // routed through this path is hidden unless the result contains that sign.
        if (!TextUtils.isEmpty(details) && (details.indexOf("¥") != -1)) {
            info.details.setVisibility(View.VISIBLE);
            info.details.setText(details);
        } else {
            info.details.setText("");
            info.details.setVisibility(View.GONE);
        }
        // A delay of 0 means no delivery time. A delay of 30 gives "30" when nothing precedes it,
        // or " | 30" otherwise, and the result is then formatted into label_deliverytime.
        if (restaurant.businessDetails.DeliveryDelay != 0) {
            if (TextUtils.isEmpty(signatureDishes) && TextUtils.isEmpty(details)) {
                deliverytime = "" + restaurant.businessDetails.DeliveryDelay;
            } else {
                deliverytime = " | " + restaurant.businessDetails.DeliveryDelay;
            }
        }
        if (TextUtils.isEmpty(deliverytime)) {
            info.deliveryTime.setVisibility(View.GONE);
        } else {

            info.deliveryTime.setVisibility(View.VISIBLE);
            info.deliveryTime.setText(String.format(RalsarioApplication.getInstance()
                    .getResources().getString(R.string.label_deliverytime, deliverytime)));
        }
        // Alpha mask added to tag colours further down. It becomes 0xff000000 for statuses 0, 1
        // and 2 and stays 0 for any other status.
        int aph = 0;
        if (restaurant.businessDetails.RestaurantStatus != -1) {
            // Status 0: no badge, and the summary fields are shown again because a recycled row
            // may have hidden them under status 1 or 2.
            if (restaurant.businessDetails.RestaurantStatus == 0) {
                info.tv_state.setVisibility(View.GONE);
                info.linearlayout.setBackgroundResource(R.drawable.list_item_pressed);
                info.name.setTextColor(0xff000000);
                aph = 0xff000000;

                info.signatureDishes.setVisibility(TextUtils.isEmpty(signatureDishes) ? View.GONE : View.VISIBLE);
                info.details.setVisibility(View.VISIBLE);
                info.deliveryTime.setVisibility(TextUtils.isEmpty(deliverytime) ? View.GONE : View.VISIBLE);
                info.startdeliverytime.setVisibility(View.GONE);
                info.startdeliverytime.setText("");
            } else if (restaurant.businessDetails.RestaurantStatus == 1) {
                info.tv_state.setVisibility(View.VISIBLE);
                info.linearlayout.setBackgroundResource(R.drawable.list_item_pressed);
                info.name.setTextColor(0xff000000);
                info.tv_state.setText(RalsarioApplication.getInstance().getResources()
                        .getString(R.string.label_restaurant_state_1));
                info.tv_state.setTextColor(0xffffffff);
                info.tv_state.setBackgroundResource(R.drawable.toast_background);
                // mutate() gives this view its own drawable state, so recolouring the badge does
                // not change other views that use toast_background.
                GradientDrawable drawable = (GradientDrawable) info.tv_state.getBackground().mutate();
                drawable.setColor(0xff91b755);
                aph = 0xff000000;

                info.signatureDishes.setVisibility(View.GONE);
                info.details.setVisibility(View.GONE);
                info.deliveryTime.setVisibility(View.GONE);
                info.startdeliverytime.setVisibility(View.VISIBLE);
                // PMStartTime is hours times 100 plus minutes: 1730 gives "17:30" and 930 gives
                // "9:30".
                int startSendTime = restaurant.businessDetails.PMStartTime;
                String formatstartSendTime = String.format("%d:%02d", startSendTime / 100,
                        startSendTime % 100);
                info.startdeliverytime.setText(formatstartSendTime + "开始配送");

            } else if (restaurant.businessDetails.RestaurantStatus == 2) {
                info.tv_state.setVisibility(View.VISIBLE);
                info.tv_state.setText(RalsarioApplication.getInstance().getResources()
                        .getString(R.string.label_restaurant_state_2));
                info.tv_state.setTextColor(0xffffffff);
                info.tv_state.setBackgroundResource(R.drawable.toast_background);
                GradientDrawable drawable = (GradientDrawable) info.tv_state.getBackground().mutate();
                drawable.setColor(0xfff8aa87);
                info.name.setTextColor(0xff000000);
                info.linearlayout.setBackgroundResource(R.drawable.list_item_pressed);
                aph = 0xff000000;

                info.signatureDishes.setVisibility(View.GONE);
                info.details.setVisibility(View.GONE);
                info.deliveryTime.setVisibility(View.GONE);
                info.startdeliverytime.setVisibility(View.GONE);
                info.startdeliverytime.setText("");
            }
        } else {
            info.tv_state.setVisibility(View.GONE);
            info.linearlayout.setBackgroundResource(R.drawable.list_item_pressed);
            info.startdeliverytime.setVisibility(View.GONE);
            info.startdeliverytime.setText("");
        }

        // Only row 0 and only while announcements exist gets the alert icon and no logo. Other
        // rows clear the icon because recycled views may carry it.
        if (position == 0 && announcements != null && announcements.size() != 0) {
            info.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alert, 0);
            info.restaurentLogo.setVisibility(View.GONE);
        } else {
            info.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            info.restaurentLogo.setVisibility(View.VISIBLE);
        }
        // An empty URI makes the loader show the configured placeholder logo.
        String shopfrontphoto = "";
        if (!TextUtils.isEmpty(restaurant.businessDetails.ShopFrontPhoto)) {
            shopfrontphoto = restaurant.businessDetails.ShopFrontPhoto;
        }
        restaurentImageLoader.displayImage(shopfrontphoto, info.restaurentLogo, restaurentOptions);
        if (restaurant.businessDetails.RestaurantStatus != -1) {
            if (starlevelstatus == 1) {
                info.ratingBar.setVisibility(View.VISIBLE);
                // StarLevel is on twice the bar's scale. With an integer 8, 8/2f and 8/2 are both
                // 4, so the rating is 4. With 7, 3.5 minus 3 is not zero, so the rating is 3.5 -
                // 0.1 = 3.4.
                if (restaurant.businessDetails.StarLevel / 2f - restaurant.businessDetails.StarLevel / 2 == 0f) {
                    info.ratingBar.setRating(restaurant.businessDetails.StarLevel / 2);
                } else {
                    info.ratingBar.setRating((float) (restaurant.businessDetails.StarLevel / 2f - 0.1));
                }
            } else if (starlevelstatus == 0) {
                info.ratingBar.setVisibility(View.GONE);
            }
        } else {
            info.ratingBar.setVisibility(View.GONE);
        }
        info.name.setText(restaurant.businessDetails.Name);
        // Tag chips are rebuilt on each bind because the recycled layout still holds the previous
        // row's chips.
        info.tgs.removeAllViews();
        if (tags != null && tags.size() > 0) {
            // Tags are added while their combined name length stays at or below 12. For example
            // "Fast" (4) and then "Free delivery" (13) gives 17, so the loop stops after "Fast".
            int taglength = 0;
            for (int i = 0; i < tags.size(); i++) {
                taglength = taglength + tags.get(i).Name.length();
                if (taglength > 12) {
                    break;
                }
                TextView tv = new TextView(mContext);
                tv.setPadding(10, 0, 10, 0);
                tv.setText(tags.get(i).Name);
                tv.setTextSize(12);
                tv.setSingleLine();
                tv.setTextColor(0xffffffff);
                tv.setBackgroundResource(R.drawable.toast_background);
                tv.setGravity(Gravity.CENTER);
                GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
                // Color must be a hex RGB string or parseInt throws. Adding aph sets the alpha:
                // "91b755" with aph 0xff000000 gives opaque 0xff91b755, while aph 0 leaves the
                // alpha at zero.
                drawable.setColor(aph + Integer.parseInt(tags.get(i).Color, 16));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(12, 0, 0, 0);
                info.tgs.addView(tv, params);
            }
        }
        return convertView;
    }

    /**
     * View holder kept as the row's tag so recycled rows skip findViewById.
     */
    public class Messages {
        private View line;
        public TextView tv_state;
        public LinearLayout tgs;
        public TextView name;
        public LinearLayout linearlayout;
        public TextView details;
        public TextView signatureDishes;
        private RatingBar ratingBar;
        private ImageView restaurentLogo;
        private TextView recentSales;
        private TextView deliveryTime;
        private TextView startdeliverytime;
    }

    /**
     * The loader gets a 50 MB disk cache, 3 loading threads and a 2 MB LRU memory cache. The
     * display options show the restaurant logo while loading, on failure and for empty URIs, clear
     * the view first so recycled rows never flash an old image, and round corners with radius 100.
     */
    private void initImageLoder() {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .diskCacheSize(50 * 1024 * 1024)
                .threadPoolSize(3)
                .memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).build();
        restaurentImageLoader.init(config);
        restaurentOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.restaurantlogo)
                .showImageOnFail(R.drawable.restaurantlogo)
                .showImageOnLoading(R.drawable.restaurantlogo).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(100)).build();
    }

}
