/*
 * Displays service details for the restaurant whose ID is stored under restaurantID: shared
 * notices, a list of tags, category, address, rating and an ordering-terms line. Everything is
 * built once in onCreate from Globals.instance() data and from the restaurant read out of SPUtil's
 * restaurantListNew map. One inflated row is added per notice and per tag. Tags that carry a URL
 * become clickable; onClick splits the URL, description and login flag packed into the row's tag
 * and opens either the login screen or the web page.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.DSMessage;
import com.ralsario.models.DSRestaurant;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.Tags;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.SPUtil;
import com.ralsario.util.Utils;

public class Service extends Activity implements View.OnClickListener {
	
	/**
	 * 公告
	 */
	private LinearLayout noticeLayout;
	/**
	 * 标签
	 */
	private LinearLayout tagsLayout;
	private RatingBar ratingBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RalsarioApplication.addActivity(this);

		setContentView(R.layout.frame_service);
		
		LayoutInflater inflater = getLayoutInflater();
		
		noticeLayout = (LinearLayout)findViewById(R.id.notice);
		noticeLayout.removeAllViews();
		
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		
		// The notice area is hidden when there are no messages; each message adds one row whose
		// title is passed through Utils.SplitString with 4 and followed by a colon.
		if(Globals.instance().messages.size() > 0){
			noticeLayout.setVisibility(View.VISIBLE);
		}else{
			noticeLayout.setVisibility(View.GONE);
		}
		for(int i = 0; i < Globals.instance().messages.size(); i++){
			DSMessage message = Globals.instance().messages.get(i);
			View view = inflater.inflate(R.layout.frame_service_item, null);
			
			TextView title = (TextView)view.findViewById(R.id.title);
			title.setText(Utils.SplitString(message.Title, 4)+":");

			TextView msg = (TextView)view.findViewById(R.id.message);
			msg.setText(message.Content);
			
			noticeLayout.addView(view);
		}
		
		String restaurantID = SPUtil.get("restaurantID");
		DSRestaurant r = (DSRestaurant)SPUtil.getRestaurantList(this,"restaurantListNew").get(restaurantID);
	
		TextView name = (TextView)findViewById(R.id.name);
		name.setText(r.businessDetails.Name);

		
		tagsLayout = (LinearLayout)findViewById(R.id.tags);
		tagsLayout.removeAllViews();
		tagsLayout.setVisibility(View.VISIBLE);
		
		//送餐标签也放在原来里面
		
		View view = inflater.inflate(R.layout.frame_service_tags_item, null);
		TextView title = (TextView)view.findViewById(R.id.tags);
		//第一个标签显示配送时间
		title.setText(""+r.businessDetails.DeliveryDelay);
		title.setBackgroundResource(R.drawable.toast_background);
		// mutate() gives this view its own drawable, so recolouring it leaves other views that use
		// toast_background alone. Subtracting 0x01000000 from a six-digit hex value wraps into the
		// alpha byte: 0x0050B8F3 - 0x01000000 = 0xFF50B8F3, an opaque colour.
		GradientDrawable myGrad = (GradientDrawable) title.getBackground().mutate();
		//设置背景颜色 ：写死
		myGrad.setColor( Integer.parseInt("50b8f3",16) - 0x01000000 );
		
		TextView message = (TextView)view.findViewById(R.id.description);
		ImageView right_imag = (ImageView)view.findViewById(R.id.right_imag);
		right_imag.setVisibility(View.GONE);
		message.setText(getString(R.string.label_service_arrive_time, r.businessDetails.DeliveryDelay));
		
		tagsLayout.addView(view);
		
		for(Tags tag:r.businessDetails.Tags){
			
			view = inflater.inflate(R.layout.frame_service_tags_item, null);
			
			title = (TextView)view.findViewById(R.id.tags);
			title.setText(tag.Name);
			title.setBackgroundResource(R.drawable.toast_background);
			GradientDrawable myGrad1 = (GradientDrawable) title.getBackground().mutate();
			// Tag colours go through the same subtraction, so tag.Color is read as six hex digits
			// without alpha.
			myGrad1.setColor( Integer.parseInt(tag.Color,16) - 0x01000000 );
			
			message = (TextView)view.findViewById(R.id.description);
			LinearLayout tag_layout =  (LinearLayout)view.findViewById(R.id.tag_layout);
			right_imag = (ImageView)view.findViewById(R.id.right_imag);
			message.setText(tag.Description);
			// Without a URL the row loses its background and arrow and gets no click listener.
			// With one, URL, Description and Login are joined by '#' into the tag, in the order
			// onClick depends on.
			if (TextUtils.isEmpty(tag.URL)) {
				view.setBackgroundDrawable(null);
				right_imag.setVisibility(View.GONE);
			}else {
				right_imag.setVisibility(View.VISIBLE);
				tag_layout.setTag(tag.URL+"#"+tag.Description+"#"+tag.Login);
				tag_layout.setOnClickListener(this);
			}
			
			
			tagsLayout.addView(view);
		}
		
		// The category is looked up by the restaurant's category ID as a string. Its name is used
		// only when Label is blank; otherwise the first space-separated word of Label is shown,
		// e.g. "Noodles Rice" gives "Noodles".
		DSRestaurantCatagory rc = Globals.instance().restaurantCatagoryList.get(String.valueOf(r.businessDetails.RestaurantCatagoryID));
		TextView catagory = (TextView)findViewById(R.id.catagory);
		catagory.setText(r.businessDetails.Label.trim().length() == 0 ? rc.Name : r.businessDetails.Label.trim().split(" ")[0]);

		TextView address = (TextView)findViewById(R.id.address);
		address.setText(r.businessDetails.Address);

		TextView total_praise = (TextView)findViewById(R.id.total_praise);
		LinearLayout is_have_man = (LinearLayout)findViewById(R.id.is_have_man);
		// The rating is shown only from 10 appraisals upward; below that a fixed value of 6 (three
		// stars) is used, with a fewer-than-10 note.
		if(r.businessDetails.AppraiseCount >= 10){
			is_have_man.setVisibility(View.VISIBLE);
			initStar((int) r.businessDetails.StarLevel);
			total_praise.setText(getString(R.string.label_service_appraise_count, r.businessDetails.AppraiseCount));
		}else{
			initStar(6);
			total_praise.setText("（少于10人）");
		}

		// The terms line is built in order: the minimum spend when non-zero, then at most one
		// packaging clause chosen by PackagingCostPolicy (0 with parameter 0 gives none, 0
		// otherwise gives fixed, 1 gives rate, 2 gives real cost, other values add nothing), then
		// any trimmed remark after a ';'.
		StringBuffer buffer = new StringBuffer(500);
		if(r.businessDetails.MinConsumption != 0){
			buffer.append(String.format(getResources().getString(R.string.format_consumption_limit), r.businessDetails.MinConsumption));
		}
		
		if(r.businessDetails.PackagingCostPolicy == 0 && r.businessDetails.PackagingParameter == 0){
			buffer.append(getResources().getString(R.string.format_packaging_policy_none));
		}
		
		if(r.businessDetails.PackagingCostPolicy == 0 && r.businessDetails.PackagingParameter != 0){
			buffer.append(String.format(getResources().getString(R.string.format_packaging_policy_fixed), r.businessDetails.PackagingParameter));
		}
		
		if(r.businessDetails.PackagingCostPolicy == 1){
			buffer.append(String.format(getResources().getString(R.string.format_packaging_policy_rate), r.businessDetails.PackagingParameter));
		}
		
		if(r.businessDetails.PackagingCostPolicy == 2){
			buffer.append(getResources().getString(R.string.format_packaging_policy_real));
		}
		
		if(r.businessDetails.Remark.trim().length() != 0){
			buffer.append(String.format(";%s", r.businessDetails.Remark.trim()));
		}
		
		TextView prompt = (TextView)findViewById(R.id.prompt);
		prompt.setText(buffer);
	
		TextView navigationBarTitle = (TextView)findViewById(R.id.title);
		navigationBarTitle.setText(R.string.label_food_service);
		ImageView navigationBarButton = (ImageView)findViewById(R.id.left_button);
		navigationBarButton.setVisibility(View.VISIBLE);
		navigationBarButton.setOnClickListener(this);		
	}
	
	/**
	 * Halves starCount: even counts give whole stars (8 → 4), while odd counts give the half minus
	 * 0.1 (7 → 3.4).
	 */
	private void initStar(int starCount) {
		if ((float) (starCount / 2.0) - (starCount / 2) == 0) {
			ratingBar.setRating(starCount / 2);
		} else {
			float rating = (float) ((float) (starCount / 2.0) - 0.1);
			ratingBar.setRating(rating);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.left_button)
			finish();
		else if (v.getId() == R.id.tag_layout) {
			String url = (String)v.getTag();
			// Index 2 of the '#'-split tag is the Login flag; "1" while not logged in opens Login
			// instead of the page.
			String isneedLogin = url.split("#")[2];
			//未登录且标签需要登录时跳转登录页
			
			if (!Globals.instance().isLogined&&TextUtils.equals(isneedLogin, "1")) {
				Intent intent = new Intent(this, Login.class);
				intent.putExtra("is_show_left", true);
				intent.putExtra("is_address_null", true);	
				startActivity(intent);
			}else {
				// Index 0 is the URL and index 1 the description, which becomes the web page's
				// title.
				url = url.split("#")[0];
				String title = (String)v.getTag();
				title = title.split("#")[1];
				Intent intent = new Intent(this,RalsaRioWebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title",title);
				startActivity(intent);
			}
			
		}

	}
}
