/*
 * Shows invoice entries in a list, each row with its content text and a selection image, where at
 * most one position is marked. addlist replaces the entries and setselect picks the marked
 * position; neither asks the list to redraw. getView reuses rows through a holder kept in the view
 * tag.
 */
package com.ralsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.models.Invoices;

import java.util.ArrayList;

public class InvoiceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Invoices> invoiceItemList;
	/**
	 * -1 marks no row, since valid positions start at 0.
	 */
	private int select = -1;

	public InvoiceAdapter(Context context) {
		this.context = context;
		invoiceItemList = new ArrayList<Invoices>();
	}

	public void addlist(ArrayList<Invoices> invlist) {
		// Clearing first makes addlist replace rather than append, copying entries into the
		// adapter's own list.
		invoiceItemList.clear();
		invoiceItemList.addAll(invlist);
	}

	public void setselect(int position) {
		select = position;
	}

	@Override
	public int getCount() {
		return invoiceItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return invoiceItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Invoices invoiceItem = invoiceItemList.get(position);
		Invoiceholder holder;

		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.invoice_input_list_row,
					parent, false);

			holder = new Invoiceholder();
			holder.selectimg = (ImageView) convertView
					.findViewById(R.id.selectimg);
			holder.mtxt = (TextView) convertView.findViewById(R.id.mtxt);
			convertView.setTag(holder);
		} else {
			holder = (Invoiceholder) convertView.getTag();

		}

		// Set on every bind because a recycled row keeps the selected state of its previous
		// position.
		if (select == position) {
			holder.selectimg.setSelected(true);
		} else {
			holder.selectimg.setSelected(false);
		}
		holder.mtxt.setText(invoiceItem.Content);
		return convertView;
	}

	class Invoiceholder {
		ImageView selectimg;
		TextView mtxt;
	}

}
