/*
 * An overlay panel that lists food items in a height-capped RecyclerView above a tappable
 * background, with a prompt about the price limit. Construction inflates the layout, binds its
 * views, and installs the list adapter and a custom layout manager. It then wires the close icon,
 * the background and the adapter callbacks back to this view. setData pushes the list data into
 * the adapter, applies the height cap and writes the prompt. show and dismiss animate the content
 * panel in and out and track isShow, and check events from the adapter pass unchanged to the
 * listener set from outside.
 */
package com.ralsario.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralsario.R;
import com.ralsario.adapter.PurchasePriceIncreasesAdapter;
import com.ralsario.adapter.item.PurchasePriceIncreaseFoodItem;
import com.ralsario.fragment.FoodListFragment;
import com.ralsario.listener.CheckPurchasePriceIncreasesListener;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.LimitItem;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.StringUtils;

import java.util.List;
import java.util.Map;

public class PurchasePriceIncreasesView extends RelativeLayout implements View.OnClickListener,CheckPurchasePriceIncreasesListener<PurchasePriceIncreaseFoodItem> {

    private Context mContext;
    @Bind(R.id.rv_purchase_price_increases)
    RecyclerView rvPurchasePriceIncreases;
    /**
     * True between show and the next dismiss; dismiss(2) only animates while it is true.
     */
    public volatile boolean isShow = false;
    private int maxHeight;//最大高度

    @Bind(R.id.purchase_price_increases_bg)
    InterceptEventRelativeLayout mPPILBg;

    @Bind(R.id.purchase_price_increases_content)
    LinearLayout mPurchasePriceIncreasesContent;

    @Bind(R.id.tv_purchase_price_increases)
    TextView tvPurchasePriceIncreases;

    @Bind(R.id.iv_purchase_price_increases_close)
    ImageView mIvPurchasePriceIncreasesClose;
    private FoodListFragment foodListFragment;
    private BusinessDetails businessDetails;
    private List<? extends Map<String, ?>> childData;

    private CheckPurchasePriceIncreasesListener checkPurchasePriceIncreasesListener;
    private PurchasePriceIncreasesAdapter purchasePriceIncreasesAdapter;
    private LimitItem limitItem;

    public PurchasePriceIncreasesView(Context context) {
        super(context);
        init(context);
    }

