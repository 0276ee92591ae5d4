/*
 * Static helpers for an Android app: reading package and asset info, storing credentials and flags
 * through SPUtil, caching the profile and public configuration, launcher shortcuts, system UI
 * visibility, click throttling, and dispatching in-app links. Most members stand alone, but some
 * share static state: lastClick is shared by both click checks, profile and publicAllocation are
 * lazy caches in front of shared preferences, and mDecorView must be assigned before setImmersion
 * can apply flags. The two network calls, checkVersion and Checkprosperity, send one encoded
 * command in a JSON array and handle the reply in callbacks.
 */
package com.ralsario.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.MyMessageDetails;
import com.ralsario.activitys.RestaurantSelection;
import com.ralsario.activitys.SetMealMarketActivity;
import com.ralsario.activitys.Upgrade;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.common.constant.Config;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.dbutil.TodayOrderCountDBUtil;
import com.ralsario.models.APKInfo;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSCity;
import com.ralsario.models.DSCouponItem;
import com.ralsario.models.Profile;
import com.ralsario.models.PublicAllocation;
import com.ralsario.models.ReviewOrderPayInfo;
import com.ralsario.models.TodayOrderCountBean;
import com.ralsario.models.response.CheckProsperityResp;
import com.ralsario.models.response.body.CheckProsperityBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.JsonUtils;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.CheckProsperity;
import com.ralsario.protocol.CheckVersion;
import com.ralsario.protocol.GetCityList;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {

	/**
	 * System UI flags for sticky immersive full screen with the navigation bar hidden; passing
	 * UnImmersionstate (zero) clears all of these flags again.
	 */
	@SuppressLint("InlinedApi")
	public static final int Immersionstate = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	public static final int UnImmersionstate = 0x00000000;
	/**
	 * Time in milliseconds of the last click that was let through; isFastClick and isSoFastClick
	 * both read and update it, so a click accepted by one also starts the window for the other.
	 */
	public static long lastClick = 0;
	/**
	 * Decor view that setImmersion applies flags to; it has to be assigned from outside before
	 * that method's branch runs, or the call throws.
	 */
	public static View mDecorView;

	/**
	 * The Constant SHOW_GUIDE.
	 */
	private final static String SHOW_GUIDE = "showGuideV2";
	/**
	 * In-memory cache for getPublicAllocation; it stays null until first use or after
	 * clearPublicAllocation.
	 */
	private static PublicAllocation publicAllocation;
	/**
	 * In-memory cache for getProfile, replaced by updateProfile.
	 */
	private static Profile profile;

	private AppUtil() {

	}

	/**
	 * Gets the application name.
	 *
	 * @return the application name
	 */
	public static String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		// The label is read through the application context's package manager, so the result does
		// not depend on which activity calls it.
		packageManager = RalsarioApplication.getInstance()
				.getApplicationContext().getPackageManager();
		try {
			applicationInfo = packageManager.getApplicationInfo(
					RalsarioApplication.getInstance().getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			// An unknown package leaves applicationInfo null, so the method returns an empty
			// string rather than throwing.
			applicationInfo = null;
		}

		String applicationName = "";
		if (applicationInfo != null) {
			applicationName = (String) packageManager
					.getApplicationLabel(applicationInfo);
		}
		return applicationName;
	}

	/**
	 * Gets the version.
	 *
	 * @return the version
	 */
	public static String getVersion() {
		// Fallback returned if the package lookup throws for any reason.
		String version = "1.0";
		try {
			final PackageManager manager = RalsarioApplication.getInstance()
					.getPackageManager();
			final PackageInfo info = manager.getPackageInfo(RalsarioApplication
					.getInstance().getPackageName(), 0);
			version = info.versionName;
		} catch (final Exception e) {
		}
		return version;
	}

	/**
	 * Gets the svn code from the "svnversion" asset.
	 * 
	 * @return the svn code
	 */
	public static String getSvnCode() {
		// Returned unchanged when the asset cannot be opened or read, so callers always get a
		// non-null string.
		String svnVersionCode = "0";
		try {
			StringBuffer sb = new StringBuffer();
			InputStream is = RalsarioApplication.getInstance()
					.getApplicationContext().getAssets()
					.open("svnversion");
			if (is != null) {
				// Reads the asset in 1024-byte chunks and decodes each chunk with the platform
				// default charset until read returns -1.
				byte[] buffer = new byte[1024];
				while (true) {
					int n = is.read(buffer);
					if (n == -1) {
						break;
					}
					sb.append(new String(buffer, 0, n));
				}
				is.close();
				// The whole asset content is returned as is, with no trimming, so a trailing
				// newline in the asset ends up in the result.
				svnVersionCode = sb.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return svnVersionCode;
	}

	/**
	 * Gets the user id.
	 *
	 * @return the user id
	 */
	public static String getUserId() {
		// Reads the value stored under "Account" by saveUserIdAndPassword and decrypts it; both
		// keys are written together there.
		return EncryptionUtils.decrypt(SPUtil.get("Account"));
	}

	/**
	 * Gets the password.
	 *
	 * @return the password
	 */
	public static String getPassword() {
		return EncryptionUtils.decrypt(SPUtil.get("Passwd"));
	}

	/**
	 * Save user id and password.
	 *
	 * @param userName
	 *            the user name
	 * @param password
	 *            the password
	 */
	public static void saveUserIdAndPassword(String userName, String password) {
		// Both values are encrypted before storing, which is why getUserId and getPassword decrypt
		// on the way out.
		SPUtil.put("Account", EncryptionUtils.encrypt(
				RalsarioApplication.getInstance(), userName));
		SPUtil.put("Passwd", EncryptionUtils.encrypt(
				RalsarioApplication.getInstance(), password));
	}

	/**
	 * 
	 *将网络请求超时的提示语固定在一个方法中
	 * void
	 */
	public static void showRequstWhenNetworkError() {
		// Hides any loading dialog first so the toast is not shown under a spinner that never
		// closes.
		DialogUtil.hideLoadingDialog();
		ToastUtil.show(
				RalsarioApplication.getInstance().getApplicationContext(),
				RalsaRioSession.getInstance().error(
						130,
						RalsarioApplication.getInstance()
								.getApplicationContext().getResources()));
	}

	/**
	 * 是否开启沉浸式
	 * 
	 * @return
	 */

	public static boolean isChenjinOpen() {
		// Reads a flag from its own preferences file rather than through SPUtil; it is false until
		// something writes true under the same key in that file.
		SharedPreferences settings = RalsarioApplication.getInstance()
				.getSharedPreferences("ralsario_chenjin", 100);
		boolean Ischenjin = settings.getBoolean("ralsario_chenjin",
				false);
		return Ischenjin;
	}

	/**
	 * 
	 *创建桌面快捷键
	 * @param activity 
	 * void
	 */
	public static void creatShortCut(Activity activity) {
		String shortcutName = activity.getString(R.string.app_name);
		Intent intent = new Intent();
		// The shortcut points at the calling activity's own class with the MAIN action and
		// LAUNCHER category, so tapping it launches that activity.
		intent.setClass(activity, activity.getClass());
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");

		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// With "duplicate" set to false, the launcher is asked not to add a second shortcut with
		// the same name.
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(
				"android.intent.extra.shortcut.NAME", shortcutName);

		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				activity.getApplicationContext(),
				R.drawable.ic_launcher_new);

		shortcutintent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				icon);
		shortcutintent.putExtra("android.intent.extra.shortcut.INTENT", intent);
		activity.sendBroadcast(shortcutintent);
	}

	/**
	 * 
	 *删除桌面快捷键
	 * void
	 */
	public static void delShortcut(Activity context) {

		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.app_name));
		Intent intent1 = new Intent();
		intent1.setClass(context, context.getClass());
		intent1.setAction("android.intent.action.MAIN");
		intent1.addCategory("android.intent.category.LAUNCHER");
		// Builds the target component from the package name plus the activity's local class name,
		// on top of the same MAIN/LAUNCHER intent that creatShortCut uses.
		String appClass = context.getPackageName() + "."
				+ context.getLocalClassName();
		ComponentName comp = new ComponentName(context.getPackageName(),
				appClass);
		intent1.setComponent(comp);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);

		context.sendBroadcast(shortcut);
		context.sendBroadcast(shortcut);

	}

	/**
	 * Checks if is show guide.
	 *
	 * @return true, if is show guide
	 */
	public static boolean isShowGuide() {
		// One-shot flag: the first call returns true and stores true, and every later call returns
		// false; call it once, where the guide would be shown.
		boolean showGuideV2 = SPUtil.getBoolean(SHOW_GUIDE);
		if (!showGuideV2) {
			SPUtil.put(SHOW_GUIDE, true);
		}
		return !showGuideV2;
	}

	/**
	 * 通过标志位判断是否为第一次起动
	 * 
	 * @return true,第一次启动
	 */
	public static boolean isFistOpenApp() {
		// Read-only form of the same flag; it does not set it, so it stays true until isShowGuide
		// has run once.
		return !SPUtil.getBoolean(SHOW_GUIDE);
	}

	/**
	 * Check version.
	 *
	 * @param context
	 *            the context
	 */
	public static void checkVersion(final Activity context,
			final boolean isShowLoading) {
		// With isShowLoading false, the check runs silently: no dialog, no toast and no "already
		// newest" alert, only an upgrade prompt when one is found.
		if (isShowLoading) {
			DialogUtil.showLoadingDialog(context,
					context.getString(R.string.home_check_version_notify));
		}
		// The request body is a JSON array that holds the single CheckVersion command.
		JSONObject jsonObject = new CheckVersion().encoding();
		String requestString = new JSONArray().put(jsonObject).toString();
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, context,
					requestString, new RequestJsonListener() {
						@Override
						public void requestSuccess(JSONArray result) {
							if (isShowLoading) {
								DialogUtil.hideLoadingDialog();
							}
							// Each element's "Body" is a JSON string that is parsed again; Status
							// 0 means it can be decoded, and any other status is turned into a
							// message through RalsaRioSession.
							for (int i = 0; i < result.length(); i++) {
								JSONObject object = result.optJSONObject(i);
								try {
									String body = object.getString("Body");
									JSONObject json = new JSONObject(body);
									int respCode = json.getInt("Status");
									if (respCode == 0) {
										CheckVersion checkVersion = new CheckVersion();
										APKInfo apkInfo = checkVersion
												.decoding(json);
										// An upgrade is offered only when the decoded info has a
										// non-empty URL; otherwise, in the visible mode, the user
										// is told the version is current.
										if (apkInfo != null
												&& !TextUtils
														.isEmpty(apkInfo.URL)) {
											new Upgrade().hasUpgrade(context,
													apkInfo);
										} else {
											if (isShowLoading) {
												DialogUtil
														.showAlertDialogWithPositiveButton(
																context,
																context.getString(R.string.is_new_version),
																context.getString(R.string.label_ok),
																null);
											}
										}
									} else {
										if (isShowLoading) {
											ToastUtil.show(context, RalsaRioSession.getInstance()
													.error(respCode, context.getResources()));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									if (isShowLoading) {
										ToastUtil.show(
												context,
												context.getString(R.string.check_version_error)
														+ ","
														+ context
																.getString(R.string.data_parse_error));
									}
								}
							}
						}

						@Override
						public void requestError(VolleyError e) {
							if (e != null) {
								e.printStackTrace();
							}
							if (isShowLoading) {
								DialogUtil.hideLoadingDialog();
								ToastUtil
										.show(context,
												R.string.check_version_error);
							}
						}
					});
		} catch (AuthFailureError e) {
			if (isShowLoading) {
				DialogUtil.hideLoadingDialog();
				ToastUtil.show(
						context,
						context.getString(R.string.check_version_error)
								+ ","
								+ context.getString(R.string.net_auth_error));
			}
			e.printStackTrace();
		}

	}

	/**
	 * 
	 *检查繁荣活动,有优惠券时弹窗提示
	 */
	public static void Checkprosperity(final Activity context) {
		JSONArray commandsArray = new JSONArray();
		// Sends a single CheckProsperity command encoded with "1" and expects the replies to be
		// parsed into CheckProsperityResp objects.
		JSONObject jsonObject = new CheckProsperity().encoding("1");
		commandsArray.put(jsonObject);

		try {
			JSONRequestManager.post(context, commandsArray.toString(),
					new RequestModelListener() {
						@Override
						public void requestSuccess(List<Object> json) {
							if (json == null || json.size() == 0)
								return;
							else {
								// A dialog is shown for each reply that is a CheckProsperityResp
								// with a non-null body and at least one coupon item; other replies
								// are skipped.
								for (Object obj : json) {
									if (obj != null
											&& obj instanceof CheckProsperityResp) {
										if (((CheckProsperityResp) obj).Body != null) {
											ArrayList<DSCouponItem> couponItems = ((CheckProsperityBody) ((CheckProsperityResp) obj).Body).CouponItem;
											if (couponItems != null
													&& couponItems.size() > 0) {
												DialogUtil.ProsperityDialog(
														context, couponItems);
											}
										}
									}
								}
							}

						}

						// Errors are dropped without any message, so a failed check has no visible
						// effect.
						@Override
						public void requestError(int status, String error) {
						}
					}, CheckProsperityResp.class);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清除内存中缓存的公共配置
	 */
	public static void clearPublicAllocation() {
		// Only the memory cache is cleared; the next getPublicAllocation call parses the stored
		// preference string again rather than the bundled asset.
		publicAllocation = null;
	}

	/**
	 * Lazy load in three stages: memory cache, then the "publicAllocation" preference, then the
	 * bundled "public_allocation.config" asset, which is also written to preferences so later
	 * loads skip the asset.
	 */
	public static PublicAllocation getPublicAllocation() {
		if (publicAllocation == null) {
			String str = SPUtil.get("publicAllocation");
			LogUtil.debug("publicAllocation = " + str);
			if (TextUtils.isEmpty(str)) {
				try {
					str = StringUtils.inputStreamToString(RalsarioApplication
							.getInstance().getResources().getAssets()
							.open("public_allocation.config"));
					SPUtil.put("publicAllocation", str);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Parsed once and cached; later preference changes are not seen until
			// clearPublicAllocation is called.
			publicAllocation = JSON.parseObject(str, PublicAllocation.class);
		}
		return publicAllocation;
	}
	/**
	 * 测量视图的高度和宽度
	 * @param view
	 * @return [高度, 宽度]
	 */
	public static int[] measureView(View view) {
		int[] size=new int[2];
        // Both specs are UNSPECIFIED with size 0, so the view measures its natural size with no
        // parent limits; note the result is [height, width], height first.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        size[0]=view.getMeasuredHeight();
        size[1]=view.getMeasuredWidth();
        return size;
	}
	/**
	 * 将字符串里的逗号后添加空格,方便数据格式化
	 * @param spContent
	 * @return
	 */
	public static String AddTab(String spContent)
	{
		// Every comma gets a space after it, for example "a,b,c" becomes "a, b, c"; a comma that
		// is already followed by a space gets a second one.
		return spContent.replaceAll(",", ", ");
	}
	
	public static boolean isImmersion() {
		return false;
	}
	/**
	 * 沉浸式设置
	 * @param activity
	 */
	
	public static void  setAgImmersion(Activity activity) {
		// Closes the soft keyboard before changing system UI flags; everything here depends on
		// isImmersion.
		if (AppUtil.isImmersion()) {
			KeyBoardUtils.closeKeyBoard(activity);
			setImmersion();
		}
	}
	/**
	 * 
	 *设置半透明状态栏或者全屏模式
	 * void
	 */
	@SuppressLint({ "NewApi" })
	public static void setImmersion() {
		if (AppUtil.isImmersion()) {
			// The stored preference picks between the full immersive flag set and clearing all
			// flags on mDecorView.
			if (AppUtil.isChenjinOpen()) {
				mDecorView.setSystemUiVisibility(Immersionstate);
			} else {
				mDecorView.setSystemUiVisibility(UnImmersionstate);
			}
		}
	}

	/**
	 * Gets the application meta data.
	 *
	 * @param metaDataKey
	 *            the meta data key
	 * @return the application meta data
	 */
	public static String getAppMetaData(String metaDataKey) {
		// Returns null for an empty key, a missing meta-data bundle, an absent key, or a package
		// lookup failure.
		String value = null;
		if (TextUtils.isEmpty(metaDataKey)) {
			return value;
		} else {
			PackageManager pm = null;
			ApplicationInfo applicationInfo = null;
			try {
				pm = RalsarioApplication.getInstance().getPackageManager();
				if (pm != null) {
					// GET_META_DATA is required; without that flag the metaData bundle is not
					// filled in.
					applicationInfo = pm.getApplicationInfo(RalsarioApplication
							.getInstance().getPackageName(),
							PackageManager.GET_META_DATA);
					if (applicationInfo != null) {
						if (applicationInfo.metaData != null) {
							value = applicationInfo.metaData
									.getString(metaDataKey);
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return value;

	}

	/**
	 * Returns a new list of five labels each time, so callers can change it freely; the index is
	 * the rating minus one.
	 */
	public static ArrayList<String> getStarDescriptionList() {
		ArrayList<String> starDescriptionList = new ArrayList<String>();
		starDescriptionList.add("很差");
		starDescriptionList.add("较差");
		starDescriptionList.add("一般");
		starDescriptionList.add("较好");
		starDescriptionList.add("很好");
		return starDescriptionList;
	}

	/**
	 * Lazy load: cache first, then the "profile" preference; if nothing is stored, an empty
	 * Profile is created and cached, so this never returns null for an empty preference.
	 */
	public static Profile getProfile() {
		if (profile != null) {
			return profile;
		} else {
			String profileStr = SPUtil.get("profile");
			if (TextUtils.isEmpty(profileStr)) {
				profile = new Profile();
			} else {
				profile = JsonUtils.jsonToObject(profileStr, Profile.class);
			}
			return profile;
		}
	}

	/**
	 * A null profile leaves both the cache and the stored copy unchanged, and the broadcast step
	 * then returns early for it.
	 */
	public static void updateProfile(Profile tempProfile) {
		if (tempProfile != null) {
			profile = tempProfile;
			SPUtil.put("profile",
					JsonUtils.objectToJson(tempProfile));
		}
		sendOrderNumberBroadcast(tempProfile);
	}

	/**
	 * Broadcasts how many of today's orders are new compared with the count stored for this mobile
	 * number and date; it is skipped when there is no mobile number.
	 */
	private static void sendOrderNumberBroadcast(Profile tempProfile) {
		Context mContext = RalsarioApplication.getInstance()
				.getApplicationContext();
		if (tempProfile == null || tempProfile.PersonalInformation == null
				|| TextUtils.isEmpty(tempProfile.PersonalInformation.Mobile)) {
			return;
		}
		int todayOrderTotal = tempProfile.TodayOrders;
		// The date key has the form yyyy-MM-dd in the device's local time, so the stored baseline
		// changes at local midnight.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String orderTime = simpleDateFormat.format(new Date(System
				.currentTimeMillis()));
		TodayOrderCountBean todayOrderCountBean = TodayOrderCountDBUtil
				.getTodayOrderCountBean(
						tempProfile.PersonalInformation.Mobile, orderTime);
		// Example: TodayOrders 5 with a stored count of "3" gives 2; with no stored record it
		// gives all 5; a stored record with an empty count leaves 0.
		int newOrderCount = 0;
		if (todayOrderCountBean == null) {
			newOrderCount = todayOrderTotal;
		} else if (!TextUtils.isEmpty(todayOrderCountBean.todayOrderCount)) {
			newOrderCount = todayOrderTotal
					- Integer.valueOf(todayOrderCountBean.todayOrderCount);
		}

		// Negative differences, for example stored "7" against 5 orders, are clamped to 0 before
		// the local broadcast "setOrderSize".
		newOrderCount = newOrderCount > 0 ? newOrderCount : 0;
		Intent intent = new Intent();
		intent.setAction("setOrderSize");
		intent.putExtra("todayOrder", newOrderCount);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * 根据uri的host跳转到对应页面
	 * 
	 * @param activity
	 * @param uri
	 */
	public static void urlToActivity(Activity activity, Uri uri) {
		// The URI host selects the action and the query parameters supply its arguments; only
		// branches that set c start an activity at the end.
		if (uri != null) {
			String host = uri.getHost();
			LogUtil.writeLog("====" + uri.toString());
			if (!TextUtils.isEmpty(host)) {
				Intent intent = new Intent();
				Class c = null;
				// cityid and areaid default to "0" so the Integer.valueOf calls below get a number
				// when these parameters are absent.
				String cityid = uri.getQueryParameter("cityid");
				if (TextUtils.isEmpty(cityid)) {
					cityid = "0";
				}
				String areaid = uri.getQueryParameter("areaid");
				if (TextUtils.isEmpty(areaid)) {
					areaid = "0";
				}
				switch (host) {
				case "addshopcart":
					String shopid = uri.getQueryParameter("shopid");
					String foodid_url = uri.getQueryParameter("foodid");
					String count = uri.getQueryParameter("count");
					c = FoodNew.class;
					intent.putExtra("restaurantID", Integer.valueOf(shopid));
					intent.putExtra("AreaID", Integer.valueOf(areaid));
					intent.putExtra("CityID", Integer.valueOf(cityid));
					intent.putExtra("from_web", true);
					intent.putExtra("food_id", foodid_url);
					intent.putExtra("food_count", count);
					break;
				case "submitorder":
					// This branch reads cityid and areaid from the URI again, so the "0" defaults
					// above do not apply to it.
					String cityid1 = uri.getQueryParameter("cityid");
					String areaid2 = uri.getQueryParameter("areaid");
					String shopid3 = uri.getQueryParameter("shopid");
					String poiname = uri.getQueryParameter("poiname");
					String foodid = uri.getQueryParameter("foodid");
					String counts = uri.getQueryParameter("count");
					// Food IDs and counts are parallel comma-separated lists, for example
					// foodid=12,15 and count=1,2 give two pairs; if the lengths differ, the method
					// returns without doing anything.
					List<String> foodidList = Arrays.asList(foodid.split(","));
					List<String> countList = Arrays.asList(counts.split(","));
					if (foodidList.size() != countList.size()) {
						return;
					}
					// This branch hands off to H5ToReviewOrderUtil and leaves c null, so no
					// activity is started here.
					H5ToReviewOrderUtil.getData(activity, cityid1, areaid2,
							shopid3, foodidList, countList);
					break;
				case "showpage":
					String pagename = uri.getQueryParameter("pagename");
					try {
						// The target activity is looked up by reflection as package +
						// ".activitys." + pagename; if no such class exists, c stays null and
						// nothing is started.
						c = Class.forName(activity.getPackageName()
								+ ".activitys." + pagename);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					intent.putExtra("CityID", Integer.valueOf(cityid));
					intent.putExtra("AreaID", Integer.valueOf(areaid));
					break;
				case "showbigsuit":
					String type = uri.getQueryParameter("type");
					c = SetMealMarketActivity.class;
					intent.putExtra("CityID", Integer.valueOf(cityid));
					intent.putExtra("AreaID", Integer.valueOf(areaid));
					intent.putExtra("type", type);
					break;
				case "msgdetail":
					String messageId = uri.getQueryParameter("msgid");
					c = MyMessageDetails.class;
					intent.putExtra("message_id", Integer.valueOf(messageId));
					intent.putExtra("CityID", Integer.valueOf(cityid));
					break;
				case "highlightedfood":
					String shopId = uri.getQueryParameter("shopid");
					String foodId = uri.getQueryParameter("foodid");
					c = FoodNew.class;
					intent.putExtra("restaurantID", Integer.valueOf(shopId));
					intent.putExtra("AreaID", Integer.valueOf(areaid));
					intent.putExtra("CityID", Integer.valueOf(cityid));
					intent.putExtra("high_lighted", true);
					intent.putExtra("food_id", foodId);
					break;
				case "tohomepage":
					// The same intent is first sent as the local broadcast "toRestaurant" and then
					// used, still with that action, to start the activity group.
					c = RalsarioActivityGroup.class;
					intent.setAction("toRestaurant");
					intent.putExtra("freshRestaurantByAreaId",
							true);
					LocalBroadcastManager.getInstance(
							RalsarioApplication.getInstance()).sendBroadcast(
							intent);
					break;
				case "showshopbycatagory":
					String categoryid = uri.getQueryParameter("catagoryid");
					c = RestaurantSelection.class;
					String title = uri.getQueryParameter("title");
					intent.putExtra("CityID", Integer.valueOf(cityid));
					intent.putExtra("AreaID", Integer.valueOf(areaid));
					intent.putExtra("selection_type", "3");
					intent.putExtra("selection_collection", categoryid);
					intent.putExtra("title", title);
					break;
				case "showshopbyid":
					String shopid2 = uri.getQueryParameter("shopid");
					// An empty shopid leaves c null, so nothing opens; one ID opens that shop
					// directly, and a comma list opens a selection filtered by those IDs with
					// selection type "2".
					if (TextUtils.isEmpty(shopid2)) {
						break;
					} else if (!shopid2.contains(",")) {
						c = FoodNew.class;
						intent.putExtra("restaurantID", Integer.valueOf(shopid2));
						intent.putExtra("AreaID", Integer.valueOf(areaid));
						intent.putExtra("CityID", Integer.valueOf(cityid));
					} else {
						c = RestaurantSelection.class;
						String title2 = uri.getQueryParameter("title");
						intent.putExtra("CityID", Integer.valueOf(cityid));
						intent.putExtra("AreaID", Integer.valueOf(areaid));
						intent.putExtra("selection_type", "2");
						intent.putExtra("selection_collection", shopid2);
						intent.putExtra("title", title2);
					}
					break;
				// Closes the calling activity; c stays null, so nothing new is started.
				case "closeCurrentWebView":
					if (activity != null) {
						activity.finish();
					}
					break;
				default:
					// Any other host is handled only for http or https URIs, which open in the
					// in-app web activity; other schemes are ignored.
					if (uri.toString().startsWith("http://")
							|| uri.toString().startsWith("https://")) {
						c = RalsaRioWebActivity.class;
						intent.putExtra("url", uri.toString());
					}
					break;
				}

				// The shared intent gets its target class only now, after each branch has filled
				// in its extras.
				if (c != null && activity != null) {
					intent.setClass(activity, c);
					activity.startActivity(intent);
				}
			}
		}

	}

	/**
	 * The last offline and online payment IDs are kept under separate preference keys, and each
	 * getter returns whatever its setter stored last.
	 */
	public static String getOffLineLastPayId() {
		String payId = null;
		payId = SPUtil.get("offLinePayId");
		return payId;
	}

	public static void setOffLineLastPayId(String payId) {
		SPUtil.put("offLinePayId", payId);
	}

	public static String getOnLineLastPayId() {
		String payId = null;
		payId = SPUtil.get("onLinePayId");
		return payId;
	}

	public static void setOnLineLastPayId(String payId) {
		SPUtil.put("onLinePayId", payId);
	}

	/**
	 * Uses the "PaymentMethods" preference when present; otherwise builds a default list of three
	 * methods with IDs "4", "0" and "1", in that order, under "PaymentMethodList" and parses it
	 * into the same model.
	 */
	public static ReviewOrderPayInfo getPulbicPayInfo() {
		String payinfoStr = SPUtil.get("PaymentMethods");
		ReviewOrderPayInfo payInfo;
		if (!TextUtils.isEmpty(payinfoStr)) {
			payInfo = JsonUtils.jsonToObject(payinfoStr,
					ReviewOrderPayInfo.class);
		} else {
			try {
				JSONArray jsonArray = new JSONArray();

				JSONObject banlanceObj = new JSONObject();
				banlanceObj.put("ID", "4");
				banlanceObj.put("Description", "");
				banlanceObj.put("Name", "余额支付");
				JSONObject onLineObj = new JSONObject();
				onLineObj.put("ID", "0");
				onLineObj.put("Description", "");
				onLineObj.put("Name", "在线支付");

				JSONObject canDaoObj = new JSONObject();
				canDaoObj.put("ID", "1");
				canDaoObj.put("Description", "可支付宝,微信扫码或现金支付");
				canDaoObj.put("Name", "餐到付款");

				jsonArray.put(banlanceObj);
				jsonArray.put(onLineObj);
				jsonArray.put(canDaoObj);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("PaymentMethodList", jsonArray);
				payInfo = JsonUtils.jsonToObject(jsonObject.toString(),
						ReviewOrderPayInfo.class);
			} catch (Exception e) {
				// A failure while building or parsing the default list returns null, so callers
				// must handle a null payInfo.
				payInfo = null;
				e.printStackTrace();
			}
		}
		return payInfo;
	}

	/**
	 * Maps status fields to a type code: for example RestaurantStatus 1, IsPre 0 and ReserveStatus
	 * 4 give 2; RestaurantStatus 2 with IsPre 2 gives 4, because only IsPre 1 gives 3 there; any
	 * other status, or a null busi, gives 0.
	 */
	public static int getRestaurantType(BusinessDetails busi) {
		int restaurantType = 0;
		if (busi != null) {
			if (busi.RestaurantStatus == 0) {
				if (busi.IsPre == 1 || busi.IsPre == 2)
					restaurantType = 3;
			} else if (busi.RestaurantStatus == 1) {
				if (busi.IsPre == 1 || busi.IsPre == 2)
					restaurantType = 3;
				else if (busi.ReserveStatus == 4)
					restaurantType = 2;
				else if (busi.ReserveStatus == 3)
					restaurantType = 1;

			} else if (busi.RestaurantStatus == 2) {
				if (busi.IsPre == 1)
					restaurantType = 3;
				else
					restaurantType = 4;
			}

		}
		return restaurantType;
	}

	public static String getCollectVersion() {
		// Joins the package version and the asset code with a dot, for example "2.3" and "1234"
		// give "2.3.1234".
		return AppUtil.getVersion() + "." + AppUtil.getSvnCode();
	}

	/**
	 * Loads the bundled "city.config" asset, decodes its "cityList" and upserts each city into the
	 * database; it returns 0 on success and 120 on any exception.
	 */
	public static int copyLocalCityFile() {
		int status = 0;
		String cityStr = null;
		try {
			InputStream in = RalsarioApplication.getInstance().getResources()
					.getAssets().open("city.config");
			cityStr = StringUtils.inputStreamToString(in);
			JSONObject json = new JSONObject(cityStr);
			if (json != null) {
				GetCityList cityList = new GetCityList();
				ArrayList<DSCity> list = (ArrayList<DSCity>) (cityList
						.decoding(json)).get("cityList");
				// Cities are written one by one, so an exception partway through leaves the
				// earlier cities stored while the method returns 120.
				for (DSCity dsCity : list) {
					CityDBUtil.insertOrUpdataCity(dsCity);
				}
				status = 0;
			} else {
				status = 120;
			}

		} catch (Exception e) {
			status = 120;
			e.printStackTrace();
		}
		return status;

	}

	/**
	 * 防止连续点击的工具类
	 *
	 * @return
	 */
	public static boolean isFastClick() {
		boolean result = false;
		// Example with a 1000 ms window: lastClick 10,000 and now 10,800 gives true and keeps
		// lastClick unchanged, so repeated taps do not extend the window.
		if (System.currentTimeMillis() - lastClick <= 1000) {
			result = true;
		} else {
			lastClick = System.currentTimeMillis();
		}
		return result;
	}

	/**
	 * 防止快速点击,间隔在0.3s以内视为快速点击
	 *
	 * @return
	 */
	public static boolean isSoFastClick() {
		boolean result = false;
		// Same logic as isFastClick with a 300 ms window and the same lastClick: a tap 800 ms
		// later is let through here and moves lastClick forward.
		if (System.currentTimeMillis() - lastClick <= 300) {
			result = true;
		} else {
			lastClick = System.currentTimeMillis();
		}
		return result;
	}

	/**
	 * 使Runnable的run()运行在UI线程
	 */
	public static void runInMainThread(Runnable runnable) {
		// Runs the task at once on the main thread; from any other thread it is posted to the main
		// handler and runs later, not before this method returns.
		if (isRunInMainThread()) {
			runnable.run();
		} else {
			RalsarioApplication.getMainHandler().post(runnable);
		}

	}

	private static boolean isRunInMainThread() {
		// The main thread is recognised by comparing Linux thread IDs with the ID the application
		// stored for it.
		int currentThreadId = android.os.Process.myTid();
		int mainThreadId = RalsarioApplication.getMainThreadId();
		return currentThreadId == mainThreadId;
	}

	public static void hideNavigation(Activity activity) {
		// API levels are split into disjoint ranges, 14–15, 16–18 and 19 and up, so at most one
		// variant runs; below 14 nothing happens.
		if (Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 14) {
			hideNavigation14(activity);
		}
		if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19) {
			hideNavigation16(activity);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			hideNavigation19(activity);
		}

	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static void hideNavigation14(Activity activity) {
		// On these levels only the navigation bar can be hidden, and it reappears on the next
		// touch.
		activity.getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void hideNavigation16(Activity activity) {
		// Adds full screen and the layout flags so the content is laid out as if both bars were
		// hidden and does not jump when they show or hide.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void hideNavigation19(Activity activity) {
		// Adds IMMERSIVE to the set used for API 16–18, so the bars stay hidden while the user
		// interacts until they swipe from an edge.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE;
		activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

	}

}
