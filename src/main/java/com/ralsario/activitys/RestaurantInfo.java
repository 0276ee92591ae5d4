/*
 * Shows the detail page for one restaurant, which arrives in the launching Intent under
 * "currentRestaurant". onCreate sets the layout and then runs three steps in order. initData reads
 * the restaurant and builds the image options, findViewById binds the views, and initView fills
 * them. The order matters because initView uses both the restaurant and every bound view. initView
 * calls initStar, setTags, splitTime and setReminder, and posts a delayed message so the Handler
 * later runs setNotice with the shared Globals messages. Tag rows and the VIP row open a web page
 * activity, and a tag that needs login may open Login instead.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.utils.Globals;
import com.ralsario.widget.FocusedTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 餐馆信息类
 *
 */
public class RestaurantInfo extends Activity implements OnClickListener{
    /**
     * Read once from the Intent in initData. Every display method reads businessDetails from it,
     * so it must be non-null before initView runs.
     */
    private DSRestaurant currentRestaurant;//餐馆
    private ImageLoader mImageLoader;//图片加载
    private DisplayImageOptions options;//图片配置
    private LinearLayout restTop,tags;//公告头，标签组
    private TextView tvRestNotice,restaurantName, restaurantStatus,dishesType,//公告，名字，状态，菜系
                    perConsumption,deliveryTime,originPrice ,orderQuantity;//人均，送餐时间，起送价，今日订单
    private TextView serviceTime,restaurantAddress,kindlyReminder;//服务时间，餐馆地址，温馨提示
    private ImageView logo,line1;//logo，分割线
    private RatingBar ratingBar;//星星
    private RelativeLayout transactVip;//办vip
    private LayoutInflater inflater;
    
