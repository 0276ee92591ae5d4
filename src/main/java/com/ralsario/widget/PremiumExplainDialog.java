/*
 * Shows a modal dialog that lists delivery cost rules and closes with an OK button. Each rule
 * appears as a numbered bold title followed by its content text. The rules come from the
 * constructor. onCreate binds the views, wires the button, and then builds two TextViews per rule
 * inside the bound LinearLayout.
 */
package com.ralsario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralsario.R;
import com.ralsario.util.DensityUtils;
import com.ralsario.models.DeliveryCostRules;

import java.util.ArrayList;
import java.util.List;

public class PremiumExplainDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    @Bind(R.id.ll_premium_explain)
    LinearLayout llPremiumExplain;
    @Bind(R.id.btn_ok)
    Button btnOk;
    private List<DeliveryCostRules> deliveryCostRules;

    public PremiumExplainDialog(Activity context,ArrayList<DeliveryCostRules> rules) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.deliveryCostRules = rules;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    private void initData() {
        // A null or empty rule list adds nothing, leaving the container as the layout defines it.
        if(deliveryCostRules != null && deliveryCostRules.size() > 0){
            for (int i = 0; i < deliveryCostRules.size(); i++) {
                DeliveryCostRules deliveryCostRules1 = deliveryCostRules.get(i);
                TextView tvTitle = new TextView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each title gets 15 dp of space above it and its content only 3 dp, so the titles
                // mark the gaps between rules.
                layoutParams.setMargins(0, DensityUtils.dip2px(15),0,0);
                tvTitle.setLayoutParams(layoutParams);
                tvTitle.setTextSize(17);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.new_main_font_color));
                // Numbering starts at 1, so the first rule reads 1.Title.
                tvTitle.setText((i + 1) + "." + deliveryCostRules1.Title);
                // Fake bold thickens the stroke through the text paint instead of changing the
                // typeface.
                tvTitle.getPaint().setFakeBoldText(true);
                llPremiumExplain.addView(tvTitle);
                TextView tvContent = new TextView(mContext);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(0,DensityUtils.dip2px(3),0,0);
                tvContent.setLayoutParams(layoutParams1);
                tvContent.setTextSize(14);
                tvContent.setTextColor(mContext.getResources().getColor(R.color.new_main_font_color));
                tvContent.setText(deliveryCostRules1.Content);
                llPremiumExplain.addView(tvContent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_premium_explain);
        ButterKnife.bind(this);
        btnOk.setOnClickListener(this);
        // initData needs llPremiumExplain, so it runs only after bind.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                cancel();
                break;
        }
        // Unbinding runs for every click that reaches here, after the dialog is cancelled.
        ButterKnife.unbind(this);
    }

    @Override
    public void show() {
        // Skips showing when the owning activity is finishing.
        if(!mContext.isFinishing()){
            super.show();
        }
    }
}
