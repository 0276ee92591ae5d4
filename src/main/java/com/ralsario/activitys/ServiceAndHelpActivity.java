/*
 * Help and service center screen. initView finds the current city's service phone by matching the
 * landmark's CityID against the cities from CityDBUtil. Each row opens the help web page, the
 * delivery-range city list, the complaint screen, the robot chat through XNUtil, or a dial dialog
 * for that phone. Each onResume either opens the chat once, when the static isLoginTOXNChat flag
 * is set, and then clears the flag, or tears the chat down.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSCity;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.XNUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ServiceAndHelpActivity extends RalsaRioBaseActivity implements View.OnClickListener {
	private LinearLayout mLinearLayoutQuestion;
	private LinearLayout mDeliveryRange;
	private LinearLayout mSuggestion;
	private LinearLayout mRobotService;
	private LinearLayout mServicePhonenum;
	private TextView mTitle;
	private ImageView mBack;
	private TextView mPhoneNum;
	/**
	 * Set in initView and never null afterwards, because an empty DSCity replaces a missing match,
	 * so the phone row can read its fields.
	 */
	private DSCity city;
	private String XN_settingId = "YOUR_XN_SETTING_ID";
	/**
	 * Being public and static, the flag outlives instances and can be set from outside; onResume
	 * reads it and then resets it to false.
	 */
	public static boolean isLoginTOXNChat = false;//是否需要开启机器人服务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_help);
		// Views must be found before setListener and initView use them.
		findViewId();
		setListener();
		initView();
	}

	private void setListener() {
		mLinearLayoutQuestion.setOnClickListener(this);
		mDeliveryRange.setOnClickListener(this);
		mSuggestion.setOnClickListener(this);
		mRobotService.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mServicePhonenum.setOnClickListener(this);
	}

	private void initView() {
		mTitle.setText(getString(R.string.help_service_center));
		// A linear search over the city map's values; the first city whose CityID matches the
		// current landmark wins.
		ArrayList<DSCity> cities = new ArrayList<DSCity>(CityDBUtil.getCityList().values());
		for (int i = 0; i < cities.size(); i++) {
			if (AddressUtil.getCurrentLandmarkInfo().CityID == cities.get(i).CityID) {
				city = cities.get(i);
				break;
			}
		}
		city = city==null ? new DSCity():city;
		mPhoneNum.setText(city.ServicePhone);
	}

	private void findViewId() {
		mLinearLayoutQuestion = (LinearLayout) findViewById(R.id.ll_question);
		mDeliveryRange = (LinearLayout) findViewById(R.id.ll_delivery_range);
		mSuggestion = (LinearLayout) findViewById(R.id.ll_suggestion);
		mRobotService = (LinearLayout) findViewById(R.id.ll_robot_service);
		mServicePhonenum = (LinearLayout) findViewById(R.id.ll_service_phonenum);
		mTitle = (TextView) findViewById(R.id.title);
		mBack = (ImageView) findViewById(R.id.left_button);
		mPhoneNum = (TextView) findViewById(R.id.tv_service_phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_button :
				finish();
				break;
			case R.id.ll_robot_service:
				XNUtil.getInstance(this).initCustomerServiceInfo("YOUR_XN_SETTING_ID");
				MobclickAgent.onEvent(RalsarioApplication.getInstance(),
						"Click_AIService",getResources().getString(R.string.Click_AlService));
				break;
			case R.id.ll_service_phonenum:
				MobclickAgent.onEvent(RalsarioApplication.getInstance(),
						"Click_CallService");
				// The dialog shows the phone number and support hours. The left button opens the
				// dialer with the number filled in, through ACTION_DIAL, which does not place the
				// call; the right button only closes the dialog.
				DialogUtil.showAlertDialog(this, city.ServicePhone+"\n"+city.serviceSupportTime, getString(R.string.call), getString(R.string.cancel),
						new PublicDialog.OnButtonClickListener() {
						@Override
						public void onRightClick() {

						}

						@Override
						public void onLeftClick() {
							MobclickAgent.onEvent(RalsarioApplication.getInstance(),
									"Click_CallServiceDial");
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:" + city.ServicePhone));
							startActivity(intent);
						}
					});
				mPhoneNum.getText().toString();
				break;
			case R.id.ll_question :
				// The help URL comes from the public allocation and is passed with a title and a
				// flag that asks the web screen to show feedback.
				String webUrl = AppUtil.getPublicAllocation().helpUrl;
				Intent intent = new Intent(this, RalsaRioWebActivity.class);
				intent.putExtra("title", getString(R.string.question));
				intent.putExtra("url", webUrl);
				intent.putExtra("isShowFeedback", true);
				startActivity(intent);
				MobclickAgent.onEvent(RalsarioApplication.getInstance(),
						"Click_QA");
				break;
			case R.id.ll_delivery_range :
				MobclickAgent.onEvent(RalsarioApplication.getInstance(),
						"Click_DeliverArea");
				startActivity(new Intent(this, DistributionRangeCityListActivity.class));
				break;
			case R.id.ll_suggestion :
				Intent intent1 = new Intent(this, Complaint.class);
				startActivity(intent1);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the chat with the stored id, then restores the default id and clears the flag so
		// it happens only once per setting.
		if(isLoginTOXNChat){
			XNUtil.getInstance(this).initCustomerServiceInfo(XN_settingId);
			XN_settingId = "YOUR_XN_SETTING_ID";
			isLoginTOXNChat = false;
		}else{
			// With no pending request, any open chat is torn down whenever this screen resumes.
			XNUtil.getInstance(this).destoryXNChat();
		}
	}
}
