/*
 * Supplies item_card_duo cells for a multiple-choice answer grid, with the cell's TextView cached
 * in Hordle as the view tag. The cell count is fixed rather than taken from any list. Styling
 * reads listData_Duo: a non-null entry gives the duo_yes background and white text, and a null
 * entry gives the duo_no background and orange text.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talneren.myapp.youhu.R;

import java.util.ArrayList;

// 多选题GridView
public class AnswerDuoAdapter extends BaseAdapter {
	private Context context;
	// 多选题控件的集合
	private ArrayList<String> listData_Duo;

	public AnswerDuoAdapter(Context context, ArrayList<String> list, GridView gv) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count does not depend on the constructor's list, so positions 0 to 9 are requested.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call, but it is replaced by the tag's holder when a view
		// is recycled.
		Hordle horlder = new Hordle();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_card_duo, null);
			horlder.select_display = (TextView) convertView
					.findViewById(R.id.select_display);
			convertView.setTag(horlder);
		} else {
			horlder = (Hordle) convertView.getTag();
		}
		// Styling happens for every cell, the recycled ones too, when the list is non-null.
		if (listData_Duo != null) {
			// listData_Duo must hold at least ten entries, because getCount reports ten cells
			// whatever the list's size.
			String str = listData_Duo.get(position);
			if (str != null) {
				horlder.select_display
						.setBackgroundResource(R.drawable.duo_yes_singleselection);
				horlder.select_display.setTextColor(context.getResources().getColor(R.color.bgWhite));
			} else {
				horlder.select_display
						.setBackgroundResource(R.drawable.duo_no_singleselection);
				horlder.select_display.setTextColor(context.getResources().getColor(R.color.orange));
			}
		}
		return convertView;
	}

	class Hordle {
		private TextView select_display;
	}
}
