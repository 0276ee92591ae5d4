/*
 * Binds address rows, each a map whose "label" value is shown, and tells taps from horizontal
 * swipes on each row. A swipe of more than 20 px toggles the row's delete button against its
 * arrow, with a scale animation. A tap hides a shown delete button. When the delete button is
 * hidden, a tap selects the address at the same position in Globals.addressItems, resets the
 * current landmark's AreaId to 0 and calls doOnClick. The delete button stores the row's label in
 * Globals.address and calls doonDelete. setListener must be called before any tap or delete,
 * because both call the listener without a check.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.utils.Globals;
import com.ralsario.util.AddressUtil;

import java.util.ArrayList;
import java.util.Map;

public class AddressListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference. A tap reads Globals.addressItems at the same position, so both lists must
	 * be in the same order.
	 */
	private ArrayList<Map<String, String>> addressArray = null;
	private itemCkeckedListener ckeckedListener;
	/**
	 * These fields are shared by all rows. They hold the x positions of the latest down and up
	 * events; uX is reset when a new gesture goes down.
	 */
	private float dX = 0;
	private float uX = 0;
	protected int backgroundResourceId;
	protected Context frameActivity;

	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView labelTV;
		Button deleteAddressBtn;
		ImageView arrowImg;
	}

	public AddressListAdapter(Context context,
			ArrayList<Map<String, String>> data, int resource) {
		this.context = context;
		this.addressArray = data;
		backgroundResourceId = resource;
		frameActivity = context;
	}

	public int getCount() {
		return addressArray.size();
	}

	public Object getItem(int position) {
		return addressArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every bind resets the row to show the arrow and hide the delete button, so a recycled row
	 * never carries another row's swipe state. New listeners are set each time, so they capture
	 * the current position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.frame_input_list_row, null);
			holder.labelTV = (TextView) convertView.findViewById(R.id.label);
			holder.arrowImg = (ImageView) convertView
					.findViewById(R.id.arrow_img);
			holder.deleteAddressBtn = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.labelTV.setText(addressArray.get(position).get("label"));

		final Button btn_delete = holder.deleteAddressBtn;
		btn_delete.setVisibility(View.GONE);
		final ImageView img_arrow = holder.arrowImg;
		img_arrow.setVisibility(View.VISIBLE);

		// A tap selects the address; a horizontal swipe toggles the delete button
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true on ACTION_DOWN makes Android deliver the later MOVE and UP events
				// of the gesture to this view.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dX = event.getX();
					// A new gesture has no up position yet, so the span check below passes until
					// this gesture toggles the button.
					uX = Float.MAX_VALUE;
					return true;
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					v.setBackgroundResource(R.drawable.ic_list_item_bg);
					uX = event.getX();
					// Movement of at most 20 px counts as a tap. A tap hides a visible delete
					// button, or, if it is hidden, selects Globals.addressItems at this position
					// and clears the current landmark's area.
					if (Math.abs(uX - dX) <= 20) {
						if (btn_delete.getVisibility() == View.VISIBLE) {
							btn_delete.setVisibility(View.GONE);
							img_arrow.setVisibility(View.VISIBLE);
							Animation animationDismiss = AnimationUtils
									.loadAnimation(context, R.anim.scalegone);
							btn_delete.startAnimation(animationDismiss);
							return true;
						} else if (btn_delete.getVisibility() == View.GONE) {
							Globals.instance().address = Globals.instance().addressItems
									.get(position).Address;
							DSAddressItem landmark = AddressUtil.getCurrentLandmarkInfo();
							landmark.AreaId = 0;
							AddressUtil.setCurrentLandmarkInfo(context, landmark);
							ckeckedListener.doOnClick();
							// After a selection, false leaves the UP event unconsumed.
							return false;
						}
					}
					return true;

				} else if (MotionEvent.ACTION_MOVE == event.getAction()) {

					// While the gesture is in progress, uX is Float.MAX_VALUE, so the outer test
					// passes. For example, a down at x 100 and a move to x 125 toggles the button
					// once. Setting dX and uX to 0 then makes the outer test fail for the rest of
					// that gesture, so one swipe toggles only once.
					float mX = event.getX();
					if (Math.abs(uX - dX) > 20) {

						if (Math.abs(mX - dX) > 20) {
							if (btn_delete.getVisibility() == View.GONE) {
								btn_delete.setVisibility(View.VISIBLE);
								img_arrow.setVisibility(View.GONE);
								Animation animationEnlarge = AnimationUtils
										.loadAnimation(context, R.anim.scale);
								btn_delete.startAnimation(animationEnlarge);
							} else if (btn_delete.getVisibility() == View.VISIBLE) {
								btn_delete.setVisibility(View.GONE);
								img_arrow.setVisibility(View.VISIBLE);
								Animation animationDismiss = AnimationUtils
										.loadAnimation(context, R.anim.scalegone);
								btn_delete.startAnimation(animationDismiss);
							}
							dX = 0;
							uX = 0;
							return true;
						}
					}
				}

				// Moves within 20 px of the down position, and any other actions, are left
				// unconsumed.
				return false;
			}

		});

		holder.deleteAddressBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Stores the row's display label, not the Address field that a tap stores.
				Globals.instance().address = addressArray.get(position).get("label");
				ckeckedListener.doonDelete();
			}

		});

		return convertView;
	}

	public void setListener(itemCkeckedListener listener) {
		this.ckeckedListener = listener;
	}

	/**
	 * doOnClick follows a tap that selects an address. doonDelete follows a press on the delete
	 * button.
	 */
	public interface itemCkeckedListener {

		public void doOnClick();

		public void doonDelete();
	}

}
