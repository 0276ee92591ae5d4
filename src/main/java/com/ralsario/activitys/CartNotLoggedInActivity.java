/*
 * Shows the cart screen for a user who is not logged in. onCreate inflates the layout, binds views
 * through ButterKnife, hides both header buttons, sets a plain cart title and wires the login
 * button. Tapping that button opens LoginActivity flagged as coming from here, while the back key
 * asks to quit instead of closing the screen.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.widget.PublicDialog;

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

    protected int getLayoutId() {
        return R.layout.activity_cart_not_logged_in;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, since binding looks up views in the
        // inflated layout and fails on any that are missing.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
        bindListeners();
    }

    private void initViews() {
        rightButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        title.setText(R.string.cart_title);
        // Passing four nulls removes any left, top, right or bottom drawable the shared title view
        // may carry.
        title.setCompoundDrawables(null, null, null, null);
    }

    private void bindListeners() {
        mShowLoginBtn.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                Intent intent = new Intent(CartNotLoggedInActivity.this, LoginActivity.class);
                // The boolean extra lets LoginActivity tell that login was started from this
                // screen.
                intent.putExtra("is_from_cart_not_logged_in", true);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here: the dialog's left callback clears the image loader's
            // memory and ends the process with System.exit(0), its right callback does nothing,
            // and returning true keeps the default back handling from finishing the activity.
            DialogUtil.showAlertDialog(this, getString(R.string.prompt_quit), getString(R.string.label_yes),
                    getString(R.string.label_no), new PublicDialog.OnButtonClickListener() {
                        @Override public void onRightClick() {
                        }

                        @Override public void onLeftClick() {
                            ImageLoaderUtil.clerMemory();
                            System.exit(0);
                        }
                    });
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
