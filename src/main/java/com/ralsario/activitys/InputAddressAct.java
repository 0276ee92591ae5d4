/*
 * Collects delivery contact details: area address, detailed address, name, phone and a sir/lady
 * choice. initData fills the fields from Globals, SPUtil and, when the user is logged in, the
 * profile. It runs in onCreate and again in every onResume, so the typed detail is saved to
 * Globals.instance().addressDetail before LoginForScan or HistoryAddressActivity opens; otherwise
 * the refresh would wipe it. The area picked in HistoryAddressActivity arrives in
 * onActivityResult, which runs before onResume, so that refresh shows it. Done checks the fields,
 * writes them to Globals and the profile, and closes.
 */
package com.ralsario.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.DSCart;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.SPUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.Utils;

public class InputAddressAct extends Activity implements View.OnClickListener{
	private TextView mAareaAddress;
	private EditText mName;
	private TextView mPhoneNum;
	private Button mSir;
	private Button mLady;
	private EditText mAddress;
	private Button mBarButton;
	private ImageView mLeftBut;
	private TextView mTitle;
	private DSCart currentCart;
	/**
	 * Salutation: 0 means not chosen, 1 sir, 2 lady; only a nonzero value is written to the
	 * profile's Gender.
	 */
	private int sex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RalsarioApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_address_act);
		initView();
		initData();
	}
	
	private void initView(){
		mTitle=(TextView)findViewById(R.id.title);
		mPhoneNum=(TextView)findViewById(R.id.phone_num);
		mName=(EditText)findViewById(R.id.name);
        // Focus moves to the phone view so the name field does not start focused.
        mName.clearFocus();
        mPhoneNum.setFocusable(true);
        mPhoneNum.setFocusableInTouchMode(true);
        mPhoneNum.requestFocus();
		mLady=(Button)findViewById(R.id.lady);
		mSir=(Button)findViewById(R.id.sir);
		mAareaAddress=(TextView)findViewById(R.id.area_address);
        mAareaAddress.setOnClickListener(this);

		mAddress=(EditText)findViewById(R.id.address);
		mBarButton = (Button) findViewById(R.id.right_button);
		mBarButton.setText(R.string.label_done);
		mBarButton.setVisibility(View.VISIBLE);
		mBarButton.setOnClickListener(this);
		mLeftBut = (ImageView) findViewById(R.id.left_button);
		mLeftBut.setVisibility(View.VISIBLE);
		mLeftBut.setOnClickListener(this);
		mSir.setOnClickListener(this);
		mLady.setOnClickListener(this);
		
		// The default look marks sir as selected, but sex stays 0 until the user chooses or a
		// logged-in load sets it.
		mSir.setTextColor(Color.WHITE);
		mLady.setTextColor(Color.RED);
	}
	
	private void initData(){
		mTitle.setText(R.string.label_review_address_title);
		currentCart = Globals.instance().getCurrentCart();
		mAareaAddress.setText(SPUtil.getContactInfo().Address);
		if (!TextUtils.isEmpty(Globals.instance().addressDetail)) {
			mAddress.setText(Globals.instance().addressDetail);
		} else {
			mAddress.setText("");
		}
		// When logged in, phone and name come from the profile, the phone is not tappable, and the
		// stored contact Sex picks the button, with any value other than 1 selecting lady. When
		// logged out, name and phone are blanked and tapping the phone opens LoginForScan.
		if(Globals.instance().isLogined){
			mPhoneNum.setText(AppUtil.getProfile().PersonalInformation.Mobile);
			mPhoneNum.setOnClickListener(null);
			mName.setText(AppUtil.getProfile().PersonalInformation.Name);
			findViewById(R.id.phone_right_ic).setVisibility(View.GONE);
			if(SPUtil.getContactInfo().Sex == 1){
				sex = 1;
				mLady.setBackgroundResource(R.drawable.ic_sex_left);
				mSir.setBackgroundResource(R.drawable.ic_sex_right_select);
				mSir.setTextColor(Color.WHITE);
				mLady.setTextColor(Color.RED);
			}else{
				sex = 2;
				mLady.setBackgroundResource(R.drawable.ic_sex_left_select);
				mSir.setBackgroundResource(R.drawable.ic_sex_right);
				mSir.setTextColor(Color.RED);
				mLady.setTextColor(Color.WHITE);
			}
		}else{
			findViewById(R.id.phone_right_ic).setVisibility(View.VISIBLE);
			mPhoneNum.setOnClickListener(this);
			mName.setText("");
			mPhoneNum.setText("");
		}
		// Padding is set again because setting a background drawable can replace a view's padding.
		mSir.setPadding(35, 12, 35, 12);
		mLady.setPadding(35, 12, 35, 12);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			Utils.closeKeyBoard(this);
			finish();
			break;
		case R.id.right_button:
			// Checks the detail address (dialog), then the name, then the phone (toasts); the
			// first empty field stops the save.
			if (TextUtils.isEmpty(mAddress.getText().toString().trim())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请填写门牌号等详细地址信息").setNegativeButton(RalsarioApplication.getInstance().getResources().getString(R.string.label_ok), null).show().setCanceledOnTouchOutside(false);
			} else if(TextUtils.isEmpty(mName.getText().toString().trim())){
				Toast.makeText(this, "请完善用户信息！", Toast.LENGTH_LONG).show();
			}else if(TextUtils.isEmpty(mPhoneNum.getText().toString().trim()) || TextUtils.isEmpty(mName.getText().toString().trim())){
				Toast.makeText(this, "请完善用户信息！", Toast.LENGTH_LONG).show();
			} else {
				Globals.instance().addressDetail = mAddress.getText().toString();
				if(sex != 0){
					AppUtil.getProfile().PersonalInformation.Gender = sex;
				}
				// Only history-restaurant orders copy the address into the history fields, which
				// HistoryrRestaurantListActivity clears when a restaurant is picked.
				if (Globals.instance().isHistoryRestaurant) {
					Globals.instance().historyRestaurantAddress = mAareaAddress
							.getText().toString();
					Globals.instance().historyRestaurantDetail = mAddress
							.getText().toString();
				}
				AppUtil.getProfile().PersonalInformation.Name = mName.getText().toString();
				// Hides the soft keyboard from whichever view has focus before closing.
				View localView = getWindow().getCurrentFocus();
				if (localView != null) {
					InputMethodManager localInputMethodManager = (InputMethodManager)this
							.getSystemService("input_method");
					localInputMethodManager.hideSoftInputFromWindow(
							localView.getWindowToken(), 0);
				}
				finish();
			}
			break;
		case R.id.lady:
			changeSex(false);
			break;
		case R.id.sir:
			changeSex(true);
			break;
		case R.id.phone_num:
			Globals.instance().addressDetail=mAddress.getText().toString();
			Intent intent = new Intent(this, LoginForScan.class);
			startActivity(intent);
			break;
		case R.id.area_address:
			Globals.instance().addressDetail=mAddress.getText().toString();
			Intent intent1 = new Intent(this,HistoryAddressActivity.class);
			 // Request code 1003 is the one matched in onActivityResult.
			 intent1.putExtra("is_from_order", true);
			startActivityForResult(intent1,1003);
			break;
			default:
			break;
		}
	}

	/**
	 * Sets sex and swaps backgrounds and text colours, so the chosen button is white on its select
	 * background and the other is red.
	 */
	private void changeSex(boolean isSir){
		if(isSir){
			sex = 1;
			mLady.setBackgroundResource(R.drawable.ic_sex_left);
			mSir.setBackgroundResource(R.drawable.ic_sex_right_select);
			mSir.setTextColor(Color.WHITE);
			mLady.setTextColor(Color.RED);
			mSir.setPadding(35, 12, 35, 12);
			mLady.setPadding(35, 12, 35, 12);
		}else{
			sex = 2;
			mLady.setBackgroundResource(R.drawable.ic_sex_left_select);
			mLady.setTextColor(Color.WHITE);
			mSir.setTextColor(Color.RED);
			mSir.setBackgroundResource(R.drawable.ic_sex_right);
			mSir.setPadding(35, 12, 35, 12);
			mLady.setPadding(35, 12, 35, 12);
		}
	}
	
	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK==resultCode){
			switch (requestCode) {
			case 1003:
				// issuggest chooses the suggested address over the history address; the choice
				// becomes both the global address and the contact address that initData shows.
				if (data.getBooleanExtra("issuggest", false)) {
					Globals.instance().address=Globals.instance().suggest;
					SPUtil.getContactInfo().Address = Globals.instance().suggest;
				} else {
					Globals.instance().address=Globals.instance().historyAddress;
					SPUtil.getContactInfo().Address = Globals.instance().historyAddress;
				}
				break;
			}
		}
	}
}
