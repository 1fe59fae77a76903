/*
 * Lists the courses related to one course: onCreate binds an empty list to CoursAdapter and queues
 * a Volley request by courseId. The response is parsed into a fresh list of XiangKeEntivity
 * objects with their teachers, and that list is swapped into both the field and the adapter. A
 * click opens Activity_PlayVideo for the tapped course. Errors and failed responses show a toast
 * and leave the previous list in place.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.adapter.CoursAdapter;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关课程：按课程id获取相关课程列表，点击进入该课程的播放界面
 */
public class Activity_CourKe extends Activity implements AdapterView.OnItemClickListener {
	private ListView courkeListView;
	private CoursAdapter adapter;
	private List<XiangKeEntivity> list = new ArrayList<XiangKeEntivity>();
	private int courseId, userId;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courke);
		Intent intent = getIntent();
		// Both extras default to 0 when missing from the Intent.
		userId = intent.getIntExtra("userId", 0);
		courseId = intent.getIntExtra("courseId", 0);
		courkeListView = (ListView) findViewById(R.id.courke_listview);
		adapter = new CoursAdapter(this, list);
		courkeListView.setAdapter(adapter);
		courkeListView.setOnItemClickListener(this);
		// The request is queued after the adapter is set, so results always have an adapter to
		// update.
		getVolleyDate(courseId);
	}

	// 获取相关课程
	private void getVolleyDate(int courseId) {
		StringRequest request = new StringRequest(Address.getRelatedUrl(courseId), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					message = object.getString("message");
					boolean success = object.getBoolean("success");
					if (success) {
						// Building into a new list means a JSONException partway through leaves
						// both the displayed list and the field unchanged.
						List<XiangKeEntivity> newList = new ArrayList<XiangKeEntivity>();
						JSONArray entityArray = object.getJSONArray("entity");
						for (int i = 0; i < entityArray.length(); i++) {
							JSONObject entityObject = entityArray.getJSONObject(i);
							XiangKeEntivity entivity = new XiangKeEntivity();
							entivity.setCourseId(entityObject.getInt("courseId"));
							entivity.setCourseName(entityObject.getString("courseName"));
							entivity.setLessionnum(entityObject.getInt("lessionnum"));
							entivity.setPicterUrl(entityObject.getString("logo"));
							// 每门课程各自的讲师列表
							ArrayList<TeacherEntity> teacherList = new ArrayList<TeacherEntity>();
							JSONArray teacherArray = entityObject.getJSONArray("teacherList");
							for (int j = 0; j < teacherArray.length(); j++) {
								JSONObject teacherObject = teacherArray.getJSONObject(j);
								TeacherEntity teacherEntity = new TeacherEntity();
								teacherEntity.setId(teacherObject.getInt("id"));
								teacherEntity.setName(teacherObject.getString("name"));
								teacherList.add(teacherEntity);
							}
							entivity.setTeacherList(teacherList);
							newList.add(entivity);
						}
						// The field is replaced together with the adapter data so that onItemClick
						// indexes the same list the rows show.
						list = newList;
						adapter.updataAdapter(list);
						// An empty entity array still counts as success: it updates the adapter to
						// zero rows and adds a toast.
						if (list.size() == 0) {
							ShowUtils.showMsg(Activity_CourKe.this, "暂无相关课程");
						}
					} else {
						ShowUtils.showMsg(Activity_CourKe.this, message);
					}
				} catch (JSONException e) {
					ShowUtils.showMsg(Activity_CourKe.this, "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves the list as it was.
				ShowUtils.showMsg(Activity_CourKe.this, "获取数据失败");
			}
		});
		VolleyUtils.getQueue(this).add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 进入所选课程
		Intent intent = new Intent(this, Activity_PlayVideo.class);
		intent.putExtra("courseId", list.get(position).getCourseId());
		startActivity(intent);
	}
}
