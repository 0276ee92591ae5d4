/*
 * Shows the firstsetpaypassward_activity layout and adds no behaviour beyond the base activity.
 */
package com.ralsario.activitys;

import android.os.Bundle;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;

public class FirstSetPayPassword extends RalsaRioBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstsetpaypassward_activity);
	}

}
