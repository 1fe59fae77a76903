/*
 * Shows a course catalog: onCreate registers a receiver and starts a thread that fetches the
 * catalog by course and user id. The handler parses the reply into a flat list of chapter title
 * rows and lesson rows, or shows a toast on failure. Tapping a lesson broadcasts play when the
 * lesson is free or the course is owned. The receiver either selects the first lesson or marks the
 * course as owned, and isok is shared by the parser, the receiver and the click handler.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talneren.adapter.MuLuBaseAdapter;
import com.talneren.entivity.MuLuBean;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程目录：章节标题与课时列表，点击课时通知播放界面播放
 */
public class Activity_MuLu extends Activity implements AdapterView.OnItemClickListener {
	private ListView muluListView;
	private MuLuBaseAdapter adapter;
	private ArrayList<MuLuBean> beanList = new ArrayList<MuLuBean>();
	private int courseId, userId;
	private String dataString, backMessage;
	/**
	 * Once true, it stays true, because both the parser and the purchase receiver only OR into it.
	 */
	private boolean isok; // 是否已购买
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mulu);
		Intent intent = getIntent();
		courseId = intent.getIntExtra("courseId", 0);
		userId = intent.getIntExtra("userId", 0);
		muluListView = (ListView) findViewById(R.id.mulu_listview);
		adapter = new MuLuBaseAdapter(this, beanList);
		muluListView.setAdapter(adapter);
		muluListView.setOnItemClickListener(this);
		// 注册广播：播放按钮与购买成功
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intentMyAppMulu");
		intentFilter.addAction("purchase_ok");
		// Broadcasts are accepted only from senders that hold the package's BROADCAST permission;
		// the receiver is unregistered in onDestroy.
		registerReceiver(myReceiver, intentFilter, getPackageName() + ".BROADCAST", null);//只收本应用发的广播
		new Thread(runnable).start();
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			String url = Address.getCourse(courseId, userId);
			// Runs off the main thread; the result is read later by getString on the main thread,
			// so dataString is the hand-off between the two.
			dataString = HttpManager.getStringContent(url);
			if (dataString != null) {
				// what 0 means a body arrived and 1 means the fetch returned null; parsing happens
				// only in the handler.
				handler.obtainMessage(0).sendToTarget();
			} else {
				handler.obtainMessage(1).sendToTarget();
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getString();
				// getString clears and refills beanList in place, and beanList is the list given
				// to the adapter, so notifying is enough.
				adapter.notifyDataSetChanged();
				break;
			case 1:
				ShowUtils.showMsg(Activity_MuLu.this, "获取数据失败");
				break;
			default:
				break;
			}
		}
	};

	// 解析目录：第0项为课程信息，其余每项为一个章节
	public void getString() {
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			boolean sueccess = jsonObject.getBoolean("success");
			backMessage = jsonObject.getString("message");
			if (sueccess) {
				JSONObject jsonObjectEntity = jsonObject.getJSONObject("entity");
				// 已收到购买成功广播时保持可播放
				isok = isok || jsonObjectEntity.getBoolean("isok");
				JSONArray array_catalogList = jsonObjectEntity.getJSONArray("catalogList");
				// Cleared only after the response reports success and the catalog array has been
				// read; a JSONException after this point leaves a partial list.
				beanList.clear();
				for (int i = 0; i < array_catalogList.length(); i++) {
					JSONArray array = array_catalogList.getJSONArray(i);
					// j starts at 1 because index 0 of each group holds course info rather than a
					// chapter; for example, a group of info plus chapter A with two lessons yields
					// a chapter A title row followed by two lesson rows.
					for (int j = 1; j < array.length(); j++) {
						JSONObject chapter = array.getJSONObject(j);
						// 章节标题
						MuLuBean titleBean = new MuLuBean();
						titleBean.setType(1);
						titleBean.setTitle(chapter.getString("videoName"));
						beanList.add(titleBean);
						JSONArray childArray = chapter.getJSONArray("childList");
						for (int a = 0; a < childArray.length(); a++) {
							// 课时
							JSONObject child = childArray.getJSONObject(a);
							MuLuBean bean = new MuLuBean();
							bean.setType(0);
							bean.setVoName(child.getString("videoName"));
							bean.setVideoUrl(child.getString("videoUrl"));
							bean.setIsfree(child.getInt("isfree"));
							beanList.add(bean);
						}
					}
				}
			} else {
				ShowUtils.showMsg(Activity_MuLu.this, backMessage);
			}
		} catch (JSONException e) {
			ShowUtils.showMsg(Activity_MuLu.this, "数据加载异常,请稍后再试！");
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MuLuBean bean = beanList.get(position);
		// 章节标题不处理
		if (bean.getType() != 0) {
			return;
		}
		// A lesson is playable if it is free (isfree 1) or the course is owned; for example,
		// isfree 0 with isok false shows the purchase prompt.
		if (bean.getIsfree() == 1 || isok) {
			adapter.setSeclection(position);
			adapter.notifyDataSetChanged();
			// 通知播放界面播放该课时
			Intent intent = new Intent("play");
			intent.putExtra("URL", bean.getVideoUrl());
			intent.putExtra("courseId", courseId);
			sendBroadcast(intent);
		} else {
			ShowUtils.showMsg(Activity_MuLu.this, "请先购买该课程");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("intentMyAppMulu")) {
				// 播放按钮：选中第一个课时
				for (int i = 0; i < beanList.size(); i++) {
					// Only the first lesson row is selected; if the catalog has not loaded yet,
					// nothing changes.
					if (beanList.get(i).getType() == 0) {
						adapter.setSeclection(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			} else if (action.equals("purchase_ok")) {
				// Only a purchase carrying this courseId sets isok; a purchase for a different
				// course leaves it as it was.
				isok = isok || intent.getIntExtra("courseId", 0) == courseId;
			}
		}
	}
}
