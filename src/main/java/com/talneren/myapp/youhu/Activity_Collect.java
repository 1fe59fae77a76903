package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.MyCourseEntity;
import com.talneren.entivity.TeacherEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的收藏界面
 *      显示收藏的课程
 */
public class Activity_Collect extends Activity implements View.OnClickListener {

	private Button backBtn;
	private TextView Title;
	private ListView listView;
	private List<MyCourseEntity> courserList;
	private ProgressDialog dialog;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		initView();// 控件初始化
	}

	// 获取用户UserId的信息
	private int getUserId_2() {
		SharedPreferences sp = getSharedPreferences("userId", Context.MODE_PRIVATE);
		return sp.getInt("id", 0);
	}

	/**
	 * 通过Volley获取收藏数据
	 *
	 * @param userId
	 */
	private void getVolleyDate(int userId) {
		StringRequest request = new StringRequest(Address.getCollectListUrl(userId), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// 不管结果如何先退出进度条
				Constant.exitProgressDialog(dialog);
				try {
					JSONObject object = new JSONObject(s);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");

					if (success) {
						JSONArray entityArray = object.getJSONArray("entity");
						if (entityArray.length() == 0) {
							ShowUtils.showMsg(getApplicationContext(), "还没有收藏哦");
						}
						for (int i = 0; i < entityArray.length(); i++) {
							// 每门课程用自己的老师列表
							List<TeacherEntity> teacherList = new ArrayList<TeacherEntity>();
							MyCourseEntity courseEntity = new MyCourseEntity();
							JSONObject entityObject = entityArray.getJSONObject(i);
							courseEntity.setTitle(entityObject.getString("title"));
							courseEntity.setName(entityObject.getString("name"));
							courseEntity.setLogo(entityObject.getString("logo"));
							courseEntity.setCourseId(entityObject.getInt("courseId"));
							courseEntity.setLessionnum(entityObject.getInt("lessionnum"));

							JSONArray teacherArray = entityObject.getJSONArray("teacherList");
							for (int j = 0; j < teacherArray.length(); j++) {
								TeacherEntity teacherEntity = new TeacherEntity();
								JSONObject teacherObject = teacherArray.getJSONObject(j);
								teacherEntity.setId(teacherObject.getInt("id"));
								teacherEntity.setName(teacherObject.getString("name"));
								teacherList.add(teacherEntity);
							}
							courseEntity.setTeacherList(teacherList);
							courserList.add(courseEntity);
						}
						CourseAdapter adapter = new CourseAdapter(courserList);
						listView.setAdapter(adapter);
					} else {
						ShowUtils.showMsg(Activity_Collect.this, message);
					}
				} catch (JSONException e) {
					ShowUtils.showMsg(Activity_Collect.this, "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Collect.this, "获取数据失败");
			}
		});
		// 得到请求队列
		RequestQueue requestQueue = VolleyUtils.getQueue(this);
		// 把StringRequest加入到请求队列
		requestQueue.add(request);
	}

	// 控件初始化
	private void initView() {
		Title = (TextView) findViewById(R.id.collect_title);
		Title.setText("我的收藏");
		listView = (ListView) findViewById(R.id.collect_list);
		backBtn = (Button) findViewById(R.id.collect_back);
		backBtn.setOnClickListener(this);
		courserList = new ArrayList<MyCourseEntity>();
		dialog = new ProgressDialog(this);
		userId = getUserId_2();
		Constant.showProgressDialog(dialog);
		getVolleyDate(userId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.collect_back:
			finish();
			break;
		default:
			break;
		}
	}

	class CourseAdapter extends BaseAdapter {

		private List<MyCourseEntity> courseEntities;
		private ImageLoader imageLoader;

		public CourseAdapter(List<MyCourseEntity> courseList) {
			this.courseEntities = courseList;
			// 初始化ImageLoder
			imageLoader = new ImageLoader(VolleyUtils.getQueue(getApplicationContext()), LruCacheImageCache.getInstance());
		}

		@Override
		public int getCount() {
			return courseEntities.size();
		}

		@Override
		public Object getItem(int i) {
			return courseEntities.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.activity_courseitem, null);
				viewHolder.imageView = (NetworkImageView) view.findViewById(R.id.Courseimage_item);
				viewHolder.FeileiName = (TextView) view.findViewById(R.id.Course_fenlei);
				viewHolder.TitleName = (TextView) view.findViewById(R.id.Course_Title);
				viewHolder.TheacherName = (TextView) view.findViewById(R.id.Theacher_Name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// 老师名字，空格隔开
			StringBuffer buffer = new StringBuffer();
			List<TeacherEntity> list = courseEntities.get(position).getTeacherList();
			for (int i = 0; i < list.size(); i++) {
				buffer.append(list.get(i).getName() + " ");
			}
			// 标题内容
			viewHolder.TitleName.setText(courseEntities.get(position).getName());
			// 类别的名称
			viewHolder.FeileiName.setText(courseEntities.get(position).getTitle());
			// 图片信息
			viewHolder.imageView.setImageUrl(Address.IMAGE_NET + courseEntities.get(position).getLogo(), imageLoader);
			// 老师详情
			viewHolder.TheacherName.setText(buffer);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 打开课程播放界面
					Intent intent = new Intent(Activity_Collect.this, Activity_PlayVideo.class);
					intent.putExtra("courseId", courseEntities.get(position).getCourseId());
					startActivity(intent);
				}
			});
			return view;
		}

		class ViewHolder {
			private NetworkImageView imageView;
			private TextView FeileiName;
			private TextView TitleName;
			private TextView TheacherName;
		}
	}
}
