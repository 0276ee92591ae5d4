/*
 * Feeds filter options into rows of R.layout.item_filtrate, and each row's look depends on a mode
 * flag and a selected type id. setData sets the mode and the selected id and replaces the
 * adapter's own item list. getView builds each row's label, count badge, icon URL and colours from
 * the item, and from whether its TypeID matches the selected id. A tap logs an analytics event
 * chosen by the flag and the item name. For the two personal entries it opens Login when the
 * session is not logged in, and it then reports the row position to the listener given at
 * construction.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.Login;
import com.ralsario.models.Filtrate;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;
import com.ralsario.util.ImageLoaderOptionsUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.widget.FiltrateView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选
 */
public class FiltrateAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned by the adapter; setData clears it and addAll's into it, so later adds or removes on
	 * the caller's list do not change the rows.
	 */
	private List<Filtrate> filtrates;
	/**
	 * 0:分类 1：排序 2:特色
	 */
	private int Flag;
	/**
	 * Base prefix read once at construction; the item's Icon or SelectedIcon name is appended to
	 * it to form the image URL.
	 */
	private String imageUrl;
	private FiltrateView.MOnItemClickListener onClickListener;
	/**
	 * The row whose TypeID equals this value is drawn as selected; only setData changes it.
	 */
	private int typeId;

	public FiltrateAdapter(Context mContext,
			FiltrateView.MOnItemClickListener onClickListener) {
		this.mContext = mContext;
		this.onClickListener = onClickListener;
		imageUrl = AppUtil.getPublicAllocation().ImageUrl;
		filtrates = new ArrayList<Filtrate>();
	}

	/**
	 * Sets mode, items and selection in one call; a null list leaves the adapter empty. It does
	 * not call notifyDataSetChanged itself.
	 */
	public void setData(int Flag, List<Filtrate> filtrates, int typeId) {
		this.Flag = Flag;
		this.filtrates.clear();
		this.typeId = typeId;
		if (filtrates != null) {
			this.filtrates.addAll(filtrates);
		}
	}

	@Override
	public int getCount() {
		return filtrates.size();
	}

	@Override
	public Object getItem(int position) {
		return filtrates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Filtrate item = filtrates.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_filtrate, null);
			holder = new ViewHolder();
			holder.lay_filtrate = (LinearLayout) convertView
					.findViewById(R.id.lay_filtrate);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.img_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.img_to = (Button) convertView.findViewById(R.id.img_to);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// In modes other than 0 the total goes into the label instead of the badge. For example,
		// Name "Rating" with RestaurantsTotal 12 gives "Rating(12)" in mode 1, but just "Rating"
		// in mode 0. A total of -1 means no count is shown in either mode.
		holder.tv_name.setText(item.Name
				+ (Flag != 0 && item.RestaurantsTotal != -1 ? "("
						+ item.RestaurantsTotal + ")" : ""));
		// The separate number badge is used only in mode 0, and every other case hides it so a
		// recycled row never keeps an old number.
		if (Flag == 0 && item.RestaurantsTotal != -1) {
			holder.tv_num.setVisibility(View.VISIBLE);
			holder.tv_num.setText(item.RestaurantsTotal + "");
		} else {
			holder.tv_num.setVisibility(View.GONE);
		}
		// 判断是否是选中项
		String iconUrl;
		// Both the selected and unselected branches set text colour, background and icon, because
		// convertView may come from a row with the other state.
		if (item.TypeID == typeId) {
			holder.tv_name.setTextColor(mContext.getResources().getColor(
					R.color.color_public_red));
			holder.lay_filtrate.setBackgroundColor(mContext.getResources()
					.getColor(R.color.color_public_white));
			iconUrl = imageUrl + item.SelectedIcon;
		} else {
			holder.tv_name.setTextColor(mContext.getResources().getColor(
					R.color.font_public_dark));
			if (Flag == 0) {
				holder.lay_filtrate.setBackgroundColor(mContext.getResources()
						.getColor(R.color.color_public_light_gray));
			} else {
				holder.lay_filtrate.setBackgroundColor(mContext.getResources()
						.getColor(R.color.transparent));
			}
			holder.tv_num.setTextColor(mContext.getResources().getColor(
					R.color.font_public_white));
			iconUrl = imageUrl + item.Icon;
		}
		// Visibility depends on Icon alone. A selected item with an empty Icon shows no image even
		// if SelectedIcon is set.
		if (TextUtils.isEmpty(item.Icon)) {
			holder.img_icon.setVisibility(View.GONE);
		} else {
			holder.img_icon.setVisibility(View.VISIBLE);
			// Asks the image utility for a 70 by 70 variant of the chosen icon URL before loading
			// it into the row.
			String handleUrl = ImageLoaderUtil.addSize2Url(iconUrl, 70, 70);
			ImageLoaderUtil.display(handleUrl,
					holder.img_icon, ImageLoaderOptionsUtil.getFiltrateOptions(0));
		}
		// The arrow appears only with three or more sub items. INVISIBLE rather than GONE keeps
		// its space, so labels stay aligned.
		if (item.SubItems != null && item.SubItems.size() > 2) {
			holder.img_to.setVisibility(View.VISIBLE);
		} else {
			holder.img_to.setVisibility(View.INVISIBLE);
		}
		// A new listener is attached on every bind so that the captured item and position belong
		// to the row now shown, not to the recycled one.
		holder.lay_filtrate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Flag == 0) {
					MobclickAgent.onEvent(RalsarioApplication.getInstance(),
							"Click_HomeSiftClass1");
				} else if (Flag == 1) {
					MobclickAgent.onEvent(RalsarioApplication.getInstance(),
							"Click_HomeSiftSort");
				} else if (Flag == 2) {
					MobclickAgent.onEvent(RalsarioApplication.getInstance(),
							"Click_HomeSiftDiscount");
				}
				// 统计 我的收藏
				if (TextUtils.equals(item.Name, "我的收藏")) {
					MobclickAgent.onEvent(RalsarioApplication.getInstance(),
							"Sift_ClickMyFavor");
					// 统计 我的好评
				} else if (TextUtils.equals(item.Name, "我的好评")) {
					MobclickAgent.onEvent(RalsarioApplication.getInstance(),
							"Sift_ClickMyFiveStar");
				}
				// Starting Login does not stop the callback below, so the listener is still told
				// of the tap while Login opens.
				if ((TextUtils.equals(item.Name, "我的收藏") || TextUtils.equals(
						item.Name, "我的好评"))
						&& !RalsaRioSession.getInstance().isLogined) {
					Intent intent = new Intent(mContext, Login.class);
					intent.putExtra("is_show_left", true);
					mContext.startActivity(intent);
				}
				onClickListener.MonItemClick(position, 0);
			}
		});
		return convertView;
	}

	/**
	 * Caches the view lookups and is stored as the row's tag.
	 */
	class ViewHolder {
		private LinearLayout lay_filtrate;
		private ImageView img_icon;
		private TextView tv_name;
		private TextView tv_num;
		private Button img_to;
	}
}
