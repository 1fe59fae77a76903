/*
 * Shows course rows in item_aboutcourse views, each with a name, lesson count, lecturers and a
 * picture. Images load through Volley's NetworkImageView using one ImageLoader built in the
 * constructor. The data list is never null, because getList substitutes an empty list for null.
 * updataAdapter swaps in new data and then calls notifyDataSetChanged so the list redraws.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.myapp.youhu.R;
import com.talneren.util.Address;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Course rows whose images load through Volley's NetworkImageView. The cache comes from the shared
 * LruCacheImageCache instance, and the queue is the app's shared RequestQueue.
 */
public class CoursAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private RequestQueue queue;
	private LayoutInflater inflater;
	private List<XiangKeEntivity> list;

	public CoursAdapter(Context context, List<XiangKeEntivity> list) {
		getList(list);
		inflater = LayoutInflater.from(context);
		queue = VolleyUtils.getQueue(context);
		// One ImageLoader is created per adapter and reused by every row, so all rows share the
		// same request queue and image cache.
		imageLoader = new ImageLoader(queue, LruCacheImageCache.getInstance());
	}

	/**
	 * 获取list (显示列表集合
	 * 
	 * @param list
	 *            ：显示的列表集合
	 */
	public void getList(List<XiangKeEntivity> list) {
		if (list != null) {
			this.list = list;
		} else {
			// 如果没有数据，生成空的数据
			this.list = new ArrayList<XiangKeEntivity>();
		}
	}

	/**
	 * 更新Adapter
	 * @param list
	 */
	public void updataAdapter(List<XiangKeEntivity> list) {
		// getList must run before notifyDataSetChanged so the redraw reads the new list and its
		// size.
		getList(list);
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
		ViewHolder holder = null;
		// The builder is created on each call, so teacher names from one row never carry into the
		// next.
		StringBuilder stringBuilder = new StringBuilder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_aboutcourse, null);
			holder = new ViewHolder();
			holder.courseName = (TextView) convertView
					.findViewById(R.id.textTitle);
			holder.lessionnum = (TextView) convertView
					.findViewById(R.id.lessionnum);
			holder.teacherName = (TextView) convertView
					.findViewById(R.id.teacherName);
			holder.image_item = (NetworkImageView) convertView
					.findViewById(R.id.image_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XiangKeEntivity entivity = (XiangKeEntivity) getItem(position);
		holder.courseName.setText(entivity.getCourseName());
		holder.lessionnum.setText("课时：" + entivity.getLessionnum());
		// Each TeacherEntity name is followed by a space: teachers A and B give 讲师：A B with a
		// trailing space. getTeacherList must return a non-null list.
		for (int i = 0; i < entivity.getTeacherList().size(); i++) {
			TeacherEntity teacher = entivity.getTeacherList().get(i);
			String name = teacher.getName();
			stringBuilder.append(name + " ");
		}
		holder.teacherName.setText("讲师：" + stringBuilder);
		String path = entivity.getPicterUrl();
		// A null picture path shows ic_launcher and makes no request. Otherwise the address is
		// Address.IMAGE_NET followed by the path.
		if (path != null) {
			holder.image_item.setImageUrl(Address.IMAGE_NET + path, imageLoader);
		} else {
			holder.image_item.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

	class ViewHolder {
		TextView courseName;
		TextView teacherName;
		TextView lessionnum;
		NetworkImageView image_item;
	}

}
