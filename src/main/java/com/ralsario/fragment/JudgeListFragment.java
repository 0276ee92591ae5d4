/*
 * Shows a paged list of a restaurant's comments inside the FoodNew activity, fetching pages with
 * JSONRequestManager and handing them to JudgeListAdapter. Four triggers all lead into
 * getJudgeList: the first time the fragment becomes visible, the RequestLoading retry, the
 * adapter's isShowAll callback and a scroll listener near the list end. Shared fields page,
 * mTotalPage, mHasContent and isLoading link these paths. A fresh load resets page to 1 and
 * replaces the list, while a "more" load increments page and appends to it. getJudgeList uses
 * views and the list created in onViewCreated.
 */
package com.ralsario.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.FoodNew;
import com.ralsario.adapter.JudgeListAdapter;
import com.ralsario.common.constant.Config;
import com.ralsario.models.JudgeBean;
import com.ralsario.models.response.GetJudgeListResp;
import com.ralsario.models.response.body.GetJudgeListBody;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetJudgeList;
import com.ralsario.util.DialogUtil;
import com.ralsario.widget.RecyclerPauseOnScrollListener;
import com.ralsario.widget.RequestLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JudgeListFragment extends Fragment implements JudgeListAdapter.OnClickIsShowAll{
    public RecyclerView mRecycleView;
    private JudgeListAdapter judgeListAdapter;
    private FoodNew Food;
    private Context mContext;
    /**
     * Makes the first visible event start a load only once; later visibility changes do not
     * reload.
     */
    private boolean isFirstTimeLoadData = true;
    private LinkedList<JudgeBean> mJudgeBeanList;
    private RelativeLayout loadingLayout;
    private RequestLoading mRequestLoading;
    /**
     * page is the 1-based page last requested, mTotalPage comes from the last successful response,
     * and mHasContent is the filter value reused for scroll-triggered "more" loads.
     */
    private int page = 1, mHasContent,mTotalPage;
    private String RecommendFoods;
    public LinearLayoutManager mLinearLayoutManager;
    /**
     * Set only by the scroll listener and cleared in both request callbacks, so scrolling cannot
     * start a second "more" request while one is pending.
     */
    private boolean isLoading;

    public static JudgeListFragment newInstance() {
        return new JudgeListFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load asks for page 1 with hasContent 2, the value whose progress is shown in
        // the full-screen RequestLoading view instead of a dialog.
        if (isVisibleToUser && isFirstTimeLoadData) {
            getJudgeList(2,false);
            isFirstTimeLoadData = false;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The cast requires the host activity to be FoodNew; its currentBusinessDetails supplies
        // the area and restaurant IDs, recommended foods and star score.
        Food = (FoodNew) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.judge_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycleView = (RecyclerView) view.findViewById(R.id.judge_list);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        mRequestLoading = new RequestLoading(Food, loadingLayout);
        // Retry from the error or no-network state reloads page 1 with hasContent 2.
        mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
            @Override
            public void reLoading() {
                getJudgeList(2, false);
            }
        });
        mJudgeBeanList = new LinkedList<>();
        mLinearLayoutManager=new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        judgeListAdapter = new JudgeListAdapter(mContext,Food,this);
        mRecycleView.setAdapter(judgeListAdapter);
        // Stays hidden until the first successful response makes it visible.
        mRecycleView.setVisibility(View.GONE);
        judgeListAdapter.setOnClickIsShowAll(this);
        // Read once per view creation; it is a comma-separated string split later on each fresh
        // load.
        RecommendFoods = Food.currentBusinessDetails.RecommendFoods;
        setListener();
    }
    @Override
    public void isShowAll(int hasContent, boolean isMore) {
        getJudgeList(hasContent, isMore);
        MobclickAgent.onEvent(RalsarioApplication.getInstance(), "click_selectcontent");
    }
    /**
     * hasContent 2 reports progress and errors through RequestLoading, and other values use a
     * modal dialog. isMore chooses between appending the next page and replacing the list with
     * page 1.
     */
    private void getJudgeList(final int hasContent, final boolean isMore) {
        if (isMore) {
            // The page is advanced before the request is sent, and requestError steps it back so a
            // failed "more" load can be retried for the same page.
            page++;
            MobclickAgent.onEvent(RalsarioApplication.getInstance(), "refresh_morecomment");
        } else
            page = 1;
        if (hasContent == 2) {
            mRequestLoading.statusToInLoading();
        }  else if (!isMore) {
            DialogUtil.showLoadingDialog(Food,"正在切换");
        }
        int AreaId = Food.currentBusinessDetails.AreaID, RestaurantID = Food.currentBusinessDetails.RestaurantID;
        JSONArray jsonArray = new JSONArray();
        // The request body is a JSON array holding this single encoded query.
        JSONObject object = new GetJudgeList().encoding(AreaId, RestaurantID, page, hasContent);
        jsonArray.put(object);
        try {
            JSONRequestManager.post(Config.LOOKUPS, mContext, jsonArray.toString(), new RequestModelListener() {
                @Override
                public void requestSuccess(List<Object> json) {
                    isLoading=false;
                    if(hasContent==2){
                        mRequestLoading.statusToNormal();
                    }else{
                        DialogUtil.hideLoadingDialog();
                    }

                    GetJudgeListResp getJudgeListResp = (GetJudgeListResp) json.get(0);
                    GetJudgeListBody getJudgeListBody = getJudgeListResp.Body;
                    // Status 0 means success. Any other status only shows the server's Tips text
                    // in a toast and leaves the list unchanged.
                    if (getJudgeListBody.Status == 0) {
                        mTotalPage=getJudgeListBody.TotalPage;
                        if (!isMore)
                            mJudgeBeanList.clear();
                        mJudgeBeanList.addAll(getJudgeListBody.CommentItems);
                        // For filter 2, an empty first page switches to the no-data state.
                        // mHasContent then takes the server's HasContent, so later scroll loads
                        // request that value rather than 2.
                        if (hasContent == 2) {
                            if (!isMore)
                                if (mJudgeBeanList == null || mJudgeBeanList.size() == 0)
                                    mRequestLoading.statusToNoData(getResources().getString(R.string.no_judge_list));
                            mHasContent = getJudgeListBody.HasContent;
                        } else{
                            mHasContent=hasContent;
                        }
                            judgeListAdapter.setData(mJudgeBeanList,page,mTotalPage);
                        if (!isMore) {
                            // Suggested foods are rebuilt only on fresh loads. For example, "a,b"
                            // becomes [a, b], and null or "" gives an empty list.
                            LinkedList<String> suggestFoodList = new LinkedList<>();
                            if (RecommendFoods != null&&RecommendFoods.length()>0) {
                                suggestFoodList.addAll(Arrays.asList(RecommendFoods.split(",")));
                            }
                            judgeListAdapter.setSuggestFoodList(suggestFoodList, mHasContent, Food.currentBusinessDetails.StarScore);
                        }
                        if(mRecycleView.getVisibility()==View.GONE){
                            mRecycleView.setVisibility(View.VISIBLE);
                        }
                        judgeListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, getJudgeListBody.Tips, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void requestError(int status, String error) {
                    isLoading=false;
                    if(isMore){
                        page--;
                    }
                    if (hasContent == 2) {
                        // Status 130 shows the no-network state and any other status shows the
                        // error text, both with retry enabled. Non-2 filters just dismiss the
                        // dialog.
                        switch (status){
                            case 130:
                                mRequestLoading.statusToNoNetwork(true);
                                break;
                            default:
                                mRequestLoading.statusToOtherError(error, true);
                                break;
                        }
                    }  else{
                        DialogUtil.hideLoadingDialog();
                    }
                }
            }, GetJudgeListResp.class);
        } catch (AuthFailureError authFailureError) {
            // If building the request fails with AuthFailureError, the full-screen no-network
            // state is shown.
            authFailureError.printStackTrace();
            mRequestLoading.statusToNoNetwork(true);
        }
    }

    private void setListener() {
        mRecycleView.setOnScrollListener(new RecyclerPauseOnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A load starts once the last visible position passes itemCount − 2. With 20
                // items, position 19 triggers it and 18 does not. The list must also be scrolling
                // down, no load may be pending, and pages must remain.
                int curcount= mLinearLayoutManager.findLastVisibleItemPosition();
                int totalCount=judgeListAdapter.getItemCount();
                if (curcount > totalCount-2) {
                    if(dy>0&&!isLoading) {
                        if (page < mTotalPage) {
                            isLoading=true;
                            getJudgeList(mHasContent, true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Asks JSONRequestManager to cancel this fragment's requests before teardown, so callbacks
        // do not act on a destroyed fragment.
        JSONRequestManager.cancelAll(this);
        super.onDestroy();
    }
}
