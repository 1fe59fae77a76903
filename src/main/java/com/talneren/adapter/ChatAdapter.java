/*
 * Shows group-chat topics in group_chat_item rows with an avatar, a title, topic content rendered
 * from HTML and a creation time. Avatars are fetched through AsyncImageLoadera from
 * Address.IMAGE_NET plus the entity's image path. Before display, each bitmap is passed with 100
 * to ScreenUtil.toRoundCorner, both when the loader returns it at once and when its callback fires
 * later. Child views are cached in a ViewHolder stored as the row tag.
 */
package com.talneren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.entivity.ChatEntity;
import com.talneren.imageloader.AsyncImageLoadera;
import com.talneren.myapp.youhu.R;
import com.talneren.util.Address;
import com.talneren.util.ScreenUtil;

import java.util.List;

/**
 * 群聊主界面适配器
 * 
 */
public class ChatAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChatEntity> list;

	public ChatAdapter(Context context, List<ChatEntity> myList,
			ListView listView) {
		super();
		this.mContext = context;
		this.list = myList;
		asyncImageLoadera = new AsyncImageLoadera(mContext);
	}

	private AsyncImageLoadera asyncImageLoadera;
	/**
	 * Holds only the most recently rounded bitmap. Every row and every callback overwrites it, so
	 * it cannot be read as belonging to any one row.
	 */
	private Bitmap corner;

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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.group_chat_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.chat_head_imageView);
			viewHolder.chat_title = (TextView) convertView
					.findViewById(R.id.chat_title_textView);
			viewHolder.chat_content = (TextView) convertView
					.findViewById(R.id.chat_content_textView);
			viewHolder.chat_taday = (TextView) convertView
					.findViewById(R.id.chat_taday_textView);
			viewHolder.chat_time = (TextView) convertView
					.findViewById(R.id.chat_time_textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final String url = list.get(position).getImageUrl();
		// The tag names the avatar this row expects. The callback checks it so a slow download
		// cannot land on a row that has since been rebound. A null URL clears the tag and skips
		// loading. The recycled row's old avatar is cleared first.
		viewHolder.imageView.setTag(url);
		viewHolder.imageView.setImageDrawable(null);
		if (url != null) {
			Bitmap bitmap = asyncImageLoadera.loadImage(
					viewHolder.imageView, Address.IMAGE_NET + url,
					new AsyncImageLoadera.ImageDownloadCallBack() {
						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							if (imageView.getTag() != null
									&& imageView.getTag().equals(url)) {
								corner = ScreenUtil.toRoundCorner(bitmap, 100);
								imageView.setImageBitmap(corner);
							}
						}
					});
			// A non-null return means the loader already had the bitmap, so the row is rounded and
			// shown now instead of through the callback.
			if (bitmap != null) {
				corner = ScreenUtil.toRoundCorner(bitmap, 100);
				viewHolder.imageView.setImageBitmap(corner);
			}
		}
		viewHolder.chat_title.setText(list.get(position).getTitle());
		// Html.fromHtml turns the topic's markup into styled text, so tags in the content show as
		// formatting instead of literally.
		viewHolder.chat_content.setText(Html.fromHtml(list.get(position)
				.getTopicContent()));
		// The creation time string is shown as given, with no formatting here.
		viewHolder.chat_taday.setText(list.get(position).getCreateTime());
		return convertView;
	}

	class ViewHolder {
		private ImageView imageView;
		private TextView chat_title;
		private TextView chat_content;
		private TextView chat_taday;
		private TextView chat_time;
	}

}
