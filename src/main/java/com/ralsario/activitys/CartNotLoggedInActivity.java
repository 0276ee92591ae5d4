package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.utils.RalsaRioUtils;

/**
 * 在购物车页面未登录情况下的页面显示
 */
public class CartNotLoggedInActivity extends RalsaRioBaseActivity implements View.OnClickListener {

    @Bind(R.id.leftButton)
    ImageView leftButton;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right_button)
    ImageView rightButton;
    @Bind(R.id.login)
    Button mShowLoginBtn;

    @Override protected int getLayoutId() {
        return R.layout.activity_cart_not_logged_in;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
    }

    private void initViews() {
        rightButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        title.setText(R.string.cart_title);
        title.setCompoundDrawables(null, null, null, null);
    }

    private void bindListeners() {
        mShowLoginBtn.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                Intent intent = new Intent(CartNotLoggedInActivity.this, LoginActivity.class);
                intent.putExtra("is_from_cart_not_logged_in", true);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            RalsaRioUtils.handleBackKey(this);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
