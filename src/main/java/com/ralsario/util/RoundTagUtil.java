/*
 * Builds RestaurantTagView tag badges for a business. setTags gives the tag a rounded background
 * filled with the tag's hex colour, then applies the text styling and layout. When the tag has a
 * URL and the caller allows it, the badge shows an arrow and opens the URL in the web activity on
 * click. It goes to the login screen first if the tag requires login and the session is not logged
 * in. getTagIconText reduces a tag name to a short icon text.
 */
package com.ralsario.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsario.R;
import com.ralsario.activitys.RalsaRioWebActivity;
import com.ralsario.activitys.Login;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.Tags;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.widget.RestaurantTagView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoundTagUtil {
	/**
	 * Returns null when the context is null. tvColor is a colour resource id; a tvSize or margin
	 * of 0 keeps the view's default, and a null lp keeps the existing layout params.
	 */
	public static RestaurantTagView setTags(final Context mContext,int tvColor,int tvSize,int margin,LinearLayout.LayoutParams lp,Tags tags,BusinessDetails busi,boolean isVisibility) {
		if (null == mContext)
			return null;
		int iconColor = 0;
		// tags.Color is expected as "#" plus six hex digits. For example, "#FF8800" parses to
		// 0xFF8800, so status 2 gives the translucent 0xAAFF8800 and any other status gives the
		// opaque 0xFFFF8800. Adding the alpha works like OR only while the parsed value fits in 24
		// bits.
		if (busi.RestaurantStatus == 2) {
			iconColor = 0xAA000000+Integer.parseInt(tags.Color.replace("#", ""),16);
		} else {
			iconColor = 0xFF000000+Integer.parseInt(tags.Color.replace("#", ""),16);
		}
		final RestaurantTagView tagView = new RestaurantTagView(mContext);
		// 圆角化的标签
		float outerR[] = new float[] { DensityUtils.dip2px(5), DensityUtils.dip2px(5),
				DensityUtils.dip2px(5), DensityUtils.dip2px(5),
				DensityUtils.dip2px(5), DensityUtils.dip2px(5),
				DensityUtils.dip2px(5), DensityUtils.dip2px(5) };
		RectF inset = null;
		float[] innerR = null;
		RoundRectShape rr = new RoundRectShape(outerR, inset, innerR);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(iconColor);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		tagView.setTagTextColor(mContext.getResources().getColor(R.color.color_public_white));
		tagView.setContentTextColor(mContext.getResources().getColor(tvColor));
		if (tvSize!=0) {
			tagView.setContentTextSize(tvSize);
		}
		if (margin!=0) {
			tagView.setContentMargin(margin);
		}
		tagView.showData(tags);
		tagView.setTagName(tags.Name);
		tagView.setIconPadding(DensityUtils.dip2px(2), DensityUtils.dip2px(1), DensityUtils.dip2px(2), DensityUtils.dip2px(1));
		tagView.setTagBackground(drawable);
		if (lp!=null) {
			tagView.setLayoutParams(lp);
		}
		if(!TextUtils.isEmpty(tags.URL)&&isVisibility){
			tagView.setArrowVisibility(View.VISIBLE);
			final String url = tags.URL;
			final String title = tags.Description;
			// The Login value is turned into a string so it can be compared with "1".
			final String isneedLogin = tags.Login + "";
			tagView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The login screen gets the same url and title extras as the web activity,
					// plus is_show_left.
					if (!RalsaRioSession.getInstance().isLogined
							&& TextUtils.equals(isneedLogin, "1")) {
						Intent intent = new Intent(mContext, Login.class);
						intent.putExtra("is_show_left", true);
						intent.putExtra("url", url);
						intent.putExtra("title", title);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								RalsaRioWebActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", title);
						mContext.startActivity(intent);
					}
				}
			});			
		}
		return tagView;
	}
	/**
	 * Returns "" for an empty name. Otherwise it looks at the first character. A single CJK
	 * ideograph (U+4E00 to U+9FA5) or an ASCII letter is returned alone, and a leading digit
	 * returns the whole run of leading digits. Anything else gives "". For example, "12x" gives
	 * "12", "Abc" gives "A" and "#a" gives "".
	 */
	private static String getTagIconText(String name) {
		if (TextUtils.isEmpty(name))
			return "";
		// Each character becomes its own string, so every pattern must match the whole character.
		final String[] nStr = new String[name.length()];
		for (int i = 0; i < name.length(); i++) {
			nStr[i] = String.valueOf(name.charAt(i));
		}
		final Pattern pCStr = Pattern.compile("[\\u4e00-\\u9fa5]+");
		final Pattern pNum = Pattern.compile("[0-9]+");
		final Pattern pEStr = Pattern.compile("[a-zA-Z]+");
		final StringBuilder sb = new StringBuilder();
		Matcher m1 = pCStr.matcher(nStr[0]);
		Matcher m2 = pNum.matcher(nStr[0]);
		Matcher m3 = pEStr.matcher(nStr[0]);
		if (m1.find() && m1.group(0).equals(nStr[0])) {
			sb.append(nStr[0]);
		} else if (m2.find() && m2.group(0).equals(nStr[0])) {
			for (int i = 0; i < nStr.length; i++) {
				m2 = pNum.matcher(nStr[i]);
				if (m2.find() && m2.group(0).equals(nStr[i])) {
					sb.append(nStr[i]);
				} else {
					break;
				}
			}
		} else if (m3.find() && m3.group(0).equals(nStr[0])) {
			sb.append(nStr[0]);
		}
		return sb.toString();
	}
}
