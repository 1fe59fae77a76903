/*
 * Shows one exam report: onCreate reads the record id from the Intent, shows a progress dialog and
 * queues a Volley GET. The response handler closes the dialog and then either fills in the title,
 * score and right-answer count or shows the server's message. Network errors and malformed JSON
 * both end in a toast, and the dialog is already dismissed by then.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
 * 试卷报告：按考试记录id显示试卷名称、得分和答对题数
 */
public class Activity_Check_Report extends Activity implements View.OnClickListener {
	private LinearLayout back_report;
	private TextView report_title, report_score, report_right;
	/**
	 * Taken from the Intent extra "id"; it is null if the extra is absent and is passed to
	 * Address.getReportUrl as is.
	 */
	private String id; // 考试记录id
	private String message;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_report);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		progressDialog = new ProgressDialog(this);
		initView();
		Constant.showProgressDialog(progressDialog);
		getVolleyDate(id);
	}

	// 控件初始化
	private void initView() {
		back_report = (LinearLayout) findViewById(R.id.back_report);
		report_title = (TextView) findViewById(R.id.report_title);
		report_score = (TextView) findViewById(R.id.report_score);
		report_right = (TextView) findViewById(R.id.report_right);
		back_report.setOnClickListener(this);
	}

	// 获取试卷报告
	private void getVolleyDate(String id) {
		StringRequest request = new StringRequest(Address.getReportUrl(id), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismissing first closes the dialog on every path, including a JSON parse
				// failure.
				Constant.exitProgressDialog(progressDialog);
				try {
					JSONObject object = new JSONObject(response);
					message = object.getString("message");
					boolean success = object.getBoolean("success");
					if (success) {
						JSONObject entity = object.getJSONObject("entity");
						report_title.setText(entity.getString("paperTitle"));
						// With right 8 and total 10, the line reads 答对 8 题 / 共 10 题; score is read
						// with getInt, so a fractional score value is truncated.
						report_score.setText("得分：" + entity.getInt("score"));
						report_right.setText("答对 " + entity.getInt("right") + " 题 / 共 " + entity.getInt("total") + " 题");
					} else {
						ShowUtils.showMsg(Activity_Check_Report.this, message);
					}
				} catch (JSONException e) {
					ShowUtils.showMsg(Activity_Check_Report.this, "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_Check_Report.this, "获取数据失败");
			}
		});
		// Volley delivers both callbacks on the main thread, so they may touch views directly.
		VolleyUtils.getQueue(this).add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_report:
			finish();
			break;
		default:
			break;
		}
	}
}
