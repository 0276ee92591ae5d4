/*
 * Splash activity run at launch. It records a launch event, resets some stored location data when
 * the session is not marked as started, and makes sure the city table has data, copying a bundled
 * file if it is empty. It then starts push and online config and sends two requests: one refreshes
 * the cached city list, the other stores a split code. A 2.1 second image animation drives
 * navigation: when it ends and Back was not pressed, detectCityWithGPS picks the next screen,
 * checks for a version upgrade and finishes this activity.
 */
package com.ralsario;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.ralsario.activitys.RalsarioAdvertiseActivity;
import com.ralsario.activitys.GuideActivity;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.Config;
import com.ralsario.db.DaoManager;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSLunbo;
import com.ralsario.models.response.DoActiveUserResp;
import com.ralsario.models.response.body.DoActiveUserBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.DoActiveUser;
import com.ralsario.protocol.GetCityList;
import com.ralsario.receiver.PushTag;
import com.ralsario.receiver.Utils;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.TimeUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.SolgonAnimatorView;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在Welcome Activity 中进行地址的定位，并且进行城市
 * 数据的缓存。判断当前是否是第
 * 一次进入应用，根据指定判断是否进入引导页等。
 */
public class RalsaRioApp extends RalsaRioBaseActivity {
	/**
	 * Order matters here. The layout must be set before findViewById, and startAnimation needs
	 * mSplashImage and solgonLayout bound. The early return after a failed city copy skips push
	 * setup, the animation and the requests, so no navigation happens.
	 */
	@SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBack = false;
		Collect.sharedInstance().upLoadRecords();
		if (NetworkHelper.isNetworkAvailable()) {
			// The event payload is positional: IMEI, collect version, an empty third entry, then
			// the profile mobile number or an empty string, so the list always holds four items.
			List<String> list = new ArrayList<String>();
			list.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
			list.add(AppUtil.getCollectVersion());
			list.add("");
			String userPhone = AppUtil.getProfile().PersonalInformation.Mobile;
			list.add(!TextUtils.isEmpty(userPhone) ? userPhone : "");
			Collect.sharedInstance().recordEvent("f-1", AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"), list);
		}
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, flag);
		AppUtil.hideNavigation(this);
		setContentView(R.layout.splash);
		LogUtil.debug("RalsaRioSession.getInstance().isStart:" + RalsaRioSession.getInstance().isStart);
		// Stored address data is reset only while the session's isStart flag is false.
		if (!RalsaRioSession.getInstance().isStart)
			clearSPData();
		// A null or empty city collection triggers the bundled copy. A copy that returns 0 falls
		// through without re-reading the table.
		Collection<DSCity> collection = CityDBUtil.getCityList().values();
		if (collection == null || collection.size() <= 0) {
			// A nonzero return means the bundled city file could not be copied, and the process
			// exits once the message is confirmed.
			if (AppUtil.copyLocalCityFile() != 0) {
				new AlertDialog.Builder(this)
						.setMessage(getString(R.string.init_city_error))
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								System.exit(0);
							}
						}).show();
				return;
			}
		}

		// The launch URI is kept on the session so a later screen can act on it.
		if (getIntent().getData() != null) {
			RalsaRioSession.getInstance().htmlToActivityStr = getIntent().getData().toString();
		}
		PushManager.startWork(getApplicationContext(),
				0, /* Use API KEY */
				Utils.getMetaValue(this, "api_key"));
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);
		
		mSplashImage = (ImageView) findViewById(R.id.splash_img);
		solgonLayout = (FrameLayout) findViewById(R.id.splash_solgon_layout);
		
		// The image height follows the screen width at a ratio of 0.836. For example, a width of
		// 1080 px gives 1080 / 0.836 ≈ 1291.9, which is truncated to 1291.
		int mSplashImageHeight = (int) (getResources().getDisplayMetrics().widthPixels / 0.836f);
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mSplashImage.getLayoutParams();
		imgParams.height = mSplashImageHeight;
		mSplashImage.setLayoutParams(imgParams);
		
		AddressUtil.location();
		startAnimation();
		initData();
	}

	/**
	 * Clears the split code and the landmark and contact data. The GPS city and coordinates are
	 * cleared only when the stored gpsManualSet is 0; any nonzero value keeps them. Coordinates
	 * are stored as the string "0", not as an empty string.
	 */
	private void clearSPData() {
		SPUtil.put("SplitCode", "");
		int gpsManualSet = SPUtil.getInt("gpsManualSet");
		if (gpsManualSet == 0) {
			SPUtil.put("gpsCityName", "");
			SPUtil.put("gpsLongitude", "0");
			SPUtil.put("gpsLatitude", "0");
		}
		// The existing landmark is edited and written back, so only its city, area and name are
		// reset and its other fields remain.
		DSAddressItem item = AddressUtil.getCurrentLandmarkInfo();
		item.CityID = 0;
		item.AreaId = 0;
		item.LandmarkName = "";
		AddressUtil.setCurrentLandmarkInfo(RalsaRioApp.this, item);

		AddressUtil.setDevilveryAddressNum(0);
		SPUtil.saveContactsInfo(new DSAddressItem());
	}

	/**
	 * Fades the splash image in from alpha 0 and scales it from 0.9 to 1 over 2100 ms. The
	 * listener is added after start() but still receives the end callback, which arrives on a
	 * later frame.
	 */
	public void startAnimation(){
		solgonAnimatorView = new SolgonAnimatorView(this);
		solgonLayout.addView(solgonAnimatorView);
		solgonAnimatorView.startAnimation();
	    final AnimatorSet animatorSet = new AnimatorSet();
	    animatorSet.playTogether(ObjectAnimator.ofFloat(mSplashImage, "scaleX", new float[] { 0.9f, 1.0f }),
	                             ObjectAnimator.ofFloat(mSplashImage, "scaleY", new float[] { 0.9f, 1.0f}),
	                             ObjectAnimator.ofFloat(mSplashImage, "alpha", new float[] { 0.0f, 1.0f }));
	    animatorSet.setDuration(2100).start();
	    animatorSet.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}
			
			public void onAnimationRepeat(Animator animation) {
			}
			
			public void onAnimationEnd(Animator animation) {
				// Navigation is skipped if Back was pressed or if onDestroy already cleared the
				// view. This stops a late end callback from starting a new screen.
				if(!isBack&&solgonAnimatorView!=null){
					solgonAnimatorView.stopAnimation();
					detectCityWithGPS();
				}
			}
			
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	
	/**
	 * Set only by onBackPressed and read when the animation ends, so leaving the splash early does
	 * not trigger navigation.
	 */
	private boolean isBack;
	public void onBackPressed() {
		isBack = true;
		super.onBackPressed();
	}
	
	private ImageView mSplashImage;
    private FrameLayout solgonLayout;
    private SolgonAnimatorView solgonAnimatorView;

	/**
	 * Chooses the next screen in priority order. A nonzero push state opens the activity group, a
	 * first run opens the guide, and otherwise the stored ad decides. The ad screen opens only
	 * when the current time is strictly between DateStart and DateEnd, and either Frequency is 2
	 * or Frequency is 1 and getSaveLunboFlag(Picture) returns true. For example, with an active
	 * window, Frequency 1 and a false flag, the group opens. Any other Frequency, a missing field
	 * or an expired window also opens the group.
	 */
	protected void detectCityWithGPS() {
		Intent intent;
		boolean isFirstIn = AppUtil.isShowGuide();
		// Called only before the state is read; its return value is discarded.
		PushTag.getinstanse();
		int type = PushTag.getState();
		LogUtil.debug("type:" + type);
		if (type != 0) {
			intent = new Intent(this, RalsarioActivityGroup.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (isFirstIn) {// 是第一次开启应用，进入引导页
			intent = new Intent(this, GuideActivity.class);
		} else {
			/**
			 * 首页广告
			 */
			DSLunbo lunboObj = SPUtil.getLunbo();
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			if (lunboObj == null || TextUtils.isEmpty(lunboObj.DateStart) || TextUtils.isEmpty(lunboObj.DateEnd)
					|| TextUtils.isEmpty(lunboObj.Picture)) {
				intent = new Intent(this, RalsarioActivityGroup.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				Calendar startCal = Calendar.getInstance();
				startCal.setTime(TimeUtil.getDateForString(lunboObj.DateStart));
				Calendar endCal = Calendar.getInstance();
				endCal.setTime(TimeUtil.getDateForString(lunboObj.DateEnd));
				if (cal.after(startCal) && cal.before(endCal)) {
					if (lunboObj.Frequency == 1 && SPUtil.getSaveLunboFlag(lunboObj.Picture)) {
						intent = new Intent(this, RalsarioAdvertiseActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else if (lunboObj.Frequency == 2) {
						intent = new Intent(this, RalsarioAdvertiseActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else {
						intent = new Intent(this, RalsarioActivityGroup.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				} else {
					intent = new Intent(this, RalsarioActivityGroup.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			}
		}
		// The version check runs before leaving. finish comes before overridePendingTransition so
		// the fade applies to this exit.
		isUpdate();
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.alphain, R.anim.alphaout);
	}

	/**
	 * 判断是否版本更新,更新则重新创建快捷方式
	 */
	private void isUpdate() {
		// Compares the installed versionCode with the stored one. A missing stored value defaults
		// to -1, so the first launch always rebuilds the shortcut. For example, stored 530 and
		// installed 540 gives delete and create, and the next launch (540 vs 540) does nothing.
		// The current code is saved every time, including after a downgrade.
		try {
			int versionCode = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0).versionCode;
			SharedPreferences sp = this.getSharedPreferences(
					"ralsario_version", MODE_PRIVATE);
			int oldVersiobCode = sp.getInt("ralsario_version", -1);
			LogUtil.debug("versionCode = " + versionCode
					+ ", oldVersiobCode = " + oldVersiobCode);
			if (versionCode > oldVersiobCode) {
				AppUtil.delShortcut(this);
				AppUtil.creatShortCut(this);
			}
			sp.edit().putInt("ralsario_version", versionCode).commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only the part of the token before the first ';', so "abc;xyz" becomes "abc". It then
	 * sends two independent requests, and their failures are either ignored or only logged.
	 */
	private void initData() {
		String token = SPUtil.getToken();
		if (!TextUtils.isEmpty(token) && token.contains(";")) {
			int index = token.indexOf(";");
			String str = token.substring(0, index);
			SPUtil.putToken(str);
		}
		try {
			List<String> commonds = new ArrayList<String>();
			commonds.add("GetCityList");
			String requestJson = getRequestJson(commonds);
			JSONRequestManager.postArray(Config.LOOKUPS, this, requestJson,
					new RequestJsonListener() {
						@Override
						public void requestSuccess(JSONArray array) {
							// Each element is parsed in its own try, so one malformed entry is
							// skipped and the rest are still read. Body is a JSON string that is
							// parsed a second time. Only GetCityListResp is acted on.
							for (int i = 0; i < array.length(); i++) {
								try {
									JSONObject respJson = array
											.optJSONObject(i);
									String command = respJson
											.getString("Command");
									String body = respJson.getString("Body");
									JSONObject jsonObj = new JSONObject(body);
									if (TextUtils.equals(command,
											"GetCityListResp")) {
										cacheCity(jsonObj);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

						@Override
						public void requestError(VolleyError error) {
						}
					});

			// The single class tells post how to map the response, which is why the success
			// handler reads index 0 as a DoActiveUserResp.
			commonds = new ArrayList<String>();
			@SuppressWarnings("rawtypes")
			Class[] classes = new Class[] { DoActiveUserResp.class };
			commonds.add("DoActiveUser");
			String doActiveUserJson = getRequestJson(commonds);
			JSONRequestManager.post(this,
					doActiveUserJson, new RequestModelListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void requestSuccess(List<Object> responseJson) {
							if (responseJson.size() > 0) {
								DoActiveUserResp doActiveUserResp = (DoActiveUserResp) responseJson
										.get(0);
								String splitCode = ((DoActiveUserBody) doActiveUserResp.Body).SplitCode;
								LogUtil.debug("splitCode = " + splitCode);
								SPUtil.put("SplitCode", splitCode);
							}
						}

						@Override
						public void requestError(int status, String msg) {
							LogUtil.debug(msg);
						}
					}, classes);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one JSON element per command, in list order. An unknown command adds an empty object,
	 * so the array length always equals the list size. For example, ["DoActiveUser"] yields a
	 * one-element array encoded from the stored channelId and the user id.
	 */
	private String getRequestJson(List<String> commands) {
		JSONArray jsonArray = new JSONArray();
		for (String command : commands) {
			JSONObject jsonO = null;
			switch (command) {
			case "GetCityList": {
				GetCityList getCityList = new GetCityList();
				jsonO = getCityList.encoding();
			}
				break;
			case "DoActiveUser": {
				String channelId = SPUtil.get("channelId");
				String userId = AppUtil.getUserId();
				DoActiveUser doActiveUser = new DoActiveUser();
				jsonO = doActiveUser.encoding(channelId, userId);
			}
				break;
			default:
				jsonO = new JSONObject();
				break;
			}
			jsonArray.put(jsonO);
		}
		return jsonArray.toString();

	}
	
	/**
	 * 缓存城市数据
	 */
	private void cacheCity(JSONObject json) {
		// The session timestampDiff is always overwritten. The city table is cleared and refilled
		// only when the decoded list is non-empty, so an empty or missing list keeps the existing
		// cities.
		GetCityList getCityList = new GetCityList();
		HashMap<String, Object> modelms = getCityList.decoding(json);
		RalsaRioSession.getInstance().timestampDiff = (Integer) modelms
				.get("timestampDiff");
		@SuppressWarnings("unchecked")
		ArrayList<DSCity> cityElementList = (ArrayList<DSCity>) modelms.get("cityList");
		if (cityElementList != null && cityElementList.size() > 0) {
			DaoManager.getInstance().getCityDao().deleteAll();
			for (DSCity dsCity : cityElementList) {
				CityDBUtil.insertOrUpdataCity(dsCity);
			}
		}
	}
	
	/**
	 * Clearing solgonAnimatorView here makes the animation end check fail, so a destroyed splash
	 * never navigates. Pending requests tied to this activity are then cancelled through
	 * JSONRequestManager.
	 */
	protected void onDestroy() {
		if (solgonLayout != null) {
			solgonLayout.removeAllViews();
			solgonLayout = null;
		}
		if (solgonAnimatorView != null) {
			solgonAnimatorView = null;
		}
		JSONRequestManager.cancelAll(this);
		super.onDestroy();
	}

}
