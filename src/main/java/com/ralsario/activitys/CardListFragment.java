/*
 * An activity that fetches the user's cards from the server and lists the ones the user owns.
 * onCreate wires the title bar and the RequestLoading widget, then calls doGetCardList at once;
 * the widget's retry callback calls the same method again. On a zero return code the callback
 * filters the session's cardList into row maps and binds them through SimpleAdapter2, which shows
 * or hides an expired marker on each row. The VIP button opens one of two screens depending on the
 * VIP status in the stored profile.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.Card;
import com.ralsario.models.Profile;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.widget.RequestLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CardListFragment extends RalsaRioBaseActivity implements View.OnClickListener {
    /**
     * Hosts the RequestLoading widget, which switches this screen between loading, normal, error
     * and no-network states.
     */
    private RelativeLayout loading_layout;
    private RequestLoading mRequestLoading;
    /**
     * Shown when no owned card is listed or when any listed card has expired; prompt is the
     * empty-list message shown alongside it.
     */
    private RelativeLayout transact_vip;
    private RelativeLayout prompt;
    private RelativeLayout expired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_list_fragment);
        loading_layout = findViewById(R.id.loading_layout);
        mRequestLoading = new RequestLoading(this, loading_layout);
        // A retry from the error or no-network state sends the same GetCardList request again.
        mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
            @Override
            public void reLoading() {
                doGetCardList();
            }
        });
        ImageView mTitleLeftButton = (ImageView) this.findViewById(R.id.left_button);
        findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleLeftButton.setOnClickListener(this);
        TextView mTitleTextView = (TextView) this.findViewById(R.id.title);
        mTitleTextView.setText(R.string.title_card);
        transact_vip = findViewById(R.id.transact_vip);
        transact_vip.setOnClickListener(this);
        prompt = (RelativeLayout) findViewById(R.id.prompt);
        expired = (RelativeLayout) findViewById(R.id.isexpired);
        // The list is fetched only here and on retry; onResume does not refresh it, so returning
        // from the VIP screens keeps the old rows.
        doGetCardList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void doGetCardList() {
        // Loading state is set first so that a retry also shows the spinner until a callback
        // replaces it.
        mRequestLoading.statusToInLoading();
        List<String> commandList = new ArrayList<String>();
        commandList.add("GetCardList");
        String requestStr = RalsaRioSession.getInstance().getParameter(commandList, this);
        try {
            JSONRequestManager.postArray(Config.LOOKUPS, this, requestStr, new RequestJsonListener() {
                @Override
                public void requestSuccess(JSONArray result) {
                    LogUtil.debug(result.toString());
                    // A return code of 0 means success; the success branch then reads the card
                    // list from the session rather than from the raw JSON array.
                    int returnCode = RalsaRioSession.getInstance().handleMessages(result);
                    if (returnCode != 0) {
                        String reason = RalsaRioSession.getInstance().error(returnCode, RalsarioApplication.getInstance().getResources());
                        mRequestLoading.statusToOtherError(reason, false);
                        // Code 1 is handled as an account error: a dialog shows, the session is
                        // marked logged out, and the stored profile's name is cleared and saved.
                        if (returnCode == 1) {
                            DialogUtil.showAccountErrorDialog(CardListFragment.this);
                            RalsaRioSession.getInstance().isLogined = false;
                            Profile profile = AppUtil.getProfile();
                            profile.PersonalInformation.Name = "";
                            AppUtil.updateProfile(profile);
                        }
                    } else if (returnCode == 0) {
                        mRequestLoading.statusToNormal();
                        // Each row is a string map keyed by the names the adapter binds; IsExpired
                        // is stored as text under "isDated" so SimpleAdapter2 can parse it back.
                        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                        boolean is_Dated = false;
                        if (RalsaRioSession.getInstance().cardList != null) {
                            for (Card card : RalsaRioSession.getInstance().cardList) {
                                // Only cards with OwnedBy equal to 1 become rows; for example
                                // cards with OwnedBy 1, 0 and 1 give two rows.
                                if (card.OwnedBy == 1) {
                                    Map<String, String> item = new HashMap<String, String>();
                                    item.put("name", card.Card);
                                    item.put("species", card.Category);
                                    item.put("time", card.EndDate);
                                    item.put("isDated", card.IsExpired + "");
                                    if (card.IsExpired == 1) {
                                        is_Dated = true;
                                    }
                                    list.add(item);
                                }
                            }
                        }
                        // With at least one row the prompt hides and the VIP button shows only if
                        // some listed card has IsExpired 1; with no rows both are shown.
                        if (list.size() > 0) {
                            prompt.setVisibility(View.GONE);
                            transact_vip.setVisibility(View.GONE);
                            if (is_Dated)
                                transact_vip.setVisibility(View.VISIBLE);
                        } else {
                            prompt.setVisibility(View.VISIBLE);
                            transact_vip.setVisibility(View.VISIBLE);
                        }
                        ListView listView = (ListView) findViewById(R.id.list);
                        // "isDated" is left out of the from array, so SimpleAdapter binds only the
                        // three text fields and the expired marker is set in
                        // SimpleAdapter2.getView.
                        SimpleAdapter simpleAdapter = new SimpleAdapter2(CardListFragment.this, list, R.layout.frame_card_list_row, new String[]{"name", "species", "time"}, new int[]{R.id.card_name, R.id.card_species, R.id.card_time});
                        listView.setAdapter(simpleAdapter);
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    // Volley errors here and the AuthFailureError caught below both end in the
                    // same no-network state.
                    e.printStackTrace();
                    mRequestLoading.statusToNoNetwork(true);
                }
            });

        } catch (AuthFailureError e) {
            e.printStackTrace();
            mRequestLoading.statusToNoNetwork(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                this.finish();
                break;


            case R.id.transact_vip:
                Intent intent = null;
                // A VipStatus of 3 opens ToBeVipActivity; any other value opens VipCenterActivity.
                if (AppUtil.getProfile().PersonalInformation.VipStatus != 3)
                    intent = new Intent(this, VipCenterActivity.class);
                else
                    intent = new Intent(this, ToBeVipActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Keeps its own reference to the row list so getView can read each row's "isDated" value after
     * the superclass has filled the text fields.
     */
    public final class SimpleAdapter2 extends SimpleAdapter {
        List<? extends Map<String, String>> data;


        public SimpleAdapter2(Context context, List<? extends Map<String, String>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.data = data;
        }

        public View getView(int position, View view, ViewGroup parent) {
            View localView = super.getView(position, view, parent);
            TextView is_dated = localView
                    .findViewById(R.id.card_is_dated);
            // Parses the text made from IsExpired: "1" shows the marker, "0" or any other number
            // hides it, and text that is not a number would throw NumberFormatException.
            Integer num = Integer.valueOf(data.get(position).get("isDated"));
            if (num == 1)
                is_dated.setVisibility(View.VISIBLE);
            else
                is_dated.setVisibility(View.GONE);
            return localView;
        }
    }
}
