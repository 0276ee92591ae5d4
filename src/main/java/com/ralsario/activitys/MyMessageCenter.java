/*
 * Shows the user's message list in a pull-to-refresh RecyclerView, loads it from the server with
 * the GetMsgList command, and can mark every listed message read with SetMsgsRead. onCreate binds
 * the views in findViewId before initData starts the first load, because the request callbacks use
 * mRequestLoading, refresh, footer and mDatas. doGetMessageList serves three modes chosen by its
 * two flags: first load (both false), pull refresh (isFresh) and load-more (isMore). Each result
 * lands in mDatas, the list the adapter is built from in setAdapterOrNotyfy. Tapping a row opens
 * its Url through AppUtil.urlToActivity and clears its unread dot locally.
 */
package com.ralsario.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.CanHolderHelper;
import com.ralsario.adapter.NewMyMessageCenterAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.listener.CanOnItemListener;
import com.ralsario.models.MessageDetail;
import com.ralsario.models.response.GetMsgListResp;
import com.ralsario.models.response.body.GetMsgListRespBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.RequestLoading;
import com.ralsario.widget.pullrefreshlayout.CanRecyclerViewHeaderFooter;
import com.ralsario.widget.pullrefreshlayout.CanRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, load-more and refresh listener; onLoadMore and onRefresh both lead into
 * doGetMessageList, each with a different flag set.
 */
