/*
 * Shows the user's trade record list, titled as balance details. The screen requests records
 * through GetUserTradeRecord when it is created, and again from the "刷新" button and from the
 * RequestLoading reload callback. RequestLoading inside loading_layout shows the loading,
 * no-network and error states. A successful response with records shows the noempty layout and
 * binds a new BalanceAdapter. A missing or empty list shows the empty layout instead.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.RalsaRioBaseAdapter;
import com.ralsario.adapter.ViewHolder;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.DsTradeRecord;
import com.ralsario.models.response.TradeRecordItemResp;
import com.ralsario.models.response.body.TradeRecordItemBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetUserTradeRecord;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.widget.RequestLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BalanceDetail extends RalsaRioBaseActivity implements View.OnClickListener {

    private ListView listView;
    private BalanceAdapter adapter;
    private ImageView left_button;
    private Button right_button;
    private TextView title;
    /**
     * Shown when there are no records. It is always toggled opposite to noempty.
     */
    private RelativeLayout empty;
    // 数据加载实体
    private RequestLoading mRequestLoading;
    private RelativeLayout loading_layout;
    /**
     * Container for the record list. It is visible only when at least one record arrived.
     */
    private LinearLayout noempty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balancedetail_activity);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The "AccountDetail" page timing started here is ended under the same name in onPause.
        MobclickAgent.onPageStart("AccountDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountDetail");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        left_button = (ImageView) findViewById(R.id.left_button);
        left_button.setVisibility(View.VISIBLE);
        left_button.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("余额详情");
        right_button = (Button) findViewById(R.id.right_button);
        // A default ColorDrawable replaces the button background, so the refresh button shows as
        // text only.
        right_button.setBackgroundDrawable(new ColorDrawable());
        right_button.setVisibility(View.VISIBLE);
        right_button.setOnClickListener(this);
        right_button.setText("刷新");
        noempty = (LinearLayout) findViewById(R.id.noempty);
        empty = (RelativeLayout) findViewById(R.id.empty);

        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        mRequestLoading = new RequestLoading(BalanceDetail.this, loading_layout);
        // The reload callback reruns the same request as first load and refresh.
        mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
            @Override
            public void reLoading() {
                doGetBalancedata();
            }
        });
        // The first load comes last because it needs mRequestLoading, which is created just above.
        doGetBalancedata();

    }


    /**
     * With no network it only shows the no-network state and sends nothing. Otherwise it shows
     * loading, then hands the result to the callbacks below.
     */
    private void doGetBalancedata() {
        try {
            if (!NetworkHelper.isNetworkAvailable()) {
                mRequestLoading.statusToNoNetwork(true);
            } else {
                mRequestLoading.statusToInLoading();
                String params = new JSONArray().put(new GetUserTradeRecord().encoding()).toString();
                JSONRequestManager.post(Config.LOOKUPS, this, params, new RequestModelListener() {

                    @Override
                    public void requestSuccess(List<Object> json) {
                        // Any missing response, Body or record list falls through to the else
                        // branch and shows the empty layout.
                        if (json != null && json.size() > 0 && json.get(0) != null && ((TradeRecordItemResp) json.get(0)).Body != null
                                && ((TradeRecordItemBody) ((TradeRecordItemResp) json.get(0)).Body).TradeRecordItems != null) {
                            ArrayList<DsTradeRecord> TradeRecordItems = ((TradeRecordItemBody) ((TradeRecordItemResp) json.get(0)).Body).TradeRecordItems;
                            mRequestLoading.statusToNormal();
                            if (TradeRecordItems == null || TradeRecordItems.size() == 0) {
                                noempty.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                noempty.setVisibility(View.VISIBLE);
                                empty.setVisibility(View.GONE);
                                // Each successful load builds a new adapter, so a refresh replaces
                                // the list instead of appending to it.
                                initListView(TradeRecordItems);
                            }

                        } else {
                            mRequestLoading.statusToNormal();
                            noempty.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void requestError(int errorCode, String errorStr) {
                        // Error code 1 is handled as an account error. The loading layout is
                        // hidden and a dialog is shown, instead of the error state with reload.
                        if (errorCode == 1) {
                            loading_layout.setVisibility(View.GONE);
                            DialogUtil.showAccountErrorDialog(BalanceDetail.this);
                            noempty.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            String errorMsg = RalsaRioSession.getInstance().error(errorCode, RalsarioApplication.getInstance().getResources());
                            // Other codes are turned into a message by the session and shown in
                            // the loading widget.
                            mRequestLoading.statusToOtherError(errorMsg, true);
                        }
                    }
                }, TradeRecordItemResp.class);
            }
        } catch (AuthFailureError e) {
            // AuthFailureError from building the request is shown as the no-network state.
            e.printStackTrace();
            mRequestLoading.statusToNoNetwork(true);
        }
    }

    private void initListView(ArrayList<DsTradeRecord> TradeRecordItems) {
        listView = (ListView) findViewById(R.id.lv_balancedetail);
        adapter = new BalanceAdapter(this, TradeRecordItems, R.layout.balancedetail_item);
        listView.setAdapter(adapter);
    }

    /**
     * Binds each DsTradeRecord into balancedetail_item: name, consumption time and a signed,
     * coloured amount.
     */
    public final class BalanceAdapter extends RalsaRioBaseAdapter<DsTradeRecord> {

        public BalanceAdapter(Context context, List<DsTradeRecord> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, DsTradeRecord item, int position) {
            View line = viewHolder.getView(R.id.line);
            TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
            TextView tv_time = (TextView) viewHolder.getView(R.id.tv_time);
            TextView tv_money = (TextView) viewHolder.getView(R.id.tv_money);
            tv_name.setText(item.Name);
            tv_time.setText(item.ConsumptionTime);
            // The divider is hidden only on the last row. For example, with 3 records the row at
            // position 2 has no line.
            if (position == mDatas.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // Modes 1 and 3 show "+" in green 0xff799c56, and modes 2 and 4 show "-" in red
            // 0xffdd004f. For example, Mode 2 with Amount 20 reads "-20". Any other Mode leaves
            // tv_money untouched.
            switch (item.Mode) {
                case 1:
                    tv_money.setText("+" + item.Amount);
                    tv_money.setTextColor(0xff799c56);
                    break;
                case 2:
                    tv_money.setText("-" + item.Amount);
                    tv_money.setTextColor(0xffdd004f);
                    break;
                case 3:
                    tv_money.setText("+" + item.Amount);
                    tv_money.setTextColor(0xff799c56);
                    break;
                case 4:
                    tv_money.setText("-" + item.Amount);
                    tv_money.setTextColor(0xffdd004f);
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen. Refresh reruns the full load, including the network check.
        switch (v.getId()) {
            case R.id.left_button:
                this.finish();
                break;
            case R.id.right_button:
                doGetBalancedata();
                break;
        }
    }
}
