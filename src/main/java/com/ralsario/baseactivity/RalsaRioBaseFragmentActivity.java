package com.ralsario.baseactivity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.ralsario.network.JSONRequestManager;

public class RalsaRioBaseFragmentActivity extends AppCompatActivity {

    private Context context;

    protected void setContenxt(Context context) {
        this.context = context;
    }

    /**
     * Same cleanup as RalsaRioBaseActivity: requests keyed to this activity are cancelled before
     * destruction.
     */
    protected void onDestroy() {
        JSONRequestManager.cancelAll(this);
        super.onDestroy();
    }

}
