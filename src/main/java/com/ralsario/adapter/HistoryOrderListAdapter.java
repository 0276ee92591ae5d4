/*
 * Feeds a list view with two kinds of order rows: today's orders, with a status timeline and
 * action buttons, and past orders, with a total and a comment link. addList replaces the data,
 * getItemViewType reports each order's kind, and getView inflates the matching layout, binds its
 * views once into a holder kept as the view's tag, then has the holder's UpdateUI fill it from the
 * order on every call. Today's rows open the order details or comment screens, open the dialer for
 * the delivery or service phone, or send an urge request in the background and show its result in
 * a dialog. Past rows open the details or the comment form.
 */
package com.ralsario.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.ralsario.activitys.OrderComments;
import com.ralsario.activitys.OrderCommentsShow;
import com.ralsario.activitys.OrderDetailsNew;
import com.ralsario.activitys.Server;
import com.ralsario.models.OrderBean;
import com.ralsario.models.utils.Globals;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单与今日购物车订单的适配器
 */
public class HistoryOrderListAdapter extends BaseAdapter {
	
	/**
	 * Used both to inflate status items and to start every activity and dialog the rows launch.
	 */
	private Context context;
	private ArrayList<OrderBean> orderArray;
	private LayoutInflater mInflater;
	/**
	 * Status icons are picked in reverse order (count - 1 - j), capped at the last icon for orders
	 * with more than four status items. With four, item 0 gets orderdone and item 3 gets orderbeginmake.
	 */
	private int[] imags = { R.drawable.orderbeginmake, R.drawable.ordermaking,
			R.drawable.ordermaked, R.drawable.orderdone };
	
	/**
	 * These match the values getItemViewType returns: 0 for today's orders and 1 for past ones.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	
	/**
	 * Shown and dialled on every today row.
	 */
	private String servicePhone ;
	
	public HistoryOrderListAdapter(Context context, String servicePhone){
		this.context = context;
		this.servicePhone = servicePhone;
		this.orderArray = new ArrayList<OrderBean>();
		this.mInflater = LayoutInflater.from(context);
	}
	
	/** 添加数据源 */
	public void addList(ArrayList<OrderBean> array){
		// The items are copied into the adapter's own list, so later changes to the caller's list
		// do not show here. No change notification is sent from this method.
		this.orderArray.clear();
		this.orderArray.addAll(array);
	}

	@Override
	public int getItemViewType(int position) {
		
		 // A recycled view's holder has only the fields for its own layout, so this type must
		 // agree with the layout getView picks; otherwise the other kind's fields would be null
		 // when UpdateUI runs.
		 return orderArray.get(position).isTadayOrder ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		
		// One layout for today's orders and one for past orders.
		return 2;
	}

	@Override
	public int getCount() {
		return orderArray.size();
	}

	@Override
	public Object getItem(int position) {
		return orderArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is logged under the tag "hh", and convertView is returned
		// unchanged, which is null when nothing was recycled.
		try {
			OrderBeanListViewItemHolder holder;
			OrderBean order = orderArray.get(position);
			View view = convertView;
			// 第一次渲染Cell
			if (null == view ) {
				// The row layout follows the order's kind, and it is inflated with no parent.
				if(order.isTadayOrder){
					view = mInflater.inflate(R.layout.frame_cart_list_row, null);
				}else{
					view = mInflater.inflate(R.layout.frame_history_list_item, null);
				}
				
				// Views are looked up once per inflated row and kept in the holder for later
				// binds.
				holder = new OrderBeanListViewItemHolder(context);
				createOrderBeanListViewItemHolder(context, holder, view, order.isTadayOrder);
				view.setTag(holder);
				
			} else {
				// Reuse relies on getItemViewType, so the tagged holder always belongs to a row of
				// the same kind.
				holder = (OrderBeanListViewItemHolder) view.getTag();
			}
			// The row is rebound on every call because a recycled view may still show another
			// order.
			holder.UpdateUI(order);
			return view;
			
		} catch (Exception e) {
			Log.e("hh", "order", e);
			return convertView;
		}
	}
	
