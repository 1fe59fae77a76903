/*
 * Shows the courses bought by the logged-in user. onCreate calls initView, which finds the views,
 * reads the user id from SharedPreferences, shows a progress dialog and calls getVolleyDate.
 * getVolleyDate queues one Volley request to the URL from getCourseUrl and parses the reply into
 * MyCourseEntity objects with their teacher lists. These go into courserList, which is then handed
 * to a new CourseAdapter. getCourseUrl, getTitleText and getEmptyText are the protected hooks that
 * vary the screen, and tapping a row opens Activity_PlayVideo for that course id.
 */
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
import android.widget.LinearLayout;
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
 * 描述：我的课程界面
 *      显示买入的课程
 */
public class Activity_MyCourse extends Activity implements View.OnClickListener {

    private LinearLayout backImageView;
    private TextView Title;
    private ListView listView;
    /**
     * Created once in initView and filled only by the response handler; the adapter holds this
     * same list, not a copy.
     */
    private List<MyCourseEntity> courserList;
    private ProgressDialog dialog;
    /**
     * Gets the course name of each row as it is bound in getView, and is emptied when a row is
     * tapped.
     */
    private ArrayList<String> feiLeiList;
    /**
     * Read once in initView; it is 0 when no login id was stored.
     */
    private int userId;
    private String message;
    private List<TeacherEntity> teacherList;
    /**
     * The next two fields are reassigned for every parsed teacher and course, so after parsing
     * they hold only the last ones.
     */
    private TeacherEntity teacherEntity;
    private MyCourseEntity courseEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse_layout);
        initView();//控件初始化

    }

    //获取用户UserId的信息
    private int getLoginUserId() {
        SharedPreferences sp = getSharedPreferences("userId", Context.MODE_PRIVATE);
        // Falls back to 0 when the "userId" preferences hold no "id" key, and that 0 then goes
        // into the request URL.
        return sp.getInt("id", 0);
    }

    /**
     * 通过Volley获取数据
     *
     * @param userId
     */
    private void getVolleyDate(int userId) {
        // The request has no explicit method, so it is a GET, and Volley runs both listeners on
        // the main thread, which lets them touch views directly.
        StringRequest request = new StringRequest(getCourseUrl(userId), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    //成功还是失败
                    message = object.getString("message");
                    // A reply without "success" or "message" throws here and ends in the
                    // JSONException branch.
                    boolean success = object.getBoolean("success");

                    if (success) {
                        JSONArray entityArray = object.getJSONArray("entity");
                        // An empty array shows the empty-list hint but does not return, so the
                        // dialog is still closed and an empty adapter is set below.
                        if (entityArray.length() == 0) {
                            ShowUtils.showMsg(getApplicationContext(), getEmptyText());
                        }
                        for (int i = 0; i < entityArray.length(); i++) {
                            // A fresh list per course keeps each course's teachers separate;
                            // reusing one list would give every course the same merged teachers.
                            teacherList = new ArrayList<>();
                            courseEntity = new MyCourseEntity();
                            JSONObject entityObject = entityArray.getJSONObject(i);
                            courseEntity.setTitle(entityObject.getString("title"));
                            courseEntity.setName(entityObject.getString("name"));
                            courseEntity.setLogo(entityObject.getString("logo"));
                            courseEntity.setCourseId(entityObject.getInt("courseId"));
                            courseEntity.setLessionnum(entityObject.getInt("lessionnum"));

                            JSONArray teacherArray = entityObject.getJSONArray("teacherList");
                            for (int j = 0; j < teacherArray.length(); j++) {
                                teacherEntity = new TeacherEntity();
                                JSONObject teacherObject = teacherArray.getJSONObject(j);
                                teacherEntity.setId(teacherObject.getInt("id"));
                                teacherEntity.setName(teacherObject.getString("name"));
                                teacherList.add(teacherEntity);
                            }
                            // The list is attached only after the inner loop, so a course whose
                            // teacher array fails to parse is never added.
                            courseEntity.setTeacherList(teacherList);
                            courserList.add(courseEntity);
                        }
                        //数据获取完成之后，退出进度条
                        Constant.exitProgressDialog(dialog);
                        // The request runs only once from initView, so one adapter is built per
                        // screen.
                        CourseAdapter adapter = new CourseAdapter(courserList);
                        listView.setAdapter(adapter);

                    } else {
                        Constant.exitProgressDialog(dialog);
                        ShowUtils.showMsg(Activity_MyCourse.this, message);
                    }

                } catch (JSONException e) {
                    // A missing key aborts the rest of the parse, so courses added before it stay
                    // in courserList while no adapter is set.
                    Constant.exitProgressDialog(dialog);
                    ShowUtils.showMsg(Activity_MyCourse.this, "数据加载异常,请稍后再试！");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors land here; the list keeps no adapter and stays empty.
                Constant.exitProgressDialog(dialog);
                ShowUtils.showMsg(Activity_MyCourse.this, "获取数据失败");
            }
        });
        //得到请求队列
        RequestQueue requestQueue = VolleyUtils.getQueue(this);
        //把StringRequest加入到请求队列
        requestQueue.add(request);

    }

    // 列表地址、标题和空列表提示，我的收藏界面换成自己的
    protected String getCourseUrl(int userId) {
        return Address.getMyCourseUrl(userId);
    }

    protected String getTitleText() {
        return "我的课程";
    }

    protected String getEmptyText() {
        return "没有购买哦";
    }

    private void addOnClick() {
        backImageView.setOnClickListener(this);
    }

    //控件初始化
    private void initView() {
        // The list, the dialog and courserList must exist before getVolleyDate runs, because its
        // response handler uses all three.
        Title = (TextView) findViewById(R.id.lookrecord);
        Title.setText(getTitleText());
        listView = (ListView) findViewById(R.id.recordlist);
        backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
        courserList = new ArrayList<>();
        dialog = new ProgressDialog(this);
        feiLeiList = new ArrayList<>();
        addOnClick();
        userId = getLoginUserId();
        // The dialog is shown before the request is queued, so every response path above must
        // close it.
        Constant.showProgressDialog(dialog);
        getVolleyDate(userId);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener; any other id is ignored.
        switch (view.getId()) {
            case R.id.backImageViewcoll:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Binds each course to a row holding its picture, name, category title and teacher names.
     */
    class CourseAdapter extends BaseAdapter {

        private List<MyCourseEntity> courseEntities;
        private com.android.volley.toolbox.ImageLoader imageLoader;
        private StringBuffer buffer;

        /**
         * Uses the shared Volley queue with the LruCacheImageCache singleton, so images already
         * loaded are reused from memory.
         */
        public CourseAdapter(List<MyCourseEntity> courseList) {
            this.courseEntities = courseList;
            //初始化ImageLoder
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
            // The row id is the position itself, because courses have no separate stable id here.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // The buffer is renewed on every bind, so teacher names never carry over from the row
            // drawn before.
            buffer = new StringBuffer();
            // Recycled rows reuse their ViewHolder and skip inflation and the findViewById
            // lookups.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.activity_courseitem,null);
                viewHolder.imageView= (NetworkImageView) view.findViewById(R.id.Courseimage_item);
                viewHolder.FeileiName = (TextView) view.findViewById(R.id.Course_fenlei);
                viewHolder.TitleName = (TextView) view.findViewById(R.id.Course_Title);
                viewHolder.TheacherName = (TextView) view.findViewById(R.id.Theacher_Name);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // For teachers "A" and "B" the loop builds "A B " with a trailing space.
            List<TeacherEntity> list = courseEntities.get(position).getTeacherList();
            //老师数据的添加
            for (int i=0;i<list.size();i++){
                TeacherEntity entity = list.get(i);
                String name =entity.getName();
                buffer.append(name+" ");
            }
            //标题内容
            viewHolder.TitleName.setText(courseEntities.get(position).getName());
            //类别的名称
            viewHolder.FeileiName.setText(courseEntities.get(position).getTitle());
            //图片信息
            viewHolder.imageView.setImageUrl(Address.IMAGE_NET + courseEntities.get(position).getLogo() ,imageLoader);
            //老师详情
            viewHolder.TheacherName.setText(buffer);
            feiLeiList.add(courseEntities.get(position).getName());

            // The listener is set again on every bind, so a recycled row always opens the course
            // at its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //课程Id
                    int courseId = courseEntities.get(position).getCourseId();
                    Intent intent = new Intent(Activity_MyCourse.this,Activity_PlayVideo.class);
                    intent.putExtra("courseId",courseId);
                    //跳转
                    startActivity(intent);
                    // The name list is emptied only after the next activity has been started.
                    feiLeiList.clear();
                }
            });
            return view;
        }

        /**
         * Caches the four child views of one row so that binding does not search the layout again.
         */
        class ViewHolder{
            private NetworkImageView imageView;
            private TextView FeileiName;
            private TextView TitleName;
            private TextView TheacherName;
        }
    }

}
