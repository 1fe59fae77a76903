/*
 * Binds course entities to item_allcourse rows showing the logo, name, categories and lecturers,
 * with the child views cached in a ViewHolder kept as the row tag. Logos load through
 * AsyncImageLoadera from Address.IMAGE_NET plus the entity's logo path. The path is stored as the
 * image view's tag, so the download callback paints only a row that still shows that course. A
 * course without a logo shows the ic_launcher drawable.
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

/**
 * 全部课程适配器
 * 
 */
public class All_One_Course_Adapter extends BaseAdapter {

	private List<CourseAllEntivity> Entitylist;
	private Context myContext;
	private LayoutInflater inflater;
	private AsyncImageLoadera asyncImageLoadera;

	public All_One_Course_Adapter(Context context,
			List<CourseAllEntivity> Entitylist, NoScrollListView listView) {
		super();
		this.Entitylist = Entitylist;
		this.myContext = context;
		inflater = LayoutInflater.from(context);
		asyncImageLoadera = new AsyncImageLoadera(myContext);
	}

	@Override
	public int getCount() {
		return Entitylist.size();
	}

	@Override
	public Object getItem(int position) {
		return Entitylist.get(position);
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

		// The tag is set before loading so the callback's equality check sees this row's url. A
		// late download for a course the row no longer shows fails that check and is dropped.
		final String url = Entitylist.get(position).getLogo();
		viewHolder.iamgeImageView.setTag(url);
		if (url != null) {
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
			// A non-null return means the bitmap is available now, so it is shown without waiting
			// for the callback.
			if (bitmap != null) {
				viewHolder.iamgeImageView.setImageBitmap(bitmap);
			}
		} else {
			viewHolder.iamgeImageView.setImageResource(R.drawable.ic_launcher);
		}

		// Names are appended with no separator, so subjects [Math, Art] render as 分类：MathArt. Both
		// lists must be non-null because size() is called on them.
		List<String> subList = Entitylist.get(position).getSubjecList();
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < subList.size(); i++) {
			buffer.append(subList.get(i));
		}
		viewHolder.fneText.setText("分类：" + buffer);

		viewHolder.textViewName.setText(Entitylist.get(position).getName());
		List<String> teacherNameList = Entitylist.get(position)
				.getTeacherList();
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < teacherNameList.size(); i++) {
			stringBuilder.append(teacherNameList.get(i));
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
