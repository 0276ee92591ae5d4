/*
 * Edits the order remark stored in the current session cart, with a grid of remark tags fetched
 * for the current landmark's area. onCreate binds the views, shows the cart Remark, then starts
 * the request. Only a successful response with a body fills remarks and calls initView, which
 * attaches the comma-inserting TextWatcher and fills the grid. Tapping a tag appends it after a
 * comma and arms isAddComma, so the next typed text is comma-separated as well. The done button
 * saves the text to cartInfo.Remark and the back button discards it; a status 1 error clears login
 * and cart state and returns the status as a result.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.adapter.RemarkAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.models.Profile;
import com.ralsario.models.response.GetRemarkListResp;
import com.ralsario.models.response.body.GetRemarkListBody;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestModelListener;
import com.ralsario.protocol.GetRemarkList;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DialogUtil;
import com.ralsario.widget.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单留言页面
 */
public class InputRemarkActivity extends RalsaRioBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageView mReturn;
	private Button mRight;
	private TextView mTitle;
	private EditText mRemark;
	private GridView gv_remark;
	/**
	 * Tag strings shown in the grid; onItemClick indexes this list by grid position, so it has to
	 * be the same list passed to the adapter.
	 */
	private List<String> remarks;
	/**
	 * Set by a tag tap and cleared by afterTextChanged on the next edit that lengthens the text,
	 * which then inserts the comma.
	 */
	private boolean isAddComma;
	protected String onTextString;
	protected String beforeTextString;
	protected String afterTextString;
	private TextWatcher tw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inputremark_activity);
		findById();
		mRemark.setText(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Remark);
		mRemark.setSelection(mRemark.length());
		doGetRemarkList();
	}

	/**
	 * Builds a JSON array with one object per requested name, in order; DoLoadRemark is encoded
	 * from the current landmark's AreaId, and any other name yields an empty object.
	 */
	private String getRequestStr(ArrayList<String> getDataStrList) {
		JSONArray jsonArray = new JSONArray();
		for (String str : getDataStrList) {
			JSONObject jsonObject;
			switch (str) {
			case "DoLoadRemark":
				jsonObject = new GetRemarkList().encoding(AddressUtil
						.getCurrentLandmarkInfo().AreaId);
				break;
			default:
				jsonObject = new JSONObject();
				break;
			}
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}

	private void doGetRemarkList() {
		// Reset here, but initView only runs after a successful response with a body. Until then
		// the watcher is not attached.
		remarks = new ArrayList<String>();
		DialogUtil.showLoadingDialog(InputRemarkActivity.this,
				getResources().getString(
						R.string.prompt_utils_downloading_codes));
		ArrayList<String> getDataStrList = new ArrayList<String>();
		getDataStrList.add("DoLoadRemark");
		// Types the request manager maps replies to; requestSuccess picks out GetRemarkListResp by
		// instanceof.
		Class<?>[] responseClasses = { GetRemarkListResp.class };
		try {
			JSONRequestManager.post(InputRemarkActivity.this,
					getRequestStr(getDataStrList), new RequestModelListener() {

						@Override
						public void requestSuccess(List<Object> json) {
							DialogUtil.hideLoadingDialog();
							// The loading dialog is hidden before this check, so a null or empty
							// reply still clears it, leaving the grid empty and no watcher
							// attached.
							if (json == null || json.size() == 0) {
								return;
							}
							for (Object obj : json) {
								if (obj != null) {
									if (obj instanceof GetRemarkListResp) {
										GetRemarkListResp response = (GetRemarkListResp) obj;
										if (response.Body != null) {
											// initView runs once for each matching response
											// object, and each call adds another TextWatcher to
											// mRemark.
											remarks = ((GetRemarkListBody) response.Body).Tags;
											initView();

										}
									}
								}
							}
						}

						@Override
						public void requestError(final int status, String error) {
							DialogUtil.hideLoadingDialog();
							// Status 1 is handled as a lost login: the session is marked logged
							// out, and the profile name and the cart's remark, invoice, donation,
							// replay-card, coupon and card fields are reset before the alert.
							if (status == 1) {
								RalsaRioSession.getInstance().isLogined = false;
								Profile profile = AppUtil.getProfile();
								profile.PersonalInformation.Name = "";
								AppUtil.updateProfile(profile);
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.Remark = "";
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.Invoice = "";
								RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Description = "";
								RalsaRioSession.getInstance().getCurrentCart().cartRestaurant.donation.Mode = 0;
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.isRepalyCard = false;
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.Coupon = "";
								RalsaRioSession.getInstance().getCurrentCart().cartInfo.Card = "";
								DialogUtil.showAlertDialogWithPositiveButton(
										InputRemarkActivity.this,
										RalsaRioSession.getInstance()
												.error(status,
														RalsarioApplication
																.getInstance()
																.getResources()),
										getResources().getString(
												R.string.label_ok),
										new PublicDialog.OnSingleButtonClickListener() {
											@Override
											public void onSingleClick() {
												// Closing the alert returns RESULT_OK with the
												// status in the extra "status"; the remark is not
												// saved.
												Intent intent = new Intent();
												intent.putExtra("status", status);
												setResult(RESULT_OK, intent);
												finish();
											}
										});
							} else {
								// Other statuses only show the message; the activity stays open
								// with an empty grid.
								DialogUtil.showAlertDialogWithPositiveButton(
										InputRemarkActivity.this,
										RalsaRioSession.getInstance()
												.error(status,
														RalsarioApplication
																.getInstance()
																.getResources()),
										getResources().getString(
												R.string.label_ok), null);
							}
						}
					}, responseClasses);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		
		// beforeTextString holds the whole text before an edit. onTextString is what was typed:
		// the inserted text, or, when the whole text is replaced (a tag tapped), the new text with
		// the old text removed.
		tw=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: with text 'a,b', typing 'c' at the end gives start 3, before 0 and
				// count 1, so onTextString is 'c'.
				onTextString = before == 0 ? s.subSequence(start, start + count).toString()
						: s.toString().replace(beforeTextString, "");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextString = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				afterTextString = s.toString();
				
				// Only a lengthening edit on non-empty text uses up the flag; deletions leave it
				// set for the next insertion.
				if (isAddComma && !TextUtils.isEmpty(beforeTextString) && afterTextString.length() > beforeTextString.length()) {
					// The flag is cleared before setText because setText re-enters this watcher;
					// with the flag still true, it would insert commas again.
					isAddComma=false;
					// Typed text always goes at the end, wherever the cursor was. Example: 'a,b'
					// plus typed 'c' becomes 'a,b,c'; 'a,' plus 'b' first gives 'a,,b', which
					// collapses to 'a,b'.
					mRemark.setText((beforeTextString + "," + onTextString).replace(",,", ","));
					mRemark.setSelection(mRemark.length());
				}
				
			}
		};
		mRemark.addTextChangedListener(tw);
		// Setting the text after attaching the watcher runs the watcher once; isAddComma is still
		// false because the grid has no adapter yet, so no comma is added.
		mRemark.setText(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Remark);
		mRemark.setSelection(mRemark.length());
		RemarkAdapter adapter = new RemarkAdapter(getApplicationContext());
		adapter.addData(remarks);
		gv_remark.setAdapter(adapter);
	}

	private void findById() {
		mReturn = (ImageView) findViewById(R.id.left_button);
		mReturn.setVisibility(View.VISIBLE);
		mReturn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.title_remark);
		mRight = (Button) findViewById(R.id.right_button);
		mRight.setVisibility(View.VISIBLE);
		mRight.setBackgroundDrawable(new ColorDrawable());
		mRight.setText(getResources().getString(R.string.label_done));
		mRight.setOnClickListener(this);
		mRight.setTextColor(getResources().getColor(R.color.color_public_red));
		mRemark = (EditText) findViewById(R.id.remark);
		gv_remark = (GridView) findViewById(R.id.gv_remark);
		gv_remark.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			// Back discards the edit and leaves cartInfo.Remark as it was.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mRemark.getWindowToken(), 0);
			finish();
			break;
		case R.id.right_button:
			// Saves the raw text, untrimmed, including any commas added by tags.
			RalsaRioSession.getInstance().getCurrentCart().cartInfo.Remark = mRemark.getText().toString();
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(mRemark.getWindowToken(), 0);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Logs the tag tap as an analytics event before changing the text.
		MobclickAgent.onEvent(RalsarioApplication.getInstance(),
				"click_remarklabel");
		// Example: empty text plus tag 'x' gives 'x', and 'a' plus 'x' gives 'a,x'. If an earlier
		// tap left the flag set, the watcher reworks this change: 'a,x' plus tag 'y' yields
		// onTextString ',y', then 'a,x,,y', which collapses to 'a,x,y'.
		if (TextUtils.isEmpty(mRemark.getText())) {
			mRemark.setText(remarks.get(position));
		} else {
			mRemark.setText(mRemark.getText() + "," + remarks.get(position));
		}
		mRemark.setSelection(mRemark.length());
		// Set after setText so this tap's own change is not taken as the follow-up insertion.
		isAddComma=true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
