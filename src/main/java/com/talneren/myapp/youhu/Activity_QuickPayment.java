/*
 * Shows a course's name and HTML description from the launching Intent and, when the pay button is
 * tapped, sends one GET request for that user and course through the shared Volley queue. The
 * progress dialog is shown before the request and dismissed on every outcome. A successful reply
 * broadcasts "purchase_ok" with the course id and closes the screen. A refused reply shows the
 * server's own message and leaves the screen open.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买课程：显示课程名称与简介，立即支付后由服务器确认是否已支付
 */
public class Activity_QuickPayment extends Activity implements View.OnClickListener {
	private LinearLayout back_pay;
	private TextView pay_courseName, pay_detail;
	private Button pay_button;
	private int userId, courseId;
	private String sellName, detail;
	private String message;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_payment);
		Intent intent = getIntent();
		// Missing extras fall back to 0 for both ids, and sellName or detail may be null.
		userId = intent.getIntExtra("user_Id", 0);
		courseId = intent.getIntExtra("common_Id", 0);
		sellName = intent.getStringExtra("sellName");
		detail = intent.getStringExtra("detail");
		progressDialog = new ProgressDialog(this);
		initView();
	}

	// 控件初始化
	private void initView() {
		back_pay = (LinearLayout) findViewById(R.id.back_pay);
		pay_courseName = (TextView) findViewById(R.id.pay_courseName);
		pay_detail = (TextView) findViewById(R.id.pay_detail);
		pay_button = (Button) findViewById(R.id.pay_button);
		pay_courseName.setText(sellName);
		// Without this check a missing description would reach Html.fromHtml; with it the
		// description view keeps its layout text.
		if (detail != null) {
			pay_detail.setText(Html.fromHtml(detail));
		}
		back_pay.setOnClickListener(this);
		pay_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_pay:
			finish();
			break;
		case R.id.pay_button:
			Constant.showProgressDialog(progressDialog);
			payCourse(userId, courseId);
			break;
		default:
			break;
		}
	}

	// 向服务器确认支付
	private void payCourse(int userId, int courseId) {
		// A StringRequest built from only a URL and listeners is a GET, and Volley calls both
		// listeners on the main thread, so they can update views directly.
		StringRequest request = new StringRequest(Address.getPayUrl(userId, courseId), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Constant.exitProgressDialog(progressDialog);
				try {
					// A body that is not JSON, or lacks "message" or "success", throws
					// JSONException and ends in the catch below; the dialog is already closed by
					// then.
					JSONObject object = new JSONObject(response);
					message = object.getString("message");
					boolean success = object.getBoolean("success");
					if (success) {
						ShowUtils.showMsg(Activity_QuickPayment.this, "购买成功");
						// 通知本课程的播放界面与目录已购买
						sendBroadcast(new Intent("purchase_ok").putExtra("courseId", courseId));
						finish();
					} else {
						ShowUtils.showMsg(Activity_QuickPayment.this, message);
					}
				} catch (JSONException e) {
					ShowUtils.showMsg(Activity_QuickPayment.this, "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_QuickPayment.this, "支付失败,请检查网络");
			}
		});
		VolleyUtils.getQueue(this).add(request);
	}
}
