/*
 * Shows a paged list of courses with a grid of subjects above it, sort and filter buttons, a
 * search box and a "load more" footer. Every request runs on a new worker thread. The thread
 * stores the raw response in a shared field (data or dataString) and posts a message to handler: 0
 * builds the subject grid, 1 parses a course page into courseLists, and 2 reports a failure. The
 * fields page, mark, orderString, subjectId and seachNameString record which list is showing, so a
 * "load more" tap fetches the next page of that list. A broadcast with action "aPageGetData" can
 * also pick a sort or the full list.
 */
package com.talneren.myapp.youhu;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.talneren.adapter.All_Course_Adapter;
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.view.ElasticScrollView;
import com.talneren.view.NoScrollGridView;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers MyRecevice in onCreateView and unregisters it in onDestroy. All parsing and view
 * updates run in handler, not on the worker threads.
 */
public class Activity_Allcourse extends Fragment implements View.OnClickListener
{
	/**
	 * Raw response of the subject-list request. The runnable's thread writes it, and
	 * getSubjistList reads it after message 0.
	 */
	private String data;
	private ProgressDialog progressDialog;
	private TextView btntime;
	/**
	 * Set by "load more" and cleared by each fresh list. If a later page reports totalPage 0,
	 * true keeps the list already shown and hides just the footer, while false hides the list as
	 * well.
	 */
	private boolean getDataFlag;
	/**
	 * One map per subject, keyed "name", backing the subject grid's SimpleAdapter. getSubjistList
	 * appends to it, so pull-to-refresh clears it before fetching again.
	 */
	private List<Map<String, String>> nameList=new ArrayList<Map<String,String>>();
	private String allcoursUrl;
	/**
	 * Raw response of the latest course request. All four course fetchers write here and
	 * AllCourese parses it, so the response that arrives last is the one parsed.
	 */
	private String dataString;
	private All_Course_Adapter adapter;
	private String imageurl;
	private JSONObject jsonEntity;
	private NoScrollListView noScrollListView;
	private boolean success;
	private View loadView;
	private String teString;
	/**
	 * Read only to test for zero, which means the query has no courses.
	 */
	private int totalPage;
	private  String naem;
	/**
	 * One-based page of the list now showing. Each fresh list resets it to 1, each "load more" tap
	 * adds 1, and a failed load-more takes it back by 1.
	 */
	private int page=1;
	private CourseAllEntivity allEntivity;
	private String name;
	private int courseId;
	private Button loadbtn;
	private String courseUrl;
	private String nameString;
	private ImageView downimageview;
	private boolean success2;
	/**
	 * True while the subject grid panel (griviewDatat) is expanded. The subjectId row toggles it,
	 * and picking a subject collapses the panel.
	 */
	boolean falg;
	private LinearLayout griviewDatat;
	private RelativeLayout subgriviewnea;
	private NoScrollGridView subgriview;
	private int subjectId;
	private boolean isNetwork;
	private View setViewview;
	private LinearLayout activity_two;
	private LinearLayout layoutTwo;
	private JSONObject jsonObject;
	private JSONArray jsonArray;
	private JSONArray jsonArray2;
	private JSONArray teacherArray;
	private JSONArray subArray;
	private ImageView edittextclean;
	/**
	 * Sort key sent by newThread_where: "new", "time" or "true". The value "true" selects the
	 * free-course URL.
	 */
	private String orderString;
	private ArrayList<String> list=new ArrayList<String>();
	private ImageView seachimage;
	private EditText seachtwo;
	private MyRecevice myRecevice;
	/**
	 * Search text kept for later pages, so "load more" repeats the same query even if the box has
	 * changed.
	 */
	private String seachNameString;
	/**
	 * Chooses the fetch that "load more" repeats: 1 for all courses, 2 for the selected subject, 3
	 * for search, and any other value (the sort buttons set 4) for newThread_where with
	 * orderString.
	 */
	private int mark;
	private ElasticScrollView scrollView;
	private  TextView mianfei;
	private JSONObject josnObject;
	private TextView allcoursebtn;
	private View inflate;
	private Map<String, String> nameMap;
     List<String> teacherList;
	 List<String> subjecsList;
	 /**
	  * Holds every loaded page in order. Each fresh list clears it and each parsed page appends to
	  * it, so the list shows pages 1 through page.
	  */
	 List<CourseAllEntivity> courseLists=new ArrayList<CourseAllEntivity>();
	private String nameUrl;
	/**
	 * Fetches the subject list on a worker thread and hands the result to handler as message 0, or
	 * message 2 when the response is null.
	 */
	Runnable runnable =new Runnable()
	{
		public void run()
		{
			Looper.prepare();
			// The URL is fixed, so each run fetches the same full subject list.
			nameUrl=Address.ALL_COURSE_URL;
			data = HttpManager.getStringContent(nameUrl);
			if (data!=null)
			{
				handler.obtainMessage(0).sendToTarget();
			}
			else
			{
				handler.obtainMessage(2).sendToTarget();

			}
		}

	};