    /**
     * handler延时显示公告
     */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setNotice();
		}		    
	};
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RalsarioApplication.addActivity(this);
		setContentView(R.layout.frame_restaurant_info);
		// Kept for setTags, which inflates one tag row per tag and one divider between each pair
		// of tags.
		inflater = getLayoutInflater();
		initData();
		findViewById();
		initView();
	}
    
    @Override
    public void onResume(){        
        super.onResume();
    }

    /**
     * 初始化数据
     */
	private void initData(){
        //获取当前餐馆
        currentRestaurant = (DSRestaurant) getIntent().getSerializableExtra("currentRestaurant");
    	//加载图片
        mImageLoader = ImageLoader.getInstance();
        //图片参数
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.restaurantlogo)
        .showImageOnFail(R.drawable.restaurantlogo)
        .showImageOnLoading(R.drawable.restaurantlogo)
        .resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
        .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .cacheInMemory(false)
        .cacheOnDisc(true)
        .displayer(new RoundedBitmapDisplayer(100))
        .build();
	}
	
	/**
	 * 初始化控件并设置按钮监听
	 */
	private void findViewById(){
        // Shares a name with the framework method but takes no arguments. Each line here calls the
        // int-argument Activity version for one view id.
        restTop = (LinearLayout) findViewById(R.id.rest_top);
		// The cast checks that the layout really uses FocusedTextView, while the field keeps the
		// plain TextView type.
		tvRestNotice = (FocusedTextView) findViewById(R.id.tv_rest_notice);
		logo = (ImageView)findViewById(R.id.logo);
		restaurantName = (TextView)findViewById(R.id.restaurant_name);
		restaurantStatus = (TextView)findViewById(R.id.restaurant_status);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		dishesType = (TextView) findViewById(R.id.dishes_type);
		perConsumption = (TextView) findViewById(R.id.per_consumption);
		deliveryTime = (TextView) findViewById(R.id.delivery_time);
		originPrice = (TextView) findViewById(R.id.origin_price); 
		orderQuantity = (TextView) findViewById(R.id.order_quantity);
		tags = (LinearLayout)findViewById(R.id.tag);
		serviceTime = (TextView) findViewById(R.id.service_time);
		restaurantAddress = (TextView) findViewById(R.id.restaurant_address); 
		kindlyReminder = (TextView) findViewById(R.id.kindly_reminder);
		transactVip = (RelativeLayout)findViewById(R.id.transact_vip);
		// Only transact_vip is registered with this activity as its listener, so the switch in
		// onClick only has to handle that id.
		transactVip.setOnClickListener(this);
		line1 = (ImageView)findViewById(R.id.line1);
	}
	
	/**
	 * 初始化界面显示
	 */
	@SuppressWarnings("deprecation")
    private void initView(){
	    //延时显示公告
	    handler.sendEmptyMessageDelayed(0, 1000);
		//显示加载图片
		mImageLoader.displayImage(currentRestaurant.businessDetails.ShopFrontPhoto, logo,options);
		//显示餐馆名字
		restaurantName.setText(currentRestaurant.businessDetails.Name);
		//显示餐馆状态
		if(currentRestaurant.businessDetails.RestaurantStatus == 0){
			// Status 0 hides the badge but keeps its space. Status values other than 0, 1 and 2
			// leave the badge as the layout defines it.
			restaurantStatus.setVisibility(View.INVISIBLE);
		}else if(currentRestaurant.businessDetails.RestaurantStatus == 1){
			restaurantStatus.setVisibility(View.VISIBLE);
			restaurantStatus.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_1));
	        restaurantStatus.setTextColor(Color.WHITE);
			restaurantStatus.setBackgroundResource(R.drawable.toast_background);
			// mutate() gives this view its own copy of the drawable state, so recoloring it does
			// not change other views that use toast_background. Statuses 1 and 2 differ only in
			// text and color.
			GradientDrawable drawable = (GradientDrawable)restaurantStatus.getBackground().mutate();
			drawable.setColor(0xff91b755);
		}else if(currentRestaurant.businessDetails.RestaurantStatus == 2){
			restaurantStatus.setVisibility(View.VISIBLE);
            restaurantStatus.setText(RalsarioApplication.getInstance().getResources().getString(R.string.label_restaurant_state_2));
            restaurantStatus.setTextColor(Color.WHITE);
            restaurantStatus.setBackgroundResource(R.drawable.toast_background);
            GradientDrawable drawable = (GradientDrawable)restaurantStatus.getBackground().mutate();
            drawable.setColor(0xfff8aa87);
		}
		//初始化星星
		initStar((int) currentRestaurant.businessDetails.StarLevel);
		//显示菜系
		dishesType.setText(currentRestaurant.businessDetails.Label.trim().split(" ")[0]);
		//显示人均 如果不为空且有人均消费显示分隔线
		if(!TextUtils.isEmpty(currentRestaurant.businessDetails.PerCapitaConsumption) && currentRestaurant.businessDetails.PerCapitaConsumption.indexOf("¥") != -1){
		        // The divider appears only together with a per-capita value that contains the ¥
		        // sign. Otherwise both keep their layout defaults.
		        line1.setVisibility(View.VISIBLE);
		        perConsumption.setText(currentRestaurant.businessDetails.PerCapitaConsumption+"/人");
		}
		//显示送餐时间
		deliveryTime.setText(currentRestaurant.businessDetails.DeliveryDelay+"分钟");
		//显示起送价 
		String nstr[]=String.valueOf(currentRestaurant.businessDetails.MinConsumption).split("\\.");
		// The decimal text is split at the point and the fraction part is parsed. A value printed
		// as 15.0 gives {"15","0"} and num 0, so it shows 15元. A value of 15.5 gives num 5, so it
		// shows 15.5元.
		int num=Integer.parseInt(nstr[1]);
		//小数部分为0时只显示整数元
		if(num == 0){
			originPrice.setText(nstr[0]+"元");
			//否则显示带小数的元
		}else{
			originPrice.setText(currentRestaurant.businessDetails.MinConsumption+"元");
		}						
		//显示今日下单量
        orderQuantity.setText((currentRestaurant.businessDetails.SalesVolume >= 200?currentRestaurant.businessDetails.SalesVolume:0)+"单");
		//显示特色标签
		if(currentRestaurant.businessDetails.Tags != null && currentRestaurant.businessDetails.Tags.size() != 0){
            // The non-null and non-empty guard lets setTags index Tags without further checks.
            setTags();
        }
	     //判断营业时间，显示服务时间
        if(!((currentRestaurant.businessDetails.AMStartTime != 0 && currentRestaurant.businessDetails.AMEndTime != 0) || (currentRestaurant.businessDetails.PMStartTime == 0 && currentRestaurant.businessDetails.PMEndTime == 0))){
            // Shows the PM range only, when the AM pair is incomplete and either PM field is set.
            // For example, AM 0/0 with PM 1700/2100 gives "17:00 - 21:00".
            serviceTime.setText(splitTime(currentRestaurant.businessDetails.PMStartTime) + " - " + splitTime(currentRestaurant.businessDetails.PMEndTime));
        }else if(!((currentRestaurant.businessDetails.AMStartTime == 0 && currentRestaurant.businessDetails.AMEndTime == 0) || (currentRestaurant.businessDetails.PMStartTime != 0 && currentRestaurant.businessDetails.PMEndTime != 0))){
            // Shows the AM range only, when an AM field is set and the PM pair is incomplete.
            serviceTime.setText(splitTime(currentRestaurant.businessDetails.AMStartTime) + " - "+ splitTime(currentRestaurant.businessDetails.AMEndTime));
        }else if((currentRestaurant.businessDetails.AMStartTime != 0 && currentRestaurant.businessDetails.AMEndTime != 0) || (currentRestaurant.businessDetails.PMStartTime != 0 && currentRestaurant.businessDetails.PMEndTime != 0)) {
        	 // Shows both ranges, separated by three spaces, when either pair is complete and the
        	 // earlier branches did not match.
        	 serviceTime.setText(splitTime(currentRestaurant.businessDetails.AMStartTime) + " - "+ splitTime(currentRestaurant.businessDetails.AMEndTime)+ "   "
                     + splitTime(currentRestaurant.businessDetails.PMStartTime) + " - "+ splitTime(currentRestaurant.businessDetails.PMEndTime));
        }else{
        	// Reached when all four times are 0, leaving the service time blank.
        	serviceTime.setText("");
        }
	    //显示地址
		restaurantAddress.setText(currentRestaurant.businessDetails.Address);
		//显示温馨提示
		setReminder();		
	}
	
	/**
	 * 设置公告
	 */
	private void setNotice(){
        // Reads the shared Globals list when the delayed message arrives, about one second after
        // initView. With no messages, the notice bar keeps its layout visibility.
        if(Globals.instance().messages != null && Globals.instance().messages.size() != 0){
            StringBuffer buffer = new StringBuffer();
            for(int i=0; i<Globals.instance().messages.size();i++){
                // Each entry becomes Title：Content followed by five spaces. For example, messages
                // A/B and C/D give "A：B     C：D     ".
                buffer.append(Globals.instance().messages.get(i).Title + "："+ Globals.instance().messages.get(i).Content);
                buffer.append("     ");
            }
            restTop.setVisibility(View.VISIBLE);
            tvRestNotice.setText(buffer);
        }
    }
	
	/**
	 * 分隔时间
	 * @param t 时间
	 * @return 分割后的字符串
	 */
	private String splitTime(int t){
	    // Only four-digit values are split into hours and minutes. 1730 becomes "17:30", while 930
	    // or 0 is returned unchanged as "930" or "0".
	    String ti = String.valueOf(t);
        if(ti.length() == 4){
            StringBuffer time = new StringBuffer();
            time.append(ti.substring(0, 2)).append(":")
                    .append(ti.substring(2, 4));
            ti = time.toString();
        }
        return ti;
	}
	
	
	/**
	 * 设置标签
	 */
	private void setTags(){
		tags.setVisibility(View.VISIBLE);
		// alphaInt is added to the parsed RGB tag color below. Status 2 uses 0xaa, so its tags are
		// more transparent; every other status is fully opaque.
		int alphaInt;
		if(currentRestaurant.businessDetails.RestaurantStatus == 2){
	        alphaInt = 0xaa000000;
	     }else {
	        alphaInt = 0xff000000;
	     } 
	    //循环标签组
	    for(int i = 0; i < currentRestaurant.businessDetails.Tags.size(); i++){
	    	// Inflated with no parent, so the row gets default layout params when tags.addView
	    	// adds it.
	    	LinearLayout tag = (LinearLayout) inflater.inflate(R.layout.restaurant_tag, null);
	        LinearLayout notice_tag = (LinearLayout)tag.findViewById(R.id.notice_tag);
	        TextView notice_text = (TextView)tag.findViewById(R.id.notice_text);
	        notice_text.setSingleLine();
	        ImageView arrow=(ImageView) tag.findViewById(R.id.arrow);
	        //获得当前标签的名字
	        String str = currentRestaurant.businessDetails.Tags.get(i).Name;
	        // The name is split into one-character strings so that each character can be tested on
	        // its own.
	        String nstr[]=new String[str.length()];
	        for(int j=0;j<str.length();j++){
	        	nstr[j]=String.valueOf(str.charAt(j));
	        }  
	        String regEx = "[\\u4e00-\\u9fa5]+"; //正则表达式，用来判断是否为中文  
	        Pattern pStr = Pattern.compile(regEx);
	        String s=null;
	        for(int j=0;j<nstr.length;j++){
		        Matcher m = pStr.matcher(nstr[j]);  
		        if(m.find() && m.group(0).equals(nstr[j])){
		        	s=nstr[j];
		      //找到第一个汉字就退出
		        	break;
		        }
	        }
            TextView tv = new TextView(this);
            tv.setPadding(10, 0, 10, 0);
	        if(s!=null)
	            tv.setText(s);
	        tv.setTextSize(12);
	        tv.setSingleLine();
	        tv.setTextColor(Color.WHITE);
		    tv.setBackgroundResource(R.drawable.toast_background);
		    GradientDrawable drawable = (GradientDrawable)tv.getBackground().mutate();
	        // The tag Color is parsed as hex and the alpha is added on top. For example, "ff6600"
	        // becomes 0xffff6600, or 0xaaff6600 when the status is 2.
	        drawable.setColor(Integer.parseInt(currentRestaurant.businessDetails.Tags.get(i).Color, 16) +alphaInt);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 12, 0);
			if(s!=null)
                notice_tag.addView(tv, params);
	        // The description text is greyed for status 2 and darker for every other status,
	        // matching the tag alpha chosen above.
	        if(currentRestaurant.businessDetails.RestaurantStatus == 2){
	            notice_text.setTextColor(0xffcccccc);
	        }else {
	            notice_text.setTextColor(0xff666666);
	        }
	        notice_text.setText(currentRestaurant.businessDetails.Tags.get(i).Description);
	        //如果标签组中有链接，设置监听
	        if(!TextUtils.isEmpty(currentRestaurant.businessDetails.Tags.get(i).URL)){
	        	arrow.setVisibility(View.VISIBLE);
	        	final String url=currentRestaurant.businessDetails.Tags.get(i).URL;
	        	final String title=currentRestaurant.businessDetails.Tags.get(i).Description;
	        	// The Login flag is turned into a string and compared with "1" on click. These
	        	// values are captured as finals so the anonymous listener can use them.
	        	final String isneedLogin=currentRestaurant.businessDetails.Tags.get(i).Login+"";
	        	tag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// When the user is not logged in and the tag requires login, Login opens
						// with these two extras, and this listener does not open the page.
						if(!Globals.instance().isLogined && TextUtils.equals(isneedLogin, "1")){
							Intent intent2=new Intent(RestaurantInfo.this, Login.class);
							intent2.putExtra("is_show_left", true);
							intent2.putExtra("is_address_null", true);
							startActivity(intent2);
						}else{
							//打开网页
							Intent intent=new Intent(RestaurantInfo.this, RalsaRioWebActivity.class);
					        intent.putExtra("url", url);
					        intent.putExtra("title", title);
					        startActivity(intent);
						}
					}
				});
	        }
	        tags.addView(tag);
	        // Dividers go only between tags, so n tags add 2n-1 children; for example, 3 tags add
	        // 5.
	        if(i != (currentRestaurant.businessDetails.Tags.size() - 1)){
	        	LinearLayout line= (LinearLayout) inflater.inflate(R.layout.restaurant_info_line, null);
	        	tags.addView(line);
	        }
	    }
	}
	
	/**
	 * 设置餐馆的温馨提示
	 */
	private void setReminder(){
	    // Builds a packaging-fee sentence from the policy and parameter, then appends the remark.
	    StringBuffer buffer = new StringBuffer(500) ;
	    //免费打包
	    if(currentRestaurant.businessDetails.PackagingCostPolicy == 0 && currentRestaurant.businessDetails.PackagingParameter == 0){    
	        buffer.append(this.getResources().getString(R.string.format_packaging_policy_none));
	    }
		// Policy 0 is split into free and fixed by whether PackagingParameter is zero. Policy 1
		// formats the parameter as a rate, policy 2 uses a fixed text, and any other value adds
		// nothing.
		if(currentRestaurant.businessDetails.PackagingCostPolicy == 0 && currentRestaurant.businessDetails.PackagingParameter != 0){
			buffer.append(String.format(this.getResources().getString(R.string.format_packaging_policy_fixed), currentRestaurant.businessDetails.PackagingParameter));
		}
		if(currentRestaurant.businessDetails.PackagingCostPolicy == 1){
			buffer.append(String.format(this.getResources().getString(R.string.format_packaging_policy_rate), currentRestaurant.businessDetails.PackagingParameter));
		}
		if(currentRestaurant.businessDetails.PackagingCostPolicy == 2 ){
			buffer.append(this.getResources().getString(R.string.format_packaging_policy_real));
		}
		// The trimmed remark is appended after a ";" separator. A blank remark adds nothing.
		if(currentRestaurant.businessDetails.Remark.trim().length() != 0){
	        buffer.append(String.format(";%s", currentRestaurant.businessDetails.Remark.trim()));
	    }
	    kindlyReminder.setText(buffer);
	}
	
	/***
     * 初始化星星的等级，并且设置星星样式
     * @param starCount 等级
     */
    private void initStar(int starCount){
        // The difference is 0 only for even counts. For example, 8 gives a rating of 4, while 7
        // gives 3.5 - 0.1 = 3.4, just under the half step.
        if(starCount / 2.0f - starCount / 2 == 0){
        	ratingBar.setRating(starCount / 2);
        }else{
        	ratingBar.setRating((float) (starCount / 2.0f - 0.1));
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transact_vip:
			Intent intent=new Intent(RestaurantInfo.this, RalsaRioWebActivity.class);
			// Fixed page address for the VIP card. Unlike tag links, no title extra is passed.
			String url="http://app3.shop.example/wap/vip-card.html";
            intent.putExtra("url", url);
            startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}
