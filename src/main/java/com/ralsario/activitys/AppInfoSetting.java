/*
 * Shows the UMENG_CHANNEL value from the app's manifest meta-data and lets the user store or clear
 * a manual city and coordinates through SPUtil. The fields are refilled from the stored keys on
 * each open. A toast after each save or clear tells the user the change applies after the app
 * restarts.
 */
package com.ralsario.activitys;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.util.SPUtil;
import com.ralsario.util.ToastUtil;

/**
 * App信息设置
 */
public class AppInfoSetting extends RalsaRioBaseActivity {
	
	private TextView txtInfo;
	private EditText editCity;
	private EditText editLongitude;
	private EditText editLatitude;
	private Button btnClear;
	private Button btnSet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appinfosetting);
		txtInfo = (TextView) findViewById(R.id.txt_info);
		editCity = (EditText) findViewById(R.id.edit_city);
		editLongitude = (EditText) findViewById(R.id.edit_longitude);
		editLatitude = (EditText) findViewById(R.id.edit_latitude);
		btnClear = (Button) findViewById(R.id.btn_clear);
		btnSet = (Button) findViewById(R.id.btn_set);
		// Must run after the views are looked up, since it writes into txtInfo and the three edit
		// fields.
		setAppInfo();
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first empty field is reported, checked in the order city, longitude,
				// latitude, and nothing is saved until all three are filled.
				if (editCity.getText().toString().isEmpty()) {
					ToastUtil.show(AppInfoSetting.this, "请填入城市名称!");
				} else if (editLongitude.getText().toString().isEmpty()) {
					ToastUtil.show(AppInfoSetting.this, "请填入经度!");
				} else if (editLatitude.getText().toString().isEmpty()) {
					ToastUtil.show(AppInfoSetting.this, "请填入纬度!");
				}else{
					//设置为手动设置gps
					SPUtil.put("gpsManualSet", 1);
					// The flag is stored as an int (1 here, 0 on clear), while the city and
					// coordinates are stored as strings exactly as typed.
					SPUtil.put("gpsCityName", editCity.getText().toString());
					SPUtil.put("gpsLongitude", editLongitude.getText().toString());
					SPUtil.put("gpsLatitude", editLatitude.getText().toString());
					ToastUtil.show(AppInfoSetting.this, "设置成功,重启app后生效!",Toast.LENGTH_LONG);
				}
			}
		});
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing resets the fields and the stored keys to the same defaults: an empty
				// city and "0" for both coordinates.
				editCity.setText("");
				editLongitude.setText("0");
				editLatitude.setText("0");
				//设置为不是手动设置gps
				SPUtil.put("gpsManualSet", 0);
				SPUtil.put("gpsCityName", "");
				SPUtil.put("gpsLongitude", "0");
				SPUtil.put("gpsLatitude", "0");
				ToastUtil.show(AppInfoSetting.this, "清除成功,重启app后生效!",Toast.LENGTH_LONG);
			}
		});

	}

	private void setAppInfo(){
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// The channel comes from the manifest meta-data, which is available only because
			// GET_META_DATA is passed above.
			String msg=appInfo.metaData.getString("UMENG_CHANNEL"); 
			txtInfo.setText("渠道名: "+msg);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package only logs the trace; the saved values below still load because
			// they sit outside the try.
			e.printStackTrace();
		}
		editCity.setText(SPUtil.get("gpsCityName"));
		editLongitude.setText(SPUtil.get("gpsLongitude"));
		editLatitude.setText(SPUtil.get("gpsLatitude"));
	}

}
