/*
 * Lists the offline videos stored as sellName and videourl rows in the "data" table of SyqDao,
 * loaded once in onCreate into a list that the adapter, the click handler and the delete buttons
 * share. Tapping a row opens MediaPlayActivity_CC with that row's stored path. The edit label
 * toggles delete buttons on every row; a delete removes the table row, the file and the list
 * entry. With no rows at all, a dialog appears whose button closes the screen.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.database.SyqDao;
import com.talneren.entivity.DownLoadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Activity_BenDi_ship extends Activity implements View.OnClickListener {

	private List<DownLoadEntity> list;// 存放 DownLoadEntity对象的集合
	private DownLoadEntity downLoadEntity;
	private ListView listView;
	private LinearLayout backdownload, edittextlinea;// 创建两个布局
	/**
	 * These views and delete_button hold whichever row getView bound last; they are overwritten on
	 * each bind.
	 */
	private TextView nameText,textchexk;
	private Myadapter myadapter;
	boolean isCheck;// 是否处于编辑状态
	private Button delete_button;// 删除按钮
	private SyqDao dao;
	private Dialog dialog;
	private LayoutInflater inflater;
	/**
	 * Always true by the time it is sent, since it is only set just before the intent is built.
	 */
	private boolean playType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_native_place);
		dao = new SyqDao(this);
		list = new ArrayList<DownLoadEntity>();// 开辟内存空间集合中的元素为 DownLoadEntity
		backdownload = (LinearLayout) findViewById(R.id.backdownload);//返回
		edittextlinea = (LinearLayout) findViewById(R.id.edittextlinea);//编辑按钮
		textchexk = (TextView) findViewById(R.id.textchexk);
		backdownload.setOnClickListener(this);
		edittextlinea.setOnClickListener(this);
		/* 初始化 视图 */
		listView = (ListView) findViewById(R.id.placelist);
		myadapter = new Myadapter(this);

		/* 查找数据库的内容 */
		Cursor cursor = dao.selectValueQuery("data", new String[] { "sellName", // 查找标题
				"videourl" // 播放路径
		}, null, null, null);
		while (cursor.moveToNext()) {// 如果存在
			downLoadEntity = new DownLoadEntity();// 每次进来都new 一个新的DownLoadEntity
													// 类中的对象如果重用的又会覆盖
			String name = cursor.getString(cursor.getColumnIndex("sellName"));
			String videoUrl = cursor.getString(cursor.getColumnIndex("videourl"));
			downLoadEntity.setName(name);// 设置名字
			downLoadEntity.setVideourl(videoUrl);// 设置videourl播放路径
			list.add(downLoadEntity);// 将 downLoadEntity的对象模板给list

		}
		// Closed once all rows are copied into the list, since nothing reads the cursor later.
		cursor.close();
		listView.setAdapter(myadapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 添到本地视频点击事件

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 playType= true;
				 
				Intent intent = new Intent(Activity_BenDi_ship.this,
						MediaPlayActivity_CC.class);
				intent.putExtra("playType", playType);
				// arg2 indexes the same list the adapter draws from, so the row and the path
				// match.
				intent.putExtra("URL", list.get(arg2).getVideourl());
				startActivity(intent);// 开启下一个界面
			}
		});
		// Runs after loading, so the dialog appears only when the table had no rows.
		if (list.size()==0) {
			// 我们在这里引入了一个自己定义的布局文件
			inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.nodata_dialog_show, null);
			WindowManager manager = (WindowManager) getSystemService(Activity_BenDi_ship.this.WINDOW_SERVICE);
			int width = manager.getDefaultDisplay().getWidth();
			// For example, a 720-pixel screen gives 240 * 2 = 480 pixels of dialog width.
			int sceen = width / 3 * 2;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.width = sceen;
			view.setLayoutParams(layoutParams);
			dialog = new Dialog(Activity_BenDi_ship.this, R.style.custom_dialog);
			dialog.setContentView(view);
			dialog.show();
			Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
			TextView text_show = (TextView) view.findViewById(R.id.textmessage);
			text_show.setText("无离线视频!");
			TextView textTitle_show = (TextView) view
					.findViewById(R.id.texttitles);
			textTitle_show.setText("温馨提示");
			btnsure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
					finish();	
				}
			});
		}
		
		
	}

	class Myadapter extends BaseAdapter {// 自定义一个内部适配器
		Context context;
		LayoutInflater layoutInflater;

		public Myadapter(Context context) {
			layoutInflater = LayoutInflater.from(context);// 获取一个视图
		}

		@Override
		public int getCount() {// 统计list多少元素
			return list.size();
		}

		@Override
		public Object getItem(int position) {// 传回第几个元素
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {// 传入position 获取第几个元素
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {// 返回一个每个元素的视图
			// Without a view holder, the child views are looked up again on every bind.
			if (convertView == null) {// 当convertView 为空的适合在生成一个
				convertView = layoutInflater.inflate(
						R.layout.item_download_bendi, null);// 生成一个带各个控件的视图
			}
			nameText = (TextView) convertView.findViewById(R.id.sellName_text);// 获取控件并设值
			delete_button = (Button) convertView.findViewById(R.id.delete_button);
			nameText.setText(list.get(position).getName());
			// Both branches are needed because recycled rows keep the visibility left by their
			// last bind.
			if (isCheck) {
				delete_button.setVisibility(View.VISIBLE);
			} else {
				delete_button.setVisibility(View.GONE);
			}
			
			// The listener is replaced on each bind and captures this row's position. It deletes
			// the table row with this file's path, then deletes the file and the list entry, then
			// refreshes.
			delete_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The match is by path, so every table row sharing this path is removed.
					dao.deleteValue("data", "videourl = ?", new String[] { list.get(position).getVideourl() });
					File file = new File(list.get(position).getVideourl());
					file.delete();//删除文件
					// After removal, notifyDataSetChanged binds the rows again, so the later rows
					// get listeners with their new positions.
					list.remove(position);// 删除数据
					myadapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edittextlinea://编辑按钮
			// With an empty list the edit label does nothing.
			if (list.size() != 0) {            //如果不等于0    就执行
				// The mode is taken from the label text, so the two strings here must match the
				// text the layout starts with.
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
		case R.id.backdownload://返回按钮
			finish();
			break;
		default:
			break;
		}
	}

}
