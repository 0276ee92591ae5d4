/*
 * A city picker. onCreate reads the intent extras, starts an asynchronous city-list request, then
 * fills the list at once from the local database; a non-empty server list later replaces both the
 * stored cities and the shown list. Tapping a different city fetches its area list, plus the
 * profile when logged in, stores them and then returns the chosen id; tapping the current city
 * returns at once. tempCityID is shared state: it starts as the current city, marks the
 * highlighted row and is the id handed back. When opened after a GPS location failure, the back
 * button is hidden, system back is ignored, and finishing opens HistoryAddressActivity instead of
 * returning a result.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.RalsaRioBaseAdapter;
import com.ralsario.adapter.ViewHolder;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.db.DaoManager;
import com.ralsario.dbutil.AreaDBUtil;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSCity;
import com.ralsario.models.response.GetAreaListResponse;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.response.body.GetAreaListBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetAreaList;
import com.ralsario.protocol.GetCityList;
import com.ralsario.protocol.GetProfile;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class City extends RalsaRioBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView mTitleLeftButton;

	private TextView mTitleTextView;

	private ListView mListView;

	/**
	 * Starts as the "CityID" extra, 0 if absent; it is updated only after a successful area fetch
	 * and is what doFinish passes on.
	 */
	private int tempCityID;
	private String error;
	/**
	 * noAllowedReturn makes both city-list callbacks hide the left button and toast the error
	 * extra, or a default message when that extra is empty.
	 */
	private boolean isGpgLocationFailed, noAllowedReturn; // 因gp定位失败进入城市列表，需要做退出的特殊处理
	private ArrayList<DSCity> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_city);
		init();
		getCityList();
		loadData(null);
	}

	private void getCityList() {
		try {
			DialogUtil.showLoadingDialog(this,
					getString(R.string.public_loading_msg_default));
			JSONObject getCityListParamObj = new GetCityList().encoding();
			String requesJsonStr = new JSONArray().put(getCityListParamObj)
					.toString();
			JSONRequestManager.postArray(Config.LOOKUPS, this, requesJsonStr,
					new RequestJsonListener() {

						@Override
						public void requestError(VolleyError e) {
							DialogUtil.hideLoadingDialog();
							if (noAllowedReturn) { // 没有返回按钮
								mTitleLeftButton.setVisibility(View.INVISIBLE);
								ToastUtil
										.show(City.this,
												TextUtils
														.isEmpty(error) ? getResources()
														.getString(
																R.string.ralsario_error_beyond_inside)
														: error);
							}
						}

						@Override
						public void requestSuccess(JSONArray getCityListArray) {
							DialogUtil.hideLoadingDialog();
							// 获得城市列表
							try {
								// The first element of the response carries "Body" as a string,
								// which is parsed again as JSON before GetCityList decodes it into
								// a map with "timestampDiff" and "cityList".
								String getCityListStr = getCityListArray
										.optJSONObject(0).getString("Body");
								JSONObject getCityListObj = new JSONObject(
										getCityListStr);
								HashMap<String, Object> cityResultMap = new GetCityList()
										.decoding(getCityListObj);
								// The decoded timestampDiff must be an Integer or null, or this
								// cast throws and the catch below drops the whole update.
								RalsaRioSession.getInstance().timestampDiff = (Integer) cityResultMap
										.get("timestampDiff");
								ArrayList<DSCity> list = (ArrayList<DSCity>) cityResultMap
										.get("cityList");
								// Only a non-empty list clears and rewrites the city table and the
								// screen; an empty or missing list keeps the database rows and
								// also skips the noAllowedReturn toast.
								if (list != null && list.size() > 0) {
									DaoManager.getInstance().getCityDao()
											.deleteAll();
									for (DSCity city : list) {
										CityDBUtil.insertOrUpdataCity(city);
									}
									loadData(list);
									if (noAllowedReturn) {
										mTitleLeftButton.setVisibility(View.INVISIBLE);
										ToastUtil
												.show(City.this,
														TextUtils
																.isEmpty(error) ? getResources()
																.getString(
																		R.string.ralsario_error_beyond_inside)
																: error);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (AuthFailureError e2) {
			e2.printStackTrace();
		}
	}

	private void loadData(ArrayList<DSCity> list) {
		// A null list means read from the database; map values have no set order, so the sort
		// below fixes it.
		if (list == null) {
			cities = new ArrayList<DSCity>(CityDBUtil.getCityList().values());
		} else {
			cities = list;
		}
		// Sorts ascending by CityID, for example 12, 3, 7 becomes 3, 7, 12; comparing instead of
		// subtracting the ids keeps large values from overflowing.
		Collections.sort(cities, new Comparator<DSCity>() {
			@Override
			public int compare(DSCity lhs, DSCity rhs) {
				if (lhs.CityID > rhs.CityID) {
					return 1;
				} else if (lhs.CityID < rhs.CityID) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		mListView.setAdapter(new CityAdapter(this, cities,
				R.layout.frame_city_list_row));
		// loadData runs once from the database and again after the server list, so this check
		// keeps the footer from being added twice.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(View.inflate(this, R.layout.city_lv_footer,
					null));
		}
	}

	private void init() {
		Intent intent = getIntent();
		// 获得当前定位城市ID
		tempCityID = intent.getIntExtra("CityID", 0);
		// 因gp定位失败进入城市列表的标示，需要特殊处理
		isGpgLocationFailed = intent
				.getBooleanExtra("GpsLocationFailed", false);
		noAllowedReturn = intent.getBooleanExtra("noAllowedReturn", false);
		error = intent.getStringExtra("error");
		mListView = (ListView) findViewById(R.id.listView);
		mTitleTextView = (TextView) this.findViewById(R.id.title);
		mTitleLeftButton = (ImageView) this.findViewById(R.id.left_button);
		mTitleTextView.setText(R.string.label_switch_title);
		mTitleLeftButton
				.setVisibility(isGpgLocationFailed ? View.GONE : View.VISIBLE);
		this.findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With a footer the adapter count includes it, so positions from count minus footers
		// upward are ignored; for example 5 cities and 1 footer give count 6 and position 5 is
		// skipped.
		if (position >= parent.getAdapter().getCount()
				- mListView.getFooterViewsCount())
			return;
		int cityID = cities.get(position).CityID;
		MobclickAgent.onEvent(RalsarioApplication.getInstance(),
				"Switch_HomeAnotherCity");
		if (!NetworkHelper.isNetworkAvailable()) {
			// When offline, the session's message for code 130 is shown and neither a request nor
			// a return happens.
			String reason = RalsaRioSession.getInstance().error(130, getResources());
			DialogUtil.showAlertDialogWithPositiveButton(
					City.this,
					reason,
					getResources().getString(R.string.label_ok),
					null);
		} else if (tempCityID != cityID) { // 只有选择的城市与当前定位或地址城市不同时
			DialogUtil
					.showLoadingDialog(
							City.this,
							getResources().getString(R.string.prompt_waiting));
			getData(cityID);
		} else {
			doFinish();
		}
	}

	private void getData(final int cityId) {
		// Built from the same isLogined check as getRequestStr, so the expected response classes
		// match the commands sent.
		Class<?>[] classArray;
		if (RalsaRioSession.getInstance().isLogined)
			classArray = new Class<?>[] { GetAreaListResponse.class,
					GetProfileResp.class };
		else
			classArray = new Class<?>[] { GetAreaListResponse.class };
		try {
			JSONRequestManager.post(Config.LOOKUPS, City.this,
					getRequestStr(cityId), new RequestModelListener() {
						@Override
						public void requestSuccess(List<Object> responseList) {
							if (responseList != null) {
								for (Object object : responseList) {
									if (object instanceof GetAreaListResponse) {

										// The area table is cleared only when a body arrived, so a
										// missing body keeps the old areas.
										if (((GetAreaListResponse) object).Body != null){
											DaoManager.getInstance()
													.getAreaDao().deleteAll();
											saveAreaList(((GetAreaListBody) ((GetAreaListResponse) object).Body).AreaItems);}
									} else if (object instanceof GetProfileResp) {
										if (((GetProfileResp) object).Body != null)
											AppUtil.updateProfile(((GetProfileResp) object).Body);
									}
								}
							}
							DialogUtil.hideLoadingDialog();
							// 记录变更城市的ID，用户获取地址
							tempCityID = cityId;
							doFinish();
						}

						@Override
						public void requestError(int errorCode,
												 String errorTime) {
							DialogUtil.hideLoadingDialog();
							// For code 1 the OK button opens Login with "is_show_left" true; other
							// codes only close the dialog and leave the picker open.
							String reason = RalsaRioSession.getInstance().error(errorCode, getResources());
							DialogUtil
									.showAlertDialogWithPositiveButton(
											City.this,
											reason,
											getResources().getString(
													R.string.label_ok),
											errorCode == 1 ? new PublicDialog.OnSingleButtonClickListener() {
												@Override
												public void onSingleClick() {
													Intent intent = new Intent(
															City.this,
															Login.class);
													intent.putExtra(
															"is_show_left",
															true);
													startActivity(intent);
												}
											} : null);
						}
					}, classArray);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a JSON array with one encoded object per command: GetAreaList for the given city,
	 * then GetProfile only when logged in.
	 */
	private String getRequestStr(int cityId) {
		ArrayList<String> getDataStrList = new ArrayList<String>();
		getDataStrList.add("GetAreaList");
		if (RalsaRioSession.getInstance().isLogined) {
			getDataStrList.add("GetProfile");
		}
		JSONArray getDataReqArr = new JSONArray();
		for (String str : getDataStrList) {
			JSONObject reqObj = new JSONObject();
			switch (str) {
				case "GetAreaList":
					reqObj = new GetAreaList().encoding(cityId);
					break;

				case "GetProfile":
					reqObj = new GetProfile().encoding();
					break;
			}
			getDataReqArr.put(reqObj);
		}
		return getDataReqArr.toString();
	}

	private void saveAreaList(ArrayList<DSArea> decoding) {
		for (int i = 0; i < decoding.size(); i++) {
			DSArea area = decoding.get(i);
			AreaDBUtil.insertOrUpdataArea(area);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_button:
				doFinish();
				break;

			default:
				break;
		}
	}

	/**
	 * 返回按钮特殊处理
	 */
	private void doFinish() {
		// After a GPS failure the chosen id is passed forward to HistoryAddressActivity; otherwise
		// it goes back to the caller as a RESULT_OK result.
		if (isGpgLocationFailed) {
			Intent intent = new Intent(this, HistoryAddressActivity.class);
			intent.putExtra("CityID", tempCityID);
			startActivity(intent);
			finish();
		} else {
			Intent it = new Intent();
			it.putExtra("CityID", tempCityID);
			City.this.setResult(Activity.RESULT_OK, it);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In GPS-failure mode system back does nothing and the left button is gone, so choosing a
		// city is the way out of this screen.
		if (isGpgLocationFailed) {
			return;
		} else {
			super.onBackPressed();
		}
	}

	private class CityAdapter extends RalsaRioBaseAdapter<DSCity> {

		public CityAdapter(Context context, List<DSCity> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, DSCity item, int position) {
			TextView cityNameTv = helper.getView(R.id.city_name);
			ImageView iconImg = helper
					.getView(R.id.city_icon);
			cityNameTv.setText(mDatas.get(position).Name);
			iconImg.setVisibility(tempCityID == cities.get(position).CityID ? View.VISIBLE
					: View.GONE);
		}

	}
}
