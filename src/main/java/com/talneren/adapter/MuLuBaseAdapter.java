/*
 * Builds a catalogue from MuLuBean items using three row kinds chosen by each bean's type. Types 1
 * and 2 show a title in activity_jie, and every other type shows a lesson row in activity_muluitem
 * with an icon and a name. setSeclection records the lesson currently playing. getView gives that
 * row lanse text and the playingnow background, while other lesson rows get btn_pause and
 * viewColor3. Each row kind keeps its own holder in the view tag.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.MuLuBean;
import com.talneren.myapp.youhu.R;

import java.util.ArrayList;

public class MuLuBaseAdapter extends BaseAdapter {
	private ArrayList<MuLuBean> beanList;
	private Context context;
	/**
	 * A value of -1 matches no position, so no lesson row is highlighted until setSeclection is
	 * called.
	 */
	private int clickTemp = -1;

	public MuLuBaseAdapter(Context mContext, ArrayList<MuLuBean> mList) {
		this.beanList = mList;
		this.context = mContext;
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	/**
	 * 这是用来给adapter传值，告知adapter当前收听哪一课时的
	 * 
	 * @param position
	 */
	public void setSeclection(int position) {
		// Only stores the index. The list shows the change once it rebinds its rows, for example
		// after notifyDataSetChanged.
		clickTemp = position;
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay 3 because getItemViewType returns 0, 1 or 2. The list recycles a convertView
		// only into rows of the same type, which is why each case can cast the tag to its own
		// holder.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, type 1 maps to 1 and type 2 maps to 2, while any other value, such as 0 or
		// 5, maps to 0, the lesson row.
		int dataType = beanList.get(position).getType();
		if (dataType == 1) {
			return 1;
		} else if (dataType == 2) {
			return 2;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holer = null;
		ViewHoler2 viewHoler = null;
		ViewHoler2 viewHoler2 = null;
		switch (type) {
			case 0:
				if (convertView == null) {
					holer = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.activity_muluitem, null);
					holer.imageView = (ImageView) convertView
							.findViewById(R.id.item_imageView);
					holer.keTextView = (TextView) convertView
							.findViewById(R.id.item_ketextView);
					convertView.setTag(holer);
				} else {
					holer = (ViewHolder) convertView.getTag();
				}
				// After setSeclection(4), row 4 gets the playing look if it is a lesson row, and
				// other lesson rows get the paused look. Both branches set colour and background,
				// so a recycled row loses any stale highlight.
				if (clickTemp == position) {
					holer.keTextView.setTextColor(context.getResources()
							.getColor(R.color.lanse));
					holer.imageView
							.setBackgroundResource(R.drawable.playingnow);
				} else {
					holer.imageView.setBackgroundResource(R.drawable.btn_pause);
					holer.keTextView.setTextColor(context.getResources()
							.getColor(R.color.viewColor3));
				}
				holer.keTextView.setText(beanList.get(position).getVoName());
				break;
			case 1:
				if (convertView == null) {
					viewHoler = new ViewHoler2();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.activity_jie, null);
					viewHoler.title = (TextView) convertView
							.findViewById(R.id.jieshu);
					convertView.setTag(viewHoler);
				} else {
					viewHoler = (ViewHoler2) convertView.getTag();
				}
				viewHoler.title.setText(beanList.get(position).getTitle());
				break;
			// Types 1 and 2 inflate the same layout and bind the same title field.
			case 2:
				if (convertView == null) {
					viewHoler2 = new ViewHoler2();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.activity_jie, null);
					viewHoler2.title = (TextView) convertView
							.findViewById(R.id.jieshu);
					convertView.setTag(viewHoler2);
				} else {
					viewHoler2 = (ViewHoler2) convertView.getTag();
				}
				viewHoler2.title.setText(beanList.get(position).getTitle());
				break;
		}
		return convertView;
	}

	class ViewHolder {
		private TextView keTextView;
		private ImageView imageView;
	}

	class ViewHoler2 {
		private TextView title;
	}

}
