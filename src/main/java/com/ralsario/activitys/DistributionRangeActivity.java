/*
 * Shows a delivery-range page in a WebView, taking the URL and title from the "url" and "name"
 * extras. displayWebView checks connectivity first. When offline it shows the error layout with a
 * no-network message. Otherwise it installs a WebViewClient that shows a loading dialog while a
 * page loads and swaps between the WebView and the error layout. Tapping the error layout calls
 * displayWebView again with the saved URL.
 */
package com.ralsario.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;

/**
 * 配送范围地图
 */
public class DistributionRangeActivity extends RalsaRioBaseActivity implements View.OnClickListener {
	private LinearLayout emptyLayout;
	private ImageView mTitleLeftButton;
	private Button mTitleRightButton;
	private TextView mTitleTextView;
	private TextView mErrorTextView;
	private WebView mMapWebView;
	private ImageView mErrorImageView;

	private String currentURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution_range);
		// initView must run first because initSetting and displayWebView use the views it looks
		// up.
		initView();
		initSetting();
		currentURL = getIntent().getStringExtra("url");
		String name = getIntent().getStringExtra("name");
		mTitleTextView.setText(name);
		displayWebView(currentURL);
	}

	private void initView() {
		mTitleLeftButton = (ImageView) findViewById(R.id.left_button);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mErrorTextView = (TextView) findViewById(R.id.tv_error_msg);
		mTitleRightButton = (Button) findViewById(R.id.right_button);
		emptyLayout =(LinearLayout) findViewById(R.id.default_layout);
		mErrorImageView = (ImageView) findViewById(R.id.imgV_Error);
		mMapWebView = (WebView) findViewById(R.id.map_webview);

		mTitleRightButton.setVisibility(View.INVISIBLE);

		mTitleLeftButton.setOnClickListener(this);
		emptyLayout.setOnClickListener(this);
	}

	/**
	 * 显示WebView
	 * @param url
	 */
	private void displayWebView(String url) {
		LogUtil.debug("当前的URL为："+url);
		if (!NetworkHelper.isNetworkAvailable()) {
			emptyLayout.setVisibility(View.VISIBLE);
			mMapWebView.setVisibility(View.GONE);
			mErrorImageView.setImageResource(R.drawable.no_network);
			mErrorTextView.setText(R.string.prompt_search_error_network);
		} else {
			// The timeout image and load-error text are set before loading. If onReceivedError
			// later reveals emptyLayout, it shows this message rather than the no-network one.
			mErrorImageView.setImageResource(R.drawable.ic_out_time);
			mErrorTextView.setText(R.string.distribution_load_error_msg);
			// Each call installs a new client, so its loadError flag starts fresh on every retry.
			mMapWebView.setWebViewClient(new WebViewClient() {
				private boolean loadError;

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					mMapWebView.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// The flag is cleared for each page start, so an error on an earlier page does
					// not hide a later page that loads correctly.
					loadError = false;
					emptyLayout.setVisibility(View.GONE);
					DialogUtil.showLoadingDialog(DistributionRangeActivity.this, "正在加载数据...");
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					DialogUtil.hideLoadingDialog();
					// onPageFinished also runs after a failed load. The flag keeps the error
					// layout visible instead of showing the broken page.
					if (!loadError) {
						emptyLayout.setVisibility(View.GONE);
						mMapWebView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					LogUtil.debug("errorCode" + errorCode + "---description:" +description +"---failingUrl" +failingUrl);
					loadError = true;
					emptyLayout.setVisibility(View.VISIBLE);
					mMapWebView.setVisibility(View.GONE);
				}
			});
			mMapWebView.loadUrl(url);
		}
	}

	/**
	 * WebView设置
	 */
	public void initSetting() {
		WebSettings setting = mMapWebView.getSettings();
		setting.setBuiltInZoomControls(false);
		setting.setUseWideViewPort(true);
		setting.setJavaScriptEnabled(true);
		// Cached content is used whenever it exists, even if it has expired. The network is used
		// only when nothing is cached.
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		setting.setDomStorageEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button : {
			onBackPressed();
			break;
		}
		case R.id.default_layout :{//点击加载页面，重新请求数据
			// The retry repeats the connectivity check, so it can show either error state again.
			displayWebView(currentURL);
			break;
		}
		default :
			break;
		}
	}
}