	/**
	 * Created when the fragment is constructed, so messages are handled on that thread's looper,
	 * where touching views is allowed.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getSubjistList();
				break;
			case 1: //全部的课程  	
				AllCourese();
				break;
			case 2:
				// Every failure ends the progress dialog, whichever request failed.
				Constant.exitProgressDialog(progressDialog);
				// 加载更多失败：按钮复原，页码退回
				if (loadbtn != null && loadbtn.getText().toString().equals("正在加载...")) {
					loadbtn.setText("加载更多...");
					page = page - 1;
				}
				showMsg("获取数据失败！");
				break;

			default:
				break;
			}
		};
	};


	/**
	 * Balances the registration made in onCreateView, so the receiver does not outlive the
	 * fragment.
	 */
	public void onDestroy() 
	{
		super.onDestroy();
		getActivity().unregisterReceiver(myRecevice);
	};



	// 创建View时执行此方法
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// setViewview holds the list, grid and buttons. It goes into the elastic scroll view as
		// child 1, and initview looks up its widgets in it.
		inflate=inflater.inflate(R.layout.activity_second , null);
		setViewview = inflater.inflate(R.layout.activity_two, null);
		/** 设置弹性布局滚动视图及其监听  */
		scrollView =(ElasticScrollView)inflate.findViewById(R.id.secondElasticScrollView);
		scrollView.addChild(setViewview,1);
		// Pull-to-refresh resets everything to page 1 of the full list and reloads the subject
		// grid too. Without a network it only ends the refresh animation.
		scrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{	
				boolean network = HttpManager.isNetworkAvailable(getActivity());
				if(network)
				{
					activity_two.setVisibility(View.VISIBLE);
					courseLists.clear();
					page=1;
					// false means that if the refreshed list is empty, AllCourese hides the list
					// view as well as the footer.
					getDataFlag = false;
					nameList.clear();
					getSubData();
					newThread(page);
				}else{
					scrollView.onRefreshComplete();
				}


				
				
			}
			
		});
		// Must exist before initview, which shows it while the first requests run.
		progressDialog=new ProgressDialog(getActivity());
		initview();  //初始化视图相关 
		
		
		
		// The null check keeps a recreated view from registering a second receiver while the first
		// is still held.
		if (myRecevice == null)
		{
			myRecevice = new MyRecevice();
			IntentFilter intentFilter = new IntentFilter("aPageGetData");
			getActivity().registerReceiver(myRecevice, intentFilter);
		}

		return inflate;
	}


	/**
	 * Lets another screen switch this list. The int extra "data" picks the view: 1 newest, 2 by
	 * time, 0 free, and any other value the full list. A missing extra counts as 1, so it shows
	 * newest.
	 */
	class MyRecevice extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("aPageGetData"))
			{
				int data = intent.getIntExtra("data", 1);

				if (data==1) 
				{
					orderString="new";  // 按最新排列呗
					page=1;
					getDataFlag = false;
					// 4 makes "load more" go through newThread_where with the orderString set
					// above.
					mark=4;
					btnnewest.setBackgroundResource(R.drawable.buttonchoose);
					btnnewest.setTextColor(getResources().getColor(R.color.bgWhite));
					mianfei.setBackgroundResource(R.drawable.buttonfalse);
					mianfei.setTextColor(getResources().getColor(R.color.lanse));
					btntime.setBackgroundResource(R.drawable.buttonfalse);
					btntime.setTextColor(getResources().getColor(R.color.lanse));
					allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
					allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
					courseLists.clear();
					Constant.showProgressDialog(progressDialog);
					newThread_where(page, orderString);
				}else if (data==2) 
				{
					orderString="time";
					page=1;
					getDataFlag = false;
					mark=4;

					btnnewest.setBackgroundResource(R.drawable.buttonfalse);
					btnnewest.setTextColor(getResources().getColor(R.color.lanse));
					mianfei.setBackgroundResource(R.drawable.buttonfalse);
					mianfei.setTextColor(getResources().getColor(R.color.lanse));
					allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
					allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
					btntime.setBackgroundResource(R.drawable.buttonchoose);
					btntime.setTextColor(getResources().getColor(R.color.bgWhite));
					courseLists.clear();
					Constant.showProgressDialog(progressDialog);
					newThread_where(page, orderString);
				}else if(data==0)
				{
					orderString="true";
					page=1;
					getDataFlag = false;
					mark=4;
					btnnewest.setBackgroundResource(R.drawable.buttonfalse);
					btnnewest.setTextColor(getResources().getColor(R.color.lanse));
					mianfei.setBackgroundResource(R.drawable.buttonchoose);
					mianfei.setTextColor(getResources().getColor(R.color.white));
					allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
					allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
					btntime.setBackgroundResource(R.drawable.buttonfalse);
					btntime.setTextColor(getResources().getColor(R.color.lanse));
					courseLists.clear();
					Constant.showProgressDialog(progressDialog);
					newThread_where(page, orderString);
				} else
				{
					page=1;
					getDataFlag = false;
					mark=1;
					btnnewest.setBackgroundResource(R.drawable.buttonfalse);
					btnnewest.setTextColor(getResources().getColor(R.color.lanse));
					mianfei.setBackgroundResource(R.drawable.buttonfalse);
					mianfei.setTextColor(getResources().getColor(R.color.lanse));
					allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
					allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
					btntime.setBackgroundResource(R.drawable.buttonfalse);
					btntime.setTextColor(getResources().getColor(R.color.lanse));
					courseLists.clear();
					Constant.showProgressDialog(progressDialog);
					newThread(page);
				}	
			}


		}



	}

	/**
	 * Sets mark to 1 before starting, so "load more" keeps paging the full list. The page is
	 * captured as page_name when the call is made, so a later change to page does not affect this
	 * request.
	 */
	private void newThread(final int page_name) 
	{
		mark=1;
		new Thread(){
			public void run() 
			{
				Looper.prepare();
				allcoursUrl = Address.getAll_CourseString(page_name);
				dataString = HttpManager.getStringContent(allcoursUrl);
				if (dataString!=null)
				{
					handler.obtainMessage(1).sendToTarget();
				}
				else
				{
				
					handler.obtainMessage(2).sendToTarget();
					// Also ends the pull-to-refresh animation when the fetch fails.
					scrollView.onRefreshComplete();


				}
			}
		}.start();

	}




	
	
	
	/**
	 * Runs a search for one page. It does not set mark, so callers set mark to 3 before calling
	 * it.
	 */
	private void newThreadCourse(final String name,final int currentPage) 
	{
		new Thread()
		{
			public void run() 
			{
				Looper.prepare();
				courseUrl = Address.getSeach_Course(name,currentPage);
				dataString = HttpManager.getStringContent(courseUrl);
				if (dataString!=null)
				{
					handler.obtainMessage(1).sendToTarget();

				}
				else
				{
					handler.obtainMessage(2).sendToTarget();

				}
			}
		}.start();


	}
	

	
	/**
	 * Parses data and appends one grid entry per subject, keeping the JSON order. A grid position
	 * is then the index into jsonArray used to look up subjectId.
	 */
	private void getSubjistList() 
	{
		// Runs first, so the dialog closes even when parsing fails.
		Constant.exitProgressDialog(progressDialog);
		try {
			josnObject=new JSONObject(data);
			success=josnObject.getBoolean("success");
			if (success)
			{
				jsonArray =josnObject.getJSONArray("entity");

				if (jsonArray!=null)
				{
					for (int i = 0; i < jsonArray.length(); i++)
					{
						nameString = jsonArray.getJSONObject(i).getString("subjectName");
						// Names are cut to four characters. Example: a six-character name shows
						// its first four, and a three-character name is shown whole.
						if (nameString.length()>=4)
						{
							naem=nameString.substring(0,4);  //截取字符串 
							
						}else
						{
							naem=nameString;
						}

						nameMap=new HashMap<String, String>();

						nameMap.put("name",naem);
						nameList.add(nameMap);
					}

					
					// A new SimpleAdapter is set on every parse, so the grid shows nameList
					// exactly as it now stands.
					subgriview = (NoScrollGridView) setViewview.findViewById(R.id.subgriview);
					subgriview.setAdapter(new SimpleAdapter(getActivity(), nameList, R.layout.item_subject, new String[]{"name"}, new int[]{R.id.allitem}));
					subgriview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3)
						{
							btnnewest.setBackgroundResource(R.drawable.buttonfalse);
							btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
							mianfei.setBackgroundResource(R.drawable.buttonfalse);
							mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
							allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
							allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
							btntime.setBackgroundResource(R.drawable.buttonfalse);
							btntime.setTextColor(getResources().getColor(R.color.viewColor3));
							// Collapses the subject panel if it is open, so the course list is
							// visible after a subject is picked.
							if (falg==true)
							{
								griviewDatat.setVisibility(View.GONE);
								downimageview.setBackgroundResource(R.drawable.vk_appr_down_select);
								falg=false;
							}
							// 2 makes "load more" page through this subject with the same
							// subjectId.
							mark=2;
							page=1;
							getDataFlag  = false;
							courseLists.clear();  //清空课程的
							
							try {
								if (jsonArray!=null)
								{
									// arg2 is the grid position, and it indexes jsonArray because
									// both were built in the same order.
									subjectId=jsonArray.getJSONObject(arg2).getInt("subjectId");  //获取子类的 对应的id 
									Constant.showProgressDialog(progressDialog);
									newThread_subjectId(page, subjectId);
								}else
								{
									showMsg("无更多数据");
								}			
							} catch (JSONException e) {
								e.printStackTrace();
							}				
						};
					});


				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}




	/**
	 * Parses one page from dataString and appends it to courseLists. A new adapter over the shared
	 * list is made on each call, so setting it shows every page loaded so far. When the list has
	 * entries, it wires item taps, resets the footer button and re-binds "load more".
	 */
	public void AllCourese()
	{

			adapter = new All_Course_Adapter(getActivity(), courseLists, noScrollListView);
			try {
				jsonObject = new JSONObject(dataString);
				if (jsonObject!=null) 
				{
					// The dialog is closed once the response parses as JSON. A JSON error throws
					// before this line.
					Constant.exitProgressDialog(progressDialog);
					success2 = jsonObject.getBoolean("success");
					if (success2)
					{
						jsonEntity = jsonObject.getJSONObject("entity");
						if (jsonEntity!=null) 
						{
							totalPage = jsonEntity.getInt("totalPage");

							// Zero pages means nothing matched. After a load-more (getDataFlag
							// true) the rows already shown stay and only the footer hides. For a
							// fresh query the list view hides too.
							if (totalPage==0)
							{
								if (getDataFlag)
								{
									loadView.setVisibility(View.GONE);
									showMsg("无相关课程...");
								}else
								{
									noScrollListView.setVisibility(View.GONE);
									loadView.setVisibility(View.GONE);
									showMsg("无相关课程...");
								}
								scrollView.onRefreshComplete();

							}else
							{
								noScrollListView.setVisibility(View.VISIBLE);
								loadView.setVisibility(View.VISIBLE);
								jsonArray2 = jsonEntity.getJSONArray("courseList");
								// An empty courseList on a non-empty total, for example a page
								// past the end, falls to the else branch, which hides the footer.
								if (jsonArray2.length()!=0) {
									loadView.setVisibility(View.VISIBLE);
									for (int i = 0; i < jsonArray2.length(); i++) 
									{
										allEntivity = new CourseAllEntivity();
										imageurl = jsonArray2.getJSONObject(i).getString("logo");
										name = jsonArray2.getJSONObject(i).getString("name");

										courseId = jsonArray2.getJSONObject(i).getInt("courseId");
										teacherArray = jsonArray2.getJSONObject(i).getJSONArray("teacherList");
										teacherList = new ArrayList<String>();

										// Copies the teacher and subject names as plain strings
										// for the adapter.
										for (int j = 0; j < teacherArray.length(); j++) 
										{
											teString = teacherArray.getString(j);
											teacherList.add(teString);
										}

										subArray = jsonArray2.getJSONObject(i).getJSONArray("subjectList");
										subjecsList = new ArrayList<String>();
										for (int j = 0; j < subArray.length(); j++) 
										{
											subjecsList.add(subArray.getString(j));
										}

										allEntivity.setSubjecList(subjecsList);
										allEntivity.setTeacherList(teacherList);
										allEntivity.setLogo(imageurl);
										allEntivity.setName(name);
										allEntivity.setCourseId(courseId);
										courseLists.add(allEntivity);
									}
									scrollView.onRefreshComplete();
									noScrollListView.setAdapter(adapter);
									noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
									{

										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) 
										{
											try {
												isNetwork = HttpManager.isNetworkAvailable(getActivity());
												if (isNetwork) {
												// position indexes courseLists, which matches the
												// adapter's rows because the adapter was built from
												// that list. The tap is ignored when there is no
												// network.
												Intent intent = new Intent(getActivity(), Activity_PlayVideo.class);
												intent.putExtra("courseId", courseLists.get(position).getCourseId());
												startActivity(intent);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									});




									loadbtn = (Button) loadView.findViewById(R.id.loadMoreButton);

									// Puts the button text back to "加载更多..." after a successful
									// load-more, so the next tap is accepted.
									if (loadbtn.getText().toString().equals("正在加载...")) 
									{
										loadbtn.setText("加载更多...");

									}
									// Re-binds the footer button each time a page arrives. Each
									// binding replaces the earlier listener.
									getMoreDta();		

								}else
								{
									noScrollListView.setAdapter(adapter);
									loadView.setVisibility(View.GONE);
									showMsg("无更多数据...");
									scrollView.onRefreshComplete();

								}
							}




						}else
						{
							loadView.setVisibility(View.GONE);
							scrollView.onRefreshComplete();

						}


					}
					else 
					{
						scrollView.onRefreshComplete();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				scrollView.onRefreshComplete();

			}	
	}

	/**
	 * Each tap with a network sets getDataFlag, shows the loading text, moves page up by 1 and
	 * repeats the fetch chosen by mark. Without a network the tap does nothing.
	 */
	private void getMoreDta() {
		// 为加载更多按钮设置监听
		loadbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) 
			{
				isNetwork = HttpManager.isNetworkAvailable(getActivity());
				if (isNetwork) {
					
				
				getDataFlag = true;
				loadbtn.setText("正在加载...");
				page = page + 1;
				if (mark==1)
				{
					Constant.showProgressDialog(progressDialog);
					newThread(page);

				} else if (mark==2)
				{	Constant.showProgressDialog(progressDialog);
				// Uses the subjectId kept from the last grid pick.
				newThread_subjectId(page, subjectId);
				}else if (mark==3) 
				{	Constant.showProgressDialog(progressDialog);
				// Uses the search text saved when the search started, not the box's current
				// contents.
				newThreadCourse(seachNameString,page);


				}
				else 
				{	
					Constant.showProgressDialog(progressDialog);
					newThread_where(page, orderString);
				}


			}}

		});


	}

	/**
	 * Lets Volley's NetworkImageView fetch imageUrl through the given loader and show it.
	 */
	public void loadImage(String imageUrl, NetworkImageView netImag, ImageLoader loader) 
	{
		netImag.setImageUrl(imageUrl, loader);
	}





	/**
	 * Must run after initview has looked up every widget. A null view here would throw.
	 */
	private void addListener() 
	{
		seachtwo.setOnClickListener(this);
		seachimage.setOnClickListener(this);
		edittextclean.setOnClickListener(this);
		btnnewest.setOnClickListener(this);
		btntime.setOnClickListener(this);
		mianfei.setOnClickListener(this);
		allcoursebtn.setOnClickListener(this);
		subgriviewnea.setOnClickListener(this);
	}

	private TextView btnnewest;
	/**
	 * Looks up the widgets, adds the load-more footer under the list, then starts the subject
	 * fetch and page 1 of the full list. Both fetches run behind one progress dialog.
	 */
	private void initview() 
	{
		seachimage = (ImageView) inflate.findViewById(R.id.seachimage);
		downimageview = (ImageView) setViewview.findViewById(R.id.downimageview);
		edittextclean = (ImageView) inflate.findViewById(R.id.edittextclean);
		seachtwo = (EditText) inflate.findViewById(R.id.seachtwo);
		/**  添加控制键盘的像 回车键的动作 **/
		seachtwo.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		seachtwo.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		// Returns true only for the keyboard's search action, so only that action is consumed and
		// runs the search.
		seachtwo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean flag = false;
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            flag = true;
		            //点击软键盘隐藏输入法
		            collapseSoftInputMethod(getActivity(), seachimage);

		            // An empty box shows a message instead of searching, so seachNameString is
		            // never set to empty text.
		            if (!TextUtils.isEmpty(seachtwo.getText())) 
		           {
		        	   seachNameString = seachtwo.getText().toString();
		        	   
		        	   courseLists.clear();

							mark=3;
							page=1;
							getDataFlag = false;
			
							
							Constant.showProgressDialog(progressDialog);
							Log.i("info", page+"点击搜索的page");
							newThreadCourse(seachNameString,page);
							
				


					}else
					{
						showMsg("输入的内容不能为空...");
					}



		        }

		        return flag;
		    }
		});

		btnnewest = (TextView) setViewview.findViewById(R.id.btnnewest);
		btntime = (TextView) setViewview.findViewById(R.id.btntime);
		mianfei = (TextView) setViewview.findViewById(R.id.mianfei);
		allcoursebtn=(TextView) setViewview.findViewById(R.id.allcoursebtn);
		layoutTwo = (LinearLayout) setViewview.findViewById(R.id.layoutTwo);
		activity_two=(LinearLayout) setViewview.findViewById(R.id.activity_two);
		subgriviewnea = (RelativeLayout) setViewview.findViewById(R.id.subgriviewnea);
		griviewDatat = (LinearLayout) setViewview.findViewById(R.id.griviewDatat);
		loadView = getActivity().getLayoutInflater().inflate(R.layout.loadmore, null);
		noScrollListView = (NoScrollListView) setViewview.findViewById(R.id.allCourse_List);
		isNetwork = HttpManager.isNetworkAvailable(getActivity());
		if (!isNetwork) {
			// Without a network the list area starts hidden. Pull-to-refresh shows it again once a
			// network is present.
			activity_two.setVisibility(View.GONE);
		}

		// loadView is inflated separately, so it is added to layoutTwo by hand. AllCourese shows
		// and hides it afterwards.
		layoutTwo.addView(loadView);
		
		Constant.showProgressDialog(progressDialog);
		getSubData(); // 获取子 类 的数据  
		addListener();  //添加了相关的监听事件 
		newThread(page);


	}


	/**
	 * Each call starts a new thread, so repeated refreshes can have several subject fetches
	 * running at once.
	 */
	private void getSubData() 
	{
		new Thread(runnable){}.start();


	}

	/**
	 * Handles the search box, clear icon, sort buttons, subject-panel toggle and search icon. Each
	 * list change resets page and getDataFlag and clears courseLists before fetching page 1.
	 */
	@Override
	public void onClick(View v) 
	{  
		switch (v.getId())
		{
		case R.id.seachtwo:

			String string = seachtwo.getText().toString();
			 if (TextUtils.isEmpty(string)) 
			{
				
			}
			break;
		case R.id.edittextclean:

			// Clears only the text. The list shown and seachNameString stay as they are.
			seachtwo.setText("");
			collapseSoftInputMethod(getActivity(), edittextclean);
			
			break;
		case R.id.btnnewest:
			orderString="new";  // 按最新排列呗
			page=1;
			getDataFlag = false;
			mark=4;
			btnnewest.setBackgroundResource(R.drawable.buttonchoose);
			btnnewest.setTextColor(getResources().getColor(R.color.bgWhite));
			btntime.setBackgroundResource(R.drawable.buttonfalse);
			btntime.setTextColor(getResources().getColor(R.color.viewColor3));
			mianfei.setBackgroundResource(R.drawable.buttonfalse);
			mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
			allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
			allcoursebtn.setTextColor(getResources().getColor(R.color.viewColor3));
			courseLists.clear();

			Constant.showProgressDialog(progressDialog);
			newThread_where(page, orderString);
			
			break;
		case R.id.btntime:
			orderString="time";
			page=1;
			getDataFlag = false;
			mark=4;
			btnnewest.setBackgroundResource(R.drawable.buttonfalse);
			btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
			mianfei.setBackgroundResource(R.drawable.buttonfalse);
			mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
			allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
			allcoursebtn.setTextColor(getResources().getColor(R.color.viewColor3));
			btntime.setBackgroundResource(R.drawable.buttonchoose);
			btntime.setTextColor(getResources().getColor(R.color.bgWhite));

			courseLists.clear();
			Constant.showProgressDialog(progressDialog);
			newThread_where(page, orderString);
		


			break;
		case R.id.seachimage:
			//点击软键盘隐藏输入法
			collapseSoftInputMethod(getActivity(), seachimage);
			if (!TextUtils.isEmpty(seachtwo.getText())) 
			{
				seachNameString = seachtwo.getText().toString();
				courseLists.clear();
				mark=3;
				page=1;
				getDataFlag = false;
				
				Constant.showProgressDialog(progressDialog);
				Log.i("info", page+"点击搜索的page");
				newThreadCourse(seachNameString,page);


			}else
			{
				showMsg("输入的内容不能为空...");
			}

			break;

		// Toggles the subject panel and swaps the arrow image to match falg.
		case R.id.subgriviewnea:  //显示对应 子类 的界面 

			if (falg==true)
			{
				griviewDatat.setVisibility(View.GONE);
				downimageview.setBackgroundResource(R.drawable.vk_appr_down_select);
				falg=false;
			}else
			{
				griviewDatat.setVisibility(View.VISIBLE);
				downimageview.setBackgroundResource(R.drawable.vk_appr_up_select);
				falg=true;
			}

			break;

		// Returns to the full list with mark 1, matching what newThread would set.
		case R.id.allcoursebtn:
			page=1;
			getDataFlag = false;
			mark=1;
			btnnewest.setBackgroundResource(R.drawable.buttonfalse);
			btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
			mianfei.setBackgroundResource(R.drawable.buttonfalse);
			mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
			allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
			allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
			btntime.setBackgroundResource(R.drawable.buttonfalse);
			btntime.setTextColor(getResources().getColor(R.color.viewColor3));
			courseLists.clear();
			Constant.showProgressDialog(progressDialog);
			newThread(page);
		
			break;
			
		case R.id.mianfei:
			orderString="true";
			page=1;
			getDataFlag = false;
			mark=4;
			btnnewest.setBackgroundResource(R.drawable.buttonfalse);
			btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
			mianfei.setBackgroundResource(R.drawable.buttonchoose);
			mianfei.setTextColor(getResources().getColor(R.color.white));
			allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
			allcoursebtn.setTextColor(getResources().getColor(R.color.viewColor3));
			btntime.setBackgroundResource(R.drawable.buttonfalse);
			btntime.setTextColor(getResources().getColor(R.color.viewColor3));
			courseLists.clear();

			Constant.showProgressDialog(progressDialog);
			newThread_where(page, orderString);
		
			
			break;

		default:
			break;
		}


	}

	String url;
	/**
	 * Fetches one page of a sorted list. "true" uses the free-course URL and the other keys use
	 * the hot URL. It does not set mark, so callers set it to 4 first.
	 */
	public void newThread_where(final int currentPage,final String order) {
		new Thread(){
			@Override
			public void run() 
			{
				if (order.equals("true"))
				{
					url = Address.getHot_FREE_UrlString(currentPage,order);
					Log.i("inff", url);
				} else
				{
					url = Address.getHot_UrlString(currentPage,order);
				}
				dataString = HttpManager.getStringContent(url);
				if (dataString!=null)
				{
					handler.obtainMessage(1).sendToTarget();

				}else
				{
					handler.obtainMessage(2).sendToTarget();
				}


			}
		}.start();


	}

	/**
	 * Short toast on the hosting activity.
	 */
	public void showMsg(String text)
	{
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}




	/**
	 * 隐藏软键盘
	 */
	public static void collapseSoftInputMethod(Context context, View v) {
		// A null view is skipped. Otherwise the keyboard hides for the window the view is attached
		// to.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Fetches one page of courses for a subject. It reports back through the same messages 1 and 2
	 * as the other course fetchers.
	 */
	public void newThread_subjectId(final int currentPage,final int subjectId) {
		new Thread(){
			public void run() 
			{
				Looper.prepare();
				String url = Address.getCourseIdUrl(currentPage, subjectId);
				dataString = HttpManager.getStringContent(url);
				if (dataString!=null) 
				{
					handler.obtainMessage(1).sendToTarget();
				}else
				{
					handler.obtainMessage(2).sendToTarget();
				}
			}
		}.start();


	}

}
