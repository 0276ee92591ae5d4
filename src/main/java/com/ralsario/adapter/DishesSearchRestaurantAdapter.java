/*
 * Shows dish search results as one flat list of maps, in which each entry is either a top-level
 * row or a dish row beneath it, told apart by the Boolean "isChild" key. getItemViewType turns
 * that key into one of two view types. onCreateViewHolder inflates the matching layout,
 * MyViewHolder looks up only that layout's views, and onBindViewHolder fills them from the map's
 * keys. Both row kinds store their map as the row's tag and use the adapter as click listener.
 * onClick reads the map back, ignores taps less than one second after the last accepted one, and
 * opens either a web page or the food page.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.FoodNew;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.models.Tags;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class DishesSearchRestaurantAdapter extends RecyclerView.Adapter<DishesSearchRestaurantAdapter.MyViewHolder> implements View.OnClickListener{

    private final int TYPE_FATHER=1;
    private final int TYPE_CHILD = 2;
    private Context mContext;
    /**
     * The caller's list is used directly. Each map must hold Boolean "isChild", "isClick" and
     * "font", and the string keys read in binding and onClick. A missing Boolean key throws
     * NullPointerException when the value is cast and unboxed.
     */
    private List<Map<String,Object>> restaurantList;
    private int tagLeftPadding=0,tagTopPadding=0;
    private MyViewHolder headerHolder;
    /**
     * A single timestamp shared by all rows, so fast taps on two different rows are also treated
     * as too fast.
     */
    private long lastItemClickTime=0;

    public DishesSearchRestaurantAdapter(Context mContext, List<Map<String,Object>> restaurantList) {
        this.mContext = mContext;
        tagLeftPadding= DensityUtils.dip2px(10);
        tagTopPadding=DensityUtils.dip2px(5);
        this.restaurantList = restaurantList;
    }

    @Override
    public int getItemCount() {
        return restaurantList.size();
    }




    // 得到item的type，根据position来判断是哪一个type

    @Override
    public int getItemViewType(int position) {

        // The view type comes from the same "isChild" key that onBindViewHolder tests, which keeps
        // each holder's populated fields in line with the branch that reads them.
        return  (boolean)restaurantList.get(position).get("isChild")?TYPE_CHILD:TYPE_FATHER;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int typeView) {

        MyViewHolder holder=null;

        switch (typeView) {

            case TYPE_FATHER:

                // Inflated with a null parent, so the row is created without layout parameters
                // from the RecyclerView.
                View itemView1 = View
                        .inflate(mContext, R.layout.frame_dishes_list_row_father, null);

                holder = new MyViewHolder(itemView1, typeView);
                headerHolder=holder;
                break;

            case TYPE_CHILD:

                View itemView2 = View
                        .inflate(mContext, R.layout.frame_dishes_list_row_child, null);

                holder = new MyViewHolder(itemView2, typeView);

                break;

        }

        return holder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder info, int position) {

        Map<String,Object> map = restaurantList.get(position);

        if(!((boolean)map.get("isChild"))){

            info.name.setText(map.get("restaurant_name").toString());
            // A clickable row shows the money symbol followed by price and unit; for example,
            // price "12" and unit "box" give the symbol followed by "12/box".
            if((boolean)map.get("isClick")){
                info.details.setText(mContext.getResources().getString(R.string.money_symbol)+map.get("price").toString()+"/"+map.get("unit").toString());
                info.details.setVisibility(View.VISIBLE);
                info.icon.setVisibility(View.VISIBLE);
            }else{
                info.icon.setVisibility(View.GONE);
                info.details.setVisibility(View.GONE);
            }
            // Clears old badges first because holders are recycled; without this, badges from
            // earlier rows would pile up.
            info.tags.removeAllViews();

            // With "font" true, the row keeps restaurant_name, gets its tag badges and has a white
            // background. With "font" false, the name is replaced by food_name/unit on a
            // transparent background, with no badges.
            if((boolean)map.get("font")){

                info.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                List<Tags>tags = (List<Tags>) map.get("tags");
                if(tags!=null&&tags.size()>0){
                    for (int i = 0; i < tags.size(); i++) {
                        info.tags.addView(setTags(mContext, tags.get(i)));
                    }
                }

                info.relative_layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_public_white));
            }else{
                info.name.setText(map.get("food_name").toString()+"/"+map.get("unit").toString());
                info.relative_layout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
            // The map tag is the only data onClick receives, and the adapter serves as the
            // listener for every row.
            info.relative_layout.setTag(map);
            info.relative_layout.setOnClickListener(this);
            if (position == (restaurantList.size() - 1)) {//最后一个item的divide_line就不显示了
                info.divide_line.setVisibility(View.INVISIBLE);
            } else {
                info.divide_line.setVisibility(View.VISIBLE);
            }
        }else{
            // A dish row mirrors the top-level branch, but starts from food_name instead of
            // restaurant_name.
            info.name_child.setText(map.get("food_name").toString());
            if((boolean)map.get("isClick")){
                info.details_child.setText(mContext.getResources().getString(R.string.money_symbol)+map.get("price").toString()+"/"+map.get("unit").toString());
                info.details_child.setVisibility(View.VISIBLE);
                info.icon_child.setVisibility(View.VISIBLE);
            }else{
                info.icon_child.setVisibility(View.GONE);
                info.details_child.setVisibility(View.GONE);
            }
            info.tags_child.removeAllViews();
            if((boolean)map.get("font")){
                info.name_child.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                List<Tags>tags = (List<Tags>) map.get("tags");
                if(tags!=null&&tags.size()>0){
                    for (int i = 0; i < tags.size(); i++) {
                        info.tags_child.addView(setTags(mContext, tags.get(i)));
                    }
                }

                info.relative_layout_child.setBackgroundColor(mContext.getResources().getColor(R.color.color_public_white));
            }else{
                info.name_child.setText(map.get("food_name").toString()+"/"+map.get("unit").toString());
                info.relative_layout_child.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
            info.relative_layout_child.setTag(map);
            info.relative_layout_child.setOnClickListener(this);
            // Example: for rows [top, dish, dish, top], the dish at position 1 shows its divider
            // and the one at position 2 hides it. A dish that is the very last row keeps its
            // divider visible.
            if (position<(restaurantList.size() - 1)&&!((boolean)restaurantList.get(position + 1).get("isChild"))) {//一组中最后一个子item的divide_line不显示
                info.divide_line_child.setVisibility(View.INVISIBLE);
            } else {
                info.divide_line_child.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        Map<String,Object> map = (Map<String,Object>)v.getTag();
        // Because of short-circuiting, isClickFast runs only for clickable rows, so taps on
        // non-clickable rows never reset the timer.
        if((boolean)map.get("isClick")&&!isClickFast()){
            RalsaRioSession.getInstance().isHistoryRestaurant=false;
            String restaurantName = (String) map.get("restaurant_name");
            String restaurantId = (String) map.get("restaurantId");
            String dishesId = (String) map.get("dishesId");
            // The web page opens only when linkEnable is the string "1" and linkUrl is not empty;
            // every other case opens the food page.
            String linkEnable = (String) map.get("linkEnable");
            String linkUrl = (String) map.get("linkUrl");

            //友盟统计
            DataStatByYoumeng.OrderingParameter = "search";
            MobclickAgent.onEvent(RalsarioApplication.getInstance(), "search_intofoodpage");

            Intent intent;
            //外卖广告外链页
            if(TextUtils.equals("1",linkEnable) && !TextUtils.isEmpty(linkUrl)){
                intent = new Intent(mContext, RalsaRioWebActivity.class);
                intent.putExtra("isHiddenShare",true);
                intent.putExtra("url",linkUrl);
            }else {
                intent = new Intent(mContext, FoodNew.class);

            }
            // Both intents get the same extras. Integer.parseInt throws NumberFormatException when
            // dishesId or restaurantId is null or not numeric.
            intent.putExtra("searchFoodId", Integer.parseInt(dishesId));
            intent.putExtra("restaurantName",restaurantName);
            intent.putExtra("restaurantID", Integer.parseInt(restaurantId));
            // Area and city come from the current landmark at tap time, not from the map.
            intent.putExtra("AreaID", AddressUtil.getCurrentLandmarkInfo().AreaId);
            intent.putExtra("CityID",AddressUtil.getCurrentLandmarkInfo().CityID);
            mContext.startActivity(intent);
        }
    }
    /**
     * 判断item是否单击过快
     */
    private boolean isClickFast() {
        long currentTime = System.currentTimeMillis();
        // Example: a tap at 5000 ms is accepted and stored. A tap at 5600 ms is rejected without
        // updating the stored time, so a tap at 6100 ms is accepted.
        if (currentTime - lastItemClickTime < 1000) {
            return true;
        }
        lastItemClickTime = currentTime;
        return false;
    }


    // 父、子两种item共用的ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        //父布局
        private RelativeLayout relative_layout;
        /**
         * Each holder fills only the fields of its own view type; the others stay null and must
         * not be used for that row.
         */
        private TextView name;
        private LinearLayout tags;
        private TextView details;
        private ImageView icon;
        private ImageView divide_line;

        //子布局
        private RelativeLayout relative_layout_child;
        private TextView name_child;
        private LinearLayout tags_child;
        private TextView details_child;
        private ImageView icon_child;
        private ImageView divide_line_child;

        public MyViewHolder (View view, int typeView) {
            super(view);

            switch (typeView) {
                case TYPE_FATHER:
                    relative_layout=(RelativeLayout)view.findViewById(R.id.relative_layout);
                    name = (TextView)view.findViewById(R.id.title);
                    tags = (LinearLayout) view.findViewById(R.id.tags);
                    details = (TextView) view.findViewById(R.id.detail);
                    icon = (ImageView) view.findViewById(R.id.icon);
                    divide_line = (ImageView) view.findViewById(R.id.divide_line);
                    break;
                case TYPE_CHILD:
                    relative_layout_child=(RelativeLayout)view.findViewById(R.id.relative_layout_child);
                    name_child = (TextView)view.findViewById(R.id.title_child);
                    tags_child = (LinearLayout) view.findViewById(R.id.tags_child);
                    details_child = (TextView) view.findViewById(R.id.detail_child);
                    icon_child = (ImageView) view.findViewById(R.id.icon_child);
                    divide_line_child = (ImageView) view.findViewById(R.id.divide_line_child);
                    break;
            }
        }
    }

    /**
     * 设置餐厅标签
     *
     * @param context
     * @param tag
     */
    public TextView setTags(Context context, Tags tag) {
        // Builds one badge: tag.Name on a shape with all corners rounded, with 3 dp horizontal
        // padding and 15 px side margins.
        TextView tags = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(15, 0, 15, 0);
        tags.setLayoutParams(lp);
        tags.setPadding(DensityUtils.dip2px(3), 0, DensityUtils.dip2px(3), 0);
        tags.setGravity(Gravity.CENTER);
        tags.setTextSize(12);
        // tag.Color is read as hex RGB with an optional '#'. Adding 0xff000000 forces full
        // opacity, so "#FF6600" becomes 0xFFFF6600.
        int iconColor = 0xff000000 + Integer.parseInt(tag.Color.replace("#", ""), 16);
        //设置成圆角矩形
        float[] outerR={DensityUtils.dip2px(5),DensityUtils.dip2px(5),DensityUtils.dip2px(5),DensityUtils.dip2px(5),DensityUtils.dip2px(5)
                ,DensityUtils.dip2px(5),DensityUtils.dip2px(5),DensityUtils.dip2px(5)};
        Shape mShape = new RoundRectShape(outerR,null,null);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(mShape);
        mShapeDrawable.getPaint().setColor(iconColor);
        // When ActionType is 9, the badge is an outline with text in the tag colour; any other
        // value gives a filled badge with white text.
        if (tag.ActionType == 9) {
            mShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
            tags.setTextColor(iconColor);
        } else {
            mShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            tags.setTextColor(context.getResources().getColor(R.color.color_public_white));
        }
        tags.setText(tag.Name);
        tags.setBackgroundDrawable(mShapeDrawable);
        return tags;
    }
}
