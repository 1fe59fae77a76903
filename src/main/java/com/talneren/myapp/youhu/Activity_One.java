/*
 * Builds a home screen inside an elastic pull-to-refresh scroll view: a banner carousel, four
 * category tiles, a grid of recommended courses and a paged course list with a "load more" button.
 * Each network fetch runs on its own background thread and stores the raw response in a field
 * (pagerString, dataString or course). It then posts a message code to the main-thread handler,
 * which parses that field and binds the views. The list can come from the full catalog or from a
 * search; SEEK_LOGO records which one, and the shared currentPage lets "load more" continue from
 * the last source. The banner keeps its image URLs, titles and course IDs in three lists indexed
 * by page. A loop thread advances the banner every 5 seconds until onDestroy stops it.
 */
package com.talneren.myapp.youhu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.talneren.adapter.All_One_Course_Adapter;
import com.talneren.adapter.Manger_Adapter;
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.imageloader.AsyncImageLoaders;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.ElasticScrollView;
import com.talneren.view.MeViewPager;
import com.talneren.view.NoScrollGridView;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_One extends Fragment implements OnClickListener,
		OnPageChangeListener, OnItemClickListener {

	/**
	 * Condition of the carousel loop in scoPic. onDestroy clears it, so the thread exits after its
	 * current 5-second sleep.
	 */
	private boolean isLoop = true;// 广播判断
	/**
	 * Next page the carousel posts. It wraps to 0 after the last banner course ID.
	 */
	private int pagerIndex = 0; // 广播判断
	private ImageView soushuo;// 搜索
	private TextView pagertext, cancelText; // 广播的文字，退出EditText的文字
	/**
	 * Set to 1 by getAll_LoadData and to 2 by disPlayCourse. loadNext reads it to decide which
	 * source fetches the next page.
	 */
	private int SEEK_LOGO; // seek标识
	private GridView gridView;// 上部分的Gridview
	private MeViewPager pagre; // 视频广播
	/**
	 * Raw list response. Both the catalog fetch and the search fetch write it from a worker
	 * thread, and getJSON reads it after message 0, so the latest fetch wins.
	 */
	private String dataString;// 首页前三个界面的全部的课程
	/**
	 * Raw recommendation response, parsed by handler case 7.
	 */
	private String course; // 推荐的界面
	private JSONArray jsonPagerArray, Subjecsarray;// 一切数据的集合
	private JSONObject jsonPagerEntity, json, jsonPager, jsonEntity;// Json中entity的部分，广播图片数据以及全部的课程数据
	private All_One_Course_Adapter mAdapater;// 前三个界面的Adapter
	private NoScrollListView one_ListView;
	private NoScrollGridView manage_gridView;
	private View inflate, loadView;// 一个页面 ，上部分得View
	private LinearLayout displaylogo, layoutOne, searchBarLayout,
			activity_one; // displaylogo
							// 默认得显示，搜索li
	private ProgressDialog progressDialog;
	private View viewone, view;
	private JSONArray courseList, jsonArrayTecherName, courseImageEntity;// courseList
																			// 最外层，Techer集体测试的时候在去用
	private int courseId, currentPage = 1, userId; // courseId课程ID
	private String logo, name, teacherList_name;
	private Button course_btn, kaoshi_btn, loadMoreButton;
	private JSONObject courseImage;
	private int[] images;
	private String[] names;
	Intent intenst = new Intent();
	/**
	 * Entry i of list, listTwo and listPagerCourseId all describe banner i. The pager, title and
	 * course-ID lookups depend on the three lists keeping the same length.
	 */
	private List<String> list = new ArrayList<String>();// 首页广播的URL
	private List<String> listTwo = new ArrayList<String>();// 首页视频的标题
	private List<Integer> listPagerCourseId = new ArrayList<Integer>();// 课程IDList
	private int ImagerCourseId;// 课程ID
	private ImageView imagePush, image_lishi, image_shousuo, seach; // 第一个界面上的刷新，历史，搜索放大镜
																	// 不可用
	private EditText searchBar; // 搜索
	private String dataUrl, Allurl, imagerUrl, imagerTitlePager;// Dataurl:一级界面的搜索；

	private ElasticScrollView scrollView;
	private List<Map<String, Object>> myList;
	/**
	 * Accumulates courses across pages. It is cleared only by pull-to-refresh or a new search, so
	 * each getJSON appends the next page after the earlier ones.
	 */
	private List<CourseAllEntivity> EntityList = new ArrayList<CourseAllEntivity>(); // 课程列表
	/**
	 * Recommended courses behind the manage grid. onRefresh clears it before reloading.
	 */
	private List<CourseAllEntivity> Manger_List = new ArrayList<CourseAllEntivity>();
	private CourseAllEntivity Allentity, renwen_Entity; // CourseAllEntivity对应列表中每一项的实体类
	private String seachNameString; // 搜索的时候需要的数据

	private int course_id;
	private String courseImageIogo;

	private List<String> listTeacher; // 教师列表
	private List<String> listSubjecs; // 标签
	private int totalPage;// 总页数

	/**
	 * Main-thread dispatcher keyed by msg.what: 0 parses dataString into the list, 2 shows a load
	 * error, 3 attaches the downloaded banner images, 5 parses the banner JSON in pagerString, 7 parses
	 * the recommended JSON in course. Any other code falls through to default and does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				getJSON();
				break;
			case 2:
				// 请求失败：关掉进度框，加载更多的按钮复原、页码退回
				Constant.exitProgressDialog(progressDialog);
				// The loading text shows that loadNext raised the page, so undoing it here keeps
				// the two steps matched. Example: a request for page 2 fails and currentPage
				// returns to 1.
				if (loadMoreButton != null && loadMoreButton.getText().toString().equals("正在加载...")) {
					loadMoreButton.setText("加载更多...");
					currentPage--;
				}
				ShowUtils.showMsg(getActivity(), "获取数据失败");
				break;
			case 3: // 这里是iewpage的适配器中加载图片
				// Case 3 runs after the download thread has filled imageList with one view per
				// banner.
				pagre.setAdapter(adapter);
				// 第一页不会触发onPageSelected，先交给它第一张的课程ID
				pagre.setCourseId(listPagerCourseId.get(0));
				adapter.notifyDataSetChanged();
				// Starts the carousel thread once the pages are attached.
				scoPic();
				break;
			case 5:
				try {
					// 解析首页广播的二级URL,包括课程ID
					jsonPager = new JSONObject(pagerString);

					// getJSONObject and getJSONArray throw when the key is absent, which lands in
					// the catch and shows the toast.
					jsonPagerEntity = jsonPager.getJSONObject("entity");

					if (jsonPagerEntity != null) {

						jsonPagerArray = jsonPagerEntity
								.getJSONArray("indexCenterBanner");

						if (jsonPagerArray.length() > 0) {

							for (int i = 0; i < jsonPagerArray.length(); i++) {
								imagerUrl = jsonPagerArray.getJSONObject(i)
										.optString("imagesUrl");

								// The JSON holds only a relative path; the image host prefix is
								// added here.
								String bannerUrl = Address.IMAGE_NET + imagerUrl; // 广播图片部分URL地址

								// 标题
								imagerTitlePager = jsonPagerArray
										.getJSONObject(i).getString("title");
								// getInt throws if courseId is missing, and that aborts the whole
								// banner parse.
								ImagerCourseId = jsonPagerArray
										.getJSONObject(i).getInt("courseId");
								// 图片URL地址
								list.add(bannerUrl);
								// 视频标题
								listTwo.add(imagerTitlePager);
								// 课程ID
								listPagerCourseId.add(ImagerCourseId);
							}

							// 广播圆点
							ViewGroup group = (ViewGroup) viewone
									.findViewById(R.id.diandian);
							// One indicator dot per banner entry, kept in tips so
							// setImageBackground can restyle them when the page changes.
							tips = new ImageView[list.size()];

							for (int i = 0; i < tips.length; i++) {
								ImageView imageV = new ImageView(getActivity());
								imageV.setLayoutParams(new LayoutParams(10, 10));
								tips[i] = imageV;
								if (i == 0) {
									// Page 0 is shown first, so its dot starts highlighted.
									tips[0].setBackgroundResource(R.drawable.chooesbar);
								} else {
									tips[i].setBackgroundResource(R.drawable.nochooese);
									imagerTitlePager = jsonPagerArray
											.getJSONObject(list.size() - i)
											.getString("title");

								}
								LinearLayout.LayoutParams layoutpa = new LinearLayout.LayoutParams(
										new ViewGroup.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT));
								layoutpa.leftMargin = 10;
								layoutpa.rightMargin = 10;
								group.addView(imageV, layoutpa);
							}

							// Downloads run off the main thread, one at a time in banner order, so
							// imageList stays in the same order as the title and ID lists.
							new Thread(new Runnable() {

								@Override
								public void run() {

									for (int j = 0; j < list.size(); j++) {

										// Blocking network call. A null result still adds a page
										// in the branch below.
										Bitmap bitmap_image = loadImageDisplay(list
												.get(j));

										if (bitmap_image != null) {

											ImageView imag = new ImageView(
													getActivity());
											imag.setScaleType(ScaleType.FIT_XY);
											imag.setImageBitmap(bitmap_image);

											imageList.add(imag);
										} else {
											// 下载失败的图也占一页，页与标题、课程ID仍一一对应
											imageList.add(new ImageView(getActivity()));
										}
									}

									if (imageList != null) {
										// Hands the filled imageList to the main thread, where
										// case 3 attaches the adapter.
										handler.obtainMessage(3).sendToTarget();
									} else {
										handler.obtainMessage(40).sendToTarget();
									}

								}

							}).start();
						}
					}

				} catch (JSONException e) {
					ShowUtils.showMsg(getActivity(), "数据加载异常，请稍候再试！");
					e.printStackTrace();
				}

				break;

			case 7:
				try {
					// Expects an "entity" array whose items carry courseId, logo and courseName; a
					// missing key goes to the catch.
					courseImage = new JSONObject(course);// 解析推荐的界面
					courseImageEntity = courseImage.getJSONArray("entity");

					if (courseImageEntity.length() > 0) {
						for (int i = 0; i < courseImageEntity.length(); i++) {
							JSONObject jsonObject = courseImageEntity
									.getJSONObject(i);

							course_id = jsonObject.getInt("courseId");
							// 课程ID
							courseImageIogo = jsonObject.getString("logo");

							renwen_Entity = new CourseAllEntivity();

							renwen_Entity.setCourseId(courseImageEntity
									.getJSONObject(i).getInt("courseId"));
							renwen_Entity.setLogo(courseImageEntity
									.getJSONObject(i).getString("logo"));
							renwen_Entity.setName(courseImageEntity
									.getJSONObject(i).getString("courseName"));

							Manger_List.add(renwen_Entity);
						}
						scrollView.onRefreshComplete();
						// A new adapter is built over the whole Manger_List on each successful
						// parse.
						Manger_Adapter manger_Adapter = new Manger_Adapter(
								getActivity(), Manger_List);
						manage_gridView.setAdapter(manger_Adapter);

						lit.add(course_id);

						course_id = courseImageEntity.getJSONObject(0).getInt(
								"courseId");
					}

				} catch (JSONException e) {
					ShowUtils.showMsg(getActivity(), "获取数据失败");
					e.printStackTrace();

					// The refresh indicator also ends on a parse failure, so a pull does not stay
					// open.
					scrollView.onRefreshComplete();

				}

				break;

			default:

				break;
			}

		};
	};

	private String pagerString;
	private ImageView[] tips;
	private ArrayList<String> list_image = new ArrayList<String>();
	List<Integer> lit = new ArrayList<Integer>();

	private ImageView searhBarImage;

	private List<ImageView> imageList = new ArrayList<ImageView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The outer layout holds the scroll view. activity_home becomes its header content below,
		// and the load-more footer is added later in initview.
		inflate = inflater.inflate(R.layout.activity_frist, null);
		scrollView = (ElasticScrollView) inflate.findViewById(R.id.elasticScrollview);

		viewone = inflater.inflate(R.layout.activity_home, null);

		loadView = getActivity().getLayoutInflater().inflate(R.layout.loadmore,
				null);// 实例化底部布局

		scrollView.addChild(viewone, 1);
		scrollView
				.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// When offline, the refresh ends at once with a toast and the current
						// content is left unchanged.
						boolean flag = HttpManager.isNetworkAvailable(getActivity());

						if (flag == true) {
							activity_one.setVisibility(View.VISIBLE);

							// Both lists are emptied before the fetches, so page 1 replaces the
							// old content instead of being appended to it.
							EntityList.clear();
							Manger_List.clear();
							currentPage = 1;

							display_image();
							getAll_LoadData(1);

						} else {
							ShowUtils.showMsg(getActivity(), "网络不可用");
							scrollView.onRefreshComplete();
						}

					}
				});

		initview();

		return inflate;
	}

	/**
	 * The parameter shadows the field currentPage and is copied to a final local so the worker
	 * thread can read it.
	 */
	public void getAll_LoadData(int currentPage) {

		// Set before the thread starts, so a "load more" tap that follows continues the catalog
		// rather than a search.
		SEEK_LOGO = 1;
		final int currentpage = currentPage;

		new Thread() {

			public void run() {
				Looper.prepare();
				Allurl = Address.getAll(currentpage);
				// A null response posts message 2, which shows the error and undoes the page
				// increment.
				dataString = HttpManager.getStringContent(Allurl);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					scrollView.onRefreshComplete();
					handler.obtainMessage(2).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Parses dataString for either list source, appends one CourseAllEntivity per course to
	 * EntityList, binds the list and wires the load-more button. It always dismisses the progress
	 * dialog first, whatever the outcome.
	 */
	public void getJSON() {

		// The adapter wraps the shared EntityList, so once the new page is appended it shows every
		// page loaded so far.
		mAdapater = new All_One_Course_Adapter(getActivity(), EntityList,
				one_ListView);

		Constant.exitProgressDialog(progressDialog);

		try {

			json = new JSONObject(dataString);

			if (json != null) {
				// getBoolean throws if "success" is absent; that path and a false value both end
				// the refresh without touching the list.
				boolean success = json.getBoolean("success");

				if (success == true) {
					jsonEntity = json.getJSONObject("entity");

					if (jsonEntity != null) {
						totalPage = jsonEntity.getInt("totalPage");

						// totalPage 0 means no results, so both the list and the load-more footer
						// are hidden.
						if (totalPage == 0) {
							one_ListView.setVisibility(View.GONE);
							loadView.setVisibility(View.GONE);
							showMsg("无更多数据...");

							scrollView.onRefreshComplete();

						} else {
							one_ListView.setVisibility(View.VISIBLE);
							loadView.setVisibility(View.VISIBLE);

							courseList = jsonEntity.getJSONArray("courseList");

							if (courseList.length() != 0) {

								loadView.setVisibility(View.VISIBLE);
								for (int i = 0; i < courseList.length(); i++) {
									Allentity = new CourseAllEntivity();

									logo = courseList.getJSONObject(i)
											.getString("logo");
									name = courseList.getJSONObject(i)
											.getString("name");

									courseId = courseList.getJSONObject(i)
											.getInt("courseId");
									jsonArrayTecherName = courseList
											.getJSONObject(i).getJSONArray(
													"teacherList");

									// Fresh lists are made for each course so that entities do not
									// share teacher or subject lists.
									listTeacher = new ArrayList<String>();
									for (int j = 0; j < jsonArrayTecherName
											.length(); j++) {

										teacherList_name = jsonArrayTecherName
												.getString(j);

										listTeacher.add(teacherList_name);

									}

									Subjecsarray = courseList.getJSONObject(i)
											.getJSONArray("subjectList");

									listSubjecs = new ArrayList<String>();
									for (int j = 0; j < Subjecsarray.length(); j++) {

										listSubjecs.add(Subjecsarray
												.getString(j));
									}

									Allentity.setSubjecList(listSubjecs);

									Allentity.setTeacherList(listTeacher);
									Allentity.setLogo(logo);
									Allentity.setName(name);
									Allentity.setCourseId(courseId);

									EntityList.add(Allentity);
								}

								scrollView.onRefreshComplete();

								// Setting the adapter again redraws the list with everything
								// accumulated.
								one_ListView.setAdapter(mAdapater);

								// position indexes EntityList, the same list the adapter shows, so
								// the tapped row's courseId is sent to Activity_PlayVideo.
								one_ListView.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(
												getActivity(),
												Activity_PlayVideo.class);
										intent.putExtra("courseId",
												EntityList.get(position)
														.getCourseId());
										startActivity(intent);

									}
								});

								// 上拉加载更多
								loadMoreButton = (Button) loadView
										.findViewById(R.id.loadMoreButton);// 找到“加载更多”按钮

								// After a page arrives, the button goes back from its loading text
								// to "加载更多...".
								if (loadMoreButton.getText().toString()
										.equals("正在加载...")) {
									loadMoreButton.setText("加载更多...");
								}

								// Registers the footer button's click handler again after each
								// page.
								loadNext(); // 加载下一页数据

							} else {

								one_ListView.setAdapter(mAdapater);
								loadView.setVisibility(View.GONE);
								scrollView.onRefreshComplete();
							}

						}
					} else {
						loadView.setVisibility(View.GONE);
					}

				} else {

					scrollView.onRefreshComplete();

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

			scrollView.onRefreshComplete();

		}
	}

	public void showMsg(String ermeg) {

		// Short toast through the hosting activity.
		Toast.makeText(getActivity(), ermeg, Toast.LENGTH_SHORT).show();

	}

	// 用户点击"更多加载"按钮的click处理函数
	public void loadNext() {

		loadMoreButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) { // 点击后，按钮文本内容显示为"正在加载..."

				loadMoreButton.setText("正在加载...");

				// Example: while page 1 is shown, a tap sets currentPage to 2 and requests page 2;
				// if that fails, handler case 2 sets it back to 1.
				currentPage = currentPage + 1;

				// SEEK_LOGO decides the source of the next page. Search mode goes on with the
				// name of the last search.
				if (SEEK_LOGO == 1) {

					Constant.showProgressDialog(progressDialog);

					getAll_LoadData(currentPage);

				} else {

					Constant.showProgressDialog(progressDialog);

					disPlayCourse(seachNameString, currentPage);

				}
			}

		});

	}

	/**
	 * 功能：显示完整的图片,并设置给home首页
	 * 
	 * @param path
	 * @param imageView
	 */

	public void initImages(String path, ImageView imageView) {
		// A null path does nothing. Otherwise the full URL goes into the view's tag before the
		// loader runs on that view.
		if (path != null) {
			imageView.setTag(Address.IMAGE_NET + path);
			AsyncImageLoaders asyn = new AsyncImageLoaders(getActivity(), null);
			asyn.execute(imageView);
		}
	}

	private Message msg;

	/**
	 * Main-thread receiver for carousel ticks: arg1 is the page index, used for both the pager
	 * position and its title from listTwo.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			pagre.setCurrentItem(msg.arg1);
			pagertext.setText(listTwo.get(msg.arg1));

		};
	};

	// 自动轮播课程实现
	public void scoPic() {

		// pagerIndex默认是0
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts the current index, sleeps 5000 ms, then advances. Example: with 3 banners
				// the pages shown are 0, 1, 2, 0, 1 and so on.
				while (isLoop) {
					try {
						msg = mhandler.obtainMessage();
						msg.arg1 = pagerIndex;
						mhandler.sendMessage(msg);
						Thread.sleep(5000);
						pagerIndex++;

						// 每次滑动到最后一张时，重新初始化为0
						if (pagerIndex > listPagerCourseId.size() - 1) {
							pagerIndex = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returns the scroll view to the top each time the fragment resumes.
		scrollView.smoothScrollTo(0, 0);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 界面销毁时让轮播线程结束
		isLoop = false;
	}

	/**
	 * Binds the views and listeners, then starts the first three fetches (banner, list page and
	 * recommendations). It also fills the category grid and hides the header area when the device
	 * is offline.
	 */
	public void initview() {

		manage_gridView = (NoScrollGridView) viewone
				.findViewById(R.id.manage_gridView);
		manage_gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						Activity_PlayVideo.class);
				intent.putExtra("courseId",
						Manger_List.get(position).getCourseId());
				startActivity(intent);

			}
		});

		progressDialog = new ProgressDialog(getActivity());

		// The banner fills the screen width and is half as tall. Example: a 1080-pixel-wide screen
		// gives 1080 x 540.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int whit = dm.widthPixels;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.height = whit / 2;
		params.width = whit;
		pagre = (MeViewPager) viewone.findViewById(R.id.page); // 广播

		pagre.setLayoutParams(params);
		pagre.setMyContext(getActivity());

		pagre.setOnPageChangeListener(this);
		soushuo = (ImageView) viewone.findViewById(R.id.soushuo);

		pagertext = (TextView) viewone.findViewById(R.id.pagertext);// 视频标题

		gridView = (GridView) viewone.findViewById(R.id.Myapp_Gridview); // 首页课程标签
		gridView.setOnItemClickListener(this);

		imagePush = (ImageView) viewone.findViewById(R.id.imagePush);

		image_lishi = (ImageView) inflate.findViewById(R.id.image_lishi);

		seach = (ImageView) inflate.findViewById(R.id.image_shousuo);

		searchBarLayout = (LinearLayout) viewone.findViewById(R.id.search_bar);

		searchBar = (EditText) viewone.findViewById(R.id.courseseachtext);

		searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBar.setInputType(InputType.TYPE_CLASS_TEXT);

		// Only the search action is handled. Non-empty text starts a search from page 1 and the
		// action is consumed by returning true; other actions return false so the default handling
		// runs.
		searchBar.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInputMode(getActivity(), soushuo);
					if (TextUtils.isEmpty(searchBar.getText()) == false) {
						seachNameString = searchBar.getText().toString();
						// Results replace the current list because page 1 of the search is
						// appended to an empty EntityList.
						EntityList.clear();
						currentPage = 1;

						Constant.showProgressDialog(progressDialog);

						disPlayCourse(seachNameString, currentPage);
					}

					return true;
				}

				return false;
			}
		});

		cancelText = (TextView) viewone.findViewById(R.id.cancel_logo);

		displaylogo = (LinearLayout) inflate.findViewById(R.id.display_logo);

		layoutOne = (LinearLayout) viewone.findViewById(R.id.layoutOne);
		one_ListView = (NoScrollListView) viewone
				.findViewById(R.id.allCourse_List_one);
		activity_one = (LinearLayout) viewone.findViewById(R.id.activity_one); // 上部分的(State)

		// Starts the banner JSON fetch on a worker thread.
		ImagePager(); // 下部分pager

		addListener();

		// The dialog stays up until getJSON or handler case 2 dismisses it.
		Constant.showProgressDialog(progressDialog);
		getAll_LoadData(currentPage);

		display_image();

		// 课程标签

		images = new int[] { R.drawable.mianfei, R.drawable.zuixin,
				R.drawable.remen, R.drawable.gengduo };
		// Labels pair with images by index. The tile position 0–3 is what onItemClick broadcasts.
		names = new String[] { "免费", "最新", "热门", "更多" };
		myList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("name", names[i]);
			myList.add(map);
		}
		// The keys "image" and "name" map, in the same order, to the image view and the text view
		// of each tile.
		SimpleAdapter madapter = new SimpleAdapter(getActivity(), myList,
				R.layout.myapp_gradview, new String[] { "image", "name" },
				new int[] { R.id.myapp_imageview, R.id.myapp_textView });
		gridView.setAdapter(madapter);

		// The load-more footer sits inside layoutOne with the course list.
		layoutOne.addView(loadView);

		boolean flags = HttpManager.isNetworkAvailable(getActivity());

		// When offline, the header section is hidden; onRefresh makes it visible again once the
		// network is back.
		if (flags == false) {
			activity_one.setVisibility(View.GONE);

		}

	}

	public void addListener() {
		imagePush.setOnClickListener(this);
		image_lishi.setOnClickListener(this);
		seach.setOnClickListener(this);
		soushuo.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		// The clear button empties the search text through case claentext_logo.
		viewone.findViewById(R.id.claentext_logo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.image_lishi:// 搜索

			// Swaps the logo bar for the search bar and gives it focus, so the keyboard request
			// below has a target.
			displaylogo.setVisibility(View.GONE);
			searchBarLayout.setVisibility(View.VISIBLE);
			searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			searchBar.setInputType(InputType.TYPE_CLASS_TEXT);
			searchBar.setFocusable(true);
			searchBar.setFocusableInTouchMode(true);
			searchBar.requestFocus();
			
			// Asks for the keyboard 500 ms later on a Timer thread, after the focus request has
			// taken effect; the Timer then ends its thread.
			final Timer timer = new Timer(); 
			timer.schedule(new TimerTask() { 
			    public void run() {     
			         InputMethodManager inputManager = 
			                (InputMethodManager)searchBar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			        inputManager.showSoftInput(searchBar,0); 
			        timer.cancel();
			       } 
			   },500);

			break;

		case R.id.image_shousuo: // 首页搜索放大镜
			startActivity(new Intent(getActivity(), Activity_Four.class));
			break;

		case R.id.soushuo:

			hideSoftInputMode(getActivity(), soushuo);

			// Same path as the keyboard search action: non-empty text restarts the search from
			// page 1 with a cleared list.
			if (TextUtils.isEmpty(searchBar.getText()) == false) {
				seachNameString = searchBar.getText().toString();

				EntityList.clear();
				currentPage = 1;

				Constant.showProgressDialog(progressDialog);

				disPlayCourse(seachNameString, currentPage);

			}
			break;

		case R.id.courseseachtext:

			hideSoftInputMode(getActivity(), searhBarImage);

			break;

		case R.id.claentext_logo:
			searchBar.setText("");
			break;

		case R.id.cancel_logo: // 取消搜索框的View；

			// Restores the logo bar and closes the keyboard.
			searchBarLayout.setVisibility(View.GONE);
			displaylogo.setVisibility(View.VISIBLE);
			hideSoftInputMode(getActivity(), cancelText);
			break;

		case R.id.imagePush: // 历史记录刷新,
			currentPage++;
			Constant.showProgressDialog(progressDialog);

			break;

		default:
			break;

		}
	}

	/**
	 * 
	 * 选择条件分页 :课程搜索
	 */
	public void disPlayCourse(String disPlayCourse, int currentPage) {

		// Marks search mode, so loadNext continues with seachNameString instead of the catalog.
		SEEK_LOGO = 2;

		final String coursePage = disPlayCourse;

		final int PageP = currentPage;
		new Thread() {

			public void run() {
				Looper.prepare();
				dataUrl = Address.getSeach_Course(coursePage, PageP);

				// Search results share dataString and message 0 with the catalog, so getJSON
				// parses both formats the same way.
				dataString = HttpManager.getStringContent(dataUrl);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			};
		}.start();

	}

	/**
	 * 隐藏软键盘
	 */

	public static void hideSoftInputMode(Context context, View window) {
		// Any view attached to the window works here; only its window token is used.
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		manager.hideSoftInputFromWindow(window.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public void display_image() {
		// Runs recommendRunnable on a new thread; its result reaches the handler as message 7.
		new Thread(recommendRunnable) {
		}.start();

	}

	Runnable recommendRunnable = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();

			String url = Address.COURSE_RECOMMEND;
			course = HttpManager.getStringContent(url);

			if (course != null) {
				handler.obtainMessage(7).sendToTarget();

			} else {

				// On failure the refresh indicator is ended here; code 100 has no case in the
				// handler.
				scrollView.onRefreshComplete();
				handler.obtainMessage(100).sendToTarget();
			}

		}
	};

	/**
	 * Returns null for a null URL. The banner loader keeps an empty page for a null bitmap.
	 */
	public Bitmap loadImageDisplay(String url) {
		// 图片资源转成bitma
		Bitmap bitmap_new = null;
		// HttpClientUtil performs the download on the calling thread, so this must run off the
		// main thread.
		if (url != null) {
			bitmap_new = HttpClientUtil.getBitmap(url);
		}
	
		return bitmap_new;
	}

	public void ImagePager() {
		new Thread(runnable) {
		}.start();

	}

	/**
	 * Fetches the banner JSON. On success, message 5 parses pagerString on the main thread; on
	 * failure, message 2 shows the error.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			String url_one = Address.BASE_IMAGER_URL;
			pagerString = HttpManager.getStringContent(url_one);

			if (pagerString != null) {
				handler.obtainMessage(5).sendToTarget();
			} else {

				handler.obtainMessage(2).sendToTarget();
			}

		}
	};

	/**
	 * Each page's view comes straight from imageList, so page i always uses the same ImageView
	 * instance, which is added on instantiate and removed on destroy.
	 */
	private PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so matching by identity is enough.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageList.get(position));

			return imageList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageList.get(position));
		}
	};

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * position indexes listTwo and listPagerCourseId. These stay in range because every banner
	 * entry, including a failed download, gets one page.
	 */
	@Override
	public void onPageSelected(int position) {
		// 视频标题变化
		setImageBackground(position);
		pagertext.setText(listTwo.get(position));
		if (listPagerCourseId != null) {
			// 视频ID
			pagre.setCourseId(listPagerCourseId.get(position));
		}
	}

	private void setImageBackground(int selectItems) {
		// Highlights exactly the dot for the selected page and resets all the others.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.chooesbar);

			} else {
				tips[i].setBackgroundResource(R.drawable.nochooese);
			}
		}
	}

	ArrayList<String> mList = new ArrayList<String>();

	/**
	 * Attaches to the field view a click that opens Activity_PlayVideo with a Bundle under "data",
	 * holding subjects under "classify" and courseId. The id indexes courseList from the last
	 * parsed page, and nothing is attached when offline.
	 */
	public void goNext(final int id) {
		boolean flags = HttpManager.isNetworkAvailable(getActivity());
		if (flags == false) {
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Activity_PlayVideo.class);
					Bundle bundle = new Bundle();
					try {

						JSONArray listTecher = courseList.getJSONObject(id)
								.getJSONArray("subjectList");
						for (int m = 0; m < listTecher.length(); m++) {
							if (mList != null) {
								mList.clear();
							}
							mList.add(listTecher.getString(m));

						}
						bundle.putStringArrayList("classify", mList);
						bundle.putInt("courseId", courseList
								.getJSONObject(id).getInt("courseId"));
						intent.putExtra("data", bundle);
						startActivity(intent);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			});

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.
	 * widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { // 首页课程标签

		// Broadcasts action "guangbo" with the tile's position as "name"; positions above 2 send
		// 3. Example: tapping "热门" at position 2 sends name=2.
		Intent intent = new Intent();
		intent.setAction("guangbo");

		if (position == 0) {

			intent.putExtra("name", 0);
			getActivity().sendBroadcast(intent);
		} else if (position == 1) {

			intent.putExtra("name", 1);
			getActivity().sendBroadcast(intent);
		} else if (position == 2) {

			intent.putExtra("name", 2);
			getActivity().sendBroadcast(intent);
		} else {
			intent.putExtra("name", 3);
			getActivity().sendBroadcast(intent);
		}

	}
}
