/*
 * Shows a dialog describing one business from a BusinessDetails object: its name, one rounded
 * coloured badge row per tag, a line chosen from the restaurant type, and a packaging-fee and
 * remark line. All views are filled once in onCreate from the object given to a constructor. The
 * close icon is wired to this dialog as its click listener and dismisses it. The stored Context is
 * used to inflate tag rows and read colours and strings.
 */
package com.ralsario.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.Tags;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;

/**
 * 商家公告
 */
public class NoticeDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	/**
	 * Read only in onCreate, so changes made to the object before the dialog is first created
	 * still appear.
	 */
	private BusinessDetails businessDetails;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The only id handled, since onCreate registers this dialog on the close icon alone.
		case R.id.dialog_notice_close_icon: // 关闭dialog
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public NoticeDialog(Context context, BusinessDetails businessDetails) {
		super(context);
		mContext = context;
		this.businessDetails = businessDetails;
	}

	/**
	 * theme is passed to Dialog as its style resource.
	 */
	public NoticeDialog(Context context, int theme, BusinessDetails businessDetails) {
		super(context, theme);
		mContext = context;
		this.businessDetails = businessDetails;
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice);
		// Applies the DialogAnimation style to this dialog's window for its show and hide
		// transitions.
		getWindow().setWindowAnimations(R.style.DialogAnimation);
		ScrollView view = (ScrollView) findViewById(R.id.dialog_notice_scrollView);
		LinearLayout tag_title_ll = (LinearLayout) findViewById(R.id.tag_title_ll);
		LinearLayout restaurant_info_title_ll = (LinearLayout) findViewById(R.id.restaurant_info_title_ll);
		LinearLayout tag_ll = (LinearLayout) findViewById(R.id.tag_ll);
		LinearLayout restaurant_info_ll = (LinearLayout) findViewById(R.id.restaurant_info_ll);
		TextView restaurant_name = (TextView) findViewById(R.id.restaurant_name);

		// 餐厅名
		if (businessDetails != null && !TextUtils.isEmpty(businessDetails.Name)) {
			restaurant_name.setText(businessDetails.Name);
		}

		// Tag section: the title row is shown and one inflated notice_item_layout per tag is
		// appended to tag_ll in list order; with no tags the title row is gone.
		if (businessDetails.Tags != null && businessDetails.Tags.size() != 0) {
			// 店铺简介
			tag_title_ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < businessDetails.Tags.size(); i++) {
				Tags tags = businessDetails.Tags.get(i);
				View notice_item_layout = View.inflate(mContext, R.layout.notice_item_layout, null);
				TextView icon = (TextView) notice_item_layout.findViewById(R.id.icon);
				TextView content = (TextView) notice_item_layout.findViewById(R.id.content);
				// RoundRectShape takes eight radii, an x and y value for each of the four corners,
				// so every corner gets a 5dp radius; the null inset and inner radii give a filled
				// shape with no hole.
				float r1 = DensityUtils.dip2px(5);
				float r2 = DensityUtils.dip2px(5);
				float r3 = DensityUtils.dip2px(5);
				float r4 = DensityUtils.dip2px(5);
				float r5 = DensityUtils.dip2px(5);
				float r6 = DensityUtils.dip2px(5);
				float r7 = DensityUtils.dip2px(5);
				float r8 = DensityUtils.dip2px(5);
				float[] outerR = new float[] { r1, r2, r3, r4, r5, r6, r7, r8 };
				Shape shape = new RoundRectShape(outerR, null, null);
				ShapeDrawable drawable = new ShapeDrawable(shape);
				// The hex text is parsed as a number and 16777216 is subtracted; for "#FF0000"
				// that is 16711680 - 16777216 = -65536, which as an int is 0xFFFF0000, the same
				// red with full alpha.
				int iconColor = Integer.parseInt(tags.Color.replace("#", ""), 16) - 16777216;
				drawable.getPaint().setColor(iconColor);
				drawable.getPaint().setStyle(Paint.Style.FILL);
				icon.setBackgroundDrawable(drawable);
				icon.setTextColor(mContext.getResources().getColor(R.color.color_public_white));

				icon.setText(tags.Name);
				content.setText(tags.Description);
				tag_ll.addView(notice_item_layout);
			}
		} else {
			tag_title_ll.setVisibility(View.GONE);
		}

		// 特色
		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(20));
		lp.setMargins(DensityUtils.dip2px(15), DensityUtils.dip2px(12), 0, DensityUtils.dip2px(10));
		tv.setLayoutParams(lp);
		tv.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
		int restaurantType = AppUtil.getRestaurantType(businessDetails);
		if (restaurantType != 0) {
			// Each of 1 to 4 picks a label; 1, 2, and 3 with a nonzero IntervalDayNum append
			// DeliveryCopy after a full-width comma. Any other nonzero value leaves tv empty, yet
			// it is still added.
			switch (restaurantType) {
			case 4:
				tv.setText(mContext.getResources().getString(R.string.label_restaurant_state_2));
				break;
			case 2:
				tv.setText(mContext.getResources().getString(R.string.label_restaurant_state_1) + "，"
						+ businessDetails.DeliveryCopy);
				break;
			case 3:
				if (businessDetails.IntervalDayNum == 0) {
					// 默认为仅支持预定
					tv.setText(mContext.getResources().getString(R.string.label_support_pre_order));
				} else {
					tv.setText(mContext.getResources().getString(R.string.label_support_pre_order) + "，"
							+ businessDetails.DeliveryCopy);
				}
				break;
			case 1:
				tv.setText(mContext.getResources().getString(R.string.label_restaurant_state_3) + "，"
						+ businessDetails.DeliveryCopy);
				break;
			}
			restaurant_info_ll.addView(tv);
		}

		// 配送信息 包装费等
		TextView tv2 = new TextView(mContext);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(DensityUtils.dip2px(15), DensityUtils.dip2px(10), 0, DensityUtils.dip2px(10));
		tv2.setLayoutParams(lp2);
		// Each line's spacing becomes its height times 1.5 plus 15dp in pixels.
		tv2.setLineSpacing(DensityUtils.dip2px(15), 1.5f);
		tv2.setTextColor(mContext.getResources().getColor(R.color.color_public_white));
		StringBuffer buffer = new StringBuffer(500);
		// At most one packaging text is appended. Policy 0 splits on whether PackagingParameter is
		// zero, and policies 1 and 2 have their own strings. Any other policy adds none. For fixed
		// and rate the parameter fills the format's placeholder.
		if (businessDetails.PackagingCostPolicy == 0 && businessDetails.PackagingParameter == 0) {
			// 餐厅不收取包装费
			buffer.append(mContext.getResources().getString(R.string.format_packaging_policy_none));
		}

		if (businessDetails.PackagingCostPolicy == 0 && businessDetails.PackagingParameter != 0) {
			buffer.append(String.format(mContext.getResources().getString(R.string.format_packaging_policy_fixed),
					businessDetails.PackagingParameter));
		}
		if (businessDetails.PackagingCostPolicy == 1) {
			buffer.append(String.format(mContext.getResources().getString(R.string.format_packaging_policy_rate),
					businessDetails.PackagingParameter));
		}
		if (businessDetails.PackagingCostPolicy == 2) {
			buffer.append(mContext.getResources().getString(R.string.format_packaging_policy_real));
		}
		// The remark is trimmed and prefixed with a semicolon; with no policy text before it, the
		// line starts with ';'.
		if (businessDetails.Remark != null && businessDetails.Remark.trim().length() != 0) {
			buffer.append(String.format(";%s", businessDetails.Remark.trim()));
		}
		// The title row is never hidden here: with both texts empty it keeps the visibility given
		// in dialog_notice.
		if (!TextUtils.isEmpty(buffer) || !TextUtils.isEmpty(tv.getText().toString())) {
			//商家到家特色或商家备注只要有一个就显示商家信息栏
			restaurant_info_title_ll.setVisibility(View.VISIBLE);
		}
		tv2.setText(buffer);
		restaurant_info_ll.addView(tv2);
		ImageView dialog_notice_close_icon = (ImageView) findViewById(R.id.dialog_notice_close_icon);
		dialog_notice_close_icon.setOnClickListener(this);
	}
}
