/*
 * Feeds a RecyclerView with a restaurant's reviews as a header row, review rows and an optional
 * trailing row. Position 0 is always the header, which shows the restaurant score, a show-content
 * toggle and up to five suggested dish names. Positions 1 to n bind the JudgeBean at index
 * position − 1. A trailing row follows the reviews when `page < totalPage` (a loading-more
 * footer), and it also appears when there are no reviews (the footer, or else the no-review row).
 * Callers push data through setData and setSuggestFoodList. Toggle taps go out through the
 * OnClickIsShowAll listener, and tapping a review picture opens SpaceImageDetailActivity with the
 * screen geometry of the picture slots.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.SpaceImageDetailActivity;
import com.ralsario.fragment.JudgeListFragment;
import com.ralsario.models.ImageBDInfo;
import com.ralsario.models.ImageInfo;
import com.ralsario.models.JudgeBean;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.CircleImageView;
import com.ralsario.widget.FlowLayout;
import com.ralsario.widget.imageview.SquareCenterImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 评价列表适配器
 */
public class JudgeListAdapter extends RecyclerView.Adapter<JudgeListAdapter.MyViewHolder>{

    /**
     * Reviews shown in rows 1..n, where row p reads index p − 1. setData replaces the reference
     * rather than copying the list.
     */
    private LinkedList<JudgeBean> mJudgeList;//评价列表
    private LinkedList<String> mSuggestFoodList;//建议菜品列表
    private Context mContext;
    // item类型
    private final int TYPE_HEAD = 1;
    private final int TYPE_BODY = 2;
    private final int TYPE_NULL = 3;
    private final int TYPE_FOOT = 4;
    /**
     * page and totalPage together decide whether a trailing loading-more row is counted and which
     * type it gets.
     */
    private int page;
    private int totalPage;
    private FoodNew mFood;
    private float mWidth;
    private float restaurantScore;
    /**
     * A value of 1 makes the header toggle render as selected; any other value leaves it
     * unselected.
     */
    private int isShowComment;
    private JudgeListFragment mJudgeListFragment;
    /**
     * View ids of the nine picture slots in a review row; ImagaId[i] fills imgview[i], so the
     * order must match the slot order used when binding.
     */
    private int[] ImagaId = new int[]{R.id.img_0, R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5,
            R.id.img_6, R.id.img_7, R.id.img_8};

    private ImageBDInfo bdInfo;

    /**
     * Stores the list reference and paging state. The item count and view types read these fields
     * on their next call.
     */
    public void setData(LinkedList<JudgeBean> mJudgeList, int page, int totalPage) {
        this.mJudgeList = mJudgeList;
        this.page = page;
        this.totalPage = totalPage;
    }

    /**
     * Supplies the header data: dish names (only the first five are shown), the toggle state as 1
     * or 0, and the score.
     */
    public void setSuggestFoodList(LinkedList<String> mSuggestFoodList, int isComment,float restaurantScore) {
        this.mSuggestFoodList = mSuggestFoodList;
        this.isShowComment = isComment;
        this.restaurantScore = restaurantScore;
    }

