/*
 * Lets the user pick a saved card or type a card number for the current cart, then checks it with
 * the server. On create it finds the current city from the landmark's city ID, binds the views and
 * posts a GetCardList request. The success callback stores the cards and fills the list with the
 * ones that are not expired. Picking a row or tapping done writes the card into the shared session
 * cart, recomputes delivery cost against the city threshold and posts CheckCard. CheckCard's
 * deduction is then subtracted from that delivery cost. Both requests are built by getRequestStr
 * from command names.
 */
package com.ralsario.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.CustomSimpleAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.collect.Collect;
import com.ralsario.common.constant.CollectConstant;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.Card;
import com.ralsario.models.DSCity;
import com.ralsario.models.Profile;
import com.ralsario.models.response.CheckCardResp;
import com.ralsario.models.response.GetCardListResp;
import com.ralsario.models.response.body.CheckCardBody;
import com.ralsario.models.response.body.GetCardListBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.CheckCard;
import com.ralsario.protocol.GetCardList;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.StringUtils;
import com.ralsario.widget.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InputVipcardActivity extends RalsaRioBaseActivity implements android.view.View.OnClickListener,AdapterView.OnItemClickListener{

	private EditText mCardEditText;
	private ListView mHistoryListView;
	private Button mRight;
	private ImageView mReturn;
	private TextView mTitle;
	/**
	 * Can be null when the city lookup finds nothing; delivery cost is then set to 0 instead of
	 * using the threshold rule.
	 */
	private DSCity currentCity;
	/**
	 * Holds every card the server returned, expired ones included; list rows map only the
	 * non-expired ones, so row positions are not indexes into this list.
	 */
	public List<Card> cardList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inputvipcard_activity);
		// Concatenating with the empty string turns the city ID into the String key used for the
		// city map lookup.
		this.currentCity=CityDBUtil.getCityList().get(""+AddressUtil.getCurrentLandmarkInfo().CityID);
		findById();
		// Runs after findById because its success path calls initView, which writes to the bound
		// views.
		doGetCardList();
	}

	private void doGetCardList() 
	{
		DialogUtil.showLoadingDialog(InputVipcardActivity.this, getResources().getString(R.string.prompt_utils_downloading_cardlist));
		ArrayList<String> getDataStrList=new ArrayList<String>();
		getDataStrList.add("GetCardList");
		// Tells the request manager which response model class to parse each returned element
		// into.
		Class<?>[] _class=new Class<?>[]{GetCardListResp.class};//需要解析模型的实体类
		try {
			JSONRequestManager.post(
					InputVipcardActivity.this,
					getRequestStr(getDataStrList),
					new RequestModelListener() {
						@Override
						public void requestSuccess(List<Object> antityList) 
						{
							DialogUtil.hideLoadingDialog();
							// A null or empty response leaves the list unfilled; the loading
							// dialog is already hidden.
							if(antityList!=null&&antityList.size()!=0){
								for(Object o: antityList){
									if (o!=null&&o instanceof GetCardListResp&&((GetCardListResp) o).Body!=null){
										cardList=((GetCardListBody)((GetCardListResp) o).Body).CardItems;
										// Called once per matching response object; with the
										// single GetCardList command that is normally once.
										initView();
									}
								}
							}
						}
						@Override
						public void requestError(int errorCode,String msg) 
						{
							DialogUtil.hideLoadingDialog();
							// For error code 1 the session is marked logged out, the profile name
							// is cleared and the cart's remark, invoice, donation, replay-card
							// flag, coupon and card are reset before the alert is shown.
							if (errorCode == 1) {
								RalsaRioSession.getInstance().isLogined=false;
								Profile profile=AppUtil.getProfile();
								profile.PersonalInformation.Name="";
								AppUtil.updateProfile(profile);
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.Remark="";
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.Invoice="";
								RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description="";
								RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Mode=0;
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.isRepalyCard=false;
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon="";
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card="";
								DialogUtil.showAlertDialogWithPositiveButton(
										InputVipcardActivity.this,
										RalsaRioSession.getInstance().error(errorCode, RalsarioApplication.getInstance().getResources()),
										InputVipcardActivity.this.getResources().getString(R.string.label_ok), 
										new PublicDialog.OnSingleButtonClickListener() 
										{
											@Override
											public void onSingleClick() 
											{
												Intent intent=new Intent();
												intent.putExtra("status", errorCode);
												// -1 is Activity.RESULT_OK; the status extra hands
												// the error code back to the calling screen.
												setResult(-1, intent);
												toBack();
											}
										});
							}else {
								DialogUtil.showAlertDialogWithPositiveButton(
										InputVipcardActivity.this,
										RalsaRioSession.getInstance().error(errorCode, RalsarioApplication.getInstance().getResources()),
										InputVipcardActivity.this.getResources().getString(R.string.label_ok), 
										null);
							}
						}
					},_class);
		} catch (AuthFailureError e) {
			// No callback runs when post throws, so the loading dialog must be hidden here.
			e.printStackTrace();
			DialogUtil.hideLoadingDialog();
		}
	}

	/**
	 * Builds a JSON array with one encoded object per command name, in list order; unknown names
	 * become empty objects. CheckCard encodes the card number already on the cart, so
	 * cartInfo.Card must be set before this is called.
	 */
	private String getRequestStr(ArrayList<String> getDataStrList) 
	{
		JSONArray ja=new JSONArray();
		for(String str:getDataStrList){
			JSONObject jo;
			switch (str) {
			case "GetCardList":
				jo=new GetCardList().encoding();
				break;
			case "CheckCard":
				jo=new CheckCard().encoding(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card);
				break;
			default:
				jo=new JSONObject();
				break;
			}
			ja.put(jo);
		}
		return ja.toString();
	}

	private void initView() 
	{
		if (RalsaRioSession.getInstance().getCurrentCart()!=null) 
		{
			// Pre-fills the box with the card already on the cart and puts the cursor at its end.
			mCardEditText.setText(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card);
			mCardEditText.setSelection(mCardEditText.getText().toString().length());
		}
		if(mCardEditText.isShown())
		{
			// The keyboard is opened only when there are no saved cards to choose from.
			if(cardList==null||cardList.size()<=0)
			{
				mCardEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, 0);
				Selection.setSelection(mCardEditText.getText(), mCardEditText.length());
			}
		}
		// The cart's card list is cleared first so a repeated load does not add the same cards
		// again.
		RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.cardList.clear();
		ArrayList<Map<String, String>> invoiceItemList = new ArrayList<Map<String, String>>();
		if(cardList!=null)
		{
			for (Card card:cardList) 
			{
				// Only cards with IsExpired equal to 0 are shown and stored, so row order is the
				// filtered order.
				if(card.IsExpired==0)
				{
					HashMap<String, String> m = new HashMap<String, String>();
					// Each row's "label" entry is bound by the adapter to R.id.label in the row
					// layout.
					m.put("label", StringUtils.getSixNum(card.Card));
					invoiceItemList.add(m);
					RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.cardList.add(card);
				}
			}
		}
		CustomSimpleAdapter adapter = new CustomSimpleAdapter(InputVipcardActivity.this,
				invoiceItemList, R.layout.input_re_cart_row,
				new String[] { "label" }, 
				new int[] { R.id.label });
		mHistoryListView.setAdapter(adapter);
		mHistoryListView.setOnItemClickListener(this);
	}

	private void findById() 
	{
		mReturn = (ImageView) findViewById(R.id.left_button);//返回
		mReturn.setVisibility(View.VISIBLE);
		mReturn.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.title);//标题
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.title_card);

		mRight =  (Button) findViewById(R.id.right_button);//完成
		mRight.setVisibility(View.VISIBLE);
		mRight.setText(getResources().getString(R.string.label_done));
		// A default ColorDrawable is transparent, so the done button shows only its text.
		mRight.setBackgroundDrawable(new ColorDrawable());
		mRight.setOnClickListener(this);

		mCardEditText =(EditText) findViewById(R.id.edit);
		mHistoryListView=(ListView) findViewById(R.id.list);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.left_button:
			toBack();
			break;
		case R.id.right_button://完成
			// An empty box shows a prompt and keeps the user on this screen.
			if(mCardEditText.length()==0)
			{
				DialogUtil.showAlertDialogWithPositiveButton(
						InputVipcardActivity.this, 
						getResources().getString(R.string.prompt_input_card_hint),
						getResources().getString(R.string.label_ok),
						null);
			}
			else
			{
				RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card=mCardEditText.getText().toString();
				// Delivery is free when subtotal plus packaging reaches the city threshold,
				// otherwise the city's cost. For example, with subtotal 40, packaging 2 and
				// threshold 50, 42 is below 50 and the city cost applies; with subtotal 50 it
				// becomes 0.
				RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost=((currentCity!=null)?(((RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal+
						RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost)
						>= currentCity.CostThreshold)?0:(currentCity.DeliveryCost)):0);
				Profile profile = AppUtil.getProfile();
				// The event fields are, in order: device IMEI, collect version, this page's
				// constant, the profile mobile or "" and the cart's card number.
				List<String> segmentation = new ArrayList<String>();
				segmentation.add(DeviceInfoUtils.getIMEI(InputVipcardActivity.this));
				segmentation.add(AppUtil.getCollectVersion());
				segmentation.add(CollectConstant.InputVipcardActivity);
				segmentation.add((profile != null && profile.PersonalInformation != null && profile.PersonalInformation.Mobile != null) ? profile.PersonalInformation.Mobile : "");
				segmentation.add((RalsaRioSession.getInstance().getCurrentCart() == null) ? "" : RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card);
				Collect.sharedInstance().recordEvent("f-26", AddressUtil.getCoordinates("gpsLongitude"), AddressUtil.getCoordinates("gpsLatitude"), segmentation);
				// Must follow the write to cartInfo.Card, because the CheckCard request encodes
				// the card from the cart.
				checkCard();
			}
			break;
		}
	}

	private void toBack() 
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(mCardEditText.getWindowToken(), 0); 
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// Rebuilds the same non-expired filter as initView, so position picks the card shown in
		// that row. This depends on cardList not changing after initView.
		ArrayList<String> invoiceItemList = new ArrayList<String>();
		if(cardList!=null)
		{
			for (Card card:cardList) 
			{
				if(card.IsExpired==0)
				{
					invoiceItemList.add(card.Card);
				}
			}
		}
		RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card= invoiceItemList.get(position);
		// Same delivery-cost rule as the done button, giving checkCard a fresh base to subtract
		// the deduction from.
		RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost=((currentCity!=null)?(((RalsaRioSession.getInstance().getCurrentCart().cartInfo.Subtotal+
				RalsaRioSession.getInstance().getCurrentCart().cartInfo.PackagingCost)
				>= currentCity.CostThreshold)?0:(currentCity.DeliveryCost)):0);
		checkCard();
	}

	private void checkCard() 
	{
		DialogUtil.showLoadingDialog(InputVipcardActivity.this, getResources().getString(R.string.prompt_check));
		ArrayList<String> getDataStrList=new ArrayList<String>();
		getDataStrList.add("CheckCard");
		Class<?>[] _class=new Class<?>[]{CheckCardResp.class};//需要解析模型的实体类
		try {
			JSONRequestManager.post(
					InputVipcardActivity.this,
					getRequestStr(getDataStrList),
					new RequestModelListener() {
						@Override
						public void requestSuccess(List<Object> antityList) 
						{
							DialogUtil.hideLoadingDialog();
							if(antityList!=null&&antityList.size()!=0){
								for(Object o: antityList) 
								{
									if (o!=null&&o instanceof CheckCardResp&&((CheckCardResp) o).Body != null)
									{
										// Deduction arrives as a string and is parsed as a float.
										// Because the caller has just recomputed delivery cost, it
										// is subtracted once per check; for example, a cost of 5
										// and Deduction "3" leave 2.
										RalsaRioSession.getInstance().cardFavorable=Float.parseFloat(((CheckCardBody)((CheckCardResp) o).Body).Deduction);
										RalsaRioSession.getInstance().getCurrentCart().cartInfo.DeliveryCost-=RalsaRioSession.getInstance().cardFavorable;
										DialogUtil.showAlertDialogWithPositiveButton(
												InputVipcardActivity.this, 
												RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card+getResources().getString(R.string.prompt_card_success),
												getResources().getString(R.string.label_ok),
												new PublicDialog.OnSingleButtonClickListener() 
												{
													@Override
													public void onSingleClick() 
													{
														// With no card on the cart the box is refocused with
														// the keyboard open; otherwise the keyboard is
														// hidden and the screen closes.
														if(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card==null)
														{
															mCardEditText.requestFocus();
															InputMethodManager inputManager = (InputMethodManager) InputVipcardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
															inputManager.toggleSoftInput(0, 0);
															Selection.setSelection(mCardEditText.getText(), mCardEditText.length());
														}else 
														{
															//隐藏手机键盘
															View view = getWindow().getCurrentFocus();
															if(view!=null)
															{
																InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
																imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
															}
															finish();
														}
													}
												});
									}
								}
							}else {
								// An empty response drops the card from the cart.
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card=null;
							}
						}
						@Override
						public void requestError(int errorCode,String msg) {
							DialogUtil.hideLoadingDialog();
							// On error both the card and the session deduction are cleared; the
							// delivery cost keeps the value the caller computed.
							RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card=null;
							RalsaRioSession.getInstance().cardFavorable=0;
							DialogUtil.showAlertDialogWithPositiveButton(
									InputVipcardActivity.this,
									RalsaRioSession.getInstance().error(errorCode, getResources()),
									getResources().getString(R.string.label_ok), 
									null);
						}
					},_class);
		} catch (AuthFailureError e) {
			e.printStackTrace();
			DialogUtil.hideLoadingDialog();
			// No callback runs after this exception, so the card is cleared here.
			RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card=null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
