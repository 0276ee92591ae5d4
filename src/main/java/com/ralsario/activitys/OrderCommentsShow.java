/*
 * Shows a read-only view of the review already submitted for one order: two five-star ratings,
 * text, tags, recommended dishes, photos and the restaurant's reply. onCreate reads cartID,
 * restaurantName and pushComeIn from the launching intent, binds views in initView, groups the
 * star views in initData, then calls getOrderComments. That method posts a GetComments command; on
 * Status 0 it decodes the body and hands it to showComments, which fills or hides each section. A
 * shared RequestLoading overlay tracks request state and reruns the same request on reload. Status
 * 1 logs the user out and opens Login, whose result (request code 2) triggers the request again.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.RalsaRioBaseAdapter;
import com.ralsario.adapter.ViewHolder;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.common.constant.Config;
import com.ralsario.models.DSCommentsReply;
import com.ralsario.models.Profile;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.protocol.GetComments;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.widget.GridViewForScrollView;
import com.ralsario.widget.PublicDialog;
import com.ralsario.widget.RequestLoading;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
* Description: 订单评价页面
 */
public class OrderCommentsShow extends RalsaRioBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView title;
	private ImageView left;

	/**
	 * Filled by initData from the five dish star views in order, so index i is star i+1;
	 * showComments lights stars by this index.
	 */
	private List<ImageView> dishesStarList;
	private ImageView dishesStar1;
	private ImageView dishesStar2;
	private ImageView dishesStar3;
	private ImageView dishesStar4;
	private ImageView dishesStar5;
	private TextView dishesStarDescription;

	private List<ImageView> deliveryStarList;
	private ImageView deliveryStar1;
	private ImageView deliveryStar2;
	private ImageView deliveryStar3;
	private ImageView deliveryStar4;
	private ImageView deliveryStar5;
	private TextView deliveryStarDescription;

	private TextView commentsContent;
	private TextView tv_ServiceTags;// 评价标签
	private TextView tv_FoodTags;// 评价标签
	private LinearLayout lay_recommended;// 推荐菜布局
	private LinearLayout ll_commenddish;// 推荐菜整个布局
	private LinearLayout ll_servicereply;// 回复布局
	private LinearLayout ll_upload;// 上传图片布局
	private TextView reply_time;// 回复时间
	private TextView txt_servicereply;// 回复内容
	/**
	 * Image paths as split from the response's Images field; they are relative, and both the
	 * adapter and onItemClick prefix them with imageUrl.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	private GridAdapter adapter;
	private GridViewForScrollView gv_picture;
	private ImageView im_height;
	private List<CheckBox> dishviews;// 推荐菜视图
	/**
	 * Recommended dish names from the last showComments call, cleared and refilled on each call.
	 */
	private List<String> dishs = new ArrayList<String>();
	private LinearLayout.LayoutParams params;
	private String cartID;
	private String restaurantName;
	private DSCommentsReply dsCommentsReply;
	private String imageUrl;
	private RequestLoading mRequestLoading;
	private RelativeLayout loadingLayout;
	/** 标识是否从推送进入;false为不是，true为是  **/
	private boolean pushComeIn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comments_show);
		Intent intent = getIntent();
		cartID = intent.getStringExtra("cartID");
		restaurantName = intent.getStringExtra("restaurantName");
		pushComeIn = intent.getBooleanExtra("pushComeIn", false);
		loadingLayout = (RelativeLayout) this.findViewById(R.id.loading_layout);
		// The overlay's reload callback reruns getOrderComments, so a retry repeats the same
		// request for the same cartID.
		mRequestLoading = new RequestLoading(this,loadingLayout);
		mRequestLoading.setReLoading(new RequestLoading.ReLoading() {

			@Override
			public void reLoading() {
				getOrderComments();
			}
		});
		// initView must run before initData, because initData puts the star view fields into
		// lists; reversed, both lists would hold nulls.
		initView();
		initData();
		getOrderComments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			// When opened from a push, a broadcast is sent for the tab that
			// RalsarioActivityGroup.index names: 0, 1 or 2. Any other index sends an intent with no
			// action.
			if(pushComeIn){
				Intent intent = new Intent();
				switch (RalsarioActivityGroup.index) {
				case 0:
					intent.setAction("toRestaurant");
					break;
				case 1:
					intent.setAction("toCart");
					break;
				case 2:
					intent.setAction("toMy");
					break;

				default:
					break;
				}
				LocalBroadcastManager.getInstance(OrderCommentsShow.this).sendBroadcast(intent);
			}
			// The result and finish happen whether or not a broadcast was sent.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each section is filled when its field is non-empty and hidden otherwise; the star block is
	 * skipped unless both levels are non-zero. A level is used as a 1-based index: QualityLevel 3
	 * reads description index 2 and sets stars 0, 1 and 2 to rating_show, while stars 3 and 4 keep
	 * their layout image.
	 */
	private void showComments(DSCommentsReply mdsCommentsReply) {
		if (mdsCommentsReply.dsComments.QualityLevel != 0 && mdsCommentsReply.dsComments.ServiceLevel != 0) {
			// 菜品评价星级
			dishesStarDescription.setText(AppUtil.getStarDescriptionList().get(mdsCommentsReply.dsComments.QualityLevel - 1));
			for (int i = 0; i < dishesStarList.size(); i++) {
				if (i < mdsCommentsReply.dsComments.QualityLevel) {
					dishesStarList.get(i).setImageResource(R.drawable.rating_show);
				}
			}

			// 服务评价星级
			deliveryStarDescription.setText(AppUtil.getStarDescriptionList().get(mdsCommentsReply.dsComments.ServiceLevel - 1));
			// Both star lists hold five views, so this bound also spans the delivery stars.
			for (int i = 0; i < dishesStarList.size(); i++) {
				if (i < mdsCommentsReply.dsComments.ServiceLevel) {
					deliveryStarList.get(i).setImageResource(R.drawable.rating_show);
				}
			}
		}

		// 有文字评价
		if (mdsCommentsReply.dsComments.Contents.length() != 0) {
			commentsContent.setText(mdsCommentsReply.dsComments.Contents);
		} else {
			// With no text, the text view and im_height are both hidden.
			im_height.setVisibility(View.GONE);
			commentsContent.setVisibility(View.GONE);
		}

		// 菜品评价标签
		if (mdsCommentsReply.dsComments.FoodTags.length() != 0) {

			tv_FoodTags.setText(AppUtil.AddTab(mdsCommentsReply.dsComments.FoodTags));
		} else {

			tv_FoodTags.setVisibility(View.GONE);
		}
		// 服务评价标签
		if (mdsCommentsReply.dsComments.ServiceTags.length() != 0) {

			tv_ServiceTags.setText(AppUtil.AddTab(mdsCommentsReply.dsComments.ServiceTags));
		} else {

			tv_ServiceTags.setVisibility(View.GONE);
		}

		// 推荐菜
		if (mdsCommentsReply.dsComments.Likes.length() != 0) {
			// Rows from an earlier call, such as a reload, are removed first. bottomPadding stays
			// 0 until the last row, so for "A,B" only B gets the extra 15dp bottom padding.
			lay_recommended.removeAllViews();int bottomPadding = 0;
			// The pattern matches a literal comma; String.split drops trailing empty strings, so
			// "A,B," gives two names.
			String[] str = mdsCommentsReply.dsComments.Likes.split("\\,");
			dishs.clear();
			for (String item : str) {
				dishs.add(item);

			}
			dishviews = new ArrayList<CheckBox>();
			for (int i = 0; i < dishs.size(); i++) {
				CheckBox img = new CheckBox(getApplicationContext());
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				img.setLayoutParams(params);
				img.setSingleLine();
				img.setTextColor(getResources().getColor(R.color.font_public_dark));
				img.setButtonDrawable(R.drawable.point);
				img.setGravity(Gravity.CENTER_VERTICAL);
				img.setEllipsize(TextUtils.TruncateAt.END);// 末尾省略号
				if(i == dishs.size() -1){
					bottomPadding = DensityUtils.dip2px(15);
				}
				img.setPadding(0, DensityUtils.dip2px(15), DensityUtils.dip2px(10), bottomPadding);
				img.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radiobutton, 0);
				img.setText(dishs.get(i) + " ");
				lay_recommended.addView(img);
				// Each row is shown checked and made non-clickable, so it only displays the dish.
				img.setChecked(true);
				img.setClickable(false);
				dishviews.add(img);

			}

		} else {
			ll_commenddish.setVisibility(View.GONE);
		}

		// 展示图片
		if (mdsCommentsReply.dsComments.Images.length() != 0) {
			// imageList is refilled in place and a new adapter is bound on every call; onItemClick
			// later reads the same list.
			String image[] = mdsCommentsReply.dsComments.Images.split("\\,");
			imageList.clear();
			imageList.addAll(Arrays.asList(image));

			adapter = new GridAdapter(this, imageList, R.layout.order_comments_item);
			gv_picture.setAdapter(adapter);
			gv_picture.setOnItemClickListener(this);

		} else {

			ll_upload.setVisibility(View.GONE);
		}

		// 回复
		if (mdsCommentsReply.dsReply != null && !TextUtils.isEmpty(mdsCommentsReply.dsReply.ReplyContent)) {
			ll_servicereply.setVisibility(View.VISIBLE);
			reply_time.setText(mdsCommentsReply.dsReply.ReplyTime);
			txt_servicereply.setText(mdsCommentsReply.dsReply.ReplyContent);
		}
	}

	/**
	 * Builds a JSON array with one object per command. Only "GetComments" is encoded, using
	 * cartID; any other command adds an empty object. For ["GetComments"] the result is a
	 * one-element array.
	 */
	private String getParameter(List<String> cmds) {
		JSONArray jsonArray = new JSONArray();
		for (String cmd : cmds) {
			JSONObject jsonObject = new JSONObject();
			if (TextUtils.equals(cmd, "GetComments")) {
				GetComments getComments = new GetComments();
				jsonObject = getComments.encoding(cartID);
			}
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}

	/**
	 * Puts the overlay in its loading state, then sends the command array to Config.LOOKUPS; every
	 * outcome below moves the overlay to a final state.
	 */
	private void getOrderComments() {
		mRequestLoading.statusToInLoading();
		List<String> cmds = new ArrayList<String>();
		cmds.add("GetComments");
		String params = getParameter(cmds);
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, OrderCommentsShow.this, params, new RequestJsonListener() {

				@Override
				public void requestSuccess(JSONArray response) {
					String cmd = null;
					String jsonBody = null;
					JSONObject object = null;
					// Only entries whose Command is GetCommentsResp are handled. Their Body is a
					// JSON string that is parsed again. An exception on any entry sets the
					// parse-error state.
					for (int i = 0; i < response.length(); i++) {
						try {
							object = response.getJSONObject(i);
							cmd = object.getString("Command");
							if (TextUtils.equals(cmd, "GetCommentsResp")) {
								jsonBody = object.getString("Body");
								JSONObject json = new JSONObject(jsonBody);
								int status = json.getInt("Status");
								if (status == 0) {
									GetComments getComments = new GetComments();
									dsCommentsReply = getComments.decoding(jsonBody);
									// A non-empty RestaurantName from the response replaces the
									// title that initView set from the intent; this local shadows
									// the field.
									String restaurantName  = json.getString("RestaurantName");
									if (!TextUtils.isEmpty(restaurantName)) {
										OrderCommentsShow.this.title.setText(restaurantName);
									}
									showComments(dsCommentsReply);
									mRequestLoading.statusToNormal();
								}else if (status == 1) {
									RalsaRioSession.getInstance().isLogined = false;
									Profile user = AppUtil.getProfile();
									user.PersonalInformation.Name = "";
									AppUtil.updateProfile(user);
									DialogUtil.showAlertDialogWithPositiveButton(OrderCommentsShow.this, RalsaRioSession.getInstance().error(json.getInt("Status") , RalsarioApplication.getInstance().getResources()), getResources().getString(R.string.label_ok), new PublicDialog.OnSingleButtonClickListener() {
										
										@Override
										public void onSingleClick() {
											Intent intent = new Intent();
											intent.setClass(OrderCommentsShow.this, Login.class);
											intent.putExtra("is_show_left", true);
											intent.putExtra("isWhere", true);
											intent.putExtra("from_aff", true);
											startActivityForResult(intent, 2);
										}
									});
									mRequestLoading.statusToNormal();
								} else {
									// Any other status is mapped to a message and shown in the
									// overlay with its retry option enabled.
									final String error = RalsaRioSession.getInstance().error(status, RalsarioApplication.getInstance().getResources());
									mRequestLoading.statusToOtherError(error, true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							mRequestLoading.statusToError(R.string.data_parse_error,true);
						}
					}
				}

				@Override
				public void requestError(VolleyError error) {
					// Any Volley failure is shown as the no-network state, with retry.
					mRequestLoading.statusToNoNetwork(true);
				}
			});
		} catch (AuthFailureError e) {
			e.printStackTrace();
			mRequestLoading.statusToNoNetwork(true);
		}
	}
	
	private void initData() {
		// Base URL that every relative image path from the response is appended to.
		imageUrl = AppUtil.getPublicAllocation().ImageUrl;
		dishesStarList = new ArrayList<ImageView>();
		dishesStarList.add(dishesStar1);
		dishesStarList.add(dishesStar2);
		dishesStarList.add(dishesStar3);
		dishesStarList.add(dishesStar4);
		dishesStarList.add(dishesStar5);

		deliveryStarList = new ArrayList<ImageView>();
		deliveryStarList.add(deliveryStar1);
		deliveryStarList.add(deliveryStar2);
		deliveryStarList.add(deliveryStar3);
		deliveryStarList.add(deliveryStar4);
		deliveryStarList.add(deliveryStar5);
	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.title);
		title.setText(restaurantName);
		left = (ImageView) this.findViewById(R.id.left_button);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		this.findViewById(R.id.right_button).setVisibility(View.INVISIBLE);

		dishesStar1 = (ImageView) findViewById(R.id.dishes_star_1);
		dishesStar2 = (ImageView) findViewById(R.id.dishes_star_2);
		dishesStar3 = (ImageView) findViewById(R.id.dishes_star_3);
		dishesStar4 = (ImageView) findViewById(R.id.dishes_star_4);
		dishesStar5 = (ImageView) findViewById(R.id.dishes_star_5);
		dishesStarDescription = (TextView) findViewById(R.id.dishes_star_description);

		deliveryStar1 = (ImageView) findViewById(R.id.delivery_star_1);
		deliveryStar2 = (ImageView) findViewById(R.id.delivery_star_2);
		deliveryStar3 = (ImageView) findViewById(R.id.delivery_star_3);
		deliveryStar4 = (ImageView) findViewById(R.id.delivery_star_4);
		deliveryStar5 = (ImageView) findViewById(R.id.delivery_star_5);
		deliveryStarDescription = (TextView) findViewById(R.id.delivery_star_description);

		commentsContent = (TextView) findViewById(R.id.judge_content);
		tv_ServiceTags = (TextView) findViewById(R.id.tv_servicetags);
		tv_FoodTags = (TextView) findViewById(R.id.tv_foodtags);
		ll_commenddish = (LinearLayout) findViewById(R.id.ll_commenddish);
		ll_servicereply = (LinearLayout) findViewById(R.id.ll_servicereply);
		reply_time = (TextView) findViewById(R.id.reply_time);
		txt_servicereply = (TextView) findViewById(R.id.txt_servicereply);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		im_height = (ImageView) findViewById(R.id.im_height);

		lay_recommended = (LinearLayout) this.findViewById(R.id.lay_recommended);
		gv_picture = (GridViewForScrollView) findViewById(R.id.gv_picture);
		gv_picture.setFocusable(false);

	}

	/**
	 * Binds one relative image path per grid cell using the order_comments_item layout.
	 */
	public class GridAdapter extends RalsaRioBaseAdapter<String> {

		public GridAdapter(Context context, List<String> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder viewHolder, String item, int position) {

			ImageView photo = (ImageView) viewHolder.getView(R.id.ivImageShow);
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The full URL is imageUrl plus the path, passed through addSize2Url with 90 by 90. An
			// empty path instead sends an empty string to display.
			String imgCount = ImageLoaderUtil.addSize2Url(imageUrl + mDatas.get(position), 90, 90);
			if (TextUtils.isEmpty(mDatas.get(position))) {
				imgCount = "";
			}
			ImageLoaderUtil.display(imgCount, photo, ImageLoaderOptionsUtil.getCommentOptions());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isClickPhoto()) {
			// Photo gets full URLs, not relative paths, plus the tapped position so it opens at
			// that image.
			ArrayList<String> imageList4show = new ArrayList<String>();
			for (int i = 0; i < imageList.size(); i++) {
				imageList4show.add(imageUrl + imageList.get(i));
			}

			Intent intent = new Intent(OrderCommentsShow.this, Photo.class);
			intent.putExtra("position", position);
			intent.putExtra("imageList", imageList4show);
			startActivity(intent);
		}
	}

	/**
	 * Time of the last accepted photo tap, in milliseconds; 0 lets the first tap pass.
	 */
	long lastClickTime = 0;

	/**
	 * Rejects taps less than 500 ms after the last accepted one, and only accepted taps move
	 * lastClickTime. Taps at 1000, 1300 and 1600 ms: 1000 passes, 1300 fails (300 < 500), and 1600
	 * passes because it is 600 ms after 1000.
	 */
	private boolean isClickPhoto() {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		if (timeD < 500) {
			return false;
		}
		lastClickTime = currentTime;
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same path as the left button, so the push broadcast and RESULT_OK
		// also apply here.
		onClick(left);
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 2, the Login screen opened on Status 1, is handled; it reloads whatever
		// resultCode Login returned.
		switch (requestCode) {
		case 2:
			getOrderComments();
			break;
		}

	}
}
