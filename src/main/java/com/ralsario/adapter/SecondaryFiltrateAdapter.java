/*
 * A ListView adapter for second-level filter entries, showing each entry's name and, when present,
 * its restaurant count. setData replaces the entries and records the category ID. getView reuses
 * row views through a holder kept in the view tag. A row tap logs an analytics event and then
 * passes the category ID and the row position to the FiltrateView listener given at construction.
 */
package com.ralsario.adapter;

import android.content.Context;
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
import com.ralsario.models.SubItems;
import com.ralsario.util.AppUtil;
import com.ralsario.widget.FiltrateView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecondaryFiltrateAdapter extends BaseAdapter {

	class ViewHolder {
		private LinearLayout lay_filtrate;
		private ImageView img_icon;
		private TextView tv_name;
		private TextView tv_num;
		private Button img_to;
	}

	private Context mContext;
	private FiltrateView.MOnItemClickListener onClickListener;
	private List<SubItems> subItems;
	private Map<String, Integer> typeMap;
	/**
	 * Passed back unchanged with every row click, alongside the tapped position.
	 */
	private int typeID;

	@SuppressWarnings("unused")
	private String imageUrl;

	public SecondaryFiltrateAdapter(Context context, FiltrateView.MOnItemClickListener onClickListener) {
		mContext = context;
		this.onClickListener = onClickListener;
		imageUrl = AppUtil.getPublicAllocation().ImageUrl;
		subItems = new ArrayList<SubItems>();
	}

	public void setData(List<SubItems> subItems, Map<String, Integer> typeMap, int typeID) {
		this.subItems.clear();
		this.typeMap = typeMap;
		this.typeID = typeID;
		// Entries are kept only when there are more than two. For example, three entries give
		// three rows, while two, one, null or an empty list leave the adapter with a count of 0.
		if (subItems != null && subItems.size() > 2) {
			this.subItems.addAll(subItems);
		}
	}

	@Override
	public int getCount() {
		return subItems.size();
	}

	@Override
	public Object getItem(int position) {
		return subItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final SubItems info = subItems.get(position);
		// A new view is inflated and its holder stored in the tag only when there is no recycled
		// view; otherwise the holder is read back from the recycled view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filtrate, null);
			holder = new ViewHolder();
			holder.lay_filtrate = (LinearLayout) convertView.findViewById(R.id.lay_filtrate);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.img_to = (Button) convertView.findViewById(R.id.img_to);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon and arrow are hidden on every bind, so a recycled row never keeps an earlier
		// visibility.
		holder.img_icon.setVisibility(View.GONE);
		holder.img_to.setVisibility(View.GONE);
		holder.tv_name.setText(info.SubName);
		// A total of -1 hides the count. Any other value is shown as text, for example 12 becomes
		// "12", and visibility is reset both ways because rows are recycled.
		if (info.RestaurantsTotal == -1) {
			holder.tv_num.setVisibility(View.GONE);
		} else {
			holder.tv_num.setVisibility(View.VISIBLE);
			holder.tv_num.setText(info.RestaurantsTotal + "");
		}
		holder.tv_num.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		holder.tv_num.setTextColor(mContext.getResources().getColor(R.color.font_public_dark));

		holder.lay_filtrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The analytics event is sent with the application instance before the listener is
				// called.
				MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_HomeSiftClass2");
				onClickListener.MonItemClick(typeID, position);
			}
		});

		return convertView;
	}
}