    public PurchasePriceIncreasesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PurchasePriceIncreasesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PurchasePriceIncreasesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        initView(context);
        setListener();
    }

    private void initView(Context context) {
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);// 子控件不获取焦点时才由自身获取焦点
        setFocusable(true);// 再把本身获得焦点的权利开放
        this.mContext = context;
        // Caps the list at half the screen height plus 4 dp. On a 1920 px screen where dip2px(4)
        // returns 12, that is 960 + 12 = 972 px.
        maxHeight = DeviceInfoUtils.getScreenHeight(mContext) * 1 / 2 + DensityUtils.dip2px(4);
        // Inflated without a parent, so its root gets the MATCH_PARENT params when it is added
        // below.
        View purchase_price_increases_dialog = LayoutInflater.from(context).inflate(R.layout.purchase_price_increases_layout, null);
        ButterKnife.bind(this, purchase_price_increases_dialog);
        // The fragment, data and business fields are still null at this point; setData later
        // passes the real values to the adapter.
        purchasePriceIncreasesAdapter = new PurchasePriceIncreasesAdapter(foodListFragment,mContext, childData, businessDetails);
        MyPurchasePriceIncreaseLayoutManager myPurchasePriceIncreaseLayoutManager = new MyPurchasePriceIncreaseLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvPurchasePriceIncreases.setLayoutManager(myPurchasePriceIncreaseLayoutManager);
        rvPurchasePriceIncreases.setAdapter(purchasePriceIncreasesAdapter);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(purchase_price_increases_dialog, layoutParams);
    }

    private void setAddPrompt(LimitItem limitItem) {
        // limitItem must not be null; its PriceLimit is formatted with 2 as the decimal count and
        // inserted into the prompt string resource.
        tvPurchasePriceIncreases.setText(String.format(getResources().getString(R.string.add_purchase_price_increases_prompt), StringUtils.getDecimalNumber(limitItem.PriceLimit, 2)));
    }

    /**
     * 设置关闭、背景等监听
     */
    private void setListener() {
        // Runs after initView, which creates the bound views and the adapter that these calls use.
        mIvPurchasePriceIncreasesClose.setOnClickListener(this);
        mPPILBg.setOnClickListener(this);
        purchasePriceIncreasesAdapter.setCheckPurchasePriceIncreasesListener(this);
    }

    /**
     * 设置尺寸
     */
    private void setSize() {
        // The cast holds because initView installed this manager type on the list.
        MyPurchasePriceIncreaseLayoutManager myPurchasePriceIncreaseLayoutManager = (MyPurchasePriceIncreaseLayoutManager) rvPurchasePriceIncreases.getLayoutManager();
        // The list stays uncapped until the first setData, since maxHeight on the manager starts
        // at 0.
        myPurchasePriceIncreaseLayoutManager.setMaxHeight(maxHeight);
    }

    /**
     * 开始运动
     *
     * @param id   动画文件的ID
     * @param show 动画状态
     */
    private void startMoveAnim(int id, final boolean show) {
        Animation animation = AnimationUtils.loadAnimation(mContext, id);
        // Only the content panel animates; the background changes visibility without animation.
        mPurchasePriceIncreasesContent.startAnimation(animation);
        // The listener is attached after startAnimation yet still receives callbacks, because the
        // animation begins on the view's next draw.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a hide animation both layers are set GONE; at the end of a show animation
                // nothing changes.
                if (!show) {
                    mPPILBg.setVisibility(GONE);
                    mPurchasePriceIncreasesContent.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchase_price_increases_bg:
            case R.id.iv_purchase_price_increases_close:
                // The background and the close icon both close the panel through the animated
                // path.
                dismiss(2);
                break;
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        mPurchasePriceIncreasesContent.setVisibility(VISIBLE);
        // isShow is set before the animation call, so startMoveAnim receives true and leaves the
        // layers visible at its end.
        isShow = true;
        startMoveAnim(R.anim.alpha_display, isShow);
    }

    public void dismiss(int dismissType) {
        // Type 1 hides both layers at once. Type 2 fades the panel out first and hides both layers
        // when the fade ends. Any other value changes nothing but isShow.
        switch (dismissType) {
            case 1:
                mPPILBg.setVisibility(GONE);
                mPurchasePriceIncreasesContent.setVisibility(GONE);
                break;
            case 2:
                if (isShow) {
                    // !isShow is false here, which tells startMoveAnim to hide the layers when the
                    // animation ends.
                    startMoveAnim(R.anim.alpha_cancel, !isShow);
                }
                break;
        }
        // Cleared for every type, so a second dismiss(2) before the next show does not animate.
        isShow = false;
    }


    public void setData(List<? extends Map<String, ?>> childData, FoodListFragment foodListFragment, BusinessDetails businessDetails, LimitItem itemNeedCheck) {
        this.childData = childData;
        this.foodListFragment = foodListFragment;
        this.businessDetails = businessDetails;
        this.limitItem = itemNeedCheck;
        // The adapter receives the same references that are stored here.
        purchasePriceIncreasesAdapter.setData(childData,foodListFragment,businessDetails,limitItem);
        setSize();
        setAddPrompt(itemNeedCheck);
    }

    public void refreshData() {
        purchasePriceIncreasesAdapter.refreshData();
    }

    @Override
    public void CheckPurchasePriceIncreases(int groupPosition,PurchasePriceIncreaseFoodItem purchasePriceIncreaseFoodItem, TextView tvGoCheck, boolean notEnough, int parentPosition ) {
        // The listener from setCheckPurchasePriceIncreasesListener must be set before the adapter
        // reports a check.
        checkPurchasePriceIncreasesListener.CheckPurchasePriceIncreases(groupPosition,purchasePriceIncreaseFoodItem,tvGoCheck,notEnough,parentPosition);
    }

    public void setCheckPurchasePriceIncreasesListener(CheckPurchasePriceIncreasesListener checkPurchasePriceIncreasesListener) {
        this.checkPurchasePriceIncreasesListener = checkPurchasePriceIncreasesListener;
    }

    /**
     * Vertical list manager whose list grows with its rows up to setMaxHeight, then scrolls.
     */
    static class MyPurchasePriceIncreaseLayoutManager extends LinearLayoutManager {
        private int maxHeight;

        MyPurchasePriceIncreaseLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            // requestLayout makes the new cap apply on the next measure pass.
            requestLayout();
        }

        @Override
        public void setMeasuredDimension(Rect childrenBounds, int widthSpec, int heightSpec) {
            // AT_MOST lets the list measure to the height of its rows but no taller than
            // maxHeight; with maxHeight 0, the incoming spec is used unchanged.
            if (maxHeight > 0) heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            super.setMeasuredDimension(childrenBounds, widthSpec, heightSpec);
        }
    }
}
