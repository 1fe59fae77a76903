/*
 * Manages video downloads on two tabs: one row per entity passed in the intent's "list" extra,
 * each with its own start/pause toggle and Downloader, and a list of finished downloads read back
 * from the "data" table. When a download reaches 100%, its listener stores the name and local file
 * path in that table. It then posts the entity to the handler, which removes the matching row from
 * the layout and from list. The finished tab rebuilds its list from the database on each press;
 * its adapter shows delete buttons while edit mode is on, and tapping a row opens the player.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.talneren.database.SyqDao;
import com.talneren.entivity.DownLoadEntity;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Activity_DownLoadNow extends Activity implements OnClickListener {

	private Button btn_downloading;
	private Button btn_downloaded;
	private LinearLayout loadnowlayout;
	private LinearLayout back;
	/**
	 * Entities still waiting or downloading; their order matches the child order of loadnowlayout,
	 * so an index in one is the same row in the other.
	 */
	private List<DownLoadEntity> list;
	private Button delete_button;
	private Myadapter myadapter;
	private SyqDao dao;
	private TextView nameText;
	/**
	 * Finished downloads rebuilt from the database; here videourl holds the local file path, not
	 * the remote video id.
	 */
	private List<DownLoadEntity> lists;
	private DownLoadEntity downLoadEntity;
	private boolean playType;
	private ListView listView;
	private LinearLayout edittextlinea;
	private TextView textchexk;
	/**
	 * Edit mode flag read by the adapter's getView to show or hide each row's delete button.
	 */
	private boolean isCheck;
	int currentid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_now);
		dao = new SyqDao(this);
		// The caller must supply a serializable list under "list"; each entity's name labels a row
		// and its videourl identifies the video to fetch.
		list = (List<DownLoadEntity>) getIntent().getSerializableExtra("list");
		initview();
	}

	private void initview() {
		textchexk = (TextView) findViewById(R.id.textchexk);
		edittextlinea = (LinearLayout) findViewById(R.id.edittextlinea);
		listView = (ListView) findViewById(R.id.downloadedlist);
		btn_downloading = (Button) findViewById(R.id.btn_downloading);
		btn_downloaded = (Button) findViewById(R.id.btn_downloaded);
		loadnowlayout = (LinearLayout) findViewById(R.id.loadnowlayout);
		if (list.size() == 0) {
		} else {
			for (int i = 0; i < list.size(); i++) {
				final ViewHolder holder = new ViewHolder();
				View view = getLayoutInflater()
						.inflate(R.layout.download_item, null);
				// 这一行的条目，开始下载和完成时都用它（行被删后位置会变）
				holder.entity = list.get(i);
				holder.layout_down_btn = (LinearLayout) view
						.findViewById(R.id.layout_down_btn);
				holder.nametextdowan = (TextView) view
						.findViewById(R.id.nametextdowan);
				holder.nametextdowan.setText(list.get(i).getName());
				holder.downloadseekbar = (ProgressBar) view
						.findViewById(R.id.downloadseekbar);
				holder.downbtn = (ImageView) view.findViewById(R.id.downbtn);
				holder.downtext=(TextView) view.findViewById(R.id.downtext);
				loadnowlayout.addView(view);
				// Each row gets its own listener instance, so flag, downloader and path are per
				// row and persist across clicks on that row.
				holder.layout_down_btn.setOnClickListener(new OnClickListener() {
					int flag;
					private Downloader downloader;
					private File path;

					@Override
					public void onClick(View v) {
						try {
							// odd clicks start or resume, even clicks pause
							flag++;
							if (flag % 2 == 0) {
								if (downloader == null) {
									return;
								} else {
									downloader.pause();
									holder.downbtn
											.setBackgroundResource(R.drawable.pauasebtnimage);
									holder.downtext.setText("暂停");
									return; // 暂停后不再 start
								}
							} else {
								if (downloader == null) {
									holder.downbtn
											.setBackgroundResource(R.drawable.downloadnown);
									holder.downtext.setText("正在下载");
									String pathstr = getPath();
									if (pathstr == null) {
										ShowUtils.showMsg(
												Activity_DownLoadNow.this,
												"SDK不存在！");
										return;
									}
									// The target file is the external storage root plus the video
									// id plus ".PCM"; this same path is later saved to the
									// database and used for playback and deletion.
									path = new File(pathstr
											+ "/"
											+ holder.entity
													.getVideourl() + ".PCM");
									downloader = new Downloader(path, holder.entity
											.getVideourl(),
											"YOUR_CC_USER_ID",
											"YOUR_CC_API_KEY");
								} else {
									// Resume only applies from the PAUSE status; other statuses
									// skip straight to re-registering the listener and starting.
									if (downloader.getStatus() == Downloader.PAUSE) {
										holder.downbtn
												.setBackgroundResource(R.drawable.downloadnown);
										holder.downtext.setText("正在下载");
										downloader.resume();
									}
								}
							}
							downloader.setDownloadListener(new DownloadListener() {
								@Override
								public void handleStatus(String arg0, int arg1) {
								}

								@Override
								public void handleProcess(long finished,
										long total, String arg2) {
									// Percentage uses integer arithmetic on longs, e.g. 512 of
									// 2048 bytes gives 51200 / 2048 = 25; only an exact 100
									// triggers saving the record.
									int progress = (int) (finished * 100 / total);
									holder.downloadseekbar.setProgress(progress);
									if (progress == 100) {
										ContentValues values = new ContentValues();
										values.put(
												"sellName",
												holder.entity
														.getName());
										values.put("videourl", path.toString());
										// The saved row pairs the display name with the local file
										// path, which the finished tab reads back as name and
										// videourl.
										dao.insertValue("data", values);
										Message message = new Message();
										// 完成的条目放在obj里，what为-1表示下载失败
										message.obj = holder.entity;
										// The listener may run off the UI thread, so view and list
										// changes go through the handler instead of being done
										// here.
										handler.sendMessage(message);
									}
								}

								@Override
								public void handleException(DreamwinException e,
										int status) {
									Log.i("inff", e + "--error");
									Message message = new Message();
									// A what of -1 tells the handler to report failure; completion
									// messages leave what at its default of 0.
									message.what = -1;
									handler.sendMessage(message);
								}

								@Override
								public void handleCancel(String arg0) {
								}
							});
							downloader.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			back = (LinearLayout) findViewById(R.id.back);
			addListener();
		}
	}

	public void addListener() {
		back.setOnClickListener(this);
		edittextlinea.setOnClickListener(this);
		btn_downloaded.setOnClickListener(this);
		btn_downloading.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (list.size() > 0) {
				ShowUtils.showMsg(this, "如有下载中的视频将转后台下载,下载完成后将提示...");
			}
			finish();
			break;
		case R.id.edittextlinea:
			if (lists.size() != 0) {
				// The label text itself holds the mode: "编辑" switches into edit mode and "取消"
				// switches back, and notifying the adapter redraws the delete buttons.
				if (textchexk.getText().toString().equals("编辑")) {
					textchexk.setText("取消");
					isCheck = true;
					myadapter.notifyDataSetChanged();
				} else {
					textchexk.setText("编辑");
					isCheck = false;
					myadapter.notifyDataSetChanged();
				}
			}
			break;
		// Shows the in-progress rows and hides the finished list and the edit control.
		case R.id.btn_downloading:
			edittextlinea.setVisibility(View.GONE);
			loadnowlayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			btn_downloading.setBackgroundResource(R.drawable.cho);
			btn_downloaded.setBackgroundResource(R.drawable.rightbtn);
			break;
		case R.id.btn_downloaded:
			edittextlinea.setVisibility(View.VISIBLE);
			btn_downloading.setBackgroundResource(R.drawable.leftbtn);
			btn_downloaded.setBackgroundResource(R.drawable.now);
			loadnowlayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The list and adapter are recreated on every press so the view reflects rows inserted
			// since the last visit.
			lists = new ArrayList<DownLoadEntity>();
			myadapter = new Myadapter(this);
			String[] columns = { "sellName", "videourl" };
			Cursor cursoric = dao.selectValueQuery("data", columns, null, null,
					null);
			while (cursoric.moveToNext()) {
				downLoadEntity = new DownLoadEntity();
				String sellname = cursoric.getString(cursoric
						.getColumnIndex("sellName"));
				String videopath = cursoric.getString(cursoric
						.getColumnIndex("videourl"));
				downLoadEntity.setName(sellname);
				downLoadEntity.setVideourl(videopath);
				lists.add(downLoadEntity);
			}
			cursoric.close();
			listView.setAdapter(myadapter);
			break;
		}
	}

	/**
	 * Returns the external storage root when media is mounted, otherwise null, which the row click
	 * reports to the user.
	 */
	public String getPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}

	}

	/**
	 * Backs the finished-downloads ListView from lists and reads isCheck to decide whether delete
	 * buttons show.
	 */
	class Myadapter extends BaseAdapter {
		LayoutInflater layoutInflater;
		Context context;

		public Myadapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are reused when possible, so every field and listener is set again below for
			// the current position.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.item_download_bendi, null);
			}
			nameText = (TextView) convertView.findViewById(R.id.sellName_text);
			delete_button = (Button) convertView
					.findViewById(R.id.delete_button);
			nameText.setText(lists.get(position).getName());
			if (isCheck) {
				delete_button.setVisibility(View.VISIBLE);
			} else {
				delete_button.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// playType true and the local file path as "URL" are passed to the player.
					playType = true;
					Intent intent = new Intent(Activity_DownLoadNow.this,
							MediaPlayActivity_CC.class);
					intent.putExtra("playType", playType);
					intent.putExtra("URL", lists.get(position).getVideourl());
					startActivity(intent);
				}
			});
			delete_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes the stored row with this file's path, then the file, then this one
					// list entry.
					dao.deleteValue("data", "videourl = ?", new String[] { lists.get(position).getVideourl() });
					File file = new File(lists.get(position).getVideourl());
					file.delete();
					lists.remove(position);
					myadapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Per-row view references plus the entity that row downloads, captured by that row's click
	 * listener.
	 */
	class ViewHolder {
		private LinearLayout layout_down_btn;
		private TextView nametextdowan;
		private ProgressBar downloadseekbar;
		private ImageView downbtn;
		private TextView downtext;
		private DownLoadEntity entity;
	}

	/**
	 * Runs on the main thread; indexOf finds the finished entity in list, and because rows were
	 * added in list order the same index removes its view from loadnowlayout.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				ShowUtils.showMsg(Activity_DownLoadNow.this, "下载失败！");
			} else {
				// 只删完成的这一行，其他行的下载继续
				int viewposition = list.indexOf(msg.obj);
				loadnowlayout.removeViewAt(viewposition);
				// Removing from list as well as the layout keeps the two indexes aligned for later
				// completions.
				list.remove(viewposition);
				ShowUtils.showMsg(Activity_DownLoadNow.this, "下载完成");
			}
		};
	};
}
