/*
 * Shows one message's title, content and time, fetched with the GetMsgDetail command using the
 * CityID and message_id intent extras, each 0 when absent. onCreate reads the extras before
 * initData sends the request, which puts them into the body. The MsgItem fields in the response
 * fill the three text views bound in findViewById. With no network nothing is requested and no
 * loading dialog appears.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageDetails extends RalsaRioBaseActivity implements View.OnClickListener {
	private TextView mTitle;
	private ImageView mBack;

	private TextView mMessageTitle, mMessageContent, mMessageTime;
	private int cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		Intent data = getIntent();
		cityId = data.getIntExtra("CityID", 0);
		messageId = data.getIntExtra("message_id", 0);
		findViewById();
		initData();
	}


	private void initData() {
		GetMessageDetail();
	}


	private void GetMessageDetail() {
		try {
			if (!NetworkHelper.isNetworkAvailable()) {
				return;
			}
			// The dialog is shown only after the network check, and both request callbacks hide
			// it.
			DialogUtil.showLoadingDialog(this, "加载中...");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Command", "GetMsgDetail");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject body = new JSONObject();
			body.put("CityID", cityId);
			body.put("MsgID", messageId);
			String channelId = SPUtil.get("channelId");
			String userId = AppUtil.getUserId();
			body.put("Terminal", userId + "," + channelId);
			// The detail request sends an empty PreviousTime, so it uses no paging cursor.
			body.put("PreviousTime", "");
			body.put("DeviceID", DeviceInfoUtils.getImei(getApplicationContext()));
			jsonObject.put("Body", body);
			JSONArray array = new JSONArray();
			JSONRequestManager.postArray(Config.LOOKUPS, this, array.put(jsonObject).toString(), new RequestJsonListener() {
				@Override
				public void requestSuccess(JSONArray result) {
					DialogUtil.hideLoadingDialog();
					if (result != null && result.length() != 0) {
						JSONObject object = result.optJSONObject(0);
						try {
							// Body is a JSON string inside the first array element and is parsed
							// again into an object; a missing MsgItem leaves the views as they
							// are.
							String bodyJson = object.getString("Body");
							JSONObject json = new JSONObject(bodyJson);
							json.optInt("Status");
							json.optString("Tips");
							JSONObject messageObject = json.optJSONObject("MsgItem");
							if (messageObject != null) {
								mMessageTitle.setText(messageObject.optString("Title"));// 标题
								mMessageContent.setText(messageObject.optString("Content"));// 内容
								mMessageTime.setText(messageObject.optString("ShowTime"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void requestError(VolleyError error) {
					DialogUtil.hideLoadingDialog();
				}
			});
		} catch (AuthFailureError e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ID of the message to fetch, read from the message_id extra.
	 */
	private int messageId;

	/**
	 * Takes no arguments, so it overloads the Activity's findViewById(int) that it calls. It binds
	 * the text views the response fills and sets the fixed screen title.
	 */
	private void findViewById() {
		mTitle = (TextView) findViewById(R.id.title);
		mBack = (ImageView) findViewById(R.id.left_button);
		mMessageTitle = (TextView) findViewById(R.id.tv_message_title);
		mMessageTime = (TextView) findViewById(R.id.tv_message_time);
		mMessageContent = (TextView) findViewById(R.id.message_content);
		mTitle.setText("消息详情");
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		default:
			break;
		}
	}
}
