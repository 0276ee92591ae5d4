/*
 * Shows the full details of one coupon passed in as a serialized item under the "code_detail"
 * extra. Views are looked up first in onCreate and then filled from the item, since initData
 * writes straight into them. Each time the page resumes it checks the push flags and closes itself
 * if an order-status push for the current user has arrived. The left button always closes the
 * page.
 */
package com.ralsario.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.models.DSCouponItem;
import com.ralsario.receiver.PushTag;
import com.ralsario.util.AppUtil;

public class CouponDetail extends RalsaRioBaseActivity implements
		View.OnClickListener, View.OnKeyListener {

	private TextView discretion;// 描述
	private TextView name;// 折扣说明
	private TextView limit;// 折扣面额(限制)
	private TextView use_time;
	private TextView could_use_times;
	private TextView end_time;
	private TextView use_type;// 可用类型
	private TextView use_area;// 可用地区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_detail);
		((TextView) this.findViewById(R.id.title))
				.setText(R.string.label_coupon_title_detail);
		this.findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
		ImageView navigationBarButton = (ImageView) this
				.findViewById(R.id.left_button);
		navigationBarButton.setVisibility(View.VISIBLE);
		navigationBarButton.setOnClickListener(this);
		// initView must run before initData, because initData writes into the fields it assigns.
		initView();
		Bundle data = getIntent().getExtras();
		initData(data);
	}

	private void initData(Bundle data) {
		// Assumes the extras exist and hold a coupon under this key; each of the eight fields is
		// copied as is into its view.
		DSCouponItem code = (DSCouponItem) data.getSerializable("code_detail");
		discretion.setText(code.Description);
		name.setText(code.Coupon);
		limit.setText(code.AmountLimit);
		use_time.setText(code.Period);
		use_type.setText(code.Usage);
		could_use_times.setText(code.RetainedTimes);
		end_time.setText(code.EndTime);
		use_area.setText(code.AreaLimit);
	}

	private void initView() {
		discretion = (TextView) findViewById(R.id.discretion);
		name = (TextView) findViewById(R.id.name);
		limit = (TextView) findViewById(R.id.limit);
		use_time = (TextView) findViewById(R.id.use_time);
		use_type = (TextView) findViewById(R.id.use_type);
		could_use_times = (TextView) findViewById(R.id.could_use_times);
		end_time = (TextView) findViewById(R.id.end_time);
		use_area = (TextView) findViewById(R.id.use_area);
	}

	public void onResume() {
		super.onResume();
		// Running on every resume means a push that came while the page was in the background
		// closes it as soon as it returns.
		pushAction();
	}

	/**
	 * 收到属于当前用户的订单状态推送时关闭本页
	 */
	private void pushAction() {
		PushTag.getinstanse();
		int pushState = PushTag.getState();
		boolean isOpen = PushTag.isPush;
		String pushUser = PushTag.getMobile();
		String userId = AppUtil.getUserId();
		if (!isOpen)
			return;
		// The page closes only when push is on, the state equals the order-status code, and the
		// push mobile equals the stored user id; otherwise it stays open.
		if (pushState == PushTag.order_status_code
				&& TextUtils.equals(userId, pushUser)) {
			finish();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard for the focused view and returns false so the back key is still
			// handled elsewhere.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_button:
			finish();
			return;

		default:
			break;
		}
	}
}
