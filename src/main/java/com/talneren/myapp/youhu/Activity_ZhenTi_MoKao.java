/*
 * Loads one page of papers of a chosen kind from the server and lists each paper with its name,
 * difficulty and time. onCreate maps the "name" extra to a title and a paper type, then, if the
 * network is up, shows a progress dialog and calls getVolleyData with user 10001, subject 203 and
 * page 1. The Volley success listener appends each parsed paper to the shared moKaoEntities list,
 * records paging data and sets a new MyAdapter over that list. Every failure path dismisses the
 * dialog and shows a toast.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.entivity.MoKaoEntity;
import com.talneren.entivity.PageEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Activity_ZhenTi_MoKao 真题页
 * @ClassName Activity_ZhenTi_MoKao   
 */
public class Activity_ZhenTi_MoKao  extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private TextView title_name;
	
	private LinearLayout null_layout;
	private TextView list_null_text;
	private ListView zhenti_mokao_listView;
	
	private ImageView back_ImageView;
	
	private ProgressDialog progressDialog;
	
	private String extra;
	
	/**
	 * Subject id sent with the request; only 203 is used here.
	 */
	private int subId = 203;
	
	/**
	 * Start page for the request; it is never changed from 1 here.
	 */
	private int page = 1;
	
	/**
	 * Paper type sent to the server: 1 组卷, 2 真题, 3 考前冲刺. It stays 0 if the extra matches none of
	 * the three names.
	 */
	private int type;
	
	/**
	 * Shared by the response listener, which appends to it, and MyAdapter, which reads it live.
	 */
	private List<MoKaoEntity> moKaoEntities;
	private MoKaoEntity entity;
	
	/**
	 * Holds the paging data parsed from the latest successful response.
	 */
	private PageEntity pageEntity;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhenti_mokao);
		extra = getIntent().getStringExtra("name");
		initView();
		addListener();
		if(extra.equals(getResources().getString(R.string.name_zhenti_mokao))){
			title_name.setText(getResources().getString(R.string.name_zhenti_mokao));
			type = 2;
		}else if(extra.equals(getResources().getString(R.string.name_kaoqian_chongci))){
			title_name.setText(getResources().getString(R.string.name_kaoqian_chongci));
			type = 3;
		}else if(extra.equals(getResources().getString(R.string.name_zujuan_mokao))){
			title_name.setText(getResources().getString(R.string.name_zujuan_mokao));
			type = 1;
		}
		
		// Without a network the dialog is never created and no request is sent, so the list stays
		// empty and null_layout is shown.
		boolean isNetWorkAvailable = HttpManager.isNetworkAvailable(Activity_ZhenTi_MoKao.this);
		if (isNetWorkAvailable) {
			progressDialog = new ProgressDialog(Activity_ZhenTi_MoKao.this);
			Constant.showProgressDialog(progressDialog);
			getVolleyData(10001, subId, page, type);
		} else {
			ShowUtils.showMsg(getApplicationContext(), "网络不可用请检查网络");
		}
	}
	
	/**
	 *初始化控件
	 */
	private void initView(){
		title_name = (TextView)this.findViewById(R.id.title_name);
		null_layout = (LinearLayout)this.findViewById(R.id.null_layout);
		list_null_text = (TextView)this.findViewById(R.id.list_null_text);
		zhenti_mokao_listView =  (ListView)this.findViewById(R.id.zhenti_mokao_listView);
		back_ImageView = (ImageView)this.findViewById(R.id.back_ImageView);
		
		list_null_text.setText(getResources().getString(R.string.name_listnull_zhenti_mokao));
		// ListView shows null_layout while no adapter is set or the adapter reports zero items.
		zhenti_mokao_listView.setEmptyView(null_layout);
		
		// Created before any request so the response callback always has a list to append to.
		moKaoEntities = new ArrayList<MoKaoEntity>();
	}
	
	private void addListener(){
		back_ImageView.setOnClickListener(this);
		zhenti_mokao_listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ImageView:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the int stored under key type in the private preferences file name, or 1 when the key
	 * is absent.
	 */
	public int getId(String name,String type){
		SharedPreferences sharedPreferences = getSharedPreferences(name, Activity.MODE_PRIVATE);
		return sharedPreferences.getInt(type, 1);
	}
	/**
	 * 获取真题/模考数据
	 * @param userId
	 * @param subjectId
	 * @param startPage
	 * @param paperType:1组卷 2真题  3考前冲刺
	 */
	private void getVolleyData(final int userId,final int subjectId,final int startPage,final int paperType){
		// Address builds the URL from the four arguments, and Volley delivers both callbacks on
		// the main thread, so views can be touched directly.
		StringRequest mokaoRequest = new StringRequest(Address.getZhenTi_MoKao_Url(userId,subjectId,startPage,paperType), new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing key throws JSONException here and leads to the catch block.
					boolean success = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					if(success){
						JSONObject entityObject = jsonObject.getJSONObject("entity");
						JSONArray jsonArray = entityObject.getJSONArray("paperList");
						// Each element becomes one MoKaoEntity. If a later element lacks a field,
						// the parse stops in the catch, but entities already added remain in the
						// list.
						for(int i = 0;i<jsonArray.length();i++){
							entity = new MoKaoEntity();
							JSONObject paperObject = jsonArray.getJSONObject(i);
							entity.setId(paperObject.getString("id"));
							entity.setName(paperObject.getString("name"));
							entity.setSubjectId(paperObject.getInt("subjectId"));
							entity.setLevel(paperObject.getInt("level"));
							entity.setReplyTime(paperObject.getInt("replyTime"));
							moKaoEntities.add(entity);
						}
						JSONObject pageObject = entityObject.getJSONObject("page");
						pageEntity = new PageEntity();
						pageEntity.setCurrentPage(pageObject.getInt("currentPage"));
						pageEntity.setFirst(pageObject.getBoolean("first"));
						pageEntity.setLast(pageObject.getBoolean("last"));
						pageEntity.setPageSize(pageObject.getInt("pageSize"));
						pageEntity.setStartRow(pageObject.getInt("startRow"));
						pageEntity.setTotalPageSize(pageObject.getInt("totalPageSize"));
						pageEntity.setTotalResultSize(pageObject.getInt("totalResultSize"));
						
						// The dialog is dismissed before the adapter is attached, so the list
						// appears with the dialog gone.
						Constant.exitProgressDialog(progressDialog);
						// Each success attaches a fresh adapter; it reads moKaoEntities, so it
						// sees every appended item.
						MyAdapter adapter = new MyAdapter();
						zhenti_mokao_listView.setAdapter(adapter);
					}else{
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
					
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					// Reached on transport or HTTP errors, where no JSON was parsed.
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(), "获取数据失败,请检查网络");
				}});
		VolleyUtils.getQueue(getApplicationContext()).add(mokaoRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only reports the clicked position; no paper data is used.
		ShowUtils.showMsg(getApplicationContext(), "你点击的是:" + position);
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return moKaoEntities.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the MoKaoEntity.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and their TextViews cached in a ViewHolder tag, so recycled
			// rows skip the findViewById lookups.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_zhenti_mokao_item, null);
				viewHolder.title_text =(TextView)convertView.findViewById(R.id.title_textView);
				viewHolder.nandu_text = (TextView)convertView.findViewById(R.id.nandu_textView);
				viewHolder.kaoshi_time_textView = (TextView)convertView.findViewById(R.id.kaoshi_time_textView);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.title_text.setText(moKaoEntities.get(position).getName());
			
			int	levelType = moKaoEntities.get(position).getLevel();
			// Level 1 shows 简单 and 2 shows 中等. Any other value, such as 0 or 3, falls to 困难.
			if(levelType == 1){
				viewHolder.nandu_text.setText("简单");
			}else if(levelType == 2){
				viewHolder.nandu_text.setText("中等");
			}else{
				viewHolder.nandu_text.setText("困难");
			}
			// replyTime is shown with a minutes suffix, so 90 becomes "90分钟".
			viewHolder.kaoshi_time_textView.setText(moKaoEntities.get(position).getReplyTime()+"分钟");
			return convertView;
		}
	}
	
	/**
	 * Caches one row's three TextViews so recycled rows can be refilled without new lookups.
	 */
	class ViewHolder{
		
		private TextView title_text;
		private TextView nandu_text;
		private TextView kaoshi_time_textView;
		
	}

}
