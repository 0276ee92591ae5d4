/*
 * Shows a search screen for restaurants and food, sends the typed, chosen-from-history or hot-word
 * query to the server, and shows the results, a list of suggested words, or an error or empty
 * state. On creation it fetches hot words into a flow layout and loads past searches into a list.
 * The three entry points (Enter key, history tap, hot-word tap) are throttled by one shared click
 * timestamp and set the `keyword` field, which `saveSearchWord` and `doSearch` both read. Search
 * history is kept as one ";"-joined preference string, read back by `getSearchHistory` whenever
 * the history list is rebuilt.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.SearchAdapter;
import com.ralsario.adapter.SearchWordAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.HotwordsItems;
import com.ralsario.models.SearchFood;
import com.ralsario.models.SearchWord;
import com.ralsario.models.request.DoSearchRequest;
import com.ralsario.models.request.GetSearchHotwordsRequest;
import com.ralsario.models.request.body.DoSearchRequestBody;
import com.ralsario.models.request.body.GetSearchHotwordsRequestBody;
import com.ralsario.models.response.DoSearchResponse;
import com.ralsario.models.response.GetSearchHotwordsResponse;
import com.ralsario.models.response.body.DoSearchResponseBody;
import com.ralsario.models.response.body.GetSearchHotwordsResponseBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.ClearEditText;
import com.ralsario.widget.FlowLayout;
import com.ralsario.widget.ListViewForScrollView;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends RalsaRioBaseActivity implements
		View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {

	private FrameLayout back_button;
	private ClearEditText keyword_edit_text;
	private ScrollView origin_scroll;
	private RecyclerView search_recycler_view;
	private LinearLayout result_lin, no_result_lin;
	/**
	 * The current search term, shared by doSearch (request body), saveSearchWord (history entry),
	 * onResume (restored into the edit text) and the hot-word handler.
	 */
	private String keyword;
	private LinearLayout load_layout, loading_progress_layout;
	private LinearLayout ll_loading_false;
	private Button reload_btn;
	private ImageView progressBar1;

	private RotateAnimation refreshingAnimation;

	private DoSearchResponseBody doSearchResponseBody;
	private SearchAdapter searchAdapter;
	/**
	 * Restaurant categories passed in by the starting Intent, handed to SearchAdapter with each
	 * result set.
	 */
	private HashMap<String, DSRestaurantCatagory> mRestaurantCategoryList;
	private ArrayList<SearchFood> searchFoodList;
	private ArrayList<BusinessDetails> searchRestaurantsList;

	private ListViewForScrollView search_history_list;
	/**
	 * Backing data for the history SimpleAdapter; each map holds one entry under the key
	 * "history", and it is null when nothing is stored.
	 */
	private List<HashMap<String, String>> mHistoryList;
	private SimpleAdapter searchHistoryAdapter;

	private FlowLayout mFlowLayout;

	/**
	 * Delays the soft-keyboard request; replaced on each request and cancelled on exit.
	 */
	private Timer timer;

	/**
	 * Selects which analytics event name the search response reports: true after a history tap,
	 * false after an Enter-key search.
	 */
	private boolean isHistorySearch;

	private TextView mTvhotsearch;
	private TextView mHistorySearch;

	private ArrayList<String> menuList = new ArrayList<String>();

	private DSArea area;
	/**
	 * Time of the last accepted click in milliseconds, used by isCanClick to throttle all three
	 * search entry points together.
	 */
	private long lastClickTime = 0;
	private ArrayList<HotwordsItems> hotWordsItemsList;

	private SearchWordAdapter searchWordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_restaurant_search);
		// The extra is cast without a check, so a missing extra leaves this map null for
		// SearchAdapter.
		mRestaurantCategoryList = (HashMap<String, DSRestaurantCatagory>) getIntent()
				.getSerializableExtra("restaurantCatagoryList");
		// Views must be found before listeners are attached and before any request callback
		// touches them; initData must run before initView because initView builds the history list
		// from mHistoryList.
		findView();
		setListener();
		// The hot-word request is async; its callback fills mFlowLayout, which findView has
		// already resolved.
		getHotSearchWord();
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending keyboard task would otherwise still fire after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		// 关闭软键盘
		KeyBoardUtils.closeKeyBoard(SearchActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchResult");
		MobclickAgent.onResume(this);
		// Refreshes an existing result list when returning, for example from a restaurant page
		// opened from the results.
		if (searchAdapter != null) {
			searchAdapter.setLastRes();
			searchAdapter.notifyDataSetChanged();
		}
		// Restores the last term with the cursor at its end, e.g. "noodle" puts the selection at
		// 5.
		if (!TextUtils.isEmpty(keyword)) {
			keyword_edit_text.setText(keyword);
			keyword_edit_text.setSelection(keyword.length());
		}
		// History is reloaded on every resume so entries saved elsewhere show up.
		mHistoryList = getSearchHistory();
		if (mHistoryList != null && search_history_list != null) {
			initHistoryListView();
		}

		if (keyword_edit_text != null) {
			requestSoftKeyboard();
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchResult");
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取元素
	 */
	private void findView() {
		back_button = (FrameLayout) findViewById(R.id.back_button);
		keyword_edit_text = (ClearEditText) findViewById(R.id.keyword_edit_text);
		mTvhotsearch = (TextView) findViewById(R.id.tv_hotsearch);
		mFlowLayout = (FlowLayout) findViewById(R.id.hot_word_list);
		origin_scroll = (ScrollView) findViewById(R.id.origin_scroll);
		search_history_list = (ListViewForScrollView) findViewById(R.id.search_history_list);
		mHistorySearch = (TextView) findViewById(R.id.tv_historySearch);

		result_lin = (LinearLayout) findViewById(R.id.result_lin);
		search_recycler_view = (RecyclerView) findViewById(R.id.search_recycler_view);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);

		search_recycler_view.setLayoutManager(manager);

		// 未搜索到数据时使用的适配器
		searchWordAdapter = new SearchWordAdapter(this);
		// Tapping a suggested word makes it the keyword and runs a normal search without saving it
		// to history.
		searchWordAdapter
				.setonSearchWordListener(new SearchWordAdapter.onSearchWordListener() {

					@Override
					public void dosearchWord(String word) {
						keyword = word;
						doSearch(false, false);
					}
				});

		load_layout = (LinearLayout) findViewById(R.id.load_layout);
		loading_progress_layout = (LinearLayout) findViewById(R.id.loading_progress_layout);
		no_result_lin = (LinearLayout) findViewById(R.id.no_result_lin);
		ll_loading_false = (LinearLayout) findViewById(R.id.ll_loading_false);
		reload_btn = (Button) findViewById(R.id.reload_btn);
	}

	private void setListener() {
		back_button.setOnClickListener(this);
		load_layout.setOnClickListener(this);
		reload_btn.setOnClickListener(this);
		ll_loading_false.setOnClickListener(this);
	}

	private void initData() {
		mHistoryList = getSearchHistory();
	}

	private void initView() {
		progressBar1 = (ImageView) findViewById(R.id.progressBar1);
		// Spins the loading icon one full turn per second, pivoting on its own centre, repeating
		// until clearAnimation is called.
		refreshingAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		refreshingAnimation.setDuration(1000);
		refreshingAnimation.setFillAfter(true);
		refreshingAnimation.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lir = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lir);
		keyword_edit_text.setOnKeyListener(this);
		keyword_edit_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an empty field matters: clearing the text returns to the pre-search screen
				// with a freshly read history list; typing does nothing until Enter.
				int length = keyword_edit_text.getText().length();
				if (length == 0) {
					origin_scroll.setVisibility(View.VISIBLE);
					no_result_lin.setVisibility(View.GONE);
					mHistoryList = getSearchHistory();
					initHistoryListView();
				}
			}
		});
		initHistoryListView();
	}

	/**
	 * 搜索前的关键字
	 */
	private void initHotSearchWordFlowLayout() {
		// Nothing is drawn until the hot-word request has delivered at least one item.
		if (hotWordsItemsList == null || hotWordsItemsList.size() == 0)
			return;
		LayoutParams lp = null;
		// 设置FlowLayout的参数
		mFlowLayout.setHorizontalSpacing(DensityUtils.dip2px(18));
		mFlowLayout.setVerticalSpacing(DensityUtils.dip2px(21));
		// The layout is limited to three rows of hot words.
		mFlowLayout.setMaxLines(3);
		mFlowLayout.setVisibility(View.VISIBLE);
		mTvhotsearch.setVisibility(View.VISIBLE);
		mFlowLayout.setBackgroundColor(getResources().getColor(
				R.color.color_public_white));
		// 为流式布局添加内容View
		int textPaddingV = DensityUtils.dip2px(4);
		int textPaddingH = DensityUtils.dip2px(12);
		// At most nine hot words are added; a list of 12 gives 9 views, a list of 4 gives 4.
		for (int i = 0; i < (hotWordsItemsList.size() > 9 ? 9
				: hotWordsItemsList.size()); i++) {
			// Held final so each view's click listener opens its own hot word.
			final HotwordsItems currentHotwordItem = hotWordsItemsList.get(i);
			String hotWord = currentHotwordItem.Name;
			TextView tv_hot = new TextView(SearchActivity.this);
			tv_hot.setBackgroundResource(R.drawable.hot_search_background);
			tv_hot.setText(hotWord);// 设置文本内容
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					DensityUtils.dip2px(25));
			tv_hot.setLayoutParams(lp);// 设置TextView的参数

			tv_hot.setGravity(Gravity.CENTER);
			tv_hot.setTextSize(13);
			tv_hot.setSingleLine(true);
			tv_hot.setEllipsize(TruncateAt.END);// 超出部分显示省略号
			tv_hot.setPadding(textPaddingH, textPaddingV, textPaddingH,
					textPaddingV);// 设置宽高包裹内容，加Padding，注意：要先设置TextView的参数
			// 为TextView添加点击事件
			tv_hot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onclickHotWord(currentHotwordItem);
				}
			});
			mFlowLayout.addView(tv_hot);
		}
	}

	/**
	 * 历史搜索的关键字
	 */
	private void initHistoryListView() {
		// Both the list and its title are hidden when there is no stored history, including the
		// null returned for an empty preference.
		if (mHistoryList == null || mHistoryList.size() == 0) {
			search_history_list.setVisibility(View.GONE);
			mHistorySearch.setVisibility(View.GONE);
		} else {
			search_history_list.setVisibility(View.VISIBLE);
			mHistorySearch.setVisibility(View.VISIBLE);
			// The "clear history" footer is added only once, since this method runs again on every
			// resume and after each clear; its tap reaches onClick through
			// clear_search_history_tv.
			if (search_history_list.getFooterViewsCount() == 0) {
				LinearLayout ll = (LinearLayout) View.inflate(
						SearchActivity.this,
						R.layout.clear_search_history_item, null);
				TextView tv = (TextView) ll
						.findViewById(R.id.clear_search_history_tv);
				tv.setOnClickListener(this);
				search_history_list.addFooterView(ll);
			}
			// A new adapter is built each time because mHistoryList is replaced by a fresh list
			// from getSearchHistory.
			searchHistoryAdapter = new SimpleAdapter(this, mHistoryList,
					R.layout.search_history_item, new String[] { "history" },
					new int[] { R.id.item_history_tv });
			search_history_list.setAdapter(searchHistoryAdapter);
			search_history_list.setOnItemClickListener(this);
		}
	}

	/**
	 * 请求之后初始化view的信息
	 * 
	 * @param result 0 请求成功，1 请求失败
	 */
	private void initViewAfterSearch(int result) {
		switch (result) {
		// 请求成功
		case 0: {
			load_layout.setVisibility(View.GONE);
			search_recycler_view.setVisibility(View.VISIBLE);
			// Both lists are non-null here because the response handler replaces missing lists
			// with empty ones before calling this.
			if (searchRestaurantsList.size() == 0
					&& searchFoodList.size() == 0) {
				search_recycler_view.setVisibility(View.GONE);
				no_result_lin.setVisibility(View.VISIBLE);
			} else {
				// Areas are keyed by the landmark's AreaId as a string; an unknown area passes
				// star level 0 to the adapter.
				area = AreaDBUtil.getAreaList().get(
						AddressUtil.getCurrentLandmarkInfo().AreaId + "");
				searchAdapter = new SearchAdapter(this);
				searchAdapter.setData(keyword, doSearchResponseBody,
						mRestaurantCategoryList, area != null ? area.StarLevelStatus
								: 0);
				search_recycler_view.setAdapter(searchAdapter);
			}

			// 显示暂停运营的区域和城市
			DSArea areaTmp = AreaDBUtil.getAreaList().get(
					AddressUtil.getCurrentLandmarkInfo().AreaId + "");
			if (areaTmp != null && areaTmp.IsOpening == 0) {
				DialogUtil.showAlertDialogWithPositiveButton(this,
						areaTmp.PausePrompt, getResources().getString(
								R.string.label_ok), null);
			}
			DSCity cityTmp = CityDBUtil.getCityList().get(
					AddressUtil.getCurrentLandmarkInfo().CityID + "");
			if (cityTmp != null && cityTmp.IsOpening == 0) {
				DialogUtil.showAlertDialogWithPositiveButton(this,
						cityTmp.PausePrompt, getResources().getString(
								R.string.label_ok), null);
			}
			break;
		}
		// 请求失败
		case 1: {
			// 需要刷新
			search_recycler_view.setVisibility(View.GONE);
			// Stops the spinner and swaps the loading panel for the retry panel.
			progressBar1.clearAnimation();
			loading_progress_layout.setVisibility(View.GONE);
			load_layout.setVisibility(View.GONE);
			ll_loading_false.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	/**
	 * fromHistory skips the analytics event recorded here because onItemClick records its own;
	 * isSearchResult false is the path used by every caller here, which shows the loading panel,
	 * builds a DoSearch request and shows errors.
	 */
	public void doSearch(final boolean fromHistory, final boolean isSearchResult) {
		String request;
		Class<?>[] responseClasses;
		if (isSearchResult) {
			request = JSON.toJSONString("DoSearch");
			responseClasses = new Class[] { DoSearchResponse.class };
		} else {
			// Hides the pre-search screen and old results, then shows the spinning loading panel
			// until a response or error arrives.
			origin_scroll.setVisibility(View.GONE);
			search_recycler_view.setVisibility(View.GONE);
			load_layout.setVisibility(View.VISIBLE);
			ll_loading_false.setVisibility(View.GONE);
			loading_progress_layout.setVisibility(View.VISIBLE);
			progressBar1.startAnimation(refreshingAnimation);
			if (!fromHistory) {
				// The event payload is, in order: device IMEI, collect version, screen constant,
				// the profile's mobile number or "", and the keyword or "".
				List<String> segmentation = new ArrayList<String>();
				segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication
						.getInstance()));
				segmentation.add(AppUtil.getCollectVersion());
				segmentation.add(CollectConstant.SearchActivity);
				segmentation
						.add((!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil
								.getProfile().PersonalInformation.Mobile : ""));
				segmentation.add((TextUtils.isEmpty(keyword) ? "" : keyword));
				Collect.sharedInstance().recordEvent(
						"f-2",
						AddressUtil.getCoordinates("gpsLongitude"),
						AddressUtil.getCoordinates("gpsLatitude"),
						segmentation);
			}
			// Both coordinates are sent as "longitude,latitude" strings: the device's GPS position
			// and the current landmark.
			String currentCoord = AddressUtil.getGpsLongitude() + ","
					+ AddressUtil.getGpsLatitude();
			String landmarkCoord = AddressUtil.getCurrentLandmarkInfo().Longitude
					+ ","
					+ AddressUtil.getCurrentLandmarkInfo().Latitude;
			ArrayList<Object> commands = new ArrayList<Object>();
			DoSearchRequest doSearchRequest = new DoSearchRequest();
			doSearchRequest.Command = "DoSearch";

			DoSearchRequestBody doSearchRequestBody = new DoSearchRequestBody();
			doSearchRequestBody.CityID = AddressUtil.getCurrentLandmarkInfo().CityID
					+ "";
			doSearchRequestBody.AreaID = AddressUtil.getCurrentLandmarkInfo().AreaId;
			// All spaces are stripped from the term, so "fried rice" is sent as "friedrice".
			doSearchRequestBody.KeyWord = keyword.replace(" ", "");
			doSearchRequestBody.PhoneType = 1;
			doSearchRequestBody.CurrentCoord = currentCoord;
			doSearchRequestBody.LandmarkCoord = landmarkCoord;
			doSearchRequest.Body = doSearchRequestBody;
			commands.add(doSearchRequest);
			// The request is a JSON array of commands holding this single DoSearch command.
			request = JSON.toJSONString(commands);
			responseClasses = new Class[] { DoSearchResponse.class };
		}

		try {
			JSONRequestManager.post(Config.LOOKUPS, this, request,
					new RequestModelListener() {
						@Override
						public void requestSuccess(List<Object> json) {
							// An empty or null response leaves the loading panel on screen.
							if (json == null || json.size() == 0) {
								return;
							}
							for (Object obj : json) {
								if (obj != null
										&& (obj instanceof DoSearchResponse)
										&& ((DoSearchResponse) obj).Body != null) {
									doSearchResponseBody = ((DoSearchResponse) obj).Body;

									// Missing lists become empty so the size checks below and in
									// initViewAfterSearch never see null.
									if (doSearchResponseBody.searchRestaurantItems == null) {
										doSearchResponseBody.searchRestaurantItems = new ArrayList<BusinessDetails>();
									}
									if (doSearchResponseBody.searchFoodItems == null) {
										doSearchResponseBody.searchFoodItems = new ArrayList<SearchFood>();
									}

									// The analytics value is "0" for an empty result and "1"
									// otherwise, under an event name chosen by isHistorySearch.
									if (doSearchResponseBody.searchRestaurantItems.size() == 0
											&& doSearchResponseBody.searchFoodItems.size() == 0) {
										MobclickAgent
												.onEvent(
														RalsarioApplication
																.getInstance(),
														isHistorySearch ? "Click_SearchHistory"
																: "Click_SearchInResuilt",
														"0");
									} else {
										MobclickAgent
												.onEvent(
														RalsarioApplication
																.getInstance(),
														isHistorySearch ? "Click_SearchHistory"
																: "Click_SearchInResuilt",
														"1");
									}
									searchRestaurantsList = doSearchResponseBody.searchRestaurantItems;
									searchFoodList = doSearchResponseBody.searchFoodItems;

									// Case 0 means success: results or the empty-state view are
									// shown.
									initViewAfterSearch(0);
								} else {
									// An element that is not a DoSearchResponse with a body
									// switches the list to the suggested-word adapter and hides
									// the loading panel.
									ArrayList<SearchWord> searchWords = new ArrayList<SearchWord>();
									for (int i = 0; i < 5; i++) {
										SearchWord word = new SearchWord();
										word.SearchWordName = "米饭" + i;
									}
									searchWordAdapter.addList(searchWords);
									// 未搜索到数据的话走这个顺序
									search_recycler_view.setAdapter(searchWordAdapter);
									origin_scroll.setVisibility(View.GONE);
									search_recycler_view.setVisibility(View.VISIBLE);
									load_layout.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void requestError(int errorCode, String errorMsg) {
							// Only the full search path shows the retry panel on a network error.
							if (!isSearchResult) {
								// 请求失败
								initViewAfterSearch(1);
							}
						}
					}, responseClasses);
		} catch (AuthFailureError e) {
			e.printStackTrace();
			if (!isSearchResult) {
				progressBar1.clearAnimation();
				loading_progress_layout.setVisibility(View.GONE);
				load_layout.setVisibility(View.GONE);
				ll_loading_false.setVisibility(View.VISIBLE);
			}
		}

		// Runs on every call, after the request has been started.
		AppUtil.setAgImmersion(SearchActivity.this);
	}

	private void getHotSearchWord() {
		ArrayList<Object> commands = new ArrayList<Object>();
		GetSearchHotwordsRequest getSearchHotwordsRequest = new GetSearchHotwordsRequest();

		// Hot words are requested for the current landmark's city and area, in the same
		// command-array format as the search.
		getSearchHotwordsRequest.Command = "GetSearchHotwords";

		GetSearchHotwordsRequestBody getSearchHotwordsRequestBody = new GetSearchHotwordsRequestBody();
		getSearchHotwordsRequestBody.CityID = AddressUtil
				.getCurrentLandmarkInfo().CityID + "";
		getSearchHotwordsRequestBody.AreaID = AddressUtil
				.getCurrentLandmarkInfo().AreaId;
		getSearchHotwordsRequestBody.PhoneType = 1;

		getSearchHotwordsRequest.Body = getSearchHotwordsRequestBody;
		commands.add(getSearchHotwordsRequest);

		String request = JSON.toJSONString(commands);
		Class<?>[] responseClasses = new Class[] { GetSearchHotwordsResponse.class };

		try {
			JSONRequestManager.post(Config.LOOKUPS, this, request,
					new RequestModelListener() {

						@Override
						public void requestSuccess(List<Object> json) {
							// Only the first response element is read; Status 0 marks success, and
							// any other status leaves the hot-word section hidden.
							GetSearchHotwordsResponse getSearchHotwordsResponse = (GetSearchHotwordsResponse) json
									.get(0);
							if (((GetSearchHotwordsResponseBody) getSearchHotwordsResponse.Body).Status == 0) {
								hotWordsItemsList = ((GetSearchHotwordsResponseBody) getSearchHotwordsResponse.Body).HotwordsItems;
								initHotSearchWordFlowLayout();
							}
						}

						@Override
						public void requestError(int errorCode, String errorMsg) {
						}
					}, responseClasses);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the current keyword to the front of the stored history and keeps at most ten entries.
	 * Example: stored "a;b;c;" with keyword "b" removes "b" at index 1, adds it first to give [b,
	 * a, c] and stores "b;a;c;".
	 */
	private void saveSearchWord() {
		LinkedList<HashMap<String, String>> list = getSearchHistory();
		if (list == null) {
			list = new LinkedList<HashMap<String, String>>();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Reads the keyword field, so callers must set it before calling.
		map.put("history", keyword);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("history").equals(keyword)) {
				list.remove(i);
			}
		}
		list.addFirst(map);
		// Only one entry is dropped per call, which keeps the list at ten since a single entry is
		// added each time.
		if (list.size() > 10) {
			list.removeLast();
		}
		// Every entry is followed by ";", so a keyword containing ";" comes back as several
		// entries when read.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).get("history"));
			sb.append(";");
		}
		SPUtil.put("searchHistory", sb.toString());
	}

	/**
	 * Splits the stored ";"-joined string into one map per entry. String.split drops the trailing
	 * empty piece, so "b;a;c;" yields three entries; an empty or missing string returns null
	 * instead of an empty list.
	 */
	private LinkedList<HashMap<String, String>> getSearchHistory() {
		LinkedList<HashMap<String, String>> list = null;
		String str = SPUtil.get("searchHistory");
		if (!TextUtils.isEmpty(str)) {
			String[] history = str.split(";");
			list = new LinkedList<HashMap<String, String>>();
			for (String h : history) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("history", h);
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * 请求软键盘
	 */
	private void requestSoftKeyboard() {
		// Focus is requested at once, but showing the keyboard waits 300 ms, and any earlier
		// pending request is cancelled first so only one runs.
		keyword_edit_text.requestFocus();
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(keyword_edit_text, 0);
			}
		}, 300);
	}

	/**
	 * Accepts a click only if at least 1000 ms have passed since the last accepted one. Example:
	 * accepted at 5000, rejected at 5600 (gap 600, timestamp kept), accepted at 6100.
	 */
	private boolean isCanClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1000) {
			return false;
		}
		lastClickTime = time;
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_result_lin:
		case R.id.ll_loading_false:
		case R.id.reload_btn:
			// Retrying needs a network; without one the retry panel stays and a toast explains
			// why.
			if (NetworkHelper.isNetworkAvailable()) {
				loading_progress_layout.setVisibility(View.VISIBLE);
				progressBar1.startAnimation(refreshingAnimation);
				load_layout.setVisibility(View.VISIBLE);
				ll_loading_false.setVisibility(View.VISIBLE);
				doSearch(false, false);
			} else {
				progressBar1.clearAnimation();
				loading_progress_layout.setVisibility(View.GONE);
				load_layout.setVisibility(View.GONE);
				ll_loading_false.setVisibility(View.VISIBLE);
				ToastUtil.show(
						this,
						getResources()
								.getString(R.string.prompt_error_network));
			}
			break;
		case R.id.clear_search_history_tv:
			// Storing an empty string makes getSearchHistory return null, which hides the list and
			// its title.
			SPUtil.put("searchHistory", "");
			mHistoryList = getSearchHistory();
			initHistoryListView();
			// 统计 点击清除搜索历史
			MobclickAgent.onEvent(this, "Click_RemoveSearchHistory");
			break;
		case R.id.back_button:
			// Cancels the pending keyboard request and closes the keyboard before finishing, with
			// a custom exit animation.
			if (timer != null) {
				timer.cancel();
			}
			// 关闭软键盘
			KeyBoardUtils.closeKeyBoard(SearchActivity.this);
			finish();
			overridePendingTransition(R.anim.slide_out_bottom2,
					R.anim.slide_out_right);
			break;
		case R.id.keyword_edit_text:
			MobclickAgent.onEvent(this, "searchEditTextClick");
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 自定义回车键为搜索键
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isCanClick()) {
				// This local shadows the field; the field is set only after the blank check, so a
				// blank entry leaves the previous keyword in place.
				String keyword = keyword_edit_text.getText().toString();
				// Whitespace-only input counts as empty and shows a dialog that returns focus to
				// the field.
				if (keyword.trim().length() == 0) {
					DialogUtil.showAlertDialogWithPositiveButton(this,
							getResources().getString(
									R.string.prompt_restaurantsearch_keyword_empty),
							getResources().getString(R.string.label_ok),
							new PublicDialog.OnSingleButtonClickListener() {

								@Override
								public void onSingleClick() {
									keyword_edit_text.requestFocus();
								}
							});
				} else {
					this.keyword = keyword;
					// The keyword field must be set before saving, since saveSearchWord reads it,
					// and before doSearch, which builds the request from it.
					saveSearchWord();
					isHistorySearch = false;
					doSearch(false, false);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
					MobclickAgent.onEvent(this, "Method1ForRestaurantSearch");
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back key goes through the back button's handler so the timer, keyboard and
		// exit animation are handled the same way.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(findViewById(R.id.back_button));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The "clear history" footer sits at position mHistoryList.size(), so this check keeps a
		// footer tap from being read as a history entry.
		if (mHistoryList == null || position >= mHistoryList.size()) {
			return;
		}
		// 统计：餐厅搜索，方式②
		MobclickAgent.onEvent(RalsarioApplication.getInstance(),
				"Method2ForRestaurantSearch");

		if (isCanClick()) {
			// The tapped entry becomes the keyword and is moved to the front of the history before
			// searching.
			keyword = mHistoryList.get(position).get("history");
			keyword_edit_text.setText(keyword);
			keyword_edit_text.setSelection(keyword_edit_text.length());
			saveSearchWord();

			List<String> segmentation = new ArrayList<String>();
			segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication
					.getInstance()));
			segmentation.add(AppUtil.getCollectVersion());
			segmentation.add(CollectConstant.SearchActivity);
			segmentation
					.add((!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil
							.getProfile().PersonalInformation.Mobile : ""));
			segmentation.add((TextUtils.isEmpty(keyword) ? "" : keyword));
			// History taps record their own "f-4" event, which is why doSearch is called with
			// fromHistory true to skip its "f-2" event.
			Collect.sharedInstance().recordEvent(
					"f-4",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"),
					segmentation);

			isHistorySearch = true;
			doSearch(true, false);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Opens the tapped hot word directly instead of running a search: a web page when LinkEnable
	 * is 1 and a link URL exists, otherwise the FoodNew screen. Both Intents carry the same
	 * restaurant name, ID, area and city extras.
	 */
	public void onclickHotWord(HotwordsItems hotwordsItems) {
		if (isCanClick()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
			List<String> segmentation = new ArrayList<String>();
			segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication
					.getInstance()));
			segmentation.add(AppUtil.getCollectVersion());
			segmentation.add(CollectConstant.SearchActivity);
			segmentation
					.add((!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil
							.getProfile().PersonalInformation.Mobile : ""));
			segmentation
					.add((hotwordsItems == null ? "" : hotwordsItems.Name));
			Collect.sharedInstance().recordEvent(
					"f-3",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"),
					segmentation);

			// These session and analytics values are set before starting the next screen.
			RalsaRioSession.getInstance().isHistoryRestaurant = false;
			DataStatByYoumeng.OrderingParameter = "search";
			Intent intent = null;
			if (hotwordsItems.LinkEnable == 1 && !TextUtils.isEmpty(hotwordsItems.LinkUrl)) {
				intent = new Intent(SearchActivity.this,
						RalsaRioWebActivity.class);
				intent.putExtra("isHiddenShare", true);
				intent.putExtra("url", hotwordsItems.LinkUrl);
			} else {
				intent = new Intent(SearchActivity.this, FoodNew.class);
			}
			intent.putExtra("restaurantName", hotwordsItems.Name);
			intent.putExtra("restaurantID", hotwordsItems.RestaurantID);
			intent.putExtra("AreaID", hotwordsItems.AreaID);
			intent.putExtra("CityID", hotwordsItems.CityID);
			startActivity(intent);
			// The hot word is kept as the keyword and shown in the field, so onResume restores it
			// on return.
			keyword = hotwordsItems.Name;
			keyword_edit_text.setText(keyword);
			keyword_edit_text.setSelection(keyword_edit_text.length());
			MobclickAgent.onEvent(SearchActivity.this, "Click_HotSearch");
		}
	}
}