    /**
     * Starts both lists empty so getItemCount and getItemViewType work before any data arrives.
     * mFood is kept for its screen height and to override the image-viewer transition.
     */
    public JudgeListAdapter(Context context, FoodNew mFood, JudgeListFragment mJudgeListFragment) {
        this.mContext = context;
        this.mFood = mFood;
        mJudgeList = new LinkedList<>();
        mSuggestFoodList = new LinkedList<>();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        this.mJudgeListFragment = mJudgeListFragment;
        bdInfo = new ImageBDInfo();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = null;
        MyViewHolder myViewHolder = null;

        // Inflates the layout matching the type from getItemViewType and sets its LayoutParams,
        // because inflating with a null parent drops the root's layout params.
        switch (viewType) {
            case TYPE_HEAD:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.judge_list_header, null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                myViewHolder = new MyViewHolder(convertView, viewType);
                break;
            case TYPE_BODY:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.judge_list_item, null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                myViewHolder = new MyViewHolder(convertView, viewType);
                break;

            case TYPE_NULL:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.no_judge_item, null);
                // The empty-state row is sized to the screen height minus the status bar and a
                // fixed 263 dp, so it fills the space below the other content.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtils.getScreenHeight(mFood) - DeviceInfoUtils.getStatusBarHeight(mContext) - DensityUtils.dip2px(263));
                convertView.setLayoutParams(layoutParams);
                myViewHolder = new MyViewHolder(convertView, viewType);
                break;
            case TYPE_FOOT:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.loading_more, null);
                // The loading-more footer has a fixed height of 30 dp.
                convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(30)));
                myViewHolder = new MyViewHolder(convertView, viewType);
                break;
        }

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // Position 0 is always TYPE_HEAD, so only the header views are bound here.
        if (position == 0) {
            myViewHolder.judge_score_tv.setText(StringUtils.getDecimalNumber(restaurantScore, 1) + "");
            if (isShowComment == 1) {
                myViewHolder.judge_content_show_cb.setSelected(true);
            } else {
                myViewHolder.judge_content_show_cb.setSelected(false);
            }

            // With no suggestions, both dish rows are hidden and the hint text is shown instead.
            if (mSuggestFoodList == null || mSuggestFoodList.isEmpty()) {
                myViewHolder.hot_food_ll_1.setVisibility(View.GONE);
                myViewHolder.hot_food_ll_2.setVisibility(View.GONE);
                myViewHolder.no_suggest_food_hint.setVisibility(View.VISIBLE);
            } else {
                // At most five names are placed. Indices 0–2 go into hot_food_ll_1 children 0–2,
                // and indices 3–4 go into hot_food_ll_2 children 0–1 (i − 3). For example, a
                // four-name list puts its last name in child 0 of the second row. An empty name
                // makes its slot INVISIBLE rather than GONE, so the remaining names keep their
                // positions.
                for (int i = 0; i < (mSuggestFoodList.size() > 5 ? 5 : mSuggestFoodList.size()); i++) {
                    String resName = mSuggestFoodList.get(i);
                    if (i < 3) {
                        myViewHolder.hot_food_ll_1.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(resName)) {
                            myViewHolder.hot_food_ll_1.getChildAt(i).setVisibility(View.VISIBLE);
                            ((TextView) myViewHolder.hot_food_ll_1.getChildAt(i)).setText(resName);
                        } else {
                            myViewHolder.hot_food_ll_1.getChildAt(i).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        myViewHolder.hot_food_ll_2.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(resName)) {
                            myViewHolder.hot_food_ll_2.getChildAt(i - 3).setVisibility(View.VISIBLE);
                            ((TextView) myViewHolder.hot_food_ll_2.getChildAt(i - 3)).setText(resName);
                        } else {
                            myViewHolder.hot_food_ll_2.getChildAt(i - 3).setVisibility(View.INVISIBLE);
                        }
                    }
                }
                myViewHolder.no_suggest_food_hint.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) != TYPE_NULL && getItemViewType(position) != TYPE_FOOT) {
            JudgeBean judgeBean = mJudgeList.get(position - 1);
            // Avatar and picture fields hold relative paths, which are appended to the image base
            // URL from the shared public allocation.
            String Url = AppUtil.getPublicAllocation().ImageUrl;
            String headerimage = judgeBean.Avatar;

            if (!TextUtils.isEmpty(headerimage)) {
                String judgeImageUrl = Url + headerimage;
                // Adds a 50×50 size to the avatar URL before it is handed to the image loader.
                judgeImageUrl = ImageLoaderUtil.addSize2Url(judgeImageUrl, 50, 50);
                ImageLoaderUtil.display(judgeImageUrl, myViewHolder.judge_account_image, ImageLoaderOptionsUtil.getCommentUserImageOptions());

            } else {
                // A missing avatar gets the default drawable explicitly, so a recycled holder does
                // not keep a previous user's avatar.
                myViewHolder.judge_account_image.setImageResource(R.drawable.user_judge_img);
            }
            // Splitting an empty Picture string yields one empty element, so the list is never
            // empty. Empty entries are skipped in the loop below.
            List<String> mImageUrlList = Arrays.asList(judgeBean.Picture.split(","));

            // Shows the masked mobile number via setUserName instead of the raw value.
            myViewHolder.judge_account_tv.setText(setUserName(judgeBean.Mobile));

            // The VIP badge is shown only when VipStatus is 1.
            myViewHolder.judge_account_isvip_iv.setVisibility(judgeBean.VipStatus == 1 ? View.VISIBLE : View.GONE);

            myViewHolder.judge_ratingbar.setRating(judgeBean.FoodQualityLevel);

            myViewHolder.judge_time_tv.setText(judgeBean.CreationDate);

            // Each optional section is set to VISIBLE or GONE on every bind, because holders are
            // reused across reviews.
            if (!TextUtils.isEmpty(judgeBean.RecommendFood)) {
                myViewHolder.judge_food_rl.setVisibility(View.VISIBLE);
                myViewHolder.judge_food.setText(judgeBean.RecommendFood);
            } else {
                myViewHolder.judge_food_rl.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(judgeBean.Contents)) {
                myViewHolder.judge_content_rl.setVisibility(View.VISIBLE);
                myViewHolder.judge_content.setText(judgeBean.Contents);
            } else {
                myViewHolder.judge_content_rl.setVisibility(View.GONE);
            }

            // A reply is shown only when IsReply is 1, with the customer-service prefix added to
            // the text.
            if (judgeBean.IsReply == 1) {
                myViewHolder.judge_service_content.setText("客服回复：" + judgeBean.Reply);
                myViewHolder.judge_service_content.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.judge_service_content.setVisibility(View.GONE);
            }


            if (mImageUrlList != null && mImageUrlList.size() > 0) {
                String url = AppUtil.getPublicAllocation().ImageUrl;
                myViewHolder.judge_image_tl.setVisibility(View.VISIBLE);

                // Hides all nine slots first, so a recycled row never shows pictures left over
                // from an earlier review.
                for (int i = 0; i < 9; i++) {
                    myViewHolder.imgview[i].setVisibility(View.GONE);
                }

                // Picture i is drawn into slot i. An empty path leaves its slot hidden, and each
                // shown slot is forced to 72 × 72 dp.
                for (int i = 0; i < mImageUrlList.size(); i++) {
                    String judgeUrl = mImageUrlList.get(i);
                    if (!TextUtils.isEmpty(judgeUrl)) {
                        myViewHolder.imgview[i].setVisibility(View.VISIBLE);
                        myViewHolder.imgview[i].getLayoutParams().width = DensityUtils.dip2px( 72);
                        myViewHolder.imgview[i].getLayoutParams().height = DensityUtils.dip2px( 72);

                        String judgeImageUrl = url + judgeUrl;
                        // Adds a 72×72 size to the picture URL, matching the slot size.
                        judgeImageUrl = ImageLoaderUtil.addSize2Url(judgeImageUrl, 72, 72);
                        ImageLoaderUtil.display(judgeImageUrl, myViewHolder.imgview[i], ImageLoaderOptionsUtil.getCommentContentOptions(true));

                        // Each listener gets the tapped index, the shared slot array and its own
                        // copy of the URL list for the image viewer.
                        myViewHolder.imgview[i].setOnClickListener(new GridOnclick(i, myViewHolder.imgview, new ArrayList<String>(mImageUrlList)));
                    }
                }
            } else {
                myViewHolder.judge_image_tl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the header, plus the reviews, plus one footer while more pages remain. With
        // no reviews it is always 2. For example, 10 reviews on page 1 of 3 gives 12 rows; on page
        // 3 of 3 it gives 11.
        return mJudgeList != null && mJudgeList.size() > 0 ? page < totalPage ? mJudgeList.size() + 2 : mJudgeList.size() + 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The trailing row sits at dataSize + 1. Every other position after the header is a review
        // row.
        int dataSize = mJudgeList.size();
        int itemViewType;
        if (position == 0) {
            itemViewType = TYPE_HEAD;
        } else if (position == dataSize + 1) {
            // With reviews on the last page, the count stops before this position, so TYPE_NULL is
            // actually reached only when the list is empty.
            itemViewType = page < totalPage ? TYPE_FOOT : TYPE_NULL;
        } else {
            itemViewType = TYPE_BODY;
        }
        return itemViewType;
    }

    /**
     * Looks up only the views that belong to its own row type; the other fields stay null. Binding
     * code must therefore touch only the fields of the row's type.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Nine picture slots of a review row, filled from ImagaId.
         */
        private SquareCenterImageView[] imgview = new SquareCenterImageView[9];
        //header holder;
        private LinearLayout hot_food_ll_1;
        private LinearLayout hot_food_ll_2;
        private TextView judge_score_tv;
        private TextView no_suggest_food_hint;
        private ImageView judge_content_show_cb;
        //body holder;
        private CircleImageView judge_account_image;
        private RelativeLayout judge_food_rl;
        private RelativeLayout judge_content_rl;
        private ImageView judge_account_isvip_iv;
        private TextView judge_account_tv;
        private TextView judge_time_tv;
        private TextView judge_food;
        private TextView judge_content;
        private TextView judge_service_content;
        public RatingBar judge_ratingbar;
        private GridLayout judge_image_tl;
        //loading more;
        private LinearLayout lin_loadingMore;
        private ProgressBar pb_loading;
        private TextView tv_loadingMore;
        private Button btn_upgrade;
        private TextView txt_prompt;
        private ImageView img_icon;
        private FlowLayout flowLayout;

        /**
         * Receives the view type used for inflation and caches the matching child views once,
         * instead of looking them up on every bind.
         */
        public MyViewHolder(View convertView, int TypeViewHolder) {
            super(convertView);
            switch (TypeViewHolder) {
                case TYPE_HEAD:
                    hot_food_ll_1 = (LinearLayout) convertView.findViewById(R.id.hot_food_ll_1);
                    hot_food_ll_2 = (LinearLayout) convertView.findViewById(R.id.hot_food_ll_2);
                    judge_score_tv = (TextView) convertView.findViewById(R.id.judge_score_tv);
                    no_suggest_food_hint = (TextView) convertView.findViewById(R.id.no_suggest_food_hint);
                    judge_content_show_cb = (ImageView) convertView.findViewById(R.id.judge_content_show_cb);

                    // The holder itself handles clicks on the toggle and on both dish rows.
                    judge_content_show_cb.setOnClickListener(this);
                    hot_food_ll_1.setOnClickListener(this);
                    hot_food_ll_2.setOnClickListener(this);
                    break;
                case TYPE_BODY:
                    judge_account_image = (CircleImageView) convertView.findViewById(R.id.judge_account_image);
                    judge_food_rl = (RelativeLayout) convertView.findViewById(R.id.judge_food_rl);
                    judge_content_rl = (RelativeLayout) convertView.findViewById(R.id.judge_content_rl);
                    judge_account_isvip_iv = (ImageView) convertView.findViewById(R.id.judge_account_isvip_iv);
                    judge_account_tv = (TextView) convertView.findViewById(R.id.judge_account_tv);
                    judge_time_tv = (TextView) convertView.findViewById(R.id.judge_time_tv);
                    judge_food = (TextView) convertView.findViewById(R.id.judge_food);
                    judge_content = (TextView) convertView.findViewById(R.id.judge_content);
                    judge_service_content = (TextView) convertView.findViewById(R.id.judge_service_content);
                    judge_ratingbar = (RatingBar) convertView.findViewById(R.id.judge_ratingbar);
                    judge_image_tl = (GridLayout) convertView.findViewById(R.id.judge_image_tl);
                    // The grid's child count bounds the lookup, and slot i is found by ImagaId[i]
                    // rather than by its child index.
                    for (int i = 0; i < judge_image_tl.getChildCount(); i++) {
                        imgview[i] = (SquareCenterImageView) convertView.findViewById(ImagaId[i]);
                    }
                    break;
                // The footer caches its loading views. The TYPE_NULL row caches none.
                case TYPE_FOOT:
                    lin_loadingMore = (LinearLayout) convertView.findViewById(R.id.lin_loadingmore);
                    pb_loading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
                    tv_loadingMore = (TextView) convertView.findViewById(R.id.tv_loading_more);
                    break;
            }
        }

        /**
         * Handles header clicks only, since no other row type registers this holder as a listener.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hot_food_ll_1:
                case R.id.hot_food_ll_2:
                    // Tapping either dish row only records an analytics event.
                    MobclickAgent.onEvent(RalsarioApplication.getInstance(), "click_recommendfood");
                    break;

                case R.id.judge_content_show_cb:
                    // Flips the toggle's selected state and reports the new state as 1 (show) or 0
                    // (hide), always passing false as the second argument. setOnClickIsShowAll
                    // must have been called before the header can be tapped.
                    if (!judge_content_show_cb.isSelected()) {
                        judge_content_show_cb.setSelected(true);
                        onClickIsShowAll.isShowAll(1, false);
                    } else {
                        judge_content_show_cb.setSelected(false);
                        onClickIsShowAll.isShowAll(0, false);
                    }
                    break;
            }
        }
    }

    /**
     * Opens the full-size image viewer for one picture of a review, starting at the tapped index.
     */
    class GridOnclick implements View.OnClickListener {

        private int position;
        private ArrayList<String> imageUrls;
        private SquareCenterImageView[] imageViews;

        public GridOnclick(int position, SquareCenterImageView[] imageViews, ArrayList<String> imageUrls) {
            this.position = position;
            this.imageUrls = imageUrls;
            this.imageViews = imageViews;
        }

        @Override
        public void onClick(View v) {
            // 获取当前页面所需要的大图url地址
            Intent intent = new Intent(mContext, SpaceImageDetailActivity.class);
            intent.putExtra("position", position);

            // 参数，是当前图片在显示控件中的坐标，用于实现动画效果
            ArrayList<ImageInfo> imageInfo = null;


            // Records the on-screen location and size of all nine slots, hidden ones included, so
            // list index i in imageViewInfo matches slot i for the opening animation.
            for (int i = 0; i < imageViews.length; i++) {
                if (imageInfo == null) {
                    imageInfo = new ArrayList<ImageInfo>();
                }
                int[] location = new int[2];
                imageViews[i].getLocationOnScreen(location);
                ImageInfo imageSizeInfo = new ImageInfo();
                imageSizeInfo.locationX = location[0];
                imageSizeInfo.locationY = location[1];
                imageSizeInfo.height = imageViews[i].getWidth();
                imageSizeInfo.width = imageViews[i].getHeight();
                imageInfo.add(imageSizeInfo);
            }
            // 判断图片是否已经从缓存中成功获取图片。若失败则提供默认显示图片和不拉伸效果。若成功，则拉伸图片效果。
            // 注意：默认图与加载后图片比较，地址一致，判断成功与否
            boolean isLoadSmallSuccess = false;
            // Compares the constant state of the tapped slot's current drawable with the default
            // placeholder. If they differ, the thumbnail is treated as successfully loaded.
            if (imageViews[position].getDrawable().getCurrent().getConstantState() != mContext.getResources().getDrawable(R.drawable.photo_album_default_icon).getCurrent().getConstantState()) {
                isLoadSmallSuccess = true;
            }

            intent.putParcelableArrayListExtra("imageViewInfo", imageInfo);

            intent.putStringArrayListExtra("imageUrls", imageUrls);
            intent.putExtra("isLoadSmallSuccess", isLoadSmallSuccess);
            intent.putExtra("isClickInto", true);

            // Passing 0, 0 to overridePendingTransition disables the default activity transition,
            // leaving the animation to the viewer using the passed geometry.
            mContext.startActivity(intent);
            mFood.overridePendingTransition(0, 0);
        }
    }

    /**
     * Keeps the first three and last four characters and masks the middle, so "1234567890" becomes
     * "123****7890". Null or empty input returns an empty string.
     */
    private String setUserName(String moblieNumber) {
        String result = "";
        if ((!TextUtils.isEmpty(moblieNumber))) {

            String star3 = moblieNumber.substring(0, 3);
            String star4 = moblieNumber.substring(moblieNumber.length() - 4, moblieNumber.length());
            result = star3 + "****" + star4;
        }
        return result;
    }

    /**
     * Reports the header toggle state as 1 or 0; the adapter itself always passes false as the
     * second argument.
     */
    public interface OnClickIsShowAll {
        void isShowAll(int isShowAll, boolean isAgainRequest);
    }

    private OnClickIsShowAll onClickIsShowAll;

    /**
     * Must be set before the header toggle can be clicked, because the click handler calls this
     * listener unconditionally.
     */
    public void setOnClickIsShowAll(OnClickIsShowAll onClickIsShowAll) {
        this.onClickIsShowAll = onClickIsShowAll;
    }
}