public class MyMessageCenter extends RalsaRioBaseActivity implements View.OnClickListener,
		CanRecyclerViewHeaderFooter.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
	private TextView mTitle;
	private RecyclerView recycler_view;
	private ImageView mBack;
	private Button btn_tga_read;//设置全部已读
	private CanRefreshLayout refresh;
	private CanRecyclerViewHeaderFooter footer;
	private Animation refreshingAnimation;
	private TextView tv_loadmore;
	private ImageView mProgressBar;
	private NewMyMessageCenterAdapter mAdapter;
	private LinearLayout messageIsNullLayout;
	/**
	 * Rows shown by the list: created in findViewId, filled by doGetMessageList and given to the
	 * adapter in setAdapterOrNotyfy. The CreateTime of its last row is the paging cursor that
	 * load-more sends.
	 */
	private ArrayList<MessageDetail> mDatas;
	private RelativeLayout loading_layout;
	private RequestLoading mRequestLoading;// 加载动画以及网络错误界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		findViewId();
		initData();
	}

	/**
	 * Holds the MsgItems of the latest response while they are copied into mDatas; the first-load
	 * and refresh paths set it to null afterwards.
	 */
	private ArrayList<MessageDetail> cachedatas = new ArrayList<MessageDetail>();

	/**
	 * An empty mDatas shows the empty-message layout and hides both the list and the refresh
	 * layout. The adapter is built once, on the first non-empty result, from mDatas; later calls
	 * hand it mDatas again, as a refresh refills the list with new rows.
	 */
	private void setAdapterOrNotyfy() {
		if (mDatas.size() < 1) {
			messageIsNullLayout.setVisibility(View.VISIBLE);
			recycler_view.setVisibility(View.GONE);
			refresh.setVisibility(View.GONE);
		} else {
			if (mAdapter == null) {
				mAdapter = new NewMyMessageCenterAdapter<MessageDetail>(recycler_view, R.layout.activity_messagecenter_list, mDatas) {
					@Override
					protected void setView(CanHolderHelper helper, int position, MessageDetail message) {
						// HasRead 0 means unread and shows the red dot; INVISIBLE rather than GONE
						// keeps the dot's space, so the row layout does not shift.
						if (message.HasRead == 0) {
							helper.setVisibility(R.id.red_drop, View.VISIBLE);
						} else {
							helper.setVisibility(R.id.red_drop, View.INVISIBLE);
						}
						helper.setText(R.id.tv_message_title, message.Title);
						helper.setText(R.id.tv_message_content, message.Summary);
						helper.setText(R.id.tv_message_time, message.ShowTime);
						ImageView message_Icon = (ImageView) helper.getImageView(R.id.iv_message_icon);
						// The icon URL is the configured image base plus the message's Icon path;
						// when Icon is empty the empty string is passed instead, so no base-only
						// URL is requested.
						String mImageUrl = AppUtil.getPublicAllocation().ImageUrl + message.Icon;
						if (TextUtils.isEmpty(message.Icon)) {
							mImageUrl = "";
						}
						ImageLoaderUtil.display(mImageUrl, message_Icon, ImageLoaderOptionsUtil.getMessageIconImageOptions());
					}

					@Override
					protected void setItemListener(CanHolderHelper helper) {

					}
				};
				mAdapter.setOnItemListener(new CanOnItemListener() {

					@Override
					public void onRVItemClick(ViewGroup parent, View itemView, int position) {
						// A row without a Url only shows a toast. With a Url, an unread row is
						// marked read in mDatas and its dot is hidden on this item view, with no
						// server call, before the link is opened.
						MessageDetail currentMessage = mDatas.get(position);
						if (!TextUtils.isEmpty(currentMessage.Url)) {
							if (currentMessage.HasRead == 0) {
								((MessageDetail) mDatas.get(position)).HasRead = (1);
								itemView.findViewById(R.id.red_drop).setVisibility(View.INVISIBLE);
							}
							Uri uri = Uri.parse(currentMessage.Url);
							AppUtil.urlToActivity(MyMessageCenter.this, uri);
						} else {
							ToastUtil.show(MyMessageCenter.this, MyMessageCenter.this.getResources().getString(R.string.get_message_list_fail));
						}
					}

				});
				recycler_view.setAdapter(mAdapter);
			} else {
				mAdapter.setList(mDatas);
			}
		}

	}

	private void initData() {
		doGetMessageList(false, false);
	}

	private void doGetMessageList(final boolean isFresh, final boolean isMore) {
		// The first load reports no network on the full-screen RequestLoading view with its retry.
		// Refresh and load-more only toast, and they must end their own spinners so the gestures
		// can be used again.
		if (!isFresh && !isMore) {
			if (!NetworkHelper.isNetworkAvailable()) {
				// 显示无网络界面及重试按钮
				mRequestLoading.statusToNoNetwork(true);
				return;
			}
		} else {
			if (!NetworkHelper.isNetworkAvailable()) {
				ToastUtil.show(this, getResources().getString(R.string.prompt_error_network)); // 刷新或加载更多时提示无网络
				// onRefresh turned load-more off, so it is turned back on here.
				if (isFresh) {
					refresh.refreshComplete();
					footer.setLoadEnable(true);
				} else {
					footer.loadMoreComplete();
				}
				return;
			}
		}

		try {
			JSONObject jsonObject = new JSONObject();
			// Command, SequenceID and CheckDigit from the session form the envelope; the request
			// is sent as a one-element JSON array.
			jsonObject.put("Command", "GetMsgList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject body = new JSONObject();
			body.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID);
			String channelId = SPUtil.get("channelId");
			String userId = AppUtil.getUserId();
			// Terminal joins the user ID and the channel ID with a comma; for example, user 42 on
			// channel A gives "42,A".
			body.put("Terminal", userId + "," + channelId);
			// Load-more asks for the messages before the last one shown; the other loads start over.
			body.put("PreviousTime", isMore && !mDatas.isEmpty() ? mDatas.get(mDatas.size() - 1).CreateTime : "");
			body.put("DeviceID", DeviceInfoUtils.getImei(getApplicationContext()));
			jsonObject.put("Body", body);
			JSONArray array = new JSONArray();
			// GetMsgListResp.class tells JSONRequestManager what to parse the reply into;
			// requestSuccess gets the parsed objects as a list and reads only the first.
			JSONRequestManager.post(Config.LOOKUPS, this, array.put(jsonObject).toString(), new RequestModelListener() {

				@Override
				public void requestSuccess(List<Object> json) {
					// Hides the loading or error screen on any success, even when the body turns
					// out to hold no items.
					mRequestLoading.statusToNormal();
					if (json != null && json.get(0) != null) {
						if (((GetMsgListResp) json.get(0)).Body != null) {
							if (((GetMsgListRespBody) ((GetMsgListResp) json.get(0)).Body).MsgItems != null) {
								if (((GetMsgListRespBody) ((GetMsgListResp) json.get(0)).Body).MsgItems != null) {
									cachedatas = ((GetMsgListRespBody) ((GetMsgListResp) json.get(0)).Body).MsgItems;
									LogUtil.debug("当前一共有多少条消息+------------------" + cachedatas.size());
									// Refresh replaces the contents of mDatas with the new page
									// and reuses the adapter through setAdapterOrNotyfy. It then
									// turns load-more back on and puts the footer back into its
									// spinning progress state.
									if (isFresh) {
										mDatas.clear();
										cachedatas = ((GetMsgListRespBody) ((GetMsgListResp) json.get(0)).Body).MsgItems;
										if (cachedatas != null && mDatas != null) {
											for (int i = 0; cachedatas != null && i < cachedatas.size(); i++) {
												MessageDetail message = cachedatas.get(i);
												mDatas.add(message);
											}
											setAdapterOrNotyfy();
											refresh.refreshComplete();
											footer.setLoadEnable(true);
											tv_loadmore.setVisibility(View.GONE);
											mProgressBar.setVisibility(View.VISIBLE);
											mProgressBar.startAnimation(refreshingAnimation);
										}
										cachedatas = null;
									} else if (isMore) {
										mDatas.addAll(cachedatas);
										mAdapter.addMoreList(cachedatas);
										if (((GetMsgListRespBody) ((GetMsgListResp) json.get(0)).Body).RemainPage == 0) {
											tv_loadmore.setVisibility(View.VISIBLE);
											mProgressBar.clearAnimation();
											mProgressBar.setVisibility(View.GONE);
											footer.setLoadEnable(false);
										}
										footer.loadMoreComplete();
									} else {
										mDatas.addAll(cachedatas);
										cachedatas = null;
										setAdapterOrNotyfy();
									}
								}
							}
						}
					}
				}

				@Override
				public void requestError(int status, String error) {
					// The error text passed in is replaced by the session's message for the status
					// code, and that message goes on the full-screen error view.
					error = RalsaRioSession.getInstance().error(status, RalsarioApplication.getInstance().getResources());
					mRequestLoading.statusToOtherError(error, false);
					if (isFresh) {
						refresh.refreshComplete();
						footer.setLoadEnable(true);
					} else if (isMore) {
						footer.loadMoreComplete();
					}
				}

			}, GetMsgListResp.class);
		} catch (AuthFailureError e) {
			// An auth failure while the request is being built shows the no-network screen with
			// retry; a JSONException is only logged and leaves the screen as it was.
			e.printStackTrace();
			mRequestLoading.statusToNoNetwork(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void findViewId() {
		mTitle = (TextView) findViewById(R.id.title);
		mBack = (ImageView) findViewById(R.id.left_button);
		footer = (CanRecyclerViewHeaderFooter) findViewById(R.id.footer);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		// The retry button on the loading view runs a new first load.
		mRequestLoading = new RequestLoading(this, loading_layout);
		mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
			@Override
			public void reLoading() {
				doGetMessageList(false, false);
			}
		});
		// The loading layout is visible from the start; statusToNormal hides it on the first
		// successful response.
		loading_layout.setVisibility(View.VISIBLE);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
		recycler_view = (RecyclerView) findViewById(R.id.can_content_view);
		tv_loadmore = (TextView) findViewById(R.id.tv_loadmore);
		mProgressBar = (ImageView) findViewById(R.id.pb);
		btn_tga_read = (Button) findViewById(R.id.right_button);
		btn_tga_read.setText(R.string.mark_allmessage_read);
		btn_tga_read.setVisibility(View.VISIBLE);
		btn_tga_read.setOnClickListener(this);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler_view.setLayoutManager(manager);
		messageIsNullLayout = (LinearLayout) findViewById(R.id.ll_message_is_null);
		mTitle.setText(R.string.message_center);
		mBack.setOnClickListener(this);
		refresh.setOnRefreshListener(this);
		// mDatas must exist before initData runs, because doGetMessageList reads it.
		mDatas = new ArrayList<MessageDetail>();
		footer.attachTo(recycler_view, false);
		footer.setLoadMoreListener(this);
		refreshingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.right_button:
			// 标为全部已读
			DoMessageToRead();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds MsgIDs from every MsgID in mDatas, each followed by a comma: IDs 5 and 9 give "5,9,",
	 * and an empty list gives the empty string. All rows are marked read locally and the adapter
	 * redrawn only when the server answers Status 0; any other status toasts the server's Tips
	 * text.
	 */
	private void DoMessageToRead() {
		if (!NetworkHelper.isNetworkAvailable()) {
			ToastUtil.show(this, getString(R.string.no_net_string));
		} else {
			try {
				String msageIDS = "";
				if (mDatas.size() > 0) {
					for (int i = 0; i < mDatas.size(); i++) {
						msageIDS += mDatas.get(i).MsgID + ",";
					}
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Command", "SetMsgsRead");
				jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
				jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

				JSONObject body = new JSONObject();
				body.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID);
				String channelId = SPUtil.get("channelId");
				String userId = AppUtil.getUserId();
				body.put("Terminal", userId + "," + channelId);
				body.put("MsgIDs", msageIDS);
				body.put("DeviceID", DeviceInfoUtils.getImei(getApplicationContext()));
				jsonObject.put("Body", body);
				JSONArray array = new JSONArray();
				try {
					JSONRequestManager.postArray(Config.LOOKUPS, this, array.put(jsonObject).toString(), new RequestJsonListener() {
						@Override
						public void requestSuccess(JSONArray result) {
							DialogUtil.hideLoadingDialog();
							if (result != null && result.length() != 0) {
								JSONObject object = result.optJSONObject(0);
								try {
									// Body arrives as a JSON string inside the first array
									// element, so it is parsed a second time.
									String bodyJson = object.getString("Body");
									JSONObject json = new JSONObject(bodyJson);
									int status = json.optInt("Status");
									String Tips = json.optString("Tips");
									if (status == 0) {
										if (mDatas.size() > 0) {
											for (int i = 0; i < mDatas.size(); i++) {
												LogUtil.debug("当前消息数目为-------" + mDatas.size());
												mDatas.get(i).HasRead = 1;
											}
											mAdapter.notifyDataSetChanged();
										}
									} else {
										ToastUtil.show(MyMessageCenter.this, Tips);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void requestError(VolleyError error) {
							// A failed request only toasts, so every row keeps its read state.
							ToastUtil.show(MyMessageCenter.this, getString(R.string.prompt_error_network));
						}
					});
				} catch (AuthFailureError e) {
					e.printStackTrace();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null)
			mAdapter = null;
	}


	@Override
	public void onLoadMore() {
		doGetMessageList(false, true);//加载更多
	}

	@Override
	public void onRefresh() {
		// Load-more is turned off while a refresh runs, so that both cannot fetch at once; the
		// refresh paths in doGetMessageList turn it back on.
		footer.setLoadEnable(false);
		doGetMessageList(true, false);// 下拉刷新
	}
}
