/*
 * Lets the user write a note on one question, posts it to the server, and reports the outcome with
 * a toast. The user id comes from the "userId" preferences and the subject and question ids from
 * the starting intent, all read in onCreate. The send button checks the text, shows a progress
 * dialog and runs the request on a new thread. That thread stores the response in dataString and
 * messages handler, which closes the dialog and reads the JSON reply on the main thread.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.view.EditTextWithLabel;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Add_Note extends Activity implements View.OnClickListener{

	private LinearLayout backLayout,sendLayout;
	private EditTextWithLabel noteText;
	private SharedPreferences preferences;
	private int userId;
	private int subId;
	private String qstId;
	private String noteContent;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_note);
		progressDialog=new ProgressDialog(this);
	preferences=getSharedPreferences("userId", MODE_PRIVATE);
	// Defaults to 0 when no id has been stored, as subId does when its extra is absent; qstId is
	// null then.
	userId=preferences.getInt("id", 0);
	Intent intent=getIntent();
	subId=intent.getIntExtra("subId", 0);
	qstId=intent.getStringExtra("qstId");
		initview();
	}

	private void initview() {
		backLayout=(LinearLayout)findViewById(R.id.backlsi);
		sendLayout=(LinearLayout)findViewById(R.id.sendLinea);
		noteText=(EditTextWithLabel)findViewById(R.id.test_componentss);
		//设置编辑提示
		noteText.setContent("请添加您的习题笔记...");
		//获取编辑焦点
		noteText.setSubViewFocus();
		addListener();
	
	
	}

	private void addListener() {
		
		backLayout.setOnClickListener(this);
		sendLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backlsi:
			finish();
			break;
		case R.id.sendLinea:
			//获取笔记内容
			noteContent=noteText.getContent();
			// Only an empty string is refused; text made of spaces alone is still sent.
			if(noteContent.equals("")){
				//提示
				Toast.makeText(this, "请输入您的学习笔记,再进行提交...", Toast.LENGTH_SHORT).show();
				break;
			}
			sendData();
			break;

		default:
			break;
		}
		
	}
	String dataString;
	/**
	 * The same Runnable is started on a fresh Thread for each send, which Looper.prepare needs,
	 * since it throws when called twice on one thread.
	 */
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			Looper.myLooper();
			Looper.prepare();
			String url=Address.getNoteUrl(noteContent, userId, subId, qstId);
			dataString=HttpManager.getStringContent(url);
			// A null response means no data came back and selects message 1; anything else is
			// parsed by the handler as message 0.
			if(dataString!=null){
				handler.obtainMessage(0).sendToTarget();
			}else{
				handler.obtainMessage(1).sendToTarget();
			}
		}
		
	};
	
	
	public void sendData(){
		//打开进度条
		Constant.showProgressDialog(progressDialog);
		new Thread(runnable).start();

	}
	
	
	String message;
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may show
	 * toasts.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Constant.exitProgressDialog(progressDialog);
				try {
					// The worker writes dataString before sending message 0, so it is already set
					// when this case reads it.
					JSONObject jsonObject=new JSONObject(dataString);
					if(jsonObject!=null){
						// A missing "success" key throws JSONException. It is caught below, and the
						// failure toast is shown.
						boolean success=jsonObject.getBoolean("success");
						// The server's message is shown for both outcomes; a missing "message" key
						// also lands in the catch below.
						message=jsonObject.getString("message");
						if(success){
							//成功
							Toast.makeText(Activity_Add_Note.this, message, Toast.LENGTH_SHORT).show();
							break;
						}
						//失败
						Toast.makeText(Activity_Add_Note.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(Activity_Add_Note.this, "提交学习失败了，请稍后重试...", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				
				
				break;
			case 1:
				//提示数据没拿到
				Toast.makeText(Activity_Add_Note.this, "提交学习失败了，请稍后重试...", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
}
