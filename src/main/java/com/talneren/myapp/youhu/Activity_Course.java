/*
 * Shows one course. When the network is up it sets the layout, reads the course and user ids from
 * the intent and fetches the course JSON on a new thread. The worker stores the body in dataString
 * and posts message 0 or 1 to a handler on the UI thread. The handler parses the body and fills
 * the title, teacher line and HTML description through setValue. With no network only a toast is
 * shown and no layout is set, so initView never runs.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.util.Address;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Course extends Activity {

	private TextView courseTitle;// 标题
	private TextView courseTeacher;// 讲师
	private String name;
	private String context;
	private WebView vWebView;

	private String dataString;// 接口所获取的字符串
	private int commonId; // 点击视频所携带课程id
	private int userId;
	private String backMessage;

	private JSONObject jsonObject;
	private JSONObject jsonObjectEntity;
	private JSONObject jsonObjectCourse;
	private JSONArray array_teacher;
	/**
	 * Only ever added to, by the handler on a successful response; nothing in this class clears
	 * it.
	 */
	private ArrayList<String> teacherList = new ArrayList<>();// 讲师姓名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			setContentView(R.layout.activity_course);
			initView();
			Intent intent = getIntent();
			// Both ids default to 0 when the extra is missing and go straight into the request
			// URL.
			commonId = intent.getIntExtra("courseId", 0);
			userId = intent.getIntExtra("userId", 0);
			// 以id为参数去查询课程连接 发送消息更新UI
			new Thread(runnable) {

			}.start();
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			String url = Address.getCourse(commonId, userId);
			// The blocking HTTP call runs here, off the UI thread; only a message code is posted
			// back, and the handler reads dataString after delivery.
			dataString = HttpManager.getStringContent(url);
			if (dataString != null) {
				// Code 0 means a body arrived and must still be parsed; code 1 means the call
				// returned null.
				handler.obtainMessage(0).sendToTarget();
			} else {
				handler.obtainMessage(1).sendToTarget();
			}
		}
	};
	/**
	 * Created during field initialisation on the UI thread, so its messages run there and may
	 * touch the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				try {
					jsonObject = new JSONObject(dataString);
					boolean sueccess = jsonObject.getBoolean("success");
					backMessage = jsonObject.getString("message");
					// When success is false, the server's message text is shown as a toast instead
					// of the course.
					if (sueccess) {
						jsonObjectEntity = jsonObject
								.getJSONObject("entity");
						jsonObjectCourse = jsonObjectEntity
								.getJSONObject("course");
						array_teacher = jsonObjectCourse
								.getJSONArray("teacherList");
						// Each teacher object contributes only its "name"; an empty teacherList
						// leaves the list empty.
						for (int i = 0; i < array_teacher.length(); i++) {
							teacherList.add(array_teacher.getJSONObject(i)
									.getString("name"));
						}
						name = jsonObjectCourse.getString("name");
						context = jsonObjectCourse.getString("context");
						// 设置视频目录等信息数据
						setValue(name, context, teacherList);
					} else {
						ShowUtils.showMsg(Activity_Course.this, backMessage);
					}
				} catch (JSONException e) {
					ShowUtils
							.showMsg(Activity_Course.this, "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
				break;
			case 1:
				ShowUtils.showMsg(Activity_Course.this, "获取数据失败");
				break;

			default:
				break;
			}
		};
	};

	// 控件初始化
	public void initView() {
		courseTitle = (TextView) findViewById(R.id.courseTitle);
		courseTeacher = (TextView) findViewById(R.id.courseTeacher);
		vWebView = (WebView) findViewById(R.id.vWebView);
	}

	// 数据填充
	public void setValue(String name, String context,
			ArrayList<String> teanherName) {
		StringBuilder builder = new StringBuilder();
		courseTitle.setText(name);
		// Each name gets a trailing space, so ["A","B"] becomes "讲师:A B ".
		for (int i = 0; i < teanherName.size(); i++) {
			builder.append(teanherName.get(i) + " ");
		}
		courseTeacher.setText("讲师:" + builder);
		// The course context is treated as HTML and loaded with no base URL.
		vWebView.loadDataWithBaseURL(null, context, "text/html", "utf-8", null);
	}
}
