/*
 * Shows the wrong-question practice screen: a list with an empty-state layout, an edit toggle and
 * clear and delete buttons. When the network is available a progress dialog is shown and closed
 * right away, since no data is requested. The edit label's text serves as the toggle state,
 * showing or hiding the bottom bar. The clear and delete buttons only show a toast, and the back
 * icon closes the screen.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

/**
 * 类型：错题练习
 */
public class Activity_CuoTi_LianXi extends Activity implements View.OnClickListener {

	private ImageView back_ImageView;// 返回
	private TextView error_bianji_textView;// 编辑
	private Button error_clear_button;// 清空
	private Button error_delete_button;// 删除

	private LinearLayout error_bottom_layout;// 底部布局
	private LinearLayout null_layout;// 空布局

	private ListView error_lianXi_listView;

	private ProgressDialog progressDialog; // 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuoti_lianxi);
		initView();
		addListener();
		boolean available = HttpManager.isNetworkAvailable(this);
		if (available) {
			// The dialog exists only on this branch; without network the field stays null.
			progressDialog = new ProgressDialog(this);
			// 添加进度条
			Constant.showProgressDialog(progressDialog);
			// 错题还没有数据来源，不发请求，进度条随即关闭
			Constant.exitProgressDialog(progressDialog);
		} else {
			ShowUtils.showMsg(getApplicationContext(), "网络不可用请检查网络");
		}
	}

	private void initView() {
		back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
		error_bianji_textView = (TextView) findViewById(R.id.error_bianji_textView);
		error_clear_button = (Button) findViewById(R.id.error_clear_button);
		error_delete_button = (Button) findViewById(R.id.error_delete_button);
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		error_bottom_layout = (LinearLayout) findViewById(R.id.error_bottom_layout);
		error_lianXi_listView = (ListView) findViewById(R.id.error_lianXi_listView);
		// No adapter is ever set here, and AdapterView counts a null adapter as empty, so
		// null_layout is shown in place of the list.
		error_lianXi_listView.setEmptyView(null_layout);
	}

	private void addListener() {
		back_ImageView.setOnClickListener(this);
		error_bianji_textView.setOnClickListener(this);
		error_clear_button.setOnClickListener(this);
		error_delete_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_bianji_textView:// 编辑
			// The label is the state. "编辑" shows the bottom bar and switches to "取消"; any other
			// text hides the bar and restores "编辑". The layout's initial label therefore has to be
			// exactly "编辑" for the first tap to open the bar.
			if (error_bianji_textView.getText().toString().equals("编辑")) {
				error_bottom_layout.setVisibility(View.VISIBLE);
				error_bianji_textView.setText("取消");
			} else {
				error_bottom_layout.setVisibility(View.GONE);
				error_bianji_textView.setText("编辑");
			}
			break;
		case R.id.back_ImageView:// 返回
			finish();
			break;
		case R.id.error_clear_button:// 清空
			// Neither button changes any data; each only confirms the tap with a toast.
			ShowUtils.showMsg(getApplicationContext(), "点击清空了");
			break;
		case R.id.error_delete_button:// 删除
			ShowUtils.showMsg(getApplicationContext(), "点击删除了");
			break;
		default:
			break;
		}

	}

}
