/*
 * Signs a user in: onClick trims and checks both inputs, shows a progress dialog and posts the
 * account and password as form fields through Volley. On success, the response entity's id, user
 * name, avatar and account are written to four separate SharedPreferences files and the screen
 * closes. A failed flag, bad JSON or a network error only shows a toast and keeps the screen open.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：登录界面
 *      登录成功后把用户信息存进SharedPreferences
 */
public class Activity_Login extends Activity implements View.OnClickListener {

	private EditText accountEdit; // 账号
	private EditText passwordEdit; // 密码
	private Button loginBtn;
	private Button backBtn;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	// 控件初始化
	private void initView() {
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		loginBtn = (Button) findViewById(R.id.login_btn);
		backBtn = (Button) findViewById(R.id.login_back);
		dialog = new ProgressDialog(this);
		loginBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_btn:
			// Trimmed input means a value of only spaces counts as empty and is rejected before
			// any request is sent.
			String account = accountEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				ShowUtils.showMsg(this, "账号不能为空");
			} else if (TextUtils.isEmpty(password)) {
				ShowUtils.showMsg(this, "密码不能为空");
			} else {
				// The dialog is shown only after validation passes, and every response path below
				// dismisses it.
				Constant.showProgressDialog(dialog);
				login(account, password);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 通过Volley提交登录
	 */
	private void login(final String account, final String password) {
		StringRequest request = new StringRequest(Request.Method.POST, Address.LOGIN_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// Dismissed before parsing, so a JSONException cannot leave the dialog
						// showing.
						Constant.exitProgressDialog(dialog);
						try {
							JSONObject object = new JSONObject(s);
							String message = object.getString("message");
							boolean success = object.getBoolean("success");
							if (success) {
								// The entity must carry id, userName, avatar and account; a
								// missing key throws before finish is reached, though any values
								// already committed stay saved.
								JSONObject entity = object.getJSONObject("entity");
								// 保存用户信息，其他界面从这里读取
								getSharedPreferences("userId", MODE_PRIVATE).edit()
										.putInt("id", entity.getInt("id")).commit();
								// Each value lives in its own preferences file, so readers must
								// use the same file name and key pair, for example file userName
								// with key userName, or file UserPhoto with key avatar.
								getSharedPreferences("userName", MODE_PRIVATE).edit()
										.putString("userName", entity.getString("userName")).commit();
								getSharedPreferences("UserPhoto", MODE_PRIVATE).edit()
										.putString("avatar", entity.getString("avatar")).commit();
								getSharedPreferences("account", MODE_PRIVATE).edit()
										.putString("account_name", entity.getString("account")).commit();
								ShowUtils.showMsg(Activity_Login.this, "登录成功");
								// commit writes synchronously, so the saved values are on disk
								// before the screen closes.
								finish();
							} else {
								ShowUtils.showMsg(Activity_Login.this, message);
							}
						} catch (JSONException e) {
							ShowUtils.showMsg(Activity_Login.this, "数据加载异常,请稍后再试！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_Login.this, "登录失败,请检查网络");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams to build the POST body, which is sent form-encoded with
				// the keys account and password.
				Map<String, String> map = new HashMap<String, String>();
				map.put("account", account);
				map.put("password", password);
				return map;
			}
		};
		VolleyUtils.getQueue(this).add(request);
	}
}
