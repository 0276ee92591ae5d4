/*
 * Shows the about screen: a title, the app version built from the version name plus an optional
 * code, and a back button. Clicks on the logo, the back button and the version-check label all go
 * to onClick. Eleven logo taps, each within one second of the one before, open a debug settings
 * screen in debug builds; in other builds they toast the channel value from the manifest
 * meta-data. The version check logs an analytics event and needs a network connection.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.business.ResponsErrorHelper;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSCity;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 关于
 * 
 */
public class About extends RalsaRioBaseActivity implements View.OnClickListener {

	/**
	 * Time in milliseconds of the last logo tap. It starts at 0, so the first tap always counts as
	 * a gap and resets clickCount.
	 */
	private long time;
	/**
	 * Number of fast logo taps after the first one in the current burst; a pause of more than one
	 * second sets it back to 0.
	 */
	private int clickCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	/**
	 * 显示客服电话
	 */
	private void setServicePhone() {
		// Finds the city whose CityID matches the current landmark's city and shows its hotline
		// prefix joined to its phone number. The first match wins; if no city matches, the text
		// view keeps whatever the layout set.
		ArrayList<DSCity> citys = new ArrayList<DSCity>(CityDBUtil
				.getCityList().values());
		for (int i = 0; i < citys.size(); i++) {
			if (AddressUtil.getCurrentLandmarkInfo().CityID == citys.get(i).CityID) {
				DSCity serverCity = citys.get(i);
				String servicePhone = serverCity.serviceHotline
						+ serverCity.ServicePhone;
				TextView tv_servicePhone = (TextView) findViewById(R.id.about_customer_phone_tv);
				tv_servicePhone.setText(servicePhone);
				break;
			}
		}
	}

	private void initView() {
		TextView version = (TextView) findViewById(R.id.version);
		TextView navigation_bar_name = (TextView) findViewById(R.id.title);
		ImageView mLeft_btn = (ImageView) findViewById(R.id.left_button);
		TextView txt_check_version = (TextView) findViewById(R.id.txt_check_version);
		ImageView about_logo_img = (ImageView) findViewById(R.id.about_logo_img);

		View mRight_btn = findViewById(R.id.right_button);
		mRight_btn.setVisibility(View.INVISIBLE);
		mLeft_btn.setVisibility(View.VISIBLE);
		
		navigation_bar_name.setText(R.string.label_about_title);

		String appVersion = AppUtil.getVersion();
		String code = AppUtil.getSvnCode();
		// The code is appended only when present, e.g. version 2.1 with code 345 becomes 2.1.345,
		// while an empty code leaves 2.1.
		if (!TextUtils.isEmpty(code)){
			appVersion += "." + code;
		}
		String fotmatVersion = String.format(
				getString(R.string.format_about_version), appVersion);
		version.setText(fotmatVersion);

		mLeft_btn.setOnClickListener(this);
		txt_check_version.setOnClickListener(this);

		/** 图片逻辑监听，用来开启调试 */
		about_logo_img.setOnClickListener(this);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.about_logo_img:
			long currTime = System.currentTimeMillis();
			// Trace: tap 1 resets the count to 0, and ten more taps within a second of each other
			// raise it to 10, so the action fires on the eleventh tap. Further fast taps push the
			// count past 10 and do not fire again until a pause resets it.
			if (currTime - time > 1000) {
				clickCount = 0;
			} else {
				clickCount++;
			}
			time = currTime;
			// 点击十次，弹出调试
			if (clickCount == 10) {
				if (Config.IS_DEBUG) {
					Intent intent = new Intent(this, AppInfoSetting.class);
					startActivity(intent);
				} else {
					try {
						ApplicationInfo appInfo = this.getPackageManager()
								.getApplicationInfo(getPackageName(),
										PackageManager.GET_META_DATA);
						String msg = appInfo.metaData.getString("UMENG_CHANNEL");
						ToastUtil.show(getApplicationContext(), msg);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.left_button:
			finish();
			break;
		case R.id.txt_check_version:
			MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_CheckForUpdate");
			// Without a network, an alert built from error code 130 is shown instead of starting
			// the update check; the analytics event above is sent either way.
			if (!NetworkHelper.isNetworkAvailable()) {
				DialogUtil.showAlertDialogWithPositiveButton(
						this,
						ResponsErrorHelper.instance().error(130,
								getResources()),
						getResources().getString(R.string.label_ok), null);
			} else {
				AppUtil.checkVersion(this, true);
			}
			break;
		default:
			break;
		}
	}

}
