/*
 * Sends the text typed into an EditTextWithLabel either as feedback or as a study note, chosen by
 * the "flag" intent extra. For feedback, a Volley StringRequest is queued and its listeners parse
 * the JSON reply on the main thread. For a note, a plain Thread runs runnable, which fetches the
 * note URL, keeps the body in dataString and posts message 3 or 4 to handler. The handler then
 * parses that body and shows a toast. The progress dialog is shown before each submission and
 * closed in the reply handling.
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.entivity.BaseEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.JsonHttpUtils;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;
import com.talneren.view.EditTextWithLabel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Feedback extends Activity implements View.OnClickListener{
	private LinearLayout back_feedback,feedback_send;
	/**
	 * Taken from the intent extra, default 0. onClick sends feedback for 0 and a note for any
	 * other value, while initview chooses the note labels only for 1.
	 */
	private int flag;
	private String qstId;
	private int subId;
	private int userId;
	private SharedPreferences preferences;
	private ProgressDialog progressDialog;
	/**
	 * Written by the worker thread in runnable and read by handler case 3. Message 3 is posted
	 * only after the assignment.
	 */
	String dataString;
	private EditTextWithLabel component;
	/**
	 * inputText is captured in onClick before either submission starts; runnable and rr read it
	 * later from their own threads.
	 */
	private String message,inputText;
	private TextView lookrecord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		preferences = getSharedPreferences("userId", MODE_PRIVATE);
		// A stored id of 0, also the default, means nobody is logged in; Activity_Four writes 0 on
		// logout.
		userId = preferences.getInt("id", 0);
		Intent intent = getIntent();
		subId = intent.getIntExtra("subId", 0);
		qstId = intent.getStringExtra("qstId");
		flag = intent.getIntExtra("flag", 0);
		progressDialog = new ProgressDialog(this);
		initview();
	}

	private void initview() {
		lookrecord = (TextView) findViewById(R.id.lookrecord_feedback);
		back_feedback = (LinearLayout) findViewById(R.id.back_feedback);
		feedback_send = (LinearLayout) findViewById(R.id.send_feedback);
		component = (EditTextWithLabel) findViewById(R.id.test_components);
		if( flag==1 ){
			lookrecord.setText("添加笔记");
			component.setContent("请添加您的习题笔记...");
		}else{
			lookrecord.setText("意见反馈");
			component.setContent("请输入您的宝贵意见!");
		}
		component.setSubViewFocus();
		addListener(); 
	}
	public void addListener(){
		back_feedback.setOnClickListener(this);
		feedback_send.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_feedback:
			finish();
			break;
		case R.id.send_feedback:
			// Only an exact empty string is rejected, so input made only of spaces is still sent.
			inputText = component.getContent();
			if( flag==0 ){
				if( inputText.equals("") ){
					Toast.makeText(this, "输入不能为空...", Toast.LENGTH_SHORT).show();
				}else{
					// Only the feedback path checks connectivity; a failed note fetch shows up as
					// message 4 instead.
					if( HttpManager.isNetworkAvailable(getApplicationContext()) ){
						Constant.showProgressDialog(progressDialog);
						submitData(userId, inputText);
					}else{
						ShowUtils.showMsg(getApplicationContext(), "网络不可用!");
					}
				}
			}else{
				if( inputText.equals("") ){
					Toast.makeText(this, "请输入您的学习笔记,再进行提交...", Toast.LENGTH_SHORT).show();
				}else{
					sendData();
				}
			}
			break;
		default:
			break;
		}
	}
	public void sendData(){
		Constant.showProgressDialog(progressDialog);
		// The anonymous Thread subclass adds nothing; start() runs runnable off the main thread.
		new Thread(runnable){
		}.start();
	}
	public void submitData(int suerId,String context){
		// The URL is built from the userId field and the text. StringRequest with only a URL and
		// two listeners issues a GET.
		String url = Address.getBackUrl(userId, context);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String message = object.getString("message");
					boolean success = object.getBoolean("success");
					// Every branch closes the dialog, but only success finishes the activity; on
					// failure the server's "message" is shown and the text stays for another try.
					if( success ){
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "提交成功,感谢您的反馈!");
						finish();
					}else{
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(), "提交数据失败!");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "提交数据失败!");
			}
		});
		RequestQueue queue = VolleyUtils.getQueue(getApplicationContext());
		queue.add(request);
	}
	/**
	 * 子线程
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Looper.myLooper();
			Looper.prepare();
			// The note URL combines the typed text, user, subject and question ids.
			String url = Address.getNoteUrl(inputText, userId, subId, qstId);
			dataString = HttpManager.getStringContent(url);
			// A null body from getStringContent is treated as a failed request.
			if( dataString!=null ){
				handler.obtainMessage(3).sendToTarget();
			}else{
				handler.obtainMessage(4).sendToTarget();
			}
		}
	};
	/**
	 * 处理提交结果
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Constant.exitProgressDialog(progressDialog);
				Toast.makeText(Activity_Feedback.this,"提交成功,谢谢您的宝贵意见！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Constant.exitProgressDialog(progressDialog);
				Toast.makeText(Activity_Feedback.this,"提交失败,请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Constant.exitProgressDialog(progressDialog);
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					if( jsonObject!=null ){
						// The response must carry "success"; a missing key throws JSONException,
						// and the catch below tells of the failure.
						boolean success = jsonObject.getBoolean("success");
						message = jsonObject.getString("message");
						if( success ){
							Toast.makeText(Activity_Feedback.this,"提交成功,感谢您的反馈!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(Activity_Feedback.this,message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(Activity_Feedback.this,"提交学习失败了，请稍后重试...", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			case 4:
				Constant.exitProgressDialog(progressDialog);
				Toast.makeText(Activity_Feedback.this,"提交学习失败了，请稍后重试...", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Posts the text with a fixed cusId of "10" to Address.BACKURL through JsonHttpUtils.
	 * isJumpType maps to message 1 or 2, and a null result sends message 5.
	 */
	Runnable rr = new Runnable() {
		@Override
		public void run() {
			Looper.myLooper();
			Looper.prepare();
			BaseEntivity baseEntivity = new BaseEntivity();
			String url = Address.BACKURL;
			Map<String, String> params = new HashMap<String, String>();
			params.put("context", inputText);
			params.put("cusId", "10");
			baseEntivity = JsonHttpUtils.Service(null, url, params, BaseEntivity.class);
			if( baseEntivity!=null ){
				boolean jumpType = baseEntivity.isJumpType();
				Log.i("info", jumpType+"");
				if( jumpType ){
					handler.obtainMessage(1).sendToTarget();
				}else{
					handler.obtainMessage(2).sendToTarget();
				}
			}else{
				handler.obtainMessage(5).sendToTarget();
			}
		}
	};
}
