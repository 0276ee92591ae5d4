/*
 * Lets the user pick a city from a list read from the local city table, or fall back to city 1
 * through the navigation button or the Back key. Each choice is saved to preferences and to the
 * current landmark, and then startup runs on a worker thread. That thread refreshes the advertise
 * picture, stores the show-picture flag and makes two server calls. It then posts a result to
 * myHandler, which on the main thread either opens the activity group and finishes, or offers
 * retry or quit.
 */
package com.ralsario.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSCity;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.AddressUtil;
import com.ralsario.models.DSAddressItem;
import com.ralsario.util.SPUtil;
import com.ralsario.util.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseCity extends RalsaRioBaseActivity implements View.OnClickListener {
	private ArrayList<DSCity> cities;
	private ImageView navigationBarButton;
	private ProgressDialog progressDialog;
	/**
	 * Message 1 means success and message 2 means failure, with the error code in arg1. Both cases
	 * dismiss progressDialog, so showDialog must have run before the worker posts.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				Intent mainIntent = new Intent(ChooseCity.this,
						RalsarioActivityGroup.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// REORDER_TO_FRONT brings an already running activity group forward instead of
				// stacking a new one.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				ChooseCity.this.startActivity(mainIntent);
				ChooseCity.this.finish();
				break;
			case 2:
				progressDialog.dismiss();
				final int result = msg.arg1;
				// The dialog cannot be dismissed by touching outside it, so the user must choose
				// retry or quit.
				new AlertDialog.Builder(ChooseCity.this)
						.setMessage(
								Globals.instance().error(result, getResources()))
						.setPositiveButton(
								getResources().getString(R.string.label_retry),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Retry repeats the whole startup sequence with a fresh
										// progress dialog, including the picture check and both
										// server calls.
										startup();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.label_quit),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								}).show().setCanceledOnTouchOutside(false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		RalsarioApplication.addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_choose_city);

		((TextView) findViewById(R.id.title)).setText("城市列表");

		// Map values have no defined order, so the list is sorted before rows are built.
		cities = new ArrayList<DSCity>(CityDBUtil.getCityList().values());
		Collections.sort(cities, new Comparator<DSCity>() {
			@Override
			public int compare(DSCity city1, DSCity city2) {
				// Sorts ascending by CityID, so IDs 3, 1, 2 produce rows in the order 1, 2, 3.
				return city1.CityID > city2.CityID ? 1
						: (city1.CityID < city2.CityID ? -1 : 0);
			}
		});

		LinearLayout layout = (LinearLayout) findViewById(R.id.city_layout);
		LayoutInflater inflater = LayoutInflater.from(this);

		for (int i = 0; i < cities.size(); i++) {
			View view = inflater.inflate(R.layout.frame_choose_city_list_row,
					null);
			TextView textView = (TextView) view.findViewById(R.id.city_name);
			textView.setText(cities.get(i).Name);
			// The ID is kept as a decimal string, for example 12 becomes "12", and onClick turns
			// it back into a number with parseInt.
			view.setTag(String.format("%d", cities.get(i).CityID));
			view.setOnClickListener(this);
			layout.addView(view);
		}

		navigationBarButton = (ImageView) findViewById(R.id.left_button);
		navigationBarButton.setVisibility(View.VISIBLE);
		navigationBarButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(navigationBarButton);
			// Back is consumed and acts like the navigation button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog() {
		progressDialog = ProgressDialog.show(ChooseCity.this, "",
				getResources().getString(R.string.prompt_address_checking),
				true, false);
	}

	@Override
	public void onClick(View v) {
		// The back button falls back to the default city
		DSAddressItem landmark = AddressUtil.getCurrentLandmarkInfo();
		// Rows and the navigation button share this listener, so the view ID tells them apart.
		if (v.getId() == R.id.left_button) {
			SPUtil.put("CityID", "1");
			landmark.CityID = 1;
		} else {
			String changeId = (String) v.getTag();
			SPUtil.put("CityID", "" + changeId);
			landmark.CityID = Integer.parseInt(changeId);
		}
		// The landmark is stored with its new CityID before the server calls begin.
		AddressUtil.setCurrentLandmarkInfo(this, landmark);
		startup();
	}

	private void startup() {
		showDialog();
		new Thread() {
			public void run() {
				SharedPreferences preferences = getSharedPreferences(
						"ralsario_advertise_pic_addr", Context.MODE_PRIVATE);
				String picAddr = preferences.getString(
						"ralsario_advertise_pic_addr", "");
				// Download the advertise picture only when its address changed
				if (!TextUtils.equals(picAddr, Globals.instance().picAddress)) {
					String path = getApplicationContext().getFilesDir()
							.getPath();
					try {
						Utils.downLoad(Globals.instance().picAddress, path,
								Globals.instance().picName);
						preferences
								.edit()
								.putString("ralsario_advertise_pic_addr",
										Globals.instance().picAddress).commit();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The show-picture flag is saved whether or not the download succeeded.
				preferences.edit()
						.putBoolean("is_show_pic", Globals.instance().isShowPic)
						.commit();

				List<String> arealist = new ArrayList<String>();
				arealist.add("GetAreaList");

				// Only this area-list result decides success, and a value of 0 counts as success.
				int result = Globals.instance().interactWithServer(arealist,
						null, null);

				List<String> getProfilecommands = new ArrayList<String>();
				getProfilecommands.add("GetProfile");
				getProfilecommands.add("GetAddressList");
				// The result of the profile and address-list call is ignored.
				Globals.instance().interactWithServer(getProfilecommands, null,
						null);

				if (result == 0) {
					myHandler.sendEmptyMessage(1);
				} else {
					Message message = new Message();
					message.what = 2;
					message.arg1 = result;
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		
		// Resuming adds nothing beyond the base class.
		super.onResume();
	}
}