	/**
	 * Only the fields for the given kind are filled; the other kind's fields stay null in this
	 * holder.
	 */
	private void createOrderBeanListViewItemHolder(Context context, OrderBeanListViewItemHolder holder, 
			View row, boolean isTadayOrder) {

		// 判断今日订单与历史订单
		if(isTadayOrder){ // 今日订单
			holder.restaurant = (TextView) row.findViewById(R.id.restaurant);
			holder.subtotal = (TextView) row.findViewById(R.id.subtotal);
			holder.deliverTime = (TextView) row.findViewById(R.id.deliverTime);
			holder.txtservicePhone = (TextView) row.findViewById(R.id.servicePhone);
			holder.appraiseButton = (Button) row.findViewById(R.id.car_appraise_button);
			holder.urgent = (Button) row.findViewById(R.id.urgent);
			holder.lay_status = (LinearLayout) row.findViewById(R.id.lay_status);
			holder.todaycart_lay = (LinearLayout) row.findViewById(R.id.todaycart_lay);
		}else{ // 历史订单
			holder.restaurantTV = (TextView) row.findViewById(R.id.restaurant);
			holder.deliverTimeTV=(TextView) row.findViewById(R.id.deliverTime);
			holder.subtotalTV=(TextView) row.findViewById(R.id.subtotal);
			holder.rightImag=(TextView) row.findViewById(R.id.appraise);
			holder.cart_lay = (LinearLayout) row.findViewById(R.id.cart_lay);
		}
	}
	
	/**
	 * Holds one row's views and the context. alertDialog keeps the last dialog shown for an urge
	 * request.
	 */
	class OrderBeanListViewItemHolder {

		Context context;
		AlertDialog alertDialog;

		// for history order
		TextView restaurantTV,deliverTimeTV, subtotalTV;
		TextView rightImag;
		LinearLayout cart_lay;
		// for cart order
		TextView restaurant, subtotal, deliverTime, txtservicePhone;
		Button appraiseButton,urgent;
		LinearLayout lay_status,todaycart_lay;
		
		

		public OrderBeanListViewItemHolder(Context context) {
			this.context = context;
		}

