/*
 * Shows the account balance and the actions tied to it: online recharge, gift card recharge, SMS
 * payment confirmation, pay password change and balance details. Each onResume fetches the profile
 * again from the server. On success the cached profile is replaced, row visibility is worked out
 * again from it, and any rise over the balance recorded at the last onCreate or onPause is
 * animated. The animation counts the shown number up and floats a "+amount" label. mRequestLoading
 * drives the loading, no-network and error states, and its retry repeats the same fetch.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.InvitInfo;
import com.ralsario.models.Profile;
import com.ralsario.models.response.GetProfileResp;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetProfile;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.RequestLoading;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * ***我的界面中的账户余额界面***
 * 
 * 
 * **/
public class AccountBalanceActivity extends RalsaRioBaseActivity implements
		View.OnClickListener {
	private Button right_button, bton_recharge;
	private ImageView left_button;
	private TextView title, tv_isopen, tv_balance, tv_moneyan;
	private LinearLayout ll_giftcard, ll_message, ll_changepaypassword;
	private View view_line1, view_line2;
	private RequestLoading mRequestLoading;
	private RelativeLayout loading_layout;
	/**
	 * Set to the newest instance in onCreate.
	 */
	public static AccountBalanceActivity instance = null;
	/**
	 * Balance recorded in onCreate and onPause; startAnimation compares the newly fetched balance
	 * against it to decide whether to show a gain.
	 */
	private double money;
	/**
	 * Keeps at least one integer digit and exactly two decimals, e.g. 5 becomes 5.00 and 1234.5
	 * becomes 1234.50.
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");// 保留两位小数
	private Handler handler = new Handler();
	/**
	 * Counting step: reads the number now shown, adds a step chosen by the size of the true
	 * balance, and reposts itself every 50 ms while the sum is still below the balance.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			String str = tv_balance.getText().toString();
			double s = Double.parseDouble(str);
			double trueS = AppUtil.getProfile().Balance;
			double i;
			if (trueS > 99999) {
				i = s + 12131.12;
			} else if (trueS > 9999) {
				i = s + 1213.21;
			} else if (trueS > 999) {
				i = s + 102.12;
			} else if (trueS > 99) {
				i = s + 11.21;
			} else {
				i = s + 1.11;
			}
			// Below 90% of the balance the sum is shown; from there the full balance is shown at
			// once. Trace with balance 500 counting from 0: the value rises by 11.21 until it
			// reaches 459.61, the first value at or above 450. Then 500.00 is shown and the step
			// reposts. The next tick reads 500.00, computes 511.21, shows 500.00 again and stops.
			if (i < trueS - trueS / 10) {
				// Rounds the sum to two decimals with a fixed US locale, so the decimal point is
				// always a dot whatever the device settings.
				double d = Double.parseDouble(String.format(Locale.US, "%.2f", i));
				tv_balance.setText("" + df.format(d));
			} else {
				tv_balance.setText("" + df.format(AppUtil.getProfile().Balance));
			}

			if (i < trueS) {
				handler.postDelayed(run, 50);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountbalance_activity);
		instance = this;
		findById();
		// The cached balance is shown at once and also recorded in money, so the first fetch
		// animates only if the server reports more than this.
		tv_balance.setText(df.format(AppUtil.getProfile().Balance));
		money = AppUtil.getProfile().Balance;
		// mRequestLoading must exist before onResume calls doGetProfile; its retry handler runs
		// the same fetch again.
		mRequestLoading = new RequestLoading(this, loading_layout);
		mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
			@Override
			public void reLoading() {
				doGetProfile();
			}
		});
		initView();

	}

	/**
	 * Binds views, listeners and the title bar texts. It must run before any view field is read,
	 * since onCreate uses tv_balance right after it.
	 */
	private void findById() {
		left_button = (ImageView) findViewById(R.id.left_button);
		left_button.setVisibility(View.VISIBLE);
		left_button.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("账户余额");

		right_button = (Button) findViewById(R.id.right_button);
		right_button.setVisibility(View.VISIBLE);
		right_button.setOnClickListener(this);
		right_button.setText("余额详情");
		right_button.setBackgroundColor(getResources().getColor(R.color.transparent));

		bton_recharge = (Button) findViewById(R.id.bton_recharge);
		bton_recharge.setOnClickListener(this);

		ll_giftcard = (LinearLayout) findViewById(R.id.ll_giftcard);
		ll_giftcard.setOnClickListener(this);

		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_message.setOnClickListener(this);

		ll_changepaypassword = (LinearLayout) findViewById(R.id.ll_changepaypassword);
		ll_changepaypassword.setOnClickListener(this);

		tv_isopen = (TextView) findViewById(R.id.tv_isopen);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_moneyan = (TextView) findViewById(R.id.tv_moneyan);
		view_line1 = findViewById(R.id.v_line1);
		view_line2 = findViewById(R.id.v_line2);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AccountTotal"); // 统计页面
		MobclickAgent.onResume(this);
		// Fetching on every resume means a balance raised on another screen is picked up and
		// animated when the user returns here.
		doGetProfile();
	}

	/**
	 * 钱包
	 */
	private void doGetProfile() {
		JSONObject jsonObject;
		try {
			//判断网络状态
			if (!NetworkHelper.isNetworkAvailable()) {
				mRequestLoading.statusToNoNetwork(true);
			} else {
				//显示为loading状态
				mRequestLoading.statusToInLoading();
				// The body is a JSON array holding the single encoded GetProfile object, posted to
				// Config.LOOKUPS; the response is parsed into GetProfileResp.
				jsonObject = new GetProfile().encoding();
				JSONArray array = new JSONArray().put(jsonObject);
				String params = array.toString();
				JSONRequestManager.post(Config.LOOKUPS, this, params,
						new RequestModelListener() {
							@Override
							public void requestSuccess(List<Object> json) {
								// Only a first result with a non-null Body is used; otherwise
								// nothing on screen is updated.
								if (json != null && json.get(0) != null && ((GetProfileResp)json.get(0)).Body != null) {
									Profile profile = ((GetProfileResp) json.get(0)).Body;
									if (profile != null){
										//保存邀请信息
										saveInviteInfo(profile.InvitInfo);
									}
									// Order matters: the cached profile is replaced before
									// initView and startAnimation run, because both read it
									// through AppUtil.getProfile and not from this response.
									AppUtil.updateProfile(profile);
									// 头像
									ImageUtil.setHeadImageURL(profile.PersonalInformation.Avatar);
									// 显示正常视图
									mRequestLoading.statusToNormal();
									initView();
									startAnimation();

								}

							}

							@Override
							public void requestError(int status, String error) {
								// 账号错误
								if (status == 1) {
									DialogUtil
											.showAccountErrorDialog(AccountBalanceActivity.this);
									mRequestLoading.statusToNormal();
								} else {
									String errormsg = RalsaRioSession
											.getInstance()
											.error(status,
													RalsarioApplication
															.getInstance()
															.getResources());
									mRequestLoading.statusToOtherError(
											errormsg, true);
								}

							}
						}, GetProfileResp.class);
			}

		} catch (AuthFailureError e) {
			// An AuthFailureError raised while building the request is shown as the no-network
			// state.
			e.printStackTrace();
			//无网络
			mRequestLoading.statusToNoNetwork(true);
		}

	}
	
	/**
	 * Stores the invite switch and the title and content texts for WeChat, Moments and SMS under
	 * fixed keys. A null InvitInfo writes nothing, so earlier values stay.
	 */
	private void saveInviteInfo(InvitInfo invitInfo) {
		if (invitInfo != null){
			SPUtil.putInviteInfo(RalsarioApplication.getInstance(), "isOpenInvite", invitInfo.IsopenInvit);
			SPUtil.putInviteInfo(RalsarioApplication.getInstance(), "WeChatTitle", invitInfo.InvitWords.WeChat.Title);
			SPUtil.putInviteInfo(RalsarioApplication.getInstance(), "WeChatContent", invitInfo.InvitWords.WeChat.Contents);
			SPUtil.putInviteInfo(RalsarioApplication.getInstance(), "MomentsTitle", invitInfo.InvitWords.Moments.Title);
			SPUtil.putInviteInfo(RalsarioApplication.getInstance(), "MomentsContent", invitInfo.InvitWords.Moments.Contents);
			SPUtil.putInviteInfo(RalsarioApplication.getInstance(), "SmsTitle", invitInfo.InvitWords.SMS.Title);
			SPUtil.putInviteInfo(RalsarioApplication.getInstance(), "SmsContent", invitInfo.InvitWords.SMS.Contents);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AccountTotal");
		MobclickAgent.onPause(this);
		// Records the balance when leaving, so that a gain made on another screen is animated once
		// onResume fetches it.
		money = AppUtil.getProfile().Balance;

	}

	/**
	 * 
	 * 特指[充值中心]是否开启支付，关系到是否显示四行而分割线
	 * 
	 **/
	private void initView() {
		// Balance payment off (0) hides the SMS confirmation and pay password rows, the details
		// button and both divider lines; any other value shows them. This runs in onCreate with
		// the cached profile and again after each successful fetch.
		if (AppUtil.getProfile().BalancePayment == 0) {
			ll_message.setVisibility(View.GONE);
			ll_changepaypassword.setVisibility(View.GONE);
			right_button.setVisibility(View.INVISIBLE);
			view_line1.setVisibility(View.GONE);
			view_line2.setVisibility(View.GONE);
		} else {
			ll_message.setVisibility(View.VISIBLE);
			ll_changepaypassword.setVisibility(View.VISIBLE);
			right_button.setVisibility(View.VISIBLE);
			view_line1.setVisibility(View.VISIBLE);
			view_line2.setVisibility(View.VISIBLE);
		}
		/**
		 * 余额支付通知是否开启
		 */
		if (AppUtil.getProfile().PaymentNotifyAmount == 0) {
			// A zero PaymentNotifyAmount shows the notification as off; any other value shows it
			// as on.
			tv_isopen.setText("关闭");
		} else {
			tv_isopen.setText("开启");
		}
	}

	/**
	 * @desc 金额跳动启动
	 * */
	private void startTimer() {
		// Removing pending callbacks first keeps one counting chain. Without it, a second
		// startAnimation would run two chains on the same text and count twice as fast.
		handler.removeCallbacks(run);
		handler.postDelayed(run, 50);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bton_recharge:
			// 网上支付充值
			if (RalsaRioSession.getInstance().isLogined) {
				if (AppUtil.getProfile().BalancePayment == 0) {
					DialogUtil.showAlertDialog(this,getResources().getString(R.string.recharge_com),getResources().getString(R.string.label_ok),getResources().getString(R.string.recharge_later),
							new PublicDialog.OnButtonClickListener() {
								@Override
								public void onRightClick() {

								}

								@Override
								public void onLeftClick() {
									Intent intentsafeset=new Intent(AccountBalanceActivity.this,SafeSet.class);
									intentsafeset.putExtra("state", "0");
									startActivity(intentsafeset);
								}
							});
				} else {
					Intent intentrecharge = new Intent(this,AccountRecharge.class);
					startActivity(intentrecharge);
				}
			} else {
				DialogUtil
						.showAccountErrorDialog(AccountBalanceActivity.this);
			}
			MobclickAgent.onEvent(RalsarioApplication
					.getInstance(),"Recharge_Online");
			break;
		case R.id.ll_giftcard:
			// 礼品卡充值
			if (RalsaRioSession.getInstance().isLogined) {
				if (AppUtil.getProfile().BalancePayment == 0) {
					DialogUtil.showAlertDialog(this,getResources().getString(R.string.recharge_com),getResources().getString(R.string.label_ok),getResources().getString(R.string.recharge_later),
							new PublicDialog.OnButtonClickListener() {
								@Override
								public void onRightClick() {

								}

								@Override
								public void onLeftClick() {
									Intent intentsafeset=new Intent(AccountBalanceActivity.this,SafeSet.class);
									intentsafeset.putExtra("state", "1");
									startActivity(intentsafeset);
								}
							});
				} else {
					Intent intentgiftcard = new Intent(this,GiftCardRecharge.class);
					startActivity(intentgiftcard);
				}
			} else {
				DialogUtil.showAccountErrorDialog(AccountBalanceActivity.this);
			}
			MobclickAgent.onEvent(RalsarioApplication.getInstance(),
					"Recharge_Gifts");

			break;
		case R.id.ll_message:
			// 短信确认
			if (RalsaRioSession.getInstance().isLogined) {
				Intent intentmessage = new Intent(this,
						MessageVerifyPay.class);
				startActivity(intentmessage);
			} else {
				DialogUtil.showAccountErrorDialog(AccountBalanceActivity.this);
			}
			MobclickAgent.onEvent(RalsarioApplication.getInstance(),
					"Payment_Verification");

			break;
		case R.id.ll_changepaypassword:
			// 修改支付密码
			if (RalsaRioSession.getInstance().isLogined) {
				Intent intentchangepaypassword = new Intent(this,
						PayPasswordChange.class);
				startActivity(intentchangepaypassword);
			} else {
				DialogUtil.showAccountErrorDialog(AccountBalanceActivity.this);
			}
			MobclickAgent.onEvent(RalsarioApplication.getInstance(),
					"Modify_PaymentPassword");

			break;
		case R.id.left_button:
			finish();
			break;
		case R.id.right_button:
			// 余额详情
			if (RalsaRioSession.getInstance().isLogined) {
				Intent intentbalancedetail = new Intent(this,
						BalanceDetail.class);
				startActivity(intentbalancedetail);
			} else {
				DialogUtil.showAccountErrorDialog(AccountBalanceActivity.this);
			}
			MobclickAgent.onEvent(RalsarioApplication.getInstance(),
					"Balance_Details");

			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 动画
	 * 
	 * 
	 ***/
	private void startAnimation() {
		// A gain is animated only when the fetched balance exceeds money. For example, money
		// 100.00 and balance 150.00 float "+50.00" and count the display up from its current text.
		// Otherwise the label is hidden and the exact balance is shown, which also covers a drop.
		if (money < AppUtil.getProfile().Balance) {

			startTimer();
			tv_moneyan.setVisibility(View.VISIBLE);
			tv_moneyan.setText("+"
					+ df.format((AppUtil.getProfile().Balance - money)));

			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.frombelowtoabove);

			tv_moneyan.startAnimation(animation);

			// The floating label hides itself when its animation ends.
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tv_moneyan.setVisibility(View.GONE);
				}
			});
		} else {
			tv_moneyan.setVisibility(View.GONE);
			tv_balance.setText(df.format(AppUtil.getProfile().Balance));

		}

	}
}
