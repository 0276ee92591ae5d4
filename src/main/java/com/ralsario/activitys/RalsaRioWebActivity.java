/*
 * Hosts a web page in a WebView that is given login and location cookies, a progress bar, back
 * navigation through page history, and native hooks the page script can call. Launch extras choose
 * the URL, the title, the keyboard mode, whether the share icon and complaint button appear, and
 * the per-platform share records that setShareContent turns into four prepared ShareAction objects
 * for the share panel. Page navigation is intercepted: invite links build an invite URL and send
 * it by WeChat, Moments, SMS or clipboard, other app-scheme links open native screens, and the
 * rest load in place. File picking, image cropping and base64 encoding are chained through
 * onActivityResult and end in a call to the page's setImage function, while share and invite
 * actions are recorded through MobclickAgent and Collect.
 */
package com.ralsario.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.models.Profile;
import com.ralsario.models.Share;
import com.ralsario.models.Showcase;
import com.ralsario.receiver.PushTag;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.EncryptionUtils;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.RequestLoading;
import com.ralsario.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself so that onClick can dispatch both title-bar right-hand views
 * by their ids.
 */
public class RalsaRioWebActivity extends RalsaRioBaseActivity implements
		View.OnClickListener {

	private WebView webView;
	private ProgressBar progressBar;
	private WebSettings settings;
	private TextView title_tv;
	private String title;
	private Button share_btn;
	private ImageView share_img;
	/**
	 * Invite link built in shouldOverrideUrlLoading; weixinShare and the SMS and copy branches
	 * read it, so it must be set before they run.
	 */
	private String shareContent;
	private RequestLoading mRequestLoading;
	private RelativeLayout loadingLayout;
	private String shareTargetUrl;
	private String webUrl;
	private String shareImage;
	/**
	 * isUseMyTitle keeps the launch title instead of the page title; isHiddenShare and
	 * isShowFeedback are read by findById, so they must be set before it is called.
	 */
	private boolean isUseMyTitle = false, isShowFeedback, isHiddenShare;
	/**
	 * File-chooser callback handed over by the WebView; onActivityResult answers it once and then
	 * clears it, so a later chooser starts clean.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Request code for the file chooser; the image flow uses the separate codes 11 (crop after
	 * capture), 12 (crop done) and 13 (crop after picking).
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	private List<Share> shares;
	private boolean isFromShowcase;
	private Showcase showcase;

	/**
	 * Source file of a captured photo for request code 11; it starts empty and nothing in this
	 * class assigns it another value.
	 */
	private String photoPath = "";
	/**
	 * Destination that the crop intent writes to; request code 12 reads the same path back to
	 * encode it, so both steps must agree on it.
	 */
	private String outPhotoPath = "";
	/**
	 * Shared result listener for every ShareAction here, which only shows a short toast for
	 * success, failure or cancel.
	 */
	UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(RalsaRioWebActivity.this, "分享成功了", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(RalsaRioWebActivity.this, "分享失败了", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(RalsaRioWebActivity.this, "分享取消了", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity;
	 * the JavaScript share hook posts through it to get back onto that thread.
	 */
	Handler mHandler = new Handler();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralsario_web_activity);
		Intent intent = getIntent();
		isFromShowcase = intent.getBooleanExtra("is_from_showcase", false);
		showcase = (Showcase) intent.getSerializableExtra("showcase");
		/** 获取了intent 中的shareImag 的值 **/
		shareImage = intent.getStringExtra("shareImages");
		// A missing extra counts as "not DEFAULT": a null value skips the STATE_UNSPECIFIED test
		// and falls to the hidden-plus-resize mode, and only the exact "DEFAULT" value leaves the
		// window's declared mode alone.
		String softInputMode = intent.getStringExtra("softInputMode");
		if (!"DEFAULT".equals(softInputMode)) {
			if ("STATE_UNSPECIFIED".equals(softInputMode)) {
				// 软键盘弹出时平移页面
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			} else {
				// 页面自适应
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
										| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}
		webView = (WebView) findViewById(R.id.myweb_view);
		ImageView left_button = (ImageView) findViewById(R.id.left_button);
		left_button.setVisibility(View.VISIBLE);
		// Reads the webView field at click time, so it uses the view held by the field at that
		// moment and goes back in page history before it closes the activity.
		left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		isUseMyTitle = intent.getBooleanExtra("usemytitle", false);
		webUrl = intent.getStringExtra("url");
		webUrl = chackUrl(webUrl);
		shareTargetUrl = intent.getStringExtra("url");
		shareTargetUrl = chackUrl(shareTargetUrl);
		/** 为webview 设置cookie **/
		String token = SPUtil.getToken();
		// createInstance must run before CookieSyncManager.getInstance below; removeAllCookie then
		// clears cookies left by earlier pages before the new set is written.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		// The token cookie is written only when a token exists, while the location, version,
		// phone-type and landmark cookies are always set, all scoped to webUrl so they go only to
		// that page's host.
		if (!TextUtils.isEmpty(token)) {
			cookieManager.setCookie(webUrl, "token=" + token);
		}
		cookieManager.setCookie(webUrl,
				"lon=" + SPUtil.get("gpsLongitude"));
		cookieManager.setCookie(webUrl,
				"lat=" + SPUtil.get("gpsLatitude"));
		cookieManager.setCookie(webUrl,
				"areaid=" + AddressUtil.getCurrentLandmarkInfo().AreaId);
		cookieManager.setCookie(webUrl,
				"cityid=" + AddressUtil.getCurrentLandmarkInfo().CityID);
		cookieManager.setCookie(webUrl, "version=" + AppUtil.getVersion());
		// phonetype:安卓 值是：1
		cookieManager.setCookie(webUrl, "phonetype=1");
		cookieManager.setCookie(webUrl, "landmark="
				+ AddressUtil.getCurrentLandmarkInfo().LandmarkName);
		// Flushes the cookies before initView starts loading, so the first request already carries
		// them.
		CookieSyncManager.getInstance().sync();
		title = intent.getStringExtra("title");
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText(title);

		// Defaults to true, so the share icon stays hidden unless the caller passes false
		// explicitly.
		isHiddenShare = intent.getBooleanExtra("isHiddenShare", true);
		isShowFeedback = intent.getBooleanExtra("isShowFeedback", false);
		shares = (List<Share>) intent.getSerializableExtra("shares");
		// Order matters: findById creates mRequestLoading and the share views, setListener needs
		// those views, initView needs mRequestLoading, and setShareContent reads shares and
		// shareTargetUrl.
		findById();
		setListener();
		initView();
		configPlatforms();
		setShareContent();
	}

	/**
	 * Linear scan over the shares list; with duplicate types the last match wins, and a null list
	 * or no match gives null, which makes each caller fall back to defaults.
	 */
	private Share getShareInfo(int shareType) {
		Share share = null;
		if (shares == null) {
			return share;
		}
		for (int i = 0; i < shares.size(); i++) {
			if (shares.get(i).shareType == shareType) {
				share = shares.get(i);
			}
		}
		return share;
	}

	private ShareAction sina;
	private ShareAction circleMedia;
	private ShareAction qqFriend;
	private ShareAction qzone;
	private ShareAction weixin;

	/**
	 * Builds the WeChat (type 4), Moments (type 2), QQ (type 5) and Qzone (type 3) actions in
	 * advance. For each one, blank title, text and target fall back to the launch title, "推荐一个链接。"
	 * plus that title, and shareTargetUrl in turn. The image is the record's sharePic, then
	 * shareImage, then the bundled share_icon.
	 */
	private void setShareContent() {
		weixin = new ShareAction(this);
		weixin.setPlatform(SHARE_MEDIA.WEIXIN);
		weixin.setCallback(umShareListener);

		String wxSharUrlImg = "";
		ShareContent weixinShareContent = new ShareContent();
		Share weixinShare = getShareInfo(4);
		if (weixinShare != null) {
			weixinShareContent.mTitle = weixinShare.shareTitle;
			weixinShareContent.mText = weixinShare.shareContent;
			weixinShareContent.mTargetUrl = weixinShare.shareUrl;
			// The shareImage fallback sits inside the record check, so without a record for this
			// type the bundled icon is always used, even when shareImage was passed.
			if (!TextUtils.isEmpty(weixinShare.sharePic)) {
				wxSharUrlImg = weixinShare.sharePic;
			} else if (!TextUtils.isEmpty(shareImage)) {
				wxSharUrlImg = shareImage;
			}
		}
		if (TextUtils.isEmpty(weixinShareContent.mTitle)) {
			weixinShareContent.mTitle = getIntent().getStringExtra("title");
		}
		if (TextUtils.isEmpty(weixinShareContent.mText)) {
			weixinShareContent.mText = "推荐一个链接。"
					+ getIntent().getStringExtra("title");
		}
		if (TextUtils.isEmpty(weixinShareContent.mTargetUrl)) {
			weixinShareContent.mTargetUrl = shareTargetUrl;
		}
		// Runs again after the fallback, because a record's shareUrl may lack a scheme or repeat
		// one.
		weixinShareContent.mTargetUrl = chackUrl(weixinShareContent.mTargetUrl);
		UMImage wxUrlImage = null;
		if (TextUtils.isEmpty(wxSharUrlImg)) {
			wxUrlImage = new UMImage(this, BitmapFactory.decodeResource(
					getResources(), R.drawable.share_icon));
		} else {
			// Relative paths get the public image base prefixed, for example "p/1.png" becomes
			// ImageUrl + "p/1.png", while absolute http or https URLs are used unchanged.
			if (!wxSharUrlImg.startsWith("http:")
					&& !wxSharUrlImg.startsWith("https:")) {
				wxSharUrlImg = AppUtil.getPublicAllocation().ImageUrl
						+ wxSharUrlImg;
			}
			wxUrlImage = new UMImage(this, wxSharUrlImg);
		}
		weixinShareContent.mMedia = wxUrlImage;
		weixin.setShareContent(weixinShareContent);

		circleMedia = new ShareAction(this);
		circleMedia.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
		circleMedia.setCallback(umShareListener);
		ShareContent circleShareContent = new ShareContent();
		Share circleShare = getShareInfo(2);
		String circleSharUrlImg = "";
		if (circleShare != null) {
			circleShareContent.mText = circleShare.shareContent;
			circleShareContent.mTitle = circleShare.shareTitle;
			circleShareContent.mTargetUrl = circleShare.shareUrl;
			if (!TextUtils.isEmpty(circleShare.sharePic)) {
				circleSharUrlImg = circleShare.sharePic;
			} else if (!TextUtils.isEmpty(shareImage)) {
				circleSharUrlImg = shareImage;
			}
		}
		if (TextUtils.isEmpty(circleShareContent.mText)) {
			circleShareContent.mText = "推荐一个链接。"
					+ getIntent().getStringExtra("title");
		}
		if (TextUtils.isEmpty(circleShareContent.mTitle)) {
			circleShareContent.mTitle = getIntent().getStringExtra("title");
		}
		if (TextUtils.isEmpty(circleShareContent.mTargetUrl)) {
			circleShareContent.mTargetUrl = shareTargetUrl;
		}
		circleShareContent.mTargetUrl = chackUrl(circleShareContent.mTargetUrl);
		UMImage circleUrlImage = null;
		if (TextUtils.isEmpty(circleSharUrlImg)) {
			circleUrlImage = new UMImage(this, BitmapFactory.decodeResource(
					getResources(), R.drawable.share_icon));
		} else {
			if (!circleSharUrlImg.startsWith("http:")
					&& !circleSharUrlImg.startsWith("https:")) {
				circleSharUrlImg = AppUtil.getPublicAllocation().ImageUrl
						+ circleSharUrlImg;
			}
			circleUrlImage = new UMImage(this, circleSharUrlImg);
		}
		circleShareContent.mMedia = circleUrlImage;
		circleMedia.setShareContent(circleShareContent);

		qqFriend = new ShareAction(this);
		qqFriend.setPlatform(SHARE_MEDIA.QQ);
		qqFriend.setCallback(umShareListener);
		ShareContent qqShareContent = new ShareContent();
		Share qqShare = getShareInfo(5);
		String qqShareUrlImg = "";
		if (qqShare != null) {
			qqShareContent.mText = qqShare.shareContent;
			qqShareContent.mTitle = qqShare.shareTitle;
			qqShareContent.mTargetUrl = qqShare.shareUrl;
			if (!TextUtils.isEmpty(qqShare.sharePic)) {
				qqShareUrlImg = qqShare.sharePic;
			} else if (!TextUtils.isEmpty(shareImage)) {
				qqShareUrlImg = shareImage;
			}
		}
		if (TextUtils.isEmpty(qqShareContent.mText)) {
			qqShareContent.mText = "推荐一个链接。"
					+ getIntent().getStringExtra("title");
		}
		if (TextUtils.isEmpty(qqShareContent.mTitle)) {
			qqShareContent.mTitle = getIntent().getStringExtra("title");
		}
		if (TextUtils.isEmpty(qqShareContent.mTargetUrl)) {
			qqShareContent.mTargetUrl = shareTargetUrl;
		}
		qqShareContent.mTargetUrl = chackUrl(qqShareContent.mTargetUrl);
		UMImage qqUrlImage = null;
		if (TextUtils.isEmpty(qqShareUrlImg)) {
			qqUrlImage = new UMImage(this, BitmapFactory.decodeResource(
					getResources(), R.drawable.share_icon));
		} else {
			if (!qqShareUrlImg.startsWith("http:")
					&& !qqShareUrlImg.startsWith("https:")) {
				qqShareUrlImg = AppUtil.getPublicAllocation().ImageUrl
						+ qqShareUrlImg;
			}
			qqUrlImage = new UMImage(this, qqShareUrlImg);
		}
		qqShareContent.mMedia = qqUrlImage;
		qqFriend.setShareContent(qqShareContent);

		qzone = new ShareAction(this);
		qzone.setPlatform(SHARE_MEDIA.QZONE);
		qzone.setCallback(umShareListener);
		ShareContent qzoneShareContent = new ShareContent();
		Share qzoneShare = getShareInfo(3);
		String qzoneSharUrlImg = "";
		if (qzoneShare != null) {
			qzoneShareContent.mText = qzoneShare.shareContent;
			qzoneShareContent.mTitle = qzoneShare.shareTitle;
			qzoneShareContent.mTargetUrl = qzoneShare.shareUrl;
			if (!TextUtils.isEmpty(qzoneShare.sharePic)) {
				qzoneSharUrlImg = qzoneShare.sharePic;
			} else if (!TextUtils.isEmpty(shareImage)) {
				qzoneSharUrlImg = shareImage;
			}
		}
		if (TextUtils.isEmpty(qzoneShareContent.mText)) {
			qzoneShareContent.mText = "推荐一个链接。"
					+ getIntent().getStringExtra("title");
		}
		if (TextUtils.isEmpty(qzoneShareContent.mTitle)) {
			qzoneShareContent.mTitle = getIntent().getStringExtra("title");
		}
		if (TextUtils.isEmpty(qzoneShareContent.mTargetUrl)) {
			qzoneShareContent.mTargetUrl = shareTargetUrl;
		}
		qzoneShareContent.mTargetUrl = chackUrl(qzoneShareContent.mTargetUrl);
		UMImage qzoneUrlImage = null;
		if (TextUtils.isEmpty(qzoneSharUrlImg)) {
			qzoneUrlImage = new UMImage(this, BitmapFactory.decodeResource(
					getResources(), R.drawable.share_icon));
		} else {
			if (!qzoneSharUrlImg.startsWith("http:")
					&& !qzoneSharUrlImg.startsWith("https:")) {
				qzoneSharUrlImg = AppUtil.getPublicAllocation().ImageUrl
						+ qzoneSharUrlImg;
			}
			qzoneUrlImage = new UMImage(this, qzoneSharUrlImg);
		}
		qzoneShareContent.mMedia = qzoneUrlImage;
		qzone.setShareContent(qzoneShareContent);
	}

	private UMShareAPI mShareAPI;

	/**
	 * UMShareAPI.get is a factory lookup; onActivityResult obtains it again rather than reading
	 * this field.
	 */
	private void configPlatforms() {
		// 通过UMShareAPI类操作第三方登陆分享，工厂方法实例化。
		mShareAPI = UMShareAPI.get(this);
	}

	/**
	 * With no network the no-network state is shown and nothing loads; the retry hook registered
	 * in findById calls reload to try again.
	 */
	private void initView() {
		if (!NetworkHelper.isNetworkAvailable()) {
			mRequestLoading.statusToNoNetwork(true);
		} else {
			webView.loadUrl(webUrl);
		}
	}

	private void setListener() {
		share_btn.setOnClickListener(this);
		share_img.setOnClickListener(this);
	}

	/**
	 * Wires the title-bar views and sets up the WebView: JavaScript and DOM storage are on, and
	 * wide viewport plus overview mode make pages fit the screen width.
	 */
	private void findById() {
		share_img = (ImageView) findViewById(R.id.iv_right_button);
		share_img.setImageResource(R.drawable.selector_share_icon);
		share_btn = (Button) findViewById(R.id.right_button);
		// The share icon and the complaint button are independent, so either, both or neither can
		// show.
		share_img.setVisibility(isHiddenShare ? View.GONE : View.VISIBLE);
		if (isShowFeedback) {
			share_btn.setVisibility(View.VISIBLE);
			share_btn.setBackgroundDrawable(new ColorDrawable());
			share_btn.setTextColor(getResources().getColor(R.color.color_public_red));
			share_btn.setText(R.string.label_complaint_title);
			share_btn.setVisibility(View.VISIBLE);
		} else {
			share_btn.setVisibility(View.GONE);
		}

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.myweb_view);
		settings = webView.getSettings();
		// 设置webview 使用javascript脚本
		settings.setJavaScriptEnabled(true);
		// 设置 webview 推荐使用的窗口，设置双击变大，读正小
		settings.setUseWideViewPort(true);
		// 设置webview加载的页面的模式,缩放至屏幕的大小
		settings.setLoadWithOverviewMode(true);
		// 启用DOM存储
		settings.setDomStorageEnabled(true);

		// 交互
		webView.addJavascriptInterface(new MyJavascriptInterface(), "ralsario");
		// The second bridge exposes the activity itself to page scripts under the name "wst"; on
		// current platform levels only members annotated with @JavascriptInterface can be called
		// through it.
		webView.addJavascriptInterface(this, "wst");

		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());

		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		mRequestLoading = new RequestLoading(this, loadingLayout);
		mRequestLoading.setReLoading(new RequestLoading.ReLoading() {

			@Override
			public void reLoading() {
				reload();
			}
		});
	}

	/**
	 * Unlike initView, this switches the overlay back to normal before loading, so a retry after
	 * an outage hides the no-network view.
	 */
	private void reload() {
		if (!NetworkHelper.isNetworkAvailable()) {
			mRequestLoading.statusToNoNetwork(true);
		} else {
			mRequestLoading.statusToNormal();

			webView.loadUrl(webUrl);
		}
	}

	/**
	 * Invite sharing: 1 sends to a WeChat friend and 2 to Moments, with text taken from the stored
	 * invite strings, the bundled icon as image and shareContent as the link. Any other value does
	 * nothing.
	 */
	private void weixinShare(int type) {
		switch (type) {
		case 1:
			ShareAction weixin = new ShareAction(this);
			weixin.setPlatform(SHARE_MEDIA.WEIXIN);
			weixin.setCallback(umShareListener);
			ShareContent weixinShareContent = new ShareContent();
			weixinShareContent.mTitle = SPUtil.getStringInviteInfo(this,
					"WeChatTitle");
			weixinShareContent.mText = SPUtil.getStringInviteInfo(this,
					"WeChatContent");
			weixinShareContent.mTargetUrl = shareContent;
			weixinShareContent.mMedia = new UMImage(this, BitmapFactory
					.decodeResource(getResources(), R.drawable.share_icon));
			weixin.setShareContent(weixinShareContent);
			weixin.share();
			break;
		case 2:
			ShareAction circleMedia = new ShareAction(this);
			circleMedia.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
			circleMedia.setCallback(umShareListener);
			ShareContent circleShareContent = new ShareContent();
			circleShareContent.mText = SPUtil.getStringInviteInfo(this,
					"MomentsTitle");
			circleShareContent.mTitle = SPUtil.getStringInviteInfo(this,
					"WeChatContent");
			circleShareContent.mTargetUrl = shareContent;
			UMImage image2 = new UMImage(this, BitmapFactory.decodeResource(
					getResources(), R.drawable.share_icon));
			circleShareContent.mMedia = image2;
			circleMedia.setShareContent(circleShareContent);
			circleMedia.share();

			break;
		}
	}

	/**
	 * Opens the SMS composer with an empty recipient and the text prefilled through the "sms_body"
	 * extra.
	 */
	private void sendSMS(String content) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		mIntent.putExtra("sms_body", content);
		startActivity(mIntent);
	}

	/**
	 * Writes the text to the clipboard, then reads it back and trims it to decide between the
	 * success and failure toast.
	 */
	@SuppressLint("NewApi")
	private void copyContent(String content) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cmb.setText(content);
		if (cmb.getText().toString().trim().equals(content)) {
			ToastUtil.show(this, "复制成功");
		} else {
			ToastUtil.show(this, "复制失败");
		}

	}

	/**
	 * Shows the share panel; the chosen platform fires the matching ShareAction built in
	 * setShareContent, and a Share_Count event is sent with the platform's label, which stays
	 * empty for a platform not listed.
	 */
	private void postShare() {
		ShareDialog dialog = new ShareDialog(RalsaRioWebActivity.this);
		dialog.setOnShareItemClickeListener(new ShareDialog.OnShareItemClickeListener() {

			private String shareName;

			@Override
			public void onShareItemClick(SHARE_MEDIA platform) {
				shareName = "";
				if (platform == SHARE_MEDIA.SINA) {
					sina.share();
					shareName = "新浪微博";
				} else if (platform == SHARE_MEDIA.QQ) {
					qqFriend.share();
					shareName = "QQ好友";
				} else if (platform == SHARE_MEDIA.WEIXIN) {
					weixin.share();
					shareName = "微信好友";
				} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
					circleMedia.share();
					shareName = "朋友圈";
				} else if (platform == SHARE_MEDIA.QZONE) {
					qzone.share();
					shareName = "空间";
				}
				MobclickAgent.onEvent(RalsarioApplication.getInstance(),
						"Share_Count", shareName);
			}
		});
		// Showcase launches attach the Showcase object to the dialog's tracking data, and others
		// send only the title.
		if (!isFromShowcase) {
			dialog.setBuryPointData(title, false, null);
		} else {
			dialog.setBuryPointData(title, true, showcase);
		}
		if (dialog != null && !dialog.isShowing())
			dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_button:
			// The tracking event is recorded before the panel opens, so it counts icon taps even
			// when the user then cancels.
			buryPoint();
			postShare();
			break;
		case R.id.right_button:
			// Checked again here, although the button is only visible when the flag is set.
			if (isShowFeedback) {
				Intent intent = new Intent(RalsaRioWebActivity.this,
						Complaint.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The segmentation list is positional: IMEI, collector version, mobile or "", source type,
	 * then either the title (event f-43, five entries) or click number, type, name and id of the
	 * showcase (event f-55, eight entries). Empty strings keep the positions when data is missing.
	 */
	private void buryPoint() {
		List<String> segmentation = new ArrayList<String>();
		segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication
				.getInstance()));// IMEI
		segmentation.add(AppUtil.getCollectVersion());// 采集器版本号
		Profile profile = AppUtil.getProfile();
		if (profile != null && profile.PersonalInformation != null
				&& profile.PersonalInformation.Mobile != null) {// 顾客手机
			segmentation.add(profile.PersonalInformation.Mobile);
		} else {
			segmentation.add("");
		}
		if (!isFromShowcase) {
			segmentation.add(CollectConstant.BANNER);// 广告位行为来源类型
			segmentation.add(TextUtils.isEmpty(title) ? "" : title);// banner名称
			// 打点
			Collect.sharedInstance().recordEvent(
					"f-43",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"), segmentation);
		} else {
			segmentation.add(CollectConstant.Showcase);// 广告位行为来源类型
			segmentation.add(showcase == null ? "" : showcase.clickNum + "");// 序号
			segmentation.add(showcase == null ? "" : showcase.InType + "");// 切换类别
			segmentation.add(showcase == null ? "" : showcase.Name);// 广告位名称
			segmentation.add(showcase == null ? "" : showcase.ShowCaseID);// 广告位ID
			// 打点
			Collect.sharedInstance().recordEvent(
					"f-55",
					AddressUtil.getCoordinates("gpsLongitude"),
					AddressUtil.getCoordinates("gpsLatitude"), segmentation);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks back through page history first and only leaves the activity once
		// there is no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 表示按返回键
																			// 时的操作
			webView.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is unusable after destroy, so nothing may touch it after this point.
		webView.clearHistory();
		webView.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking runs only for URLs containing "Invitation", and onPause uses the same
		// test, so every onPageStart has a matching onPageEnd.
		if (!TextUtils.isEmpty(webUrl) && webUrl.contains("Invitation")) {
			MobclickAgent.onPageStart("InvitePage");
			MobclickAgent.onResume(this);
		}
		pushAction();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(webUrl) && webUrl.contains("Invitation")) {
			MobclickAgent.onPageEnd("InvitePage");
			MobclickAgent.onPause(this);
		}
	}

	/**
	 * getinstanse is called before the static PushTag.isPush flag is read; while that flag is true
	 * the activity closes on every resume.
	 */
	private void pushAction() {
		PushTag.getinstanse();
		boolean isOpen = PushTag.isPush;
		if (isOpen) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handed to the share SDK first, so returns from a share screen are delivered whatever the
		// request code is.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed chooser still has to answer the WebView, so null is passed and the
		// callback cleared.
		if (requestCode == FILECHOOSER_RESULTCODE
				&& resultCode != Activity.RESULT_OK && mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FILECHOOSER_RESULTCODE:
				if (null == mUploadMessage)
					return;
				Uri result = data == null || resultCode != Activity.RESULT_OK ? null
						: data.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
				break;
			case 11:
				// Photo flow: crop the captured file into outPhotoPath as a 600×600 image, which
				// returns here under code 12.
				outPhotoPath = getStoragePath() + "/AppImages/456.png";
				Uri inputUri = Uri.fromFile(new File(photoPath));// 输入图片的uri
				try {
					cropImageUri(inputUri, 600, 600, 12,
							Uri.fromFile(new File(outPhotoPath)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 12:
				// Crop finished: the cropped file is base64-encoded and pushed into the page; a
				// missing or unreadable file yields null from imgToBase64.
				String base64 = imgToBase64(outPhotoPath);
				photograph(base64);
				break;
			case 13:
				// Picked-image flow: the chosen content URI is cropped into the same output path
				// and continues at code 12.
				Uri mImageCaptureUri3 = data.getData();
				// crop_image
				outPhotoPath = getStoragePath() + "/AppImages/456.png";
				try {
					cropImageUri(mImageCaptureUri3, 600, 600, 12,
							Uri.fromFile(new File(outPhotoPath)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	/**
	 * Routes all navigation inside the page and always returns true, so the WebView never
	 * navigates on its own and empty URLs are ignored.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				// The four invite schemes must match exactly; a query string or trailing slash
				// sends the URL to the general app-scheme branch instead.
				if (TextUtils.equals("ralsario://share.weichat", url)
						|| TextUtils.equals("ralsario://share.weichatfriends", url)
						|| TextUtils.equals("ralsario://share.sms", url)
						|| TextUtils.equals("ralsario://share.copyurl", url)) {
					// 未登录或缺少手机号、城市时不处理邀请分享
					if (AppUtil.getProfile() == null
							|| AppUtil.getProfile().PersonalInformation == null
							|| TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile)
							|| TextUtils.isEmpty(""+ AddressUtil.getCurrentLandmarkInfo().CityID)) {
						// Invite actions are ignored without a profile, personal information or
						// mobile number, because the invite link and the tracking data both need
						// the mobile.
						return true;
					}
					// Invite link shape: H5Url + "/invite/" + encoded mobile + "/" + city id +
					// ".html", for example with city id 12 it ends in "/12.html".
					shareContent = AppUtil.getPublicAllocation().H5Url + "/invite/"
							+ EncryptionUtils.base64(AppUtil.getProfile().PersonalInformation.Mobile)
							+ "/" + AddressUtil.getCurrentLandmarkInfo().CityID
							+ ".html";
					// Positional tracking data shared by all four branches: IMEI, collector
					// version, invite source type and mobile, with the share method appended in
					// each case before event f-39 is recorded.
					ArrayList<String> segmentation = new ArrayList<String>();
					segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));// IMEI
					segmentation.add(AppUtil.getCollectVersion());// 采集器版本号
					segmentation.add(CollectConstant.InviteActivity);// 邀请有奖
					segmentation.add(AppUtil.getProfile().PersonalInformation.Mobile);// 顾客手机
					switch (url) {
					case "ralsario://share.weichat":
						MobclickAgent.onEvent(
								RalsarioApplication.getInstance(),
								"InviteShareViaMoments");
						// weixin.share scheme goes to Moments (type 2) and weichatfriends to a
						// WeChat friend (type 1); the tracked labels follow that same mapping.
						weixinShare(2);
						segmentation.add("朋友圈");// 方式
						// 打点
						Collect.sharedInstance().recordEvent(
								"f-39",
								AddressUtil.getCoordinates("gpsLongitude"),
								AddressUtil.getCoordinates("gpsLatitude"),
								segmentation);
						break;
					case "ralsario://share.weichatfriends":
						MobclickAgent.onEvent(
								RalsarioApplication.getInstance(),
								"InviteShareViaWeChat");
						weixinShare(1);
						segmentation.add("微信");// 方式
						// 打点
						Collect.sharedInstance().recordEvent(
								"f-39",
								AddressUtil.getCoordinates("gpsLongitude"),
								AddressUtil.getCoordinates("gpsLatitude"),
								segmentation);
						break;
					case "ralsario://share.sms":
						MobclickAgent.onEvent(
								RalsarioApplication.getInstance(),
								"InviteShareViaSMS");
						sendSMS(SPUtil.getStringInviteInfo(
								RalsaRioWebActivity.this,
								"MomentsTitle")
								+ " "
								+ shareContent);
						segmentation.add("短信");// 方式
						// 打点
						Collect.sharedInstance().recordEvent(
								"f-39",
								AddressUtil.getCoordinates("gpsLongitude"),
								AddressUtil.getCoordinates("gpsLatitude"),
								segmentation);
						break;
					case "ralsario://share.copyurl":
						MobclickAgent.onEvent(
								RalsarioApplication.getInstance(),
								"InviteShareViaURL");
						copyContent(shareContent);
						segmentation.add("复制链接");// 方式
						// 打点
						Collect.sharedInstance().recordEvent(
								"f-39",
								AddressUtil.getCoordinates("gpsLongitude"),
								AddressUtil.getCoordinates("gpsLatitude"),
								segmentation);
						break;
					}
				} else if (url.startsWith("ralsario://")) {
					Uri uri = Uri.parse(url);
					AppUtil.urlToActivity(RalsaRioWebActivity.this, uri);
				} else {
					// Plain links load in this same WebView, so they stay in page history for the
					// back key.
					view.loadUrl(url);
				}
			}
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient {

		// 网页中选择文件时调用
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		/**
		 * Ignores acceptType and accepts any MIME type, while the other two overloads limit the
		 * chooser to images.
		 */
		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page title replaces the header only when the caller did not ask to keep its own
			// title, and a null title leaves the header as it was.
			if (!isUseMyTitle) {
				if (title != null) {
					title_tv.setText(title);
				}
			}
			// Hides the share icon for the invite page or for titles wrapped in dashes such as
			// "-活动-"; INVISIBLE keeps its layout space so the header does not shift.
			if (TextUtils.equals(title, "邀请有奖")) {
				share_img.setVisibility(View.INVISIBLE);
			} else if (title.startsWith("-") && title.endsWith("-")) {
				share_img.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is filled and hidden; any lower value shows it again, so each new
			// page load brings it back.
			if (newProgress == 100) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Calls the page's own setImage function with a data URL; base64 without line wrapping holds
	 * no quote or newline, so it fits inside the single-quoted literal.
	 */
	public void photograph(String base64) {
		webView.loadUrl("javascript:setImage('data:image/png;base64," + base64
				+ "')");
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 * @param outputX
	 *            输出宽度
	 * @param outputY
	 *            输出高度
	 * @param requestCode
	 * @param outUri
	 *            裁剪之后输出的Uri
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY,
			int requestCode, Uri outUri) {
		// Uses the camera crop action; aspect 2:2 makes a square selection, and with return-data
		// false the result is written to outUri instead of travelling back inside the intent, then
		// reported under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);// (宽/高)
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", outUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照的图片路径
	 */
	private String generateAttImagePath(boolean dd) {
		// Makes sure the appimages folder under the storage path exists, then returns 456.png
		// inside it when dd is true and 123.png otherwise.
		String attPath = getStoragePath();
		attPath += "/appimages";
		File dir = new File(attPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File noMediaFile = new File(attPath);
		if (!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (dd) {
			attPath += "/456.png";
		} else {
			attPath += "/123.png";
		}
		return attPath;
	}

	/**
	 * 将图片文件转化成base64字符串
	 * 
	 * @param imgPath
	 *            图片路径
	 * @return
	 */
	public static String imgToBase64(String imgPath) {
		// An empty or null path leaves bitmap null, so compress throws, the catch returns null,
		// and the finally block still closes the stream.
		Bitmap bitmap = null;
		if (imgPath != null && imgPath.length() > 0) {
			bitmap = readBitmap(imgPath);
		}
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			// JPEG at quality 100, and NO_WRAP keeps the Base64 output on a single line, which
			// photograph relies on.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			byte[] imgBytes = out.toByteArray();
			return Base64.encodeToString(imgBytes, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (bitmap != null) {
					bitmap.recycle();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same encoding as the path version, but reads the image through the application's
	 * ContentResolver, so content URIs from pickers work too; an unopenable URI leaves bitmap null
	 * and the method returns null.
	 */
	public static String imgToBase64(Uri imgPath) {

		Bitmap bitmap = null;
		ContentResolver cr = RalsarioApplication.getInstance()
				.getContentResolver();
		try {
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(imgPath));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			byte[] imgBytes = out.toByteArray();
			return Base64.encodeToString(imgBytes, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (bitmap != null) {
					bitmap.recycle();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * //将string转化成Bitmap
	 * 
	 * @param string
	 * @return
	 */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Malformed Base64 throws and is caught, and bytes that do not decode to an image make
			// decodeByteArray return null, so both cases return null.
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory
					.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Wraps decodeFile so any exception turns into null, the same result decodeFile gives for a
	 * missing or undecodable file.
	 */
	private static Bitmap readBitmap(String attPath) {
		try {
			return BitmapFactory.decodeFile(attPath);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds "<external storage>/ralsario" and calls mkdirs on each call, ignoring its result, so
	 * the folder is created on first use.
	 */
	public static String getStoragePath() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/ralsario";
		File f = new File(path);
		f.mkdirs();
		return path;
	}

	/** 校验URL：缺少协议时补上http://，协议重复时去掉多余的前缀 **/
	private String chackUrl(String urlStr) {
		String temp = "";
		if (TextUtils.isEmpty(urlStr)) {
			return temp;
		}
		if (!TextUtils.isEmpty(urlStr) && !urlStr.startsWith("http://")
				&& !urlStr.startsWith("https://")) {
			temp = "http://" + urlStr;
		} else {
			temp = urlStr.substring(7, urlStr.length());
			if (TextUtils.isEmpty(urlStr)
					|| (!temp.startsWith("http://") && !temp
							.startsWith("https://"))) {
				temp = urlStr.substring(8, urlStr.length());
				if (TextUtils.isEmpty(urlStr)
						|| (!temp.startsWith("http://") && !temp
								.startsWith("https://"))) {
					temp = urlStr;
				}
			}
		}
		return temp;
	}

	/**
	 * Bridge exposed to page scripts as "ralsario"; its methods are called on a WebView background
	 * thread, not the UI thread.
	 */
	class MyJavascriptInterface {
		public MyJavascriptInterface() {
			// 定义空的构造函数
		}

		@JavascriptInterface
		public void closeWebView() {
			finish();
		}

		/** 返回并关闭充值页 **/
		@JavascriptInterface
		public void back() {
			finish();
			// Also finishes the activity held in AccountRecharge's static instance field, so both
			// screens close together.
			AccountRecharge.instance.finish();
		}

		/** 弹出分享面板 **/
		@JavascriptInterface
		public void share() {
			// Posts to mHandler because building and showing the dialog has to happen on the UI
			// thread, not on the bridge thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					postShare();
				}
			});
		}
	}
}
