/*
 * Shows a three-tab filter bar (classify, sort, favorable) that drops a list panel below itself
 * and passes the user's pick to FiltrateRestaurant.doFiltrate. A tab tap runs onClick, showPop and
 * initFiltrateData, which fill the left list (and for classify the right sub-item list) from
 * filtrates, size the panel and call show to slide it in; tapping the open tab again or tapping
 * lay_back calls dismiss. Picks from either list arrive through MOnItemClickListener, which calls
 * doFiltrate, collect and dismiss(false) in that order. Collection holds one selection map per
 * tab, and setSelected rebuilds every tab label from it; filtrates must be filled through
 * setFilterLists before a tab opens, since initFiltrateData indexes it by tab.
 */
package com.ralsario.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.adapter.FiltrateAdapter;
import com.ralsario.adapter.SecondaryFiltrateAdapter;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.listener.FiltrateRestaurant;
import com.ralsario.models.FilterLists;
import com.ralsario.models.Filtrate;
import com.ralsario.models.Profile;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FiltrateView extends LinearLayout implements View.OnClickListener {
    private FiltrateRestaurant mFiltrateRestaurant;
    /**
     * One selection map per tab in FLAG_ order; each needs a TypeID entry, where 0 means nothing
     * chosen, and classify may also need SubTypeID, because the == comparisons on them unbox the
     * Integer values.
     */
    private ArrayList<Map<String, Integer>> Collection;
    /**
     * Filter definitions per tab in the same FLAG_ order; an entry's Items feed the left list and
     * an item's SubItems feed the right list.
     */
    private ArrayList<FilterLists> filtrates;
    private LinearLayout ll_content_list_view, lin_classify, lin_sort, lin_favorable;
    private ListView lv_left, lv_right;
    private TextView tv_classify, tv_sort, tv_favorable;
    private FiltrateAdapter leftAdapter;
    private SecondaryFiltrateAdapter rightAdapter;
    private Activity mContext;
    private View lay_back;
    /**
     * True while the panel counts as open; show only animates when this is false, so moving from
     * one open tab to another swaps the content in place.
     */
    private boolean isShow;
    /**
     * Set when an open or close animation starts and cleared by the alpha update listeners;
     * onClick drops every tap while it is true.
     */
    public boolean isAnimatoring;
    private long durationTime = 300;
    private final int FLAG_CLASSIFY = 0;//分类
    private final int FLAG_SORT = 1;//排序
    private final int FLAG_FAVORABLE = 2;//查看优惠

    /**
     * Flag is the tab being shown and indexes filtrates and Collection; oldFlag is the last tab
     * shown, set to -1 by dismiss so the next tap on any tab opens the panel instead of closing
     * it.
     */
    private int Flag, oldFlag;

    /**
     * Each constructor keeps the Activity for inflation and resources and the per-tab selection
     * list, then builds the view tree through initView.
     */
    public FiltrateView(Activity context, AttributeSet attrs, int defStyle, ArrayList<Map<String, Integer>> Collection) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.Collection = Collection;
        initView(attrs);
    }

    public FiltrateView(Activity context, AttributeSet attrs, ArrayList<Map<String, Integer>> Collection) {
        super(context, attrs);
        this.mContext = context;
        this.Collection = Collection;
        initView(attrs);
    }

    public FiltrateView(Activity context, ArrayList<Map<String, Integer>> Collection) {
        super(context);
        this.mContext = context;
        this.Collection = Collection;
        initView(null);
    }

    public void setFiltrateRestaurant(FiltrateRestaurant filtrateRestaurant) {
        this.mFiltrateRestaurant = filtrateRestaurant;
    }

    private void initView(AttributeSet attrs) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.frame_restaurant_list_filter, null);
        // Inflating with a null root drops the layout's own root layout params, so full width and
        // content height are set here before addView.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        lin_classify = (LinearLayout) view.findViewById(R.id.lin_classify);
        lin_classify.setOnClickListener(this);

        lin_sort = (LinearLayout) view.findViewById(R.id.lin_sort);
        lin_sort.setOnClickListener(this);

        lin_favorable = (LinearLayout) view.findViewById(R.id.lin_favorable);
        lin_favorable.setOnClickListener(this);


        tv_classify = (TextView) view.findViewById(R.id.tv_classify);
        tv_sort = (TextView) view.findViewById(R.id.tv_sort);
        tv_favorable = (TextView) view.findViewById(R.id.tv_favorable);

        ll_content_list_view = (LinearLayout) view.findViewById(R.id.ll_content_list_view);

        lv_left = (ListView) view.findViewById(R.id.lv_left);
        lv_right = (ListView) view.findViewById(R.id.lv_right);
        lay_back = view.findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);

        ll_content_list_view.setVisibility(GONE);
        // The listener makes the panel clickable, but onClick has no case for its id, so a tap on
        // the panel does nothing.
        ll_content_list_view.setOnClickListener(this);

        lay_back.setVisibility(GONE);
        filtrates = new ArrayList<FilterLists>();
        leftAdapter = new FiltrateAdapter(mContext, new MOnItemClickListener() {

            @Override
            public void MonItemClick(int ItemType, int SubItemType) {
                // On the classify tab an item with more than two sub-items does not filter: it
                // becomes the marked left item, its sub-items fill the right list, and the panel
                // stays open. With null or at most two sub-items it filters at once like any sort
                // or favorable item, passing SubItemType on unchanged.
                if (Flag == FLAG_CLASSIFY) {
                    if (filtrates.get(Flag).Items.get(ItemType).SubItems != null && filtrates.get(Flag).Items.get(ItemType).SubItems.size() > 2) {
                        //开启分类
                        leftAdapter.setData(Flag, filtrates.get(Flag).Items, filtrates.get(Flag).Items.get(ItemType).TypeID);
                        leftAdapter.notifyDataSetChanged();
                        rightAdapter.setData(filtrates.get(Flag).Items.get(ItemType).SubItems, Collection.get(Flag), ItemType);
                        rightAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                // 其他
                mFiltrateRestaurant.doFiltrate(Flag, filtrates.get(Flag).Items.get(ItemType).TypeID, SubItemType);
                switch (Flag) {
                    case FLAG_CLASSIFY:
                        tv_classify.setText(filtrates.get(Flag).Items.get(ItemType).Name);
                        break;
                    case FLAG_SORT:
                        tv_sort.setText(filtrates.get(Flag).Items.get(ItemType).Name);
                        break;
                    case FLAG_FAVORABLE:
                        tv_favorable.setText(filtrates.get(Flag).Items.get(ItemType).Name);
                        break;
                }

                collect(filtrates.get(Flag).Title);
                // dismiss(false) hides the panel at once without animation and reruns
                // setSelected(false, null), which rebuilds all three labels from Collection.
                dismiss(false);
            }
        });
        lv_left.setAdapter(leftAdapter);

        rightAdapter = new SecondaryFiltrateAdapter(mContext, new MOnItemClickListener() {

            @Override
            public void MonItemClick(int ItemType, int SubItemType) {
                // ItemType indexes the tab's Items and SubItemType indexes that item's SubItems,
                // so doFiltrate gets both a TypeID and a SubTypeID.
                mFiltrateRestaurant.doFiltrate(Flag, filtrates.get(Flag).Items.get(ItemType).TypeID, filtrates.get(Flag).Items.get(ItemType).SubItems.get(SubItemType).SubTypeID);
                // Only tv_classify is updated because onClick makes lv_right visible only on the
                // classify tab.
                tv_classify.setText(filtrates.get(Flag).Items.get(ItemType).SubItems.get(SubItemType).SubName);

                collect(filtrates.get(Flag).Title);
                dismiss(false);
            }
        });
        lv_right.setAdapter(rightAdapter);
        addView(view);
    }

    /**
     * 功能描述:(根据ListView内容来动态设置高度) <br>
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            // Every row is taken to be as tall as the first one; measure(0, 0) passes UNSPECIFIED
            // specs, so the row reports its natural size.
            View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            // Rows counted are the item count capped at 7 for sort and favorable, but always 7 for
            // classify.
            int totalHeight = listItem.getMeasuredHeight() * (listAdapter.getCount() < 7 && Flag != FLAG_CLASSIFY ? listAdapter.getCount() : 7); // 统计子项的总高度
            ViewGroup.LayoutParams params = ll_content_list_view.getLayoutParams();
            int dividerHeight = listView.getDividerHeight();
            // Dividers are 6 for 7 or more items, else one fewer than the items. With 120px rows
            // and 2px dividers, 4 sort items give 4*120 + 3*2 = 486px and 4 classify items give
            // 7*120 + 3*2 = 846px; the height goes on the panel container, not on the list.
            params.height = totalHeight + dividerHeight * (listAdapter.getCount() >= 7 ? 6 : listAdapter.getCount() - 1);
            ll_content_list_view.setLayoutParams(params);
        }
    }

    /**
     * 功能描述:(日志收集) <br>
     *
     * @param catagory
     */
    public void collect(String catagory) {
        // Profile
        Profile profile = AppUtil.getProfile();
        // values
        List<String> values = new ArrayList<String>();
        // The values are positional: the result of DeviceInfoUtils.getIMEI, the collect version,
        // the RestaurantActivity constant, the category, then the mobile number, or an empty
        // string without a profile or PersonalInformation; they are recorded with coordinates from
        // AddressUtil.
        values.add(DeviceInfoUtils.getIMEI(mContext));
        values.add(AppUtil.getCollectVersion());
        values.add(CollectConstant.RestaurantActivity);
        values.add(catagory);
        values.add(profile == null || profile.PersonalInformation == null ? "" : profile.PersonalInformation.Mobile);
        // collect
        Collect.sharedInstance().recordEvent("f-65",
                AddressUtil.getCoordinates("gpsLongitude"),
                AddressUtil.getCoordinates("gpsLatitude"), values);
    }

    /**
     * Refills the existing list, leaving it empty for null; the adapters are not touched, so new
     * data shows the next time a tab opens.
     */
    public void setFilterLists(ArrayList<FilterLists> filtrates) {
        this.filtrates.clear();
        if (filtrates != null)
            this.filtrates.addAll(filtrates);
    }

    private void initFiltrateData() {
        // On classify a saved TypeID of 0 falls back to the first item's TypeID, so the left list
        // gets a selection even before any choice.
        leftAdapter.setData(Flag, filtrates.size() > Flag ? filtrates.get(Flag).Items : null, Collection.get(Flag).get("TypeID") == 0
                && Flag == FLAG_CLASSIFY ? filtrates.get(Flag).Items.get(0).TypeID : Collection.get(Flag).get("TypeID"));
        leftAdapter.notifyDataSetChanged();

        // GetType ends as the index of the last item whose TypeID equals the saved one, or 0 if
        // none matches; with classify TypeID 0 and no item of TypeID 0 it is 0, agreeing with the
        // first-item fallback above.
        int GetType = 0;
        for (int i = 0; i < filtrates.get(Flag).Items.size(); i++) {
            if (Collection.get(Flag).get("TypeID") == filtrates.get(Flag).Items.get(i).TypeID) {
                GetType = i;
            }
        }
        // The right list is filled for every tab, though onClick hides it outside classify; the
        // panel height then follows the left list only.
        rightAdapter.setData(filtrates.get(Flag).Items.get(GetType).SubItems, Collection.get(Flag), GetType);
        rightAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(lv_left);
        show(filtrates.size() > Flag ? filtrates.get(Flag).Items.size() : 0);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while an animation runs, which also applies to setSelection.
        if (isAnimatoring)
            return;
        switch (view.getId()) {
            case R.id.lin_classify:
                Flag = FLAG_CLASSIFY;
                lv_right.setVisibility(View.VISIBLE);
                showPop(tv_classify);
                break;
            case R.id.lin_sort:
                Flag = FLAG_SORT;
                lv_right.setVisibility(View.GONE);
                showPop(tv_sort);
                break;
            case R.id.lin_favorable:
                Flag = FLAG_FAVORABLE;
                lv_right.setVisibility(View.GONE);
                showPop(tv_favorable);
                break;
            case R.id.lay_back:
                dismiss(true);
                break;
        }
    }

    private void showPop(TextView tv) {
        // Labels and arrows are reset first so only the newly opened tab ends up highlighted.
        setSelected(false, null);
        // Only a tap on the tab already open closes it. E.g. classify open, oldFlag 0, tap sort:
        // Flag 1 differs, so the lists reload for sort and the panel stays open.
        if (lay_back.getVisibility() == View.VISIBLE && Flag == oldFlag) {
            dismiss(true);
        } else {
            initFiltrateData();
            setSelected(true, tv);
        }
    }

    public void show(int size) {
        // Recorded even when already open so showPop can detect a second tap on the same tab.
        oldFlag = Flag;
        if (!isShow) {
            isAnimatoring = true;
            ll_content_list_view.setVisibility(View.VISIBLE);
            lay_back.setVisibility(View.VISIBLE);
            // Starts size times 40dp (through DensityUtils.dip2px) above its resting place; 5
            // items start 200dp up.
            ObjectAnimator.ofFloat(ll_content_list_view, "translationY", -size * DensityUtils.dip2px(40), 0).setDuration(durationTime).start();
            ObjectAnimator animator = ObjectAnimator.ofFloat(lay_back, "alpha", 0, 1).setDuration(durationTime);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    // The fade reaching 1 marks the end of the opening animation and re-enables
                    // taps.
                    if (alpha >= 1) {
                        isAnimatoring = false;
                        lay_back.setVisibility(View.VISIBLE);
                        ll_content_list_view.setVisibility(View.VISIBLE);
                    }
                }
            });
            animator.start();
        }
        isShow = true;
    }

    public void setCollection(ArrayList<Map<String, Integer>> Collection) {
        this.Collection = Collection;
        setSelected(false, null);
    }

    public void dismiss(boolean isAnimator) {
        isShow = false;
        oldFlag = -1;
        setSelected(false, null);
        // The unanimated path runs after a pick, the animated one for lay_back and repeat tab
        // taps; only the animated path sets isAnimatoring.
        if (!isAnimator) {
            lay_back.setVisibility(View.GONE);
            ll_content_list_view.setVisibility(View.GONE);
        } else {
            isAnimatoring = true;
            // Slides up by the panel's current height, so it ends fully above its place.
            ObjectAnimator.ofFloat(ll_content_list_view, "translationY", 0, -ll_content_list_view.getHeight()).setDuration(durationTime).start();
            ObjectAnimator animator = ObjectAnimator.ofFloat(lay_back, "alpha", 1, 0).setDuration(durationTime);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    // Views are hidden and taps re-enabled only once the fade reaches 0.
                    if (alpha <= 0) {
                        isAnimatoring = false;
                        lay_back.setVisibility(View.GONE);
                        ll_content_list_view.setVisibility(View.GONE);
                    }
                }
            });
            animator.start();
        }
    }

    public boolean isShowing() {
        return isShow ? true : false;
    }

    /**
     * 功能描述:(设置当前选中和未选中状态) <br>
     *
     * @param isSelect 是否选中
     * @param tv       当前选中TextView
     */
    private void setSelected(boolean isSelect, TextView tv) {
        // With isSelect true only the given tab turns red with an up arrow; with false every tab
        // is rebuilt from Collection, so a tab with a saved choice stays red showing that choice's
        // name, and one with TypeID 0 shows its default label in the dark colour.
        if (isSelect) {
            if (tv != null) {
                tv.setTextColor(getResources().getColor(R.color.color_public_red));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_up, 0);
            }
        } else {
            if (Collection.get(FLAG_CLASSIFY).get("TypeID") == 0) {
                tv_classify.setText(getResources().getString(R.string.label_classify));
                tv_classify.setTextColor(getResources().getColor(R.color.font_public_dark));
            } else {
                tv_classify.setText(getFiltrateName(FLAG_CLASSIFY));
                tv_classify.setTextColor(getResources().getColor(R.color.color_public_red));
            }

            if (Collection.get(FLAG_SORT).get("TypeID") == 0) {
                tv_sort.setText(getResources().getString(R.string.label_sort));
                tv_sort.setTextColor(getResources().getColor(R.color.font_public_dark));
            } else {
                tv_sort.setText(getFiltrateName(FLAG_SORT));
                tv_sort.setTextColor(getResources().getColor(R.color.color_public_red));
            }

            if (Collection.get(FLAG_FAVORABLE).get("TypeID") == 0) {
                tv_favorable.setText(getResources().getString(R.string.label_filtrate));
                tv_favorable.setTextColor(getResources().getColor(R.color.font_public_dark));
            } else {
                tv_favorable.setText(getFiltrateName(FLAG_FAVORABLE));
                tv_favorable.setTextColor(getResources().getColor(R.color.color_public_red));
            }

            tv_classify.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_down, 0);
            tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_down, 0);
            tv_favorable.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_down, 0);
        }
    }

    /**
     * Returns the name for the first item, in list order, whose TypeID matches the tab's saved
     * TypeID.
     */
    private String getFiltrateName(int GetType) {
        ArrayList<Filtrate> list = filtrates.get(GetType).Items;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).TypeID == Collection.get(GetType).get("TypeID")) {
                // Sub-names are used only for classify items with more than two sub-items and a
                // non-zero SubTypeID. A null SubItems uses the item name. If that sub-item is not
                // found, the search moves on and may return "".
                if (GetType == FLAG_CLASSIFY && list.get(i).SubItems != null && list.get(i).SubItems.size() > 2 && Collection.get(GetType).get("SubTypeID") != 0) {
                    for (int j = 0; j < list.get(i).SubItems.size(); j++) {
                        if (list.get(i).SubItems.get(j).SubTypeID == Collection.get(GetType).get("SubTypeID")) {
                            return list.get(i).SubItems.get(j).SubName;
                        }
                    }
                } else {
                    return list.get(i).Name;
                }
            }
        }
        return "";
    }

    /**
     * Opens a tab by position through onClick, so the animation guard and the same-tab toggle both
     * apply; other positions do nothing.
     */
    public void setSelection(int Position) {
        switch (Position) {
            case FLAG_CLASSIFY:
                onClick(lin_classify);
                break;
            case FLAG_SORT:
                onClick(lin_sort);
                break;
            case FLAG_FAVORABLE:
                onClick(lin_favorable);
                break;
        }

    }

    /**
     * Adapters report a pick with ItemType as the index in the tab's Items and, for the right
     * list, SubItemType as the index in that item's SubItems.
     */
    public interface MOnItemClickListener {
        void MonItemClick(int ItemType, int SubItemType);
    }
}
