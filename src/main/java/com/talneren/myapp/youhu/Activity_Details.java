/*
 * Shows one news article. It reads the article id from the intent, shows a progress dialog and
 * fetches the article JSON with a Volley request. On success it reveals the content layout and
 * fills the image, title, time, author, summary and HTML body. It keeps the response entity so the
 * previous and next buttons can read neighbouring ids and call getVolley again. Failures close the
 * dialog and toast a message. Images come from an LRU cache or are downloaded, scaled and cached
 * on a short-lived thread pool.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯 页面请求后台数据和页面展示
 */
public class Activity_Details extends Activity implements View.OnClickListener {
	private LinearLayout uponelinea;// 上一条
	private LinearLayout downonelinea;// 下一条
	private LinearLayout backlineasub;// 返回
	private ImageView Imagedetails; // 图片展示到页面
	private TextView title;// 标题
	private TextView Time_textview;// 展示时间
	private TextView Laiyuan_textView;// 展示来源
	private TextView laiyuan;// 来源
	private TextView webView_zixun;// 展示新闻摘要
	private WebView zixun_Context;// 展示内容
	private ProgressDialog progressDialog;// 进度条
	/**
	 * Only the id from the intent; previous and next pass their ids straight to getVolley and
	 * leave this unchanged.
	 */
	private int articleId;// 点击条目时候的序号 用户请求时候的参数
	/**
	 * Null until the first successful response, then replaced on each later one; onClick reads
	 * upArticle and downArticle from it.
	 */
	private JSONObject MyEntity;
	private RelativeLayout load;// 网络请求完成后的布局展示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			// 接收传来的文章ID
			articleId = getIntent().getIntExtra("id", 0);
			setContentView(R.layout.activity_showbusiness);
			// 初始化控件
			initView();
			// A second check, made with the application context, before the dialog is created and
			// the request sent.
			boolean network = HttpManager
					.isNetworkAvailable(getApplicationContext());
			if (network) {
				progressDialog = new ProgressDialog(this);
				// 添加进度条
				Constant.showProgressDialog(progressDialog);
				// 执行网络请求
				getVolley(articleId);
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
		}
	}

	/**
	 * 请求网络数据
	 */
	private void getVolley(int articleId) {
		StringRequest stringRequest = new StringRequest(
				Address.getHangQingUrl(articleId),
				new Response.Listener<String>() {
					// Holds the "article" object of the latest response handled by this listener.
					private JSONObject jsonObject;

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							String message = object.getString("message");
							boolean success = object.getBoolean("success");
							// The content layout is shown only when "success" is true.
							if (success) {
								// The dialog is dismissed and the layout shown before any article
								// field is read. A missing key later still leaves the page visible
								// with the fields set so far, and the catch block runs.
								progressDialog.dismiss();
								load.setVisibility(View.VISIBLE);
								// Stored before "article" is parsed, so prev/next use this entity
								// even if the article fields turn out incomplete.
								MyEntity = object.getJSONObject("entity");
								jsonObject = object.getJSONObject("entity")
										.getJSONObject("article");
								// The image URL is the fixed prefix plus the "picture" path; the
								// same string is the cache key in setImageBitmap.
								String bitMapUrl = Address.IMAGE_NET
										+ jsonObject.getString("picture");
								setImageBitmap(bitMapUrl);
								title.setText(jsonObject.getString("title"));
								Time_textview.setText(jsonObject
										.getString("updateTime"));
								laiyuan.setText(getResources().getString(
										R.string.name_Source));
								Laiyuan_textView.setText(jsonObject
										.getString("author"));
								webView_zixun.setText(jsonObject.getString("description"));
								// The article content is rendered as HTML with no base URL.
								zixun_Context.loadDataWithBaseURL(null, jsonObject.getString("content"), "text/html" , "utf-8", null);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils
										.showMsg(getApplicationContext(),
												message);
							}
						} catch (JSONException e) {
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, such as a network error or timeout, ends here with a
						// generic toast.
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
					}
				});
		VolleyUtils.getQueue(this).add(stringRequest);
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		uponelinea = (LinearLayout) findViewById(R.id.uponelinea);
		backlineasub = (LinearLayout) findViewById(R.id.backlineasub);
		downonelinea = (LinearLayout) findViewById(R.id.downonelinea);
		Imagedetails = (ImageView) findViewById(R.id.Imagedetails);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int whit = dm.widthPixels;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The image is as wide as the screen and half as tall, e.g. a 1080 px wide screen gives
		// 1080×540.
		layoutParams.height = whit / 2;
		layoutParams.width = whit;
		Imagedetails.setLayoutParams(layoutParams);
		title = (TextView) findViewById(R.id.title);
		Time_textview = (TextView) findViewById(R.id.Time_textView);
		Laiyuan_textView = (TextView) findViewById(R.id.Laiyuan_textView);
		laiyuan = (TextView) findViewById(R.id.laiyuan);
		webView_zixun = (TextView) findViewById(R.id.WebView_zixun);
		zixun_Context = (WebView) findViewById(R.id.zixun_content);
		load = (RelativeLayout) findViewById(R.id.load);
		downonelinea.setOnClickListener(this);
		uponelinea.setOnClickListener(this);
		backlineasub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlineasub:
			finish();
			break;
		case R.id.uponelinea:
			// 还没有加载成功的文章时没有上一条
			if (MyEntity == null) break;
			try {
				// If upArticle or its id is missing, a JSONException is printed and no request is
				// made. getVolley runs without showing the dialog again.
				int id = MyEntity.getJSONObject("upArticle").getInt("id");
				getVolley(id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.downonelinea:
			// 还没有加载成功的文章时没有下一条
			if (MyEntity == null) break;
			try {
				// Mirrors the previous-article case using downArticle.
				int id = MyEntity.getJSONObject("downArticle").getInt("id");
				getVolley(id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Imageview展示图片 getLruBitMap(bitMapUrl)从缓存中获取 缓存中没有时在线程池中
	 * getBitmap(bitMapUrl)进行网络请求 addLruCacheBitmap(bitMapUrl,
	 * bitmap1);展示到页面之后添加到缓存
	 */

	public void setImageBitmap(final String bitMapUrl) {
		// The cache key is the full image URL; a hit is shown at once without any thread.
		Bitmap bitmap = Constant.getLruBitMap(bitMapUrl);
		if (bitmap != null) {
			Imagedetails.setImageBitmap(bitmap);
		} else {
			// Each cache miss builds its own two-thread pool for a single download task.
			ExecutorService executorService = Executors.newFixedThreadPool(2);
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = HttpClientUtil.getBitmap(bitMapUrl);
					// The image is scaled to the size initView fixed in the layout params: screen
					// width by half the screen width (the view may not be laid out yet).
					final Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap,
							Imagedetails.getLayoutParams().width, Imagedetails.getLayoutParams().height,
							true);
					// Setting the image must happen on the UI thread, so the scaled bitmap is
					// posted there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Imagedetails.setImageBitmap(bitmap1);
						}
					});
					// The scaled bitmap, not the original, is cached, so later hits for this URL
					// already have the display size.
					Constant.addLruCacheBitmap(bitMapUrl, bitmap1);
				}
			});
			// 任务做完后线程池的线程随之结束
			executorService.shutdown();
		}
	}

}
