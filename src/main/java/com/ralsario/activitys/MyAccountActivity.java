/*
 * Shows the user's name, phone and avatar, and routes name edits, avatar changes, password reset
 * and logout. Name and phone arrive as intent extras and come back in a result with code 100 from
 * the edit screen. Avatar changes chain activity results: the camera (200) or album (300) result
 * starts a crop, and the crop's bitmap (400) is compressed, uploaded with DoUploadAvatar and saved
 * locally as a fallback image. Logout posts DoLogout; on success it clears the saved password,
 * profile figures, token, login flags and cart, then returns RESULT_OK.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.models.Profile;
import com.ralsario.models.response.DoLogoutResp;
import com.ralsario.models.response.DoUploadAvatarResp;
import com.ralsario.models.response.body.DoUploadAvatarBody;
import com.ralsario.models.utils.CartUtil;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.util.AppUtil;
import com.ralsario.util.CameraUtil;
import com.ralsario.util.Constants;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.FastBlurUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.ImageToString;
import com.ralsario.util.ImageUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.PublicDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccountActivity extends RalsaRioBaseActivity implements View.OnClickListener {
	private TextView name_tv, phone_tv;
	private ImageView left_button;
	private Button exit_login;
	private LinearLayout mHeadImageLayout;
	private ImageView mHeadImageView;
	private Bitmap headBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_myaccount);

		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String phone = intent.getStringExtra("phone");
		left_button = (ImageView) findViewById(R.id.left_button);
		findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title)).setText("我的账号");
		name_tv = (TextView) findViewById(R.id.name_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		// Missing extras are shown as empty text rather than null.
		name_tv.setText(TextUtils.isEmpty(name) ? "" : name);
		phone_tv.setText(TextUtils.isEmpty(phone) ? "" : phone);
		exit_login = (Button) findViewById(R.id.exit_login);
		mHeadImageLayout = (LinearLayout) findViewById(R.id.headerImageLayout);
		mHeadImageView = (ImageView) findViewById(R.id.iv_head);
		exit_login.setOnClickListener(this);
		left_button.setOnClickListener(this);
		mHeadImageLayout.setOnClickListener(this);
		findViewById(R.id.account_password).setOnClickListener(this);
		findViewById(R.id.account_phone).setOnClickListener(this);
		findViewById(R.id.account_name).setOnClickListener(this);
		// A cached head-image URL is loaded through dispaly; when none is stored, the bundled
		// default icon is set right away.
		if (!TextUtils.isEmpty(ImageUtil.getHeadImageURL())) {
			dispaly(true, "");
		} else {
			mHeadImageView.setImageResource(R.drawable.user_head_defalut_icon);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.headerImageLayout:
			showDialog();
			break;
		case R.id.account_name:
			Intent modifyAccountIntent = new Intent(this, ModifyAccountInfoActivity.class);
			modifyAccountIntent.putExtra("name", name_tv.getText().toString());
			// The edited name comes back through onActivityResult, which checks resultCode 100
			// rather than this request code.
			startActivityForResult(modifyAccountIntent, 100);
			break;
		case R.id.account_phone:
			ToastUtil.show(this, "暂不支持修改手机号");
			break;
		case R.id.account_password:
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			// Passes the profile's mobile number and a logout flag to the reset screen.
			intent.putExtra("phone", AppUtil.getProfile().PersonalInformation.Mobile);
			intent.putExtra("logout", true);
			startActivityForResult(intent, 0);
			break;
		case R.id.exit_login:
			// The left (yes) button records an analytics event and logs out; the right (no) button
			// does nothing here.
			DialogUtil.showAlertDialog(this, getResources().getString(R.string.is_logou_account), getResources()
					.getString(R.string.label_yes), getResources().getString(R.string.label_no),
					new PublicDialog.OnButtonClickListener() {
						@Override
						public void onLeftClick() {
							MobclickAgent.onEvent(RalsarioApplication.getInstance(), "LogoutByUser");
							logout();
						}

						@Override
						public void onRightClick() {

						}
					});
			break;
		}
	}

	public void showDialog() {
		// The array order matches the three callbacks: take a photo, pick from the album, cancel.
		// Each callback dismisses the dialog first.
		String[] arrStr = { "拍照", "从相册选取", "取消" };
		DialogUtil.showCameraButtonDialog(this, arrStr, new DialogUtil.OnDialogThreeButtonClick() {

			@Override
			public void oneButtonClick() {
				DialogUtil.dismissThreeDialog();
				CameraUtil.openCarmera(MyAccountActivity.this);
			}

			@Override
			public void onTwoButtonClick() {
				DialogUtil.dismissThreeDialog();
				CameraUtil.openAlbum(MyAccountActivity.this);
			}

			@Override
			public void onThreeButtonClick() {
				DialogUtil.dismissThreeDialog();
			}
		});
	}

	/**
	 * Builds the DoUploadAvatar request by hand instead of through getParameter. It wraps
	 * SequenceID, CheckDigit, Command and a Body holding the image string from
	 * ImageToString.sendPhoto, then sends them in a one-element JSON array.
	 */
	private void uploadHeadImage(Bitmap bitmap) {
		try {
			DialogUtil.showLoadingDialog(this, "");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			jsonObject.put("Command", "DoUploadAvatar");
			JSONObject body = new JSONObject();
			body.put("Image", ImageToString.sendPhoto(bitmap));
			jsonObject.put("Body", body);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonObject);
			
			JSONRequestManager.post(Config.LOOKUPS, this, jsonArray.toString(), new RequestModelListener() {
				
				@Override
				public void requestSuccess(List<Object> json) {
					DialogUtil.hideLoadingDialog();
					// The returned Url is displayed only when the first response object and its
					// body are present; otherwise the dialog closes with no message.
					if(null != json && null != json.get(0) && null != ((DoUploadAvatarResp)json.get(0)).Body){
						dispaly(false, ((DoUploadAvatarBody)((DoUploadAvatarResp)json.get(0)).Body).Url);
					}
				}

				@Override
				public void requestError(int errorCode, String msg) {
					DialogUtil.hideLoadingDialog();
					ToastUtil.show(getApplicationContext(), "上传失败，请重试");
					LogUtil.debug(msg);
				}
			}, DoUploadAvatarResp.class);

		} catch (Exception e1) {
			// Any failure while building or sending the request clears the dialog and shows the
			// same retry toast as a server error.
			e1.printStackTrace();
			DialogUtil.hideLoadingDialog();
			ToastUtil.show(getApplicationContext(), "上传失败，请重试");
		}
	}
	
	/**
	 * Loads either the cached head-image URL or the given URL into the avatar view, with the
	 * default icon supplied through the options. On failure it falls back to a locally saved crop.
	 * On success it blurs the bitmap and stores that blurred copy's path.
	 */
	private void dispaly(boolean isUserCacheUrl, String iconUrl){
		String url = isUserCacheUrl ? ImageUtil.getHeadImageURL() : iconUrl;
		ImageLoaderUtil.getImageLoader().displayImage(url, mHeadImageView, ImageLoaderOptionsUtil.getHeadImageOptions(R.drawable.user_head_defalut_icon), new ImageLoadingListener(){
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				// The path is stored under defaultHeadIcon when a cropped avatar is saved; it is
				// shown only if that file still exists.
				String filepath = SPUtil.get("defaultHeadIcon");
				File file = new File(filepath);
				if (file.exists()) {
					ImageLoaderUtil.displayFile(filepath, mHeadImageView, ImageLoaderOptionsUtil.getHeadImageOptions(R.drawable.user_head_defalut_icon));
				}
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap sentBitmap) {
				// The blur uses radius 10. The file is named by the current milliseconds, so each
				// load writes a new file and the stored blur path points at the latest one.
				Bitmap doBlur = FastBlurUtil.doBlur(sentBitmap, 10, false);
				File file = new File(Constants.TEMP_FILE_PATH, String.valueOf(System.currentTimeMillis()) + ".jpg");
				ImageUtil.saveImage(doBlur, file.getAbsolutePath());
				ImageUtil.setFastBlurImagePath(file.getAbsolutePath());
				
			}
		});
	}

	/**
	 * The red-dot broadcast goes out before the request, so the dots are hidden even if logout
	 * then fails.
	 */
	private void logout() {
		LocalBroadcastManager.getInstance(MyAccountActivity.this).sendBroadcast(new Intent("hidenAllRedDot"));
		try {
			DialogUtil.showLoadingDialog(this, getString(R.string.logou_account));
			List<String> commands = new ArrayList<String>();
			commands.add("DoLogout");
			String parameter = RalsaRioSession.getInstance().getParameter(commands, this);
			JSONRequestManager.post(Config.LOOKUPS, this, parameter, new RequestModelListener() {

				@Override
				public void requestSuccess(List<Object> json) {
					// Keeps the user id while overwriting the saved password with an empty one.
					String userId = AppUtil.getUserId();
					AppUtil.saveUserIdAndPassword(userId, "");
					RalsaRioSession.getInstance().cardList = null;
					// The stored profile is kept; only its name and its order and balance figures
					// are reset.
					Profile profile = AppUtil.getProfile();
					profile.PersonalInformation.Name = null;
					profile.TodayOrders = 0;
					profile.Balance = 0;
					profile.BalancePayment = 0;
					AppUtil.updateProfile(profile);
					// This value is empty, so the check in onCreate shows the default icon
					// instead of taking the loading path.
					ImageUtil.setHeadImageURL("");
					//清空订单角标
					Intent intent = new Intent();
					// Broadcasts the order count, now zero, so listeners clear their order badge.
					intent.setAction("setOrderSize");
					intent.putExtra("todayOrder", profile.TodayOrders);
					LocalBroadcastManager.getInstance(MyAccountActivity.this).sendBroadcast(intent);
					// 清空token
					SPUtil.putToken("");
					// 退出登陆后设置为未登陆状态
					RalsaRioSession.getInstance().isLogined = false;
					RalsaRioSession.getInstance().isChangeLogin = true;
					// Empties the session's current cart.
					CartUtil carUtil = new CartUtil(RalsaRioSession.getInstance().getCurrentCart());
					carUtil.empty();
					DialogUtil.hideLoadingDialog();
					// RESULT_OK tells the caller that logout completed.
					setResult(RESULT_OK);
					finish();
				}
				
				@Override
				public void requestError(int errorCode, String msg) {
					DialogUtil.hideLoadingDialog();
					DialogUtil.showAlertDialogWithPositiveButton(MyAccountActivity.this,
							RalsaRioSession.getInstance().error(errorCode, getResources()),
							getResources().getString(R.string.label_ok), null);
				}
			}, DoLogoutResp.class);

		} catch (AuthFailureError e) {
			e.printStackTrace();
			AppUtil.showRequstWhenNetworkError();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 carries the name and phone back; the request code is not checked in this
		// branch.
		if (null != data && resultCode == 100) {
			String name = data.getStringExtra("name");
			String phone = data.getStringExtra("phone");
			name_tv.setText(TextUtils.isEmpty(name) ? "" : name);
			phone_tv.setText(TextUtils.isEmpty(phone) ? "" : phone);
			return;
		} else if (null != data && resultCode == 200) {

			boolean isLogout = data.getBooleanExtra("logout", false);
			if (isLogout) {
			}

		}else if(resultCode == RESULT_OK){
			// The photo flow is keyed by request code and runs only for RESULT_OK, so a cancelled
			// camera, album or crop leaves the avatar unchanged.
			switch (requestCode) {
			case 200:
				// A null camera path or an empty album path skips the crop.
				String cameraPath = CameraUtil.getOpenCameraResultImagePath(data, MyAccountActivity.this);
				if (null != cameraPath) {
					CameraUtil.startPhotoCrop(MyAccountActivity.this, Uri.fromFile(new File(cameraPath)));
				}
				break;

			case 300:
				String albumPath = CameraUtil.getOpenAlbumResultPath(data, MyAccountActivity.this);
				if (!TextUtils.isEmpty(albumPath)) {
					CameraUtil.startPhotoCrop(MyAccountActivity.this, Uri.fromFile(new File(albumPath)));
				}
				break;

			case 400:
				// The crop result carries its bitmap in the "data" extra.
				Bitmap bmap = data.getParcelableExtra("data");
				if (null != bmap) {
					// Compressed with quality 60, then both uploaded and saved. The upload runs
					// asynchronously, while the file is written at once and its path becomes the
					// fallback that dispaly shows when the network image fails.
					Bitmap comparssBitmap = ImageUtil.compressImage(bmap, 60);
					if (null != comparssBitmap) {
						uploadHeadImage(comparssBitmap);
						// 保存本地头像路径，网络头像加载失败时使用
						File file = new File(Constants.TEMP_FILE_PATH, String.valueOf(System.currentTimeMillis()) + ".jpg");
						ImageUtil.saveImage(comparssBitmap, file.getAbsolutePath());
						SPUtil.put("defaultHeadIcon", file.getAbsolutePath());
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(null != headBitmap){
			headBitmap.recycle();
			headBitmap = null;
		}
		super.onDestroy();
	}
}
