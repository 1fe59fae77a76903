/*
 * Shows the logged-in user's play records page by page and replays a chosen record. onCreate sets
 * up the views, including a load-more footer, reads the user id and requests page 1. Each
 * successful page is appended to studyEntities. One PlayRecordAdapter is created on the first page
 * and only refreshed after that. The footer button raises page and requests again, and a network
 * error lowers it. Tapping a record fetches its video data on a worker thread, stores the body in
 * responseBody and posts message 1 or 0 to the main-thread handler, which parses it and may open
 * MediaPlayActivity_CC according to the Wi-Fi-only setting.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.talneren.entivity.PlayRecordEntity;
import com.talneren.entivity.StudyEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：播放记录界面
 */
public class Activity_PlayRecord extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout backImageView;
    private TextView Title;
    private ListView listView;
    /**
     * Footer button whose text switches to a loading label on click and back to "加载更多" on every
     * response path.
     */
    private Button LoadMore;
    private ProgressDialog dialog;
    /**
     * Grows by each page loaded and is never cleared; the adapter holds this same list.
     */
    private List<StudyEntity> studyEntities;

    private int userId;//当前用户的Id
    /**
     * Raised before each load-more request, so it always names the page being fetched.
     */
    private int page = 1;//默认第一页
    // Made on the first successful page; later pages only notify it, so the list keeps its place.
    private PlayRecordAdapter adapter;
    /**
     * Written by the worker thread in onItemClick and read by the handler only after message 1
     * arrives.
     */
    String responseBody;
    /**
     * Holds the last server message from an item lookup; the handler does not display it.
     */
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palyrecord);
        initView();
        addOnClick();


        /**
         * 获取所有的播放记录，默认的是第一页显示数据
         */
        Constant.showProgressDialog(dialog);
        // An absent "id" gives 0, which is then sent as the user id in the URLs.
        SharedPreferences sp = this.getSharedPreferences("userId", MODE_PRIVATE);
        userId = sp.getInt("id", 0);
        // Runs after initView because the response handler uses the dialog, the button and the
        // list built there.
        getVolleyDate(userId, page);

    }

    private void getVolleyDate(int userId, int currentPage) {
        //打印请求地址
        Log.i("inff", Address.getPlayRecordUrl(userId, currentPage));
        StringRequest request = new StringRequest(Address.getPlayRecordUrl(userId, currentPage), new Response.Listener<String>() {
            // One adapter over the same growing studyEntities, so the list shows every page loaded
            // so far.
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    //获取提示信息
                    String message = object.getString("message");
                    //获取状态
                    boolean success = object.getBoolean("success");
                    // Whatever the result, the button text is reset so the footer never stays in
                    // its loading state.
                    if (success) {
                        //设置按钮为加载更多
                        LoadMore.setText("加载更多");
                        JSONObject entityObject = object.getJSONObject("entity");
                        //最大页数
                        int totalPageSize = entityObject.getInt("totalPageSize");
                        // A total of 0 means the user has no records at all, so nothing is parsed
                        // and the footer stays visible.
                        if (totalPageSize == 0) {
                            Constant.exitProgressDialog(dialog);
                            ShowUtils.showMsg(getApplicationContext(), "没有播放记录...");
                        } else {
                            PlayRecordEntity recordEntity = new PlayRecordEntity();
                            recordEntity.setTotalPageSize(entityObject.getInt("totalPageSize"));
                            JSONArray jsonArray = entityObject.getJSONArray("studylist");

                            // An empty page after a non-zero total means the end was passed, so
                            // the footer is hidden and page keeps the empty page's number.
                            if (jsonArray.length() == 0) {
                                Constant.exitProgressDialog(dialog);
                                ShowUtils.showMsg(getApplicationContext(), "没有更多数据");
                                //更多按钮隐藏起来
                                LoadMore.setVisibility(View.GONE);
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    StudyEntity entity = new StudyEntity();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each optional field is read only when its key name appears
                                    // in the object's JSON text, so an absent key leaves that
                                    // field unset instead of throwing.
                                    if (jsonObject.toString().contains("courseId"))
                                        entity.setCourseId(jsonObject.getInt("courseId"));
                                    if (jsonObject.toString().contains("id"))
                                        entity.setId(jsonObject.getInt("id"));
                                    if (jsonObject.toString().contains("kpointId"))
                                        entity.setKpointId(jsonObject.getInt("kpointId"));
                                    if (jsonObject.toString().contains("userId"))
                                        entity.setUserId(jsonObject.getInt("userId"));
                                    if (jsonObject.toString().contains("playercount"))
                                        entity.setPlayercount(jsonObject.getInt("playercount"));
                                    if (jsonObject.toString().contains("courseName"))
                                        entity.setCourseName(jsonObject.getString("courseName"));
                                    if (jsonObject.toString().contains("databak"))
                                        entity.setDatabak(jsonObject.getString("databak"));
                                    if (jsonObject.toString().contains("kpointName"))
                                        entity.setKpointName(jsonObject.getString("kpointName"));
                                    if (jsonObject.toString().contains("logo"))
                                        entity.setLogo(jsonObject.getString("logo"));
                                    if (jsonObject.toString().contains("teacherName"))
                                        entity.setTeacherName(jsonObject.getString("teacherName"));

                                    // updateTime is read without a check, so a record lacking it
                                    // throws and skips the rest of the page, keeping the records
                                    // added before it.
                                    entity.setUpdateTime(jsonObject.getString("updateTime"));
                                    studyEntities.add(entity);
                                }

                                //退出进度条
                                Constant.exitProgressDialog(dialog);
                                // Creating the adapter only once and then notifying it keeps the
                                // scroll position while pages are appended.
                                if (adapter == null) {
                                    adapter = new PlayRecordAdapter(studyEntities);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        //加载失败
                        Constant.exitProgressDialog(dialog);
                        // A failed result leaves page raised, so the next click asks for the
                        // following page rather than this one again.
                        LoadMore.setText("加载更多");
                        ShowUtils.showMsg(Activity_PlayRecord.this,message);
                    }
                } catch (JSONException e) {
                    // A malformed page is treated like a failed one, and page stays raised.
                    Constant.exitProgressDialog(dialog);
                    LoadMore.setText("加载更多");
                    ShowUtils.showMsg(Activity_PlayRecord.this, "数据加载异常,请稍后再试！");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only transport errors undo the page step, unlike the failure branches in the
                // response handler.
                Constant.exitProgressDialog(dialog);
                LoadMore.setText("加载更多");
                //这一页没取到，下次加载更多重新取它
                page--;
                ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
            }
        });
        // The application context gives the shared queue without tying it to this activity.
        RequestQueue requestQueue = VolleyUtils.getQueue(getApplicationContext());
        requestQueue.add(request);

    }

    /**
     * Binds each StudyEntity to a row with course name, teacher, update time and logo.
     */
    class PlayRecordAdapter extends BaseAdapter {
        private List<StudyEntity> mList;
        private com.android.volley.toolbox.ImageLoader imageLoader;

        public PlayRecordAdapter(List<StudyEntity> list) {
            this.mList = list;//数据的加载
            // Image requests share Volley's queue and the LruCacheImageCache singleton, so logos
            // seen before come from memory.
            imageLoader = new ImageLoader(VolleyUtils.getQueue(getApplicationContext())
                    , LruCacheImageCache.getInstance());
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids because records have no stable id on this screen.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflation and view lookup happen only for new rows; recycled rows reuse the
            // ViewHolder from the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.activity_playrecord_item, null);
                //图片
                viewHolder.imageView = (NetworkImageView) view.findViewById(R.id.PlayRecordimage_item);
                //标题
                viewHolder.TitleName = (TextView) view.findViewById(R.id.PlayRecord_Title);
                //时间
                viewHolder.upTime = (TextView) view.findViewById(R.id.PlayRecord_time);
                //教师名字
                viewHolder.TeacherName = (TextView) view.findViewById(R.id.PlayTheacher_Name);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            //设置标题的内容
            viewHolder.TitleName.setText(mList.get(i).getCourseName());
            //设置教师的
            viewHolder.TeacherName.setText(mList.get(i).getTeacherName());
            //设置时间的
            viewHolder.upTime.setText(mList.get(i).getUpdateTime());
            //图片的加载
            if (mList.get(i).getLogo() != null) {
                // Keeps the logo path on the image view as a tag; the URL passed next adds
                // Address.IMAGE_NET in front of it.
                viewHolder.imageView.setTag(mList.get(i).getLogo());
                viewHolder.imageView.setImageUrl(Address.IMAGE_NET + mList.get(i).getLogo(), imageLoader);
            } else {
                // Rows without a logo get the placeholder explicitly, and a recycled view drops its
                // old URL so layout does not load another course's image again.
                viewHolder.imageView.setDefaultImageResId(R.drawable.liebiao);
                viewHolder.imageView.setImageUrl(null, imageLoader);
                // Sets the placeholder right away, so a recycled row does not show the previous
                // course's picture while nothing loads.
                viewHolder.imageView.setImageResource(R.drawable.liebiao);
            }
            return view;
        }

        class ViewHolder {
            private NetworkImageView imageView;
            private TextView TitleName;
            private TextView upTime;
            private TextView TeacherName;
        }
    }


    /**
     * Only the back button uses this activity as click listener.
     */
    private void addOnClick() {
        backImageView.setOnClickListener(this);
    }

    /**
     * Sets up the title, list, dialog, data list and footer; the footer is added before any
     * adapter is set, which older ListView versions require.
     */
    private void initView() {
        backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
        Title = (TextView) findViewById(R.id.lookrecord);
        Title.setText("播放记录");
        listView = (ListView) findViewById(R.id.recordlist);
        //点击listView Item创建事件
        listView.setOnItemClickListener(this);
        dialog = new ProgressDialog(this);
        studyEntities = new ArrayList<>();

        View view = getLayoutInflater().inflate(R.layout.loadmore, null);
        listView.addFooterView(view);
        LoadMore = (Button) view.findViewById(R.id.loadMoreButton);
        // Each click shows the dialog, marks the button as loading and requests the next page from
        // the same user id.
        LoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示进度条数据
                Constant.showProgressDialog(dialog);
                LoadMore.setText("正在加载中......");
                //加载更多页数
                page++;
                getVolleyDate(userId, page);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.backImageViewcoll:
                finish();
                break;
            default:
                break;
        }
    }

    //处理ListView Item的监听
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list has no header views, so the clicked position matches the index in
        // studyEntities.
        int kpointId = studyEntities.get(i).getKpointId();
        int courseId = studyEntities.get(i).getCourseId();
        // The item URL identifies the record by user, course and knowledge point.
        final String url = Address.getPlayRecord_ItemUrl(userId, courseId, kpointId);
        /**
         * 开启子线程
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null body, however sendGet produced it, is reported as message 0.
                responseBody = HttpClientUtil.sendGet(url);
                if (responseBody != null) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    handler.obtainMessage(0).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may start activities and show messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //得到是否非WIFI状态下的播放
                    SharedPreferences sp = getSharedPreferences("numb", Context.MODE_PRIVATE);
                    boolean isCheck = sp.getBoolean("isboolean", false);

                    try {
                        JSONObject object = new JSONObject(responseBody);
                        //成功还是失败
                        message = object.getString("message");
                        boolean success = object.getBoolean("success");
                        //页面处理
                        if (success) {
                            JSONObject entity = object.getJSONObject("entity");
                            // Only the "CC" video type opens a player; any other type finishes
                            // without a message.
                            String type = entity.getString("videotype");
                            String videoUrl = entity.getString("videourl");
                            // Both branches start the same player activity with the video URL
                            // under the "URL" key; they differ only in the Wi-Fi check.
                            if (!isCheck) {
                                //CC视频
                                if (type.equals("CC")) {
                                    Intent intent = new Intent(Activity_PlayRecord.this, MediaPlayActivity_CC.class);
                                    intent.putExtra("URL", videoUrl);
                                    startActivity(intent);
                                }
                            } else {
                                //判断是否为WIFI
                                if (HttpManager.isWifiActive(Activity_PlayRecord.this)) {
                                    //CC视频
                                    if (type.equals("CC")) {
                                        Intent intent = new Intent(Activity_PlayRecord.this, MediaPlayActivity_CC.class);
                                        intent.putExtra("URL", videoUrl);
                                        startActivity(intent);
                                    }
                                } else {
                                    // With Wi-Fi-only on and no Wi-Fi, the user is told to switch
                                    // instead of the video opening.
                                    ShowUtils.showMsg(Activity_PlayRecord.this, "请在WIFI下观看!");
                                }
                            }
                        } else {
                            // An unsuccessful result is forwarded as message 0, so the user sees
                            // the generic failure text, not the server message.
                            handler.obtainMessage(0).sendToTarget();
                        }
                    } catch (JSONException e) {
                        // A malformed body shows the retry hint and opens nothing.
                        ShowUtils.showMsg(Activity_PlayRecord.this, "数据加载异常,请稍后再试！");
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    // Shown both for a null body from the worker thread and for an unsuccessful
                    // result from case 1.
                    ShowUtils.showMsg(Activity_PlayRecord.this, "数据加载失败!");
                    break;
            }
        }
    };
}
