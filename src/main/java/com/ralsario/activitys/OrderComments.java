/*
 * Runs the screen where a user rates one order's dishes and delivery with one to five stars, picks
 * or adds complaint tags for low scores, ticks recommended dishes, writes text and attaches up to
 * nine photos. onCreate reads the intent extras, initView wires the views, and getComments posts a
 * DoLoadComments command whose decoded DSComments drives initData to build the tag and dish views.
 * Submitting runs ensureSubmit, then submitComment fills dsComments on a worker thread, and
 * MyHandler message 4 brings control back to the main thread for submitJudge, which posts the
 * result and shows a timed result dialog. Photos live in the static Bimp lists: drr holds paths,
 * bmp holds decoded bitmaps, and max counts how many paths are decoded; GridAdapter.loading
 * decodes new paths off the main thread and hands each bitmap over through message 5.
 * onSaveInstanceState stores scores, texts and selected indexes, and onRestoreInstanceState
 * rebuilds the views through initData and changeStar.
 */
package com.ralsario.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.Config;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.DSComments;
import com.ralsario.models.Profile;
import com.ralsario.models.response.SubmitCommentsResp;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.network.RequestModelListener;
import com.ralsario.photo.Bimp;
import com.ralsario.photo.PhotoActivity;
import com.ralsario.photo.PictureActivity;
import com.ralsario.protocol.DoloadComments;
import com.ralsario.protocol.SubmitComments;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.CameraUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageToString;
import com.ralsario.util.ImageUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.util.ToastUtil;
import com.ralsario.widget.FlowLayout;
import com.ralsario.widget.GridViewForScrollView;
import com.ralsario.widget.PublicDialog.OnSingleButtonClickListener;
import com.ralsario.widget.RequestLoading;
import com.ralsario.widget.TagTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单评论页面
 */
@SuppressLint("WorldWriteableFiles")
public class OrderComments extends RalsaRioBaseActivity implements OnClickListener ,OnItemClickListener{
	/**
	 * Tap targets for the ten stars; onClick turns each into a changeStar call with its rating
	 * type and star count.
	 */
	private RelativeLayout dishesStarRl1, dishesStarRl2, dishesStarRl3,
			dishesStarRl4, dishesStarRl5, deliveryStarRl1, deliveryStarRl2,
			deliveryStarRl3, deliveryStarRl4, deliveryStarRl5;
	/**
	 * Star images that changeStar redraws. addfoodQuality and addDeliveryReview are the "add tag"
	 * buttons, which initTagView appends as the last child of each flow layout.
	 */
	private ImageView dishesStar1, dishesStar2, dishesStar3, dishesStar4,
			dishesStar5, deliveryStar1, deliveryStar2, deliveryStar3,
			deliveryStar4, deliveryStar5, addfoodQuality, addDeliveryReview;
	private int SELECT_CAMER = 0;
	
	/**
	 * Free-text comment box; its text is copied into judgeDetail only when ensureSubmit passes.
	 */
	private EditText judgeContent;

	/**
	 * The two description labels show the star wording; onSaveInstanceState treats an empty label
	 * as an unrated score.
	 */
	private TextView dishesStarDescription, deliveryStarDescription,title;

	private Button submit;

	/**
	 * Complaint tag areas; changeStar shows foodQuality only for 1 to 3 dish stars and
	 * deliveryReview only for 1 or 2 delivery stars.
	 */
	private FlowLayout foodQuality, deliveryReview;

	/**
	 * Result dialog built by createFruitDialog; MyHandler messages 1 and 2 dismiss it.
	 */
	private Dialog fruitDialog;

	/**
	 * Tag views in display order: the server tags first, then user-added ones. Selection is saved
	 * by index into these lists, so the order matters on restore.
	 */
	private List<TagTextView> foodQualityViews, deliveryReviewViews;

	/**
	 * lparams gives every tag view its margins; initView sets it before any server response can
	 * reach initTagView.
	 */
	private LinearLayout.LayoutParams lparams, params;

	/**
	 * restaurantName is the first title text; judgeDetail holds the comment text captured for the
	 * worker thread.
	 */
	private String restaurantName, judgeDetail;

	private List<ImageView> dishesStarList, deliveryStarList;

	/**
	 * Zero means unrated; ensureSubmit refuses to submit while either score is zero.
	 */
	private int dishesScore = 0, deliveryScore = 0;

	/**
	 * Taken from the "restaurantID" extra, 0 when absent, and encoded into the submit command.
	 */
	private int RestaurantID;

	/**
	 * Read from the "cartID" extra and encoded into both the load and submit commands.
	 */
	private String commentsOrderID;

	/**
	 * Carries message codes 1 to 5 from worker threads and delayed steps back to the main thread.
	 */
	private MyHandler mHandler;

	/**
	 * Decoded load response, also filled with the user's answers before submit; null until loading
	 * succeeds, and serialized on save.
	 */
	private DSComments dsComments;

	/**
	 * Loading and error overlay; its reload callback calls getComments again.
	 */
	private RequestLoading mRequestLoading;

	/**
	 * Back button; onBackPressed sends it through onClick too.
	 */
	private ImageView left;

	private RelativeLayout loading_layout;
	
	private GridViewForScrollView gv_picture;
	
	/**
	 * Content of the complaint-tag dialog, inflated once on first use by initBadDialog.
	 */
	private View view;
	
	// 填写差评理由
	private EditText ed_badreview;
	
	// true 为菜品差评理由，false 为配送差评理由
	private boolean which;
	
	private Dialog addBadDialog;
	
	private GridAdapter adapter;
	
	private Dialog selectPhotoDialog;
	
	/**
	 * Selected tag and dish indexes, as strings, restored from saved state and read by initTagView
	 * and initData to reselect views.
	 */
	private ArrayList<String> tempFoodQualityTagList;
	private ArrayList<String> tempDeliveryQualityTagList;
	private ArrayList<String> recommendQualityTagList;
	
