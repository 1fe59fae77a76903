/*
 * Binds course entities to item_allcourse rows in a list. Each row shows the course logo loaded
 * through AsyncImageLoadera, the course name, a category line built from the subject list and a
 * lecturer line built from the teacher list. getView inflates a row only when no recycled view is
 * offered, and it caches the row's child views in a ViewHolder stored as the row's tag. The logo's
 * relative path is kept as the image view's tag, so a download callback paints only a row that
 * still shows that course.
 */
package com.talneren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.CourseAllEntivity;
import com.talneren.imageloader.AsyncImageLoadera;
import com.talneren.myapp.youhu.R;
import com.talneren.util.Address;
import com.talneren.view.NoScrollListView;

import java.util.List;

public class All_Course_Adapter extends BaseAdapter {
	private List<CourseAllEntivity> list;
	private Context myContext;
	private LayoutInflater inflater;
	private AsyncImageLoadera asyncImageLoadera;

	public All_Course_Adapter(Context context, List<CourseAllEntivity> list,
			NoScrollListView listView) {
		this.list = list;
		this.myContext = context;
		asyncImageLoadera = new AsyncImageLoadera(myContext);
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_allcourse, null);
			viewHolder = new ViewHolder();
			viewHolder.iamgeImageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.teacherText = (TextView) convertView
					.findViewById(R.id.textupdata);
			viewHolder.textViewName = (TextView) convertView
					.findViewById(R.id.titleText);
			viewHolder.fneText = (TextView) convertView
					.findViewById(R.id.keshifenlei);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag must be set before loadImage is called, because the callback compares it with
		// this row's url. A null logo leaves the tag null, and the image stays empty after the
		// clear below.
		final String url = list.get(position).getLogo();
		viewHolder.iamgeImageView.setTag(url);
		// 先清掉复用行上一门课的图
		viewHolder.iamgeImageView.setImageDrawable(null);
		if (url != null) {
			// The loader can hand back a bitmap at once through its return value or later through
			// the callback, and both paths set the same image view. The full address is
			// Address.IMAGE_NET followed by the logo path.
			Bitmap bitmap = asyncImageLoadera.loadImage(
					viewHolder.iamgeImageView, Address.IMAGE_NET + url,
					new AsyncImageLoadera.ImageDownloadCallBack() {
						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							if (imageView.getTag() != null
									&& imageView.getTag().equals(url)) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null) {
				viewHolder.iamgeImageView.setImageBitmap(bitmap);
			}
		}

		// Both the subject list and the teacher list must be non-null, since size() is called on
		// them. Each name gets a trailing space, so subjects [Math, Art] show as 分类：Math Art with
		// a space at the end.
		List<String> subList = list.get(position).getSubjecList();
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < subList.size(); i++) {
			buffer.append(subList.get(i) + " ");
		}
		viewHolder.fneText.setText("分类：" + buffer);

		viewHolder.textViewName.setText(list.get(position).getName());
		List<String> teacherNameList = list.get(position).getTeacherList();
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < teacherNameList.size(); i++) {
			stringBuilder.append(teacherNameList.get(i) + " ");
		}
		viewHolder.teacherText.setText("讲师：" + stringBuilder);

		return convertView;
	}

	class ViewHolder {
		ImageView iamgeImageView;
		TextView textViewName;
		TextView teacherText;
		TextView fneText;
	}
}
