/*
 * Shows a course's chapters, each as a grid of lesson labels, and lets the user pick lessons to
 * download. onCreate shows a progress dialog and starts a worker thread that fetches the course
 * JSON; the thread signals the handler, which runs getString on the main thread to fill
 * scarde_List and then sets MyAdapter on the list. Grid clicks toggle lessons in the parallel
 * lists list and listint, capped by select_number. The download button passes list to
 * Activity_DownLoadNow.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.entivity.Course_childListEntity;
import com.talneren.entivity.DownLoadEntity;
import com.talneren.entivity.Scarde_Entity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DownLoad_Course extends Activity implements
		View.OnClickListener {
	private LinearLayout back;
	private Button downloadbtn;
	/**
	 * Upper limit on how many lessons can be chosen at once, read in onCreate from the "numb"
	 * preferences.
	 */
	private int select_number;
	private ListView downloadListview;
	private int courseId, userId;
	private String url;
	private ProgressDialog dialog;
	private String dataString, backMessage;
	private boolean sueccess;
	private JSONObject jsonObject, jsonObjectEntity;
	private JSONArray array_catalogList, array, chiledArray;
	private List<Map<String, String>> nameList;
	private Map<String, String> map;
	private DownLoadEntity downLoadEntity;
	private String videourl, name;
	private int videoId;
	/**
	 * Chosen lessons in the order they were picked; index i here and in listint always refers to
	 * the same lesson, because adds and removes touch both lists together.
	 */
	private List<DownLoadEntity> list = new ArrayList<DownLoadEntity>();
	private SharedPreferences preferences;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Message 0
	 * parses the response, closes the dialog and fills the list; message 1 closes the dialog and
	 * tells that nothing came back.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				getString();
				Constant.exitProgressDialog(dialog);
				downloadListview.setAdapter(new MyAdapter());
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_DownLoad_Course.this, "获取数据失败");
				break;

			}

		}
	};
	List<Course_childListEntity> courseEntity_list;
	Course_childListEntity course_childListEntity;
	Scarde_Entity scarde_Entity;
	/**
	 * One entry per chapter, appended by getString and read by MyAdapter; it is never cleared.
	 */
	List<Scarde_Entity> scarde_List = new ArrayList<Scarde_Entity>();
	/**
	 * Video ids of the chosen lessons, kept parallel to list so a second click can find and drop
	 * the matching entry.
	 */
	List<Integer> listint = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		// Falls back to 2 when the preference has never been written.
		select_number = preferences.getInt("select_number", 2);
		dialog = new ProgressDialog(this);
		// The dialog stays open until the handler receives message 0 or 1.
		Constant.showProgressDialog(dialog);
		Intent intent = getIntent();
		// Both ids default to 0 when the caller does not pass them; they are only used to build
		// the request address.
		userId = intent.getIntExtra("userId", 0);
		courseId = intent.getIntExtra("courseId", 0);

		// Views must be found before the thread starts, because the handler's message 0 sets the
		// adapter on downloadListview.
		initview();
		newThread();
	}

	private void newThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				url = Address.getCourse(courseId, userId);
				Log.i("inff", url);
				// The response is kept in the shared field dataString, which getString later reads
				// on the main thread; null sends message 1 instead.
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	private void addListener() {
		back.setOnClickListener(this);
		downloadbtn.setOnClickListener(this);
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		downloadbtn = (Button) findViewById(R.id.downloadbtn);
		downloadListview = (ListView) findViewById(R.id.download);
		addListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 返回上一级
			finish();
			break;
		case R.id.downloadbtn:
			// 进入已选列表
			if (list == null || list.size() == 0) {
				Toast.makeText(this, "请选择相关课程在前往下载...", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent();
				// The whole chosen list travels as one extra under the key "list".
				intent.putExtra("list", (Serializable) list);
				intent.setClass(this, Activity_DownLoadNow.class);
				startActivity(intent);
			}

			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return scarde_List != null ? scarde_List.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return scarde_List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_download, null);
				holder.texttitle = (TextView) convertView
						.findViewById(R.id.text_section);
				holder.subgriview = (NoScrollGridView) convertView
						.findViewById(R.id.downloadview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// nameList and map are activity fields, so they are replaced on every getView call;
			// each grid gets its own fresh list.
			nameList = new ArrayList<Map<String, String>>();
			holder.texttitle.setText(String.valueOf(scarde_List.get(position)
					.getVieoNameString())
					+ "("
					+ scarde_List.get(position).getCourseNameString()
					+ ")");
			// Each label is the first three characters of the video name, or the whole name when
			// it is shorter.
			for (int i = 0; i < scarde_List.get(position).getChildList().size(); i++) {
				map = new HashMap<String, String>();
				String videoName = scarde_List.get(position).getChildList().get(i).getVideoName();
				map.put("name", videoName.substring(0, Math.min(3, videoName.length())));
				nameList.add(map);
			}
			// Binds each map's "name" value to the R.id.allitem text view in the item_subject
			// layout.
			SimpleAdapter adapter = new SimpleAdapter(
					Activity_DownLoad_Course.this, nameList,
					R.layout.item_subject, new String[] { "name" },
					new int[] { R.id.allitem });
			holder.subgriview.setAdapter(adapter);
			holder.subgriview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int itemposition, long id) {

						TextView textView = (TextView) view.findViewById(R.id.allitem);
					// 再次点击已选中的条目则取消选择（按课时id记，各章的格子位置会重复）
					if(listint != null && listint.size()!=0){
						// Matching by video id rather than grid position, since positions repeat
						// across chapters; removing index i from both lists keeps them aligned.
						for(int i = 0;i<listint.size();i++){
							if(listint.get(i) == scarde_List.get(position).getChildList().get(itemposition).getVideoId()){
								list.remove(i);
								listint.remove(i);
								view.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonfalse));
								textView.setTextColor(getResources().getColor(R.color.viewColor3));
								// Returning here makes the click a pure deselect, so the cap check
								// below is skipped.
								return;
							}
						}
						
					}
					
					// The cap only blocks new picks: with select_number 2 and two lessons chosen,
					// a third click on an unchosen lesson shows the toast, while clicking a chosen
					// one still deselects it.
					if (list.size() < select_number) {
							Course_childListEntity item = scarde_List
									.get(position).getChildList().get(itemposition);
							// Only lessons whose videoType is "CC" can be chosen; any other type
							// shows a toast and nothing is recorded.
							if (item.getVideoType().equals("CC")) {
								listint.add(item.getVideoId());
								view.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonchoose));
								textView.setTextColor(getResources().getColor(R.color.bgWhite));
								downLoadEntity = new DownLoadEntity();
								videourl = item.getVideoUrl();
								videoId = item.getVideoId();
								name = item.getVideoName();
								// Stores the lesson's position inside its chapter's grid, not a
								// position across the whole course.
								downLoadEntity.setPositions(itemposition);
								// The label joins course name, chapter name, two dashes and lesson
								// name: course "A", chapter "B", lesson "C" give "AB--C".
								downLoadEntity
										.setName(scarde_List.get(position)
												.getCourseNameString()
												+ scarde_List.get(position)
														.getVieoNameString()
												+ "-" + "-" + name);
								downLoadEntity.setVideoId(videoId);
								downLoadEntity.setVideourl(videourl);
								list.add(downLoadEntity);
							} else {
								Toast.makeText(
										Activity_DownLoad_Course.this,
										"此视频无法下载...", Toast.LENGTH_SHORT)
										.show();
							}
						
					} else {
						Toast.makeText(
								Activity_DownLoad_Course.this,
								"最多可以同时下载:" + select_number + "条,请前去设置最多下载条数！",
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView texttitle;
			NoScrollGridView subgriview;
		}

	}

	/**
	 * Turns dataString into scarde_List. The response needs a boolean "success" and a string
	 * "message"; on success, entity.catalogList is an array of arrays, each holding one course and
	 * its chapters.
	 */
	public void getString() {
		try {
			jsonObject = new JSONObject(dataString);
			sueccess = jsonObject.getBoolean("success");
			backMessage = jsonObject.getString("message");
			if (sueccess) {
				jsonObjectEntity = jsonObject.getJSONObject("entity");
				array_catalogList = jsonObjectEntity
						.getJSONArray("catalogList");
				for (int i = 0; i < array_catalogList.length(); i++) {
					array = array_catalogList.getJSONArray(i);

					// 第0项为课程信息，其余每项为一个章节
					for (int j = 1; j < array.length(); j++) {
						// A new child list per chapter, so chapters do not share lessons.
						courseEntity_list = new ArrayList<Course_childListEntity>();
						scarde_Entity = new Scarde_Entity();
						// Every chapter in this inner array carries the course name from element
						// 0.
						scarde_Entity.setCourseNameString(array.getJSONObject(0)
								.getString("courseName"));
						chiledArray = array.getJSONObject(j).getJSONArray(
								"childList");
						scarde_Entity.setVieoNameString(array.getJSONObject(j)
								.getString("videoName"));
						// Each lesson must have all six keys; a missing or mistyped key throws
						// JSONException, which stops parsing but keeps the chapters already added
						// to scarde_List.
						for (int a = 0; a < chiledArray.length(); a++) {
							Log.i("info", "123021301230");
							course_childListEntity = new Course_childListEntity();
							course_childListEntity.setVideoUrl(chiledArray
									.getJSONObject(a).getString("videoUrl"));
							course_childListEntity.setVideoName(chiledArray
									.getJSONObject(a).getString("videoName"));
							course_childListEntity.setVideoId(chiledArray
									.getJSONObject(a).getInt("videoId"));
							course_childListEntity.setVideoType(chiledArray
									.getJSONObject(a).getString("videoType"));
							course_childListEntity.setIsfree(chiledArray
									.getJSONObject(a).getInt("isfree"));
							course_childListEntity.setCourseId(chiledArray
									.getJSONObject(a).getInt("courseId"));
							courseEntity_list.add(course_childListEntity);
						}
						scarde_Entity.setChildList(courseEntity_list);
						scarde_List.add(scarde_Entity);
						scarde_List.size();
					}
				}
			} else {
				// When success is false, the server's message is shown and scarde_List stays
				// empty, so the adapter shows no rows.
				ShowUtils.showMsg(Activity_DownLoad_Course.this, backMessage);
			}
		} catch (JSONException e) {
			// Also reached when dataString is not valid JSON; the handler still sets the adapter
			// afterwards with whatever was parsed.
			ShowUtils.showMsg(Activity_DownLoad_Course.this, "数据加载异常,请稍后再试！");
			e.printStackTrace();
		}
	}

}