	/** 从推送进入的标志位 */
	private boolean pushComeIn;
	private Uri imguri;
	private String filepath;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comments);
		// The handler is created before any request starts, because later callbacks post to it.
		mHandler = new MyHandler(this);
		Intent intent = getIntent();
		// Without the extra, the title falls back to a fixed default.
		restaurantName = intent.getStringExtra("restaurantName");
		if(TextUtils.isEmpty(restaurantName))
			restaurantName = "评论";
		commentsOrderID = intent.getStringExtra("cartID");
		RestaurantID = intent.getIntExtra("restaurantID", 0);
		pushComeIn = intent.getBooleanExtra("pushComeIn", false);
		// The tag lists must exist before data loads, since initTagView clears and refills them.
		foodQualityViews = new ArrayList<>();
		deliveryReviewViews = new ArrayList<>();
		initView();
		getComments();
        // Created here so onResume, which runs after onCreate, can call update on it.
        adapter = new GridAdapter(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_button:
				// When the page was opened from a push, a local broadcast names the tab from
				// RalsarioActivityGroup.index (0, 1 or 2). Any other index sends an intent with no
				// action.
				if(pushComeIn){
					Intent intent=new Intent();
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
					}
					LocalBroadcastManager.getInstance(OrderComments.this).sendBroadcast(intent);
				}
				KeyBoardUtils.closeKeyBoard(OrderComments.this);
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.btn_cancel:
				KeyBoardUtils.closeKeyBoard(OrderComments.this);
				addBadDialog.dismiss();
				break;
			case R.id.btn_ok:
				// which was set when the add button opened the dialog, so OK adds the tag on the
				// same side that was opened.
				if(which)
					addBadTag(foodQualityViews, foodQuality, dsComments.foodTagsList, getResources().getString(R.string.bad_food_reason));
				else
					addBadTag(deliveryReviewViews, deliveryReview,dsComments.serviceTagsList, getResources().getString(R.string.bad_review_reason));

				break;
			case R.id.dishes_star_rl_1:
				changeStar(1, 1);
				break;
			case R.id.dishes_star_rl_2:
				changeStar(1, 2);
				break;
			case R.id.dishes_star_rl_3:
				changeStar(1, 3);
				break;
			case R.id.dishes_star_rl_4:
				changeStar(1, 4);
				break;
			case R.id.dishes_star_rl_5:
				changeStar(1, 5);
				break;
			// which must be set before initBadDialog, which uses it to choose the server tag list
			// for the limit check.
			case R.id.addfoodQuality:
				which=true;
				initBadDialog(foodQualityViews, getResources().getString(R.string.bad_food_reason));

				break;
			case R.id.delivery_star_rl_1:
				changeStar(2, 1);
				break;
			case R.id.delivery_star_rl_2:
				changeStar(2, 2);
				break;
			case R.id.delivery_star_rl_3:
				changeStar(2, 3);
				break;
			case R.id.delivery_star_rl_4:
				changeStar(2, 4);
				break;
			case R.id.delivery_star_rl_5:
				changeStar(2, 5);
				break;
			case R.id.addDeliveryReview:
				which=false;
				initBadDialog(deliveryReviewViews,getResources()
						.getString(R.string.bad_review_reason));

				break;
			// Only the event is logged here; the score checks run in ensureSubmit.
			case R.id.submit:
				MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_CommentSubmit");
				ensureSubmit();
				break;
		}
	}
	
	/**
	 * Works only while external storage is mounted, and deletes every file directly in the folder
	 * whose name equals fileName.
	 */
	public static void deletePhotoAtPathAndName(String path,String fileName){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File  folder = new File(path);
			File[] files = folder.listFiles();
			for(int i = 0;i<files.length;i++){
				if(files[i].getName().equals(fileName)){
					files[i].delete();
				}
			}
		}
	}

	/**
	 * 添加tag
	 * @param tagviews
	 * @param flowLayout
	 * @param tags
	 * @param text
	 */
	private void addBadTag(List<TagTextView> tagviews,FlowLayout flowLayout, List<String> tags,String text) {
		// Text is trimmed, so input made only of spaces counts as empty: the toast appears and the
		// dialog stays open.
		String tagString = ed_badreview.getText().toString().trim();
		if (TextUtils.isEmpty(tagString)) {
			ToastUtil.show(OrderComments.this, text);
		} else {
			TagTextView tag = new TagTextView(
					getApplicationContext(),tagString,true);
			tag.setLayoutParams(lparams);
			tagviews.add(tag);
			// Index childCount minus one puts the new tag in front of the add button that
			// initTagView appended last. Example: three server tags plus the button make four
			// children, so the tag goes in at index 3 and the button moves to index 4.
			flowLayout.addView(tag, flowLayout.getChildCount() - 1);
			addBadDialog.dismiss();
			KeyBoardUtils.closeKeyBoard(OrderComments.this);
		}
	}

	/**
	 * 添加tag值
	 * @param tagviews
	 * @param title
     */
	@SuppressLint("InflateParams")
	private void initBadDialog(List<TagTextView> tagviews,String title) {

		// The dialog and its field are built on first use only; both dialog buttons route into
		// this activity's onClick.
		if(view==null){
			view = getLayoutInflater().inflate(
					R.layout.bad_review_reason, null);
			ed_badreview = (EditText)view.findViewById(R.id.ed_badreview);
			view.findViewById(R.id.btn_cancel).setOnClickListener(this);
			view.findViewById(R.id.btn_ok).setOnClickListener(this);
			addBadDialog = new Dialog(OrderComments.this, R.style.TransparentBackground);
			addBadDialog.setContentView(view);
		}
		// The field is cleared on every open, so text from an earlier tag never carries over.
		ed_badreview.setText("");
		((TextView)view.findViewById(R.id.dialog_title)).setText(title);
		if(which){
			// User-added tags are counted as all views minus the server tags. Example: 4 server
			// tags and 9 views give 5 added tags, so the toast appears instead of the dialog.
			if (tagviews.size() - dsComments.foodTagsList.size() >= 5) {
				ToastUtil.show(getApplicationContext(), getResources()
						.getString(R.string.max_tags));
			} else {
				addBadDialog.show();
				KeyBoardUtils.showKeyboard(OrderComments.this,ed_badreview);
			}
		}
		else
		{
			if (tagviews.size() - dsComments.serviceTagsList.size() >= 5) {
				ToastUtil.show(getApplicationContext(), getResources()
						.getString(R.string.max_tags));
			} else {
				addBadDialog.show();
				KeyBoardUtils.showKeyboard(OrderComments.this,ed_badreview);
			}
		}
	}
	
	/**
	 * 确定提交评论
	 */
	private void ensureSubmit() {
		// Dishes are checked first, so only one alert shows at a time; both scores must be nonzero
		// to reach submitComment.
		if (dishesScore == 0) {
			DialogUtil
					.showAlertDialogWithPositiveButton(
							OrderComments.this,RalsarioApplication
							.getInstance().getResources()
							.getString(R.string.judge_dishes_please),
							RalsarioApplication.getInstance().getResources()
									.getString(R.string.label_ok), null);
		} else if (deliveryScore == 0) {
			DialogUtil
					.showAlertDialogWithPositiveButton(
							OrderComments.this,
							RalsarioApplication
									.getInstance()
									.getResources()
									.getString(R.string.judge_delivery_please),
							RalsarioApplication.getInstance().getResources()
									.getString(R.string.label_ok), null);
		} else {
			// The text is read here on the main thread because the worker in submitComment must
			// not touch the view.
			judgeDetail = judgeContent.getText().toString();
			submitComment();
		}
	}

	/**
	 * 获取标签集合
	 * 
	 * @param tagviews
	 * @return
	 */
	private String getTagStrings(List<TagTextView> tagviews,List<String> tags) {
		// Joins the text of each selected tag with a trailing comma, and getString then drops the
		// last comma. Example: selected "A" and "B" give "A,B," and then "A,B".
		StringBuffer tagStrings = new StringBuffer();
		for (int i = 0; i < tagviews.size(); i++) {
			if(tagviews.get(i).getSelected()){
				tagStrings.append(tagviews.get(i).getText().toString() + ",");
		}
		}
		return getString(tagStrings);

	}

	/**
	 * One CheckBox per entry of dsComments.likedishsList, at the same index, built by initData.
	 */
	private List<CheckBox> dishviews;
	private final int dish_num = 3;
	private final int service_num = 2;

	/**
	 * 获取推荐菜集合
	 * 
	 * @param
	 * @return
	 */
	private String getTagDishStrings() {
		// Index i of dishviews matches index i of likedishsList, so each ticked box adds that
		// dish's FoodID. Example: boxes 0 and 2 ticked with ids 12 and 15 give "12,15".
		StringBuffer dishStrings = new StringBuffer();
		for (int i = 0; i < dishviews.size(); i++) {
			if (dishviews.get(i).isChecked()) {
				dishStrings.append(dsComments.likedishsList.get(i).FoodID + ",");
			}
		}
		return getString(dishStrings);

	}
	/**
	 * 获取图片转化后的字符串
	 * 
	 * @return
	 */
	private String getPhotosStrings() {
		// Converts every bitmap in Bimp.bmp, in grid order, to a string with
		// ImageToString.sendPhoto and joins them with commas; submitComment runs it on a worker
		// thread.
		StringBuffer PhotosStrings = new StringBuffer();
		for (int i = 0; i < Bimp.bmp.size(); i++) {
			PhotosStrings.append(ImageToString.sendPhoto(Bimp.bmp.get(i))
					+ ",");
		}
		return getString(PhotosStrings);

	}
	/**
	 * 获取去掉‘，'
	 * 
	 * @param sb
	 * @return
	 */
	private String getString(StringBuffer sb) {
		// Removes the last character, which is the trailing comma; an empty buffer gives "".
		return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
	}
	/**
	 * 获取请求参数
	 * 
	 * @param :
	 *            Command
	 * @return
	 */
	private String getParameter(List<String> commands) {
		// Builds one JSON object per command and wraps them in a JSON array string.
		// RestaurantListComments encodes the order id, restaurant id and dsComments;
		// DoLoadComments encodes only the order id; any other command adds an empty object.
		JSONArray commandsArray = new JSONArray();
		for (String command : commands) {
			JSONObject jsonObject = new JSONObject();
			// 提交评论
			if (TextUtils.equals(command, "RestaurantListComments")) {
				SubmitComments submitComments = new SubmitComments();
				jsonObject = submitComments.encoding(commentsOrderID,
						RestaurantID, dsComments);
			}
			// 获取评论界面的信息
			else if (TextUtils.equals(command, "DoLoadComments")) {
				DoloadComments doloadComments = new DoloadComments();
				jsonObject = doloadComments.encoding(commentsOrderID);
			}
			commandsArray.put(jsonObject);

		}
		return commandsArray.toString();
	}
	/**
	 * 提交评论
	 */
	private void submitJudge() {
		// Analytics fields for the "f-38" event: device id, collect version, page constant, the
		// profile's mobile number or "", and the order id, sent with the GPS coordinates.
		ArrayList<String> segmentation = new ArrayList<String>();
		segmentation.add(DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance()));
		segmentation.add(AppUtil.getCollectVersion());
		segmentation.add(CollectConstant.OrderListActivity);
		segmentation.add(TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? ""
				: AppUtil.getProfile().PersonalInformation.Mobile);
		segmentation.add(commentsOrderID + "");
		Collect.sharedInstance().recordEvent("f-38", AddressUtil.getCoordinates("gpsLongitude"),
				AddressUtil.getCoordinates("gpsLatitude"), segmentation);

		//提交评论的 标示
		List<String> GetCommentscommands = new ArrayList<>();
		//添加请求标记
		GetCommentscommands.add("RestaurantListComments");
		// dsComments must already hold the user's answers, since getParameter encodes it into this
		// request.
		String GetCommentsRequest = getParameter(GetCommentscommands);
		//响应类
		Class<?>[] c = { SubmitCommentsResp.class};// 返回的类别
		//json包的请求
		try {
			JSONRequestManager.post(OrderComments.this, GetCommentsRequest, new RequestModelListener() {
				@Override
				public void requestSuccess(List<Object> json) {
					// Hides the loading dialog that submitComment showed; the error path does the
					// same first.
					DialogUtil.hideLoadingDialog();
					//判断返回的数据
					if (json != null && json.size() != 0) {
						for (Object obj : json) {
							if (obj != null){
								if (obj instanceof SubmitCommentsResp) {
									// After a successful submit the stars and text box are
									// disabled so the user can't change the sent answers.
									for (int j = 0; j < dishesStarList.size(); j++) {
										dishesStarList.get(j).setClickable(false);
									}
									for (int j = 0; j < deliveryStarList.size(); j++) {
										deliveryStarList.get(j).setClickable(false);
									}
									judgeContent.setEnabled(false);
									//清除数据
									gv_picture.setAdapter(null);
									if (Bimp.bmp != null) {
										for (Bitmap bitmap : Bimp.bmp) {
											if (bitmap != null) {
												bitmap.recycle();
											}
										}
										Bimp.bmp.clear();
									}
									fruitDialog = createFruitDialog(1);
									// A dialog is shown only while the activity is not finishing,
									// since its window would no longer be usable.
									if (!isFinishing()) {
										fruitDialog.show();
									}
									// Message 1 dismisses the dialog and closes the page two
									// seconds later.
									mHandler.sendEmptyMessageDelayed(1, 2000);
								}
							}
						}
					}
				}

				@Override
				public void requestError(int Status, String Error) {
					//一次取消加载框
					DialogUtil.hideLoadingDialog();
					//需要重新登录
					if (Status == 1) {
						// Status 1 marks the session logged out and blanks the stored profile
						// name; OK on the alert opens Login with request code 2.
						RalsaRioSession.getInstance().isLogined = false;
						
						Profile profile = AppUtil.getProfile();
						profile.PersonalInformation.Name = "";
						AppUtil.updateProfile(profile);

						String message = RalsaRioSession.getInstance().error(
								Status, RalsarioApplication.getInstance()
										.getResources());
						DialogUtil.showAlertDialogWithPositiveButton(
								OrderComments.this, message, getResources()
										.getString(R.string.label_ok),
								new OnSingleButtonClickListener() {
									@Override
									public void onSingleClick() {
										Intent intent = new Intent();
										intent.setClass(OrderComments.this,
												Login.class);
										intent.putExtra("is_show_left", true);
										intent.putExtra("isWhere", true);
										intent.putExtra("from_aff", true);
										startActivityForResult(intent, 2);
									}
								});
					}
					//提示没有网络
					else if (Status == 130) {
						// Status 130 only shows a network toast, and the page stays open to retry.
						ToastUtil.show(getApplicationContext(),
								getResources().getString(R.string.prompt_error_network));
					}
					else {
						// Any other status shows the failure dialog, which message 2 dismisses
						// after two seconds while the page stays open.
						fruitDialog = createFruitDialog(2);
						if (!isFinishing()) {
							fruitDialog.show();
						}
						mHandler.sendEmptyMessageDelayed(2, 2000);
					}
				}
			},c);
		} catch (AuthFailureError e) {
			// The exception is only printed.
			e.printStackTrace();
		}
	}
	

	@Override
	public void onBackPressed() {
		// Back goes through the same path as the back button: broadcast when opened from a push,
		// keyboard closed, RESULT_OK set and finish.
		onClick(left);
		super.onBackPressed();
	};

	/**
	 * 提交评论
	 */
	private void submitComment() {
		// The loading dialog stays until submitJudge's callback hides it.
		DialogUtil.showLoadingDialog(this, getResources().getString(R.string.submiting));
		

		// A new single-thread executor per submit; shutdown right after execute lets the queued
		// task finish and then ends the thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				dsComments.ServiceLevel = deliveryScore;//商家服务
				dsComments.QualityLevel = dishesScore;// 菜品质量
				dsComments.Contents = judgeDetail;//评论内容
				// Tags are read only when the score is low enough to show them, matching
				// changeStar: dishes 1 to 3, delivery 1 or 2. Otherwise FoodTags and ServiceTags
				// keep what dsComments already held.
				if (dishesScore <= 3) {
					dsComments.FoodTags = getTagStrings(foodQualityViews,dsComments.foodTagsList);
				}
				if (deliveryScore <= 2) {
					dsComments.ServiceTags = getTagStrings(deliveryReviewViews,dsComments.serviceTagsList);
				}
				dsComments.Likes = getTagDishStrings();//推荐菜
				// Encoding every photo can be slow, which is why this block runs on the worker
				// thread.
				dsComments.Images = getPhotosStrings();//上传图片数据
				// submitJudge touches views, so it is sent back to the main thread as message 4
				// instead of being called here.
				mHandler.sendEmptyMessage(4);
			}
		});
		executor.shutdown();
	}
	/**
	 * 提交结果提示dialog
	 * 
	 * @param code
	 * @return
	 */
	@SuppressLint("InflateParams")
	private Dialog createFruitDialog(int code) {
		// Code 1 sets the success text and code 2 the failure text; any other code keeps the
		// layout's own text.
		Dialog dialog = null;
		View v = LayoutInflater.from(OrderComments.this).inflate(
				R.layout.order_comments_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_ll);
		TextView tv = (TextView) v.findViewById(R.id.dialog_tv);
		if (code == 1) {
			tv.setText("提交成功");

		} else if (code == 2) {
			tv.setText("提交失败");
		}
		dialog = new Dialog(OrderComments.this, R.style.TransparentFrameWindowStyle);
		// The dialog can't be cancelled, so it stays until MyHandler dismisses it.
		dialog.setCancelable(false);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return dialog;

	}

	/**
	 * 评分选择处理逻辑
	 * 
	 * @param ratingType
	 * @param stars
	 */
	private void changeStar(int ratingType, int stars) {
		// ratingType 1 is the dishes rating and ratingType 2 the delivery rating. stars is 0 to 5,
		// where 0 means no star: it keeps the old description, empties every star and hides the tag
		// area.
		switch (ratingType) {
		// 味道评论
		case 1:
			// The description comes from index stars minus one, guarded by the list bounds.
			// Example: 3 stars use entry 2.
			dishesScore = stars;
			if (stars - 1 >= 0 && (stars - 1) < AppUtil.getStarDescriptionList().size()) {
				dishesStarDescription.setText((CharSequence) AppUtil.getStarDescriptionList()
						.get(stars - 1));
			}
			// Images before index stars are filled and the rest emptied. Example: 3 stars fill
			// indexes 0 to 2 and empty 3 and 4.
			for (int i = 0; i < dishesStarList.size(); i++) {
				if (i < stars) {
					dishesStarList.get(i).setImageResource(R.drawable.rating_show);
				} else {
					dishesStarList.get(i).setImageResource(R.drawable.rating);
				}
			}
			// Stored so onSaveInstanceState can read the score back through SPUtil.getInt.
			SPUtil.put("dishesScore", stars);

			// Only 1 to 3 dish stars reveal the complaint tags; 0, 4 and 5 hide them.
			if (dishesScore <= 3 && dishesScore != 0) {
				foodQuality.setVisibility(View.VISIBLE);
			} else if (dishesScore <= 3 && dishesScore != 0) {

			} else {
				foodQuality.setVisibility(View.GONE);
			}
			break;
		// 配送评论
		case 2:
			deliveryScore = stars;
			if (stars - 1 >= 0 && (stars - 1) < AppUtil.getStarDescriptionList().size()) {
				deliveryStarDescription.setText((CharSequence) AppUtil.getStarDescriptionList()
						.get(stars - 1));
			}
			// Both star lists hold five images, so the dishes list size also bounds the delivery
			// images.
			for (int i = 0; i < dishesStarList.size(); i++) {
				if (i < stars) {
					deliveryStarList.get(i).setImageResource(
							R.drawable.rating_show);
				} else {
					deliveryStarList.get(i).setImageResource(R.drawable.rating);
				}
			}
			SPUtil.put("deliveryScore", stars);

			// Only 1 or 2 delivery stars reveal the delivery tags; 0, 3, 4 and 5 hide them.
			if (deliveryScore <= 2 && deliveryScore != 0) {
				deliveryReview.setVisibility(View.VISIBLE);
			} else if (deliveryScore <= 2 && deliveryScore != 0) {

			} else {
				deliveryReview.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onPageStart("CommentPage");
        MobclickAgent.onResume(this);
		// Starts decoding any paths added to Bimp.drr since the last decode, for example after the
		// camera or PictureActivity returns, then rebinds the grid.
		adapter.update();
		gv_picture.setAdapter(adapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("CommentPage");
        MobclickAgent.onPause(this);
	}
	
	/**
	 * Runs on the main thread. Codes 1 and 2 end the result dialog, 3 ends image loading, 4 starts
	 * the network submit and 5 adds one decoded bitmap.
	 */
	private static class MyHandler extends BaseHandler<OrderComments>{
		public MyHandler(OrderComments reference) {
			super(reference);
		}

		@Override
		protected void handleMessage(final OrderComments reference,Message msg) {
			switch (msg.what) {
				case 1:
					// Success cleanup: flags the cart for refresh, clears the shared Bimp state
					// and dsComments, returns RESULT_OK and closes.
					reference.fruitDialog.dismiss();
					RalsaRioSession.getInstance().isFreshCart = true;
					
					Bimp.clear();
					reference.dsComments = null;
					reference.setResult(RESULT_OK);
					reference.finish(); 
					break;
				case 2:
					reference.fruitDialog.dismiss();
					break;
				case 3:
					// Sent by GridAdapter.loading once Bimp.max reaches the path count; hides the
					// "loading images" dialog.
					reference.adapter.notifyDataSetChanged();
					DialogUtil.hideLoadingDialog();
					break;
				case 4:
					reference.submitJudge();
					break;
				case 5:
					// Bitmaps are appended here on the main thread, so getCount only changes where
					// the grid is drawn.
					Bimp.bmp.add((Bitmap) msg.obj);
					reference.adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		// 味道评论ImageView
		dishesStarList = new ArrayList<>();
		// Stars are added in order one to five, so index i is star i+1, which changeStar's fill
		// loop relies on.
		dishesStarList.add(dishesStar1);
		dishesStarList.add(dishesStar2);
		dishesStarList.add(dishesStar3);
		dishesStarList.add(dishesStar4);
		dishesStarList.add(dishesStar5);

		// 配送评论ImageView
		deliveryStarList = new ArrayList<>();
		deliveryStarList.add(deliveryStar1);
		deliveryStarList.add(deliveryStar2);
		deliveryStarList.add(deliveryStar3);
		deliveryStarList.add(deliveryStar4);
		deliveryStarList.add(deliveryStar5);

		// initTagView empties the tag lists and the flow layouts before adding.
		initTagView(foodQualityViews, foodQuality, dsComments.foodTagsList, 1);
		initTagView(deliveryReviewViews, deliveryReview, dsComments.serviceTagsList, 2);

		// The server's restaurant name replaces the title when present.
		if (!TextUtils.isEmpty(dsComments.RestName)) {
			title.setText(dsComments.RestName);
		}

		// Clearing first keeps a reload or restore from duplicating the dish rows.
		lay_recommended.removeAllViews();
		dishviews = new ArrayList<>();
		for (int i = 0; i < dsComments.likedishsList.size(); i++) {
			CheckBox dish = new CheckBox(getApplicationContext());
			dish.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			dish.setSingleLine();
			dish.setTextColor(getResources()
					.getColor(R.color.font_public_dark));
			dish.setButtonDrawable(R.drawable.point);
			dish.setGravity(Gravity.CENTER_VERTICAL);
			dish.setEllipsize(TextUtils.TruncateAt.END);
			int bottom = 0;
			// Only the last dish row gets 15dp bottom padding, which closes off the list.
			if (i == dsComments.likedishsList.size() - 1) {
				bottom = DensityUtils.dip2px(15);
			}
			dish.setPadding(0, DensityUtils.dip2px(15),
					DensityUtils.dip2px(10), bottom);
			dish.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.radiobutton, 0);
			dish.setText(dsComments.likedishsList.get(i).FoodName + " ");
			// Saved indexes recheck dishes by position, so they assume the same likedishsList
			// order as when they were saved.
			if(recommendQualityTagList!=null&&recommendQualityTagList.contains(String.valueOf(i))){
				dish.setChecked(true);
			}
			lay_recommended.addView(dish);
			dishviews.add(dish);
		}
	}

	/**
	 * 设置tagview
	 * @param tagviews
	 * @param flowLayout
	 * @param tags
     * @param type 差评类型 1，食品评分 2，配送评分
     */
	private void initTagView(List<TagTextView> tagviews,FlowLayout flowLayout, List<String> tags,int type) {
		// Clearing both the layout and the list first makes repeated calls rebuild rather than
		// append.
		flowLayout.removeAllViews();
		tagviews.clear();
		for (int i = 0; i < tags.size(); i++) {
			TagTextView tag = new TagTextView(
					getApplicationContext(), tags.get(i), false);
			tag.setLayoutParams(lparams);
			flowLayout.addView(tag);
			// A saved index string for this side replays a tap on the tag, which restores its
			// selection before it joins the list.
			if((type==1&&tempFoodQualityTagList!=null&&tempFoodQualityTagList.contains(String.valueOf(i)))||(type==2&&tempDeliveryQualityTagList!=null&&tempDeliveryQualityTagList.contains(String.valueOf(i)))){
				tag.onClick(tag);
			}
			tagviews.add(tag);
		}
		// The add button goes last on every build; addBadTag inserts new tags in front of it by
		// index.
		if(type==1){
			flowLayout.addView(addfoodQuality);
		}
		else{
			flowLayout.addView(addDeliveryReview);
		}
	}
	// 推荐菜LinearLayout
	private LinearLayout lay_recommended;
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		// The title starts as the intent's restaurant name; initData may replace it later.
		title = (TextView) findViewById(R.id.title);
		title.setText(restaurantName);
		left = (ImageView) findViewById(R.id.left_button);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		dishesStarRl1 = (RelativeLayout) findViewById(R.id.dishes_star_rl_1);
		dishesStarRl1.setOnClickListener(this);

		dishesStarRl2 = (RelativeLayout) findViewById(R.id.dishes_star_rl_2);
		dishesStarRl2.setOnClickListener(this);

		dishesStarRl3 = (RelativeLayout) findViewById(R.id.dishes_star_rl_3);
		dishesStarRl3.setOnClickListener(this);

		dishesStarRl4 = (RelativeLayout) findViewById(R.id.dishes_star_rl_4);
		dishesStarRl4.setOnClickListener(this);

		dishesStarRl5 = (RelativeLayout) findViewById(R.id.dishes_star_rl_5);
		dishesStarRl5.setOnClickListener(this);

		deliveryStarRl1 = (RelativeLayout) findViewById(R.id.delivery_star_rl_1);
		deliveryStarRl1.setOnClickListener(this);

		deliveryStarRl2 = (RelativeLayout) findViewById(R.id.delivery_star_rl_2);
		deliveryStarRl2.setOnClickListener(this);

		deliveryStarRl3 = (RelativeLayout) findViewById(R.id.delivery_star_rl_3);
		deliveryStarRl3.setOnClickListener(this);

		deliveryStarRl4 = (RelativeLayout) findViewById(R.id.delivery_star_rl_4);
		deliveryStarRl4.setOnClickListener(this);

		deliveryStarRl5 = (RelativeLayout) findViewById(R.id.delivery_star_rl_5);
		deliveryStarRl5.setOnClickListener(this);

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

		addfoodQuality = (ImageView) findViewById(R.id.addfoodQuality);
		addfoodQuality.setOnClickListener(this);

		addDeliveryReview = (ImageView) findViewById(R.id.addDeliveryReview);
		addDeliveryReview.setOnClickListener(this);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		mRequestLoading = new RequestLoading(OrderComments.this,
				loading_layout);
		mRequestLoading.setReLoading(new RequestLoading.ReLoading() {
			@Override
			public void reLoading() {
				getComments();
			}
		});
		foodQuality = (FlowLayout) findViewById(R.id.foodQuality);
		deliveryReview = (FlowLayout) findViewById(R.id.deliveryReview);
		// Spacing is 2dp between tags, and each tag area is limited to four lines.
		int mPadding = DensityUtils.dip2px(2);
		deliveryReview.setHorizontalSpacing(mPadding);
		foodQuality.setHorizontalSpacing(mPadding);
		deliveryReview.setMaxLines(4);
		foodQuality.setMaxLines(4);
		lay_recommended = (LinearLayout) findViewById(R.id.lay_recommended);
		judgeContent = (EditText) findViewById(R.id.judge_content);
		judgeContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Size 15 while there is text and 12 when empty, when only the hint shows.
				judgeContent.setTextSize(s.toString().length() > 0 ? 15 : 12);
			}
		});

		judgeContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus also hides the soft keyboard.
				if (!hasFocus) {
					LogUtil.debug("失去焦点");
					judgeContent.clearFocus();
					KeyBoardUtils.closeKeyBoard(OrderComments.this);
				}
			}
		});

		gv_picture = (GridViewForScrollView) findViewById(R.id.gv_picture);
		gv_picture.setOnItemClickListener(this);
		//消费滑动事件，其余事件照常处理
		gv_picture.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean dispatchEnabled = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					dispatchEnabled = true;
					break;
				}
				return dispatchEnabled;
			}
		});
		//差评理由的布局参数
		lparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// These margins are plain pixels, not converted from dp.
		lparams.setMargins(0, 10, 4, 0);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
	}
	/**
	 * 获取评论信息
	 */
	private void getComments() {
		// Shows the loading state, then posts a single DoLoadComments command to Config.LOOKUPS.
		mRequestLoading.statusToInLoading();
		final List<String> commands = new ArrayList<>();
		commands.add("DoLoadComments");
		String request = getParameter(commands);
		try {
			JSONRequestManager.postArray(Config.LOOKUPS, this, request, new RequestJsonListener() {

				@Override
				public void requestSuccess(JSONArray result) {
					for (int i = 0; i < result.length(); i++) {
						try {
							JSONObject object = result.getJSONObject(i);
							// Only the entry whose Command is "DoLoadCommentsResp" is used; its
							// Body is read once for Status and then decoded in full.
							if (TextUtils.equals(object.getString("Command"), "DoLoadCommentsResp")) {
								String body = object.getString("Body");
								int status = new JSONObject(body)
										.getInt("Status");
								if (status == 0) {
									DoloadComments doloadComments = new DoloadComments();
									// Status 0 decodes the body and builds the views; any other
									// status shows the session's error text with a retry.
									dsComments = doloadComments.decoding(body);
									initData();// 初始化数据
									mRequestLoading.statusToNormal();
								}else{
									// 错误显示
									String error = RalsaRioSession.getInstance().error(
											status, RalsarioApplication.getInstance()
													.getResources());
									mRequestLoading.statusToOtherError(error, true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse failure switches the overlay to a data error that can be
							// retried.
							mRequestLoading.statusToError(R.string.data_parse_error, true);
						}
					}
				}

				@Override
				public void requestError(VolleyError error) {
					// Network errors and auth failures both show the no-network state, and its
					// retry calls getComments.
					mRequestLoading.statusToNoNetwork(true);
				}
			});
		} catch (AuthFailureError e) {
			e.printStackTrace();
			mRequestLoading.statusToNoNetwork(true);
		}
	}
	
	/**
	 * Caches each grid cell's image view so getView doesn't look it up again.
	 */
	class ViewHolder{
		private ImageView photo;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // The position equal to the bitmap count is the add cell, which opens a three-choice
        // dialog: camera, album or cancel. Any other cell opens PhotoActivity with its index as
        // "ID".
        if(position ==Bimp.bmp.size()){
            DialogUtil.showCameraButtonDialog(OrderComments.this,
                    new String[]{"拍照", "从相册选取", "取消"}, new DialogUtil.OnDialogThreeButtonClick() {
                        @Override
                        public void oneButtonClick() {
                            DialogUtil.dismissThreeDialog();
                            //调整系统相机
							CameraUtil.openCarmera(OrderComments.this);

                        }

                        @Override
                        public void onTwoButtonClick() {
                            DialogUtil.dismissThreeDialog();
                            Intent intent = new Intent(OrderComments.this,
                                    PictureActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onThreeButtonClick() {
                            DialogUtil.dismissThreeDialog();
                        }
                    });
        }else {
            Intent intent = new Intent(OrderComments.this,PhotoActivity.class);
            intent.putExtra("ID", position);
            startActivity(intent);
        }

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With RESULT_OK, request 1 appends the album path and request 200 the camera path to
		// Bimp.drr. Decoding happens when onResume calls adapter.update.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case 1:
					//相册界面  选择图片后的结果
					if (!TextUtils.isEmpty(CameraUtil.getOpenAlbumResultPath(data,this))) {
						Bimp.drr.add(CameraUtil.getOpenAlbumResultPath(data,this));
						gv_picture.setAdapter(new GridAdapter(getApplicationContext()));
					}
					break;

				//相机界面   照相后的结果
				case 200:
					if (!TextUtils.isEmpty(CameraUtil.getOpenCameraResultImagePath(data,this))) {
						Bimp.drr.add(CameraUtil.getOpenCameraResultImagePath(data,this));
					}
					break;
			}
		}
		else{
			// Any result other than OK, for any request code, shows this toast.
			ToastUtil.show(OrderComments.this, "选择图片失败,请重新选择");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the photo paths, texts, order id, scores and selections, so the page can be
		// rebuilt after the process is recreated.
		outState.putStringArrayList("imags", Bimp.drr);
		outState.putString("judgeContent", judgeContent.getText().toString());
		outState.putString("dishesStarDescription", dishesStarDescription.getText().toString());
		outState.putString("deliveryStarDescription", deliveryStarDescription.getText().toString());
		outState.putString("commentsOrderID", commentsOrderID);
		// An empty description means no stars were picked, so 0 is saved; otherwise the score
		// changeStar put in SPUtil is used.
		if(StringUtils.isEmpty(dishesStarDescription.getText().toString())){
			outState.putInt("dishesScore", 0);
		}else{
			outState.putInt("dishesScore", SPUtil.getInt("dishesScore"));
		}
		if(StringUtils.isEmpty(deliveryStarDescription.getText().toString())){
			outState.putInt("deliveryScore", 0);
		}else{
			outState.putInt("deliveryScore", SPUtil.getInt("deliveryScore"));
		}
		outState.putSerializable("dsComments",dsComments);
		ArrayList<String> foodQualityTagList = new ArrayList<>();
		ArrayList<String> deliveryQualityTagList = new ArrayList<>();
		ArrayList<String> recommendQualityTagList = new ArrayList<>();
		// Selections are saved as index strings. Example: ticked dishes 0 and 2 save ["0", "2"].
		// The null checks cover a save before data has loaded.
		for(int i=0;dishviews!=null&&i<dishviews.size();i++){
			CheckBox checkBox = dishviews.get(i);
			if(checkBox!=null&&checkBox.isChecked()){
				recommendQualityTagList.add(String.valueOf(i));
			}
		}
		for(int i=0;foodQualityViews!=null&&i<foodQualityViews.size();i++){
			TagTextView tagTextView = foodQualityViews.get(i);
			if(tagTextView!=null&&tagTextView.getSelected()){
				foodQualityTagList.add(String.valueOf(i));
			}
		}
		for(int i=0;deliveryReviewViews!=null&&i<deliveryReviewViews.size();i++){
			TagTextView tagTextView = deliveryReviewViews.get(i);
			if(tagTextView!=null&&tagTextView.getSelected()){
				deliveryQualityTagList.add(String.valueOf(i));
			}
		}
		outState.putStringArrayList("foodQualityTagList",foodQualityTagList);
		outState.putStringArrayList("deliveryQualityTagList",deliveryQualityTagList);
		outState.putStringArrayList("recommendQualityTagList",recommendQualityTagList);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.debug("onRestoreInstanceState");
		if (savedInstanceState != null) {
			// The logged-in flag is rebuilt from whether a stored token exists.
			String token = SPUtil.getToken();
			RalsaRioSession.getInstance().isLogined = !TextUtils.isEmpty(token);
			ArrayList<String> stringArrayList = savedInstanceState.getStringArrayList("imags");
			if(stringArrayList!=null){
				// Replaces the shared path list; the new adapter shows the grid again.
				Bimp.drr = stringArrayList;
				gv_picture.setAdapter(new GridAdapter(getApplicationContext()));
			}
			judgeContent.setText(savedInstanceState.getString("judgeContent", ""));
			dishesStarDescription.setText(savedInstanceState.getString("dishesStarDescription", ""));
			deliveryStarDescription.setText(savedInstanceState.getString("deliveryStarDescription", ""));
			dsComments = (DSComments) savedInstanceState.getSerializable("dsComments");
			commentsOrderID = savedInstanceState.getString("commentsOrderID");
			dishesScore = savedInstanceState.getInt("dishesScore");
			deliveryScore = savedInstanceState.getInt("deliveryScore");
			// These lists must be set before initData, because initTagView and the dish loop read
			// them.
			tempFoodQualityTagList =savedInstanceState.getStringArrayList("foodQualityTagList");
			tempDeliveryQualityTagList =savedInstanceState.getStringArrayList("deliveryQualityTagList");
			recommendQualityTagList =savedInstanceState.getStringArrayList("recommendQualityTagList");
			if (dsComments != null) {
				// initData rebuilds tags and dishes, then changeStar redraws the stars and tag
				// visibility. A restored score of 0 keeps the restored description text.
				initData();
				changeStar(1, dishesScore);
				changeStar(2, deliveryScore);
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed messages 1 and 2 so they don't run against a destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	public class GridAdapter extends BaseAdapter {
		
		private int selectedPosition = -1;// 选中的位置
		private LayoutInflater inflater;
		private boolean shape;
		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}
		
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		public void update() {
			loading();
		}
		public int getCount() {
			// Adds one cell for the add button, up to nine cells in all. Example: 3 bitmaps give 4
			// cells; 9 bitmaps give 9 cells and no add cell.
			return (Bimp.bmp.size() != 9) ? Bimp.bmp.size() + 1 : 9;
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_comments_item,
						parent, false);
				holder = new ViewHolder();
				holder.photo = (ImageView) convertView.findViewById(R.id.ivImageShow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Set on every bind because cells are reused.
			holder.photo.setScaleType(ScaleType.CENTER_CROP);
			// The cell right after the last bitmap shows the album icon as the add button.
			if (position == Bimp.bmp.size()) {
				holder.photo.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.photo_album_default_icon));
				if (position == 9) {
					holder.photo.setVisibility(View.GONE);
				}
			} else {
				holder.photo.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}
		
		public void loading() {
			// Shows a loading dialog, then decodes paths on a worker thread until every path in
			// Bimp.drr is decoded.
			DialogUtil.showLoadingDialog(OrderComments.this,"正在加载图片");

			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					while (true) {
						try {
							// Bimp.max counts decoded paths; when it equals the path count,
							// message 3 ends loading.
							if (Bimp.max == Bimp.drr.size()) {
								Message message = new Message();
								message.what = 3;
								mHandler.sendMessage(message);
								break;
							} else {

								String path ;

								// When max is past the last index, the last path is used;
								// otherwise the path at index max. Example: 3 paths and max 1
								// decode paths 1 and 2, max reaches 3, and message 3 is sent.
								if(Bimp.drr.size()-1<Bimp.max)
								{
									path= Bimp.drr.get(Bimp.drr.size()-1);
								}
								else
								{
									 path = Bimp.drr.get(Bimp.max);
								}
								Bitmap bm = ImageUtil.getBitmap(path,OrderComments.this);
								// max is raised only after a successful decode. An exception skips
								// the increment, so the loop tries the same path again.
								Bimp.max += 1;
								Message message = new Message();
								message.what = 5;
								message.obj = bm;
								mHandler.sendMessage(message);
						}
					}
					catch (Exception e) {
					e.printStackTrace();
				}
			}
				}
			});
			// Shuts the executor down once the loop ends; each call to loading creates its own
			// thread.
			executor.shutdown();
	}
}

	

}
