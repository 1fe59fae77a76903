/*
 * Supplies item_card cells for a grid of single-choice answers, one cell per string in the list
 * passed in. A cell gets the selected background and white text when its entry is non-null, and
 * the unselected background with lanse text when the entry is null. The cell's TextView is cached
 * in ViewHorld as the view tag.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.myapp.youhu.R;

import java.util.ArrayList;

public class AnswerDanAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> listData_Dan;

	public AnswerDanAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.listData_Dan = list;
	}

	@Override
	public int getCount() {
		return listData_Dan.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorld horld = null;
		if (convertView == null) {
			horld = new ViewHorld();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_card, null);
			horld.select_dan = (TextView) convertView
					.findViewById(R.id.select_display);
			convertView.setTag(horld);
		} else {
			horld = (ViewHorld) convertView.getTag();
		}
		// Styling runs for every cell, the recycled ones too, so each shows its own position.
		if (listData_Dan != null) {
			for (int i = 0; i < listData_Dan.size(); i++) {
				// Every pass reads the entry at position, so the style applied is the same as a
				// single check of that entry.
				String str = listData_Dan.get(position);
				if (str != null) {
					horld.select_dan
							.setBackgroundResource(R.drawable.card_xunzhong);
					horld.select_dan.setTextColor(context.getResources().getColor(R.color.bgWhite));
				} else {
					horld.select_dan
							.setBackgroundResource(R.drawable.card_weixunzhong);
					horld.select_dan.setTextColor(context.getResources().getColor(R.color.lanse));
				}
			}
		}
		return convertView;
	}

	class ViewHorld {
		private TextView select_dan;
	}
}
