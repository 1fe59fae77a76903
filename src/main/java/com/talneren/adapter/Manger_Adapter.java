/*
 * Fills a grid with course tiles from item_manger_gridview, each with a logo image and the course
 * name. When a tile is first inflated, its RelativeLayout's layout params are sized from the
 * screen width, and the same params object is applied to the image. Logos load by starting a new
 * AsyncImageLoaders task on each bind, with the full image address put in the view's tag
 * beforehand.
 */
package com.talneren.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.entivity.CourseAllEntivity;
import com.talneren.imageloader.AsyncImageLoaders;
import com.talneren.myapp.youhu.R;
import com.talneren.util.Address;
import com.talneren.util.ScreenUtil;

import java.util.List;

//全部课程的适配器
public class Manger_Adapter extends BaseAdapter {
	private List<CourseAllEntivity> url_List;
	private Context context;
	private LayoutInflater inflater;

	public Manger_Adapter(Context context, List<CourseAllEntivity> url_List) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.url_List = url_List;
	}

	@Override
	public int getCount() {
		return url_List.size();
	}

	@Override
	public Object getItem(int position) {
		return url_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_manger_gridview, null);
			viewHodler = new ViewHolder();
			// 获取RelativeLayout控件实例化
			viewHodler.manger_list_Relative = (RelativeLayout) convertView
					.findViewById(R.id.manger_list_Relative);
			// 获取布局参数
			ViewGroup.LayoutParams lp = viewHodler.manger_list_Relative
					.getLayoutParams();
			// 获取该屏幕的宽
			int width = ScreenUtil.getInstance(context).getScreenWidth();
			// 获取该屏幕的高
			ScreenUtil.getInstance(context).getScreenHeight();
			// 设置它的宽
			lp.width = width / 2;
			// 根据它自己的宽自设它的高
			lp.height = lp.width / 4 * 3;
			// On a 1080-pixel-wide screen, the width is 540 and the height is 540 / 4 * 3 = 405.
			// The division runs first, so a width of 541 also gives 405.
			Log.i("inff", width + "---" + lp.width + "---" + lp.height);
			viewHodler.imageView = (ImageView) convertView
					.findViewById(R.id.itemimage_mager);
			// Sizing happens only when a tile is first inflated, and recycled tiles keep the size
			// set then.
			viewHodler.imageView.setLayoutParams(lp);
			viewHodler.textView = (TextView) convertView
					.findViewById(R.id.itemtext_mager);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}

		String url = url_List.get(position).getLogo();

		if (url != null) {
			// The address is carried only by the view's tag, since execute is handed the view
			// alone.
			viewHodler.imageView.setTag(Address.IMAGE_NET + url);
			new AsyncImageLoaders(context, null)
					.execute(viewHodler.imageView);
		} else {
			// A null logo shows the background; the image of a recycled view is cleared.
			viewHodler.imageView.setBackgroundResource(R.drawable.grivate);
			viewHodler.imageView.setImageDrawable(null);
		}

		viewHodler.textView.setText(url_List.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private RelativeLayout manger_list_Relative;
		private ImageView imageView;
		private TextView textView;
	}
}
