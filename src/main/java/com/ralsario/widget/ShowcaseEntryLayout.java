/*
 * Lays out a strip of clickable showcase tiles and routes each click to a web page, a restaurant
 * list, a single restaurant's ordering page or a set-meal page. The caller passes the showcases to
 * setShowcaseList and the restaurants to setRestaurantData, then calls initView. initView picks
 * tile layouts by the list's size and binds each tile through showcaseItem. A tile click may play
 * a short pulse, then reaches doClick, which may defer to login (replayed by doClickAfterLogin) or
 * start an activity. Badge visibility persists per ShowCaseID in SPUtil as a "seen" mark and a
 * reset time.
 */
package com.ralsario.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.FoodNew;
import com.ralsario.activitys.RestaurantActivity;
import com.ralsario.activitys.RestaurantSelection;
import com.ralsario.activitys.SetMealMarketActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.common.constant.DataStatByYoumeng;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.Showcase;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowcaseEntryLayout extends LinearLayout {
	/**
	 * Searched by selectRestaurant when a type "4" showcase names a single restaurant; must be set
	 * before such a click.
	 */
	private ArrayList<BusinessDetails> restaurantList;
	private HashMap<String, DSRestaurantCatagory> restaurantCategoryList;
	private ArrayList<Showcase> showcaseList;
	private Context mContext;
	private int starLevel;
	private String imageUrl;
	/**
	 * Showcase whose click was held back for login; doClickAfterLogin replays it, and any click
	 * that passes the login check clears it.
	 */
	private Showcase tempShowcase;

	public ShowcaseEntryLayout(Context context, RestaurantActivity activity) {
		this(context, null, activity);
	}

	private RestaurantActivity activity;

	public ShowcaseEntryLayout(Context context, AttributeSet attrs,
			RestaurantActivity activity) {
		super(context, attrs);
		mContext = context;
		this.activity = activity;
		// The image base URL is read once here, and every tile's relative image path is appended
		// to it.
		imageUrl = AppUtil.getPublicAllocation().ImageUrl;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setShowcaseList(ArrayList<Showcase> showcaseList) {
		this.showcaseList = showcaseList;
	}

	public void setRestaurantData(
			ArrayList<BusinessDetails> restaurantList,
			HashMap<String, DSRestaurantCatagory> restaurantCategoryList,
			Integer starLevel) {
		this.restaurantList = restaurantList;
		this.restaurantCategoryList = restaurantCategoryList;
		this.starLevel = starLevel;
		this.setOrientation(VERTICAL);
	}

	/**
	 * Requires setShowcaseList first. Every call rebuilds from scratch, so it can be repeated
	 * after the list changes. Sizes 1 to 8 each map to fixed layouts and heights in dp; any other
	 * size, including 0, leaves the view empty.
	 */
	public void initView() {
		this.removeAllViews();
		// The 10dp gray divider is added only in the two-row cases 6 and 7.
		final View v_line = new View(mContext);
		v_line.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(10)));
		v_line.setBackgroundColor(getResources().getColor(
				R.color.color_public_light_gray));
		switch (showcaseList.size()) {
		case 1: {
			addClickNum(showcaseList, 1);
			LinearLayout layoutItem = addShowcaseLayout(showcaseList, R.layout.showcase_one,
					90, null);
			this.addView(layoutItem);
			break;
		}
		case 2: {
			addClickNum(showcaseList, 1);
			LinearLayout layoutItem = addShowcaseLayout(showcaseList, R.layout.showcase_two,
					90, null);
			this.addView(layoutItem);
			break;
		}
		case 3: {
			ArrayList<Integer> colors = new ArrayList<Integer>();
			initColor(colors, 3);
			addClickNum(showcaseList, 1);
			LinearLayout layoutItem = addShowcaseLayout(showcaseList,
					R.layout.showcase_three, 155, colors);
			this.addView(layoutItem);
			break;
		}
		case 4: {
			ArrayList<Integer> colors = new ArrayList<Integer>();
			initColor(colors, 4);
			addClickNum(showcaseList, 1);
			LinearLayout layoutItem = addShowcaseLayout(showcaseList, R.layout.showcase_four,
					155, colors);
			this.addView(layoutItem);
			break;
		}
		case 5: {
			ArrayList<Integer> colors = new ArrayList<Integer>();
			initColor(colors, 5);
			addClickNum(showcaseList, 1);
			LinearLayout layoutItem = addShowcaseLayout(showcaseList, R.layout.showcase_five,
					185, colors);
			this.addView(layoutItem);
			break;
		}
		case 6: {
			ArrayList<Integer> colors = new ArrayList<Integer>();
			initColor(colors, 4);
			// subList is copied into a new list, but the Showcase objects are shared, so clickNum
			// set on the copy is visible through showcaseList too.
			ArrayList<Showcase> showcaseList1 = new ArrayList<Showcase>(
					showcaseList.subList(0, 4));
			addClickNum(showcaseList1, 1);
			LinearLayout layoutItem = addShowcaseLayout(showcaseList1, R.layout.showcase_four,
					155, colors);
			this.addView(layoutItem);
			this.addView(v_line);
			ArrayList<Showcase> showcaseList2 = new ArrayList<Showcase>(
					showcaseList.subList(4, showcaseList.size()));
			// Numbering continues from the first row: for six items the second row's tiles get
			// clickNum 5 and 6.
			addClickNum(showcaseList2, 5);
			layoutItem = addShowcaseLayout(showcaseList2, R.layout.showcase_more_two,
					90, null);
			this.addView(layoutItem);
			break;
		}
		case 7: {
			ArrayList<Integer> colors = new ArrayList<Integer>();
			initColor(colors, 5);
			ArrayList<Showcase> showcaseList1 = new ArrayList<Showcase>(
					showcaseList.subList(0, 5));
			addClickNum(showcaseList1, 1);
			LinearLayout layoutItem = addShowcaseLayout(showcaseList1, R.layout.showcase_five,
					185, colors);
			this.addView(layoutItem);
			this.addView(v_line);
			ArrayList<Showcase> showcaseList2 = new ArrayList<Showcase>(
					showcaseList.subList(5, showcaseList.size()));
			addClickNum(showcaseList2, 6);
			layoutItem = addShowcaseLayout(showcaseList2, R.layout.showcase_more_two,
					90, null);
			this.addView(layoutItem);
			break;
		}
		// Eight items become two rows of four with the same layout and no divider; this is also
		// the only size whose clicks play the pulse animation.
		case 8: {
			ArrayList<Showcase> showcaseList1 = new ArrayList<Showcase>(
					showcaseList.subList(0, 4));
			addClickNum(showcaseList1, 1);
			LinearLayout layoutItem = addShowcaseLayout(showcaseList1, R.layout.showcase_eight,
					90, null);
			this.addView(layoutItem);
			ArrayList<Showcase> showcaseList2 = new ArrayList<Showcase>(
					showcaseList.subList(4, showcaseList.size()));
			addClickNum(showcaseList2, 5);
			layoutItem = addShowcaseLayout(showcaseList2, R.layout.showcase_eight,
					90, null);
			this.addView(layoutItem);
			break;
		}
		default:
			break;
		}
		this.requestLayout();
	}

	/*
	 * 设置橱窗文字颜色
	 */
	private void initColor(ArrayList<Integer> colors, int size) {
		colors.add(R.color.showcase_ff4d4d);
		colors.add(R.color.showcase_ff9800);
		if (size > 4) {
			colors.add(R.color.showcase_d9d900);
		}
		if (size > 3) {
			colors.add(R.color.showcase_ff4d4d);
		}
		colors.add(R.color.showcase_ff7373);
	}

	/**
	 * Gives each showcase a position number starting at num, so the analytics events in doClick
	 * and buryPoint report where the tile sat in the whole strip.
	 */
	private void addClickNum(ArrayList<Showcase> showcaseList, int num) {
		for (int i = 0; i < showcaseList.size(); i++) {
			showcaseList.get(i).clickNum = i + num;
		}
	}

	/**
	 * Inflates one row layout at the given height in dp and binds showcase i to the slot lay_one
	 * through lay_five. Only indexes 0 to 4 have a slot, and every list that initView passes holds
	 * at most five items.
	 */
	private LinearLayout addShowcaseLayout(ArrayList<Showcase> showcaseList,
			int resource, int height, ArrayList<Integer> colors) {
		LinearLayout linearLayout = (LinearLayout) View.inflate(mContext,
				resource, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(height));
		linearLayout.setLayoutParams(lp);
		for (int i = 0; i < showcaseList.size(); i++) {
			LinearLayout lay = null;
			switch (i) {
			case 0:
				lay = (LinearLayout) linearLayout.findViewById(R.id.lay_one);
				break;
			case 1:
				lay = (LinearLayout) linearLayout.findViewById(R.id.lay_two);
				break;
			case 2:
				lay = (LinearLayout) linearLayout.findViewById(R.id.lay_three);
				break;
			case 3:
				lay = (LinearLayout) linearLayout.findViewById(R.id.lay_four);
				break;
			case 4:
				lay = (LinearLayout) linearLayout.findViewById(R.id.lay_five);
				break;
			default:
				break;
			}
			// Passing color 0 tells showcaseItem to keep the layout's own text color; this happens
			// when colors is null or shorter than the list.
			showcaseItem(lay, showcaseList.get(i),
					colors != null && colors.size() > i ? colors.get(i) : 0);
		}
		return linearLayout;
	}

	@SuppressWarnings("deprecation")
	private void showcaseItem(LinearLayout lay, final Showcase showcase,
			int color) {
		TextView tv_name = (TextView) lay.findViewById(R.id.tv_name);
		TextView tv_alias_name = (TextView) lay.findViewById(R.id.tv_alias_name);
		final ImageView iv = (ImageView) lay.findViewById(R.id.img_icon);
		final TextView tv_note = (TextView) lay.findViewById(R.id.tv_note);

		tv_name.setText(showcase.Name);

		if (color != 0) {
			tv_name.setTextColor(getResources().getColor(color));
		}
		if (TextUtils.isEmpty(showcase.CName)) {
			tv_alias_name.setVisibility(GONE);
		} else {
			tv_alias_name.setText(showcase.CName);
		}

		// The layout marks each tile's size through the name view's tag: "big" uses Image3,
		// "medium" uses Image2, and any other tag uses Image1. The matching placeholder index 1, 2
		// or 3 goes to the image options.
		String imagetag = tv_name.getTag().toString();
		String imageURL = "";
		int defaultImg = 0;
		if (TextUtils.equals(imagetag, "big")) {
			imageURL = showcase.Image3;
			defaultImg = 1;
		} else if (TextUtils.equals(imagetag, "medium")) {
			imageURL = showcase.Image2;
			defaultImg = 2;
		} else {
			imageURL = showcase.Image1;
			defaultImg = 3;
		}
		String url = imageUrl + imageURL;
		// An empty relative path yields an empty URL rather than the bare base URL, so the loader
		// shows its placeholder.
		if (TextUtils.isEmpty(imageURL)) {
			url = "";
		}

		if (null != showcase.Subscript
				&& !TextUtils.isEmpty(showcase.Subscript.SubText)) {
			handleSubscript(showcase, tv_note);
			// handleSubscript may reset the seen mark first, so this reads the mark after any
			// reset: the badge hides only if the user clicked it since the last reset.
			tv_note.setVisibility(SPUtil.getShowcaseMark(showcase.ShowCaseID) ? GONE
					: VISIBLE);
		}
		ImageLoaderUtil.display(url, iv,
				ImageLoaderOptionsUtil.getShowcaseOptions(defaultImg));
		lay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					// Checks the size of the whole list, not of the row, so only the eight-tile
					// strip plays the pulse before navigating.
					if (showcaseList.size() == 8) {
						showScaleAnimation(iv, showcase);
					} else {
						doClick(showcase);
					}
				}
			}
		});
	}

	/**
	 * 处理橱窗角标
	 */
	@SuppressWarnings("deprecation")
	private void handleSubscript(final Showcase showcase,
			final TextView tv) {
		Calendar currentCale = Calendar.getInstance();
		Date currentDate = currentCale.getTime();
		long currentTime = currentDate.getTime();
		long recordTime = SPUtil.getShowcaseResetTime(showcase.ShowCaseID);
		if(recordTime == 0 || (currentTime > recordTime)){
			Calendar c = Calendar.getInstance();
			// A positive SubPeriod counts hours and a negative one counts days. For example, 5 at
			// 22:00 gives 03:00 the next day, which is then cut to that day's midnight.
			int resetTime = showcase.Subscript.SubPeriod;
			if (resetTime > 0) {
				c.add(Calendar.HOUR_OF_DAY, resetTime);
			} else if (resetTime < 0) {
				c.add(Calendar.DATE, -resetTime);
			}
			// Clears hour, minute and second, so the stored reset time falls at the start of the
			// computed day.
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			long t = c.getTime().getTime();
			SPUtil.putShowcaseResetTime(showcase.ShowCaseID, t);
			SPUtil.putShowcaseMark(showcase.ShowCaseID, false);
		}
		if (!SPUtil.getShowcaseMark(showcase.ShowCaseID)) {
			tv.setVisibility(View.VISIBLE);
			String str = SubscriptLengthJudge(showcase.Subscript.SubText);
			tv.setText(str);
			// Subtracting 0x1000000 from a six-digit RGB value sets the alpha byte to FF. For
			// example, "#ff4d4d" parses to 0x00FF4D4D and becomes 0xFFFF4D4D, an opaque color.
			tv.setTextColor(TextUtils.isEmpty(showcase.Subscript.SubTextColor) ? Color.WHITE
					: Integer.parseInt(
							showcase.Subscript.SubTextColor.replace("#", ""), 16)
							- 0x1000000);
			tv.setPadding(DensityUtils.dip2px(2), 0, DensityUtils.dip2px(2), 0);
			// 设置背景画出四个圆角
			ShapeDrawable drawable = getTextViewDrawable(4, showcase);
			tv.setBackgroundDrawable(drawable);

		}
	}

	/**
	 * 判断角标文字长度，过长时截断并以"..."结尾
	 */
	public static String SubscriptLengthJudge(String str) {
		String[] nStr = new String[str.length()];
		for (int i = 0; i < str.length(); i++) {
			// 将每个字符保存到String数组当中去
			nStr[i] = String.valueOf(str.charAt(i));
		}
		int j, m;
		int byteCount = 0;
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
		for (j = 0; j < nStr.length; j++) {

			Matcher m1 = p.matcher(nStr[j]);
			if (m1.find()) {// 如果是中文，则用1个长度计算
				byteCount += 2;
			} else {// 如果是英文，则用0.5个长度计算
				byteCount +=1;
			}
		}
		// Longer text keeps characters while the running width plus the next character stays below
		// 7, then ends with "...". For example, "ABCDEFGHIJ" (10) becomes "ABCDEF...", and five
		// such Chinese characters (10) keep three before "...".
		if (byteCount > 9) {
			int x = 0;
			StringBuilder finalStr = new StringBuilder();
			MAIN: {
				for (m = 0; m < nStr.length; m++) {
					Matcher m1 = p.matcher(nStr[m]);
						if (m1.find()) {
							if (x + 2 >= 7) {
								finalStr.append("...");
								break MAIN;
							}
							finalStr.append(nStr[m]);
							x += 2;
						} else {
							if (x + 1 >= 7) {
								finalStr.append("...");
								break MAIN;
							}
							finalStr.append(nStr[m]);
							x += 1;
						}
				}
			}
			str = finalStr.toString();
		}
		return str;
	}

	/**
	 * 绘制角标部分方法
	 * 
	 * @param index
	 *            圆角类型，3、4为大圆角，2为小圆角
	 * @param showcase
	 *            提供角标背景色的橱窗
	 * @return 角标背景
	 */
	private ShapeDrawable getTextViewDrawable(int index, Showcase showcase) {
		// 左上 右上 右下 左下 圆角
		float[] outerR = new float[8];
		if (index == 4 || index == 3) {
			outerR = new float[] { DensityUtils.dip2px(10),
					DensityUtils.dip2px(10), DensityUtils.dip2px(10), 
					DensityUtils.dip2px(10), DensityUtils.dip2px(10), 
					DensityUtils.dip2px(10), DensityUtils.dip2px(10), 
					DensityUtils.dip2px(10) };
		} else if (index == 2) {
			outerR = new float[] { DensityUtils.dip2px(2),
					DensityUtils.dip2px(2), DensityUtils.dip2px(2),
					DensityUtils.dip2px(2), DensityUtils.dip2px(2),
					DensityUtils.dip2px(2), DensityUtils.dip2px(2),
					DensityUtils.dip2px(2) };
		}
		RoundRectShape shape = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		// Uses the same six-digit hex to opaque-ARGB conversion as the badge text color, with
		// white as the default.
		int i = TextUtils.isEmpty(showcase.Subscript.SubBackgroundColor) ? Color.WHITE
				: Integer.parseInt(
						showcase.Subscript.SubBackgroundColor.replace("#", ""),
						16) - 0x1000000;
		drawable.getPaint().setColor(i);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		return drawable;
	}

	/**
	 * Scales the icon up to 1.2 over 100ms. When that ends, showScaleAnimation2 scales it back
	 * over another 100ms and only then calls doClick, so navigation waits about 200ms.
	 */
	private void showScaleAnimation(final View view, final Showcase showcase) {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX",
				new float[] { 1.0f, 1.2f });
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY",
				new float[] { 1.0f, 1.2f });
		AnimatorSet set = new AnimatorSet();
		set.setDuration(100)
				.setInterpolator(new LinearInterpolator());
		set.play(animator1).with(animator2);
		set.start();
		set.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				showScaleAnimation2(view, showcase);
			};
		});
	}

	private void showScaleAnimation2(View view, final Showcase showcase) {
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "scaleX",
				new float[] { 1.2f, 1.0f });
		ObjectAnimator animator4 = ObjectAnimator.ofFloat(view, "scaleY",
				new float[] { 1.2f, 1.0f });
		AnimatorSet set = new AnimatorSet();
		set.setDuration(100)
				.setInterpolator(new LinearInterpolator());
		set.play(animator3).with(animator4);
		set.start();
		set.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				doClick(showcase);
			};
		});
	}

	/**
	 * 橱窗点击事件
	 * 
	 * @param showcase
	 *            被点击的橱窗
	 */
	private void doClick(Showcase showcase) {
		if (!SPUtil.getShowcaseMark(showcase.ShowCaseID)) {
			SPUtil.putShowcaseMark(showcase.ShowCaseID, true);
		}

		// IsLogin 2 with no session stores the showcase and asks the activity to log in;
		// doClickAfterLogin later replays this method with the stored showcase.
		if (showcase.IsLogin == 2 && !RalsaRioSession.getInstance().isLogined) {
			tempShowcase = showcase;
			activity.goLogin4Showcase();
		} else {
			if(tempShowcase!=null){
				tempShowcase = null;
			}
			// A showcase without parameter ends here after the seen mark is set, with no analytics
			// and no navigation.
			if (showcase == null || showcase.parameter == null) {
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Click_Num", "" + showcase.clickNum);
			MobclickAgent.onEvent(
					RalsarioApplication.getInstance(), "Click_Windows", map);

			RalsaRioSession.getInstance().OrderConversion_Type = "FromWindows";
			// InType "1" opens a web page, "2" a restaurant list by category, "3" the set-meal
			// market and "4" one or more restaurants. Any other value starts no activity, though
			// the click event has already been sent.
			switch (showcase.InType) {
			case "1":// 内嵌网页
				buryPoint(54, showcase, null);
				if (TextUtils.isEmpty(showcase.parameter.Url)) {
					showcase.parameter.Url = "";
				}
				if (showcase.parameter.Url.contains("invite")) {
					MobclickAgent.onEvent(
							RalsarioApplication.getInstance(),
							"Click_HomeInviteToGetCoupon");
				}
				showcase.parameter.Url = checkUrl(showcase.parameter.Url);
				Intent intent = new Intent(mContext,
						RalsaRioWebActivity.class);
				intent.putExtra("title", showcase.Name);
				intent.putExtra("url", showcase.parameter.Url);
				intent.putExtra("usemytitle", true);
				// IsShare 2 hides sharing in the web page; any other value leaves it shown.
				intent.putExtra("isHiddenShare", showcase.IsShare == 2 ? true
						: false);
				intent.putExtra("softInputMode", "STATE_UNSPECIFIED");
				intent.putExtra("shares", showcase.ShareItem);
				intent.putExtra("shareImages", showcase.Image1);
				// 传递是否来自橱窗
				intent.putExtra("is_from_showcase", true);
				// 传递被点击的橱窗
				intent.putExtra("showcase", showcase);
				mContext.startActivity(intent);
				break;
			case "2":// 选择餐厅
				if (TextUtils.isEmpty(showcase.parameter.RestaurantCatagoryID)) {
					showcase.parameter.RestaurantCatagoryID = "";
				}
				jumpToSelectActivity(showcase.InType,
						showcase.parameter.RestaurantCatagoryID, showcase);
				break;
			case "3":// 套餐页面
				buryPoint(45, showcase, null);
				// An empty CityID starts no activity. Otherwise an empty AreaID falls back to the
				// current landmark's area.
				if (TextUtils.isEmpty(showcase.parameter.CityID)) {
					showcase.parameter.CityID = "";
				} else {
					if (TextUtils.isEmpty(showcase.parameter.AreaID)) {
						showcase.parameter.AreaID = "";
					}
					if (TextUtils.isEmpty(showcase.parameter.Type)) {
						showcase.parameter.Type = "";
					}
					Intent setmeal_intent = new Intent(mContext,
							SetMealMarketActivity.class);
					if (!TextUtils.isEmpty(showcase.parameter.CityID)) {
						// CityID and AreaID must be decimal integers here, or Integer.valueOf
						// throws NumberFormatException.
						setmeal_intent.putExtra("CityID",
								Integer.valueOf(showcase.parameter.CityID));
					} else {
						setmeal_intent.putExtra(
								"CityID",
								Integer.valueOf(""
										+ AddressUtil
												.getCurrentLandmarkInfo().CityID));
					}
					if (!TextUtils.isEmpty(showcase.parameter.AreaID)) {
						setmeal_intent.putExtra("AreaID",
								Integer.valueOf(showcase.parameter.AreaID));
					} else {
						setmeal_intent.putExtra(
								"AreaID",
								AddressUtil.getCurrentLandmarkInfo().AreaId);
					}
					setmeal_intent.putExtra("type", showcase.parameter.Type);
					mContext.startActivity(setmeal_intent);
				}
				break;
			case "4":// 选择店铺
				if (TextUtils.isEmpty(showcase.parameter.RestaurantID)) {
					showcase.parameter.RestaurantID = "";
				}
				jumpToSelectActivity(showcase.InType,
						showcase.parameter.RestaurantID, showcase);
			}
		}
	}

	/**
	 * 如果是需要的登录直接点击橱窗，登录成功后直接跳到相应页面
	 */
	public void doClickAfterLogin() {

		if (tempShowcase != null) {
			doClick(tempShowcase);
		}
	}
	
	/**
	 * 按餐厅ID在餐厅列表中查找餐厅
	 * 
	 * @param parameter
	 *            餐厅ID
	 * @return 找到的餐厅，没有则为null
	 */
	private BusinessDetails selectRestaurant(String parameter) {
		BusinessDetails businessDetails = null;
		for (int j = 0; j < restaurantList.size(); j++) {
			if (restaurantList.get(j).RestaurantID == Integer
					.valueOf(parameter)) {
				businessDetails = restaurantList.get(j);
			}
		}
		return businessDetails;
	}

	/**
	 * 判断Type类型确定下一步跳转
	 * 
	 * @param inType
	 *            橱窗类型
	 * @param ids
	 *            餐厅或菜系ID，多个以逗号分隔
	 * @param showcase
	 *            被点击的橱窗
	 */
	private void jumpToSelectActivity(String inType, String ids,
			Showcase showcase) {
		Intent intent;
		if (!TextUtils.isEmpty(inType) && TextUtils.equals(inType, "4")
				&& !TextUtils.isEmpty(ids) && !ids.contains(",")) {// 单选店铺，跳转到点餐页
			BusinessDetails businessDetails = selectRestaurant(ids);
			// A restaurant missing from restaurantList gets a placeholder holding only its ID, so
			// the ordering page still opens, but without a loaded name.
			if (businessDetails == null) {
				businessDetails = new BusinessDetails();
				businessDetails.RestaurantID = Integer
						.valueOf(showcase.parameter.RestaurantID);
			}
			buryPoint(58, showcase, businessDetails);
			RalsaRioSession.getInstance().isHistoryRestaurant = false;
			DataStatByYoumeng.OrderingParameter = "restaurant";
			intent = new Intent(mContext, FoodNew.class);
			intent.putExtra("restaurantName", businessDetails.Name);
			intent.putExtra("restaurantID", Integer.valueOf(ids));
			intent.putExtra("CityID",
					AddressUtil.getCurrentLandmarkInfo().CityID);
			intent.putExtra("AreaID",
					AddressUtil.getCurrentLandmarkInfo().AreaId);
		} else {
			buryPoint(57, showcase, null);
			intent = new Intent(mContext, RestaurantSelection.class);
			intent.putExtra("CityID",
					AddressUtil.getCurrentLandmarkInfo().CityID);
			intent.putExtra("AreaID",
					AddressUtil.getCurrentLandmarkInfo().AreaId);
			// selection_type "3" lists by category IDs and "2" by restaurant IDs; other types send
			// none.
			if (!TextUtils.isEmpty(inType) && TextUtils.equals(inType, "2")) {// 餐厅菜系
				intent.putExtra("selection_type", "3");
			} else if (!TextUtils.isEmpty(inType)
					&& TextUtils.equals(inType, "4")) {// 多选店铺
				intent.putExtra("selection_type", "2");
			}
			intent.putExtra("selection_collection", ids);
			intent.putExtra("title", showcase.Name);
		}
		mContext.startActivity(intent);
	}

	/**
	 * 补全网址的协议头，并去掉重复的协议头
	 * 
	 * @param url
	 *            原始网址
	 */
	private String checkUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String temp = "";
		if (TextUtils.isEmpty(url) || url.startsWith("http://")
				|| url.startsWith("https://")) {
			temp = url.substring(7, url.length());
			if (!TextUtils.isEmpty(url)
					&& (temp.startsWith("http://") || temp.startsWith("https://"))) {
			} else {
				temp = url.substring(8, url.length());
				if (!TextUtils.isEmpty(url)
						&& (temp.startsWith("http://") || temp
								.startsWith("https://"))) {
				} else {
					temp = url;
				}
			}
		} else {
			temp = "http://" + url;
		}
		return temp;
	}

	/**
	 * 埋点
	 * 
	 * @param actionID
	 *            事件ID
	 * @param showcase
	 *            被点击的橱窗
	 * @param businessDetail
	 *            跳转的餐厅
	 */
	private void buryPoint(int actionID, Showcase showcase,
			BusinessDetails businessDetail) {
		List<String> segmentation = new ArrayList<String>();
		segmentation.add(DeviceInfoUtils
				.getIMEI(RalsarioApplication.getInstance()));
		segmentation.add(AppUtil.getCollectVersion());
		segmentation
				.add(!TextUtils.isEmpty(AppUtil.getProfile().PersonalInformation.Mobile) ? AppUtil
						.getProfile().PersonalInformation.Mobile : "");
		segmentation.add(CollectConstant.Showcase);
		// Only IDs 45 and 54 add the tile's position, InType, name and ID, and only 58 adds the
		// restaurant's name, area and ID. Other IDs, such as 57, send just the common fields.
		if (actionID == 45 || actionID == 54) {
			segmentation.add(showcase == null ? "" : "" + showcase.clickNum);
			segmentation.add(showcase == null ? "" : "" + showcase.InType);
			segmentation.add(showcase == null ? "" : showcase.Name);
			segmentation.add(showcase == null ? "" : showcase.ShowCaseID);
		}
		if (actionID == 58) {
			segmentation.add(businessDetail == null ? "" : businessDetail.Name);
			segmentation
					.add(businessDetail == null ? "" : "" + businessDetail.AreaID);
			segmentation.add(businessDetail == null ? ""
					: "" + businessDetail.RestaurantID);
		}
		// The event name is "f-" followed by the numeric ID, sent with the current GPS longitude
		// and latitude.
		Collect.sharedInstance().recordEvent(
				"f-" + actionID,
				AddressUtil.getCoordinates("gpsLongitude"),
				AddressUtil.getCoordinates("gpsLatitude"), segmentation);
	}
}
