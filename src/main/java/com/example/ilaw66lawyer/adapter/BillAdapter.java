/*
 * Shows Bill records as rows of the item_bill layout, each row carrying the draw time, amount and
 * status text. The adapter keeps the list it is given by reference, and the one-argument
 * notifyDataSetChanged replaces that list before the usual redraw.
 */
package com.example.ilaw66lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.entity.Bill;

import java.util.ArrayList;

public class BillAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Bill> list;

	public BillAdapter(Context context, ArrayList<Bill> list) {
		this.context = context;
		this.list = list;
	}

	public void notifyDataSetChanged(ArrayList<Bill> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A layout is inflated only when the ListView offers no recycled row; a recycled row
			// keeps its views and just gets new texts below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false);
		}
		Bill bill = list.get(position);
		((TextView) convertView.findViewById(R.id.cash_out_time)).setText(bill.getDrawTimeString());
		((TextView) convertView.findViewById(R.id.money)).setText(bill.getAmount());
		((TextView) convertView.findViewById(R.id.state)).setText(bill.getStatusText());
		return convertView;
	}
}
