/*
 * Base activity whose onDestroy calls JSONRequestManager.cancelAll with this activity before the
 * superclass destroy runs.
 */
package com.ralsario.baseactivity;

import android.app.Activity;
import android.content.Context;

import com.ralsario.network.JSONRequestManager;

public class RalsaRioBaseActivity extends Activity{

	private Context context;

	protected void setContenxt(Context context) {
		this.context = context;
	}

	protected void onDestroy() {
		JSONRequestManager.cancelAll(this);
		super.onDestroy();
	}

}