		/**
		 * Every text, visibility and listener is set again on each call, so a recycled row keeps
		 * nothing from the order it showed before.
		 */
		public void UpdateUI(final OrderBean order) {
			// 判断店铺订单
			if(order.isTadayOrder){ // 今日订单
				 
				restaurant.setText(order.RestaurantName);
				
				// The shown total is the order's Subtotal (order list items carry no delivery cost),
				// for example 25.5 gives "25.50". The format follows the default locale.
				subtotal.setText(String.format("%.2f",(order.Subtotal)));
				String data = order.DeliveryTime;
				// DeliveryTime is read as YYYYMMDDhh plus the minutes, giving "YYYY/MM/DD hh:mm".
				// A shorter string is shown as it is.
				if (data.length() >= 10)
					data = data.substring(0, 4)+"/"+data.substring(4, 6)+"/"+data.substring(6, 8)+" "+
						data.substring(8, 10)+":"+data.substring(10);
				deliverTime.setText(data);
				
				//动态的构建订单状态
				final int count = order.OrderStatusItems.size();
				// The timeline is rebuilt on each bind; clearing it first stops items from piling
				// up on a recycled row.
				lay_status.removeAllViews();
				for(int j = 0;j < count;j++){
					
					// A new item view is inflated for each status entry, and no item views are
					// reused.
					View view = LayoutInflater.from(context).inflate(R.layout.cartstatusitem, null);
					ImageView statusimg = (ImageView) view.findViewById(R.id.statusimg);
					ImageView orderlineup = (ImageView) view.findViewById(R.id.orderlineup);
					ImageView orderlinedown = (ImageView) view.findViewById(R.id.orderlinedown);
					// 状态图标按倒序取
					statusimg.setImageResource(imags[Math.min(count - 1 - j, imags.length - 1)]);
					TextView statusTitle = (TextView) view.findViewById(R.id.status);
					TextView statustime = (TextView) view.findViewById(R.id.statustime);
					TextView statusDescription = (TextView) view.findViewById(R.id.status2);
					TextView deliveryPhone = (TextView) view.findViewById(R.id.deliveryPhone);
					// With four items this is item 1; with two or fewer items no phone is shown.
					if(count > 2 && j == count - 3){ // 在倒数第三个状态显示配送电话
						deliveryPhone.setText(order.DeliveryPhone);
					}else{
						deliveryPhone.setText("");
					}
					statusDescription.setText(order.OrderStatusItems.get(j).OrderStatusDescription);
					statusTitle.setText(order.OrderStatusItems.get(j).OrderStatusTitle);
					statustime.setText(order.OrderStatusItems.get(j).OrderStatusTime);
					// Only when there are exactly four items does the first item hide its
					// description and phone.
					if(j == 0 && count == 4){
						statusDescription.setVisibility(View.GONE);
						deliveryPhone.setVisibility(View.GONE);
					}
					// The connector above the first item and below the last item is hidden, so the
					// timeline has open ends. A single item hides both.
					if(j == 0){
						orderlineup.setVisibility(View.INVISIBLE);
					}
					if(j == count - 1){
						orderlinedown.setVisibility(View.INVISIBLE);
						
					}
					deliveryPhone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								
							// ACTION_DIAL only fills in the dialer, and the user still has to
							// place the call.
							Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + order.DeliveryPhone));
							context.startActivity(intent);
						}
					});
					lay_status.addView(view);
				}
				 
				
				// 判断是否已经评价
				if(order.Status == 8){
					if (order.IsComments == 1)
						appraiseButton.setText(R.string.label_cart_appraise_yet);
					else
						appraiseButton.setText(R.string.label_cart_appraise);
					urgent.setVisibility(View.GONE);
					appraiseButton.setVisibility(View.VISIBLE);
				}else{
					urgent.setVisibility(View.VISIBLE);
					appraiseButton.setVisibility(View.GONE);
				}
				 
				// The listener is replaced on each bind, so it always refers to the order bound
				// now.
				todaycart_lay.setOnClickListener(new View.OnClickListener() {
					
					// 传参数给订单详情页面
					OrderBean currentCart = order;
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, OrderDetailsNew.class);
						intent.putExtra("cartID", currentCart.CartID);
						intent.putExtra("is_address_null", true);
						context.startActivity(intent);
					}
				});
				
				// An order that already has comments opens the comment view. Otherwise an
				// analytics event is logged and the comment form opens.
				appraiseButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OrderBean currentCart = order;
						if (currentCart.IsComments == 1) {
							Intent intent = new Intent(context, OrderCommentsShow.class);
							intent.putExtra("commentsOrderID", currentCart.CartID);
							intent.putExtra("restaurantName", currentCart.RestaurantName);
							context.startActivity(intent);
						} else {
							MobclickAgent.onEvent(RalsarioApplication.getInstance(),"Click_CommentButton");
							Intent intent = new Intent(context, OrderComments.class);
							intent.putExtra("commentsOrderID", currentCart.CartID);
							context.startActivity(intent);
						}
							
					}
				});
				
				if (urgent != null) {
					// The cart id is stored on the button and read back at click time, so the
					// click uses the order bound most recently.
					urgent.setTag(order.CartID);
					urgent.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View arg0) {
							// The cart id is put into the shared Globals instance before the
							// request starts; the command list holds only "DoUrgent".
							Globals.instance().cartID = (String) urgent.getTag();
							// The request runs in doInBackground. Its result code is then handled
							// in onPostExecute, which shows a dialog.
							Server thread = new Server(context, context.getResources().getString(R.string.prompt_cart_download_orders)) {
	
								@Override
								protected Integer doInBackground(String... params) {
	
									List<String> commands = new ArrayList<String>();
									commands.add("DoUrgent");
	
									return Globals.instance().interactWithServer(commands, null, null);
								}
	
								@Override
								protected void onPostExecute(Integer error) {
									super.onPostExecute(error);
									// 0 means success. Any other code becomes a message from
									// Globals.error and is shown in a dialog with only an OK
									// button.
									if (error != 0)
										alertDialog = new AlertDialog.Builder(context).setMessage(
											Globals.instance().error(error, context.getResources()))
											.setNegativeButton(context.getResources().getString(R.string.label_ok), null).show();
	
									else
										alertDialog = new AlertDialog.Builder(context)
												.setMessage(context.getResources().getString(R.string.prompt_cart_urgent))
												.setPositiveButton(context.getResources().getString(R.string.label_ok), null).show();
	
								}
							};
							thread.execute("");
						}
					});
				}
				// Every today row shows the same service phone given to the constructor.
				txtservicePhone.setText(servicePhone);
				txtservicePhone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + servicePhone));
						context.startActivity(intent);
					}
				});
				
			}else{ // 显示历史的订单
				rightImag.setVisibility(View.VISIBLE);
				restaurantTV.setText(order.RestaurantName);
				
				String data = order.DeliveryTime;
				if (data.length() >= 10)
					data = data.substring(0, 4)+"/"+data.substring(4, 6)+"/"+data.substring(6, 8)+" "+
						data.substring(8, 10)+":"+data.substring(10);
				deliverTimeTV.setText(data);
				// For example, a Subtotal of 25.5 shows as "¥25.50".
				subtotalTV.setText("¥"+String.format("%.2f",(order.Subtotal)));
				// The comment link is hidden once the order has comments.
				rightImag.setVisibility(order.IsComments == 1 ? View.GONE:View.VISIBLE);
				rightImag.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						OrderBean currentCart = order;
						MobclickAgent.onEvent(RalsarioApplication.getInstance(),"Click_CommentButton");
						Intent intent = new Intent(context, OrderComments.class);
						intent.putExtra("commentsOrderID", currentCart.CartID);
						context.startActivity(intent);
					}
				});
				// Opens the same details screen with the same extras as a today row.
				cart_lay.setOnClickListener(new View.OnClickListener() {
					// 传参数给订单详情页面
					OrderBean currentCart = order;
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, OrderDetailsNew.class);
						intent.putExtra("cartID", currentCart.CartID);
						intent.putExtra("is_address_null", true);
						context.startActivity(intent);
					}
				});
			}
			
		}
	}
}
